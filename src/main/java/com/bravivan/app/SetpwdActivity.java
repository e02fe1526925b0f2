/*
 * Lets a user signed in by phone set a new password, and shows or hides an invitation-code row
 * based on a server check. onCreate loads the saved account from the "userInfo" preferences, binds
 * views, wires listeners, builds the main-thread Handler and then starts the invite check. Both
 * network calls run on background threads and report back only through that Handler. Submitting
 * goes from the click, through the match and length checks, to commitdata, then to the Handler's
 * what==1 branch, which rewrites the stored login and closes screens. The jumptype extra decides
 * whether success or skipping logs the user out or keeps them signed in.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class SetpwdActivity extends Activity {

	private LinearLayout closebtn;
	private EditText et_setcode;
	private EditText etinvalid;
	private TextView tv_sure_setcode;
	private TextView ignore;

	private String uid;
	/**
	 * Sent as oldpwd; initData fills it from "temppassword", replacing the "pass" value it read
	 * just before.
	 */
	private String pwd;
	private MyApp app;
	private String username;
	/**
	 * Filled by isNull with the cleaned new password and written to "pass" when the server accepts
	 * the change.
	 */
	private String setcode;
	private Context context;
	private String bindphone = "";
	/**
	 * The application's shared list of open screens; this screen adds itself in initData and
	 * removes itself in onDestroy.
	 */
	private List<Activity> activities;
	private Handler messageHandler;
	/**
	 * Intent extra: "logout" clears the stored account after success or skip, "login" only closes
	 * on skip, and any other value keeps the new login after success.
	 */
	private String jumptype;
	/**
	 * Written by the commitdata worker thread just before it posts message 1, then parsed by the
	 * Handler on the main thread.
	 */
	private String gethttpsString;
	private LinearLayout llbg;
	private LinearLayout llyaoqingma;
	private View lineyaoqing;
	private EditText etsurepwd;
	private String color;
	/**
	 * Theme suffix read from the "colors" preferences; "_green" and "_yellow" choose the matching
	 * enabled button drawable, and anything else gives red.
	 */
	private String colorname;
	private String logo;
	private Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpwd);
		Log.e("Activity:", getClass().getName().toString());
		setTranslucentStatus();
		jumptype = this.getIntent().getStringExtra("jumptype");
		initData();
		initView();
		setoncliclistener();
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.top);
		// Runs after initView, so when getAppcolor is "1" this background replaces the color
		// initView set on the same view.
		if(app.getAppcolor().equals("1")){
			relativeLayout.setBackgroundResource(R.color.appblue);
		}
		// Must exist before getYaoQingData runs below, because both worker threads post to it. It
		// dispatches on two separate fields: arg1 carries invite-check results and what==1 signals
		// the password reply.
		messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages from commitdata have arg1 0 and match no case; invite-check messages
				// have what 0 and skip the block below.
				switch (msg.arg1)
				{
					case 1:
						Toast.makeText(context,msg.obj.toString(), Toast.LENGTH_LONG).show();
						break;
					case 4:
						Toast.makeText(context,getString(R.string.data_format_erroe), Toast.LENGTH_LONG).show();
						break;
					//请求是否显示邀请码返回的数据
					case 7:
						// Only the exact string "1" shows the invite row; any other value hides
						// both the row and its divider.
						if("1".equals((String) msg.obj)) {
							llyaoqingma.setVisibility(View.VISIBLE);
							lineyaoqing.setVisibility(View.VISIBLE);
						}else {
							llyaoqingma.setVisibility(View.GONE);
							lineyaoqing.setVisibility(View.GONE);
						}
						break;
				}
				// If the request returned nothing, gethttpsString is null and nothing happens, so
				// the screen stays open.
				if (msg.what == 1){
					if(gethttpsString!=null){
						try {
							JSONObject jsonObject = new JSONObject(gethttpsString);

							if(jsonObject.getString("error").equals("true")){
								Util.alertdialog(context,getString(R.string.hint_msg),getString(R.string.submission_failure));
							}else{

								if (jsonObject.isNull("msg")){
									Util.alertdialog(context,getString(R.string.hint_msg),getString(R.string.no_data_can_found));
								}else{
									// Stores the validated setcode; on the logout path it is
									// cleared again a few lines below.
									getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("pass", setcode).commit();
									Toast.makeText(context, getString(R.string.submit_success), Toast.LENGTH_LONG).show();

									if("logout".equals(jumptype)){
										SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
										sp.edit().putString("uid","").commit();
										sp.edit().putString("username","").commit();
										sp.edit().putString("pass","").commit();
										sp.edit().putString("logo","").commit();
										sp.edit().putString("phone","").commit();
										sp.edit().putString("temppassword", "").commit();
										sp.edit().putString("cost","").commit();
										sp.edit().putString("score","").commit();
										sp.edit().putString("logo","").commit();
										app.setlogintype("");
										app.setloginphone("");
										sp.edit().putString("login", "").commit();
										sp.edit().putString("loginphone", "").commit();
									}else {
										SharedPreferences spi = getSharedPreferences("userInfo", MODE_PRIVATE);
										// The keys uid, phone, logo and temp_password must all be
										// present in "msg"; a missing one throws JSONException,
										// which leaves preferences partly written and the screen
										// open.
										JSONObject jsonObjectdata = jsonObject.getJSONObject("msg");

										spi.edit().putString("uid", jsonObjectdata.getString("uid")).commit();
										Log.e("设置密码之后获得的UID",jsonObjectdata.getString("uid")+"    ooooo");
										String newpwd = et_setcode.getText().toString().trim().replaceAll("%", "").replace(" ", "");
										spi.edit().putString("username", "").commit();
										spi.edit().putString("pass", newpwd).commit();

										spi.edit().putString("phone", jsonObjectdata.getString("phone")).commit();

										spi.edit().putString("logo",jsonObjectdata.getString("logo") ).commit();
										spi.edit().putString("temppassword",jsonObjectdata.getString("temp_password") ).commit();
										spi.edit().putString("login", "applogin").commit();
										spi.edit().putString("loginphone", jsonObjectdata.getString("phone")).commit();
										// Closes the screen registered under that label; any
										// exception is swallowed, so a missing login screen does
										// not stop this path.
										try {
											MyApp.destoryActivity("登录页面");
										}catch (Exception e){

										}
									}
									// Both paths close the account screen and this one once the
									// change is accepted.
									MyApp.destoryActivity(getString(R.string.my_account));
									finish();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Passes the stored phone number, which getYaoQingData sends as its phone parameter.
		getYaoQingData(bindphone);


	}

	private void setoncliclistener() {
		closebtn.setOnClickListener(new mOncliclistener());
		tv_sure_setcode.setOnClickListener(new mOncliclistener());
		ignore.setOnClickListener(new mOncliclistener());
		et_setcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Enables the submit button only while both fields hold non-blank text; for
				// example, typing "abc" with the confirm field empty keeps it disabled with the
				// plain drawable.
				if (!"".equals(et_setcode.getText().toString().trim()) && !"".equals(etsurepwd.getText().toString().trim())){
					tv_sure_setcode.setEnabled(true);
					if(colorname!=null){
						if(colorname.equals("_green")){
							tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_green);
						}else if (colorname.equals("_yellow")){
							tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_orange);
						}else {
							tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					}else{
						tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_red);
					}
				}else {
					tv_sure_setcode.setEnabled(false);
					tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg);
				}
			}
		});
		etsurepwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the first watcher so the button state follows edits in either field.
				if (!"".equals(et_setcode.getText().toString().trim()) && !"".equals(etsurepwd.getText().toString().trim())){
					if(colorname!=null){
						tv_sure_setcode.setEnabled(true);
						if(colorname.equals("_green")){
							tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_green);
						}else if (colorname.equals("_yellow")){
							tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_orange);
						}else {
							tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_red);
						}
					}else{
						tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg_red);
					}
				}else {
					tv_sure_setcode.setEnabled(false);
					tv_sure_setcode.setBackgroundResource(R.drawable.line_loginbg);
				}
			}
		});
	}

	private void commitdata() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Percent signs and spaces are stripped before sending, so "ab c%12" goes out as
				// "abc12".
				String newpwd = et_setcode.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				String surepwd = etsurepwd.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				// Each user-supplied value is URL-encoded so characters such as "&" cannot split
				// the query; uid is appended as stored.
				String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=fastmodify&datatype=json&uid="+uid+"&phone="+encodeParam(bindphone)+"&oldpwd="+encodeParam(pwd)+"&newpwd="+encodeParam(newpwd)+"&surepwd="+encodeParam(surepwd)+"&logintype=phone";
				gethttpsString = HttpConn.getStr(url,app);
				// The reply is passed through the field, not the message, so the Handler reads
				// gethttpsString.
				messageHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Encodes as UTF-8 form data, for example "a&b" becomes "a%26b"; the catch returns the raw
	 * value, but UTF-8 support is required on every Java platform.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Returns true when the cleaned password is acceptable and stores it in setcode as a side
	 * effect, so commitdata must run only after this returns true.
	 */
	private boolean isNull() {
		setcode = et_setcode.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		if (setcode.equals("")) {
			Toast.makeText(context, getString(R.string.new_pwd_not_null), Toast.LENGTH_LONG).show();
			return false;
		}
		// Bounds are inclusive: 6 to 20 characters after stripping, so "12345" is rejected and
		// "123456" passes.
		if(setcode.length()<6||setcode.length()>20){
			Toast.makeText(context, getString(R.string.password_digit), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void initData() {
		context = this;
		app = (MyApp) getApplicationContext();
		activities = app.getActivity();
		// Registers this screen so MyApp.destoryActivity and other screens can reach it.
		activities.add(this);

		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		pwd = sp.getString("pass", "");
		pwd = sp.getString("temppassword", "");
		username = sp.getString("username", "");
		bindphone = sp.getString("phone","");
	}

	private void initView() {
		llbg = (LinearLayout) findViewById(R.id.ll_bg);
		llyaoqingma = (LinearLayout) findViewById(R.id.ll_yaoqingma);
		etinvalid = (EditText) findViewById(R.id.et_invalid);
		etsurepwd = (EditText) findViewById(R.id.et_sure_pwd);
		lineyaoqing = findViewById(R.id.lineyaoqing);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_setcode = (EditText) findViewById(R.id.et_setcode);
		tv_sure_setcode = (TextView) findViewById(R.id.tv_sure_setcode);
		ignore = (TextView) findViewById(R.id.ignore);
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.top);
		SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
		// Falls back to "#ff6e6e" when no theme is saved; Color.parseColor throws
		// IllegalArgumentException on a malformed stored value.
		color = sp.getString("color", "#ff6e6e");
		colorname = sp.getString("colorName", "");
		relativeLayout.setBackgroundColor(Color.parseColor(color));
		llbg.setBackgroundColor(Color.parseColor(color));
	}



	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices only get the tint manager
		// call below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(SetpwdActivity.this);

		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);

	}

	/*
	 * 页面关闭动画
	 *
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
		/*
		第一个参数是即将进入的Activity的进入动画，第二个参数是当前Activity的退出动画
		*/
		overridePendingTransition(R.anim.exit, R.anim.close);
	}

	@Override
	protected void onDestroy() {
		// Removes the entry added in initData so the shared list does not keep a finished screen.
		activities.remove(this);
		super.onDestroy();
	}

	//检查是否显示邀请码
	private void getYaoQingData(final String username) {
		Thread thread = new Thread()
		{
			@Override
			public void run() {
				super.run();
				// The parameter receives bindphone from onCreate and is sent as the phone query
				// value.
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=checkshowinvitecode&datatype=json&phone="+encodeParam(username);
				Mylog.d("检查是否显示邀请码", "login() " + url);
				String data = HttpConn.getStr(url,app);
				Log.e("检查是否显示邀请码", "data() " + data);
				// One message per request: arg1 1 carries the server's error text for a toast, 7
				// carries the showinvitecode flag, and 4 reports an unparsable reply.
				Message msg = new Message();
				try {
					JSONObject jobj = new JSONObject(data);
					if(jobj.getString("error").equals("true"))
					{
						msg.obj = jobj.getString("msg");
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
					}
					else{
						JSONObject msgobj = jobj.getJSONObject("msg");
						msg.obj = msgobj.getString("showinvitecode");
						msg.arg1 = 7;
						messageHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 4;
					messageHandler.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thread.start();
	}

	private class mOncliclistener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_sure_setcode:
					// Compares the trimmed texts before isNull strips "%" and spaces, so a
					// mismatch is reported before the length check.
					if(et_setcode.getText().toString().trim().equals(etsurepwd.getText().toString().trim())){
						if (isNull()) {
							commitdata();
						}
					}else{
						Toast.makeText(context,getString(R.string.pwd_not_same),Toast.LENGTH_LONG).show();
					}

					break;
				case R.id.ignore:
					// For any jumptype other than "login" or "logout", skipping does nothing and
					// the screen stays open.
					if("login".equals(jumptype)){
						MyApp.destoryActivity(getString(R.string.my_account));
						finish();
					}else if("logout".equals(jumptype)){
						// Clears the same keys as the logout branch after a successful submit,
						// then closes the account screen and this one.
						SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
						sp.edit().putString("uid","").commit();
						sp.edit().putString("username","").commit();
						sp.edit().putString("pass","").commit();
						sp.edit().putString("logo","").commit();
						sp.edit().putString("phone","").commit();
						sp.edit().putString("temppassword", "").commit();
						sp.edit().putString("cost","").commit();
						sp.edit().putString("score","").commit();
						sp.edit().putString("logo","").commit();
						app.setlogintype("");
						app.setloginphone("");
						sp.edit().putString("login", "").commit();
						sp.edit().putString("loginphone", "").commit();
						MyApp.destoryActivity(getString(R.string.my_account));
						finish();
					}
					break;
				case R.id.closebtn:
					// Closes without touching stored credentials, whatever the jumptype.
					finish();
					break;
				default:
					break;
			}
		}
	}



}
