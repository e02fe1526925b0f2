/*
 * Runs a form screen where the user enters a contact name, phone, gender, detail address and an
 * optional tag, picks a location through another activity, and submits it all to the server. The
 * save button, validation and the network reply all go through the main-thread Handler h: message
 * 1 wires up the save listener, and message 2 parses the reply. The click handler copies the form
 * text into fields. The background thread in uploadAddress reads those fields, stores the raw
 * reply in gethttpsString, and then posts message 2. The islocket flag allows only one upload at a
 * time. lat and lng stay null until a location result comes back in onActivityResult.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Holds the form state as fields because the upload thread, the Handler and several listeners all
 * read and write the same values.
 */
public class AddLianXiRenActivity extends Activity {
	// 定义基本元素
	private WebView mWebView;
	private Context mcontext;
	private TextView address;
	private TextView tv_choosetext;
	private EditText contactname;
	private EditText phone;
	private EditText gate_number;
	private TextView tv_keep;
	private TextView tv_hint_num ;
	MyApp m = null;
	LinearLayout shoplayout = null;
	LinearLayout addresslaout;
	private String gethttpsString;
	private ImageView im_nv;
	private ImageView im_nan;
	private ImageView ivnote;
	private TextView note;
	ProgressDialog pd = null;
	private boolean loaddata = false;
	private LinearLayout go_position;
	private String shopid = "0";
	private String goodsstr=null;
	private Cursor cursor=null;
	private DBOpenHelper helper;
	private Handler handler;
	private String sex;
	private LinearLayout ll_delete;
	private LinearLayout ll_nan;
	private LinearLayout ll_nv;
	private LinearLayout ll_note;
	private LinearLayout closebtn;
	private TextView is_sex;
	private String name;
	private String phoneNumber;
	private TextView tvlabelhome;
	private TextView tvlabelcompany;
	private TextView tvlabelschool;
	private String lat;
	private String lng;
	private String shopstr="";
	private String pingstr="";
	private String gatehao;
	private int goint=0;
	private int editid=0;
	/**
	 * Tag code sent to the server: "0" for none, and "1", "2" or "3" for the three labels. It is
	 * set both by the label views and by the popup in initshoptypeWindow, and whichever was used
	 * last wins.
	 */
	private String tag="0";
	private String areaid = "";
	private SQLiteDatabase db;
	private ContentValues cv;
	private List<AddressBean> addressls;
	List<Map<String, String>> cxlist;
	List<Map<String, String>> taglist;
	private String addressStr = "";
	/**
	 * Upload lock: cleared before an upload starts, and set again only when the server reports an
	 * error or its reply cannot be parsed.
	 */
	private boolean islocket = true;

	public static AddressListActivity addresslist;

	/**
	 * Receives what 1, posted from onCreate, to attach the save listener, and what 2, posted by
	 * the upload thread, once gethttpsString has been filled.
	 */
	public Handler h;
	private String addressId;
	private String Address_position;


	// 主函数入口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_addressedit);
		Log.e("Activity:", this.getClass().getName().toString());
		// Translucent status bars need API 19 or higher, so older devices skip this and keep the
		// default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
		m = (MyApp) getApplication();
		mcontext = this;
		// Opens a writable database that stays open for the activity's life and is closed in
		// onDestroy.
		helper=new DBOpenHelper(getApplicationContext());
		db=helper.getWritableDatabase();
		LinearLayout topLayout = findViewById(R.id.top);
		contactname = (EditText) findViewById(R.id.contactname);
		phone = (EditText) findViewById(R.id.phone);
		tv_choosetext =  (TextView) findViewById(R.id.tv_choosetext);
		address = (TextView) findViewById(R.id.new_addDdress);
		tv_hint_num = (TextView) findViewById(R.id.tv_hint_num);

		// The phone saved at login is shown as a tappable hint so the user can fill the phone
		// field with it.
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String savedPhone = sp.getString("phone", "");
		tv_hint_num.setText(savedPhone);

		im_nan = (ImageView) findViewById(R.id.im_nan);
		im_nv = (ImageView) findViewById(R.id.im_nv);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		gate_number =  (EditText) findViewById(R.id.gate_number);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		is_sex = (TextView) findViewById(R.id.isSex);
		tv_keep = (TextView) findViewById(R.id.tv_keep);

		ll_nv = (LinearLayout) findViewById(R.id.ll_nv_LL);
		ll_nan = (LinearLayout) findViewById(R.id.ll_nan);
		ll_note = (LinearLayout) findViewById(R.id.llnote);
		tvlabelhome = (TextView) findViewById(R.id.tv_label_home);
		tvlabelcompany = (TextView) findViewById(R.id.tv_label_company);
		tvlabelschool = (TextView) findViewById(R.id.tv_label_school);

