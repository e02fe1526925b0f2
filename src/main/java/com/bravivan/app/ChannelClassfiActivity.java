/*
 * Shows one channel's shop directory: a header with a banner and paged category grids, a pinned
 * copy of the sort bar and category strip, and a pull-to-refresh shop list loaded one page at a
 * time. getShopSource fetches a shop page for channelid and getShopSource2 fetches header data for
 * channelparentid. Each runs a GET on its own thread, parses the JSON and posts a Message to h,
 * whose arg1 code (1 server error, 2 bad JSON, 3 shop page, 4 header lists) decides how the UI
 * thread applies it. Sort buttons, the two popups, category taps and OrderEventMessage events
 * change the shared request state (page, sorttype, sendtype, controltype, channelid) and then call
 * the loaders. onCreate must build views in order: initView inflates the header and footer that
 * initTopView and bindbtn read, and the server's sonstyle value picks which category strip and
 * scroll offsets apply.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.AdvBean;
import bean.ShopListBean;
import bean.ShopdetActivityBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import data.ChannelClassificationAdapter;
import data.ChannelDataAdapter;
import data.ChannelDataAdapter2;
import data.ChannelRecyclerViewAdapter;
import data.Main_ShopActivitysAdapter3;

import interfaceclick.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import de.hdodenhof.circleimageview.CircleImageView;
import myview.HorizontalListView;
import myview.HorizontalScrollViewEx;
import myview.PullLoadMoreRecyclerView;
import myview.RecyclerViewForScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.GlideRoundTransform;
import util.OrderEventMessage;
import util.SystemStatusManager;

/**
 * Implements View.OnClickListener so one onClick can dispatch, by view id, every button that
 * bindbtn registers with this.
 */
public class ChannelClassfiActivity extends Activity implements View.OnClickListener {
    /**
     * The index* views live in the activity layout (the pinned bar llshaixuan) and the layout*
     * views in headView. Every sort action recolors both sets together, so the two bars always
     * show the same selection.
     */
    private LinearLayout llallsortindex,llallsortlayout;
    private TextView indexmultiple,indexxiaoliang,indexjulinear,indexshaixuan,
            layoutmultiple,layoutxiaoliang,layoutjulinear,layoutshaixuan;
    private ImageView closebtn;
    /**
     * Shown in onCreate and by each sort or filter action. The handler dismisses it in cases 1, 2
     * and 4, so a run of getShopSource alone (case 3) leaves it as it is.
     */
    CustomProgressDialog2 customProgressDialog;//加载动画
    private Context mcontext;
    /**
     * Application object that supplies the base URL, location, version and adcode for requests,
     * and keeps the list of open activities this screen joins and leaves.
     */
    MyApp m = null;
    private TextView tvchannelname;
    private TextView etinputname;
    private LinearLayout llindexshaixuan,lllayoutshaixuan,llshaixuan,llshaixuanrc;
    /**
     * Created in onCreate on the main thread, so it is bound to the main looper. Worker threads in
     * getShopSource and getShopSource2 post results here, and all UI changes for those results
     * happen in handleMessage.
     */
    public Handler h = null;
    /**
     * Every page loaded since the last page-1 reply, in order. The same list object goes to the
     * adapter's constructor and to setDatas, and item clicks index into it.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * Holds only the most recent page from case 3. Its size decides which footer is shown.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();
    private PullLoadMoreRecyclerView rclvshop;
    ProgressDialog pd = null;
    private ChannelRecyclerViewAdapter adapter;
    /**
     * Screen width in pixels. It is set here in onCreate and again by getScreenDen, and
     * initTopView uses it to make each category grid exactly one screen wide.
     */
    private int width = 0;
    private LinearLayout loadLlay;
    private String classificationTextColor = "#666666";//分类A/B区商家类别字体默认颜色
    /**
     * Inflated by setHeader and handed to the adapter as its header and footer. initTopView looks
     * up its views inside these, so setHeader must run before it.
     */
    private View bottomView, headView;
    /**
     * Both are inflated once in initView. Case 3 swaps one of them into loadLlay after each page.
     */
    private View notMoreShopView, loadMoreShopView;
    /**
     * One-based page number of the shop list. onLoadMore raises it, refreshes and new sorts or
     * categories reset it to 1, and handler cases 1 and 2 lower it again when above 1 so a failed
     * load-more is asked for again.
     */
    private int page = 1;
    private DisplayMetrics dm;
    /**
     * Shown when sonstyle is "2". Its scroll listener in bindbtn reports a position that decides
     * which dot is highlighted.
     */
    private HorizontalScrollViewEx hscllclassification;
    private LinearLayout classificationDotLlay;
    /**
     * Drawable resource for the highlighted dot, chosen from colorname by setDotColor. The other
     * dots use dot_gray.
     */
    private int dottid;

    /**
     * One dot per ten-category page, rebuilt by setHeadData after case 4 clears it. The scroll
     * listener indexes into this list.
     */
    private List<CircleImageView> classificationDotList = new ArrayList<>();
    /**
     * The three adapters each get up to ten categories from setHeadData. Their grids have five
     * columns, so a full page fills two rows.
     */
    private ChannelClassificationAdapter mainClassificationOneAdapter;
    private ChannelClassificationAdapter mainClassificationTwoAdapter;
    private ChannelClassificationAdapter mainClassificationThreeAdapter;
    private RecyclerViewForScrollView rlcyclassificationone;
    private RecyclerViewForScrollView rlcyclassificationtwo;
    private RecyclerViewForScrollView rlcyclassificationthree;
    /**
     * classhor is in the activity layout and serves as the pinned strip. hscllclassification2 sits
     * in the header. Clicks on either select the same position in both.
     */
    private HorizontalListView classhor;
    private HorizontalListView hscllclassification2;
    /**
     * channelOnedapter feeds the header strip and channelOnedapter2 feeds the pinned strip. Both
     * start on classificationList, and the same position means the same category in each.
     */
    private ChannelDataAdapter channelOnedapter;
    private ChannelDataAdapter2 channelOnedapter2;
    private  LinearLayout llsortfather;
    /**
     * Category sent as shoptype by getShopSource. getShopSource2 compares it with each sonlist id
     * to mark the selected one. Strip clicks and OrderEventMessage events change it.
     */
    private String channelid="";
    /**
     * Sent as shoptype by getShopSource2, so the header is always built for the parent channel
     * whatever child category is selected.
     */
    private String channelparentid="";
    private String channelname="";
    /**
     * Shown as the screen title by initView.
     */
    private String onechannelname="";
    private String areaid = "";
    /**
     * Both come from the "colors" preferences. color tints the category adapters, the shop adapter
     * and the filter confirm button. colorname selects the dot drawable and goes to the shop
     * adapter.
     */
    private String color,colorname;
    /**
     * Layout style from the header reply, "1" or "2". The worker thread in getShopSource2 writes
     * it and the UI thread reads it. Until the first header reply it is empty, so every sonstyle
     * branch is skipped and visibilities stay as inflated.
     */
    private String sonstyle="";
    private Banner banner;
    /**
     * The sort or filter popup that is open, or null. Both popup builders close any open one
     * first, so at most one exists.
     */
    private PopupWindow mPopupWindow;
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;
    private int mScreenWidth;
    private TextView tvallshop;
    /**
     * Screen height in pixels from getScreenDen. On API 25 and up the popups use it to size
     * themselves down to the bottom of the screen.
     */
    private int heightPixels;
    private CustomProgressDialog2 progressDialog;

