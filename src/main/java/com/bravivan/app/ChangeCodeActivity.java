/*
 * Changes the signed-in user's password. Tapping submit checks the three fields locally; the
 * current password must match the one stored in "userInfo", and the new one must be 6 to 32
 * characters. A worker thread then sends a GET request with the URL-encoded passwords and parses
 * the JSON reply. Results go to a main-thread Handler as arg1 codes: 1 means a server message, 2
 * means an unreadable reply and 3 means success. On success the confirmation field's value is
 * stored as the new password and the screen closes.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.TargetApi;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 修改密码
 *
 */

public class ChangeCodeActivity extends Activity{
	private Context context;					//上下文
	private LinearLayout closebtn;				//关闭
	private EditText et_now_code,et_new_code,et_overcode;	//现在密码，要修改的密码，确认密码
	private TextView tv_change_suer;		//确定
	private Handler messageHandler;					//用来通知刷新

	private String nowcode,newcode,overcode;			//当前密码，新密码，确认密码

	/**
	 * Written on the worker thread and parsed there too; only the outcome is passed to the
	 * Handler.
	 */
	private String gethttpsString;					//请求返回的字符串

	private MyApp app;								//全局变量
	private List<Activity> activities;
	
	private void initView(){
		closebtn=(LinearLayout)this.findViewById(R.id.closebtn);
		et_now_code=(EditText)this.findViewById(R.id.et_now_code);
		et_new_code=(EditText)this.findViewById(R.id.et_new_code);
		et_overcode=(EditText)this.findViewById(R.id.et_overcode);
		tv_change_suer=(TextView)this.findViewById(R.id.tv_change_suer);
		
		LinearLayout top = (LinearLayout)this.findViewById(R.id.top);

		SharedPreferences color_SharedPreferences=getSharedPreferences("colors",MODE_PRIVATE);

		String colorString=color_SharedPreferences.getString("color","#ff6e6e");
		String colorName=color_SharedPreferences.getString("colorName","");
		top.setBackgroundColor(Color.parseColor(colorString));

		if(colorName!=null){
			if(colorName.equals("_green")){
				tv_change_suer.setBackgroundResource(R.drawable.line5_green);
			}
			else if(colorName.equals("_yellow")){
				tv_change_suer.setBackgroundResource(R.drawable.line5_orange);
			}
		}
		else{
			tv_change_suer.setBackgroundResource(R.drawable.line5);
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_changecode);
		Log.e("Activity:",getClass().getName().toString());//打印出当前页名称
		
		initData();
		
		initView();

		//设置透明状态
		setTranslucentStatus();
		
		setoncliclistener();

		app=(MyApp)getApplicationContext();
		LinearLayout top = (LinearLayout)this.findViewById(R.id.top);
		// Runs after initView, so the blue app colour overrides the saved theme colour for the
		// header and button.
		if(app.getAppcolor().equals("1")){	//蓝色
			top.setBackgroundResource(R.color.appblue);
			tv_change_suer.setBackgroundResource(R.drawable.blueline5);
		}
		
		/**
		 * 修改密码按钮状态
		 */
		messageHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Dispatches on arg1, not what; commitData sets only arg1 and obj.
				switch (msg.arg1) {
				case 1:
					// A server message of "nologin" opens the login screen; any other message is
					// shown in a dialog.
					if(msg.obj.toString().equals("nologin")){
						//重新登录
						Intent mintent=new Intent(ChangeCodeActivity.this, LoginActivity.class);
						startActivity(mintent);
					}
					else{
						Util.alertdialog(ChangeCodeActivity.this,getString(R.string.hint_msg) , msg.obj.toString());
					}
					break;
					
				case 2:
					Util.alertdialog(ChangeCodeActivity.this, getString(R.string.network_contact_fail), getString(R.string.please_check_network));
					
					break;
					
				case 3:
					Toast.makeText(context, getString(R.string.revise_data), Toast.LENGTH_LONG).show();
					finish();
					
					break;

				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the app-wide list that initData added it to.
		activities.remove(this);
	}

	private void initData(){
		context=this;
		app=(MyApp)getApplicationContext();
		activities = app.getActivity();
		activities.add(this);
	}
	
	
	/**
	 * 设置点击事件
	 */
	
	private void setoncliclistener(){
		closebtn.setOnClickListener(new mOncliclistener());
		tv_change_suer.setOnClickListener(new mOncliclistener());
	}
	
	private class mOncliclistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_change_suer:
				
				// isNull returns true only when every field check passes; on false, the dialog has
				// already been shown.
				if(isNull()==false){
					break;
				}

				//提交数据
				commitData();
				
				break;

			default:
				break;
			}
		}
		
		private void commitData(){

			new Thread(new Runnable() {
				
				@Override
				public void run() {
					//获取文件里的uid，pass，phone
					SharedPreferences usersSharedPreferences=getSharedPreferences("userInfo",MODE_PRIVATE);
					String uid=usersSharedPreferences.getString("uid","");
					String oldpass=usersSharedPreferences.getString("pass","");
					String phone=usersSharedPreferences.getString("phone","");
					// The three passwords go through enc, while uid and phone are added as stored;
					// surepwd carries the confirmation field to the server.
					String path=app.getWebConfig()+"/index.php?ctrl=app&source=1&action=modify&datatype=json&uid="+uid+"&phone="+phone+"&oldpwd="+enc(oldpass)+"&newpwd="+enc(newcode)+"&surepwd="+enc(overcode)+"&logintype=phone";

		            gethttpsString=HttpConn.getStr(path,app);
									
					
					/**
					 * 获取到用户状态
					 */
					//通过Handler通知界面
					Message msg=new Message();
					
					JSONObject jsonobject;
					
		            try {
						 jsonobject=new JSONObject(gethttpsString);
						 // On error "true", the server's msg is sent as obj with arg1 1 and the
						 // thread ends.
						 if(jsonobject.getString("error").equals("true")){
								//获取状态失败
							    
							 	msg.obj=jsonobject.getString("msg");
							 	msg.arg1=1;
							 	messageHandler.sendMessage(msg);
								
								 return;
							}
							
						 // A reply without "msg" ends the thread without notifying the Handler, so
						 // the screen stays as it is.
						 if(jsonobject.isNull("msg")==true){
								return;
							}
						 
						 if(jsonobject.getString("error").equals("false")){
							 
							 	//修改密码成功
							 	//将新密码存到本地
								SharedPreferences userinfoSharedPreferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
								// Saves the confirmation value, so later requests and the
								// current-password check use the new password.
								userinfoSharedPreferences.edit().putString("pass",overcode).commit();
						 
							 	
						 	
							 	msg.arg1=3;
							 	
							 	messageHandler.sendMessage(msg);
							
						}
					} catch (JSONException e1) {
						
						// Code 2 covers both an unreadable reply and an error getting the "error"
						// or "msg" field; the user is asked to check the network.
						msg.arg1=2;
						messageHandler.sendMessage(msg);
						
						e1.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * URL-encodes in UTF-8, so for example "a&b" becomes "a%26b" and cannot split the query. UTF-8
	 * is always supported, so the raw-string fallback is only there to satisfy the checked
	 * exception.
	 */
	private static String enc(String s){
		try {
			return URLEncoder.encode(s,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private boolean isNull(){
		// Each field is trimmed and has every "%" and space removed before checking, so "ab cd%12"
		// is checked as "abcd12".
		nowcode=et_now_code.getText().toString().trim().replaceAll("%","").replace(" ","");
		newcode=et_new_code.getText().toString().trim().replaceAll("%","").replace(" ","");
		overcode=et_overcode.getText().toString().trim().replaceAll("%","").replace(" ","");


		//获取文件里的pass
		SharedPreferences usersSharedPreferences=this.getSharedPreferences("userInfo",MODE_PRIVATE);
		String oldpass=usersSharedPreferences.getString("pass","");


		if(nowcode.equals("")){
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.now_pwd_null));
			return false;
		}

		// The current password is checked against the locally stored copy, before any request is
		// made.
		if(!nowcode.equals(oldpass)){
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.now_pwd_input_error));
			return false;
		}

		if(newcode.equals("")){
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.new_pwd_null));
			return false;
		}

		// The length is counted after cleaning. For example, "12 345" becomes "12345", which is 5
		// characters and is rejected.
		if(newcode.length()<6){
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.pwd_atleast_sex));
			return false;
		}

		if(newcode.length()>32){
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.pwd_digit));
			return false;
		}


		// The confirmation only has to be non-empty here; it is not compared with the new password
		// before sending.
		if(overcode.equals("")){
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.duplicate_password_empty));
			return false;
		}

		

		return true;
	}


    @TargetApi(19)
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
		tintManager.setStatusBarTintResource(0);// 状态栏无背景
    }
}
