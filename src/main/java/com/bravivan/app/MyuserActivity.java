/*
 * Profile screen. On create it colours the top bar from the "colors" preference and registers this
 * activity as the click listener for four views. Avatar, name and phone are filled in onResume
 * instead of onCreate, so the first display and every return from an edit screen read the same
 * "userInfo" values. A click either closes the screen or starts one of the edit screens.
 */
package com.bravivan.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import myapp.MyApp;

import util.SystemStatusManager;

/**
 * 个人资料：头像、用户名、手机号，以及修改用户名、密码、绑定手机的入口
 */
public class MyuserActivity extends Activity implements View.OnClickListener {
	private MyApp m;
	private ImageView logoImv;
	private TextView usernameTv, phoneTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myuser);
		// The cast needs the application class to be MyApp; the image loader used in onResume
		// comes from it.
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// With nothing saved the bar uses "#ff6e6e". A saved string that Color.parseColor cannot
		// read throws IllegalArgumentException here.
		String color = getSharedPreferences("colors", MODE_PRIVATE).getString("color", "#ff6e6e");
		findViewById(R.id.top).setBackgroundColor(Color.parseColor(color));
		logoImv = (ImageView) findViewById(R.id.img_logo);
		usernameTv = (TextView) findViewById(R.id.tv_username);
		phoneTv = (TextView) findViewById(R.id.tv_phone);
		findViewById(R.id.closebtn).setOnClickListener(this);
		findViewById(R.id.ll_change_username).setOnClickListener(this);
		findViewById(R.id.ll_change_code).setOnClickListener(this);
		findViewById(R.id.ll_change_bind).setOnClickListener(this);
	}

	/**
	 * 修改后回到本页时重新读取保存的用户信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// The empty-string defaults leave the name and phone blank when nothing is saved, and hand
		// the loader an empty URL.
		m.getInstance().displayImage(sp.getString("logo", ""), logoImv, MyApp.getDefaultOptions());
		usernameTv.setText(sp.getString("username", ""));
		phoneTv.setText(sp.getString("phone", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.ll_change_username:
			startActivity(new Intent(this, ChangeUserNameActivity.class));
			break;
		case R.id.ll_change_code:
			// 验证码、微信、QQ 登录（logintype 2、3）只有临时密码，设置密码；其余修改密码
			String logintype = getSharedPreferences("userInfo", MODE_PRIVATE).getString("logintype", "0");
			// The default "0" covers a login type that was never saved, so that case opens
			// ChangeCodeActivity.
			boolean temporary = "2".equals(logintype) || "3".equals(logintype);
			startActivity(new Intent(this, temporary ? SetCodeActivity.class : ChangeCodeActivity.class));
			break;
		case R.id.ll_change_bind:
			startActivity(new Intent(this, ChangeBindActivity.class));
			break;
		}
	}

	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) on. On older systems only the tint
		// manager below runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
}
