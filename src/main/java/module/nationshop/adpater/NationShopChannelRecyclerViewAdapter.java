/*
 * Lays out the channel list as one banner row, then one row per NSGoodBean, then one bottom row,
 * so adapter positions run one ahead of data indexes. Callers set the banner and bottom views with
 * setBannerView and setBottomView; until then, those slots get an ordinary inflated item row.
 * setDatas swaps the list and redraws everything. Each goods row uses Holder, which finds the
 * child views of the item layout once. The activity helpers switch the arrow image and the count
 * color according to the bean's tag string.
 */
package module.nationshop.adpater;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivan.app.R;

import java.util.List;

import module.nationshop.bean.NSGoodBean;

import myapp.MyApp;

import myview.HorizontalListView;
import myview.StarView;
import myview.XCFlowLayout;

public class NationShopChannelRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<NSGoodBean> mDatas;
    private OnItemClickListener mListener;
    private int width;
    private View bannerView, bottomView;
    private View classificationView, specialView, preferredView, advertView;
    private MyApp myApp;
    /**
     * Distinct view-type values. getItemViewType returns only these three.
     */
    public static final int TYPE_BANNER = 0, TYPE_NORMAL = 5, TYPE_BOTTOM = 6;
    int viewwidth = 0;
    private String color, colorname;

    public NationShopChannelRecyclerViewAdapter(List<NSGoodBean> datas, Context context, MyApp myApp, int width, String colorname, String color) {
        mDatas = datas;
        this.context = context;
        this.myApp = myApp;
        this.width = width;
        this.colorname = colorname;
        this.color = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setBannerView(View view) {
        bannerView = view;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public void setDatas(List<NSGoodBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) { //通过判断显示type 来控制复用
        // Position 0 is the banner and position size+1 is the bottom row. For example, with 3
        // goods the rows are 0 banner, 1 to 3 goods, and 4 bottom.
        if (position == 0) {
            return TYPE_BANNER;
        } else if (position == mDatas.size() + 1) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same banner or bottom View instance is wrapped each time. If it was never set, that
        // slot falls back to an inflated item row.
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new Holder(bannerView);
        } else if (bottomView != null && viewType == TYPE_BOTTOM) {
            return new Holder(bottomView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_even_classify_detail, parent, false);
            return new Holder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Banner and bottom rows bring their own content, so nothing is bound for them, and
        // getRealPosition is never reached with the banner's position.
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        }
        if (getItemViewType(position) == TYPE_BOTTOM) {
            return;
        }
        // Converts the layout position back to a data index by removing the banner slot.
        int pos = getRealPosition(viewHolder);
        final NSGoodBean bean = mDatas.get(pos);
    }

    //设置产品展开或者收起
    private void setActivityData(RecyclerView.ViewHolder viewHolder, final NSGoodBean bean, final int position) {
        // Stores the position as the tag of the toggle layout and draws the bean's current state.
        // Each tap then flips the tag of the bean at that position.
        Holder holder = (Holder) viewHolder;
        holder.activityCountLlay.setTag(position);
        setActivityDisplay(viewHolder, bean);
        holder.activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setActivityDisplay(viewHolder, mDatas.get(position));
                // A tag of "0" becomes "1"; any other value, not only "1", becomes "0". getTag
                // must not return null here, or equals throws.
                if (mDatas.get(position).getTag().equals("0")) {

                    mDatas.get(position).setTag("1");

                } else {

                    mDatas.get(position).setTag("0");
                }

            }
        });
    }

    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, NSGoodBean bean) {
        Holder holder = (Holder) viewHolder;
        // Clears any activity views left in this recycled row from an earlier bind.
        holder.activityContentLlay.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Tag "0" gets the a999 text color and the listbuttondropdown arrow. Every other tag gets
        // hearbackground and reddown2.
        if (bean.getTag().equals("0")) {
            holder.activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            holder.activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
        } else {
            holder.activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            holder.activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));
        }
    }


    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // The banner takes layout position 0, so layout position 3 maps to data index 2. For the
        // banner row itself this gives -1.
        return holder.getLayoutPosition() - 1;
    }

    @Override
    public int getItemCount() {
        // There are always two extra rows, the banner and the bottom, so an empty list still gives
        // 2.
        return mDatas.size() + 2;
    }

    class Holder extends RecyclerView.ViewHolder {
        private LinearLayout ll_labels;
        private TextView ziti;
        private TextView tv_startsend_info;
        private View line, line2;
        private LinearLayout activityContentLlay, activityCountLlay;
        private XCFlowLayout flowlayout;
        private ImageView imgjiantou;
        private LinearLayout llimgjian;
        private ImageView shopImv;
        private TextView outTv, shopNameTv, startPriceTv, sellCountTv;
        private StarView ratingBar;
        private TextView distributionPriceTv, distributionTv, distanceTv, distributionTimeTv, shopOpenTv, bookingTv, distributionStypeImv;
        private TextView activityCountTv;
        private ImageView activityOpenImv;
        private HorizontalListView horlistview;


        /**
         * In holders that wrap the banner or bottom view, each lookup gives null for any id that
         * view does not contain.
         */
        public Holder(View v) {
            super(v);
            shopImv = (ImageView) v.findViewById(R.id.imv_shop);
            outTv = (TextView) v.findViewById(R.id.tv_out);
            shopNameTv = (TextView) v.findViewById(R.id.tv_shop_name);
            startPriceTv = (TextView) v.findViewById(R.id.tv_start_price);
            ratingBar = (StarView) v.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) v.findViewById(R.id.tv_sell_count);
            distributionPriceTv = (TextView) v.findViewById(R.id.tv_distribution_price);
            distributionTv = (TextView) v.findViewById(R.id.tv_distribution);
            distanceTv = (TextView) v.findViewById(R.id.tv_distance);
            line = v.findViewById(R.id.line);
            line2 = v.findViewById(R.id.line2);
            distributionTimeTv = (TextView) v.findViewById(R.id.tv_distribution_time);
            shopOpenTv = (TextView) v.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) v.findViewById(R.id.tv_booking);
            // distributionStypeImv is declared and cast as a TextView, so the view with that id in
            // the layout must be a TextView or this cast throws ClassCastException.
            distributionStypeImv = (TextView) v.findViewById(R.id.imv_distribution_style);
            activityContentLlay = (LinearLayout) v.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) v.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) v.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) v.findViewById(R.id.imv_activity_open);
            ziti = (TextView) v.findViewById(R.id.ziti);
            flowlayout = (XCFlowLayout) v.findViewById(R.id.flowlayout);
            ll_labels = (LinearLayout) v.findViewById(R.id.ll_labels);
            imgjiantou = (ImageView) v.findViewById(R.id.imgjiantou);
            llimgjian = (LinearLayout) v.findViewById(R.id.ll_imgjian);
            horlistview = (HorizontalListView) v.findViewById(R.id.hor_listview);
            tv_startsend_info = (TextView) v.findViewById(R.id.tv_startsend_info);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
