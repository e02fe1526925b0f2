/*
 * Shows one order's details for the order id passed in the starting intent. The screen has a
 * status timeline, which may embed an AMap map of a position, an order information panel listing
 * the goods, and a row of action buttons whose labels, styles and actions come from the server.
 * onCreate starts three worker threads (share app ids, share content, order detail); each parses
 * its JSON reply and posts a code to the main-thread handler, which builds views, shows toasts or
 * closes the progress dialog. Action buttons either open other screens or, after a confirmation
 * dialog, send an order control request; success refetches the order, or closes the screen after a
 * delete. Fields such as msgBean, the share strings and the app ids are written by worker threads
 * and read later by the handler and click listeners.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import android.widget.TextView;

import bean.OrderInformationBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundInformationActivity;
import com.bravivan.app.BaseActivity;
import com.bravivan.app.MainActivity;
import com.bravivan.app.PayBalanceAcivity;
import com.bravivan.app.R;
import com.bravivan.app.RunActivity3;
import com.bravivan.app.ShopGoodListActivity;

import java.util.List;

import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.HttpUtils;
import util.ShareUtil;

/**
 * 订单详情
 */
public class OrderInformationActivity2 extends BaseActivity implements View.OnClickListener, AMap.OnMapClickListener {

    private View top;
    private TextView orderStatusTv, orderInformationTv;
    private View orderStatusView, orderInformationView;
    private LinearLayout orderStatusContentLlay, orderInformationContentLlay, operationLlay;
    /**
     * Read from the "orderid" extra in onCreate. It goes into the detail, share and control
     * request URLs and is passed on to the payment, refund, rating and map screens. If the extra
     * is missing, getStringExtra returns null, which replaces the empty initial value.
     */
    private String orderid = "";
    /**
     * Holds the last parsed order detail. getHttpData replaces the whole object on its worker
     * thread just before posting CONTENT. The view builders and click listeners all read from it,
     * so after a refetch they see the new order state.
     */
    private OrderInformationBean.MsgBean msgBean = new OrderInformationBean.MsgBean();
    /**
     * One Intent reused for the header home button and most action buttons. Extras put for one
     * target stay on it for later launches, because putExtra only adds or overwrites keys.
     */
    private Intent intent = new Intent();
    private MapView mapView;
    /**
     * Set by initOrderStatus from the position list, where index 1 is latitude and index 0 is
     * longitude, and read by initMap. Because the field is public static, the last value stays
     * reachable through the class after this screen is gone.
     */
    public static double latitude;
    public static double longitude;
    private AMap aMap;
    /**
     * Refers to whichever confirmation dialog was created last, from either the phone tap or
     * operationAlert. The ORDER_OPERATION handler case dismisses it.
     */
    private AlertDialog alertDialog;
    private TextView okTv, cancelTv, noticeTv;
    /**
     * Sent as the doname parameter by orderOperation. The action buttons set it to "closeorder",
     * "sureorder" or "delorder", and the value "delorder" makes a successful reply finish the
     * screen.
     */
    private String order_ctrol_code = "";
    /**
     * Used as the start of the success toast, which is this label followed by R.string.success.
     */
    private String orderOperation = "";//订单操作
    private Tencent mTencent;                            //用于分享，第三方平台的唯一证书
    private ImageView shareImv;
    private CustomProgressDialog2 customProgressDialog;
    /**
     * title, img, describe and link are filled by the getShareInfo worker thread and read by the
     * share entries in getPopwindow. img also drives the thumbnail download.
     */
    private String title = "";
    private String img = "";
    private String describe = "";
    private String link = "";
    /**
     * Set by the SHARE_SUCCESS download thread. It falls back to a bundled drawable when the
     * download gives null, so the WeChat share entries get a bitmap once IMAGE_SUCCESS has shown
     * the share icon.
     */
    private Bitmap thumb = null;
    /**
     * Filled by getAppId. When an id is still empty while the popup is built, getPopwindow hides
     * that platform's two share entries.
     */
    private String qqAppID = "", wxAppID = "";
    private String shopname = "";

    private View popView;
    private PopupWindow popWin;

