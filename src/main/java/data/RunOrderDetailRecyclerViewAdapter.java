/*
 * Shows exactly four header rows in a RecyclerView, each backed by a View the caller supplies
 * through a setter before the list is laid out. getItemViewType maps positions 0 to 3 onto the
 * banner, classification, special and advert types. onCreateViewHolder wraps the matching supplied
 * View in a plain Holder, and onBindViewHolder binds nothing because those Views arrive already
 * built. The shop data list is stored but does not affect the row count or content.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import bean.ShopListBean;

import java.util.List;

import myapp.MyApp;

public class RunOrderDetailRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mListener;
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private MyApp myApp;
    private Context context;

    public static final int TYPE_BANNER = 0;  //横幅广告
    public static final int TYPE_CLASSIFICATION = 1;  //九宫格分类
    public static final int TYPE_SPECIAL = 2;  //特色套餐
    public static final int TYPE_ADVERT = 3;  //滚动广告
    public static final int TYPE_PREFERRED = 4;  //优选推荐
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;

    private View bannerView;
    private View classificationView;
    private View specialView;
    private View advertView;
    private View preferredView;
    private View bottomView;

    public RunOrderDetailRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> datas, Context context,MyApp myApp) {
        mDatas = datas;
        this.context = context;
        this.myApp = myApp;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    public void setBannerView(View headerView) {
        this.bannerView = headerView;
    }

    public void setClassificationView(View headerView) {
        this.classificationView = headerView;
    }

    public void setAdvertView(View advertView) {
        this.advertView = advertView;
    }

    public void setSpecialView(View headerView) {
        this.specialView = headerView;
    }

    public void setPreferredView(View headerView) {
        this.preferredView = headerView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Replaces the data and refreshes, but the count stays 4 and no row reads mDatas, so the
     * visible rows do not change.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each supplied View is wrapped directly, not inflated, so the same instance backs its
        // type whenever a holder is created.
        if (bannerView != null && (viewType == TYPE_BANNER)) {
            return new Holder(bannerView);
        }

        if (classificationView != null && (viewType == TYPE_CLASSIFICATION)) {
            return new Holder(classificationView);
        }

        if (specialView != null && (viewType == TYPE_SPECIAL)) {
            return new Holder(specialView);
        }

        if (advertView != null && (viewType == TYPE_ADVERT)) {
            return new Holder(advertView);
        }

        // Any type whose View was not set, and any unknown type, falls back to bannerView.
        return new Holder(bannerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //如果是header头布局，无需绑定数据
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        }
        //如果是header头布局，无需绑定数据
        if (getItemViewType(position) == TYPE_CLASSIFICATION) {
            return;
        }
        //如果是header头布局，无需绑定数据
        if (getItemViewType(position) == TYPE_SPECIAL) {
            return;
        }
        //如果是header头布局，无需绑定数据
        if (getItemViewType(position) == TYPE_ADVERT) {
            return;
        }
    }


    @Override
    public int getItemCount() {
        // Fixed at four, one per header type, regardless of mDatas.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // With a count of 4 only positions 0 to 3 occur; the final return maps anything else to
        // the banner.
        if (position ==0) {
            return TYPE_BANNER;
        }
        if (position==1){
            return TYPE_CLASSIFICATION;
        }

        if (position == 2) {
            return TYPE_SPECIAL;
        }
        if (position == 3) {
            return TYPE_ADVERT;
        }

        return TYPE_BANNER;
    }

    /**
     * Plain holder around a supplied View; it has no fields because nothing is bound.
     */
    class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

    }
}
