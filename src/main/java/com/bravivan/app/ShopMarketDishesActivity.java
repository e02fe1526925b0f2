/*
 * Shows one shop's menu screen: a header with shop details, a rotating promotion line, a favourite
 * heart, and three pages (dishes, reviews, shop info) in a ViewPager. onCreate builds the views
 * and fragments and creates the static handler h, then getShopSource fetches the shop on a worker
 * thread. That thread fills shared fields such as shopBean, limitcost, pscost, activityBeans and
 * collect, then posts arg1 3 to h, which writes them into the views on the main thread. The
 * favourite requests report back through h with arg1 8 or 9. The promotion line loops between
 * handler and h every 3000 ms until finish or onDestroy removes the pending message.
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import data.Main_ShopActivitysAdapter2;

import frament.FramentEvaluate;
import frament.FramentMerchant;
import frament.FramentOrder2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

import myview.MyListView;
import myview.RootScroller;
import myview.StickyLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomViewPager;
import util.SystemStatusManager;

/**
 * 菜单页面
 */
public class ShopMarketDishesActivity extends FragmentActivity implements
        RadioGroup.OnCheckedChangeListener, StickyLayout.OnGiveUpTouchEventListener {
    /**
     * Page 0 of the pager; giveUpTouchEvent reads its gv_goodds and lv_goodsstyle fields directly,
     * so both must exist once the page is shown.
     */
    private FramentOrder2 framentOrder;// 菜
    private FramentEvaluate framentEvaluate;// 评价
    private FramentMerchant framentMerchant;// 商家
    /**
     * Replaced by a new window on every doView call; the dismiss listener restores the dimmed
     * window alpha.
     */
    private PopupWindow popWin;
    private Context context;
    private LinearLayout ll_orderdishes, ll_evaluate, ll_shop, ll_subtract,
            colorBar, ll_1, ll_2, ll_3, top;// 底下菜，评价，商家，促销栏,底部购物车，上部促销，上部底色
    private LinearLayout closebtn;// 关闭按钮
    private TextView tv_limit, tv_pscost, tv_time, tv_notic, tv_cx, tv_cxnum,
            shop_title;// 详情部分，起送金额，配送费，大概时间，公告，促销，促销数量
    private TextView tv_orderdishes, tv_evaluate, tv_shop;// 底部文字，菜，评价，商家
    /**
     * Written on the worker thread in getShopSource and read by h case 3, which only uses the shop
     * name from it.
     */
    ShopBean shopBean;

    MyApp app = null;
    String shoplogo;
    private String shopname = "";// 店铺名
    private String shopid = "";// 店铺ID
    /**
     * Holds the server's "collect" value; a heart click sends addCollect for "0" and deletShop for
     * "1", and h cases 8 and 9 flip it so the next click does the opposite.
     */
    private String collect = "";// 收藏与否0，未收藏1，收藏

    private ArrayList<Fragment> fragments;
    private FragmentManager fm;

    /**
     * Static so other classes can reach the pager; giveUpTouchEvent picks the scroll check by its
     * current item.
     */
    public static CustomViewPager viewPager;
    /**
     * Promotions in server order, appended by getShopSource; the banner indexes it with
     * currentIndex and the popup adapter receives the whole list.
     */
    List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
    private ImageView shopimg, cximg, iv_coll;// 店铺店标，活动第一条图标。收藏图标
    /**
     * Stays between 0 and size minus 1; h case 10 advances it and wraps to 0 after the last entry.
     */
    private int currentIndex = 0;// 促销更换辅助
    public ImageLoader imageLoader;// 异步下载图片工具类
    private View popView;

    /**
     * Cleared by h case 3 after its first run, so a second arg1 3 message cannot start a second
     * rotation loop beside the first.
     */
    private boolean notic = true;// 公告只更新一次标记，若更新，则不在更新
    public static ShopMarketDishesActivity shopord;// 本类对象，用于控制外部操作本类
    /**
     * Created in onCreate before getShopSource runs, because the worker threads post their results
     * to it; messages are told apart by arg1, not by what.
     */
    public static Handler h;
    private RootScroller mScrollView;
    /**
     * Static so other screens can read the minimum order amount; it stays null until getShopSource
     * succeeds.
     */
    public static String limitcost;
    private String maketime, notice_info, pscost, color;
    private StickyLayout stickyLayout;
    /**
     * Static so other classes can show or hide the cart bar; onStop hides it.
     */
    public static View ll_cart;

    /*
     * 促销更换handler
     */
    final Handler handler = new Handler() {
        // Runs the visible half of the rotation: shows the entry at currentIndex, then asks h to
        // advance. With 3 promotions it shows 0, h moves to 1 and reposts what 1 after 3000 ms,
        // then 2, then wraps back to 0.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // With an empty list size minus 1 is -1, so index 0 returns here and the loop
                // stops without posting arg1 10.
                if (currentIndex > activityBeans.size() - 1)
                    return;
                // 第一条促销
                tv_cx.setText(activityBeans.get(currentIndex).getName());
                // 第一条促销的图片
                imageLoader.displayImage(activityBeans.get(currentIndex)
                        .getMigurl(), cximg);
                System.out.println("receive....");
                // 通知促销之后的图标移动
                Message message = new Message();
                // h switches on arg1, so the advance request is carried in arg1 rather than what.
                message.arg1 = 10;
                h.sendMessage(message);
            }
        }

        ;
    };
    private LinearLayout image_view;

    /**
     * Filled from "opentype" in getShopSource; nothing in this class reads it afterwards.
     */
    String open;// 商家是否休息

    /*
     * 初始化控件
     */
    private void initView() {
        // Needs setContentView to have run first, or every findViewById here returns null.
        tv_limit = (TextView) findViewById(R.id.shopinstro);
        tv_pscost = (TextView) findViewById(R.id.pscost);
        tv_time = (TextView) findViewById(R.id.time);
        tv_notic = (TextView) findViewById(R.id.tv_sellcount);
        tv_cx = (TextView) findViewById(R.id.name);
        tv_cxnum = (TextView) findViewById(R.id.youhuiname);

        shopimg = (ImageView) findViewById(R.id.shopimg);
        cximg = (ImageView) findViewById(R.id.img);
        ll_cart = findViewById(R.id.ll_cart);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        tv_orderdishes = (TextView) findViewById(R.id.tv_orderdishes);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        shop_title = (TextView) findViewById(R.id.shop_title);
        ll_subtract = (LinearLayout) findViewById(R.id.ll_subtract);
        ll_1 = (LinearLayout) findViewById(R.id.ll1);
        ll_2 = (LinearLayout) findViewById(R.id.ll2);
        ll_3 = (LinearLayout) findViewById(R.id.ll3);
         iv_coll = (ImageView) findViewById(R.id.heart);
        ll_orderdishes = (LinearLayout) findViewById(R.id.ll_orderdishes);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        colorBar = (LinearLayout) findViewById(R.id.llllll);
        LinearLayout sticky_header = (LinearLayout) findViewById(R.id.sticky_header);
        stickyLayout = ((StickyLayout) findViewById(R.id.sticky_layout));
        stickyLayout.setOnGiveUpTouchEventListener(this);
        // Theme colour comes from the "colors" preferences with "#ff6e6e" as default;
        // Color.parseColor throws IllegalArgumentException if the stored text is not a colour.
        SharedPreferences sharedPreferences = getSharedPreferences("colors",
                MODE_PRIVATE);
        // Kept in a field because onPageSelected re-applies this colour to whichever tab becomes
        // selected.
        color = sharedPreferences.getString("color", "#ff6e6e");
        String colorName = sharedPreferences.getString("colorName", "");
        colorBar.setBackgroundColor(Color.parseColor(color));
        tv_orderdishes.setTextColor(Color.parseColor(color));
        ll_1.setBackgroundColor(Color.parseColor(color));
        sticky_header.setBackgroundColor(Color.parseColor(color));
        ll_subtract.setBackgroundColor(Color.parseColor(color));
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before initView, initData sets context before h can use
        // it, and h exists before getShopSource starts its thread.
        super.onCreate(savedInstanceState);
        String cName = getClass().getName();
        Log.e("Activity:", cName + "");
        setContentView(R.layout.activity_orderdishes2);
        app = (MyApp) getApplicationContext();

        setTranslucentStatus();

        initData();
        initView();

        if ((app.getAppcolor()).equals("1")) {

            top.setBackgroundResource(R.color.appblue);

        }
        Intent intent = getIntent();
        // shopid is put into every request URL, for shop info and for adding and removing the
        // favourite.
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        // Registers this screen in the app-wide activity list; onDestroy removes it again.
        app.getActivity().add(this);
        shop_title.setText(shopname);

        // Static self reference so code outside the class can reach this running screen.
        shopord = this;

        // 各个添加的控件的点击事件
        onsetOncliclistener();

        // The order of this list fixes the page indices 0, 1 and 2 that the tab clicks,
        // onPageSelected and giveUpTouchEvent all rely on.
        fragments = new ArrayList<Fragment>();
        fragments.clear();
        framentOrder = new FramentOrder2();// 菜
        framentEvaluate = new FramentEvaluate();// 评价
        framentMerchant = new FramentMerchant();// 商家
        fragments.add(framentOrder);
        fragments.add(framentEvaluate);
        fragments.add(framentMerchant);
        MyPageListAdpter pageListAdpter = new MyPageListAdpter(
                getSupportFragmentManager(), fragments);

        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pageListAdpter);

        // The adapter also acts as the page listener, so swiping recolours the bottom tabs just as
        // a tab click does.
        viewPager.setOnPageChangeListener(pageListAdpter); // 页面改变监听器

        /*
         * 刷新状态handler，由子控件控制
         */
        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Handled codes: 3 shop info is loaded, 10 advance the promotion, 8 favourite
                // added, 9 favourite removed. The worker threads also post 1 (server error) and 2
                // (empty or unparsable reply), which match no case and change nothing on screen.
                switch (msg.arg1) {
                    case 3:
                        // Tells the dishes fragment's static handler, with arg1 16, that shop info
                        // has arrived.
                        Message message = new Message();
                        message.arg1 = 16;
                        FramentOrder2.handler.sendMessage(message);
                        Log.e("收藏标记", collect);
                        shop_title.setText(shopBean.getShopName());
                        // Only the collected state changes the icon here; for "0" the heart keeps
                        // the icon it already has.
                        if (collect.equals("1")) {
                            iv_coll.setImageResource( R.drawable.collect2);
                        }
                        // Minimum order and delivery fee are shown as label plus currency sign
                        // plus the raw server string.
                        tv_limit.setText(getString(R.string.start_price)
                                + app.getMoneysign() + limitcost);
                        tv_pscost.setText(getString(R.string.distribution_fee)
                                + app.getMoneysign() + pscost);
                        tv_notic.setText(notice_info);
                        // maketime has already been turned into "0" when the server sent it empty
                        // or as "null".
                        tv_time.setText(maketime + getString(R.string.minute));

                        Mylog.e("收藏标记3333333", "起送价" + app.getMoneysign()
                                + limitcost);

                        // A logo containing "://" is a full URL; otherwise it is a path joined to
                        // the configured web base, so "/up/logo.png" loads from that base plus
                        // "/up/logo.png".
                        if (shoplogo.contains("://")) {
                            // 商家logo
                            imageLoader.displayImage(shoplogo, shopimg,
                                    MyApp.getDefaultOptions());
                        } else {
                            imageLoader.displayImage(app.getWebConfig()
                                    + shoplogo, shopimg, MyApp
                                    .getDefaultOptions());
                        }


                        // With promotions present, the bar shows the first name and the count and
                        // becomes visible; otherwise it is hidden.
                        if (activityBeans.size() > 0) {
                            // 商家有活动时
                            // 设置默认第一个
                            tv_cx.setText(activityBeans.get(0).getName());
                            tv_cxnum.setText(activityBeans.size()
                                    + getString(R.string.number_discount));

                            // 只更新一次标志
                            if (notic) {
                                // Starts the rotation loop; the notic flag lets this happen once
                                // per screen.
                                Message message2 = new Message();
                                message2.what = 1;
                                handler.sendMessage(message2);
                            }
                            ll_subtract.setVisibility(View.VISIBLE);
                            LinearLayout sticky_header = (LinearLayout) findViewById(R.id.sticky_header);
                            // Grows the sticky header by its measured height plus 26 dp to make
                            // room for the now visible promotion bar; at density 2 the extra is 52
                            // px.
                            stickyLayout.setHeaderHeight(sticky_header.getMeasuredHeight()+dip2px(context, 26f),true);
                        } else {
                            ll_subtract.setVisibility(View.GONE);
                        }
                        notic = false;

                        // Tapping the notice text or the promotion bar opens the promotions popup
                        // from doView.
                        tv_notic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doView(v);
                            }
                        });

                        ll_subtract.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doView(v);
                            }
                        });
                        break;

                    /*
                     * 促销数据查找
                     */
                    case 10:
                        // Wrap example: with 3 promotions, index 2 goes back to 0, and 0 or 1 move
                        // up by one.
                        if (currentIndex < activityBeans.size() - 1) {
                            currentIndex++;
                        } else {
                            currentIndex = 0;
                        }
                        // Re-posts what 1 to handler after 3000 ms, which shows the new index and
                        // sends arg1 10 back here, continuing the loop.
                        handler.sendEmptyMessageDelayed(1, 3000);
                        break;
                    case 8:
                        iv_coll.setImageResource(R.drawable.collect2);
                        Toast.makeText(ShopMarketDishesActivity.this,
                                getString(R.string.collection_success), Toast.LENGTH_LONG).show();
                        // Updated only after the server confirms, so a second click during the
                        // request still sees the old value.
                        collect = "1";
                        break;
                    case 9:
                        iv_coll.setImageResource(R.drawable.shopheart);
                        Toast.makeText(ShopMarketDishesActivity.this,
                                getString(R.string.cancel_collection), Toast.LENGTH_LONG).show();
                        collect = "0";
                        break;


                }
            }

            ;
        };

        // 请求商家信息
        getShopSource();
    }

    /*
     * 控件事件注册
     */
    private void onsetOncliclistener() {
        // One listener class dispatches on the clicked view id, so all five views share the same
        // switch.
        ll_orderdishes.setOnClickListener(new mOnclistner());
        ll_evaluate.setOnClickListener(new mOnclistner());
        ll_shop.setOnClickListener(new mOnclistner());
        closebtn.setOnClickListener(new mOnclistner());
        iv_coll.setOnClickListener( new mOnclistner());

    }
    /*
     * 删除收藏信息
     */
    private void deletShop() {
        // Runs the network call off the main thread; the result reaches the UI only through
        // messages to h.
        new Thread() {
            public void run() {
                super.run();
                Message message = new Message();
                String str;
                SharedPreferences sp = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                // User id and password come from the "userInfo" preferences; both default to an
                // empty string when not saved.
                String uid = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                String webConfigUrl = app.getWebConfig();
                String url = webConfigUrl
                        + "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid="
                        + uid + "&pwd=" + enc(pwd) + "&collectid=" + shopid;
                // 日志中隐藏密码
                String logUrl = url.replace("&pwd=" + enc(pwd), "&pwd=***");
                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logUrl);
                Log.e("YYYYYYYYYY", logUrl);
                str = HttpConn.getStr(url, app);
                Log.e("str----------------", str);
                try {
                    JSONObject jsobj = new JSONObject(str);
                    // Reply contract: "error" equal to "true" means failure (arg1 1), a null "msg"
                    // means an empty reply (arg1 2), and anything else means success (arg1 9); a
                    // missing "error" key throws JSONException, which also ends in arg1 2.
                    if (jsobj.getString("error").equals("true")) {
                        // 取消收藏失败
                        message.obj = jsobj.getString("msg");
                        message.arg1 = 1;
                        h.sendMessage(message);

                    } else if (jsobj.isNull("msg")) {
                        // msg对应是空
                        message.arg1 = 2;
                        h.sendMessage(message);

                    } else {
                        // 取消收藏成功
                        message.obj = str;
                        message.arg1 = 9;
                        h.sendMessage(message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    h.sendMessage(message);
                }

            }

            // Only delegates to Thread.start; it adds no behaviour of its own.
            public synchronized void start() {
                super.start();
            }

            ;
        }.start();
    }

    /**
     * context must be set before h case 3 calls dip2px and before doView inflates the popup.
     */
    private void initData() {
        this.context = this;
        fm = getSupportFragmentManager();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tv_evaluate) {
            Log.e(">>>>>>>>>>>>>", "0");
        }
    }

    /*
     * 获取商家信息
     */
    public boolean getShopSource() {
        // Returns false at once every time; the shop data arrives later through h, not through
        // this return value.
        new Thread() {
            public void run() {
                super.run();
                Message message = new Message();
                String str;
                SharedPreferences sp = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                String webConfigUrl = app.getWebConfig();

                // uid and pwd are URL-encoded here, and the current latitude and longitude from
                // the app are appended.
                String url = webConfigUrl
                        + "/index.php?ctrl=app&action=newshopinfo&shopid="
                        + shopid + "&ios=marketos&datatype=json&uid=" + enc(uid)
                        + "&pwd=" + enc(pwd) + "&lat=" + app.getLat() + "&lng="
                        + app.getLng();


                // 日志中隐藏密码
                Mylog.d("ShopshowACtivity", "getshopSource" + url.replace("&pwd=" + enc(pwd), "&pwd=***"));

                str = HttpConn.getStr(url, app);

                Log.i("str----------------", str);
                try {
                    JSONObject jsobj = new JSONObject(str);

                    // Same reply contract as the favourite requests, but success carries arg1 3.
                    if (jsobj.getString("error").equals("true")) {
                        // 查询商家信息失败
                        message.obj = jsobj.getString("msg");
                        message.arg1 = 1;
                        h.sendMessage(message);

                    } else if (jsobj.isNull("msg")) {
                        // msg对应是空
                        message.arg1 = 2;
                        h.sendMessage(message);

                    } else {
                        // 查询商家信息成功

                        JSONObject restInfo = jsobj.getJSONObject("msg");
                        JSONObject shopinfo = restInfo
                                .getJSONObject("shopinfo");
                        // Every field is assigned before the arg1 3 message is sent, so h case 3
                        // reads filled values; a JSONException part way through leaves some fields
                        // set and posts arg1 2 instead.
                        shopBean = new ShopBean();
                        shopBean.setShopName(shopinfo.getString("shopname"));
                        shopBean.setPoint(shopinfo.getString("point"));
                        shopBean.setPspoint(shopinfo.getString("pspoint"));

                        // Both ratings are saved to the "points" preferences so they can be read
                        // back later outside this request.
                        SharedPreferences sharedPreferences = getSharedPreferences("points", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString("point", shopinfo.getString("point")).commit();
                        sharedPreferences.edit().putString("pspoint", shopinfo.getString("pspoint")).commit();


                        Mylog.d("shopdishes----------------", "pspoint---------------------" + shopinfo.getString("pspoint"));
                        Mylog.d("shopdishes----------------", "point---------------------" + shopinfo.getString("point"));
                        open = shopinfo.getString("opentype");// 是否休息
                        pscost = shopinfo.getString("pscost");
                        maketime = shopinfo.getString("arrivetime");// 送达时间
                        // getString returns the text "null" for a JSON null, so empty, blank-equal
                        // and "null" values all become "0" minutes.
                        if (maketime.equals("") || maketime.isEmpty()
                                || maketime.equals("null")) {
                            maketime = "0";
                        }
                        notice_info = shopinfo.getString("notice_info");
                        shoplogo = shopinfo.getString("shoplogo");
                        limitcost = shopinfo.getString("limitcost");
                        // getJSONArray throws when "cx" is absent, which sends the whole reply to
                        // the catch block and arg1 2.
                        JSONArray jsonArray = restInfo.getJSONArray("cx");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ShopdetActivityBean shopActivityBean = new ShopdetActivityBean();
                                shopActivityBean.setName(jsonArray.getJSONObject(i).getString("name"));
                                shopActivityBean.setMigurl(jsonArray.getJSONObject(i).getString("logo"));
                                activityBeans.add(shopActivityBean);
                            }
                        }
                        // Read after the promotions, so a reply without "collect" still adds
                        // promotions to the list before failing.
                        collect = shopinfo.getString("collect");
                        String notice = shopinfo.getString("notice_info");
                        Log.i("notice_info", notice);
                        // The notice is also saved in the "shopinfo" preferences, written with
                        // commit, so it is on disk before arg1 3 is sent.
                        SharedPreferences shopinfoPreferences = context.getSharedPreferences("shopinfo", MODE_PRIVATE);
                        shopinfoPreferences.edit().putString("notice_info", notice).commit();
                        message.obj = str;
                        message.arg1 = 3;
                        h.sendMessage(message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    h.sendMessage(message);
                }

            }

            public synchronized void start() {
                super.start();
            }

            ;
        }.start();
        // Always false; callers learn the outcome only through h case 8 or the silent codes 1 and
        // 2.
        return false;
    }

    /*
     * 添加收藏信息
     */
    public boolean addCollect() {
        // Mirrors deletShop with the addcollect action; success posts arg1 8, which fills the
        // heart and sets collect to "1".
        new Thread() {
            public void run() {
                super.run();
                Message message = new Message();
                String str;
                SharedPreferences sp = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                String webConfigUrl = app.getWebConfig();
                String url = webConfigUrl
                        + "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid="
                        + uid + "&pwd=" + enc(pwd) + "&collectid=" + shopid;
                // 日志中隐藏密码
                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url.replace("&pwd=" + enc(pwd), "&pwd=***"));

                str = HttpConn.getStr(url, app);
                try {
                    JSONObject jsobj = new JSONObject(str);
                    if (jsobj.getString("error").equals("true")) {
                        // 收藏商家失败
                        message.obj = jsobj.getString("msg");
                        message.arg1 = 1;
                        h.sendMessage(message);

                    } else if (jsobj.isNull("msg")) {
                        // msg对应是空
                        message.arg1 = 2;
                        h.sendMessage(message);

                    } else {
                        // 商家收藏成功
                        message.obj = str;
                        message.arg1 = 8;
                        h.sendMessage(message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    h.sendMessage(message);
                }

            }

            public synchronized void start() {
                super.start();
            }


        }.start();
        return false;
    }

    /**
     * URL-encodes as UTF-8, for example "a b&c" becomes "a+b%26c"; UTF-8 is always supported, so
     * the raw fallback is not expected to run.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 26 dp at density 1.5 gives 39 +
     * 0.5, which becomes 39 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /*
     * 促销弹出框
     */
    private void doView(View v) {
        // Builds a new popup on each call, sized to 5/6 of the screen; on a 1080 by 1920 display
        // that is 900 by 1600.
        popView = LayoutInflater.from(context).inflate(R.layout.pop_shop, null);
        Log.e("xxxx", "促销信息");
        Display dis = getWindowManager().getDefaultDisplay();
        System.out.println("width-display :" + dis.getWidth());  //获取屏幕宽度。
        System.out.println("heigth-display :" + dis.getHeight());
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        int popwidth = dis.getWidth() * 5 / 6;
        int popheight = dis.getHeight() * 5 / 6;
        popWin = new PopupWindow(popView, popwidth,
                popheight, true);
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);
        ImageView cx_x = (ImageView) popView.findViewById(R.id.shopx);
        ImageView shopimg = (ImageView) popView
                .findViewById(R.id.shopimg);
        MyListView lv_main_list = (MyListView) popView
                .findViewById(R.id.main_item_listview);
        TextView tv_sellcount = (TextView) popView
                .findViewById(R.id.tv_sellcount);
        TextView shop_title = (TextView) popView
                .findViewById(R.id.shop_title);
        shop_title.setText(shopname);

        // The same absolute-or-relative rule as h case 3, with an added null check because the
        // popup can open before shop info arrives.
        if (shoplogo != null && shoplogo.contains("://")) {
            imageLoader.displayImage(shoplogo, shopimg);
        } else {
            imageLoader.displayImage(app.getWebConfig() + shoplogo, shopimg);
        }

        tv_sellcount.setText(getString(R.string.shop_notices) + notice_info);
        Mylog.d("zongshu", activityBeans.size() + "hhhhhh");
        Main_ShopActivitysAdapter2 adapter = new Main_ShopActivitysAdapter2(context, activityBeans);
        lv_main_list.setAdapter(adapter);
        // Gives the list its full content height so every promotion shows inside the popup: 3
        // items of 100 px with 2 px dividers give 300 + 2 × 2 = 304.
        if (activityBeans.size() > 0) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // adapter.getCount()返回数据项的数目
                View listItem = adapter.getView(i, null, lv_main_list);
                // 计算子项View 的宽高

                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = lv_main_list.getLayoutParams();
            params.height = totalHeight
                    + (lv_main_list.getDividerHeight() * (adapter
                    .getCount() - 1));
            lv_main_list.setLayoutParams(params);
        }

        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 0.7 alpha while the popup is open; the dismiss
        // listener sets it back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        // Centred on the screen, using ll_subtract only as the window token for showAtLocation.
        popWin.showAtLocation(ll_subtract, Gravity.CENTER, 0, 0);

        cx_x.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWin.dismiss();

            }
        });
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.e("xxxx" + "onDismiss", "促销信息");
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * The inverse of dip2px with the same rounding: 39 px at density 1.5 gives 26 + 0.5, which
     * becomes 26 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /*
     * 币面滑动转化为上下滑动
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {

        Mylog.e("xxxx", "mmmxxxx" + viewPager.getCurrentItem());
        if (viewPager.getCurrentItem() == 0) {
            // The grid counts as at the top only when its first item is visible and that item's
            // top is not above the grid's edge.
            if (framentOrder.gv_goodds.getFirstVisiblePosition() == 0) {
                View view = framentOrder.gv_goodds.getChildAt(0);
                if (view != null && view.getTop() >= 0) {
                    if (framentOrder.lv_goodsstyle.getCount() > 0) {
                        // Resets the category list to its first entry so it matches the dishes
                        // grid, which is at its top.
                        framentOrder.lv_goodsstyle.setSelection(0);
                    }
                    return true;
                }
            }
        } else if (viewPager.getCurrentItem() == 1) {
            if (framentEvaluate.listView3.getFirstVisiblePosition() == 0) {
                View view = framentEvaluate.listView3.getChildAt(0);
                if (view != null && view.getTop() >= 0) {
                    return true;
                }
            }
        } else if (viewPager.getCurrentItem() == 2) {
            // The shop page uses the scroll offset, so 0 or less means nothing has been scrolled
            // off above.
            if (framentMerchant.scrollview.getScrollY() <= 0) {
                View view = framentMerchant.scrollview.getChildAt(0);
                if (view != null && view.getTop() >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Removes the pending rotation message so the 3000 ms loop stops when the screen closes;
        // onDestroy repeats this for exits that skip finish.
        handler.removeMessages(1);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(1);
        app.getActivity().remove(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.i(">>>>", "onStop");
       // Hides the shared cart bar whenever this screen stops being visible.
       ll_cart.setVisibility(View.GONE);

        super.onStop();
    }

    /*
     * ************************事件注册类*********************************
     */

    private class mOnclistner implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The three tab ids map to pager pages 0, 1 and 2 in the same order the fragments were
            // added.
            switch (v.getId()) {
                case R.id.ll_orderdishes:// 菜
                    viewPager.setCurrentItem(0);
                    break;

                case R.id.ll_evaluate:// 评价
                    viewPager.setCurrentItem(1);
                    break;

                case R.id.ll_shop:// 商家
                    viewPager.setCurrentItem(2);
                    break;

                case R.id.closebtn:
                    finish();
                    break;
                case  R.id.heart:
                    // Both checks read collect before any reply can change it, so one click sends
                    // at most one request; a value other than "0" or "1" sends none.
                    if(collect.equals("0")){//未收藏店铺
                        Log.e("HHHHHHHHHHHHHHHHHH",""+ collect);
                        addCollect();
                    }
                    if(collect.equals("1")){//已收藏商家
                        Log.e("HHHHHHHHisCollection",""+ collect);
                        Log.e("HHHHHHHHHHHHHHHHHH",""+ collect);
                        deletShop();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    public void setTranslucentStatus() {
        // 版本大于等于4.4设置沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // Resource 0 gives the tinted status bar area no background.
        tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }

    /*
     * ************************Viewpager切换*********************************
     */

    private class MyPageListAdpter extends FragmentPagerAdapter implements
            ViewPager.OnPageChangeListener {
        private ArrayList<Fragment> fragments;

        public MyPageListAdpter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Gives each fragment an "id" argument equal to its page index as text, for example
            // "2" for the shop page.
            Fragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", position + "");
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            // The selected tab gets the theme colour and the others get black text on normalbk;
            // when the app colour is "1", the selected tab instead uses fixed green text
            // 0xff2ac179 on appblue.
            if (arg0 == 0) {// 菜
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

                if ((app.getAppcolor()).equals("1")) {

                    tv_orderdishes.setTextColor(0xff2ac179);
                    ll_1.setBackgroundResource(R.color.appblue);
                }

            } else if (arg0 == 1) {// 评价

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

                if ((app.getAppcolor()).equals("1")) {

                    tv_evaluate.setTextColor(0xff2ac179);
                    ll_2.setBackgroundResource(R.color.appblue);
                }

            } else if (arg0 == 2) {// 商家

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

                if ((app.getAppcolor()).equals("1")) {

                    tv_shop.setTextColor(0xff2ac179);
                    ll_3.setBackgroundResource(R.color.appblue);
                }

            }
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            // Shows the fragment on every instantiation, which undoes the hide that destroyItem
            // applied.
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            fm.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides the page's fragment and does not call super.destroyItem, so the fragments stay
            // attached and keep their views while off screen.
            Fragment fragment = fragments.get(position);
            fm.beginTransaction().hide(fragment).commit();
        }
    }
}
