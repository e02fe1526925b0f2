/*
 * Shows a member-sharing web page in a WebView, logs it in with the stored account, and gives the
 * page a JavaScript bridge into native code. At start a background thread reads the share app ids
 * from the server and, on success, turns on the share flag. When the page calls goshare, the share
 * data goes into static fields and a message to h starts a thread that downloads a thumbnail,
 * which then posts back to open the share popup. Bridge calls and worker threads hand UI work to
 * h, keyed on arg1, so it runs on the main thread.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.ShareUtil;
import util.SystemStatusManager;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class ShareActivity extends Activity {

	private static final int GO_SHOP = 99;

	MyApp app = null;
	// Dispatches on msg.arg1 rather than msg.what; every sender in this class sets only arg1.
	public Handler h = null;
	LinearLayout shoplayout = null;
	ProgressDialog pd = null;
	private WebView mWebView;
	private Context mcontext;
	private String id = "";
	private String zhuantiname = "";
	private String shopstr = "";
	private String pingstr = "";
	private String WebLink = "";
	private int shareType = 1;
	private PopupWindow popWin;
	private View popView;
	// Set true only by the getqqid thread, after both share ids have been read; case 1001 checks
	// it, so the popup opens only once that request has succeeded.
	private boolean share = false;
	String APP_ID;
	static String appid;
	// Holds the most recently created instance, assigned in onCreate.
	public static ShareActivity shopshow = null;
	Bitmap thumb;
	// Passed to both QQ share calls; all three callbacks are empty, so this listener takes no
	// action on a share's outcome.
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError error) {
		}
	};
	// Recreated from APP_ID each time case 1001 opens the popup.
	public static Tencent mTencent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);


		Log.e("Activity:",this.getClass().getName().toString());
		app = (MyApp) this.getApplicationContext();

		setTranslucentStatus();
		// Registers with the application's activity list; onDestroy removes it again.
		app.getActivity().add(this);
		mcontext = this;
		shopshow = this;

		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {
				case 55:
					Util.showDialog(mcontext, getString(R.string.pay_success), getString(R.string.send_notifications));
					break;
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());
					break;
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					break;
				// Downloads the share thumbnail off the main thread, because network access is not
				// done on the UI thread.
				case 25: {
					final Message message = new Message();
					new Thread() {
						@Override
						public void run() {
							super.run();
							// The bitmap stays in thumb, where the two WeChat share buttons read
							// it later.
							thumb = HttpUtils.returnBitMap(MyApp.ImgUrl(goshop));
							Log.i("wmrthumb", "thumb" + thumb);
							if (thumb != null) {
								message.arg1 = 1001;

							} else {
								thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
								message.arg1 = 1001;
							}
							// Both branches send 1001, so a failed download still opens the popup,
							// using the launcher icon as the thumbnail.
							h.sendMessage(message);

						}
					}.start();
				}
					break;
				case 1001:
					if (share) {
						mTencent = Tencent.createInstance(APP_ID, mcontext);
						getPopwindow();
					} else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.function_not_opened));
					}

					break;
				case 18:
					Mylog.d("ShopshowACtivity", "刷新购物车数据:" + msg.obj.toString());
					// Calls a page function by loading a javascript: URL; msg.obj is pasted in as
					// raw argument text, so it must already be a valid JS expression such as a
					// JSON object literal.
					mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");
					break;
				case 19:
					Mylog.d("ShopshowACtivity", "添加购物车数据:" + msg.obj.toString());
					mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");
					break;
				case 20:
					mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
					break;
				case 21:
					// getqqid sends arg1 21 with no obj when the server's msg is empty; this check
					// makes that case do nothing.
					if (msg.obj != null) {
						mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString() + ")");
					}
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
				case 54:
					break;
				case GO_SHOP:
					break;
				case 1002:
					Toast.makeText(mcontext, getString(R.string.get_data_error_retry), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}

			}

		};
		// Runs in parallel with the WebView setup below, so share may still be false when the page
		// first loads.
		getqqid();

		// 获取android存储系统
		SharedPreferences settings = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String uid = settings.getString("uid", "");
		String pass = settings.getString("pass", "");
		String phone = settings.getString("phone", "");

		WebLink = app.getWebConfig() + "/index.php?ctrl=app&action=memsharej&uid=" + uid + "&pwd=" + Uri.encode(pass) + "&version=" + app.getVersion();
		// With a uid but no stored password, the link switches to phone login and sends the
		// encoded phone instead. Example: uid 7, pass empty, phone P gives
		// ...&uid=7&pwd=&logintype=phone&phone=P&version=V.
		if (!uid.equals("") && pass.equals("")) {
			WebLink = app.getWebConfig() + "/index.php?ctrl=app&action=memsharej&uid=" + uid + "&pwd=" + pass + "&logintype=phone&phone=" + Uri.encode(phone) + "&version=" + app.getVersion();
		}
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings settingsweb = mWebView.getSettings();
		settingsweb.setJavaScriptEnabled(true);

		settingsweb.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes the bridge to page scripts as window.waimai.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Closes the loading dialog that loadUrl opens.
					Util.dismisDialog();
				}
			});

		}

		loadUrl(WebLink);
	}

	public void loadUrl(String url) {
		// Stays open until onPageFinished or the page's hideloading call dismisses it.
		Util.showDialog(mcontext, getString(R.string.load_data), getString(R.string.loadding_data));
		if (mWebView != null) {
			mWebView.loadUrl(url);
			mWebView.reload();
		}
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not on key repeats; returning false leaves the event
		// marked as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	// Its methods run on a WebView background thread, not the main thread, which is why the share
	// and cart methods post to h instead of touching views.
	private final class Waimairenjsobj {
		/**
		 * 关闭页面
		 */
		@JavascriptInterface
		public void goback() {
			finish();
		}

		/**
		 * 拨打电话
		 */
		@JavascriptInterface
		public void call(String phone) {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
			Mylog.d("ShopshowACtivity", "调用js数据:call");
		}

		/**
		 * 关闭页面
		 */
		@JavascriptInterface
		public void close() {
			finish();
		}

		/**
		 * Does nothing; the loading dialog is opened natively by loadUrl.
		 */
		@JavascriptInterface
		public void loading(String msg) {
		}

		/* 隐藏loading */
		@JavascriptInterface
		public void hideloading(String msg) {
			Util.dismisDialog();
		}

		/* 加载地址 */
		@JavascriptInterface
		public void loadurl(String msg) {
			loadUrl(msg);
		}

		@JavascriptInterface
		public void loading() {
		}

		@JavascriptInterface
		public void goCtrl(String type, String id) {
			Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
			// orderdet and any unknown type finish this screen and start a bare Intent only if one
			// resolves; postmsg keeps the screen open.
			if (type.equals("orderdet")) {
				finish();
				Intent intent = new Intent();
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			} else if (type.equals("postmsg")) {
				Message message = new Message();
				// Case 55 shows the payment-success dialog.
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


		/* 删除购物车单个信息 */

		@JavascriptInterface
		public void delonecart(String goods) {
			Message message = new Message();
			message.obj = goods;
			// Case 20 forwards the goods data to the page's downcart function.
			message.arg1 = 20;
			h.sendMessage(message);
		}


		/* 分享 */
		@JavascriptInterface
		public void goshare(String shopid, String shoptype, String shopname, String goshop) {
			// Appends the app version when shopid already has a query string. Example: a.php?id=5
			// becomes a.php?id=5&version=V.
			if (shopid.contains("?")) {
				ShareActivity.shopid = shopid + "&version=" + app.getVersion();
			} else {
				ShareActivity.shopid = shopid;
			}
			ShareActivity.shoptype = shoptype;
			ShareActivity.shopname = shopname;
			ShareActivity.goshop = goshop;
			Mylog.d("shopid----", shopid + " ----");
			Mylog.d(shoptype, shoptype);
			Mylog.d("shopname", shopname);
			Mylog.d("goshop", goshop);
			final Message message = new Message();
			message.arg1 = 25;
			message.obj = shopid;

			h.sendMessage(message);

		}

		/* 分享 */
		@JavascriptInterface
		public void goshare(String shopid, String shoptype, String shopname, String goshop, String img) {
			if (shopid.contains("?")) {
				ShareActivity.shopid = shopid + "&version=" + app.getVersion();
			} else {
				ShareActivity.shopid = shopid;
			}
			ShareActivity.shoptype = shoptype;
			ShareActivity.shopname = shopname;
			ShareActivity.goshop = goshop;
			ShareActivity.img = img;
			Mylog.d("shopid----", shopid + " ----");
			Mylog.d(shoptype, shoptype);
			Mylog.d("shopname", shopname);
			Mylog.d("goshop", goshop);
			Mylog.d("img", img);
			final Message message = new Message();
			message.arg1 = 25;
			message.obj = shopid;

			h.sendMessage(message);

		}

	}

	// Written by goshare on the bridge thread and read by the popup's click handlers on the main
	// thread.
	static String shopid;
	static String shoptype;
	static String shopname;
	static String goshop;
	static String img;

	private void getPopwindow() {
		Log.i("ssssssssssssswmr", "zleleleleel");
		// Anchored to the bottom of mWebView and spans the full width.
		popView = LayoutInflater.from(this).inflate(R.layout.popwindow_cx, null);

		// 一、创建
		// 1、构造方法中，
		// 参数：长、宽，值得注意的是，长宽即可以是具体的值（像素值），也可以是自适应内容（wrap_content）和
		// 填充父布局（fill_parent）
		// 2、自适应父容器
		popWin = new PopupWindow(popView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// 响应返回键必须的语句。
		popWin.setFocusable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		// 3、设置显示的位置
		popWin.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
		// A tap on the mask view or on the cancel text dismisses the popup.
		View popView_zheZhao = popView.findViewById(R.id.view_zhezhao);
		TextView cancel = (TextView) popView.findViewById(R.id.tv_cancle_share);
		// 设置遮照及取消按钮
		popView_zheZhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		LinearLayout llqq = (LinearLayout) popView.findViewById(R.id.llqq);
		llqq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share button appends the version only when it is missing, so repeated taps
				// never add it twice. Example: 5 becomes 5&version=V.
				if (!shopid.contains("&version=")) shopid = shopid + "&version=" + app.getVersion();
				ShareUtil.qqfx(ShareActivity.this, shopid, shoptype, shopname, goshop, mTencent, qqShareListener,app.getComnayname());
			}
		});
		LinearLayout llqqo = (LinearLayout) popView.findViewById(R.id.llqqo);
		llqqo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!shopid.contains("&version=")) shopid = shopid + "&version=" + app.getVersion();
				ShareUtil.shareToQzone(ShareActivity.this, shopid, shoptype, shopname, goshop, mTencent, qqShareListener);
			}
		});
		// An empty QQ id from the server hides both QQ share buttons.
		if (APP_ID.equals("")) {
			llqq.setVisibility(View.GONE);
			llqqo.setVisibility(View.GONE);
		}
		LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
		llwx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!shopid.contains("&version=")) shopid = shopid + "&version=" + app.getVersion();
				ShareUtil.shareToweixin(ShareActivity.this, shopid, shoptype, shopname, thumb, appid);
			}
		});
		LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
		llwxp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!shopid.contains("&version=")) shopid = shopid + "&version=" + app.getVersion();
				ShareUtil.shareToweixinp(ShareActivity.this, shopid, shoptype, shopname, thumb, appid);
			}
		});
		// An empty WeChat id hides both WeChat share buttons; share being true means appid was
		// set, so it is non-null here.
		if (appid.equals("")) {
			llwx.setVisibility(View.GONE);
			llwxp.setVisibility(View.GONE);
		}
	}

	private void getqqid() {
		Thread loginThread = new Thread() {

			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				// Despite the log tags, only reads the share settings as JSON.
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=sharesetxxx&datatype=json";
				Mylog.d("Loginactivity", "login() " + url);
				String data = Ixlelor.HttpConn.getStr(url, app);
				Log.e("Loginactivity", "data() " + data);
				Message message = new Message();
				JSONObject js_data = null;
				try {
					js_data = new JSONObject(data);
					// 当查询发生错误时：
					if (js_data.getString("error").equals("true")) {
						message.obj = js_data.getString("msg");
						message.arg1 = 1;
						h.sendMessage(message);
						// 当没有查询结果时：
					} else if (js_data.getString("msg").equals("")) {
						message.arg1 = 21;
						h.sendMessage(message);
						// 当查询成功时：
					} else {
						JSONObject da = js_data.getJSONObject("msg");
						// getString throws when a key is missing, so share becomes true only after
						// both ids are read.
						APP_ID = da.getString("qqshareappid" );
						Log.i("获取到了appid", "appid是:" + APP_ID);
						appid = da.getString("wxshareappid" );
						share = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// No case handles arg1 4, so it falls to default: a parse failure shows
					// nothing and share stays false.
					message.arg1 = 4;
					h.sendMessage(message);
				}
			}

		};
		loginThread.start();
	}

	public void setTranslucentStatus() {
		Window win = getWindow();
		// The translucent status flag exists only on KitKat and later.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}

		SystemStatusManager mTintManager = new SystemStatusManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(0);//状态栏无背景

	}


	@Override
	protected void onDestroy() {
		// Pairs with the add in onCreate.
		app.getActivity().remove(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

}
