/*
 * Shows a list of nearby shops with a rotating ad banner above it, and loads both from one HTTP
 * request built from the app's location and a page number. getShopSource runs the request on a
 * worker thread, parses the JSON into AdvBean and ShopBean objects, and posts a Message to the
 * static Handler h with arg1 set to 3 on success or 39 otherwise. On the UI thread, code 3
 * rebuilds the banner pages and dots, restarts the slideshow timer, and replaces or extends shopls
 * depending on page. Pull-to-refresh resets page to 1 and load-more increments it. Both are
 * guarded by is_loading, which only onLoad clears. The slideshow timer thread only advances
 * currentItem and signals handler, which moves the ViewPager on the UI thread.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bean.AdvBean;
import bean.ShopBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorbetec.Lstview.XListView;

import data.ShopData3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

/**
 * 首页商家列表
 */
public class WaimaiActivity3 extends Activity implements
        XListView.IXListViewListener {
    /**
     * Two header views, the banner and the waimai3 layout, are added to this list in onCreate, so
     * its row positions run two ahead of the shopls indexes.
     */
    private XListView ListViewOrder;// 商家列表View
    /**
     * Container of the banner. The code 3 branch hides it when a response carries no ads and never
     * shows it again.
     */
    RelativeLayout viewPager111;
    private Context mcontext; // 主界面上下文
    /**
     * Assigned in onCreate to the instance being created.
     */
    public static WaimaiActivity3 waimai = null;
    private ViewPager viewPager; // 广告滚动

    /**
     * Set by onRefresh and onLoadMore before a fetch and cleared only by onLoad. A pull made while
     * a request is pending is ignored, and page is left unchanged.
     */
    private boolean is_loading = false; // 在刷新状态
    /**
     * Page number sent to the server. Page 1 replaces the list and higher pages append to it.
     * onLoadMore increments it, onRefresh resets it to 1, and code 39 steps it back after a failed
     * load-more.
     */
    private int page = 1; // 页码初始值

    /**
     * Adapter over shopls. A new one is created for each page 1 result, and later pages reuse it
     * through notifyDataSetChanged.
     */
    private ShopData3 spbd;
    /**
     * Backing list of the adapter. It is only modified inside h, on the UI thread, so the adapter
     * never sees a change from the worker thread.
     */
    private List<ShopBean> shopls; // 商家列表
    /**
     * Last batch delivered in a code 3 message, copied into shopls. Code 33 merges this same batch
     * again.
     */
    private List<ShopBean> temshopls;

    /**
     * One ImageView per ad, rebuilt from advls on each code 3 message. MyPagerAdapter reads this
     * list directly for its count and pages.
     */
    private List<ImageView> imageViewsList;
    /**
     * Indicator dots, kept parallel to imageViewsList by index so onPageSelected can light dot i
     * for page i.
     */
    private List<View> dotViewsList;

    /**
     * Index of the banner page. SlideShowTask writes it on the timer thread, onPageSelected writes
     * it on the UI thread, and handler reads it.
     */
    private int currentItem = 0; // 当前图片的索引号
    /**
     * Single-thread timer that drives the slideshow. startPlay replaces it and onDestroy shuts it
     * down.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Receives the results of getShopSource by arg1 code. onRefresh and onLoadMore also post their
     * delayed fetch through it, so each fetch starts from the main thread.
     */
    public static Handler h; // 消息处理

    MyApp m = null;
    /**
     * Filled by the worker thread in getShopSource and read on the UI thread by initUI once code 3
     * arrives.
     */
    private List<AdvBean> advls;

    /**
     * Shared ImageLoader singleton, configured in onCreate before any banner image is displayed.
     */
    public ImageLoader imageLoader;

    /**
     * Sets up the window, image loader, both handlers, list headers and listeners, then starts the
     * first fetch. h is created before getShopSource runs because the worker thread posts its
     * result to h.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Activity:", getClass().getName().toString());
        setContentView(R.layout.activity_shoplist2);
        // Runs after setContentView because it looks up rl_top in the inflated layout.
        initColor();
        // 取得Application对象
        m = (MyApp) this.getApplicationContext();
        this.setTranslucentStatus();

        // 在ExitApplication中添加Activty对象
        m.getActivity().add(this);
        this.mcontext = this; // 保存上下文
        waimai = this;

        advls = new ArrayList<AdvBean>();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mcontext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()// 解码图像的大尺寸将在内存中缓存先前调整大小的图像
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                // 设置图片下载和显示的工作队列排序
                .build();// 开始构建
        // ImageLoader has to be initialised before initUI calls displayImage on it.
        ImageLoader.getInstance().init(config);
        this.imageLoader = ImageLoader.getInstance();
        // Runs on the main thread. The timer thread cannot touch the ViewPager, so SlideShowTask
        // only updates currentItem and sends an empty message here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                viewPager.setCurrentItem(currentItem);
            }
        };
        // Tapping the shopll area opens SearchActivity with an empty searchtab extra.
        LinearLayout shopll = (LinearLayout) this.findViewById(R.id.shopll);
        shopll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(mcontext, SearchActivity.class);
                it.putExtra("searchtab", "");
                startActivity(it);
            }

        });
        viewPager111 = (RelativeLayout) this.findViewById(R.id.viewPager111);

        imageViewsList = new ArrayList();
        dotViewsList = new ArrayList();
        this.shopls = new ArrayList<ShopBean>();
        this.temshopls = new ArrayList<ShopBean>();
        ListViewOrder = (XListView) this.findViewById(R.id.listView1);
        /**
         * 初始化ListView 并添加广告内头部
         */
        ListViewOrder.setPullLoadEnable(true);
        // The activity is its own listener, so a pull down calls onRefresh and a pull up calls
        // onLoadMore.
        ListViewOrder.setXListViewListener(this);
        // The banner header is added first and the waimai3 layout second. Both count in the pos
        // passed to the click handlers.
        View headView2 = View.inflate(mcontext, R.layout.layout_head, null);
        viewPager = (ViewPager) headView2.findViewById(R.id.viewPager);
        ListViewOrder.addHeaderView(headView2);
        View headView = View.inflate(mcontext, R.layout.waimai3, null);
        ListViewOrder.addHeaderView(headView);

        /**
         * 消息处理
         */
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // getShopSource sends codes 3 and 39. Codes 0, 31 and 44 do nothing, and codes 2
                // and 111 only show a dialog.
                switch (msg.arg1) {
                    case 0:
                        break;
                    case 2: // 登录
                        Util.alertdialog(mcontext, getString(R.string.login_msg),
                                getString(R.string.login_success));
                        break;
                    case 3: // 商家列表返回
                        // 显示广告
                        imageViewsList.clear();
                        // Rebuilds the pages and dots from advls. imageViewsList is cleared just
                        // before, so pages from an earlier response are not kept.
                        initUI(mcontext, advls);
                        if(advls.size()==0){
                            viewPager111.setVisibility(View.GONE);
                        }
                        // Called on every successful response, so the slide timer restarts, with
                        // its 1-second initial delay, each time a page arrives.
                        startPlay(); // 开始轮播

                        // Page 1 replaces the list and later pages append to it. The background
                        // thread hands its own list over in obj, so this merge happens on the UI thread.
                        temshopls = (List<ShopBean>) msg.obj;
                        if (page == 1) {
                            shopls.clear();
                        }
                        for (int i = 0; i < temshopls.size(); i++) {
                            ShopBean shopbean = temshopls.get(i);
                            shopls.add(shopbean);
                        }
                        // spbd is null here only if no page 1 result has arrived since the
                        // activity was created.
                        if (page == 1) {
                            spbd = new ShopData3(mcontext, shopls,
                                    getApplicationContext(), ListViewOrder, 0);
                            ListViewOrder.setAdapter(spbd);
                            ListViewOrder.setPullLoadEnable(true);
                        } else {
                            if (spbd == null) {
                                return;
                            }
                            spbd.notifyDataSetChanged();
                        }
                        // Stops the header and footer spinners, stamps the refresh time and clears
                        // is_loading so the next pull is accepted.
                        onLoad();
                        ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
                        // 商家列表Item事件
                        ListViewOrder
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View itemView, int pos, long id) {
                                        // pos also counts the two header views added in onCreate,
                                        // so the row id, not pos, is used as the index into
                                        // shopls. A header row's id is -1 and opens nothing.
                                        int position = (int) id;
                                        if (position < 0) {
                                            return;
                                        }
                                        Intent it = new Intent();
                                        it.putExtra("shopid",
                                                shopls.get(position).getShopId());
                                        it.putExtra("shopname",
                                                shopls.get(position).getShopName());
                                        it.putExtra("shoptype",
                                                shopls.get(position).getShoptype());
                                        it.putExtra("xiuxi", shopls.get(position)
                                                .getOpenType());
                                        it.putExtra("limitcost",
                                                shopls.get(position).getLimitCost());
                                        // goodlistmodule picks the screen family and shoptype
                                        // picks within it. For example, module "0" with type "0"
                                        // opens ShopDishesActivity and module "0" with type "1"
                                        // opens ShopDishesActivity2. Module "1" with type "0"
                                        // opens ShopMarketDishesActivity2, and any other type
                                        // opens ShopMarketDishesActivity.
                                        if (shopls.get(position)
                                                .getGoodlistmodule().equals("0")) {
                                            if (shopls.get(position).getShoptype()
                                                    .equals("0")) {
                                                it.setClass(WaimaiActivity3.this,
                                                        ShopDishesActivity.class);
                                            } else {
                                                it.setClass(WaimaiActivity3.this,
                                                        ShopDishesActivity2.class);
                                            }
                                        } else {
                                            if (shopls.get(position).getShoptype()
                                                    .equals("0")) {
                                                it.setClass(WaimaiActivity3.this,
                                                        ShopMarketDishesActivity2.class);
                                            } else {
                                                it.setClass(WaimaiActivity3.this,
                                                        ShopMarketDishesActivity.class);
                                            }

                                        }// 首页显示样式选择
                                        startActivity(it);
                                        // Stores the tapped shop's pscost under key "ps" in the
                                        // "pscost" preferences once the next screen has been
                                        // requested. commit writes it synchronously.
                                        SharedPreferences preferences = getSharedPreferences("pscost",Context.MODE_PRIVATE);
                                        preferences.edit().putString("ps", shopls.get(position).getpscost()).commit();
                                    }
                                });
                        break;
                    case 31:
                        break;
                    // Sent by getShopSource on an error flag, a null msg or a JSON parse failure.
                    // shopls and the adapter stay as they were.
                    case 39:
                        // A failed load-more asks for the same page next time.
                        if (page > 1) {
                            page--;
                        }
                        onLoad(); //刷新加载
                        break;
                    // Reads no obj and merges the batch already in temshopls from the last code 3
                    // message. Every row it wires up opens ShopMarketDishesActivity, whatever the
                    // shop's module or type.
                    case 33:
                        if (page == 1) {
                            shopls.clear();
                        }
                        for (int i = 0; i < temshopls.size(); i++) {
                            ShopBean shopbean = temshopls.get(i);
                            shopls.add(shopbean);
                        }
                        if (page == 1) {
                            spbd = new ShopData3(mcontext, shopls,
                                    getApplicationContext(), ListViewOrder, 0);
                            ListViewOrder.setAdapter(spbd);
                            ListViewOrder.setPullLoadEnable(true);
                        } else {
                            if (spbd == null) {
                                return;
                            }
                            spbd.notifyDataSetChanged();
                        }
                        onLoad();
                        ListViewOrder.setCacheColorHint(Color.TRANSPARENT);
                        // 商家列表Item事件
                        ListViewOrder
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View itemView, int pos, long id) {
                                        // Row id is used as the shopls index, as in the code 3
                                        // listener. Header rows have a negative id and are
                                        // skipped.
                                        int position = (int) id;
                                        if (position < 0) {
                                            return;
                                        }
                                        Intent it = new Intent();
                                        it.putExtra("shopid",
                                                shopls.get(position).getShopId());
                                        it.putExtra("shopname",
                                                shopls.get(position).getShopName());
                                        it.putExtra("shoptype",
                                                shopls.get(position).getShoptype());
                                        it.putExtra("xiuxi", shopls.get(position)
                                                .getOpenType());
                                        it.putExtra("limitcost",
                                                shopls.get(position).getLimitCost());
                                        it.setClass(mcontext,
                                                ShopMarketDishesActivity.class);
                                        startActivity(it);
                                        SharedPreferences preferences = getSharedPreferences("pscost",Context.MODE_PRIVATE);
                                        preferences.edit().putString("ps", shopls.get(position).getpscost()).commit();
                                    }
                                });
                        break;
                    case 44:
                        break;
                    // Shows the map name held by the application object in a dialog.
                    case 111:// 获取地图信息显
                        Util.alertdialog(mcontext,
                                getString(R.string.location_msg),
                                m.getMapname());
                        break;
                    default:
                        break;
                }
            }
        };


        this.bindbtn(); // 按钮事件


        // First fetch, with page still at its initial value of 1.
        this.getShopSource(); // 获取商家列表

    }

    /**
     * Colours the top bar from the "color" entry of the "colors" preferences. A stored value that
     * Color.parseColor cannot parse makes it throw IllegalArgumentException.
     */
    private void initColor() {
        RelativeLayout rlt = (RelativeLayout) this.findViewById(R.id.rl_top);
        SharedPreferences sp = getSharedPreferences("colors", Context.MODE_PRIVATE);
        String col = sp.getString("color", "#ff6e6e");//第二个参数是没有color存储的时候返回默认值
        String name = sp.getString("colorName", "");
        int color = Color.parseColor(col);
        rlt.setBackgroundColor(color);
    }

    /**
     * 点击事件
     */
    public void bindbtn() {
        // 关闭
        ImageView imgclose = (ImageView) findViewById(R.id.closebtn);
        // The close button finishes this activity, the same as a back press.
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 搜索
        ImageView imgsearch = (ImageView) findViewById(R.id.searchbtn);
        imgsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 初始化滑动 图片控件
     *
     * @param context
     * @param dlist
     */
    private void initUI(Context context, List<AdvBean> dlist) {
        // Clears the dot list and removes the old dot views so repeated responses do not stack
        // indicators. The caller clears imageViewsList.
        dotViewsList.clear();

        LinearLayout llayout = (LinearLayout) findViewById(R.id.v_LinearLayout);
        llayout.removeAllViews();
        for (int i = 0; i < dlist.size(); i++) {
            ImageView view = new ImageView(context);
            imageLoader.displayImage(dlist.get(i).GetImg(), view);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Page and dot ids equal their index in dlist.
            view.setId(i);
            // Final copies for the click listener. Tapping an ad opens WebviewActivity with its
            // link as "url" and its name as "title".
            final String linkurl = dlist.get(i).GetAct();
            final String title = dlist.get(i).GetName();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, WebviewActivity.class);
                    it.putExtra("url", linkurl);
                    it.putExtra("title", title);
                    startActivity(it);
                }
            });
            imageViewsList.add(view);

            View dotView = new View(context);
            dotView.setId(i);
            // Dots are 12 by 12 pixels with 5-pixel side margins, all starting white until a page
            // is selected.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    12, 12);
            params.setMargins(5, 0, 5, 0);

            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.dotwhite);
            llayout.addView(dotView);
            // Keeps dotViewsList the same length as dlist, one dot per ad.
            if (dotViewsList.size() < dlist.size()) {
                dotViewsList.add(dotView);
            }

        }
        // A new adapter per call makes the pager reread imageViewsList. The listener keeps
        // currentItem and the dots in step with the visible page.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

    }

    /**
     * 广告图片滚动
     */
    private Handler handler;

    private void startPlay() {
        // The first slide comes 1 second after the call, then one every 4 seconds. The slideshow
        // of the previous answer stops, so one timer runs.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        // The task runs on the executor's own thread, not the UI thread.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
                TimeUnit.SECONDS);
    }

    /**
     * Wraps the banner around its ends after a manual swipe. A drag sets isAutoPlay false and
     * settling sets it true. At idle, if no settle followed the drag, a pager on its last page
     * jumps to 0 and one on page 0 jumps to the last page.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True after the last scroll state was settling, false after it was dragging.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
                            && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Storing the selected page lets the timer continue from a page the user swiped to.
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    // Inside this branch i equals pos, so the selected dot turns red and all
                    // others white.
                    dotViewsList.get(pos).setBackgroundResource(
                            R.drawable.dotred);
                } else {
                    dotViewsList.get(i).setBackgroundResource(
                            R.drawable.dotwhite);
                }
            }
        }

    }

    /**
     * Each page is the ImageView itself, so isViewFromObject compares identity. It uses the
     * View-container overloads of PagerAdapter.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // Page count follows imageViewsList, which code 3 clears and refills before setting a
            // new adapter.
            return imageViewsList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

    /**
     * Advances the page index cyclically on the timer thread. With 3 ads, index 2 becomes (2 + 1)
     * % 3 = 0, so the banner returns to the first ad.
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViewsList.size();
                // Sends an empty message. handler ignores its contents and moves the pager to
                // currentItem.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * 获取商家列表
     *
     * @return
     */
    public boolean getShopSource() {
        // 线程
        Thread th = new Thread() {
            // Does the network request and parsing off the UI thread, then reports through h with
            // a single Message. arg1 stays 39 unless parsing reaches the end of the shop list.
            @Override
            public void run() {
                super.run();
                // The ad list is cleared here, on the worker thread, before the request. Shops go
                // into a local list, and code 3 clears imageViewsList on the UI thread before initUI.
                List<ShopBean> fetched = new ArrayList<ShopBean>();
                advls.clear();
                Message message = new Message();
                // Code 39 reports a failed request; a success sets 3 below.
                message.arg1 = 39;
                // page is read when the thread runs, after onRefresh or onLoadMore has already
                // changed it. With page 2 the query ends in "&page=2&datatype=json&adcode="
                // followed by the adcode.
                String strurl = m.getWebConfig()
                        + "/index.php?ctrl=app&action=marketshop&lat="
                        + m.getLat() + "&lng=" + m.getLng() + "&page="
                        + page + "&datatype=json&adcode="
                        + m.getAdcode();
                String json = HttpConn.getStr(strurl, m);
                Log.e(">>>>getShopSource>1", strurl);
                try {
                    JSONObject js1 = new JSONObject(json);
                    // On an error flag or a null msg the list stays as it was, and code 39 runs
                    // onLoad, so the next refresh or load-more is taken.
                    if (js1.getString("error").equals("true")) {
                        h.sendMessage(message);
                        return;
                    }

                    if (js1.isNull("msg")) {
                        h.sendMessage(message);
                        return;
                    }
                    JSONObject js2 = js1.getJSONObject("msg");
                    try {
                        // imglist is optional. If an entry fails, the ads parsed before it are
                        // kept and shop parsing still goes on.
                        JSONArray imglist = js2.getJSONArray("imglist");

                        for (int i = 0; i < imglist.length(); i++) {
                            AdvBean ab = new AdvBean();
                            ab.SetImg(imglist.getJSONObject(i).getString("img"));
                            ab.SetAct(imglist.getJSONObject(i).getString("linkurl"));
                            ab.SetName(imglist.getJSONObject(i).getString("title"));
                            advls.add(ab);
                        }
                    } catch (JSONException e) {

                    }
                    // shoplist is required. A JSONException on any shop drops the whole response
                    // and reports code 39.
                    JSONArray js3 = js2.getJSONArray("shoplist");
                    for (int i = 0; i < js3.length(); i++) {
                        ShopBean shop = new ShopBean();
                        // getString throws when a key is missing, so each shop needs every one of
                        // these keys or the whole response ends as code 39.
                        shop.setGoodlistmodule(js3.getJSONObject(i).getString("goodlistmodule"));
                        shop.setShopId(js3.getJSONObject(i).getString("shopid"));
                        shop.setShopName(js3.getJSONObject(i).getString(
                                "shopname"));
                        shop.setJuLi(js3.getJSONObject(i).getString("juli"));
                        shop.setLimitCost(js3.getJSONObject(i).getString(
                                "limitcost"));
                        shop.setSellcount(js3.getJSONObject(i).getString(
                                "sellcount"));
                        shop.setShopImg(js3.getJSONObject(i)
                                .getString("shopimg"));
                        shop.setOpenType(js3.getJSONObject(i).getString(
                                "opentype"));
                        shop.setsendtype(js3.getJSONObject(i).getString(
                                "sendtype"));// 是否显示外卖还是快递
                        Log.e("opentype----->>>", shop.getsendtype());

                        shop.setpscost(js3.getJSONObject(i)
                                .getString("pscost"));
                        shop.setstarttime(js3.getJSONObject(i).getString(
                                "starttime"));
                        shop.setarrivetime(js3.getJSONObject(i).getString(
                                "arrivetime"));
                        shop.setPoint(js3.getJSONObject(i).getString("point"));
                        shop.setaddress(js3.getJSONObject(i).getString(
                                "address"));
                        shop.setOpenType(js3.getJSONObject(i).getString(
                                "opentype"));
                        // Pstime is filled from the starttime key, the same value passed to
                        // setstarttime.
                        shop.setPstime(js3.getJSONObject(i).getString(
                                "starttime"));
                        shop.setShoptype(js3.getJSONObject(i).getString(
                                "shoptype"));
                        shop.setPsimg(js3.getJSONObject(i).getString(
                                "psimg"));
                        //商家最新活动
                        JSONArray cxlist = js3.getJSONObject(i).getJSONArray("cxlist");
                        List<ShopdetActivityBean> cxbeans = new ArrayList<ShopdetActivityBean>();
                        if (cxlist != null && cxlist.length() >0){
                            for (int j = 0; j < cxlist.length(); j++) {
                                ShopdetActivityBean cxbean = new ShopdetActivityBean();
                                // Types "1" to "4" each set one flag on the shop to the entry's
                                // name, and a later entry of the same type overwrites an earlier
                                // one. For example, an entry with controltype "3" and name "X"
                                // sets IsSubtract to "X". Every entry, of any type, is also added
                                // to cxbeans.
                                String type = cxlist.getJSONObject(j).getString("controltype");
                                if(type.equals("1")){//优惠
                                    shop.setIsDiscount(cxlist.getJSONObject(j).getString("name"));
                                }else if(type.equals("2")){//在线支付
                                    shop.setIs_netpay(cxlist.getJSONObject(j).getString("name"));
                                }else if(type.equals("3")){//立减
                                    shop.setIsSubtract(cxlist.getJSONObject(j).getString("name"));
                                }else if(type.equals("4")){//代金券
                                    shop.setIsticket(cxlist.getJSONObject(j).getString("name"));
                                }
                                cxbean.setName(cxlist.getJSONObject(j).getString("name"));
                                cxbean.setMigurl(cxlist.getJSONObject(j).getString("imgurl"));
                                cxbeans.add(cxbean);
                            }
                        }
                        shop.setActivityBeans(cxbeans);
                        fetched.add(shop);

                    }
                    // The list goes to the UI thread in obj, and only h touches shopls.
                    message.obj = fetched;
                    message.arg1 = 3;
                    h.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    h.sendMessage(message);
                }

            }

            @Override
            public synchronized void start() {
                // Only calls super.start, adding nothing to Thread's own behaviour.
                super.start();
            }
        };
        th.start();

        // Returns false as soon as the thread is started, before any result. The outcome only
        // arrives through h.
        return false;
    }

    /**
     * 停止刷新和加载
     */
    private void onLoad() {
        ListViewOrder.stopRefresh();
        ListViewOrder.stopLoadMore();
        // The refresh label shows when the last load finished, formatted by GetTime.
        ListViewOrder.setRefreshTime(GetTime());
        is_loading = false;
    }

    /**
     * Resets to page 1 before posting, so the delayed fetch asks for the first page. Pulls made
     * before onLoad runs are dropped.
     */
    @Override
    public void onRefresh() {
        if (!is_loading) {
            is_loading = true;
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
    public String GetTime() {// 获取当前时间
        // HH is a 24-hour clock, so 13:05:00 shows as 13:05:00.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        // A new SimpleDateFormat is made on each call, using the device's default time zone.
        return df.format(new Date());
    }

    /**
     * page is raised at once. If the load fails, code 39 lowers it again, so a failed request for
     * page 2 leaves page at 1 and the next load-more asks for 2 again.
     */
    @Override
    public void onLoadMore() {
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

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without key repeat finishes the activity. The method returns false for every key,
        // so the key event is also reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    public void setTranslucentStatus() {
        // The translucent status flag is set only on KitKat and later, while the tint manager
        // below is applied on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attrs);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Removes the entry added to the application's activity list in onCreate, and stops the
        // slideshow timer so it no longer posts to handler.
        m.getActivity().remove(this);
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        super.onDestroy();
    }

}
