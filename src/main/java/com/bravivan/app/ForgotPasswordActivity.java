/*
 * Runs a two-step password reset screen. The user enters a phone number and requests an SMS code;
 * once the typed code matches the one the server returned, the same screen swaps in a second form
 * for the new password. The code request goes out asynchronously through RequestManager, and the
 * password change runs on a plain background thread. Both hand their results to the single Handler
 * built in onCreate, which runs the per-second countdown (what 0), parses the code reply (what 1),
 * and, after a change, saves the returned account data to the "userInfo" preferences and opens
 * MainActivity (what 2). regTime, isstop and the shared flag myApp.regcode together decide whether
 * a received code may still be used.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

/**
 * 忘记密码页面
 */
@SuppressLint("NewApi")
public class ForgotPasswordActivity extends Activity {

    /**
     * Set to this in initData and used by the handler, toasts and dialogs.
     */
    private Context context;
    private EditText et_phone;//手机号码框
    private EditText et_auth_code;//验证码框
    private ImageView closebtn;//关闭按钮
    private TextView tv_time;//获取验证码框
    private LinearLayout ll_time;//获取验证码按钮
    /**
     * Starts from myApp.regtime, drops by one per countdown tick and is reset to myApp.regtime
     * when it reaches zero.
     */
    private int regTime;//倒计时
    private TextView next;//下一步按钮
    private MyApp myApp;
    private String phone;//输入的手机号码
    private String auth_code;//输入的验证码
    /**
     * Stays "" until a code reply with a non-null msg arrives; the next button treats "" as no
     * code sent yet.
     */
    private String serverAuthCode = "";//服务器返回的验证码
    /**
     * Read and cleared by the next countdown tick, which then ends the countdown early.
     */
    private boolean isstop = false;//验证码发送失败时停止倒计时
    /**
     * Raw body written by the getAuthCode success callback and parsed when message 1 is handled.
     */
    private String getHttpAuthCodeString = "";//获取服务器返回来的json数据
    private String deviceId = "";
    /**
     * Becomes true once the device ID has been read, so onRestart only retries while it is still
     * false.
     */
    private boolean deviceFlag = false;

