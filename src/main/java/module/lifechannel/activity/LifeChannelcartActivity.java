/*
 * Drives a checkout screen for one shop. It shows the goods, fees, discounts, coupons, points
 * deduction, delivery-or-pickup choice and payment method, then submits the order. onCreate reads
 * shopid, goodsid and shopname from the launching intent, builds the views and creates a Handler
 * before calling getcxSource. That call's worker thread queries the server, fills shared fields
 * and lists (time, paytype, cxlist, goodbeans, activityBeans and others) and posts a Message; its
 * arg1 picks the Handler branch that redraws the screen. User actions change query fields such as
 * paytypeparam, yhjcost, shopyhjcost and jfcost, then refresh again: tab switches, time, points or
 * pay-type picks in a bottom popup, and coupon or address results from other activities.
 * submitSource posts the order on another thread, and the Handler then opens order details or the
 * payment screen, whose result also leads to order details.
 */
package module.lifechannel.activity;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.amap.map3d.demo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.orderinformation.OrderDetailActivity;
import com.bravivan.app.AddressListActivity2;
import com.bravivan.app.JuanActivity3;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.PayBalanceAcivity;
import com.bravivan.app.R;
import com.bravivan.app.ShopmapActivity;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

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
import util.StatusBarUtil;

/**
 * The activity is its own click listener for every view wired in initListener. Its fields act as
 * shared state: worker threads in getcxSource, getcxSource2, getcxSource3 and submitSource write
 * them, then post a Message so the Handler reads them on the UI thread.
 */
public class LifeChannelcartActivity extends Activity implements View.OnClickListener {
	//购物车
	private String shopid;
	private String goodsid;
	/**
	 * Starts empty and is replaced by the server's memphone value on each getcxSource response;
	 * both redraw branches copy it into the userphone EditText, which submitSource later reads
	 * back as the order's mobile number.
	 */
	private String memphone = "";
	//布局
	private ScrollView scrollview;
	private ImageView imgshoplogo;	
	private RelativeLayout rltop;
	private TextView tvsubmit;
	private ImageView imgjianbianbg;	
	private Context context;
	private JSONArray jarray;
	/**
	 * Holds the msg object of the most recent price response; each refresh thread overwrites it
	 * before reading the individual fields out of it.
	 */
	private JSONObject msgobj;
	/**
	 * Created in onCreate before the first getcxSource call, because every worker thread reports
	 * back through it; arg1 of each Message selects the branch in handleMessage.
	 */
	private Handler handler;
	//标题	
	private String color;
	private String colorname;
	private ImageView closebtn;
	//配送方式	
	private String sendtype;
	//配送方式选择按钮	
	private LinearLayout llziselectbtn;
	private TextView tvwmpsbtn;
	private TextView tvziqvbtn;
	//小区地址	
	private LinearLayout lldizhi;
	private LinearLayout lladdrinfo;
	private TextView tv_show_map;
	private TextView tvaddr;
	private TextView tvshouname;
	private TextView tvshouphone;
	//配送时间	
	private TextView tvcanps;
	private LinearLayout llpstime;
	private TextView tvpsname;
	private TextView tvpstime;
	private ImageView imgpstype;

	//自取地址	
	private LinearLayout llziqvaddrinfo;
	private TextView tvziqvaddr;
	private TextView tvziqvjuli;
	private TextView tvseemap;
	//自取时间	
	private LinearLayout llziqvtime;
	private TextView tvziqvtime;
	private EditText etziqvphone;
	/**
	 * Pickup contact number from the server; getcxSource resets it to empty and getcxSource2 and
	 * getcxSource3 read ztphone, and the redraw shows it or falls back to a hint when empty.
	 */
	private String ztphone = "";
	//店铺商品列表	
	private TextView tvshopname;
	private LinearLayout llshoplist;
	private TextView viewById;
	//包装费用	
	private LinearLayout lladdcost;
	private LinearLayout llbagcost;
	private TextView tv_bagcost;
	//配送费用	
	private LinearLayout ll_pscost;
	private TextView tv_pscost;
	//减免费用	
	private LinearLayout lljiancost;
	//优惠系统	
	private LinearLayout llyouhui;
	private TextView tvyouhui;		
	private LinearLayout llyouhuicost;
	private TextView tvyouhuicost;
	//商家优惠	
	private LinearLayout llshopyouhui;
	private TextView tvshopyouhui;	
	//积分抵扣	
	private LinearLayout lljifendikou;
	private ImageView imgjifenrule;
	private TextView tvjifendikou;
	//订单总额、支付方式、备注	
	private TextView tvordertotal;
	private LinearLayout llpaytype;
	private TextView tvpaytype;
	private EditText etremark;
	/**
	 * Assigned in the submit click handler just before submitSource starts, so the worker thread
	 * that reads its text never sees it unset on that path.
	 */
	EditText myuserphone;
	//应付费用	
	private TextView tvpaycost;
	private ImageView imgpayjiantou;
	
	//全局变量	
	private String canuse;//红包数量
	/**
	 * Count of usable shop coupons as a string from availableshopjuancount, refreshed by
	 * getcxSource and getcxSource2.
	 */
	private String shopcanuse="0";//商家红包数量==0的话不显示
	private MyApp myApp;
	private String canps;
	/**
	 * Delivery time slots, one map per entry with keys value, name, cost and state; state "1"
	 * marks the chosen slot and "0" the rest, and entry 0 is taken as the default in the redraw.
	 */
	List<Map<String,Object>> time=new ArrayList<Map<String, Object>>();
	/**
	 * Payment choices, one map per option with keys value (display text) and state; its size
	 * decides whether the popup arrow is visible and whether paytypeparam is set at all.
	 */
	List<Map<String,Object>> paytype=new ArrayList<Map<String, Object>>();
	/**
	 * Pickup time choices with keys value and state; getcxSource clears it without refilling, so
	 * after that call it is empty until getcxSource2 or getcxSource3 runs.
	 */
	List<Map<String,Object>> ziqvtime=new ArrayList<Map<String, Object>>();
	/**
	 * Platform coupons with keys name, cost, id and canuse; entries whose canuse is "1" are
	 * counted for the coupon label, so three entries with two usable show "2" plus the can_use
	 * text.
	 */
	List<Map<String,Object>> cxlist=new ArrayList<Map<String, Object>>();
	List<Map<String,Object>> shopcxlist=new ArrayList<Map<String, Object>>();
	List<Map<String,Object>> giftlist=new ArrayList<Map<String, Object>>();
	/**
	 * Points-deduction options with keys text1, text2, cost, score and state; filled only when the
	 * response has isopenscoretocost set to something other than "0".
	 */
	List<Map<String,Object>> scoreList=new ArrayList<Map<String, Object>>();
	/**
	 * Set from isopenscoretocost in getcxSource; true when the key exists and is not "0", false
	 * otherwise.
	 */
	private boolean isScore=false;//是否开启积分
	/**
	 * "1" means the shop allows pickup and the delivery/pickup tab row is shown; getcxSource
	 * always stores "0", while getcxSource2 and getcxSource3 take is_allow_ziti from the response.
	 */
	private String isallowziti;//是否允许店铺自提
	/**
	 * Final amount as the server's string, shown unchanged in both the order total and the amount
	 * to pay.
	 */
	private String surecost;//最后应付的金额
	/**
	 * Server downcost narrowed to float; the discount row is shown only when it is above zero.
	 */
	private float down;//最后优惠的金额	
	private float down2 = 0.0F;
	/**
	 * Packing fee from the response; its row is shown when above zero, and it is also passed as
	 * the cost extra to the coupon screens.
	 */
	private double bagcost=0;//餐盒费	
	/**
	 * Points deduction amount sent as jfcost on refresh and as dikou on submit; empty or "0" means
	 * no deduction, any other value is shown in red as a minus amount.
	 */
	private String jfcost = "";
	private String dikou = "";
	private String nops="";//不支持配送
	private boolean needps;//是否需要配送
	private String huo="";
	private String online="";
	private String shopname;
	/**
	 * Raw JSON text of the last successful price response, stored by each refresh thread.
	 */
	private String shopstr;
	private String lat = "";
	private String lng = "";
	private String shopaddress;//商家地址（自取地址）
	private String ziqvjuli;//自取距离
	/**
	 * Delivery fee as a number, derived from julicost inside the Handler before the discount rows
	 * are built, so an exempt row can show it.
	 */
	private double pscost;//配送费
	/**
	 * Server pscost string; it is either a number such as "5" (parsed into pscost) or exactly the
	 * beyound_area text, which sets pscost to 0 and shows that text instead of a fee.
	 */
	private String julicost = "0";
	//收货地址
	private String address = "";
	private String phone = "";
	private String contactname = "";
	private String addressid = "";
	private String addrlat = "";
	private String addrlng = "";
	/**
	 * Set true once an address comes back from the address list with RESULT_OK.
	 */
	private boolean isselectedaddr = false;
	/**
	 * Which popup list is open: the time, ziqv, integral or pay string resource; MyTimeAdapter
	 * uses it to choose the backing list and row layout.
	 */
	private String clicktype = "";
	/**
	 * Payment flag sent to the server: "1" for the pay_online option, "0" for any other option,
	 * empty when no option exists; empty blocks both coupon screens and "0" sends submit straight
	 * to order details.
	 */
	private String paytypeparam = "1";
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Overwritten by MyTimeAdapter with the value of each delivery-time row it binds, so after a
	 * draw it holds the last bound row's value.
	 */
	private String pstime = "";
	/**
	 * Chosen pickup time text, set from the first ziqvtime entry on redraw or from a popup pick.
	 */
	private String zttime = "";
	/**
	 * Order id returned by submitSource, kept so the payment result can still open the order
	 * details.
	 */
	private String orderid = "";
	/**
	 * Member's points and the threshold from scoresetinfo, both strings; the points popup opens
	 * only when memberscore parsed as a number is at least bili, e.g. 500 against 100.
	 */
	private String memberscore;
	private String bili = "";
	/**
	 * True while the goods list is collapsed to three rows, false while expanded; flipped by the
	 * show-more button.
	 */
	boolean ismore = false;
	//优惠券
	private String yhjcost = "";
	private String shopyhjcost = "";
	/**
	 * Id of the chosen platform coupon; sent as yhjid on submit and passed back to the coupon
	 * screens so the current choice can be marked.
	 */
	private String yhjid = "";
	private String shopjuanid = "";
	/**
	 * Server's own view of the platform coupon amount from getcxSource2 or getcxSource3; the
	 * redraw compares it with the no_coupons text and with "0" to pick the label.
	 */
	private String yhjcoststr = "";
	private String shopyhjcoststr = "";
	/**
	 * Reset to false at the start of each refresh and set true when a discount row has cost
	 * "exempt".
	 */
	private boolean isJianPs = false;
	/**
	 * Goods shown in the list, rebuilt from goodslist on every getcxSource response.
	 */
	private List<GoodBean> goodbeans=new ArrayList<GoodBean>();
	/**
	 * Discount rows (name, image, downcost) rebuilt from cxdet on every price response.
	 */
	List<ShopdetActivityBean> activityBeans=new ArrayList<ShopdetActivityBean>();
	
	//定义请求码常量    
    private static final int REQUESTCODE_01 = 1;
    private static final int REQUESTCODE_02 = 2;
	
    private String psimg;
    private String shoplogo;
	
	private boolean havejuan=false;//是否有可用优惠券	
	
	private ImageLoader imageLoader;
	
	/**
	 * One progress dialog reused for every request; the Handler closes it in branches 14, 25, 18,
	 * 1 and 2.
	 */
	private CustomProgressDialog2 customProgressDialog ;
	
