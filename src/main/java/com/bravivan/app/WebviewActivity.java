/*
 * Shows a web page passed in by intent inside a WebView, with the title bar text also taken from
 * the intent. onCreate configures the WebView settings, cookies and two client callbacks, then
 * shows a semi-transparent progress dialog and starts the load. The dialog is stored in a field so
 * the client callbacks can close it once navigation or the page finishes. initColor and
 * setTranslucentStatus then style the top bar and status bar after the layout is set.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import myapp.MyApp;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

public class WebviewActivity extends Activity {
	private Context context;

	private MyApp myApp;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		myApp = (MyApp) getApplicationContext();
		context = this;

		Intent it = getIntent();
		// A "url" extra is required, since replace is called on it directly. HTML-escaped "&amp;"
		// separators are turned back into "&" so the query string parses.
		String url = it.getStringExtra("url").replace("&amp;", "&");
		// The version is appended with "&", which assumes the matched URL already has a query
		// string, e.g. "...?ctrl=app&action=x" becomes "...?ctrl=app&action=x&version=" plus the
		// app version.
		if (url.contains("ctrl=app&action")){
				url += "&version=" + myApp.getVersion();
		}
		Log.e("url---url", url);
		WebView webView = (WebView) findViewById(R.id.wb);
		// Any failure while setting the title is ignored so the page still loads.
		try {
			String name = it.getStringExtra("title");
			TextView shoplistname = (TextView) findViewById(R.id.shoplistname);
			shoplistname.setText(name);
		} catch (Exception e) {
		}

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);// Java Script 支持

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// 网页自适应手机屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 设置页面自适应
		webSettings.setLoadWithOverviewMode(true);

		// 支持数据存储
		webSettings.setDatabaseEnabled(true);

		// A private app directory named "database" holds the geolocation permission data.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		// 启用地理定位
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setGeolocationEnabled(true);
		CookieManager.setAcceptFileSchemeCookies(true);
		CookieManager cookieManager = CookieManager.getInstance();
		// On Lollipop and later, third-party cookies are enabled per WebView; older versions only
		// get the global accept-cookie switch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		} else {
			cookieManager.setAcceptCookie(true);
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any navigation the page starts closes the loading dialog, so a redirect can hide
				// it before the final page finishes.
				if (null != customProgressDialog
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				
				
				if (WebviewActivity.this == null) {
					return false;
				} else {
					// These four schemes cannot be shown in the WebView, so they are handed to the
					// system as ACTION_VIEW intents and true stops the WebView from loading them;
					// all other URLs return false and load in place.
					if (url.startsWith("mailto:") || url.startsWith("geo:")
							|| url.startsWith("tel:")
							|| url.startsWith("smsto:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
					return false;
				}

			}

			@Override
			public void onPageFinished(WebView views, String url) {

				super.onPageFinished(views, url);
				if (null != customProgressDialog
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}

			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				// The primary error is matched against the SslError constants 0 to 3 (not yet
				// valid, expired, hostname mismatch, untrusted); any other code keeps the generic
				// message.
				int errMessage = error.getPrimaryError();

				builder.setTitle("SSL Certificate Error");

				String message = "SSL Certificate error.";

				switch (errMessage) {
				case 0:
					message = "The certificate is not yet valid.";
					break;
				case 1:
					message = "The certificate has expired.";
					break;
				case 2:
					message = "The certificate Hostname mismatch.";
					break;
				case 3:
					message = "The certificate authority is not trusted.";
					break;
				}

				// the page is not loaded past an invalid certificate
				builder.setMessage(message);
				// The dialog has only a cancel button, and it cancels the request through the
				// handler.
				builder.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
				// Receiving the page icon is another signal that loading has progressed far enough
				// to hide the dialog.
				if (null != customProgressDialog
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// origin 是请求定位的网页地址，这里直接允许其访问位置
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		// The dialog is created after both clients are attached but before loadUrl, so callbacks
		// that fire during loading find it non-null.
		customProgressDialog = new CustomProgressDialog2(this, "",
				R.style.CommProgressDialog);
		customProgressDialog.show();

		WindowManager.LayoutParams params = customProgressDialog.getWindow()
				.getAttributes();
		// Alpha 0.7 makes the dialog itself semi-transparent, and a dim amount of zero leaves the
		// page behind it undimmed.
		params.alpha = 0.7f;
		params.dimAmount = 0.0f;
		customProgressDialog.getWindow().setAttributes(params);

		webView.loadUrl(url);

		webView.clearCache(true);
		webView.clearHistory();

		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		initColor();
		setTranslucentStatus();
	}

	private void initColor() {
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preferences = getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// The top bar color comes from the "colors" preferences and defaults to "#ff6e6e"; a
		// stored string that Color.parseColor cannot read throws IllegalArgumentException.
		String color = preferences.getString("color", "#ff6e6e");
		String colorName = preferences.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
	}

	public void setTranslucentStatus() {
		// The translucent status flag only exists from KitKat on, so older devices skip it and go
		// straight to the tint setup.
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

	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

	private CustomProgressDialog2 customProgressDialog;

}
