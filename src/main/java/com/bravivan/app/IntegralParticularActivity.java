/*
 * Shows the user's stored points balance, a paged list of point records fetched from the server,
 * and a web page of points rules, with two tab buttons to switch between them. Worker threads
 * build a request URL from the uid and password saved in the "userInfo" preferences, store the raw
 * JSON in getJsonString, and post a message code to messageHandler on the main thread. Codes 1, 4
 * and 6 parse the "msg" array into beans (6 clears the list first), then post 5, which creates or
 * refreshes the adapter. More pages are requested by the XListView pull callbacks and by a touch
 * listener on the list. A "nologin" reply leads to LoginActivity, and a return with request 100
 * and result 1 rebuilds the screen.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.IntergralParticularBean;

import com.lorbetec.Lstview.XListView;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Acts as its own XListView listener, so pull-down calls onRefresh and pull-up calls onLoadMore.
 */
public class IntegralParticularActivity extends Activity implements
        XListView.IXListViewListener {
    private Context context;
    private ArrayList<Activity> activities;
    private MyApp app;
    private DBOpenHelper openHelper;
    private SQLiteDatabase db;
    private Cursor cursor;
    private ContentValues contentValues;
    private Bundle savedInstanceState;
    /**
     * Incremented by the list's touch listener each time that listener starts a load.
     */
    private int pageint = 1;
    /**
     * Sent as the pagesize query parameter by both reflush and downloadData.
     */
    private String pagesize = "10";
    /**
     * When true, the touch listener starts no more loads. Case 1 of messageHandler sets it when no
     * response is stored, or from the array length of the last parsed page.
     */
    private boolean isload = false;
    private Handler messageHandler;
    private LinearLayout ll_integral_rule, ll_integral_particular, ll_integral_particular_root;
    private ImageView im_integral_particular, im_integral_ruler;
    /**
     * Records the visible tab: 0 after the details tab is chosen, 1 after the rules tab.
     */
    private int defaultView = 0;
    private View contentView;
    /**
     * True while the details tab is showing and false while the rules tab is showing.
     */
    private boolean is_particular = true;
    /**
     * Gates loading from the touch listener, so no pages are requested while the rules WebView
     * covers the list.
     */
    private boolean isScollViewOnclic = true;
    private Handler handler;

    private TextView tv_integral_particular, tv_integral_rule, tv_allintegral;

    private WebView web_intergral_rule;
    private LinearLayout ll_integral_root;
    private ScrollView sl_integral_particular;

    /**
     * Theme variant name from the "colors" preferences. "_green" and "_yellow" choose tinted
     * drawables for the tab icons and the gift button.
     */
    private String colorname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_integral);
        // initData must run first because it sets app, context and beans, which later steps and
        // the handler read.
        initData();
        initView();

        setTranslucentStatus();
        // Turns on the pull-up footer and registers this activity for the refresh and load-more
        // callbacks.
        xlv_integral_particular.setPullLoadEnable(true);
        xlv_integral_particular.setXListViewListener(this);

        // Starts the background login check. A "nologin" reply later opens the login screen
        // through message 10.
        islogin();
        // Shows the cached score at once, without waiting for the network.
        setData();
        onClickListener();


        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // An app color of "1" gives the top bar the appblue background instead of the layout
        // default.
        if(app.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);

        }

        // Enables JavaScript, file access and zoom, then loads the rules URL up front so the rules
        // tab has content before it is first opened.
        WebSettings settings = web_intergral_rule.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        String url = app.getIntegarlRulrul();

        web_intergral_rule.loadUrl(url);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        web_intergral_rule.setWebViewClient(new WebViewClient());
        // Loads the next page when a drag reaches the bottom of the list. Returning false lets
        // XListView still handle the touch itself.
        xlv_integral_particular.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        /**
                         * getScrollY:是已经出现的在滚动的内容的高度 如果 往下滚动了 内容向上偏移 getScrollY>0
                         * 0 ：置顶了 getScrollY == 如果 往下滑动 内容 往下偏移 getScrollY < 0 总结
                         * 跟X轴正方向相同则为正值 反之则为负值
                         */
                        // getMeasuredHeight是原始控件的高度
                        if (v.getScrollY() > 0
                                && xlv_integral_particular.getChildAt(0)
                                .getMeasuredHeight() <= v.getScrollY()
                                + v.getHeight()) {// 当滚动条滚动内容的高度 超出 原始的内容高度时，就要去加载数据
                            // Loads only while the details tab is showing and isload has not
                            // stopped further pages.
                            if (isScollViewOnclic && !isload) {
                                pageint++;
                                downloadData();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Created with the no-argument constructor inside onCreate, so handleMessage runs on the
        // main thread. Worker threads may therefore post to it, but only the handler touches views
        // and beans.
        messageHandler = new Handler() {// 主线程执行
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The two tab buttons get their click listeners only here, once a response
                        // has arrived, so tabs cannot be switched before the first reply.
                        ll_integral_rule.setOnClickListener(new mOnclistener());
                        ll_integral_particular
                                .setOnClickListener(new mOnclistener());
                        try {

                            // No stored response means nothing to add, so touch-triggered loading
                            // stops.
                            if (getJsonString == null) {
                                isload = true;
                            } else {
                                // Each item needs all eight keys. A missing key throws
                                // JSONException, which ends the loop and skips message 5, while
                                // items already added stay in beans.
                                JSONObject jsonObject = new JSONObject(getJsonString);

                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("msg");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray
                                            .getJSONObject(i);
                                    String userid = item.getString("userid");
                                    String type = item.getString("type");
                                    String addtype = item.getString("addtype");
                                    String result = item.getString("result");
                                    String addtime = item.getString("addtime");
                                    String content = item.getString("content");
                                    String title = item.getString("title");
                                    String acount = item.getString("acount");

                                    IntergralParticularBean bean = new IntergralParticularBean();
                                    bean.setAcount(acount);
                                    bean.setAddtime(addtime);
                                    bean.setAddtype(addtype);
                                    bean.setContent(content);
                                    bean.setResult(result);
                                    bean.setTitle(title);
                                    // The bean's type is filled from addtype, and MyAdapter
                                    // chooses the plus or minus sign from that value.
                                    bean.setType(addtype);
                                    bean.setUserid(userid);
                                    beans.add(bean);

                                    // Re-evaluated for every item, so only the comparison made on
                                    // the last item of the array decides isload.
                                    if (jsonArray.length() < Integer.valueOf(page)) {
                                        isload = true;
                                    } else {
                                        isload = false;
                                    }
                                }
                                // Rendering is a separate message, so all three parsing cases
                                // share the adapter logic in case 5.
                                messageHandler.sendEmptyMessage(5);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Same parsing as case 1, except that isload is left unchanged.
                    case 4:
                        ll_integral_rule.setOnClickListener(new mOnclistener());
                        ll_integral_particular
                                .setOnClickListener(new mOnclistener());
                        try {

                            if (getJsonString == null) {
                                isload = true;
                            } else {
                                JSONObject jsonObject = new JSONObject(getJsonString);

                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("msg");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray
                                            .getJSONObject(i);
                                    String userid = item.getString("userid");
                                    String type = item.getString("type");
                                    String addtype = item.getString("addtype");
                                    String result = item.getString("result");
                                    String addtime = item.getString("addtime");
                                    String content = item.getString("content");
                                    String title = item.getString("title");
                                    String acount = item.getString("acount");

                                    IntergralParticularBean bean = new IntergralParticularBean();
                                    bean.setAcount(acount);
                                    bean.setAddtime(addtime);
                                    bean.setAddtype(addtype);
                                    bean.setContent(content);
                                    bean.setResult(result);
                                    bean.setTitle(title);
                                    bean.setType(addtype);
                                    bean.setUserid(userid);
                                    beans.add(bean);
                                }

                                messageHandler.sendEmptyMessage(5);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 5:
                        // Pages after the first only notify the existing adapter. Page 1, as after
                        // a refresh, builds a new adapter, which also resets the list to its top.
                        // For example, load more at page 2 notifies, and refresh at page 1
                        // re-creates.
                        if (page > 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            //这里使得适配器进行了初始化
                            adapter = new MyAdapter();
                            xlv_integral_particular.setAdapter(adapter);

                        }

                        break;

                    // Sent by gethttpData on a "nologin" reply. Request code 100 is what
                    // onActivityResult checks after login.
                    case 10://没有登陆
                        Intent intent2 = new Intent(IntegralParticularActivity.this, LoginActivity.class);
                        startActivityForResult(intent2, 100);
                        break;



                    case 6:
                        ll_integral_rule.setOnClickListener(new mOnclistener());
                        ll_integral_particular
                                .setOnClickListener(new mOnclistener());
                        // Clearing first makes a refresh replace the list instead of appending
                        // page 1 again.
                        beans.clear();
                        try {

                            if (getJsonString == null) {
                                isload = true;
                            } else {
                                JSONObject jsonObject = new JSONObject(getJsonString);

                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("msg");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject item = jsonArray
                                            .getJSONObject(i);
                                    String userid = item.getString("userid");
                                    String type = item.getString("type");
                                    String addtype = item.getString("addtype");
                                    String result = item.getString("result");
                                    String addtime = item.getString("addtime");
                                    String content = item.getString("content");
                                    String title = item.getString("title");
                                    String acount = item.getString("acount");

                                    IntergralParticularBean bean = new IntergralParticularBean();
                                    bean.setAcount(acount);
                                    bean.setAddtime(addtime);
                                    bean.setAddtype(addtype);
                                    bean.setContent(content);
                                    bean.setResult(result);
                                    bean.setTitle(title);
                                    bean.setType(addtype);
                                    bean.setUserid(userid);
                                    beans.add(bean);
                                }

                                messageHandler.sendEmptyMessage(5);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        };
        // The first page is requested only after messageHandler is assigned, since the worker
        // thread posts its result to it.
        downloadData();
    }

    /**
     * Asks the server for action=collectshop only to learn whether the stored credentials are
     * accepted. Only a "msg" of "nologin" has an effect, and a non-JSON reply ends in a printed
     * JSONException.
     */
    private void gethttpData() {
        //拿到网络数据，返回发给message即可
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences userInfo = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                // Missing credentials become empty strings, so the request is still sent and the
                // server decides the login state.
                String uid = userInfo.getString("uid", "");
                String pwd = userInfo.getString("pass", "");

                // Uri.encode escapes the password so characters such as & or = cannot break the
                // query string.
                String getUrl = app.getWebConfig()
                        + "/index.php?ctrl=app&source=1" +
                        "&action=collectshop" +
                        "&datatype=json" +
                        "&uid=" + uid +
                        "&pwd=" + Uri.encode(pwd);
                String jsonString = HttpConn.getStr(getUrl, app);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getString("msg").equals("nologin")) {
                        messageHandler.sendEmptyMessage(10);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Reads the balance saved in "userInfo". If no score is stored, the text shows "error".
     */
    private void setData() {
        SharedPreferences userInfoshared = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        String score = userInfoshared.getString("score", "error");
        Log.i("score", score);
        tv_allintegral.setText(score);
    }

    /**
     * Fetches page 1 of the score log on a worker thread and posts 6, so the handler clears beans
     * before adding the fresh page.
     */
    private void reflush() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    SharedPreferences userInfo = getSharedPreferences("userInfo",
                            Context.MODE_PRIVATE);
                    String uid = userInfo.getString("uid", "");
                    String pwd = userInfo.getString("pass", "");

                    String getUrl = app.getWebConfig()
                            + "/index.php?ctrl=app&source=1" + "&action=scorelog"
                            + "&datatype=json" + "&uid=" + uid + "&pwd=" + Uri.encode(pwd)
                            + "&page=" + 1 + "&pagesize=" + pagesize;
                    String jsonString = HttpConn.getStr(getUrl, app);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // An error reply of "nologin" posts message 3. Any other error reply posts
                    // nothing.
                    if (jsonObject.getString("error").equals("true")) {
                        if (jsonObject.getString("msg").equals("nologin")) {
                            messageHandler.sendEmptyMessage(3);
                        }
                    } else {

                        // A response is stored and announced only when "msg" is present and not
                        // null.
                        if (!jsonObject.isNull("msg")) {

                            // Shared with the main thread. The handler reads whatever value is
                            // stored when the message is handled, so a later response can replace
                            // an earlier one first.
                            getJsonString = jsonString;
                            messageHandler.sendEmptyMessage(6);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            public synchronized void start() {
                super.start();

            }
        }.start();

    }


    /**
     * Fetches the score log for the current value of page on a worker thread and posts 1 so the
     * handler appends the items. Error handling matches reflush.
     */
    private void downloadData() {

        new Thread() {
            public void run() {
                super.run();
                try {
                    SharedPreferences userInfo = getSharedPreferences("userInfo",
                            Context.MODE_PRIVATE);
                    String uid = userInfo.getString("uid", "");
                    String pwd = userInfo.getString("pass", "");

                    String getUrl = app.getWebConfig()
                            + "/index.php?ctrl=app&source=1" + "&action=scorelog"
                            + "&datatype=json" + "&uid=" + uid + "&pwd=" + Uri.encode(pwd)
                            + "&page=" + page + "&pagesize=" + pagesize;
                    String jsonString = HttpConn.getStr(getUrl, app);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.getString("error").equals("true")) {
                        if (jsonObject.getString("msg").equals("nologin")) {
                            messageHandler.sendEmptyMessage(3);
                        }
                    } else {

                        if (!jsonObject.isNull("msg")) {

                            getJsonString = jsonString;
                            messageHandler.sendEmptyMessage(1);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            public synchronized void start() {
                super.start();

            }
        }.start();

    }// downloadData()

    /**
     * Registers this activity in the app's list and opens the database. onDestroy removes the
     * activity and closes the database.
     */
    private void initData() {
        app = (MyApp) this.getApplicationContext();
        activities = app.getActivity();
        activities.add(IntegralParticularActivity.this);
        context = IntegralParticularActivity.this;
        savedInstanceState = savedInstanceState;

        openHelper = new DBOpenHelper(context);
        contentValues = new ContentValues();

        db = openHelper.getReadableDatabase();

        // db keeps the writable handle, and that is the one onDestroy closes.
        db = openHelper.getWritableDatabase();

        // The single list shared by the handler, which fills it, and MyAdapter, which reads it. It
        // must exist before any message arrives.
        beans = new ArrayList<IntergralParticularBean>();
    }

    /**
     * Prevents overlapping pull refresh and load-more requests. onLoad resets it.
     */
    private boolean is_loading = false;
    private void islogin() {
        gethttpData();
    }

    /**
     * 等待登录
     */

    public void waitlogin() {

        // Replaces everything in the details root with a login prompt. The prompt view is inflated
        // once and reused on later calls.
        ll_integral_particular_root.removeAllViews();
        if( waitLoginView == null){

            waitLoginView = View.inflate(context, R.layout.item_waitlogin, null);
            TextView tv_wait_login = (TextView) waitLoginView.findViewById(R.id.waitlogin);

            tv_wait_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a rapid second tap so the login screen is not opened twice.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(IntegralParticularActivity.this,LoginActivity.class);
                    startActivityForResult(intent,100);
                }
            });
        }

        ll_integral_particular_root.addView(waitLoginView);

    }

    private View waitLoginView;
    /**
     * Finds the views and applies the theme color from the "colors" preferences, defaulting to
     * "#ff6e6e". Color.parseColor throws IllegalArgumentException on a malformed color string.
     */
    private void initView() {

        xlv_integral_particular = (XListView) findViewById(R.id.xlv_integral_partucular);

        ll_integral_particular_root = (LinearLayout)findViewById(R.id.ll_integral_particular_root);
        tv_title_score = (TextView)findViewById(R.id.tv_title_score);

        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        tv_allintegral = (TextView) findViewById(R.id.tv_allintegral);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        ll_exchange_gift = (LinearLayout) findViewById(R.id.ll_exchange_gift);

        tv_integral_particular = (TextView) findViewById(R.id.tv_integral_particular);
        tv_integral_rule = (TextView) findViewById(R.id.tv_integral_rule);
        ll_integral_particular = (LinearLayout) findViewById(R.id.ll_integral_particular);
        ll_integral_rule = (LinearLayout) findViewById(R.id.ll_integral_rule);
        im_integral_particular = (ImageView) findViewById(R.id.im_integral_particular);
        im_integral_ruler = (ImageView) findViewById(R.id.im_integral_rule);
        web_intergral_rule = (WebView) findViewById(R.id.web_intergral_rule);

        RelativeLayout rl_top= (RelativeLayout)findViewById(R.id.rl_top);
        SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
       color = colors.getString("color","#ff6e6e");
        colorname = colors.getString("colorName","");


        rl_top.setBackgroundColor(Color.parseColor(color));
        tv_integral_particular.setTextColor(Color.parseColor(color));

        // Only "_green" and "_yellow" change the gift button background and the details icon.
        // Other names leave the layout's own drawables.
        if(colorname != null){
            if(colorname.equals("_green")){
                ll_exchange_gift.setBackgroundResource(R.drawable.line5_green);
                im_integral_particular.setImageResource(R.drawable.new_integral_ruler2_green);
            }else if(colorname.equals("_yellow")){
                ll_exchange_gift.setBackgroundResource(R.drawable.line5_orange);
                im_integral_particular.setImageResource(R.drawable.new_integral_ruler2_yellow);
            }
        }else{
            ll_exchange_gift.setBackgroundResource(R.drawable.line5);
            im_integral_particular.setImageResource(R.drawable.new_integral_ruler1);
        }

    }


    /**
     * 点击事件监听器
     */
    private void onClickListener() {

        // 设置点击事件
        closebtn.setOnClickListener(new mOnclistener());
        ll_exchange_gift.setOnClickListener(new mOnclistener());
    }

    /**
     * One listener class for every button, dispatching on the view id. A new instance is created
     * for each view it is attached to.
     */
    private class mOnclistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.closebtn:
                    finish();
                    break;
                case R.id.ll_exchange_gift:
                    Intent intent = new Intent(IntegralParticularActivity.this,IntegralExchangeGift2.class);
                    // Passes the displayed balance with "%" and spaces removed as the
                    // "allIntegral" extra.
                    intent.putExtra("allIntegral",tv_allintegral.getText().toString().trim().replaceAll("%","").replace(" ",""));
                    startActivity(intent);
                    break;
                // Details tab: shows the list, re-enables touch loading, and highlights this tab
                // in the theme color while the rules tab turns black.
                case R.id.ll_integral_particular://详情 积分
                    web_intergral_rule.setVisibility(View.GONE);
                    xlv_integral_particular.setVisibility(View.VISIBLE);
                    isScollViewOnclic = true;
                    is_particular = true;
                    tv_title_score.setText(getString(R.string.integral_detail));
                    defaultView = 0;
                    if (colorname != null) {
                        if(colorname.equals("_green")){
                            im_integral_particular.setImageResource(R.drawable.new_integral_ruler2_green);
                        }else if (colorname.equals("_yellow")){
                            im_integral_particular.setImageResource(R.drawable.new_integral_ruler2_yellow);
                        }
                    }else{
                        im_integral_particular.setImageResource(R.drawable.new_integral_ruler1);
                    }

                    im_integral_ruler.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.new_integral_particular2));
                    tv_integral_particular.setTextColor(Color.parseColor(color));
                    tv_integral_rule.setTextColor(context.getResources()
                            .getColor(R.color.black));
                    break;
                // Rules tab: hides the list, stops touch loading, and reloads the rules URL into
                // the WebView.
                case R.id.ll_integral_rule://规则
                    web_intergral_rule.setVisibility(View.VISIBLE);
                    xlv_integral_particular.setVisibility(View.GONE);

                    WebSettings settings2 = web_intergral_rule.getSettings();
                    settings2.setJavaScriptEnabled(true);
                    settings2.setAllowFileAccess(true);
                    settings2.setBuiltInZoomControls(true);
                    // Clearing the cache before loadUrl makes the rules page be fetched again, not
                    // served from the WebView cache.
                    web_intergral_rule.clearCache(true);
                    web_intergral_rule.clearHistory();
                    String url = app.getIntegarlRulrul();
                    Log.e("LLLLLLLLLLLLLLLL", url);

                    web_intergral_rule.loadUrl(url);
                    web_intergral_rule.setWebViewClient(new WebViewClient());

                    web_intergral_rule.clearCache(true);
                    web_intergral_rule.clearHistory();
                    xlv_integral_particular.setVisibility(View.GONE);
                    isScollViewOnclic = false;
                    is_particular = false;
                    tv_title_score.setText(getString(R.string.integral_rule));
                    im_integral_particular.setImageDrawable(context
                            .getResources().getDrawable(
                                    R.drawable.new_integral_ruler2));
                    if (colorname != null) {
                        if (colorname.equals("_green")){
                            im_integral_ruler.setImageDrawable(context
                                    .getResources().getDrawable(
                                            R.drawable.new_integral_particular1_green));
                        }else if (colorname.equals("_yellow")){
                            im_integral_ruler.setImageDrawable(context
                                    .getResources().getDrawable(
                                            R.drawable.new_integral_particular1_yellow));
                        }
                    }else{
                        im_integral_ruler.setImageDrawable(context
                                .getResources().getDrawable(
                                        R.drawable.new_integral_particular1));
                    }

                    tv_integral_particular.setTextColor(context.getResources()
                            .getColor(R.color.black));
                    tv_integral_rule.setTextColor(Color.parseColor(color));

                    // Records that the rules tab is now the visible one.
                    defaultView = 1;

                    break;

            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removes the activity from the app's list and closes the database opened in initData.
        super.onDestroy();
        activities.remove(this);
        db.close();
    }



    private TextView tv_title_score;
    private XListView xlv_integral_particular;
    private MyAdapter adapter;
    private ArrayList<IntergralParticularBean> beans;
    private String getJsonString;
    private TextView tv_integral;
    private LinearLayout closebtn;
    private LinearLayout ll_exchange_gift;

    private String color;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both login launches use request code 100. A result of 1 counts as a successful login, so
        // the screen is cleared and onCreate runs again to reload all data.
        super.onActivityResult(requestCode, resultCode, data);
        //来自登陆界面（LoginActivity），登陆成功后重新加载
        if(requestCode ==100 && resultCode ==1){
            ll_integral_particular_root.removeAllViews();
            onCreate(savedInstanceState);
        }
    }


    /**
     * Reads beans directly, so changes to that list are followed by notifyDataSetChanged or a new
     * adapter on the main thread, as case 5 does.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows and their cached MyHolder, so findViewById runs only once per
            // new row.
            View view = convertView;
            MyHolder holder;
            if (view == null) {
                holder = new MyHolder();
                view = View.inflate(context, R.layout.item_integral_particular,
                        null);
                holder.tv_integral = (TextView) view
                        .findViewById(R.id.tv_integral);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_integral_method = (TextView) view
                        .findViewById(R.id.tv_integral_method);
                holder.tv_integral_style = (TextView) view
                        .findViewById(R.id.tv_integral_style);
                view.setTag(holder);
            } else {
                holder = (MyHolder) view.getTag();
            }
            Log.e("PPPPPPPPPPPPPPP",beans.get(position).getTitle());
            holder.tv_integral_style.setText(beans.get(position).getTitle());
            holder.tv_time.setText(beans.get(position).getAddtime());
            holder.tv_integral_method.setText(beans.get(position).getContent());

            // A type of "1" shows the result with "+" in the theme color, for example "20" becomes
            // "+20". Any other type shows "-" in menubtcolor.
            if(beans.get(position).getType().equals("1")){
                holder.tv_integral.setText("+"+beans.get(position).getResult());

                holder.tv_integral.setTextColor(Color.parseColor(color));
            }else{
                holder.tv_integral.setText("-"+beans.get(position).getResult());

                holder.tv_integral.setTextColor(context.getResources().getColor(R.color.menubtcolor));
            }
            return view;
        }

    }

    /**
     * Static holder for one row's four text views, stored as the row's tag.
     */
    private static class MyHolder {
        TextView tv_integral_style, tv_integral_method, tv_time, tv_integral;
    }

    /**
     * Runs the delayed pull actions on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Page number sent by downloadData. onRefresh resets it to 1 and onLoadMore increments it, and
     * case 5 uses it to choose between a new adapter and a notify.
     */
    private int page = 1;

    /**
     * Stops the header and footer animations, stamps the refresh time and frees is_loading. It
     * runs right after the request thread is started, not after the response arrives.
     */
    private void onLoad() {
        xlv_integral_particular.stopRefresh();
        xlv_integral_particular.stopLoadMore();
        xlv_integral_particular.setRefreshTime(GetTime());
        is_loading = false;
    }

    @Override
    public void onRefresh() {
        if (!is_loading) {
            is_loading = true;
            page = 1;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reflush();
                    onLoad();
                }
            }, 500);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String GetTime() {
        // Formats the current time for the XListView header. The run of spaces between date and
        // time is printed as written.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        return format.format(new Date());
    }

    @Override
    public void onLoadMore() {
        if (!is_loading) {
            is_loading = true;
            page++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadData();
                    onLoad();
                }
            }, 500);
        }
    }
    /**
     * From KitKat on, makes the status bar translucent, then enables status bar tinting through
     * SystemStatusManager.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        // 设置颜色
        tintManager.setStatusBarTintResource(0);

    }

}
