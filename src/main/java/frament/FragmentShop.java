/*
 * Shows one shop's goods with a category list on the left, an optional horizontal subcategory
 * strip on top, a goods list in a child SortDetailFragment, and a cart bar at the bottom.
 * onCreateView binds views, adapters and listeners, then getHttpGoodData fetches the shop JSON,
 * and its success posts GOOD_SUCCESS to handler, which sets up the bar, links subcategories to
 * their parents and adds the child fragment. Cart rows live in the database through DBUtil, keyed
 * by shopId, and queryCartSetBottom rebuilds the bar from them. Cart changes travel through
 * cartHandler, EventBus events and a local broadcast tagged with its sender.
 */
package frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.GoodListBean;
import bean.ShopLeftBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravivan.app.BaseActivity;
import com.bravivan.app.CarOrderActivity;
import com.bravivan.app.CarOrderActivity2;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.R;
import com.bravivan.app.ShopGoodListActivity;

import data.CartAdapter;
import data.GoodClassificationAdapter;

import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.CheckListener;
import test1.ItemHeaderDecoration;
import test1.RvListener;
import test1.SortDetailFragment;

import util.CartChange;
import util.EventCartMessage;
import util.RequestManager;

/**
 * 店铺1*1和1*2
 */

@SuppressWarnings("ALL")
public class FragmentShop extends Fragment implements CheckListener, View.OnClickListener {

    /**
     * "0" shows only the left category list with all goods; "1" also shows the top subcategory
     * strip and limits goods to the selected left category. Static, so the latest newInstance call
     * sets it for every instance.
     */
    private static String shopType = "0";//0 1*1  1 1*2
    /**
     * Public static so other classes can reach the cart icon, badge and order bar without an
     * instance; initView rebinds them each time a view is created.
     */
    public static ImageView cartImv;
    public static TextView cartNumTv;
    private TextView cartCloseTv;
    /**
     * String form of the loaded shop's open type, written when GOOD_SUCCESS is handled.
     */
    public static String opentype ="";
    private View view;
    private TextView unitPriceTv, priceTv, distributionFeeTv, closeTv, cartEmptyTv;
    private TextView payTv;
    private RecyclerView leftClassificationRcyle, topClassificationRcyle;
    private LinearLayout rv_top2;
    private LinearLayout cartLlay;
    private ListView cartLv;
    public static LinearLayout orderLlay;
    private LinearLayout llshopfragment;

    /**
     * Top-level categories. In mode "0" every entry of the goods array becomes one; in mode "1"
     * only entries whose parent_id is "0" do.
     */
    private List<ShopLeftBean> leftClassificationTitle = new ArrayList<>();
    /**
     * Subcategories under the selected left category, taken from topTempClassificationTitle. This
     * is the list the top strip shows.
     */
    private List<ShopLeftBean> topClassificationTitle = new ArrayList<>();
    /**
     * Every subcategory from the response, each with its parent_id, kept so the top strip can be
     * refiltered without another request.
     */
    private List<ShopLeftBean> topTempClassificationTitle = new ArrayList<>();
    private GoodClassificationAdapter leftClassificationAdapter, topClassificationAdapter;//左右定死，上下变化
    /**
     * Category groups currently handed to SortDetailFragment. Each group's getDet() holds its
     * goods, and the scroll offsets are counted from those sizes.
     */
    private ArrayList<GoodListBean.MsgBean.GoodsBean> goodList = new ArrayList<>();
    //右侧菜单
    private ArrayList<GoodListBean.MsgBean.GoodsBean> goodTempList = new ArrayList<>();
    //右侧菜单
    private GoodListBean.MsgBean.ShopBean shopBean = new GoodListBean.MsgBean.ShopBean();
    /**
     * Null until createFragment runs after the first successful load, so the click handlers check
     * it before scrolling.
     */
    private SortDetailFragment mSortDetailFragment;
    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private StaggeredGridLayoutManager mTopLinearLayoutManager;

    private CartAdapter cartAdapter;
    private List<CartGoodBean> cartList = new ArrayList<>();
    /**
     * Minimum order amount parsed from the shop's limitcost. Checkout is enabled only when the
     * cart price reaches it.
     */
    private double startCost;
    /**
     * Formats money with two decimals, e.g. 4.5 becomes "4.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Static so other classes can post CART or CART_CLOSE to this fragment.
     */
    public static Handler cartHandler;

