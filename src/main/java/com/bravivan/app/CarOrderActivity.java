/*
 * Runs the order confirmation screen for one shop's cart. It reads the shop id from the starting
 * Intent and asks the server's getcx action to price the cart rows stored locally for that shop,
 * while a second request loads the user's address list. Each request runs on its own thread,
 * writes its parsed results into shared fields and lists, and then posts a Message. The Message's
 * arg1 tells the main-thread Handler which views to rebuild: 5 for addresses, 14 for the first
 * full render, 25 for later re-pricing, and 1 or 2 for errors. User choices are kept in fields and
 * sent again on every re-pricing call, so the totals on screen come from the latest server reply.
 * Submitting calls newmakeorder, whose reply opens OrderDetailActivity directly or opens
 * PayBalanceAcivity first, depending on the payment type.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.CartGoodBean;
import bean.GoodBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.orderinformation.OrderDetailActivity;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.SoftHideKeyBoardUtil;
import util.SystemStatusManager;

/**
 * Implements View.OnClickListener itself so initListener can register one listener for every fixed
 * button; onClick then dispatches on the clicked view id.
 */
public class CarOrderActivity extends Activity implements View.OnClickListener {

	private ScrollView scrollview;
	private ImageView imgshoplogo;
	private RelativeLayout rltop;
	private TextView tvwmpsbtn;
	private TextView tvziqvbtn;
	private LinearLayout llziselectbtn;
	private TextView tvaddr;
	private TextView tvshouname;
	private TextView tvshouphone;
	private TextView tvcanps;
	private TextView tvsubmit;
	private TextView tvpsname;
	private TextView tvpstime;
	private TextView tvshopname;
	private TextView tvziqvaddr;
	private TextView tvziqvjuli;
	private TextView tvziqvtime;
	private EditText etziqvphone;

	private LinearLayout llshoplist;
	private LinearLayout ll_pscost;
	private LinearLayout llbagcost;
	private LinearLayout lljiancost;
	private LinearLayout llyouhui;
	private TextView tvyouhuicost;
	private LinearLayout llshopyouhui;
	private LinearLayout lljifendikou;
	private ImageView imgjifenrule;
	private LinearLayout llpaytype;
	private LinearLayout lldizhi;
	private LinearLayout llpstime;
	private LinearLayout llziqvaddrinfo;
	private LinearLayout llziqvtime;
	private LinearLayout lladdrinfo;
	private LinearLayout llyouhuicost;
	private TextView tv_pscost;
	private TextView tv_bagcost;
	private TextView tvyouhui;
	private TextView tvshopyouhui;
	private EditText etremark;
	private TextView tvordertotal;
	private TextView tvpaycost;
	private TextView tvjifendikou;
	private TextView tvpaytype;
	private ImageView imgpstype;
	private TextView tvseemap;
	private ImageView imgpayjiantou;
	private ImageView closebtn;
	private LinearLayout lladdcost;
	private ImageView imgjianbianbg;

	/**
	 * Request codes for the platform coupon picker (quantype empty) and the shop coupon picker
	 * (quantype shopquan). The address picker and the payment screen use the literal codes 12 and
	 * 10008 instead.
	 */
	private static final int REQUESTCODE_01 = 1;
	private static final int REQUESTCODE_02 = 2;
	/**
	 * Copied from is_allow_ziti in each getcx reply; only the value "1" makes the render cases
	 * show the delivery/pickup toggle.
	 */
	private String isallowziti;
	private String shopname;
	private String ziqvjuli;
	private String shopaddress;
	private String psimg;
	private String shoplogo;
	/**
	 * Payable total as text, exactly as the server returned it; both total views show it without
	 * reformatting.
	 */
	private String surecost;
	/**
	 * Set by every getcx reply before message 14 or 25 is posted, and those cases call equals on
	 * it; the value "3" hides the delivery-time row.
	 */
	private String sendtype;
	private boolean isScore = false;
	private String memberscore;
	private JSONArray rules;
	/**
	 * Address array from getgoodsSource's reply, written on the worker thread and read by handler
	 * case 5.
	 */
	private JSONArray jarray;
	private boolean needps;
	private Handler handler;
	/**
	 * lat and lng start empty and are sent as they are by getcxSource; getcxSource2 and
	 * getcxSource3 send address or app coordinates instead.
	 */
	private String shopid, lat = "", lng = "";
	private CustomProgressDialog2 customProgressDialog;
	private MyApp app;
	private Context context;
	private ListView listviewfortime;
	private MyTimeAdapter adaptertime;
	private String shopstr;
	/**
	 * The msg object of the most recent getcx reply, replaced on a worker thread by each pricing
	 * request.
	 */
	private JSONObject msgobj;
	/**
	 * Each time entry maps value, name, cost and state; state "1" marks the chosen entry, which
	 * MyTimeAdapter draws as checked. The lists below follow the same map shape with their own
	 * keys.
	 */
	List<Map<String, Object>> time = new ArrayList<Map<String, Object>>();
	/**
	 * paytype holds value/state, cxlist and shopcxlist hold platform and shop coupons with name,
	 * cost, id and canuse, and scoreList holds text1, text2, cost, score and state.
	 */
	List<Map<String, Object>> paytype = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> ziqvtime = new ArrayList<>();
	List<Map<String, Object>> cxlist = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> shopcxlist = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> giftlist = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> scoreList = new ArrayList<>();
	private List<GoodBean> goodbeans = new ArrayList<GoodBean>();
	private TextView tvmore;
	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private String color;
	private String colorname;
	List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
	/**
	 * Discount total from downcost. The render cases copy it into a local of the same name and
	 * hide the discount row when it is 0 or less.
	 */
	private float down = 0;
	private double bagcost = 0;
	private String nops = "";
	private String huo = "";
	private String online = "";
	private String canuse;
	private String shopcanuse = "0";
	private String address = "";
	private String phone = "";
	private String contactname = "";
	private String addressid = "";
	private String addrlat = "";
	private String addrlng = "";
	private String canps;
	/**
	 * Delivery fee text from pscost: either a number or the beyound_area string, which the render
	 * cases turn into pscost 0 shown as that text.
	 */
	private String julicost = "0";
	private double pscost = 0;
	/**
	 * Which list the bottom popup shows; MyTimeAdapter compares it with the time, ziqv, integral
	 * and pay strings to choose its data.
	 */
	private String clicktype = "";
	private ImageLoader imageLoader;
	private String ztphone = "";
	/**
	 * Payment choice sent as paytype on getcx and as payline on submit: "1" for the pay_online
	 * entry, "0" for any other entry, and "" when the server allowed none. The coupon pickers
	 * refuse to open while it is "".
	 */
	private String paytypeparam = "1";
	private float down2 = 0;
	private boolean isZiTi = false;
	private String dikou = "";
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * While getdataflag is empty, each render resets the payment choice to the first paytype
	 * entry; a payment pick sets it to paytypeitemclick so later renders keep the user's choice.
	 * zttime holds the pickup time sent on submit.
	 */
	private String getdataflag = "", pstime = "", zttime = "";
	private String orderid = "";
	private String clicktext = "";
	private String bili = "";
	boolean ismore = false;
	/**
	 * True once an address has been applied from the list or the picker; submitting a delivery
	 * order requires it.
	 */
	private boolean isselectedaddr = false;
	private boolean havejuan = false;
	/**
	 * Value of the chosen delivery time, sent as timevalue on getcx and as pstime on submit; set
	 * from the first time entry on the first render and from the popup afterwards.
	 */
	private String timevalue = "";
	/**
	 * Amounts sent on getcx. Empty means no choice yet, "no" means the user chose none, and
	 * anything else is the amount text from the picker or the score entry.
	 */
	private String yhjcost = "", shopyhjcost = "", jfcost = "";
	private boolean isJianPs = false;
	/**
	 * yhjcoststr and shopyhjcoststr hold the coupon amounts the server echoes back, which case 25
	 * uses to label the coupon rows.
	 */
	private String yhjid = "", shopjuanid = "", yhjcoststr = "", shopyhjcoststr = "";
	/**
	 * Set when the delivery mode or payment type changes; tells case 25 to show a count of usable
	 * platform coupons instead of the echoed amount, and is cleared there.
	 */
	private boolean ispayrequest = false;
	/**
	 * Passed unchanged to ShopmapActivity; they stay "0.0" until getcxSource fills them from the
	 * reply.
	 */
	private String shoplat = "0.0", shoplng = "0.0";
	/**
	 * Sent on submit: "1" when the chosen time entry's name equals the rightnow_ps string,
	 * otherwise "0".
	 */
	private String is_hand="0";

