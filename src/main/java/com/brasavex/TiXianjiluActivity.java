/*
 * Lists the user's withdrawal records page by page and opens TiXianDetailActivity with a record's
 * id when its row is tapped. getData posts the stored credentials and the current page to the
 * server's txloglist action on a background thread. It parses each entry into a YongjinBean and
 * reports to handler with arg1 1 (server message), 2 (parsed page) or 3 (unparseable reply). The
 * page field is shared state: onRefresh resets it to 1 and onLoadMore advances it before fetching,
 * and the handler rolls it back on failure. Page 1 replaces the list, while later pages are
 * appended to it.
 */
package com.brasavex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bean.YongjinBean;

import com.lorbetec.Lstview.XListView;
import com.bravivan.app.R;

import data.TiXianjiluAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.SystemStatusManager;

public class TiXianjiluActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{

	private ImageView close;
	/**
	 * Page to request, starting at 1; changed on the main thread and read by the worker in getData
	 * when it builds the request.
	 */
	private int page = 1;
	private String searchcontent = "";
	private LinearLayout llnoyongrecord;
	private TiXianjiluAdapter adapter;
	
	/**
	 * Backing list given to the adapter and indexed by row clicks; templists holds only the most
	 * recent page received.
	 */
	private List<YongjinBean> lists = new ArrayList<YongjinBean>();
	private List<YongjinBean> templists = new ArrayList<YongjinBean>();
	private XListView lvorder;
	/**等待框*/
	private CustomProgressDialog2 customProgressDialog;
	
	private Context context;

