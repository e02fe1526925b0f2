/*
 * Shows the details of one in-shop order, fetched from the server by the order id carried in the
 * Intent. onCreate themes the header, wires the close and shop-icon buttons and creates a
 * main-thread Handler. It then calls getHttpData, which runs the request on a worker thread,
 * parses the JSON into bean and reports back through arg1. The codes are: 1 for a server error
 * text, 2 for an empty msg, 3 for a parse failure and 4 for data ready. setViewData runs only on
 * code 4, after bean has been filled.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivan.app.R;
import com.bravivan.app.ShopDishesActivity;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class InShopOrderParticular extends Activity {
	private ImageView close,shopicon;
	private Context context;
	private MyApp m;
	private Handler h;
	private String orderid;
	private TextView shopname, order_num, add_time, sfcost, xfcost, paystyle,
			paystate, huiname;
	/**
	 * Null until a response is parsed. It is written on the worker thread and read on the main
	 * thread after message 4.
	 */
	private InShopOrdersBean bean;

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		ImageView im_order = (ImageView) findViewById(R.id.im_order);
		shopname = (TextView) findViewById(R.id.shopname);
		shopicon=(ImageView) findViewById(R.id.shopicon);
		order_num = (TextView) findViewById(R.id.order_num);
		add_time = (TextView) findViewById(R.id.add_time);
		sfcost = (TextView) findViewById(R.id.sfcost);
		xfcost = (TextView) findViewById(R.id.xfcost);
		huiname = (TextView) findViewById(R.id.huiname);
		paystyle = (TextView) findViewById(R.id.paystyle);
		paystate = (TextView) findViewById(R.id.paystate);
		LinearLayout top = (LinearLayout) findViewById(R.id.top);

		// Theme values from the "colors" preferences; "#ff6e6e" is used when no color is saved.
		SharedPreferences sp = getSharedPreferences("colors",
				MODE_PRIVATE);
		String color = sp.getString("color", "#ff6e6e");
		String colorName = sp.getString("colorName", "");

		top.setBackgroundColor(Color.parseColor(color));
		if (colorName != null) {
			// "_green" and "_yellow" pick a tinted order icon; any other name leaves the image set
			// in the layout.
			if (colorName.equals("_green")) {
				im_order
						.setImageResource(R.drawable.order_particular_green);

			} else if (colorName.equals("_yellow")) {
				im_order
						.setImageResource(R.drawable.order_particular_yellow);
			}
		}else{
			im_order
			.setImageResource(R.drawable.order_particular);

		}

	}

	private void setViewData() {
		shopname.setText(bean.getShopname());
		order_num.setText(bean.getDno());
		add_time.setText(bean.getAddtime());
		sfcost.setText(bean.getSjcost());
		xfcost.setText(bean.getXfcost());
		huiname.setText(bean.getHuiname());
		// A paytype of "0" shows balance payment; any other value shows online payment.
		if (bean.getPaytype().equals("0")) {
			paystyle.setText(getString(R.string.balance_payment));
		} else {
			paystyle.setText(getString(R.string.pay_online));
		}
		// Only a paystatus of "1" counts as paid.
		if (bean.getPaystatus().equals("1")) {
			paystate.setText(getString(R.string.already_pay));
		} else {
			paystate.setText(getString(R.string.no_pay));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inshoporder_particular);
		context = InShopOrderParticular.this;
		m = (MyApp) context.getApplicationContext();
		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		initView();
		// Runs after initView, so when the app color flag is "1" the appblue background replaces
		// the preference color set there.
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		shopicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps made before the order has loaded, because the shop id comes from
				// bean.
				if (bean == null) {
					return;
				}
				Intent intent = new Intent(context, ShopDishesActivity.class);
				intent.putExtra("shopid", bean.getShopid());
				startActivity(intent);
			}

		});
		// Created on the main thread, so handleMessage can touch views even though the messages
		// come from the worker thread.
		h = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 3:
					Toast.makeText(context, R.string.http_exception, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(context, R.string.http_null, Toast.LENGTH_LONG).show();
					break;
				case 1:
					// Shows a toast only when the server supplied message text.
					String error = (String) msg.obj;
					if (error != null) {
						Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					}
					break;
				case 4:
					setViewData();
					break;
				}
			}
		};
		// Called after h is assigned, because the worker thread sends its results to h.
		getHttpData(orderid);
	}

	public void getHttpData(final String orderid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences user = context.getSharedPreferences(
						"userInfo", MODE_PRIVATE);
				String uid = user.getString("uid", "");
				String pass = user.getString("pass", "");
				// For example, orderid 15 gives base +
				// "/index.php?ctrl=app&action=getonehuiorder&orderid=15&areaid=&datatype=json".
				String path = m.getWebConfig()
						+ "/index.php?ctrl=app&action=getonehuiorder&orderid="
						+ orderid + "&areaid=&datatype=json";
				Log.e("getinshoporderparticula", path);
				String data = HttpConn.getStr(path, m);
				try {

					// A response that is not a JSON object throws JSONException here and leads to
					// message 3.
					JSONObject jo = new JSONObject(data);
					String error = jo.getString("error");
					// The server marks a failure with the string "true" in "error" and puts its
					// text in "msg".
					if (error.equals("true")) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = jo.getString("msg");
						h.sendMessage(msg);
						return;
					}
					// isNull is true both for a missing "msg" and for a JSON null, and either case
					// sends message 2.
					if (jo.isNull("msg")) {
						Message msg = new Message();
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}

					JSONObject json = jo.getJSONObject("msg");
					// Any missing key below jumps to the catch, so message 3 is sent instead of 4.
					bean = new InShopOrdersBean();
					bean.setAddtime(json.getString("addtime"));
					bean.setDno(json.getString("dno"));
					bean.setHuiname(json.getString("huiname"));
					bean.setShopname(json.getString("shopname"));
					bean.setPaytype(json.getString("paytype"));
					bean.setSjcost(json.getString("sjcost"));
					bean.setXfcost(json.getString("xfcost"));
					bean.setPaystatus(json.getString("paystatus"));
					bean.setShopid(json.getString("shopid"));

					Message msg = new Message();
					msg.arg1 = 4;
					h.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 3;
					h.sendMessage(msg);
				}

			}
		}).start();

	}

}
