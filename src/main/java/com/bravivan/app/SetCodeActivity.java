/*
 * Lets the user set a new password. isNull cleans and checks the input, then commitdata sends it
 * with the stored uid, phone and temporary password to the server's fastmodify action on a worker
 * thread. The worker stores the raw reply in gethttpsString and posts message 1. messageHandler
 * parses it on the main thread. On success the new password is saved under "pass" in the
 * "userInfo" preferences, result code 1000 is set and the screen closes. initData must run before
 * the listeners are used, because validation needs context and the request needs the stored
 * values.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * @description 设置新密码页面，此页提交数据
 */

public class SetCodeActivity extends Activity {

    /**
     * setcode is the cleaned new password, sent as both newpwd and surepwd; gethttpsString holds
     * the server's raw reply.
     */
    private String uid, pwd, setcode, gethttpsString, username, bindphone, logo;
    private Handler messageHandler;
    private MyApp myApp;
    private LinearLayout closebtn;
    private EditText et_setcode; // 输入新密码
    private TextView tv_sure_setcode; // 输入新密码 完成 按钮
    /**
     * The app-wide activity list; this screen is added in initData and removed in onDestroy.
     */
    private List<Activity> activities;
    private Context context;
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setcode);
        Log.e("Activity:", this.getClass().getName().toString());

        setTranslucentStatus();

        initData(); // 初始化数据

        initView(); // 初始化控件

        setoncliclistener(); // 设置点击事件的监听器

        RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.top);
        if (myApp.getAppcolor().equals("1")) {
            rlayout.setBackgroundResource(R.color.appblue);
        }

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 is handled; a null reply is ignored without any alert.
                switch (msg.what) {
                    case 1:
                        if (gethttpsString != null) {
                            try {
                                JSONObject data = new JSONObject(gethttpsString);
                                // getString throws if "error" is missing, which is reported as a
                                // failure in the catch below. Only the exact string "true" counts
                                // as an error.
                                String errcode = data.getString("error");
                                if (errcode.equals("true")) {
                                    Util.alertdialog(
                                            context,
                                            getString(R.string.hint_msg),
                                            getString(R.string.submission_failure));
                                    return;
                                }
                                // Success needs a non-null "msg" field; otherwise the "no data"
                                // alert shows and the screen stays open.
                                if (!data.isNull("msg")) {

                                    // commit writes synchronously, so the saved password is stored
                                    // before the screen closes.
                                    getSharedPreferences("userInfo", MODE_PRIVATE)
                                            .edit().putString("pass", setcode).commit();

                                    Util.alertdialog(
                                            context,
                                            getString(R.string.hint_msg),
                                            getString(R.string.submit_success));

                                    Intent intent = new Intent();
                                    // Result code 1000 tells the calling screen the password
                                    // changed; the intent carries no extras.
                                    SetCodeActivity.this.setResult(1000, intent); //返回一个 ResultCode
                                    SetCodeActivity.this.finish();
                                    finish();

                                } else {
                                    Util.alertdialog(
                                            context,
                                            getString(R.string.hint_msg),
                                            getString(R.string.no_data_can_found));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.alertdialog(
                                        context,
                                        getString(R.string.hint_msg),
                                        getString(R.string.submission_failure));
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * URL-encodes s as UTF-8, e.g. "a b&c" becomes "a+b%26c". If the charset were rejected, the
     * text would be returned unencoded.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private void setoncliclistener() {
        closebtn.setOnClickListener(new mOncliclistener());
        tv_sure_setcode.setOnClickListener(new mOncliclistener());
    }

    private void commitdata() { // 提交数据

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Query parameters are joined in plain text. uid is added as stored, and the other
                // values pass through enc first.
                String url = myApp.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=fastmodify&datatype=json"
                        + "&uid=" + uid
                        + "&phone=" + enc(bindphone) //手机号
                        + "&oldpwd=" + enc(pwd)
                        + "&newpwd=" + enc(setcode)
                        + "&surepwd=" + enc(setcode)
                        + "&logintype=phone";

                // Runs off the main thread; the result reaches the UI only through message 1 on
                // messageHandler.
                gethttpsString = HttpConn.getStr(url, myApp);
                Log.e("修改密码提交数据-----", gethttpsString);
                messageHandler.sendEmptyMessage(1);

            }
        }).start();
    }

    /**
     * One listener class serves both buttons and chooses the action by view id.
     */
    private class mOncliclistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.closebtn://返回关闭按钮
                    finish();
                    break;
                case R.id.tv_sure_setcode: //新密码输入后的完成按钮
                        // Returns true only when the input passed validation, and only then is the
                        // request sent.
                        if (isNull()) { // 判空

                            commitdata(); // 提交数据，并做相应的处理
                        }

                    break;

            }
        }

    }

    private boolean isNull() {
        // Sets setcode as a side effect, which commitdata and the success branch later read.
        // Cleaning trims and removes every '%' and space, e.g. "ab 12%34" becomes "ab1234".
        setcode = et_setcode.getText().toString().trim().replaceAll("%", "")
                .replace(" ", "");
        if (setcode.equals("")) {
            Toast.makeText(context, this.getString(R.string.new_pwd_not_null), Toast.LENGTH_LONG).show();
            return false;
        }

        // The length is checked after cleaning and must be 6 to 32 characters; "ab1234" (6) passes
        // and "ab12" fails.
        if (setcode.length() < 6 || setcode.length() > 32) {
            Toast.makeText(context, this.getString(R.string.password_digit), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void initData() {
        context = this;
        myApp = (MyApp) this.getApplicationContext();
        activities = myApp.getActivity();
        activities.add(this);

        SharedPreferences sp = this.getSharedPreferences("userInfo",
                Activity.MODE_PRIVATE); // 用于 获得 SharePrefences 的数据
        this.uid = sp.getString("uid", "");
        // pwd is first read from "pass" and then replaced by "temppassword", so the old password
        // sent is the temporary one, or "" if none is stored.
        this.pwd = sp.getString("pass", "");
        pwd = sp.getString("temppassword", ""); //从 Sp 中获取值
        username = sp.getString("username", "");
        bindphone = sp.getString("phone", "");
    }

    private void initView() {

        closebtn = (LinearLayout) findViewById(R.id.closebtn); // 返回按钮
        et_setcode = (EditText) findViewById(R.id.et_setcode); // 密码
        tv_sure_setcode = (TextView) findViewById(R.id.tv_sure_setcode); // 完成


        // Applies the "colors" theme color (default "#ff6e6e") to the top bar. colorName "_green"
        // or "_yellow" picks a tinted button background; other non-null names keep the layout's
        // own.
        RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.top);
        SharedPreferences set = getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        String color = set.getString("color", "#ff6e6e");
        String colorName = set.getString("colorName", "");
        rlayout.setBackgroundColor(Color.parseColor(color));

        if (colorName != null) {
            if (colorName.equals("_green")) {
                tv_sure_setcode.setBackgroundResource(R.drawable.line5_green);
            } else if (colorName.equals("_yellow")) {
                tv_sure_setcode.setBackgroundResource(R.drawable.line5_orange);
            }
        } else {
            tv_sure_setcode.setBackgroundResource(R.drawable.line5);
        }

    }

    public void setTranslucentStatus() {
        // Sets the translucent status flag only from KitKat on; the tint manager is always
        // enabled, with resource 0 passed as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
    }

}
