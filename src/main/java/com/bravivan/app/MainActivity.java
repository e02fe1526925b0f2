/*
 * Drives the home screen: a pull-to-refresh shop list whose header is six inflated sections (top
 * banner, categories, special tiles, second banner, preferred shops, footer). onCreate must build
 * views in a fixed order: getScreenDen, setDotColor, initView (which inflates the headers),
 * initTopView, initTopAdapter, then the click wiring, because each step reads what an earlier one
 * created. Network calls run on plain threads and pass their results to the main-thread handler by
 * message code, where the shared lists are swapped and views updated. The sort and filter popups
 * change sorttype, sendtype and controltype, and every shop-list request reads those fields
 * together with page.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;
import Ixlelor.updateManager;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.AdvBean;
import bean.CartGoodBean;
import bean.ModleBean2;
import bean.ReadPaperBean;
import bean.ShopListBean;
import bean.ShopdetActivityBean;
import bean.YouXuanBean;

import com.amap.api.location.AMapLocation;
import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.util.Util;
import com.component.RatioImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;
import com.marquee.Marquee;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import data.MainClassificationAdapter;
import data.MainPreferredAdapter;
import data.MainRecyclerViewAdapter;
import data.MainSpecialAdapter;
import data.Main_ShopActivitysAdapter3;

import dbutil.DBUtil;

import interfaceclick.OnItemClickListener;
import interfaceclick.ScrollViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Mylog;

import de.hdodenhof.circleimageview.CircleImageView;
import myview.HorizontalScrollViewEx;
import myview.PullLoadMoreRecyclerView;
import myview.RecyclerViewForScrollView;
import myview.RedPaperView;
import myview.XCFlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.DividerGridItemDecoration;
import util.GlideRoundTransform;
import util.HomeService;
import util.NotchPhoneUtils;
import util.PermissionUtil;
import util.StatusBarUtil;
import util.SystemStatusManager;
import util.WebCache;

/**
 * @Description:主页
 */

public class MainActivity extends BaseActivity {
    private static final String TAG = "xiaoqiang";
    /**
     * Message codes for the main-thread handler; each background loader sends one of them to pass
     * its result or failure back. The hot-search loader uses the literal 8, which sits outside
     * this set.
     */
    private static final int ERROR = 0;
    private static final int NETWORK_ERROR = 1;
    private static final int SHOP_SUCCESS = 2;
    private static final int TOP_CONTENT = 3;
    private static final int REFRESH = 4;
    private static final int RED_PAPER = 5;
    private static final int CLOSE_RED_PAPER = 6;
    private static final int UPDATA_CART = 7;
    /**
     * Set from the installed package's versionCode once the storage permission checks pass, then
     * handed to updateManager; being static, it keeps the last value read.
     */
    public static int localVersion;
    private RelativeLayout activity_main_text;
    private Context mContext;
    private CustomProgressDialog2 customProgressDialog;
    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();
    private updateManager mUpdateManager;
    //店铺相关
    private PullLoadMoreRecyclerView shopRclv;
    private LinearLayout loadLlay;
    private View loadMoreShopView;
    /**
     * Every shop page fetched so far, in order. SHOP_SUCCESS clears it when a page-1 result
     * arrives, appends each later page, and passes it to the adapter again through setDatas.
     */
    private List<ShopListBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    private List<ShopListBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();
    private MainRecyclerViewAdapter adapter;
    //顶部悬浮相关
    private LinearLayout searchShopSuspensionLlay;
    //page
    private int page = 1;
    /**
     * One Intent shared by most click handlers in this class. Each handler changes its target
     * class and adds extras, so extras put on it by an earlier launch stay on it for later ones.
     */
    private Intent intent = new Intent();
    //广告相关
    private List<AdvBean> bannerList = new ArrayList<>();
    /**
     * Image URLs for the top banner. Its size picks the layout in setTopViewData: empty hides the
     * area, one entry shows the static topImv, and two or more start the carousel.
     */
    private List<String> bannerListImage = new ArrayList<>();
    /**
     * Only category entries whose type is "2". Both category adapters start on this list, and
     * setClassification later splits it into pages of ten.
     */
    private List<AdvBean> classificationList = new ArrayList<>();
    /**
     * Page-indicator dots, one per page of ten categories. They are recoloured as the horizontal
     * category scroller changes page and cleared by TOP_CONTENT before each rebuild.
     */
    private List<CircleImageView> classificationDotList = new ArrayList<>();
    private String classificationTextColor = "";//分类字体颜色
    private String classificationBackgroundColor = "";//分类背景颜色
    /**
     * Filled by getShopSource with the keys imgurl, gourltit, gourl, is_gourl and is_showflximg.
     * setTopViewData and the image click read these keys directly, so they must be filled before
     * either runs.
     */
    private Map<String, String> classificationWebMap = new HashMap<>();//分类区域超链接
    private List<AdvBean> bannerAdvertList = new ArrayList<>();
    private List<String> bannerAdvertListImage = new ArrayList<>();
    private List<YouXuanBean> preferredList = new ArrayList<>();
    private List<ModleBean2> specialList = new ArrayList<>();
    private List<ModleBean2> paomadengList = new ArrayList<>();
    //红包
    private List<ReadPaperBean.MsgBean.JuanlistBean> redPaperList = new ArrayList<>();
    /**
     * Set by getRedPaperData from hb_imgBg and hb_BgColor. The colour goes through
     * Color.parseColor in getPopuWindow, so it must be in a form that method accepts, such as the
     * default #ffffff.
     */
    private String redPaperImg = "";
    private String redPaperColor = "#ffffff";
    private PopupWindow popWin;
    private View popView;
    //定位相关
    private AMapLocation myloc;
    /**
     * Set from ztymode.type. In setTopViewData, "1" gives a six-span grid where the first two
     * tiles take half a row each, "2" gives a two-column grid, and "3" gives a two-column
     * staggered grid.
     */
    private String specialType = "1";//特殊区域样式,1,2,3
    /**
     * Notice title from the header response. An empty string hides the notice bar.
     */
    protected String noticeStr = "";
    /**
     * Drawable resource for the active page dot, chosen by setDotColor from the theme name.
     */
    private int dottid;
    private BottomMenu menu;
    private LinearLayoutManager layoutManager;
    private GridLayoutManager gridManager;
    private StaggeredGridLayoutManager staggeredGridManager;
    private MainClassificationAdapter mainClassificationOneAdapter;
    private MainClassificationAdapter mainClassificationTwoAdapter;
    private MainSpecialAdapter mainSpecialAdapter;
    private MainPreferredAdapter mainPreferredAdapter;
    //无法定位时相关
    private RelativeLayout contentRlay;
    private LinearLayout notContentLlay;
    private TextView contentTv;
    private Button changeBtn;
    //广告区域
    private View bannerView;
    private View viewbannerbg;
    private Banner banner; //顶部轮播图
    private Banner advertBanner; //底部轮播图
    private ImageView topImv; //顶部一个广告
    private ImageView topBottomImv; //顶部悬浮
    private LinearLayout addressLlay; //地址
    private TextView addressNameTv;
    private LinearLayout searchShopLlay;
    private XCFlowLayout llsearchlable;
    private LinearLayout lltopaddr;
    //视图区域
    private View classificationView;
    private ImageView classificationImv; //錄盤分類背景圖
    private RecyclerViewForScrollView classificationOneRlcv; //分類一
    private RecyclerViewForScrollView classificationTwoRlcv; //分類二
    private ImageView classificationWebImv; //分類下方靜態廣告圖
    private HorizontalScrollViewEx classificationHscll; //分類滑動欄
    private LinearLayout classificationDotLlay; //分類小圓點
    private LinearLayout classificationLlay; //分類所在布局

    private View specialView;
    private LinearLayout noticeLLay;
    private TextView noticeTv;
    private ImageView registerImv;
    private RecyclerView specialRclv;

    private View advertView;

    private View preferredView;
    private RecyclerViewForScrollView preferredRclv;
    private LinearLayout preferredLlay;
    //全局变量
    private DisplayMetrics dm;
    private int width;
    private int hh;
    private int ordervalue;
    private String regimg = "";
    //权限
    private boolean checkPermission = false;
    //猜你喜欢，布局
    private View bottomView;
    private LinearLayout llnodata;
    private LinearLayout llnodatatop;

    List<String> orderlist = new ArrayList<>();
    private LinearLayout llshopscreen;
    private TextView multiple;
    private ImageView imgjiantou;
    /**
     * 弹窗内容
     */
    private PopupWindow mPopupWindow;
    private int mPopupWindowHeight;
    private int mPopupWindowWidth;
    private int mScreenWidth;
    private TextView shaixuan;
    /**
     * Sent as order in every shop-list request. "0" to "2" come from the row index in the sort
     * popup, "3" from the sales button and "4" from the distance button.
     */
    private String sorttype = "0";    //排序方式
    private LinearLayout llshaixuan;
    private TextView xiaoliangtop;
    private TextView julinear;
    private LinearLayout llweather;
    private ImageView imgweather;
    private TextView tv_weather;
    private String is_open_weather;
    /**
     * 配送相关
     */
    private String is_allow_ziti = "0";
    private ImageView imgcartimdex;
    private TextView tvcartcount;
    private ImageView imgtop;
    private RelativeLayout rlmove;
    private LinearLayout llindexshaixuan;
    private TextView indexmultiple;
    private ImageView imgindexjiantou;
    private TextView indexshaixuan;
    private TextView indexxiaoliangtop;
    private TextView indexjulinear;
    private LinearLayout llshopscreenindex;
    private View notMoreShopView;
    private View notMoreShopViewfull;
    private View notMoreShopViewfulltop;
    /**
     * Last measured height of each header part, or 0 while that part is hidden. onScrollChanged
     * adds them together to rebuild scrollOffset after a jump.
     */
    private int bannerheight = 0;
    private int classiheight = 0;
    private int classiimgheight = 0;
    private int registerimgheight = 0;
    private int specialRclvheight = 0;
    private int advertBannerheight = 0;
    private int preferredLlayheight = 0;
    private int preferredRclvheight = 0;
    LinearLayout llnodataview;
    private int heightPixels;
    private Boolean isNotch = false;
    private int type;
    /**
     * Counts location retries in h2's arg1 3 case. It reaches at most 3 before being reset to 0.
     */
    private int cishu = 0;
    private String weatherimg = "";
    private String weathertmp = "";
    private String shangouisshow = "";//是否显示平台商圈
    private String paotuiisshow = "";//是否显示跑腿
    /**
     * Makes moveout run once per drag cycle. moveout clears it, and the delayed runnable posted
     * when a drag starts sets it back to true.
     */
    private boolean ishua = true;
    private String classlisttype = "";//1：轮播 2：横向滑动
    public boolean isfirst = false;
    public boolean isfeng = false;
    public boolean istwoflag = false;
    int lastheightTotal = 0;
    //列表滚动的累计距离
    int scrollOffset = 0;
    int scrollThreshold = 100;

