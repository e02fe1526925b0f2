/*
 * Shows one order's detail screen. On creation it starts three background HTTP requests, for share
 * app IDs, share content and order detail. Each stores its JSON result in fields and reports to
 * the main-thread handler with a message code. The handler then renders a status timeline (with an
 * optional map of the courier position), an order-information card with goods, and a row of
 * server-defined action buttons. Buttons either open other screens or, after a confirm dialog,
 * post an order command; on success the detail reloads, or the screen closes after a delete. The
 * share icon appears only once share content and its thumbnail are ready.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.lorbetec.order.RefundActivity;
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
 * Handles clicks on the two tab labels and taps on the embedded map; the fields below are written
 * by worker threads and read by the handler on the main thread.
 */
public class OrderInformationActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapClickListener
{
    /**
     * Message codes for handler: ERROR carries the server's msg value in obj, CONTENT follows a
     * parsed order detail, SHARE_SUCCESS and SHARE_FAILED follow the share request, NETWORK_ERROR
     * follows an unparseable response, IMAGE_SUCCESS follows the thumbnail load, and
     * ORDER_OPERATION follows an accepted order command.
     */
    private static final int ERROR = 0;
    private static final int CONTENT = 1;
    private static final int SHARE_SUCCESS = 2;
    private static final int SHARE_FAILED = 3;
    private static final int NETWORK_ERROR = 4;
    private static final int IMAGE_SUCCESS = 5;
    private static final int ORDER_OPERATION = 6;

    /**
     * Read from the launching intent's orderid extra; appended to the detail, share and
     * order-command URLs and forwarded to the refund, pay, review and map screens.
     */
    private String orderid = "";
    private View top;
    private TextView orderStatusTv, orderInformationTv;
    private View orderStatusView, orderInformationView;
    private LinearLayout orderStatusContentLlay, orderInformationContentLlay, operationLlay;
    /**
     * Starts as an empty bean; getHttpData replaces it from a worker thread, and only the CONTENT
     * path and later button clicks read it.
     */
    private OrderInformationBean.MsgBean msgBean = new OrderInformationBean.MsgBean();
    /**
     * One Intent instance is reused for the header home button and the action buttons, so extras
     * put by earlier clicks remain on it.
     */
    private Intent intent = new Intent();
    private CustomProgressDialog2 customProgressDialog;
    private MapView mapView;
    private AlertDialog alertDialog;
    private TextView okTv, cancelTv, noticeTv;
    private PopupWindow popWin;
    private View popView;
    /**
     * order_ctrol_code is the doname value sent by orderOperation (closeorder, sureorder or
     * delorder), and orderOperation is the label shown before the success text; an action button
     * sets both before its confirm dialog appears.
     */
    private String order_ctrol_code = "", orderOperation = "";
    private ImageView shareImv;
    /**
     * Share content filled by getShareInfo; img is a URL passed to QQ shares and also downloaded
     * into thumb for WeChat shares.
     */
    private String title = "", img = "", describe = "", link = "";
    /**
     * Thumbnail for WeChat shares, set on a worker thread in the SHARE_SUCCESS path before the
     * share icon is made clickable.
     */
    private Bitmap thumb = null;
    private Tencent mTencent;
    /**
     * An empty app ID hides the matching share rows in the popup; getAppId fills both IDs on
     * success but sends no message, so a popup opened before it finishes sees them empty.
     */
    private String qqAppID = "";
    private String wxAppID = "";
    /**
     * Kept from onCreate because the map view is set up later, only when order data arrives, and
     * MapView.onCreate needs the bundle then.
     */
    private Bundle savedInstanceState;
    private AMap aMap;
    /**
     * Written by initOrderStatus from the courier position list just before initMap reads them to
     * place the camera and the marker.
     */
    public static double longitude, latitude; //定位用的经度纬度
    /**
     * Read from the launching intent; used as the header title and passed on to the pay screen.
     */
    private String shopname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("普通订单详情页面", "---------");
        setContentView(R.layout.activity_order_information);
        // Both extras are read without defaults, and orderid goes straight into the request URLs.
        orderid = getIntent().getStringExtra("orderid");
        shopname = getIntent().getStringExtra("shopname");
        this.savedInstanceState = savedInstanceState;
        // Shown at once and dismissed by the first NETWORK_ERROR, ERROR or CONTENT message; the
        // share messages leave it alone.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        //背景透明度
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        // Alpha 0.7 makes the dialog translucent, and dimAmount 0 leaves the screen behind it
        // undarkened.
        lp.alpha = 0.7f;
        lp.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(lp);

