/*
 * Shows the account balance and lets the user top up in one of two modes: picking or typing a cash
 * amount, which opens a payment screen, or redeeming a card number and password against the
 * server. Background threads build request URLs from the uid and pass kept in the "userInfo"
 * preferences, then post their results to one Handler. That Handler routes on msg.what for user
 * actions (2 cash pay, 3 card submit, 4 card result, 5 login) and on msg.arg1 for the
 * recharge-list fetch (1, 3, 4, 20). The text of tv_stayle, "1" for cash and "0" for card, records
 * which mode is showing and steers the recharge button.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.ChargeBean;

import data.ChargeAdapter;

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

import xlgridview.MyGridView;

public class MyBalanceActivity extends Activity {
	private ImageView imgshoworhide;
	private LinearLayout ll_mybalance_root;
	MyGridView gridView;
	private MyApp myApp;
	private SQLiteDatabase db;
	private Cursor cursor;
	private ContentValues contentValues;
	private DBOpenHelper openHelper;
	private String colorname;
	private String color;
	private ImageView closebtn;
	private TextView tv_balance;
	private TextView btn_balance_particular;
	private RelativeLayout ll_now_adding;
	private LinearLayout ll_total;
	private LinearLayout ll_num, ll_pas, ll_balance_add, ll_recharge, ll_car_add;
	private String add_stayle;
	private TextView make_car_adding;
	private TextView recharge;
	private View line1;
	private View line2;
	private TextView tv1;
	private ChargeAdapter ca;

	private String pay_values;
	private String card_number;
	private String code;
	private LinearLayout ll_money;
	private String getJsonString;
	private EditText et_card_number;
	private EditText et_card_code;
	private TextView total;
	private TextView tv_stayle;
	private EditText et_pay_money;
	private Context context;
	private Handler handler;

	/**
	 * Full recharge tier list from the server; grid positions and the amount lookup in
	 * afterTextChanged both index into this list.
	 */
	List<ChargeBean> list = new ArrayList<ChargeBean>();
	/**
	 * First six tiers of list, shown while the grid is collapsed. Because it copies list's first
	 * six in order, a grid position under six means the same tier in either list.
	 */
	List<ChargeBean> templist = new ArrayList<ChargeBean>();
	private ArrayList<Activity> activityList;
	private View waitLoginView;// 未登录view
	/**
	 * Stays "" until the user taps a tier or edits the amount. While it is "", isNull reloads
	 * pay_values from the amount field, so a typed amount wins over a stale one.
	 */
	private String flag = "";

	/**
	 * Binds the views and tints the header, the first tab and its underline with the stored theme
	 * colour, then attaches the adapter. It must run after initData, because the adapter is built
	 * with myApp.
	 */
	private void initView() {
		imgshoworhide = (ImageView) findViewById(R.id.img_showorhide);

		ll_mybalance_root = (LinearLayout) findViewById(R.id.ll_mybalance_root);
		gridView = (MyGridView) findViewById(R.id.gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		closebtn = (ImageView) findViewById(R.id.closebtn);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv1 = (TextView) findViewById(R.id.tv1);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		btn_balance_particular = (TextView) findViewById(R.id.btn_balance_particular);
		make_car_adding = (TextView) findViewById(R.id.make_car_adding);
		ll_now_adding = (RelativeLayout) findViewById(R.id.ll_now_adding1);
		ll_total = (LinearLayout) findViewById(R.id.ll_total);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		ll_num = (LinearLayout) findViewById(R.id.ll_num1);
		ll_pas = (LinearLayout) findViewById(R.id.ll_pas);
		ll_balance_add = (LinearLayout) findViewById(R.id.ll_balance_add);
		ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
		ll_car_add = (LinearLayout) findViewById(R.id.ll_car_add);

		tv_stayle = (TextView) findViewById(R.id.tv_stayle);
		total = (TextView) findViewById(R.id.total);
		et_pay_money = (EditText) findViewById(R.id.et_pay_money);
		et_pay_money.setFocusable(true);
		et_pay_money.setFocusableInTouchMode(true);
		et_pay_money.requestFocus();
		et_card_number = (EditText) findViewById(R.id.et_card_number);
		et_card_number.setFocusable(true);
		et_card_number.setFocusableInTouchMode(true);
		et_card_number.requestFocus();
		et_card_code = (EditText) findViewById(R.id.et_card_code);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.top);
		SharedPreferences color1 = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// Color.parseColor throws IllegalArgumentException on a malformed string, so a bad stored
		// "color" value fails here.
		color = color1.getString("color", "#ff6e6e");
		colorname = color1.getString("colorName", "");
		layout.setBackgroundColor(Color.parseColor(color));
		line1.setBackgroundColor(Color.parseColor(color));
		tv1.setTextColor(Color.parseColor(color));
		// Only "_green" and "_yellow" swap the add-button drawable. Any other non-null name,
		// including the "" default, keeps the layout's own background.
		if (colorname != null) {
			// 主要用于平台换肤
			if (colorname.equals("_green")) {
				ll_now_adding.setBackgroundResource(R.drawable.line5_green);
			} else if (colorname.equals("_yellow")) {
				ll_now_adding.setBackgroundResource(R.drawable.line5_orange);
			}
		} else {
			ll_now_adding.setBackgroundResource(R.drawable.line5);
		}
		ca = new 	ChargeAdapter(this, list, color, colorname, myApp);

		gridView.setAdapter(ca);
	}

	/**
	 * Sets context, which the dialogs and toasts use later, and opens the local database.
	 * onDestroy closes it.
	 */
	private void initData() {
		context = this;
		contentValues = new ContentValues();
		openHelper = new DBOpenHelper(context);
		db = openHelper.getReadableDatabase();
		db = openHelper.getWritableDatabase();
		myApp = (MyApp) getApplicationContext();
		// May be null when the caller passes no amount. setData writes it into the amount field,
		// and handler case 2 falls back to the typed text.
		pay_values = getIntent().getStringExtra("pay_values");

	}

	private Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_my_balance);
		Log.e("Activity:", getClass().getName().toString());
		myApp = (MyApp) getApplicationContext();
		setTranslucentStatus();
		activityList = myApp.getActivity();
		activityList.add(this);
		initData();
		initView();

		islogin();
		setData();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.top);
		onClistener();
		handler = new Handler() {

			// Messages sent with sendEmptyMessage have arg1 0, and getshopstyle messages have what
			// 0. Neither value matches a case, so each message is acted on by only one of the two
			// switches.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 2:
					// Cash pay. The amount comes from the launching intent or a tapped tier, and
					// the typed text is used only when neither set it.
					if (pay_values == null) {
						pay_values = et_pay_money.getText().toString().trim();
					}

					// Starts payment only in cash mode. The result comes back under
					// Payto_REQUEST_Code, which onActivityResult passes to its default branch
					// without acting on it.
					if (tv_stayle.getText().toString().trim().replaceAll("%", "").replace(" ", "").equals("1")) {
						Intent intent = new Intent();
						intent.putExtra("orderid", "");
						intent.putExtra("paytype", "acount");
						intent.putExtra("waitpay_cost", pay_values);
						intent.putExtra("shopname", getString(R.string.account_yue_charge));
						Log.e("pay_values", pay_values);
						intent.putExtra("total", total.getText().toString());
						intent.setClass(MyBalanceActivity.this, PayBalanceAcivity.class);
						startActivityForResult(intent, MyApp.Payto_REQUEST_Code);
					}
					break;

				case 3:

					// Card mode. isNull checks that the card number and password are present, and
					// fills card_number and code, which the thread below reads.
					if (isNull(tv_stayle.getText().toString().trim())) {
						Util.showDialog(context, getString(R.string.comit_data), getString(R.string.in_recharge));
						Runnable task = new Runnable() {
							public void run() {

								SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
								String uid = userInfo.getString("uid", "");
								String pwd = userInfo.getString("pass", "");

								// Password, card number and card password are URL-encoded so that
								// characters like & or = cannot split the query. The response goes
								// into the shared getJsonString field before message 4 is posted,
								// so case 4 reads it on the UI thread.
								String counturl = myApp.getWebConfig()
										+ "/index.php?ctrl=app&source=1&action=exchangcard&datatype=json&uid=" + uid
										+ "&pwd=" + Uri.encode(pwd) + "&card=" + Uri.encode(card_number) + "&password=" + Uri.encode(code);
								getJsonString = HttpConn.getStr(counturl, myApp);
								handler.sendEmptyMessage(4);
							}

						};
						new Thread(task).start();
					}

					break;

				// "error" of "true" shows the failure dialog. "false" clears both card fields and
				// closes the screen. Any other value shows nothing, and a JSONException is only
				// logged.
				case 4:
					Util.dismisDialog();
					try {
						JSONObject js = new JSONObject(getJsonString);

						if (js.getString("error").equals("true")) {
							Util.alertdialog(context, getString(R.string.hint_msg),
									getString(R.string.recharge_failure));
						}
						if (js.getString("error").equals("false")) {
							Util.alertdialog(context, getString(R.string.hint_msg),
									getString(R.string.recharge_success));
							et_card_number.setText("");
							et_card_code.setText("");
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 5:
					Intent login = new Intent(MyBalanceActivity.this, LoginActivity.class);
					startActivityForResult(login, MyApp.Login_REQUEST_Code);
					break;
				}
				switch (msg.arg1) {
				case 1:
					// The server's "nologin" message replaces the page with the login prompt; any
					// other error text is shown as is.
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					} else {
						Util.alertdialog(MyBalanceActivity.this, getString(R.string.hint_msg), msg.obj.toString());

					}
					break;
				case 3:
					waitlogin();
					break;
				case 4:
					Toast.makeText(context, getString(R.string.network_link_error), Toast.LENGTH_LONG).show();
					break;
				case 20:
					// A list of six or fewer tiers shows in full with the amount row. With more
					// than six, only the first six appear, and the arrow is tagged "0" with the
					// down icon. For example, 8 tiers show items 0 to 5, and 6 and 7 stay hidden
					// until the arrow is tapped.
					list = (List<ChargeBean>) msg.obj;
					ca.setData(list);
					if (list.size() >= 6) {
						if (!(list.size() == 6)) {
							for (int i = 0; i < 6; i++) {

								templist.add(list.get(i));

							}
							// 隐藏多余的商品，显示前6个商品
							ca.setData(templist);
							imgshoworhide.setTag("0");
							ll_money.setVisibility(View.GONE);
							imgshoworhide.setVisibility(View.VISIBLE);
							imgshoworhide.setBackgroundResource(R.drawable.icon_down);

						} else {
							ll_money.setVisibility(View.VISIBLE);
							imgshoworhide.setVisibility(View.GONE);

						}
					} else {
						// 商品不多于6个
						ll_money.setVisibility(View.VISIBLE);
						imgshoworhide.setVisibility(View.GONE);

					}

					// This listener and the watcher below are set only once the tier list has
					// arrived, so neither can index an empty list before that.
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Clearing the field runs afterTextChanged at once. With text "", s1
							// is ".00" and money is 0, so it hides ll_total, resets the selection
							// and finds no tier. The next lines then show ll_total again and
							// select the tapped tier, so this step must come first.
							et_pay_money.setText("");
							ll_total.setVisibility(View.VISIBLE);
							ca.setCurrent(position);// 0,1

							// position indexes list, which is correct even while templist is
							// shown, since templist holds the same first six tiers.
							pay_values = list.get(position).getCharge();
							flag = "1";

							total.setText(list.get(position).getName());
						}
					});

					et_pay_money.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							Log.e("输入过程中执行该方法", "文字变化");
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							Log.e("输入前确认执行该方法", "开始输入");
						}

						@Override
						public void afterTextChanged(Editable editable) {
							// Maps a typed amount onto a tier. It relies on list being sorted by
							// ascending charge.
							Log.e("---------", "输入结束");
							flag = "1";
							ca.setCurrent(-1);
							String typed = et_pay_money.getText().toString().trim();
							// Whole amounts get ".00" so they can string-match the server's charge
							// format, e.g. "50" becomes "50.00". A value with a dot, like "50.5",
							// is kept as typed.
							String s1 = typed.contains(".") ? typed : typed + ".00";
							for (ChargeBean item : list) {
								if (s1.equals(item.getCharge())) {
									total.setText(item.getName());
								}
							}
							int position = -1;
							// The leading "0" lets an empty or dot-only entry parse: "" gives s1
							// ".00", which parses as 0.00, and "50.00" becomes "050.00", which is
							// 50.
							double money = Double.parseDouble("0" + s1);
							// Takes an exact match, or else the tier just below the first higher
							// charge. With charges 10, 50 and 100, typing 70 stops at 100 and
							// selects the 50 tier. Typing 5 gives -1 (below every tier), and
							// typing 200 never breaks, so position stays -1.
							for (int i = 0; i < list.size(); i++) {
								if (Double.parseDouble(list.get(i).getCharge()) == money) {
									position = i;
									break;
								} else if (Double.parseDouble(list.get(i).getCharge()) > money) {
									position = i - 1;
									break;
								}
							}

							if (position >= 0 && list.size() > 0) {
								ll_total.setVisibility(View.VISIBLE);
								String rechargeName = list.get(position).getName();
								// A tier whose name contains the currency name is shown as the
								// no_good string rather than its own name.
								if (rechargeName.contains(myApp.getMoneyname())) {
									rechargeName = getString(R.string.no_good);
								} else {
									rechargeName = list.get(position).getName();
								}
								total.setText(rechargeName);
								pay_values = s1;
							} else {
								// With no matching tier, any positive amount is still kept for
								// payment. A zero or empty entry leaves pay_values unchanged.
								if (money > 0) {
									pay_values = s1;
								}

								ll_total.setVisibility(View.GONE);

							}

						}
					});
					break;
				}

			}
		};
		getshopstyle();

	}

	/**
	 * Sends a request only to detect an expired session. A "nologin" msg posts what 5, which opens
	 * the login screen; any other reply, or a parse error, is ignored.
	 */
	private void gethttpData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = userInfo.getString("uid", "");
				String pwd = userInfo.getString("pass", "");

				String counturl = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid="
						+ uid + "&pwd=" + Uri.encode(pwd);

				// The logged URL leaves out the password.
				Log.e("----url", myApp.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=collectshop&datatype=json&uid=" + uid);

				String jsonString = HttpConn.getStr(counturl, myApp);
				try {
					JSONObject js = new JSONObject(jsonString);
					if (js.getString("msg").equals("nologin")) {
						handler.sendEmptyMessage(5);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void islogin() {
		gethttpData();

	}

	/**
	 * 未登陆页面
	 */
	public void waitlogin() {
		ll_mybalance_root.removeAllViews();
		if (waitLoginView == null) {
			waitLoginView = View.inflate(context, R.layout.item_waitlogin, null);
			TextView tv_waitlogin = (TextView) waitLoginView.findViewById(R.id.waitlogin);
			tv_waitlogin.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Util.isFastDoubleClick()) {
						return;
					}

					Intent login = new Intent(MyBalanceActivity.this, LoginActivity.class);
					startActivityForResult(login, MyApp.Login_REQUEST_Code);
				}
			});

		}
		ll_mybalance_root.addView(waitLoginView);
	}

	/**
	 * The balance comes from the cached "cost" preference, not from the server. The amount is set
	 * before the TextWatcher is registered, so it does not trigger a tier lookup.
	 */
	private void setData() {
		SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String cost = userInfo.getString("cost", "");
		tv_balance.setText(myApp.getMoneysign() + cost);
		et_pay_money.setText(pay_values);
	}

	private void onClistener() {
		// Each view gets its own listener instance. They all route through one switch on the view
		// id.
		closebtn.setOnClickListener(new mOnclistener());
		make_car_adding.setOnClickListener(new mOnclistener());
		ll_now_adding.setOnClickListener(new mOnclistener());
		btn_balance_particular.setOnClickListener(new mOnclistener());
		ll_recharge.setOnClickListener(new mOnclistener());
		imgshoworhide.setOnClickListener(new mOnclistener());

	}

	/**
	 * 按钮点击事件
	 * 
	 */
	private class mOnclistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;

			switch (v.getId()) {
			case R.id.btn_balance_particular:
				// 余额明细列表
				intent = new Intent(MyBalanceActivity.this, BalanceParticularActivity.class);
				startActivity(intent);
				break;
			case R.id.closebtn:
				finish();
				break;
			// Switches to card mode. It hides the grid, amount and total rows, shows the card
			// fields, and sets tv_stayle to "0".
			case R.id.make_car_adding:
				gridView.setVisibility(View.GONE);
				imgshoworhide.setVisibility(View.GONE);
				ll_total.setVisibility(View.GONE);
				ll_money.setVisibility(View.GONE);
				ll_num.setVisibility(View.VISIBLE);
				ll_pas.setVisibility(View.VISIBLE);
				ll_car_add.setVisibility(View.VISIBLE);
				make_car_adding.setTextColor(Color.parseColor(color));
				line2.setVisibility(View.VISIBLE);
				line2.setBackgroundColor(Color.parseColor(color));
				tv1.setTextColor(Color.BLACK);
				line1.setVisibility(View.GONE);
				tv_stayle.setText("0");
				// The app colour "1" overrides the theme colours for this tab.
				if (myApp.getAppcolor().equals("1")) {
					make_car_adding.setTextColor(Color.rgb(42, 193, 121));
					line1.setBackgroundResource(R.color.appblue);
				}

				break;
			case R.id.ll_now_adding1:
				// "1" posts the cash-pay message 2 and "0" posts the card message 3, but only
				// after isNull accepts the input for that mode.
				add_stayle = tv_stayle.getText().toString().trim().replaceAll("%", "").replace(" ", "");
				if (isNull(add_stayle)) {
					// 0 卡充值，1现金充值
					if (add_stayle.equals("1")) {
						handler.sendEmptyMessage(2);
					}
					if (add_stayle.equals("0")) {
						handler.sendEmptyMessage(3);

					}
				}

				break;

			// Switches to cash mode and sets tv_stayle to "1". The arrow shows only with more than
			// six tiers, matching the collapse rule used when the list loads.
			case R.id.ll_recharge:
				if (list.size() > 6) {
					imgshoworhide.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.GONE);
				} else {
					imgshoworhide.setVisibility(View.GONE);
					ll_money.setVisibility(View.VISIBLE);
				}
				ll_num.setVisibility(View.GONE);
				ll_pas.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				ll_total.setVisibility(View.VISIBLE);
				make_car_adding.setTextColor(Color.BLACK);
				tv1.setTextColor(Color.parseColor(color));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
				tv_stayle.setText("1");
				if (myApp.getAppcolor().equals("1")) {
					tv1.setTextColor(Color.rgb(42, 193, 121));
					line2.setBackgroundResource(R.color.appblue);
				}
				break;

			// Tag "0" means collapsed, so a tap expands to the full list with the up icon. Any
			// other tag collapses back to templist.
			case R.id.img_showorhide:
				if ("0".equals(imgshoworhide.getTag())) {
					imgshoworhide.setTag("1");
					imgshoworhide.setBackgroundResource(R.drawable.icon_up);
					imgshoworhide.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.VISIBLE);
					ca.setData(list);

				} else {
					imgshoworhide.setTag("0");
					imgshoworhide.setBackgroundResource(R.drawable.icon_down);
					imgshoworhide.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.GONE);
					// 只显示前6条数据
					ca.setData(templist);

				}

				break;
			default:
				break;
			}

		}

	}

	/**
	 * Returns true when the input for mode str is complete, after refreshing card_number, code
	 * and, while flag is "", pay_values from the fields. Cash mode "1" fails only when the amount
	 * is empty and nothing was picked. Card mode "0" checks the card number before the password.
	 * Any other str returns true. Percent signs and spaces are stripped first.
	 */
	private boolean isNull(String str) {

		if (flag.equals("")) {
			pay_values = et_pay_money.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		}
		card_number = et_card_number.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		code = et_card_code.getText().toString().trim().replaceAll("%", "").replace(" ", "");
		if (("1").equals(str) && "".equals(pay_values) && flag.equals("")) {
			Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.money_not_null));
			return false;
		} else {
			if (("0").equals(str)) {
				if (card_number.equals("")) {
					Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.card_num_not_null));
					return false;
				} else if (code.equals("")) {
					Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.pwd_not_null));
					return false;
				}

			}
			return true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		activityList.remove(this);
		db.close();
	}

	/**
	 * Fetches the recharge tiers. Every path sends the single Message exactly once. An empty uid
	 * sends arg1 3 (login prompt), a server error sends arg1 1 with its msg text, and a parse
	 * failure sends arg1 4 (network toast).
	 */
	private void getshopstyle() {

		new Thread() {

			public void run() {
				super.run();

				SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = userInfo.getString("uid", "");
				String pwd = userInfo.getString("pass", "");
				Message msg = new Message();
				String count_url;
				if (uid != null && !uid.equals("")) {

					count_url = myApp.getWebConfig() + "/index.php?ctrl=app&action=memcard" + "&uid="
							+ uid + "&pwd=" + Uri.encode(pwd) + "&datatype=json";

					Mylog.d("ShopyushowACtivity", "checklogin()　" + myApp.getWebConfig()
							+ "/index.php?ctrl=app&action=memcard" + "&uid=" + uid + "&datatype=json");

					String jsonString = HttpConn.getStr(count_url, myApp);

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonString);
						if (jsonObject.getString("error").equals("true")) {
							String errorex = jsonObject.getString("msg");
							msg.obj = errorex;
							msg.arg1 = 1;
							handler.sendMessage(msg);
							return;
						}
						JSONArray jsonArr;
						// Each tier maps cost to charge, totalsendcost to send and juanname to
						// name. The local list is handed to the UI thread through msg.obj rather
						// than written to the field here.
						jsonArr = jsonObject.getJSONObject("msg").getJSONArray("rechargelist");

						List<ChargeBean> list = new ArrayList<ChargeBean>();
						for (int i = 0; i < jsonArr.length(); i++) {
							ChargeBean bean = new ChargeBean();

							bean.setCharge(jsonArr.getJSONObject(i).getString("cost"));
							bean.setSend(jsonArr.getJSONObject(i).getString("totalsendcost"));

							bean.setName(jsonArr.getJSONObject(i).getString("juanname"));

							list.add(bean);
						}

						msg.obj = list;
						msg.arg1 = 20;
						handler.sendMessage(msg);

					} catch (JSONException e) {
						e.printStackTrace();
						msg.arg1 = 4;
						handler.sendMessage(msg);

					}

				} else {
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}

		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MyApp.Login_REQUEST_Code:
			if (resultCode == MyApp.Result_SUCC_Code) {

				ll_mybalance_root.removeAllViews();

				onCreate(savedInstanceState);

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns the on-screen child when pos is visible, and otherwise asks the adapter for a fresh
	 * view with no recycled view. With first visible 3 and 4 children, positions 3 to 6 are
	 * visible, and pos 5 gives child 2.
	 */
	public View getViewByPosition(int pos, GridView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * 顶部状态栏变色
	 */
	public void setTranslucentStatus() {

		// The translucent-status flag exists only from KitKat, so older systems skip it and get
		// only the tint manager below.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {// 4.4以上系统才支持沉浸式状态栏

			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 设置状态栏的颜色
		tintManager.setStatusBarTintResource(0);

	}

}