    /**
     * Banner loader that crops each image to fill, then rounds the corners. It loads through the
     * application context, so the request is not bound to this activity's lifecycle.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public ImageView createImageView(Context context) {

            ImageView iv = new ImageView(context);
            return iv;
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(getApplicationContext()).load(path)
                    .transform(new BitmapTransformation[]{new CenterCrop(BaseActivity.context), new GlideRoundTransform(BaseActivity.context)})
                    .into(imageView);
        }
    }

    /**
     * Loader used by both banners. Each page is a RatioImageView built from the
     * layout_ratioimageview XML resource, and images are fitted inside with rounded corners
     * instead of cropped.
     */
    public class GlideImageMidlllunboLoader extends ImageLoader {
        @Override
        public ImageView createImageView(Context context) {

            // Xml.asAttributeSet turns the parsed XML resource into an AttributeSet, so the view
            // built in code gets the same attributes a layout inflation would give it.
            AttributeSet attrs = Xml.asAttributeSet(getResources().getXml(R.xml.layout_ratioimageview));
            RatioImageView ratioImageView = new RatioImageView(context, attrs);
            return ratioImageView;
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(getApplicationContext()).load(path)
                    .transform(new BitmapTransformation[]{new FitCenter(context), new GlideRoundTransform(context)})
                    .into(imageView);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_main_text = (RelativeLayout) findViewById(R.id.activity_main_text);
        setContentView(R.layout.activity_main);
        setTranslucentStatus();
        //顶部沉浸式
        String deviceBrand = NotchPhoneUtils.getDeviceBrand(); //手机厂商
        // Only two device brands are checked for a display notch. type records which brand matched
        // (2 or 4) and stays 0 otherwise.
        if ("HUAWEI".equals(deviceBrand)) {
            isNotch = NotchPhoneUtils.hasNotchAtHuawei(this);
            type = 2;
        } else if ("Xiaomi".equals(deviceBrand)) {
            isNotch = NotchPhoneUtils.HasNotchXiaoMi();
            type = 4;
        }

        // mContext takes the static context field inherited from BaseActivity. Later code uses it
        // for inflation, adapters and intents.
        mContext = context;
        StatusBarUtil.setTranslucentStatus(this);
        //加载框
        customProgressDialog = new CustomProgressDialog2(MainActivity.this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.alpha = 0.7f;// 透明度
        lp.dimAmount = 0.0f;// 黑暗度
        customProgressDialog.getWindow().setAttributes(lp);

        // Starts the storage-permission check that gates the update check. A denied or pending
        // request continues in onRequestPermissionsResult under request code 10.
        updateVersion();

        // Order matters from here. Screen metrics come before any sizing, and the dot colour
        // before categories are built. initView must precede initTopView because it inflates the
        // header views that initTopView searches, and the adapters must exist before the listeners
        // attach to them.
        getScreenDen();
        setDotColor();
        initView();
        initTopView();//顶部布局
        initTopAdapter();
        initLiner();
        initTopLiner();
        // Three loaders here, and the config load below, each run on their own thread, so results
        // can arrive in any order; each lands in its own handler case or in h2.
        getgoodsSource();
        getShopSource();
        getShopListData();
        // setAddress runs after the header and shop requests have built their URLs, so those first
        // requests use whatever lat, lng and adcode myApp already held.
        setAddress();
        getupdateconfig();
        // 定位与首页数据服务（写入 gprs），网络变化提示
        startService(new Intent(this, HomeService.class));
        registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Log.e("account", account + " account");
        // account is inherited from BaseActivity and must not be null here. An empty string means
        // no user is signed in.
        if (!account.equals("")) {
            //有用户才会有红包
            getRedPaperData();
        }

    }

    //顶部各区域控件
    private void initTopView() {

        // Looks up views inside the header layouts that setHeader inflated, so this must run after
        // initView. Each section is searched through its own root view, not through the activity.
        viewbannerbg = bannerView.findViewById(R.id.view_banner_bg);
        banner = (Banner) bannerView.findViewById(R.id.banner);
        topImv = (ImageView) bannerView.findViewById(R.id.imv_top);
        topBottomImv = (ImageView) bannerView.findViewById(R.id.imv_top_bottom);
        llsearchlable = (XCFlowLayout) bannerView.findViewById(R.id.flowlayout);

        addressLlay = (LinearLayout) bannerView.findViewById(R.id.llay_address);
        addressNameTv = (TextView) bannerView.findViewById(R.id.tv_address_name);
        searchShopLlay = (LinearLayout) bannerView.findViewById(R.id.llay_search_shop);
        llweather = (LinearLayout) bannerView.findViewById(R.id.ll_weather);
        imgweather = (ImageView) bannerView.findViewById(R.id.img_weather);
        tv_weather = (TextView) bannerView.findViewById(R.id.tv_weather);
        lltopaddr = (LinearLayout) bannerView.findViewById(R.id.ll_topaddr);
        // color is the theme colour string inherited from BaseActivity. The address bar, the label
        // strip and the banner background all take it.
        lltopaddr.setBackgroundColor(Color.parseColor(color));
        llsearchlable.setBackgroundColor(Color.parseColor(color));
        viewbannerbg.setBackgroundColor(Color.parseColor(color));
        llweather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AllSortActivity.class);
                startActivity(intent);
            }
        });
        classificationImv = (ImageView) classificationView.findViewById(R.id.imv_classification);
        classificationOneRlcv = (RecyclerViewForScrollView) classificationView.findViewById(R.id.rlcy_classification_one);
        classificationTwoRlcv = (RecyclerViewForScrollView) classificationView.findViewById(R.id.rlcy_classification_two);
        classificationHscll = (HorizontalScrollViewEx) classificationView.findViewById(R.id.hscll_classification);
        classificationDotLlay = (LinearLayout) classificationView.findViewById(R.id.llay_classification_dot);
        classificationLlay = (LinearLayout) classificationView.findViewById(R.id.llay_classification);
        // Both category lists are fixed to the full screen width, one page each inside the
        // horizontal scroller whose page index drives the dots.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        classificationOneRlcv.setLayoutParams(linearParams);
        classificationTwoRlcv.setLayoutParams(linearParams);
        classificationWebImv = (ImageView) classificationView.findViewById(R.id.imv_classification_web);
        ViewGroup.LayoutParams imvparams = classificationWebImv.getLayoutParams();
        // Keeps the image below the categories at a 5:3 shape. On a 1080-pixel-wide screen it is
        // 1080 * 3 / 5 = 648 pixels tall.
        imvparams.height = dm.widthPixels * 3 / 5;
        classificationWebImv.setLayoutParams(imvparams);

        noticeLLay = (LinearLayout) specialView.findViewById(R.id.llay_notice);
        noticeTv = (TextView) specialView.findViewById(R.id.tv_notice);
        registerImv = (ImageView) specialView.findViewById(R.id.imv_register);
        specialRclv = (RecyclerView) specialView.findViewById(R.id.rclv_special);

        // White dividers between the special tiles, sized in dp through DensityUtil so they stay
        // the same on any screen density.
        specialRclv.addItemDecoration(new DividerGridItemDecoration(this,
                DensityUtil.dp(mContext, 1), DensityUtil.dp(mContext, 1),
                new ColorDrawable(Color.parseColor("#ffffff"))));

        advertBanner = (Banner) advertView.findViewById(R.id.advert_banner);

        preferredLlay = (LinearLayout) preferredView.findViewById(R.id.llay_preferred);
        preferredRclv = (RecyclerViewForScrollView) preferredView.findViewById(R.id.rclv_preferred);
        preferredRclv.addItemDecoration(new DividerGridItemDecoration(mContext, 5, 5));
        llshopscreen = (LinearLayout) preferredView.findViewById(R.id.ll_shop_screen);
        multiple = (TextView) preferredView.findViewById(R.id.multiple);
        imgjiantou = (ImageView) preferredView.findViewById(R.id.img_jiantou);
        shaixuan = (TextView) preferredView.findViewById(R.id.shaixuan);
        llshaixuan = (LinearLayout) preferredView.findViewById(R.id.ll_shaixuan);
        xiaoliangtop = (TextView) preferredView.findViewById(R.id.xiaoliangtop);
        julinear = (TextView) preferredView.findViewById(R.id.julinear);

        // loadLlay is the footer slot where SHOP_SUCCESS swaps in the load-more view or one of the
        // no-more views.
        loadLlay = (LinearLayout) bottomView.findViewById(R.id.llay_load);


    }

    //小圆点的颜色
    private void setDotColor() {
        // Maps the theme name to a dot drawable. "_green" and "_yellow" have their own drawables,
        // while a null or any other name falls back to dotred.
        dottid = R.drawable.dotred;
        if (colorName == null) {
            dottid = R.drawable.dotred;
        } else {
            if (colorName.equals("_green")) {
                dottid = R.drawable.dotbluedot;
            } else if (colorName.equals("_yellow")) {
                dottid = R.drawable.dotred_yellow;
            } else {
                dottid = R.drawable.dotred;
            }
        }
    }

    /**
     * Inflates the six header sections with the list as parent but not attached, then hands each
     * to the adapter. initTopView reads their children later, so this must run first.
     */
    private void setHeader(PullLoadMoreRecyclerView view) {
        //第一个广告
        bannerView = LayoutInflater.from(this).inflate(R.layout.main_banner, view, false);
        adapter.setBannerView(bannerView);
        //分类区域
        classificationView = LayoutInflater.from(this).inflate(R.layout.main_classification, view, false);
        adapter.setClassificationView(classificationView);
        //特殊区域
        specialView = LayoutInflater.from(this).inflate(R.layout.main_special, view, false);
        adapter.setSpecialView(specialView);
        //第二个广告
        advertView = LayoutInflater.from(this).inflate(R.layout.main_advert, view, false);
        adapter.setAdvertView(advertView);
        //优选
        preferredView = LayoutInflater.from(this).inflate(R.layout.main_preferred, view, false);
        adapter.setPreferredView(preferredView);

        //猜你喜欢
        bottomView = LayoutInflater.from(this).inflate(R.layout.main_bottom, view, false);
        adapter.setBottomView(bottomView);
    }

    //顶部区域适配器
    private void initTopAdapter() {
        // Both category adapters start on the same classificationList; setClassification later
        // gives each its own slice. A new GridLayoutManager is made for every list because one
        // layout manager can only serve one RecyclerView.
        mainClassificationOneAdapter = new MainClassificationAdapter(mContext, classificationList, myApp);
        mainClassificationTwoAdapter = new MainClassificationAdapter(mContext, classificationList, myApp);

        // Five columns, so a full page of ten categories fills two rows.
        gridManager = new GridLayoutManager(this, 5);
        classificationOneRlcv.setLayoutManager(gridManager);
        gridManager = new GridLayoutManager(this, 5);
        classificationTwoRlcv.setLayoutManager(gridManager);
        classificationOneRlcv.setAdapter(mainClassificationOneAdapter);
        classificationTwoRlcv.setAdapter(mainClassificationTwoAdapter);

        mainSpecialAdapter = new MainSpecialAdapter(mContext, specialList, myApp);
        specialRclv.setAdapter(mainSpecialAdapter);

        mainPreferredAdapter = new MainPreferredAdapter(mContext, preferredList);
        // Preferred shops show three to a row.
        gridManager = new GridLayoutManager(this, 3);
        preferredRclv.setLayoutManager(gridManager);
        preferredRclv.setAdapter(mainPreferredAdapter);
    }

    //顶部设置地址
    private void setAddress() {
        // The saved location in the gprs preferences is copied into myApp only when myApp has no
        // place name yet. lat, lng and adcode default to "0", and the name defaults to the
        // location-failed text.
        if (myApp.getMapname() == null || "".equals(myApp.getMapname())) {
            SharedPreferences share = getSharedPreferences("gprs", Context.MODE_PRIVATE);
            String lat = share.getString("lat", "0");
            String lng = share.getString("lng", "0");
            String adcode = share.getString("adcode", "0");
            String mapname = share.getString("mapname", getString(R.string.location_fail));
            String cityname = share.getString("cityname", "");
            myApp.setLat(lat);
            myApp.setLng(lng);
            myApp.setAdcode(adcode);
            myApp.setMapname(mapname);
            myApp.mapnameParticular = mapname;
            myApp.setCity(cityname);
            myApp.setIsmap(true);
        }
        addressNameTv.setText(myApp.getMapname());
        Log.e("00000000", myApp.getMapname() + "   000");

    }

    //各种点击事件
    private void initLiner() {
        // Wires the floating buttons, list paging, scroll effects and the sort and filter bars.
        // Each bar exists twice, once inside the preferred header and once as a pinned copy whose
        // names start with index, and every handler recolours both so they stay in step.
        imgtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls to item 0 with a 104dp offset. The sort and filter popups use the same
                // 104dp offset when they are placed.
                layoutManager.scrollToPositionWithOffset(0, DensityUtil.dip2px(context, 104));
            }
        });

        imgcartimdex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CartlistActivity.class);
                startActivity(intent);
            }
        });

        shopRclv.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A pull refresh resets paging and goes through the handler's REFRESH case, which
                // reloads the header and page 1 of the shops.
                page = 1;
                handler.sendEmptyMessage(REFRESH);
            }

            @Override
            public void onLoadMore() {
                // With an empty list there is nothing to continue, so only the spinner is stopped.
                // Otherwise the next page is requested and SHOP_SUCCESS appends it.
                if (shopList.size() == 0) {
                    shopRclv.setPullLoadMoreCompleted();
                } else {
                    page++;
                    getShopListData();
                }
            }

            @Override
            public void onScrollChanged(int offset) {
                //判断banner是否显示
                if (banner.getVisibility() == View.VISIBLE) {
                    // Each header part counts only while it is visible. A hidden part adds 0 to
                    // the rebuilt offset below.
                    bannerheight = banner.getHeight();
                } else {
                    bannerheight = 0;
                }
                if (classificationLlay.getVisibility() == View.VISIBLE) {
                    classiheight = classificationLlay.getHeight();
                } else {
                    classiheight = 0;
                }
                if (classificationWebImv.getVisibility() == View.VISIBLE) {
                    classiimgheight = classificationWebImv.getHeight();
                } else {
                    classiimgheight = 0;
                }
                if (registerImv.getVisibility() == View.VISIBLE) {
                    registerimgheight = registerImv.getHeight();
                } else {
                    registerimgheight = 0;
                }
                if (specialRclv.getVisibility() == View.VISIBLE) {
                    specialRclvheight = specialRclv.getHeight();
                } else {
                    specialRclvheight = 0;
                }
                if (advertBanner.getVisibility() == View.VISIBLE) {
                    advertBannerheight = advertBanner.getHeight();
                } else {
                    advertBannerheight = 0;
                }
                if (preferredLlay.getVisibility() == View.VISIBLE) {
                    preferredLlayheight = preferredLlay.getHeight();
                } else {
                    preferredLlayheight = 0;
                }
                if (preferredRclv.getVisibility() == View.VISIBLE) {
                    preferredRclvheight = preferredRclv.getHeight();
                } else {
                    preferredRclvheight = 0;
                }
                // A jump can leave a later item first with no scroll delta, and then the running
                // total is not valid. It is rebuilt as the sum of the visible header heights
                // before this event's offset is added.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition != 0 && offset == 0) {
                    scrollOffset = bannerheight + classiheight + classiimgheight + registerimgheight + specialRclvheight + advertBannerheight + preferredLlayheight + preferredRclvheight;
                }
                scrollOffset += offset;
                // Whenever item 0 is fully visible the list is at its top, so the total is forced
                // back to 0 and any drift from earlier events is dropped.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    scrollOffset = 0;
                }

                shopRclv.getChildAt(0).getTop();

                Log.e("计算高度最后1", scrollOffset + "     1111     " + firstVisiblePosition);

                // The suspended search bar stays hidden below 150 pixels of scroll. Above that its
                // alpha is (offset - 150) / 200 * 0.6, capped at 1: at 250 it is 0.3, and it
                // reaches 1 at about 483.
                if (scrollOffset < 150) {
                    searchShopSuspensionLlay.setAlpha(0);
                    searchShopSuspensionLlay.setVisibility(View.GONE);
                } else {
                    if (searchShopSuspensionLlay.getVisibility() == View.GONE) {
                        // The first time the bar shows, the total is clamped to 150, so the fade
                        // starts from alpha 0 instead of jumping partway in.
                        scrollOffset = 150;
                        searchShopSuspensionLlay.setVisibility(View.VISIBLE);
                    }
                    float i = Float.valueOf(scrollOffset - 150) / Float.valueOf(200) * 0.6f;

                    if (i >= 1) {
                        i = 1;
                    }
                    searchShopSuspensionLlay.setAlpha(Float.valueOf(i));

                }
                //判断那个位置需要显示
                Log.e("第一个可见条目", firstVisiblePosition + "    距离" + firstVisiblePosition);
                int[] location = new int[2];
                // The window y of the in-list sort bar decides whether the pinned copy shows. At
                // 64dp or less from the top of the window the pinned bar appears, and below that
                // it hides.
                llshopscreen.getLocationInWindow(location);  //获取在窗口内的坐标
                System.out.println("getLocationInWindow:" + location[0] + "," + location[1]);

                if (location[1] == DensityUtil.dip2px(context, 64) || location[1] < DensityUtil.dip2px(context, 64)) {
                    llshopscreenindex.setVisibility(View.VISIBLE);
                } else if (location[1] > DensityUtil.dip2px(context, 64)) {
                    llshopscreenindex.setVisibility(View.GONE);
                }

                // A y of exactly 0 is handled by list position instead. With the first visible
                // item below 4 the pinned bar hides, from 5 on it shows, and at exactly 4 the
                // decision made above stands.
                if (firstVisiblePosition < 4 && location[1] == 0) {
                    llshopscreenindex.setVisibility(View.GONE);
                } else if ((firstVisiblePosition >= 5 && location[1] == 0)) {
                    llshopscreenindex.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onScrollState(int state) {
                // State 1 starts a drag and posts the slide-back through a one-off Handler.
                // Several drags in a row each post their own delayed runnable.
                if (state == 1) {
                    //拖动开始1.5秒后移回悬浮按钮
                    Handler delayHandler = new Handler();
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ishua = true;
                            moveinto();
                        }
                    }, 1500);
                } else {


                    // Every state other than 1 slides the floating buttons out, but only while
                    // ishua is true, so repeated state changes in one cycle do not restart the
                    // animation.
                    if (ishua) {
                        moveout();
                        ishua = false;
                    }
                }


            }
        });

        // Opens a shop from the list. goodlistmodule "0" sends type single and any other value
        // sends even. shoptype "3" goes to the life-channel shop screen with extra shopid and
        // shopname, and every other type goes to the goods list.
        adapter.setOnItemClickListener(new MainRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                if (shopList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }

                if (shopList.get(position).getShoptype().equals("3")) {
                    intent.putExtra("shopid", shopList.get(position).getShopid());
                    intent.putExtra("shopname", shopList.get(position).getShopname());
                    intent.setClass(mContext, LifeChannelShopActivity.class);
                } else {
                    intent.setClass(mContext, ShopGoodListActivity.class);
                }
                startActivity(intent);
            }
        });

        addressLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, SelectCity.class);
                // MyApp.Map_CITY_Code is matched in onActivityResult to reload for the chosen address.
                startActivityForResult(intent, MyApp.Map_CITY_Code);
            }
        });

        // The change button on the empty-content panel opens the same city picker with the same
        // request code, so onActivityResult handles its result the same way.
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, SelectCity.class);
                startActivityForResult(intent, MyApp.Map_CITY_Code);
            }
        });

        // The search box in the header and its suspended copy both open search with an empty
        // searchtab.
        searchShopLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                startActivity(intent);
            }
        });

        searchShopSuspensionLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, SearchActivity.class);
                intent.putExtra("searchtab", "");
                startActivity(intent);
            }
        });

        //排序按钮
        multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list moves first so the in-list bar reaches the top. After a 200ms pause on
                // a worker thread, the Handler created here on the main thread runs the popup code
                // there, and skips it if the screen is finishing.
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                final Handler multiplehandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            multiplehandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (isFinishing()) {
                                        return;
                                    } else {

                                        initorderbyWindow();
                                        // The sort label turns the theme colour on both bars, and
                                        // the filter, sales and distance labels go grey.
                                        multiple.setTextColor(Color.parseColor(color));
                                        indexmultiple.setTextColor(Color.parseColor(color));
                                        indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                                        shaixuan.setTextColor(getResources().getColor(R.color.a999));
                                        indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                                        julinear.setTextColor(getResources().getColor(R.color.a999));

                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });


        //排序按钮
        indexmultiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the in-list sort button, except that it does not move the list first.
                final Handler indexmultiplehandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            indexmultiplehandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    } else {

                                        initorderbyWindow();
                                        multiple.setTextColor(Color.parseColor(color));
                                        indexmultiple.setTextColor(Color.parseColor(color));
                                        indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                                        shaixuan.setTextColor(getResources().getColor(R.color.a999));
                                        indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                                        julinear.setTextColor(getResources().getColor(R.color.a999));
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
        //筛选按钮
        llindexshaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filter button on the pinned bar. It recolours the labels and then opens the
                // filter popup; the in-list filter button below does the same after moving the
                // list.
                final Handler llindexshaixuanhandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            llindexshaixuanhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    } else {

                                        multiple.setTextColor(getResources().getColor(R.color.a999));
                                        indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                                        indexshaixuan.setTextColor(Color.parseColor(color));
                                        shaixuan.setTextColor(Color.parseColor(color));
                                        indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                                        julinear.setTextColor(getResources().getColor(R.color.a999));
                                        getPopwindow();
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
        //筛选按钮
        llshaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                final Handler multiplehandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            multiplehandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (isFinishing()) {
                                        return;
                                    } else {
                                        getPopwindow();
                                        multiple.setTextColor(getResources().getColor(R.color.a999));
                                        indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                                        indexshaixuan.setTextColor(Color.parseColor(color));
                                        shaixuan.setTextColor(Color.parseColor(color));
                                        indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                                        indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                                        julinear.setTextColor(getResources().getColor(R.color.a999));
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });

        // Sales ordering uses sort code "3". page resets to 1, the list reloads and moves so the
        // bar sits at the top, and the sort label goes back to the default ranking text because
        // this order is not one of the popup rows.
        indexxiaoliangtop.setOnClickListener(new View.OnClickListener() {//销量
            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                page = 1;
                sorttype = "3";
                Log.e("659", "位置接口");
                getShopListData();
                multiple.setTextColor(getResources().getColor(R.color.a999));
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                shaixuan.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliangtop.setTextColor(Color.parseColor(color));
                xiaoliangtop.setTextColor(Color.parseColor(color));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                julinear.setTextColor(getResources().getColor(R.color.a999));
                multiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));

            }
        });

        // Same as the pinned sales button.
        xiaoliangtop.setOnClickListener(new View.OnClickListener() {//销量
            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                page = 1;
                sorttype = "3";
                getShopListData();
                multiple.setTextColor(getResources().getColor(R.color.a999));
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                shaixuan.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliangtop.setTextColor(Color.parseColor(color));
                xiaoliangtop.setTextColor(Color.parseColor(color));
                indexjulinear.setTextColor(getResources().getColor(R.color.a999));
                julinear.setTextColor(getResources().getColor(R.color.a999));
                multiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
            }
        });
        // Distance ordering uses sort code "4" and is handled exactly like sales.
        indexjulinear.setOnClickListener(new View.OnClickListener() {//距离
            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                page = 1;
                sorttype = "4";
                getShopListData();
                multiple.setTextColor(getResources().getColor(R.color.a999));
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                shaixuan.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(Color.parseColor(color));
                julinear.setTextColor(Color.parseColor(color));
                multiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
            }
        });
        julinear.setOnClickListener(new View.OnClickListener() {//距离
            @Override
            public void onClick(View v) {
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                page = 1;
                sorttype = "4";
                getShopListData();
                multiple.setTextColor(getResources().getColor(R.color.a999));
                indexmultiple.setTextColor(getResources().getColor(R.color.a999));
                indexshaixuan.setTextColor(getResources().getColor(R.color.a999));
                shaixuan.setTextColor(getResources().getColor(R.color.a999));
                indexxiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                xiaoliangtop.setTextColor(getResources().getColor(R.color.a999));
                indexjulinear.setTextColor(Color.parseColor(color));
                julinear.setTextColor(Color.parseColor(color));
                multiple.setText(getString(R.string.comprehensive_ranking));
                indexmultiple.setText(getString(R.string.comprehensive_ranking));
            }
        });
    }

    /**
     * Click handlers for the header sections. They read the shared lists at click time, so each
     * tap uses the data from the most recent TOP_CONTENT.
     */
    private void initTopLiner() {

        topImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // topImv shows only when there is exactly one banner image, so index 0 is that
                // banner. An empty link does nothing; otherwise the link opens in the web view
                // with its title.
                String url = bannerList.get(0).GetAct();
                String title = bannerList.get(0).GetName();
                if (url.equals("")) {
                    return;
                } else {
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.setClass(mContext, WebviewActivity.class);
                    startActivity(intent);
                }

            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Carousel pages map by position to bannerList, and an empty link makes the tap do
                // nothing. Unlike the single image, no title is added.
                String url = bannerList.get(position).GetAct();
                if (url.equals("")) {
                    return;
                } else {
                    intent.putExtra("url", url);
                    intent.setClass(mContext, WebviewActivity.class);
                    startActivity(intent);
                }

            }
        });
        classificationHscll.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int index) {
                // index is the scroller's current page. That dot gets the theme dot drawable and
                // every other dot turns grey.
                for (int i = 0; i < classificationDotList.size(); i++) {
                    if (i == index) {
                        classificationDotList.get(i).setBackgroundResource(dottid);
                    } else {
                        classificationDotList.get(i).setBackgroundResource(R.drawable.dot_gray);
                    }
                }
            }
        });
        classificationWebImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image below the categories links out only when is_gourl is "1". id is sent
                // empty, and the link travels in zdylink.
                if (classificationWebMap.get("is_gourl").equals("1")) {
                    intent.putExtra("id", "");
                    intent.putExtra("name", classificationWebMap.get("gourltit"));
                    intent.putExtra("zdylink", classificationWebMap.get("gourl"));
                    intent.setClass(mContext, ZtLinkActivity.class);
                    startActivity(intent);
                } else {
                    return;
                }

            }
        });
        noticeLLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, NoticlistActivity.class);
                startActivity(intent);
            }
        });
        registerImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, RegisterActivity.class);
                startActivity(intent);
            }
        });
        // Special tiles route by cx_type. "9", "10" and "11" need a signed-in user and open the
        // login screen otherwise; "6" and "7" pass listids as sendid; "13" opens the custom link,
        // "14" its own screen, and any other type opens the topic screen. id, name and zdylink are
        // always attached.
        mainSpecialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ModleBean2 modleBean = specialList.get(position);
                intent.putExtra("id", modleBean.getId());
                intent.putExtra("name", modleBean.getName());
                intent.putExtra("zdylink", modleBean.getZdylink());

                if (modleBean.getCx_type().equals("9")) {
                    // account is read again from preferences at tap time, so a sign-in done after
                    // startup is seen here.
                    account = preferences.getString("uid", "");
                    if (account.equals("")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                        // The early return skips the final startActivity, so only the login screen
                        // opens.
                        return;
                    } else {

                        intent.putExtra("flag", "");
                        intent.setClass(mContext, RunActivity3.class);
                    }
                } else if (modleBean.getCx_type().equals("10")) {
                    account = preferences.getString("uid", "");
                    if (account.equals("")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                        return;
                    } else {
                        intent.setClass(mContext, ShopinActivity.class);
                    }
                } else if (modleBean.getCx_type().equals("6")) {
                    intent.putExtra("sendid",modleBean.getListids());
                    intent.setClass(mContext,WaimaiActivity.class);
                } else if (modleBean.getCx_type().equals("7")) {
                    intent.putExtra("sendid",modleBean.getListids());
                    intent.setClass(mContext,MarketActivity.class);
                } else if (modleBean.getCx_type().equals("11")) {
                    account = preferences.getString("uid", "");
                    if (account.equals("")) {
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);
                        return;
                    } else {
                        intent.setClass(mContext, ShareActivity.class);
                    }
                } else if (modleBean.getCx_type().equals("13")) {
                    intent.setClass(mContext, ZtLinkActivity.class);
                } else if (modleBean.getCx_type().equals("14")) {
                    intent.setClass(mContext, WaimaiTopAdvActivity3.class);
                    intent.putExtra("flag", "");
                } else {
                    intent.setClass(mContext, ZtActivity.class);
                }
                startActivity(intent);
            }
        });
        // Taps on the second banner resolve by position against bannerAdvertList, the same way as
        // the top carousel.
        advertBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //广告区域2 bannerAdvertList
                String url = bannerAdvertList.get(position).GetAct();
                if (url.equals("")) {
                    return;
                } else {
                    intent.putExtra("url", url);
                    intent.setClass(mContext, WebviewActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Taps on preferred shops follow the same rules as taps on list shops, reading id, is_open
        // and shoplogo from YouXuanBean.
        mainPreferredAdapter.setOnItemClickListener(new MainPreferredAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                intent.putExtra("shopId", preferredList.get(position).getId());
                intent.putExtra("openType", preferredList.get(position).getIs_open());
                intent.putExtra("shopType", preferredList.get(position).getShoptype());
                intent.putExtra("shopLogo", preferredList.get(position).getShoplogo());
                if (preferredList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                if (preferredList.get(position).getShoptype().equals("3")) {
                    intent.putExtra("shopid", preferredList.get(position).getId());
                    intent.putExtra("shopname", preferredList.get(position).getShopname());
                    intent.setClass(mContext, LifeChannelShopActivity.class);
                } else {
                    intent.setClass(mContext, ShopGoodListActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Finds the activity-level views and pre-inflates the footer variants that SHOP_SUCCESS
     * chooses from. It also builds the shop adapter before setHeader so the header views can be
     * handed to it.
     */
    private void initView() {
        imgtop = (ImageView) findViewById(R.id.img_top);
        imgcartimdex = (ImageView) findViewById(R.id.img_cartimdex);
        tvcartcount = (TextView) findViewById(R.id.tv_cart_count);
        rlmove = (RelativeLayout) findViewById(R.id.rl_move);
        searchShopSuspensionLlay = (LinearLayout) findViewById(R.id.llay_search_shop_suspension);
        llshopscreenindex = (LinearLayout) findViewById(R.id.ll_shop_screen_index);
        indexmultiple = (TextView) findViewById(R.id.index_multiple);
        imgindexjiantou = (ImageView) findViewById(R.id.img_indexjiantou);
        indexshaixuan = (TextView) findViewById(R.id.index_shaixuan);
        llindexshaixuan = (LinearLayout) findViewById(R.id.ll_index_shaixuan);
        indexxiaoliangtop = (TextView) findViewById(R.id.index_xiaoliangtop);
        indexjulinear = (TextView) findViewById(R.id.index_julinear);
        menu = (BottomMenu) findViewById(R.id.BottomMenu);
        llnodataview = (LinearLayout) findViewById(R.id.ll_view);
        menu.SetOn("index");

        notMoreShopView = View.inflate(mContext, R.layout.item_nodata, null);
        notMoreShopViewfull = View.inflate(mContext, R.layout.item_nodatafull, null);
        notMoreShopViewfulltop = View.inflate(mContext, R.layout.item_nodatafulltop, null);
        llnodata = (LinearLayout) notMoreShopViewfull.findViewById(R.id.ll_nodata);
        llnodatatop = (LinearLayout) notMoreShopViewfulltop.findViewById(R.id.ll_nodatatop);
        loadMoreShopView = View.inflate(mContext, R.layout.item_moredata, null);

        shopRclv = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        // The cast to LinearLayoutManager below relies on setLinearLayout having given the list a
        // linear layout.
        shopRclv.setLinearLayout();
        adapter = new MainRecyclerViewAdapter(shopList, mContext, myApp, colorName, color);
        setHeader(shopRclv);
        shopRclv.setAdapter(adapter);
        // The refresh spinner runs until the first SHOP_SUCCESS, ERROR or NETWORK_ERROR calls
        // setPullLoadMoreCompleted.
        shopRclv.setRefreshing(true);
        layoutManager = (LinearLayoutManager) shopRclv.getLayoutManager();

        contentRlay = (RelativeLayout) findViewById(R.id.rlay_content);
        notContentLlay = (LinearLayout) findViewById(R.id.llay_not_content);
        contentTv = (TextView) findViewById(R.id.tv_content);
        changeBtn = (Button) findViewById(R.id.btn_change);
        //筛选相关
        orderlist.add(getString(R.string.comprehensive_ranking));
        orderlist.add(getString(R.string.praise_priority));
        orderlist.add(getString(R.string.lowest_bid_price));

    }

    /**
     * Splits the categories into pages of ten. pager rounds up: 23 entries give 23 / 10 + 1 = 3.
     * One page uses only the first list; otherwise the first list takes entries 0 to 9, the second
     * takes every entry from 10 on, and one dot is drawn per page. Callers reach it only with a
     * non-empty list, so pager is at least 1.
     */
    private void setClassification() {

        int pager = 0;
        if (classificationList.size() % 10 == 0) {
            pager = classificationList.size() / 10;
        } else {
            pager = classificationList.size() / 10 + 1;
        }
        if (pager == 1) {
            classificationOneRlcv.setVisibility(View.VISIBLE);
            classificationTwoRlcv.setVisibility(View.GONE);
            mainClassificationOneAdapter.setData(classificationList, classificationTextColor);
        } else {
            classificationOneRlcv.setVisibility(View.VISIBLE);
            classificationTwoRlcv.setVisibility(View.VISIBLE);
            List<AdvBean> classificationOneList = new ArrayList<AdvBean>();
            // The loop reads ten entries; that holds here because a pager above 1 means more than
            // ten entries.
            for (int i = 0; i < 10; i++) {
                classificationOneList.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(classificationOneList, classificationTextColor);

            List<AdvBean> classificationTwoList = new ArrayList<AdvBean>();
            for (int i = 10; i < classificationList.size(); i++) {
                classificationTwoList.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(classificationTwoList, classificationTextColor);
        }

        // Every dot shares this 5dp square with a 10dp left margin, and only the first starts
        // active.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 7), 0, DensityUtil.dip2px(mContext, 10));
        lp.height = DensityUtil.dip2px(mContext, 5);
        lp.width = DensityUtil.dip2px(mContext, 5);
        // Old dots are removed before new ones are added, matching the list that TOP_CONTENT
        // cleared.
        classificationDotLlay.removeAllViews();
        for (int i = 0; i < pager; i++) {
            CircleImageView dotImv = new CircleImageView(this);
            if (i == 0) {
                dotImv.setBackgroundResource(dottid);
            } else {
                dotImv.setBackgroundResource(R.drawable.dot_gray);
            }
            // Dots are appended. TOP_CONTENT clears classificationDotList before each reload, so
            // the list does not keep growing across reloads.
            classificationDotList.add(dotImv);
            dotImv.setLayoutParams(lp);
            classificationDotLlay.addView(dotImv);
        }
        // Once the categories have been laid out, the background image is stretched to the same
        // height. The listener removes itself, so it runs once per call.
        classificationLlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                classificationLlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                android.view.ViewGroup.LayoutParams linearParams = classificationImv.getLayoutParams();
                linearParams.height = classificationLlay.getHeight();
                classificationImv.setLayoutParams(linearParams);
            }
        });
    }

    /**
     * Reads the default display's metrics into dm and caches width and heightPixels, which size
     * the banners, popups and the filler for an empty list.
     */
    private void getScreenDen() {
        WindowManager wm = this.getWindowManager();
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        heightPixels = dm.heightPixels;
        Log.e("获取屏幕高度", heightPixels + "    高度");
    }


    //获取红包信息
    public void getRedPaperData() {
        // Fetches the signed-in user's coupons. The list is cleared and replaced on the worker
        // thread, and RED_PAPER, which builds the popup, is sent only when juanlist has entries. A
        // server error sends its msg to ERROR, and a parse failure sends NETWORK_ERROR.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&uid=" + account + "&ios=marketos&datatype=json";
        Log.e("red-paper--list--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Log.e("red-paper--list--result", result);
                redPaperList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObj = jsonObject.getJSONObject("msg");
                        JSONArray juanArray = msgObj.getJSONArray("juanlist");
                        if (juanArray.length() > 0) {
                            Gson gson = new Gson();
                            // Gson returns a new list, so redPaperList now points at a new object
                            // instead of being filled in place.
                            redPaperList = gson.fromJson(juanArray.toString(), new TypeToken<List<ReadPaperBean.MsgBean.JuanlistBean>>() {
                            }.getType());
                            redPaperImg = msgObj.getString("hb_imgBg");
                            redPaperColor = msgObj.getString("hb_BgColor");
                            handler.sendEmptyMessage(RED_PAPER);
                        }
                    } else {
                        final Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //关闭红包接口
    public void closeRedPaperData() {
        // Tells the server the coupon notice was closed. Only a successful reply dismisses the
        // popup through CLOSE_RED_PAPER; on failure the popup stays open and the error is shown.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=closejuannotice&uid=" + account + "&datatype=json";
        Log.e("close-red-paper-url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Log.e("close-red-paper-result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        handler.sendEmptyMessage(CLOSE_RED_PAPER);
                    } else {
                        final Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //获取店铺列表信息
    public void getShopListData() {
        // The URL is built on the calling thread from the current location, sorttype, sendtype,
        // controltype and page, so these must be set before the call. The worker parses shoplist
        // into a new list and passes it in the SHOP_SUCCESS message; a server error or bad JSON
        // goes to ERROR or NETWORK_ERROR.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=newwaimairenindexPage&lat=" + myApp.getLat() +
                "&lng=" + myApp.getLng() + "&areaid=0&datatype=json&shopopentype=2&version=" + myApp.getVersion() +
                "&adcode=" + myApp.getAdcode() + "&order=" + sorttype+ "&sendtype=" + sendtype + "&cxtype=" + controltype + "&page=" + page;
        Log.e("shop--list--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Log.e("shop--list--result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObj = jsonObject.getJSONObject("msg");
                        JSONArray shopListArray = msgObj.getJSONArray("shoplist");
                        Gson gson = new Gson();
                        List<ShopListBean.MsgBean.ShoplistBean> pageList = gson.fromJson(shopListArray.toString(), new TypeToken<List<ShopListBean.MsgBean.ShoplistBean>>() {
                        }.getType());
                        handler.sendMessage(handler.obtainMessage(SHOP_SUCCESS, pageList));
                    } else {
                        final Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //页面顶上的数据
    public void getShopSource() {
        // Loads everything above the shop list. Scalar settings such as layout type, weather,
        // footer flags, pickup, colours, notice, special style and register image are written
        // straight to fields on the worker thread. The seven lists go into new lists that
        // TOP_CONTENT takes over.
        String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=waimairenindex&lat=" + myApp.getLat() +
                "&lng=" + myApp.getLng() + "&areaid=0&datatype=json&page=1&shopopentype=2&version=" + myApp.getVersion() +
                "&adcode=" + myApp.getAdcode();
        Log.e("main--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = HttpConn.getStr(url, myApp);
                Log.e("main--result", result);
                // The header lists are parsed into new lists that TOP_CONTENT puts in place. A
                // failed parse sends no TOP_CONTENT and leaves the shown lists as they were.
                List<String> newBannerListImage = new ArrayList<>();
                List<AdvBean> newBannerList = new ArrayList<>();
                List<AdvBean> newClassificationList = new ArrayList<>();
                List<ModleBean2> newSpecialList = new ArrayList<>();
                List<AdvBean> newBannerAdvertList = new ArrayList<>();
                List<String> newBannerAdvertListImage = new ArrayList<>();
                List<YouXuanBean> newPreferredList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject msgObj = jsonObject.getJSONObject("msg");
                        // These fields are set before later keys are read. A response that fails
                        // partway therefore leaves the earlier fields updated even though
                        // TOP_CONTENT is never sent.
                        classlisttype = msgObj.getString("classlisttype");//1：轮播 2：横向滑动
                        is_open_weather = msgObj.getString("is_open_weather");// 1开 0 关
                        JSONObject weatherinfo = msgObj.getJSONObject("weatherinfo");
                        weatherimg = weatherinfo.getString("img");
                        weathertmp = weatherinfo.getString("tmp");
                        JSONObject footinfo = msgObj.getJSONObject("footinfo");
                        JSONObject shangoufootinfo = footinfo.getJSONObject("shangou");
                        shangouisshow = shangoufootinfo.getString("is_show");
                        JSONObject paotuifootinfo = footinfo.getJSONObject("paotui");
                        paotuiisshow = paotuifootinfo.getString("is_show");
                        //此处 is_allow_ziti 是否开启自提
                        is_allow_ziti = msgObj.getString("is_allow_ziti");
                        myApp.setIsallowziti(is_allow_ziti);
                        JSONArray bannerArray = msgObj.getJSONArray("imgtran1");
                        for (int i = 0; i < bannerArray.length(); i++) {
                            AdvBean advBean = new AdvBean();
                            String bannerContent1 = MyApp.ImgUrl(bannerArray.getJSONObject(i).getString("img"));
                            advBean.SetImg(bannerContent1);
                            advBean.SetName(bannerArray.getJSONObject(i).getString("title"));
                            advBean.SetAct(bannerArray.getJSONObject(i).getString("linkurl"));
                            newBannerList.add(advBean);
                            newBannerListImage.add(bannerArray.getJSONObject(i).getString("img"));
                        }
                        classificationTextColor = msgObj.getString("flfontcolor");
                        // Holds flimgurl. setTopViewData loads it with Glide as the category
                        // background image, and an empty value hides that image.
                        classificationBackgroundColor = msgObj.getString("flimgurl");
                        JSONObject flximginfo = msgObj.getJSONObject("flximginfo");
                        classificationWebMap.put("imgurl", MyApp.ImgUrl(flximginfo.getString("imgurl")));
                        classificationWebMap.put("gourltit", flximginfo.getString("gourltit"));
                        classificationWebMap.put("gourl", flximginfo.getString("gourl"));
                        classificationWebMap.put("is_gourl", flximginfo.getString("is_gourl"));
                        classificationWebMap.put("is_showflximg", flximginfo.getString("is_showflximg"));//是否显示
                        JSONArray classificationArray = msgObj.getJSONArray("appadv");
                        for (int i = 0; i < classificationArray.length(); i++) {
                            String type = "";
                            // Only entries whose type is "2" become categories. A null or missing
                            // type reads as "" and the entry is skipped.
                            if (!classificationArray.getJSONObject(i).isNull("type")) {
                                type = classificationArray.getJSONObject(i).getString("type");
                            }
                            if ("2".equals(type)) {
                                AdvBean advBean = new AdvBean();
                                advBean.SetId(classificationArray.getJSONObject(i).getString("id"));
                                advBean.SetName(classificationArray.getJSONObject(i).getString("name"));
                                advBean.SetImg(MyApp.ImgUrl(classificationArray.getJSONObject(i).getString("img")));
                                advBean.SetAct(classificationArray.getJSONObject(i).getString("activity"));
                                advBean.SetParam(classificationArray.getJSONObject(i).getString("param"));
                                advBean.SetLink(classificationArray.getJSONObject(i).getString("link"));
                                newClassificationList.add(advBean);
                            }
                        }
                        // A null notice title becomes "", which hides the notice bar.
                        noticeStr = msgObj.getJSONObject("noticeInfo").isNull("title") ? "" : msgObj.getJSONObject("noticeInfo").getString("title");
                        JSONArray specialArray = msgObj.getJSONArray("ztylist");
                        for (int i = 0; i < specialArray.length(); i++) {
                            ModleBean2 bean = new ModleBean2();
                            bean.setId(specialArray.getJSONObject(i).getString("id"));
                            bean.setName(specialArray.getJSONObject(i).getString("name"));
                            bean.setImg(MyApp.ImgUrl(specialArray.getJSONObject(i).getString("img")));
                            bean.setShowtype(specialArray.getJSONObject(i).getString("showtype"));
                            bean.setCx_type(specialArray.getJSONObject(i).getString("cx_type"));
                            bean.setIs_custom(specialArray.getJSONObject(i).getString("is_custom"));
                            bean.setZdylink(specialArray.getJSONObject(i).getString("zdylink"));
                            // A null or missing listids becomes "", which the tap handler then
                            // sends as sendid for types 6 and 7.
                            String listids = "";
                            if (!specialArray.getJSONObject(i).isNull("listids")) {
                                listids = specialArray.getJSONObject(i).getString("listids");
                            }
                            bean.setListids(listids);
                            newSpecialList.add(bean);
                        }
                        specialType = msgObj.getJSONObject("ztymode").getString("type");
                        JSONArray bannerArray2 = msgObj.getJSONArray("imgtran2");
                        for (int i = 0; i < bannerArray2.length(); i++) {
                            AdvBean advBean = new AdvBean();
                            advBean.SetImg(MyApp.ImgUrl(bannerArray2.getJSONObject(i).getString("img")));
                            advBean.SetAct(bannerArray2.getJSONObject(i).getString("linkurl"));
                            newBannerAdvertList.add(advBean);
                            newBannerAdvertListImage.add(MyApp.ImgUrl(bannerArray2.getJSONObject(i).getString("img")));
                        }
                        JSONArray preferredArray = msgObj.getJSONArray("fyshoplist");
                        for (int i = 0; i < preferredArray.length(); i++) {
                            YouXuanBean bean = new YouXuanBean();
                            bean.setGoodlistmodule(preferredArray.getJSONObject(i).getString("goodlistmodule"));
                            bean.setId(preferredArray.getJSONObject(i).getString("id"));
                            bean.setShopname(preferredArray.getJSONObject(i).getString("shopname"));
                            bean.setShoplogo(MyApp.ImgUrl(preferredArray.getJSONObject(i).getString("shoplogo")));
                            bean.setShoptype(preferredArray.getJSONObject(i).getString("shoptype"));
                            bean.setIs_open(preferredArray.getJSONObject(i).getString("opentype"));
                            bean.setPscost(preferredArray.getJSONObject(i).getString("pscost"));
                            bean.setSendtype(preferredArray.getJSONObject(i).getString("opentype"));
                            // A null or missing limitcost becomes "0".
                            String limitcost = "0";
                            if (!preferredArray.getJSONObject(i).isNull("limitcost")) {
                                limitcost = preferredArray.getJSONObject(i).getString("limitcost");
                            }
                            bean.setLimitCost(limitcost);
                            newPreferredList.add(bean);
                        }
                        regimg = msgObj.getString("regimg");
                        // The array order here (banner images, banners, categories, specials,
                        // second banner, its images, preferred) must match the indexes that
                        // TOP_CONTENT reads.
                        handler.sendMessage(handler.obtainMessage(TOP_CONTENT, new Object[]{newBannerListImage, newBannerList,
                                newClassificationList, newSpecialList, newBannerAdvertList, newBannerAdvertListImage, newPreferredList}));
                    } else {
                        final Message message = new Message();
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Applies the header data on the main thread after TOP_CONTENT has swapped in the lists. Each
     * section hides when its list or value is empty. Widths are the screen width minus 20dp.
     */
    private void setTopViewData() {
        SharedPreferences preferences3 = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The footer flags are saved to userInfo and pushed to the bottom menu.
        preferences3.edit().putString("shangouisshow", shangouisshow).commit();
        preferences3.edit().putString("paotuiisshow", paotuiisshow).commit();
        menu.shangouShow(shangouisshow);
        menu.runShow(paotuiisshow);
        if ("1".equals(is_open_weather)) {
            llweather.setVisibility(View.VISIBLE);
        } else {
            llweather.setVisibility(View.GONE);
        }
        Glide.with(getApplicationContext()).load(weatherimg)
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .fitCenter()
                .crossFade()
                .into(imgweather);
        tv_weather.setText(weathertmp);
        // The carousel gets half the inner width as its height, and the single image gets a third.
        // On a 1080-pixel screen where 20dp is 60 pixels, the width is 1020, the carousel is 510
        // tall and the single image is 340.
        RelativeLayout.LayoutParams linearParams =
                (RelativeLayout.LayoutParams) banner.getLayoutParams();
        linearParams.width = width - DensityUtil.dip2px(context, 20);
        int height = (width - DensityUtil.dip2px(context, 20)) / 3;
        linearParams.height = (width - DensityUtil.dip2px(context, 20)) / 2;//修改bannerheight
        banner.setLayoutParams(linearParams);
        linearParams =
                (RelativeLayout.LayoutParams) topImv.getLayoutParams();
        linearParams.width = width - DensityUtil.dip2px(context, 20);
        linearParams.height = (width - DensityUtil.dip2px(context, 20)) / 3;//修改topheight
        topImv.setLayoutParams(linearParams);
        Log.e("11111111111", width - DensityUtil.dip2px(context, 20) + "     " + (linearParams.height));
        if (bannerListImage.size() == 0) {
            banner.setVisibility(View.GONE);
            topImv.setVisibility(View.GONE);
        } else {

            // Both are hidden first, so a reload that changes the image count from one to many, or
            // back, does not leave the other one showing.
            banner.setVisibility(View.GONE);
            topImv.setVisibility(View.GONE);
            if (bannerListImage.size() == 1) {
                topImv.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(bannerListImage.get(0))
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .transform(new BitmapTransformation[]{new FitCenter(context), new GlideRoundTransform(context)})
                        .into(topImv);
            } else {
                banner.setVisibility(View.VISIBLE);
                banner.setImageLoader(new GlideImageMidlllunboLoader());
                //设置图片集合
                banner.setImages(bannerListImage);
                //banner设置方法全部调用完毕时最后调用
                banner.start();
            }
        }
        // classlisttype "1" pages the categories ten at a time with dots, and "2" puts all of them
        // in the first list without dots. Any other value leaves the category area as it was.
        if ("1".equals(classlisttype)) {

            if (classificationList.size() == 0) {
                classificationHscll.setVisibility(View.GONE);
                classificationDotLlay.setVisibility(View.GONE);
            } else {
                classificationHscll.setVisibility(View.VISIBLE);
                classificationDotLlay.setVisibility(View.VISIBLE);
                setClassification();
                if (!classificationBackgroundColor.equals("")) {
                    Glide.with(getApplicationContext()).load(classificationBackgroundColor)
                            .placeholder(R.drawable.defaultshop)
                            .error(R.drawable.defaultshop)
                            .fitCenter()
                            .crossFade()
                            .into(classificationImv);
                    classificationImv.setVisibility(View.VISIBLE);
                    topBottomImv.setVisibility(View.GONE);
                } else {
                    classificationImv.setVisibility(View.GONE);
                    topBottomImv.setVisibility(View.GONE);
                }
            }
        } else if ("2".equals(classlisttype)) {
            classificationHscll.setVisibility(View.VISIBLE);
            classificationDotLlay.setVisibility(View.GONE);
            classificationOneRlcv.setVisibility(View.VISIBLE);
            classificationTwoRlcv.setVisibility(View.GONE);
            mainClassificationOneAdapter.setData(classificationList, classificationTextColor);
        }
        // The map must already hold both keys. The image shows only with a non-empty imgurl and an
        // is_showflximg other than "0".
        if (classificationWebMap.get("imgurl").equals("") || classificationWebMap.get("is_showflximg").equals("0")) {
            classificationWebImv.setVisibility(View.GONE);
        } else {
            classificationWebImv.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(classificationWebMap.get("imgurl"))
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new BitmapTransformation[]{new CenterCrop(BaseActivity.context), new GlideRoundTransform(BaseActivity.context)})
                    .into(classificationWebImv);
        }
        if (noticeStr.equals("")) {
            noticeLLay.setVisibility(View.GONE);
        } else {
            noticeTv.setText(noticeStr);
            noticeLLay.setVisibility(View.VISIBLE);
        }
        // The register banner is for visitors only. It shows when no account is stored and the
        // server sent an image.
        if (account.equals("") && !regimg.equals("")) {
            registerImv.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(regimg)
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .transform(new BitmapTransformation[]{new CenterCrop(BaseActivity.context), new GlideRoundTransform(BaseActivity.context)})
                    .override(dm.widthPixels, DensityUtil.dp(mContext, 60))
                    .into(registerImv);
        } else {
            registerImv.setVisibility(View.GONE);
        }
        if (specialList.size() == 0) {
            specialRclv.setVisibility(View.GONE);
        } else {
            specialRclv.setVisibility(View.VISIBLE);
            if (specialType.equals("1")) {
                gridManager = new GridLayoutManager(this, 6);
                specialRclv.setLayoutManager(gridManager);
                // Span sizes in a six-span grid. Items 0 and 1 take 3 spans each, so they share
                // the first row, and later items take 2, three to a row.
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        if (i == 0 || i == 1) {
                            return 3;
                        }
                        return 2;
                    }
                });
            } else if (specialType.equals("2")) {
                gridManager = new GridLayoutManager(this, 2);
                specialRclv.setLayoutManager(gridManager);
            } else if (specialType.equals("3")) {
                staggeredGridManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                specialRclv.setLayoutManager(staggeredGridManager);
            }
            mainSpecialAdapter.setData(specialList, specialType);
        }

        LinearLayout.LayoutParams linearParams2 =
                (LinearLayout.LayoutParams) advertBanner.getLayoutParams();
        linearParams2.width = width - DensityUtil.dip2px(context, 20);
        // The second banner uses the same width, with a third of it as height.
        linearParams2.height = (width - DensityUtil.dip2px(context, 20)) / 3;
        advertBanner.setLayoutParams(linearParams2);
        if (bannerAdvertListImage.size() == 0) {
            advertBanner.setVisibility(View.GONE);
        } else {
            advertBanner.setVisibility(View.VISIBLE);
            advertBanner.setImageLoader(new GlideImageMidlllunboLoader());
            //设置图片集合
            advertBanner.setImages(bannerAdvertListImage);
            //banner设置方法全部调用完毕时最后调用
            advertBanner.start();
        }

        if (preferredList.size() == 0) {
            preferredLlay.setVisibility(View.GONE);
            preferredRclv.setVisibility(View.GONE);
        } else {
            preferredLlay.setVisibility(View.VISIBLE);
            preferredRclv.setVisibility(View.VISIBLE);
            mainPreferredAdapter.setData(preferredList);
        }

        // Ends by returning the list to the top and stopping any pull refresh that started this
        // reload.
        shopRclv.scrollToTop();
        shopRclv.setPullLoadMoreCompleted();
    }

    /**
     * Handles the city picker. RESULT_OK shows the resultinfo text and result code 100 shows
     * myApp's place name; both reset to page 1, show the loading dialog and reload the header and
     * the shops. A null data intent returns first, so neither branch runs without one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentdata) {
        super.onActivityResult(requestCode, resultCode, intentdata);
        if (intentdata == null) return;
        if (requestCode == MyApp.Map_CITY_Code) {
            if (resultCode == RESULT_OK) {
                String address = intentdata.getStringExtra("resultinfo");
                addressNameTv.setText(address);
                page = 1;
                customProgressDialog.show();
                getShopSource();
                getShopListData();
            }
            if (resultCode == 100) { //手动定位了
                addressNameTv.setText(myApp.getMapname());
                page = 1;
                customProgressDialog.show();
                getShopSource();
                getShopListData();
            }
        }

    }

    //显示领取红包界面
    private void getPopuWindow() {
        // Builds and shows the coupon popup centred on the window, with one RedPaperView per entry
        // in redPaperList on the server colour. Its close button, like the back key, goes through
        // closeRedPaperData and is dismissed only on success.
        popView = LayoutInflater.from(mContext).inflate(R.layout.popup_red_paper, null);
        popWin = new PopupWindow(popView, dm.widthPixels - (-1), ViewGroup.LayoutParams.MATCH_PARENT, false);
        popWin.showAtLocation(addressLlay, Gravity.CENTER, 0, 0);
        ImageView bgImv = (ImageView) popView.findViewById(R.id.imv_red_paper);
        ViewGroup.LayoutParams linearParams =
                bgImv.getLayoutParams();
        // On a 1080-pixel screen where 60dp is 180 pixels, the banner is (1080 - 180) / 3 = 300
        // pixels tall.
        linearParams.height = (dm.widthPixels - DensityUtil.dp(mContext, 60)) / 3;
        bgImv.setLayoutParams(linearParams);
        Glide.with(getApplicationContext()).load(redPaperImg)
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .fitCenter()
                .crossFade()
                .into(bgImv);
        LinearLayout redPaperLlay = (LinearLayout) popView.findViewById(R.id.llay_red_paper);
        redPaperLlay.setBackgroundColor(Color.parseColor(redPaperColor));
        redPaperLlay.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < redPaperList.size(); i++) {
            RedPaperView redPaperView = new RedPaperView(mContext);
            redPaperView.setFormat(redPaperList.get(i));
            redPaperLlay.addView(redPaperView, lp);
        }
        ImageView closeImv = (ImageView) popView.findViewById(R.id.imv_close);
        closeImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRedPaperData();
            }
        });
    }

    /**
     * Retries the update-permission flow while it has not yet passed. It also reads the user
     * again, so the register banner hides after sign-in and comes back after sign-out.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!checkPermission) {
            updateVersion();
        }
        account = preferences.getString("uid", "");
        if (account.equals("") && !regimg.equals("")) {
            registerImv.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(regimg)
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop)
                    .fitCenter()
                    .crossFade()
                    .override(dm.widthPixels, DensityUtil.dp(mContext, 60))
                    .into(registerImv);
        } else {
            registerImv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is recounted each time the screen returns to the foreground. Image loads
        // paused by a screen destroyed without finishing (a rotation) go on.
        handler.sendEmptyMessage(UPDATA_CART);
        Glide.with(getApplicationContext()).resumeRequests();
    }


    /**
     * Gates the update check on write storage access. Without the runtime permission it asks with
     * request code 10. With it, the app-op must also be allowed before localVersion is read and
     * updateManager checks; otherwise the permission dialog shows. Below Android 6,
     * checkPermission is set at once, so onRestart never retries there.
     */
    public void updateVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            checkPermission = true;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        } else if (PermissionUtil.CheckLocationPermission(this, "android:write_external_storage") == AppOpsManager.MODE_ALLOWED) {
            checkPermission = true;
            try {
                PackageManager mPackageManager = getApplicationContext().getPackageManager();
                PackageInfo mPackageInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
                // If the lookup fails, localVersion keeps its previous value, and that value is
                // passed on.
                localVersion = mPackageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mUpdateManager = new updateManager(MainActivity.this, localVersion);
            mUpdateManager.checkUpdateInfo();
        } else {
            PermissionUtil.showPermissionDialog(MainActivity.this);
        }

    }

    /**
     * Continues updateVersion after the user answers request 10. An empty result, meaning the
     * request was cancelled, or a denial shows the permission dialog. A grant still needs the
     * app-op check before the update check runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) { // 如果请求被取消，则结果数组为空
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.showPermissionDialog(MainActivity.this);
                } else {
                    if (PermissionUtil.CheckLocationPermission(MainActivity.this, "android:write_external_storage") == AppOpsManager.MODE_ALLOWED) {
                        checkPermission = true;
                        try {
                            PackageManager mPackageManager = getApplicationContext().getPackageManager();
                            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
                            localVersion = mPackageInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        mUpdateManager = new updateManager(MainActivity.this, localVersion);
                        mUpdateManager.checkUpdateInfo();
                    } else {
                        PermissionUtil.showPermissionDialog(MainActivity.this);
                    }
                }
            } else {
                PermissionUtil.showPermissionDialog(MainActivity.this);
            }
        }
    }

    /**
     * Drops every queued handler message and callback, so results already waiting are lost.
     * Messages sent after this point are still delivered, and onResume sends UPDATA_CART again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Dismisses the dialog, unregisters the receiver registered in onCreate and drops pending
     * messages. Glide is paused only when the screen is not finishing.
     */
    @Override
    protected void onDestroy() {
        customProgressDialog.dismiss();
        super.onDestroy();
        unregisterReceiver(connectionChangeReceiver);
        handler.removeCallbacksAndMessages(null);
        if (Util.isOnMainThread() && !isFinishing()) {
            Glide.with(getApplicationContext()).pauseRequests();
        }
    }

    /**
     * Main-thread dispatcher for every loader's result. Each case dismisses the loading dialog
     * where needed and updates views, so views are only touched on the main thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    customProgressDialog.dismiss();
                    // A failed load-more asks for the same page next time.
                    if (shopRclv.isLoadMore() && page > 1) {
                        page--;
                    }
                    shopRclv.setPullLoadMoreCompleted();
                    // A server message equal to the get_city_error string swaps the page for the
                    // no-location panel with a choose-address button. Any other message becomes a
                    // toast.
                    if (("" + msg.obj).equals(getString(R.string.get_city_error))) {
                        contentRlay.setVisibility(View.GONE);
                        notContentLlay.setVisibility(View.VISIBLE);
                        contentTv.setText(getString(R.string.get_city_error_select));
                        changeBtn.setText(getString(R.string.select_addr));
                    } else {
                        ToastUtil.showToastByThread(mContext, ("" + msg.obj));
                    }
                    break;
                case NETWORK_ERROR:
                    customProgressDialog.dismiss();
                    if (shopRclv.isLoadMore() && page > 1) {
                        page--;
                    }
                    shopRclv.setPullLoadMoreCompleted();
                    ToastUtil.showToastByThread(mContext, getString(R.string.network_error_retry));
                    break;
                case SHOP_SUCCESS:
                    if (customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // A page-1 result replaces the list, and later pages are appended.
                    if (page == 1) {
                        shopList.clear();
                    }
                    // temShopList holds only the page just fetched, handed over in msg.obj by
                    // getShopListData.
                    temShopList = (List<ShopListBean.MsgBean.ShoplistBean>) msg.obj;
                    shopList.addAll(temShopList);
                    adapter.setDatas(shopList);
                    loadLlay.removeAllViews();
                    // A page of exactly 20 shops is taken as possibly not the last, so the
                    // load-more footer shows. A shorter page ends the list, and the footer is then
                    // picked by the total size.
                    if (temShopList.size() == 20) {
                        loadLlay.addView(loadMoreShopView);
                        Log.e("11111111", "    高度");
                    } else {
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) llnodata.getLayoutParams();
                        // With no shops at all, the filler is stretched toward the screen height,
                        // less the heights of the suspended bar, the pinned sort label and the
                        // footer, passed through dip2px.
                        if (shopList.size() == 0) {
                            //没数据
                            int suspensionHeight = searchShopSuspensionLlay.getLayoutParams().height;
                            int indexmultipleheight = indexmultiple.getLayoutParams().height;
                            int bottomHeight = bottomView.getLayoutParams().height;
                            linearParams.height = heightPixels - DensityUtil.dip2px(BaseActivity.context, suspensionHeight + indexmultipleheight + bottomHeight);
                            llnodata.setLayoutParams(linearParams);
                            loadLlay.addView(notMoreShopViewfull);
                        } else if (shopList.size() < 4) {
                            linearParams.height = heightPixels - DensityUtil.dip2px(BaseActivity.context, 285);
                            linearParams.height = 200;
                            llnodatatop.setLayoutParams(linearParams);
                            loadLlay.addView(notMoreShopViewfulltop);

                        } else {
                            loadLlay.addView(notMoreShopView);
                        }
                    }
                    shopRclv.setPullLoadMoreCompleted();
                    break;
                case TOP_CONTENT:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    Object[] headLists = (Object[]) msg.obj;
                    bannerListImage.clear();
                    bannerListImage.addAll((List<String>) headLists[0]);
                    bannerList.clear();
                    bannerList.addAll((List<AdvBean>) headLists[1]);
                    classificationList.clear();
                    classificationList.addAll((List<AdvBean>) headLists[2]);
                    classificationDotList.clear();
                    specialList.clear();
                    specialList.addAll((List<ModleBean2>) headLists[3]);
                    bannerAdvertList.clear();
                    bannerAdvertList.addAll((List<AdvBean>) headLists[4]);
                    bannerAdvertListImage.clear();
                    bannerAdvertListImage.addAll((List<String>) headLists[5]);
                    preferredList.clear();
                    preferredList.addAll((List<YouXuanBean>) headLists[6]);
                    // If all five header lists came back empty, there is nothing nearby, so the
                    // no-shop panel with a change-address button replaces the content.
                    if (bannerListImage.size() == 0 && classificationList.size() == 0 && specialList.size() == 0 &&
                            bannerAdvertListImage.size() == 0 && preferredList.size() == 0) {
                        contentRlay.setVisibility(View.GONE);
                        notContentLlay.setVisibility(View.VISIBLE);
                        contentTv.setText(getString(R.string.near_no_shop));
                        changeBtn.setText(getString(R.string.modification_address));
                    } else {
                        notContentLlay.setVisibility(View.GONE);
                        contentRlay.setVisibility(View.VISIBLE);
                    }
                    setTopViewData();
                    break;
                // Reached from pull-to-refresh after page was reset to 1.
                case REFRESH:
                    getShopSource();
                    getShopListData();
                    break;
                case RED_PAPER:
                    getPopuWindow();
                    break;
                case CLOSE_RED_PAPER:
                    // Sent only after the server accepted the close, so popWin has already been
                    // created by getPopuWindow.
                    popWin.dismiss();
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;// 透明度
                    getWindow().setAttributes(lp);
                    break;
                case UPDATA_CART:
                    // The badge shows the total quantity, not the number of rows: rows with counts
                    // 2 and 3 show 5. With no rows, the badge hides.
                    List<CartGoodBean> list = DBUtil.queryAllData(context);
                    int carountint = 0;
                    for (int i = 0; i < list.size(); i++) {
                        int count = list.get(i).getCount();
                        carountint = carountint + count;
                    }
                    if (list.size() == 0) {
                        tvcartcount.setVisibility(View.GONE);
                        tvcartcount.setText("0");
                    } else {
                        tvcartcount.setVisibility(View.VISIBLE);
                        tvcartcount.setText(carountint + "");
                    }
                    break;
                // Code 8 comes from getgoodsSource. The hot-search labels are rebuilt from
                // hotsearchlist, and each label opens search with its own text.
                case 8:
                    llsearchlable.removeAllViews();
                    for (int i = 0; i < hotsearchlist.size(); i++) {
                        LinearLayout flowlayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_label_search,
                                llsearchlable, false);
                        flowlayout.setBackgroundColor(Color.parseColor(color));
                        final TextView textview = (TextView) flowlayout.findViewById(R.id.tv_label);
                        textview.setBackgroundColor(Color.parseColor(color));
                        textview.setText(hotsearchlist.get(i));
                        llsearchlable.addView(flowlayout);
                        // getChildAt(i) finds the label just added because the layout was emptied
                        // before the loop.
                        llsearchlable.getChildAt(i).setOnClickListener(new View.OnClickListener() {//搜索
                            @Override
                            public void onClick(View v) {
                                String ss = textview.getText().toString().trim();
                                intent.setClass(mContext, SearchActivity.class);
                                intent.putExtra("searchtab", ss);
                                startActivity(intent);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    List<Marquee> marquees = new ArrayList<>();
    private boolean isExit = false;

    /**
     * Back closes the coupon popup through the server call when it is showing; otherwise it counts
     * toward the double-tap exit. The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popWin != null && popWin.isShowing()) {
                closeRedPaperData();
            } else {
                doubleClickExit();
            }
        }
        return false;

    }

    /**
     * 双击back退出服务
     */
    public void doubleClickExit() {
        // The first back press sets isExit, shows a toast and starts a Timer that clears the flag
        // after 2000ms. A second press inside that window finishes the screen.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, getString(R.string.one_more_exit), Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    /**
     * Shared close for both popups. It resets both arrows to the down icon and drops the window,
     * so the next open builds a new one.
     */
    private void closeMPopupWindow() {
        imgjiantou.setImageResource(R.drawable.botton);
        imgindexjiantou.setImageResource(R.drawable.botton);
        //关闭筛选弹窗
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    //筛选项
    private void initorderbyWindow() {
        // Builds the sort popup. Any open popup is closed first and both arrows flip up. Each
        // row's view id is its index in orderlist, and a tap uses that index for the label text
        // and as sorttype, then reloads page 1.
        closeMPopupWindow();
        imgjiantou.setImageResource(R.drawable.icon_up1);
        imgindexjiantou.setImageResource(R.drawable.icon_up1);
        final View mmView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        LinearLayout selectview = (LinearLayout) mmView.findViewById(R.id.selectview);
        View s = mmView.findViewById(R.id.view_zhezhao);
        s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMPopupWindow();
            }
        });

        Mylog.d("waimaiACtivity", "加载店铺排序弹出层界面");
        //添加排序选项
        for (int i = 0; i < orderlist.size(); i++) {
            View view1 = View.inflate(mContext, R.layout.popup_item, null);
            view1.setId(i);
            TextView mSelectKindTv1 = (TextView) view1.findViewById(R.id.textView1);
            mSelectKindTv1.setText(orderlist.get(i));
            selectview.addView(view1, i);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myapp.Util.isFastDoubleClick())
                        return;

                    //关闭弹窗

                    customProgressDialog.show();
                    page = 1;
                    mPopupWindow.dismiss();
                    imgjiantou.setImageResource(R.drawable.botton);
                    imgindexjiantou.setImageResource(R.drawable.botton);
                    mPopupWindow = null;
                    if (llshopscreenindex.getVisibility() == View.VISIBLE) {
                        indexmultiple.setText(orderlist.get(v.getId()));
                        multiple.setText(orderlist.get(v.getId()));
                    } else {

                        multiple.setText(orderlist.get(v.getId()));
                        indexmultiple.setText(orderlist.get(v.getId()));
                    }
                    int type = v.getId();
                    page = 1;
                    sorttype = type + "";
                    getShopListData();
                    layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                }
            });
        }
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(mmView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();

        mPopupWindowHeight = mPopupWindow.getHeight();
        // A background drawable together with outside touch and focus lets a tap outside the
        // popup, or the back key, dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // From Android 7 the popup is placed at a fixed 104dp from the top, and from 7.1 it also
        // gets the rest of the screen height. Earlier versions drop it below whichever sort bar is
        // showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int offsetY = DensityUtil.dip2px(context, 104);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                int popupHeight = heightPixels - offsetY;
                mPopupWindow.setHeight(popupHeight);
            }
            mPopupWindow.showAtLocation(llshopscreenindex, Gravity.NO_GRAVITY, /*xOffSet*/0, offsetY);
        } else {

            if (llshopscreenindex.getVisibility() == View.VISIBLE) {
                Log.e("显示位置筛选", "0000000000");
                mPopupWindow.showAsDropDown(llshopscreenindex);
            } else {
                Log.e("显示位置筛选", "11111111111");
                mPopupWindow.showAsDropDown(llshopscreen);
            }
        }
        // Any dismissal, including a tap outside, flips both arrows back down.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgjiantou.setImageResource(R.drawable.botton);
                imgindexjiantou.setImageResource(R.drawable.botton);
            }
        });


    }

    //配送筛选项
    String sendtype = "0";
    //优惠活动筛选项
    String controltype = "0";

    /**
     * Builds the filter popup. sendtype starts at "0" and becomes "1", "2" or "3" from the
     * delivery rows; controltype starts at "0" and becomes "1" to "4" from the grid. Both change
     * as soon as a row is tapped, but only Confirm reloads the list; closing without confirming
     * keeps the new values for the next request.
     */
    private void getPopwindow() {
        closeMPopupWindow();
        Log.e("店铺配送", sendtype);
        Log.e("优惠活动", controltype);
        final View popView = LayoutInflater.from(this).inflate(R.layout.shopsort, null);


        final LinearLayout llnetps = (LinearLayout) popView.findViewById(R.id.llnetps);
        final LinearLayout llshopps = (LinearLayout) popView.findViewById(R.id.llshopps);
        LinearLayout ll_ziqvfa = (LinearLayout) popView.findViewById(R.id.ll_ziqvfa);
        final LinearLayout llziqv = (LinearLayout) popView.findViewById(R.id.llziqv);

        View s = popView.findViewById(R.id.view_zhezhao);
        s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMPopupWindow();
            }
        });
        // Without pickup enabled, the row is INVISIBLE, so it still keeps its space in the layout.
        if (is_allow_ziti.equals("1")) {
            ll_ziqvfa.setVisibility(View.VISIBLE);
        } else {
            ll_ziqvfa.setVisibility(View.INVISIBLE);
        }

        //1:商户 2：网络
        if (sendtype.equals("1")) {
            // 0xffffe2e2 marks the selected row. 0xffffff has an alpha of 0, so unselected rows
            // become transparent. The value "3" highlights the pickup row.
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
        GridView gvsort = (GridView) popView.findViewById(R.id.gvsort);
        final List<ShopdetActivityBean> activityList = new ArrayList<ShopdetActivityBean>();
        final Main_ShopActivitysAdapter3 activityAdapter = new Main_ShopActivitysAdapter3(context, activityList);
        //1:赠品 2:优惠 3：打折
        ShopdetActivityBean freightbean = new ShopdetActivityBean();
        freightbean.setName(getString(R.string.time_limit_reduction));
        freightbean.setControltype("2");

        freightbean.setMigurl2(R.drawable.small_jian);
        activityList.add(freightbean);


        ShopdetActivityBean freightbean2 = new ShopdetActivityBean();
        freightbean2.setName(getString(R.string.sales_promotion));
        freightbean2.setControltype("3");
        freightbean2.setMigurl2(R.drawable.small_zhe);
        activityList.add(freightbean2);


        ShopdetActivityBean freightbean3 = new ShopdetActivityBean();
        freightbean3.setName(getString(R.string.give_gift));
        freightbean3.setControltype("1");
        freightbean3.setMigurl2(R.drawable.small_zeng);
        activityList.add(freightbean3);

        ShopdetActivityBean freightbean4 = new ShopdetActivityBean();
        freightbean4.setName(getString(R.string.free_distribution_fee));
        freightbean4.setControltype("4");
        freightbean4.setMigurl2(R.drawable.small_main);
        activityList.add(freightbean4);
        gvsort.setAdapter(activityAdapter);
        // Only the option that matches the current controltype starts selected; the default "0"
        // matches none of the four.
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).setStatus("0");
            if (controltype.equals(activityList.get(i).getControltype())) {
                activityList.get(i).setStatus("1");
                activityAdapter.notifyDataSetChanged();
            }
        }

        gvsort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected option clears the choice to "", and tapping another option
                // selects only that one.
                if (controltype.equals(activityList.get(position).getControltype())) {
                    for (int i = 0; i < activityList.size(); i++) {
                        activityList.get(i).setStatus("0");
                    }
                    controltype = "";
                } else {
                    for (int i = 0; i < activityList.size(); i++) {
                        activityList.get(i).setStatus("0");
                    }
                    activityList.get(position).setStatus("1");
                    controltype = activityList.get(position).getControltype();
                }
                Log.i("controltype", controltype);
                activityAdapter.notifyDataSetChanged();
            }
        });
        TextView tvsure = (TextView) popView.findViewById(R.id.tvsure);
        tvsure.setBackgroundColor(Color.parseColor(color));
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the popup, moves the list so the pinned bar is in place, and
                // reloads page 1 with the filters as they now stand.
                customProgressDialog.show();
                layoutManager.scrollToPositionWithOffset(5, DensityUtil.dip2px(context, 104));
                mPopupWindow.dismiss();
                mPopupWindow = null;
                page = 1;
                getShopListData();
            }
        });
        TextView tvclear = (TextView) popView.findViewById(R.id.tvclear);
        tvclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear only resets the choices and their colours, setting both filters to "". The
                // list does not reload until Confirm.
                llshopps.setBackgroundColor(0xffffff);
                llnetps.setBackgroundColor(0xffffff);
                llziqv.setBackgroundColor(0xffffff);
                for (int i = 0; i < activityList.size(); i++) {
                    activityList.get(i).setStatus("0");
                }
                activityAdapter.notifyDataSetChanged();
                controltype = "";
                sendtype = "";

            }
        });

        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        mScreenWidth = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindowWidth = mPopupWindow.getWidth();

        mPopupWindowHeight = mPopupWindow.getHeight();
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        // Placed the same way as the sort popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int offsetY = DensityUtil.dip2px(context, 104);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                int popupHeight = heightPixels - offsetY;
                mPopupWindow.setHeight(popupHeight);

            }
            mPopupWindow.showAtLocation(llshopscreenindex, Gravity.NO_GRAVITY, /*xOffSet*/0, offsetY);
        } else {

            if (llshopscreenindex.getVisibility() == View.VISIBLE) {
                Log.e("显示位置筛选", "0000000000");
                mPopupWindow.showAsDropDown(llshopscreenindex);
            } else {
                Log.e("显示位置筛选", "11111111111");
                mPopupWindow.showAsDropDown(llshopscreen);
            }
        }

    }


    //获取站点配置
    public boolean getupdateconfig() {
        // Fetches site settings on its own thread and always returns false at once. On success it
        // saves the site name, description, payment and module flags to Appset and the theme
        // colours to colors, then sends arg1 3 to h2. An error flag, a missing msg or any
        // exception sends arg1 1, and the finally block sends the message on every path.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final Message message = new Message();
                String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=getnewconfig&datatype=json";
                Log.e("cccccccccccc", url);
                String result = HttpConn.getStr(url, myApp);
                Log.e("ddddddd", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("error").equals("true")) {
                        message.obj = jsonObject.getString("msg");
                        message.arg1 = 1;
                    } else if (jsonObject.isNull("msg")) {
                        message.obj = getString(R.string.load_data_fail);
                        message.arg1 = 1;
                    } else {
                        JSONObject msgobj = jsonObject.getJSONObject("msg");
                        String sitename = msgobj.getString("sitename");
                        String description = msgobj.getString("description");
                        SharedPreferences adpref = getSharedPreferences("Appset", MODE_PRIVATE);
                        adpref.edit().putString("sitenamename", sitename).commit();
                        adpref.edit().putString("descriptiontion", description).commit();

                        SharedPreferences preferences = MainActivity.this.getSharedPreferences("Appset", MODE_PRIVATE);
                        preferences.edit().putString("APPindex", msgobj.getString("APPindex")).commit();
                        preferences.edit().putString("apppayacount", msgobj.getString("apppayacount")).commit();
                        preferences.edit().putString("apppayonline", msgobj.getString("apppayonline")).commit();
                        preferences.edit().putString("appdataver", msgobj.getString("appdataver")).commit();
                        preferences.edit().putString("mobilemodule", msgobj.isNull("mobilemodule") ? "" : msgobj.getString("mobilemodule")).commit();

                        //保存服务端配置的颜色
                        String color = msgobj.getString("color");
                        // These locals hide the inherited color and colorName fields. Only the
                        // preferences change here, so the current screen keeps its colours.
                        String colorName = msgobj.getString("colorName");

                        SharedPreferences member = getSharedPreferences("colors", Context.MODE_PRIVATE);
                        member.edit().putString("color", color).commit();
                        Log.e("Servicecolor", color);
                        member.edit().putString("colorName", colorName).commit();

                        message.obj = msgobj.getString("appdataver");
                        message.arg1 = 3;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg1 = 1;
                } finally {
                    h2.sendMessage(message);
                }
            }

            @Override
            public synchronized void start() {

                super.start();
            }
        }.start();
        return false;
    }

    /**
     * Main-thread handler keyed on arg1. Case 1 writes fallback settings and then, 500ms later,
     * goes on to case 3. Case 3 settles the location: when myloc is set, it is copied into myApp
     * and the gprs preferences; otherwise the saved gprs values are used, retrying every second up
     * to three times if none are saved. Every path that finishes clears WebCache.
     */
    Handler h2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    // Fallback values for when the config call fails: "1" for APPindex, the
                    // payment flags and mobilemodule, and "0" for appdataver.
                    SharedPreferences SharedPreferences = getSharedPreferences("Appset", MODE_PRIVATE);
                    SharedPreferences.edit().putString("APPindex", "1").commit();
                    SharedPreferences.edit().putString("apppayacount", "1").commit();
                    SharedPreferences.edit().putString("apppayonline", "1").commit();
                    SharedPreferences.edit().putString("appdataver", "0").commit();
                    SharedPreferences.edit().putString("mobilemodule", "1").commit();

                    Message msg1 = new Message();
                    msg1.arg1 = 3;
                    h2.sendMessageDelayed(msg1, 500);

                    break;
                case 2:
                    Message msg2 = new Message();
                    msg2.arg1 = 3;
                    h2.sendMessage(msg2);
                    break;
                case 3:
                    if (myloc == null) {//定位失败
                        SharedPreferences share = getSharedPreferences("gprs", Context.MODE_PRIVATE);
                        String lat = share.getString("lat", "0");
                        if (lat.equals("") || lat.equals("0")) {//定位没成功，而且获取缓存的经纬度也是空的
                            myApp.setLoa(false);
                            myApp.setIsmap(true);

                            // With cishu at 1 or 2, another try is scheduled a second later and
                            // the handler returns. On the third try cishu resets to 0 and the
                            // handler goes on to clear the cache.
                            cishu++;//再次定位
                            if (cishu < 3) {
                                Message retryMsg = new Message();
                                retryMsg.arg1 = 3;
                                h2.sendMessageDelayed(retryMsg, 1000);
                                return;
                            } else {
                                cishu = 0;
                            }
                        } else {
                            cishu = 0;
                            String lng = share.getString("lng", "0");
                            String adcode = share.getString("adcode", "");
                            String mapname = share.getString("mapname", "");
                            String cityname = share.getString("cityname", "");

                            myApp.setLat(lat);
                            myApp.setLng(lng);
                            myApp.setAdcode(adcode);
                            myApp.setMapname(mapname);
                            myApp.mapnameParticular = mapname;
                            myApp.setCity(cityname);
                            myApp.setIsmap(true);
                            myApp.setLoa(false);
                        }
                    } else {//定位成功
                        SharedPreferences share = getSharedPreferences("gprs", Context.MODE_PRIVATE);
                        SharedPreferences userInfo = MainActivity.this.getSharedPreferences("userInfo", MODE_PRIVATE);
                        cishu = 0;
                        myApp.setCity(myloc.getCity());
                        share.edit().putString("cityname", myloc.getCity()).commit();

                        myApp.setLat(myloc.getLatitude() + "");
                        share.edit().putString("lat", myloc.getLatitude() + "").commit();
                        myApp.setLng(myloc.getLongitude() + "");
                        share.edit().putString("lng", myloc.getLongitude() + "").commit();
                        myApp.setAdcode(myloc.getAdCode() + "");
                        share.edit().putString("adcode", myloc.getAdCode() + "").commit();
                        myApp.setIsmap(true);
                        myApp.mapnameParticular = myloc.getAddress();

                        // The place name prefers the area name, then the point name, then the
                        // address with its first six characters removed. The area name is saved to
                        // gprs, the point name to both gprs and userInfo, and the trimmed address
                        // to userInfo only.
                        if (!TextUtils.isEmpty(myloc.getAoiName())) {
                            myApp.setMapname(myloc.getAoiName().toString());
                            share.edit().putString("mapname", myloc.getAoiName() + "").commit();
                            myApp.mapnameParticular = myloc.getAoiName().toString();
                        } else if (!TextUtils.isEmpty(myloc.getPoiName().toString())) {
                            myApp.setMapname(myloc.getPoiName().toString());
                            userInfo.edit().putString("mapname", myloc.getPoiName().toString()).commit();
                            myApp.mapnameParticular = myloc.getPoiName().toString();

                            share.edit().putString("mapname", myloc.getPoiName() + "").commit();
                        } else {
                            Log.e("do3", myloc.getAddress() + "333");
                            myApp.setMapname(myloc.getAddress().substring(6, myloc.getAddress().length()));
                            userInfo.edit().putString("mapname", myloc.getAddress().substring(6, myloc.getAddress().length())).commit();
                            myApp.mapnameParticular = myloc.getAddress();
                        }
                        myApp.setLoa(false);
                    }
                    //清空缓存
                    WebCache.getInstance().clearCache();

                    break;
            }
        }
    };

    /**
     * Slides rlmove right by 60% of its own width over 900ms; fill-after keeps it there.
     */
    public void moveout() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.6F
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0F);

        translateAnimation.setDuration(900);
        animationSet.addAnimation(translateAnimation);

        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);

        animationSet.setStartOffset(0);

        animationSet.setRepeatCount(0);

        rlmove.startAnimation(animationSet);

    }

    /**
     * Slides rlmove back over 1000ms, from 60% of its width to its own position, and fill-after
     * keeps it there.
     */
    public void moveinto() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.6F, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(1000);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);

        animationSet.setFillEnabled(true);
        animationSet.setStartOffset(0);
        animationSet.setRepeatCount(0);
        rlmove.startAnimation(animationSet);


    }

    /**
     * From Android 4.4 the status bar becomes translucent and the layout extends under it with
     * dark status-bar icons. SystemStatusManager tinting is then switched on with resource 0.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| // 布局方式- 能延伸出状态栏的布局
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 字体颜色-黑色
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setStatusBarTintResource(0);
    }

    /**
     * Filled on getgoodsSource's worker thread and read by handler case 8.
     */
    private List<String> hotsearchlist = new ArrayList<>();

    //获取热门标签
    public void getgoodsSource() {
        // Loads hot search keywords into hotsearchlist and sends code 8 to rebuild the labels.
        // When the server flags an error, the thread returns without sending anything, so the
        // labels stay as they were. Bad JSON sends NETWORK_ERROR.
        new Thread() {
            @Override
            public void run() {
                super.run();
                hotsearchlist.clear();
                final Message message = new Message();

                String uri = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=searchhotkey&datatype=json";
                String result = HttpConn.getStr(uri, myApp);

                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("error").equals("true")) {//如果错误
                        message.what = ERROR;
                        message.obj = object.getString("msg");
                        return;
                    } else {
                        JSONArray activity = object.getJSONArray("msg");
                        for (int i = 0; i < activity.length(); i++) {
                            hotsearchlist.add(activity.getJSONObject(i).getString("name"));
                        }
                        handler.sendEmptyMessage(8);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }

            }

            @Override
            public synchronized void start() {

                super.start();
            }
        }.start();
    }
}
