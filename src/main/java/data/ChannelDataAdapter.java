/*
 * Backs a ListView or GridView of channel entries, where the selection is a single index held by
 * the adapter instead of a field on the items. The constructor reads the theme color and its name
 * from the "colors" SharedPreferences into static fields, so creating any instance updates the
 * values every instance uses. changeSelected moves the index and redraws only on a real change,
 * and getView draws the selected entry in the theme color with a GlideCircleTransform image and
 * every other entry in gray with a plain circular crop.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AdvBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bravivan.app.R;

import java.util.List;

import myview.GlideCircleTransform;

public class ChannelDataAdapter extends BaseAdapter {

    public SharedPreferences colorPreferences = null;

    public static String color = "#ff6e6e";//颜色色值
    public static String colorName = "";//颜色名称

    private Context context;//上下文

    private List<AdvBean> listbean;//数据源

    int mSelect = 0; //选中项

    /**
     * 构造
     *
     * @param context 上下文
     */
    public ChannelDataAdapter(Context context, List<AdvBean> listbean) {
        this.context = context;
        this.listbean = listbean;

        colorPreferences = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        // Falls back to the default theme color when the preference is absent, keeping
        // Color.parseColor in getView fed with a parsable value.
        this.color = colorPreferences.getString("color", "#ff6e6e");
        this.colorName = colorPreferences.getString("colorName", "");
    }

    public List<AdvBean> getList() {
        return listbean;
    }

    /**
     * Replaces the list without notifying the view; setData does both.
     */
    public void setList(List<AdvBean> listbean) {
        this.listbean = listbean;
    }

    /**
     * 切换选中状态
     */
    public void changeSelected(int positon) {
        // Calling with the current index does nothing; with mSelect 0, changeSelected(0) skips the
        // redraw and changeSelected(3) redraws so position 3 takes the theme color.
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    /**
     * 赋值
     *
     * @param list 数据源
     */
    public void setData(List<AdvBean> list) {
        this.listbean = list;

        //推送安卓系统更新
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the list directly, so a list must be set before the adapter is attached.
        return listbean.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 适配器界面编辑
     *
     * @param i           位置序号
     * @param view        正在绘制的视图
     * @param viewGroup   子元素所属的父对象
     * @return            界面
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final Holder holder;
        // A null view means nothing can be recycled, so a row is inflated and its child views are
        // cached in a Holder stored as the tag; later calls reuse that Holder.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.item_channel_classification, null);
            holder.classificationImv = (ImageView) view.findViewById(R.id.imv_classification);
            holder.classificationTv = (TextView) view.findViewById(R.id.tv_classification);
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }

        holder.classificationTv.setText(listbean.get(i).GetName());


        // Both branches set the text color and start an image load, because a recycled row would
        // otherwise keep the previous entry's color and picture.
        if (mSelect == i) {
            holder.classificationTv.setTextColor(Color.parseColor(color));
            Glide.with(context).load(listbean.get(i).GetImg()).centerCrop()
                    .transform(new GlideCircleTransform(context, 1, Color.parseColor(color)))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.classificationImv);

        } else {
            holder.classificationTv.setTextColor(Color.parseColor("#666666"));
            // Loads as a bitmap so setResource can wrap it in a RoundedBitmapDrawable cropped to a
            // circle.
            Glide.with(context).load(listbean.get(i).GetImg()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.classificationImv) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);

                    circularBitmapDrawable.setCircular(true);
                    holder.classificationImv.setImageDrawable(circularBitmapDrawable);
                }
            });
        }

        return view;
    }

    /**
     * ViewHolder内部类
     */
    public static final class Holder {

        ImageView classificationImv;
        TextView classificationTv;

    }

}
