/*
 * Shows the logged-in user's commission summary: today's and total earnings, the withdrawable
 * amount and the amount already withdrawn, with each label carrying the currency name. onCreate
 * tints the status bar, binds and themes the views from the "colors" preferences, wires clicks,
 * then calls getData, which onResume calls again, so the first display issues two requests.
 * getData runs a background thread that posts the stored credentials and passes the outcome to the
 * main-thread handler through Message.arg1: 1 for a server error text, 2 for the summary object, 3
 * for an unparseable reply. Clicks open the withdrawal screen, the commission detail list or the
 * withdrawal history.
 */
package com.brasavex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.bravivan.app.R;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import util.HttpUtils;
import util.SystemStatusManager;

/**
 * 我的佣金
 * 
 * 
 */
public class MyCommissionActivity extends Activity implements
		View.OnClickListener {

	private Context context;
	private ImageView close;
	private TextView todayyong, allyong;
	private TextView tv_cantx, tv_alreadytx;
	private TextView tvtixian;// 提现
	private LinearLayout llyongmingxi, lltixianrecord;
	private TextView tvshouyi, tvcantixian, tvalreadytixian, tvallshouyi;
	private MyApp m;
	private JSONObject json; 
	private RelativeLayout ll_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_commission);
		// Kept as a field so the handler and click listener can build Toasts and Intents from it.
		context = MyCommissionActivity.this;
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

		todayyong = (TextView) findViewById(R.id.tv_today_yong);
		tvshouyi = (TextView) findViewById(R.id.tvshouyi);
		tvcantixian = (TextView) findViewById(R.id.tv_cantixian);
		tvalreadytixian = (TextView) findViewById(R.id.tv_alreadytixian);
		tvallshouyi = (TextView) findViewById(R.id.tvallshouyi);
		allyong = (TextView) findViewById(R.id.tv_all_yong);
		tvtixian = (TextView) findViewById(R.id.tv_tixian);
		tv_cantx = (TextView) findViewById(R.id.tv_cantx);
		tv_alreadytx = (TextView) findViewById(R.id.tv_alreadytx);

		llyongmingxi = (LinearLayout) findViewById(R.id.ll_yong_mingxi);
		lltixianrecord = (LinearLayout) findViewById(R.id.ll_tixian_record);
		
		ll_bg=(RelativeLayout)findViewById(R.id.ll_bg);
		// Each label becomes its string resource followed by m.getMoneyname() in full-width
		// parentheses.
		tvshouyi.setText(getString(R.string.today_shouyi) + "（"
				+ m.getMoneyname() + "）");
		tvallshouyi.setText(getString(R.string.all_shouyi) + "（"
				+ m.getMoneyname() + "）");
		tvcantixian.setText(getString(R.string.can_tx) + "（"
				+ m.getMoneyname() + "）");
		tvalreadytixian.setText(getString(R.string.alreadt_tx) + "（"
				+ m.getMoneyname() + "）");

		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences preferencescolor = context.getSharedPreferences(
				"colors", 0);
		// Falls back to "#ff6e6e" when no theme is stored; Color.parseColor throws
		// IllegalArgumentException if the stored value is not a valid color string.
		String colors = preferencescolor.getString("color", "#ff6e6e");
		String colorstring = preferencescolor.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(colors));
		if (colorstring !=null) {
			// The theme name picks the matching button drawable and background: "_green" uses the
			// green resources, "_yellow" the orange ones, and any other value, including the empty
			// default, uses the plain ones.
			if (colorstring.equals("_green")) {
				tvtixian.setBackgroundResource(R.drawable.line3_green);
				ll_bg.setBackgroundColor(getResources().getColor(R.color.hearbackground_green));
			} else if (colorstring.equals("_yellow")) {
				tvtixian.setBackgroundResource(R.drawable.line3_orange);
				ll_bg.setBackgroundColor(getResources().getColor(R.color.hearbackground_orange));
			}else{
				tvtixian.setBackgroundResource(R.drawable.line3);
				ll_bg.setBackgroundColor(getResources().getColor(R.color.hearbackground));
			}
		}else{
			tvtixian.setBackgroundResource(R.drawable.line3);
			ll_bg.setBackgroundColor(getResources().getColor(R.color.hearbackground));
		}
	}

	private void initLin() {
		close.setOnClickListener(this);
		llyongmingxi.setOnClickListener(this);
		lltixianrecord.setOnClickListener(this);
		tvtixian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			this.finish();
			break;
		case R.id.tv_tixian:
			startActivity(new Intent(context, FxTiXianActivity.class));
			break;
		case R.id.ll_yong_mingxi:
			startActivity(new Intent(context, YongjinMingXiActivity.class));
			break;
		case R.id.ll_tixian_record:
			startActivity(new Intent(context, TiXianjiluActivity.class));
			break;
		default:
			break;
		}
	}

	public void getData() {
		new Thread() {
			public void run() {
				super.run();

				SharedPreferences preferencesuser = getSharedPreferences(
						"userInfo", 0);
				// Empty strings are sent when no user has been stored.
				String uid = preferencesuser.getString("uid", "");
				String pass = preferencesuser.getString("pass", "");
				try {
					// Encoding keeps characters such as & or = in the values from splitting the
					// query or body; if encoding fails the raw values are sent.
					uid = URLEncoder.encode(uid, "UTF-8");
					pass = URLEncoder.encode(pass, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// One Message carries whichever of the three outcomes occurs.
				Message msg = new Message();
				StringBuffer sb = new StringBuffer();
				sb.append(m.getWebConfig());
				sb.append("/index.php?ctrl=app&action=distribution_myyj&uid="
						+ uid + "&datatype=json");
				// password goes in the POST body, not the URL
				String params = "&pwd=" + pass + "&version=" + m.getVersion();
				Log.e("我的佣金-------------", sb.toString());
				String str = HttpUtils.doPost(sb.toString(), params, context);
				Log.e("我的佣金---str------", str);
				try {
					JSONObject result = new JSONObject(str);
					// Only the string "true" in "error" takes the error path; any other value
					// reads "msg" as an object, and a missing key or non-object "msg" throws
					// JSONException and reports arg1 = 3.
					if (result.getString("error").equals("true")) {
						String str2 = result.getString("msg");
						msg.obj = str2;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						msg.obj = result.getJSONObject("msg");
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may update the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				String str3 = (String) msg.obj;
				Toast.makeText(context, str3, Toast.LENGTH_LONG).show();
				break;
			case 2:
				try {
					// All four amounts are read before any view is set, so if one key is missing
					// the JSONException leaves every view showing its previous value.
					json = (JSONObject) msg.obj;
					String todaycost = json.getString("todaycost");
					String allcost = json.getString("allcost");
					String cantxcost = json.getString("cantxcost");
					String txcost = json.getString("txcost");
					todayyong.setText(todaycost);
					allyong.setText(allcost);
					tv_cantx.setText(cantxcost);
					tv_alreadytx.setText(txcost);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(context, getString(R.string.http_exception), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		};
	};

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
	protected void onResume() {
		// Refetching here updates the amounts when the user returns from the withdrawal or history
		// screens.
		super.onResume();
		getData();
	}
}
