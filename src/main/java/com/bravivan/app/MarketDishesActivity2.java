/*
 * Shows one shop's screen as three swipeable pages (ordering, reviews, merchant) in a ViewPager,
 * with tab strips whose highlight follows the selected page. onCreate builds the views, reads
 * shopid and shopname from the Intent, creates the Handler h and then starts getShopSource, whose
 * background thread fetches shop info over HTTP and reports to h through arg1 codes. Tapping the
 * heart calls addCollect or deletShop, which also report to h; h then updates the icon and the
 * shared collect flag. Several fields are static, so other classes can reach them, and they hold
 * the latest instance's pager, cart bar, handler and activity.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopBean;

import frament.FramentEvaluate;
import frament.FramentMerchant;
import frament.FramentOrder2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;

import myview.RootScroller;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomViewPager;
import util.SystemStatusManager;

/**
 * 商品主界面
 * 页面有多个fragment
 */
public class MarketDishesActivity2 extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {


    /**
     * Favourite state as a string: "1" favourited, "0" not, set from the server in getShopSource
     * and by handler codes 8 and 9. It stays "" until shop info loads, so a heart tap before then
     * matches neither branch in onClick and does nothing.
     */
    private String collect = "";
    private RootScroller mScrollView;
    private Context context;
    private LinearLayout ll_1, ll_2, ll_3,top;
    private TextView tv_orderdishes, tv_evaluate, tv_shop;
    private ImageView iv_coll;
    /**
     * Static, so each new instance of this activity overwrites it with its own pager in onCreate.
     */
    public static CustomViewPager viewPager;  //页面滚动的控件

    private LinearLayout ll_orderdishes, ll_evaluate, ll_shop;
    public static LinearLayout ll_cart;
    private LinearLayout closebtn;

    private LinearLayout image_view;

    /**
     * Points at the most recently created instance; onDestroy clears it only if it still refers to
     * that same instance.
     */
    public static MarketDishesActivity2 shopord;

    private FragmentManager fm; // 定义一个Fragment管理器
    private ArrayList<Fragment> fragments;
    private FramentOrder2 framentOrder; // 订单Fragment
    private FramentEvaluate framentEvaluate;//评论Fragment
    private FramentMerchant framentMerchant;//商户Fragment

    MyApp app = null;
    ShopBean shopBean;//商户类
    /**
     * Static handler that receives every worker-thread result; it must exist before any request
     * thread starts, because the threads post to it without a null check.
     */
    public static Handler h = null;

    private TextView shop_title;
    private String shopname = "", shopid = "";
    private String color;

    String open;
    private LinearLayout colorBar;

    /**
     * method:初始化控件
     */
    private void initView() {
        // Requires setContentView to have run first, since findViewById searches the current
        // layout.
        ll_cart = (LinearLayout) findViewById(R.id.ll_cart);

        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        tv_orderdishes = (TextView) findViewById(R.id.tv_orderdishes);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_shop = (TextView) findViewById(R.id.tv_shop);

        shop_title = (TextView) findViewById(R.id.shop_title);  //商品的名字

        ll_1 = (LinearLayout) findViewById(R.id.ll1);
        ll_2 = (LinearLayout) findViewById(R.id.ll2);
        ll_3 = (LinearLayout) findViewById(R.id.ll3);
        iv_coll = (ImageView) findViewById(R.id.heart);//喜好按钮
        ll_orderdishes = (LinearLayout) findViewById(R.id.ll_orderdishes);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        colorBar= (LinearLayout)findViewById(R.id.llllll);
        SharedPreferences shar = getSharedPreferences("colors", MODE_PRIVATE);
        // Theme color comes from the "colors" preferences, defaulting to "#ff6e6e";
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // color.
        color = shar.getString("color", "#ff6e6e");
        shar.getString("colorName", "");

        // Highlights the first tab here because it is the page the pager shows on open; later
        // highlight changes are made in onPageSelected.
        colorBar.setBackgroundColor(Color.parseColor(color));
        tv_orderdishes.setTextColor(Color.parseColor(color));
        ll_1.setBackgroundColor(Color.parseColor(color));

    }

