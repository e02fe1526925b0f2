/*
 * Shows a paged list of orders in a pull-to-refresh XListView and opens a detail screen when a row
 * is tapped. onRefresh and onLoadMore set page and is_loading, then after 500 ms call
 * getorderlist, which fetches JSON on a background thread, fills temporderls and posts a result
 * code in msg.arg1 to handler h. On the main thread h merges temporderls into orderls, builds or
 * refreshes the adapter, rolls page back on failure and calls onLoad to stop the list spinners and
 * clear is_loading. A "nologin" error swaps the list for a login prompt, and a successful login
 * reloads the list.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.Runbean;

import com.lorbetec.Lstview.XListView;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import data.RunOrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Acts as the XListView listener, so pull-down calls onRefresh and pull-up calls onLoadMore.
 */
@SuppressLint({"HandlerLeak", "ShowToast"})
public class RunlistActivity extends Activity implements XListView.IXListViewListener {

    // Set to the most recently created instance in onCreate so other classes can reach this screen
    // statically.
    public static RunlistActivity OrderlistAct = null;
    private XListView ListViewOrder;
    private RunOrderData orderAdapter;


    private View waitLoginView;

    // Backs the adapter and the item click lookup; only the main-thread handler adds to or clears
    // it.
    private List<Runbean> orderls;
    // Holds one fetched page; the worker thread clears and fills it, then case 3 of h copies it
    // into orderls.
    private List<Runbean> temporderls;
    private ImageView closebtn;
    private Context mcontext;

    private MyApp m = null;

    public Handler h = null;

    // Only ever the empty string here, sent unchanged as the ordershowtype URL parameter.
    private String ordershowtype = "";

    // One-based page sent to the server; onLoadMore raises it before fetching and the failure
    // cases of h lower it again, so a retried load-more asks for the same page.
    private int page = 1;

    // Passed to each new RunOrderData adapter; nothing here changes it from false.
    private boolean isEdite = false;

