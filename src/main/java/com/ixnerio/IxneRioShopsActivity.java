/*
 * Lists franchise shops near the user's location, lets the user search them by name, and links to
 * the orders screen. The full list and the search results both come from the shophuilist action,
 * which is sent the lat, lng and adcode held by the application. Each request is parsed on a
 * worker thread, which posts a code to h, and h fills shopBeans and refreshes the adapter on the
 * main thread. The full list uses codes 1 to 4 and search uses 5, 11, 22 and 33. sethanderMethod
 * has to run before any fetch, because h stays null until it does.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivono.BottomMenu;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.R;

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
import util.WebCache;

/**
 * 加盟店查询
 *
 */
public class IxneRioShopsActivity extends Activity {
	private Context context;
	private ListView lvShop;
	private List<InShopBean> shopBeans;
	private BottomMenu BottomMenu;
	private IxneRioShopsAdapter shopAdapter;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private boolean is_loading = true;
	private MyApp app;
	private ImageView closebtn;
	private TextView search;
	private EditText inshopname;
	private TextView tv_inshop_orders; // 订单

	/**
	 * db is opened here as a readable database and stays open until onDestroy closes it.
	 */
	private void initData() {
		context = this;
		app = (MyApp) context.getApplicationContext();
		helper = new DBOpenHelper(context);
		db = helper.getReadableDatabase();
		shopBeans = new ArrayList<InShopBean>();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopsearch);
		initData();
		initView();
		setTranslucentStatus();
		setoncliclister();
		sethanderMethod();
		getHttpAllshops();// 获取所有店铺
	}

	/**
	 * Codes 4 and 5 clear shopBeans before adding, so each reply replaces the list instead of
	 * extending it. Every search code also makes the search button focusable again.
	 */
	private void sethanderMethod() {
		h = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					// 服务器返回的提示信息
					String value = (String) msg.obj;
					if (value != null) {
						Toast.makeText(context, value, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 2:
					Toast.makeText(context, R.string.http_null,
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, R.string.http_exception,
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					shopBeans.clear();
					shopBeans.addAll((List<InShopBean>) msg.obj);
					shopAdapter.notifyDataSetChanged();
					break;
				case 5:
					search.setFocusable(true);
					shopBeans.clear();
					shopBeans.addAll((List<InShopBean>) msg.obj);
					shopAdapter.notifyDataSetChanged();
					break;
				case 11:
					search.setFocusable(true);
					// 服务器返回的提示信息
					String msg1 = (String) msg.obj;
					if (msg1 != null) {
						Toast.makeText(context, msg1, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 22:
					search.setFocusable(true);
					Toast.makeText(context, R.string.http_null,
							Toast.LENGTH_SHORT).show();
					break;
				case 33:
					search.setFocusable(true);
					Toast.makeText(context, R.string.http_exception,
							Toast.LENGTH_SHORT).show();
					break;

				}
			};
		};
	}

	private Handler h;

	private void initView() {
		closebtn = (ImageView) findViewById(R.id.closebtn);
		inshopname = (EditText) findViewById(R.id.inshopname);
		tv_inshop_orders = (TextView) findViewById(R.id.tv_inshop_orders);

		search = (TextView) findViewById(R.id.search);
		lvShop = (ListView) findViewById(R.id.lvShop);
		lvShop.setDivider(null);
		BottomMenu = (com.brivono.BottomMenu) findViewById(R.id.BottomMenu);
		BottomMenu.SetOn("index");
		// Any exception while building or attaching the adapter is ignored, and lvShop is then
		// left without an adapter.
		try {
			shopAdapter = new IxneRioShopsAdapter(context, shopBeans);
			lvShop.setAdapter(shopAdapter);
		} catch (Exception e) {
		}
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		SharedPreferences sp = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String bg = sp.getString("color", "#ff6e6e");
		String colorName = sp.getString("colorName", "");
		relativeLayout.setBackgroundColor(Color.parseColor(bg));
		// colorName defaults to the empty string, which matches neither theme name, so in that
		// case the search button keeps its layout background. The line5 branch runs only when the
		// value is null.
		if(colorName != null){
			if(colorName.equals("_green")){
				search.setBackgroundResource(R.drawable.line5_green);
			}else if(colorName.equals("_yellow")){
				search.setBackgroundResource(R.drawable.line5_orange);
			}
		}else{
			search.setBackgroundResource(R.drawable.line5);
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in initData before the activity goes away.
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	/**
	 * 获取所有店铺
	 */
	private void getHttpAllshops() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// search_input and areaid are sent empty, and that is the only difference from the
				// search request URL.
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=shophuilist&search_input=&areaid=&datatype=json&lat="
						+ app.getLat() + "&lng=" + app.getLng() + "&adcode="
						+ app.getAdcode();
				Log.e("获取所有店铺的接口----->>>", url);
				String value = HttpConn.getStr(url, app);
				try {
					JSONObject jobj = new JSONObject(value);
					if (jobj.getString("error").equals("true")) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = jobj.getString("msg");
						h.sendMessage(msg);
					} else {
						if (jobj.isNull("msg")) {
							Message msg = new Message();
							msg.arg1 = 2;
							h.sendMessage(msg);
							return;
						}
						JSONArray shops = jobj.getJSONArray("msg");
						List<InShopBean> loaded = new ArrayList<InShopBean>();
						for (int i = 0; i < shops.length(); i++) {
							InShopBean shopBean = new InShopBean();
							JSONObject shop = shops.getJSONObject(i);
							shopBean.setId(shop.getString("id"));
							shopBean.setShopname(shop.getString("shopname"));
							shopBean.setShoplogo(shop.getString("shoplogo"));
							shopBean.setShoptype(shop.getString("shoptype"));
							shopBean.setIs_open(shop.getString("is_open"));
							shopBean.setPoint(shop.getString("point"));
							shopBean.setAddress(shop.getString("address"));
							// The distance comes from the reply's juli field and the name comes
							// from the nested shopshui object. A shop missing either one makes the
							// whole reply fail as code 3.
							shopBean.setDistance(shop.getString("juli"));
							JSONObject jsonObject = shop
									.getJSONObject("shopshui");
							shopBean.setName(jsonObject.getString("name"));
							loaded.add(shopBean);
						}
						// Code 4 tells the handler to replace the shown list with every shop
						// parsed from this reply.
						Message msg = new Message();
						msg.arg1 = 4;
						msg.obj = loaded;
						h.sendMessage(msg);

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

	private void getHttpShopData(String input) {
		// The search button becomes unfocusable here, and the handler makes it focusable again
		// when the reply arrives with code 5, 11, 22 or 33.
		search.setFocusable(false);
		// The query is URL-encoded with Uri.encode. The click handler has already removed % signs
		// and spaces from it.
		final String url = app.getWebConfig()
				+ "/index.php?ctrl=app&action=shophuilist&search_input="
				+ Uri.encode(input) + "&areaid=&datatype=json&lat=" + app.getLat()
				+ "&lng=" + app.getLng() + "&adcode=" + app.getAdcode();
		Log.e("-getHttpS_--------", url);
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Search replies are fetched through WebCache.getValue rather than
				// HttpConn.getStr. The parsing that follows matches the full-list request field
				// for field.
				String value = WebCache.getInstance().getValue(url, app);
				try {
					JSONObject jobj = new JSONObject(value);
					if (jobj.getString("error").equals("true")) {
						Message msg = new Message();
						msg.arg1 = 11;
						msg.obj = jobj.getString("msg");
						h.sendMessage(msg);
					} else {
						if (jobj.isNull("msg")) {
							Message msg = new Message();
							msg.arg1 = 22;
							h.sendMessage(msg);
							return;
						}
						JSONArray shops = jobj.getJSONArray("msg");
						List<InShopBean> loaded = new ArrayList<InShopBean>();
						for (int i = 0; i < shops.length(); i++) {
							InShopBean shopBean = new InShopBean();
							JSONObject shop = shops.getJSONObject(i);
							shopBean.setId(shop.getString("id"));
							shopBean.setShopname(shop.getString("shopname"));
							shopBean.setShoplogo(shop.getString("shoplogo"));
							shopBean.setShoptype(shop.getString("shoptype"));
							shopBean.setIs_open(shop.getString("is_open"));
							shopBean.setPoint(shop.getString("point"));
							shopBean.setAddress(shop.getString("address"));
							shopBean.setDistance(shop.getString("juli"));
							JSONObject jsonObject = shop
									.getJSONObject("shopshui");
							shopBean.setName(jsonObject.getString("name"));
							loaded.add(shopBean);
						}
						Message msg = new Message();
						msg.arg1 = 5;
						msg.obj = loaded;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 33;
					h.sendMessage(msg);
				}
			}
		}).start();
	}

	private void setoncliclister() {
		closebtn.setOnClickListener(new mOncliclister());
		search.setOnClickListener(new mOncliclister());
		tv_inshop_orders.setOnClickListener(new mOncliclister());
		lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		inshopname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a box that is empty after trimming triggers a request, and that request
				// reloads all shops. Typing text starts nothing until search is tapped.
				String str = s.toString().trim();
				if (str.equals("")) {
					// 获取所有加盟店
					getHttpAllshops();
				}
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		return format.format(new Date());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1, such as from the login screen started with request 222, opens the
		// orders screen. requestCode is not checked.
		if (resultCode == 1) {
			startActivity(new Intent(context, IxneRioOrders.class)); // 跳转到订单
		}

	}

	private class mOncliclister implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_inshop_orders:

				// An empty uid is taken to mean nobody is signed in, so login is started for a
				// result instead of going straight to the orders.
				SharedPreferences sp = context.getSharedPreferences(
						"userInfo", Context.MODE_APPEND);
				String uid = sp.getString("uid", "");
				if (uid.equals("")) {
					Intent intent1 = new Intent(context, LoginActivity.class);
					startActivityForResult(intent1, 222);
				} else {
					Intent inshopbuyorder = new Intent(context,
							IxneRioOrders.class);
					startActivity(inshopbuyorder); // 跳转到订单
				}
				break;
			case R.id.search:
				// Trims the text, then removes % signs and every space, including inner ones. For
				// example, "  tea house% " becomes "tea house%" after trim, then "tea house", then
				// "teahouse".
				String input = inshopname.getText().toString().trim()
						.replace("%", "").replaceAll(" ", "");
				// An input that is empty after stripping shows a prompt and sends no request.
				if (input.equals("")) {
					Toast.makeText(context,
							getString(R.string.please_input_search_shopname),
							Toast.LENGTH_SHORT).show();
					return;
				}
				getHttpShopData(input);
				break;
			}
		}
	}

	public void setTranslucentStatus() {

		// On KitKat and later the status bar is made translucent, and SystemStatusManager then
		// turns on its tint.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);

		tintManager.setStatusBarTintEnabled(true);

		tintManager.setStatusBarTintResource(0);

	}

}
