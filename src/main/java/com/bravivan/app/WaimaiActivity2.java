/*
 * Shows a paged, filterable list of shops fetched from a web endpoint, with filters for shop
 * category, sort order and delivery cost, plus a free-text search. onCreate builds the filter
 * labels, reads categories from a local SQLite table and starts the first fetch. Filter popups,
 * the search dialog and area picks reset page to 1 and post code 33 to the static handler h.
 * getShopSource and getShopSource2 build one query URL from the shared fields page, pscostvalue,
 * ordervalue, shoptypevalue, searchvalue and areaid, then fetch and parse JSON on a worker thread
 * and post the parsed shops back to h. The handler merges them into shopls and binds or refreshes
 * the ShopData3 adapter, while onRefresh and onLoadMore drive paging through the XListView
 * callbacks.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AreaBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;
import bean.ShoptypeBean;

import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;

import data.ShopData3;

import dbclass.DBOpenHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Implements IXListViewListener so the list's pull-to-refresh and load-more gestures reach
 * onRefresh and onLoadMore below.
 */
public class WaimaiActivity2 extends Activity implements  XListView.IXListViewListener {
	/**
	 * A single popup is shared by the three filter bars and the area picker. The bar click
	 * handlers treat null as "nothing open", so they set this back to null whenever they dismiss
	 * it.
	 */
	private PopupWindow mPopupWindow;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;
	/**
	 * Category entries for the category popup. Index 0 is always the synthetic "all" entry with id
	 * "0", and each popup row's view id is its index in this list.
	 */
	private List<ShoptypeBean> shoptypels;
	private List<AreaBean> areals;//区域数据
	private List<ShopBean> shopls;//店铺数据
	/**
	 * Replaced by the list carried in each code-3 message, then copied row by row into shopls.
	 */
	private List<ShopBean> temshopls;//临时店铺数据
	private ShopData3 spbd;
	/**
	 * Static, so it always refers to the handler created by the most recent onCreate; the worker
	 * threads and the click handlers post to it.
	 */
	public static Handler h;
	private Context mcontext;
	private DBOpenHelper helper;
	private SQLiteDatabase db;
	/**
	 * Empty until a leaf area is picked; it is appended to the query as-is.
	 */
	private String areaid="";
	private XListView ListViewOrder;
	MyApp m=null;
	LinearLayout shoplayout=null;

	//排序
	LinearLayout shoptype=null;
	LinearLayout orderby=null;
	LinearLayout pscost=null;
	private int  shoptypepopwidth=0;
	private int  orderbypopwidth=0;
	private int  pscostpopwidth=0;
	
	  List<String> pscostlist=new ArrayList<String>();
      List<String> orderlist=new ArrayList<String>();
      /**
       * Index into pscostlist (0 to 3), sent as limitcosttype.
       */
      private  int pscostvalue=0;
      /**
       * Index into orderlist (0 to 3), sent as ordertype.
       */
      private  int ordervalue=0;
      /**
       * Category id sent as shoptype; 0 selects the "all" entry.
       */
      private  int shoptypevalue=0;//默认加载全部
    
      View myLoginView;
      /**
       * Set by onRefresh and onLoadMore and cleared only by onLoad, so a second gesture cannot
       * start another fetch while one is pending.
       */
      private boolean is_loading=false;
      /**
       * Static self reference; onDestroy clears it only if it still points at the instance being
       * destroyed.
       */
      public static WaimaiActivity2 waimai;
     /**
      * Kept without % signs or spaces and URL-encoded each time a query is built.
      */
     private String  searchvalue="";//搜索的值
     /**
      * Grows as the user drills down through areas: picking "A" and then its child "B" leaves
      * "AB", with no separator.
      */
     private String  areamapname="";//县区名字
     /**
      * Shared by every query method; each closes it in a finally block, and onDestroy closes it
      * again.
      */
     private  Cursor cursor = null;
     /**
      * One-based page number. When a result arrives for page 1, the handler clears the old rows
      * first.
      */
     private  int page=1;
     /**
      * The scroll listener asks for the next page only while this is false. Code 3 sets it false
      * once a page is shown, and filter changes or a scroll-triggered load set it back to true.
      */
     private boolean is_showpage=true;
     private  String   sendid="";
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		// The layout has to be set before initColor and the findViewById calls below, or they
		// would find no views.
		setContentView(R.layout.activity_shoplist);
		initColor();
		m=(MyApp)getApplicationContext();

		  //设置状态栏透明

		  setTranslucentStatus();
		  //设置颜色
		LinearLayout top=(LinearLayout)findViewById(R.id.top);
		Button mapbtn=(Button)findViewById(R.id.mapbtn);
		ImageView imageView3=(ImageView)findViewById(R.id.imageView3);
		// When the app colour setting equals "1", the header, map button and location icon switch
		// to the blue resources; any other value keeps the layout defaults.
		if(m.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
			mapbtn.setBackgroundColor(0xff40d58f);
			imageView3.setImageResource(R.drawable.bluelocationred);
		}
		

