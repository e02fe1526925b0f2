/*
 * Drives a shop's ordering page: a category list on the left (listView), the goods list beside it
 * (listView2), a pop-up cart list (list) and a bottom bar with the item count, the total and a pay
 * button. On each resume, two worker threads fetch the shop's settings and its menu over HTTP and
 * post the results to the static Handler h, where arg1 selects the action; case 400 applies the
 * minimum order, delivery fee and open state, and case 18 rebuilds the category and goods lists.
 * The cart lives in the SQLite table "cart", filtered by shopid: a plain item is one row keyed by
 * goodsid with goodscount, and a spec item is one row keyed by pid with pnum and its parent id in
 * goodid2. Adds and removals update that table and adjust the running sumcart and sumcartcost;
 * getAll recomputes both from the table. After every change the pay label is set by comparing the
 * total with limitcost.
 */
package frament;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ProductBean;
import bean.ShoptypeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bravivan.app.CarOrderActivity;
import com.bravivan.app.DishesActivity2;
import com.bravivan.app.DishesParticularActivity;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.R;
import com.bravivan.app.ShopDishesActivity;
import com.bravivan.app.SpecialActivity2;

import data.GoodsAdapter;
import data.PupCarAdapter;
import data.ShoptTypeData;

import dbclass.DBOpenHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support Fragment whose view, Handler and cart state are all created in onCreateView. Other
 * screens reach it through the static fields h, shopshow and tv_select_boday, so only the most
 * recently created instance is reachable that way.
 */
public class FramentOrder extends Fragment {
	private WebView mWebView;
	MyApp app = null;
	private DisplayMetrics dm;
	private String goodsid;
	private Cursor cursor;
	private LayoutInflater inflater;
	private Context context;
	private DBOpenHelper helper;
	private ContentValues cv;
	private SQLiteDatabase db;
	private ArrayList<ShoptypeBean> shoptyls = new ArrayList<ShoptypeBean>();
	private ArrayList<ShoptypeBean> tempsp = new ArrayList<ShoptypeBean>();
	private ArrayList<GoodsBean> specialsp = new ArrayList<GoodsBean>();
	private ArrayList<GoodsBean> goodsls = new ArrayList<GoodsBean>();
	private ArrayList<GoodsBean> tempgd = new ArrayList<GoodsBean>();
	/**
	 * Receives every UI update from the loader threads and the adapters; the switch keys on arg1,
	 * not on what. It is cleared in onDestroy, and send() drops messages once it is null.
	 */
	public static Handler h;
	/**
	 * Filled by getShopSource from the reply's "zclogo". When it is non-empty and special goods
	 * exist, case 18 adds a synthetic category with id "0" ahead of the real ones.
	 */
	private String zclogo = ""; // 特色表演地址
	private String goodsstr = null;
	/**
	 * Running item count shown in the badge tv_num. add/del paths change it by one per tap; getAll
	 * and case 25 overwrite it.
	 */
	private int sumcart;
	/**
	 * Running cart total. Each update rounds it to two decimals with Math.round(x*100)/100, so
	 * 12.345f becomes 12.35.
	 */
	private float sumcartcost;
	private String total;
	private String bag;
	/**
	 * Delivery fee text from the shop info reply; "0" or "" hides the fee line order_bag.
	 */
	private String pscost = "0";
	private String shopname = "";
	/**
	 * Comes from the launching Intent; every cart query and delete is filtered by it, so carts of
	 * different shops share one table without mixing.
	 */
	private String shopid = "0";
	/**
	 * Static handle to the hosting activity, set on every onCreateView.
	 */
	public static FragmentActivity shopshow;
	private PupCarAdapter ca;
	private String color;
	private String colorname;
	private LinearLayout ll_sell_hot;
	private TextView tv_sell_hot;
	private ImageView mImageView;
	private TextView noticd2;
	/**
	 * Goods list; its row positions are indexes into goodsls, which is how the handler's cases 31
	 * and 32 and refresh() find a row.
	 */
	public ListView listView2;
	/**
	 * Category list, backed by stbd over shoptyls.
	 */
	public ListView listView;
	private LinearLayout style_top;
	/**
	 * Static because it is also handed to GoodsAdapter; it shows the name of the category
	 * currently in view.
	 */
	public static TextView tv_select_boday;
	private TextView tv_total;
	private TextView tv_total1;
	private TextView cartallcost;
	private LinearLayout ll_cart;
	private TextView del;
	private TextView close;
	private TextView off;
	private TextView tv_pay;
	private LinearLayout pay;
	private TextView must;
	private TextView order_bag;
	/**
	 * Cart badge. Several branches test its text against "0" to decide whether the cart is empty.
	 */
	private BadgeView tv_num;
	private ImageView animation;
	private RelativeLayout rlload;
	private ImageView img_Float;
	/**
	 * Pop-up cart list. It carries a header row (pup_cartop) at position 0, so cart row i sits at
	 * list position i + 1.
	 */
	private ListView list;
	private RelativeLayout rl_shopbox;
	private TextView tvno;
	private LinearLayout ll_order1;

	/**
	 * True while the pop-up cart is hidden; set to false when it opens and back to true when it
	 * closes.
	 */
	public boolean showcar = true;
	/**
	 * Request code for the login screen; onActivityResult matches on it.
	 */
	private final int requestcode = 123;
	private ImageView shopCart;
	private int buyNum = 0;
	/**
	 * Length in ms shared by the scale and both translate parts of the fly-to-cart animation.
	 */
	private int AnimationDuration = 400; // 动画的时间 ms
	private LinearLayout order_ll;
	private ImageView buyImg;
	private ViewGroup anim_mask_layout;
	// 下列商家参数
	private String limitcost = "0";

	public FramentOrder() {
		super();
	}