    /**
     * Set on a category click so that the next scroll report from the goods list does not
     * overwrite the highlight the click just set.
     */
    private boolean isMoved;//是否在移动过滤
    /**
     * Position of the last clicked category; passed to ItemHeaderDecoration after a click.
     */
    private int targetPosition;//如果左侧RecyclerView点击的位置

    private static String shopId = "0";

    private static String type = "single";

    /**
     * Message codes for cartHandler; ERROR and GOOD_SUCCESS below are codes for handler.
     */
    public static final int CART = 4;
    public static final int CART_CLOSE = 5;

    private static final int ERROR = 0;
    private static final int GOOD_SUCCESS = 1;

    /**
     * One action string, used both to send and to receive the cart broadcast.
     */
    private String receiverNoticeStr = "android.intent.action.CART_BROADCAST";
    private BroadcastReceiver cartChangeReceriver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Writes the static shopId, type and shopType, which the rest of the class reads, and also
     * stores shopId and type in the arguments Bundle. shopType is not put in the Bundle.
     */
    public static FragmentShop newInstance(String shopid, String mType, String type1) {//shopType为标识  0:1*1  1:1*2
        FragmentShop fragment = new FragmentShop();
        Log.e("FragmentShop", "type" + mType);
        shopId = shopid;
        type = mType;
        shopType = type1;
        Bundle args = new Bundle();
        args.putString("shopId", shopid);
        args.putString("type", mType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returned by the top strip's touch listener. While true the strip consumes every touch and
     * the user cannot scroll it. EventBus events with the flag "1" set it to false and with "2"
     * set it back to true.
     */
    private boolean isTopTouchBlocked=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.i("进入了1*2模式的Frment"+"Orderss",getClass().getName().toString());
        // The order matters: initView binds the views that initAdapter, initLiner and initColor
        // use. The request comes last and finishes asynchronously.
        view = inflater.inflate(R.layout.fragment_shop, container, false);
        // Registered here and unregistered in onDestroy, so events are received only while the
        // fragment exists.
        EventBus.getDefault().register(this);
        mContext = getContext();
        initView();
        initAdapter();
        initLiner();
        initColor();
        getHttpGoodData();
        return view;
    }

    /**
     * Picks the cart icon drawable from the color name suffix, with the default box for null or
     * unknown names, and paints the pay button in the activity's color string.
     */
    private void initColor() {
        if (ShopGoodListActivity.colorName != null) {
            if (ShopGoodListActivity.colorName.equals("_green")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_green);
            } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
            } else {
                cartImv.setBackgroundResource(R.drawable.shopbox);
            }
        } else {
            cartImv.setBackgroundResource(R.drawable.shopbox);
        }
        payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
    }

    private void initLiner() {
        cartImv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        cartCloseTv.setOnClickListener(this);
        cartEmptyTv.setOnClickListener(this);
        // Returning true consumes the event, which is how isTopTouchBlocked freezes the strip.
        topClassificationRcyle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isTopTouchBlocked;
            }
        });
    }

    /**
     * In mode "0" a left click scrolls the goods list to that category; in mode "1" it refilters
     * the top strip and the goods through initAdapterLiner. A top click always scrolls within the
     * current goods list.
     */
    private void initAdapter() {
        leftClassificationAdapter = new GoodClassificationAdapter(mContext, ShopGoodListActivity.color, leftClassificationTitle, new RvListener() {
            @Override
            public void onItemClick(int position1,int position2) {
                if ("0".equals(shopType)) {
                    if (mSortDetailFragment != null) {
                        isMoved = true;
                        targetPosition = position2;
                        setChecked(position2, true);
                    }
                } else {
                    initAdapterLiner(position2);
                }
            }
        },""+shopBean.getOpentype());
        topClassificationAdapter = new GoodClassificationAdapter(mContext, ShopGoodListActivity.color, topClassificationTitle, new RvListener() {
            @Override
            public void onItemClick(int position1,int position2) {
                if (mSortDetailFragment != null) {
                    isMoved = true;
                    targetPosition = position2;
                    setTopChecked(position2, true);
                }
            }
        },""+shopBean.getOpentype());
        leftClassificationRcyle.setAdapter(leftClassificationAdapter);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        leftClassificationRcyle.setLayoutManager(mLinearLayoutManager);//设置左侧RecyclerView的Adapter

        topClassificationRcyle.setAdapter(topClassificationAdapter);
        // A one-span horizontal staggered grid lays the subcategories out as a single scrolling
        // row.
        mTopLinearLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        topClassificationRcyle.setLayoutManager(mTopLinearLayoutManager); //设置上侧RecyclerView的Adapter和布局管理器
        // Mode "0" hides both the strip and its container, so only the left list is visible.
        if ("0".equals(shopType)) {//0:一列
            topClassificationRcyle.setVisibility(View.GONE);
            rv_top2.setVisibility(View.GONE);
        } else {
            topClassificationRcyle.setVisibility(View.VISIBLE);
            rv_top2.setVisibility(View.VISIBLE);
        }
        // CartAdapter keeps its own list reference. Because cartList is later reassigned from the
        // database, every reload passes the new list through setData.
        cartAdapter = new CartAdapter(mContext, cartList, "goodList");
        cartLv.setAdapter(cartAdapter);

    }

    /**
     * Runs on a left click in mode "1". Example: if the left category at position has id "5", only
     * the subcategories with parent_id "5" enter the strip, and the strip highlight goes back to
     * 0. Only the goods groups with parent_id "5" go to the detail fragment.
     */
    private void initAdapterLiner(int position) {//1*2

        //上侧的分类列表赋值
        topClassificationTitle.clear();
        for (int i = 0; i < topTempClassificationTitle.size(); i++) {
            if (leftClassificationTitle.get(position).getId().equals(topTempClassificationTitle.get(i).getParent_id())) {//上侧的Parent_id和左侧的当前项的id相等（即从属与当前项）
                topClassificationTitle.add(topTempClassificationTitle.get(i));
            }
        }
        topClassificationAdapter.setData(topClassificationTitle);
        leftClassificationAdapter.setCheckedPosition(position);//左侧分类点击标记
        topClassificationAdapter.setCheckedPosition(0);

        //右侧商品列表赋值
        goodList.clear();
        for (int i = 0; i < goodTempList.size(); i++) {
            // Goods groups come from the same array as the categories, so a group whose parent_id
            // matches the left id belongs under it.
            if (goodTempList.get(i).getParent_id().equals(leftClassificationTitle.get(position).getId())) {
                goodList.add(goodTempList.get(i));
            }
        }
        mSortDetailFragment.setData(goodList);
    }

    private void initView() {
        orderLlay = (LinearLayout) view.findViewById(R.id.llay_order);
        unitPriceTv = (TextView) view.findViewById(R.id.tv_unit_price);
        priceTv = (TextView) view.findViewById(R.id.tv_price);
        distributionFeeTv = (TextView) view.findViewById(R.id.tv_distribution_fee);
        closeTv = (TextView) view.findViewById(R.id.tv_close);
        payTv = (TextView) view.findViewById(R.id.tv_pay);
        cartNumTv = (TextView) view.findViewById(R.id.tv_cart_num);
        cartImv = (ImageView) view.findViewById(R.id.imv_cart);
        leftClassificationRcyle = (RecyclerView) view.findViewById(R.id.rv_left);
        topClassificationRcyle = (RecyclerView) view.findViewById(R.id.rv_top);
        rv_top2 = (LinearLayout) view.findViewById(R.id.rv_top2);
        cartLlay = (LinearLayout) view.findViewById(R.id.llay_cart);

        cartCloseTv = (TextView) view.findViewById(R.id.tv_cart_close);
        cartEmptyTv = (TextView) view.findViewById(R.id.tv_empty_cart);
        cartLv = (ListView) view.findViewById(R.id.lv_cart);
        llshopfragment = (LinearLayout) view.findViewById(R.id.ll_shop_fragment);

        unitPriceTv.setText((BaseActivity.myApp.getMoneysign()));

        // CART tells other screens that the cart changed, refreshes the bar, and reloads the cart
        // list only when the panel is open. CART_CLOSE hides the panel.
        cartHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Stops handling messages once the activity is finishing.
                if (getActivity().isFinishing()) {
                    return false;
                }
                switch (msg.what) {
                    case CART:
                        noticeChageCart("1");//通知别的界面   监听
                        queryCartSetBottom();
                        //更新购物车
                        if (cartLlay.getVisibility() == View.VISIBLE) {
                            cartList = DBUtil.queryShopData(mContext, shopId);
                            cartAdapter.setData(cartList);
                        }
                        break;
                    case CART_CLOSE:
                        cartLlay.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
        //广播监听
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiverNoticeStr);
        // Acts only on broadcasts whose "from" is not "FragmentShop", so this fragment's own
        // notices come back without effect. dostyle "1" refreshes the bar and asks
        // SortDetailFragment to redraw; "2" hides the cart panel. Any exception, such as a missing
        // dostyle extra, is caught and ignored.
        cartChangeReceriver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity().isFinishing()) {
                    return;
                }

                try {
                    String from = intent.getStringExtra("from");//发送该广播的来源
                    if (from != "" && !from.equals("FragmentShop")) {//处理消息的条件（是其他fragment发送的消息就处理）
                        String dostyle = intent.getStringExtra("dostyle");
                        Log.e("BroadcastReceiver", "dostyle:" + dostyle);
                        if (dostyle.equals("1")) {//更新页面
                            queryCartSetBottom();
                            EventBus.getDefault().post(new EventCartMessage("SortDetailFragment"));
                        } else if (dostyle.equals("2")) {//关闭购物车
                            cartLlay.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {

                }

            }
        };
        // Paired with unregisterReceiver in onDestroy.
        broadcastManager.registerReceiver(cartChangeReceriver, intentFilter);
    }

    /**
     * Tags the broadcast with from "FragmentShop" so the receiver in initView skips it. It then
     * refreshes this fragment's own bar directly.
     */
    private void noticeChageCart(String dostyle) {
        //通知别的界面改变购物车信息
        Intent intent = new Intent(receiverNoticeStr);
        intent.putExtra("shopid", "" + shopId);
        intent.putExtra("from", "FragmentShop");
        intent.putExtra("dostyle", dostyle);//0没有任何操作  1添加（更新）页面   2隐藏购物车
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        queryCartSetBottom();
    }

    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        Log.e("onEventMainThread", "" + event.getType());
        if (event.getType().equals("FragmentShop")) {
            String goodId = event.getMessage().getGoodId();
            String formatId = event.getMessage().getFormatId();
            String cartOperation = event.getMessage().getCartOperation();
            String cost = event.getMessage().getCost();
            if (cartOperation.equals("addCart")) {
                CartChange.addFormCart(mContext, goodId, formatId);
            } else if (cartOperation.equals("delCart")) {
                CartChange.detCart(mContext, goodId, formatId, cost);
            }

            // Goes through the static adapter of SortDetailFragment, so the goods counts it shows
            // are redrawn after the database change.
            SortDetailFragment.mAdapter.notifyDataSetChanged();
            cartList = DBUtil.queryShopData(mContext, shopId);
            cartAdapter.setData(cartList);
            queryCartSetBottom();
        } else if (event.getType().equals("店铺移动焦点")) {
            String shopMoveFlag = event.getTypeFlag();
            if (shopMoveFlag.equals("1")) {
                isTopTouchBlocked = false;
            } else if ("2".equals(shopMoveFlag)) {
                isTopTouchBlocked = true;
            }
        }
    }

    /**
     * Rebuilds the bar only while priceTv is visible, which the GOOD_SUCCESS handling allows only
     * for open shops. A count above zero shows the badge and the colored icon; zero greys the icon
     * and hides the badge. The left adapter is notified in every case.
     */
    private void queryCartSetBottom() {
        if (priceTv.getVisibility() == View.VISIBLE) {
            int count = DBUtil.queryShopCount(mContext, shopId);
            cartNumTv.setText("" + count);
            if (count > 0 && priceTv.getVisibility() == View.VISIBLE ) {
                cartNumTv.setVisibility(View.VISIBLE);
                if (ShopGoodListActivity.colorName != null) {
                    if (ShopGoodListActivity.colorName.equals("_green")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_green);
                    } else if (ShopGoodListActivity.colorName.equals("_yellow")) {
                        cartImv.setBackgroundResource(R.drawable.shopbox_yellow);
                    } else {
                        cartImv.setBackgroundResource(R.drawable.shopbox);
                    }
                } else {
                    cartImv.setBackgroundResource(R.drawable.shopbox);
                }
            } else {
                cartImv.setBackgroundResource(R.drawable.cargary);
                cartNumTv.setVisibility(View.GONE);
            }

            // Example: with startCost 20 and a cart price of 15.5, checkout is disabled and the
            // button shows the shortfall "4.50" followed by the currency name. A price of exactly
            // 20 enables it.
            double price = DBUtil.queryShopPrice(mContext, shopId);
            if (price > 0) {
                priceTv.setText("" + df.format(price));
            } else {
                priceTv.setText("" + "0.00");
            }

            // Equivalent to price >= startCost.
            if (price > startCost || price == startCost) {
                payTv.setEnabled(true);
                payTv.setText(getString(R.string.go_payment));
                payTv.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
            } else {
                payTv.setEnabled(false);
                payTv.setText(getString(R.string.worse) + df.format(startCost - price) + BaseActivity.myApp.getMoneyname());
                payTv.setBackgroundColor(Color.parseColor("#3d3d40"));
            }
        }
        leftClassificationAdapter.notifyDataSetChanged();//调用notifyDataSetChanged来通知RecyclerView刷新数据
    }


    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment. The network callback hands results here, and the UI is changed only from this
     * handler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The fragment may already be detached or its activity finishing when the response
            // comes back.
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case ERROR:
                    break;
                case GOOD_SUCCESS:
                    String is_ziti = shopBean.getIs_ziti();//店铺是否支持自提，1表示支持，0表示不支持
                    opentype = shopBean.getOpentype()+"";
                    // Open types 0, 1 and 4 take no orders. The bar is dimmed and replaced by the
                    // closed label, this shop's stored cart rows are deleted, and other screens
                    // and the goods list are told to refresh.
                    if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 1||shopBean.getOpentype() == 4) {
                        cartImv.setVisibility(View.GONE);
                        unitPriceTv.setVisibility(View.GONE);
                        priceTv.setVisibility(View.GONE);
                        distributionFeeTv.setVisibility(View.GONE);
                        closeTv.setVisibility(View.VISIBLE);
                        orderLlay.setAlpha(0.9f);
                        cartNumTv.setVisibility(View.GONE);
                        payTv.setVisibility(View.GONE);
                        DBUtil.deleteDataFormShopId(mContext, shopId);
                        cartLlay.setVisibility(View.GONE);
                        noticeChageCart("1");//通知别的界面
                        queryCartSetBottom();
                        EventBus.getDefault().post(new EventCartMessage("SortDetailFragment"));
                    } else {
                        // is_ziti "1" shows the llshopfragment layout; any other value hides it.
                        if ("1".equals(is_ziti)) {
                            llshopfragment.setVisibility(View.VISIBLE);
                        }else {
                            llshopfragment.setVisibility(View.GONE);
                        }

                        cartImv.setVisibility(View.VISIBLE);
                        unitPriceTv.setVisibility(View.VISIBLE);
                        priceTv.setVisibility(View.VISIBLE);
                        distributionFeeTv.setVisibility(View.VISIBLE);
                        closeTv.setVisibility(View.GONE);
                        orderLlay.setAlpha(1.0f);
                        cartNumTv.setVisibility(View.VISIBLE);
                        payTv.setVisibility(View.VISIBLE);
                    }

                    // For an open shop, queryCartSetBottom at the end of this case overwrites this
                    // text with the pay or shortfall text. For a closed shop priceTv is hidden, so
                    // the open-state name stays.
                    payTv.setText(shopBean.getOpenName());
                    distributionFeeTv.setText(getString(R.string.distribution_fee_is_required) + BaseActivity.myApp.getMoneysign() + shopBean.getPscost());
                    startCost = Double.parseDouble(shopBean.getLimitcost());

                    topClassificationTitle.clear();
                    // In mode "1" each subcategory id is added to its parent's child list, and the
                    // subcategories under the first left category fill the strip. The code expects
                    // at least one top-level category here.
                    if ("1".equals(shopType)) {
                        for (int j = 0; j < topTempClassificationTitle.size(); j++) {
                            for (int k = 0; k < leftClassificationTitle.size(); k++) {//左侧
                                if (leftClassificationTitle.get(k).getId().equals(topTempClassificationTitle.get(j).getParent_id())) {//上侧的Parent_id和左侧的当前项的id相等（即从属与当前项）
                                    leftClassificationTitle.get(k).addChildlistcat(topTempClassificationTitle.get(j).getId());
                                }
                            }
                            if (leftClassificationTitle.get(0).getId().equals(topTempClassificationTitle.get(j).getParent_id())) {//上侧的Parent_id和左侧的当前项的id相等（即从属与当前项）
                                topClassificationTitle.add(topTempClassificationTitle.get(j));
                            }
                        }
                    }

                    leftClassificationAdapter.setData(leftClassificationTitle);
                    topClassificationAdapter.setData(topClassificationTitle);
                    queryCartSetBottom();
                    // Runs last because it filters goodTempList against leftClassificationTitle,
                    // which must already be filled.
                    createFragment();
                    break;
            }
            return false;
        }
    });

    /**
     * Sends a GET to the shop goods endpoint with shopId and the app's stored coordinates, parses
     * the reply into the category lists, goodTempList and shopBean, and then signals handler.
     */
    public void getHttpGoodData() //获取商品
    {
        String url = BaseActivity.myApp.getWebConfig() + "/index.php?ctrl=app&action=newgetshopnew&shopid=" + shopId + "&ios=marketos&datatype=json&lat=" + BaseActivity.myApp.getLat() + "&lng=" + BaseActivity.myApp.getLng();
        Log.e("url--good", url);
        HashMap<String, String> params = new HashMap<>();

        RequestManager.getInstance(mContext).requestAsyn(url, RequestManager.TYPE_GET, params, new RequestManager.ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("good--result", result.toString());
                Message message = new Message();
                try {
                    // Cleared before parsing so that a reload does not append duplicates.
                    goodTempList.clear();
                    topTempClassificationTitle.clear();
                    leftClassificationTitle.clear();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Despite its name, error is true when the server reports "error" as "false",
                    // that is, on success.
                    boolean error = jsonObject.getString("error").equals("false");
                    if (error) {
                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        JSONObject shopObject = msgObject.getJSONObject("shop");
                        shopBean = new Gson().fromJson(shopObject.toString(), GoodListBean.MsgBean.ShopBean.class);
                        JSONArray goodDataArray = msgObject.getJSONArray("goods");
                        // Mode "0" makes every goods entry a left category. Mode "1" splits
                        // entries by parent_id: "0" gives a left category and anything else a top
                        // subcategory.
                        if ("0".equals(shopType)) {
                            for (int i = 0; i < goodDataArray.length(); i++) {//parent_id下层分类数据
                                ShopLeftBean bean = new ShopLeftBean();
                                bean.setName(goodDataArray.getJSONObject(i).getString("name"));
                                bean.setIs_zc(goodDataArray.getJSONObject(i).getString("is_zc"));
                                bean.setImg(goodDataArray.getJSONObject(i).getString("img"));
                                bean.setId(goodDataArray.getJSONObject(i).getString("id"));
                                bean.setType("left");
                                leftClassificationTitle.add(bean);
                            }
                        } else {
                            for (int i = 0; i < goodDataArray.length(); i++) {//parent_id下层分类数据
                                if (goodDataArray.getJSONObject(i).getString("parent_id").equals("0")) {//此分类为一级的分类
                                    ShopLeftBean bean = new ShopLeftBean();
                                    bean.setName(goodDataArray.getJSONObject(i).getString("name"));
                                    bean.setIs_zc(goodDataArray.getJSONObject(i).getString("is_zc"));
                                    bean.setImg(goodDataArray.getJSONObject(i).getString("img"));
                                    bean.setId(goodDataArray.getJSONObject(i).getString("id"));
                                    bean.setType("left");
                                    leftClassificationTitle.add(bean);
                                } else {
                                    ShopLeftBean bean = new ShopLeftBean();
                                    bean.setName(goodDataArray.getJSONObject(i).getString("name"));
                                    bean.setIs_zc(goodDataArray.getJSONObject(i).getString("is_zc"));
                                    bean.setImg(goodDataArray.getJSONObject(i).getString("img"));
                                    bean.setId(goodDataArray.getJSONObject(i).getString("id"));
                                    bean.setParent_id(goodDataArray.getJSONObject(i).getString("parent_id"));
                                    bean.setType("top");
                                    topTempClassificationTitle.add(bean);
                                }
                            }
                        }

                        //右侧list赋值
                        goodTempList = new Gson().fromJson(goodDataArray.toString(), new TypeToken<List<GoodListBean.MsgBean.GoodsBean>>() {
                        }.getType());

                        handler.sendEmptyMessage(GOOD_SUCCESS);
                    } else {
                        // handler takes no action for ERROR beyond returning, so the attached
                        // server message is not shown.
                        message.what = ERROR;
                        message.obj = jsonObject.get("msg");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. No message is sent, so the screen stays
                    // unfilled.
                    e.printStackTrace();
                }

            }


            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request is only logged and the views keep their empty state.
                Log.e("result", errorMsg);
            }
        });
    }

    /**
     * Adds a new SortDetailFragment into lin_fragment each time it runs. The fragment gets the
     * goods groups, type and shopId, and this class as its CheckListener so that scroll reports
     * come back through check.
     */
    public void createFragment() { //创建商品详情Fragment
        FragmentTransaction mFt = getActivity().getSupportFragmentManager().beginTransaction();
        mSortDetailFragment = new SortDetailFragment();
        goodList.clear();

        // Mode "1" starts with the groups under the first left category, matching the strip built
        // in GOOD_SUCCESS. Mode "0" passes every group.
        if ("1".equals(shopType)) {
            for (int j = 0; j < goodTempList.size(); j++) {
                if (goodTempList.get(j).getParent_id().equals(leftClassificationTitle.get(0).getId())) {
                    goodList.add(goodTempList.get(j));
                }
            }
        } else {
            goodList.addAll(goodTempList);
        }
        Bundle args = new Bundle();
        args.putSerializable("right", goodList);
        args.putString("type", type);
        args.putString("shopId", shopId);
        mSortDetailFragment.setArguments(args);
        mSortDetailFragment.setListener(this);
        mFt.add(R.id.lin_fragment, mSortDetailFragment);
        mFt.commit();
    }

    /**
     * 上侧RecyclerView的点击处理
     *
     * @param position
     */
    private void setTopChecked(int position, boolean isLeftClick) {//position左侧的position， isLeftClick左侧是否被点击

        if (isLeftClick) {//左侧RecyclerView的点击事件
            topClassificationAdapter.setCheckedPosition(position);//左侧分类点击标记
            //取出目标项position在右侧项目中的位置
            int scrollPosition = 0;
            // The goods list has one header row per group plus its goods. Example: groups of 3 and
            // 2 goods before position 2 give 3+2, and adding position gives row 7.
            for (int i = 0; i < position; i++) {
                scrollPosition += (goodList.get(i).getDet().size());
            }
            //利用tartetPosition 计算出最终要滚动的scrollPosition
            Log.e("targetPosition", targetPosition + "shezhiweizhi");
            // This setData overload takes a row index to scroll to, not a list.
            mSortDetailFragment.setData(scrollPosition + position);
            ItemHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else {//右侧RecyclerView的滑动处理
            // Consumes the flag set by the click, so only the first scroll report after a click is
            // ignored for highlighting.
            if (isMoved) {
                isMoved = false;
            } else {
                topClassificationAdapter.setCheckedPosition(position);
            }
            Log.e("ItemHeaderDecoration", targetPosition + "position");
            ItemHeaderDecoration.setCurrentTag(String.valueOf(position));
        }
        moveTopToCenter(position);
    }

    /**
     * 把上侧列表中的该项滚动到中间
     *
     * @param position
     */
    private void moveTopToCenter(int position) {
        // With one span, index 0 holds the first visible adapter position. Subtracting it turns
        // the adapter position into a child index, and getChildAt returns null for items off
        // screen, which then are not scrolled.
        int spanCount = mTopLinearLayoutManager.getSpanCount();
        int[] lastPositions = new int[spanCount];
        mTopLinearLayoutManager.findFirstVisibleItemPositions(lastPositions);
        int topPosition = position - lastPositions[0];

        View topView = topClassificationRcyle.getChildAt(topPosition);
        if (topView != null) {
            // Scrolls by the child's left edge minus half the strip width, so that edge lands at
            // the center. Example: left 600 in a 1000-wide strip gives a scroll of 100.
            int left = topView.getLeft() - topClassificationRcyle.getWidth() / 2;
            topClassificationRcyle.smoothScrollBy(left, 0);
        }
    }

    /**
     * 左侧RecyclerView的点击处理
     *
     * @param position
     */
    private void setChecked(int position, boolean isLeftClick) {//position左侧的position， isLeftClick左侧是否被点击

        // Same rule as setTopChecked, but it drives the left list and is used in mode "0".
        if (isLeftClick) {//左侧RecyclerView的点击事件
            leftClassificationAdapter.setCheckedPosition(position);
            //取出目标项position在右侧项目中的位置
            int scrollPosition = 0;
            for (int i = 0; i < position; i++) {
                scrollPosition += (goodList.get(i).getDet().size());
            }
            //利用tartetPosition 计算出最终要滚动的scrollPosition
            mSortDetailFragment.setData(scrollPosition + position);
            ItemHeaderDecoration.setCurrentTag(String.valueOf(targetPosition));
        } else {//右侧RecyclerView的滑动处理
            if (isMoved) {
                isMoved = false;
            } else {
                leftClassificationAdapter.setCheckedPosition(position);
            }
            ItemHeaderDecoration.setCurrentTag(String.valueOf(position));
        }
        moveToCenter(position);
    }

    /**
     * 滑动到中间
     *
     * @param position
     */

    private void moveToCenter(int position) {
        // Vertical form of moveTopToCenter. Example: a child whose top is 700 in a list 1000 high
        // scrolls by 200.
        int top = position - mLinearLayoutManager.findFirstVisibleItemPosition();
        View topView = leftClassificationRcyle.getChildAt(top);
        if (topView != null) {
            top = topView.getTop() - leftClassificationRcyle.getHeight() / 2;
            leftClassificationRcyle.smoothScrollBy(0, top);
        }
    }

    /**
     * Called by SortDetailFragment on clicks and scrolls. Mode "0" routes the call to the left
     * list and mode "1" to the top strip.
     */
    @Override
    public void check(int position, boolean isLeftClick) {
        if ("0".equals(shopType)) {
            setChecked(position, isLeftClick);
        } else {
            setTopChecked(position, isLeftClick);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_cart:
                //点击购物车
                if (cartLlay.getVisibility() == View.GONE) {//打开购物车
                    if (cartNumTv.getVisibility() == View.GONE) {
                        return;
                    }
                    cartList = DBUtil.queryShopData(mContext, shopId);
                    cartAdapter.setData(cartList);
                    cartLlay.setVisibility(View.VISIBLE);

                } else {
                    cartLlay.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_cart_close:
                cartLlay.setVisibility(View.GONE);
                break;
            case R.id.tv_empty_cart:
                // Deletes every stored cart row for this shop, then notifies other screens, the
                // bar and the goods list, in that order.
                DBUtil.deleteDataFormShopId(mContext, shopId);
                cartLlay.setVisibility(View.GONE);
                noticeChageCart("1");//通知别的界面
                queryCartSetBottom();//底栏更新
                EventBus.getDefault().post(new EventCartMessage("SortDetailFragment"));
                break;
            case R.id.tv_pay:
                // Open type 1 is reported as closed, and 0 or 4 as resting. Only an open shop with
                // a non-zero badge reaches the login check.
                if (shopBean.getOpentype() == 1) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_closed));
                    return;
                }
                if (shopBean.getOpentype() == 0 || shopBean.getOpentype() == 4) {
                    ToastUtil.showToastByThread(mContext, getString(R.string.shop_rest_in));
                    return;
                }
                if (cartNumTv.getText().equals("0")) {

                    ToastUtil.showToastByThread(mContext, getString(R.string.cart_is_null));
                    return;
                }
                //判断是否登录
                SharedPreferences userInfo = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = userInfo.getString("uid", "");
                if (uid.equals("")) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
                } else {
                    Intent intent = new Intent();
                    String xzfs=ShopGoodListActivity.isFromZiTi;
                    // isFromZiTi "0" sends the order to CarOrderActivity2; any other value,
                    // including null, goes to CarOrderActivity.
                    if ("0".equals(xzfs)){//配送方式时只有配送没有自提
                        intent.setClass(getActivity(), CarOrderActivity2.class);
                    }else {
                        intent.setClass(getActivity(), CarOrderActivity.class);
                    }
                    intent.putExtra("shopid", shopId);
                    intent.putExtra("shopname", shopBean.getShopname());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回后直接下单
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("shopid", shopId);
            intent.putExtra("shopname", shopBean.getShopname());
            String xzfs=ShopGoodListActivity.isFromZiTi;
            if ("0".equals(xzfs)){//配送方式时只有配送没有自提
                intent.setClass(getActivity(), CarOrderActivity2.class);
            }else {
                intent.setClass(getActivity(), CarOrderActivity.class);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the receiver registered in initView. EventBus was released just above.
        broadcastManager.unregisterReceiver(cartChangeReceriver);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the cart panel so it is closed when the user returns.
        cartLlay.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart may have changed on another screen, so the bar is rebuilt from the database.
        // The detail fragment gets goodList again once it exists.
        queryCartSetBottom();
        if (mSortDetailFragment != null) {
            mSortDetailFragment.setData(goodList);
        }
    }
}