	/**
	 * Order matters here: views and listeners are bound first and the handler is created next.
	 * Only then are the two worker threads started, because each worker ends with
	 * handler.sendMessage and needs the field to be set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order_new);
		context = CarOrderActivity.this;
		app = (MyApp) getApplicationContext();
		SoftHideKeyBoardUtil.assistActivity(this);

		// Shown before any request starts; the render, error and submit cases dismiss it, and each
		// later re-pricing call shows it again.
		customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
		customProgressDialog.show();

		WindowManager.LayoutParams lp;
		lp = customProgressDialog.getWindow().getAttributes();
		// Makes the dialog window partly transparent and leaves the screen behind it undimmed.
		lp.alpha = 0.7f;
		lp.dimAmount = 0.0f;

		customProgressDialog.getWindow().setAttributes(lp);
		Log.e("Activity:", CarOrderActivity.this.getClass().getName().toString());

		// Theme color from the colors preferences. initData parses it with Color.parseColor, which
		// throws IllegalArgumentException on text that is not a color.
		SharedPreferences pref = getSharedPreferences("colors", MODE_PRIVATE);
		color = pref.getString("color", "#ff6e6e");
		colorname = pref.getString("colorName", "");

		// From KitKat on, the status bar is made translucent so the tint from SystemStatusManager
		// shows behind it.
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
		imageLoader = app.getInstance();

		// Registers this screen in the app's activity list; onDestroy removes it again.
		app.getActivity().add(this);
		Intent intent = getIntent();
		helper = new DBOpenHelper(context);
		db = helper.getWritableDatabase();

		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		initView();
		initData();

		// Cleared so the first render picks the first payment type.
		getdataflag = "";

		initListener();

		// Created on the main thread, so every arg1 case runs there and may touch views; the
		// fields it reads were written by worker threads before sendMessage.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
					// Applies the address whose default is "1". If several are marked, the last
					// one wins; if none is, isselectedaddr stays false and submitting a delivery
					// order shows not_set_defoult_addr.
					case 5:
						try {
							for (int i = 0; i < jarray.length(); i++) {
								if (jarray.getJSONObject(i).getString("default").equals("1")) {
									isselectedaddr = true;
									address = jarray.getJSONObject(i).getString("address");
									phone = jarray.getJSONObject(i).getString("phone");
									contactname = jarray.getJSONObject(i).getString("contactname");
									addressid = jarray.getJSONObject(i).getString("id");
									addrlat = jarray.getJSONObject(i).getString("lat");
									addrlng = jarray.getJSONObject(i).getString("lng");
									canps = jarray.getJSONObject(i).getString("canps");
									// A canps of "0" shows the warning that the address is outside
									// the delivery area; submit checks the same value.
									if ("0".equals(canps)) {
										tvcanps.setVisibility(View.VISIBLE);
									} else {
										tvcanps.setVisibility(View.GONE);
									}

									tvaddr.setText(address);
									tvshouphone.setText(phone);
									tvshouname.setText(contactname);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// First full render after getcxSource. It rebuilds the goods list, costs,
					// promotions and coupon counts, and sets time and payment defaults from the
					// fields that request filled.
					case 14: {
						if (customProgressDialog != null && customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}

						// Only is_allow_ziti "1" offers the toggle. In pickup mode the fee and
						// address rows give way to the pickup details.
						if ("1".equals(isallowziti)) {
							if (isZiTi) {
								ll_pscost.setVisibility(View.GONE);
								llziqvaddrinfo.setVisibility(View.VISIBLE);
								lldizhi.setVisibility(View.GONE);
							} else {
								llziselectbtn.setVisibility(View.VISIBLE);
								llziqvaddrinfo.setVisibility(View.GONE);
								lldizhi.setVisibility(View.VISIBLE);
							}

						} else {
							llziselectbtn.setVisibility(View.GONE);
							llziqvaddrinfo.setVisibility(View.GONE);
							lldizhi.setVisibility(View.VISIBLE);
						}
						// Returns to the top because the content height changes after the rows are
						// rebuilt.
						scrollview.scrollTo(0, 0);
						if (!"".equals(shoplogo)) {
							imageLoader.displayImage(shoplogo, imgshoplogo, app.getDefaultOptions());
						}
						// Defaults the delivery time to the first entry. is_hand becomes "1" only
						// when that entry's name equals the rightnow_ps string; any other name is
						// shown with the songda suffix.
						if (time.size() > 0) {
							Map<String, Object> map = time.get(0);
							if (getString(R.string.rightnow_ps).equals(map.get("name"))) {
								tvpsname.setText("" + map.get("name"));
								is_hand="1";
							} else {
								tvpsname.setText(map.get("name") + getString(R.string.songda));
								is_hand="0";
							}
							timevalue = map.get("value") + "";

						} else {
							tvpsname.setText(getString(R.string.shop_now_not_ps));
						}

						tvshopname.setText(shopname);
						imageLoader.displayImage(psimg, imgpstype, app.getDefaultOptions());
						// Goods rows are rebuilt from scratch so that repeated renders don't stack
						// duplicates.
						llshoplist.removeAllViews();
						for (int i = 0; i < goodbeans.size(); i++) {
							View cartGoodView = View.inflate(context, R.layout.item_cart_goodlist, null);
							ImageView imgGood = (ImageView) cartGoodView.findViewById(R.id.img_good);
							TextView tvGoodName = (TextView) cartGoodView.findViewById(R.id.tv_good_name);
							TextView tvGoodGuige = (TextView) cartGoodView.findViewById(R.id.tv_good_guige);
							TextView tvGoodCount = (TextView) cartGoodView.findViewById(R.id.tv_good_count);
							TextView tvCost = (TextView) cartGoodView.findViewById(R.id.tv_cost);
							TextView tvOldCost = (TextView) cartGoodView.findViewById(R.id.tv_oldcost);

							imgGood.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLoader.displayImage(goodbeans.get(i).getImg(), imgGood, app.getDefaultOptions());
							tvGoodName.setText(goodbeans.get(i).getName());
							tvGoodGuige.setText(goodbeans.get(i).getGgname());
							tvGoodCount.setText("×" + goodbeans.get(i).getCount());
							tvCost.setText(app.getMoneysign() + goodbeans.get(i).getCost());
							tvOldCost.setText(app.getMoneysign() + goodbeans.get(i).getOldcost());

							if ("".equals(goodbeans.get(i).getGgname())) {
								tvGoodGuige.setVisibility(View.GONE);
							} else {
								tvGoodGuige.setVisibility(View.VISIBLE);
							}
							// The old price shows struck through only when it differs from the
							// current price as text, so "10" and "10.00" count as different.
							if (goodbeans.get(i).getCost().equals(goodbeans.get(i).getOldcost())) {
								tvOldCost.setVisibility(View.GONE);
							} else {
								tvOldCost.setVisibility(View.VISIBLE);
								tvOldCost.getPaint().setFlags(tvOldCost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							}
							llshoplist.addView(cartGoodView);
						}
						// More than three goods collapse the list: a toggle row is appended last,
						// every child but that row is hidden, and children 0 to 2 are shown again.
						// For five goods the layout holds six children; indices 0 to 4 are hidden,
						// then 0, 1 and 2 come back.
						if (goodbeans.size() > 3) {
							View viewbtn = View.inflate(context, R.layout.item_btn, null);
							tvmore = (TextView) viewbtn.findViewById(R.id.tv_btn);
							llshoplist.addView(viewbtn);
							ismore = true;
							for (int k = 0; k < llshoplist.getChildCount() - 1; k++) {
								llshoplist.getChildAt(k).setVisibility(View.GONE);
							}
							llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
							llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
							llshoplist.getChildAt(2).setVisibility(View.VISIBLE);

							// ismore true means collapsed. Each tap flips it and either shows
							// every goods row or returns to the first three, switching the label
							// between click_shou and see_more.
							tvmore.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (ismore) {
										ismore = false;
										tvmore.setText(getString(R.string.click_shou));
										for (int k = 0; k < llshoplist.getChildCount() - 1; k++) {
											llshoplist.getChildAt(k).setVisibility(View.VISIBLE);
										}
									} else {
										ismore = true;
										tvmore.setText(getString(R.string.see_more));
										for (int k = 0; k < llshoplist.getChildCount() - 1; k++) {
											llshoplist.getChildAt(k).setVisibility(View.GONE);
										}
										llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
										llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
										llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
									}
								}
							});
						} else {
							for (int k = 0; k < llshoplist.getChildCount(); k++) {
								llshoplist.getChildAt(k).setVisibility(View.VISIBLE);
							}
						}

						// The bag fee row appears only for a positive amount, and it also reveals
						// the extra-cost section.
						if (bagcost > 0) {
							lladdcost.setVisibility(View.VISIBLE);
							llbagcost.setVisibility(View.VISIBLE);
							tv_bagcost.setText(app.getMoneysign() + " " + bagcost);
						} else {
							llbagcost.setVisibility(View.GONE);
						}

						// The beyound_area text replaces the fee: pscost becomes 0 and that text
						// is shown. Otherwise julicost must parse as a double, because
						// Double.parseDouble throws NumberFormatException on other text.
						if (getString(R.string.beyound_area).equals(julicost)) {
							pscost = 0;
							ll_pscost.setVisibility(View.VISIBLE);
							tv_pscost.setText(getString(R.string.beyound_area));
						} else {
							pscost = Double.parseDouble(julicost);
							if (isZiTi) {
								ll_pscost.setVisibility(View.GONE);
							} else {
								lladdcost.setVisibility(View.VISIBLE);
								ll_pscost.setVisibility(View.VISIBLE);
							}

							tv_pscost.setText(app.getMoneysign() + " " + pscost);
						}
						// Prefills the pickup phone from the server's ztphone. When that is empty
						// only the hint is set, so text typed earlier stays.
						if ("".equals(ztphone)) {
							etziqvphone.setHint(getString(R.string.wright_zq_num));
						} else {
							etziqvphone.setText(ztphone);
						}
						tvziqvaddr.setText(shopaddress);
						tvziqvjuli.setText(ziqvjuli + "km");
						// The first pickup time becomes the default and is also stored in zttime
						// for submit.
						if (ziqvtime.size() > 0) {
							tvziqvtime.setText(ziqvtime.get(0).get("value") + "");
							zttime = ziqvtime.get(0).get("value") + "";
						} else {
							tvziqvtime.setText(getString(R.string.notin_zq_time));
						}

						// Resets the payment choice only while getdataflag is empty; paytypeparam
						// follows the first entry, or becomes "" when no entry exists.
						if ("".equals(getdataflag)) {
							if (paytype.size() > 0) {
								// A single option hides the arrow, since there is nothing to
								// switch to.
								if (paytype.size() == 1) {
									imgpayjiantou.setVisibility(View.INVISIBLE);
								} else {
									imgpayjiantou.setVisibility(View.VISIBLE);
								}
								tvpaytype.setText("" + paytype.get(0).get("value"));
								if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
									paytypeparam = "1";
								} else {
									paytypeparam = "0";
								}
							} else {
								paytypeparam = "";
							}
						}

						// Promotion rows are rebuilt; the section is hidden when the reply listed
						// none.
						lljiancost.removeAllViews();
						if (activityBeans.size() > 0) {
							lljiancost.setVisibility(View.VISIBLE);
						} else {
							lljiancost.setVisibility(View.GONE);
						}

						for (int i = 0; i < activityBeans.size(); i++) {
							View cartCxView = View.inflate(context, R.layout.item_cart_cxm, null);
							ImageView jianImg = (ImageView) cartCxView.findViewById(R.id.imageView1);
							TextView jianText1 = (TextView) cartCxView.findViewById(R.id.textView1);
							TextView jianText2 = (TextView) cartCxView.findViewById(R.id.textView2);

							imageLoader.displayImage(activityBeans.get(i).getMigurl(), jianImg, app.getDefaultOptions());
							jianText1.setText(activityBeans.get(i).getName());
							// A promotion whose cost is exempt shows as minus the current delivery
							// fee, so pscost must be set above before this loop; isJianPs records
							// that one was seen.
							if (activityBeans.get(i).getCost().equals("exempt")) {
								Log.e("配送费000    404", pscost + "");
								jianText2.setText("-" + app.getMoneysign() + pscost);
								isJianPs = true;
							} else {
								jianText2.setText(activityBeans.get(i).getCost());
							}
							lljiancost.addView(cartCxView);
						}
						float down = CarOrderActivity.this.down;
						tvyouhuicost.setText(app.getMoneysign() + " " + down);
						if (down > 0) {
							llyouhuicost.setVisibility(View.VISIBLE);
						} else {
							llyouhuicost.setVisibility(View.GONE);
						}

						tvpaycost.setText(app.getMoneysign() + " " + surecost);
						tvordertotal.setText(app.getMoneysign() + " " + surecost);
						Log.i("获取到了tvordertotal", "tvordertotal" + tvordertotal);
						// Counts platform coupons whose is_available was "1". Zero shows
						// not_can_use in grey; otherwise, for example, 2 shows "2" followed by
						// can_use in red. Shop coupons are counted the same way below.
						int canjuan = 0;
						for (int j = 0; j < cxlist.size(); j++) {
							if ("1".equals(cxlist.get(j).get("canuse"))) {
								canjuan++;
							}
						}
						if (canjuan == 0) {
							tvyouhui.setText(getString(R.string.not_can_use));
							tvyouhui.setTextColor(getResources().getColor(R.color.a999));
						} else {
							tvyouhui.setText(canjuan + "" + getString(R.string.can_use));
							tvyouhui.setTextColor(getResources().getColor(R.color.red));
						}
						int canjuan2 = 0;
						for (int k = 0; k < shopcxlist.size(); k++) {
							if ("1".equals(shopcxlist.get(k).get("canuse"))) {
								canjuan2++;
							}
						}
						if (canjuan2 == 0) {
							tvshopyouhui.setText(getString(R.string.not_can_use));
							tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
						} else {
							tvshopyouhui.setText(canjuan2 + "" + getString(R.string.can_use));
							tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
						}

						// Shows the points row text from scoresetinfo in grey until the user picks
						// a points option.
						tvjifendikou.setText(clicktext);
						tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
						if (sendtype.equals("3")) {
							llpstime.setVisibility(View.GONE);
						} else {
							llpstime.setVisibility(View.VISIBLE);
						}
						break;
					}
					// Cases 7 and 8 only show an alert with the cart error or empty-cart message.
					case 7:
						Util.alertdialog(CarOrderActivity.this, getString(R.string.hint_msg),
								getString(R.string.cart_data_error));
						break;
					case 8:
						Util.alertdialog(CarOrderActivity.this, getString(R.string.hint_msg),
								getString(R.string.cart_data_null));
						break;
					// Order accepted; msg.obj carries the order id from the reply's msg. A local
					// broadcast tells listeners for this shop's cart to refresh, and the buyInfo
					// preference keys are removed before leaving.
					case 18:
						if (customProgressDialog != null && customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
						Intent mIntent1 = new Intent("android.intent.action.CART_BROADCAST");
						mIntent1.putExtra("shopid", shopid + "");
						mIntent1.putExtra("from", "makeorder");
						mIntent1.putExtra("dostyle", "1");
						LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent1);

						tvsubmit.setClickable(true);
						SharedPreferences pres = getSharedPreferences("buyInfo", MODE_PRIVATE);
						SharedPreferences.Editor editor;
						editor = pres.edit();
						editor.remove("goodsid");
						editor.remove("total");
						editor.remove("sumcartcost");
						editor.remove("bag");
						editor.commit();
						orderid = msg.obj.toString();
						// Payment "0" needs no online step, so this shop's local cart is deleted
						// and the order detail opens. Otherwise PayBalanceAcivity runs for result
						// 10008, which onActivityResult turns into the same detail screen.
						if (paytypeparam.equals("0")) {
							DBUtil.deleteDataFormShopId(context, shopid);
							Intent intent = new Intent();
							intent.putExtra("orderid", msg.obj.toString());
							intent.putExtra("shopname", shopname);
							intent.setClass(CarOrderActivity.this, OrderDetailActivity.class);
							startActivity(intent);
							CarOrderActivity.this.finish();
						} else {
							Intent paybalanceacivity = new Intent();
							paybalanceacivity.putExtra("orderid", msg.obj.toString());
							paybalanceacivity.putExtra("paytype", "order");
							paybalanceacivity.putExtra("shopname", shopname);
							paybalanceacivity.putExtra("shopid", shopid);
							paybalanceacivity.putExtra("waitpay_cost", "");
							paybalanceacivity.setClass(CarOrderActivity.this, PayBalanceAcivity.class);
							startActivityForResult(paybalanceacivity, 10008);
						}
						break;
					// Network failure or an unparsable reply: submit is clickable again so the
					// user can retry.
					case 2:
						if (customProgressDialog != null && customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
						tvsubmit.setClickable(true);
						Toast.makeText(CarOrderActivity.this, getString(R.string.network_error_retry), Toast.LENGTH_LONG)
								.show();
						break;
					// The server returned error "true". The text nologin opens LoginActivity; any
					// other message is toasted.
					case 1:
						if (customProgressDialog != null && customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
						tvsubmit.setClickable(true);
						if (msg.obj.toString().equals("nologin")) {
							waitlogin();
						} else {
							Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
						}
						break;
					case 20:
						break;
					// Re-render after getcxSource2 or getcxSource3. Unlike case 14 it leaves the
					// goods list, shop logo, bag cost and points text alone, which those workers
					// don't refresh, and it labels the coupon rows from the amounts the server
					// echoed.
					case 25: {
						tvziqvjuli.setText(ziqvjuli + "km");
						imageLoader.displayImage(psimg, imgpstype, app.getDefaultOptions());
						if (customProgressDialog != null && customProgressDialog.isShowing()) {
							customProgressDialog.dismiss();
						}
						if ("1".equals(isallowziti)) {
							if (isZiTi) {
								ll_pscost.setVisibility(View.GONE);
								llziqvaddrinfo.setVisibility(View.VISIBLE);
								lldizhi.setVisibility(View.GONE);
							} else {
								// The fee row is shown again explicitly here, because an earlier
								// pickup render had hidden it.
								ll_pscost.setVisibility(View.VISIBLE);
								llziselectbtn.setVisibility(View.VISIBLE);
								llziqvaddrinfo.setVisibility(View.GONE);
								lldizhi.setVisibility(View.VISIBLE);
							}

						} else {
							llziselectbtn.setVisibility(View.GONE);
							llziqvaddrinfo.setVisibility(View.GONE);
							lldizhi.setVisibility(View.VISIBLE);
						}
						scrollview.scrollTo(0, 0);

						if (ziqvtime.size() > 0) {
							tvziqvtime.setText(ziqvtime.get(0).get("value") + "");
							zttime = ziqvtime.get(0).get("value") + "";
						} else {
							tvziqvtime.setText(getString(R.string.notin_zq_time));
						}

						if (getString(R.string.beyound_area).equals(julicost)) {
							pscost = 0;
							ll_pscost.setVisibility(View.VISIBLE);
							tv_pscost.setText(getString(R.string.beyound_area));
						} else {
							pscost = Double.parseDouble(julicost);
							if (isZiTi) {
								ll_pscost.setVisibility(View.GONE);
							} else {
								lladdcost.setVisibility(View.VISIBLE);
								ll_pscost.setVisibility(View.VISIBLE);
							}

							tv_pscost.setText(app.getMoneysign() + pscost);
						}

						if ("".equals(getdataflag)) {
							if (paytype.size() > 0) {
								if (paytype.size() == 1) {
									imgpayjiantou.setVisibility(View.INVISIBLE);
								} else {
									imgpayjiantou.setVisibility(View.VISIBLE);
								}
								tvpaytype.setText("" + paytype.get(0).get("value"));
								if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
									paytypeparam = "1";
								} else {
									paytypeparam = "0";
								}
							} else {
								paytypeparam = "";
							}
						}

						lljiancost.removeAllViews();
						if (activityBeans.size() > 0) {
							lljiancost.setVisibility(View.VISIBLE);
						} else {
							lljiancost.setVisibility(View.GONE);
						}

						for (int i = 0; i < activityBeans.size(); i++) {
							View cartCxView = View.inflate(context, R.layout.item_cart_cxm, null);
							ImageView jianImg = (ImageView) cartCxView.findViewById(R.id.imageView1);
							TextView jianText1 = (TextView) cartCxView.findViewById(R.id.textView1);
							TextView jianText2 = (TextView) cartCxView.findViewById(R.id.textView2);

							imageLoader.displayImage(activityBeans.get(i).getMigurl(), jianImg, app.getDefaultOptions());
							jianText1.setText(activityBeans.get(i).getName());
							if (activityBeans.get(i).getCost().equals("exempt")) {
								Log.e("配送费000    404", pscost + "");
								jianText2.setText("-" + app.getMoneysign() + pscost);
								isJianPs = true;
							} else {
								jianText2.setText(activityBeans.get(i).getCost());
							}
							lljiancost.addView(cartCxView);
						}
						tvpaycost.setText(app.getMoneysign() + " " + surecost);
						tvordertotal.setText(app.getMoneysign() + " " + surecost);
						float down = CarOrderActivity.this.down;
						tvyouhuicost.setText(app.getMoneysign() + " " + down);
						if (down > 0) {
							llyouhuicost.setVisibility(View.VISIBLE);
						} else {
							llyouhuicost.setVisibility(View.GONE);
						}
						// After a mode or payment change the platform row shows a count of usable
						// coupons. The shop row is handled the same way in both branches, keyed on
						// shopyhjcoststr and the no_coupons_shop string.
						if (ispayrequest) {
							ispayrequest = false;
							int canjuan = 0;
							for (int j = 0; j < cxlist.size(); j++) {
								if ("1".equals(cxlist.get(j).get("canuse"))) {
									canjuan++;
								}
							}
							if (canjuan == 0) {
								tvyouhui.setText(getString(R.string.not_can_use));
								tvyouhui.setTextColor(getResources().getColor(R.color.a999));
							} else {
								tvyouhui.setText(canjuan + "" + getString(R.string.can_use));
								tvyouhui.setTextColor(getResources().getColor(R.color.red));
							}

							// The no_coupons_shop string shows grey and resets shopyhjcost to "0",
							// "0" shows the usable count, and any other amount shows after a minus
							// and the money sign.
							if (getString(R.string.no_coupons_shop).equals(shopyhjcoststr)) {
								tvshopyouhui.setText(shopyhjcoststr);
								tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
								shopyhjcost = "0";
							} else {

								if ("0".equals(shopyhjcoststr)) {
									int canjuan2 = 0;
									for (int k = 0; k < shopcxlist.size(); k++) {
										if ("1".equals(shopcxlist.get(k).get("canuse"))) {
											canjuan2++;
										}
									}
									if (canjuan2 == 0) {
										tvshopyouhui.setText(getString(R.string.not_can_use));
										tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
									} else {
										tvshopyouhui.setText(canjuan2 + "" + getString(R.string.can_use));
										tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
									}
								} else {
									tvshopyouhui.setText("-" + app.getMoneysign() + shopyhjcoststr);
									tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
								}
							}
						} else {
							// The same three-way rule for the platform row: the no_coupons string
							// resets yhjcost to "0", "0" shows the count, and an amount such as
							// "5" shows as minus, money sign, 5.
							if (getString(R.string.no_coupons).equals(yhjcoststr)) {
								tvyouhui.setText(yhjcoststr);
								tvyouhui.setTextColor(getResources().getColor(R.color.a999));
								yhjcost = "0";
							} else {
								if ("0".equals(yhjcoststr)) {
									int canjuan = 0;
									for (int j = 0; j < cxlist.size(); j++) {
										if ("1".equals(cxlist.get(j).get("canuse"))) {
											canjuan++;
										}
									}
									if (canjuan == 0) {
										tvyouhui.setText(getString(R.string.not_can_use));
										tvyouhui.setTextColor(getResources().getColor(R.color.a999));
									} else {
										tvyouhui.setText(canjuan + "" + getString(R.string.can_use));
										tvyouhui.setTextColor(getResources().getColor(R.color.red));
									}
								} else {
									tvyouhui.setText("-" + app.getMoneysign() + yhjcoststr);
									tvyouhui.setTextColor(getResources().getColor(R.color.red));
								}
							}

							if (getString(R.string.no_coupons_shop).equals(shopyhjcoststr)) {
								tvshopyouhui.setText(shopyhjcoststr);
								tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
								shopyhjcost = "0";
							} else {
								if ("0".equals(shopyhjcoststr)) {
									int canjuan2 = 0;
									for (int k = 0; k < shopcxlist.size(); k++) {
										if ("1".equals(shopcxlist.get(k).get("canuse"))) {
											canjuan2++;
										}
									}
									if (canjuan2 == 0) {
										tvshopyouhui.setText(getString(R.string.not_can_use));
										tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
									} else {
										tvshopyouhui.setText(canjuan2 + "" + getString(R.string.can_use));
										tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
									}
								} else {
									tvshopyouhui.setText("-" + app.getMoneysign() + shopyhjcoststr);
									tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
								}
							}
						}

						if (sendtype.equals("3")) {
							llpstime.setVisibility(View.GONE);
						} else {
							llpstime.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}
		};
		// Both requests run at once, and their replies may arrive in either order; case 5 and case
		// 14 update different views.
		getcxSource();
		getgoodsSource();
	}


	/**
	 * Binds every view field from activity_cart_order_new. It must run before initData,
	 * initListener and the handler, which all use these fields.
	 */
	private void initView() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		imgshoplogo = (ImageView) findViewById(R.id.img_shoplogo);
		imgjianbianbg = (ImageView) findViewById(R.id.img_jianbian_bg);
		rltop = (RelativeLayout) findViewById(R.id.rl_top);
		closebtn = (ImageView) findViewById(R.id.closebtn);
		llziselectbtn = (LinearLayout) findViewById(R.id.llzi_select_btn);
		tvwmpsbtn = (TextView) findViewById(R.id.tv_wmps_btn);
		tvziqvbtn = (TextView) findViewById(R.id.tv_ziqv_btn);
		lldizhi = (LinearLayout) findViewById(R.id.ll_dizhi);
		lladdrinfo = (LinearLayout) findViewById(R.id.ll_addr_info);
		tvaddr = (TextView) findViewById(R.id.tv_addr);
		tvshouname = (TextView) findViewById(R.id.tv_shouname);
		tvshouphone = (TextView) findViewById(R.id.tv_shou_phone);
		llpstime = (LinearLayout) findViewById(R.id.ll_ps_time);
		tvpsname = (TextView) findViewById(R.id.tv_ps_name);
		tvpstime = (TextView) findViewById(R.id.tv_ps_time);
		llziqvaddrinfo = (LinearLayout) findViewById(R.id.llziqv_addr_info);
		tvziqvaddr = (TextView) findViewById(R.id.tvziqv_addr);
		tvziqvjuli = (TextView) findViewById(R.id.tvziqv_juli);
		tvseemap = (TextView) findViewById(R.id.tv_see_map);
		llziqvtime = (LinearLayout) findViewById(R.id.llziqv_time);
		tvziqvtime = (TextView) findViewById(R.id.tvziqv_time);
		etziqvphone = (EditText) findViewById(R.id.etziqv_phone);
		tvshopname = (TextView) findViewById(R.id.tv_shop_name);
		imgpstype = (ImageView) findViewById(R.id.img_ps_type);

