/*
 * Drives a RecyclerView whose first five rows are header views handed in by the caller (banner,
 * classification, special, advert, preferred), followed by one row per shop in mDatas and a single
 * bottom row. getItemViewType maps a position to a row type. onCreateViewHolder wraps the matching
 * header view, or inflates the shop-row layout when that header view is not set. onBindViewHolder
 * fills shop rows only, and turns the row back into a list index by subtracting the five header
 * rows. Each shop row shows its image, rating, fees, opening state and theme-coloured badges, plus
 * a collapsible grid of promotion labels.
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

import com.bumptech.glide.DrawableRequestBuilder;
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

public class MainRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shop rows in display order; list index i appears at adapter position i + 5 because of the
     * five header rows.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    /**
     * Gets the list index, not the adapter position, of a tapped shop row; while it is null, bound
     * rows get no click handler.
     */
    private OnItemClickListener mListener;
    /**
     * Header and footer views handed in by the caller; each one is wrapped as-is in a Holder for
     * exactly its own row type.
     */
    private View bannerView, classificationView, advertView, specialView, preferredView, bottomView;

    /**
     * Positions 0 to 4 map one-to-one to the five header types, and TYPE_BOTTOM marks the last
     * row; the values only need to differ from each other and from TYPE_NORMAL.
     */
    public static final int TYPE_BANNER = 0, TYPE_CLASSIFICATION = 1, TYPE_SPECIAL = 2, TYPE_ADVERT = 3, TYPE_PREFERRED = 4, TYPE_BOTTOM = 6;
    public static final int TYPE_NORMAL = 5;
    private MyApp myApp;
    /**
     * Theme key compared against "_green", "_yellow" and "_red" to pick badge backgrounds; null
     * selects the red set.
     */
    private String colorname;
    /**
     * Colour string for the pickup badge text, passed to Color.parseColor on every shop bind.
     */
    private String color;

    /**
     * Only stores the list and theme values; a null list would fail later in getItemViewType and
     * getItemCount.
     */
    public MainRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, String colorname, String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;
        this.colorname = colorname;
        this.color = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    public void setClassificationView(View classificationView) {
        this.classificationView = classificationView;
    }

    public void setAdvertView(View advertView) {
        this.advertView = advertView;
    }

    public void setSpecialView(View specialView) {
        this.specialView = specialView;
    }

    public void setPreferredView(View preferredView) {
        this.preferredView = preferredView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Replaces the whole list and redraws every row, headers included, since notifyDataSetChanged
     * carries no range.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The fixed header slots are checked first, so with an empty list, position 5 falls
        // through to the size + 5 test and becomes the bottom row. With 3 shops, positions 5 to 7
        // are TYPE_NORMAL and position 8 is TYPE_BOTTOM.
        if (position == 0) {
            return TYPE_BANNER;
        } else if (position == 1) {
            return TYPE_CLASSIFICATION;
        } else if (position == 2) {
            return TYPE_SPECIAL;
        } else if (position == 3) {
            return TYPE_ADVERT;
        } else if (position == 4) {
            return TYPE_PREFERRED;
        } else if (position == mDatas.size() + 5) {
            return TYPE_BOTTOM;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header view is used only if it has been set; if advertView is still null, TYPE_ADVERT
        // falls through and gets a freshly inflated shop-row layout, which onBindViewHolder then
        // leaves unfilled.
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new Holder(bannerView);
        } else if (classificationView != null && viewType == TYPE_CLASSIFICATION) {
            return new Holder(classificationView);
        } else if (specialView != null && viewType == TYPE_SPECIAL) {
            return new Holder(specialView);
        } else if (advertView != null && viewType == TYPE_ADVERT) {
            return new Holder(advertView);
        } else if (preferredView != null && viewType == TYPE_PREFERRED) {
            return new Holder(preferredView);
        } else if (bottomView != null && viewType == TYPE_BOTTOM) {
            return new Holder(bottomView);
        }
        // Inflated against the parent so its layout params apply, but not attached, since
        // RecyclerView attaches it itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        return new Holder(root);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Header and bottom rows carry their own content and are never bound here.
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        }
        if (getItemViewType(position) == TYPE_CLASSIFICATION) {
            return;
        }
        if (getItemViewType(position) == TYPE_SPECIAL) {
            return;
        }
        if (getItemViewType(position) == TYPE_ADVERT) {
            return;
        }
        if (getItemViewType(position) == TYPE_PREFERRED) {
            return;
        }
        if (getItemViewType(position) == TYPE_BOTTOM) {
            return;
        }
        // Index into mDatas taken from the holder's layout position minus the five headers, so
        // layout position 7 gives shop 2; the click listener below captures it.
        final int pos = getRealPosition(viewHolder);
        ShopListBean.MsgBean.ShoplistBean shopBean = mDatas.get(pos);
        if (viewHolder instanceof Holder) {
            // The thumbnail is centre-cropped, rounded, and decoded at 60dp square, with
            // defaultshop shown while loading and on failure.
            DrawableRequestBuilder<String> thumbnailRequest = Glide
                    .with(context).load(MyApp.ImgUrl(shopBean.getShopimg())).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .crossFade()
                    .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60));
            final Holder holder = (Holder) viewHolder;
            thumbnailRequest.into(holder.shopImv);
            // Visibilities are set in both branches here and below because holders are recycled
            // and would otherwise keep the previous shop's state.
            if ("1".equals(shopBean.getIsforyou())) {
                //优选
                holder.tvyouxuan.setVisibility(View.VISIBLE);
            } else {
                holder.tvyouxuan.setVisibility(View.GONE);
            }

            holder.itemView.setTag(position);
            holder.shopNameTv.setText(shopBean.getShopname());
            holder.startPriceTv.setText(myApp.getMoneysign() + shopBean.getLimitcost() + "");
            holder.ratingBar.setClick(false);
            // The point string is parsed for the star display; a non-numeric value makes
            // Float.parseFloat throw NumberFormatException.
            if (shopBean.getPoint() != null) {
                float Shoppoint;
                Shoppoint = Float.parseFloat(shopBean.getPoint());
                holder.ratingBar.setCurrentChoose(Shoppoint);
            }
            holder.sellCountTv.setText((context.getString(R.string.sale) + shopBean.getMonthcount() + context.getString(R.string.single)));
            // An empty delivery cost means free delivery: the price view is hidden and the label
            // text switches. getPscost must not return null here, or the equals call throws.
            if (shopBean.getPscost().equals("")) {
                holder.distributionPriceTv.setVisibility(View.GONE);
                holder.distributionTv.setText(context.getString(R.string.free_distribution_fee));
            } else {
                holder.distributionPriceTv.setVisibility(View.VISIBLE);
                holder.distributionTv.setText(context.getString(R.string.distribution_fee));
                holder.distributionPriceTv.setText(myApp.getMoneysign() + shopBean.getPscost());
            }
            if (shopBean.getJuli() != null) {
                holder.distanceTv.setText(shopBean.getJuli());
            }
            // The arrival text is blank when arrivetime is empty; otherwise it is arrivetime
            // followed by the min_send suffix.
            holder.distributionTimeTv.setText(shopBean.getArrivetime().equals("") ? "" : shopBean.getArrivetime() + context.getString(R.string.min_send));
            // The separator between distance and time shows only when both values are present.
            if (shopBean.getJuli() != null && !shopBean.getJuli().equals("") && !shopBean.getArrivetime().equals("")) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }

            //opentype  营业0关闭 1休息 3预定 2接单中 4休眠
            String opentype = shopBean.getOpentype();
            // Runs after the delivery-cost block and overrides its visibilities. Closed, resting
            // and sleeping shops all hide the start-price and delivery views and differ only in
            // the status text. An opentype other than "0" to "4" changes none of these views.
            if (opentype.equals("0") || opentype.equals("1") || opentype.equals("4")) {
                if (opentype.equals("0") || opentype.equals("1")) {
                    //已关闭
                    holder.shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                }
                if (opentype.equals("4")) {
                    //休眠中
                    holder.shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
                }

                holder.shopOpenTv.setVisibility(View.VISIBLE);
                holder.bookingTv.setVisibility(View.GONE);
                //起送...
                holder.tv_startsend_info.setVisibility(View.GONE);
                holder.startPriceTv.setVisibility(View.GONE);
                holder.line2.setVisibility(View.GONE);
                holder.distributionTv.setVisibility(View.GONE);
                holder.distributionPriceTv.setVisibility(View.GONE);
            } else if (opentype.equals("3")) {
                //预定中
                holder.bookingTv.setVisibility(View.VISIBLE);
                holder.tv_startsend_info.setVisibility(View.GONE);
                holder.startPriceTv.setVisibility(View.GONE);
                holder.line2.setVisibility(View.GONE);
                holder.distributionTv.setVisibility(View.GONE);
                holder.distributionPriceTv.setVisibility(View.GONE);
                // An empty starttime clears bookingTv.
                if (!shopBean.getStarttime().equals("")) {
                    // The booking line is the yuding text, then starttime, then the start_ps text.
                    String receipt = context.getString(R.string.yuding) + shopBean.getStarttime() + context.getString(R.string.start_ps);
                    holder.bookingTv.setText(receipt);
                } else {
                    holder.bookingTv.setText("");
                }
                holder.shopOpenTv.setVisibility(View.GONE);
            } else if (opentype.equals("2")) {
                //接单中
                holder.bookingTv.setVisibility(View.GONE);
                // Taking orders restores every view the other states may have hidden on a recycled
                // holder, and keeps the delivery price hidden only when the cost is empty.
                holder.tv_startsend_info.setVisibility(View.VISIBLE);
                holder.startPriceTv.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
                holder.distributionTv.setVisibility(View.VISIBLE);
                holder.distributionPriceTv.setVisibility(shopBean.getPscost().equals("") ? View.GONE : View.VISIBLE);
                holder.shopOpenTv.setVisibility(View.GONE);
                holder.distanceTv.setVisibility(View.VISIBLE);
                holder.distributionTimeTv.setVisibility(View.VISIBLE);
            }

            if (shopBean.getIs_show_ztimg()) {
                holder.ziti.setVisibility(View.VISIBLE);
            } else {
                holder.ziti.setVisibility(View.GONE);
            }

            // Runs after the opentype block, so for shoptype 3 it hides the delivery views again
            // whatever the open state. It reuses tv_startsend_info and distributionTv for the shop
            // type name and the average cost per person.
            if ("3".equals(shopBean.getShoptype())) {
                //shoptype 为 3 时按到店消费展示
                holder.distributionTimeTv.setVisibility(View.GONE);
                holder.sellCountTv.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.startPriceTv.setVisibility(View.GONE);
                holder.distributionPriceTv.setVisibility(View.GONE);

                holder.tv_startsend_info.setText(shopBean.getShoptypename());
                holder.distributionTv.setText(shopBean.getAveragecost() + "元/人");
                holder.distributionStypeImv.setText(context.getString(R.string.shop_consumption));
            } else {
                // Restores only sellCountTv and distributionTimeTv from the views the shoptype 3
                // branch hides; line, startPriceTv and distributionPriceTv keep the state set by
                // the blocks above.
                holder.sellCountTv.setVisibility(View.VISIBLE);
                holder.distributionTimeTv.setVisibility(View.VISIBLE);
                holder.tv_startsend_info.setText(context.getString(R.string.take_off));
                if ("1".equals(shopBean.getSendtype())) {
                    //店内配送
                    holder.distributionStypeImv.setText(context.getString(R.string.store_ps));
                } else {
                    //平台跑腿
                    holder.distributionStypeImv.setText(context.getString(R.string.web_ps));
                }
            }
            // A non-null value other than the three known keys leaves both badge backgrounds as
            // they were.
            if (colorname != null) {
                if (colorname.equals("_green")) {
                    holder.ziti.setBackgroundResource(R.drawable.line12_green);
                    holder.distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                } else if (colorname.equals("_yellow")) {
                    holder.ziti.setBackgroundResource(R.drawable.line12_yellow);
                    holder.distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                } else if (colorname.equals("_red")) {
                    holder.ziti.setBackgroundResource(R.drawable.line12);
                    holder.distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                }
            } else {
                holder.ziti.setBackgroundResource(R.drawable.line12);
                holder.distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
            }
            // Color.parseColor throws IllegalArgumentException if color is not a colour string it
            // understands.
            holder.ziti.setTextColor(Color.parseColor(color));
            // The listener reports pos, the data index, not the adapter position.
            if (mListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }

            // Label rows are rebuilt from scratch on every bind, so rows left by a recycled holder
            // must be removed first.
            holder.lllabels.removeAllViews();
            final List<String> labels = shopBean.getCxinfox();
            if (labels.size() == 0) {
                holder.lllllablefa.setVisibility(View.GONE);
            } else {
                holder.lllllablefa.setVisibility(View.VISIBLE);
            }
            // The row count is the label count divided by four, rounded up: 6 labels give 1 + 1 =
            // 2 rows, and 4 labels give 1 row. The expand arrow shows only when there is more than
            // one row.
            int vcount = labels.size() / 4;
            if (labels.size() % 4 != 0) {
                vcount = vcount + 1;
            }
            if (vcount > 1) {
                holder.imgjiantou.setVisibility(View.VISIBLE);
            } else {
                holder.imgjiantou.setVisibility(View.GONE);
            }
            // collapsed state: only the first row of up to four labels
            for (int j = 0; j < 1; j++) {
                // Rows are inflated with flowlayout as the parent for layout params, but added to
                // lllabels.
                LinearLayout fa = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, holder.flowlayout, false);
                int start2 = j * 4;
                int num2;
                // The single collapsed row holds min(4, size) labels, so with 6 labels it shows
                // indices 0 to 3.
                if (labels.size() >= 4) {
                    num2 = 4;
                } else {
                    num2 = labels.size();
                }
                for (int i = start2; i < num2; i++) {
                    LinearLayout m = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, holder.flowlayout, false);
                    TextView tv = (TextView) m.findViewById(R.id.tv_label);
                    tv.setText(labels.get(i));
                    fa.addView(m);
                }
                holder.lllabels.addView(fa);
            }

            // The toggle's tag holds the expanded state, "0" collapsed and "1" expanded, and is
            // reset on each bind, so a recycled row always starts collapsed.
            holder.llimgjian.setTag("0");
            holder.imgjiantou.setBackgroundResource(R.drawable.huodong_1);
            holder.llimgjian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener captures labels and holder from this bind, so it redraws the
                    // labels of the shop bound when it was set.
                    String status = (String) v.getTag();
                    if ("0".equals(status)) {
                        holder.lllabels.removeAllViews();
                        int vcount = labels.size() / 4;
                        if (labels.size() % 4 != 0) {
                            vcount = vcount + 1;
                        }
                        // Row j covers indices 4j to 4j + 3 and stops at the end of the list: with
                        // 6 labels, row 0 shows 0 to 3, row 1 shows 4 and 5, and the loop breaks
                        // when i reaches 6.
                        for (int j = 0; j < vcount; j++) {
                            LinearLayout fa = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                            int start2 = j * 4;
                            int end2 = 3 + j * 4;
                            for (int i = start2; i < end2 + 1; i++) {
                                if (i == labels.size()) {
                                    break;
                                }
                                LinearLayout m = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv = (TextView) m.findViewById(R.id.tv_label);
                                tv.setText(labels.get(i));
                                fa.addView(m);
                            }
                            ((Holder) viewHolder).lllabels.addView(fa);
                        }
                        // Marks the row expanded and swaps the arrow image.
                        v.setTag("1");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                    } else {
                        // Collapsing rebuilds only row 0, the same first four labels the initial
                        // bind shows.
                        holder.lllabels.removeAllViews();
                        for (int j = 0; j < 1; j++) {
                            LinearLayout fa = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                            int start2 = j * 4;
                            int end2 = 3 + j * 4;
                            for (int i = start2; i < end2 + 1; i++) {
                                if (i == labels.size()) {
                                    break;
                                }
                                LinearLayout m = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv = (TextView) m.findViewById(R.id.tv_label);
                                tv.setText(labels.get(i));
                                fa.addView(m);
                            }
                            ((Holder) viewHolder).lllabels.addView(fa);
                        }
                        v.setTag("0");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                    }

                }
            });
        }
    }

    /**
     * Fills the activity block of a shop row and tags the count button with the row position; the
     * button appears only when there are more than two activities.
     */
    private void setActivityData(final RecyclerView.ViewHolder viewHolder, ShopListBean.MsgBean.ShoplistBean shopBean, final int position) {
        final Holder holder = (Holder) viewHolder;
        holder.activityCountLlay.setTag(position);
        setActivityDisplay(viewHolder, shopBean);

        // Up to two activities are always drawn in full, so the count button is needed only beyond
        // two.
        if (shopBean.getCxinfo().size() <= 2) {
            holder.activityCountLlay.setVisibility(View.GONE);
        } else {
            holder.activityCountLlay.setVisibility(View.VISIBLE);
            holder.activityCountTv.setText((shopBean.getCxinfo().size() + context.getString(R.string.activity)));
        }
        holder.activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expansion state lives in the data bean's tag rather than on the view, so it
                // follows the shop across recycled holders; the view is redrawn from the current
                // tag, then the tag flips between "0" and "1".
                setActivityDisplay(viewHolder, mDatas.get(position));
                if (mDatas.get(position).getTag().equals("0")) {
                    mDatas.get(position).setTag("1");
                } else {
                    mDatas.get(position).setTag("0");
                }
            }
        });
    }

    /**
     * Clears and rebuilds the activity views from the bean's tag. A tag of "0" shows up to two
     * activities with grey count text and the dropdown icon; any other value shows every activity
     * in the highlight colour. The tag must not be null.
     */
    private void setActivityDisplay(RecyclerView.ViewHolder holder, ShopListBean.MsgBean.ShoplistBean shopBean) {
        Holder holder1 = (Holder) holder;
        holder1.activityContentLlay.removeAllViews();
        // Each ActivityView is added with MATCH_PARENT in both directions.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (shopBean.getTag().equals("0")) {
            holder1.activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            holder1.activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            // With tag "0", 5 activities show indices 0 and 1, while 2 activities show both.
            if (shopBean.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(shopBean.getCxinfo().get(i), myApp);
                    holder1.activityContentLlay.addView(activityView, parms);
                }
            } else {
                for (int i = 0; i < shopBean.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(shopBean.getCxinfo().get(i), myApp);
                    holder1.activityContentLlay.addView(activityView, parms);
                }
            }
        } else {
            holder1.activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            holder1.activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));

            for (int i = 0; i < shopBean.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(shopBean.getCxinfo().get(i), myApp);
                holder1.activityContentLlay.addView(activityView, parms);
            }
        }
    }

    /**
     * Maps a holder back to an mDatas index by removing the five header rows; the result is only
     * meaningful for shop rows, since a header position gives a negative value.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition() - 5;
    }

    @Override
    public int getItemCount() {
        // Five header rows plus one bottom row around the shops, so an empty list still has 6
        // rows.
        return mDatas.size() + 6;
    }

    /**
     * Holds the shop-row subviews. It also wraps header and bottom views, where ids missing from
     * those layouts leave fields null; those positions are never bound.
     */
    class Holder extends RecyclerView.ViewHolder {

        private ImageView shopImv;
        private TextView shopNameTv;
        private TextView startPriceTv;
        private StarView ratingBar;
        private TextView sellCountTv;
        private TextView distributionPriceTv;
        private TextView distributionTv;
        private TextView distanceTv;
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
        private TextView tvyouxuan, tv_startsend_info;//优选
        private View line;
        private View line2;
        private LinearLayout lllabels;
        private LinearLayout lllllablefa;
        private ImageView imgjiantou;
        private LinearLayout llimgjian;
        private TextView outTv;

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
            lllllablefa = (LinearLayout) itemView.findViewById(R.id.ll_lllable_fa);
            imgjiantou = (ImageView) itemView.findViewById(R.id.imgjiantou);
            llimgjian = (LinearLayout) itemView.findViewById(R.id.ll_imgjian);
            tvyouxuan = (TextView) itemView.findViewById(R.id.tv_youxuan);
            tv_startsend_info = (TextView) itemView.findViewById(R.id.tv_startsend_info);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
