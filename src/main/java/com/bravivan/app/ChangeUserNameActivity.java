/*
 * Lets the signed-in user rename their account and saves the new name locally once the server
 * accepts it. The uid and password are read from the "userInfo" preferences. The confirm button
 * checks the input, then commitdata builds the request on a background thread. It stores the raw
 * reply in gethttpString and posts message 1 (valid JSON) or 2 (not JSON) to handler. The handler,
 * on the UI thread, shows the result and on success saves the name and closes the page.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 修改用户名称页面
 */
public class ChangeUserNameActivity extends Activity{
	/**
	 * Shared list from MyApp; initData adds this activity and onDestroy removes it again.
	 */
	private List<Activity> activities;
	private Context context;
	private MyApp myApp;
	private String uid,pwd,username,bindphone;

	private LinearLayout closebtn;
	private EditText et_username;
	private TextView tv_sure_change_username;

	/**
	 * Set by isNull on the UI thread, read by the request thread to build the URL, and read again
	 * by the handler when saving.
	 */
	private String new_username;
	private String logo;
	private Bundle savedInstanceState;
	/**
	 * Written by the request thread just before it posts message 1; the handler parses it a second
	 * time.
	 */
	private String gethttpString;

	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_suername);
		Log.e("Activity:",getClass().getName().toString());
		// initView must run before setoncliclistener and the app-color check below, because both
		// use the views it looks up.
		initData();
		initView();
		setTranslucentStatus();//修改顶部状态栏颜色
		setoncliclistener();
		myApp=(MyApp)getApplicationContext();
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		//app设置颜色,1:蓝色
		if(myApp.getAppcolor().equals("1") ){
			top.setBackgroundResource(R.color.appblue);
			tv_sure_change_username.setBackgroundResource(R.drawable.blueline5);
		}
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				JSONObject jo;
				// Success needs "error" other than "true" and a non-null "msg"; a missing "error"
				// key throws JSONException, which is only logged, so no dialog appears.
				if(msg.what==1){
					try {
						jo=new JSONObject(gethttpString);
						Log.e("gethttpString",gethttpString);
						//请求失败
						if(jo.getString("error").equals("true")){
							Log.e("error","1111111");
							Util.alertdialog(context, getString(R.string.hint_msg), jo.getString("msg"));
						}else{
							if(jo.isNull("msg")){
								Util.alertdialog(context,getString(R.string.hint_msg),getString(R.string.http_null));
							}else{
								//将新的用户名保存到本地
								SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
								// commit() writes synchronously, so the new name is stored before
								// the page closes; on any failure the page stays open for another
								// try.
								preferences.edit().putString("username", new_username).commit();
								Util.alertdialog(context,getString(R.string.hint_msg),getString(R.string.revise_data));
								finish();
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what==2){
					Util.alertdialog(context,getString(R.string.hint_msg),getString(R.string.http_null));
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}


	/****************************功能接口******************************/

	private class mOncliclistener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_sure_change_username:
				// isNull returns true when the cleaned name is NOT empty, so the request is sent
				// only for a usable name.
				if(isNull()){
					//提交数据
					commitdata();
				}
				break;
			}
		}
	}
	private void setoncliclistener(){
		closebtn.setOnClickListener(new mOncliclistener());
		tv_sure_change_username.setOnClickListener(new mOncliclistener());

	}
	//验证新用户名是否为空
	private boolean isNull() {
		// Example: " a b%c " becomes "abc"; trim drops the outer whitespace, then every '%' and
		// every space is removed.
		new_username = et_username.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		if(new_username.equals("")){
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.new_account_null));
			return false;
		}else{
			return true;
		}
	}
	//提交修改用户名信息
	private void commitdata(){
		new Thread(new Runnable() {
			public void run() {
				// Each value is URL-encoded, so characters such as '&' or '=' in the name cannot
				// split the query string.
				String url=myApp.getWebConfig()+"/index.php?ctrl=app&source=" + 1
						+ "&action=fastloginmodifyname&datatype=json&uid=" + encodeParam(uid) + "&pwd=" + encodeParam(pwd)
						+ "&username=" + encodeParam(new_username);
				String string = HttpConn.getStr(url, myApp);
				JSONObject jo;
				try {
					// Parsed here only to choose between message 1 and message 2; the parsed
					// object itself is discarded.
					jo = new JSONObject(string);
					gethttpString=string;
					handler.sendEmptyMessage(1);

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private static String encodeParam(String value) {
		try {
			// Every Java platform must support UTF-8, so the catch is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**********************************功能接口**************************************/
	//初始化数据
	private void initData() {
		
		context = this;
		myApp = (MyApp)getApplicationContext();
		activities= myApp.getActivity();//添加activity进入list
        this.activities.add(this);
        this.savedInstanceState=savedInstanceState;
		//获取user info
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Only uid and pass go into the rename request; missing keys become empty strings.
		uid = preferences.getString("uid", "");
		pwd = preferences.getString("pass", "");
		username = preferences.getString("username", "");
        bindphone = preferences.getString("phone", "");
	}

	//初始化view
	private void initView() {

		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		et_username = (EditText) findViewById(R.id.et_username);
		tv_sure_change_username = (TextView) findViewById(R.id.tv_sure_change_username);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		SharedPreferences preferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = preferences.getString("color", "#ff6e6e");
		String colorname = preferences.getString("colorName", "");
		// parseColor throws IllegalArgumentException if the stored value is not a valid color;
		// "#ff6e6e" is used when none is stored. For colorName, only "_green" and "_yellow" change
		// the button drawable.
		top.setBackgroundColor(Color.parseColor(color));
		if(colorname!=null){
			if(colorname.equals("_green")){
				tv_sure_change_username.setBackgroundResource(R.drawable.line5_green);
			}else if(colorname.equals("_yellow")){
				tv_sure_change_username.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			tv_sure_change_username.setBackgroundResource(R.drawable.line5);
		}
	}


    public void setTranslucentStatus() {
		// 4.4以上系统状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			// On API 19 and later, FLAG_TRANSLUCENT_STATUS lets the layout draw behind the status
			// bar, which the tint manager then colors.
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		// 沉浸状态栏
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 使用颜色资源
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
