/*
 * Shows a recruitment form: on open it fetches an image and an HTML block from the server, and it
 * lets the user submit a name, phone and city. Both requests run on plain threads. Each thread
 * stores its results in fields and posts a Message to the handler h, whose arg1 tells the UI
 * thread what to do. onCreate builds h before it calls getHttpData, because the thread posts to
 * it. The activity adds itself to the app's activity list on create and removes itself on destroy.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class RiderRecruitmentActivity extends Activity implements View.OnClickListener {
	public static RiderRecruitmentActivity address;
	private Context mcontext;
	private String areaid = "";
	MyApp appState = null;
	public Handler h = null;
	private ImageView imgadv;
	private LinearLayout closebtn;
	/**
	 * The fetch thread sets img and questions before it sends message 3, and the handler then
	 * reads them on the UI thread.
	 */
	private String img="";
	private String questions="";
	private EditText etname;
	private EditText etphone;
	private EditText etcity;
	private TextView tvcommit;
	private WebView con;
	/**
	 * onClick sets name, phone and city on the UI thread before the commit thread starts, and that
	 * thread reads them to build its URL.
	 */
	private String name;
	private String phone;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_rider);
		appState = (MyApp) getApplicationContext();
		setTranslucentStatus();
		appState.getActivity().add(this);
		mcontext = this;
		// bindbtn must run before initLin and the colour code below, since both use the view
		// fields it assigns.
		bindbtn();
		initLin();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences colorSp = this.getSharedPreferences("colors", this.MODE_PRIVATE);
		// With nothing saved, the header uses "#ff6e6e" and colorName is "", so the submit button
		// falls to the red drawable.
		String color = colorSp.getString("color","#ff6e6e");
		String _color = colorSp.getString("colorName","");
		top.setBackgroundColor(Color.parseColor(color));
		// "_green" picks the green line drawable and "_yellow" the orange one; any other name,
		// including the empty default, gets red.
		if(_color!=null){
			if (_color.equals("_green")) {
				tvcommit.setBackgroundResource(R.drawable.linegreen);
			}else if (_color.equals("_yellow")) {
				tvcommit.setBackgroundResource(R.drawable.lineorange);
			}else {
				tvcommit.setBackgroundResource(R.drawable.linered);
			}
		}else {
			tvcommit.setBackgroundResource(R.drawable.linered);
		}
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 codes: 1 shows the server's message, 2 reports a format error, 3 shows the
				// loaded content, and 4 toasts the submit result and closes. A screen closed before
				// the answer came shows nothing: its window is gone.
				if (isFinishing()) {
					return;
				}
				switch (msg.arg1) {
				case 0:
					
					break;
				case 1://获取数据失败
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg), msg.obj.toString());
					return;
				case 2:// 数据格式错误
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					return;
				case 3:
					Glide.with(mcontext).load(img)
							.into(imgadv);
					con.getSettings().setDefaultTextEncodingName("UTF-8") ;
					con.loadDataWithBaseURL(null, questions, "text/html", "utf-8", null);
					con.setWebViewClient(new WebViewClient());
					con.setBackgroundColor(Color.TRANSPARENT);
					con.getBackground().setAlpha(0);
					break;
					
				case 4:
					String message=(String) msg.obj;
					Toast.makeText(mcontext, message, Toast.LENGTH_LONG).show();
					finish();
					break;

				default:
					break;
				}
			}
		};
		getHttpData();
	}

	private void initLin() {
		closebtn.setOnClickListener(this);
		tvcommit.setOnClickListener(this);
	}

	public void bindbtn() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		imgadv = (ImageView) findViewById(R.id.img_adv);
		etname = (EditText) findViewById(R.id.et_name);
		etphone = (EditText) findViewById(R.id.et_phone);
		etcity = (EditText) findViewById(R.id.et_city);
		con = (WebView) findViewById(R.id.con);
		tvcommit = (TextView) findViewById(R.id.tv_commit);

		// The name box starts filled with the value appState.getMapname() returns.
		etname.setText(appState.getMapname());
	}

	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			// The translucent flag is set only on KitKat and later; older versions skip it but
			// still get the tint manager below.
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_commit:
			// The fields are read before the double-click check, so they always hold the latest
			// text even when the tap is then dropped.
			name=etname.getText().toString().trim();
			phone=etphone.getText().toString().trim();
			city=etcity.getText().toString().trim();
			// When Util.isFastDoubleClick reports true, the tap returns here and no second submit
			// thread starts.
			if (Util.isFastDoubleClick()) {
				return;
			}
			commitData();
			break;
		default:
			break;
		}
	}
	private void getHttpData() {
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				SharedPreferences shared = getSharedPreferences("userInfo",
						Activity.MODE_PRIVATE);
				String uid = shared.getString("uid", "");
				String pass = shared.getString("pass", "");
				Message msg = new Message();
				String conn = appState.getWebConfig()
						+ "/index.php?ctrl=app&action=getapplyinfo&type=2&datatype=json";
				// If the reply cannot be parsed as JSON, the catch below only prints the trace, so
				// no message is sent and the screen stays as it is.
				String result = HttpConn.getStr(conn, appState);

				Mylog.d("骑手招募所需数据", conn);
				try {
					JSONObject tmpjson = new JSONObject(result);
					// The error flag is compared as the string "true"; a missing "error" key
					// throws JSONException and ends in the same catch.
					if (tmpjson.getString("error").equals("true")) {
						msg.obj = tmpjson.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					
					// On success "msg" is an object, and its "img" and "questions" keys are both
					// required; a missing one throws before message 3 is sent.
					JSONObject infojson=tmpjson.getJSONObject("msg");
					img=infojson.getString("img");
					questions=infojson.getString("questions");
					
					msg.arg1 = 3;
					h.sendMessage(msg);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	private void commitData() {
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				SharedPreferences shared = getSharedPreferences("userInfo",
						Activity.MODE_PRIVATE);
				String uid = shared.getString("uid", "");
				String pass = shared.getString("pass", "");
				Message msg = new Message();
				String conn = appState.getWebConfig()
						+ "/index.php?ctrl=app&action=saveapply&type=2&datatype=json&address="+Uri.encode(name)+"&phone="+Uri.encode(phone)+"&city="+Uri.encode(city);
				String result = HttpConn.getStr(conn, appState);

				Mylog.d("提交骑手招募申请", conn);
				try {
					JSONObject tmpjson = new JSONObject(result);
					if (tmpjson.getString("error").equals("true")) {
						msg.obj = tmpjson.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					// On success the server's message is shown as a toast, and handler case 4
					// closes the screen.
					msg.obj = tmpjson.getString("msg");
					msg.arg1 = 4;
					h.sendMessage(msg);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appState.getActivity().remove(this);
	}
	
}
