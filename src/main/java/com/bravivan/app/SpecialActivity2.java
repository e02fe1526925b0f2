/*
 * Shows a shop's promotional topic page as a goods grid and lets the user fill a local SQLite cart
 * table from it. A worker thread fetches the topic JSON and posts it to the static handler, which
 * parses it into goodsBeans and rebinds the grid. Goods with variants fetch their detail on
 * another thread, which fills the static listpro and the spec name lists and then posts code 18 so
 * the handler builds the spec picker popup; the chosen variant is kept in attr1, attr2 and ind.
 * Plain goods rows keep their quantity in goodscount keyed by goodsid, and variant rows keep it in
 * pnum keyed by pid. Cart changes are direct inserts, updates or deletes followed by searchCart,
 * which recomputes the footer badge, total and pay label from this shop's rows. getData must run
 * before initView, and the handler must exist before getShopResource starts its request.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.core.ImageLoader;

import data.MarketPupCarAdapter;

import dbclass.DBOpenHelper;

import frament.FramentOrder;
import frament.FramentOrder2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;
import myview.HeaderGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

import util.SystemStatusManager;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SpecialActivity2 extends Activity{
	/**
	 * Both context and c hold this activity; the handler and popup code use them interchangeably
	 * for inflating views, reading resources and opening dialogs.
	 */
	private Context context;
	private MyApp m;
	private Context c;
	private PopupWindow mPopupWindow;
	private View popupView;
	private TextView tv_money,old;
	private FlowLayout id_flowlayout,id_flowlayout2;
	private LayoutInflater mInflater;
	private LayoutInflater inflater;
	/**
	 * Name of the selected option in the second spec group, or "" when there is no second group or
	 * nothing was chosen there. addcarts reads it to build the cart row name, and the first-row
	 * chip listener reads it to check that the chosen pair exists.
	 */
	public static String attr2;
	private String shopid = "0";
	private String shopname = "";
	/**
	 * Name of the selected option in the first spec group, set when a first chip is preselected or
	 * tapped; it is joined to attr2 with a comma to find the matching variant in listpro.
	 */
	public static String attr1;
	/**
	 * Chip views of the second and first spec rows of the current popup; a tag of "1" marks the
	 * highlighted chip and "0" the others, and getShopPrice finds the chosen variant through these
	 * tags.
	 */
	List<TextView> lb2;
	List<TextView> lb;
	/**
	 * Id of the variant last matched by the chip logic.
	 */
	String pbid;
	/**
	 * Attribute ids of the variant matched after a tap in the second spec row.
	 */
	String pid;
	/**
	 * Variants of the goods open in the spec popup. getShopSource replaces the whole list before
	 * it sends message 18, and the popup's back button empties it; ind indexes into it.
	 */
	public static List<ProductBean> listpro;
	/**
	 * Index in listpro of the currently chosen variant; search, search2, addcarts, delcarts and
	 * message 42 all reach the variant through it.
	 */
	public static int ind;
	/**
	 * Grid position of the goods whose spec button was tapped; the popup buttons copy it into arg2
	 * so that messages 42 and 43 can find the matching GoodsBean.
	 */
	private int pos;
	/**
	 * Topic id from the launching intent, sent as the id parameter of the topic request.
	 */
	private String id;
	private ImageLoader imageLoader;

	private BadgeView tv_num;
	private TextView  tv_total, tvno, off,order_total1;
	private ListView list_cart;
	private RelativeLayout rl_shopbox;
	private LinearLayout  ll_pay,ll_cart;
	private TextView  goodsout,tv_ps;
	public HeaderGridView gv_goodds;// 商品列表
	private ImageView addbtn,delbtn;
	private TextView tv_Cart;
	private TextView del;
	private LinearLayout top;
	private TextView close;
	private TextView tv_pay;
	public static GoodsBean bbs;// 规格弹窗中的商品
	/**
	 * getnum sums pnum over the cart rows whose goodid2 equals this value, which gives the total
	 * of every variant of the goods last opened in the picker.
	 */
	private String goodsidcx;//寄存商品id
	ImageView iv;

	/**
	 * Topic goods shown in the grid; message arg1 2 clears and refills it, and the adapter,
	 * addcart and delcart read it by position.
	 */
	private ArrayList<GoodsBean> goodsBeans;
	private GoodsAdapter adapter;
	private SQLiteDatabase db;
	/**
	 * Cursor shared by most cart queries; each query that reassigns it closes it again before the
	 * method moves on, and search(GoodsBean) closes it before running its own local query.
	 */
	private Cursor cursor;// 结果集
	/**
	 * One ContentValues reused by every cart update; each writer puts its columns, calls update
	 * and then clears it, so keys from one write do not leak into the next.
	 */
	private ContentValues cv;
	/**
	 * Length in milliseconds of the fly-to-cart animation, used both for the scale step and for
	 * the whole set.
	 */
	private int AnimationDuration = 300;
	private DBOpenHelper helper;
	private List<GoodsBean> beans_guige = new ArrayList<GoodsBean>();//规格列表
	private String price;
	private String namess;// 规格弹窗显示的商品名称
	/**
	 * Set to 1 whenever a spec chip is tapped.
	 */
	int flag=0;
	/**
	 * Shared flag that decides which popup control is shown: when true the add-to-cart button
	 * tv_Cart appears, and when false the count with plus and minus buttons appears. While chips
	 * are built it means a first-group option with stock was preselected. Later, search and
	 * search2 set it true when the variant's cart quantity is zero or cannot grow any further.
	 */
	boolean allcontroler=false;
	/**
	 * Comments of the goods last opened; only entries with non-empty content are kept.
	 */
	List<Map<String,Object>> listcom;
	/**
	 * Spec group names of the goods in the popup, one map with key "name" per group; a size of one
	 * or two decides which title rows are shown.
	 */
	List<Map<String,Object>> listattr;
	/**
	 * listdet holds the option names of the first spec group and listdet2 those of the second;
	 * message 18 empties both once the chips are built.
	 */
	List<Map<String,Object>> listdet;
	List<Map<String,Object>> listdet2;
	/**
	 * Image URLs of the goods last opened in the picker.
	 */
	List<Shopimg> listimg;
	/**
	 * Window x and y of the last tapped grid plus button. It is filled before addcart runs and
	 * used as the start point of the dot animation in message arg1 3.
	 */
	int[] startpos = new int[2];
	/**
	 * Shop status from the "xiuxi" intent extra, "3" when absent. "0", "1" and "4" block the cart
	 * and checkout and show closed or resting labels, and "5" hides the grid's buying controls.
	 */
	private String open ="";
	/**
	 * Minimum order amount from the intent, "0" when absent; searchCart compares the cart total
	 * against it.
	 */
	private String limitcost;
	private MarketPupCarAdapter pupCarAdapter;
	private ImageView buyImg;
	/**
	 * Topic title and header image URL, taken from the topic response and applied in message what
	 * 1.
	 */
	private String zttitle = "",ztimg="";
	private ViewGroup anim_mask_layout;// 动画层
	/**
	 * Theme color string, "#ff6e6e" by default, used for the pay bar, the total and the spec
	 * buttons. colorname holds a suffix such as "_green" or "_yellow" that picks tinted drawables,
	 * and any other value falls back to the default ones.
	 */
	private String color;
	private String  colorname;

	/**
	 * Static so that the worker threads, send and getShopSource can post to it without a reference
	 * to the activity; onDestroy sets it to null, and the thread-side posting code checks for
	 * that.
	 */
	public static Handler handler;
	/**
	 * Builds the screen in a fixed order. getData sets m, the database and the adapter that
	 * initView binds and reads, and initColor needs rl_shopbox from initView. The handler is
	 * created before getShopResource so the topic result has somewhere to go, and the cart popup
	 * adapter is given the same handler.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speclorderdishes2);
		Log.e("Activity:",this.getClass().getName().toString());
		setTranslucentStatus();
		context = this;
		c = this;
		SharedPreferences settings = getSharedPreferences("colors",Context.MODE_PRIVATE);
		color = settings.getString("color","#ff6e6e");
		colorname = settings.getString("colorName","");
		getData();
		initView();
		initColor();
		// The pay label starts as the minimum-order text; searchCart rewrites it once the cart
		// total is known.
		tv_pay.setText(limitcost+m.getMoneyname()+getString(R.string.take_off));

		handler = new Handler(){
			// Every UI change coming from the network threads, the grid buttons, the popup buttons
			// and the cart popup is handled here on the main thread.
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Each message passes through both switches. sendEmptyMessage(1) leaves arg1 at 0,
				// so it acts only in this what switch; messages built with arg1 codes keep what at
				// 0, so they act only in the second switch.
				switch (msg.what) {
					case 1:
						// Rebinds a fresh adapter over goodsBeans after the topic is parsed, then
						// shows the header image and the topic title.
						adapter = new GoodsAdapter(goodsBeans);
						gv_goodds.setAdapter(adapter);
						m.imageLoader.displayImage(ztimg, iv);
                        TextView top_tv = (TextView) (findViewById(R.id.titlename));
						top_tv.setText(zttitle);
						break;
					case 3:
						// Redraws the grid cells from the current data.
						adapter.notifyDataSetChanged();
						break;
				}
				switch (msg.arg1) {
					case 1:
						break;
					case 2: // 专题页面列表
						// The list is cleared before parsing, so a reload from onRestart replaces
						// the goods instead of appending to them.
						goodsBeans.clear();
						if (msg.obj != null) {
							JSONObject jsonobj = null;
							try {
								jsonobj = new JSONObject(msg.obj.toString());
								// When error is "true" the list stays empty and no redraw message
								// is sent.
								if (jsonobj.getString("error").equals("true")) {
								} else {
									if (!jsonobj.isNull("msg")) {
										JSONObject jsonobj2 = jsonobj.getJSONObject("msg");
										ztimg= jsonobj2.getString("ztimg");
										zttitle = jsonobj2.getString("zttitle");
										// Each entry of goodsinfo becomes one GoodsBean; the
										// "count" value fills both counts and stock, so for topic
										// goods the two are equal.
										JSONArray jr = jsonobj2.getJSONArray("goodsinfo");

										// 专题商品集合
										for(int i=0;i< jr.length();i++){
											JSONObject jo = jr.getJSONObject(i);
											GoodsBean good = new GoodsBean();
										good.setId(jo.getString("id"));
										good.setname(jo.getString("name"));
										good.setimg(jo.getString("img"));
										good.setcost(Float.valueOf(jo.getString("cost")));
										good.setbagcost(Float.valueOf(jo.getString("bagcost")));
										good.setcounts(jo.getString("count"));
										good.setsellcount(jo.getString("sellcount"));
										good.settypeid(jo.getString("typeid"));
										good.setHave_det(jo.getString("have_det"));
										good.setStock(jo.getString("count"));
										good.setCxnum(jo.getString("cxnum"));
										good.setIs_cx(jo.getString("is_cx"));
										good.setZhekou(jo.getString("zhekou"));
										good.setAttr(jo.getString("goodattr"));
										// Promotion text shown under the goods when a purchase
										// limit applies, built from zhekou, the xiangou string,
										// cxnum and the portion string.
										good.setCxmsg(jo.getString("zhekou")+getString(R.string.xiangou)+jo.getString("cxnum")+getString(R.string.portion));
										goodsBeans.add(good);
									}
										// Sent from inside this handler, so the grid is rebuilt on
										// a later pass of the same main-thread queue.
										handler.sendEmptyMessage(1);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						break;
					case 3:// 增加购物车
						// Sent by addcart and delcart with the grid position in obj; arg2 is 1 for
						// an add, which also flies a dot from startpos to the badge.
						int position = (Integer) msg.obj;
						View view = getViewByPosition(position, gv_goodds);
						ImageView cartBadge = (ImageView) view.findViewById(R.id.chain_delgdbtn);
						ImageView addBadge = (ImageView) view
								.findViewById(R.id.chain_addgdbtn);
						GoodsBean good1 = goodsBeans.get(position);
						// search reads goodscount back from the cart row, so the stored cart
						// string matches the database after the change.
						int i = search(good1);
						goodsBeans.get(position).setCart(i + "");
						adapter.notifyDataSetChanged();
						if (msg.arg2 == 1) {
							buyImg = new ImageView(context);
							// Default dot; the green and yellow themes swap it, and any other
							// colorname keeps it.
							buyImg.setImageResource(R.drawable.dotred);// 设置buyImg的图片
							if(colorname!=null) {
								if (colorname.equals("_green")) {
									buyImg.setImageResource(R.drawable.dotred_green);
								} else if (colorname.equals("_yellow")) {
									buyImg.setImageResource(R.drawable.dotred_yellow);
								}
							}else {
								buyImg.setImageResource(R.drawable.dotred);
							}
							setAnim(buyImg, startpos);
								}
						// Reloads the cart popup list and the footer totals from the database.
						pupCarAdapter.setList(getAllGoodsBeanList());
						pupCarAdapter.notifyDataSetChanged();
						searchCart();
						break;
					// Sent by getShopSource after listpro, listattr and the option lists are
					// filled; it builds the spec picker inside popupView.
					case 18:
						// Any older popup is dismissed first, so only one picker is on screen.
						if(mPopupWindow!=null)
							mPopupWindow.dismiss();
						mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT, true);
						mPopupWindow.setTouchable(true);
						mPopupWindow.setOutsideTouchable(true);
						mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c
								.getResources()));
						mPopupWindow.showAtLocation(popupView,Gravity.CENTER, 0, 0);
						TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);
						TextView tv_title2 = (TextView) popupView.findViewById(R.id.tv_title2);
						TextView tv_titleo = (TextView) popupView.findViewById(R.id.tv_tltie0);
						tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);
						ImageView tv_back = (ImageView) popupView.findViewById(R.id.tv_back);
						final TextView tv_Cart2 = (TextView) popupView.findViewById(R.id.tv_Cart2);
						goodsout = (TextView) popupView.findViewById(R.id.goodscoust252);
						addbtn =  (ImageView)popupView.findViewById(R.id.addgdbtn);
						delbtn =  (ImageView)popupView.findViewById(R.id.delgdbtn);
						tv_money = (TextView) popupView.findViewById(R.id.tv_money);
						old = (TextView) popupView.findViewById(R.id.old);
						old.getPaint().setFlags(old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
						id_flowlayout = (FlowLayout) popupView
								.findViewById(R.id.id_flowlayout);
						id_flowlayout2 = (FlowLayout) popupView
								.findViewById(R.id.id_flowlayout2);
						// popupView may still hold chips from an earlier opening, so both rows are
						// emptied before new chips are added.
						id_flowlayout.removeAllViews();
						id_flowlayout2.removeAllViews();
				// The theme is read again so the popup buttons match the current color choice.
				SharedPreferences settings = c.getSharedPreferences("colors",Context.MODE_PRIVATE);
				colorname = settings.getString("colorName","");
				if(colorname!=null) {
					if (colorname.equals("_green")) {
						tv_Cart.setBackgroundResource(R.drawable.line3_green);
						addbtn.setImageResource(R.drawable.jia_green);
						delbtn.setImageResource(R.drawable.jian_green);
					} else if (colorname.equals("_yellow")) {
						tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
						addbtn.setImageResource(R.drawable.jia_yellow);
						delbtn.setImageResource(R.drawable.jian_yellow);
					}
				}else {
					tv_Cart.setBackgroundResource(R.drawable.line3);
						addbtn.setImageResource(R.drawable.upbtn);
					delbtn.setImageResource(R.drawable.downbtn);
				}
						mInflater = LayoutInflater.from(c);
						tv_titleo.setText(namess);
						// Two groups show both title rows. One group shows the first row when
						// listdet is set, and the second row when only listdet2 is set.
						if (listattr!=null) {
							if (listattr.size()==2) {
								tv_title.setText(listattr.get(0)
										.get("name").toString() + ":");
								tv_title2.setText(listattr.get(1)
										.get("name").toString() + ":");
								tv_title2.setVisibility(View.VISIBLE);
								tv_title.setVisibility(View.VISIBLE);
								id_flowlayout2.setVisibility(View.VISIBLE);
								id_flowlayout.setVisibility(View.VISIBLE);
							}else if (listattr.size()==1&&listdet!=null) {
								tv_title.setText(listattr.get(0)
										.get("name").toString() + ":");
								tv_title2.setVisibility(View.GONE);
								tv_title.setVisibility(View.VISIBLE);
								id_flowlayout.setVisibility(View.VISIBLE);
								id_flowlayout2.setVisibility(View.GONE);
							}else if (listattr.size()==1&&listdet2!=null) {
								tv_title2.setText(listattr.get(0)
										.get("name").toString() + ":");
								tv_title.setVisibility(View.GONE);
								tv_title2.setVisibility(View.VISIBLE);
								id_flowlayout2.setVisibility(View.VISIBLE);
								id_flowlayout.setVisibility(View.GONE);
							}
							// Selection state is reset before the chips are built: no first option
							// chosen and ind back to 0.
							lb = new ArrayList<TextView>();
							lb.clear();
							allcontroler = false;
							ind = 0;
							if (listdet!=null) {
							// Each first-group option becomes a grey chip tagged "0". Only the
							// first option, in list order, that appears in some variant with stock
							// above zero is highlighted, and it sets attr1, ind, price and pbid.
							// Example: options S, M and L with variants "S,Red" at stock 0 and
							// "M,Red" at stock 3 leave S grey and preselect M, with ind pointing
							// at "M,Red".
							for (int i5 = 0; i5 < listdet.size(); i5++) {
								final TextView tv = (TextView) mInflater.inflate(
										R.layout.search_label_tv, id_flowlayout, false);
								tv.setTag("0");
								System.out.println("list1-------------------------"+listdet.toString());
								tv.setText(listdet.get(i5).get("name").toString());
								tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								tv.setBackgroundResource(R.drawable.lineguige01);
								tv.setTextColor(c.getResources().getColor(R.color.a666));
								lb.add(tv);
								id_flowlayout.addView(tv);
									String name = listdet.get(i5).get("name").toString();
									// Once a chip has been preselected, later chips skip the scan.
									if (!allcontroler)
									for (ProductBean p : listpro) {
										System.out.println("list1-------------------------"+name);
										// This matches whole comma-separated names, so a chip "M"
										// does not match a variant named "XM,Hot".
										if (!allcontroler&&Arrays.asList(p.getAttrname().split(",")).contains(name)) {
											int sto= Integer.valueOf(p.getStock());
											System.out.println("list1-------------------------"+sto);
											if (sto >0) {
												tv.setTag("1");
												if(colorname!=null) {
													if (colorname.equals("_green")) {
														tv.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname.equals("_yellow")) {
														tv.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname.equals("_red")) {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}else{
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
												}else {
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												allcontroler=true;
												tv.setTextColor(c.getResources().getColor(R.color.white));
												ProductBean pb = listpro.get(listpro.indexOf(p));
												attr1 = name;
												ind = listpro.indexOf(p);
												price = p.getCost();
												Log.e("select_firstguige",""+attr1);
												DecimalFormat df = new DecimalFormat("0.00");
												// The price shows with two decimals after the
												// currency sign; for example, cost "12.5" becomes
												// "12.50".
												tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(pb.getCost())));
												// Promotional variants also show the old price,
												// struck through.
												if(pb.getCx().equals("1")){
													old.setText(m.getMoneysign()+pb.getOldcost());
													old.setVisibility(View.VISIBLE);
												}else{
													old.setVisibility(View.GONE);
												}
												pbid = p.getId();
												getShopPrice();
											}

										}
									}
									// The preselected chip and every chip built after it get the
									// selecting listener. Chips built before it, or all chips when
									// nothing has stock, only show the low-stock dialog. With S, M
									// and L above, S warns while M and L select.
									if (allcontroler) {
										tv.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// When a second option is already chosen, the tap is
												// refused if no variant named "first,second" or
												// "second,first" exists, or if the last such variant
												// has stock below 1. Example: attr2 "Red" and a tap
												// on L looks for "L,Red" or "Red,L".
												String currentSelectFirst = tv.getText().toString();
												if(attr2!=null&&!attr2.equals("")){
													boolean only = true;
													int last = 0;
													for (ProductBean p : listpro) {
														Log.e("商品所有值aaaa",p.getAttrname()+attr2);
														if(p.getAttrname().equals(currentSelectFirst+","+attr2)||p.getAttrname().equals(attr2+","+currentSelectFirst)){
															last = Integer.valueOf(p.getStock());
															only = false;
														}
													}
													if(only){
														showCustomDialog(c,getString(R.string.good_not_exit));
														return;
													}
													if(last<1){
														showCustomDialog(c,getString(R.string.good_low_stocks));
														return;
													}
												}

												flag = 1;
												// All first-row chips are reset before the tapped
												// one is tagged, so only one stays tagged "1" for
												// getShopPrice.
												clera();
												tv.setTag("1");
												if(colorname!=null) {
													if (colorname.equals("_green")) {
														tv.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname.equals("_yellow")) {
														tv.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname.equals("_red")) {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}else{
														tv.setBackgroundResource(R.drawable.lineguige02);
													}
												}else {
													tv.setBackgroundResource(R.drawable.lineguige02);
												}
												tv.setTextColor(c.getResources().getColor(R.color.white));
												attr1 = tv.getText().toString();

												// With a second option the variant must match the
												// pair in either order; the last match in listpro
												// wins.
												if(attr2!=null&&!attr2.equals("")){
													for (ProductBean p : listpro) {
														if (p.getAttrname().equals(attr1 + "," + attr2)||p.getAttrname().equals(attr2 + "," + attr1)) {
															ind = listpro.indexOf(p);
															price = p.getCost();
															ProductBean pb = listpro.get(ind);
															DecimalFormat df = new DecimalFormat("0.00");
															tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(pb.getCost())));
															if(pb.getCx().equals("1")){
																old.setText(m.getMoneysign()+pb.getOldcost());
																old.setVisibility(View.VISIBLE);
															}else{
																old.setVisibility(View.GONE);
															}
															pbid = p.getId();
														}
													}
												}else{
													// 只有一种规格时按逗号分隔的完整名称匹配
													for (ProductBean p : listpro) {
														if (Arrays.asList(p.getAttrname().split(",")).contains(attr1)) {
															ind = listpro.indexOf(p);
															price = p.getCost();
															ProductBean pb = listpro.get(ind);
															DecimalFormat df = new DecimalFormat("0.00");
															tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(pb.getCost())));
															if(pb.getCx().equals("1")){
																old.setText(m.getMoneysign()+pb.getOldcost());
																old.setVisibility(View.VISIBLE);
															}else{
																old.setVisibility(View.GONE);
															}
															pbid = p.getId();
														}
													}
												}
												// getShopPrice re-derives the variant from the chip
												// tags, then search refreshes the count or add
												// button for it without changing the cart.
												getShopPrice();
												search(ind, goodsout, false);
											}
										});
									} else {
										tv.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {

												showCustomDialog(c,getString(R.string.good_low_stocks));
											}
										});
									}
								}
								// The option list is emptied once its chips exist; getShopSource
								// builds fresh lists before every new message 18.
								listdet.clear();
							}else {
								// With no first group, its title and row are hidden.
								tv_title.setVisibility(View.GONE);
								id_flowlayout.setVisibility(View.GONE);
							}
							lb2 = new ArrayList<TextView>();
							lb2.clear();
							if (listdet2!=null) {
							// find turns true once a second option that forms an in-stock pair
							// with attr1 has been preselected.
							boolean find = false;
							for (int i1 = 0; i1 < listdet2.size(); i1++) {
								final TextView tv2 = (TextView) mInflater.inflate(
										R.layout.search_label_tv, id_flowlayout,
										false);
								tv2.setText(listdet2.get(i1).get("name").toString());
								id_flowlayout2.addView(tv2);
								tv2.setTag("0");
								tv2.setText(listdet2.get(i1).get("name") + "");
								tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
								tv2.setTextColor(c.getResources().getColor(R.color.a666));
								lb2.add(tv2);
								// Second-row chips only get a preselection and a listener when a
								// first option was preselected; otherwise they stay grey and do
								// nothing when tapped.
								if (allcontroler) {
									// The first second-group option whose pair with attr1 has
									// stock above zero is highlighted and stored in attr2.
									// Example: attr1 "M" with options Red and Blue, where "M,Red"
									// has stock 0 and "Blue,M" has stock 2, highlights Blue.
									if (!find)
										for (ProductBean p : listpro) {
											Log.e("商品所有值",p.getAttrname()+"");
											String name2=listdet2.get(i1).get("name")+"";
											if (p.getAttrname().equals(attr1 + "," + name2) || p.getAttrname().equals(name2 + "," + attr1)) {
												int sto= Integer.valueOf(p.getStock());
												Log.e("find_guige","_____"+name2+","+attr1+p.getStock());
												if (sto > 0) {
													Log.e("find_guige","_____"+name2+","+attr1);
													find = true;
													tv2.setTag("1");
													if(colorname!=null) {
														if (colorname.equals("_green")) {
															tv2.setBackgroundResource(R.drawable.lineguige02_green);
														} else if (colorname.equals("_yellow")) {
															tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
														} else if (colorname.equals("_red")) {
															tv2.setBackgroundResource(R.drawable.lineguige02);
														}else{
															tv2.setBackgroundResource(R.drawable.lineguige02);
														}
													}else {
														tv2.setBackgroundResource(R.drawable.lineguige02);
													}
													tv2.setTextColor(c.getResources().getColor(R.color.white));
													// appcolor "1" overrides the theme with a blue
													// border and green text.
													if (m.getAppcolor().equals("1")) {
														tv2.setBackgroundResource(R.drawable.blueline10);
														tv2.setTextColor(Color.GREEN);
													}
													// The chip is tagged before this call, so
													// getShopPrice finds the pair from the tags even
													// though attr2 is assigned just after.
													getShopPrice();
													attr2 =listdet2.get(i1).get("name")+"";

												}
											}
										}
									tv2.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// A tap needs a first option already chosen and an
											// existing variant for the pair in either order;
											// unlike the first row, stock is not checked here.
											String currentSelectSecond = tv2.getText().toString();
											boolean only = true;
											for (ProductBean p : listpro) {
												Log.e("商品所有值",p.getAttrname()+"");
												if(p.getAttrname().equals(attr1+","+currentSelectSecond)||p.getAttrname().equals(currentSelectSecond+","+attr1)){
													only = false;
												}
											}
											if (attr1!=null&&!attr1.equals("")) {
											if (only) {
												showCustomDialog(c, getString(R.string.good_not_exit));
												return;
											}
										}else{
												showCustomDialog(c, getString(R.string.please_select_spec));
												return;
											}
											attr2 = tv2.getText().toString();
											flag = 1;
											// Second-row chips are reset so only the tapped one
											// carries the "1" tag.
											clera2();
											tv2.setTag("1");
											if(colorname!=null) {
												if (colorname.equals("_green")) {
													tv2.setBackgroundResource(R.drawable.lineguige02_green);
												} else if (colorname.equals("_yellow")) {
													tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
												} else if (colorname.equals("_red")) {
													tv2.setBackgroundResource(R.drawable.lineguige02);
												}else{
													tv2.setBackgroundResource(R.drawable.lineguige02);
												}
											}else {
												tv2.setBackgroundResource(R.drawable.lineguige02);
											}
											tv2.setTextColor(c.getResources().getColor(R.color.white));
											if (m.getAppcolor().equals("1")) {
												tv2.setBackgroundResource(R.drawable.blueline10);
												tv2.setTextColor(Color.GREEN);
												tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
											}
											for (ProductBean p : listpro) {
												Log.e("商品所有值",p.getAttrname()+"");
												if (p.getAttrname().equals(attr1 + "," + attr2)||p.getAttrname().equals(attr2 + "," + attr1)) {
													pid = p.getAttrids();
													String stock = p.getStock();
													ind = listpro.indexOf(p);
													ProductBean pb = listpro.get(ind);
													DecimalFormat df = new DecimalFormat("0.00");
													tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(pb.getCost())));
													if(pb.getCx().equals("1")){
														old.setText(m.getMoneysign()+pb.getOldcost());
														old.setVisibility(View.VISIBLE);
													}else{
														old.setVisibility(View.GONE);
													}
												}
											}
											getShopPrice();
											search(ind, goodsout, false);

										}
									});
								}
							}
							// When the second group has options but none was preselected, both add
							// buttons hide and allcontroler is cleared. When the second group is
							// empty, attr2 is emptied, and tv_Cart shows only if a first option
							// was preselected.
							if (find == false && listdet2.size() > 0) {
								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.GONE);
								allcontroler = false;
							} else if(!allcontroler){
								tv_Cart.setVisibility(View.GONE);
								tv_Cart2.setVisibility(View.GONE);
								attr2 = "";
							}else{
								tv_Cart.setVisibility(View.VISIBLE);
								tv_Cart2.setVisibility(View.GONE);
								if (listdet2.size()<1) {
									attr2="";
								}
							}
							listdet2.clear();
						}else {
							// With no second group, attr2 is "", so addcarts names the row with a
							// trailing comma, for example "Tea M,".
							tv_title2.setVisibility(View.GONE);
							id_flowlayout2.setVisibility(View.GONE);
							attr2 = "";
						}
						// Final choice between the add button and the stepper, based on
						// allcontroler as left by the chip passes.
						if(!allcontroler){
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.GONE);
						}else{
							tv_Cart.setVisibility(View.VISIBLE);
							tv_Cart2.setVisibility(View.GONE);
						}
						tv_Cart.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
								v.getLocationInWindow(start_location);// 获取按钮在整个屏幕的X、Y坐标点
								Message msg = new Message();
								// arg2 carries the grid position, and message 42 reads it back as
								// a goodsBeans index.
								msg.arg2 = pos;
								listpro.get(ind);
								Bundle bb = new Bundle();
								bb.putIntArray("popu", start_location);// 传递动画起点的X、Y坐标
								// The message is only queued, so both search calls run before
								// message 42 writes the row, and the count shown is the stored
								// pnum plus one. Example: pnum 0 shows "1", and then message 42
								// stores 1.
								search(ind, goodsout, true);
								msg.setData(bb);
								msg.arg1 = 42;
								handler.sendMessage(msg);
								search(ind, goodsout, true);
								// After the first add, the add button gives way to the count with
								// plus and minus.
								tv_Cart.setVisibility(View.GONE);
								goodsout.setVisibility(View.VISIBLE);
								addbtn.setVisibility(View.VISIBLE);
								delbtn.setVisibility(View.VISIBLE);
							}
						});
							// Plus in the popup follows the same path as tv_Cart, without
							// switching the controls.
							addbtn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									int[] start_location =new int[2];
									v.getLocationInWindow(start_location);
									Message msg = new Message();
									msg.arg2 =pos;
									listpro.get(ind);
									Bundle bb = new Bundle();
									bb.putIntArray("popu",start_location);
									search(ind,goodsout, true);
									msg.setData(bb);
									msg.arg1=42;
									handler.sendMessage(msg);
								}
							});
						// Minus in the popup: search2 shows the stored pnum minus one before
						// message 43 removes the unit. When that reaches "0", allcontroler is true
						// and the add button comes back.
						delbtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int[] start_location =new int[2];
								v.getLocationInWindow(start_location);
								Message msg = new Message();
								msg.arg2 =pos;
								listpro.get(ind);
								Bundle bb = new Bundle();
								bb.putIntArray("popu",start_location);
								search2(ind,goodsout);
								if(allcontroler){
									tv_Cart.setVisibility(View.VISIBLE);
									goodsout.setVisibility(View.GONE);
									addbtn.setVisibility(View.GONE);
									delbtn.setVisibility(View.GONE);
								}else{
									tv_Cart.setVisibility(View.GONE);
									goodsout.setVisibility(View.VISIBLE);
									addbtn.setVisibility(View.VISIBLE);
									delbtn.setVisibility(View.VISIBLE);
								}
								msg.setData(bb);
								msg.arg1=43;
								handler.sendMessage(msg);
							}
						});
						// Back closes the popup and empties its chip rows and listpro; later
						// variant messages rely on a new getShopSource to refill listpro.
						tv_back.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								id_flowlayout.removeAllViews();
								id_flowlayout2.removeAllViews();
								listpro.clear();
								goodsout.setVisibility(View.GONE);
								addbtn.setVisibility(View.GONE);
								delbtn.setVisibility(View.GONE);
								mPopupWindow.dismiss();
							}
						});
						// Initial state: a variant with no cart quantity shows the add button,
						// otherwise its count and stepper.
						search(ind, goodsout, false);
						if(allcontroler){
							tv_Cart.setVisibility(View.VISIBLE);
							goodsout.setVisibility(View.GONE);
							addbtn.setVisibility(View.GONE);
							delbtn.setVisibility(View.GONE);
						}else{
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.GONE);
							goodsout.setVisibility(View.VISIBLE);
							addbtn.setVisibility(View.VISIBLE);
							delbtn.setVisibility(View.VISIBLE);
						}
						}
						break;
					// Refreshes the minimum-order label and the footer.
					case 400:
						tv_pay.setText(limitcost+m.getMoneyname()+getString(R.string.take_off));
						searchCart();
						break;
					case 33:
						// obj carries a goods id; the first grid entry with that id gets one more
						// unit, and handleMessage returns at once, so nothing after the loop runs
						// on a match.
						String id =msg.obj.toString();
						for (int k = 0; k < goodsBeans.size(); k++) {
							if(goodsBeans.get(k).getId().equals(id)){
								addcart(k);
								return;
							}
						}
						break;
					case 34:
						// Same lookup for removal; the searchCart below only runs when no grid
						// entry matched, because delcart refreshes the footer itself.
						String id1 =msg.obj.toString();
						for (int k = 0; k < goodsBeans.size(); k++) {
							if(goodsBeans.get(k).getId().equals(id1)){
								delcart(k);
								return;
							}
						}
						searchCart();
						break;
					case 35:
						// obj is a cart row bean whose ggid is the variant pid; one unit is added
						// to that row, and the cart popup and footer reload.
						GoodsBean goodsBean=(GoodsBean) msg.obj;
						addcart_guige(goodsBean);
						pupCarAdapter.setList(getAllGoodsBeanList());
						pupCarAdapter.notifyDataSetChanged();
						searchCart();
						break;
					case 36:
						// One unit is removed from the variant row, or the row is deleted at one,
						// and the cart popup and footer reload.
						GoodsBean goodsBean36=(GoodsBean) msg.obj;
						Log.e("36=---------",goodsBean36.toString());
						delcart_guige(goodsBean36);
						pupCarAdapter.setList(getAllGoodsBeanList());
						pupCarAdapter.notifyDataSetChanged();
						searchCart();
						break;
					case 42:
						// arg2 carries the grid position set by the picker buttons.
						int  k= msg.arg2;
						GoodsBean good42 = goodsBeans.get(k);
						ProductBean bb = listpro.get(ind);
						String pid = bb.getId();

						// Reads the stored pnum of the chosen variant; count2 after the increment
						// is the quantity the add would produce.
						cursor = helper.getReadableDatabase().rawQuery(
								"select * from cart where pid=?", new String[]{String.valueOf(pid)});
						int count2 = 0;
						Mylog.e("shezhidangqian","bbbbbbbbbbb"+good42.getId());
						if (cursor != null) {
							while (cursor.moveToNext()) {
								count2 = Integer.valueOf(cursor
										.getString(cursor
												.getColumnIndex("pnum")));
								count2 = Integer.valueOf(cursor
										.getString(cursor
												.getColumnIndex("pnum")));
								int cost2 = Math
										.round(Float.valueOf(cursor
												.getString(cursor
														.getColumnIndex("goodscost"))) * 100);
								Log.e("fanhuishuju",cursor
										.getString(cursor
												.getColumnIndex("pnum")));
							}
						}
						cursor.close();
					count2++;
						// For promoted goods with a non-zero cxnum, the add is refused once all
						// variants of this goods together reach cxnum, as counted by getnum
						// through goodsidcx.
						if(!good42.getIs_cx().equals("0")){
							if(!good42.getCxnum().equals("0")){
							int maxnum=getnum();//在购物车中该商品已下单数量
							if(maxnum>=Integer.valueOf(good42.getCxnum()).intValue()) {
								showCustomDialog(getString(R.string.limite)+good42.getCxnum()+getString(R.string.single));
								return;
							}
							}
						}
						// The add is refused when the variant stock is below the new quantity.
						// Example: stock 2 with pnum 2 gives count2 3, so the low-inventory dialog
						// shows.
						int my_stock=Integer.valueOf(bb.getStock());
						Log.e("____","my_stock"+my_stock+"__________"+count2);
						if (my_stock<count2){
							showCustomDialog(getString(R.string.low_inventory));
							return;
						}
						// addcarts writes the row; the dot then flies from the popup button
						// position carried in the data bundle.
						addcarts(ind, good42.getCxnum(),good42,my_stock);
						int[] popu =msg.getData().getIntArray("popu");
						buyImg = new ImageView(context);// buyImg代表的是动画的图片
						buyImg.setImageResource(R.drawable.dotred);
						if(colorname!=null) {
							if (colorname.equals("_green")) {
								buyImg.setImageResource(R.drawable.dotred_green);
							} else if (colorname.equals("_yellow")) {
								buyImg.setImageResource(R.drawable.dotred_yellow);
							}
						}else {
							buyImg.setImageResource(R.drawable.dotred);
						}
						setAnim(buyImg, popu);

						break;
					case 43:
						// Removes one unit of the chosen variant through delcarts; the grid entry
						// only supplies cxnum.
						int  k1= msg.arg2;
						GoodsBean good43 = goodsBeans.get(k1);
						listpro.get(ind).getId();
						delcarts(ind, good43.getCxnum(),good43);
						break;
				}
	}
		};
	Log.e("","");
	// A "ps" extra of "0" hides the delivery-cost label; any other value is shown followed by the
	// money name.
	if (getIntent().getStringExtra("ps").equals("0")) {
			tv_ps.setVisibility(View.GONE);
		}else {
			tv_ps.setText(getString(R.string.ps_cost_kong)+ getIntent().getStringExtra("ps")+m.getMoneyname());
			tv_ps.setVisibility(View.VISIBLE);
		}
	//获取专题商品数据
	getShopResource();
	//设置一些监听器
	setoncliclister();
	//获取购物车数据
	pupCarAdapter = new MarketPupCarAdapter(context, getAllGoodsBeanList(),handler);
	// The cart popup adapter is built from this shop's current rows and receives the handler.
	list_cart.setAdapter(pupCarAdapter);

	}
	/**
	 * 获取某一个商品在购物车的数量
	 */
	public int getnum(){
		// Adds up pnum across all cart rows whose goodid2 equals goodsidcx, which gives the
		// quantity of every variant of the goods last opened in the picker; rows with a null pnum
		// are skipped. Example: rows with pnum 2 and 1 give 3.
		Cursor cursor2 = db.rawQuery("select * from cart where goodid2=?",new String[]{String.valueOf(goodsidcx)});
		int num=0;//该商品在购物车已下单的数量
		while (cursor2.moveToNext()){
			String gg=cursor2.getString(cursor2.getColumnIndex("pnum"));
			Log.e("getnumggnum",gg+"");
			if(gg!=null)
			num+=Integer.valueOf(gg).intValue();
		}
		Log.e("getnum",num+"");
		cursor2.close();
		return num;
	}

	/**
	 * One listener class handles the two footer views and the two cart-header views, switching on
	 * view id.
	 */
	private void setoncliclister() {
		rl_shopbox.setOnClickListener(new mOnclicliseter());
		ll_pay.setOnClickListener(new mOnclicliseter());
		close.setOnClickListener(new mOnclicliseter());
		del.setOnClickListener(new mOnclicliseter());
	}

	private class mOnclicliseter implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.close:
					ll_cart.setVisibility(View.GONE);
					break;
				case R.id.del:
					// Clears every cart row of this shop, redraws the grid and the cart list, and
					// closes the cart panel.
					tv_total.setText("0.0");
					db.delete("cart", "shopid = ?", new String[]{String.valueOf(shopid)});
					adapter.notifyDataSetChanged();
					pupCarAdapter.setList(getAllGoodsBeanList());
					pupCarAdapter.notifyDataSetChanged();
					searchCart();
					ll_cart.setVisibility(View.GONE);
					break;

				case R.id.rl_shopbox:
					// The cart panel opens only when rows exist and the shop is open; status "0"
					// or "1" shows the closed toast and "4" the resting toast. A second tap closes
					// the panel.
					if (getAllGoodsBeanList().size() <= 0) {
						return;
					}
					if (open.equals("0")) {
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context, getString(R.string.already_closed),
								Toast.LENGTH_SHORT).show();
						return;
					} else if (open.equals("1")) {
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context, getString(R.string.already_closed),
								Toast.LENGTH_SHORT).show();
						return;
					}else if (open.equals("4")) {
						ll_cart.setVisibility(View.GONE);
						Toast.makeText(context,  getString(R.string.shop_rest),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (ll_cart.getVisibility() == View.VISIBLE) {
						ll_cart.setVisibility(View.GONE);
					} else {
						ll_cart.setVisibility(View.VISIBLE);
						int count = getAllGoodsBeanList().size();
						ll_cart.setVisibility(View.VISIBLE);

						pupCarAdapter.setList(getAllGoodsBeanList());
						pupCarAdapter.notifyDataSetChanged();
					}

					break;
				case R.id.ll_pay:
					// Checkout runs the same status checks, then shows an alert when the badge
					// reads "0". Without a stored uid the login screen opens with request 88, and
					// onActivityResult moves on to the order screen when the result code is 1.
					if (open.equals("0")) {
						Toast.makeText(context, getString(R.string.already_closed),
								Toast.LENGTH_SHORT).show();
						return;
					} else if (open.equals("1")) {
						Toast.makeText(context, getString(R.string.already_closed),
								Toast.LENGTH_SHORT).show();
						return;
					}else if (open.equals("4")) {
						Toast.makeText(context,  getString(R.string.shop_rest),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (tv_num.getText().equals("0")) {
						Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.shop_cart_null));
						return;
					}
					SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo",
							Context.MODE_PRIVATE);
					if (sharedPreferences.getString("uid", "").equals("")) {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivityForResult(intent, 88);
					} else{
						Intent intent = new Intent(context, CarOrderActivity.class);
						intent.putExtra("shopid", shopid);
						intent.putExtra("shopname", shopname);
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		}
	}

	// 获取购物车中本店铺的商品列表
	private List<GoodsBean> getAllGoodsBeanList() {
		// Maps each cart row of this shop to a GoodsBean: pid becomes ggid, pnum becomes ggnum,
		// type becomes have_det and goodid2 becomes goodsid2. Plain rows carry type "0" and
		// variant rows type "1".
		List<GoodsBean> list = new ArrayList<GoodsBean>();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GoodsBean goodsbean = new GoodsBean();
				String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
				String cartShopid = cursor.getString(cursor.getColumnIndex("shopid"));
				String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
				String goodscount = cursor.getString(cursor.getColumnIndex("goodscount"));
				String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
				String cartPid = cursor.getString(cursor.getColumnIndex("pid"));
				String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
				String goodid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
				String stock = cursor.getString(cursor.getColumnIndex("stock"));
				goodsbean.setId(goodsid);
				goodsbean.setShopid(cartShopid);
				goodsbean.setname(goodsname);
				goodsbean.setcounts(goodscount);
				goodsbean.setcost(Float.valueOf(goodscost));
				goodsbean.setGgid(cartPid);
				goodsbean.setGgnum(pnum);
				goodsbean.setHave_det(type);
				goodsbean.setCxnum(cxnum);
				goodsbean.setGoodsid2(goodid2);
				goodsbean.setStock(stock);
				list.add(goodsbean);
			}
		}
		cursor.close();
		return list;
	}


	/**
	 * The static field is read once into a local, so the null check and the send use the same
	 * handler even if onDestroy clears the field in between.
	 */
	private static void send(Message message) {
		Handler h = handler;
		if (h != null)
			h.sendMessage(message);
	}

	/**
	 * Fetches the topic for this shop and topic id on a worker thread and posts the raw response
	 * with arg1 2; nothing is posted once onDestroy has cleared the handler.
	 */
	private void getShopResource() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=shopzcinfo&shopid="
						+ shopid + "&id="+id+"&datatype=json";
				Log.e("getmaketGoodsurl",url);
				String result = HttpConn.getStr(url,m);
				msg.arg1 = 2;
				msg.obj = result;
				Handler h = handler;
				if (h != null)
					h.sendMessage(msg);
			}
		}).start();
	}