	/**
	 * Builds the view and all state. The intent's shopid, shopname and "xiuxi" are read before
	 * initView, because initView hands open to GoodsAdapter. initView runs before initColor and
	 * setOncliclistener, which use the views it finds. The database helper is created after those
	 * calls and before the Handler, whose methods query it. Returns the inflated layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("点击了点菜的fragment", getClass().getName().toString());
		// Inflated with a null parent, so the layout's root layout params are not resolved against
		// the container.
		view = inflater.inflate(R.layout.frament_orderdishes, null);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.inflater = inflater;
		mcontext = getActivity();
		context = getActivity();

		app = (MyApp) getActivity().getApplicationContext();
		shopshow = getActivity();
		// shopid传值过来
		Intent intent = getActivity().getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		// Open state; "0" and "1" are shown as closed, "4" as resting, and anything else as open.
		// A missing extra becomes "3", which counts as open.
		open = intent.getStringExtra("xiuxi");
		if (open == null) {
			open = "3";
		}
		sumcart = 0;
		sumcartcost = 0;
		// initView must run first: initColor and setOncliclistener use rl_shopbox and ll_cart,
		// which it assigns.
		initView();
		initColor();
		setOncliclistener();
		// 订单菜商品数据库
		helper = new DBOpenHelper(getActivity());
		db = helper.getWritableDatabase();
		cv = new ContentValues();
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 0:
					break;
				// Cases 1 and 2 come from the loader threads on server error, empty reply or JSON
				// failure; they only hide the loading overlay.
				case 1:
					rlload.setVisibility(View.GONE);
					break;

				case 2:
					rlload.setVisibility(View.GONE);
					break;
				case 14:
					mWebView.loadUrl(String.format("javascript:waimai.showcontacts()"));
					break;
				case 15:
					mWebView.loadUrl("javascript:goodsloadata(" + goodsstr
							+ ")");

					break;
				case 16:
					break;
				case 17:
					stbd.notifyDataSetChanged();
					break;

				// Posted by getShopSource with obj = {special goods, categories, goods}. The lists
				// are copied into shoptyls and goodsls in place, keeping the list objects that
				// GoodsAdapter already holds.
				case 18:
					rlload.setVisibility(View.GONE);
					// 商品加载结束
					Object[] lists = (Object[]) msg.obj;
					specialsp = (ArrayList<GoodsBean>) lists[0];
					tempsp = (ArrayList<ShoptypeBean>) lists[1];
					tempgd = (ArrayList<GoodsBean>) lists[2];
					shoptyls.clear();
					goodsls.clear();
					// Special goods go first in goodsls and their category goes first in shoptyls,
					// so both lists follow the same order and category clicks can scroll by title.
					if (!zclogo.equals("") && specialsp.size() != 0) {
						ShoptypeBean sptb = new ShoptypeBean();
						sptb.setId("0");
						sptb.setname(context
								.getString(R.string.special_performance));
						sptb.setZclogo(zclogo);
						shoptyls.add(sptb);
						goodsls.addAll(specialsp);
					}
					for (int i = 0; i < tempsp.size(); i++) {
						ShoptypeBean shoptypeBean = tempsp.get(i);
						shoptyls.add(shoptypeBean);
					}
					for (int i = 0; i < tempgd.size(); i++) {
						GoodsBean goodsbean = tempgd.get(i);
						goodsls.add(goodsbean);
					}
					// The header shows the first category's name, or the all-goods label when
					// there are no categories.
					if (shoptyls.size() == 0) {
						tv_select_boday
								.setText(context.getString(R.string.all_good));
					} else {
						tv_select_boday.setText(shoptyls.get(0).getname());
					}
					// A new category adapter is built on each load, so the old adapter's selected
					// position does not carry over.
					stbd = new ShoptTypeData(shoptyls, context, listView, 0);
					listView.setCacheColorHint(Color.TRANSPARENT);
					listView.setAdapter(stbd);
					loadgoodsview("0");
					gdbd1.setData(goodsls);
					break;
				case 19:
					mWebView.loadUrl("javascript:addcart(" + msg.obj.toString()
							+ ")");
					break;
				case 20:
					mWebView.loadUrl("javascript:downcart(" + msg.obj.toString()
							+ ")");
					break;
				case 21:
					mWebView.loadUrl("javascript:clearonecart("
							+ msg.obj.toString() + ")");
					break;
				case 22:
					mWebView.loadUrl("javascript:downclscart("
							+ msg.obj.toString() + ")");
					break;
				// Case 25 follows "clear cart": the table rows are already deleted. This resets
				// every goods row's cart count, the totals and every category count to zero.
				case 25:
					// 全部清
					for (int i = 0; i < goodsls.size(); i++) {
						goodsls.get(i).setCart("0");
					}
					gdbd1.setData(goodsls);
					sumcart = 0;
					sumcartcost = 0;
					tv_num.setText(String.valueOf(sumcart));
					sumcartcost = (float) Math.round(sumcartcost * 100) / 100;
					tv_total.setText(String.valueOf(sumcartcost));
					for (int i = 0; i < shoptyls.size(); i++) {
						shoptyls.get(i).setNum("0");
					}
					stbd.notifyDataSetChanged();
					// Pay label rule used throughout: total ≥ limitcost with a non-empty cart
					// shows good_choice; an empty cart shows "<limit><currency><take_off>";
					// otherwise short1 plus the shortfall. Example: limit "20" and total 12.5 show
					// short1 + "7.50" + the currency name.
					if (sumcartcost >= Float.valueOf(limitcost)
							&& !tv_num.getText().toString().equals("0")) {
						pay.setBackgroundColor(Color.parseColor(color));
						tv_pay.setText(mcontext
								.getString(R.string.good_choice));
					} else {
						if (tv_num.getText().equals("0")) {
							tv_pay.setText(limitcost
									+ app.getMoneyname()
									+ mcontext.getString(R.string.take_off));
						} else {
							// The float difference is rounded half-up to two places; 20 − 12.3f
							// gives about 7.7, which shows as "7.70".
							BigDecimal b1 = new BigDecimal(
									Float.valueOf(limitcost) - sumcartcost)
									.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_pay.setText(mcontext
									.getString(R.string.short1)
									+ b1
									+ app.getMoneyname());
						}
					}
					break;
				case 38:
					mWebView.loadUrl("javascript:reloadcart();");
					break;
				// Case 31 is a tap on the plus button of a plain item in the goods list; obj is
				// the goodsls index. The limit and stock are checked against the count after this
				// tap, and only then does the ball animate and addcart write the row.
				case 31: // 添加商品
					nowshowid = Integer.parseInt(msg.obj.toString());
					GoodsBean goodsbean = goodsls.get(nowshowid);
					String gid = goodsbean.getId();
					cursor = helper.getReadableDatabase().rawQuery(
							"select * from cart where goodsid=?",
							new String[] { String.valueOf(gid) });
					// count stays 0 when the item has no cart row yet, so count++ makes the first
					// tap count as 1.
					int count = 0;
					float goodscost = 0;
					if (cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							count = Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("goodscount")));
							goodscost = Float.valueOf(cursor.getString(cursor
									.getColumnIndex("goodscost")));
							goodscost = Math.round(goodscost * 100);
						}
					}
					cursor.close();
					count++;
					int kuchun = Integer.valueOf(goodsbean.getStock());
					// Per-order limit applies only when is_cx is not "0" and cxnum is not "0".
					// Example: cxnum "2" with 2 already in the cart gives count 3 > 2, so a dialog
					// shows and nothing is added.
					if (!"0".equals(goodsbean.getIs_cx())
							&& !goodsbean.getCxnum().equals("0")
							&& count > Integer.valueOf(goodsbean.getCxnum())) {
						// 限单
						showCustomDialog(goodsbean.getname()
								+ context
										.getString(R.string.every_single_limit)
								+ goodsbean.getCxnum()
								+ context.getString(R.string.portion));
						return;
					}
					// Stock is the goods' "count" from the menu reply; reaching it shows the
					// low-inventory alert and aborts.
					if (kuchun >= count) {
						// 正常添加购物车
					} else {
						Util.alertdialog(context,
								context.getString(R.string.hint_msg),
								context.getString(R.string.low_inventory));
						return;

					}
					// The tapped button's window coordinates, put in the message's Bundle under
					// "start", are where the ball starts.
					final int[] start_location = msg.getData().getIntArray(
							"start");
					// The ball picks the drawable that matches the saved theme suffix; any other
					// or null name uses the default red dot.
					buyImg = new ImageView(context);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							buyImg.setImageResource(R.drawable.dotred_green);
						} else if (colorname.equals("_yellow")) {
							buyImg.setImageResource(R.drawable.dotred_yellow);
						} else {
							buyImg.setImageResource(R.drawable.dotred);
						}
					} else {
						buyImg.setImageResource(R.drawable.dotred);
					}
					setAnim(buyImg, start_location);
					addcart(nowshowid);

					break;
				// Cases 32 to 34 carry a row index in obj: 32 removes from the goods list by
				// goodsls index, while 33 and 34 come from the cart pop-up, where the index
				// follows the order of getAllGoodsBeanList.
				case 32: // 删除商品
					int nowshowid1 = Integer.parseInt(msg.obj.toString());
					delcart(nowshowid1);
					break;
				case 33: // 自商品添加
					int nowshowid11 = Integer.parseInt(msg.obj.toString());
					Log.e("dddddddd", nowshowid11 + "");
					add(nowshowid11);
					break;
				case 34: // 自商品删除
					int nowshowid12 = Integer.parseInt(msg.obj.toString());
					del(nowshowid12);
					break;
				// Cases 35 and 36 carry a goods id and only adjust that item's row in the goods
				// list, not the database or the totals.
				case 35:
					// 添加项目操作
					String gdid = msg.obj.toString();
					refresh(gdid, "add");
					break;
				case 36:
					// 删除项目操作
					String gdid2 = msg.obj.toString();
					refresh(gdid2, "del");
					break;
				// Recounts one category from the table. The loop keeps the last matching index;
				// with no match, category 0 receives the count.
				case 120:
					Log.e("fragment", "120" + "---" + msg.obj);
					String typeid = (String) msg.obj;
					int typeindex = 0;
					for (ShoptypeBean shoptypeBean : shoptyls) {
						if (shoptypeBean.getId().equals(typeid)) {
							typeindex = shoptyls.indexOf(shoptypeBean);

						}
					}
					shoptyls.get(typeindex).setNum("" + getAll2(typeid));
					stbd.notifyDataSetChanged();
					break;
				case 111:

					Util.alertdialog(context,
							context.getString(R.string.hint_msg),
							app.getMapname());
					break;
				case 41:
					bag = String.valueOf(msg.obj);
					break;
				// Case 42 is a spec item add: what holds the goodsls index, arg2 the parent goods
				// id, and the chosen spec is read from GoodsAdapter's static listpro at index ind.
				case 42: // 规格添加
					nowshowid = msg.what;
					String attr_gdid2 = msg.arg2 + "";
					GoodsBean goodsbean1 = goodsls.get(nowshowid);
					// The per-spec count is read from the pid row's pnum; a missing row leaves
					// count1 at 0, so this tap counts as 1.
					ProductBean attrnum = GoodsAdapter.listpro
							.get(GoodsAdapter.ind);
					String pid = attrnum.getId();
					cursor = helper.getReadableDatabase().rawQuery(
							"select * from cart where pid=?",
							new String[] { String.valueOf(pid) });
					int count1 = 0;
					float goodscost1 = 0;
					Mylog.e("shezhidangqian", "bbbbbbbbbbb" + goodsbean1.getId());
					if (cursor != null) {
						while (cursor.moveToNext()) {
							count1 = Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("pnum")));
							goodscost1 = Float.valueOf(cursor.getString(cursor
									.getColumnIndex("goodscost")));
							goodscost1 = Math.round(goodscost1 * 100);
							Log.e("fanhuishuju", cursor.getString(cursor
									.getColumnIndex("pnum")));
						}
					}
					cursor.close();
					count1++;
					// The limit covers all specs of one parent: getGuiGeCartNum already adds one
					// for this tap, so 2 in the cart with cxnum "2" gives 3 > 2 and refuses.
					if (!goodsbean1.getIs_cx().equals("0")	&& !goodsbean1.getCxnum().equals("0")) {
							if(getGuiGeCartNum(attr_gdid2) > Integer
								.valueOf(goodsbean1.getCxnum())) {
							// 限单
							showCustomDialog(goodsbean1.getname()
									+ mcontext
											.getString(R.string.limite)
									+ goodsbean1.getCxnum()
									+ mcontext.getString(R.string.single));
							return;
						}
					}
					// Stock here is the chosen spec's own stock, not the parent's.
					int kuchun1 = Integer.valueOf(attrnum.getStock());
					Log.e("____", "my_stock"+kuchun1+"__________"+count1);
					if (kuchun1 < count1) {
						showCustomDialog(mcontext
								.getString(R.string.low_inventory));
						return;
					}
					// addcarts writes the row and recomputes totals through getAll; the ball then
					// starts from the pop-up location stored under "popu".
					addcarts(GoodsAdapter.ind,goodsbean1.getCxnum(), goodsbean1, kuchun1);
					int[] popu_location = msg.getData().getIntArray("popu");
					buyImg = new ImageView(context);
					if (colorname != null) {
						if (colorname.equals("_green")) {
							buyImg.setImageResource(R.drawable.dotred_green);
						} else if (colorname.equals("_yellow")) {
							buyImg.setImageResource(R.drawable.dotred_yellow);
						} else {
							buyImg.setImageResource(R.drawable.dotred);
						}
					} else {
						buyImg.setImageResource(R.drawable.dotred);
					}
					setAnim(buyImg, popu_location);
					break;
				// Case 43 removes one unit of the spec currently selected in GoodsAdapter.
				case 43: // 规格删除
					nowshowid = msg.what;
					GoodsBean goodsbean2 = goodsls.get(nowshowid);
					GoodsAdapter.listpro
							.get(GoodsAdapter.ind).getId();
					delcarts(GoodsAdapter.ind,goodsbean2.getCxnum(), goodsbean2);
					break;
				// Case 400 follows getShopSource222, which has already stored limitcost, open and
				// pscost in the fields before posting.
				case 400: {
					// 商家信息获取完毕，刷新起送价、配送费与营业状态
					if (!pscost.equals("0") && !pscost.equals("")) {
						order_bag.setText(context.getString(R.string.ps_cost_kong)
								+ pscost + app.getMoneyname());
						order_bag.setVisibility(View.VISIBLE);
					} else {
						order_bag.setVisibility(View.GONE);
					}
					pay.setBackgroundColor(Color.parseColor(color));
					tv_pay.setText(limitcost + app.getMoneyname()
							+ mcontext.getString(R.string.take_off));
					if (sumcartcost < Float.valueOf(limitcost)) {
						BigDecimal b1 = new BigDecimal(
								Float.valueOf(limitcost) - sumcartcost)
								.setScale(2, BigDecimal.ROUND_HALF_UP);
						pay.setBackgroundColor(Color.parseColor(color));
						tv_pay.setText(mcontext.getString(R.string.short1)
								+ b1 + app.getMoneyname());
					} else {
						pay.setBackgroundColor(Color.parseColor(color));
						tv_pay.setText(mcontext.getString(R.string.good_choice));
					}
					// Any state other than "0", "1" or "4" shows the cart bar and recomputes
					// totals from the table; the closed states hide it, show the off label and dim
					// order_ll to 0.9 alpha.
					if (!"0".equals(open) && !"1".equals(open)
							&& !"4".equals(open)) {
						rl_shopbox.setVisibility(View.VISIBLE);
						tv_total.setVisibility(View.VISIBLE);
						if (!pscost.equals("0") && !pscost.equals("")) {
							order_bag.setVisibility(View.VISIBLE);
						}
						pay.setVisibility(View.VISIBLE);
						tv_total1.setVisibility(View.VISIBLE);
						off.setVisibility(View.GONE);
						order_ll.setAlpha(1.0f);
						getAll();
					} else {
						rl_shopbox.setVisibility(View.GONE);
						tv_total.setVisibility(View.GONE);
						order_bag.setVisibility(View.GONE);
						pay.setVisibility(View.GONE);
						tv_total1.setVisibility(View.GONE);
						tv_num.setVisibility(View.GONE);
						tvno.setVisibility(View.GONE);
						off.setVisibility(View.VISIBLE);
						order_ll.setAlpha(0.9f);
					}
					// The goods adapter is told the new state so its rows can follow it.
					gdbd1.setOpen(open);
					break;
				}
				default:
					break;
				}
				/**
				 * 点击购物车
				 */
				rl_shopbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cart box tap; the listener is re-attached after every message, so it
						// exists only once the Handler has run. An empty cart table does nothing;
						// closed or resting shops hide the pop-up and tell the activity arg1 = 2.
						// Otherwise the pop-up opens over fresh table rows.
						if (getAllGoodsBeanList().size() <= 0) {
							return;
						}
						if (open.equals("0")) {
							ll_cart.setVisibility(View.GONE);
							Message message = new Message();
							message.arg1 = 2;
							ShopDishesActivity.h.sendMessage(message);
							Toast.makeText(context,
									context.getString(R.string.shop_closed),
									Toast.LENGTH_SHORT).show();
						} else if (open.equals("1")) {
							ll_cart.setVisibility(View.GONE);
							Message message = new Message();
							message.arg1 = 2;
							ShopDishesActivity.h.sendMessage(message);
							Toast.makeText(context,
									context.getString(R.string.shop_closed),
									Toast.LENGTH_SHORT).show();
						} else if (open.equals("4")) {
							ll_cart.setVisibility(View.GONE);
							Message message = new Message();
							message.arg1 = 2;
							ShopDishesActivity.h.sendMessage(message);
							Toast.makeText(context,
									context.getString(R.string.shop_rest),
									Toast.LENGTH_SHORT).show();
						} else {
							// The pop-up adapter is built from the table each time, so it reflects
							// changes made on other screens.
							ca = new PupCarAdapter(context,
									getAllGoodsBeanList(), h);
							list.setAdapter(ca);
							Mylog.e("dodododododdodododo", "xxxxx");
							// ViewPager swiping is locked while the pop-up is open and re-enabled
							// by every close path below.
							ShopDishesActivity.viewPager.setScanScroll(false);
							ShopDishesActivity.ll_cart.setVisibility(View.VISIBLE);
							ll_cart.setVisibility(View.VISIBLE);
							showcar = false;
							// 发送handle
							Message message = new Message();
							message.arg1 = 1;
							ShopDishesActivity.h.sendMessage(message);
							// 设置角标
							tv_num.setVisibility(View.VISIBLE);

							tv_total.setVisibility(View.VISIBLE);
							// 清空购物车
							del.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Deletes every row of this shop. Case 25 then resets the
									// in-memory counts when the Handler next runs, while the badge
									// and total are zeroed right away.
									db.delete("cart", "shopid = ?",
											new String[] { String.valueOf(shopid) });
									Message msg1 = new Message();
									msg1.arg1 = 25;
									h.sendMessage(msg1);
									tv_num.setText("0");
									tv_total.setText("0");
									// With cost 0 and the badge "0", this always ends in the
									// empty-cart label "<limit><currency><take_off>".
									float cost = 0;
									if (cost >= Float.valueOf(limitcost)
											&& !tv_num.getText().toString()
													.equals("0")) {
										pay.setBackgroundColor(Color
												.parseColor(color));
										tv_pay.setText(mcontext
												.getString(R.string.good_choice));
									} else {
										if (tv_num.getText().equals("0")) {
											tv_pay.setText(limitcost
													+ app.getMoneyname()
													+ mcontext
															.getString(R.string.take_off));
										} else {
											BigDecimal b1 = new BigDecimal(
													Float.valueOf(limitcost)
															- sumcartcost)
													.setScale(
															2,
															BigDecimal.ROUND_HALF_UP);
											tv_pay.setText(mcontext
													.getString(R.string.short1)
													+ b1
													+ app.getMoneyname());
										}
									}
									// Closing mirrors opening: hide both cart overlays, re-enable
									// swiping, mark the cart hidden and send arg1 = 2 to the
									// activity.
									ll_cart.setVisibility(View.GONE);
									ShopDishesActivity.ll_cart.setVisibility(View.GONE);
									ShopDishesActivity.viewPager.setScanScroll(true);
									showcar = true;
									Message msg2 = new Message();
									msg2.arg1 = 2;
									ShopDishesActivity.h.sendMessage(msg2);
								}
							});
							close.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// 隐藏购物车
									ll_cart.setVisibility(View.GONE);
									ShopDishesActivity.ll_cart
											.setVisibility(View.GONE);
									ShopDishesActivity.viewPager
											.setScanScroll(true);
									showcar = true;
									Message msg2 = new Message();
									msg2.arg1 = 2;
									ShopDishesActivity.h.sendMessage(msg2);
								}
							});
						}

					}
				});
			}

			// Adds one unit from the cart pop-up row at nowshowid11, which indexes the table rows
			// as getAllGoodsBeanList returns them. A null pid (Ggid) marks a plain item; anything
			// else is a spec item. Each branch checks the limit and stock, writes the new
			// quantity, updates the pop-up row, badge, total and pay label, and finally the
			// category count.
			public void add(int nowshowid11) {
				GoodsBean goodsbean = getAllGoodsBeanList().get(
						nowshowid11);
				String goodsid = goodsbean.getId();
				// 无规格商品
				if (goodsbean.getGgid() == null) {
					cursor = helper.getReadableDatabase().rawQuery(
							"select * from cart where goodsid=?",
							new String[] { String.valueOf(goodsid) });
					int count = 0;
					float goodscost = 0;
					if (cursor != null) {
						while (cursor.moveToNext()) {
							count = Integer.valueOf(cursor
									.getString(cursor
											.getColumnIndex("goodscount")));
							goodscost = Float.valueOf(cursor
									.getString(cursor
											.getColumnIndex("goodscost")));
							int kuchun = Integer.valueOf(cursor
									.getString(cursor
											.getColumnIndex("stock")));
							goodscost = (float) Math.round(goodscost * 100) / 100;
						}
					}
					cursor.close();
					count++;// 这是数量
					Log.e("mygoodsbean", goodsbean.getId());
					// Cart rows do not store is_cx, so it is copied from the matching menu entry
					// before the limit check.
					for (GoodsBean goodsbean1 : goodsls) {
						if (goodsbean1.getId()
								.equals(goodsbean.getId())) {
							goodsbean.setIs_cx(goodsbean1.getIs_cx());
						}
					}
					Mylog.e("mygoodsbean",
							"getIs_cx " + goodsbean.getIs_cx());
					Mylog.e("mygoodsbean",
							"getCxnum " + goodsbean.getCxnum());
					Mylog.e("mygoodsbean",
							"getGuiGeCartNum "
									+ getGuiGeCartNum(goodsbean
											.getGoodsid2()));
					// Unlike case 31, this limit applies only when is_cx is exactly "1".
					if ("1".equals(goodsbean.getIs_cx())
							&& !goodsbean.getCxnum().equals("0")
							&& count > Integer.valueOf(goodsbean
									.getCxnum())) {
						// 限单
						showCustomDialog(goodsbean.getname()
								+ mcontext
										.getString(R.string.every_single_limit)
								+ goodsbean.getCxnum()
								+ mcontext.getString(R.string.portion));
						return;
					} else {
						// Stock comes from the cart row's stock column, saved when the row was
						// written.
						if (count > Integer.valueOf(goodsbean
								.getStock())) {
							showCustomDialog(goodsbean.getname()
									+ mcontext
											.getString(R.string.low_inventory));// 库存不足
							return;
						}
						// refresh bumps the goods-list row first, so both lists show the new
						// count.
						refresh(goodsid, "add");
						cv.put("goodscount", count);
						cv.put("cxnum", goodsbean.getCxnum());
						db.update("cart", cv, "goodsid = ?",
								new String[] { String.valueOf(goodsid) });
						cv.clear();
						// 更新购物车列表中的数量角标
						View v = getViewByPosition(nowshowid11 + 1,
								list);
						TextView num = (TextView) v
								.findViewById(R.id.goodscoust);
						num.setText(String.valueOf(count));
						ImageView min = (ImageView) v
								.findViewById(R.id.delgdbtn);
						min.setVisibility(View.VISIBLE);
						num.setVisibility(View.VISIBLE);
						// nowshowid11 is the cart row; the menu entry is found by its id.
						for (GoodsBean goodsbean1 : goodsls) {
							if (goodsid.equals(goodsbean1.getId())) {
								goodsbean1.setCart(String.valueOf(count));
							}
						}
						// The total grows by the row's unit price: goodscost 3.5 added to 10.0
						// gives 13.5.
						sumcart++;
						tv_num.setText(String.valueOf(sumcart));
						sumcartcost = sumcartcost + goodscost;
						sumcartcost = (float) Math
								.round(sumcartcost * 100) / 100;
						tv_total.setText(""
								+ String.valueOf(sumcartcost));

						if (sumcartcost >= Float.valueOf(limitcost)
								&& !tv_num.getText().toString()
										.equals("0")) {
							pay.setBackgroundColor(Color.parseColor(color));
							tv_pay.setText(mcontext
									.getString(R.string.good_choice));
						} else {
							if (tv_num.getText().equals("0")) {
								tv_pay.setText(limitcost
										+ app.getMoneyname()
										+ mcontext
												.getString(R.string.take_off));
							} else {
								BigDecimal b2 = new BigDecimal(
										Float.valueOf(limitcost)
												- sumcartcost)
										.setScale(
												2,
												BigDecimal.ROUND_HALF_UP);
								tv_pay.setText(mcontext
										.getString(R.string.short1)
										+ b2 + app.getMoneyname());
							}
						}
					}
				} else {
					// 规格商品
					if (!"0".equals(goodsbean.getIs_cx())
							&& !goodsbean.getCxnum().equals("0")
							&& getGuiGeCartNum(goodsbean.getGoodsid2()) > Integer
									.valueOf(goodsbean.getCxnum())) {
						// 限单
						showCustomDialog(goodsbean.getname()
								+ mcontext.getString(R.string.every_single_limit)
								+ goodsbean.getCxnum()
								+ mcontext.getString(R.string.portion));
						return;
					}
					// Spec branch: the limit was checked above through getGuiGeCartNum on the
					// parent id; here quantity and stock come from the pid row.
					String guigeshangpinid = goodsbean.getGgid();
					Mylog.e("自商品操作", "自商品规格 " + guigeshangpinid);
					cursor = helper.getReadableDatabase().rawQuery(
							"select * from cart where pid=?",
							new String[] { String.valueOf(guigeshangpinid) });
					int count = 0;
					float goodscost = 0;
					int kuchun1=0;
					if (cursor != null) {
						while (cursor.moveToNext()) {
							count = Integer.valueOf(cursor
									.getString(cursor
											.getColumnIndex("pnum")));
							goodscost = Float.valueOf(cursor
									.getString(cursor
											.getColumnIndex("goodscost")));
							goodscost = (float) Math
									.round(goodscost * 100) / 100;
							kuchun1 = Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("stock")));
						}
					}
					cursor.close();
					Mylog.e("自商品操作", "自商品规格库存 " + kuchun1);
					count++;
					// pnum after this tap exceeding the stored stock aborts with a dialog; a
					// missing row leaves kuchun1 at 0, so any add is refused.
					if (count > kuchun1) {
						showCustomDialog(goodsbean.getname()
								+ mcontext.getString(R.string.low_inventory));// 库存不足
						return;
					}

					// Only pnum changes for a spec row; goodscount stays as inserted.
					cv.put("pnum", count);
					cv.put("cxnum", goodsbean.getCxnum());
					db.update("cart", cv, "pid = ?",
							new String[] { String.valueOf(guigeshangpinid) });
					cv.clear();
					View v = getViewByPosition(nowshowid11 + 1, list);
					TextView tv = (TextView) v.findViewById(R.id.goodscoust);
					tv.setText(String.valueOf(count));
					sumcart++;
					tv_num.setText(String.valueOf(sumcart));
					sumcartcost = sumcartcost + goodscost;
					sumcartcost = (float) Math.round(sumcartcost * 100) / 100;
					tv_total.setText("" + String.valueOf(sumcartcost));
					if (sumcartcost >= Float.valueOf(limitcost)
							&& !tv_num.getText().toString().equals("0")) {
						pay.setBackgroundColor(Color.parseColor(color));
						tv_pay.setText(mcontext.getString(R.string.good_choice));
					} else {
						if (tv_num.getText().equals("0")) {
							tv_pay.setText(limitcost + app.getMoneyname()
									+ mcontext.getString(R.string.take_off));
						} else {
							BigDecimal b2 = new BigDecimal(Float.valueOf(limitcost)
									- sumcartcost).setScale(2,
									BigDecimal.ROUND_HALF_UP);
							tv_pay.setText(mcontext.getString(R.string.short1) + b2
									+ app.getMoneyname());
						}
					}
				}
				// 刷新typle数量
				int typeindex = 0;
				// Finds the category of the item, keeping the last match and falling back to index
				// 0, then recounts it from the table.
				for (ShoptypeBean shoptypeBean : shoptyls) {
					if (shoptypeBean.getId().equals(goodsbean.gettypeid())) {
						typeindex = shoptyls.indexOf(shoptypeBean);
					}
				}
				shoptyls.get(typeindex).setNum(
						"" + getAll2(goodsbean.gettypeid()));
				stbd.notifyDataSetChanged();
			}

			// Flies the ball v from startLocation toward the cart badge. A new full-screen layer
			// is added to the decor view, v is placed in it by margins, and a non-shared
			// AnimationSet runs the scale and the two translations together.
			private void setAnim(View v, int[] startLocation) {
				// 这里是创建一个scaleAnimation，用于小球的缩放
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(AnimationDuration);
				scaleAnimation.setFillAfter(true);
				// Each call gets its own layer, so overlapping taps animate independently.
				anim_mask_layout = null;
				anim_mask_layout = createAnimLayout();
				anim_mask_layout.addView(v);// 把动画小球添加到动画层
				final ViewGroup animLayout = anim_mask_layout;
				final View view = addViewToAnimLayout(anim_mask_layout,
						v, startLocation);

				int[] endLocation = new int[2];// 存储动画结束位置的X，Y坐标
				// The badge's window position sets only the vertical target.
				tv_num.getLocationInWindow(endLocation);// 购物车角标的位置，即动画结束的位置
				// 计算位移
				int endX = 0 - startLocation[0] + 80;// 动画位移的X坐标
				// Y falls by the badge's offset from the start; start y 900 and badge y 1700 give
				// endY = 800. The accelerating interpolator below makes the path curve.
				int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标
				TranslateAnimation translateAnimationX = new TranslateAnimation(
						0, endX, 0, 0);
				translateAnimationX
						.setInterpolator(new LinearInterpolator());
				translateAnimationX.setRepeatCount(0);// 动画重复执行的次数

				translateAnimationX.setFillAfter(true);
				TranslateAnimation translateAnimationY = new TranslateAnimation(
						0, 0, 0, endY);
				translateAnimationY
						.setInterpolator(new AccelerateInterpolator());
				translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
				translateAnimationX.setFillAfter(true);

				AnimationSet set = new AnimationSet(false);
				// The set does not fill after, so the ball does not stay at the badge after the
				// run.
				set.setFillAfter(false);
				set.addAnimation(scaleAnimation);
				set.addAnimation(translateAnimationY);
				set.addAnimation(translateAnimationX);
				set.setDuration(AnimationDuration);// 动画的执行时间

				view.startAnimation(set);

				// 动画监听事件
				set.setAnimationListener(new AnimationListener() {
					// 动画的开始
					@Override
					public void onAnimationStart(Animation animation) {
						v.setVisibility(View.VISIBLE);
					}

					// 动画的结束
					@Override
					public void onAnimationEnd(Animation animation) {
						v.setVisibility(View.GONE);
						// The layer is removed in a posted Runnable rather than inside
						// onAnimationEnd, so it leaves the decor view after the current pass
						// finishes.
						animLayout.post(new Runnable() {
							@Override
							public void run() {
								ViewGroup parent = (ViewGroup) animLayout.getParent();
								if (parent != null) {
									parent.removeView(animLayout);
								}
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}

			/**
			 * 创建动画层
			 */
			private ViewGroup createAnimLayout() {
				// Transparent, match-parent LinearLayout added on top of the window's decor view,
				// so margins in it equal window coordinates.
				ViewGroup rootView = (ViewGroup) getActivity()
						.getWindow().getDecorView();
				LinearLayout animLayout = new LinearLayout(
						getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				animLayout.setLayoutParams(lp);
				animLayout.setBackgroundResource(android.R.color.transparent);// 透明色
				rootView.addView(animLayout);
				return animLayout;
			}

			/**
			 * 设置动画小球在动画层中的起始位置
			 * 
			 * @return 动画小球View
			 */
			private View addViewToAnimLayout(
					final ViewGroup vg,final View view,int[] location) {
				// Only sets margins from the given window coordinates; v was already added to the
				// layer in setAnim.
				int x = location[0];
				int y = location[1];
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = x;
				lp.topMargin = y;

				view.setLayoutParams(lp);
				return view;
			}

		};
		// Starts with the still-empty shoptyls; case 18 replaces this adapter once the menu
		// arrives.
		stbd = new ShoptTypeData(shoptyls, context, listView, 0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(stbd);
		// 给商品类目listview添加点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a second tap in quick succession.
				if(Util.isFastDoubleClick()){
					return;
				}
				TextView txt = (TextView) view.findViewById(R.id.areaname);
				// 定位
				tv_select_boday.setText(txt.getText().toString());
				view.setBackgroundResource(R.drawable.selectoron);
				stbd.notifyDataSetChanged();
				stbd.setSelectedPosition(position);
				// Scrolls the goods list to the first item whose title equals the tapped
				// category's name.
				loadgoodsview(shoptyls.get(position).getname());
			}
		});

		listView2.setOnScrollListener(new OnScrollListener() {
			int listViewScrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.listViewScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Each scroll event re-syncs the selected category with the top goods row.
				getTypePostion();
			}
		});

		/**
		 * 价格是否达到，是否可以提交订单
		 */
		pay.setOnClickListener((new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pay tap: closed or resting shops only show a toast. An empty badge, or a shown
				// total below limitcost, does nothing. Otherwise a missing uid in "userInfo" opens
				// login for result; a known user goes straight to CarOrderActivity with shopid and
				// shopname.
				if (open.equals("0")) {
					Toast.makeText(context,
							context.getString(R.string.shop_closed),
							Toast.LENGTH_SHORT).show();
				} else if (open.equals("1")) {
					Toast.makeText(context,
							context.getString(R.string.shop_closed),
							Toast.LENGTH_SHORT).show();
				} else if (open.equals("4")) {
					Toast.makeText(context,
							context.getString(R.string.shop_rest),
							Toast.LENGTH_SHORT).show();
				} else {
					if (tv_num.getText().equals("0")) {
						return;
					}
					// Compares the total as displayed, so it uses the same two-decimal value the
					// user sees.
					if (Float.valueOf(tv_total.getText().toString()) < Float
							.valueOf(limitcost)) {
						return;
					}
					// 获取
					SharedPreferences read = context.getSharedPreferences(
							"userInfo", Context.MODE_PRIVATE);
					String uid = read.getString("uid", "");
					if (uid.equals("")) {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivityForResult(intent, requestcode);

					} else {
						Intent intent = new Intent();
						intent.putExtra("shopid", shopid);
						intent.putExtra("shopname", shopname);
						intent.setClass(getActivity(), CarOrderActivity.class);
						startActivity(intent);
					}
				}
			}
		}));

		return view;

	}

	/**
	 * Reads the theme from "colors": color feeds pay backgrounds through Color.parseColor, and the
	 * colorName suffix picks the cart box drawable, with the default for any other value.
	 */
	private void initColor() {
		// 颜色
		SharedPreferences pf = getActivity().getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// 获取保存在SharedPreferences中的值并复制给color
		color = pf.getString("color", "#ff6e6e");
		colorname = pf.getString("colorName", "");
		if (colorname != null) {
			if (colorname.equals("_green")) {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
			} else if (colorname.equals("_yellow")) {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
			} else {
				rl_shopbox.setBackgroundResource(R.drawable.shopbox);
			}
		} else {
			rl_shopbox.setBackgroundResource(R.drawable.shopbox);
		}
	}

	/**
	 * 根据商品列表第一个可见项同步选中的分类
	 */
	@SuppressLint("NewApi")
	public void getTypePostion() {

		// The first call only records the top position. Later, when the top row changes and that
		// row opens a category (firstid "1"), the floating header style_top hides and the category
		// with the same title is selected; otherwise the header shows.
		int fp = listView2.getFirstVisiblePosition();
		if (islocked) {
			islocked = false;
			start = fp;
		}
		if (start != fp) {
			start = fp;
			Log.e("start", start + "  start" + goodsls.get(start).getFirstid());
			if (goodsls.get(start).getFirstid().equals("1")) {
				style_top.setVisibility(View.GONE);
				for (int i = 0; i < shoptyls.size(); i++) {
					if (shoptyls.get(i).getname()
							.equals(goodsls.get(start).getTitleName())) {
						tv_select_boday.setText(shoptyls.get(i).getname());
						stbd.setSelectedPosition(i);
						stbd.notifyDataSetChanged();
						break;

					}
				}

			} else {
				style_top.setVisibility(View.VISIBLE);
			}
		} else {
			style_top.setVisibility(View.VISIBLE);
		}
	}
	// 取出和选中购物车数量
	public void getcar() {
		// Adds each row's goodscount for this shop onto sumcart without resetting it first.
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where shopid=?",
				new String[] { String.valueOf(shopid) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String goodscount = cursor.getString(cursor
						.getColumnIndex("goodscount"));
				String goodscost = cursor.getString(cursor
						.getColumnIndex("goodscost"));
				sumcart = sumcart + Integer.valueOf(goodscount);
				total = total + Integer.valueOf(goodscount)
						* Integer.valueOf(goodscost);
			}
		}
	}

	/**
	 * Last top position seen by getTypePostion; −1 until the first call.
	 */
	private int start = -1;

	/**
	 * True only until getTypePostion's first call, which records the start position without
	 * changing the selection.
	 */
	private boolean islocked = true;

	/**
	 * Lets the host apply a new open state and minimum order. Null values fall back to "3" (open)
	 * and "0", and the goods list is redrawn so its rows follow the state.
	 */
	public void ReSetData(String opentype, String scost, String limitcosts) {
		Log.e("定大打开状态", opentype + "____________xxxx" + scost + "=========="
				+ limitcosts);
		open = opentype;
		limitcost = limitcosts;
		if (limitcost == null) {
			limitcost = "0";
		}
		if (open == null) {
			open = "3";
		}
		try {
			if (gdbd1 != null) {
				gdbd1.notifyDataSetChanged();
			}

		} catch (Exception e) {
			Log.e("errror", e.getMessage());
		}
	}

	/**
	 * Adjusts the count badge on one goods-list row by one, matched by id. The loop keeps the last
	 * match; with no match nothing changes.
	 */
	public void refresh(String gdid, String opration) {
		if (goodsls == null) {
			return;
		}
		boolean flag = false;
		int pos = 0;
		for (int i = 0; i < goodsls.size(); i++) {
			if (gdid.equals(goodsls.get(i).getId())) {
				flag = true;
				pos = i;
			}
		}
		// 有这个项目id，开始刷新
		if (flag == true) {
			if (opration.equals("del")) {
				View v = getViewByPosition(pos, listView2);
				TextView num = (TextView) v.findViewById(R.id.goodscoust);
				ImageView min = (ImageView) v.findViewById(R.id.delgdbtn);

				// The current count is read back from the row's own TextView, so it must hold a
				// number.
				int nums = Integer.valueOf(num.getText().toString());
				nums--;
				// Below 1, the count is pinned at 0 and the minus button and count hide; a row
				// showing "1" becomes "0" and hidden.
				if (nums < 1) {
					num.setVisibility(View.GONE);
					min.setVisibility(View.GONE);
					nums = 0;
				}
				goodsls.get(pos).setCart(String.valueOf(nums));

				num.setText(String.valueOf(nums));

			} else {
				View v = getViewByPosition(pos, listView2);
				TextView num = (TextView) v.findViewById(R.id.goodscoust);
				ImageView min = (ImageView) v.findViewById(R.id.delgdbtn);

				int nums = Integer.valueOf(num.getText().toString());
				nums++;
				num.setVisibility(View.VISIBLE);
				min.setVisibility(View.VISIBLE);
				goodsls.get(pos).setCart(String.valueOf(nums));

				num.setText(String.valueOf(nums));
			}
		}
	}

	@Override
	public void onStart() {
		// 返回到该activity时 重新获取数据库的购物车数据 更新界面
		getAll();
		// Coming back from another screen recomputes totals from the table, since that screen may
		// have changed the cart, and closes the pop-up.
		ll_cart.setVisibility(View.GONE);
		Message msg = new Message();
		msg.arg1 = 2;
		ShopDishesActivity.h.sendMessage(msg);
		super.onStart();
	}

	@Override
	public void onStop() {
		// 保存购物车信息
		SharedPreferences read2 = getActivity().getSharedPreferences("buyInfo",
				Context.MODE_PRIVATE);
		// Each putString is committed separately into "buyInfo".
		read2.edit().putString("goodsid", goodsid).commit();
		read2.edit().putString("total", String.valueOf(sumcart)).commit();
		read2.edit().putString("sumcartcost", String.valueOf(sumcartcost))
				.commit();
		read2.edit().putString("bag", bag).commit();
		super.onStop();
	}
	
	public void loadgoodsview(String str) {
		// Scrolls to the first match only; setSelectionFromTop with −1 puts that row one pixel
		// above the list's top edge.
		for (int i = 0; i < goodsls.size(); i++) {
			if (goodsls.get(i).getTitleName().equals(str)) {
				listView2.setSelectionFromTop(i, -1);
				break;
			}
		}
	}

	/**
	 * @param pos
	 *            ListView的position
	 * @param listView
	 *            ListView
	 * @return 返回指定ListView的指定position下的View
	 */
	public View getViewByPosition(int pos, ListView listView) {
		// Visible rows are returned as the live child views. Any other position gets a new view
		// from the adapter that is not on screen, so changes to it are not seen.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter()
					.getView(pos, null, listView);
		} else {
			// Example: first visible 10 with 6 children covers 10–15, so position 12 is child 2.
			final int childIndex = pos - firstListItemPosition;

			return listView.getChildAt(childIndex);
		}
	}

	// 添加购物车
	public void addcart(int nowshowid) {
		// Writes one more unit of a plain goods item to the table and updates its goods-list row,
		// badge, total, pay label and category count. Called only from case 31 after the limit and
		// stock checks.
		GoodsBean goodsbean = goodsls.get(nowshowid);
		String goodsid = goodsbean.getId();
		// Stays true when no row exists, which selects insert over update below.
		boolean flag = true;
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where goodsid=?",
				new String[] { String.valueOf(goodsid) });
		int count = 0;
		float goodscost = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				count = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscount")));
				goodscost = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscost")));
				goodscost = (float) Math.round(goodscost * 100) / 100;
				flag = false;
			}
		}
		cursor.close();
		count++;
		// counts holds the same reply field "count" as stock, so this is a second stock check.
		int maxcount = Integer.valueOf(goodsbean.getcounts());
		Log.i("获取到了newgoodcount", "newgoodcount是:" + count);
		if (maxcount < count) {
			Util.alertdialog(context, context.getString(R.string.hint_msg),
					context.getString(R.string.low_inventory));
			return;
		}

		int kuchun = Integer.valueOf(goodsbean.getStock());

		if (maxcount >= count) {
			// 执行不报错
		} else {
			Util.alertdialog(context, context.getString(R.string.hint_msg),
					context.getString(R.string.low_inventory));
			return;

		}

		if (goodsls.size() < nowshowid)
			return;
		// 通过flag判断是否第一次存储
		if (flag) {
			// A first add inserts the row with pnum and type "0" and the unit price, and takes
			// goodscost from the bean because there was no row to read it from.
			db.execSQL(
					"insert into cart (shopid,typeid,goodsid, goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] { shopid, goodsbean.gettypeid(), goodsid,
							goodsbean.getname(), count, goodsbean.getcost(),
							"0", "0", goodsbean.getCxnum(),kuchun });
			goodscost = Float.valueOf(goodsbean.getcost());
			goodscost = (float) Math.round(goodscost * 100) / 100;
		} else {
			// Existing rows get the new quantity and refreshed cxnum and stock.
			cv.put("goodscount", count);
			cv.put("cxnum", goodsbean.getCxnum());
			cv.put("stock", kuchun);
			db.update("cart", cv, "goodsid = ?",
					new String[] { String.valueOf(goodsid) });
			cv.clear();
		}
		// 角标操作开始

		View v = getViewByPosition(nowshowid, listView2);
		// Looked up after the write, so the row shows the stored quantity.
		TextView num = (TextView) v.findViewById(R.id.goodscoust);
		num.setText(String.valueOf(count));
		ImageView min = (ImageView) v.findViewById(R.id.delgdbtn);
		min.setVisibility(View.VISIBLE);
		num.setVisibility(View.VISIBLE);
		goodsls.get(nowshowid).setCart(String.valueOf(count));
		// After the increment the count is always positive, so the bar elements are always
		// revealed and the theme background reapplied.
		sumcart++;
		if (sumcart > 0) {
			initColor();
			tv_total.setVisibility(View.VISIBLE);
			if (!pscost.equals("0") && !pscost.equals("")) {
				order_bag.setVisibility(View.VISIBLE);
			}
			tv_total1.setVisibility(View.VISIBLE);
			tv_num.setVisibility(View.VISIBLE);
			tvno.setVisibility(View.GONE);
		}
		tv_num.setText(String.valueOf(sumcart));
		sumcartcost = sumcartcost + goodscost;
		sumcartcost = (float) Math.round(sumcartcost * 100) / 100;
		tv_total.setText("" + String.valueOf(sumcartcost));
		// The shared pay-label rule is applied to the new total.
		if (sumcartcost >= Float.valueOf(limitcost)
				&& !tv_num.getText().toString().equals("0")) {
			pay.setBackgroundColor(Color.parseColor(color));
			tv_pay.setText(context.getString(R.string.good_choice));
		} else {
			if (tv_num.getText().equals("0")) {
				tv_pay.setText(limitcost + app.getMoneyname()
						+ context.getString(R.string.take_off));
			} else {
				BigDecimal b2 = new BigDecimal(Float.valueOf(limitcost)
						- sumcartcost).setScale(2, BigDecimal.ROUND_HALF_UP);
				tv_pay.setText(context.getString(R.string.short1) + b2
						+ app.getMoneyname());
			}
		}
		// 刷新typle数量
		int typeindex = 0;
		// Updates the category's badge to the table total for its typeid.
		for (ShoptypeBean shoptypeBean : shoptyls) {
			if (shoptypeBean.getId().equals(goodsbean.gettypeid())) {
				typeindex = shoptyls.indexOf(shoptypeBean);
			}
		}
		Mylog.e(shopid+"fenleishu", typeindex + "xxxx");
		Mylog.e("fdsafdsafdsa____", goodsbean.gettypeid()+ "xxxxx");
		shoptyls.get(typeindex).setNum("" + getAll2(goodsbean.gettypeid()));
		stbd.notifyDataSetChanged();
	}

	/**
	 * Removes one unit of a plain item by goodsls index. With no table row it only shows an empty
	 * hint. At zero the row is deleted and the minus button hides; otherwise the quantity is
	 * updated. Totals, pay label and category count follow.
	 */
	public void delcart(int nowshowid) {
		GoodsBean goodsbean = goodsls.get(nowshowid);
		String goodsid = goodsbean.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where goodsid=?",
				new String[] { String.valueOf(goodsid) });
		boolean flag = true;
		int count = 0;
		float goodscost = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {

				count = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscount")));
				goodscost = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscost")));
				goodscost = (float) Math.round(goodscost * 100) / 100;
				flag = false;
			}
		}
		cursor.close();
		// flag stays true only when the query found no row for this goods id.
		if (flag) {
			Util.alertdialog(mcontext, mcontext.getString(R.string.hint_msg),
					"");
			return;
		}
		// Going below 1 deletes the row rather than storing 0.
		count--;
		if (count < 1) {
			db.delete("cart", "goodsid = ?",
					new String[] { String.valueOf(goodsid) });
			goodsls.get(nowshowid).setCart(String.valueOf(count));
		} else {
			cv.put("goodscount", count);
			cv.put("cxnum", goodsbean.getCxnum());
			db.update("cart", cv, "goodsid = ?",
					new String[] { String.valueOf(goodsid) });
			cv.clear();
			goodsls.get(nowshowid).setCart(String.valueOf(count));
		}

		View v = getViewByPosition(nowshowid, listView2);
		TextView num = (TextView) v.findViewById(R.id.goodscoust);
		num.setText(String.valueOf(count));
		if (count < 1) {
			ImageView min = (ImageView) v.findViewById(R.id.delgdbtn);
			min.setVisibility(View.GONE);
			num.setVisibility(View.GONE);
		}

		// Subtracts the unit price read from the row before the change.
		sumcartcost = sumcartcost - goodscost;
		sumcart--;
		if (sumcart == 0) {
			tv_num.setVisibility(View.GONE);
		} else {
			tv_num.setVisibility(View.VISIBLE);
		}
		tv_num.setText(String.valueOf(sumcart));
		sumcartcost = (float) Math.round(sumcartcost * 100) / 100;
		tv_total.setText("" + String.valueOf(sumcartcost));

		if (sumcartcost >= Float.valueOf(limitcost)
				&& !tv_num.getText().toString().equals("0")) {
			pay.setBackgroundColor(Color.parseColor(color));
			tv_pay.setText(mcontext.getString(R.string.good_choice));
		} else {
			if (tv_num.getText().equals("0")) {
				tv_pay.setText(limitcost + app.getMoneyname()
						+ mcontext.getString(R.string.take_off));
			} else {
				BigDecimal b2 = new BigDecimal(Float.valueOf(limitcost)
						- sumcartcost).setScale(2, BigDecimal.ROUND_HALF_UP);
				tv_pay.setText(mcontext.getString(R.string.short1) + b2
						+ app.getMoneyname());
			}
		}
		// 刷新typle数量
		int typeindex = 0;
		for (ShoptypeBean shoptypeBean : shoptyls) {
			if (shoptypeBean.getId().equals(goodsbean.gettypeid())) {
				typeindex = shoptyls.indexOf(shoptypeBean);
			}
		}
		shoptyls.get(typeindex).setNum("" + getAll2(goodsbean.gettypeid()));
		stbd.notifyDataSetChanged();
	}

	/**
	 * 点击购物车遮罩时关闭购物车
	 */
	private void setOncliclistener() {
		// Tapping the dark mask around the pop-up closes it the same way as the close button.
		ll_cart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_cart.setVisibility(View.GONE);
				ShopDishesActivity.ll_cart.setVisibility(View.GONE);
				ShopDishesActivity.viewPager.setScanScroll(true);
				showcar = true;
				Message msg2 = new Message();
				msg2.arg1 = 2;
				ShopDishesActivity.h.sendMessage(msg2);
			}
		});

	}

	// 初始
	private void initView() {
		// 商品类目
		listView = (ListView) view.findViewById(R.id.listView1);
		// 商品
		listView2 = (ListView) view.findViewById(R.id.listView2);
		// 下面的集合对象控件
		tv_select_boday = (TextView) view.findViewById(R.id.tv_select_boday);
		// Finds all views inside view, which onCreateView assigns first, and builds the goods
		// adapter. app and open must already be set, since this reads the currency sign and passes
		// the open state.
		tv_num = (BadgeView) view.findViewById(R.id.order_num111);
		tv_pay = (TextView) view.findViewById(R.id.tv_pay1);
		tv_total = (TextView) view.findViewById(R.id.order_total);
		tv_total1 = (TextView) view.findViewById(R.id.order_total1);
		// Static currency sign next to the total.
		tv_total1.setText(app.getMoneysign());
		rl_shopbox = (RelativeLayout) view.findViewById(R.id.rl_shopbox);
		rlload = (RelativeLayout) view.findViewById(R.id.loadingrl);
		// The loading overlay stays until a loader posts 1, 2 or 18.
		rlload.setVisibility(View.VISIBLE);
		mImageView = (ImageView) view.findViewById(R.id.loadingIv);
		// Loads the loading image with Glide, skipping the disk cache, and falls back to the
		// launcher icon on error.
		Glide.with(mcontext).load( R.drawable.loading51).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(mImageView);
		order_bag = (TextView) view.findViewById(R.id.order_bag);
		img_Float = (ImageView) view.findViewById(R.id.imageView1);
		off = (TextView) view.findViewById(R.id.off);
		tvno = (TextView) view.findViewById(R.id.tvno);
		noticd2 = (TextView) view.findViewById(R.id.noticd2);
		style_top = (LinearLayout) view.findViewById(R.id.style_top);

		// 购物车列表
		list = (ListView) view.findViewById(R.id.list);
		// Replaces the default pressed highlight of the cart rows with a zero-color drawable.
		list.setSelector(new ColorDrawable(00000000)); // 设置取消默认的选择器
		ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
		animation = (ImageView) view.findViewById(R.id.animation);
		order_ll = (LinearLayout) view.findViewById(R.id.order_ll);
		// Header with "clear" and "close"; it shifts every cart row by one position.
		View v = View.inflate(context, R.layout.pup_cartop, null);
		list.addHeaderView(v);
		del = (TextView) v.findViewById(R.id.del);
		close = (TextView) v.findViewById(R.id.close);

		must = (TextView) view.findViewById(R.id.must); // 起送多少
		pay = (LinearLayout) view.findViewById(R.id.ll_pay);

		// 初始化颜色
		SharedPreferences pf = getActivity().getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		// 获取保存在SharedPreferences中的值并复制给color
		String color = pf.getString("color", "#ff6e6e");
		String color_name = pf.getString("colorName", "");
		// The theme color also tints the total and the minimum-order text.
		tv_total.setTextColor(Color.parseColor(color));
		must.setTextColor(Color.parseColor(color));

		// Green and yellow themes swap the speaker image; any other non-null name keeps the
		// layout's image.
		if (color_name != null) {
			if (color_name.equals("_green")) {
				animation.setImageResource(R.drawable.laba_green);
			} else if (color_name.equals("_yellow")) {
				animation.setImageResource(R.drawable.laba_yellow);
			}
		} else {
			animation.setImageResource(R.drawable.broadcast);
		}

		// The adapter holds the same goodsls object the Handler fills, so setData and
		// notifyDataSetChanged show new contents.
		gdbd1 = new GoodsAdapter(dm, context, goodsls, listView2, tv_select_boday, open);
		listView2.setAdapter(gdbd1);
		// 给商品列表listview添加点击事件
		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("----", "click");
				Intent intent = new Intent();
				// Special entries with no linked goods (empty Ggid) open SpecialActivity2 with the
				// shop's open state, limit and fee.
				if (goodsls.get(position).getType().equals(
						"special")) {
					if (goodsls.get(position).getGgid().equals("")) {
						intent.setClass(context, SpecialActivity2.class);
						// 传参id
						intent.putExtra("id",
								goodsls.get(position).getId());
						// 传参shopid
						intent.putExtra("shopid", shopid);
						// 传参open
						intent.putExtra("open", open);
						// 传参limitcost
						intent.putExtra("limitcost", limitcost);
						intent.putExtra("ps", pscost);
					} else {
						// Linked specials and plain goods open one of two detail screens by
						// have_det ("0" picks DishesActivity2), passing the goods id with the
						// shop's limit and cxnum.
						if (goodsls.get(position).getHave_det()
								.equals("0"))
							intent.setClass(context, DishesActivity2.class);
						else
							intent.setClass(context,
									DishesParticularActivity.class);

						// 活动关联了商品时传入该商品ID
						intent.putExtra("goodsid",
								goodsls.get(position).getGgid());
						// 传shopid
						intent.putExtra("shopid", shopid);
						// 传shopname
						intent.putExtra("shopname", shopname);
						intent.putExtra("open", open);
						intent.putExtra("limitcost", limitcost);
						intent.putExtra("cxnum",
								goodsls.get(position).getCxnum());
					}

				} else {
					if (goodsls.get(position).getHave_det()
							.equals("0"))
						intent.setClass(context, DishesActivity2.class);
					else
						intent.setClass(context, DishesParticularActivity.class);

					intent.putExtra("goodsid",
							goodsls.get(position).getId());
					intent.putExtra("shopid", shopid);
					intent.putExtra("shopname", shopname);
					intent.putExtra("open", open);
					intent.putExtra("limitcost", limitcost);
					intent.putExtra(
							"cxnum",
							goodsls.get(Integer.valueOf(position))
									.getCxnum());
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Loader threads post through this, so a result that arrives after onDestroy cleared h is
	 * dropped.
	 */
	private static void send(Message message) {
		Handler handler = h;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	/**
	 * Fetches the shop's menu on a new thread and posts it as case 18. A reply with error "true"
	 * posts 1, a null msg posts 2, and any JSONException posts 2. Returns false at once, before
	 * the fetch completes.
	 */
	public boolean getShopSource() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msgMessage = new Message();
				String zczstr = app.getWebConfig()
						+ "/index.php?ctrl=app&action=newgetshopnew&shopid="
						+ shopid + "&ios=marketos&datatype=json";
				Log.e("goodsstr---->>>>", zczstr);
				// HttpConn.getStr runs on this worker thread; its reply is parsed as a JSON object
				// below.
				String str = HttpConn.getStr(zczstr, app);
				Log.e("str-----", str + "   " + "结果");
				ArrayList<GoodsBean> newgd = new ArrayList<GoodsBean>();
				ArrayList<ShoptypeBean> newsp = new ArrayList<ShoptypeBean>();
				ArrayList<GoodsBean> newspecial = new ArrayList<GoodsBean>();
				try {
					JSONObject allobj = new JSONObject(str);
					String errflag = allobj.getString("error");
					if (errflag.equals("true")) {
						msgMessage.obj = allobj.getString("msg");
						msgMessage.arg1 = 1;
						send(msgMessage);
						return;
					} else if (allobj.isNull("msg")) {
						msgMessage.arg1 = 2;
						send(msgMessage);
						return;
					}
					JSONObject jsonobj = allobj.getJSONObject("msg");
					// Saved before the lists are posted, so case 18 can read it on the main
					// thread.
					zclogo = jsonobj.getString("zclogo");
					// 活动商品服务
					JSONArray sp_arr = jsonobj.getJSONArray("zcinfo");
					// Each special entry becomes a GoodsBean of type "special", titled with the
					// special-performance label and typeid "0", so it falls under the synthetic
					// category.
					for (int i = 0; i < sp_arr.length(); i++) {
						GoodsBean gdbean = new GoodsBean();
						// 标识 活动商品
						gdbean.setType("special");
						gdbean.setId(sp_arr.getJSONObject(i).getString("id"));
						gdbean.setGgid(sp_arr.getJSONObject(i).getString(
								"goodsid"));
						gdbean.setTitleName(mcontext.getString(
								R.string.special_performance));
						gdbean.setShopid(sp_arr.getJSONObject(i).getString(
								"shopid"));
						gdbean.setImg(sp_arr.getJSONObject(i).getString(
								"ztimg"));
						gdbean.setTypeid("0");
						// Only entries linked to goods carry goodsinfo; a failure there leaves
						// have_det and cxnum unset.
						if (!sp_arr.getJSONObject(i).getString("goodsid")
								.equals("")) {
							try {
								JSONObject shops = sp_arr.getJSONObject(i)
										.getJSONObject("goodsinfo");
								gdbean.setHave_det(shops.isNull("have_det") ? "0"
										: shops.getString("have_det"));
								gdbean.setCxnum(shops.getString("cxnum"));
							} catch (Exception e) {
							}
						}
						// Only the first special gets firstid "1", marking the start of that
						// category for getTypePostion.
						if (i == 0)
							gdbean.setFirstid("1");
						newspecial.add(gdbean);
					}
					// 商品瀑布流数据
					JSONArray gd_arr = jsonobj.getJSONArray("goodsinfo");
					// Each goodsinfo entry is one category with its goods in "det"; goods inherit
					// the category name as their title, which category taps scroll to.
					for (int i = 0; i < gd_arr.length(); i++) {
						JSONArray det = gd_arr.getJSONObject(i).getJSONArray(
								"det");
						ShoptypeBean tb = new ShoptypeBean();
						tb.setZclogo(gd_arr.getJSONObject(i).getString("img"));
						tb.setId(gd_arr.getJSONObject(i).getString("id"));
						tb.setname(gd_arr.getJSONObject(i).getString("name"));
						Log.i("获取到了名字sssss",
								"名字为:" + gd_arr.getJSONObject(i).getString("name"));
						// The category badge is counted from the cart table on this worker thread.
						tb.setNum("" + getAll2(gd_arr.getJSONObject(i).getString("id")));
						Log.e("getAll2", getAll2(gd_arr.getJSONObject(i).getString("id"))+"");
						if (newsp != null) {
							newsp.add(tb);
						}
						String typeid = "";
						// firstid "1" marks the first goods of each category and any goods whose
						// typeid differs from the one before it.
						boolean first = true;
						for (int j = 0; j < det.length(); j++) {
							GoodsBean gdbean = new GoodsBean();
							gdbean.setId(det.getJSONObject(j).getString("id"));
							String imageurl = det.getJSONObject(j).getString(
									"img");
							if (imageurl != null && !imageurl.equals("")) {
								imageurl = app.getWebConfig() + imageurl;
							}
							gdbean.setimg(det.getJSONObject(j).getString("img"));
							gdbean.setname(det.getJSONObject(j).getString(
									"name"));
							gdbean.setpoint(det.getJSONObject(j).getString(
									"point"));
							gdbean.settypeid(det.getJSONObject(j).getString(
									"typeid"));
							if (first) {
								typeid = det.getJSONObject(j).getString(
										"typeid");
								gdbean.setFirstid("1");
								first = false;
							} else if (!typeid.equals(det.getJSONObject(j)
									.getString("typeid"))) {
								typeid = det.getJSONObject(j).getString(
										"typeid");
								gdbean.setFirstid("1");
							}
							gdbean.setTitleName(gd_arr.getJSONObject(i)
									.getString("name"));
							gdbean.setsellcount(det.getJSONObject(j).getString(
									"sellcount"));
							gdbean.setDescgoods(det.getJSONObject(j).getString(
									"descgoods"));
							gdbean.setVirtuasellcount(det.getJSONObject(j)
									.getString("virtualsellcount"));
							gdbean.setCxnum(det.getJSONObject(j).getString(
									"cxnum"));
							gdbean.setZhekou(det.getJSONObject(j).getString(
									"zhekou"));
							gdbean.setCxmsg(det.getJSONObject(j).getString(
									"zhekou")
									+ mcontext.getString(R.string.lose)
									+ mcontext
											.getString(R.string.every_single_limit_kong)
									+ det.getJSONObject(j).getString("cxnum")
									+ mcontext.getString(R.string.portion));
							// Both counts and stock take the reply's "count", so addcart's two
							// checks compare against the same value.
							gdbean.setcounts(det.getJSONObject(j).getString(
									"count"));
							gdbean.setStock(det.getJSONObject(j).getString(
									"count"));
							gdbean.setAttr(det.getJSONObject(j).getString(
									"goodattr"));
							gdbean.setDis(det.getJSONObject(j).getString(
									"is_cx") == null ? "" : det
									.getJSONObject(j).getString("is_cx"));
							gdbean.setbagcost(Float.parseFloat(det
									.getJSONObject(j).getString("bagcost")));
							gdbean.setcost(Float.parseFloat(det
									.getJSONObject(j).getString("cost")));
							gdbean.setTypeid(det.getJSONObject(j).getString(
									"typeid"));
							gdbean.setZc(det.getJSONObject(j).getString(
									"zhekou"));
							gdbean.setIs_cx(det.getJSONObject(j).getString(
									"is_cx"));
							gdbean.setHave_det(det.getJSONObject(j).getString(
									"have_det"));
							gdbean.setType("good");
							// 获取goodid 查询有没有这个项目 如找到刷新商品listview
							DBOpenHelper helper = new DBOpenHelper(
									getActivity());
							Cursor cursor = helper
									.getReadableDatabase()
									.rawQuery(
											"select * from cart where goodsid=?",
											new String[] { det.getJSONObject(j)
													.getString("id") });
							int num = 0;
							if (cursor != null) {
								while (cursor.moveToNext()) {
									num = Integer
											.valueOf(cursor.getString(cursor
													.getColumnIndex("goodscount")));
									Log.e("suoyouneirong", "" + cursor.getString(cursor
											.getColumnIndex("goodsid")));
								}
								cursor.close();
							}
							gdbean.setCart(String.valueOf(num));
							newgd.add(gdbean);
						}
					}
					// The three lists travel together in obj; case 18 unpacks them in this order.
					msgMessage.obj = new Object[] { newspecial, newsp, newgd };
					msgMessage.arg1 = 18;
					send(msgMessage);
					// 数据准备完毕
				} catch (JSONException e) {
					e.printStackTrace();
					// Any JSON error just hides the loading overlay.
					msgMessage.arg1 = 2;
					send(msgMessage);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thread.start();

		return false;
	}

	/**
	 * Removes one unit from the cart pop-up row at nowshowid1. A plain item also adjusts its
	 * goods-list row and updates or deletes its goodsid row; a spec item updates or deletes its
	 * pid row. The pop-up is rebuilt from the table or closed when the cart empties, and the
	 * totals, pay label and category count follow.
	 */
	public void del(int nowshowid1) {
		GoodsBean goodsbean = getAllGoodsBeanList()
				.get(nowshowid1);
		String goodsid = goodsbean.getId();
		// 无规格商品
		if (goodsbean.getGgid() == null) {
			Mylog.e("删除",goodsid + "商品id");
			// The goods-list row is adjusted before the table so both lists show the same count.
			refresh(goodsid, "del");
			// The helper is recreated if missing, since this can be reached from the pop-up
			// adapter.
			if (helper == null) {

				helper = new DBOpenHelper(getActivity());
			}
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from cart where goodsid=?",
					new String[] { String.valueOf(goodsid) });
			if (cursor == null) {
				Util.alertdialog(mcontext,
						mcontext.getString(R.string.hint_msg),
						mcontext.getString(R.string.good_not_exit));
				return;
			}
			int count = 0;
			float goodscost = 0;
			while (cursor.moveToNext()) {
				count = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscount")));
				goodscost = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscost")));
				goodscost = (float) Math.round(goodscost * 100) / 100;
			}

			cursor.close();
			count--;
			// At zero the row is deleted and the pop-up rebuilt; if no rows remain for the shop,
			// the pop-up closes and swiping unlocks.
			if (count < 1) {
				db.delete("cart", "goodsid = ?",
						new String[] { String.valueOf(goodsid) });
				for (GoodsBean goodsbean1 : goodsls) {
					if (goodsid.equals(goodsbean1.getId())) {
						goodsbean1.setCart(String.valueOf(count));
					}
				}
				if (getAllGoodsBeanList().size() > 0) {
					ca = new PupCarAdapter(getActivity(),
							getAllGoodsBeanList(), h);
					list.setAdapter(ca);
					ca.notifyDataSetChanged();
				}else{
					Mylog.e("mmmmmmmmmmmmmmmmmm","mkd");
					ll_cart.setVisibility(View.GONE);
					ShopDishesActivity.ll_cart.setVisibility(View.GONE);
					ShopDishesActivity.viewPager.setScanScroll(true);
					showcar = true;
					Message msg2 = new Message();
					msg2.arg1 = 2;
					ShopDishesActivity.h.sendMessage(msg2);
				}
			} else {
				// Above zero, the new quantity is written and every goods-list entry with this id
				// gets it.
				cv.put("goodscount", count);
				cv.put("cxnum", goodsbean.getCxnum());
				db.update("cart", cv, "goodsid = ?",
						new String[] { String.valueOf(goodsid) });
				cv.clear();
				for (GoodsBean goodsbean1 : goodsls) {
					if (goodsid.equals(goodsbean1.getId())) {
						goodsbean1.setCart(String.valueOf(count));
					}
				}
				getAllGoodsBeanList().get(nowshowid1).setcounts(""
						+ count);
				ca = new PupCarAdapter(getActivity(), getAllGoodsBeanList(), h);
				list.setAdapter(ca);
				ca.notifyDataSetChanged();

			}

			// Subtracts one unit price; total 13.5 with price 3.5 gives 10.0.
			sumcartcost = sumcartcost - goodscost;
			sumcart--;
			tv_num.setText(String.valueOf(sumcart));
			if (sumcart == 0) {
				tv_num.setVisibility(View.GONE);
			} else {
				tv_num.setVisibility(View.VISIBLE);
			}
			sumcartcost = (float) Math.round(sumcartcost * 100) / 100;
			tv_total.setText("" + String.valueOf(sumcartcost));

			if (sumcartcost >= Float.valueOf(limitcost)
					&& !tv_num.getText().toString().equals("0")) {

				pay.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(mcontext.getString(R.string.good_choice));
			} else {
				if (tv_num.getText().equals("0")) {
					tv_pay.setText(limitcost + app.getMoneyname()
							+ mcontext.getString(R.string.take_off));
				} else {
					BigDecimal b2 = new BigDecimal(Float.valueOf(limitcost)
							- sumcartcost).setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_pay.setText(mcontext.getString(R.string.short1) + b2
							+ app.getMoneyname());
				}
			}
			int typeindex = 0;
			for (ShoptypeBean shoptypeBean : shoptyls) {
				if (shoptypeBean.getId().equals(goodsbean.gettypeid())) {
					typeindex = shoptyls.indexOf(shoptypeBean);
				}
			}
			shoptyls.get(typeindex).setNum("" + getAll2(goodsbean.gettypeid()));
			stbd.notifyDataSetChanged();
		} else {
			// Spec branch: the row is found by pid, and its typeid is kept for the category
			// recount at the end.
			String guigeid = goodsbean.getGgid();
			Mylog.e("删除", guigeid + "自商品id");
			Mylog.e("删除", goodsbean.getStock() + "自商品id");
			cursor = helper.getReadableDatabase().rawQuery(
					"select * from cart where pid=?",
					new String[] { String.valueOf(guigeid) });
			int count = 0;
			String typeid = "";
			float goodscost = 0;
			String stock="";
			if (cursor != null) {
				while (cursor.moveToNext()) {
					count = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("pnum")));
					goodscost = Float.valueOf(cursor.getString(cursor
							.getColumnIndex("goodscost")));
					typeid = cursor.getString(cursor.getColumnIndex("typeid"));
					goodscost = (float) Math.round(goodscost * 100) / 100;
					stock = cursor.getString(cursor.getColumnIndex("stock"));
				}
			}
			cursor.close();
			count--;
			// 刷新界面
			View v = getViewByPosition(nowshowid1 + 1, list);
			// Offset by one for the pop-up's header row.
			TextView num = (TextView) v.findViewById(R.id.goodscoust);
			num.setText(String.valueOf(count));
			if (count < 1) {
				ImageView min = (ImageView) v.findViewById(R.id.delgdbtn);
				min.setVisibility(View.GONE);
				num.setVisibility(View.GONE);
			}
			// Deleting the last spec row of the shop closes the pop-up and unlocks swiping.
			if (count < 1) {
				db.delete("cart", "pid = ?",
						new String[] { String.valueOf(guigeid) });
				if (getAllGoodsBeanList().size() > 0) {
					ca = new PupCarAdapter(getActivity(),
							getAllGoodsBeanList(), h);
					list.setAdapter(ca);
					ca.notifyDataSetChanged();
				} else {
					ll_cart.setVisibility(View.GONE);
					ShopDishesActivity.ll_cart.setVisibility(View.GONE);
					ShopDishesActivity.viewPager.setScanScroll(true);
					Message msg2 = new Message();
					msg2.arg1 = 2;
					ShopDishesActivity.h.sendMessage(msg2);
				}
			} else {
				cv.put("pnum", count);
				cv.put("cxnum", goodsbean.getCxnum());
				db.update("cart", cv, "pid = ?",
						new String[] { String.valueOf(guigeid) });
				cv.clear();
				Mylog.e("newsxin", stock + "oldstock");
				Mylog.e("newsxin", "doshow"+getAllGoodsBeanList().get(nowshowid1).getStock()+ "position:"+nowshowid1);
				getAllGoodsBeanList().get(nowshowid1).setcounts(""
						+ count);
				ca = new PupCarAdapter(getActivity(), getAllGoodsBeanList(), h);
				list.setAdapter(ca);
				ca.notifyDataSetChanged();

			}

			sumcartcost = sumcartcost - goodscost;
			sumcart--;
			if (sumcart > 0) {
				tv_num.setVisibility(View.VISIBLE);
			} else {
				tv_num.setVisibility(View.GONE);
			}
			tv_num.setText(String.valueOf(sumcart));
			sumcartcost = (float) Math.round(sumcartcost * 100) / 100;
			tv_total.setText("" + String.valueOf(sumcartcost));

			// This branch tests only the total, not the badge, before showing good_choice.
			if (sumcartcost >= Float.valueOf(limitcost)) {
				pay.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(mcontext.getString(R.string.good_choice));
			} else {
				pay.setBackgroundColor(Color.parseColor(color));
				if (tv_num.getText().equals("0")) {
					tv_pay.setText(limitcost + app.getMoneyname()
							+ mcontext.getString(R.string.take_off));
				} else {
					BigDecimal b2 = new BigDecimal(Float.valueOf(limitcost)
							- sumcartcost).setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_pay.setText(mcontext.getString(R.string.short1) + b2
							+ app.getMoneyname());
				}
			}
			int typeindex = 0;
			for (ShoptypeBean shoptypeBean : shoptyls) {
				if (shoptypeBean.getId().equals(goodsbean.gettypeid())) {
					typeindex = shoptyls.indexOf(shoptypeBean);
				}
			}
			// Recounts with the typeid read from the cart row.
			shoptyls.get(typeindex).setNum("" + getAll2(typeid));
			stbd.notifyDataSetChanged();
		}
	}

	/**
	 * Turns each cart row of this shop into a GoodsBean in query order; the pop-up adapter and
	 * add/del use that same order, so their row indexes match. pid maps to Ggid, null for plain
	 * items, and pnum maps to Ggnum.
	 */
	private List<GoodsBean> getAllGoodsBeanList() {
		List<GoodsBean> goodsbeanlist = new ArrayList<GoodsBean>();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where shopid=?",
				new String[] { String.valueOf(shopid) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				GoodsBean bean = new GoodsBean();
				String goodsid = cursor.getString(cursor
						.getColumnIndex("goodsid"));
				String shopid = cursor.getString(cursor
						.getColumnIndex("shopid"));
				String goodsname = cursor.getString(cursor
						.getColumnIndex("goodsname"));
				String goodscount = cursor.getString(cursor
						.getColumnIndex("goodscount"));
				String goodscost = cursor.getString(cursor
						.getColumnIndex("goodscost"));
				String pid = cursor.getString(cursor.getColumnIndex("pid"));
				String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
				String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
				String goodid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
				String typeid = cursor.getString(cursor.getColumnIndex("typeid"));
				String stock = cursor.getString(cursor.getColumnIndex("stock"));
				bean.setId(goodsid);
				bean.setShopid(shopid);
				bean.setname(goodsname);
				bean.setcounts(goodscount);
				bean.setcost(Float.valueOf(goodscost));
				bean.setGgid(pid);
				bean.setGgnum(pnum);
				bean.setCxnum(cxnum);
				// The parent goods id, which getGuiGeCartNum groups by for per-order limits.
				bean.setGoodsid2(goodid2);
				bean.settypeid(typeid);
				bean.setStock(stock);
				
				goodsbeanlist.add(bean);
				Mylog.e("商品库存"+goodsname,  "");
			}
		}
		cursor.close();
		return goodsbeanlist;
	}

	/**
	 * 取出点餐数据 并求和
	 */
	public void getAll() {
		// Recomputes sumcart and sumcartcost from the table and refreshes the badge, total and pay
		// label. Plain rows count goodscount, spec rows pnum; each adds price × quantity. Example:
		// a plain row of 2 at 3.5 and a spec row of 1 at 10 give sumcart 3 and total 17.0; with
		// limit "20" the label reads short1 + "3.00".
		List<GoodsBean> goodsbeanlist = new ArrayList<GoodsBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from cart where shopid=?",
				new String[] { String.valueOf(shopid) });
		while (cursor.moveToNext()) {
			GoodsBean bean = new GoodsBean();
			String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
			String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
			String goodsname = cursor.getString(cursor
					.getColumnIndex("goodsname"));
			String goodscount = cursor.getString(cursor
					.getColumnIndex("goodscount"));
			String goodscost = cursor.getString(cursor
					.getColumnIndex("goodscost"));
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
			String typeid = cursor.getString(cursor.getColumnIndex("typeid"));
			String stock = cursor.getString(cursor.getColumnIndex("stock"));
			bean.setId(goodsid);
			bean.setShopid(shopid);
			bean.setname(goodsname);
			bean.setcounts(goodscount);
			bean.setcost(Float.valueOf(goodscost));
			bean.setGgid(pid);
			bean.setGgnum(pnum);
			bean.settypeid(typeid);
			bean.setStock(stock);
			goodsbeanlist.add(bean);
			Mylog.e(goodsname, stock+"");
		}
		// 先计算无规格的购物车数量
		String gg = "0";
		int flag = 0;
		// Plain item count: rows with a null pid add goodscount; spec rows add 0.
		for (GoodsBean goodsbean : goodsbeanlist) {
			Log.e("goodscount", goodsbean.getcounts() + "");
			if (goodsbean.getGgid() == null) {
				gg = goodsbean.getcounts();
			} else {
				gg = "0";
			}
			flag = flag + Integer.valueOf(gg);
		}
		// Plain item cost: goodscost × goodscount for plain rows only.
		float scost = 0;
		// 计算无规格的购物车总价
		for (GoodsBean goodsbean : goodsbeanlist) {
			if (goodsbean.getGgid() == null) {
				gg = goodsbean.getcounts();
			} else {
				gg = "0";
			}
			scost = scost + goodsbean.getcost() * Float.valueOf(gg);
		}
		// 再计算选规格的购物车数量
		int guige = 0;
		String gg1 = "0";
		// Spec count: rows with a pid add pnum.
		for (GoodsBean goodsbean : goodsbeanlist) {
			if (goodsbean.getGgid() != null) {
				gg1 = goodsbean.getGgnum();
			} else {
				gg1 = "0";
			}
			guige = guige + Integer.valueOf(gg1);
		}
		// 最后计算选规格的购物车总价
		float guigetotal = 0;
		// Spec cost: goodscost × pnum for rows with a pid.
		for (GoodsBean goodsbean : goodsbeanlist) {
			if (goodsbean.getGgid() != null) {
				gg1 = goodsbean.getGgnum();
			} else {
				gg1 = "0";
			}
			guigetotal = guigetotal + goodsbean.getcost()
					* Float.valueOf(gg1);
		}
		// 计算出购物车中总商品数量
		sumcart = flag + guige;
		// An empty cart hides the badge.
		if (sumcart == 0) {
			tv_num.setVisibility(View.GONE);
		} else {
			tv_num.setVisibility(View.VISIBLE);
		}
		// 计算出商品总价格
		sumcartcost = scost + guigetotal;
		tv_num.setText(String.valueOf(sumcart));
		sumcartcost = (float) Math.round(sumcartcost * 100) / 100;
		tv_total.setText(String.valueOf(sumcartcost));
		if (sumcartcost >= Float.valueOf(limitcost)
				&& !tv_num.getText().toString().equals("0")) {
			pay.setBackgroundColor(Color.parseColor(color));
			tv_pay.setText(mcontext.getString(R.string.good_choice));
		} else {
			// Here a positive total below the limit shows the shortfall and zero shows take_off,
			// tested by the total rather than the badge text.
			if (sumcartcost > 0) {
				BigDecimal b2 = new BigDecimal(Float.valueOf(limitcost)
						- sumcartcost).setScale(2, BigDecimal.ROUND_HALF_UP);
				pay.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(mcontext.getString(R.string.short1) + b2
						+ app.getMoneyname());
			} else {
				pay.setBackgroundColor(Color.parseColor(color));
				tv_pay.setText(limitcost + app.getMoneyname()
						+ mcontext.getString(R.string.take_off));
			}
		}
	}

	/**
	 * Returns the quantity in the cart for one category: goodscount of plain rows plus pnum of
	 * spec rows whose typeid equals str. A null str returns 0.
	 */
	public int getAll2(String str) {
		// 计算当前分类数量
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from cart where shopid=?",
				new String[] { String.valueOf(shopid) });
		Mylog.e("getAll2", str+"类型id"+shopid);
		if (str == null)
			return 0;
		int count = 0;
		int pnum = 0;
		while (cursor.moveToNext()) {
			String typeid = cursor.getString(cursor.getColumnIndex("typeid"));
			String goodscount = cursor.getString(cursor
					.getColumnIndex("goodscount"));
			String pnum1 = cursor.getString(cursor.getColumnIndex("pnum"));
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			// String.equals on str with typeid, so a row with a null typeid never matches.
			if (str.equals(typeid)) {
				if (pid == null) {
					count = count + Integer.valueOf(goodscount);
				} else {
					pnum = pnum + Integer.valueOf(pnum1);
				}
			}
		}
		int cont = 0;
		cont = count + pnum;
		Mylog.e("shuliang", cont+"shu");
		return cont;
	}

	/**
	 * A login that finishes with result code 1 continues straight to the order screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestcode:

			if (resultCode == 1) {
				Intent intent = new Intent();
				intent.putExtra("shopid", shopid);
				intent.putExtra("shopname", shopname);
				intent.setClass(getActivity(), CarOrderActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 提示框
	 */
	public void showCustomDialog(String content) {
		// Both buttons only dismiss; tapping outside dismisses too.
		final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_dailog1, null);
		mDialog.setContentView(view);

		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView sure = (TextView) view.findViewById(R.id.sure);
		title.setText(content);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both loaders start on every resume and run in parallel, so cases 400 and 18 can arrive
		// in either order.
		getShopSource222();
		getShopSource();
	}

	// 求规格购物车中的个数
	public int getGuiGeCartNum(String pid) {
		// Counts the spec units in the cart for one parent goods id (goodid2) plus the one about
		// to be added, since num starts at 1. Rows with pnum 2 and 1 give 4; no rows give 1.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from cart where goodid2=?",
				new String[] { String.valueOf(pid) });

		int num = 1;
		while (cursor.moveToNext()) {
			String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
			Log.e("ddd" + "pnum---", pnum);
			num = num + Integer.valueOf(pnum);
		}
		Log.e("num", num + "");
		cursor.close();
		return num;
	}

	// 获取购物车中规格商品的库存
	public int getGuiGeCartStock(String pid) {
		cursor.close();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from cart where goodid2=?",
				new String[] { String.valueOf(pid) });

		// Returns the stock of the last matching row, or 0 when none match.
		int stock = 0;
		while (cursor.moveToNext()) {
			String s = cursor.getString(cursor.getColumnIndex("stock"));
			Log.e("ddd" + "stock---", s);
			stock = Integer.valueOf(s);
		}
		Log.e("num", stock + "");
		cursor.close();
		return stock;
	}

	// 规格商品加入购物车
	public void addcarts(int ggindex,String cxnum, GoodsBean gb,int stock) {
		// 点击的规格商品
		ProductBean productBean = GoodsAdapter.listpro.get(ggindex);
		String pid = productBean.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?",
				new String[] { String.valueOf(pid) });
		Mylog.e("fffffffffffff", pid);
		Mylog.e(shopid+"shangpin名称", productBean.getTypeid());
		Mylog.e("shangpin名称", productBean.getAttrname());
		int count = 0;
		float goodscost = 0;
		boolean flag = true;
		if (cursor != null) {
			// A found row sets flag to false, so the next step updates instead of inserting.
			while (cursor.moveToNext()) {
				count = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
				goodscost = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscost")));
				goodscost = Math.round(goodscost * 100);
				flag = false;
			}
		}
		cursor.close();
		count++;

		String guigename2 = "";

		// The second attribute is optional; without it the stored name ends with a comma.
		if (GoodsAdapter.attr2 != null) {
			guigename2 = GoodsAdapter.attr2;
		}
		if (flag == true) {
			if(Integer.valueOf(cxnum) != 0 && (getGuiGeCartNum(goodsid) > Integer
					.valueOf(cxnum))){
				showCustomDialog(mcontext.getString(R.string.limite)
						+ cxnum
						+ mcontext.getString(R.string.single));
				return;
			}
			// The name is the goods name, a space, attr1, a comma and attr2, so the pop-up can
			// show which spec was chosen.
			db.execSQL(
					"insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { shopid,productBean.getTypeid(),GoodsAdapter.bbs.getname()
							+ " " + GoodsAdapter.attr1 + "," + guigename2,
							productBean.getCost(), pid, count, "0", "1",
							cxnum,gb.getId(),stock});
		} else {
			cv.put("pnum", count);
			cv.put("cxnum", cxnum);
			cv.put("stock", stock);
			db.update("cart", cv, "pid = ?",
					new String[] { String.valueOf(pid) });
			cv.clear();
		}
		int typeindex = 0;
		for (ShoptypeBean shoptypeBean : shoptyls) {
			if (shoptypeBean.getId().equals(productBean.getTypeid())) {
				typeindex = shoptyls.indexOf(shoptypeBean);
			}
		}
		Mylog.e("fenleishu", typeindex + "xxxx");
		shoptyls.get(typeindex).setNum("" + getAll2(productBean.getTypeid()));
		stbd.notifyDataSetChanged();
		// Totals come from a full recount rather than a running adjustment.
		getAll();
	}

	public void delcarts(int ggindex,String cxnum, GoodsBean gb) {
		// Removes one unit of the spec at listpro[ggindex]. A count of 1 deletes the pid row; the
		// quantity is then written, and the category count and totals are recomputed.
		ProductBean productBean = GoodsAdapter.listpro.get(ggindex);
		String pid = productBean.getId();
		cursor = helper.getReadableDatabase().rawQuery(
				"select * from cart where pid=?",
				new String[] { String.valueOf(pid) });
		Mylog.e("fffffffffffff", pid);
		Mylog.e(shopid+"shangpin名称", productBean.getTypeid());
		Mylog.e("shangpin名称", productBean.getAttrname());
		int count = 0;
		float goodscost = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				count = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("pnum")));
				goodscost = Float.valueOf(cursor.getString(cursor
						.getColumnIndex("goodscost")));
				goodscost = Math.round(goodscost * 100);
			}
		}
		cursor.close();
		if(count==1){
			if(pid==null||"".equals(""+pid)){
				db.delete("cart", "goodsid = ?",
						new String[] { String.valueOf(pid) });
				return;
			}else{
			db.delete("cart", "pid = ?",
					new String[] { String.valueOf(pid) });
			}
		}
		// Decrements after the delete check, so a row holding 3 is stored as 2.
		count--;
		String guigename2 = "";
		if (GoodsAdapter.attr2 != null) {
			guigename2 = GoodsAdapter.attr2;
		}
		cv.put("pnum", count);
		cv.put("cxnum", cxnum);
		db.update("cart", cv, "pid = ?",
				new String[] { String.valueOf(pid) });
		cv.clear();
		int typeindex = 0;
		for (ShoptypeBean shoptypeBean : shoptyls) {
			if (shoptypeBean.getId().equals(productBean.getTypeid())) {
				typeindex = shoptyls.indexOf(shoptypeBean);
			}
		}
		Mylog.e("fenleishu", typeindex + "xxxx");
		shoptyls.get(typeindex).setNum("" + getAll2(productBean.getTypeid()));
		stbd.notifyDataSetChanged();
		getAll();
	}

	/**
	 * 通过ListView控件的LayoutParams改变控件高度,动态设置ListView高度
	 * 
	 * @param listView
	 */
	public static void seth(ListView listView) {
		// Sizes a ListView to show every row without scrolling: the sum of the measured row
		// heights plus the dividers between rows. Three 100 px rows with a 2 px divider give 304.
		if (listView == null)
			return;
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	// 获取商家详情
	public boolean getShopSource222() {
		// Fetches shop details on a new thread: limitcost, opentype and pscost go into the fields,
		// then case 400 is posted. Server error posts 1, a null msg posts 2, a JSON error posts 2.
		// Returns false before the fetch completes.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msgMessage = new Message();
				SharedPreferences read = getActivity().getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String uid = read.getString("uid", "");
				String pass = read.getString("pass", "");
				// The request carries the saved uid, the URL-encoded pass and the app's latitude
				// and longitude.
				String zczstr = app.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo&shopid="
						+ shopid + "&ios=marketos&datatype=json&uid=" + uid
						+ "&pwd=" + Uri.encode(pass) + "&lat=" + app.getLat() + "&lng="
						+ app.getLng();
				Mylog.d("ShopshowACtivity", "getshopSource" + app.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo&shopid="
						+ shopid);
				String str = HttpConn.getStr(zczstr, app);
				Mylog.d("shopdishes----------------", str);
				try {
					JSONObject allobj = new JSONObject(str);
					String errflag = allobj.getString("error");
					if (errflag.equals("true")) {
						Mylog.e("收藏标记errr1", "111111111");
						msgMessage.obj = allobj.getString("msg");
						msgMessage.arg1 = 1;
						send(msgMessage);

						return;
					} else if (allobj.isNull("msg")) {
						Mylog.e("收藏标记errr2", "baba");
						msgMessage.arg1 = 2;
						send(msgMessage);
						return;
					}
					JSONObject jsonobj = allobj.getJSONObject("msg");
					// 商家信息
					JSONObject shopin = jsonobj.getJSONObject("shopinfo");
					// Written from this worker thread; the main thread reads them once case 400
					// runs.
					limitcost = shopin.getString("limitcost");
					open = shopin.getString("opentype");
					pscost = shopin.getString("pscost");
					msgMessage.obj = str;
					msgMessage.arg1 = 400;
					send(msgMessage);

				} catch (JSONException e) {
					e.printStackTrace();
					Mylog.e("shopdishes----------------", "eeeeeeeeee");
					msgMessage.arg1 = 2;
					send(msgMessage);
				}

			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		thread.start();

		return false;
	}

	private View view;
	private Context mcontext;
	/**
	 * Goods list adapter over goodsls; created in initView and fed by case 18.
	 */
	GoodsAdapter gdbd1;
	/**
	 * Open state string; see onCreateView for how its values are read.
	 */
	String open;

	/**
	 * Category adapter; replaced by case 18 on each menu load.
	 */
	private ShoptTypeData stbd;
	/**
	 * Static index into goodsls of the item being added; set by cases 31, 42 and 43.
	 */
	private static int nowshowid = -1;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static Handler makes send() drop late results from the loader threads.
		h = null;
	}
}
