/*
 * Shows the signed-in user's coupon list. onCreate sets up the views, creates the Handler `h` on
 * the main thread and then calls getShopSource. That method fetches the coupon JSON on a worker
 * thread and reports the outcome to `h` as a code in msg.arg1. When the data arrives, the raw
 * response is kept in giftliststr and code 3 makes `h` call loadgiftdata, which fills publayout
 * with one row per coupon. The worker thread posts to `h`, so `h` must be assigned before
 * getShopSource runs.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;
import Ixlelor.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanActivity extends Activity {

	private Context mcontext;
	public Handler h = null;
	MyApp m = null;
	/**
	 * Raw response text written by the worker thread before it sends code 3, then read on the main
	 * thread by loadgiftdata; an empty string makes loadgiftdata show the no-data placeholder
	 * instead of rows.
	 */
	private String giftliststr = "";
	/**
	 * Container for the coupon rows; loadgiftdata empties it on every load.
	 */
	private LinearLayout publayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_quan);

		mcontext = this;
		m = ((MyApp) getApplicationContext());

		initView();

		// Dispatches on msg.arg1 as set by getShopSource: 1 is a server error whose text is in
		// obj, 2 means msg was empty, 3 means data is ready, and 5 means a network or parse
		// failure. Code 6 shows a success dialog and reloads the list, and codes 33 and 111 are
		// ignored.
		h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.arg1) {
				case 1:// 服务器返回错误
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), String.valueOf(msg.obj));
					break;
				case 5:// 网络或数据解析失败
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				case 2:// 获取数据为空
					Util.alertdialog(getApplicationContext(), getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				case 3:
					loadgiftdata();
					break;
				case 111:
				case 33:
					break;
				case 6:
					Util.alertdialog(mcontext, getString(R.string.add_coupons), getString(R.string.data_processing_success));
					getShopSource();
					break;
				default:
					break;
				}

			}
		};
		// Must stay after `h` is assigned, because the worker thread sends its result to `h`.
		getShopSource();
	}

	private void initView() {
		publayout = (LinearLayout) findViewById(R.id.addresslayout);
		RelativeLayout relativelayout = (RelativeLayout) findViewById(R.id.relativeLayout1);

		// The theme colour comes from the "colors" preferences and defaults to #ff6e6e;
		// Color.parseColor throws IllegalArgumentException if the stored string is malformed.
		SharedPreferences sharedPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String colorname = sharedPreferences.getString("color", "#ff6e6e");
		sharedPreferences.getString("colorName", "");
		relativelayout.setBackgroundColor(Color.parseColor(colorname));
		
		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				QuanActivity.this.finish();
			}
		});
	}

	/**
	 * 获取优惠券列表
	 */
	public boolean getShopSource() {
		// The request runs off the main thread, so this method returns false at once whatever the
		// server answers.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				String geturl = "";
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pass = sharedPreferences.getString("pass", "");
				// uid is appended as stored, while pass goes through Uri.encode so reserved
				// characters in it don't break the query.
				geturl = m.getWebConfig() + "/index.php?ctrl=app&action=myjuan&uid=" + uid + "&pwd=" + Uri.encode(pass)
						+ "&datatype=json";

				// 日志中不输出密码
				Mylog.d("JuanActivity", "getShopSource（）优惠权列表 " + m.getWebConfig()
						+ "/index.php?ctrl=app&action=myjuan&uid=" + uid);
				String result = HttpConn.getStr(geturl, m);
				try {
					JSONObject jobj = new JSONObject(result);
					// A response that is not JSON, or has no "error" key, throws JSONException and
					// ends as code 5; only the exact string "true" counts as a server error.
					Boolean s = jobj.getString("error").equals("true");
					if (s) {
						msg.obj = jobj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// isNull is true both when "msg" is absent and when it is JSON null, and
						// either case gives code 2.
						if (jobj.isNull("msg")) {
							Util.dismisDialog();
							msg.arg1 = 2;
							h.sendMessage(msg);
							return;
						} else {
							// Stored before code 3 is sent so loadgiftdata can read it. The
							// getJSONObject call below throws if "msg" is not an object, which
							// sends code 5 instead of 3.
							giftliststr = result;
							jobj.getJSONObject("msg");
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	@SuppressLint("ResourceAsColor")
	public void loadgiftdata() {
		// Cleared first so a reload (code 6) replaces the rows instead of appending a second copy.
		publayout.removeAllViews();
		new ImageLoader(mcontext);

		if (giftliststr.equals("")) {
			View view = View.inflate(mcontext, R.layout.item_nodata, null);
			
			LinearLayout llkongbai = (LinearLayout) view.findViewById(R.id.ll_kongbai);
			llkongbai.setVisibility(View.VISIBLE);
			publayout.addView(view);
		} else {
			try {
				JSONObject jsonobject = new JSONObject(giftliststr);
				JSONObject info = jsonobject.getJSONObject("msg");
				// Only the coupons under msg.disabled are listed.
				JSONArray jarray = info.getJSONArray("disabled");

				System.out.println("jarray==========" + jarray.toString());

				for (int i = 0; i < jarray.length(); i++) {
					View view = View.inflate(mcontext, R.layout.item_juan2, null);
					ImageView juanicon = (ImageView) view.findViewById(R.id.im_juan_icon);
					TextView tv = (TextView) view.findViewById(R.id.tv);
					tv.setText(m.getMoneysign());
					TextView cost = (TextView) view.findViewById(R.id.cost);

					jarray.getJSONObject(i).getString("cost");
					cost.setText(jarray.getJSONObject(i).getString("cost"));

					TextView endtime = (TextView) view.findViewById(R.id.endtime);
					endtime.setText(getString(R.string.active_time) + jarray.getJSONObject(i).getString("endtime"));

					System.out.println("endtime==========" + jarray.getJSONObject(i).getString("endtime"));

					TextView limitcost = (TextView) view.findViewById(R.id.limitcost);
					limitcost.setText(jarray.getJSONObject(i).getString("limitcost") + getString(R.string.usable));
					TextView juanname = (TextView) view.findViewById(R.id.juantitle);
					juanname.setText(jarray.getJSONObject(i).getString("name"));

					LinearLayout juanbttom = (LinearLayout) view.findViewById(R.id.juanbttom);

					TextView statusText = (TextView) view.findViewById(R.id.statuss);
					// Integer.valueOf throws NumberFormatException for a non-numeric status, and
					// the JSONException handler below does not catch it.
					int status = Integer.valueOf(jarray.getJSONObject(i).getString("status")).intValue();

					jarray.getJSONObject(i).getString("id");

					// Statuses 0 and 1 both show the not-used text with the layout's default icon
					// and background, 2 shows used, and any other value, for example 3, shows
					// expired.
					if (status == 0) {
						statusText.setText(getString(R.string.no_use));
					} else if (status == 1) {
						statusText.setText(getString(R.string.no_use));

					} else if (status == 2) {
						statusText.setText(getString(R.string.already_use));
						juanicon.setImageResource(R.drawable.juan_icon);
						juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
					} else {// 过期
						juanicon.setImageResource(R.drawable.juan_icon2);
						statusText.setText(getString(R.string.abate));
						juanbttom.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
					}

					publayout.addView(view);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Rows added before the failing item stay in place, and the placeholder is
				// appended after them.
				View view = View.inflate(mcontext, R.layout.item_nodata, null);
				publayout.addView(view);
			}

		}
	}
}
