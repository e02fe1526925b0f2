/*
 * Shows a paged list of notices fetched from the server in a pull-to-refresh XListView; tapping a
 * row opens NoticdetActivity with that notice's title, time and content. Refresh resets page to 1
 * and load-more raises it, each fetching after a 500 ms delay. getnoticlist runs a worker thread
 * that builds the request from stored uid and password, parses the JSON into tempnoticls and
 * reports a result code through msg.arg1 to handler h. On the UI thread, h replaces or extends
 * noticls, steps page back on failure and calls onLoad to stop the list's spinners. Both threads
 * synchronize on tempnoticls.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bean.NoticBean;

import com.lorbetec.Lstview.XListView;

import data.NoticAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class NoticlistActivity extends Activity implements XListView.IXListViewListener {

	private MyApp app = null;
	public Handler h = null;

	private String ordershowtype = "";
	
	private XListView ListViewNotic;
	
	private NoticAdapter noticAdapter;
	
	// 1-based page number sent to the server, read when the worker builds its URL; load-more
	// raises it first, and failures step it back.
	private int page = 1;
	
	private Context mcontext;
	private boolean isEdite = false;
	
	// Backs the adapter and is changed only on the UI thread in h; tempnoticls holds the page last
	// parsed by the worker and is copied into it on result code 3.
	private List<NoticBean> noticls = new ArrayList<NoticBean>();
	private List<NoticBean> tempnoticls = new ArrayList<NoticBean>();
	// Static reference to the live instance, set in onCreate.
	public static NoticlistActivity NoticlistAct;
	
	private boolean is_loading = false;
	// Main-thread handler used only to delay fetches by 500 ms; the fetch itself still runs on its
	// own worker thread.
	private Handler mHandler;

	private ImageView closebtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_notic);
		app = (MyApp) getApplicationContext();
		// Registers with the application's activity list; onDestroy removes it.
		app.getActivity().add(this);
		mcontext = this;
		NoticlistAct = this;
		setTranslucentStatus();
		initColor();
		
		LinearLayout lthead = (LinearLayout) this.findViewById(R.id.top);
		// Runs after initColor, so an appcolor of "1" replaces the saved header color with
		// appblue.
		if(app.getAppcolor().equals("1")){
			lthead.setBackgroundResource(R.color.appblue);
		}
		ListViewNotic = (XListView) this.findViewById(R.id.listView1);
		ListViewNotic.setPullLoadEnable(true);
		ListViewNotic.setXListViewListener(this);
		noticAdapter = new NoticAdapter(this, noticls, getApplicationContext());
		ListViewNotic.setAdapter(noticAdapter);
		ListViewNotic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				      int position, long id) {
				Intent go = new Intent(NoticlistActivity.this,NoticdetActivity.class);
				// List positions count the header row, so position 1 maps to noticls index 0.
				go.putExtra("title",noticls.get(position-1).GetName());
				go.putExtra("time",noticls.get(position-1).getTime());
				go.putExtra("content",noticls.get(position-1).getContent());
				NoticlistActivity.this.startActivity(go);
			}});
		((ImageView) findViewById(R.id.closebtn)).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		// Dispatches worker results by arg1: 1 is a server error whose obj is the message text, 2
		// an empty result, 3 success, 5 a JSON parse failure, 25 a full reload; the other listed
		// codes do nothing.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 0:
					break;
				case 1:
					// Undoes the load-more increment so the same page is asked for again: a failed
					// page 3 leaves page at 2, and the next load-more requests 3 again; page 1
					// never drops below 1.
					if (page > 1) {
						page--;
					}
					onLoad();
					// A "nologin" message opens the login screen instead of showing a dialog.
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					} else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg),
								msg.obj.toString());
					}
					break;
				case 2:
					if (page > 1) {
						page--;
					}
					onLoad();
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				case 3:
					onLoad();
					// Page 1 replaces the list and later pages append, so a refresh returning 10
					// notices shows exactly those 10, and a page-2 load adds its rows after them.
					if (page == 1) {
						noticls.clear();
					}
					// Locks so a newer fetch thread cannot clear or refill tempnoticls while it is
					// being copied.
					synchronized (tempnoticls) { noticls.addAll( tempnoticls); }
					noticAdapter.setData(noticls);
					break;
				case 4:
					break;
				case 5:
					if (page > 1) {
						page--;
					}
					onLoad();
					break;
				case 10:
					break;
				case 25:
					page = 1;
					onLoad();
					onRefresh();
					break;
				case 100:
					break;
				case 111:
					Util.alertdialog(mcontext,
							getString(R.string.location_msg), app.getMapname());
					break;
				default:
					break;
				}
			}
		};
		mHandler = new Handler();
	}

	private void initColor() {
		LinearLayout  top = (LinearLayout)findViewById(R.id.top);
		SharedPreferences pref = getSharedPreferences("colors", android.content.Context.MODE_PRIVATE);
		// Falls back to the default color when none is saved; Color.parseColor throws
		// IllegalArgumentException if the stored string is malformed.
		String color = pref.getString("color","#ff6e6e");
		pref.getString("colorName","");
		top.setBackgroundColor(Color.parseColor(color));
	}

	protected void onRestart() {
		super.onRestart();
		// Android calls onStart right after onRestart, and onStart fetches again, so a restart
		// issues two page-1 requests.
		page = 1;
		getnoticlist();
	}
	// Ends both the refresh and load-more indicators, stamps the refresh time and re-enables
	// load-more that onRefresh switched off.
	private void onLoad() {
		ListViewNotic.stopRefresh();
		ListViewNotic.stopLoadMore();
		ListViewNotic.setRefreshTime(GetTime());
		ListViewNotic.setPullLoadEnable(true);
		is_loading = false;
	}

	@Override
	public void onRefresh() {
		is_loading = true;
		page = 1;
		// Load-more stays disabled during a refresh so it cannot raise page while page 1 is being
		// fetched; onLoad turns it back on.
		ListViewNotic.setPullLoadEnable(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getnoticlist();
			}
		}, 500);

	}

	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date date = new Date();
		return format.format(date);
	}

	@Override
	public void onLoadMore() {
		is_loading = true;
		// Raised before the fetch runs; the worker reads the value when it builds its URL 500 ms
		// later.
		page++;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getnoticlist();
			}
		}, 500);

	}


	public void waitlogin() {
		Intent intent = new Intent();
		intent.setClass(NoticlistActivity.this, LoginActivity.class);
		NoticlistActivity.this.startActivity(intent);
	}

	@Override
	protected void onStart() {
		// Fetches with the current page each time the screen becomes visible; page is 1 on first
		// start.
		getnoticlist();
		super.onStart();
	}

	// 获取公告列表
	public boolean getnoticlist() {
		// Each call starts a new worker; results reach the UI only through h, so the returned
		// false says nothing about the fetch.
		Thread mthread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences pref = getSharedPreferences("userInfo",
						android.content.Context.MODE_PRIVATE);
				// Missing preferences yield empty strings, which are still sent.
				String uid = pref.getString("uid", "");
				String pwd = pref.getString("pass", "");
				String url = app.getWebConfig() + "/index.php?"
						+ "ctrl=app&action=getNoticeList";
				// Only the password is URL-encoded; uid is appended as stored.
				url = url + "&uid=" + uid + "&pwd=" + Uri.encode(pwd);
				url = url + "&page=" + page;
				url = url + "&datatype=json";
				url = url + "&adcode=" + app.getAdcode();
				// 日志中不输出密码
				Log.d("OrderlistACtivity", "getShopSource 获取订单列表" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String response = HttpConn.getStr(url, app);
				// Holds the lock for the whole parse so the UI thread never copies a half-filled
				// list; returning inside the block releases it.
				synchronized (tempnoticls) {
				try {
					// Cleared first so tempnoticls holds only this response's items.
					tempnoticls.clear();
					JSONObject obj = new JSONObject(response);
					// A missing "error" key throws JSONException and is reported as code 5.
					if (obj.getString("error").equals("true")) {
						msg.obj = obj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					} else if (!obj.isNull("msg")) {
						// Each notice must carry title, img, addtime and content, or getString
						// throws and the whole response is reported as code 5.
						JSONArray arr = obj.getJSONObject("msg").getJSONArray(
								"noticeList");
						for (int i = 0; i < arr.length(); i++) {
							NoticBean notice = new NoticBean();
							notice.SetName(arr.getJSONObject(i).getString("title"));
							notice.SetImg(arr.getJSONObject(i).getString("img"));
							notice.setTime(arr.getJSONObject(i).getString("addtime"));
							notice.setContent(arr.getJSONObject(i).getString("content"));

							tempnoticls.add(notice);
						}

						Mylog.d("数据长度", "" + tempnoticls.size());
						msg.arg1 = 3;
						h.sendMessage(msg);
					} else {
						// A null or absent "msg" means no notices and is reported as code 2.
						msg.arg1 = 2;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		mthread.start();
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen; held-key repeats are ignored, and false is
		// returned either way.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {

		finish();
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.getActivity().remove(this);
	}
	public void setTranslucentStatus() {
		// The translucent-status flag exists only from KITKAT on, so older versions skip to the
		// tint setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = this.getWindow();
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
