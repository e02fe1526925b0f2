/*
 * Feeds a RecyclerView with a shop list framed by a header slot at adapter position 0 and a footer
 * slot at position size+1, so getItemCount is always two more than the data list and
 * getRealPosition subtracts one to reach a data index. Header and footer views are supplied from
 * outside through setBannerView and setBottomView, and nothing is bound into them; every other row
 * is a shop card filled in onBindViewHolder from one ShoplistBean. That bind first sets the
 * visibility of price, delivery and booking fields from the shop's opentype, then lets shoptype
 * "3" override some of them. It tints badges from the colorname and color given at construction
 * and builds a collapsible block of promotion labels. Each card also hosts a horizontal strip of
 * recommended goods backed by ChannelsonitemAdapter, whose item clicks open
 * GoodInformationActivity.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.GoodInformationActivity;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.HorizontalListView;
import myview.StarView;
import myview.XCFlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

public class ChannelRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shop rows shown between header and footer; getItemCount and getItemViewType read its size
     * directly, so it must not be null once the adapter is attached.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> mDatas;
    private Context context;
    /**
     * Optional; when null, onBindViewHolder attaches no row click handler.
     */
    private OnItemClickListener mListener;
    /**
     * Reused as the holder view for position 0 when set; if it is null, onCreateViewHolder
     * inflates the normal shop layout for that slot instead, and onBindViewHolder leaves it
     * untouched.
     */
    private View bannerView;//头部view
    private View bottomView;//底部view
    private MyApp myApp;
    private int width;
    private View specialView;
    /**
     * Theme key compared against "_green", "_yellow" and "_red" when picking badge backgrounds;
     * null selects the red pair, and any other value leaves whatever background the views already
     * have.
     */
    private String colorname;
    /**
     * Colour string handed to Color.parseColor for the ziti badge text on every bind, so it must
     * be in a form that method accepts, such as "#RRGGBB".
     */
    private String color;
    /**
     * View type codes; only their distinctness matters, since getItemViewType returns them and
     * onCreateViewHolder compares against them.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_NORMAL = 5;
    public static final int TYPE_BOTTOM = 6;
    int viewwidth=0;
    private View classificationView;
    private View preferredView;
    private View advertView;

    public ChannelRecyclerViewAdapter(List<ShopListBean.MsgBean.ShoplistBean> datas, Context context, MyApp myApp, int width, String colorname, String color) {
        this.mDatas = datas;
        this.context = context;
        this.myApp = myApp;
        this.width = width;
        this.colorname = colorname;
        this.color = color;
    }

    //1.定义一个点击事件监听接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //3.向外提供监听接口对象，实现监听
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mListener = itemClickListener;
    }
    public void setBannerView(View view){
        this.bannerView=view;
    }
    public void setBottomView(View view){
        this.bottomView=view;
    }

    /**
     * 刷新数据
     *
     * @param datas (listview类型的data)
     */
    public void setDatas(List<ShopListBean.MsgBean.ShoplistBean> datas) {
        // Replaces the list reference and redraws every row; the header and footer slots remain
        // because getItemCount adds two to the new size, so an empty list still yields positions 0
        // and 1.
        this.mDatas = datas;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // With 3 shops the positions are 0 header, 1 to 3 shops, and 4 footer, because 4 equals
        // size+1.
        if (position == 0) {
            return TYPE_BANNER;
        }else if (position==mDatas.size()+1) {//最后一个item设置为FooterView
            return TYPE_BOTTOM;
        } else {
            return TYPE_NORMAL;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These null checks let the adapter run without a header or footer: such positions still
        // get a shop-layout holder, and onBindViewHolder returns before touching it.
        if (bannerView!=null&&viewType==TYPE_BANNER){
            return new Holder(bannerView);
        }
        if(bottomView!=null&&viewType==TYPE_BOTTOM){
            return new Holder(bottomView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lifechannel_item_shop_list, parent, false);
        return new Holder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Header and footer rows return early because they have no backing entry; without these
        // checks getRealPosition would give -1 or size and mDatas.get would throw.
        if (getItemViewType(position)==TYPE_BANNER){
        return;
    }
    if (getItemViewType(position)==TYPE_BOTTOM){
        return;
    }

        // Adapter position 1 maps to mDatas index 0.
        final int pos = getRealPosition(holder);//此时Position已经不是原来数据集的Position索引，需要减、加
        final ShopListBean.MsgBean.ShoplistBean data = mDatas.get(pos);

        if (holder instanceof Holder) {
            // Loads the shop image through MyApp.ImgUrl, center-cropped, rounded and resized to a
            // 60dp square, showing the defaultshop drawable while loading and on failure.
            Glide.with(context)
                    .load(MyApp.ImgUrl(data.getShopimg()))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .crossFade()
                    .override(DensityUtil.dp(context, 60.0F), DensityUtil.dp(context, 60.0F)) //图片裁剪
                    .into(((Holder) holder).shopImv);
            // The adapter position, header included, is stored on the row view, not the data
            // index.
            holder.itemView.setTag(position);
            ((Holder) holder).shopNameTv.setText(data.getShopname());
            ((Holder) holder).startPriceTv.setText(myApp.getMoneysign() + data.getLimitcost());

            ((Holder) holder).ratingBar.setClick(false);
            // A non-null point must be numeric text, because Float.parseFloat throws
            // NumberFormatException otherwise.
            if (data.getPoint()!=null){
                ((Holder) holder).ratingBar.setCurrentChoose(Float.parseFloat(data.getPoint()));
            }
            ((Holder) holder).sellCountTv.setText(context.getString(R.string.sale) + data.getMonthcount() + context.getString(R.string.single));
            ((Holder) holder).sellCountTv.setVisibility(View.VISIBLE);
            ((Holder) holder).distributionTimeTv.setVisibility(View.VISIBLE);
            // An empty pscost shows the free-delivery label and hides the amount; otherwise the
            // fee label is shown with the money sign followed by pscost. getPscost must not return
            // null here.
            if (data.getPscost().equals("")) {
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);
                ((Holder) holder).distributionTv.setText(context.getString(R.string.free_distribution_fee));
            } else {
                ((Holder) holder).distributionPriceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTv.setText(context.getString(R.string.distribution_fee));
                ((Holder) holder).distributionPriceTv.setText(myApp.getMoneysign() + data.getPscost());
            }
            // distanceTv is written only when juli is non-null.
            if (data.getJuli()!=null){
                ((Holder) holder).distanceTv.setText(data.getJuli());
            }
            ((Holder) holder).distributionTimeTv.setText(data.getArrivetime().equals("") ? "" : data.getArrivetime() + context.getString(R.string.min_send));

            // The separator line appears only when both the distance and the arrival time are
            // non-empty.
            if (data.getJuli() == null || data.getJuli().equals("") || data.getArrivetime().equals("")) {
                ((Holder) holder).line.setVisibility(View.GONE);
            } else {
                ((Holder) holder).line.setVisibility(View.VISIBLE);
            }

            // The open state picks which block is visible: "0", "1" and "4" show shopOpenTv with a
            // closed or sleeping text and hide booking plus every price and delivery field; "3"
            // shows booking text instead; "2" restores the price and delivery fields, showing the
            // fee amount only when pscost is non-empty. Any other value leaves these visibilities
            // as an earlier bind of this holder set them.
            String opentype = data.getOpentype();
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

            } else if (opentype.equals("3")) {
                ((Holder) holder).bookingTv.setVisibility(View.VISIBLE);
                ((Holder) holder).tv_startsend_info.setVisibility(View.GONE);
                ((Holder) holder).startPriceTv.setVisibility(View.GONE);
                ((Holder) holder).line2.setVisibility(View.GONE);
                ((Holder) holder).distributionTv.setVisibility(View.GONE);
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);

                // Booking text is the yuding string, the start time and the start_ps string
                // joined, or blank when starttime is empty.
                if (!data.getStarttime().equals("")) {
                    ((Holder) holder).bookingTv.setText(context.getString(R.string.yuding) + data.getStarttime() + context.getString(R.string.start_ps));
                } else {
                    ((Holder) holder).bookingTv.setText("");
                }
                ((Holder) holder).shopOpenTv.setVisibility(View.GONE);

            } else if (opentype.equals("2")) {
                ((Holder) holder).bookingTv.setVisibility(View.GONE);
                ((Holder) holder).tv_startsend_info.setVisibility(View.VISIBLE);
                ((Holder) holder).startPriceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).line2.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionPriceTv.setVisibility(data.getPscost().equals("") ? View.GONE : View.VISIBLE);
                ((Holder) holder).shopOpenTv.setVisibility(View.GONE);

                ((Holder) holder).distanceTv.setVisibility(View.VISIBLE);
                ((Holder) holder).distributionTimeTv.setVisibility(View.VISIBLE);

            }

            // The ziti badge simply follows is_show_ztimg.
            if (data.getIs_show_ztimg()==true){
                ((Holder) holder).ziti.setVisibility(View.VISIBLE);
            }else {
                ((Holder) holder).ziti.setVisibility(View.GONE);
            }
            // This runs after the opentype branch, so for shoptype "3" its GONE settings win over
            // what the open state set. In that case tv_startsend_info and distributionTv are
            // reused for the shop type name and the per-person cost; other shops show the
            // start-price label there.
            ((Holder) holder).tv_startsend_info.setText(context.getString(R.string.take_off));
            // Otherwise the style badge shows the store_ps string when sendtype is "1" and the
            // web_ps string for anything else, including null, since the literal is the receiver
            // of equals.
            if ("3".equals(data.getShoptype())) {
                ((Holder) holder).distributionTimeTv.setVisibility(View.GONE);
                ((Holder) holder).sellCountTv.setVisibility(View.GONE);
                ((Holder) holder).line.setVisibility(View.GONE);
                ((Holder) holder).tv_startsend_info.setText(data.getShoptypename());
                ((Holder) holder).distributionTv.setText(data.getAveragecost() + "元/人");
                ((Holder)holder).distributionStypeImv.setText(context.getString(R.string.shop_consumption));
                ((Holder) holder).startPriceTv.setVisibility(View.GONE);
                ((Holder) holder).distributionPriceTv.setVisibility(View.GONE);

            } else if ("1".equals(data.getSendtype())) {
                ((Holder) holder).distributionStypeImv.setText(context.getString(R.string.store_ps));
            } else {
                ((Holder) holder).distributionStypeImv.setText(context.getString(R.string.web_ps));
            }

            // Backgrounds for ziti and distributionStypeImv are set as matched pairs per theme.
            if (this.colorname!=null){
                if (this.colorname.equals("_green")){
                    ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12_green);
                    ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111);
                }
                else if (this.colorname.equals("_yellow"))
                {
                    ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12_yellow);
                    ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_orange);
                }else if (this.colorname.equals("_red"))
                {
                    ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12);
                    ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
                }
            }else {
                ((Holder) holder).ziti.setBackgroundResource(R.drawable.line12);
                ((Holder) holder).distributionStypeImv.setBackgroundResource(R.drawable.line0111_red);
            }
            ((Holder) holder).ziti.setTextColor(Color.parseColor(this.color));

