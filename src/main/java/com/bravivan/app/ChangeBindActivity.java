/*
 * Lets a signed-in user move their account to a new phone number using an SMS code. The get-code
 * tap checks the number and posts it with the device id to the server, and the reply's "msg" is
 * kept as the expected code. Replies come back as messages to one main-thread Handler. Message 1
 * runs a once-a-second countdown, 2 handles the code reply and 3 handles the submit reply.
 * Submitting checks the typed code against the stored one and sends a GET request on a worker
 * thread. If the server reports an error, a popup lets the user resend the request with a confirm
 * flag; on success the new number is saved in "userInfo" and the screen closes.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.map3d.demo.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.MD5;
import util.PermissionUtil;
import util.RequestManager;
import util.SystemStatusManager;

/**
 * 换绑手机激活
 *
 */
public class ChangeBindActivity extends Activity {
	private LinearLayout closebtn;		//关闭
	private LinearLayout ll_bindtime;	//获取时间
	private EditText et_newbindphone;	//手机号
	private EditText et_bindauth_code;	//验证码
	private TextView tv_bindtime,tv_sure_bind;		//时间  提交
	private Context context;							//上下文
	private MyApp app;									//全局变量app
	private String newbindphone;						//手机号
	private String bindauthcode;						//验证码
	/**
	 * Seconds left on the code countdown; it starts at app.regtime and is reset to it whenever the
	 * countdown reaches zero.
	 */
	private int validity;					//设置验证码的有效时间	秒
	/**
	 * Filled from the "msg" field of a successful get-code reply; the submit tap compares the
	 * typed code with this value.
	 */
	private String getAuthCode="";			//获取的验证码

	private List<Activity> activities;					//活动集合
	private boolean isvalidity=false;		//验证码过期了设置为true  没到有效期设置为false
	/**
	 * Set on the first get-code tap, even if the number then fails validation; until then the
	 * submit tap only shows a hint.
	 */
	private boolean isgetcode=false;						//点击了获取验证码按钮后就设置为true

	/**
	 * When true, the next countdown tick ends the countdown early and clears the flag.
	 */
	private boolean isstop=false;		//停止计时

	
	/**
	 * Written on the submit worker thread before message 3 is sent; the Handler parses it.
	 */
	private String getHttpbindCommitString;	//提交修改返回的结果

	/**
	 * Written in the request callback before message 2 is sent.
	 */
	private String getHttpAuthCodeString;	//获取验证码返回的结果

	/**
	 * Appended as-is to the submit URL; it is empty on a first attempt and "&suremodify=1" after
	 * the popup is confirmed.
	 */
	private String sureBind="";			//确认修改参数

	//提示窗口
	private PopupWindow popWin;	//弹出的窗口
	private View popView;	//弹出的view

	private String colorname;		//主题色

