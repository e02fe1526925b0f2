/*
 * Shows the details of one withdrawal record, identified by the "id" intent extra. onCreate tints
 * the status bar, binds the views and colours the header from the "colors" preferences. getData
 * then posts the stored uid and password, with that id, to the server's fxtxdet action on a
 * background thread. The worker stores the reply's logdet object in a field and reports to handler
 * with an arg1 code: 1 for a server message, 2 for success, 3 for an unparseable reply. On code 2
 * the handler fills nine rows on the main thread and hides each row whose value is empty.
 */
package com.brasavex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivan.app.R;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import util.HttpUtils;
import util.SystemStatusManager;

public class TiXianDetailActivity extends Activity implements View.OnClickListener{

	private ImageView close;

	/**
	 * Each ll row has a matching divider view for the same field, declared below, and the handler
	 * always shows or hides the two together.
	 */
	private LinearLayout llstatus,lltixiancost,llshouxvfei,llshijicost,lltixiantype,llaccountinfo,llapplytime,llchulitime,llremark;	
	private TextView tvtxstatus,tvtxcost,tvshouxvcost,tvshijicost,tvshoukuantype,tvaccountinfo,tvtxapplitime,tvtxchulitime,tvtxremark;
	
	/**
	 * Dividers under each row; they are toggled with their row so no stray separator is left when
	 * a field is empty.
	 */
	private View viewstatus,viewtixiancost,viewshouxvfei,viewshjijicost,viewtixiantype,viewaccountinfo,viewapplytime,viewchulitime,viewremark;
	
	private Context context;
	/**
	 * Record id from the launching intent's "id" extra; it is null when the extra is absent, and
	 * encodeParam then sends the text "null".
	 */
	private String orderid;
	
