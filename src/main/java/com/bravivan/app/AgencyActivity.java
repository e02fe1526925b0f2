/*
 * Shows an application form: on creation it fetches an image and an HTML text block from the
 * server on a background thread, and the main-thread handler then loads them into the image view
 * and web view. Tapping submit reads the four text fields and, unless the tap counts as a fast
 * double click, sends them as query parameters on a second background thread. Both threads report
 * back only through messageHandler, with msg.arg1 as the code: 1 shows the server's message in a
 * dialog, 3 fills the page, and 4 toasts the reply and closes. Subclasses set layoutId and
 * applyType, which pick the layout and the type parameter sent to the server.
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

/**
 * The string fields img, questions, name, phone, mailbox and city are shared between the UI thread
 * and the worker threads, which read or write them before posting a message.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AgencyActivity extends Activity implements View.OnClickListener{

	private Context mcontext;
	private LinearLayout closebtn;
	private ImageView imgadv;
	private EditText etname,etphone,etmailbox,etcity;
	private TextView tvcommit;
	private WebView con;
	public static AgencyActivity address = null;
	private String areaid = "";
	MyApp myApp = null;// 存放全局变量
	// 子线程和主线程通信
	public Handler messageHandler = null;
	private String img = "";
	private String questions = "";
	private String name = "";
	private String phone = "";
	private String mailbox = "";
	private String city = "";
	// 子类（商家入驻）换成自己的布局和申请类型
	protected int layoutId = R.layout.acitivity_agency;
	protected String applyType = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layoutId is read here, after field initializers have run, so a subclass that assigns its
		// own value gets its own layout.
		setContentView(layoutId);
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();
		myApp.getActivity().add(this);
		mcontext = this;
		bindbtn();
		initLin();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences sp2 = getSharedPreferences("colors",Activity.MODE_PRIVATE);  
        // When no theme has been stored the bar falls back to this colour, and colorName defaults
        // to the empty string, which takes the red branch below.
        String color = sp2.getString("color","#ff6e6e");
        String colorName = sp2.getString("colorName","");
        top.setBackgroundColor(Color.parseColor(color)); 
        if(colorName!=null){
	        if(colorName.equals("_green")){
	        	tvcommit.setBackgroundResource(R.drawable.linegreen);
	        }else if(colorName.equals("_yellow")){
	        	tvcommit.setBackgroundResource(R.drawable.lineorange);
	        }else{
	        	tvcommit.setBackgroundResource(R.drawable.linered);
	        }
        }else{
        	tvcommit.setBackgroundResource(R.drawable.linered);
        }
		// The handler has to exist before getHttpData starts, because the fetch thread posts to it
		// and would otherwise hit a null field.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 is the result code set by the worker threads; codes with no case are
				// ignored.
				switch (msg.arg1) {
				case 0:

					break;
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext,
							getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				case 3:
					// img and questions were written by the fetch thread before it sent code 3, so
					// they are already filled when this runs.
					Glide.with(mcontext).load(img).into(imgadv);
					con.getSettings().setDefaultTextEncodingName("UTF-8");
					String mimeType = "text/html";
		            String encoding = "utf-8";
					// The HTML is loaded with a null base URL, so it is rendered from the string
					// alone rather than fetched from a page address.
					con.loadDataWithBaseURL(null,questions, mimeType, encoding, null); 
					con.setWebViewClient(new WebViewClient());
					con.setBackgroundColor(Color.TRANSPARENT);
			        con.getBackground().setAlpha(0);
					break;
				case 4:
					String s = (String) msg.obj;
					Toast.makeText(mcontext, s,Toast.LENGTH_LONG).show();
					finish();
					break;
				}
			}
		};
		getHttpData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the add in onCreate so the application's activity list doesn't keep this finished
		// screen.
		myApp.getActivity().remove(this);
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
		etmailbox = (EditText) findViewById(R.id.et_mailbox);
		etcity = (EditText) findViewById(R.id.et_city);
		con = (WebView) findViewById(R.id.con);
		tvcommit = (TextView) findViewById(R.id.tv_commit);
	}

	// 沉浸式状态栏
	public void setTranslucentStatus() {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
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
			// The fields are copied before the double-click check, so the stored values are
			// refreshed even when this tap is then dropped.
			name = etname.getText().toString().trim();
			phone = etphone.getText().toString().trim();
			mailbox = etmailbox.getText().toString().trim();
			city = etcity.getText().toString().trim();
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
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String upwd = sp.getString("pass", "");
				android.os.Message message = new android.os.Message();
				// The type parameter comes from applyType, so the same code serves each subclass's
				// form type.
				String con2 = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=getapplyinfo&type="
						+ applyType + "&datatype=json";
				String constr2 = HttpConn.getStr(con2, myApp);
				Mylog.d("代理加盟所需数据", con2);
				try {
					JSONObject jsonRoot2 = new JSONObject(constr2);
					// Only the exact string "true" counts as an error; any other value takes the
					// success path.
					String rtnerror = jsonRoot2.getString("error");
					if (rtnerror.equals("true")) {
						// On error, msg is read as plain text for the dialog, while on success it
						// is parsed as an object holding img and questions.
						message.obj = jsonRoot2.getString("msg");
						message.arg1 = 1;
						messageHandler.sendMessage(message);
						return;
					}
					JSONObject json = jsonRoot2.getJSONObject("msg");
					img= json.getString("img");
					questions = json.getString("questions");
					message.arg1 = 3;
					messageHandler.sendMessage(message);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			public synchronized void start() {
				super.start();
			}
		}.start();
	}
	
	private void commitData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String upwd = sp.getString("pass", "");
				android.os.Message message = new android.os.Message();
				String con2 = myApp.getWebConfig()
						+ "/index.php?ctrl=app&action=saveapply&type="
						+ applyType + "&datatype=json&uid=" + uid + "&username="
						+ Uri.encode(name) + "&phone=" + Uri.encode(phone)+ "&city=" + Uri.encode(city)+ "&email=" + Uri.encode(mailbox);
				String constr2 = HttpConn.getStr(con2, myApp);
				Mylog.d("提交代理商申请", con2);
				try {
					JSONObject jsonRoot2 = new JSONObject(constr2);
					String rtnerror = jsonRoot2.getString("error");
					if (rtnerror.equals("true")) {
						message.obj = jsonRoot2.getString("msg");
						message.arg1 = 1;
						messageHandler.sendMessage(message);
						return;
					}
					// On success the server's msg becomes the toast text, and code 4 then closes
					// the form.
					message.obj = jsonRoot2.getString("msg");
					message.arg1 = 4;
					messageHandler.sendMessage(message);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			public synchronized void start() {
				super.start();
			}
		}.start();
	}
}
