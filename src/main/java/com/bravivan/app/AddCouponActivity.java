/*
 * Lets the user redeem a coupon by number and code. The confirm button sends message 1 to the
 * Handler, which reads and cleans both fields, checks that neither is empty, and fetches the
 * savejuan URL on a worker thread. The worker stores the response in result and sends message 2,
 * so parsing, toasts and preference updates happen back on the main thread. On success the stored
 * coupon count goes up by one and the screen closes; the activity joins the MyApp activity list in
 * initData and leaves it, closing its database, in onDestroy.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 优惠券添加活动
 */
public class AddCouponActivity extends Activity {
    private Context context;
    private LinearLayout closebtn;
    private TextView tv_sure_commit;
    private EditText et_coupon_number;
    private EditText et_coupon_code;
    private MyApp m;
    private ArrayList<Activity> activities;
    private SQLiteDatabase db;
    private DBOpenHelper openHelper;
    private ContentValues contentValues;
    private String couponNumber;
    private String couponcode;
    private Handler h;
    private Cursor cursor;
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coupon);
        //输出当前activity的名字
        Log.e("Activity:", this.getClass().getName().toString());
        // Order matters: initView must find the views before onClickListener attaches listeners to
        // them. h is only created later in onCreate, but clicks are delivered after onCreate
        // returns, so h is set by then.
        initData();
        initView();
        setTranslucentStatus();
        onClickListener();

        // Reassigns the same application object that initData already stored.
        m = (MyApp) getApplicationContext();
        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.top);
        // Only the value "1" applies the blue bar and button background; other values keep the
        // colours set in initView.
        if (m.getAppcolor().equals("1")) {//颜色为蓝色主题时
            linearLayout1.setBackgroundResource(R.color.appblue);
            tv_sure_commit.setBackgroundResource(R.drawable.blueline5);
        }

        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dispatches on what: 1 starts a submission from the current input, 2 handles the
                // server reply stored in result.
                switch (msg.what) {
                    //读取输入并提交优惠券
                    case 1:
                        // Every "%" and space is removed from both fields, so " AB 12%" becomes
                        // "AB12"; an input of only spaces therefore ends up empty and fails the
                        // check below.
                        couponNumber = et_coupon_number.getText().toString().replaceAll("%", "").replace(" ", "");
                        couponcode = et_coupon_code.getText().toString().replaceAll("%", "").replace(" ", "");

                        if (isNull()) {//有任何一个优惠券数据没填写，返回false
                            final SharedPreferences sharedPreferences1 = getSharedPreferences(
                                    "userInfo", MODE_PRIVATE);
                            final String uid = sharedPreferences1.getString("uid", "");
                            final String pass = sharedPreferences1.getString("pass", "");
                            Util.showDialog(context, getString(R.string.comitting_data), getString(R.string.add_coupon_ing));
                            // Credentials come from the "userInfo" preferences; the password, card
                            // number and code go through Uri.encode, so characters such as "&" or
                            // "=" in them cannot split the query string.
                            final String url = m.getWebConfig()
                                    + "/index.php?ctrl=app&source=1&action=savejuan&datatype=json&uid="
                                    + uid + "&pwd=" + Uri.encode(pass) + "&card="
                                    + Uri.encode(couponNumber) + "&cardpwd="
                                    + Uri.encode(couponcode);
                            // HttpConn.getStr blocks on the network, so it runs off the main
                            // thread; result is written before sendEmptyMessage(2), and case 2
                            // reads it on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String str = HttpConn.getStr(url, m);
                                    result =str;
                                    h.sendEmptyMessage(2);
                                }
                            }).start();
                        }
                        break;
                    //处理添加优惠券的结果
                    case 2:
                        // Paired with the Util.showDialog call made in case 1 before the request
                        // starts.
                        Util.dismisDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String error = jsonObject.getString("error");
                            // Only the strings "true" and "false" produce a toast; any other error
                            // value leaves the screen open with no message.
                            if (error.equals("true")) {
                                String msg1 = jsonObject.getString("msg");
                                Toast.makeText(context, msg1, Toast.LENGTH_LONG).show();
                            }
                            if (error.equals("false")) {
                                Toast.makeText(context, getString(R.string.add_success),
                                        Toast.LENGTH_LONG).show();
                                Log.e("addcouponresout--------", jsonObject.toString());
                                SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                // Example: a stored count of "3" becomes "4"; commit writes
                                // synchronously, so the new count is saved before finish.
                                String coupon = sharedPreferences.getString("juancount", "0");
                                int couponInt = Integer.valueOf(coupon);
                                couponInt++;
                                sharedPreferences.edit().putString("juancount", String.valueOf(couponInt)).commit();

                                finish();
                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks the "error" key, lands here and
                            // shows the network-error toast.
                            e.printStackTrace();
                            Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Returns true only when both cleaned values are non-empty; otherwise it shows a toast for the
     * first empty field, number before code, and returns false.
     */
    protected boolean isNull() {
        if (couponNumber.equals("")) {
            Toast.makeText(context, getString(R.string.coupon_num_null), Toast.LENGTH_LONG).show();
            return false;
        }
        if (couponcode.equals("")) {
            Toast.makeText(context, getString(R.string.coupon_pwd_null), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void initView() {
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        et_coupon_number = (EditText) findViewById(R.id.et_coupon_number);//编辑优惠券号
        et_coupon_code = (EditText) findViewById(R.id.et_coupon_code);//编辑优惠券码
        tv_sure_commit = (TextView) findViewById(R.id.tv_sure_commit);//确定提交

        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences sharedPreferences1 = getSharedPreferences("colors", MODE_PRIVATE);
        String color = sharedPreferences1.getString("color", "#ff6e6e");
        String colorname = sharedPreferences1.getString("colorName", "");
        relativeLayout1.setBackgroundColor(Color.parseColor(color));
        // Only "_green" and "_yellow" swap the confirm button's drawable; any other name keeps the
        // layout default.
        if(colorname!=null){
            if (colorname.equals("_green")) {
                tv_sure_commit.setBackgroundResource(R.drawable.line5_green);
            } else if (colorname.equals("_yellow")) {
                tv_sure_commit.setBackgroundResource(R.drawable.line5_orange);
            }

        }
    }

    private void onClickListener() {
        closebtn.setOnClickListener(new mOnclistener());
        tv_sure_commit.setOnClickListener(new mOnclistener());
    }

    private void initData() {
        m = (MyApp) getApplicationContext();
        activities = m.getActivity();
        activities.add(this);
        context = this;
        openHelper = new DBOpenHelper(context);
        contentValues = new ContentValues();
        db = openHelper.getReadableDatabase();
        // db ends up holding the handle from this second call, and that handle is closed in
        // onDestroy.
        db = openHelper.getWritableDatabase();
    }

    /**
     * One listener class serves both the close button and the confirm button by switching on the
     * view id.
     */
    private class mOnclistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.closebtn:
                    AddCouponActivity.this.finish();
                    break;
                case R.id.tv_sure_commit:
                    h.sendEmptyMessage(1);
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the add in initData, so the shared list holds this activity only while it
        // exists.
        activities.remove(this);
        db.close();
    }

    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS is only available from KitKat on, so older versions only get the
        // tint setup below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        SystemStatusManager manager = new SystemStatusManager(this);
        manager.setStatusBarTintEnabled(true);
        manager.setStatusBarTintResource(0);
    }
}
