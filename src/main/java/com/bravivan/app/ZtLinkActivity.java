/*
 * Shows a titled screen whose body is a web page, loaded into a WebView from the "zdylink" intent
 * extra, with a translucent loading dialog up until the page finishes. Script on the page calls
 * back into the activity through an object registered as "waimai". Those calls open other
 * activities, show toasts or dialogs, or post messages to the Handler h. The handler runs on the
 * main thread and pushes data back into the page by loading "javascript:" URLs. The instance
 * registers itself in the application's activity list and the static shopshow field on create, and
 * undoes both on destroy.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class ZtLinkActivity extends Activity {
    // Application object, reached by casting getApplicationContext; it supplies the activity list,
    // the app version and the map name.
    MyApp m = null;
    private WebView mWebView;
    private Context mcontext;
    public Handler h = null;
    LinearLayout shoplayout = null;
    private final static int GO_SHOP = 99;// 前往商家
    ProgressDialog pd = null;

    private String id = "";
    private String zhuantiname = "";
    private String shopstr = "";
    private String pingstr = "";
    private String WebLink = "";
    private String zdylink = "";

    // Static handle to the most recently created instance, so other code can reach the live page.
    public static ZtLinkActivity shopshow;
    // Replaced by a fresh dialog on each loadUrl call, and dismissed when a page finishes or when
    // script calls hideloading.
    private CustomProgressDialog2 customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payactivity);

        Log.e(Activity.class.getSimpleName() + ":", getClass().getName().toString());
        // The cast needs the manifest's application class to be MyApp, otherwise it throws
        // ClassCastException.
        m = (MyApp) getApplicationContext();

        setTranslucentStatus();
        initColor();
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        m.getActivity().add(this);
        mcontext = this;
        shopshow = this;

        Intent intent = this.getIntent();
        id = intent.getStringExtra("id");
        zhuantiname = intent.getStringExtra("name");
        Log.e("name---", zhuantiname + "  name");
        // The intent must carry "zdylink", because replace is called on it with no null check.
        zdylink = intent.getStringExtra("zdylink");// 外链
        // Unescapes HTML ampersands, for example "a=1&amp;b=2" becomes "a=1&b=2"; the contains
        // test below runs after this, so an escaped "ctrl=app&amp;action" also matches.
        zdylink = zdylink.replace("&amp;", "&");
        // Only app-control links get the version appended, for example "...?ctrl=app&action=x"
        // becomes "...?ctrl=app&action=x&version=" plus m.getVersion().
        if (zdylink.contains("ctrl=app&action")) {
            zdylink = zdylink + "&version=" + m.getVersion();
        }

        // Created in onCreate, so it is bound to the main looper; script callbacks post here
        // instead of touching mWebView, because WebView methods must run on the UI thread. Cases
        // are chosen by arg1, not by what.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        // Case 1 needs a non-null obj, since toString is called on it.
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg),
                                getString(R.string.data_format_erroe));
                        break;
                    case 55:
                        // 支付成功
                        Util.showDialog(mcontext, getString(R.string.pay_success),
                                getString(R.string.send_notifications));
                        break;
                    case GO_SHOP:
                        break;
                    case 111:
                        Util.alertdialog(mcontext, getString(R.string.location_msg),
                                m.getMapname());
                        break;
                    case 18: // 刷新购物车
                        Mylog.d("ShopshowACtivity", "刷新购物车数据:" + msg.obj.toString());
                        // The obj text is spliced verbatim into the call, so it must already be a
                        // valid script expression such as a JSON object literal; a plain string
                        // needs its own quotes.
                        mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
                        break;
                    case 19: // 添加购物车
                        Mylog.d("ShopshowACtivity", "添加购物车数据:" + msg.obj.toString());
                        mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
                        break;
                    case 20:
                        // Sent by delonecart with the id as obj; the id goes in unquoted, so it
                        // arrives in script as a number when it is numeric.
                        mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
                        break;
                    case 21:
                        mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString() + ")");
                        break;
                    case 22: // 刷新减去购物车
                        mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString() + ")");
                        break;
                    case 23: // 加载商店数据
                        // Cases 23 and 24 read the shopstr and pingstr fields instead of obj; with
                        // the initial empty values the page receives loadshop() or loadping() with
                        // no argument.
                        mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
                        break;
                    case 24: // 加载评价
                        mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
                        break;
                }
            }
        };

        // 返回
        ImageView btn_finish = (ImageView) findViewById(R.id.closebtn);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView shoptop = (TextView) findViewById(R.id.titlename);
        shoptop.setText(zhuantiname);

        WebLink = zdylink;

        Mylog.d("WebLink--------------------", WebLink);

        mWebView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 解决js无效问题。

        // Geolocation permissions are stored in the app-private "database" directory.
        webSettings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);

        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager cookieManager = CookieManager.getInstance();

        // setAcceptThirdPartyCookies is a per-WebView setting that exists only from Lollipop;
        // older releases get the global setAcceptCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }

        // Only the @JavascriptInterface methods of Waimairenjsobj are visible to the page, as
        // window.waimai; it is registered before loadUrl so the first page can already use it.
        mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
        if (mWebView != null) {
            mWebView.setWebViewClient(new WebViewClient() {
                // Fires for each finished page load, so the dialog also closes on pages that never
                // call hideloading.
                public void onPageFinished(WebView view, String url) {
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError err) {
                    // 证书无效时不继续加载
                    handler.cancel();
                }
            });
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants location to every requesting origin without asking the user; retain=false
                // means the grant is not remembered for later requests.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        loadUrl(WebLink);
    }

    /**
     * 初始化颜色
     */
    private void initColor() {
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        LinearLayout top2 = (LinearLayout) findViewById(R.id.top2);
        // The stored "color" must be a string Color.parseColor accepts, such as "#RRGGBB"; the ""
        // default makes parseColor throw IllegalArgumentException, so the preference has to be
        // written before this screen opens.
        SharedPreferences sp = this.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = sp.getString("color", "");
        sp.getString("colorName", "");
        top.setBackgroundColor(Color.parseColor(color));
        top2.setBackgroundColor(Color.parseColor(color));
    }

    public void loadUrl(String url) {
        // A new dialog is built for every load and shown before the WebView starts loading.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        // 获取Dialog的窗口对象
        Window window = customProgressDialog.getWindow();
        // 用来设置Dialog的宽、高、位置、透明度、动画 等参数
        WindowManager.LayoutParams params = window.getAttributes();
        // 数值在0~1之间
        params.alpha = 0.7f;
        // 设置阴影透明度，数值在0~1之间
        params.dimAmount = 0f;
        // 将属性设置给窗体
        window.setAttributes(params);

        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        m.getActivity().remove(this);
        // Clears the static only if it still points here, so an older instance being destroyed
        // does not clear a newer one.
        if (shopshow == this) {
            shopshow = null;
        }
        super.onDestroy();
    }

    /**
     * 返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press closes the page; auto-repeat events are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        // Returns false for every key, so the activity reports each key event as not handled.
        return false;
    }

    // Bridge called by page script; these methods run on a WebView thread, not the main thread,
    // which is why the cart call goes through h.
    private final class Waimairenjsobj {
        @JavascriptInterface
        public void hideloading(String str) {//加载框隐藏
            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
        }

        @JavascriptInterface
        public void remind(String type, String title, String content, String ext) {

        }

        @JavascriptInterface
        public void gotizhi() {//跳转到体质鉴定

            Intent it = new Intent();
            it.setClass(ZtLinkActivity.this, MyHealthJCActivity.class);
            ZtLinkActivity.this.startActivity(it);
        }

        @JavascriptInterface
        public void loading(String str) {

        }

        @JavascriptInterface
        public void loading() {

        }

        @JavascriptInterface
        public void loadurl(String url) {
            Log.e("loadurl", "调用js数据:" + url);
        }

        @JavascriptInterface
        public void goshop(String id, String xsstate, String name, String img) {//跳转到商家页面
            Intent it = new Intent();
            // 传入商家id
            it.putExtra("shopid", id);
            it.putExtra("shopname", name);
            it.putExtra("shoptype", xsstate);
            it.putExtra("xiuxi", img);
            it.setClass(ZtLinkActivity.this, ShopDishesActivity.class);
            ZtLinkActivity.this.startActivity(it);

        }

        @JavascriptInterface
        public void dolink() {

            Log.e("PayACtivity", "调用js数据:");
        }

        @JavascriptInterface
        public void dolink(String msg) {
            Log.e("PayACtivity", "调用js数据:" + msg);
        }

        @JavascriptInterface
        public void call(String msg) {
            Toast.makeText(ZtLinkActivity.this, msg, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void goCtrl(String ctrl, String data) {
            Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
            // ctrl must be non-null, since equals is called on it.
            if (ctrl.equals("orderdet")) {
                finish();
                Intent intent = new Intent();
                // startActivity is reached only if resolveActivity finds a handler for the intent.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    ZtLinkActivity.this.startActivity(intent);
                }
            } else if (ctrl.equals("postmsg")) {
                // arg1 55 makes the handler show the payment-success dialog on the main thread.
                Message msgs = new Message();
                msgs.arg1 = 55;
                h.sendMessage(msgs);
            } else {
                Intent intent = new Intent();
                ZtLinkActivity.this.finish();
                if (intent.resolveActivity(getPackageManager()) != null) {
                    ZtLinkActivity.this.startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void alert(String title) {
            Util.alertdialog(mcontext, getString(R.string.hint_msg), title);
        }

        @JavascriptInterface
        public void delonecart(String id) {//清除一个购物车
            // Forwards the id to handler case 20, which calls downcart in the page.
            Message msg = new Message();
            msg.obj = id;
            msg.arg1 = 20;
            h.sendMessage(msg);
        }
    }

    // 状态栏变色
    public void setTranslucentStatus() {
        // From KitKat, the translucent-status flag lets the layout draw under the status bar.
        // SystemStatusManager then tints the area behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            attributes.flags |= flagTranslucentStatus;
            window.setAttributes(attributes);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