		// Paired with the remove in onDestroy so the activity is dropped from that list once it is
		// gone.
		m.getActivity().add(this);
		mcontext=this;
		waimai=this;
	
		// List position is the filter value, so the order here fixes the codes sent as ordertype:
		// default 0, distance 1, start price 2, recommended 3.
		orderlist.add(getString(R.string.default1));
		orderlist.add(getString(R.string.distance));
		orderlist.add(getString(R.string.start_price));
		orderlist.add(getString(R.string.groom));

		// Same positional rule for limitcosttype: unlimited 0, under ten 1, ten to twenty 2,
		// twenty and up 3.
		pscostlist.add(getString(R.string.unlimited_price_delivery));
		pscostlist.add(getString(R.string.less_than_ten)+m.getMoneyname());
		pscostlist.add("10"+m.getMoneyname()+getString(R.string.to_twenty)+m.getMoneyname());
		pscostlist.add("20"+m.getMoneyname()+getString(R.string.more_than));
		
		//获取店铺分类id
		sendid=this.getIntent().getStringExtra("sendid");
		// A missing extra or "0" means all categories. Any other value must be an integer string,
		// such as "5" giving 5, or parseInt throws NumberFormatException and onCreate fails.
		if(sendid!=null&&!sendid.equals("0")){
			shoptypevalue=Integer.parseInt(sendid);//店铺类型
		}else{
			shoptypevalue=0;//店铺类型
		}



		// The lists are created before the handler and the first fetch, because both write into
		// them.
		shoptypels = new ArrayList<ShoptypeBean>();
		areals = new ArrayList<AreaBean>();
		shopls = new ArrayList<ShopBean>();
		temshopls = new ArrayList<ShopBean>();
		TextView mapnametext=(TextView)findViewById(R.id.mapnametext);
		// Shows a location-failure label instead of the place name when the location flag is
		// false.
		if(m.Ismap==false){
	  		  mapnametext.setText(getString(R.string.location_fail));
	  	  }else{
	  		  mapnametext.setText(m.mapnameParticular);
	  	  }

	
		//获取dom对象
		ListViewOrder=(XListView)this.findViewById(R.id.listView1);
		ListViewOrder.setPullLoadEnable(true);
		ListViewOrder.setXListViewListener(this);

