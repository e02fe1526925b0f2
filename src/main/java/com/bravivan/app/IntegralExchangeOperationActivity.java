/*
 * Lets the user redeem a gift for points. The screen reads the gift id, the user's point total and
 * the gift's cost from the launching intent, fills the contact fields from stored address
 * preferences, and tints its controls from a stored color scheme. All flow runs through the
 * Handler h. Message 2 either locks the form when the cost exceeds the total, or fills the form
 * and arms the submit button. Message 3 cleans and checks the input and sends the exchange request
 * on a worker thread, and messages 4 and 10 report success or failure back on the main thread. The
 * activity adds itself to the application's activity list and removes itself, and closes the
 * database, in onDestroy.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class IntegralExchangeOperationActivity extends Activity {
	private LinearLayout closebtn;
	private EditText et_contacterName;
	private EditText et_contacterPhone;
	private EditText et_contacterAddress;
	private EditText et_leaveWord;
	private TextView tv_goingExchange;
	private String contacterName;
	private String contacterAddress;
	private String contacterPhone;
	private String leaveWord;
	private String name;
	private String address;
	private String phone;
	private int needIntegral;
	/**
	 * allIntegral is the user's point total and giftscore is the gift's cost, both parsed from
	 * intent extras in initData; every enable or disable decision compares these two.
	 */
	private int allIntegral;
	private int giftscore;
	private String getJsonString;
	private MyApp m;
	private ArrayList<Activity> activities;
	private ProgressDialog progressDialog;
	private Cursor cursor;
	private ContentValues contentValues;
	private Context context;
	// 数据库类
	private SQLiteDatabase db;
	private DBOpenHelper openHelper;
	private String colorname;
	private String gift_id;
	private Handler h;
	/**
	 * Binds the views and applies the stored theme: the header takes the saved color (default
	 * #ff6e6e), and a stored name of "_green" or "_yellow" swaps the submit button's drawable,
	 * while any other name keeps the layout's own background.
	 */
	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_contacterName = (EditText) findViewById(R.id.et_contacterName);
		et_contacterPhone = (EditText) findViewById(R.id.et_contacterPhone);
		et_contacterAddress = (EditText) findViewById(R.id.et_contacterAddress);
		et_leaveWord = (EditText) findViewById(R.id.et_leaveWord);
		tv_goingExchange = (TextView) findViewById(R.id.tv_goingExchange);
		RelativeLayout rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences sharedPreferences = getSharedPreferences("colors", Activity.MODE_PRIVATE);  
		String color=sharedPreferences.getString("color", "#ff6e6e");
		colorname=sharedPreferences.getString("colorName","");
		rl_top.setBackgroundColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tv_goingExchange
				.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				tv_goingExchange
				.setBackgroundResource(R.drawable.line5_orange);
			}
		} else {
			tv_goingExchange
			.setBackgroundResource(R.drawable.line5);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_integral_exchange_operate);
		// initData must run first because it sets m and context, which the blue-theme check below
		// and the handler depend on.
		initData();
		initView();
		setTranslucentStatus();
		SharedPreferences addrInfo = this.getSharedPreferences("addrInfo",
				Context.MODE_PRIVATE);
		Log.e("兑换积分地址---------》》》", "name + address + phone");
		// The saved address values, empty when nothing was stored, are copied into the form later
		// by message 2.
		name = addrInfo.getString("username", "");
		address = addrInfo.getString("addr", "");
		phone = addrInfo.getString("tel", "");
		Log.e("兑换积分地址---------》》》", name + address + phone + "dsas");
		LinearLayout top = (LinearLayout) this.findViewById(R.id.top);
		// An app color of "1" turns the top bar blue; message 2 gives the submit button the
		// matching blue drawable.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		onClickListener();
		
		// The handler is created on the main thread, so messages sent from the worker thread are
		// handled where views may be touched.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				// Message 1 only forwards to message 2.
				case 1:
					h.sendEmptyMessage(2);
					break;
				case 2:
					// Together the two tests mean giftscore > allIntegral: a cost of 600 against a
					// total of 500 locks the form, while a cost of 500 against 500 falls through
					// to the else branch.
					if (giftscore >= allIntegral
							&& giftscore != allIntegral) {
						tv_goingExchange
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.integral_loss5));
						tv_goingExchange
								.setText(getString(R.string.lack_integral));
						// Making the fields unfocusable stops editing, and no click listener is
						// attached to the button on this path.
						tv_goingExchange.setFocusable(false);
						et_contacterAddress.setFocusable(false);
						et_contacterName.setFocusable(false);
						et_contacterPhone.setFocusable(false);
						et_leaveWord.setFocusable(false);
					} else {

						if (colorname != null) {
							if (colorname.equals("_green")) {
								tv_goingExchange
										.setBackgroundResource(R.drawable.line5_green);
							} else if (colorname.equals("_yellow")) {
								tv_goingExchange
										.setBackgroundResource(R.drawable.line5_orange);
							}
						} else {
							tv_goingExchange
									.setBackgroundResource(R.drawable.line5);
						}
						if (m.getAppcolor().equals("1")) {
							tv_goingExchange.setBackgroundResource(R.drawable.blueline5);
						}

						tv_goingExchange.setFocusable(true);
						et_contacterAddress.setText(address);
						et_contacterName.setText(name);
						et_contacterPhone.setText(phone);

						tv_goingExchange.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								// The cost rule is checked again, so a click posts message 3 only
								// when the points suffice.
								if (giftscore <= allIntegral) {
									h.sendEmptyMessage(3);

								} else// 积分不够
								{
									Toast.makeText(context,
											getString(R.string.lack_integral),
											Toast.LENGTH_LONG).show();
								}
							}
						});
					}
					break;
				case 3:
					
					// Each field is trimmed, loses all its spaces and has the listed characters
					// swapped (for example "Rm 3#2" becomes "Rm3&2"); both the check and the
					// request then use these cleaned values.
					contacterName = et_contacterName.getText().toString().trim().replace("%", "@").replace(" ", "").replace("#", "&").replace("|", ";").replace("?", ".").replace("$", "*").replace("!", "~").replace(":", "'");
					contacterPhone = et_contacterPhone.getText().toString()
							.trim().replace("%", "@").replace(" ", "").replace("#", "&").replace("|", ";").replace("?", ".").replace("$", "*").replace("!", "~").replace(":", "'");
					contacterAddress = et_contacterAddress.getText().toString()
							.trim().replace("%", "@").replace(" ", "").replace("#", "&").replace("|", ";").replace("?", ".").replace("$", "*").replace("!", "~").replace(":", "'");
					leaveWord = et_leaveWord.getText().toString().trim().replace("%", "@").replace(" ", "").replace("#", "&").replace("|", ";").replace("?", ".").replace("$", "*").replace("!", "~").replace(":", "'");
					final boolean valid = isInputValid();
					if (valid) {
						// Disabling the button blocks repeat submits while the request is in
						// flight; only message 10 turns it back on, and success closes the
						// activity.
						tv_goingExchange.setEnabled(false);
					}

					new Thread(new Runnable() {
						@Override
						public void run() {
							if (valid) {
								SharedPreferences sharedPreferences = getSharedPreferences(
										"userInfo", Context.MODE_PRIVATE);
								String uid = sharedPreferences.getString("uid",
										"");
								String pwd = sharedPreferences.getString("pass",
										"");
								// Every value passes through encodeParam, the quantity is fixed at
								// one, and the leave-word text is not sent.
								String kjurl = m.getWebConfig()
										+ "/index.php?ctrl=app&source=1&action=exchange&datatype=json&uid="
										+ encodeParam(uid) + "&pwd=" + encodeParam(pwd) + "&id="
										+ encodeParam(gift_id + "ID") + "&shuliang="+1+"&address="
										+ encodeParam(contacterAddress) + "&contactname="
										+ encodeParam(contacterName) + "&phone="
										+ encodeParam(contacterPhone);
								// This is a blocking network call, which is why it runs on the
								// worker thread.
								String str = HttpConn.getStr(kjurl, m);
								try {
									JSONObject json = new JSONObject(str);
									getJsonString = json.getString("msg");
									// The response must hold "error" and "msg"; a missing key or a
									// body that cannot be parsed throws JSONException, which is
									// reported through message 10 like a server error.
									if (json.getString("error").equals("true")) {
										h.sendEmptyMessage(10);
									} else {
										h.sendEmptyMessage(4);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									h.sendEmptyMessage(10);
								}
							}

						}
					}).start();
					break;
				case 4:
					Toast.makeText(context, getString(R.string.exchange_success),
							Toast.LENGTH_LONG).show();
					SharedPreferences sharedPreferences = getSharedPreferences(
							"userInfo", Context.MODE_PRIVATE);
					// Stores the new balance as a string, so a total of 500 minus a cost of 120
					// saves "380"; commit writes it before the activity closes.
					sharedPreferences.edit()
							.putString("score", String.valueOf(allIntegral-giftscore))
							.commit();
					finish();
					break;
				case 10:
					tv_goingExchange.setEnabled(true);
					Toast.makeText(context, getString(R.string.exchange_fail),
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		// The message is queued, so the first message 2 runs after onCreate returns and the views
		// are bound.
		h.sendEmptyMessage(2);
	}

	/**
	 * Percent-encodes the value as UTF-8 for a query string, so "a&b" becomes "a%26b"; the catch
	 * returns the raw value only if UTF-8 were unsupported.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String stringFilter(String str) throws PatternSyntaxException {
		// Removes every / : * ? < > | " character, newline and tab; the backslash before the colon
		// only escapes it in the regex, so backslashes in the text are kept.
		String regEx = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * Shows a toast and returns false at the first empty field, checked in the order name,
	 * address, phone, each time with the same message; when none is empty, the phone pattern
	 * decides.
	 */
	protected boolean isInputValid() {
		if (contacterName.equals("")) {
			Toast.makeText(context, getString(R.string.shouname_retry),
					Toast.LENGTH_LONG).show();
			return false;
		} else if (contacterAddress.equals("")) {
			Toast.makeText(context, getString(R.string.shouname_retry),
					Toast.LENGTH_LONG).show();
			return false;
		} else if (contacterPhone.equals("")) {
			Toast.makeText(context, getString(R.string.shouname_retry),
					Toast.LENGTH_LONG).show();
			return false;
		} else {// 判断手机号是否正确
			// An optional leading 0, then 1, one character from the bracketed class and then nine
			// digits, so "13812345678" passes while "12345678901" fails on its second digit.
			String regExp = "^0?1[3|4|5|6|7|8|9][0-9]\\d{8}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(contacterPhone);
			// Because the pattern is anchored with ^ and $, find acts as a match on the whole
			// string.
			if (m.find()) {
				return true;
			} else {
				Toast.makeText(context, getString(R.string.phone_error),
						Toast.LENGTH_LONG).show();
				return false;
			}
		}
	}

	private void initData() {
		m = (MyApp) getApplicationContext();
		activities = m.getActivity();
		// The activity is added to the shared list here and removed in onDestroy.
		activities.add(this);
		context = this;
		openHelper = new DBOpenHelper(context);
		contentValues = new ContentValues();
		// 得到数据库对象
		db = openHelper.getReadableDatabase();
		// The extras must be present and numeric after trimming: a missing one throws
		// NullPointerException and text such as "12a" throws NumberFormatException, crashing the
		// screen during onCreate.
		gift_id = getIntent().getStringExtra("id");
		allIntegral = Integer.valueOf(getIntent().getStringExtra("allintegral")
				.trim());
		giftscore = Integer.valueOf(getIntent().getStringExtra("giftscore")
				.trim());
		Log.e("itengeral", "" + allIntegral + giftscore);
	}

	private void onClickListener() {
		// A single listener routes clicks by view id.
		closebtn.setOnClickListener(new mOnclistener());
	}

	private class mOnclistener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
		db.close();
	}

	public void setTranslucentStatus() {
		// On KitKat and later the status bar is made translucent; on every version the tint
		// manager is then enabled with resource 0.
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
}
