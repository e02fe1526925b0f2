/*
 * Lets the user type a message and submit it to the server. onCreate tints views from the "colors"
 * preferences, registers the activity, opens a database and installs handler h, which maps result
 * codes to alerts: 1 shows the text in msg.obj, 2 reports success and clears the text field, 4
 * reports a data format error. Tapping submit shows a progress dialog and calls saveask, which on
 * a new thread reads the stored uid and password, cleans the input, sends it with URL-encoded
 * parameters through HttpConn.getStr and parses the JSON reply. Every exit path of the worker
 * dismisses the dialog, and results reach the screen only through h.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class AskActivity extends Activity {
    public static AskActivity address;

    private WebView mWebView;
    LinearLayout addresslaout;
    View loginview;
    View registerview;
    /**
     * Looked up in initColors, so initColors must run before bindbtn attaches its listener.
     */
    private TextView submitaskbtn;
    private Handler mHandler = new Handler();
    private Context mcontext;
    private String areaid = "";
    private SQLiteDatabase db;
    private ContentValues cv;
    private DBOpenHelper helper;
    private List<AddressBean> addressls;
    MyApp m = null;
    /**
     * Created on the main thread in onCreate, so handleMessage runs there even though saveask
     * posts from a worker thread.
     */
    public Handler h = null;
    LinearLayout shoplayout = null;

    ProgressDialog pd = null;

    private boolean loaddata = false;
    private String shopid = "0";
    private String goodsstr = null;
    private Cursor cursor = null;
    private String shopstr = "";

    private String pingstr = "";

    private int goint = 0;

    private int editid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        Log.e("Activity:", getClass().getName().toString());
        initColors();
        m = ((MyApp) getApplicationContext());
        // 设置状态栏透明
        setTranslucentStatus();
        m.getActivity().add(this);
        mcontext = this;
        address = this;
        LinearLayout content1 = (LinearLayout) this.findViewById(R.id.top);
        if (m.getAppcolor().equals("1")) {
            content1.setBackgroundResource(R.color.appblue);
        }

        addressls = new ArrayList<AddressBean>();
        // getStringExtra returns null when the intent has no "shopid" extra, replacing the "0"
        // default.
        shopid = this.getIntent().getStringExtra("shopid");

        helper = new DBOpenHelper(mcontext);
        db = helper.getWritableDatabase();
        cv = new ContentValues();
        addresslaout = (LinearLayout) this.findViewById(R.id.addresslayout);
        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 0:
                        break;
                    case 1:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext,getString(R.string.message_success), getString(R.string.submit_data_success));
                        // Clears the field after a successful submit, so the next message starts
                        // empty.
                        EditText etc =(EditText)AskActivity.this.findViewById(R.id.editText1);
                        etc.setText("");
                        break;
                    case 4:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    default:
                        break;
                }
            }
        };
        bindbtn();
    }

    /**
     * Function: 初始化相关界面的颜色
     */
    private void initColors() {
        // 设置背景颜色
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        submitaskbtn = (TextView) findViewById(R.id.submitaskbtn);
        SharedPreferences colorpreference = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String colorStr = colorpreference.getString("color", "#ff6e6e");
        String colorName = colorpreference.getString("colorName", "");
        relativeLayout.setBackgroundColor(Color.parseColor(colorStr));

        // With the default "" neither branch matches and the button keeps its layout background;
        // line3 is used only when colorName is null.
        if(colorName != null) {
            if (colorName.equals("_green")) {
                submitaskbtn.setBackgroundResource(R.drawable.line3_green);
            } else if (colorName.equals("_yellow")) {
                submitaskbtn.setBackgroundResource(R.drawable.line3_yellow);
            }
        } else {
            submitaskbtn.setBackgroundResource(R.drawable.line3);
        }
    }

    /**
     * Function: 按钮事件绑定
     */
    public void bindbtn() {

        LinearLayout closebtn = (LinearLayout) this.findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        submitaskbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               // The dialog is shown before the thread starts, and every path in saveask dismisses
               // it again.
               Util.showDialog(mcontext, getString(R.string.data_submit), getString(R.string.apply_refund));

                saveask();
            }
        });
    }

    /**
     * Function: 提交用户的留言
     */
    private void saveask() {
        // The network request runs on its own thread because Android refuses network calls on the
        // main thread.
        new Thread() {
            public void run() {
                super.run();

                SharedPreferences userInfoSp = AskActivity.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = userInfoSp.getString("uid", "");
                String nickname = userInfoSp.getString("username", "");
                String password = userInfoSp.getString("pass", "");

                Message msg = new Message();

                EditText etc =(EditText)AskActivity.this.findViewById(R.id.editText1);

                // Trims, then drops every percent sign and every space; for example "  a% b "
                // becomes "a% b", then "a b", then "ab". Tabs and newlines inside the text are
                // kept.
                String conte = etc.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                // Input made only of spaces and percent signs, such as "% %", is empty after
                // cleaning and is rejected without a request.
                if(conte.equals("")){
                    Util.dismisDialog();
                    msg.obj = mcontext.getString(R.string.msg_is_empty);
                    msg.arg1 = 1; //1读取错误
                    h.sendMessage(msg);
                    return;
                }

                // Each value is URL-encoded as UTF-8, so an & or = in the message cannot split the
                // query; datatype=json asks for a JSON reply.
                String locationUrl = m.getWebConfig() + "/index.php?ctrl=app&action=saveask&uid="+encodeParam(uid)+"&pwd="+encodeParam(password)+"&content="+encodeParam(conte)+"&datatype=json";

                // 日志中不输出密码
                Mylog.d("AskActivity","提交留言"+m.getWebConfig() + "/index.php?ctrl=app&action=saveask&uid="+encodeParam(uid)+"&pwd=***&content="+encodeParam(conte)+"&datatype=json");

                String resultstr = HttpConn.getStr(locationUrl, m);

                try {
                    // A reply that is not valid JSON, or that lacks the "error" key, throws
                    // JSONException and ends in code 4.
                    JSONObject jsonResult = new JSONObject(resultstr);
                    // The flag is compared as the string "true"; on error the server's "msg" text
                    // becomes msg.obj for code 1.
                    if (jsonResult.getString("error").equals("true")) {
                        Util.dismisDialog();
                        msg.obj = jsonResult.getString("msg");
                        msg.arg1 = 1; //1读取错误
                        h.sendMessage(msg);
                        return;
                    }
                    // Code 2 carries no obj, because the handler shows fixed success strings.
                    msg.arg1 = 2;//提交成功
                    Util.dismisDialog();
                    h.sendMessage(msg);

                } catch (JSONException e) {

                    e.printStackTrace();
                    msg.arg1 = 4;//数据格式错误
                    Util.dismisDialog();
                    h.sendMessage(msg);

                }

            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch cannot fire in practice;
     * for example "a b&c" encodes to "a+b%26c".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Function: 点击返回键，销毁此Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press; the event is still reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m.getActivity().remove(this);
        // Closes the database opened in onCreate; the null checks skip resources that were never
        // created.
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Function: 设置状态栏透明，API19及以上生效
     */
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19); older versions skip the flag but
        // still get the tint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

}