		// Message codes in arg1: 3 merges temshopls into the list and 39 steps page back and stops the refresh
		// indicators. 33 reloads through getShopSource2. 112 shows the area name carried in obj
		// and reloads. 31 reopens paging. Worker threads post here so views are only touched on
		// the main thread.
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dispatch is on arg1 only; obj is read only by codes 3 and 112.
				switch (msg.arg1) {
				case 111:
					String msgTip= m.getMapname();//获取当前位置
					Util.alertdialog(mcontext, getString(R.string.location_msg), msgTip);
					break;
				// Unlike a filter change, an area change reloads through getShopSource, which
				// reports failures back as code 39.
				case 112:
					String mapname=msg.obj.toString();//县区名称
					TextView areaname=(TextView)WaimaiActivity2.this.findViewById(R.id.mapnametext);
					areaname.setText(mapname);
					page=1;
					getShopSource();//获取通知加载店铺数据
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.login_msg), getString(R.string.login_success));
					break;
				case 0:
					break;
				case 3:
					// Page 1 means a new query, so the old rows are dropped before appending. On
					// any later page the rows accumulate: 10 existing rows plus a page of 10 gives
					// 20.
					if(page==1){
						shopls.clear();
					}
					temshopls=(List<ShopBean>)msg.obj;
					for(int i=0;i<temshopls.size();i++){
						ShopBean shopb=temshopls.get(i);
						shopls.add(shopb);
					}
					// Only the first page creates and binds a new adapter over shopls; later pages
					// reuse it through notifyDataSetChanged. With no adapter yet, a later page
					// returns early and skips onLoad.
					if(page==1){
						spbd = new ShopData3(mcontext, shopls,WaimaiActivity2.this.getApplicationContext(),ListViewOrder,0);
						ListViewOrder.setAdapter(spbd);
						ListViewOrder.setPullLoadEnable(true);
					}else{
						if (spbd==null) {
							return;
						}
						spbd.notifyDataSetChanged();
					}
					
					onLoad();
					ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
					// Reopens scroll-triggered paging now that a page is on screen.
					is_showpage=false;
					break;
			    //加载数据结束
				case 39:
					// Steps back the page that produced no rows so the next load-more asks for it
					// again. For example, onLoadMore raised page to 3, nothing came back, and page
					// returns to 2. Page never drops below 1.
					if(page>1){
						page--;
					}
					onLoad();
					break;

				// Swaps in an empty selectview from popup_window as the popup content;
				// mPopupWindow must be non-null here, or setContentView throws.
				case 44:
					Mylog.d("waimaiACtivity","调用地址2次选择");
					LayoutInflater inflater = LayoutInflater.from(mcontext);
					myLoginView = inflater.inflate(R.layout.popup_window, null);
					LinearLayout top2=(LinearLayout)myLoginView.findViewById(R.id.selectview);
					mPopupWindow.setContentView(top2);
					break;
                // Posted by the search dialog, the filter popups and leaf area picks, all of which
                // have already reset page to 1.
                case 33://搜索加载数据
					Mylog.d("waimaiACtivity","调用刷新　");
					getShopSource2();
					break;
                case 31://刷新数据完成
					is_showpage=true;
					break;

				}

			}
		}; 
		
		bindbtn();
		
		TextView shoplistname=(TextView)findViewById(R.id.shoplistname);//店铺列表
		shoplistname.setText(getString(R.string.shop_list));
	
		// The helper must exist before gettypearr, which queries through it. The writable db
		// opened here is held until onDestroy closes it.
		helper = new DBOpenHelper(mcontext);
		db = helper.getWritableDatabase();//加载数据库
		gettypearr();
		// The first fetch uses page 1, no search text and the category taken from sendid.
		getShopSource();
	}


	//初始化主题颜色


	private void initColor() {
		RelativeLayout rl_top= (RelativeLayout) findViewById(R.id.rl_top);

		SharedPreferences sharedPreferences =getSharedPreferences("colors",
				MODE_PRIVATE);
		// Falls back to #ff6e6e when no colour has been saved; a stored value that
		// Color.parseColor cannot read throws IllegalArgumentException.
		String color= sharedPreferences.getString("color", "#ff6e6e");
		sharedPreferences.getString("colorName", "");


		rl_top.setBackgroundColor(Color.parseColor(color));





	}

	/**
	 * Appends the "all" entry and then every shoptype row with cattype 0, in query order. If a
	 * row's id equals a preselected shoptypevalue, its name goes into the category label so the
	 * bar shows the active filter. A query or read error is printed and the list keeps whatever
	 * was read, and a second call appends duplicates.
	 */
	public void gettypearr(){
		   ShoptypeBean stb1=new ShoptypeBean();
		   stb1.setId("0");
		   stb1.setname(getString(R.string.all_sort));
		   shoptypels.add(stb1);
			try {
				 
				cursor = helper.getReadableDatabase().rawQuery("select * from shoptype where cattype = 0 " , null);
		
			 if (cursor != null) {
				  while (cursor.moveToNext()) {
					ShoptypeBean stb=new ShoptypeBean();
					 int	id=cursor.getInt(cursor.getColumnIndex("id"));
					 stb.setId(String.valueOf(id));
					 //获取名字
					 stb.setname(cursor.getString(cursor.getColumnIndex("name")));
					 //存储当前分类的名字
					 if(shoptypevalue>0&&id==shoptypevalue){
						 TextView shoptypename=(TextView)findViewById(R.id.shoptypename);
						 shoptypename.setText(cursor.getString(cursor.getColumnIndex("name")));
					 }
					shoptypels.add(stb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}

	/**
	 * Replaces areals with the child areas of pid. pid is an int, so the concatenated SQL can only
	 * contain a number.
	 */
	public void getarearr(int pid){
		//创建一个数据库操作对象
		cursor = helper.getReadableDatabase().rawQuery("select * from area where parent_id =" + pid, null);
		Mylog.d("waimaiACtivity","获取区域数据");
		areals.clear();
		//获取数据
		try {
			if (cursor != null) {
				  while (cursor.moveToNext()) {
					AreaBean sb=new AreaBean();
					 int	id=cursor.getInt(cursor.getColumnIndex("id"));
					 int	parentid=cursor.getInt(cursor.getColumnIndex("parent_id"));
					sb.setId(String.valueOf(id));
					sb.setparent_id(String.valueOf(parentid));
					 //获取名字
					sb.setname(cursor.getString(cursor.getColumnIndex("name")));
					//lng
					sb.setlng(cursor.getString(cursor.getColumnIndex("lng")));
					sb.setlng(cursor.getString(cursor.getColumnIndex("lat")));
					//加入
					areals.add(sb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}

	/**
	 * Wires the close, search, map and three filter-bar controls, and records each bar's width for
	 * its popup.
	 */
	public void bindbtn(){
		ImageView backbtn=(ImageView)findViewById(R.id.closebtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				WaimaiActivity2.this.finish();
			}
		});

		
		ImageView seachbtn=(ImageView)findViewById(R.id.searchbtn);
		seachbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LayoutInflater inflater = LayoutInflater.from(mcontext);
				myLoginView = inflater.inflate(R.layout.item_search, null);
				new AlertDialog.Builder(new ContextThemeWrapper(
						mcontext, R.style.AlertDialogCustom))
						.setTitle(getString(R.string.enter_search_content))
						.setIcon(R.drawable.iconsearch)
						.setView(myLoginView)
						.setPositiveButton(getString(R.string.submit_search),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {

										// Drops a second tap that follows too quickly, so one
										// search does not start two fetches.
										if (Util.isFastDoubleClick()) {
											return;
										}

										// A new search restarts at the first page and reopens
										// scroll paging.
										page=1;
										is_showpage=true;
										//获取输入数据
										EditText sendtext=(EditText)myLoginView.findViewById(R.id.name);
										//去掉%和空格
										String searchvaluetext = sendtext.getText().toString().trim().replaceAll("%", "").replace(" ", "");//搜索的值
										searchvalue=searchvaluetext;
										// Posting code 33 lets the fetch start from the message
										// loop after the dialog callback returns; the handler
										// routes it to getShopSource2.
										Message msg = new Message();
										msg.arg1=33;
										h.sendMessage(msg);
									}
								})
						.setNegativeButton(getString(R.string.cancle),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										
									}
								}).show();


			}
		});
		
		
		
		//顶部地图切换
    Button map=(Button)findViewById(R.id.mapbtn);
    // Opens city selection as a new activity on top of this one.
    map.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(WaimaiActivity2.this, ChangecityActivity.class);
			startActivity(intent);
		}
	});
    
    
	  //店铺分类
	    shoptype=(LinearLayout)findViewById(R.id.shoptype);
	    shoptype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because all bars share one popup, tapping any bar while any popup is open only
				// closes it; a second tap then opens that bar's own list.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				} else {
					initshoptypeWindow();
					mPopupWindow.showAsDropDown(v);
				}
			}
		});
		     
	   //排序
	    orderby=(LinearLayout)findViewById(R.id.orderby);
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
		
	        //配送费
		    pscost=(LinearLayout)findViewById(R.id.pscost);
		    pscost.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
					} else {
						initpscostWindow();
						mPopupWindow.showAsDropDown(v);
					}
				}
			});

		    //获取元素宽度
		    ViewTreeObserver treeaddr = shoptype.getViewTreeObserver();
		    treeaddr.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

		            @Override
		            public boolean onPreDraw() {
		                int width = shoptype.getMeasuredWidth();
		                shoptypepopwidth=width;
		                return true;
		            }
		   });
		    
		    //获取元素宽度
		    ViewTreeObserver treesellcount = orderby.getViewTreeObserver();
		    treesellcount.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		            @Override
		            public boolean onPreDraw() {
		                int width = orderby.getMeasuredWidth();
		                orderbypopwidth=width;
		                return true;
		            }
		   });
		    
		    //配送费元素宽度
		    ViewTreeObserver treecanps = pscost.getViewTreeObserver();
		    treecanps.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

		            @Override
		            public boolean onPreDraw() {
		                int width = pscost.getMeasuredWidth();
		                pscostpopwidth=width;
		                return true;
		            }
		   });    	 
        
		    BottomMenu BottomMenu =(BottomMenu)findViewById(R.id.BottomMenu);
		     BottomMenu.SetOn("index");//设置选中的

		}


	/**
	 * Builds a dropdown with one row per category. Each row's view id is its list index, which the
	 * click handler uses to find the chosen bean.
	 */
	private void initshoptypeWindow(){

        View myView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        LinearLayout top=(LinearLayout)myView.findViewById(R.id.selectview);
       
     
        Mylog.d("waimaiACtivity","加载店铺分类弹出层界面");

        for (int i = 0; i <shoptypels.size(); i++) {
	         	  View addrchild=View.inflate(mcontext, R.layout.popup_item, null);
	         	  addrchild.setId(i);
	         	  TextView  addname=(TextView)addrchild.findViewById(R.id.textView1);
	         	  addname.setText(shoptypels.get(i).getname());
	         	  top.addView(addrchild,i);
	         	  addrchild.setOnClickListener(new View.OnClickListener()
	       		 {
	       	   @Override
	       	  public void onClick(View v) {

					 if (Util.isFastDoubleClick()) {
						 return;
					 }
	       		   mPopupWindow.dismiss();
	         	   mPopupWindow=null;

				   // The chosen category replaces the filter and paging restarts. The "all" entry
				   // parses to 0.
				   page=1;
				   is_showpage=true;

				   TextView shoptypename=(TextView) findViewById(R.id.shoptypename);

				   ShoptypeBean shoptypebean=shoptypels.get(v.getId());
	               shoptypename.setText(shoptypebean.getname());
	               shoptypevalue=Integer.parseInt(shoptypebean.getId());

	           	//加载店铺数据  开始加载数据
				   Message msg = new Message();
				   msg.arg1=33;
				   h.sendMessage(msg);
	       	   }
		    });
		}

       //计算组件高度
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
	    // The popup takes the measured width of the category bar and wraps its content vertically.
	    mPopupWindow = new PopupWindow(myView, shoptypepopwidth, LayoutParams.WRAP_CONTENT);
	    
	
	    mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
	    // getHeight returns the height given to the constructor, here WRAP_CONTENT, not a measured
	    // size.
	    mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}
	


	//排序
	private void initorderbyWindow(){

        View myView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        LinearLayout top=(LinearLayout)myView.findViewById(R.id.selectview);
       
     
        Mylog.d("waimaiACtivity","加载店铺排序弹出层界面");
        
        for (int i = 0; i <orderlist.size(); i++) {
         	  View addrchild=View.inflate(mcontext, R.layout.popup_item, null);
         	  addrchild.setId(i);
         	  TextView  addname=(TextView)addrchild.findViewById(R.id.textView1);
         	  addname.setText(orderlist.get(i));
         	  top.addView(addrchild,i);
         	  addrchild.setOnClickListener(new View.OnClickListener()
       		 {
       	   @Override
       	  public void onClick(View v) {
				  if (Util.isFastDoubleClick()) {
					  return;
				  }
				  page=1;
				  is_showpage=true;
       		   mPopupWindow.dismiss();
         	   mPopupWindow=null;
         	  
                 TextView  orderbyname=(TextView)WaimaiActivity2.this.findViewById(R.id.orderbyname);
               
                 // The row id is the index into orderlist, so the label and the code sent as
                 // ordertype always match.
                 orderbyname.setText(orderlist.get(v.getId()));
           	  
           	    ordervalue=v.getId();
           	  //加载店铺数据  开始加载数据
				  Message msg = new Message();
				  msg.arg1=33;
				  h.sendMessage(msg);
       	   }
		});
		}

       //计算组件高度
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
	    mPopupWindow = new PopupWindow(myView, orderbypopwidth, LayoutParams.WRAP_CONTENT);
	    
	
	    mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
	    mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	//配送费
	private  void initpscostWindow(){

        View myView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        LinearLayout top=(LinearLayout)myView.findViewById(R.id.selectview);
       
     
        Mylog.d("waimaiACtivity","加载店铺陪送弹出层界面");
        
        for (int i = 0; i <pscostlist.size(); i++) {
         	  View addrchild=View.inflate(mcontext, R.layout.popup_item, null);
         	  addrchild.setId(i);
         	  TextView  addname=(TextView)addrchild.findViewById(R.id.textView1);
         	  addname.setText(pscostlist.get(i));
         	  top.addView(addrchild,i);
         	  addrchild.setOnClickListener(new View.OnClickListener()
       		 {
       	   @Override
       	  public void onClick(View v) {
				  if (Util.isFastDoubleClick()) {
					  return;
				  }
				  page=1;
				  is_showpage=true;
       		   mPopupWindow.dismiss();
         	   mPopupWindow=null;
         	  
                 TextView  pscostname=(TextView)findViewById(R.id.pscostname);
               
                 pscostname.setText(pscostlist.get(v.getId()));
           	  
           	    pscostvalue=v.getId();
           	  //加载店铺数据  开始加载数据
				  Message msg = new Message();
				  msg.arg1=33;
				  h.sendMessage(msg);
       	   }
		});
		}

       //计算组件高度
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
	    mPopupWindow = new PopupWindow(myView, pscostpopwidth, LayoutParams.WRAP_CONTENT);
	    
	
	    mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
	    mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}
	
	
	
	
	
	
	
	
	//第二次查询店铺

			public boolean getShopSource2() {
	            	//开始加载过程
	            new Thread() {
				@Override
				public synchronized void start() {
					super.start();

				}
				@Override
				public void run() {
					super.run();
					        // Runs off the main thread because Android rejects network calls
					        // there. Rows are gathered in a local list that code 3 carries to
					        // the handler.
					        List<ShopBean> loaded=new ArrayList<ShopBean>();
			     			Message msg = new Message();
			     			// Fields are read when the thread runs. For example, page 2 with
			     			// ordervalue 1 yields "&ordertype=1" and "&page=2". Only searchvalue
			     			// is encoded; the other parameters are numbers or areaid.
			     			String url=m.getWebConfig()+"/index.php?ctrl=app&action=newshop&lat="+m.getLat()+"&lng="+m.getLng()+"&limitcosttype="+pscostvalue+"&ordertype="+ordervalue+"&is_waimai=1&searchvalue="+encodeParam(searchvalue)+"&shoptype="+shoptypevalue+"&page="+page+"&areaid="+areaid+"&datatype=json";
			     			Log.e(">>>>getShopSource>2", url);
			     			String data=HttpConn.getStr(url,m);

			     			Log.e(">>>>>>>waimaiActivity>",data);
			     			try {
					    	JSONObject tem_js = new JSONObject(data);
							    //获取是否有数据包含
			     			if(tem_js.getString("error").equals("true")){
			     				return;
			     			}
			     		 //获取数组
					       if(!tem_js.isNull("msg")){
					    	 JSONArray  jArray = tem_js.getJSONArray("msg");
					  		 //开始循环解析数据
					    	 for(int i=0;i<jArray.length();i++){

					    		 ShopBean shopb=new ShopBean();
					    		 shopb.setShopId(jArray.getJSONObject(i).getString("shopid"));

					    		 shopb.setShopName(jArray.getJSONObject(i).getString("shopname"));
					    		 shopb.setJuLi(jArray.getJSONObject(i).getString("juli"));
					    		 shopb.setLimitCost(jArray.getJSONObject(i).getString("limitcost"));
					    		 shopb.setSellcount(jArray.getJSONObject(i).getString("sellcount"));
					    		 shopb.setShopImg(jArray.getJSONObject(i).getString("shopimg"));
					    		 shopb.setOpenType(jArray.getJSONObject(i).getString("opentype"));
					    		 shopb.setsendtype(jArray.getJSONObject(i).getString("sendtype"));
					    		 shopb.setpscost(jArray.getJSONObject(i).getString("pscost"));

					    		  shopb.setcanps(jArray.getJSONObject(i).getString("canps"));
					    		  shopb.setstarttime(jArray.getJSONObject(i).getString("starttime"));
					    		  shopb.setarrivetime(jArray.getJSONObject(i).getString("arrivetime"));
					    		  shopb.setShoptype(jArray.getJSONObject(i).getString("shoptype"));
								  shopb.setaddress(jArray.getJSONObject(i).getString("address"));
								  shopb.setPoint(jArray.getJSONObject(i).getString("point"));


								  // getJSONArray throws if a shop has no cxinfo array, which
								  // abandons the whole page in the catch.
								  JSONArray cxinfo=jArray.getJSONObject(i).getJSONArray("cxinfo");

							    	 List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
							    	 if(cxinfo != null && cxinfo.length()>0){

										 for(int j=0;j<cxinfo.length();j++){
											 ShopdetActivityBean cxbean=new ShopdetActivityBean();

											 // Types 1 to 4 set the matching flag on the shop, and
											 // any other type only adds the entry. If two entries
											 // share a type, the later name wins.
											 String controltye=cxinfo.getJSONObject(j).getString("controltype");

											 if(controltye.equals("1")){
												 shopb.setIsDiscount(cxinfo.getJSONObject(j).getString("name"));
												 }else if(controltye.equals("2")){
												 shopb.setIs_netpay(cxinfo.getJSONObject(j).getString("name"));
												 }else if(controltye.equals("3")){
												 shopb.setIsSubtract(cxinfo.getJSONObject(j).getString("name"));
												 }else if(controltye.equals("4")){
												 shopb.setIsticket(cxinfo.getJSONObject(j).getString("name"));
											 }
											 cxbean.setName(cxinfo.getJSONObject(j).getString("name"));
											 cxbean.setMigurl(cxinfo.getJSONObject(j).getString("imgurl"));
											 activityBeans.add(cxbean);
										 }
							    	 }
							    	 shopb.setActivityBeans(activityBeans);

					    		 loaded.add(shopb);
					    	  }
					    	 // The list is handed to the main thread inside the message, and this
					    	 // thread does not touch it afterwards.
					    	 msg.obj=loaded;
					    	 msg.arg1=3;
					    	 h.sendMessage(msg);
					       }
			     			} catch (JSONException e) {
							    e.printStackTrace();
                              }
				      }

                    }.start();

					return false;
				}
				
				
				
				

				//获取附近的店铺
				public boolean getShopSource() {
		        	//开始加载过程
		        new Thread() {
					@Override
					public synchronized void start() {
						super.start();
					}
					@Override
					public void run() {
						super.run();
						   List<ShopBean> loaded=new ArrayList<ShopBean>();
				     			Message msg = new Message();
				     			String url=m.getWebConfig()+"/index.php?ctrl=app&action=newshop&lat="+m.getLat()+"&lng="+m.getLng()+"&limitcosttype="+pscostvalue+"&ordertype="+ordervalue+"&is_waimai=1&searchvalue="+encodeParam(searchvalue)+"&shoptype="+shoptypevalue+"&page="+page+"&areaid="+areaid+"&datatype=json";
				     			String data=HttpConn.getStr(url,m);
				     			Log.e(">>>>getShopSource>1", url);
				     			try {
						    	JSONObject tem_js = new JSONObject(data);
								    //获取是否有数据包含
				     			if(tem_js.getString("error").equals("true")){
				     				msg.arg1=39;
				     				h.sendMessage(msg);
				     				return;
				     			}
				     		 //获取数组
						       if(!tem_js.isNull("msg")){
						    	 JSONArray  jArray = tem_js.getJSONArray("msg");
						    	 // An empty page is treated like a failure, which is how load-more
						    	 // past the last page rolls page back.
						    	 if((jArray.length()<1)){
									   //没有数据,停止加载
									   msg.arg1=39;
									   h.sendMessage(msg);
									 return;
						    	 }
						  		 //开始循环解析数据
						    	 for(int i=0;i<jArray.length();i++){

						    		 ShopBean shopb=new ShopBean();
						    		 shopb.setShopId(jArray.getJSONObject(i).getString("shopid"));
						    		 shopb.setShopName(jArray.getJSONObject(i).getString("shopname"));
						    		 shopb.setJuLi(jArray.getJSONObject(i).getString("juli"));
						    		 shopb.setLimitCost(jArray.getJSONObject(i).getString("limitcost"));
						    		 shopb.setSellcount(jArray.getJSONObject(i).getString("sellcount"));
						    		 shopb.setShopImg(jArray.getJSONObject(i).getString("shopimg"));
						    		 shopb.setOpenType(jArray.getJSONObject(i).getString("opentype"));
						    		 shopb.setsendtype(jArray.getJSONObject(i).getString("sendtype"));
						    		 shopb.setpscost(jArray.getJSONObject(i).getString("pscost"));
						    		 shopb.setcanps(jArray.getJSONObject(i).getString("canps"));
									 shopb.setstarttime(jArray.getJSONObject(i).getString("starttime"));
									 shopb.setarrivetime(jArray.getJSONObject(i).getString("arrivetime"));
								   // JSONObject.getString throws JSONException when pstime is
								   // absent, sending code 39 for the whole page.
								   String pstime = jArray.getJSONObject(i).getString("pstime") != null ? jArray.getJSONObject(i).getString("pstime") : "";
									 shopb.setPstime(pstime);
									 shopb.setaddress(jArray.getJSONObject(i).getString("address"));
									 shopb.setPoint(jArray.getJSONObject(i).getString("point"));

									 JSONArray cxinfo=jArray.getJSONObject(i).getJSONArray("cxinfo");

									 List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
									 if(cxinfo != null && cxinfo.length()>0){

										 for(int j=0;j<cxinfo.length();j++){
											 ShopdetActivityBean cxbean=new ShopdetActivityBean();

											 String controltye=cxinfo.getJSONObject(j).getString("controltype");

											 if(controltye.equals("1")){
												 shopb.setIsDiscount(cxinfo.getJSONObject(j).getString("name"));
											 }else if(controltye.equals("2")){
												 shopb.setIs_netpay(cxinfo.getJSONObject(j).getString("name"));
											 }else if(controltye.equals("3")){
												 shopb.setIsSubtract(cxinfo.getJSONObject(j).getString("name"));
											 }else if(controltye.equals("4")){
												 shopb.setIsticket(cxinfo.getJSONObject(j).getString("name"));
											 }
											 cxbean.setName(cxinfo.getJSONObject(j).getString("name"));
											 cxbean.setMigurl(cxinfo.getJSONObject(j).getString("imgurl"));

											 // Read once per promotion entry. The default "0"
											 // means entries are dropped and only the flags above
											 // are set.
											 SharedPreferences pres = getSharedPreferences("Appset", MODE_PRIVATE);
											 String mobilemodule= pres.getString("mobilemodule", "0")!=null?pres.getString("mobilemodule", "0"):"";

											 if(mobilemodule.equals("2")){
												 activityBeans.add(cxbean);
											 }
										 }
									 }
									 shopb.setActivityBeans(activityBeans);

						    		 loaded.add(shopb);
						    	  }
						    	 msg.obj=loaded;
						    	 msg.arg1=3;
						    	 h.sendMessage(msg);
						       }
				     			} catch (JSONException e) {
								    e.printStackTrace();
								    msg.arg1=39;
								    h.sendMessage(msg);
	                              }
					      }

	                    }.start();

						// The result arrives later through the handler, not through this return
						// value.
						return false;
					}
					
					
					
					
					
					
					
					/**
					 * Builds a popup listing areals. Picking an area with no children sets areaid
					 * and posts code 33. Picking one with children loads them into areals,
					 * rebuilds this popup and shows it under viewtop, so an area with three
					 * sub-areas is replaced by three rows.
					 */
					private void initmapWindow(final View viewtop){

	               //初始化菜单操作
	                myLoginView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
	                LinearLayout top=(LinearLayout)myLoginView.findViewById(R.id.selectview);
	                Mylog.d("waimaiACtivity","加载店铺区域切换弹出层");
	                // Clears the freshly inflated container before the rows are added by index.
	                top.removeAllViews();
	                for (int i = 0; i <areals.size(); i++) {
	                 	  View addrchild=View.inflate(mcontext, R.layout.item_area, null);
	                 	  addrchild.setId(i);
	                 	  TextView  addname=(TextView)addrchild.findViewById(R.id.areaname);
	                 	  addname.setText(areals.get(i).getname());
	                 	  top.addView(addrchild,i);
	                 	  addrchild.setOnClickListener(new View.OnClickListener()
	               		 {
	               	   @Override
	               	  public void onClick(View v) {
						   if (Util.isFastDoubleClick()) {
							   return;
						   }

	               		   mPopupWindow.dismiss();
	                	    //有二级区域，加载二级区域数据//否则作为当前选择区域

	               		   long ifhavechild=areaCount(Integer.parseInt(areals.get(v.getId()).getId()));
	               		   if(ifhavechild<1){
	               			 mPopupWindow=null;
	               			   //没子集
	               			   areamapname=areamapname+areals.get(v.getId()).getname();
	               			   areaid=areals.get(v.getId()).getId();
	               			   //加载信息
	               			page=1;
	               			is_showpage=true;

	               				Message msg = new Message();
	            	         	msg.arg1=33;
	            	         	h.sendMessage(msg);
	               			
	               		   }else{
	               		 areamapname=areamapname+areals.get(v.getId()).getname();	 
	               		  getarearr(Integer.parseInt(areals.get(v.getId()).getId()));
	                   	  // The old popup was dismissed above, and the recursive call assigns the
	                   	  // new one before it is shown.
	                   	  initmapWindow(viewtop);
	                   	  mPopupWindow.showAsDropDown(viewtop);
	                   	  
	                   	 }
	               	  }
					});
	              	}

	                  //计算组件高度
	            	  mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
	          		  mPopupWindow = new PopupWindow(myLoginView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                  mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
	                  mPopupWindowWidth = mPopupWindow.getWidth();
	          		  mPopupWindowHeight = mPopupWindow.getHeight();	
	                }
				
				
				/**
				 * Counts the rows whose parent_id is pid. If reading the count fails inside the
				 * try it returns 0, which callers treat as a leaf.
				 */
				public long areaCount(int pid) {
					cursor = helper.getReadableDatabase().rawQuery("select count(*) from area where parent_id="+pid, null);
					long c=0;
					try {
						cursor.moveToFirst();
						c = cursor.getLong(0);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					return c;
				}
	     
					@Override
					protected void onDestroy() {
						super.onDestroy();
						m.getActivity().remove(this);
						if(waimai==this){
							waimai=null;
						}
						if(mPopupWindow!=null){
						mPopupWindow.dismiss();
						}
						if(db!=null){
							db.close();
						}
						if(cursor!=null){	
							cursor.close();
						}    
					}

	    /**
	     * Java requires every platform to support UTF-8, so the fallback is not reached in
	     * practice. Example: "a b&c" encodes to "a+b%26c".
	     */
	    private static String encodeParam(String s) {
			try {
				return URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return s;
			}
		}

	    /**
	     * Called for both code 3 and code 39. Clearing is_loading here is what lets the next
	     * refresh or load-more gesture run.
	     */
	    private void onLoad() //停止刷新
		{
			ListViewOrder.stopRefresh();
			ListViewOrder.stopLoadMore();
			ListViewOrder.setRefreshTime(GetTime());
			is_loading=false;
		}

		@Override
		public void onRefresh() {
			if (is_loading == false) {
				is_loading = true;
				page=1;
				h.postDelayed(new Runnable() {
					public void run() {
					getShopSource();
					}
				}, 500);
			}
		}
		   @SuppressLint("SimpleDateFormat")
			public String GetTime() {
			// HH is the 24-hour clock, so 15:04:05 shows as 15:04:05.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd    HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String strDate = format.format(curDate);
			return strDate;
		}

		@Override
		public void onLoadMore() {
			if (is_loading == false) {
				is_loading = true;
				page++;
				h.postDelayed(new Runnable() {
					public void run() {
						getShopSource();
					}
				}, 500);
			}
		}
	    //监听ListView
	    private class OnScrollListenerImple implements AbsListView.OnScrollListener{
	    	@Override
	    	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	}
	    	@Override
	    	public void onScroll(AbsListView view, int firstVisibleItem,
	    	int visibleItemCount, int totalItemCount) {
                try{
	    	if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
	    		if (view!=null)
	    		{
	    		// With no children, getChildAt(-1) returns null, and the resulting exception is
	    		// caught and printed below.
	    		View lastVisibleItemView = view.getChildAt(view.getChildCount() - 1);
	    		if((view.getBottom() == lastVisibleItemView.getBottom()))
	    		{
	    			//包含没有刷新完成信息
	    			if(is_showpage==true){
	    				return;
	    			}

	    			// Marks a request pending so further scroll events do not stack extra pages
	    			// until code 3 clears it.
	    			page=page+1;
	    			is_showpage=true;
	    			Mylog.d("waimaiACtivity","滑动到最下面");
	    	//加载附近店铺
                getShopSource();
	    		}
	    		}
	    	}
                }catch(Exception e)
                {
                	e.printStackTrace();
                }
	    }
	    }


		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				 this.finish();
			}
			return false;

		}
		
	    public void Inishop(){
	    	
	    	
	    }
	    
	    //状态栏透明
	    public void setTranslucentStatus() {
			// 透明状态栏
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