		// initColors runs at the end of onCreate and can replace this tv_keep background for the
		// green and yellow themes.
		if(m.getAppcolor().equals("1")){
			topLayout.setBackgroundResource(R.color.appblue);
			tv_keep.setBackgroundResource(R.drawable.blueline5);
		}


		// Clears only the four text fields; gender, tag and the picked lat/lng keep their values.
		ll_delete.setOnClickListener(new OnClickListener() {//删除
			@Override
			public void onClick(View v) {
				contactname.setText("");
				phone.setText("");
				address.setText("");
				gate_number.setText("");
			}
		});

		ll_note.setOnClickListener(new OnClickListener() {//备注
			@Override
			public void onClick(View v) {
				initshoptypeWindow();
			}
		});

		go_position = (LinearLayout) findViewById(R.id.go_position);
		go_position.setOnClickListener(new OnClickListener() {//选择地址
			@Override
    		public void onClick(View v) {
    			Intent intent = new Intent(AddLianXiRenActivity.this, AdrrActivitygao.class);
    			// The request code 10004 must match the check in onActivityResult, or the picked
    			// address is ignored.
    			startActivityForResult(intent, 10004);
    		}
    	});

		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text shows the hint and exactly 11 characters hides it. For
				// example, typing an 11th digit hides the hint and deleting one shows it again.
				// Empty text leaves the visibility as it was.
				String phoneRes = phone.getText().toString().trim();

