/*
 * Shows a list of shop entries in a RecyclerView, with a header view supplied from outside at
 * adapter position 0 and one shop row at each later position. Data comes in through the
 * constructor or setDatas. onBindViewHolder subtracts one from the adapter position to index the
 * list, then fills the image, texts, rating and per-state visibility, and builds rows of promotion
 * labels that can be expanded or collapsed. The header view must be given through setBannerView
 * before views are created. Clicks go to the listener from setOnItemClickListener and carry the
 * list index, not the adapter position.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ZitiBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

import myview.StarView;
import myview.XCFlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

public class ZitiShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ZitiBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    /**
     * getItemViewType returns only these two values: 0 for the header slot and 5 for every shop
     * row.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_NORMAL = 5;

    /**
     * The header view becomes the holder's item view itself, so it is shown as given and never
     * bound.
     */
    private View bannerView;
    private OnItemClickListener mListener;
    private MyApp myApp;
    private View advertView;
    private View preferredView;
    private View specialView;
    private View classificationView;
    private View bottomView;
    /**
     * colorname picks the drawable set for the pickup badge and the delivery-type label ("_green",
     * "_yellow", "_red", or null for the red set). color is passed to Color.parseColor for the
     * badge text, so it must be a parseable colour string such as "#FF0000", or binding throws.
     */
    private String colorname;
    private String color;

    public ZitiShopAdapter(List<ZitiBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, String colorname, String color) {
        // The list reference is kept as given. Later changes to it only show after a notify call
        // such as the one in setDatas.
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.colorname = colorname;
        this.color = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    /**
     * Replaces the whole list and redraws every row; the header keeps position 0.
     */
    public void setDatas(List<ZitiBean.MsgBean.ShoplistBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();//刷新数据
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header slot, and every other position maps to list index
        // position - 1.
        if (position == 0) {
            return TYPE_BANNER;
        } else if (position == 0 + mDatas.size()) {
        }
        return TYPE_NORMAL;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // If no header view has been set, position 0 gets an inflated shop row instead, which
        // onBindViewHolder leaves unfilled.
        if (null != bannerView && viewType == TYPE_BANNER ) {
            return new Holder(bannerView);//返回Banner的holder
        } else
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false));//返回正常的子项holder
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header slot has no list entry to bind.
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        }
        // The index comes from the holder's layout position minus one, so adapter position 3 shows
        // mDatas.get(2).
        final int pos = getRealPosition(holder);
        final ZitiBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        if (holder instanceof Holder) {
            final Holder holder1 = (Holder) holder;
            // The image URL is built by MyApp.ImgUrl. The image is center-cropped, rounded and
            // sized to 60dp square, with the default shop drawable shown while loading and on
            // failure.
            Glide.with(context).load(MyApp.ImgUrl(bean.getShopimg())).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).
                    transform(new CenterCrop(context), new GlideRoundTransform(context)).crossFade().
                    override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60)).into(holder1.shopImv);
            // The tag holds the adapter position, which is one more than the list index.
            holder1.itemView.setTag(position);
            holder1.shopNameTv.setText(bean.getShopname());
            holder1.startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());//起送价
            holder1.ratingBar.setClick(false);//星级
            if ((bean.getPoint() + "") != null) {
                // The score is turned into a string and parsed as a float for the star view, which
                // was set non-clickable just above.
                holder1.ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint() + ""));
            }
            holder1.sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
            // An empty delivery cost means free delivery: the price view is hidden and the label
            // changes. getPscost must not return null, or equals throws.
            if (bean.getPscost().equals("")) {
                holder1.distributionPriceTv.setVisibility(View.GONE);
                holder1.distributionTv.setText(context.getString(R.string.free_distribution_fee));//免费配送
            } else {
                holder1.distributionPriceTv.setVisibility(View.VISIBLE);
                holder1.distributionTv.setText(context.getString(R.string.distribution_fee));//配送费
                holder1.distributionPriceTv.setText(myApp.getMoneysign() + bean.getPscost());//配送费价格
            }

            if (bean.getJuli() != null) {
                holder1.distanceTv.setText(bean.getJuli());//配送距离
            }
            // The text is built from the save string, the delivery cost, the money name and the
            // fee string, and it is set even when the cost is empty.
            holder1.distributionTimeTv.setText(context.getString(R.string.save) + bean.getPscost() + myApp.getMoneyname() + context.getString(R.string.distribution_fee));
            // The divider shows only when the distance is non-null and non-empty and the arrival
            // time is non-empty; getArrivetime must not return null.
            if (bean.getJuli() != null && !bean.getJuli().equals("") && !bean.getArrivetime().equals("")) {
                holder1.line.setVisibility(View.VISIBLE);
            } else {
                holder1.line.setVisibility(View.GONE);
            }
            // Each case below sets visibility explicitly because holders are recycled; a row
            // reused from a shop in another state would otherwise keep stale views. A value
            // outside "0" to "4" matches no case and keeps whatever the recycled holder showed.
            final String opentype = bean.getOpentype() + "";//商家营业状态 0、1：歇业 2：营业中 3：预定 4：休眠
            switch (opentype) {
                case "0":
                case "1":
                case "4":
                    // States 0 and 1 share the closed text and state 4 gets the dormant text. All
                    // three hide the booking, start-price and delivery-fee views.
                    if (opentype.equals("0") || opentype.equals("1")) {
                        holder1.shopOpenTv.setText(context.getString(R.string.already_close_no_yu));//已歇业
                    }
                    if (opentype.equals("4")) {
                        holder1.shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));//休眠中
                    }
                    holder1.shopOpenTv.setVisibility(View.VISIBLE);
                    holder1.bookingTv.setVisibility(View.GONE);
                    holder1.tv_startsend_info.setVisibility(View.GONE);
                    holder1.startPriceTv.setVisibility(View.GONE);
                    holder1.line2.setVisibility(View.GONE);
                    holder1.distributionTv.setVisibility(View.GONE);
                    holder1.distributionPriceTv.setVisibility(View.GONE);
                    break;
                case "3":
                    holder1.bookingTv.setVisibility(View.VISIBLE);
                    holder1.tv_startsend_info.setVisibility(View.GONE);
                    holder1.startPriceTv.setVisibility(View.GONE);
                    holder1.line2.setVisibility(View.GONE);
                    holder1.distributionTv.setVisibility(View.GONE);
                    holder1.distributionPriceTv.setVisibility(View.GONE);
                    // Booking text is the yuding string + start time + start_ps string, or empty
                    // when there is no start time.
                    if (!bean.getStarttime().equals("")) {
                        holder1.bookingTv.setText(context.getString(R.string.yuding) + bean.getStarttime() + context.getString(R.string.start_ps));
                    } else {
                        holder1.bookingTv.setText("");
                    }
                    holder1.shopOpenTv.setVisibility(View.GONE);
                    break;
                case "2":
                    holder1.bookingTv.setVisibility(View.GONE);
                    holder1.tv_startsend_info.setVisibility(View.VISIBLE);
                    holder1.startPriceTv.setVisibility(View.VISIBLE);
                    holder1.line2.setVisibility(View.VISIBLE);
                    holder1.distributionTv.setVisibility(View.VISIBLE);
                    // Uses the same empty-cost rule as the fee block above, so a free-delivery
                    // shop keeps its price hidden.
                    holder1.distributionPriceTv.setVisibility(bean.getPscost().equals("") ? View.GONE : View.VISIBLE);
                    holder1.shopOpenTv.setVisibility(View.GONE);
                    holder1.distanceTv.setVisibility(View.VISIBLE);
                    holder1.distributionTimeTv.setVisibility(View.VISIBLE);
                    break;
            }
            if (bean.getIs_show_ztimg()) {
                holder1.ziti.setVisibility(View.VISIBLE);
            } else {
                holder1.ziti.setVisibility(View.GONE);
            }
            //1店铺配送，其余网站配送
            if ("1".equals(bean.getSendtype())) {
                holder1.distributionStypeImv.setText("店铺配送");
            } else {
                holder1.distributionStypeImv.setText("网站配送");
            }

            //自提角标颜色
            if(colorname!=null){
                if (colorname.equals("_green")){
                    holder1.ziti.setBackgroundResource(R.drawable.line12_green);
                    holder1.distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                }else if (colorname.equals("_yellow")){
                    holder1.ziti.setBackgroundResource(R.drawable.line12_yellow);
                    holder1.distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                }else if (colorname.equals("_red")){
                    holder1.ziti.setBackgroundResource(R.drawable.line12);
                    holder1.distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                }
            }else {
                holder1.ziti.setBackgroundResource(R.drawable.line12);
                holder1.distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
            }
            // parseColor throws on null or on a string it cannot parse.
            holder1.ziti.setTextColor(Color.parseColor(color));

            // The listener is read at bind time. Rows bound before it is set get no click handler
            // until they are rebound, and the click reports the list index captured here.
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);//设置监听
                    }
                });
            }
            // getCxinfox must return a non-null list. The label container is cleared first because
            // recycled rows still hold the previous shop's labels.
            final List<String> labels = bean.getCxinfox();
            holder1.lllabels.removeAllViews();
            // a is the number of rows of four labels, rounded up. For 9 labels, 9/4 = 2 with
            // remainder 1, so a = 3.
            int a=labels.size()/4;
            if(labels.size()%4 !=0){
                a=a+1;
            }
            // The arrow shows only when there is more than one row, that is, more than four
            // labels.
            if(a>1){
                holder1.imgjiantou.setVisibility(View.VISIBLE);
            }else {
                holder1.imgjiantou.setVisibility(View.GONE);
            }
            // The collapsed view builds one row holding the first min(4, size) labels. For 2
            // labels the inner loop adds indices 0 and 1.
            for(int i=0;i<1;i++){
                LinearLayout llfawords = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, holder1.flowlayout, false);
                for(int j=i*4;j<((labels.size()>=4)?4:labels.size());j++){
                    LinearLayout llwords = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, holder1.flowlayout, false);
                    TextView tv_label = (TextView)llwords.findViewById(R.id.tv_label);
                    tv_label.setText(labels.get(j));
                    llfawords.addView(llwords);
                }
                holder1.lllabels.addView(llfawords);
            }

            // Tag "0" means collapsed and "1" means expanded. It is reset on each bind so a
            // recycled row starts collapsed, matching the single row just built.
            holder1.llimgjian.setTag("0");
            holder1.imgjiantou.setBackgroundResource(R.drawable.huodong_1);
            holder1.llimgjian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tags = (String) view.getTag();
                    // Expanding rebuilds all a rows, each holding indices i*4 to i*4+3. For 9
                    // labels that gives rows 0–3, 4–7 and 8.
                    if("0".equals(tags)){
                        holder1.lllabels.removeAllViews();
                        int a=labels.size()/4;
                        if(labels.size()%4 !=0){
                            a=a+1;
                        }
                        for(int i=0;i<a;i++){
                            LinearLayout llfawords = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, holder1.flowlayout, false);
                            for(int j=i*4;j<i*4+4;j++){
                                // Stops the last, partial row once j reaches the end of the list.
                                if(j == labels.size())break;
                                LinearLayout llwords = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, holder1.flowlayout, false);
                                TextView tv_label = (TextView)llwords.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(j));
                                llfawords.addView(llwords);
                            }
                            holder1.lllabels.addView(llfawords);
                        }
                        view.setTag("1");
                        holder1.imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                    }else{
                        // Collapsing rebuilds only the first row of up to four labels and restores
                        // the closed arrow drawable.
                        holder1.lllabels.removeAllViews();
                        for(int i=0;i<1;i++){
                            LinearLayout llfawords = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, holder1.flowlayout, false);
                            for(int j=i*4;j<i*4+4;j++){
                                if(j == labels.size())break;
                                LinearLayout llwords = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, holder1.flowlayout, false);
                                TextView tv_label = (TextView)llwords.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(j));
                                llfawords.addView(llwords);
                            }
                            holder1.lllabels.addView(llfawords);
                        }
                        view.setTag("0");
                        holder1.imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                    }
                }
            });
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Subtracts one to skip the header, so the header slot itself yields -1.
        int position = holder.getLayoutPosition();
        return  position - 1;
    }

    @Override
    public int getItemCount() {//如果有Banner的话此处应该+1
        // One slot is always added for the header, whether or not a header view has been set.
        return mDatas.size() + 1;
    }

    /**
     * Caches the views of one row by id from the shop row layout. When built around the header
     * view, ids missing from it leave fields null, which is harmless because header positions are
     * never bound.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv;
        private TextView outTv;
        private TextView shopNameTv;
        private TextView startPriceTv;
        private StarView ratingBar;
        private TextView sellCountTv;
        private TextView distributionPriceTv;
        private TextView distributionTv;
        private TextView distanceTv;
        private View line;
        private View line2;
        private TextView distributionTimeTv;
        private TextView shopOpenTv;
        private TextView bookingTv;
        private TextView distributionStypeImv;
        private LinearLayout activityContentLlay;
        private LinearLayout activityCountLlay;
        private TextView activityCountTv;
        private ImageView activityOpenImv;
        private TextView ziti;
        private XCFlowLayout flowlayout;
        private LinearLayout lllabels,llimgjian;
        private ImageView imgjiantou;
        private TextView tv_startsend_info;

        public Holder(View itemView) {
            super(itemView);
            shopImv = (ImageView) itemView.findViewById(R.id.imv_shop);
            outTv = (TextView) itemView.findViewById(R.id.tv_out);
            shopNameTv = (TextView) itemView.findViewById(R.id.tv_shop_name);
            startPriceTv = (TextView) itemView.findViewById(R.id.tv_start_price);
            ratingBar = (StarView) itemView.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) itemView.findViewById(R.id.tv_sell_count);
            distributionPriceTv = (TextView) itemView.findViewById(R.id.tv_distribution_price);
            distributionTv = (TextView) itemView.findViewById(R.id.tv_distribution);
            distanceTv = (TextView) itemView.findViewById(R.id.tv_distance);
            line = itemView.findViewById(R.id.line);
            line2 = itemView.findViewById(R.id.line2);
            distributionTimeTv = (TextView) itemView.findViewById(R.id.tv_distribution_time);
            shopOpenTv = (TextView) itemView.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) itemView.findViewById(R.id.tv_booking);
            distributionStypeImv = (TextView) itemView.findViewById(R.id.imv_distribution_style);
            activityContentLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) itemView.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) itemView.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) itemView.findViewById(R.id.imv_activity_open);
            ziti = (TextView) itemView.findViewById(R.id.ziti);
            flowlayout = (XCFlowLayout) itemView.findViewById(R.id.flowlayout);
            lllabels = (LinearLayout) itemView.findViewById(R.id.ll_labels);
            imgjiantou = (ImageView) itemView.findViewById(R.id.imgjiantou);
            llimgjian = (LinearLayout) itemView.findViewById(R.id.ll_imgjian);
            tv_startsend_info = (TextView) itemView.findViewById(R.id.tv_startsend_info);
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the index into the adapter's list, not the adapter position.
         */
        void onItemClick(int position);
    }

}
