/*
 * Shows the about screen: onCreate inflates the layout, sets up the status bar and theme colours,
 * fills the version label from PackageManager and wires the close button through bindbtn. The
 * activity adds itself to the MyApp activity list on create and removes itself in onDestroy, where
 * it also closes the database it opened. A Handler turns msg.arg1 codes into alert dialogs. The
 * back key and the close button both just finish the screen.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AddressBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class AboutActivity extends Activity {
	private ContentValues cv;
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private String areaid = "";
	MyApp m = null;
	public Handler h = null;// handler对象
	LinearLayout shoplayout = null;
	private List<AddressBean> addressls;
	LinearLayout addresslaout;
	private CustomProgressDialog2 progressDialog;
	private WebView mWebView;
	private Context mcontext;
	private Handler mHandler = new Handler();
	ProgressDialog pd = null;
	private boolean loaddata = false;
	private String shopid = "0";
	private String goodsstr = null;
	private Cursor cursor = null;
	private String shopstr = "";
	private String pingstr = "";
	private int goint = 0;
	private int editid = 0;
	View loginview;
	View registerview;
	/**
	 * Static reference set to the most recent instance in onCreate, so other classes can reach
	 * this screen.
	 */
	public static AboutActivity address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// Paired with the remove in onDestroy, so the shared list holds this activity only while
		// it exists.
		m.getActivity().add(this);// 加入Activity的list列表
		mcontext = this;
		address=this;
		addressls = new ArrayList<AddressBean>();
		shopid = getIntent().getStringExtra("shopid");
		RelativeLayout relativelayout = (RelativeLayout) this.findViewById(R.id.top);
		// Only the value "1" switches the top bar to the blue colour resource; any other value
		// keeps the layout's background until the saved colour below is applied to the other bar.
		if (m.getAppcolor().equals("1")) {
			relativelayout.setBackgroundResource(R.color.appblue);
		}
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		addresslaout = (LinearLayout) this.findViewById(R.id.addresslayout);
		// 获取handler对象
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 2://数据格式错误
					Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					break;
				case 1://信息获取异常
					Util.alertdialog(mcontext,getString(R.string.hint_msg) , msg.obj.toString());
					break;
				case 0://正常
					break;
				}
			}
		};
		//显示当前版本
		try {
			PackageManager manager = getApplicationContext().getPackageManager();
			// Flag 0 asks for no extra package details, since only versionName is read; if the
			// lookup fails, the label keeps its layout text.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String appVersion = info.versionName; // 版本名
			TextView myvison=(TextView) this.findViewById(R.id.myvison);
			myvison.setText(appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		bindbtn();
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences sharedPreferences1=getSharedPreferences("colors", MODE_PRIVATE);
		// The saved colour falls back to "#ff6e6e", the "#RRGGBB" form that Color.parseColor
		// accepts.
		String color =sharedPreferences1.getString("color", "#ff6e6e");
		String colorname = sharedPreferences1.getString("colorName","");
		relativeLayout.setBackgroundColor(Color.parseColor(color));
	}
	/**
	 * 按钮绑定监听器
	 */
	public void bindbtn() {
		ImageView close =(ImageView) this.findViewById(R.id.closebtn);
		//关闭 该activity
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * 物理按键监听器
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	protected void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
		// 验证数据库db对象是否为空
		if (db != null) 
			db.close();
		if (cursor != null) 
			cursor.close();
	}
	/**
	 * 设置透明状态栏
	 */
	public void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS is only available from KitKat on, so older versions skip it and
		// only run the SystemStatusManager tint setup below, which enables tint with resource 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final Window window = getWindow();
			WindowManager.LayoutParams wmp = window.getAttributes();
			wmp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(wmp);
		}
		SystemStatusManager systemstatusmanager = new SystemStatusManager(this);
		systemstatusmanager.setStatusBarTintEnabled(true);
		systemstatusmanager.setStatusBarTintResource(0); // 状态栏无背景
	}
}