	/**
	 * Written by the worker thread in getData before the code-2 message is sent, and read by the
	 * handler when it handles that message; the send must stay after the assignment or the handler
	 * would read null or an older record.
	 */
	private JSONObject logdet;
	private MyApp myApp;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_detail);
		context = this;
		myApp = (MyApp) context.getApplicationContext();
		orderid = getIntent().getStringExtra("id");
		myApp.getInstance();
		setTranslucentStatus();
		
		// initView must run before initLin, which uses close, and before getData, whose handler
		// writes to the views initView binds.
		initView();
		initLin();
		getData();
		
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		
		close = (ImageView) findViewById(R.id.closebtn);
		tvtxcost = (TextView) findViewById(R.id.tv_txcost);
		tvtxstatus = (TextView) findViewById(R.id.tv_tx_status);
		tvtxapplitime = (TextView) findViewById(R.id.tv_tx_appli_time);
		tvshoukuantype = (TextView) findViewById(R.id.tv_shoukuan_type);
		tvtxremark = (TextView) findViewById(R.id.tv_tx_remark);
		tvshouxvcost = (TextView) findViewById(R.id.tv_shouxvcost);
		tvshijicost = (TextView) findViewById(R.id.tv_shijicost);
		tvaccountinfo = (TextView) findViewById(R.id.tv_account_info);
		tvtxchulitime = (TextView) findViewById(R.id.tv_tx_chuli_time);		
		
		llstatus = (LinearLayout) findViewById(R.id.ll_status);
		viewstatus = findViewById(R.id.view_status);
		
		lltixiancost = (LinearLayout) findViewById(R.id.ll_tixian_cost);
		viewtixiancost = findViewById(R.id.view_tixian_cost);
		
		llshouxvfei = (LinearLayout) findViewById(R.id.ll_shouxvfei);
		viewshouxvfei = findViewById(R.id.view_shouxvfei);		
		
		llshijicost = (LinearLayout) findViewById(R.id.ll_shiji_cost);
		viewshjijicost = findViewById(R.id.view_shjiji_cost);		
		
		lltixiantype = (LinearLayout) findViewById(R.id.ll_tixian_type);
		viewtixiantype = findViewById(R.id.view_tixian_type);		
		
		llaccountinfo = (LinearLayout) findViewById(R.id.ll_account_info);
		viewaccountinfo = findViewById(R.id.view_account_info);		
		
		llapplytime = (LinearLayout) findViewById(R.id.ll_apply_time);
		viewapplytime = findViewById(R.id.view_apply_time);		
		
		llchulitime = (LinearLayout) findViewById(R.id.ll_chuli_time);
		viewchulitime = findViewById(R.id.view_chuli_time);	
		
		llremark = (LinearLayout) findViewById(R.id.ll_remark);
		viewremark = findViewById(R.id.view_remark);		
		
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_top);
		
		// Header colour comes from the "colors" preferences and defaults to "#ff6e6e";
		// Color.parseColor throws IllegalArgumentException if a stored value is not a valid colour
		// string.
		SharedPreferences sp = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = sp.getString("color", "#ff6e6e");
		String colorname = sp.getString("colorName", "");
		rl.setBackgroundColor(Color.parseColor(color));
	}
	
	
	private void initLin() {
		close.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener, so any other id falls through
		// with no effect.
		switch (v.getId()) {
		case R.id.closebtn:

			finish();
			break;
		
		}

	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.arg1){
			case 1:
				String str1 = (String)msg.obj;
				Toast.makeText(context, str1, Toast.LENGTH_LONG).show();
				break;
			case 2:
				try {
					// getString throws JSONException when a key is missing; the catch then skips
					// every later field, and those rows keep their layout state.
					String status = logdet.getString("status");
					// An empty string hides both the row and its divider; the same pattern repeats
					// for each field below.
					if(!"".equals(status)){
						llstatus.setVisibility(View.VISIBLE);
						viewstatus.setVisibility(View.VISIBLE);
						tvtxstatus.setText(status);
					} else{
						llstatus.setVisibility(View.GONE);
						viewstatus.setVisibility(View.GONE);
					}
					
					String cost = logdet.getString("cost");
					if(!"".equals(cost)){
						lltixiancost.setVisibility(View.VISIBLE);
						viewtixiancost.setVisibility(View.VISIBLE);
						// Money fields are prefixed with the app's currency sign, so a cost of
						// "50.00" shows as that sign followed by "50.00".
						tvtxcost.setText(myApp.getMoneysign()+cost);
					} else{
						lltixiancost.setVisibility(View.GONE);
						viewtixiancost.setVisibility(View.GONE);
					}
					
					String fee =logdet.getString("fee");
					if(!"".equals(fee)){
						llshouxvfei.setVisibility(View.VISIBLE);
						viewshouxvfei.setVisibility(View.VISIBLE);
						tvshouxvcost.setText(myApp.getMoneysign()+fee);
					} else{
						llshouxvfei.setVisibility(View.GONE);
						viewshouxvfei.setVisibility(View.GONE);
					}
					
					String reallycost = logdet.getString("reallycost");
					if(!"".equals(reallycost)){
						llshijicost.setVisibility(View.VISIBLE);
						viewshjijicost.setVisibility(View.VISIBLE);
						tvshijicost.setText(myApp.getMoneysign()+reallycost);
					} else{
						llshijicost.setVisibility(View.GONE);
						viewshjijicost.setVisibility(View.GONE);
					}
					
					String type = logdet.getString("type");
					if(!"".equals(type)){
						lltixiantype.setVisibility(View.VISIBLE);
						viewtixiantype.setVisibility(View.VISIBLE);
						tvshoukuantype.setText(type);
					} else{
						lltixiantype.setVisibility(View.GONE);
						viewtixiantype.setVisibility(View.GONE);
					}
					
					String account = logdet.getString("account");
					if(!"".equals(account)){
						llaccountinfo.setVisibility(View.VISIBLE);
						viewaccountinfo.setVisibility(View.VISIBLE);
						tvaccountinfo.setText(account);
					} else{
						llaccountinfo.setVisibility(View.GONE);
						viewaccountinfo.setVisibility(View.GONE);
					}
					
					String addtime = logdet.getString("addtime");
					if(!"".equals(addtime)){
						llapplytime.setVisibility(View.VISIBLE);
						viewapplytime.setVisibility(View.VISIBLE);
						tvtxapplitime.setText(addtime);
					} else{
						llapplytime.setVisibility(View.GONE);
						viewapplytime.setVisibility(View.GONE);
					}
					
					String maketime = logdet.getString("maketime");
					if(!"".equals(maketime)){
						llchulitime.setVisibility(View.VISIBLE);
						viewchulitime.setVisibility(View.VISIBLE);
						tvtxchulitime.setText(maketime);
					} else{
						llchulitime.setVisibility(View.GONE);
						viewchulitime.setVisibility(View.GONE);
					}
					
					String content = logdet.getString("content");
					if(!"".equals(content)){
						llremark.setVisibility(View.VISIBLE);
						viewremark.setVisibility(View.VISIBLE);
						tvtxremark.setText(content);
					} else{
						llremark.setVisibility(View.GONE);
						viewremark.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					// A missing key here only prints the stack trace; unlike code 3, no toast
					// tells the user.
					e.printStackTrace();
				}
				
				break;
			case 3:
				Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
				break;
				default:
					break;
			}
		};
	};
	
	private void getData() {
		
		// The request runs on a new thread so the main thread is not blocked; results come back
		// only through handler messages.
		new Thread(){
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				// One Message per request; only one of the branches below sends it, never two.
				Message msg = new Message();	
				
				// uid goes in the query string while pwd, id and version go in the POST body.
				// encodeParam URL-encodes the user values so a space or '&' cannot split a
				// parameter, e.g. "a b&c" becomes "a+b%26c".
				String httpUrl = myApp.getWebConfig() + "/index.php?ctrl=app&action=fxtxdet&uid="+encodeParam(uid)+"&datatype=json";
	            String httpArg = "&pwd="+encodeParam(pwd)+"&id="+encodeParam(orderid)+"&version="+myApp.getVersion();	            
	            Log.e("提现记录-------------",httpUrl);
	            
	            String str = HttpUtils.doPost(httpUrl, httpArg,context);
	            Log.e("提现记录---str------",str);
				
	            try {
	            	JSONObject obj = new JSONObject(str);
	            	// When "error" is "true", "msg" holds a text to show; otherwise "msg" is an
	            	// object that wraps logdet.
	            	if(obj.getString("error").equals("true")){
	            		msg.obj = obj.getString("msg");
	            		msg.arg1 = 1;
	            		handler.sendMessage(msg);
	            	}else{             		
	            		
	            		JSONObject json = obj.getJSONObject("msg");	            		
	            		logdet = json.getJSONObject("logdet");	            		
	            		msg.arg1 = 2;
	            		handler.sendMessage(msg);
	            	}
	            	
	            } catch (JSONException e) {
					e.printStackTrace();
	            	// Any parse failure, including a missing "error" or "msg" key, is reported as
	            	// code 3.
	            	msg.arg1 = 3;
	            	handler.sendMessage(msg);
				}
			};
		}.start();
		
	}

	/**
	 * String.valueOf turns null into "null" before encoding. Every Java platform must support
	 * UTF-8, so the exception branch is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	public void setTranslucentStatus() {
	    // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions skip it; the flag
	    // is OR-ed in so the window's other flags are kept.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        Window win = getWindow();
	        WindowManager.LayoutParams winParams = win.getAttributes();
	        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	        winParams.flags |= bits;
	        win.setAttributes(winParams);
	    }

	    // The tint manager is set up on every version, after the flag has been applied.
	    SystemStatusManager tintManager = new SystemStatusManager(this);
	    tintManager.setStatusBarTintEnabled(true);
	    tintManager.setStatusBarTintResource(0);
	}

	
}
