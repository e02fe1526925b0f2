/*
 * Binds a WeChat openid to a phone number. The user first requests an SMS code; the server's reply
 * carries the code, which is kept in getAuthCode, and the entered code is compared locally before
 * bangding sends openid, phone and code to the server. A single handler on the UI thread runs a
 * once-per-second countdown that re-enables the resend button, and also receives result codes from
 * the worker thread and the code request. On success the login fields go to shared preferences,
 * the WeChat entry, login and register activities are closed by name and a broadcast is sent. The
 * device id, read only once READ_PHONE_STATE is granted, feeds the code request and its token.
 */
package com.bravivan.app.wxapi;

import Ixlelor.HttpConn;

import android.Manifest;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivan.app.R;

import java.util.HashMap;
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

public class WXLoginActivity extends Activity{
	
	private Context mcontext;
	private EditText et_phone_phone, et_phone_authcode;
	private TextView tv_phonetime;
	private LinearLayout ll_phonetime;
	/**
	 * Cleaned phone number, set by both click handlers and read later by getPhoneAuthCode and
	 * bangding.
	 */
	private String phone_phone;
	/**
	 * Stays empty until the telephony permission is granted; it is still sent then, so the token
	 * becomes the MD5 of the phone number alone.
	 */
	private String deviceId = "";
	/**
	 * True once the device id has been read; until then onRestart asks for the permission again.
	 */
	private boolean deviceFlag = false;
	/**
	 * Seconds left on the resend countdown; starts from m.regtime and is reset to it whenever the
	 * countdown ends.
	 */
	private int time;
	/**
	 * Code exactly as returned by the server; empty means none was received, which blocks the bind
	 * button.
	 */
	private String getAuthCode = "";
	/**
	 * Set by the code-request callbacks to end the countdown early on its next tick; cleared by
	 * the handler when it does.
	 */
	private boolean isstop = false;
	private MyApp m = null;
	private String openid = "";
	private String color;
	public static final String action = "jason.broadcast.action";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginweixin);
		// Expects the openid extra that WXEntryActivity puts on the intent.
		openid = getIntent().getStringExtra("openid");
		Log.i("openid---------", openid);
		m = (MyApp) getApplication();
		mcontext = this;
		setTranslucentStatus();
		devicePermission();
		time = m.regtime;
		ll_phonetime = (LinearLayout) findViewById(R.id.ll_phonetime);
		et_phone_phone = (EditText) findViewById(R.id.et_phone_phone);
		et_phone_authcode = (EditText) findViewById(R.id.et_phone_authcode);
		tv_phonetime = (TextView) findViewById(R.id.tv_phonetime);
		ll_phonetime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Trims, then drops percent signs and spaces, e.g. " 138 0013 8000"
						// becomes "13800138000".
						phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
						if(!phone_phone.equals("")){
							// Accepts exactly 11 digits starting with 1, e.g. "13800138000"; a
							// 10-digit number or one starting with 2 is rejected.
							Pattern pattern = Pattern
									.compile("^((1[0-9][0-9]))\\d{8}$");
							Matcher matcher = pattern.matcher(phone_phone);
							if (!matcher.matches()) {
								Toast.makeText(mcontext, getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
								return;
							}
							// App-wide flag held false while a code request is counting down; the
							// countdown handler sets it back to true.
							m.regcode = false;
							// Starts the countdown at once; the first tick decrements immediately
							// and later ticks follow every second.
							handler.sendEmptyMessage(13);
							getPhoneAuthCode();
							// Stays unclickable until the countdown handler re-enables it.
							ll_phonetime.setClickable(false);
						}else{
							Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_SHORT).show();
						}
					}
				
		});
		TextView bangding = (TextView) findViewById(R.id.phone_login);
		bangding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				phone_phone = et_phone_phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				// Checks run in order: empty phone, no code received, empty code field, then a
				// mismatch with the server's code; only when all pass is bangding called.
				if(TextUtils.isEmpty(et_phone_phone.getText().toString())){
					Toast.makeText(WXLoginActivity.this, getString(R.string.please_input_phone), Toast.LENGTH_LONG).show();
				}else if(getAuthCode.equals("")){
					Toast.makeText(WXLoginActivity.this, getString(R.string.no_send_code), Toast.LENGTH_LONG).show();
				}else if(TextUtils.isEmpty(et_phone_phone.getText().toString()) || TextUtils.isEmpty(et_phone_authcode.getText().toString())){
					Toast.makeText(WXLoginActivity.this, getString(R.string.phone_or_code_null), Toast.LENGTH_LONG).show();
				}else if (!getAuthCode.equals(et_phone_authcode.getText().toString())){
					Toast.makeText(WXLoginActivity.this, getString(R.string.code_error_retry), Toast.LENGTH_LONG).show();
				}else{
					bangding();
				}
			}
		});
		
		ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				// Also closes the WXEntryActivity that registered itself before opening this
				// screen.
				ActivityManagerApplication.destoryActivity("WXEntryActivity");
				finish();
			}
		});
		RelativeLayout rl_login = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences sp_login = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Falls back to "#ff6e6e" when no colour is stored; Color.parseColor throws
		// IllegalArgumentException on a malformed stored value.
		color = sp_login.getString("color", "#ff6e6e");
		rl_login.setBackgroundColor(Color.parseColor(color));
		bangding.setBackgroundColor(Color.parseColor(color));
		tv_phonetime.setTextColor(Color.parseColor(color));
	}

	
	/**
	 * Sends the binding request with the blocking HttpConn.getStr on a new thread. A reply with
	 * "error" "true" becomes message 1 carrying the server text; otherwise "msg" must hold uid,
	 * temp_password, phone and logo.
	 */
	private void bangding() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=wxlogin&datatype=json" + "&openid=" + openid
						+ "&phone=" + phone_phone + "&phonecode=" + getAuthCode;
				Log.i("bangding---url", url);
				String str = HttpConn.getStr(url, m);
				Log.e("bandding--str", str);
				Message message = new Message();
				try {
					JSONObject json = new JSONObject(str);
					String error = json.getString("error");
					if (error.equals("true")) {
						String msg = json.getString("msg");
						message.obj = msg;
						message.what = 1;
						handler.sendMessage(message);
					} else {
						JSONObject jsonlogo = json.getJSONObject("msg");
						SharedPreferences shr_user = mcontext.getSharedPreferences(
								"userInfo", Context.MODE_PRIVATE);
						shr_user.edit()
								.putString("uid", jsonlogo.getString("uid"))
								.commit();
						shr_user.edit().putString("username", "").commit();
						shr_user.edit()
								.putString("pass", jsonlogo.getString("temp_password"))
								.commit();
						shr_user.edit().putString("phone", jsonlogo.getString("phone"))
								.commit();
						shr_user.edit().putString("logo", jsonlogo.getString("logo"))
								.commit();
						shr_user.edit()
								.putString("temppassword",
										jsonlogo.getString("temp_password"))
								.commit();
						shr_user.edit().putString("is_bdqq", "0").commit();
						shr_user.edit().putString("is_bdwx", "1").commit();
						// logintype depends on whether temp_password equals this fixed literal:
						// "3" if so, "0" otherwise.
						if(jsonlogo.getString("temp_password").equals("ghwmr123456789")){
							shr_user.edit().putString("logintype", "3").commit();
						}else{
							shr_user.edit().putString("logintype", "0").commit();
						}
						m.setlogintype("applogin");
						m.setloginphone(jsonlogo.getString("phone"));
						shr_user.edit().putString("login", "applogin").commit();
						shr_user.edit().putString("loginphone", jsonlogo.getString("phone"))
								.commit();
						message.what = 2;
						handler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					message.what=12;
					handler.sendMessage(message);
				}

			}

		}.start();
	}

	/**
	 * Built during construction on the UI thread, so it runs on the main looper and can touch
	 * views for every message code.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				// Binding finished: closes the WeChat entry, login and register screens,
				// broadcasts the login, then closes itself.
				ActivityManagerApplication.destoryActivity("WXEntryActivity");
				ActivityManagerApplication.destoryActivity("LoginActivity");
				ActivityManagerApplication.destoryActivity("RegisterActivity");
            	Intent intent2 = new Intent(action);
            	sendBroadcast(intent2);
				finish();
				break;
			case 12:
				Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
				break;
			// Sent after a successful code reply; if that reply's text equals the phone_check_fail
			// string, it is treated as a failure and the countdown stops on its next tick.
			case 14:
				if(getString(R.string.phone_check_fail).equals(getAuthCode)){
					isstop = true;
				}
				break;
			// Countdown tick. With regtime 60: the first tick shows 59 and re-posts; the sixtieth
			// brings time to 0, resets it to 60 and re-enables the button. The isstop check is
			// reached only while time is still above zero.
			case 13:
				time--;
				tv_phonetime.setText(getString(R.string.surplus)+time+getString(R.string.sec));
				if (time <= 0) {
					// A fully transparent background.
					ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
					time = m.regtime;
					tv_phonetime.setText(getString(R.string.re_get_code));
					ll_phonetime.setClickable(true);
					m.regcode = true;
				} else if (isstop) {
					isstop = false;
					time = m.regtime;
					m.regcode = true;
					tv_phonetime.setText(getString(R.string.re_get_code));
					ll_phonetime.setBackgroundColor(Color.parseColor("#00000000"));
					ll_phonetime.setClickable(true);
				} else {
					// Re-posted only in this branch, so each run of the countdown ends exactly
					// once.
					handler.sendEmptyMessageDelayed(13, 1000);
				}
				break;
			// Error text from the code request, shown long.
			case 15:
				Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
			return false;
		}
	});

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries the permission request each time the activity comes back to the front, until the
		// device id has been read.
		if (!deviceFlag) {
			devicePermission();
		}
	}

	public void devicePermission() {
		// From Android M on, READ_PHONE_STATE is checked at runtime and three permissions are
		// requested with code 10; before M they are granted at install time, so the id is read
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.CALL_PHONE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);

			} else {
				TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				deviceId = manager.getDeviceId();
				deviceFlag = true;
			}
		} else {
			TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			deviceId = manager.getDeviceId();
			deviceFlag = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 10:
			// Needs more than one result and READ_PHONE_STATE, the first requested permission,
			// granted; the other results are not checked. An empty result array shows the
			// permission dialog.
			if (grantResults.length > 1) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					PermissionUtil.showPermissionDialog(this);
				} else {
					TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					deviceId = manager.getDeviceId();
					deviceFlag = true;
				}
			} else {
				PermissionUtil.showPermissionDialog(this);
			}
			break;
		default:
			break;
		}
	}
	
    /**
     * Requests an SMS code by asynchronous form POST with type "7", the phone, the device id and
     * an MD5 token of device id plus phone. On success the reply's "msg" is the code itself, kept
     * for the local comparison in the bind button.
     */
    private void getPhoneAuthCode() {
        String url = m.getWebConfig() + "/index.php?ctrl=app&action=sendregphone&datatype=json";
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "7");
        paramsMap.put("phone", phone_phone);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("token", MD5.MD5Encode(deviceId + phone_phone));
        RequestManager.getInstance(mcontext).requestAsyn(url, RequestManager.TYPE_POST_FORM, paramsMap, new RequestManager.ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("code--result",result.toString());
                Message message = new Message();
                try {
                    JSONObject json = new JSONObject(result.toString());
                    String error = json.getString("error");
                    if (error.equals("true")) {
                    	// Clears any earlier code so the bind button rejects input, stops the
                    	// countdown and sends the server text as message 15.
                    	getAuthCode = "";
                    	isstop = true;
                        message.what = 15;
                        message.obj = json.getString("msg");
                        handler.sendMessage(message);
                    } else {
                    	getAuthCode = json.getString("msg");
                        handler.sendEmptyMessage(14);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply also stops the countdown.
                    isstop = true;
                    handler.sendEmptyMessage(12);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
                // On network failure any code received earlier stays in getAuthCode; only the
                // countdown is stopped.
                isstop = true;
                Toast.makeText(mcontext, getString(R.string.network_error_retry), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
   
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions skip the window
		// flag but still set up the tint manager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(params);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

}
