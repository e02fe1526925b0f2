/*
 * Shows the user-center screen: it fills the profile figures (balance, coupons, points, name and
 * avatar) from the "userInfo" preferences, refreshes them from the server on a background thread,
 * and sends taps on each tile to another screen. getuerinfo and getshop post to the server off the
 * main thread. They write results into preferences and into the shopid, shoppass, is_show_fx,
 * sitephone and advimg fields, then send a Message whose arg1 code messageHandler turns into UI
 * changes. Login state is just a non-empty "uid" in "userInfo". onCreate must run initData before
 * anything uses context or myApp, and must create messageHandler before getuerinfo starts.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.brasavex.BrasaVexActivity;
import com.brivono.BottomMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;
import myapp.Mylog;

import myview.MLImageView;

import org.json.JSONException;
import org.json.JSONObject;

import util.GlideRoundTransform;
import util.HttpUtils;
import util.SystemStatusManager;

public class UserCenterActivity2 extends Activity {
    /**
     * Request code for the login screens that the avatar, feedback and evaluation tiles start with
     * startActivityForResult; onActivityResult only passes results to the superclass.
     */
    private static final int REQUEST_CODE = 999;
    private LinearLayout llcallservice;
    private LinearLayout lldailijiameng;
    private LinearLayout llqishouzhaomu;
    private LinearLayout llyjjianfankui;
    private LinearLayout llpingjia;

    private LinearLayout ll_ee;
    private LinearLayout ll_balance;
    private TextView tv_balance;
    private LinearLayout balance;
    private LinearLayout ll_coupon;
    private TextView tv_coupon;
    private LinearLayout coupon;
    private LinearLayout ll_intergral;
    private TextView tv_intergral;
    private LinearLayout integral;
    private LinearLayout ll_myaddress;
    private LinearLayout ll_collect;
    private LinearLayout ll_exchange_gift;
    private LinearLayout ll_sendmoney;
    private LinearLayout ll_aboutus;
    private LinearLayout ll_shopin;
    private TextView username;
    private MLImageView user_icon;

    private LinearLayout llfenxiao;

    private BottomMenu bottomMenu;

    private MyApp  myApp;
    private ImageLoader imageLoader;

    private Context context;

    private Handler messageHandler;

    private ImageView imgadv;
    private ImageView appset;

    private String advimg;

    /**
     * Shop state from the last appuserinfo reply. shopid "0", which is also the value before any
     * reply, makes the shop tile call getshop. Otherwise shoppass "0" and "1" pick the two toasts
     * in the click handler. The getuerinfo thread writes these fields, and messageHandler and the
     * click listener read them on the main thread.
     */
    private String shopid = "0";
    private String shoppass = "0";
    private String is_show_fx = "0"; // 0为不显示  1为显示

    /**
     * Number used by the service tile; it stays empty until a user-info reply arrives, so an early
     * tap opens the dialler with "tel:" and no number.
     */
    private String sitephone = "";

    /**
     * 控件初始化
     */
    private void initView() {

        // Looks up every view in new_usercenter, so it must run after setContentView; the
        // listeners and messageHandler cases use these fields without null checks.
        this.llcallservice = (LinearLayout) findViewById(R.id.ll_call_service);
        this.lldailijiameng = (LinearLayout) findViewById(R.id.ll_dailijiameng);
        this.llqishouzhaomu = (LinearLayout) findViewById(R.id.ll_qishouzhomu);
        this.llyjjianfankui = (LinearLayout) findViewById(R.id.ll_yjjianfankui);
        this.llpingjia = (LinearLayout) findViewById(R.id.ll_pingjia);

        appset = (ImageView) findViewById(R.id.appset);

        user_icon = (MLImageView) findViewById(R.id.user_icon);

        username = (TextView) findViewById(R.id.username);
        this.ll_ee = (LinearLayout) findViewById(R.id.ll_ee);

        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        balance = (LinearLayout) findViewById(R.id.balance);

        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        coupon = (LinearLayout) findViewById(R.id.coupon);

        ll_intergral = (LinearLayout) findViewById(R.id.ll_intergral);
        tv_intergral = (TextView) findViewById(R.id.tv_intergral);
        integral = (LinearLayout) findViewById(R.id.integral);

        ll_myaddress = (LinearLayout) findViewById(R.id.ll_myaddress);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_exchange_gift = (LinearLayout) findViewById(R.id.ll_exchange_gift);

        ll_sendmoney = (LinearLayout) findViewById(R.id.ll_sendmoney);

        ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
        ll_shopin = (LinearLayout) findViewById(R.id.ll_shopin);
        llfenxiao = (LinearLayout) findViewById(R.id.ll_brasavex_center);



        bottomMenu = (BottomMenu) findViewById(R.id.bottomMenu);
        bottomMenu.SetOn("person");

        // Bottom-menu entries are switched by flags cached in "userInfo"; a missing key passes an
        // empty string to the menu.
        SharedPreferences prefs3 = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String shangouisshow = prefs3.getString("shangouisshow", "");
        String paotuiisshow = prefs3.getString("paotuiisshow", "");
        bottomMenu.shangouShow(shangouisshow);
        bottomMenu.runShow(paotuiisshow);

        imgadv = (ImageView) findViewById(R.id.img_adv);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:",getClass().getName().toString());
        setContentView(R.layout.new_usercenter);

        this.myApp.addDestoryActivity(this, "个人中心");

        setTranslucentStatus();

        // initData sets context, myApp and imageLoader; the steps below use them, so it has to
        // come before them.
        initData();

        //初始化界面控件
        TextView textView = (TextView) findViewById(R.id.tv);
        textView.setText(myApp.getMoneysign());
        initView();



        RelativeLayout top = (RelativeLayout) this.findViewById(R.id.top);
        // The top bar colour comes from the "colors" preferences and falls back to #ff6e6e;
        // Color.parseColor throws IllegalArgumentException for a stored string that is not a valid
        // colour, which would end onCreate there.
        SharedPreferences sharedPreferences = context.getSharedPreferences("colors", Context.MODE_PRIVATE);

        String color = sharedPreferences.getString("color", "#ff6e6e");
        Log.i("获取到了个人中心的颜色", "颜色是:" + color);
        String colorName = sharedPreferences.getString("colorName", "");
        Log.i("获取到了个人中心的colorname", "colorname是:" + colorName);


        top.setBackgroundColor(Color.parseColor(color));


        // Built on the main thread, so handleMessage runs there even though getuerinfo and getshop
        // send from worker threads. Cases are keyed by arg1, not msg.what.
        messageHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1){
                    case 0: //未登录
                        // Sent by getuerinfo when the server reports an error. It resets the
                        // header to the login prompt and hides the balance, coupon and points
                        // figures; their tiles stay clickable and then lead to login.
                        llfenxiao.setVisibility(View.GONE);
                        username.setText(getString(R.string.at_once_login));
                        user_icon.setImageResource(R.drawable.usericon);
                        balance.setVisibility(View.INVISIBLE);
                        coupon.setVisibility(View.INVISIBLE);
                        integral.setVisibility(View.INVISIBLE);
                        break;
                    case 1://开店检查返回的错误信息
                        // obj holds the server's "msg" text, taken from getshop's error branch.
                        String str = msg.obj.toString();
                        if (str != null) {
                            Toast.makeText(context, str,Toast.LENGTH_LONG).show();

                        }
                        break;
                    case 2:
                        Toast.makeText(context, getString(R.string.open_shop_success), Toast.LENGTH_LONG).show();
                        break;
                    case 3: {
                        // getshop sends 3 when the reply's msg is the plain string waitopen, and
                        // the user is taken to ShopinActivity.
                        Intent intent = new Intent();
                        intent.setClass(context, ShopinActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 4:
                        // Sent only after getuerinfo has set the fields and committed the new
                        // values to "userInfo". commit() writes synchronously before sendMessage,
                        // so the preference reads below see fresh data. is_show_fx values other
                        // than "0" and "1" leave the distribution tile as it was.
                        if ("0".equals(is_show_fx)) {
                            llfenxiao.setVisibility(View.GONE);
                        } else if("1".equals(is_show_fx)){
                            llfenxiao.setVisibility(View.VISIBLE);
                        }

                        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
                        String logo = sharedPreferences.getString("logo", "");
                        String score = sharedPreferences.getString("score", "0");
                        String cost = sharedPreferences.getString("cost", "0");
                        String juancount = sharedPreferences.getString("juancount","0");
                        String name = sharedPreferences.getString("username", "");



                        Log.e("logo----",logo);
                        Log.e("score----",score);
                        Log.e("cost----",cost);
                        Log.e("logo----",logo);
                        Log.e("juancount----",juancount);
                        Log.e("name----",name);

                        // Shows the figures again in case an earlier case 0 hid them.
                        integral.setVisibility(View.VISIBLE);
                        balance.setVisibility(View.VISIBLE);
                        coupon.setVisibility(View.VISIBLE);
                        tv_balance.setText(cost);
                        tv_coupon.setText(juancount);
                        tv_intergral.setText(score);
                        username.setText(name);
                        if(logo.contains("http://") || logo.contains("https://")){
                            imageLoader.displayImage(logo,
                                    user_icon, MyApp.getDefaultOptions());
                        }else{
                            imageLoader.displayImage(logo,
                                    user_icon, MyApp.getDefaultOptions());
                            sharedPreferences.edit()
                                    .putString("logo",myApp.getWebConfig()+"/"+logo).commit();
                        }

                        // advimg is set only by a successful reply, and case 4 is sent only after
                        // that, so it is never null here. A non-empty URL is shown cropped with
                        // rounded corners and opens MyHealthActivity when tapped.
                        if(!"".equals(advimg)){
                            imgadv.setVisibility(View.VISIBLE);
                            Glide.with(getApplicationContext())
                                    .load(advimg)
                                    .placeholder(R.drawable.defaultshop)
                                    .error(R.drawable.defaultshop)
                                    .transform(new CenterCrop(context),
                                            new GlideRoundTransform(context))
                                    .crossFade()
                                    .into(imgadv);
                            imgadv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new  Intent(context,MyHealthActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            imgadv.setVisibility(View.GONE);
                        }

                        break;
                    case 5:
                        // getshop sends 5 when the shop record exists but its is_pass is "0".
                        Toast.makeText(context, getString(R.string.in_review),Toast.LENGTH_LONG).show();


                }
            }
        };

        // Shows the cached figures at once while getuerinfo fetches new ones in the background;
        // case 4 later overwrites them with the server values.
        if (checkLogin()) {
            getuerinfo();
            integral.setVisibility(View.VISIBLE);
            balance.setVisibility(View.VISIBLE);
            coupon.setVisibility(View.VISIBLE);

            SharedPreferences userPrefs = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
            String logo = userPrefs.getString("logo", "");
            String score = userPrefs.getString("score", "0");
            String cost = userPrefs.getString("cost", "0");
            String juancount = userPrefs.getString("juancount", "0");
            String name = userPrefs.getString("username", "");

            tv_balance.setText(cost);
            tv_coupon.setText(juancount);
            tv_intergral.setText(score);
            username.setText(name);


            // The logo is passed to the image loader as stored; getuerinfo stores it as an
            // absolute URL.
            imageLoader.displayImage(logo,
                    user_icon, MyApp.getDefaultOptions());
        }

        // Listeners are attached last, after messageHandler exists, because the shop tile can
        // start getshop, which sends to that handler.
        setoncliclistner();


    }

    /**
     * Every tile gets its own mOncliclister instance; the instances hold no state and choose their
     * action by view id.
     */
    private void setoncliclistner() {
        ll_balance.setOnClickListener(new mOncliclister());
        ll_coupon.setOnClickListener(new mOncliclister());
        ll_intergral.setOnClickListener(new mOncliclister());
        ll_myaddress.setOnClickListener(new mOncliclister());
        ll_collect.setOnClickListener(new mOncliclister());
        ll_exchange_gift.setOnClickListener(new mOncliclister());
        ll_sendmoney.setOnClickListener(new mOncliclister());
        ll_aboutus.setOnClickListener(new mOncliclister());
        ll_shopin.setOnClickListener(new mOncliclister());
        llfenxiao.setOnClickListener(new mOncliclister());
        lldailijiameng.setOnClickListener(new mOncliclister());
        llqishouzhaomu.setOnClickListener(new mOncliclister());
        llyjjianfankui.setOnClickListener(new mOncliclister());
        llpingjia.setOnClickListener(new mOncliclister());
        llcallservice.setOnClickListener(new mOncliclister());
        ll_ee.setOnClickListener(new mOncliclister());
        appset.setOnClickListener(new mOncliclister());
    }

    /**
     * Picks an action by the tapped view's id. Most account tiles open their screen only when
     * checkLogin passes and otherwise call gotoLogin. The avatar, feedback and evaluation tiles
     * start LoginActivity for a result with REQUEST_CODE instead. The about, distribution, agency,
     * rider, settings and dial tiles need no login.
     */
    private class mOncliclister implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll_ee://头像按钮
                    if (checkLogin()) {
                        Intent intent=new Intent(context,MyuserActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent1 = new Intent(context,LoginActivity.class);
                        startActivityForResult(intent1, REQUEST_CODE);
                    }
                    break;
                case R.id.appset:
                    startActivity(new Intent(context, AppsetActivity.class));
                    break;
                case R.id.ll_balance:
                    if (checkLogin()) {
                        Intent intent = new Intent(context,
                                MyBalanceActivity.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_coupon:
                    if (checkLogin()) {
                        Intent intent = new Intent(context, JuanActivity.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_intergral:
                    if (checkLogin()) {
                        Intent intent = new Intent(context,
                                IntegralParticularActivity.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }

                    break;
                case R.id.ll_myaddress:
                    if (checkLogin()) {
                        Intent intent=new Intent(context,AddressListActivity.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_collect:
                    if (checkLogin()) {
                        Intent intent = new Intent(context,
                                MyCollectActivity.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_exchange_gift:
                    if (checkLogin()) {
                        Intent intent = new Intent(context,
                                IntegralExchangeGift2.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_sendmoney:
                    if (checkLogin()) {
                        Intent intent = new Intent(context,
                                ShareActivity.class);
                        startActivity(intent);
                    } else {
                        gotoLogin();
                    }
                    break;
                case R.id.ll_aboutus:
                    Intent intent = new Intent(context,
                            AboutWebActivity.class);
                    // Passes an empty id, a title and an about-us page URL built from
                    // myApp.siteurl as extras.
                    intent.putExtra("id","");
                    intent.putExtra("name","关于我们");
                    intent.putExtra("zdylink", myApp.siteurl+"/index.php?ctrl=wxsite&action=aboutus&type=app");
                    startActivity(intent);
                    break;

                case R.id.ll_shopin://这个是实体店铺
                    //看看有没有登录
                    if (!checkLogin()) {
                        gotoLogin();
                        return;
                    }
                    //然后看看有没有请求过shopid已经shopid是否审核通过
                    Log.e("shopid",shopid);
                    // shopid stays "0" until a reply says otherwise, so with no known shop the tap
                    // starts the checkopen request. shoppass values other than "0" and "1" do
                    // nothing.
                    if(shopid.equals("0")){
                        //调用getshop查询店铺的开通状态
                        getshop();
                    }else if(shoppass.equals("0")){
                        //如果提交过申请那么不需要在提交了
                        ToastUtil.showToastByThread(context,getString(R.string.already_submit));
                    }else if(shoppass.equals("1")){
                        ToastUtil.showToastByThread(context, getString(R.string.entry_success));
                    }

                    break;
                case R.id.ll_brasavex_center:
                    // Opens the distribution screen without a login check; case 4 shows or hides
                    // its tile from is_show_fx.
                    Intent intent1 = new Intent(context,
                            BrasaVexActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.ll_dailijiameng://代理加盟
                    Intent intent3 = new Intent(context,AgencyActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.ll_qishouzhomu://如果是成为骑手的话
                    Intent intent2 = new Intent(context,RiderRecruitmentActivity.class);
                    startActivity(intent2);
                    break;
                case R.id.ll_yjjianfankui://意见反馈
                    if (!checkLogin()) {
                        //如果没有登录的话,那么带你进入到登录界面
                        Intent intent4 = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent4,REQUEST_CODE);
                    }else{
                        //登录了,那么就直接进入到反馈界面
                        Intent intent4 = new Intent(context, FeedBackActivity.class);
                        startActivity(intent4);
                    }
                    break;
                case R.id.ll_pingjia:
                    if (!checkLogin()) {
                        //如果没有登录的话,那么带你进入到登录界面
                        Intent intent4 = new Intent(context, LoginActivity.class);
                        startActivityForResult(intent4,REQUEST_CODE);
                    }else{
                        //登录了,那么就直接进入到评价界面
                        Intent intent4 = new Intent(context, MyEvaluateActivity.class);
                        startActivity(intent4);
                    }
                    break;
                case R.id.ll_call_service://拨打客服的电话
                    // ACTION_DIAL only opens the dialler with the number filled in and does not
                    // place the call, so no call permission is used.
                    Intent intent5 = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + sitephone));
                    intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent5);
                    break;


            }
        }
    }


    /**
     * Fetches the profile on a new thread, since HttpUtils.doPost blocks. uid goes in the query
     * string, and the URL-encoded password and the app version go in the POST body; for example,
     * pass "a b" is sent as "&pwd=a%20b&version=" followed by the version. Results reach the UI
     * only through messageHandler.
     */
    private void getuerinfo(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                SharedPreferences prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = prefs.getString("uid", "");
                String pass = prefs.getString("pass", "");
                Message msg = new Message();
                String urlStr = myApp.getWebConfig() + "/index.php?ctrl=app&action=appuserinfo" + "&uid=" + uid
                        + "&datatype=json";
                String temp="&pwd=" + Uri.encode(pass)+"&version="+myApp.getVersion();
                Log.e("getuerinfo-------------",urlStr);
                String str = HttpUtils.doPost(urlStr,temp,context);
                Log.e("getuerinfo---str------",str);
                try {
                    // A reply that is not JSON throws JSONException, which is only printed, so no
                    // message is sent and the screen keeps its cached values.
                    JSONObject jsonObject = new JSONObject(str);
                    // An error reply clears the cached figures and uid. With uid empty, checkLogin
                    // then returns false, so the app treats the user as logged out from the next
                    // check on.
                    if(jsonObject.getString("error").equals("true")){
                        //拿不到说明没有没登录成功。
                        msg.arg1 = 0;
                        SharedPreferences shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        shared.edit().putString("score","").commit();
                        shared.edit().putString("cost","").commit();
                        shared.edit().putString("username","").commit();
                        shared.edit().putString("juancount","").commit();
                        shared.edit().putString("uid","").commit();
                        messageHandler.sendMessage(msg);
                        return;
                    }

                    // Every key is read before any field is assigned. A missing key throws
                    // JSONException, so the fields and preferences all stay unchanged.
                    JSONObject json = jsonObject.getJSONObject("msg");
                    String newAdvimg = json.getString("advimg");
                    String newShopid = json.getString("shopid");
                    String newShoppass = json.getString("shoppass");
                    String newIsShowFx = json.getString("is_show_fx");
                    String newSitephone = json.getString("sitephone");
                    String newScore = json.getString("score");
                    String newCost = json.getString("cost");
                    String newUsername = json.getString("username");
                    String newJuancount = json.getString("juancount");
                    String newIsBdqq = json.getString("is_bdqq");
                    String newIsBdwx = json.getString("is_bdwx");
                    String logo = json.getString("logo");

                    advimg = newAdvimg;
                    shopid = newShopid;
                    shoppass = newShoppass;
                    is_show_fx = newIsShowFx;
                    sitephone = newSitephone;

                    SharedPreferences shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    shared.edit().putString("score",newScore).commit();
                    shared.edit().putString("cost",newCost).commit();
                    shared.edit().putString("username",newUsername).commit();
                    shared.edit().putString("juancount",newJuancount).commit();
                    shared.edit().putString("is_bdqq",newIsBdqq).commit();
                    shared.edit().putString("is_bdwx",newIsBdwx).commit();

                    String logourl = "";

                    if(logo.contains("http://") || logo.contains("https://")){
                        logourl = logo;
                    }else{
                        logourl = myApp.getWebConfig() + logo;
                    }
                    shared.edit().putString("logo",logourl).commit();


                    // Sent only after all the commits, so case 4 reads the new values.
                    msg.arg1= 4;
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Logged in means a non-empty "uid" in "userInfo": "" gives false and "42" gives true.
     * Preferences are read on each call, so a uid cleared by getuerinfo takes effect on the next
     * tap.
     */
    private boolean checkLogin() {
        boolean b = true;
        SharedPreferences prefs = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        if (prefs.getString("uid", "").equals("")) {
            b = false;
        }
        return b;
    }

    /**
     * Starts LoginActivity without a request code, unlike the avatar, feedback and evaluation
     * tiles.
     */
    private void gotoLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    private void initData(){
        // context is this Activity itself; the handler cases and click paths use it to build
        // intents and toasts.
        context = this;
        myApp = (MyApp) context.getApplicationContext();
        imageLoader = myApp.getInstance();

        SharedPreferences prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        prefs.getString("shangouisshow", "0");
        prefs.getString("paotuiisshow", "0");

    }

    /**
     * Asks the server on a new thread whether the user's shop is open, then reports through
     * messageHandler. An error reply gives 1 with the message text, msg "waitopen" gives 3,
     * is_pass "1" gives 2 and is_pass "0" gives 5. Any other is_pass value, or a JSONException,
     * sends nothing.
     */
    private void getshop() {
        new Thread() {

            @Override
            public void run() {

                super.run();

                SharedPreferences prefs = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);

                String uid = prefs.getString("uid", "");
                String pass = prefs.getString("pass", "");
                Message msg = new Message();

                String urlStr = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=checkopen" + "&uid="
                        + uid + "&datatype=json";
                // Unlike getuerinfo, the body here carries only the encoded password and no app
                // version.
                String temp = "&pwd=" + Uri.encode(pass);
                String str = HttpUtils.doPost(urlStr, temp, context);
                Mylog.d(">>>>>>>>>>", urlStr);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (!jsonObject.getString("error").equals("true")) {
                        if (jsonObject.getString("msg").equals("waitopen")) {
                            msg.arg1 = 3;
                            messageHandler.sendMessage(msg);
                        } else {
                            JSONObject json = jsonObject.getJSONObject("msg");

                            if (json.getString("is_pass").equals("1")) {
                                msg.arg1 = 2;
                                messageHandler.sendMessage(msg);
                            } else if (json.getString("is_pass").equals("0")) {
                                msg.arg1 = 5;
                                messageHandler.sendMessage(msg);
                            }
                        }
                    } else {
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip this block; the
        // tint manager below runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(lp);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(0);

    }
    @Override
    protected void onRestart() {
        // Returning from a stopped state runs onRestart, then onStart and onResume, so this
        // refresh and the one in onResume both start.
        super.onRestart();
        Log.e("UserCenterActivity2","onRestart()-----");
        getuerinfo();
    }


    @Override
    protected void onResume(){
        super.onResume();
        // Runs after onCreate and on each return to the foreground, so the profile is fetched
        // again each time the screen becomes active, even with no stored uid; the server reply
        // then decides which message is sent.
        getuerinfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes messages already queued for this handler, so the UI is not updated from them
        // after the Activity is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
