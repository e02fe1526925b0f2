/*
 * Shows one shop's detail page in a WebView loaded from a bundled HTML asset, fills it with shop
 * info and recent reviews fetched from the server, and keeps a local favourite flag for the shop
 * in SQLite. onCreate reads the shop id and name from the launching Intent, then sets up the
 * Handler h, the buttons and the WebView. When the page first finishes loading, getshopinfoSource
 * fetches on a worker thread, stores the reply in shopstr and posts arg1 23; that handler case
 * shows the WebView, calls the page's loadshop and starts getshoppingSource, which stores pingstr
 * and posts 24 for loadping. Worker threads only store strings and send messages to h, which was
 * created on the main thread, so every WebView call runs there. The static shopdet exposes the
 * live instance and its public handler until onDestroy clears it.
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
import android.net.Uri;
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

import bean.GoodsBean;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * The lint suppression covers the setJavaScriptEnabled call in onCreate, which the page needs so
 * that loadshop, loadping and the cart functions can run.
 */
@SuppressLint("SetJavaScriptEnabled") public class ShopdetActivity extends Activity {
	private Context mcontext;
	private WebView mWebView=null;
	private android.database.sqlite.SQLiteDatabase db;
	private DBOpenHelper helper;
	private ContentValues cv;
	private String areaid="";
	MyApp app=null;
	public Handler h =null;
	LinearLayout	shoplayout=null;
	private	Handler	mHandler = new Handler();
	ProgressDialog progressDialog=null;
	/**
	 * Set once the first page load finishes, or by message 14; it limits the shop-info fetch to
	 * one run and tells loaddatatojs whether to push goods data or wait again.
	 */
	private	boolean	loaddata=false;
	/**
	 * Taken from the launching Intent and used both in the server URLs and as the ShopId key in
	 * the collect table; it becomes null if the extra is missing.
	 */
	private String shopid="0";
	public static ShopdetActivity shopdet=null;
	/**
	 * JSON text that message 15 splices unchanged into the goodsloadata call.
	 */
	private String goodsstr=null;
	private List<GoodsBean> goodsls=null;
	private Cursor cursor=null;
	private String shopname="";
	/**
	 * Raw server replies written by the worker threads just before they post 23 and 24, then read
	 * on the main thread; the text is pasted into a javascript: URL as is, so it must be a valid
	 * JS expression.
	 */
	private String shopstr="";
	private String pingstr="";
	private int goint=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:",this.getClass().getName().toString());
		setContentView(R.layout.activity_shopdet);
		initColor();
		app = (MyApp) getApplicationContext();
		setTranslucentStatus();
		app.getActivity().add(this);
		mcontext=this;
		shopdet=this;
		System.out.println("loadover");
		goodsls=new ArrayList<GoodsBean>();
		Intent intent=getIntent();
		shopid=intent.getStringExtra("shopid");
		shopname=intent.getStringExtra("shopname");
		
		TextView shopnametxt=(TextView) findViewById(R.id.shopname);
		shopnametxt.setText(shopname);
		
