/*
 * Shows search-result goods as RecyclerView rows with name, image, price, promotion label and cart
 * controls, and opens a variant-choice popup for goods that have product variants. Goods without
 * variants are added and removed straight from the row; counts are written through DBUtil and
 * CartChangeDataBase. For goods with variants, the popup turns the chosen attribute values into
 * one product entry, and that entry's stock and cart count decide which buttons show. The last
 * clicked row sets shared fields (sortBean, position, count, formatCount, attr1, attr2 and the
 * popup views), and the popup methods read them, so initFormatPopup must finish before any popup
 * button is handled. After each cart change a CART message goes to
 * ShopSearchGoodsActivity.cartHandler.
 */
package data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bravivan.app.R;
import com.bravivan.app.ShopSearchGoodsActivity;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tools.FlowLayout;

import util.DensityUtil;

public class ShopSearchGgoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Backing list for the rows. getItemCount calls size() on it, so it must be non-null whenever
     * the RecyclerView asks for items.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> mDatas;
    private Context mContext;
    /**
     * Formats prices with exactly two decimals and at least one integer digit, e.g. 5 becomes
     * "5.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private OnItemClickListener mListener;
    /**
     * Pixel width of the expanded cart controls. Any value below 1 makes setCartLlay recompute it
     * from the screen width.
     */
    private int showwidth=0;
    /**
     * Cart count of the currently selected variant, read from DBUtil.queryFormatCount or returned
     * by CartChangeDataBase.delFormatCart.
     */
    private int formatCount=0;
    /**
     * Inflated from popu_format in every Holder constructor, so it holds the layout from the most
     * recently created holder; initPopupView wraps it in a new PopupWindow.
     */
    private View popupView;
    /**
     * Set by initPopupView and set back to null by clsoePopWindows; popup code expects it to be
     * non-null while the popup is shown.
     */
    private PopupWindow mPopupWindow;
    private ImageView backPopupImv;
    private TextView namePopupTv;
    private TextView pricePopupTv;
    private TextView costPricePopupTv;
    private TextView titleOneTv;
    private FlowLayout oneFlay;
    private TextView titleTwoTv;
    private FlowLayout twoFlay;
    private TextView addCartPopupTv;
    private ImageView delPopupImv;
    private TextView countPopupTv;
    private ImageView addPopupImv;
    /**
     * Goods item of the row last clicked (add, remove or choose format); every popup and
     * cart-writing method reads it.
     */
    private SpecialBean.MsgBean.GoodsinfoBean sortBean;
    private TextView lowStocksCartPopupTv;
    /**
     * Shared value whose meaning depends on the caller: the goods' cart count in the row add
     * handler, the count left after removal in the row remove handler, and the selected variant's
     * stock in queryCount and addFormatCart.
     */
    private int count=0;
    /**
     * Cart count for the whole goods across all its variants; addFormatCart compares it with the
     * promotion limit.
     */
    private int goodCount=0;
    /**
     * Index into sortBean.getProduct() of the selected variant; this is separate from the adapter
     * position passed to onBindViewHolder. initPopupData resets it to 0 and queryCount moves it to
     * the matching variant.
     */
    private int position=0;
    /**
     * Selected value names of the first and second attribute groups. attr2 is empty when the goods
     * have only one group, which makes queryCount match on attr1 alone.
     */
    private String attr1="";
    private String attr2="";
    /**
     * Set by querySearch and set to empty in the constructor; the binding code in this adapter
     * does not read it.
     */
    private String quyerString;
    /**
     * The listener is read at bind time, so rows bound before this call get no item click handler
     * until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener=listener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * A null argument is ignored and the previous list stays; otherwise the given list reference
     * itself becomes the backing list.
     */
    public void setDatas(List<SpecialBean.MsgBean.GoodsinfoBean> datas) {
        if (datas != null){
            this.mDatas =  datas;
            notifyDataSetChanged();
        }
    }
    /**
     * Stores the query and rebinds only when a list is present; with null mDatas the query is
     * dropped.
     */
    public void querySearch(String queryString) {
        if (mDatas != null){
            this.quyerString = queryString;
            notifyDataSetChanged();
        }
    }

    /**
     * The list may be null here, unlike in setDatas, but getItemCount needs a non-null list before
     * layout. quyerString starts empty rather than null.
     */
    public ShopSearchGgoodsAdapter(List<SpecialBean.MsgBean.GoodsinfoBean> data, Context context){
        this.mDatas=data;
        this.mContext=context;
        quyerString="";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_even_classify_detail,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof Holder){
            final Holder holder= (Holder) viewHolder;
            holder.nameTv.setText(mDatas.get(position).getName());
            Glide.with(mContext).load(mDatas.get(position).getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).fitCenter().crossFade().into(holder.iconImv);
            holder.introduceTv.setText(mDatas.get(position).getDescgoods());
            holder.saleTv.setText("已售"+mDatas.get(position).getSellcount() + mDatas.get(position).getGoodattr());
            // getCost must be a numeric string or parseDouble throws; for example "12.5" shows as
            // the money sign followed by "12.50".
            holder.priceTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign()+ df.format(Double.parseDouble(mDatas.get(position).getCost())));
            holder.unitTv.setText(mDatas.get(position).getGoodattr());
            if (mDatas.get(position).getIs_cx()==1){
                holder.costPriceTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign()+df.format(Double.parseDouble(mDatas.get(position).getOldcost())));
                holder.costPriceTv.setVisibility(View.VISIBLE);
                // The strike-through flag is ORed into the existing paint flags, so flags already
                // set on the paint stay in place.
                holder.costPriceTv.getPaint().setFlags(holder.costPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else {
                holder.costPriceTv.setVisibility(View.GONE);
            }
            if(mDatas.get(position).getIs_cx()==1){
                holder.discountTv.setVisibility(View.VISIBLE);
                // A promotion limit (getCxnum) of 0 shows the no-limit text. Any other value shows
                // getZhekou, the limit text, the limit and the unit; for example a limit of "2"
                // with unit "kg" ends in "2kg".
                if (Integer.parseInt(mDatas.get(position).getCxnum()) == 0) {
                    holder.discountTv.setText(mDatas.get(position).getZhekou() + mContext.getString(R.string.no_limit));
                } else {
                    holder.discountTv.setText(mDatas.get(position).getZhekou() + mContext.getString(R.string.zhe_limint) + mDatas.get(position).getCxnum() + mDatas.get(position).getGoodattr());
                }
            }else {
                // INVISIBLE keeps the label's space in the layout, unlike the GONE used for the
                // old price.
                holder.discountTv.setVisibility(View.INVISIBLE);
            }

            if (showwidth==0){
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(holder.cartLlay.getLayoutParams());
                // On the first bind this sets -2 (WRAP_CONTENT). Since that is below 1,
                // setCartLlay still replaces it with a width computed from the screen.
                showwidth=LinearLayout.LayoutParams.WRAP_CONTENT;

            }
            // Goods without variants. The stock check is a string comparison, so only exactly "0"
            // counts as sold out.
            if (mDatas.get(position).getProduct().size()==0){
                if (mDatas.get(position).getCount().equals("0")){
                    holder.soldOutTv.setVisibility(View.VISIBLE);
                    holder.cartLlay.setVisibility(View.GONE);
                }else {
                    holder.cartLlay.setVisibility(View.VISIBLE);
                    holder.soldOutTv.setVisibility(View.GONE);


                    // The cart count is read from the local database on every bind, so a rebound
                    // row shows changes made elsewhere. This local shadows the goodCount field,
                    // which stays unchanged.
                    int goodCount= DBUtil.queryGoodCount(mContext,mDatas.get(position).getId());
                    if (goodCount>0){
                        holder.countTv.setText(goodCount+"");
                        holder.delImv.setVisibility(View.VISIBLE);
                        holder.countTv.setVisibility(View.VISIBLE);
                    }else {
                        holder.delImv.setVisibility(View.GONE);
                        holder.countTv.setVisibility(View.GONE);
                    }
                    // A positive count widens the cart layout to hold minus, count and plus; zero
                    // collapses it to the narrow width used when minus and count are hidden.
                    setCartLlay(goodCount,holder.cartLlay);
                    holder.cartLlay.setVisibility(View.VISIBLE);
                }
                holder.chooseFormatTv.setVisibility(View.GONE);
            }else {
                // Goods with variants can be added only through the popup, so the row's cart
                // controls are hidden whatever the stock.
                if (mDatas.get(position).getCount().equals("0")){
                    holder.soldOutTv.setVisibility(View.VISIBLE);
                    holder.chooseFormatTv.setVisibility(View.GONE);
                }else {
                    holder.soldOutTv.setVisibility(View.GONE);
                    holder.chooseFormatTv.setVisibility(View.VISIBLE);
                }
                holder.cartLlay.setVisibility(View.GONE);
            }

            // The captured position is the index at bind time, not re-read at click time.
            if (mListener != null){
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(position);
                    }
                });
            }
            holder.chooseFormatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sortBean must be set before initFormatPopup, because every popup step reads
                    // it; CART_CLOSE is sent to the activity's handler before the popup opens.
                    sortBean=mDatas.get(position);
                    ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(ShopSearchGoodsActivity.CART_CLOSE);
                    initFormatPopup();
                }
            });
            holder.addImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sortBean and count are shared fields and are overwritten on each click, so
                    // any later popup action sees this row's goods.
                    sortBean=mDatas.get(position);
                    count=DBUtil.queryGoodCount(mContext,sortBean.getId());
                    // Adding stops once the cart count reaches the item's stock. getCount() and
                    // getCxnum() must be numeric strings, or parseInt throws.
                    if (count>=Integer.parseInt(sortBean.getCount())){
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                    }else {
                        // Promotion goods: a limit of 0 means unlimited. Otherwise the add is
                        // refused with a limit toast only when the cart count equals the limit;
                        // for example a limit of "3" with 3 already in the cart is refused.
                        if (sortBean.getIs_cx() == 1) {
                            holder.discountTv.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(sortBean.getCxnum())==0) {
                                addCartOperation();
                            }else {
                                if (count==Integer.parseInt(sortBean.getCxnum())){
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                                }else {
                                    addCartOperation();
                                }

                            }
                        } else {
                            addCartOperation();
                        }
                        // The count is read again after the add step because the limit check may
                        // have skipped the insert, so the row always shows the stored count.
                        holder.countTv.setText(DBUtil.queryGoodCount(mContext, sortBean.getId()) + "");
                        holder.delImv.setVisibility(View.VISIBLE);
                        holder.countTv.setVisibility(View.VISIBLE);
                        setCartLlay(DBUtil.queryGoodCount(mContext, sortBean.getId()),holder.cartLlay);

                    }

                    // Sent whether or not the add happened, so the activity refreshes its cart
                    // either way.
                    ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(ShopSearchGoodsActivity.CART);
                }
            });
            holder.delImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBean=mDatas.get(position);
                    // delCart returns the count left after removal; zero hides minus and count and
                    // collapses the cart layout.
                    count= CartChangeDataBase.delCart(mContext,sortBean.getId(),sortBean.getCost());
                    holder.countTv.setText(count+"");
                    if (count>0){
                        holder.delImv.setVisibility(View.VISIBLE);
                        holder.countTv.setVisibility(View.VISIBLE);
                    }else {
                        holder.delImv.setVisibility(View.GONE);
                        holder.countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(count,holder.cartLlay);
                    ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(ShopSearchGoodsActivity.CART);
                }
            });
        }
    }
    /**
     * Builds new layout params from the current ones and sets height to WRAP_CONTENT. The expanded
     * width is computed once as half the screen width minus dip2px(20); if dip2px(20) gives 60
     * pixels, a 1080-pixel screen yields 480. A positive count uses that width; otherwise the
     * width is DensityUtil.dp(25).
     */
    private void setCartLlay(int goodCount,LinearLayout cartLlay){
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(cartLlay.getLayoutParams());
        layoutParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
        if (showwidth<1){
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
            Log.e("zongkuangdu",metric.widthPixels+"___");
            showwidth=metric.widthPixels / 2- DensityUtil.dip2px(mContext,20);
        }
        if (goodCount>0){
            Log.e("setCartLlay:+",showwidth+"宽度");
            layoutParams.width=showwidth;
        }else {
            layoutParams.width=DensityUtil.dp(mContext,25);
        }
        // Setting a new params object makes the layout re-measure the cart controls with the
        // chosen width.
        cartLlay.setLayoutParams(layoutParams);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_popup_add_cart:
                addFormatCart();
                ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(ShopSearchGoodsActivity.CART);
                break;
            case R.id.imv_popup_add:
                addFormatCart();
                ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(ShopSearchGoodsActivity.CART);
                break;
            case R.id.imv_popup_back:
                clsoePopWindows();
                break;
            case R.id.imv_popup_del:
                delFormatCart();
                ShopSearchGoodsActivity.cartHandler.sendEmptyMessage(ShopSearchGoodsActivity.CART);
                break;
        }

    }
    private void initPopupView(){
        // Creates a new focusable PopupWindow around the shared popupView on every open, finds its
        // views, and shows it centred. The dismiss listener restores the window alpha when the
        // popup closes.
        mPopupWindow=new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setFocusable(true);
        namePopupTv=popupView.findViewById(R.id.tv_popup_name);
        pricePopupTv=popupView.findViewById(R.id.tv_popup_price);
        costPricePopupTv=popupView.findViewById(R.id.tv_popup_cost_price);
        backPopupImv=popupView.findViewById(R.id.imv_popup_back);
        titleOneTv=popupView.findViewById(R.id.tv_title_one);
        oneFlay=popupView.findViewById(R.id.flay_one);
        titleTwoTv=popupView.findViewById(R.id.tv_title_two);
        twoFlay=popupView.findViewById(R.id.flay_two);
        addCartPopupTv=popupView.findViewById(R.id.tv_popup_add_cart);
        lowStocksCartPopupTv=popupView.findViewById(R.id.tv_popup_low_stocks);
        addPopupImv=popupView.findViewById(R.id.imv_popup_add);
        delPopupImv=popupView.findViewById(R.id.imv_popup_del);
        countPopupTv=popupView.findViewById(R.id.tv_popup_count);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        mPopupWindow.setOnDismissListener(mDismissListener);
        // A back press with repeat count 0 closes the popup and returns false. Every other key
        // event, including repeated back presses, returns true and is consumed.
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0) {
                        clsoePopWindows();
                        return false;
                    }
                }
                return true;
            }
        });
        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }
    // 关闭规格弹窗
    public void clsoePopWindows () {
        // dismiss runs mDismissListener before the field is set to null; calling this again while
        // the field is null throws NullPointerException.
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }

    // 设置添加屏幕的背景透明度
    public void setBackgroundAlpha (float alpha) {
        // Changes the alpha of the host activity's whole window, where 1f is fully opaque; this
        // also needs an Activity context.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    // PopWindow消失监听方法
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss () {
            // Fires on every dismissal, including the one in clsoePopWindows.
            Log.e("PopupWindow", "onDismiss");
            // 在dismiss中恢复透明度
            setBackgroundAlpha(1f);
        }
    };
    /**
     * Picks the plus/minus icons from the activity's static colorName: "_green" and "_yellow" have
     * their own drawables, and null or any other value uses upbtn/downbtn. Color.parseColor throws
     * IllegalArgumentException if ShopSearchGoodsActivity.color is not a valid colour string.
     */
    private void initPopupColor(){
        if (ShopSearchGoodsActivity.colorName!=null){
            if (ShopSearchGoodsActivity.colorName.equals("_green")){
                addPopupImv.setImageResource(R.drawable.jia_green);
                delPopupImv.setImageResource(R.drawable.jian_green);
            }else if (ShopSearchGoodsActivity.colorName.equals("_yellow")){
                addPopupImv.setImageResource(R.drawable.jia_yellow);
                delPopupImv.setImageResource(R.drawable.jian_yellow);
            }else {
                addPopupImv.setImageResource(R.drawable.upbtn);
                delPopupImv.setImageResource(R.drawable.downbtn);
            }
        }else {
            addPopupImv.setImageResource(R.drawable.upbtn);
            delPopupImv.setImageResource(R.drawable.downbtn);
        }
        addCartPopupTv.setBackgroundColor(Color.parseColor(ShopSearchGoodsActivity.color));

    }
    /**
     * All four popup controls share this adapter's onClick, which tells them apart by view id.
     */
    private void initPopupLiner(){
        addCartPopupTv.setOnClickListener(this);
        addPopupImv.setOnClickListener(this);
        delPopupImv.setOnClickListener(this);
        backPopupImv.setOnClickListener(this);
    }
    /**
     * Builds a row of chips for the first attribute group and, when present, the second, with the
     * first value of each preselected. It needs at least one attribute group, each with at least
     * one value, or get(0) throws.
     */
    private void initPopupData(){
        namePopupTv.setText(sortBean.getName());
        // Reset so that if queryCount finds no matching variant it falls back to the first product
        // entry.
        position=0;
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());
        attr1=sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        // popupView can outlive one popup when no new holder was created, so old chips and their
        // tracking list are cleared before rebuilding.
        oneFlay.removeAllViews();
        clearTvList1.clear();

        for (int i=0;i<sortBean.getProduct_attr().get(0).getDet().size();i++){
            final TextView tv= (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv,oneFlay,false);
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(0).getDet().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.a666));
            // The first chip gets the selected style, matching the default value already stored in
            // attr1.
            if (i==0){
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);
            // A tap resets every chip in group one to the unselected style, highlights this chip,
            // stores its text as attr1 and recomputes the selected variant.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearTextColor1();
                    setChooseColor(tv);
                    attr1=tv.getText().toString();
                    queryCount();
                }
            });
        }

        // With one group, attr2 becomes empty and the second title and chip row are hidden.
        if (sortBean.getProduct_attr().size()==1){
            attr2="";
            titleTwoTv.setVisibility(View.GONE);
            twoFlay.setVisibility(View.GONE);
        }else {
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);
            titleTwoTv.setText(sortBean.getProduct_attr().get(1).getName());
            attr2=sortBean.getProduct_attr().get(1).getDet().get(0).getName();
            twoFlay.removeAllViews();
            clearTvList2.clear();
            for (int i=0;i<sortBean.getProduct_attr().get(1).getDet().size();i++){
                final TextView tv= (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv,oneFlay,false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(1).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext,R.color.a666));
                if (i==0){
                    setChooseColor(tv);
                }
                twoFlay.addView(tv);
                clearTvList2.add(tv);
                // Same as group one: the tap restyles group two, stores attr2 and re-queries the
                // variant.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor2();
                        setChooseColor(tv);
                        attr2=tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }

    }
    //请求库存
    private void queryCount(){
        // Looks for the variant whose attribute name is "attr1,attr2" or "attr2,attr1"; for
        // example "Red" and "L" matches "Red,L" or "L,Red". The variant's stock then goes into
        // count and its cart count into formatCount, and the prices and buttons are shown for it.
        for (int i=0;i<sortBean.getProduct().size();i++){
            SpecialBean.MsgBean.GoodsinfoBean.ProductBean productBean=sortBean.getProduct().get(i);
            if (attr2==null||attr2.equals("")){
                if (productBean.getAttrname().equals(attr1)){
                    position=i;
                    break;
                }
            }else {
                if (productBean.getAttrname().equals(attr1 + "," + attr2)) {
                    position = i;
                    break;
                } else if (productBean.getAttrname().equals(attr2 + "," + attr1)) {
                    position = i;
                    break;
                }
            }
        }
        // getStock must be a numeric string; this parse sits outside any try and throws on bad
        // input.
        count=Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount=DBUtil.queryFormatCount(mContext,sortBean.getProduct().get(position).getId());
        if (sortBean.getIs_cx()==1){
            costPricePopupTv.setVisibility(View.VISIBLE);
            costPricePopupTv.getPaint().setFlags(costPricePopupTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Prices come from the selected variant, not from the goods row, so they change as
            // chips are tapped.
            costPricePopupTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign()+ df.format(Double.parseDouble(sortBean.getProduct().get(position).getOldcost())));
            pricePopupTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign()+ df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }else {
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText(ShopSearchGoodsActivity.myApp.getMoneysign()+ df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }
        // Variant stock is 0. If the goods' total count parses as positive, the add-cart button is
        // shown; otherwise, or when parsing fails, a low-stock toast appears and the low-stock
        // label replaces all buttons.
        if (count==0){
            try {
                if (Integer.parseInt(sortBean.getCount())>0){
                    addCartPopupTv.setVisibility(View.VISIBLE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.GONE);
                }else {
                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                    addCartPopupTv.setVisibility(View.GONE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                addCartPopupTv.setVisibility(View.GONE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.VISIBLE);
            }

        }else {
            // Variant in stock. With none of it in the cart only the add-cart button shows;
            // otherwise minus, count and plus show.
            if (formatCount==0){
                addCartPopupTv.setVisibility(View.VISIBLE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }else {
                countPopupTv.setText(formatCount+"");
                delPopupImv.setVisibility(View.VISIBLE);
                countPopupTv.setVisibility(View.VISIBLE);
                addPopupImv.setVisibility(View.VISIBLE);
                addCartPopupTv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }

    }
    private void delFormatCart(){
        // delFormatCart returns the variant's count left after removal; at zero the popup switches
        // back to the add-cart button.
        formatCount=CartChangeDataBase.delFormatCart(mContext,sortBean.getProduct().get(position).getId(),sortBean.getProduct().get(position).getCost());

        countPopupTv.setText(formatCount+"");
        if (formatCount>0){
            delPopupImv.setVisibility(View.VISIBLE);
            countPopupTv.setVisibility(View.VISIBLE);
            addPopupImv.setVisibility(View.VISIBLE);
            addCartPopupTv.setVisibility(View.GONE);
        }else {
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            addCartPopupTv.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Refuses the add when the variant's stock is 0 or its cart count has reached that stock. For
     * promotion goods with a non-zero limit, the add is refused when the whole goods' cart count
     * equals the limit; for example a limit of "2" with two items of any variants in the cart is
     * refused.
     */
    private void addFormatCart(){
        count=Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount=DBUtil.queryFormatCount(mContext,sortBean.getProduct().get(position).getId());
        if (count==0){
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        }else {
            goodCount= DBUtil.queryGoodCount(mContext, sortBean.getId());
            if (formatCount>=Integer.parseInt(sortBean.getProduct().get(position).getStock())){
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            }else {
                if (sortBean.getIs_cx() == 1) {
                    if (Integer.parseInt(sortBean.getCxnum())==0) {
                        addFormatCartOperation();
                        // The count shown is read from the database after the write, not
                        // incremented locally.
                        countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                        delPopupImv.setVisibility(View.VISIBLE);
                        countPopupTv.setVisibility(View.VISIBLE);
                        addPopupImv.setVisibility(View.VISIBLE);
                        addCartPopupTv.setVisibility(View.GONE);
                    }else {
                        if (goodCount==Integer.parseInt(sortBean.getCxnum())){
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                        }else {
                            addFormatCartOperation();
                            countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                            delPopupImv.setVisibility(View.VISIBLE);
                            countPopupTv.setVisibility(View.VISIBLE);
                            addPopupImv.setVisibility(View.VISIBLE);
                            addCartPopupTv.setVisibility(View.GONE);
                        }

                    }
                } else {
                    addFormatCartOperation();
                    countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                    delPopupImv.setVisibility(View.VISIBLE);
                    countPopupTv.setVisibility(View.VISIBLE);
                    addPopupImv.setVisibility(View.VISIBLE);
                    addCartPopupTv.setVisibility(View.GONE);
                }
                // Reached whenever stock is positive and the variant count is below stock, even if
                // the promotion limit refused the add.
                lowStocksCartPopupTv.setVisibility(View.GONE);

            }
        }


    }

    /**
     * Inserts a new cart row with count 1 when the variant is not in the cart; otherwise stores
     * the count plus one together with the current stock, promotion flag, limit and price. A
     * non-numeric limit or stock is stored as 0 on insert.
     */
    private void addFormatCartOperation(){
        int formatCartCount=DBUtil.queryFormatCount(mContext,sortBean.getProduct().get(position).getId());
        if (formatCartCount==0){
            CartGoodBean cartGoodBean=new CartGoodBean();
            cartGoodBean.setShopId(sortBean.getShopid());
            cartGoodBean.setGoodId(sortBean.getId());
            cartGoodBean.setName(sortBean.getName());
            cartGoodBean.setGoodscatid(sortBean.getTypeid());
            cartGoodBean.setFormat(sortBean.getProduct().get(position).getAttrname());
            cartGoodBean.setPrice(sortBean.getProduct().get(position).getCost());
            cartGoodBean.setFormatId(sortBean.getProduct().get(position).getId());
            cartGoodBean.setCount(1);
            cartGoodBean.setGoodscx(sortBean.getIs_cx()+"");
            try {
                cartGoodBean.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            }catch (Exception e){
                cartGoodBean.setGoodscxnum(0);
            }
            try {
                cartGoodBean.setGoodstock(Integer.parseInt(sortBean.getProduct().get(position).getStock()));
            }catch (Exception e){
                cartGoodBean.setGoodstock(0);
            }
            DBUtil.insertData(mContext,cartGoodBean);
        }else {
            DBUtil.updateFormatCountData(mContext,formatCartCount+1,sortBean.getProduct().get(position).getId(),sortBean.getProduct().get(position).getStock(),sortBean.getIs_cx()+"",sortBean.getCxnum()+"",sortBean.getProduct().get(position).getCost());
        }
    }
    /**
     * The same add step keyed by goods id, with empty format and format id; stock is taken from
     * the goods' getCount. A non-numeric limit or count is stored as 0 on insert.
     */
    private void addCartOperation(){
        int cartCount=DBUtil.queryGoodCount(mContext,sortBean.getId());
        if (cartCount==0){
            CartGoodBean cartGoodBean=new CartGoodBean();
            cartGoodBean.setShopId(sortBean.getShopid());
            cartGoodBean.setGoodId(sortBean.getId());
            cartGoodBean.setName(sortBean.getName());
            cartGoodBean.setGoodscatid(sortBean.getTypeid());
            cartGoodBean.setFormat("");
            cartGoodBean.setPrice(sortBean.getCost());
            cartGoodBean.setFormatId("");
            cartGoodBean.setCount(1);
            cartGoodBean.setGoodscx(sortBean.getIs_cx()+"");
            try {
                cartGoodBean.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            }catch (Exception e){
                cartGoodBean.setGoodscxnum(0);
            }
            try {
                cartGoodBean.setGoodstock(Integer.parseInt(sortBean.getCount()));
            }catch (Exception e){
                cartGoodBean.setGoodstock(0);
            }

            DBUtil.insertData(mContext,cartGoodBean);
        }else {
            DBUtil.updateCountData(mContext,cartCount+1,sortBean.getId(),sortBean.getCount(),sortBean.getIs_cx()+"",sortBean.getCxnum()+"",sortBean.getCost());
        }
    }
    /**
     * Chips of attribute groups one and two, kept so a tap can reset the whole group to the
     * unselected style.
     */
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();
    private void initFormatPopup(){
        // The order matters: the views must exist before colours, listeners and chips are set, and
        // queryCount runs last because it needs sortBean, attr1, attr2 and position as
        // initPopupData leaves them.
        initPopupView();
        initPopupColor();
        initPopupLiner();
        initPopupData();
        queryCount();
    }
    /**
     * Caches one row's views. The theme icons and text colour are applied once per holder in the
     * constructor, not on each bind.
     */
    class Holder extends RecyclerView.ViewHolder{
        private View holdView;
        private ImageView iconImv;
        private TextView nameTv;
        private TextView introduceTv;
        private TextView saleTv;
        private TextView priceTv;
        private TextView unitTv;
        private TextView costPriceTv;
        private TextView discountTv;
        private ImageView delImv;
        private ImageView addImv;
        private TextView countTv;
        private TextView soldOutTv;
        private TextView chooseFormatTv;
        private LinearLayout cartLlay;
        public Holder(View itemView) {
            super(itemView);
            // Each new holder replaces the shared popupView, so the next popup uses the latest
            // inflation.
            popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format,null);
            iconImv=itemView.findViewById(R.id.imv_icon);
            nameTv=itemView.findViewById(R.id.tv_name);
            introduceTv=itemView.findViewById(R.id.tv_introduce);
            saleTv=itemView.findViewById(R.id.tv_sale);
            priceTv=itemView.findViewById(R.id.tv_price);
            unitTv=itemView.findViewById(R.id.tv_unit);
            costPriceTv=itemView.findViewById(R.id.tv_cost_price);
            discountTv=itemView.findViewById(R.id.tv_discount);
            delImv=itemView.findViewById(R.id.imv_del);
            addImv=itemView.findViewById(R.id.imv_add);
            countTv=itemView.findViewById(R.id.tv_count);
            soldOutTv=itemView.findViewById(R.id.tv_sold_out);
            chooseFormatTv=itemView.findViewById(R.id.tv_choose_format);
            cartLlay=itemView.findViewById(R.id.llay_cart);
            holdView=itemView;
            initColor();
        }
        /**
         * Maps colorName to the row's plus/minus icons with the same rules as initPopupColor, and
         * colours the choose-format text from ShopSearchGoodsActivity.color.
         */
        private void initColor(){
            if (ShopSearchGoodsActivity.colorName!=null){
                if (ShopSearchGoodsActivity.colorName.equals("_green")){
                    addImv.setImageResource(R.drawable.jia_green);
                    delImv.setImageResource(R.drawable.jian_green);
                }else if (ShopSearchGoodsActivity.colorName.equals("_yellow")){
                    addImv.setImageResource(R.drawable.jia_yellow);
                    delImv.setImageResource(R.drawable.jian_yellow);
                }else {
                    addImv.setImageResource(R.drawable.upbtn);
                    delImv.setImageResource(R.drawable.downbtn);
                }
            }else {
                addImv.setImageResource(R.drawable.upbtn);
                delImv.setImageResource(R.drawable.downbtn);
            }
            chooseFormatTv.setTextColor(Color.parseColor( ShopSearchGoodsActivity.color));
        }
    }
    /**
     * Selected chip style: a theme-specific background and white text. "_red", null and unknown
     * names all use lineguige02.
     */
    private void setChooseColor(TextView tv){
        if (ShopSearchGoodsActivity.colorName!=null){
            if (ShopSearchGoodsActivity.colorName.equals("_green")){
                tv.setBackgroundResource(R.drawable.lineguige02_green);
            }else if (ShopSearchGoodsActivity.colorName.equals("_yellow")){
                tv.setBackgroundResource(R.drawable.lineguige02_yellow);
            }else if (ShopSearchGoodsActivity.colorName.equals("_red")){
                tv.setBackgroundResource(R.drawable.lineguige02);
            }else {
                tv.setBackgroundResource(R.drawable.lineguige02);
            }
        }else {
            tv.setBackgroundResource(R.drawable.lineguige02);
        }
        tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
    }
    /**
     * Returns every chip in group one to the unselected background and grey text and sets its tag
     * back to "0".
     */
    private void clearTextColor1(){
        for (int i = 0; i<clearTvList1.size(); i++){
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(mContext,R.color.a666));
        }

    }
    /**
     * The same reset for the chips of group two.
     */
    private void clearTextColor2(){
        for (int i = 0; i<clearTvList2.size(); i++){
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(mContext,R.color.a666));
        }

    }
}
