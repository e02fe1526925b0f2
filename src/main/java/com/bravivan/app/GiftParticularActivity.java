/*
 * Shows the details of one gift and lets the user go on to exchange it. initData reads the gift id
 * and total points from the launching Intent, and initView themes the views from the "colors"
 * preferences. getHttpResource then fetches the gift on a worker thread and posts the "giftinfo"
 * JSON object to the main-thread handler, which fills the name, image and score and renders the
 * HTML content in the WebView. The exchange button passes the id, the gift's score and the total
 * points on to IntegralExchangeOperationActivity.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

public class GiftParticularActivity extends Activity {

	private LinearLayout ll_top;
	private LinearLayout top;
	private LinearLayout closebtn;
	private ImageView gift_img;
	private TextView gift_name;
	private TextView gift_price;
	private TextView go_exchange;
	private WebView gift_particular_messege;
	private ImageView gift_particular_img;
	
	private Context context;
	private MyApp app;
	private ImageLoader loader;
	/**
	 * Comes from the "giftid" Intent extra and is used both in the request URL and in the exchange
	 * Intent.
	 */
	private String giftid = "";
	private Handler handler;
	/**
	 * Replaced in initData by the trimmed "allintegral" extra.
	 */
	private String allIntegral = "0";
	/**
	 * Stays "0" until the handler receives the response, so tapping exchange before the load
	 * finishes passes a score of "0".
	 */
	private String giftscore = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftparticular);
		Log.e("Activity:", this.getClass().getName().toString());
		// initData must run before getHttpResource, because the request URL needs app and giftid,
		// and initView must run before setonclicliseter, because the listeners attach to the views
		// it looks up.
		initData();
		initView();
		setTranslucentStatus();
		setonclicliseter();
		// Must be assigned before getHttpResource starts the worker, because that thread calls
		// handler.sendMessage.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// arg1 1 is the only code the worker sends, and obj carries the giftinfo object.
				if (msg.arg1 == 1) {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						gift_name.setText(obj.getString("title"));
						loader.displayImage(obj.getString("img"), gift_img);
						gift_price.setText(obj.getString("score"));
						gift_particular_messege.getSettings().setJavaScriptEnabled(true);
						gift_particular_messege.getSettings().setBlockNetworkImage(false);//解决图片不显示
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
							gift_particular_messege.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
						}
						gift_particular_messege.getSettings().setDefaultTextEncodingName("UTF-8");
						// Using the server root as the base URL lets relative image and link paths
						// in the HTML resolve against the same host the data came from.
						gift_particular_messege.loadDataWithBaseURL(app.getWebConfig(), obj.getString("content"),
								"text/html", "utf-8", null);
						gift_particular_messege.setWebViewClient(new WebViewClient());
						// Saved so the exchange button can forward the gift's price.
						giftscore = obj.getString("score");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		getHttpResource();
	}

	private void initView() {
		top = (LinearLayout) findViewById(R.id.top);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		closebtn = (LinearLayout) findViewById(R.id.closebtn);
		gift_img = (ImageView) findViewById(R.id.gift_img);
		gift_name = (TextView) findViewById(R.id.gift_name);
		gift_price = (TextView) findViewById(R.id.gift_price);
		go_exchange = (TextView) findViewById(R.id.go_exchange);
		gift_particular_messege = (WebView) findViewById(R.id.gift_particular_messege);
		gift_particular_img = (ImageView) findViewById(R.id.gift_particular_img);
		
		LinearLayout ll_duihuan = (LinearLayout)findViewById(R.id.ll_duihuan);
		SharedPreferences redpreferences = getSharedPreferences("colors", Context.MODE_PRIVATE); // 存在則打開它，否則創建新的Preferences  
        // Falls back to "#ff6e6e" when no theme color has been saved.
        String  reddefaultcolor = redpreferences.getString("color", "#ff6e6e");
        String  reddefaultcolorName = redpreferences.getString("colorName", "");
        
        top.setBackgroundColor(Color.parseColor(reddefaultcolor));
        ll_top.setBackgroundColor(Color.parseColor(reddefaultcolor));
        gift_price.setTextColor(Color.parseColor(reddefaultcolor));
        // "_green" selects line5_green and "_yellow" selects line5_orange, while any other name
        // leaves the exchange bar with its layout background.
        if(reddefaultcolorName != null){
        	if(reddefaultcolorName.equals("_green")){
        		ll_duihuan.setBackgroundResource(R.drawable.line5_green);
        	}else if(reddefaultcolorName.equals("_yellow")){
        		ll_duihuan.setBackgroundResource(R.drawable.line5_orange);
        	}
        }else{
        	ll_duihuan.setBackgroundResource(R.drawable.line5);
        }
	}
	
	private void setonclicliseter() {
		closebtn.setOnClickListener(new mOncliclister());
		go_exchange.setOnClickListener(new mOncliclister());
	}

	/**
	 * One listener class serves both buttons and dispatches on the clicked view's id.
	 */
	private class mOncliclister implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;

			case R.id.go_exchange:
				Intent intent_integralex = new Intent(context, IntegralExchangeOperationActivity.class);
				intent_integralex.putExtra("id", giftid);
				intent_integralex.putExtra("giftscore", giftscore);
				intent_integralex.putExtra("allintegral", allIntegral);
				startActivity(intent_integralex);
				break;
			}
		}

	}

	private void initData() {
		context = GiftParticularActivity.this;
		app = (MyApp) context.getApplicationContext();
		loader = app.getInstance();
		giftid = getIntent().getStringExtra("giftid");
		// Trimming removes surrounding whitespace from the points string before it is forwarded to
		// the exchange screen.
		allIntegral = getIntent().getStringExtra("allintegral").trim();
	}

	private void getHttpResource() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, giftid "12" gives the server root followed by
				// "/index.php?ctrl=app&action=giftinfo&id=12&datatype=json".
				String httpURL = app.getWebConfig() + "/index.php?ctrl=app&action=giftinfo&id=" + giftid
						+ "&datatype=json";
				String str = HttpConn.getStr(httpURL, app);
				try {
					JSONObject obj = new JSONObject(str);
					// Expects a body shaped like {"msg":{"giftinfo":{...}}}; if parsing fails, the
					// error is only printed and no message is sent, so the views stay unfilled.
					JSONObject obj_msg = obj.getJSONObject("msg").getJSONObject("giftinfo");
					Message msg = new Message();
					msg.arg1 = 1;
					msg.obj = obj_msg;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	 /**
	  * On KITKAT and later this makes the status bar translucent, and it then enables
	  * SystemStatusManager tinting with resource 0.
	  */
	 public void setTranslucentStatus() {  
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
	            Window win = getWindow();  
	            WindowManager.LayoutParams winParams = win.getAttributes();  
	            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
	            winParams.flags |= bits;  
	            win.setAttributes(winParams);  
	        }  
	        SystemStatusManager tintManager = new SystemStatusManager(this);  
	        tintManager.setStatusBarTintEnabled(true);  
	        tintManager.setStatusBarTintResource(0);//通知栏所需颜色  
	    } 
}
