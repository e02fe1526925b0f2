/*
 * Shows one shop's storefront: header views for name, rating, delivery terms, promotions and
 * coupons, above a ViewPager of menu, review and merchant pages inside a draggable ShopCarView.
 * onCreate reads the shop extras from the Intent and builds the views, listeners and fragments.
 * onResume calls getHttpShopData each time the screen returns. Every network callback (shop info,
 * add or remove favourite, claim coupon) parses JSON and posts a what-code to handler, which
 * updates the views on the main thread; a worker thread loads the share thumbnail and then unlocks
 * the share popup. The panel's scroll fraction drives UpdateChange, and the flags youhuiquan and
 * youhuiactivity set the panel's resting top offset.
 */
package com.bravivan.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopInfoBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;

import data.MyPageAdapter;
import data.YouhuiquanAdapter;

import frament.FragmentShop;
import frament.FramentRecyclerViewEvaluate;
import frament.FramentRecyclerViewMerchant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.HorizontalListView;
import myview.MyViewPager;
import myview.ShopCarView;
import myview.StarView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.SortDetailFragment;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.EventCartMessage;
import util.GlideRoundTransform;
import util.HttpUtils;
import util.RequestManager;
import util.ShareUtil;

/**
 * Uses fields inherited from BaseActivity: myApp, account, password, preferences, context and
 * color, the theme color string passed to Color.parseColor throughout.
 */
public class ShopGoodListActivity extends BaseActivity implements OnClickListener {
    private View rootView;
    private ImageView backImv;
    private TextView searchTv;
    private LinearLayout discountLlay, discountContentLlay;
    private TextView discountTv;
    private ImageView shareImv;
    private ImageView collectionImv;
    private ImageView shopIconImv;
    private TextView shopNameTv;
    private ImageView packLookImv;
    private LinearLayout shopInfoLlay;
    private TextView topShopNameTv;
    private StarView2 scoreView;
    private TextView scoreTv, saleTv, topDeliveryTimeTv, topNoticeTv;
    private ImageView topBackgroudImv;
    private TextView startPriceTv, distributionFeeTv, deliveryTimeTv, distributionTimeTv, noticeTv;
    private ScrollView scrollView;

    /**
     * Public and static so other classes can reach the panel; onDestroy clears it only while it
     * still belongs to this instance.
     */
    public static ShopCarView shopCarView;
    private ImageView topView;
    private View dishesView, evaluateView, businessView;
    private LinearLayout dishesLlay, evaluateLlay, businessLlay;
    private TextView dishesTv, evaluateTv, businessTv;
    private MyViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private MyPageAdapter adapter;

    private CustomProgressDialog2 customProgressDialog;
    private List<String> salesList = new ArrayList<>();
    private List<ShopInfoBean.MsgBean.CxBean> cxList = new ArrayList<>();
    private List<ShopInfoBean.MsgBean.QuanBean> quanList = new ArrayList<>();
    private ShopInfoBean.MsgBean.ShopinfoBean shopInfoBean = new ShopInfoBean.MsgBean.ShopinfoBean();
    private ShopInfoBean.MsgBean.ShareShopInfoBean shareInfoBean = new ShopInfoBean.MsgBean.ShareShopInfoBean();
    private Context mContext;
    private String shopId = "", shopLogo, shopType;
    /**
     * Seeded from the server on each shop load and flipped by the add and remove callbacks;
     * onClick reads it to choose which request to send.
     */
    private int collect = 0;// 0没有收藏 1收藏

    // fragment 从店铺列表进入完整菜单
    private Fragment fragmentOrder;
    // 评价页面
    private FramentRecyclerViewEvaluate framentEvaluate;
    // 商家简介
    private FramentRecyclerViewMerchant framentMerchant;

    /**
     * What-codes for handler: each network callback or the thumbnail thread picks one, and
     * handleMessage switches on it.
     */
    private static final int ERROR = 0;
    private static final int SHOP_SUCCESS = 1;
    private static final int ADD_COLLECT_SUCCESS = 2;
    private static final int DEL_COLLECT_SUCCESS = 3;
    private static final int IMAGE_SUCCESS = 4;
    private static final int QUAN_SUCCESS = 5;

	// 自提标志
    public static String isFromZiTi = "1";
    /**
     * Pixel distances computed in initData once the root view is laid out: moveX is the icon's
     * full slide in UpdateChange, searchX the fully expanded search width.
     */
    private int moveX, searchX;
    private View hideps;
    private LinearLayout llay_dishes, llay_evaluate, llay_business;

