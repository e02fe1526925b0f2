/*
 * Shows a paged, searchable list of records fetched from the server for the stored user, and keeps
 * the list view, an empty-state panel and a progress dialog in step with each response. onCreate
 * builds the views and starts the first fetch. Search clicks, clearing the input, pull-to-refresh
 * and load-more each set the shared page and searchcontent fields and then call getData. getData
 * posts from a background thread, parses the JSON into YongjinBean items and passes the outcome to
 * handler with arg1 set to 1 (server message), 2 (items) or 3 (unparseable reply). The handler
 * runs on the main thread, where page 1 replaces the accumulated rows and later pages are
 * appended.
 */
package com.brasavex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.YongjinBean;

import com.lorbetec.Lstview.XListView;
import com.bravivan.app.R;

import data.YongjinListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.SystemStatusManager;

/**
 * 佣金明细
 *
 */
public class YongjinMingXiActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView close;
	private EditText etinputnum;
	private TextView tvsearch;
	private XListView lvorder;
	
	// 无记录时显示
	private LinearLayout llnoyongrecord;
	
	private YongjinListAdapter adapter;
	/**
	 * Page number sent to the server, starting at 1. Search, refresh and a cleared input reset it
	 * to 1, and load-more increments it. The worker thread reads it when it builds the request.
	 */
	private int page=1;
	/**
	 * Sent as searchvalue. An empty string means the request has no filter.
	 */
	private String searchcontent = "";
	/**
	 * Rows the adapter shows, built up across pages. templists holds only the latest page
	 * delivered to handler.
	 */
	private List<YongjinBean> lists = new ArrayList<YongjinBean>();
	private List<YongjinBean> templists = new ArrayList<YongjinBean>();
	
	private Context context;
	private MyApp m;
	private CustomProgressDialog2 customProgressDialog;
	/**
	 * Created on the thread that creates the activity, so handleMessage can touch views. It
	 * dispatches on arg1, and every branch dismisses the progress dialog if it is showing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				if (customProgressDialog !=null && customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				String strmsg = (String) msg.obj;
				Toast.makeText(context, strmsg, Toast.LENGTH_LONG).show();
				break;
			case 2:
				templists = (List<YongjinBean>) msg.obj;
				if (customProgressDialog !=null && customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				// Only an empty first page shows the no-record panel and turns off load-more. Any
				// other response, including an empty later page, shows the list and keeps
				// load-more on.
				if (page==1 && templists.size()==0) {
					lvorder.setVisibility(View.GONE);
					llnoyongrecord.setVisibility(View.VISIBLE);
					lvorder.setPullLoadEnable(false);
				} else {
					lvorder.setVisibility(View.VISIBLE);
					llnoyongrecord.setVisibility(View.GONE);
					lvorder.setPullLoadEnable(true);
				}
				// For example, page 1 with 10 items gives 10 rows, and a later page 2 with 10
				// items brings the total to 20.
				if (page==1) lists.clear();
				lists.addAll(templists);
			    // Runs after the branch above, so the list stays hidden whenever no rows have been
			    // gathered at all.
			    lvorder.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
			    adapter.setData(lists);
				break;
			case 3:
				if (customProgressDialog !=null && customProgressDialog.isShowing()) {
					customProgressDialog.dismiss();
				}
				Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before initLin attaches listeners and before getData's reply
		// reaches handler, which uses lvorder and adapter.
		setContentView(R.layout.activity_yongjin_ming_xi);
		context = this;
		m = (MyApp) context.getApplicationContext();
		m.getInstance();
		setTranslucentStatus();
		initView();
		initLin();
		getData();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.closebtn);
		etinputnum = (EditText) findViewById(R.id.et_input_num);
		tvsearch = (TextView) findViewById(R.id.tv_search);
		lvorder = (XListView) findViewById(R.id.lv_order);
		
		llnoyongrecord = (LinearLayout) findViewById(R.id.ll_noyongrecord);
		
		// Shown at once, so it covers the first fetch that onCreate starts.
		customProgressDialog = new CustomProgressDialog2(this, "",R.style.CommProgressDialog);
		customProgressDialog.show();
		WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
		lp.alpha = 0.7f;
		lp.dimAmount=0.0f;
		customProgressDialog.getWindow().setAttributes(lp);
		
		RelativeLayout rltop = (RelativeLayout) findViewById(R.id.rl_top);
		// The header colour comes from the "colors" preferences and defaults to "#ff6e6e".
		// Color.parseColor throws IllegalArgumentException on a malformed value.
		SharedPreferences sp = context.getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		String colorstr = sp.getString("color", "#ff6e6e");
		String colornamestr = sp.getString("colorName", "");
		rltop.setBackgroundColor(Color.parseColor(colorstr));
		
		// colorName picks the search button background: "_green" and "_yellow" have their own
		// drawables, and any other value uses the default.
		if (colornamestr!=null) {
			if (colornamestr.equals("_green")) {
				tvsearch.setBackgroundResource(R.drawable.line3_green);
			} else if (colornamestr.equals("_yellow")) {
				tvsearch.setBackgroundResource(R.drawable.line3_orange);
			} else {
				tvsearch.setBackgroundResource(R.drawable.line3);
			}
		} else {
			tvsearch.setBackgroundResource(R.drawable.line3);
		}

		// The adapter receives the same handler, so it can post messages handled by the switch
		// above.
		adapter = new YongjinListAdapter(context, lists, handler);
		lvorder.setAdapter(adapter);
		lvorder.setPullLoadEnable(true);
		lvorder.setXListViewListener(this);
		lvorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	private void initLin() {
		close.setOnClickListener(this);
		tvsearch.setOnClickListener(this);
		
		etinputnum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the input drops the filter and reloads page 1. onLoad only stops the
				// list's refresh indicators.
				if ("".equals(etinputnum.getText().toString())) {
					searchcontent = "";
					page = 1;
					getData();
					onLoad();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		case R.id.tv_search:
			// Taps that Util.isFastDoubleClick reports are ignored.
			if (!Util.isFastDoubleClick()) {
				searchcontent = etinputnum.getText().toString().trim();
				// Empty or whitespace-only input is rejected with a toast, and no request is sent.
				if ("".equals(searchcontent)) {
					Toast.makeText(context, getString(R.string.please_input_ordernum), Toast.LENGTH_LONG).show();
					return;
				}
				customProgressDialog.show();
				page = 1;
				getData();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * uid from the "userInfo" preferences goes in the URL. pwd, page, searchvalue and version form
	 * the params string passed to HttpUtils.doPost. Both strings are built when the thread runs,
	 * so they use the field values at that moment.
	 */
	private void getData() {
		new Thread() {
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uidstr = sp.getString("uid", "");
				String pwdstr = sp.getString("pass", "");
				Message message = new Message();
				String str = "";
				String url=m.getWebConfig() + "/index.php?ctrl=app&action=yjloglist&uid=" + encodeParam(uidstr)+ "&datatype=json";
				String params = "&pwd=" + encodeParam(pwdstr) + "&page=" + page + "&searchvalue="+ encodeParam(searchcontent) + "&version=" + m.getVersion();
				Log.e("佣金明细-------------", url);
				str = HttpUtils.doPost(url, params, context);
				Log.e("佣金明细---str------", str);
				try {
					List<YongjinBean> result = new ArrayList<YongjinBean>();
					JSONObject objs = null;
					// A reply that is not a JSON object throws JSONException and ends in arg1 3.
					objs = new JSONObject(str);
					// The server signals failure with the string "true" in "error", and the text
					// in "msg" is shown as a toast.
					if (objs.getString("error").equals("true")) {
						message.obj = objs.getString("msg");
						message.arg1 = 1;
						handler.sendMessage(message);
					} else {
						JSONObject objmsg = objs.getJSONObject("msg");
						JSONArray arrs = objmsg.getJSONArray("loglist");
						
						// Each loglist entry must have all seven keys. A missing key throws
						// JSONException, and the whole page is reported as arg1 3.
						for(int a=0;a<arrs.length();a++){
							YongjinBean b=new YongjinBean();
							b.setId(arrs.getJSONObject(a).getString("id"));
							b.setYjbcost(arrs.getJSONObject(a).getString("yjbcost"));
							b.setDno(arrs.getJSONObject(a).getString("dno"));
							b.setAddtime(arrs.getJSONObject(a).getString("addtime"));
							b.setBuyername(arrs.getJSONObject(a).getString("buyername"));
							b.setGrade(arrs.getJSONObject(a).getString("grade"));
							b.setOrdercost(arrs.getJSONObject(a).getString("ordercost"));
							result.add(b);
						}
						message.obj = result;
						message.arg1 = 2;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					message.arg1 = 3;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Encodes the value as UTF-8 URL form: a space becomes "+" and "&" becomes "%26", so a value
	 * cannot split the query. UTF-8 is always available, so the checked exception is only rethrown
	 * unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 使系统状态栏透明化
	 */
	public void setTranslucentStatus() {
		// The translucent-status flag is set only on KitKat and above. The tint manager below is
		// set up on every version, with resource 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			final int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			attributes.flags |= FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

	@Override
	public void onRefresh() {
		 // After a 2000 ms delay on the main thread, refresh drops the filter and reloads page 1.
		 // The text in the input box is left unchanged.
		 handler.postDelayed(new Runnable() {
               @Override
               public void run() {
            	   searchcontent = "";
                   page=1;
                   getData();
                   onLoad();
               }
		 }, 2000);
	}

	@Override
	public void onLoadMore() {
		// The next page number is computed here, just before the fetch that requests it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getData();
				onLoad();
			}
		}, 2000);
	}
	
	/**
	 * Runs right after getData is started, not when the response arrives.
	 */
	private void onLoad() {
		lvorder.stopRefresh();
		lvorder.stopLoadMore();
		lvorder.setRefreshTime(GetTime());
	}
	
	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date();
		String str = format.format(curDate);
		return str;
	}

}
