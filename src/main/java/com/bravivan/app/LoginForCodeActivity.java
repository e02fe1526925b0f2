/*
 * Signs a user in with a phone number and a verification code. On creation it requests a code for
 * the phone number passed in the intent, then counts down until the user may ask again. Once four
 * characters are typed, the code goes to a fast-login endpoint on a background thread, and the
 * returned user fields are stored in the "userInfo" preferences. Network callbacks and the worker
 * thread report back only through the handler: arg1 picks a toast, a finish or a jump to
 * SetpwdActivity, while what == 3 drives the timer.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.RequestManager;
import util.SystemStatusManager;

public class LoginForCodeActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Broadcast just before this screen finishes after a successful login, in both the plain and
	 * the set-password path.
	 */
	public static final String action = "jason.broadcast.action";

	private TextView etcode;

	IWXAPI api;
	MyApp m = null;

	private ImageView closebtn;
	private TextView tv_now_register;
	private TextView tvphone;
	private TextView tvtime;
	private LinearLayout llbg;
	private Context mcontext;

	private Handler handler;

	private String appid = "";
	private String qqappid = "";


	/**
	 * Seconds left on the resend countdown; it starts at m.regtime and is reset to it when it
	 * reaches zero.
	 */
	private int time = 0;
	public String deviceId = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerApplication.addDestoryActivity(LoginForCodeActivity.this, "LoginActivity");
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_getcode);
		m = (MyApp) this.getApplicationContext();
		setTranslucentStatus();
		m.getActivity().add(this);
		mcontext = this;

		time = m.regtime;
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Used both as a request parameter and inside the request token in getPhoneAuthCode.
		deviceId = telephonyManager.getDeviceId();

		Intent it = getIntent();
		// Must be read before initView, which copies phonenum into tvphone.
		phonenum = it.getStringExtra("phonenum");

		initView();
		initColor();
		initListener();


		// Each message is checked twice: arg1 selects an outcome, then what is tested for the
		// timer. sendEmptyMessage(3) leaves arg1 at 0, so it falls to default and only ticks the
		// countdown. The arg1 == 3 message from login has what 0, so it never touches the timer.
		handler = new Handler() {
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {

					case 1: {
						Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
						break;
					}
					case 2:
						try {
							// Any failure while closing the login screen is swallowed so the
							// broadcast and finish still happen.
							m.destoryActivity("登录页面");
						} catch (Exception e) {
						}
						Intent updateintent = new Intent(action);
						sendBroadcast(updateintent);
						Log.e("sendbraodcast----->>", "sendbraodcast");
						finish();
						break;
					case 4:
						Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
						break;

					case 3:

						try {
							m.destoryActivity("登录页面");
						} catch (Exception e) {
						}
						Intent updateintentt = new Intent(action);
						sendBroadcast(updateintentt);
						// Same close and broadcast as case 2, but it also opens SetpwdActivity
						// with jumptype "login" before finishing.
						Intent it = new Intent(mcontext, SetpwdActivity.class);
						it.putExtra("jumptype", "login");
						startActivity(it);
						overridePendingTransition(R.anim.open, R.anim.entry);
						finish();
						break;

					default:
						break;
				}
				// what == 3 drives the countdown of the code timer
				if (msg.what == 3) {
					// Example: with m.regtime at 60, the first tick after a successful request
					// shows 59 at once, then one tick each second. At 0 the retry text appears,
					// time returns to 60 and m.regcode becomes true.
					time--;
					tvtime.setText(time + getString(R.string.code_info));
					if (time <= 0) {
						tvtime.setText(getString(R.string.retry_get));
						time = m.regtime;
						m.regcode = true;
					} else {
						handler.sendEmptyMessageDelayed(3, 1000);
					}
				}
			}
		};
		// Runs only after the handler is assigned, because both request callbacks post to it.
		getPhoneAuthCode();

	}

	private void initView() {

		closebtn = (ImageView) findViewById(R.id.closebtn);

		tvphone = (TextView) findViewById(R.id.tv_phone);
		tv_now_register = (TextView) findViewById(R.id.tv_now_register);
		tvtime = (TextView) findViewById(R.id.tv_time);
		etcode = (TextView) findViewById(R.id.et_code);
		llbg = (LinearLayout) findViewById(R.id.ll_bg);

		tvphone.setText(phonenum);
	}

	private void initListener() {
		tvtime.setOnClickListener(this);
		closebtn.setOnClickListener(this);
		tv_now_register.setOnClickListener(this);

		etcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String codestr = etcode.getText().toString().trim();
				// Fires on any edit that leaves exactly four trimmed characters, such as typing
				// the fourth digit. Shorter or longer input sends nothing, and editing back to
				// four characters sends again.
				if (codestr.length() == 4) {
					phone_pnone_commit(codestr);
				}
			}
		});
	}

	private String color;
	private String colorname;

	private void initColor() {
		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
		SharedPreferences preferences = this.getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = preferences.getString("color", "#ff6e6e");
		Log.i("获取到了color", "color的颜色是:" + color);
		colorname = preferences.getString("colorName", "");
		Log.i("获取到了colorname", " colorname是:" + colorname);
		// Color.parseColor throws IllegalArgumentException if the stored value is not a valid
		// color; a missing key falls back to "#ff6e6e".
		rl.setBackgroundColor(Color.parseColor(color));
		llbg.setBackgroundColor(Color.parseColor(color));

		if (colorname == null || colorname.equals("_green")) {
		} else if (colorname.equals("_yellow")) {
		}
	}

	public void setTranslucentStatus() {
		// The translucent status flag is set only on KitKat and later; the tint manager below is
		// applied on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(LoginForCodeActivity.this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);

	}

	private String phonenum = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.closebtn:
				finish();
				break;

			case R.id.tv_now_register:
				if (Util.isFastDoubleClick()) {
					return;
				}
				Intent it = new Intent(this, HelpActivity.class);
				startActivity(it);
				break;
			case R.id.tv_time:
				// A resend happens only when the label's trimmed text equals this literal, so
				// clicks showing a countdown number do nothing.
				if ("重新获取".equals(tvtime.getText().toString().trim())) {
					getPhoneAuthCode();
				}
				break;

		}

	}

	private void getPhoneAuthCode() {

		String httpurl = m.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json";
		HashMap<String, String> pars = new HashMap<String, String>();
		pars.put("type", "4");
		pars.put("phone", phonenum);
		pars.put("deviceId", deviceId);
		// The token is the MD5 of deviceId followed by the phone number; for deviceId "abc" and
		// phone "123", the string hashed is "abc123".
		pars.put("token", MD5.MD5Encode(deviceId + phonenum));

		RequestManager.getInstance(mcontext).requestAsyn(httpurl, RequestManager.TYPE_POST_FORM, pars, new RequestManager.ReqCallBack() {
			@Override
			public void onReqSuccess(Object result) {
				Log.e("code--result", result.toString());
				Message msg = new Message();
				try {
					JSONObject jsobj = new JSONObject(result.toString());
					String err = jsobj.getString("error");
					// error is compared as the string "true". The server's msg is shown through
					// arg1 1; any other value starts the countdown with what 3. Unparseable
					// responses become arg1 4.
					if (err.equals("true")) {
						msg.obj = jsobj.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
				Log.e("result", errorMsg);
				Message msg = new Message();
				msg.obj = getString(R.string.network_error_retry);
				msg.arg1 = 1;
				handler.sendMessage(msg);
				// Posted to the handler, which was created in onCreate, so the label change and
				// the m.regcode reset run on that thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						tvtime.setText(getString(R.string.retry_get));
						m.regcode = true;
					}
				});
			}
		});

	}

	private void phone_pnone_commit(final String code) {
		// Runs on its own thread, so every visible effect is sent back through the handler rather
		// than touching views here.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Phone and code are URI-encoded into the query; invitecode is always sent empty.
				String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=fastlogin&datatype=json&phone=" + Uri.encode(phonenum) + "&code=" + Uri.encode(code) + "&invitecode=" + "";
				String result = HttpConn.getStr(url, m);

				Log.e("------- 276670-->>>", url);
				try {
					Message msg = new Message();
					JSONObject jsobj = new JSONObject(result);
					String err = jsobj.getString("error");
					if (err.equals("true")) {
						msg.obj = jsobj.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
						return;
					}

					// On success msg is an object, not a string. Each field is written with its
					// own commit, and a missing key throws JSONException, which the catch below
					// turns into arg1 4.
					JSONObject dataobj = jsobj.getJSONObject("msg");
					SharedPreferences perf = getSharedPreferences("userInfo", MODE_PRIVATE);
					perf.edit().putString("uid", dataobj.getString("uid"))
							.commit();
					perf.edit().putString("username","")
							.commit();
					perf.edit().putString("pass",dataobj.getString("temp_password")).commit();

					perf.edit().putString("phone", dataobj.getString("phone"))
							.commit();
					perf.edit().putString("logo", dataobj.getString("logo"))
							.commit();
					perf.edit()
							.putString("temppassword",
									dataobj.getString("temp_password"))
							.commit();
					perf.edit()
							.putString("juancount",
									dataobj.getString("juancount")).commit();
					perf.edit().putString("login", "applogin").commit();
					perf.edit().putString("loginphone", dataobj.getString("phone")).commit();


					// When temp_password equals this literal, logintype is stored as "2" and the
					// set-password path (arg1 3) runs. Any other value stores "0" and takes the
					// finish path (arg1 2).
					if (dataobj.getString("temp_password").equals("ghwmr123456789")) {
						perf.edit().putString("logintype","2").commit();
						msg.arg1 = 3;
						handler.sendMessage(msg);
					} else {

						perf.edit().putString("logintype","0").commit();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					Message errmsg = new Message();
					errmsg.arg1 = 4;
					handler.sendMessage(errmsg);
				}
			}
		});

		thread.start();
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops pending countdown ticks and queued outcome messages so they do not update this
			// activity's views after it is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		m.getActivity().remove(this);
		super.onDestroy();
	}

}
