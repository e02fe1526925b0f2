/*
 * Shows one shop's goods in a WebView page loaded from a bundled HTML asset and keeps a local
 * SQLite cart in step with that page. When the page first finishes loading, a worker thread
 * fetches the shop's goods JSON, parses each item into tempgoodsls and posts code 15 to the UI
 * handler h. h then copies that list into goodsls and passes the raw JSON to the page's
 * goodsloadata function. Page scripts call back through the object registered as "waimai": cart
 * methods read and write the cart table, check stock against goodsls, and post a numbered message
 * so h runs the matching page function on the UI thread. The arg1 codes are the contract between
 * worker threads, the script bridge and the page.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
 * Lint suppression for turning on JavaScript in the WebView, which the page needs both to render
 * goods and to call back into the bridge object.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MarketshowActivity extends Activity{
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static MarketshowActivity shopshow=null;
	private WebView mWebView;
	private Context mcontext;
	private Handler mHandler = new Handler();
	private String areaid = "";
	MyApp app = null;
	/**
	 * UI-thread handler that receives every arg1 code posted by the worker threads and the bridge
	 * methods. It is created in onCreate before the page is loaded, so it is already set when page
	 * callbacks run.
	 */
	public Handler h = null;
	LinearLayout shoplayout = null;
	ProgressDialog progressDialog = null;
	/**
	 * Set once in onPageFinished; loaddatatojs reads it to decide between retrying later and
	 * delivering goods.
	 */
	private boolean loaddata = false;
	private DBOpenHelper helper;
    private SQLiteDatabase db;
    private ContentValues cv;
	private String shopid="0";
	/**
	 * tempgoodsls is filled by the fetch thread; goodsls is the copy the bridge methods read,
	 * guarded by its own monitor.
	 */
	private List<GoodsBean> goodsls,tempgoodsls;
	/**
	 * Raw goods response from getshopSource. It is volatile so the loaddatatojs thread sees the
	 * write, and a non-null value means the goods are ready for the page.
	 */
	private volatile String goodsstr=null;
	/**
	 * One cursor field is shared by every query; each query closes it and sets it to null, and
	 * onDestroy closes any cursor left open.
	 */
	private Cursor cursor = null;
	private String shopname="";
	private String shopstr="";
	private String pingstr="";
	private int goint =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopshow);
		Log.e("Activity:", getClass().getName().toString());
		initColor();

		app=(MyApp) getApplicationContext();
		// Registers this screen in the application's activity list; onDestroy removes it again.
		app.getActivity().add(this);
		mcontext=this;
		shopshow=this;
		setTranslucentStatus();
		goodsls=new ArrayList<GoodsBean>();
		tempgoodsls=new ArrayList<GoodsBean>();
		
		Intent intent=getIntent();
		// shopid and shopname come only from the launching intent, and every URL and cart query
		// below uses this shopid.
		shopid=intent.getStringExtra("shopid");
		shopname=intent.getStringExtra("shopname");

		TextView tv_shopName = (TextView) findViewById(R.id.shopname);
		tv_shopName.setText(shopname);
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.top);
		Button mapbtn = (Button)findViewById(R.id.mapbtn);
		ImageView imageView = (ImageView)findViewById(R.id.imageView3);
		// An app colour of "1" switches the header, map button and location icon to the alternate
		// theme.
		if(app.getAppcolor().equals("1")){
			linearLayout.setBackgroundResource(R.color.appblue);
			mapbtn.setBackgroundColor(0xff40d58f);
			imageView.setImageResource(R.drawable.bluelocationred);
		}
		//获得数据库写入权限
		helper=new DBOpenHelper(mcontext);
		// This writable handle serves the cart inserts, updates and deletes, while the queries
		// open a readable database through helper.
		db=helper.getWritableDatabase();
		cv=new ContentValues();

		// msg.obj is pasted unquoted into the JavaScript call, so addcart("12") posting 19 with
		// obj "12" runs javascript:addcart(12) in the page.
		h=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dispatch is on arg1 only; codes 18 to 22 expect a non-null obj.
				switch(msg.arg1){
					case 38:
						mWebView.loadUrl("javascript:reloadcart();");//刷新购物车
						break;
					case 19:
						Mylog.d("ShopshowACtivity", "添加购物车数据:" + msg.obj.toString());
						mWebView.loadUrl("javascript:addcart(" + msg.obj.toString() + ")");//添加购物车数据
						break;
					case 20:
						mWebView.loadUrl("javascript:downcart(" + msg.obj.toString() + ")");
						break;
					case 21:
						mWebView.loadUrl("javascript:clearonecart(" + msg.obj.toString() + ")");
						break;
					case 22:
						mWebView.loadUrl("javascript:downclscart(" + msg.obj.toString() + ")");
						break;
					case 18:
						Mylog.d("ShopshowACtivity", "刷新购物车数据:" + msg.obj.toString());
						mWebView.loadUrl("javascript:freachcart(" + msg.obj.toString() + ")");//刷新购物车界面
						break;
					case 15:
						// The list is swapped here on the UI thread under its own lock, which
						// addcart and delonecart also take, so they never see a half-built
						// list.
						synchronized (goodsls) {
							goodsls.clear();
							for (int i = 0; i < tempgoodsls.size(); i++) {
								goodsls.add(tempgoodsls.get(i));
							}
						}
						Mylog.d("MarketshowACtivity","调用js数据:goodsloadata");
						// goodsstr is the whole response object, so goodsloadata receives the
						// error flag and the msg groups together.
						mWebView.loadUrl("javascript:goodsloadata("+goodsstr+")");//加载商品数据
						break;
					case 16:
						// 页面尚未加载完成，稍后重试
						loaddatatojs();
						break;
					case 2:
						Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
						break;
					case 1:
						Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
						break;
					case 111:
						Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());
						break;
					case 25:
						// Posted by the bridge's gotocart, so the cart screen is started from the
						// UI thread.
						Intent intent = new Intent();
						intent.putExtra("shopid", shopid);
						intent.putExtra("shopname", shopname);
						intent.setClass(MarketshowActivity.this, ShopDishesActivity.class);
						startActivity(intent);
						break;

				}
			}
		};
		
		// A row in collect for this shop means it is already collected, which decides the collect
		// icon.
		if(getDataCount()>0)
		{
			ImageView btn_collect = (ImageView)findViewById(R.id.collectbtn);
			btn_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.collecton));
		}else
		{
			ImageView btn_collect = (ImageView)findViewById(R.id.collectbtn);
			btn_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.collectno));
		}
		
		bindbtn();
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSet = mWebView.getSettings();
		webSet.setJavaScriptEnabled(true);
		// Registered before loadUrl so the injected "waimai" object is present when
		// marketindex.html loads.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		mWebView.loadUrl("file:///android_asset/marketindex.html");
		if (mWebView != null) {

			mWebView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					// onPageFinished can fire more than once for the same WebView, and the flag
					// keeps the shop fetch to a single run. Once it is set, loaddatatojs posts 15
					// without waiting if the goods data has arrived.
					if(!loaddata){
						loaddata = true;
						getshopSource();
					}
				}
			});
		}
	}

	private void initColor() {
		// Header colour comes from the "colors" preferences and defaults to #ff6e6e.
		// Color.parseColor throws IllegalArgumentException on text it cannot parse.
		RelativeLayout r1 = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences sp = getSharedPreferences("colors",MODE_PRIVATE);
		String color = sp.getString("color","#ff6e6e");//获取存取颜色的编号（String型）
		String colorName = sp.getString("colorName","");//获取存取的颜色名（String型）
		//设置标题颜色
		r1.setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * count(*) always returns exactly one row, so moveToFirst and getLong(0) read the count even
	 * when the shop has no collect rows.
	 */
	public long getDataCount() {

        cursor = helper.getReadableDatabase().rawQuery("select count(*) from collect where ShopId=?", new String[]{String.valueOf(shopid)});
        cursor.moveToFirst();
        long   reslut = cursor.getLong(0);
        cursor.close();
        cursor = null;
        return reslut;
    }

	/**
	 * Bridge methods call this off the UI thread while case 15 may be refilling goodsls, so the
	 * size is read under the same lock.
	 */
	private int goodsCount() {
		synchronized (goodsls) {
			return goodsls.size();
		}
	}
	
	public void bindbtn(){
		
		ImageView btnclose = (ImageView)findViewById(R.id.closebtn);
		btnclose.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) {
    			finish();
			};
		});
		
		// Opens the shop detail screen with the same shopid and shopname this screen received.
		TextView shopdet = (TextView)findViewById(R.id.showshopdet);
		shopdet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Mylog.d("ShopshowACtivity", "数据加载完毕跳转");
                Intent intent=new Intent();
                intent.putExtra("shopid", shopid);
                intent.putExtra("shopname", shopname);
                intent.setClass(MarketshowActivity.this, ShopdetActivity.class);
                startActivity(intent);
                
			}
		});
	}
	/**
	 * A short-lived thread picks one of three outcomes. If the page has not loaded, it sleeps two
	 * seconds and posts 16, which calls back here. If the page has loaded and goodsstr is set, it
	 * posts 15. If the page has loaded but goods are still on the way, it posts nothing, because
	 * getshopSource posts 15 itself when it finishes. An interrupted sleep posts 16 at once. The
	 * return value is always false.
	 */
	public boolean loaddatatojs(){
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message message = new Message();
				Mylog.d("ShopshowACtivity","wait loadjs 2000s");
				try {
					if(!loaddata)
					{
						Thread.sleep(2000L);
						message.arg1 = 16;
						h.sendMessage(message);
					}else if(goodsstr != null)
					{
						message.arg1 = 15;
						h.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					message.arg1 = 16;
					h.sendMessage(message);
				}


			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
        thread.start();
		return false;
	}
	/**
	 * Runs once per page load, from onPageFinished. An error of "true" posts 1 with the server's
	 * msg text, and a null msg posts 2. A missing key or malformed JSON ends in JSONException and
	 * also posts 2. Every exit calls Util.dismisDialog.
	 */
	public boolean getshopSource() {

		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message message = new Message();
				// The query carries only the shop id; the base address comes from
				// app.getWebConfig().
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=getshopnew&shopid="+shopid+"&datatype=json";
				Mylog.d("ShopshowACtivity","getshopSource（）获取店铺信息"+url);
				String str = HttpConn.getStr(url,app);
				try {
					JSONObject sourcejson = new JSONObject(str);

					if (sourcejson.getString("error").equals("true")) {
						Util.dismisDialog();
						message.obj = sourcejson.getString("msg");
						message.arg1 = 1;
						h.sendMessage(message);
						return;
					}

					if (sourcejson.isNull("msg")) {
						Util.dismisDialog();
						message.arg1 = 2;
						h.sendMessage(message);
						return;
					} else {
						// msg is an array of groups, each holding its goods under "det". Groups
						// [{det:[a,b]},{det:[c]}] yield the three beans a, b, c in that order.
						JSONArray mydata = sourcejson.getJSONArray("msg");
						GoodsBean goodsBean = null;
						// Only the worker thread writes tempgoodsls; the UI thread copies it into
						// goodsls when h handles 15.
						tempgoodsls.clear();
						for (int i = 0; i < mydata.length(); i++) {
							JSONArray typearr = mydata.getJSONObject(i).getJSONArray("det");
							for (int j = 0; j < typearr.length(); j++) {
								goodsBean = new GoodsBean();
								goodsBean.setId(typearr.getJSONObject(j).getString("id"));
								goodsBean.setimg(typearr.getJSONObject(j).getString("img"));
								goodsBean.setname(typearr.getJSONObject(j).getString("name"));
								goodsBean.setpoint(typearr.getJSONObject(j).getString("point"));
								goodsBean.settypeid(typearr.getJSONObject(j).getString("typeid"));
								goodsBean.setsellcount(typearr.getJSONObject(j).getString("sellcount"));
								goodsBean.setcounts(typearr.getJSONObject(j).getString("count"));
								goodsBean.setbagcost(Float.parseFloat(typearr.getJSONObject(j).getString("bagcost")));
								goodsBean.setcost(Float.parseFloat(typearr.getJSONObject(j).getString("cost")));
								tempgoodsls.add(goodsBean);
							}

						}
						// goodsstr is assigned only after tempgoodsls is fully built, so a 15 that
						// loaddatatojs posts on seeing it non-null copies a complete list.
						goodsstr = str;
						message.obj = str;
						Util.dismisDialog();
						message.arg1 = 15;
						h.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					message.arg1 = 2;
					h.sendMessage(message);
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
        thread.start();
		return false;
	}
	
	public void Inishop(){

	}
	/**
	 * Same error handling as getshopSource, with the request also carrying the app's lat and lng.
	 * On success it only stores the response in shopstr and posts no message.
	 */
	public boolean getshopinfoSource() {

		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message message = new Message();
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid="+shopid+"&lat="+app.getLat()+"&lng="+app.getLng()+"&datatype=json";
				Mylog.d("ShopshowACtivity","getshopinfoSource（）获取店铺设置信息"+url);
				String str = HttpConn.getStr(url,app);
				try {
					JSONObject sourcejson = new JSONObject(str);
					if (sourcejson.getString("error").equals("true")) {
						Util.dismisDialog();
						message.obj = sourcejson.getString("msg");
						message.arg1 = 1;
						h.sendMessage(message);
						return;
					}

					if (sourcejson.isNull("msg")) {
						Util.dismisDialog();
						message.arg1 = 2;
						h.sendMessage(message);
						return;
					} else {
						shopstr=str;
					}
				} catch (JSONException e) {

					e.printStackTrace();
					Util.dismisDialog();
					message.arg1 = 2;
					h.sendMessage(message);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
        thread.start();
		return false;
	}
	/**
	 * Fetches the shop's comments with the same error handling. On success it only stores the
	 * response in pingstr.
	 */
	public boolean getshoppingSource() {

		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message message = new Message();
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=commentshop&shopid="+shopid+"&lat="+app.getLat()+"&lng="+app.getLng()+"&datatype=json";
				Mylog.d("ShopshowACtivity","getshoppingSource（）获取店铺最近评价"+url);
				String str = HttpConn.getStr(url,app);
				try {
					JSONObject sourcejson = new JSONObject(str);
					if (sourcejson.getString("error").equals("true")) {
						Util.dismisDialog();
						message.obj = sourcejson.getString("msg");
						message.arg1 = 1;
						h.sendMessage(message);
						return;
					}

					if (sourcejson.isNull("msg")) {
						Util.dismisDialog();
						message.arg1 = 2;
						h.sendMessage(message);
						return;
					} else {
						pingstr=str;
					}
				} catch (JSONException e) {

					e.printStackTrace();
					Util.dismisDialog();
					message.arg1 = 2;
					h.sendMessage(message);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
        thread.start();
		return false;
	}
	
	@Override
	public void onStart() {
		goint = 0;
    	if(loaddata)
		{
			Message message = new Message();
			message.arg1 = 38;
			h.sendMessage(message);
		}
		super.onStart();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes the screen; repeats from a held key are ignored,
        // and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.getActivity().remove(this);
		// The shared writable handle and any cursor left open are released here.
		if(db!=null)db.close();
		if (cursor != null) {
            cursor.close();
            cursor = null;
        }
	}
	public void setTranslucentStatus() {
		// The translucent status flag exists from API 19, so older devices only get the tint
		// manager call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams localLayoutParams = window.getAttributes();
			localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(localLayoutParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(Color.TRANSPARENT);//通知栏所需颜色
	}

    /**
     * The WebView calls these methods on its own bridge thread, not the UI thread. That is why
     * each one that must touch the WebView posts a code to h.
     */
    private final class Waimairenjsobj{
        @JavascriptInterface
        public void call(String str){
        	Toast.makeText(MarketshowActivity.this, str, Toast.LENGTH_LONG).show();
        	Mylog.d("ShopshowACtivity", "调用js数据:call");
        }
        @JavascriptInterface
        public void showcontacts(){
        	Mylog.d("ShopshowACtivity", "调用js数据:showcontacts");

        }
      //商品数据
        @JavascriptInterface
        public void getgoodsinfo(){
        	Mylog.d("ShopshowACtivity", "调用js数据:getgoodsinfo");
        	loaddatatojs();

        	
        }
      //添加购物车数据
        @JavascriptInterface
        public void addcart(String strcart){
        	Mylog.d("ShopshowACtivity","调用js数据:addcart");
        	GoodsBean gd= new GoodsBean();
        	if(goodsCount()<1){
		    	Util.alertdialog(mcontext, MarketshowActivity.this.getString(R.string.add_shop_cart_fail), getString(R.string.good_not_exit));
		    	return ;
			}else{
        		cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(strcart)});
        		int num = 0;
        		boolean flag = true;
        		if (cursor != null) {
                    // Several rows with this goods id leave num at the last row's count; any row
                    // at all clears flag, which selects an update instead of an insert.
                    while (cursor.moveToNext()) {
                        num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));

                        flag = false;
                        
                    }
                }
        		
        		if (cursor != null) {
        			cursor.close();
        			cursor = null;
        		}
        		num++;
        		// It starts true, so an id that matches no bean in goodsls is reported as low
        		// stock and never written.
        		boolean stcfalg=true;
        		synchronized (goodsls) {
        		for(int jj=0;jj<goodsls.size();jj++){
        			GoodsBean edb = goodsls.get(jj);
		    		if(edb.getId().equals(strcart)){
		    			int cou = Integer.valueOf(edb.getcounts());
		    			if(cou<num)
		    			{
		    				stcfalg=true;//库存不足
		    			}else
		    			{
		    				stcfalg=false;
		    			}
		    			gd=goodsls.get(jj);
		        		}
		    	}
        		}
        		
        		
        		if(stcfalg){
		    		Util.alertdialog(mcontext, MarketshowActivity.this.getString(R.string.add_shop_cart_fail), getString(R.string.good_low_stocks));
		    		return;
		    	}
        		// The insert takes the name and cost from the matched bean. The shared cv holds
        		// only goodscount, so each put replaces the previous value.
        		if(flag){
			        	db.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost) values(?,?,?,?,?)", 
			    				new Object[]{shopid,strcart,gd.getname(),num,gd.getcost()});
			        }else{
			        	cv.put("goodscount", num);
			        	db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(strcart)});
			        	
			        }
		     }
        	
        	// Code 19 is posted only after a successful insert or update, since both failure paths
        	// return first.
        	Message message = new Message();
			message.obj = strcart;
			message.arg1 = 19;
        	h.sendMessage(message);
        }
      //购物车中商品数量减一
        @JavascriptInterface
        public void delonecart(String strcart){
        	Mylog.d("ShopshowACtivity","调用js数据:delonecart");
        	GoodsBean delbean = new GoodsBean();

        	
        	if(goodsCount()<1){
		    	Util.alertdialog(mcontext, MarketshowActivity.this.getString(R.string.updata_cart), getString(R.string.good_not_exit));
		    	return ;
			}else{
        		cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(strcart)});
        		int num = 0;
        		boolean flag = true;
        		if (cursor != null) {
                    while (cursor.moveToNext()) {
                        num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
                        flag = false;
                        
                    }
                }
        		
        		if (cursor != null) {
        			cursor.close();
        			cursor = null;
        		}
        		if(flag){
        			Util.alertdialog(mcontext, MarketshowActivity.this.getString(R.string.updata_cart), getString(R.string.cart_good_not_exit));
        			Message message = new Message();
        			message.obj = strcart;
        			message.arg1 = 21;
        			h.sendMessage(message);
        			return;
        			
		    	}
        		
        		
        		
        		num=num-1;
        		if(num==0)
        		{
        			db.delete("cart", "goodsid = ?", new String[]{String.valueOf(strcart)});
        			
        			Message message = new Message();
        			message.obj = strcart;
        			message.arg1 = 22;
        			h.sendMessage(message);
        			
        		}else
        		{
        			cv.put("goodscount", num);
    	        	db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(strcart)});
    	        	
    	        	Message message = new Message();
        			message.obj = strcart;
        			message.arg1 = 20;
        			h.sendMessage(message);
        			
        		}
		        	
		     }
        }

        //加载购物车数据
        @JavascriptInterface
        public void freshcart(){
        	List<GoodsBean> goodsls = new ArrayList<GoodsBean>();
            JSONArray Jarr = new JSONArray();
            JSONObject Jobject = new JSONObject();
            try {
                cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Jobject = new JSONObject();
                        Jobject.put("goodsid", cursor.getString(cursor.getColumnIndex("goodsid")));
                        Jobject.put("goodsname",cursor.getString(cursor.getColumnIndex("goodsname")));
                        Jobject.put("goodscount",cursor.getString(cursor.getColumnIndex("goodscount")));
                        Jobject.put("goodscost",cursor.getString(cursor.getColumnIndex("goodscost")));
                        Jarr.put(Jobject);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

            Message message = new Message();
            message.obj = Jarr.toString();
            message.arg1 = 18;
            h.sendMessage(message);
        }
      //去购物车界面
        @JavascriptInterface
        public void gotocart(){
        	
        	Message message = new Message();
			message.arg1 = 25;
			h.sendMessage(message);
        }
        @JavascriptInterface
        public void toast(String toaststr){
        }
    }
	
}