	/**
	 * 分享变量
	 */
    private HorizontalListView horyouhuiquan;
    private YouhuiquanAdapter quanadapter;
    private View popView;// 弹窗views
    private PopupWindow popWin;
    /**
     * Layout params of searchTv, kept so UpdateChange can resize the search box on every scroll
     * step without looking them up again.
     */
    private RelativeLayout.LayoutParams params;
    public static Tencent mTencent;// qq分享
    /**
     * Copied as a string from the shop's opentype on each successful load.
     */
    public static String opentype = "";
    /**
     * Starts at -1 and becomes 0 only after the thumbnail thread finishes; the share button does
     * nothing until then.
     */
    private int shareStatus = -1;// 信息获取是否完全
    /**
     * Share thumbnail, loaded off the main thread from the share logo URL, or the bundled
     * send_music_thumb image when that load returns null.
     */
    private Bitmap thumb = null;
    private String qqAppID = "";
    private String wxAppID = "";
    private LinearLayout llyouhuiquansmall;
    private LinearLayout llline;
    private LinearLayout llactivitys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_good_list);
        Log.e("Activity:", getClass().getName().toString());
        EventBus.getDefault().register(this);
        mContext = this;
        // Extras are read before initFragment, which passes shopId to FragmentShop; an extra that
        // is absent comes back as null.
        shopId = getIntent().getStringExtra("shopId");
        shopLogo = getIntent().getStringExtra("shopLogo");
        shopType = getIntent().getStringExtra("shopType");

		// 自提
        isFromZiTi = getIntent().getStringExtra("isFromZiTi");
        // The dialog is shown at once and dismissed by handler on the first SHOP_SUCCESS or ERROR.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        // The window is made 70% opaque and dimAmount 0 keeps the screen behind from darkening.
        lp.alpha = 0.7f; // 0.0-1.0
        lp.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(lp);
        // Order matters: initLiner and initFragment use views found in initView, and initData
        // posts to rootView, which is also set there.
        initView();
        initLiner();
        initFragment();
        initData();
    }

    /**
     * EventBus subscriber, live from register in onCreate until unregister in onDestroy; only the
     * one event type below moves the panel.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        //获取小球过来的消息
        if (event.getType().equals("店铺点击左边条目")) {
            if (shopCarView.getTop() > 140) {// 购物车视图尚未到顶时，继续滑动到上方
                shopCarView.startScroll(shopCarView.getHeight(), 9000);
            }
        }
    }

	// 请求网路数据
    @Override
    protected void onResume() {
        super.onResume();
        // Refetches shop data on every resume, including the first start and returns from login or
        // search, so the favourite state and coupons stay current.
        getHttpShopData();
    }

    /**
     * Loads the shop's details for the stored account and location; success replaces the beans and
     * lists and posts SHOP_SUCCESS, and a server error or a transport failure posts ERROR with the
     * message text.
     */
    public void getHttpShopData() {
        String mUrl = myApp.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopId
                + "&ios=marketos&datatype=json&lat=" + myApp.getLat() + "&lng=" + myApp.getLng() + "&uid=" + account
                + "&pwd=" + Uri.encode(password);
        // The logged URL has the pwd parameter removed before printing.
        Log.e("url--shop", mUrl.replace("&pwd=" + Uri.encode(password), ""));
        HashMap<String, String> map = new HashMap<>();
        RequestManager.getInstance(mContext).requestAsyn(mUrl, RequestManager.TYPE_GET, map, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("shop--result", result.toString());
                Message message = new Message();
                try {
                    // Both lists are emptied first, so a response without juaninfo leaves quanList
                    // empty instead of holding the previous coupons.
                    salesList.clear();
                    quanList.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String error = jsonObject.getString("error");
                    // error arrives as a string; only exactly "false" counts as success, and
                    // anything else goes to ERROR carrying the response's msg.
                    if (error.equals("false")) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        JSONObject shopInfoObject = msgObject.getJSONObject("shopinfo");
                        Gson gson = new Gson();
                        shopInfoBean = gson.fromJson(shopInfoObject.toString(),
                                ShopInfoBean.MsgBean.ShopinfoBean.class);
                        // 店铺分享的内容
                        JSONObject shareInfoObject = msgObject.getJSONObject("shareShopInfo");
                        shareInfoBean = new Gson().fromJson(shareInfoObject.toString(),
                                ShopInfoBean.MsgBean.ShareShopInfoBean.class);
                        // 累计满减、满返
                        JSONArray saleArray = msgObject.getJSONArray("cx");
                        // cx holds ready-made promotion strings for the label rows; cxlist holds
                        // structured CxBean entries drawn by ActivityView.
                        salesList = gson.fromJson(saleArray.toString(), new TypeToken<List<String>>() {
                        }.getType());
                        JSONArray cxArray = msgObject.getJSONArray("cxlist");
                        cxList = new Gson().fromJson(cxArray.toString(),
                                new TypeToken<List<ShopInfoBean.MsgBean.CxBean>>() {
                                }.getType());
                        // 无优惠券时候，获取不到juaninfo节点
                        if (!msgObject.isNull("juaninfo")) {
                            JSONArray jsonArray = msgObject.getJSONArray("juaninfo");
                            quanList = new Gson().fromJson(jsonArray.toString(),
                                    new TypeToken<List<ShopInfoBean.MsgBean.QuanBean>>() {
                                    }.getType());
                        }
                        // Every field is assigned before this post, so handler reads a complete
                        // set on the main thread.
                        handler.sendEmptyMessage(SHOP_SUCCESS);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
                // Transport failures reuse ERROR, so the dialog is dismissed and the error text
                // shown.
                handler.obtainMessage(ERROR, errorMsg).sendToTarget();
            }
        });

    }

    /**
     * Marks the shop as a favourite, reading the password straight from the userInfo preferences
     * instead of the inherited password field; success posts ADD_COLLECT_SUCCESS.
     */
    public void getAddCollect() {
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String pass = preferences.getString("pass", "");
        String mUrl = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid="
                + account + "&pwd=" + Uri.encode(pass) + "&collectid=" + shopId;
        Log.e("url--add--collect", mUrl.replace("&pwd=" + Uri.encode(pass), ""));
        HashMap<String, String> map = new HashMap<>();
        RequestManager.getInstance(mContext).requestAsyn(mUrl, RequestManager.TYPE_GET, map, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("add--collect--result", result.toString());
                Message message = new Message();
                try {
                    salesList.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String error = jsonObject.getString("error");
                    if (error.equals("false")) {
                        handler.sendEmptyMessage(ADD_COLLECT_SUCCESS);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
            }
        });

    }

    /**
     * Removes the favourite using the inherited password; success posts DEL_COLLECT_SUCCESS, which
     * resets collect to 0.
     */
    public void getDelCollect() {
        String mUrl = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid="
                + account + "&pwd=" + Uri.encode(password) + "&collectid=" + shopId;
        Log.e("url--add--collect", mUrl.replace("&pwd=" + Uri.encode(password), ""));
        HashMap<String, String> map = new HashMap<>();
        RequestManager.getInstance(mContext).requestAsyn(mUrl, RequestManager.TYPE_GET, map, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("del--collect--result", result.toString());
                Message message = new Message();
                try {
                    salesList.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String error = jsonObject.getString("error");
                    if (error.equals("false")) {
                        handler.sendEmptyMessage(DEL_COLLECT_SUCCESS);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
            }
        });

    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * uses that thread's looper; the network callbacks and the thumbnail thread send to it, and
     * every view change happens there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving after finish are dropped, so no views or toasts are touched on a
            // closing screen.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
                case SHOP_SUCCESS:
                    opentype = shopInfoBean.getOpentype() + "";
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // The shop image is center-cropped and then rounded, with defaultshop shown
                    // while loading and on failure.
                    Glide.with(mContext).load(shopInfoBean.getShopimg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).transform(new CenterCrop(context),new GlideRoundTransform(context)).crossFade().into(shopIconImv);
                    topShopNameTv.setText(shopInfoBean.getShopname());
                    scoreView.setCurrentChoose((float) shopInfoBean.getPoint());
                    scoreTv.setText(shopInfoBean.getPoint() + "");
                    saleTv.setText(shopInfoBean.getMonthsellcount() + "");
                    topDeliveryTimeTv.setText(shopInfoBean.getArrivetime());
                    topNoticeTv.setText(":" + shopInfoBean.getNotice_info());

                    shopNameTv.setText(shopInfoBean.getShopname());
                    startPriceTv.setText(myApp.getMoneysign() + shopInfoBean.getLimitcost());
                    distributionFeeTv.setText(myApp.getMoneysign() + shopInfoBean.getPscost());
                    distributionTimeTv.setText(shopInfoBean.getStarttime());
                    deliveryTimeTv.setText(shopInfoBean.getArrivetime());
                    noticeTv.setText(shopInfoBean.getNotice_info());
                    // 0 shows the outline icon; any other server value shows the collected icon.
                    collect = shopInfoBean.getCollect();
                    if (collect == 0) {
                        collectionImv.setBackgroundResource(R.drawable.collection);
                    } else {
                        collectionImv.setBackgroundResource(R.drawable.collected);
                    }

	                // 优惠信息、优惠券
                    llactivitys.removeAllViews();
                    discountContentLlay.removeAllViews();
                    // An empty cx list hides the discount row and its content and shows hideps
                    // instead; youhuiactivity records the outcome for the offset calculation.
                    if (salesList.size() == 0) {
                        youhuiactivity = false;
                        discountContentLlay.setVisibility(View.GONE);
                        discountLlay.setVisibility(View.GONE);
                        hideps.setVisibility(View.VISIBLE);
                        llactivitys.setVisibility(View.GONE);
                    } else {
                        youhuiactivity = true;
                        discountContentLlay.setVisibility(View.VISIBLE);
                        discountLlay.setVisibility(View.VISIBLE);
                        hideps.setVisibility(View.GONE);
                        // Shows the count, e.g. "3" for three promotion strings.
                        discountTv.setText(salesList.size() + "");

                        LinearLayout.LayoutParams huodongparams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        llactivitys.setVisibility(View.VISIBLE);
                        // One ActivityView per cxlist entry; that count can differ from salesList,
                        // which feeds the label rows below.
                        for (int i = 0; i < cxList.size(); i++) {
                            ActivityView v = new ActivityView(mContext);
                            v.setCxFormat(cxList.get(i));
                            llactivitys.addView(v, huodongparams);
                        }

                        for (int i = 0; i < salesList.size(); i++) {
                            // 左侧滑动界面底部减免添加显示
                            View viewLabel = View.inflate(context, R.layout.item_label_activity, null);
                            TextView tv_label = viewLabel.findViewById(R.id.tv_label);
                            tv_label.setText(salesList.get(i));
                            discountContentLlay.addView(viewLabel);
                        }
                    }

                    // The share logo bitmap is fetched on a separate thread and the result is
                    // signalled back through IMAGE_SUCCESS; a new thread starts on every
                    // successful load.
                    new Thread() {
                        public void run() {
                            super.run();
			                //分享信息
                            thumb = HttpUtils.returnBitMap(MyApp.ImgUrl(shareInfoBean.getLogo()));
                            if (thumb == null) {
                                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.send_music_thumb);
                            }

                            handler.sendEmptyMessage(IMAGE_SUCCESS);
                        }

                    }.start();

                    // With coupons, the horizontal list and the small coupon strip are both shown,
                    // and the strip is rebuilt with one item per coupon.
                    if (quanList.size() > 0) {
                        horyouhuiquan.setVisibility(View.VISIBLE);
                        youhuiquan = true;
                        llyouhuiquansmall.setVisibility(View.VISIBLE);
                        llyouhuiquansmall.removeAllViews();
                        for (int i = 0; i < quanList.size(); i++) {
                            View view = View.inflate(context, R.layout.item_youhuiquan_small, null);
                            LinearLayout llyouhuiquan = (LinearLayout) view.findViewById(R.id.ll_quansmallbg);
                            TextView tvquaninfo = (TextView) view.findViewById(R.id.tv_quaninfo);
                            TextView tvquancost = (TextView) view.findViewById(R.id.tv_quancost);
                            View line = view.findViewById(R.id.line);
                            // Type "0" is drawn as a solid red claimable coupon with white text;
                            // type "1" is drawn light with red text and the already-claimed label;
                            // any other type keeps the layout's defaults.
                            if ("0".equals(quanList.get(i).getType())) {
                                llyouhuiquan.setBackgroundResource(R.drawable.line_quan_smallred);
                                tvquaninfo.setText(getString(R.string.lingqv));
                                tvquaninfo.setTextColor(Color.parseColor("#ffffff"));
                                tvquancost.setTextColor(Color.parseColor("#ffffff"));
                                tvquancost.setText(myApp.getMoneysign() + " " + quanList.get(i).getCost());
                                line.setBackgroundResource(R.drawable.icon_line_white_small);
                            } else if ("1".equals(quanList.get(i).getType())) {
                                llyouhuiquan.setBackgroundResource(R.drawable.line_quan_smallqianred);
                                tvquaninfo.setText(getString(R.string.already_lingqv));
                                tvquaninfo.setTextColor(Color.parseColor("#ff4c4c"));
                                tvquancost.setTextColor(Color.parseColor("#ff4c4c"));
                                tvquancost.setText(myApp.getMoneysign() + " " + quanList.get(i).getCost());
                                line.setBackgroundResource(R.drawable.icon_line_red_small);
                            }
                            // Tapping a small coupon calls shopCarView.bottom(), the same action
                            // as tapping the discount row.
                            view.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shopCarView.bottom();
                                }
                            });
                            llyouhuiquansmall.addView(view);

                        }

                    } else {
                        horyouhuiquan.setVisibility(View.GONE);
                        youhuiquan = false;
                        llyouhuiquansmall.setVisibility(View.GONE);
                    }
                    // Resting top offset in dp: coupons plus promotions give 140+41+10 = 191,
                    // coupons only 171, promotions only 160, neither 140. The scroll listener and
                    // the view_top click repeat this formula, so a change must be made in all
                    // three places.
                    int top;
                    if (youhuiquan && youhuiactivity) {
                        top = 140 + 41 + 10;
                    } else {
                        if (youhuiquan) {
                            top = 140 + 31;
                        } else {
                            top = 140;
                        }
                        if (youhuiactivity) {
                            top += 20;
                        }
                    }
                    FrameLayout.LayoutParams fr = (FrameLayout.LayoutParams) shopCarView.getLayoutParams();
                    // The dp value is converted to pixels and becomes the panel's FrameLayout top
                    // margin.
                    fr.topMargin = DensityUtil.dip2px(context, top);
                    shopCarView.setLayoutParams(fr);
                    // The parse assigned a new list to quanList, so the current list is handed to
                    // the adapter here.
                    quanadapter.setData(quanList);
                    break;
                // collect is set locally, so the next tap sends a delete without waiting for a
                // reload.
                case ADD_COLLECT_SUCCESS:
                    collect = 1;
                    collectionImv.setBackgroundResource(R.drawable.collected);
                    ToastUtil.showToastByThread(mContext, getString(R.string.collect) + getString(R.string.success));
                    break;
                case DEL_COLLECT_SUCCESS:
                    collect = 0;
                    collectionImv.setBackgroundResource(R.drawable.collection);
                    ToastUtil.showToastByThread(mContext, getString(R.string.cancel_collect) + getString(R.string.success));
                    break;

                // The thumbnail is ready; shareStatus 0 lets the share button open the popup.
                case IMAGE_SUCCESS:
                    shareStatus = 0;
                    break;
                // Shows the server's msg and then reloads the shop data, so the coupon types and
                // both coupon views reflect the claim.
                case QUAN_SUCCESS:
                    String statusQuan = (String) msg.obj;
                    ToastUtil.showToastByThread(mContext, statusQuan);
                    getHttpShopData();
                    break;
            }
            // Returning false passes the message on to Handler.handleMessage, which this plain
            // Handler leaves empty.
            return false;
        }
    });

    /**
     * Builds the three pages in a fixed order: 0 is the menu (FragmentShop with the shopId, type
     * and shopType extras), 1 is reviews, 2 is merchant info. The tab listeners and onPageSelected
     * rely on these indexes.
     */
    private void initFragment() {
        // Cleared first, so a second call does not append duplicate pages.
        fragments.clear();
        fragmentOrder = FragmentShop.newInstance(shopId, getIntent().getStringExtra("type"),
                getIntent().getStringExtra("shopType"));
        framentEvaluate = new FramentRecyclerViewEvaluate();
        framentMerchant = new FramentRecyclerViewMerchant();
        fragments.add(fragmentOrder);
        fragments.add(framentEvaluate);
        fragments.add(framentMerchant);
        adapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        shopCarView.setContentLv(SortDetailFragment.mGoodRv);
                        shopCarView.setManager(SortDetailFragment.mManager);
                        changeChoose();
                        dishesTv.setTextColor(Color.parseColor(color));
                        dishesView.setBackgroundColor(Color.parseColor(color));
                        dishesView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        shopCarView.setContentLv(FramentRecyclerViewEvaluate.mGoodRv);
                        shopCarView.setManager(FramentRecyclerViewEvaluate.mManager);
                        changeChoose();
                        evaluateTv.setTextColor(Color.parseColor(color));
                        evaluateView.setBackgroundColor(Color.parseColor(color));
                        evaluateView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        shopCarView.setContentLv(FramentRecyclerViewMerchant.mGoodRv);
                        shopCarView.setManager(FramentRecyclerViewMerchant.mManager);
                        changeChoose();
                        businessTv.setTextColor(Color.parseColor(color));
                        businessView.setBackgroundColor(Color.parseColor(color));
                        businessView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Resets all three tabs to black text and the normalbk underline color, with the underlines
     * hidden; callers then restyle a single tab.
     */
    private void changeChoose() {
        dishesTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        dishesView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.normalbk));
        evaluateTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        evaluateView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.normalbk));
        businessTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        businessView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.normalbk));
        dishesView.setVisibility(View.GONE);
        evaluateView.setVisibility(View.GONE);
        businessView.setVisibility(View.GONE);
    }

    private void initData() {
        // shopType "0" labels the first tab order_dishes; any other value, including null, labels
        // it goods.
        if ("0".equals(shopType)) {
            dishesTv.setText(getString(R.string.order_dishes));
        } else {
            dishesTv.setText(getString(R.string.goods));
        }
        // post runs after layout, when getWidth is no longer 0. For a 1080 px root, with dp(50)
        // giving 150 and dp(100) giving 300, moveX = 540 - 150 = 390 and searchX = 1080 - 300 =
        // 780.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                moveX = rootView.getWidth() / 2 - DensityUtil.dp(mContext, 50);
                searchX = rootView.getWidth() - DensityUtil.dp(mContext, 100);
            }
        });
    }

    /**
     * Finds every view and applies the initial styling; it must run before initLiner and
     * initFragment.
     */
    private void initView() {
        llline = (LinearLayout) findViewById(R.id.ll_line);
        horyouhuiquan = (HorizontalListView) findViewById(R.id.hor_youhuiquan);
        // The adapter starts with the empty quanList and gets real data through setData on each
        // SHOP_SUCCESS.
        quanadapter = new YouhuiquanAdapter(context, quanList, myApp);
        horyouhuiquan.setAdapter(quanadapter);
        horyouhuiquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The uid is reread from preferences on each tap; an empty uid opens LoginActivity
                // instead of claiming the coupon.
                account = preferences.getString("uid", "");
                if (account.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);

                } else {
                    String id1 = quanList.get(position).getId();
                    getQuan(id1);
                }
            }
        });
        llactivitys = (LinearLayout) findViewById(R.id.ll_activitys);
        llyouhuiquansmall = (LinearLayout) findViewById(R.id.ll_youhuiquan);
        rootView = findViewById(R.id.root_view);
        topBackgroudImv = findViewById(R.id.imv_back_ground_top);
        backImv = findViewById(R.id.imv_back);
        searchTv = findViewById(R.id.tv_search);
        // The search box starts collapsed, with no background and 34 dp wide, the same state
        // UpdateChange restores below 0.9.
        searchTv.setBackground(null);
        hideps = findViewById(R.id.hideps);
        llay_dishes = (LinearLayout) findViewById(R.id.llay_dishes);
        llay_evaluate = (LinearLayout) findViewById(R.id.llay_evaluate);
        llay_business = (LinearLayout) findViewById(R.id.llay_business);
		//color参数在activity基类里面有
        topBackgroudImv.setBackgroundColor(Color.parseColor(color));
        // setCompoundDrawables needs explicit bounds, here 22x22 dp; the drawable goes in the
        // right-hand slot, the third argument.
        Drawable leftDrawable = getResources().getDrawable(R.drawable.search);
        leftDrawable.setBounds(0, 0, DensityUtil.dp(mContext, 22), DensityUtil.dp(mContext, 22));
        searchTv.setCompoundDrawables(null, null, leftDrawable, null);
        params = (RelativeLayout.LayoutParams) searchTv.getLayoutParams();
        params.width = DensityUtil.dp(mContext, 34);
        searchTv.setLayoutParams(params);
        collectionImv = findViewById(R.id.imv_collection);
        shareImv = findViewById(R.id.imv_share);
        shopInfoLlay = findViewById(R.id.llay_shop_info);
        topShopNameTv = findViewById(R.id.tv_top_shop_name);
        scoreView = findViewById(R.id.view_score);
        scoreTv = findViewById(R.id.tv_score);
        saleTv = findViewById(R.id.tv_sale);
        topDeliveryTimeTv = findViewById(R.id.tv_top_delivery_time);
        topNoticeTv = findViewById(R.id.tv_top_notice);
        shopNameTv = findViewById(R.id.tv_shop_name);
        scrollView = findViewById(R.id.scroll_view);
        discountLlay = findViewById(R.id.llay_discount);
        discountTv = findViewById(R.id.tv_discount);
        packLookImv = findViewById(R.id.imv_pack_look);
        // The tag "0" or "1" records which arrow image UpdateChange set last.
        packLookImv.setTag("0");
        discountContentLlay = findViewById(R.id.llay_discount_content);
        startPriceTv = findViewById(R.id.tv_start_price);
        distributionFeeTv = findViewById(R.id.tv_distribution_fee);
        deliveryTimeTv = findViewById(R.id.tv_delivery_time);
        distributionTimeTv = findViewById(R.id.tv_distribution_time);
        noticeTv = findViewById(R.id.tv_notice);
        shopIconImv = findViewById(R.id.imv_shop_icon);
        topView = findViewById(R.id.view_top);

        shopCarView = findViewById(R.id.shop_car_view);

        dishesLlay = findViewById(R.id.llay_dishes);
        dishesTv = findViewById(R.id.tv_dishes);
        dishesView = findViewById(R.id.view_dishes);
        evaluateLlay = findViewById(R.id.llay_evaluate);
        evaluateTv = findViewById(R.id.tv_evaluate);
        evaluateView = findViewById(R.id.view_evaluate);
        businessLlay = findViewById(R.id.llay_business);
        businessTv = findViewById(R.id.tv_business);
        businessView = findViewById(R.id.view_business);
        viewPager = findViewById(R.id.viewpager);
        shopCarView.setParentView(rootView);
        // Tab 0 starts highlighted because the pager opens on page 0, and changeChoose runs only
        // on later page changes.
        dishesTv.setTextColor(Color.parseColor(color));
        dishesView.setBackgroundColor(Color.parseColor(color));

    }

    /**
     * Wires the click, panel scroll and tab listeners; the views must already be found by
     * initView.
     */
    private void initLiner() {
        backImv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        collectionImv.setOnClickListener(this);
        shareImv.setOnClickListener(this);
        discountLlay.setOnClickListener(this);
        topView.setOnClickListener(this);

        // These three listeners are replaced below by anonymous ones on the same llay_ ids, so tab
        // taps call setCurrentItem rather than onClick.
        dishesLlay.setOnClickListener(this);
        evaluateLlay.setOnClickListener(this);
        businessLlay.setOnClickListener(this);
        shopCarView.setOnScrollListener(new ShopCarView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int newState) {
                // 2: 惯性滑动状态
                if (newState == 2) {
                    Log.e("mmmmmmmmmmmm", "1111111111111");
                } else {
                    Log.e("mmmmmmmmmmmm", "2222222222222");
                }
            }
        });
        shopCarView.setScrollListener(new ShopCarView.OnScrollChangeListener() {
            @Override
            public void scrollChange(float percent, float yDelta) {
                shopCarView.getCurrentScrollY();
                int top = shopCarView.getTop();
                Log.e("移动变化高度", shopCarView.getMeasuredHeight() + "   ----    " + top + "       durtion="
                        + yDelta);
                if (top < 140) {
                    Log.e("mmmmmmmmmmmm", "333333333333333333");
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点", "1"));
                } else {
                    Log.e("mmmmmmmmmmmm", "444444444444444444");
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点", "2"));
                    Log.e("mmmmmmmmmmmm", "555555555555");
                }
                int top1;
                if (youhuiquan && youhuiactivity) {
                    top1 = 140 + 41 + 10;
                } else {
                    if (youhuiquan) {
                        top1 = 140 + 31;
                    } else {
                        top1 = 140;
                    }
                    if (youhuiactivity) {
                        top1 = top1 + 20;
                    }
                }
                shopCarView.initHeight(top1);
                UpdateChange(percent);
                // At percent exactly 1, focus "1" is posted again after UpdateChange, even when
                // the branch above posted "2".
                if (percent == 1) {
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点", "1"));
                }


            }
        });
        llay_dishes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index matches the page order built in initFragment.
                viewPager.setCurrentItem(0);
            }
        });
        llay_evaluate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        llay_business.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
    }

    /**
     * 点击事件
     * view
     */
    @Override
    public void onClick(View view) {
        if (isFinishing()) {
            return;
        }
        int top;
        switch (view.getId()) {
            case R.id.imv_back:
                finish();
                break;

            case R.id.imv_collection:
                // Without a uid, login starts with request code 900, which onActivityResult
                // matches; otherwise collect picks add (0) or delete (1).
                account = preferences.getString("uid", "");
                if (account.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setClass(mContext, LoginActivity.class);
                    startActivityForResult(intent, 900);

                } else {
                    if (collect == 0) {
                        getAddCollect();
                    } else {
                        getDelCollect();
                    }
                }
                break;
            case R.id.imv_share:
                // Share opens only after the thumbnail thread has set shareStatus to 0; a Tencent
                // instance is created only for a non-empty qq app id.
                if (shareStatus == 0) {
                    if (shareInfoBean != null) {
                        qqAppID = shareInfoBean.getQqshareappid();
                        if (!qqAppID.equals("")) {
                            mTencent = Tencent.createInstance(qqAppID, mContext);
                        }
                        getPopupWindow();
                    }
                }
                break;

            case R.id.llay_discount:
                shopCarView.bottom();
                break;
            case R.id.tv_search:
	            //跳转到搜索界面
                if (shopInfoBean == null) {
                    Toast.makeText(context, getString(R.string.shopinfo_err_not_search), Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                String shopStr = gson.toJson(shopInfoBean);
                Intent intent = new Intent();
                intent.putExtra("shopId", shopId);
                intent.putExtra("shopstr", shopStr);
                intent.setClass(mContext, ShopSearchGoodsActivity.class);
                startActivity(intent);
                break;

            case R.id.view_top:
                // view_top returns the panel to its resting offset through recovery, using the
                // same dp formula as SHOP_SUCCESS.
                if (youhuiquan && youhuiactivity) {
                    top = 140 + 41 + 10;
                } else {
                    if (youhuiquan) {
                        top = 140 + 31;
                    } else {
                        top = 140;
                    }
                    if (youhuiactivity) {
                        top = top + 20;
                    }
                }
                shopCarView.recovery(top);
                break;
        }
    }

    /**
     * Builds a new share popup on every call and shows it at the bottom of the screen; the mask
     * view and the cancel text both dismiss it. The qq and wx rows are hidden when the bean's app
     * id for them is empty.
     */
    private void getPopupWindow() {
        popView = LayoutInflater.from(context).inflate(R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        // Being focusable and having a background drawable lets the popup take focus and close on
        // outside touches and Back.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(shareImv, Gravity.BOTTOM, 0, 0);

        View view = popView.findViewById(R.id.view_zhezhao);
        TextView text = (TextView) popView.findViewById(R.id.tv_cancle_share);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        LinearLayout llqq = (LinearLayout) popView.findViewById(R.id.llqq);
        LinearLayout llqqo = (LinearLayout) popView.findViewById(R.id.llqqo);
        LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
        LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
        qqAppID = shareInfoBean.getQqshareappid();
        wxAppID = shareInfoBean.getWxshareappid();
        if (qqAppID.equals("")) {
            llqq.setVisibility(View.GONE);
            llqqo.setVisibility(View.GONE);
        } else {
            Log.e("qq分享值", qqAppID + "qqAppID");
        }
        if (wxAppID.equals("")) {
            llwx.setVisibility(View.GONE);
            llwxp.setVisibility(View.GONE);
        }

        // The qq rows share through mTencent, created in onClick; the wx rows pass the prepared
        // thumb bitmap and wxAppID.
        llqq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.qqfx(ShopGoodListActivity.this, shareInfoBean.getLink(), shareInfoBean.getTitle(), shareInfoBean.getDescr(), shareInfoBean.getLogo(), mTencent, ShareUtil.qqShareListener, myApp.getComnayname());
            }
        });

        llqqo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.shareToQzone(ShopGoodListActivity.this, shareInfoBean.getLink(), shareInfoBean.getTitle(), shareInfoBean.getDescr(), shareInfoBean.getLogo(), mTencent, ShareUtil.qqShareListener);
            }
        });

        llwx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("share", "Link" + shareInfoBean.getLink());
                Log.e("share", "getTitle" + shareInfoBean.getTitle());
                Log.e("share", "getDescr" + shareInfoBean.getDescr());
                Log.e("share", "wxAppID" + shareInfoBean.getWxshareappid());
                Log.e("share", "thumb" + thumb.toString());

                ShareUtil.shareToweixin(ShopGoodListActivity.this, shareInfoBean.getLink(), shareInfoBean.getTitle(), shareInfoBean.getDescr(), thumb, wxAppID);

            }
        });

        llwxp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.shareToweixinp(ShopGoodListActivity.this, shareInfoBean.getLink(), shareInfoBean.getTitle(), shareInfoBean.getDescr(), thumb, wxAppID);
            }
        });
    }

    /**
     * Maps the panel's scroll fraction to header effects: the icon slide, the name and info fades,
     * the coupon list fade, the arrow image, the search width and the menu page's order bar.
     */
    private void UpdateChange(float percent) {
        // Between 0.4 and 0.65 the icon slides and the name fades linearly: at 0.5, translation =
        // 0.15*4*moveX = 0.6*moveX and alpha is 0.6; at 0.4 they reach moveX and 1. Above 0.65 and
        // up to 0.7 no branch runs, so the last values stay.
        if (percent <= 0.65 && percent >= 0.4) {
            shopIconImv.setTranslationX((float) ((0.65 - percent) * moveX * 4));
            shopNameTv.setVisibility(View.VISIBLE);
            shopNameTv.setAlpha((float) ((0.65 - percent) * 4));
        } else if (percent < 0.4) {
            shopIconImv.setTranslationX(moveX);
            shopNameTv.setVisibility(View.VISIBLE);
            shopNameTv.setAlpha(1);
        } else if (percent > 0.7) {
            shopIconImv.setTranslationX(0);
            shopNameTv.setVisibility(View.GONE);
            shopNameTv.setAlpha(0);
        }

        // The info block's alpha rises from 0 at 0.4 to 1 at 0.6; 0.5 gives 0.5.
        if (percent <= 0.6 && percent >= 0.4) {
            shopInfoLlay.setAlpha((float) ((percent - 0.4) * 5));
        } else if (percent > 0.6) {
            shopInfoLlay.setAlpha(1);
        } else if (percent < 0.4) {
            shopInfoLlay.setAlpha(0);
        }

        // The coupon list alpha is (0.7 - percent)*5 in the middle range, so 0.6 gives 0.5 and 0.7
        // gives 0.
        if (percent > 0.7) {
            horyouhuiquan.setAlpha(0);
        } else if (percent < 0.4) {
            horyouhuiquan.setAlpha(1);
        } else if (percent <= 0.7 && percent >= 0.4) {
            horyouhuiquan.setAlpha((float) ((0.7 - percent) * 5));
        }

        Log.e("透明度变化", percent + "     变化值");
        // Above 0.75 the pack_up arrow is set with tag "0", otherwise look_up with tag "1".
        if (percent > 0.75) {
            packLookImv.setTag("0");
            packLookImv.setImageResource(R.drawable.pack_up);
        } else {
            packLookImv.setTag("1");
            packLookImv.setImageResource(R.drawable.look_up);
        }

        // Above 0.9 the search box grows toward searchX and fades in: at 0.95, width = searchX*0.5
        // and alpha is 0.5. At or below 0.9 it returns to the 34 dp icon.
        if (percent > 0.9) {
            searchTv.setBackgroundResource(R.drawable.good_search);
            // 搜索宽度改变
            params.width = (int) (searchX * (float) ((percent - 0.9) * 10));
            searchTv.setAlpha((float) ((percent - 0.9) * 10f));

        } else {
            searchTv.setBackground(null);
            params.width = DensityUtil.dp(mContext, 34);
            searchTv.setAlpha(1);
        }
        // params is the same object taken in initView, so setting it again applies the new width.
        searchTv.setLayoutParams(params);
        int currentItem = viewPager.getCurrentItem();
        // Only on the menu page, FragmentShop's static order bar and cart views follow the info
        // block's 0.4 to 0.6 fade and are gone below 0.4; nothing runs while orderLlay is null.
        if (currentItem == 0) {
            if (FragmentShop.orderLlay != null) {
                if (percent < 0.6 && percent >= 0.4) {
                    FragmentShop.orderLlay.setVisibility(View.VISIBLE);
                    FragmentShop.orderLlay.setAlpha((float) ((percent - 0.4) * 5));
                    FragmentShop.cartNumTv.setAlpha((float) ((percent - 0.4) * 5));
                    FragmentShop.cartImv.setAlpha((float) ((percent - 0.4) * 5));
                } else if (percent < 0.4) {
                    FragmentShop.orderLlay.setVisibility(View.GONE);
                    FragmentShop.orderLlay.setAlpha(0);
                    FragmentShop.cartNumTv.setAlpha(0);
                    FragmentShop.cartImv.setAlpha(0);
                } else if (percent >= 0.6) {
                    FragmentShop.orderLlay.setVisibility(View.VISIBLE);
                    FragmentShop.orderLlay.setAlpha(1);
                    FragmentShop.cartNumTv.setAlpha(1);
                    FragmentShop.cartImv.setAlpha(1);
                }
            }
        }

    }

    /**
     * Set on each SHOP_SUCCESS from whether coupons and promotion strings exist, and read by the
     * three top-offset calculations.
     */
    public boolean youhuiquan = false;
    public boolean youhuiactivity = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the favourite login (request 900) with result code 1 reloads uid and pass into
        // account and password; the following onResume refetches with them.
        if (requestCode == 900 && resultCode == 1) {
            SharedPreferences preferences = getSharedPreferences("userInfo",
                    Context.MODE_PRIVATE);
            account = preferences.getString("uid", "");
            password = preferences.getString("pass", "");
        }
    }

    /**
     * Claims coupon id1 for this shop: success posts QUAN_SUCCESS with the server's msg, a server
     * error posts ERROR, and a transport failure is only logged.
     */
    public void getQuan(String id1) {
        String mUrl = myApp.getWebConfig() + "/index.php?ctrl=app&action=getjuan&shopid=" + shopId
                + "&datatype=json&uid=" + account + "&pwd=" + Uri.encode(password) + "&id=" + id1;
        Log.e("领取优惠券", mUrl.replace("&pwd=" + Uri.encode(password), ""));
        HashMap<String, String> map = new HashMap<>();
        RequestManager.getInstance(mContext).requestAsyn(mUrl, RequestManager.TYPE_GET, map, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("shop--result", result.toString());
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String error = jsonObject.getString("error");
                    if (error.equals("false")) {
                        String msg = jsonObject.getString("msg");
                        message.what = QUAN_SUCCESS;
                        message.obj = msg;
                        handler.sendMessage(message);
                    } else {
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("店铺页面", "onrestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to this destroyed instance.
        EventBus.getDefault().unregister(this);
        // The static panel is cleared only if its context is this activity, so a newer instance's
        // view already stored there is kept.
        if (shopCarView != null && shopCarView.getContext() == this) {
            shopCarView = null;
        }
    }
}
