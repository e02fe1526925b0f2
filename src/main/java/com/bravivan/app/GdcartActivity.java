/*
 * Shows a shop's cart page in a WebView loaded from a local asset, with a JavaScript bridge named
 * "waimai" through which the page asks the activity to read or change rows of a local SQLite
 * "cart" table. Bridge methods and worker threads do not touch the WebView themselves; they post
 * Messages whose arg1 code picks a branch in handler h, which calls the matching page function
 * such as addcart or freachcart. onCreate builds the database helper, ContentValues and handler
 * before loading the page, because bridge calls use them. Shop settings are fetched over HTTP on a
 * worker thread, and the raw JSON is kept in shopstr until the page asks for it.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 购物车界面：通过WebView显示店铺与购物车
 * */
@SuppressLint("SetJavaScriptEnabled")
public class GdcartActivity extends Activity {

	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static GdcartActivity shopshow;
	private Context mcontext;
	private WebView mWebView;
	private String areaid = "";
	MyApp m = null;
	/**
	 * Created in onCreate on the main thread, so every message sent to it, from any thread, is
	 * handled on the UI thread.
	 */
	public Handler h = null;
	LinearLayout shoplayout = null;
	private Handler mHandler = new Handler();
	/**
	 * Shown by loadUrl and dismissed by the WebViewClient when the page finishes loading.
	 */
	ProgressDialog pd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopshow);
		Log.e("Activity:", getClass().getName().toString());
		initColor();
		m = (MyApp) getApplicationContext();
		// Registers this activity in the application's activity list; onDestroy removes it again.
		m.getActivity().add(this);
		mcontext = this;
		shopshow = this;
		
		setTranslucentStatus();
		// app颜色选择
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// An app colour setting of "1" switches the top bar to the blue colour resource.
		if (m.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
		}
		// 商品列表
		goodsls= new ArrayList<GoodsBean>();
		
		// getStringExtra returns null when an extra is absent, which replaces the "0" and ""
		// defaults of shopid and shopname.
		Intent i = getIntent();
		shopid = i.getStringExtra("shopid");
		shopname = i.getStringExtra("shopname");
		TextView title = (TextView) findViewById(R.id.shopname);
		title.setText(shopname);
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String mString = "";
				// Unknown arg1 codes fall through the switch and are ignored.
				switch (msg.arg1) {
				case 1:
					mString = msg.obj.toString();
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							mString);
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.data_format_erroe));
					break;
				case 14:
					// Code 14 is sent only after the shop info request succeeds; the loaddatatojs
					// polling thread waits for this flag.
					loaddata = true;
					break;
				case 15://js装载成功
					
					break;
				case 16://js装载失败，重试
					// Re-running loaddatatojs makes polling repeat every 2 seconds until loaddata
					// is true, which ends it with code 15.
					loaddatatojs();
					break;
				case 18://刷新购物车
					Mylog.d("GDcartActivity", "刷新购物车数据:"+msg.obj.toString());
					// msg.obj is pasted into the script without quotes; for code 18 it is JSON
					// array text, so the page receives an array literal.
					mWebView.loadUrl("javascript:freachcart("
							+ msg.obj.toString() + ")");
					break;
				case 19://添加
					Mylog.d("GDcartActivity", "添加购物车数据:"+msg.obj.toString());
					// The goods id is inserted unquoted, so an id of 12 produces
					// javascript:addcart(12) with a numeric argument.
					mWebView.loadUrl("javascript:addcart("
							+ msg.obj.toString() + ")");
					break;
				case 20://减一
					mWebView.loadUrl("javascript:downcart("
							+ msg.obj.toString() + ")");
					break;
				case 21://清0
					mWebView.loadUrl("javascript:clearonecart("
							+ msg.obj.toString() + ")");
					break;
				case 22://刷新数量
					mWebView.loadUrl("javascript:downclscart("
							+ msg.obj.toString() + ")");
					break;
				case 23://炫店铺配置
					mWebView.loadUrl("javascript:loadshop("
							+ shopstr + ")");
					break;
				case 24://炫评论
					mWebView.loadUrl("javascript:loadping("
							+ pingstr + ")");
					break;
				case 25://跳转购物车
					// Opens a new instance of this same activity with only shopid set, so that
					// instance's shopname extra is null.
					Intent gotocart = new Intent();
					gotocart.putExtra("shopid", shopid);
					gotocart.setClass(GdcartActivity.this, GdcartActivity.class);
					startActivity(gotocart);
					break;
					
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg),
							m.getMapname());
					break;
				}

			}
		};
		
		bindbtn();
		
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The page reaches this object as window.waimai; WebView runs bridge methods on a
		// background thread, which is why they post to h.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		
		if(mWebView!=null){
			mWebView.setWebViewClient(new WebViewClient(){

				@Override
				public void onPageFinished(WebView view, String url) {
					// Closes the progress dialog opened by loadUrl.
					pd.dismiss();
				}});
			
			// Goes through this class's loadUrl so the loading dialog is shown too.
			loadUrl("file:///android_asset/cart.html");
		}
		
		TextView showshopdet = (TextView) findViewById(R.id.showshopdet);
		showshopdet.setVisibility(View.GONE);
		//加载店铺信息
				
		getshopinfoSource();
	}

	private void  initColor(){
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		// Reads the bar colour from the "colors" preferences, defaulting to "#ff6e6e";
		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		SharedPreferences sp = getSharedPreferences("colors", Activity.MODE_PRIVATE);  
		
        String color = sp.getString("color", "#ff6e6e");  
        String colorName = sp.getString("colorName","");
        rl_top.setBackgroundColor(Color.parseColor(color));
	}
	/**
	 * Counts rows of the named table through the shared cursor, closing the previous one first;
	 * the table name is concatenated into the SQL, so it must be a literal table name. count(*)
	 * always yields one row, so an empty table returns 0. The cursor stays open until the next
	 * query or onDestroy.
	 */
	public long getDataCount(String TABLE) {
		if (cursor != null) {
			cursor.close();
		}
		cursor = helper.getReadableDatabase().rawQuery(
				"select count(*) from " + TABLE, null);
		cursor.moveToFirst();
		return cursor.getLong(0);
	}
	
	public void loadUrl(String url) {
		if(mWebView!=null){
		mWebView.loadUrl(url);
		// The dialog is opened after the load is started, then reload is called.
		pd = ProgressDialog.show(GdcartActivity.this,
				getString(R.string.cart_msg),
				getString(R.string.data_loading));
		mWebView.reload();
		}
	}
	public void bindbtn(){
		ImageView mback = (ImageView) findViewById(R.id.closebtn);
		// Same rule as the back key: when goint is 1 the close button returns to index.html and
		// resets goint, otherwise it finishes the activity.
		mback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(goint==1){
					loadUrl("file:///android_asset/index.html");
					goint= 0 ;
				}else{
					finish();
				}
				}});
	}
	/**
	 * 装载数据至js界面
	 * false 失败  ture:成功
	 * */
	public boolean loaddatatojs(){


		// Returns false at once, before the thread runs; the real outcome arrives as code 15 or 16
		// in the handler, and code 16 calls this method again.
		new Thread(){
			@Override
			public void run(){
				super.run();
				Message msg = new Message();
				Mylog.d("GDcartActivity", "wait loadjs 2000s");
				try {
					if (!(loaddata)) {
						Thread.sleep(2000); // 休眠2秒
						msg.arg1 = 16;
						h.sendMessage(msg);
					}else{
						msg.arg1 =15;
						h.sendMessage(msg);
					}  
				
				} catch (InterruptedException e) {  
				  e.printStackTrace();  
					msg.arg1 = 16;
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
	 * 
	 * @return false 失败  true:成功
	 */
	public boolean getshopinfoSource(){
		
		new Thread(){
			@Override
			public void run(){
				super.run();
				Message msg = new Message();
				// For shopid 5 this yields
				// index.php?ctrl=app&action=newshopinfo&shopid=5&lat=…&lng=…&datatype=json under
				// the configured web root.
				String url=m.getWebConfig()+"/index.php"+"?" +
						"ctrl=app&action=newshopinfo&shopid="+shopid +
						"&lat="+m.getLat()+
						"&lng="+m.getLng()+"&datatype=json";
				String reS = null;
				Mylog.d("GDcartActivity","getshopinfoSource 获取店铺设置信息"+url);
				reS = HttpConn.getStr(url, m);
				JSONObject responseData;
				try {
					responseData = new JSONObject(reS);
					// An "error" of "true" shows the server's msg in a dialog via code 1; a null
					// or missing msg gives code 2; otherwise the response counts as valid.
					if (responseData.getString("error").equals("true")) {
						Util.dismisDialog();
						msg.obj = responseData.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						// 返回该商家无效
					} else if ((responseData.isNull("msg"))) {
						Util.dismisDialog();
						msg.arg1 = 2;
						h.sendMessage(msg);
						// 返回该商家无效
					} else { // 返回正确的数据
						Util.dismisDialog();
						// The whole response text is kept, not only its msg field, and is sent to
						// the page later by code 23.
						shopstr = reS;
						msg.arg1 =14 ;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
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
	@Override
	public void onStart() {
		super.onStart();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key is handled, not repeats from holding it down.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(goint==1){
				loadUrl("file:///android_asset/index.html");
				goint= 0 ;
				return false;
			}else{
				finish();
			}
			
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the application list and closes the database and any open shared
		// cursor.
		m.getActivity().remove(this);
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 版本4.4及以上时设置状态栏透明，并启用状态栏着色
	 */
	public void setTranslucentStatus() {
		// 当版本大于4.4时执行当前代码
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			// Adds the translucent status bar flag to the existing window flags without clearing
			// the others.
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);

	}

	/**
	 * Reused by addcart and delonecart; only the goodscount key is ever put, so each update writes
	 * just that column.
	 */
	private ContentValues cv;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	/**
	 * Single cursor shared by every query; most queries close the previous one before replacing
	 * it.
	 */
	private Cursor cursor = null;
	private String shopid ="0";
	private String shopname ="";
	/**
	 * Created empty in onCreate; while it is empty, addcart and delonecart refuse with a dialog.
	 */
	private List<GoodsBean> goodsls;
	private String goodsstr = null;
	private boolean loaddata = false;
	private String shopstr="";
	private String pingstr="";
	/**
	 * When 1, back and close return to index.html instead of finishing.
	 */
	private int goint = 0;
	/*
	 * js交互接口
	 */
	private final class Waimairenjsobj {
		@JavascriptInterface
		public void call(String phoneNumber) {
			// Shows the string the page passes in as a long toast.
			Toast.makeText(GdcartActivity.this, phoneNumber,
					Toast.LENGTH_LONG).show();
			Mylog.d("GDcartActivity", "调用js数据call()");
		}
		
		/**
		 * 通过js代码JavascriptInterface对象的showcontacts()调用本方法
		 */
		@JavascriptInterface
		public void showcontacts() {
			Mylog.d("GDcartActivity", "调用js数据showcontacts()");
		}

		/**
		 * 没有收货地址时跳转到地址界面，然后装载数据至js界面
		 */
		@JavascriptInterface
		public void getgoodsinfo() {
			Mylog.d("GDcartActivity", "调用js数据getgoodsinfo()");
			// With no saved address, AddressActivity is opened, but polling still starts right
			// away without waiting for it.
			if(getDataCount("address")<1){
				Intent intent = new Intent();
				intent.putExtra("shopid", shopid);
				intent.setClass(GdcartActivity.this, AddressActivity.class);
				startActivity(intent);
			}
			loaddatatojs();
			
		}
		
		/**
		 * 购物车加一
		 * @param goodid
		 */
		@JavascriptInterface
		public void addcart(String goodid) {
			Mylog.d("GDcartActivity", "调用js数据addcart()");
			// tabnull 1 means no cart row exists yet; lowstocks starts at 1, so an id missing from
			// goodsls is refused as out of stock.
			int tabnull = 1;
			int lowstocks = 1;
			int goodscount = 0;
			GoodsBean goods = new GoodsBean();
			if(goodsls.size()<1){
				Util.alertdialog(mcontext, getString(R.string.add_shop_cart_fail),
						getString(R.string.good_not_exit));
				return;
			}
			if (cursor != null) {
				cursor.close();
			}
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from cart where goodsid=?", new String[] { String.valueOf(goodid) });
			if (cursor != null) {
				
				while (cursor.moveToNext()) {

					goodscount = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("goodscount")));
					tabnull = 0;
				}
			}
			// Example: an existing count of 2 becomes 3; stock "3" allows it, stock "2" refuses
			// it.
			goodscount = goodscount + 1;
			//检查商品数量是否超过库存
			for (int i = 0; i < goodsls.size(); i++) { // 遍历集合
				GoodsBean good = goodsls.get(i); 
				if(good.getId().equals(goodid)){
					
					// Integer.valueOf throws NumberFormatException if the stock text is not a
					// whole number.
					int counts  = Integer.valueOf(good.getcounts()) ;
					if(counts < goodscount){
						lowstocks = 1;
					}else{
						lowstocks = 0;
					}
					goods =goodsls.get(i);
				}
			}
			if(lowstocks==1){
				Util.alertdialog(mcontext, getString(R.string.add_shop_cart_fail),
						getString(R.string.good_low_stocks));
				return;
			}
			if (tabnull == 1) {
				// A new row takes its name and cost from the GoodsBean matched in the loop above.
				db.execSQL(
						"insert into cart (shopid,goodsid,goodsname,goodscount,goodscost) values(?,?,?,?,?)",
						new Object[] { shopid, goodid,
								goods.getname(), goodscount, Float.valueOf(goods.getcost()) });
			} else {
				cv.put("goodscount", goodscount);
				// The row is matched by goodsid alone, not by shopid.
				db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(goodid) });
				}
			// Only after the database write does code 19 tell the page to add one.
			Message msg = new Message();
				msg.obj = goodid;
				msg.arg1 = 19;
				h.sendMessage(msg);	
		}
		//购物车减一
		@JavascriptInterface
		public void delonecart(String goodid) {
			Mylog.d("GDcartActivity", "调用js数据delonecart()");
			int tabnull =1;
			int goodscount = 0;
			GoodsBean goods = new GoodsBean();
			if(goodsls.size()<1){
				Util.alertdialog(mcontext, getString(R.string.updata_cart),
						getString(R.string.good_not_exit));
				return;
			}
			if (cursor != null) {
				cursor.close();
			}
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from cart where goodsid=?", new String[] { String.valueOf(goodid) });
			if (cursor != null) {
				
				while (cursor.moveToNext()) {

					goodscount = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("goodscount")));
					tabnull = 0;
				}
			}else{
				tabnull = 1;
			}
			// When no row exists, the user is told and code 21 makes the page clear that item.
			if(tabnull==1){
				Util.alertdialog(mcontext, getString(R.string.updata_cart),
						getString(R.string.cart_good_not_exit));
				Message msg = new Message();
				msg.obj = goodid;
				msg.arg1 = 21;
				h.sendMessage(msg);
				return;
			}
			// Example: a count of 1 becomes 0, so the row is deleted and code 22 sent; a count of
			// 3 becomes 2, is updated, and code 20 is sent.
			goodscount = goodscount - 1;
			
			if(goodscount==0){
				db.delete("cart", "goodsid = ?", new String[] { String.valueOf(goodid) });

				Message msg = new Message();
				msg.obj = goodid;
				msg.arg1 = 22;
				h.sendMessage(msg);
			}else{
				cv.put("goodscount", goodscount);
				db.update("cart", cv, "goodsid = ?", new String[] { String.valueOf(goodid) });
				
				Message msg = new Message();
				msg.obj = goodid;
				msg.arg1 = 20;
				h.sendMessage(msg);
			}
			
		}
		//从购物车数据库中获取数据
		@JavascriptInterface
		public void freshcart(){
			Mylog.d("GDcartActivity", "调用js数据freshcart()");
			List<GoodsBean> list2 = new ArrayList<GoodsBean>();
			JSONArray array = new JSONArray();
			JSONObject jsonObj = new JSONObject();
			try {
				// 拿到数据的值然后解析
				cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[] { String.valueOf(shopid) });
					if (cursor != null) {
					while (cursor.moveToNext()) {

						JSONObject jobj= new JSONObject();
						
						jobj.put("goodsid", cursor.getString(cursor
								.getColumnIndex("goodsid")));
						jobj.put("goodsname", cursor.getString(cursor
								.getColumnIndex("goodsname")));
						jobj.put("goodscount", cursor.getString(cursor
								.getColumnIndex("goodscount")));
						jobj.put("goodscost", cursor.getString(cursor
								.getColumnIndex("goodscost")));
						// Example result:
						// [{"goodsid":"7","goodsname":"…","goodscount":"2","goodscost":"3.5"}].
						array.put(jobj);
					}
				}
		
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed even if parsing fails; the array built up to that point is
				// still sent.
				if (cursor != null) {
					cursor.close();
				}
			}
			Message msg = new Message();
			msg.obj = array.toString();
			msg.arg1 = 18;
			h.sendMessage(msg);
			
		}
		@JavascriptInterface
		public void anshopinfo() {
			// Asks the handler to send the stored shop JSON to the page.
			Message msg = new Message();
			msg.arg1 = 23;
			h.sendMessage(msg);
		}
		@JavascriptInterface
		public void pingstr() {
			
			// Asks the handler to send pingstr to the page's loadping function.
			Message msg = new Message();
			msg.arg1 = 24;
			h.sendMessage(msg);	
		}
		@JavascriptInterface
		public void gotocart() {
			
			// The handler reopens this activity for the same shop.
			Message msg = new Message();
			msg.arg1 = 25;
			h.sendMessage(msg);	
		}
		@JavascriptInterface
		public void toast(String msg){
			
			
		}

		

	}

	
}
