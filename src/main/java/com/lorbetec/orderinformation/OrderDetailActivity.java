/*
 * Shows the details of one order on a screen where a vertically sliding, pull-to-refresh list of
 * five inflated section views sits over a map. onCreate reads the order id, centres the map on the
 * app's stored location, binds the section views and their listeners, and starts a background
 * fetch of the share app ids. onResume calls getData. Its worker thread parses the server reply
 * into alldatainfo and posts CONTENT to handler, which fills every section, rebuilds the action
 * buttons and map markers, starts the payment countdown and schedules polling. Order actions go
 * through a confirm dialog to orderOperation, and a successful one triggers getData again.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.OrderDetailBean;
import bean.ShopListBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;
import com.bravivan.app.BaseActivity;
import com.bravivan.app.MainActivity;
import com.bravivan.app.PayBalanceAcivity;
import com.bravivan.app.R;
import com.bravivan.app.RunActivity3;
import com.bravivan.app.ShopGoodListActivity;

import data.OrderDetailRecyclerViewAdapter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;
import myview.StarView;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.DisplayUtil;
import util.GlideRoundTransform;
import util.HttpUtils;
import util.ShareUtil;
import util.SystemStatusManager;

/**
 * Click handling is done by anonymous listeners registered in initLiner, getPopwindow,
 * initFlowLayoutView and the CONTENT branch of handler. The switch in this class's own onClick has
 * no cases.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{
    private MapView orderdetailmap;
    private AMap aMap = null;
    private LinearLayout closebtn;

    /**
     * The list that carries all order sections as adapter headers. moveout and moveinto slide it
     * by one screen height to reveal or cover the map behind it.
     */
    private PullLoadMoreRecyclerView orderRclv;

    private OrderDetailRecyclerViewAdapter adapter;

    /**
     * First header of the list. It holds the view_null spacer, whose height decides how much map
     * shows above the order sections.
     */
    private View bannerView;

    private View vieworderstate;

    private View viewshopandgoods;

    private View viewps;

    private View vieworderinfo;

    /**
     * Its height is set per reply in the CONTENT branch: 350dp when the map is shown, 64dp when it
     * is not. Tapping it slides the list away to expose the map.
     */
    private View viewnull;  //地图和结果顶部condition的间隔

    private LinearLayoutManager layoutManager;

    private LinearLayout top;

    private View viewbg;

    /**
     * Shown only for shoptype "3" orders, together with tv_telphone holding the buyer phone.
     */
    private LinearLayout ll_contacttype;//列表显示由联系顾客字样

    private TextView tv_telphone;//列表显示的电话号码

    /**
     * Handed to the adapter at construction. The order content itself is shown through the five
     * header views, not through this list.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();

    /**
     * 订单id
     * */
    private String orderid="";

    /**
     * Codes for messages posted to handler. ERROR carries the server's msg in obj, CONTENT means
     * alldatainfo was just replaced, ORDER_OPERATION means an order action succeeded, and
     * REQUEST_DATA is posted by the polling TimerTask.
     */
    private static final int ERROR = 0;

    private static final int CONTENT = 1;

    private static final int SHARE_SUCCESS = 2;

    private static final int SHARE_FAILED = 3;

    private static final int NETWORK_ERROR = 4;

    private static final int IMAGE_SUCCESS = 5;

    private static final int ORDER_OPERATION = 6;

    private static final int REQUEST_DATA = 7;

    /**
     * 屏幕高度
     * */
    private int heightPixels;


    /**
     * Running sum of the dy values passed to onScrollChanged. It turns the list's scroll position
     * into the opacity of the top bar and its background.
     */
    int  alldis = 0;    //滚动距离

    /**
     * Last opacity computed from alldis, restored to viewbg when the user taps the map to bring
     * the list back.
     */
    float alphaall = 0; //所有透明度

    /**
     * 屏幕宽度
     * */
    private int width;

    public static double latitude;

    public static double longitude;

    /**
     * Taken from the launching Intent and only forwarded to the payment screen when the pay button
     * is pressed.
     */
    private String shopname = "";

    /**
     * Inflated anew on each setGeniusIcon call; its avatar image view is drawn into a bitmap to
     * become a map marker icon.
     */
    private View markerView;
    private MyApp app;

    private ImageView friendTouxiang;


    /**
     * Only dismissed in the ERROR and NETWORK_ERROR branches of handler.
     */
    private CustomProgressDialog2 customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("新普通订单详情页面","---------");
        setContentView(R.layout.acitivity_detailorder);
        app = (MyApp) getApplicationContext();

        // Done before the views are looked up so the window flags are set while the layout is
        // fresh; the map then draws up under the status bar.
        setTranslucentStatus();
        // Every request on this screen (detail, order action, timeline) uses this id.
        orderid = getIntent().getStringExtra("orderid");

        shopname = getIntent().getStringExtra("shopname");
        WindowManager wm = getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        heightPixels = metric.heightPixels;
        // The progress dialog is made 70 percent opaque with no dimming, so the page stays visible
        // behind it.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        WindowManager.LayoutParams wlp2 = customProgressDialog.getWindow().getAttributes();
        wlp2.alpha = 0.7f;
        wlp2.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(wlp2);
        orderdetailmap = (MapView)findViewById(R.id.orderdetailmap);
        // The MapView must receive onCreate with the saved state before getMap is used; onResume,
        // onPause and onDestroy forward the matching lifecycle calls to it.
        orderdetailmap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = orderdetailmap.getMap();
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);
            }
        });
        // app.getLat and app.getLng must hold numeric strings, because parseDouble and valueOf
        // throw NumberFormatException otherwise. The same point feeds both the marker and the
        // camera target.
        pPoint=new LatLonPoint(Double.parseDouble(app.getLat()),Double.parseDouble(app.getLng()));
        LatLng mapcect =new LatLng(Double.valueOf(app.getLat()),Double.valueOf(app.getLng()));
        // The CameraPosition arguments are target, zoom 19, tilt 0 and bearing 0, so the view is a
        // flat, close-up street-level one.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                mapcect, 19, 0, 0)));//跳转到指定坐标
        // Puts the blue location icon at pPoint, which is the same point the camera was just moved
        // to.
        addMarkerInScreenCenter();
        // initView must run first, because it inflates the header views that initTopView searches
        // and that initLiner attaches listeners to.
        initView();
        initTopView();
        initLiner();
        // Runs on its own thread, so qqAppID and wxAppID stay null until its reply arrives. Until
        // then, the share sheet hides both share rows.
        getAppId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orderdetailmap.onResume();
        // context is a field shared through BaseActivity. Setting it here makes the listeners and
        // handler branches that use it refer to this screen after returning from another one.
        context = this;
        // Refreshing on every resume means the order's state is current after coming back from the
        // pay, refund or evaluation screens opened by the action buttons.
        getData();
        // A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer is made here for
        // the polling set up in the CONTENT branch.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orderdetailmap.onPause();
    }

    private void initTopView() {
        viewnull = bannerView.findViewById(R.id.view_null);

        tvorderstatus = (TextView)vieworderstate.findViewById(R.id.tv_order_status);

        tvsendtime = (TextView)vieworderstate.findViewById(R.id.tv_sendtime);

        llbuttons = (LinearLayout)vieworderstate.findViewById(R.id.ll_buttons);

        imguser = (ImageView)vieworderstate.findViewById(R.id.img_user);

        tvusername = (TextView)vieworderstate.findViewById(R.id.tv_username);

        rbevaluatestar = (StarView)vieworderstate.findViewById(R.id.rb_evaluate_star);

        tvpingfen = (TextView)vieworderstate.findViewById(R.id.tv_pingfen);

        imgcallphone = (ImageView)vieworderstate.findViewById(R.id.img_callphone);

        llpsinfo = (LinearLayout)vieworderstate.findViewById(R.id.ll_psinfo);

        llgoshop = (LinearLayout)viewshopandgoods.findViewById(R.id.ll_go_shop);

        tvshopname = (TextView)viewshopandgoods.findViewById(R.id.tv_shopname);

        llgoods = (LinearLayout)viewshopandgoods.findViewById(R.id.ll_goods);

        lladdcost = (LinearLayout)viewshopandgoods.findViewById(R.id.ll_add_cost);

        llbagcost = (LinearLayout)viewshopandgoods.findViewById(R.id.ll_bagcost);

        tvbagcost = (TextView)viewshopandgoods.findViewById(R.id.tv_bagcost);

        llpscost = (LinearLayout)viewshopandgoods.findViewById(R.id.ll_pscost);

        tvpscost = (TextView)viewshopandgoods.findViewById(R.id.tv_pscost);

        lljiancost = (LinearLayout)viewshopandgoods.findViewById(R.id.ll_jian_cost);

        llcallshop = (LinearLayout)viewshopandgoods.findViewById(R.id.ll_callshop);

        tvordertotal = (TextView)viewshopandgoods.findViewById(R.id.tv_order_total);

        tvpsservice = (TextView)vieworderinfo.findViewById(R.id.tv_ps_service);

        tvhopetime = (TextView)vieworderinfo.findViewById(R.id.tv_hope_time);

        tvnamephone = (TextView)vieworderinfo.findViewById(R.id.tv_name_phone);

        tvaddress = (TextView)vieworderinfo.findViewById(R.id.tv_address);

        tvshouinfo = (TextView)vieworderinfo.findViewById(R.id.tv_shouinfo);

        tvtimeinfo = (TextView)vieworderinfo.findViewById(R.id.tv_time_info);

        tvordernum = (TextView)vieworderinfo.findViewById(R.id.tv_order_num);

        tvmakeordertime = (TextView)vieworderinfo.findViewById(R.id.tv_makeorder_time);

        tvpaytype = (TextView)vieworderinfo.findViewById(R.id.tv_paytype);

        ll_contacttype = (LinearLayout)vieworderinfo.findViewById(R.id.ll_contacttype);

        tv_telphone = (TextView)vieworderinfo.findViewById(R.id.tv_telphone);

    }

    @Override

    protected void onDestroy() {

        super.onDestroy();
        orderdetailmap.onDestroy();
        // Dropping queued messages and posted runnables keeps the handler, the countdown and the
        // polling from touching views after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        timehandler.removeCallbacksAndMessages(null);
        if (task!=null){
            task.cancel();
        }
        if (timer!=null){
            timer.cancel();
        }
        // Resets the countdown so any tick that still runs sees no remaining time.
        paytime = 0;

    }

    private void initLiner(){

        // Opens the order's shop. shoptype "100" goes to RunActivity3; any other type goes to the
        // shop list screen, or to LifeChannelShopActivity when it is "3". Extras put on the shared
        // intent field stay in it across clicks.
        llgoshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guards against a tap before the first detail reply has filled alldatainfo.
                if(alldatainfo == null || alldatainfo.getShoptype() ==null){

                    ToastUtil.showToastByThread(context ,getString(R.string.wait_a_moment));

                    return;

                }

                if ("100".equals(alldatainfo.getShoptype())){  //跑腿详情

                    intent.putExtra("shopid",alldatainfo.getShopid());

                    intent.putExtra("shopname",alldatainfo.getShopname());

                    intent.putExtra("shoptype",alldatainfo.getShoptype());

                    intent.putExtra("flag","");

                    intent.setClass(context, RunActivity3.class);

                    context.startActivity(intent);
                }else {

                    intent.putExtra("shopId",alldatainfo.getShopid());

                    intent.putExtra("shopType",alldatainfo.getShoptype());

                    intent.putExtra("shopLogo",alldatainfo.getShoplogo());

                    // getGoodlistmodule must not be null here. "0" opens the single-column goods
                    // list, and any other value opens the two-column one.
                    if(alldatainfo.getGoodlistmodule().equals("0")){  //0-直接跳进单品列表 1-一点一份跳进双栏

                        intent.putExtra("type", "single");

                    }else{

                        intent.putExtra("type", "even");

                    }

                    if(alldatainfo.getShoptype().equals("3")){

                        intent.putExtra("shopid",alldatainfo.getShopid());

                        intent.putExtra("shopname",alldatainfo.getShopname());

                        intent.setClass(context,LifeChannelShopActivity.class);

                    }else {

                        intent.setClass(context,ShopGoodListActivity.class);

                    }

                    startActivity(intent);

                }

            }
        });
        // Tapping the status title opens the timeline popup. initpstimeWindow reads alldatainfo's
        // status list, so it needs a completed detail request.
        tvorderstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initpstimeWindow();
            }
        });

        // Dials the string returned by getPsemail of the courier info; alldatainfo must already be
        // loaded.
        imgcallphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getPsyinfo().getPsemail()));    //打开拨号界面

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });

        llcallshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getShopphone()));    //打开拨号界面

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });

        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                finish();

            }

        });
        // A listener with no action still makes the bar clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        orderRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

                getData();

            }

            @Override
            public void onLoadMore() {
                // The detail has no further pages, so a load-more request is closed at once.
                orderRclv.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int dy) {

                // Only fades while the map is shown. alpha is (alldis/10)*0.02 using integer
                // division first. For example, alldis 125 gives 12*0.02 = 0.24, and alldis 500
                // gives 1, so the bar becomes fully opaque after about 500 px of scroll.
                if( alldatainfo!=null){
                    if ("1".equals(""+alldatainfo.getIs_show_map())){
                        alldis += dy;
                        float alpha = alldis/10*0.02f;
                        if (alpha == 1 || alpha>1){
                            top.setAlpha(1);
                            viewbg.setAlpha(1);
                        }else {
                            top.setAlpha(alpha);
                            viewbg.setAlpha(alpha);
                        }
                        alphaall = alpha;
                        Log.e("滑动距离",alldis+"      "+alpha);
                    }else {
                        top.setAlpha(1);
                        viewbg.setAlpha(1);
                    }

                }
            }

            @Override
            public void onScrollState(int state) {

            }
        });
        /**
         * 显示地图
         * */
        viewnull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar and moves the list down by a screen height so the whole map is
                // visible. Tapping the map runs the reverse.
                viewbg.setAlpha(0);
                top.setVisibility(View.GONE);
                moveout();
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Moves the list back up, then restores the scroll-based opacity that was current
                // before the map was opened.
                moveinto();
                viewbg.setAlpha(alphaall);
                top.setVisibility(View.VISIBLE);
            }
        });

        /**
         * 分享
         * */
        imvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share sheet reads shareinfo from alldatainfo, so it waits for the first
                // detail reply.
                if (alldatainfo == null) {
                    ToastUtil.showToastByThread(context ,getString(R.string.wait_a_moment));
                    return;
                }
                getPopwindow();
            }
        });
    }

    /**
     * Builds a new share sheet on every tap. Entries are hidden when their app id is missing. Each
     * entry passes the current link together with the title, description and image from shareinfo.
     */
    private void getPopwindow() {

        View popupWindowView= LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);

        popView = popupWindowView;

        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popWin.setFocusable(true);
        // A non-null background lets the focusable popup close on back press and outside touches
        // on older platform versions.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(imvshare, Gravity.BOTTOM, 0, 0);

        View popw =  popupWindowView.findViewById(R.id.view_zhezhao);
        TextView tvcacnleshare = (TextView)popView.findViewById(R.id.tv_cancle_share);

        // Tapping the dimmed mask above the sheet closes it, just as the cancel text does.
        popw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        tvcacnleshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });



        LinearLayout llqq = (LinearLayout)popView.findViewById(R.id.llqq);



        LinearLayout llqqo = (LinearLayout)popView.findViewById(R.id.llqqo);

        LinearLayout llwx = (LinearLayout)popView.findViewById(R.id.llwx);

        LinearLayout llwxp = (LinearLayout)popView.findViewById(R.id.llwxp);


        // A null or empty QQ app id hides both QQ rows. Otherwise a Tencent share instance is made
        // for the share calls below.
        if (qqAppID == null || qqAppID.equals("")){  //0--不启用qq分享

            llqq.setVisibility(View.GONE);
            llqqo.setVisibility(View.GONE);
        }else {

            mTencent = Tencent.createInstance(qqAppID, context);

        }

        // A null or empty WeChat app id hides both WeChat rows. wxAppID is passed directly to the
        // share calls when present.
        if (wxAppID == null || wxAppID.equals("")){  //0--不启用微信分享

            llwx.setVisibility(View.GONE);
            llwxp.setVisibility(View.GONE);

        }
        // link is reset from shareinfo each time the sheet opens, so the version suffix is added
        // once per opening. It is only added when the link already has a query: "p?id=5" becomes
        // "p?id=5&version=" plus the app version, and "p" is left as it is.
        link = alldatainfo.getShareinfo().getLink();
        if (link.contains("?")){

            link = link + "&version=" + myApp.getVersion();

        }
        llqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShareUtil.qqfx(OrderDetailActivity.this,link,alldatainfo.getShareinfo().getTitle(),alldatainfo.getShareinfo().getDescribe(),alldatainfo.getShareinfo().getImg(),mTencent,ShareUtil.qqShareListener,BaseActivity.myApp.getComnayname());

            }
        });

        llqqo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShareUtil.shareToQzone(OrderDetailActivity.this,link,alldatainfo.getShareinfo().getTitle(),alldatainfo.getShareinfo().getDescribe(),alldatainfo.getShareinfo().getImg(),mTencent,ShareUtil.qqShareListener);
            }
        });

        llwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // thumb is filled by a background thread started in the CONTENT branch. That
                // thread falls back to a bundled image when the download returns null.
                ShareUtil.shareToweixin(OrderDetailActivity.this,link,alldatainfo.getShareinfo().getTitle(),alldatainfo.getShareinfo().getDescribe(),thumb,wxAppID);
            }
        });

        llwxp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareUtil.shareToweixinp(OrderDetailActivity.this,link,alldatainfo.getShareinfo().getTitle(),alldatainfo.getShareinfo().getDescribe(),thumb,wxAppID);

            }
        });
    }

    private void initView() {
        imvshare = (ImageView)findViewById(R.id.imv_share);
        viewbg = findViewById(R.id.view_bg);
        top = (LinearLayout)findViewById(R.id.top);
        closebtn = (LinearLayout)findViewById(R.id.closebtn);
        orderRclv = (PullLoadMoreRecyclerView)findViewById(R.id.rclv_order);
        // Sets up the linear layout manager that is read back into layoutManager below.
        orderRclv.setLinearLayout();

        adapter = new OrderDetailRecyclerViewAdapter(shopList, context, myApp);

        // Inflating against orderRclv with attach false gives the view the list's layout params
        // without adding it; the adapter places it as a header.
        bannerView = LayoutInflater.from(this).inflate(R.layout.item_detailorder, orderRclv, false);

        vieworderstate = LayoutInflater.from(this).inflate(R.layout.item_detailorder2, orderRclv, false);

        viewshopandgoods = LayoutInflater.from(this).inflate(R.layout.item_detailorder3, orderRclv, false);

        viewps = LayoutInflater.from(this).inflate(R.layout.item_detailorder4, orderRclv, false);

        vieworderinfo = LayoutInflater.from(this).inflate(R.layout.item_detailorder5, orderRclv, false);

        setHeader(orderRclv);

        orderRclv.setAdapter(adapter);

        // Shows the refresh spinner until the CONTENT branch calls setPullLoadMoreCompleted.
        orderRclv.setRefreshing(true);

        layoutManager = (LinearLayoutManager) orderRclv.getLayoutManager();

        // color is the theme colour string from BaseActivity; Color.parseColor throws
        // IllegalArgumentException if it is not a valid colour.
        top.setBackgroundColor(Color.parseColor(color));

    }


    /**
     * 设置头部
     * */
    private void setHeader(PullLoadMoreRecyclerView puv) {

        // Puts the five section views into the adapter's header slots in this order: spacer, order
        // state, shop and goods, delivery, order info. The slot names come from the adapter.
        adapter.setBannerView(bannerView);

        // A fully transparent spacer background lets the map behind the list show through the top
        // of the first header.
        bannerView.getBackground().setAlpha(0);

        adapter.setClassificationView(vieworderstate);

        adapter.setSpecialView(viewshopandgoods);

        adapter.setAdvertView(viewps);

        adapter.setPreferredView(vieworderinfo);

    }



    @Override
    public void onClick(View view) {

        switch (view.getId()){

        }
    }


    /**
     * Fetches the share app ids on a worker thread. When error is "false", both ids are written
     * directly from that thread. Another error value posts ERROR with the server msg, and a JSON
     * parse failure posts NETWORK_ERROR.
     */
    public void getAppId(){
        final String command = "/index.php?ctrl=app&action=sharesetxxx" +
                "&uid=" + account +
                "&pwd=" + Uri.encode(password) +
                "&datatype=json";
        final String url = myApp.getWebConfig() + command;
        // 日志中不输出密码
        Log.e("order--information--url", myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&uid=" + account);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = HttpConn.getStr(url, myApp);

                try {
                    JSONObject jsonObject = new JSONObject(content);

                    if (jsonObject.getString("error").equals("false")){
                        JSONObject jsonObject1= jsonObject.getJSONObject("msg");
                        qqAppID = jsonObject1.getString("qqshareappid");
                        wxAppID = jsonObject1.getString("wxshareappid");

                    }else {
                        handler.sendMessage(handler.obtainMessage(ERROR, jsonObject.get("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * format must be a valid SimpleDateFormat pattern and StringTime a decimal number. For
     * example, "125" has 3 digits, so it counts as seconds: 125000 ms, which "mm:ss" formats as
     * "02:05" in any time zone whose offset is whole hours.
     */
    public static String numberDateFormat(String StringTime, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateStr ="";
        // 13位为毫秒时间戳，否则按秒处理
        if (StringTime.length() == 13) {
            dateStr = sdf.format(Long.parseLong(StringTime));
        } else {
            dateStr = sdf.format(Long.parseLong(StringTime) * 1000L);
        }
        return dateStr;
    }

    /**
     * 在当前定位点添加标记
     */
    private void addMarkerInScreenCenter() {

        // clear removes every marker, including the avatar markers from setGeniusIcon. That is why
        // the CONTENT branch calls this method before adding the avatars again, so refreshes do
        // not pile up markers.
        aMap.clear();

        LatLng latLng = aMap.getCameraPosition().target;

        aMap.getProjection().toScreenLocation(latLng);

        // pPoint is converted to a map LatLng for the marker position.
        aMap.addMarker(new MarkerOptions()//标注地图显示的样式
                .position(AMapUtil.convertToLatLng(pPoint))

                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue_loca)));

    }
    /**
     * Loads the order detail on a worker thread. The reply's msg object is parsed with Gson into
     * alldatainfo, and only after that assignment is CONTENT posted, so the handler reads the new
     * object. An error value of "true" posts ERROR with the server's msg, and a JSON failure posts
     * NETWORK_ERROR.
     */
    public void getData(){

        new Thread(){

            @Override

            public void run() {

                super.run();

                String command = "/index.php?ctrl=app&action=lastorderdet&orderid="+orderid+

                        "&uid=" + BaseActivity.account +

                        "&pwd=" + Uri.encode(BaseActivity.password) + "&datatype=json"+"&version="+MyApp.Codeversion;

                String url = myApp.getWebConfig() + command;
                // 日志中不输出密码
                Log.e("获取订单详情",myApp.getWebConfig() + "/index.php?ctrl=app&action=lastorderdet&orderid=" + orderid + "&uid=" + BaseActivity.account);
                String str = HttpConn.getStr(url,  myApp);

                Message message = new Message();



                try {

                    JSONObject obj = new JSONObject(str);
                    if (obj.getString("error").equals("true")) {
                        message.what = ERROR;
                        message.obj = obj.get("msg");
                        handler.sendMessage(message);
                    } else {
                        JSONObject objitem_detail = obj.getJSONObject("msg");

                        Gson gson = new Gson();

                        // The type is not generic, so this token stands for MsgBean itself.
                        Type listType = new TypeToken<OrderDetailBean.MsgBean>() {}.getType();

                        alldatainfo = gson.fromJson(objitem_detail.toString(), listType);

                        handler.sendEmptyMessage(CONTENT);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    handler.sendEmptyMessage(NETWORK_ERROR);

                }
            }
        }.start();

    }

    // 订单状态
    private LinearLayout llbuttons;
    private TextView tvorderstatus;
    private TextView tvsendtime;
    private ImageView imguser;
    private TextView tvusername;
    private StarView rbevaluatestar;
    private TextView tvpingfen;
    private ImageView imgcallphone;
    private LinearLayout llpsinfo;
    // 商家与订单
    private LinearLayout llgoshop;
    private TextView tvshopname;
    private LinearLayout llgoods;
    private LinearLayout llbagcost;
    private TextView tvbagcost;
    private LinearLayout lljiancost;
    private LinearLayout lladdcost;
    private LinearLayout llpscost;
    private TextView tvpscost;
    private LinearLayout llcallshop;
    private TextView tvordertotal;
    /**
     * Stays null until the first successful detail reply. It is replaced wholesale on each
     * refresh, and the listeners that need it check it or assume it is loaded.
     */
    private OrderDetailBean.MsgBean alldatainfo = null;
    // 配送与服务
    private ImageView imvshare;  //分享
    private View popView;
    private PopupWindow popWin;
    /**
     * Set by the download thread in the CONTENT branch and passed to the WeChat share calls.
     */
    private Bitmap thumb = null;
    private Tencent mTencent;  //QQ分享
    /**
     * Both ids stay null until getAppId's reply arrives; getPopwindow treats null and empty the
     * same.
     */
    private String qqAppID;  //QQ分享APPID
    private String wxAppID;   //微信分享APPID
    // 订单信息
    private TextView tvpsservice;
    private TextView tvhopetime;
    private TextView tvnamephone;
    private TextView tvaddress;
    private TextView tvmakeordertime;
    private TextView tvordernum;
    private TextView tvpaytype;

    private TextView tvshouinfo;
    private TextView tvtimeinfo;

    /**
     * Only the first countdown tick is posted here. Later ticks are reposted on handler, which is
     * why the CONTENT branch removes update_thread from both handlers before starting it.
     */
    Handler timehandler = new Handler();

    /**
     * 定时器
     * */
    Runnable update_thread = new Runnable() {
        // Counts paytime down once a second. For example, from 3 it shows "00:02", then "00:01",
        // and when paytime reaches 0 it stops reposting and calls getData so the server's new
        // state replaces the countdown.
        public void run() {

            paytime--;
            if (paytime>0)

            {
                String time = numberDateFormat(paytime+"","mm:ss");
                tvsendtime.setText(getString(R.string.pay_time)+time+getString(R.string.pay_send));
                // 重新发送消息
                handler.postDelayed(this, 1000);
            }else {

                getData();

            }

        }

    };


    /**
     * Replaced after every cancel, because a cancelled Timer throws IllegalStateException on
     * schedule.
     */
    private Timer timer = new Timer();

    /**
     * 定时器
     * */
    TimerTask task = null;


    /***************************************************门店和商品******************************************************************/
    // *************************地图数据*******************************************************************
    private LatLonPoint pPoint ;

    /**
     * One Intent shared by the shop link and every action button, so extras from earlier clicks
     * are still present on later launches.
     */
    private Intent intent = new Intent();

    public void setTranslucentStatus() {

        // The translucent status flag exists from KITKAT on. LAYOUT_FULLSCREEN lets content draw
        // under the status bar, and LIGHT_STATUS_BAR asks for dark status icons over the light
        // page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window win = getWindow();

            WindowManager.LayoutParams winParams = win.getAttributes();

            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            winParams.flags |= bits;

            win.setAttributes(winParams);

            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }

        SystemStatusManager tintManager = new SystemStatusManager(this);

        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(0);//通知栏所需颜色

    }

    /**
     * Slides the list down by one screen height over one second, starting from its current
     * translation. moveinto does the opposite, and each call is relative, so the two only cancel
     * when called in pairs.
     */
    public void moveout(){

        float translationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv,"translationY",translationY,translationY+heightPixels);
        animator.setDuration(1000);
        animator.start();
    }

    public void moveinto(){
        float translationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv,"translationY",translationY,translationY-heightPixels);
        animator.setDuration(1000);
        animator.start();
    }

    /******************************************************************************************************************
     * 创建流式布局
     */

    private void initFlowLayoutView(LinearLayout viewById,OrderDetailBean.MsgBean.BtnarrBean mark) {

        LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,

                ViewGroup.LayoutParams.WRAP_CONTENT);

        marginLayoutParams.setMargins(DensityUtil.dip2px(context, 10),

                DensityUtil.dip2px(context,7), 0, DensityUtil.dip2px(context, 10));
        marginLayoutParams.height = DensityUtil.dip2px(context,30);
        marginLayoutParams.width = DensityUtil.dip2px(context,70);

        TextView textView = new TextView(context);

        textView.setText(mark.getText());

        if (mark.getStyle().equals("1")){

            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            textView.setBackgroundResource(R.drawable.line2);

        }else if (mark.getStyle().equals("2")){

            textView.setTextColor(ContextCompat.getColor(context, R.color.white));

            // colorName comes from BaseActivity. "_green" and "_yellow" pick matching drawables,
            // and any other value, or null, uses the default one.
            if (colorName!=null){
                if (colorName.equals("_green")){

                    textView.setBackgroundResource(R.drawable.line3_green);

                }else if (colorName.equals("_yellow")){

                    textView.setBackgroundResource(R.drawable.line3_yellow);

                }else {
                    textView.setBackgroundResource(R.drawable.line3);
                }
            }else {
                textView.setBackgroundResource(R.drawable.line3);
            }


        }else if (mark.getStyle().equals("3")){

            textView.setTextColor(Color.parseColor(color));

            if (colorName!=null){
                if (colorName.equals("_green")){

                    textView.setBackgroundResource(R.drawable.order_border_green);

                }else if (colorName.equals("_yellow")){

                    textView.setBackgroundResource(R.drawable.order_border_yellow);

                }else {
                    textView.setBackgroundResource(R.drawable.order_border_normal);
                }
            }else {
                textView.setBackgroundResource(R.drawable.order_border_normal);
            }

        }


        textView.setTextSize(12);


        textView.setGravity(Gravity.CENTER);

        textView.setLayoutParams(marginLayoutParams);

        viewById.addView(textView);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching on a String throws NullPointerException when getDotype is null. An
                // unmatched dotype does nothing, and "4" also does nothing.
                switch (mark.getDotype()){

                    case "1":  //再来一单

                        if(alldatainfo.getShoptype() ==null){

                            ToastUtil.showToastByThread(context ,getString(R.string.wait_a_moment));

                        }

                        // Repeats the shop-link routing but also puts shopname on the non-errand
                        // path, so an order can be placed again from the same shop.
                        if ("100".equals(alldatainfo.getShoptype())){  //跑腿详情

                            intent.putExtra("shopid",alldatainfo.getShopid());

                            intent.putExtra("shopname",alldatainfo.getShopname());

                            intent.putExtra("shoptype",alldatainfo.getShoptype());

                            intent.putExtra("flag","");

                            intent.setClass(context, RunActivity3.class);

                            context.startActivity(intent);

                        }else {

                            intent.putExtra("shopId",alldatainfo.getShopid());

                            intent.putExtra("shopname",alldatainfo.getShopname());

                            intent.putExtra("shopType",alldatainfo.getShoptype());

                            intent.putExtra("shopLogo",alldatainfo.getShoplogo());

                            if(alldatainfo.getGoodlistmodule().equals("0")){  //0-直接跳进单品列表 1-一点一份跳进双栏

                                intent.putExtra("type", "single");

                            }else{

                                intent.putExtra("type", "even");

                            }

                            if(alldatainfo.getShoptype().equals("3")){

                                intent.putExtra("shopid",alldatainfo.getShopid());

                                intent.putExtra("shopname",alldatainfo.getShopname());

                                intent.setClass(context,LifeChannelShopActivity.class);

                            }else {

                                intent.setClass(context,ShopGoodListActivity.class);

                            }



                            context.startActivity(intent);

                        }

                        break;

                    case "2":  //取消订单
                        // order_ctrol_code and orderOperation must be set before the dialog,
                        // because the confirm button's orderOperation call sends the first and the
                        // success toast shows the second.
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation,getString(R.string.app_ok));
                        break;

                    case "3":  //去支付


                        // waitpay_cost is sent empty, and the payment screen gets this order's id
                        // and shop.
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost","");
                        intent.putExtra("shopname",shopname);

                        intent.putExtra("shopid",alldatainfo.getShopid());

                        intent.setClass(context, PayBalanceAcivity.class);

                        context.startActivity(intent);

                        break;

                    case "4":  //联系商家

                        break;

                    case "5":  //退款信息

                        intent.putExtra("orderid",orderid);

                        intent.setClass(context,RefundInformationActivity.class);

                        context.startActivity(intent);

                        break;

                    case "6":  //申请退款  跳过去
                        intent.putExtra("orderid",orderid);
                        // The refund screen gets the order total from getAllcost along with the
                        // id.
                        intent.putExtra("allcost",alldatainfo.getAllcost());
                        intent.setClass(context,RefundActivity.class);
                        context.startActivity(intent);
                        break;

                    case "7":  //评价

                        intent.putExtra("orderid",orderid);  //携带参数过去
                        intent.setClass(context,PingActivity.class);
                        context.startActivity(intent);

                        break;

                    case "8":  //去逛逛

                        intent.setClass(context,MainActivity.class);

                        context.startActivity(intent);

                        break;

                    // Sends "sureorder". The prompt differs for self-pickup orders, and getIs_ziti
                    // decides which text is shown and later toasted.
                    case "9": //确认收货
                        order_ctrol_code = "sureorder";
                        if (alldatainfo.getIs_ziti()){  //判断是自提还是自送
                            orderOperation = getString(R.string.sure_already_getfood);
                            operationAlert(getString(R.string.sure_getfood),getString(R.string.app_ok));
                        }else {
                            orderOperation = getString(R.string.sure_shoufood);
                            operationAlert(getString(R.string.sure_shoufood),getString(R.string.app_ok));
                        }
                        break;

                }
            }
        });

    }

    private AlertDialog alertDialog;

    /**
     * 订单操作弹窗
     * */

    private void operationAlert(String needtext, String prompttext){
        alertDialog = new AlertDialog.Builder(context).create();
        // Showing a dialog for a finishing activity would fail, so show is skipped then.
        if (!((Activity) context).isFinishing()){

            alertDialog.show();
        }
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 清除不可获得焦点标志
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // 自动弹出输入法模式



        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.alert_operation);

        TextView tvok = (TextView)window.findViewById(R.id.tv_ok);

        TextView tvcancel = (TextView)window.findViewById(R.id.tv_cancel);

        TextView tvneedtext = (TextView)window.findViewById(R.id.tv_notice);

        tvneedtext.setText(needtext);

        tvok.setText(prompttext);

        tvok.setTextColor(Color.parseColor(color));

        tvok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ignores rapid repeat taps so one confirmation sends only one order action
                // request.
                if (Util.isFastDoubleClick()){

                    return;

                }
                // Dismissed here and again in the ORDER_OPERATION branch; the request itself runs
                // on a worker thread.
                alertDialog.dismiss();
                orderOperation();

            }

        });

        tvcancel.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                alertDialog.dismiss();

            }

        });



    }

    /**
     * Action name sent as doname. The ORDER_OPERATION branch finishes the screen for "delorder"
     * and refreshes for any other value.
     */
    private String order_ctrol_code = "";

    /**
     * Label of the pending action; on success it is joined with the success string in a toast.
     */
    private String orderOperation = "";

    /**
     * Sends the pending order action on a worker thread. An error value of "true" posts ERROR with
     * the server's msg, any other reply posts ORDER_OPERATION, and a JSON failure posts
     * NETWORK_ERROR.
     */
    public void orderOperation(){
        new Thread(){

            @Override

            public void run() {

                super.run();

                String command = "/index.php?ctrl=app&action=newordercontrol&doname="+ order_ctrol_code + "&orderid="+ orderid + "&uid="+ account +

                        "&pwd="+ Uri.encode(password) +"&datatype=json";

                String url = myApp.getWebConfig() + command;
                // 日志中不输出密码
                Log.e("order--operation--url:",myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account);
                String str = HttpConn.getStr(url, myApp);

                Message message =new Message();



                try {

                    JSONObject jsonms =new JSONObject(str);

                    if (jsonms.getString("error").equals("true")){  //1 信息请求失败
                        message.what = ERROR;
                        message.obj = jsonms.get("msg");
                        handler.sendMessage(message);
                    }else {

                        handler.sendEmptyMessage(ORDER_OPERATION);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    handler.sendEmptyMessage(NETWORK_ERROR);

                }
            }
        }.start();
    }


    /**
     * Builds a timeline popup with one row per status in alldatainfo. For three statuses, row 0
     * has no upper line, row 1 has both lines, and row 2 has no lower line plus a 15dp orange dot.
     * A single status hides both lines, and an empty list shows no rows.
     */
    private void initpstimeWindow() {
        View contentView = LayoutInflater.from(this)

                .inflate(R.layout.popup_window_orderstate, null);
        // 配置参数
        LinearLayout llstates = (LinearLayout)contentView.findViewById(R.id.ll_states);

        View view = contentView.findViewById(R.id.view_zhezhao);  //遮罩层

        TextView tvcanle = (TextView)contentView.findViewById(R.id.tv_pop_canale);

        tvcanle.setBackgroundColor(Color.parseColor(color));

        // The content view is freshly inflated, so it starts with no rows before the loop fills
        // it.
        llstates.removeAllViews();
        for (int i = 0; i <alldatainfo.getStatuslist().size() ; i++) {

            View view2 = View.inflate(context, R.layout.item_order_state, null);

            View view_line1 = view2.findViewById(R.id.view_line1);

            View view_cricle = view2.findViewById(R.id.view_circle);

            View view_line2 = view2.findViewById(R.id.view_line2);

            TextView tvtatus = (TextView)view2.findViewById(R.id.tv_status);

            TextView tvtime = (TextView)view2.findViewById(R.id.tv_time);

            if (i==0){
                view_line1.setVisibility(View.INVISIBLE);
            }else {
                view_line1.setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_cricle.getLayoutParams();

            if (i==alldatainfo.getStatuslist().size()-1){
                view_line2.setVisibility(View.INVISIBLE);
                layoutParams.width = DensityUtil.dip2px(context,15);
                layoutParams.height = DensityUtil.dip2px(context,15);
                view_cricle.setBackgroundResource(R.drawable.icon_time_orange);
            }else {
                view_line2.setVisibility(View.VISIBLE);
                layoutParams.width = DensityUtil.dip2px(context,8);
                layoutParams.height = DensityUtil.dip2px(context,8);
            }

            view_cricle.setLayoutParams(layoutParams);

            tvtatus.setText(alldatainfo.getStatuslist().get(i).getName());

            tvtime.setText(alldatainfo.getStatuslist().get(i).getTime());

            llstates.addView(view2);

        }

        // The last argument makes the popup focusable from the start, so back press closes it.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,

                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setFocusable(true);

        // bannerView only supplies the window token; Gravity.BOTTOM places the popup at the bottom
        // of the screen.
        mPopupWindow.showAtLocation(bannerView, Gravity.BOTTOM, 0, 0);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tvcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Share link for the current sheet, set in getPopwindow and read by the share row listeners.
     */
    String link = "";

    /**
     * Turns an avatar image into a map marker at lat and lng. Glide loads the url as a bitmap,
     * centre-cropped and rounded. On success the circular image goes into the inflated marker
     * view, which is drawn to a bitmap and added as a marker. On failure the launcher icon, scaled
     * to 30dp, is used the same way.
     */
    public void setGeniusIcon(String url, final String lat, final String lng){
        markerView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_marker,null);
        friendTouxiang = (ImageView)markerView.findViewById(R.id.img_marker);
        Glide.with(getApplicationContext()).load(url).asBitmap().transform(new CenterCrop(context), new GlideRoundTransform(context)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Bitmap image= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                Bitmap roundbitmap = Bitmap.createScaledBitmap(image, DisplayUtil.dip2px(context, 30), DisplayUtil.dip2px(context,30), true);
                RoundedBitmapDrawable roundedBitmapDrawable= RoundedBitmapDrawableFactory.create(context.getResources(), roundbitmap);
                roundedBitmapDrawable.setCircular(true);
                friendTouxiang.setImageDrawable(roundedBitmapDrawable);
                //aMap是地图对象
                BitmapDescriptor  bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getViewBitmap(markerView));
                addMarker(lat,lng, bitmapDescriptor);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap roundbitmap = Bitmap.createScaledBitmap(resource, DisplayUtil.dip2px(context, 20), DisplayUtil.dip2px(context,20), true);
                BitmapDescriptor  bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(roundbitmap);
                //aMap是地图对象
                RoundedBitmapDrawable roundedBitmapDrawable= RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                roundedBitmapDrawable.setCircular(true);
                friendTouxiang.setImageDrawable(roundedBitmapDrawable);
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getViewBitmap(markerView));
                addMarker(lat,lng, bitmapDescriptor);
            }
        });
    }

    /**
     * A detached view has zero size until measured with UNSPECIFIED and laid out at its measured
     * size. Only then can a drawing cache be built, and createBitmap copies that cache.
     */
    private Bitmap getViewBitmap(View view){
        view.setDrawingCacheEnabled(true);
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }

    /**
     * Coordinates arrive as strings. A missing or non-numeric one makes parseDouble throw, which
     * is caught here, so that marker is skipped and the others are still added.
     */
    private void addMarker(String m_la, String m_lo, BitmapDescriptor bitmapDescriptor){
        try {
            LatLng latLng = new LatLng(Double.parseDouble(m_la), Double.parseDouble(m_lo));
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(bitmapDescriptor)
                    .position(latLng)
                    .title("")
                    .snippet(null)
                    .draggable(true);
            aMap.addMarker(markerOptions);

        }catch (Exception e){
            e.getStackTrace();
        }
    }

    /**
     * Created on the main thread as a field, so every branch runs on the UI thread even when the
     * message comes from a worker or the Timer thread. Returning false lets Handler.handleMessage
     * run afterwards.
     */
    Handler handler = new Handler(new Handler.Callback(){

        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case ERROR:

                    if (customProgressDialog!=null&&customProgressDialog.isShowing()){

                        customProgressDialog.dismiss();
                    }

                    // "" + msg.obj turns the server's msg object, or null, into text for the
                    // toast.
                    ToastUtil.showToastByThread(BaseActivity.context ,"" + msg.obj);

                    break;

                case CONTENT:

                    // Stops the refresh spinner started in initView or by a pull.
                    orderRclv.setPullLoadMoreCompleted();

                    int is_show_map = alldatainfo.getIs_show_map();

                    //设置map

                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) viewnull.getLayoutParams();

                    // is_show_map "1" shows a 350dp transparent spacer over the map. Otherwise the
                    // spacer is gone and the bar is made opaque, since no map can be seen through
                    // it.
                    if ("1".equals(""+is_show_map)){//1  显示  0  不显示

                        viewnull.setVisibility(View.VISIBLE);

                        layoutParam.height = DensityUtil.dip2px(context, 350);
                    }else {

                        viewnull.setVisibility(View.GONE);

                        layoutParam.height = DensityUtil.dip2px(context, 64);

                        top.setAlpha(1);

                        viewbg.setAlpha(1);

                    }
                    viewnull.setLayoutParams(layoutParam);

                    tvorderstatus.setText(alldatainfo.getOrderstatus().getOrdtitle()+" ");

                    // Seconds left to pay are getEndtime minus the current epoch second. For
                    // example, an end time 900 s ahead gives 900, and the first tick then shows
                    // "14:59".
                    paytime = alldatainfo.getEndtime();

                    int nowtime = (int) (System.currentTimeMillis()/1000);

                    paytime = paytime-nowtime;

                    /**
                     * 判断开启定时器
                     * */
                    if ("0".equals(alldatainfo.getPaystatus())&&"0".equals(alldatainfo.getStatus())) {  //订单未付款

                        timehandler.removeCallbacks(update_thread);
                        handler.removeCallbacks(update_thread);
                        timehandler.postDelayed(update_thread,1000);

                    }else if ("1".equals(alldatainfo.getPaystatus())||"4".equals(alldatainfo.getStatus())){

                        paytime = 0;

                        tvsendtime.setText(alldatainfo.getOrderstatus().getDescribe());

                    }

                    // Buttons are rebuilt from getBtnarr on every refresh, so the server decides
                    // which actions appear.
                    llbuttons.removeAllViews();

                    for (int i = 0; i <alldatainfo.getBtnarr().size() ; i++) {

                        initFlowLayoutView(llbuttons,alldatainfo.getBtnarr().get(i));

                    }

                    // 员工信息

                    if ("0".equals(alldatainfo.getPsyinfo().getPsuid())){
                        llpsinfo.setVisibility(View.GONE);

                    }else {

                        llpsinfo.setVisibility(View.VISIBLE);

                        Glide.with(getApplicationContext()).load(alldatainfo.getPsyinfo().getPsyimgurl()).into(imguser);

                        tvusername.setText(alldatainfo.getPsyinfo().getPsusername());

                        tvpingfen.setText(alldatainfo.getPsyinfo().getPsyping());

                        rbevaluatestar.setCurrentChoose(Float.parseFloat(alldatainfo.getPsyinfo().getPsyping()));  //传递过去的值放在set里面

                    }

                    tvshopname.setText(alldatainfo.getShopname());


                    // Goods rows are rebuilt on each refresh. An empty attribute name hides the
                    // spec line, and the old price is struck through only when it differs from the
                    // new price text.
                    llgoods.removeAllViews();

                    for (int i = 0; i <alldatainfo.getGoodlist().size() ; i++) {


                        View view1 = View.inflate(context, R.layout.item_cart_goodlist, null);

                        view1.setBackgroundColor(Color.parseColor("#ffffff"));

                        ImageView imggood = (ImageView) view1.findViewById(R.id.img_good);

                        TextView tvgoodname = (TextView) view1.findViewById(R.id.tv_good_name);

                        TextView tvgoodguige = (TextView) view1.findViewById(R.id.tv_good_guige);

                        TextView tvgoodcount = (TextView) view1.findViewById(R.id.tv_good_count);

                        TextView tvcost = (TextView)view1.findViewById(R.id.tv_cost);

                        TextView tvoldcost = (TextView)view1.findViewById(R.id.tv_oldcost);

                        TextView tvcuxiao = (TextView)view1.findViewById(R.id.tv_cuxiao);

                        imggood.setScaleType(ImageView.ScaleType.FIT_XY);

                        Glide.with(getApplicationContext()).load(alldatainfo.getGoodlist().get(i).getGoodimg()).into(imggood);

                        tvgoodname.setText(alldatainfo.getGoodlist().get(i).getGoodsname());

                        tvgoodguige.setText(alldatainfo.getGoodlist().get(i).getAttrname());

                        tvgoodcount.setText("×"+alldatainfo.getGoodlist().get(i).getGoodscount());

                        tvcost.setText(app.getMoneysign()+alldatainfo.getGoodlist().get(i).getNewcost());

                        tvoldcost.setText(app.getMoneysign()+alldatainfo.getGoodlist().get(i).getOldcost());

                        if ("".equals(alldatainfo.getGoodlist().get(i).getAttrname())){

                            tvgoodguige.setVisibility(View.GONE);

                        }else {

                            tvgoodguige.setVisibility(View.VISIBLE);
                        }

                        if (alldatainfo.getGoodlist().get(i).getNewcost().equals(alldatainfo.getGoodlist().get(i).getOldcost())){

                            tvoldcost.setVisibility(View.GONE);

                        }else {

                            tvoldcost.setVisibility(View.VISIBLE);

                            tvoldcost.getPaint().setFlags(tvoldcost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        }

                        llgoods.addView(view1);
                    }

                    // 查看更多

                    if (alldatainfo.getGoodlist().size()>3){

                        View view = View.inflate(context, R.layout.item_btn, null);

                        viewById = (TextView) view.findViewById(R.id.tv_btn);

                        llgoods.addView(view);

                        for (int i = 0; i <llgoods.getChildCount()-1 ; i++) {

                            llgoods.getChildAt(i).setVisibility(View.GONE);

                        }

                        // ismore keeps its value across refreshes, so a list the user expanded
                        // stays expanded when polling rebuilds it.
                        if (ismore){  //收起

                            llgoods.getChildAt(0).setVisibility(View.VISIBLE);

                            llgoods.getChildAt(1).setVisibility(View.VISIBLE);

                            llgoods.getChildAt(2).setVisibility(View.VISIBLE);

                        }else {

                            for (int i = 0; i <llgoods.getChildCount()-1 ; i++) {

                                llgoods.getChildAt(i).setVisibility(View.VISIBLE);

                            }
                        }

                        // Toggles between all goods and the first three. The loops stop one short
                        // of the child count so the button row itself is never hidden.
                        viewById.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (ismore){

                                    ismore = false;

                                    viewById.setText(getString(R.string.click_shou));

                                    for (int i = 0; i <llgoods.getChildCount()-1 ; i++) {

                                        llgoods.getChildAt(i).setVisibility(View.VISIBLE);

                                    }
                                }else {

                                    ismore = true;

                                    viewById.setText(getString(R.string.see_more));

                                    for (int i = 0; i <llgoods.getChildCount()-1 ; i++) {

                                        llgoods.getChildAt(i).setVisibility(View.GONE);

                                    }
                                    llgoods.getChildAt(0).setVisibility(View.VISIBLE);

                                    llgoods.getChildAt(1).setVisibility(View.VISIBLE);

                                    llgoods.getChildAt(2).setVisibility(View.VISIBLE);
                                }

                            }
                        });

                    }else {
                        for (int i = 0; i <llgoods.getChildCount() ; i++) {

                            llgoods.getChildAt(i).setVisibility(View.VISIBLE);

                        }
                    }

                    //减价费用

                    if (alldatainfo.getCxlist().size()==0){  //如果不等于0就显示可用

                        lljiancost.setVisibility(View.GONE);

                    }else {

                        lljiancost.setVisibility(View.VISIBLE);

                    }

                    lljiancost.removeAllViews();

                    for (int i = 0; i <alldatainfo.getCxlist().size() ; i++) {

                        View viewcxm = View.inflate(context, R.layout.item_cart_cxm, null);

                        ImageView imgcx = (ImageView)viewcxm.findViewById(R.id.imageView1);

                        TextView tvcxm = (TextView)viewcxm.findViewById(R.id.textView1);

                        TextView tvdowncost = (TextView)viewcxm.findViewById(R.id.textView2);

                        Glide.with(getApplicationContext()).load(alldatainfo.getCxlist().get(i).getImg()).into(imgcx);

                        tvcxm.setText(alldatainfo.getCxlist().get(i).getName());

                        tvdowncost.setText(alldatainfo.getCxlist().get(i).getDowncost());

                        lljiancost.addView(viewcxm);

                    }

                    //加价费用

                    lladdcost.removeAllViews();

                    // Extra fees reuse the discount row layout with the icon hidden and dark
                    // amount text.
                    if (alldatainfo.getOthercostlist().size()==0){  //如果不等于0就显示可用

                        lladdcost.setVisibility(View.GONE);

                    }else {

                        lladdcost.setVisibility(View.VISIBLE);

                    }

                    for (int i = 0; i <alldatainfo.getOthercostlist().size() ; i++) {

                        View viewcxm = View.inflate(context, R.layout.item_cart_cxm, null);

                        ImageView imgcx = (ImageView)viewcxm.findViewById(R.id.imageView1);

                        TextView tvcxm = (TextView)viewcxm.findViewById(R.id.textView1);

                        TextView tvdowncost = (TextView)viewcxm.findViewById(R.id.textView2);

                        imgcx.setVisibility(View.GONE);

                        tvdowncost.setTextColor(Color.parseColor("#333333"));

                        tvcxm.setText(alldatainfo.getOthercostlist().get(i).getGoodsname());

                        tvdowncost.setText(alldatainfo.getOthercostlist().get(i).getGoodscost());

                        lladdcost.addView(viewcxm);
                    }

                    tvordertotal.setText(app.getMoneysign()+ alldatainfo.getAllcost());

                    // 订单信息================================

                    // 配送方式

                    if (alldatainfo.getIs_ziti()){ //自提

                        tvpsservice.setText(getString(R.string.inshop_zt));//自提方式

                        tvhopetime.setText(alldatainfo.getZiti_time());//上门自提时间

                        tvnamephone.setText(alldatainfo.getShopphone());//上门自提电话

                        tvaddress.setText(alldatainfo.getShopaddress());//上门自提地址

                        tvshouinfo.setText(getString(R.string.qv_phone_nosign));

                        tvtimeinfo.setText(getString(R.string.qv_time));

                    }else { //自送

                        tvpsservice.setText(alldatainfo.getPstypedesc()); //平台配送

                        tvhopetime.setText(alldatainfo.getPosttime());

                        tvnamephone.setText(alldatainfo.getBuyername()+"  "+alldatainfo.getBuyerphone());

                        tvaddress.setText(alldatainfo.getBuyeraddress());

                        tvshouinfo.setText(getString(R.string.shou_info));

                        tvtimeinfo.setText(getString(R.string.hope_time));

                    }

                    // getShoptype must not be null here. For shoptype "1" the time label becomes
                    // the logistics entry, and its row opens OrderWuliuActivity with the order's
                    // id.
                    if(alldatainfo.getShoptype().equals("1")){

                        tvtimeinfo.setText("物流信息");
                        ((LinearLayout)vieworderinfo.findViewById(R.id.wuliulay)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(context, OrderWuliuActivity.class);
                                intent.putExtra("orderid",alldatainfo.getId());
                                startActivity(intent);
                            }
                        });
                    }
                    //联系方式
                    if(alldatainfo.getShoptype().equals("3")){
                        ll_contacttype.setVisibility(View.VISIBLE);
                        tv_telphone.setText(alldatainfo.getBuyerphone());
                        ((LinearLayout)vieworderinfo.findViewById(R.id.myx44)).setVisibility(View.GONE);
                    }else{
                        ((LinearLayout)vieworderinfo.findViewById(R.id.myx44)).setVisibility(View.VISIBLE);
                    }

                    tvordernum.setText(alldatainfo.getDno());  //订单编号

                    tvmakeordertime.setText(alldatainfo.getAddtime()); //下单时间

                    tvpaytype.setText(alldatainfo.getPaystatusintro());  //支付方式

                    // Clears all markers and re-adds the location marker. Then up to three avatar
                    // markers are added for user, courier and shop, each only when its logo url is
                    // not empty.
                    addMarkerInScreenCenter();

                    if (!"".equals(alldatainfo.getMapinfo().getUser().getUserlogo())){

                        setGeniusIcon(alldatainfo.getMapinfo().getUser().getUserlogo(),alldatainfo.getMapinfo().getUser().getUserlat(),alldatainfo.getMapinfo().getUser().getUserlng());

                    }
                    if (!"".equals(alldatainfo.getMapinfo().getPsy().getPsylogo())){

                        setGeniusIcon(alldatainfo.getMapinfo().getPsy().getPsylogo(),alldatainfo.getMapinfo().getPsy().getPsylat(),alldatainfo.getMapinfo().getPsy().getPsylng());

                    }

                    if (!"".equals(alldatainfo.getMapinfo().getShop().getShoplogo())){

                        setGeniusIcon(alldatainfo.getMapinfo().getShop().getShoplogo(),alldatainfo.getMapinfo().getShop().getShoplat(),alldatainfo.getMapinfo().getShop().getShoplng());

                    }

                    // These fields must be numeric strings. parseInt throws NumberFormatException,
                    // and these lines are outside the try below.
                    int status = Integer.parseInt(alldatainfo.getStatus()); //订单状态

                    int paytype = Integer.parseInt(alldatainfo.getPaytype()); //支付类型

                    int paystatus = Integer.parseInt(alldatainfo.getPaystatus());//是否支付  0未付款   1已付款

                    int psstatus = alldatainfo.getPsstatus(); //配送状态

                    int is_make = Integer.parseInt(alldatainfo.getIs_make());  //1--已制作   0--未制作

                    try {
                        // && binds tighter than ||, so polling runs for status up to 3 when either
                        // paytype is 1 with paystatus 1, or paytype is 0. For example, status 2,
                        // paytype 1 and paystatus 0 do not poll, and the timer is reset instead.
                        if ((status<=3)&&paytype==1&&paystatus==1||(status<=3)&&paytype==0){  //去发消息

                            if ("平台".equals(alldatainfo.getPstypedesc())){

                                // Platform delivery polls every 10 s once psstatus is above 0 and
                                // every 5 s while it is 0. A negative psstatus schedules nothing
                                // and leaves the current task in place.
                                if (psstatus>0){

                                    if(task!=null){//如果Task还在则将它cancel
                                        task.cancel();
                                    }
                                    task = new TimerTask() {
                                        public void run() {
                                            handler.sendEmptyMessage(REQUEST_DATA);
                                        }
                                    };
                                    // Each poll leads through getData to CONTENT, which cancels
                                    // this task and schedules a new one with a full initial delay,
                                    // so there is about one request per period.
                                    timer.schedule(task, 10000,10000); //每隔10秒对服务器进行请求
                                }else if (psstatus==0){
                                    if(task!=null){//如果Task还在则将它cancel
                                        task.cancel();
                                    }
                                    task = new TimerTask() {
                                        public void run() {
                                            handler.sendEmptyMessage(REQUEST_DATA);
                                        }
                                    };
                                    timer.schedule(task, 5000,5000); //每隔5秒对服务器进行请求      频繁请求
                                }

                            }else {

                                // For other delivery types, is_make 0 polls every 5 s and 1 every
                                // 10 s; any other value leaves the current task unchanged.
                                if (is_make==0){  //0--未制作  1--已制作

                                    if(task!=null){//如果Task还在则将它cancel
                                        task.cancel();
                                    }
                                    task = new TimerTask() {
                                        public void run() {
                                            handler.sendEmptyMessage(REQUEST_DATA);
                                        }
                                    };
                                    timer.schedule(task, 5000,5000); //每隔5秒对服务器进行请求      频繁请求
                                }else if (is_make==1){

                                    if(task!=null){//如果Task还在则将它cancel
                                        task.cancel();
                                    }
                                    task = new TimerTask() {
                                        public void run() {
                                            handler.sendEmptyMessage(REQUEST_DATA);
                                        }
                                    };
                                    timer.schedule(task, 10000,10000); //每隔10秒对服务器进行请求

                                }
                            }

                        }else {  //关闭定时器
                            // Cancelling stops all scheduled tasks. A new Timer is needed so a
                            // later reply that qualifies for polling can schedule again.
                            if (timer != null) {
                                timer.cancel();
                                timer = new Timer();
                            }
                            if (task != null) {
                                task.cancel();
                            }

                        }
                    }catch (Exception e){
                        // Any failure while scheduling, such as IllegalStateException from a
                        // cancelled timer, is logged and the page stays as filled.
                        Log.e("OrderDetailActivity", "schedule polling failed", e);
                    }

                    // An empty share title hides the share button, so getPopwindow is reachable
                    // only when share info exists.
                    if ("".equals(alldatainfo.getShareinfo().getTitle())){  //没有分享标题时隐藏分享按钮
                        imvshare.setVisibility(View.GONE);

                    }else {
                        imvshare.setVisibility(View.VISIBLE);
                    }
                    // The share thumbnail is downloaded off the main thread on every refresh. A
                    // null result falls back to a bundled image, so thumb is set once this thread
                    // finishes.
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            thumb = HttpUtils.returnBitMap(alldatainfo.getShareinfo().getImg());
                            if (thumb == null) {
                                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
                            }
                        }
                    }.start();

                    break;

                case NETWORK_ERROR:

                    if (customProgressDialog!=null&&customProgressDialog.isShowing()){

                        customProgressDialog.dismiss();

                    }
                    ToastUtil.showToastByThread(context  ,getString(R.string.network_delay_retry));

                    break;

                case ORDER_OPERATION:
                    // alertDialog is the dialog from the last operationAlert call, already
                    // dismissed by its confirm button.
                    alertDialog.dismiss();

                    if (order_ctrol_code.equals("delorder")) {  //删除订单

                        finish();
                    }else {
                        // The toast joins the action label with the success string, then the order
                        // is fetched again to show its new state and buttons.
                        ToastUtil.showToastByThread(context ,orderOperation+getString(R.string.success));
                        getData();
                    }

                    break;

                case REQUEST_DATA:

                    // Posted from the Timer thread; calling getData here starts the worker from
                    // the UI thread.
                    getData();

                    break;


            }
            return false;
        }
    });

    // 查看更多按钮
    private TextView viewById;
    // 查看更多显示状态（点击一次或两次）
    private boolean ismore = true;

    /**
     * Seconds left before the payment deadline. It is set in the CONTENT branch, decremented by
     * update_thread and zeroed when the order is paid or the screen is destroyed.
     */
    int paytime=0;
}
