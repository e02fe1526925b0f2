/*
 * Shows one shopping channel: a banner, up to 30 sub-categories laid out in rows of ten, two
 * horizontal category strips and a paged two-column goods grid, all inside one pull-to-load list.
 * onCreate builds the views, creates the main-thread Handler `h`, then calls getcatandaData, whose
 * worker thread posts the banners, categories and first goods page as handler code 4. Picking a
 * category (OnSelectCat) or pulling the list calls getShopSource, whose worker thread posts a
 * single goods page as code 3; both requests post code 1 for a server error and code 2 for
 * unparsable JSON. The worker threads never touch views; the handler applies every result and
 * keeps the shared `page`, `goodslist` and `classificationList` in step.
 */
package module.nationshop.activity;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.AdvBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.bravivan.app.CartlistActivity;
import com.bravivan.app.GoodInformationActivity;
import com.bravivan.app.MainActivity;
import com.bravivan.app.R;
import com.bravivan.app.SearchActivity;
import com.bravivan.app.UserCenterActivity2;

import data.ChannelDataAdapter;
import data.ChannelDataAdapter2;

import interfaceclick.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

import module.nationshop.adpater.NationShopChannelRecyclerViewAdapter;
import module.nationshop.adpater.NationShopClassificationAdapter;
import module.nationshop.adpater.NationShopGoodsAdapter;
import module.nationshop.bean.NSGoodBean;

import myapp.MyApp;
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

/**
 * Activity for one channel; it also handles clicks on the back button and the search field through
 * onClick, registered in bindbtn.
 */
public class NationShopActivity extends FragmentActivity implements View.OnClickListener{

    private String areaid = "";

    public static GridLayoutManager mManager;

    MyApp app = null;

    /**
     * Main-thread handler that receives every network result; it switches on `arg1` (1 server
     * error, 2 parse error, 3 goods page, 4 full head data), not on `what`.
     */
    public Handler h = null;

    ProgressDialog pd = null;

    private Context mcontext;

    private List<NSGoodBean> shopList = new ArrayList<>();

    /**
     * Goods from the most recent response only; its size decides whether the footer offers more
     * data.
     */
    private List<NSGoodBean> temGoodsList = new ArrayList<>();

    /**
     * Every goods item loaded so far across pages, shown by the goods grid; a click on grid
     * position n opens element n of this list.
     */
    private List<NSGoodBean> goodslist = new ArrayList<>();

    private TextView etinputname;

    private PullLoadMoreRecyclerView rclvshop;

    private LinearLayoutManager layoutManager;

    private RecyclerViewForScrollView rlcyclassificationone;

    private RecyclerViewForScrollView rlcyclassificationtwo;

    private RecyclerViewForScrollView rlcyclassificationthree;

    RecyclerViewForScrollView mydatalistVew;

    private HorizontalScrollViewEx hscllclassification1;

    private HorizontalListView hscllclassification2;

    private ChannelDataAdapter channelOnedapter;

    private ChannelDataAdapter2 channelOnedapter2;

    private NationShopClassificationAdapter mainClassificationOneAdapter;

    private NationShopClassificationAdapter mainClassificationTwoAdapter;

    private NationShopClassificationAdapter mainClassificationThreeAdapter;

    NationShopGoodsAdapter myClassificationOneAdapter;

    private DisplayMetrics dm;

    private String classificationTextColor = "#666666";

    private LinearLayout loadLlay;

    private View bottomView;

    private View headView;

    private CustomProgressDialog2 progressDialog;

    private TextView tvallshop;

    private Banner banner;

    private int width = 0;

    private int heightPixels;

    /**
     * 1-based page number sent with getShopSource; load-more raises it before the request and the
     * error cases lower it again when above 1.
     */
    private int page = 1;

    private LinearLayout llsortfather;

    private LinearLayout classificationDotLlay;

    /**
     * One dot per category row of the paged grid; filled in setHeadData and recoloured by the
     * scroll listener of hscllclassification1.
     */
    private List<CircleImageView> classificationDotList = new ArrayList<CircleImageView>();

    /**
     * Sub-category id sent as `typeid`; it starts from the intent extra and is replaced by
     * OnSelectCat and by the event subscriber.
     */
    private String channelid="";

    /**
     * Sent as `shoptype` in the head request of getcatandaData.
     */
    private String channelparentid="";

    private String channelname="";

    private String onechannelname="";

    private TextView tvchannelname;

    /**
     * The server's `liststyle`: "1" shows the horizontal list strip, "2" the paged category grid
     * with dots; any other value leaves the layout as it was.
     */
    private String sonstyle="";