        // initView must run first, because initLiner and setHeadView use the views and the top bar
        // that it looks up.
        initView();
        initLiner();//初始化标签点击事件
        setHeadView();
        // The three requests run on separate threads, so their results can arrive in any order.
        getAppId();//获取appid
        getShareInfo();//获取分享信息
        getHttpData();
    }

    private void initLiner()
    {
        // Only the two tab labels are wired here; the activity's onClick switches on their IDs.
        orderStatusTv.setOnClickListener(this);
        orderInformationTv.setOnClickListener(this);
    }

    private void initView()
    {
        top = findViewById(R.id.top);
        // color is an inherited theme color string parsed on each use. The status tab label starts
        // in the theme color, both underlines get the theme color once, and clearTopSelect and
        // onClick only toggle their visibility.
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
     * 初始化头部
     */
    private void setHeadView()
    {
        // The title starts as the shop name; initOrderInformation replaces it for run orders
        // (shoptype 100).
        setHeaderTitle(top, shopname);
        setHeaderLeftImage(top, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        setHeaderRightImage(top, R.drawable.main, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The home button opens MainActivity through the shared intent and closes this
                // screen.
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 点击先让所有的选中的view图标消失
     */
    private void clearTopSelect()
    {
        // Resets both tabs to unselected: underlines are hidden but keep their space, labels turn
        // black and both content panes leave the layout. Callers then highlight one tab.
        orderStatusView.setVisibility(View.INVISIBLE);
        orderInformationView.setVisibility(View.INVISIBLE);
        orderStatusTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        orderInformationTv.setTextColor(ContextCompat.getColor(context, R.color.black));
        orderStatusContentLlay.setVisibility(View.GONE);
        orderInformationContentLlay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        // Clearing first means exactly one tab's label, underline and pane are shown after each
        // tap.
        switch (v.getId())
        {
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
     * 获得APPid
     */
    public void getAppId()
    {
        // Requests the share app IDs; the log line replaces the pwd parameter value with ***
        // before printing.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx" + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json";
        Log.e("order--information--url", url.replaceAll("pwd=[^&]*", "pwd=***"));
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // A blocking HTTP call, hence the worker thread; the IDs written here are read
                // later on the main thread by getPopwindow.
                String result = HttpConn.getStr(url, myApp);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success requires error to be the string false; on success only the IDs are
                    // stored and no message is sent.
                    if (jsonObject.getString("error").equals("false"))
                    {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        qqAppID = msg.getString("qqshareappid");
                        wxAppID = msg.getString("wxshareappid");
                    } else
                    {
                        // The server's msg value travels in obj and is shown as a toast, which
                        // also dismisses the progress dialog.
                        handler.sendMessage(handler.obtainMessage(ERROR, jsonObject.get("msg")));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    // Any response that is not the expected JSON shape, including one with missing
                    // keys, ends here with the network-delay toast.
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * 获取用户分享信息
     */
    public void getShareInfo()
    {
        // Share content is requested per order, so orderid is part of the URL.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=ordersharejuan" + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&orderid=" + orderid;
        Log.e("order--information--url", url.replaceAll("pwd=[^&]*", "pwd=***"));
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String result = HttpConn.getStr(url, myApp);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // All four share strings are stored before SHARE_SUCCESS is sent, so the
                    // handler's thumbnail download sees img already set. A server error hides the
                    // share icon instead of showing a toast.
                    if (jsonObject.getString("error").equals("false"))
                    {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        JSONObject shareinfo = msg.getJSONObject("shareinfo");
                        title = shareinfo.getString("title");
                        img = shareinfo.getString("img");
                        describe = shareinfo.getString("describe");
                        link = shareinfo.getString("link");
                        handler.sendEmptyMessage(SHARE_SUCCESS);
                    } else
                    {
                        handler.sendEmptyMessage(SHARE_FAILED);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * 获取网络信息
     */
    public void getHttpData()
    {
        // Order detail request. It is also re-run by onRestart and after a successful non-delete
        // order command, so each render step below must tolerate running again.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=neworderdet" + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&orderid=" + orderid + "&version=" + myApp.getVersion();
        Log.e("order--information--url", url.replaceAll("pwd=[^&]*", "pwd=***"));
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String result = HttpConn.getStr(url, myApp);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false"))
                    {
                        JSONObject msg = jsonObject.getJSONObject("msg");
                        // The msg object is re-serialized and mapped by Gson onto the bean; the
                        // field is assigned only after Gson returns, and CONTENT is posted after
                        // that.
                        msgBean = new Gson().fromJson(msg.toString(), OrderInformationBean.MsgBean.class);
                        handler.sendEmptyMessage(CONTENT);
                    } else
                    {
                        handler.sendMessage(handler.obtainMessage(ERROR, jsonObject.get("msg")));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }

    /**
     * 初始化订单状态
     */
    private void initOrderStatus()
    {
        // Rebuilds the timeline from scratch so a reload does not append duplicate rows; isInitMap
        // limits the map to the first qualifying status.
        orderStatusContentLlay.removeAllViews();
        boolean isInitMap = false;
        // Each status entry becomes one inflated row, with connector lines above and below a dot
        // icon.
        for (int i = 0; i < msgBean.getStatuslist().size(); i++)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.view_order_status, null);
            View viewLine1 = view.findViewById(R.id.view_line1);
            View viewLine2 = view.findViewById(R.id.view_line2);
            ImageView imvClock = (ImageView) view.findViewById(R.id.imv_dot);
            TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            // A non-empty phone gets a tap handler that opens a confirm dialog showing the number;
            // confirming opens the dialer prefilled with tel: plus the number.
            if (!msgBean.getStatuslist().get(i).getPhone().equals(""))
            {
                TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);
                // Copied into a final local so the listeners capture this row's number.
                final String phone = msgBean.getStatuslist().get(i).getPhone();
                tvPhone.setText(phone);
                tvPhone.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // show() comes before setContentView on the window so the custom
                        // alert_operation layout replaces the dialog's default content; the okTv,
                        // cancelTv and noticeTv fields are shared with operationAlert.
                        alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.show();
                        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        Window window = alertDialog.getWindow();
                        window.setContentView(R.layout.alert_operation);
                        okTv = (TextView) window.findViewById(R.id.tv_ok);
                        cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
                        noticeTv = (TextView) window.findViewById(R.id.tv_notice);
                        noticeTv.setText(phone);
                        okTv.setText(getString(R.string.call));
                        okTv.setTextColor(Color.parseColor(color));

                        okTv.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Returns without acting when Util.isFastDoubleClick() reports
                                // true.
                                if (Util.isFastDoubleClick())
                                {
                                    return;
                                }
                                alertDialog.dismiss();
                                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent2);
                            }
                        });

                        cancelTv.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
            }
            // Only the status whose name equals the psy_has_get string shows the embedded map.
            if (msgBean.getStatuslist().get(i).getName().equals(getString(R.string.psy_has_get)))
            {
                MapView routeMap = (MapView) view.findViewById(R.id.route_map);
                routeMap.setVisibility(View.VISIBLE);
                // Element 0 of the courier position list is parsed as longitude and element 1 as
                // latitude; for example ["120.1","30.2"] gives latitude 30.2 and longitude 120.1.
                List<String> addrarr = msgBean.getPsbpsyinfo().getPosilnglatarr();
                if (addrarr.size() > 0 && !isInitMap)
                {
                    latitude = Double.parseDouble(addrarr.get(1));
                    longitude = Double.parseDouble(addrarr.get(0));
                    // On a reload the previous map view is destroyed before this row's view
                    // replaces it, leaving one live MapView for the lifecycle callbacks.
                    if (mapView != null)
                    {
                        mapView.onDestroy();
                    }
                    mapView = routeMap;
                    initMap();
                    mapView.setVisibility(View.VISIBLE);
                    isInitMap = true;
                } else
                {
                    // An empty position list, or a later matching status after the map is already
                    // set, hides this row's map.
                    routeMap.setVisibility(View.GONE);
                }
            }

            // The first row hides its upper connector and gets a clock icon picked by colorName
            // (_green, _yellow, otherwise the default). Later rows show the upper connector with
            // clock_normal.
            if (i == 0)
            {
                viewLine1.setVisibility(View.INVISIBLE);
                if (colorName != null)
                {
                    if (colorName.equals("_green"))
                    {
                        imvClock.setBackgroundResource(R.drawable.clock_green);
                    } else if (colorName.equals("_yellow"))
                    {
                        imvClock.setBackgroundResource(R.drawable.clock_yellow);
                    } else
                    {
                        imvClock.setBackgroundResource(R.drawable.clock);
                    }
                } else
                {
                    imvClock.setBackgroundResource(R.drawable.clock);
                }

            } else
            {
                viewLine1.setVisibility(View.VISIBLE);
                imvClock.setBackgroundResource(R.drawable.clock_normal);
            }
            // The last row hides its lower connector. With three statuses, row 0 has no upper line
            // and row 2 has no lower line; a single status hides both.
            if (i == msgBean.getStatuslist().size() - 1)
            {
                viewLine2.setVisibility(View.INVISIBLE);
            } else
            {
                viewLine2.setVisibility(View.VISIBLE);
            }
            tvStatus.setText(msgBean.getStatuslist().get(i).getName());
            tvDate.setText(msgBean.getStatuslist().get(i).getTime());
            tvContent.setText(msgBean.getStatuslist().get(i).getMiaoshu());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            orderStatusContentLlay.addView(view, params);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap()
    {
        // MapView.onCreate must run before getMap, and before the activity forwards onResume and
        // onPause to this view.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener()
        {
            @Override
            public void onMapLoaded()
            {
                // Buildings are hidden once the map finishes loading.
                aMap.showBuildings(false);
            }
        });

        mapView.setSelected(true);
        // Map taps go to onMapClick, which opens the order map screen.
        aMap.setOnMapClickListener(this);
        LatLng latLng = new LatLng(latitude, longitude);
        // The camera is centered on the courier at zoom 18 with no tilt or bearing; the marker
        // uses the same point, converted through AMapUtil.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 0)));
        LatLonPoint positionLatLonPoint = new LatLonPoint(latitude, longitude);
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(positionLatLonPoint)).icon(BitmapDescriptorFactory.fromResource(R.drawable.psylocation_icon)));
    }

    @Override
    protected void onRestart()
    {
        // Coming back to this stopped activity reloads the detail and share info, which re-runs
        // the full render; the app IDs are not fetched again.
        super.onRestart();
        getHttpData();
        getShareInfo();
    }

    @Override
    protected void onResume()
    {
        // Lifecycle calls are forwarded only once a map exists, because mapView is assigned only
        // when order data contains a courier position.
        super.onResume();
        if (mapView != null)
        {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mapView != null)
        {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mapView != null)
        {
            // Nulled after destroy so the later null checks skip the released view.
            mapView.onDestroy();
            mapView = null;
        }
    }

    /**
     * 初始化详情信息
     */
    private void initOrderInformation()
    {
        // Rebuilds the order-information card; like the timeline, it clears first so reloads do
        // not stack cards.
        orderInformationContentLlay.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_information, null);
        ImageView imvGood = (ImageView) view.findViewById(R.id.imv_good);
        TextView tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
        LinearLayout llayGoodContent = (LinearLayout) view.findViewById(R.id.llay_good_content);
        ImageView imvOrder = (ImageView) view.findViewById(R.id.imv_order);
        TextView tvOrderId = (TextView) view.findViewById(R.id.tv_order_id);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvPayStyle = (TextView) view.findViewById(R.id.tv_pay_style);
        TextView tvBuyerName = (TextView) view.findViewById(R.id.tv_buyer_name);
        TextView tvBuyerPhone = (TextView) view.findViewById(R.id.tv_buyer_phone);
        TextView tvBuyerAddress = (TextView) view.findViewById(R.id.tv_buyer_address);
        LinearLayout songqvhuo_llay = (LinearLayout) view.findViewById(R.id.ll_songqvhuoaddr); //取货地址
        TextView songaddr_tv = (TextView) view.findViewById(R.id.tv_qvhuo_address);
        TextView tvBuyerAddressTitle = (TextView) view.findViewById(R.id.tv_buyer_address_title);
        TextView daodian_tv = (TextView) view.findViewById(R.id.tv_zt_flag);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        TextView tvRemarks = (TextView) view.findViewById(R.id.tv_remarks);

        // Icons follow the inherited colorName theme suffix and fall back to the defaults when it
        // is null or any other value.
        if (colorName != null)
        {
            if (colorName.equals("_green"))
            {
                imvGood.setImageResource(R.drawable.show_icon_green);
                imvOrder.setImageResource(R.drawable.order_particular_green);
            } else if (colorName.equals("_yellow"))
            {
                imvGood.setImageResource(R.drawable.show_icon_yellow);
                imvOrder.setImageResource(R.drawable.order_particular_yellow);
            } else
            {
                imvGood.setImageResource(R.drawable.shop_icon);
                imvOrder.setImageResource(R.drawable.order_particular);
            }
        } else
        {
            imvGood.setImageResource(R.drawable.shop_icon);
            imvOrder.setImageResource(R.drawable.order_particular);
        }
        // Orders whose shop name contains the help_me_send string show the pickup address row,
        // filled with the shop address.
        if (msgBean.getShopname().contains(getString(R.string.help_me_send)))
        {
            songqvhuo_llay.setVisibility(View.VISIBLE);
            songaddr_tv.setText(msgBean.getShopaddress());
        } else
        {
            songqvhuo_llay.setVisibility(View.GONE);
        }
        tvShopName.setText(msgBean.getShopname());
        tvOrderId.setText(msgBean.getDno());
        tvTime.setText(msgBean.getAddtime());
        tvPayStyle.setText(msgBean.getPaystatusintro());
        tvBuyerName.setText(msgBean.getBuyername());
        tvBuyerPhone.setText(msgBean.getBuyerphone());
        tvBuyerAddress.setText(msgBean.getBuyeraddress());
        // The message text is chosen in priority order: shoptype 100 (which also retitles the
        // header), then self-pickup, then pstype 1, otherwise the default. A self-pickup order
        // relabels the address row to show the pickup time and hides the in-store flag.
        if ("100".equals(msgBean.getShoptype()))
        {//跑腿订单
            setHeaderTitle(top, getString(R.string.run_order));
            tvMessage.setText(getString(R.string.order_ping_ps));
        } else if (msgBean.getIs_ziti())
        {
            tvBuyerAddressTitle.setText(getString(R.string.ziqv_time));
            tvBuyerAddress.setText(msgBean.getPosttime());
            daodian_tv.setVisibility(View.GONE);
            tvMessage.setText(getString(R.string.zhichi_daodian_zt));
        } else if (msgBean.getPstype().equals("1"))
        {
            tvMessage.setText(getString(R.string.order_ping_shop));
        } else
        {
            tvMessage.setText(getString(R.string.order_ping_ps));
        }
        // params (full width, wrap height) is shared by each goods row and by the card added at
        // the end.
        llayGoodContent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < msgBean.getGdlist().size(); i++)
        {
            View goodView = LayoutInflater.from(context).inflate(R.layout.view_order_good_information, null);
            TextView tvGoodName = (TextView) goodView.findViewById(R.id.tv_good_name);
            TextView tvGoodNum = (TextView) goodView.findViewById(R.id.tv_good_num);
            TextView tvGoodPrice = (TextView) goodView.findViewById(R.id.tv_good_price);
            tvGoodName.setText(msgBean.getGdlist().get(i).getGoodsname());
            // The app money sign is prefixed unless the cost already contains it: with sign $, a
            // cost of 12.00 shows $12.00, while $12.00 stays as is.
            if (msgBean.getGdlist().get(i).getGoodscost().contains(myApp.getMoneysign()))
            {
                tvGoodPrice.setText(msgBean.getGdlist().get(i).getGoodscost());
            } else
            {
                tvGoodPrice.setText(myApp.getMoneysign() + msgBean.getGdlist().get(i).getGoodscost());
            }
            // A count of 0 hides the quantity but keeps its space; a count of 3 shows x3.
            if (msgBean.getGdlist().get(i).getGoodscount().equals("0"))
            {
                tvGoodNum.setVisibility(View.INVISIBLE);
            } else
            {
                tvGoodNum.setText("x" + msgBean.getGdlist().get(i).getGoodscount());
                tvGoodNum.setVisibility(View.VISIBLE);
            }
            llayGoodContent.addView(goodView, params);
        }
        tvRemarks.setText(msgBean.getContent());
        orderInformationContentLlay.addView(view, params);
    }

    /**
     * 添加操作按钮
     */
    private void initFlowLayoutView(LinearLayout layout, final OrderInformationBean.MsgBean.ButtonsBean button)
    {
        // Each button is a fixed 70x30 dp text box with margins of 10 dp left, 7 dp top, 0 right
        // and 10 dp bottom, converted to pixels by DensityUtil.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0,
                DensityUtil.dip2px(context, 10));
        params.height = DensityUtil.dip2px(context, 30);
        params.width = DensityUtil.dip2px(context, 70);

        TextView textView = new TextView(context);
        textView.setText(button.getText());
        // Style 1 gives black text on the line2 border, 2 gives white text on a theme-filled
        // background, and 3 gives theme-colored text on a theme border; any other value keeps the
        // TextView defaults.
        if (button.getStyle().equals("1"))
        {//黑色字体边框样式
            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            textView.setBackgroundResource(R.drawable.line2);
        } else if (button.getStyle().equals("2"))
        {//主题色背景样式
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (colorName != null)
            {
                if (colorName.equals("_green"))
                {
                    textView.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow"))
                {
                    textView.setBackgroundResource(R.drawable.line3_yellow);
                } else
                {
                    textView.setBackgroundResource(R.drawable.line3);
                }
            } else
            {
                textView.setBackgroundResource(R.drawable.line3);
            }
        } else if (button.getStyle().equals("3"))
        {//主题色字体边框样式
            textView.setTextColor(Color.parseColor(color));
            if (colorName != null)
            {
                if (colorName.equals("_green"))
                {
                    textView.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow"))
                {
                    textView.setBackgroundResource(R.drawable.order_border_yellow);
                } else
                {
                    textView.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else
            {
                textView.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        layout.addView(textView);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // dotype selects the action; unmatched values do nothing.
                switch (button.getDotype())
                {
                    case "1":
                        // Reorder: run orders (shoptype 100) open RunActivity3 with lowercase
                        // extra keys; others open ShopGoodListActivity with camelCase keys, and
                        // type is single when goodlistmodule is 0, otherwise even.
                        if ("100".equals(msgBean.getShoptype()))
                        {
                            intent.putExtra("shopid", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shoptype", msgBean.getShoptype());
                            intent.putExtra("flag", "");
                            intent.setClass(context, RunActivity3.class);
                            context.startActivity(intent);
                        } else
                        {
                            intent.putExtra("shopId", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shopType", msgBean.getShoptype());
                            intent.putExtra("shopLogo", msgBean.getShoplogo());
                            if (msgBean.getGoodlistmodule().equals("0"))
                            {
                                intent.putExtra("type", "single");
                            } else
                            {
                                intent.putExtra("type", "even");
                            }
                            intent.setClass(context, ShopGoodListActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    case "2":
                        // Commands that change the order set order_ctrol_code and the label first,
                        // because orderOperation and the ORDER_OPERATION branch read those fields
                        // after confirmation.
                        order_ctrol_code = "closeorder";
                        orderOperation = getString(R.string.canale_order);
                        operationAlert(orderOperation, getString(R.string.app_ok));
                        break;
                    case "3":
                        // The refund screen receives the order total along with the order ID.
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("allcost", msgBean.getAllcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "4":
                        intent.putExtra("orderid", orderid);
                        // The payment screen is told this is an order payment, with an empty
                        // waitpay_cost.
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", shopname);
                        intent.putExtra("shopid", msgBean.getShopid());
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6":
                        // Confirming receipt uses different wording for self-pickup orders, but
                        // both send sureorder.
                        order_ctrol_code = "sureorder";
                        if (msgBean.getIs_ziti())
                        {
                            orderOperation = getString(R.string.sure_already_getfood);
                            operationAlert(getString(R.string.sure_getfood), getString(R.string.app_ok));
                        } else
                        {
                            orderOperation = getString(R.string.sure_shoufood);
                            operationAlert(getString(R.string.sure_shoufood), getString(R.string.app_ok));
                        }
                        break;
                    case "7":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8":
                        // Delete uses a delete-labelled confirm button; on success the screen
                        // closes instead of reloading.
                        order_ctrol_code = "delorder";
                        orderOperation = getString(R.string.delete_order);
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                        break;
                }
            }
        });
    }

    /**
     * Shared confirm dialog for order commands: the notice text and the ok label vary, and
     * confirming dismisses the dialog, then posts the command stored in order_ctrol_code.
     */
    private void operationAlert(String notice, String okString)
    {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // Same window setup as the phone dialog: the focus flags are cleared and the soft input
        // mode is set before the custom layout goes in.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);
        okTv = (TextView) window.findViewById(R.id.tv_ok);
        cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
        noticeTv = (TextView) window.findViewById(R.id.tv_notice);
        noticeTv.setText(notice);
        okTv.setText(okString);
        okTv.setTextColor(Color.parseColor(color));

        okTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Util.isFastDoubleClick())
                {
                    return;
                }
                alertDialog.dismiss();
                orderOperation();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Posts the pending command on a new thread; order_ctrol_code is read when the thread runs, so
     * it must already hold the command the button chose.
     */
    public void orderOperation()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol" + "&doname=" + order_ctrol_code + "&orderid=" + orderid + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json";
                Log.e("order--operation--url:", url.replaceAll("pwd=[^&]*", "pwd=***"));
                String result = HttpConn.getStr(url, myApp);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike the fetches, this counts anything other than error equal to true as
                    // success: error false, or any other string, leads to ORDER_OPERATION.
                    if (jsonObject.getString("error").equals("true"))
                    {
                        handler.sendMessage(handler.obtainMessage(ERROR, jsonObject.get("msg")));
                    } else
                    {
                        handler.sendEmptyMessage(ORDER_OPERATION);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }

    /**
     * Builds the share sheet on every tap as a full-width popup pinned to the bottom of the
     * window, focusable and given a background drawable so it can take touches and be closed.
     */
    private void getPopwindow()
    {
        popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(shareImv, Gravity.BOTTOM, 0, 0);
        // Both the mask view and the cancel text close the popup.
        View zhenzhao_view = popView.findViewById(R.id.view_zhezhao);
        TextView cancelShareTv = (TextView) popView.findViewById(R.id.tv_cancle_share);
        zhenzhao_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popWin.dismiss();
            }
        });
        cancelShareTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popWin.dismiss();
            }
        });

        LinearLayout qqLinearLayout = (LinearLayout) popView.findViewById(R.id.llqq);
        LinearLayout qqKonjLinearLayout = (LinearLayout) popView.findViewById(R.id.llqqo);
        LinearLayout wxLinearLayout = (LinearLayout) popView.findViewById(R.id.llwx);
        LinearLayout wxxpyqLinearLayout = (LinearLayout) popView.findViewById(R.id.llwxp);

        // The QQ friend and QQ zone rows need qqAppID; when it is set, a Tencent instance is
        // created here for both of their listeners.
        if (qqAppID.equals(""))
        {
            qqLinearLayout.setVisibility(View.GONE);
            qqKonjLinearLayout.setVisibility(View.GONE);
        } else
        {
            mTencent = Tencent.createInstance(qqAppID, context);
        }
        if (wxAppID.equals(""))
        {
            wxLinearLayout.setVisibility(View.GONE);
            wxxpyqLinearLayout.setVisibility(View.GONE);
        }

        // The app version is appended only when the link already has a query: a?b=1 becomes
        // a?b=1&version=V, while a link without ? is shared unchanged.
        String versionLink = link;
        if (link.contains("?"))
        {
            versionLink = link + "&version=" + myApp.getVersion();
        }
        final String shareLink = versionLink;
        //QQ方式分享
        qqLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareUtil.qqfx(OrderInformationActivity.this, shareLink, title, describe, img, mTencent, ShareUtil.qqShareListener, myApp.getComnayname());
            }
        });
        //qq空间分享
        qqKonjLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareUtil.shareToQzone(OrderInformationActivity.this, shareLink, title, describe, img, mTencent, ShareUtil.qqShareListener);
            }
        });
        //微信好友形式分享
        wxLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // WeChat targets get the downloaded thumb bitmap, while the QQ targets above get
                // the img URL.
                ShareUtil.shareToweixin(OrderInformationActivity.this, shareLink, title, describe, thumb, wxAppID);
            }
        });
        //微信朋友圈形式分享
        wxxpyqLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareUtil.shareToweixinp(OrderInformationActivity.this, shareLink, title, describe, thumb, wxAppID);
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so messages from the worker threads
     * run their UI work there. It returns false, so each message also reaches Handler's own
     * handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case NETWORK_ERROR:
                    // The progress dialog is dismissed only while it is still showing, since
                    // several responses can reach these branches.
                    if (customProgressDialog != null && customProgressDialog.isShowing())
                    {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(BaseActivity.context, getString(R.string.network_delay_retry));
                    break;
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing())
                    {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(BaseActivity.context, msg.obj + "");
                    break;
                case CONTENT:
                    if (customProgressDialog != null && customProgressDialog.isShowing())
                    {
                        customProgressDialog.dismiss();
                    }
                    // Render order is timeline, info card, then buttons. The buttons row is hidden
                    // when the list is empty and cleared before refilling, so reloads do not
                    // duplicate buttons.
                    initOrderStatus();//初始化订单状态
                    initOrderInformation();//初始化订单详情
                    //加载操作按钮
                    if (msgBean.getButtons().size() == 0)
                    {
                        operationLlay.setVisibility(View.GONE);
                    } else
                    {
                        operationLlay.setVisibility(View.VISIBLE);
                    }
                    operationLlay.removeAllViews();
                    for (int i = 0; i < msgBean.getButtons().size(); i++)
                    {
                        initFlowLayoutView(operationLlay, msgBean.getButtons().get(i));
                    }
                    break;
                case SHARE_SUCCESS:
                    // The thumbnail download runs off the main thread, and a null result falls
                    // back to the bundled send_music_thumb drawable, so thumb is set before
                    // IMAGE_SUCCESS.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            super.run();
                            //加载网络图片
                            thumb = HttpUtils.returnBitMap(img);
                            if (thumb == null)
                            {
                                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
                            }
                            handler.sendEmptyMessage(IMAGE_SUCCESS);
                        }
                    }.start();
                    break;
                case SHARE_FAILED:
                    // A failed share lookup hides the icon, including one shown by an earlier
                    // load.
                    shareImv.setVisibility(View.GONE);
                    break;
                case IMAGE_SUCCESS:
                    // The icon becomes visible and clickable only now, after the thumbnail exists.
                    shareImv.setVisibility(View.VISIBLE);
                    shareImv.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            getPopwindow();
                        }
                    });
                    break;
                case ORDER_OPERATION:
                    alertDialog.dismiss();
                    // delorder finishes the screen. closeorder and sureorder toast the stored
                    // label plus the success string and reload the detail, which rebuilds the
                    // buttons for the new state.
                    if (order_ctrol_code.equals("delorder"))
                    {
                        finish();
                    } else
                    {
                        ToastUtil.showToastByThread(BaseActivity.context, orderOperation + getString(R.string.success));
                        getHttpData();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onMapClick(LatLng latLng)
    {
        // Any tap on the embedded map opens OrderMapActivity with a fresh intent carrying the shop
        // name and the order ID.
        Intent intent = new Intent(context, OrderMapActivity.class);
        intent.putExtra("shopname", msgBean.getShopname());
        intent.putExtra("orderid", orderid);
        startActivity(intent);
    }
}