    /**
     * Message codes posted to handler by the worker threads. Only ERROR carries an object, the
     * server's msg value; the others are empty messages.
     */
    private static final int ERROR = 0;          //数据获取错误
    private static final int CONTENT = 1;        //数据获取成功
    private static final int SHARE_SUCCESS = 2;  //获取分享信息成功
    private static final int SHARE_FAILED = 3;   //获取分享信息失败
    private static final int NETWORK_ERROR = 4;  //联网错误
    private static final int IMAGE_SUCCESS = 5;  //分享图片获取成功
    private static final int ORDER_OPERATION = 6; //订单操作
    /**
     * Kept because the map is created only later, when order data arrives, and initMap then passes
     * this bundle to MapView.onCreate.
     */
    private Bundle savedInstanceState;
    /**
     * Explanation text of a dotype "3" button, stored on click and shown by TanChuKuang.
     */
    private String messagesed;

    /**
     * Order matters here. The progress dialog is shown first so it covers the screen while
     * loading, initView must find the views before initLiner and setHeadView use them, and the
     * three requests start last. Their replies can come back in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("跑腿订单详情页面", "---------");
        setContentView(R.layout.activity_order_information);
        orderid = getIntent().getStringExtra("orderid");
        shopname = getIntent().getStringExtra("shopname");
        this.savedInstanceState = savedInstanceState;
        // This dialog is closed by whichever of ERROR, CONTENT or NETWORK_ERROR arrives first. A
        // failed app id request can close it while the order detail is still loading.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams p = customProgressDialog.getWindow().getAttributes();
        // alpha makes the dialog window itself 70 percent opaque, and a dimAmount of 0 turns off
        // the darkening behind it.
        p.alpha = 0.7f; //设置背景半透明
        p.dimAmount = 0.0f;      //设置背景全透明
        customProgressDialog.getWindow().setAttributes(p);
        initView();
        initLiner();
        setHeadView();
        getAppId();
        getShareInfo();
        getHttpData();

    }

    /**
     * Both tab labels route to onClick, which switches the visible content panel.
     */
    private void initLiner() {
        orderStatusTv.setOnClickListener(this);
        orderInformationTv.setOnClickListener(this);
    }

    private void initView() {
        top = findViewById(R.id.top);
        // color is parsed with Color.parseColor, which throws IllegalArgumentException for a
        // malformed value. The status tab starts highlighted.
        top.setBackgroundColor(Color.parseColor(color));
        orderStatusTv = (TextView) findViewById(R.id.tv_order_status);
        orderStatusView = findViewById(R.id.view_order_status);
        orderInformationTv = (TextView) findViewById(R.id.tv_order_information);
        orderInformationView = findViewById(R.id.view_order_information);
        orderStatusTv.setTextColor(Color.parseColor(color));
        orderStatusView.setBackgroundColor(Color.parseColor(color));
        orderInformationView.setBackgroundColor(Color.parseColor(color));
        orderStatusContentLlay = (LinearLayout) findViewById(R.id.llay_order_status_content);
        orderInformationContentLlay = (LinearLayout) findViewById(R.id.llay_order_information_content);
        operationLlay = (LinearLayout) findViewById(R.id.llay_operation);
        shareImv = (ImageView) findViewById(R.id.imv_share);
    }

