/*
 * Collects user feedback: the user picks one of three question categories, types a problem and an
 * extra question, and submits them with the stored uid and password. commitData sends the request
 * on a worker thread and reports back through handler h using msg.arg1. A value of 1 shows the
 * server's message, 2 reports a reply that could not be parsed, and 3 shows a success toast and
 * closes the screen. The header and submit button follow the saved theme colour.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import util.SystemStatusManager;

/**
 * 意见反馈
 */
@SuppressLint("SetJavaScriptEnabled")
public class FeedBackActivity extends Activity implements View.OnClickListener {

	private Context mcontext;
	public static FeedBackActivity address=null;
	private LinearLayout closebtn,llsystemque,llshopque,llpsque;
	private TextView tvcommit;
	private ImageView imgsystem,imgshop,imgps;
	private EditText etuseradvise,etortherque;
	/**
	 * questtype is sent as typeid: "1", "2" or "3" for the system, shop and ps rows, starting at
	 * "1" in onCreate.
	 */
	private String areaid="",questtype;
	MyApp m=null;
	public Handler h=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_feedback);
		m=(MyApp) getApplicationContext();
		setTranslucentStatus();
		m.getActivity().add(this);
		mcontext=FeedBackActivity.this;
		questtype="1";
		bindbtn();
		initLin();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences color_sp = getSharedPreferences("colors",Context.MODE_PRIVATE);
		String color = color_sp.getString("color","#ff6e6e");
		String colorName = color_sp.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		//修改提交按钮颜色
		
		if (colorName != null) {
			if (colorName.equals("_green")) {
				tvcommit.setBackgroundResource(R.drawable.linegreen);
			} else if (colorName.equals("_yellow")) {
				tvcommit.setBackgroundResource(R.drawable.lineorange);
			} else {
				tvcommit.setBackgroundResource(R.drawable.linered);
			}
		} else {
			tvcommit.setBackgroundResource(R.drawable.linered);
		}
		
		
		// The switch uses msg.arg1, not msg.what, because commitData sets only arg1 and obj.
		h=new Handler() {
			@SuppressWarnings("static-access")
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 0:

					break;
				case 1:
					// obj carries the server's "msg" text from the error reply.
					Util.alertdialog(mcontext, getString(R.string.hint_msg),msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),getString(R.string.data_format_erroe));
					break;
				case 3:
					Toast.makeText(mcontext, getString(R.string.submit_success), Toast.LENGTH_LONG).show();
					finish();
					break;					
				default:
					break;
				}
				
			};
		};
	}
	
	@Override
	protected void onDestroy() {
		// Removes the activity that onCreate added to the app-wide list.
		m.getActivity().remove(this);
		super.onDestroy();
	}

	/**
	 * One listener, this activity, handles all five clickable views, dispatching in onClick by
	 * view id.
	 */
	private void initLin()
	{
		closebtn.setOnClickListener(this);
		tvcommit.setOnClickListener(this);
		llsystemque.setOnClickListener(this);
		llshopque.setOnClickListener(this);
		llpsque.setOnClickListener(this);
	}
	
	@SuppressLint("WrongViewCast") public void bindbtn()
	{
		closebtn=(LinearLayout)findViewById(R.id.closebtn);
		tvcommit=(TextView)findViewById(R.id.tv_commit);
		llsystemque=(LinearLayout)findViewById(R.id.ll_system_que);
		llshopque=(LinearLayout)findViewById(R.id.ll_shop_que);
		llpsque=(LinearLayout)findViewById(R.id.ll_ps_que);
		
		etuseradvise=(EditText)findViewById(R.id.et_user_advise);
		etortherque=(EditText)findViewById(R.id.et_orther_que);
		
		imgsystem=(ImageView)findViewById(R.id.img_system);
		imgshop=(ImageView)findViewById(R.id.img_shop);
		imgps=(ImageView)findViewById(R.id.img_ps);	
	}
	
//沉浸式状态栏
	public void setTranslucentStatus() {
		// On KitKat and later the status bar is made translucent; the tint manager then draws it
		// with no background (resource 0).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
		SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//状态栏无背景
	}
	
	/**
	 * Each category row sets questtype and shows only its own check image, so exactly one of the
	 * three stays visible.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			 finish();
			break;
		case R.id.tv_commit:	
			commitData();
			break;
		case R.id.ll_system_que:	
			questtype="1";
			imgsystem.setVisibility(View.VISIBLE);
			imgshop.setVisibility(View.GONE);
			imgps.setVisibility(View.GONE);
			break;
		case R.id.ll_shop_que:
			questtype="2";
			imgsystem.setVisibility(View.GONE);
			imgshop.setVisibility(View.VISIBLE);
			imgps.setVisibility(View.GONE);
			break;
		case R.id.ll_ps_que:
			questtype="3";
			imgsystem.setVisibility(View.GONE);
			imgshop.setVisibility(View.GONE);
			imgps.setVisibility(View.VISIBLE);
			break;			
		}
	}
	

	/**
	 * 提交问题
	 */
	private void commitData() {
		// Each tap on submit starts a new thread that builds the request, sends it and hands the
		// result to h.
		new Thread() {
		public void run() {
			super.run();
			String returnData;
			String otherQuestion = etortherque.getText().toString().trim();
			String advise = etuseradvise.getText().toString().trim();
			SharedPreferences userInfo = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
			String uid = userInfo.getString("uid","");
			String pass = userInfo.getString("pass","");
			Message message=new Message();
			String webConfig = m.getWebConfig();
			// All user-typed values and the password go through encodeParam, so characters such as
			// & or spaces cannot break the query string.
			String postUrl = webConfig + "/index.php?ctrl=app&action=savesuggestion&uid="+uid+"&pwd="+encodeParam(pass)+"&datatype=json&typeid="+questtype+"&problem="+encodeParam(advise)+"&suggestion="+encodeParam(otherQuestion);
			returnData = HttpConn.getStr(postUrl,m);
			// 日志中隐藏密码
			Mylog.e(">>>>>>>>>>",postUrl.replace("&pwd="+encodeParam(pass), "&pwd=***"));
			try {
				JSONObject jsonObject = new JSONObject(returnData);
				// Only an exact "true" in error counts as failure; any other value is treated as
				// success.
				if (jsonObject.getString("error").equals("true")) {
					message.obj=jsonObject.getString("msg");
					message.arg1 = 1;
					h.sendMessage(message);	
				} else {
					message.arg1=3;
					h.sendMessage(message);		
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Reached when the reply is not JSON or lacks an "error" key.
				message.arg1 = 2;
				h.sendMessage(message);
			}
		}
		public synchronized void start() {
			super.start();
		};
	}.start();
		
	}

	/**
	 * Form-encodes as UTF-8, so "a b&c" becomes "a+b%26c". Java requires every platform to support
	 * UTF-8, so the raw-value fallback is not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
