/*
 * Shows the user's own reviews from MyEvaluteBean list items in a RecyclerView, followed by one
 * footer slot. getItemCount reports one more than the list size, and getItemViewType marks that
 * last position TYPE_BOTTOM. onCreateViewHolder gives the footer the view from setBottomView, and
 * onBindViewHolder skips it. Normal rows show shop, logo, ratings, time, text, images and reply;
 * their clicks open the image viewer or shop page, or post a delete event on EventBus.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import bean.MyEvaluteBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.ImageActivity;
import com.bravivan.app.R;
import com.bravivan.app.ShopGoodListActivity;

import java.util.ArrayList;
import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;

import myview.GridViewForScrollView;

import org.greenrobot.eventbus.EventBus;

import util.DensityUtil;
import util.GlideRoundTransform;
import util.OrderEventMessage;

public class EvaluateRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyEvaluteBean.MsgBean.ListBean> mDatas;
    private OnItemClickListener mListener;
    /**
     * The two values only need to differ; TYPE_BOTTOM goes to the position equal to the list size.
     */
    public static final int TYPE_BOTTOM = 6;
    public static final int TYPE_NORMAL = 5;
    private View bottomView;
    private MyApp myApp;


    public EvaluateRecyclerViewAdapter(List<MyEvaluteBean.MsgBean.ListBean> mDatas, Context context, MyApp myApp) {
        this.mDatas = mDatas;
        this.context = context;
        this.myApp = myApp;

    }

    /**
     * Must be set before the footer is created; if it is still null, the footer slot is inflated
     * as an ordinary item row and left unbound.
     */
    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Example: with 3 reviews, positions 0 to 2 are TYPE_NORMAL and position 3 is TYPE_BOTTOM.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mDatas.size()) {
            return TYPE_BOTTOM;
        }
        return TYPE_NORMAL;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setDatas(List<MyEvaluteBean.MsgBean.ListBean> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (bottomView != null && viewType == TYPE_BOTTOM) {
            return new Holder(bottomView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myevaluate, parent, false);
            return new Holder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no bean behind it, so binding stops before mDatas.get would read past the
        // end.
        if (getItemViewType(position) == TYPE_BOTTOM) {
            return;
        }
        // No header precedes the data, so the layout position maps straight to a list index.
        int realPosition = getRealPosition(holder);
        if (mDatas.size() == 0) {
            return;
        }
        final MyEvaluteBean.MsgBean.ListBean bean = mDatas.get(realPosition);
        if (holder instanceof Holder) {


            // Content and reply views hide on an empty string; the type branch further down runs
            // later and can override the content visibility.
            if ("".equals(bean.getContent())){
                ((Holder) holder).tvcontent.setVisibility(View.GONE);
            }else {
                ((Holder) holder).tvcontent.setVisibility(View.VISIBLE);
            }

            if ("".equals(bean.getReplycontent())){
                ((Holder) holder).tvshopreplay.setVisibility(View.GONE);
            }else {
                ((Holder) holder).tvshopreplay.setVisibility(View.VISIBLE);
            }
            // getGoodsimglist must not be null; an empty list hides the grid. A new
            // PingImgsAdapter2 is built on each bind.
            if (bean.getGoodsimglist().size()==0){

                ((Holder) holder).gridviewimg.setVisibility(View.GONE);
            }else {
                ((Holder) holder).gridviewimg.setVisibility(View.VISIBLE);

            }
            PingImgsAdapter2 pingImgsAdapter2 = new PingImgsAdapter2(context, bean.getGoodsimglist());

            ((Holder) holder).gridviewimg.setAdapter(pingImgsAdapter2);
            ((Holder) holder).gridviewimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped grid cell, not the review row; every image URL
                    // of this review is collected so ImageActivity gets the full set plus the
                    // start index.
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < bean.getGoodsimglist().size(); i++) {

                        list.add(bean.getGoodsimglist().get(i).getImg());
                    }


                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("imgs", list);
                    context.startActivity(intent);

                }
            });

            // Type "1" shows the logo and content line. Type "2" hides both and shows " | " plus
            // the content in the buy-info line instead. Other types keep the visibilities set
            // above. Both ratings that follow go through Float.parseFloat, so shoppoint and
            // pspoint must be numeric strings such as "4.5".
            if ("1".equals(bean.getType())) {
                ((Holder) holder).imgshoplogo.setVisibility(View.VISIBLE);
                ((Holder) holder).tv_buy_info.setVisibility(View.INVISIBLE);
                ((Holder) holder).tvcontent.setVisibility(View.VISIBLE);
                ((Holder) holder).tv_pingfeninfo1.setText(context.getString(R.string.business));
            } else if ("2".equals(bean.getType())) {
                ((Holder) holder).imgshoplogo.setVisibility(View.GONE);
                ((Holder) holder).tv_buy_info.setVisibility(View.VISIBLE);
                ((Holder) holder).tv_buy_info.setText(" | "+bean.getContent());
                ((Holder) holder).tvcontent.setVisibility(View.GONE);
                ((Holder) holder).tv_pingfeninfo1.setText(context.getString(R.string.overall));
            }


            ((Holder) holder).tvcontent.setText(bean.getContent());
            ((Holder) holder).tvtime.setText(bean.getAddtime());
            ((Holder) holder).tvshopname.setText(bean.getShopname());
            ((Holder) holder).tvshopreplay.setText(context.getString(R.string.shop_replay) + bean.getReplycontent());
            ((Holder) holder).RatingBarshop.setRating(Float.parseFloat(bean.getShoppoint()));
            ((Holder) holder).RatingBarps.setRating(Float.parseFloat(bean.getPspoint()));

            // The logo is center-cropped, rounded by GlideRoundTransform, faded in and sized to
            // 35dp square converted to pixels by DensityUtil.dp; defauitshop stands in while
            // loading and on error.
            Glide.with(context).load(bean.getShoplogo()).placeholder(R.drawable.defauitshop).error(R.drawable.defauitshop).
                    transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})
                    .crossFade().override(DensityUtil.dp(context, 35), DensityUtil.dp(context, 35)).into(((Holder) holder).imgshoplogo);

            ((Holder) holder).lldelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is removed here: the adapter only posts an OrderEventMessage with a
                    // fixed label and this review's id, and the list changes only when new data
                    // arrives through setDatas.
                    EventBus.getDefault().post(new OrderEventMessage("删除评价", bean.getId()));



                }
            });

            ((Holder) holder).ll_headtop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("shopId", bean.getShopid());
                    intent.putExtra("openType", bean.getOpentype());
                    intent.putExtra("shopType",bean.getShoptype());

                    // goodlistmodule "0" selects "single" and any other value selects "even"; it
                    // and getShoptype must not be null, since equals is called on them.
                    if (bean.getGoodlistmodule().equals("0")) {
                        intent.putExtra("type", "single");
                    } else {
                        intent.putExtra("type", "even");
                    }

                    // Shop type "3" opens LifeChannelShopActivity with the extra shopid and
                    // shopname keys; every other type opens ShopGoodListActivity with only the
                    // common extras.
                    if (bean.getShoptype().equals("3")) {
                        intent.putExtra("shopid", bean.getShopid());
                        intent.putExtra("shopname", bean.getShopname());
                        intent.setClass(context, LifeChannelShopActivity.class);
                    } else {
                        intent.setClass(context, ShopGoodListActivity.class);
                    }

                    context.startActivity(intent);


                }
            });
        }
    }

    /**
     * Returns the layout position, which can differ from the adapter position while changes are
     * still being laid out.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer slot, so an empty list still yields one item.
        return mDatas.size() + 1;
    }

    /**
     * For the footer view, ids it lacks leave those fields null; this holds only because the
     * footer is never bound.
     */
    class Holder extends RecyclerView.ViewHolder {
        private LinearLayout ll_headtop, llimages, lldelete;
        private ImageView imgshoplogo;
        private TextView tvshopname, tvtime, tvcontent, tvshopreplay,tv_pingfeninfo1,tv_buy_info;
        private GridViewForScrollView gridviewimg;
        private RatingBar RatingBarshop, RatingBarps;

        public Holder(View itemView) {
            super(itemView);


            tv_pingfeninfo1 = (TextView) itemView.findViewById(R.id.tv_pingfeninfo1);
            tv_buy_info = (TextView) itemView.findViewById(R.id.tv_buy_info);
            ll_headtop = (LinearLayout) itemView.findViewById(R.id.ll_headtop);
            imgshoplogo = (ImageView) itemView.findViewById(R.id.img_shoplogo);
            tvshopname = (TextView) itemView.findViewById(R.id.tv_shopname);
            RatingBarshop = (RatingBar) itemView.findViewById(R.id.RatingBarshop);
            RatingBarps = (RatingBar) itemView.findViewById(R.id.RatingBarps);
            tvtime = (TextView) itemView.findViewById(R.id.tv_time);
            tvcontent = (TextView) itemView.findViewById(R.id.tv_content);
            llimages = (LinearLayout) itemView.findViewById(R.id.ll_images);
            tvshopreplay = (TextView) itemView.findViewById(R.id.tv_shop_replay);
            lldelete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            gridviewimg = (GridViewForScrollView) itemView.findViewById(R.id.gridview_img);
        }
    }
}
