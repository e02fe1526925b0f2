/*
 * Hosts a web page in a WebView under a title bar: onCreate reads the title and target URL from
 * the Intent, normalises the URL, sets up JavaScript, geolocation and cookies, and loads it
 * through loadUrl, which shows a progress dialog until the page finishes. Page scripts call into
 * the app through the Waimairenjsobj bridge, registered as "waimai". Bridge methods that must
 * touch the WebView or show a dialog post a message to the Handler h, whose arg1 code picks the
 * action run on the main thread. The activity adds itself to the MyApp activity list on create and
 * removes itself on destroy.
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

@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class AboutWebActivity extends Activity {
	// Static reference set to the most recent instance in onCreate, so other classes can reach
	// this screen.
	public static AboutWebActivity shopshow;
	MyApp m = null;
	public Handler h = null;// handler对象
	LinearLayout shoplayout = null;
	ProgressDialog pd = null;
    private WebView mWebView;
    private Context mcontext;
    private CustomProgressDialog2 customProgressDialog;
    private String id = "";
    private String zhuantiname="";//专题名字
    private String shopstr = "";
    private String pingstr = "";
    private String WebLink = "";//网址
    private String zdylink = "";//自定义网址
    // Code named for the shop case; the Handler accepts it but takes no action.
    private static final int GO_SHOP = 99;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payactivity);
    	Log.e("Activity:", this.getClass().getName().toString());
        m = (MyApp) getApplicationContext(); 
        setTranslucentStatus();
        initColor();//初始化颜色
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.top);
		m.getActivity().add(this);// 加入Activity的list列表
		mcontext = this;
		shopshow=this;
		
		//接收上一个界面的数据
		Intent intent = getIntent();
		id=intent.getStringExtra("id");//专题id
		zhuantiname=intent.getStringExtra("name");//专题的名字
		Log.e("name---",zhuantiname+"  name");
		zdylink=intent.getStringExtra("zdylink");//需访问的网址
		// The Intent must carry a "zdylink" extra, since replace is called on it directly.
		// Example: "x/index.php?ctrl=app&amp;action=a" becomes "x/index.php?ctrl=app&action=a",
		// which matches below and gets "&version=" plus the MyApp version appended. The unescaping
		// must come first, or the contains check would miss escaped URLs.
		zdylink=zdylink.replace("&amp;", "&");
		if(zdylink.contains("ctrl=app&action")){
			zdylink = zdylink + "&version=" 
					+ m.getVersion();
		}
		// 获取handler对象
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 2:
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				case 1:
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg),
							msg.obj.toString());
					break;
				case 0:
					
					break;
					
				case 55://发送通知
					// Reached through goCtrl("postmsg", ...), which cannot show a dialog from the
					// bridge thread itself.
					Util.showDialog(mcontext, getString(R.string.pay_success), getString(R.string.send_notifications));
					break;
				
				case GO_SHOP:
					break;
					
				case 14:
					break;
				case 15:
					break;
					
				case 111://提示地址
					Util.alertdialog(mcontext, getString(R.string.location_msg), m.getMapname());
					
					break;
					
				case 16:
					break;
				case 18://刷新购物车
					Mylog.d("ShopshowACtivity", "刷新购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
					break;
				case 19://添加购物车
					Mylog.d("ShopshowACtivity", "添加购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
					break;
				case 20://删除购物车一个菜品
					mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
					break;
				case 21:
					mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString() + ")");
					break;
				case 22:
					mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString() + ")");
					break;
				case 23:
					mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
					break;
				case 24:
					mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
					break;
				}
			}
		};
		final ImageView cart_close=(ImageView) this.findViewById(R.id.closebtn);
		cart_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutWebActivity.this.finish();
			}
		});
		TextView titlename=(TextView)this.findViewById(R.id.titlename);
		titlename.setText(zhuantiname);
		WebLink=zdylink;
		Mylog.d("WebLink--------------------", WebLink);
		mWebView = (WebView) this.findViewById(R.id.webView1);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		// Geolocation permission data is kept under the app-private "database" directory.
		settings.setGeolocationDatabasePath(getApplicationContext().getDir(
				"database", Context.MODE_PRIVATE).getPath());
		settings.setGeolocationEnabled(true);

		// Accepting file-scheme cookies is a static setting. On Lollipop and later, third-party
		// cookies are enabled for this WebView; earlier versions only have the global
		// setAcceptCookie switch.
		CookieManager.setAcceptFileSchemeCookies(true);
		CookieManager cookieManager=CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(mWebView, true);
		} else {
			cookieManager.setAcceptCookie(true);
		}
		// Exposes the bridge to page JavaScript as window.waimai, so for example
		// waimai.call("text") shows a toast; only methods annotated @JavascriptInterface can be
		// reached.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
               @Override
               public void onPageFinished(WebView view, String url) {
                   // Closes the dialog opened by loadUrl once the page finishes; the null and
                   // isShowing checks keep this harmless when the page has already hidden it
                   // through hideloading.
                   if (customProgressDialog != null
                           && customProgressDialog.isShowing()) {
                       customProgressDialog.dismiss();
                   }
               }
               @Override 
               public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                   // 证书无效时不继续加载
                   handler.cancel();  
               } 
               }  
			);
		}
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants location to any origin that asks; the false retain flag means the grant
				// is not remembered, so this callback runs again on later requests.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		loadUrl(WebLink);
	}
	
	// Paints both top bars with the colour saved in the "colors" preferences; it looks up views,
	// so it must run after setContentView.
	private void initColor() {
		LinearLayout llayout = (LinearLayout)findViewById(R.id.top);
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.top2);
		SharedPreferences sharedPreferences1=getSharedPreferences("colors", MODE_PRIVATE);
		String color = sharedPreferences1.getString("color", "");
		String colorname = sharedPreferences1.getString("colorName","");
		llayout.setBackgroundColor(Color.parseColor(color));
		linearLayout.setBackgroundColor(Color.parseColor(color));
	}
	
	public void loadUrl(String url) {
		// Each call builds a new dialog and replaces the field, so the dismiss checks act on the
		// latest one; alpha 0.7 makes the dialog window partly see-through and dimAmount 0 leaves
		// the page behind it undimmed.
		customProgressDialog = new CustomProgressDialog2(this, "",
                R.style.CommProgressDialog);
        customProgressDialog.show();
        Window customProgressDialogWindow = customProgressDialog.getWindow();
        WindowManager.LayoutParams lp = customProgressDialogWindow
                .getAttributes();
        lp.alpha = 0.7f;
        lp.dimAmount = 0.0f;
        customProgressDialogWindow.setAttributes(lp);
		if(mWebView != null){
			mWebView.loadUrl(url);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
	}

	/**
	 * 物理按键监听器
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 处理如果是返回键，直接将整个activity关闭
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	/**
	 * 设置透明状态栏
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final Window window = getWindow();
			WindowManager.LayoutParams wmp = window.getAttributes();
			wmp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(wmp);
		}
		SystemStatusManager systemstatusmanager = new SystemStatusManager(this);
		systemstatusmanager.setStatusBarTintEnabled(true);
		systemstatusmanager.setStatusBarTintResource(0); // 状态栏无背景
	}
	/**
	 * js调用
	 */
	private final class Waimairenjsobj {
		/**
		 * WebView runs bridge methods on a background thread, not the main thread, which is why
		 * methods that change the WebView or show a dialog post to h instead of acting directly.
		 */
		@JavascriptInterface
		public void dolink(String mdata) {
			Log.e("PayACtivity", "调用js数据:" + mdata);
		}

		@JavascriptInterface
		public void dolink() {
			Log.e("PayACtivity", "调用js数据:");
		}

		/**
		 * Toast提示
		 */
		@JavascriptInterface
		public void call(String s) {
			// Shows the page's text s as a long toast.
			Toast.makeText(AboutWebActivity.this, s,
					Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void loading() {
		}

		@JavascriptInterface
		public void loading(String s) {
		}

		@JavascriptInterface
		public void hideloading(String d) {
			// Lets the page hide the loading dialog itself; the argument is ignored.
			if (customProgressDialog != null
					&& customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
		}

		@JavascriptInterface
		public void loadurl(String data) {
			Log.e("loadurl", "调用js数据:" + data);
		}

		@JavascriptInterface
		public void alert(String data) {
			Util.alertdialog(mcontext,
					getString(R.string.hint_msg), data);
		}

		@JavascriptInterface
		public void remind(String obj, String tag, String shopcdy, String canclename) {
		}

		@JavascriptInterface
		public void goCtrl(String action, String obj) {
			Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
			if (action.equals("orderdet")) {
				AboutWebActivity.this.finish();
				Intent intent = new Intent();
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}else if(action.equals("postmsg")){
				Message msg = new Message();
				msg.arg1 = 55;
				h.sendMessage(msg);
			} else {
				Intent intent = new Intent();
				AboutWebActivity.this.finish();
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}
		}

		@JavascriptInterface
		public void delonecart(String skuid) {
			// skuid becomes msg.obj, and Handler case 20 then calls the page's downcart with it on
			// the main thread.
			Message msg = new Message();
			msg.obj = skuid;
			msg.arg1 = 20;
			h.sendMessage(msg);
		}

		@JavascriptInterface
		public void goshop(String shopid, String shoptype, String shopname, String psshow) {
			// Opens ShopDishesActivity with the shop fields as extras; psshow travels under the
			// key "xiuxi".
			Intent intent=new Intent();
			intent.putExtra("shopid", shopid);
			intent.putExtra("shopname", shopname);
			intent.putExtra("shoptype", shoptype);
			intent.putExtra("xiuxi", psshow);
			intent.setClass(AboutWebActivity.this, ShopDishesActivity.class);
			startActivity(intent);
		}
		
	}

}