	private MyApp myApp;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_jilu_xi);
		
		context = this;
		myApp = (MyApp) context.getApplicationContext();
		myApp.getInstance();
		setTranslucentStatus();
		
		initView();
		initLin();
		getData();	
		
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		close = (ImageView) findViewById(R.id.closebtn);
		lvorder = (XListView) findViewById(R.id.lv_order);
		llnoyongrecord = (LinearLayout) findViewById(R.id.ll_noyongrecord);	
		
		// Shown at once and dismissed by the handler on any of the three outcome codes. An alpha
		// of 0.7 makes the dialog partly transparent, and a dimAmount of 0 leaves the screen
		// behind it undimmed.
		customProgressDialog = new CustomProgressDialog2(this, "",R.style.CommProgressDialog); 
		customProgressDialog.show();
		
		WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes(); 
	    params.alpha = 0.7f; 
	    params.dimAmount = 0f; 
	    customProgressDialog.getWindow().setAttributes(params);
	    
	    RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_top);
		
		SharedPreferences sp = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = sp.getString("color", "#ff6e6e");
		String colorname = sp.getString("colorName", "");
		rl.setBackgroundColor(Color.parseColor(color));
	    
		adapter = new TiXianjiluAdapter(context, lists,handler);
		lvorder.setAdapter(adapter);
		lvorder.setPullLoadEnable(true);// 显示上拉
		lvorder.setXListViewListener(this);// 下拉刷新、上拉加载监听
		lvorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one, so the row at position 1 reads lists index 0.
				String txid = lists.get(position-1).getTxid();
				Intent intent = new Intent(context,TiXianDetailActivity.class);
				intent.putExtra("id", txid);
				startActivity(intent);
			}
		});
	}
	
	private void initLin() {
		close.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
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
				if (customProgressDialog != null && customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				
				String str1 = (String)msg.obj;
				// Undoes the increment made by onLoadMore so the next pull asks for the same page
				// again. For example, a failed request for page 3 leaves page at 2, and the next
				// load-more retries page 3. Page 1 is never lowered.
				if (page > 1) {
					page--;
				}
				Toast.makeText(context, str1, Toast.LENGTH_LONG).show();
				break;
			case 2:
				if (customProgressDialog != null && customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				templists = (List<YongjinBean>) msg.obj;
				// An empty first page shows the no-record layout and turns off pull-to-load, since
				// there is nothing to page through; an empty later page keeps loading enabled.
				if(page == 1 && templists.size() == 0){
					lvorder.setVisibility(View.GONE);
					llnoyongrecord.setVisibility(View.VISIBLE);
					lvorder.setPullLoadEnable(false);
				} else{
					lvorder.setVisibility(View.VISIBLE);
					llnoyongrecord.setVisibility(View.GONE);
					lvorder.setPullLoadEnable(true);
				}
				
				// Page 1 replaces the whole list, as on a refresh, and later pages append to it.
				// For example, a page 2 of 10 rows after a page 1 of 10 gives 20 rows.
				if(page == 1){
					lists.clear();
				}
				lists.addAll(templists);
				lvorder.setVisibility(View.VISIBLE);
				adapter.setData(lists);
				break;
			case 3:
				
				if (customProgressDialog != null && customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				if (page > 1) {
					page--;
				}
				Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
				break;
				default:
					break;
			}
		};
	};
	
	private void getData() {
		
		new Thread(){
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				Message msg = new Message();	
				
				String httpUrl = myApp.getWebConfig() + "/index.php?ctrl=app&action=txloglist&uid="+encodeParam(uid)+"&datatype=json";
	            // page is read here, on the worker thread, at the moment the request is built.
	            String httpArg = "&pwd="+encodeParam(pwd)+"&page="+page+"&version="+myApp.getVersion();	            
	            Log.e("提现记录-------------",httpUrl);
	            
	            String str = HttpUtils.doPost(httpUrl, httpArg,context);
	            Log.e("提现记录---str------",str);
				
	            try {
	            	// Filled on the worker and handed to the handler with case 2. On the error
	            	// branch it is not sent.
	            	List<YongjinBean> items = new ArrayList<YongjinBean>();
	            	JSONObject obj = new JSONObject(str);
	            	if(obj.getString("error").equals("true")){
	            		msg.obj = obj.getString("msg");
	            		msg.arg1 = 1;
	            		handler.sendMessage(msg);
	            	}else{             		
	            		
	            		// On success "msg" is an array. Each element must carry id, cost, status
	            		// and addtime, or the whole page fails with code 3.
	            		JSONArray jsonArray = obj.getJSONArray("msg");
	            		for(int i=0;i<jsonArray.length();i++){
	            			YongjinBean tixian = new YongjinBean();
	            			tixian.setTxid(jsonArray.getJSONObject(i).getString("id"));
	            			tixian.setTxcost(jsonArray.getJSONObject(i).getString("cost"));
	            			tixian.setTxstatus(jsonArray.getJSONObject(i).getString("status"));
	            			tixian.setTxaddtime(jsonArray.getJSONObject(i).getString("addtime"));
	            			items.add(tixian);
	            		}
	            		
	            		msg.obj = items;
	            		msg.arg1 = 2;
	            		handler.sendMessage(msg);
	            	}
	            	
	            } catch (JSONException e) {
					e.printStackTrace();
	            	msg.arg1 = 3;
	            	handler.sendMessage(msg);
				}
			};
		}.start();
		
	}	

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	
	
	/*** 下拉刷新,上拉加载 */
	@Override
	public void onRefresh() {
		// After a two-second delay on the main thread, this resets page to 1 and fetches again.
		// onLoad then stops the indicator at once, before the reply arrives.
		handler.postDelayed(new Runnable() {
			public void run() {
				searchcontent = "";
				page = 1;
				getData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is raised before the fetch so the request asks for the next page; the
				// handler undoes this if the request fails.
				page++;
				getData();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Ends both the refresh and the load-more indicators and stamps the list with the current time
	 * from GetTime.
	 */
	private void onLoad() {
		lvorder.stopRefresh();
		lvorder.stopLoadMore();
		lvorder.setRefreshTime(GetTime());
	}

	@SuppressLint("SimpleDateFormat") 
	public String GetTime() {		
		// "HH" is a 24-hour field, so 14:05:09 shows as 14:05:09. Four spaces
		// separate the date from the time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressWarnings("deprecation")
	public void setTranslucentStatus() {
	    // The translucent flag exists only from KitKat on; OR-ing it in keeps the window's other
	    // flags.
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
