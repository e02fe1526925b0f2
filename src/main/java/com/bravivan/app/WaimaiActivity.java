/*
 * Shows a paged list of nearby delivery shops loaded from a web endpoint, with filters for shop
 * category, sort order, delivery method, promotion type and a search term. Each filter, search,
 * refresh or load-more changes fields such as page, shoptypevalue, ordervalue, sendtype,
 * controltype or searchvalue, then calls getShopSource. getShopSource fetches and parses on a
 * background thread and reports back only by posting an arg1 code to the static Handler h. That
 * handler runs on the main thread, because it is built in onCreate without a Looper. It replaces
 * or extends shopls, switches between the list and the no-shop view, sets the footer hint and
 * calls onLoad to end the loading state. The category popup is filled once in onCreate from a
 * local SQLite shoptype table, before the first fetch is started.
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
import android.graphics.drawable.BitmapDrawable;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lorbetec.Lstview.XListView.IXListViewListener;

import data.Main_ShopActivitysAdapter3;
import data.ShopData3;

import dbclass.DBOpenHelper;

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

import util.CustomProgressDialog2;
import util.SystemStatusManager;

/**
 * Implements IXListViewListener so the XListView calls onRefresh on pull-down and onLoadMore on
 * pull-up.
 */
public class WaimaiActivity extends Activity implements IXListViewListener {
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    View myLoginView;
    private ShopData3 shopAdapter;
    private ImageView headerImageView;
    private int mScreenWidth;
    /**
     * Sent as the areaid query parameter of every shop request.
     */
    private String areaid = "";
    MyApp myApp = null;
    /**
     * Backs shopAdapter and the row click handler, so a row position or id is an index into this
     * list.
     */
    private List<ShopBean> shopls;
    /**
     * Holds the page most recently delivered by code 3, before it is merged into shopls.
     */
    private List<ShopBean> temshopls;
    private List<AreaBean> areals;
    private List<ShoptypeBean> shoptypels;
    private XListView ListViewOrder;
    private PopupWindow mPopupWindow;
    LinearLayout shoplayout = null;
    LinearLayout shoptype = null;
    LinearLayout orderby = null;
    LinearLayout pscost = null;
    /**
     * Each of these three widths is refreshed by a pre-draw listener set up in bindbtn.
     */
    private int shoptypepopwidth = 0;
    private int orderbypopwidth = 0;
    private int pscostpopwidth = 0;
    /**
     * Labels built in onCreate, with the currency name taken from MyApp.
     */
    List<String> pscostlist = new ArrayList<String>();
    /**
     * Sort labels. A label's index becomes ordervalue, which is sent as ordertype.
     */
    List<String> orderlist = new ArrayList<String>();
    /**
     * Sent as limitcosttype. No code in this class changes it from 0.
     */
    private int pscostvalue = 0;
    /**
     * 0 to 2 comes from a row of the sort popup, and 3 comes from the pscost tab.
     */
    private int ordervalue = 0;
    /**
     * Sent as shoptype. 0 means all categories. Any other value is an id from the shoptype table.
     */
    private int shoptypevalue = 0;
    /**
     * Guards onRefresh and onLoadMore so that only one of them runs at a time.
     */
    private boolean is_loading = false;
    /**
     * Set by the search dialog and kept for every later fetch until another search replaces it.
     */
    private String searchvalue = "";
    private String areamapname = "";
    private Cursor cursor = null;
    /**
     * Page number starting at 1. Filter changes reset it to 1, load-more increments it, and code
     * 39 steps it back.
     */
    private int page = 1;
    /**
     * Set false after each page arrives in code 3. Set true when a new filter or search starts, or
     * on code 31.
     */
    private boolean is_showpage = true;
    private View imageHeaderView;
    /**
     * Static and public, so it can be reached without an instance. Each onCreate replaces it with
     * a handler bound to that activity.
     */
    public static Handler h;
    /**
     * Category id passed in the starting intent.
     */
    private String sendid = "";
    private CustomProgressDialog2 customProgressDialog;
    String mobilemodule = "0";
    private String isallowziti;
    private Context mcontext;
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;
    /**
     * Points to the most recently created instance, assigned in onCreate.
     */
    public static WaimaiActivity waimai;
    /**
     * Delivery filter sent as sendtype: "1", "2" or "3" as set in getPopwindow, or empty for no
     * filter.
     */
    private String sendtype = "";
    /**
     * Promotion filter sent as cxtype: one of "1" to "4" from the promotion grid, or empty when
     * cleared.
     */
    private String controltype = "";
    LinearLayout llscreen;
    private LinearLayout llnoshop;
    String color;
    List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initColor, because initColor looks up rl_top in it.
        super.onCreate(savedInstanceState);
        Log.e("Activityxxx:", getClass().getName().toString());
        setContentView(R.layout.activity_shoplist);
        this.initColor();
        mcontext = this;
        myApp = (MyApp) getApplicationContext();
        // Shown at once. It is dismissed only by handler codes 1 and 3, which end the first fetch.
        customProgressDialog = new CustomProgressDialog2(this, "",
                R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes(); // 获取属性
        lp.alpha = (float) 0.7; // 设置透明度
        lp.dimAmount = (float) 0.0; // 设置圆环背景透明度
        customProgressDialog.getWindow().setAttributes(lp); // 修改属性

        // Makes the status bar translucent before the header views are wired.
        setTranslucentStatus();

        // Read once here. getPopwindow shows the pickup option only when this is "1".
        isallowziti = myApp.getIsallowziti();

        imageHeaderView = View.inflate(mcontext, R.layout.item_imageheader, null);
        headerImageView = (ImageView) imageHeaderView
                .findViewById(R.id.imageView);

        // Registers this screen in the app-wide activity list. onDestroy removes it again.
        myApp.getActivity().add(this);

        llscreen = (LinearLayout) this.findViewById(R.id.llscreen);
        // mPopupWindow is the single slot shared by all popups. The tap closes whatever popup is
        // open, or builds the filter popup and drops it below the tapped view.
        llscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    getPopwindow();//弹出显示框
                    mPopupWindow.showAsDropDown(view);
                }
            }
        });
        // Assigned before the intent is read, so the static reference exists while the first fetch
        // runs.
        waimai = this;

        // The order of these three adds fixes ordertype: comprehensive ranking 0, praise 1, lowest
        // price 2.
        orderlist.add(getString(R.string.comprehensive_ranking));
        orderlist.add(getString(R.string.praise_priority));
        orderlist.add(getString(R.string.lowest_bid_price));

        pscostlist.add(getString(R.string.unlimited_price_delivery));
        pscostlist.add(getString(R.string.less_than_ten) + myApp.getMoneyname());
        pscostlist.add("10" + myApp.getMoneyname() + getString(R.string.to_twenty) + myApp.getMoneyname());
        pscostlist.add("20" + myApp.getMoneyname() + getString(R.string.more_than));

        Intent intent = getIntent();
        sendid = intent.getStringExtra("sendid");
        // A missing sendid, "0" or "weblink" selects all categories. Any other value must be
        // numeric: "12" gives shoptypevalue 12, while "abc" throws NumberFormatException inside
        // onCreate.
        if (sendid != null && !sendid.equals("0") && !sendid.equals("weblink")) {
            shoptypevalue = Integer.parseInt(sendid);
        } else {
            shoptypevalue = 0;
        }
        SharedPreferences setinfo = getSharedPreferences("Appset",
                MODE_PRIVATE);
        // Stored in the "Appset" preferences, and defaults to "0" when the key is absent.
        mobilemodule = setinfo.getString("mobilemodule", "0") != null ? setinfo
                .getString("mobilemodule", "0") : "";
        shoptypels = new ArrayList<ShoptypeBean>();
        areals = new ArrayList<AreaBean>();
        shopls = new ArrayList<ShopBean>();
        temshopls = new ArrayList<ShopBean>();
        TextView mapnametext = (TextView) findViewById(R.id.mapnametext);

        // The place label shows a location-failure text when MyApp reports that no location was
        // obtained.
        if (!myApp.Ismap) {
            mapnametext.setText(getString(R.string.location_fail));
        } else {
            mapnametext.setText(myApp.mapnameParticular);
        }

        ListViewOrder = (XListView) findViewById(R.id.listView1);
        // Pull-up loading is enabled, and this activity receives both the refresh and the
        // load-more callbacks.
        ListViewOrder.setPullLoadEnable(true);
        ListViewOrder.setXListViewListener(this);
        llnoshop = (LinearLayout) findViewById(R.id.ll_noshop);

        // The adapter starts with the same empty shopls. Later pages reach it through setData.
        shopAdapter = new ShopData3(mcontext, shopls,
                getApplicationContext(), ListViewOrder, 0);
        // shopls is still empty here, so the no-shop view shows until the first fetch reports
        // back.
        if(shopls.size()==0){
            ListViewOrder.setVisibility(View.GONE);
            llnoshop.setVisibility(View.VISIBLE);
        }else{
            ListViewOrder.setVisibility(View.VISIBLE);
            llnoshop.setVisibility(View.GONE);
        }
        ListViewOrder.setAdapter(shopAdapter);

        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The arg1 codes: 1 empty first page, 3 a page of shops in obj, 39 a failed later
                // page, 33 refetch with current filters, 112 a new place name in obj, 2 and 111
                // alert dialogs, 31 reopen scroll paging, 44 swap popup content.
                switch (msg.arg1) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        // Ends the progress dialog shown in onCreate or by a filter change.
                        if (customProgressDialog != null
                                && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // The list is emptied, the no-shop view is shown, and the pull indicators
                        // are stopped.
                        shopls.clear();
                        Log.e("shopls", shopls.size() + "  shopls");
                        if (shopls.size() == 0) {
                            ListViewOrder.setVisibility(View.GONE);
                            llnoshop.setVisibility(View.VISIBLE);
                        } else {
                            ListViewOrder.setVisibility(View.VISIBLE);
                            ListViewOrder.mFooterView.mHintView.setText(getString(R.string.show_all_shop));
                            llnoshop.setVisibility(View.GONE);
                        }
                        shopAdapter.setData(shopls);//修改界面显示
                        onLoad();//停止加载
                        break;
                    }
                    case 2: {
                        Util.alertdialog(mcontext, getString(R.string.login_msg), getString(R.string.login_success));
                        break;
                    }
                    case 3: {
                        if (customProgressDialog != null
                                && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // obj is the list built by the fetch thread for this response. It is used
                        // only here, on the main thread.
                        temshopls = (List<ShopBean>) msg.obj;
                        // Page 1 replaces the list and later pages append. With 10 shops shown, a
                        // page 2 of 4 shops leaves 14.
                        if (page == 1) {
                            shopls.clear();
                        }
                        for (int i = 0; i < temshopls.size(); i++) {
                            ShopBean shopbean = temshopls.get(i);
                            shopls.add(shopbean);
                        }
                        if (shopls.size() == 0) {
                            ListViewOrder.setVisibility(View.GONE);
                            llnoshop.setVisibility(View.VISIBLE);
                        } else {
                            ListViewOrder.setVisibility(View.VISIBLE);
                            llnoshop.setVisibility(View.GONE);
                        }

                        shopAdapter.setData(shopls);//修改界面显示

                        Log.e("temshopls", temshopls.size() + "  size");
                        // The page size is taken as 10. Exactly 10 shops may mean more follow, so
                        // the normal hint shows. 7 means the last page, so the all-shops hint
                        // shows. Above 10, the hint is left as it was.
                        if (temshopls.size() == 10) {//判断是否全部加在出来
                            ListViewOrder.mFooterView.mHintView.setText(getString(R.string.xlistview_footer_hint_normal));
                        } else if (temshopls.size() < 10) {//全部加载完
                            ListViewOrder.mFooterView.mHintView.setText(getString(R.string.show_all_shop));
                        }
                        onLoad();//停止加载
                        ListViewOrder.setCacheColorHint(Color.TRANSPARENT);//防止ListView侧填充快
                        // Closes scroll paging until a new filter or code 31 reopens it.
                        is_showpage = false;

                        // The listener is set again for each page and reads shopls when tapped.
                        // The row is found by id, so it depends on ShopData3 reporting the list
                        // index as the item id.
                        ListViewOrder.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                int positionn = (int) id;

                                Intent shopdetailIntent = new Intent();
                                shopdetailIntent.putExtra("shopId", shopls.get(positionn).getShopId());
                                shopdetailIntent.putExtra("openType", shopls.get(positionn).getOpenType());
                                shopdetailIntent.putExtra("shopType", shopls.get(positionn).getShoptype());
                                shopdetailIntent.putExtra("shopLogo", shopls.get(positionn).getShopImg());
                                // goodlistmodule "0" opens the goods screen in "single" mode, and
                                // any other value opens it in "even" mode.
                                if (shopls.get(positionn).getGoodlistmodule().equals("0")) {
                                    shopdetailIntent.putExtra("type", "single");
                                } else {
                                    shopdetailIntent.putExtra("type", "even");
                                }
                                shopdetailIntent.setClass(WaimaiActivity.this, ShopGoodListActivity.class);
                                startActivity(shopdetailIntent);
                            }
                        });
                        break;
                    }
                    case 31: {
                        is_showpage = true;
                        break;
                    }
                    // Refetches with whatever filter fields are set now. The search dialog and
                    // both popups reach getShopSource this way.
                    case 33: {//根据条件筛选
                        getShopSource();
                        break;
                    }
                    // Steps the page back so the next load-more asks for the failed page again.
                    // For example, page 3 fails, page becomes 2, and the next pull-up requests 3.
                    case 39: {
                        if (page > 1) {
                            page--;
                        }
                        onLoad();
                        break;
                    }
                    // Assumes a popup is open, because it calls setContentView on mPopupWindow
                    // directly.
                    case 44: {//筛选弹出框
                        LayoutInflater inflater = LayoutInflater.from(mcontext);
                        myLoginView = inflater.inflate(R.layout.popup_window, null);
                        LinearLayout selectview = (LinearLayout) myLoginView.findViewById(R.id.selectview);
                        mPopupWindow.setContentView(selectview);//重新设置弹出框内容
                        break;
                    }
                    case 111: {
                        Util.alertdialog(mcontext, getString(R.string.location_msg), myApp.getMapname());
                        break;
                    }
                    // A new place name restarts the list at page 1, and case 3 then replaces it.
                    case 112: {
                        String mapname = msg.obj.toString();
                        TextView mapnametext = (TextView) findViewById(R.id.mapnametext);
                        mapnametext.setText(mapname);
                        page = 1;
                        getShopSource();
                        break;
                    }
                }

            }
        };

        bindbtn();
        TextView shopname = (TextView) findViewById(R.id.shoplistname);
        shopname.setText(getString(R.string.shop_list));

        // The writable database stays open until onDestroy closes it.
        helper = new DBOpenHelper(mcontext);
        db = helper.getWritableDatabase();
        // Categories are loaded before the first fetch so the category label can already show the
        // intent's category.
        gettypearr();
        getShopSource();
    }

    //初始化颜色
    private void initColor() {
        // The theme color comes from the "colors" preferences, default "#ff6e6e". It is kept in
        // color for the confirm button in getPopwindow.
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences colors = getSharedPreferences("colors", MODE_PRIVATE);
        color = colors.getString("color", "#ff6e6e");
        String colorName = colors.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(color));
    }

    //获取商铺分类
    public void gettypearr() {
        // The "all" entry with id "0" always comes first, so popup row 0 maps to shoptypevalue 0
        // and row n to the n-th database category.
        ShoptypeBean shoptype = new ShoptypeBean();
        shoptype.setId("0");
        shoptype.setname(getString(R.string.all_sort));
        shoptypels.add(shoptype);

        try {
            SQLiteDatabase db2 = helper.getReadableDatabase();
            // Only rows with cattype 0 are listed. The cursor is kept in a field, which onDestroy
            // also closes.
            cursor = db2.rawQuery("select * from shoptype where cattype = 0 ", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ShoptypeBean shoptype2 = new ShoptypeBean();
                    int tmpid = cursor.getInt(cursor.getColumnIndex("id"));
                    shoptype2.setId(String.valueOf(tmpid));
                    shoptype2.setname(cursor.getString(cursor.getColumnIndex("name")));
                    //如果传入的shoptypevalue大于0，而且传入的shoptypevalue和数据库存的相同则修改位分类
                    if (shoptypevalue > 0) {
                        // When the intent chose a category, its name is copied to the category tab
                        // label.
                        if (tmpid == shoptypevalue) {
                            ((TextView) findViewById(R.id.shoptypename)).setText(cursor.getString(cursor.getColumnIndex("name")));
                        }
                    }
                    shoptypels.add(shoptype2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here even if reading fails, so categories read before the
            // failure stay in the list.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public void bindbtn() {
        // Closes only this screen.
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Opens a dialog whose text becomes searchvalue for every later fetch.
        ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LayoutInflater inflater = LayoutInflater.from(mcontext);
                myLoginView = inflater.inflate(R.layout.item_search, null);
                new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
                        .setTitle(getString(R.string.enter_search_content)).setIcon(R.drawable.iconsearch).setView(myLoginView)
                        .setPositiveButton(getString(R.string.submit_search), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Ignores a second tap that comes too soon after the first, so one
                                // search does not start two fetches.
                                if (Util.isFastDoubleClick()) return;
                                page = 1;
                                is_showpage = true;
                                EditText searchET = (EditText) myLoginView.findViewById(R.id.name);
                                // The text is trimmed, then percent signs and spaces are removed.
                                // For example, "  Pi zza% " becomes "Pizza".
                                String searchname = searchET.getText().toString().trim().replaceAll("%", "").replace(" ", "");
                                searchvalue = searchname;
                                // The fetch goes through handler code 33 instead of calling
                                // getShopSource directly.
                                Message message = new Message();
                                message.arg1 = 33;
                                h.sendMessage(message);
                            }
                        })
                        .setNegativeButton(getString(R.string.app_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        })
                        .show();
            }
        });
        // Opens ChangecityActivity. A place chosen there can reach this list through code 112 or
        // through the searchmap fields read in getShopSource.
        TextView areateview = (TextView) findViewById(R.id.mapbtn);
        areateview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.setClass(WaimaiActivity.this, ChangecityActivity.class);

                startActivity(intent);

            }
        });
        // Toggles the category popup: any open popup is dismissed first, so it takes a second tap
        // to open this one.
        shoptype = (LinearLayout) findViewById(R.id.shoptype);
        shoptype.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    initshoptypeWindow();
                }
            }
        });
        orderby = (LinearLayout) findViewById(R.id.orderby);
        orderby.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                } else {
                    initorderbyWindow();
                }
            }
        });
        pscost = (LinearLayout) findViewById(R.id.pscost);
        // There is no popup here: the tap sets ordertype 3 and reloads from page 1.
        pscost.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ordervalue = 3;
                page = 1;
                customProgressDialog.show();
                getShopSource();
            }
        });
        // Each pre-draw listener records its tab's measured width on every frame. It returns true
        // so that drawing goes on.
        shoptype.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int width = shoptype.getMeasuredWidth();
                shoptypepopwidth = width;
                return true;
            }
        });
        orderby.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int width = orderby.getMeasuredWidth();
                orderbypopwidth = width;
                return true;
            }
        });
        pscost.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int width = pscost.getMeasuredWidth();
                pscostpopwidth = width;
                return true;
            }
        });
        // Highlights the "index" entry of the bottom menu.
        BottomMenu bottommenu = (BottomMenu) findViewById(R.id.BottomMenu);
        bottommenu.SetOn("index");
    }

    //初始化分类窗口
    private void initshoptypeWindow() {
        // Inflates the shared popup_window layout. Its list shows one row per entry in shoptypels.
        View contView = LayoutInflater.from(this).inflate(
                R.layout.popup_window, null);
        ListView listview = (ListView) contView.findViewById(R.id.listview_time);
        Mylog.d("waimaiACtivity", "加载店铺分类弹出层界面");
        // 创建一个PopupWindow
        mPopupWindow = new PopupWindow(contView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 获取屏幕的宽度和高度
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // 创建一个PopupWindow
        mPopupWindow = new PopupWindow(contView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // 获取屏幕的宽度和高度
        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();

        // 测量PopupWindow的宽度和高度
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();
        //显示PopupWindow
        mPopupWindow.showAsDropDown(shoptype);//设置在某个容器下显示，不填x和y以容器的左下角为起始坐标
        // Rows come from MyTimeAdapter, so the click position arg2 is an index into shoptypels.
        listview.setAdapter(new MyTimeAdapter());
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // A fast second tap is dropped before the popup is dismissed, so the popup stays
                // open for it.
                if (Util.isFastDoubleClick()) return;
                mPopupWindow.dismiss();
                mPopupWindow = null;
                page = 1;
                is_showpage = true;
                TextView shoptypename = (TextView) findViewById(R.id.shoptypename);

                // The id is "0" or a String.valueOf of a database int, so parseInt always succeeds
                // here.
                ShoptypeBean shop = shoptypels.get(arg2);
                shoptypename.setText(shop.getname());
                shoptypevalue = Integer.parseInt(shop.getId());

                // The dialog is dismissed again by code 1 or 3 from the fetch started through code
                // 33.
                customProgressDialog.show();

                Message message = new Message();
                message.arg1 = 33;
                h.sendMessage(message);
            }
        });
    }

    //初始化排序窗口
    private void initorderbyWindow() {
        View contView = LayoutInflater.from(this).inflate(
                R.layout.popup_window, null);
        // One popup_item row is added to selectview for each sort label.
        LinearLayout selectview = (LinearLayout) contView.findViewById(R.id.selectview);
        // The mask area next to the rows closes the popup when tapped.
        View view = contView.findViewById(R.id.view_zhezhao);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
        Mylog.d("waimaiACtivity", "加载店铺排序弹出层界面");

        for (int i = 0; i < orderlist.size(); i++) {
            View view1 = View.inflate(mcontext, R.layout.popup_item, null);
            // The row's view id is its index. A tap on the second row therefore gives id 1, which
            // sets the label to orderlist.get(1) and sends ordertype=1.
            view1.setId(i);
            TextView alltextview = (TextView) view1.findViewById(R.id.textView1);
            alltextview.setText(orderlist.get(i));
            selectview.addView(view1, i);
            view1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Util.isFastDoubleClick()) return;
                    page = 1;
                    is_showpage = true;
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    TextView orderbyname = (TextView) findViewById(R.id.orderbyname);
                    orderbyname.setText(orderlist.get(v.getId()));
                    ordervalue = v.getId();

                    customProgressDialog.show();

                    Message message = new Message();
                    message.arg1 = 33;
                    h.sendMessage(message);
                }
            });
        }
        // 获取屏幕的宽度和高度
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // 创建一个PopupWindow
        mPopupWindow = new PopupWindow(contView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // 获取屏幕的宽度和高度
        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();

        // 测量PopupWindow的宽度和高度
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();

        // With a background drawable and outside touch enabled, the popup closes on a tap outside
        // it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        //显示PopupWindow
        mPopupWindow.showAsDropDown(orderby);
    }

    /**
     * The URL is built from the filter fields when the thread runs, not when this is called. With
     * page 2, ordertype 1 and shoptype 5 it carries "&ordertype=1...&shoptype=5&page=2". Results
     * reach the UI only through h, and the return value is always false. While a place chosen in the
     * place search is set (myApp.searchmap), the list is at that place, else at the app's.
     */
    public boolean getShopSource() {
        // Network I/O and JSON parsing run off the main thread. Views are touched only through
        // messages to h.
        Thread shop = new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                String url = myApp.getWebConfig() +
                        "/index.php?ctrl=app&action=newshop" + "&lat=" + (myApp.searchmap ? myApp.getsearchLat() : myApp.getLat()) + "&lng=" +
                        (myApp.searchmap ? myApp.getsearchLng() : myApp.getLng()) + "&limitcosttype=" + pscostvalue + "&ordertype=" +
                        ordervalue + "&is_waimai=1&searchvalue=" + Uri.encode(searchvalue) + "&shoptype=" +
                        shoptypevalue + "&page=" + page + "&areaid=" + areaid + "&datatype=json" +
                        "&adcode=" + myApp.getAdcode() +
                        "&sendtype=" + sendtype + "&cxtype=" + controltype;//cxtype活动
                // The body is parsed as one JSON object with an "error" flag and a "msg" array of
                // shops.
                String temstr = HttpConn.getStr(url, myApp);
                Log.e("筛选getShopSource>1", url);
                JSONObject json;
                try {
                    // Each response is parsed into its own list, which case 3 copies from on the
                    // main thread.
                    List<ShopBean> fetched = new ArrayList<ShopBean>();
                    json = new JSONObject(temstr);
                    Log.e(">getShopSource>1>json>>", json.toString());
                    // Only page 1 reports an empty result through code 1. An error on a later page
                    // sends code 39, so onLoad is called for it.
                    if (json.getString("error").equals("true")) {
                        if(page==1) {
                            message.arg1 = 1;
                            h.sendMessage(message);
                        } else {
                            message.arg1 = 39;
                            h.sendMessage(message);
                        }
                    } else {
                        // A null or missing "msg" is handled like an error: code 1 on page 1, else
                        // code 39.
                        if (json.isNull("msg")) {
                            if(page==1) {
                                message.arg1 = 1;
                                h.sendMessage(message);
                            } else {
                                message.arg1 = 39;
                                h.sendMessage(message);
                            }
                        } else {
                            JSONArray msgArr = json.getJSONArray("msg");
                            // An empty array on a later page goes to the else branch. Code 3 then
                            // carries an empty list, which appends nothing and shows the all-shops
                            // hint, since 0 is less than 10.
                            if (msgArr.length() == 0 && page == 1) {
                                message.arg1 = 1;
                                h.sendMessage(message);
                            } else {//有数据处理
                                for (int i = 0; i < msgArr.length(); i++) {
                                    ShopBean bean = new ShopBean();
                                    // Each getString here throws JSONException if its key is
                                    // missing. A single incomplete shop therefore drops the whole
                                    // page.
                                    bean.setGoodlistmodule(msgArr.getJSONObject(i).getString("goodlistmodule"));//商家模块
                                    bean.setShopId(msgArr.getJSONObject(i).getString("shopid"));
                                    bean.setShopName(msgArr.getJSONObject(i).getString("shopname"));
                                    bean.setJuLi(msgArr.getJSONObject(i).getString("juli"));//距离
                                    bean.setLimitCost(msgArr.getJSONObject(i).getString("limitcost"));//起送价
                                    bean.setSellcount(msgArr.getJSONObject(i).getString("sellcount"));
                                    bean.setShopImg(msgArr.getJSONObject(i).getString("shopimg"));
                                    bean.setOpenType(msgArr.getJSONObject(i).getString("opentype"));//服务类型
                                    bean.setsendtype(msgArr.getJSONObject(i).getString("sendtype"));//配送方式
                                    bean.setpscost(msgArr.getJSONObject(i).getString("pscost"));//配送费
                                    bean.setcanps(msgArr.getJSONObject(i).getString("canps"));//是否能配送
                                    bean.setPsimg(msgArr.getJSONObject(i).getString("psimg"));//标识图
                                    bean.setstarttime(msgArr.getJSONObject(i).getString("starttime"));//配送开始时间
                                    bean.setarrivetime(msgArr.getJSONObject(i).getString("arrivetime"));//平均送达时长
                                    if (msgArr.getJSONObject(i).getString("starttime") != null) {
                                        bean.setPstime(msgArr.getJSONObject(i).getString("pstime"));//配送时间的描述
                                    } else {
                                        bean.setPstime("");
                                    }
                                    bean.setaddress(msgArr.getJSONObject(i).getString("address"));//商铺地址
                                    bean.setPoint(msgArr.getJSONObject(i).getString("point"));//评价分数
                                    bean.setShoptype(msgArr.getJSONObject(i).getString("shoptype"));//商家类型id
                                    // These two fields are optional. If either is missing,
                                    // is_show_ztimg is set to null and ztimg may stay unset.
                                    try {
                                        bean.setIs_show_ztimg(msgArr.getJSONObject(i).getString("is_show_ztimg"));
                                        bean.setZtimg(msgArr.getJSONObject(i).getString("ztimg"));
                                    } catch (Exception e) {
                                        //拿不到就显示没有配置
                                        bean.setIs_show_ztimg(null);
                                    }

                                    // Every shop must carry a cxinfo array. A missing key throws
                                    // JSONException, which is caught only outside the loop, so the
                                    // whole page is dropped and loading is stopped.
                                    JSONArray cxArr = msgArr.getJSONObject(i).getJSONArray("cxinfo");

                                    List<ShopdetActivityBean> groupActivityLists = new ArrayList<ShopdetActivityBean>();
                                    // A controltype of "1" to "4" copies the promotion name into
                                    // the matching flag on the shop. Every entry, of any type, is
                                    // also added to the shop's activity list.
                                    if (cxArr != null && cxArr.length() > 0) {
                                        for (int j = 0; j < cxArr.length(); j++) {
                                            ShopdetActivityBean my_bean = new ShopdetActivityBean();
                                            String controltypestr = cxArr.getJSONObject(j).getString("controltype");
                                            //各种活动属性设置

                                            if (controltypestr.equals("1")) {
                                                bean.setIsDiscount(cxArr.getJSONObject(j).getString("name"));
                                            } else if (controltypestr.equals("2")) {
                                                bean.setIs_netpay(cxArr.getJSONObject(j).getString("name"));
                                            } else if (controltypestr.equals("3")) {
                                                bean.setIsSubtract(cxArr.getJSONObject(j).getString("name"));
                                            } else if (controltypestr.equals("4")) {
                                                bean.setIsticket(cxArr.getJSONObject(j).getString("name"));
                                            }
                                            my_bean.setName(cxArr.getJSONObject(j).getString("name"));
                                            my_bean.setMigurl(cxArr.getJSONObject(j).getString("imgurl"));
                                            getSharedPreferences("Appset", MODE_PRIVATE);
                                            groupActivityLists.add(my_bean);
                                        }
                                    }
                                    bean.setActivityBeans(groupActivityLists);
                                    fetched.add(bean);

                                }
                                // The finished page is posted as obj with code 3. The handler
                                // merges it or replaces the list according to page.
                                message.obj = fetched;
                                message.arg1 = 3;
                                h.sendMessage(message);
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1 = page == 1 ? 1 : 39;
                    h.sendMessage(message);
                }
            }

            public synchronized void start() {
                super.start();
            }
        };
        shop.start();
        return false;
    }


    /**
     * Rows for the category popup. getItem returns null and getItemId returns 0, so click handlers
     * must rely on the position.
     */
    public class MyTimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            Log.e("长度0000000", shoptypels.size() + "   长度");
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
        public View getView(int arg0, View view, ViewGroup arg2) {
            Holder holder;
            // Reuses a recycled row and its Holder tag, so each row inflates popup_item only once.
            if (view == null) {
                holder = new Holder();
                view = View.inflate(mcontext, R.layout.popup_item, null);

                holder.textView = (TextView) view.findViewById(R.id.textView1);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            ShoptypeBean shop = shoptypels.get(arg0);
            holder.textView.setText(shop.getname());
            return view;
        }
    }

    /**
     * Caches the row's TextView so getView does not look it up again.
     */
    public final class Holder {
        TextView textView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate.
        myApp.getActivity().remove(this);
        // A popup still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Closes the database opened in onCreate.
        if (db != null) {
            db.close();//关闭db对象
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 停止增在操作
     */
    private void onLoad() {
        // Stops both the pull-down and the pull-up indicators, stamps the refresh time, and clears
        // is_loading for the next request.
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        ListViewOrder.setRefreshTime(GetTime());
        is_loading = false;
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // is_loading lets only one refresh or load-more run at a time. It is cleared only in
        // onLoad, which runs for codes 1, 3 and 39.
        if (!is_loading) {
            is_loading = true;
            page = 1;
            // The fetch starts 500 ms after the pull. getShopSource then runs it on its own
            // thread.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getShopSource();

                }
            }, 500);
        }

    }

    //获取刷新时间
    @SuppressLint("SimpleDateFormat")
    public String GetTime() {
        // HH is a 24-hour field, so 14:05 shows as 14:05:00.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd    HH:mm:ss");
        // Formatted with the device's current time and default locale.
        return sdf.format(new Date());
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // page is advanced before the fetch. If that page fails, code 39 steps it back so the same
        // page is requested again.
        if (!is_loading) {
            is_loading = true;
            page++;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getShopSource();

                }
            }, 500);
        }

    }

    //滑动到底部时加载下一页
    private class OnScrollListenerImple implements OnScrollListener {
        public OnScrollListenerImple() {
            super();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (view != null) {
                    try {
                        //如果滑动到ListView的底部
                        View lastItemView= view.getChildAt(view.getChildCount() - 1);
                        int lastBottom = lastItemView.getBottom();
                        int parentHeight = view.getBottom();
                        if(lastBottom == parentHeight && !is_showpage){
                            page++;
                            is_showpage = true;

                            Mylog.d("waimaiACtivity", "滑动到最下面");
                            getShopSource();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen. Repeats from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;

    }

    //创建弹出框
    private void getPopwindow() {
        // Builds the delivery and promotion filter popup without showing it. The llscreen tap
        // shows it with showAsDropDown.
        Log.e("店铺配送", sendtype);
        Log.e("优惠活动", controltype);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.shopsort, null);
        final LinearLayout llnetps = (LinearLayout) view.findViewById(R.id.llnetps);//全网配送
        final LinearLayout llshopps = (LinearLayout) view.findViewById(R.id.llshopps);//商家配送
        final LinearLayout llZiqvFa = (LinearLayout) view.findViewById(R.id.ll_ziqvfa);//自取
        final LinearLayout llziqv = (LinearLayout) view.findViewById(R.id.llziqv);//自取刷选面板


        View view_zhezhao = view.findViewById(R.id.view_zhezhao);

        view_zhezhao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
        // INVISIBLE hides the pickup option but keeps its space in the layout.
        if(isallowziti.equals("1")){//如果设置了自助取餐则判断是否开通自取选项，设置了显示不设置则隐藏
            llZiqvFa.setVisibility(View.VISIBLE);
        }else{
            llZiqvFa.setVisibility(View.INVISIBLE);
        }

        //判断是否时全网配送如果是就把颜色变换一下
        if (sendtype.equals("1")) {//商家配送
            llshopps.setBackgroundColor(0xffffe2e2);
            llnetps.setBackgroundColor(0x00ffffff);
            llziqv.setBackgroundColor(0x00ffffff);
        } else if (sendtype.equals("2")) {//全网配送
            llnetps.setBackgroundColor(0xffffe2e2);
            llshopps.setBackgroundColor(0x00ffffff);
            llziqv.setBackgroundColor(0x00ffffff);
        } else if (sendtype.equals("3")) {
            llnetps.setBackgroundColor(0x00ffffff);
            llshopps.setBackgroundColor(0x00ffffff);
            llziqv.setBackgroundColor(0xffffe2e2);
        }
        // Each of these taps writes sendtype at once. The list is refetched only when tvsure is
        // pressed.
        llnetps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llnetps.setBackgroundColor(0xffffe2e2);
                llshopps.setBackgroundColor(0x00ffffff);
                llziqv.setBackgroundColor(0x00ffffff);
                sendtype = "2";//全网配送
            }
        });
        llshopps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                sendtype = "1";//商家配送
                llshopps.setBackgroundColor(0xffffe2e2);
                llnetps.setBackgroundColor(0x00ffffff);
                llziqv.setBackgroundColor(0x00ffffff);
            }
        });
        llZiqvFa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                sendtype = "3";//自取
                llziqv.setBackgroundColor(0xffffe2e2);
                llshopps.setBackgroundColor(0x00ffffff);
                llnetps.setBackgroundColor(0x00ffffff);
            }
        });
        //优惠活动设置
        GridView gvsort = (GridView) view.findViewById(R.id.gvsort);
        // The four promotion entries carry controltypes "2", "3", "1" and "4", in grid order. A
        // selected entry's value is sent as cxtype.
        final List<ShopdetActivityBean> activity = new ArrayList<>();
        final Main_ShopActivitysAdapter3 arrayAdapter = new Main_ShopActivitysAdapter3(mcontext, activity);//优惠活动适配器
        ShopdetActivityBean shopdetActivityBean = new ShopdetActivityBean();
        shopdetActivityBean.setName(getString(R.string.time_limit_reduction));
        shopdetActivityBean.setControltype("2");
        shopdetActivityBean.setMigurl2(R.drawable.small_jian);
        activity.add(shopdetActivityBean);

        ShopdetActivityBean shopdetActivityBean1 = new ShopdetActivityBean();
        shopdetActivityBean1.setName(getString(R.string.sales_promotion));
        shopdetActivityBean1.setControltype("3");
        shopdetActivityBean1.setMigurl2(R.drawable.small_zhe);
        activity.add(shopdetActivityBean1);

        ShopdetActivityBean shopdetActivityBean2 = new ShopdetActivityBean();
        shopdetActivityBean2.setName(getString(R.string.give_gift));
        shopdetActivityBean2.setControltype("1");
        shopdetActivityBean2.setMigurl2(R.drawable.small_zeng);
        activity.add(shopdetActivityBean2);

        ShopdetActivityBean shopdetActivityBean3 = new ShopdetActivityBean();
        shopdetActivityBean3.setName(getString(R.string.free_distribution_fee));
        shopdetActivityBean3.setControltype("4");
        shopdetActivityBean3.setMigurl2(R.drawable.small_main);
        activity.add(shopdetActivityBean3);

        gvsort.setAdapter(arrayAdapter);
        // Marks the entry that matches the current controltype, so the earlier choice shows when
        // the popup is reopened.
        for (int i = 0; i < activity.size(); i++) {
            activity.get(i).setStatus("0");
            if (controltype.equals(activity.get(i).getControltype())) {
                activity.get(i).setStatus("1");
                arrayAdapter.notifyDataSetChanged();
            }
        }
        gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // Single choice: every entry is cleared before the tapped one is marked and its
                // controltype is stored.
                for (int i = 0; i < activity.size(); i++) {
                    activity.get(i).setStatus("0");
                }
                activity.get(arg2).setStatus("1");
                controltype = activity.get(arg2).getControltype();
                Log.i("controltype", controltype);
                arrayAdapter.notifyDataSetChanged();
            }

        });


        TextView tvsure = (TextView) view.findViewById(R.id.tvsure);
        tvsure.setBackgroundColor(Color.parseColor(color));
        // Applies the chosen delivery and promotion filters from page 1, so case 3 replaces the
        // list.
        tvsure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                page = 1;
                customProgressDialog.show();
                getShopSource();
            }
        });

        TextView tvClear = (TextView) view.findViewById(R.id.tvclear);
        // Clears both filters in the fields and the popup without refetching. The next fetch, such
        // as a pull-down refresh, then runs without them.
        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                llshopps.setBackgroundColor(0x00ffffff);
                llnetps.setBackgroundColor(0x00ffffff);
                llziqv.setBackgroundColor(0x00ffffff);
                for (int i = 0; i < activity.size(); i++) {
                    activity.get(i).setStatus("0");
                }
                arrayAdapter.notifyDataSetChanged();
                controltype = "";
                sendtype = "";
            }
        });

        // 创建一个PopupWindow
        mPopupWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    //设置状态栏
    public void setTranslucentStatus() {
        // The translucent status flag exists only from KitKat (API 19) on, so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置状态栏透明
            Window window = getWindow();
            // Translucent status bar
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        //创建状态栏的管理实例
        SystemStatusManager tintManager = new SystemStatusManager(this);
        //激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);//true设置沉浸效果

        tintManager.setStatusBarTintResource(0);//关闭自带颜色
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("WaiMaiActivity", "onRestart");
        // Refetches with the current filters from page 1, so case 3 replaces the list.
        page = 1;
        getShopSource();
    }
}