    /**
     * The new-password and confirmation inputs belong to the inflated itemforgotcode view rather
     * than the main layout, so they are bound before that form is shown.
     */
    private EditText et_new_code;
    private EditText et_over_code;
    private TextView tv_change;
    private String newCode;
    private String overCode;
    private LinearLayout ll_forgotcode_root;
    private View itemforgotcode;
    /**
     * Written by the changecode background thread just before it posts message 2, and read in the
     * message 2 branch on the main thread.
     */
    private JSONObject getChangeResault;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());

        setContentView(R.layout.activity_forgot_password);
        // This runs before initData because it only uses system services, not myApp.
        devicePermission();//获取手机唯一标识符
        initData();
        initView();
        setTranslucentStatus();
        setoncliclistener();
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        // This runs after initView, so an app colour of "1" replaces the backgrounds that initView
        // picked from the "colors" preferences.
        if (myApp.getAppcolor().equals("1")){
            top.setBackgroundResource(R.color.appblue);
            next.setBackgroundResource(R.drawable.blueline5);
            ll_time.setBackgroundResource(R.drawable.blue_time2);
        }
        // Created on the main thread without an explicit Looper, so it handles messages there even
        // when they are posted from the network callback or the changecode thread.
        handler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        ll_time.setBackgroundColor(context.getResources().getColor(R.color.A4A4A4));
                        // The first tick is sent right after a code arrives, so with a regtime of
                        // 60 the label shows 59 at once, then counts down once per second.
                        regTime--;
                        tv_time.setText(getString(R.string.surplus) + regTime + getString(R.string.sec));
                        // At zero, regTime is restored for the next request and myApp.regcode
                        // becomes true, which makes the next button refuse the code as expired.
                        if (regTime <= 0) {
                            regTime = myApp.regtime;
                            myApp.regcode=true;
                            ll_time.setBackgroundColor(context.getResources().getColor(R.color.hearbackground));
                            tv_time.setText(getString(R.string.retry_get));
                            ll_time.setClickable(true);
                        } else if (isstop) {
                            isstop = false;
                            ll_time.setBackgroundColor(context.getResources().getColor(R.color.hearbackground));
                            tv_time.setText(getString(R.string.retry_get));
                            ll_time.setClickable(true);
                        } else {
                            // Re-posting itself is what keeps the countdown running; each tick
                            // schedules the next one a second later.
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                        break;
                    case 1:

                        // serverAuthCode is only overwritten further down, so this checks the code
                        // stored from the previous reply.
                        if (serverAuthCode.equals(getString(R.string.phone_check_fail))) {
                            isstop = true;
                        }
                        try {
                            JSONObject getResultJson = new JSONObject(getHttpAuthCodeString);

                            // "error" is compared as a string; a missing key makes getString
                            // throw, and the JSONException is only printed.
                            if (getResultJson.getString("error").equals("true")) {
                                Toast.makeText(context, getResultJson.getString("msg"), Toast.LENGTH_LONG).show();
                            } else {
                                if (getResultJson.isNull("msg")) {
                                    Toast.makeText(context, getString(R.string.data_null), Toast.LENGTH_LONG).show();
                                } else {
                                    // The msg value becomes the code the user must type; sending
                                    // message 0 starts the countdown, and disabling the button
                                    // blocks new requests until the countdown ends.
                                    serverAuthCode = getResultJson.getString("msg");
                                    handler.sendEmptyMessage(0);
                                    ll_time.setClickable(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            // Each key gets its own edit and synchronous commit; the username is
                            // cleared and the new password, phone and temporary password from the
                            // reply are stored.
                            SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                            sp.edit().putString("uid",getChangeResault.getString("uid")).commit();
                            Log.e("设置密码之后获得的UID",getChangeResault.getString("uid")+"    ooooo");
                            sp.edit().putString("username", "").commit();
                            sp.edit().putString("pass",newCode).commit();
                            sp.edit().putString("phone",getChangeResault.getString("phone")).commit();
                            sp.edit().putString("logo",getChangeResault.getString("logo")).commit();
                            sp.edit().putString("temppassword", getChangeResault.getString("temp_password")).commit();
                            sp.edit().putString("login", "applogin").commit();
                            sp.edit().putString("loginphone",getChangeResault.getString("phone")).commit();
                            // Closes the activities that MyApp has registered under these names.
                            myApp.destoryActivity("登录页面");
                            myApp.destoryActivity("个人中心");
                        } catch (Exception e) {

                        }
                        // If any key is missing from the reply, getString throws and the remaining
                        // writes are skipped, but this toast and the switch to MainActivity still
                        // run.
                        Toast.makeText(context,getString(R.string.revise_data),Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context,MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }

            }
        };
    }

    /**
     * Gives each clickable view its own listener instance; all of them dispatch on the clicked
     * view's id.
     */
    private void setoncliclistener() {

        closebtn.setOnClickListener(new moncliclitener());
        next.setOnClickListener(new moncliclitener());
        ll_time.setOnClickListener(new moncliclitener());
        tv_change.setOnClickListener(new moncliclitener());
    }

    private void initView() {
        closebtn = (ImageView) findViewById(R.id.closebtn);//关闭页面
        et_phone = (EditText) findViewById(R.id.et_phone);//手机号码输入框
        et_auth_code = (EditText) findViewById(R.id.et_auth_code);//验证码输入框
        ll_time = (LinearLayout) findViewById(R.id.ll_time);//获取验证码按钮
        tv_time = (TextView) findViewById(R.id.tv_time);//重新获取验证码
        next = (TextView) findViewById(R.id.next);//下一步按钮

        ll_forgotcode_root = (LinearLayout) findViewById(R.id.ll_forgotcode_root);
        // Inflated once with no parent and only attached to ll_forgotcode_root when the code check
        // passes.
        itemforgotcode = View.inflate(this,R.layout.item_forgotcode,null);
        et_new_code = (EditText) itemforgotcode.findViewById(R.id.et_new_code);
        et_over_code = (EditText) itemforgotcode.findViewById(R.id.et_over_code);
        tv_change = (TextView) itemforgotcode.findViewById(R.id.tv_change);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);//背景颜色替换
        SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no colour is stored; Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        String str = sp.getString("color", "#ff6e6e");
        String colorName = sp.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(str));
        if (colorName!=null){
            // The names "_green" and "_yellow" select matching drawables; any other non-null name
            // keeps the backgrounds from the layout.
            if (colorName.equals("_green")){
                next.setBackgroundResource(R.drawable.line5_green);
                ll_time.setBackgroundResource(R.drawable.time2_green);
                tv_change.setBackgroundResource(R.drawable.line5_green);
            }else if (colorName.equals("_yellow")){
                next.setBackgroundResource(R.drawable.line5_orange);
                ll_time.setBackgroundResource(R.drawable.time_yellow);
                tv_change.setBackgroundResource(R.drawable.line5_orange);
            }
        }else {
            next.setBackgroundResource(R.drawable.line5);
            ll_time.setBackgroundResource(R.drawable.time2);
            tv_change.setBackgroundResource(R.drawable.line5);
        }
    }

    private class moncliclitener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:
                    finish();
                    break;
                case R.id.ll_time:
                    // The trimmed phone is kept in the field and sent again later by changecode.
                    phone = et_phone.getText().toString().trim();
                    if (!phone.equals("")) {
                        // With the ^ and $ anchors, find only matches 11 digits starting with 1:
                        // "13812345678" passes, while "1381234567" (10 digits) fails.
                        Pattern p = Pattern.compile("^((1[0-9][0-9]))\\d{8}$"); // 验证手机号
                        Matcher m = p.matcher(phone);
                        boolean b = m.find();
                        if (b) {
                            // Marks the code as fresh before the request, so a code from a
                            // finished countdown cannot be reused.
                            myApp.regcode =false;
                            getAuthCode();
                        } else {
                            Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.phone_error));
                        }
                    } else {
                        Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.phone_null));
                    }
                    break;
                case R.id.next:
                    // auth_code is read before the double-click check and later sent by
                    // changecode.
                    auth_code = et_auth_code.getText().toString().trim();
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    if (serverAuthCode.equals("")) {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
                    } else {
                        if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(et_auth_code.getText().toString())) {
                            // Compares the raw field text rather than the trimmed auth_code, so
                            // "1234 " does not match a stored "1234".
                            if (serverAuthCode.equals(et_auth_code.getText().toString())) {
                                // regcode is true once a countdown has run out, so even a correct
                                // code typed after that is refused.
                                if (myApp.regcode){//验证码失效
                                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.verification_code_failed), Toast.LENGTH_LONG).show();
                                }else {
                                    // removeAllViews also detaches itemforgotcode on a repeated
                                    // press, so addView does not throw for a view that already has
                                    // a parent.
                                    ll_forgotcode_root.removeAllViews();
                                    ll_forgotcode_root.addView(itemforgotcode);
                                }
                            } else {
                                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.code_error_retry), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, getString(R.string.phone_or_code_null), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case R.id.tv_change:
                    // Strips every "%" and space, so " ab c%12 " becomes "abc12".
                    newCode = et_new_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                    overCode = et_over_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                    if(newCode == null || overCode == null){
                        Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.pwd_not_null));
                        return;
                    }
                    if(newCode.equals(overCode)){
                        // The length is counted after stripping, so "12 34%56" becomes "123456"
                        // and passes with exactly 6.
                        if(newCode.toCharArray().length < 6){
                            Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.pwd_atleast_sex));
                            return;
                        }
                        changecode();
                    }else {
                        Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.pwd_not_same));
                    }
                    break;
            }

        }

        // URL参数编码，避免特殊字符破坏请求
        private String encode(String value) {
            if (value == null) {
                return null;
            }
            try {
                // Every Java platform must support UTF-8, so the fallback that returns the raw
                // value is not reached in practice.
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }

        /**
         * Sends the phone, both passwords and the trimmed code as GET parameters, then parses the
         * reply on the same worker thread. Only the UI work is handed back through message 2; if
         * parsing fails, the exception is only printed and the screen stays as it is.
         */
        private void changecode() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String urlstr = myApp.getWebConfig() + "/index.php?ctrl=app&action=findpwd&datatype=json&phone=" + encode(phone) + "&newpwd=" + encode(newCode) +
                            "&surepwd=" + encode(overCode) + "&code=" + encode(auth_code);
                    String resault = HttpConn.getStr(urlstr,myApp);
                    try {
                        JSONObject jsonObject = new JSONObject(resault);
                        // Requires "msg" to be a JSON object; if the server sends it as text,
                        // getJSONObject throws and message 2 is never sent.
                        getChangeResault = jsonObject.getJSONObject("msg");
                        handler.sendEmptyMessage(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Retries reading the device ID when the user comes back to the screen, for example after
        // granting the permission in system settings.
        if (deviceFlag == false) {
            devicePermission();
        }
    }

    @Override
    protected void onDestroy() {
        // the countdown ends with the screen, so that it does not expire the code of a screen opened after it
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //===================================读取手机串码，6.0以上版本权限兼容
    public void devicePermission() {
        // Runtime permission checks exist only from API 23; below that, the manifest grant is
        // enough and the ID is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //判断是否6.0以上的版本
            int checkPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 10 is matched in onRequestPermissionsResult. READ_PHONE_STATE comes
                // first, so its result is at index 0 there.
                ActivityCompat.requestPermissions(ForgotPasswordActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            } else {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();//获取手机唯一标识符
                deviceFlag = true;
            }
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();//获取手机唯一标识符
            deviceFlag = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            // An empty or one-entry result, such as from an interrupted request, is treated like a
            // denial and shows the explanation dialog.
            if (grantResults.length > 1) { //grantResults[0]为对READ_PHONE_STATE的权限
                int deviceIdresult = grantResults[0];
                if (deviceIdresult != PackageManager.PERMISSION_GRANTED) {//没权限
                    PermissionUtil.showPermissionDialog(this);
                } else {  //获取了权限
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();//获取手机唯一标识符
                    deviceFlag = true;
                }
            } else {
                PermissionUtil.showPermissionDialog(this);//弹出提示框，告知用户开权限的必要性
            }
        }
    }

    private void getAuthCode() {

        String urlstr = myApp.getWebConfig()+"/index.php?ctrl=app&action=sendregphone&datatype=json";
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "2");
        data.put("phone", phone);
        data.put("deviceId", deviceId);
        // The token is the MD5 of deviceId followed by phone, in that order, so the server must
        // join the two the same way.
        data.put("token", MD5.MD5Encode(deviceId + phone));
        // On success the body is stored and message 1 is posted; on failure the reply is only
        // logged, so no countdown starts and the button stays clickable.
        RequestManager.getInstance(context).requestAsyn(urlstr, RequestManager.TYPE_POST_FORM, data, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                getHttpAuthCodeString = result.toString();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onReqFailed(String res) {
                Log.e("result", res);
            }
        });
    }

    /**
     * Must run before anything that reads myApp or context, including the colour check in
     * onCreate.
     */
    private void initData() {
        this.context = this;
        myApp = (MyApp) this.getApplicationContext();
        regTime = myApp.regtime;
    }

    public void setTranslucentStatus() {
        // The translucent status flag exists from KITKAT; older versions skip it, and the tint
        // manager is set up either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
