/*
 * Shows one shop's special-topic page. It fetches the topic from the server, lists its goods in a
 * two-column grid under an image header, and drives a bottom cart bar whose data lives in a local
 * database read through DBUtil. onCreate reads the shopId and id extras, builds the views and
 * listeners, and then calls getHttpData. The request callback fills shopBean, list, ztimg and
 * zttitle, then posts SUCCESS to handler, which applies the shop's state on the UI thread. Cart
 * changes arrive through the static cartHandler, local broadcasts on receiverNoticeStr, and
 * EventBus EventCartMessage events, and most of these paths end by re-reading the cart count and
 * total in queryCartSetBottom. onDestroy unregisters both listeners and releases cartHandler.
 */
package com.bravivan.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.CartAdapter;
import data.SpecialAdapter;

import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CartChange;
import util.EventCartMessage;
import util.RequestManager;

public class SpecialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for cartHandler. Since cartHandler is public static, other screens can post
     * these to refresh or close this page's cart.
     */
    public static final int CART = 4;
    public static final int CART_CLOSE = 5;
    /**
     * Holds the handler of the most recently created instance. ownCartHandler keeps this
     * instance's handler, so onDestroy can tell whether a newer instance has since replaced it.
     */
    public static Handler cartHandler;
    private Handler ownCartHandler;
    private RecyclerViewHeader head;
    private ListView cartLv;
    private TextView payTv, unitPriceTv, priceTv, cartNumTv, distributionFeeTv, closeTv;
    private ImageView specialImv;
    private RecyclerView specialRcyle;
    private SpecialAdapter adapter;
    private List<SpecialBean.MsgBean.GoodsinfoBean> list = new ArrayList<>();
    private LinearLayout ll_special_ziqu;
    private SpecialBean.MsgBean.Shop shopBean = new SpecialBean.MsgBean.Shop();
    private Context mContext;
    private String shopId = "";
    private String id = "";
    private String ztimg = "";
    private String zttitle = "";
    /**
     * Codes for the request-result handler, which is separate from cartHandler, so these values
     * may overlap the cart codes without conflict.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private View top;
    /**
     * Reused for every grid click, so each click overwrites the goodId and shopId extras of the
     * previous one.
     */
    private Intent intent = new Intent();
    private LinearLayout cartLlay;
    private TextView cartCloseTv;
    private TextView cartEmptyTv;
    private List<CartGoodBean> cartList = new ArrayList<>();
    private ImageView cartImv;
    private CartAdapter cartAdapter;
    private LinearLayout orderLlay;
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Action shared by the sender in noticeChageCart and the receiver built in initView. The
     * "from" extra lets the receiver skip this class's own broadcasts.
     */
    private String receiverNoticeStr = "android.intent.action.CART_BROADCAST";
    private BroadcastReceiver cartChangeReceriver;
    private LocalBroadcastManager broadcastManager;
    private boolean firstLoadingCart = true;
    /**
     * Stays 0.0 until SUCCESS parses limitcost, so the pay-button threshold in queryCartSetBottom
     * is only meaningful after the data has loaded.
     */
    private double startCost;//起送价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_special);
        EventBus.getDefault().register(this);
        mContext = this;

        shopId = getIntent().getStringExtra("shopId");
        id = getIntent().getStringExtra("id");
        // initView must run first, because initLiner and initColor use the adapter and views it
        // creates. getHttpData runs last, because its result is rendered into those views.
        initView();
        initLiner();
        initColor();
        getHttpData();
    }

    /**
     * 初始化颜色
     */
    private void initColor() {
        // Picks the cart icon that matches the theme suffix. A null or unknown suffix falls back
        // to the default shopbox drawable.
        if (ShopGoodListActivity.colorName != null) {
            if (ShopGoodListActivity.colorName.equals("_green")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_green);
            } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
            } else {
                cartImv.setBackgroundResource(R.drawable.shopbox);
            }
        } else {
            cartImv.setBackgroundResource(R.drawable.shopbox);
        }
        payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
        priceTv.setTextColor(Color.parseColor(ShopGoodListActivity.color));
    }

    private void initLiner() {
        cartImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartCloseTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);
        // Opens the detail page for the clicked good. The position indexes the current list field,
        // which SUCCESS hands to the adapter through setDatas.
        adapter.setOnItemClickListener(new SpecialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent.putExtra("goodId", list.get(position).getId());
                intent.putExtra("shopId", shopId);
                intent.setClass(mContext, GoodInformationActivity.class);
                startActivity(intent);
            }
        });

    }

    private void initView() {
        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        head = (RecyclerViewHeader) findViewById(R.id.header);
        specialRcyle = (RecyclerView) findViewById(R.id.reyle_special);

        // Two goods per row. head.attachTo is called after the adapter is set, so the header image
        // scrolls with the grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        specialRcyle.setLayoutManager(gridLayoutManager);
        adapter = new SpecialAdapter(list,mContext);
        specialRcyle.setAdapter(adapter);

        specialImv = (ImageView) findViewById(R.id.imv_special);
        head.attachTo(specialRcyle, true);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderLlay = (LinearLayout) findViewById(R.id.llay_order);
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
        cartLv = (ListView) findViewById(R.id.lv_cart);
        ll_special_ziqu = (LinearLayout) findViewById(R.id.ll_special_ziqu);
        // The "Special" tag is the same string onEventMainThread requires in event.getType()
        // before it acts on a cart event.
        cartAdapter = new CartAdapter(mContext, cartList, "Special");
        cartLv.setAdapter(cartAdapter);
        unitPriceTv.setText(myApp.getMoneysign());
        // Both fields get the same instance, so onDestroy can check whether the static field still
        // belongs to this activity.
        cartHandler = ownCartHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages that arrive once the activity is finishing are ignored, so no views are
                // touched during teardown.
                if (SpecialActivity.this.isFinishing()) return false;
                switch (msg.what) {
                    case CART:
                        // noticeChageCart already calls queryCartSetBottom, so the next line
                        // repeats that refresh. The open cart panel is reloaded from the database
                        // only when it is visible.
                        noticeChageCart("1");
                        queryCartSetBottom();
                        if (cartLlay.getVisibility() == View.VISIBLE) {
                            //购物车正在显示,就刷新购物车

                            cartList = DBUtil.queryShopData(mContext, shopId);
                            cartAdapter.setData(cartList);

                        }
                        break;
                    case CART_CLOSE:
                        cartLlay.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
        broadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(receiverNoticeStr);
        cartChangeReceriver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("BroadcastReceiver", "xxxxxx");
                if (SpecialActivity.this.isFinishing()) {
                    return;
                }
                try {
                    String from = intent.getStringExtra("from");
                    // Ignores broadcasts sent by this class's own noticeChageCart (from =
                    // "SpecialActivity"). Any exception, including one from a missing extra, is
                    // swallowed by the catch below, and the broadcast is dropped.
                    if(from!= "" && !from.equals("SpecialActivity")){
                        String dostyle = intent.getStringExtra("dostyle");
                        Log.e("BroadcastReceiver", "dostyle:" + dostyle);
                        // dostyle "1" means the cart changed elsewhere, so the bar and grid are
                        // refreshed. "2" closes the cart panel. Other values are ignored.
                        if (dostyle.equals("1")) {
                            queryCartSetBottom();
                            adapter.notifyDataSetChanged();
                        } else if (dostyle.equals("2")) {
                            cartLlay.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        broadcastManager.registerReceiver(cartChangeReceriver, filter);
    }

    /**
     * 通知其他界面 购物车有变化
     */
    private void noticeChageCart(String flag) {
        // Carries the shop id, the sender tag and the flag. This class's own receiver reads only
        // "from" and "dostyle", not "shopid".
        Intent intent = new Intent(receiverNoticeStr);
        intent.putExtra("shopid", "" + shopId);  //核对是否是当前店铺的购物车信息
        intent.putExtra("from", "SpecialActivity");  //区分信息来源
        intent.putExtra("dostyle", flag);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Refreshes this screen's bar too, because the receiver here ignores its own broadcast.
        queryCartSetBottom();
    }

    /**
     * 查询购物车 设置底部按钮
     */
    private void queryCartSetBottom() {
        // The whole refresh is skipped while priceTv is hidden. SUCCESS hides it for opentype 0, 1
        // or 4, so a shop that cannot take orders keeps its closed-state bar.
        if (priceTv.getVisibility() == View.VISIBLE) {
            int count = DBUtil.queryShopCount(mContext, shopId);
            cartNumTv.setText("" + count);
            // A nonzero count shows the badge and the themed icon. Zero hides the badge and shows
            // the grey cart icon.
            if (count > 0) {
                cartNumTv.setVisibility(View.VISIBLE);
                if (colorName!=null) {
                    if (colorName.equals("_green")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_green);
                    } else if (colorName.equals("_yellow")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                    } else {
                        cartImv.setBackgroundResource(R.drawable.shopbox);
                    }
                }else{
                    cartImv.setBackgroundResource(R.drawable.shopbox);
                }
            } else {
                cartImv.setBackgroundResource(R.drawable.cargary);
                cartNumTv.setVisibility(View.GONE);
            }
            // The total is shown with two decimals, and zero or a negative total is shown as
            // "0.00".
            double price = DBUtil.queryShopPrice(mContext, shopId);
            if (price > 0) {
                priceTv.setText(df.format(price));
            } else {
                priceTv.setText("0.00");
            }
            // Pay is enabled once the total reaches startCost. For example, with startCost 20 and
            // price 15.5, the button is disabled and shows the worse text, then "4.50", then the
            // money name.
            if (price>startCost||price==startCost) {
                payTv.setEnabled(true);
                payTv.setText(getString(R.string.go_payment));
                payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
            } else {

                payTv.setEnabled(false);
                payTv.setText(getString(R.string.worse) + df.format(startCost-price) + myApp.getMoneyname());

                payTv.setBackgroundColor(Color.parseColor("#3d3d40"));
            }
        }
    }

    public void getHttpData() {
        // All query data, including shop, topic id and location, goes in the GET URL, so the
        // params map stays empty.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=shopzcinfo&shopid=" + shopId + "&id=" + id + "&datatype=json&lat="+myApp.getLat()+"&lng="+myApp.getLng();
        Log.e("url--special", url);
        HashMap<String, String> params = new HashMap<>();
        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_GET, params, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("special--result", result.toString());
                // Created up front so that both the server-error branch and the parse-error branch
                // can fill it and send it.
                Message msg = new Message();
                try {
                    // The field is then replaced by a new list from Gson, and the adapter receives
                    // that new list only when SUCCESS calls setDatas.
                    list.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String error = jsonObject.getString("error");
                    // "error" is read as a string. Any value other than "false" sends the server's
                    // "msg" value to ERROR as the toast text.
                    if (error.equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        ztimg = msgObject.getString("ztimg");
                        zttitle = msgObject.getString("zttitle");
                        JSONObject shopObject = msgObject.getJSONObject("shop");
                        shopBean = new Gson().fromJson(shopObject.toString(), SpecialBean.MsgBean.Shop.class);
                        JSONArray goodInfoArray = msgObject.getJSONArray("goodsinfo");
                        list = new Gson().fromJson(goodInfoArray.toString(),new TypeToken<List<SpecialBean.MsgBean.GoodsinfoBean>>() {}.getType());
                        handler.sendEmptyMessage(SUCCESS);
                    } else {
                        msg.what = ERROR;
                        msg.obj = jsonObject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response ends in an ERROR toast that shows the exception text.
                    msg.what = ERROR;
                    msg.obj = e.toString();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
            }
        });
    }

    /**
     * Created during field initialisation, on the thread that constructs the activity, so results
     * posted from the request callback are handled on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
                case SUCCESS:

                    //是否支持自取1：支持 0，不支持
                    String is_ziti = shopBean.getIs_ziti();
                    Log.i("获取到到了自取的状态","自取的状态为:"+shopBean.getIs_ziti());
                    if("1".equals(is_ziti)){
                        ll_special_ziqu.setVisibility(View.VISIBLE);
                    }else{
                        ll_special_ziqu.setVisibility(View.GONE);
                    }

                    //营业状态为0、1、4时不可下单，隐藏购物车
                    if (shopBean.getOpentype() != 0 && shopBean.getOpentype() != 1 && shopBean.getOpentype() != 4) {
                        cartImv.setVisibility(View.VISIBLE);
                        unitPriceTv.setVisibility(View.VISIBLE);
                        priceTv.setVisibility(View.VISIBLE);
                        distributionFeeTv.setVisibility(View.VISIBLE);
                        closeTv.setVisibility(View.GONE);
                        cartNumTv.setVisibility(View.VISIBLE);
                        orderLlay.setAlpha((float) 1);
                    } else {
                        cartImv.setVisibility(View.GONE);
                        unitPriceTv.setVisibility(View.GONE);
                        priceTv.setVisibility(View.GONE);
                        distributionFeeTv.setVisibility(View.GONE);
                        closeTv.setVisibility(View.VISIBLE);
                        cartNumTv.setVisibility(View.GONE);
                        orderLlay.setAlpha((float) 0.9);
                    }
                    // For open shops, queryCartSetBottom at the end of this case overwrites this
                    // text with the pay or shortfall label. The open name therefore stays visible
                    // only for opentype 0, 1 or 4.
                    payTv.setText(shopBean.getOpenName());
                    // A fee of exactly "0" hides the fee line. Any other text is shown after the
                    // currency sign.
                    if (shopBean.getPscost().equals("0")) {
                        distributionFeeTv.setVisibility(View.GONE);
                    } else {
                        distributionFeeTv.setText(getString(R.string.distribution_fee_is_required) + myApp.getMoneysign() + shopBean.getPscost());
                    }
                    // limitcost must be numeric text. Otherwise parseDouble throws, and the rest
                    // of this case does not run.
                    startCost = Double.parseDouble(shopBean.getLimitcost());
                    setHeaderTitle(top, zttitle);
                    Glide.with(mContext)
                            .load(ztimg)
                            .placeholder(R.drawable.ic_launcher)
                            .error(R.drawable.ic_launcher)
                            .fitCenter()
                            .crossFade()
                            .into(specialImv);
                    // This must come after startCost is set, because queryCartSetBottom compares
                    // the cart total against it.
                    adapter.setDatas(list);
                    queryCartSetBottom();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_cart:
                // Opens the panel only when it is closed and the badge is visible, which means the
                // count is above zero. Every other case closes the panel.
                if (cartLlay.getVisibility() == View.GONE && cartNumTv.getVisibility() == View.VISIBLE) {
                    cartList = DBUtil.queryShopData(mContext, shopId);
                    cartAdapter.setData(cartList);
                    cartLlay.setVisibility(View.VISIBLE);
                } else {
                    cartLlay.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_cart_close:
                cartLlay.setVisibility(View.GONE);
                break;
            case R.id.tv_empty_cart:
                // Deletes this shop's cart rows, hides the panel, tells other screens with flag
                // "1", and then refreshes the bar and the grid.
                DBUtil.deleteDataFormShopId(mContext, shopId);
                cartLlay.setVisibility(View.GONE);
                noticeChageCart("1");
                queryCartSetBottom();
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_pay:
                // Opentype 0 or 1 shows the closed toast, and 4 shows the resting toast. Otherwise
                // the order goes ahead only if the badge is not "0" and a uid is stored. A missing
                // uid opens login with request code 1, which onActivityResult handles.
                if (shopBean.getOpentype() != 0 && shopBean.getOpentype() != 1) {
                    if (shopBean.getOpentype() == 4) {
                        ToastUtil.showToastByThread(mContext, getString(R.string.shop_rest_in));
                    } else if (cartNumTv.getText().equals("0")) {
                        ToastUtil.showToastByThread(mContext, getString(R.string.cart_is_null));
                    } else {
                        String uid = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", "");
                        if (uid.equals("")) {
                            Intent iLogin = new Intent(mContext, LoginActivity.class);
                            startActivityForResult(iLogin, 1);
                        } else {
                            Intent intent = new Intent(mContext, CarOrderActivity.class);
                            intent.putExtra("shopid", shopId);
                            intent.putExtra("shopname", shopBean.getShopname());
                            startActivity(intent);
                        }
                    }
                } else {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_closed));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from login with result code 1 continues to the order screen, using the same
        // extras as the direct path in onClick.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent1 = new Intent();
            intent1.putExtra("shopid", shopId);
            intent1.putExtra("shopname", shopBean.getShopname());
            intent1.setClass(mContext, CarOrderActivity.class);
            startActivity(intent1);
        }
    }


    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        // Only events tagged "Special" are handled, and other types are ignored. addCart and
        // delCart are applied through CartChange, and then the cart list and bar are reloaded.
        if (event.getType().equals("Special")) {
            String goodId = event.getMessage().getGoodId();
            String type = event.getMessage().getFormatId();
            String cartOperation = event.getMessage().getCartOperation();
            if (cartOperation.equals("addCart")) {
                CartChange.addFormCart(context, goodId, type);
            } else if (cartOperation.equals("delCart")) {
                CartChange.detCart(context, goodId, type, event.getMessage().getCost());
            }

            cartList = DBUtil.queryShopData(context, this.shopId);
            cartAdapter.setData(cartList);
            queryCartSetBottom();


            // Resending SUCCESS re-runs the full shop rendering: visibility, fee, title, header
            // image and grid data.
            handler.sendEmptyMessage(SUCCESS);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Must match the registration in initView, or the local broadcast manager keeps
        // referencing this finished activity.
        broadcastManager.unregisterReceiver(cartChangeReceriver);
        // Clears the static handler only if it is still this instance's own. A newer instance's
        // handler is left in place.
        if (cartHandler == ownCartHandler) {
            cartHandler = null;
        }

    }
}
