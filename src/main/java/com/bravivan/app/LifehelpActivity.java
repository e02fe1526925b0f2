/*
 * Shows one life-help item in a WebView and lets the page drive the screen. onCreate builds the
 * page address from the configured web root and the "id" extra, then loadUrl opens a progress
 * dialog that onPageFinished or the page's hideloading call takes down. The page calls into Java
 * through Waimairenjsobj, registered as "waimai"; calls that touch the UI are turned into
 * arg1-coded messages for h or posted to it, and h answers the page by running its JavaScript
 * functions. The activity adds itself to the application's activity list in onCreate and removes
 * itself in onDestroy.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" }) public class LifehelpActivity extends Activity
{
	MyApp myApp = null;

	// Set in onCreate, so it refers to the most recently created instance.
	public static LifehelpActivity shopshow;
	// Built in onCreate on the main thread, so bridge calls arriving on the WebView's own thread
	// reach the UI through it.
	public Handler h = null;//多线程用
	// Taken from the "id" extra; if the extra is absent it is null and the address ends in
	// "id=null".
	private String id = "";
	private String zhuantiname = "";
	private Context mcontext;

	LinearLayout shoplayout = null;
	private WebView mWebView;
	private String shopstr = "";
	// shopstr and pingstr are pasted unquoted as the argument of loadshop and loadping in cases 23
	// and 24.
	private String pingstr = "";
	ProgressDialog progressDialog = null;
	private String WebLink = "";
	private static final int GO_SHOP = 99;

	@SuppressLint("SetJavaScriptEnabled") @Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		// The layout must be set before initColor, which looks up R.id.top in it.
		setContentView(R.layout.activity_payactivity);
		initColor();
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();
		myApp.getActivity().add(this);//加入全局zhan
		this.mcontext = this;
		shopshow = this;
		id = this.getIntent().getStringExtra("id");

		LinearLayout top2 = (LinearLayout) this.findViewById(R.id.top2);
		top2.setVisibility(View.GONE);

		h = new Handler()
		{
			@Override public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Senders pick the action through arg1. In cases 18 to 22 msg.obj.toString() is
				// pasted into a javascript: URL as-is, so an obj of "5" runs addcart(5); a null
				// obj throws there.
				switch(msg.arg1)
				{
				case 18:
					Mylog.d("ShopshowACtivity", "刷新购物车数据:" + msg.obj.toString());
					//刷新购物车数据
					mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
					break;
				case 19:
					Mylog.d("ShopshowACtivity", "添加购物车数据:" + msg.obj.toString());
					//向网页刷入数据
					mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
					break;
				case 20://减购物车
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
				// Sent by goCtrl("postmsg").
				case 55:
					Util.showDialog(mcontext, getString(R.string.pay_success), getString(R.string.send_notifications));
					break;
				case 14:

					break;
				case 15:
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					break;
				case 16:
					break;
				// Sent by the alert bridge call with the page's text in obj.
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					break;
				case 0:
					break;
				case 111:
					String mapnamestr = myApp.getMapname();
					Util.alertdialog(mcontext, getString(R.string.location_msg), mapnamestr);
					break;
				default:
					break;
				}

			}
		};

		// For web root R and id "7" this gives R +
		// "/index.php?ctrl=app&action=getoneLifehelp&id=7".
		WebLink = myApp.getWebConfig() + "/index.php?ctrl=app&action=getoneLifehelp&id=" + id;
		Log.i("WebLink--------", WebLink);
		mWebView = (WebView) this.findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the bridge methods below as window.waimai.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if(mWebView != null)
		{
			mWebView.setWebViewClient(new WebViewClient()
			{
				@Override public void onPageFinished(WebView view, String url)
				{
					// Closes the dialog that loadUrl opened.
					Util.dismisDialog();
				}
			});
		}
		loadUrl(WebLink);
	}

	// JavaScript bridge. Its methods run off the main thread, so UI work goes through h.
	private final class Waimairenjsobj
	{
		Waimairenjsobj()
		{
		}

		@JavascriptInterface public void loading()
		{
		}

		@JavascriptInterface public void loading(String msg)
		{
		}

		@JavascriptInterface public void hideloading(String msg)
		{//隐藏进度
			Util.dismisDialog();
		}

		@JavascriptInterface public void alert(String msg)
		{
			Message msgjs = new Message();
			msgjs.obj = msg;
			msgjs.arg1 = 1;
			h.sendMessage(msgjs);
		}

		/**
		 * WebView calls must run on the main thread, so the load is posted to h.
		 */
		@JavascriptInterface public void loadurl(final String url)
		{
			h.post(new Runnable()
			{
				@Override public void run()
				{
					loadUrl(url);
				}
			});
		}

		@JavascriptInterface public void call(String num)
		{
			// ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does not
			// place the call.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + num));
			startActivity(intent);
			Mylog.d("ShopshowACtivity", "调用js数据:call");
		}

		@JavascriptInterface public void close()
		{
			finish();
		}

		/**
		 * Routed to case 20, which calls the page's downcart.
		 */
		@JavascriptInterface public void delonecart(String obj)
		{
			Message msg = new Message();
			msg.obj = obj;
			msg.arg1 = 20;
			h.sendMessage(msg);
		}

		/**
		 * Passes id, name and type to ShopDishesActivity; shopprice is not forwarded.
		 */
		@JavascriptInterface public void goshop(String id, String shoptype, String shopname, String shopprice)
		{
			Mylog.d("ShopshowACtivity", "调用js数据:call");
			Intent intent = new Intent();
			intent.putExtra("shopid", id);
			intent.putExtra("shopname", shopname);
			intent.putExtra("shoptype", shoptype);
			intent.setClass(LifehelpActivity.this, ShopDishesActivity.class);
			startActivity(intent);
		}

		/**
		 * "orderdet" and any unknown name both finish this screen and start the new Intent only if
		 * resolveActivity finds a handler. "postmsg" shows the payment dialog through case 55. A
		 * null ctrlname throws on equals.
		 */
		@JavascriptInterface public void goCtrl(String ctrlname, String val)
		{
			Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
			if(ctrlname.equals("orderdet"))
			{
				finish();
				Intent intent = new Intent();
				if(intent.resolveActivity(getPackageManager()) != null)
				{
					startActivity(intent);
				}
			}
			else if(ctrlname.equals("postmsg"))
			{
				Message msgjs = new Message();
				msgjs.arg1 = 55;
				h.sendMessage(msgjs);
			}
			else
			{
				Intent intent = new Intent();
				finish();
				if(intent.resolveActivity(getPackageManager()) != null)
				{
					startActivity(intent);
				}
			}
		}
	}

	// Color.parseColor throws IllegalArgumentException if the stored "color" value is malformed.
	private void initColor()
	{
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.top);
		SharedPreferences shared = getSharedPreferences("colors", Activity.MODE_PRIVATE);
		String color = shared.getString("color", "#ff6e6e");
		String colorname = shared.getString("colorName", "");
		int intcolorcode = Color.parseColor("" + color);
		layout.setBackgroundColor(intcolorcode);
	}

	public void loadUrl(String url)
	{
		// The dialog is opened before loading so onPageFinished has one to dismiss.
		Util.showDialog(mcontext, getString(R.string.load_data), getString(R.string.loadding_data));
		if(this.mWebView != null)
		{
			mWebView.loadUrl(url);
			mWebView.reload();
		}
	}

	@Override public void onStart()
	{
		super.onStart();

	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		myApp.getActivity().remove(this);
	}

	// Only the first back press finishes; held-key repeats and all other keys return false without
	// reaching super.
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
			return false;
		}
		return false;
	}

	// The translucent flag is set only on API 19 and up, but the tint manager is enabled with
	// resource id 0 on every version.
	public void setTranslucentStatus()
	{
		/*在4.4及以上版本才可以使用*/
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			//因为这些flag 在 api < 19 即 4.4 以下 就没有。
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
}