		Mylog.d("ShopdetACtivity", "加载数据");
		helper = new DBOpenHelper(mcontext);
		db = helper.getReadableDatabase();
		db = helper.getWritableDatabase();
		cv= new ContentValues();
		// Dispatches on msg.arg1 alone. Codes 18 to 22 expect msg.obj to hold a literal for the
		// page's cart functions, and codes 0 to 2, which the fetch threads send on error, change
		// nothing here.
		h=new Handler()
		{
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch(msg.arg1){
					case 0:
						break;
					case 1:
						break;
					case 2:
						break;
					case 14:
						loaddata=true;
						break;
					case 15:
						mWebView.loadUrl("javascript:goodsloadata("+goodsstr+")");
						break;
					case 16:
						loaddatatojs();
						break;
					case 18:
						Mylog.d("ShopshowACtivity", "刷新购物车数据:"+msg.obj.toString());
						mWebView.loadUrl("javascript:freachcart("+msg.obj.toString()+")");
					    break;
					case 19:
						Mylog.d("ShopshowACtivity", "添加购物车数据:"+msg.obj.toString());
						mWebView.loadUrl("javascript:addcart("+msg.obj.toString()+")");
					    break;
					case 20:
						mWebView.loadUrl("javascript:downcart("+msg.obj.toString()+")");
					    break;
					case 21:
						mWebView.loadUrl("javascript:clearonecart("+msg.obj.toString()+")");
					    break;
					case 22:
						mWebView.loadUrl("javascript:downclscart("+msg.obj.toString()+")");
					    break;
					case 23:
						// The page stays hidden until shop data arrives, and reviews are requested
						// only from here, so loadping always runs after loadshop.
						mWebView.setVisibility(View.VISIBLE);
						mWebView.loadUrl("javascript:loadshop("+shopstr+")");
						getshoppingSource();
						break;
					case 24:
						mWebView.loadUrl("javascript:loadping("+pingstr+")");
						break;
					case 25:
						//显示店铺菜单
						Intent intent=new Intent();
						intent.putExtra("shopid", shopid);
						intent.putExtra("shopname", shopname);
						intent.setClass(ShopdetActivity.this, ShopDishesActivity.class);
						startActivity(intent);
						break;
					case 111:	//是否开启GPS
						Util.alertdialog(mcontext, getString(R.string.location_msg),app.getMapname());
						break;
				}
			}
		};
		//检测店铺是否被收藏
		if(getDataCount()>0){
    		(( ImageView)findViewById(R.id.collectbtn)).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.collecton));
    	}else{
    		(( ImageView)findViewById(R.id.collectbtn)).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.collectno));
    	}
		bindbtn();
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page script sees Waimairenjsobj as window.waimai; only its @JavascriptInterface methods
		// are callable.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		mWebView.setVisibility(View.GONE);
		// Loading runs asynchronously, so the client set just below, in the same main-thread turn,
		// still receives onPageFinished for this page.
		mWebView.loadUrl("file:///android_asset/shopdetail.html");
		if(mWebView!=null){
			mWebView.setWebViewClient(new WebViewClient(){
				public void onPageFinished(WebView view,String url){
						Mylog.d("ShopdetWebACtivity", "数据加载完毕");
						// onPageFinished can fire more than once, and the flag keeps the shop-info
						// request to the first call.
						if(!loaddata){
							loaddata=true;
							getshopinfoSource();
						}
					}
				
			});
		}
	}
	/**
	 * 初始化顶部背景色
	 */
	private void initColor(){
		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences sp=getSharedPreferences("colors",MODE_PRIVATE);
		// Falls back to #ff6e6e when no colour was saved; Color.parseColor throws
		// IllegalArgumentException if the stored value is malformed.
		String color=sp.getString("color","#ff6e6e");
		String colorName= sp.getString("colorName","");
		linearLayout.setBackgroundColor(Color.parseColor(color));
	}
	/**
	 * Closes the previous cursor before querying, because the result cursor is kept in the field
	 * and closed again in onDestroy. A count query returns exactly one row, so getLong(0) always
	 * has a value to read; for example, two stored rows give 2, which counts as collected.
	 */
	public long getDataCount(){  
        if(cursor!=null) cursor.close();
        cursor=helper.getReadableDatabase().rawQuery("select count(*) from collect where ShopId=?",new String[]{String.valueOf(shopid)});  
        cursor.moveToFirst();  
        return cursor.getLong(0);  
    }
	
	public void bindbtn(){
		((ImageView) findViewById(R.id.closebtn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.collectbtn)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				Mylog.d("ShopshowACtivity", "收藏店铺");
				// Any count above zero deletes every row for the shop, otherwise one row is
				// inserted, so repeated taps alternate and the icon is switched to match.
				if(getDataCount()>0){
					//删除收藏
					db.delete("collect","ShopId = ?",new String[]{String.valueOf(shopid)});
					(( ImageView)findViewById(R.id.collectbtn)).setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.collectno));
				}else{
					//添加收藏
					db.execSQL("insert into collect (ShopId) values(?)",new Object[]{shopid});  
					(( ImageView)findViewById(R.id.collectbtn)).setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.collecton));
				}
			}
		});
	}
	
	/**
	 * 等待数据加载完成重新加载数据
	 */
	public boolean loaddatatojs(){
		// Polls in 2-second steps: while loaddata is false the thread sleeps and posts 16, whose
		// handler calls this method again; once it is true, 15 is posted to push goodsstr. An
		// interruption also posts 16, so the loop keeps going. It always returns false.
		Thread	thread=new Thread(){
			 public void run(){
					super.run();
					Message msg=new Message();
					Mylog.d("ShopshowACtivity", "wait loadjs 2000s");
					try {
						if(!loaddata){
							Thread.sleep(2000);
							msg.arg1=16;
							h.sendMessage(msg);
						}else{
							msg.arg1=15;
							h.sendMessage(msg);	
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						msg.arg1=16;
						h.sendMessage(msg);
					}
			    }
			   public synchronized void start(){
					super.start();
				}
		};
		thread.start();
		return	false;
	}
	/**
	 * 获取店铺设置信息
	 */
	public boolean getshopinfoSource(){
		// Builds the newshopinfo URL from the configured host, shop id and current lat and lng,
		// then fetches it on this worker thread. An error of "true" posts 1 with the server
		// message, a null msg posts 2, and anything else is stored in shopstr before 23 is posted.
		Thread	thread=new Thread(){
			String str="";
			public void run(){
					super.run();
					Message msg=new Message();
					str=app.getWebConfig()+"/index.php?ctrl=app&action=newshopinfo&shopid="+shopid+"&lat="+app.getLat()+"&lng="+app.getLng()+"&datatype=json";
					Mylog.d("ShopshowACtivity", "getshopinfoSource（）获取店铺设置信息"+str);
					str=HttpConn.getStr(str,app);
					try {
						JSONObject jsonobj=new JSONObject(str);
						// A reply that is not JSON, or one without an "error" key, throws
						// JSONException and ends in message 2 below.
						if(jsonobj.getString("error").equals("true")){
							Util.dismisDialog();
							
							msg.obj=jsonobj.getString("msg");
							msg.arg1=1;
							h.sendMessage(msg);
							return;
						}
						if(jsonobj.isNull("msg")){
							//提示加载失败
							Util.dismisDialog();
							msg.arg1=2;
							h.sendMessage(msg);
						}else{
							Util.dismisDialog();
							Mylog.d("ShopshowACtivity", "返回数据wei:"+str);
							shopstr=str;
							msg.arg1=23;
							h.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.dismisDialog();
						msg.arg1=2;
						h.sendMessage(msg);
					}
			    }
			   public synchronized void start(){
					super.start();
				}
		};
		thread.start();
		return	false;
	}
	/**
	 * Same flow as getshopinfoSource, but for the commentshop action; a successful reply goes to
	 * pingstr and posts 24. The dialog is dismissed on every path.
	 */
	public boolean getshoppingSource(){
		Thread	thread=new Thread(){
			String str="";
			public void run(){
					super.run();
					Message msg=new Message();
					str=app.getWebConfig()+"/index.php?ctrl=app&action=commentshop&shopid="+shopid+"&lat="+app.getLat()+"&lng="+app.getLng()+"&datatype=json";
					Mylog.d("ShopshowACtivity", "getshoppingSource（）获取店铺最近评价"+str);
					str=HttpConn.getStr(str,app);
					try {
						JSONObject jsonobj=new JSONObject(str);
						if(jsonobj.getString("error").equals("true")){
							Util.dismisDialog();
							
							msg.obj=jsonobj.getString("msg");
							msg.arg1=1;
							h.sendMessage(msg);
							return;
						}
						if(jsonobj.isNull("msg")){
							//提示加载失败
							Util.dismisDialog();
							msg.arg1=2;
							h.sendMessage(msg);
						}else{
							Util.dismisDialog();
							pingstr=str;
							msg.arg1=24;
							h.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Util.dismisDialog();
						msg.arg1=2;
						h.sendMessage(msg);
					}
			    }
			   public synchronized void start(){
					super.start();
				}
		};
		thread.start();
		return	false;
	}
	@Override
	public	void	onStart(){
		super.onStart();
	}
	
	public void Inishop(){
	}
	
	/**
	 * Only the first Back press finishes, not auto-repeats; every key returns false, so none is
	 * reported as consumed.
	 */
	public	boolean	onKeyDown(int	keyCode,	KeyEvent	ev){
		if	(keyCode	==	KeyEvent.KEYCODE_BACK	&&	ev.getRepeatCount()	==	0)	{
			finish();
			return	false;
		}
		return	false;
	}
	/**  
	 * 销毁时关闭数据库和游标  
	 */
	@Override  
	protected void onDestroy(){
	    // Closes db and the last counting cursor. The static is cleared only while it still points
	    // at this instance, so a newer ShopdetActivity that has replaced it is left alone.
	    super.onDestroy();  
	    //关闭连接的数据库  
	    if(db!=null) db.close();
	    if(cursor!=null) cursor.close();
	    app.getActivity().remove(this);
	    if(shopdet==this) shopdet=null;
	}
	
	/**
     * 设置状态栏透明
     */
    public void setTranslucentStatus() {
        // On KITKAT and later, FLAG_TRANSLUCENT_STATUS lets the layout draw under the status bar,
        // and the tint manager then covers that area.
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
	 * Its telphone method opens the dialer with the number filled in; ACTION_DIAL does not place
	 * the call.
	 */
	private final	class	Waimairenjsobj{
		@JavascriptInterface
	    public	void	telphone(String	telstr){
			// 启动拨打电话的页面
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", telstr, null)));
			Mylog.d("ShopshowACtivity","拨打电话"+telstr);
		}
		
	}
}
