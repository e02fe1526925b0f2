/*
 * Receives WeChat SDK callbacks for this app: each launching or relaunching intent goes to the
 * SDK, which calls back onReq or onResp on this activity. Share responses show a toast and close
 * the screen. A successful login response carries a code that getInformation sends to the app
 * server on a worker thread. The parsed reply reaches the UI thread through the handler as a
 * message code: either an error toast, a completed login that closes the login screens, or a
 * hand-off of the openid to WXLoginActivity for phone binding. The openid field is shared by
 * onResp, the worker thread and the handler.
 */
package com.bravivan.app.wxapi;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bravivan.app.R;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
	private Context mcontext;
	private MyApp m = null;
	private Handler handler;
	/**
	 * Set from every response in onResp; replaced by the server's value when no phone is bound,
	 * and read by handler case 3 to pass on.
	 */
	private String openid;
	/**
	 * Broadcast sent after a completed login; WXLoginActivity sends the same action string.
	 */
	public static final String action = "jason.broadcast.action";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_start);

		mcontext = this;

		m = (MyApp) getApplicationContext();
		api = WXAPIFactory.createWXAPI(WXEntryActivity.this,
				m.getAPPID(), false);
		// Passes the launching intent to the SDK, which reports what it carries through onReq or
		// onResp on this object.
		api.handleIntent(getIntent(), this);

		// Created on the UI thread, so the worker thread in getInformation posts its results here
		// instead of touching views itself.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Intent intent = new Intent();
				switch (msg.what) {
				case 1:
					Toast.makeText(mcontext, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				// Login finished and stored: closes the login and register screens registered
				// under those names, announces the login by broadcast, then closes itself.
				case 2:
					ActivityManagerApplication.destoryActivity("LoginActivity");
                	ActivityManagerApplication.destoryActivity("RegisterActivity");
                	Intent intent2 = new Intent(action);
                	sendBroadcast(intent2);
                	finish();
					break;
				// No phone bound yet: this activity stays open but registers itself by name, so
				// WXLoginActivity can close it on success or on its close button.
				case 3:
					ActivityManagerApplication.addDestoryActivity(WXEntryActivity.this, "WXEntryActivity");
					intent.setClass(WXEntryActivity.this,
							WXLoginActivity.class);
					intent.putExtra("openid", openid);
					Log.i("entry----", "bangding");
					startActivity(intent);
					break;
				// The server reply could not be read as the expected JSON.
				case 12:
					Toast.makeText(mcontext, getString(R.string.data_error_call_ping), Toast.LENGTH_SHORT).show();
					break;
				}
				return false;
			}
		});
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent in step with the newest intent when an existing instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 3: // get message from WeChat
			goToGetMsg();
			break;
		case 4: // show message from WeChat
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		case 6:
			Toast.makeText(this, "111", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Captured before the error-code switch, so it is set for share and login responses alike.
		openid = resp.openId;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Tells a share result from a login result by looking for the share response class
			// name in the response's toString; anything else is treated as a login response.
			if(resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")){
				Toast.makeText(this, getString(R.string.share_success),
						Toast.LENGTH_LONG).show();
				finish();
			}else{
				// A non-share response that is not a SendAuth.Resp would throw ClassCastException
				// here.
				String code = ((SendAuth.Resp) resp).code;
				getInformation(code);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if(resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")){
				Toast.makeText(this, getString(R.string.share_cancle),
						Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(this, getString(R.string.login_cancle),
						Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			if(resp.toString().contains("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Resp")){
				Toast.makeText(this, getString(R.string.share_fail),
						Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(this, getString(R.string.login_fail),
						Toast.LENGTH_LONG).show();
				finish();
			}

			break;
		// Other error codes show nothing and leave the activity open.
		default:
			break;
		}
	}

	private void goToGetMsg() {
		finish();
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;
		// Expects the media object to be a WXAppExtendObject; the cast throws otherwise.
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

		StringBuffer msg = new StringBuffer();
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);

		finish();
	}

	/**
	 * Exchanges the login code with the app server. HttpConn.getStr blocks, so it runs on a new
	 * thread and reports back only through handler messages.
	 */
	private void getInformation(final String code) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=wxinfo&datatype=json&code="
						+ code;
				Log.i("getInformation---url", url);
				String str = HttpConn.getStr(url, m);
				Log.i("getInformation---str", str);
				Message message = new Message();

				try {
					JSONObject json = new JSONObject(str);
					String error = json.getString("error");
					// The server sends "error" as a string; only the exact text "true" counts as
					// failure, and "msg" then holds the text to show.
					if (error.equals("true")) {
						String msg = json.getString("msg");
						message.obj = msg;
						message.what = 1;
						handler.sendMessage(message);
					} else {
						JSONObject jsonphone = json.getJSONObject("msg");
						// A non-empty phone in the reply means the WeChat account is already
						// bound, so it logs in directly; otherwise it goes to phone binding.
						if(!jsonphone.isNull("phone") && !jsonphone.getString("phone").equals("")){
							// Each key is written with its own synchronous commit on this worker
							// thread. The keys match those written by WXLoginActivity.bangding,
							// with logintype always "3" here.
							SharedPreferences shr_user = mcontext.getSharedPreferences(
									"userInfo", Context.MODE_PRIVATE);
							shr_user.edit()
									.putString("uid", jsonphone.getString("uid"))
									.commit();
							shr_user.edit().putString("username", "").commit();
							shr_user.edit()
									.putString("pass", jsonphone.getString("temp_password"))
									.commit();
							shr_user.edit().putString("phone", jsonphone.getString("phone"))
									.commit();
							shr_user.edit().putString("logo", jsonphone.getString("logo"))
									.commit();
							shr_user.edit()
									.putString("temppassword",
											jsonphone.getString("temp_password"))
									.commit();
							shr_user.edit().putString("is_bdqq", "0").commit();
							shr_user.edit().putString("is_bdwx", "1").commit();
							shr_user.edit().putString("logintype", "3").commit();
							// Mirrors the stored login and loginphone values in the application
							// object.
							m.setlogintype("applogin");
							m.setloginphone(jsonphone.getString("phone"));
							shr_user.edit().putString("login", "applogin").commit();
							shr_user.edit().putString("loginphone", jsonphone.getString("phone"))
									.commit();
							message.what = 2;
							handler.sendMessage(message);
						}else{
							// Replaced before message 3 is sent, so the handler forwards the
							// server's openid rather than the SDK's.
							openid = jsonphone.getString("openid");
							message.what = 3;
							handler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					message.what = 12;
					handler.sendMessage(message);
				}

			}

		}.start();
	}

}
