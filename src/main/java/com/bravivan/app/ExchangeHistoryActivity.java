/*
 * Shows the signed-in user's gift-exchange history as a paged list with pull-to-refresh and
 * load-more. Worker threads build a request from the uid and password stored in the "userInfo"
 * preferences plus a page number, store a usable reply in getJsonString, and send a code to the UI
 * handler. The handler parses the reply's "msg" array into beans; code 3 then binds or refreshes
 * the adapter, and code 33 shows the empty view. The handler must exist before the first addData,
 * and each worker posts onLoad to mHandler to reopen the is_loading gate.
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

import bean.IntegralHistroyBean;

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
 *积分兑换记录
 *
 */
public class ExchangeHistoryActivity extends Activity implements XListView.IXListViewListener {

	private Cursor cursor;
	/**
	 * Opened in initData and closed in onDestroy.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper openHelper;
	private ContentValues contentValues;
	private Context context;
	private LinearLayout closebtn;

	private ArrayList<Activity> activities;
	private XListView xlv_integral_history;
	private int paged=1;
	private boolean is_showpage=false;
	/**
	 * Rows per request, sent as the pagesize parameter by both reflushData and addData.
	 */
	private String pagesize = "10";
	/**
	 * The last usable reply body, written by a worker thread just before it sends message 1 or 2,
	 * and read by the handler on the UI thread.
	 */
	private String getJsonString=null;
	private Handler handler;
	private MyAdapter adapter;
	private List<IntegralHistroyBean> beans;
	private LinearLayout ll_kongbai;
	private LinearLayout ll_exchange_history_root;
	private TextView loadmore_exchange;
	private View contextView;
	private ScrollView scrollView;
	private TextView tv_exchanged_gift_name,tv_exchanged_day,tv_pay_integral,tv_exchange_state;
	/**
	 * Built on the UI thread when the activity is constructed, so delayed loads and the onLoad
	 * calls posted from workers all run on the main thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set by onRefresh and onLoadMore and cleared only in onLoad, so a second pull gesture is
	 * ignored until the current request has finished.
	 */
	private boolean is_loading = false;
	/**
	 * The 1-based page that addData requests. onLoadMore raises it first, and addData lowers it
	 * again after a failed reply: a failure on page 3 drops it back to 2, so the next pull asks
	 * for page 3 again.
	 */
	private int page = 1;
	private MyApp app;
	private View view;
	private String color;
	/**
	 * Finds the views, enables load-more on the list, and colours the header from the "colors"
	 * preferences, using #ff6e6e when no colour is saved.
	 */
	private void initView() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		ll_kongbai= (LinearLayout) findViewById(R.id.ll_kongbai);
		view = findViewById(R.id.view);
		xlv_integral_history= (XListView) findViewById(R.id.xlv_integral_history);	
		xlv_integral_history.setPullLoadEnable(true);
		xlv_integral_history.setXListViewListener(this);
		
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		//主题颜色
		SharedPreferences color_sp = getSharedPreferences("colors",Context.MODE_PRIVATE);
		color = color_sp.getString("color","#ff6e6e");
		String colorName = color_sp.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
		// Only "_green" and "_yellow" change the strip under the header; any other name leaves its
		// layout background as it is.
		if (colorName!=null) {
			if (colorName.equals("_green")) {
				view.setBackgroundResource(R.color.hearbackground_green);
			} else if (colorName.equals("_yellow")) {
				view.setBackgroundResource(R.color.hearbackground_orange);
			}
		} else {
			view.setBackgroundResource(R.color.hearbackground);
		}		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_exchange_history);
		initData();
		initView();
		onClickListener();
		app = (MyApp) getApplicationContext();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// An app colour of "1" overrides the themed header and strip with the app blue.
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			view.setBackgroundResource(R.color.appblue);
		}
	
		setTranslucentStatus();
		// Message codes: 1 appends a page from addData, 2 replaces the list with reflushData's
		// page, 3 shows the list or the empty view, and 33 shows the empty view.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				// Rows are appended, so each later page extends the earlier ones. A JSON error
				// still sends 3, so any rows parsed before the error are shown.
				case 1:
					Log.e(">>>>>>>>>>>>>>>", getJsonString);
					if (getJsonString.equals("")) {
						handler.sendEmptyMessage(33);
					} else {
						
						try {
							JSONObject jsonObject = new JSONObject(getJsonString);
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjec = jsonArray.getJSONObject(i);
								String title = jsonObjec.getString("title");
								String status = jsonObjec.getString("status");
								String score = jsonObjec.getString("score");
								String addtiem = jsonObjec.getString("addtime");
							
								IntegralHistroyBean histroyBean = new IntegralHistroyBean();	
								histroyBean.setAddtime(addtiem);
								histroyBean.setScore(score);
								histroyBean.setStatus(status);
								histroyBean.setTitle(title);
								beans.add(histroyBean);
							}
							handler.sendEmptyMessage(3);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
					}
					break;
				// beans is cleared before parsing, so the first page replaces the list instead of
				// extending it.
				case 2:
							if (getJsonString.equals("")) {
								handler.sendEmptyMessage(33);
							} else {
								beans.clear();
								try {
									JSONObject jsonObject = new JSONObject(getJsonString);
									JSONArray jsonArray = jsonObject.getJSONArray("msg");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObjec = jsonArray.getJSONObject(i);
										String title = jsonObjec.getString("title");
										String status = jsonObjec.getString("status");
										String score = jsonObjec.getString("score");
										String addtiem = jsonObjec.getString("addtime");
										
										IntegralHistroyBean histroyBean = new IntegralHistroyBean();	
										histroyBean.setAddtime(addtiem);
										histroyBean.setScore(score);
										histroyBean.setStatus(status);
										histroyBean.setTitle(title);
										beans.add(histroyBean);
									}
									handler.sendEmptyMessage(3);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							break;
				// Past page 1 with an adapter already set, the adapter is only notified; otherwise
				// a new adapter is attached over the current beans.
				case 3:
					if (beans.size()>0) {							
							ll_kongbai.setVisibility(View.GONE);
							xlv_integral_history.setVisibility(View.VISIBLE);
							
							if(page > 1 && adapter != null){
								 adapter.notifyDataSetChanged();
							}else{
								adapter = new MyAdapter();
								xlv_integral_history.setAdapter(adapter);
							}
				}else{						
							//没有积分
							ll_kongbai.setVisibility(View.VISIBLE);
							xlv_integral_history.setVisibility(View.GONE);
				}
							
					break;
				// Sent when the stored reply body is empty.
				case 33:
					//没有积分
					ll_kongbai.setVisibility(View.VISIBLE);
					xlv_integral_history.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				
			}};
		// Asked once the handler that takes the answer exists.
		addData();
			
		}
		
		/**
		 * Each worker posts this from its finally block, so it runs on the UI thread after every
		 * request whatever the outcome. It stops the refresh and load animations, stamps the
		 * refresh time and clears is_loading.
		 */
		private void onLoad() {
			xlv_integral_history.stopRefresh();
			xlv_integral_history.stopLoadMore();
			xlv_integral_history.setRefreshTime(GetTime());
			is_loading = false;
		}
	
		
		@Override
		public void onRefresh() {
			// Resets to page 1. After 500 ms on the UI thread it empties beans and notifies the
			// adapter before fetching, so the list count matches beans while the request runs.
			if (!is_loading) {
				is_loading = true;
				page = 1;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						beans.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						reflushData();
					}
				}, 500);
			}
		}

		
		
		@SuppressLint("SimpleDateFormat") 
		public String GetTime() {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd    HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			// 获取当前时间
			String str = format.format(curDate);
			return str;
		}

		@Override
		public void onLoadMore() {
			if (!is_loading) {
				is_loading = true;
				page++;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						addData();
					}
				}, 500);
			}
		}
		
		/**
		 * 更新数据
		 */
		private void reflushData() {
			// Always asks for page 1 whatever the page field holds. An error reply sends 3 to show
			// the list or the empty view for the beans onRefresh has just cleared.
			new Thread() {
				public void run() {
					super.run();
					SharedPreferences userInfo = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
					String uid = userInfo.getString("uid","");
					String pass = userInfo.getString("pass","");
					String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=exgiftlog&datatype=json&uid="+uid+"&pwd="+Uri.encode(pass)+"&page="+1+"&pagesize="+pagesize;
					
					String str = HttpConn.getStr(url,app);
		
					try {
						JSONObject object = new JSONObject(str);
						String err = object.getString("error");
						// endsWith matches any error value that ends in "true", not only the exact
						// string.
						if (err.endsWith("true")) {
							handler.sendEmptyMessage(3);
							return;
						} else {
							if (object.isNull("msg")) {
								return;
							} else {
								getJsonString=str;
								handler.sendEmptyMessage(2);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onLoad();
							}
						});
					}				
				}
				public synchronized void start() {
					super.start();
				};
			}.start();
		}		
		
		/**
		 * Requests the current page. It runs once from onCreate and then from onLoadMore, and a
		 * reply with content is handed over as message 1.
		 */
		private void addData() {
			new Thread() {
				public void run() {
					super.run();
					SharedPreferences userInfo = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
					String uid = userInfo.getString("uid","");
					String pass = userInfo.getString("pass","");
					String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=exgiftlog&datatype=json&uid="+uid+"&pwd="+Uri.encode(pass)+"&page="+page+"&pagesize="+pagesize;
					
					String str = HttpConn.getStr(url,app);
		
					try {
						JSONObject object = new JSONObject(str);
						String err = object.getString("error");
						if (err.endsWith("true")) {
							// Rolls page back so the page that failed is requested again; page 1
							// is never lowered.
							if (page > 1) {
								page--;
							}
							handler.sendEmptyMessage(3);
							return;
						} else {
							if (object.isNull("msg")) {
								return;
							} else {
								getJsonString=str;
								handler.sendEmptyMessage(1);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (page > 1) {
							page--;
						}
					} finally {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onLoad();
							}
						});
					}				
				}
				public synchronized void start() {
					super.start();
				};
			}.start();
			
		}
		/**
		 * Adds this activity to the app-wide activity list, which onDestroy removes it from. It
		 * also creates the beans list that the handler and the adapter share.
		 */
		private void initData() {
			app = (MyApp) getApplicationContext();
			activities=app.getActivity();
			activities.add(this);
			
			context = this;
			openHelper = new DBOpenHelper(context);
			contentValues = new ContentValues();
			db = openHelper.getReadableDatabase();
			db= openHelper.getWritableDatabase();
			 beans = new ArrayList<IntegralHistroyBean>();
		}
		
		private void onClickListener(){
			closebtn.setOnClickListener(new mOnclistener());
		}
		private class mOnclistener implements View.OnClickListener{
			@Override
			public void onClick(View view) {
				int id = view.getId();
				switch (id) {
				case R.id.closebtn:
					finish();
					break;

				default:
					break;
				}
			}
		}

		/**
		 * Reads beans directly. beans is changed only on the UI thread, in the handler and in
		 * onRefresh's runnable, and every change is followed by a notify or a new adapter.
		 */
		private class MyAdapter extends BaseAdapter{
			
			@Override
			public int getCount() {
				return beans.size();
			}
		
			@Override
			public Object getItem(int i) {
				return beans.get(i);
			}
		
			@Override
			public long getItemId(int i) {
				return i;
			}
		
			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				// Reuses a recycled row through the MyHolder in its tag, so findViewById runs only
				// when a row is first inflated.
				MyHolder holder = null;
				if (view == null) {
					holder=new MyHolder();
					view = View.inflate(context, R.layout.item_exchange_history, null);
					holder.tv_exchanged_gift_name = (TextView) view.findViewById(R.id.tv_exchanged_gift_name);
					holder.tv_exchanged_day = (TextView) view.findViewById(R.id.tv_exchanged_day);
					holder.tv_exchange_state = (TextView) view.findViewById(R.id.tv_exchange_state);
					holder.tv_pay_integral = (TextView) view.findViewById(R.id.tv_pay_integral);
					// Set only on inflation, because the theme colour does not change while the
					// activity is open.
					holder.tv_exchange_state.setTextColor(Color.parseColor(color));
					view.setTag(holder);
				} else {
					holder = (MyHolder) view.getTag();
				}
				holder.tv_exchanged_gift_name.setText(beans.get(i).getTitle());
				holder.tv_pay_integral.setText("- "+beans.get(i).getScore());
				holder.tv_exchanged_day.setText(beans.get(i).getAddtime());
				// Status codes "0" to "4" each select one of five state labels.
				if (beans.get(i).getStatus().equals("0")) {
					holder.tv_exchange_state.setText(getString(R.string.pending));
				}
				if (beans.get(i).getStatus().equals("1")) {
					holder.tv_exchange_state.setText(getString(R.string.distributioning));
				}
				if (beans.get(i).getStatus().equals("2")) {
					holder.tv_exchange_state.setText(getString(R.string.shipped));
				}
				if (beans.get(i).getStatus().equals("3")) {
					holder.tv_exchange_state.setText(getString(R.string.exchange_success));
				}
				if (beans.get(i).getStatus().equals("4")) {
					holder.tv_exchange_state.setText(getString(R.string.exchange_be_cancelled));
				}
				return view;
			}
		}
		
		@Override
		protected void onStart() {
			super.onStart();
			
	
		}
		
		/**
		 * Caches one row's four text views so they are looked up once per inflated row.
		 */
		private static class MyHolder{
			TextView tv_exchanged_day;
			TextView tv_exchanged_gift_name;
			TextView tv_exchange_state;
			TextView tv_pay_integral;
		}
		
		@Override
		protected void onDestroy() {
			// Undoes initData: unregisters the activity and closes the database it opened.
			super.onDestroy();
			activities.remove(this);
			db.close();
		}
		
		/**
		 *  设置沉浸式状态栏
		 */
		public void setTranslucentStatus() {
			// On KitKat and later the status bar is made translucent, and the tint manager then
			// draws no status-bar background (resource 0).
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();
				WindowManager.LayoutParams winParams = window.getAttributes();
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				window.setAttributes(winParams);
			}
			SystemStatusManager tintManager = new SystemStatusManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(0);// 状态栏无背景
		}
}
