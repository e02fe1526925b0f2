/*
 * Renders a RecyclerView list of shops: position 0 is a header slot, and each later position shows
 * one entry of mDatas. getItemViewType, getItemCount and getRealPosition share a one-slot offset,
 * so adapter position p shows mDatas index p - 1. onBindViewHolder fills each row from a
 * ShopListBean entry. It picks texts and visibility by open state, shop type, delivery type and
 * theme colour name, and it builds a collapsible grid of promotion labels whose expand state lives
 * in a view tag. setActivityData and setActivityDisplay keep a second expand state in the bean's
 * own tag and rebuild ActivityView rows from it. Row taps reach the caller through
 * OnItemClickListener as a data index.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.StarView;
import myview.XCFlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

/**
 * Each bind sets a row's views again, but only along the branches taken, so any view a branch
 * leaves unset keeps what the recycled view showed before.
 */
public class LikeShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only position 0 gets this type; it marks the header slot.
     */
    public static final int TYPE_BANNER = 0;
    /**
     * Every position other than 0 reports this type; the value only has to differ from
     * TYPE_BANNER.
     */
    public static final int TYPE_NORMAL = 5;
    /**
     * Header view supplied by setBannerView; when it is null, position 0 is backed by an inflated
     * shop-row layout that onBindViewHolder leaves unfilled.
     */
    private View bannerView;
    private View advertView;
    private View bottomView;
    private View specialView;
    private View classificationView;
    private View preferredView;
    /**
     * Stored by reference, not copied; index i here appears at adapter position i + 1 because of
     * the header slot.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private OnItemClickListener mListener;
    private Context context;
    private MyApp myApp;
    /**
     * Theme key compared against "_green", "_yellow" and "_red" to choose badge backgrounds; null
     * falls back to the same drawables as "_red".
     */
    private String colorname;
    /**
     * Passed to Color.parseColor for the pick-up badge text, so it must be a colour string that
     * method accepts, such as "#RRGGBB"; a null or malformed value fails at bind time.
     */
    private String color;

    /**
     * None of the arguments are checked here; a null list fails later, in getItemCount.
     */
    public LikeShopAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, String colorname, String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.colorname = colorname;
        this.color = color;

    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Read only in onCreateViewHolder, so a new banner takes effect when the header holder is next
     * created.
     */
    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }


    /**
     * notifyDataSetChanged rebinds every visible row, header included, against the new list.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header slot, whether or not a banner view was set.
        if (position == 0) {
            return TYPE_BANNER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both conditions are needed: with no banner view the header slot still needs a holder, so
        // it falls through to the inflated row layout.
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new Holder(bannerView);
        }
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is
        // passed only so the layout's own layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // The header carries no data, so nothing is bound for it; returning here also keeps
        // mDatas.get from receiving index -1.
        if (getItemViewType(i) == TYPE_BANNER) return;
        // Converts the layout position to a data index, e.g. layout position 3 maps to mDatas
        // index 2; the value is captured by the click listener below.
        final int pos = getRealPosition(holder);
        ShopListBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        if (holder instanceof Holder) {
            // Glide loads the image URL built by MyApp.ImgUrl, center-crops and rounds it, and
            // sizes it to a 60 dp square via DensityUtil; the default shop drawable shows while
            // loading and on error.
            Glide.with(context).load(MyApp.ImgUrl(bean.getShopimg())).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .crossFade().override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60)).into(((Holder) holder).shopImv);

            ((Holder) holder).itemView.setTag(i);
            ((Holder) holder).shopNameTv.setText(bean.getShopname());
            ((Holder) holder).startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());
            ((Holder) holder).ratingBar.setClick(false);
            // The point is parsed with Float.parseFloat, so a non-null value must be a numeric
            // string; when it is null, the star view keeps whatever value it held before.
            if (bean.getPoint() != null) {
                ((Holder) holder).ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint()));
            }
            ((Holder) holder).sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
            // An empty delivery cost means free delivery: the price text is hidden and the label
            // switches. Otherwise the money sign is prepended, e.g. sign "¥" and cost "5" give
            // "¥5". getPscost must not return null.
            if (bean.getPscost().equals("")) {
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);
                ((Holder) holder).distributionTv.setText(context.getString(R.string.free_distribution_fee));
            } else {
                ((Holder) holder).distributionPriceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTv.setText(context.getString(R.string.distribution_fee));
                ((Holder) holder).distributionPriceTv.setText(myApp.getMoneysign() + bean.getPscost());
            }
            // When distance is null, the text is cleared.
            if (bean.getJuli() != null) {
                ((Holder) holder).distanceTv.setText(bean.getJuli());
            } else {
                ((Holder) holder).distanceTv.setText("");
            }
            ((Holder) holder).distributionTimeTv.setText(bean.getArrivetime().equals("") ? "" : bean.getArrivetime() + context.getString(R.string.min_send));
            // The separator is made visible only when both distance and arrival time are
            // non-empty, and hidden otherwise. The shoptype "3" branch below also hides it.
            if (bean.getJuli() != null && !bean.getJuli().equals("") && !bean.getArrivetime().equals("")) {
                ((Holder) holder).line.setVisibility(View.VISIBLE);
            } else {
                ((Holder) holder).line.setVisibility(View.GONE);
            }

            // Open state decides which price and delivery views show; getOpentype must not return
            // null, since equals is called on it.
            final String opentype = bean.getOpentype();
            // Values "0", "1" and "4" share the hidden price and delivery views and differ only in
            // the status text chosen below; an opentype outside "0" to "4" changes no visibility
            // here.
            if (opentype.equals("0") || opentype.equals("1") || opentype.equals("4")) {
                if (opentype.equals("0") || opentype.equals("1")) {
                    ((Holder) holder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                }
                if (opentype.equals("4")) {
                    ((Holder) holder).shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
                }
                ((Holder) holder).shopOpenTv.setVisibility(View.VISIBLE);
                ((Holder) holder).bookingTv.setVisibility(View.GONE);
                ((Holder) holder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) holder).startPriceTv.setVisibility(View.GONE);
                ((Holder) holder).line2.setVisibility(View.GONE);
                ((Holder) holder).distributionTv.setVisibility(View.GONE);
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);
            }else if (opentype.equals("3")) {
                ((Holder) holder).bookingTv.setVisibility(View.VISIBLE);
                ((Holder) holder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) holder).startPriceTv.setVisibility(View.GONE);
                ((Holder) holder).line2.setVisibility(View.GONE);
                ((Holder) holder).distributionTv.setVisibility(View.GONE);
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);
                // With an empty start time the booking text is cleared.
                if (!bean.getStarttime().equals("")) {
                    ((Holder) holder).bookingTv.setText(context.getString(R.string.yuding) + bean.getStarttime() + context.getString(R.string.start_ps));
                } else {
                    ((Holder) holder).bookingTv.setText("");
                }
                ((Holder) holder).shopOpenTv.setVisibility(View.GONE);
            }else if (opentype.equals("2")) {
                ((Holder) holder).bookingTv.setVisibility(View.GONE);
                ((Holder) holder).tv_startsend_info.setVisibility(View.VISIBLE);
                ((Holder) holder).startPriceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).line2.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionPriceTv.setVisibility(bean.getPscost().equals("") ? View.GONE : View.VISIBLE);
                ((Holder) holder).shopOpenTv.setVisibility(View.GONE);
                ((Holder) holder).distanceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTimeTv.setVisibility(View.VISIBLE);
            }

            // The pick-up badge is set both ways on each bind, so a recycled row never keeps
            // another shop's badge.
            if (bean.getIs_show_ztimg()) {
                ((Holder) holder).ziti.setVisibility(View.VISIBLE);
            } else {
                ((Holder) holder).ziti.setVisibility(View.GONE);
            }
            // Runs after the open-state block and overrides it: for shop type "3" the sell count,
            // arrival time, separator, start price and delivery price are hidden whatever the open
            // state, and the delivery label shows the average cost with a literal suffix.
            if ("3".equals(bean.getShoptype())) {
                ((Holder) holder).distributionTimeTv.setVisibility(View.GONE);
                ((Holder) holder).sellCountTv.setVisibility(View.GONE);
                ((Holder) holder).line.setVisibility(View.GONE);
                ((Holder) holder).startPriceTv.setVisibility(View.GONE);
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);
                ((Holder) holder).tv_startsend_info.setText(bean.getShoptypename());
                ((Holder) holder).distributionTv.setText(bean.getAveragecost() + "元/人");
                ((Holder) holder).distributionStypeImv.setText(context.getString(R.string.shop_consumption));
            } else {
                ((Holder) holder).sellCountTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTimeTv.setVisibility(View.VISIBLE);
                ((Holder) holder).tv_startsend_info.setText(context.getString(R.string.take_off));
                // Only the exact string "1" selects the store-delivery label; null or any other
                // value gets the other label, and the constant-first equals keeps a null send type
                // from throwing.
                if ("1".equals(bean.getSendtype())) {
                    ((Holder) holder).distributionStypeImv.setText(context.getString(R.string.store_ps));
                } else {
                    ((Holder) holder).distributionStypeImv.setText(context.getString(R.string.web_ps));
                }
            }
            // A non-null colorname outside the three known keys sets neither background, so the
            // row keeps the drawables from its previous bind.
            if (colorname != null) {
                if (colorname.equals("_green")) {
                    ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12_green);
                    ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                } else if (colorname.equals("_yellow")) {
                    ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12_yellow);
                    ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                } else if (colorname.equals("_red")) {
                    ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12);
                    ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                }
            } else {
                ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12);
                ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
            }
            ((Holder) holder).ziti.setTextColor(Color.parseColor(color));

            // The listener is attached only when one is registered; it reports the data index pos
            // captured at bind time, not the adapter position.
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }

            // Labels are shown in rows of four; collapsed view shows only the first row
            ((Holder) holder).lllabels.removeAllViews();
            // getCxinfox must not return null, since its size is read at once.
            final List<String> labels = bean.getCxinfox();
            int pagesize = labels.size() / 4;
            int lastpagesize = labels.size() % 4;
            // Rows of four, rounded up: 6 labels give pagesize 1 and remainder 2, so 2 rows; 4
            // labels give exactly 1 row; 0 labels give 0 rows.
            int pagecont = lastpagesize != 0 ? pagesize + 1 : pagesize;
            // The expand arrow appears only when there is more than one row to reveal.
            if (pagecont > 1) {
                ((Holder) holder).imgjiantou.setVisibility(View.VISIBLE);
            } else {
                ((Holder) holder).imgjiantou.setVisibility(View.GONE);
            }
            // Collapsed state: the loop runs once and builds only the first row, indices 0 up to
            // min(4, size).
            for (int i1 = 0; i1 < 1; i1++) {
                // Each row container is inflated against flowlayout for its layout params but
                // added to lllabels, not to flowlayout.
                final LinearLayout fllabel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) holder).flowlayout, false);
                int xiabiao1 = i1 * 4;
                int xiabiao2 = xiabiao1 + 4;
                // Clamping keeps the end index inside the list, e.g. 3 labels give indices 0 to 2.
                xiabiao2 = (xiabiao2 >= labels.size()) ? labels.size() : xiabiao2;
                for (int i2 = xiabiao1; i2 < xiabiao2; i2++) {
                    LinearLayout labelview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) holder).flowlayout, false);
                    TextView tv_label = (TextView) labelview.findViewById(R.id.tv_label);
                    tv_label.setText(labels.get(i2));
                    fllabel.addView(labelview);
                }
                ((Holder) holder).lllabels.addView(fllabel);
            }
            ((Holder) holder).llimgjian.setTag("0");
            ((Holder) holder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
            ((Holder) holder).llimgjian.setOnClickListener(new View.OnClickListener() {
                // The tag on llimgjian holds the state, "0" collapsed and "1" expanded; each bind
                // resets it to "0", so expansion is not kept across rebinding or recycling.
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    // Collapsed to expanded: every row of four is rebuilt and the arrow switches
                    // to huodong_0.
                    if ("0".equals(tag)) {
                        ((Holder) holder).lllabels.removeAllViews();
                        int pagesize = labels.size() / 4;
                        int lastpagesize = labels.size() % 4;
                        // Same rounded-up row count as at bind time.
                        int thepagesize = lastpagesize != 0 ? pagesize + 1 : pagesize;
                        for (int i1 = 0; i1 < thepagesize; i1++) {
                            final LinearLayout fllabel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) holder).flowlayout, false);
                            int xiabiao1 = i1 * 4;
                            int xiabiao2 = xiabiao1 + 4;
                            for (int i2 = xiabiao1; i2 < xiabiao2; i2++) {
                                // Stops the last, partial row at the end of the list, e.g. with 6
                                // labels the second row holds indices 4 and 5 and the loop breaks
                                // at 6.
                                if (i2 == labels.size()) {
                                    break;
                                }
                                LinearLayout labelview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) holder).flowlayout, false);
                                TextView tv_label = (TextView) labelview.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(i2));
                                fllabel.addView(labelview);
                            }
                            ((Holder) holder).lllabels.addView(fllabel);
                        }
                        // The tag flips after the rows are rebuilt, so the next click takes the
                        // collapse branch.
                        v.setTag("1");
                        ((Holder) holder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                    } else {
                        ((Holder) holder).lllabels.removeAllViews();
                        // Expanded to collapsed: the same single-row rebuild as at bind time,
                        // bounded by i2 < labels.size() instead of a clamped end index.
                        for (int i1 = 0; i1 < 1; i1++) {
                            final LinearLayout fllabel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) holder).flowlayout, false);
                            int xiabiao1 = i1 * 4;
                            int xiabiao2 = xiabiao1 + 4;
                            for (int i2 = xiabiao1; i2 < xiabiao2 && i2 < labels.size(); i2++) {
                                LinearLayout labelview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) holder).flowlayout, false);
                                TextView tv_label = (TextView) labelview.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(i2));
                                fllabel.addView(labelview);
                            }
                            ((Holder) holder).lllabels.addView(fllabel);
                        }
                        // Restores the collapsed tag and arrow, matching the state set at bind
                        // time.
                        v.setTag("0");
                        ((Holder) holder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                    }
                }
            });

        }
    }

    /**
     * Unlike the label grid, this expand state lives in the bean's tag field, so it survives view
     * recycling as long as the same list object is kept.
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean bean, final int position) {
        Holder holder = (Holder) viewHolder;
        holder.activityCountLlay.setTag(position);
        setActivityDisplay(viewHolder, bean);
        // The count bar appears only with more than two activities, e.g. 5 shows "5" followed by
        // the activity string; with two or fewer, the collapsed view already shows them all.
        if (bean.getCxinfo().size() <= 2) {
            holder.activityCountLlay.setVisibility(View.GONE);
        } else {
            holder.activityCountLlay.setVisibility(View.VISIBLE);
            holder.activityCountTv.setText(bean.getCxinfo().size() + context.getString(R.string.activity));
        }
        // The click reads the bean through mDatas.get(position), so position must still be a valid
        // data index when the click happens.
        holder.activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display is rebuilt from the tag as it stands before the toggle below; the
                // flipped tag shows only on the following render.
                setActivityDisplay(viewHolder, mDatas.get(position));
                // getTag must not return null; any value other than "0" counts as expanded and is
                // reset to "0".
                if (mDatas.get(position).getTag().equals("0")) {
                    mDatas.get(position).setTag("1");
                } else {
                    mDatas.get(position).setTag("0");
                }
            }
        });
    }

    /**
     * Clears the activity container and refills it: tag "0" shows at most two ActivityView rows
     * with grey count text and the dropdown icon, and any other tag shows every row with the
     * header colour and the red arrow.
     */
    private void setActivityDisplay(RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean bean) {
        Holder holder = (Holder) viewHolder;
        holder.activityContentLlay.removeAllViews();
        // One params object is shared by every ActivityView added below, each matching the
        // container's width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (bean.getTag().equals("0")) {
            holder.activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            holder.activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            // With more than two activities only indices 0 and 1 are shown; with two or fewer,
            // collapsed and expanded show the same rows.
            if (bean.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i), myApp);
                    holder.activityContentLlay.addView(activityView, params);
                }
            } else {
                for (int i = 0; i < bean.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(bean.getCxinfo().get(i), myApp);
                    holder.activityContentLlay.addView(activityView, params);
                }
            }
        } else {
            holder.activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            holder.activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));
            for (int i = 0; i < bean.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(bean.getCxinfo().get(i), myApp);
                holder.activityContentLlay.addView(activityView, params);
            }
        }
    }

    /**
     * Subtracts the header slot from the layout position; for the header itself this would give
     * -1, which is why onBindViewHolder returns before calling it there.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition() - 1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still yields a count of 1 and shows the
        // header.
        return mDatas.size() + 1;
    }

    /**
     * Looks up row subviews by id once per created view; for a banner holder, ids missing from the
     * banner view leave fields null, and onBindViewHolder never reads them for position 0.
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
        private LinearLayout lllabels, llimgjian;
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


    /**
     * Callback for row taps; the position passed is the mDatas index, already shifted past the
     * header.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