    /**
     * 主方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:",this.getClass().getName().toString());
        setContentView(R.layout.activity_orderdishes);

        // The application object is cast to MyApp; onCreate and the request threads use it for the
        // activity list, server base URL, location and color mode.
        app = (MyApp) this.getApplicationContext();



        setTranslucentStatus();
        // Sets context and fm, which the adapter and onPageSelected use later, so it must run
        // before the pager is built.
        initData();

        initView();




        if (app.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
        }

        // 获得当前activity带过来的信息
        Intent intent = this.getIntent();
        // Any of these extras is null if the caller did not put it; a null shopid reaches the URLs
        // as the text "null" through enc.
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        open = intent.getStringExtra("open");

        //加入Activity集合中
        app.getActivity().add(this);

        shop_title.setText(shopname);

        // Published before the pager and handler are set up, so other code reading shopord may see
        // an instance whose h is not yet created.
        shopord = this;

        //为控件加监听事件

        onsetOncliclistener();


        //初始化Fragment集合
        fragments = new ArrayList<Fragment>();
        // The list is brand new, so this clear has no effect; the add order below fixes page
        // positions 0, 1 and 2, which the tab click handler and onPageSelected rely on.
        fragments.clear();
        framentOrder = new FramentOrder2();
        framentEvaluate = new FramentEvaluate();
        framentMerchant = new FramentMerchant();
        fragments.add(framentOrder);
        fragments.add(framentEvaluate);
        fragments.add(framentMerchant);
        // viewpager设置适配器
        MyPageListAdpter adpter = new MyPageListAdpter(getSupportFragmentManager(), fragments);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adpter);
        // The adapter is also the page listener, so swiping or setCurrentItem both run
        // onPageSelected and recolor the tabs.
        viewPager.setOnPageChangeListener(adpter);//设置页卡切换监听
        //取值的过程是异步实现的，所以要等到主界面把数据都显示出来
        h = new Handler(){
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // Dispatches on arg1 codes from the worker threads: 1 server error text in obj, 2
                // load or parse failure, 3 shop info loaded, 8 favourite added, 9 favourite
                // removed; any other code is ignored.
                switch (msg.arg1){
                    case 1:
                        Toast.makeText(MarketDishesActivity2.this, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(MarketDishesActivity2.this, getString(R.string.load_data_fail), Toast.LENGTH_LONG).show();
                        break;
                    case 8: //收藏
                        iv_coll.setImageResource(R.drawable.collect2);
                        Toast.makeText(MarketDishesActivity2.this,getString(R.string.collection_success),Toast.LENGTH_LONG).show();
                        // Updates the flag only after the server confirms, so the next heart tap
                        // takes the opposite branch.
                        collect="1";
                        break;
                    case 9: //删除收藏
                        iv_coll.setImageResource(R.drawable.shopheart);
                        Toast.makeText(MarketDishesActivity2.this,getString(R.string.delete_success),Toast.LENGTH_LONG).show();
                        collect="0";
                        break;
                    case 3:
                        // Forwards arg1 16 to the order fragment through its static handler, after
                        // shopBean has been filled by the worker thread.
                        Message mes = new Message();
                        mes.arg1 = 16;
                        FramentOrder2.handler.sendMessage(mes);
                        Log.e("收藏标记",collect);
                        shop_title.setText(shopBean.getShopName());
                        // Only the favourited state changes the icon here; for "0" the layout's
                        // initial image stays.
                        if(collect.equals("1")){
                            iv_coll.setImageResource(R.drawable.collect2);
                        }
                        break;

                }
            }
        };
        // Runs last so that h, the views and shopid are all set before the thread uses them.
        getShopSource();//获取商品信息


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the app-wide list it joined in onCreate, keeping the list in
        // step with live activities.
        app.getActivity().remove(this);
        if (shopord == this) {
            shopord = null;
        }
    }

    /**
     * Each view gets its own listener instance; they share no state, and all routing is done by
     * view id in onClick.
     */
    private void onsetOncliclistener(){
        ll_orderdishes.setOnClickListener(new mOnclistner());
        ll_evaluate.setOnClickListener(new mOnclistner());
        ll_shop.setOnClickListener(new mOnclistner());
        closebtn.setOnClickListener(new mOnclistner());
        iv_coll.setOnClickListener(new mOnclistner());
    }



