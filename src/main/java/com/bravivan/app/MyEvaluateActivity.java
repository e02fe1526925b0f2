/*
 * Shows the signed-in user's own reviews in a pull-to-refresh list, fetched page by page from the
 * server, and lets the user delete one after a confirmation dialog. Network calls run on
 * background threads. Each thread reads uid and password from the "userInfo" preferences, sends a
 * GET request and posts a Message whose arg1 code tells the main-thread Handler h what to do. Code
 * 3 merges the parsed page into the shown list, codes 1 and 2 show an error dialog, and code 4
 * reloads from page one. A delete starts from an EventBus event that stores the target id before
 * the dialog calls getDeleteData.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.MyEvaluteBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.EvaluateRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.PullLoadMoreRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.OrderEventMessage;
import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class MyEvaluateActivity extends Activity implements View.OnClickListener {
	private LinearLayout closebtn;
	public static MyEvaluateActivity address;
	private String areaid = "";
	MyApp m = null;

	public Handler h = null;

	private Context mcontext;
	private String color;

	/**
	 * 1-based page sent to the server: onLoadMore raises it, refresh and a successful delete reset
	 * it to 1, and an error lowers it again when above 1.
	 */
	private int page = 1;
	private List<MyEvaluteBean.MsgBean.ListBean> evaluatelists = new ArrayList<>();
	/**
	 * Replaced as a whole by the worker thread with the last parsed page, then read by handler
	 * case 3.
	 */
	private List<MyEvaluteBean.MsgBean.ListBean> tempevaluatelists = new ArrayList<>();
	private PullLoadMoreRecyclerView rclvevaluate;
	private EvaluateRecyclerViewAdapter adapter;
	/**
	 * Id of the review to delete, taken from the event's type and read later, when the delete
	 * thread builds its URL.
	 */
	private String evaluateid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_myevaluate);
		m = (MyApp) this.getApplicationContext();
		setTranslucentStatus();// 状态栏效果
		// Joins the app-wide activity list; onDestroy removes it, together with the EventBus
		// registration made next.
		m.getActivity().add(this);
		EventBus.getDefault().register(this);
		mcontext = this;
		// bindbtn must run before initLin, which attaches listeners to the views bindbtn looks up,
		// and after mcontext is set, because the adapter is built with it.
		bindbtn();
		initLin();
		LinearLayout top=(LinearLayout) findViewById(R.id.top);

		SharedPreferences sharedpres = getSharedPreferences("colors",	Context.MODE_PRIVATE);
		color = sharedpres.getString("color", "#ff6e6e");
		sharedpres.getString("colorName", "");

		// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
		// color; the default is used only when the key is absent.
		top.setBackgroundColor(Color.parseColor(color));		
		
		// Created on the main thread before the first getHttpDate call, because the worker threads
		// post their results to h.
		h = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 0: break;
				case 1: //信息异常
					rclvevaluate.setPullLoadMoreCompleted();
					// Undoes the raise from onLoadMore, so the next load-more asks for the same
					// page again; page 1 is never lowered.
					if (page > 1) {
						page--;
					}
					Util.alertdialog(mcontext,getString(R.string.hint_msg), msg.obj.toString());
					break;
				case 2://数据格式异常
					rclvevaluate.setPullLoadMoreCompleted();
					if (page > 1) {
						page--;
					}
					Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.data_format_erroe));
					break;
				case 3://列表数据加载完成
					rclvevaluate.setPullLoadMoreCompleted();
					// Page 1 replaces the list and later pages append: a refresh with 10 items
					// shows 10, then page 2 with 8 items brings it to 18.
					if (page==1)
						evaluatelists.clear();
					evaluatelists.addAll(tempevaluatelists);
					adapter.setDatas(evaluatelists);
					rclvevaluate.setPullLoadMoreCompleted();
					break;
				case 4://删除成功，重新加载第一页
					// Starts again from the first page, so the list is rebuilt without the deleted
					// review.
					page=1;
					getHttpDate();
					break;
				}
			}
			;
		};
		getHttpDate();
	}
		@Subscribe
		public void onEventMainThread(OrderEventMessage event) {
			// 收到删除评价的消息时弹出确认框
			String s = event.getMessage();
			// The event's type carries the review id; it is stored even when the message does not
			// request a delete.
			evaluateid=event.getType();
			Log.e("message--new--order",s);
			if ("删除评价".equals(s)) {
				operationAlert(getString(R.string.delete_hint_evaluatemsg),getString(R.string.app_delete));
			}
		}

	private void operationAlert(String info,String sure) {
		// Each call builds a new dialog and stores it in the shared field, which both button
		// listeners dismiss.
		alertDialog = new AlertDialog.Builder(mcontext).create();
		alertDialog.show();

		// Clearing these flags after show() lets the custom content view take focus and keyboard
		// input.
		alertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.alert_operation);
		TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		TextView tv_notice = (TextView) window.findViewById(R.id.tv_notice);

		tv_notice.setText(info);
		tv_ok.setText(sure);
		tv_ok.setTextColor(Color.parseColor(color));
		tv_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				 // Ignores a rapid second tap, so one confirmation cannot start two delete
				 // requests.
				 if (Util.isFastDoubleClick()){
				 	return;
				 }
				alertDialog.dismiss();
				getDeleteData();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				alertDialog.dismiss();
			}
		});
	}

	private AlertDialog alertDialog;

	private void initLin() {
		closebtn.setOnClickListener(this);
		rclvevaluate.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
			@Override
			public void onRefresh() {
				page=1;
				getHttpDate();
			}

			@Override
			public void onLoadMore() {
				// A load-more request is sent only when more than 10 reviews are already shown.
				if (evaluatelists.size()>10){
					page++;
					getHttpDate();
				}

			}

			@Override
			public void onScrollChanged(int scrollY) {

			}

			@Override
			public void onScrollState(int state) {

			}
		});
	}

	public void bindbtn() {
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		rclvevaluate = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_evaluate);
		rclvevaluate.setLinearLayout();
		// The adapter starts with the same list object that handler case 3 later passes to
		// setDatas.
		adapter=new EvaluateRecyclerViewAdapter(evaluatelists,mcontext,m);
		setheader(rclvevaluate);
		rclvevaluate.setAdapter(adapter);
		rclvevaluate.setRefreshing(true);

	}
	private void setheader(PullLoadMoreRecyclerView view) {
		// Inflated against the list view for its layout params but not attached; the adapter shows
		// it as the bottom view.
		View header = LayoutInflater.from(this).inflate(R.layout.main_bottom, view, false);
		adapter.setBottomView(header);
	}

	private void getHttpDate() {
		new Thread() {
			public void run() {
				super.run();

				SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = shared.getString("uid", "");
				String pwd = shared.getString("pass", "");
				Message msg = new Message();

				String strURL = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=mypinglist&uid="
						+ uid + "&pwd=" + Uri.encode(pwd) + "&datatype=json&page="
						+ page ;
				String gethttpStringss = HttpConn.getStr(strURL, m);
				// Logs the request with the encoded password segment replaced by asterisks.
				Mylog.e("我的评价列表",strURL.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				try {
					JSONObject msgobject = new JSONObject(gethttpStringss);
					// The server reports failure with "error" set to the string "true", and its
					// "msg" text becomes the dialog body in handler case 1.
					if (msgobject.getString("error").equals("true")) {
						String errmsg = msgobject.getString("msg");
						msg.obj=errmsg;
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					JSONObject object = msgobject.getJSONObject("msg");
					JSONArray array = object.getJSONArray("list");
					// Gson maps the msg.list array into beans; the main thread reads them only
					// after code 3 arrives.
					tempevaluatelists=new Gson().fromJson(array.toString(),new TypeToken<List<MyEvaluteBean.MsgBean.ListBean>>(){}.getType());
					msg.arg1=3;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}
		}.start();
	}

	private void  getDeleteData(){
		new Thread() {
			public void run() {
				super.run();

				SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = shared.getString("uid", "");
				String pwd = shared.getString("pass", "");
				Message msg = new Message();

				String strURL = m.getWebConfig()
						+ "/index.php?ctrl=app&action=delmyping&uid="
						+ uid + "&pwd=" + Uri.encode(pwd) + "&datatype=json&id="
						+ evaluateid ;
				String gethttpStringss = HttpConn.getStr(strURL, m);
				Mylog.e("删除我的评价",strURL.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				try {
					JSONObject msgobject = new JSONObject(gethttpStringss);
					if (msgobject.getString("error").equals("true")) {
						String errmsg = msgobject.getString("msg");
						msg.obj=errmsg;
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					msg.arg1=4;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
					// After the format-error message, a second message with code 4 is queued; the
					// handler processes them in order, showing the dialog first and then reloading
					// page 1.
					Message reload = new Message();
					reload.arg1 = 4;
					h.sendMessage(reload);
				}
			}
		}.start();
	}
	
	
	
	public void setTranslucentStatus() {
		// The translucent status-bar flag exists from API 19 (KITKAT), so older devices only get
		// the tint set below.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		SystemStatusManager systemStatusManager = new SystemStatusManager(this);
		systemStatusManager.setStatusBarTintEnabled(true);
		systemStatusManager.setStatusBarTintResource(0);//设置状态栏背景色
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.closebtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m.getActivity().remove(this);
		EventBus.getDefault().unregister(this);
	}
}
