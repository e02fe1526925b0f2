/*
 * Turns a list of questions into rows that show a numbered question text and a strip of five
 * answer images. Tapping an image reports the choice to the static yydListener, highlights that
 * image while resetting the other four, and sets the dqzt flag of the next question so its strip
 * is visible the next time that row is bound. Row views are kept per position in lmap and reused
 * only for that same position, so each row keeps its highlighted image while the list scrolls.
 * setyydClickListener must be called before any image is tapped, since every handler calls
 * yydListener directly.
 */
package data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.HealthListBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;

import java.util.HashMap;
import java.util.List;

public class HealthListAdapter extends BaseAdapter {
    /**
     * Position-to-row cache; entries are added and never removed, so one inflated view exists for
     * each position ever shown, and the convertView passed to getView is not used.
     */
    HashMap<Integer, View> lmap = new HashMap<>();
    /**
     * Visibility decision for the row being bound; it is recomputed on every getView call, so its
     * value only reflects the last row drawn.
     */
    private Boolean answerState;
    private List<HealthListBean.MsgBean> mData;
    private Context context;
    /**
     * Holder set only by updateItem; getView works with its own local holder instead.
     */
    private HealthListAdapter.ViewHolder viewHolder;

    /**
     * Callback for answer taps: action is the tapped image number from "1" to "5", type and sort
     * come from the tapped item, and pos is its position.
     */
    public interface yydClickListeners {
        public void yydClick(String action, String type, String sort, int pos,boolean answerState);
    }

    /**
     * Static, so one listener is shared by every adapter instance and the last call to
     * setyydClickListener wins.
     */
    public static yydClickListeners yydListener;

    public static void setyydClickListener(yydClickListeners onClickListener) {
        yydListener = onClickListener;
    }

