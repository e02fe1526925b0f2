/*
 * Lets the user pick a delivery location from the history stored in the SQLite table mapaddress,
 * from server search suggestions, or from the default city. Typing starts a background search; its
 * results come back through handler h as message 33, tagged with a sequence number. Only the
 * newest reply replaces the list shown by searchAdapter. Picking a suggestion adds it to
 * mapaddress if the name is new, then stores name, lat and lng in MyApp. orderls_fresh then sends
 * the name as message 112 to the open WaimaiActivity and MarketActivity handlers, and the page
 * closes. onStart rebuilds the history list every time the page becomes visible.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.searchBean;

import data.searchData;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class ChangecityActivity extends Activity {
	/**
	 * Static reference to the live instance, set in onCreate and cleared in onDestroy only if it
	 * still points to this instance.
	 */
	public static ChangecityActivity address;
	LinearLayout addresslaout;
	// 定义搜索栏的变量
	EditText keyWorldsView;
	View loginview, registerview;
	TextView textView1;
	MyApp myApp = null;
	public Handler h = null;
	LinearLayout shoplayout = null;
	ProgressDialog pd = null;
	/**
	 * Shared by the item-click lookup and reloaddata; each closes the previous cursor before it
	 * runs a new query.
	 */
	private Cursor cursor = null;
	private ArrayAdapter<String> sugAdapter = null;
	/**
	 * searchAdapter holds this exact list, so results must be copied into it in place; assigning a
	 * new list would leave the adapter showing stale rows.
	 */
	private List<searchBean> schls;
	private List<searchBean> tempschls;

	private Context mcontext;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private ContentValues cv;
	private List<searchBean> myhistoryls;
	private searchData searchAdapter;
	private LinearLayout block1my,block2my;
	private String color;
	private ImageView iv;
	private String colorname;
	/**
	 * Increased once for each search started; replies carry their own number so that older replies
	 * can be ignored.
	 */
	private int searchSeq = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecity);
		Log.e("Activity:",getClass().getName().toString());
		// initColor must run first because it assigns iv, which the app-color branch below uses.
		initColor();
		myApp=(MyApp)getApplicationContext();
		// orderls_fresh scans this shared list to find the pages it should notify.
		myApp.getActivity().add(this);
		mcontext = this;
		address = this;
		setTranslucentStatus();//修改顶部状态栏颜色
		helper = new DBOpenHelper(mcontext);
		// Writable handle used for inserts and deletes; reads go through
		// helper.getReadableDatabase().
		db = helper.getWritableDatabase();
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		LinearLayout top2=(LinearLayout)findViewById(R.id.top2);
		TextView default_city=(TextView)findViewById(R.id.textView1);
		if(myApp.getAppcolor().equals("1") ){
			top.setBackgroundResource(R.color.appblue);
			top2.setBackgroundResource(R.color.appblue);
			iv.setImageResource(R.drawable.bluedingwei);
			default_city.setTextColor(0xFF2AC179);
		}
		cv = new ContentValues();
		Mylog.d("Marinactivity", "开始");
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 selects the message type; arg2 is used only by case 33, where it carries
				// the search sequence number.
				int state = msg.arg1;
				switch (state) {
				// 异常错误提示
				case 1:
					Util.alertdialog(ChangecityActivity.this.mcontext,getString(R.string.hint_msg), msg.obj.toString());
					break;
				// 数据格式问题
				case 2:
					Util.alertdialog(ChangecityActivity.this.mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					break;
				case 33:
					// Example: typing "a" starts search 1 and then "ab" starts search 2; if search
					// 1's reply arrives last, arg2 1 is not equal to searchSeq 2 and the reply is
					// dropped.
					if (msg.arg2 != searchSeq) {
						break;
					}
					@SuppressWarnings("unchecked")
					List<searchBean> found = (List<searchBean>) msg.obj;
					schls.clear();
					for (int i = 0; i < found.size(); i++) {
						schls.add(found.get(i));
					}
					searchAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}

		};

		schls = new ArrayList<searchBean>();
		tempschls = new ArrayList<searchBean>();
		myhistoryls = new ArrayList<searchBean>();
		keyWorldsView = (EditText) this.findViewById(R.id.editText1);
		Mylog.d("Marinactivity", "绑定数据");

		ListView lv = (ListView) this.findViewById(R.id.listView1);
		searchAdapter = new searchData(ChangecityActivity.this.mcontext, schls, getApplicationContext(), lv);
		Mylog.d("Marinactivity", "绑定数据2");
		lv.setCacheColorHint(Color.TRANSPARENT);// 透明
		lv.setAdapter(searchAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				if(Util.isFastDoubleClick()){
					  return;
				}
				// The name is the key into the history table, so a name that is already stored is
				// not inserted again.
				String name = schls.get(position).getname();
				boolean b = true;
				if (cursor != null) {
					cursor.close();
				}
				cursor = helper.getReadableDatabase().rawQuery(
						"select * from mapaddress where name=?",
						new String[] { name });
				if (cursor != null) {
					// Any matching row sets b to false, so the insert below runs only when no row
					// has this name.
					while (cursor.moveToNext()) {
						b = false;
					}
				}
				if (b == true) {
					Mylog.d("插数据", "写数据到表中");
					db.execSQL("insert into mapaddress (name,lat,lng) values(?,?,?)",
							new Object[] { schls.get(position).getname(), schls.get(position).getlat(),schls.get(position).getlng() });
				}
				Mylog.d("隐藏", "设置跳转");
				// The search flag and coordinates in MyApp are what other pages read after this
				// one closes.
				myApp.setsearchMap(schls.get(position).getname());
				myApp.setsearchLat(schls.get(position).getlat());
				myApp.setsearchLng((schls.get(position).getlng()));
				myApp.setsearch(true);
				orderls_fresh(schls.get(position).getname());
				finish();
			}
		});
		block1my=(LinearLayout)findViewById(R.id.block1my);
		block2my=(LinearLayout)findViewById(R.id.block2my);
		Mylog.d("Marinactivity", "定义数据便要还");
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 获取到搜索关键字，开启线程联想搜索
				if (s.length() > 0) {
					block2my.setVisibility(View.VISIBLE);
					block1my.setVisibility(View.GONE);
					setbaidutosiet();
				} else {
					block1my.setVisibility(View.VISIBLE);
					block2my.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		Mylog.d("Marinactivity", "初始化结束");
		((LinearLayout) findViewById(R.id.choicecitydefault)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Util.isFastDoubleClick()){
							  return;
						}
						// The default city turns the search flag off and sends MyApp's map name to
						// the listening pages.
						myApp.setsearch(false);
						orderls_fresh(myApp.getMapname());
						finish();
					}
				});
		bindbtn();

	}

	private void initColor() {
		iv=(ImageView)findViewById(R.id.imageView2);
		RelativeLayout top=(RelativeLayout)findViewById(R.id.relativeLayout1);
		LinearLayout top2=(LinearLayout)findViewById(R.id.top2);
		SharedPreferences preferences=  getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = preferences.getString("color", "#ff6e6e");
		colorname=preferences.getString("colorName","");
		// parseColor throws IllegalArgumentException on an invalid stored value; "#ff6e6e" is used
		// when none is stored.
		top.setBackgroundColor(Color.parseColor(color));
		top2.setBackgroundColor(Color.parseColor(color));
		if(colorname!=null){
			if(colorname.equals("_green")){
				iv.setImageResource(R.drawable.add02_green);

			}else if(colorname.equals("_yellow")){
				iv.setImageResource(R.drawable.add02_yellow);
			}
		}else {
			iv.setImageResource(R.drawable.waimai_switchaddress_icon_location);
		}
	}

	// 本地数据库
	public void reloaddata() {
		LinearLayout ll=(LinearLayout)findViewById(R.id.choicecitylist);
		// Views and myhistoryls are cleared together, so row ids stay valid indexes into the list.
		ll.removeAllViews();
		myhistoryls.clear();
		if (cursor != null) {
			cursor.close();
		}
		cursor = helper.getReadableDatabase().rawQuery("select * from mapaddress where id > 0",null);
		Mylog.d("Marinactivity", "读取数据库结束");
		if (cursor != null) {
			int im=0;
			while (cursor.moveToNext()) {
				Mylog.d("Marinactivity", "化界面");
				View v = View.inflate(mcontext, R.layout.item_searareadb, null);
				searchBean hl = new searchBean();
				hl.setId(im+"");
				hl.setlat(cursor.getString(cursor.getColumnIndex("lat")));
				hl.setlng(cursor.getString(cursor.getColumnIndex("lng")));
				hl.setname(cursor.getString(cursor.getColumnIndex("name")));
				myhistoryls.add(hl);
				// The view id is the row's position in myhistoryls (0, 1, 2…), which the click
				// handler uses to look the entry up.
				v.setId(im);
				Mylog.d("Marinactivity", "setid结束");
				textView1 = (TextView) v.findViewById(R.id.textView1);
				textView1.setTextColor(Color.parseColor(color));
				if(myApp.getAppcolor().equals("1") ){
					textView1.setTextColor(0xFF2AC179);
				}
				textView1.setText(cursor.getString(cursor.getColumnIndex("name")));
				ll.addView(v);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clicked) {
						if(Util.isFastDoubleClick()){
							  return;
						}
						Mylog.d("Marinactivity", "初始化结束22222");
						// Example: the third history row has id 2, so myhistoryls.get(2) supplies
						// its name and coordinates.
						String vname = myhistoryls.get(clicked.getId()).getname();
						Log.e(">>>>>>>>>>>>>>>>>>>>>", vname);
						myApp.setsearchMap(vname);
						myApp.setsearchLat(myhistoryls.get(clicked.getId()).getlat());
						myApp.setsearchLng(myhistoryls.get(clicked.getId()).getlng());
						myApp.setsearch(true);
						orderls_fresh(vname);
						finish();

					}
				});
				im++;
			}
			Mylog.d("Marinactivity", "结束");
			// 清除数据
			View v= View.inflate(mcontext, R.layout.item_searareadb, null);
			TextView vtextView1 = (TextView) v.findViewById(R.id.textView1);
			if(myApp.getAppcolor().equals("1") ){
				vtextView1.setTextColor(0xFF2AC179);
			}
			vtextView1.setText(getString(R.string.clear_data));
			ImageView imageView1 = (ImageView) v.findViewById(R.id.imageView1);
			imageView1.setVisibility(View.GONE);
			ll.addView(v);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					if(Util.isFastDoubleClick()){
						  return;
					}
					Mylog.d("Marinactivity", "初始化结束11111111");
					// The where clause "1" is true for every row, so the whole table is deleted;
					// reloaddata then shows only the clear row.
					db.delete("mapaddress", "1", null);
					reloaddata();
				}
			});
		}
	}

	// 绑定退出事件
	public void bindbtn() {
		ImageView back = (ImageView) this.findViewById(R.id.closebtn);
		// 绑定返回按钮
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		

	}

	// 联想搜索
	public boolean setbaidutosiet() {
		// The number is captured before the thread starts, so each reply is tagged with the search
		// that produced it.
		final int seq = ++searchSeq;
		Thread th = new Thread() {
			public void run() {
				String status = null;
				int i = 0;
				// This local list hides the field, so each thread fills its own list and hands it
				// off inside the message.
				List<searchBean> tempschls = new ArrayList<searchBean>();
				String key_worlds = keyWorldsView.getText().toString().trim().replaceAll("%", "").replace(" ", "");// 获取关键字
				String uri = myApp.getWebConfig()+ "/index.php?ctrl=app&action=searchmap&searchvalue=" + encodeParam(key_worlds) + "&datatype=json";
				String result = HttpConn.getStr(uri, myApp);
				Mylog.d("Marinactivity", "setbaidutosiet 返回数据：" + result);
				try {
					JSONObject all = new JSONObject(result);
					// 没有status这个元素时不处理
					if (all.isNull("status")) {
						Mylog.d("Marinactivity", "数据处理 status为空");
						return;
					}
					status = all.getString("status");
					// 辨别返回数据的，
					if (status.equals("0")) {
						if (all.isNull("results")) {
							return;
						}
						JSONArray ja = all.getJSONArray("results");
						// An empty "results" array still posts message 33 with an empty list,
						// which clears the shown suggestions.
						if (ja.length() > 0) {
							for (i = 0; i < ja.length(); i++) {
								searchBean hl = new searchBean();
								hl.setname(ja.getJSONObject(i).getString("name")
										.trim().replaceAll("%", "").replace(" ", ""));
								// getString returns a nested object as JSON text, so "location" is
								// parsed again whether it arrives as an object or as a string.
								JSONObject ja2 = new JSONObject(ja
										.getJSONObject(i).getString("location"));
								hl.setlat(ja2.getString("lat"));
								hl.setlng(ja2.getString("lng"));
								tempschls.add(hl);
							}
						}
						
						Message msg = new Message();
						msg.arg1 = 33;
						msg.arg2 = seq;
						msg.obj = tempschls;
						h.sendMessage(msg);
					}else{
						Mylog.d("Marinactivity", "数据处理 status为空");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		th.start();

		// Always returns false; callers get no outcome, since the search result arrives later
		// through h.
		return false;
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onStart() {
		// Runs every time the page becomes visible, so the history list reflects any inserts or
		// deletes.
		reloaddata();
		super.onStart();
	}

	public void orderls_fresh(String vname) {
		List<Activity> activitys = myApp.getActivity();
		boolean isna = false;
		boolean ismarket = false;
		for (Activity temp : activitys) {
			String classstr = temp.toString();
			// Takes the text between the last '.' and the '@' of the default toString;
			// "com.bravivan.app.WaimaiActivity@1a2b" yields "WaimaiActivity".
			String ncname = classstr.substring(classstr.lastIndexOf(".") + 1,
					classstr.indexOf("@"));
			if (ncname.equals("WaimaiActivity")) {
				isna = true;
			}
			if (ncname.equals("MarketActivity")) {
				ismarket = true;
			}
		}
		if (isna) {
			// 执行刷新
			Message msg = new Message();
			msg.arg1 = 112;
			msg.obj = vname;
			WaimaiActivity.h.sendMessage(msg);
		}
		if (ismarket) {
			Message msg = new Message();
			msg.arg1 = 112;
			msg.obj = vname;
			MarketActivity.h.sendMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat closes the page; false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		myApp.getActivity().remove(this);
		// The static reference is cleared only if no newer instance has replaced it.
		if (address == this) {
			address = null;
		}
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
	public void setTranslucentStatus() {
		// 4.4以上系统状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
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
