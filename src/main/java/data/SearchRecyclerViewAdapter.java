/*
 * Binds a list of shop records into RecyclerView rows, plus one extra row after the last shop. The
 * constructor takes the list, the app object that supplies the money sign, a pixel width and two
 * color settings; setDatas swaps the list and refreshes every row. For each shop row,
 * onBindViewHolder fills a Holder from the bean: the image, name, rating, fee and time texts,
 * visibility rules keyed on the open and shop type codes, a promotion-label grid that can be
 * expanded and collapsed, and a horizontal strip of recommended goods. A row click goes to the
 * registered OnItemClickListener, and a goods click opens GoodInformationActivity. When a full
 * goods strip is released after being dragged far enough to the left, the shop page opens.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.GoodInformationActivity;
import com.bravivan.app.R;
import com.bravivan.app.ShopGoodListActivity;

import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;

import myview.HorizontalListView;
import myview.StarView;
import myview.XCFlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; only their equality matters, not their numeric order.
     */
    public final static int TYPE_BANNER = 0;
    public final static int TYPE_NORMAL = 5;

    /**
     * Type of the single extra position at index mDatas.size(), after the last shop.
     */
    public final static int TYPE_BOTTOM = 6;

    /**
     * Must be non-null before the RecyclerView asks for counts, because getItemCount and
     * getItemViewType call size() on it. It is replaced only through the constructor or setDatas.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    private MyApp myApp;


    /**
     * Pixel width compared against a screen x coordinate in the goods-strip touch handler; the
     * caller passes it in and nothing here measures it.
     */
    private int width;


    /**
     * Optional row-click callback; it is read only while a row binds, so it must be registered
     * before rows are bound to take effect.
     */
    private OnItemClickListener mListener;

    private View bannerView;
    private View classificationView;
    private View preferredView;
    private View specialView;
    private View advertView;
    private View bottomView;
    /**
     * colorname picks the background drawable pair for the ziti and distributionStypeImv views;
     * color is passed to Color.parseColor on every bind, so it must be a string that method
     * accepts, such as "#RRGGBB", or binding throws IllegalArgumentException.
     */
    private String colorname;
    private String color;

    /**
     * Stores its arguments only; no view work happens until the RecyclerView binds rows.
     */
    public SearchRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> mDatas, Context context, MyApp myApp, int width,String colorname,String color) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;

        this.width = width;

        this.colorname = colorname;
        this.color = color;

    }

    /**
     * Receives the holder's layout position captured at bind time, which is also the index into
     * the shop list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

    }

    /**
     * Replaces any earlier listener; rows already bound keep the handler they were given until
     * they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    /**
     * When set, this view is used as-is for the trailing position; when it is null, the trailing
     * position gets an inflated shop layout that onBindViewHolder leaves unfilled.
     */
    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Swaps in the new list and redraws every row, including the trailing one, because
     * getItemCount derives from the list size.
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        if (position == mDatas.size()) {
            return TYPE_BOTTOM;
        }
        return TYPE_NORMAL;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (bannerView != null && viewType == TYPE_BANNER) {
            return new Holder(bannerView);
        }

        if (bottomView != null && viewType == TYPE_BOTTOM) {
            return new Holder(bottomView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_BANNER) {
            return;
        }
        if (getItemViewType(position) == TYPE_BOTTOM) {
            return;
        }

        // The layout position is used both as the list index and as the value passed to the
        // row-click listener, so the two always agree for this bind.
        final int pos = getRealPosition(viewHolder);
        final ShopListBean.MsgBean.ShoplistBean bean = mDatas.get(pos);
        if (viewHolder instanceof Holder) {
            final Holder holder = (Holder) viewHolder;
            // The shop image URL passes through MyApp.ImgUrl before loading, is center-cropped
            // then rounded, and is sized to 60dp square; the default shop drawable covers both
            // loading and failure.
            Glide.with(context)
                    .load(MyApp.ImgUrl(bean.getShopimg()))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .crossFade()
                    .override(DensityUtil.dp(context, 60), DensityUtil.dp(context, 60))
                    .into(((Holder) viewHolder).shopImv);
            ((Holder) viewHolder).itemView.setTag(position);
            ((Holder) viewHolder).shopNameTv.setText(bean.getShopname());


            ((Holder) viewHolder).startPriceTv.setText(myApp.getMoneysign() + bean.getLimitcost());
            ((Holder) viewHolder).ratingBar.setClick(false);
            // A null point leaves the star view as it was last set; a non-null value must be a
            // numeric string, or Float.parseFloat throws NumberFormatException.
            if (bean.getPoint() != null) {
                ((Holder) viewHolder).ratingBar.setCurrentChoose(Float.parseFloat(bean.getPoint()));
            }
            ((Holder) viewHolder).sellCountTv.setText(context.getString(R.string.sale) + bean.getMonthcount() + context.getString(R.string.single));
            // An empty pscost shows the free-fee text and hides the price view; any other value
            // shows the fee label with the money sign prefixed. getPscost must not return null
            // here.
            if (bean.getPscost().equals("")) {
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
              String   distributionText = context.getString(R.string.free_distribution_fee);
                ((Holder) viewHolder).distributionTv.setText(distributionText);
            } else {
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.VISIBLE);
                String   distributionText = context.getString(R.string.distribution_fee);
                ((Holder) viewHolder).distributionTv.setText(distributionText);
                ((Holder) viewHolder).distributionPriceTv.setText(myApp.getMoneysign() + bean.getPscost());
            }
            // A null distance leaves the previous text in place, because a recycled view is not
            // cleared on that path.
            if (bean.getJuli() != null) {
                ((Holder) viewHolder).distanceTv.setText(bean.getJuli());

            }
            ((Holder) viewHolder).distributionTimeTv.setText(bean.getArrivetime().equals("") ? "" : bean.getArrivetime() + "" + context.getString(R.string.min_send));


            // The separator shows only when both juli and arrivetime are non-empty, for example
            // "1.2km" and "30"; if either is empty the separator is hidden.
            if (bean.getJuli() != null && !bean.getJuli().equals("") && !bean.getArrivetime().equals("")) {
                ((Holder) viewHolder).line.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).line.setVisibility(View.GONE);
            }


            // opentype must be non-null. Codes "0", "1" and "4" show the shop-open text and hide
            // the price, fee, booking and start-send views. Code "3" shows only the booking text.
            // Code "2" restores the price and fee views. Any other code leaves these views as the
            // previous bind set them.
            String opentype = bean.getOpentype();
            if (opentype.equals("0") || opentype.equals("1") || opentype.equals("4")) {
                if (opentype.equals("0") || opentype.equals("1")){
                    ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.already_close_no_yu));
                }

                // Runs after the "0"/"1" check inside the same outer branch, so each of the three
                // codes sets exactly one text.
                if (opentype.equals("4")){
                    ((Holder) viewHolder).shopOpenTv.setText(context.getString(R.string.sleeping_no_yu));
                }

                ((Holder) viewHolder).shopOpenTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).line2.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);

            } else if (opentype.equals("3")) {
                ((Holder) viewHolder).bookingTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).line2.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);
                // An empty start time clears the booking text; only a non-empty one builds the
                // message.
                if (!bean.getStarttime().equals("")) {
                    ((Holder) viewHolder).bookingTv.setText(context.getString(R.string.yuding) + bean.getStarttime() + context.getString(R.string.start_ps));
                } else {
                    ((Holder) viewHolder).bookingTv.setText("");
                }
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
            } else if (opentype.equals("2")) {
                ((Holder) viewHolder).bookingTv.setVisibility(View.GONE);
                ((Holder) viewHolder).tv_startsend_info.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).line2.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).distributionTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(bean.getPscost().equals("") ? View.GONE : View.VISIBLE);
                ((Holder) viewHolder).shopOpenTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distanceTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).distributionTimeTv.setVisibility(View.VISIBLE);
            }


            // Shows the ziti view only when the bean's flag is true; it is hidden in every other
            // case, so recycled rows do not keep a stale state.
            if (bean.getIs_show_ztimg()){
                ((Holder) viewHolder).ziti.setVisibility(View.VISIBLE);
            }else{
                ((Holder) viewHolder).ziti.setVisibility(View.GONE);
            }


            // Runs after the opentype block, so for shoptype "3" its hiding of the price,
            // fee-price, time, sales and separator views wins over what that block showed.
            // distributionTv is then reused to show the averagecost followed by "元/人".
            if ("3".equals(bean.getShoptype())) {
                ((Holder) viewHolder).distributionTimeTv.setVisibility(View.GONE);
                ((Holder) viewHolder).sellCountTv.setVisibility(View.GONE);
                ((Holder) viewHolder).line.setVisibility(View.GONE);
                ((Holder) viewHolder).startPriceTv.setVisibility(View.GONE);
                ((Holder) viewHolder).distributionPriceTv.setVisibility(View.GONE);

                ((Holder) viewHolder).tv_startsend_info.setText(bean.getShoptypename());
                ((Holder) viewHolder).distributionTv.setText(bean.getAveragecost()+"元/人");
                ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.shop_consumption));


            }else {
                ((Holder) viewHolder).sellCountTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).distributionTimeTv.setVisibility(View.VISIBLE);
                ((Holder) viewHolder).tv_startsend_info.setText(context.getString(R.string.take_off));
                // Outside shoptype "3", a sendtype of "1" selects the store_ps label and any other
                // value, including null, selects web_ps.
                if ("1".equals(bean.getSendtype())) {

                    ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.store_ps));
                } else {
                    ((Holder) viewHolder).distributionStypeImv.setText(context.getString(R.string.web_ps));
                }
            }
            // A null colorname falls back to the red pair. An unmatched non-null value changes
            // neither background, so those views keep whatever drawables they already had.
            if (colorname != null) {
                if (colorname.equals("_green")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_green);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                } else if (colorname.equals("_yellow")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12_yellow);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                } else if (colorname.equals("_red")) {
                    ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                    ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                }
            } else {
                ((Holder) viewHolder).ziti.setBackgroundResource(R.drawable.line12);
                ((Holder) viewHolder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
            }


            ((Holder) viewHolder).ziti.setTextColor(Color.parseColor(color));

            // The click handler captures the pos computed for this bind; if no listener is
            // registered, any handler left from an earlier bind of this view stays attached.
            if (mListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });

            }

            ((Holder) viewHolder).lllabels.removeAllViews();
            // The label grid is built in rows of four inside lllabels. num is the number of rows,
            // rounded up; for example, 10 labels give zhangshu 2 with remainder 2, so num is 3.
            // getCxinfox must not return null.
            LinearLayout layout2 = null;
            final List<String> labels = bean.getCxinfox();
            int zhangshu = labels.size() / 4;