		llshoplist = (LinearLayout) findViewById(R.id.ll_shoplist);
		lladdcost = (LinearLayout) findViewById(R.id.ll_add_cost);
		llbagcost = (LinearLayout) findViewById(R.id.ll_bagcost);
		tv_bagcost = (TextView) findViewById(R.id.tv_bagcost);
		ll_pscost = (LinearLayout) findViewById(R.id.ll_pscost);
		tv_pscost = (TextView) findViewById(R.id.tv_pscost);
		lljiancost = (LinearLayout) findViewById(R.id.ll_jian_cost);
		llyouhui = (LinearLayout) findViewById(R.id.ll_youhui);
		tvyouhui = (TextView) findViewById(R.id.tv_youhui);
		llshopyouhui = (LinearLayout) findViewById(R.id.ll_shopyouhui);
		tvshopyouhui = (TextView) findViewById(R.id.tv_shopyouhui);
		lljifendikou = (LinearLayout) findViewById(R.id.ll_jifendikou);
		imgjifenrule = (ImageView) findViewById(R.id.img_jifenrule);
		tvjifendikou = (TextView) findViewById(R.id.tv_jifendikou);
		tvordertotal = (TextView) findViewById(R.id.tv_order_total);
		llpaytype = (LinearLayout) findViewById(R.id.ll_pay_type);
		tvpaytype = (TextView) findViewById(R.id.tv_paytype);
		etremark = (EditText) findViewById(R.id.et_remark);
		tvpaycost = (TextView) findViewById(R.id.tv_pay_cost);
		tvyouhuicost = (TextView) findViewById(R.id.tv_youhui_cost);
		tvsubmit = (TextView) findViewById(R.id.tv_submit);
		tvcanps = (TextView) findViewById(R.id.tv_canps);
		imgpayjiantou = (ImageView) findViewById(R.id.img_payjiantou);
		llyouhuicost = (LinearLayout) findViewById(R.id.ll_youhuicost);

