/*
 * Shows the shopping cart: the shops whose goods are stored in the local SQLite cart table, with
 * their details fetched from the server, plus a list of recommended shops shown in a header above
 * it. The two worker threads, getShopSource and getShopListData, post their results as Message
 * codes in arg1 to the static Handler h. Its handleMessage then updates cartdatalist, shopList,
 * the two adapters and the alert dialogs on the main thread. onCreate builds h before it requests
 * the recommended shops, and each onResume starts a fresh cart reload. Deleting one shop or the
 * whole cart writes to the database first and then reloads through getShopSource.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.CartGoodBean;
import bean.CartListBean;
import bean.ShopListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;

import data.CartListAdapter;
import data.LikeShopAdapter;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Holds itself in the static CartAc and in the app's activity list from onCreate until onDestroy.
 */
public class CartlistActivity extends Activity {
    private Context					mcontext;
    private String					areaid	= "";
    MyApp							app		= null;
    LinearLayout					shoplayout= null;
    /**
     * Opened writable in onCreate and closed in onDestroy; handler code 7 deletes cart rows
     * through this handle.
     */
    private DBOpenHelper			helper;
    private SQLiteDatabase			db;
    /**
     * JSON text whose "msg" array loadcartdata turns into per-shop rows; while it is empty,
     * loadcartdata adds only the no-data view.
     */
    private String					shopstr	= "";
    /**
     * Reused by every cartCount call, which closes it in its finally block.
     */
    private Cursor					cursor	= null;
    private String					shopids	= "";
    /**
     * gdshu and gdcost are outputs of the most recent cartCount call; loadcartdata reads them
     * straight after each call, so two calls must not overlap.
     */
    private int						gdshu	= 0;
    private double					gdcost	= 0;
    private LinearLayout rldata,llnodata;
    private ListView listviewcart;
    private CartListAdapter cartadapter;
    private String color,colorname;
    private TextView clearalldata;
    /**
     * Cart shops on screen; getShopSource swaps this reference for a freshly parsed list on its
     * worker thread, and handler code 3 passes the new list to cartadapter.
     */
    List<CartListBean.MsgBean>     cartdatalist = new ArrayList<>();
    /**
     * Cleared in onDestroy only when it still points to the instance being destroyed.
     */
    public static CartlistActivity CartAc;
    private TextView tvbtn;
    /**
     * Recycler for the recommended shops; its header is the empty-cart view built by setHeader.
     */
    private PullLoadMoreRecyclerView rclvshop;
    private LikeShopAdapter adapter;
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartlist);
        Log.e("Activity:", getClass().getName().toString());
        app = (MyApp) getApplicationContext();
        app.getActivity().add(CartlistActivity.this);
        mcontext = CartlistActivity.this;
        // The theme colour and its name come from the "colors" preferences, defaulting to a red
        // hex value and an empty name; they tint the top bar, the popups and the shop adapter.
        SharedPreferences sharedPreferences = getSharedPreferences("colors", MODE_PRIVATE);
        color = sharedPreferences.getString("color", "#ff6e6e");
        colorname = sharedPreferences.getString("colorName", "");
        setTranslucentStatus();
        CartAc = this;
        helper = new DBOpenHelper(mcontext);
        db = helper.getWritableDatabase();
        // The adapter starts with the same list object as cartdatalist; after a reload, handler
        // code 3 hands it the new list through setData.
        cartadapter = new CartListAdapter(mcontext, cartdatalist,app);
        clearalldata = findViewById(R.id.clearalldata);

        rclvshop = findViewById(R.id.rclv_shop);
        rclvshop = findViewById(R.id.rclv_shop);
        rclvshop.setLinearLayout();
        adapter = new LikeShopAdapter(shopList, mcontext, app,colorname,color);
        // Must run before initColor and the tvbtn listener below, because it assigns tvbtn from
        // the header it inflates.
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        // The refresh indicator stays on until handler code 8 completes it after the recommended
        // shops arrive.
        rclvshop.setRefreshing(true);
        // A goodlistmodule of "0" sends type "single" and any other value sends "even"; shoptype
        // "3" opens LifeChannelShopActivity with the extra shopid and shopname keys, and all other
        // types open ShopGoodListActivity.
        adapter.setOnItemClickListener(new LikeShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                if (shopList.get(position).getGoodlistmodule().equals("0")){
                    intent.putExtra("type",  "single");
                }else{
                    intent.putExtra("type",  "even");
                }
                if(shopList.get(position). getShoptype().equals("3")){
                    intent.putExtra("shopid", shopList.get(position).getShopid());
                    intent.putExtra("shopname",  shopList.get(position).getShopname());
                    intent. setClass(mcontext, LifeChannelShopActivity.class);
                } else {
                    intent.setClass(mcontext, ShopGoodListActivity.class);
                }
                startActivity(intent);
            }
        });

        rldata = (LinearLayout) findViewById(R.id.rldata);
        llnodata = (LinearLayout) findViewById(R.id.ll_nodata);
        listviewcart = (ListView) findViewById(R.id.listviewcart);
        listviewcart.setAdapter(cartadapter);
        initColor();
        RelativeLayout top = (RelativeLayout) findViewById(R.id.relativeLayout1);
        top.setBackgroundColor(Color.parseColor(color));
        // Same routing as the recommended-shop click, except that the cart entry's id is used as
        // the shop id.
        listviewcart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("shopId", cartdatalist.get(position).getId());
                intent.putExtra("openType", cartdatalist.get(position). getOpentype());
                intent.putExtra("shopType", cartdatalist.get(position).getShoptype());
                intent.putExtra("shopLogo", cartdatalist.get(position).getShoplogo());
                if (cartdatalist.get(position). getGoodlistmodule().equals("0")){
                    intent.putExtra("type",  "single");
                }else{
                    intent.putExtra("type",  "even");
                }
                if(cartdatalist.get(position). getShoptype().equals("3")){
                    intent.putExtra("shopid", cartdatalist.get(position).getId());
                    intent.putExtra("shopname",  cartdatalist.get(position).getShopname());
                    intent. setClass(mcontext, LifeChannelShopActivity.class);
                } else {
                    intent.setClass(mcontext, ShopGoodListActivity.class);
                }
                startActivity(intent);
            }
        });

        // The button sits in the empty-cart header and closes the screen.
        tvbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearalldata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the stored rows, not the displayed list, so the confirmation popup opens
                // only when the database actually holds cart goods.
                if (DBUtil.queryAllData(mcontext).size() == 0){
                    Toast.makeText(mcontext, getString(R.string.cart_no_data), Toast.LENGTH_LONG).show();
                }
                else{
                    getdeleteallPup();
                }
            }
        });

        // Refresh and load-more just end the animation, so the recommended shops are requested
        // only once per onCreate.
        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                rclvshop.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
                rclvshop.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int dy) {

            }

            @Override
            public void onScrollState(int newState) {

            }
        });

        // Created on the main thread, so handleMessage runs there even when a worker thread sends
        // the message; h is static and a newer instance's onCreate replaces it.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The code travels in arg1 and any payload in obj: 1 shows the server's message, 2
                // reports an empty or unreadable result, 3 shows a reloaded cart, 5 asks to delete
                // one shop, 6 reloads, 7 deletes one shop, and 8 shows the recommended shops.
                switch (msg.arg1) {
                    case 111:
                    Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());
                    break;
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
                        break;
                    case 3:
                        // An empty reloaded list shows the no-data layout instead of the cart
                        // list; either way the per-shop rows in shoplayout are rebuilt afterwards.
                        if(cartdatalist.size() == 0){
                            rldata.setVisibility(View.GONE);
                            llnodata.setVisibility(View.VISIBLE);
                        }else{
                            rldata.setVisibility(View.VISIBLE);
                            llnodata.setVisibility(View.GONE);
                            cartadapter.setData(cartdatalist);
                        }
                        loadcartdata();
                        break;
                    case 5:
                        // Code 5 expects the shop id as a String in obj.
                        String shopidas = (String) msg.obj;
                        getdeleteshopPup(shopidas);
                        break;
                    case 6:
                        getShopSource();
                        break;
                    case 7:
                        String shopid = msg.obj.toString();
                        // Removes this shop's rows from the cart table on the main thread, shows a
                        // progress dialog that getShopSource dismisses when the server answers,
                        // then reloads.
                        db.delete("cart","shopid = ?",new String[]{shopid});
                        Util.showDialog(mcontext, getString(R.string.delete_shop_cart), getString(R.string.data_submitting));
                        getShopSource();
                        break;
                    case 8:
                        rclvshop.setPullLoadMoreCompleted();
                        // shopList was replaced on the worker thread before this message was sent,
                        // so the adapter receives the new list.
                        adapter.setDatas(shopList);
                        break;
                }
            }
        };
        // Asked once h is there to take the answer.
        getShopListData();
        // loadcartdata clears and fills this layout; handler messages run only after onCreate
        // returns, so it is already set by then.
        shoplayout = (LinearLayout) findViewById(R.id.mylayout);
        bindbtn();
    }

    /**
     * Reads the same preferences again: it colours the top bar and picks tvbtn's background by
     * colour name, with "_green" and "_yellow" having their own drawables and any other value,
     * null included, falling back to red.
     */
    private void initColor() {
        RelativeLayout layTop = (RelativeLayout) findViewById(R.id.top);
        SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
        String color = sp.getString("color","#ff6e6e");
        String colorName = sp.getString("colorName", "");
        layTop.setBackgroundColor(Color.parseColor(color));
        if(colorName != null) {
            if (colorName.equals("_green")) {
                tvbtn.setBackgroundResource(R.drawable.line_loginbg_green);
            } else if (colorName.equals("_yellow")) {
                tvbtn.setBackgroundResource(R.drawable.line_loginbg_orange);
            } else {
                tvbtn.setBackgroundResource(R.drawable.line_loginbg_red);
            }
        }else {
            tvbtn.setBackgroundResource(R.drawable.line_loginbg_red);
        }
    }

    public void Inishop(){
    }
    /**
     * Rebuilds shoplayout from shopstr: each shop in its "msg" array is counted through cartCount,
     * and only shops holding goods get a row showing name, total, goods count and logo.
     */
    public void loadcartdata(){

        shoplayout.removeAllViews();
        ImageLoader imageLoader = new ImageLoader(mcontext);
        if (shopstr.equals("")) {
            View sp = View.inflate(mcontext, R.layout.item_nodata, null);
            shoplayout.addView(sp);
        }else{
            try {
                JSONObject JsonStr = new JSONObject(shopstr);
                JSONArray items = JsonStr.getJSONArray("msg");
                for (int i = 0; i < items.length(); i++) {
                    Mylog.d("CartlistActivity","点击购物车店铺排序"+i);
                    // cartCount expects a numeric id; its results land in gdshu and gdcost, which
                    // are read right below.
                    cartCount(Integer.valueOf(items.getJSONObject(i).getString("id")));
                    // Shops whose stored counts add up to zero are skipped, so no empty row
                    // appears for them.
                    if (gdshu > 0){
                        View sp = View.inflate(mcontext, R.layout.item_cart, null);
                        // Gives the row view the shop's numeric id as its view id.
                        sp.setId(Integer.valueOf(items.getJSONObject(i).getString("id")));
                        ((TextView) sp.findViewById(R.id.shopname)).setText(items.getJSONObject(i).getString("shopname"));
                        ((TextView) sp.findViewById(R.id.allcost)).setText(app.getMoneysign() + gdcost);
                        ((TextView) sp.findViewById(R.id.shangpinshu)).setText(getString(R.string.shop_count) + gdshu);
                        ImageView shoplogoiv = (ImageView) sp.findViewById(R.id.shoplogo);
                        imageLoader.DisplayImage(items.getJSONObject(i).getString("shopimg"), shoplogoiv);
                        TextView go = (TextView) sp.findViewById(R.id.gocart);
                        TextView del = (TextView) sp.findViewById(R.id.delcart);
                        // The same listener class serves both buttons: type "0" opens the shop and
                        // type "1" deletes its cart rows.
                        go.setOnClickListener(new viewClickListener(items.getJSONObject(i).getString("id"), items.getJSONObject(i).getString("shopname"), "0",items.getJSONObject(i).getString("shoptype")));
                        del.setOnClickListener(new viewClickListener(items.getJSONObject(i).getString("id"), items.getJSONObject(i).getString("shopname"), "1",items.getJSONObject(i).getString("shoptype")));
                        shoplayout.addView(sp);
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON, any rows already added stay in place and the no-data view is
                // appended after them.
                e.printStackTrace();
                View sp = View.inflate(mcontext, R.layout.item_nodata, null);
                shoplayout.addView(sp);
            }
        }
    }

    /**
     * Sums the stored rows for one shop into gdcost (unit cost times count) and gdshu (total
     * count). For example, rows of (2.5, 2) and (1.0, 3) give gdcost 8.0 and gdshu 5; a shop with
     * no rows leaves both at 0.
     */
    public void cartCount(int shopid) {
        gdshu = 0;
        gdcost = 0;
        // This local db hides the field of the same name and comes from a separate
        // readable-database call.
        SQLiteDatabase db = helper.getReadableDatabase();
        cursor = db.rawQuery("select * from cart where shopid=" + shopid, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    gdcost = gdcost + cursor.getDouble(cursor.getColumnIndex("goodscost")) * cursor.getInt(cursor.getColumnIndex("goodscount"));
                    gdshu = gdshu + cursor.getInt(cursor.getColumnIndex("goodscount"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Wires the close button to finish the screen and marks the bottom menu with "cart".
     */
    public void bindbtn(){
        // 点击退出按钮
        ((ImageView) findViewById(R.id.closebtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((BottomMenu) findViewById(R.id.BottomMenu)).SetOn("cart");
    }

    /**
     * Per-row click handler that keeps the shop id, name and action type captured when the row was
     * built.
     */
    public class viewClickListener implements View.OnClickListener {
        private String myshopid;
        private String myshopname;
        private String typed;
        private String shoptype;

        public viewClickListener(String shopid, String shopname, String type,String shoptype) {
            myshopid = shopid;
            myshopname = shopname;
            typed = type;
            this.shoptype = shoptype;
        }

        @Override
        public void onClick(View v) {
            // Type "0" opens ShopDishesActivity for the shop; every other type sends code 7, so
            // the deletion runs on the main thread through the shared db handle.
            if (typed.equals("0")) {
                Intent intent = new Intent();
                intent.putExtra("shopid", myshopid);
                intent.putExtra("shopname", myshopname);
                intent.setClass(CartlistActivity.this, ShopDishesActivity.class);
                startActivity(intent);
            } else {
                Message msg = new Message();
                msg.obj = myshopid;
                msg.arg1 = 7;
                h.sendMessage(msg);
            }
        }
    }

    // 获取商家接口数据
    public boolean getShopSource() {
        // Builds one request covering every shop in the local cart, then on a worker thread parses
        // the reply into cartdatalist and reports the outcome through h; the caller always gets
        // false back and only learns the result from the handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                StringBuffer shopmenu = new StringBuffer();
                StringBuffer shopcount = new StringBuffer();
                StringBuffer formatmenu = new StringBuffer();
                StringBuffer formatcount = new StringBuffer();
                Message msg = new Message();
                // Goods are grouped per shop, in the order each shop id first appears among all
                // stored rows.
                List<CartGoodBean> list = DBUtil.queryAllData(mcontext);
                String shoplist= "",foodids="",gfids="";
                String gidcounts="",gfcounts="";
                for (int i=0;i<list.size();i++){
                    String shopid = list.get(i).getShopId();
                    // Wrapping both sides in commas prevents partial matches: with shoplist
                    // "12,5", shop "2" is not found in ",12,5," and is added, while "5" is
                    // skipped.
                    if (!("," + shoplist + ",").contains("," + shopid + ",")){
                        if ("".equals(shoplist)){
                            shoplist=shopid;
                        }else {
                            shoplist = shoplist +","+shopid;
                        }
                        List<CartGoodBean> goods = DBUtil.queryShopData(mcontext,shopid);
                        for(int j=0;j<goods.size();j++){
                            String formatId = goods.get(j).getFormatId();
                            // Goods with an empty formatId go into the plain id and count lists,
                            // and the rest go into the format id and count lists.
                            if ("".equals(formatId)) {
                                shopmenu.append(goods.get(j).getGoodId()+",");
                                shopcount.append(goods.get(j).getCount()+",");
                                foodids = shopmenu.toString();
                                gidcounts = shopcount.toString();
                            }
                            else{
                                formatmenu.append(goods.get(j).getFormatId()+",");
                                formatcount.append(goods.get(j).getCount()+",");
                                gfids = formatmenu.toString();
                                gfcounts = formatcount.toString();
                            }
                        }
                        // Drops the trailing comma of the current shop's segment; a list that
                        // gained nothing for this shop still ends in "@" and is left unchanged.
                        if (foodids.endsWith(",")){
                            foodids = foodids.substring(0, foodids.length()-1);
                        }
                        if (gidcounts.endsWith(",")){
                            gidcounts = gidcounts.substring(0, gidcounts.length()-1);
                        }
                        if (gfids.endsWith(",")){
                            gfids = gfids.substring(0, gfids.length()-1);
                        }
                        if (gfcounts.endsWith(",")){
                            gfcounts = gfcounts.substring(0, gfcounts.length()-1);
                        }
                        // "@" separates shops. For example, shop A with plain good g1 (count 2)
                        // and format f1 (count 1), followed by shop B with plain good g3 (count
                        // 4), gives "g1@g3@", "2@4@", "f1@@" and "1@@" at this point.
                        foodids = foodids+"@";
                        gidcounts = gidcounts+"@";
                        gfids = gfids+"@";
                        gfcounts = gfcounts+"@";
                        // Each buffer is reset to the text accumulated so far, so the next shop's
                        // items are appended after its "@".
                        shopmenu.setLength(0);
                        shopcount.setLength(0);
                        formatmenu.setLength(0);
                        formatcount.setLength(0);
                        shopmenu.append(foodids);
                        shopcount.append(gidcounts);
                        formatmenu.append(gfids);
                        formatcount.append(gfcounts);
                    }
                }
                // Strips one trailing "@" only; continuing the example, this sends ids "g1@g3",
                // counts "2@4", gids "f1@" and gcounts "1@", keeping one segment per shop
                // position.
                if(foodids.endsWith("@")){
                    foodids = foodids.substring(0,foodids.length()-1);
                }
                if(gidcounts.endsWith("@")){
                    gidcounts = gidcounts.substring(0,gidcounts.length()-1);
                }
                if(gfids.endsWith("@")){
                    gfids = gfids.substring(0,gfids.length()-1);
                }
                if(gfcounts.endsWith("@")){
                    gfcounts = gfcounts.substring(0,gfcounts.length()-1);
                }
                // The values go into the query string as they are, in the same shop order as
                // shopids.
                String string = app.getWebConfig() + "/index.php?ctrl=app&action=index_cart&shopids="+ shoplist +
                        "&ids="+ foodids + "&gids=" + gfids + "&gcounts=" + gfcounts +
                        "&counts=" + gidcounts + "&datatype=json";
                Mylog.d("CartlistActivity", "getShopSource() 调用购物车商家数据" + string);
                String jsonStr = HttpConn.getStr(string, app);
                Mylog.d("CartlistActivity", "getShopSource() 调用购物车商家数据" + jsonStr);
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    // An error reply passes the server's text to the handler as code 1 and stops.
                    if (obj.getString("error").equals("true")) {
                        Util.dismisDialog();
                        msg.obj = obj.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    if(obj.getString("error").equals("false")) {
                        // The old list is cleared through h, on the main thread, because the
                        // adapter still holds it; that runnable is queued before the code 3
                        // message, so it runs first.
                        final List<CartListBean.MsgBean> oldcart = cartdatalist;
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                oldcart.clear();
                                cartadapter.notifyDataSetChanged();
                            }
                        });
                        JSONArray msgRe = obj.getJSONArray("msg");
                        // The reference is swapped on this worker thread, and the handler reads it
                        // once code 3 arrives.
                        cartdatalist = new Gson().fromJson(msgRe.toString(),new TypeToken<List<CartListBean.MsgBean>>(){}.getType());
                        Util.dismisDialog();
                        msg.arg1 = 3;
                        h.sendMessage(msg);
                    }
                    // A missing "msg" is reported as code 2 instead of showing a cart.
                    if (obj.isNull("msg")) {
                        Util.dismisDialog();
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON also ends as code 2, after the
                    // progress dialog is dismissed.
                    e.printStackTrace();
                    Util.dismisDialog();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }

    /**
     * Static so it can be reached without a reference to the activity; each onCreate replaces it.
     */
    public static Handler h;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with a repeat count of 0, finishes the screen; the method
        // returns false in every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
        }
        return false;
    }

    public void setTranslucentStatus() { //状态栏处理
        // The translucent status flag is applied only on KitKat and later; the tint manager is set
        // up on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }

    /**
     * 删除一家商店选弹框
     */
    private void getdeleteshopPup(final String shopidas) {
        // Confirmation popup for removing one shop's goods, shown for handler code 5 and tinted
        // with the theme colour.
        View view1 = LayoutInflater.from(this).inflate(R.layout.popup_shopcartdata, null);
        TextView tv_cancle = (TextView) view1.findViewById(R.id.tv_cancle);
        TextView tv_delete = (TextView) view1.findViewById(R.id.tv_delete);
        tv_cancle.setTextColor(Color.parseColor(color));
        tv_delete.setTextColor(Color.parseColor(color));
        // The popup covers the whole screen and takes focus, so it receives input until it is
        // dismissed.
        final PopupWindow mPopupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        // llnodata is used only as the view that places the popup in this window.
        mPopupWindow.showAtLocation(llnodata, Gravity.CENTER, 0, 0);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the shop's rows and then reloads, so the list and the totals match the
                // database.
                DBUtil.deleteDataFormShopId(mcontext, shopidas);
                getShopSource();
                mPopupWindow.dismiss();
            }

        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }

        });
    }

    /**
     * 删除全部商家选弹框
     */
    private void getdeleteallPup() {
        // Confirmation popup for emptying the whole cart; the delete button's background follows
        // the theme colour name, and a null name uses red.
        View view1 = LayoutInflater.from(this).inflate(R.layout.popup_deleteallcart, null);
        TextView tv_cancle = (TextView) view1.findViewById(R.id.tv_cancle);
        TextView tv_delete = (TextView) view1.findViewById(R.id.tv_delete);
        if(colorname != null){
            if (colorname.equals("_green")) {
                tv_delete.setBackgroundResource(R.drawable.linegreen);
            }else if (colorname.equals("_yellow")) {
                tv_delete.setBackgroundResource(R.drawable.lineorange);
            } else {
                tv_delete.setBackgroundResource(R.drawable.linered);
            }
        }else{
            tv_delete.setBackgroundResource(R.drawable.linered);
        }
        final PopupWindow mPopupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(llnodata, Gravity.CENTER, 0, 0);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the cart table, then reloads so that code 3 switches the screen to the
                // no-data layout.
                DBUtil.deleateAllData(mcontext);
                getShopSource();
                mPopupWindow.dismiss();
            }

        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps stale rows off the screen while the request runs; this call also
        // loads the cart after onCreate, which does not start that load itself.
        cartdatalist.clear();
        cartadapter.notifyDataSetChanged();
        getShopSource();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.getActivity().remove(this);
        // A newer instance may already own CartAc and h, so only the instance that still owns them
        // clears the static reference and the pending messages.
        if (CartAc == this) {
            CartAc = null;
            h.removeCallbacksAndMessages(null);
        }
        db.close();
    }

    private void setHeader(PullLoadMoreRecyclerView rclvshop) {
        // The empty-cart layout is inflated against the recycler without attaching it and becomes
        // the adapter's banner, which provides tvbtn.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_no_cart, rclvshop, false);
        adapter.setBannerView(inflate);
        tvbtn = inflate.findViewById(R.id.tv_btn);
    }

    /**
     * 可能喜欢的商家列表
     */
    public void getShopListData() {
        // The location, version and region code come from the app object at call time.
        String url = app.getWebConfig() + "/index.php?ctrl=app&action=maybelikeshop&lat="
                + app.getLat() + "&lng=" + app.getLng() +
                "&datatype=json&version=" + app.getVersion() + "&adcode=" + app.getAdcode();
        Log.e("shop--list--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = HttpConn.getStr(url, app);
                Log.e("shop--list--result", str);
                // Cleared on the worker thread and then replaced by the parsed list; the adapter
                // only receives that list when code 8 is handled.
                shopList.clear();
                try {
                    JSONObject obj = new JSONObject(str);
                    if(obj.getString("error").equals("false")) {
                        JSONObject msg = obj.getJSONObject("msg");
                        JSONArray shoplist = msg.getJSONArray("shoplist");
                        shopList= new Gson().fromJson(shoplist.toString(),new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>(){}.getType());
                        Message message = new Message();
                        message.arg1 = 8;
                        h.sendMessage(message);
                    }else {
                        // Any non-"false" error value sends "msg" as code 1, and the handler shows
                        // its string form.
                        Message msg = new Message();
                        msg.arg1= 1;
                        msg.obj = obj.get("msg");
                        h.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A JSON failure, including a missing "shoplist", is reported as code 2.
                    Message msg = new Message();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