/**
 * Reads the launch extras and sets up the application object, the database, the image loader and
 * the grid adapter; initView relies on m and adapter being set here. A missing limitcost becomes
 * "0" and a missing xiuxi becomes "3".
 */
private void getData(){
	m = (MyApp) context.getApplicationContext();

	shopid = getIntent().getStringExtra("shopid");
	shopname = getIntent().getStringExtra("shopname");
	open=getIntent().getStringExtra("xiuxi");
	limitcost= getIntent().getStringExtra("limitcost");
	id= getIntent().getStringExtra("id");
	if (limitcost==null) {
		limitcost="0";
	}
	if (open ==null) {
		open = "3";
	}
	helper = new DBOpenHelper(context);
	db = helper.getReadableDatabase();
	imageLoader =  m.getInstance();
	cv = new ContentValues();
	goodsBeans = new ArrayList<GoodsBean>();
	adapter = new GoodsAdapter(goodsBeans);
}
	private void initView() {
		gv_goodds = (HeaderGridView) findViewById(R.id.gv_goodds);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(dm);
		iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// The header image is one third of the screen width tall, for example 360 px on a 1080 px
		// wide screen.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,dm.widthPixels/3);
		iv.setLayoutParams(lp);

		View view = new View(context);
		// An empty view is added as the grid footer and the topic image as its header.
		gv_goodds.addFooterView(view);
		gv_goodds.addHeaderView(iv);
		gv_goodds.setAdapter(adapter);
		gv_goodds.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tv_num =(BadgeView)findViewById(R.id.tv_num);
		tvno =(TextView)findViewById(R.id.tvno);
		off =(TextView)findViewById(R.id.off);
		order_total1 =(TextView)findViewById(R.id.order_total1);
		order_total1.setText(m.getMoneysign());
		tv_total =(TextView)findViewById(R.id.tv_total);
		list_cart = (ListView) findViewById(R.id.list_cart);
		list_cart.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tv_pay =(TextView)findViewById(R.id.tv_pay);
		tv_ps =(TextView)findViewById(R.id.tv_ps);
		// The delete and close controls live in a header of the cart list, not in the activity
		// layout.
		View head = View.inflate(context, R.layout.pup_cartop, null);
		list_cart.addHeaderView(head);
		del =(TextView)head.findViewById(R.id.del);
		close =(TextView)head.findViewById(R.id.close);
		rl_shopbox = (RelativeLayout) findViewById(R.id.rl_shopbox);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
	ll_pay.setClickable(false);
		ll_cart =(LinearLayout) findViewById(R.id.ll_cart);
		// Tapping the cart panel itself closes it.
		ll_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_cart.setVisibility(View.GONE);
			}
		});
		SharedPreferences settings = getSharedPreferences("colors",Context.MODE_PRIVATE);
		String color = settings.getString("color","#ff6e6e");
		// The total and the title bar take the theme color, read directly here.
		tv_total.setTextColor(Color.parseColor(color));
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.relativeLayout1);
		rl.setBackgroundColor(Color.parseColor(color));
		ImageView btn = (ImageView)findViewById(R.id.closebtn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	// 给购物车添加内容
	private void addcart(int position) {
		// Adds one unit of a plain grid item. The checks run in order: promotion limit, stock,
		// then counts. A first unit inserts a row with goodscount 1 and pnum "0"; later units
		// raise goodscount on the row found by goodsid.
		Mylog.e("商品库存addcart","位置"+position);
		GoodsBean goodsbean = goodsBeans.get(position);
			int count = search(goodsbean);
		Mylog.e("count", count + ":"+goodsbean.getStock());
		if(!"0".equals(goodsbean.getIs_cx())){
			if(!goodsbean.getCxnum().equals("0")){
			// Example: is_cx "1" and cxnum "2" with two already in the cart show the limit dialog.
			if(count>=Integer.valueOf(goodsbean.getCxnum()).intValue()) {//已达限购数量
				showCustomDialog(goodsbean.getname()+""+getString(R.string.every_single_limit) +goodsbean.getCxnum()+""+getString(R.string.portion));
				return;
			}
		}
	}
		// Stock is compared with >, so a cart count equal to the stock passes here and is stopped
		// by the counts check below, because topic goods set counts and stock from the same value.
		// Example: stock 3 with count 3 reaches the toast.
		if (count>Integer.valueOf(goodsbean.getStock()).intValue()){//库存不足
			showCustomDialog(goodsbean.getname()+""+ getString(R.string.good_low_stocks));
			return ;
		}
		Mylog.e("addcart", "stock" + goodsbean.getStock());
		if (count >= Integer.valueOf(goodsbean.getcounts()).intValue()) {
			Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (count ==0) {
		db.execSQL(
				"insert into cart (shopid,typeid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { shopid, goodsbean.gettypeid(),goodsbean.getId(),
						goodsbean.getname(), 1, goodsbean.getcost(), "0","0",goodsbean.getCxnum(),goodsbean.getStock()});
		} else {
			cv.put("goodscount", count + 1);
			cv.put("cxnum", goodsbean.getCxnum());
			cv.put("stock", goodsbean.getStock());
			db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsbean.getId())});
		}
		// Message arg1 3 with arg2 1 redraws the grid cell and plays the dot animation.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = 1;
		msg.obj = position; // 商品位置
		handler.sendMessage(msg);
		cv.clear();

		// The goods type id is also sent with arg1 120 to FramentOrder's handler, or to
		// FramentOrder2's when the first is null.
		Message msgaddcart = new Message();
		msgaddcart.obj=goodsbean.gettypeid();
		msgaddcart.arg1=120;
		if(FramentOrder.h!=null){
			FramentOrder.h.sendMessage(msgaddcart);
		}else{
			if(FramentOrder2.handler!=null){
				FramentOrder2.handler.sendMessage(msgaddcart);
			}
		}
	}

	// 给购物车添加内容
	private void addcart2(int position) {
		// Runs the same checks and writes as addcart, except that the insert leaves out typeid and
		// cxnum. It refreshes the cart list and footer directly instead of messaging the grid or
		// the order fragments.
		Mylog.e("商品库存addcart2","位置"+position);
		GoodsBean goodsbean = goodsBeans.get(position);
		int count = search(goodsbean);
		if(!"0".equals(goodsbean.getIs_cx())){
			if(!goodsbean.getCxnum().equals("0")){
				if(count>=Integer.valueOf(goodsbean.getCxnum()).intValue()) {//已达限购数量
					showCustomDialog(goodsbean.getname()+""+getString(R.string.every_single_limit) +goodsbean.getCxnum()+""+getString(R.string.portion));
					return;
				}
			}
		}
		if (count>Integer.valueOf(goodsbean.getStock()).intValue()){//库存不足
			showCustomDialog(goodsbean.getname()+""+ getString(R.string.low_inventory));
			return ;
		}
		Mylog.e("addcart2", "stock" + goodsbean.getStock());
		if (count >= Integer.valueOf(goodsbean.getcounts()).intValue()) {
			Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (count ==0) {
			db.execSQL(
					"insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,stock) values(?,?,?,?,?,?,?,?)",
					new Object[] { shopid, goodsbean.getId(),
							goodsbean.getname(), 1, goodsbean.getcost(), "0","0",goodsbean.getStock()});
		} else {
			cv.put("goodscount", count + 1);
			cv.put("cxnum", goodsbean.getCxnum());
			cv.put("stock", goodsbean.getStock());
			db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsbean.getId())});
		}

		cv.clear();
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		searchCart();
	}

	// 从购物车删除内容
	private void delcart(int position) {
		// Removes one unit of a plain grid item: above one, goodscount drops; at one, the row is
		// deleted. The footer is recomputed, and message arg1 3 with arg2 0 redraws the cell
		// without animation.
		Mylog.e("商品库存delcart1","多规格"+position);
		GoodsBean goodsbean = goodsBeans.get(position);
		int count = search(goodsbean);
		if (count > 1) {
			cv.put("goodscount", count - 1);
			cv.put("cxnum", goodsbean.getCxnum());
			db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsbean.getId())});
		} else {
			db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodsbean.getId())});
		}
		searchCart();
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = 0;
		msg.obj = position; // 商品位置
		handler.sendMessage(msg);
		cv.clear();
	}

	// 从购物车删除内容
	private void delcart2(int position) {
		// Same removal as delcart, but it refreshes the cart list and footer directly instead of
		// messaging the grid.
		Mylog.e("商品库存delcart2","多规格"+position);
		GoodsBean goodsbean = goodsBeans.get(position);
		int count = search(goodsbean);
		if (count > 1) {
			cv.put("goodscount", count - 1);
			cv.put("cxnum", goodsbean.getCxnum());
			db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsbean.getId())});
		} else {
			db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodsbean.getId())});
		}
		cv.clear();
		pupCarAdapter.setList(getAllGoodsBeanList());
		pupCarAdapter.notifyDataSetChanged();
		searchCart();
	}

	// 查询
	private void searchCart() {
		// Sums every cart row of this shop. Each row's quantity is pnum plus goodscount, because
		// plain rows keep pnum at 0 and variant rows keep goodscount at 0, and its amount is that
		// quantity times goodscost. Example: a plain row with goodscount 2 at 3.5 and a variant
		// row with pnum 1 at 10 give num 3 and sum 17.0.
		cursor = db.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
		int count = cursor.getCount();
		float sum = 0;
		int num = 0;
		if (count > 0) {
			while (cursor.moveToNext()) {
				String goodcost = cursor.getString(cursor
						.getColumnIndex("goodscost"));
				num += Integer.valueOf(Integer.valueOf(cursor
						.getString(cursor.getColumnIndex("pnum")))
						+ Integer.valueOf(cursor.getString(cursor
								.getColumnIndex("goodscount"))));
				sum += (Float.valueOf(Integer.valueOf(cursor
						.getString(cursor.getColumnIndex("pnum")))
						+ Integer.valueOf(cursor.getString(cursor
								.getColumnIndex("goodscount"))))
						* Float.valueOf(goodcost));
			}

		}else{
			ll_cart.setVisibility(View.GONE);
		}
// Status "0", "1" or "4" hides the totals and the buy controls and shows the off label instead.
if("0".equals(open) || "1".equals(open) || "4".equals(open)){
	off.setVisibility(View.VISIBLE);
	order_total1.setVisibility(View.GONE);
	tv_num.setVisibility(View.GONE);
	tv_total.setVisibility(View.GONE);
	tv_ps.setVisibility(View.GONE);
	tvno.setVisibility(View.GONE);
	rl_shopbox.setVisibility(View.GONE);
	ll_pay.setVisibility(View.GONE);
}else{
	off.setVisibility(View.GONE);
	ll_pay.setVisibility(View.VISIBLE);
	rl_shopbox.setVisibility(View.VISIBLE);
if(num > 0){
	initColor();
	tv_num.setVisibility(View.VISIBLE);
	tv_total.setVisibility(View.VISIBLE);
	tv_ps.setVisibility(View.VISIBLE);
	order_total1.setVisibility(View.VISIBLE);
	tvno.setVisibility(View.GONE);
	tv_num.setText(num + "");
	// The total is rounded to cents: a sum of 7.456 becomes round(745.6) = 746, shown as 7.46.
	tv_total.setText(Math.round((sum * 100)) / 100f + "");
}else{
	tv_num.setVisibility(View.GONE);
tv_total.setText("0.0");
}

		}
		ll_pay.setBackgroundColor(Color.parseColor(color));
		// Checkout becomes clickable only when the total reaches limitcost with at least one item
		// in the cart.
		if(sum>=Float.valueOf(limitcost)&&num>0){
			tv_pay.setText(getString(R.string.good_choice));
			ll_pay.setClickable(true);
		}else{
			ll_pay.setClickable(false);
			// With the badge hidden, the pay bar shows the minimum-order text again. Otherwise it
			// shows the shortfall, limitcost minus the rounded total, to one decimal rounded half
			// up. Example: limitcost "20" with a total of 17.0 shows 3.0.
			if (tv_num.getVisibility()==View.GONE) {
				tv_pay.setText(limitcost+m.getMoneyname()+getString(R.string.take_off));
				tv_total.setText("0.0");
			}else {
				BigDecimal profit = new BigDecimal(Float.valueOf(limitcost)- (Math.round((sum * 100))/ 100f)).setScale(1, BigDecimal.ROUND_HALF_UP);
				tv_pay.setText(getString(R.string.short1)+ profit+m.getMoneyname());
			}
		}
		cursor.close();
	}
	//获取某一商品各规格在购物车的总数量
	public int getGuiGeCartNum(String goods2id){
		// Total pnum of every cart row whose goodid2 matches, that is, all variants of one goods;
		// addcart_guige compares it against the promotion limit and the stock.
		Cursor cursor2 = db.rawQuery("select * from cart where goodid2=?",new String[]{String.valueOf(goods2id)});
		int num = 0;
		String pnum="";
		while (cursor2.moveToNext()){
			     pnum = cursor2.getString(cursor2.getColumnIndex("pnum"));
			Log.e("dddpnum---",pnum);
				num += Integer.valueOf(pnum).intValue();
		}
			Log.e("num",""+num);
			cursor2.close();
		return num;
	}
	//查询单个商品数量
	private int search(GoodsBean goodsbean) {
		// Returns the goodscount of the last cart row with this goods id, or 0 when there is none.
		// The shared cursor is closed first, and the query runs through a local cursor.
		int num = 0;
		cursor.close();
		Cursor cursor2 = db.rawQuery("select * from cart where goodsid=?",
				new String[]{String.valueOf(goodsbean.getId())});
		int count = cursor2.getCount();
		if (count > 0) {
			while (cursor2.moveToNext()) {
			num=				Integer.valueOf(cursor2.getString(cursor2
						.getColumnIndex("goodscount")));
			}
		}
		cursor2.close();
		return num;
	}



	// 给购物车添加内容
	private void addcart_guige(GoodsBean goodsbean) {

			// Adds one unit to an existing variant row from the cart popup. Both checks use the
			// total across all variants of the goods: the promotion limit and the variant stock.
			// Example: cxnum "3" with 3 units of any variants already in the cart shows the limit
			// dialog. The row is updated by pid, and when search_guige finds no row nothing is
			// written.
			int guigeCartNum=getGuiGeCartNum(goodsbean.getGoodsid2());//在购物车中该商品已下单数量
			if(!"0".equals(goodsbean.getIs_cx())){
				if(!goodsbean.getCxnum().equals("0")) {
				if(guigeCartNum >=Integer.valueOf(goodsbean.getCxnum()).intValue()) {//判断是否满足限购条件
					showCustomDialog(goodsbean.getname() + getString(R.string.every_single_limit) + goodsbean.getCxnum() + getString(R.string.portion));
					return;
				}
			}
		}
		// A total equal to the stock is refused.
		if (guigeCartNum>=Integer.valueOf(goodsbean.getStock()).intValue()){//库存不足
			showCustomDialog(goodsbean.getname()+""+ getString(R.string.good_low_stocks));
			return ;
		}
		Mylog.e("商品库存addcart_guige","多规格"+goodsbean.getStock());
		int count = search_guige(goodsbean);

		if (count > 0) {
			cv.put("pnum", count + 1);
			cv.put("cxnum", goodsbean.getCxnum());
			cv.put("stock", goodsbean.getStock());
			Log.e("-----------guigeid",goodsbean.getGgid());
			db.update("cart", cv, "pid = ?", new String[]{String.valueOf(goodsbean.getGgid())});
		}
		cv.clear();
	}
	// 删除购物车内容
	private void delcart_guige(GoodsBean goodsbean) {
		// Removes one unit from a variant row by pid, deleting the row when its pnum is one or
		// less.
		Mylog.e("商品库存delcart_guige","多规格"+goodsbean.getStock());
		int count = search_guige(goodsbean);
		if (count>1) {
			cv.put("pnum", count-1);
			cv.put("cxnum", goodsbean.getCxnum());
			db.update("cart", cv, "pid = ?", new String[]{String.valueOf(goodsbean.getGgid())});
		}else{
			db.delete("cart", "pid = ?", new String[]{String.valueOf(goodsbean.getGgid())});
		}
		cv.clear();

	}
	/**
	 * Returns the pnum of the last cart row whose pid equals the bean's ggid, or 0 when there is
	 * none.
	 */
	private int search_guige(GoodsBean goodsbean) {
		int num = 0;
		cursor = db.rawQuery("select * from cart where pid=?",
				new String[]{String.valueOf(goodsbean.getGgid())});
		int count = cursor.getCount();
		if (count > 0) {
			while (cursor.moveToNext()) {
				Log.e("cursor======",cursor.toString());
			     num=	Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
			}
		}
		cursor.close();
		return num;
	}


	/**
	 * 得到指定索引的一个view对象
	 *
	 * @param index
	 * @param gv_goodds
	 * @return
	 */
	public View getViewByPosition(int index, HeaderGridView gv_goodds) {
		// 得到第一个可显示控件的索引
		final int firstListItemPosition = gv_goodds.getFirstVisiblePosition();
		// 得到最后一个可显示控件的索引
		final int lastListItemPosition = firstListItemPosition + gv_goodds.getChildCount()-1;

		// Positions inside the visible range map to an existing child; others get a freshly built,
		// detached view from the adapter. Example: a first visible position of 4 with 6 children
		// covers 4 to 9, so index 7 returns child 3.
		if (index < firstListItemPosition || index > lastListItemPosition) {
			return gv_goodds.getAdapter().getView(index, null, gv_goodds);
		} else {
			final int childIndex = index - firstListItemPosition;
			return gv_goodds.getChildAt(childIndex);
		}
	}
	/**
	 * Plays the fly-to-cart effect. The dot is placed in a new overlay at startLocation, grows
	 * from half to one and a half times its size, and moves to the badge tv_num, linearly on x and
	 * accelerating on y, all within AnimationDuration. Example: a start of (100, 800) and a badge
	 * at (40, 1700) give endX -60 and endY 900.
	 */
	private void setAnim(View v, int[] startLocation) {
		AnimationSet set = new AnimationSet(false);
		Animation rotateAnim = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnim.setDuration(AnimationDuration);
		rotateAnim.setFillAfter(true);
		// Each call adds a full-window layer to the decor view; it is removed when the animation ends.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		final ViewGroup layer = anim_mask_layout;
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,startLocation);
		int[] endLocation = new int[2];
		tv_num.getLocationInWindow(endLocation);// 获取购物车的位置
		int endX = endLocation[0] - startLocation[0];
		int endY = endLocation[1] - startLocation[1];
		TranslateAnimation translateAnimX = new TranslateAnimation(0, endX, 0,0);
		translateAnimX.setInterpolator(new LinearInterpolator());
		translateAnimX.setRepeatCount(0);
		translateAnimX.setFillAfter(true);
		TranslateAnimation translateAnimY = new TranslateAnimation(0, 0, 0,endY);
		translateAnimY.setInterpolator(new AccelerateInterpolator());
		translateAnimY.setRepeatCount(0);
		translateAnimX.setFillAfter(true);

		set.setFillAfter(false);
		set.addAnimation(rotateAnim);
		set.addAnimation(translateAnimY);
		set.addAnimation(translateAnimX);
		set.setDuration(AnimationDuration);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The dot is hidden and its layer is detached.
				v.setVisibility(View.GONE);
				// The removal is posted, so the decor view is changed after the animation callback
				// returns rather than during it.
				layer.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(layer);
					}
				});
			}
		});
	}


	/**
	 * @方法说明:创建动画层
	 * @方法名称:createAnimLayout
	 * @return ViewGroup
	 */
	private ViewGroup createAnimLayout() {
		// Adds a full-window transparent LinearLayout to the decor view so the dot draws above the
		// rest of the screen.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @方法说明:将要被动画执行的view添加到动画层
	 * @方法名称:addViewToAnimLayout
	 * @param parent
	 * @param view
	 * @param startLocation
	 * @return View
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view,  int[] startLocation) {
		// The margins equal the window coordinates, and the overlay fills the window from its
		// top-left corner, so the dot starts on the tapped button.
		int x = startLocation[0];
		int y = startLocation[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}


	@Override
	public void onStart() {
		// The footer is recomputed every time the screen becomes visible, for example when coming
		// back from the order screen.
		searchCart();
		super.onStart();
	}

	@Override
	public void onRestart() {
		// Fetches the topic again when returning to this screen; message arg1 2 clears the old
		// goods before adding the new ones.
		getShopResource();
		super.onRestart();
	}

	/**
	 * 动态设置gridview高度
	 *
	 * @param gridView
	 */
	@SuppressLint("NewApi")
	public static void setListViewHeightBasedOnChildren(GridView gridView) {

		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		// Sizes a two-column grid to fit all its rows. It measures every second item as one row,
		// adds the vertical spacing per row, then sets 10 px margins. Example: 5 items measure
		// items 0, 2 and 4, which is three rows.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i = i + 2) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, gridView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight()
					+ gridView.getVerticalSpacing();
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		gridView.setLayoutParams(params);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyApp m = this.m;
		// Any request that returns result code 1 opens the order screen for this shop; the request
		// code is not checked.
		if (resultCode == 1) {
			Intent intent1 = new Intent(context, CarOrderActivity.class);
			intent1.putExtra("shopid", shopid);
			intent1.putExtra("shopname", shopname);
			startActivity(intent1);
		}


	}

	/**
	 * Shows the text in the dialog title; both buttons only dismiss the dialog.
	 */
	public void showCustomDialog(String address) {
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 得到加载view
		View v = inflater.inflate(R.layout.layout_dailog1, null);// 得到加载的view
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();// 显示该dialog
		TextView okTV = (TextView) v.findViewById(R.id.title);// 提示文字
		TextView quxiaoTV = (TextView) v.findViewById(R.id.cancel);// 取消
		TextView okTV1 = (TextView) v.findViewById(R.id.sure);// 确定
		okTV.setText(address);
		quxiaoTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		okTV1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 动态设置ListView的高度
	 *
	 * @param listView
	 */
	public static void seth(ListView listView) {
		// Sums the heights of the first nine items and adds one divider for each gap between all
		// items of the adapter.
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < 9; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}


	/**
	 * Reads the stored pnum of variant listpro[ind2] and updates goodsout2 and allcontroler
	 * without writing the cart. With isAdd it previews the next quantity: zero stock, or stock at
	 * or below the count, sets allcontroler true and leaves the text alone; otherwise it shows
	 * count plus one. Without isAdd it shows the stored count with the stepper, or the add button
	 * when the count is zero. Example: pnum 1 and stock 5 with no promotion show "2".
	 */
	public void search(int ind2, TextView goodsout2, boolean isAdd) {
		ProductBean p = listpro.get(ind2);
		String id = p.getId();

		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[]{String.valueOf(id)});
		int count = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				count = Integer.valueOf(cursor
						.getString(cursor.getColumnIndex("pnum")));
			}
		}
		// The cursor is closed whether or not rows were found.
		cursor.close();
		Log.e("dddddddddddd", id);


		String cxnum = p.getCxnum();
		int getnum=getnum();
		if (isAdd) {
			String s = String.valueOf(count + 1);
			int stock = Integer.parseInt(p.getStock());
			if (stock < 1 || count < 0) {// 数据中的库存为0
				allcontroler=true;
				return;
			}
			if (stock<=count) {// 已达上限
				allcontroler=true;
				return;
			}
			// Example: cxnum "2" with getnum 2 keeps showing the current count, while getnum 1
			// shows count plus one.
			if (!"0".equals(p.getCx()) && !"0".equals(cxnum)) {
				int x=Integer.valueOf(cxnum).intValue();
				if(x>getnum){
					goodsout2.setText(s);
				}else{
					goodsout2.setText(count + "");
				}
			} else {
				goodsout2.setText(s);
			}
			allcontroler=false;
			if(count>=0){
				allcontroler=false;
			}else{
				allcontroler=true;
			}
		} else {
			String s = String.valueOf(count);
			String stock = p.getStock();
			if (count <= 0) {
				allcontroler=true;
				tv_Cart.setVisibility(View.VISIBLE);
				goodsout.setVisibility(View.GONE);
				addbtn.setVisibility(View.GONE);
				delbtn.setVisibility(View.GONE);
				return;
			}
			// When the stored count exceeds the stock, the controls are left as they are.
			if (Integer.parseInt(stock)<count){
				allcontroler=true;
				return;
			}
			goodsout2.setText(s);
				allcontroler=false;
				tv_Cart.setVisibility(View.GONE);
				goodsout.setVisibility(View.VISIBLE);
				addbtn.setVisibility(View.VISIBLE);
				delbtn.setVisibility(View.VISIBLE);

		}
	}


	/**
	 * Shows the stored pnum minus one ahead of the removal; a zero count leaves everything
	 * unchanged. Reaching "0" sets allcontroler true, so the popup switches back to the add
	 * button. Example: pnum 1 shows "0".
	 */
	public void search2(int ind2, TextView goodsout2) {
		ProductBean p = listpro.get(ind2);
		String id = p.getId();

		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[]{String.valueOf(id)});
		Log.e("dddddddddddd", id);
		int count = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				count = Integer.valueOf(cursor
						.getString(cursor.getColumnIndex("pnum")));
			}
		}
		cursor.close();


		String s = String.valueOf(count - 1);
			if (count==0) {//购物车数量为0不做减法
				return;
			}
			goodsout2.setText(s);
			if (s.equals("0")) {
				allcontroler=true;
			}else{
				allcontroler=false;
			}
		}

	/**
	 * Resets every second-row chip to grey with tag "0".
	 */
	private void clera2() {
		for (int i = 0; i < lb2.size(); i++) {
			lb2.get(i).setTag("0");
			lb2.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb2.get(i).setTextColor(c.getResources().getColor(R.color.a666));
		}
	}
	/**
	 * Same dialog as the one-argument version, built on the given context.
	 */
	public void showCustomDialog(Context context, String title) {
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dailog1, null);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView okTV = (TextView) v.findViewById(R.id.title);
		TextView quxiaoTV = (TextView) v.findViewById(R.id.cancel);
		TextView okTV1 = (TextView) v.findViewById(R.id.sure);
		TextView conttent = (TextView) v.findViewById(R.id.content);
		okTV.setText(title);
		quxiaoTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		okTV1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
	}
