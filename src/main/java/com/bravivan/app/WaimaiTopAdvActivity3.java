/*
 * Shows a category strip, a banner pager and a paged shop list, all filled from two server
 * requests made on background threads. At startup getShopSource2 fetches the categories and posts
 * message 33 to the main-thread handler h, which stores them and calls getShopSource; that request
 * returns banners plus one page of shops and posts message 3, or 39 on any failure. Message 3
 * rebuilds the banner pages and dots, restarts the timed slide show, and either replaces the shop
 * rows (page 1) or appends them. Pull-to-refresh, load-more and category clicks change page or
 * sortid before fetching again, and is_loading blocks overlapping list requests until onLoad
 * clears it.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bean.AdvBean;
import bean.ShopBean;

import com.brivono.BottomMenu;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorbetec.Lstview.XListView;

import data.HorDataAdapter;
import data.ShopData4;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import myapp.MyApp;
import myapp.Util;

import myview.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * Implements the XListView listener so that pulling the list down calls onRefresh and pulling it
 * up calls onLoadMore.
 */
public class WaimaiTopAdvActivity3 extends Activity implements
        XListView.IXListViewListener {

    /**
     * Theme color from the "colors" preferences, defaulting to "#ff6e6e"; it is used both for the
     * top bar and for the category strip background.
     */
    private String color ;

    private ImageView closebtn;

    //全局变量
    private Handler handler;
    private ViewPager viewPager;
    //style 排序
    private HorizontalListView horlistview;
    /**
     * List adapter, created anew only when a page-1 result arrives; results for later pages only
     * notify it of the rows appended to shopls.
     */
    private ShopData4 spbd;

	private BottomMenu menu;
    /**
     * Application object cast in onCreate; it supplies the server base address, latitude,
     * longitude, adcode and map name, and holds the activity list this screen joins and leaves.
     */
    MyApp app = null;
    /**
     * Set by onRefresh and onLoadMore and cleared in onLoad, so a second pull while a request is
     * pending is ignored rather than starting another fetch.
     */
    private boolean is_loading = false;
    /**
     * 1-based page number sent as the page query parameter. Refresh and category clicks reset it
     * to 1, load-more adds 1, and message 39 takes 1 back when it is above 1, so a failed load of
     * page 3 leaves it at 2 and the next load-more asks for page 3 again.
     */
    private int page = 1;
    /**
     * Index of the banner page being shown; SlideShowTask advances it and onPageSelected sets it
     * after a swipe, so the timer continues from wherever the user left the pager.
     */
    private int currentItem = 0;
    private	RelativeLayout rlviewpager;
    /**
     * Replaced by a new single-thread executor on each startPlay; stopPlay shuts down the current
     * one.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private SlideShowTask task;
    private DisplayMetrics dm;// 获取当前屏幕的像素
    private int width;
    /**
     * The pager's pages are these views themselves: getCount returns this list's size and
     * instantiateItem attaches its entries.
     */
    private List<ImageView> imageViewsList = new ArrayList<ImageView>(); // 滑动的图片集合
    /**
     * Indicator dots kept at the same index as the banner images, so onPageSelected can mark the
     * dot for the selected page.
     */
    private List<View> dotViewsList;// 圆点View
    /**
     * Every shop row shown so far; page-1 results replace it and later pages are appended to it.
     */
    private List<ShopBean> shopls;//商家集合
    /**
     * The shop list carried by the most recent message 3, i.e. one page only.
     */
    private List<ShopBean> temshopls;//商家集合
    /**
     * Static reference to the instance, assigned in onCreate.
     */
    public static WaimaiTopAdvActivity3 waimai;
    private MyPagerAdapter pageadapter;
    /**
     * The "flag" extra; the value "bottom" shows the bottom menu and hides the close button, and
     * any other value, or no extra at all, does the reverse.
     */
    private String flag = "";//判断是否在外卖入口进入


    private XListView ListViewOrder;
    private View view;
    private Context mcontext;
    /**
     * Static main-thread handler keyed on msg.arg1: 33 carries categories, 3 carries a page of
     * shops with banners already in advls, 39 reports a failed shop request, and 2 and 111 show
     * dialogs.
     */
    public static Handler h = null;
    public ImageLoader imageLoader ;
    /**
     * Banners parsed by getShopSource and read when message 3 arrives on the main thread.
     */
    private List<AdvBean> advls;

    /**
     * Looked up in the activity layout; the banner container that message 3 shows or hides is
     * rlviewpager, the view with the same id inside the inflated list header.
     */
    RelativeLayout viewPager111;

    //水平滚动类目
    private List<AdvBean> hordatalist=new ArrayList<AdvBean>();
    /**
     * Category id sent as the shopcat parameter. "0" is both the starting value and the id of the
     * "whole" entry that getShopSource2 puts first.
     */
    private String sortid="0";
    private HorDataAdapter horadapter;
    /**
     * Steps run in a needed order: initColor comes before the strip is colored, the image loader
     * is set up before any banner image is requested, and h exists before getShopSource2 starts a
     * thread that posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", this.getClass().getName().toString());
        setContentView(R.layout.activity_shoplist2);
        // Must run before the category strip is colored below, or color would still be null when
        // parsed.
        initColor();
        app = (MyApp) getApplicationContext();
        setTranslucentStatus();
        // Joins the application's activity list; onDestroy removes it again.
        app.getActivity().add(this);
        // Stores the screen width in pixels, later passed to the shop list adapter.
        getScreenDen();
        mcontext=this;
        this.waimai = this;

        advls = new ArrayList<AdvBean>();
        task = new SlideShowTask();
        flag = getIntent().getStringExtra("flag");
        pageadapter = new MyPagerAdapter();
        //对UIL进行初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mcontext)
                .threadPriority( 3 )
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator( new Md5FileNameGenerator())
                .tasksProcessingOrder( QueueProcessingType.LIFO)
                .build();
        // Sets up the shared image loader with LIFO task order, so the most recently requested
        // images load first, and with one cached size per image in memory.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();

        //对UIL进行初始化 end
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the main thread because SlideShowTask runs on the executor thread and
                // cannot touch views; currentItem has already been advanced by the task.
                viewPager.setCurrentItem(currentItem);
            }
        };
        closebtn = (ImageView) findViewById(R.id.closebtn);

        //分类
        horlistview = (HorizontalListView) findViewById(R.id.horlistview);
        horlistview.setBackgroundColor(Color.parseColor(color));
        horadapter=new HorDataAdapter(mcontext,hordatalist);
        horlistview.setAdapter(horadapter);

        horlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped category and takes its id; the slide show stops and page
                // returns to 1, so the coming message 3 replaces the rows and restarts the slide
                // show.
                horadapter.changeSelected(position);
                sortid = hordatalist.get(position).GetId();
                stopPlay();
                page = 1;
                getShopSource();
            }
        });
        LinearLayout shopll=(LinearLayout) findViewById(R.id.shopll);
        // Tapping the search bar area opens SearchActivity with an empty "searchtab" extra.
        shopll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mcontext, SearchActivity.class);
                intent.putExtra("searchtab","");
                startActivity(intent);
            }
        });
        menu = (BottomMenu) findViewById(R.id.BottomMenu);
        if("bottom".equals(flag)){
            closebtn.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
        }else {
            closebtn.setVisibility(View.VISIBLE);
            menu.setVisibility(View.GONE);
        }


        // Both visibility values fall back to an empty string when never stored, and are passed to
        // the menu as they are.
        SharedPreferences preferenees = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String shangouisshow = preferenees.getString("shangouisshow","");
        String paotuiisshow = preferenees.getString("paotuiisshow","");
        menu.shangouShow(shangouisshow);
        menu.runShow(paotuiisshow);
        menu.SetOn("shangou");

        viewPager111 = (RelativeLayout)findViewById(R.id.viewPager111);
        dotViewsList = new ArrayList<View>();
        shopls = new ArrayList<ShopBean>();
        temshopls = new ArrayList<ShopBean>();
        ListViewOrder =(XListView) findViewById(R.id.listView1);
        // The list is created with load-more on; XListView calls back into this activity through
        // setXListViewListener.
        ListViewOrder.setPullLoadEnable(true);
        ListViewOrder.setXListViewListener(this);

        //add Header
        view = View.inflate(mcontext, R.layout.layout_head, null);
        // The banner pager lives in a header view, so it scrolls with the list; a header added
        // this way takes position 0 and moves every shop row down by one.
        rlviewpager = (RelativeLayout)view.findViewById(R.id.viewPager111);
        viewPager =(ViewPager)view.findViewById(R.id.viewPager);
        viewPager.setAdapter(pageadapter);
        ListViewOrder.addHeaderView(view);
        View.inflate(mcontext, R.layout.waimai3, null);
        h = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1){
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.login_msg), getString(R.string.login_success));
                        break;
                    case 3:
                        // Hides the banner area when the response had no banners, and shows it
                        // otherwise.
                        if(advls.size()==0 ){
                            rlviewpager.setVisibility(View.GONE);
                        }else {
                            rlviewpager.setVisibility(View.VISIBLE);
                        }
                        // The old banner views are dropped before initUI rebuilds them, so the
                        // pager count matches the new advls.
                        imageViewsList.clear();
                        initUI(mcontext,advls);
                        advls.size();
                        // Restarts the slide show; startPlay stops any earlier executor first.
                        startPlay();
                        temshopls = (List<ShopBean>) msg.obj;
                        // Page 1 replaces the rows and later pages are appended: with 10 shops
                        // shown, a page-2 result of 10 brings shopls to 20.
                        if(page==1){
                            shopls.clear();
                        }
                        for(int i=0;i<temshopls.size();i++){
                            ShopBean dp = temshopls.get(i);
                            shopls.add(dp);
                        }
                        if(page==1){
                            // A fresh adapter over shopls is set for each page-1 result and
                            // load-more is re-enabled.
                            spbd = new ShopData4(mcontext, shopls,getApplicationContext(), ListViewOrder, 0,width);
                            ListViewOrder.setAdapter(spbd);
                            ListViewOrder.setPullLoadEnable(true);
                        }else{
                            // With no adapter yet, a later-page result leaves the list untouched
                            // and skips the rest of this case, including onLoad and the click
                            // listener.
                            if(spbd==null){
                                return;
                            }else{
                                spbd.notifyDataSetChanged();
                            }
                        }
                        onLoad();
                        ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
                        // The row click listener is set again on every result; it reads shopls
                        // when clicked, so it always sees the current rows.
                        ListViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                Intent intent = new Intent();
                                // The row id is used as the index into shopls because the position
                                // also counts the header view added to the list. The header's own id is -1.
                                int inkey = (int) id;
                                if (inkey < 0) {
                                    return;
                                }
                                intent.putExtra("shopId", shopls.get(inkey).getShopId());
                                intent.putExtra("openType", shopls.get(inkey).getOpenType());
                                intent.putExtra("shopType", shopls.get(inkey).getShoptype());
                                // A goodlistmodule of "0" opens the goods list with type "single";
                                // any other value gives "even".
                                if(shopls.get(inkey).getGoodlistmodule().equals("0")){
                                    intent.putExtra("type", "single" );
                                }else{
                                    intent.putExtra("type", "even");
                                }
                                intent.setClass(WaimaiTopAdvActivity3.this, ShopGoodListActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 111:
                        Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());
                        break;
                    case 33:
                        // Stores the categories and then requests shops with the current sortid,
                        // which is "0" the first time; this is how the first shop page gets
                        // loaded.
                        hordatalist = (List<AdvBean>) msg.obj;
                        horadapter.setData(hordatalist);
                        getShopSource();
                        break;
                    case 44:
                        break;
                    case 39:
                        // Takes back the page step made by load-more and ends the pull state
                        // through onLoad.
                        if (page > 1) {
                            page--;
                        }
                        onLoad();
                        break;
                    default:
                        break;
                }
            }
        };
        bindbtn();
        getShopSource2();
    }

    /**
     * Reads the theme color and paints the top bar with it.
     */
    private void initColor()
    {
        RelativeLayout rl_top=(RelativeLayout) findViewById(R.id.rl_top);

        SharedPreferences preferenees = getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = preferenees.getString("color", "#ff6e6e");
        preferenees.getString("colorName", "");

        rl_top.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * The close button finishes the activity; the search icon gets a listener that does nothing.
     */
    public void bindbtn(){
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView searchbtn = (ImageView) findViewById(R.id.searchbtn);

        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * For each banner, loads its image into a new ImageView, which opens WebviewActivity with the
     * banner's link and title when clicked, and adds a 12 by 12 pixel white dot to the indicator
     * row.
     */
    private void initUI(Context context,List<AdvBean> advls) {
        dotViewsList.clear();
        LinearLayout v_LinearLayout = (LinearLayout) findViewById(R.id.v_LinearLayout);
        // The dot row is emptied first so dots from an earlier response do not stay beside the new
        // ones.
        v_LinearLayout.removeAllViews();
        for(int i = 0; i< advls.size(); i++){
            ImageView imageView = new ImageView(context);
            imageLoader.displayImage( advls.get(i).GetImg(), imageView );
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            imageView.setId(index);
            final String linkurl = advls.get(i).GetAct();
            final String title = advls.get(i).GetName();
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,WebviewActivity.class);
                    intent.putExtra ("url", linkurl);
                    intent.putExtra ("title", title);
                    startActivity(intent);
                    //进入广告界面

                }
            });
            imageViewsList.add(imageView);
            // 创建一个点
            View dotView = new View(context);
            dotView.setId(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
            layoutParams.setMargins(5, 0, 5, 0);
            dotView.setLayoutParams(layoutParams);
            dotView.setBackgroundResource(R.drawable.dotwhite);
            v_LinearLayout.addView(dotView);
            // Keeps dotViewsList no longer than the banner list, so dot indexes match page
            // indexes.
            if(dotViewsList.size()<advls.size()){
                dotViewsList.add(dotView);// 点
            }
        }
        // Tells the pager its page count changed, then sets the page change listener again on each
        // rebuild.
        pageadapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    // 开始
    private void startPlay() {
        // Stopping first means at most one executor is left running when startPlay is called
        // repeatedly.
        stopPlay();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First slide change comes 1 second after start, then one every 4 seconds. Any executor
        // from an earlier call is shut down first.
        scheduledExecutorService.scheduleAtFixedRate(task, 1, 4, TimeUnit.SECONDS);
    }

    // 停止
    private void stopPlay() {
        // 轮播可能尚未开始
        if (scheduledExecutorService != null) {
            // Shutdown cancels further periodic runs; the executor is not cleared, so a later
            // stopPlay just shuts it down again.
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Wraps the banner pager around its ends for manual swipes. SETTLING sets isAutoPlay to true,
     * so the wrap only happens when IDLE follows a drag with no settling phase in between, as when
     * dragging past the first or last page; timed page changes settle before going idle and never
     * wrap.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Example with 4 dots and pos 2: dot 2 turns red and dots 0, 1 and 3 turn white.
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dotred);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dotwhite);
                }
            }
        }
    }

    /**
     * Builds the shop request from the server base, location, page, adcode and sortid, and parses
     * the reply on a new thread. The return value is always false; results reach the screen only
     * as message 3 or 39 posted to h.
     */
    public boolean getShopSource(){

        new Thread(){
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                // The banner data list is cleared on this worker thread before the request. Shops
                // go into a local list handed over with message 3, which also resets the pager's
                // image and dot lists on the main thread.
                List<ShopBean> fetched = new ArrayList<ShopBean>();
                advls.clear();
                Message msg = new Message();
                // For page 2 and category "5", the query ends with
                // "&page=2&datatype=json&adcode=…&shopcat=5".
                String url = app.getWebConfig() +"/index.php?ctrl=app&action=marketshop&lat="+app.getLat()+"&lng="+app.getLng()+"&page="+page+"&datatype=json&adcode="+app.getAdcode()+"&shopcat="+sortid;
                String json = HttpConn.getStr(url, app);
                Log.e(">>>>getShopSource>1", url);
                try{
                    JSONObject res=new JSONObject(json);
                    String str=res.getString("error");
                    // When error is "true", msg is null or parsing fails, message 39 is sent so
                    // onLoad still clears is_loading and ends the refresh or load-more state.
                    if(str.equals("true")){
                        msg.arg1 = 39;
                        h.sendMessage(msg);
                    }else {
                        if(res.isNull("msg")) {
                            msg.arg1 = 39;
                            h.sendMessage(msg);
                        }else{
                            JSONObject msgobj = res.getJSONObject("msg");
                            // A missing or malformed imglist is caught here, so shops still load;
                            // banners already added before the error are kept.
                            try{
                                JSONArray advarray = msgobj.getJSONArray("imglist");
                                for (int i = 0; i < advarray.length(); i++)
                                {

                                    AdvBean advbd = new AdvBean();
                                    advbd.SetImg(advarray.getJSONObject(i).getString("img"));
                                    advbd.SetAct(advarray.getJSONObject(i).getString("linkurl"));
                                    advbd.SetName(advarray.getJSONObject(i).getString("title"));
                                    advls.add(advbd);
                                }
                            }catch(JSONException e) {
                            }

                            // Unlike imglist, shoplist is required: if it is missing, the outer
                            // catch posts message 39.
                            JSONArray jsonarray = msgobj.getJSONArray("shoplist");
                            for (int i = 0; i < jsonarray.length(); i++)
                            {
                                // getString throws when any listed key is absent, so one
                                // incomplete shop fails the whole page with message 39 and none of
                                // its shops are shown.
                                ShopBean sp = new ShopBean();//创建实例
                                sp.setGoodlistmodule(jsonarray.getJSONObject(i).getString("goodlistmodule"));
                                sp.setShopId(jsonarray.getJSONObject(i).getString("shopid"));//赋值商家id
                                sp.setShopName(jsonarray.getJSONObject(i).getString("shopname"));//赋值商家名称
                                sp.setJuLi(jsonarray.getJSONObject(i).getString("juli"));//赋值商家信息
                                sp.setLimitCost(jsonarray.getJSONObject(i).getString("limitcost"));//赋值商家信息
                                sp.setSellcount(jsonarray.getJSONObject(i).getString("sellcount"));
                                sp.setShopImg(jsonarray.getJSONObject(i).getString("shopimg"));//赋值商家信息
                                sp.setOpenType(jsonarray.getJSONObject(i).getString("opentype"));//赋值商家信息
                                sp.setsendtype(jsonarray.getJSONObject(i).getString("sendtype"));
                                Log.e("opentype----->>>", sp.getsendtype());
                                sp.setpscost(jsonarray.getJSONObject(i).getString("pscost"));
                                sp.setstarttime(jsonarray.getJSONObject(i).getString("starttime"));
                                sp.setarrivetime(jsonarray.getJSONObject(i).getString("arrivetime"));
                                sp.setPoint(jsonarray.getJSONObject(i).getString("point"));
                                sp.setOpenType(jsonarray.getJSONObject(i).getString("opentype"));
                                sp.setPstime(jsonarray.getJSONObject(i).getString("starttime"));
                                sp.setShoptype(jsonarray.getJSONObject(i).getString("shoptype"));
                                sp.setIs_show_ztimg(jsonarray.getJSONObject(i).getString("is_show_ztimg"));
                                sp.setZtimg(jsonarray.getJSONObject(i).getString("ztimg"));
                                sp.setPsimg(jsonarray.getJSONObject(i).getString("psimg"));

                                List<ShopBean.GoodsinfoBean> products = new ArrayList<ShopBean.GoodsinfoBean>();//创建商家下的商品列表
                                //循环组合商家经营信息
                                JSONArray jsonarrayuser = jsonarray.getJSONObject(i).getJSONArray("comgoodslist");
                                for (int j = 0; j < jsonarrayuser.length(); j++)
                                {
                                    ShopBean.GoodsinfoBean product = new ShopBean.GoodsinfoBean();
                                    product.setCost(jsonarrayuser.getJSONObject(j).getString("cost"));
                                    product.setZhekou(jsonarrayuser.getJSONObject(j).getString("zhekou"));
                                    product.setId(jsonarrayuser.getJSONObject(j).getString("id"));
                                    product.setImg(jsonarrayuser.getJSONObject(j).getString("img"));
                                    product.setIs_cx(jsonarrayuser.getJSONObject(j).getString("is_cx"));
                                    product.setName(jsonarrayuser.getJSONObject(j).getString("name"));
                                    product.setOldcost(jsonarrayuser.getJSONObject(j).getString("oldcost"));

                                    products.add(product);
                                }
                                sp.setGoodsinfo(products);
                                fetched.add(sp);					//通过add方法添加元素
                            }
                            // The new list goes to the main thread only inside the message, and
                            // message 3 adds it to shopls there.
                            msg.obj = fetched;
                            msg.arg1 = 3;
                            h.sendMessage(msg);			//发送消息

                        }
                    }
                }
                catch(JSONException e){
                    e.printStackTrace();
                    msg.arg1 = 39;
                    h.sendMessage(msg);
                }
            }
        }.start();
        return false;

    }

    /**
     * Fetches the category list on a new thread and posts it as message 33, with a "whole" entry
     * of id "0" put first. When error is "true" or parsing fails, nothing is posted, so the first
     * shop request that message 33 triggers does not happen.
     */
    public boolean getShopSource2(){

        new Thread(){
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                List<AdvBean> types = new ArrayList<AdvBean>();
                Message msg = new Message();
                String url = app.getWebConfig() +"/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
                String json = HttpConn.getStr(url, app);
                Log.e(">>>>getShopSource>1>", url);
                try{
                    JSONObject res=new JSONObject(json);
                    String str=res.getString("error");
                    if(str.equals("true")){
                    }else {
                        JSONArray jsonarray = res.getJSONArray("msg");
                        AdvBean sp0 = new AdvBean();
                        sp0.SetName(getString(R.string.whole));
                        sp0.SetId("0");
                        types.add(sp0);
                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            AdvBean sp = new AdvBean();//创建实例
                            sp.SetName(jsonarray.getJSONObject(i).getString("name"));
                            sp.SetId(jsonarray.getJSONObject(i).getString("id"));
                            types.add(sp);//通过add方法添加元素
                        }
                        msg.obj = types;
                        msg.arg1 = 33;
                        h.sendMessage(msg);			//发送消息
                    }
                }
                catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }.start();
        return false;

    }

    /**
     * Ends both pull states, whichever was active, sets the shown refresh time and lets the next
     * pull start a request.
     */
    private void onLoad() {
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        ListViewOrder.setRefreshTime(GetTime());
        is_loading=false;
    }
    @Override
    public void onRefresh() {
        // Posting through h runs the fetch on the main thread after 500 ms, and getShopSource then
        // starts its own worker thread.
        if(!is_loading){
            is_loading=true;
            page = 1;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getShopSource();
                }
            }, 500);
        }
    }
    @SuppressLint("SimpleDateFormat")
    public String GetTime() {
        // HH is a 24-hour hour, so 14:05:09 shows as 14:05:09.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = format.format(curDate);
        return str;
    }
    @Override
    public void onLoadMore() {
        // Example: with page 1 shown, this asks for page 2; a failure brings page back to 1
        // through message 39.
        if(!is_loading){
            is_loading=true;
            page += 1;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getShopSource();
                }
            }, 500);
        }

    }
    /**
     * On API 19 and above, adds the translucent status bar flag to the window's existing flags
     * without clearing any of them, then enables status bar tinting with resource 0.
     */
    public void setTranslucentStatus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags);
            window.setAttributes(layoutParams);

        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }
    /**
     * 轮播图片
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread: advances currentItem and posts an empty message to
            // handler, which moves the pager on the main thread.
            synchronized (viewPager) {
                // Wraps around: with 3 banners and currentItem 2, the next index is 0.
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the slide show so the task stops posting to handler, then leaves the application's
        // activity list.
        stopPlay();
        app.getActivity().remove(this);
        super.onDestroy();
    }
    /**
     * The pager's pages are the ImageViews in imageViewsList, so isViewFromObject is a plain
     * identity check between a page view and the key instantiateItem returned.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Skips removal when the image list is empty, as it is briefly after message 3 clears
            // it.
            if(imageViewsList.size()!=0){
                ((ViewPager) container).removeView(imageViewsList.get(position));
            }
        }

        @Override
        public void finishUpdate(View arg0) {

        }
        @Override
        public int getCount() {
            // The page count follows imageViewsList, which is cleared when message 3 arrives and
            // then filled in initUI.
            return imageViewsList.size();
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }
    /**
     * Stores the display width in pixels for the shop list adapter.
     */
    private void getScreenDen() {
        WindowManager wm = getWindowManager();
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
    }
}
