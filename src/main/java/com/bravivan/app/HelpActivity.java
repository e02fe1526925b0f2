/*
 * Shows one piece of server-supplied HTML in a WebView, under a top bar colored from saved
 * preferences and with a close button. onCreate inflates layoutId, registers with the app's
 * activity list, wires the views, creates the Handler h and only then calls getHttpData. That
 * method fetches JSON on a worker thread, stores the HTML in content and posts a message whose
 * arg1 tells h which step to run on the main thread. Subclasses swap the layout and the requested
 * type through layoutId and singleType, which are set before onCreate reads them.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class HelpActivity extends Activity implements View.OnClickListener {

    private LinearLayout closebtn;
    private Context mcontext;
    private WebView webView;
    private String content;
    public static HelpActivity address = null;

    private String areaid = "";

    MyApp app = null;

    /**
     * Must be assigned before getHttpData starts, because the worker thread sends every result
     * through it.
     */
    public android.os.Handler h = null;

    // 子类（用户协议）换成自己的布局和 getonesingle 类型
    protected int layoutId = R.layout.acitivity_help;
    /**
     * Appended to the request URL as the type parameter, so the default asks for type=help.
     */
    protected String singleType = "help";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads layoutId here rather than a fixed resource, so a subclass's initializer value is
        // the one inflated.
        setContentView(layoutId);
        app = (MyApp) this.getApplicationContext();
        setTranslucentStatus();
        // Paired with the removal in onDestroy so the app's activity list does not keep finished
        // screens.
        app.getActivity().add(this);
        mcontext = this;
        // Must run before initLin, which uses closebtn; reversing them would call
        // setOnClickListener on null.
        bindbtn();


        initLin();


        LinearLayout lin = (LinearLayout) findViewById(R.id.top);
        SharedPreferences preferences = getSharedPreferences("colors", MODE_PRIVATE);

        // Falls back to "#ff6e6e" when no color was saved; Color.parseColor throws
        // IllegalArgumentException for a stored string it cannot parse.
        String color = preferences.getString("color", "#ff6e6e");
        String colorName = preferences.getString("colorName", "");

        lin.setBackgroundColor(Color.parseColor(color));
        // arg1: 1 = server error message, 2 = data format error, 3 = content loaded, 4 = toast
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.arg1) {
                    case 0:

                        break;
                    case 1:
                        // msg.obj carries the server's "msg" text for the error case.
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:


                        webView.getSettings().setDefaultTextEncodingName("UTF-8");
                        // content was written by the worker before it sent arg1 = 3, so it is
                        // already set here; the null base URL means relative links in the HTML
                        // have no base.
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                        // A plain WebViewClient keeps link clicks loading inside this WebView
                        // instead of handing them to another app.
                        webView.setWebViewClient(new WebViewClient());
                        webView.setBackgroundColor(Color.TRANSPARENT);
                        // Clearing both color and drawable alpha lets the layout background show
                        // through the page.
                        webView.getBackground().setAlpha(0);
                        break;
                    case 4:
                        // Casts obj to String, so a sender of arg1 = 4 must put a String there.
                        String str = (String) msg.obj;
                        Toast.makeText(mcontext, str, Toast.LENGTH_LONG).show();
                        break;

                }


            }
        };
        getHttpData();

    }

    @Override
    protected void onDestroy() {
        app.getActivity().remove(this);
        super.onDestroy();
    }

    private void initLin() {

        // Clicks on closebtn go to onClick below, which finishes the activity.
        closebtn.setOnClickListener(this);

    }

    public void bindbtn() {
        closebtn = (LinearLayout) findViewById(R.id.closebtn);
        webView = (WebView) findViewById(R.id.webview);
    }

    public void setTranslucentStatus() {
        // The translucent-status flag exists from KitKat on; on older versions only the tint
        // manager calls run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;
        }

    }

    private void getHttpData() {

        new Thread() {
            public void run() {
                super.run();
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String userid = sp.getString("uid", "");
                String userpass = sp.getString("pass", "");
                Message msg = new Message();
                // With singleType "help" this yields
                // <webConfig>/index.php?ctrl=app&action=getonesingle&type=help&datatype=json.
                String url = app.getWebConfig() + "/index.php?ctrl=app&action=getonesingle&type=" + singleType + "&datatype=json";
                String str = HttpConn.getStr(url, app);
                Mylog.d("帮助", url);
                try {
                    JSONObject obj = new JSONObject(str);

                    // The error flag is compared as the string "true"; a missing "error" key
                    // throws JSONException and ends in the data-format branch.
                    boolean error = obj.getString("error").equals("true");
                    if (error) {
                        String resultmsg = obj.getString("msg");
                        msg.obj = resultmsg;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        // On success "msg" is an object rather than text, and its "content" field
                        // holds the HTML.
                        JSONObject json = obj.getJSONObject("msg");
                        content = json.getString("content");
                        msg.arg1 = 3;
                        h.sendMessage(msg);
                    }
                } catch (JSONException e1) {
                    // A malformed response is logged and reported as a data format error.
                    e1.printStackTrace();
                    // The same Message object is reused here, since no send happened before the
                    // exception.
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
            }

            public synchronized void start() {
                super.start();
            }
        }.start();
    }

}
