/*
 * Shows the signed-in user's shopping orders in a list with pull-to-refresh and load-more, fetched
 * one page at a time from the useryhorderlist action using the uid and password saved in the
 * userInfo preferences. Each fetch runs on a worker thread that parses the JSON reply and posts a
 * result code in arg1 to the handler h. Only h changes beans and the adapter, and it does so on
 * the main thread. The page and is_loading fields are shared by the list listener and the handler.
 * initData must run before initView, because initView wires in the listener and adapter that
 * initData creates.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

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
import android.widget.Toast;

import com.lorbetec.Lstview.XListView;
import com.bravivan.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物订单
 *
 */
public class IxneRioOrders extends Activity {
	private MyApp app;
	private List<InShopOrdersBean> beans;
	private ImageView close;
	private XListView lv_orders;
	private mXListliseter mListliseter;
	private InShopOrdersAdapter adapter;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inshoporders);
		initData();
		initView();
		setoncliclister();
		getHttpOrdersData();// 初始化订单信息getHttpOrdersData()

		// This runs after initView, so when the app color is "1" the appblue resource replaces the
		// saved theme color that initView set.
		final LinearLayout top = (LinearLayout) findViewById(R.id.top);
		if(app.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
	}

	/**
	 * is_loading stops refresh and load-more from overlapping, and page is the 1-based page number
	 * sent to the server.
	 */
	private boolean is_loading = false;
	private int page = 1;

	private void getHttpOrdersData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				String startday = "";
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=useryhorderlist&datatype=json&startday=" + startday + "&uid="
						+ uid + "&pwd=" + Uri.encode(pwd) + "&page=" + page
						+ "&datatype=json";
				// 日志中不输出密码
				Log.e("getHttpOrdersData", url.replace("&pwd=" + Uri.encode(pwd) + "&", "&pwd=***&"));
				String value = HttpConn.getStr(url, app);
				try {
					JSONObject jobj = new JSONObject(value);
					// The error field is compared as the string "true". On error, msg holds text
					// to show. Otherwise msg holds the array of orders.
					if (jobj.getString("error").equals("true")) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = jobj.getString("msg");
						h.sendMessage(msg);
					} else {
						// If there is no error and msg is null, the reply is treated as having no
						// orders and is reported as code 2.
						if (jobj.isNull("msg")) {
							Message msg = new Message();
							msg.arg1 = 2;
							h.sendMessage(msg);
							return;
						}
						JSONArray msg = jobj.getJSONArray("msg");
						// 列表的数据只在主线程里改
						List<InShopOrdersBean> loaded = new ArrayList<InShopOrdersBean>();
						for (int i = 0; i < msg.length(); i++) {
							JSONObject obj = msg.getJSONObject(i);
							InShopOrdersBean bean = new InShopOrdersBean();
							bean.setAddtime(obj.getString("addtime"));
							bean.setDno(obj.getString("dno"));
							bean.setHuiname(obj.getString("huiname"));
							bean.setPaystatus(obj.getString("paystatus"));
							bean.setPaytype(obj.getString("paytype"));
							bean.setShopid(obj.getString("shopid"));
							bean.setShopname(obj.getString("shopname"));
							bean.setSjcost(obj.getString("sjcost"));
							bean.setXfcost(obj.getString("xfcost"));
							bean.setShoplogo(obj.getString("shoplogo"));
							bean.setId(obj.getString("id"));
							Log.e("paytype-----", bean.getPaytype());
							loaded.add(bean);
						}
						// Code 4 hands the parsed page to the handler, which appends it. After a
						// refresh has cleared the list, later pages therefore pile up in order.
						Message message = new Message();
						message.arg1 = 4;
						message.obj = loaded;
						h.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 3;
					h.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Codes 1 to 3 are failures. Each one ends the list's loading state and moves page back by one
	 * so the next load-more asks for the same page again, and page never drops below 1. For
	 * example, at page 3 a load-more moves page to 4, and an error reply brings it back to 3.
	 */
	private Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				mListliseter.onLoad();
				if (page > 1) {
					page--;
				}
				// 服务器返回的提示信息
				String value = msg.obj.toString();
				if (value != null) {
					Toast.makeText(context, value, Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				mListliseter.onLoad();
				if (page > 1) {
					page--;
				}
				Toast.makeText(context, R.string.http_null, Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				mListliseter.onLoad();
				if (page > 1) {
					page--;
				}
				Toast.makeText(context, R.string.http_exception,
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				mListliseter.onLoad();
				beans.addAll((List<InShopOrdersBean>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			// Code 5 is not sent anywhere in this class; initData passes h to the adapter.
			case 5:
				Toast.makeText(context, getString(R.string.order_delete_success), Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};

	private void setoncliclister() {
		close.setOnClickListener(new mOnclicliseter());
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		lv_orders = (XListView) findViewById(R.id.lv_orders);

		// 设置下拉刷新和上拉加载
		lv_orders.setPullLoadEnable(true);
		// mListliseter has to exist already, which is why initData runs first.
		lv_orders.setXListViewListener(mListliseter);
		// 设置适配器
		lv_orders.setAdapter(adapter);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.top);
		// The saved theme color replaces the layout background, and it falls back to #ff6e6e when
		// no color has been saved.
		SharedPreferences sp = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String bg = sp.getString("color", "#ff6e6e");
		String colorName = sp.getString("colorName", "");
		linearLayout.setBackgroundColor(Color.parseColor(bg));

	}

	private void initData() {
		context = this;
		app = (MyApp) context.getApplicationContext();
		beans = new ArrayList<InShopOrdersBean>();
		mListliseter = new mXListliseter();
		// The adapter shares the same beans list, so the handler only has to change that list in
		// place and call notifyDataSetChanged.
		adapter = new InShopOrdersAdapter(context, beans, app, h);

	}

	private class mOnclicliseter implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close:
				finish();
				break;
			}
		}
	}

	private class mXListliseter implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// A call made while a request is in flight is ignored. Otherwise page goes back to 1,
			// and after 500 ms on the main thread the list is emptied before the first page is
			// fetched.
			if (!is_loading) {
				is_loading = true;
				page = 1;
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						beans.clear();
						adapter.notifyDataSetChanged();
						getHttpOrdersData();
					}
				}, 500);

			}
		}

		@Override
		public void onLoadMore() {
			if (!is_loading) {
				is_loading = true;
				// page moves forward before the delayed fetch reads it. A failure reply moves it
				// back.
				page++;
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						getHttpOrdersData();
					}
				}, 500);

			}
		}

		/**
		 * The handler calls this for each reply code from 1 to 4, and clearing is_loading here is
		 * what lets refresh and load-more work again.
		 */
		public void onLoad() {
			lv_orders.stopRefresh();
			lv_orders.stopLoadMore();
			lv_orders.setRefreshTime(GetTime());
			is_loading = false;
		}

		@SuppressLint("SimpleDateFormat")
		public String GetTime() {
			// Produces year-month-day, then four spaces, then 24-hour time with seconds.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd    HH:mm:ss");
			return format.format(new Date());
		}

	}
}
