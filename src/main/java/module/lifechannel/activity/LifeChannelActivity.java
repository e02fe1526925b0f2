/*
 * Shows a channel screen for one parent channel. A header holds a banner carousel and the
 * channel's sub-categories, either as a one-row strip or as up to three ten-item grid pages with
 * page dots. Below it is a paged shop list that can be sorted and filtered. onCreate reads the
 * channel from the intent, builds the views and handler, and starts two background requests:
 * getShopSource fetches a page of shops for channelid, and getShopSource2 fetches the banners,
 * sub-categories and sonstyle for the parent channel. The worker threads post their results to
 * handler h, which updates the lists and adapters on the main thread. Taps, popups and pull
 * gestures change the shared fields page, sorttype, sendtype, controltype, channelid and sonstyle,
 * which the next request's URL reads.
 */
package module.lifechannel.activity;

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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.bravivan.app.R;
import com.bravivan.app.SearchActivity;

import data.ChannelDataAdapter;
import data.ChannelDataAdapter2;
import data.ChannelRecyclerViewAdapter;
import data.Main_ShopActivitysAdapter3;

import interfaceclick.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

import module.lifechannel.adpater.LifeClassificationAdapter;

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
import util.StatusBarUtil;
import util.SystemStatusManager;

/**
 * 频道分类
 */
public class LifeChannelActivity extends Activity implements View.OnClickListener {
    /**
     * Loading dialog shown in onCreate and again before each sort or filter reload. Only handler
     * cases 1, 2 and 4 dismiss it, and onDestroy dismisses it as well.
     */
    private CustomProgressDialog2 customProgressDialog;
    /**
     * The three grid adapters each take one page of at most ten sub-categories: the first gets
     * indexes 0–9, the second 10–19 and the third from 20 on.
     */
    private LifeClassificationAdapter mainClassificationOneAdapter;
    private LifeClassificationAdapter mainClassificationTwoAdapter;
    private LifeClassificationAdapter mainClassificationThreeAdapter;
    /**
     * Pinned sub-category strip outside the list. The scroll listener shows it for sonstyle "1"
     * once the header strip has scrolled up to the top area.
     */
    private HorizontalListView classhor;
    private Context mcontext;
    private ImageView closebtn;
    /**
     * Pull-to-refresh shop list. Its adapter shows headView as the header and bottomView as the
     * footer.
     */
    private PullLoadMoreRecyclerView rclvshop;
    /**
     * Adapter of the pinned strip classhor. OnSelectCat moves its selection together with
     * channelOnedapter so both strips highlight the same entry.
     */
    private ChannelDataAdapter2 channelOnedapter2;
    private TextView tvchannelname;
    private TextView etinputname;
    /**
     * Pinned copy of the sort and filter bar outside the list. It is shown once the in-list bar
     * llshaixuanrc scrolls up past a threshold, and it anchors popups while it is visible.
     */
    private LinearLayout llshaixuan;
    private LinearLayout llshaixuanrc;
    /**
     * Labels of the pinned bar. The layout* labels below are their twins in the header bar, and
     * onClick gives both sets the same colors and texts.
     */
    private TextView indexmultiple, indexxiaoliang,
            indexjulinear, indexshaixuan;
    private LinearLayout llallsortindex, llindexshaixuan;
    private TextView tvallshop;
    private TextView layoutmultiple, layoutxiaoliang,
            layoutjulinear, layoutshaixuan;
    private LinearLayout llallsortlayout, lllayoutshaixuan;
    /**
     * Sent as the areaid parameter in both requests. No code in this class assigns it after its
     * declaration.
     */
    private String areaid = "";
    private LinearLayout llsortfather;
    /**
     * Holds the three grid pages side by side for the multi-row style (sonstyle "2").
     * hscllclassification2 below is the one-row strip used for sonstyle "1".
     */
    private HorizontalScrollViewEx hscllclassification1;
    private HorizontalListView hscllclassification2;
    private RecyclerViewForScrollView rlcyclassificationone;
    private RecyclerViewForScrollView rlcyclassificationtwo;
    private RecyclerViewForScrollView rlcyclassificationthree;
    /**
     * Row of page dots under the grids. It stays hidden until case 4 receives sonstyle "2".
     */
    private LinearLayout classificationDotLlay;
    /**
     * Assigned from the application context in onCreate. It supplies the server base URL, location
     * and adcode, and it is passed to HttpConn.getStr and to the adapters.
     */
    MyApp m = (MyApp) null;
    private ChannelRecyclerViewAdapter adapter;
    /**
     * Assigned in onCreate before either fetch starts. The worker threads post every result
     * through it.
     */
    public Handler h;
    ProgressDialog pd = null;
    /**
     * All shop pages loaded so far, in order. A page-1 result replaces the contents and a later
     * page appends to them.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<ShopListBean.MsgBean.ShoplistBean>();
    /**
     * Holds the last page that message 3 delivered. Its size decides which footer is shown.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> temShopList = new ArrayList<ShopListBean.MsgBean.ShoplistBean>();
    private DisplayMetrics dm;
    private String classificationTextColor = "#666666";//没选中的分类字体颜色--
    /**
     * Screen width in pixels. It is the width of each grid page and is also passed to
     * ChannelRecyclerViewAdapter.
     */
    private int width = 0;
    /**
     * Shop page number, starting at 1. onLoadMore raises it before fetching, and handler cases 1
     * and 2 lower it again when it is above 1, so a failed load-more retries the same page. Every
     * other reload sets it to 1.
     */
    private int page = 1;
    /**
     * One dot per grid page, appended by setHeadData. Case 4 clears the list first, so its indexes
     * match the dots now on screen.
     */
    private List<CircleImageView> classificationDotList = new ArrayList<>();
    /**
     * Sub-category whose shops are listed, sent as shoptype in getShopSource. OnSelectCat changes
     * it.
     */
    private String channelid = "";
    /**
     * Fixed to the id from the intent. getShopSource2 sends it, so the header always describes the
     * parent channel even after a sub-category is picked.
     */
    private String channelparentid = "";
    /**
     * At most one popup exists at a time. Both popup builders call closeMPopupWindow first, and
     * the item and confirm handlers dismiss the popup and null this field.
     */
    private PopupWindow mPopupWindow;
    private int mScreenWidth;
    private int mPopupWindowWidth;
    private int mPopupWindowHeight;
    /**
     * Title from the intent. It is shown on start and whenever index 0 of the sub-categories is
     * selected.
     */
    private String channelname = "";
    private String onechannelname = "";
    /**
     * Layout style taken from the getShopSource2 reply: "1" is the single-row strip and "2" is the
     * multi-row grids. It is empty until the first reply arrives, so the scroll and click branches
     * that test it do nothing before then.
     */
    private String sonstyle = "";

