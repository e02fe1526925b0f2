/*
 * Binds a QQ login, whose openid arrives in the launching intent, to a phone number proven by an
 * SMS code. Tapping the code area checks the number, starts a one-second countdown on `handler`
 * and posts an async form request whose reply fills `getAuthCode`. The login button compares the
 * typed code with `getAuthCode`, then `bangding` fetches the bind URL on a worker thread, keeps
 * the raw reply in `gethttpString` and signals `bindHandler` through `arg1`. On success the
 * reply's user fields go into the "userInfo" preferences, a broadcast is sent and a popup lets the
 * user close the login screens. The device ID read in `devicePermission` goes into the code
 * request and its token.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

public class QQOnBindActivity extends Activity {
	MyApp app = null;
	EditText et_phone_phone, et_phone_authcode;
	private TextView tv_phonetime;
	LinearLayout ll_phonetime;
	/**
	 * Seconds left in the resend countdown; it starts at app.regtime and is reset to it whenever
	 * the countdown ends or is stopped.
	 */
	private int time;
	String phone_phone;
	private Handler handler, bindHandler;
	/**
	 * Code text taken from the code request's "msg" when "error" is not "true"; empty means no
	 * usable code yet, and the bind request sends it as phonecode.
	 */
	private String getAuthCode = "";
	/**
	 * Set by messages 14 and 20 so that the next countdown tick ends the countdown early and
	 * clears itself.
	 */
	private boolean isstop = false;
	private Context mcontext;
	/**
	 * Written by the worker thread in bangding before it posts to bindHandler, so the success
	 * branch can parse the same reply again.
	 */
	private String gethttpString;
	private Context context;
	TextView loginbtn;
	private String qqopenid;
	
	private String deviceId = "";
	/**
	 * Only true once a device ID has been read, so onRestart asks for the permission again until
	 * then.
	 */
	private boolean deviceFlag = false;
	
	//登录信息更新后发送的广播
	public static final String action = "jason.broadcast.action";
	@Override
	protected void onRestart() {
		super.onRestart();
		// Asks again when the user comes back, for instance from the settings screen the
		// permission dialog may open.
		if (!deviceFlag){
			devicePermission();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed countdown ticks (message 13) so they stop once the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * 判断手机设备权限
	 */
	public void devicePermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only READ_PHONE_STATE is checked, though three permissions are requested under code
			// 10, which onRequestPermissionsResult matches.
			if (ActivityCompat.checkSelfPermission(QQOnBindActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				//没有授权，需要申请权限
				ActivityCompat.requestPermissions(QQOnBindActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
			} else {
				//已经授权了,执行我们的操作
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
				deviceFlag = true;
			}
		}
		else { //API 低于23时，跳过这一步
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			deviceFlag = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==10){//权限请求码
			// Result 0 belongs to READ_PHONE_STATE because it is first in the requested array; a
			// result array of length one or less, such as an empty one, goes to the permission
			// dialog.
			if(grantResults.length>1){

				int read_phone_state_result = grantResults[0];//读取手机状态权限
				if(read_phone_state_result!= PackageManager.PERMISSION_GRANTED){//没有授权
					PermissionUtil.showPermissionDialog(QQOnBindActivity.this);//弹出对话框
				}
				else{
					//获取设备ID
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					deviceId = tm.getDeviceId();
					deviceFlag = true;
				}
			}
			else{
				PermissionUtil.showPermissionDialog(QQOnBindActivity.this);
			}
		}
	}

	/**
	 * 发送验证码请求：qq绑定手机号请求
	 */
	private void getPhoneAuthCode(String phone){
			// Builds the form for the SMS code request; the reply arrives on a background callback
			// and is handed to `handler` as message 14 on success or 20 on failure.
			String url2 = app.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json";
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("type", "7"); //qq绑定手机号
			params2.put("phone",phone);

			params2.put("deviceId", deviceId);
			// Token is the MD5 of the device ID followed by the phone number, so it changes if
			// either changes.
			params2.put("token", MD5.MD5Encode(deviceId+phone));

			RequestManager.getInstance(context).requestAsyn(url2, RequestManager.TYPE_POST_FORM, params2, new RequestManager.ReqCallBack(){
				@Override
				public void onReqSuccess(Object result1) {
					Log.e("code--result", result1.toString());
					Message msg = new Message();
					try {
						JSONObject jsonObj = new JSONObject(result1.toString());
						String error = jsonObj.getString("error");
						// Only the exact string "true" counts as an error; any other value is
						// treated as success and "msg" is stored as the code.
						if (error.equals("true")) {
							getAuthCode = "";
							msg.what = 20;
							msg.obj = jsonObj.getString("msg");
							handler.sendMessage(msg);
						} else {
							getAuthCode = jsonObj.getString("msg");
							handler.sendEmptyMessage(14);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 20;
						msg.obj = String.valueOf(e.getMessage());
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onReqFailed(String errorMsg) {
					Log.e("result", errorMsg);
					Message msg = new Message();
					msg.what = 20;
					msg.obj = String.valueOf(errorMsg);
					handler.sendMessage(msg);
				}
			});

	}


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginweixin);
		context = this;
		mcontext = this;

		//获取手机设备信息
		devicePermission();

		Intent intent = getIntent();
		qqopenid = intent.getStringExtra("qqopenid");
		
		setTranslucentStatus();

		app = (MyApp) getApplicationContext();
		time = app.regtime;//验证码发送间隔
		ll_phonetime = (LinearLayout) findViewById(R.id.ll_phonetime);
		et_phone_phone = (EditText) findViewById(R.id.et_phone_phone);
		et_phone_authcode = (EditText) findViewById(R.id.et_phone_authcode);
		tv_phonetime = (TextView) findViewById(R.id.tv_phonetime);
		ll_phonetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Strips percent signs and spaces before checking; the pattern wants exactly 11
				// digits starting with 1, so "13812345678" passes and "1234" fails.
				phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				// The tap target is disabled first to block repeat taps, and every rejection path
				// below turns it back on.
				ll_phonetime.setClickable(false);
				if (!phone_phone.equals("")) {

					String regExp = "^((1[0-9][0-9]))\\d{8}$";
					Pattern p = Pattern.compile(regExp);
					Matcher m = p.matcher(phone_phone);
					if (!m.matches()) {
						ll_phonetime.setClickable(true);
						Toast.makeText(mcontext, getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
						return;
					}
					// Locks the number field while a code is pending so the number shown stays the
					// one held in phone_phone and sent when binding.
					et_phone_phone.setEnabled(false);
					app.regcode = false;
					// The first tick is posted at once, so the countdown runs while the code
					// request is still in flight.
					handler.sendEmptyMessage(13);
					getPhoneAuthCode(phone_phone);

				}
				else {
					ll_phonetime.setClickable(true);
					Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_LONG).show();
				}
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 13:
					// With regtime 60 the first tick shows 59, and each tick reposts itself 1000
					// ms later; at 0, or when isstop is set, time is reset and the button and
					// field are enabled again.
					time--;
					tv_phonetime.setText(getString(R.string.surplus) + time + getString(R.string.sec));
					if (time <= 0) {
						time = app.regtime;
						tv_phonetime.setText(getString(R.string.re_get_code));
						ll_phonetime.setClickable(true);
						app.regcode = true;
						et_phone_phone.setEnabled(true);
					} else {
						if (isstop) {
							isstop = false;
							time = app.regtime;
							app.regcode = true;
							tv_phonetime.setText(getString(R.string.re_get_code));
							ll_phonetime.setClickable(true);
							et_phone_phone.setEnabled(true);
						} else {
							handler.sendEmptyMessageDelayed(13, 1000);
						}
					}
					break;
				case 14:
					// If the server returned text equal to the phone_check_fail resource as its
					// "msg", the countdown is told to stop.
					if (getString(R.string.phone_check_fail).equals(getAuthCode)) {
						isstop = true;
					}
					break;
				case 20:// 发送验证码出现异常
					isstop = true;
					Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;				
				case 15:
					JSONObject jsonObj1;
					try {
						jsonObj1 = new JSONObject(gethttpString);
						Log.e("WWWWWWWWWWWWWW", gethttpString);
						String error = jsonObj1.getString("error");
						if (error.equals("true")) {
							Toast.makeText(mcontext, jsonObj1.getString("msg")
									.toString(), Toast.LENGTH_LONG).show();
							return;
						}

						JSONObject jsonObj = jsonObj1.getJSONObject("msg");
						Log.e("WWWWWWWWWWWWWW", jsonObj.toString());

						// 存储登陆需要信息
						SharedPreferences sp = getSharedPreferences("userInfo",
								Context.MODE_PRIVATE);
						sp.edit().putString("uid", jsonObj.getString("uid"))
								.commit();
						sp.edit().putString("username", "").commit();
						sp.edit()
								.putString("pass",
										jsonObj.getString("temp_password"))
								.commit();
						sp.edit().putString("phone", jsonObj.getString("phone"))
								.commit();
						sp.edit().putString("logo", jsonObj.getString("logo"))
								.commit();
						sp.edit()
								.putString("temppassword",
										jsonObj.getString("temp_password"))
								.commit();
						Log.e("?????????????",
								"temppassword saved: " + sp.contains("temppassword"));
						app.setlogintype("applogin");
						app.setloginphone(jsonObj.getString("phone"));
						sp.edit().putString("login", "applogin").commit();
						sp.edit()
								.putString("loginphone",
										jsonObj.getString("phone"))
								.commit();
						//发送广播
						Intent intent = new Intent(action);
						sendBroadcast(intent);
						
						// 登陆成功直接下一步
						Intent intent1 = new Intent();
						setResult(1, intent1);
						finish();

					}

					catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}
			}
		};
		
		bindHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dispatches on arg1, not what: bangding sends 15 for success, 1 for a server
				// error and 12 for a parse failure.
				switch (msg.arg1) {
				case 15://登录成功
					JSONObject jsonObj1;
					try {
						// Parses the reply a second time; the error check repeats the one made on
						// the worker thread.
						jsonObj1 = new JSONObject(gethttpString);
						Log.e("WWWWWWWWWWWWWW", gethttpString);
						String error = jsonObj1.getString("error");
						if (error.equals("true")) {
							Toast.makeText(mcontext, jsonObj1.getString("msg")
									.toString(), Toast.LENGTH_LONG).show();
							return;
						}
						JSONObject jsonObj = jsonObj1.getJSONObject("msg");
						Log.e("WWWWWWWWWWWWWW", jsonObj.toString());

						// 存储登陆需要信息
						SharedPreferences sp = getSharedPreferences("userInfo",
								Context.MODE_PRIVATE);
						// Each key is committed on its own; "pass" and "temppassword" both get
						// temp_password, and "username" is cleared.
						sp.edit().putString("uid", jsonObj.getString("uid"))
								.commit();
						sp.edit().putString("username", "").commit();
						sp.edit()
								.putString("pass",
										jsonObj.getString("temp_password"))
								.commit();
						sp.edit().putString("phone", jsonObj.getString("phone"))
								.commit();
						sp.edit().putString("logo", jsonObj.getString("logo"))
								.commit();
						sp.edit()
								.putString("temppassword",
										jsonObj.getString("temp_password"))
								.commit();
						// Records that QQ is bound and WeChat is not, with login type "3".
						sp.edit().putString("is_bdqq", "1").commit();
						sp.edit().putString("is_bdwx", "0").commit();
						sp.edit().putString("logintype", "3").commit();
						Log.e("?????????????",
								"temppassword saved: " + sp.contains("temppassword"));
						app.setlogintype("applogin");
						app.setloginphone(jsonObj.getString("phone"));
						sp.edit().putString("login", "applogin").commit();
						sp.edit()
								.putString("loginphone",
										jsonObj.getString("phone"))
								.commit();

						//发送广播
						Intent intent = new Intent(action);
						sendBroadcast(intent);
						// Success does not finish the activity here; that happens when the user
						// taps the popup's confirm button.
						getPopwindow();
					} catch (JSONException e2) {
						e2.printStackTrace();
						Toast.makeText(mcontext, String.valueOf(e2.getMessage()),
								Toast.LENGTH_LONG).show();
					}
					break;
				case 12:
				// Both failure codes carry a String in obj: the server's "msg" for 1, the
				// exception message for 12.
				case 1://登录失败
					Toast.makeText(mcontext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		
		
		loginbtn = (TextView) findViewById(R.id.phone_login);
		loginbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignores taps that come too quickly after the previous one.
				if (Util.isFastDoubleClick()) {
					// 过快点击
					return;
				}

				if (TextUtils.isEmpty(et_phone_phone.getText().toString())) {
					Toast.makeText(QQOnBindActivity.this, getString(R.string.please_input_phone), Toast.LENGTH_LONG).show();
					return;
				}

				// Empty means no code request has succeeded yet, or the last one returned an
				// error.
				if (getAuthCode.equals("")) {
					Toast.makeText(QQOnBindActivity.this, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
					return;
				}

				if (TextUtils.isEmpty(et_phone_phone.getText().toString())
						|| TextUtils.isEmpty(et_phone_authcode.getText().toString())) {
					Toast.makeText(QQOnBindActivity.this, getString(R.string.phone_or_code_null), Toast.LENGTH_LONG).show();
					return;
				}

				// The typed code must equal the stored code exactly, with no trimming, before the
				// bind request is made.
				if (!getAuthCode.equals(et_phone_authcode.getText().toString())) {
					Toast.makeText(QQOnBindActivity.this, getString(R.string.code_error_retry), Toast.LENGTH_LONG).show();
					return;
				}
				
				bangding();
			}
		});

		ImageView closebtn=(ImageView)findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Util.isFastDoubleClick()) {
					// 过快点击
					return;
				}
				// Closing also tears down the activity registered as "QQLoginActivity", not only
				// this screen.
				ActivityManagerApplication.destoryActivity("QQLoginActivity");
				finish();
			}
		});

		RelativeLayout bottombar=(RelativeLayout)findViewById(R.id.relativeLayout1);
		SharedPreferences sp=getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Falls back to "#ff6e6e" when no color is saved; the bottom bar and the login button
		// share the same color.
		String colorStr1 = sp.getString("color", "#ff6e6e");
		bottombar.setBackgroundColor(Color.parseColor(colorStr1));
		loginbtn.setBackgroundColor(Color.parseColor(colorStr1));
	}

	/**
	 * 绑定成功 提示框
	 */
	private void getPopwindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the whole window to 0.7 opacity while the popup is up; the confirm handler restores
		// it to 1.
		params.alpha=0.7f;
		getWindow().setAttributes(params);

		final View parent = LayoutInflater.from(context).inflate(R.layout.ali_orderitem3, null);
		parent.setBackgroundColor(Color.WHITE);
		// Focusable so the popup takes input; ll_phonetime only anchors it to this window, and it
		// is shown centered.
		final PopupWindow popWin = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popWin.setFocusable(true);
		popWin.showAtLocation(ll_phonetime, Gravity.CENTER, 0, 0);

		TextView sure = (TextView) parent.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWin.dismiss();
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha=1f;
				getWindow().setAttributes(params);
				//绑定成功后销毁登录相关界面
				ActivityManagerApplication.destoryActivity("QQLoginActivity");
				ActivityManagerApplication.destoryActivity("LoginActivity");
				ActivityManagerApplication.destoryActivity("RegisterActivity");
				finish();
			}
		});
	}

	/**
	 * 绑定
	 */
	private void bangding() {
		new Thread() {
			@Override
			public void run() {
				super.run();

				// The openid, the checked phone number and the stored code are joined into the
				// query string of the bind URL.
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=qqlogin&datatype=json&openid="
						+ qqopenid
						+ "&phone="
						+ phone_phone
						+ "&phonecode="
						+ getAuthCode;

				Log.i("get>>>>>>>>>>>>>>>>>>>>", url);
				// Runs on this worker thread because getStr returns the reply text directly.
				String httpString = HttpConn.getStr(url, app);
				Log.i("get>>>>>>>>>>>>>>>>>>>>", httpString);
				// Stored before any message is sent, so bindHandler's success case can read it on
				// the main thread.
				gethttpString = httpString;
				JSONObject jsonObj1;
				// The message goes to bindHandler, which was created in onCreate and so handles it
				// on the main thread, where views and toasts can be touched.
				Message msg = new Message();
				try {
					jsonObj1 = new JSONObject(httpString);
					String error = jsonObj1.getString("error");
					if (error.equals("true")) {
						msg.obj = jsonObj1.getString("msg");
						msg.arg1 = 1;
						bindHandler.sendMessage(msg);// 绑定失败
						return;
					}
					msg.arg1 = 15;
					bindHandler.sendMessage(msg);// 绑定成功

				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = String.valueOf(e.getMessage());
					msg.arg1 = 12;
					bindHandler.sendMessage(msg);// 绑定失败
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}
	/**
	 * 透明状态栏
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			// Adds the translucent status flag with OR so the window's other flags are kept.
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