/**
 * Finds the variant for the highlighted chips. Each tagged first chip is joined with each tagged
 * second chip in both orders, and a variant whose attrname equals either string sets ind, price,
 * pbid and the shown prices. Without a second row, the first chip's name must equal the attrname.
 * The last match in listpro wins. Example: "M" and "Red" try "M,Red" and "Red,M".
 */
private void getShopPrice(){
	for (int i = 0; i < lb.size(); i++) {
		if (lb.get(i).getTag().equals("1")) {
			String list1 = lb.get(i).getText()
					.toString();
			if (lb2 != null && lb2.size() != 0) {
				for (int j = 0; j < lb2.size(); j++) {
					if (lb2.get(j).getTag().equals("1")) {
						String reversedName = lb2.get(j).getText()
								.toString()
								+ ","
								+ list1;
						list1 = list1
								+ ","
								+ lb2.get(j).getText()
								.toString();

						for (ProductBean p : listpro) {
							if (p.getAttrname().equals(list1)|| p.getAttrname().equals(reversedName)) {
								ind = listpro.indexOf(p);
								price = p.getCost();
								DecimalFormat df = new DecimalFormat("0.00");
								tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(listpro.get(ind).getCost())));
								if(p.getCx().equals("1")){
									old.setText(m.getMoneysign()+p.getOldcost());
									old.setVisibility(View.VISIBLE);
								}else{
									old.setVisibility(View.GONE);
								}
								pbid = p.getId();
							}
						}

					}
				}
			} else {

				for (ProductBean p : listpro) {

					if (p.getAttrname().equals(list1)) {
						ind = listpro.indexOf(p);
						price = p.getCost();
						DecimalFormat df = new DecimalFormat("0.00");
						tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(listpro.get(ind).getCost())));
						if(p.getCx().equals("1")){
							old.setText(m.getMoneysign()+p.getOldcost());
							old.setVisibility(View.VISIBLE);
						}else{
							old.setVisibility(View.GONE);
						}
						pbid = p.getId();
					}
				}
			}
		}
	}
}

	/**
	 * Resets every first-row chip to grey with tag "0".
	 */
	private void clera() {
		for (int i = 0; i < lb.size(); i++) {
			lb.get(i).setTag("0");
			lb.get(i).setBackgroundResource(R.drawable.lineguige01);
			lb.get(i).setTextColor(c.getResources().getColor(R.color.a666));
			Log.i("lb.size()",""+lb.size());
		}
	}


	/**
	 * Adds one unit of variant listpro[position] to the cart. kg stays true when no row has that
	 * pid; a new row is then inserted with pnum 1, goodscount "0", type "1", the goods id in
	 * goodid2 and a name made of bbs's name, a space, attr1, a comma and attr2, for example "Tea
	 * M,Red". An existing row gets its pnum, cxnum and stock updated. The footer is recomputed at
	 * the end.
	 */
	public  void addcarts(int position,String limit,GoodsBean goods,int stock) {
		ProductBean bb = listpro.get(position);
		String id = bb.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[]{String.valueOf(id)});
		Mylog.e("fffffffffffff",id);
		Mylog.e(shopid+"shangpin名称",bb.getTypeid());
		Mylog.e("shangpin名称",bb.getAttrname());
		int count = 0;
		int cost = 0;
		boolean kg=true;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				count = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
				cost = Math.round(Float.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscost"))) * 100);
				kg=false;
			}
		}
		cursor.close();
		count++;
		String newattr = attr2;
		if(newattr==null)
			newattr="";
		if (kg) {
			db.execSQL(
					"insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { shopid, bb.getTypeid(),bbs.getname()+" "+ attr1+","+newattr, bb.getCost(),id,count, "0",
							"1", limit,goods.getId(),stock });
			cost = Math.round(Float.valueOf(bb.getCost()) * 100);
		} else {
			cv.put("pnum", count);
			cv.put("cxnum", limit);
			cv.put("stock", stock);
			db.update("cart", cv, "pid = ?", new String[]{String.valueOf(id)});
			cv.clear();
		}
		searchCart();
	}

	/**
	 * Takes one unit off variant listpro[position]: a row at pnum 1 is deleted by pid, otherwise
	 * pnum drops by one, and then the footer is recomputed.
	 */
	public  void delcarts(int position,String limit,GoodsBean goods) {
		ProductBean bb = listpro.get(position);
		String id = bb.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?", new String[]{String.valueOf(id)});
		Mylog.e("fffffffffffff",id);
		Mylog.e(shopid+"shangpin名称",bb.getTypeid());
		Mylog.e("shangpin名称",bb.getAttrname());
		int count = 0;
		int cost = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				count = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
				cost = Math.round(Float.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscost"))) * 100);
			}
		}
		cursor.close();
		if (count ==1) {
			// A null or empty variant id deletes by goodsid instead and returns before the footer
			// refresh.
			if(id==null||"".equals(""+id)) {
				db.delete("cart", "goodsid = ?", new String[]{String.valueOf(id)});
				return;
			}
			db.delete("cart", "pid = ?", new String[]{String.valueOf(id)});
		}
		count--;
			cv.put("pnum", count);
			cv.put("cxnum", limit);
			db.update("cart", cv, "pid = ?", new String[]{String.valueOf(id)});
			cv.clear();

		searchCart();
	}

	/**
	 * Reads the theme again and sets the footer shop-box background: the green and yellow themes
	 * get tinted drawables, and any other value gets the default.
	 */
	private void initColor() {
		SharedPreferences settings = getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = settings.getString("color", "#ff6e6e");
		colorname = settings.getString("colorName", "");
        if (colorname != null) {
            if (colorname.equals("_green")) {
                rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
            } else if (colorname.equals("_yellow")) {
                rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
            }else  {
                rl_shopbox.setBackgroundResource(R.drawable.shopbox);
            }
        }else{
            rl_shopbox.setBackgroundResource(R.drawable.shopbox);
        }
	}
	/**
	 * Clearing the static handler stops the worker threads and send from posting to this finished
	 * screen.
	 */
	@ Override
	 public  void onDestroy() {
	 super.onDestroy();
		handler = null;
	}
	/**
	 * On KitKat and later the status bar is made translucent; the tint manager is then enabled
	 * with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

			window.setAttributes(winParams);
		}
		// 创建状态栏的管理实例
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏设置
		tintManager.setStatusBarTintEnabled(true);
		// 设置状态栏背景资源
		tintManager.setStatusBarTintResource(0);
	}

	/**
	 * Binds topic goods to the grid. Count and rows come from the activity's goodsBeans;
	 * goodsBeans11, set by the constructor and setData, is read only by the spec button listener,
	 * and onCreate passes it the same list.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class GoodsAdapter extends BaseAdapter {
		ArrayList<GoodsBean> goodsBeans11;
		DecimalFormat df = new DecimalFormat("0.00");

		public GoodsAdapter(ArrayList<GoodsBean> beans) {
			this.goodsBeans11 = beans;
		}

		public void setData(ArrayList<GoodsBean> beans) {
			this.goodsBeans11 = beans;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return goodsBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills one cell: promotion label, image, name, price and unit, then either the price or
		 * the cart count with a minus button, then the buying controls that fit the goods type,
		 * stock and shop status. Listeners are rebound on every call, with the current position
		 * kept in tags or the view id.
		 */
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final MyHolder holder;
			View view;
			if (convertView == null) {
				holder = new MyHolder();
				view = LayoutInflater.from(context).inflate(R.layout.chain_shopgoods2, null);
				holder.im_goods = (ImageView)view.findViewById(R.id.im_goods);
				holder.tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
				holder.tv_goodssellcount = (TextView) view.findViewById(R.id.tv_goodssellcount);
				holder.tv_goodprice = (TextView) view.findViewById(R.id.tv_goodprice);
				holder.fen= (TextView) view.findViewById(R.id.fen);
				holder.danwei = (TextView) view.findViewById(R.id.danwei);
				holder.chain_delgdbtn = (ImageView) view.findViewById(R.id.chain_delgdbtn);
				holder.tv_goodscountss= (TextView) view.findViewById(R.id.tv_goodscountss);
				holder.chain_addgdbtn =  (ImageView) view.findViewById(R.id.chain_addgdbtn);
				holder.ll_choose_option = (LinearLayout) view.findViewById(R.id.ll_choose_option);
				holder.bt_guige = (Button) view.findViewById(R.id.bt_guige);
				holder.ll_chain_sellout = (TextView) view.findViewById(R.id.ll_chain_sellout);
				holder.tv_cx = (TextView)view.findViewById(R.id.tv_cx);
				// 弹出商品规格窗口
				popupView = LayoutInflater.from(c).inflate(R.layout.popu_goods,null);
				SharedPreferences settings = context.getSharedPreferences("colors",Context.MODE_PRIVATE);
				settings.getString("color", "#ff6e6e");
				String colorName = settings.getString("colorName", "");
				if(colorName!=null) {
					if (colorName.equals("_green")) {
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_green);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_green);
					} else if (colorName.equals("_yellow")) {
						holder.chain_delgdbtn.setImageResource(R.drawable.jian_yellow);
						holder.chain_addgdbtn.setImageResource(R.drawable.jia_yellow);
					}
				}else {
					holder.chain_delgdbtn.setImageResource(R.drawable.downbtn);
					holder.chain_addgdbtn.setImageResource(R.drawable.upbtn);
				}
				view.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
				view = convertView;
			}

			GoodsBean goodsBean = goodsBeans.get(position);

			String img = goodsBean.getimg();
			// When is_cx is "1" and cxnum is "0", a non-zero zhekou is shown with no_limit and
			// zhekou "0" hides the label; when cxnum is non-zero, the prepared cxmsg is shown.
			if(goodsBean.getIs_cx().equals("1")){
				if(goodsBean.getCxnum().equals("0")) {
					if(!goodsBean.getZhekou().equals("0")) {
						holder.tv_cx.setText(goodsBean.getZhekou() + getString(R.string.no_limit));
						holder.tv_cx.setVisibility(View.VISIBLE);
				}else {
						holder.tv_cx.setVisibility(View.INVISIBLE);
					}
			}else {
					holder.tv_cx.setText(goodsBean.getCxmsg());
					holder.tv_cx.setVisibility(View.VISIBLE);
				}
			}else {
				holder.tv_cx.setVisibility(View.INVISIBLE);
			}



			// The image is loaded unless its URL is null or "1".
			if (img != null&&!img.equals("1")) {
				if(!img.equals(holder.im_goods.getTag())) {
					ImageLoader.getInstance().displayImage(img,holder.im_goods);
					holder.im_goods.setTag(img);
				}
			}

			holder.tv_goodname.setText(goodsBean.getname());
			holder.tv_goodprice.setText(df.format(goodsBean.getcost()));
			if(!"".equals(goodsBean.getAttr())){
			holder.fen.setText("/"+goodsBean.getAttr());
			}
			holder.tv_goodssellcount.setText(getString(R.string.sold)+ goodsBean.getsellcount()+goodsBean.getAttr());
			int cart = search(goodsBean);
			holder.danwei.setText(m.getMoneysign());
			// With nothing in the cart, the price shows and the option area is 25 dp wide (50 px
			// at density 2); otherwise the count and minus button fill the area.
			if (cart == 0) {
				holder.tv_goodscountss.setVisibility(View.GONE);
				holder.chain_delgdbtn.setVisibility(View.GONE);
				holder.tv_goodprice.setVisibility(View.VISIBLE);
				holder.danwei.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(holder.ll_choose_option.getLayoutParams());
				params.height = LayoutParams.WRAP_CONTENT;
				params.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
				holder.ll_choose_option.setLayoutParams(params);
				holder.fen .setVisibility(View.VISIBLE);
			} else {
				holder.fen .setVisibility(View.GONE);
				holder.tv_goodscountss.setVisibility(View.VISIBLE);
				holder.chain_delgdbtn.setVisibility(View.VISIBLE);
				holder.tv_goodprice.setVisibility(View.GONE);
				holder.danwei.setVisibility(View.GONE);
				holder.tv_goodscountss.setText("" + cart);
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(holder.ll_choose_option.getLayoutParams());
				params.height = LayoutParams.WRAP_CONTENT;
				params.width = LayoutParams.MATCH_PARENT;
				holder.ll_choose_option.setLayoutParams(params);
			}
			// The spec button appears only for goods with variants and counts above zero.
			if (goodsBean.getHave_det().equals("1")&& Integer.valueOf(goodsBean.getcounts()).intValue() > 0) {
				holder.bt_guige.setVisibility(View.VISIBLE);
			} else {
				holder.bt_guige.setVisibility(View.GONE);
			}
			// 多规格或无货时隐藏加减选项
			if (goodsBean.getHave_det().equals("1")|| Integer.valueOf(goodsBean.getcounts()).intValue() < 1) {
			holder.ll_choose_option.setVisibility(View.GONE);
			} else {
				holder.ll_choose_option.setVisibility(View.VISIBLE);
			}
			// 按库存显示售罄
			if (Integer.valueOf(goodsBean.getcounts()).intValue() <= 0) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_choose_option.setVisibility(View.GONE);
			} else {
				holder.ll_chain_sellout.setVisibility(View.GONE);
				if (goodsBean.getHave_det().equals("1")) {
					holder.ll_choose_option.setVisibility(View.GONE);
				} else {
					holder.ll_choose_option.setVisibility(View.VISIBLE);
				}
			}

			// Shop status overrides: "4" and "0"/"1" replace the controls with a rest or closed
			// label, and "5" hides the label and every control.
			if ("4".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(getString(R.string.shop_rest_in));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}
			if ("0".equals(open)||"1".equals(open)) {
				holder.ll_chain_sellout.setVisibility(View.VISIBLE);
				holder.ll_chain_sellout.setText(getString(R.string.shop_closed));
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}

			if("5".equals(open)){
				holder.ll_chain_sellout.setVisibility(View.GONE);
				holder.ll_choose_option.setVisibility(View.GONE);
				holder.bt_guige.setVisibility(View.GONE);
			}

			// Positions sit in tags, so the listeners of recycled cells read the current index.
			holder.chain_addgdbtn.setTag(position);
			holder.chain_addgdbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The window position is saved before addcart, so message arg1 3 can start the
					// dot from this button.
					holder.chain_addgdbtn.getLocationInWindow(startpos);
					int index = Integer.valueOf(v.getTag().toString());
					addcart(index);
				}

			});

			holder.chain_delgdbtn.setTag(position);
			holder.chain_delgdbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = Integer.valueOf(v.getTag().toString());
					delcart(index);
				}
			});
			SharedPreferences settings = context.getSharedPreferences("colors",Context.MODE_PRIVATE);
			color = settings.getString("color", "#ff6e6e");
			holder.bt_guige.setTextColor(Color.parseColor(color));
			// The position is stored as the button's view id and read back on click.
			holder.bt_guige.setId(position);
			holder.bt_guige.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = Integer.valueOf(v.getId());
					GoodsBean c = goodsBeans11.get(pos);
					namess = c.getname();

					String goodsid = c.getId();
					getShopSource(goodsid);
					// goodsidcx is set just after the fetch starts; message 18 is handled only
					// after this click returns, so getnum in the popup sees the new id.
					goodsidcx = c.getId();
				}
			});
			holder.im_goods.setTag(position);
			holder.im_goods.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = Integer.valueOf(v.getTag().toString());
					GoodsBean goodsBean = goodsBeans.get(index);
					// Plain goods open DishesActivity2 and goods with variants open
					// DishesParticularActivity, both with the same extras.
					if (!goodsBean.getHave_det().equals("1")) {
						Intent intent2 = new Intent(context,DishesActivity2.class);
						intent2.putExtra("goodsid", goodsBean.getId());
						intent2.putExtra("shopid", shopid);
						intent2.putExtra("open", open);
						intent2.putExtra("cxnum", goodsBean.getCxnum());
						intent2.putExtra("limitcost", limitcost);
						startActivity(intent2);
					} else {
						Intent intent2 = new Intent(context,DishesParticularActivity.class);
						intent2.putExtra("goodsid", goodsBean.getId());
						intent2.putExtra("shopid", shopid);
						intent2.putExtra("open", open);
						intent2.putExtra("cxnum", goodsBean.getCxnum());
						intent2.putExtra("limitcost", limitcost);
						startActivity(intent2);
					}
				}

			});

			return view;
		}

		/**
		 * 获取商品详情及规格数据
		 */
		protected void getShopSource(final String goodsid) {
			// Fetches one goods' detail on a worker thread. An error reply posts arg1 1, which the
			// handler ignores. Otherwise it fills bbs, listimg, listpro, listcom, listattr and
			// listdet, plus listdet2 when there are two groups, and then posts arg1 18 through
			// send.
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message msg = new Message();
					String url = m.getWebConfig()+ "/index.php?ctrl=app&action=goodsone&goodsid="+ goodsid+ "&ios=marketos&datatype=json";
					String jsonStr = HttpConn.getStr(url,m);// 获得数据流
					System.out.println(url);
					try {
						JSONObject jsonobj = new JSONObject(jsonStr);
						if (jsonobj.getString("error").equals("true")) {
							msg.obj = jsonobj.getString("msg");
							msg.arg1 = 1;
							send(msg);
						} else {
							if (!jsonobj.isNull("msg")) {
								JSONObject jsonobj2 = jsonobj
										.getJSONObject("msg");
								JSONObject jo3 = jsonobj2
										.getJSONObject("goods");
								bbs = new GoodsBean();
								listimg = new ArrayList<Shopimg>();
								listimg.clear();
								JSONArray jr2 = jo3.getJSONArray("img");
								for (int i2 = 0; i2 < jr2.length(); i2++) {
									JSONObject jo4 = jr2.getJSONObject(i2);
									Shopimg bb = new Shopimg();
									bb.setImg( jo4.getString("imgurl"));
									listimg.add(bb);
								}
								bbs.setname(jo3.getString("name"));
								bbs.setpoint( jo3.getString("point"));
								bbs.setShopid(jo3.getString("shopid"));
								bbs.settypeid(jo3.getString("typeid"));
								bbs.setsellcount(jo3.getString("sellcount"));
								bbs.setcounts(jo3.getString("count"));
								bbs.setContent(jo3.getString("descgoods"));
								bbs.setStock(jo3.getString("count"));
								float bagcost = Float.parseFloat(jo3
										.getString("bagcost"));
								bbs.setbagcost(bagcost);
								float cost = Float.parseFloat(jo3
										.getString("cost"));
								bbs.setcost(cost);
								bbs.setHave_det(jo3.getString("have_det"));
								listpro = new ArrayList<ProductBean>();
								listpro.clear();
								JSONArray jr1 = jo3.getJSONArray("product");
								for (int i1 = 0; i1 < jr1.length(); i1++) {
									ProductBean bb = new ProductBean();
									bb.setId(jr1.getJSONObject(i1)
											.getString("id"));
									bb.setAttrname( jr1.getJSONObject(i1)
											.getString("attrname"));
									bb.setAttrids(jr1.getJSONObject(i1)
											.getString("attrids"));
									bb.setStock( jr1.getJSONObject(i1)
											.getString("stock"));
									bb.setCost( jr1.getJSONObject(i1)
											.getString("cost"));
									bb.setCxnum(jr1.getJSONObject(i1)
											 .getString("cxnum"));
									bb.setTypeid(jo3.getString("typeid"));
									// If oldcost or is_cx is missing, the JSON getter throws, and
									// the variant falls back to its cost as the old price with cx
									// "0".
									try{
										bb.setOldcost(jr1.getJSONObject(i1).getString("oldcost"));
										bb.setCx(jr1.getJSONObject(i1).getString("is_cx"));
									}catch(Exception e){
										bb.setOldcost(jr1.getJSONObject(i1).getString("cost"));
										bb.setCx("0");
									}
									listpro.add(bb);
								}

								listcom = new ArrayList<Map<String, Object>>();
								listcom.clear();
								JSONArray jr4 = jsonobj2
										.getJSONArray("comment");
								for (int i4 = 0; i4 < jr4.length(); i4++) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("username", jr4.getJSONObject(i4)
											.getString("username"));
									map.put("addtime", jr4.getJSONObject(i4)
											.getString("addtime"));
									map.put("point", jr4.getJSONObject(i4)
											.getString("point"));
									map.put("content", jr4.getJSONObject(i4)
											.getString("content"));
									if (!jr4.getJSONObject(i4)
											.getString("content").equals(""))
										listcom.add(map);
								}
								// size/规格

								JSONArray jrattr = jo3
										.getJSONArray("product_attr");
								listattr = new ArrayList<Map<String, Object>>();
								listattr.clear();
								for (int i4 = 0; i4 < jrattr.length(); i4++) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("name", jrattr.getJSONObject(i4)
											.getString("name"));
									listattr.add(map);
								}
								listdet = new ArrayList<Map<String, Object>>();
								listdet.clear();
									// Only one or two spec groups are read; with one group,
									// listdet2 is not reassigned here.
									if (jrattr.length()==1) {
										// 规格的类型0
										JSONArray jradd = jrattr
												.getJSONObject(0).getJSONArray(
														"det");
										for (int i5 = 0; i5 < jradd.length(); i5++) {
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("name", jradd
													.getJSONObject(i5)
													.getString("name"));
											listdet.add(map);
										}
									}
									if (jrattr.length() == 2) {
										// 规格的类型0
									JSONArray jradd = jrattr
												.getJSONObject(0).getJSONArray(
														"det");
										for (int i5 = 0; i5 < jradd.length(); i5++) {
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("name", jradd
													.getJSONObject(i5)
													.getString("name"));
											listdet.add(map);
										}
										// 规格的类型1
										JSONArray jradd2 = jrattr
												.getJSONObject(1).getJSONArray(
														"det");
										listdet2 = new ArrayList<Map<String, Object>>();
										listdet2.clear();
										for (int i5 = 0; i5 < jradd2.length(); i5++) {
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("name", jradd2
													.getJSONObject(i5)
													.getString("name"));
											listdet2.add(map);
										}

									}
								msg.obj = jsonStr;
								msg.arg1 = 18;

								send(msg);

							} else {
								msg.arg1 = 1;
								send(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public synchronized void start() {
					super.start();
				}
			}.start();
		}

		/**
		 * Same matching as the activity's getShopPrice, writing the activity's price through the
		 * outer instance.
		 */
		private void getShopPrice() {
			for (int i = 0; i < lb.size(); i++) {
				if (lb.get(i).getTag().equals("1")) {
					String list1 = lb.get(i).getText()
							.toString();
					if (lb2 != null && lb2.size() != 0) {
						for (int j = 0; j < lb2.size(); j++) {
							if (lb2.get(j).getTag().equals("1")) {
								String reversedName = lb2.get(j).getText()
										.toString()
										+ ","
										+ list1;
								list1 = list1
										+ ","
										+ lb2.get(j).getText()
										.toString();

								for (ProductBean p : listpro) {
									if (p.getAttrname().equals(list1)|| p.getAttrname().equals(reversedName)) {
										ind = listpro.indexOf(p);
										SpecialActivity2.this.price = p.getCost();
										DecimalFormat df = new DecimalFormat("0.00");
										tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(listpro.get(ind).getCost())));
										if(p.getCx().equals("1")){
											old.setText(m.getMoneysign()+p.getOldcost());
											old.setVisibility(View.VISIBLE);
										}else{
											old.setVisibility(View.GONE);
										}
										pbid = p.getId();

									}
								}

							}
						}
					} else {

						for (ProductBean p : listpro) {
							if (p.getAttrname().equals(list1)) {
								ind = listpro.indexOf(p);
								SpecialActivity2.this.price = p.getCost();
								DecimalFormat df = new DecimalFormat("0.00");
								tv_money.setText(m.getMoneysign()+df.format(Float.valueOf(listpro.get(ind).getCost())));
								if(p.getCx().equals("1")){
									old.setText(m.getMoneysign()+p.getOldcost());
									old.setVisibility(View.VISIBLE);
								}else{
									old.setVisibility(View.GONE);
								}
									pbid = p.getId();
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Holds the child views of one grid cell, so getView can skip findViewById on recycled cells.
	 */
	public static class MyHolder {
		ImageView im_goods;
		TextView fen;
		TextView tv_goodname;// 商品名称
		TextView tv_goodssellcount;// 销售数量
		TextView tv_goodprice;
		TextView danwei;
		TextView tv_cx;
		TextView ll_chain_sellout;
		ImageView chain_addgdbtn ;
		LinearLayout ll_choose_option;
		TextView tv_goodscountss;
		ImageView chain_delgdbtn;
		Button bt_guige;
	}

}
