/*
 * Feeds a RecyclerView with one row per LCGoodBean, showing the good's image, name, price and sold
 * count. The adapter holds the caller's list by reference, so rows follow that list's current
 * contents when the view is refreshed. Row taps go to an optional listener set through
 * setmOnCollectListener, which receives the row's position.
 */
package module.lifechannel.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.R;

import java.util.List;

import module.lifechannel.bean.LCGoodBean;

import myapp.MyApp;

import util.GlideRoundTransform;

/**
 * 同城生活店铺里的商品，一行一个 LCGoodBean
 */
public class SameCityInnerAdapter extends RecyclerView.Adapter<SameCityInnerAdapter.ViewHolder> {
    private Context mContext;
    private List<LCGoodBean> mDatas;
    /**
     * Optional; when it is null, taps on rows do nothing.
     */
    private OnAddClickListener mOnCollectListener;

    public SameCityInnerAdapter(Context mContext, List<LCGoodBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    public void setmOnCollectListener(OnAddClickListener mOnAddListener) {
        this.mOnCollectListener = mOnAddListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lifechannel_item_samecity_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        LCGoodBean bean = mDatas.get(position);
        // The shop placeholder shows while loading and again if the load fails; the image is
        // centre-cropped first and then rounded by GlideRoundTransform.
        Glide.with(mContext).load(bean.getImg())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                .crossFade()
                .into(holder.iv_image);
        holder.tv_name.setText(bean.getName());
        // The cast requires the application class to be MyApp; the currency sign is prefixed to
        // the cost string as given.
        holder.tv_price.setText(((MyApp) mContext.getApplicationContext()).getMoneysign() + bean.getCost());
        // The sold label and the count are joined with no separator.
        holder.tv_sale.setText(mContext.getString(R.string.sold) + bean.getSellcount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCollectListener != null) {
                    // Passes the position captured at bind time, so it indexes the list as it
                    // stood when this row was bound.
                    mOnCollectListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so items the caller adds appear after the adapter is notified.
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name, tv_price, tv_sale;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_sale = (TextView) itemView.findViewById(R.id.tv_sale);
        }
    }

    public interface OnAddClickListener {
        void onItemClick(View view, int position);
    }
}