    private HorizontalListView classhor;//商品归类标签悬浮布局

    private ImageView closebtn;

    private String colorname;

    List<String> orderlist=new ArrayList<>();

    private String sorttype = "0";

    /**
     * The footer views load-more and no-more are swapped into loadLlay after each goods result.
     */
    private View loadMoreShopView;

    private View notMoreShopView;

    private String color;

    /**
     * One list object, handed to several adapter constructors and indexed by every category click;
     * handler code 4 clears and refills it rather than replacing it.
     */
    private List<AdvBean> classificationList = new ArrayList<>();

    private List<AdvBean> bannerList = new ArrayList<>();

    private List<String> bannerListImage = new ArrayList<>();

    private NationShopChannelRecyclerViewAdapter adapter;

    private CustomProgressDialog2 customProgressDialog;

    /**
     * Drawable used for the highlighted dot, chosen by setDotColor from the saved colour name.
     */
    private int dottid;

    private PopupWindow mPopupWindow;

    private int mScreenWidth,  mPopupWindowWidth,  mPopupWindowHeight;

    private int liuhai;

    private View loadingMoreShopView;

    String sendtype = "0";

    String controltype = "0";

    /**
     * Setup runs in a fixed order: the progress dialog is shown first, the theme colour and intent
     * extras are read, then initView (which inflates the header and footer) must come before
     * initTopView (which looks up views inside them), and bindbtn must come after both because it
     * uses views found in each. The handler is created before the first request so that its reply
     * has somewhere to go.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nationshaop_acitivity);
        // Needed for the @Subscribe method; onDestroy unregisters again.
        EventBus.getDefault().register(this);
        app=(MyApp)getApplicationContext();
        app.getActivity().add(this);
        mcontext=this;
        // The loading dialog stays up until a handler case dismisses it.
        customProgressDialog = new CustomProgressDialog2(this, "",R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        // alpha 0.7 makes the dialog window partly transparent and dimAmount 0 keeps the screen
        // behind it undimmed.
        lp.alpha = 0.7f;
        lp.dimAmount=0f;
        customProgressDialog.getWindow().setAttributes(lp);
        // Theme colour saved in the "colors" preferences, with "#ff6e6e" when nothing is stored;
        // colorname falls back to an empty string.
        SharedPreferences sp = getSharedPreferences("colors", MODE_PRIVATE);
        color= sp.getString("color","#ff6e6e");
        colorname = sp.getString("colorName","");
        StatusBarUtil.setWindowStatusBarColor(this,color);
        LinearLayout llaytop=(LinearLayout)this.findViewById(R.id.top);
        llaytop.setBackgroundColor(Color.parseColor(color));
        // getStringExtra returns null for an absent extra; string concatenation then writes "null"
        // into the request URLs.
        channelid = getIntent().getStringExtra("channelid");
        channelparentid = getIntent().getStringExtra("channelparentid");
        channelname = getIntent().getStringExtra("channelname");
        onechannelname = getIntent().getStringExtra("onechannelname");
        WindowManager wm = this.getWindowManager();
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        getScreenDen();
        setDotColor();
        initView();
        initTopView();
        bindbtn();
        // Created on the main thread, so handleMessage runs there and may change views directly.
        h = new Handler() {
            public void handleMessage(Message stmsg) {
                switch (stmsg.arg1) {
                    case 0: {
                        super.handleMessage(stmsg);
                        break;
                    }
                    // Server reported an error: `obj` holds the server's "msg" value. Rolling
                    // `page` back makes the next load-more ask for the same page again, e.g. a
                    // failed page 3 leaves page at 2 and the next pull sends page 3.
                    case 1: {
                        super.handleMessage(stmsg);
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        if (page > 1) {
                            page--;
                        }
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), stmsg.obj.toString());
                        break;
                    }
                    // The response was not valid JSON or lacked a field; the same page rollback
                    // applies and a fixed message is shown.
                    case 2: {
                        super.handleMessage(stmsg);
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        if (page > 1) {
                            page--;
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    }
                    //频道数据
                    case 3: {
                        // Page 1 replaces the goods shown; later pages append. The adapter always
                        // receives the whole accumulated list.
                        super.handleMessage(stmsg);
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        temGoodsList = (List<NSGoodBean>) stmsg.obj;
                        if (page == 1) {
                            goodslist.clear();
                        }
                        goodslist.addAll(temGoodsList);
                        myClassificationOneAdapter.setData(goodslist,color);
                        loadLlay.removeAllViews();
                        // Ten or more items are taken to mean more may follow: 10 items get the
                        // load-more footer, 7 get the no-more footer.
                        if (temGoodsList.size() >= 10) {
                            //底部加载更多
                            loadLlay.addView(loadMoreShopView);
                        } else {
                            //底部没有更多数据
                            loadLlay.addView(notMoreShopView);
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        break;
                    }
                    // `obj` is an Object[] in the order built by getcatandaData: banner image
                    // paths, banner beans, sub-categories, first goods page. The lists are
                    // refilled in place so that the adapters and setHeadData see the new contents.
                    case 4: {
                        super.handleMessage(stmsg);
                        Object[] headLists = (Object[]) stmsg.obj;
                        bannerListImage.clear();
                        bannerListImage.addAll((List<String>) headLists[0]);
                        bannerList.clear();
                        bannerList.addAll((List<AdvBean>) headLists[1]);
                        classificationList.clear();
                        classificationList.addAll((List<AdvBean>) headLists[2]);
                        // Cleared because setHeadData adds one new dot per row; without this, dots
                        // from an earlier load would stay in the list.
                        classificationDotList.clear();
                        temGoodsList = (List<NSGoodBean>) headLists[3];
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        if ("1".equals(sonstyle)) {
                            hscllclassification1.setVisibility(View.GONE);
                            hscllclassification2.setVisibility(View.VISIBLE);
                            classificationDotLlay.setVisibility(View.GONE);
                        } else if ("2".equals(sonstyle)) {
                            hscllclassification1.setVisibility(View.VISIBLE);
                            hscllclassification2.setVisibility(View.GONE);
                            classificationDotLlay.setVisibility(View.VISIBLE);
                        }
                        // Must follow the refill above, since it reads bannerListImage and
                        // classificationList.
                        setHeadData();
                        channelOnedapter2.setData(classificationList);
                        // The head request always fetches page 1, so paging starts over from here.
                        page = 1;
                        goodslist.clear();

                        goodslist.addAll(temGoodsList);
                        myClassificationOneAdapter.setData(goodslist,color);
                        loadLlay.removeAllViews();
                        // This check needs exactly 10 items, where code 3 accepts 10 or more.
                        if (temGoodsList.size() == 10) {
                            //底部加载更多
                            loadLlay.addView(loadMoreShopView);
                        } else {
                            //底部没有更多数据
                            loadLlay.addView(notMoreShopView);
                        }
                        rclvshop.setPullLoadMoreCompleted();
                        break;
                    }
                    default: {
                        super.handleMessage(stmsg);
                        break;
                    }
                }
            }
        };
        // Starts the first channel load on a worker thread, once the handler its result goes to exists;
        // the result arrives as handler code 4 or an error code.
        getcatandaData();
    }

    @Subscribe
    public void onEventMainThread(OrderEventMessage event) {
        String msg = event.getMessage();
        String arry[] = event.getType().split("=");
        channelid =  arry[0];
        channelname = arry[1];
        Log.e("message--new--order",msg);
        if("频道点击事件".equals(msg)){
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销事件接收器
        EventBus.getDefault().unregister(this);
        // Dismissed here so the dialog window does not stay attached to a destroyed activity.
        customProgressDialog.dismiss();
        app.getActivity().remove(this);
    }

    /**
     * Fills the header from the lists refilled by handler code 4. The category count is capped at
     * 30 and split into rows of ten, rounding up: 15 categories give rows 2 (items 0–9 and 10–14),
     * 25 give rows 3 (0–9, 10–19, 20–24), and 40 are capped to 30, with the third row holding
     * 20–29. With zero categories no branch runs, so the grids keep their earlier data and
     * visibility. A dot is made for each row.
     */
    private void setHeadData() {
        //设置广告栏
        if (bannerListImage.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(bannerListImage);
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
        //设置分类
        if (classificationList.size() > 0) {
            // The label starts out showing the first category.
            tvallshop.setText(classificationList.get(0).GetName().toString());
        }
        int size = classificationList.size() > 30 ? 30 : classificationList.size();
        int rows = size % 10 == 0 ? size / 10 : size / 10 + 1;
        if (rows == 1) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.GONE);
            rlcyclassificationthree.setVisibility(View.GONE);
            // With a single row the whole list has at most ten items, so it is passed unsliced.
            mainClassificationOneAdapter.setData(classificationList,color);
        } else if (rows == 2) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.VISIBLE);
            rlcyclassificationthree.setVisibility(View.GONE);
            List<AdvBean> classificationTenList = new ArrayList();
            for (int i = 0; i < 10; i++) {
                classificationTenList.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(classificationTenList,color);
            List<AdvBean> classificationTwentyList = new ArrayList();
            // In this branch the list has 11–20 items, so running to its end stays within the cap.
            for (int i = 10; i < classificationList.size(); i++) {
                classificationTwentyList.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(classificationTwentyList,color);
        } else if (rows >= 3) {
            rlcyclassificationone.setVisibility(View.VISIBLE);
            rlcyclassificationtwo.setVisibility(View.VISIBLE);
            rlcyclassificationthree.setVisibility(View.VISIBLE);
            List<AdvBean> classificationTenList = new ArrayList();
            for (int i = 0; i < 10; i++) {
                classificationTenList.add(classificationList.get(i));
            }
            mainClassificationOneAdapter.setData(classificationTenList,color);
            List<AdvBean> classificationTwentyList = new ArrayList();
            for (int i = 10; i < 20; i++) {
                classificationTwentyList.add(classificationList.get(i));
            }
            mainClassificationTwoAdapter.setData(classificationTwentyList,color);
            List<AdvBean> classificationThreeList = new ArrayList();
            for (int i = 20; i < size; i++) {
                classificationThreeList.add(classificationList.get(i));
            }
            mainClassificationThreeAdapter.setData(classificationThreeList,color);
        }

        // A 5dp dot with margins, shared by every dot created below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 7), 0, DensityUtil.dip2px(this, 10));
        lp.height = DensityUtil.dip2px(this, 5);
        lp.width = DensityUtil.dip2px(this, 5);
        classificationDotLlay.removeAllViews();
        for (int i = 0; i < rows; i++) {
            CircleImageView cls = new CircleImageView(this);
            // Only the first dot is highlighted, which matches the paged strip starting at row 0.
            if (i == 0) {
                cls.setBackgroundResource(dottid);
            } else {
                cls.setBackgroundResource(R.drawable.dot_gray);
            }
            classificationDotList.add(cls);
            cls.setLayoutParams(lp);
            classificationDotLlay.addView(cls);
        }
        channelOnedapter.setData(classificationList);
    }

    /**
     * Maps the saved colour name to a dot drawable: "_green" to dotbluedot, "_yellow" to
     * dotred_yellow, and anything else, null included, to dotred. It must run before setHeadData,
     * which uses `dottid`.
     */
    private void setDotColor() {
        dottid = R.drawable.dotred;
        if(colorname!=null) {
            if (colorname.equals("_green")){
                dottid = R.drawable.dotbluedot;
            } else if (colorname.equals("_yellow")){
                dottid = R.drawable.dotred_yellow;
            }else{
                dottid = R.drawable.dotred;
            }
        }else {
            dottid = R.drawable.dotred;
        }
    }

    /**
     * Looks up views inside headView and bottomView, so setHeader (called from initView) must
     * already have run. It builds three 5-column category grids, each as wide as the screen, plus
     * a 2-column goods grid and the horizontal category strip. Each grid's click position is
     * shifted by its row offset, 0, 10 or 20, to become an index in classificationList: the third
     * item of the second row is posi 2, which becomes 12.
     */
    private void initTopView() {
        loadLlay = (LinearLayout)bottomView.findViewById(R.id.llay_load);
        tvallshop=(TextView)headView.findViewById(R.id.tv_all_shop);
        tvallshop.setText("");
        banner=(Banner)headView.findViewById(R.id.banner);
        hscllclassification1=(HorizontalScrollViewEx)headView.findViewById(R.id.hscll_classification1);
        llsortfather=(LinearLayout)headView.findViewById(R.id.ll_sort_father);
        rlcyclassificationone=(RecyclerViewForScrollView) headView.findViewById(R.id.rlcy_classification_one);
        rlcyclassificationtwo=(RecyclerViewForScrollView)headView.findViewById(R.id.rlcy_classification_two);
        rlcyclassificationthree=(RecyclerViewForScrollView)headView.findViewById(R.id.rlcy_classification_three);
        classificationDotLlay=(LinearLayout)headView.findViewById(R.id.llay_classification_dot);
        classificationDotLlay.setVisibility(View.GONE);
        Log.e("屏幕宽度---",width+"    000000");
        mydatalistVew=(RecyclerViewForScrollView)headView.findViewById(R.id.mydatalist);
        // One params object sized to the screen width, reused for all four grids.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlcyclassificationone.setLayoutParams(lp2);
        rlcyclassificationtwo.setLayoutParams(lp2);
        rlcyclassificationthree.setLayoutParams(lp2);
        mydatalistVew.setLayoutParams(lp2);
        // All three adapters start with the full list; setHeadData and OnSelectCat later give each
        // one its slice of ten.
        mainClassificationOneAdapter=new NationShopClassificationAdapter(mcontext, classificationList, app);
        mainClassificationTwoAdapter=new NationShopClassificationAdapter(mcontext, classificationList, app);
        mainClassificationThreeAdapter=new NationShopClassificationAdapter(mcontext, classificationList, app);
        GridLayoutManager gridLayoutOne=new GridLayoutManager(this,5);
        rlcyclassificationone.setLayoutManager(gridLayoutOne);
        GridLayoutManager gridLayoutTwo=new GridLayoutManager(this,5);
        rlcyclassificationtwo.setLayoutManager(gridLayoutTwo);
        rlcyclassificationone.setAdapter(mainClassificationOneAdapter);
        rlcyclassificationtwo.setAdapter(mainClassificationTwoAdapter);
        GridLayoutManager gridLayoutThree=new GridLayoutManager(this,5);
        rlcyclassificationthree.setLayoutManager(gridLayoutThree);
        rlcyclassificationone.setAdapter(mainClassificationOneAdapter);
        rlcyclassificationtwo.setAdapter(mainClassificationTwoAdapter);
        rlcyclassificationthree.setAdapter(mainClassificationThreeAdapter);
        mainClassificationOneAdapter.setmOnCollectListener(new NationShopClassificationAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(View view, int posi) {
                Log.v("点击",posi+"位置mainClassificationOneAdapter");
                OnSelectCat(posi+0);
            }
        });
        mainClassificationTwoAdapter.setmOnCollectListener(new NationShopClassificationAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(View view, int posi) {
                Log.v("点击",posi+"位置mainClassificationTwoAdapter");
                OnSelectCat(posi+10);
            }
        });
        mainClassificationThreeAdapter.setmOnCollectListener(new NationShopClassificationAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(View view, int posi) {
                Log.v("点击",posi+"位置mainClassificationThreeAdapter");
                OnSelectCat(posi+20);
            }
        });
        // Built with the current theme colour; setData also receives the colour with each later
        // update.
        myClassificationOneAdapter=new NationShopGoodsAdapter(mcontext, goodslist,app,color);
        GridLayoutManager gridLayout1=new GridLayoutManager(this,2);
        mydatalistVew.setLayoutManager(gridLayout1);
        mydatalistVew.setAdapter(myClassificationOneAdapter);
        myClassificationOneAdapter.setmOnCollectListener(new NationShopGoodsAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(View view, int posi) {
                Log.v("点击",posi+"位置myClassificationOneAdapter");
                Intent intent = new Intent();
                // Uses the position from the goods adapter as an index into goodslist, so the
                // adapter must always hold that same list.
                intent.putExtra("shopId", goodslist.get(posi).getShopid());
                intent.putExtra("goodId", goodslist.get(posi).getId());
                intent.setClass(mcontext, GoodInformationActivity.class);
                startActivity(intent);
            }
        });

        // The horizontal strip shows every category in one row, so its click position is already
        // an index in classificationList.
        hscllclassification2 = (HorizontalListView) headView.findViewById(R.id.hscll_classification2);
        channelOnedapter = new ChannelDataAdapter(mcontext,classificationList);
        hscllclassification2.setAdapter(channelOnedapter);
        hscllclassification2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("hscllclassification2",position+"位置");
                OnSelectCat(position);
            }
        });
    }

    /**
     * `pos` must be a valid index in classificationList. For style "2" it marks the chosen
     * category as type "1" and every other category as "0", then rebuilds the three row slices so
     * the highlight moves. For example, pos 12 marks item 12, which appears at index 2 of the
     * second slice. It then moves the selection in both strips, stores the new channel id, resets
     * paging and requests page 1, whose result arrives as handler code 3 and replaces the shown
     * goods.
     */
    private void OnSelectCat(int pos) {
        tvallshop.setText(classificationList.get(pos).GetName());
        if(sonstyle.equals("2")){
            List<AdvBean> classificationTenList = new ArrayList();
            List<AdvBean> classificationTwentyList = new ArrayList();
            List<AdvBean> classificationThreeList = new ArrayList();
            for(int i=0;i<classificationList.size();i++){
                if(i==pos){
                    classificationList.get(i).SetType("1");
                }else {
                    classificationList.get(i).SetType("0");
                }
            }
            for (int i = 0; i < classificationList.size(); i++) {
                // Items past index 29 fall into no slice, which matches the 30-item cap in
                // setHeadData.
                if (i < 10) {
                    classificationTenList.add(classificationList.get(i));
                } else if ((i >= 10) && (i < 20)) {
                    classificationTwentyList.add(classificationList.get(i));
                } else if ((i >= 20) && (i < 30)) {
                    classificationThreeList.add(classificationList.get(i));
                }
            }
            mainClassificationOneAdapter.setData(classificationTenList,color);
            mainClassificationTwoAdapter.setData(classificationTwentyList,color);
            mainClassificationThreeAdapter.setData(classificationThreeList,color);
        }
        // Shown before the request; every handler result case dismisses it.
        customProgressDialog.show();
        channelOnedapter.changeSelected(pos);
        channelOnedapter2.changeSelected(pos);
        channelid=classificationList.get(pos).GetId();
        page=1;
        getShopSource();
    }

    /**
     * Inflates the header and footer with the list as parent but not attached, so they get its
     * layout params, and hands them to the adapter. The adapter must exist first, and initTopView
     * depends on the two views created here.
     */
    private void setHeader(PullLoadMoreRecyclerView view) {
        headView = LayoutInflater.from(this).inflate(R.layout.nationshop_layout_channel, view, false);
        adapter.setBannerView(headView);
        bottomView = LayoutInflater.from(this).inflate(R.layout.main_bottom, view, false);
        adapter.setBottomView(bottomView);
    }

    /**
     * Sets up the pinned category strip, the pull-to-load list with its adapter, header and
     * footer, the two footer views, and the bottom navigation: home (which finishes this screen
     * with a slide animation), cart and user centre. Each navigation tap is ignored when
     * Util.isFastDoubleClick reports a repeated tap.
     */
    private void initView() {
        orderlist.add(getString(R.string.comprehensive_ranking));
        orderlist.add(getString(R.string.praise_priority));
        orderlist.add(getString(R.string.lowest_bid_price));
        classhor=(HorizontalListView)this.findViewById(R.id.classhor);
        channelOnedapter2 = new ChannelDataAdapter2(mcontext,classificationList);
        classhor.setAdapter(channelOnedapter2);
        classhor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("channelOnedapter2",position+"位置");
                OnSelectCat(position);
            }
        });
        closebtn=(ImageView)this.findViewById(R.id.img_back);
        tvchannelname=(TextView)this.findViewById(R.id.tv_channel_name);
        etinputname=(TextView)this.findViewById(R.id.et_input_name);
        rclvshop = (PullLoadMoreRecyclerView)this.findViewById(R.id.rclv_shop);
        rclvshop.setLinearLayout();
        layoutManager = (LinearLayoutManager) rclvshop.getLayoutManager();
        adapter = new NationShopChannelRecyclerViewAdapter(shopList, mcontext, app,width,colorname,color);
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        // The refresh indicator stays on until a handler case calls setPullLoadMoreCompleted.
        rclvshop.setRefreshing(true);
        adapter.setOnItemClickListener(new NationShopChannelRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // Both footer views are inflated once here and reused; the handler only swaps which one
        // sits in loadLlay.
        notMoreShopView = View.inflate(mcontext, R.layout.item_nodata, null);
        TextView text = (TextView) notMoreShopView.findViewById(R.id.textView1);
        text.setText("数据加载完毕");
        loadMoreShopView = View.inflate(mcontext, R.layout.item_moredata, null);
        LinearLayout homeLlay = (LinearLayout) findViewById(R.id.layout1);
        LinearLayout mapLlay = (LinearLayout) findViewById(R.id.layout2);
        LinearLayout meLlay = (LinearLayout) findViewById(R.id.layout4);
        homeLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mcontext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Home replaces this screen instead of stacking on it; the transition is
                // overridden just after finish.
                finish();
                overridePendingTransition(
                        R.anim.slide_in_right,          //第一个动画 A进入
                        R.anim.slide_out_left);         //第二个动画A出去
            }
        });
        mapLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mcontext, CartlistActivity.class);
                startActivity(intent);
            }
        });
        meLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mcontext, UserCenterActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses closebtn and etinputname from initView and both category strips from initTopView, so it
     * runs after both. Refresh resets to page 1; load-more raises `page` before the request, and
     * error cases in the handler undo that raise.
     */
    public void bindbtn(){
        closebtn.setOnClickListener(this);
        etinputname.setOnClickListener(this);

        //给RecyclerView设置监听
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

            // Compares the window y of the horizontal strip with 22dp (66px at density 3). While
            // the strip sits lower, say at y 300, the pinned strip classhor is hidden. Once it
            // reaches 22dp or higher, classhor is shown for style "1" and hidden for style "2".
            @Override
            public void onScrollChanged(int l) {

                Log.e("频道分类滑动",l+"    0000");
                int[] unsetLocation = new int[2];
                int[] location = new int[2];
                hscllclassification2.getLocationInWindow(location);
                System.out.println("getLocationInWindow22222:"+location[0]+","+location[1]);
                if(location[1]!=DensityUtil.dip2px(mcontext,22)
                        && location[1]>=DensityUtil.dip2px(mcontext,22)) {
                    if (location[1] >DensityUtil.dip2px(mcontext,22)) {
                        classhor.setVisibility(View.GONE);
                    }else if (unsetLocation[0] == 0 && unsetLocation[1] == 0) {
                        classhor.setVisibility(View.VISIBLE);
                    }
                }else if ("1".equals(sonstyle)) {
                    classhor.setVisibility(View.VISIBLE);
                } else if ("2".equals(sonstyle)) {
                    classhor.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollState(int newState) {
            }
        });

        // The scroll view reports the current page; -1 is treated as page 0. The dot with that
        // index gets the theme drawable and the rest go grey; an index at or beyond the dot count
        // leaves every dot grey.
        hscllclassification1.setScrollViewListener(new ScrollViewListener(){
            public void onScrollChanged(int currentPosi){
                if(currentPosi==-1){
                    currentPosi+=1;
                }
                for(int i=0;i<classificationDotList.size();i++){
                    if(i==currentPosi){
                        classificationDotList.get(i).setBackgroundResource(dottid);
                    }else{
                        classificationDotList.get(i).setBackgroundResource(R.drawable.dot_gray);
                    }
                }
        }});
    }

    /**
     * Returns false only when the view is on screen with a visible rectangle exactly 1px high; it
     * returns true when the view is not visible at all and for any other height.
     */
    protected boolean isCover(View views) {
        Rect mRect = new Rect();
        boolean isCover = views.getGlobalVisibleRect(mRect);
        if (isCover) {
            Log. e("高度9999" ,mRect. height()+"     888888      "+views.getMeasuredHeight());
            if (mRect. height() == 1) {
                return !isCover;
            }
        }
        return true;
    }

    /**
     * The back button closes this screen; the search field opens the search screen with an empty
     * `searchtab`.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.et_input_name:
                Intent intent=new Intent(mcontext, SearchActivity.class);
                intent.putExtra("searchtab","");
                startActivity(intent);
                break;
        }
    }

    //获取店铺
    public void getShopSource() {
        // Builds the URL from `page` and `channelid` when it is called, so callers set both first.
        // On a worker thread it fetches and parses the response; "error" equal to "false" means
        // success, and each goodsinfo element is parsed with Gson into an NSGoodBean. Results
        // reach the handler as code 3, or code 1 with the server's "msg", or code 2 when the JSON
        // cannot be read.
        final String url = app.getWebConfig() + "/index.php?ctrl=app&action=nationshoppage&lat=" + app.getLat() + "&lng=" + app.getLng() + "&datatype=json&page=" + page + "&adcode=" + app.getAdcode() + "&typeid=" + channelid;
        Log.e("main--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each fetch fills its own list. Handler code 3 reads it as the items of this
                // page only.
                List<NSGoodBean> pageList = new ArrayList<>();
            try {
                String str= HttpConn.getStr(url,app);
                Log.e("main--result",str);
                JSONObject jsonObject = new JSONObject(str);
                String error=jsonObject.getString("error");
                // getString turns a JSON boolean false into "false" as well, so both forms count
                // as success.
                if(error.equals("false")){
                    JSONObject mesObject=jsonObject.getJSONObject("msg");
                    JSONArray goodsArray=mesObject.getJSONArray("goodsinfo");
                    for(int i=0;i<goodsArray.length();i++){
                        Log.e("main--result",goodsArray.get(i).toString());
                        Gson gson=new Gson();
                        NSGoodBean nsGoodBean=gson.fromJson(goodsArray.get(i).toString(), new TypeToken<NSGoodBean>() {}.getType());
                        pageList.add(nsGoodBean);
                    }
                    Message message = new Message();
                    message.arg1 = 3;
                    message.obj = pageList;
                    h.sendMessage(message);
                }else{
                        Message message = new Message();
                        message.arg1 = 1;
                        // The raw "msg" value is passed on, and the handler shows its toString.
                        message.obj=jsonObject.get("msg");
                        h.sendMessage(message);
                }
            } catch (JSONException e1) {
                    Message message = new Message();
                    message.arg1 = 2;
                    h.sendMessage(message);
                e1.printStackTrace();
            }
            }
        }).start();
    }


    /**
     * Head request: always page 1, with channelparentid as `shoptype`. On a worker thread it reads
     * banners from "lblist", the layout style from "liststyle", sub-categories from "sonlist" and
     * the first goods page from "goodsinfo". It then sends them to the handler as code 4, or sends
     * code 1 or 2 on failure.
     */
    public void getcatandaData() {
        final String url = app.getWebConfig() + "/index.php?ctrl=app&action=nationshop&lat=" + app.getLat() + "&lng=" + app.getLng() + "&datatype=json&page=1&adcode=" + app.getAdcode()+"&shoptype="+channelparentid;
        Log.e("main--url", url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // New lists are filled here and put in place by handler code 4, so a reload does
                // not duplicate banners, categories, dots or goods.
                List<String> newBannerListImage = new ArrayList<>();
                List<AdvBean> newBannerList = new ArrayList<>();
                List<AdvBean> newClassificationList = new ArrayList<>();
                List<NSGoodBean> newGoodsList = new ArrayList<>();
                try {
                    String str= HttpConn.getStr(url, app);
                    Log.e("main--result",str);
                    JSONObject jsonObject = new JSONObject(str);
                    String error=jsonObject.getString("error");
                    if(error.equals("false")){
                        JSONObject mesObject=jsonObject.getJSONObject("msg");
                        JSONArray adlistArray=mesObject.getJSONArray("lblist");
                        for(int i=0; i<adlistArray.length(); i++){
                            AdvBean advBean = new AdvBean();
                            advBean.SetImg(MyApp.ImgUrl(adlistArray.getJSONObject(i).getString("img")));
                            advBean.SetId(MyApp.ImgUrl(adlistArray.getJSONObject(i).getString("id")));
                            newBannerList.add(advBean);
                            // The banner widget gets these raw img strings, not the ImgUrl result
                            // stored in the bean.
                            newBannerListImage.add(adlistArray.getJSONObject(i).getString("img"));
                        }
                        // Written on the worker thread before the code 4 message is sent; handler
                        // code 4 and OnSelectCat read it afterwards.
                        sonstyle = mesObject.getString("liststyle");
                        //二级主频道标签数据
                        JSONArray sonlistArray = mesObject.getJSONArray("sonlist");
                        for (int i = 0; i < sonlistArray.length(); i++) {
                            AdvBean advBean = new AdvBean();
                            advBean.SetId(sonlistArray.getJSONObject(i).getString("id"));
                            advBean.SetName(sonlistArray.getJSONObject(i).getString("name"));
                            advBean.SetImg(MyApp.ImgUrl(sonlistArray.getJSONObject(i).getString("img")));
                            // Marks the sub-category whose id matches the current channel as
                            // selected ("1"); with a null channelid none matches.
                            if(advBean.GetId().equals(channelid)){
                                advBean.SetType("1");
                            }else {
                                advBean.SetType("0");
                            }
                            newClassificationList.add(advBean);
                        }

                        JSONArray goodsArray=mesObject.getJSONArray("goodsinfo");
                        for(int i=0;i<goodsArray.length();i++){
                            Log.e("main--result",goodsArray.get(i).toString());
                            Gson gson=new Gson();
                            NSGoodBean nsGoodBean=gson.fromJson(goodsArray.get(i).toString(), new TypeToken<NSGoodBean>() {}.getType());
                            newGoodsList.add(nsGoodBean);
                        }
                    Message message = new Message();
                    message.arg1 = 4;
                    // The order of this array must match the casts in handler code 4.
                    message.obj = new Object[]{newBannerListImage, newBannerList, newClassificationList, newGoodsList};
                    h.sendMessage(message);
                }else{
                    Message message = new Message();
                    message.arg1 = 1;
                    message.obj=jsonObject.get("msg");
                    h.sendMessage(message);
                }

                } catch (JSONException e1) {
                    Message message = new Message();
                    message.arg1 = 2;
                    // Handler code 2 shows a fixed text and does not read this message.
                    message.obj=e1.getMessage();
                    h.sendMessage(message);
                    e1.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Image loader for the banner: Glide loads each path with a centre crop followed by
     * GlideRoundTransform. Using the application context ties the requests to the application's
     * lifecycle, not this activity's.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(NationShopActivity.this.getApplicationContext())
                    .load(path)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }
    }

    //关闭小窗口
    private void closeMPopupWindow() {
        // Setting the field to null after dismissing makes repeated calls do nothing.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Stores screen width and height in pixels; it runs in onCreate before initView and
     * initTopView, which size views from `width`.
     */
    private void getScreenDen(){
        // 获取屏幕高度
        WindowManager wm = this.getWindowManager();
        dm=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        heightPixels = dm.heightPixels;
        Log.e("获取屏幕高度",heightPixels+"    高度");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
