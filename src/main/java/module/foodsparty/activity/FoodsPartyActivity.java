/*
 * Shows a food-party web page in a WebView, with the native header hidden and the status bar
 * tinted from a saved theme color. onCreate registers the activity with MyApp's activity list,
 * builds the page URL from the app's web config, version and the "name" extra, configures the
 * WebView and its two clients, and shows a semi-transparent progress dialog before starting the
 * load. Whichever client callback fires first (a link override, page finished or icon received)
 * dismisses the dialog. onDestroy dismisses it again and unregisters the activity.
 */
package module.foodsparty.activity;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivan.app.R;

import myapp.MyApp;

import util.CustomProgressDialog2;
import util.StatusBarUtil;
import util.SystemStatusManager;

public class FoodsPartyActivity extends Activity{
    private MyApp myApp;
    private CustomProgressDialog2 customProgressDialog;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE =1;
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        myApp = (MyApp) getApplicationContext();
        // Registered in MyApp's shared activity list; onDestroy removes it, so each create is
        // paired with one remove.
        myApp.getActivity().add(this);

        // Theme color comes from the "colors" preferences, with "#ff6e6e" as the default when
        // nothing was saved; initColor reads the same key again.
        SharedPreferences se = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String colorstr = se.getString("color", "#ff6e6e");
        String colorname = se.getString("colorName", "");

        StatusBarUtil.setWindowStatusBarColor(this,colorstr);

        Intent intent=getIntent();
        WebView wb = (WebView)findViewById(R.id.wb);
        RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl_top);
        // The top bar from the shared webview layout is hidden, so the page shows no native title
        // row.
        rl.setVisibility(View.GONE);
        String typenamestr="";
        // The try swallows any failure while reading the extra or setting the label, so the page
        // still loads.
        try{
            typenamestr=intent.getStringExtra("name");
            TextView tv=(TextView)findViewById(R.id.shoplistname);
            tv.setText(typenamestr);
        }catch(Exception e){
        }
        // Example: with getWebConfig() returning C, version 3 and name "Hot Pot", the URL is
        // C/index.php?ctrl=wxsite&action=foodsparty&source=android&version=3&typename=Hot%20Pot,
        // because Uri.encode turns the space into %20.
        String url=myApp.getWebConfig()+"/index.php?ctrl=wxsite&action=foodsparty&source=android&version="+myApp.getVersion()+"&typename="+Uri.encode(typenamestr);

        Log.e("FOODS",""+url);
        WebSettings ws = wb.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);

        ws.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setLoadWithOverviewMode(true);

        ws.setDatabaseEnabled(true);
        // Geolocation data is kept under the app-private "database" directory; mode 0 is
        // MODE_PRIVATE.
        ws.setGeolocationDatabasePath(getApplicationContext().getDir("database", 0).getPath());
        ws.setGeolocationEnabled(true);

        //点击页面中的电话号码使用手机默认拨号软件可以直接拨通电话
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The dialog field can still be null here because the clients are attached before
                // it is assigned further down.
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }

                if (FoodsPartyActivity.this == null) {
                    return false;
                }
                // Only these four schemes are handed to the system through ACTION_VIEW, and
                // returning true stops the WebView from loading them; any other URL returns false
                // and loads in place.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("smsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            }
        });
        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            }
            // 系统定位需要
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to every origin without retaining the grant (the last argument
                // is false), so the prompt is raised again on later requests.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // Created and shown before loadUrl so the load callbacks always have a dialog to dismiss.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.alpha = 0.7f;//设置透明度
        // A dimAmount of 0 leaves the page behind undimmed, while alpha 0.7 makes the dialog
        // itself partly transparent.
        lp.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(lp);
        wb.loadUrl(url);
        wb.clearCache(true);
        wb.clearHistory();

        ImageView btn=(ImageView) findViewById(R.id.closebtn);
        btn.setOnClickListener(new View.OnClickListener() {      //返回按钮
            @Override
            public void onClick(View arg0) {
                FoodsPartyActivity.this.finish();
            }
        });

        /**********设置界面颜色*********/
        initColor();
        /**********设置界面颜色*********/
    }

    @Override
    protected void onDestroy() {
        // Dismissed without a null check because onCreate always creates the dialog.
        customProgressDialog.dismiss();
        myApp.getActivity().remove(this);
        super.onDestroy();
    }
    /*******颜色********/
    private void initColor(){
        RelativeLayout topcolor=(RelativeLayout)findViewById(R.id.rl_top);

        SharedPreferences se = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String colorstr = se.getString("color", "#ff6e6e");
        String colorname = se.getString("colorName", "");

        // Color.parseColor throws IllegalArgumentException if the saved string is not a valid
        // color.
        topcolor.setBackgroundColor(Color.parseColor(colorstr));
    }
    /*******颜色********/

    public  void setTranslucentStatus(){if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        Window window = getWindow();

        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        window.setAttributes(winParams);
    }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource( 0);

    }
}
