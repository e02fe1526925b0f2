/*
 * Entry screen with three image buttons that open the send, buy and run-list screens, and a text
 * line that shows a service phone number fetched from the server. onCreate binds the views and
 * colours the header from saved preferences. It then builds the handler h and starts getorderlist.
 * The worker thread stores the number in phone and posts arg1 3, and the handler puts it in the
 * text view. h must exist before getorderlist starts, because the thread posts to it.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.TextView;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class RunActivity extends Activity implements View.OnClickListener {

    private TextView tv;

    private Context mcontext;

    public Handler h = null;

    private MyApp appState = null;
    private ImageView iv_send;
    private ImageView iv_buy;
    private ImageView iv_run;

    /**
     * Written by the worker thread before message 3 is sent, then read by the handler on the UI
     * thread.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.pay);

        // init touches only views and preferences, so it can run before appState is assigned.
        init();
        mcontext = this;
        appState = (MyApp) getApplicationContext();
        setTranslucentStatus();
        ImageView closebtn=(ImageView)findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout top=(LinearLayout)findViewById(R.id.top);
        // This runs after init has painted top with the saved colour, so an app colour of "1"
        // overrides it with appblue.
        if (appState.getAppcolor().equals("1")) {
            top.setBackgroundResource(R.color.appblue);
        }
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 codes: 1 shows the server's message, 2 reports an empty result, and 3 shows
                // the phone. The 5 posted on a JSON error reaches default and shows nothing.
                // A screen closed before the answer came shows nothing: its window is gone.
                if (isFinishing()) {
                    return;
                }
                switch (msg.arg1) {
                    case 0:
                        break;
                    case 1:// 获取数据失败
                        Util.alertdialog(mcontext,
                                getString(R.string.hint_msg), msg.obj.toString());
                        return;
                    case 2:// 返回数据为空
                        Util.alertdialog(mcontext,
                                getString(R.string.msg_get_result), getString(R.string.result_null));
                        return;
                    case 3:
                        tv.setText(getResources().getString(R.string.service_phone)+phone);
                        break;
                    default:
                        break;
                }
            }
        };
        getorderlist();
    }

    private void init() {
        tv= (TextView) findViewById(R.id.phone);
        iv_send=(ImageView) findViewById(R.id.song);
        iv_buy=(ImageView) findViewById(R.id.mai);
        iv_run=(ImageView) findViewById(R.id.pao);

        iv_send.setOnClickListener(this);
        iv_buy.setOnClickListener(this);
        iv_run.setOnClickListener(this);


        LinearLayout ll=(LinearLayout) findViewById(R.id.ll_top);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences colorSp = this.getSharedPreferences("colors", this.MODE_PRIVATE);
        String color = colorSp.getString("color","#ff6e6e");
        String _color = colorSp.getString("colorName","");
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour, such as "ff6e6e" without the '#'.
        ll.setBackgroundColor(Color.parseColor(color));
        top.setBackgroundColor(Color.parseColor(color));



    }


    @Override
    public void onClick(View v) {
        // Clicks from views other than these three ids match no case and do nothing.
        switch (v.getId()){
            case R.id.song:
            startActivity(new Intent(this, SendActivity.class));
            break;
            case R.id.mai:
            startActivity(new Intent(this, BuyActivity.class));
            break;
            case R.id.pao:
            startActivity(new Intent(this, RunlistActivity.class));
            break;
        }
    }

    /**
     * Returns false at once, before the request finishes; the result reaches the UI only through
     * the handler.
     */
    public boolean getorderlist() {
        new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                String conn = appState.getWebConfig()
                        + "/index.php?ctrl=app&action=getSiteTel&datatype=json";
                // HttpConn.getStr runs on this background thread, so the network call does not
                // block the UI thread.
                String temp = HttpConn.getStr(conn,appState);
                Log.d("OrderlistACtivity", "getShopSource 获取订单列表"+temp);
                try {
                    JSONObject json = new JSONObject(temp);
                    // 获取信息失败
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    // isNull is true both when "msg" is missing and when it is JSON null; either
                    // case shows the empty-result dialog.
                    if (json.isNull("msg")) {
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }
                    // If "msg" is "12345", the handler shows the service_phone string followed by
                    // "12345".
                    phone=json.getString("msg");
                    msg.arg1 = 3;
                    h.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();

                    msg.arg1 = 5;
                    h.sendMessage(msg);
                }
            }
        }.start();
        return false;
    }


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
        tintManager.setStatusBarTintResource(0); // 状态栏无背景
    }
}
