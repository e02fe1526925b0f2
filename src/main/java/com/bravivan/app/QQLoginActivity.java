/*
 * Starts a QQ login as soon as the screen is created. The app id comes from the "qqInfo"
 * preferences, and the result comes back through onActivityResult into loginListener. On success
 * the listener starts the bind screen with the openid. On error or cancel it shows a toast and
 * finishes.
 */
package com.bravivan.app;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import tools.ActivityManagerApplication;

/**
 * QQ 登录：授权成功后带 qqopenid 去 QQOnBindActivity 绑定手机号，该页绑定完成或关闭时销毁本页
 */
public class QQLoginActivity extends Activity {

	/**
	 * Shared by login() and onActivityResultData, so both the direct call and the returned
	 * activity result end in the same three callbacks.
	 */
	private IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			try {
				Intent intent = new Intent(QQLoginActivity.this, QQOnBindActivity.class);
				// The cast assumes the SDK hands back a JSONObject. If "openid" is missing,
				// getString throws and the catch below handles it.
				intent.putExtra("qqopenid", ((JSONObject) response).getString("openid"));
				startActivity(intent);
			} catch (JSONException e) {
				// The JSON failure is routed through onError with code 0, so it gets the same
				// failure toast and finish as an SDK error.
				onError(new UiError(0, e.getMessage(), null));
			}
		}

		@Override
		public void onError(UiError error) {
			Toast.makeText(QQLoginActivity.this, getString(R.string.login_fail) + "：" + error.errorMessage, Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onCancel() {
			Toast.makeText(QQLoginActivity.this, getString(R.string.login_cancle), Toast.LENGTH_LONG).show();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		ActivityManagerApplication.addDestoryActivity(this, "QQLoginActivity");
		// With no saved id, the SDK instance is created with an empty app id.
		String qqappid = getSharedPreferences("qqInfo", Context.MODE_PRIVATE).getString("qqappid", "");
		Tencent.createInstance(qqappid, getApplicationContext()).login(this, "all", loginListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login result is delivered back as an activity result. Without this forward, none of
		// loginListener's callbacks would run.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}
}
