/*
 * Shows a special-topic web page whose address is built from the intent's id plus location and
 * version values held by the application object. The page talks back to the app through a
 * JavaScript bridge named "waimai". The bridge methods either act directly, such as opening a shop
 * or goods screen, or post a Message to the handler h. The handler, built in onCreate, switches on
 * arg1 and calls JavaScript functions in the page through "javascript:" URLs, or shows dialogs. A
 * progress dialog opened by loadUrl is closed either when the page finishes or when the page calls
 * hideloading.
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
import android.widget.TextView;
import android.widget.Toast;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class ZtActivity extends Activity {

	MyApp m = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	ProgressDialog pd = null;
	private WebView mWebView;
	private static final int GO_SHOP = 99;
	private Context mcontext;
	// Static reference to the most recently created instance, cleared in onDestroy only while it
	// still points to that instance.
	public static ZtActivity shopshow;
	private String id = "";
	private String zhuantiname = "";
	private String shopstr = "";
	private String pingstr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payactivity);

		Log.e("Activity:", getClass().getName().toString());

		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		initColor();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		m.getActivity().add(this);
		mcontext = this;
		shopshow = this;

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		zhuantiname = intent.getStringExtra("name");

		// Messages are dispatched on arg1, not on what. Codes 0 and GO_SHOP do nothing, 1 and 2
		// show alerts, 55 shows the payment-success dialog, 111 shows the map name, and 18 to 24
		// run page scripts.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {

				case 0:

					break;
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							msg.obj.toString());

					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				case 55:
					Util.showDialog(mcontext,
							getString(R.string.pay_success),
							getString(R.string.send_notifications));
					break;
				case GO_SHOP:
					break;
				case 23:

					// shopstr and pingstr are inserted into the script unquoted, so they must
					// already be valid JavaScript expressions; while they are still empty, the
					// call runs with no arguments.
					mWebView.loadUrl("javascript:loadshop(" + shopstr + ")");
					break;
				case 24:

					mWebView.loadUrl("javascript:loadping(" + pingstr + ")");
					break;
				case 18:// 刷新购物车数据

					Mylog.d("ShopshowACtivity", "刷新购物车数据:"
							+ msg.obj.toString());
					// msg.obj is inserted into the script as raw text, so senders must pass a
					// JavaScript-ready value such as a JSON string. The same rule applies to cases
					// 19 to 22.
					mWebView.loadUrl("javascript:freachcart("
							+ msg.obj.toString() + ")");
					break;
				case 19:// 添加购物车数据

					Mylog.d("ShopshowACtivity", "添加购物车数据:"
							+ msg.obj.toString());
					mWebView.loadUrl("javascript:addcart(" + msg.obj.toString()
							+ ")");
					break;
				case 20:// 删除一条数据

					mWebView.loadUrl("javascript:downcart(" + msg.obj.toString()
							+ ")");
					break;
				case 21:// 删除一家店铺

					mWebView.loadUrl("javascript:clearonecart("
							+ msg.obj.toString() + ")");
					break;
				case 22:// 按分类删除

					mWebView.loadUrl("javascript:downclscart("
							+ msg.obj.toString() + ")");
					break;
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg),
							m.getMapname());
					break;
				}
			}
		};

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		TextView title = (TextView) findViewById(R.id.titlename);
		title.setText(zhuantiname);

		// Only the map name is URL-encoded. The id, coordinates and version are appended as they
		// are, giving a query such as
		// "ctrl=app&action=specialpage&id=5&lat=...&lng=...&mapname=...&version=...".
		WebLink = m.getWebConfig()
				+ "/index.php?ctrl=app&action=specialpage&id=" + id + "&lat="
				+ m.getLat() + "&lng=" + m.getLng() + "&mapname="
				+ Uri.encode(m.getMapname()) + "&version=" + m.getVersion();
		Mylog.d("WebLink--------------------", WebLink);

		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The page reaches the methods of Waimairenjsobj through the global object "waimai", for
		// example waimai.goshop(...).
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if (mWebView != null)
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if (null != customProgressDialog
							&& customProgressDialog.isShowing()) {
						customProgressDialog.dismiss();
					}
				}
			});
		loadUrl(WebLink);
	}

	private void initColor() {
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		LinearLayout top2 = (LinearLayout) findViewById(R.id.top2);
		SharedPreferences preferences = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String color = preferences.getString("color", "#ff6e6e");
		String colorName = preferences.getString("colorName", "");
		// Both header bars get the same stored color, which defaults to "#ff6e6e" when none is
		// saved.
		top.setBackgroundColor(Color.parseColor(color));
		top2.setBackgroundColor(Color.parseColor(color));
	}

	private String WebLink = "";
	private CustomProgressDialog2 customProgressDialog;

	// Each call creates and shows a new dialog and replaces the field. onPageFinished and
	// hideloading close only the dialog the field currently holds.
	public void loadUrl(String url) {
		customProgressDialog = new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
		customProgressDialog.show();
		WindowManager.LayoutParams params = customProgressDialog.getWindow()
				.getAttributes();
		params.alpha = 0.7f;
		params.dimAmount = 0.0f;
		customProgressDialog.getWindow().setAttributes(params);
		if (mWebView != null)
			mWebView.loadUrl(url);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (m != null) {
			m.getActivity().remove(this);
		}
		// The identity check keeps a newer instance's static reference from being cleared when an
		// older instance is destroyed.
		if (shopshow == this) {
			shopshow = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back finishes the activity; held-key repeats are ignored.
		// Returning false leaves the key unconsumed for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	public void setTranslucentStatus() {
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

	// The WebView calls these methods on its own background thread, not the UI thread. Methods
	// that post to h move their work onto the thread that created the handler.
	private final class Waimairenjsobj {

		@JavascriptInterface
		public void call(String data) {
			Toast.makeText(ZtActivity.this, data, Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public void loadurl(String data) {
			Log.e("loadurl", "调用js数据:" + data);

		}

		@JavascriptInterface
		public void hideloading(String data) {
			if (null != customProgressDialog
					&& customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
		}

		@JavascriptInterface
		public void dolink(String data) {
			Log.e("PayACtivity", "调用js数据:" + data);
		}

		@JavascriptInterface
		public void dolink() {
			Log.e("PayACtivity", "调用js数据:");
		}

		@JavascriptInterface
		public void goCtrl(String ctrl, String id) {
			Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");

			// ctrl must be non-null, since equals is called on it. "postmsg" keeps the page open
			// and triggers message 55. Every other value finishes this activity, and the new
			// intent is started only if the package manager can resolve it.
			if (ctrl.equals("orderdet")) {
				finish();
				Intent intent = new Intent();

				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			} else if (ctrl.equals("postmsg")) {
				Message message = new Message();
				message.arg1 = 55;
				h.sendMessage(message);
			} else {
				Intent intent = new Intent();
				finish();
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}

		}

		@JavascriptInterface
		public void alert(String data) {
			Util.alertdialog(mcontext, getString(R.string.hint_msg), data);
		}

		@JavascriptInterface
		public void goshop(String shopId, String shopType, String shopName,
						   String openType, String limitCost, String template,
						   String goodId, String flag, String cxnum, String kind, String shopLogo) {
			Intent it = new Intent();
			Log.e("template", template);
			// All string arguments must be non-null because equals is called on them. Kind "0"
			// opens a shop. For example, shopType "3" with template "0" opens
			// LifeChannelShopActivity with type "single" and the extra shopid/shopname keys. Any
			// other shopType opens ShopGoodListActivity. Any other kind opens
			// GoodInformationActivity with the goods extras.
			if (kind.equals("0")) {
				Log.e("222222222222", shopId + "     33333");
				it.putExtra("shopId", shopId);
				it.putExtra("shopType", shopType);
				it.putExtra("openType", openType);
				it.putExtra("shopLogo", shopLogo);

				if (template.equals("0")) {
					it.putExtra("type", "single");
				} else {
					it.putExtra("type", "even");
				}

				if (shopType.equals("3")) {
					it.putExtra("shopid", shopId);
					it.putExtra("shopname", shopName);
					it.setClass(ZtActivity.this, LifeChannelShopActivity.class);
				} else {
					it.setClass(ZtActivity.this, ShopGoodListActivity.class);
				}
			} else {
				it.putExtra("goodId", goodId);
				it.putExtra("shopId", shopId);
				it.putExtra("open", openType);
				it.putExtra("cxnum", cxnum);
				it.putExtra("limitcost", limitCost);
				it.putExtra("limitcost", limitCost);
				if (flag.equals("1")) {
					it.setClass(ZtActivity.this, GoodInformationActivity.class);
				} else {
					it.setClass(ZtActivity.this, GoodInformationActivity.class);
				}
			}
			startActivity(it);
		}

		@JavascriptInterface
		public void delonecart(String data) {
			// The row data is handed to the handler as message 20, which passes it unchanged to
			// the page's downcart function.
			Message mes = new Message();
			mes.obj = data;
			mes.arg1 = 20;
			h.sendMessage(mes);
		}

		@JavascriptInterface
		public void remind(String title, String remind, String bngtn_title,
						   String btn_cancle) {
		}

		@JavascriptInterface
		public void loading(String data) {
		}

		@JavascriptInterface
		public void loading() {
		}

	}
}
