/*
 * Shows one errand order's details in a pull-to-refresh list laid over an AMap map, and keeps them
 * current while the screen is visible. getData fetches the order on a worker thread, stores the
 * parsed bean in alldatainfo and posts CONTENT to handler, which fills the header views, rebuilds
 * the action buttons and cost rows, starts a payment countdown, schedules repeat polling on a
 * Timer, places markers and asks RouteSearch for a driving route that onDriveRouteSearched draws.
 * Action buttons either open other screens or, after a confirm dialog, send an order command
 * through orderOperation, whose reply comes back through the same handler. onResume starts a fetch
 * and onPause cancels the polling timer.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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

import bean.RunOrderDetailBean;
import bean.ShopListBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;
import com.bravivan.app.BaseActivity;
import com.bravivan.app.MainActivity;
import com.bravivan.app.PayBalanceAcivity;
import com.bravivan.app.R;
import com.bravivan.app.RunActivity3;

import data.RunOrderDetailRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myapp.MyApp;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;
import myview.StarView;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.DisplayUtil;
import util.DrivingRouteOverlay;
import util.GlideRoundTransform;
import util.SystemStatusManager;

/**
 * 跑腿订单详情
 */

public class RunOrderDetailActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    /**
     * List whose four header views (built in setHeader) carry all the order details; its
     * translationY is animated by moveout and moveinto to uncover the map behind it.
     */
    private PullLoadMoreRecyclerView orderRclv;
    private TextView tvorderstatus, tvsendtime, tvusername, tvpingfen, tvruntypr, tvruntype_desc, tvtime, tvtimedesc, tvaddress1,
            tvaddress1desc, tvaddress1dis, tvnamephone1, tvaddress2, tvaddress2desc, tvnamephone2, tvremark, tvremarkdesc, tvordertotal,
            tvordernum, tvmakeordertime;
    /**
     * llbuttons and llcostdetail are emptied and rebuilt on every CONTENT message, so views added
     * here by hand would be lost on the next refresh.
     */
    private LinearLayout llbuttons, llpsinfo, llremark, llcostdetail, closebtn, lladdcost;
    private ImageView  imgshowtypedesc, imgcallphone, imguser, imgshowcost;
    private StarView rbevaluatestar;
    /**
     * Sent with every request to the server and handed on to the payment, refund, refund-detail
     * and rating screens.
     */
    private String orderid = "";
    /**
     * Shared Message instance: getAppId posts its error through it and the cancel button sets its
     * what field; getData and orderOperation create their own Message per request instead.
     */
    private Message message = new Message();
    private String shopname = "";
    private LinearLayoutManager layoutManager;
    /**
     * Screen size in pixels from onCreate; heightPixels is the distance moveout and moveinto slide
     * the list.
     */
    private int heightPixels, width;
    /**
     * viewnull is a transparent spacer at the top of the banner whose height decides how much map
     * shows above the details; viewbg and top fade in as the list scrolls over the map.
     */
    private View viewnull, vieworderstate, viewshopandgoods, viewps, viewbg;
    private View bannerView;
    private LinearLayout top;
    /**
     * Holds the most recent confirm dialog from operationAlert; the ORDER_OPERATION case dismisses
     * this same instance.
     */
    private AlertDialog alertDialog;

    private MapView orderdetailmap;
    /**
     * Obtained from orderdetailmap in onCreate and cleared on every CONTENT message, which drops
     * all markers and route lines before they are drawn again.
     */
    private AMap aMap;
    private MyApp app;
    /**
     * This activity is the listener, so every route search started by searchRouteResult2 reports
     * back in onDriveRouteSearched on this object.
     */
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    /**
     * The only routeType value searchRouteResult2 acts on.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    public static double longitude;//经度
    public static double latitude;//纬度
    /**
     * Set by the CONTENT case just before a route search; searchRouteResult2 returns without
     * searching while either point is still null.
     */
    private LatLonPoint mStartPoint;//起点
    private LatLonPoint mEndPoint;//终点
    /**
     * Device position built from MyApp's lat and lng strings, used only for the blue marker drawn
     * in onCreate.
     */
    private LatLonPoint pPoint;// 当前位置
    /**
     * Polling timer: created in onResume, cancelled and set to null in onPause and when the order
     * leaves the polled states, and created again in CONTENT if it is null at that moment.
     */
    private Timer timer;
    /**
     * Current polling task; CONTENT cancels it before scheduling a replacement, so one refresh
     * task per cycle stays scheduled on the timer.
     */
    TimerTask task = null;
    /**
     * Progress dialog set up in onCreate; the ERROR and NETWORK_ERROR cases dismiss it when it is
     * showing.
     */
    private CustomProgressDialog2 customProgressDialog;
    /**
     * The what codes below are read by handler's switch; a code with no case there, such as
     * SHARE_SUCCESS or SHARE_FAILED, ends in the default branch and does nothing.
     */
    private static final int ERROR = 0;//失败
    private static final int CONTENT = 1;
    private static final int SHARE_SUCCESS = 2;
    private static final int SHARE_FAILED = 3;
    private static final int NETWORK_ERROR = 4;//网络
    private static final int IMAGE_SUCCESS = 5;
    private static final int ORDER_OPERATION = 6;
    private static final int REQUEST_DATA = 7;
    /**
     * alldis is the running sum of scroll deltas while a map is shown; alphaall keeps the last
     * alpha derived from it so a map tap can put the mask back to that level.
     */
    int alldis = 0;
    float alphaall = 0;
    private RunOrderDetailRecyclerViewAdapter adapter;

    /**
     * Passed to the adapter in initView; this class never adds items to it.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * Main-thread handler that runs update_thread; CONTENT and onDestroy remove its pending runs
     * so at most one countdown chain is alive after each refresh.
     */
    Handler timehandler = new Handler();
    /**
     * One-second payment countdown: each run lowers paytime by one, shows what is left as mm:ss
     * and reposts itself; when it reaches zero it fetches the order again so the expired state is
     * shown. Starting from paytime 3 it shows 00:02, then 00:01, then calls getData.
     */
    Runnable update_thread = new Runnable() {
        public void run() { //重写接口中的run方法
            paytime--;
            if (paytime > 0) {
                String strtime = numberDateFormat("" + paytime, "mm:ss");
                tvsendtime.setText(getString(R.string.please_in) + strtime + getString(R.string.pay_cancle));
                //递归调用本runable对象，实现每隔一秒一次执行任务
                timehandler.postDelayed(this, 1000);
            } else {//重新刷新
                getData();
            }
        }
    };

    /**
     * Treats a 13-character number as milliseconds and any other length as seconds, multiplying by
     * 1000 before formatting; "125" becomes 125000 ms and, with mm:ss, 02:05. A non-numeric string
     * throws NumberFormatException from Long.parseLong.
     */
    public static String numberDateFormat(String number, String formatDate) {
        SimpleDateFormat formatDates = new SimpleDateFormat(formatDate);
        String str;
        if (number.length() == 13)
            str = formatDates.format(Long.parseLong(number));
        else str = formatDates.format(Long.parseLong(number) * 1000);
        return str;
    }

    /**
     * Seconds left to pay, computed in CONTENT as the order's endtime minus the current Unix time
     * in seconds, and set to zero once the order is paid.
     */
    int paytime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on order: the layout must be set before any findViewById,
        // MapView.onCreate must run before getMap, and initView builds the header views that
        // initTopView and initLiner then read.
        super.onCreate(savedInstanceState);
        Log.e("新普通订单详情页面", "---------");
        setContentView(R.layout.acitivity_detailorder);
        app = (MyApp) getApplicationContext();
        // 透明状态栏
        setTranslucentStatus();
        // orderid and shopname come from the launching Intent; a missing orderid extra leaves
        // null, which is then appended as text into the request URL.
        orderid = getIntent().getStringExtra("orderid");
        shopname = getIntent().getStringExtra("shopname");
        // 获取屏幕的宽和高
        Display display = getWindowManager().getDefaultDisplay();
        // Screen width and height in pixels are read once here; heightPixels later sets how far
        // the list slides.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels;// 屏幕宽（像素，如：480px）
        heightPixels = metrics.heightPixels;// 屏幕高（像素，如：800p）
        // The progress dialog's window is made 70% opaque with dimAmount 0, so the screen behind
        // it is not darkened.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);
        // 获取地图控件引用
        orderdetailmap = (MapView) findViewById(R.id.orderdetailmap);
        // 在activity执行onCreate时执行MapView.onCreate(savedInstanceState)，实现地图生命周期管理
        orderdetailmap.onCreate(savedInstanceState);
        // 路线搜索
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // The map is fetched from the MapView only when aMap has not been set yet.
        if (aMap == null) {
            aMap = orderdetailmap.getMap();
        }
        // Building blocks are hidden once the map tiles have loaded, since showBuildings is
        // applied in the loaded callback.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);//隐藏楼块
            }
        });
        // Double.parseDouble throws if MyApp's lat or lng is null or not a number, which would
        // stop onCreate here.
        pPoint = new LatLonPoint(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng()));
        LatLng latLng = new LatLng(Double.valueOf(app.getLat()), Double.valueOf(app.getLng()));
        // Centres the camera on the device at zoom 19 with no tilt and no bearing.
        CameraUpdate mUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 19, 0, 0));
        aMap.moveCamera(mUpdate);
        // This blue marker lasts only until the first CONTENT message, whose aMap.clear removes
        // it.
        addMarkerInScreenCenter();
        // initView must come first because setHeader, called from it, inflates the header views
        // whose children initTopView looks up; initLiner then attaches listeners to views from
        // both.
        initView();
        initTopView();
        initLiner();
    }

    /**
     * Looks up the child views of the four header views from setHeader; bannerView,
     * vieworderstate, viewshopandgoods and viewps must already exist or these calls throw.
     */
    private void initTopView() {
        // 透明View
        viewnull = bannerView.findViewById(R.id.view_null);

        // Order-state header: status title, countdown or status text, action buttons and the
        // courier block.
        tvorderstatus = (TextView) vieworderstate.findViewById(R.id.tv_order_status);
        tvsendtime = (TextView) vieworderstate.findViewById(R.id.tv_sendtime);
        llbuttons = (LinearLayout) vieworderstate.findViewById(R.id.ll_buttons);
        imguser = (ImageView) vieworderstate.findViewById(R.id.img_user);
        tvusername = (TextView) vieworderstate.findViewById(R.id.tv_username);
        rbevaluatestar = (StarView) vieworderstate.findViewById(R.id.rb_evaluate_star);
        tvpingfen = (TextView) vieworderstate.findViewById(R.id.tv_pingfen);
        imgcallphone = (ImageView) vieworderstate.findViewById(R.id.img_callphone);
        llpsinfo = (LinearLayout) vieworderstate.findViewById(R.id.ll_psinfo);

        // Order-content header: errand type and demand, time, the two addresses with contact
        // lines, remark and cost breakdown.
        tvruntypr = (TextView) viewshopandgoods.findViewById(R.id.tv_runtypr);
        tvruntype_desc = (TextView) viewshopandgoods.findViewById(R.id.tv_runtype_desc);
        imgshowtypedesc = (ImageView) viewshopandgoods.findViewById(R.id.img_show_typedesc);
        tvtime = (TextView) viewshopandgoods.findViewById(R.id.tv_time);
        tvtimedesc = (TextView) viewshopandgoods.findViewById(R.id.tv_time_desc);
        tvaddress1 = (TextView) viewshopandgoods.findViewById(R.id.tv_address1);
        tvaddress1dis = (TextView) viewshopandgoods.findViewById(R.id.tv_address1_dis);
        tvaddress1desc = (TextView) viewshopandgoods.findViewById(R.id.tv_address1_desc);
        tvnamephone1 = (TextView) viewshopandgoods.findViewById(R.id.tv_name_phone1);
        tvaddress2 = (TextView) viewshopandgoods.findViewById(R.id.tv_address2);
        tvaddress2desc = (TextView) viewshopandgoods.findViewById(R.id.tv_address2_desc);
        tvnamephone2 = (TextView) viewshopandgoods.findViewById(R.id.tv_name_phone2);
        llremark = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_remark);
        tvremark = (TextView) viewshopandgoods.findViewById(R.id.tv_remark);
        tvremarkdesc = (TextView) viewshopandgoods.findViewById(R.id.tv_remarkdesc);
        tvordertotal = (TextView) viewshopandgoods.findViewById(R.id.tv_order_total);
        imgshowcost = (ImageView) viewshopandgoods.findViewById(R.id.img_show_cost);
        llcostdetail = (LinearLayout) viewshopandgoods.findViewById(R.id.ll_cost_detail);

        // Last header: order number and order time.
        tvordernum = (TextView) viewps.findViewById(R.id.tv_order_num);
        tvmakeordertime = (TextView) viewps.findViewById(R.id.tv_makeorder_time);
    }

    private void initLiner() {
        // The tag records the toggle state: "0" means the demand text is one line with an
        // ellipsis, "1" means it shows in full; each tap flips the tag and the arrow icon.
        imgshowtypedesc.setTag("0");
        imgshowtypedesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(view.getTag())) {
                    view.setTag("1");
                    tvruntype_desc.setSingleLine(false);
                    imgshowtypedesc.setBackgroundResource(R.drawable.icon_up1);
                } else if ("1".equals(view.getTag())) {
                    view.setTag("0");
                    tvruntype_desc.setSingleLine(true);
                    tvruntype_desc.setEllipsize(TextUtils.TruncateAt.END);
                    imgshowtypedesc.setBackgroundResource(R.drawable.botton);
                }
            }
        });
        // Same "0"/"1" tag toggle for the cost breakdown, showing or hiding llcostdetail.
        imgshowcost.setTag("0");
        imgshowcost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(view.getTag())) {
                    view.setTag("1");
                    llcostdetail.setVisibility(View.VISIBLE);
                    imgshowcost.setBackgroundResource(R.drawable.icon_up1);
                } else if ("1".equals(view.getTag())) {
                    view.setTag("0");
                    llcostdetail.setVisibility(View.GONE);
                    imgshowcost.setBackgroundResource(R.drawable.botton);
                }
            }
        });
        // The status timeline popup opens only after an order has been loaded, because
        // initpstimeWindow reads alldatainfo's status list.
        tvorderstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alldatainfo != null) {
                    initpstimeWindow();
                }
            }
        });
        imgcallphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alldatainfo == null) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the courier's number filled in but does not
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getPsyinfo().getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // An empty listener still makes the top bar clickable, so taps on it are consumed here and
        // do not reach the views beneath.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        orderRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pulling down simply refetches the whole order; CONTENT ends the refresh
                // indicator.
                getData();
            }

            @Override
            public void onLoadMore() {
                // There is no paging; a load-more gesture is ended at once.
                orderRclv.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int scrollDistance) {
                // Scroll fades the top bar and mask in over the map: alldis / 10 is integer
                // division and is then multiplied by 0.02, so alpha reaches 1 at 500 px of
                // accumulated scroll. For example, alldis 237 gives 23 times 0.02, which is 0.46.
                if (alldatainfo != null) {
                    if (("1" + "").equals(alldatainfo.getIs_show_map() + "")) {//有地图
                        alldis += scrollDistance;
                        if (alldis / 10 * 0.02f == 1
                                || alldis / 10 * 0.02f > 1) {
                            top.setAlpha(1f);
                            viewbg.setAlpha(1f);
                        } else {
                            top.setAlpha(alldis / 10 * 0.02f);
                            viewbg.setAlpha(alldis / 10 * 0.02f);
                        }
                        alphaall = alldis / 10 * 0.02f;
                        Log.e("滑动距离", alldis + "      " + alphaall);
                    } else {
                        top.setAlpha(1f);
                        viewbg.setAlpha(1f);
                    }

                }
            }

            @Override
            public void onScrollState(int currentScrollState) {

            }
        });
        // Tapping the transparent spacer hides the bar, clears the mask and slides the list down
        // by one screen height to show the whole map.
        viewnull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewbg.setAlpha(0f);
                top.setVisibility(View.GONE);
                moveout();
            }
        });
        // 地图点击事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap slides the list back up by heightPixels, undoing the offset that
                // moveout added, and restores the mask to the alpha it had before.
                moveinto();
                // 恢复遮罩层
                viewbg.setAlpha(alphaall);
                top.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Finds the bar, mask, close button and list, then builds the adapter and its header views;
     * the first data load itself is started by onResume.
     */
    private void initView() {
        viewbg = findViewById(R.id.view_bg);
        top = (LinearLayout) findViewById(R.id.top);
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        orderRclv = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_order);
        orderRclv.setLinearLayout();
        adapter = new RunOrderDetailRecyclerViewAdapter(shopList, context, myApp);
        // setHeader runs before setAdapter so the adapter already holds its four header views when
        // the list first binds.
        setHeader(orderRclv);
        orderRclv.setAdapter(adapter);
        // Shows the refresh indicator until the CONTENT case calls setPullLoadMoreCompleted.
        orderRclv.setRefreshing(true);
        layoutManager = (LinearLayoutManager) orderRclv.getLayoutManager();

        // The top bar takes its background from the color string.
        top.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Inflates four header layouts with the list as parent only for layout parameters
     * (attachToRoot is false) and hands each to its own adapter slot.
     */
    private void setHeader(PullLoadMoreRecyclerView orderRclv) {
        // Banner
        bannerView = LayoutInflater.from(this).inflate(R.layout.item_detailorder, orderRclv, false);
        adapter.setBannerView(bannerView);
        // The banner background is set fully transparent (alpha 0 on the 0–255 scale) so the map
        // behind the list shows through it.
        bannerView.getBackground().setAlpha(0);// 0~255透明度值
        vieworderstate = LayoutInflater.from(this).inflate(R.layout.item_detailorder2, orderRclv, false);
        adapter.setClassificationView(vieworderstate);
        viewshopandgoods = LayoutInflater.from(this).inflate(R.layout.item_rundetailorder3, orderRclv, false);
        adapter.setSpecialView(viewshopandgoods);
        viewps = LayoutInflater.from(this).inflate(R.layout.item_rundetailorder4, orderRclv, false);
        adapter.setAdvertView(viewps);
    }

    @Override
    public void onClick(View v) {
        // Views on this screen get their own listeners elsewhere, so this method only reads the
        // id.
        int id = v.getId();

    }

    // 获取appid
    public void getAppId() {
        // Requests share settings on a background thread; on success the two share app ids are
        // read into local variables, and on an error reply the server's msg is posted as ERROR.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&uid=" + account
                + "&pwd=" + Uri.encode(password) + "&datatype=json";
        // The logged copy of the URL leaves out the pwd parameter.
        Log.e("order--information--url", myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&uid=" + account
                + "&datatype=json");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = HttpConn.getStr(url, myApp);
                try {
                    JSONObject json = new JSONObject(str);
                    // Here success is the error field equal to "false"; any other value goes to
                    // the error branch.
                    if (json.getString("error").equals("false")) {
                        JSONObject getmsg = json.getJSONObject("msg");
                        String qqshareappid = getmsg.getString("qqshareappid");
                        String wxshareappid = getmsg.getString("wxshareappid");
                    } else {
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * 开始进行算路搜索，只支持驾车（routeType 传入2）
     *
     * @param routeType 路径计算的类型
     * @param mode      驾车模式
     */
    public void searchRouteResult2(int routeType, int mode) {
        // Returns quietly until both route ends have been set by CONTENT.
        if (mStartPoint == null) {
            return;
        }
        if (mEndPoint == null) {
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        // Only routeType 2 starts a search; the result comes back asynchronously in
        // onDriveRouteSearched.
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            // Passes the drive mode with no pass-by points, no avoid areas and an empty avoid-road
            // name.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    null, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * 在当前位置添加标记 marker
     */
    private void addMarkerInScreenCenter() {
        // Clears everything on the map first, so after this call the blue marker at pPoint is the
        // only one.
        aMap.clear();
        LatLng latLng = aMap.getCameraPosition().target;
        aMap.getProjection().toScreenLocation(latLng);
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(pPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_blue_loca)));
    }

    /**
     * Latest parsed order, written by the getData worker thread and read on the main thread by the
     * handler and the click listeners; null until the first successful fetch.
     */
    private RunOrderDetailBean.MsgBean alldatainfo = null;

    /**
     * Fetches the order on a new thread and reports through handler: CONTENT after storing the
     * parsed bean, ERROR with the server message, or NETWORK_ERROR when the reply is not valid
     * JSON.
     */
    public void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=ptorderdet&orderid="
                        + orderid + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&version=" + MyApp.Codeversion;
                // The logged URL leaves out the pwd parameter.
                Log.e("获取订单详情", myApp.getWebConfig() + "/index.php?ctrl=app&action=ptorderdet&orderid="
                        + orderid + "&uid=" + account + "&datatype=json&version=" + MyApp.Codeversion);
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    JSONObject json = new JSONObject(str);
                    // Only an error field of exactly "true" counts as failure; any other value is
                    // parsed as an order.
                    if (json.getString("error").equals("true")) {
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
                        JSONObject getmsg = json.getJSONObject("msg");
                        // Gson maps the msg object onto the bean; alldatainfo is replaced before
                        // CONTENT is sent, so the handler always reads this fetch's data.
                        alldatainfo = new Gson().fromJson(getmsg.toString(), new TypeToken<RunOrderDetailBean.MsgBean>() {
                        }.getType());
                        handler.sendEmptyMessage(CONTENT);
                    }
                } catch (JSONException e) {
                    // HttpConn's reply not parsing as JSON, including an empty reply, is reported
                    // as a network error.
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread because it is created with the activity, so the worker threads and
     * the polling TimerTask touch the UI only by posting what codes here; it returns false after
     * each case.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CONTENT:// 成功获取数据
                    // All markers and route lines are removed here; the markers below and the
                    // route are drawn again from the fresh data.
                    aMap.clear();
                    orderRclv.setPullLoadMoreCompleted();
                    int is_show_map = alldatainfo.getIs_show_map();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewnull.getLayoutParams();
                    // is_show_map 1 gives a 350dp transparent spacer that shows the map; any other
                    // value shrinks it to 64dp and makes the bar opaque.
                    if (("1" + "").equals("" + is_show_map)) {
                        viewnull.setVisibility(View.VISIBLE);
                        lp.height = DensityUtil.dip2px(context, 350);
                    } else {
                        viewnull.setVisibility(View.GONE);
                        lp.height = DensityUtil.dip2px(context, 64);
                        top.setAlpha(1f);
                        viewbg.setAlpha(1f);
                    }
                    viewnull.setLayoutParams(lp);

                    tvorderstatus.setText(alldatainfo.getOrderstatus().getOrdtitle() + " ");
                    // Turns the order's endtime into seconds left, for example endtime 1000 at
                    // current time 900 gives 100.
                    paytime = alldatainfo.getEndtime();
                    int currenttime = (int) (System.currentTimeMillis() / 1000);
                    paytime = paytime - currenttime;
                    // Any running countdown is removed first so a refresh never leaves two
                    // one-second chains going.
                    timehandler.removeCallbacks(update_thread);
                    // The countdown starts only for an unpaid order with status "0" and time left;
                    // in other combinations tvsendtime keeps whatever it showed before.
                    if ("0".equals(alldatainfo.getPaystatus()) && "0".equals(alldatainfo.getStatus())) {// 待付款
                        if (paytime > 0) {
                            timehandler.postDelayed(update_thread, 1000);
                        }
                    } else if ("1".equals(alldatainfo.getPaystatus()) || "4".equals(alldatainfo.getStatus())) {// 已付款或订单状态为4
                        paytime = 0;
                        tvsendtime.setText(alldatainfo.getOrderstatus().getDescribe());
                    }
                    // Buttons are rebuilt from btnarr each refresh, in list order.
                    llbuttons.removeAllViews();
                    for (int i = 0; i < alldatainfo.getBtnarr().size(); i++) {
                        initFlowLayoutView(llbuttons, alldatainfo.getBtnarr().get(i));
                    }
                    // 配送员信息
                    if ("".equals(alldatainfo.getPsyinfo().getName())) {
                        // An empty courier name hides the courier block; otherwise the grade is
                        // shown as text and as stars, and Float.parseFloat throws if the grade is
                        // not a number.
                        llpsinfo.setVisibility(View.GONE);
                    } else {
                        llpsinfo.setVisibility(View.VISIBLE);
                        Glide.with(context).load(alldatainfo.getPsyinfo().getLogo()).into(imguser);
                        tvusername.setText(alldatainfo.getPsyinfo().getName());
                        tvpingfen.setText(alldatainfo.getPsyinfo().getGrade());
                        rbevaluatestar.setCurrentChoose(Float.parseFloat(alldatainfo.getPsyinfo().getGrade()));
                    }
                    // 跑腿
                    tvruntypr.setText(alldatainfo.getPttype());
                    tvruntype_desc.setText(alldatainfo.getDemand());
                    // Demand longer than 20 characters starts collapsed to one ellipsized line and
                    // shows the toggle arrow; shorter text is shown in full without the arrow.
                    if (alldatainfo.getDemand().length() > 20) {
                        imgshowtypedesc.setVisibility(View.VISIBLE);
                        tvruntype_desc.setSingleLine(true);
                        tvruntype_desc.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        imgshowtypedesc.setVisibility(View.GONE);
                        tvruntype_desc.setSingleLine(false);
                    }
                    // Only two pttype labels are handled: the first shows a buy address with
                    // distance, the second a pick-up address with contact; any other label leaves
                    // these views unchanged from before.
                    if ("帮我买".equals(alldatainfo.getPttype())) {
                        tvtime.setText(getString(R.string.send_time));
                        tvtimedesc.setText(alldatainfo.getOperate_time());
                        tvaddress1.setText(getString(R.string.buy_addr_nosign));
                        tvaddress1desc.setText(alldatainfo.getBuyaddress().getBuyaddress());
                        tvaddress1dis.setText(alldatainfo.getBuyaddress().getDistance());
                        tvaddress1dis.setVisibility(View.VISIBLE);
                        tvnamephone1.setVisibility(View.GONE);

                        tvaddress2.setText(getString(R.string.shouhuo_addr));
                        tvaddress2desc.setText(alldatainfo.getReceiving_addressinfo().getAddress());
                        tvnamephone2.setText(alldatainfo.getReceiving_addressinfo().getUsername()
                                + "   " + alldatainfo.getReceiving_addressinfo().getPhone());
                    } else if ("帮我送".equals(alldatainfo.getPttype())) {
                        tvtime.setText(getString(R.string.qv_time));
                        tvtimedesc.setText(alldatainfo.getOperate_time());
                        tvaddress1.setText(getString(R.string.qv_addr_nosign));
                        tvaddress1desc.setText(alldatainfo.getPick_addressinfo().getAddress());
                        tvaddress1dis.setVisibility(View.GONE);
                        tvnamephone1.setVisibility(View.VISIBLE);
                        tvnamephone1.setText(alldatainfo.getPick_addressinfo().getUsername()
                                + "   " + alldatainfo.getPick_addressinfo().getPhone());

                        tvaddress2.setText(getString(R.string.shouhuo_addr));
                        tvaddress2desc.setText(alldatainfo.getReceiving_addressinfo().getAddress());
                        tvnamephone2.setText(alldatainfo.getReceiving_addressinfo().getUsername() +
                         "   " + alldatainfo.getReceiving_addressinfo().getPhone());
                    }

                    // One row per cost item is inflated with its icon hidden and price text set to
                    // a fixed dark grey; the breakdown is then collapsed until the arrow is
                    // tapped.
                    llcostdetail.removeAllViews();
                    for (int i = 0; i < alldatainfo.getPtcostdet().size(); i++) {
                        View view = View.inflate(context, R.layout.item_cart_cxm, null);
                        ImageView imgico = (ImageView) view.findViewById(R.id.imageView1);
                        TextView title = (TextView) view.findViewById(R.id.textView1);
                        TextView tvprice = (TextView) view.findViewById(R.id.textView2);
                        imgico.setVisibility(View.GONE);
                        tvprice.setTextColor(Color.parseColor("#333333"));
                        title.setText(alldatainfo.getPtcostdet().get(i).getName());
                        tvprice.setText(alldatainfo.getPtcostdet().get(i).getCost());
                        llcostdetail.addView(view);
                    }
                    llcostdetail.setVisibility(View.GONE);

                    // 备注
                    if ("".equals(alldatainfo.getRemarks())) {
                        // An empty remark hides the remark row.
                        llremark.setVisibility(View.GONE);
                    } else {
                        llremark.setVisibility(View.VISIBLE);
                        tvremarkdesc.setText(alldatainfo.getRemarks());
                    }
                    // end 备注
                    tvordertotal.setText(alldatainfo.getPtcost());
                    // 订单编号
                    tvordernum.setText(alldatainfo.getOrdernumber());
                    // 下单时间
                    tvmakeordertime.setText(alldatainfo.getAddtime());
                    // status and paystatus must be numeric strings or Integer.parseInt throws; a
                    // null psstatus counts as 0.
                    int status = Integer.parseInt(alldatainfo.getStatus());
                    int paystatus = Integer.parseInt(alldatainfo.getPaystatus());
                    int psstatus = 0;
                    if (alldatainfo.getPsstatus() != null) {
                        psstatus = Integer.parseInt(alldatainfo.getPsstatus());
                    }
                    // Polling runs only while status is at most 3 and the order is paid; each tick
                    // posts REQUEST_DATA, which calls getData, and the CONTENT that follows
                    // schedules polling again.
                    if (status <= 3 && paystatus == 1) {// 刷新配送员坐标
                        if (psstatus > 0) {// 每10秒刷新一次
                            if (task != null) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(REQUEST_DATA);
                                }
                            };
                            if (timer == null) {
                                timer = new Timer();
                            }
                            // With psstatus above 0 the first refetch comes after 10 seconds and
                            // then every 10 seconds.
                            timer.schedule(task, 10000, 10000);
                        } else if (psstatus == 0) {// 每5秒刷新一次
                            if (task != null) {
                                task.cancel();
                            }
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(REQUEST_DATA);
                                }
                            };
                            if (timer == null) {
                                timer = new Timer();
                            }
                            // With psstatus 0 the interval is 5 seconds; a negative psstatus
                            // schedules nothing.
                            timer.schedule(task, 5000, 5000);
                        }
                    } else {
                        // Outside the polled states the timer is cancelled and set to null, so
                        // CONTENT makes a new one if polling is needed again.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (task != null) {
                            task.cancel();
                        }
                    }
                    // 地图上的坐标显示
                    // 配送员
                    if (!"".equals(alldatainfo.getPsy_coordinate().getLogo()) && !"".equals(alldatainfo.getPsy_coordinate().getLat())) {
                        // Markers are added only when both logo and latitude are non-empty; each
                        // loads its image asynchronously, so markers can appear after this handler
                        // has returned.
                        setGeniusIcon(alldatainfo.getPsy_coordinate().getLogo(), alldatainfo.getPsy_coordinate().getLat(), alldatainfo.getPsy_coordinate().getLng());
                    }
                    // 收货地址
                    if (!"".equals(alldatainfo.getReceiving_coordinate().getLogo()) && !"".equals(alldatainfo.getReceiving_coordinate().getLat())) {
                        setGeniusIcon(alldatainfo.getReceiving_coordinate().getLogo(), alldatainfo.getReceiving_coordinate().getLat(), alldatainfo.getReceiving_coordinate().getLng());
                    }

                    // The delivery-point marker is drawn only in status "2".
                    if ("2".equals(alldatainfo.getStatus()) && !"".equals(alldatainfo.getSongda_coordinate().getLogo()) && !"".equals(alldatainfo.getSongda_coordinate().getLat())) {// 送达地址
                        setGeniusIcon(alldatainfo.getSongda_coordinate().getLogo(), alldatainfo.getSongda_coordinate().getLat(), alldatainfo.getSongda_coordinate().getLng());
                    }
                    // Status "1" routes from the courier to the receiving address, status "2" from
                    // the courier to the delivery point; other statuses draw no route.
                    if (alldatainfo.getStatus().equals("1")) {// 状态1：规划配送员到收货地址的路线
                        if (!"".equals(alldatainfo.getPsy_coordinate().getLat()) && !"".equals(alldatainfo.getReceiving_coordinate().getLat())) {
                            mStartPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getPsy_coordinate().getLat()), Double
                                    .parseDouble(alldatainfo.getPsy_coordinate().getLng()));
                            mEndPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getReceiving_coordinate().getLat()), Double
                                    .parseDouble(alldatainfo.getReceiving_coordinate().getLng()));
                            searchRouteResult2(ROUTE_TYPE_DRIVE, 0);
                        }
                    } else {// 状态2：规划配送员到送达地址的路线
                        if ("2".equals(alldatainfo.getStatus()) && !"".equals(alldatainfo.getPsy_coordinate().getLat()) && !"".equals(alldatainfo.getSongda_coordinate().getLat())) {
                            mStartPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getPsy_coordinate().getLat()), Double
                                    .parseDouble(alldatainfo.getPsy_coordinate().getLng()));
                            mEndPoint = new LatLonPoint(Double.parseDouble(alldatainfo.getSongda_coordinate().getLat()), Double
                                    .parseDouble(alldatainfo.getSongda_coordinate().getLng()));
                            searchRouteResult2(ROUTE_TYPE_DRIVE, 0);
                        }
                    }
                    break;
                case NETWORK_ERROR:
                    // The dialog is dismissed only when it exists and is showing, then the
                    // network-delay message is toasted.
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                case IMAGE_SUCCESS:

                    break;
                case ORDER_OPERATION:
                    // Dismisses the confirm dialog again; a "delorder" code closes the screen, any
                    // other code toasts the action name with the success text and refetches the
                    // order.
                    alertDialog.dismiss();
                    if (order_ctrol_code.equals("delorder")) {// 删除订单
                        finish();
                    } else {
                        ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
                        getData();
                    }
                    break;
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // Shows the server's msg text from the failed request.
                    ToastUtil.showToastByThread(context, msg.obj + "");
                    break;
                case REQUEST_DATA:
                    // Polling ticks arrive here from the Timer thread, so getData is always
                    // started from the main thread.
                    getData();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Command sent by orderOperation, set by the cancel and confirm-receipt buttons just before
     * their dialog opens; orderOperation holds the readable action name used in the dialog and
     * success toast.
     */
    private String order_ctrol_code = "";// 订单操作代码
    private String orderOperation = "";

    // 透明状态栏
    public void setTranslucentStatus() {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up the status bar is made translucent and content is laid out behind
            // it with dark status-bar icons requested.
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The status bar tint is then enabled with resource id 0 on every API level.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * 底层布局移出
     */
    public void moveout() {
        // Animates the list's translationY from its current value down by one screen height over
        // one second.
        float mTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", mTranslationY, mTranslationY + heightPixels);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 底层布局移入
     */
    public void moveinto() {
        // Animates the list up by one screen height from wherever it is, so it returns to the
        // start only after a matching moveout.
        float mTranslationY = orderRclv.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(orderRclv, "translationY", mTranslationY, mTranslationY - heightPixels);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Shared by all action buttons; the same Intent is reused, so extras put by one tap stay on it
     * for later taps, and the dial case swaps in a new instance.
     */
    private Intent intent = new Intent();

    /**
     * Adds one 70×30dp text button to llbuttons with 10dp left, 7dp top and 10dp bottom margins,
     * styled by the operation's style and colorName, and routes its tap by dotype.
     */
    private void initFlowLayoutView(LinearLayout llbuttons, final RunOrderDetailBean.MsgBean.BtnarrBean operation) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置View之间的边距
        lp.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        // 设置View的高度
        lp.height = DensityUtil.dip2px(context, 30);
        lp.width = DensityUtil.dip2px(context, 70);
        TextView textView = new TextView(context);
        textView.setText(operation.getText());
        // Style "1" is black text on one outline, "2" is white text on a filled background chosen
        // by colorName, "3" is text in the theme color on a matching border; any other style keeps
        // default text and no background.
        if (operation.getStyle().equals("1")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            textView.setBackgroundResource(R.drawable.line2);
        } else if (operation.getStyle().equals("2")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    textView.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    textView.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    textView.setBackgroundResource(R.drawable.line3);
                }
            } else {
                textView.setBackgroundResource(R.drawable.line3);
            }

        } else if (operation.getStyle().equals("3")) {
            textView.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    textView.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    textView.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    textView.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                textView.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(lp);
        llbuttons.addView(textView);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dotype picks the action; values outside "1" to "9" do nothing.
                switch (operation.getDotype()) {
                    case "1":// 再次下单
                        intent.putExtra("flag", "");
                        intent.setClass(context, RunActivity3.class);
                        context.startActivity(intent);
                        break;
                    case "2":// 取消订单
                        // Cancel sets the shared message's what, then the "closeorder" code, then
                        // asks for confirmation; the request is sent only when OK is tapped.
                        message.what = ORDER_OPERATION;
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));
                        break;
                    case "3":// 立即付款
                        // The pay screen gets the order id, paytype "order", an empty pending cost
                        // and the run-order title as the shop name.
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", getString(R.string.run_order));
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "4":// 联系客服
                        // Opens the dialer with the service phone from the loaded order.
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + alldatainfo.getConsultphone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    case "5":// 查看退款详情
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6":// 申请退款
                        intent.putExtra("orderid", orderid);
                        // The refund screen also receives the order's total cost.
                        intent.putExtra("allcost", alldatainfo.getPtcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "7":// 去评价
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8":// 返回首页
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                        break;
                    case "9":// 确认收货
                        // Confirm-receipt uses the "sureorder" code and the same confirm-then-send
                        // path as cancel.
                        order_ctrol_code = "sureorder";
                        orderOperation = getString(R.string.sure_shoufood);
                        operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
                        break;
                }
            }
        });
    }

    /**
     * 弹出操作窗口
     *
     * @param operation 操作名称
     * @param ok        确认
     */
    private void operationAlert(final String operation, String ok) {
        // The dialog is shown before its window content is replaced with the custom layout, so the
        // layout's views are found through the window.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // Clearing these flags lets the dialog window take focus and the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        );
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);
        TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_notice = (TextView) window.findViewById(R.id.tv_notice);
        tv_notice.setText(operation);
        tv_ok.setText(ok);
        // The OK text uses the theme color string.
        tv_ok.setTextColor(Color.parseColor(color));

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fast second tap is ignored, so one confirm sends at most one command.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                alertDialog.dismiss();
                orderOperation();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 执行订单操作
     */
    public void orderOperation() {
        // Sends order_ctrol_code for this order on a new thread; success posts ORDER_OPERATION, an
        // error reply posts ERROR with its msg, and an unparseable reply posts NETWORK_ERROR.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname="
                        + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + Uri.encode(password)
                        + "&datatype=json";
                // The logged URL leaves out the pwd parameter.
                Log.e("order--operation--url:", myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname="
                        + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account
                        + "&datatype=json");
                String str = HttpConn.getStr(url, myApp);
                Message message = new Message();
                try {
                    JSONObject json = new JSONObject(str);
                    if (json.getString("error").equals("true")) {
                        message.what = ERROR;
                        message.obj = json.get("msg");
                        handler.sendMessage(message);
                    } else {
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
     * Builds a vertical timeline from orderstatuslist and shows it as a full-width popup at the
     * bottom; it is only opened once alldatainfo is loaded.
     */
    private void initpstimeWindow() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_orderstate, null);
        LinearLayout ll_states = (LinearLayout) contentView.findViewById(R.id.ll_states);
        View view_zhezhao = contentView.findViewById(R.id.view_zhezhao);
        TextView tv_pop_canale = (TextView) contentView.findViewById(R.id.tv_pop_canale);
        tv_pop_canale.setBackgroundColor(Color.parseColor(color));
        ll_states.removeAllViews();
        for (int i = 0; i < alldatainfo.getOrderstatuslist().size(); i++) {
            View view = View.inflate(context, R.layout.item_order_state, null);
            View view_line1 = view.findViewById(R.id.view_line1);
            View view_circle = view.findViewById(R.id.view_circle);
            View view_line2 = view.findViewById(R.id.view_line2);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            // The first row hides the line above its dot and the last row hides the line below, so
            // with three entries the lines join rows 1–2 and 2–3 only.
            if (i == 0) {
                view_line1.setVisibility(View.INVISIBLE);
            } else {
                view_line1.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_circle.getLayoutParams();
            // The last entry gets a larger 15dp dot with the orange icon; every other entry gets
            // an 8dp dot.
            if (i == alldatainfo.getOrderstatuslist().size() - 1) {
                view_line2.setVisibility(View.INVISIBLE);
                layoutParams.width = DensityUtil.dip2px(context, 15);
                layoutParams.height = DensityUtil.dip2px(context, 15);
                view_circle.setBackgroundResource(R.drawable.icon_time_orange);
            } else {
                view_line2.setVisibility(View.VISIBLE);
                layoutParams.width = DensityUtil.dip2px(context, 8);
                layoutParams.height = DensityUtil.dip2px(context, 8);
            }
            view_circle.setLayoutParams(layoutParams);
            tv_status.setText(alldatainfo.getOrderstatuslist().get(i).getTitle());
            tv_time.setText(alldatainfo.getOrderstatuslist().get(i).getTime());
            ll_states.addView(view);
        }

        // Focusable popup, so it takes key and touch focus while open.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so touches outside the popup and the back key can dismiss
        // it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 能否获取焦点
        mPopupWindow.setFocusable(true);
        // Anchored to bannerView's window at the bottom edge with no offset.
        mPopupWindow.showAtLocation(bannerView, Gravity.BOTTOM, 0, 0);

        // The dim area and the cancel text both dismiss the popup.
        view_zhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tv_pop_canale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 设置地图标注物
     *
     * @param imgUrl    标注物图片路径
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void setGeniusIcon(final String imgUrl, final String latitude, final String longitude) {
        // Renders an inflated marker layout holding the image at imgUrl, made round, into a bitmap
        // and adds it as a map marker; on load failure the launcher icon at 30dp is used instead.
        final View markerView = LayoutInflater.from(this).inflate(R.layout.item_marker, null);
        final ImageView friendTouxiang = (ImageView) markerView.findViewById(R.id.img_marker);
        // The image is centre-cropped and round-transformed by Glide, then also drawn through a
        // circular drawable.
        Glide.with(getApplicationContext()).load(imgUrl).asBitmap().transform(new CenterCrop(context), new GlideRoundTransform(context)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int newWidth = DisplayUtil.dip2px(context, 20);
                int newHeight = DisplayUtil.dip2px(context, 20);
                BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(resource, newWidth, newHeight, true));
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                friendTouxiang.setImageDrawable(circularBitmapDrawable);

                // The marker layout is turned into a bitmap only after its image is set, so the
                // marker shows the loaded picture.
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getViewBitmap(markerView));
                addMarker(latitude, longitude, bitmapDescriptor);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                Resources res = context.getResources();
                // The fallback is the launcher icon scaled to 30dp, made circular and rendered
                // through the same marker layout.
                Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
                int newWidth = DisplayUtil.dip2px(context, 30);
                int newHeight = DisplayUtil.dip2px(context, 30);
                bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), bmp);
                circularBitmapDrawable.setCircular(true);
                friendTouxiang.setImageDrawable(circularBitmapDrawable);

                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getViewBitmap(markerView));
                addMarker(latitude, longitude, bitmapDescriptor);
            }
        });
    }


    /**
     * 把底部控件的各种View布局组合成一个Bitmap
     *
     * @param view
     * @return
     */
    private Bitmap getViewBitmap(View view) {
        // The view is never attached to a window, so it is measured with UNSPECIFIED to take its
        // natural size and laid out at 0,0 before its drawing cache is built.
        view.setDrawingCacheEnabled(true);
        //测量使得view指定大小
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(measuredWidth, measuredHeight);
        //调用layout方法布局后，可以得到view的尺寸大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        // Returns a copy made with createBitmap, so the result does not share pixels with the
        // view's drawing cache.
        return Bitmap.createBitmap(bmp);
    }

    /**
     * 添加marker
     */
    private void addMarker(String lat, String lng, BitmapDescriptor descriptor) {
        // Both coordinates are parsed with Double.parseDouble, which throws on empty or
        // non-numeric strings; the marker is added with an empty title and can be dragged.
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        aMap.addMarker(new MarkerOptions()
                .icon(descriptor)
                .position(latLng)
                .title("")
                .snippet(null)
                .draggable(true));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the map and cancels the timer, the polling task and the pending countdown run,
        // so nothing posts to this screen after it is gone.
        orderdetailmap.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        timehandler.removeCallbacks(update_thread);
    }

    @Override
    protected void onResume() {
        super.onResume();
        orderdetailmap.onResume();
        // A new Timer is made on each resume before fetching, so CONTENT can schedule polling on
        // it straight away.
        timer = new Timer();
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orderdetailmap.onPause();
        // Stops polling on pause and removes any REQUEST_DATA already queued, so no refetch starts
        // while the screen is hidden.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
        }
        handler.removeMessages(REQUEST_DATA);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // On success with at least one path, only the first driving path is drawn, its node icons
        // hidden, and the camera zoomed to fit it; any failure code is shown by ToastUtil.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            context, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    // Removing before adding ensures the overlay has nothing of its own on the map
                    // when it draws.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                } else if (result != null) {
                    result.getPaths();
                }
            }
        } else {
            ToastUtil.showerror(this.getApplicationContext(), errorCode);
        }
    }

    /**
     * Only driving routes are requested, so the bus, ride and walk callbacks do nothing.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int i) {

    }
}
