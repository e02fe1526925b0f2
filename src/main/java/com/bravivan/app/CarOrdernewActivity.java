/*
 * Builds the checkout screen for one shop's cart. It reads the cart rows from the local SQLite
 * table cart and asks the server for the user's addresses, the payment options and the priced
 * offers. It then shows the itemised order with its fees and discounts, and submits the order.
 * Network calls run on plain threads and report back through Handler h using msg.arg1 codes. On
 * start the chain runs from getgoodsSource (code 5) to getPayType (25 or 200) to getcxSource (14),
 * and switching payment type runs getcxSource again. The shared price fields feed getCostPay,
 * which recomputes the payable total whenever one of them changes.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.orderinformation.OrderDetailActivity;

import data.ScoreAdapter;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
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

import util.CustomProgressDialog;
import util.DensityUtil;
import util.SystemStatusManager;

public class CarOrdernewActivity extends Activity implements OnClickListener{
	/**
	 * Goods total as a string, taken from the allcost field of the getcx reply. It is parsed with
	 * Float.valueOf wherever a sum is built, and stays null until the first getcx reply arrives.
	 */
	String allcost;//菜品总价
	/**
	 * Packing fee taken from the bagcost field of the getcx reply. It stays null until that reply
	 * is stored, and every subtotal adds it.
	 */
	Double bagcost;//打包费
	/**
	 * Value of surecost from the getcx reply, kept as a string and parsed in the time-slot click
	 * handler.
	 */
	String surecost;
	private ListView lv;
	private LinearLayout llhuo,llonline,peisongfei,fujiapeisongfei;
	/**
	 * Value of sendtype from getcx; "1" is shown as 商家配送 and any other value as 网站配送.
	 */
	private String sendtype;
	private TextView tv_ps,tv_ps2,tv_time,tv_bag;
	private TextView tv_shopname;
	private LinearLayout llbagcost,ll_back,ll_order,ll_order2,ll_addr,ll_addr2;//备餐费
	private LinearLayout ll_you;
	private TextView tv_name,tv_you;
	private TextView tv_sex;
	private TextView tv_phone,tv_jifen;
	private TextView tv_addr;
	private EditText et;
	private TextView tv_psfs;
	private TextView tv_total;//应付总计
	private TextView tv_xiaoji;//小计，
	private TextView tv_jian;//满减
	private TextView tv_toljian;//优惠价
	private TextView tv_order;//提交
	private Button iv_huo,iv_net;//货到付款，网上支付
	/**
	 * Shop id taken from the launching intent. Every cart query, server request and cart deletion
	 * is limited to this shop.
	 */
	private String shopid="0";
	/**
	 * id is the chosen address id, handed to the address picker. yhjid is the chosen coupon id,
	 * where "" means no coupon, and it is sent with the order.
	 */
	private String id="",yhjid="";
	private Context context;
	private Intent intent;
	String online ;
	String huo;	
	private Cursor cursor = null;
	/**
	 * Delivery fee of the chosen address. Opening the address picker resets it to 0, and it is
	 * left out of the totals when needps is false.
	 */
	double pscost;//配送费
	int you=0;
	/**
	 * Payment-selection guard: when it is 0, both coupon selection and order submission stop with
	 * a "请选择支付方式" prompt. Both payment buttons set it to 1.
	 */
	int flag=1;
	/**
	 * Address list from getgoodsSource, stored on the worker thread just before message 5 is sent
	 * and read by case 5.
	 */
	JSONArray jsonarray;
	/**
	 * The msg object of the last getcx reply; case 14 reads its cxdet promotions from here.
	 */
	private JSONObject msgobj;
	private String shopstr="",pingstr="";
	private SQLiteDatabase db;
	private ContentValues cv;
	private List<GoodsBean> goodsls;
	private DBOpenHelper helper;
	/**
	 * Payment line: "1" is online, "0" is cash on delivery, and "-1" means the server allows
	 * neither. It is sent as payline or paytype, and after submission it decides between the
	 * details screen and the payment screen.
	 */
	private String payline="1";
	/**
	 * Coordinates of the chosen address, set by case 5 or by the address picker result. They are
	 * sent to getcx and with the order.
	 */
	private String lat,lng;
	/**
	 * Value of the chosen delivery time slot, sent as pstime with the order; "" until a slot is
	 * known.
	 */
	private String pstime="";
	private String people="0";
	private String color;
	private String colorname;
	private String pstimename="";
	Double jifendown=0.0;
	//满减
	Float down,down2;
	int down3;
	/**
	 * Points rule lines from scoresetinfo.rule; getPopwindowForRule lists each entry as one row.
	 */
	private JSONArray rules;
	ShopBean sb;
	
	/**
	 * 
	 * 异步下载图片专用
	 */
	public ImageLoader imageLoader;
	/**
	 * Delivery time slots from the getcx timelist; each map holds value, s, e, d, name and cost.
	 * The list is replaced on the main thread through h.post, so the slot adapter and case 14
	 * never read a half-filled list.
	 */
	List<Map<String, Object>> time=new ArrayList<Map<String,Object>>();
	/**
	 * Coupons from yhjlist, each with name, cost and id. Here only the emptiness of the list is
	 * checked, before opening the coupon picker.
	 */
	List<Map<String, Object>> cxlist=new ArrayList<Map<String,Object>>();
	/**
	 * Gift rows built from the getcx cxlist entries whose controltype is 1. They are drawn in the
	 * order list with price 0.
	 */
	List<Map<String, Object>> giftlist=new ArrayList<Map<String,Object>>();
	/**
	 * Points redemption options (text1, text2, cost, score) from scorelist, shown in the points
	 * popup through ScoreAdapter.
	 */
	List<Map<String, Object>> scoreList=new ArrayList<Map<String,Object>>();
	/**
	 * Inverse of the nops flag from getcx. When false, pscost is dropped from the totals and is
	 * shown as part of the discount instead.
	 */
	private boolean needps=true;
	private String shopname="";
	//是否可配送
	private String canps="";
	//可用的代金券的数量
	private String canuse="0";
	/**
	 * Set true in case 5 once an address flagged as default is found; otherwise the add-address
	 * row stays visible.
	 */
	private boolean addr=false;
	/**
	 * Order id from a successful submit, kept so the result of request 10008 can still open that
	 * order's details.
	 */
	private String orderid;
	List<ShopdetActivityBean> activityBeans=new ArrayList<ShopdetActivityBean>();
	private DecimalFormat decimalFormat;
	/**
	 * True when the getcx reply has isopenscoretocost other than "0"; it controls whether the
	 * points row is shown.
	 */
	private boolean isScore=false;
	private String bili="";
	private String memberscore="";//用户积分
	private TextView scoreTv;
	/**
	 * Money value of the chosen points option, kept as a string. getCostPay subtracts it and
	 * submitSource sends it as dikou; "0" means no points are used.
	 */
	private String dikou="0";
	private LinearLayout scoreLlay;
	private double total=0;
	private View popView;
	private PopupWindow popWin;
	private ImageView score_rule;
	/**
	 * Request code for the coupon picker JuanActivity3; its result arrives with result code 2.
	 */
	private static final int REQUESTCODE_01 = 1;
	CustomProgressDialog dialog;
	MyApp m;
	/**
	 * Sets defaults before onCreate runs. pscost2 starts as "0.0", so the sums that parse it work
	 * before any time slot is picked. DecimalFormat "0.00" turns 5 into "5.00" and 3.456 into
	 * "3.46".
	 */
	public CarOrdernewActivity() {
		super();
		yhjid="";
		decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		down=(float) 0.0;
		down2=(float) 0.0;
		pscost2="0.0";
		needps=true;
		shopname="";
		addr=false;
		isScore=false;
		memberscore="";//用户积分
		dikou="0";
		total=0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order);
		m = (MyApp)getApplicationContext();
		// Resets the stored coupon and points selection indices to -1. getPopwindow reads the
		// points index to mark its current row, so a fresh checkout starts with nothing marked.
		m.setSelectquan(-1);
		m.setSelectScore(-1);
		dialog = new CustomProgressDialog(this,"获取数据中",R.drawable.frame_meituan);
		Log.e("Activity:",getClass().getName().toString());

		// Theme values saved elsewhere in the app: color is parsed with Color.parseColor for text
		// and backgrounds. colorname "_green" or "_yellow" picks the matching drawables, and any
		// other value or null picks the default ones.
		SharedPreferences share = getSharedPreferences("colors", MODE_PRIVATE);
		color = share.getString("color", "#ff6e6e");
		colorname = share.getString("colorName","");
		//透明状态栏
		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
			Window window =this.getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);

		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
		imageLoader = m.getInstance();
		
		
		
		context = CarOrdernewActivity.this;
		// Registers this screen in the application's activity list, which orderls_fresh2 scans;
		// onDestroy removes it again.
		m.getActivity().add(this);

		goodsls = new ArrayList<GoodsBean>();
		intent = CarOrdernewActivity.this.getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		Log.i("shopid", shopid);
		// init binds every view field, so it must run before tv_shopname is set and before any
		// handler case touches a view.
		init();
	
		
		ll_order = (LinearLayout) this.findViewById(R.id.ll_order);
		ll_order2 = (LinearLayout) this.findViewById(R.id.ll_order2);
		peisongfei=(LinearLayout) this.findViewById(R.id.peisongfei);
		fujiapeisongfei=(LinearLayout) this.findViewById(R.id.fujiapeisong);
		helper = new DBOpenHelper(this);
		// Writable handle used by getAllGoodsBeanList and by the cart delete in case 18. The
		// worker threads open their own readable handle from helper.
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		tv_shopname.setText(shopname);

		
		//收起软键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Runs on the main thread and branches on msg.arg1. Every message first dismisses the
		// loading dialog, so a code with no case, such as 4 from getgoodsSource, only closes the
		// dialog.
		h = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				switch(msg.arg1){
				
				// Code 8: the cart query for this shop returned no rows, from either submitSource
				// or getcxSource.
				case 8:
					Util.alertdialog(CarOrdernewActivity.this, "信息提示", "购物车数据为空");
					break;
				// Code 7: the cart cursor was null.
				case 7:
					Util.alertdialog(CarOrdernewActivity.this, "信息提示", "购物车数据错误");
					break;
					
				case 0:
					break;
				// Code 1: the server answered with error "true". The text "nologin" opens the
				// login screen; any other text is shown as a toast, and the submit button is
				// re-enabled with its theme background.
				case 1:
					tv_order.setClickable(true);
					if (msg.obj.toString().equals("nologin")) {
						waitlogin();
					} else {
						Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
						tv_order.setClickable(true);
						if(colorname!=null){
							if (colorname.equals("_green")) {
								tv_order.setBackgroundResource(R.drawable.line5_green);
							} else if (colorname.equals("_yellow")) {
								tv_order.setBackgroundResource(R.drawable.line5_orange);
							}else{
								tv_order.setBackgroundResource(R.drawable.line5);
							}
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
						
					}
					break;
				// Code 2: the reply had no msg or could not be parsed as JSON. The submit button
				// is re-enabled so the user can retry.
				case 2:
					tv_order.setClickable(true);
					Toast.makeText(context, "网络错误,请稍后重试", Toast.LENGTH_LONG).show();
					break;
				
				// Code 5: the address list has arrived. getPayType starts first, but its reply can
				// only be handled after this case returns on the same thread. So lat, lng and the
				// fee set below are already in place when case 25 starts getcxSource.
				case 5:
					getPayType();
					try {
						for (int i = 0; i < jsonarray.length(); i++) {
							// Only entries with default equal to "1" are used; if several carry
							// the flag, each one overwrites the fields, and the last one is shown.
							if ("1".equals(jsonarray.getJSONObject(i).getString("default"))) {
								addr = true;
								ll_addr.setVisibility(View.GONE);
								ll_addr2.setVisibility(View.VISIBLE);
								id=jsonarray.getJSONObject(i).getString("id");
								tv_name.setText(jsonarray.getJSONObject(i).getString("contactname"));
								// sex "0" is shown as 男 and any other value as 女.
								if (jsonarray.getJSONObject(i).getString("sex").equals("0")) {
									tv_sex.setText("男");
								} else {
									tv_sex.setText("女");
								}
								tv_phone.setText(jsonarray.getJSONObject(i).getString("phone"));
								tv_addr.setText(jsonarray.getJSONObject(i).getString("address"));
								lat= jsonarray.getJSONObject(i).getString("lat");
								lng= jsonarray.getJSONObject(i).getString("lng");
								canps = jsonarray.getJSONObject(i).getString("canps");
								Log.i("111111111111111",canps);
								// canps "1" means the address is within delivery range: submission
								// is allowed, and the fee row shows only when pscost is above 0.
								// Any other value shows the car_no notice and greys out the submit
								// button.
								if (canps.equals("1")) {

									tv_order.setClickable(true);
									if(colorname!=null){
										if (colorname.equals("_green")) {
											tv_order.setBackgroundResource(R.drawable.line5_green);
										} else if (colorname.equals("_yellow")) {
											tv_order.setBackgroundResource(R.drawable.line5_orange);
										}
									}else{
										tv_order.setBackgroundResource(R.drawable.line5);
									}
									//配送费
									if(jsonarray.getJSONObject(i).getDouble("pscost")>0){
										tv_ps.setText(jsonarray.getJSONObject(i).getDouble("pscost")+"");
										peisongfei.setVisibility(View.VISIBLE);
									}else{
										peisongfei.setVisibility(View.GONE);
									}
									pscost = jsonarray.getJSONObject(i).getDouble("pscost");
									Log.e("检查配送费","282行    1    "+pscost);

								} else {
									TextView car_no = (TextView) findViewById(R.id.car_no);
									car_no.setVisibility(View.VISIBLE);
									tv_order.setClickable(false);
									tv_order.setBackgroundResource(R.drawable.line151);
								}
							}
						}
						// No default address was found, so the add-address row is shown instead of
						// the address card.
						if (!addr) {
							ll_addr.setVisibility(View.VISIBLE);
							ll_addr2.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Code 12 triggers getlanattr2.
				case 12:
					getlanattr2();
					break;
				case 20:
					// Code 20 subtracts down3 from the shown discount and rebuilds the subtotal.
					// If a value is missing or cannot be parsed, the catch shows the goods total
					// alone as both subtotal and payable total.
					tv_jian.setText(""+(Float.valueOf(tv_jian.getText().toString()) - down3));
					BigDecimal xiaoji1 = null;
					try {
						xiaoji1 = new BigDecimal(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost+"");
						xiaoji1 = xiaoji1.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(xiaoji1+"");
						getCostPay();

						tv_order.setClickable(false);
					} catch (Exception e) {
						xiaoji1 = new BigDecimal(Float.valueOf(allcost)+""+"");
						xiaoji1 = xiaoji1.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(xiaoji1+"");
						tv_total.setText(decimalFormat.format(xiaoji1));
					}
					break;
				// Code 25: payment options from getpaytype. hdpay "0" hides the cash row; zxpay
				// "0" hides the online row and draws the cash button as the fixed, selected
				// choice.
				case 25:
					//付款方式
				try {
					String payinfo = msg.obj.toString();
					JSONObject jbpay = new JSONObject(payinfo);
					String hdpay = jbpay.getString("hdpay");
					String zxpay = jbpay.getString("zxpay");
					if(hdpay.equals("0")){
						llhuo.setVisibility(View.GONE);
					}
					if(zxpay.equals("0")){
						llonline.setVisibility(View.GONE);
						iv_huo.setBackgroundResource(R.drawable.onpay);
						iv_huo.setClickable(false);
						if(colorname!=null){
							if (colorname.equals("_green")) {
								iv_huo.setBackgroundResource(R.drawable.onpay_green);
							} else if (colorname.equals("_yellow")) {
								iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
							}
						}else{
							iv_huo.setBackgroundResource(R.drawable.onpay);
						}
						// With only cash on delivery left, payline becomes "0", so the getcx
						// request and the submitted order both use it.
						payline="0";
					}
					// Both methods are switched off, so payline is set to "-1"; the assignment to
					// "0" just above is overwritten.
					if(hdpay.equals("0")&&zxpay.equals("0")){
						payline="-1";
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
					// Runs whether or not the payment reply parsed, so the offers and prices
					// always load after the payment step.
					getcxSource();
					break;

				// Code 200 comes from an exception in getPayType. Offers are still loaded, using
				// the current payline (default "1").
				case 200:
					getcxSource();
					break;
				// Code 18: the order was accepted and msg.obj holds its id. The shop's cart rows
				// and the buyInfo keys are removed, so other screens no longer show these goods as
				// in the cart.
				case 18:	
					db.delete("cart", "shopid = ?", new String[]{String.valueOf(shopid)});

					orderls_fresh();
					orderls_fresh2();
					SharedPreferences share = getSharedPreferences("buyInfo", MODE_PRIVATE);
					Editor edit = share.edit();
					edit.remove("goodsid");
					edit.remove("total");
					edit.remove("sumcartcost");
					edit.remove("bag");
					edit.commit();
					orderid = msg.obj.toString();
					// Cash on delivery goes straight to the order details and closes this screen.
					// Online payment opens PayBalanceAcivity for request 10008, which
					// onActivityResult follows up.
					if(payline.equals("0")){
						//弹出订单详情页面
						Intent intent = new Intent();
						intent.putExtra("orderid", msg.obj.toString());
						intent.putExtra("shopname",shopname);
						intent.setClass(CarOrdernewActivity.this, OrderDetailActivity.class);
						startActivity(intent);
						finish();
					}else{
						//调用在线支付
						Intent intent = new Intent();
						intent.putExtra("orderid", msg.obj.toString());
						intent.putExtra("paytype","order");
						intent.putExtra("waitpay_cost","");
						intent.setClass(CarOrdernewActivity.this, PayBalanceAcivity.class);
						startActivityForResult(intent,10008);
					}

					break;
				// Code 15 is sent after a coupon choice. It redraws the packing-fee row,
				// recomputes the subtotal and total, and binds the time and coupon listeners
				// again.
				case 15:
					if(bagcost-0.0>0){
						Log.e("打包费", "618行");

						llbagcost.setVisibility(View.VISIBLE);
						tv_bag.setText(""+bagcost);
					}else{
						Log.e("打包费", "615行");

						llbagcost.setVisibility(View.GONE);
					}
					List<GoodsBean> datals = getAllGoodsBeanList();
					for(GoodsBean gb:datals){
						float cost = gb.getcost();
						float counts = Float.valueOf(gb.getcounts()!=null?gb.getcounts():"0").floatValue();
					}
					float sum=0;
					for(GoodsBean gb:datals){
						float cost = gb.getcost();
						float counts = Float.valueOf(gb.getGgnum()!=null?gb.getGgnum():"0").floatValue();
						sum=sum+cost*counts;
					}
					Log.i("i==================", ""+sum);

					BigDecimal xiaoji = null;

					// Empty strings are turned into "0" so Float.valueOf does not throw. Example:
					// allcost "25.5", pscost 4, pscost2 "0" and bagcost 1.0 add up to 30.5, which
					// is shown as 30.50.
					if (allcost.equals("")) {
						allcost = "0";
					}
					if (pscost2.equals("")) {
						pscost2 = "0";
					}
					xiaoji = new BigDecimal(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost+"");
					xiaoji = xiaoji.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(xiaoji+"");


					getCostPay();
					
					tv_time.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							initshoptypeWindow();
							Log.i("timedianji----", "");
						}
					});
					tv_you.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							initshoptypeWindow2();
							Log.i("timedianji------", "");
						}
					});
					break;
				// Code 14: the getcx reply is fully stored, and this case draws the whole order
				// summary. It runs again after each payment switch.
				case 14:
					// When points are enabled but no option applies, the label shows the member's
					// points and the threshold bili, and dikou is cleared so no points are
					// deducted.
					if (isScore) {
						if (scoreList.size() != 0) {
							scoreTv.setClickable(true);
						} else {
							scoreTv.setClickable(false);
							scoreTv.setText("共"+memberscore+"积分，满"+bili+"积分可用");
							dikou="0";
						}
						scoreLlay.setVisibility(View.VISIBLE);
					}else{
						dikou="0";
						scoreTv.setClickable(false);
						scoreLlay.setVisibility(View.GONE);
					}
					// The goods and promotion containers are emptied first, because getcx can run
					// several times; otherwise rows would be added twice.
					ll_order.removeAllViews();
						activityBeans.clear();
						// Promotions are rebuilt from cxdet; a missing or malformed cxdet is
						// swallowed and leaves the list empty.
						try {
							JSONArray cxdetarray = msgobj.getJSONArray("cxdet");
							for (int i = 0; i < cxdetarray.length(); i++) {
								ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
								shopdetActivityBean.setName(cxdetarray.getJSONObject(i).getString("name"));
								shopdetActivityBean.setMigurl(cxdetarray.getJSONObject(i).getString("img"));
								shopdetActivityBean.setCost(cxdetarray.getJSONObject(i).getString("downcost"));
								activityBeans.add(shopdetActivityBean);
							}
						}catch (Exception e){

						}

					// One row per cart row of this shop, read fresh from SQLite rather than taken
					// from the server reply.
					goodsls = getAllGoodsBeanList();
					for (int i = 0; i < goodsls.size(); i++) {
						View inf = View.inflate(context, R.layout.item_listorder, null);
						TextView tv1 = (TextView) inf.findViewById(R.id.tv1);
						TextView tv2 = (TextView) inf.findViewById(R.id.tv2);
						TextView tv3 = (TextView) inf.findViewById(R.id.tv3);
						TextView tv4 = (TextView) inf.findViewById(R.id.tv4);
						String goodname = goodsls.get(i).getname();
						// Names holding both a space and a comma are split at the first space. If
						// the first comma is the last character it is dropped. Example: "Noodles
						// large," gives tv1 "Noodles" and tv4 "[ large]"; "Noodles large,hot"
						// gives "Noodles" and "[ large,hot]".
						if (goodname.contains(" ")&&goodname.contains(",")) {
							int start = goodname.indexOf(" ");
							int end = goodname.length();
							if (goodname.indexOf(",") == end - 1) {
								goodname = goodname.substring(0, goodname.indexOf(","));
								end = goodname.length();
							}
							String shortGoodName = goodname.substring(0, start);
							String standey = goodname.substring(start, end);
							tv1.setText(shortGoodName);
							tv4.setText("[" +standey+ "]");
						}else {
							tv1.setText(goodname);
							tv4.setText("");
						}


						// Rows with a spec id (pid) show the spec count pnum; plain rows show
						// goodscount.
						if (goodsls.get(i).getGgid() == null) {

							tv2.setText("x"+goodsls.get(i).getcounts());
						}
						if (goodsls.get(i).getGgid() != null) {

							tv2.setText("x"+goodsls.get(i).getGgnum());
						}
						
						float cost = goodsls.get(i).getcost();
						// Rounds to cents: a cost of 3.456 becomes 345.6, rounds to 346, and shows
						// as 3.46.
						float costf = Math.round(cost * 100.0f) / 100.0f;
						tv3.setText(m.getMoneysign() + costf);
						ll_order.addView(inf);
					}


					// Gifts use the same row layout, with "赠" in place of a count and a price of
					// 0.
					if(giftlist.size()>0){
						for (int i = 0; i < giftlist.size(); i++) {
							View inf = View.inflate(context,
									R.layout.item_listorder, null);						
							TextView tv1 = (TextView) inf.findViewById(R.id.tv1);
							TextView tv2 = (TextView) inf.findViewById(R.id.tv2);
							TextView tv3 = (TextView) inf.findViewById(R.id.tv3);
							tv1.setText(giftlist.get(i).get("name")+"");
							tv2.setText("赠");
							tv3.setText(
									m.getMoneysign()+ "0");
							ll_order.addView(inf);
						}
					}
					ll_order2.removeAllViews();
					Log.e("促销的条目长度",activityBeans.size()+"    长度");
					// A promotion whose cost is "exempt" shows the current delivery fee as a
					// deduction; any other cost text is shown as sent.
					if (activityBeans.size() > 0) {
						
						for(int i=0;i<activityBeans.size();i++){
							View inf = View.inflate(context,
									R.layout.item_main_shopactivity3, null);
							TextView name = (TextView) inf.findViewById(R.id.name);
							TextView cost = (TextView) inf.findViewById(R.id.cost);
							ImageView img = (ImageView) inf.findViewById(R.id.img);
							name.setText(activityBeans.get(i).getName());
							imageLoader.displayImage(
									activityBeans.get(i).getMigurl(), img,MyApp.getDefaultOptions());
							if (activityBeans.get(i).getCost().equals("exempt")) {
								Log.e("配送费000    404",pscost+"");
								cost.setText("-"+m.getMoneysign()+pscost);
							} else {
								cost.setText(activityBeans.get(i).getCost());
							}
							ll_order2.addView(inf);
						}	
						
					}
					
					BigDecimal toltol2 = null;
					String total2="";
					//配送费
					
					if(time.size()>0){
						pscost2 = time.get(0).get("cost").equals("")?"0.0":time.get(0).get("cost")+"";
						if(pscost2.equals(null)){
						}else if(Double.parseDouble(pscost2)>0){
							fujiapeisongfei.setVisibility(View.VISIBLE);
							tv_ps2.setText(pscost2);
						}else{
							fujiapeisongfei.setVisibility(View.GONE);
						}
					}
					// Repeats the payment-row hiding of case 25, using the hdpay and zxpay values
					// carried in the getcx reply.
					if(huo.equals("0")){
						llhuo.setVisibility(View.GONE);
					}
					if(online.equals("0")){
						llonline.setVisibility(View.GONE);
						iv_huo.setBackgroundResource(R.drawable.onpay);
						iv_huo.setClickable(false);
						if(colorname!=null){
							if (colorname.equals("_green")) {
								iv_huo.setBackgroundResource(R.drawable.onpay_green);
							} else if (colorname.equals("_yellow")) {
								iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
							}
						}else{
							iv_huo.setBackgroundResource(R.drawable.onpay);
						}
					}
					tv_time.setText("点击选择时间>");
					Log.i("sendtype", sendtype);
					if (sendtype.equals("1")) {
						tv_psfs.setText("商家配送");
					} else {
						tv_psfs.setText("网站配送");
					}
					
					// The first slot is preselected: its name labels the picker, or 不在配送范围 when it
					// has none, and its value becomes pstime. An empty list returns here, so the
					// coupon label, discount and totals below keep their earlier values.
					if(time.size()!=0){
						String timename = "";
						if(time.get(0).get("name")!=null){
							timename += time.get(0).get("name");
						}else{
							timename = "不在配送范围";
						}
						tv_time.setText(timename);
						pstime = "";
						if(time.get(0).get("value")!=null){
							pstime+=time.get(0).get("value");
						}else{
							pstime = "";
						}
					}else{
						return;
					}
					
					
					tv_you.setText(canuse+"张可用");
					Log.i("是否需要配送费", needps+"");
					

					// With delivery charged, the discount shows down rounded to cents. Without it,
					// the waived fee is added: down 3 and pscost 5 show 8.00.
					if (needps) {
						String tgtol = down+"";
						BigDecimal toltol22 = new BigDecimal(tgtol).setScale(2,BigDecimal.ROUND_HALF_UP);
						tv_jian.setText(""+toltol22);
					} else {
						float f = Float.valueOf(down);
						toltol2 = new BigDecimal(f+pscost);
						toltol2 = toltol2.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_jian.setText(""+toltol2);
					}
					
						tv_toljian.setText("0.0");



					if(bagcost>0){
						Log.e("打包费", "501行"+bagcost);

						llbagcost.setVisibility(View.VISIBLE);
						tv_bag.setText(""+bagcost);
					}else{
						Log.e("打包费", "497行"+bagcost);

						llbagcost.setVisibility(View.GONE);
					}
					float i2=0;
					List<GoodsBean> datals2 = getAllGoodsBeanList();
					for(GoodsBean gb:datals2){
						float cost = gb.getcost();
						float counts = Float.valueOf(gb.getGgid()==null?gb.getcounts():"0").floatValue();
						i2=i2+cost*counts;
					}
					for(GoodsBean gb:datals2){
						float cost = gb.getcost();
						float counts = Float.valueOf(gb.getGgid()!=null?gb.getGgnum():"0").floatValue();
					}
					// The sum is built as a string and then parsed as a BigDecimal. Example: 30 +
					// 5 + 2 + 1 gives "38.0", shown as 38.00.
					try {
						total2 +=(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost);
						toltol2 = new BigDecimal(total2+"");
						toltol2 = toltol2.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(toltol2+"");
						getCostPay();

						Log.i("i----------------", i2+"");
						
					} catch (Exception e) {
						toltol2 = new BigDecimal(Float.valueOf(allcost)+"");
						toltol2 = toltol2.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(toltol2+"");
						tv_total.setText(decimalFormat.format(toltol2));
					}

					tv_time.setOnClickListener(new OnClickListener() {		
						@Override
						public void onClick(View v) {
							initshoptypeWindow();
							Log.i("timedianji", "");
						}
					});

					ll_you.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							initshoptypeWindow2();
							Log.i("timedianji----", "");
						}
					});

					break;
				}
			};
		};
		getgoodsSource();
		// Bound at once so a tap before any slots load reaches initshoptypeWindow, which shows the
		// no-delivery toast.
		tv_time.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				initshoptypeWindow();
			}
		});
	}

	public Handler h = null;
	/**
	 * Shows the time slots under tv_time in a 600 px focusable popup. An empty list only shows a
	 * toast. Picking a slot sets pstime and the extra fee pscost2, then rebuilds the subtotal and
	 * total.
	 */
	private void initshoptypeWindow() {
		if(time==null || time.size()<1){
			Toast.makeText(this, "该商家当前时间不支持配送", Toast.LENGTH_SHORT).show();
		}else{
		// 加载控件
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_window, null);
		contentView.setBackgroundColor(Color.WHITE);
		ListView listView = (ListView) contentView
				.findViewById(R.id.listview_time);
		// 新建一个pop
		final PopupWindow mPopupWindow = new PopupWindow(contentView, 600,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(tv_time, 0, 0);
		MyTimeAdapter adapter = new MyTimeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int pos,
					long arg3) {
				Map<String, Object> map = time.get(pos);
				// Drops a tap that Util.isFastDoubleClick flags, so one pick does not run the
				// update twice.
				if (Util.isFastDoubleClick()) {
					return;
				} else {
					mPopupWindow.dismiss();

					pstime = map.get("value") + "";

					pscost2 = map.get("cost") + "";
					// A slot whose cost is "" is treated as a 0.0 fee, which hides the extra fee
					// row.
					if(pscost2.equals("")){
						pscost2 = "0.0";
					}
					Log.i("c----------------", pstime+"");
					String timename = "";
					timename+=map.get("name");
					tv_time.setText(timename);

					if(Double.parseDouble(pscost2)>0){
						fujiapeisongfei.setVisibility(View.VISIBLE);
						tv_ps2.setText(pscost2);
					}else{
						fujiapeisongfei.setVisibility(View.GONE);
					}
					BigDecimal xiaoji = null;
					float x = Float.valueOf(surecost);
					float y = Float.valueOf(pscost2);
					try {
						xiaoji =new BigDecimal("0.0");

						// Only charged delivery adds pscost; the slot's extra fee and the packing
						// fee are always added.
						if(needps){
							xiaoji = new BigDecimal(Float.valueOf(allcost)+pscost+Float.valueOf(pscost2)+bagcost+"");
						}else{
							xiaoji = new BigDecimal(Float.valueOf(allcost)+Float.valueOf(pscost2)+bagcost+"");
						}
						xiaoji = xiaoji.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(""+xiaoji);

						getCostPay();
					} catch (Exception e) {
						xiaoji = new BigDecimal(Float.valueOf(allcost)+"");
						xiaoji = xiaoji.setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(""+xiaoji);
						tv_total.setText(decimalFormat.format(xiaoji));
					}
				}
			}
		});
	}
	}
	
	//是否选中优惠券
	@SuppressLint("NewApi")
	private void initshoptypeWindow2() {
		// Opens the coupon picker JuanActivity3 for REQUESTCODE_01, passing shop, payment line,
		// order cost and the current coupon. An empty coupon list only changes the label; the
		// picker still opens.
		if(cxlist.size()==0){
			tv_you.setText("暂无可用");
		}
		if(flag==0){
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
		}else{
			Intent mIntent =new Intent(context,JuanActivity3.class);
			mIntent.putExtra("intenttype","1");
			mIntent.putExtra("shopid", shopid);
			mIntent.putExtra("paytype", payline);
			Log.e("payline----",payline+"   line");
			// The goods total plus the packing fee is passed as a double; allcost "30" with
			// bagcost 1.0 sends 31.0.
			mIntent.putExtra("cost", Float.valueOf(allcost)+bagcost);
			mIntent.putExtra("juanid",yhjid);
			startActivityForResult(mIntent,REQUESTCODE_01);
		}
	}
	
	/**
	 * Sizes a ListView to show every row without scrolling: it measures each row and adds the
	 * dividers. Three 40 px rows with a 2 px divider give 120 + 2 × 2 = 124.
	 */
	public static void seth(ListView listView){
		if(listView==null) return;
		ListAdapter listAdapter=listView.getAdapter();
		if(listAdapter==null){
			return;
		}
		int totalHeight=0;
		for(int i=0;i<listAdapter.getCount();i++){
			View listItem=listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight+=listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params =listView.getLayoutParams();
		params.height=totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));
		listView.setLayoutParams(params);
	}

	/**
	 * Computes the same height as seth and writes it into the list's LayoutParams object, but does
	 * not call setLayoutParams; returns 0 when there is no list or adapter.
	 */
	public static int seth2(ListView listView){
		if(listView==null) return 0;
		ListAdapter listAdapter=listView.getAdapter();
		if(listAdapter==null){
			return 0;
		}
		int totalHeight=0;
		for(int i=0;i<listAdapter.getCount();i++){
			View listItem=listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight+=listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params =listView.getLayoutParams();
		params.height=totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));
		return params.height;
	}


	/**
	 * Opens the login screen; reached from case 1 when the server answers "nologin".
	 */
	public void waitlogin(){
		Intent intent =new Intent();
		intent.setClass(CarOrdernewActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Binds the view fields, fills the currency labels and wires the click listeners to onClick.
	 * It also applies the theme color and the colorname drawables to the header, total, submit
	 * button and online-pay button.
	 */
	private void init() {
		((TextView)findViewById(R.id.tv1)).setText(m.getMoneysign());
		((TextView)findViewById(R.id.tv2)).setText(m.getMoneysign());
		((TextView)findViewById(R.id.tv3)).setText(m.getMoneysign());
		((TextView)findViewById(R.id.tv4)).setText(m.getMoneysign());
		((TextView)findViewById(R.id.tv5)).setText("-"+m.getMoneysign());
		((TextView)findViewById(R.id.tv6)).setText("-"+m.getMoneysign());
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		llhuo = (LinearLayout) findViewById(R.id.ll_huo);
		llonline = (LinearLayout) findViewById(R.id.ll_online);
		ll_back = (LinearLayout) findViewById(R.id.closebtn);
		//选择地址
		ll_addr = (LinearLayout) findViewById(R.id.car_addr);
		//选择优惠券
		ll_you=(LinearLayout) findViewById(R.id.car_you111);

		tv_time = (TextView) findViewById(R.id.car_time);
		llbagcost=(LinearLayout) findViewById(R.id.ll_bagcost);
		tv_bag=(TextView) findViewById(R.id.tv_food_box_dollar);
		tv_ps = (TextView) findViewById(R.id.tv_sendmoney);
		tv_shopname=(TextView) findViewById(R.id.tv_shopname);
		tv_you=(TextView) findViewById(R.id.tv_you);
		tv_ps2 = (TextView) findViewById(R.id.tv_sendmoney2);
		ll_addr2 = (LinearLayout) findViewById(R.id.car_addr2);
		tv_name = (TextView) findViewById(R.id.car_addrname);
		tv_sex = (TextView) findViewById(R.id.car_addrsex);
		tv_phone = (TextView) findViewById(R.id.car_addrphone);
		tv_addr = (TextView) findViewById(R.id.car_address);
		et = (EditText) findViewById(R.id.car_note);
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard so the note field does not open it on entry.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		tv_psfs = (TextView) findViewById(R.id.car_psfs);
		tv_xiaoji = (TextView) findViewById(R.id.tv_all_ordermoney);
		tv_jian = (TextView) findViewById(R.id.TextView01);
		tv_toljian = (TextView) findViewById(R.id.tv_privilege);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_order = (TextView) findViewById(R.id.tv_order);
		iv_huo = (Button) findViewById(R.id.car_huo);
		iv_net = (Button) findViewById(R.id.car_net);
		lv = (ListView) findViewById(R.id.lv_order);
		scoreLlay = (LinearLayout) findViewById(R.id.car_score);
		scoreTv = (TextView) findViewById(R.id.tv_score);
		score_rule = (ImageView) findViewById(R.id.score_rule);
		scoreTv.setClickable(false);
		
		// 事件监听
		ll_back.setOnClickListener(this);
		ll_addr.setOnClickListener(this);
		ll_addr2.setOnClickListener(this);
		iv_huo.setOnClickListener(this);//付款方式
		iv_net.setOnClickListener(this);
		tv_order.setOnClickListener(this);//提交订单
		scoreTv.setOnClickListener(CarOrdernewActivity.this);
		score_rule.setOnClickListener(CarOrdernewActivity.this);
		RelativeLayout rl_addr = (RelativeLayout) findViewById(R.id.rl_addr);
		LinearLayout llps = (LinearLayout) findViewById(R.id.llps);
		TextView money = (TextView) findViewById(R.id.money);
		rl_addr.setBackgroundColor(Color.parseColor(color));
		money.setTextColor(Color.parseColor(color));
		money.setText(m.getMoneysign());
		tv_total.setTextColor(Color.parseColor(color));
		if(colorname!=null){
			if (colorname.equals("_green")) {
				llps.setBackgroundResource(R.drawable.line5_green);
				tv_order.setBackgroundResource(R.drawable.line5_green);
				iv_net.setBackgroundResource(R.drawable.onpay_green);
			} else if (colorname.equals("_yellow")) {
				llps.setBackgroundResource(R.drawable.line5_orange);
				tv_order.setBackgroundResource(R.drawable.line5_orange);
				iv_net.setBackgroundResource(R.drawable.onpay_yellow);
			}else{
				llps.setBackgroundResource(R.drawable.line5);
				tv_order.setBackgroundResource(R.drawable.line5);
				iv_net.setBackgroundResource(R.drawable.onpay);
			}
		}else {
			llps.setBackgroundResource(R.drawable.line5);
			tv_order.setBackgroundResource(R.drawable.line5);
			iv_net.setBackgroundResource(R.drawable.onpay);
		}
	}


	/**
	 * Each view is tested with its own if, so a single click runs at most the one branch whose
	 * view matches.
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
		if(v==ll_addr || v==ll_addr2){
			//跳到地址列表
			Log.e("检查配送费","1077行    2");
			// The fee is cleared before picking an address, so leaving the picker without
			// RESULT_OK keeps a fee of 0 until a new address is chosen.
			pscost=0;
			Intent intent =new Intent(CarOrdernewActivity.this,AddressListActivity2.class);
			intent.putExtra("flag", "1");
			intent.putExtra("shopid", shopid);
			intent.putExtra("id", id);
			startActivityForResult(intent, 12);
		}
		//选择货到付款
		if(v==iv_huo){
			// Selecting cash on delivery swaps the button states and sets payline "0". It clears
			// the coupon and its amount because offers depend on the payment type, then reloads
			// the offers for the new payline.
			iv_huo.setBackgroundResource(R.drawable.onpay);
			iv_net.setBackgroundResource(R.drawable.downpay);
			iv_huo.setClickable(false);
			iv_net.setClickable(true);
			if(colorname!=null){
				if (colorname.equals("_green")) {
					iv_huo.setBackgroundResource(R.drawable.onpay_green);
				} else if (colorname.equals("_yellow")) {
					iv_huo.setBackgroundResource(R.drawable.onpay_yellow);
				}
			}else{
				iv_huo.setBackgroundResource(R.drawable.onpay);
			}
			payline="0";
			flag = 1;
			yhjid="";
			Log.e("payline", payline);
			down2=0.0f;
			getcxSource();
		}
		// Selecting online payment mirrors the cash branch with payline "1", clearing the coupon
		// and reloading the offers.
		if(v==iv_net){
			iv_net.setBackgroundResource(R.drawable.onpay);
			iv_huo.setBackgroundResource(R.drawable.downpay);
			iv_net.setClickable(false);
			iv_huo.setClickable(true);
			if(colorname!=null){
				if (colorname.equals("_green")) {
					iv_net.setBackgroundResource(R.drawable.onpay_green);
				} else if (colorname.equals("_yellow")) {
					iv_net.setBackgroundResource(R.drawable.onpay_yellow);
				}
			}else{
				iv_net.setBackgroundResource(R.drawable.onpay);
			}
			payline="1";
			yhjid="";
			Log.e("payline>", payline);
			flag=1;
			down2=0.0f;

			getcxSource();
		}
		//提交订单
		if (v==tv_order) {
			// Submission needs a payment choice and a visible, non-empty address card; otherwise a
			// toast names what is missing.
			if(flag==0){
				Toast.makeText(this, "请选择支付方式",Toast.LENGTH_SHORT).show();
			}else if("".equals(tv_addr.getText().toString().trim()) || ll_addr2.getVisibility()==View.GONE){
				Toast.makeText(this, "请先添加收货地址",Toast.LENGTH_SHORT).show();
			}else {
				// This dialog is closed by Util.dismisDialog inside submitSource's worker thread
				// on every outcome.
				Util.showDialog(this, "正在提交","请稍候。。。");
				submitSource();
			}
		}
		if (v==scoreTv) {
			getPopwindow();
		}
		if (v==score_rule) {
			getPopwindowForRule();
		}
	}

	/**
	 * Dims the window to 70% alpha and shows the points rules in a popup 80% of the screen wide,
	 * centred over the screen. A 1080 px wide display gives 864 px. The confirm text restores full
	 * alpha.
	 */
	private void getPopwindowForRule() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();

		popView = LayoutInflater.from(context).inflate(R.layout.layout_scorerule, null);
		popWin = new PopupWindow(popView,(int) ((double)width * 0.8), LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(false);
		popWin.showAtLocation(tv_order, Gravity.CENTER, 0, 0);
		TextView title = (TextView) popView.findViewById(R.id.title);
		TextView sure = (TextView) popView.findViewById(R.id.sure);
		sure.setTextColor(Color.parseColor(color));
		LinearLayout ll_rule = (LinearLayout) popView.findViewById(R.id.ll_rule);
		try {
			// A null or malformed rules array is swallowed, leaving the popup with only its title
			// and button.
			for (int i = 0; i < rules.length(); i++) {
				View inf = View.inflate(context, R.layout.item_scorerule, null);
				TextView name = (TextView) inf.findViewById(R.id.text);
				name.setText(rules.get(i) + "");
				ll_rule.addView(inf);
			}
		} catch (Exception e) {

		}
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popWin.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	/**
	 * Extra delivery fee of the chosen time slot, as a string; it starts as "0.0" and is parsed in
	 * every subtotal.
	 */
	String pscost2 ;
	/**
	 * Handles three requests: the coupon picker (REQUESTCODE_01), the online payment screen
	 * (10008) and the address picker (12).
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// 根据上面发送过去的请求吗来区别
		BigDecimal xiaoji = null;
		switch(requestCode) { 
		case REQUESTCODE_01:
			// Result code 2 carries juanid; "" means no coupon and clears down2, while any other
			// id reads the coupon amount from down2. Message 15 then refreshes the subtotal and
			// the rebinding of listeners.
			if(2 == resultCode){
				yhjid = mIntent.getStringExtra("juanid");
				if(yhjid.equals("")) {
					tv_you.setText("不使用优惠券");
					down2=0.0f;
					getCostPay();
				}else {
					Mylog.e("name----------------------","xxxxx"+yhjid);
				down2=Float.valueOf(mIntent.getStringExtra("down2"));
				tv_you.setText("-"+m.getMoneysign()+down2);
				getCostPay();
				}
				getCostPay();
				Message msg = new Message();
				msg.arg1 = 15;
				h.sendMessage(msg);
			}
			break;
		// Whatever the payment screen returns, the saved order id opens the order details and this
		// screen closes, because the cart was already cleared in case 18.
		case 10008:
			Intent intent =new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("shopname",shopname);
			intent.setClass(CarOrdernewActivity.this, OrderDetailActivity.class);
			startActivity(intent);
			finish();
			break;
		case 12:
			switch (resultCode) {
			case 0:

				break;
			// Result 21 shows the add-address row again.
			case 21:
				ll_addr.setVisibility(View.VISIBLE);
				ll_addr2.setVisibility(View.GONE);
				break;
			// A chosen address fills the card and sets lat, lng, id and pscost from the extras.
			// Promotion rows are redrawn so an "exempt" row shows the new fee.
			case RESULT_OK:
				ll_addr.setVisibility(View.GONE);
				ll_addr2.setVisibility(View.VISIBLE);
				Mylog.e("xxxxx","dobackccc");
				String name = mIntent.getStringExtra("name");
				String sex = mIntent.getStringExtra("sex");
				String tel = mIntent.getStringExtra("tel");
				String addr = mIntent.getStringExtra("addr");
				lat= mIntent.getStringExtra("lat");
				lng= mIntent.getStringExtra("lng");
				id= mIntent.getStringExtra("id");

				Log.e("检查配送费","1200行    3");
				ll_order2.removeAllViews();
				pscost=Double.parseDouble(mIntent.getStringExtra("pscost"));
				if (activityBeans.size() > 0) {

					for(int i=0;i<activityBeans.size();i++){
						View inf = View.inflate(context,
								R.layout.item_main_shopactivity3, null);
						TextView name2 = (TextView) inf.findViewById(R.id.name);
						TextView cost = (TextView) inf.findViewById(R.id.cost);
						ImageView img = (ImageView) inf.findViewById(R.id.img);
						name2.setText(activityBeans.get(i).getName());
						imageLoader.displayImage(
								activityBeans.get(i).getMigurl(), img,MyApp.getDefaultOptions());
						if (activityBeans.get(i).getCost().equals("exempt")) {
							Log.e("配送费0000    1221",pscost+"");
							cost.setText("-"+m.getMoneysign()+pscost);
						} else {
							cost.setText(activityBeans.get(i).getCost());
						}
						ll_order2.addView(inf);
					}
				}
				Log.e("配送",pscost+"");
				canps = mIntent.getStringExtra("canps");
				tv_name.setText(name);
				// canps "0" marks the address as out of range: the fee row shows 不在配送范围 and
				// submission is blocked.
				if("0".equals(canps)){
					peisongfei.setVisibility(View.VISIBLE);
					tv_ps.setText("不在配送范围");
					tv_order.setClickable(false);
				}else{

					if(pscost==0){
						peisongfei.setVisibility(View.GONE);
					}else{
						tv_ps.setText(pscost+"");
						peisongfei.setVisibility(View.VISIBLE);
					}
					tv_order.setClickable(true);
					if(colorname!=null){
						if (colorname.equals("_green")) {
							tv_order.setBackgroundResource(R.drawable.line5_green);
						} else if (colorname.equals("_yellow")) {
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}
					
				}
				// Subtotal with the new fee. If a value is missing or cannot be parsed, the catch
				// shows 0.00 when allcost is null, or the goods total alone otherwise.
				try {

					xiaoji = new BigDecimal(Float.valueOf(allcost)+pscost+bagcost+Float.valueOf(pscost2)+"");
					xiaoji = xiaoji.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_xiaoji.setText(xiaoji+"");
					getCostPay();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("_______shibaireason","_____"+e.getMessage());
					Log.e("___ps",allcost+"___zongjia");
					if(allcost==null){
						xiaoji = new BigDecimal("0").setScale(2,BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(xiaoji+"");
						tv_total.setText("0.00");

						tv_order.setClickable(false);
					}else{
						xiaoji = new BigDecimal(Float.valueOf(allcost)+"").setScale(2, BigDecimal.ROUND_HALF_UP);
						tv_xiaoji.setText(xiaoji+"");
						tv_total.setText(decimalFormat.format(xiaoji));
					}

				}
				if(sex.equals("0")){
					tv_sex.setText("男");
				}else{
					tv_sex.setText("女");
				}
				tv_phone.setText(tel);
				tv_addr.setText(addr);
				ll_addr.setVisibility(View.GONE);
				ll_addr2.setVisibility(View.VISIBLE);

				// Shows or hides the car_no notice and enables or greys the submit button
				// according to the address's range flag.
				if (canps.equals("1")) {
					tv_order.setClickable(true);
					if(colorname!=null){
						if (colorname.equals("_green")) {
							tv_order.setBackgroundResource(R.drawable.line5_green);
						} else if (colorname.equals("_yellow")) {
							tv_order.setBackgroundResource(R.drawable.line5_orange);
						}else{
							tv_order.setBackgroundResource(R.drawable.line5);
						}
					}else{
						tv_order.setBackgroundResource(R.drawable.line5);
					}
					TextView car_no = (TextView) findViewById(R.id.car_no);
					car_no.setVisibility(View.GONE);
				} else {
					TextView car_no = (TextView) findViewById(R.id.car_no);
					car_no.setVisibility(View.VISIBLE);
					tv_order.setClickable(false);
					tv_order.setBackgroundResource(R.drawable.line151);
				}
				break;
			default:
				break;
			}
			break;
		}
	}


	/**
	 * Reads every cart row for this shop into GoodsBean objects. goodscost is parsed as a float,
	 * while pid and pnum stay null for rows without a spec.
	 */
	public List<GoodsBean> getAllGoodsBeanList() {
		List<GoodsBean> goodList = new ArrayList<GoodsBean>();
		Cursor cursor = db.rawQuery(
				"select * from cart where " + "shopid=?", new String[]{String.valueOf(shopid)});
		while (cursor.moveToNext()) {
			GoodsBean goodsBean = new GoodsBean();
			String gid = cursor.getString(cursor.getColumnIndex("goodsid"));
			String sid = cursor.getString(cursor.getColumnIndex("shopid"));
			String gn = cursor.getString(cursor.getColumnIndex("goodsname"));
			String gc = cursor.getString(cursor.getColumnIndex("goodscount"));
			String gp = cursor.getString(cursor.getColumnIndex("goodscost"));
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			String pnum = cursor.getString(cursor.getColumnIndex("pnum"));

			goodsBean.setId(gid);
			goodsBean.setShopid(sid);
			goodsBean.setname(gn);
			goodsBean.setcounts(gc);
			goodsBean.setcost(Float.valueOf(gp));
			goodsBean.setGgid(pid);
			goodsBean.setGgnum(pnum);
			goodList.add(goodsBean);
		}
		cursor.close();
		return goodList;
	}


	/**
	 * URL-encodes as UTF-8, then writes every encoded "null" as "%6Eull". That way the later
	 * replaceAll("null", "") on the whole order URL cannot strip text the user typed.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("null", "%6Eull");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Submits the order on a worker thread and always returns false at once; the outcome arrives
	 * in h as code 18, 1, 2, 7 or 8. The submit button stays disabled until code 1 or 2 re-enables
	 * it.
	 */
	public boolean submitSource() {

		tv_order.setClickable(false);
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				// 查询数据, 并执行了查询的操作。
				Cursor cursor = helper.getReadableDatabase()
						.rawQuery(
								"select * from cart where "
										+ "shopid=?", new String[]{String.valueOf(shopid)});
				if (cursor != null) {
					String str1 = "";
					String str2 = "";
					String str3 = "";
					String pid = "";
					String pnum = "";
					int j = 0;
					// Builds comma-prefixed lists in cart order. Rows 5 and 9 with counts 1 and 2
					// give ids ",5,9" and idscount ",1,2"; pid and pnum follow the same pattern.
					while (cursor.moveToNext()) {
						j++;
						str1 += "," + cursor.getString(cursor.getColumnIndex("goodsid"));
						str2 += "," + cursor.getString(cursor.getColumnIndex("goodscount"));
						pid += "," + cursor.getString(cursor.getColumnIndex("pid"));
						pnum += "," + cursor.getString(cursor.getColumnIndex("pnum"));
					}
					cursor.close();
					Log.e("checki", j+" checki");
					if (j==0) {
						Util.dismisDialog();
						msg.arg1 = 8;
						h.sendMessage(msg);
						return;
					}
					// Percent signs and spaces are removed from the note and contact fields before
					// encoding.
					String beizhu = enc(et.getText().toString().trim().replaceAll("%", "").replace(" ", ""));
					String mobile = enc(tv_phone.getText().toString().trim().replaceAll("%", "").replace(" ", ""));
					String address = enc(tv_addr.getText().toString().trim().replaceAll("%", "").replace(" ", ""));
					String contactname = enc(tv_name.getText().toString().trim().replaceAll("%", "").replace(" ", ""));

					SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
					String uid = share.getString("uid", "");
					String pwd = share.getString("pass", "");

					String submiturl = "";
						submiturl = m.getWebConfig() + "/index.php?ctrl=app&action=newmakeorder&shopid="+shopid+"&lat="+lat+"&lng="+lng+"&ids="+str1+"&idscount="+str2+"&pids="+pid+"&pnum="+pnum+"&payline="+payline+"&uid="+uid+"&pwd="+enc(pwd)+"&mobile="+mobile+"&address="+address+"&contactname="+contactname+"&ordertype=4&beizhu="+beizhu+"&pstime="+pstime+"&yhjid="+yhjid+"&dikou="+dikou+"&datatype=json";
						// Spaces become %20, and any literal "null" is removed, so unset values
						// such as lat or pstime are sent empty.
						submiturl = submiturl.replaceAll(" ", "%20").replaceAll("null", "");
						// The log line replaces the pwd value with asterisks.
						Log.e("Norcartactivity", "submitSource () 提交订单" + submiturl.replaceAll("&pwd=[^&]*", "&pwd=***"));
						String str = HttpConn.getStr(submiturl, m);
						try {
							JSONObject obj = new JSONObject(str);
							Util.dismisDialog();
							// error "true" passes the server text to case 1. A null msg, or a
							// reply that is not JSON, becomes code 2. Otherwise msg holds the new
							// order id for case 18.
							if (obj.getString("error").equals("true")) {
								Util.dismisDialog();
								msg.obj = obj.getString("msg");
								msg.arg1 = 1;
								h.sendMessage(msg);
							} else {
								if (obj.isNull("msg")) {
									Util.dismisDialog();
									msg.arg1 = 2;
									h.sendMessage(msg);
								} else {
									msg.obj = obj.getString("msg");
									msg.arg1 = 18;
									h.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.dismisDialog();
							msg.arg1 = 2;
							h.sendMessage(msg);
						}
					
				} else {
					Util.dismisDialog();
					msg.arg1 = 7;
					h.sendMessage(msg);
					return;
				}
			}

			public synchronized void start() {
				super.start();
			};
		}.start();
		return false;
	}
	/*
	 * 该方法主要是用来是用来获取用户可用支付方式的接口
	 */
	public boolean getPayType() {
		// Fetches the shop's payment options for this user on a worker thread. The reply goes to
		// code 25, errors go to 1 or 2, and any exception goes to 200; all these paths except 1
		// and 2 go on to getcxSource.
		activityBeans.clear();
		new Thread() {
			public void run() {
				super.run();
		
				SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = share.getString("uid", "");
				String pwd = share.getString("pass", "");
				
				String url2 = m.getWebConfig() + "/index.php?ctrl=app&action=getpaytype&shopid=" + shopid  +"&uid=" + uid + "&pwd=" + enc(pwd)+"&datatype=json";
				Log.e("getcxSource-",url2.replaceAll("&pwd=[^&]*", "&pwd=***"));
				
				
				String str = HttpConn.getStr(url2, m);
				Message msg = new Message();
				try {
					JSONObject obj = new JSONObject(str);
					if (obj.getString("error").equals("true")) {
						msg.obj = obj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (obj.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							msg.arg1 = 25;
							msg.obj = obj.getString("msg");
							h.sendMessage(msg);
					}
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = 200;
					h.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start();
			};
		}.start();

		return false;
	}
	/**
	 * Sends the cart, coordinates and payline to getcx on a worker thread and stores all pricing
	 * state from the reply. That state covers fees, discounts, time slots, coupons, gifts and
	 * points. Code 14 then draws it, and errors send 1, 2, 7 or 8.
	 */
	public boolean getcxSource() {
		activityBeans.clear();
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				// 查询数据, 并执行了查询的操作。
				Cursor cursor = helper.getReadableDatabase()
						.rawQuery(
								"select * from cart where " + "shopid=?", new String[]{String.valueOf(shopid)});
				if (cursor != null) {
					String str2 = "";
					String str1 = "";
					String pids = "";
					String pnums = "";
					int j=0;
					while (cursor.moveToNext()) {
						j++;
						str1 +=","+cursor.getString(cursor.getColumnIndex("goodsid"));
						str2 +=","+cursor.getString(cursor.getColumnIndex("goodscount"));
						pids +=","+cursor.getString(cursor.getColumnIndex("pid"));
						pnums+=","+cursor.getString(cursor.getColumnIndex("pnum"));
					}
					cursor.close();
					Log.i("idscount--------------", str2);
					if (j==0) {
						msg.arg1 = 8;
						h.sendMessage(msg);
						return;
					}
					SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
					String uid = share.getString("uid", "");
					String pwd = share.getString("pass", "");
					
					// paytype carries payline, so the discounts and coupon count depend on the
					// payment method chosen.
					String url2 = m.getWebConfig() + "/index.php?ctrl=app&action=getcx&shopid=" + shopid +"&lat="+lat+"&lng="+lng+"&ids="+str1+"&pids="+pids+"&pnum="+pnums+"&idscount="+str2+"&uid=" + uid + "&pwd=" + enc(pwd)+"&datatype=json&paytype="+payline;
					Log.e("getcxSource-",url2.replaceAll("&pwd=[^&]*", "&pwd=***"));
					String str = HttpConn.getStr(url2, m);	
					Log.e("aaaaaaaa-", str);
					
					try {
						JSONObject obj = new JSONObject(str);
						if (obj.getString("error").equals("true")) {
							msg.obj = obj.getString("msg");
							msg.arg1 = 1;
							h.sendMessage(msg);
						} else {
							if (obj.isNull("msg")) {
								msg.arg1 = 2;
								h.sendMessage(msg);
							} else {
								msgobj = obj.getJSONObject("msg");
								down=(float) msgobj.getDouble("downcost");
								surecost=msgobj.getString("surecost");
								bagcost=msgobj.getDouble("bagcost");
								System.out.println("bagcost................."+bagcost);
								sendtype = msgobj.getString("sendtype");
								Log.i("aaaaaaaa", msgobj.getString("allcost"));
								allcost = msgobj.getString("allcost");
								Log.e("allcost----", allcost);
								// nops true means no delivery fee is charged, so needps becomes
								// false.
								boolean nops=msgobj.getBoolean("nops");
								needps=!nops;
								huo = msgobj.getString("hdpay");
								online = msgobj.getString("zxpay");
								canuse=msgobj.getString("availablejuancount");
								JSONArray timearray=msgobj.getJSONArray("timelist");
								final List<Map<String, Object>> newtime=new ArrayList<Map<String,Object>>();
								for (int i = 0; i < timearray.length(); i++) {
									Map<String, Object> maptime=new HashMap<String, Object>();
									maptime.put("value", timearray.getJSONObject(i).getString("value"));
									maptime.put("s", timearray.getJSONObject(i).getString("s"));
									maptime.put("e", timearray.getJSONObject(i).getString("e"));
									maptime.put("d", timearray.getJSONObject(i).getString("d"));
									maptime.put("name", timearray.getJSONObject(i).getString("name"));
									maptime.put("cost", timearray.getJSONObject(i).getString("cost"));
									newtime.add(maptime);
								}
								// Posted before message 14 from the same thread, so the main
								// thread swaps in the new slot list before case 14 reads it.
								h.post(new Runnable() {
									@Override
									public void run() {
										time.clear();
										time.addAll(newtime);
									}
								});
								//表示优惠列表模块
								JSONArray cxarray= msgobj.getJSONArray("yhjlist");
								cxlist.clear();
								for (int i = 0; i < cxarray.length(); i++) {
									Map<String, Object> mapcx=new HashMap<String, Object>();
									mapcx.put("name", cxarray.getJSONObject(i).getString("name"));
									mapcx.put("cost", cxarray.getJSONObject(i).getString("cost"));
									mapcx.put("id", cxarray.getJSONObject(i).getString("id"));
									cxlist.add(mapcx);
								}
								//表示赠品列表
								JSONArray giftarray= msgobj.getJSONArray("cxlist");
								giftlist.clear();
								for (int i = 0; i < giftarray.length(); i++) {
									Map<String, Object> mapgift=new HashMap<String, Object>();
									// Only entries with controltype 1 become gifts, using
									// presenttitle as the name; others are ignored here.
									if((Integer.parseInt(giftarray.getJSONObject(i).getString("controltype")))==1){
										mapgift.put("name", giftarray.getJSONObject(i).getString("presenttitle"));
										mapgift.put("cost", "0");
										giftlist.add(mapgift);
									}
								}
								// A missing isopenscoretocost key, or the value "0", turns points
								// off; otherwise bili and scorelist are read.
								if (obj.getJSONObject("msg").has("isopenscoretocost")) {
									if (msgobj.getString("isopenscoretocost").equals("0")) {
										isScore = false;
									} else {
										isScore = true;
										bili = msgobj.getString("bili");
										//表示积分数据模块
										JSONArray scorearray= msgobj.getJSONArray("scorelist");
										scoreList.clear();
										for (int i = 0; i < scorearray.length(); i++) {
											Map<String, Object> mapscore=new HashMap<String, Object>();
											mapscore.put("text1", scorearray.getJSONObject(i).getString("text1"));
											mapscore.put("text2", scorearray.getJSONObject(i).getString("text2"));
											mapscore.put("cost", scorearray.getJSONObject(i).getString("cost"));
											mapscore.put("score", scorearray.getJSONObject(i).getString("score"));
											scoreList.add(mapscore);
										}
									}
								} else {
									isScore = false;
								}
								// scoresetinfo is read in every case; if it is missing, the
								// JSONException sends code 2 and message 14 is not sent.
								JSONObject scorejson = msgobj.getJSONObject("scoresetinfo");
								memberscore = scorejson.getString("memberscore");
								rules = scorejson.getJSONArray("rule");
								shopstr = str;
								msg.arg1 = 14;	
								h.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.arg1 = 2;
						h.sendMessage(msg);
					}

				} else {
					msg.arg1 = 7;
					h.sendMessage(msg);
					return;
				}
			}

			public synchronized void start() {
				super.start();
			};
		}.start();
		return false;
	}
	
	/**
	 * Scans the registered activities by class name, taken from toString:
	 * "com.x.ShopDishesActivity@1a2b" yields "ShopDishesActivity".
	 */
	public void orderls_fresh() {
		List<Activity> acts = m.getActivity();
		for (Activity a : acts) {
			String className = a.toString().substring(a.toString().lastIndexOf(".")+1, a.toString().indexOf("@"));
			if (className.equals("ShopDishesActivity")) {

			}
		}
	}

	/**
	 * If DishesParticularActivity is still registered, it is sent message 15 through its static
	 * handler after the cart has been cleared.
	 */
	public void orderls_fresh2() {
		List<Activity> acts = m.getActivity();
		boolean act2 = false;
		for (Activity a : acts) {
			String className = a.toString().substring(a.toString().lastIndexOf(".")+1, a.toString().indexOf("@"));
			if (className.equals("DishesParticularActivity")) {
				act2 = true;
			}
		}
		if (act2) {
			Message msg = new Message();
			msg.arg1 = 15;
			DishesParticularActivity.h.sendMessage(msg);
		}
	}
	/**
	 * On returning to this screen, the address list is requested again through getlanattr2.
	 */
	@Override
	protected void onRestart() {
		getlanattr2();
		super.onRestart();
	}
	/**
	 * Unregisters this screen from the list that orderls_fresh2 scans.
	 */
	@Override
	protected void onDestroy() {
		m.getActivity().remove(this);
		super.onDestroy();
	}
	/**
	 * Requests this shop's address list on a worker thread. The reply is parsed only for its error
	 * flag, and unlike getgoodsSource it sends no message to h.
	 */
	private void getlanattr2() {

		Log.e("上传地址---------》》》", "dffffffffffff");
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = share.getString("uid", "");
				String pwd = share.getString("pass", "");
				String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=addresslist&uid=" + uid + "&pwd="
				+ enc(pwd) + "&datatype=json&shopid="+shopid;

				System.out.println("getlanattr2...................url:"+url.replaceAll("&pwd=[^&]*", "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject object = new JSONObject(str);
					if (object.getString("error").equals("true")) {
						object.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}) {
		}.start();
	}
	/**
	 * Shows the loading dialog and fetches the address list with shop id and adcode, which starts
	 * the chain of requests. Success stores jsonarray and sends 5; errors send 1 or 2.
	 */
	public void getgoodsSource() {
		dialog.show();
		new Thread() {

			public void run() {
				super.run();
				Message msg = new Message();
				SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = share.getString("uid", "");
				String pwd = share.getString("pass", "");
				String url = m.getWebConfig() + "/index.php?ctrl=app&source=1&action=addresslist&datatype=json&uid=" + uid + "&pwd="
						+ enc(pwd) + "&shopid="+shopid+"&adcode="+m.getAdcode();

					Log.i(">>>>>>>>>>>>>>333",url.replaceAll("&pwd=[^&]*", "&pwd=***"));
				String str = HttpConn.getStr(url, m);
				try {
					JSONObject obj = new JSONObject(str);
					if (obj.getString("error").equals("true")) {
						msg.obj = obj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						if (obj.isNull("msg")) {
							msg.arg1 = 2;
							h.sendMessage(msg);
						} else {
							jsonarray = obj.getJSONArray("msg");
							msg.arg1 = 5;
							h.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Code 4 has no handler case, so on an unparsable reply the handler only
					// dismisses the dialog.
					msg.arg1 = 4;
					h.sendMessage(msg);
				}

			}

			public synchronized void start() {
				super.start();
			};
		}.start();
	}

	/**
	 * Shows the points options in a bottom popup 320 dp tall, with the app's stored selection
	 * marked. Picking a row sets dikou to that row's cost and updates the total.
	 */
	private void getPopwindow() {
		popView = LayoutInflater.from(context).inflate(
				R.layout.view_score, null);

		popView.setBackgroundColor(Color.WHITE);
		popWin = new PopupWindow(popView, LayoutParams.MATCH_PARENT,DensityUtil.dp(context,320));
		popWin.setFocusable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.showAtLocation(tv_order, Gravity.BOTTOM, 0, 0);
		ListView lv_score = (ListView) popView.findViewById(R.id.lv_score);
		TextView tv_not_select = (TextView) popView
				.findViewById(R.id.tv_not_select);

		final ScoreAdapter scoreAdapter = new ScoreAdapter(context, scoreList,color,colorname);
		lv_score.setAdapter(scoreAdapter);
		scoreAdapter.setCurrent(m.getSelectScore());
		lv_score.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				scoreAdapter.setCurrent(pos);

				// The index is stored in the application object, so reopening the popup marks the
				// same row through setCurrent.
				m.setSelectScore(pos);

				dikou = scoreList.get(pos).get("cost")+"";
				scoreTv.setText("-"+m.getMoneysign()+scoreList.get(pos).get("cost")+"");
				getCostPay();
				popWin.dismiss();
			}
		});
		tv_not_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Choosing no points resets the stored index to -1 and dikou to "0" before
				// recomputing the total.
				scoreTv.setText("不使用积分");
				scoreAdapter.setCurrent(-1);
				m.setSelectScore(-1);
				
				total+= Double.parseDouble(dikou);
				
				dikou ="0";
				getCostPay();
				popWin.dismiss();
			}
		});
	}
	/**
	 * 共享价格的计算,每次重新计算价格
	 */
	private void getCostPay(){
		// Payable total = allcost + pscost (only when needps) + pscost2 + bagcost − down − down2 −
		// dikou. Example: 30 + 5 + 2 + 1 − 3 − 2 − 1 = 32, shown as 32.00. Without needps the same
		// values give 33 − 6 = 27.
		double totalprice;
		if(needps){
			double cost = Float.valueOf(allcost);
			double realprice = cost+pscost+Float.valueOf(pscost2)+bagcost;
			double downprice= Float.valueOf(down);
			double downprice2 = Float.valueOf(down2);
			double currentprice = realprice-downprice-downprice2;
			totalprice = currentprice-Float.valueOf(dikou);
		}else{
			float cost = Float.valueOf(allcost)+Float.valueOf(pscost2);
			double realprice = cost+bagcost;
			double downprice= Float.valueOf(down);
			double downprice2 = Float.valueOf(down2);
			double currentprice = realprice-downprice-downprice2;
			totalprice = currentprice-Float.valueOf(dikou);
		}
		// Rounds to cents through a float: 31.456 becomes 3145.6, rounds to 3146, and gives 31.46.
		float totaldecimal = Math.round((float) totalprice*100.0)/100f;

		// Discounts larger than the cost clamp the display at 0.00 instead of showing a negative
		// amount.
		if (totaldecimal<0) {
			tv_total.setText("0.00");
		}else{
			tv_total.setText(decimalFormat.format(totaldecimal));
		}
	}



	/**
	 * View holder for the time-slot rows; MyTimeAdapter fills only tv1.
	 */
	public final class Holder { 
		TextView tv1;
		TextView tv2;
	} 
	/**
	 * Lists the time slots by name straight from the time field, so clicks in initshoptypeWindow
	 * use time.get(pos) rather than getItem.
	 */
	public class MyTimeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return time.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			Holder holder;
			// Reuses a recycled row and its stored Holder; only a new row inflates popup_item.
			if (view == null) {
				holder = new Holder();
				view = View.inflate(context, R.layout.popup_item, null);
				holder.tv1 = (TextView) view.findViewById(R.id.textView1);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			Map<String, Object> map = time.get(pos);
			String str = "";
			str += map.get("name");
			holder.tv1.setText(str+"");
			return view;
		}

	}

}
