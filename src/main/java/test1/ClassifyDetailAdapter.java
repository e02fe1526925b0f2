/*
 * Drives a RecyclerView of shop goods with four kinds of row: title, banner image, single-column
 * goods and two-column goods. Goods rows show price, promotion tags and plus/minus buttons. These
 * buttons write cart quantities to a local database through DBUtil and CartChangeDataBase, then
 * post CART or CART_CLOSE to FragmentShop.cartHandler. Goods that carry a product list open a
 * popup where one value is picked per attribute group. queryCount turns the picked values into a
 * product index in the adapter field position, and addFormatCart, delFormatCart and
 * addFormatCartOperation index with it. The popup view, its widgets, sortBean and position are
 * adapter fields shared by every holder, so initFormatPopup must run before any popup button acts.
 */
package test1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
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
import bean.GoodListBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.R;
import com.bravivan.app.ShopGoodListActivity;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import frament.FragmentShop;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tools.FlowLayout;

import util.DensityUtil;
import util.GlideRoundTransform;

/**
 * Listens for clicks on the popup's add-to-cart text, plus, minus and back buttons, while each
 * ClassifyHolder listens to the buttons of its own row.
 */
public class ClassifyDetailAdapter extends RvAdapter<GoodListBean.MsgBean.GoodsBean.DetBean> implements View.OnClickListener {
    /**
     * Index of the attribute value highlighted when the popup opens; it must stay in step with
     * attr1 and attr2, which initPopupData sets from get(0).
     */
    private static final int CHOOSE = 0;
    private Context mContext;
    private String type = "";
    private Intent intent = new Intent();
    /**
     * Names of the currently selected attribute values in the popup. attr2 is "" when the goods
     * has one attribute group, and queryCount then matches on attr1 alone.
     */
    private String attr1 = "";
    private String attr2 = "";

    /**
     * orderstate is handed to the superclass and also kept in opentype, which initData reads to
     * hide the add button for the values "1", "0" and "4".
     */
    public ClassifyDetailAdapter(Context context, List<GoodListBean.MsgBean.GoodsBean.DetBean> list, RvListener mListener,String orderstate) {
        super(context, list, mListener,orderstate);
        mContext = context;
        this.opentype=orderstate;
    }

