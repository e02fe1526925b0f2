/*
 * Drives the sign-in screen, offering password login, a hand-off to a code-login screen, and
 * third-party login through the weixin SDK or QQLoginActivity. onCreate builds the views, reads
 * theme colours and a device id, creates the main-thread handler, then starts getappid, whose
 * reply decides which third-party rows are shown. Network calls run on background threads and
 * report back only through handler messages keyed by arg1. Results are shared through
 * SharedPreferences files ("userInfo", "colors", "Appset", "qqInfo") and the fields appid,
 * qqappid, deviceId and colorname. A successful password login broadcasts the action string,
 * returns result code 1 and closes the screen.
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
import android.net.Uri;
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
 * 用户登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private LinearLayout lltopbg, llloginquick, llloginbypwd;
	private TextView tvcorbg;
	private EditText etphonequick, etphonebypwd, etpwdbypwd;
	private ImageView weixin, qq ;// weixin, 微信一键登录图标
	private TextView tvloginbypwd,// 账号密码登录
			tvloginbycode,// 快速登录
			tvgetcode,// 打开注册获取验证码activity
			tvloginbtnbypwd,// 账号密码登录按钮
			tvforgetpwd,
			help,
			tvagreement;// 找回密码,注册帮助
	MyApp myApp = null;
	private int flaglogintype = 0;
	private String appid = "";//  微信appid
	private String qqappid = "";//qqappid
	private String logintype = "0";//  默认是验证码登录
	private LinearLayout ll_weiixnfa,ll_qqfa;
	private LinearLayout ll_yaoqingma;
	private EditText reg_yaoqingma;
	private Context mcontext;
	/**
	 * Intent action broadcast by handler case 2 once a password login has been stored.
	 */
	public static final String action = "jason.broadcast.action";
	private int time;
	IWXAPI api;

	private String etcode;
	private String phonenum;
	private String etpwd;
	private ImageView closebtn;
	/**
	 * Set by initColor from the "colors" preferences; "_green" and "_yellow" pick matching
	 * drawables, and any other value, including the "" default, falls back to red.
	 */
	private String colorname;
	private String color;
	private LinearLayout thirdlogin;
	/**
	 * Created in onCreate on the main thread, so background threads reach the UI only by sending
	 * it Messages whose arg1 selects the action.
	 */
	private Handler handler;

	private String deviceId = ""; // 用户手机的设备Id
	private boolean deviceFlag = false;//判断是否已经获取手机设备的标记
	@Override
	/**
	 * 创建界面 与用户交互界面，处理用户数据
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen in two activity registries; onDestroy removes it only from
		// myApp.getActivity(), the list added to below.
		ActivityManagerApplication.addDestoryActivity(LoginActivity.this,
				"LoginActivity");
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_login2);
		myApp = (MyApp) getApplicationContext();
		myApp.addDestoryActivity(this, "登录页面");
		setTranslucentStatus();
		myApp.getActivity().add(LoginActivity.this);

		mcontext = LoginActivity.this;// 弹出Toast的界面
		time = myApp.regtime;
		// Runs before the views exist; it only requests the permission or reads deviceId.
		devicePermission();


		// 获取组件
		initView();
		// 设置颜色
		initColor();

		initListener();
		// The handler must be assigned before getappid starts its thread, because that thread
		// sends its result to this field.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					// arg1 1: server reported error "true"; msg.obj carries the server's message
					// text.
					Toast.makeText(mcontext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					// arg1 2: login data has been saved, so listeners of the action are told,
					// result code 1 is returned to the caller, and the screen closes.
					Intent intent = new Intent(action);
					sendBroadcast(intent);
					Log.e("sendbraodcast----->>", "sendbraodcast");
					Intent intent1 = new Intent();
					setResult(1, intent1);
					finish();
					break;
				case 3:
					break;
				case 4:
					// arg1 4: a reply could not be parsed as the expected JSON.
					Toast.makeText(
							mcontext,
							getString(R.string.data_format_erroe),
							Toast.LENGTH_LONG).show();
					break;
				case 5:
					// arg1 5: sent by getappid; when both ids are empty nothing changes, so the
					// rows keep their layout visibility. A non-empty qqappid is also saved to the
					// "qqInfo" preferences under "qqappid".
					if (!appid.equals("") || !qqappid.equals("")) {
						ImageView weixin = (ImageView) findViewById(R.id.weixin);
						if (appid.equals("")) {
							ll_weiixnfa.setVisibility(View.GONE);
						} else {
							ll_weiixnfa.setVisibility(View.VISIBLE);
						}
						ImageView qq = (ImageView) findViewById(R.id.qq);
						if (qqappid.equals("")) {
							ll_qqfa.setVisibility(View.GONE);
						} else {
							getSharedPreferences("qqInfo", Context.MODE_PRIVATE).edit()
									.putString("qqappid", qqappid).commit();
							ll_qqfa.setVisibility(View.VISIBLE);
						}
						if ("".equals(appid) && "".equals(qqappid)) {
							thirdlogin.setVisibility(View.GONE);
						} else {
							thirdlogin.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 7:
					// arg1 7: msg.obj is the server's showinvitecode string from getYaoQingData.
					String showinvitecode = (String) msg.obj;
					// 是否显示邀请码，showinvitecode==1显示，showinvitecode==0不显示
					if ("1".equals(showinvitecode)) {
						// 显示
						ll_yaoqingma.setVisibility(View.VISIBLE);
					} else {
						// 隐藏
						ll_yaoqingma.setVisibility(View.GONE);
					}
					break;
				}
			}
		};
		getappid();
	}

	private void initView() {

		lltopbg = (LinearLayout) findViewById(R.id.ll_top_bg);
		tvcorbg = (TextView) findViewById(R.id.tv_cor_bg);
		tvloginbypwd = (TextView) findViewById(R.id.tv_login_by_pwd);
		tvloginbycode = (TextView) findViewById(R.id.tv_login_by_code);
		llloginquick = (LinearLayout) findViewById(R.id.ll_login_quick);
		llloginbypwd = (LinearLayout) findViewById(R.id.ll_login_by_pwd);
		etphonequick = (EditText) findViewById(R.id.et_phone_quick);
		tvgetcode = (TextView) findViewById(R.id.tv_get_code);
		etphonebypwd = (EditText) findViewById(R.id.et_phone_bypwd);
		etpwdbypwd = (EditText) findViewById(R.id.et_pwd_bypwd);
		tvloginbtnbypwd = (TextView) findViewById(R.id.tv_loginbtn_by_pwd);
		tvforgetpwd = (TextView) findViewById(R.id.tv_forget_pwd);
		thirdlogin = (LinearLayout) findViewById(R.id.thirdlogin);
		ll_weiixnfa = (LinearLayout) findViewById(R.id.ll_weiixnfa);
		ll_qqfa = (LinearLayout) findViewById(R.id.ll_qqfa);
		weixin = (ImageView) findViewById(R.id.weixin);
		qq = (ImageView) findViewById(R.id.qq);
		closebtn = (ImageView) findViewById(R.id.closebtn);
		help = (TextView) findViewById(R.id.tv_now_register);
		tvagreement = (TextView) findViewById(R.id.tv_agreement);
		// 获取本地配置文件里的网站名或描述
		SharedPreferences shared = getSharedPreferences("Appset", Context.MODE_PRIVATE);
		String shared_sitename = shared.getString("sitenamename", "");
		String shared_description = shared.getString("descriptiontion", "");
		// 登录标题 获取APP名称
		TextView tv1 = (TextView) findViewById(R.id.tv_desc1);
		TextView tv2 = (TextView) findViewById(R.id.tv_desc2);
		String str=getString(R.string.login_title);
		tv1.setText(str+""+shared_sitename);
		tv2.setText(shared_description);

	}

	private void initListener() {
		help.setOnClickListener(this);
		tvagreement.setOnClickListener(this);
		tvloginbypwd.setOnClickListener(this);
		tvloginbycode.setOnClickListener(this);
		tvgetcode.setOnClickListener(this);
		tvloginbtnbypwd.setOnClickListener(this);
		weixin.setOnClickListener(this);
		qq.setOnClickListener(this);
		tvforgetpwd.setOnClickListener(this);
		closebtn.setOnClickListener(this);

		// Enables the get-code button only when the untrimmed text is exactly 11 characters:
		// typing the 11th digit of "13800138000" enables it, and deleting one disables it again.
		etphonequick.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (etphonequick.getText().toString().length() == 11) {
					tvgetcode.setEnabled(true);
					tvgetcode.setBackgroundResource(R.drawable.line);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							tvgetcode.setBackgroundResource(R.drawable.line_loginbg_green);
						} else if (colorname.equals("_yellow")) {
							tvgetcode.setBackgroundResource(R.drawable.line_loginbg_orange);
						} else {
							tvgetcode.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					} else {
						tvgetcode.setBackgroundResource(R.drawable.line_loginbg_red);
					}
				} else {
					tvgetcode.setEnabled(false);
					tvgetcode.setBackgroundResource(R.drawable.line_loginbg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		// The same check is attached to both the phone and the password fields, because either
		// edit can make both fields non-empty or empty one of them.
		etphonebypwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String phone = etphonebypwd.getText().toString().trim();
				String pwd = etpwdbypwd.getText().toString().trim();
				// Blank or whitespace-only input in either field keeps the login button disabled
				// with the grey background.
				if ("".equals(phone) || "".equals(pwd)) {
					tvloginbtnbypwd.setEnabled(false);
					tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg);
				} else {
					tvloginbtnbypwd.setEnabled(true);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_green);
						} else if (colorname.equals("_yellow")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_orange);
						} else {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					} else {
						tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		etpwdbypwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String phone = etphonebypwd.getText().toString().trim();
				String pwd = etpwdbypwd.getText().toString().trim();
				if ("".equals(phone) || "".equals(pwd)) {
					tvloginbtnbypwd.setEnabled(false);
					tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg);
				} else {
					tvloginbtnbypwd.setEnabled(true);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_green);
						} else if (colorname.equals("_yellow")) {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_orange);
						} else {
							tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					} else {
						tvloginbtnbypwd.setBackgroundResource(R.drawable.line_loginbg_red);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

	}

	/**
	 * 设置颜色
	 */
	private void initColor() {

		RelativeLayout rl_login = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// 从本地取SharePreferences 文件名 颜色值,颜色代码,默认的红色
		SharedPreferences shared = getSharedPreferences("colors", Context.MODE_PRIVATE);

		// A stored value that Color.parseColor cannot read throws IllegalArgumentException here
		// and stops onCreate.
		color = shared.getString("color", "#ff6e6e");
		Log.i("获取到了color", "color的颜色是:" + color);

		colorname = shared.getString("colorName", "");
		Log.i("获取到了colorname", " colorname是:" + colorname);

		rl_login.setBackgroundColor(Color.parseColor(color));

		lltopbg.setBackgroundColor(Color.parseColor(color));

		if (colorname != null) {
			if (colorname.equals("_green")) {
				tvcorbg.setBackgroundResource(R.drawable.line_login_green);
			} else if (colorname.equals("_yellow")) {
				tvcorbg.setBackgroundResource(R.drawable.line_login_orange);
			} else {
				tvcorbg.setBackgroundResource(R.drawable.line_login);
			}
		} else {
			tvcorbg.setBackgroundResource(R.drawable.line_login);
		}

	}

	/**
	 * 设置状态栏透明
	 *
	 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from KitKat, so older versions skip the window flag and
		// only use SystemStatusManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// ORs the flag in so the window's other flags are kept.
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(Color.TRANSPARENT);// 状态栏无背景
	}

	/**
	 * 响应所有点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin:
			// 微信一键登录
			if (Util.isFastDoubleClick()) {
				return;
			}
			Log.e("appid", appid);
			Toast.makeText(mcontext, getString(R.string.please_wait),
					Toast.LENGTH_LONG).show();
			// The auth request uses whatever appid getappid last stored; until that reply arrives
			// appid is still "".
			SendAuth.Req req = new  SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "none";
			api = WXAPIFactory.createWXAPI(LoginActivity.this, appid, true);
			api.registerApp(appid);
			api.sendReq(req);
			break;
		case R.id.qq:
			if (Util.isFastDoubleClick()) {
				return;
			}
			Toast.makeText(mcontext, getString(R.string.please_wait),
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setClass(this, QQLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_login_by_pwd:
			// 点击账号密码登录
			logintype = "1";
			llloginbypwd.setVisibility(View.VISIBLE);
			llloginquick.setVisibility(View.GONE);
			etphonequick.setText("");
			break;
		case R.id.tv_login_by_code:
			// 点击验证码登录
			logintype = "0";
			llloginbypwd.setVisibility(View.GONE);
			llloginquick.setVisibility(View.VISIBLE);
			etphonebypwd.setText("");
			etpwdbypwd.setText("");
			break;
		case R.id.tv_get_code:
			// 获取验证码
			if (Util.isFastDoubleClick()) {
				return;
			}
			// Only the number is passed on; LoginForCodeActivity receives it as the "phonenum"
			// extra.
			String phone = etphonequick.getText().toString().trim();
			Intent intentgetcode = new Intent(LoginActivity.this,
					LoginForCodeActivity.class);
			intentgetcode.putExtra("phonenum", phone);
			startActivity(intentgetcode);
			Log.e("点击按钮", "--------");
			break;
		case R.id.tv_loginbtn_by_pwd:
			// 账号密码登录
			login(etphonebypwd, etpwdbypwd);
			Log.e("账号密码登录按钮", "--------");
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(mcontext, ForgotPasswordActivity.class));
			break;
		case R.id.closebtn:
			// 关闭
			finish();
			break;
		case R.id.tv_now_register:
			// 点击立即注册
			if (Util.isFastDoubleClick()) {
				return;
			}
			startActivity(new Intent(LoginActivity.this, HelpActivity.class));
			break;
		case R.id.tv_agreement:
			// 用户协议
			startActivity(new Intent(LoginActivity.this,WaiMaiRenAgreementActivity.class));
			break;
		case R.id.tv_phonetime:
			// 点击获取验证码
			if (!"".equals(phonenum)) {
				getPhoneAuthCode();
			} else {
				Toast.makeText(mcontext, getString(R.string.phone_num_null),
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApp.getActivity().remove(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries on return to the screen, for example after leaving to change permissions, until
		// a device id has been read once.
		if(!deviceFlag){
			devicePermission();
		}
	}

	/**
	 * 权限申请
	 */
	public void devicePermission() {
		// 6.0以上，做权限管理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From API 23 permissions are granted at run time; request code 10 routes the answer
			// to onRequestPermissionsResult.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(LoginActivity.this,
						new String[]{Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.CALL_PHONE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE},
						10);
			} else {
				TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
				deviceFlag = true;
			}
		} else {
			// Below API 23 the permission is granted at install time, so the id is read directly.
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			deviceFlag = true;
		}
	}

	/**
	 * 回调函数
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 10 is handled; the device id is read only if READ_PHONE_STATE, the
		// first requested entry, was granted.
		if (requestCode == 10){
			// An interrupted request returns an empty array, so fewer than two results is treated
			// like a refusal and the dialog is shown.
			if(grantResults.length > 1){
				if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
					PermissionUtil.showPermissionDialog(LoginActivity.this);
				} else {
					TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					deviceId = tm.getDeviceId();
					deviceFlag = true;
				}
			} else {
				PermissionUtil.showPermissionDialog(LoginActivity.this);
			}
		}
	}

	/**
	 * 发送验证码到用户手机
	 */
	private void getPhoneAuthCode() {
		// 向我方系统发送请求
		String url = myApp.getWebConfig()
				+ "/index.php?ctrl=app&action=sendregphone&datatype=json";
		HashMap<String, String> map = new HashMap<String, String>();

		// Form fields: a fixed type "4", the phone, the device id, and a token that is the MD5 of
		// deviceId followed by phonenum, so deviceId "A" and phone "B" hash the string "AB".
		map.put("type", "4");
		map.put("phone", phonenum);
		map.put("deviceId", deviceId);
		map.put("token", MD5.MD5Encode(deviceId + phonenum));

		RequestManager.getInstance(mcontext).requestAsyn(url,
				RequestManager.TYPE_POST_FORM, map,
				new RequestManager.ReqCallBack() {
					@Override
					public void onReqSuccess(Object result) {
						Log.e("code--result", result.toString());
						Message msg = new Message();
						try {
							JSONObject json = new JSONObject(result.toString());
							// A server error is shown as a toast through handler case 1; any other
							// reply changes nothing on this screen.
							if (json.getString("error").equals("true")) {
								// 数据异常
								msg.obj = json.getString("msg");
								msg.arg1 = 1;
								handler.sendMessage(msg);
							} else {
								// 有数据，数据处理
								handler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onReqFailed(String errorMsg) {
						// Request failures are only logged; the user sees no message.
						Log.e("result", errorMsg);
					}
				});
	}

	private void login(final EditText etphone, EditText etpwd) {
		// Trims the input, then removes every "%" and space, so " 138 0013%8000 " becomes
		// "13800138000" before it is URL-encoded.
		final String name = etphone.getText().toString().trim().replaceAll("%", "")
				.replace(" ", "");// 手机号码
		final String pwd = etpwd.getText().toString().trim().replaceAll("%", "")
				.replace(" ", "");// 密码
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				// The credentials travel as query parameters; Uri.encode escapes reserved
				// characters in both.
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=appMemlogin&uname="
						+ Uri.encode(name) + "&pwd=" + Uri.encode(pwd) + "&userid=&datatype=json";

				// 日志中不输出密码
				Log.e("login()----", myApp.getWebConfig() + "/index.php?ctrl=app&action=appMemlogin&uname="
						+ name + "&userid=&datatype=json");

				String data = HttpConn.getStr(url, myApp);
				Message msg = new Message();
				try {
					// Any JSONException, including a missing key below, is reported through
					// handler case 4.
					JSONObject json = new JSONObject(data);
					if (json.getString("error").equals("true")) {
						// 数据异常
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						// 有数据，数据处理
						JSONObject node = json.getJSONObject("msg");

						Log.e("((((((", node.optString("uid"));

						SharedPreferences userInfo = getSharedPreferences("userInfo",
								Context.MODE_PRIVATE);
						// 存储用户信息
						userInfo.edit().putString("uid", node.getString("uid"))
								.commit();
						userInfo.edit().putString("username",
								node.getString("username")).commit();
						userInfo.edit().putString("score", node.getString("score"))
								.commit();
						userInfo.edit().putString("cost", node.getString("cost"))
								.commit();
						userInfo.edit().putString("pass", pwd).commit();
						userInfo.edit().putString("phone", node.getString("phone"))
								.commit();
						userInfo.edit().putString("logo", node.getString("logo"))
								.commit();
						userInfo.edit().putString("juancount",
								node.getString("juancount"))
								.commit();
						userInfo.edit().putString("temppassword",
								node.getString("temp_password"))
								.commit();

						//判断有无QQ被绑定
						if(node.isNull("is_bdqq")){
							userInfo.edit().putString("is_bdqq","").commit();
						}else{
							userInfo.edit().putString("is_bdqq",node.getString("is_bdqq")).commit();
						}

						//判断有无微信被绑定
						if(node.isNull("is_bdwx")){
							userInfo.edit().putString("is_bdwx","").commit();
						}else{
							userInfo.edit().putString("is_bdwx",node.getString("is_bdwx")).commit();
						}

						// 存储logintype
						userInfo.edit().putString("logintype", "0").commit();

						// 存储第三方登录类型
						userInfo.edit().putString("login", "").commit();

						// 存储第三方登录手机号
						userInfo.edit().putString("loginphone", "").commit();

						// Case 2 broadcasts, sets the result and finishes, so this message is sent
						// only after every entry is committed.
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	//获取微信appid
	private void getappid() {
		new Thread() {
			public synchronized void start() {
				super.start();
			}
			public void run() {
				super.run();
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=loginapi&datatype=json";
				Mylog.d("Loginactivity", "login() " + url);
				String data = HttpConn.getStr(url, myApp);
				Log.e("Loginactivity", "data() " + data);
				Message msg = new Message();
				try {
					JSONObject jo = new JSONObject(data);
					// An error reply goes to handler case 1 and leaves appid and qqappid
					// unchanged.
					if (jo.getString("error").equals("true")) {
						// 数据异常
						msg.obj = jo.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						// getString returns an object's JSON text, so this check passes for both
						// the object form and a plain string.
						if(!jo.getString("msg").equals("")){
							try{
								// Object form: "wxappid" is read with getString, while "qqappid"
								// is read with optString and becomes "" when absent.
								JSONObject msgobj = jo.getJSONObject("msg");
								appid = msgobj.getString("wxappid");
								Log.e("微信登录APPID", appid + "    222");
								qqappid=msgobj.optString("qqappid");
								msg.obj = appid;
								msg.arg1 = 5;
								handler.sendMessage(msg);
							}catch(JSONException e){
								// msg不是对象时，直接作为微信appid
								String msgAppid=jo.getString("msg");
								if(msgAppid!=null&&!msgAppid.equals("")){
									appid=msgAppid;
									msg.obj = appid;
									msg.arg1 = 5;
									handler.sendMessage(msg);
								}
							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	//获取邀请码/
	private void getYaoQingData(final String phone) {
		new Thread() {
			public synchronized void start() {
				super.start();
			}
			public void run() {
				super.run();
				// The phone number is URL-encoded into the query; the reply is parsed the same way
				// as in getappid.
				String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=checkshowinvitecode&datatype=json&phone="+Uri.encode(phone);
				Mylog.d("检查是否显示邀请码", "login() " + url);
				String data = HttpConn.getStr(url, myApp);
				Log.e("检查是否显示邀请码", "data() " + data);
				Message msg = new Message();
				try {
					JSONObject jo = new JSONObject(data);
					if (jo.getString("error").equals("true")) {
						// 数据异常
						msg.obj = jo.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						// Success needs a "msg" object holding "showinvitecode"; handler case 7
						// shows the invite-code row only for the string "1".
						JSONObject msgobj = jo.getJSONObject("msg");
						String showinvitecode=msgobj.getString("showinvitecode");
						msg.obj = showinvitecode;
						msg.arg1 = 7;
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

}
