/*
 * Lists the user's downline members by level in a paged, pull-to-refresh XListView. Three tabs set
 * grade to "1", "2" or "3", reset page to 1 and refetch; pull-down resets page to 1 and pull-up
 * increments it, both after a two-second delay. getData posts uid, password, page and grade on a
 * background thread, turns "memberlist" into YongjinBean objects and records the server's "grade"
 * in gradetype. The main-thread handler then shows or hides the tab bar according to gradetype,
 * replaces the list on page 1 or appends to it otherwise, and hands it to the adapter. page,
 * grade, gradetype and lists are shared between the click handlers, the fetch thread and the
 * handler.
 */
package com.brasavex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import bean.YongjinBean;

import com.lorbetec.Lstview.XListView;
import com.bravivan.app.R;

import data.MyXiaxianAdapter;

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

/**
 * 我的下线
 * 
 * 
 */
public class MyXiaxianActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private Context context;
	private ImageView close;
	private RelativeLayout rlone, rltwo, rlthree;
	/**
	 * Theme color read in initView; every tab switch uses it to highlight the selected title and
	 * underline.
	 */
	private String color, colorname;
	private TextView tvonetitle, tvtwotitle, tvthreetitle;
	private View oneline, twoline, threeline;
	private MyApp m;
	private XListView lvorder;
	private LinearLayout llsort;
	private LinearLayout llnoyongrecord;
	/**
	 * Shown before the first fetch and on each tab switch; each handler outcome dismisses it if it
	 * is showing.
	 */
	private CustomProgressDialog2 customProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_xiaxian);
		context = MyXiaxianActivity.this;
		m = (MyApp) context.getApplicationContext();
		m.getInstance();
		setTranslucentStatus();

		initView();
		initLin();
		getData();

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		close = (ImageView) findViewById(R.id.closebtn);
		rlone = (RelativeLayout) findViewById(R.id.rl_one);
		tvonetitle = (TextView) findViewById(R.id.tv_one_title);
		oneline = findViewById(R.id.one_line);

		rltwo = (RelativeLayout) findViewById(R.id.rl_two);
		tvtwotitle = (TextView) findViewById(R.id.tv_two_title);
		twoline = findViewById(R.id.two_line);

		rlthree = (RelativeLayout) findViewById(R.id.rl_three);
		tvthreetitle = (TextView) findViewById(R.id.tv_three_title);
		threeline = findViewById(R.id.three_line);

		llsort = (LinearLayout) findViewById(R.id.ll_sort);
		// Shown before the first getData; alpha 0.7 makes the dialog semi-transparent and
		// dimAmount 0 leaves the screen behind it undimmed.
		customProgressDialog = new CustomProgressDialog2(MyXiaxianActivity.this, "", R.style.CommProgressDialog);
	    customProgressDialog.show();
	    WindowManager.LayoutParams layoutParams = customProgressDialog.getWindow().getAttributes();
	    layoutParams.alpha = 0.7f;
	    layoutParams.dimAmount = 0.0f;
	    customProgressDialog.getWindow().setAttributes(layoutParams);		
		lvorder = (XListView) findViewById(R.id.lv_order);
		llnoyongrecord =(LinearLayout) findViewById(R.id.ll_noyongrecord);
		// The adapter is built over lists, the same instance the handler later clears and fills,
		// and receives this activity's handler.
		adapter = new MyXiaxianAdapter(context, lists, handler);
		lvorder.setAdapter(adapter);
		// Pull-up starts enabled; the handler turns it off when the first page comes back empty.
		lvorder.setPullLoadEnable(true);
		lvorder.setXListViewListener(this);

		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preferencescolor = context.getSharedPreferences(
				"colors", 0);
		color = preferencescolor.getString("color", "#ff6e6e");
		colorname = preferencescolor.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));

		// Tab one starts highlighted, matching grade's initial value "1".
		tvonetitle.setTextColor(Color.parseColor(color));
		oneline.setVisibility(View.VISIBLE);
		oneline.setBackgroundColor(Color.parseColor(color));
	}

	private void initLin() {
		close.setOnClickListener(this);
		rlone.setOnClickListener(this);
		rltwo.setOnClickListener(this);
		rlthree.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			this.finish();
			break;
		// Each tab shows the dialog, hides the list until the reply, highlights its own title and
		// underline, greys the others, and resets page to 1 so the handler replaces the list
		// instead of appending.
		case R.id.rl_one:
			customProgressDialog.show();
			lvorder.setVisibility(View.GONE);
			tvonetitle.setTextColor(Color.parseColor(color));
			oneline.setVisibility(View.VISIBLE);
			oneline.setBackgroundColor(Color.parseColor(color));

			tvtwotitle.setTextColor(getResources().getColor(R.color.a666));
			twoline.setVisibility(View.INVISIBLE);
			twoline.setBackgroundColor(Color.parseColor(color));

			tvthreetitle.setTextColor(getResources().getColor(R.color.a666));
			threeline.setVisibility(View.INVISIBLE);
			threeline.setBackgroundColor(Color.parseColor(color));
			page = 1;
			grade="1";
			getData();
			break;
		case R.id.rl_two:
			customProgressDialog.show();
			lvorder.setVisibility(View.GONE);
			tvonetitle.setTextColor(getResources().getColor(R.color.a666));
			oneline.setVisibility(View.INVISIBLE);
			oneline.setBackgroundColor(Color.parseColor(color));

			tvtwotitle.setTextColor(Color.parseColor(color));
			twoline.setVisibility(View.VISIBLE);
			twoline.setBackgroundColor(Color.parseColor(color));

			tvthreetitle.setTextColor(getResources().getColor(R.color.a666));
			threeline.setVisibility(View.INVISIBLE);
			threeline.setBackgroundColor(Color.parseColor(color));
			page = 1;
			grade="2";
			getData();
			break;
		case R.id.rl_three:
			customProgressDialog.show();
			lvorder.setVisibility(View.GONE);
			tvonetitle.setTextColor(getResources().getColor(R.color.a666));
			oneline.setVisibility(View.INVISIBLE);
			oneline.setBackgroundColor(Color.parseColor(color));

			tvtwotitle.setTextColor(getResources().getColor(R.color.a666));
			twoline.setVisibility(View.INVISIBLE);
			twoline.setBackgroundColor(Color.parseColor(color));

			tvthreetitle.setTextColor(Color.parseColor(color));
			threeline.setVisibility(View.VISIBLE);
			threeline.setBackgroundColor(Color.parseColor(color));
			page = 1;
			grade="3";
			getData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Read by the fetch thread when the parameters are built, so it must be set before getData is
	 * called.
	 */
	private int page =1;
	private String grade="1";
	private void getData() {
		new Thread() {
			public void run() {
				super.run();		
				
				SharedPreferences preferencesuser = getSharedPreferences(
						"userInfo", 0);
				String uid = preferencesuser.getString("uid", "");
				String pass = preferencesuser.getString("pass", "");			
				
				Message msg = new Message();
				StringBuffer sb = new StringBuffer();
				sb.append(m.getWebConfig());
				// uid goes into the query string as stored.
				sb.append("/index.php?ctrl=app&action=myjuniorlist&uid=" + uid + "&datatype=json");
				// password goes in the POST body, not the URL
				String params = "&pwd=" + encodeParam(pass) + "&page="+page+"&grade="+grade+"&version=" + m.getVersion();
				Log.e("我的下线-------------", sb.toString());
				String str = HttpUtils.doPost(sb.toString(), params, context);
				Log.e("我的下线---str------", str);
				try {
					List<YongjinBean> templists = new ArrayList<YongjinBean>();
					JSONObject json=new JSONObject(str);
					if (json.getString("error").equals("true")) {
						String str2 = json.getString("msg");
						msg.obj = str2;
						msg.arg1=1;
						handler.sendMessage(msg);
					}else {
						
						JSONObject obj=json.getJSONObject("msg");
						// Assigned before sendMessage, so the handler reads the grade from this
						// same reply.
						gradetype=obj.getString("grade");
						JSONArray array=obj.getJSONArray("memberlist");
						// Each member must carry all seven keys; one missing key throws
						// JSONException and the whole page is reported as arg1 = 3, while an empty
						// array yields an empty list.
						for (int i = 0; i < array.length(); i++) {
							YongjinBean bean =new YongjinBean();
							bean.setXxuid(array.getJSONObject(i).getString("uid"));
							bean.setXxusername(array.getJSONObject(i).getString("username"));
							bean.setXxlogo(array.getJSONObject(i).getString("logo"));
							bean.setXxbefxtime(array.getJSONObject(i).getString("befxtime"));
							bean.setXxordershu(array.getJSONObject(i).getString("ordershu"));
							bean.setXxyjbcost(array.getJSONObject(i).getString("yjbcost"));
							bean.setXxjuniorcount(array.getJSONObject(i).getString("juniorcount"));
							templists.add(bean);
						}
						
						msg.arg1=2;
						msg.obj = templists;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=3;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Returns the input unchanged if UTF-8 encoding throws.
	 */
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	/**
	 * Holds the page most recently received by the handler.
	 */
	private List<YongjinBean> templists=new ArrayList<YongjinBean>();
	/**
	 * Accumulates entries across pages; shared with the adapter.
	 */
	private List<YongjinBean> lists=new ArrayList<YongjinBean>();
	private MyXiaxianAdapter adapter;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				String str3 = (String) msg.obj;
				Toast.makeText(context, str3, Toast.LENGTH_LONG).show();
				break;
			case 2:
				templists = (List<YongjinBean>) msg.obj;
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				
				// Grade "1" hides the tab bar, "2" shows it without the third tab, "3" shows all
				// three; any other value leaves the bar as it was.
				if ("1".equals(gradetype)) {
					llsort.setVisibility(View.GONE);
				}
				else if ("2".equals(gradetype)) {
					llsort.setVisibility(View.VISIBLE);
					rlthree.setVisibility(View.GONE);
				}else if ("3".equals(gradetype)) {
					llsort.setVisibility(View.VISIBLE);
					rlthree.setVisibility(View.VISIBLE);
				}
				// Only an empty first page shows the empty-state view and disables pull-up; an
				// empty later page, say page 3 with no items, leaves lists unchanged and load-more
				// still enabled.
				if (page==1&&templists.size()==0) {
					lvorder.setVisibility(View.GONE);
					llnoyongrecord.setVisibility(View.VISIBLE);
					lvorder.setPullLoadEnable(false);
				}else {
					lvorder.setVisibility(View.VISIBLE);
					llnoyongrecord.setVisibility(View.GONE);
					lvorder.setPullLoadEnable(true);
				}
				// Clearing on page 1 makes a tab switch or refresh replace the list; later pages
				// append.
				if(page==1){
					lists.clear();
				}
				lists.addAll(templists);

				lvorder.setVisibility(View.VISIBLE);
				adapter.setData(lists);
				if(page==1){
					// A fresh first page scrolls back to the top.
					lvorder.setSelection(0);
				}
				break;
			case 3:
				if (customProgressDialog != null
						&& customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		};
	};
	private String gradetype;

	@TargetApi(19)
	public void setTranslucentStatus() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}
	
	@Override
	public void onRefresh() {
		
		// After 2000 ms resets page to 1 and fetches; onLoad runs right after the thread starts,
		// so the indicators stop before the reply arrives.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				page =1;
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
				// Incremented before the fetch, so from page 1 the request asks for page 2 and the
				// handler appends it.
				page=page+1;
				getData();
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current time.
	 */
	private void onLoad() {
		lvorder.stopRefresh();
		lvorder.stopLoadMore();
		lvorder.setRefreshTime(GetTime());
	}
	
	@SuppressLint("SimpleDateFormat") public String GetTime(){
		// Produces text such as "yyyy-MM-dd" and "HH:mm:ss" separated by four spaces.
		SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss"); 
		Date curDate = new Date(System.currentTimeMillis());
		String	str = format.format(curDate);
		return str;
	}
}
