/*
 * Shows a shop's detail screen: a header in the theme color with title, logo, minimum order,
 * delivery fee, arrival time, notice and promotions, above a pager holding an evaluation fragment
 * and a merchant fragment. onCreate binds the views, builds the pager and image loader, and
 * creates handler h before starting getShopSource. That background fetch fills the shop fields and
 * posts arg1 3, so h updates the UI on the main thread. The heart icon calls addCollect or
 * deletShop, which report back to h with arg1 8 or 9, with 1 for a server error and 2 for no
 * result. When promotions exist, handler and h pass messages back and forth to cycle the promotion
 * shown every three seconds.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import data.Main_ShopActivitysAdapter2;

import frament.FramentEvaluate;
import frament.FramentMerchant;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

import myview.RootScroller;
import myview.StickyLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomViewPager;
import util.SystemStatusManager;

public class ShopDishesActivity2 extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,
		StickyLayout.OnGiveUpTouchEventListener {
	/**
	 * Application object that supplies the server base URL, currency sign, location and the list
	 * of open activities this screen joins in onCreate and leaves in onDestroy.
	 */
	MyApp m = null;
	/**
	 * collect is "1" when the shop is a favorite and "0" when not, as sent by the server; while it
	 * is still empty, a heart click matches neither branch and does nothing.
	 */
	private String shopname = "", shopid = "", collect = "";
	private FragmentManager fm;
	private ArrayList<Fragment> fragments;
	private FramentEvaluate framentEvaluate;
	private FramentMerchant framentMerchant;
	private TextView shop_title, tv_orderdishes, tv_evaluate, tv_shop,
			tv_limit, tv_pscost, tv_time, tv_notic, tv_cx, tv_cxnum;
	private LinearLayout ll_orderdishes, ll_evaluate, ll_shop, colorBar,
			ll_subtract, ll_1, ll_2, ll_3, image_view, closebtn;
	private RootScroller mScrollView;
	/**
	 * Receives every network thread's result, keyed by msg.arg1 rather than msg.what; it is
	 * reassigned on each onCreate.
	 */
	public static Handler h;
	private StickyLayout stickyLayout;
	private ImageView iv_coll, shopimg, cximg;
	private View popView;
	private PopupWindow popWin;
	/**
	 * Promotions parsed from the "cx" array; getShopSource appends to this list on each successful
	 * fetch.
	 */
	List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
	private Context context;
	/**
	 * Index of the promotion currently shown in the rotation; case 10 of h advances it and case 1
	 * of handler reads it.
	 */
	private int i = 0;
	public static ShopDishesActivity2 shopord;
	private LinearLayout ll_cart_top;
	/**
	 * Static cart view, hidden in onStop.
	 */
	public static View ll_cart;
	String shoplogo;
	private String color;
	ShopBean sb;
	public static CustomViewPager viewPager;
	public ImageLoader imageLoader;
	/**
	 * Minimum order amount as text; it holds "0" until the shop fetch replaces it with the server
	 * value.
	 */
	public static String limitcost;
	private String pscost;
	private String notice_info;
	private String maketime;
	String open;

	/**
	 * The order of the steps matters: context must be set by initData before it is used for the
	 * image loader configuration, the views must exist before onsetOncliclistener, and h must be
	 * assigned before getShopSource, because its thread posts to h.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdishes2);
		Log.e("Activity:", this.getClass().getName().toString());
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		initData();
		initView();
		Intent intent = this.getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		open = intent.getStringExtra("open");
		// Defaults used until the fetch thread overwrites both values from shopinfo.
		pscost="0";
		limitcost="0";
		m.getActivity().add(this);
		shop_title.setText(shopname);
		shopord = this;
		onsetOncliclistener();
		// Page 0 is the evaluation fragment and page 1 the merchant fragment; giveUpTouchEvent
		// relies on this order.
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		framentEvaluate = new FramentEvaluate();
		framentMerchant = new FramentMerchant();
		fragments.add(framentEvaluate);
		fragments.add(framentMerchant);
		MyPageListAdpter mypagelistadpter = new MyPageListAdpter(
				getSupportFragmentManager(), fragments);
		viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(mypagelistadpter);
		viewPager.setOnPageChangeListener(mypagelistadpter);

		// Configures the shared ImageLoader singleton, so the init call affects every user of
		// ImageLoader.getInstance() in the app.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(configuration);
		imageLoader = ImageLoader.getInstance();
		h = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					try {
						String str = msg.obj.toString();
						// A server error whose message is "nologin" opens the login screen; any
						// other error text is ignored.
						if (str.equals("nologin")) {
							startActivity(new Intent(ShopDishesActivity2.this,
									LoginActivity.class));
						}
					} catch (Exception er) {
						er.printStackTrace();
					}
					break;
				case 2:
					break;
				// Runs after getShopSource has filled sb, collect, pscost, limitcost, notice_info,
				// maketime, shoplogo and activityBeans on the worker thread; the message hands
				// those values over to the main thread.
				case 3:
					Mylog.e("收藏标记", collect);
					// 返回标题的重新赋值
					if (sb != null) {
						shop_title.setText(sb.getShopName());
					}
					// 判断是否收藏
					if (collect.equals("1")) {
						iv_coll.setImageResource(R.drawable.collect2);
					}
					// Saves the delivery fee in the "pscost" preferences under "ps" for other
					// screens to read.
					SharedPreferences config12 = getSharedPreferences("pscost", Context.MODE_PRIVATE);
					config12.edit().putString("ps", pscost).commit();
					tv_limit.setText(getString(R.string.start_price)
							+ m.getMoneysign() + limitcost);
					tv_pscost.setText(getString(R.string.distribution_fee)
							+ m.getMoneysign() + pscost);
					tv_notic.setText(notice_info);
					tv_time.setText(maketime + getString(R.string.minute));
					Mylog.e("收藏标记3333333", "起送价" + m.getMoneysign() + limitcost);
					// A logo value containing "://" is used as a full URL; otherwise it is treated
					// as a path on the configured server.
					if (shoplogo.contains("://")) {
						imageLoader.displayImage(shoplogo, shopimg,
								MyApp.getDefaultOptions());
					} else {
						imageLoader.displayImage(m.getWebConfig() + shoplogo, shopimg,
								MyApp.getDefaultOptions());
					}
					if (activityBeans.size() > 0) {
						tv_cx.setText(activityBeans.get(0).getName());
						tv_cxnum.setText(activityBeans.size() + getString(R.string.number_discount));
						if (notic) {
							android.os.Message message = new android.os.Message();
							message.what = 1;
							handler.sendMessage(message);
						}
						ll_subtract.setVisibility(View.VISIBLE);
						LinearLayout mHeaderView = (LinearLayout) findViewById(R.id.sticky_header);
						// The sticky header grows by 26dp to fit the promotion strip; at density 2
						// that adds dip2px(context, 26) = 52 pixels to the measured header height.
						stickyLayout
								.setHeaderHeight(
										mHeaderView.getMeasuredHeight()
												+ dip2px(context, 26), true);
					} else {
						ll_subtract.setVisibility(View.GONE);
					}
					notic = false;
					tv_notic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doView(v);
						}
					});
					ll_subtract.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doView(v);
						}
					});
					break;
				// The delete request succeeded, so the heart is reset and collect becomes "0",
				// which makes the next click add the favorite again.
				case 9:
					iv_coll.setImageResource(R.drawable.shopheart);
					Toast.makeText(context,
							getString(R.string.cancel_collection),
							Toast.LENGTH_LONG).show();
					collect = "0";
					break;
				case 99:
					Log.e("xxx", "shuxing");
					break;
				case 100:
					Log.e("xxx", "shuxing");
					break;
				// The add request succeeded, so collect becomes "1", which makes the next click
				// delete the favorite.
				case 8:
					iv_coll.setImageResource(R.drawable.collect2);
					Toast.makeText(ShopDishesActivity2.this,
							getString(R.string.collection_success),
							Toast.LENGTH_LONG).show();
					collect = "1";
					break;
				// Advances the promotion index with wrap-around; with 3 promotions, i runs 0, 1,
				// 2, 0. Then it asks handler to show that promotion in 3000 ms, closing the loop
				// with handler case 1.
				case 10:
					if (i < activityBeans.size() - 1) {
						i++;
					} else {
						i = 0;
					}
					handler.sendEmptyMessageDelayed(1, 3000);
					break;
				}
			}

		};
		// 执行线程
		getShopSource();
	}

	/**
	 * Converts dp to pixels, rounding half up; for example, 26dp at density 1.5 gives 26 × 1.5 +
	 * 0.5 = 39.5, truncated to 39.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Builds a focusable popup with the shop title, logo, notice and the full promotion list,
	 * sized to five sixths of the screen; on a 1080×1920 display that is 900×1600 pixels.
	 */
	private void doView(View v) {
		popView = LayoutInflater.from(this).inflate(R.layout.pop_shop, null);
		Log.e("xxxx", "促销信息");
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		System.out.println("width-display :" + display.getWidth());
		System.out.println("heigth-display :" + display.getHeight());
		popView.setFocusable(true); // 这个很重要
		popView.setFocusableInTouchMode(true);
		int popW = screenWidth * 5 / 6;
		int popH = screenHeight * 5 / 6;
		popWin = new PopupWindow(popView, popW, popH, true);
		
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		
		ImageView shopx = (ImageView) popView.findViewById(R.id.shopx);
		ImageView shopimg = (ImageView) popView.findViewById(R.id.shopimg);
		ListView lv = (ListView) popView.findViewById(R.id.main_item_listview);
		TextView tv_sellcount = (TextView) popView
				.findViewById(R.id.tv_sellcount);
		TextView shop_title = (TextView) popView.findViewById(R.id.shop_title);
		View view_split=popView.findViewById(R.id.view_split);
		shop_title.setText(shopname);
		imageLoader.displayImage(shoplogo.contains("://") ? shoplogo : m.getWebConfig() + shoplogo, shopimg);
		tv_sellcount.setText(getString(R.string.shop_notices) + notice_info);
		
		Mylog.d("zongshu", activityBeans.size()+"hhhhhh");
		Main_ShopActivitysAdapter2 adapter = new Main_ShopActivitysAdapter2(
				ShopDishesActivity2.this, activityBeans);
		lv.setAdapter(adapter);

		// Each row is measured and the heights are summed, so the list is tall enough to show
		// every row; for 3 rows of 100px with a 2px divider, the height is 300 + 2 × 2 = 304.
		if (activityBeans.size() > 0) {
			view_split.setVisibility(View.VISIBLE);
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, lv);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = lv.getLayoutParams();
			params.height = totalHeight
					+ (lv.getDividerHeight() * (adapter.getCount() - 1));
			lv.setLayoutParams(params);
		}else{
			view_split.setVisibility(View.GONE);
		}

		// Dims the activity window while the popup is open; the dismiss listener restores alpha to
		// 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		
		popWin.showAtLocation(ll_subtract, Gravity.CENTER, 0, 0);
		shopx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.e("xxxxonDismiss", "促销信息");
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Converts pixels to dp, rounding half up; for example, 39px at density 1.5 gives 26 + 0.5,
	 * truncated to 26.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Binds the header and tab views, then applies the theme color from the "colors" preferences,
	 * which defaults to "#ff6e6e"; Color.parseColor throws IllegalArgumentException on a string it
	 * cannot parse.
	 */
	private void initView() {
		tv_limit = (TextView) findViewById(R.id.shopinstro);
		tv_pscost = (TextView) findViewById(R.id.pscost);
		tv_time = (TextView) findViewById(R.id.time);
		tv_notic = (TextView) findViewById(R.id.tv_sellcount);
		tv_cx = (TextView) findViewById(R.id.name);
		tv_cxnum = (TextView) findViewById(R.id.youhuiname);

		shopimg = (ImageView) findViewById(R.id.shopimg);
		cximg = (ImageView) findViewById(R.id.img);
		ll_cart = findViewById(R.id.ll_cart);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tv_orderdishes = (TextView) findViewById(R.id.tv_orderdishes);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		shop_title = (TextView) findViewById(R.id.shop_title);
		ll_subtract = (LinearLayout) findViewById(R.id.ll_subtract);
		ll_1 = (LinearLayout) findViewById(R.id.ll1);
		ll_2 = (LinearLayout) findViewById(R.id.ll2);
		ll_3 = (LinearLayout) findViewById(R.id.ll3);
		iv_coll = (ImageView) findViewById(R.id.heart);
		ll_orderdishes = (LinearLayout) findViewById(R.id.ll_orderdishes);
		ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		colorBar = (LinearLayout) findViewById(R.id.llllll);
		ll_cart_top = (LinearLayout) findViewById(R.id.ll_cart_top);
		LinearLayout mHeaderView = (LinearLayout) findViewById(R.id.sticky_header);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		SharedPreferences colors = getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = colors.getString("color", "#ff6e6e");
		colors.getString("colorName", "");
		colorBar.setBackgroundColor(Color.parseColor(color));
		tv_orderdishes.setTextColor(Color.parseColor(color));
		ll_1.setBackgroundColor(Color.parseColor(color));
		mHeaderView.setBackgroundColor(Color.parseColor(color));
		ll_subtract.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * Sends the delete-favorite request on a new thread because HttpConn.getStr is a blocking
	 * network call. If "error" is "true", it posts arg1 1 with the server message; if there is no
	 * msg, it posts 2; otherwise it posts 9. Unparseable JSON also posts 2.
	 */
	private void deletShop() {
		new Thread() {
			public void run() {
				super.run();

				android.os.Message msg = new android.os.Message();
				SharedPreferences config = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = config.getString("uid", "");
				String pwd = config.getString("pass", "");

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid="
						+ uid + "&pwd=" + Uri.encode(pwd) + "&collectid=" + shopid;
				// the password is masked before the URL is logged
				String logUrl = url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***");
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logUrl);

				Log.e("YYYYYYYYYYYYYYYY", logUrl);
				String str = HttpConn.getStr(url, m);
				Log.e("str----------------", str);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.obj = str;
							msg.arg1 = 9;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);
				}
			}

			// Only delegates to Thread.start.
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * Each view gets its own listener instance; mOnclistner tells them apart by view id.
	 */
	private void onsetOncliclistener() {
		ll_orderdishes.setOnClickListener(new mOnclistner());
		ll_evaluate.setOnClickListener(new mOnclistner());
		ll_shop.setOnClickListener(new mOnclistner());
		closebtn.setOnClickListener(new mOnclistner());
		iv_coll.setOnClickListener(new mOnclistner());
	}

	private void initData() {
		context = this;
		fm = this.getSupportFragmentManager();
	}

	/**
	 * Only logs when the evaluation button is checked.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.tv_evaluate) {
			Log.e(">>>>>>>>>>>>>", "0");
		}
	}

	/**
	 * Returns false at once; the actual result arrives later through h with arg1 1, 2 or 3.
	 */
	public boolean getShopSource() {
		new Thread() {
			public void run() {
				super.run();

				android.os.Message msg = new android.os.Message();
				SharedPreferences config = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = config.getString("uid", "");
				String pwd = config.getString("pass", "");
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo&shopid="
						+ shopid + "&ios=marketos&datatype=json&uid=" + uid
						+ "&pwd=" + Uri.encode(pwd) + "&lat=" + m.getLat() + "&lng="
						+ m.getLng();
				Mylog.d("ShopshowACtivity", "getshopSource" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				Mylog.d("shopdishes----------------", str);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						Mylog.e("收藏标记errr1", "111111111");
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							Mylog.e("收藏标记errr2", "baba");
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							JSONObject msgobj = json.getJSONObject("msg");
							JSONObject shopInfo = msgobj
									.getJSONObject("shopinfo");

							// sb is written on this worker thread and read by h case 3 only after
							// the message is sent.
							sb = new ShopBean();
							sb.setShopName(shopInfo.getString("shopname"));
							sb.setPoint(shopInfo.getString("point"));
							sb.setPspoint(shopInfo.getString("pspoint"));
							// 记录评分
							SharedPreferences config2 = getSharedPreferences(
									"points", 0);
							config2.edit()
									.putString("point",
											shopInfo.getString("point"))
									.commit();
							config2.edit()
									.putString("pspoint",
											shopInfo.getString("pspoint"))
									.commit();
							Mylog.d("shopdishes----------------",
									"pspoint---------------------"
											+ shopInfo.getString("pspoint"));
							Mylog.d("shopdishes----------------",
									"point---------------------"
											+ shopInfo.getString("point"));
							open = shopInfo.getString("opentype");
							pscost = shopInfo.getString("pscost");
							maketime = shopInfo.getString("arrivetime");
							// An empty or literal "null" arrival time becomes "0", so the header
							// shows "0" followed by the minute label.
							if (maketime.equals("") || maketime.isEmpty()
									|| maketime.equals("null")) {
								maketime = "0";
							}
							notice_info = shopInfo.getString("notice_info");
							shoplogo = shopInfo.getString("shoplogo");
							limitcost = shopInfo.getString("limitcost");
							// getJSONArray throws when "cx" is missing, which sends control to the
							// catch block, posting arg1 2 and skipping the UI update.
							JSONArray ja = msgobj.getJSONArray("cx");
							if (ja != null && ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									ShopdetActivityBean ab = new ShopdetActivityBean();
									ab.setName(ja.getJSONObject(i).getString(
											"name"));
									ab.setMigurl(ja.getJSONObject(i).getString(
											"logo"));
									activityBeans.add(ab);
								}
							}
							collect = shopInfo.getString("collect");
							// This local copy hides the field of the same name but reads the same
							// key; it is saved in the "shopinfo" preferences.
							String notice_info = shopInfo
									.getString("notice_info");
							Log.i("notice_info", notice_info);
							SharedPreferences shopinfo = getSharedPreferences(
									"shopinfo", 0);
							shopinfo.edit()
									.putString("notice_info", notice_info)
									.commit();
							msg.obj = str;
							msg.arg1 = 3;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Mylog.e("shopdishes----------------", "eeeeeeeeee");
					msg.arg1 = 2;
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

	/**
	 * Works like deletShop but uses the addcollect action and posts arg1 8 on success; it also
	 * returns false before the request finishes.
	 */
	public boolean addCollect() {
		new Thread() {
			public void run() {
				super.run();

				android.os.Message msg = new android.os.Message();
				SharedPreferences config = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = config.getString("uid", "");
				String pwd = config.getString("pass", "");

				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid="
						+ uid + "&pwd=" + Uri.encode(pwd) + "&collectid=" + shopid;
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));

				String str = HttpConn.getStr(url, m);
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("error").equals("true")) {
						msg.obj = json.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.obj = str;
							msg.arg1 = 8;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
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

	/**
	 * Serves the fragments from the shared list and recolors the tab bar when the page changes.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	private class MyPageListAdpter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {
		private ArrayList<Fragment> fragments;

		public MyPageListAdpter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		// Gives each fragment an "id" argument with its position as text, such as "0" or "1".
		public Fragment getItem(int position) {
			Fragment fragment = fragments.get(position);
			Bundle args = new Bundle();
			args.putString("id", position + "");
			fragment.setArguments(args);
			return fragment;
		}

		public int getCount() {
			return this.fragments.size();
		}

		// Shows the fragment again each time it is instantiated, which pairs with destroyItem
		// hiding it.
		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			fm.beginTransaction().show(fragment).commit();
			return fragment;
		}

		// Hides the fragment instead of removing it and does not call super, so the fragment stays
		// in the manager with its state.
		public void destroyItem(ViewGroup container, int position, Object object) {
			Fragment fragment = fragments.get(position);
			fm.beginTransaction().hide(fragment).commit();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// Paints the selected tab's text and underline in the theme color and resets the other
		// tabs to black text on the normalbk color.
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				tv_orderdishes.setTextColor(Color.parseColor(color));
				ll_1.setBackgroundColor(Color.parseColor(color));
				tv_evaluate
						.setTextColor(context.getResources().getColor(
								R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));
				tv_shop.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));
			} else if (position == 1) {
				tv_orderdishes.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));
				tv_evaluate.setTextColor(Color.parseColor(color));
				ll_2.setBackgroundColor(Color.parseColor(color));
				tv_shop.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));
			} else if (position == 2) {
				tv_orderdishes.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));
				tv_evaluate.setTextColor(context.getResources().getColor(
						R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(
						R.color.normalbk));
				tv_shop.setTextColor(Color.parseColor(color));
				ll_3.setBackgroundColor(Color.parseColor(color));
			}
		}
	}

	/**
	 * The heart case checks collect twice in a row; collect only changes later, in h on the main
	 * thread, so one click triggers at most one request.
	 */
	private class mOnclistner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_orderdishes:
				viewPager.setCurrentItem(0);
				break;
			case R.id.ll_evaluate:
				viewPager.setCurrentItem(1);
				break;
			case R.id.ll_shop:
				viewPager.setCurrentItem(2);
				break;
			case R.id.closebtn:
				finish();
				break;
			case R.id.heart:
				if (collect.equals("0")) {
					Log.e("HHHHHHHHHHHHHHHHHH", "" + collect);
					addCollect();
				}
				if (collect.equals("1")) {
					Log.e("HHHHHHHHisCollection", "" + collect);
					Log.e("HHHHHHHHHHHHHHHHHH", "" + collect);
					deletShop();
				}
				break;
			}
		}
	}

	/**
	 * One step of the promotion rotation: it shows promotion i's name and image, then posts arg1
	 * 10 to h, which advances i and schedules the next step. An out-of-range i stops the loop.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (i > activityBeans.size() - 1) {
					break;
				}
				tv_cx.setText(activityBeans.get(i).getName());
				imageLoader.displayImage(activityBeans.get(i).getMigurl(),
						cximg);
				System.out.println("receive....");
				Message meesage = new Message();
				meesage.arg1 = 10;
				h.sendMessage(meesage);
			}
		}
	};
	/**
	 * Limits the start of the rotation loop to the first shop update, so a second case 3 message
	 * cannot start a parallel loop.
	 */
	private boolean notic = true;

	/**
	 * On KitKat and newer, sets the translucent status bar flag; it then enables status bar
	 * tinting through SystemStatusManager with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
	 * Clears all pending messages on both handlers, which ends the rotation loop, and removes this
	 * screen from the application's activity list.
	 */
	protected void onDestroy() {
		super.onDestroy();
		Mylog.d("shopdishclose-----------", "____destroy");
		h.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		m.getActivity().remove(this);
	}

	/**
	 * Returns true when the visible page is scrolled to its top, so the sticky layout may take the
	 * touch. On page 0, that is an empty evaluation list or a first row whose top is at or below
	 * 0; on page 1, a merchant scroll view at scrollY 0 or less whose first child top is at or
	 * below 0.
	 */
	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		Mylog.e("xxxx", "mmmxxxx" + viewPager.getCurrentItem());
		if (viewPager.getCurrentItem() > 1) {
			return false;
		} else if (viewPager.getCurrentItem() == 0) {

			if (framentEvaluate.listView3.getChildCount() == 0) {
				return true;
			}
			if (framentEvaluate.listView3.getFirstVisiblePosition() == 0) {
				final View topChildView = framentEvaluate.listView3
						.getChildAt(0);
				if (topChildView != null && topChildView.getTop() >= 0) {
					return true;
				}
			}
			return false;
		} else if (viewPager.getCurrentItem() == 1) {
			if (framentMerchant.scrollview.getScrollY() <= 0) {
				final View topChildView = framentMerchant.scrollview
						.getChildAt(0);
				if (topChildView != null && topChildView.getTop() >= 0) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Removes the pending rotation steps queued on handler before the activity finishes.
	 */
	@Override
	public void finish() {
		handler.removeMessages(1);
		super.finish();
	}

	/**
	 * Hides the static cart view whenever the screen leaves the foreground.
	 */
	@Override
	protected void onStop() {
		Log.i(">>>>", "onStop");
		ll_cart.setVisibility(View.GONE);
		super.onStop();
	}
}