// Item点击跳转
            if (mListener != null) {
                // Reports pos, the data index rather than the adapter position, so the listener
                // can index the list directly.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }

            ((Holder) holder).lllabels.removeAllViews();
            // Labels come from cxinfox, which must not be null; count is the number of four-label
            // rows rounded up, so 9 labels give 9/4 = 2 plus 1 for the remainder, making 3 rows
            // and showing the arrow, while four or fewer labels fit one row and hide it.
            final List<String> labels = data.getCxinfox();
            int count = labels.size() / 4;
            count = labels.size() % 4 != 0 ? count + 1 : count;
            if (count > 1) {
                ((Holder) holder).imgjiantou.setVisibility(View.VISIBLE);
            } else {
                ((Holder) holder).imgjiantou.setVisibility(View.GONE);
            }
            // Collapsed state: one row holding at most the first four labels, where j >= 4 caps
            // the row and j == labels.size() ends it early for shorter lists.
            for (int i =0 ; i < 1; i++) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) holder).flowlayout, false);
                for (int j = i * 4; j < i * 4 + 4; j ++) { // 判断j是否越界了，如果是就退出循环
                    if (j == labels.size() || j >= 4) {
                        break;
                    } // 通过布局填充器获取到我们要使用的布局的布局控件对象
                    View v = LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) holder).flowlayout,false);
                    ((TextView)v.findViewById(R.id.tv_label)).setText(labels.get(j));
                    linearLayout.addView(v);
                }
                ((Holder) holder).lllabels.addView(linearLayout);

            }
            ((Holder) holder).llimgjian.setTag("0");
            ((Holder) holder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);
            ((Holder) holder).llimgjian.setOnClickListener(new View.OnClickListener() {
                // The expand state lives in llimgjian's tag, reset to "0" on every bind so a
                // recycled holder starts collapsed; "0" means a click expands, "1" means a click
                // collapses. The handler works on the labels list captured at bind time.
                @Override
                public void onClick(View v) {
                    if ("0".equals((String) v.getTag())) {
                        ((Holder) holder).lllabels.removeAllViews();
                        int count = labels.size() / 4;
                        count = labels.size() % 4 != 0 ? count + 1 : count;
                        // Expanded state: all count rows of four labels, the last one partial, so
                        // 9 labels give rows of 4, 4 and 1.
                        for (int i = 0; i < count; i++) {
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) holder).flowlayout, false);
                            for (int j = i * 4; j < i * 4 + 4; j++) { // 判断j是否越界了，如果是就退出循环
                                // Only the end of the list ends a row here, without the collapsed
                                // builder's cap of four.
                                if (j == labels.size()) {
                                    break;
                                } // 通过布局填充器获取到我们要使用的布局的布局控件对象
                                View tab = LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) holder).flowlayout, false);
                                ((TextView) tab.findViewById(R.id.tv_label)).setText(labels.get(j));
                                linearLayout.addView(tab);
                            }
                            ((Holder) holder).lllabels.addView(linearLayout);
                        }
                        // The tag flip follows the rebuild so the next click takes the other
                        // branch.
                        v.setTag("1");

                        ((Holder) holder).imgjiantou.setBackgroundResource(R.drawable.huodong_0);

                    } else {
                        ((Holder) holder).lllabels.removeAllViews();
                        // Rebuilds the same single row of up to four labels as the initial bind.
                        for (int i =0; i < 1; i++) {
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_fa, ((Holder) holder).flowlayout, false);
                            for (int j = i * 4; j < i * 4 + 4; j ++) { // 判断j是否越界了，如果是就退出循环
                                if (j == labels.size() || j >= 4) {
                                    break;
                                } // 通过布局填充器获取到我们要使用的布局的布局控件对象
                                View tab = LayoutInflater.from(context).inflate(R.layout.item_label_tab, ((Holder) holder).flowlayout,false);
                                ((TextView)tab.findViewById(R.id.tv_label)).setText(labels.get(j));
                                linearLayout.addView(tab);
                            }
                            ((Holder) holder).lllabels.addView(linearLayout);
                        }
                        v.setTag("0");

                        ((Holder) holder).imgjiantou.setBackgroundResource(R.drawable.huodong_1);

                    }
                }
            });
            // Recommended goods get a fresh ChannelsonitemAdapter on each bind, and an empty list
            // hides the strip; getRecomgoodslist must not return null.
            if (data.getRecomgoodslist().size()==0){
                ((Holder) holder).horlistview.setVisibility(View.GONE);
            }else {
                ((Holder) holder).horlistview.setVisibility(View.VISIBLE);
                ChannelsonitemAdapter adapter=new ChannelsonitemAdapter(context,data.getRecomgoodslist(),myApp);
                ((Holder) holder).horlistview.setAdapter(adapter);
            }
            ((Holder) holder).horlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens GoodInformationActivity for the tapped good, passing its shopid as
                    // shopId and its id as goodId, both read from the bean captured at bind time.
                    Intent i=new Intent(context, GoodInformationActivity.class);
                    i.putExtra("shopId",data.getRecomgoodslist().get(position).getShopid());
                    i.putExtra("goodId",data.getRecomgoodslist().get(position).getId());
                    context.startActivity(i);
                }
            });
        }

    }


    /**
     * Shows the promotion count button only when there are more than two cxinfo entries; its click
     * redraws the block from the entry's stored tag and then flips that tag between "0" and "1",
     * using the position argument as an mDatas index.
     */
    private void setActivityData(RecyclerView.ViewHolder holder, ShopListBean.MsgBean.ShoplistBean data, int position) {
        ((Holder) holder).activityCountLlay.setTag(position);

        setActivityDisplay(holder, data);
        if (data.getCxinfo().size() <= 2) {
            ((Holder) holder).activityCountLlay.setVisibility(View.GONE);
        } else {
            ((Holder) holder).activityCountLlay.setVisibility(View.VISIBLE);
            ((Holder) holder).activityCountTv.setText(data.getCxinfo().size() + context.getString(R.string.activity));
        }
        ((Holder) holder).activityCountLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActivityDisplay(holder, mDatas.get(position));

                if (mDatas.get(position).getTag().equals("0")) {
                    mDatas.get(position).setTag("1");
                } else {
                    mDatas.get(position).setTag("0");
                }
            }
        });
    }

    /**
     * Tag "0" draws at most two ActivityView rows, the first two when there are more, while any
     * other tag draws all of them with the alternate colour and arrow; five entries give two rows
     * versus five. getTag must not return null.
     */
    private void setActivityDisplay(RecyclerView.ViewHolder holder, ShopListBean.MsgBean.ShoplistBean data) {
        ((Holder) holder).activityContentLlay.removeAllViews();

        // Every promotion row shares these match-parent params.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (data.getTag().equals("0")) {
            ((Holder) holder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.a999));
            ((Holder) holder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.listbuttondropdown));
            if (data.getCxinfo().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(data.getCxinfo().get(i), myApp);
                    ((Holder) holder).activityContentLlay.addView(activityView, linearParams);

                }
            } else {
                for (int i = 0; i < data.getCxinfo().size(); i++) {
                    ActivityView activityView = new ActivityView(context);
                    activityView.setFormat(data.getCxinfo().get(i), myApp);
                    ((Holder) holder).activityContentLlay.addView(activityView, linearParams);
                }
            }
        } else {
            ((Holder) holder).activityCountTv.setTextColor(ContextCompat.getColor(context, R.color.hearbackground));
            ((Holder) holder).activityOpenImv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.reddown2));

            for (int i = 0; i < data.getCxinfo().size(); i++) {
                ActivityView activityView = new ActivityView(context);
                activityView.setFormat(data.getCxinfo().get(i), myApp);
                ((Holder) holder).activityContentLlay.addView(activityView, linearParams);
            }
        }
    }

    /**
     * 当使用Header时返回的position与数据索引并不匹配，需要自己减去或者索引加去
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Subtracts the header slot, so layout position 1 becomes index 0.
        return holder.getLayoutPosition() - 1;
    }

    @Override
    public int getItemCount() {
        // Two extra slots: the header at 0 and the footer at size+1.
        return (mDatas.size()+2);
    }


    /**
     * Looks up every field of the shop card once; in header or footer views most lookups find
     * nothing and stay null, but onBindViewHolder returns before using those rows.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView shopImv;
        private TextView outTv;
        private TextView shopNameTv;
        private TextView startPriceTv;
        private TextView sellCountTv;
        private TextView distributionPriceTv;
        private TextView distributionTv;
        private TextView distanceTv;
        private TextView distributionTimeTv;
        private TextView shopOpenTv;
        private TextView distributionStypeImv;
        private TextView bookingTv;
        private LinearLayout activityContentLlay;
        private LinearLayout activityCountLlay;
        private TextView activityCountTv;
        private ImageView activityOpenImv;
        private View line;
        private View line2;
        private StarView ratingBar;
        private TextView ziti;
        private XCFlowLayout flowlayout;
        private LinearLayout lllabels;
        private ImageView imgjiantou;
        private LinearLayout llimgjian;
        private HorizontalListView horlistview;
        private TextView tv_startsend_info;

        public Holder(View holderView) {
            super(holderView);
            shopImv = (ImageView) holderView.findViewById(R.id.imv_shop);
            outTv = (TextView) holderView.findViewById(R.id.tv_out);
            shopNameTv = (TextView) holderView.findViewById(R.id.tv_shop_name);
            startPriceTv = (TextView) holderView.findViewById(R.id.tv_start_price);
            ratingBar = (StarView) holderView.findViewById(R.id.ratingBar);
            sellCountTv = (TextView) holderView.findViewById(R.id.tv_sell_count);
            distributionPriceTv = (TextView) holderView.findViewById(R.id.tv_distribution_price);
            distributionTv = (TextView) holderView.findViewById(R.id.tv_distribution);
            distanceTv = (TextView) holderView.findViewById(R.id.tv_distance);
            line = holderView.findViewById(R.id.line);
            line2= holderView.findViewById(R.id.line2);
            distributionTimeTv = (TextView) holderView.findViewById(R.id.tv_distribution_time);
            shopOpenTv = (TextView) holderView.findViewById(R.id.tv_shop_open);
            bookingTv = (TextView) holderView.findViewById(R.id.tv_booking);
            distributionStypeImv = (TextView) holderView.findViewById(R.id.imv_distribution_style);

            activityContentLlay = (LinearLayout) holderView.findViewById(R.id.llay_activity_content);
            activityCountLlay = (LinearLayout) holderView.findViewById(R.id.llay_activity_count);
            activityCountTv = (TextView) holderView.findViewById(R.id.tv_activity_count);
            activityOpenImv = (ImageView) holderView.findViewById(R.id.imv_activity_open);
            ziti = (TextView) holderView.findViewById(R.id.ziti);

            flowlayout = (XCFlowLayout) holderView.findViewById(R.id.flowlayout);
            lllabels = (LinearLayout) holderView.findViewById(R.id.ll_labels);
            imgjiantou = (ImageView) holderView.findViewById(R.id.imgjiantou);
            llimgjian = (LinearLayout) holderView.findViewById(R.id.ll_imgjian);
            horlistview=(HorizontalListView) holderView.findViewById(R.id.hor_listview);
            tv_startsend_info= (TextView) holderView.findViewById(R.id.tv_startsend_info);

        }
    }
}
