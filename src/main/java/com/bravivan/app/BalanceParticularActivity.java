/*
 * Shows the signed-in user's balance transactions as a paged pull-to-refresh list. onCreate builds
 * the view and a main-thread handler, then calls getShopSource, which fetches one page on a worker
 * thread, stores the JSON in getJsonString and posts message 1 (success) or 2 (failure). The
 * handler turns the "msg" array into beans and binds MyAdapter on the first page or refreshes it
 * on later pages. onRefresh and onLoadMore reset or advance intpage and re-fetch after 500 ms, and
 * the isCkeck flag keeps only one request in flight until onLoad clears it.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.BalanceParticularBean;

import com.lorbetec.Lstview.XListView;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Registers itself as the XListView listener, so pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class BalanceParticularActivity extends Activity implements XListView.IXListViewListener{

	private LinearLayout closebtn;
	private ScrollView sl_balance_particular;
	private LinearLayout balance_particular_layout;
	private TextView loadmore_balance;
	private XListView xl_balance;
	private TextView tv_deal_time;// 交易时间
	private TextView tv_deal_money;// 交易金额
	private TextView tv_deal_type;// 交易类型
	// 声明数据库操作类
	private DBOpenHelper openHelper;
	// 数据库对象
	private SQLiteDatabase db;
	// 向表里添加数据的类
	private ContentValues contentValues;
	// 查询数据库
	private Cursor cursor;
	private Context context;
	private boolean isdownload = false;
	private String urlString;

	private ArrayList<Activity> activities;
	private MyApp myApp;
	private View contentView;
	/**
	 * Sent as the page size, so each request asks the server for at most 10 rows.
	 */
	private String pagesize = "10";
	/**
	 * Written by the worker thread just before it posts message 1, and read by the handler on the
	 * main thread.
	 */
	private String getJsonString = null;
	private Handler handler;
	/**
	 * True while a request is pending. onRefresh and onLoadMore set it and onLoad clears it, so
	 * gestures made in the meantime are ignored.
	 */
	private boolean isCkeck =false;
	/**
	 * 1-based page number sent to the server. onLoadMore raises it before the request, and a
	 * failure lowers it again.
	 */
	private int intpage = 1;
	private List<BalanceParticularBean> beans;
	private MyAdapter adapter;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * there; it is used only to delay requests.
	 */
	private Handler mhandler = new Handler();

	/**
	 * 当前activity的onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_particular);
		Log.e("Activity:", this.getClass().getName().toString());

		initData();
		initView();
		setTranslucentStatus();

		onCliclistener();
		myApp = (MyApp) getApplicationContext();
		// 蓝色主题时设置顶部背景
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// An app color value of "1" selects the blue top bar; any other value leaves the layout
		// default.
		if (myApp.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		// Created on the main thread, so handleMessage runs there and can touch views. Message 1
		// means getJsonString holds a page with "msg", and 2 means the request failed or returned
		// an error.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					onLoad();
					// 不在日志中输出密码
					Log.e(">>>>>>>>>>>>>>>>>>>>>>", urlString.replaceAll("&pwd=[^&]*", "&pwd=***"));
					if (!getJsonString.equals("")) {
						
						try {
							JSONObject jsonObject = new JSONObject(getJsonString);
							JSONArray msg0 = jsonObject.getJSONArray("msg");
							// Each array element becomes one bean, with "addtype" stored as the
							// type that the adapter uses to choose the sign. getString throws when
							// a key is absent, which ends parsing of this page and keeps the rows
							// already added.
							for (int i = 0; i < msg0.length(); i++) {								
							    JSONObject ll = msg0.getJSONObject(i); 
							    ll.getString("id");
							    ll.getString("userid");
							    ll.getString("type");
							    String addtype =ll.getString("addtype");
							    String result =ll.getString("result");
							    String addtime =ll.getString("addtime");
							    ll.getString("content");
							    String title =ll.getString("title");
							    ll.getString("acount");
							    BalanceParticularBean bean = new BalanceParticularBean();
							    bean.setAddtime(addtime);
							    bean.setResult(result);
							    bean.setType(addtype);
							    bean.setTitle(title);
							    beans.add(bean);
							}	
							// Page 1 (after a refresh or the first load) gets a new adapter. Later
							// pages only notify it, so for example page 2 appends its 10 rows
							// below the first 10.
							if (intpage>1 && adapter != null) {
								adapter.notifyDataSetChanged();
							}
							else {
								adapter = new  MyAdapter();
								xl_balance.setAdapter(adapter);
							}
							
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					break;
				case 2:
					onLoad();
					// Undoes the increment from onLoadMore so that the next pull retries the same
					// page. If loading page 3 fails, intpage drops to 2 and the next pull asks for
					// 3 again.
					if (intpage > 1) {
						intpage--;
					}
					break;
				}
			}
		};
		// Asked once the handler that takes the answer exists.
		getShopSource();
	}
	/**更新时间*/
	@SuppressLint("SimpleDateFormat")
	public String GetTime(){
	    // Shown as the list's last-refresh time, with four spaces between date and time.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss"); 
	     Date curDate = new Date(System.currentTimeMillis());
	     String str = formatter.format(curDate); 
	     return str;
	}
	/**
	 * Must run after every response, success or failure. Otherwise isCkeck stays true and every
	 * later refresh or load-more is ignored.
	 */
	private void onLoad() {
		xl_balance.stopLoadMore();
		xl_balance.stopRefresh();
		xl_balance.setRefreshTime(GetTime());
		isCkeck = false;
	}
	@Override
	public void onRefresh() {
		if (isCkeck) {
			return;
		}
		else {
			isCkeck = true;
			intpage=1;
			// Empties the list at once so old rows vanish while the first page is refetched.
			beans.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			mhandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getShopSource();
				}
			}, 500);
		}
		
	}
	@Override
	public void onLoadMore() {
		if (isCkeck) {
			return ;
		}
		else {
			isCkeck = true;
			// Advances before the request, because getShopSource reads intpage when it builds the
			// URL.
			intpage=intpage+1;
			mhandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getShopSource();
				}
			}, 500);
		}
		
	}

	/**
	 * Runs before initView and before any request, so beans exists when the first response
	 * arrives. It also adds this activity to the app's shared activity list, which onDestroy
	 * undoes.
	 */
	private void initData() {
		context = this;
		myApp = (MyApp) getApplicationContext();
		activities = myApp.getActivity();
		activities.add(this);
		// 操作数据库的类声明
		openHelper = new DBOpenHelper(context);
		// 获得数据库对象
		db = openHelper.getReadableDatabase();
		beans = new ArrayList<BalanceParticularBean>();
	}

	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		sl_balance_particular = (ScrollView) findViewById(R.id.sl_balance_particular);
		balance_particular_layout = (LinearLayout) findViewById(R.id.balance_particular_layout);
		loadmore_balance = (TextView) findViewById(R.id.loadmore_balance);
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		
		xl_balance = (XListView)findViewById(R.id.xl_balance);
		xl_balance.setPullLoadEnable(true);
		xl_balance.setXListViewListener(this);
		
		// The top bar color comes from the "colors" preferences and defaults to #ff6e6e when none
		// is saved.
		SharedPreferences sPreferences = getSharedPreferences("colors",Context.MODE_PRIVATE);
		String color = sPreferences.getString("color", "#ff6e6e");
		sPreferences.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
	}

	private void onCliclistener() {
		closebtn.setOnClickListener(new mOncliclistener());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in initData and closes the database opened there.
		activities.remove(this);
		db.close();
	}
	
	
	// 加载信息
		public void getShopSource() {
			// The network call runs off the main thread, and its outcome reaches the UI only
			// through the handler messages.
			new Thread() {
				@Override
				public void run() {
					super.run();
					String url = "";
					SharedPreferences mSharedPreferences = getSharedPreferences(
							"userInfo", Context.MODE_PRIVATE);
					String uidString = mSharedPreferences.getString("uid", "");
					String pwdString = mSharedPreferences.getString("pass", "");
					// The password is URI-encoded and the uid is not. For example, page 2 ends the
					// URL with "&page=2&pagesize=10".
					url = myApp.getWebConfig()
							+ "/index.php?ctrl=app&source=1&action=paylog&datatype=json&uid="
							+ uidString + "&pwd=" + Uri.encode(pwdString) + "&page="
							+ intpage + "&pagesize=" + pagesize;
					urlString = url;
					String jsonstrString = HttpConn.getStr(url, myApp);
					try {
						JSONObject jsonObject = new JSONObject(jsonstrString);
						// Any of these posts message 2: an "error" value of "true", a missing or
						// null "msg", or unparseable JSON (including an absent "error" key, which
						// throws).
						String error = jsonObject.getString("error");
						if (error.equals("true")) {
							handler.sendEmptyMessage(2);
							
							return;
						}
						if (jsonObject.isNull("msg")) {
							handler.sendEmptyMessage(2);

							return;
						}
						// Stored before the message is sent so that the handler reads this
						// response when it runs.
						getJsonString = jsonstrString;
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}

				}

				@Override
				public synchronized void start() {
					super.start();

				}
			}.start();
		}
	/*** 功能：设置沉浸 */
	public void setTranslucentStatus() {
		// On API 19 and up, makes the status bar translucent, and then the tint manager is given
		// resource 0 so the bar gets no background.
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

	private class mOncliclistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.closebtn:
				finish();
				break;
			}
		}
	}
	
	/**
	 * Caches the three row views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class MyHolder {
		TextView tv_deal_time;// 交易时间
		TextView tv_deal_money;// 交易金额
		TextView tv_deal_type;// 交易类型
	}
	
	private class MyAdapter extends BaseAdapter 
	{

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				MyHolder holder;
				if (convertView==null) {
					holder = new MyHolder();
					convertView=View.inflate(context, R.layout.item_balance_particular, null);
					holder.tv_deal_money = (TextView)convertView.findViewById(R.id.tv_deal_money);
					holder.tv_deal_time = (TextView)convertView.findViewById(R.id.tv_deal_time);
					holder.tv_deal_type = (TextView)convertView.findViewById(R.id.tv_deal_type);
					convertView.setTag(holder);
				}
				else {
					holder=(MyHolder) convertView.getTag();
				}
				holder.tv_deal_time.setText(beans.get(position).getAddtime());
				// Type "1" is shown as an increase in red, and any other type as a decrease. For
				// example, result "20.00" with type "1" displays "+20.00".
				if (beans.get(position).getType().equals("1")) {
					holder.tv_deal_type.setText(beans.get(position).getTitle());
					holder.tv_deal_money.setText("+"+beans.get(position).getResult());
					holder.tv_deal_money.setTextColor(context.getResources().getColor(R.color.red));
				}
				else {
					holder.tv_deal_type.setText(beans.get(position).getTitle());
					holder.tv_deal_money.setText("-"+beans.get(position).getResult());
					holder.tv_deal_money.setTextColor(context.getResources().getColor(R.color.menubtcolor));
				}
			return convertView;
		}
		
	}
	
}