    @Override
    protected int getLayoutId(int viewType) {
        int layout;
        switch (viewType) {
            case 0:
                layout = R.layout.item_title;
                break;
            case 1:
                layout = R.layout.item_special;
                break;
            case 2:
                // Side effect: type records the most recently created goods layout. setCartLlay
                // resizes the cart area only for holders created as "even" rows.
                type = "single";
                layout = R.layout.item_single_classify_detail;
                popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);
                break;
            case 3:
                type = "even";
                layout = R.layout.item_even_classify_detail;
                popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);
                break;
            default:
                layout = R.layout.item_single_classify_detail;
                break;
        }
        return layout;
    }

    @Override
    public int getItemViewType(int position) {
        String type = list.get(position).getType();
        switch (type) {
            case "title":
                return 0;
            case "special":
                return 1;
            case "single":
                return 2;
            case "even":
                return 3;
            default:
                return 0;
        }
    }

    @Override
    protected RvHolder getHolder(View view, int viewtype) {
        return new ClassifyHolder(view, viewtype,listener);
    }
    /**
     * 加入多规格商品到购物车
     * */
    private void addFormatCartOperation(GoodListBean.MsgBean.GoodsBean.DetBean sortBean){
        int formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (formatCount == 0) {
            CartGoodBean cartGoodBean = new CartGoodBean();
            cartGoodBean.setShopId(sortBean.getShopid());
            cartGoodBean.setGoodId(sortBean.getId());
            cartGoodBean.setName(sortBean.getName());
            cartGoodBean.setFormat(sortBean.getProduct().get(position).getAttrname());
            cartGoodBean.setPrice(sortBean.getProduct().get(position).getCost());
            cartGoodBean.setFormatId(sortBean.getProduct().get(position).getId());
            cartGoodBean.setCount(1);
            cartGoodBean.setGoodscatid(sortBean.getTypeid());
            cartGoodBean.setGoodscx(sortBean.getIs_cx()+"");
            cartGoodBean.setGoodscxnum(sortBean.getCxnum());
            try{
                // A stock string that does not parse as an int is stored as stock 0 rather than
                // aborting the insert.
                cartGoodBean.setGoodstock(Integer.parseInt(sortBean.getProduct().get(position).getStock()));
            }catch (Exception e){
                cartGoodBean.setGoodstock(0);
            }
            DBUtil.insertData(mContext, cartGoodBean);
        } else {
            Log.e("duoguigeadd",sortBean.getProduct().get(position).getStock());
            // The update passes the current stock, promotion flag, limit and cost, so an existing
            // row picks up the latest bean values along with the new count.
            DBUtil.updateFormatCountData(mContext, formatCount + 1, sortBean.getProduct().get(position).getId(),sortBean.getProduct().get(position).getStock(),sortBean.getIs_cx()+"",sortBean.getCxnum()+"",sortBean.getProduct().get(position).getCost());
        }
    }
    /**
     * 加入购物车
     */
    private void addCartOperation(GoodListBean.MsgBean.GoodsBean.DetBean sortBean){
        int count = DBUtil.queryGoodCount(mContext, sortBean.getId());
        // 如果商品未加购，新增，反之更改数据库中的数字
        if (count == 0) {
            CartGoodBean cartGoodBean = new CartGoodBean();
            cartGoodBean.setShopId(sortBean.getShopid());
            cartGoodBean.setGoodId(sortBean.getId());
            cartGoodBean.setName(sortBean.getName());
            cartGoodBean.setGoodscatid(sortBean.getTypeid());
            cartGoodBean.setFormat("");
            cartGoodBean.setPrice(sortBean.getCost());
            cartGoodBean.setFormatId("");
            cartGoodBean.setCount(1);
            cartGoodBean.setGoodscx(sortBean.getIs_cx()+"");
            cartGoodBean.setGoodscxnum(sortBean.getCxnum());
            try{
                cartGoodBean.setGoodstock(Integer.parseInt(sortBean.getCount()));
            }catch (Exception e){
                cartGoodBean.setGoodstock(0);
            }
            DBUtil.insertData(mContext, cartGoodBean);
        } else {
            DBUtil.updateCountData(mContext, count + 1, sortBean.getId(),sortBean.getCount(),sortBean.getIs_cx()+"",sortBean.getCxnum()+"",sortBean.getCost());
        }
    }
    /**
     * Binds one row. Only the fields that belong to its layout are filled in, so, for example,
     * tvTitle is null in goods rows. sortBean holds the bean last bound, so the click handlers act
     * on whatever the recycled holder currently shows.
     */
    public class ClassifyHolder extends RvHolder<GoodListBean.MsgBean.GoodsBean.DetBean> implements View.OnClickListener {
        private TextView tvTitle;
        private ImageView iconImv, delImv, addImv, specialImv;
        private TextView nameTv, introduceTv, saleTv, priceTv, costPriceTv, countTv, chooseFormatTv, unitTv, discountTv, soldOutTv;
        private TextView tv_pricesign;
        private LinearLayout cartLlay;
        private int showwidth=0;
        private int holderType;
        /**
         * Placeholder bean until bindHolder replaces it with the row's real data.
         */
        private GoodListBean.MsgBean.GoodsBean.DetBean sortBean = new GoodListBean.MsgBean.GoodsBean.DetBean();

        /**
         * Types 2 and 3 share every view id and both go through initView. Types 0 and 1 look up a
         * single view, and any other type looks up none.
         */
        public ClassifyHolder(View itemView, int viewType,RvListener mListener) {
            super(itemView, viewType,mListener);
            holderType = viewType;
            switch (viewType) {
                case 0:
                    tvTitle = itemView.findViewById(R.id.tv_title);
                    break;
                case 1:
                    specialImv = itemView.findViewById(R.id.imv_special);
                    break;
                case 2:
                    initView();
                    break;
                case 3:
                    initView();
                    break;
            }
        }

        @Override
        public void bindHolder(GoodListBean.MsgBean.GoodsBean.DetBean bean, int type) {
            int itemViewType = ClassifyDetailAdapter.this.getItemViewType(type);
            sortBean = bean;
            switch (itemViewType) {
                case 0:
                    tvTitle.setText(bean.getName());
                    break;
                case 1:
                    // The banner image is loaded with Glide, showing defaultshop while it loads or
                    // if loading fails.
                    Glide.with(mContext).load(bean.getZtimg())
                            .placeholder(R.drawable.defaultshop)
                            .error(R.drawable.defaultshop)
                            .fitCenter()
                            .crossFade()
                            .into(specialImv);
                    break;
                case 2:
                    initData(bean);
                    break;
                case 3:
                    initData(bean);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Posts CART_CLOSE to collapse the cart panel before the format popup is built and
                // shown.
                case R.id.tv_choose_format:
                    FragmentShop.cartHandler.sendEmptyMessage(FragmentShop.CART_CLOSE);
                    initFormatPopup(sortBean);
                    break;
                case R.id.imv_add:
                    // An empty product list means single-format goods, which are added straight to
                    // the cart. Goods with formats open the popup instead.
                    if (sortBean.getProduct().size() == 0) {

                        int count = DBUtil.queryGoodCount(mContext, sortBean.getId());
                        // Blocks the add once the cart already holds as many units as the goods'
                        // count string. For example, count "5" with 5 in the cart shows the
                        // low-stock toast. A non-numeric count string throws NumberFormatException
                        // here.
                        if (count >= Integer.parseInt(sortBean.getCount())){
                            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                        }else{
                            // For promotion goods, cxnum 0 means no limit. Otherwise the add is
                            // refused only when the cart count equals cxnum exactly. For example,
                            // cxnum 3 with 2 in the cart adds, and with 3 it shows the limit toast
                            // with the number and unit.
                            if(sortBean.getIs_cx()==1){
                                if(sortBean.getCxnum()==0||count!=sortBean.getCxnum()){
                                    addCartOperation(sortBean);
                                    FragmentShop.cartHandler.sendEmptyMessage(FragmentShop.CART);
                                }else{
                                    ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations)+sortBean.getCxnum()+sortBean.getGoodattr());
                                }
                            }else{
                                addCartOperation(sortBean);
                                FragmentShop.cartHandler.sendEmptyMessage(FragmentShop.CART);
                            }
                            // The label is re-read from the database, not incremented locally, so
                            // it matches the stored count even when the limit toast blocked the
                            // add.
                            countTv.setText("" + DBUtil.queryGoodCount(mContext, sortBean.getId()));
                            delImv.setVisibility(View.VISIBLE);
                            countTv.setVisibility(View.VISIBLE);
                            setCartLlay(DBUtil.queryGoodCount(mContext, sortBean.getId()),cartLlay);
                        }
                    } else {
                        FragmentShop.cartHandler.sendEmptyMessage(FragmentShop.CART_CLOSE);
                        initFormatPopup(sortBean);
                    }
                    break;
                case R.id.imv_del:
                    // delCart returns the quantity left after removing one. At zero, the minus
                    // button and count are hidden, and the cart area shrinks through setCartLlay.
                    int count1 = CartChangeDataBase.delCart(mContext, sortBean.getId(),sortBean.getCost());
                    countTv.setText("" + count1);
                    if (count1 > 0) {
                        delImv.setVisibility(View.VISIBLE);
                        countTv.setVisibility(View.VISIBLE);
                    } else {
                        delImv.setVisibility(View.GONE);
                        countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(count1,cartLlay);
                    FragmentShop.cartHandler.sendEmptyMessage(FragmentShop.CART);
                    break;
            }
        }

        /**
         * Looks up the goods-row views. initColor depends on addImv and delImv being found first,
         * and the three listeners route back to this holder's onClick.
         */
        private void initView() {
            iconImv = itemView.findViewById(R.id.imv_icon);
            nameTv = itemView.findViewById(R.id.tv_name);
            introduceTv = itemView.findViewById(R.id.tv_introduce);
            saleTv = itemView.findViewById(R.id.tv_sale);
            priceTv = itemView.findViewById(R.id.tv_price);
            tv_pricesign=itemView.findViewById(R.id.tv_pricesign);
            unitTv = itemView.findViewById(R.id.tv_unit);
            costPriceTv = itemView.findViewById(R.id.tv_cost_price);
            discountTv = itemView.findViewById(R.id.tv_discount);
            delImv = itemView.findViewById(R.id.imv_del);
            addImv = itemView.findViewById(R.id.imv_add);
            countTv = itemView.findViewById(R.id.tv_count);
            soldOutTv = itemView.findViewById(R.id.tv_sold_out);
            chooseFormatTv = itemView.findViewById(R.id.tv_choose_format);
            cartLlay = itemView.findViewById(R.id.llay_cart);
            initColor();
            delImv.setOnClickListener(this);
            addImv.setOnClickListener(this);
            chooseFormatTv.setOnClickListener(this);
        }

        /**
         * Fills a goods row from the bean. When opentype is "1", "0" or "4" the add button is
         * hidden, so no item can be added from this row in those states.
         */
        private void initData(GoodListBean.MsgBean.GoodsBean.DetBean bean) {
            Log.e("营业状态",opentype+"     状态");
            if ("1".equals(opentype)||"0".equals(opentype)||"4".equals(opentype)) {
                addImv.setVisibility(View.GONE);
            } else {
                addImv.setVisibility(View.VISIBLE);
            }
            nameTv.setText(bean.getName());
            // The goods image is loaded with Glide, cropped to fill and given rounded corners by
            // GlideRoundTransform, with defaultshop shown while loading or on error.
            Glide.with(mContext).load(bean.getImg())
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .fitCenter()
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                    .crossFade()
                    .into(iconImv);
                    Log.e("___shangpinmiaosu","ms"+bean.getDescgoods());
            // A null or empty description hides the introduce text. Since rows are recycled, the
            // visible branch must set both visibility and text.
            if(bean.getDescgoods()==null||0==bean.getDescgoods().compareTo("")){
                Log.e("___shangpinmiaosu","hide"+bean.getDescgoods());
                introduceTv.setVisibility(View.GONE);
            }else{
                Log.e("___shangpinmiaosu","show"+bean.getDescgoods());
                introduceTv.setVisibility(View.VISIBLE);
                introduceTv.setText(bean.getDescgoods());
            }
            // Sales line is the sold label, the sell count and the unit when it is non-null. For
            // example, 12 and "kg" give label + "12kg".
            saleTv.setText(mContext.getString(R.string.sold) + bean.getSellcount() + (bean.getGoodattr() != null ? bean.getGoodattr() : ""));
            Log.i("获取到了getCost()", "getCost()为:" + bean.getCost());
            tv_pricesign.setText(ShopGoodListActivity.myApp.getMoneysign());
            priceTv.setText(bean.getCost());
            // The unit appears as "/unit", e.g. "/kg", and is cleared for a null or empty unit so
            // a recycled row does not keep the old one.
            if(bean.getGoodattr()==null||bean.getGoodattr().equals("")){
                unitTv.setText("");
            }else{
                unitTv.setText("/"+bean.getGoodattr());
            }
            /**
             *  是否打标签为促销商品
             */
            if (bean.getIs_cx() == 1&&bean.getOldcost()!= null) {
                costPriceTv.setText(ShopGoodListActivity.myApp.getMoneysign()+bean.getOldcost());
                costPriceTv.setVisibility(View.VISIBLE);
                costPriceTv.getPaint().setFlags(costPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else {
                costPriceTv.setVisibility(View.GONE);
            }

            /**
             * 促销商品 标签
             * */
            if (bean.getIs_cx() == 1) {
                discountTv.setVisibility(View.VISIBLE);
                if(bean.getCxnum()==0){
                    discountTv.setText(bean.getZhekou() +mContext.getString(R.string.no_limit));
                }else{
                    discountTv.setText(bean.getZhekou() +mContext.getString(R.string.zhe_limint)+bean.getCxnum()+bean.getGoodattr());
                }
            } else {
                 discountTv.setVisibility(View.GONE);
            }
            /**
             * 为0表示单规格商品
             * */
            if (bean.getProduct().size() == 0) {
                // A count string of exactly "0" marks the goods sold out and hides the whole cart
                // area. A null count string would throw here.
                if (bean.getCount().equals("0")) {
                    soldOutTv.setVisibility(View.VISIBLE);
                    cartLlay.setVisibility(View.GONE);
                } else {
                    soldOutTv.setVisibility(View.GONE);
                    // 查询数据库购物车中数量
                    int count = DBUtil.queryGoodCount(mContext, bean.getId());

                    if (count > 0) {
                        countTv.setText("" + count);
                        delImv.setVisibility(View.VISIBLE);
                        countTv.setVisibility(View.VISIBLE);
                    } else {
                        delImv.setVisibility(View.GONE);
                        countTv.setVisibility(View.GONE);
                    }
                    // Resizing comes before the cart area is made visible, so it first appears at
                    // the width that fits the current count.
                    setCartLlay(count,cartLlay);
                    cartLlay.setVisibility(View.VISIBLE);
                }
                chooseFormatTv.setVisibility(View.GONE);
            } else {
                /**
                 * 多规格商品
                 * 为售罄状态
                 * */
                if (bean.getCount().equals("0")) {
                    /**多规格商品售罄文字提示*/
                    soldOutTv.setVisibility(View.VISIBLE);
                    chooseFormatTv.setVisibility(View.GONE);
                    cartLlay.setVisibility(View.GONE);
                } else {
                    /**多规格商品文字提示消失*/
                    soldOutTv.setVisibility(View.GONE);
                        chooseFormatTv.setVisibility(View.GONE);
                        cartLlay.setVisibility(View.VISIBLE);
                }
                setCartLlay(0,cartLlay);
                delImv.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);
            }
        }

        /**
         * Chooses plus/minus icons for the theme in ShopGoodListActivity.colorName: "_green",
         * "_yellow", or the default pair for any other value or null. Color.parseColor throws
         * IllegalArgumentException if ShopGoodListActivity.color is not a parsable colour.
         */
        private void initColor() {
            if(ShopGoodListActivity.colorName!=null){
                if (ShopGoodListActivity.colorName.equals("_green")) {
                    addImv.setImageResource(R.drawable.jia_green);
                    delImv.setImageResource(R.drawable.jian_green);
                } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                    addImv.setImageResource(R.drawable.jia_yellow);
                    delImv.setImageResource(R.drawable.jian_yellow);
                }else {
                    addImv.setImageResource(R.drawable.upbtn);
                    delImv.setImageResource(R.drawable.downbtn);
                }}else {
                addImv.setImageResource(R.drawable.upbtn);
                delImv.setImageResource(R.drawable.downbtn);
            }
            chooseFormatTv.setTextColor(Color.parseColor(ShopGoodListActivity.color));
        }

        /**
         * 根据数量改变购物车layout的大小
         */
        private void setCartLlay(int count,LinearLayout cartLlay){
            if (holderType == 3) {
                if (showwidth < 1) {
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    showwidth = dm.widthPixels / 2 - 188;
                }
                // New params are built from the current ones, and then height and width are
                // overridden.
                LinearLayout.LayoutParams cartLD = new LinearLayout.LayoutParams(cartLlay.getLayoutParams());
                cartLD.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                if (count > 0) {
                    cartLD.width= DensityUtil.dp(mContext,123);
                } else {
                    cartLD.width= DensityUtil.dp(mContext,25);
                }
                cartLlay.setLayoutParams(cartLD);
            }

        }
    }

    /**
     * 多规格选择弹窗
     */
    private View popupView;
    /**
     * Popup widgets, looked up again from popupView by each initPopupView call.
     */
    private TextView namePopupTv, pricePopupTv, costPricePopupTv, titleOneTv, titleTwoTv, addCartPopupTv, lowStocksCartPopupTv, countPopupTv;
    private ImageView backPopupImv, addPopupImv, delPopupImv;
    private FlowLayout oneFlay, twoFlay;
    /**
     * The open popup, or null after clsoePopWindows; initPopupView dismisses any existing one
     * before creating another.
     */
    private PopupWindow mPopupWindow;
    /**
     * Goods whose popup is open. It is separate from each holder's sortBean and is set in
     * initPopupData.
     */
    private GoodListBean.MsgBean.GoodsBean.DetBean sortBean;
    /**
     * Formats prices with at least one integer digit and two decimals, so 5 becomes "5.00" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * position starts at 0 and is set by queryCount to the matching format, or -1 when none matches.
     */
    private int formatCount = 0, count = 0, goodCount = 0,position=0;
    private String opentype = "";
    /**
     * Label views of the first and second attribute rows, kept so that a click can reset every
     * label of its group before highlighting the chosen one.
     */
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();
    /**
     * Runs however the popup closes, whether by back key, outside tap or back button, and resets
     * the window to fully opaque.
     */
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            Log.e("PopupWindow", "onDismiss");
            setBackgroundAlpha(1.0f);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_popup_add_cart:
                addFormatCart();
                break;
            case R.id.imv_popup_add:
                addFormatCart();
                break;
            case R.id.imv_popup_back:
                clsoePopWindows();
                break;
            case R.id.imv_popup_del:
                delFormatCart();
                break;
            default:
                break;
        }
    }

    /**
     * 根据选择的规格的数量对的标签做出改变
     */
    private void initFormatPopup(GoodListBean.MsgBean.GoodsBean.DetBean bean) {
        initPopupView();
        initPopupColor();
        initPopupLiner();
        initPopupData(bean);
        queryCount();
    }

    /**
     * Replaces any open popup with a new focusable, full-screen PopupWindow over popupView, looks
     * up its widgets, wires closing behaviour and shows it centred.
     */
    private void initPopupView() {
        Log.e("xxxxxxxxxxx","initPopupView");
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setFocusable(true);
        LinearLayout ll_pop = popupView.findViewById(R.id.ll_pop);
        LinearLayout ll_popdate=popupView.findViewById(R.id.ll_popdata);
        namePopupTv = popupView.findViewById(R.id.tv_popup_name);
        pricePopupTv = popupView.findViewById(R.id.tv_popup_price);
        costPricePopupTv = popupView.findViewById(R.id.tv_popup_cost_price);
        backPopupImv = popupView.findViewById(R.id.imv_popup_back);
        titleOneTv = popupView.findViewById(R.id.tv_title_one);
        oneFlay = popupView.findViewById(R.id.flay_one);
        titleTwoTv = popupView.findViewById(R.id.tv_title_two);
        twoFlay = popupView.findViewById(R.id.flay_two);
        addCartPopupTv = popupView.findViewById(R.id.tv_popup_add_cart);
        lowStocksCartPopupTv = popupView.findViewById(R.id.tv_popup_low_stocks);
        addPopupImv = popupView.findViewById(R.id.imv_popup_add);
        delPopupImv = popupView.findViewById(R.id.imv_popup_del);
        countPopupTv = popupView.findViewById(R.id.tv_popup_count);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        mPopupWindow.setOnDismissListener(mDismissListener);
        // Tapping the full-screen outer layout, outside the content, closes the popup.
        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clsoePopWindows();
            }
        });
        // 拦截内容区域的点击，避免关闭弹窗
        ll_popdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        /**添加返回事件*/
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The first back-key event closes the popup and returns false. Every other key
                // event, including repeated back presses, returns true and is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    clsoePopWindows();
                    return false;
                }
                return true;
            }
        });
        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }
    /**
     * 关闭多规格
     * */
    public void clsoePopWindows(){
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }
    /**
     * 透明度
     * */
    public void setBackgroundAlpha(float f) {
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }
    /**
     * 颜色
     * */
    private void initPopupColor() {
        if(ShopGoodListActivity.colorName!=null){
            if (ShopGoodListActivity.colorName.equals("_green")) {
                addPopupImv.setImageResource(R.drawable.jia_green);
                delPopupImv.setImageResource(R.drawable.jian_green);

            } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                addPopupImv.setImageResource(R.drawable.jia_yellow);
                delPopupImv.setImageResource(R.drawable.jian_yellow);

            }else {
                addPopupImv.setImageResource(R.drawable.upbtn);
                delPopupImv.setImageResource(R.drawable.downbtn);
            }}else {
            addPopupImv.setImageResource(R.drawable.upbtn);
            delPopupImv.setImageResource(R.drawable.downbtn);
        }
