/*
 * Runs a phone-number sign-up screen that collects phone, verification code, account name,
 * password twice and an invite code, then registers the account with the server from
 * app.getWebConfig(). Worker threads call the server for third-party login ids, registration
 * config, invite-code visibility, code sending and registration itself. Each reports back through
 * the single Handler built in onCreate, keyed by arg1, except the resend countdown, which uses
 * what 3. The server-set flag iscanregister decides whether the code is required, both in the text
 * watchers that enable the register button and in the submit check. On success the returned
 * account fields go to the userInfo preferences, a broadcast is sent and the login screens close
 * together with this one.
 */
package com.bravivan.app;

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
import android.text.Editable;
import android.text.TextWatcher;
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

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

/**
 * Handles every click itself through onClick, dispatching on the view id.
 */
public class RegisterActivity extends Activity implements View.OnClickListener{

	/**
	 * Built anew on each WeChat tap, from whatever appid holds at that moment.
	 */
	IWXAPI api;
	private ImageView loginbyweixin,loginbyqq;
	private RelativeLayout top,alltop;
	private Handler handler;
	private TextView titlename,righttitle;
	private ImageView close;
	private EditText etphone,etcode,etaccount,etpwd,etrepwd,reg_yaoqingma;
	private TextView register,sendcode;
	private LinearLayout thirdl,sendcodelay,ll_yaoqingma;
	/**
	 * Snapshot of the form taken at submit time; register() reads these from its worker thread, so
	 * later edits do not change a request already in flight.
	 */
	private String phoneaa,codeaa,accountaa,pwdaa,repwdaa;
	MyApp app=null;
	private Context mcontext;
	/**
	 * Set by the getappid worker thread; an empty value means that login option is hidden in
	 * handler case 5.
	 */
	private String appid = "";
	private String qqappid = "";
	/**
	 * Broadcast with no extras once registration succeeds.
	 */
	public static final String action = "jason.broadcast.action";
	/**
	 * Seconds left on the resend countdown; starts from app.regtime and is reset to it when the
	 * countdown ends.
	 */
	private int time;
	private String color;
	private String colorname;
	/**
	 * "1" means a verification code is required and its field is shown; it starts as "1" and is
	 * replaced by the server's "regestercode" in handler case 6.
	 */
	private String iscanregister = "1";
	/**
	 * Empty until phone-state access is granted; sent with the code request and folded into its
	 * token.
	 */
	private String deviceId = "";
	/**
	 * Becomes true once the device id has been read, so onRestart stops asking for the permission
	 * again.
	 */
	private boolean deviceFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerApplication.addDestoryActivity(this,
				"RegisterActivity");
		Log.e("Activity:",this.getClass().getName().toString());
		setContentView(R.layout.activity_register);
		app=(MyApp)getApplicationContext();
		setTranslucentStatus();
		app.getActivity().add(RegisterActivity.this);
		mcontext = this;
		// Copied so the countdown can count down without changing the app-wide starting value.
		time = app.regtime;
		// The views must be looked up first, because initColor and initListener both use them.
		initView();
		devicePermission();
		initColor();
		initListener();
		// Created on the main thread in onCreate, so every case below runs on the UI thread even
		// though the messages come from worker threads. It is assigned before getappid and
		// authcode start their threads.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages built with new Message() keep what at 0, so they skip the countdown
				// block below. sendEmptyMessage(3) leaves arg1 at 0, so it falls to default here
				// and only runs the countdown.
				switch (msg.arg1) {
					case 1:
						Toast.makeText(mcontext, msg.obj.toString(), Toast.LENGTH_LONG).show();
						break;
					// Success of register(): close the login page, announce the new account, set
					// result code 1 for the caller, then finish.
					case 2: {
						try {
							// A failure to close the login page is ignored so that the rest of
							// this case still runs.
							MyApp.destoryActivity(getString(R.string.login_page));
						} catch (Exception e) {
						}
						register.setClickable(true);
						Intent intent = new Intent(action);
						sendBroadcast(intent);
						Log.e("sendbraodcast----->>", "sendbraodcast");
						Intent data = new Intent();
						setResult(1, data);
						ActivityManagerApplication.destoryActivity("LoginActivity");
						finish();
						break;
					}
					case 4:
						Toast.makeText(mcontext, getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
						break;
					// Shows the third-party row only if at least one app id arrived, and then
					// shows each icon only when its own id is non-empty.
					case 5: {
						if(appid.equals("") && qqappid.equals("")){
							thirdl.setVisibility(View.GONE);
							break;
						}
						thirdl.setVisibility(View.VISIBLE);
						ImageView weixin = (ImageView) findViewById(R.id.weixin);
						if(appid.equals("")){
							weixin.setVisibility(View.GONE);
						} else {
							weixin.setVisibility(View.VISIBLE);
						}
						ImageView qq = (ImageView) findViewById(R.id.qq);
						if(qqappid.equals("")){
							qq.setVisibility(View.GONE);
							break;
						}
						// The QQ app id is saved to the "qqInfo" preferences only when it is
						// non-empty, before its icon is shown.
						getSharedPreferences("qqInfo", Context.MODE_PRIVATE).edit()
								.putString("qqappid", qqappid).commit();
						qq.setVisibility(View.VISIBLE);
						break;
					}
					// msg.obj is the "msg" JSONObject from authcode(); it is turned back into text
					// and parsed again here. If "regestercode" is missing, the exception leaves
					// iscanregister unchanged.
					case 6:
						try {
							JSONObject obj = new JSONObject("" + msg.obj);
							iscanregister = obj.getString("regestercode");
							if(obj.getString("regestercode").equals("1")){
								sendcode.setVisibility(View.VISIBLE);
								sendcodelay.setVisibility(View.VISIBLE);
							} else {
								sendcode.setVisibility(View.GONE);
								sendcodelay.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 7:
						// The server's "showinvitecode" value; only "1" shows the invite-code row.
						if("1".equals((String) msg.obj)){
							ll_yaoqingma.setVisibility(View.VISIBLE);
						} else {
							ll_yaoqingma.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
				// countdown tick for the verification code button
				if(msg.what == 3){
					// The first tick arrives at once when the code is sent. With app.regtime 60,
					// the label reads 59s and then counts down one per second; on the tick that
					// reaches 0 the button is restored, about 59 seconds later.
					time--;
					sendcode.setText(getString(R.string.surplus) + time + "s");
					if(time <= 0){
						sendcode.setClickable(true);
						if(colorname!=null) {
							if(colorname.equals("_green"))
								sendcode.setBackgroundResource(R.drawable.line5_green);
							else if(colorname.equals("_yellow"))
								sendcode.setBackgroundResource(R.drawable.line5_orange);
							else sendcode.setBackgroundResource(R.drawable.line5);
						} else sendcode.setBackgroundResource(R.drawable.line5);
						// Restores the full count so the next send starts over, and sets
						// app.regcode to true.
						time = app.regtime;
						sendcode.setText(getString(R.string.re_get_code));
						sendcode.setClickable(true);
						app.regcode = true;
					} else {
						sendcode.setBackgroundResource(R.drawable.line50);
						sendcode.setClickable(false);
						// Each tick schedules the next one, so exactly one chain runs per
						// successful send.
						handler.sendEmptyMessageDelayed(3, 1000);
					}
				}
			}
		};
		getappid();
		authcode();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The permission request may not have been granted; reading the device id is retried each
		// time the screen comes back until it succeeds.
		if(!deviceFlag){
			devicePermission();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the add in onCreate so the app-level activity list does not keep this finished
		// screen.
		app.getActivity().remove(this);
	}
	private void initView(){
		alltop = (RelativeLayout)findViewById(R.id.relativeLayout1);
		top=(RelativeLayout)findViewById(R.id.top);
		close=(ImageView)findViewById(R.id.closebtn);
		titlename=(TextView)findViewById(R.id.titlename);
		righttitle=(TextView)findViewById(R.id.tv_now_register);

		etphone=(EditText)findViewById(R.id.reg_phone);
		etcode=(EditText)findViewById(R.id.reg_regcode);
		etaccount=(EditText)findViewById(R.id.reg_name);
		etpwd=(EditText)findViewById(R.id.reg_pwd);
		etrepwd=(EditText)findViewById(R.id.reg_pwd2);

		register=(TextView)findViewById(R.id.registerbtn);
		sendcode=(TextView)findViewById(R.id.sendcode);

		loginbyweixin=(ImageView)findViewById(R.id.weixin);
		loginbyqq = (ImageView)findViewById(R.id.qq);
		thirdl = (LinearLayout)findViewById(R.id.thirdlogin);
		sendcodelay = (LinearLayout)findViewById(R.id.sendcodelay);
		ll_yaoqingma = (LinearLayout) findViewById(R.id.ll_yaoqingma);
		reg_yaoqingma = (EditText) findViewById(R.id.reg_yaoqingma);
	}

	/**
	 * Reads the theme from the "colors" preferences. The header defaults to #ff6e6e, and the
	 * colorName "_green" or "_yellow" picks the matching send-button drawable; anything else uses
	 * line5.
	 */
	private void initColor() {
		RelativeLayout alltitle = (RelativeLayout)findViewById(R.id.relativeLayout1);
		SharedPreferences sColor = getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = sColor.getString("color", "#ff6e6e");
		colorname = sColor.getString("colorName", "");
		alltitle.setBackgroundColor(Color.parseColor(color));
		if(colorname!=null) {
			if(colorname.equals("_green"))
				sendcode.setBackgroundResource(R.drawable.line5_green);
			else if(colorname.equals("_yellow"))
				sendcode.setBackgroundResource(R.drawable.line5_orange);
			else sendcode.setBackgroundResource(R.drawable.line5);
		} else sendcode.setBackgroundResource(R.drawable.line5);
	}

	private void initListener(){
		close.setOnClickListener(this);
		righttitle.setOnClickListener(this);
		loginbyweixin.setOnClickListener(this);
		loginbyqq.setOnClickListener(this);
		sendcode.setOnClickListener(this);
		register.setOnClickListener(this);

		// The five watchers apply the same enable rule to the register button. Name, phone,
		// password and repeat must be non-empty, and the code must be too while iscanregister is
		// "1"; otherwise the button is unclickable and drawn with line50.
		etphone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int point, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int point,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String name = etaccount.getText().toString().trim();
				// Each edit that leaves exactly 11 characters asks the server whether to show the
				// invite-code field, so editing within that length can send several requests.
				if(phone.length()==11){
					getYaoQingData(phone);
				}
				if("".equals(name)||(iscanregister.equals("1")&&"".equals(code))||"".equals(phone)||"".equals(pwd)||"".equals(repwd)){

					register.setClickable(false);
					register.setBackgroundResource(R.drawable.line50);
				} else {
					register.setClickable(true);
					if(colorname!=null) {
						if(colorname.equals("_green"))
							register.setBackgroundResource(R.drawable.line5_green);
						else if(colorname.equals("_yellow"))
							register.setBackgroundResource(R.drawable.line5_orange);
						else register.setBackgroundResource(R.drawable.line5);
					} else register.setBackgroundResource(R.drawable.line5);
				}
			}
		});

		etcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int point, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int point,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String name = etaccount.getText().toString().trim();
				// Same rule as the phone watcher, written as two branches on iscanregister.
				if(iscanregister.equals("1")){
					if("".equals(name)||"".equals(code)||"".equals(phone)||"".equals(pwd)||"".equals(repwd)){
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					} else {
						register.setClickable(true);
						if(colorname!=null) {
							if(colorname.equals("_green"))
								register.setBackgroundResource(R.drawable.line5_green);
							else if(colorname.equals("_yellow"))
								register.setBackgroundResource(R.drawable.line5_orange);
							else register.setBackgroundResource(R.drawable.line5);
						} else register.setBackgroundResource(R.drawable.line5);
					}
				} else {
					if("".equals(name)||"".equals(phone)||"".equals(pwd)||"".equals(repwd)){
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					} else {
						register.setClickable(true);
						if(colorname!=null) {
							if(colorname.equals("_green"))
								register.setBackgroundResource(R.drawable.line5_green);
							else if(colorname.equals("_yellow"))
								register.setBackgroundResource(R.drawable.line5_orange);
							else register.setBackgroundResource(R.drawable.line5);
						} else register.setBackgroundResource(R.drawable.line5);
					}
				}
			}
		});

		etaccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int point, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int point,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String name = etaccount.getText().toString().trim();
				if(iscanregister.equals("1")){
					if("".equals(name)||"".equals(code)||"".equals(phone)||"".equals(pwd)||"".equals(repwd)){
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					} else {
						register.setClickable(true);
						if(colorname!=null) {
							if(colorname.equals("_green"))
								register.setBackgroundResource(R.drawable.line5_green);
							else if(colorname.equals("_yellow"))
								register.setBackgroundResource(R.drawable.line5_orange);
							else register.setBackgroundResource(R.drawable.line5);
						} else register.setBackgroundResource(R.drawable.line5);
					}
				} else {
					if("".equals(name)||"".equals(phone)||"".equals(pwd)||"".equals(repwd)){
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					} else {
						register.setClickable(true);
						if(colorname!=null) {
							if(colorname.equals("_green"))
								register.setBackgroundResource(R.drawable.line5_green);
							else if(colorname.equals("_yellow"))
								register.setBackgroundResource(R.drawable.line5_orange);
							else register.setBackgroundResource(R.drawable.line5);
						} else register.setBackgroundResource(R.drawable.line5);
					}
				}
			}
		});

		etpwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int point, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int point,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String name = etaccount.getText().toString().trim();
				if(iscanregister.equals("1")){
					if("".equals(name)||"".equals(code)||"".equals(phone)||"".equals(pwd)||"".equals(repwd)){
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					} else {
						register.setClickable(true);
						if(colorname!=null) {
							if(colorname.equals("_green"))
								register.setBackgroundResource(R.drawable.line5_green);
							else if(colorname.equals("_yellow"))
								register.setBackgroundResource(R.drawable.line5_orange);
							else register.setBackgroundResource(R.drawable.line5);
						} else register.setBackgroundResource(R.drawable.line5);
					}
				} else {
					if("".equals(name)||"".equals(phone)||"".equals(pwd)||"".equals(repwd)){
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					} else {
						register.setClickable(true);
						if(colorname!=null) {
							if(colorname.equals("_green"))
								register.setBackgroundResource(R.drawable.line5_green);
							else if(colorname.equals("_yellow"))
								register.setBackgroundResource(R.drawable.line5_orange);
							else register.setBackgroundResource(R.drawable.line5);
						} else register.setBackgroundResource(R.drawable.line5);
					}
				}
			}
		});

		etrepwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int point, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int point,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String code = etcode.getText().toString().trim();
				String phone = etphone.getText().toString().trim();
				String pwd = etpwd.getText().toString().trim();
				String repwd = etrepwd.getText().toString().trim();
				String name = etaccount.getText().toString().trim();
				if(iscanregister.equals("1")){
					if("".equals(name)||"".equals(code)||"".equals(phone)||"".equals(pwd)||"".equals(repwd)){
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					} else {
						register.setClickable(true);
						if(colorname!=null) {
							if(colorname.equals("_green"))
								register.setBackgroundResource(R.drawable.line5_green);
							else if(colorname.equals("_yellow"))
								register.setBackgroundResource(R.drawable.line5_orange);
							else register.setBackgroundResource(R.drawable.line5);
						} else register.setBackgroundResource(R.drawable.line5);
					}
				} else {
					if("".equals(name)||"".equals(phone)||"".equals(pwd)||"".equals(repwd)){
						register.setClickable(false);
						register.setBackgroundResource(R.drawable.line50);
					} else {
						register.setClickable(true);
						if(colorname!=null) {
							if(colorname.equals("_green"))
								register.setBackgroundResource(R.drawable.line5_green);
							else if(colorname.equals("_yellow"))
								register.setBackgroundResource(R.drawable.line5_orange);
							else register.setBackgroundResource(R.drawable.line5);
						} else register.setBackgroundResource(R.drawable.line5);
					}
				}
			}
		});
	}

	/**
	 * Runs on a new thread. The reply's "error" flag chooses between a toast (arg1 1) and the
	 * invite-code visibility flag (arg1 7); unparsable data gives arg1 4.
	 */
	private void getYaoQingData(final String phone) {
		Thread th = new Thread(){
			@Override
			public void run() {
				super.run();
				// The phone is URL-encoded with encodeParam before it goes into the query string.
				String url = app.getWebConfig()+ "/index.php?ctrl=app&action=checkshowinvitecode" +
						"&datatype=json&phone="+encodeParam(phone);
				Mylog.d("检查是否显示邀请码", "login() "+url);
				String data = HttpConn.getStr(url, app);
				Log.e("检查是否显示邀请码", "data() "+data);
				Message msg = new Message();
				try {
					JSONObject obj=new JSONObject(data);
					if(obj.getString("error").equals("true")){
						msg.obj=obj.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
					}else{
						msg.obj=obj.getJSONObject("msg").getString("showinvitecode");
						msg.arg1=7;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=4;
					handler.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		th.start();
	}

	/**
	 * On KitKat and later it adds the translucent-status flag to the window. It then turns on
	 * status-bar tinting through SystemStatusManager with resource 0.
	 */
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
	/**
	 * Fetches the WeChat and QQ app ids on a worker thread and hands them to handler case 5. A
	 * server error becomes a toast, and a reply that is not JSON becomes arg1 4.
	 */
	private void getappid() {
		Thread th = new Thread(){
			@Override
			public void run() {
				super.run();
				String url = app.getWebConfig()+ "/index.php?ctrl=app&action=loginapi" +
						"&datatype=json";
				Mylog.d("Loginactivity", "login() "+url);
				String data = HttpConn.getStr(url, app);
				Log.e("Loginactivity", "data() "+data);
				Message msg = new Message();
				try {
					JSONObject obj=new JSONObject(data);
					if(obj.getString("error").equals("true")){
						msg.obj=obj.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
					}else{
						// An empty "msg" returns without sending any message, so the third-party
						// row keeps whatever visibility the layout gives it.
						if(obj.getString("msg").equals("")){
							return;
						}
						// "msg" is either an object with both app ids or just the WeChat app id
						try {
							JSONObject json = obj.getJSONObject("msg");
							appid = json.getString("wxappid");
							qqappid = json.getString("qqappid");
							msg.obj=appid;
							msg.arg1 = 5;
							handler.sendMessage(msg);
						} catch (JSONException e) {
							// When "msg" is a plain string it is taken as the WeChat id alone;
							// qqappid stays empty, so case 5 hides the QQ icon.
							String appid2 = obj.getString("msg");
							if(appid2==null || appid2.equals("")){
								return;
							} else {
								appid=appid2;
								msg.obj=appid;
								msg.arg1 = 5;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=4;
					handler.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		th.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.registerbtn:
				phoneaa = etphone.getText().toString().trim();
				codeaa = etcode.getText().toString().trim();
				accountaa = etaccount.getText().toString().trim();
				// Passwords lose every "%" and space after trimming. For example, " ab %c d "
				// becomes "abcd"; both fields are cleaned the same way before being compared and
				// sent.
				pwdaa = etpwd.getText().toString().trim().replaceAll("%","").replace(" ","");
				repwdaa = etrepwd.getText().toString().trim().replaceAll("%","").replace(" ","");
				if("".equals(phoneaa)){
					Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_LONG).show();
					return;
				}
				// The code is checked only while the server requires it; the fields are checked in
				// a fixed order and only the first failure is shown.
				if(iscanregister.equals("1") && "".equals(codeaa)){
					Toast.makeText(mcontext, getString(R.string.code_null), Toast.LENGTH_LONG).show();
					return;
				}
				if("".equals(accountaa)){
					Toast.makeText(mcontext, getString(R.string.account_is_null), Toast.LENGTH_LONG).show();
					return;
				}
				if("".equals(pwdaa)){
					Toast.makeText(mcontext, getString(R.string.password_null), Toast.LENGTH_LONG).show();
					return;
				}
				if("".equals(repwdaa)){
					Toast.makeText(mcontext, getString(R.string.sure_pwd_null), Toast.LENGTH_LONG).show();
					return;
				}
				if(!pwdaa.equals(repwdaa)){
					Toast.makeText(mcontext, getString(R.string.two_pwd_not_same), Toast.LENGTH_LONG).show();
					return;
				}
				// Runs only after every check passes; the result arrives later through handler
				// case 1, 2 or 4.
				register();

				break;
			case R.id.sendcode:
				String ph = etphone.getText().toString().trim();
				if(!"".equals(ph)){
					// Only emptiness is checked here; the phone format is left to the server.
					sendphone();
				}else{
					Toast.makeText(mcontext, getString(R.string.phone_num_null), Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.tv_now_register:
				try {
					// Closes any open login page first, then tags this screen as the register page
					// so it can be closed later, and opens LoginActivity.
					app.destoryActivity(getString(R.string.login_page));
				} catch (Exception e) {
					
				}
				app.addDestoryActivity(RegisterActivity.this, getString(R.string.register_page));
				Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.closebtn:
				RegisterActivity.this.finish();
				break;
			case R.id.weixin:
				// Util.isFastDoubleClick() drops a repeated tap so a second auth request is not
				// sent.
				if (Util.isFastDoubleClick()) {
					return;
				}
				Log.e("appid",appid);
				Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "none";
				// Registers the current appid and sends a SendAuth request with scope
				// snsapi_userinfo. If getappid has not finished, appid is still the empty string.
				api = WXAPIFactory.createWXAPI(RegisterActivity.this, appid);
				api.registerApp(appid);
				api.sendReq(req);
				break;
			case R.id.qq:
				if (Util.isFastDoubleClick()) {
					return;
				}
				Toast.makeText(mcontext, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
				Intent it = new Intent();
				it.setClass(this, QQLoginActivity.class);
				startActivity(it);
				break;
			default:
				break;
		}
	}

	/**
	 * Below Android M the device id is read directly. From M on it is read only if
	 * READ_PHONE_STATE is already granted; otherwise three permissions are requested under code
	 * 10.
	 */
	public void devicePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission
					.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
						10);

			} else {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
				deviceFlag = true;
			}
		} else {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			deviceFlag = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 10: {
				if (grantResults.length > 1) {
					if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						PermissionUtil.showPermissionDialog(this);
					} else {
						TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						deviceId = tm.getDeviceId();
						deviceFlag = true;
					}
				} else {
					PermissionUtil.showPermissionDialog(this);
				}
				return;
			}
		}
	}

	/**
	 * Asks the server to send a verification code. Success starts the countdown with what 3, while
	 * an error or a reply that is not JSON goes to arg1 1 or 4.
	 */
	private void sendphone(){
		Thread th = new Thread(){
			@Override
			public void run() {
				super.run();
				// The phone is cleaned the same way as the passwords: trimmed, with every "%" and
				// space removed.
				String key = etphone.getText().toString().trim();
				key = key.replaceAll("%", "");
				key = key.replace(" ","");
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=sendregphone" +
						"&datatype=json";
				HashMap<String,String> maps = new HashMap<>();
				maps.put("type","0");
				maps.put("phone", key);
				maps.put("deviceId", deviceId);
				// The token is the MD5 of the device id followed by the cleaned phone, so an empty
				// deviceId leaves just the phone hashed.
				maps.put("token", MD5.MD5Encode(deviceId +key));
				// The POST form goes through RequestManager's async call; its callbacks reach the
				// UI only through handler messages.
				RequestManager.getInstance(mcontext).requestAsyn(url, RequestManager.TYPE_POST_FORM, maps, new RequestManager.ReqCallBack() {
					@Override
					public void onReqSuccess(Object result) {
						Log.e("code--result", result.toString());
						Message msg = new Message();
						try {
							JSONObject obj=new JSONObject(result.toString());
							// Only an "error" of exactly "false" counts as sent; any other value
							// is shown as a toast with the server's "msg".
							if(obj.getString("error").equals("false")){
								handler.sendEmptyMessage(3);
							}else{
								msg.obj=obj.getString("msg");
								msg.arg1=1;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.arg1=4;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onReqFailed(String errorMsg) {
						Log.e("result",errorMsg);
						Message msg = new Message();
						msg.arg1=4;
						handler.sendMessage(msg);
					}
				});
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		th.start();
	}
	/**
	 * The "xingetoken" preference, read on the main thread before the worker starts, is sent as
	 * the userid parameter. All values go into the query string through encodeParam.
	 */
	private void register(){
		SharedPreferences sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		final String xingetoken = sp.getString("xingetoken", "");
		Thread th = new Thread(){
			@Override
			public void run() { 
				super.run();
				// The invite code is read at send time even if its row is hidden, so a hidden
				// field sends whatever text it holds, often empty.
				String inviteCode =  reg_yaoqingma.getText().toString().trim();
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=reg" +
						"&tname="+encodeParam(accountaa)+"&phone="+encodeParam(phoneaa)+"&pwd="+encodeParam(pwdaa)+"&pwd2="+encodeParam(repwdaa)+"&userid="+encodeParam(xingetoken)+"&code="+encodeParam(codeaa)
						+"&invitecode="+encodeParam(inviteCode)+"&datatype=json";
				// the request url carries the password, so only the endpoint is logged
				Log.e("注册--------》》》","" + app.getWebConfig() + "/index.php?ctrl=app&action=reg");
				String data = HttpConn.getStr(url, app);
				Log.e("注册--------》》》","" + data);
				Message msg = new Message();
				try {
					
					JSONObject obj=new JSONObject(data);
					
					// A server-side failure is shown as its message in a toast and leaves the
					// register button as it is.
					if(obj.getString("error").equals("true")){
						msg.obj=obj.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
					}else{
						JSONObject json = obj.getJSONObject("msg");
						Log.e(">>>><<<<<",json.toString());
						SharedPreferences sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
						// Each field is committed on its own, so if a later key is missing from
						// the reply the earlier ones are already stored when arg1 4 is sent.
						sp.edit().putString("uid", json.getString("uid")).commit();
						sp.edit().putString("username",json.getString("username")).commit();
						sp.edit().putString("score", json.getString("score")).commit();
						sp.edit().putString("cost", json.getString("cost")).commit();
						// The cleaned password from the form is stored, not a value returned by
						// the server; "temppassword" is set to the text "null".
						sp.edit().putString("pass", pwdaa).commit();
						sp.edit().putString("phone", json.getString("phone")).commit();
						sp.edit().putString("logo", json.getString("logo")).commit();
						sp.edit().putString("temppassword","null").commit();
						sp.edit().putString("juancount", json.getString("juancount")).commit();
						msg.arg1 = 2;
						msg.obj = getString(R.string.regist);
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=4;
					msg.obj = getString(R.string.regist);
					handler.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		th.start();
	}
	/**
	 * Null becomes an empty string and anything else is form-encoded as UTF-8, so "a b&c" turns
	 * into "a+b%26c". If UTF-8 were unsupported the raw value would be returned.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/**
	 * Loads the registration config on a worker thread and passes its "msg" object to handler case
	 * 6, which sets iscanregister and the code field's visibility.
	 */
	private void authcode() {
		Thread th = new Thread(){
			@Override
			public void run() {
				super.run();
				String url = app.getWebConfig()+ "/index.php?ctrl=app&action=getnewconfig&datatype=json";
				Log.e("authcode()----",url+"");
				String data = HttpConn.getStr(url, app);
				Message msg = new Message();
				try {
					JSONObject obj=new JSONObject(data);
					if(obj.getString("error").equals("true")){
						msg.obj=obj.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
					}else{
						// The JSONObject itself is sent as msg.obj; case 6 converts it back to
						// text before reading it.
						msg.obj=obj.getJSONObject("msg");
						msg.arg1 = 6;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=4;
					handler.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		th.start();
	}

}
