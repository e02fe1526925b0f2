/*
 * Shows AdvBean entries as circular images with name labels. setData swaps the list and the
 * highlight color together and redraws every row. Type "1" rows use the highlight color only once
 * a non-empty one has been set, so rows can be bound with the initial empty color without parsing
 * it. Taps go, with the row position, to the OnAddClickListener set through setmOnCollectListener,
 * which has to be registered before the first tap.
 */
package module.nationshop.adpater;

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

public class NationShopClassificationAdapter extends RecyclerView.Adapter<NationShopClassificationAdapter.Holder> {
    private Context context;
    private List<AdvBean> list;
    private Intent intent = new Intent();
    /**
     * Empty until setData supplies a value. While it is empty, every row takes the grey branch. A
     * non-empty value must be accepted by Color.parseColor, for example #FF5500.
     */
    private String color = "";
    private OnAddClickListener mOnCollectListener;
    private int mselect = 0;       //选中

    private MyApp myApp;

    public NationShopClassificationAdapter(Context context, List<AdvBean> list, MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }

    public void setmOnCollectListener(OnAddClickListener mOnCollectListener) {
        this.mOnCollectListener = mOnCollectListener;
    }

    /**
     * Keeps list1 by reference, not as a copy. notifyDataSetChanged rebinds every row so they pick
     * up the new color.
     */
    public void setData(List<AdvBean> list1, String c) {
        list = list1;
        color = c;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_classification, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.classificationTv.setText(list.get(position).GetName());
        // Type "1" items use the highlight color for their text and for GlideCircleTransform.
        // Every other type, and type "1" before a color is set, gets grey #666666 text and a plain circular image.
        if ("1".equals(list.get(position).GetType()) && !color.isEmpty()) {
            holder.classificationTv.setTextColor(Color.parseColor(color));
            // The border color for GlideCircleTransform is parsed again from the same string as
            // the label color. DiskCacheStrategy.SOURCE caches the downloaded source data on disk.
            Glide.with(context).load(list.get(position).GetImg())
                    .centerCrop()
                    .transform(new GlideCircleTransform(context, 1, Color.parseColor(color)))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.classificationImv);
        } else {
            holder.classificationTv.setTextColor(Color.parseColor("#666666"));
            // Loads a Bitmap so setResource can wrap it in a RoundedBitmapDrawable.
            // setCircular(true) clips it to a circle instead of using the colored transform.
            Glide.with(context).load(list.get(position).GetImg()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.classificationImv) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.classificationImv.setImageDrawable(circularBitmapDrawable);
                }
            });
        }

        // 与Activity建立回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound. Full redraws from setData rebind
                // every row, so it follows list swaps.
                mOnCollectListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so it belongs to the slot and not to any particular entry.
        return i;
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView classificationImv;
        private TextView classificationTv;

        public Holder(View v) {
            super(v);
            classificationImv = (ImageView) v.findViewById(R.id.imv_classification);
            classificationTv = (TextView) v.findViewById(R.id.tv_classification);
        }
    }

    public interface OnAddClickListener {
        void onItemClick(View view, int position);

    }
}
