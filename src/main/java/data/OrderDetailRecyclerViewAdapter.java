/*
 * RecyclerView adapter built only from header views handed in through setters: banner,
 * classification, special, advert, preferred and bottom. Each setter stores its view and adds one
 * to the item count, and positions map to view types by index. onCreateViewHolder wraps the stored
 * view for the type instead of inflating one. Binding does nothing because the views arrive
 * already built.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import bean.ShopListBean;

import java.util.List;

import myapp.MyApp;

public class OrderDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_CLASSIFICATION = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_ADVERT = 3;
    public static final int TYPE_PREFERRED = 4;
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;

    private Context context;
    private MyApp myApp;
    private View bannerView;
    private View classificationView;
    private View specialView;
    private View advertView;
    private View preferredView;
    private View bottomView;
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private OnItemClickListener mListener;
    /**
     * Number of setter calls so far, used as the item count; calling a setter twice counts that
     * view twice.
     */
    private int shuliang;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public OrderDetailRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        shuliang=0;
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }
    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
        shuliang++;
    }

    public void setClassificationView(View classificationView) {
        this.classificationView = classificationView;
        shuliang++;
    }

    public void setAdvertView(View advertView) {
        this.advertView = advertView;
        shuliang++;
    }

    public void setSpecialView(View specialView) {
        this.specialView = specialView;
        shuliang++;
    }

    public void setPreferredView(View preferredView) {
        this.preferredView = preferredView;
        shuliang++;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
        shuliang++;
    }
    /**
     * Triggers a full redraw, but the item count comes from shuliang, not from this list.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type returns a holder around the single view given to its setter; a type whose view
        // was never set falls through to the banner view at the end.
        if(bannerView!=null&&viewType == TYPE_BANNER){
            return new Holder(bannerView);
        }
        if(classificationView!=null&&viewType == TYPE_CLASSIFICATION){
            return new Holder(classificationView);
        }
        if(specialView!=null&&viewType == TYPE_SPECIAL){
            return new Holder(specialView);
        }
        if(advertView!=null&&viewType == TYPE_ADVERT){
            return new Holder(advertView);
        }
        if(preferredView!=null&&viewType == TYPE_PREFERRED){
            return new Holder(preferredView);
        }
        if(bottomView!=null&&viewType == TYPE_BOTTOM){
            return new Holder(bottomView);
        }
        return new Holder(bannerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound for any type, because the header views carry their own content.
        if(getItemViewType(position) == TYPE_BANNER){
            return;
        }else if (getItemViewType(position) == TYPE_CLASSIFICATION){
            return;
        }else if (getItemViewType(position) == TYPE_SPECIAL){
            return;
        }else if (getItemViewType(position) == TYPE_ADVERT){
            return;
        }else if(getItemViewType(position) == TYPE_PREFERRED){

        }
    }

    @Override
    public int getItemCount() {
        // Types come from position alone, so the setters must cover the fixed order up to the last
        // view wanted. With banner, classification and special set, the count is 3 and positions 0
        // to 2 give exactly those three types.
        return shuliang;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 5 follow the fixed order banner, classification, special, advert,
        // preferred, bottom, whatever order the setters were called in. Later positions report the banner
        // type.
        if(position == 0){
            return TYPE_BANNER;
        }else if (position == 1){
            return TYPE_CLASSIFICATION;
        }else if (position == 2){
            return TYPE_SPECIAL;
        }else if (position == 3){
            return TYPE_ADVERT;
        }else if (position == 4){
            return TYPE_PREFERRED;
        }else if (position == 5){
            return TYPE_BOTTOM;
        }
        return TYPE_BANNER;
    }

    /**
     * Plain holder that only wraps an already built view.
     */
    class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

}