    /**
     * Three sort names. A row's index is also the sorttype that initorderbyWindow sends, so
     * tapping the second row sends "1".
     */
    List<String> orderlist = new ArrayList<String>();//排序类型对应的文字名称
    private String sorttype = "0"; // 0--综合排序 1--点赞最多排序 2--店铺起送最低优先 3-配送方式 4-距离最近
    /**
     * Taken from rclvshop in initView. The index bar taps use it to scroll the header bar into
     * place.
     */
    private LinearLayoutManager layoutManager;//判断筛选位置的layoutmanager
    /**
     * Theme color string read from the "colors" preferences. It colors the status bar, the grid
     * adapters and the filter popup's confirm button.
     */
    private String color;
    private ChannelDataAdapter channelOnedapter;
    /**
     * Sub-categories from the reply's sonlist. An entry of type "1" is the selected one, and the
     * index into this list is the pos that OnSelectCat takes.
     */
    private List<AdvBean> classificationList = new ArrayList<>();
    private int heightPixels;
    private LinearLayout loadLlay;
    private CustomProgressDialog2 progressDialog;
    private View headView;
    private View bottomView;
    /**
     * Theme name from the preferences. setDotColor turns it into dottid, and the shop adapter
     * receives it as well.
     */
    private String colorname;
    /**
     * Drawable of the active page dot, picked by setDotColor.
     */
    private int dottid;
    /**
     * Banner entries parsed alongside bannerListImage. Case 4 refills it together with the image
     * URLs.
     */
    private List<AdvBean> bannerList = new ArrayList<>();
    private List<String> bannerListImage = new ArrayList<>();// 轮播图
    private Banner banner;
    /**
     * 没有更多数据显示控件View
     */
    private View notMoreShopView;
    /**
     * 加载更多控件View
     */
    private View loadMoreShopView;
    /**
     * Delivery filter sent as sendtype. The filter popup sets "1", "2" or "3" and the clear button
     * sets "". Both requests send it.
     */
    String sendtype = "0";
    /**
     * Promotion filter sent as cxtype. It matches one of the four promotion options' codes "1" to
     * "4", or is "" when none is picked.
     */
    String controltype = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_channelclassfi);
        // The dialog is shown before any view is built, so it covers the whole first load. Handler
        // cases 1, 2 and 4 dismiss it.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;//设置透明度
        params.dimAmount = 0f;//设置黑暗度
        customProgressDialog.getWindow().setAttributes(params);
        // Paired with unregister in onDestroy. EventBus requires a registered class to have at
        // least one @Subscribe method, which onEventMainThread provides.
        EventBus.getDefault().register(this);//订阅消息(如果要接收消息)
        m = (MyApp) getApplicationContext();
        // Adds this screen to the application's activity list. onDestroy removes it again.
        m.getActivity().add(this);
        mcontext = this;
        // The channel extras set the first shoptype and title. channelparentid keeps the starting
        // id, so later sub-category taps change only channelid.
        channelid = getIntent().getStringExtra("channelid");
        channelname = getIntent().getStringExtra("channelname");
        channelparentid = channelid;
        WindowManager wm = this.getWindowManager();
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        SharedPreferences sharedb = this.getSharedPreferences("colors", MODE_PRIVATE);
        // "#ff6e6e" is used when no color has been saved. The value is passed to Color.parseColor
        // and the status bar helper, so it must be a parseable color string.
        color = sharedb.getString("color", "#ff6e6e");
        colorname = sharedb.getString("colorName", "");
        StatusBarUtil.setWindowStatusBarColor(this, color);
        // Order matters. getScreenDen sets width before initView builds the shop adapter and
        // initTopView sizes the grids. setDotColor needs colorname, which is read above. initView
        // runs before initTopView because setHeader inflates headView and bottomView, and
        // initTopView looks its widgets up in them. bindbtn runs last because it wires widgets
        // from both.
        getScreenDen();
        setDotColor();
        initView();
        initTopView();
        bindbtn();

        // The handler is created on the main thread, so every case below runs on the UI thread.
        // The fetch threads only post messages, using arg1 as the code: 1 carries the server's msg
        // in obj, 2 means the JSON could not be parsed, 3 carries a shop page in obj, and 4
        // means banners and sub-categories were rebuilt. Code 0 is ignored.
        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 0:
                        break;
                    case 1:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // Stops the pull indicator. Lowering page undoes onLoadMore's increment:
                        // if page 3 fails, page becomes 2 and the next pull-up asks for 3 again.
                        rclvshop.setPullLoadMoreCompleted();
                        if (page > 1) {
                            page--;
                        }
                        // msg.obj is the reply's "msg" value, shown as text in an alert.
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        if (page > 1) {
                            page--;
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        // A page-1 result replaces the list and later pages append. For example, a
                        // first page of 20 then a second page of 5 gives 25 shops, and the footer
                        // switches to the no-more view.
                        temShopList = (List<ShopListBean.MsgBean.ShoplistBean>) msg.obj;
                        if (page == 1) {
                            shopList.clear();
                        }
                        shopList.addAll(temShopList);
                        adapter.setDatas(shopList);
                        // The footer is emptied first so that only one of the two prepared views
                        // is ever attached. A page of exactly 20 is taken to mean that more shops
                        // may follow.
                        loadLlay.removeAllViews();
                        if (temShopList.size() == 20) {
                            // 加载更多控件
                            loadLlay.addView(loadMoreShopView);
                        } else {
                            // 没有店铺显示控件
                            loadLlay.addView(notMoreShopView);
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        break;
                    case 4:
                        // The array order is image URLs, banner beans, then sub-categories,
                        // matching the order getShopSource2 builds it in.
                        Object[] headLists = (Object[]) msg.obj;
                        bannerListImage.clear();
                        bannerListImage.addAll((List<String>) headLists[0]);
                        bannerList.clear();
                        bannerList.addAll((List<AdvBean>) headLists[1]);
                        classificationList.clear();
                        classificationList.addAll((List<AdvBean>) headLists[2]);
                        classificationDotList.clear();
                        // Case 4 dismisses the dialog because every reload that shows it also
                        // calls getShopSource2, whose successful reply lands here.
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // Any sonstyle other than "1" or "2" leaves the visibilities set in
                        // initTopView unchanged.
                        if ("1".equals(sonstyle)) {
                            //单排展示
                            hscllclassification1.setVisibility(View.GONE);
                            hscllclassification2.setVisibility(View.VISIBLE);
                            classificationDotLlay.setVisibility(View.GONE);
                        } else if ("2".equals(sonstyle)) {
                            //多排展示
                            hscllclassification1.setVisibility(View.VISIBLE);
                            hscllclassification2.setVisibility(View.GONE);
                            classificationDotLlay.setVisibility(View.VISIBLE);
                        }
                        // The lists are filled before setHeadData runs, because it reads both of
                        // them. The pinned strip then receives the same sub-categories.
                        setHeadData();
                        channelOnedapter2.setData(classificationList);
                        break;
                }
            }
        };
        // The loads start once the handler that their results go to exists.
        getShopSource();
        getShopSource2();


    }

    @Override
    protected void onDestroy() {
        customProgressDialog.dismiss();
        EventBus.getDefault().unregister(this);
        m.getActivity().remove(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(OrderEventMessage messageEvent) {
        String message = messageEvent.getMessage();
        String Type = messageEvent.getType();
        String[] type = Type.split("=");
    }

    /**
     * Rebuilds the header from bannerListImage and classificationList: the banner, the grid pages,
     * the page dots and the one-row strip. Case 4 calls it after refilling those lists.
     */
    private void setHeadData() {
        // 绑定数据 轮播，滑动分类
        if (bannerListImage.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            // A fresh loader is set on each rebuild, and start() begins the carousel with the new
            // images. With no images the banner is hidden instead.
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(bannerListImage);
            //轮播图 开始播放
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
        int pageCount;
        // pageCount is the number of ten-item grid pages, rounded up. For example, 23 entries gives 3
        // pages, 20 gives 2 and 0 gives 0. With 0 entries no grid branch runs and no dots are
        // drawn. With 31 or more entries pageCount is above 3, so no grid branch runs, but pageCount dots are
        // still added.
        if (classificationList.size() % 10 == 0) {
            pageCount = classificationList.size() / 10;
        } else {
            pageCount = classificationList.size() / 10 + 1;
        }
        // A single page puts the whole list, at most ten entries, on the first grid.
        if (pageCount == 1) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.GONE);
            rlcyclassificationthree.setVisibility(View.GONE);
            mainClassificationOneAdapter.setData(classificationList, color);
        } else if (pageCount == 2) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.VISIBLE);
            rlcyclassificationthree.setVisibility(View.GONE);
            List<AdvBean> tempList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                tempList.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(tempList, color);

            List<AdvBean> tempList2 = new ArrayList<>();
            for (int i = 10; i < classificationList.size(); i++) {
                tempList2.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(tempList2, color);
        } else if (pageCount == 3) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.VISIBLE);
            rlcyclassificationthree.setVisibility(View.VISIBLE);
            List<AdvBean> tempList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                tempList.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(tempList, color);

            List<AdvBean> tempList2 = new ArrayList<>();
            for (int i = 10; i < 20; i++) {
                tempList2.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(tempList2, color);

            List<AdvBean> tempList3 = new ArrayList<>();
            for (int i = 20; i < classificationList.size(); i++) {
                tempList3.add(classificationList.get(i));
            }
            mainClassificationThreeAdapter.setData(tempList3, color);
        }
        // One params object sized 5dp square is shared by every dot, with 10dp left, 7dp top and
        // 10dp bottom margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dip2px(mcontext, 10), DensityUtil.dip2px(mcontext, 7), 0, DensityUtil.dip2px(mcontext, 10));//设置---(圆点)
        layoutParams.height = DensityUtil.dip2px(mcontext, 5);//设置---(圆点)
        layoutParams.width = DensityUtil.dip2px(mcontext, 5);//设置---(圆点)
        // Old dots are removed first so that the row shows exactly pageCount dots.
        classificationDotLlay.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            final CircleImageView imagView = new CircleImageView(this);
            // The first dot starts in the active theme drawable because the grid scroller starts
            // on page 0. The others use the gray dot.
            if (i == 0) {
                imagView.setBackgroundResource(dottid);
            } else {
                imagView.setBackgroundResource(R.drawable.dot_gray);
            }
            classificationDotList.add(imagView);
            imagView.setLayoutParams(layoutParams);
            classificationDotLlay.addView(imagView);
        }
        // The one-row strip is given the full list whatever the style, so it can be shown without
        // another rebuild.
        channelOnedapter.setData(classificationList);
    }

    /**
     * Maps colorname to the active-dot drawable: "_green" gives dotbluedot, "_yellow" gives
     * dotred_yellow, and null or any other value gives dotred.
     */
    private void setDotColor() {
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
     * Finds the header and footer widgets and sets up the grid pages and the one-row strip.
     * headView and bottomView must already be inflated by setHeader, or the lookups fail with a
     * NullPointerException.
     */
    private void initTopView() {
        loadLlay = (LinearLayout) bottomView.findViewById(R.id.llay_load);
        tvallshop = (TextView) headView.findViewById(R.id.tv_all_shop);
        llshaixuanrc = (LinearLayout) headView.findViewById(R.id.ll_shaixuan_rc);
        llallsortlayout = (LinearLayout) headView.findViewById(R.id.ll_allsort_layout);
        layoutmultiple = (TextView) headView.findViewById(R.id.layout_multiple);
        layoutxiaoliang = (TextView) headView.findViewById(R.id.layout_xiaoliang);
        layoutjulinear = (TextView) headView.findViewById(R.id.layout_julinear);
        layoutshaixuan = (TextView) headView.findViewById(R.id.layout_shaixuan);
        lllayoutshaixuan = (LinearLayout) headView.findViewById(R.id.ll_layout_shaixuan);
        banner = (Banner) headView.findViewById(R.id.banner);
        hscllclassification1 = (HorizontalScrollViewEx) headView.findViewById(R.id.hscll_classification1);
        llsortfather = (LinearLayout) headView.findViewById(R.id.ll_sort_father);
        rlcyclassificationone = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_one);
        rlcyclassificationtwo = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_two);
        rlcyclassificationthree = (RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_three);
        classificationDotLlay = (LinearLayout) headView.findViewById(R.id.llay_classification_dot);
        // Hidden until case 4 receives sonstyle "2".
        classificationDotLlay.setVisibility(View.GONE);
        Log.e("屏幕宽度---", width + "    000000");
        // 分类模块
        LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);//设置---(分类)
        rlcyclassificationone.setLayoutParams(layoutp);
        rlcyclassificationtwo.setLayoutParams(layoutp);
        rlcyclassificationthree.setLayoutParams(layoutp);
        mainClassificationOneAdapter = new LifeClassificationAdapter(mcontext, classificationList, m);
        mainClassificationTwoAdapter = new LifeClassificationAdapter(mcontext, classificationList, m);
        mainClassificationThreeAdapter = new LifeClassificationAdapter(mcontext, classificationList, m);
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        rlcyclassificationone.setLayoutManager(manager);
        GridLayoutManager manager2 = new GridLayoutManager(this, 5);
        rlcyclassificationtwo.setLayoutManager(manager2);
        rlcyclassificationone.setAdapter(mainClassificationOneAdapter);
        rlcyclassificationtwo.setAdapter(mainClassificationTwoAdapter);
        GridLayoutManager manager3 = new GridLayoutManager(this, 5);
        rlcyclassificationthree.setLayoutManager(manager3);
        rlcyclassificationone.setAdapter(mainClassificationOneAdapter);
        rlcyclassificationtwo.setAdapter(mainClassificationTwoAdapter);
        rlcyclassificationthree.setAdapter(mainClassificationThreeAdapter);
        //分类点击（横向滑动分类点击）
        mainClassificationOneAdapter.setmOnCollectListener(new LifeClassificationAdapter.OnAddClickListener() {

            @Override
            public void onItemClick(View view, int pos) {
                Log.v("点击", pos + "位置mainClassificationOneAdapter");
                OnSelectCat(pos + 0);
            }
        });
        //分类点击（横向滑动分类点击）
        mainClassificationTwoAdapter.setmOnCollectListener(new LifeClassificationAdapter.OnAddClickListener() {

            @Override
            public void onItemClick(View view, int pos) {
                Log.v("点击", pos + "位置mainClassificationTwoAdapter");
                OnSelectCat(pos + 10);
            }
        });
        //分类点击（横向滑动分类点击）
        mainClassificationThreeAdapter.setmOnCollectListener(new LifeClassificationAdapter.OnAddClickListener() {

            @Override
            public void onItemClick(View view, int pos) {
                Log.v("点击", pos + "位置mainClassificationThreeAdapter");
                OnSelectCat(pos + 20);
            }
        });
        // The strip lists the full sub-category list, so its positions are already full-list
        // indexes.
        hscllclassification2 = (HorizontalListView) headView.findViewById(R.id.hscll_classification2);
        channelOnedapter = new ChannelDataAdapter(mcontext, classificationList);
        hscllclassification2.setAdapter(channelOnedapter);
        hscllclassification2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnSelectCat(position);
            }
        });
    }

    /**
     * Marks pos as the selected sub-category, updates the title and the views for the current
     * style, and then reloads page 1 of the shop list for that sub-category. The header is not
     * fetched again, and sorttype and the filters carry over.
     */
    private void OnSelectCat(int pos) {
        channelOnedapter.changeSelected(pos);
        channelOnedapter2.changeSelected(pos);
        // pos must be below classificationList.size(), or get throws IndexOutOfBoundsException.
        // Index 0 shows the channel name from the intent instead of the entry's own name.
        tvchannelname.setText(classificationList.get(pos).GetName());
        if (pos == 0) {
            tvchannelname.setText(channelname);
        }
        // In grid style all three page lists are rebuilt with the new type flags. Entries at index
        // 30 or above still get their flag but go into no page list.
        if (sonstyle.equals("2")) {
            List<AdvBean> tempList1 = new ArrayList<>();//一排10个
            List<AdvBean> tempList2 = new ArrayList<>();//一排10个
            List<AdvBean> tempList3 = new ArrayList<>();//一排10个
            for (int i = 0; i < classificationList.size(); i++) {
                if (i == pos) {
                    classificationList.get(i).SetType("1");
                } else {
                    classificationList.get(i).SetType("0");
                }
                if (i < 10) {
                    tempList1.add(classificationList.get(i));
                } else if (i < 20) {
                    tempList2.add(classificationList.get(i));
                } else if (i < 30) {
                    tempList3.add(classificationList.get(i));
                }
            }
            mainClassificationOneAdapter.setData(tempList1, color);
            mainClassificationTwoAdapter.setData(tempList2, color);
            mainClassificationThreeAdapter.setData(tempList3, color);

        } else {
            List<AdvBean> tempList1 = new ArrayList<>();
            for (int i = 0; i < classificationList.size(); i++) {
                if (i == pos) {
                    classificationList.get(i).SetType("1");
                } else {
                    classificationList.get(i).SetType("0");
                }
            }
            channelOnedapter.notifyDataSetChanged();
            channelOnedapter2.notifyDataSetChanged();
        }
        // channelid is replaced before the fetch so the request sends the new shoptype. Setting
        // page to 1 makes case 3 replace the list instead of appending.
        channelid = classificationList.get(pos).GetId();
        page = 1;
        getShopSource();
    }

    /**
     * 加载头部和底部
     *
     * @param page
     */
    private void setHeader(PullLoadMoreRecyclerView page) {
        // rclvshop is passed only for layout params; the view is not attached here. The adapter
        // then shows it as the list header, so adapter must already exist.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_channel, page, false);
        adapter.setBannerView(headView);
        bottomView = LayoutInflater.from(this).inflate(R.layout.main_bottom, page, false);
        adapter.setBottomView(bottomView);
    }

    private void initView() {
        // The order of these three entries must match sorttype codes 0, 1 and 2, because
        // initorderbyWindow sends a row's index as sorttype.
        orderlist.add(getString(R.string.comprehensive_ranking));//综合排序
        orderlist.add(getString(R.string.praise_priority));//点赞优先
        orderlist.add(getString(R.string.lowest_bid_price));//起送最低优先
        classhor = (HorizontalListView) findViewById(R.id.classhor);
        // Adapter for the pinned strip. Its taps pass full-list positions to OnSelectCat.
        channelOnedapter2 = new ChannelDataAdapter2(mcontext, classificationList);
        classhor.setAdapter(channelOnedapter2);
        classhor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnSelectCat(position);
            }
        });
        llshaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
        llallsortindex = (LinearLayout) findViewById(R.id.ll_allsort_index);
        indexmultiple = (TextView) findViewById(R.id.index_multiple);
        indexxiaoliang = (TextView) findViewById(R.id.index_xiaoliang);
        indexjulinear = (TextView) findViewById(R.id.index_julinear);
        indexshaixuan = (TextView) findViewById(R.id.index_shaixuan);
        llindexshaixuan = (LinearLayout) findViewById(R.id.ll_index_shaixuan);
        closebtn = (ImageView) findViewById(R.id.img_back);
        tvchannelname = (TextView) findViewById(R.id.tv_channel_name);
        etinputname = (TextView) findViewById(R.id.et_input_name);
        rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        // layoutManager is read right after setLinearLayout, and the cast requires the list to
        // hold a LinearLayoutManager by then.
        rclvshop.setLinearLayout();
        layoutManager = (LinearLayoutManager) rclvshop.getLayoutManager();
        // The adapter needs width, colorname and color, which onCreate reads before calling
        // initView. setHeader runs after this line because it calls methods on adapter.
        adapter = new ChannelRecyclerViewAdapter(shopList, mcontext, m, width, colorname, color);
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        // The refresh indicator stays on until a handler case calls setPullLoadMoreCompleted.
        rclvshop.setRefreshing(true);
        tvchannelname.setText(channelname);
        adapter.setOnItemClickListener(new ChannelRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("shopid", shopList.get(position).getShopid());
                intent.putExtra("shopname", shopList.get(position).getShopname());
                intent.setClass(mcontext, LifeChannelShopActivity.class);
                startActivity(intent);
            }
        });
        // Both footers are inflated once and reused. Case 3 moves one of them into loadLlay after
        // each page.
        notMoreShopView = View.inflate(mcontext, R.layout.item_nodata, null);
        loadMoreShopView = View.inflate(mcontext, R.layout.item_moredata, null);

    }

    /**
     * Routes taps on both sort bars, the back button and the search field to onClick. It also
     * installs the list's pull, load-more and scroll callbacks and the grid scroller's page-dot
     * callback.
     */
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

        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so case 3 replaces the list.
                page = 1;
                getShopSource();
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request is sent. Handler cases 1 and 2 lower it again
                // if the load fails.
                page++;
                getShopSource();
            }

            @Override
            public void onScrollState(int state) {

            }

            @Override
            public void onScrollChanged(int num) {//滑动距离
                Log.e("频道分类滑动", num + "    0000");
                // location receives the in-list bar's window x and y in pixels. Only y is compared
                // below.
                int[] location = new int[2];
                llshaixuanrc.getLocationInWindow(location);
                System.out.println("getLocationInWindow:" + location[0] + "," + location[1]);
                // The equal and lower branches both show the pinned bar, so it appears once the
                // in-list bar's top is at or above 89dp in the one-row style, or 64dp in the grid
                // style, and hides when it is lower.
                if ("1".equals(sonstyle)) {
                    if (location[1] == DensityUtil.dip2px(mcontext, 89)) {
                        llshaixuan.setVisibility(View.VISIBLE);
                    } else if (location[1] < DensityUtil.dip2px(mcontext, 89)) {
                        llshaixuan.setVisibility(View.VISIBLE);
                    } else if (location[1] > DensityUtil.dip2px(mcontext, 89)) {
                        llshaixuan.setVisibility(View.GONE);
                    }
                    //在滑动的过程中重新给它赋值显示出来
                } else if ("2".equals(sonstyle)) {
                    if (location[1] == DensityUtil.dip2px(mcontext, 64)) {
                        llshaixuan.setVisibility(View.VISIBLE);
                    } else if (location[1] < DensityUtil.dip2px(mcontext, 64)) {
                        llshaixuan.setVisibility(View.VISIBLE);
                    } else if (location[1] > DensityUtil.dip2px(mcontext, 64)) {
                        llshaixuan.setVisibility(View.GONE);
                    }
                }

                // The one-row strip's y is compared with 22dp. At or above it, the pinned strip
                // appears for sonstyle "1" and is hidden for "2"; below it, the pinned strip is
                // hidden.
                int[] location2 = new int[2];
                hscllclassification2.getLocationInWindow(location2);
                System.out.println("getLocationInWindow22222:" + location2[0] + "," + location2[1]);
                if (location2[1] == DensityUtil.dip2px(mcontext, 22)) {
                    if ("1".equals(sonstyle)) {
                        classhor.setVisibility(View.VISIBLE);
                    } else if ("2".equals(sonstyle)) {
                        classhor.setVisibility(View.GONE);
                    }
                } else if (location2[1] < DensityUtil.dip2px(mcontext, 22)) {
                    if ("1".equals(sonstyle)) {
                        classhor.setVisibility(View.VISIBLE);
                    } else if ("2".equals(sonstyle)) {
                        classhor.setVisibility(View.GONE);
                    }
                } else if (location2[1] > DensityUtil.dip2px(mcontext, 22)) {
                    classhor.setVisibility(View.GONE);
                } else if (location[0] == 0 && location[1] == 0) {
                    classhor.setVisibility(View.VISIBLE);
                }
            }
        });
        // num is the grid page the scroller reports, and -1 is treated as page 0. Only the dot at
        // index num gets the active drawable: for example, num 2 with three dots activates the
        // third. A num past the last dot leaves every dot gray.
        hscllclassification1.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int num) {
                if (num == -1) {
                    num = num + 1;
                }
                for (int i = 0; i < classificationDotList.size(); i++) {
                    if (i == num) {
                        classificationDotList.get(i).setBackgroundResource(dottid);
                    } else {
                        classificationDotList.get(i).setBackgroundResource(R.drawable.dot_gray);
                    }
                }
            }
        });
    }

    /**
     * getGlobalVisibleRect reports whether any part of the view is on screen. The method returns
     * false only when the view is visible and its visible part is exactly 1 pixel tall, and
     * returns true in every other case.
     */
    protected boolean isCover(View currentView) {
        Rect bounds = new Rect();
        boolean result = currentView.getGlobalVisibleRect(bounds);
        if (result) {
            Log.e("高度9999", bounds.height() + "     888888      " + currentView.getMeasuredHeight());
            if (bounds.height() == 1) {
                return !result;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every sort or filter branch recolors both the pinned and the in-list bars together,
        // using a333 for the chosen item and a999 for the rest, so the two bars always match.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_xiaoliang:
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a333));

                indexjulinear.setTextColor(getResources().getColor(R.color.a999));

                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));

                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a333));

                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));

                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                // Reloads both the header and page 1 of the shops with the new sorttype. The first
                // label is reset to the default sort name because its own sort is no longer
                // active.
                customProgressDialog.show();
                page = 1;
                sorttype = "3";//3-配送方式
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
                page = 1;
                sorttype = "4";//4-距离
                getShopSource2();
                getShopSource();
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));

                break;
            case R.id.index_xiaoliang:
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a333));

                indexjulinear.setTextColor(getResources().getColor(R.color.a999));

                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));


                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a333));

                layoutjulinear.setTextColor(getResources().getColor(R.color.a999));

                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));

                // Unlike the header-bar tap, the pinned-bar tap also scrolls the list so the
                // header bar sits near the top. It then sets the pinned bars to match that
                // position: 44dp offset with the strip shown for sonstyle "1", 20dp without it for
                // "2".
                customProgressDialog.show();
                // 滚动到筛选栏位置
                if ("1".equals(sonstyle)) {
                    layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                } else if ("2".equals(sonstyle)) {
                    layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }
                page = 1;
                sorttype = "3";//3-配送方式
                Log.e("659", "位置接口");
                getShopSource2();
                getShopSource();
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));


                break;
            case R.id.index_julinear://距离最近
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliang.setTextColor(getResources().getColor(R.color.a999));

                indexjulinear.setTextColor(getResources().getColor(R.color.a333));

                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));


                layoutmultiple.setTextColor(getResources().getColor(R.color.a999));
                layoutxiaoliang.setTextColor(getResources().getColor(R.color.a999));

                layoutjulinear.setTextColor(getResources().getColor(R.color.a333));

                layoutshaixuan.setTextColor(getResources().getColor(R.color.a999));
                customProgressDialog.show();
                page = 1;
                sorttype = "4";//4-距离
                layoutmultiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
                // Same reload as the header-bar distance tap. The scroll to the bar happens after
                // both requests have been started.
                getShopSource2();
                getShopSource();
                // 滚动到筛选栏位置
                if ("1".equals(sonstyle)) {
                    layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 44));
                    classhor.setVisibility(View.VISIBLE);
                    llshaixuan.setVisibility(View.VISIBLE);
                } else if ("2".equals(sonstyle)) {
                    layoutManager.scrollToPositionWithOffset(1, DensityUtil.dip2px(mcontext, 20));
                    classhor.setVisibility(View.GONE);
                    llshaixuan.setVisibility(View.VISIBLE);
                }

                break;
            // Only the colors change here. The filter popup applies sendtype and controltype when
            // its confirm button is tapped.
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

            // Opens the sort popup. sorttype changes only when a row in it is tapped.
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
            case R.id.ll_layout_shaixuan:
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

            // Opens search with an empty "searchtab" extra.
            case R.id.et_input_name:
                Intent intent = new Intent(mcontext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 使状态栏透明
     */
    public void setTranslucentStatus() {
        // From KitKat on, the status bar is made translucent through the window flag. The tint
        // manager then gets resource 0 for its background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//状态栏无背景
    }

    /**
     * 获取店铺数据
     */
    public void getShopSource() {
        // The shop list request sends the selected sub-category as shoptype, along with the
        // current page, the sort type and the delivery and promotion filters.
        final String url = m.getWebConfig() + "/index.php?ctrl=app&action=lifechannelindex&lat=" + m.getLat() + "&lng=" + m.getLng() +
                "&limitcosttype=0&ordertype=" + sorttype + "&is_waimai=" + 1 + "&searchvalue=" + "&areaid=" + areaid + "&sendtype=" + sendtype + "&cxtype=" + controltype +
                "&datatype=json&page=" + page + "&adcode=" + m.getAdcode() + "&shoptype=" + channelid;

        Log.e("main--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The HTTP call blocks, so it runs on this worker thread. Results are posted to h
                // rather than applied here, because the views may only be touched on the main
                // thread.
                String str = HttpConn.getStr(url, m);
                Log.e("main--result", str);
                // The page is parsed into its own list and handed over with message 3. Case 3
                // then copies it into shopList on the main thread.
                List<ShopListBean.MsgBean.ShoplistBean> pageList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Success means the reply's "error" field is the string "false". A missing
                    // field or malformed JSON throws JSONException, which becomes message 2.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        JSONArray jsonArray1 = msgObject.getJSONArray("shoplist");
                        Gson gson = new Gson();
                        // The TypeToken gives Gson the generic element type, so the "shoplist"
                        // array becomes a list of shop beans.
                        List<ShopListBean.MsgBean.ShoplistBean> shoplistBeans = gson.fromJson(jsonArray1.toString(), new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
                        }.getType());
                        pageList = shoplistBeans;
                        Message message = new Message();
                        message.arg1 = 3;
                        message.obj = pageList;
                        h.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.arg1 = 1;
                        // On an error reply the server's "msg" value is forwarded unchanged, and
                        // case 1 shows it in an alert.
                        message.obj = jsonObject.get("msg");
                        h.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.arg1 = 2;
                    h.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取分类数据和轮播图数据
     */
    public void getShopSource2() {
        // This request always asks for page 1 of the parent channel. It carries the same
        // sorttype, sendtype and controltype as the shop list request.
        final String url = m.getWebConfig() + "/index.php?ctrl=app&action=lifechannelindex&lat=" + m.getLat() + "&lng=" + m.getLng() +
                "&limitcosttype=0&ordertype=" + sorttype + "&is_waimai=" + 1 + "&searchvalue=" + "&areaid=" + areaid + "&sendtype="
                + sendtype + "&cxtype=" + controltype + "&datatype=json&page=1&adcode=" + m.getAdcode() + "&shoptype="
                + channelparentid;

        Log.e("main--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = HttpConn.getStr(url, m);
                Log.e("main--result", str);
                // The reply is parsed into new lists that message 4 puts in place, clearing the
                // dot list too because setHeadData only appends to it. On an error reply or
                // malformed JSON the header is not rebuilt because message 4 is not sent.
                List<String> newBannerListImage = new ArrayList<>();
                List<AdvBean> newBannerList = new ArrayList<>();
                List<AdvBean> newClassificationList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        // Each banner bean gets its image through MyApp.ImgUrl, but the raw "img"
                        // string goes into the image list that the carousel actually loads.
                        JSONArray lblist = msgObject.getJSONArray("lblist");//lblist--轮播图
                        for (int i = 0; i < lblist.length(); i++) {
                            AdvBean adv = new AdvBean();
                            adv.SetImg(MyApp.ImgUrl(lblist.getJSONObject(i).getString("img")));
                            adv.SetId(MyApp.ImgUrl(lblist.getJSONObject(i).getString("id")));
                            newBannerList.add(adv);
                            newBannerListImage.add(lblist.getJSONObject(i).getString("img"));
                        }
                        // sonstyle is written on this worker thread before message 4 is posted, so
                        // case 4 reads the value from this reply.
                        sonstyle = msgObject.getString("sonstyle");
                        JSONArray jsonArray1 = msgObject.getJSONArray("sonlist");// 二级分类
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            AdvBean adv = new AdvBean();
                            adv.SetId(jsonArray1.getJSONObject(i).getString("id"));
                            adv.SetName(jsonArray1.getJSONObject(i).getString("name"));
                            adv.SetImg(MyApp.ImgUrl(jsonArray1.getJSONObject(i).getString("img")));
                            // The entry whose id equals the current channelid is flagged as
                            // selected. After a user picks a sub-category and then re-sorts, the
                            // rebuilt list therefore keeps that sub-category highlighted.
                            if (adv.GetId().equals(channelid)) {
                                adv.SetType("1");
                            } else {
                                adv.SetType("0");
                            }
                            newClassificationList.add(adv);
                        }
                        Message message = new Message();
                        message.arg1 = 4;
                        // The array order must match how case 4 unpacks it: images, banner beans,
                        // then sub-categories.
                        message.obj = new Object[]{newBannerListImage, newBannerList, newClassificationList};
                        h.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.arg1 = 1;
                        message.obj = jsonObject.get("msg");
                        h.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.arg1 = 2;
                    h.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 店铺排序弹出层
     */
    private void initorderbyWindow() {
        // Builds the sort popup with one row per orderlist entry and shows it under whichever sort
        // bar is visible. Any popup already open is closed first.
        closeMPopupWindow();
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.popup_window, null);
        LinearLayout ll1 = (LinearLayout) contentView.findViewById(R.id.selectview);
        // Tapping the shaded area closes the popup without changing the sort.
        contentView.findViewById(R.id.view_zhezhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMPopupWindow();
            }
        });
        Mylog.d("waimaiACtivity", "加载店铺排序弹出层界面");
        for (int i = 0; i < orderlist.size(); i++) {
            final View v = View.inflate(mcontext, R.layout.popup_item, null);
            // Each row's view id is its index. The click handler reads it back both as the
            // orderlist index and as the sorttype value.
            v.setId(i);
            TextView tvname = (TextView) v.findViewById(R.id.textView1);
            tvname.setText(orderlist.get(i));
            ll1.addView(v, i);
            // 为新加的View设置事件
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fast repeated tap returns before any state changes, so the reload starts
                    // only once.
                    if (Util.isFastDoubleClick()) return; //防止多次点击
                    customProgressDialog.show();
                    page = 1;
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    if (llshaixuanrc.getVisibility() == View.VISIBLE) {
                        indexmultiple.setText(orderlist.get(v.getId()));
                        layoutmultiple.setText(orderlist.get(v.getId()));
                    } else {
                        layoutmultiple.setText(orderlist.get(v.getId()));
                        indexmultiple.setText(orderlist.get(v.getId()));
                    }
                    int id = v.getId();
                    page = 1;
                    // For example, the third row has id 2, so sorttype becomes "2" and both
                    // requests are sent again for page 1.
                    sorttype = id + "";
                    getShopSource2();
                    getShopSource();
                }
            });
        }

        // 屏幕宽度
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The popup is as wide as the screen and as tall as its content.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 屏幕高度
        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        // popupWindow宽度
        mPopupWindowWidth = mPopupWindow.getWidth();
        // popupWindow高度
        mPopupWindowHeight = mPopupWindow.getHeight();

        // 设置 popupWindow 的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置 popupWindow 外部可点击
        mPopupWindow.setOutsideTouchable(true);
        // 设置 popupWindow 可获取焦点
        mPopupWindow.setFocusable(true);

        // 将 popuWindow 显示在一个 View 的下方
        if (llshaixuan.getVisibility() == View.VISIBLE) {
            Log.e("显示位置筛选", "0000000000");
            mPopupWindow.showAsDropDown(llshaixuan);
        } else {
            Log.e("显示位置筛选", "11111111111");
            mPopupWindow.showAsDropDown(llshaixuanrc);
        }
    }

    /**
     * 关闭弹出页面
     */
    private void closeMPopupWindow() {
        // Safe to call when no popup is open. Nulling the field lets the builders tell whether a
        // popup exists.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }

    }

    /**
     * 获取屏幕宽高
     */
    private void getScreenDen() {
        // Stores the screen width and height in pixels. onCreate calls it before any view is
        // sized.
        WindowManager wm = this.getWindowManager();
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        heightPixels = dm.heightPixels;
        Log.e("获取屏幕高度", heightPixels + "    高度");
    }

    /**
     * 获取商家筛选弹出层
     */
    private void getPopwindow() {
        // Builds the filter popup for the delivery type and the promotion type. Taps only change
        // sendtype and controltype; the lists are reloaded when the confirm button is tapped, and
        // the clear button resets both filters without reloading.
        closeMPopupWindow();
        Log.e("店铺配送", sendtype);
        Log.e("优惠活动", controltype);
        Log.e("sonstyle", "sonstyle:" + sonstyle);
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.shopsort, null);
        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.peisonglay);
        TextView pstv = (TextView) contentView.findViewById(R.id.peisonginstro);
        // The delivery explanation rows are hidden, so only the option rows are shown.
        ll.setVisibility(View.GONE);
        pstv.setVisibility(View.GONE);
        final LinearLayout llnetps = (LinearLayout) contentView
                .findViewById(R.id.llnetps);
        final LinearLayout llshopps = (LinearLayout) contentView
                .findViewById(R.id.llshopps);
        final LinearLayout ll_ziqvfa = (LinearLayout) contentView
                .findViewById(R.id.ll_ziqvfa);
        final LinearLayout llziqv = (LinearLayout) contentView
                .findViewById(R.id.llziqv);
        contentView.findViewById(R.id.view_zhezhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMPopupWindow();
            }
        });
        // The opening highlight reflects the current sendtype. 0xffffe2e2 is an opaque color,
        // while 0xffffff has a zero alpha byte, so unselected rows draw no fill. Other values such
        // as the initial "0" leave the layout's own colors.
        if (sendtype.equals("1")) {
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
        // Each delivery row sets sendtype as soon as it is tapped and moves the highlight to
        // itself.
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
        ll_ziqvfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendtype = "3";
                llziqv.setBackgroundColor(0xffffe2e2);
                llshopps.setBackgroundColor(0xffffff);
                llnetps.setBackgroundColor(0xffffff);
            }
        });

        GridView gvsort = (GridView) contentView.findViewById(R.id.gvsort);
        // Four promotion options with codes "2", "3", "1" and "4", in that grid order. Each
        // option's code is the value sent as controltype.
        final List<ShopdetActivityBean> activity = new ArrayList<ShopdetActivityBean>();
        final Main_ShopActivitysAdapter3 ms = new Main_ShopActivitysAdapter3(mcontext, activity);
        ShopdetActivityBean s = new ShopdetActivityBean();
        s.setName(getString(R.string.time_limit_reduction));//满减
        s.setControltype("2");
        s.setMigurl2(R.drawable.small_jian);
        activity.add(s);

        ShopdetActivityBean z = new ShopdetActivityBean();
        z.setName(getString(R.string.sales_promotion));//打折
        z.setControltype("3");
        z.setMigurl2(R.drawable.small_zhe);
        activity.add(z);

        ShopdetActivityBean t = new ShopdetActivityBean();
        t.setName(getString(R.string.give_gift));//赠送
        t.setControltype("1");
        t.setMigurl2(R.drawable.small_zeng);
        activity.add(t);
        ShopdetActivityBean z2 = new ShopdetActivityBean();
        z2.setName(getString(R.string.free_distribution_fee));//免费配送
        z2.setControltype("4");
        z2.setMigurl2(R.drawable.small_main);
        activity.add(z2);
        gvsort.setAdapter(ms);
        // Marks the option whose code equals the current controltype. The initial "0" and an empty
        // value match no option.
        for (int i = 0; i < activity.size(); i++) {
            activity.get(i).setStatus("0");
            if (controltype.equals(activity.get(i).getControltype())) {
                activity.get(i).setStatus("1");
                ms.notifyDataSetChanged();
            }
        }
        gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping the selected option again clears controltype to "", which means no
                // promotion filter. Tapping another option selects it alone.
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

        TextView sure = (TextView) contentView.findViewById(R.id.tvsure);
        // The confirm button takes the theme color. Color.parseColor throws
        // IllegalArgumentException if the stored string is not a valid color.
        sure.setBackgroundColor(Color.parseColor(color));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the chosen filters by reloading the header and page 1 of the shops. The
                // dialog shown here is dismissed by case 1, 2 or 4.
                customProgressDialog.show();
                mPopupWindow.dismiss();
                mPopupWindow = null;
                page = 1;
                getShopSource2();
                getShopSource();
            }
        });
        TextView clear = (TextView) contentView.findViewById(R.id.tvclear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets the highlights and both filters but sends no request; the next
                // confirm tap sends empty sendtype and controltype.
                llshopps.setBackgroundColor(0xffffff);
                llnetps.setBackgroundColor(0xffffff);
                llziqv.setBackgroundColor(0xffffff);
                for (int i = 0; i < activity.size(); i++) {
                    activity.get(i).setStatus("0");
                }
                ms.notifyDataSetChanged();
                controltype = "";
                sendtype = "";
            }
        });
        // 屏幕宽度
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 屏幕高度
        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        // popupWindow宽度
        mPopupWindowWidth = mPopupWindow.getWidth();
        // popupWindow高度
        mPopupWindowHeight = mPopupWindow.getHeight();

        // 设置 popupWindow 的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置 popupWindow 外部可点击
        mPopupWindow.setOutsideTouchable(true);
        // 设置 popupWindow 可获取焦点
        mPopupWindow.setFocusable(true);

        // 将 popuWindow 显示在一个 View 的下方
        if (llshaixuan.getVisibility() == View.VISIBLE) {
            Log.e("显示位置筛选", "0000000000");
            mPopupWindow.showAsDropDown(llshaixuan);
        } else {
            Log.e("显示位置筛选", "11111111111");
            mPopupWindow.showAsDropDown(llshaixuanrc);
        }
    }

    /**
     * 轮播图加载数据
     */
    public class GlideImageLoader extends ImageLoader {

        /**
         * path is one of the bannerListImage strings. Glide uses the application context, so the
         * load is not tied to this activity, and it applies center-crop first and the rounding
         * transform second.
         */
        @Override
        public void displayImage(Context context, Object path, final ImageView imageView) {
            Glide.with(LifeChannelActivity.this.getApplicationContext())
                    .load(path).transform(new CenterCrop(context), new GlideRoundTransform(context)).into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            // A plain ImageView is returned, and the banner sizes it.
            ImageView imageView = new ImageView(context);
            return imageView;
        }
    }
}