    /**
     * The title starts as the shopname extra, and initOrderInformation later replaces it with
     * R.string.run_order when the shop type is "100". The left image closes this screen, and the
     * right image opens MainActivity through the shared intent and then finishes.
     */
    private void setHeadView() {
        setHeaderTitle(top, shopname);
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setHeaderRightImage(top, R.drawable.main, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Resets both tabs to unselected. Underlines become INVISIBLE so they keep their space, while
     * the content panels become GONE so only the chosen one takes room.
     */
    private void clearTopSelect() {
        orderStatusView.setVisibility(View.INVISIBLE);
        orderInformationView.setVisibility(View.INVISIBLE);
        orderStatusTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        orderInformationTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        orderStatusContentLlay.setVisibility(View.GONE);
        orderInformationContentLlay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each case first clears both tabs, then highlights its own label, underline and panel, so
        // exactly one panel is visible afterwards.
        switch (view.getId()) {
            case R.id.tv_order_status:
                clearTopSelect();
                orderStatusTv.setTextColor(Color.parseColor(color));
                orderStatusView.setVisibility(View.VISIBLE);
                orderStatusContentLlay.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_order_information:
                clearTopSelect();
                orderInformationTv.setTextColor(Color.parseColor(color));
                orderInformationView.setVisibility(View.VISIBLE);
                orderInformationContentLlay.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取分享QQ和微信appid
     */
    public void getAppId() {
        // The URL is built on the calling thread and captured by the runnable. The password is
        // URI-encoded into it, and urlForLog strips it out before logging.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json";
        Log.e("order--information--url", urlForLog(url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A reply that is not valid JSON, or lacks the "error" or "msg" keys, raises
                // JSONException and is reported as NETWORK_ERROR.
                String str = HttpConn.getStr(url, myApp);
                JSONObject object;
                try {
                    object = new JSONObject(str);
                    // On success only the two id fields are written and no message is posted;
                    // getPopwindow reads them when the share popup is opened. A server-side error
                    // posts ERROR, which shows a toast.
                    if (object.getString("error").equals("false")) {
                        JSONObject obj = object.getJSONObject("msg");
                        qqAppID = obj.getString("qqshareappid");
                        wxAppID = obj.getString("wxshareappid");
                    } else {
                        handler.sendMessage(handler.obtainMessage(ERROR, object.get("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * 获取分享信息
     */
    public void getShareInfo() {
        // Also rerun by onRestart. Success posts SHARE_SUCCESS, which starts the thumbnail
        // download; a server-side error posts SHARE_FAILED, which hides the share icon.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=ordersharejuan&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&orderid=" + orderid;
        Log.e("order--information--url", urlForLog(url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = HttpConn.getStr(url, myApp);
                JSONObject object;
                try {
                    object = new JSONObject(str);
                    if (object.getString("error").equals("false")) {
                        JSONObject obj = object.getJSONObject("msg");
                        JSONObject shareObj = obj.getJSONObject("shareinfo");
                        title = shareObj.getString("title");
                        img = shareObj.getString("img");
                        describe = shareObj.getString("describe");
                        link = shareObj.getString("link");
                        handler.sendEmptyMessage(SHARE_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(SHARE_FAILED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * 获取连接网络并解析数据
     */
    public void getHttpData() {
        // Runs on create, on restart, and after each successful order operation. The version
        // parameter comes from myApp.getVersion().
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=neworderdet&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&orderid=" + orderid + "&version=" + myApp.getVersion();
        Log.e("order--information--url", urlForLog(url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = HttpConn.getStr(url, myApp);
                JSONObject object;
                try {
                    object = new JSONObject(str);
                    if (object.getString("error").equals("false")) {
                        JSONObject msg = object.getJSONObject("msg");
                        // Gson maps the "msg" object onto MsgBean. The field is assigned before
                        // CONTENT is posted, so the handler reads the new bean.
                        msgBean = new Gson().fromJson(msg.toString(), OrderInformationBean.MsgBean.class);
                        handler.sendEmptyMessage(CONTENT);
                    } else {
                        handler.sendMessage(handler.obtainMessage(ERROR, object.get("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * uses the main looper and every case below can touch views. Returning false lets
     * Handler.handleMessage also run, and by default it does nothing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // msg.obj + "" turns the server's msg value, which may not be a string, into
                    // text for the toast.
                    ToastUtil.showToastByThread(context, msg.obj + "");
                    break;
                case CONTENT:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // Both panels are rebuilt from msgBean on every CONTENT, which includes
                    // refetches after an operation or a restart.
                    initOrderStatus();
                    initOrderInformation();
                    // With no buttons the bar is GONE and takes no space. For example, two buttons
                    // make it visible and add two 70 by 30 dp labels.
                    if (msgBean.getButtons().size() == 0) {
                        operationLlay.setVisibility(View.GONE);
                    } else {
                        operationLlay.setVisibility(View.VISIBLE);
                    }
                    // Removing the old buttons first keeps a refetch from stacking a second set
                    // next to the first.
                    operationLlay.removeAllViews();
                    for (int i = 0; i < msgBean.getButtons().size(); i++) {
                        initFlowLayoutView(operationLlay, msgBean.getButtons().get(i));
                    }
                    break;
                case SHARE_SUCCESS:
                    // The bitmap is fetched on a new thread because the handler runs on the main
                    // thread. IMAGE_SUCCESS is posted whether the download worked or the bundled
                    // fallback was used.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            thumb = HttpUtils.returnBitMap(img);
                            if (thumb == null) {
                                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
                            }
                            handler.sendEmptyMessage(IMAGE_SUCCESS);
                        }
                    }.start();
                    break;
                case SHARE_FAILED:
                    // Only a server-side share error hides the icon. A JSONException goes to
                    // NETWORK_ERROR and leaves the icon as the layout set it.
                    shareImv.setVisibility(View.GONE);
                    break;
                case NETWORK_ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                case IMAGE_SUCCESS:
                    // The share icon becomes clickable only here, after the thumbnail step, so
                    // thumb is set before any WeChat share.
                    shareImv.setVisibility(View.VISIBLE);
                    shareImv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getPopwindow();
                        }
                    });
                    break;
                case ORDER_OPERATION:
                    // The OK click already dismissed this dialog before sending the request;
                    // calling dismiss on a dialog that is not showing has no effect.
                    alertDialog.dismiss();
                    // After a delete the order no longer has a detail page to show, so the screen
                    // finishes. Other operations toast and refetch, so the new status and buttons
                    // appear.
                    if (order_ctrol_code.equals("delorder")) {
                        finish();
                    } else {
                        ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
                        getHttpData();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Returning from the payment, refund, rating or map screens refetches the order and share
     * content. The app ids are not fetched again and keep their first values.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getHttpData();
        getShareInfo();
    }

    /**
     * mapView exists only when a status entry got a map, hence the null checks that guard these
     * lifecycle forwards to the map.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy, and the field is cleared so later calls see
        // no map.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroy();
    }

    /**
     * 订单状态初始化
     */
    private void initOrderStatus() {
        // Each rebuild inflates fresh rows, each with its own MapView, so the previous map is
        // destroyed and cleared before its row is removed.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        orderStatusContentLlay.removeAllViews();
        // Makes sure at most one row, the first matching one with coordinates, gets a live map.
        // Other matching rows hide their MapView.
        boolean isHaveMap = false;
        for (int i = 0; i < msgBean.getStatuslist().size(); i++) {
            // Inflated with no parent, so the root layout params from the XML are ignored and the
            // params given to addView apply instead.
            View orderStatusView = LayoutInflater.from(context).inflate(R.layout.view_order_status, null);
            View up = orderStatusView.findViewById(R.id.view_line1);
            View down = orderStatusView.findViewById(R.id.view_line2);
            ImageView round = (ImageView) orderStatusView.findViewById(R.id.imv_dot);
            TextView statusTv = (TextView) orderStatusView.findViewById(R.id.tv_status);
            TextView dateTv = (TextView) orderStatusView.findViewById(R.id.tv_date);
            TextView informationTv = (TextView) orderStatusView.findViewById(R.id.tv_content);
            // A non-empty phone becomes tappable. The tap shows a confirmation dialog with the
            // number, and OK opens the dialer with ACTION_DIAL, which does not place the call
            // itself.
            if (!msgBean.getStatuslist().get(i).getPhone().equals("")) {
                TextView phone = (TextView) orderStatusView.findViewById(R.id.tv_phone);
                final String pho = msgBean.getStatuslist().get(i).getPhone();
                phone.setText(pho);
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //实例化窗口
                        alertDialog = new AlertDialog.Builder(context).create();
                        // The dialog is shown before its window content is replaced, because
                        // AlertDialog sets up its own content when first shown. Clearing
                        // FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the custom window take
                        // focus and the input method.
                        alertDialog.show();
                        //获得窗口
                        alertDialog.getWindow()
                                .clearFlags(
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        alertDialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        Window dialog = alertDialog.getWindow();
                        //设置内容
                        dialog.setContentView(R.layout.alert_operation);
                        okTv = (TextView) dialog.findViewById(R.id.tv_ok);
                        cancelTv = (TextView) dialog.findViewById(R.id.tv_cancel);
                        noticeTv = (TextView) dialog.findViewById(R.id.tv_notice);
                        noticeTv.setText(pho);
                        okTv.setText(getString(R.string.call));
                        okTv.setTextColor(Color.parseColor(color));
                        //点击事件
                        okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Returns early when Util.isFastDoubleClick() reports true, so a
                                // quick second tap does not open the dialer twice.
                                if (Util.isFastDoubleClick()) {
                                    return;
                                }
                                alertDialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + pho));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
            }
            // Only a status whose name equals R.string.psy_has_get can show a map. For example, a
            // position list ["116.40","39.90"] gives longitude 116.40 and latitude 39.90.
            if (msgBean.getStatuslist().get(i).getName().equals(getString(R.string.psy_has_get))) {
                MapView routeMap = (MapView) orderStatusView.findViewById(R.id.route_map);
                routeMap.setVisibility(View.VISIBLE);
                List<String> list = msgBean.getPsbpsyinfo().getPosilnglatarr();
                if (list.size() > 0 && !isHaveMap) {
                    latitude = Double.parseDouble(list.get(1));
                    longitude = Double.parseDouble(list.get(0));
                    mapView = routeMap;
                    initMap();
                    mapView.setVisibility(View.VISIBLE);
                    isHaveMap = true;
                } else {
                    routeMap.setVisibility(View.GONE);
                }
            }
            // The first row hides its upper connector and gets the themed dot: "_green" gives
            // clock_green, "_yellow" gives clock_yellow, and null or any other value gives clock.
            // Later rows show the upper line with clock_normal.
            if (i == 0) {
                up.setVisibility(View.INVISIBLE);
                if (colorName != null) {
                    if (colorName.equals("_green")) {
                        round.setBackgroundResource(R.drawable.clock_green);
                    } else if (colorName.equals("_yellow")) {
                        round.setBackgroundResource(R.drawable.clock_yellow);
                    } else {
                        round.setBackgroundResource(R.drawable.clock);
                    }
                } else {
                    round.setBackgroundResource(R.drawable.clock);
                }
            } else {
                up.setVisibility(View.VISIBLE);
                round.setBackgroundResource(R.drawable.clock_normal);
            }
            // The last row hides its lower connector, so a list of one entry shows neither line.
            if (i == msgBean.getStatuslist().size() - 1) {
                down.setVisibility(View.INVISIBLE);
            } else {
                down.setVisibility(View.VISIBLE);
            }
            statusTv.setText(msgBean.getStatuslist().get(i).getName());
            dateTv.setText(msgBean.getStatuslist().get(i).getTime());
            informationTv.setText(msgBean.getStatuslist().get(i).getMiaoshu());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            orderStatusContentLlay.addView(orderStatusView, layoutParams);
        }
    }

    /**
     * 显示地图
     */
    private void initMap() {
        // MapView.onCreate must run before getMap so the map is set up. Buildings are turned off
        // once the map has loaded.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);
            }
        });
        mapView.setSelected(true);
        // This activity handles map taps in onMapClick, which opens the full map screen.
        aMap.setOnMapClickListener(this);
        LatLng location = new LatLng(latitude, longitude);
        // Zoom 18, tilt 0 and bearing 0 center the camera on the stored position, and the marker
        // below is placed at the same point.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 18, 0, 0)));
        LatLonPoint point = new LatLonPoint(latitude, longitude);
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(point)).icon(BitmapDescriptorFactory.fromResource(R.drawable.psylocation_icon)));
    }

    /**
     * 订单信息初始化
     */
    private void initOrderInformation() {
        // Rebuilt from scratch on each CONTENT. The goods rows and the outer panel are both added
        // with MATCH_PARENT width and WRAP_CONTENT height.
        orderInformationContentLlay.removeAllViews();
        View orderInformationView = LayoutInflater.from(context).inflate(R.layout.view_order_information, null);
        ImageView shopImv = (ImageView) orderInformationView.findViewById(R.id.imv_good);
        TextView shopNameTv = (TextView) orderInformationView.findViewById(R.id.tv_shop_name);
        LinearLayout goodInformationLlay = (LinearLayout) orderInformationView.findViewById(R.id.llay_good_content);
        ImageView orderImv = (ImageView) orderInformationView.findViewById(R.id.imv_order);
        TextView orderNumberTv = (TextView) orderInformationView.findViewById(R.id.tv_order_id);
        TextView timeTv = (TextView) orderInformationView.findViewById(R.id.tv_time);
        TextView payStatusTv = (TextView) orderInformationView.findViewById(R.id.tv_pay_style);
        TextView buyerTv = (TextView) orderInformationView.findViewById(R.id.tv_buyer_name);
        TextView phoneTv = (TextView) orderInformationView.findViewById(R.id.tv_buyer_phone);
        TextView addressTv = (TextView) orderInformationView.findViewById(R.id.tv_buyer_address);
        LinearLayout llay = (LinearLayout) orderInformationView.findViewById(R.id.ll_songqvhuoaddr);
        TextView tv_qvhuo_address = (TextView) orderInformationView.findViewById(R.id.tv_qvhuo_address);
        TextView tv_buyer_address_title = (TextView) orderInformationView.findViewById(R.id.tv_buyer_address_title);
        TextView tv_zt_flag = (TextView) orderInformationView.findViewById(R.id.tv_zt_flag);
        TextView pstypeshow = (TextView) orderInformationView.findViewById(R.id.tv_message);
        TextView orderInformationTv = (TextView) orderInformationView.findViewById(R.id.tv_remarks);

        // Same theme choice as the status dot: "_green" and "_yellow" pick matching icons, and
        // null or any other value uses the defaults.
        if (colorName != null) {
            if (colorName.equals("_green")) {
                shopImv.setImageResource(R.drawable.show_icon_green);
                orderImv.setImageResource(R.drawable.order_particular_green);
            } else if (colorName.equals("_yellow")) {
                shopImv.setImageResource(R.drawable.show_icon_yellow);
                orderImv.setImageResource(R.drawable.order_particular_yellow);
            } else {
                shopImv.setImageResource(R.drawable.shop_icon);
                orderImv.setImageResource(R.drawable.order_particular);
            }
        } else {
            shopImv.setImageResource(R.drawable.shop_icon);
            orderImv.setImageResource(R.drawable.order_particular);
        }

        // The pickup address row appears only when the shop name contains the
        // R.string.help_me_send text.
        if (msgBean.getShopname().contains(getString(R.string.help_me_send))) {
            llay.setVisibility(View.VISIBLE);
            tv_qvhuo_address.setText(msgBean.getShopaddress());
        } else {
            llay.setVisibility(View.GONE);
        }
        shopNameTv.setText(msgBean.getShopname());
        orderNumberTv.setText(msgBean.getDno());
        timeTv.setText(msgBean.getAddtime());
        payStatusTv.setText(msgBean.getPaystatusintro());
        buyerTv.setText(msgBean.getBuyername());
        phoneTv.setText(msgBean.getBuyerphone());
        addressTv.setText(msgBean.getBuyeraddress());

        // Branches are checked in order, so shop type "100" wins even for a self-pickup order.
        // Self-pickup replaces the address with the pickup time and hides the pickup flag.
        // Otherwise pstype "1" selects the shop delivery text, and any other value selects the
        // other delivery text.
        if ("100".equals(msgBean.getShoptype())) {
            setHeaderTitle(top, getString(R.string.run_order));
            pstypeshow.setText(getString(R.string.order_ping_ps));
        } else if (msgBean.getIs_ziti()) {
            tv_buyer_address_title.setText(getString(R.string.ziqv_time));
            addressTv.setText(msgBean.getPosttime());
            tv_zt_flag.setVisibility(View.GONE);
            pstypeshow.setText(getString(R.string.zhichi_daodian_zt));
        } else if (msgBean.getPstype().equals("1")) {
            pstypeshow.setText(getString(R.string.order_ping_shop));
        } else {
            pstypeshow.setText(getString(R.string.order_ping_ps));
        }

        goodInformationLlay.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < msgBean.getGdlist().size(); i++) {
            View goodInformationView = LayoutInflater.from(context).inflate(R.layout.view_order_good_information, null);
            TextView goodNameTv = (TextView) goodInformationView.findViewById(R.id.tv_good_name);
            TextView goodNumberTv = (TextView) goodInformationView.findViewById(R.id.tv_good_num);
            TextView goodPriceTv = (TextView) goodInformationView.findViewById(R.id.tv_good_price);

            goodNameTv.setText(msgBean.getGdlist().get(i).getGoodsname());
            // The currency sign is added only when the cost lacks it. For example, with sign "¥",
            // a cost of "12.00" shows "¥12.00" and "¥12.00" stays as is.
            if (msgBean.getGdlist().get(i).getGoodscost().contains(myApp.getMoneysign())) {
                goodPriceTv.setText(msgBean.getGdlist().get(i).getGoodscost());
            } else {
                goodPriceTv.setText(myApp.getMoneysign() + msgBean.getGdlist().get(i).getGoodscost());
            }
            // A count of "0" makes the count INVISIBLE, keeping its space so prices stay aligned,
            // while "3" shows "x3".
            if (msgBean.getGdlist().get(i).getGoodscount().equals("0")) {
                goodNumberTv.setVisibility(View.INVISIBLE);
            } else {
                goodNumberTv.setText("x" + msgBean.getGdlist().get(i).getGoodscount());
                goodNumberTv.setVisibility(View.VISIBLE);
            }

            goodInformationLlay.addView(goodInformationView, params);
        }
        orderInformationTv.setText(msgBean.getContent());
        orderInformationContentLlay.addView(orderInformationView, params);
    }

    /**
     * 动态添加view
     */
    private void initFlowLayoutView(LinearLayout operationLlay, final OrderInformationBean.MsgBean.ButtonsBean bean) {
        // Every button has a fixed size of 70 by 30 dp, with margins of 10 dp left, 7 dp top and
        // 10 dp bottom, converted to pixels with DensityUtil.dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        layoutParams.height = DensityUtil.dip2px(context, 30);
        layoutParams.width = DensityUtil.dip2px(context, 70);
        TextView tv = new TextView(context);
        tv.setText(bean.getText());
        // Style "1" is black on line2 and "2" is white on a themed fill. "3" uses the accent color
        // with a themed border. Any other style keeps the TextView's default text color and no
        // background.
        if (bean.getStyle().equals("1")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            tv.setBackgroundResource(R.drawable.line2);
        } else if (bean.getStyle().equals("2")) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.line3);
                }
            } else {
                tv.setBackgroundResource(R.drawable.line3);
            }
        } else if (bean.getStyle().equals("3")) {
            tv.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    tv.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    tv.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    tv.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                tv.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(layoutParams);
        operationLlay.addView(tv);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the dotype in effect when the button was built. Navigation cases use the
                // shared intent and leave this screen open, and onRestart refreshes it on return.
                switch (bean.getDotype()) {
                    case "1": //再来一单
                        // Shop type "100" goes to RunActivity3 with lowercase extra keys, and the
                        // break there leaves the switch. Other shops go to ShopGoodListActivity
                        // with camel-case keys, and goodlistmodule "0" maps to "single", any other
                        // value to "even".
                        if ("100".equals(msgBean.getShoptype())) {
                            intent.putExtra("shopid", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shoptype", msgBean.getShoptype());
                            intent.putExtra("flag", "");
                            intent.setClass(context, RunActivity3.class);
                            context.startActivity(intent);
                            break;
                        }
                        intent.putExtra("shopId", msgBean.getShopid());
                        intent.putExtra("shopname", msgBean.getShopname());
                        intent.putExtra("shopType", msgBean.getShoptype());
                        intent.putExtra("shopLogo", msgBean.getShoplogo());
                        if (msgBean.getGoodlistmodule().equals("0")) {
                            intent.putExtra("type", "single");
                        } else {
                            intent.putExtra("type", "even");
                        }
                        intent.setClass(context, ShopGoodListActivity.class);
                        context.startActivity(intent);
                        break;
                    case "2": //取消订单
                        // Cases "2", "6" and "8" only set the control code and toast label, then
                        // ask for confirmation. The request goes out only when OK is tapped in
                        // operationAlert.
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));
                        break;
                    case "3":
                        // The button's explanation is stored before TanChuKuang, which reads it to
                        // fill the dialog.
                        messagesed = bean.getExplain();
                        TanChuKuang();
                        break;
                    case "4": //去支付
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", shopname);
                        intent.putExtra("shopid", msgBean.getShopid());
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5": //退款详情/商家拒绝退款原因
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6": //确认送达
                        order_ctrol_code = "sureorder";
                        // Both branches send "sureorder", but self-pickup orders get pickup
                        // wording in the dialog and toast.
                        if (msgBean.getIs_ziti()) {
                            orderOperation = getString(R.string.sure_already_getfood);
                            operationAlert(getString(R.string.sure_getfood), getString(R.string.app_ok));
                        } else {
                            orderOperation = getString(R.string.confirm_receipt);
                            operationAlert(getString(R.string.confirm_receipt), getString(R.string.app_ok));
                        }
                        break;
                    case "7": //评价
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8": //删除订单
                        order_ctrol_code = "delorder";
                        orderOperation = getString(R.string.delete_order);
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the explanation from messagesed; when it is null or empty the layout's own text stays.
     * The contact link uses the "color" value from the "colors" preferences, or "#ff6e6e" when
     * none is stored, and tapping it dials getKefuphone().
     */
    private void TanChuKuang() {
        final SharedPreferences shared = context.getSharedPreferences("colors", MODE_PRIVATE);
        AlertDialog.Builder dialog
                = new AlertDialog.Builder(OrderInformationActivity2.this);

        View view = LayoutInflater.from(OrderInformationActivity2.this).inflate(R.layout.ali_orderitem4, null);
        TextView content_paotwi_yuanyin3 = (TextView) view.findViewById(R.id.content_paotui);
        if (messagesed != null && !messagesed.equals("")) {
            content_paotwi_yuanyin3.setText(messagesed);
        }
        String colorstr = shared.getString("color" , "#ff6e6e");
        TextView textView = (TextView) view.findViewById(R.id.tv_lianxi_kefu);
        textView.setTextColor(Color.parseColor(colorstr));
        TextView tvcan = (TextView) view.findViewById(R.id.tv_cancle_tishi);
        final AlertDialog dg = dialog.create();
        dg.show();
        // The view is set after show(), replacing the AlertDialog's default content, as in the
        // other dialogs here.
        dg.getWindow().setContentView(view);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dg.dismiss();
                String kfPhone = msgBean.getKefuphone();//kefuphone
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + kfPhone));
                startActivity(dialIntent);
            }
        });
        tvcan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dg.dismiss();
            }
        });

    }

    /**
     * 操作订单拆线对话框
     *
     * @param notice 显示信息
     * @param text   确定文字
     */
    private void operationAlert(String notice, String text) {
        //实例化窗口
        alertDialog = new AlertDialog.Builder(context).create();
        // Same show-then-replace pattern as the phone dialog. For example, a delete shows
        // R.string.delete_hint_msg with an R.string.app_delete button, and OK dismisses the dialog
        // then calls orderOperation.
        alertDialog.show();
        //获得窗口
        alertDialog.getWindow()
                .clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window dialog = alertDialog.getWindow();
        //设置内容
        dialog.setContentView(R.layout.alert_operation);
        okTv = (TextView) dialog.findViewById(R.id.tv_ok);
        cancelTv = (TextView) dialog.findViewById(R.id.tv_cancel);
        noticeTv = (TextView) dialog.findViewById(R.id.tv_notice);
        noticeTv.setText(notice);
        okTv.setText(text);
        okTv.setTextColor(Color.parseColor(color));
        //点击事件
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                alertDialog.dismiss();
                orderOperation();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * 订单操作
     */
    public void orderOperation() {
        // Reads order_ctrol_code when the thread runs, which is the value set by the button that
        // opened the dialog. Here only an "error" value of "true" counts as failure, and any other
        // value posts ORDER_OPERATION.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json";
                Log.e("order--operation--url:", urlForLog(url));
                String str = HttpConn.getStr(url, myApp);
                JSONObject object;
                try {
                    object = new JSONObject(str);
                    if (object.getString("error").equals("true")) {
                        handler.sendMessage(handler.obtainMessage(ERROR, object.get("msg")));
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
     * 日志中不输出密码参数
     */
    private String urlForLog(String url) {
        // Drops the "&pwd=" parameter by matching the same Uri.encode form the builders use. For
        // example, "...uid=7&pwd=abc&datatype=json" becomes "...uid=7&datatype=json"; if the
        // encoded text did not match, the URL would be logged unchanged.
        return url.replace("&pwd=" + Uri.encode(password), "");
    }

    /**
     * 分享框
     */
    private void getPopwindow() {
        // A new PopupWindow is made on each open. Being focusable with a background drawable lets
        // the back key and outside taps dismiss it, and it is shown at the bottom of shareImv's
        // window.
        popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(shareImv, Gravity.BOTTOM, 0, 0);

        View view = popView.findViewById(R.id.view_zhezhao);
        TextView cancel = (TextView) popView.findViewById(R.id.tv_cancle_share);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        LinearLayout llqq = (LinearLayout) popView.findViewById(R.id.llqq);
        LinearLayout llqqo = (LinearLayout) popView.findViewById(R.id.llqqo);
        LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
        LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);

        // A Tencent instance is created only when a QQ id exists, so the QQ entries that use
        // mTencent are visible only then. WeChat entries are hidden when there is no WeChat id.
        if (qqAppID.equals("")) {
            llqq.setVisibility(View.GONE);
            llqqo.setVisibility(View.GONE);
        } else {
            mTencent = Tencent.createInstance(qqAppID, context);
        }
        if (wxAppID.equals("")) {
            llwx.setVisibility(View.GONE);
            llwxp.setVisibility(View.GONE);
        }
        // Adds the version only to links that already have a query string and do not end with it.
        // For example, "share.php?id=5" becomes "share.php?id=5&version=V", and reopening the
        // popup does not add it twice.
        if (link.contains("?") && !link.endsWith("&version=" + myApp.getVersion())) {
            link += "&version=" + myApp.getVersion();
        }
        llqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QQ and Qzone shares pass the image URL, while the WeChat entries below pass the
                // downloaded thumb bitmap.
                ShareUtil.qqfx(OrderInformationActivity2.this, link, title, describe, img, mTencent, ShareUtil.qqShareListener, myApp.getComnayname());
            }
        });
        llqqo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.shareToQzone(OrderInformationActivity2.this, link, title, describe, img, mTencent, ShareUtil.qqShareListener);
            }
        });

        llwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.shareToweixin(OrderInformationActivity2.this, link, title, describe, thumb, wxAppID);
            }
        });
        llwxp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.shareToweixinp(OrderInformationActivity2.this, link, title, describe, thumb, wxAppID);
            }
        });

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Uses a fresh Intent, so extras from the shared intent are not carried into the map
        // screen.
        Intent intent = new Intent(context, OrderMapActivity.class);
        intent.putExtra("shopname", msgBean.getShopname());
        intent.putExtra("orderid", orderid);
        startActivity(intent);
    }
}