		// The toggle starts in delivery mode: the pickup button gets an 8 px right margin, the
		// same value that clicking the delivery button restores.
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
		params.rightMargin = 8;
		tvziqvbtn.setLayoutParams(params);
	}

	/**
	 * Every registered view routes to this activity's onClick.
	 */
	private void initListener() {
		closebtn.setOnClickListener(this);
		tvwmpsbtn.setOnClickListener(this);
		tvziqvbtn.setOnClickListener(this);
		lladdrinfo.setOnClickListener(this);
		llpstime.setOnClickListener(this);
		llziqvtime.setOnClickListener(this);
		llyouhui.setOnClickListener(this);
		llshopyouhui.setOnClickListener(this);
		lljifendikou.setOnClickListener(this);
		llpaytype.setOnClickListener(this);
		tvsubmit.setOnClickListener(this);

		imgjifenrule.setOnClickListener(this);
		tvseemap.setOnClickListener(this);
	}

	/**
	 * Applies the saved theme color to the header, the submit button and the delivery button text.
	 * A gradient drawable is chosen for colorName _green or _yellow, and the default drawable for
	 * any other value or for null.
	 */
	private void initData() {
		rltop.setBackgroundColor(Color.parseColor(color));
		tvsubmit.setBackgroundColor(Color.parseColor(color));
		tvwmpsbtn.setTextColor(Color.parseColor(color));
		if (colorname != null) {
			if (colorname.equals("_green")) {
				imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_green);
			} else if (colorname.equals("_yellow")) {
				imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_orange);
			} else {
				imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
			}
		} else {
			imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
		}
	}

	/**
	 * Dispatches by view id. The popup rows are handled by initpstimeWindow's own listeners, not
	 * here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.closebtn:
				finish();
				break;
			case R.id.img_jifenrule:
				getRulePup();
				break;
			// Switching to delivery clears both coupon choices and ids so re-pricing starts
			// without coupons. An empty getdataflag lets the render reset the payment type, and
			// ispayrequest makes case 25 show coupon counts.
			case R.id.tv_wmps_btn:
				customProgressDialog.show();
				LinearLayout.LayoutParams wmpsbtnParams = (android.widget.LinearLayout.LayoutParams) tvziqvbtn
						.getLayoutParams();
				wmpsbtnParams.rightMargin = 8;
				tvziqvbtn.setLayoutParams(wmpsbtnParams);
				LinearLayout.LayoutParams ziqvbtnParams = (android.widget.LinearLayout.LayoutParams) tvwmpsbtn
						.getLayoutParams();
				ziqvbtnParams.leftMargin = 0;
				tvwmpsbtn.setLayoutParams(ziqvbtnParams);
				isZiTi = false;
				getdataflag = "";
				ispayrequest = true;
				yhjcost = "";
				yhjid = "";
				shopjuanid = "";
				shopyhjcost = "";
				getcxSource2();
				tvwmpsbtn.setBackgroundResource(R.drawable.line111);
				tvwmpsbtn.setTextColor(Color.parseColor(color));
				tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

				tvziqvbtn.setBackgroundResource(R.drawable.line111_red);
				tvziqvbtn.setTextColor(getResources().getColor(R.color.d4d4d));
				tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				break;
			// Switching to pickup does the same, and also sets paytypeparam to "1" before
			// re-pricing, matching the pay_online-only list the workers build in pickup mode.
			case R.id.tv_ziqv_btn:
				customProgressDialog.show();
				LinearLayout.LayoutParams wmpsbtnParamsa = (android.widget.LinearLayout.LayoutParams) tvwmpsbtn
						.getLayoutParams();
				wmpsbtnParamsa.leftMargin = 8;
				tvwmpsbtn.setLayoutParams(wmpsbtnParamsa);
				LinearLayout.LayoutParams ziqvbtnParamsa = (android.widget.LinearLayout.LayoutParams) tvziqvbtn
						.getLayoutParams();
				ziqvbtnParamsa.rightMargin = 0;
				tvziqvbtn.setLayoutParams(ziqvbtnParamsa);
				isZiTi = true;
				getdataflag = "";
				paytypeparam = "1";
				ispayrequest = true;
				yhjcost = "";
				yhjid = "";
				shopjuanid = "";
				shopyhjcost = "";
				getcxSource2();
				tvziqvbtn.setBackgroundResource(R.drawable.line111);
				tvziqvbtn.setTextColor(Color.parseColor(color));
				tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

				tvwmpsbtn.setBackgroundResource(R.drawable.line111_red);
				tvwmpsbtn.setTextColor(getResources().getColor(R.color.d4d4d));
				tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				break;
			// Opens the address picker with flag 1, the shop and the current address id; the
			// choice comes back under code 12.
			case R.id.ll_addr_info:
				Intent intent = new Intent(this, AddressListActivity2.class);
				intent.putExtra("flag", "1");
				intent.putExtra("shopid", shopid);
				intent.putExtra("id", addressid);
				startActivityForResult(intent, 12);
				break;
			// The points popup opens only when memberscore is loaded, bili isn't empty and the
			// score is at least bili numerically. For example, memberscore "150" with bili "100"
			// opens it, and "80" does not.
			case R.id.ll_jifendikou:
				if (memberscore != null && !"".equals(bili) && Double.parseDouble(memberscore) >= Double.parseDouble(bili)) {
					initpstimeWindow(getString(R.string.integral));
					clicktype = getString(R.string.integral);
				}
				break;
			// The empty checks here stop the popup from opening with no rows.
			case R.id.ll_ps_time:
				if (time.size() == 0) {
					Toast.makeText(context, getString(R.string.shop_now_not_ps), Toast.LENGTH_LONG).show();
					return;
				}
				initpstimeWindow(getString(R.string.time));
				clicktype = getString(R.string.time);
				break;
			case R.id.llziqv_time:
				if (ziqvtime.size() == 0) {
					Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
					return;
				}
				initpstimeWindow(getString(R.string.ziqv));
				clicktype = getString(R.string.ziqv);
				break;
			case R.id.tv_see_map:
				Intent intent5 = new Intent(context, ShopmapActivity.class);
				intent5.putExtra("shoplat", shoplat);
				intent5.putExtra("shoplng", shoplng);
				intent5.putExtra("shopname", shopname);
				intent5.putExtra("shopaddress", shopaddress);
				startActivity(intent5);
				break;

			case R.id.ll_pay_type:
				initpstimeWindow(getString(R.string.pay));
				clicktype = getString(R.string.pay);
				break;

			// Opens JuanActivity3 with the current payment type and the bag cost as cost; the
			// choice returns under REQUESTCODE_01. An empty paytypeparam stops it with
			// please_select_pay.
			case R.id.ll_youhui:
				if (cxlist.size() == 0) {
					tvyouhui.setText(getString(R.string.not_can_use));
					tvyouhui.setTextColor(getResources().getColor(R.color.a999));
				}
				if ("".equals(paytypeparam)) {
					Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent1 = new Intent(context, JuanActivity3.class);
				intent1.putExtra("intenttype", "1");
				intent1.putExtra("shopid", shopid);
				intent1.putExtra("paytype", paytypeparam);
				Log.e("paytypeparam----", paytypeparam + "   line");
				intent1.putExtra("cost", bagcost);
				intent1.putExtra("juanid", yhjid);
				intent1.putExtra("quantype", "");
				startActivityForResult(intent1, REQUESTCODE_01);
				break;
			// Same flow for shop coupons, with quantype shopquan and the current shop coupon id;
			// the choice returns under REQUESTCODE_02.
			case R.id.ll_shopyouhui:
				if (shopcxlist.size() == 0) {
					tvshopyouhui.setText(getString(R.string.not_can_use));
					tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
				}
				if ("".equals(paytypeparam)) {
					Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intentshop = new Intent(context, JuanActivity3.class);
				intentshop.putExtra("intenttype", "1");
				intentshop.putExtra("shopid", shopid);
				intentshop.putExtra("paytype", paytypeparam);
				Log.e("paytypeparam----", paytypeparam + "   line");
				intentshop.putExtra("cost", bagcost);
				intentshop.putExtra("juanid", shopjuanid);
				intentshop.putExtra("quantype", "shopquan");
				startActivityForResult(intentshop, REQUESTCODE_02);
				break;
			// Delivery needs a selected address whose canps isn't "0". Pickup needs a pickup time,
			// detected by the time view still showing notin_zq_time.
			case R.id.tv_submit:
				if (!isZiTi) {
					if (!isselectedaddr) {
						Toast.makeText(context, getString(R.string.not_set_defoult_addr), Toast.LENGTH_LONG).show();
						return;
					} else {
						if ("0".equals(canps)) {
							Toast.makeText(context, getString(R.string.not_in_psarea), Toast.LENGTH_LONG).show();
							return;
						}
					}
				} else {
					String ziqvtimetext = tvziqvtime.getText().toString().trim();
					if (getString(R.string.notin_zq_time).equals(ziqvtimetext)) {
						Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Disabling submit before the request keeps a second tap from sending another
				// order; cases 1, 2 and 18 make it clickable again.
				tvsubmit.setClickable(false);
				customProgressDialog.show();

				submitSource();
				break;
		}
	}

	/**
	 * First pricing request, started once from onCreate. It sends the cart rows, the lat and lng
	 * fields, the payment type, the mode, the chosen coupon and points amounts and the time. It
	 * then fills every price, list and score field from the reply and posts 14. It returns false
	 * right away, without waiting for the thread.
	 */
	public boolean getcxSource() {
		// Reset here; the render loop sets it again if any promotion is exempt.
		isJianPs = false;
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				List<CartGoodBean> queryShopData = DBUtil.queryShopData(context, shopid);
				String shopcartids = "";
				String idscount = "";
				String pids = "";
				String pnum = "";
				// Builds four comma lists whose positions stay aligned. A row without a format id
				// adds its goods id and count to ids and idscount and an empty slot to pids and
				// pnum; a row with a format id does the reverse. For goods 5 ×2 then format 9 ×1
				// this gives ids ",5,", idscount ",2,", pids ",,9" and pnum ",,1".
				for (int i = 0; i < queryShopData.size(); i++) {
					if ("".equals(queryShopData.get(i).getFormatId())) {
						shopcartids = shopcartids + "," + queryShopData.get(i).getGoodId();
						idscount = idscount + "," + queryShopData.get(i).getCount();
						pids = pids + ",";
						pnum = pnum + ",";
					} else {
						shopcartids = shopcartids + ",";
						idscount = idscount + ",";
						pids = pids + "," + queryShopData.get(i).getFormatId();
						pnum = pnum + "," + queryShopData.get(i).getCount();
					}
				}
				String is_ziti;
				if (isZiTi) {
					is_ziti = "1";
				} else {
					is_ziti = "0";
				}
				// Credentials come from the userInfo preferences. Only the password is
				// URL-encoded; the other values go into the URL as they are.
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				String url = "";
				url = app.getWebConfig() + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + lat
						+ "&lng=" + lng + "&ids=" + shopcartids + "&pids=" + pids + "&pnum=" + pnum + "&idscount="
						+ idscount + "&uid=" + uid + "&pwd=" + encodeParam(pwd) + "&datatype=json" + "&paytype="
						+ paytypeparam + "&is_ziti=" + is_ziti + "&yhjcost=" + yhjcost + "&shopyhjcost="
						+ shopyhjcost + "&jfcost=" + jfcost + "&timevalue=" + timevalue;
				// keep the password out of the log
				Log.e("getcxSource-", url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
				// The string HttpConn.getStr returns is parsed as JSON below; a parse failure or a
				// missing key lands in the catch, which posts 2.
				String string = HttpConn.getStr(url, app);
				Log.e("aaaaaaaa-", string);
				try {
					JSONObject jobj = new JSONObject(string);
					// error "true" posts the server's msg text under 1; a null msg posts 2;
					// anything else is a priced cart.
					if (jobj.getString("error").equals("true")) {
						msg.obj = jobj.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						if (jobj.isNull("msg")) {
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							msgobj = jobj.getJSONObject("msg");
							down = (float) msgobj.getDouble("downcost");
							surecost = msgobj.getString("surecost");
							bagcost = msgobj.getDouble("bagcost");
							julicost = msgobj.getString("pscost");
							isallowziti = msgobj.getString("is_allow_ziti");

							shopname = msgobj.getString("shopname");
							shoplat = msgobj.getString("shoplat");
							shoplng = msgobj.getString("shoplng");
							ztphone = msgobj.getString("ztphone");
							shopaddress = msgobj.getString("shopaddress");
							ziqvjuli = msgobj.getString("juli");
							psimg = msgobj.getString("psimg");
							shoplogo = msgobj.getString("shoplogo");

							System.out.println("bagcost................." + bagcost);
							sendtype = msgobj.getString("sendtype");
							nops = msgobj.getString("nops");
							huo = msgobj.getString("hdpay");
							online = msgobj.getString("zxpay");

							// The payment list holds at most one entry, pay_online. It is added in
							// pickup mode, and in delivery mode when zxpay is "1"; with hdpay "1"
							// and zxpay "0" it stays empty, and the render then sets paytypeparam
							// to "".
							paytype.clear();
							List<String> payList = new ArrayList<>();
							if (isZiTi) {
								payList.add(getString(R.string.pay_online));
							} else {
								if (huo.equals("1") && online.equals("1")) {
									payList.add(getString(R.string.pay_online));
								} else if (huo.equals("0") && online.equals("1")) {
									payList.add(getString(R.string.pay_online));
								} else if (huo.equals("1") && online.equals("0")) {
								}
							}

							for (int i = 0; i < payList.size(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("value", payList.get(i));
								map.put("state", "0");
								paytype.add(map);
							}
							canuse = msgobj.getString("availablejuancount");
							shopcanuse = msgobj.getString("availableshopjuancount");

							// Each list below is cleared before refilling, so it mirrors only the
							// latest reply.
							JSONArray timelist = msgobj.getJSONArray("timelist");
							time.clear();
							for (int i = 0; i < timelist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("value", timelist.getJSONObject(i).getString("value"));
								map.put("name", timelist.getJSONObject(i).getString("name"));
								map.put("cost", timelist.getJSONObject(i).getString("cost"));
								map.put("state", "0");
								time.add(map);
							}
							// Pickup times arrive as plain strings, each stored under value.
							JSONArray ziqvArray = msgobj.getJSONArray("zttimelist");
							ziqvtime.clear();
							for (int i = 0; i < ziqvArray.length(); i++) {
								Map<String, Object> map = new HashMap<>();
								map.put("value", ziqvArray.getString(i));
								map.put("state", "0");
								ziqvtime.add(map);
							}
							JSONArray yhjlist = msgobj.getJSONArray("yhjlist");
							cxlist.clear();
							for (int i = 0; i < yhjlist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", yhjlist.getJSONObject(i).getString("name"));
								map.put("cost", yhjlist.getJSONObject(i).getString("cost"));
								map.put("id", yhjlist.getJSONObject(i).getString("id"));
								map.put("canuse", yhjlist.getJSONObject(i).getString("is_available"));
								cxlist.add(map);
							}

							JSONArray shopyhjlist = msgobj.getJSONArray("shopyhjlist");
							shopcxlist.clear();
							for (int i = 0; i < shopyhjlist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", shopyhjlist.getJSONObject(i).getString("name"));
								map.put("cost", shopyhjlist.getJSONObject(i).getString("cost"));
								map.put("id", shopyhjlist.getJSONObject(i).getString("id"));
								map.put("canuse", shopyhjlist.getJSONObject(i).getString("is_available"));
								shopcxlist.add(map);
							}

							JSONArray goodslist = msgobj.getJSONArray("goodslist");
							goodbeans.clear();
							for (int i = 0; i < goodslist.length(); i++) {
								GoodBean goodbean = new GoodBean();
								goodbean.setCost(goodslist.getJSONObject(i).getString("cost"));
								goodbean.setImg(goodslist.getJSONObject(i).getString("img"));
								goodbean.setName(goodslist.getJSONObject(i).getString("name"));
								goodbean.setGgname(goodslist.getJSONObject(i).getString("ggname"));
								goodbean.setOldcost(goodslist.getJSONObject(i).getString("oldcost"));
								goodbean.setCount(goodslist.getJSONObject(i).getString("count"));
								goodbeans.add(goodbean);
							}
							// Promotion costs come from downcost; the value exempt is treated
							// specially when rendered.
							JSONArray array = msgobj.getJSONArray("cxdet");
							activityBeans.clear();
							for (int i = 0; i < array.length(); i++) {
								ShopdetActivityBean cxdet = new ShopdetActivityBean();
								cxdet.setName(array.getJSONObject(i).getString("name"));
								cxdet.setMigurl(array.getJSONObject(i).getString("img"));
								cxdet.setCost(array.getJSONObject(i).getString("downcost"));
								activityBeans.add(cxdet);
							}

							// Score options are read only when isopenscoretocost is present and
							// not "0"; otherwise isScore is false and scoreList keeps whatever it
							// held before.
							if (msgobj.has("isopenscoretocost")) {
								if (msgobj.getString("isopenscoretocost").equals("0")) {
									isScore = false;
								} else {
									isScore = true;
									msgobj.getString("bili");
									JSONArray scorearray = msgobj.getJSONArray("scorelist");
									scoreList.clear();
									for (int k = 0; k < scorearray.length(); k++) {
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("text1", scorearray.getJSONObject(k).getString("text1"));
										map.put("text2", scorearray.getJSONObject(k).getString("text2"));
										map.put("cost", scorearray.getJSONObject(k).getString("cost"));
										map.put("score", scorearray.getJSONObject(k).getString("score"));
										map.put("state", "0");
										scoreList.add(map);
									}
								}
							} else {
								isScore = false;
							}
							// scoresetinfo sets the member's score, the bili threshold for the
							// points popup, the rule lines for getRulePup and the points row text;
							// if the key is missing, the catch posts 2.
							JSONObject jifenobj = msgobj.getJSONObject("scoresetinfo");
							memberscore = jifenobj.getString("memberscore");
							bili = jifenobj.getString("bili");
							rules = jifenobj.getJSONArray("rule");
							clicktext = jifenobj.getString("clicktext");


							shopstr = string;
							msg.arg1 = 14;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Re-pricing after a user choice. Unlike getcxSource, it sends the app's location in pickup
	 * mode or the chosen address's coordinates otherwise. It also reads the echoed yhjcost and
	 * shopyhjcost and keeps the chosen time checked. It skips the goods, shop logo, shop
	 * coordinates and score data, and posts 25.
	 */
	public boolean getcxSource2() {
		isJianPs = false;
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				List<CartGoodBean> queryShopData = DBUtil.queryShopData(context, shopid);
				String shopcartids = "";
				String idscount = "";
				String pids = "";
				String pnum = "";

				for (int i = 0; i < queryShopData.size(); i++) {
					if ("".equals(queryShopData.get(i).getFormatId())) {
						shopcartids = shopcartids + "," + queryShopData.get(i).getGoodId();
						idscount = idscount + "," + queryShopData.get(i).getCount();
						pids = pids + ",";
						pnum = pnum + ",";
					} else {
						shopcartids = shopcartids + ",";
						idscount = idscount + ",";
						pids = pids + "," + queryShopData.get(i).getFormatId();
						pnum = pnum + "," + queryShopData.get(i).getCount();
					}
				}
				String is_ziti = "0";
				String url = "";
				String addrlat2 = "";
				String addrlng2 = "";
				// Pickup pricing uses the app's current location; delivery pricing uses the
				// selected address.
				if (isZiTi) {
					is_ziti = "1";
					addrlat2 = app.getLat();
					addrlng2 = app.getLng();
				} else {
					addrlat2 = addrlat;
					addrlng2 = addrlng;
				}
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				url = app.getWebConfig() + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + addrlat2
						+ "&lng=" + addrlng2 + "&ids=" + shopcartids + "&pids=" + pids + "&pnum=" + pnum + "&idscount="
						+ idscount + "&uid=" + uid + "&pwd=" + encodeParam(pwd) + "&datatype=json" + "&paytype=" + paytypeparam
						+ "&is_ziti=" + is_ziti + "&yhjcost=" + yhjcost + "&shopyhjcost=" + shopyhjcost + "&jfcost="
						+ jfcost + "&timevalue=" + timevalue;
				// keep the password out of the log
				Log.e("getcxSource-", url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
				String string = HttpConn.getStr(url, app);
				Log.e("aaaaaaaa-", string);
				try {
					JSONObject jobj = new JSONObject(string);
					if (jobj.getString("error").equals("true")) {
						msg.obj = jobj.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						if (jobj.isNull("msg")) {
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							msgobj = jobj.getJSONObject("msg");
							down = (float) msgobj.getDouble("downcost");
							surecost = msgobj.getString("surecost");
							bagcost = msgobj.getDouble("bagcost");
							julicost = msgobj.getString("pscost");
							yhjcoststr = msgobj.getString("yhjcost");
							shopyhjcoststr = msgobj.getString("shopyhjcost");
							isallowziti = msgobj.getString("is_allow_ziti");
							shopname = msgobj.getString("shopname");
							ztphone = msgobj.getString("ztphone");
							shopaddress = msgobj.getString("shopaddress");
							ziqvjuli = msgobj.getString("juli");
							psimg = msgobj.getString("psimg");

							System.out.println("bagcost................." + bagcost);
							sendtype = msgobj.getString("sendtype");
							nops = msgobj.getString("nops");
							huo = msgobj.getString("hdpay");
							online = msgobj.getString("zxpay");
							shopcanuse = msgobj.getString("availableshopjuancount");

							JSONArray timelist = msgobj.getJSONArray("timelist");
							time.clear();
							for (int i = 0; i < timelist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("value", timelist.getJSONObject(i).getString("value"));
								map.put("name", timelist.getJSONObject(i).getString("name"));
								map.put("cost", timelist.getJSONObject(i).getString("cost"));
								// A time entry whose value equals timevalue gets state "1", so the
								// popup still shows the user's pick after re-pricing.
								if ((timelist.getJSONObject(i).getString("value")).equals(timevalue)) {
									map.put("state", "1");
								} else {
									map.put("state", "0");
								}
								time.add(map);
							}

							JSONArray ziqvArray = msgobj.getJSONArray("zttimelist");
							ziqvtime.clear();
							for (int i = 0; i < ziqvArray.length(); i++) {
								Map<String, Object> map = new HashMap<>();
								map.put("value", ziqvArray.getString(i));
								map.put("state", "0");
								ziqvtime.add(map);
							}

							// The payment list is rebuilt with the same rule as getcxSource; case
							// 25 resets the choice to its first entry unless getdataflag says the
							// user picked one.
							paytype.clear();
							List<String> payList = new ArrayList<>();
							if (isZiTi) {
								payList.add(getString(R.string.pay_online));
							} else {
								if (huo.equals("1") && online.equals("1")) {
									payList.add(getString(R.string.pay_online));
								} else if (huo.equals("0") && online.equals("1")) {
									payList.add(getString(R.string.pay_online));
								} else if (huo.equals("1") && online.equals("0")) {
								}
							}

							for (int i = 0; i < payList.size(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("value", payList.get(i));
								map.put("state", "0");
								paytype.add(map);
							}

							JSONArray yhjlist = msgobj.getJSONArray("yhjlist");
							cxlist.clear();
							for (int i = 0; i < yhjlist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", yhjlist.getJSONObject(i).getString("name"));
								map.put("cost", yhjlist.getJSONObject(i).getString("cost"));
								map.put("id", yhjlist.getJSONObject(i).getString("id"));
								map.put("canuse", yhjlist.getJSONObject(i).getString("is_available"));
								cxlist.add(map);
							}

							JSONArray shopyhjlist = msgobj.getJSONArray("shopyhjlist");
							shopcxlist.clear();
							for (int i = 0; i < shopyhjlist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", shopyhjlist.getJSONObject(i).getString("name"));
								map.put("cost", shopyhjlist.getJSONObject(i).getString("cost"));
								map.put("id", shopyhjlist.getJSONObject(i).getString("id"));
								map.put("canuse", shopyhjlist.getJSONObject(i).getString("is_available"));
								shopcxlist.add(map);
							}

							JSONArray array = msgobj.getJSONArray("cxdet");
							activityBeans.clear();
							for (int i = 0; i < array.length(); i++) {
								ShopdetActivityBean cxdet = new ShopdetActivityBean();
								cxdet.setName(array.getJSONObject(i).getString("name"));
								cxdet.setMigurl(array.getJSONObject(i).getString("img"));
								cxdet.setCost(array.getJSONObject(i).getString("downcost"));
								activityBeans.add(cxdet);
							}


							shopstr = string;
							msg.arg1 = 25;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Re-pricing used after a payment type pick. It sends addrlat and addrlng in both modes and,
	 * unlike getcxSource2, does not rebuild the paytype list, so the entry the user just checked
	 * stays marked. It also posts 25.
	 */
	public boolean getcxSource3() {
		isJianPs = false;
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				List<CartGoodBean> queryShopData = DBUtil.queryShopData(context, shopid);
				String shopcartids = "";
				String idscount = "";
				String pids = "";
				String pnum = "";

				for (int i = 0; i < queryShopData.size(); i++) {
					if ("".equals(queryShopData.get(i).getFormatId())) {
						shopcartids = shopcartids + "," + queryShopData.get(i).getGoodId();
						idscount = idscount + "," + queryShopData.get(i).getCount();
						pids = pids + ",";
						pnum = pnum + ",";
					} else {
						shopcartids = shopcartids + ",";
						idscount = idscount + ",";
						pids = pids + "," + queryShopData.get(i).getFormatId();
						pnum = pnum + "," + queryShopData.get(i).getCount();
					}
				}
				// The starting value is overwritten just below by the isZiTi check.
				String is_ziti = "1";
				String url = "";
				if (isZiTi) {
					is_ziti = "1";
				} else {
					is_ziti = "0";
				}
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				url = app.getWebConfig() + "/index.php?ctrl=app&action=getcx&shopid=" + shopid + "&lat=" + addrlat
						+ "&lng=" + addrlng + "&ids=" + shopcartids + "&pids=" + pids + "&pnum=" + pnum + "&idscount="
						+ idscount + "&uid=" + uid + "&pwd=" + encodeParam(pwd) + "&datatype=json" + "&paytype=" + paytypeparam
						+ "&is_ziti=" + is_ziti + "&yhjcost=" + yhjcost + "&shopyhjcost=" + shopyhjcost + "&jfcost="
						+ jfcost + "&timevalue=" + timevalue;
				// keep the password out of the log
				Log.e("getcxSource-", url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
				String string = HttpConn.getStr(url, app);
				Log.e("aaaaaaaa-", string);
				try {
					JSONObject jobj = new JSONObject(string);
					if (jobj.getString("error").equals("true")) {
						msg.obj = jobj.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						if (jobj.isNull("msg")) {
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							msgobj = jobj.getJSONObject("msg");
							down = (float) msgobj.getDouble("downcost");
							surecost = msgobj.getString("surecost");
							bagcost = msgobj.getDouble("bagcost");
							julicost = msgobj.getString("pscost");
							yhjcoststr = msgobj.getString("yhjcost");
							shopyhjcoststr = msgobj.getString("shopyhjcost");
							isallowziti = msgobj.getString("is_allow_ziti");
							shopname = msgobj.getString("shopname");
							ztphone = msgobj.getString("ztphone");
							shopaddress = msgobj.getString("shopaddress");
							ziqvjuli = msgobj.getString("juli");
							psimg = msgobj.getString("psimg");

							System.out.println("bagcost................." + bagcost);
							sendtype = msgobj.getString("sendtype");
							nops = msgobj.getString("nops");
							huo = msgobj.getString("hdpay");
							online = msgobj.getString("zxpay");

							JSONArray timelist = msgobj.getJSONArray("timelist");
							time.clear();
							for (int i = 0; i < timelist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("value", timelist.getJSONObject(i).getString("value"));
								map.put("name", timelist.getJSONObject(i).getString("name"));
								map.put("cost", timelist.getJSONObject(i).getString("cost"));
								if ((timelist.getJSONObject(i).getString("value")).equals(timevalue)) {
									map.put("state", "1");
								} else {
									map.put("state", "0");
								}
								time.add(map);
							}

							JSONArray ziqvArray = msgobj.getJSONArray("zttimelist");
							ziqvtime.clear();
							for (int i = 0; i < ziqvArray.length(); i++) {
								Map<String, Object> map = new HashMap<>();
								map.put("value", ziqvArray.getString(i));
								map.put("state", "0");
								ziqvtime.add(map);
							}

							JSONArray yhjlist = msgobj.getJSONArray("yhjlist");
							cxlist.clear();
							for (int i = 0; i < yhjlist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", yhjlist.getJSONObject(i).getString("name"));
								map.put("cost", yhjlist.getJSONObject(i).getString("cost"));
								map.put("id", yhjlist.getJSONObject(i).getString("id"));
								map.put("canuse", yhjlist.getJSONObject(i).getString("is_available"));
								cxlist.add(map);
							}

							JSONArray shopyhjlist = msgobj.getJSONArray("shopyhjlist");
							shopcxlist.clear();
							for (int i = 0; i < shopyhjlist.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("name", shopyhjlist.getJSONObject(i).getString("name"));
								map.put("cost", shopyhjlist.getJSONObject(i).getString("cost"));
								map.put("id", shopyhjlist.getJSONObject(i).getString("id"));
								map.put("canuse", shopyhjlist.getJSONObject(i).getString("is_available"));
								shopcxlist.add(map);
							}

							JSONArray array = msgobj.getJSONArray("cxdet");
							activityBeans.clear();
							for (int i = 0; i < array.length(); i++) {
								ShopdetActivityBean cxdet = new ShopdetActivityBean();
								cxdet.setName(array.getJSONObject(i).getString("name"));
								cxdet.setMigurl(array.getJSONObject(i).getString("img"));
								cxdet.setCost(array.getJSONObject(i).getString("downcost"));
								activityBeans.add(cxdet);
							}
							shopstr = string;
							msg.arg1 = 25;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Caches a popup row's views in the convertView tag, so recycled rows skip findViewById.
	 */
	public final class Holder {
		TextView tvname, tvvalue;
		ImageView img;
	}

	/**
	 * One adapter serves all four popups. clicktype picks the backing list in both getCount and
	 * getView, and a clicktype that matches none of them yields zero rows.
	 */
	public class MyTimeAdapter extends BaseAdapter {
		public int getCount() {
			int count = 0;
			if (getString(R.string.time).equals(clicktype)) {
				count = time.size();
			} else if (getString(R.string.ziqv).equals(clicktype)) {
				count = ziqvtime.size();
			} else if (getString(R.string.integral).equals(clicktype)) {
				count = scoreList.size();
			} else if (getString(R.string.pay).equals(clicktype)) {
				count = paytype.size();
			}
			return count;
		}

		/**
		 * Item lookups return placeholders; the click listener in initpstimeWindow indexes the
		 * lists by position instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Checked rows (state "1") use the hearbackground color and the choice drawable; the
		 * others use a333 and the plain drawable.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_cart_all, null);
				holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvvalue = (TextView) convertView.findViewById(R.id.tv_value);
				holder.img = (ImageView) convertView.findViewById(R.id.img_check);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (getString(R.string.time).equals(clicktype)) {
				Map<String, Object> map = time.get(position);
				if (map.get("state").equals("1")) {
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				} else {
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				// pstime takes the value of whichever time row was bound most recently.
				pstime = map.get("value") + "";
				holder.tvname.setText(map.get("name") + "");
				// Delivery rows show the entry's cost followed by the app's money name and the
				// distribution_fee text.
				holder.tvvalue.setText(map.get("cost") + app.getMoneyname() + getString(R.string.distribution_fee));
			} else if (getString(R.string.ziqv).equals(clicktype)) {
				// Pickup rows hide the name and show only the time; payment rows further down hide
				// the value and show the option text as the name.
				holder.tvname.setVisibility(View.GONE);

				Map<String, Object> map = ziqvtime.get(position);

				if (map.get("state").equals("1")) {
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				} else {
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				holder.tvvalue.setText("" + map.get("value"));
			} else if (getString(R.string.integral).equals(clicktype)) {
				Map<String, Object> map = scoreList.get(position);
				if (map.get("state").equals("1")) {
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				} else {
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}

				holder.tvname.setText("" + map.get("text1"));
				holder.tvvalue.setText("" + map.get("text2"));
			} else if (getString(R.string.pay).equals(clicktype)) {
				holder.tvvalue.setVisibility(View.GONE);

				Map<String, Object> map = paytype.get(position);
				if (map.get("state").equals("1")) {
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				} else {
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				String type = map.get("value") + "";
				holder.tvname.setText(map.get("value") + "");
			}
			return convertView;
		}
	}

	/**
	 * Opens the login screen without closing this one, so the user comes back here after logging
	 * in.
	 */
	public void waitlogin() {
		Intent mintent = new Intent();
		mintent.setClass(this, LoginActivity.class);
		startActivity(mintent);
	}

	/**
	 * Closes the database and helper opened in onCreate and removes this screen from the app's
	 * activity list.
	 */
	@Override
	protected void onDestroy() {
		if (db != null) {
			db.close();
		}
		if (helper != null) {
			helper.close();
		}
		app.getActivity().remove(this);
		super.onDestroy();
	}

	/**
	 * UTF-8 form encoding; for example "a b&c" becomes "a+b%26c". The fallback returns the text
	 * unencoded.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Code 12 applies a picked address, updates the canps warning and re-prices with its
	 * coordinates through getcxSource2.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12) {
			if (resultCode == RESULT_OK) {
				isselectedaddr = true;
				contactname = data.getStringExtra("name");
				phone = data.getStringExtra("tel");
				address = data.getStringExtra("addr");
				addressid = data.getStringExtra("id");
				addrlat = data.getStringExtra("lat");
				addrlng = data.getStringExtra("lng");
				canps = data.getStringExtra("canps");

				if ("0".equals(canps)) {
					tvcanps.setVisibility(View.VISIBLE);
				} else {
					tvcanps.setVisibility(View.GONE);
				}

				tvaddr.setText(address);
				tvshouphone.setText(phone);
				tvshouname.setText(contactname);
				customProgressDialog.show();
				getcxSource2();
			}
		} else if (requestCode == REQUESTCODE_01) {
			// Only result code 2 counts as a choice. An empty juanid means no coupon and sets
			// yhjcost to "no"; otherwise the picker's down2 amount is shown and sent. Other result
			// codes leave the coupon state as it was.
			if (2 == resultCode) {
				yhjid = data.getStringExtra("juanid");
				if (yhjid.equals("")) {
					tvyouhui.setText(getString(R.string.no_coupons));
					tvyouhui.setTextColor(getResources().getColor(R.color.a999));
					yhjcost = "no";
				} else {
					yhjcost = data.getStringExtra("down2");
					tvyouhui.setText("-" + app.getMoneysign() + yhjcost);
					tvyouhui.setTextColor(getResources().getColor(R.color.red));
				}
				customProgressDialog.show();
				getcxSource2();
			}
		} else if (requestCode == REQUESTCODE_02) {
			// The same handling for the shop coupon, written to shopjuanid and shopyhjcost.
			if (2 == resultCode) {
				shopjuanid = data.getStringExtra("juanid");
				if (shopjuanid.equals("")) {
					tvshopyouhui.setText(getString(R.string.no_coupons));
					tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
					shopyhjcost = "no";
				} else {
					shopyhjcost = data.getStringExtra("down2");
					tvshopyouhui.setText("-" + app.getMoneysign() + shopyhjcost);
					tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
				}
				customProgressDialog.show();
				getcxSource2();
			}
		} else if (requestCode == 10008) {
			Intent intent2 = new Intent();
			intent2.putExtra("orderid", orderid);
			intent2.putExtra("shopname", shopname);
			intent2.setClass(CarOrderActivity.this, OrderDetailActivity.class);
			startActivity(intent2);
			finish();
		}
	}

	/**
	 * Opens a bottom popup listing time, pickup time, points or payment options, chosen by type.
	 * Picking a row updates the matching fields and, for time, points and payment, re-prices the
	 * order.
	 */
	private void initpstimeWindow(final String type) {
		if ("时间".equals(type)) {
			if (time == null || time.size() < 1) {
				Toast.makeText(CarOrderActivity.this, getString(R.string.shop_now_not_ps), Toast.LENGTH_SHORT).show();
				return;
			}
		}

		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_cart, null);
		listviewfortime = (ListView) popupView.findViewById(R.id.listview_time);
		View vzhezhao = popupView.findViewById(R.id.view_zhezhao);
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) listviewfortime
				.getLayoutParams();
		// More than five rows cap the list at 250 dp; fewer rows get 35 dp each, so three rows
		// give 105 dp, which DensityUtil converts to pixels.
		if (getString(R.string.time).equals(type)) {
			if (time.size() > 5) {
				params.height = DensityUtil.dip2px(context, 250);
				listviewfortime.setLayoutParams(params);
			} else {
				params.height = DensityUtil.dip2px(context, time.size() * 35);
				listviewfortime.setLayoutParams(params);
			}
		} else if (getString(R.string.ziqv).equals(type)) {
			if (ziqvtime.size() > 5) {
				params.height = DensityUtil.dip2px(context, 250);
				listviewfortime.setLayoutParams(params);
			} else {
				params.height = DensityUtil.dip2px(context, ziqvtime.size() * 35);
				listviewfortime.setLayoutParams(params);
			}
		} else if (getString(R.string.integral).equals(type)) {
			if (scoreList.size() > 5) {
				params.height = DensityUtil.dip2px(context, 250);
				listviewfortime.setLayoutParams(params);
			} else {
				params.height = DensityUtil.dip2px(context, scoreList.size() * 35);
				listviewfortime.setLayoutParams(params);
			}
		} else if (getString(R.string.pay).equals(type)) {
			if (paytype.size() > 5) {
				params.height = DensityUtil.dip2px(context, 250);
				listviewfortime.setLayoutParams(params);
			} else {
				params.height = DensityUtil.dip2px(context, paytype.size() * 35);
				listviewfortime.setLayoutParams(params);
			}
		}

		// The cancel button reads app_cancel except for points, where it reads not_use_jifen and
		// also clears the choice.
		TextView tvcanale = (TextView) popupView.findViewById(R.id.tv_pop_canale);
		TextView tvtitle = (TextView) popupView.findViewById(R.id.tv_pop_title);
		if (getString(R.string.time).equals(type)) {
			tvtitle.setText(getString(R.string.select_ps_time));
			tvcanale.setText(getString(R.string.app_cancel));
		} else if (getString(R.string.ziqv).equals(type)) {
			tvtitle.setText(getString(R.string.select_zq_time));
			tvcanale.setText(getString(R.string.app_cancel));
		} else if (getString(R.string.integral).equals(type)) {
			tvtitle.setText(getString(R.string.select_integral_deduction));
			tvcanale.setText(getString(R.string.not_use_jifen));
		} else if (getString(R.string.pay).equals(type)) {
			tvtitle.setText(getString(R.string.select_paytype));
			tvcanale.setText(getString(R.string.app_cancel));
		}
		// The window is focusable and given a background drawable; tapping the shading view
		// vzhezhao dismisses it as well.
		final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(tvsubmit, Gravity.BOTTOM, 0, 0);

		vzhezhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();

			}
		});

		adaptertime = new MyTimeAdapter();
		listviewfortime.setAdapter(adaptertime);
		listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores a rapid second tap, so one pick doesn't start two re-pricing requests.
				if (Util.isFastDoubleClick()) {
					return;
				}
				// The tapped time becomes the only checked entry, and resetting the adapter
				// redraws the rows. is_hand and the label follow the same rightnow_ps rule as the
				// first render, then getcxSource2 re-prices with the new timevalue.
				if (getString(R.string.time).equals(type)) {
					Map<String, Object> map = time.get(position);
					for (int i = 0; i < time.size(); i++) {
						time.get(i).put("state", "0");
					}
					map.put("state", "1");
					listviewfortime.setAdapter(adaptertime);

					String name = (String) map.get("name");
					if (getString(R.string.rightnow_ps).equals(name)) {
						is_hand="1";
						tvpsname.setText(name);
					} else {
						is_hand="0";
						tvpsname.setText(name + getString(R.string.songda));
					}
					timevalue = (String) map.get("value");
					customProgressDialog.show();
					getcxSource2();
				} else if (getString(R.string.ziqv).equals(type)) {
					Map<String, Object> map = ziqvtime.get(position);
					for (int i = 0; i < ziqvtime.size(); i++) {
						ziqvtime.get(i).put("state", "0");
					}
					map.put("state", "1");
					listviewfortime.setAdapter(adaptertime);
					tvziqvtime.setText("" + map.get("value"));
					zttime = map.get("value") + "";
				} else if (getString(R.string.integral).equals(type)) {
					Map<String, Object> map = scoreList.get(position);
					for (int i = 0; i < scoreList.size(); i++) {
						scoreList.get(i).put("state", "0");
					}
					map.put("state", "1");
					listviewfortime.setAdapter(adaptertime);
					tvjifendikou.setText("- " + app.getMoneysign() + " " + map.get("cost"));
					tvjifendikou.setTextColor(getResources().getColor(R.color.red));
					jfcost = map.get("cost") + "";
					customProgressDialog.show();
					getcxSource2();
				} else if (getString(R.string.pay).equals(type)) {
					Map<String, Object> map = paytype.get(position);
					for (int i = 0; i < paytype.size(); i++) {
						paytype.get(i).put("state", "0");
					}
					map.put("state", "1");
					listviewfortime.setAdapter(adaptertime);
					tvpaytype.setText("" + map.get("value"));

					if (getString(R.string.pay_online).equals(map.get("value"))) {
						paytypeparam = "1";
					} else {
						paytypeparam = "0";
					}
					getdataflag = "paytypeitemclick";
					ispayrequest = true;
					yhjid = "";
					shopjuanid = "";
					yhjcost = "";
					shopyhjcost = "";
					customProgressDialog.show();
					getcxSource3();
				}
				mPopupWindow.dismiss();

			}
		});

		tvcanale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the points popup, cancel means no points: every entry is unchecked, jfcost
				// becomes "no" and the order is re-priced. For the other popups it only closes.
				if (getString(R.string.integral).equals(type)) {
					for (int i = 0; i < scoreList.size(); i++) {
						scoreList.get(i).put("state", "0");
					}
					tvjifendikou.setText(getString(R.string.select_jifen));
					tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
					jfcost = "no";
					customProgressDialog.show();
					getcxSource2();
				}
				mPopupWindow.dismiss();

			}
		});
	}

	/**
	 * Sends the order to newmakeorder on a worker thread and posts 18 with the order id, or 1 or 2
	 * on failure. It reads the values from the views on screen and returns false at once.
	 */
	public boolean submitSource() {
		new Thread() {
			public void run() {
				super.run();
				String phone = "";
				String iszift = "0";
				String time2 = "0";
				// Pickup orders send is_ziti 1, the typed pickup phone and zttime; delivery sends
				// an empty phone and zttime "0".
				if (isZiTi) {
					iszift = "1";
					phone = etziqvphone.getText().toString().trim();
					time2 = zttime;
				}
				Message mmsg = new Message();
				List<CartGoodBean> queryShopData = DBUtil.queryShopData(context, shopid);
				String shopcartids = "";
				String idscount = "";
				String pids = "";
				String pnum = "";

				for (int i = 0; i < queryShopData.size(); i++) {
					if ("".equals(queryShopData.get(i).getFormatId())) {
						shopcartids = shopcartids + "," + queryShopData.get(i).getGoodId();
						idscount = idscount + "," + queryShopData.get(i).getCount();
						pids = pids + ",";
						pnum = pnum + ",";
					} else {
						shopcartids = shopcartids + ",";
						idscount = idscount + ",";
						pids = pids + "," + queryShopData.get(i).getFormatId();
						pnum = pnum + "," + queryShopData.get(i).getCount();
					}
				}
				// Percent signs and spaces are stripped from the remark, phone, address and
				// contact name before encoding; for example the remark "50% less ice" becomes
				// "50lessice".
				String beizhu = etremark.getText().toString().trim();
				beizhu = beizhu.replaceAll("%", "");
				beizhu = beizhu.replace(" ", "");

				String mobile = tvshouphone.getText().toString().trim();
				mobile = mobile.replaceAll("%", "");
				mobile = mobile.replace(" ", "");

				String address = tvaddr.getText().toString().trim();
				address = address.replaceAll("%", "");
				address = address.replace(" ", "");

				String contactname = tvshouname.getText().toString().trim();
				contactname = contactname.replaceAll("%", "");
				contactname = contactname.replace(" ", "");

				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				// The delivery details come from the text views filled by case 5 or the address
				// picker, and the coordinates from addrlat and addrlng; ordertype is fixed at 4.
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=newmakeorder&shopid=" + shopid + "&lat="
						+ addrlat + "&lng=" + addrlng + "&ids=" + shopcartids + "&idscount=" + idscount + "&pids="
						+ pids + "&pnum=" + pnum + "&payline=" + paytypeparam + "&uid=" + uid + "&pwd=" + encodeParam(pwd)
						+ "&mobile=" + encodeParam(mobile) + "&address=" + encodeParam(address) + "&contactname="
						+ encodeParam(contactname) + "&ordertype=4&beizhu=" + encodeParam(beizhu) + "&pstime="
						+ timevalue + "&yhjid=" + yhjid
						+ "&shopyhjid=" + shopjuanid + "&dikou=" + jfcost + "&is_ziti=" + iszift + "&zttime=" + time2
						+ "&ztphone=" + encodeParam(phone) + "&is_hand=" + is_hand + "&datatype=json";
				// Remaining spaces become %20, and every occurrence of the text null is removed,
				// so a null value joined into the URL ends up empty.
				url = url.replaceAll(" ", "%20");
				url = url.replaceAll("null", "");
				// keep the password out of the log
				Log.e("Norcartactivity", "submitSource () 提交订单" + url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
				String string = HttpConn.getStr(url, app);
				Log.e("Norcartactivity", "submitSource () 提交订单" + string);
				try {
					JSONObject jobj = new JSONObject(string);
					Util.dismisDialog();
					if (jobj.getString("error").equals("true")) {
						Util.dismisDialog();
						mmsg.obj = jobj.getString("msg");
						mmsg.arg1 = 1;
						handler.sendMessage(mmsg);
					} else {
						if (jobj.isNull("msg")) {
							Util.dismisDialog();
							mmsg.arg1 = 2;
							handler.sendMessage(mmsg);
						} else {
							// On success the reply's msg is the new order id, which case 18 keeps
							// in orderid.
							mmsg.obj = jobj.getString("msg");
							mmsg.arg1 = 18;
							handler.sendMessage(mmsg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.dismisDialog();
					mmsg.arg1 = 2;
					handler.sendMessage(mmsg);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}

	/**
	 * Loads the user's address list for this shop from the addresslist action, passing the app's
	 * adcode, and posts 5 after storing the array in jarray.
	 */
	public void getgoodsSource() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				String url = app.getWebConfig() + "/index.php?ctrl=app&source=1&action=addresslist"
						+ "&datatype=json&uid=" + uid + "&pwd=" + encodeParam(pwd) + "&shopid=" + shopid + "&adcode=" + app.getAdcode();
				// keep the password out of the log
				Log.i(">>>>>>>>>>>>>>333", url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
				String string = HttpConn.getStr(url, app);
				try {
					JSONObject jobj = new JSONObject(string);
					if (jobj.getString("error").equals("true")) {
						msg.obj = jobj.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
					} else {
						if (jobj.isNull("msg")) {
							msg.arg1 = 2;
							handler.sendMessage(msg);
						} else {
							jarray = jobj.getJSONArray("msg");
							msg.arg1 = 5;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start();
			}
		}.start();
	}

	/**
	 * Shows a full-screen popup with one row per rules line. rules comes from scoresetinfo in
	 * getcxSource's reply and is null until that reply is parsed. Tapping the noscor text closes
	 * the popup.
	 */
	private void getRulePup() {

		View popupView = LayoutInflater.from(this).inflate(R.layout.popup_jifen, null);
		TextView tview = (TextView) popupView.findViewById(R.id.noscor);
		LinearLayout ruleLayout = (LinearLayout) popupView.findViewById(R.id.ll_rule);
		tview.setTextColor(Color.parseColor(color));
		for (int i = 0; i < rules.length(); i++) {
			View rulesView = View.inflate(context, R.layout.item_scorerule, null);
			TextView textView = (TextView) rulesView.findViewById(R.id.text);
			try {
				// An entry that can't be read leaves its row empty, but the row is still added.
				textView.setText(rules.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ruleLayout.addView(rulesView);
		}
		final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(tvsubmit, Gravity.CENTER, 0, 0);
		tview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	// Spherical distance in km between two coordinate pairs given in degrees
	public static double getDistanceFromXtoY(double lat_a, double lng_a, double lat_b, double lng_b) {
		// degPerRad is about 57.2958, so dividing degrees by it gives radians.
		double degPerRad = 180 / Math.PI;
		double radLat_a = lat_a / degPerRad;
		double radLng_a = lng_a / degPerRad;
		double radLat_b = lat_b / degPerRad;
		double radLng_b = lng_b / degPerRad;
		double dotLength;
		// Each point becomes the unit vector (cos lat cos lng, cos lat sin lng, sin lat); their
		// dot product is the cosine of the central angle, and acos returns that angle in radians.
		dotLength = Math.acos(Math.cos(radLat_a) * Math.cos(radLng_a) * Math.cos(radLat_b) * Math.cos(radLng_b)
				+ Math.cos(radLat_a) * Math.sin(radLng_a) * Math.cos(radLat_b) * Math.sin(radLng_b) + Math.sin(radLat_a) * Math.sin(radLat_b));
		// The angle times a radius of 6366 km gives the arc length; for (0, 0) and (0, 1) the
		// angle is 0.017453 rad, which gives about 111.1 km.
		return 6366 * dotLength;
	}
}