    /**
     * Maps tab strips to pager positions 0 to 2, the heart to the favourite toggle, and the close
     * button to finish.
     */
    private class mOnclistner implements View.OnClickListener{


        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_orderdishes:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.ll_evaluate:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.ll_shop:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.heart://添加收藏
                    // Only the request is started here; collect stays "0" until handler code 8
                    // arrives, so the second check below does not also fire on the same tap.
                    if(collect.equals("0")){
                        Log.e("HHHHHHHHHHHHHHHHHH",""+collect);
                        addCollect();
                    }
                    if(collect.equals("1")){
                        Log.e("HHHHHHHHisCollection",""+collect);
                        Log.e("HHHHHHHHHHHHHHHHHH",""+collect);
                        deletShop();
                    }
                    break;
                case R.id.closebtn:
                    finish();
                    break;
            }
        }
    }

    /**初始化数据*/
    private void initData() {

        context = MarketDishesActivity2.this;

        fm = getSupportFragmentManager();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tv_evaluate:// 选择tab1
                Log.e(">>>>>>>>>>>>>", "0");
                break;
        }
    }



    /**
     * URL-encodes as UTF-8, so for example "a b&c" becomes "a+b%26c". String.valueOf turns null
     * into "null" before encoding; if UTF-8 were unsupported, the raw string is returned.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * 获取店铺数据
     */
    public boolean getShopSource(){
        // Network and JSON work run off the main thread, and results go back to the UI only
        // through h, since views can only be changed on the main thread.
        new Thread(){
            public void run() {
                super.run();
                // 发送消息
                Message msg = new Message();
                SharedPreferences shar = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = shar.getString("uid", "");
                String pwd = enc(shar.getString("pass", ""));

                // The pwd value is URL-encoded and shopid passes through enc; lat and lng come
                // from the app object and are sent with the request.
                String urlpath = app.getWebConfig()
                        + "/index.php?ctrl=app&action=newshopinfo&shopid="+enc(shopid)+"&ios=marketos&datatype=json"
                        + "&uid="+uid+"&pwd="+pwd+"&lat="+app.getLat()+"&lng="+app.getLng();

                // 日志中隐藏密码
                String logpath = urlpath.replace("&pwd=" + pwd, "&pwd=***");
                Mylog.d("ShopshowACtivity", "getshopSource" + logpath);

                // The raw response string feeds straight into the JSONObject parser; anything that
                // is not JSON ends in the catch block as code 2.
                String str = HttpConn.getStr(urlpath, app);

                Log.i("str----------------", str);

                JSONObject jobject;
                try {
                    jobject = new JSONObject(str);
                    // A server error is flagged by the string "true" in "error", and its message
                    // text is passed in obj for a toast; getString throws JSONException when
                    // "error" is missing, which also becomes code 2.
                    if (jobject.getString("error").equals("true")) {
                        String errmsg = jobject.getString("msg");
                        // 把整个data放进消息里
                        msg.obj = errmsg;
                        // 请求失败
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    // isNull is true both when "msg" is absent and when it is JSON null, and both
                    // are reported as code 2.
                    if (jobject.isNull("msg")) {// 当data为空的时候,说明没数据

                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }
                    //解析
                    JSONObject dataObj = jobject.getJSONObject("msg")
                            .getJSONObject("shopinfo");
                    // Written on this worker thread and read by the handler's case 3; the message
                    // is posted after the assignment, so the handler sees the filled bean.
                    shopBean = new ShopBean();
                    shopBean.setShopName(dataObj.getString("shopname"));
                    // The server's favourite flag replaces collect here, before code 3 is posted,
                    // so the handler can set the heart icon from it.
                    collect=dataObj.getString("collect");
                    String notice_infos = dataObj.getString("notice_info");
                    Log.i("notice_info",notice_infos);
                    SharedPreferences mSharedPreferences = getSharedPreferences("shopinfo", MODE_PRIVATE);
                    // Saves the shop notice text into the "shopinfo" preferences with a
                    // synchronous commit, which is already off the main thread.
                    mSharedPreferences.edit().putString("notice_info",notice_infos).commit();

                    msg.obj = str;
                    // 请求成功
                    msg.arg1 = 3;
                    h.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // 请求失败
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        // Returns at once while the request runs; the real result arrives later through h.
        return false;
    }

    /**
     * 添加收藏
     */
    public boolean addCollect(){
        new Thread(){
            public void run() {
                super.run();
                // 发送消息
                Message msg = new Message();
                SharedPreferences shar = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = shar.getString("uid", "");
                String pwd = enc(shar.getString("pass", ""));

                // Sends shopid as collectid with the stored uid and encoded pwd; success is
                // reported as code 8.
                String urlpath = app.getWebConfig()  /*新增收藏地址*/
                        + "/index.php?ctrl=app&source=1&action=addcollect&datatype=json"
                        + "&uid="+uid+"&pwd="+pwd+"&collectid="+enc(shopid);

                // 日志中隐藏密码
                String logpath = urlpath.replace("&pwd=" + pwd, "&pwd=***");
                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logpath);

                String str = HttpConn.getStr(urlpath, app);

                JSONObject jobject;
                try {
                    jobject = new JSONObject(str);
                    // Same error handling as getShopSource: server error text goes in obj as code
                    // 1, and a null msg or bad JSON goes as code 2.
                    if (jobject.getString("error").equals("true")) {
                        String errmsg = jobject.getString("msg");
                        // 把整个MSG放进消息里
                        msg.obj = errmsg;
                        // 请求失败
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    if (jobject.isNull("msg")) {// 当data为空的时候,说明没数据

                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }


                    msg.obj = str;
                    // 请求成功
                    msg.arg1 = 8;
                    h.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // 请求失败
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        // Always false; callers learn the outcome only through handler code 8, 1 or 2.
        return false;
    }
    /**
     * 删除收藏
     */
    private void deletShop() {
        new Thread() {
            public void run() {
                super.run();
                // 发送消息
                Message msg = new Message();
                SharedPreferences shar = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = shar.getString("uid", "");
                String pwd = enc(shar.getString("pass", ""));

                // Mirrors addCollect but calls the delete action; success is reported as code 9,
                // which resets collect to "0".
                String urlpath = app.getWebConfig() /*删除收藏地址*/
                        + "/index.php?ctrl=app&source=1&action=delcollect&datatype=json"
                        + "&uid="+uid+"&pwd="+pwd+"&collectid="+enc(shopid)   ;

                // 日志中隐藏密码
                String logpath = urlpath.replace("&pwd=" + pwd, "&pwd=***");
                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logpath);

                Log.e("YYYYYYYY",logpath);
                String str = HttpConn.getStr(urlpath, app);

                Log.e("str----------------", str);

                // 拿到返回的str,进行解析
                JSONObject jobject;
                try {
                    jobject = new JSONObject(str);
                    // Error paths match addCollect's: code 1 with the server text, code 2 for a
                    // null msg or a parse failure.
                    if (jobject.getString("error").equals("true")) {

                        String errmsg = jobject.getString("msg");
                        // 把整个MSG放进消息里
                        msg.obj = errmsg;
                        // 请求失败
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    if (jobject.isNull("msg")) {// 当data为空的时候,说明错误

                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }

                    msg.obj = str;
                    // 请求成功
                    msg.arg1 =9;
                    h.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // 请求失败
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();

    }

    /**
     * 定义一个适配器
     */
    private class MyPageListAdpter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Fixed at three pages in onCreate; positions index this list directly in getItem and
         * destroyItem.
         */
        private ArrayList<Fragment> fragments; // 每个Fragment对应一个Page


        public MyPageListAdpter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * 得到每个页面
         */
        @Override
        public Fragment getItem(int arg0) {

            // Reuses the fragment instances built in onCreate rather than creating new ones, and
            // passes the position as the string argument "id", so page 2 gets "2".
            Fragment fragment = fragments.get(arg0);
            Bundle args = new Bundle();
            args.putString("id", arg0 + "");
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * 获取页面的个数
         */
        @Override
        public int getCount() {
            // Three in practice, giving the pager pages 0 to 2.
            return fragments.size();
        }

        /**
         * 初始化fragment
         */
        public Fragment instantiateItem(ViewGroup container, int position) {
            // 获得fragment的实例
            Fragment newfragment = (Fragment) super.instantiateItem(container,
                    position);
            // 经fragment事务提交
            fm.beginTransaction().show(newfragment).commit();
            // 返回fragnment实例
            return newfragment;
        }

        /**
         * 销毁fragment
         */
        public void destroyItem(ViewGroup container, int position, Object object) {

            // 把fragment事务提交
            Fragment oldFragment = fragments.get(position);
            // Hides the fragment instead of calling super.destroyItem, so it stays attached to the
            // manager and keeps its state when the page is shown again.
            fm.beginTransaction().hide(oldFragment).commit();
        }

        /**
         * 页卡切换监听
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Exactly one tab is highlighted: the selected one gets the stored theme color for
            // text and underline, the other two get black text and the normalbk background.
            if (arg0 == 0) {
                tv_orderdishes.setTextColor(Color.parseColor(color));
                ll_1.setBackgroundColor(Color.parseColor(color));

                tv_evaluate.setTextColor(context.getResources().getColor(
                        R.color.black));
                ll_2.setBackgroundColor(context.getResources().getColor(
                        R.color.normalbk));

                tv_shop.setTextColor(context.getResources().getColor(
                        R.color.black));
                ll_3.setBackgroundColor(context.getResources().getColor(
                        R.color.normalbk));

                // When the app color mode is "1", the selected tab's text and underline switch to
                // a fixed text color literal and the appblue resource, overriding the stored theme
                // color set just above.
                if (app.getAppcolor().equals("1")) {
                    tv_orderdishes.setTextColor(0xff2ac179);
                    ll_1.setBackgroundResource(R.color.appblue);
                }
            } else if (arg0 == 1) {
                // Same pattern as page 0, with the highlight moved to the reviews tab.
                tv_orderdishes.setTextColor(context.getResources().getColor(
                        R.color.black));
                ll_1.setBackgroundColor(context.getResources().getColor(
                        R.color.normalbk));

                tv_evaluate.setTextColor(Color.parseColor(color));
                ll_2.setBackgroundColor(Color.parseColor(color));

                tv_shop.setTextColor(context.getResources().getColor(
                        R.color.black));
                ll_3.setBackgroundColor(context.getResources().getColor(
                        R.color.normalbk));

                if (app.getAppcolor().equals("1")) {
                    tv_evaluate.setTextColor(0xff2ac179);
                    ll_2.setBackgroundResource(R.color.appblue);

                }
            }else if (arg0 == 2){
                // Same pattern as page 0, with the highlight moved to the merchant tab.
                tv_orderdishes.setTextColor(context.getResources().getColor(
                        R.color.black));
                ll_1.setBackgroundColor(context.getResources().getColor(
                        R.color.normalbk));

                tv_evaluate.setTextColor(context.getResources().getColor(
                        R.color.black));
                ll_2.setBackgroundColor(context.getResources().getColor(
                        R.color.normalbk));

                tv_shop.setTextColor(Color.parseColor(color));
                ll_3.setBackgroundColor(Color.parseColor(color));

                if (app.getAppcolor().equals("1")) {
                    tv_shop.setTextColor(0xff2ac179);
                    ll_3.setBackgroundResource(R.color.appblue);

                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }



    /**
     * Called before setContentView's views are read, so the status bar setting applies from the
     * first frame this screen draws.
     */
    public void setTranslucentStatus() {
        // 只有在Android4.4及以上版本才可以执行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS lets content draw under the status bar; it is only applied
            // on KitKat and later, where the flag exists.
            Window window = getWindow();

            WindowManager.LayoutParams winParams = window.getAttributes();

            // 设置透明状态栏
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);

        }

        // The tint manager runs on all versions after the flag check, with tint enabled and
        // resource 0 passed as the tint.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 状态栏无背景


    }





}
