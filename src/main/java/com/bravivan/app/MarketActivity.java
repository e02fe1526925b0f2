/*
 * Shows a paged, filterable list of shops fetched from the server, with popups for shop type, sort
 * order and delivery/promotion filters, plus a search dialog. Each filter change stores its choice
 * in fields such as shoptypevalue, ordervalue, sendtype, controltype, searchvalue and page, then
 * calls getShopSource. getShopSource builds a query URL from those fields on a background thread,
 * parses the JSON into ShopBean objects and posts them to the static handler h. Handler case 3
 * replaces shopls on page 1 or appends to it on later pages and refreshes the ShopData3 adapter,
 * while case 0 steps page back after a failed load. Pull-to-refresh and load-more pass through the
 * is_loading flag, which onLoad clears, and shop types are read from the local SQLite shoptype
 * table.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.Main_ShopActivitysAdapter3;
import data.ShopData3;

import dbclass.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;
import util.WebCache;

/**
 * Implements XListView's listener, so a pull down calls onRefresh and a pull up calls onLoadMore.
 */
public class MarketActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Public and static, so any class can post to it; the handler switches on msg.arg1: 0 is a
	 * failed load, 3 carries a page of shops in msg.obj, 33 refetches after a filter change, and
	 * 112 carries new city text in msg.obj.
	 */
	public static Handler h;
	private View imageHeaderView;
	private ImageView headerImageView;
	private XListView ListViewOrder;
	private LinearLayout ll_noshop;
	/**
	 * Set to this in onCreate; handler case 33 uses it to find the mapnametext view.
	 */
	public static MarketActivity market;
	/**
	 * Not filled any more. Each worker builds its own page list and passes it to handler case 3 in
	 * msg.obj, which appends it to shopls.
	 */
	private List<ShopBean> temshopls;
	private Context mcontext;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private List<AreaBean> areals;
	private List<ShopBean> shopls;
	private List<ShoptypeBean> shoptypels;
	private ShopData3 spbd;
	/**
	 * Sent as areaid in the shop query; empty until a leaf area is picked in the popup built by
	 * initmapWindow.
	 */
	private String areaid = "";
	MyApp m = null;
	LinearLayout shoplayout = null;
	LinearLayout shoptype = null;
	LinearLayout orderby = null;
	LinearLayout pscost = null;
	LinearLayout llscreen;
	private PopupWindow mPopupWindow; // 弹出窗口(悬浮窗口)
	View myLoginView;
	private int mScreenHeight; // 屏幕高度
	private int mScreenWidth; // 屏幕宽度
	private int mPopupWindowHeight; // 弹出窗口的高度
	private int mPopupWindowWidth;// 弹出窗口的宽度
	/**
	 * The three popup widths are written by pre-draw listeners in bindbtn and stay 0 until the
	 * buttons are first drawn; orderbypopwidth sets the sort popup's width.
	 */
	private int shoptypepopwidth = 0;
	private int orderbypopwidth = 0;
	private int pscostpopwidth = 0;
	/**
	 * Both lists are filled in onCreate; the position of an entry in orderlist is the ordervalue
	 * sent to the server.
	 */
	List<String> pscostlist = new ArrayList<String>();
	List<String> orderlist = new ArrayList<String>();
	/**
	 * Sent as limitcosttype in the shop query.
	 */
	private int pscostvalue = 0;
	/**
	 * 0 to 2 from the sort popup (an index into orderlist), or 3 when the pscost button is tapped.
	 */
	private int ordervalue = 0;
	/**
	 * Shop type id from the shoptype table; 0 means the "all" entry that gettypearr puts first.
	 */
	private int shoptypevalue = 0;
	/**
	 * True from onRefresh or onLoadMore until onLoad runs, so a second pull does not start another
	 * fetch.
	 */
	private boolean is_loading = false;
	/**
	 * Stripped of % and spaces in the search dialog, then URL-encoded when the query is built.
	 */
	private String searchvalue = "";
	/**
	 * Area names are appended at each level of the area popup, and case 33 shows the result in
	 * mapnametext when it is not empty.
	 */
	private String areamapname = "";
	/**
	 * Shared by gettypearr, getarearr and areaCount, each of which closes it in finally; onDestroy
	 * closes the last one.
	 */
	private Cursor cursor = null;
	/**
	 * One-based page number: reset to 1 on every filter change, raised by onLoadMore and lowered
	 * again by handler case 0.
	 */
	private int page = 1;
	private boolean is_showpage = true;
	/**
	 * sendid comes from the launching intent; sendtype is "1", "2" or "" from the delivery
	 * toggles; controltype is the selected promotion code or "".
	 */
	private String sendid = "";
	private String sendtype ="";
	private String controltype = "";
	/**
	 * Hex colour read in initColor and reused for the confirm button in getPopwindow.
	 */
	String color;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);

		Log.e("Activity:", getClass().getName().toString());
		// Runs after setContentView because it looks up rl_top in the inflated layout.
		initColor();
		m = (MyApp) getApplicationContext();
		setTranslucentStatus();
		// Registers this activity in the app's list; onDestroy removes it.
		m.getActivity().add(this);
		mcontext = this;
		market = this;
		imageHeaderView = View.inflate(mcontext, R.layout.item_imageheader,
				null);
		headerImageView = (ImageView) imageHeaderView
				.findViewById(R.id.imageView);
		// Order matters: the index of each entry becomes ordervalue, so the first entry sends
		// ordertype=0.
		orderlist.add(getString(R.string.comprehensive_ranking));
		orderlist.add(getString(R.string.praise_priority));
		orderlist.add(getString(R.string.lowest_bid_price));
		pscostlist.add(getString(R.string.unlimited_price_delivery));
		pscostlist.add(getString(R.string.less_than_five)+m.getMoneyname());
		pscostlist.add("5"+m.getMoneyname()+getString(R.string.to_ten)+m.getMoneyname());
		pscostlist.add("10"+m.getMoneyname()+getString(R.string.more_than));
		// A missing or "0" sendid means all types; otherwise it is parsed as a type id, for
		// example "5" gives 5, and a non-numeric value throws NumberFormatException.
		sendid = getIntent().getStringExtra("sendid");
		if(sendid==null||sendid.equals("0")){
			shoptypevalue =0;
		}else{
			shoptypevalue = Integer.parseInt(sendid);
		}
		
		shoptypels = new ArrayList<ShoptypeBean>();
		areals = new ArrayList<AreaBean>();
		shopls = new ArrayList<ShopBean>();
		temshopls = new ArrayList<ShopBean>();
		RelativeLayout top = (RelativeLayout) this.findViewById(R.id.top);
		TextView changebtn = (TextView) this.findViewById(R.id.mapbtn);
		ImageView changeimg = (ImageView) this.findViewById(R.id.imageView3);
		llscreen = (LinearLayout) findViewById(R.id.llscreen);
		// Acts as a toggle: if any popup is open, a tap only closes it, and the next tap builds
		// and shows the filter popup.
		llscreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					getPopwindow();
					mPopupWindow.showAsDropDown(v);
				}
				
			}
		});
		
		pscost = (LinearLayout)findViewById(R.id.pscost);
		pscost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets order 3, which is past the three orderlist entries, and fetches page 1
				// directly rather than through handler case 33.
				ordervalue = 3;
				page = 1;
				getShopSource();
			}
		});
		
		TextView mapname = (TextView) this.findViewById(R.id.mapnametext);
		if (m.Ismap != true) {
			mapname.setText(getString(R.string.location_fail));
		} else {
			mapname.setText(m.mapnameParticular);
		}

		ll_noshop = (LinearLayout) findViewById(R.id.ll_noshop);
		ListViewOrder = (XListView) findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);
		// The adapter is given the same shopls list that handler case 3 fills.
		spbd = new ShopData3(mcontext, shopls, getApplicationContext(),
				ListViewOrder, 0);
		// shopls has just been created and is empty, so this always shows the empty view until the
		// first page arrives.
		if (shopls.size() == 0) {

			ListViewOrder.setVisibility(View.GONE);
			ll_noshop.setVisibility(View.VISIBLE);
		} else {
			ListViewOrder.setVisibility(View.VISIBLE);
			ll_noshop.setVisibility(View.GONE);
		}
		ListViewOrder.setAdapter(spbd);
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 0: // 加载数据失败message
					// onLoad stops the refresh and load-more spinners; lowering page undoes
					// onLoadMore's increment, so the next pull asks for the same page again.
					onLoad();
					if (page > 1) {
						page--;
					}
					ll_noshop.setVisibility(View.VISIBLE);
					ListViewOrder.setVisibility(View.GONE);
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.login_msg),
							getString(R.string.login_success));
					break;
				case 3:
					// Each worker thread posts its own list, so this local list holds only the
					// page just fetched.
					List<ShopBean> temshopls = (List<ShopBean>) msg.obj;
					onLoad();
					// Page 1 replaces the list and later pages append to it; for example, two
					// pages of 10 shops leave 20 rows.
					if (page == 1) {
						shopls.clear();
					}
					for (int i = 0; i < temshopls.size(); i++) {
						ShopBean sb = temshopls.get(i);
						shopls.add(sb);
					}

					if (shopls.size() > 0) {
						ll_noshop.setVisibility(View.GONE);
						ListViewOrder.setVisibility(View.VISIBLE);
						spbd.setData(shopls);
					} else {
						ll_noshop.setVisibility(View.VISIBLE);
						ListViewOrder.setVisibility(View.GONE);
					}

					// A full page of 10 is taken as a sign that more may follow, while a shorter
					// page, say 7 shops, shows the all-shops-shown hint.
					if (temshopls.size() == 10) {
						ListViewOrder.mFooterView.mHintView
								.setText(getString(R.string.loading_sign));
					} else if (temshopls.size() < 10) {
						ListViewOrder.mFooterView.mHintView
								.setText(getString(R.string.show_all_shop));
					}

					// The click listener is attached again for every page that arrives; it reads
					// shopls when the tap happens, so it sees appended rows.
					ListViewOrder
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (Util.isFastDoubleClick()) {
										return;
									}
									// Uses the row id as the index into shopls.
									int pos = (int) id;
									Intent mIntent = new Intent();
 									mIntent.putExtra("shopId", shopls.get(pos)
											.getShopId());
									mIntent.putExtra("openType", shopls.get(pos)
										 	.getOpenType());
									mIntent.putExtra("shopType",
											shopls.get(pos).getShoptype());
									mIntent.putExtra("shopLogo",
											shopls.get(pos).getShopImg());
									// A goodlistmodule of "0" opens the goods list in single mode;
									// any other value gives even.
									if(shopls.get(pos).getGoodlistmodule().equals("0"))
									{
							 			mIntent.putExtra("type", "single");
									}
									else
									{
							 			mIntent.putExtra("type", "even");						
									}

								// Type "3" shops open LifeChannelShopActivity, which also gets
								// lower-case shopid and shopname extras; all others open
								// ShopGoodListActivity.
								if (shopls.get(pos).getShoptype().equals("3")) {
										mIntent.putExtra("shopid", shopls.get(pos).getShopId());
										mIntent.putExtra("shopname", shopls.get(pos).getShopName());
										mIntent.setClass(MarketActivity.this, LifeChannelShopActivity.class);
									} else {
										mIntent.setClass(MarketActivity.this, ShopGoodListActivity.class);
									}
									startActivity(mIntent);
								}
								
							});
					is_showpage = false;
					break;
				case 33:
					// Updates the area label only after an area was chosen, then fetches with the
					// current page, which every sender of code 33 has already set to 1.
					if(areamapname!=null && !areamapname.equals(""))
					{
						((TextView) market.findViewById(R.id.mapnametext))
						.setText(areamapname);						
					}
					Mylog.d("Marketactivity", "调用刷新");
					getShopSource();
					break;
				case 39:
					onLoad();
					break;
				//2次选择地址
				case 44:
					// Needs mPopupWindow to be non-null, since it swaps in a freshly inflated
					// selection layout as the popup's content.
					Mylog.d("Marketactivity", "2次选择地址");
					LayoutInflater inflater = LayoutInflater.from(mcontext);
					myLoginView = inflater.inflate(R.layout.popup_window, null);

					LinearLayout shoptypelayout = (LinearLayout) myLoginView
							.findViewById(R.id.selectview);
					mPopupWindow.setContentView(shoptypelayout);
					break;
				case 111:
					Util.alertdialog(mcontext, getString(R.string.location_msg),
							m.getMapname());
					break;

				case 112:
					// The new city name arrives in msg.obj; page goes back to 1 before the
					// refetch.
					String citytxt = msg.obj.toString();
					((TextView) findViewById(R.id.mapnametext)).setText(citytxt);
					page = 1;
					getShopSource();
					break;

				}

			}
		};

		 bindbtn();
		((TextView) (this.findViewById(R.id.shoplistname)))
				.setText(getString(R.string.supermarket_list));
		helper = new DBOpenHelper(mcontext);
		// Held so onDestroy can close it; the queries themselves open a readable database through
		// helper.
		db = helper.getWritableDatabase();
		
		// Must run after shoptypevalue is parsed, because it sets the type label when a row
		// matches that id.
		gettypearr();
		
		LinearLayout shoptypename= (LinearLayout) this.findViewById(R.id.shoptype);
		// First fetch; the result arrives later on h.
		getShopSource();
	}
	private void initColor(){
		RelativeLayout llcolor = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences sp= getSharedPreferences("colors",MODE_PRIVATE);
		// Falls back to the default colour when nothing is saved; Color.parseColor throws
		// IllegalArgumentException on a malformed string.
		color=sp.getString("color","#ff6e6e");
		String colorName=sp.getString("colorName","");
		llcolor.setBackgroundColor(Color.parseColor(color));

	 }
	public void gettypearr() {
		// An "all" entry with id 0 goes first, so popup position 0 maps to shoptypevalue 0 and
		// database rows start at position 1.
		ShoptypeBean shoptype = new ShoptypeBean();
		shoptype.setId("0");
		shoptype.setname(getString(R.string.all_sort));
		shoptypels.add(shoptype);
		try {
			// Only rows with cattype 1 are listed; new entries are appended to shoptypels, which
			// is not cleared first.
			cursor = helper.getReadableDatabase().rawQuery("select * from shoptype where cattype = 1", null);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					shoptype = new ShoptypeBean();
					int typeId = cursor.getInt(cursor.getColumnIndex("id"));
					shoptype.setId(String.valueOf(typeId));
					shoptype.setname(cursor.getString(cursor.getColumnIndex("name")));
					// Shows the name of the type passed in through sendid as the current shop-type
					// label.
					if (shoptypevalue > 0) {
						if (typeId == shoptypevalue) {
							((TextView) findViewById(R.id.shoptypename)).setText(cursor.getString(cursor.getColumnIndex("name")));
						}
					}
					shoptypels.add(shoptype);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	public void getarearr(int parent_id) {
		// parent_id is an int concatenated into the SQL, so only numeric ids reach the query.
		cursor = helper.getReadableDatabase().rawQuery("select * from area where parent_id =" + parent_id, null);
		AreaBean areabean = null;
		Mylog.d("Marketactivity", "获取区域数据");
		// Cleared first so areals holds only the children of parent_id.
		areals.clear();
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					areabean = new AreaBean();
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					int parentid = cursor.getInt(cursor.getColumnIndex("parent_id"));
					areabean.setId(String.valueOf(id));
					areabean.setparent_id(String.valueOf(parentid));
					areabean.setname(cursor.getString(cursor.getColumnIndex("name")));
					areabean.setlng(cursor.getString(cursor.getColumnIndex("lng")));
					areabean.setlng(cursor.getString(cursor.getColumnIndex("lat")));
					areals.add(areabean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}

	}

	public void bindbtn() {
		((ImageView) this.findViewById(R.id.closebtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		((ImageView) this.findViewById(R.id.searchbtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// A fresh search layout is inflated on each tap and kept in myLoginView,
						// so the positive button reads the EditText of this dialog.
						LayoutInflater inflater = LayoutInflater
								.from(mcontext);
						myLoginView = inflater.inflate(R.layout.item_search,
								null);

						AlertDialog.Builder myLoginDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(mcontext,
										R.style.AlertDialogCustom));
						myLoginDialog
								.setTitle(getString(R.string.enter_search_content));
						myLoginDialog.setIcon(R.drawable.iconsearch);
						myLoginDialog.setView(myLoginView);
						myLoginDialog.setPositiveButton(
								getString(R.string.submit_search),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (Util.isFastDoubleClick()) {
			 								return;
										}
										page = 1;
										is_showpage=true;
										EditText et = (EditText) myLoginView
												.findViewById(R.id.name);
										String str = et.getText().toString().trim();
										// All % signs and spaces are removed; for example " ab%c d
										// " becomes "abcd".
										str = str.replaceAll("%", "");
										str = str.replace(" ", "");
										
										searchvalue = str;
										// Goes through handler code 33, which refreshes the area
										// label before fetching.
										Message message = new Message();
										message.arg1 = 33;
										h.sendMessage(message);
									}
								});
						myLoginDialog.setNegativeButton(getString(R.string.app_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});

						myLoginDialog.show();
					}
				});

		((TextView) this.findViewById(R.id.mapbtn))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Intent i = new Intent();
						i.setClass(MarketActivity.this,
								ChangecityActivity.class);
						startActivity(i);
					}
				});
		
		shoptype =(LinearLayout) this.findViewById(R.id.shoptype);
		// Same toggle as llscreen: an open popup of any kind is closed first instead of opening
		// the type list.
		shoptype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initshoptypeWindow();
					mPopupWindow.showAsDropDown(v);
				}
				
			}
		});
		
		orderby =(LinearLayout) this.findViewById(R.id.orderby);
		orderby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initorderbyWindow();
					mPopupWindow.showAsDropDown(v);
				}
				
			}
		});
		
		// 记录各筛选按钮的测量宽度
		ViewTreeObserver vto = shoptype.getViewTreeObserver();
		// Runs before every draw and returns true so drawing goes on; the stored width follows the
		// button's latest measurement.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		     @Override
		     public boolean onPreDraw() {
		          int width = shoptype.getMeasuredWidth();
		          shoptypepopwidth = width;
		          return true;
		     }
		});
		
		ViewTreeObserver ob = orderby.getViewTreeObserver();
		ob.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		     @Override
		     public boolean onPreDraw() {
		          int width = orderby.getMeasuredWidth();
		          orderbypopwidth = width;
		          return true;
		     }
		});
		
		ViewTreeObserver ob2 = pscost.getViewTreeObserver();
		ob2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		     @Override
		     public boolean onPreDraw() {
		          int width = pscost.getMeasuredWidth();
		          pscostpopwidth = width;
		          return true;
		     }
		});

		((BottomMenu) findViewById(R.id.BottomMenu)).SetOn("index");

	}

	private void initshoptypeWindow() {
		// Builds a full-width popup and shows it under the shoptype button at once; the caller's
		// showAsDropDown follows.
		View view = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		ListView lv = (ListView) view.findViewById(R.id.listview_time);
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
		mPopupWindow.showAsDropDown(shoptype);
		// The adapter reads shoptypels directly, so the rows match the order gettypearr added
		// them.
		lv.setAdapter(new MyTimeAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				
				mPopupWindow.dismiss();
				mPopupWindow = null;
				page = 1;
				is_showpage=true;
				TextView orderbyname = (TextView)findViewById(R.id.shoptypename);
				// Position indexes shoptypels because MyTimeAdapter returns null items and 0 ids;
				// the id string is parsed back to an int for the query.
				ShoptypeBean nb = shoptypels.get(position);

				orderbyname.setText(nb.getname());
				shoptypevalue = Integer.parseInt(nb.getId());
				Message msg = new Message();
				msg.arg1 = 33;
				h.sendMessage(msg);
			}
			
		});
	}

	private void initorderbyWindow() {

		View view = LayoutInflater.from(MarketActivity.this).inflate(
				R.layout.popup_window_white, null);	
		LinearLayout shoptypelayout = (LinearLayout) view
				.findViewById(R.id.selectview);
		Mylog.d("Marketactivity", "加载排序分类弹出层");
		// Each row's view id is set to its index, so the shared click handler can recover which
		// sort entry was tapped.
		for (int i = 0; i < orderlist.size(); i++) {
			View v = View.inflate(mcontext, R.layout.popup_item, null);
			v.setId(i);

			TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setText(orderlist.get(i));

			shoptypelayout.addView(v, i);

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Util.isFastDoubleClick()) {
						return;
					}
					mPopupWindow.dismiss();
					mPopupWindow = null;
					page = 1;
					is_showpage=true;
					TextView orderbyname = (TextView)findViewById(R.id.orderbyname);
					orderbyname.setText(orderlist.get(v.getId()));
					// The tapped index becomes the ordertype sent to the server.
					ordervalue =v.getId();
					Message msg = new Message();
					msg.arg1 = 33;
					h.sendMessage(msg);

				}
			});
		}

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Width is the measured width of the orderby button; it is 0 until the pre-draw listener
		// has run.
		mPopupWindow = new PopupWindow(view, orderbypopwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	/**
	 * Always returns false right away. Results arrive later on h as code 0 or 3. While a place
	 * search is set (m.searchmap), the list is at that place, else at the app's.
	 */
	public boolean getShopSource() {
		// Each call starts a new thread; the query uses the filter fields as they are when the
		// thread reads them.
		Thread LoadDataThread = new Thread() {
			@Override
			public void run() {
				super.run();
				final List<ShopBean> temshopls = new ArrayList<ShopBean>();
				Message msgs = new Message();
				msgs.obj = temshopls;
				// The coordinates come from the searched place when m.searchmap is set, otherwise
				// from the app's current location; only searchvalue is URL-encoded, the other
				// values are appended as they are.
				String url = m.getWebConfig()
						+ "/index.php?ctrl=app&action=newshop&lat="
						+ (m.searchmap ? m.getsearchLat() : m.getLat())
						+ "&lng="
						+ (m.searchmap ? m.getsearchLng() : m.getLng())
						+ "&limitcosttype="+pscostvalue
						+ "&ordertype="
						+ ordervalue
						+ "&shopopentype=1&searchvalue="
						+ Uri.encode(searchvalue)
						+ "&shoptype="
						+ shoptypevalue + "&page=" + page + "&areaid="
						+ areaid + "&datatype=json"+"&adcode="+m.getAdcode()+"&sendtype="+sendtype+"&cxtype="+controltype;

				Log.e("shoplisturl---------", url);

				// Returns the response text through WebCache; a result that is not JSON makes the
				// constructor throw and ends in code 0.
				String result = WebCache.getInstance().getValue(url, m);
				try {
					// 判断消息是否接收成功
					JSONObject jsonobjs = new JSONObject(result);
					String fflag = jsonobjs.getString("error");

					// The server flags failure with an error field of "true", which goes to
					// handler case 0.
					if (fflag.equals("true")) {
						msgs.arg1 = 0;
						h.sendMessage(msgs);
						return;
					}
					// A missing or null msg also counts as a failure.
					if(jsonobjs.isNull("msg"))
					{
	 					 msgs.arg1 = 0;
	 					 h.sendMessage(msgs);
	 					 is_showpage = true;
	 					 return;
					}
					JSONArray jsonarrs = jsonobjs.getJSONArray("msg");
					// An empty array is sent as code 3 with an empty list, so page 1 shows the
					// empty view and a later page only updates the footer hint.
					if (jsonarrs.length() < 1) {
						msgs.arg1 = 3;
						h.sendMessage(msgs);
						return;
					}
					// 放入数据
					for (int i = 0; i < jsonarrs.length(); i++) {
						ShopBean sb = new ShopBean();
						sb.setGoodlistmodule(jsonarrs.getJSONObject(i).getString("goodlistmodule"));
						sb.setShopId(jsonarrs.getJSONObject(i).getString("shopid"));
						sb.setShopName(jsonarrs.getJSONObject(i).getString("shopname"));
						sb.setJuLi(jsonarrs.getJSONObject(i).getString("juli"));
						sb.setLimitCost(jsonarrs.getJSONObject(i).getString("limitcost"));
						sb.setSellcount(jsonarrs.getJSONObject(i).getString("sellcount"));
						sb.setShopImg(jsonarrs.getJSONObject(i).getString("shopimg"));
						sb.setOpenType(jsonarrs.getJSONObject(i).getString("opentype"));
						sb.setsendtype(jsonarrs.getJSONObject(i).getString("sendtype"));
						sb.setpscost(jsonarrs.getJSONObject(i).getString("pscost"));
						sb.setcanps(jsonarrs.getJSONObject(i).getString("canps"));
						sb.setstarttime(jsonarrs.getJSONObject(i).getString("starttime"));
						sb.setarrivetime(jsonarrs.getJSONObject(i).getString("arrivetime"));
						sb.setPstime(jsonarrs.getJSONObject(i).getString("starttime") == null ? "" : jsonarrs.getJSONObject(i).getString("pstime"));
						sb.setaddress(jsonarrs.getJSONObject(i).getString("address"));
						sb.setPoint(jsonarrs.getJSONObject(i).getString("point"));
						sb.setShoptype(jsonarrs.getJSONObject(i).getString("shoptype"));
 						sb.setPsimg(jsonarrs.getJSONObject(i).getString("psimg"));
						// These two fields are optional: if either is missing, is_show_ztimg is
						// set to null and the shop is still kept.
						try {
							sb.setIs_show_ztimg(jsonarrs.getJSONObject(i).getString("is_show_ztimg"));
							sb.setZtimg(jsonarrs.getJSONObject(i).getString("ztimg"));
						} catch (Exception e) {
							sb.setIs_show_ztimg(null);
 						}
						

						// 活动信息
						JSONArray ysarr = jsonarrs.getJSONObject(i).getJSONArray("cxinfo");

						// getJSONArray throws when cxinfo is missing, which drops the whole page
						// to code 0 through the outer catch.
						List<ShopdetActivityBean> sabls = new ArrayList<ShopdetActivityBean>();
						if (ysarr != null && ysarr.length() > 0) {
							for (int j = 0; j < ysarr.length(); j++) {
								ShopdetActivityBean sab = new ShopdetActivityBean();

								// 设定首页活动显示
								String controltype = ysarr.getJSONObject(j).getString("controltype");
								// This local controltype hides the field of the same name; each
								// promotion code from "1" to "4" sets its own flag on the shop to
								// the promotion's name.
								if (controltype.equals("1")) {
									sb.setIsDiscount(ysarr.getJSONObject(j).getString("name"));
								} else if (controltype.equals("2")) {
									sb.setIs_netpay(ysarr.getJSONObject(j).getString("name"));
								} else if (controltype.equals("3")) {
									sb.setIsSubtract(ysarr.getJSONObject(j).getString("name"));
								} else if (controltype.equals("4")) {
									sb.setIsticket(ysarr.getJSONObject(j).getString("name"));
								}
								sab.setName(ysarr.getJSONObject(j).getString("name"));
								sab.setMigurl(ysarr.getJSONObject(j).getString("imgurl"));

								SharedPreferences activitysettings = getSharedPreferences("Appset", MODE_PRIVATE);
								if (activitysettings.getString("mobilemodule", "0") != null) {
									activitysettings.getString("mobilemodule", "0");
								}

								sabls.add(sab);
							}
						}

						sb.setActivityBeans(sabls);
						temshopls.add(sb);
					}

					// Sent only after every shop on the page has parsed.
					msgs.arg1 = 3;
					h.sendMessage(msgs);
				} catch (JSONException e) {
					e.printStackTrace();
					// Any missing required key in any shop fails the whole page, not just that
					// shop.
					msgs.arg1 = 0;
					h.sendMessage(msgs);
				}
			}

			@Override
			public synchronized void start() {
				super.start();
			}
		};
		LoadDataThread.start();

		// The result is not known yet when the method returns.
		return false;
	}

	/**
	 * Builds one level of the area picker from areals; tapping an area that has children loads
	 * them and rebuilds the popup under myView, so names add up level by level in areamapname.
	 */
	private void initmapWindow(final View myView) {
		myLoginView = LayoutInflater.from(this).inflate(R.layout.popup_window,
				null);
		LinearLayout shoptypelayout = (LinearLayout) myLoginView
				.findViewById(R.id.selectview);
		Mylog.d("Marketactivity", "加载切换地址弹出层");
		shoptypelayout.removeAllViews();

		for (int i = 0; i < areals.size(); i++) {
			View v = View.inflate(mcontext, R.layout.item_area, null);
			v.setId(i);
			TextView tv = (TextView) v.findViewById(R.id.areaname);
			tv.setText(areals.get(i).getname());

			shoptypelayout.addView(v, i);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Util.isFastDoubleClick()) {
						return;
					}
					mPopupWindow.dismiss();
					// An area with no child rows is final: it sets areaid and fetches through code
					// 33; otherwise the next level is shown.
					if (areaCount(Integer.parseInt(areals.get(v.getId()).getId())) < 1) {
						mPopupWindow = null;
						areamapname += areals.get(v.getId()).getname();
						areaid = areals.get(v.getId()).getId();
						Message msg = new Message();
						msg.arg1 = 33;
						h.sendMessage(msg);
					} else {
						areamapname += areals.get(v.getId()).getname();
						getarearr(Integer
								.parseInt(areals.get(v.getId()).getId()));
						initmapWindow(myView);
						mPopupWindow.showAsDropDown(myView);
					}
				}
			});
		}

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(myLoginView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	public long areaCount(int parendid) {
		// parendid is an int concatenated into the SQL; count(*) always yields one row.
		cursor = helper.getReadableDatabase().rawQuery("select count(*) from area where parent_id="+ parendid, null);
		try {
			cursor.moveToFirst();
			long cnt = cursor.getLong(0);
			return cnt;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		// Reached only when the query threw, so errors count as no children.
		return 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the app's list, which onCreate added to.
		m.getActivity().remove(this);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public final class Holder {
		TextView tv1;
	}

	/**
	 * Feeds the shop-type popup from shoptypels; getItem returns null and getItemId returns 0, so
	 * callers must index by position.
	 */
	public class MyTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.e("长度0000000",shoptypels.size()+"   长度");
			return shoptypels.size();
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
		public View getView(int position, View arg1, ViewGroup arg2) {
			View v = arg1;
			// Reuses a recycled row's Holder from its tag instead of looking up the TextView
			// again.
			Holder holder = null;
			if (v == null) {
				holder = new Holder();
				v = View.inflate(mcontext, R.layout.popup_item, null);
				holder.tv1 = (TextView) v.findViewById(R.id.textView1);

				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}

			ShoptypeBean nb = shoptypels.get(position);
			
			holder.tv1.setText(nb.getname());
			
			return v;
		}
	}

	public void Inishop() {

	}

	@Override
	public void onRefresh() {
		// page goes back to 1 and load-more is disabled until onLoad re-enables it; the fetch
		// starts 500 ms later on h.
		if (!is_loading) {
			is_loading = true;
			page = 1;
			ListViewOrder.setPullLoadEnable(false);
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					getShopSource();
				}
			}, 500);

		}
	}

	private void onLoad() {
		// Called by handler cases 0, 3 and 39, so it ends both kinds of pull and clears
		// is_loading.
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.stopRefresh();
		ListViewOrder.stopLoadMore();
		ListViewOrder.setRefreshTime(GetTime());
		is_loading = false;

	}

	@SuppressLint("SimpleDateFormat")
	public String GetTime() {
		// HH is a 24-hour clock, so 13:05 shows as 13:05.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		Date date = new Date();
		return format.format(date);
	}

	@Override
	public void onLoadMore() {
		// page is raised before the fetch starts; handler case 0 lowers it again if the load
		// fails.
		if (!is_loading) {
			is_loading = true;
			page++;
			h.postDelayed(new Runnable() {
				public void run() {
					getShopSource();
				}
			}, 500);
		}
	}
	
	private void getPopwindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.shopsort, null);
		final LinearLayout llnetps = (LinearLayout) view
				.findViewById(R.id.llnetps);
		final LinearLayout llshopps = (LinearLayout) view
				.findViewById(R.id.llshopps);
		// Highlights the delivery option already chosen: "1" is shop delivery and "2" is platform
		// delivery; with "" neither is highlighted.
		if (sendtype.equals("1")) {
			llshopps.setBackgroundColor(0xffffe2e2);
			llnetps.setBackgroundColor(0x00ffffff);
		} else if (sendtype.equals("2")) {
			llnetps.setBackgroundColor(0xffffe2e2);
			llshopps.setBackgroundColor(0x00ffffff);

		}
		llnetps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llnetps.setBackgroundColor(0xffffe2e2);
				llshopps.setBackgroundColor(0x00ffffff);
				// Choosing only sets the field; nothing is fetched until the confirm button is
				// tapped.
				sendtype = "2";

			}
		});
		llshopps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendtype = "1";
				llshopps.setBackgroundColor(0xffffe2e2);
				llnetps.setBackgroundColor(0x00ffffff);

			}
		});
		GridView gv = (GridView) view.findViewById(R.id.gvsort);
		// Four promotion filters, each carrying the controltype code sent as cxtype in the query.
		final List<ShopdetActivityBean> al = new ArrayList<ShopdetActivityBean>();
		ShopdetActivityBean sab = new ShopdetActivityBean();

		// 设定活动显示
		sab.setName(getString(R.string.time_limit_reduction));
		sab.setControltype("2");
		sab.setMigurl2(R.drawable.small_jian);
		al.add(sab);
		ShopdetActivityBean sab1 = new ShopdetActivityBean();
		sab1.setName(getString(R.string.sales_promotion));
		sab1.setControltype("3");
		sab1.setMigurl2(R.drawable.small_zhe);
		al.add(sab1);
		ShopdetActivityBean sab4 = new ShopdetActivityBean();
		sab4.setName(getString(R.string.give_gift));
		sab4.setControltype("1");
		sab4.setMigurl2(R.drawable.small_zeng);
		al.add(sab4);
		ShopdetActivityBean sab5 = new ShopdetActivityBean();
		sab5.setName(getString(R.string.free_distribution_fee));
		sab5.setControltype("4");
		sab5.setMigurl2(R.drawable.small_main);
		al.add(sab5);
		final Main_ShopActivitysAdapter3 ms = new Main_ShopActivitysAdapter3(
				mcontext, al);
		gv.setAdapter(ms);
		// Marks the entry matching the current controltype so the popup reopens with the previous
		// choice selected.
		for(int i=0;i<al.size();i++)
		{
			al.get(i).setStatus("0");
			if(controltype.equals(al.get(i).getControltype()))
			{
				al.get(i).setStatus("1");
				ms.notifyDataSetChanged();
			}
		}
		

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Allows one selection at a time: every entry is cleared before the tapped one is
				// set.
				for(int i=0;i<al.size();i++)
				{
					al.get(i).setStatus("0");
				}
				al.get(position).setStatus("1");
				controltype = al.get(position).getControltype();
				Log.i("controltype", controltype);
				ms.notifyDataSetChanged();
				
			}
		});
		TextView tvsure = (TextView) view.findViewById(R.id.tvsure);
		tvsure.setBackgroundColor(Color.parseColor(color));
		tvsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Applies the delivery and promotion choices by fetching directly rather than
					// through code 33, so the area label is left as it is.
					mPopupWindow.dismiss();
					mPopupWindow = null;
					// The fetch starts again from page 1.
					page = 1;
					getShopSource();		
			}
		});
		TextView tvclear = (TextView) view.findViewById(R.id.tvclear);
		// Resets both filters in the popup but does not fetch; the list changes only after
		// confirm.
		tvclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llshopps.setBackgroundColor(0x00ffffff);
				llnetps.setBackgroundColor(0x00ffffff);
				for(int i=0;i<al.size();i++)
				{
					al.get(i).setStatus("0");
				}
				controltype = "";
				sendtype = "";
				ms.notifyDataSetChanged();
			}
		});

		// Built here but shown by the llscreen click handler.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back finishes the activity only on the first key-down, not on auto-repeats; every
	        // key returns false.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	            finish();
	        }
	        return false;
	    }
	 
	 
	 public void setTranslucentStatus() {

	    	// On KitKat and later the status bar is made translucent before the tint manager is
	    	// set up.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            Window window = getWindow();
	            WindowManager.LayoutParams winParams = window.getAttributes();
	            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	            winParams.flags |= bits;
	            window.setAttributes(winParams);
	        }

	        SystemStatusManager tintManager = new SystemStatusManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(0);

	    }
		
}
