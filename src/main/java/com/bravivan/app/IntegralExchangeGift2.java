/*
 * Shows a paged grid of gifts that can be exchanged for points, loaded from a server on background
 * threads and handed to the main thread through the Handler h as numbered messages. onCreate reads
 * the saved score, builds the views, creates h, then starts a login check and the first page
 * fetch. addData appends the current page (message 1), reflushData replaces the list with page 1
 * (message 3), and both send 2 when the server reports nologin or 6 on failure. page, is_loading,
 * beans and getJsonString are shared between the pull listener, the worker threads and the
 * handler.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import bean.IntegralExchangeBean;

import com.bumptech.glide.Glide;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class IntegralExchangeGift2 extends Activity {
	private PullToRefreshLayout pullToRefreshLayout;
	private View contextView;
	/**
	 * One-based page number sent to the server. onLoadMore raises it before fetching, onRefresh
	 * resets it to 1, and message 6 lowers it again when it is above 1.
	 */
	private int page = 1;
	private int pagesize = 6;
	/**
	 * Set by MyListener before a fetch and cleared by messages 1, 2, 3 and 6, so a pull gesture
	 * made while a request is pending is ignored.
	 */
	private boolean is_loading = false;
	/**
	 * Used only to delay refresh and load-more work by 500 ms.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Shared list held by MyApp. This activity adds itself in initData and removes itself in
	 * onDestroy and before onCreate is run again after login.
	 */
	private ArrayList<Activity> activityList;
	private MyAdapter adapter;
	private ImageView topImv;
	private LinearLayout ll_integral_exchange_root;
	private Bundle savedInstanceState;
	private Context context;
	private ImageView im_gift;
	private TextView tv_gift_name, tv_needintegral,
			tv_oldprice, tv_exchange_history;
	private GridView xlv_integral_exchange;
	private TextView tv_go_exchange;
	private ContentValues contentValues;
	private DBOpenHelper openHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private LinearLayout closebtn, top;
	/**
	 * Backing list for MyAdapter. Message 1 appends to it, while message 3 and onRefresh clear it.
	 */
	private List<IntegralExchangeBean> beans;
	private Handler h;
	/**
	 * Body of the last successful gift-list response, written by a worker thread just before it
	 * sends message 1 or 3.
	 */
	private String getJsonString;
	private TextView tv_allintegral;
	private String allintegral;
	private View waitLoginView;
	private MyApp m;

	/**
	 * Order matters: initData must run before initView because initView reads m, and getData must
	 * run before setData. h must be assigned before islogin and addData, because their threads
	 * post to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_integral_exchange_gift2);
		initData();
		getData();
		initView();

		setTranslucentStatus();
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener());

		// 是否登录
		setData();
		onClistener();
		h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					pullToRefreshLayout.refreshFinish(0);
					is_loading = false;
					// The body is expected to hold a msg object with a giftinfo array and a jfimg
					// image URL for the top banner. Every field is read with getString, so a
					// missing key throws JSONException, which stops the loop and leaves any beans
					// already added. Entries are appended, so pages build up one after another,
					// and message 4 then rebinds the grid.
					if(!getJsonString.equals("")){
						try {
							JSONObject jsonobject = new JSONObject(getJsonString);
							jsonobject = jsonobject.getJSONObject("msg");
							JSONArray array = jsonobject.getJSONArray("giftinfo");
							for(int i = 0;i<array.length();i++){
								JSONObject object = array.getJSONObject(i);
								String id1 = object.getString("id");
								String score = object.getString("score");
								String stock = object.getString("stock");
								String title = object.getString("title");
								String img = object.getString("img");
								IntegralExchangeBean bean = new IntegralExchangeBean();
								bean.setId(id1);
								bean.setImg(img);
								bean.setScore(score);
								bean.setStock(stock);
								bean.setTitle(title);
								beans.add(bean);
							}
							Glide.with(context).load(jsonobject.getString("jfimg")).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).fitCenter().crossFade().into(topImv);
							h.sendEmptyMessage(4);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 2:
					// Reached when the server answers nologin. The whole root layout is replaced
					// by the wait-login view.
					pullToRefreshLayout.refreshFinish(1);
					is_loading = false;
					waitlogin();
					break;
				case 3:
					pullToRefreshLayout.refreshFinish(0);
					is_loading = false;
					// Same parsing as message 1, but beans is cleared first, so a refresh replaces
					// the list instead of extending it.
					if(!getJsonString.equals("")){
						beans.clear();
						try {
							JSONObject jsonobject = new JSONObject(getJsonString);
							jsonobject = jsonobject.getJSONObject("msg");
							JSONArray array = jsonobject.getJSONArray("giftinfo");
							for(int i = 0;i<array.length();i++){
								JSONObject object = array.getJSONObject(i);
								String id1 = object.getString("id");
								String score = object.getString("score");
								String stock = object.getString("stock");
								String title = object.getString("title");
								String img = object.getString("img");
								IntegralExchangeBean bean = new IntegralExchangeBean();
								bean.setId(id1);
								bean.setImg(img);
								bean.setScore(score);
								bean.setStock(stock);
								bean.setTitle(title);
								beans.add(bean);
							}
							Glide.with(context).load(jsonobject.getString("jfimg")).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).fitCenter().crossFade().into(topImv);
							h.sendEmptyMessage(4);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 4:
					// Reattaches the adapter and recomputes the fixed grid height, because
					// setListViewHeightBasedOnChildren sets the height from the current item
					// count.
					xlv_integral_exchange.setAdapter(adapter);
					setListViewHeightBasedOnChildren(xlv_integral_exchange);
					adapter.notifyDataSetChanged();
					break;
				case 5:
					// Sent by gethttpData when the collectshop check answers nologin. Request code
					// 100 is handled in onActivityResult.
					Intent intent =  new Intent(IntegralExchangeGift2.this,
							LoginActivity.class);
					startActivityForResult(intent, 100);
					break;
				case 6:
					pullToRefreshLayout.refreshFinish(1);
					is_loading = false;
					// Rolls back the increment made by onLoadMore. For example, a failed load of
					// page 3 sets page back to 2, so the next load-more asks for page 3 again.
					// After a refresh, page stays at 1.
					if (page > 1) {
						page--;
					}
					break;
				default:
					break;
				}
			}
		};
		islogin();
		addData();
	}

	private void islogin() {

		gethttpData();

	}

	/**
	 * A worker thread sends the collectshop request with the saved uid and the URL-encoded pass.
	 * It acts only when msg equals "nologin", by posting message 5. Any other reply and any parse
	 * error are ignored.
	 */
	private void gethttpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String s = HttpConn
						.getStr(m.getWebConfig()
										+ "/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid="
										+ uid + "&pwd=" + Uri.encode(pass), m);
				try {
					JSONObject jsonobject = new JSONObject(s);
					String booleanstr = jsonobject.getString("msg");
					if (booleanstr.equals("nologin")) {
						h.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void waitlogin() {
		// The wait-login view is inflated once and then reused. Tapping it opens the login screen
		// with request code 100, unless Util.isFastDoubleClick reports a repeated tap.
		ll_integral_exchange_root.removeAllViews();
		if (waitLoginView == null) {
			waitLoginView = View.inflate(context, R.layout.item_waitlogin, null);
			TextView waitlogin = (TextView) waitLoginView
					.findViewById(R.id.waitlogin);
			waitlogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Util.isFastDoubleClick()) {
						return;
					}
					Intent intent = new Intent(IntegralExchangeGift2.this,
							LoginActivity.class);
					startActivityForResult(intent, 100);
				}
			});
		}
		ll_integral_exchange_root.addView(waitLoginView);
	}

	/**
	 * 初始化view中的所有控件...
	 */
	private void initView() {
		topImv = (ImageView) findViewById(R.id.imv_top);
		ll_integral_exchange_root = (LinearLayout) findViewById(R.id.ll_integral_exchange_root);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		top = (LinearLayout) findViewById(R.id.top);
		// When appcolor is "1" the header gets appblue, but the saved color set further down on
		// the same R.id.top view replaces this background.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		tv_allintegral = (TextView) findViewById(R.id.tv_gift_allintegral);
		im_gift = (ImageView) findViewById(R.id.im_gift);
		tv_needintegral = (TextView) findViewById(R.id.tv_needintegral);
		tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
		tv_exchange_history = (TextView) findViewById(R.id.tv_exchange_history);

		tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);

		tv_go_exchange = (TextView) findViewById(R.id.tv_go_exchange);
		xlv_integral_exchange = (GridView) findViewById(R.id.xlv_integral_exchange);
		adapter = new MyAdapter();
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.top);
		SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
		// Theme values saved under the colors preferences. Color.parseColor throws
		// IllegalArgumentException if the stored string cannot be parsed.
		String color = sp.getString("color", "#ff6e6e");
		String colorName = sp.getString("colorName", "");
		
		ll.setBackgroundColor(Color.parseColor(color));
		tv_allintegral.setTextColor(Color.parseColor(color));
		// Green and yellow names pick matching history-button drawables, and an empty name picks
		// line3. Any other non-empty name leaves the background unchanged.
		if (colorName!=null && !colorName.equals("")) {
			if (colorName.equals("_green")) {
				tv_exchange_history.setBackgroundResource(R.drawable.line3_green);
			}else if (colorName.equals("_yellow")) {
				tv_exchange_history.setBackgroundResource(R.drawable.line3_orange);
			}
		}else {
			tv_exchange_history.setBackgroundResource(R.drawable.line3);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Must run first: it fetches MyApp, registers this activity in the shared list, opens the
		// database and creates the empty beans list used by the adapter and the handler.
		m = ((MyApp) getApplicationContext());
		activityList = m.getActivity();
		activityList.add(this);
		this.savedInstanceState = savedInstanceState;
		context = this;
		contentValues = new ContentValues();
		openHelper = new DBOpenHelper(context);
		db = openHelper.getReadableDatabase();
		db = openHelper.getWritableDatabase();
		beans = new ArrayList<IntegralExchangeBean>();
	}

	/**
	 * Always requests page 1 with pagesize items and sends message 3 on success. An error value of
	 * "true" leads to message 2 when msg is nologin and to 6 otherwise. A null msg or any JSON
	 * parse failure, including a missing error key, also leads to 6.
	 */
	private void reflushData() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String s = HttpConn.getStr(
						m.getWebConfig()
								+ "/index.php?ctrl=app&source=1&action=giftlist&datatype=json&uid="
								+ uid + "&pwd=" + Uri.encode(pass)
								+ "&page=1&pagesize=" + pagesize,m);
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.getString("error").equals("true")) {
						if (jsonObject.getString("msg").equals("nologin")) {
							// 未登录，或者登录过期
							h.sendEmptyMessage(2);
						} else {
							h.sendEmptyMessage(6);
						}
						return;
					}
					if (jsonObject.isNull("msg")) {
						h.sendEmptyMessage(6);
						return;
					} else {
						getJsonString = s;
						h.sendEmptyMessage(3);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					h.sendEmptyMessage(6);
				}
				
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * Same request and error handling as reflushData, but it uses the current page and sends
	 * message 1, so the results are appended. page is read on the worker thread when the URL is
	 * built.
	 */
	private void addData() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String urlstr = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=giftlist&datatype=json&uid="
						+ uid + "&pwd=" + Uri.encode(pass) + "&page=" + page + "&pagesize=" + pagesize;
				String s = HttpConn.getStr(urlstr,m);
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.getString("error").equals("true")) {
						if (jsonObject.getString("msg").equals("nologin")) {
							// 未登录，或者登录过期
							h.sendEmptyMessage(2);
						} else {
							h.sendEmptyMessage(6);
						}
						return;
					}
					if (jsonObject.isNull("msg")) {
						h.sendEmptyMessage(6);
						return;
					} else {
						getJsonString = s;
						h.sendEmptyMessage(1);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					h.sendEmptyMessage(6);
				}
				
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	private void getData() {
		// Reads the locally saved score, with "0" when none is stored.
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		allintegral = sp.getString("score", "0");
	}

	private void setData() {

		tv_allintegral.setText(allintegral);

	}

	private void onClistener() {

		closebtn.setOnClickListener(new mOnclistener());
		tv_exchange_history.setOnClickListener(new mOnclistener());
	}

	/**
	 * Dispatches by view id: the close button finishes the activity, and the history text opens
	 * ExchangeHistoryActivity.
	 */
	private class mOnclistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.tv_exchange_history:
				Intent intent2 = new Intent(IntegralExchangeGift2.this,
						ExchangeHistoryActivity.class);
				startActivity(intent2);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Re-reads and shows the saved score each time the activity becomes visible, so a score
	 * changed on another screen is shown on return.
	 */
	@Override
	protected void onStart() {

		getData();
		setData();
		super.onStart();
	}

	@Override
	protected void onDestroy() {

		// Unregisters from the shared activity list and closes the database opened in initData.
		super.onDestroy();
		activityList.remove(this);
		db.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 comes from both login entry points. On result code 1, the database is
		// closed and this activity unregistered first, because running onCreate again reopens the
		// database and adds the activity to the list again.
		if (requestCode == 100) {
			/** 登录成功后重新加载页面 **/
			if (resultCode == 1) {

				db.close();
				activityList.remove(this);
				onCreate(savedInstanceState);
			}
		}
	}

	/**
	 * 动态设置GridView的高度（两列，每行按一个子项高度计算）
	 * 
	 * @param listView
	 */
	@SuppressLint("NewApi")
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		// A grid with no adapter keeps its current height.
		if (listAdapter == null) {
			return;
		}

		// Measures only the items at even indexes, which are the first of each two-column row, and
		// adds the vertical spacing once per row. For 5 items, indexes 0, 2 and 4 give 3 rows, so
		// the height is 3 × (item height + spacing). With no items the height becomes 0.
		int totalHeight = 0;
		// 每行取第一个子项的高度
		for (int i = 0; i < listAdapter.getCount(); i += 2) {
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
			// natural height.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有行的总高度
			totalHeight += listItem.getMeasuredHeight() + listView.getVerticalSpacing();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight ;

		listView.setLayoutParams(params);
	}

	@SuppressLint("SimpleDateFormat")
	public String GetTime() {

		// Returns the current local date and time, with four spaces between the date part and the
		// time part.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		String date = format.format(new Date());

		return date;

	}

	/**
	 * 使状态栏透明化
	 */
	public void setTranslucentStatus() {
		// The translucent status flag is set only on KitKat and later. The tint manager below is
		// enabled at every API level.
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

	/**
	 * Caches the row's child views. It is stored as the row's tag, so reused rows skip
	 * findViewById.
	 */
	private static class MyHolder {
		/** 礼品图片 **/
		ImageView im_gift;
		/** 礼品名字 **/
		TextView tv_gift_name;
		/** 库存 **/
		TextView tv_oldprice;
		/** 所需积分 **/
		TextView tv_needintegral, tv_jifen;
		/** 兑换按钮 **/
		TextView tv_go_exchange;
	}

	/**
	 * Both actions are ignored while is_loading is true. Refresh sets page to 1, then after 500 ms
	 * clears beans and calls reflushData. Load-more raises page right away, then calls addData
	 * after 500 ms.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			if(is_loading){
				return;
			}
			is_loading = true;
			page = 1;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					beans.clear();
					reflushData();
				}
			}, 500);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			if(is_loading){
				return;
			}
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
	 * Reads directly from beans, so every change to that list must be followed by
	 * notifyDataSetChanged, which message 4 does.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * color and colorname are read from preferences only when a new row is inflated. The first
		 * getView call always inflates, so they are set before any row is reused.
		 */
		private String color;
		private String colorname;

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
		public View getView(int position, View convertview, ViewGroup arg2) {

			MyHolder myholder = null;
			// New rows get the theme color on their stock and score texts. Reused rows keep the
			// colors set when they were first inflated.
			if (convertview == null) {

				myholder = new MyHolder();
				convertview = View.inflate(context,
						R.layout.item_exchange_gift2, null);

				myholder.tv_oldprice = (TextView) convertview
						.findViewById(R.id.tv_oldprice);
				myholder.tv_gift_name = (TextView) convertview
						.findViewById(R.id.tv_gift_name);
				myholder.tv_needintegral = (TextView) convertview
						.findViewById(R.id.tv_needintegral);
				myholder.tv_jifen = (TextView) convertview
						.findViewById(R.id.tv_jifen);
				myholder.im_gift = (ImageView) convertview
						.findViewById(R.id.im_gift);
				myholder.tv_go_exchange = (TextView) convertview
						.findViewById(R.id.tv_go_exchange);
				
				SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
				color = sp.getString("color", "#ff6e6e");
				colorname = sp.getString("colorName", "");
				myholder.tv_oldprice.setTextColor(Color.parseColor(color));
				myholder.tv_needintegral.setTextColor(Color.parseColor(color));
				myholder.tv_jifen.setTextColor(Color.parseColor(color));

				convertview.setTag(myholder);
			} else {

				myholder = (MyHolder) convertview.getTag();
			}
			myholder.tv_gift_name.setText(beans.get(position).getTitle());
			myholder.tv_needintegral.setText(beans.get(position).getScore());
			myholder.tv_oldprice.setText(beans.get(position).getStock());

			m.imageLoader.displayImage(beans.get(position).getImg(), myholder.im_gift);
			// 判断库存
			if (Integer.valueOf(beans.get(position).getStock()) <= 0) {
				myholder.tv_go_exchange.setText(getString(R.string.already_finished));
				myholder.tv_go_exchange.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.line7));
				myholder.tv_go_exchange.setFocusable(false);
			} else {
				myholder.tv_go_exchange.setText(getString(R.string.i_want_exchange));
				// Same color-name rule as the history button in initView, except that yellow uses
				// line3_yellow here.
				if (colorname!=null && !colorname.equals("")) {
					if (colorname.equals("_green")) {
						myholder.tv_go_exchange.setBackgroundResource(R.drawable.line3_green);
					}else if (colorname.equals("_yellow")) {
						myholder.tv_go_exchange.setBackgroundResource(R.drawable.line3_yellow);
					}
				}else {
					myholder.tv_go_exchange
					.setBackgroundResource(R.drawable.line3);
				}
				
				myholder.tv_go_exchange.setFocusable(true);
				// The button's view id is replaced with the row position, so the click listener
				// below reads that position back through v.getId() to index beans.
				myholder.tv_go_exchange.setId(position);
				myholder.tv_go_exchange.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								IntegralExchangeGift2.this,
								IntegralExchangeOperationActivity.class);
						intent.putExtra("id", beans.get(v.getId()).getId());
						intent.putExtra("giftscore", beans.get(v.getId()).getScore());
						intent.putExtra("allintegral", allintegral);
						startActivity(intent);

					}
				});

				// The row position is stored as the image's tag, and the click listener reads it
				// back to open that gift's detail screen.
				myholder.im_gift.setTag(position);
				myholder.im_gift.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = (Integer) v.getTag();
						Intent intent = new Intent(context,
								GiftParticularActivity.class);
						intent.putExtra("giftid",
								beans.get(id).getId());
						intent.putExtra("allintegral", allintegral);
						startActivity(intent);
					}
				});
			}

			return convertview;
		}

	}
}
