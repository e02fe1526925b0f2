/*
 * Shows a refund screen that has no data of its own. It applies the stored theme colour and a
 * translucent status bar, adds itself to the app-wide activity list and opens a readable database.
 * Its only action is the close button, which finishes the activity. onDestroy undoes the list
 * entry and closes the database and its helper.
 */
package com.bravivan.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;

import util.SystemStatusManager;

/**
 * 退款的页面
 */
public class RefundActivity extends Activity {

	private Context context;
	private ContentValues contentValues;
	private LinearLayout ll_refund_closebtn;
	private MyApp app;
	private DBOpenHelper openHelper;
	private Cursor cursor;
	private SQLiteDatabase db;
	private ArrayList<Activity> activities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_refund);
		// Applied right after setContentView, before the views are looked up in initView.
		setTranslucentStatus();
		initData();
		initView();
		setoncliclistener();
		// initData already assigned `app` from the same application object, so this assignment
		// changes nothing.
		app = ((MyApp) getApplicationContext());

		LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
		// An app colour of "1" replaces the title bar background with appblue.
		if (app.getAppcolor().equals("1")) {
			ll_title.setBackgroundResource(R.color.appblue);
		}

	}

	/**
	 * 点击事件
	 */
	private void setoncliclistener() {
		ll_refund_closebtn.setOnClickListener(new mOncliclisetener());

	}

	private class mOncliclisetener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.ll_refund_closebtn:
				finish();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 资源初始化
	 */
	private void initView() {
		ll_refund_closebtn = (LinearLayout) findViewById(R.id.ll_refund_closebtn);
		TextView allcost = (TextView) findViewById(R.id.allcost);
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences sharedPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String colorname = sharedPreferences.getString("color", "#ff6e6e");
		sharedPreferences.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(colorname));
		allcost.setTextColor(Color.parseColor(colorname));
	}

	/**
	 * 资源初始化
	 */
	private void initData() {
		app = (MyApp) getApplicationContext();
		context = this;
		activities = app.getActivity();
		// Registration in the shared list is paired with the removal in onDestroy; without it the
		// list would keep holding this finished activity.
		activities.add(this);

		openHelper = new DBOpenHelper(context);
		// The database opened here is closed in onDestroy, before the helper is closed.
		db = openHelper.getReadableDatabase();

		contentValues = new ContentValues();

	}

	/**
	 * 沉浸式状态栏
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// OR-ing the flag into the existing window flags keeps the other flags set; the flag
			// is only applied on API 19 and later.
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// The tint manager is given resource id 0 as the status bar colour.
		tintManager.setStatusBarTintResource(0);// 通知栏所需颜色
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		if (db != null) {
			db.close();
		}
		if (openHelper != null) {
			openHelper.close();
		}
		super.onDestroy();
	}
}
