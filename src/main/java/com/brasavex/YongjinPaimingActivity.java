/*
 * Shows a ranking list fetched once in onCreate, plus an optional panel for the current user's own
 * entry. getData runs on a worker thread. It refills templists, the same list object the adapter
 * was built with, and stores is_showself and selfinfo in fields, then signals handler with arg1
 * set to 1, 2 or 3. On arg1 2 the main-thread handler shows or hides the own-entry panel from
 * those fields and hands templists to the adapter. Each row is flagged as the user's own when its
 * ranking string equals the server's selfranking.
 */
package com.brasavex;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.YongjinBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.R;

import data.YongjinPaimingAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.MLImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.SystemStatusManager;

/**
 * 佣金排名
 *
 */
public class YongjinPaimingActivity extends Activity {
	private ImageView close;
	private ListView listview;
	private YongjinPaimingAdapter adapter;
	/**
	 * The value "0" hides the own-entry panel and "1" shows it. Any other value leaves its
	 * visibility unchanged. selfinfo is assigned only when this is "1".
	 */
	private String is_showself;
	private JSONObject selfinfo;
	/**
	 * Shared between the adapter and the worker thread, and cleared at the start of each parse.
	 */
	private List<YongjinBean> templists = new ArrayList<YongjinBean>();
	private ImageLoader imageLoader;
	private Context context;
	private MyApp m;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				String strmsg = (String) msg.obj;
				Toast.makeText(context, strmsg, Toast.LENGTH_LONG).show();
				break;
			case 2:
				// Each of the four selfinfo keys is required. A missing key stops filling the
				// panel at that point, but the adapter below is still updated.
				try {
					if ("0".equals(is_showself)) {
						llself.setVisibility(View.GONE);
					} else if("1".equals(is_showself)){
						llself.setVisibility(View.VISIBLE);
						tvmingci.setText(selfinfo.getString("ranking"));
						tvusername.setText(selfinfo.getString("username"));
						tvyong.setText(selfinfo.getString("yjbcost"));
						imageLoader.displayImage(selfinfo.getString("logo"), imguser,MyApp.getDefaultOptions());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.setData(templists);
				break;
			case 3:
				Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	private MLImageView imguser;
	private LinearLayout activityyongjinpaiming;
	private LinearLayout llself;
	private TextView tvmingci;
	private TextView tvusername;
	private TextView tvyong;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yongjin_paiming);
		context = this;
		m = (MyApp) context.getApplicationContext();
		// The ImageLoader returned here loads the user's own avatar in the handler.
		imageLoader = m.getInstance();
		setTranslucentStatus();
		initView();
		initLin();
		getData();
	}

	private void initView() {
		activityyongjinpaiming = (LinearLayout) findViewById(R.id.activity_yongjin_paiming);
		llself = (LinearLayout) findViewById(R.id.ll_self);
		tvmingci = (TextView) findViewById(R.id.tv_mingci);
		tvusername = (TextView) findViewById(R.id.tv_username);
		tvyong = (TextView) findViewById(R.id.tv_yong);
		imguser = (MLImageView) findViewById(R.id.img_fx_img);
		close = (ImageView) findViewById(R.id.closebtn);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new YongjinPaimingAdapter(context, templists, handler);
		listview.setAdapter(adapter);
		RelativeLayout rltop = (RelativeLayout) findViewById(R.id.rl_top);
		// The saved colour is applied to both the header and the root layout.
		SharedPreferences sp = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		String colorstr = sp.getString("color","#ff6e6e");
        sp.getString("colorName", "");
        rltop.setBackgroundColor(Color.parseColor(colorstr));
        activityyongjinpaiming.setBackgroundColor(Color.parseColor(colorstr));
	}

	private void initLin() {
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Makes one request, with no paging or search. uid goes in the URL, and pwd and version go in
	 * the params string.
	 */
	private void getData() {
		new Thread() {
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				
				String uidstr = sp.getString("uid", "");
				String pwdstr = sp.getString("pass", "");
				
				Message message = new Message();
				String str = "";
				String url=m.getWebConfig() + "/index.php?ctrl=app&action=yjranking&uid=" + encodeParam(uidstr)+ "&datatype=json";
				String params = "&pwd=" + encodeParam(pwdstr) + "&version=" + m.getVersion();

				Log.e("佣金排名-------------", url);
				str = HttpUtils.doPost(url, params, context);
				Log.e("佣金排名---str------", str);
				try {
					// Clearing before parsing means each successful reply replaces the previous
					// rows instead of adding to them.
					templists.clear();
					JSONObject objs = null;
					objs = new JSONObject(str);
					if (objs.getString("error").equals("true")) {
						message.obj = objs.getString("msg");
						message.arg1 = 1;
						handler.sendMessage(message);
					} else {
						JSONObject objmsg = objs.getJSONObject("msg");
						// is_showself and selfranking must both be present in a successful reply,
						// or JSONException leads to arg1 3.
						is_showself=objmsg.getString("is_showself");
						String strselfranking=objmsg.getString("selfranking");
						if ("1".equals(is_showself)) {
							selfinfo = objmsg.getJSONObject("selfinfo");
						}
						JSONArray arrs = objmsg.getJSONArray("list");
						for(int a=0;a<arrs.length();a++){
							YongjinBean b=new YongjinBean();
							b.setYjpmuid(arrs.getJSONObject(a).getString("uid"));
							b.setYjpmyjbcost(arrs.getJSONObject(a).getString("yjbcost"));
							b.setYjpmlogo(arrs.getJSONObject(a).getString("logo"));
							b.setYjpmusername(arrs.getJSONObject(a).getString("username"));
							b.setYjpmranking(arrs.getJSONObject(a).getString("ranking"));
							// Rankings are compared as strings. A selfranking of "3" marks the row
							// whose ranking is "3", but it would not match "03".
							if (strselfranking.equals(b.getYjpmranking())) {
								b.setSelfone("1");
							} else {
								b.setSelfone("0");
							}
							templists.add(b);
						}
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
	 * Same UTF-8 URL encoding as the detail screen, for example "&" becomes "%26". The checked
	 * exception is rethrown unchecked.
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

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4以上才生效
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			final int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			attributes.flags |= FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}
		// The tint manager is set up on every version, including those below KitKat where the flag
		// above is skipped.
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

}