	/**
	 * Sets up theme, database and views, reads the cart extras, installs the Handler and then
	 * starts the first price request; the Handler must be assigned before getcxSource runs because
	 * its thread posts into it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifechannel_cart_order_new);
		//设置空间为全局
		context=this;
		//全局变量
		myApp = (MyApp)getApplicationContext();
		//适配输入法
		SoftHideKeyBoardUtil.assistActivity(this);
		
		//加载等待框
		customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
		// Shown before any data exists so the empty layout is covered until the first response or
		// failure reaches the Handler.
		customProgressDialog.show();
		// Lowers the dialog window's alpha to 0.7 and sets dimAmount to 0, so the dialog is
		// translucent and the screen behind it is not darkened.
		WindowManager.LayoutParams lp= customProgressDialog.getWindow().getAttributes();
        lp.alpha=0.7f;      
        lp.dimAmount=0.0f;
        customProgressDialog.getWindow().setAttributes(lp);
		Log.e("Activity:", getClass().getName().toString());
		SharedPreferences sp = getSharedPreferences("colors",Context.MODE_PRIVATE);
		color = sp.getString("color","#ff6e6e");
		colorname = sp.getString("colorName", "");
		//沉侵状态栏
		StatusBarUtil.setWindowStatusBarColor(this, color);
		imageLoader=myApp.getInstance();
		// Registers the activity in the app-wide list; onDestroy removes it again.
		myApp.getActivity().add(this);
		Intent intent = this.getIntent();
		
		// Opens a writable database through DBOpenHelper; it is closed in onDestroy.
		helper = new DBOpenHelper(this);
		db = helper.getWritableDatabase();
		//购物车数据
		shopid = intent.getStringExtra("shopid"); 
		goodsid = intent.getStringExtra("goodsid"); 
		shopname = intent.getStringExtra("shopname"); 
		//控件
		initView();
		//初始化数据、样式
		initData();
		//初始化总数据
		getdataflag="";
		//点击响应
		initListener();
		//处理请求结果
		handler = new Handler(){
			// Runs on the UI thread and switches on arg1: 14 and 25 redraw after price requests,
			// 18 handles a created order, 1 shows a server message or login, 2 a network or parse
			// failure, and 5, 7 and 8 handle address and data notices.
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch (msg.arg1) {
				// Full redraw after getcxSource; it rebuilds the goods and discount lists, fees,
				// coupon counts and points label from the fields the worker just filled.
				case 14: {//数据请求成功，更新界面

					//关闭等待框
					if(customProgressDialog != null && customProgressDialog.isShowing()){
						customProgressDialog.dismiss();
					}
					((EditText)findViewById(R.id.userphone)).setText(memphone);
					// In this branch the delivery address area shows the shop: shopaddress with
					// the distance and km appended, and the shop name as the address line.
					tvshouname.setText(shopaddress+ziqvjuli+"km");
					tvaddr.setText(shopname);
					
					//配送方式
					if("1".equals(isallowziti)){
						if (isZiTi) {
							ll_pscost.setVisibility(View.GONE);
							llziqvaddrinfo.setVisibility(View.VISIBLE);
							lldizhi.setVisibility(View.GONE);
						}else {
							llziselectbtn.setVisibility(View.VISIBLE);
						   llziqvaddrinfo.setVisibility(View.GONE);
						   lldizhi.setVisibility(View.VISIBLE);
						}
					}else {
						llziselectbtn.setVisibility(View.GONE);
					   llziqvaddrinfo.setVisibility(View.GONE);
					   lldizhi.setVisibility(View.VISIBLE);
					}
					
					// Returns to the top, since rebuilding the lists below can leave the scroll
					// position elsewhere.
					scrollview.scrollTo(0, 0);
					
					//商家logo
					if (!"".equals(shoplogo)) {
						imageLoader.displayImage(shoplogo, imgshoplogo,MyApp.getDefaultOptions());
					}
					
					//配送时间
					if (time.size()>0) {
						Map<String, Object> map=time.get(0);
						if(getString(R.string.rightnow_ps).equals(map.get("name"))){
							tvpsname.setText(""+(map.get("name")));
							is_hand = "1";
						}else {
						    tvpsname.setText(map.get("name")+getString(R.string.songda));
							is_hand = "0";
						}
						timevalue=""+map.get("value");
					}else {
						tvpsname.setText(getString(R.string.shop_now_not_ps));
					}
					
					//店铺名称
					tvshopname.setText(shopname);
					//配送方式图标
					
					imageLoader.displayImage(psimg, imgpstype, MyApp.getDefaultOptions());
					//店铺商品列表
					
					llshoplist.removeAllViews();
					// The container was emptied first so repeated refreshes do not stack duplicate
					// rows; one item view is inflated per GoodBean.
					for (int j = 0; j < goodbeans.size(); j++) {
						View inflate = View.inflate(context, R.layout.item_cart_goodlist , null);
						ImageView img_good = (ImageView) inflate.findViewById(R.id.img_good);
						TextView tv_good_name = (TextView) inflate.findViewById(R.id.tv_good_name);
						TextView tv_good_guige = (TextView) inflate.findViewById(R.id.tv_good_guige);
						TextView tv_good_count = (TextView) inflate.findViewById(R.id.tv_good_count);
						TextView tv_cost = (TextView) inflate.findViewById(R.id.tv_cost);
						TextView tv_oldcost = (TextView) inflate.findViewById(R.id.tv_oldcost);
						img_good.setScaleType(ImageView.ScaleType.FIT_XY);
						imageLoader.displayImage(goodbeans.get(j).getImg(), img_good,MyApp.getDefaultOptions());
						tv_good_name.setText(goodbeans.get(j).getName());
						tv_good_guige.setText(goodbeans.get(j).getGgname());
						tv_good_count.setText("×"+goodbeans.get(j).getCount());
						tv_cost.setText(myApp.getMoneysign()+goodbeans.get(j).getCost());
						tv_oldcost.setText(myApp.getMoneysign()+goodbeans.get(j).getOldcost());
						// The spec line is hidden when the item has no spec name.
						if ("".equals(goodbeans.get(j).getGgname())) {
							tv_good_guige.setVisibility(View.GONE);
						}else {
							tv_good_guige.setVisibility(View.VISIBLE);
						}
						// Prices are compared as strings, so the struck-through old price appears
						// whenever the two texts differ; "10" against "10" hides it.
						if (goodbeans.get(j).getCost().equals(goodbeans.get(j).getOldcost())) {
							tv_oldcost.setVisibility(View.GONE);
						}else {
							tv_oldcost.setVisibility(View.VISIBLE);
							tv_oldcost.getPaint().setFlags(tv_oldcost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//添加中间横线
						}
						llshoplist.addView(inflate);
					}
					
					// With more than three goods a toggle row is appended as the last child and
					// all goods rows except the first three are hidden; e.g. five goods give
					// children 0 to 4 plus the button at 5, rows 3 and 4 hidden.
					if (goodbeans.size()>3) {
						View inflate = View.inflate(context, R.layout.item_btn, null);
						viewById = (TextView) inflate.findViewById(R.id.tv_btn);
						llshoplist.addView(inflate);
						ismore = true;
						for (int j = 0 ; j< llshoplist.getChildCount()-1; j++) {
							View view = llshoplist.getChildAt(j);
							view.setVisibility(View.GONE);
						}
						View view2 = llshoplist.getChildAt(0);
						view2.setVisibility(View.VISIBLE);
						View view3 = llshoplist.getChildAt(1);
						view3.setVisibility(View.VISIBLE);
						View view4 = llshoplist.getChildAt(2);
						view4.setVisibility(View.VISIBLE);
						// Each tap flips ismore; the loops stop before the last child so the
						// toggle row itself stays visible while the goods rows are shown or
						// collapsed back to the first three.
						viewById.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ismore) {
									//当前是收起的状态，点击后展开
									ismore = false;
									viewById.setText(getString(R.string.click_shou));
									
									for (int j = 0 ; j< llshoplist.getChildCount()-1; j++) {
										View view = llshoplist.getChildAt(j);
										view.setVisibility(View.VISIBLE);
									}

								}else {
									ismore = true;
									viewById.setText(getString(R.string.see_more));
									
									for (int j = 0 ; j< llshoplist.getChildCount()-1; j++) {
										View view = llshoplist.getChildAt(j);
										view.setVisibility(View.GONE);
									}
									View view2 = llshoplist.getChildAt(0);
									view2.setVisibility(View.VISIBLE);
									View view3 = llshoplist.getChildAt(1);
									view3.setVisibility(View.VISIBLE);
									View view4 = llshoplist.getChildAt(2);
									view4.setVisibility(View.VISIBLE);
								}
							}
						});
					}else {
						for (int j = 0 ; j < llshoplist.getChildCount() ; j++) {
							View view2 = llshoplist.getChildAt(j);
							view2.setVisibility(View.VISIBLE);

						}
					}
					
					//餐盒费
					if (bagcost>0) {
						lladdcost.setVisibility(View.VISIBLE);
						llbagcost.setVisibility(View.VISIBLE);
						tv_bagcost.setText(myApp.getMoneysign()+" "+bagcost);
					}else {
						llbagcost.setVisibility(View.GONE);
					}
					
					
					//配送费用
					if (getString (R.string.beyound_area).equals(julicost)) {
						pscost=0;
						 ll_pscost.setVisibility(View.VISIBLE);
						tv_pscost.setText(getString(R.string.beyound_area));
					}else {
						pscost = Double.parseDouble(julicost);
						if (isZiTi) {
							ll_pscost.setVisibility(View.GONE);
						}else {
							lladdcost.setVisibility(View.VISIBLE);
							 ll_pscost.setVisibility(View.VISIBLE);
						}
						tv_pscost.setText(myApp.getMoneysign()+" "+pscost);
						 
					}
					
					//自取手机号
					if ("".equals(ztphone)) {
						etziqvphone.setHint(getString(R.string.wright_zq_num));
					}else {
						etziqvphone.setText(ztphone);
					}
					
					//自取地址
					tvziqvaddr.setText(shopaddress);
					tvziqvjuli.setText(ziqvjuli+"km");
					
					//自取时间
					if (ziqvtime.size()>0) {
						tvziqvtime.setText(""+ziqvtime.get(0).get("value"));
						zttime=""+ziqvtime.get(0).get("value");
					}else {
						tvziqvtime.setText(getString(R.string.notin_zq_time));
					}
					
					
					//支付方式(数据更新时方式未变才更新)
					if("".equals(getdataflag)){//可能是点击支付方式获得的初始化数据
						if (paytype.size()>0) {
							if (paytype.size()==1) {
								imgpayjiantou.setVisibility(View.INVISIBLE);
							}else {
								imgpayjiantou.setVisibility(View.VISIBLE);
							}
							tvpaytype.setText(""+paytype.get(0).get("value"));
							//支付方式传值
							if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
								paytypeparam="1";
							}else {
								paytypeparam="0";
							}
						}else {
							paytypeparam="";
						}
					}
					
					//减免费用
					lljiancost.removeAllViews();
					// Discount rows are rebuilt from scratch; the block is hidden when the
					// response has no cxdet entries.
					if (activityBeans.size()>0) {
						lljiancost.setVisibility(View.VISIBLE);
					}else {
						lljiancost.setVisibility(View.GONE);
					}
					for (int j = 0; j < activityBeans.size(); j++) {
						
						View inflate = View.inflate(context, R.layout.item_cart_cxm, null);
						ImageView img = (ImageView) inflate.findViewById(R.id.imageView1);
						TextView tv1 = (TextView) inflate.findViewById(R.id.textView1);
						TextView tv2 = (TextView) inflate.findViewById(R.id.textView2);
						
						imageLoader.displayImage(activityBeans.get(j).getMigurl(), img,MyApp.getDefaultOptions());
						tv1.setText(activityBeans.get(j).getName());
						
						// A row whose cost is exempt shows the current delivery fee as a minus
						// amount, which is why pscost is computed above before this loop.
						if (activityBeans.get(j).getCost().equals("exempt")) {
							Log.e("配送费000    404",pscost+"");
							tv2.setText("-"+myApp.getMoneysign()+pscost);
							isJianPs = true;
						}else {
							tv2.setText(activityBeans.get(j).getCost());
						}
						lljiancost.addView(inflate);
					}
					//优惠金额
					tvyouhuicost.setText(myApp.getMoneysign()+" "+down);
					// Discount total is shown, and its row made visible only when down is above
					// zero.
					if(down>0){
						llyouhuicost.setVisibility(View.VISIBLE);
					}else {
						llyouhuicost.setVisibility(View.GONE);
					}
					//订单总额、应付金额（同时更新）
					tvpaycost.setText(myApp.getMoneysign()+" "+surecost);
					// Both the order total and the amount to pay show surecost, so the two labels
					// always match.
					tvordertotal.setText(myApp.getMoneysign()+" "+surecost);
					Log.i("获取到了tvordertotal", "tvordertotal"+String.valueOf(tvordertotal));
					
					//用户优惠更新（手动输入更新）
					int useable = 0;
					// Counts platform coupons with canuse "1"; zero shows not_can_use in grey,
					// otherwise the count plus can_use in red.
					for (int i = 0; i < cxlist.size(); i++) {
						if("1".equals(cxlist.get(i).get("canuse"))){
							useable++;
						}
					}
					if(useable == 0){
						tvyouhui.setText(getString(R.string.not_can_use));
						tvyouhui.setTextColor(getResources().getColor(R.color.a999));
					}else {
						tvyouhui.setText(useable+getString(R.string.can_use));
						tvyouhui.setTextColor(getResources().getColor(R.color.red));
					}
					
					//商家优惠更新（手动输入更新）
					int shopuseable = 0;
					// Same counting for shop coupons, using shopcxlist.
					for (int i = 0; i < shopcxlist.size(); i++) {
						if("1".equals(shopcxlist.get(i).get("canuse"))){
							shopuseable++;
						}
					}
					if(shopuseable == 0){
						tvshopyouhui.setText(getString(R.string.not_can_use));
						tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
					}else {
						tvshopyouhui.setText(shopuseable+getString(R.string.can_use));
						tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
					}					
					
					//积分抵扣
					tvjifendikou.setText(clicktext);
					tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
					Log.e("jfcost", "dodod:"+jfcost);
					// jfcost of empty or "0" shows the select_jifen prompt in grey; any other
					// value shows a red minus amount, overriding the clicktext set just above.
					if (!jfcost.equals("") && !jfcost.equals("0")) {
						Log.e("jfcost", "ddddddddddddddddddddddd:"+jfcost);
						tvjifendikou.setText("- "+myApp.getMoneysign()+" "+jfcost);
						tvjifendikou.setTextColor(getResources().getColor(R.color.red));
					}else{
						tvjifendikou.setText(getString(R.string.select_jifen));
						tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
					}
					
					
					
					break;
				}
				// Redraw after getcxSource2 or getcxSource3; unlike branch 14 it keeps the goods
				// list as is and picks coupon labels from the server's yhjcoststr and
				// shopyhjcoststr.
				case 25: {//数据请求成功，更新界面//优惠系统详情

					imageLoader.displayImage(psimg, imgpstype, MyApp.getDefaultOptions());
					//关闭等待框
					if(customProgressDialog != null && customProgressDialog.isShowing()){
						customProgressDialog.dismiss();
					}
					
					tvziqvjuli.setText(ziqvjuli+"km");
					((EditText)findViewById(R.id.userphone)).setText(memphone);
					tvshouname.setText(shopaddress+ziqvjuli+"km");
					tvaddr.setText(shopname);
					Log.e("jfcost", "dodod:"+jfcost);

					//配送方式
					if("1".equals(isallowziti)){
						if (isZiTi) {
							ll_pscost.setVisibility(View.GONE);
							llziqvaddrinfo.setVisibility(View.VISIBLE);
							lldizhi.setVisibility(View.GONE);
						}else {
							ll_pscost.setVisibility(View.VISIBLE);
							llziselectbtn.setVisibility(View.VISIBLE);
						   llziqvaddrinfo.setVisibility(View.GONE);
						   lldizhi.setVisibility(View.VISIBLE);
						}
					}else {
						llziselectbtn.setVisibility(View.GONE);
					   llziqvaddrinfo.setVisibility(View.GONE);
					   lldizhi.setVisibility(View.VISIBLE);
					}
					scrollview.scrollTo(0, 0);
					
					//自取时间
					if (ziqvtime.size()>0) {
						tvziqvtime.setText(""+ziqvtime.get(0).get("value"));
						zttime=""+ziqvtime.get(0).get("value");
					}else {
						tvziqvtime.setText(getString(R.string.notin_zq_time));
					}
					
					//配送费用
					if (getString (R.string.beyound_area).equals(julicost)) {
						pscost=0;
						 ll_pscost.setVisibility(View.VISIBLE);
						tv_pscost.setText(getString(R.string.beyound_area));
					}else {
						pscost = Double.parseDouble(julicost);
						if (isZiTi) {
							ll_pscost.setVisibility(View.GONE);
						}else {
							lladdcost.setVisibility(View.VISIBLE);
							 ll_pscost.setVisibility(View.VISIBLE);
						}
						tv_pscost.setText(myApp.getMoneysign()+""+pscost);
						 
					}
					//支付方式(数据更新时方式未变才更新)
					if("".equals(getdataflag)){//可能是点击支付方式获得的初始化数据
						if (paytype.size()>0) {
							if (paytype.size()==1) {
								imgpayjiantou.setVisibility(View.INVISIBLE);
							}else {
								imgpayjiantou.setVisibility(View.VISIBLE);
							}
							tvpaytype.setText(""+paytype.get(0).get("value"));
							//支付方式传值
							if (getString(R.string.pay_online).equals(paytype.get(0).get("value"))) {
								paytypeparam="1";
							}else {
								paytypeparam="0";
							}
						}else {
							paytypeparam="";
						}
					}
					
					//减免费用
					lljiancost.removeAllViews();
					if (activityBeans.size()>0) {
						lljiancost.setVisibility(View.VISIBLE);
					}else {
						lljiancost.setVisibility(View.GONE);
					}
					for (int j = 0; j < activityBeans.size(); j++) {
						View inflate = View.inflate(context, R.layout.item_cart_cxm, null);
						ImageView j_img = (ImageView) inflate.findViewById(R.id.imageView1);
						TextView tv1 = (TextView) inflate.findViewById(R.id.textView1);
						TextView tv2 = (TextView) inflate.findViewById(R.id.textView2);
						
						imageLoader.displayImage(activityBeans.get(j).getMigurl(), j_img,MyApp.getDefaultOptions());
						tv1.setText(activityBeans.get(j).getName());
						
						if (activityBeans.get(j).getCost().equals("exempt")) {
							Log.e("配送费000    404",pscost+"");
							tv2.setText("-"+myApp.getMoneysign()+pscost);
							isJianPs = true;
						}else {
							tv2.setText(activityBeans.get(j).getCost());
						}
						lljiancost.addView(inflate);
					}
					//订单总额、应付金额（同时更新）
					tvpaycost.setText(myApp.getMoneysign()+" "+surecost);
					tvordertotal.setText(myApp.getMoneysign()+" "+surecost);
					tvyouhuicost.setText(myApp.getMoneysign()+" "+down);
					if(down>0){
						llyouhuicost.setVisibility(View.VISIBLE);
					}else {
						llyouhuicost.setVisibility(View.GONE);
					}
					// ispayrequest is set by tab switches and pay-type picks; it is consumed here
					// once, and the platform coupon label is rebuilt from the usable count because
					// the selection was just cleared.
					if (ispayrequest) {
						ispayrequest = false;
						//用户优惠更新
						int useable = 0;
						for (int i = 0; i < cxlist.size(); i++) {
							if("1".equals(cxlist.get(i).get("canuse"))){
								useable++;
							}
						}
						if(useable == 0){
							tvyouhui.setText(getString(R.string.not_can_use));
							tvyouhui.setTextColor(getResources().getColor(R.color.a999));
						}else {
							tvyouhui.setText(useable+getString(R.string.can_use));
							tvyouhui.setTextColor(getResources().getColor(R.color.red));
						}
						
						//商家优惠更新（手动输入更新）
						if (getString(R.string.no_coupons_shop).equals(shopyhjcoststr)) {
							tvshopyouhui.setText(shopyhjcoststr);
							tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
							shopyhjcost = "0";
						}else if("0".equals(shopyhjcoststr)){
							int shopuseable = 0;
							for (int i = 0; i < shopcxlist.size(); i++) {
								if("1".equals(shopcxlist.get(i).get("canuse"))){
									shopuseable++;
								}
							}
							if(shopuseable == 0){
								tvshopyouhui.setText(getString(R.string.not_can_use));
								tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
							}else {
								tvshopyouhui.setText(shopuseable+getString(R.string.can_use));
								tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
							}					
						}else {
							tvshopyouhui.setText("-"+myApp.getMoneysign()+shopyhjcoststr);
							tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
						}
						
					}else {
						//用户优惠更新(刷新)
						if(getString(R.string.no_coupons).equals(yhjcoststr)){//没有可用的
							// Platform coupon label on a normal refresh: the no_coupons text shows
							// grey and forces yhjcost to "0"; "0" means none chosen so the usable
							// count is shown; any other value is the applied amount in red.
							tvyouhui.setText(yhjcoststr);
							tvyouhui.setTextColor(getResources().getColor(R.color.a999));
							yhjcost = "0";
						}else if("0".equals(yhjcoststr)){
							//没有选择优惠券
							//判断是否有优惠券可以使用
							int yhjuse = 0;
							for (int i = 0; i < cxlist.size(); i++) {
								if("1".equals(cxlist.get(i).get("canuse"))){
									yhjuse++;
								}
							}
							if(yhjuse == 0){
								tvyouhui.setText(getString(R.string.not_can_use));
								tvyouhui.setTextColor(getResources().getColor(R.color.a999));
							}else {
								tvyouhui.setText(yhjuse+getString(R.string.can_use));
								tvyouhui.setTextColor(getResources().getColor(R.color.red));
							}
						}else{
							//有这个金额
							tvyouhui.setText("-"+myApp.getMoneysign()+yhjcoststr);
							tvyouhui.setTextColor(getResources().getColor(R.color.red));
						}
						
						if (getString(R.string.no_coupons_shop).equals(shopyhjcoststr)) {
							tvshopyouhui.setText(shopyhjcoststr);
							tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
							shopyhjcost = "0";
						}else if("0".equals(shopyhjcoststr)){
							int shopuseable = 0;
							for (int i = 0; i < shopcxlist.size(); i++) {
								if("1".equals(shopcxlist.get(i).get("canuse"))){
									shopuseable++;
								}
							}
							if(shopuseable == 0){
								tvshopyouhui.setText(getString(R.string.not_can_use));
								tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
							}else {
								tvshopyouhui.setText(shopuseable+getString(R.string.can_use));
								tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
							}					
						}else {
							tvshopyouhui.setText("-"+myApp.getMoneysign()+shopyhjcoststr);
							tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
						}
					}
					
					//积分抵扣(刷新)
					if (!jfcost.equals("") && !jfcost.equals("0")) {
						tvjifendikou.setText("- "+myApp.getMoneysign()+" "+jfcost);
						tvjifendikou.setTextColor(getResources().getColor(R.color.red));
					}else{
						tvjifendikou.setText(getString(R.string.select_jifen));
						tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
					}
					
					break;
				}
				// Marks delivery as possible; nothing is redrawn.
				case 5://可配送

					canps="1";
					
					break;
				// Both data notices open an alert dialog; neither closes the progress dialog.
				case 7://数据出错回调
					Util.alertdialog(LifeChannelcartActivity.this, getString(R.string.hint_msg), getString(R.string.cart_data_error));
					break;
				case 8://数据为空时的回调
					Util.alertdialog(LifeChannelcartActivity.this, getString(R.string.hint_msg), getString(R.string.cart_data_null));
					break;
				// Order created: the progress dialog closes, the cart screens are told to refresh
				// and the submit button is enabled again before moving on.
				case 18: {//提交订单
					if(customProgressDialog != null && customProgressDialog.isShowing()){
						customProgressDialog.dismiss();
					}
					//刷新购物车
					Intent intent = new Intent("android.intent.action.CART_BROADCAST");
			        // Local broadcast carrying shopid, from=makeorder and dostyle=1 so cart views
			        // in this app can update.
			        intent.putExtra("shopid", "" + shopid);
			        intent.putExtra("from", "makeorder");
			        intent.putExtra("dostyle", "1");
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
					localBroadcastManager.sendBroadcast(intent);

					tvsubmit.setClickable(true);
					// Removes the buyInfo keys goodsid, total, sumcartcost and bag so they do not
					// carry into the next purchase.
					SharedPreferences sp = getSharedPreferences("buyInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor e = sp.edit();
					e.remove("goodsid");
					e.remove("total");
					e.remove("sumcartcost");
					e.remove("bag");
					e.commit();
					// msg.obj holds the server's msg string, which is the order id; it is kept for
					// the payment result path.
					orderid=msg.obj.toString();
					// Pay type "0" needs no payment step: the shop's local cart rows are deleted
					// and the order details open, closing this screen.
					if(paytypeparam.equals("0")){
						DBUtil.deleteDataFormShopId(context, shopid);
						Intent toorderdetails = new Intent();
						toorderdetails.putExtra("orderid",msg.obj.toString());
						toorderdetails.putExtra("shopname", shopname);
						toorderdetails.setClass(LifeChannelcartActivity.this, OrderDetailActivity.class);
						startActivity(toorderdetails);
						finish();
					}else{
						// Online payment opens the balance/payment screen with request code 10008;
						// onActivityResult then opens the order details whatever result code comes
						// back.
						Intent topay = new Intent();
						topay.putExtra("orderid", msg.obj.toString());
						topay.putExtra("paytype", "order");
						topay.putExtra("shopname", shopname);
						topay.putExtra("shopid", shopid);
						topay.putExtra("waitpay_cost", "");
						topay.setClass(LifeChannelcartActivity.this,PayBalanceAcivity.class);
						startActivityForResult(topay, 10008);
					}
					break;
				}
						
				// Server reported an error: the text nologin sends the user to the login screen,
				// any other message is shown as a long toast.
				case 1:
					if(customProgressDialog != null && customProgressDialog.isShowing()){
						customProgressDialog.dismiss();
					}
					tvsubmit.setClickable(true);
					if(msg.obj.toString().equals("nologin")){
						waitlogin();
					}else{
						Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
					break;
				// Network or JSON failure from any request thread; also re-enables submit in case
				// an order was in flight.
				case 2:
					if(customProgressDialog != null && customProgressDialog.isShowing()){
						customProgressDialog.dismiss();
					}
					tvsubmit.setClickable(true);
					Toast.makeText(LifeChannelcartActivity.this, getString(R.string.network_error_retry), Toast.LENGTH_LONG).show();
					break;
				
				default:
					break;
				}
			}
		};
		// First price request; it must come after the Handler assignment above, and its reply
		// arrives as arg1 14 or a failure code.
		getcxSource();
	}
	
	//初始化控件
	private void initView() {
		//主布局
		scrollview=(ScrollView)findViewById(R.id.scrollview);
		
		
		// Binds every view once; the Handler, listeners and popups all rely on these fields being
		// non-null.
		imgshoplogo=(ImageView)findViewById(R.id.img_shoplogo);
		imgjianbianbg=(ImageView)findViewById(R.id.img_jianbian_bg);
		//标题
		rltop=(RelativeLayout)findViewById(R.id.rl_top);
		closebtn=(ImageView)findViewById(R.id.closebtn);
		//配送方式
		llziselectbtn=(LinearLayout)findViewById(R.id.llzi_select_btn);
		tvwmpsbtn=(TextView)findViewById(R.id.tv_wmps_btn);
		tvziqvbtn=(TextView)findViewById(R.id.tv_ziqv_btn);
		//小区地址地址
		lldizhi=(LinearLayout)findViewById(R.id.ll_dizhi);
		lladdrinfo=(LinearLayout)findViewById(R.id.ll_addr_info);
		tv_show_map=(TextView)findViewById(R.id.tv_show_map);
		tvaddr=(TextView)findViewById(R.id.tv_addr);
		tvshouname = (TextView)findViewById(R.id.tv_shouname);
		tvshouphone=(TextView)findViewById(R.id.tv_shou_phone);
		
		
		//配送时间
		llpstime=(LinearLayout)findViewById(R.id.ll_ps_time);
		tvpsname = (TextView)findViewById(R.id.tv_ps_name);
		tvpstime = (TextView)findViewById(R.id.tv_ps_time);
		//自取地址
		llziqvaddrinfo=(LinearLayout)findViewById(R.id.llziqv_addr_info);
		tvziqvaddr=(TextView)findViewById(R.id.tvziqv_addr);
		tvziqvjuli = (TextView)findViewById(R.id.tvziqv_juli);
		tvseemap=(TextView)findViewById(R.id.tv_see_map);
		//自取时间
		llziqvtime=(LinearLayout)findViewById(R.id.llziqv_time);
		tvziqvtime=(TextView)findViewById(R.id.tvziqv_time);
		etziqvphone=(EditText)findViewById(R.id.etziqv_phone);
		
		//店铺商品列表
		tvshopname=(TextView)findViewById(R.id.tv_shop_name);
		imgpstype=(ImageView)findViewById(R.id.img_ps_type);
		llshoplist=(LinearLayout)findViewById(R.id.ll_shoplist);
		//包装费用
		lladdcost=(LinearLayout)findViewById(R.id.ll_add_cost);
		llbagcost=(LinearLayout)findViewById(R.id.ll_bagcost);
		tv_bagcost=(TextView)findViewById(R.id.tv_bagcost);
		//配送费用
		ll_pscost=(LinearLayout)findViewById(R.id.ll_pscost);
		tv_pscost=(TextView)findViewById(R.id.tv_pscost);
		//减免费用
		lljiancost=(LinearLayout)findViewById(R.id.ll_jian_cost);
		//用户优惠
		llyouhui=(LinearLayout)findViewById(R.id.ll_youhui);
		tvyouhui=(TextView)findViewById(R.id.tv_youhui);
		//商家优惠
		llshopyouhui=(LinearLayout)findViewById(R.id.ll_shopyouhui);
		tvshopyouhui=(TextView)findViewById(R.id.tv_shopyouhui);
		//积分抵扣
		lljifendikou=(LinearLayout)findViewById(R.id.ll_jifendikou);
		imgjifenrule=(ImageView)findViewById(R.id.img_jifenrule);
		tvjifendikou=(TextView)findViewById(R.id.tv_jifendikou);
		//订单总额、支付方式、备注
		tvordertotal=(TextView)findViewById(R.id.tv_order_total);
		llpaytype=(LinearLayout)findViewById(R.id.ll_pay_type);
		tvpaytype=(TextView)findViewById(R.id.tv_paytype);
		etremark=(EditText)findViewById(R.id.et_remark);
		
		//应付费用
		tvpaycost=(TextView)findViewById(R.id.tv_pay_cost);
		tvyouhuicost=(TextView)findViewById(R.id.tv_youhui_cost);
		//提交按钮
		tvsubmit=(TextView)findViewById(R.id.tv_submit);
		//		   是否可配送
		tvcanps=(TextView)findViewById(R.id.tv_canps);
		//		   小箭头
		imgpayjiantou=(ImageView)findViewById(R.id.img_payjiantou);
		//		   用户优惠详情布局
		llyouhuicost=(LinearLayout)findViewById(R.id.ll_youhuicost);
		
		// Gives the pickup tab an 8 px right margin at start, matching the delivery-selected
		// layout set again in the tab click handler.
		LinearLayout.LayoutParams tvziqvbtnlayoutParams = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
		tvziqvbtnlayoutParams.rightMargin=8;
		tvziqvbtn.setLayoutParams(tvziqvbtnlayoutParams);
	}
	
	//初始化点击监听事件
	private void initListener() {
		// Every view here routes to onClick, which switches on the view id.
		closebtn.setOnClickListener(this);
		tvwmpsbtn.setOnClickListener(this);
		tvziqvbtn.setOnClickListener(this);
		
		tv_show_map.setOnClickListener(this);
		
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
	
	//初始化数据、样式
	private void initData() {
		// Applies the saved theme colour to the top bar, submit button and delivery tab text.
		rltop.setBackgroundColor(Color.parseColor(color));
		tvsubmit.setBackgroundColor(Color.parseColor(color));
		tvwmpsbtn.setTextColor(Color.parseColor(color));
		
		// colorname _green and _yellow pick matching gradient images; any other value, or null,
		// uses the default gradient.
		if(colorname != null){
       	 	if (colorname.equals("_green")) {
				imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_green);
			}else if(colorname.equals("_yellow")){
				imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_orange);
			}else{
				imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
			}
	   	}else{
	   		imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
	   	}
	}
	
	/**
	 * Central click dispatcher; tab, coupon, time, points and pay-type actions adjust request
	 * fields and usually call getcxSource, which reports back through the Handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closebtn:
			finish();
			break;
		// Delivery tab: swaps the tab margins, clears pickup mode and all coupon choices,
		// refreshes prices, then restyles both tabs with the selected one bold in the theme
		// colour.
		case R.id.tv_wmps_btn://外卖配送
			customProgressDialog.show();
			//选项按钮控制
			LinearLayout.LayoutParams tvziqvbtnlayoutParams = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
			tvziqvbtnlayoutParams.rightMargin=8;
			tvziqvbtn.setLayoutParams(tvziqvbtnlayoutParams);
			LinearLayout.LayoutParams tvwmpsbtnlayoutParams = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
			tvwmpsbtnlayoutParams.leftMargin=0;
			tvwmpsbtn.setLayoutParams(tvwmpsbtnlayoutParams);
			// isZiTi decides which address block and fee rows the redraw shows; getcxSource2 and
			// getcxSource3 also send it as is_ziti.
			isZiTi = false;
			getdataflag="";//可以更新支付方式
			
			//刷新全局数据
			ispayrequest=true;
			// Coupon ids and amounts are cleared because a different delivery mode can change
			// which coupons apply.
			yhjcost = "";
			yhjid = "";
			shopjuanid =  "";
			shopyhjcost = "";
			
			//引擎刷新数据
			getcxSource();
			
			//按钮背景颜色控制
			tvwmpsbtn.setBackgroundResource(R.drawable.line111);
			tvwmpsbtn.setTextColor(Color.parseColor(color));
			tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tvziqvbtn.setBackgroundResource(R.drawable.line111_red);
			tvziqvbtn.setTextColor(getResources().getColor(R.color.d4d4d));
			tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

			
			break;
		// Pickup tab: mirror of the delivery tab, and it also forces paytypeparam to "1", since
		// only online payment is offered for pickup.
		case R.id.tv_ziqv_btn://到店自取
			customProgressDialog.show();
			//自选按钮控制
			LinearLayout.LayoutParams tvwmpsbtnlayoutParams_ = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
			tvwmpsbtnlayoutParams_.leftMargin=8;
			tvwmpsbtn.setLayoutParams(tvwmpsbtnlayoutParams_);
			LinearLayout.LayoutParams tvziqvbtnlayoutParams_ = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
			tvziqvbtnlayoutParams_.rightMargin=0;
			tvziqvbtn.setLayoutParams(tvziqvbtnlayoutParams_);
			// Set before getcxSource runs so the redraw hides the delivery fee and shows the
			// pickup block.
			isZiTi = true;
			getdataflag="";//可以更新支付方式
			//支付方式初始化再自取情况下支付数据
			paytypeparam="1";
			//刷新全局数据
			ispayrequest=true;
			yhjcost = "";
			yhjid = "";
			shopjuanid =  "";
			shopyhjcost = "";
			
			//引擎刷新数据
			getcxSource();
			
			//按钮背景颜色控制
			tvziqvbtn.setBackgroundResource(R.drawable.line111);
			tvziqvbtn.setTextColor(Color.parseColor(color));
			tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tvwmpsbtn.setBackgroundResource(R.drawable.line111_red);
			tvwmpsbtn.setTextColor(getResources().getColor(R.color.d4d4d));
			tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			

			break;

		case R.id.tv_show_map://外卖查看地图
			// Stops with a toast when the shop has no coordinates; shoplat starts as "0.0" and is
			// replaced by the server value after the first getcxSource.
			if (shoplat.equals("") || shoplat.equals("0.0")) {
				ToastUtil.showToastByThread(context, "商家未设置位置不能查看");
				break;
			}

			Intent intentmap = new Intent(context,ShopmapActivity.class);
			intentmap.putExtra("shoplat", shoplat);
			intentmap.putExtra("shoplng", shoplng);
			intentmap.putExtra("shopname", shopname);
			intentmap.putExtra("shopaddress", shopaddress);
			startActivity(intentmap);
			
			break;

		// Opens the same map screen with the shop coordinates, name and address.
		case R.id.tv_see_map://自取查看地图
			Intent intentmapzt = new Intent(context,ShopmapActivity.class);
			intentmapzt.putExtra("shoplat", shoplat);
			intentmapzt.putExtra("shoplng", shoplng);
			intentmapzt.putExtra("shopname", shopname);
			intentmapzt.putExtra("shopaddress", shopaddress);
			startActivity(intentmapzt);
			
			
			break;

		// Opens the address list with flag "1", the shop id and the current address id; the choice
		// returns through request code 12.
		case R.id.ll_addr_info://地址
			Intent intent2=new Intent(LifeChannelcartActivity.this,AddressListActivity2.class);
			intent2.putExtra("flag", "1");
			intent2.putExtra("shopid", shopid);
			intent2.putExtra("id", addressid);
			startActivityForResult(intent2, 12);
			
			break;

		// No slots means the shop cannot deliver now, so only a toast is shown and no popup opens.
		case R.id.ll_ps_time://外卖配送时间
			if(time.size() == 0){
				Toast.makeText(context, getString(R.string.shop_now_not_ps), Toast.LENGTH_LONG).show();
				return;
			}
			initpstimeWindow(getString(R.string.time));
			clicktype = getString(R.string.time);
			
			break;

		// No pickup times gives a toast instead of the popup; after getcxSource this list is
		// empty.
		case R.id.llziqv_time://自取时间
			if(ziqvtime.size() == 0){
				Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
				return;
			}
			initpstimeWindow(getString(R.string.ziqv));
			clicktype = getString(R.string.ziqv);
			
			break;

		case R.id.ll_youhui://平台优惠券
			//判断余额数量张
			if(cxlist.size() == 0){
				//可用总数为0
				tvyouhui.setText(getString(R.string.not_can_use));
				tvyouhui.setTextColor(getResources().getColor(R.color.a999));
				
			}
			//判断是否可以点击
			if("".equals(paytypeparam)){
				Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
				return;
			}
			// Requires a payment flag, since the coupon screen is asked which coupons fit that pay
			// type; quantype empty asks for platform coupons and the result comes back under
			// REQUESTCODE_01.
			Intent intent1=new Intent(LifeChannelcartActivity.this,JuanActivity3.class);
			intent1.putExtra("intenttype", "1");//判断用户和商家优惠券
			intent1.putExtra("shopid", shopid);
			intent1.putExtra("paytype", paytypeparam);
			Log.e("paytypeparam----", paytypeparam+"   line");
			intent1.putExtra("cost", bagcost);
			intent1.putExtra("juanid", yhjid);
			intent1.putExtra("quantype", "");
			startActivityForResult(intent1, REQUESTCODE_01);
			
			break;


		case R.id.ll_shopyouhui://商家优惠券
			//判断余额数量树
			if(shopcxlist.size() == 0){
				//可用总数为0
				tvshopyouhui.setText(getString(R.string.not_can_use));
				tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
			}
			//判断是否可以点击
			if("".equals(paytypeparam)){
				Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Same launch for shop coupons, with quantype shopquan and REQUESTCODE_02; the juanid
			// extra is still yhjid.
			Intent shopjuan = new Intent(context,JuanActivity3.class);
			shopjuan.putExtra("intenttype", "1");//判断用户和商家优惠券
			shopjuan.putExtra("shopid", shopid);
			shopjuan.putExtra("paytype", paytypeparam);
			Log.e("paytypeparam----", paytypeparam+"   line");
			shopjuan.putExtra("cost", bagcost);
			shopjuan.putExtra("juanid", yhjid);
			shopjuan.putExtra("quantype", "shopquan");
			startActivityForResult(shopjuan, REQUESTCODE_02);
			
			break;

		case R.id.ll_jifendikou://积分抵扣
			// Opens the points popup only when scoresetinfo has been loaded and memberscore,
			// parsed as a number, is at least bili; otherwise the tap does nothing.
			if(memberscore != null && !"".equals(bili) && Double.parseDouble(memberscore) >= Double.parseDouble(bili)){//可用
				initpstimeWindow(getString(R.string.integral));
				clicktype = getString(R.string.integral);
			}
			
			break;

		// Shows the points rules popup built from the rules array.
		case R.id.img_jifenrule:
			getRulePup();
			
			break;

		// Opens the payment choice popup; the pick sets paytypeparam and triggers a refresh.
		case R.id.ll_pay_type://支付方式
			initpstimeWindow(getString(R.string.pay));
			clicktype = getString(R.string.pay);

			break;

		case R.id.tv_submit:
			myuserphone = (EditText)findViewById(R.id.userphone);
			// An empty phone shows a toast and nothing is sent; otherwise the spinner shows and
			// submitSource starts.
			if(myuserphone.getText().toString().equals("")){
				Toast.makeText(context, getString(R.string.please_input_phonenum), Toast.LENGTH_LONG).show();
			}else {
				customProgressDialog.show();
				submitSource();
			}
			break;
		}
	}
	
	//恢复更新数据（配送方式、购物车等）（刷新价格）
	private boolean ispayrequest=false;
	/**
	 * Price request for the goodsid passed in by the caller, using the device location; its worker
	 * fills the shared fields and lists and posts arg1 14, 1 or 2. The return value is always
	 * false.
	 */
	public boolean getcxSource() {
		// Reset here so only discount rows from the coming response can set it again.
		isJianPs = false;
		new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg=new Message();
				
				String uidstr="";
				String pwdstr="";
				// Credentials come from the userInfo preferences; missing values are sent as empty
				// strings, with the password passed through Uri.encode.
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				uidstr=preferences.getString("uid", "");
				pwdstr=preferences.getString("pass", "");
				// Sends the current paytypeparam, yhjcost, shopyhjcost and jfcost so the server
				// prices the order with the user's present choices.
				String str = HttpConn.getStr(myApp.getWebConfig()+"/index.php?ctrl=app&action=lifegetcx&shopid="+shopid+"&lat="+myApp.getLat()+"&lng="+myApp.getLng()+"&ids="+goodsid+"&idscount=1"+"&uid="+uidstr+"&pwd="+Uri.encode(pwdstr)+"&datatype=json&paytype="+paytypeparam + "&yhjcost="+yhjcost+"&shopyhjcost="+shopyhjcost+"&jfcost="+jfcost,myApp);
				try {
					JSONObject json=new JSONObject(str);
					// An error of "true" posts the server's msg with arg1 1, which the Handler
					// turns into a login prompt or a toast.
					if(json.getString("error").equals("true")){
						msg.obj=json.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
						return;
					}
					// A null msg is treated like a network failure.
					if(json.isNull("msg")){
						msg.arg1=2;
						handler.sendMessage(msg);
						return;
					}
	                msgobj=json.getJSONObject("msg");
	                
	                down = (float)msgobj.getDouble("downcost");
	                surecost = msgobj.getString("surecost");
	                bagcost=msgobj.getDouble("bagcost");
	                julicost = msgobj.getString("pscost");
	                // This request does not read pickup permission, so pickup stays off, and psimg
	                // and ztphone are reset to empty for the redraw.
	                isallowziti = "0";
	                shopname = msgobj.getString("shopname");
	                shoplat = msgobj.getString("shoplat");
	                shoplng = msgobj.getString("shoplng");
	                ztphone = "";
	                shopaddress = msgobj.getString("shopaddress");
	                ziqvjuli = msgobj.getString("juli");
	                psimg = "";
	                shoplogo = msgobj.getString("shoplogo");
					System.out.println("bagcost................."+bagcost);
					
					sendtype=msgobj.getString("sendtype");
					nops=msgobj.getString("nops");
					memphone=msgobj.getString("memphone");
					// Only the pay_online option is built here, so after this call paytype always
					// has exactly one entry.
					paytype.clear();
					List<String> payTypeList = new ArrayList<String>();
					payTypeList.add(getString(R.string.pay_online));
					for(int i=0;i<payTypeList.size();i++){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("value", payTypeList.get(i));
						map.put("state", "0");
						paytype.add(map);
					}
					
					canuse=msgobj.getString("availablejuancount");
					shopcanuse=msgobj.getString("availableshopjuancount");
					// Delivery slots are rebuilt with every state "0"; the redraw then treats
					// entry 0 as selected.
					JSONArray jarray=msgobj.getJSONArray("timelist");
					time.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("value", jarray.getJSONObject(i).getString("value"));
						map.put("name", jarray.getJSONObject(i).getString("name"));
						map.put("cost", jarray.getJSONObject(i).getString("cost"));
						map.put("state", "0");
						time.add(map);
	                }
	                
	                // Pickup times are cleared and not refilled by this request.
	                ziqvtime.clear();
	                // Platform and shop coupon lists use the same map shape; is_available is
	                // stored under canuse for the counts.
	                jarray=msgobj.getJSONArray("yhjlist");
	                cxlist.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("name", jarray.getJSONObject(i).getString("name"));
						map.put("cost", jarray.getJSONObject(i).getString("cost"));
						map.put("id", jarray.getJSONObject(i).getString("id"));
						map.put("canuse", jarray.getJSONObject(i).getString("is_available"));
						cxlist.add(map);
	                }
	                
