/*
 * Shows the user's collected (saved) shops as a clickable list, or a login prompt when the server
 * answers that the user is not logged in. onCreate prepares data and views, builds a main-thread
 * Handler, then calls gethttpData, which fetches JSON on a worker thread. The worker stores the
 * reply in gethttpString and posts message 1. The handler parses the reply into ShopBean entries
 * in shopMessages, switches between the list and empty layouts, and posts message 2 to refresh
 * MyAdapter. A successful login returned to onActivityResult rebuilds the content view, clears the
 * list and fetches again.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ShopBean;

import com.brivono.BottomMenu;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

public class MyCollectActivity extends Activity {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Application object that supplies the web base URL, the location, the color flag, the money
     * sign and the app-wide activity list.
     */
    private MyApp app;
    private View shopItem;
    private ListView listView1;
    private ArrayList<String> shopIds = null;
    /**
     * Backing list for MyAdapter. It is appended to by handler message 1 and cleared only in
     * onActivityResult before a re-fetch, so each fetch must start from an empty list to avoid
     * duplicate rows.
     */
    private ArrayList<ShopBean> shopMessages = null;
    private SQLiteDatabase db;
    private DBOpenHelper helper;
    private Cursor cursor;
    private String getString = "";
    private ImageLoader imageLoader;

    private List<Activity> activities;

    /**
     * Created in onCreate on the main thread, so the worker thread's messages run their UI changes
     * there.
     */
    private Handler handler;
    /**
     * Hand-off from the worker thread to the handler, written just before message 1 is sent.
     */
    private String gethttpString;

    private CustomProgressDialog2 customProgressDialog;

    private LinearLayout ll_nologin;
    private LinearLayout ll_kongbai;
    private Bundle savedInstanceState;
    /**
     * Login prompt view, inflated once and then reused each time the server replies "nologin".
     */
    private View waitLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        Log.e("Activity:", this.getClass().getName().toString());
        this.savedInstanceState = savedInstanceState;
        // initData must run before initView, because initView inflates with the context that
        // initData sets.
        initData();
        initView();
        // The adapter is created before the handler, because message 2 calls notifyDataSetChanged
        // on it.
        adapter = new MyAdapter();
        listView1.setAdapter(adapter);
        setTranslucentStatus();
        RelativeLayout topbg = (RelativeLayout) findViewById(R.id.top);
        // Color flag "1" replaces the top bar background with the blue app color.
        if (app.getAppcolor().equals("1")) {
            topbg.setBackgroundResource(R.color.appblue);
        }

        // Message 1 means the server reply has arrived and message 2 means the list must redraw;
        // message 1 always ends by sending 2.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Closes the progress dialog opened in initData or onActivityResult,
                        // whichever started this fetch.
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonobj = new JSONObject(gethttpString);
                            // The reply is expected as an object with a string "error" and a "msg"
                            // that is either an array of shops or a string such as "nologin".
                            if (jsonobj.getString("error").equals("false")) {
                                // A null "msg" adds no shops but still falls through to the
                                // empty-or-list layout choice below.
                                if (!jsonobj.isNull("msg")) {
                                    JSONArray jsonObj2 = jsonobj.getJSONArray("msg");

                                    for (int i = 0; i < jsonObj2.length(); i++) {
                                        JSONObject obj = jsonObj2.getJSONObject(i);

                                        String shopName = obj.getString("shopname");
                                        String shopId = obj.getString("id");
                                        String openType = obj.getString("opentype");
                                        String imgShop = obj.getString("shopimg");
                                        String address = obj.getString("address");
                                        String sendtype = obj.getString("sendtype");
                                        String pscost = obj.getString("pscost");
                                        String juli = obj.getString("juli");// 类似距离
                                        String limit = obj.getString("limitcost");
                                        String point = obj.getString("point");
                                        String arrivetime = obj.getString("arrivetime");
                                        String sellcount = obj.getString("sellcount");
                                        String shoptype = obj.getString("shoptype");
                                        String modlelist = obj.getString("goodlistmodule");
                                        ShopBean sb = new ShopBean();
                                        sb.setShopName(shopName);
                                        sb.setShopId(shopId);
                                        sb.setShopImg(imgShop);
                                        sb.setAddress(address);
                                        sb.setPoint(point);
                                        sb.setLimitCost(limit);
                                        sb.setpscost(pscost);
                                        sb.setsendtype(sendtype);
                                        sb.setJuLi(juli);
                                        sb.setOpenType(openType);
                                        sb.setArrivetime(arrivetime);
                                        sb.setSellcount(sellcount);
                                        sb.setShoptype(shoptype);
                                        sb.setGoodlistmodule(modlelist);

                                        // getJSONArray throws when "cxinfo" is missing. Shops
                                        // parsed before that point stay in the list, and message 2
                                        // is still sent after the catch.
                                        JSONArray jsonarray = obj.getJSONArray("cxinfo");
                                        if (null != jsonarray && jsonarray.length() > 0) {
                                            for (int j = 0; j < jsonarray.length(); j++) {
                                                JSONObject jsoncx = jsonarray.getJSONObject(j);
                                                String controlType = jsoncx.getString("controltype");
                                                // Promotion entries are routed by controltype: "1"
                                                // discount, "2" online pay, "3" subtract, "4"
                                                // ticket. Other values are ignored, and a later
                                                // entry of the same type overwrites an earlier one.
                                                if (controlType.equals("1")) {
                                                    String mName = jsoncx.getString("name");
                                                    sb.setIsDiscount(mName);
                                                } else if (controlType.equals("2")) {
                                                    sb.setIs_netpay(jsoncx.getString("name"));
                                                } else if (controlType.equals("3")) {
                                                    sb.setIsSubtract(jsoncx.getString("name"));
                                                } else if (controlType.equals("4")) {
                                                    sb.setIsticket(jsoncx.getString("name"));
                                                }
                                            }
                                        }
                                        shopMessages.add(sb);
                                    }
                                }
                                // A non-empty list shows ll_nologin and hides ll_kongbai; an empty
                                // list does the reverse.
                                if (shopMessages.size() > 0) {
                                    ll_nologin.setVisibility(View.VISIBLE);
                                    ll_kongbai.setVisibility(View.GONE);
                                } else {
                                    ll_nologin.setVisibility(View.GONE);
                                    ll_kongbai.setVisibility(View.VISIBLE);
                                }
                            } else if (jsonobj.get("msg").equals("nologin")) {
                                // Clearing first detaches waitLoginView from any earlier parent,
                                // so the addView below can attach it again.
                                ll_nologin.removeAllViews();
                                if (waitLoginView == null) {
                                    waitLoginView = View.inflate(context, R.layout.item_waitlogin, null);
                                    TextView waitlogin = (TextView) waitLoginView.findViewById(R.id.waitlogin);
                                    waitlogin.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            // Returns early when Util.isFastDoubleClick reports a
                                            // repeated tap, so LoginActivity is started at most
                                            // once per burst of taps.
                                            if (Util.isFastDoubleClick()) {
                                                return;
                                            }
                                            Intent logincomeback = new Intent(context, LoginActivity.class);
                                            // The result comes back to onActivityResult under
                                            // MyApp.Login_REQUEST_Code.
                                            startActivityForResult(logincomeback, MyApp.Login_REQUEST_Code);
                                        }
                                    });
                                }
                                ll_nologin.addView(waitLoginView);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent outside the try block, so the list redraws even when parsing
                        // stopped partway.
                        handler.sendEmptyMessage(2);
                        break;
                    case 2:
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

        };
        gethttpData();
        bindbtn();

    }

    // onCreate() End

    private void gethttpData() {

        // The network call runs off the main thread; the only result it passes back is
        // gethttpString together with message 1.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Missing "uid" or "pass" keys in the "userInfo" preferences become empty strings
                // in the query.
                SharedPreferences SP = getSharedPreferences("userInfo", MODE_PRIVATE);
                String uid = SP.getString("uid", "");
                String pwd = SP.getString("pass", "");

                // Only the password is URI-encoded. uid, lat and lng are appended exactly as they
                // come.
                String urlString = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&lat=" + app.getLat() + "&lng=" + app.getLng();
                String getString = HttpConn.getStr(urlString, app);
                // The log replaces the encoded password segment with "***" before printing the
                // URL.
                Log.e("gethttpData------------", urlString.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
                // Assigned before the message is sent, so the handler reads this reply and not an
                // older one.
                gethttpString = getString;
                handler.sendEmptyMessage(1);

            }
        }).start();

    }

    // 初始化
    private void initData() {
        // Everything below and initView depend on context and app being set here.
        context = this;
        app = (MyApp) getApplicationContext();

        activities = app.getActivity();
        // Registers this activity in the app-wide list; onDestroy removes it.
        activities.add(this);

        inflater = LayoutInflater.from(context);
        // 打开数据库
        helper = new DBOpenHelper(context);
        // The database opened here is closed in onDestroy.
        db = helper.getReadableDatabase();

        imageLoader = new ImageLoader(context);

        shopIds = new ArrayList<String>();
        shopMessages = new ArrayList<ShopBean>();
        // The progress dialog shows immediately at 0.7 alpha with no background dimming, and
        // handler message 1 dismisses it.
        customProgressDialog = new CustomProgressDialog2(MyCollectActivity.this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();

        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);
    }

    private void initView() {
        listView1 = (ListView) findViewById(R.id.lv_colloction);
        shopItem = View.inflate(context, R.layout.item_shop, null);
        ll_nologin = (LinearLayout) findViewById(R.id.ll_nologin);
        ll_kongbai = (LinearLayout) findViewById(R.id.ll_kongbai);

        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);

        SharedPreferences colorsp = getSharedPreferences("colors", MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no color is stored. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        String color = colorsp.getString("color", "#ff6e6e");
        colorsp.getString("colorName", "");
        relativeLayout1.setBackgroundColor(Color.parseColor(color));
    }

    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        Mylog.d("fdsafdsafdsa", "xxxxx");
        Mylog.d("loginback", "onActivityResultrequestCode" + arg0 + "\n resultCode=" + arg1);
        // After a successful login the whole screen is rebuilt. setContentView replaces the view
        // tree, so initView, the adapter binding and bindbtn must all run again to point at the
        // new views.
        if (arg0 == MyApp.Login_REQUEST_Code) {
            if (arg1 == MyApp.Result_SUCC_Code) {
                // Detaches the shared login prompt from the old layout before that layout is
                // discarded.
                ll_nologin.removeAllViews();
                setContentView(R.layout.activity_collect);
                initView();
                listView1.setAdapter(adapter);
                if (app.getAppcolor().equals("1")) {
                    findViewById(R.id.top).setBackgroundResource(R.color.appblue);
                }
                // Cleared before the re-fetch, because message 1 appends to the existing list.
                shopMessages.clear();
                customProgressDialog.show();
                gethttpData();
                bindbtn();
            }
        } else if (arg0 == 10002) {
            Mylog.d("onActivityResult", "退款返回");
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    private MyAdapter adapter;

    /**
     * Wires the close button to finish this activity and passes "person" to the bottom menu's
     * SetOn.
     */
    public void bindbtn() {
        LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        BottomMenu bmenu = (BottomMenu) findViewById(R.id.BottomMenu);
        bmenu.SetOn("person");
    }

    /**
     * Reads shopMessages directly, so additions become visible only after notifyDataSetChanged
     * from message 2.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shopMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return shopMessages.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {

            MyHolder myholder = null;
            // A new row is inflated only when no recycled view is offered; its child lookups are
            // cached in a MyHolder stored as the view tag.
            if (arg1 == null) {
                myholder = new MyHolder();
                arg1 = inflater.inflate(R.layout.item_nearshop, arg2, false);
                myholder.shopimg = (ImageView) arg1.findViewById(R.id.shopimg);
                myholder.shopname = (TextView) arg1.findViewById(R.id.shopname);
                myholder.ratingBar = (StarView) arg1.findViewById(R.id.ratingBarxx);
                myholder.tv_sellcount = (TextView) arg1.findViewById(R.id.tv_sellcount);
                myholder.juli = (TextView) arg1.findViewById(R.id.juli);
                myholder.shopinstro = (TextView) arg1.findViewById(R.id.shopinstro);
                myholder.time = (TextView) arg1.findViewById(R.id.time);

                myholder.position = (TextView) arg1.findViewById(R.id.position);
                myholder.pscost = (TextView) arg1.findViewById(R.id.pscost);
                myholder.ll_subtract = (LinearLayout) arg1.findViewById(R.id.ll_subtract);
                myholder.tv_pay_style = (TextView) arg1.findViewById(R.id.tv_pay_style);
                arg1.setTag(myholder);
            } else {
                myholder = (MyHolder) arg1.getTag();
            }

            myholder.shopname.setText(shopMessages.get(arg0).getShopName());
            imageLoader.DisplayImage(shopMessages.get(arg0).getShopImg(), myholder.shopimg);
            myholder.ratingBar.setClick(false);
            // Float.valueOf throws NumberFormatException on non-numeric points. Only non-negative
            // values update the stars.
            float point = Float.valueOf(shopMessages.get(arg0).getPoint());
            if (point >= 0) {
                myholder.ratingBar.setCurrentChoose(point);
            }
            myholder.juli.setText(shopMessages.get(arg0).getJuLi());

            myholder.shopinstro.setText(getString(R.string.starting_price) + app.getMoneysign() + shopMessages.get(arg0).getLimitCost());

            myholder.pscost.setText(getString(R.string.distribution_fee_sign) + app.getMoneysign() + shopMessages.get(arg0).getpscost());

            // An empty arrival time or the literal text "null" blanks the field. For example, "30"
            // becomes send_time + "30" + min.
            if (shopMessages.get(arg0).getArrivetime().equals("") || shopMessages.get(arg0).getArrivetime().equals("null") || shopMessages.get(arg0).getArrivetime().equals(null)) {
                myholder.time.setText("");
            } else {
                myholder.time.setText(getString(R.string.send_time) + shopMessages.get(arg0).getArrivetime() + getString(R.string.min));
            }
            myholder.tv_sellcount.setText(getString(R.string.sold) + shopMessages.get(arg0).getSellcount() + getString(R.string.single));
            myholder.position.setText(shopMessages.get(arg0).getAddress());

            // The row's view id is set to its position so the click listener can recover the
            // entry; row 2 gets id 2 and opens shopMessages.get(2).
            arg1.setId(arg0);
            arg1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int i = Integer.valueOf(arg0.getId());
                    ShopBean shopbean = shopMessages.get(i);
                    Intent preShopIntent = new Intent();
                    preShopIntent.putExtra("shopId", shopMessages.get(i).getShopId());
                    preShopIntent.putExtra("shopType", shopMessages.get(i).getShoptype());
                    preShopIntent.putExtra("openType", shopMessages.get(i).getOpenType());
                    preShopIntent.putExtra("shopLogo", shopMessages.get(i).getShopImg());
                    // Goodlistmodule "0" opens the goods list as "single" and any other value as
                    // "even".
                    if (shopbean.getGoodlistmodule().equals("0")) {
                        preShopIntent.putExtra("type", "single");
                    } else {
                        preShopIntent.putExtra("type", "even");
                    }
                    // Shop type "3" opens LifeChannelShopActivity with extra "shopid" and
                    // "shopname". Every other type opens ShopGoodListActivity with only the common
                    // extras.
                    if (shopbean.getShoptype().equals("3")) {// 跳转生活圈
                        preShopIntent.putExtra("shopid", shopbean.getShopId()); // 店铺id
                        preShopIntent.putExtra("shopname", shopbean.getShopName()); // 店铺名称
                        preShopIntent.setClass(context, LifeChannelShopActivity.class);
                    } else {
                        preShopIntent.setClass(context, ShopGoodListActivity.class);
                    }
                    startActivity(preShopIntent);
                }
            });

            return arg1;
        }

    }

    /**
     * Cached child views of one list row, reused with recycled row views.
     */
    private static class MyHolder {
        public ImageView shopimg;
        public TextView shopname, juli, shopinstro, time, position, pscost, tv_pay_style;
        public StarView ratingBar;
        public TextView tv_sellcount;
        public LinearLayout ll_subtract;
    }

    /**
     * Removes this activity from the app-wide list and closes the database opened in initData.
     */
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    protected void onStart() {
        super.onStart();

    }

    public void setTranslucentStatus() {
        // The translucent status bar flag is set only on API 19 (KitKat) and above; the tint
        // manager setup below runs on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