// 如果不能整除，则表示有余数，所以长度+1
            int num = labels.size() % 4 != 0 ? zhangshu + 1 : zhangshu;

            // The expand arrow shows only when there is more than one row of labels; with exactly
            // 4 labels num is 1 and it stays hidden.
            if (num > 1) {
                ((Holder) viewHolder).imgjiantou.setVisibility(View.VISIBLE);
            } else {
                ((Holder) viewHolder).imgjiantou.setVisibility(View.GONE);
            }


            // The collapsed state builds just the first row. m only takes the value 0, so a is 0
            // and b caps the loop at the first four labels.
            for (int m = 0; m < 1; m++) {
                layout2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                int jishu = 4;
                int a = m * jishu;
                int b = 0;
                // b is 4 when at least four labels exist and the label count otherwise. For
                // example, 3 labels give b = 3, which keeps labels.get in range.
                if (labels.size() >= jishu) {
                    b = (m * jishu) + jishu;
                } else {
                    b = labels.size();
                }

                // for中判断，预防角标越界。

                for (int i = a; i < b; i++) {

                    View viewchild = LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                    TextView tv_label = (TextView) viewchild.findViewById(R.id.tv_label);

                    tv_label.setText(labels.get(i));

                    layout2.addView(viewchild);
                }
                ((Holder) viewHolder).lllabels.addView(layout2);
            }


            ((Holder) viewHolder).llimgjian.setTag("0");
            ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
            ((Holder) viewHolder).llimgjian.setOnClickListener(new View.OnClickListener() {
                // The tag on llimgjian records the grid state: "0" means collapsed and "1" means
                // expanded. It is reset to "0" on each bind, so a recycled row always starts
                // collapsed.
                @Override
                public void onClick(View v) {
                    String tagf = (String) v.getTag();
                    // Expanding clears the grid and rebuilds all num rows. This handler captured
                    // labels, so it uses the list of the shop this row was bound to.
                    if ("0".equals(tagf)) {
                        LinearLayout layout3 = null;
                        holder.lllabels.removeAllViews();

                        int zhangshu = labels.size() / 4;
// 如果不能整除，则表示有余数，所以长度+1
                        int num = labels.size() % 4 != 0 ? zhangshu + 1 : zhangshu;


                        // Each row m covers indexes m*4 to m*4+3. The break stops the last,
                        // partial row at the list end. With 10 labels, the rows hold 4, 4 and 2
                        // items; the third stops when i reaches 10.
                        for (int m = 0; m < num; m++) {
                            layout3 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);
                            int jishu = 4;
                            for (int i = m * jishu; i < (m * jishu) + jishu; i++) {
                                if (i == labels.size()) {
                                    break;
                                }

                                View viewchild = LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv_label = (TextView) viewchild.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(i));

                                layout3.addView(viewchild);
                            }
                            ((Holder) viewHolder).lllabels.addView(layout3);
                        }
                        // The tag and arrow drawable flip together, so the next tap takes the
                        // collapse branch.
                        v.setTag("1");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);
                    } else {
                        // Collapsing rebuilds only the first row, using the same break-at-end
                        // check as the expanded loop; this gives the same result as the bind-time
                        // build.
                        holder.lllabels.removeAllViews();

                        LinearLayout layout3 = null;

                        for (int m = 0; m < 1; m++) {
                            layout3 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) viewHolder).flowlayout, false);

                            int jishu = 4;
                            for (int i = m * jishu; i < (m * jishu) + jishu; i++) {
                                if (i == labels.size()) {
                                    break;
                                }

                                View viewchild = LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) viewHolder).flowlayout, false);
                                TextView tv_label = (TextView) viewchild.findViewById(R.id.tv_label);
                                tv_label.setText(labels.get(i));
                                layout3.addView(viewchild);

                            }

                            ((Holder) viewHolder).lllabels.addView(layout3);

                        }

                        // The tag returns to "0" and the arrow drawable is restored, matching the
                        // state that binding sets up.
                        v.setTag("0");
                        ((Holder) viewHolder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
                    }

                }
            });

            ((Holder) viewHolder).horscrollview.setVisibility(View.VISIBLE);

            ((Holder) viewHolder).llgoods.removeAllViews();
            // With more than six recommended goods, only the first six are shown, followed by one
            // item_right_intoshop view, making exactly seven children in llgoods. That count is
            // what the touch handler below tests for. getRecomgoodslist must not return null.
            if (bean.getRecomgoodslist().size() > 6) {
                for (int i = 0; i < 6; i++) {
                    View inflate = View.inflate(context, R.layout.item_search_son_item, null);
                    ImageView img_food = (ImageView) inflate.findViewById(R.id.img_food);
                    TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
                    TextView tv_mon_sign = (TextView) inflate.findViewById(R.id.tv_mon_sign);
                    TextView tv_cost = (TextView) inflate.findViewById(R.id.tv_cost);
                    TextView tv_xiaoliang = (TextView) inflate.findViewById(R.id.tv_xiaoliang);
                    // The goods view stores its index i so that the click handler can look up the
                    // good from the tag when tapped.
                    inflate.setTag(i);
                    // Goods images are loaded from getImg as given, without the MyApp.ImgUrl step
                    // used for the shop image, and no size override is set.
                    Glide.with(context)
                            .load(bean.getRecomgoodslist().get(i).getImg())
                            .placeholder(R.drawable.defaultshop)
                            .error(R.drawable.defaultshop)
                            .transform(new CenterCrop(context), new GlideRoundTransform(context))
                            .crossFade()
                            .into(img_food);


                    tv_name.setText(bean.getRecomgoodslist().get(i).getName());
                    tv_mon_sign.setText(myApp.getMoneysign());
                    tv_cost.setText(bean.getRecomgoodslist().get(i).getCost());
                    tv_xiaoliang.setText(context.getString(R.string.sold) + bean.getRecomgoodslist().get(i).getSellcount());
                    ((Holder) viewHolder).llgoods.addView(inflate);
                    // Passes the good's shopid and id to GoodInformationActivity, reading them
                    // from the list entry at the tapped view's tag index.
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(context, GoodInformationActivity.class);
                            in.putExtra("shopId", bean.getRecomgoodslist().get((Integer) v.getTag()).getShopid());
                            in.putExtra("goodId", bean.getRecomgoodslist().get((Integer) v.getTag()).getId());
                            context.startActivity(in);
                        }
                    });
                }


                //最后一个view
                View inflate = View.inflate(context, R.layout.item_right_intoshop, null);
                ((Holder) viewHolder).llgoods.addView(inflate);

            } else {
                // With six or fewer goods, every good is shown and no trailing view is added, so
                // llgoods holds at most six children and the touch handler never opens the shop.
                for (int i = 0; i < bean.getRecomgoodslist().size(); i++) {
                    View inflate = View.inflate(context, R.layout.item_search_son_item, null);
                    ImageView img_food = (ImageView) inflate.findViewById(R.id.img_food);
                    TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
                    TextView tv_mon_sign = (TextView) inflate.findViewById(R.id.tv_mon_sign);
                    TextView tv_cost = (TextView) inflate.findViewById(R.id.tv_cost);
                    TextView tv_xiaoliang = (TextView) inflate.findViewById(R.id.tv_xiaoliang);
                    inflate.setTag(i);
                    Glide.with(context)
                            .load(bean.getRecomgoodslist().get(i).getImg())
                            .placeholder(R.drawable.defaultshop)
                            .error(R.drawable.defaultshop)
                            .transform(new CenterCrop(context), new GlideRoundTransform(context))
                            .crossFade()
                            .into(img_food);
                    tv_name.setText(bean.getRecomgoodslist().get(i).getName());

                    tv_mon_sign.setText(myApp.getMoneysign());
                    tv_cost.setText(bean.getRecomgoodslist().get(i).getCost());
                    tv_xiaoliang.setText(context.getString(R.string.sold) + bean.getRecomgoodslist().get(i).getSellcount());
                    ((Holder) viewHolder).llgoods.addView(inflate);
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(context, GoodInformationActivity.class);
                            in.putExtra("shopId", bean.getRecomgoodslist().get((Integer) v.getTag()).getShopid());
                            in.putExtra("goodId", bean.getRecomgoodslist().get((Integer) v.getTag()).getId());
                            context.startActivity(in);
                        }
                    });
                }
            }

            // An empty goods list hides the whole strip; otherwise the visibility set just above
            // stays in place.
            if (bean.getRecomgoodslist().size() == 0) {
                ((Holder) viewHolder).horscrollview.setVisibility(View.GONE);
            } else {
                ((Holder) viewHolder).horscrollview.setVisibility(View.VISIBLE);
            }

            ((Holder) viewHolder).horscrollview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            break;
                        case MotionEvent.ACTION_UP:
                            int childCount = holder.llgoods.getChildCount();
                            // A count of seven occurs only in the more-than-six branch, so child 6
                            // is the trailing item_right_intoshop view.
                            if (childCount == 7){
                                //获取LinearLayout中最后一个view
                                View child = holder.llgoods.getChildAt(6);
                                //获取该view在屏幕中的坐标（x，y）
                                int[] locations = new int[2];
                                // locations[0] is the trailing view's left edge in screen pixels.
                                // The RectF built from it is not read by the code that follows.
                                child.getLocationOnScreen(locations);
                                RectF rectF = new RectF(locations[0], locations[1], locations[0] + child.getWidth(), locations[1] + child.getHeight());
                                //如果最后一个view的左边距离屏幕右边超过30dp，则进入店铺
                                Log.e("upupupupupupupupupup", width + "     "+ locations[0]+ "    "+ locations[1]+"        ppppppppppppppppppp");
                                // The shop opens when the trailing view's left edge has moved left
                                // of width minus 30dp. For example, with width 1080 and dip2px
                                // returning 90, the limit is 990, so a left edge at 900 opens the
                                // shop and one at 1000 does not.
                                if (locations[0] < (width - DensityUtil.dip2px(context, 30))) {


                                    Intent i = new Intent();
                                    i.putExtra("shopId",bean.getShopid());
                                    i.putExtra("openType",bean.getOpentype());
                                    i.putExtra("shopType", bean.getShoptype());
                                    i.putExtra("shopLogo",bean.getShopimg());
                                    // goodlistmodule "0" sends type "single"; any other non-null
                                    // value sends "even". A null value would throw here.
                                    if (bean.getGoodlistmodule().equals("0")) {
                                        i.putExtra("type","single");
                                    } else {
                                        i.putExtra("type","even");
                                    }
                                    // Shop type "3" goes to LifeChannelShopActivity and also
                                    // receives lowercase shopid and shopname extras. Every other
                                    // type goes to ShopGoodListActivity with only the common
                                    // extras.
                                    if (bean.getShoptype().equals("3")) {
                                        i.putExtra("shopid",bean.getShopid());
                                        i.putExtra("shopname",bean.getShopname());
                                        i.setClass(context, LifeChannelShopActivity.class);
                                    } else {
                                        i.setClass(context, ShopGoodListActivity.class);
                                    }
                                    context.startActivity(i);
                                }
                            }
                            break;
                    }
                    return false;
                }
            });








        }

    }

    /**
     * Returns the holder's layout position as is; onBindViewHolder uses it directly as the list
     * index, with no offset for any header.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return position;
    }


    @Override
    public int getItemCount() {
        // One more than the list size, to make room for the trailing TYPE_BOTTOM position; an
        // empty list still yields a count of 1.
        return mDatas.size() + 1;
    }

    /**
     * Holds the views of one item_shop_list row, looked up once so rebinding does not search the
     * tree again. When built around an extra view without these ids, the fields would be null, but
     * such holders are never filled.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv; //商家图片
        private TextView outTv; //商家关闭字样
        private TextView shopNameTv; //商家名字
        private TextView startPriceTv; //起送价格
        private StarView ratingBar; // 商家评分
        private TextView sellCountTv; //月销售量
        private TextView distributionPriceTv; //配送费
        private TextView distributionTv; //配送字样
        private TextView distanceTv; //物理距离
        private View line; //分割线
        private View line2;
        private TextView distributionTimeTv; //配送时间
        private TextView shopOpenTv; //商家营业状态
        private TextView bookingTv; //预订提示

        private TextView distributionStypeImv; //配送方式
        private LinearLayout activityContentLlay; //内容活动
        private LinearLayout activityCountLlay; //数量活动
        private TextView activityCountTv; //数量活动数量
        private ImageView activityOpenImv; //查看更多打开
        private TextView ziti;
        private XCFlowLayout flowlayout;

        private LinearLayout lllabels;
        private ImageView imgjiantou;
        private LinearLayout llimgjian;

        private HorizontalListView horlistview;
        private HorizontalScrollView horscrollview;
        private LinearLayout llgoods;

        private TextView tv_startsend_info;//起送和配送

        /**
         * Each findViewById result is cast to the type the binding code expects, so the layout ids
         * must point to views of those types, or construction throws ClassCastException.
         */
        public Holder(View view) {
            super(view);
            shopImv = (ImageView) view.findViewById(R.id.imv_shop);
            outTv = (TextView) view.findViewById(R.id.tv_out);
            shopNameTv = (TextView) view.findViewById(R.id.tv_shop_name);
            startPriceTv = (TextView) view.findViewById(R.id.tv_start_price);
            ratingBar = (StarView) view.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) view.findViewById(R.id.tv_sell_count);
            distributionPriceTv = (TextView) view.findViewById(R.id.tv_distribution_price);
            distributionTv = (TextView) view.findViewById(R.id.tv_distribution);
            distanceTv = (TextView) view.findViewById(R.id.tv_distance);
            line = view.findViewById(R.id.line);
            line2 = view.findViewById(R.id.line2);
            distributionTimeTv = (TextView) view.findViewById(R.id.tv_distribution_time);
            shopOpenTv = (TextView) view.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) view.findViewById(R.id.tv_booking);

            distributionStypeImv = (TextView) view.findViewById(R.id.imv_distribution_style);
            activityContentLlay = (LinearLayout) view.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) view.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) view.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) view.findViewById(R.id.imv_activity_open);
            ziti = (TextView) view.findViewById(R.id.ziti);
            flowlayout = (XCFlowLayout) view.findViewById(R.id.flowlayout);
            lllabels = (LinearLayout) view.findViewById(R.id.ll_labels);
            imgjiantou = (ImageView) view.findViewById(R.id.imgjiantou);
            llimgjian = (LinearLayout) view.findViewById(R.id.ll_imgjian);

            horlistview = (HorizontalListView) view.findViewById(R.id.hor_listview);
            horscrollview = (HorizontalScrollView) view.findViewById(R.id.hor_scrollview);
            llgoods = (LinearLayout) view.findViewById(R.id.ll_goods);

            tv_startsend_info = (TextView) view.findViewById(R.id.tv_startsend_info);
        }
    }


}
