/*
 * Shows a shop's detail screen: a header with the shop's name, logo, minimum order, delivery fee,
 * arrival time and notice, a two-page fragment pager, a favourite toggle and a rotating promotion
 * banner. onCreate wires the views, builds the pager and the main-thread Handler h, then calls
 * getShopSource. getShopSource fetches the shop JSON on a worker thread, stores the header fields
 * and posts arg1 codes back to h, which fills the header. addCollect and deletShop follow the same
 * worker-thread pattern and report through h with codes 8 and 9. The promotion rotation is a loop
 * between the instance Handler handler and h that steps every three seconds.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
 * 超市商家详情
 */
public class ShopMarketDishesActivity2 extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, StickyLayout.OnGiveUpTouchEventListener {
    /**
     * Static references to an instance and to its handler, pager, cart view and minimum order. A
     * later instance or a later shop load overwrites them, so code that reaches them through the
     * class sees only the most recent values.
     */
    public static ShopMarketDishesActivity2 shopord;
    public static String limitcost;
    public static View ll_cart;
    public static Handler h;
    /**
     * Holds only the shop name, rating and delivery rating parsed in getShopSource; case 3 of h
     * refreshes shop_title from it.
     */
    ShopBean shopBean = new ShopBean();
    MyApp app = null;
    public static CustomViewPager viewPager;
    private Context context;
    private FragmentManager fm;
    private FramentEvaluate framentEvaluate;
    private FramentMerchant framentMerchant;
    public ImageLoader imageLoader;
    private TextView tv_orderdishes, tv_evaluate, tv_shop;
    private ImageView iv_coll; // 店铺收藏
    private TextView tv_limit, tv_pscost, tv_time, tv_notic, tv_cx, tv_cxnum;
    private LinearLayout closebtn, ll_orderdishes, ll_evaluate, ll_shop, ll_1, ll_2, ll_3, ll_subtract;
    private LinearLayout colorBar;
    private TextView shop_title;
    private ArrayList<Fragment> fragments;
    /**
     * collect holds the server's "collect" flag, "1" for favourite and "0" for not. Until the shop
     * info arrives it is "", so a heart click matches neither branch and does nothing.
     */
    private String shopname = "", shopid = "", collect = "", maketime, notice_info, pscost, open;
    String shoplogo;
    private Intent intent;
    private PopupWindow popWin;
    private View popView;
    private ImageView shopimg, cximg;
    /**
     * Promotions from the "cx" array, appended in getShopSource. They feed the header line, the
     * rotating banner and the popup list.
     */
    List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
    private RootScroller mScrollView;
    /**
     * Index of the promotion the banner shows. Case 10 of h advances it and wraps it to 0 after
     * the last entry.
     */
    private int promoIndex = 0;
    /**
     * Theme color string read from the "colors" preferences, defaulting to "#ff6e6e". It is parsed
     * with Color.parseColor wherever a bar or tab is highlighted.
     */
    private String color;
    private StickyLayout stickyLayout;
    /**
     * Cleared after the first shop load is handled, so case 3 starts the banner rotation at most
     * once.
     */
    private boolean notic = true;
    private LinearLayout image_view;

