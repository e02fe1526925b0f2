/*
 * Shows one shop's goods in a two-column grid filtered by a search box, with a cart bar at the
 * bottom backed by the local cart database. onCreate reads the shop id and shop JSON from the
 * intent, builds the views, wires the listeners, applies the theme colour, then downloads every
 * good of the shop. That reply fills list, and a SUCCESS message on handler applies the shop's
 * open state, delivery fee and minimum order, then refreshes the cart bar. Typing copies matching
 * goods from list into queryresult, which the grid shows. Cart changes arrive through EventBus,
 * the static cartHandler and a local broadcast shared with other pages, and onDestroy undoes each
 * registration.
 */
package com.bravivan.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.CartAdapter;
import data.ShopSearchGgoodsAdapter;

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

public class ShopSearchGoodsActivity extends BaseActivity implements View.OnClickListener{
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    /**
     * Every good of the shop from the last successful download; it is replaced wholesale, never
     * edited in place.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> list = new ArrayList<>();
    /**
     * Parsed from the "shopstr" extra; null after a parse failure, and both the SUCCESS branch and
     * the pay button return early in that case.
     */
    private SpecialBean.MsgBean.Shop shopBean = new SpecialBean.MsgBean.Shop();
    /**
     * The same list instance is handed to the grid adapter, so clearing and refilling it here
     * changes what the adapter holds.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> queryresult = new ArrayList<>();
    private RecyclerView special_rcy;
    private ShopSearchGgoodsAdapter adapter;
    private Context mContext;
    private String shopId = "";
    private RecyclerViewHeader head;
    private String id = "";
    private String ztimg = "";
    private String zttitle = "";
    private TextView closeTv, payTv, cartCloseTv, cartEmptyTv, cartNumTv, unitPriceTv, priceTv, distributionFeeTv;
    /**
     * Reused for every item click, so each click overwrites the goodId and shopId extras of the
     * previous one.
     */
    private Intent it = new Intent();
    private ImageView specialImg, cartImg;
    private LinearLayout cartLlay, orderLlay, searchokmsg, searcherrmsg;
    private ListView cartLv;
    private CartAdapter cartAdapter;
    private List<CartGoodBean> cartList = new ArrayList<>();
    /**
     * Always two decimals, e.g. 3.5 is shown as "3.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Minimum order total parsed from the shop's limitcost; payment is enabled only when the cart
     * total reaches it.
     */
    private double startCost;
    private View top;
    public static final int CART = 4;
    public static final int CART_CLOSE = 5;
    /**
     * Static so other pages can post CART or CART_CLOSE to whichever instance registered last;
     * ownCartHandler keeps this instance's own handler for cleanup.
     */
    public static Handler cartHandler;
    private Handler ownCartHandler;
    /**
     * Action shared by every page that keeps its cart view in sync through local broadcasts.
     */
    private String receiverNoticeStr="android.intent.action.CART_BROADCAST";
    private BroadcastReceiver cartChangeReceriver;
    private LocalBroadcastManager broadcastManager;
    private EditText shopInsearch;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:",this.getClass().getName().toString());
        setContentView(R.layout.activity_shopsearchgoods);
        EventBus.getDefault().register(this);
        mContext = this;
        // mContext must be set before initView, which passes it to the grid layout manager and
        // both adapters.
        shopId = getIntent().getStringExtra("shopId");
        String shopStr = getIntent().getStringExtra("shopstr");
        try {
            // Any exception here, including a null result whose getOpentype call throws, leaves
            // shopBean null instead of crashing.
            shopBean = new Gson().fromJson(shopStr, SpecialBean.MsgBean.Shop.class);
            Log.e("错误", shopBean.getOpentype() + "营业类型");
        }catch (Exception e){
            shopBean = null;
        }
        // initView must run first: initLiner and initColor use the adapter and views it creates,
        // and getHttpData's reply uses the handler and views.
        initView();
        initLiner();
        initColor();//初始化颜色
        getHttpData();
    }

    private void initColor() {
        // The colorName suffix picks the cart icon variant; null or any value other than "_green"
        // or "_yellow" falls back to the default icon.
        if(colorName!=null)
        {
            if(colorName.equals("_green"))
            {
                cartImg.setBackgroundResource(R.drawable.shopbox_green);
            }else if(colorName.equals("_yellow")){
                cartImg.setBackgroundResource(R.drawable.shopbox_yellow);
            }else{
                cartImg.setBackgroundResource(R.drawable.shopbox);
            }
        }else {
            cartImg.setBackgroundResource(R.drawable.shopbox);
        }
        // Color.parseColor throws IllegalArgumentException if color is not a valid colour string.
        payTv.setBackgroundColor(Color.parseColor(color));
        priceTv.setTextColor(Color.parseColor(color));
    }
    private  void initLiner(){
        cartImg.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartCloseTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);
        adapter.setOnItemClickListener(new ShopSearchGgoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes queryresult, the filtered list the grid shows, not the full
                // list.
                it.putExtra("goodId",queryresult.get(position).getId());
                it.putExtra("shopId", shopId);
                it.setClass(mContext, GoodInformationActivity.class);
                startActivity(it);
            }
        });
        shopInsearch.addTextChangedListener(watcher);
    }
    private void initView() {
        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        special_rcy = findViewById(R.id.reyle_special);
        GridLayoutManager manager = new GridLayoutManager(mContext,2);
        special_rcy.setLayoutManager(manager);
        // The grid starts on queryresult, which stays empty until the user types a matching name.
        adapter = new ShopSearchGgoodsAdapter(queryresult,mContext);
        special_rcy.setAdapter(adapter);
        searchokmsg = findViewById(R.id.searchokmsg);
        searcherrmsg = findViewById(R.id.searcherrmsg);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setHeaderLeftImage(top,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderLlay = findViewById(R.id.llay_order);
        unitPriceTv = findViewById(R.id.tv_unit_price);
        priceTv = findViewById(R.id.tv_price);
        distributionFeeTv = findViewById(R.id.tv_distribution_fee);
        closeTv = findViewById(R.id.tv_close);
        payTv = findViewById(R.id.tv_pay);
        cartNumTv = findViewById(R.id.tv_cart_num);
        cartImg = findViewById(R.id.imv_cart);
        cartLlay = findViewById(R.id.llay_cart);
        cartCloseTv = findViewById(R.id.tv_cart_close);
        cartEmptyTv = findViewById(R.id.tv_empty_cart);
        cartLv = findViewById(R.id.lv_cart);
        cartAdapter = new CartAdapter(mContext,cartList,"ShopSearchGoodsActivity");
        cartLv.setAdapter(cartAdapter);
        unitPriceTv.setText(myApp.getMoneysign());
        shopInsearch = findViewById(R.id.shopinsearchet);
        // The same handler is published statically and kept privately, so onDestroy can tell
        // whether the static slot still points at this instance.
        cartHandler = ownCartHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case CART:
                        // Broadcasts a count change to other pages, then refreshes this page's
                        // bar; the cart list is reloaded only while the cart panel is open.
                        noticeChageCart("1");
                        queryCartSetBottom();
                        if(cartLlay.getVisibility()==View.VISIBLE)
                        {
                            cartList= DBUtil.queryShopData(mContext,shopId);
                            cartAdapter.setData(cartList);
                        }
                        break;
                    case CART_CLOSE:
                        // Tells other pages to close their cart panels as well as closing this
                        // one.
                        noticeChageCart("2");
                        cartLlay.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
        //广播用来实现多页面内更新购物车
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(receiverNoticeStr);
        cartChangeReceriver =new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("BroadcastReceiver","xxxxxx");
                if (isFinishing())
                    return;
                try {
                    String from = intent.getStringExtra("from");
                    // Broadcasts sent by this page carry from="ShopSearchGoodsActivity" and are
                    // skipped here, so a page does not react to its own notices. A missing "from"
                    // or "dostyle" extra throws inside the try and the broadcast is dropped.
                    if(from != "" && !from.equals("ShopSearchGoodsActivity")) //非本页发出的广播，则更新购物车界面
                    {
                        String dostyle = intent.getStringExtra("dostyle");
                        Log.e("BroadcastReceiver","dostyle:"+dostyle);
                        if(dostyle.equals("1"))//进行view更新
                        {
                            //更新，购物车数量，通用
                            queryCartSetBottom();
                            adapter.notifyDataSetChanged();
                        }else if(dostyle.equals("2")){
                            cartLlay.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception ex)
                {}
            }
        };
        broadcastManager.registerReceiver(cartChangeReceriver, filter);
    }
    //发出广播
    private void noticeChageCart(String dostyle)
    {
        Intent intent = new Intent(receiverNoticeStr);
        // The empty-string concatenation turns a null shopId into the text "null" instead of a
        // null extra.
        intent.putExtra("shopid",shopId+"");
        intent.putExtra("from","ShopSearchGoodsActivity");
        intent.putExtra("dostyle",dostyle); //1 代表改变数量 2代表关闭所有购物车不显示
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        queryCartSetBottom();
    }
    private void queryCartSetBottom()
    {
        // Skipped while the price view is hidden, which the SUCCESS branch does for shop types 0,
        // 1 and 4, so a closed shop's bar keeps its closed state.
        if(priceTv.getVisibility()==View.VISIBLE) {
            int showshu = DBUtil.queryShopCount(mContext,shopId);
            Log.e("数量","showshu"+showshu);
            cartNumTv.setText(showshu+"");
            // A positive count shows the badge and the themed cart icon; zero hides the badge and
            // shows the grey icon.
            if(showshu>0)
            {
                cartNumTv.setVisibility(View.VISIBLE);
                if(colorName!=null)
                {
                    if(colorName.equals("_green"))
                    {
                        cartImg.setBackgroundResource(R.drawable.shopbox_green);
                    }else if(colorName.equals("_yellow")){
                        cartImg.setBackgroundResource(R.drawable.shopbox_yellow);
                    }else{
                        cartImg.setBackgroundResource(R.drawable.shopbox);
                    }
                }else {
                    cartImg.setBackgroundResource(R.drawable.shopbox);
                }
            }else{
                cartNumTv.setVisibility(View.GONE);
                cartImg.setBackgroundResource(R.drawable.cargary);
            }
            double showprice = DBUtil.queryShopPrice(mContext,shopId);
            if(showprice>0)
            {
                priceTv.setText(df.format(showprice));
            }else{
                priceTv.setText("0.00");
            }
            // Example: with startCost 20 and a cart total of 15.5 the button is disabled and reads
            // the "worse" text followed by "4.50" and the money name; a total of exactly 20
            // enables it.
            if ((showprice > startCost) || (showprice == startCost)) {
                payTv.setEnabled(true);
                payTv.setText(getString(R.string.go_payment));
                // The enabled colour comes from ShopGoodListActivity's static color, not from this
                // activity's own color.
                payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
            } else {
                payTv.setEnabled(false);
                payTv.setText(getString(R.string.worse) +df.format(startCost - showprice) + myApp.getMoneyname());
                payTv.setBackgroundColor(Color.parseColor("#3d3d40"));
            }
        }
    }
    public void getHttpData() {
        SharedPreferences userInfoSp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String uid = userInfoSp.getString("uid", "");
        String pwd = userInfoSp.getString("pass", "");
        // The stored password is URI-encoded so characters such as & or = cannot break the query
        // string; uid and coordinates are appended as they are.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=shopallgoods&shopid=" + shopId + "&datatype=json&lat=" + myApp.getLat() + "&lng=" + myApp.getLng()+"&uid="+uid +"&pwd="+Uri.encode(pwd);
        // the password is left out of the log
        Log.e("url--special", url.substring(0, url.indexOf("&pwd=")));
        HashMap<String, String> mHashMap = new HashMap<>();
        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_GET, mHashMap, new RequestManager.ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("special--result", result.toString());
                Message message = new Message();
                try {
                    // Cleared before parsing, so an error reply or a JSON failure leaves list
                    // empty and searches then find nothing.
                    list.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String error = jsonObject.getString("error");
                    // The server sends error as the string "false" on success; the goods are under
                    // msg.goodsinfo.
                    if (error.equals("false")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("msg");
                        JSONArray jsonArray = jsonObject1.getJSONArray("goodsinfo");
                        list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SpecialBean.MsgBean.GoodsinfoBean>>() {
                        }.getType());
                        // Results go through handler, which was created on the main thread, so the
                        // view updates in SUCCESS run on the UI thread.
                        handler.sendEmptyMessage(SUCCESS);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = ERROR;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
            }
        });
    }
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
                case SUCCESS:
                    // Without parsed shop data the open state and fees cannot be applied, so the
                    // bar is left unchanged.
                    if (shopBean == null)
                        return false;
                    // Open types 0, 1 and 4 are all treated as not taking orders: the cart, prices
                    // and fee are hidden and the close text is shown on a dimmed bar.
                    if (shopBean.getOpentype() == 0 || shopBean.getOpentype() ==1 || shopBean.getOpentype() == 4) {//自动检测营业状态
                        cartImg.setVisibility(View.GONE);
                        unitPriceTv.setVisibility(View.GONE);
                        priceTv.setVisibility(View.GONE);
                        distributionFeeTv.setVisibility(View.GONE);
                        closeTv.setVisibility(View.VISIBLE);
                        cartNumTv.setVisibility(View.GONE);
                        orderLlay.setAlpha(0.9f);
                    } else {
                        cartImg.setVisibility(View.VISIBLE);
                        unitPriceTv.setVisibility(View.VISIBLE);
                        priceTv.setVisibility(View.VISIBLE);
                        distributionFeeTv.setVisibility(View.VISIBLE);
                        closeTv.setVisibility(View.GONE);
                        cartNumTv.setVisibility(View.VISIBLE);
                        orderLlay.setAlpha(1.0f);
                    }

                    // For an open shop queryCartSetBottom below replaces this text with the
                    // payment or shortfall text, because priceTv is now visible.
                    payTv.setText(shopBean.getOpenName());
                    // A fee of "0" is written as a literal 0; otherwise the server's fee text is
                    // used as it stands.
                    if(shopBean.getPscost().equals("0"))
                    {
                        distributionFeeTv.setText(getString(R.string.distribution_fee_is_required)+myApp.getMoneysign()+"0");
                    }else{
                        distributionFeeTv.setText(getString(R.string.distribution_fee_is_required)+myApp.getMoneysign()+shopBean.getPscost());
                    }
                    // Throws NumberFormatException if limitcost is not numeric.
                    startCost = Double.parseDouble(shopBean.getLimitcost());
                    // Pushes the current filtered list back to the grid, so this is also called to
                    // redraw after cart events.
                    adapter.setDatas(queryresult);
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
                // The panel opens only when the count badge is visible, so an empty cart never
                // opens an empty panel.
                if (cartLlay.getVisibility() == View.GONE) {
                    if(cartNumTv.getVisibility()== View.VISIBLE)
                    {
                        cartList= DBUtil.queryShopData(mContext,shopId);
                        cartAdapter.setData(cartList);
                        cartLlay.setVisibility(View.VISIBLE);
                    }
                } else {
                    cartLlay.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_cart_close:
                cartLlay.setVisibility(View.GONE);
                break;
            case R.id.tv_empty_cart:
                // Removes every cart row of this shop, then broadcasts a count change so other
                // pages refresh too.
                DBUtil.deleteDataFormShopId(this,shopId);
                cartLlay.setVisibility(View.GONE);
                noticeChageCart("1");
                queryCartSetBottom();
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_pay:
                if (shopBean == null)
                    return;
                // Type 1 gets the closed message, types 0 and 4 the resting message, matching the
                // closed display in the SUCCESS branch.
                if (shopBean.getOpentype() == 1) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_closed));
                    return;
                }
                if (shopBean.getOpentype() == 0 || shopBean.getOpentype() ==4) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_rest_in));
                    return;
                }
                // Compares the badge text written by queryCartSetBottom, so it reflects the last
                // refresh rather than a fresh database count.
                if(cartNumTv.getText().equals("0"))
                {
                    ToastUtil.showToastByThread(mContext, getString(R.string.cart_is_null));
                    return;
                }
                SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                // An empty uid means no saved login; request code 1 sends the user back through
                // onActivityResult to the order page after logging in.
                if (uid.equals("")) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                } else {
                    Intent intent = new Intent(mContext, CarOrderActivity.class);
                    intent.putExtra("shopid",shopId);
                    intent.putExtra("shopname",shopBean.getShopname());
                    startActivity(intent);
                }
                break;

        }
    }
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit rebuilds queryresult from the full list; the match is a case-sensitive
            // substring, so "tea" matches "green tea" but not "Tea".
            String searchmsg = shopInsearch.getText().toString();
            queryresult.clear();
            // An empty box gives an empty result, so clearing the search empties the grid and
            // shows the no-result message.
            if(!searchmsg.equals(""))
            {
                for(int i=0;i< list.size();i++)
                {
                    SpecialBean.MsgBean.GoodsinfoBean good = list.get(i);
                    if(good.getName().contains(searchmsg))
                    {
                        queryresult.add(good);
                    }
                }
            }
            // The success message stays hidden in both branches; only the no-result message is
            // ever shown.
            if(queryresult.size()>0) {
                searchokmsg.setVisibility(View.GONE);
                searcherrmsg.setVisibility(View.GONE);
            }else{
                searcherrmsg.setVisibility(View.VISIBLE);
                searchokmsg.setVisibility(View.GONE);
            }
            adapter.setDatas(queryresult);
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                // Only result code 1 from the login page continues to the order page; other
                // results stay here.
                if(resultCode==1){
                    Intent intent = new Intent();
                    intent.putExtra("shopid",shopId);
                    intent.putExtra("shopname",shopBean.getShopname());
                    intent.setClass(mContext, CarOrderActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
    @Subscribe
    public void onEventMainThread(EventCartMessage eCMessage) {
        // Cart events are posted to every subscriber, so each page acts only on those tagged with
        // its own name.
        if (eCMessage.getType().equals("ShopSearchGoodsActivity")) //自身页面才执行
        {
            String goodId = eCMessage.getMessage().getGoodId();
            String formatId = eCMessage.getMessage().getFormatId();
            String cartOperation_style = eCMessage.getMessage().getCartOperation(); //operation_style 加、减号
            String cartOperation_num = eCMessage.getMessage().getCost();
            if (cartOperation_style.equals("addCart")) //加
            {
                // addCart adds one of the good and format; delCart removes using the quantity
                // passed in the message's cost field.
                CartChange.addFormCart(context, goodId, formatId);
            } else if (cartOperation_style.equals("delCart")) //减
            {
                CartChange.detCart(context, goodId, formatId, cartOperation_num);
            }
            //购物车列表
            cartList = DBUtil.queryShopData(context, shopId);
            cartAdapter.setData(cartList);
            //购物车显示数
            queryCartSetBottom();
            // Reapplies the shop state and redraws the grid so item quantities match the database.
            handler.sendEmptyMessage(SUCCESS);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();;
        // Unregisters both channels so a finished activity receives no more events or broadcasts.
        EventBus.getDefault().unregister(this);
        broadcastManager.unregisterReceiver(cartChangeReceriver);
        // Drops pending CART messages, and clears the static handler only if no newer instance has
        // replaced it.
        ownCartHandler.removeCallbacksAndMessages(null);
        if (cartHandler == ownCartHandler)
            cartHandler = null;
    }

}