				if (phoneRes.length() > 0) {
					tv_hint_num.setVisibility(View.VISIBLE);
				}
				if (phoneRes.length() == 11) {
					tv_hint_num.setVisibility(View.GONE);
				}

			}
		});

		tv_hint_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneStr = tv_hint_num.getText().toString().trim();
				// Setting the text fires afterTextChanged above; the explicit GONE keeps the hint
				// hidden even when the saved phone is not 11 characters long.
				phone.setText(phoneStr);
				tv_hint_num.setVisibility(View.GONE);
				phone.setSelection(phoneStr.length());
			}
		});


		h =  new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case 1:
						// The listener is attached only when message 1 is handled, after onCreate
						// has returned, so the save button does nothing until then.
						tv_keep.setOnClickListener(new OnClickListener() {//添加
							@Override
							public void onClick(View v) {
								// Every field has '%' and spaces removed, so "Li Ming%" becomes
								// "LiMing" before it is checked and sent.
								name = contactname.getText().toString().trim().replaceAll("%", "").replace(" ","");
								phoneNumber = phone.getText().toString().trim().replaceAll("%", "").replace(" ","");
								gatehao = gate_number.getText().toString().trim().replaceAll("%", "").replace(" ","");

								sex=is_sex.getText().toString().trim().replaceAll("%", "").replace(" ","");
								addressStr = address.getText().toString().trim().replaceAll("%", "").replace(" ","");
								String regExp = "^((1[0-9][0-9]))\\d{8}$";
								Pattern p = Pattern.compile(regExp);
								Matcher m = p.matcher(phoneNumber);
								// The checks run in order: name, phone, detail address, then a
								// picked location. The first one that fails shows a dialog and
								// stops; lat is null until onActivityResult has received a
								// location.
								if ("".equals(name)){
									Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.shou_name_null));
									return;
								}else if ("".equals(phoneNumber)){
									Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.contact_phone_null));
									return;
								}else if("".equals(gatehao)){
									Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.addr_null));
									return;
								}else if(lat==null){
									Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.please_select_addr));
									return;
								}else {
									// Taps while an upload is in progress are ignored because
									// islocket is already false.
									if (islocket == true) {
										islocket = false;
										uploadAddress();
									}
								}
							}
						});
						break;
					case 2:
						// The upload thread set this before posting message 2. If the request
						// returned null, nothing is shown and islocket stays false, so later taps
						// on save do nothing.
						String json = gethttpsString;
						if (json != null) {
							try {
								JSONObject mJSONObject = new JSONObject(json);
								String error = mJSONObject.getString("error");
								// An error of "true" shows the server's msg and unlocks the form
								// for another try. Any other value counts as success: flagselect
								// on the app object is set to true and the screen closes.
								if (error.equals("true")) {
									Util.alertdialog(mcontext, getString(R.string.hint_msg),mJSONObject.getString("msg"));
									islocket = true ;
									return;
								} else {
									String addressId = mJSONObject.getString("msg");
									m.flagselect = true;
									Log.i("mmmmmmmmmmmm", m.flagselect + "");
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.http_exception));
								islocket = true;
							}
						}
						break;
				}
			}
		};
		h.sendEmptyMessage(1);

		closebtn.setOnClickListener(new OnClickListener() {//返回
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Gender is kept as the text of is_sex ("0" for ll_nan and "1" for ll_nv), which the save
		// handler and the upload thread both read.
		ll_nan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				im_nan.setImageResource(R.drawable.new_sex);
				im_nv.setImageResource(R.drawable.new_defalt_sex);
				is_sex.setText("0");
			}
		});
		ll_nv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				im_nan.setImageResource(R.drawable.new_defalt_sex);
				im_nv.setImageResource(R.drawable.new_sex);
				is_sex.setText("1");
			}
		});
		// The three labels act as one single choice through their view tags. Tapping an unselected
		// label marks it "1", sets tag to 1, 2 or 3 and resets the other two to "0". Tapping the
		// selected one again clears it and sets tag back to "0". For example, tapping home and
		// then company leaves tag "2" with home reset.
		tvlabelhome.setTag("0");
		tvlabelcompany.setTag("0");
		tvlabelschool.setTag("0");
		tvlabelhome.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if ("0".equals(v.getTag())){
					v.setTag("1");
					tag = "1";
					tvlabelhome.setBackgroundResource(R.drawable.line_home);
					tvlabelhome.setTextColor(Color.parseColor("#FF962F"));

					tvlabelcompany.setTag("0");
					tvlabelcompany.setBackgroundResource(R.drawable.line2);
					tvlabelcompany.setTextColor(Color.parseColor("#333333"));

					tvlabelschool.setTag("0");
					tvlabelschool.setBackgroundResource(R.drawable.line2);
					tvlabelschool.setTextColor(Color.parseColor("#333333"));
				}else if ("1".equals(v.getTag())){
					v.setTag("0");
					tag = "0";
					tvlabelhome.setBackgroundResource(R.drawable.line2);
					tvlabelhome.setTextColor(Color.parseColor("#333333"));
				}
			}
		});
		tvlabelcompany.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("0".equals(v.getTag())){
					v.setTag("1");
					tag = "2";
					tvlabelcompany.setBackgroundResource(R.drawable.line_common);
					tvlabelcompany.setTextColor(Color.parseColor("#1481F4"));

					tvlabelhome.setTag("0");
					tvlabelhome.setBackgroundResource(R.drawable.line2);
					tvlabelhome.setTextColor(Color.parseColor("#333333"));

					tvlabelschool.setTag("0");
					tvlabelschool.setBackgroundResource(R.drawable.line2);
					tvlabelschool.setTextColor(Color.parseColor("#333333"));
				}else if ("1".equals(v.getTag())){
					v.setTag("0");
					tag = "0";
					tvlabelcompany.setBackgroundResource(R.drawable.line2);
					tvlabelcompany.setTextColor(Color.parseColor("#333333"));
				}
			}
		});
		tvlabelschool.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("0".equals(v.getTag())){
					v.setTag("1");
					tag = "3";
					tvlabelschool.setBackgroundResource(R.drawable.line_school);
					tvlabelschool.setTextColor(Color.parseColor("#20CF34"));

					tvlabelhome.setTag("0");
					tvlabelhome.setBackgroundResource(R.drawable.line2);
					tvlabelhome.setTextColor(Color.parseColor("#333333"));

					tvlabelcompany.setTag("0");
					tvlabelcompany.setBackgroundResource(R.drawable.line2);
					tvlabelcompany.setTextColor(Color.parseColor("#333333"));
				}else if ("1".equals(v.getTag())){
					v.setTag("0");
					tag = "0";
					tvlabelschool.setBackgroundResource(R.drawable.line2);
					tvlabelschool.setTextColor(Color.parseColor("#333333"));
				}
			}
		});
		// Runs last so that the saved theme colour overrides the backgrounds set above.
		initColors();
	}

	/**
	 * Reads the theme from the "colors" preferences, defaulting to "#ff6e6e", and applies it to
	 * the top bar and the note text. Color.parseColor throws IllegalArgumentException on a
	 * malformed stored value. Only the "_green" and "_yellow" names change the save button
	 * background.
	 */
	private void initColors(){
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		TextView noteView = (TextView) findViewById(R.id.note);

		SharedPreferences sharedPreferences = getSharedPreferences("colors",Activity.MODE_PRIVATE);
		String color = sharedPreferences.getString("color", "#ff6e6e");
		String colorName = sharedPreferences.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
		noteView.setTextColor(Color.parseColor(color));
		if (colorName!=null){
			if (colorName.equals("_green")){
				tv_keep.setBackgroundResource(R.drawable.line5_green);
			}else if (colorName.equals("_yellow")){
				tv_keep.setBackgroundResource(R.drawable.line5_orange);
			}
		}
	}

	/**
	 * Rebuilds the four tag options each time it is opened, each as a display name plus a note
	 * code from "1" down to "0". The popup is 600 pixels wide and is anchored below ll_note.
	 */
	private void initshoptypeWindow() {
		taglist = new ArrayList<Map<String, String>>();
		Map<String, String> hometag = new HashMap<>();
		hometag.put("name",getString(R.string.home));
		hometag.put("note", "1");
		Map<String, String> companytag = new HashMap<String, String>();
		companytag.put("name", getString(R.string.company));
		companytag.put("note", "2");
		Map<String, String> schooltag = new HashMap<String, String>();
		schooltag.put("name", getString(R.string.school));
		schooltag.put("note", "3");
		Map<String, String> notag = new HashMap<String, String>();
		notag.put("name", getString(R.string.nothing));
		notag.put("note", "0");
		taglist.add(hometag);
		taglist.add(companytag);
		taglist.add(schooltag);
		taglist.add(notag);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.popup_window_white, null);
		// 设置popupwindow的背景颜色
		view.setBackgroundColor(Color.WHITE);
		LinearLayout selectview = (LinearLayout) view.findViewById(R.id.selectview);
		final PopupWindow mPopupWindow = new PopupWindow(view, 600, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(ll_note, 0, 0);
		// Items are added in list order, so home, company, school and none appear from top to
		// bottom.
		for (int i = 0; i < taglist.size(); i++) {
			View item = View.inflate(this, R.layout.popup_item, null);
			TextView text = (TextView) item.findViewById(R.id.textView1);
			final Map<String, String> tagitem = taglist.get(i);
			text.setText(tagitem.get("name") + "");
			selectview.addView(item, i);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Util.isFastDoubleClick filters out rapid repeat taps. A choice sets tag and
					// the note text but does not update the three label views or their tags.
					if (!Util.isFastDoubleClick()) {
						TextView tv_note = (TextView) findViewById(R.id.note);
						tag=tagitem.get("note");
						tv_note.setText(tagitem.get("name"));
						mPopupWindow.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Reads uid and password from preferences and builds a GET URL with every user value
	 * URL-encoded. It fetches the URL with HttpConn.getStr on a new thread, then hands the reply
	 * to the main thread through message 2. The form values come from the fields the save handler
	 * filled just before this call; default is always sent as "1" and addresid is empty.
	 */
	private void uploadAddress() {
		Log.e("上传地址---------》》》","dffffffffffff");
		Thread thread = new Thread() {
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");

				String http_send = "";
				String sexStr = is_sex.getText().toString().trim();
				Log.e("BBBBBBBBBBBBBBBBBBB" , sexStr);
				String pwdParam = encodeParam(pwd);
				http_send = m.getWebConfig() + "/index.php?ctrl=app" + "&action=addaddress" + "&uid=" + encodeParam(uid) + "&pwd=" + pwdParam+"&datatype=json"+ "&addressphone=" +
						encodeParam(phoneNumber) + "&contactname=" + encodeParam(name) +"&sex=" + encodeParam(sexStr) + "&bigadr=" + encodeParam(addressStr) + "&default=" + "1"+
						"&detailadr=" + encodeParam(gatehao) + "&lat=" + encodeParam(lat) + "&lng="+ encodeParam(lng)+ "&addresid=&tag=" +encodeParam(tag);
				// 日志中不输出密码
				Log.e("LLLLLLLLLLLLLLLLLL",http_send.replace("&pwd=" + pwdParam, "&pwd=***"));
				// 连接网络提交数据
				gethttpsString = HttpConn.getStr(http_send, m);
				Log.e("xxxxxxxxxxxxxxxxxxx",String.valueOf(gethttpsString));
				h.sendEmptyMessage(2);
			}
		};
		thread.start();
	}

	/**
	 * String.valueOf turns a null value into the text "null" before encoding. For example, "a b&c"
	 * becomes "a+b%26c". UTF-8 must be supported by every Java platform, so the fallback that
	 * returns the raw text is not expected to run.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		db.close();
	}

	/**
	 * Acts only on request 10004 with RESULT_OK. A null resultinfo shows the tv_choosetext prompt
	 * again, and any other value hides it. lat and lng are copied from the MyApp instance, not
	 * from the returned Intent, and a non-null lat is what lets the save checks pass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 请求状态响应//data:请求结果
		Mylog.d("fdsafdsafdsa", "xxxxx");
		Mylog.d("loginback", "onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);
		if (requestCode == 10004 && resultCode == RESULT_OK) {
			String areaString = data.getStringExtra("resultinfo");
			if (areaString == null){
				tv_choosetext.setVisibility(View.VISIBLE);
			}else{
				tv_choosetext.setVisibility(View.GONE);
			}
			address.setText(areaString);
			Log.e("xxx", String.valueOf(areaString));
			lat = m.getLat();
			Log.e("xxx", lat);
			lng = m.getLng();
			Log.e("xxx", lng);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