    /**
     * Binds the header and tab views, registers this activity as the sticky layout's give-up
     * listener, and paints the bars and the first tab in the theme color. Color.parseColor throws
     * IllegalArgumentException if the stored string is not a valid color.
     */
    private void initView() {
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
        LinearLayout header = (LinearLayout) findViewById(R.id.sticky_header);
        stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        SharedPreferences colors = getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = colors.getString("color", "#ff6e6e");
        colors.getString("colorName", "");
        colorBar.setBackgroundColor(Color.parseColor(color));
        tv_orderdishes.setTextColor(Color.parseColor(color));
        ll_1.setBackgroundColor(Color.parseColor(color));
        header.setBackgroundColor(Color.parseColor(color));
        ll_subtract.setBackgroundColor(Color.parseColor(color));
        // Case 3 of h and doView both use imageLoader; both run only after initView.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Order matters here. setContentView must run before initView's findViewById calls. initData
     * must set context and fm before the adapter and handler use them. shopid must be read before
     * getShopSource starts its thread, and h must exist before that thread posts to it.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_orderdishes2);
        app = (MyApp) getApplicationContext();
        intent = getIntent();
        setTranslucentStatus();
        initData();
        initView();
        // getStringExtra returns null when an extra is absent, so the title stays empty until case
        // 3 replaces it with the server's name.
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        app.getActivity().add(this);
        shop_title.setText(shopname);
        shopord = this;
        onsetOncliclistener();
        // The pager holds two pages: index 0 is FramentEvaluate and index 1 is FramentMerchant.
        // The adapter also listens for page changes so it can recolor the tabs.
        fragments = new ArrayList<Fragment>();
        fragments.clear();
        framentEvaluate = new FramentEvaluate();
        framentMerchant = new FramentMerchant();
        fragments.add(framentEvaluate);
        fragments.add(framentMerchant);
        MyPageListAdpter adpter = new MyPageListAdpter(this.getSupportFragmentManager(), fragments);
        viewPager = (CustomViewPager) this.findViewById(R.id.view_pager);
        viewPager.setAdapter(adpter);
        viewPager.setOnPageChangeListener(adpter);
        // Main-thread receiver for the worker threads, switched on arg1. Codes 8 and 9 update the
        // heart icon and collect, 3 fills the header, 1 toasts the server's msg, 2 shows a generic
        // retry toast, 10 advances the banner, and 99 and 100 are ignored.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 8:
                        iv_coll.setImageResource(R.drawable.collect2);
                        Toast.makeText(ShopMarketDishesActivity2.this, ShopMarketDishesActivity2.this.getString(R.string.collection_success), Toast.LENGTH_LONG).show();
                        collect = "1";
                        break;
                    case 9:
                        iv_coll.setImageResource(R.drawable.shopheart);
                        Toast.makeText(ShopMarketDishesActivity2.this, ShopMarketDishesActivity2.this.getString(R.string.cancel_collection), Toast.LENGTH_LONG).show();
                        collect = "0";
                        break;
                    // Arrives only after getShopSource has stored every header field it reads.
                    case 3:
                        Message msg1 = new Message();
                        msg1.arg1 = 16;
                        Log.e("收藏标记", collect);
                        shop_title.setText(shopBean.getShopName());
                        if (collect.equals("1")) {
                            iv_coll.setImageResource(R.drawable.collect2);
                        }
                        // limitcost and pscost are shown as raw server text after the app's
                        // currency sign. For example, limitcost "20" yields the start-price label,
                        // the sign, then "20".
                        tv_limit.setText(getString(R.string.start_price) + app.getMoneysign() + limitcost);
                        tv_pscost.setText(getString(R.string.distribution_fee) + app.getMoneysign() + pscost);
                        tv_notic.setText(notice_info);
                        tv_time.setText(maketime + getString(R.string.minute));
                        Mylog.e("收藏标记3333333", "起送价" + app.getMoneysign() + limitcost);
                        // A logo containing "://" is used as a full URL. Anything else is treated
                        // as a path and prefixed with app.getWebConfig().
                        if (shoplogo.contains("://")) {
                            imageLoader.displayImage(shoplogo, shopimg, MyApp.getDefaultOptions());
                        } else {
                            imageLoader.displayImage(app.getWebConfig() + shoplogo, shopimg, MyApp.getDefaultOptions());
                        }
                        // With promotions present, the first name and the count are shown, the
                        // rotation is kicked off once, and the sticky header grows by 26dp to make
                        // room for ll_subtract. At density 2.0, for example, the header gains
                        // 52px.
                        if (activityBeans.size() > 0) {
                            tv_cx.setText(activityBeans.get(0).getName());
                            tv_cxnum.setText(activityBeans.size() + getString(R.string.number_discount));
                            if (notic) {
                                Message m = new Message();
                                m.what = 1;
                                handler.sendMessage(m);
                            }
                            ll_subtract.setVisibility(View.VISIBLE);
                            LinearLayout header = (LinearLayout) findViewById(R.id.sticky_header);
                            stickyLayout.setHeaderHeight(header.getMeasuredHeight() + dip2px(context, 26), true);
                        } else {
                            ll_subtract.setVisibility(View.GONE);
                        }
                        notic = false;
                        // The popup listeners are attached only here, so doView never runs before
                        // shoplogo and notice_info are set.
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
                    // Carries the server's "msg" text in obj when the reply's "error" is "true".
                    case 1:
                        Toast.makeText(ShopMarketDishesActivity2.this, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(ShopMarketDishesActivity2.this, getString(R.string.get_data_error_retry), Toast.LENGTH_LONG).show();
                        break;
                    case 99:
                        break;
                    case 100:
                        break;
                    // Rotation step. With 3 promotions, promoIndex cycles 0, 1, 2, 0; with 1
                    // promotion it stays 0. The next display is posted to handler as what 1 after
                    // 3000 ms, so each promotion shows for about three seconds.
                    case 10:
                        if (promoIndex < activityBeans.size() - 1) {
                            promoIndex += 1;
                        } else {
                            promoIndex = 0;
                        }
                        handler.sendEmptyMessageDelayed(1, 3000);
                        break;

                }
            }
        };
        // Started last, after h and the pager exist.
        getShopSource();

    }

    //主要是添加监听器
    private void onsetOncliclistener() {
        ll_orderdishes.setOnClickListener(new mOnclistner());
        ll_evaluate.setOnClickListener(new mOnclistner());
        ll_shop.setOnClickListener(new mOnclistner());
        closebtn.setOnClickListener(new mOnclistner());
        iv_coll.setOnClickListener(new mOnclistner());
    }

    private class mOnclistner implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_orderdishes:
                    viewPager.setCurrentItem(0);

                    break;
                case R.id.ll_evaluate:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.ll_shop:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.closebtn:
                    finish();
                    break;
                // Both checks read collect at click time. collect changes only later, when h
                // handles the reply on the main thread, so at most one request starts per click.
                case R.id.heart:
                    if (collect.equals("0")) { // 未收藏，点击收藏
                        Log.e("HHHHHHHHHHHHHHHHHH", "" + collect);
                        addCollect();
                    }
                    if (collect.equals("1")) { //已收藏，点击取消收藏
                        Log.e("HHHHHHHHHHHHHHHHHH", "" + collect);
                        deletShop();
                    }
                    break;

                default:
                    break;
            }

        }


    }

    /**
     * Removes the shop from favourites on a worker thread. Any reply whose "error" is not "true"
     * and whose "msg" is not null counts as success. Success is reported as arg1 9, which resets
     * the icon and sets collect to "0".
     */
    private void deletShop() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                Message message = new Message();
                // Credentials come from the "userInfo" preferences. The password is URI-encoded
                // for the query and masked by hidePassword before logging.
                SharedPreferences userInfo = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = userInfo.getString("uid", "");
                String pwd = userInfo.getString("pass", "");
                String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&collectid=" + shopid;
                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + hidePassword(url));
                String str = HttpConn.getStr(url, app);
                Log.e("str----------------", str);
                // A missing "error" key or malformed JSON throws JSONException and ends in the
                // generic arg1 2 message.
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getString("error").equals("true")) {
                        message.obj = jsonObject.getString("msg");
                        message.arg1 = 1;
                        h.sendMessage(message);
                        return;
                    }
                    if (jsonObject.isNull("msg")) {
                        message.arg1 = 2;
                        h.sendMessage(message);
                        return;
                    }
                    message.obj = str;
                    message.arg1 = 9;
                    h.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    h.sendMessage(message);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }

        }.start();
    }

    /**
     * Sets context and fm, which the handler, doView and the pager adapter use later.
     */
    private void initData() {
        this.context = this;
        fm = getSupportFragmentManager();

    }


    /**
     * 重写FragmentPageAdapter适配器
     */
    private class MyPageListAdpter extends FragmentPagerAdapter implements
            ViewPager.OnPageChangeListener {
        /**
         * The same list onCreate built, so page order follows that list's order.
         */
        private ArrayList<Fragment> fragments;

        public MyPageListAdpter(FragmentManager fm,
                                ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * Returns the prebuilt fragment rather than creating one, tagging it with its position as
         * the string argument "id", for example "1" for FramentMerchant.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment fragment = fragments.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", "" + position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Shows the fragment on each instantiation. destroyItem hides fragments instead of
         * detaching them, so pages scrolled away keep their state and are shown again on return.
         */
        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            fm.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the fragment up by position in the list rather than using the object argument;
            // positions map one to one onto the list.
            Fragment fragment = fragments.get(position);
            fm.beginTransaction().hide(fragment).commit();
        }


        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Highlights the selected tab's text and underline in the theme color and resets the other
         * two tabs to black on normalbk. When app.getAppcolor() is "1", the selected tab gets
         * fixed green text 0xff2ac179 and the appblue background instead.
         */
        @Override
        public void onPageSelected(int arg0) {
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
                if (app.getAppcolor().equals("1")) {
                    tv_orderdishes.setTextColor(0xff2ac179);
                    ll_1.setBackgroundResource(R.color.appblue);
                }


            } else if (arg0 == 1) {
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

            } else if (arg0 == 2) {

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

    }

    /**
     * Only logs, and only when the checked id is tv_evaluate.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        if (arg1 == R.id.tv_evaluate) {
            Log.e(">>>>>>>>>>>>>", "0");

        }
    }

    /**
     * 获取店家信息
     */
    public boolean getShopSource() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                SharedPreferences userInfo = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = userInfo.getString("uid", "");
                String pwd = userInfo.getString("pass", "");

                // The query carries the shop id, the stored uid, the URI-encoded password, and the
                // app's current lat and lng.
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid + "&ios=marketos&datatype=json" + "&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&lat=" + app.getLat() + "&lng=" + app.getLng();
                Mylog.d("ShopshowACtivity", "getshopSource" + hidePassword(url));
                String str = HttpConn.getStr(url, app);
                Log.i("str----------------", str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Follows the same reply rules as the favourite calls: "error" equal to "true"
                    // gives arg1 1 with msg, and a null "msg" gives arg1 2.
                    if (jsonObject.getString("error").equals("true")) {
                        message.obj = jsonObject.getString("msg");
                        message.arg1 = 1;
                        h.sendMessage(message);
                        return;
                    }
                    if (jsonObject.isNull("msg")) {
                        message.arg1 = 2;
                        h.sendMessage(message);
                        return;
                    }

                    // Header fields come from msg.shopinfo and promotions from msg.cx. Any missing
                    // key throws and falls through to arg1 2, which can leave the fields only
                    // partly filled.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("msg");
                    JSONObject jsonObject_shopinfo = jsonObject1.getJSONObject("shopinfo");
                    shopBean.setShopName(jsonObject_shopinfo.getString("shopname"));
                    shopBean.setPoint(jsonObject_shopinfo.getString("point"));
                    shopBean.setPspoint(jsonObject_shopinfo.getString("pspoint"));
                    // Stores the rating and delivery rating in the "points" preferences; each edit
                    // is committed on its own.
                    SharedPreferences points = getSharedPreferences("points", Context.MODE_PRIVATE);
                    points.edit().putString("point", jsonObject_shopinfo.getString("point")).commit();
                    points.edit().putString("pspoint", jsonObject_shopinfo.getString("pspoint")).commit();
                    open = jsonObject_shopinfo.getString("opentype");
                    pscost = jsonObject_shopinfo.getString("pscost");
                    maketime = jsonObject_shopinfo.getString("arrivetime");
                    // Normalizes a missing arrival time. An empty string or the text "null"
                    // becomes "0", so tv_time shows "0" followed by the minutes suffix.
                    if (maketime.equals("") || maketime.isEmpty() || maketime.equals("null")) {
                        maketime = "0";
                    }
                    notice_info = jsonObject_shopinfo.getString("notice_info");
                    shoplogo = jsonObject_shopinfo.getString("shoplogo");
                    limitcost = jsonObject_shopinfo.getString("limitcost");
                    // getJSONArray throws if "cx" is absent, so such a reply ends in the error
                    // path. Each entry adds its name and logo URL to activityBeans.
                    JSONArray jsonArray_youhui = jsonObject1.getJSONArray("cx");
                    if (jsonArray_youhui != null && jsonArray_youhui.length() > 0) {
                        for (int i = 0; i < jsonArray_youhui.length(); i++) {
                            ShopdetActivityBean bean = new ShopdetActivityBean();
                            bean.setName(jsonArray_youhui.getJSONObject(i).getString("name"));
                            bean.setMigurl(jsonArray_youhui.getJSONObject(i).getString("logo"));
                            activityBeans.add(bean);
                        }
                    }
                    // This local notice_info shadows the field, holds the same value, and is saved
                    // to the "shopinfo" preferences.
                    collect = jsonObject_shopinfo.getString("collect");
                    String notice_info = jsonObject_shopinfo.getString("notice_info");
                    Log.i("notice_info", notice_info);
                    context.getSharedPreferences("shopinfo", MODE_PRIVATE).edit().putString("notice_info", notice_info).commit();
                    // obj carries the raw reply, but case 3 reads the stored fields instead.
                    message.obj = str;
                    message.arg1 = 3;
                    h.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    h.sendMessage(message);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }

        }.start();
        // Always false here; the real outcome arrives later as a message to h.
        return false;
    }

    /**
     * 收藏店铺
     */
    public boolean addCollect() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                SharedPreferences userInfo = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = userInfo.getString("uid", "");
                String pwd = userInfo.getString("pass", "");

                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd) + "&collectid=" + shopid;
                Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + hidePassword(url));
                String str = HttpConn.getStr(url, app);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getString("error").equals("true")) {
                        message.obj = jsonObject.getString("msg");
                        message.arg1 = 1;
                        h.sendMessage(message);
                        return;
                    }
                    if (jsonObject.isNull("msg")) {
                        message.arg1 = 2;
                        h.sendMessage(message);
                        return;
                    }
                    message.obj = str;
                    message.arg1 = 8;
                    h.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = 2;
                    h.sendMessage(message);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }

        }.start();
        return false;
    }

    // 日志中隐藏密码参数
    private static String hidePassword(String url) {
        return url.replaceAll("pwd=[^&]*", "pwd=***");
    }

    /**
     * Converts dp to pixels, rounded to nearest by adding 0.5 before truncation. At density 1.5,
     * 25dp gives 37.5 + 0.5 = 38px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px with the same rounding. At density 2.0, 101px gives 50.5 + 0.5 = 51dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Builds a popup covering 5/6 of the display's width and height (1080×1920 gives 900×1600)
     * with the shop name, logo, notice and promotion list. It dims the activity window to 0.7
     * alpha while shown and restores full alpha on dismiss. It is opened from the notice text and
     * the promotion row.
     */
    private void doView(View v) {
        popView = LayoutInflater.from(context).inflate(R.layout.pop_shop, null);
        Log.e("xxxx", "促销信息");
        Display display = getWindowManager().getDefaultDisplay();
        System.out.println("width-display :" + display.getWidth());
        System.out.println("heigth-display :" + display.getHeight());
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        int pop_w = display.getWidth() * 5 / 6;
        int pop_h = display.getHeight() * 5 / 6;

        popWin = new PopupWindow(popView, pop_w, pop_h, true);
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);
        ImageView iv_shop = (ImageView) popView.findViewById(R.id.shopx);
        ImageView shopimg = (ImageView) popView.findViewById(R.id.shopimg);
        MyListView shophuodongLv = (MyListView) popView.findViewById(R.id.main_item_listview);
        TextView shopNotice = (TextView) popView.findViewById(R.id.tv_sellcount);
        TextView shopname = (TextView) popView.findViewById(R.id.shop_title);
        View view_split = popView.findViewById(R.id.view_split);
        shopname.setText(this.shopname);
        // Applies the same logo URL rule as case 3 of h.
        if (this.shoplogo.contains("://")) {
            imageLoader.displayImage(this.shoplogo, shopimg);
        } else {
            imageLoader.displayImage(app.getWebConfig() + this.shoplogo, shopimg);
        }
        shopNotice.setText(getString(R.string.shop_notices) + notice_info);
        Mylog.d("zongshu", activityBeans.size() + "hhhhhh");
        Main_ShopActivitysAdapter2 adapter = new Main_ShopActivitysAdapter2(context, activityBeans);
        shophuodongLv.setAdapter(adapter);
        // Sizes the popup list to its content. Each row is measured unconstrained and the heights
        // are summed, plus one divider per gap. For example, 3 rows of 60px with 2px dividers give
        // 184px.
        if (activityBeans.size() > 0) {
            view_split.setVisibility(View.VISIBLE);
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null,
                        shophuodongLv);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = shophuodongLv
                    .getLayoutParams();
            params.height = totalHeight
                    + (shophuodongLv.getDividerHeight() * (adapter
                    .getCount() - 1));
            shophuodongLv.setLayoutParams(params);
        } else {
            view_split.setVisibility(View.GONE);
        }
        // These are the window's params, separate from the list params above.
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        // 居中显示
        popWin.showAtLocation(ll_subtract, Gravity.CENTER, 0, 0);
        iv_shop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        // Restores alpha on every dismissal, whether from the close button or an outside touch.
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("xxxx" + "onDismiss", "促销信息");
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

    }

    /**
     * Lets the sticky layout take the touch only when page 1 or 2 is showing and the merchant
     * fragment's scroll view is at the top, with its first child not shifted up. On page 0, or
     * when the scroll view has no child, it returns false.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        Mylog.e("xxxx", "mmmxxxx" + viewPager.getCurrentItem());
        if (viewPager.getCurrentItem() != 0) {

            if (viewPager.getCurrentItem() == 1) {
                if (framentMerchant.scrollview.getScrollY() <= 0) {
                    View view = framentMerchant.scrollview.getChildAt(0);
                    if (view != null && view.getTop() >= 0) {
                        return true;
                    }
                }
            } else if (viewPager.getCurrentItem() == 2) {
                if (framentMerchant.scrollview.getScrollY() <= 0) {
                    View view = framentMerchant.scrollview.getChildAt(0);
                    if (view != null && view.getTop() >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the promotion at promoIndex, then asks h (arg1 10) to advance the index and schedule
     * the next what 1. Together the two handlers form the three-second loop. The bounds check ends
     * the loop if promoIndex is past the end of the list.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (promoIndex > activityBeans.size() - 1) {
                    return;
                }
                tv_cx.setText(activityBeans.get(promoIndex).getName());
                imageLoader.displayImage(activityBeans.get(promoIndex).getMigurl(), cximg);
                System.out.println("receive....");
                Message message = new Message();
                message.arg1 = 10;
                ShopMarketDishesActivity2.h.sendMessage(message);
            }

        }

    };

    /**
     * Drops any pending banner message so the rotation stops when the screen closes.
     */
    @Override
    public void finish() {
        handler.removeMessages(1);
        super.finish();
    }

    /**
     * Unregisters the activity from the app's activity list, which onCreate added it to.
     */
    @Override
    protected void onDestroy() {
        app.getActivity().remove(this);
        super.onDestroy();
    }

    /**
     * Hides the shared cart view each time the screen leaves the foreground, through the static
     * reference set in initView.
     */
    @Override
    protected void onStop() {
        Log.i(">>>>", "onStop");
        ShopMarketDishesActivity2.ll_cart.setVisibility(View.GONE);
        super.onStop();
    }

    /**
     * 设置沉浸式状态栏
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