    /**
     * Taken from rclvshop after setLinearLayout. Sort actions call scrollToPositionWithOffset(1,
     * offset) on it to place adapter position 1 that many pixels below the list's top.
     */
    private LinearLayoutManager layoutManager;


    /**
     * The order of steps matters: colorname is read before setDotColor, screen size before
     * initTopView sizes the grids, initView (which inflates headView and bottomView) before
     * initTopView, and both before bindbtn wires their views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_channelclassfi);
        // On API 23 and up the status bar is painted white and given dark icons through the light
        // status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
        }
        // The loading dialog appears at once and stays until the first reply in case 1, 2 or 4.
        // Alpha 0.7 makes the dialog see-through and dimAmount 0 leaves the screen behind it
        // undimmed.
        customProgressDialog = new CustomProgressDialog2(ChannelClassfiActivity.this, "",
                R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.alpha = 0.7f;
        lp.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(lp);
        // Registration lets onEventMainThread receive OrderEventMessage posts. onDestroy
        // unregisters, and both calls must stay paired.
        EventBus.getDefault().register(this);//注册EventBus
        m = (MyApp) getApplicationContext();
        setTranslucentStatus();
        // Adds this screen to the application's activity list. onDestroy removes it.
        m.getActivity().add(this);
        mcontext = ChannelClassfiActivity.this;
        // getStringExtra gives null when an extra is absent. String concatenation would then put
        // the text null into the request URLs.
        channelid=getIntent().getStringExtra("channelid");
        channelparentid=getIntent().getStringExtra("channelparentid");
        channelname=getIntent().getStringExtra("channelname");//频道分类二级标题名称
        onechannelname=getIntent().getStringExtra("onechannelname");//频道一级标题名
        WindowManager manager = this.getWindowManager();
        dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);

        width = dm.widthPixels;

        // Missing preferences fall back to "#ff6e6e" for color and "" for colorName. An empty
        // colorName then gets the default dot in setDotColor.
        SharedPreferences sp = this.getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        color = sp.getString("color", "#ff6e6e");
        colorname = sp.getString("colorName", "");
        getScreenDen();
        setDotColor();//动态获取轮播图底部小点的颜色
        initView();
        initTopView();
        bindbtn();
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each arg1 code below matches one outcome posted by the two loader threads. Code
                // 0 is accepted and ignored.
                switch (msg.arg1) {
                    case 0:
                        break;
                    // Server answered with error not "false". Besides closing the dialog and
                    // stopping the pull indicator, page steps back so the next load-more asks for
                    // the same page. Example: a failed page 3 leaves page 2, and the next
                    // onLoadMore requests 3 again. getShopSource2 also posts this code, so a
                    // header error lowers page as well.
                    case 1:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        if (page > 1) {
                            page--;
                        }
                        // msg.obj is whatever the reply held under "msg", shown with toString.
                        Util.alertdialog(mcontext,
                                getString(R.string.hint_msg),
                                msg.obj.toString());
                        break;
                    // Posted when the reply could not be parsed or lacked an expected key. It is
                    // handled like case 1 but shows a fixed data-format message instead of server
                    // text.
                    case 2:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        if (page > 1) {
                            page--;
                        }
                        Util.alertdialog(mcontext,
                                getString(R.string.hint_msg),
                                getString(R.string.data_format_erroe));
                        break;
                    // A shop page. Page 1 replaces the accumulated list, and later pages append to
                    // it.
                    case 3:
                        temShopList = (List<ShopListBean.MsgBean.ShoplistBean>) msg.obj;
                        if (page == 1) {
                            shopList.clear();
                        }
                        shopList.addAll(temShopList);
                        adapter.setDatas(shopList);
                        // loadLlay is emptied first because each footer view is reused. Adding a
                        // view that already has a parent throws, and removing also keeps exactly
                        // one footer.
                        loadLlay.removeAllViews();
                        // Exactly 20 rows counts as a full page and offers loading more. Example:
                        // 20 rows shows loadMoreShopView, while 7 or 0 rows shows notMoreShopView.
                        if (temShopList.size() == 20) {
                            loadLlay.addView(loadMoreShopView);
                        } else {
                            loadLlay.addView(notMoreShopView);
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        break;
                    case 4:
                        // obj is the array built by getShopSource2 in fixed order: banner image
                        // strings, banner beans, category beans. The fields are cleared and
                        // refilled instead of reassigned, so the list objects handed to adapter
                        // constructors in initView and initTopView stay the same objects.
                        Object[] headLists = (Object[]) msg.obj;
                        bannerListImage.clear();
                        bannerListImage.addAll((List<String>) headLists[0]);
                        bannerList.clear();
                        bannerList.addAll((List<AdvBean>) headLists[1]);
                        classificationList.clear();
                        classificationList.addAll((List<AdvBean>) headLists[2]);
                        // Old dots are dropped before setHeadData adds one per page. Otherwise the
                        // list would grow with each reply and the scroll listener would index
                        // stale dots.
                        classificationDotList.clear();
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // Style "1" shows the header strip and hides the paged grids' dots. Style
                        // "2" shows the paged grids with dots. Any other value leaves the current
                        // visibilities.
                        if("1".equals(sonstyle)){//设置横向滑动栏的显示与隐藏
                            hscllclassification.setVisibility(View.GONE);
                            hscllclassification2.setVisibility(View.VISIBLE);
                            classificationDotLlay.setVisibility(View.GONE);
                        }else if("2".equals(sonstyle)){
                            hscllclassification.setVisibility(View.VISIBLE);
                            hscllclassification2.setVisibility(View.GONE);
                            classificationDotLlay.setVisibility(View.VISIBLE);
                        }
                        setHeadData();
                        // The pinned strip gets the new categories here. The header strip gets
                        // them at the end of setHeadData.
                        channelOnedapter2.setData(classificationList);
                        break;

                }
            }
        };
        // The loads start once the handler that their results go to exists.
        getShopSource();//获取店铺列表数据
        getShopSource2();//获取详情
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches this screen once it is going
        // away.
        EventBus.getDefault().unregister(this);
        m.getActivity().remove(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(OrderEventMessage event) {
        String msg = event.getMessage(); //返回的消息内容
        String[] str = event.getType().split("=");
        channelid=str[0];
        channelname=str[1];
        Log.e("message--new--order",msg);
        // channelid changes for every event, but only the channel-click message reloads. It
        // reloads from page 1, both the shop list and the header.
        if ("频道点击事件".equals(msg)) {
            page=1;
            getShopSource();//获取店铺列表数据
            getShopSource2();//获取详情
        }
    }
    /*
设置头部数据
 */
    private void setHeadData(){
        // The banner is built only when the reply had images. Otherwise it is hidden and keeps its
        // earlier images.
        if (bannerListImage.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(bannerListImage);
            banner.start();
        } else {
            banner.setVisibility(View.GONE);//如果数据为空，隐藏组件

        }
        // Ceiling of the count divided by 10, one grid page per ten categories. Examples: 23 gives
        // 3, 20 gives 2, 0 gives 0. A count of 0 or above 3 matches no branch below, so the grids
        // keep what they showed before, while the dot loop still makes one dot per page.
        int classification_vp_count = 0;
        if (classificationList.size() % 10 == 0) {
            classification_vp_count = classificationList.size() / 10;
        } else {
            classification_vp_count = classificationList.size() / 10 + 1;
        }
        // With at most ten categories, the whole list goes to the first grid.
        if (classification_vp_count == 1) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.GONE);
            rlcyclassificationthree.setVisibility(View.GONE);
            mainClassificationOneAdapter.setData(classificationList, color);
        } else if (classification_vp_count == 2) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.VISIBLE);
            rlcyclassificationthree.setVisibility(View.GONE);
            List<AdvBean> siftLists1 = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                siftLists1.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(siftLists1, color);
            List<AdvBean> siftLists2 = new ArrayList<>();
            for (int i = 10; i < classificationList.size(); i++) {
                siftLists2.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(siftLists2, color);

        } else if (classification_vp_count == 3) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.VISIBLE);
            rlcyclassificationthree.setVisibility(View.VISIBLE);
            List<AdvBean> siftLists1 = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                siftLists1.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(siftLists1, color);
            List<AdvBean> siftLists2 = new ArrayList<>();
            for (int i = 10; i < 20; i++) {
                siftLists2.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(siftLists2, color);
            List<AdvBean> siftLists3 = new ArrayList<>();
            for (int i = 20; i < classificationList.size(); i++) {
                siftLists3.add(classificationList.get(i));
            }
            mainClassificationThreeAdapter.setData(siftLists3, color);
        }
        // One params object is shared by every dot: 5dp square, 10dp left margin, 7dp top, 10dp
        // bottom, each converted by DensityUtil.dip2px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dip2px(mcontext, 10f), DensityUtil.dip2px(mcontext, 7f), 0, DensityUtil.dip2px(mcontext, 10f));
        params.height = DensityUtil.dip2px(mcontext, 5f);
        params.width = DensityUtil.dip2px(mcontext, 5f);
        classificationDotLlay.removeAllViews();
        // The first page's dot starts highlighted with dottid. The scroll listener in bindbtn
        // moves the highlight later.
        for (int i = 0; i < classification_vp_count; i++) {
            CircleImageView imageView = new CircleImageView(ChannelClassfiActivity.this);
            if (i == 0) {
                imageView.setBackgroundResource(dottid);//设置第一个点的底色
            } else {
                imageView.setBackgroundResource(R.drawable.dot_gray);
            }
            classificationDotList.add(imageView);
            imageView.setLayoutParams(params);
            classificationDotLlay.addView(imageView);
        }
        // The header strip always gets the full list, whichever page count applied.
        channelOnedapter.setData(classificationList);
    }
    /*
        设置小点的颜色
         */
    private void setDotColor() {
        // colorname "_green" maps to dotbluedot and "_yellow" to dotred_yellow. Null or any other
        // value keeps dotred.
        dottid = R.drawable.dotred;
        if (colorname != null) {
            if (colorname.equals("_green")) {
                dottid = R.drawable.dotbluedot;
            } else if (colorname.equals("_yellow")) {
                dottid = R.drawable.dotred_yellow;
            } else {
                dottid = R.drawable.dotred;
            }
        } else {
            dottid = R.drawable.dotred;
        }
    }
    /**
     * Every lookup here runs on bottomView or headView, which are null until setHeader has run
     * inside initView.
     */
    private void initTopView() {
        loadLlay = (LinearLayout) bottomView.findViewById(R.id.llay_load);
        tvallshop = (TextView) headView.findViewById(R.id.tv_all_shop);
        llshaixuanrc = (LinearLayout) headView.findViewById(R.id.ll_shaixuan_rc);
        llallsortlayout= (LinearLayout) headView.findViewById(R.id.ll_allsort_layout);
        layoutmultiple = (TextView) headView.findViewById(R.id.layout_multiple);
        layoutxiaoliang = (TextView) headView.findViewById(R.id.layout_xiaoliang);
        layoutjulinear = (TextView) headView.findViewById(R.id.layout_julinear);
        layoutshaixuan = (TextView) headView.findViewById(R.id.layout_shaixuan);
        lllayoutshaixuan= (LinearLayout) headView.findViewById(R.id.ll_layout_shaixuan);
        banner = (Banner) headView.findViewById(R.id.banner);
        hscllclassification = (HorizontalScrollViewEx) headView.findViewById(R.id.hscll_classification1);

       llsortfather=(LinearLayout)headView.findViewById(R.id.ll_sort_father);
        rlcyclassificationone = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_one);
        rlcyclassificationtwo = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_two);
        rlcyclassificationthree = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_three);
        classificationDotLlay = (LinearLayout) headView.findViewById(R.id.llay_classification_dot);//大类标题下面的点
        // The dots start hidden. Only case 4 with sonstyle "2" shows them.
        classificationDotLlay.setVisibility(View.GONE);
        Log.e("屏幕宽度---", width+"    000000");
        // Each grid is forced to the full screen width in pixels, so one ten-item page takes
        // exactly one screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlcyclassificationone.setLayoutParams(params);
        rlcyclassificationtwo.setLayoutParams(params);
        rlcyclassificationthree.setLayoutParams(params);

        // All three adapters start on the whole classificationList. setHeadData later gives each
        // its ten-item slice.
        mainClassificationOneAdapter = new ChannelClassificationAdapter(mcontext, classificationList, m);
        mainClassificationTwoAdapter = new ChannelClassificationAdapter(mcontext, classificationList, m);
        mainClassificationThreeAdapter = new ChannelClassificationAdapter(mcontext, classificationList, m);
        // Five columns per grid, so ten categories form two rows of five.
        GridLayoutManager gridManager = new GridLayoutManager(ChannelClassfiActivity.this, 5);
        rlcyclassificationone.setLayoutManager(gridManager);
        GridLayoutManager gridManager2 = new GridLayoutManager(ChannelClassfiActivity.this, 5);
        rlcyclassificationtwo.setLayoutManager(gridManager2);
        rlcyclassificationone.setAdapter(mainClassificationOneAdapter);
        rlcyclassificationtwo.setAdapter(mainClassificationTwoAdapter);
        GridLayoutManager gridManager3 = new GridLayoutManager(ChannelClassfiActivity.this, 5);
        rlcyclassificationthree.setLayoutManager(gridManager3);
        rlcyclassificationone.setAdapter(mainClassificationOneAdapter);
        rlcyclassificationtwo.setAdapter(mainClassificationTwoAdapter);
        rlcyclassificationthree.setAdapter(mainClassificationThreeAdapter);

        // Tapping a header-strip category marks the same position in both strips. It then reloads
        // only the shop list from page 1 for that category; the header is not fetched again.
        hscllclassification2 = (HorizontalListView) headView.findViewById(R.id.hscll_classification2);
        channelOnedapter = new ChannelDataAdapter(mcontext, classificationList);
        hscllclassification2.setAdapter(channelOnedapter);
        hscllclassification2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                channelOnedapter.changeSelected(position);
                channelOnedapter2.changeSelected(position);//点击效果
                channelid=classificationList.get(position).GetId();
                page=1;
                getShopSource();
            }
        });
    }
    /**
     * The header and footer are inflated against rclvshop for layout params without being
     * attached. The adapter owns them and they are found later through headView and bottomView.
     */
    private void setHeader(PullLoadMoreRecyclerView rclvshop) {
        headView = LayoutInflater.from(this).inflate(
                R.layout.layout_channel, rclvshop, false);
        adapter.setBannerView(headView);
        bottomView = LayoutInflater.from(this).inflate(
                R.layout.main_bottom, rclvshop, false);
        adapter.setBottomView(bottomView);
    }

    /**
     * Labels for the sort popup. An entry's index becomes its item view id and then the sorttype
     * sent, so the first entry sends "0", the second "1" and the third "2".
     */
    List<String> orderlist = new ArrayList<String>();

    private void initView() {
        orderlist.add(getString(R.string.comprehensive_ranking));
        orderlist.add(getString(R.string.praise_priority));
        orderlist.add(getString(R.string.lowest_bid_price));
        classhor= (HorizontalListView) findViewById(R.id.classhor);
        // The pinned strip in the activity layout. Its clicks mirror the header strip's: same
        // selection in both adapters, new channelid, and a page-1 shop reload only.
        channelOnedapter2 = new ChannelDataAdapter2(mcontext, classificationList);
        classhor.setAdapter(channelOnedapter2);
        classhor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                channelOnedapter.changeSelected(position);
                channelOnedapter2.changeSelected(position);//点击效果
                channelid=classificationList.get(position).GetId();
                page=1;
                getShopSource();
            }
        });
        llshaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
        llallsortindex=(LinearLayout)findViewById(R.id.ll_allsort_index);
        indexmultiple = (TextView) findViewById(R.id.index_multiple);
        indexxiaoliang = (TextView) findViewById(R.id.index_xiaoliang);
        indexjulinear = (TextView) findViewById(R.id.index_julinear);
        indexshaixuan = (TextView) findViewById(R.id.index_shaixuan);
        llindexshaixuan= (LinearLayout) findViewById(R.id.ll_index_shaixuan);
        closebtn = (ImageView) findViewById(R.id.img_back);
        tvchannelname = (TextView) findViewById(R.id.tv_channel_name);
        etinputname = (TextView) findViewById(R.id.et_input_name);
        rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        // getLayoutManager is cast to LinearLayoutManager just after setLinearLayout. The cast
        // needs the view's layout manager to be one at this point.
        rclvshop.setLinearLayout();
        layoutManager = (LinearLayoutManager) rclvshop.getLayoutManager();

        // The adapter shares shopList with this activity. It must exist before setHeader, which
        // hands it the header and footer views.
        adapter = new ChannelRecyclerViewAdapter(shopList, mcontext, m, width, colorname, color);
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        // Shows the pull indicator. The first setPullLoadMoreCompleted in the handler clears it.
        rclvshop.setRefreshing(true);

        tvchannelname.setText(onechannelname);
        // position indexes shopList directly. Every shop passes id, open type, type and logo.
        // goodlistmodule "0" opens with type "single" and anything else with "even". shoptype "3"
        // goes to LifeChannelShopActivity with an extra shopid and shopname, and other shops go to
        // ShopGoodListActivity. equals is called on goodlistmodule and shoptype, so both must be
        // non-null.
        adapter.setOnItemClickListener(new ChannelRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(
                        position).getOpentype());
                intent.putExtra("shopType", shopList.get(
                        position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(
                        position).getShopimg());
                //判断需要进入的样式
                if (shopList.get(position)
                        .getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                //判断跳转的界面
                if (shopList.get(position).getShoptype().equals("3")) {
                    intent.putExtra("shopid", shopList.get(position).getShopid());
                    intent.putExtra("shopname", shopList.get(position).getShopname());
                    intent.setClass(mcontext, LifeChannelShopActivity.class);
                } else {
                    intent.setClass(mcontext, ShopGoodListActivity.class);
                }
                startActivity(intent);

            }

        });
        // Inflated once without a parent. Case 3 moves one of them into loadLlay after each page.
        notMoreShopView = View.inflate(mcontext, R.layout.item_nodata, null);
        loadMoreShopView = View.inflate(mcontext, R.layout.item_moredata, null);

    }

    public void bindbtn() {
        closebtn.setOnClickListener(this);
        llallsortindex.setOnClickListener(this);
        indexxiaoliang.setOnClickListener(this);
        indexjulinear.setOnClickListener(this);
        llindexshaixuan.setOnClickListener(this);
        llallsortlayout.setOnClickListener(this);
        layoutxiaoliang.setOnClickListener(this);
        layoutjulinear.setOnClickListener(this);
        lllayoutshaixuan.setOnClickListener(this);
        etinputname.setOnClickListener(this);
        // A refresh reloads only the shop list from page 1, and a load-more asks for the next
        // page. If that request fails, handler case 1 or 2 moves page back.
        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getShopSource();
            }

            @Override
            public void onLoadMore() {
                page++;
                getShopSource();
            }

            @Override
            public void onScrollChanged(int scrollY) {
                Log.e("频道分类滑动",scrollY + "    0000");

                int[] location = new int[2];//一个整形数组，用来存储按钮的位置
                llshaixuanrc.getLocationInWindow(location);  //获取在当前窗体内的绝对坐标
                int[] location22 = new int[2];//一个整形数组，用来存储按钮的位置
                System.out.println("getLocationInWindow:" + location[0] + "," + location[1]);
                if("1".equals(sonstyle)){
                if ((location[1] == DensityUtil.dip2px(mcontext,89))) {
                    llshaixuan.setVisibility(View.VISIBLE);
                }else if (location[1] < DensityUtil.dip2px(mcontext,89)){
                    llshaixuan.setVisibility(View.VISIBLE);
                }else if (location[1] > DensityUtil.dip2px(mcontext,89)){
                    llshaixuan.setVisibility(View.GONE);
                }
                }else if("2".equals(sonstyle)){
                    if ((location[1] == DensityUtil.dip2px(mcontext,64))) {
                        llshaixuan.setVisibility(View.VISIBLE);
                    }else if (location[1] < DensityUtil.dip2px(mcontext,64)){
                        llshaixuan.setVisibility(View.VISIBLE);
                    }else if (location[1] > DensityUtil.dip2px(mcontext,64)){
                        llshaixuan.setVisibility(View.GONE);
                    }
                }
                // The same check for the pinned strip classhor, with a 22dp threshold. At or above
                // it, the strip shows for sonstyle "1" and hides for "2". Below it, the strip is
                // hidden whatever the style.
                hscllclassification2.getLocationInWindow(location22);  //获取在当前窗体内的绝对坐标
                System.out.println("getLocationInWindow22222:" + location22[0] + "," + location22[1]);
                    if ((location22[1] == DensityUtil.dip2px(mcontext,22))) {
                        if("1".equals(sonstyle)){
                            classhor.setVisibility(View.VISIBLE);
                        }else if("2".equals(sonstyle)){
                            classhor.setVisibility(View.GONE);
                        }
                    }else if (location22[1] < DensityUtil.dip2px(mcontext,22)){
                        if("1".equals(sonstyle)){
                            classhor.setVisibility(View.VISIBLE);
                        }else if("2".equals(sonstyle)){
                            classhor.setVisibility(View.GONE);
                        }
                    }else if (location22[1] > DensityUtil.dip2px(mcontext,22)){
                        classhor.setVisibility(View.GONE);
                    }else if(location[0]==0&&location[1]==0){
                        classhor.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onScrollState(int state) {

            }
        });
        // pos -1 is treated as page 0, and every other pos is used as is. Example: pos 1
        // highlights the second dot and grays the rest. A pos outside the dot list grays them all.
        hscllclassification.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int pos) {
                int selectpos = 0;
                if (pos == -1) {
                    selectpos = pos + 1;
                } else {
                    selectpos = pos;
                }
                for (int i = 0; i < classificationDotList.size(); i++) {
                    if (i == selectpos) {
                        classificationDotList.get(i).setBackgroundResource(dottid);

                    } else {
                        classificationDotList.get(i).setBackgroundResource(R.drawable.dot_gray);

                    }

                }
            }
        });
    }

    //可见区域高度为1时返回false，其余情况返回true
    protected boolean isCover(View firstVisiableChildView) {
        // getGlobalVisibleRect returns false when none of the view is visible, and that case also
        // returns true. Only a visible height of exactly one pixel gives false.
        Rect rect = new Rect();
        boolean localVisibleRect = firstVisiableChildView.getGlobalVisibleRect(rect);
        if (localVisibleRect) {
            Log.e("高度9999", rect.height() + "     888888      " + firstVisiableChildView.getMeasuredHeight());
            if (rect.height() == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each sort or filter action resets page to 1 and calls getShopSource2 and getShopSource; only
     * the popup opens wait for a choice first.
     */
    @Override
    public void onClick(View v) {
        // Every action recolors the index* and layout* sets together: the chosen control gets a333
        // and the others a999.
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:// 返回按钮
                finish();
                break;
            // Sets sorttype "4", the same as layout_julinear. The sort label goes back to the
            // comprehensive ranking text because the popup's choice no longer applies.
            case R.id.index_julinear:
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a333));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a333));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                customProgressDialog.show();
                page=1;
                sorttype = "4";
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
                getShopSource2();
                getShopSource();
                // This block recurs in every sorting path. For sonstyle "1" it scrolls position 1
                // to 44dp below the top and keeps the pinned strip. For "2" it uses 20dp and hides
                // the strip. Both keep the pinned sort bar visible so the new ordering is seen
                // from the list's start.
                if("1".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }else if("2".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }

                break;
            // Both copies of this button send sorttype "3" and reset the sort label the same way
            // the julinear buttons do.
            case R.id.index_xiaoliang:
            case R.id.layout_xiaoliang:
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a333));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a333));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                customProgressDialog.show();
                if("1".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }else if("2".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }
                page=1;
                sorttype = "3";
                Log.e("659", "位置接口");
                getShopSource2();
                getShopSource();
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
                break;
            case R.id.layout_julinear:
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a333));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a333));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                customProgressDialog.show();
                page=1;
                sorttype = "4";
                getShopSource2();
                getShopSource();
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
                if("1".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }else if("2".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }
                break;
            // Only the header copy scrolls the list first. The pinned copy at ll_index_shaixuan
            // opens the same popup without scrolling.
            case R.id.ll_layout_shaixuan:
                if("1".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }else if("2".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a333));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a333));
                getPopwindow();
                break;
            // Opens search with an empty searchtab extra. The current channel is not passed along.
            case R.id.et_input_name:
                intent = new Intent(mcontext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                startActivity(intent);
                break;
            // The pinned copy only recolors and opens the sort popup. The header copy below
            // scrolls first so the pinned bar is up when the popup appears under it.
            case R.id.ll_allsort_index:
                indexmultiple.setTextColor(getResources().getColor(R.color.a333));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a333));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                initorderbyWindow();
                break;
            case R.id.ll_allsort_layout:
                if("1".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }else if("2".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }
                indexmultiple.setTextColor(getResources().getColor(R.color.a333));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a333));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                initorderbyWindow();
                break;
            case R.id.ll_index_shaixuan:
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a333));
                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));
                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));
                layoutshaixuan.setTextColor(getResources().getColor(R.color.a333));
                getPopwindow();
                break;
            default:
                break;
        }

    }

    /**
     * On KitKat and up the window gets the translucent status flag. SystemStatusManager then
     * enables its tint with resource 0. onCreate calls this after setting the API 23 status bar
     * color.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    public void getShopSource() {
        // The shop list is requested with the current sort and filter choices, using channelid as
        // shoptype.
        final String url = m.getWebConfig() + "/index.php?ctrl=app&action=channelindex"
                + "&lat=" + m.getLat() + "&lng=" + m.getLng()
                + "&limitcosttype=0&ordertype=" + sorttype
                + "&is_waimai=1&searchvalue=&areaid=&sendtype=" + sendtype
                + "&cxtype=" + controltype + "&datatype=json"
                + "&page=" + page + "&version="
                + m.getVersion() + "&adcode=" + m.getAdcode()+ "&shoptype=" + channelid;
        Log.e("main--url", url);
        // Each call starts its own thread and nothing cancels earlier ones, so overlapping calls
        // all post their replies. The handler applies them in arrival order, and a page-1 reply
        // clears shopList whenever it lands.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, m);
                Log.e("main--result", result);
                List<ShopListBean.MsgBean.ShoplistBean> pageList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(result);//解析对象
                    // getString coerces a boolean false to "false", so the success test works
                    // whether the server sends a string or a boolean.
                    if (json.getString("error").equals("false")) {//解析key值
                        JSONObject msg = json.getJSONObject("msg");
                        JSONArray shoplist = msg.getJSONArray("shoplist");
                        // An empty shoplist gives an empty list. Case 3 then shows
                        // notMoreShopView, and on page 1 it also empties the list.
                        pageList = new Gson().fromJson(shoplist.toString(), new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>(){}.getType());
                        Message msg1 = new Message();
                        msg1.arg1 = 3;
                        msg1.obj = pageList;
                        h.sendMessage(msg1);
                    } else {
                        Message msg1 = new Message();
                        msg1.arg1 = 1;
                        msg1.obj = json.get("msg");
                        h.sendMessage(msg1);
                    }
                } catch (JSONException e) {
                    Message msg1 = new Message();
                    msg1.arg1 = 2;
                    h.sendMessage(msg1);
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Banner beans from the last header reply, filled in place by case 4.
     */
    private List<AdvBean> bannerList = new ArrayList<>();//banner广告数据
    /**
     * Raw img strings that the banner actually displays, in the same order as bannerList.
     */
    private List<String> bannerListImage = new ArrayList<>();
    /**
     * Always asks for page 1 with channelparentid as shoptype, using the current sort and filter
     * values. The header follows the parent channel, while only the shop list follows the selected
     * category.
     */
    public void getShopSource2() {
        final String url = m.getWebConfig() + "/index.php?ctrl=app&action=channelindex"
                + "&lat=" + m.getLat() + "&lng=" + m.getLng()
                + "&limitcosttype=0&ordertype=" + sorttype
                + "&is_waimai=1&searchvalue=&areaid=&sendtype=" + sendtype
                + "&cxtype=" + controltype + "&datatype=json"
                + "&page=1&version="
                + m.getVersion() + "&adcode=" + m.getAdcode()+ "&shoptype=" + channelparentid;
        Log.e("main--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, m);
                Log.e("main--result", result);
                // The reply is parsed into new lists that message 4 puts in place. On an error
                // reply or malformed JSON the header is not rebuilt because message 4 is not sent.
                List<String> newBannerListImage = new ArrayList<>();
                List<AdvBean> newBannerList = new ArrayList<>();
                List<AdvBean> newClassificationList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(result);//解析对象
                    if (json.getString("error").equals("false")) {//解析key值
                        JSONObject msg = json.getJSONObject("msg");
                        JSONArray lblist = msg.getJSONArray("lblist");
                        for (int i = 0; i < lblist.length(); i++) {
                            AdvBean adv = new AdvBean();
                            // The bean's img and id fields hold MyApp.ImgUrl results.
                            // newBannerListImage gets the img string as received, and that is what
                            // the banner loads.
                            adv.SetImg(MyApp.ImgUrl(lblist.getJSONObject(i).getString("img")));
                            adv.SetId(MyApp.ImgUrl(lblist.getJSONObject(i).getString("id")));//获取id
                            newBannerList.add(adv);
                            newBannerListImage.add(lblist.getJSONObject(i).getString("img"));
                        }

                        // Written here on the worker thread before message 4 is posted. The UI
                        // thread reads it in the handler, in scroll callbacks and in sort actions.
                        sonstyle = msg.getString("sonstyle");
                        JSONArray sonlist = msg.getJSONArray("sonlist");//二级分类（导航）
                        for (int i = 0; i < sonlist.length(); i++) {
                            AdvBean adv = new AdvBean();
                            adv.SetId(sonlist.getJSONObject(i).getString("id"));//获取分类id
                            adv.SetName(sonlist.getJSONObject(i).getString("name"));//获取分类name
                            adv.SetImg(MyApp.ImgUrl(sonlist.getJSONObject(i).getString("img")));//分类图标的地址
                            // The category matching the current channelid gets type "1" and every
                            // other "0". Example: with channelid "12", only the sonlist entry
                            // whose id is "12" gets "1".
                            if(adv.GetId().equals(channelid)){
                                adv.SetType("1");
                            }else{
                                adv.SetType("0");
                            }
                            newClassificationList.add(adv);
                        }
                        Message msg1 = new Message();
                        msg1.arg1 = 4;
                        msg1.obj = new Object[]{newBannerListImage, newBannerList, newClassificationList};
                        h.sendMessage(msg1);
                    } else {
                        Message msg1 = new Message();
                        msg1.arg1 = 1;
                        msg1.obj = json.get("msg");
                        h.sendMessage(msg1);
                    }
                } catch (JSONException e) {
                    Message msg1 = new Message();
                    msg1.arg1 = 2;
                    h.sendMessage(msg1);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sent as ordertype by both loaders. "0" to "2" come from the sort popup's item index, and "3"
     * and "4" come from the sort buttons in onClick.
     */
    private String sorttype = "0";

    /**
     * Categories from the last header reply. It is shared by both strips and sliced into pages by
     * setHeadData.
     */
    private List<AdvBean> classificationList = new ArrayList<>();//分类数据

    /*
     * 初始化弹出窗 综合排序
     */
    private void initorderbyWindow() {
        // Closes any open popup first so only one popup exists and mPopupWindow always refers to
        // the visible one.
        closeMPopupWindow();
        View view = LayoutInflater.from(this).inflate(
                R.layout.popup_window, null);

        final LinearLayout selectview = (LinearLayout) view.findViewById(R.id.selectview);

        // Tapping the mask area around the choices closes the popup without changing the sort.
        View myview = view.findViewById(R.id.view_zhezhao);

        myview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeMPopupWindow();
            }

        });
        Mylog.d("waimaiACtivity", "加载店铺排序弹出层界面");
        for (int i = 0; i < orderlist.size(); i++) {
            View itemView = View.inflate(mcontext, R.layout.popup_item, null);
            // The item's id is its index in orderlist. The click handler reads it back both for
            // the label and as the new sorttype.
            itemView.setId(i);
            TextView name = (TextView) itemView.findViewById(R.id.textView1);
            name.setText(orderlist.get(i));

            selectview.addView(itemView, i);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Util.isFastDoubleClick drops rapid repeat taps, so one choice does not start
                    // two pairs of loads.
                    if (!Util.isFastDoubleClick()){
                        customProgressDialog.show();
                        page = 1;

                        mPopupWindow.dismiss();//消失
                        mPopupWindow = null;
                        if(llshaixuanrc.getVisibility()==View.VISIBLE){
                            indexmultiple.setText(orderlist.get(v.getId()));
                            layoutmultiple.setText(orderlist.get(v.getId()));
                        }else{
                            layoutmultiple.setText(orderlist.get(v.getId()));
                            indexmultiple.setText(orderlist.get(v.getId()));
                        }
                        // Example: tapping the third entry gives id 2, so sorttype becomes "2" and
                        // both loaders restart from page 1.
                        int id = v.getId();
                        page = 1;
                        sorttype = id + "";
                        getShopSource2();
                        getShopSource();
                        if("1".equals(sonstyle)){
                            layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,44));
                            classhor.setVisibility(View.VISIBLE);
                            llshaixuan.setVisibility(View.VISIBLE);
                        }else if("2".equals(sonstyle)){
                            layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,20));
                            classhor.setVisibility(View.GONE);
                            llshaixuan.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        }


        // 加载popupWindow
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Full width and content height. The empty BitmapDrawable background, outside touch and
        // focus let taps outside the popup and the back key dismiss it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();// 背景点击消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        // On API 24 and up the popup is placed 104dp below the window top with showAtLocation. On
        // API 25 and up its height runs to the bottom of the screen: if 104dp converts to 312px, a
        // 1920px-tall screen gives 1608px. Earlier versions drop it below whichever sort bar is
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] pos = new int[2];
            pos[1] = DensityUtil.dip2px(mcontext, 104);//到屏幕顶部的高度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                int rootViewHeight = heightPixels;
                int desiredHeight = rootViewHeight - pos[1];
                mPopupWindow.setHeight(desiredHeight);
            }
            mPopupWindow.showAtLocation(llshaixuan, Gravity.NO_GRAVITY, 0, pos[1]);
        } else {

            if(llshaixuan.getVisibility()==View.VISIBLE){
                Log.e("显示位置筛选","0000000000");
                mPopupWindow.showAsDropDown(llshaixuan);
            }else{
                Log.e("显示位置筛选","11111111111");
                mPopupWindow.showAsDropDown(llshaixuanrc);
            }
        }

    }

    /**
     * Safe to call with nothing open. Clearing the field lets the next builder know no popup is
     * showing.
     */
    private void closeMPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

    }
    /**
     * Measures the screen again, so width and heightPixels match the current display metrics.
     */
    private void getScreenDen() {// 获取手机屏幕的高度和宽度
        WindowManager manager = this.getWindowManager();
        dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        heightPixels = dm.heightPixels;
        Log.e("获取屏幕高度",heightPixels+"    高度");
    }

    /**
     * Both are sent unchanged by getShopSource and getShopSource2; an empty string means no filter
     * after clearing.
     */
    String sendtype = "0";// 配送方式
    /**
     * Codes "1" to "4" come from the four options built in getPopwindow. The empty string comes
     * from tapping the chosen one again or from clear.
     */
    String controltype = "0";// 优惠活动

    /*
     * 筛选 ，店铺排序
     */
    private void getPopwindow() {
        // Builds the filter popup afresh each time from the current sendtype and controltype. The
        // choices in it only change those two fields until the confirm button reloads.
        closeMPopupWindow();
        Log.e("店铺配送", sendtype);
        Log.e("优惠活动", controltype);

        final View view = LayoutInflater.from(this).inflate(R.layout.shopsort, null);

        LinearLayout llnetps = (LinearLayout) view.findViewById(R.id.llnetps);
        LinearLayout llshopps = (LinearLayout) view.findViewById(R.id.llshopps);
        LinearLayout llziqu = (LinearLayout) view.findViewById(R.id.ll_ziqvfa);
        LinearLayout llziqv = (LinearLayout) view.findViewById(R.id.llziqv);
        View myview = view.findViewById(R.id.view_zhezhao);

        myview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeMPopupWindow();
            }

        });
        // Pre-highlights the current delivery choice. 0xffffe2e2 has a full alpha byte, while
        // 0xffffff has alpha zero and is fully transparent. With "0" or "", nothing is
        // highlighted.
        if (sendtype.equals("1")) {// 商家配送
            llshopps.setBackgroundColor(0xffffe2e2);
            llnetps.setBackgroundColor(0xffffff);
            llziqv.setBackgroundColor(0xffffff);
        } else if (sendtype.equals("2")) {
            llnetps.setBackgroundColor(0xffffe2e2);
            llshopps.setBackgroundColor(0xffffff);
            llziqv.setBackgroundColor(0xffffff);
        } else if (sendtype.equals("3")) {
            llnetps.setBackgroundColor(0xffffff);
            llshopps.setBackgroundColor(0xffffff);
            llziqv.setBackgroundColor(0xffffe2e2);
        }

        // Each delivery option sets sendtype ("2", "1" or "3") and moves the highlight, with no
        // reload. The third option listens on llziqu but highlights llziqv.
        llnetps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendtype = "2";
                llnetps.setBackgroundColor(0xffffe2e2);
                llshopps.setBackgroundColor(0xffffff);
                llziqv.setBackgroundColor(0xffffff);
            }
        });
        llshopps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendtype = "1";
                llshopps.setBackgroundColor(0xffffe2e2);
                llnetps.setBackgroundColor(0xffffff);
                llziqv.setBackgroundColor(0xffffff);
            }
        });
        llziqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendtype = "3";
                llziqv.setBackgroundColor(0xffffe2e2);
                llshopps.setBackgroundColor(0xffffff);
                llnetps.setBackgroundColor(0xffffff);
            }
        });

        // The four options are rebuilt on every open with fixed controltype codes. status "1"
        // marks the selected one for the adapter.
        List<ShopdetActivityBean> activity = new ArrayList<>();
        Main_ShopActivitysAdapter3 ms;
        GridView gvsort = (GridView) view.findViewById(R.id.gvsort);
        ms = new Main_ShopActivitysAdapter3(mcontext, activity);
        ShopdetActivityBean s1 = new ShopdetActivityBean();
        s1.setName(getString(R.string.time_limit_reduction));
        s1.setControltype("2");
        s1.setMigurl2(R.drawable.small_jian);
        activity.add(s1);
        ShopdetActivityBean s2 = new ShopdetActivityBean();
        s2.setName(getString(R.string.sales_promotion));
        s2.setControltype("3");
        s2.setMigurl2(R.drawable.small_zhe);
        activity.add(s2);
        ShopdetActivityBean s3 = new ShopdetActivityBean();
        s3.setName(getString(R.string.give_gift));
        s3.setControltype("1");
        s3.setMigurl2(R.drawable.small_zeng);
        activity.add(s3);
        ShopdetActivityBean s4 = new ShopdetActivityBean();
        s4.setName(getString(R.string.free_distribution_fee));
        s4.setControltype("4");
        s4.setMigurl2(R.drawable.small_main);
        activity.add(s4);
        gvsort.setAdapter(ms);
        // Every status is reset and only the option matching controltype is marked, so at most one
        // shows as selected when the popup opens.
        for (int i = 0; i < activity.size(); i++) {
            activity.get(i).setStatus("0");
            if (controltype.equals(activity.get(i).getControltype())) {
                activity.get(i).setStatus("1");
                ms.notifyDataSetChanged();
            }
        }

        // Single choice with toggle-off. Example: with controltype "3", tapping the second option
        // (code "3") clears every mark and sets controltype to "". Tapping the first instead marks
        // only it and sets "2".
        gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (controltype.equals(activity.get(position).getControltype())) {
                    for (int i = 0; i < activity.size(); i++) {
                        activity.get(i).setStatus("0");
                    }
                    controltype = "";
                } else {
                    for (int i = 0; i < activity.size(); i++) {
                        activity.get(i).setStatus("0");
                    }
                    activity.get(position).setStatus("1");
                    controltype = activity.get(position).getControltype();
                }
                Log.i("controltype", controltype);
                ms.notifyDataSetChanged();
            }
        });

        TextView tvsure = (TextView) view.findViewById(R.id.tvsure);
        // color comes from preferences. Color.parseColor throws IllegalArgumentException for a
        // string it cannot parse, so the stored value must be a valid color.
        tvsure.setBackgroundColor(Color.parseColor(color));
        // Nothing is reloaded until this button is pressed. It sends page 1 of getShopSource2 and
        // getShopSource with the current sendtype and controltype.
        tvsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                if("1".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }else if("2".equals(sonstyle)){
                    layoutManager.scrollToPositionWithOffset(1,DensityUtil.dip2px(mcontext,20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }
                // The popup is dismissed directly. The field is nulled so closeMPopupWindow will
                // not dismiss it a second time.
                mPopupWindow.dismiss();
                mPopupWindow = null;
                page = 1;
                getShopSource2();//选择类型后重新获取店铺数据
                getShopSource();
            }
        });

        TextView tvclear = (TextView) view.findViewById(R.id.tvclear);
        // Clearing resets both filters to "" and empties the visuals but keeps the popup open. The
        // cleared filters reach the server only when confirm is pressed.
        tvclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llshopps.setBackgroundColor(0xffffff);
                llnetps.setBackgroundColor(0xffffff);
                llziqv.setBackgroundColor(0xffffff);
                for (int i = 0; i < activity.size(); i++) {
                    activity.get(i).setStatus("0");
                }
                ms.notifyDataSetChanged();
                controltype = "";
                sendtype = "";//清除时，将配送方式清除
            }
        });

        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Shown and sized the same way as the sort popup: fixed 104dp offset on API 24 and up,
        // height to the screen bottom on 25 and up, otherwise dropped below the visible sort bar.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();
        mPopupWindowHeight = mPopupWindow.getHeight();// 背景点击消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] pos = new int[2];
            pos[1] = DensityUtil.dip2px(mcontext, 104);//到屏幕顶部的高度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                int rootViewHeight = heightPixels;
                int desiredHeight = rootViewHeight - pos[1];
                mPopupWindow.setHeight(desiredHeight);
            }
            mPopupWindow.showAtLocation(llshaixuan, Gravity.NO_GRAVITY, 0, pos[1]);
        } else {

            if(llshaixuan.getVisibility()==View.VISIBLE){
                Log.e("显示位置筛选","0000000000");
                mPopupWindow.showAsDropDown(llshaixuan);
            }else{
                Log.e("显示位置筛选","11111111111");
                mPopupWindow.showAsDropDown(llshaixuanrc);
            }
        }
    }
/**
 * Image loader for the header banner. As an inner class it reaches the enclosing activity for its
 * application context.
 */
public class GlideImageLoader extends ImageLoader {
    /**
     * Returns a plain ImageView, with no scale type or size set, for the banner to fill.
     */
    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        return imageView;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Loading through the application context ties the Glide request to the app's lifetime
        // rather than this activity's. Each image is center-cropped and then passed through
        // GlideRoundTransform.
        Glide.with(ChannelClassfiActivity.this.getApplicationContext())
                .load(path)
                .transform(new BitmapTransformation[]{new CenterCrop(context),new GlideRoundTransform(context)})
                .into(imageView);
    }


}
}
