/*
 * Shows one product's details and comments, and lets the user add it to a per-shop cart kept in a
 * local database, then go to checkout. onCreate starts two background threads, one for the product
 * and one for the shop, and both report through one main-thread handler that fills the views and
 * redraws the bottom bar. Cart changes come from the add button, the cart panel or EventBus
 * messages. All of them go through DBUtil and then refreshCart, which reloads the panel,
 * broadcasts a local cart change and redraws the bar. The shop's open state and minimum order come
 * from intent extras, with shop info filling any that are missing.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.GoodInformationBean;
import bean.ShopInfoBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import data.CartAdapter;
import data.GoodsNewEvaAdapter;

import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import util.CartChange;
import util.EventCartMessage;

/**
 * 商品详情：goodsone 的商品与评价，加入本店购物车并去结算
 */
public class GoodInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the msg.what codes for the handler. ERROR always carries its text in msg.obj.
     */
    private static final int ERROR = 0;
    private static final int GOOD_SUCCESS = 1;
    private static final int SHOP_SUCCESS = 2;

    /**
     * getStringExtra returns null for a missing extra, so the "" defaults are replaced by
     * onCreate. productId is the selected format id and stays "" when the good has no formats.
     */
    private String shopId = "", goodId = "", productId = "";
    /**
     * openType and limitCost start as intent extras and are filled from shop info only when they
     * are null.
     */
    private String openType, limitCost, shopName = "";
    /**
     * Set on the good thread before GOOD_SUCCESS is sent, so showGood sees it. onClick guards on
     * null until then.
     */
    private GoodInformationBean.MsgBean.GoodsBean goodsBean;
    private List<GoodInformationBean.MsgBean.CommentBean> commentList = new ArrayList<>();
    private ShopInfoBean.MsgBean.ShopinfoBean shopInfoBean;
    private View top;
    private ImageView goodImv, cartImv;
    private TextView nameTv, costTv, saleTv, limitTv, descTv, addTv;
    private TextView closeTv, payTv, cartCloseTv, cartEmptyTv, cartNumTv, unitPriceTv, priceTv, distributionFeeTv;
    private LinearLayout formatLlay, cartLlay;
    private GoodsNewEvaAdapter evaAdapter;
    private CartAdapter cartAdapter;
    /**
     * Two fixed decimals, for example 12.5 becomes "12.50" and 4 becomes "4.00".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_information);
        // Required for the @Subscribe method below; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        shopId = getIntent().getStringExtra("shopId");
        goodId = getIntent().getStringExtra("goodId");
        openType = getIntent().getStringExtra("open");
        limitCost = getIntent().getStringExtra("limitcost");
        // Views must exist before the fetches start, because the handler writes into them.
        initView();
        getGoodData();
        getShopData();
    }

    private void initView() {
        top = findViewById(R.id.top);
        // The same color string tints the header, prices, add button and selected format. A
        // malformed value makes Color.parseColor throw.
        top.setBackgroundColor(Color.parseColor(color));
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goodImv = (ImageView) findViewById(R.id.imv_good);
        nameTv = (TextView) findViewById(R.id.tv_name);
        costTv = (TextView) findViewById(R.id.tv_cost);
        saleTv = (TextView) findViewById(R.id.tv_sale);
        limitTv = (TextView) findViewById(R.id.tv_limit);
        descTv = (TextView) findViewById(R.id.tv_desc);
        addTv = (TextView) findViewById(R.id.tv_add);
        formatLlay = (LinearLayout) findViewById(R.id.llay_format);
        evaAdapter = new GoodsNewEvaAdapter(this, commentList);
        ((ListView) findViewById(R.id.lv_comment)).setAdapter(evaAdapter);
        unitPriceTv = (TextView) findViewById(R.id.tv_unit_price);
        priceTv = (TextView) findViewById(R.id.tv_price);
        distributionFeeTv = (TextView) findViewById(R.id.tv_distribution_fee);
        closeTv = (TextView) findViewById(R.id.tv_close);
        payTv = (TextView) findViewById(R.id.tv_pay);
        cartNumTv = (TextView) findViewById(R.id.tv_cart_num);
        cartImv = (ImageView) findViewById(R.id.imv_cart);
        cartLlay = (LinearLayout) findViewById(R.id.llay_cart);
        cartCloseTv = (TextView) findViewById(R.id.tv_cart_close);
        cartEmptyTv = (TextView) findViewById(R.id.tv_empty_cart);
        // Starts empty and is filled when the cart panel opens or refreshCart runs. Its tag is the
        // same string onEventMainThread checks as the event type.
        cartAdapter = new CartAdapter(this, new ArrayList<CartGoodBean>(), "goodInformation");
        ((ListView) findViewById(R.id.lv_cart)).setAdapter(cartAdapter);
        unitPriceTv.setText(myApp.getMoneysign());
        costTv.setTextColor(Color.parseColor(color));
        priceTv.setTextColor(Color.parseColor(color));
        addTv.setBackgroundColor(Color.parseColor(color));
        addTv.setOnClickListener(this);
        cartImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartCloseTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);
    }

    private void getGoodData() {
        new Thread() {
            public void run() {
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodId + "&ios=marketos&datatype=json";
                Message msg = new Message();
                try {
                    // A body that is not JSON, or one with no "error" key, throws JSONException
                    // and becomes an ERROR message.
                    JSONObject root = new JSONObject(HttpConn.getStr(url, myApp));
                    // Only the exact text "true" counts as a server error, and its "msg" is shown.
                    // Anything else is parsed as a product object.
                    if (root.getString("error").equals("true")) {
                        msg.what = ERROR;
                        msg.obj = root.getString("msg");
                    } else {
                        GoodInformationBean.MsgBean bean = new Gson().fromJson(root.getJSONObject("msg").toString(), GoodInformationBean.MsgBean.class);
                        goodsBean = bean.getGoods();
                        msg.obj = bean.getComment();
                        msg.what = GOOD_SUCCESS;
                    }
                } catch (JSONException e) {
                    msg.what = ERROR;
                    msg.obj = getString(R.string.http_exception);
                }
                // Exactly one message is sent on every path, so the handler always hears back from
                // this thread.
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void getShopData() {
        new Thread() {
            public void run() {
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopId
                        + "&ios=marketos&datatype=json&lat=" + myApp.getLat() + "&lng=" + myApp.getLng() + "&uid=" + account;
                try {
                    JSONObject root = new JSONObject(HttpConn.getStr(url, myApp));
                    // Only "false" sends SHOP_SUCCESS; any other value sends nothing. The bar is
                    // still drawn by showGood and onResume using the intent values.
                    if (root.getString("error").equals("false")) {
                        shopInfoBean = new Gson().fromJson(root.getJSONObject("msg").getJSONObject("shopinfo").toString(),
                                ShopInfoBean.MsgBean.ShopinfoBean.class);
                        handler.sendEmptyMessage(SHOP_SUCCESS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // obtainMessage sets what to ERROR and obj to the text in one call.
                    handler.obtainMessage(ERROR, getString(R.string.http_exception)).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so messages from both workers run on the UI
     * thread. Returning false lets Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Results that arrive after the screen starts finishing are dropped before they touch
            // views.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case ERROR:
                    ToastUtil.showToastByThread(GoodInformationActivity.this, msg.obj.toString());
                    break;
                case GOOD_SUCCESS:
                    showGood((List<GoodInformationBean.MsgBean.CommentBean>) msg.obj);
                    break;
                case SHOP_SUCCESS:
                    // Intent values take precedence: an "open" extra of "2" stays "2" even if the
                    // shop reports "1". Only null values are replaced.
                    shopName = shopInfoBean.getShopname();
                    if (openType == null) {
                        openType = shopInfoBean.getOpentype();
                    }
                    if (limitCost == null) {
                        limitCost = shopInfoBean.getLimitcost();
                    }
                    // Label, currency sign and the shop's pscost are joined with no separator.
                    distributionFeeTv.setText(getString(R.string.distribution_fee_is_required) + myApp.getMoneysign() + shopInfoBean.getPscost());
                    queryCartSetBottom();
                    break;
            }
            return false;
        }
    });

    private void showGood(List<GoodInformationBean.MsgBean.CommentBean> comments) {
        setHeaderTitle(top, goodsBean.getName());
        // Only the first image is loaded; placeholder and error both use the default shop
        // drawable.
        if (goodsBean.getImg() != null && goodsBean.getImg().size() > 0) {
            Glide.with(this).load(goodsBean.getImg().get(0).getImgurl()).placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop).centerCrop().into(goodImv);
        }
        nameTv.setText(goodsBean.getName());
        costTv.setText(myApp.getMoneysign() + goodsBean.getCost());
        saleTv.setText(getString(R.string.sold) + goodsBean.getSellcount() + goodsBean.getGoodattr());
        descTv.setText(goodsBean.getDescgoods());
        // The limit line appears only for is_cx 1 with a positive cxnum. Otherwise it keeps its
        // layout visibility.
        if (goodsBean.getIs_cx() == 1 && goodsBean.getCxnum() > 0) {
            limitTv.setText(getString(R.string.good_limitations) + goodsBean.getCxnum() + goodsBean.getGoodattr());
            limitTv.setVisibility(View.VISIBLE);
        }
        // 有规格时逐个列出，默认选中第一个
        formatLlay.removeAllViews();
        List<GoodInformationBean.MsgBean.GoodsBean.ProductBean> products = goodsBean.getProduct();
        // A null product list skips the loop, so a good without formats gets no format views.
        for (int i = 0; products != null && i < products.size(); i++) {
            final GoodInformationBean.MsgBean.GoodsBean.ProductBean product = products.get(i);
            TextView formatTv = new TextView(this);
            formatTv.setText(product.getAttrname() + " " + myApp.getMoneysign() + product.getCost());
            formatTv.setPadding(20, 10, 20, 10);
            // The tag holds the product id so selectFormat can find the matching view.
            formatTv.setTag(product.getId());
            formatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFormat(product.getId());
                }
            });
            formatLlay.addView(formatTv);
        }
        if (products != null && products.size() > 0) {
            // The first format is preselected, so productId is set before any add.
            selectFormat(products.get(0).getId());
        }
        if (comments != null) {
            // Comments are appended to the list the adapter already holds, so notifyDataSetChanged
            // is enough.
            commentList.addAll(comments);
        }
        evaAdapter.notifyDataSetChanged();
        queryCartSetBottom();
    }

    /**
     * Records the choice in productId and recolors every format view. The matching one turns the
     * theme color with white text; the rest turn grey.
     */
    private void selectFormat(String id) {
        productId = id;
        for (int i = 0; i < formatLlay.getChildCount(); i++) {
            TextView formatTv = (TextView) formatLlay.getChildAt(i);
            boolean selected = id.equals(formatTv.getTag());
            formatTv.setBackgroundColor(selected ? Color.parseColor(color) : Color.parseColor("#eeeeee"));
            formatTv.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    /**
     * 第一份写入购物车，之后按库存与限购逐份增加
     */
    private void addGood() {
        // The match is by id against productId. product stays null when there are no formats or
        // none matches.
        GoodInformationBean.MsgBean.GoodsBean.ProductBean product = null;
        for (int i = 0; goodsBean.getProduct() != null && i < goodsBean.getProduct().size(); i++) {
            if (goodsBean.getProduct().get(i).getId().equals(productId)) {
                product = goodsBean.getProduct().get(i);
            }
        }
        // The existing count is looked up by good when no format matches, and by format otherwise.
        // A positive count hands the increment to CartChange.addFormCart, which is given
        // goodsBean. Only a first add inserts a new row with count 1.
        int cartCount = product == null ? DBUtil.queryGoodCount(this, goodId) : DBUtil.queryFormatCount(this, productId);
        if (cartCount > 0) {
            CartChange.addFormCart(this, goodsBean, goodId, productId);
            return;
        }
        CartGoodBean cartGoodBean = new CartGoodBean();
        cartGoodBean.setShopId(shopId);
        cartGoodBean.setGoodId(goodId);
        cartGoodBean.setName(goodsBean.getName());
        cartGoodBean.setGoodscatid(goodsBean.getTypeid());
        // Without a format the row gets an empty format name and the good's own cost as price.
        cartGoodBean.setFormat(product == null ? "" : product.getAttrname());
        cartGoodBean.setFormatId(productId);
        cartGoodBean.setPrice(product == null ? goodsBean.getCost() : product.getCost());
        cartGoodBean.setCount(1);
        cartGoodBean.setGoodscx(goodsBean.getIs_cx() + "");
        cartGoodBean.setGoodscxnum(goodsBean.getCxnum());
        try {
            // Stock comes from the format or the good. Any parse failure, including null, stores
            // 0.
            cartGoodBean.setGoodstock(Integer.parseInt(product == null ? goodsBean.getCount() : product.getStock()));
        } catch (Exception e) {
            cartGoodBean.setGoodstock(0);
        }
        DBUtil.insertData(this, cartGoodBean);
    }

    private boolean isShopClosed() {
        // The open types "0", "1" and "4" mean closed. Any other value, null included, counts as
        // open.
        return "0".equals(openType) || "1".equals(openType) || "4".equals(openType);
    }

    private void queryCartSetBottom() {
        boolean closed = isShopClosed();
        cartImv.setVisibility(closed ? View.GONE : View.VISIBLE);
        unitPriceTv.setVisibility(closed ? View.GONE : View.VISIBLE);
        priceTv.setVisibility(closed ? View.GONE : View.VISIBLE);
        distributionFeeTv.setVisibility(closed ? View.GONE : View.VISIBLE);
        addTv.setVisibility(closed ? View.GONE : View.VISIBLE);
        closeTv.setVisibility(closed ? View.VISIBLE : View.GONE);
        // The badge shows the shop's cart count and is visible only when the count is above 0 and
        // the shop is open.
        int showshu = DBUtil.queryShopCount(this, shopId);
        cartNumTv.setText(showshu + "");
        cartNumTv.setVisibility(showshu > 0 && !closed ? View.VISIBLE : View.GONE);
        cartImv.setBackgroundResource(showshu > 0 ? R.drawable.shopbox : R.drawable.cargary);
        double showprice = DBUtil.queryShopPrice(this, shopId);
        priceTv.setText(df.format(showprice));
        // A null or unparseable limitCost leaves the minimum at 0, so pay is enabled for any
        // total.
        double startCost = 0;
        try {
            startCost = Double.parseDouble(limitCost);
        } catch (Exception e) {
        }
        // Example: a minimum of 20 and a total of 15.5 disable pay and show the shortfall "4.50"
        // followed by the money name.
        if (showprice >= startCost) {
            payTv.setEnabled(true);
            payTv.setText(getString(R.string.go_payment));
            payTv.setBackgroundColor(Color.parseColor(color));
        } else {
            payTv.setEnabled(false);
            payTv.setText(getString(R.string.worse) + df.format(startCost - showprice) + myApp.getMoneyname());
            payTv.setBackgroundColor(Color.parseColor("#3d3d40"));
        }
    }

    /**
     * 通知其他页面（店铺页等）更新购物车，dostyle 1 数量改变，2 关闭购物车
     */
    private void noticeChageCart(String dostyle) {
        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // app.
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("shopid", shopId);
        intent.putExtra("from", "GoodInformationActivity");
        intent.putExtra("dostyle", dostyle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void refreshCart() {
        // The panel reloads from the database, and closes once the shop's cart is empty.
        cartAdapter.setData(DBUtil.queryShopData(this, shopId));
        if (DBUtil.queryShopCount(this, shopId) == 0) {
            cartLlay.setVisibility(View.GONE);
        }
        noticeChageCart("1");
        queryCartSetBottom();
    }

    private void goOrder() {
        Intent intent = new Intent(this, CarOrderActivity.class);
        intent.putExtra("shopid", shopId);
        intent.putExtra("shopname", shopName);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                if (goodsBean != null) {
                    addGood();
                    refreshCart();
                }
                break;
            case R.id.imv_cart:
                // The panel opens only while it is hidden and the badge is visible, meaning the
                // cart is non-empty and the shop is open. Any other tap hides it.
                if (cartLlay.getVisibility() == View.GONE && cartNumTv.getVisibility() == View.VISIBLE) {
                    cartAdapter.setData(DBUtil.queryShopData(this, shopId));
                    cartLlay.setVisibility(View.VISIBLE);
                } else {
                    cartLlay.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_cart_close:
                cartLlay.setVisibility(View.GONE);
                break;
            case R.id.tv_empty_cart:
                // Deletes every cart row for this shop, then refreshes and broadcasts like any
                // other change.
                DBUtil.deleteDataFormShopId(this, shopId);
                refreshCart();
                break;
            case R.id.tv_pay:
                // The checks run in order. Open type "1" gets its own closed message and "0" or
                // "4" get the resting message. Then come the empty cart and the login check, and
                // only then the order screen.
                if ("1".equals(openType)) {
                    ToastUtil.showToastByThread(this, getString(R.string.shop_closed));
                } else if (isShopClosed()) {
                    ToastUtil.showToastByThread(this, getString(R.string.shop_rest_in));
                } else if (DBUtil.queryShopCount(this, shopId) == 0) {
                    ToastUtil.showToastByThread(this, getString(R.string.cart_is_null));
                } else if (getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", "").equals("")) {
                    // Request code 1 pairs with onActivityResult, which continues to checkout only
                    // when login returns result code 1.
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                } else {
                    goOrder();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            goOrder();
        }
    }

    @Subscribe
    public void onEventMainThread(EventCartMessage eCMessage) {
        // Only events typed "goodInformation" are handled. Adds use the goodsBean form when the
        // event's good is this page's loaded good, and the id-only form otherwise. Any operation
        // other than "addCart" removes through detCart with the event's cost.
        if (eCMessage.getType().equals("goodInformation")) {
            String cartGoodId = eCMessage.getMessage().getGoodId();
            String formatId = eCMessage.getMessage().getFormatId();
            if (eCMessage.getMessage().getCartOperation().equals("addCart")) {
                if (goodsBean != null && cartGoodId.equals(goodId)) {
                    CartChange.addFormCart(this, goodsBean, cartGoodId, formatId);
                } else {
                    CartChange.addFormCart(this, cartGoodId, formatId);
                }
            } else {
                CartChange.detCart(this, cartGoodId, formatId, eCMessage.getMessage().getCost());
            }
            refreshCart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on resume shows cart changes made on other screens.
        queryCartSetBottom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate, so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
