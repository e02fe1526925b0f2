/*
 * Shows one shop's page: a header with delivery fee, minimum order, notice and a rotating
 * promotion banner, above three swipeable tabs (order, reviews, merchant) inside a StickyLayout.
 * onCreate reads shopid, shopname and open from the launching Intent, builds the tabs and the
 * main-thread handler h, then getShopSource fetches the shop info on a worker thread. The worker
 * threads for shop info and for adding or removing a favorite only fill fields and post a Message
 * to h, whose arg1 selects the UI update. The second handler runs the banner loop together with h,
 * and giveUpTouchEvent tells the sticky header whether the visible tab is scrolled to its top.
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
import frament.FramentOrder;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

import myview.MyListView;
import myview.RootScroller;
import myview.StickyLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomViewPager;
import util.SystemStatusManager;

public class ShopDishesActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, StickyLayout.OnGiveUpTouchEventListener {
	private StickyLayout stickyLayout;
	/**
	 * Static so fragments can switch tabs; each new instance overwrites it in onCreate.
	 */
	public static CustomViewPager viewPager;
	
	private LinearLayout ll_orderdishes;
	private LinearLayout ll_evaluate;
	private LinearLayout ll_shop;
	private LinearLayout image_view;
	private LinearLayout colorBar;
	private LinearLayout ll_cart_top;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private LinearLayout ll_subtract;
	private LinearLayout closebtn;
	private TextView tv_orderdishes;
	private TextView tv_evaluate;
	private TextView tv_shop;
	private ImageView iv_coll;
	
	private FragmentManager fm;
	private ArrayList<Fragment> fragments;
	private FramentOrder framentOrder;
	private FramentEvaluate framentEvaluate;
	private FramentMerchant framentMerchant; 
	private RootScroller mScrollView;
    String open;
    ShopBean sb;
	/**
	 * Static and looked up again in initView, so it always points at the cart view of the most
	 * recently created page; onStop hides it.
	 */
	public static View ll_cart;
	private TextView tv_cxnum;
	
	private Context context;
	private String color;
	MyApp m = null;

	private String shopname = "";
	private String shopid = "";
	/**
	 * Favorite flag as sent by the server: "1" favorited, "0" not; it stays "" until the shop info
	 * arrives, and while it is "" a tap on the heart does nothing.
	 */
	private String collect = "";
	
	private PopupWindow popWin;
	private View popView;
	private TextView shop_title; 
	private TextView tv_pscost; 
	private TextView tv_time;
	private TextView tv_notic;
	private TextView tv_limit;

	private TextView tv_cx;
	private String pscost;
	private String maketime;
	private String notice_info;
	private ImageView shopimg;
	private ImageView cximg;
	public ImageLoader imageLoader;
	String shoplogo = "";
	/**
	 * Set to the newest instance in onCreate; getShopSource compares against it so that a stale
	 * worker from an older page does not post its result.
	 */
	public static ShopDishesActivity shopord;

	List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
	
	/**
	 * Static main-thread handler that every worker thread posts to; it dispatches on msg.arg1, not
	 * msg.what, and is replaced by each new instance.
	 */
	public static Handler h;
	/**
	 * Index of the promotion currently shown in the banner; it only ever moves forward and wraps
	 * back to 0.
	 */
	private int i = 0;
	/**
	 * True until the first shop-info result has been shown, so the banner loop is started only
	 * once.
	 */
	private boolean notic = true;
	/**
	 * Minimum order amount as a string; static and reset to "0" in onCreate until the server value
	 * arrives.
	 */
	public static String limitcost;
	/**
	 * Banner handler: a what==1 message shows promotion i and then posts arg1=10 to h, which
	 * advances i and schedules the next what==1 three seconds later. With three promotions the
	 * index runs 0, 1, 2, 0 and so on.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				// Guards against an empty list or an index left past the end, which would
				// otherwise throw in get(i).
				if(i>activityBeans.size()-1){
					return;
				}
				tv_cx.setText(activityBeans.get(i).getName());
				imageLoader.displayImage(activityBeans.get(i).getMigurl(),cximg);
				System.out.println("receive....");
				Message message = new Message();
				message.arg1 = 10;
				h.sendMessage(message);
				
			}
		};
	};
	/**
	 * Binds the header, tab and banner views and paints the themed parts with the color saved
	 * under "colors"/"color"; context must already be set by initData.
	 */
	private void initView() {
		tv_limit = (TextView) findViewById(R.id.shopinstro);
		tv_pscost = (TextView) findViewById(R.id.pscost);
		tv_time = (TextView) findViewById(R.id.time);
		tv_notic  = (TextView) findViewById(R.id.tv_sellcount);
		tv_cx = (TextView) findViewById(R.id.name);
		tv_cxnum  = (TextView) findViewById(R.id.youhuiname);
		shopimg = (ImageView) findViewById(R.id.shopimg);
		cximg = (ImageView) findViewById(R.id.img);
		ll_cart = findViewById(R.id.ll_cart);
		
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		tv_orderdishes = (TextView) findViewById(R.id.tv_orderdishes);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		shop_title = (TextView)findViewById(R.id.shop_title);
		ll_subtract = (LinearLayout)findViewById(R.id.ll_subtract);
		
		ll_1 = (LinearLayout) findViewById(R.id.ll1);
		ll_2 = (LinearLayout) findViewById(R.id.ll2);
		ll_3 = (LinearLayout) findViewById(R.id.ll3);
		iv_coll = (ImageView) findViewById(R.id.heart);
		ll_orderdishes = (LinearLayout) findViewById(R.id.ll_orderdishes);
		ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
	    colorBar = (LinearLayout)findViewById(R.id.llllll);
		ll_cart_top = (LinearLayout) findViewById(R.id.ll_cart_top);
		LinearLayout ll = (LinearLayout) findViewById(R.id.sticky_header);
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		stickyLayout.setOnGiveUpTouchEventListener(this);
		
		SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
		// 设置颜色默认值
		color = sp.getString("color", "#ff6e6e");
        sp.getString("colorName", "");
        
        // Color.parseColor throws IllegalArgumentException for a stored value it cannot parse, so
        // the saved color must be a valid color string.
        colorBar.setBackgroundColor(Color.parseColor(color));
		tv_orderdishes.setTextColor(Color.parseColor(color));		
		ll_1.setBackgroundColor(Color.parseColor(color));
		ll.setBackgroundColor(Color.parseColor(color));
		ll_subtract.setBackgroundColor(Color.parseColor(color));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData sets context before anything uses it, and initView must run
		// before the Intent values are written into its views.
		setContentView(R.layout.activity_orderdishes2);
		Log.e("进入了列表详情页:", this.getClass().getName().toString());
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		initData();
		initView();
		
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		open = intent.getStringExtra("open");
		// Fees start at "0" so the header and order tab have numbers before the server answers;
		// getShopSource overwrites them.
		pscost = "0";
		limitcost = "0";
		// Registers the page in the app-wide activity list; onDestroy removes it again.
		m.getActivity().add(this);
		shop_title.setText(shopname);
		shopord =this;
		//set key listener
		onsetOncliclistener();
        //填充viewpage
		fragments = new ArrayList<Fragment>();
		// Tab positions are fixed by this order: 0 order, 1 reviews, 2 merchant. onPageSelected,
		// the click listener and giveUpTouchEvent all rely on it.
		fragments.clear();
		framentOrder = new FramentOrder();
		framentEvaluate = new FramentEvaluate();
		framentMerchant = new FramentMerchant();
		fragments.add(framentOrder);
		fragments.add(framentEvaluate);
		fragments.add(framentMerchant);
		MyPageListAdpter pagerAdapter = new MyPageListAdpter(getSupportFragmentManager(), fragments);
		viewPager = (CustomViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pagerAdapter);
		//image loader设置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Configures the global ImageLoader singleton on every creation of this page, then keeps a
		// reference for the banner, logo and popup images.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		// 刷新相应
		h = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:
					try {
						// Worker threads post arg1=1 when the server reports error "true"; a
						// message of "nologin" opens the login screen, any other error text is
						// ignored.
						if (msg.obj.toString().equals("nologin")) {
							startActivity(new Intent(ShopDishesActivity.this, LoginActivity.class));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// Answer from deletShop: the heart goes back to the empty icon and the flag to
				// "0", so the next tap adds the favorite.
				case 9:
					iv_coll.setImageResource(R.drawable.shopheart);
					Toast.makeText(context,getString(R.string.cancel_collection), Toast.LENGTH_LONG).show();
					collect = "0";
					break;
				// Answer from addCollect: the heart turns filled and the flag becomes "1", so the
				// next tap removes the favorite.
				case 8:
					iv_coll.setImageResource(R.drawable.collect2);
					Toast.makeText(ShopDishesActivity.this, getString(R.string.collection_success), Toast.LENGTH_LONG).show();
					collect = "1";
					break;
				// Shop info loaded: getShopSource has filled sb, collect, pscost, limitcost,
				// maketime, notice_info, shoplogo and activityBeans before posting, so they are
				// all read here on the main thread.
				case 3:
					Mylog.e("收藏标记",collect);
					if(sb!=null){
						shop_title.setText(sb.getShopName());
					}
					if(collect.equals("1")){
						iv_coll.setImageResource(R.drawable.collect2);
						
					}
					// The delivery fee is also stored under "pscost"/"ps" for other screens, then
					// handed to the order tab along with the open state and minimum order.
					SharedPreferences sp = getSharedPreferences("pscost", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("ps", pscost);
					edit.commit();
					framentOrder.ReSetData(open,pscost,limitcost);
					tv_limit.setText(getString(R.string.starting_price_no_sign)+ m.getMoneysign() + limitcost);
					tv_pscost.setText(getString(R.string.distribution_fee)+ m.getMoneysign() + pscost);
					tv_notic.setText(notice_info);
					tv_time.setText(maketime+getString(R.string.min));
					Mylog.e("收藏标记3333333","起送价" + m.getMoneysign() + limitcost);
					// A logo value that already contains a scheme is used as it is; otherwise it
					// is treated as a path on the configured web host.
					if (shoplogo.contains("://")) {
						imageLoader.displayImage(shoplogo, shopimg,MyApp.getDefaultOptions());
					}
					else{
						imageLoader.displayImage(m.getWebConfig()+shoplogo, shopimg,MyApp.getDefaultOptions());
					}
					if(activityBeans.size()>0){
						tv_cx.setText(activityBeans.get(0).getName());
						tv_cxnum.setText(activityBeans.size()+getString(R.string.favourable));
						// Starts the banner loop only on the first result; later results just
						// refresh the first promotion and the count.
						if(notic==true){
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
						ll_subtract.setVisibility(View.VISIBLE);
						//重置stickyheight
						LinearLayout sticky_header = (LinearLayout)findViewById(R.id.sticky_header);
						// After the promotion bar becomes visible the sticky header is resized to
						// its measured height plus 26dp, converted to pixels with dip2px.
						stickyLayout.setHeaderHeight(sticky_header.getMeasuredHeight()+dip2px(context, 26), true);
						
					}else {
						ll_subtract.setVisibility(View.GONE);
					}
					notic = false;
					// Both the notice line and the promotion bar open the same detail popup; the
					// listeners are set again on every shop-info result.
					tv_notic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doView(v);
						}
					});
					ll_subtract.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							doView(v);
						}
					});
					break;
				case 2:
					break;
				// Second step of the banner loop: moves to the next promotion, wrapping from the
				// last back to 0, then asks the banner handler for a what==1 in 3000 ms.
				case 10:
					if(i<activityBeans.size()-1){
						i++;
					}else{
						i=0;
					}
					handler.sendEmptyMessageDelayed(1,3000);
					break;
				// Cases 99 and 100 pass arg2 as a string and msg.obj to the order tab; msg.obj
				// must be non-null or toString throws.
				case 99:
					Log.e("xxx","shuxing");
					framentOrder.refresh(msg.arg2+"",msg.obj.toString());
					break;
				case 100:
					Log.e("xxx","shuxing");
					framentOrder.refresh(msg.arg2+"",msg.obj.toString());
					break;
				default:
					break;
				}

			}

		};

		getShopSource();

	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 26dp at density 2.0 gives
	 * 26*2+0.5=52.5, so 52 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Opens a focusable popup with the shop title, logo, notice and the full promotion list, and
	 * dims the page while it is shown.
	 */
	private void doView(View v) {
		popView = LayoutInflater.from(ShopDishesActivity.this).inflate(R.layout.pop_shop, null);	
		Log.e("xxxx", "促销信息");
		Display dm = getWindowManager().getDefaultDisplay();
		System.out.println("width-display :" + dm.getWidth());
		System.out.println("heigth-display :" + dm.getHeight());
		popView.setFocusable(true);
		popView.setFocusableInTouchMode(true);
		// The popup takes five sixths of the display in each direction, e.g. 1080x1920 gives
		// 900x1600.
		int width5 = dm.getWidth()*5/6;
		int height5 = dm.getHeight()*5/6;
		popWin = new PopupWindow(popView, width5, height5, true);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		ImageView x = (ImageView) popView.findViewById(R.id.shopx);
		ImageView shopimg = (ImageView) popView.findViewById(R.id.shopimg);
		MyListView listview = (MyListView)popView.findViewById(R.id.main_item_listview);
		TextView tv_notic = (TextView)popView.findViewById(R.id.tv_sellcount);
		TextView shoptitle = (TextView)popView.findViewById(R.id.shop_title);
		View view_split = popView.findViewById(R.id.view_split);

		shoptitle.setText(shopname);
		imageLoader.displayImage(shoplogo.contains("://") ? shoplogo : m.getWebConfig()+shoplogo, shopimg);
		tv_notic.setText(getString(R.string.shop_notices) + notice_info);
		
		Mylog.d("zongshu",activityBeans.size()+"hhhhhh");
		Main_ShopActivitysAdapter2 adapter = new Main_ShopActivitysAdapter2(this,activityBeans);
		listview.setAdapter(adapter);
		// The list is sized to fit every row so it does not scroll on its own: each row is
		// measured and its heights added, plus one divider between each pair. Three rows of 100 px
		// with a 2 px divider give 300+2*2=304 px.
		if(activityBeans.size()>0){
			view_split.setVisibility(View.VISIBLE);
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight	+ (listview.getDividerHeight() * (adapter.getCount()-1));
			listview.setLayoutParams(params);
		}else{
			view_split.setVisibility(View.GONE);
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole window behind the popup; the dismiss listener below puts alpha back to
		// 1.0 however the popup closes.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		popWin.showAtLocation(ll_subtract, Gravity.CENTER, 0, 0);
		x.setOnClickListener(new View.OnClickListener() {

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
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);

			}
		});
		
	}
	/**
	 * Reverse of dip2px with the same rounding: 53 px at density 2.0 gives 26.5+0.5=27, so 27dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * Each view gets its own instance of the shared click listener; the tab rows switch pages,
	 * closebtn finishes the page and the heart toggles the favorite.
	 */
	private void onsetOncliclistener() {
		ll_orderdishes.setOnClickListener(new mOnclistner());
		ll_evaluate.setOnClickListener(new mOnclistner());
		ll_shop.setOnClickListener(new mOnclistner());
		closebtn.setOnClickListener(new mOnclistner());
		iv_coll.setOnClickListener(new mOnclistner());

	}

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
				// addCollect runs on a worker thread, so collect is still "0" when the checks
				// below run; that is why only one of the add and remove calls fires per tap.
				if(collect.equals("0")){
					Log.e("HHHHHHHHHHHHHHHHHH", collect+"");
					addCollect();
				}
				if(collect.equals("1")){
					Log.e("HHHHHHHHisCollection", collect+"");
				}
				if(collect.equals("1")){
					Log.e("HHHHHHHHHHHHHHHHHH", collect+"");
					deletShop();
				}
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Removes this shop from the user's favorites on a worker thread using the saved uid and
	 * password; it posts arg1=9 on success, 1 on a server error and 2 when msg is null or the JSON
	 * cannot be parsed.
	 */
	private void deletShop() {
		Thread h1 = new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String shopUrl = m.getWebConfig()+ "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid="+ uid + "&pwd=" + Uri.encode(pass) + "&collectid=" + shopid;
				// the password is masked before the URL is logged
				String logUrl = shopUrl.replace("&pwd=" + Uri.encode(pass) + "&", "&pwd=***&");
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logUrl);
				
				Log.e("YYYYYYYYYYYYYYYY", logUrl);
				String str = HttpConn.getStr(shopUrl,m);
				Log.e("str----------------",str);
				try {
					JSONObject obj = new JSONObject(str);
					// getString throws JSONException when "error" is absent, and that lands in the
					// catch below as arg1=2.
					if (obj.getString("error").equals("true")) {
						msg.obj = obj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}				
					if (obj.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					} else {
						msg.obj = str;
						msg.arg1 = 9;
						h.sendMessage(msg);
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);

				}

			}

		};
		h1.start();
	}

	/**
	 * Must run before initView and before the ImageLoader setup, both of which use context.
	 */
	private void initData() {
		context = this;
		fm = getSupportFragmentManager();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tv_evaluate:
			Log.e(">>>>>>>>>>>>>", "0");
			break;
		default:
			break;

		}
	}

	/**
	 * Starts the shop-info request on a worker thread and returns false at once; the result only
	 * reaches the UI through h.
	 */
	public boolean getShopSource() {

		Thread h1 = new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				// The request carries the shop id, the saved credentials and the app's current
				// latitude and longitude.
				String shopUrl = m.getWebConfig()+ "/index.php?ctrl=app&action=newshopinfo&shopid="+ shopid + "&ios=marketos&datatype=json&uid="+ uid + "&pwd=" + Uri.encode(pass) + "&lat=" + m.getLat() +"&lng="+ m.getLng();
				// the password is masked before the URL is logged
				String logUrl = shopUrl.replace("&pwd=" + Uri.encode(pass) + "&", "&pwd=***&");
				Mylog.d("ShopshowACtivity", "getshopSource" + logUrl);
				
				String str = HttpConn.getStr(shopUrl,m);
				Mylog.d("shopdishes----------------",str);
				try {

					JSONObject obj = new JSONObject(str);
					if (obj.getString("error").equals("true")) {
						Mylog.e("收藏标记errr1","111111111");
						msg.obj = obj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}				
					// 加载商铺信息
					if (obj.isNull("msg")) {
						Mylog.e("收藏标记errr2","baba");
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					} else {
						// Any missing key among those read below throws JSONException, so a
						// partial shopinfo posts arg1=2 and none of case 3's display updates
						// happen.
						JSONObject msgobj = obj.getJSONObject("msg");
						JSONObject sobj = msgobj.getJSONObject("shopinfo");
						sb = new ShopBean();
						sb.setShopName(sobj.getString("shopname"));
						sb.setPoint(sobj.getString("point"));
						sb.setPspoint(sobj.getString("pspoint"));
						// Ratings are stored in the "points" preferences under "point" and
						// "pspoint".
						SharedPreferences sp2 = getSharedPreferences("points", MODE_PRIVATE);
						SharedPreferences.Editor edit = sp2.edit();
						edit.putString("point", sobj.getString("point"));
						edit.commit();
						edit.putString("pspoint", sobj.getString("pspoint"));
						edit.commit();
						Mylog.d("shopdishes----------------","pspoint---------------------"+sobj.getString("pspoint"));
						Mylog.d("shopdishes----------------","point---------------------"+sobj.getString("point"));
						open = sobj.getString("opentype");
						pscost = sobj.getString("pscost");
						maketime = sobj.getString("arrivetime");
						// An empty or "null" arrival time is shown as 0, so the header reads "0"
						// plus the minutes label instead of "null".
						if(maketime.equals("")||maketime.isEmpty()||maketime.equals("null")){
							maketime="0";
						}
						notice_info = sobj.getString("notice_info");
						shoplogo = sobj.getString("shoplogo");
						limitcost = sobj.getString("limitcost");
						//获取活动列表
						JSONArray activitys = msgobj.getJSONArray("cx");
						if(activitys!=null&&activitys.length()>0){
							for (int i = 0; i < activitys.length(); i++) {
								ShopdetActivityBean bean = new ShopdetActivityBean();
								bean.setName(activitys.getJSONObject(i).getString("name"));
								bean.setMigurl(activitys.getJSONObject(i).getString("logo"));
								activityBeans.add(bean);
							}
						}
						
						collect = sobj.getString("collect");
						// 加载商铺描述数据
						String notice_info = sobj.getString("notice_info");
						Log.i("notice_info", notice_info);

						// The notice text is also saved in the "shopinfo" preferences under
						// "notice_info".
						SharedPreferences sp1 = ShopDishesActivity.this.getSharedPreferences("shopinfo", MODE_PRIVATE);
						sp1.edit().putString("notice_info", notice_info).commit();
						
						msg.obj = str;
						msg.arg1 = 3;
						// The result is only posted if this instance is still the most recent
						// page; otherwise the fields are filled but nothing is shown.
						if (shopord == ShopDishesActivity.this) h.sendMessage(msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					Mylog.e("shopdishes----------------","eeeeeeeeee");
					msg.arg1 = 2;
					h.sendMessage(msg);

				}

			}

		};
		h1.start();
		return false;
	}
	/**
	 * Adds this shop to the user's favorites on a worker thread; it posts arg1=8 on success, 1 on
	 * a server error and 2 when msg is null or parsing fails, and returns false immediately.
	 */
	public boolean addCollect() {

		Thread h1 = new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();
				Message msg = new Message();

				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String shopUrl = m.getWebConfig()+ "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid="+ uid + "&pwd=" + Uri.encode(pass) + "&collectid=" + shopid;
				// the password is masked before the URL is logged
				String logUrl = shopUrl.replace("&pwd=" + Uri.encode(pass) + "&", "&pwd=***&");
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + logUrl);
				
				String str = HttpConn.getStr(shopUrl,m);
				try {
					JSONObject obj = new JSONObject(str);
					if (obj.getString("error").equals("true")) {
						msg.obj = obj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}				
					if (obj.isNull("msg")) {
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					else{
						msg.obj = str;
						msg.arg1 = 8;
						h.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					h.sendMessage(msg);

				}

			}

		};
		h1.start();
		return false;
	}
	/**
	 * Serves the three prebuilt fragments and recolors the tab bar when the page changes.
	 */
	private class MyPageListAdpter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

		private ArrayList<Fragment> fragments;

		public MyPageListAdpter(FragmentManager fm,
				ArrayList<Fragment> listFragment) {
			super(fm);
			this.fragments = listFragment;
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the prebuilt fragment for the position instead of a new one, after attaching
			// its position as the "id" argument string.
			Fragment f = fragments.get(position);
			Bundle b = new Bundle();// 声明一个Bundle对象

			b.putString("id", position + "");// 添加一个字符串型数据

			f.setArguments(b);

			return f;

		}

		
		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Makes the fragment visible again each time the pager instantiates it, pairing with the
		 * hide in destroyItem.
		 */
		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);

			fm.beginTransaction().show(fragment).commit();

			return fragment;
		}

		@Override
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

		/**
		 * Only the selected tab gets the theme color for its text and underline; the other two go
		 * back to black text on the normal background.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				
				tv_orderdishes.setTextColor(Color.parseColor(color));				
				ll_1.setBackgroundColor(Color.parseColor(color));
				
				tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				
				tv_shop.setTextColor(context.getResources().getColor(R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				
			} else if (arg0 == 1) {
				tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
			
				tv_evaluate.setTextColor(Color.parseColor(color));
				ll_2.setBackgroundColor(Color.parseColor(color));
				
				tv_shop.setTextColor(context.getResources().getColor(R.color.black));
				ll_3.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				
			} else if (arg0 == 2) {
				tv_orderdishes.setTextColor(context.getResources().getColor(R.color.black));
				ll_1.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
			
				tv_evaluate.setTextColor(context.getResources().getColor(R.color.black));
				ll_2.setBackgroundColor(context.getResources().getColor(R.color.normalbk));
				
				tv_shop.setTextColor(Color.parseColor(color));
				ll_3.setBackgroundColor(Color.parseColor(color));
				
			}

		}
	}

	/**
	 * On Android 4.4 and later the status bar is made translucent; the tint manager then gets
	 * resource 0, so no tint background is drawn.
	 */
	public void setTranslucentStatus() {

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

    @Override

    protected void onDestroy() {

        super.onDestroy();
        Mylog.d("shopdishclose-----------","____destroy");
        // Clears both handlers so the banner loop stops and results posted after the page closes
        // are dropped; h is static, so this also clears whatever instance currently owns it.
        h.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        m.getActivity().remove(this);

    }

	/**
	 * Returns true when the visible tab's content sits at its very top, letting StickyLayout take
	 * the touch for the header; false keeps the touch in the tab.
	 */
	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		Mylog.e("xxxx", "mmmxxxx"+viewPager.getCurrentItem());
		if (viewPager.getCurrentItem() == 0) {
			// An empty list counts as at the top. Otherwise the first row has to be position 0,
			// laid out at top >= 0, and showcar has to be true.
			if (framentOrder.listView2.getChildCount() != 0) {
				if (framentOrder.listView2.getFirstVisiblePosition() != 0
						|| !framentOrder.showcar) {
					return false;
				}
				View view = framentOrder.listView2.getChildAt(0);
				if (view == null || view.getTop() < 0) {
					return false;
				}
				// Before handing the touch to the header, the order tab's other list also jumps
				// back to its first item.
				if(framentOrder.listView.getCount()>0){
					framentOrder.listView.setSelection(0);
				}
			}
			return true;
		} else if (viewPager.getCurrentItem() == 1) {

			if (framentEvaluate.listView3.getChildCount() != 0) {
				if (framentEvaluate.listView3.getFirstVisiblePosition() != 0) {
					return false;
				}
				View view = framentEvaluate.listView3.getChildAt(0);
				if (view == null || view.getTop() < 0) {
					return false;
				}
			}
			return true;
		}
		else if(viewPager.getCurrentItem()==2){
			// The merchant tab is at its top when the scroll offset is at or below 0 and its first
			// child starts at or below the top edge; any other page index gives false.
			if(framentMerchant.scrollview.getScrollY()<=0){
				View view = framentMerchant.scrollview.getChildAt(0);
				if (view != null && view.getTop() >= 0) {
					return true;
				}
			}
		}
		return false;
	}
    @Override
    public void finish() {
    	// Stops the next banner step early, since a what==1 message may still be queued for up to
    	// three seconds.
    	handler.removeMessages(1);
    	super.finish();
    }
   @Override
    protected void onStop() {
	   Log.i(">>>>","onStop");
	    // Hides the shared cart view whenever the page leaves the foreground.
	    ll_cart.setVisibility(View.GONE);
	    super.onStop();
    }
}
