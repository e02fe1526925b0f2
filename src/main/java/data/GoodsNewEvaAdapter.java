/*
 * Feeds a ListView of product comments. Each row shows the commenter's avatar, name, time and
 * text, an optional shop reply, one tag chip per entry in the comment's name list, and a
 * three-column image grid. Views are inflated once per new row and cached in a Holder stored as
 * the row's tag; every getView call then rebinds all the content. Tapping a grid image copies that
 * comment's image list and opens ImageActivity at the tapped index.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.GoodInformationBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.ImageActivity;
import com.bravivan.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import myview.StarView;
import myview.XCFlowLayout;

import xlgridview.MyGridView;

public class GoodsNewEvaAdapter extends BaseAdapter {
    /**
     * Backing list; setList swaps it without notifying the ListView, so callers follow it with
     * notifyDataSetChanged.
     */
    private List<GoodInformationBean.MsgBean.CommentBean> listbean;
    private Context c;
    /**
     * Used to inflate the tag chips; the rows themselves are inflated through a fresh
     * LayoutInflater.from(c).
     */
    protected LayoutInflater mInflater;

    public GoodsNewEvaAdapter(Context c, List<GoodInformationBean.MsgBean.CommentBean> list) {
        this.c = c;
        mInflater = LayoutInflater.from(c);
        this.listbean = list;
    }

    public List<GoodInformationBean.MsgBean.CommentBean> getList() {
        return listbean;
    }

    public void setList(List<GoodInformationBean.MsgBean.CommentBean> list) {
        this.listbean = list;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the backing list; getView also reads items from
        // listbean directly rather than through getItem.
        return listbean.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with a null parent, so the root's XML layout params are not resolved
            // against the ListView.
            convertView = LayoutInflater.from(c).inflate(R.layout.item_evaluate, null);

            holder.im_evaluater_icon = (CircleImageView) convertView.findViewById(R.id.im_evaluater_icon);
            holder.ll_return = (LinearLayout) convertView.findViewById(R.id.ll_return);
            holder.rb_evaluate_star = (StarView) convertView.findViewById(R.id.rb_evaluate_star);
            holder.tv_evaluater_name = (TextView) convertView.findViewById(R.id.tv_evaluater_name);
            holder.tv_evaluating_gname = (TextView) convertView.findViewById(R.id.tv_evaluating_gname);
            holder.tv_evaluating_time = (TextView) convertView.findViewById(R.id.tv_evaluating_time);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_return_message = (TextView) convertView.findViewById(R.id.tv_return_message);
            holder.tv_return_time = (TextView) convertView.findViewById(R.id.tv_return_time);
            holder.foodname = (XCFlowLayout) convertView.findViewById(R.id.food_name);
            holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        // The star rating is hidden on every row of this adapter.
        holder.rb_evaluate_star.setVisibility(View.GONE);
        Glide.with(c).load(listbean.get(position).getUserlogo()).placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop).fitCenter()
                .crossFade().into(holder.im_evaluater_icon);
        holder.tv_evaluater_name.setText(listbean.get(position).getUsername());
        holder.tv_evaluating_time.setText(listbean.get(position).getAddtime());
        holder.tv_message.setText(listbean.get(position).getContent());
        // The reply block appears only when replycontent is neither empty nor the literal string
        // "null"; its text is the shop_replay string followed by the reply.
        if (!listbean.get(position).getReplycontent().equals("") && !listbean.get(position).getReplycontent().equals("null")) {
            holder.ll_return.setVisibility(View.VISIBLE);
            holder.tv_return_message.setText(c.getString(R.string.shop_replay) + listbean.get(position).getReplycontent());
            holder.tv_return_time.setText(listbean.get(position).getReplytime());

        } else {
            holder.ll_return.setVisibility(View.GONE);

        }

        // Removes the chips left from the row's previous binding; without this, chips would pile
        // up as rows are recycled while scrolling.
        holder.foodname.removeAllViews();
        List<String> foodname = listbean.get(position).getName();
        for (int j = 0; j < foodname.size(); j++) {
            TextView foodTv = (TextView) mInflater.inflate(R.layout.item_food_tab, holder.foodname, false);
            foodTv.setText(foodname.get(j));
            holder.foodname.addView(foodTv);
        }
        // A new NinePictureAdapter is built on every bind, so the grid always shows this
        // position's images.
        NinePictureAdapter pictureAdapter = new NinePictureAdapter(c, listbean.get(position).getImglist());
        holder.gridview.setNumColumns(3);
        holder.gridview.setAdapter(pictureAdapter);
        // Captured as final so the click listener, which is replaced on each bind, refers to this
        // row's images.
        final List imglist = listbean.get(position).getImglist();
        holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // Copied into an ArrayList so it can pass through the Serializable putExtra
                // overload; for example, tapping the third of five images sends position 2 along
                // with all five entries.
                ArrayList imgList = new ArrayList();
                for (int j = 0; j < imglist.size(); j++) {
                    imgList.add(imglist.get(j));
                }
                Intent mIntent = new Intent(c, ImageActivity.class);
                // 传入点击图片的索引
                mIntent.putExtra("position", p);
                mIntent.putExtra("imgs", imgList);
                GoodsNewEvaAdapter.this.c.startActivity(mIntent);
            }

        });


        return convertView;
    }


    /**
     * Caches the row's view references so findViewById runs only when a row is first inflated.
     */
    public final class Holder {
        private TextView tv_evaluating_gname;
        private TextView tv_evaluater_name;
        private TextView total_score;
        private CircleImageView im_evaluater_icon;
        private StarView RatingBar02, RatingBar03, rb_evaluate_star;
        private TextView tv_return_message, tv_return_time, tv_message, tv_evaluating_time;
        private LinearLayout ll_return;
        private XCFlowLayout foodname;
        private MyGridView gridview;
    }
}
