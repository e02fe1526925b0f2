/*
 * Shows the server's help page in a WebView, with the header tinted from the saved "colors"
 * preferences. onCreate registers the activity in the application's activity list, stores it in
 * the static shopshow field, wires the close button and attaches a WebViewClient whose
 * onPageFinished dismisses the progress dialog. Each onStart builds the help URL from the app's
 * web config and passes it to loadUrl, which starts the load, replaces any showing progress dialog
 * with a new one and reloads. onPageFinished depends on pd having been created by loadUrl first,
 * and onDestroy takes the activity out of the list again.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.GoodsBean;

import dbclass.DBOpenHelper;

import java.util.List;

import myapp.MyApp;

import util.SystemStatusManager;

/**
 * 网页显示Activity类
 * Function: 在 WebView 中显示帮助页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class AppUrlActivity extends Activity {

    /**
     * Points at the most recently created instance, assigned in onCreate, so other code can reach
     * this screen without an intent.
     */
    public static AppUrlActivity shopshow;
    private WebView mWebView;


    private Handler mHandler = new Handler();
    private Context mcontext;
    private String areaid = "";
    private SQLiteDatabase db;
    private ContentValues cv;
    private DBOpenHelper helper;
    private List<GoodsBean> goodsls;
    MyApp m = null;
    public Handler h = null;
    LinearLayout shoplayout = null;

    /**
     * Created by loadUrl and dismissed by onPageFinished; a new dialog replaces the old one on
     * each load instead of stacking.
     */
    ProgressDialog pd = null;

    private boolean loaddata = false;
    private String orderid = "";
    private String goodsstr = null;
    private Cursor cursor = null;
    private String shopname = "";
    private String shopstr = "";

    private String pingstr = "";

    private int goint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appurl);
        Log.e("Activity:", getClass().getName().toString());

        initColors();

        m = ((MyApp) getApplicationContext());
        // 设置状态栏透明
        setTranslucentStatus();
        m.getActivity().add(this);
        mcontext = this;
        shopshow = this;

        bindbtn();

        LinearLayout content1 = (LinearLayout) this.findViewById(R.id.top);
        // An appcolor of "1" selects the blue theme for the top bar; any other value keeps the
        // layout's own background.
        if (m.getAppcolor().equals("1")) {
            content1.setBackgroundResource(R.color.appblue);
        }
        TextView title1 = (TextView) findViewById(R.id.titlename);
        title1.setText(getString(R.string.i_am_new_people));

        mWebView = (WebView) findViewById(R.id.webView1);
        // JavaScript is switched on before the client is attached; the class-level SuppressLint
        // covers this setting.
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // 页面加载完成后关闭进度框
                    pd.dismiss();
                }
            });
        }
    }

    /**
     * Function: 设置相应的颜色
     */
    private void initColors() {
        // 设置背景颜色
        RelativeLayout addressRl = (RelativeLayout) findViewById(R.id.relativeLayout1);
        SharedPreferences preference = getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        // Falls back to #ff6e6e when no color has been saved; Color.parseColor throws
        // IllegalArgumentException for a string that is not a valid color.
        String colorStr = preference.getString("color", "#ff6e6e");
        String colorName = preference.getString("colorName", "");
        addressRl.setBackgroundColor(Color.parseColor(colorStr));
    }

    /**
     * Starts loading turl, shows a progress dialog titled with the new-user string, then calls
     * reload; does nothing if the WebView was not found.
     */
    public void loadUrl(String turl){
        if(mWebView != null){
            mWebView.loadUrl(turl);
            // 显示加载进度框
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            pd = ProgressDialog.show(this, getString(R.string.i_am_new_people), getString(R.string.data_loading));
            mWebView.reload();
        }
    }


    /**
     * Function: 点击关闭按钮，退出当前activity
     */
    public void bindbtn() {
        // 注册返回事件
        ImageView addressrighttext = (ImageView) findViewById(R.id.closebtn);
        addressrighttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                // Called right after finish so the closing transition uses the slide animations
                // instead of the default one.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }


    @Override
    public void onStart(){
        // Runs on every onStart, so the help page is fetched again each time the activity becomes
        // visible, not only on first creation.
        AppUrlActivity.this.loadUrl(m.getWebConfig() + "/index.php?ctrl=site&action=help");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the application's activity list would keep a reference to the
        // destroyed instance.
        m.getActivity().remove(this);
    }

    /**
     * Function: 点击返回键，销毁此Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press, not to the auto-repeat events sent
        // while the key is held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // The event is reported as not consumed even when finish has already been called.
        return false;
    }

    /**
     * Function: 设置状态栏透明，API19及以上生效
     */
    @SuppressLint("NewApi")
    public void setTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19); older versions skip the flag but
        // still go through the tint manager below.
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
