/*
 * Shows an order's payment page in a WebView loaded on every onStart from the server's subshow
 * action, with the order id and stored credentials. The page talks back through a JavaScript
 * bridge named "waimai": goCtrl either leaves for an order-detail screen or asks for a "postmsg",
 * which h turns into a dialog plus a PostMsg request on a worker thread. Handler h runs on the UI
 * thread and maps arg1 codes to dialogs or to javascript: calls into page functions, passing
 * strings such as goodsstr, shopstr and pingstr as raw script text. A progress dialog shown by
 * loadUrl is dismissed when the page finishes loading.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bean.GoodsBean;

import com.lorbetec.orderinformation.OrderDetailActivity;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled") public class PayActivity extends Activity {
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;

	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	/**
	 * Static reference to the live instance, set in onCreate.
	 */
	public static PayActivity shopshow;

	private WebView mWebView;
	/**
	 * Set by code 14; loaddatatojs keeps polling until it is true.
	 */
	private boolean loaddata = false;
	/**
	 * From the "orderid" intent extra; if the extra is absent it is null and URLs contain the text
	 * "null".
	 */
	private  String orderid  = "";
	/**
	 * Pasted unquoted into a javascript: call, so it must already be valid script text; null
	 * becomes goodsloadata(null).
	 */
	private String goodsstr = null;
	private Context mcontext;
	private Cursor cursor = null;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private List<GoodsBean> goodsls;
	private ContentValues cv;
	private String shopname = "";
	private String shopstr  = "";
	private String pingstr = "";
	private int goint = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_payactivity);
		// Runs before m is assigned, which works because initColor reads only preferences and
		// views.
		initColor();
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		m.getActivity().add(this);
		mcontext = this;
		shopshow = this;
		LinearLayout lthead = (LinearLayout) this.findViewById(R.id.top);
		// Runs after initColor, so an appcolor of "1" overrides the saved header color.
		if(m.getAppcolor().equals("1")){
			lthead.setBackgroundResource(R.color.appblue);
		}
		goodsls = new ArrayList<GoodsBean>();
		orderid = getIntent().getStringExtra("orderid");
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 18 to 22 forward msg.obj into same-named page functions; obj must be
				// script text, so a string id needs its own quotes.
				switch (msg.arg1) {
				case 0:
					break;
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),getString(R.string.data_format_erroe));
					break;
				case 14:
					loaddata = true;
					break;
				case 15:
					mWebView.loadUrl("javascript:goodsloadata("+goodsstr+")");
					break;
				case 16:
					loaddatatojs();
					break;
				case 18:
					Mylog.d("ShopshowACtivity", "刷新购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:freachcart("+msg.obj.toString()+")");
					break;
				case 19:
					Mylog.d("ShopshowACtivity", "添加购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:addcart("+msg.obj.toString()+")");
					break;
				case 20:
					mWebView.loadUrl("javascript:downcart("+msg.obj.toString()+")");
					break;
				case 21:
					mWebView.loadUrl("javascript:clearonecart("+msg.obj.toString()+")");
					break;
				case 22:
					mWebView.loadUrl("javascript:downclscart("+msg.obj.toString()+")");
					break;
				case 23:
					mWebView.loadUrl("javascript:loadshop("+shopstr+")");
					break;
				case 24:
					mWebView.loadUrl("javascript:loadping("+pingstr+")");
					break;
				case 55:
					// PostMsg calls Util.dismisDialog once its request returns; with no stored uid
					// it returns before the request and before that call.
					Util.showDialog(mcontext, getString(R.string.pay_success), getString(R.string.send_notifications));
					PostMsg();
					break;
				case 111:
					Util.alertdialog(mcontext,
							getString(R.string.location_msg), m.getMapname());
					break;
				case 100:
					break;
				}
			}
		};
		ImageView backbtn = (ImageView) findViewById(R.id.closebtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWebView = (WebView) this.findViewById(R.id.webView1);
		// JavaScript and the "waimai" bridge are set up in onCreate, before onStart loads the
		// page, so the page can call them from its first script.
		mWebView.getSettings().setJavaScriptEnabled(true);// 允许JS执行
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {

					// pd is assigned in loadUrl on the UI thread before any page can finish, so it
					// is set here.
					pd.dismiss();
				}
			});
		}

	}

	private void initColor() {
		LinearLayout  top = (LinearLayout)findViewById(R.id.top);
		SharedPreferences pref = getSharedPreferences("colors", android.content.Context.MODE_PRIVATE);
		String color = pref.getString("color","#ff6e6e");
		pref.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
	}
	
		/**
		 * Sends a notification request for orderid from a worker thread; the response is only
		 * logged. The returned false is fixed and says nothing of the outcome.
		 */
		public boolean PostMsg() {
			Thread mthread = new Thread() {
				@SuppressWarnings("unused")
				@Override
				public void run() {
					super.run();
					Message msgg = new Message();
					SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String uid = userInfo.getString("uid", "");
					if (uid == null || uid.equals(""))
						return;
					String url = m.getWebConfig()
							+ "/index.php?ctrl=app&action=postmsg&orderid="+orderid+"&datatype=json";
					Mylog.d("Marinactivity", "PostMsg 返回数据" + url);
					String msg = HttpConn.getStr(url,m);
					Mylog.d("Marinactivity", "setbaidutosiet 返回数据" + msg);
					Util.dismisDialog();
				}

				@Override
				public synchronized void start() {
					super.start();
				}
			};
			mthread.start();
			return false;
		}

	/**
	 * Starts the load, shows a progress dialog that onPageFinished dismisses, then reloads. Each
	 * call replaces pd with a new dialog.
	 */
	public void loadUrl(String urladress) {
		if (mWebView != null) {
			mWebView.loadUrl(urladress);
			pd = ProgressDialog.show(this, getString(R.string.order_pay),
					getString(R.string.data_loading));
			mWebView.reload();
		}
	}
	/**
	 * Polls loaddata on a worker: while it is false it waits 2000 ms and posts 16, which calls
	 * this method again, so it retries every 2 s; once code 14 sets it, it posts 15 to send
	 * goodsstr to the page.
	 */
	public boolean loaddatatojs() {
		Thread mthread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				Mylog.d("ShopshowACtivity", "wait loadjs 2000s");
				try{
					if (!loaddata) {
						sleep(2000);
						msg.arg1 = 16;
						h.sendMessage(msg);
					}else {
						msg.arg1 = 15;
						h.sendMessage(msg);
					}
				}catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupted wait still posts 16, so polling continues.
					msg.arg1 = 16;
					h.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		mthread.start();
		return false;
	}

	@Override
	public void onStart() {
		// Reset on every start of the screen.
		goint = 0;
		SharedPreferences pref = getSharedPreferences("userInfo",
				android.content.Context.MODE_PRIVATE);
		String uid = pref.getString("uid", "");
		String pwd = pref.getString("pass", "");
		String url;

		url = m.getWebConfig() + "/index.php?"
				+ "ctrl=app&action=subshow";

		url = url + "&orderid="+orderid;
		// Only the password is URL-encoded; uid and orderid are appended as they are.
		url = url + "&uid=" + uid + "&pwd=" + Uri.encode(pwd);
		
		// Reloads the payment page each time the activity becomes visible, not only on first
		// creation.
		loadUrl(url);
		super.onStart();
	}
	
	// JS调用APP
	private final class Waimairenjsobj {
		@JavascriptInterface
		public void call(String msg) {
			// Shows the page's text as a long toast.
			Toast t = Toast.makeText(PayActivity.this, msg, Toast.LENGTH_LONG);
			t.show();
			Mylog.d("ShopshowACtivity", "调用js数据:call");
		}

		// 多参数
		@JavascriptInterface
		public void goCtrl(String htm, String par) {
			Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
			// "orderdet" opens OrderDetailActivity, "postmsg" starts the notify flow, and any
			// other value opens RunOrderDetailActivity titled with run_order; every branch except
			// "postmsg" finishes this screen.
			if(htm.equals("orderdet")){
				finish();
				Intent go = new Intent();
				go.putExtra("orderid", orderid);
				go.putExtra("shopname", shopname);
				go.setClass(PayActivity.this, OrderDetailActivity.class);
				startActivity(go);
			}else if(htm.equals("postmsg")){
				// Bridge methods run on a WebView background thread, so the dialog and request are
				// handed to the UI thread through h.
				Message msg = new Message();
				msg.arg1 = 55;
				h.sendMessage(msg);
			}else{
				Intent go = new Intent();
				go.putExtra("orderid", orderid);
				go.putExtra("shopname", getString(R.string.run_order));
				go.setClass(PayActivity.this, RunOrderDetailActivity.class);
				finish();
				startActivity(go);
			}
		    	
		}
		@JavascriptInterface
		public void delonecart(String gdsid) {
			// js中删除购物车中一种商品
			Message msg = new Message();
			// Code 20 passes the id unquoted, so "12" becomes javascript:downcart(12).
			msg.obj = gdsid;
			msg.arg1 = 20;
			h.sendMessage(msg);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to ShopDishesActivity with orderid and shopname rather than the previous
		// screen, then finishes this one.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent go = new Intent();
			go.putExtra("orderid", orderid);
			go.putExtra("shopname", shopname);
			go.setClass(this, ShopDishesActivity.class);
			startActivity(go);
			finish();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses a still-open progress dialog so it does not outlive the activity's window.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
		m.getActivity().remove(this);
	}
	
	public void setTranslucentStatus() {
		// The translucent-status flag exists only from KITKAT on; the tint setup below runs on
		// every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = this.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}
}
