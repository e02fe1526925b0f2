/*
 * Shows channel entries in a RecyclerView, each as a name plus a circular image, and tracks the
 * selection in each AdvBean's type field, where "1" means selected. onBindViewHolder reads that
 * field to choose theme-colored or gray styling. A click clears the field on every item, sets it
 * on the clicked one, redraws all rows and posts an OrderEventMessage on the default EventBus.
 * setData swaps the list and theme color together and redraws, so the color given there must parse
 * with Color.parseColor.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AdvBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

import myview.GlideCircleTransform;

import org.greenrobot.eventbus.EventBus;

import util.OrderEventMessage;

public class ChannelClassificationAdapter extends RecyclerView.Adapter<ChannelClassificationAdapter.Holder> {

    /**
     * Stored from the constructor; no code here reads it.
     */
    private MyApp myApp;//全局变量

    private Context context;//上下文

    private List<AdvBean> list;//数据源

    /**
     * Created once per adapter; no code here reads it.
     */
    private Intent intent = new Intent();//意图

    /**
     * Starts as the default theme color, as the list may be bound before setData supplies the
     * theme's.
     */
    private String color = "#ff6e6e"; //颜色

    /**
     * Written on each click but never read here; the selection that drives drawing lives in the
     * items' type fields.
     */
    private int mselect = 0;//选中

    /**
     * 构造
     *
     * @param context 上下文
     * @param list    数据源
     */
    public ChannelClassificationAdapter(Context context, List<AdvBean> list, MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }

    /**
     * 赋值
     *
     * @param list 数据源
     */
    public void setData(List<AdvBean> list, String color) {
        this.list = list;
        this.color = color;

        //推送安卓系统更新
        notifyDataSetChanged();
    }

    /**
     * 创建
     *
     * @param parent   父级
     * @param viewType 类型
     * @return 返回VH
     */
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the item layout's parameters resolve against
        // the RecyclerView while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_classification, parent, false);
        return new Holder(view);
    }

    /**
     * 绑定
     *
     * @param holder   VH
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        // Every bind installs a new click listener that captures this position, and since clicks
        // call notifyDataSetChanged, every row is rebound and its captured position stays current.
        holder.classificationTv.setText(list.get(position).GetName());

        // Compares with the literal first, so a null type counts as unselected instead of
        // throwing.
        if ("1".equals(list.get(position).GetType())) {
            holder.classificationTv.setTextColor(Color.parseColor(color));
            Glide.with(context).load(list.get(position).GetImg()).centerCrop().
                    transform(new GlideCircleTransform(context, 1, Color.parseColor(color))).
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.classificationImv);

        } else {
            // Both branches set the text color because recycled holders would otherwise keep the
            // previous row's color.
            holder.classificationTv.setTextColor(Color.parseColor("#666666"));
            // Loads as a bitmap so setResource can wrap it in a RoundedBitmapDrawable and show it
            // cropped to a circle.
            Glide.with(context).load(list.get(position).GetImg()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.classificationImv) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);

                    circularBitmapDrawable.setCircular(true);
                    holder.classificationImv.setImageDrawable(circularBitmapDrawable);

                }
            });
        }

        //点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing every item before marking one leaves exactly the clicked item with type
                // "1"; tapping position 2 in a four-item list leaves types 0, 0, 1, 0.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).SetType("0");//状态（0-不选中、1-选中）
                }

                AdvBean classification = list.get(position);
                classification.SetType("1");

                classification.GetAct();

                mselect = position;//可以理解为选中状态的标记
                // Redraws all rows so the previously selected row turns gray; the event then
                // carries the id and name joined by "=", so id 7 named News gives "7=News".
                notifyDataSetChanged();

                //推送事件
                EventBus.getDefault().post(new OrderEventMessage("频道点击事件", classification.GetId() + "=" + classification.GetName()));

            }
        });
    }

    /**
     * ViewHolder内部类
     */
    class Holder extends RecyclerView.ViewHolder {

        private ImageView classificationImv;
        private TextView classificationTv;

        //构造
        public Holder(View view) {
            super(view);

            classificationImv = (ImageView) view.findViewById(R.id.imv_classification);
            classificationTv = (TextView) view.findViewById(R.id.tv_classification);

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero items instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across setData.
        return position;
    }
}