    // 判断是否正在刷新
    private boolean is_loading = false;
    // Used only to delay fetches by 500 ms on the main thread.
    private Handler mHandler;
    private RelativeLayout shoplayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.myrun);

        Log.e("Activity:", this.getClass().getName().toString());
        // Must run after setContentView because it looks up ll_top and top; the app-color check
        // below can then override top's color.
        initColor();
        m = (MyApp) getApplicationContext();
        // Registered in the app's activity list here and removed in onDestroy.
        m.getActivity().add(this);

        mcontext = RunlistActivity.this;

        OrderlistAct = RunlistActivity.this;
        setTranslucentStatus();
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.top);
        if (m.getAppcolor().equals("1")) {
            topLayout.setBackgroundResource(R.color.appblue);
        }
        closebtn = (ImageView) findViewById(R.id.closebtn);
        ListViewOrder = (XListView) findViewById(R.id.Xlt_address);
        ListViewOrder.setPullLoadEnable(true);
        ListViewOrder.setXListViewListener(this);
        shoplayout = (RelativeLayout) findViewById(R.id.mylayout);
        // Left null so waitlogin inflates the prompt on first use and reuses it afterwards.
        waitLoginView = null;
        ImageView back = (ImageView) findViewById(R.id.closebtn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created on the main thread, so the worker's results are handled there; codes 0, 10 and
        // 100 do nothing.
        h = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 0:
                        break;
                    // Server returned error "true"; msg.obj carries its message. Example: a failed
                    // load of page 3 sets page back to 2, so the next pull-up asks for page 3
                    // again.
                    case 1:
                        if (page > 1) {
                            page = page - 1;
                        }
                        onLoad();
                        if (msg.obj.toString().equals("nologin")) {
                            waitlogin();
                        } else {
                            Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        }
                        break;

                    // Server returned no "msg" at all, shown as an empty result.
                    case 2:
                        if (page > 1) {
                            page = page - 1;
                        }
                        onLoad();
                        Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
                        break;

                    // Page 1 replaces the list and later pages append. Example: page 1 returns 10
                    // rows and page 2 returns 10 more, leaving 20 rows and a notified adapter.
                    case 3:
                        // 数据获取成功
                        Mylog.d("xxxxx", "加载完毕");
                        if (page == 1) {
                            orderls.clear();
                        }
                        for (int i = 0; i < temporderls.size(); i++) {
                            Runbean maplistorder = null;
                            maplistorder = temporderls.get(i);
                            orderls.add(maplistorder);
                        }
                        if (page == 1) {
                            // A fresh adapter for page 1 restarts the list, and load-more is
                            // re-enabled after onRefresh turned it off.
                            orderAdapter = new RunOrderData(RunlistActivity.this, orderls, getApplicationContext(),
                                    ListViewOrder, h, isEdite);
                            ListViewOrder.setAdapter(orderAdapter);
                            ListViewOrder.setPullLoadEnable(true);
                        } else {
                            orderAdapter.notifyDataSetChanged();
                        }
                        onLoad();
                        // The click listener is reassigned after every successful load.
                        ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // position 0 is the list header
                                Intent mintent = new Intent();
                                mintent.putExtra("orderid", orderls.get(position - 1).getId());
                                // getName holds the order's addtime value, as set in getorderlist,
                                // and is sent under the shopname key.
                                mintent.putExtra("shopname", orderls.get(position - 1).getName());
                                mintent.setClass(RunlistActivity.this, RunOrderDetailActivity.class);
                                startActivity(mintent);
                            }
                        });
                        break;
                    // JSON parsing failed; the page is rolled back and the spinners stopped
                    // without a message.
                    case 5:
                        if (page > 1) {
                            page = page - 1;
                        }
                        onLoad();
                        break;
                    case 10:
                        break;
                    // onLoad runs first to clear is_loading, otherwise the onRefresh call would be
                    // skipped by its guard.
                    case 25:
                        page = 1;
                        onLoad();
                        onRefresh();
                        break;
                    case 100:
                        break;
                    // Shows the location name from the application object in a dialog.
                    case 111:
                        Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
                        break;
                    default:
                        break;
                }
            }

        };

        // Both lists exist before the first fetch, which runs at least 500 ms after loadlistView.
        orderls = new ArrayList<Runbean>();
        temporderls = new ArrayList<Runbean>();
        Mylog.d("MemberLoginActivity", "初始化数据");
        mHandler = new Handler();
        loadlistView();

    }

    // Uses the "color" entry of the "colors" preferences, default "#ff6e6e"; Color.parseColor
    // throws IllegalArgumentException if the stored value is not a valid color.
    private void initColor() {
        LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
        String color = sp.getString("color", "#ff6e6e");
        String colorName = sp.getString("colorName", "");
        ll_top.setBackgroundColor(Color.parseColor(color));
        top.setBackgroundColor(Color.parseColor(color));
    }

    // Clears the container, which also removes a login prompt if shown, re-adds the list and
    // forces is_loading to false so the onRefresh below starts a page-1 fetch.
    public void loadlistView() {

        Toast.makeText(mcontext, getString(R.string.loading_data), Toast.LENGTH_LONG).show();
        shoplayout.removeAllViews();
        // Only a fallback; onCreate already finds the list in the layout.
        if (ListViewOrder == null) {
            ListViewOrder = new XListView(mcontext);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            ListViewOrder.setLayoutParams(param);
            ListViewOrder.setPullLoadEnable(true);
            ListViewOrder.setXListViewListener(this);
        }
        is_loading = false;
        shoplayout.addView(ListViewOrder);
        onRefresh();

    }

    // Called at the end of every failed or successful fetch; clearing is_loading lets the next
    // refresh or load-more proceed.
    private void onLoad() {
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        ListViewOrder.setRefreshTime(GetTime());
        is_loading = false;
    }

    // The is_loading guard drops pulls made while a fetch is running; load-more stays off until a
    // successful page-1 result turns it back on.
    @Override
    public void onRefresh() {
        if (!is_loading) {
            is_loading = true;
            page = 1;
            ListViewOrder.setPullLoadEnable(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getorderlist();
                }
            }, 500);
        }
    }

    // Local time for the list's last-refresh label, with four spaces between date and time.
    @SuppressLint("SimpleDateFormat")
    public String GetTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        return dateFormat.format(new Date());
    }

    // Raises page before fetching; the handler lowers it again if the fetch fails.
    @Override
    public void onLoadMore() {
        if (!is_loading) {
            is_loading = true;
            page = page + 1;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getorderlist();
                }
            }, 500);
        }
    }

    // Replaces the list with a login prompt; the login screen is started for a result that
    // onActivityResult checks.
    public void waitlogin() {
        shoplayout.removeAllViews();
        if (waitLoginView == null) {
            waitLoginView = View.inflate(mcontext, R.layout.item_waitlogin, null);
            TextView login = (TextView) waitLoginView.findViewById(R.id.waitlogin);
            login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps so the login screen is not opened twice.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    Intent mintent = new Intent(RunlistActivity.this, LoginActivity.class);
                    startActivityForResult(mintent, MyApp.Login_REQUEST_Code);
                }
            });

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Places the prompt at the top of the container, centered horizontally.
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.TRUE);
            waitLoginView.setLayoutParams(param);
        }
        shoplayout.addView(waitLoginView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent ds) {
        Mylog.d("fdsafdsafdsa", "xxxxx");
        Mylog.d("loginback", "onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);
        // Only a successful login reloads the list; other results are ignored.
        if (requestCode == MyApp.Login_REQUEST_Code && resultCode == MyApp.Result_SUCC_Code) {
            loadlistView();
        }
        super.onActivityResult(requestCode, resultCode, ds);
    }

    // Returns false at once; the outcome arrives later through h as a code in arg1. The thread
    // reads page and ordershowtype when it runs, not when it is started.
    public boolean getorderlist() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                String url = null;
                // Cleared first so rows from the previous page are not handed to the handler
                // again.
                temporderls.clear();
                Message msg = new Message();
                SharedPreferences userInfo = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = userInfo.getString("uid", "");
                // The password is URL-encoded because it travels in the query string.
                String pwd = Uri.encode(userInfo.getString("pass", ""));
                url = m.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=paotuiorder&ordershowtype=" + ordershowtype + "&uid=" + uid + "&pwd=" + pwd + "&page=" + page + "&datatype=json";

                // The logged URL has the pwd value replaced by asterisks; this matches because a
                // page parameter always follows pwd.
                Log.d("OrderlistACtivity", "getShopSource 获取订单列表" + url.replace("&pwd=" + pwd + "&", "&pwd=***&"));

                String str = null;
                str = HttpConn.getStr(url, m);
                JSONObject jsonobject;

                try {
                    jsonobject = new JSONObject(str);
                    // Compares the error field as text, so a JSON boolean true also matches
                    // through getString.
                    if (jsonobject.getString("error").equals("true")) {
                        msg.obj = jsonobject.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {

                        // isNull is true both for a missing key and for a JSON null.
                        if (jsonobject.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {

                            // Each element needs all twelve keys read below; getString throws on a
                            // missing one, which ends the whole page as code 5.
                            JSONArray array = jsonobject.getJSONArray("msg");
                            for (int i = 0; i < array.length(); i++) {
                                Runbean maplistorder = new Runbean();
                                maplistorder.setName(array.getJSONObject(i).getString("addtime"));
                                maplistorder.setDet(array.getJSONObject(i).getString("pstype"));
                                maplistorder.setStatus(array.getJSONObject(i).getString("seestatus"));
                                maplistorder.setContent(array.getJSONObject(i).getString("content"));
                                maplistorder.setId(array.getJSONObject(i).getString("id"));
                                maplistorder.setWeight(array.getJSONObject(i).getString("ptkg"));
                                maplistorder.setDis(array.getJSONObject(i).getString("ptkm"));
                                maplistorder.setWeipry(array.getJSONObject(i).getString("allkgcost"));
                                maplistorder.setDispry(array.getJSONObject(i).getString("allkmcost"));
                                maplistorder.setScost(array.getJSONObject(i).getString("farecost"));
                                maplistorder.setAllcost(array.getJSONObject(i).getString("allcost"));
                                maplistorder.setPttype(array.getJSONObject(i).getString("pttype"));
                                temporderls.add(maplistorder);
                            }
                            Mylog.d("数据长度", "" + temporderls.size());
                            msg.arg1 = 3;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when a single row lacks a field.
                    msg.arg1 = 5;
                    h.sendMessage(msg);
                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
        return false;
    }

    // Back finishes the screen only on its first press event, not on key repeats; returning false
    // lets every key continue to default handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }

        return false;
    }

    // On KitKat and later the status bar is made translucent, then tinted through
    // SystemStatusManager with resource 0.
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }

    // Refetches page 1 at once, without the 500 ms delay, unless a fetch is running; unlike
    // onRefresh it leaves load-more enabled.
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!is_loading) {
            is_loading = true;
            page = 1;
            getorderlist();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        m.getActivity().remove(this);
    }

}