/** 颜色 */

        if(ShopGoodListActivity.colorName!=null){
            if (ShopGoodListActivity.colorName.equals("_green")) {
                addCartPopupTv.setBackgroundResource(R.drawable.linegreen);

            } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                addCartPopupTv.setBackgroundResource(R.drawable.lineorange);
            }else {
                addCartPopupTv.setBackgroundResource(R.drawable.linered);
            }
        }else{
            addCartPopupTv.setBackgroundResource(R.drawable.linered);
        }
    }

    private void initPopupLiner() {
        addCartPopupTv.setOnClickListener(this);
        addPopupImv.setOnClickListener(this);
        delPopupImv.setOnClickListener(this);
        backPopupImv.setOnClickListener(this);
    }

    /**
     * Requires at least one attribute group with at least one value, or get(0) throws
     * IndexOutOfBoundsException. The first group is always rebuilt, and attr1 starts at its first
     * value, which is the one highlighted through CHOOSE.
     */
    private void initPopupData(GoodListBean.MsgBean.GoodsBean.DetBean sortBean) {
        this.sortBean = sortBean;
        namePopupTv.setText(sortBean.getName());
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());
        attr1 = sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        oneFlay.removeAllViews();
        clearTvList1.clear();
        for (int i = 0; i < sortBean.getProduct_attr().get(0).getDet().size(); i++) {
            // Each label starts in the unselected style with tag "0". attachToRoot is false, so
            // addView below attaches it.
            TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, oneFlay, false);
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(0).getDet().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
            if (i == CHOOSE) {
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearTextColor1();
                    setChooseColor(tv);
                    // A tap resets the whole group, highlights this label, records its text as the
                    // new selection and re-runs queryCount to update price and buttons.
                    attr1 = tv.getText().toString();
                    queryCount();
                }
            });
        }
        // With exactly one group, attr2 is cleared and the second row hidden. With more than two
        // groups, only the first two are shown or matched.
        if (sortBean.getProduct_attr().size() == 1) {
            attr2 = "";
            titleTwoTv.setVisibility(View.GONE);
            twoFlay.setVisibility(View.GONE);
        } else {
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);
            titleTwoTv.setText(sortBean.getProduct_attr().get(1).getName());
            attr2 = sortBean.getProduct_attr().get(1).getDet().get(0).getName();
            twoFlay.removeAllViews();
            clearTvList2.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(1).getDet().size(); i++) {
                // oneFlay only supplies layout parameters here because attachToRoot is false; the
                // label is added to twoFlay below.
                TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(1).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == CHOOSE) {
                    setChooseColor(tv);
                }
                twoFlay.addView(tv);
                clearTvList2.add(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor2();
                        setChooseColor(tv);
                        attr2 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }
    }

    /**
     * 查询该规格数量
     */
    private void queryCount() {
        // Finds the product whose attrname matches the selection. With two groups, both orders are
        // accepted, so attr1 "Red" and attr2 "L" match "Red,L" or "L,Red". With one group,
        // attrname must equal attr1. The first match wins.
        position = -1;
        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            GoodListBean.MsgBean.GoodsBean.DetBean.Product product = sortBean.getProduct().get(i);
            if ((attr2 != null)&&!attr2.equals("")){
                if (product.getAttrname().equals(attr1 +","+ attr2)||product.getAttrname().equals(attr2 +","+ attr1)) {
                    position = i;
                    break;
                }}else{
                if (product.getAttrname().equals(attr1)) {
                    position = i;
                    break;
                }
            }
        }
        // No matching product: price is blanked and every cart button hidden, which keeps
        // addFormatCart and delFormatCart, both indexing with position, from being reached while
        // it is -1.
        if (position < 0) {
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText("");
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
            return;
        }
        // A non-numeric stock string throws NumberFormatException here.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        Log.e("商品id",sortBean.getProduct().get(position).getId()+"      id" );
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        // Promotion goods show the struck-through old cost and the current cost, both through df,
        // so cost "12.5" becomes money sign + "12.50".
        if(sortBean.getIs_cx()==1){
            costPricePopupTv.setVisibility(View.VISIBLE);
            costPricePopupTv.getPaint().setFlags(costPricePopupTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            costPricePopupTv.setText(ShopGoodListActivity.myApp.getMoneysign()+ df.format(Double.parseDouble(sortBean.getProduct().get(position).getOldcost())));
            pricePopupTv.setText(ShopGoodListActivity.myApp.getMoneysign()+ df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }else{
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText(ShopGoodListActivity.myApp.getMoneysign()+ df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }

        // Zero or negative stock for this format shows the toast. If the goods' overall count is
        // still above zero, only the add-to-cart text stays visible. Otherwise, or when that count
        // does not parse, only the low-stock text shows.
        if (count == 0||count <0) {
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            try{
                if(Integer.parseInt(sortBean.getCount())>0){
                    addCartPopupTv.setVisibility(View.VISIBLE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.GONE);
                }else{
                    addCartPopupTv.setVisibility(View.GONE);
                    delPopupImv.setVisibility(View.GONE);
                    countPopupTv.setVisibility(View.GONE);
                    addPopupImv.setVisibility(View.GONE);
                    lowStocksCartPopupTv.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                addCartPopupTv.setVisibility(View.GONE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.VISIBLE);
            }
        } else if (formatCount == 0) {
            addCartPopupTv.setVisibility(View.VISIBLE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.GONE);
        } else {
            countPopupTv.setText("" + formatCount);
            delPopupImv.setVisibility(View.VISIBLE);
            countPopupTv.setVisibility(View.VISIBLE);
            addPopupImv.setVisibility(View.VISIBLE);
            addCartPopupTv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.GONE);
        }

    }

    /**多规格点击减号*/
    private void delFormatCart() {
        // The returned value is the format quantity left after removing one. At zero, the controls
        // fall back to the add-to-cart text.
        formatCount = CartChangeDataBase.delFormatCart(mContext, sortBean.getProduct().get(position).getId(),sortBean.getProduct().get(position).getCost());
        countPopupTv.setText("" + formatCount);
        if (formatCount > 0) {
            delPopupImv.setVisibility(View.VISIBLE);
            countPopupTv.setVisibility(View.VISIBLE);
            addPopupImv.setVisibility(View.VISIBLE);
            addCartPopupTv.setVisibility(View.GONE);
        } else {
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            addCartPopupTv.setVisibility(View.VISIBLE);
        }
        FragmentShop.cartHandler.sendEmptyMessage(FragmentShop.CART);
    }

    /**
     * Stock and cart quantity are re-read on each click rather than reused from queryCount, so a
     * format emptied elsewhere is caught here.
     */
    private void addFormatCart() {
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (count == 0||count <0) {
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        } else {
            /**
             * 点击加入多规格商品操作
             * */
            goodCount = DBUtil.queryGoodCount(mContext, sortBean.getId());
            // Refuses the add once the cart holds all the stock; with stock 3 and 3 in the cart,
            // only the toast appears.
            if (formatCount >= Integer.parseInt(sortBean.getProduct().get(position).getStock())) {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                if(sortBean.getIs_cx()==1){
                    // The promotion limit compares cxnum with goodCount, the goods-id count, not
                    // formatCount. cxnum 0 means no limit, and an equal count blocks the add.
                    if(sortBean.getCxnum()==0||goodCount!=sortBean.getCxnum()){
                        addFormatCartOperation(sortBean);
                        // The count label is re-queried after the write so that it shows the
                        // stored value.
                        countPopupTv.setText("" + DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()));
                        delPopupImv.setVisibility(View.VISIBLE);
                        countPopupTv.setVisibility(View.VISIBLE);
                        addPopupImv.setVisibility(View.VISIBLE);
                        addCartPopupTv.setVisibility(View.GONE);
                        FragmentShop.cartHandler.sendEmptyMessage(FragmentShop.CART);
                    }else{
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations)+sortBean.getCxnum()+sortBean.getGoodattr());
                    }
                }else{
                    addFormatCartOperation(sortBean);
                    countPopupTv.setText("" + DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()));
                    delPopupImv.setVisibility(View.VISIBLE);
                    countPopupTv.setVisibility(View.VISIBLE);
                    addPopupImv.setVisibility(View.VISIBLE);
                    addCartPopupTv.setVisibility(View.GONE);
                    FragmentShop.cartHandler.sendEmptyMessage(FragmentShop.CART);
                }
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Highlights a selected label with the themed background. "_red", unknown values and null
     * share the default drawable, and the text turns white.
     */
    private void setChooseColor(TextView tv) {
        if (ShopGoodListActivity.colorName != null) {
            if (ShopGoodListActivity.colorName.equals("_green")) {
                tv.setBackgroundResource(R.drawable.lineguige02_green);
            } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                tv.setBackgroundResource(R.drawable.lineguige02_yellow);
            } else if (ShopGoodListActivity.colorName.equals("_red")) {
                tv.setBackgroundResource(R.drawable.lineguige02);
            }else {
                tv.setBackgroundResource(R.drawable.lineguige02);
            }}else {
            tv.setBackgroundResource(R.drawable.lineguige02);
        }
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Returns every first-row label to the unselected style and tag "0". clearTextColor2 does the
     * same for the second row.
     */
    private void clearTextColor1() {
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }

    private void clearTextColor2() {
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }
    }
}
