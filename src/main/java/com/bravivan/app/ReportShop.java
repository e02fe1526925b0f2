/*
 * Reports a shop. A worker thread loads the report types for shopid into reportBeans, and handler
 * code 1 turns each type into a tappable row so the user can pick one. The user also enters
 * details and a phone number. The submit button runs getcommitData to check the input and then
 * commitData, which posts the report on another thread. The handler then shows a success toast and
 * closes (code 2) or shows the server's message (code 3). reportBeans, choiceimg and choicetext
 * are parallel lists that share one index, which is also the id given to each row view.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.ReportBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 商家举报对话框的activity
 */
public class ReportShop extends Activity {

	private LinearLayout closebtn;
	private TextView tv_shopname;
	private LinearLayout ll_report;
	private List<Activity> activities;
	private EditText et_report;
	private EditText et_reporter_phone;
	private TextView tv_sure_commit;
	private Context context;
	private LinearLayout top;
	private MyApp app;
	private Handler handler;
	String shopid;
	String shopname = "";
	String content = "";
	String phone = "";
	String color;
	String colorname;
	String reprotString = "";
	/**
	 * Created in initData, filled by the worker thread in getResource, and read on the main thread
	 * after message 1; index i matches choiceimg and choicetext index i.
	 */
	private List<ReportBean> reportBeans;
	/**
	 * Holds the names of the selected types joined together. Selection keeps only one type at a
	 * time, so in practice it is a single name.
	 */
	private String typeCount = "";// 选择举报商家的类型
	private ArrayList<ImageView> choiceimg = new ArrayList<ImageView>();
	private ArrayList<TextView> choicetext = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_reportshop);
		setTranslucentStatus();
		// initData must run before getResource so reportBeans exists, and the handler must be
		// assigned before getResource so the worker thread has somewhere to send its result.
		initData();

		initView();

		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("name");
		tv_shopname.setText(shopname);

		// Gives the first focus to the close button rather than to one of the text inputs.
		closebtn.setFocusable(true);// 将closebtn设置为焦点
		closebtn.setFocusableInTouchMode(true);// 设置可触摸的模式
		closebtn.requestFocus();

		ImageView iv = (ImageView) findViewById(R.id.iv);
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			tv_sure_commit.setBackgroundResource(R.drawable.blueline5);
			iv.setImageResource(R.drawable.blue_report_icon);
		}

		setOncliclister();

		handler = new Handler() {
			private Boolean chosen;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					Log.e("reportString -------", reportBeans.toString());
					for (int i = 0; i < reportBeans.size(); i++) {
						View view = View.inflate(context, R.layout.item_report, null);
						ReportBean reportBean = reportBeans.get(i);
						ImageView iv_choice = (ImageView) view.findViewById(R.id.im_choose);
						TextView tv_choice = (TextView) view.findViewById(R.id.is_choose);
						choiceimg.add(iv_choice);
						choicetext.add(tv_choice);
						TextView tv_reprot = (TextView) view.findViewById(R.id.tv_reprot);
						tv_reprot.setText(reportBean.getReportMessage());
						// Each row view gets the id i, so the click listener gets the row's index
						// back from v.getId().
						iv_choice.setId(i);
						chosen = true;
						view.setId(i);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// For example, tapping the third row gives id 2, which selects
								// choiceimg.get(2), choicetext.get(2) and reportBeans.get(2).
								int id = v.getId();
								ImageView imageView = choiceimg.get(id);
								TextView textView = choicetext.get(id);
								textView.getText().toString();
								ReportBean choosedMessage = reportBeans.get(id);// 选中的数据为
								// Every row is reset to 0 before the tapped one is set to 1, so at
								// most one type is selected; the hidden "0"/"1" text mirrors each
								// bean's ischoose flag.
								for (int i = 0; i < reportBeans.size(); i++) {
									ReportBean reportBean = reportBeans.get(i);
									ImageView imageView2 = choiceimg.get(i);// 将所有的选择框默认
									TextView textView2 = choicetext.get(i);
									imageView2.setBackgroundResource(R.drawable.new_default);
									textView2.setText("0");// 先设置为0
									reportBean.setIschoose(0);
								}
								// The checked image follows the colour variant: green, yellow or
								// the default.
								if (colorname != null) {
									if (colorname.equals("_green")) {
										imageView.setBackgroundResource(R.drawable.onpay_green);
									} else if (colorname.equals("_yellow")) {
										imageView.setBackgroundResource(R.drawable.onpay_yellow);
									} else {
										imageView.setBackgroundResource(R.drawable.new_default_choice);
									}
								} else {
									imageView.setBackgroundResource(R.drawable.new_default_choice);
								}
								textView.setText("1");// 设置为1
								choosedMessage.setIschoose(1);
							}
						});
						ll_report.addView(view);
					}
					break;
				case 2:
					Toast.makeText(context, getString(R.string.submit_success), Toast.LENGTH_LONG).show();
					finish();
					break;
				case 3:
					Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		getResource();
	}

	/**
	 * 获取举报的内容（网络）
	 */
	private void getResource() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// shopid from the Intent is appended without encoding.
				String url1 = app.getWebConfig() + "/index.php?ctrl=app&action=shopreport&shopid=" + shopid + "&datatype=json";
				String result = HttpConn.getStr(url1, app);
				JSONObject object;
				Log.e("jie--==url ===", url1 + "|||" + result);
				try {
					object = new JSONObject(result);
					// This is read before "error" is checked, so a "msg" that is not an object
					// throws JSONException. That exception is only printed, no message is sent and
					// the list stays empty.
					JSONObject loginidObject = object.getJSONObject("msg");
					if (object.getString("error").equals("true")) {
						return;
					} else {
						if (object.isNull("msg")) {
							return;
						} else {
							JSONArray jsonArray = loginidObject.getJSONArray("typelist");
							Log.e("jie--=====", jsonArray.toString());
							// Only each entry's "name" is kept, one bean per entry in typelist.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								ReportBean reportBean = new ReportBean();
								reportBean.setReportMessage(jsonObject.getString("name"));
								reportBeans.add(reportBean);
							}
							// Sent only after every bean is added, so the handler builds all the
							// rows in one pass.
							Message message = new Message();
							message.arg1 = 1;
							handler.sendMessage(message);

						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 设置点击监听
	 */
	private void setOncliclister() {
		closebtn.setOnClickListener(new mOncliclisterner());
		tv_sure_commit.setOnClickListener(new mOncliclisterner());

	}

	/**
	 * 点击事件监听
	 * 
	 */
	private class mOncliclisterner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_sure_commit:
				boolean getcommitData = getcommitData();
				if (getcommitData) {
					commitData();
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 获取提交的数据
	 */
	private boolean getcommitData() {
		// Reset on each submit attempt so pressing submit again doesn't append the names a second
		// time.
		typeCount = "";
		for (int i = 0; i < reportBeans.size(); i++) {
			ReportBean reportBean = reportBeans.get(i);
			if (reportBean.getIschoose() == 1) {// 选中
				typeCount += reportBean.getReportMessage();
			}
		}
		if ("".equals(typeCount)) {
			Toast.makeText(context, getString(R.string.please_choose_type_complaint), Toast.LENGTH_LONG).show();
			return false;
		} else {
			// All '%' characters and all spaces are removed, including those inside the text: "a
			// b%c" becomes "abc". Text that is empty after this counts as empty.
			reprotString = et_report.getText().toString().trim().replaceAll("%", "").replace(" ", "");// 得到举报内容
			if (reprotString.equals("")) {
				Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.detail_not_null));
				return false;
			}
			phone = et_reporter_phone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
			if (phone.equals("")) {
				Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.phopne_num_not_null));
				return false;
			}
			return true;
		}

	}

	/**
	 * 提交举报的数据
	 */
	private void commitData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each value passes through encodeParam; typeidContent carries the selected type's
				// name text, not an id.
				String url2 = app.getWebConfig() + "/index.php?ctrl=app&action=saveshopreport&typeidContent="
						+ encodeParam(typeCount) + "&shopname=" + encodeParam(shopname) + "&content="
						+ encodeParam(reprotString) + "&phone=" + encodeParam(phone)
						+ "&datatype=json";
				String result = HttpConn.getStr(url2, app);
				Log.e("提交数据返回--------", url2 + "|||" + result);
				JSONObject loginidObject;
				try {
					loginidObject = new JSONObject(result);
					// If "msg" is missing or null, no message is sent, so the screen stays open
					// and shows nothing.
					if (loginidObject.isNull("msg")) {
						return;
					} else {
						Message message = new Message();
						// An "error" value of exactly "true" gives code 3, which shows the server
						// text; any other value gives code 2, which means success.
						message.arg1 = "true".equals(loginidObject.optString("error")) ? 3 : 2;
						message.obj = loginidObject.getString("msg");
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 初始化资源
	 */
	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		ll_report = (LinearLayout) findViewById(R.id.ll_report);
		et_report = (EditText) findViewById(R.id.et_report);
		et_reporter_phone = (EditText) findViewById(R.id.et_reporter_phone);
		tv_sure_commit = (TextView) findViewById(R.id.tv_sure_commit);
		top = (LinearLayout) findViewById(R.id.top);

		SharedPreferences sharedPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = sharedPreferences.getString("color", "#ff6e6e");
		colorname = sharedPreferences.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));

		// With the "" default, neither "_green" nor "_yellow" matches, so the submit button keeps
		// the background set in its layout; the line5 background is used only when the stored
		// value is null.
		if (colorname != null) {
			if (colorname.equals("_green")) {
				tv_sure_commit.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				tv_sure_commit.setBackgroundResource(R.drawable.line5_orange);
			}
		} else {
			tv_sure_commit.setBackgroundResource(R.drawable.line5);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		context = this;
		app = (MyApp) getApplicationContext();
		activities = app.getActivity();
		// Paired with the removal in onDestroy so the app-wide list does not keep this activity
		// after it closes.
		activities.add(this);

		reportBeans = new ArrayList<ReportBean>();

	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null into the text "null" before encoding. UTF-8 is always
			// supported, so the unencoded fallback in the catch does not run in practice.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	/**
	 * 沉浸式状态栏
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}

}