    public HealthListAdapter(Context context, List<HealthListBean.MsgBean> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v;
        final HealthListAdapter.ViewHolder viewHolder;

        // A miss inflates and caches a fresh row for position i; a hit returns the same view and
        // holder built earlier for that position.
        if (lmap.get(i) == null) {
            viewHolder = new HealthListAdapter.ViewHolder();
            v = View.inflate(context, R.layout.item_healathlist, null);
            viewHolder.tvNick = (TextView) v.findViewById(R.id.text_timu);
            viewHolder.ll_dalist = (LinearLayout) v.findViewById(R.id.ll_wenlist);
            viewHolder.imgda1 = (ImageView) v.findViewById(R.id.img_da1);
            viewHolder.imgda2 = (ImageView) v.findViewById(R.id.img_da2);
            viewHolder.imgda3 = (ImageView) v.findViewById(R.id.img_da3);
            viewHolder.imgda4 = (ImageView) v.findViewById(R.id.img_da4);
            viewHolder.imgda5 = (ImageView) v.findViewById(R.id.img_da5);
            lmap.put(i, v);
            v.setTag(viewHolder);
        } else {
            v = lmap.get(i);
            viewHolder = (HealthListAdapter.ViewHolder) v.getTag();
        }
        if (mData != null) {
            final HealthListAdapter.ViewHolder tag = viewHolder;
            if (mData.size() > 0) {
                // Question text is the sort value, an ideographic comma and the content, for
                // example sort 3 with content Sleep gives 3、Sleep.
                tag.tvNick.setText(mData.get(i).getSort() + "、" + mData.get(i).getContnet());
                answerState = mData.get(i).getDqzt();
                // The first question's answers are always shown, whatever its dqzt flag holds, so
                // the chain of unlocking starts there.
                if (i== 0){
                    answerState = true;
                }
                if (answerState) {
                    tag.ll_dalist.setVisibility(View.VISIBLE);
                } else {
                    tag.ll_dalist.setVisibility(View.GONE);
                }
                // All five handlers are replaced on each bind; they capture i and tag, so a tap
                // always refers to this position's item and this row's images.
                tag.imgda1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Report the choice first, then paint image 1 with its highlighted
                        // drawable and the other four with their plain drawables.
                        yydListener.yydClick("1", mData.get(i).getType(), mData.get(i).getSort(),i,true);
                        Glide.with(context).load(R.drawable.d1_h).into(tag.imgda1);
                        Glide.with(context).load(R.drawable.d2).into(tag.imgda2);
                        Glide.with(context).load(R.drawable.d3).into(tag.imgda3);
                        Glide.with(context).load(R.drawable.d4).into(tag.imgda4);
                        Glide.with(context).load(R.drawable.d5).into(tag.imgda5);
                        // Unlocks the next question only when one exists: with 5 items, a tap on
                        // row 3 sets item 4, while a tap on row 4 changes nothing. The handler
                        // does not redraw the list, so the next strip appears only when that row
                        // is bound again.
                        if (i < (mData.size()-1)){
                            mData.get(i+1).setDqzt(true);
                        }
                    }
                });
                // The remaining handlers repeat the same steps for images 2 to 5, each reporting
                // its own number and highlighting only its own image.
                tag.imgda2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yydListener.yydClick("2", mData.get(i).getType(), mData.get(i).getSort(),i,true);
                        Glide.with(context).load(R.drawable.d1).into(tag.imgda1);
                        Glide.with(context).load(R.drawable.d2_h).into(tag.imgda2);
                        Glide.with(context).load(R.drawable.d3).into(tag.imgda3);
                        Glide.with(context).load(R.drawable.d4).into(tag.imgda4);
                        Glide.with(context).load(R.drawable.d5).into(tag.imgda5);
                        if (i < (mData.size()-1)){
                            mData.get(i+1).setDqzt(true);
                        }
                    }
                });
                tag.imgda3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yydListener.yydClick("3", mData.get(i).getType(), mData.get(i).getSort(),i,true);
                        Glide.with(context).load(R.drawable.d1).into(tag.imgda1);
                        Glide.with(context).load(R.drawable.d2).into(tag.imgda2);
                        Glide.with(context).load(R.drawable.d3_h).into(tag.imgda3);
                        Glide.with(context).load(R.drawable.d4).into(tag.imgda4);
                        Glide.with(context).load(R.drawable.d5).into(tag.imgda5);
                        if (i < (mData.size()-1)){
                            mData.get(i+1).setDqzt(true);
                        }
                    }
                });
                tag.imgda4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yydListener.yydClick("4", mData.get(i).getType(), mData.get(i).getSort(),i,true);
                        Glide.with(context).load(R.drawable.d1).into(tag.imgda1);
                        Glide.with(context).load(R.drawable.d2).into(tag.imgda2);
                        Glide.with(context).load(R.drawable.d3).into(tag.imgda3);
                        Glide.with(context).load(R.drawable.d4_h).into(tag.imgda4);
                        Glide.with(context).load(R.drawable.d5).into(tag.imgda5);
                        if (i < (mData.size()-1)){
                            mData.get(i+1).setDqzt(true);
                        }
                    }
                });
                tag.imgda5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yydListener.yydClick("5", mData.get(i).getType(), mData.get(i).getSort(),i,true);
                        Glide.with(context).load(R.drawable.d1).into(tag.imgda1);
                        Glide.with(context).load(R.drawable.d2).into(tag.imgda2);
                        Glide.with(context).load(R.drawable.d3).into(tag.imgda3);
                        Glide.with(context).load(R.drawable.d4).into(tag.imgda4);
                        Glide.with(context).load(R.drawable.d5_h).into(tag.imgda5);
                        if (i < (mData.size()-1)){
                            mData.get(i+1).setDqzt(true);
                        }
                    }
                });
            }
        }
        return v;
    }

    /**
     * 单一刷新单个item的方法
     *
     * @param pos
     * @param view
     */
    public void updateItem(int pos, View view) {
        // A pos larger than the list size shows a toast and leaves the view untouched.
        if (pos > mData.size()) {
            Toast.makeText(context, "error：超出列表范围", Toast.LENGTH_SHORT).show();
            return;
        }
        //根据视图拿到该item的holder，改变holder当中的内容
        viewHolder = (HealthListAdapter.ViewHolder) view.getTag();
        viewHolder.ll_dalist.setVisibility(View.VISIBLE);
    }

    /**
     * Child views of one row, looked up once at inflation and stored as that row's tag.
     */
    class ViewHolder {
        TextView tvNick;
        LinearLayout ll_dalist;
        ImageView imgda1;
        ImageView imgda2;
        ImageView imgda3;
        ImageView imgda4;
        ImageView imgda5;
    }
}