	                jarray=msgobj.getJSONArray("shopyhjlist");
	                shopcxlist.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("name", jarray.getJSONObject(i).getString("name"));
						map.put("cost", jarray.getJSONObject(i).getString("cost"));
						map.put("id", jarray.getJSONObject(i).getString("id"));
						map.put("canuse", jarray.getJSONObject(i).getString("is_available"));
						shopcxlist.add(map);
	                }
	                
	                //购物车商品列表
	                jarray=msgobj.getJSONArray("goodslist");
	                // Goods rows come only from this response; cost and msjcost become the shown
	                // and struck-through prices.
	                goodbeans.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	GoodBean goodBean = new GoodBean();
	                	goodBean.setCost(jarray.getJSONObject(i).getString("cost"));
	                	goodBean.setImg(jarray.getJSONObject(i).getString("img"));
	                	goodBean.setName(jarray.getJSONObject(i).getString("name"));
	                	goodBean.setOldcost(jarray.getJSONObject(i).getString("msjcost"));
	                	goodBean.setCount(jarray.getJSONObject(i).getString("count"));
	                	goodbeans.add(goodBean);
	                }
	                
	                //购物车减免费用
	                jarray=msgobj.getJSONArray("cxdet");
	                // cxdet rows become discount beans; a downcost of exempt is rendered as the
	                // delivery fee.
	                activityBeans.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	ShopdetActivityBean bean=new ShopdetActivityBean();
	                	bean.setName(jarray.getJSONObject(i).getString("name"));
	                	bean.setMigurl(jarray.getJSONObject(i).getString("img"));
	                	bean.setCost(jarray.getJSONObject(i).getString("downcost"));
	                	activityBeans.add(bean);
					}
	                
	                
	                // A missing isopenscoretocost key is treated the same as "0".
	                if(msgobj.has("isopenscoretocost")){
	                	if(msgobj.getString("isopenscoretocost").equals("0")){//未打开
	                		isScore=false;
	                	}else{//打开
	                		isScore=true;
	                		msgobj.getString("bili");
	                		
	                		jarray=msgobj.getJSONArray("scorelist");
	                		scoreList.clear();
	                		for (int j = 0; j < jarray.length(); j++) {
	                			Map<String, Object> map1=new HashMap<String, Object>();
	                			map1.put("text1", jarray.getJSONObject(j).getString("text1"));
	                			map1.put("text2", jarray.getJSONObject(j).getString("text2"));
	                			map1.put("cost", jarray.getJSONObject(j).getString("cost"));
	                			map1.put("score", jarray.getJSONObject(j).getString("score"));
	                			map1.put("state", "0");
	                			scoreList.add(map1);
	                		}
	                	}
	                }else{
	                	isScore=false;
	                }
	                
	    			
	                // scoresetinfo is read for every response, so a response without it throws
	                // JSONException and ends in the failure message.
	                JSONObject scorejobj=msgobj.getJSONObject("scoresetinfo");
	                memberscore = scorejobj.getString("memberscore");
	                bili = scorejobj.getString("bili");
	                
	                // rules feeds the points rule popup and clicktext the default points label.
	                rules = scorejobj.getJSONArray("rule");
	                clicktext = scorejobj.getString("clicktext");
	        		shopstr=str;
	        		// Posted only after every field above is filled, so the Handler sees one
	        		// consistent set of values.
	        		msg.arg1 = 14;
					handler.sendMessage(msg);
	        		
				} catch (JSONException e) {
					e.printStackTrace();
					// Any parse failure leaves fields possibly half updated and reports arg1 2.
					msg.arg1=2;
					handler.sendMessage(msg);
				}
			};
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		// The request runs asynchronously; the result comes only through the Handler.
		return false;
	}
	
	//按购物车数据刷新价格（自提按当前位置，配送按收货地址）
	public boolean getcxSource2() {
		// Price request built from the local cart database instead of goodsid; it sends the
		// delivery mode, time slot and location, and posts arg1 25 for the lighter redraw.
		isJianPs = false;
		new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg=new Message();
				String ids = "";
				String idscounts ="";
				String pids = "";
				String pnums = "";
				// Builds four parallel comma lists, each with a leading comma; e.g. a plain item 5
				// with count 2 then spec 9 with count 1 give ids ",5," idscount ",2," pids ",,9"
				// pnum ",,1".
				List<CartGoodBean> queryShopData = DBUtil.queryShopData(context, shopid);
				for (int i = 0; i < queryShopData.size(); i++) {
					if("".equals(queryShopData.get(i).getFormatId())){
						ids+=","+queryShopData.get(i).getGoodId();
						idscounts+=","+queryShopData.get(i).getCount();
						pids+=",";
						pnums+=",";
					}else {
						ids+=",";
						idscounts+=",";
						pids+=","+queryShopData.get(i).getFormatId();
						pnums+=","+queryShopData.get(i).getCount();
					}
				}
				
				// Pickup prices from the device location; delivery prices from the chosen address
				// coordinates, which stay empty until an address is picked.
				String plat,plng,ziti;
				if (isZiTi) {//自提
					plat = myApp.getLat();
					plng = myApp.getLng();
					ziti = "1";
				}else {//外卖配送
					plat = addrlat;
					plng = addrlng;
					ziti = "0";
				}
				
				String uidstr="";
				String pwdstr="";
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				uidstr=preferences.getString("uid", "");
				pwdstr=preferences.getString("pass", "");
				String weburl=myApp.getWebConfig()+"/index.php?ctrl=app&action=getcx&shopid="+shopid+"&lat="+plat+"&lng="+plng+"&ids="+ids+"&pids="+pids+"&pnum="+pnums+"&idscount="+idscounts+"&uid="+uidstr+"&pwd="+Uri.encode(pwdstr)+"&datatype=json&paytype="+paytypeparam+"&is_ziti="+ziti
						+"&yhjcost="+yhjcost+"&shopyhjcost="+shopyhjcost+"&jfcost="+jfcost+"&timevalue="+timevalue;
				//日志中隐藏密码
				Log.e("getcxSource-",weburl.replaceAll("&pwd=[^&]*", "&pwd=***"));
				// The response is logged unmasked; only the request URL has its pwd value
				// replaced.
				String str= HttpConn.getStr(weburl,myApp);
				Log.e("aaaaaaaa-",str);
				try {
					JSONObject json=new JSONObject(str);
					if(json.getString("error").equals("true")){
						msg.obj=json.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
						return;
					}
					if(json.isNull("msg")){
						msg.arg1=2;
						handler.sendMessage(msg);
						return;
					}
	                msgobj=json.getJSONObject("msg");
	                
	                down = (float)msgobj.getDouble("downcost");
	                surecost = msgobj.getString("surecost");
	                bagcost=msgobj.getDouble("bagcost");
	                julicost = msgobj.getString("pscost");
	                // Server's coupon amount strings, compared in the redraw against the
	                // no_coupons texts and "0".
	                yhjcoststr = msgobj.getString("yhjcost");
	                shopyhjcoststr = msgobj.getString("shopyhjcost");
	                // Pickup permission and pickup phone come from this response, unlike
	                // getcxSource.
	                isallowziti = msgobj.getString("is_allow_ziti");
	                shopname = msgobj.getString("shopname");
	                ztphone = msgobj.getString("ztphone");
	                shopaddress = msgobj.getString("shopaddress");
	                ziqvjuli = msgobj.getString("juli");
	                psimg = msgobj.getString("psimg");
					System.out.println("bagcost................."+bagcost);
					
					sendtype=msgobj.getString("sendtype");
					nops=msgobj.getString("nops");
					huo = msgobj.getString("hdpay");
					online = msgobj.getString("zxpay");
					shopcanuse=msgobj.getString("availableshopjuancount");
					
					JSONArray jarray=msgobj.getJSONArray("timelist");
					time.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("value", jarray.getJSONObject(i).getString("value"));
						map.put("name", jarray.getJSONObject(i).getString("name"));
						map.put("cost", jarray.getJSONObject(i).getString("cost"));
						// The slot whose value equals timevalue is marked selected so the popup
						// shows the current choice.
						if (jarray.getJSONObject(i).getString("value").equals(timevalue)) {
							map.put("state", "1");
						}else {
							map.put("state", "0");
						}
						time.add(map);
	                }
	                
					//自取时间
	                jarray=msgobj.getJSONArray("zttimelist");
	                // zttimelist holds plain strings; each becomes a map with state "0".
	                ziqvtime.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("value", jarray.getString(i));
						map.put("state", "0");
						ziqvtime.add(map);
	                }
	                
	                // Pickup always offers online payment; delivery adds online payment when zxpay
	                // is "1", and hdpay "1" with zxpay "0" leaves the list empty, so paytypeparam
	                // becomes empty in the redraw.
	                paytype.clear();
					List<String> payTypeList = new ArrayList<String>();
					if (isZiTi) {
						 payTypeList.add(getString(R.string.pay_online));
					}else{//外卖配送
						if(huo.equals("1") && online.equals("1")){
		                	payTypeList.add(getString(R.string.pay_online));
		                }else if(huo.equals("0") && online.equals("1")){
		                	payTypeList.add(getString(R.string.pay_online));
		                }else if(huo.equals("1") && online.equals("0")){
		                	//只支持货到付款时不添加支付方式
		                }
					}
					for(int i=0;i<payTypeList.size();i++){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("value", payTypeList.get(i));
						map.put("state", "0");
						paytype.add(map);
					}
					
	                jarray=msgobj.getJSONArray("yhjlist");
	                cxlist.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("name", jarray.getJSONObject(i).getString("name"));
						map.put("cost", jarray.getJSONObject(i).getString("cost"));
						map.put("id", jarray.getJSONObject(i).getString("id"));
						map.put("canuse", jarray.getJSONObject(i).getString("is_available"));
						cxlist.add(map);
	                }
	                
	                jarray=msgobj.getJSONArray("shopyhjlist");
	                shopcxlist.clear();
	                
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("name", jarray.getJSONObject(i).getString("name"));
						map.put("cost", jarray.getJSONObject(i).getString("cost"));
						map.put("id", jarray.getJSONObject(i).getString("id"));
						map.put("canuse", jarray.getJSONObject(i).getString("is_available"));
						shopcxlist.add(map);
	                }
	                
	                //打折详情
	                jarray=msgobj.getJSONArray("cxdet");
	                activityBeans.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	ShopdetActivityBean bean=new ShopdetActivityBean();
	                	bean.setName(jarray.getJSONObject(i).getString("name"));
	                	bean.setMigurl(jarray.getJSONObject(i).getString("img"));
	                	bean.setCost(jarray.getJSONObject(i).getString("downcost"));
	                	activityBeans.add(bean);
					}
	                
	        		shopstr=str;
	        		// arg1 25 uses the lighter redraw, which keeps the goods list and reads the
	        		// coupon strings.
	        		msg.arg1 = 25;
					handler.sendMessage(msg);
	        		
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=2;
					handler.sendMessage(msg);
				}
			};
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}
	
	//按购物车数据和收货地址刷新价格
	public boolean getcxSource3() {
		// Same cart-based request as getcxSource2, but always priced at the chosen address
		// coordinates whatever the mode; it leaves paytype and shopcanuse as they were.
		isJianPs = false;
		new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg=new Message();
				String ids = "";
				String idscounts ="";
				String pids = "";
				String pnums = "";
				List<CartGoodBean> queryShopData = DBUtil.queryShopData(context, shopid);
				for (int i = 0; i < queryShopData.size(); i++) {
					if("".equals(queryShopData.get(i).getFormatId())){
						ids+=","+queryShopData.get(i).getGoodId();
						idscounts+=","+queryShopData.get(i).getCount();
						pids+=",";
						pnums+=",";
					}else {
						ids+=",";
						idscounts+=",";
						pids+=","+queryShopData.get(i).getFormatId();
						pnums+=","+queryShopData.get(i).getCount();
					}
				}
				
				// Only the is_ziti flag follows the mode here; the location does not.
				String ziti;
				if (isZiTi) {//自提
					ziti = "1";
				}else {//外卖配送
					ziti = "0";
				}
				
				String uidstr="";
				String pwdstr="";
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				uidstr=preferences.getString("uid", "");
				pwdstr=preferences.getString("pass", "");
						// Same query as getcxSource2, with addrlat and addrlng in place of the
						// mode-dependent location.
						String weburl = myApp.getWebConfig()+"/index.php?ctrl=app&action=getcx&shopid="+shopid+"&lat="+addrlat+"&lng="+addrlng+"&ids="+ids+"&pids="+pids+"&pnum="+pnums+"&idscount="+idscounts+"&uid="+uidstr+"&pwd="+Uri.encode(pwdstr)+"&datatype=json&paytype="+paytypeparam + "&is_ziti="+ziti+"&yhjcost="+yhjcost+"&shopyhjcost="+shopyhjcost+"&jfcost="+jfcost+"&timevalue="+timevalue;
						//日志中隐藏密码
						Log.e("getcxSource-",weburl.replaceAll("&pwd=[^&]*", "&pwd=***"));
						String str= HttpConn.getStr(weburl,myApp);
						Log.e("aaaaaaaa-",str);
				try {
					JSONObject json=new JSONObject(str);
					if(json.getString("error").equals("true")){
						msg.obj=json.getString("msg");
						msg.arg1=1;
						handler.sendMessage(msg);
						return;
					}
					if(json.isNull("msg")){
						msg.arg1=2;
						handler.sendMessage(msg);
						return;
					}
	                msgobj=json.getJSONObject("msg");
	                
	                down = (float)msgobj.getDouble("downcost");
	                surecost = msgobj.getString("surecost");
	                bagcost=msgobj.getDouble("bagcost");
	                julicost = msgobj.getString("pscost");
	                yhjcoststr = msgobj.getString("yhjcost");
	                shopyhjcoststr = msgobj.getString("shopyhjcost");
	                isallowziti = msgobj.getString("is_allow_ziti");
	                shopname = msgobj.getString("shopname");
	                ztphone = msgobj.getString("ztphone");
	                shopaddress = msgobj.getString("shopaddress");
	                ziqvjuli = msgobj.getString("juli");
	                psimg = msgobj.getString("psimg");
					System.out.println("bagcost................."+bagcost);
					
					sendtype=msgobj.getString("sendtype");
					nops=msgobj.getString("nops");
					huo = msgobj.getString("hdpay");
					online = msgobj.getString("zxpay");
					
					JSONArray jarray=msgobj.getJSONArray("timelist");
					time.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("value", jarray.getJSONObject(i).getString("value"));
						map.put("name", jarray.getJSONObject(i).getString("name"));
						map.put("cost", jarray.getJSONObject(i).getString("cost"));
						if (jarray.getJSONObject(i).getString("value").equals(timevalue)) {
							map.put("state", "1");
						}else {
							map.put("state", "0");
						}
						time.add(map);
						
	                }
	                
					//自取时间
	                jarray=msgobj.getJSONArray("zttimelist");
	                ziqvtime.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("value", jarray.getString(i)+1);//自取加1
						map.put("state", "0");
						ziqvtime.add(map);
	                }
	                
	                // paytype is not rebuilt in this request, so the options from the previous
	                // response stay in place for the redraw.
	                jarray=msgobj.getJSONArray("yhjlist");
	                cxlist.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("name", jarray.getJSONObject(i).getString("name"));
						map.put("cost", jarray.getJSONObject(i).getString("cost"));
						map.put("id", jarray.getJSONObject(i).getString("id"));
						map.put("canuse", jarray.getJSONObject(i).getString("is_available"));
						cxlist.add(map);
	                }
	                
	                jarray=msgobj.getJSONArray("shopyhjlist");
	                shopcxlist.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	Map<String, Object> map=new HashMap<String, Object>();
						map.put("name", jarray.getJSONObject(i).getString("name"));
						map.put("cost", jarray.getJSONObject(i).getString("cost"));
						map.put("id", jarray.getJSONObject(i).getString("id"));
						map.put("canuse", jarray.getJSONObject(i).getString("is_available"));
						shopcxlist.add(map);
	                }
	                
	                //打折详情
	                jarray=msgobj.getJSONArray("cxdet");
	                activityBeans.clear();
	                for (int i = 0; i < jarray.length(); i++) {
	                	ShopdetActivityBean bean=new ShopdetActivityBean();
	                	bean.setName(jarray.getJSONObject(i).getString("name"));
	                	bean.setMigurl(jarray.getJSONObject(i).getString("img"));
	                	bean.setCost(jarray.getJSONObject(i).getString("downcost"));
	                	activityBeans.add(bean);
					}
	                
	        		shopstr=str;
	        		// Also answers with arg1 25.
	        		msg.arg1 = 25;
					handler.sendMessage(msg);
	        		
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=2;
					handler.sendMessage(msg);
				}
			};
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		return false;
	}
	
	//未登录提醒
	public void waitlogin(){
		// Opens the login screen on top; this activity stays open underneath.
		Intent logintoconfirm = new Intent();
		logintoconfirm.setClass(this, LoginActivity.class);
		startActivity(logintoconfirm);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the app-wide list and closes the database opened in onCreate.
		myApp.getActivity().remove(this);
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	//获取传来的控件数值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Handles four results: 12 for an address, REQUESTCODE_01 and REQUESTCODE_02 for coupons,
		// and 10008 for the payment screen.
		if(requestCode==12){
			//收货地址
			if (resultCode == RESULT_OK) {
				// An address with RESULT_OK stores name, phone, address, id and coordinates; the
				// coordinates are what getcxSource2 and getcxSource3 price delivery at.
				isselectedaddr=true;
				contactname=data.getStringExtra("name");
				phone=data.getStringExtra("tel");
				address=data.getStringExtra("addr");
				addressid=data.getStringExtra("id");
				addrlat=data.getStringExtra("lat");
				addrlng=data.getStringExtra("lng");
				canps = data.getStringExtra("canps");
				// canps "0" shows the cannot-deliver notice under the address; any other value
				// hides it.
				if("0".equals(canps)){
					tvcanps.setVisibility(View.VISIBLE);
				}else {
					tvcanps.setVisibility(View.GONE);
				}
				tvaddr.setText(address);
				tvshouphone.setText(phone);
				tvshouname.setText(contactname);
				customProgressDialog.show();
				// Redraws the address labels at once, then refreshes prices through getcxSource.
				getcxSource();
			}
			
		}else if (requestCode == REQUESTCODE_01) {
			//平台优惠券
		   if (2 == resultCode) {
				//取出数据记录到全局变量
			   yhjid = data.getStringExtra("juanid");
				
				 // An empty juanid means the user chose no coupon: yhjcost becomes "no"; otherwise
				 // the down2 amount is applied and shown in red before the refresh.
				 if (yhjid.equals("")) {
					 tvyouhui.setText(getString(R.string.no_coupons));
					 tvyouhui.setTextColor(getResources().getColor(R.color.a999));
					 yhjcost = "no";
				}else {
					yhjcost =  data.getStringExtra("down2");
					tvyouhui.setText("-"+myApp.getMoneysign()+(yhjcost));
					tvyouhui.setTextColor(getResources().getColor(R.color.red));
				}
				customProgressDialog.show();
				getcxSource();
			}
            
        
        }else if (requestCode == REQUESTCODE_02) {
		//商家优惠券
			if (2 == resultCode) {
				 // Same handling for the shop coupon, storing shopjuanid and shopyhjcost.
				 shopjuanid = data.getStringExtra("juanid");
					 if (shopjuanid.equals("")) {
						 tvshopyouhui.setText(getString(R.string.no_coupons));
						 tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
						 shopyhjcost = "no";
					}else {
						shopyhjcost = data.getStringExtra("down2");
						tvshopyouhui.setText("-"+myApp.getMoneysign()+shopyhjcost);
						tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
					}
				customProgressDialog.show();
				getcxSource();
				}
		}else if (requestCode == 10008) {
			// Opens the order details for the stored orderid after the payment screen returns,
			// whatever its result code.
			Intent toorderdetails = new Intent();
			toorderdetails.putExtra("orderid",orderid);
			toorderdetails.putExtra("shopname", shopname);
			toorderdetails.setClass(LifeChannelcartActivity.this, OrderDetailActivity.class);
			startActivity(toorderdetails);
			finish();
		}
	}
	/**
	 * The popup's list and adapter are kept in fields so the item listener can reassign the
	 * adapter and redraw the selection.
	 */
	private ListView listviewfortime;
	private MyTimeAdapter adaptertime;
	private String getdataflag="";//用途，标记已经选择了支付方式不影响其他刷新支付方式
	/**
	 * Also sent as pstime by submitSource and as timevalue by getcxSource2 and getcxSource3.
	 */
	private String timevalue="";//备用数据，配送方式时间用
	
	/**
	 * False until the pickup tab is tapped; decides the shown blocks and the is_ziti flag.
	 */
	private boolean isZiTi;
	/**
	 * Default points label from scoresetinfo, shown in branch 14 before the jfcost check.
	 */
	private String clicktext = "";
	//适配器
	public class MyTimeAdapter extends BaseAdapter{

		/**
		 * Row count follows clicktype; an unknown value gives an empty list.
		 */
		@Override
		public int getCount() {
			if(getString(R.string.time).equals(clicktype)){
				return time.size();
			}else if(getString(R.string.ziqv).equals(clicktype)){
				return ziqvtime.size();
			}else if(getString(R.string.integral).equals(clicktype)){
				return scoreList.size();
			}else if(getString(R.string.pay).equals(clicktype)){
				return paytype.size();
			}
			return 0;
		}

		/**
		 * Returns null and 0 because the click listener reads the backing lists by position
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		/**
		 * Reuses row views through the Holder tag and binds from the list that clicktype selects;
		 * state "1" draws the row in the highlight colour with the checked image.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView=View.inflate(context, R.layout.item_cart_all, null);
				holder.tvname=(TextView)convertView.findViewById(R.id.tv_name);
				holder.tvvalue=(TextView)convertView.findViewById(R.id.tv_value);
				holder.img=(ImageView)convertView.findViewById(R.id.img_check);
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
			if(getString(R.string.time).equals(clicktype)){
				Map<String, Object> map=time.get(position);
				if(map.get("state").equals("1")){
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				}else{
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				// Overwrites pstime on every bound delivery row, as a side effect of drawing.
				pstime = ""+map.get("value");
				holder.tvname.setText(map.get("name")+"");
				// Shows the slot's cost followed by the money name and the distribution_fee text.
				holder.tvvalue.setText(map.get("cost")+myApp.getMoneyname()+getString(R.string.distribution_fee));
				
			}else if(getString(R.string.ziqv).equals(clicktype)){
				// Pickup rows show only the time in the value text; the name view is hidden.
				holder.tvname.setVisibility(View.GONE);
				Map<String, Object> map=ziqvtime.get(position);
				if(map.get("state").equals("1")){
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				}else{
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				holder.tvvalue.setText(""+map.get("value"));
				
			}else if(getString(R.string.integral).equals(clicktype)){
				Map<String, Object> map=scoreList.get(position);
				if(map.get("state").equals("1")){
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				}else{
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				holder.tvname.setText(map.get("text1")+"");
				holder.tvvalue.setText(map.get("text2")+"");
				
			}else if(getString(R.string.pay).equals(clicktype)){
				// Pay rows show only the option text in the name view; the value view is hidden.
				holder.tvvalue.setVisibility(View.GONE);
				Map<String, Object> map=paytype.get(position);
				if(map.get("state").equals("1")){
					holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
					holder.img.setBackgroundResource(R.drawable.new_default_choice);
				}else{
					holder.tvname.setTextColor(getResources().getColor(R.color.a333));
					holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
					holder.img.setBackgroundResource(R.drawable.new_default);
				}
				String str=""+map.get("value");
				holder.tvname.setText(map.get("value")+"");
			}
			
			return convertView;
		}
		
	}
	
	//列表项控件
		public final class Holder{
			/**
			 * Row view holder stored as the convertView tag so getView skips findViewById on
			 * reuse.
			 */
			ImageView img;
			TextView tvname;
			TextView tvvalue;
		}
	//弹出框
		private void initpstimeWindow(String type) {
			// Early return only when type equals this literal and there are no slots; onClick
			// already checks the same case with the string resource.
			if("时间".equals(type)){
				if(time == null || time.size() < 1){
					Toast.makeText(this, getString(R.string.shop_now_not_ps), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
		   //设置contentView
	        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_cart, null);
	        listviewfortime = (ListView)contentView.findViewById(R.id.listview_time);
	        View view=contentView.findViewById(R.id.view_zhezhao);
	        //改变listview大小
	        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)listviewfortime.getLayoutParams();
	        // List height follows the item count: more than five items cap it at 250 dp, otherwise
	        // 35 dp per item, e.g. three items give 105 dp, converted through DensityUtil.dip2px.
	        if(getString(R.string.time).equals(type)){
	        	if(time.size() > 5){
	        		params.height=DensityUtil.dip2px(context, 250);
			        listviewfortime.setLayoutParams(params);
		        }else{
		        	params.height=DensityUtil.dip2px(context, time.size()*35);
			        listviewfortime.setLayoutParams(params);
		        }
	        }else if(getString(R.string.ziqv).equals(type)){
	        	if(ziqvtime.size() > 5){
	        		params.height=DensityUtil.dip2px(context, 250);
			        listviewfortime.setLayoutParams(params);
		        }else{
		        	params.height=DensityUtil.dip2px(context, ziqvtime.size()*35);
			        listviewfortime.setLayoutParams(params);
		        }
	        }else if(getString(R.string.integral).equals(type)){
	        	if(scoreList.size() > 5){
	        		params.height=DensityUtil.dip2px(context, 250);
			        listviewfortime.setLayoutParams(params);
		        }else{
		        	params.height=DensityUtil.dip2px(context, scoreList.size()*35);
			        listviewfortime.setLayoutParams(params);
		        }
	        }else if(getString(R.string.pay).equals(type)){
	        	if(paytype.size() > 5){
	        		params.height=DensityUtil.dip2px(context, 250);
			        listviewfortime.setLayoutParams(params);
		        }else{
		        	params.height=DensityUtil.dip2px(context, paytype.size()*35);
			        listviewfortime.setLayoutParams(params);
		        }
	        }
	        
	        // Title and cancel text per type; for points the cancel button reads not_use_jifen and
	        // clears the deduction.
	        TextView tvcancle = (TextView)contentView.findViewById(R.id.tv_pop_canale);
	        TextView tv_pop_title = (TextView)contentView.findViewById(R.id.tv_pop_title);
	        if(getString(R.string.time).equals(type)){
	        	tv_pop_title.setText(getString(R.string.select_ps_time));
	        	tvcancle.setText(getString(R.string.app_cancel));
	        }else if(getString(R.string.ziqv).equals(type)){
	        	tv_pop_title.setText(getString(R.string.select_zq_time));
	        	tvcancle.setText(getString(R.string.app_cancel));
	        }else if(getString(R.string.integral).equals(type)){
	        	tv_pop_title.setText(getString(R.string.select_integral_deduction));
	        	tvcancle.setText(getString(R.string.not_use_jifen));
	        }else if(getString(R.string.pay).equals(type)){
	        	tv_pop_title.setText(getString(R.string.select_paytype));
	        	tvcancle.setText(getString(R.string.app_cancel));
	        }
	     
	        // Focusable full-width popup anchored at the bottom of the window, sized to its
	        // content.
	        final PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 加上这句点击窗口区域意外区域关闭窗口
	        mPopupWindow.setFocusable(true);
	        // 设置各个控件的点击响应
	        mPopupWindow.showAtLocation(tvsubmit, Gravity.BOTTOM, 0, 0);
	        // Tapping the mask area above the list closes the popup without a change.
	        view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		    // A fresh adapter per popup; it reads clicktype, which the caller sets right after
		    // this method returns and before any row is drawn.
		    adaptertime=new MyTimeAdapter();
		    listviewfortime.setAdapter(adaptertime);
		    // Fast repeat taps are ignored through Util.isFastDoubleClick; otherwise the picked
		    // row becomes the only one with state "1" and the popup closes at the end.
		    listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//如果是快速点击不允许进行操作
					   if (Util.isFastDoubleClick()) {
              		  return;
              	   }
					// Delivery slot pick: sets the label and is_hand the same way as the
					// first-slot default, stores timevalue and refreshes prices.
					if(getString(R.string.time).equals(type)){
						Map<String, Object> map=time.get(position);
						for(int i=0;i<time.size();i++){//设置全部的状态为0
							Map<String,Object> map2=time.get(i);
							map2.put("state", "0");
						}
						map.put("state","1");
						// Reassigning the adapter forces every row to redraw with the new states.
						listviewfortime.setAdapter(adaptertime);
						String string=(String)map.get("name");
						if(getString(R.string.rightnow_ps).equals(string)){
							is_hand="1";
							tvpsname.setText(string);
						}else {
							is_hand="0";
							tvpsname.setText(string+getString(R.string.songda));
						}
						timevalue=(String)map.get("value");//配送方式变化时请求数据用，送达时间传值另做矫正
						customProgressDialog.show();
						getcxSource();
					}else if(getString(R.string.ziqv).equals(type)){
						// Pickup time pick only updates the label and zttime; no refresh is
						// requested.
						Map<String, Object> map=ziqvtime.get(position);
						for(int i=0;i<ziqvtime.size();i++){//设置全部的状态为0
							Map<String,Object> map2=ziqvtime.get(i);
							map2.put("state", "0");
						}
						map.put("state","1");
						listviewfortime.setAdapter(adaptertime);
						tvziqvtime.setText(""+map.get("value"));
						zttime=""+map.get("value");
					}else if(getString(R.string.integral).equals(type)){
						// Points pick: shows the option's cost as a red minus amount, stores it in
						// jfcost and refreshes so the server applies it.
						Map<String, Object> map=scoreList.get(position);
						for(int i=0;i<scoreList.size();i++){//设置全部的状态为0
							Map<String,Object> map2=scoreList.get(i);
							map2.put("state", "0");
						}
						map.put("state","1");
						listviewfortime.setAdapter(adaptertime);
						tvjifendikou.setText("- "+myApp.getMoneysign()+" "+map.get("cost"));
						tvjifendikou.setTextColor(getResources().getColor(R.color.red));
						jfcost = map.get("cost")+"";
						customProgressDialog.show();
						getcxSource();
					}else if(getString(R.string.pay).equals(type)){
						// Pay-type pick: sets paytypeparam, flags the choice so later redraws keep
						// it, clears both coupons because their validity depends on pay type, and
						// refreshes.
						Map<String, Object> map=paytype.get(position);
						for(int i=0;i<paytype.size();i++){//设置全部的状态为0
							Map<String,Object> map2=paytype.get(i);
							map2.put("state", "0");
						}
						map.put("state","1");
						listviewfortime.setAdapter(adaptertime);
						tvpaytype.setText(""+map.get("value"));
						//支付方式传值
						if (getString(R.string.pay_online).equals(map.get("value"))) {
							paytypeparam="1";
						}else {
							paytypeparam="0";
						}
						getdataflag="paytypeitemclick";
						
						//刷新全局数据
						ispayrequest=true;
						yhjid = "";
						shopjuanid =  "";
						yhjcost = "";
						shopyhjcost = "";
						
						customProgressDialog.show();
						getcxSource();
					}
					
					mPopupWindow.dismiss();
				}
			});
		    // Only in the points popup does cancel clear the selection and jfcost and refresh
		    // prices; for the other types it just closes.
		    tvcancle.setOnClickListener(new View.OnClickListener(){
		    	
				@Override
				public void onClick(View v) {
					if(getString(R.string.integral).equals(type)){
						for(int i=0;i<scoreList.size();i++){//设置全部的状态为0
							Map<String,Object> map2=scoreList.get(i);
							map2.put("state", "0");
						}
				        tvjifendikou.setText(getString(R.string.select_jifen));
				        tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
				        jfcost = "";
						customProgressDialog.show();
						getcxSource();
					}
					mPopupWindow.dismiss();
				}
			});
	                
	    }
	    /**
	     * Shop coordinates start as "0.0" so the map button refuses until the server supplies real
	     * values.
	     */
	    private String shoplat = "0.0";
		private String shoplng = "0.0";
	    /**
	     * "1" when the chosen slot is the rightnow_ps entry, otherwise "0"; sent as is_hand on
	     * submit.
	     */
	    private String is_hand = "0";
	    
		/**
		 * Posts the order on a worker thread and answers through the Handler with 18 and the order
		 * id, 1 with the server message, or 2 on any failure. The return value is always false.
		 */
		public boolean submitSource() {
			new Thread(){
				@Override
				public void run() {
					super.run();
					// The button stays unclickable until the Handler handles 18, 1 or 2, which
					// stops repeat submits while a request is in flight.
					tvsubmit.setClickable(false);
					Message msg=new Message();
					
					// Trims remark and phone and removes every % and space, e.g. " a b%c " becomes
					// "abc", before each is passed through Uri.encode.
					String remark=etremark.getText().toString().trim().replaceAll("%", "").replace(" ", "");				
					String mobile=myuserphone.getText().toString().trim().replaceAll("%", "").replace(" ", "");
					
					String uidstr="";
					String pwdstr="";
					SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					uidstr=preferences.getString("uid", "");
					pwdstr=preferences.getString("pass", "");
					
					// Order query with fixed ordertype=4 and idscount=1, the payment flag, both
					// coupon ids, the points amount as dikou and the delivery slot as pstime.
					String weburl = myApp.getWebConfig()+"/index.php?ctrl=app&action=newmakeorder&shopid="+ shopid +"&lat="+myApp.getLat()+"&lng="+myApp.getLng()+"&ids="+goodsid+ "&idscount=1"
						+ "&payline="+paytypeparam+"&uid="+uidstr+"&pwd="+Uri.encode(pwdstr)+"&mobile="+Uri.encode(mobile)
						+"&ordertype=4"+"&beizhu="+Uri.encode(remark)+"&pstime="+timevalue+"&yhjid="+yhjid
						+ "&shopyhjid=" + shopjuanid + "&dikou=" + jfcost + "&is_hand="
						+ is_hand + "&datatype=json";
					// Spaces become %20 and every occurrence of the text null is removed, so a
					// field holding null is sent as an empty value.
					weburl = weburl.replaceAll(" ", "%20").replaceAll("null", "");
					//日志中隐藏密码
					Log.e("Norcartactivity", "submitSource () 提交订单" +weburl.replaceAll("&pwd=[^&]*", "&pwd=***"));
					
					try {
						String str= HttpConn.getStr(weburl,myApp);
						Log.e("Norcartactivity", "submitSource () 提交订单" +str);
						JSONObject json=new JSONObject(str);

						// Calls Util.dismisDialog on every outcome; the local progress dialog is
						// closed later by the Handler.
						Util.dismisDialog();
						if(json.getString("error").equals("true")){
							Util.dismisDialog();
							msg.obj=json.getString("msg");
							msg.arg1=1;
							handler.sendMessage(msg);
							return;
						}
						if(json.isNull("msg")){
							Util.dismisDialog();
							msg.arg1=2;
							handler.sendMessage(msg);
							return;
						}
						// Success passes the msg string on as the order id.
						msg.obj=json.getString("msg");
						msg.arg1=18;
						handler.sendMessage(msg);
						
					} catch (JSONException e) {
						e.printStackTrace();
						Util.dismisDialog();
						msg.arg1=2;
						handler.sendMessage(msg);
					}catch (Exception e) {
						e.printStackTrace();
						Util.dismisDialog();
						msg.arg1=2;
						handler.sendMessage(msg);
					}
				};
				@Override
				public synchronized void start() {
					super.start();
				}
			}.start();
			return false;
		}
		
		/**
		 * Rule lines from scoresetinfo, set by getcxSource.
		 */
		private JSONArray rules;
		//获取积分抵扣规则布局
		private void getRulePup() {
		   //设置contentView
	        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_jifen, null);
	        // Builds a full-screen popup listing one row per rule string; it needs rules to have
	        // been filled by a successful getcxSource response first.
	        TextView noscor=(TextView)contentView.findViewById(R.id.noscor);
	        LinearLayout ll_rule=(LinearLayout)contentView.findViewById(R.id.ll_rule);
	    
	        noscor.setTextColor(Color.parseColor(color));
	      
	        // A rule entry that cannot be read as a string leaves its row blank but still adds it.
	        for (int j = 0; j < rules.length(); j++) {
	        	View inflate = View.inflate(context, R.layout.item_scorerule, null);
	        	TextView tv = (TextView) inflate.findViewById(R.id.text);
	        	try {
					tv.setText(rules.getString(j));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	ll_rule.addView(inflate);
			}
	        
	        // Full-screen focusable popup centred on the window; the themed noscor text closes it.
	        final PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	        mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 加上这句点击窗口区域意外区域关闭窗口
	        mPopupWindow.setFocusable(true);
	        // 设置各个控件的点击响应
	        mPopupWindow.showAtLocation(tvsubmit, Gravity.CENTER, 0, 0);
	        noscor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
	    }

		 /**
	     * 通过经纬度获取距离(单位：公里)
	     */
	    public static double getDistanceFromXtoY(double lat1, double lng1, double lat2, double lng2) {
	        // Divides all four degree values by the same constant before the trigonometry, so
	        // identical points give acos(1), a distance of 0.
	        double radLat1 = lat1 / 57.2940041824623;
	        double radLng1 = lng1 / 57.2940041824623;
	        double radLat2 = lat2 / 57.2940041824623;
	        double radLng2 = lng2 / 57.2940041824623;
	        // Spherical law of cosines: the sum reduces to cos lat1 cos lat2 cos(lng1 minus lng2)
	        // plus sin lat1 sin lat2, and the central angle is multiplied by 6366.0 to give the
	        // result.
	        return Math.acos(Math.cos(radLat1) * Math.cos(radLng1) * Math.cos(radLat2) * Math.cos(radLng2) +
	                Math.cos(radLat1) * Math.sin(radLng1) * Math.cos(radLat2) * Math.sin(radLng2) +
	                Math.sin(radLat1) * Math.sin(radLat2)) * 6366.0;
	    }
	
		/**
		 * Database helper and handle opened in onCreate; onDestroy closes the handle when it is
		 * not null.
		 */
		private DBOpenHelper helper;
		private SQLiteDatabase db;
		private Cursor cursor;
	

}
