/*
 * Runs an order form for an errand delivery: the user picks pickup and delivery addresses, a
 * parcel weight, a delivery time slot and an optional surcharge, then sees a price and submits the
 * order. getTimeSource, getSource and Submit each start a worker thread. That thread calls the web
 * service through HttpConn.getStr, parses the JSON reply, stores results in fields and posts a
 * Message to the handler h. In h, arg1 picks the update to run on the main thread. getSource
 * numbers its requests through sourceSeq so that only the newest price quote reaches the screen.
 * The order id saved by Submit is used again when the payment screen returns.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbetec.orderinformation.RunOrderDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * One onClick method handles every view that init registers, branching on the view id.
 */
public class BuyActivity extends Activity implements View.OnClickListener {
	MyApp app;
	private EditText jiphone, shouphone1, content;// 寄件人电话，收件人电话。备注
	private TextView tv_kg, tv_qu, tv_shou, tv_price, tv_km, tv_time, add5,
			add10, add15, add20;// 公斤数 ，取件信息 ，送件信息，金额,距离,配送时间,超额收费
	private ImageView iv_del, iv_add, iv_sure;// 减少，增加,提交订单按钮
	/**
	 * Holds the text of the time slot chosen in the popup, sent as the minit parameter. It stays
	 * empty until a slot is tapped.
	 */
	private String minit = "";
	private String jip;
	private Context context;
	private LinearLayout surchargeLayout;
	/**
	 * Written by the getSource thread from the weight text, and that stored value is what Submit
	 * sends as ptkg.
	 */
	private String parcelKg; // 重量
	private String flag;
	// 收件人及取件信息
	private String shouname, shoulat, shoulng, shoup, shouaddr;
	private String quname, qulat, qulng, quaddr;
	/**
	 * Surcharge as text: "0", "5", "10", "15" or "20". It is added to totalPrice for display and
	 * sent unchanged as farecost.
	 */
	private String farecost = "0";// 加收的费用
	private String orderid;
	/**
	 * Base price without the surcharge. Case 3 sets it from mincost and case 5 sets it to
	 * allkgcost + allkmcost; the surcharge buttons display totalPrice plus their amount.
	 */
	double totalPrice;
	/**
	 * Time slots from getTimeSource, one map per slot with keys value, s, e and d. tv_time only
	 * becomes clickable in case 3, after this list has been filled, so the popup never reads it
	 * while it is null.
	 */
	List<Map<String, Object>> time;
	private String con;
	/**
	 * allkgcost, allkmcost and juli are written by the getSource thread while holding the activity
	 * lock, and read by handler case 5 under the same lock.
	 */
	private double allkgcost;
	private double allkmcost;
	private String juli;
	private CheckBox bagCheckBox;
	private String colorname;
	private String mincost;
	private String minkg;
	/**
	 * Number of the latest getSource request. Each call increments it, and replies carrying an
	 * older number are dropped.
	 */
	private int sourceSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
		Log.e("Activity:", getClass().getName().toString());
		app = (MyApp) getApplicationContext();
		context = getApplicationContext();
		TextView money = (TextView) findViewById(R.id.tv_price);
		// Puts the currency name from MyApp into the total price label.
		money.setText("总价（"+app.getMoneyname()+"）");
		// init must run first, because the checkbox listener and the appcolor branch below use the
		// views it binds, such as bagCheckBox and iv_sure.
		init();
		setTranslucentStatus();
		ImageView f = (ImageView) findViewById(R.id.back);
		f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout top = (LinearLayout) this.findViewById(R.id.top);
		// An appcolor of "1" replaces the background colour set in init with the blue resource and
		// swaps in the blue submit icon.
		if (app.getAppcolor().equals("1")) {
			top.setBackgroundResource(R.color.appblue);
			iv_sure.setImageResource(R.drawable.blue_icon_tijao);
		}
		// Checking the box only shows the surcharge row. Unchecking it hides the row, resets
		// farecost to "0", shows the base price again and clears the highlight on every surcharge
		// option.
		bagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					surchargeLayout.setVisibility(View.VISIBLE);
				} else {
					surchargeLayout.setVisibility(View.GONE);
					tv_price.setText((totalPrice+"") );
					farecost = "0";
					initjia();
				}
			}
		});
		// Created on the main thread, so handleMessage runs there. Codes: 1 is a server error
		// text, 2 is a network or parse failure, 3 means slots were loaded, 5 is a price quote, 6
		// is a created order, and 9 or 10 reload an address.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					case 2: {// 网络读取数据，接口读取失败
						Util.alertdialog(BuyActivity.this, getString(R.string.network_contact_fail),
								getString(R.string.please_check_network));
						break;
					}
					case 1: {
						// When the server text is "nologin", the login screen opens instead of the
						// dialog.
						if(msg.obj.toString().equals("nologin")){
							Intent intent = new Intent(BuyActivity.this, LoginActivity.class);
							startActivity(intent);
						}else{
						Util.alertdialog(BuyActivity.this, getString(R.string.hint_msg),
								msg.obj.toString());
						}
						break;
					}

					case 3:
						// The weight field starts at the server's minkg, and the price at
						// minkmcost as stored in mincost.
						tv_time.setClickable(true);
						tv_kg.setText(minkg);
						totalPrice = Double.valueOf(mincost);
						tv_price.setText(mincost);
						break;
					case 5:
						synchronized (BuyActivity.this) {
							// Skips a stale quote. Example: two weight taps start requests 1 and
							// 2, so sourceSeq is 2; a reply tagged 1 that arrives afterwards is
							// ignored.
							if (msg.arg2 != sourceSeq) {
								break;
							}
							// Example: allkgcost 3 and allkmcost 12 with farecost "5" give
							// totalPrice 15.0, and the label shows "20.0".
							totalPrice = allkgcost + allkmcost;
							tv_price.setText("" + (totalPrice + Double.valueOf(farecost)));
							tv_km.setText(juli);
						}
						break;
					case 6:
						// msg.obj holds the new order id. The payment screen is started with
						// request code 10008, and onActivityResult watches for that code.
						Toast.makeText(context, getString(R.string.submit_success),
								Toast.LENGTH_LONG).show();
						Intent ii = new Intent();
						ii.putExtra("orderid", msg.obj.toString());
						ii.putExtra("paytype", "order");
						ii.putExtra("waitpay_cost", "");
						ii.putExtra("shopname", getString(R.string.run_order));
						ii.setClass(BuyActivity.this, PayBalanceAcivity.class);
						startActivityForResult(ii, 10008);
						break;
					case 9:
						// Reloads the pickup name, coordinates and address from "addrInfo". No new
						// quote is requested here, so the price is refreshed only on a delivery
						// change or a weight tap.
						SharedPreferences sh =  getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
						//取件
						quname = sh.getString("quname", "");
						// 取件
						qulat =  sh.getString("qulat", "");
						qulng =  sh.getString("qulng", "");
						// 取件、收件地址
						quaddr = sh.getString("qustr", "");
						tv_qu.setText(quname + quaddr);
						Log.i("tv_qu-------------", tv_qu.getText().toString());
						break;
					case 10:
						// Reloads the delivery fields from "addrInfo" and then calls getSource,
						// because the distance price depends on both points.
						SharedPreferences sh1 =  getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
						//收件人

						shouname = sh1.getString("shouname", "");

						// 收件
						shoulat = sh1.getString("shoulat", "");
						shoulng =  sh1.getString("shoulng", "");

						// 取件、收件地址
						shouaddr = sh1.getString("shoustr", "");

						tv_shou.setText(shouname + shouaddr);
						getSource();
						break;

				}

			}
		};

		// The slot request at startup is what later enables tv_time and sets the minimum weight
		// and price.
		getTimeSource();

	}
	/**
	 * Binds the views, registers this activity as their click listener, and applies the theme
	 * colour stored in the "colors" preferences.
	 */
	private void init() {

		tv_qu = (TextView) findViewById(R.id.addr_qu);
		tv_shou = (TextView) findViewById(R.id.addr_shou);
		tv_kg = (TextView) findViewById(R.id.textView1);
		tv_price = (TextView) findViewById(R.id.price);// 金额
		tv_km = (TextView) findViewById(R.id.km);// 公里数
		tv_time = (TextView) findViewById(R.id.tv_time);// 配送时间
		add5=(TextView)findViewById(R.id.add5);
		add5.setText("5"+app.getMoneyname());
		add10=(TextView)findViewById(R.id.add10);
		add10.setText("10"+app.getMoneyname());
		add15=(TextView)findViewById(R.id.add15);
		add15.setText("15"+app.getMoneyname());
		add20=(TextView)findViewById(R.id.add20);
		add20.setText("20"+app.getMoneyname());
		iv_del = (ImageView) findViewById(R.id.back1);
		iv_add = (ImageView) findViewById(R.id.back3);
		iv_sure = (ImageView) findViewById(R.id.sure);
		jiphone = (EditText) findViewById(R.id.ji_phon);
		shouphone1 = (EditText) findViewById(R.id.shou_phon);
		content = (EditText) findViewById(R.id.mark);
		bagCheckBox = (CheckBox) findViewById(R.id.radioBtn1);

		surchargeLayout = (LinearLayout) findViewById(R.id.jiajia);
		surchargeLayout.setVisibility(View.GONE);
		iv_del.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_sure.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		// Stays disabled until handler case 3 has filled the slot list.
		tv_time.setClickable(false);
		tv_qu.setOnClickListener(this);
		tv_shou.setOnClickListener(this);


		add5. setOnClickListener(this);
		add10. setOnClickListener(this);
		add15. setOnClickListener(this);
		add20. setOnClickListener(this);
		LinearLayout ll_top = (LinearLayout) this.findViewById(R.id.ll_top);
		LinearLayout top = (LinearLayout) this.findViewById(R.id.top);
		SharedPreferences col = getSharedPreferences("colors", Context.MODE_PRIVATE);
		// When no colour is stored, "#ff6e6e" is used for the header, the top bar and the price
		// text.
		String co = col.getString("color","#ff6e6e");
		colorname = col.getString("colorName","");

		ll_top.setBackgroundColor(Color.parseColor(co));
		top.setBackgroundColor(Color.parseColor(co));
		tv_price.setTextColor(Color.parseColor(co));
		// getString returns "" when the key is missing. In that case neither branch below runs,
		// and the submit image from the layout stays; the default icon is set only when a stored
		// null comes back.
		if(colorname!=null) {
			if (colorname.equals("_green")) {
				iv_sure.setImageResource(R.drawable.icon_tijao_green);
			} else if (colorname.equals("_yellow")) {
				iv_sure.setImageResource(R.drawable.icon_tijao_yellow);
			}
		}else{
			iv_sure.setImageResource(R.drawable.icon_tijao);
		}

	}

	@Override
	public void onClick(View p1) {
		switch (p1.getId()) {
			case R.id.back1: {
				// Parses the weight label as an integer. Example: "3" becomes "2" and a new quote
				// is requested.
				Integer kg = Integer.valueOf(tv_kg.getText().toString());

				Log.i("tv_kg", kg + "");

				// The weight stops at 0; a tap at 0 does nothing and sends no request.
				if (kg == 0) {

					return;
				}
				kg = kg - 1;

				tv_kg.setText(kg + "");
				getSource();
				break;
			}
			case R.id.back3: {

				Integer kge = Integer.valueOf(tv_kg.getText().toString());
				// Increasing has no upper limit, and each tap requests a new quote.
				kge = kge + 1;

				tv_kg.setText(kge + "");
				getSource();
				break;

			}
			case R.id.sure: {

				Submit();

				break;
			}
			case R.id.tv_time: {
				initshoptypeWindow();
				break;
			}
			case R.id.addr_qu:
				// Opens the address picker for the pickup side. It is started without a request
				// code, so onActivityResult never sees it; handler cases 9 and 10 read the chosen
				// addresses from "addrInfo".
				Intent In = new Intent(BuyActivity.this, AdrrActivitygao2.class);
				In.putExtra("flag", "qu");
				In.putExtra("flag2", "buy");
				startActivity(In);
				break;
			case R.id.addr_shou:
				Intent In1 = new Intent(BuyActivity.this, AdrrActivitygao2.class);
				In1.putExtra("flag", "shou");
				In1.putExtra("flag2", "buy");
				startActivity(In1);
				
				break;
			case R.id.add5:
				 // initjia first clears all four options, so only the tapped one stays
				 // highlighted. A green or yellow theme uses its frame, and any other theme uses
				 // the default one.
				 initjia();
				if("_green".equals(colorname) || "_yellow".equals(colorname)) {
					if (colorname.equals("_green")) {
						add5.setBackgroundResource(R.drawable.kuang_green);
					} else if (colorname.equals("_yellow")) {
						add5.setBackgroundResource(R.drawable.kuang_yellow);
					}
				}else{
					add5.setBackgroundResource(R.drawable.iconjiajia01);
				}
				 add5.setTextColor(getResources().getColor(R.color.hearbackground));
				farecost = "5";
				// Example: with totalPrice 15.0 the label shows "20.0", while totalPrice itself
				// stays 15.0.
				tv_price.setText("" + (totalPrice + 5));
				break;
			case R.id.add10:
				 initjia();
				if("_green".equals(colorname) || "_yellow".equals(colorname)) {
					if (colorname.equals("_green")) {
						add10.setBackgroundResource(R.drawable.kuang_green);
					} else if (colorname.equals("_yellow")) {
						add10.setBackgroundResource(R.drawable.kuang_yellow);
					}
				}else{
					add10.setBackgroundResource(R.drawable.iconjiajia01);
				}
				 add10.setTextColor(getResources().getColor(R.color.hearbackground));
				farecost = "10";
				tv_price.setText("" + (totalPrice + 10));
				break;
			case R.id.add15:
				 initjia();
				if("_green".equals(colorname) || "_yellow".equals(colorname)) {
					if (colorname.equals("_green")) {
						add15.setBackgroundResource(R.drawable.kuang_green);
					} else if (colorname.equals("_yellow")) {
						add15.setBackgroundResource(R.drawable.kuang_yellow);
					}
				}else{
					add15.setBackgroundResource(R.drawable.iconjiajia01);
				}
				 add15.setTextColor(getResources().getColor(R.color.hearbackground));
				farecost = "15";
				tv_price.setText("" + (totalPrice + 15));
				break;
			case R.id.add20:
				 initjia();
				if("_green".equals(colorname) || "_yellow".equals(colorname)) {
					if (colorname.equals("_green")) {
						add20.setBackgroundResource(R.drawable.kuang_green);
					} else if (colorname.equals("_yellow")) {
						add20.setBackgroundResource(R.drawable.kuang_yellow);
					}
				}else{
					add20.setBackgroundResource(R.drawable.iconjiajia01);
				}
				 add20.setTextColor(getResources().getColor(R.color.hearbackground));
				farecost = "20";
				tv_price.setText("" + (totalPrice + 20));
				break;
		}
	}

	/**
	 * Resets all four surcharge labels to the unselected background and black text. It does not
	 * touch farecost.
	 */
	private void initjia() {
		add5.setBackgroundResource(R.drawable.icon_jiajia);
		add10.setBackgroundResource(R.drawable.icon_jiajia);
		add15.setBackgroundResource(R.drawable.icon_jiajia);
		add20.setBackgroundResource(R.drawable.icon_jiajia);
		add5. setTextColor(getResources().getColor(R.color.black));
		add10. setTextColor(getResources().getColor(R.color.black));
		add15. setTextColor(getResources().getColor(R.color.black));
		add20. setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Shows a popup under tv_time with one row per entry in the time list. Tapping a row stores
	 * its value in minit, writes it into tv_time and closes the popup.
	 */
	private void initshoptypeWindow() {
		View contentView = LayoutInflater.from(BuyActivity.this).inflate(
				R.layout.popup_window, null);
		contentView.setBackgroundColor(0xffffffff);
		LinearLayout linearLayout = (LinearLayout) contentView
				.findViewById(R.id.selectview);
		final PopupWindow mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(tv_time, 0, 0);


		for (int i = 0; i < time.size(); i++) {
			View convertView = View.inflate(BuyActivity.this,
					R.layout.popup_item, null);
			final TextView textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			final Map<String, Object> item = time.get(i);
			textView1.setText(item.get("value") + "");
			// Adding at index i keeps the rows in the order the server sent them.
			linearLayout.addView(convertView, i);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns early when Util.isFastDoubleClick() reports true, so a fast second
					// tap is ignored.
					if (Util.isFastDoubleClick()) {
						return;
					}
					minit = (String) item.get("value");

					mPopupWindow.dismiss();
					String keyword1 = textView1.getText().toString();
					tv_time.setText(keyword1);

				}
			});

		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever resultCode the payment screen returns, the order detail screen opens with the
		// orderid saved by Submit, and this form closes.
		if (requestCode == 10008) {
			Intent itt = new Intent();

			itt.putExtra("orderid", orderid);
			itt.putExtra("shopname", getString(R.string.run_order));
			itt.setClass(BuyActivity.this, RunOrderDetailActivity.class);
			startActivity(itt);
			finish();
		}
	}

	private int CODE = 100;

	/**
	 * Requests the minimum weight, minimum price and time slot list for app.getAdcode(). It
	 * returns false at once, and the result arrives later through handler code 1, 2 or 3.
	 */
	public boolean getTimeSource() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();

				String path = "";

				path = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=paotuitime&datatype=json&adcode="
						+ app.getAdcode() ;
				Mylog.d("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + path);
				String re = HttpConn.getStr(path, app);
				Log.i("getShopSource();", re);

				try {
					JSONObject json = new JSONObject(re);

					// Replies are read in this order: error "true" passes the server text as code
					// 1; a null msg is code 2; anything else is parsed. A JSONException, including
					// one from a missing key, is also code 2.
					if (json.getString("error").equals("true")) {

						msg.obj = json.getString("msg");

						msg.arg1 = 1;
						h.sendMessage(msg);

					} else if (json.isNull("msg")) {

						msg.arg1 = 2;
						h.sendMessage(msg);

					} else {
						JSONObject json2 = json.getJSONObject("msg");
						// These fields are written on the worker thread before the message is
						// sent, so case 3 reads the values that were just parsed.
						minkg=json2.getString("minkg");
						mincost=json2.getString("minkmcost");
						JSONArray ll = json2.getJSONArray("pstimelist");
						time = new ArrayList<Map<String, Object>>();
						for (int p = 0; p < ll.length(); p++) {
							Map<String, Object> map = new HashMap<String, Object>();

							map.put("value", ll.getJSONObject(p).getString(
									"name"));
							map.put("s", ll.getJSONObject(p).getString("s"));
							map.put("e", ll.getJSONObject(p).getString("e"));
							map.put("d", ll.getJSONObject(p).getString("d"));

							time.add(map);
						}

						msg.obj = re;
						msg.arg1 = 3;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();

					msg.arg1 = 2;
					h.sendMessage(msg);

				}

			}

			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;

	}
	/**
	 * Requests a price for the current pickup and delivery coordinates and weight. seq is taken
	 * under the lock before the thread starts, so the request's place in order is fixed at call
	 * time.
	 */
	public boolean getSource() {
		final int seq;
		synchronized (this) {
			seq = ++sourceSeq;
		}
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				// The weight text is read when the thread runs, not when getSource was called.
				parcelKg = tv_kg.getText().toString();
				String path = "";
				path = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=paotuiajax&datatype=json&adcode="
						+ app.getAdcode() + "&getlat=" + qulat + "&getlng="
						+ qulng + "&shoulng=" + shoulng + "&shoulat="
						+ shoulat + "&ptkg=" + parcelKg;
				Mylog.d("ShopshowACtivity", "getshopSource" + path);

				String re = HttpConn.getStr(path, app);
				Log.i("getShopSource();-", re);

				try {
					JSONObject json = new JSONObject(re);

					if (json.getString("error").equals("true")) {

						msg.obj = json.getString("msg");

						msg.arg1 = 1;
						h.sendMessage(msg);

					} else if (json.isNull("msg")) {

						msg.arg1 = 2;
						h.sendMessage(msg);

					} else {
						JSONObject json2 = json.getJSONObject("msg");
						synchronized (BuyActivity.this) {
							// This first check stops an older reply from overwriting the shared
							// costs once a newer request exists. The handler checks again for
							// requests started after this write.
							if (seq != sourceSeq) {
								return;
							}
							allkgcost = Double.valueOf(json2.getString("allkgcost"));
							allkmcost = Double.valueOf(json2.getString("allkmcost"));
							juli = json2.getString("juli");
						}
						msg.obj = re;
						msg.arg1 = 5;
						// arg2 carries the request number so case 5 can drop the quote if a newer
						// request has started.
						msg.arg2 = seq;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();

					msg.arg1 = 2;
					h.sendMessage(msg);

				}

			}

			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;

	}

	// 提交订单
	public boolean Submit() {
		// Builds the order request from the "userInfo" credentials, the text fields and the stored
		// addresses, prices and slot. Password, comments, phones and address texts go through enc;
		// coordinates, parcelKg, farecost and minit are appended as they are.
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				String comments = content.getText().toString();
				String t = shouphone1.getText().toString();
				String j = jiphone.getText().toString();
				String path = "";
				path = app.getWebConfig()
						+ "/index.php?ctrl=app&source=1&action=fabupaotui&datatype=json&adcode="
						+ app.getAdcode() + "&uid=" + uid + "&pwd=" + enc(pass)
						+ "&getlat=" + qulat + "&getlng=" + qulng + "&shoulng="
						+ shoulng + "&shoulat=" + shoulat + "&ptkg="
						+ parcelKg + "&farecost=" + farecost
						+ "&demandcontent=" + enc(comments) + "&getphone=" + enc(j)
						+ "&shouphone=" + enc(t) + "&getdetaddress=" + enc(quname
						+ quaddr) + "&shouetaddress=" + enc(shouname + shouaddr)
						+ "&minit=" + minit + "&pttype=2";

				// the password is masked so it does not end up in the log
				Mylog.d("ShopshowACtivity", "getshopSource" + path.replace("&pwd=" + enc(pass), "&pwd=***"));
				String re = HttpConn.getStr(path, app);
				Log.i("getShopSource();", re);
				try {
					JSONObject json = new JSONObject(re);

					if (json.getString("error").equals("true")) {

						msg.obj = json.getString("msg");

						msg.arg1 = 1;
						h.sendMessage(msg);

					} else if (json.isNull("msg")) {

						msg.arg1 = 2;
						h.sendMessage(msg);

					} else {
						// On success, msg holds the order id. It is kept in orderid for
						// onActivityResult and also handed to case 6.
						msg.obj = json.getString("msg");
						orderid = msg.obj.toString();

						msg.arg1 = 6;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();

					msg.arg1 = 2;
					h.sendMessage(msg);

				}

			}

			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;

	}

	/**
	 * A single static handler, reassigned by each onCreate. Every worker thread posts to whichever
	 * BuyActivity assigned it last.
	 */
	public static Handler h;

	/**
	 * Form-encodes the text as UTF-8, so a space becomes "+". UTF-8 is a standard charset, so the
	 * fallback that returns the raw text is not expected to run.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * From KitKat on, the window gets a translucent status bar, and SystemStatusManager then
	 * enables status bar tinting.
	 */
	public void setTranslucentStatus() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		// 创建状态栏的管理实例
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		// 设置一个颜色给系统栏
		tintManager.setStatusBarTintResource(0);

	}


}