	private String deviceId="";
	/**
	 * True once deviceId has been read; onRestart keeps asking for the permission until it is set.
	 */
	private boolean deviceFlag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_bind);

		Log.e("Activity:",getClass().getName().toString());//打印出当前页名称

		// Must run first, because it sets context and app, which the listeners and requests below
		// use.
		initData();

		devicePermission();
		
		initView();

		setOncliclistener();

		app=(MyApp)getApplicationContext();

		//设置透明状态
		setTranslucentStatus();

		LinearLayout topLinearLayout=(LinearLayout)this.findViewById(R.id.top);


		// A no-argument Handler is bound to the main thread's looper, so the view updates below
		// run on the UI thread. It is assigned after the listeners are set, but no click can be
		// handled before onCreate returns.
		messageHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case 1:
						// Each tick takes one second off and shows it. For example, with regtime
						// 60 the label shows 59, 58, … and on the 60th tick it reaches 0.
						validity--;
						tv_bindtime.setText(getString(R.string.surplus)+validity+getString(R.string.sec));

						if(validity<=0){

							isvalidity=true;

							// Resets the countdown so the next code request starts from the full
							// period again.
							validity=app.regtime;
							tv_bindtime.setText(getString(R.string.retry_get));

							ll_bindtime.setClickable(true);


						}
						else{
							if(isstop){
								isstop=false;
								tv_bindtime.setText(getString(R.string.retry_get));

								ll_bindtime.setClickable(true);
								break;
							}
							// Schedules the next tick one second later; this chain is what drives
							// the countdown.
							messageHandler.sendEmptyMessageDelayed(1,1000);
						}
						break;
					case 2:

						try {

							JSONObject jsonObject=new JSONObject(getHttpAuthCodeString);
							// On a server error, shows the server's message and re-enables the
							// get-code button so the user can try again.
							if(jsonObject.getString("error").equals("true")){
								Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_LONG).show();
								ll_bindtime.setClickable(true);
							
								break;
							}
							if(jsonObject.isNull("msg")){
								Toast.makeText(context,getString(R.string.data_null),Toast.LENGTH_LONG).show();
								ll_bindtime.setClickable(true);
							
								break;
							}
							
							// The expected code comes from the reply itself; submission compares
							// against it locally.
							getAuthCode=jsonObject.getString("msg");

							isvalidity=false;

							// Keeps the button disabled while the countdown runs; message 1
							// re-enables it when time runs out.
							ll_bindtime.setClickable(false);

							messageHandler.sendEmptyMessage(1);

						} catch (JSONException e) {
							e.printStackTrace();

							// A reply that is not valid JSON only re-enables the button; no
							// countdown starts.
							ll_bindtime.setClickable(true);
						}

						break;

					case 3:
						Util.dismisDialog();


						try {

							// Util.dismisDialog above runs first, so the dialog is closed whatever
							// the reply contains.
							JSONObject jsonObject=new JSONObject(getHttpbindCommitString);

							if(jsonObject.getString("error").equals("true")){
								//修改失败

								getPopwindow();

								break;
							}

							//修改成果
							//将修改后的手机号存起来
							SharedPreferences userSharedPreferences=getSharedPreferences("userInfo",MODE_PRIVATE);

							// On success, the stored phone is replaced, so later requests that
							// read "phone" from "userInfo" send the new number.
							userSharedPreferences.edit().putString("phone",newbindphone).commit();

							finish();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						break;
				}
			}
		};
	}


	private void initView(){
		closebtn=(LinearLayout)this.findViewById(R.id.closebtn);
		ll_bindtime=(LinearLayout)this.findViewById(R.id.ll_bindtime);
		et_newbindphone=(EditText)this.findViewById(R.id.et_newbindphone);
		et_bindauth_code=(EditText)this.findViewById(R.id.et_bindauth_code);
		tv_bindtime=(TextView)this.findViewById(R.id.tv_bindtime);
		tv_sure_bind=(TextView)this.findViewById(R.id.tv_sure_bind);

		LinearLayout topLinearLayout=(LinearLayout)this.findViewById(R.id.top);

		SharedPreferences color_SharedPreferences=getSharedPreferences("colors",MODE_PRIVATE);

		// Falls back to "#ff6e6e" when no theme colour is saved; Color.parseColor throws if a
		// saved value is not a valid colour string.
		String colorString=color_SharedPreferences.getString("color","#ff6e6e");
		colorname=color_SharedPreferences.getString("colorName","");
		topLinearLayout.setBackgroundColor(Color.parseColor(colorString));
		tv_bindtime.setTextColor(Color.parseColor(colorString));

		// Only "_green" and "_yellow" change the submit button. Any other non-null name, including
		// the empty default, keeps the background from the layout.
		if(colorname!=null){
			if(colorname.equals("_green")){
				tv_sure_bind.setBackgroundResource(R.drawable.line5_green);
			}
			else if(colorname.equals("_yellow")){
				tv_sure_bind.setBackgroundResource(R.drawable.line5_orange);
			}
		}
		else{
			tv_sure_bind.setBackgroundResource(R.drawable.line5);
		}


	}

	private void setOncliclistener(){
		closebtn.setOnClickListener(new mOnclicliseter());
		ll_bindtime.setOnClickListener(new mOnclicliseter());
		tv_sure_bind.setOnClickListener(new mOnclicliseter());
	}
	private class mOnclicliseter implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.closebtn:
					finish();
					break;
				case R.id.ll_bindtime:
					isgetcode=true;
					
					//获取手机号
					newbindphone=et_newbindphone.getText().toString().trim().replaceAll("%","").replace(" ","");

					if(newbindphone.equals("")){
						//新手机号不能为空
						Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.phone_null));
						break;
					}

					// Accepts exactly 11 digits with a leading 1. For example, "10000000000"
					// matches, while a 10-digit string or one starting with 2 does not.
					Pattern regex = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");

					Matcher matcher= regex.matcher(newbindphone);
					boolean ismatche= matcher.find();
					if(!ismatche)
					{
						//手机号格式不正确
						Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.phone_error));
						break;
					}
					
					//获取验证码
					ll_bindtime.setClickable(false);
					getauthcode();
					
					break;
				case R.id.tv_sure_bind:
					//提交验证码


					//防止连击
					if(Util.isFastDoubleClick()==true){
						return;
					}
					
					// The checks below run in order and stop at the first failure, so a request is
					// sent only with a valid number and a matching code.
					if(isgetcode==true){
						bindauthcode=et_bindauth_code.getText().toString().trim().replaceAll("%","").replace(" ","");
						newbindphone=et_newbindphone.getText().toString().trim().replaceAll("%","").replace(" ","");
						if(newbindphone==null){
							//新手机号不能为空
							ToastUtil.showToastByThread(context,getString(R.string.phone_null_input));
						
							break;
						}

						regex = Pattern.compile("^((1[0-9][0-9]))\\d{8}$");

						matcher= regex.matcher(newbindphone);
						ismatche= matcher.find();
						if(!ismatche)
						{
							//手机号格式不正确
							ToastUtil.showToastByThread(context,getString(R.string.phone_error_input));
						
							break;
						}
						
						if(bindauthcode.equals("")){
							//验证码为空,请输入验证码
							ToastUtil.showToastByThread(context,getString(R.string.code_null_input));
						
							break;
						}

						// The typed code must equal the code stored from the last get-code reply
						// exactly, as a string.
						if(!bindauthcode.equals(getAuthCode)){
							//验证码不正确，请重新输入
							ToastUtil.showToastByThread(context,getString(R.string.code_error_input));
							
							break;
						}

						// Clears any confirm flag left from an earlier popup, so a normal submit
						// never sends suremodify.
						sureBind="";

						surebindcommit();

					}
					else{
						//请输入手机号，重新获取验证码
						Toast.makeText(context,getString(R.string.please_get_code),Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	}

	// 弹出带有确定、取消按钮的窗口
	public void getPopwindow() {


		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// Dims the activity window while the popup is shown; both popup buttons set alpha back to
		// 1.
		lp.alpha = 0.7f;

		getWindow().setAttributes(lp);


		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		popView = mLayoutInflater.inflate(R.layout.ali_orderitem1, null);


		// The popup is 600 pixels wide and focusable, and it is centred on the submit button.
		popView.setBackgroundColor(0xffffffff);

		// 创建一个PopupWindow
		popWin = new PopupWindow(popView, 600, LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow可获得焦点
		popWin.setFocusable(true);

		// 将PopupWindow显示在指定控件的中心位置
		popWin.showAtLocation(tv_sure_bind, Gravity.CENTER, 0, 0);


		TextView suer=(TextView)popView.findViewById(R.id.sure);
		TextView cancel=(TextView)popView.findViewById(R.id.no);
		suer.setOnClickListener(new View.OnClickListener() {	//确认修改

			@Override
			public void onClick(View v) {
				// The confirm button resends the same request with the confirm flag; its reply
				// goes through message 3 again.
				sureBind="&suremodify=1";

				surebindcommit();

				popWin.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();

				lp.alpha = 1f;

				getWindow().setAttributes(lp);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();

				WindowManager.LayoutParams lp = getWindow().getAttributes();

				lp.alpha = 1f;

				getWindow().setAttributes(lp);
			}
		});

	}

	private void surebindcommit(){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				//获取文件里的user，pass，phone
				SharedPreferences usersSharedPreferences=getSharedPreferences("userInfo",MODE_PRIVATE);
				// Missing preferences become empty strings, so the request is still sent with
				// empty parameters.
				String uid = usersSharedPreferences.getString("uid", "");
				String pass = usersSharedPreferences.getString("pass", "");
				String phone = usersSharedPreferences.getString("phone", "");
				// Only the stored password is URI-encoded; every other value is put into the query
				// string as-is.
				String path=app.getWebConfig()+"/index.php?ctrl=app&source=1&action=modifyphone&datatype=json&uid="+uid+"&pwd="+Uri.encode(pass)+"&phone="+phone+"&newphone="+newbindphone+"&code="+bindauthcode+sureBind;

				// Blocking network call, which is why this runs on its own thread instead of the
				// UI thread.
				getHttpbindCommitString= HttpConn.getStr(path,app);
				
				Log.e("eeeeeeeeeeeeeeeeeeee", getHttpbindCommitString);
				
					
				// Hands the reply to the main-thread Handler, case 3.
				messageHandler.sendEmptyMessage(3);
			}
		}).start();
	}


	/*
* android M 权限检查
* */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries the permission check when the user comes back, for example from the settings
		// screen, until a device id has been read.
		if(!deviceFlag){
			devicePermission();
		}
	}

	public void devicePermission(){
		// Below Android M, install-time permissions apply, so the device id is read directly.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			if(ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
				//申请权限
				ActivityCompat.requestPermissions(ChangeBindActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE},10);

			}
			else{
				// deviceId feeds both the get-code form and its MD5 token.
				deviceId = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
				deviceFlag=true;
			}
		}
		else{
			deviceId = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			deviceFlag=true;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==10){
			// Needs at least two results and looks only at the first, READ_PHONE_STATE; anything
			// else opens the permission dialog.
			if(grantResults.length>1){
				if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
					//提示用户开启权限
					//跳转应用的权限页面
					PermissionUtil.showPermissionDialog(this);
				}else{
					deviceId = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
					deviceFlag=true;
				}
			}
			else{
				//提示用户开启权限
				//跳转应用的权限页面
				PermissionUtil.showPermissionDialog(this);
			}
		}
	}





	
	//获取验证码
	private void getauthcode(){

		String url=app.getWebConfig()+"/index.php?ctrl=app&action=sendregphone&datatype=json";

		Map<String,String> stringMap=new HashMap<>();
		// Posted as a form: type "8", the phone number, the device id and a token.
		stringMap.put("type","8");
		stringMap.put("phone",newbindphone);
		stringMap.put("deviceId",deviceId);
		// The token is the MD5 of deviceId followed directly by the phone number, with no
		// separator.
		stringMap.put("token", MD5.MD5Encode(deviceId+newbindphone));

		RequestManager.getInstance(context).requestAsyn(url,RequestManager.TYPE_POST_FORM, stringMap, new RequestManager.ReqCallBack() {
			@Override
			public void onReqSuccess(Object result) {
				// The reply is stored first and then message 2 is sent, so the Handler always sees
				// the current string.
				getHttpAuthCodeString=result.toString();
				messageHandler.sendEmptyMessage(2);
			}

			@Override
			public void onReqFailed(String errorMsg) {
				Log.e("result", errorMsg);
				// A failed request re-enables the get-code button so the user can try again.
				ll_bindtime.setClickable(true);
			}
		});


	}

	private void initData(){
		context=this;
		app=(MyApp)getApplicationContext();
		activities = app.getActivity();
		// Registers the screen in the app-wide activity list; onDestroy removes it.
		activities.add(this);
		validity=app.regtime;
	}

	
	private Handler messageHandler;

    @TargetApi(19)
    public void setTranslucentStatus() {
        // The translucent status flag exists only from API 19, which is why it is guarded.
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
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		// Drops pending countdown ticks so none run after the activity is gone.
		messageHandler.removeCallbacksAndMessages(null);
		activities.remove(this);
	}
	
	
}
