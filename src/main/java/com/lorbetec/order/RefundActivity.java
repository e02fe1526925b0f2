/*
 * Lets the user pick a refund reason and submit a refund request for one order, returning result
 * code 1 on success. onCreate reads the order id and amount from the intent, wires the close and
 * submit buttons, tints the header, creates the main-thread handler h and then calls rebackreason.
 * rebackreason and order_update each run an HTTP request on a new thread and report back through h
 * with a code in msg.arg1. Code 6 builds one row per reason from the shared jarray, and
 * viewClickListener keeps the reason field in step with the selected row. The activity adds itself
 * to the app's activity list on create and removes itself on destroy.
 */
package com.lorbetec.order;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivan.app.R;

import java.util.ArrayList;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class RefundActivity extends Activity {
	private MyApp app;
	public Handler h = null;
	private LinearLayout ll_refund_closebtn;
	private LinearLayout showlistreason;
	// Shared list held by the application; this activity adds itself in onCreate and removes
	// itself in onDestroy.
	private ArrayList<Activity> activities;
	private String orderid = "";// 订单id号码
	private String allcost = "";// 退款总金额
	// Filled by the rebackreason worker thread before it sends code 6, and read by the handler on
	// the main thread to build the reason rows.
	private JSONArray jarray;// 原因数据
	private Context mcontext;
	// Text of the selected reason sent by order_update; it starts as the first row's text and
	// changes on each row click.
	private String reason = "";// 退款原因
	// Row views indexed by reason position, so viewClickListener can reach every row and reset all
	// but the clicked one.
	private View[] reasonview;// 原因控件
	private LinearLayout subbtn;
	// Theme suffix from the "colors" preferences; "_green" and "_yellow" pick tinted drawables for
	// the submit button and the selected icon.
	private String colorname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());

		setContentView(R.layout.activity_refund);
		app = (MyApp) getApplicationContext();
		mcontext = this;
		activities = app.getActivity();
		activities.add(this);

		Intent it = getIntent();
		// allcost is used with contains() in setoncliclistener, so the caller must supply this
		// extra.
		orderid = it.getStringExtra("orderid");
		allcost = it.getStringExtra("allcost");
		// 设置按钮的后台点击事件
		setoncliclistener();
		// 修改顶部颜色
		initColor();
		LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
	

		// h is created before rebackreason starts, so the worker thread finds it assigned. Because
		// it is built on the main thread, every case below runs on the UI thread. The code travels
		// in arg1, not in what.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {

				case 1:

					// The server marks an expired login with the message text "nologin"; that case
					// shows a login prompt instead of the raw text.
					if (msg.obj.toString().equals("nologin")) {
						// 需要重新登录
						Util.alertdialog(mcontext, getString(R.string.hint_msg),
								getString(R.string.login_can_operation));

					} else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
						Log.e("fanhuishuju", msg.obj.toString());
					}
					break;
					
				case 2:
					
					// Code 2 covers a null msg, an empty reason list and a response that fails to
					// parse.
					Toast.makeText(mcontext,getString(R.string.result_null), Toast.LENGTH_LONG).show();
					break;
				case 3:
					Mylog.d("xxxxx", "加载完毕");
					break;
				case 5:
					Intent it = new Intent();

					// Result code 1 tells the caller the refund request succeeded; the close
					// button and the back key return RESULT_CANCELED instead.
					setResult(1, it);
					finish();
					break;
				case 6:

					// One row per reason: with three reasons the rows get tags 0, 1 and 2 and fill
					// reasonview[0] to reasonview[2].
					reasonview = new View[jarray.length()];
					for (int j = 0; j < jarray.length(); j++) {

						View view = View.inflate(mcontext, R.layout.item_refund_reason_item, null);
						view.setTag(j);// 设置tag 代表第几个
						reasonview[j] = view;// 这个views代表一组
						ImageView unselet_img = (ImageView) view.findViewById(R.id.unselet_img);
						ImageView seleted_img = (ImageView) view.findViewById(R.id.seleted_img);
						if (colorname!=null) {
							if (colorname.equals("_green")) {
								seleted_img.setImageResource(R.drawable.new_default_choice_green);
							}else if (colorname.equals("_yellow")) {
								seleted_img.setImageResource(R.drawable.new_default_choice_yellow);
							}else {
								seleted_img.setImageResource(R.drawable.new_default_choice);
							}
						}else {
							seleted_img.setImageResource(R.drawable.new_default_choice);
						}
						
						TextView textname = (TextView) view.findViewById(R.id.textname);
						try {
							textname.setText(jarray.getJSONObject(j).getString("name"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (j==0) {
							// The first row is preselected so that a submit without any click
							// still sends a reason. The text is trimmed and stripped of % and
							// spaces, so "Too slow 50%" becomes "Tooslow50".
							reason=textname.getText().toString().trim().replaceAll("%", "").replace(" ", "");
							unselet_img.setVisibility(View.GONE);
							seleted_img.setVisibility(View.VISIBLE);
						}else {
							unselet_img.setVisibility(View.VISIBLE);
							seleted_img.setVisibility(View.GONE);
						}

						// Each row's listener keeps its own index, and a click uses it to select
						// that row.
						view.setOnClickListener(new viewClickListener(j));
						showlistreason.addView(view);

					}

					break;
				case 10:

					break;
				case 100:

					Mylog.d("按钮点击", msg.obj.toString());
					break;
				case 111:

					Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());

					break;

				}
			}
		};

		rebackreason();

	}

	/**
	 * 初始化颜色
	 */
	private void initColor() {
		// subbtn is assigned in setoncliclistener, which onCreate calls first; calling this method
		// earlier would dereference a null button.
		RelativeLayout top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences share = getSharedPreferences("colors", MODE_PRIVATE);
		String color = share.getString("color", "#ff6e6e");
		colorname= share.getString("colorName", "");
		top.setBackgroundColor(Color.parseColor(color));
		if (colorname!=null) {
			if (colorname.equals("_green")) {
				subbtn.setBackgroundResource(R.drawable.line5_green);
			}else if (colorname.equals("_yellow")) {
				subbtn.setBackgroundResource(R.drawable.line5_orange);
			}
		}else {
			subbtn.setBackgroundResource(R.drawable.line5);
		}
	

	}

	/**
	 * 统一处理按钮的点击事件
	 */

	private void setoncliclistener() {

		ll_refund_closebtn = (LinearLayout) findViewById(R.id.ll_refund_closebtn);
		ll_refund_closebtn.setOnClickListener(new mOncliclisetener());

		subbtn = (LinearLayout) findViewById(R.id.subbtn);
		subbtn.setOnClickListener(new mOncliclisetener());
		showlistreason = (LinearLayout) findViewById(R.id.showlistreason);
		// 总金额的问题

		TextView tv_allcost = (TextView) findViewById(R.id.allcost);
		// If the amount already carries the currency sign it is shown as is; otherwise the sign is
		// prefixed. With sign "$", both "12.50" and "$12.50" display "$12.50".
		if (allcost.contains(app.getMoneysign())) {
			tv_allcost.setText((allcost));
		} else {
			tv_allcost.setText(app.getMoneysign() + allcost);
		}

	}

	private class mOncliclisetener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ll_refund_closebtn:

				Intent it = new Intent();
				// 0为失败的意思
				setResult(RESULT_CANCELED, it);
				finish();

				break;
			case R.id.subbtn:

				order_update();

				break;
			}

		}

	}

	/*
	 * 监听回退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent it = new Intent();
			// 0为失败的意思
			setResult(RESULT_CANCELED, it);
			finish();

		}
		return false;
	}

	public boolean rebackreason() {
		new Thread() {
			public void run() {
				super.run();

				Message msg = new Message();
				// Credentials come from the "userInfo" preferences; missing values go into the URL
				// as empty strings.
				SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = share.getString("uid", "");
				String password = share.getString("pass", "");
				String reason_url = app.getWebConfig() + "/index.php?ctrl=app&action=rebackreason&uid="
						+ uid+ "&pwd=" + Uri.encode(password)+ "&datatype=json";

				// 日志中隐藏密码
				Mylog.d("OrderdetACtivity", "获取退款理由"
						+ reason_url.replace("&pwd=" + Uri.encode(password) + "&", "&pwd=***&"));
				String result_reson = HttpConn.getStr(reason_url, app);

				try {
					JSONObject jsonob = new JSONObject(result_reson);
					// An error of "true" sends code 1 with the server message. A null msg or an
					// empty array sends 2, and a non-empty array is stored in jarray and sends 6.
					// Any parse failure, including a non-JSON response, also sends 2.
					if (jsonob.getString("error").equals("true")) {

						Util.dismisDialog();
						msg.obj = jsonob.getString("msg");
						msg.arg1 =1;
						h.sendMessage(msg);
					} else {

						if (jsonob.isNull("msg")== true) {
							Util.dismisDialog();
							msg.arg1 =2;
							h.sendMessage(msg);

						} else {
							
							 System.out.println("转换数据");
							 // jarray is assigned before the message is sent, so the handler sees
							 // the new array when it builds the rows.
							 jarray =jsonob.getJSONArray("msg");
							
							if (jarray.length()<1) {
								msg.arg1 =2;
								h.sendMessage(msg);
							} else {
								msg.arg1 =6;
								h.sendMessage(msg);
								
								
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 =2;
					h.sendMessage(msg);

				}

			};

			@Override
			public synchronized void start() {
				super.start();

			}

		}.start();

		return false;

	}

	/*
	 * 发布订单状态
	 */

	public boolean order_update() {
		new Thread() {

			public void run() {
				super.run();

				Message msg = new Message();

				SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = share.getString("uid", "");
				String password = share.getString("pass", "");

				// The typed note is read on the worker thread and cleaned the same way as reason.
				// It is then URL-encoded into the request together with reason.
				EditText tx = (EditText) findViewById(R.id.contentback);// 输入消息
				String content = tx.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				String url = app.getWebConfig()+ "/index.php?ctrl=app&action=newordercontrol&doname=reback&orderid="
						+ orderid + "&uid=" + uid + "&pwd=" + Uri.encode(password)+ "&datatype=json"
						+ "&content=" + Uri.encode(content) + "&reason="+ Uri.encode(reason);
				// 日志中隐藏密码
				Log.e("OrderdetACtivity", "sureorder() 退款申请 定单"
						+ url.replace("&pwd=" + Uri.encode(password) + "&", "&pwd=***&"));
				String result = HttpConn.getStr(url, app);

				try {
					JSONObject jsonob = new JSONObject(result);
					// Success needs an error other than "true" and a non-null msg; only then does
					// code 5 close the screen with result 1.
					if (jsonob.getString("error").equals("true")) {

						msg.obj = jsonob.getString("msg");
						msg.arg1 =1;
						h.sendMessage(msg);
					} else {

						// 更改订单配置成功

						if (jsonob.isNull("msg")== true) {
							msg.arg1 =2;
							h.sendMessage(msg);

						} else {
							msg.arg1 =5;
							h.sendMessage(msg);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					msg.arg1 =2;
					h.sendMessage(msg);
				}

			};

			@Override
			public synchronized void start() {
				super.start();

			}

		}.start();

		return false;

	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in onCreate so the shared list keeps no finished activity.
		activities.remove(this);
		super.onDestroy();
	}
	/*
	 * 点击切换理由的方法
	 */

	public class viewClickListener implements View.OnClickListener {

		private int position = 0;
		

		public viewClickListener(int position) {

			this.position = position;
		}

		@Override
		public void onClick(View v) {

			Mylog.d("click时间", position + "位置");
			// Walks every row so that exactly one shows the selected icon, and overwrites reason
			// with the clicked row's cleaned text.
			for (int i = 0; i < reasonview.length; i++) {

				View view = reasonview[i];

				ImageView unselet_img = (ImageView) view.findViewById(R.id.unselet_img);
				ImageView seleted_img = (ImageView) view.findViewById(R.id.seleted_img);
				if (i==position) {
					unselet_img.setVisibility(View.GONE);
					seleted_img.setVisibility(View.VISIBLE);
					
					TextView textname  = (TextView) view.findViewById(R.id.textname);
					reason=textname.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				}else {
					unselet_img.setVisibility(View.VISIBLE);
					seleted_img.setVisibility(View.GONE);
				}
				
				

			}

		}
	}

}
