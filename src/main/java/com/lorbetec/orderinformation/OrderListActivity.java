/*
 * Shows the signed-in user's order list page by page, loading each page on a background thread and
 * handing the result to the main thread through one Handler that switches on message codes.
 * getHttpData builds a request from the page field, and the handler then shows the list, the empty
 * layout or the login prompt, and replaces or appends dataList depending on page. Pull-to-refresh
 * resets page to 1 and load-more raises it; the handler steps page back when a later page brings
 * nothing or cannot be parsed. A long press, or a code-6 message, stores orderid, order_ctrol_code
 * and orderOperation in fields and opens operationAlert. Confirming runs orderOperation, which
 * reads those fields, and its success message reloads page 1.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.OrderListBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;
import com.bravivan.app.BaseActivity;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.R;

import data.OrderListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;

public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener {

    private View top;//标题栏

    /**
     * Page number starts at 1 and is sent to the server; the handler reads it again when the reply
     * arrives to decide whether to replace or append rows, so it must still hold the requested
     * page at that time.
     */
    private int page = 1; //页数

    /**
     * These are the codes that handler switches on; it also handles an unnamed code 6, whose
     * Bundle carries an operation chosen elsewhere.
     */
    private static final int ERROR = 0;// 请求错误

    private static final int IS_NULL = 1;// 数据为空

    private static final int CONTENT_LIST = 2;// 请求成功

    private static final int NOT_MORE_DATA = 3;//无更多数据

    private static final int NETWORK_ERROR = 4;// 网络请求错误

    private static final int ORDER_OPERATION = 5;//订单操作成功

    private XListView orderLv;

    private OrderListAdapter adapter;

    /**
     * The same list instance is given to the adapter and indexed by the click listeners, so the
     * handler clears it and appends to it in place rather than replacing it.
     */
    private List<OrderListBean.MsgBean> dataList = new ArrayList<>();//订单数据

    //数据临时保存
    private List<OrderListBean.MsgBean> dataListTemporary = new ArrayList<>();

    private LinearLayout loginLLay;//登录布局

    private TextView waitLoginTv;//等待登录提示

    private LinearLayout kongbaiLlay; // 空白布局

    /**
     * orderid, order_ctrol_code and orderOperation are written by a long press or a code-6 message
     * and read later by orderOperation's thread and by the ORDER_OPERATION toast, so they always
     * hold the last operation chosen.
     */
    private String orderid = "";//订单id

    private String order_ctrol_code = "";//订单操作代码（delorder-删除订单 cancel-取消订单）

    private String orderOperation = "";//订单操作(删除订单，取消订单）

    /**
     * One Intent is reused for every navigation; setClass changes its target, but extras put on it
     * earlier (orderid, shopname) stay attached for later starts.
     */
    private Intent intent = new Intent();

    private TextView okTv;//弹框式--确认按钮

    private TextView cancelTv;//弹框式--取消按钮

    private TextView noticeTv;//弹框式--提示文字

    /**
     * Replaced by each operationAlert call; ORDER_OPERATION dismisses whichever dialog was created
     * last.
     */
    private AlertDialog alertDialog;//实例化弹框对象

    private CustomProgressDialog2 customProgressDialog;//加载动画

    private BottomMenu menu;

    //应用生命周期--onCreate()（创建时调用）
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Log.e("页面", "OrderListActivity.class");

        //加载动画
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        // Shown at once, before any request; the ERROR, IS_NULL, CONTENT_LIST, NOT_MORE_DATA and
        // NETWORK_ERROR branches each dismiss it if it is still showing.
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        // alpha 0.7 makes the dialog partly transparent, and dimAmount 0 leaves the screen behind
        // it undimmed.
        params.alpha = 0.7f;
        params.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(params);

        //初始化控件
        initView();

        //设置头部
        setHeadView();

    }

    //应用生命周期--onResume()（界面可见时调用）
    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always reloads from the first page, which makes CONTENT_LIST
        // clear any pages appended before. A restart runs onRestart and then onResume, so two
        // page-1 requests are started.
        page = 1;
        //http请求
        getHttpData();

    }

    //应用生命周期--onRestart()
    @Override
    protected void onRestart() {
        super.onRestart();
        page = 1;
        //http请求
        getHttpData();
    }


    /**
     * 方法--初始化控件
     */
    private void initView() {
        menu = (BottomMenu) findViewById(R.id.BottomMenu);
        menu.SetOn("order");
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE); //获取用户信息
        // Both flags default to an empty string when the user has no stored value and are passed
        // to the menu unchanged.
        String shangou = sharedPreferences.getString("shangouisshow", "");
        String paotui = sharedPreferences.getString("paotuiisshow", "");
        menu.shangouShow(shangou);
        menu.runShow(paotui);

        top = findViewById(R.id.top);
        //标题栏背景颜色
        top.setBackgroundColor(Color.parseColor(color));

        loginLLay = (LinearLayout) findViewById(R.id.llay_login);

        //未登录时提示
        waitLoginTv = (TextView) findViewById(R.id.waitlogin);

        kongbaiLlay = (LinearLayout) findViewById(R.id.llay_kongbai);

        orderLv = (XListView) findViewById(R.id.lv_order);

        // The adapter receives handler; the code-6 branch reads "operation", "title" and "orderid"
        // from the Bundle of messages sent to it.
        adapter = new OrderListAdapter(context, dataList, color, colorName, handler);
        orderLv.setAdapter(adapter);
        orderLv.setPullLoadEnable(true);//设置可以加載
        //--加载后，应该再次用setXListViewListener指明接口
        orderLv.setXListViewListener(this);

        //listView数据项--点击监听事件
        orderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one higher than dataList indices, so tapping the
                // first order gives position 1 and index 0; the bounds check ignores any position
                // that does not map to an order.
                int currentposition = position - 1;

                if (currentposition >= 0 && currentposition < dataList.size()) {
                    OrderListBean.MsgBean msgBean = dataList.get(currentposition);

                    orderid = msgBean.getId();
                    //跳转订单详情页面
                    intent.setClass(context, OrderDetailActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("shopname", msgBean.getShopname());
                    startActivity(intent);
                }
            }
        });

        //listView数据项--长按监听事件
        orderLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int currentposition = position - 1;
                // Same position-to-index shift as the click listener.
                if (currentposition >= 0 && currentposition < dataList.size()) {
                    OrderListBean.MsgBean msgBean = dataList.get(currentposition);
                    //获取param1--orderid(订单id)
                    orderid = msgBean.getId();
                    //交易代码--删除订单
                    order_ctrol_code = "delorder";
                    //交易名称--删除订单
                    orderOperation = getString(R.string.delete_order);
                    //是否可以删除
                    if (msgBean.getCandelete().equals("1")) {
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                    }
                }

                return true;
            }
        });


    }

    /**
     * 方法--设置头部
     */
    private void setHeadView() {
        setHeaderTitle(top, getString(R.string.order_list));
        setHeaderLeftImageDismiss(top);
        // The right header text opens the errand order screen through the shared intent.
        setHeaderRightText(top, getString(R.string.run_order), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent.setClass(context, PaoTuiOrderActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * 方法--订单操作请求接口(删除订单，取消订单）
     * <p>
     * orderid 订单id
     * order_ctrol_code 订单操作代码（delorder-删除订单 cancel-取消订单）
     */
    public void orderOperation() {
        // Runs off the main thread, and results reach the UI only through handler messages,
        // because views may be changed only on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // order_ctrol_code, orderid, account and password are read when the thread runs,
                // so they reflect the values at that moment.
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newordercontrol&doname=" + order_ctrol_code + "&orderid=" +
                        orderid + "&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&version=" + MyApp.Codeversion;

                // The encoded password segment is swapped for *** before the URL is logged.
                Log.e("获取订单操作数据的接口", url.replace("&pwd=" + Uri.encode(password) + "&", "&pwd=***&"));
                String json = HttpConn.getStr(url, myApp);

                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String error = jsonObject.getString("error");
                    // Only the string "true" counts as an error, and its "msg" value goes to the
                    // ERROR branch; any other value of error counts as success. A reply that is
                    // not valid JSON, or that lacks error, is reported as NETWORK_ERROR.
                    if (error.equals("true")) {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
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
     * 方法--获取订单列表数据的接口
     */
    public void getHttpData() {
        // Credentials are read from the userInfo preferences only while account is empty; both
        // default to an empty string when they were never saved.
        if (account.equals("")) {
            preferences = getSharedPreferences("userInfo", MODE_PRIVATE); //获取用户信息
            account = preferences.getString("uid", "");
            password = preferences.getString("pass", "");
        }
        // The page value is fixed into the URL now, while the handler later compares the reply
        // against the current page field.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=neworder&uid=" + account + "&pwd=" + Uri.encode(password) + "&datatype=json&page=" + page;
        Log.e("order---url", url.replace("&pwd=" + Uri.encode(password) + "&", "&pwd=***&"));

        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = HttpConn.getStr(url, myApp);

                Message msg = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String error = jsonObject.getString("error");
                    //请求成功
                    if (error.equals("false")) {
                        JSONArray msgArray = jsonObject.getJSONArray("msg");
                        List<OrderListBean.MsgBean> items = new Gson().fromJson(msgArray.toString(), new TypeToken<List<OrderListBean.MsgBean>>() {
                        }.getType());

                        // An empty first page means the user has no orders (IS_NULL); an empty
                        // later page only means the end of the list has been reached.
                        if (items.size() == 0) {
                            if (page == 1) {
                                handler.sendEmptyMessage(IS_NULL);//数据为空
                            } else {
                                handler.sendEmptyMessage(NOT_MORE_DATA);//无更多数据
                            }
                        } else {
                            msg.what = CONTENT_LIST;
                            msg.obj = items;
                            handler.sendMessage(msg);//请求成功
                        }
                    }
                    //请求失败
                    else {
                        // A server error on a later page is treated as the end of the list instead
                        // of showing the server's message.
                        if (page == 1) {
                            msg.what = ERROR;
                            msg.obj = jsonObject.get("msg");
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(NOT_MORE_DATA);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = NETWORK_ERROR;
                    // arg1 = 1 marks a list-load failure so the handler rolls page back. For
                    // example, a load-more to page 3 that returns unparsable text sets page back
                    // to 2. NETWORK_ERROR from orderOperation leaves arg1 at 0 and does not touch
                    // page.
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * handler(消息机制)
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //取消,请求数据错误
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    orderLv.setVisibility(View.GONE);
                    kongbaiLlay.setVisibility(View.GONE);
                    loginLLay.setVisibility(View.GONE);
                    // msg.obj is the server's "msg" value; "nologin" swaps in the login prompt,
                    // and any other text shows the blank layout and a toast.
                    if (msg.obj.toString().equals("nologin")) {
                        //设置背景颜色
                        waitLoginTv.setBackgroundColor(Color.parseColor(color));
                        loginLLay.setVisibility(View.VISIBLE);
                        waitLoginTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent.setClass(OrderListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });

                    } else {
                        kongbaiLlay.setVisibility(View.VISIBLE);
                        ToastUtil.showToastByThread(context, msg.obj + "");
                    }

                    break;
                //数据为空
                case IS_NULL:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    orderLv.setVisibility(View.GONE);
                    loginLLay.setVisibility(View.GONE);
                    // All three layouts are hidden, so only the toast tells the user there are no
                    // orders.
                    kongbaiLlay.setVisibility(View.GONE);

                    ToastUtil.showToastByThread(context, getString(R.string.no_order));
                    break;

                //请求成功
                case CONTENT_LIST:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    loginLLay.setVisibility(View.GONE);
                    kongbaiLlay.setVisibility(View.GONE);
                    orderLv.setVisibility(View.VISIBLE);

                    // Page 1 replaces the rows and later pages append. For example, 10 rows plus a
                    // page 2 reply of 10 items gives 20 rows.
                    if (page == 1) {
                        dataList.clear();
                    }
                    dataListTemporary = (List<OrderListBean.MsgBean>) msg.obj;
                    dataList.addAll(dataListTemporary);
                    orderLv.setVisibility(View.VISIBLE);
                    adapter.setData(dataList);

                    break;
                //无更多数据
                case NOT_MORE_DATA:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // The guard keeps page at 1 or above. If a load-more went from 2 to 3 and came
                    // back empty, page returns to 2, so the next load-more asks for page 3 again.
                    if (page > 1) {
                        page--;
                    }

                    ToastUtil.showToastByThread(context, getString(R.string.no_more_order));
                    break;
                //网络请求错误
                case NETWORK_ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // Only list-load failures (arg1 == 1) on pages past the first undo the
                    // increment made by onLoadMore.
                    if (msg.arg1 == 1 && page > 1) {
                        page--;
                    }
                    ToastUtil.showToastByThread(context, getString(R.string.network_delay_retry));
                    break;
                //订单操作请求接口成功
                case ORDER_OPERATION:
                    alertDialog.dismiss();
                    ToastUtil.showToastByThread(context, orderOperation + getString(R.string.success));
                    // Reloads from page 1 so that the removed or changed order disappears from the
                    // list.
                    page = 1;
                    getHttpData();
                    break;
                //交易代码信息
                case 6:
                    Bundle bundle = msg.getData();
                    order_ctrol_code = bundle.getString("operation");
                    orderOperation = bundle.getString("title");
                    orderid = bundle.getString("orderid");
                    //删除订单
                    if (order_ctrol_code.equals("delorder")) {
                        operationAlert(getString(R.string.delete_hint_msg), getString(R.string.app_delete));
                    } else {
                        operationAlert(orderOperation + "?", getString(R.string.app_ok));
                    }
                    break;
                default:
                    break;

            }
            return false;
        }
    });


    /**
     * Called right after getHttpData starts its thread, so the pull and load indicators stop
     * before the data arrives.
     */
    private void onLoad() {
        orderLv.stopRefresh();//停止刷新
        orderLv.stopLoadMore();//停止加载
        orderLv.setRefreshTime(GetTime());//刷新时间
    }

    @SuppressLint("SimpleDateFormat")
    public String GetTime() {
        // A new formatter is made on each call and uses the default locale and time zone; the date
        // and the time are separated by four spaces.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        Date date = new Date();
        String time = format.format(date);
        return time;
    }


    @Override
    public void onRefresh() {
        // Waits 2000 ms on the main thread, then resets to page 1 and starts a new load.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                getHttpData();//制空重新下载
                onLoad();
            }

        }, 2000);

    }


    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The page is raised before the request; if that page brings nothing or fails to
                // parse, the handler lowers it again.
                page = page + 1;
                getHttpData();
                onLoad();
            }

        }, 2000);

    }

    /**
     * 方法--订单取消等操作弹框
     */
    private void operationAlert(String notice, String ok) {
        // A new dialog is created for each call. Its custom layout is set on the window after
        // show(), and clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take
        // focus and the input method.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_operation);
        okTv = (TextView) window.findViewById(R.id.tv_ok);
        cancelTv = (TextView) window.findViewById(R.id.tv_cancel);
        noticeTv = (TextView) window.findViewById(R.id.tv_notice);

        //提示文字
        noticeTv.setText(notice);

        okTv.setText(ok);//确认按钮文字

        //确认按钮--文字颜色
        okTv.setTextColor(Color.parseColor(color));

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (Util.isFastDoubleClick()) {
                    return;
                }
                alertDialog.dismiss();
                // orderOperation only starts its thread. A page-1 reload is started right away as
                // well, and a successful operation triggers another reload through
                // ORDER_OPERATION.
                orderOperation();//订单列表操作接口（删除，取消等）
                page = 1;
                getHttpData();

            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    //应用生命周期--onDestroy(销毁时调用）
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending refresh and load-more runnables and queued messages, so none of them run
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
