/*
 * Drives checkout for one shop's cart: the user switches between self-pickup and delivery, picks
 * an address, a time, a payment method, coupons and points, then submits the order. Each choice
 * starts a background thread. The thread reads the shop's cart rows through DBUtil, sends them to
 * the server's getcx quote action, and parses the reply into shared fields and lists. It then
 * posts a Message whose arg1 selects a rendering branch in messageHandler, which runs on the main
 * thread. Submitting calls newmakeorder and routes to the payment screen or to order detail.
 * messageHandler must exist before any request thread starts, so onCreate creates it before
 * calling getcxSource and getgoodsSource.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.CartGoodBean;
import bean.GoodBean;
import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorbetec.orderinformation.OrderDetailActivity;

import dbclass.DBOpenHelper;

import dbutil.DBUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.SoftHideKeyBoardUtil;
import util.SystemStatusManager;

/**
 * One onClick switch, registered through initListener, handles every tappable row and button. A
 * single MyTimeAdapter serves all four selection popups, picking its data list by clicktype.
 */
public class CarOrderActivity2 extends Activity implements View.OnClickListener {

    /**
     * Background threads set msg.arg1 to choose what the UI does: 14 renders the first quote in
     * full, 25 re-renders after a re-quote, 5 applies the default address, 18 handles a created
     * order, 1 shows server error text and 2 reports a network or parse failure.
     */
    private Handler messageHandler;
    private MyApp app;
    /**
     * Request codes for the platform coupon picker (1) and the shop coupon picker (2).
     * onActivityResult accepts a result from either picker only when its resultCode is 2.
     */
    private static final int REQUESTCODE_01 = 1;
    private static final int REQUESTCODE_02 = 2;

    private TextView tvwmpsbtn;
    private TextView tvziqvbtn;


    /**
     * Comes from the launching intent. It keys the local cart query, every server request, the map
     * screen and the cart broadcast sent after an order is placed.
     */
    private String shopid;
    /**
     * Theme colour as a hex string from the "colors" preferences, defaulting to "#ff6e6e". It is
     * passed to Color.parseColor for the header, the submit button, the active tab and the points
     * rule popup, so a malformed stored value fails at those calls.
     */
    private String color;
    private String colorname;

    private LinearLayout llshoplist;
    private LinearLayout lljiancost;


    private LinearLayout llshopyouhui;  //商家优惠
    private LinearLayout llyouhui;     //平台
    private LinearLayout lljifendikou;

    private TextView tvjifendikou;    //积分显示
    private TextView tvyouhui;
    private TextView tvshopyouhui;

    private TextView tvordertotal;


    private TextView tvpaycost;  //实际支付
    private TextView tvyouhuicost;

    private LinearLayout ll_pscost;
    private LinearLayout llbagcost;
    private TextView tv_bagcost;
    private TextView tv_pscost;
    private TextView tvaddr;
    private TextView tvshouname;
    private TextView tvshouphone;
    private ListView listviewfortime;

    private TextView tvmore;

    private ImageView imgshoplogo;
    private TextView tvshopname;


    private MyTimeAdapter adaptertime;
    /**
     * Each map holds value, name, cost and state; state "1" marks the row MyTimeAdapter draws as
     * selected. The first entry becomes the default delivery time on the first render.
     */
    List<Map<String, Object>> time = new ArrayList<Map<String, Object>>();
    /**
     * Entries hold the payment label text under value, plus state. The list is rebuilt on every
     * quote from the hdpay/zxpay flags, and the label text itself is compared with pay_online to
     * derive paytypeparam.
     */
    List<Map<String, Object>> paytype = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> ziqvtime = new ArrayList<Map<String, Object>>();
    /**
     * Platform coupons, each with name, cost, id and canuse; canuse "1" entries are counted for
     * the usable-coupon label. shopcxlist below holds shop coupons in the same shape.
     */
    List<Map<String, Object>> cxlist = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> shopcxlist = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> giftlist = new ArrayList<Map<String, Object>>();
    /**
     * Points-deduction options with text1, text2, cost, score and state. Only getcxSource fills
     * this list, and only when isopenscoretocost is not "0".
     */
    List<Map<String, Object>> scoreList = new ArrayList<Map<String, Object>>();
    /**
     * Cart goods as priced by the server. getcxSource alone rebuilds this list, and the arg1 14
     * branch turns it into rows of llshoplist; re-quotes leave the rows untouched.
     */
    private List<GoodBean> goodbeans = new ArrayList<GoodBean>();
    /**
     * Promotions parsed from "cxdet". A promotion whose cost is the literal "exempt" is drawn as
     * minus the current delivery fee and sets isJianPs; any other cost string is shown as given.
     */
    List<ShopdetActivityBean> activityBeans = new ArrayList<ShopdetActivityBean>();

    private boolean isScore = false;
    /**
     * msgobj is the last parsed "msg" object from a quote. jarray holds the address list for the
     * arg1 5 branch. rules holds the points rule strings shown by getRulePup and stays null until
     * getcxSource succeeds.
     */
    private JSONObject msgobj;
    private JSONArray jarray;
    private JSONArray rules;
    /**
     * Total discount from the quote's "downcost". It is shown in tvyouhuicost, and its row is
     * hidden unless the value is above zero.
     */
    private float down = 0;

    private LinearLayout llpaytype;
    /**
     * True means self-pickup and false means delivery. It starts true, so the first quote is sent
     * with is_ziti=1. It decides which coordinates are sent, which payment options are offered
     * (pickup offers online payment alone) and which checks submit runs.
     */
    private boolean isZiTi = true;
    private EditText etremark;

    /**
     * Packaging fee from "bagcost"; its row is shown only when the fee is above zero. It is also
     * passed to both coupon pickers as their "cost" extra.
     */
    private double bagcost = 0.0;
    /**
     * Final payable amount as a string from the server. It is written unformatted into both
     * tvpaycost and tvordertotal.
     */
    private String surecost;

    /**
     * Delivery fee string from "pscost". It is either the beyond-area text from resources, which
     * forces pscost to 0 and shows that text instead of a price, or a number parsed into pscost.
     */
    private String julicost = "0";
    private String psimg;
    private String nops = "";
    /**
     * huo is the quote's hdpay flag and online its zxpay flag. In delivery mode "1"/"1" offers
     * both methods, "0"/"1" online only and "1"/"0" cash only. Any other pair leaves paytype
     * empty, which sets paytypeparam to "" and blocks both coupon pickers.
     */
    private String huo = "";
    private String online = "";
    private String shopcanuse = "0";
    private String shoplogo;

    /**
     * Receiver details come either from the default entry of the address list or from the address
     * picker's result. In delivery mode addrlat and addrlng are the coordinates sent with quotes,
     * and submit always sends them.
     */
    private String address = "";
    private String phone = "";
    private String contactname = "";
    private String addressid = "";
    private String addrlat = "";
    private String addrlng = "";
    /**
     * Numeric delivery fee derived from julicost on each render. It is also the amount shown for
     * an "exempt" promotion; for example, a fee of 5.0 is drawn as minus the currency sign and
     * 5.0.
     */
    private double pscost = 0.0;
    /**
     * Names which popup list is open: the time, ziqv, integral or pay string resource.
     * MyTimeAdapter reads it to choose its data list and row layout.
     */
    private String clicktype = "";
    private TextView tvpaytype;
    private String ztphone="";

    private TextView tvcanps;
    /**
     * "1" for online payment, "0" for cash on delivery, "" when no method is offered. It is sent
     * as paytype in quotes and as payline on submit, and the "0" case also decides where the order
     * flow goes after creation.
     */
    private String paytypeparam = "1";  //支付方式参数 在线支付1 货到付款0 下面的优惠商家优惠 用的到
    private ImageView imgjianbianbg;  //渐变图片

    private LinearLayout llpstime;
    private LinearLayout llziqvtime;
    private LinearLayout llziqvaddrinfo;  //自取信息整体
    private EditText etziqvphone;
    private TextView tvziqvtime;
    private TextView tvpstime;
    private TextView tvpsname;

    private LinearLayout lldizhi;

    private TextView tvziqvaddr;
    private TextView tvziqvjuli;
    private String shopaddress;
    private String ziqvjuli;
    private Context context;
    private Cursor cursor;
    private RelativeLayout rltop;
    private ImageView imgpstype;
    private String isallowziti;
    private String shopname;
    private String sendtype;
    private boolean needps;
    private CustomProgressDialog2 customProgressDialog;
    /**
     * While empty, each render resets the payment choice to the first paytype entry. After the
     * user picks a payment method it is set to "paytypeitemclick", so the re-quote keeps that
     * choice. Switching delivery mode clears it again.
     */
    private String getdataflag = "";
    /**
     * Written by MyTimeAdapter each time it draws a delivery-time row, so it holds the value of
     * the last row drawn.
     */
    private String pstime = "";
    /**
     * Selected pickup time. It defaults to the first zttimelist entry on each render and is sent
     * as zttime when submitting in pickup mode.
     */
    private String zttime = "";
    private float down2 = 0;
    private String dikou = "";
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private String orderid = "";
    private String clicktext = "";
    private String memberscore;
    /**
     * Points threshold from scoresetinfo. The points row opens its popup only when memberscore is
     * at least this value; for example, 500 against 100 opens it.
     */
    private String bili = "";
    private ImageView imgjifenrule;  //规则
    private TextView tvseemap;
    private LinearLayout lladdrinfo;
    private ScrollView scrollview;
    /**
     * True while the goods list is collapsed to its first three rows; the "more" toggle row flips
     * it.
     */
    boolean ismore = false;
    private ImageView imgpayjiantou;   //选择支付的箭头
    /**
     * Set by the address list's default entry or by the address picker. Delivery orders cannot be
     * submitted while it is false.
     */
    private boolean isselectedaddr = false;
    private String canuse;
    private boolean havejuan = false;
    private String timevalue = "";
    /**
     * Coupon and points amounts sent back in every quote: "" means not chosen yet, "no" means the
     * user explicitly chose none, and any other value is the chosen amount. Changing delivery mode
     * or payment resets both coupon amounts to "".
     */
    private String yhjcost = "";
    private String shopyhjcost = "";
    private String jfcost = "";   //使用积分的参数
    /**
     * Reset to false when each quote request starts, and set true while rendering an "exempt"
     * promotion.
     */
    private boolean isJianPs = false;  //判断是不是满减送
    /**
     * Deliverability of the selected address. "0" shows the tvcanps warning and makes submit
     * refuse a delivery order.
     */
    private String canps;
    /**
     * IDs of the chosen platform and shop coupons. They are sent to the pickers so the current
     * choice can be marked, and they are submitted as yhjid and shopyhjid.
     */
    private String yhjid = "";
    private String shopjuanid = "";
    /**
     * Coupon amounts echoed by a re-quote. The arg1 25 branch shows the no-coupon text greyed out
     * as it is, turns "0" into a usable-coupon count, and shows any other value as a red negative
     * amount.
     */
    private String yhjcoststr = "";
    private String shopyhjcoststr = "";
    private ImageView closebtn;
    private LinearLayout llziselectbtn;
    private String shopstr;
    /**
     * Set when delivery mode or payment changes, so the next arg1 25 render shows usable-coupon
     * counts instead of applied amounts. That render clears it again.
     */
    private boolean ispayrequest = false;
    /**
     * Shop coordinates from getcxSource. They are passed to the map screen as strings.
     */
    private String shoplat = "0.0";
    private String shoplng = "0.0";
    private String lat = "";
    private String lng = "";
    /**
     * "1" when the chosen delivery time's name equals the rightnow_ps text, otherwise "0". It is
     * submitted as is_hand.
     */
    private String is_hand = "0";  //判断是不是立即配送的标志位


    /**
     * Order matters here. Views are bound first, then themed, then wired, then the handler is
     * created, and only then do the two request threads start; both threads post to
     * messageHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order_new);
        context = this;
        app = (MyApp) getApplicationContext();
        SoftHideKeyBoardUtil.assistActivity(this);
        // The progress dialog is shown at once and stays up until the handler handles arg1 14, 25,
        // 1, 2 or 18. Setting dimAmount to 0 keeps the screen behind it from being darkened, and
        // alpha 0.7 makes the dialog itself semi-transparent.
        customProgressDialog = new CustomProgressDialog2(CarOrderActivity2.this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        android.view.WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.alpha = 0.7f;
        lp.dimAmount = 0;
        customProgressDialog.getWindow().setAttributes(lp);

        Log.e("Activity:", this.getClass().getName().toString());
        SharedPreferences preferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
        // The colour names "_green" and "_yellow" later pick the matching gradient image in
        // initData; any other value uses the default gradient.
        color = preferences.getString("color", "#ff6e6e");
        colorname = preferences.getString("colorName", "");
        // On KitKat and later the status bar is made translucent; SystemStatusManager then enables
        // tinting with resource 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色

        imageLoader = app.getInstance();

        // Registers this screen in the app's activity list; onDestroy removes it.
        app.getActivity().add(this);

        Intent intent = getIntent();
        // A writable database is opened here and closed in onDestroy. The cart queries themselves
        // go through DBUtil with the context.
        helper = new DBOpenHelper(this);
        db = helper.getWritableDatabase();
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");


        initView();
        initData();
        getdataflag = "";

        initListener();
        // Created on the main thread with the default constructor, so it binds to the main looper
        // and handleMessage runs on the UI thread. That lets the request threads update views by
        // posting messages.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int arg1 = msg.arg1;
                switch (arg1) {
                    case 7:
                        Util.alertdialog(CarOrderActivity2.this, getString(R.string.hint_msg), getString(R.string.cart_data_error));
                        break;
                    case 8:
                        Util.alertdialog(CarOrderActivity2.this, getString(R.string.hint_msg), getString(R.string.cart_data_null));
                        break;
                    // First render after getcxSource. It lays the screen out for pickup, which is
                    // the starting mode, and fills every section from the shared fields.
                    case 14:
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        //设置默认界面

                        ll_pscost.setVisibility(View.GONE);
                        // Default pickup layout: the delivery fee row, the address block and the
                        // mode-switch row are hidden, and the pickup information is shown.
                        llziqvaddrinfo.setVisibility(View.VISIBLE);
                        lldizhi.setVisibility(View.GONE);
                        llziselectbtn.setVisibility(View.GONE);
                        scrollview.scrollTo(0, 0);

                        if (!"".equals(shoplogo)) {
                            imageLoader.displayImage(shoplogo, imgshoplogo, MyApp.getDefaultOptions());
                        }


                        // The first delivery time becomes the default. If its name equals the
                        // rightnow_ps text it is shown alone and is_hand becomes "1"; otherwise
                        // the name gets the songda suffix and is_hand is "0". Its value is stored
                        // in timevalue so later quotes and the order carry it.
                        if (time.size() > 0) {
                            Map<String, Object> map = time.get(0);  // 请求完成后获取配送时间集合中的时间信息
                            if (getString(R.string.rightnow_ps).equals(map.get("name"))) {        //系统默认的立即配送

                                tvpsname.setText(map.get("name")+"");
                                is_hand = "1";
                            } else {
                                tvpsname.setText(map.get("name") + getString(R.string.songda));
                                is_hand = "0";
                            }
                            timevalue ="" + map.get("value");
                        } else {
                            tvpsname.setText(getString(R.string.shop_now_not_ps));
                        }


                        tvshopname.setText(shopname);
                        imageLoader.displayImage(psimg, imgpstype, MyApp.getDefaultOptions());
                        llshoplist.removeAllViews();
                        // One row per good. The format line is hidden when the format name is
                        // empty, and the old price is shown struck through only when it differs
                        // from the current price string.
                        for (int i2 = 0; i2 < goodbeans.size(); i2++) {
                            View view = View.inflate(context, R.layout.item_cart_goodlist, null);
                            ImageView imageView = (ImageView) view.findViewById(R.id.img_good);
                            TextView tvname = (TextView) view.findViewById(R.id.tv_good_name);
                            TextView tvguige = (TextView) view.findViewById(R.id.tv_good_guige);
                            TextView tvcount = (TextView) view.findViewById(R.id.tv_good_count);
                            TextView tvcost = (TextView) view.findViewById(R.id.tv_cost);
                            TextView tvoldcost = (TextView) view.findViewById(R.id.tv_oldcost);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageLoader.displayImage(goodbeans.get(i2).getImg(), imageView, MyApp.getDefaultOptions());
                            tvname.setText(goodbeans.get(i2).getName());
                            tvguige.setText(goodbeans.get(i2).getGgname());
                            tvcount.setText("×" + goodbeans.get(i2).getCount());
                            tvcost.setText(app.getMoneysign() + goodbeans.get(i2).getCost());
                            tvoldcost.setText(app.getMoneysign() + goodbeans.get(i2).getOldcost());
                            if ("".equals(goodbeans.get(i2).getGgname())) {
                                tvguige.setVisibility(View.GONE);
                            } else {
                                tvguige.setVisibility(View.VISIBLE);
                            }
                            if (goodbeans.get(i2).getCost().equals(goodbeans.get(i2).getOldcost())) {
                                tvoldcost.setVisibility(View.GONE);
                            } else {
                                tvoldcost.setVisibility(View.VISIBLE);
                                tvoldcost.getPaint().setFlags(tvoldcost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            llshoplist.addView(view);
                        }

                        // With more than three goods, a toggle row is appended as the last child
                        // and every goods row after the first three is hidden. For example, 5
                        // goods give children 0 to 4 plus the toggle at 5; the loop hides 0 to 4
                        // and then rows 0 to 2 are shown again. The toggle row is never hidden
                        // because each loop stops before the last child.
                        if (goodbeans.size() > 3) {

                            View view = View.inflate(context, R.layout.item_btn, null);
                            tvmore = (TextView) view.findViewById(R.id.tv_btn);
                            llshoplist.addView(view);
                            ismore = true;
                            for (int i = 0; i < llshoplist.getChildCount() - 1; i++) {
                                llshoplist.getChildAt(i).setVisibility(View.GONE);
                            }
                            llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
                            llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
                            llshoplist.getChildAt(2).setVisibility(View.VISIBLE);

                            // Expanding shows every goods row and sets the "collapse" text.
                            // Collapsing hides them again, re-shows the first three and sets the
                            // "see more" text.
                            tvmore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ismore) {
                                        ismore = false;
                                        tvmore.setText(getString(R.string.click_shou));
                                        for (int i = 0; i < llshoplist.getChildCount() - 1; i++) {
                                            llshoplist.getChildAt(i).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        ismore = true;
                                        tvmore.setText(getString(R.string.see_more));
                                        for (int i = 0; i < llshoplist.getChildCount() - 1; i++) {
                                            llshoplist.getChildAt(i).setVisibility(View.GONE);
                                        }
                                        llshoplist.getChildAt(0).setVisibility(View.VISIBLE);
                                        llshoplist.getChildAt(1).setVisibility(View.VISIBLE);
                                        llshoplist.getChildAt(2).setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                        } else {
                            for (int i = 0; i < llshoplist.getChildCount(); i++) {
                                llshoplist.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }   //商品的两种长度 两种处理方式


                        // The extra-cost block is made visible whenever a bag fee exists; the
                        // delivery branch below can also reveal it.
                        if (bagcost > 0) {
                            lladdcost.setVisibility(View.VISIBLE);
                            llbagcost.setVisibility(View.VISIBLE);
                            tv_bagcost.setText(app.getMoneysign() + " " + bagcost);
                        } else {
                            llbagcost.setVisibility(View.GONE);
                        }

                        //获取配送信息
                        if (getString(R.string.beyound_area).equals(julicost)) {
                            pscost = 0.0;
                            ll_pscost.setVisibility(View.VISIBLE);
                            tv_pscost.setText(getString(R.string.beyound_area));
                        } else {
                            pscost = Double.parseDouble(julicost);
                            if (isZiTi) {
                                ll_pscost.setVisibility(View.GONE);
                            } else {
                                lladdcost.setVisibility(View.VISIBLE);
                                ll_pscost.setVisibility(View.VISIBLE);
                            }
                            tv_pscost.setText(app.getMoneysign() + " " + pscost);
                        }

                        // If the server gave no pickup phone the field shows a hint; otherwise the
                        // phone is prefilled.
                        if ("".equals(ztphone)){
                            etziqvphone.setHint(getString(R.string.wright_zq_num));
                        }else {
                            etziqvphone.setText(ztphone);
                        }
                        tvziqvaddr.setText(shopaddress);
                        tvziqvjuli.setText(ziqvjuli + "km");
                        // The first pickup time becomes the default. With none, the field shows
                        // the notin_zq_time text, which submit later checks to refuse a pickup
                        // order.
                        if (ziqvtime.size() > 0) {
                            tvziqvtime.setText(ziqvtime.get(0).get("value") + "");
                            zttime = ziqvtime.get(0).get("value") + "";
                        } else {
                            tvziqvtime.setText(getString(R.string.notin_zq_time));
                        }

                        // Payment defaults to the first offered method. The arrow is hidden when
                        // there is just one method, and paytypeparam is "1" exactly when that
                        // method's label equals the pay_online text. An empty list leaves
                        // paytypeparam "" and blocks the coupon pickers.
                        if ("".equals(getdataflag)) {
                            if (paytype.size() > 0) {
                                if (paytype.size() == 1) {
                                    imgpayjiantou.setVisibility(View.INVISIBLE);
                                } else {
                                    imgpayjiantou.setVisibility(View.VISIBLE);
                                }
                                tvpaytype.setText(paytype.get(0).get("value") + "");
                                if (getString(R.string.pay_online).equals((String) paytype.get(0).get("value"))) {
                                    paytypeparam = "1";
                                } else {
                                    paytypeparam = "0";
                                }
                            } else {
                                paytypeparam = "";
                            }
                        }


                        //限时折扣

                        lljiancost.removeAllViews();
                        if (activityBeans.size() > 0) {
                            lljiancost.setVisibility(View.VISIBLE);
                        } else {
                            lljiancost.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < activityBeans.size(); i++) {
                            View view = View.inflate(context, R.layout.item_cart_cxm, null);
                            ImageView imgname = (ImageView) view.findViewById(R.id.imageView1);
                            TextView tvname = (TextView) view.findViewById(R.id.textView1);
                            TextView tvcost = (TextView) view.findViewById(R.id.textView2);
                            imageLoader.displayImage(activityBeans.get(i).getMigurl(), imgname, MyApp.getDefaultOptions()); 
                            tvname.setText(activityBeans.get(i).getName());
                            if (activityBeans.get(i).getCost().equals("exempt")) {
                                Log.e("配送费000    404", pscost + "");
                                tvcost.setText("-" + app.getMoneysign() + pscost);
                                isJianPs = true;
                            } else {
                                tvcost.setText(activityBeans.get(i).getCost());
                            }

                            lljiancost.addView(view);


                        }
                        float cost = down;
                        tvyouhuicost.setText(app.getMoneysign() + " " + cost);  // 根据优惠力度  优惠设置优惠力度

                        if (cost > 0) {
                            llyouhuicost.setVisibility(View.VISIBLE);
                        } else {
                            llyouhuicost.setVisibility(View.GONE);
                        }

                        tvpaycost.setText(app.getMoneysign() + " " + surecost);
                        tvordertotal.setText(app.getMoneysign() + " " + surecost);

                        Log.i("获取到了tvordertotal", "tvordertotal" + tvordertotal);
                        // Counts platform coupons whose canuse is "1". For example, 3 coupons with
                        // 2 usable show "2" plus the can_use text in red; a count of zero shows
                        // not_can_use in grey.
                        int canjuan = 0;
                        for (int i = 0; i < cxlist.size(); i++) {
                            if ("1".equals(cxlist.get(i).get("canuse"))) {
                                canjuan++;
                            }
                        }
                        if (canjuan == 0) {
                            tvyouhui.setText(getString(R.string.not_can_use));
                            tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                        } else {
                            tvyouhui.setText(canjuan + getString(R.string.can_use));
                            tvyouhui.setTextColor(getResources().getColor(R.color.red));
                        }

                        int canjuan2 = 0;
                        for (int i = 0; i < shopcxlist.size(); i++) {
                            if ("1".equals(shopcxlist.get(i).get("canuse"))) {
                                canjuan2++;
                            }
                        }
                        if (canjuan2 == 0) {
                            tvshopyouhui.setText(getString(R.string.not_can_use));
                            tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                        } else {
                            tvshopyouhui.setText(canjuan2 + getString(R.string.can_use));
                            tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                        }
                        // The points row shows the server's clicktext in grey, replacing any
                        // deduction shown earlier.
                        tvjifendikou.setText(clicktext);
                        tvjifendikou.setTextColor(getResources().getColor(R.color.a999));


                        break;

                    case 0:

                        break;
                    // Server-reported error. The submit button, which submit disables, is made
                    // clickable again. The text "nologin" opens the login screen; any other text
                    // is shown as a long toast.
                    case 1:// 接口返回错误信息
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        tvsubmit.setClickable(true);
                        if (msg.obj.toString().equals("nologin")) {
                            waitlogin();
                        } else {
                            Toast.makeText(context, msg.obj.toString(),
                                    Toast.LENGTH_LONG).show();
                        }

                        break;
                    // Reached when a request's response has no "msg" or cannot be parsed. The
                    // submit button is re-enabled so the user can retry.
                    case 2:// 网络未连接
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        tvsubmit.setClickable(true);
                        Toast.makeText(CarOrderActivity2.this,
                                getString(R.string.network_error_retry), Toast.LENGTH_LONG).show();
                        break;
                    // Scans the address list, and every entry whose default is "1" overwrites the
                    // receiver fields, so with several defaults the last one wins. With no
                    // default, isselectedaddr stays false. This branch leaves the progress dialog
                    // as it is.
                    case 5:
                        // 地址列表
                        try {
                            for (int i2 = 0; i2 < jarray.length(); i2++) {
                                if (jarray.getJSONObject(i2).getString("default").equals("1")) {
                                    isselectedaddr = true;
                                    address = jarray.getJSONObject(i2).getString("address");
                                    phone = jarray.getJSONObject(i2).getString("phone");
                                    contactname = jarray.getJSONObject(i2).getString("contactname");
                                    addressid = jarray.getJSONObject(i2).getString("id");
                                    addrlat = jarray.getJSONObject(i2).getString("lat");
                                    addrlng = jarray.getJSONObject(i2).getString("lng");
                                    canps = jarray.getJSONObject(i2).getString("canps");
                                    if ("0".equals(canps)) {
                                        tvcanps.setVisibility(View.VISIBLE);
                                    } else {
                                        tvcanps.setVisibility(View.GONE);
                                    }
                                    tvaddr.setText(address);
                                    tvshouphone.setText(phone);
                                    tvshouname.setText(contactname);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // The order was created; msg.obj carries the server's "msg" string, which is
                    // used as the order id. A local CART_BROADCAST with dostyle "1" tells cart
                    // listeners about the order, and the cached buyInfo keys are cleared.
                    case 18:
                        //去支付
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }

                        Intent intent3 = new Intent("android.intent.action.CART_BROADCAST");
                        intent3.putExtra("shopid", shopid + "");
                        intent3.putExtra("from", "makeorder");
                        intent3.putExtra("dostyle", "1");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent3);

                        tvsubmit.setClickable(true);
                        SharedPreferences share = getSharedPreferences("buyInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();        // 取得编辑器
                        editor.remove("goodsid");
                        editor.remove("total");
                        editor.remove("sumcartcost");
                        editor.remove("bag");
                        editor.commit();
                        orderid = msg.obj.toString();
                        // For cash on delivery, the shop's local cart rows are deleted and order
                        // detail opens in place of this screen. For online payment the payment
                        // screen opens with request code 10008, and the cart rows are left as they
                        // are.
                        if (paytypeparam.equals("0")) {  //货到付款
                            DBUtil.deleteDataFormShopId(CarOrderActivity2.this, shopid);
                            Intent intent2 = new Intent();
                            intent2.putExtra("orderid", msg.obj.toString());
                            intent2.putExtra("shopname", shopname);
                            intent2.setClass(CarOrderActivity2.this, OrderDetailActivity.class);
                            startActivity(intent2);
                            finish();
                        } else {
                            Intent intent2 = new Intent();
                            intent2.putExtra("orderid", msg.obj.toString());
                            intent2.putExtra("paytype", "order");
                            intent2.putExtra("shopname", shopname);
                            intent2.putExtra("shopid", shopid);
                            intent2.putExtra("waitpay_cost", "");
                            intent2.setClass(CarOrderActivity2.this, PayBalanceAcivity.class);
                            startActivityForResult(intent2, 10008);
                        }

                        break;
                    // Re-render after getcxSource2 or getcxSource3. It leaves the goods rows and
                    // shop logo alone and re-applies the layout for the current mode and the
                    // refreshed prices.
                    case 25:

                        //配送方式点击
                        tvziqvjuli.setText(ziqvjuli + "km");
                        imageLoader.displayImage(psimg, imgpstype, MyApp.getDefaultOptions());
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // Pickup can show only when the shop allows it (is_allow_ziti "1");
                        // otherwise the delivery layout is forced and the mode switch is hidden,
                        // whatever isZiTi holds.
                        if ("1".equals(isallowziti)) {
                            if (isZiTi) {
                                ll_pscost.setVisibility(View.GONE);
                                llziqvaddrinfo.setVisibility(View.VISIBLE);
                                lldizhi.setVisibility(View.GONE);
                            } else {
                                ll_pscost.setVisibility(View.VISIBLE);
                                llziselectbtn.setVisibility(View.VISIBLE);
                                llziqvaddrinfo.setVisibility(View.GONE);
                                lldizhi.setVisibility(View.VISIBLE);
                            }
                        } else {
                            llziselectbtn.setVisibility(View.GONE);
                            llziqvaddrinfo.setVisibility(View.GONE);
                            lldizhi.setVisibility(View.VISIBLE);
                        }
                        scrollview.scrollTo(0, 0);

                        if (ziqvtime.size() > 0) {
                            tvziqvtime.setText(ziqvtime.get(0).get("value") + "");
                            zttime = ziqvtime.get(0).get("value") + "";
                        } else {
                            tvziqvtime.setText(getString(R.string.notin_zq_time));
                        }
                        if (getString(R.string.beyound_area).equals(julicost)) {
                            pscost = 0.0;
                            ll_pscost.setVisibility(View.VISIBLE);
                            tv_pscost.setText(getString(R.string.beyound_area));
                        } else {
                            pscost = Double.parseDouble(julicost);
                            if (isZiTi) {
                                ll_pscost.setVisibility(View.GONE);
                            } else {
                                lladdcost.setVisibility(View.VISIBLE);
                                ll_pscost.setVisibility(View.VISIBLE);
                            }

                            // Same fee rule as the first render, though the text has no space
                            // after the currency sign here.
                            tv_pscost.setText(app.getMoneysign() + pscost);
                        }
                        if ("".equals(getdataflag)) {
                            if (paytype.size() > 0) {
                                if (paytype.size() == 1) {
                                    imgpayjiantou.setVisibility(View.INVISIBLE);
                                } else {
                                    imgpayjiantou.setVisibility(View.VISIBLE);
                                }
                                tvpaytype.setText(paytype.get(0).get("value") + "");
                                if (getString(R.string.pay_online).equals((String) paytype.get(0).get("value"))) {
                                    paytypeparam = "1";
                                } else {
                                    paytypeparam = "0";
                                }
                            } else {
                                paytypeparam = "";
                            }
                        }

                        lljiancost.removeAllViews();
                        if (activityBeans.size() > 0) {
                            lljiancost.setVisibility(View.VISIBLE);
                        } else {
                            lljiancost.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < activityBeans.size(); i++) {
                            View view = View.inflate(context, R.layout.item_cart_cxm, null);
                            ImageView imgname = (ImageView) view.findViewById(R.id.imageView1);
                            TextView tvname = (TextView) view.findViewById(R.id.textView1);
                            TextView tvcost = (TextView) view.findViewById(R.id.textView2);
                            imageLoader.displayImage(activityBeans.get(i).getMigurl(), imgname, MyApp.getDefaultOptions()); //匹配图片
                            tvname.setText(activityBeans.get(i).getName());
                            if (activityBeans.get(i).getCost().equals("exempt")) {
                                Log.e("配送费000    404", pscost + "");
                                tvcost.setText("-" + app.getMoneysign() + pscost);
                                isJianPs = true;
                            } else {
                                tvcost.setText(activityBeans.get(i).getCost());
                            }

                            lljiancost.addView(view);


                        }


                        tvpaycost.setText(app.getMoneysign() + " " + surecost);
                        tvordertotal.setText(app.getMoneysign() + " " + surecost);
                        float downcost = down;
                        tvyouhuicost.setText(app.getMoneysign() + " " + downcost);
                        if (downcost > 0) {
                            llyouhuicost.setVisibility(View.VISIBLE);
                        } else {
                            llyouhuicost.setVisibility(View.GONE);
                        }


                        //处理代金券
                        if (ispayrequest) {
                            ispayrequest = false;
                            int juancount = 0;
                            for (int i = 0; i < cxlist.size(); i++) {
                                if ("1".equals(cxlist.get(i).get("canuse"))) {
                                    juancount++;
                                }
                            }
                            if (juancount == 0) {
                                tvyouhui.setText(getString(R.string.not_can_use));
                                tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                            } else {
                                tvyouhui.setText(juancount + getString(R.string.can_use));
                                tvyouhui.setTextColor(getResources().getColor(R.color.red));
                            }

                            int shopjuanount1 = 0;
                            for (int i = 0; i < shopcxlist.size(); i++) {
                                if ("1".equals(shopcxlist.get(i).get("canuse"))) {
                                    shopjuanount1++;
                                }
                            }
                            if (shopjuanount1 == 0) {
                                tvshopyouhui.setText(getString(R.string.not_can_use));
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                            } else {
                                tvshopyouhui.setText(shopjuanount1 + getString(R.string.can_use));
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                            }

                        } else {
                            // When the server echoes the no-coupon text, the label shows it greyed
                            // out and yhjcost becomes "0" for later quotes. An echoed "0" means
                            // nothing was applied, so the usable count is shown instead.
                            if (getString(R.string.no_coupons).equals(yhjcoststr)) {
                                tvyouhui.setText(yhjcoststr);
                                tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                                yhjcost = "0";
                            } else {
                                if ("0".equals(yhjcoststr)) {
                                    int juancount2 = 0;
                                    for (int i = 0; i < cxlist.size(); i++) {
                                        if ("1".equals(cxlist.get(i).get("canuse"))) {
                                            juancount2++;
                                        }
                                    }
                                    if (juancount2 == 0) {
                                        tvyouhui.setText(getString(R.string.not_can_use));
                                        tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                                    } else {
                                        tvyouhui.setText(juancount2 + getString(R.string.can_use));
                                        tvyouhui.setTextColor(getResources().getColor(R.color.red));
                                    }

                                } else {
                                    tvyouhui.setText("-" + app.getMoneysign() + yhjcoststr);
                                    tvyouhui.setTextColor(getResources().getColor(R.color.red));
                                }

                            }


                            // Mirrors the platform-coupon logic for shop coupons, comparing
                            // against the no_coupons_shop text.
                            if (getString(R.string.no_coupons_shop).equals(shopyhjcoststr)) {
                                tvshopyouhui.setText(shopyhjcoststr);
                                tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                shopyhjcost = "0";
                            } else {
                                if ("0".equals(shopyhjcoststr)) {
                                    int juancount3 = 0;
                                    for (int i = 0; i < shopcxlist.size(); i++) {
                                        if ("1".equals(shopcxlist.get(i).get("canuse"))) {
                                            juancount3++;
                                        }
                                    }
                                    if (juancount3 == 0) {
                                        tvshopyouhui.setText(getString(R.string.not_can_use));
                                        tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                                    } else {
                                        tvshopyouhui.setText(juancount3 + getString(R.string.can_use));
                                        tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                                    }

                                } else {
                                    tvshopyouhui.setText("-" + app.getMoneysign() + shopyhjcoststr);
                                    tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                                }

                            }

                        }


                        break;

                    default:
                        break;
                }
            }

        };
        // Starts the first quote and the address-list request in parallel. Their arg1 14 and 5
        // messages can arrive in either order, because they touch different views.
        getcxSource();
        getgoodsSource();
    }


    /**
     * Binds every view field, including tvsubmit, llyouhuicost and lladdcost, which are declared
     * near the end of the class. It must run before initData and initListener, which dereference
     * these fields.
     */
    private void initView() {

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        imgshoplogo = (ImageView) findViewById(R.id.img_shoplogo);
        imgjianbianbg = (ImageView) findViewById(R.id.img_jianbian_bg);
        rltop = (RelativeLayout) findViewById(R.id.rl_top);
        closebtn = (ImageView) findViewById(R.id.closebtn);
        llziselectbtn = (LinearLayout) findViewById(R.id.llzi_select_btn);
        tvwmpsbtn = (TextView) findViewById(R.id.tv_wmps_btn);
        tvziqvbtn = (TextView) findViewById(R.id.tv_ziqv_btn);


        lldizhi = (LinearLayout) findViewById(R.id.ll_dizhi);
        lladdrinfo = (LinearLayout) findViewById(R.id.ll_addr_info);

        tvaddr = (TextView) findViewById(R.id.tv_addr);
        tvshouname = (TextView) findViewById(R.id.tv_shouname);
        tvshouphone = (TextView) findViewById(R.id.tv_shou_phone);
        llpstime = (LinearLayout) findViewById(R.id.ll_ps_time);
        tvpsname = (TextView) findViewById(R.id.tv_ps_name);
        tvpstime = (TextView) findViewById(R.id.tv_ps_time);

        llziqvaddrinfo = (LinearLayout) findViewById(R.id.llziqv_addr_info);

        tvziqvaddr = (TextView) findViewById(R.id.tvziqv_addr);
        tvziqvjuli = (TextView) findViewById(R.id.tvziqv_juli);
        tvseemap = (TextView) findViewById(R.id.tv_see_map);
        llziqvtime = (LinearLayout) findViewById(R.id.llziqv_time);
        tvziqvtime = (TextView) findViewById(R.id.tvziqv_time);
        etziqvphone = (EditText) findViewById(R.id.etziqv_phone);

        tvshopname = (TextView) findViewById(R.id.tv_shop_name);
        imgpstype = (ImageView) findViewById(R.id.img_ps_type);


        llshoplist = (LinearLayout) findViewById(R.id.ll_shoplist);
        lladdcost = (LinearLayout) findViewById(R.id.ll_add_cost);
        llbagcost = (LinearLayout) findViewById(R.id.ll_bagcost);
        tv_bagcost = (TextView) findViewById(R.id.tv_bagcost);
        ll_pscost = (LinearLayout) findViewById(R.id.ll_pscost);
        tv_pscost = (TextView) findViewById(R.id.tv_pscost);

        lljiancost = (LinearLayout) findViewById(R.id.ll_jian_cost);


        llyouhui = (LinearLayout) findViewById(R.id.ll_youhui);
        tvyouhui = (TextView) findViewById(R.id.tv_youhui);

        llshopyouhui = (LinearLayout) findViewById(R.id.ll_shopyouhui);
        tvshopyouhui = (TextView) findViewById(R.id.tv_shopyouhui);


        lljifendikou = (LinearLayout) findViewById(R.id.ll_jifendikou);
        imgjifenrule = (ImageView) findViewById(R.id.img_jifenrule);

        tvjifendikou = (TextView) findViewById(R.id.tv_jifendikou);



        tvordertotal = (TextView) findViewById(R.id.tv_order_total);

        llpaytype = (LinearLayout) findViewById(R.id.ll_pay_type);
        tvpaytype = (TextView) findViewById(R.id.tv_paytype);

        etremark = (EditText) findViewById(R.id.et_remark);
        tvpaycost = (TextView) findViewById(R.id.tv_pay_cost);
        tvyouhuicost = (TextView) findViewById(R.id.tv_youhui_cost);
        tvsubmit = (TextView) findViewById(R.id.tv_submit);

        tvcanps = (TextView) findViewById(R.id.tv_canps);


        imgpayjiantou = (ImageView) findViewById(R.id.img_payjiantou);
        llyouhuicost = (LinearLayout) findViewById(R.id.ll_youhuicost);

        // Initial tab spacing matches what the pickup tab handler sets: an 8 px right margin on
        // the pickup tab.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
        layoutParams.rightMargin = 8;
        tvziqvbtn.setLayoutParams(layoutParams);

    }

    /**
     * Every listener here routes to onClick. The goods "more" toggle and the popup rows get their
     * own listeners elsewhere.
     */
    private void initListener() {
        closebtn.setOnClickListener(this);
        tvwmpsbtn.setOnClickListener(this);
        tvziqvbtn.setOnClickListener(this);

        lladdrinfo.setOnClickListener(this);
        llpstime.setOnClickListener(this);
        llziqvtime.setOnClickListener(this);
        llyouhui.setOnClickListener(this);
        llshopyouhui.setOnClickListener(this);
        lljifendikou.setOnClickListener(this);
        llpaytype.setOnClickListener(this);
        tvsubmit.setOnClickListener(this);
        imgjifenrule.setOnClickListener(this);
        tvseemap.setOnClickListener(this);

    }

    /**
     * Applies the theme colour to the header, the submit button and the delivery tab text, and
     * picks a gradient image from colorname; a null colorname uses the default gradient.
     */
    private void initData() {

        rltop.setBackgroundColor(Color.parseColor(color));

        tvsubmit.setBackgroundColor(Color.parseColor(color));

        tvwmpsbtn.setTextColor(Color.parseColor(color));

        if (colorname != null) {
            if (colorname.equals("_green")) {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_green);
            } else if (colorname.equals("_yellow")) {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian_orange);
            } else {
                imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
            }
        } else {
            imgjianbianbg.setBackgroundResource(R.drawable.icon_jianbian);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;

            // Switches to delivery. It swaps the tab margins, clears both coupon choices so the
            // server re-evaluates them, and sets ispayrequest so the next render shows usable
            // counts. getcxSource2 then re-quotes with the address coordinates.
            case R.id.tv_wmps_btn:
                customProgressDialog.show();
                LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
                layoutParams6.rightMargin = 8;
                tvziqvbtn.setLayoutParams(layoutParams6);

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
                layoutParams2.leftMargin = 0;
                tvwmpsbtn.setLayoutParams(layoutParams2);

                isZiTi = false;
                getdataflag = "";
                ispayrequest = true;

                yhjcost = "";
                yhjid = "";
                shopjuanid = "";
                shopyhjcost = "";


                getcxSource2();//统一调用收货界面信息
                tvwmpsbtn.setBackgroundResource(R.drawable.line111);
                tvwmpsbtn.setTextColor(Color.parseColor(color));
                tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


                tvziqvbtn.setBackgroundResource(R.drawable.line111_red);
                tvziqvbtn.setTextColor(getResources().getColor(R.color.d4d4d));
                tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                break;

            // Switches to pickup. Like the delivery tab, but paytypeparam is forced to "1" because
            // pickup offers online payment alone. The re-quote sends the device location.
            case R.id.tv_ziqv_btn:
                customProgressDialog.show();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvwmpsbtn.getLayoutParams();
                layoutParams.leftMargin = 8;
                tvwmpsbtn.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) tvziqvbtn.getLayoutParams();
                layoutParams5.rightMargin = 0;
                tvziqvbtn.setLayoutParams(layoutParams5);

                isZiTi = true;
                getdataflag = "";
                paytypeparam = "1";
                ispayrequest = true;

                yhjcost = "";
                yhjid = "";
                shopjuanid = "";
                shopyhjcost = "";

                getcxSource2();
                tvziqvbtn.setBackgroundResource(R.drawable.line111);
                tvziqvbtn.setTextColor(Color.parseColor(color));
                tvziqvbtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


                tvwmpsbtn.setBackgroundResource(R.drawable.line111_red);
                tvwmpsbtn.setTextColor(getResources().getColor(R.color.d4d4d));
                tvwmpsbtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                break;
            // Opens the address picker with request code 12 and the current address id. A picked
            // result re-quotes prices.
            case R.id.ll_addr_info:  //地址选择点击事件
                Intent intent = new Intent(this, AddressListActivity2.class);
                intent.putExtra("flag", "1");
                intent.putExtra("shopid", shopid);
                intent.putExtra("id", addressid);           //上个页面选中的地址信息传递过去
                startActivityForResult(intent, 12);
                break;

            // With no delivery times the popup is not opened and a toast explains why.
            case R.id.ll_ps_time:// 显示时间列表pop

                if (time.size() == 0) {
                    Toast.makeText(context, getString(R.string.shop_now_not_ps), Toast.LENGTH_LONG).show();
                    return;
                }

                initpstimeWindow(getString(R.string.time));
                clicktype = getString(R.string.time);
                break;
            case R.id.llziqv_time:        //自提时间

                if (ziqvtime.size() == 0) {
                    Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
                    return;
                }

                initpstimeWindow(getString(R.string.ziqv));
                clicktype = getString(R.string.ziqv);
                break;
            case R.id.tv_see_map:        //地图查看
                //跳转地图activity
                Intent intent5 = new Intent(context, ShopmapActivity.class);
                intent5.putExtra("shoplat", shoplat);
                intent5.putExtra("shoplng", shoplng);
                intent5.putExtra("shopname", shopname);
                intent5.putExtra("shopaddress", shopaddress);
                startActivity(intent5);


                break;
            // An empty coupon list only changes the label; the picker still opens. Opening is
            // blocked while no payment method exists, because the picker is given paytypeparam.
            case R.id.ll_youhui:
                if (cxlist.size() == 0) {
                    tvyouhui.setText(getString(R.string.not_can_use));
                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                }

                if ("".equals(paytypeparam)) {
                    Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent2 = new Intent(context, JuanActivity3.class);
                intent2.putExtra("intenttype", "1");
                intent2.putExtra("shopid", shopid);
                intent2.putExtra("paytype", paytypeparam);
                Log.e("paytypeparam----", paytypeparam + "   line");
                intent2.putExtra("cost", bagcost);
                intent2.putExtra("juanid", yhjid);  //传递已选中的id过去
                intent2.putExtra("quantype", "");
                startActivityForResult(intent2, REQUESTCODE_01);

                break;

            case R.id.ll_shopyouhui:
                if (shopcxlist.size() == 0) {
                    tvshopyouhui.setText(getString(R.string.not_can_use));
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                }

                if ("".equals(paytypeparam)) {
                    Toast.makeText(this, getString(R.string.please_select_pay), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent6 = new Intent(context, JuanActivity3.class);
                intent6.putExtra("intenttype", "1");
                intent6.putExtra("shopid", shopid);
                intent6.putExtra("paytype", paytypeparam);
                Log.e("paytypeparam----", paytypeparam + "   line");
                intent6.putExtra("cost", bagcost);
                intent6.putExtra("juanid", shopjuanid);  //传递已选中的id过去
                intent6.putExtra("quantype", "shopquan");
                startActivityForResult(intent6, REQUESTCODE_02);

                break;
            // Opens the points popup only when the member's points are known, the threshold is
            // non-empty and points are at least the threshold. Both strings are parsed as doubles
            // here.
            case R.id.ll_jifendikou:
                if (memberscore != null && !"".equals(bili) && Double.parseDouble(memberscore) >= Double.parseDouble(bili)) {
                    initpstimeWindow(getString(R.string.integral));
                    clicktype = getString(R.string.integral);
                }

                break;
            case R.id.ll_pay_type:   //支付方式选择不需要配送 点击事件处理
                initpstimeWindow(getString(R.string.pay));
                clicktype = getString(R.string.pay);
                break;

            case R.id.img_jifenrule:
                getRulePup();
                break;

            // Delivery needs a selected address whose canps is not "0". Pickup needs a real pickup
            // time; the field's text equal to notin_zq_time means none. The button is then made
            // unclickable so a second tap cannot submit twice; the arg1 1, 2 and 18 branches
            // re-enable it.
            case R.id.tv_submit:
                if (!isZiTi){
                    if (!isselectedaddr) {
                        Toast.makeText(context, getString(R.string.not_set_defoult_addr), Toast.LENGTH_LONG).show();
                        return;
                    }

                    if ("0".equals(canps)) {
                        Toast.makeText(context, getString(R.string.not_in_psarea), Toast.LENGTH_LONG).show();
                        return;
                    }
                }else {
                    String ziqvtimetext = tvziqvtime.getText().toString().trim();
                    if (getString(R.string.notin_zq_time).equals(ziqvtimetext)){
                        Toast.makeText(context, getString(R.string.notin_zq_time), Toast.LENGTH_LONG).show();
                        return;
                    }
                }


                tvsubmit.setClickable(false);
                customProgressDialog.show();
                submitSource();
                break;

        }
    }

    /**
     * Runs the initial quote on a new thread and returns false at once. It is the one request
     * variant that also fills goods, shop coordinates, the logo, points settings and coupon
     * counts, and it ends with arg1 14.
     */
    public boolean getcxSource() {
        isJianPs = false;//先设置满减送标识为false
        new Thread() {
            public void run() {
                super.run();
                final Message msg = new Message();
                List<CartGoodBean> results = DBUtil.queryShopData(context, shopid);
                String canids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                // Builds four parallel comma lists with one slot per cart row, always led by a
                // comma. Rows without a format fill ids/idscount; formatted rows fill pids/pnum.
                // Example: row A (no format, id 10, count 2) and row B (format 7, count 1) give
                // ids ",10,", idscount ",2,", pids ",,7", pnum ",,1".
                for (int i = 0; i < results.size(); i++) {

                    if ("".equals(results.get(i).getFormatId())) {
                        canids = canids + "," + results.get(i).getGoodId();
                        idscount = idscount + "," + results.get(i).getCount();
                        pids = pids + ",";
                        pnum = pnum + ",";
                    } else {
                        canids = canids + ",";
                        idscount = idscount + ",";
                        pids = pids + "," + results.get(i).getFormatId();
                        pnum = pnum + "," + results.get(i).getCount();
                    }

                }
                String is_ziti = "0";
                if (isZiTi) {
                    is_ziti = "1";
                }

                // The user id and stored password come from the "userInfo" preferences, with "" as
                // the default for each.
                SharedPreferences prefs = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = prefs.getString("uid", "");
                String pwd = prefs.getString("pass", "");

                // This first quote always sends the app's current location, whatever mode is
                // selected. It also carries the current payment, pickup flag, coupon amounts,
                // points amount and chosen time.
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&action=getcx&shopid="
                        + shopid + "&lat=" + app.getLat() + "&lng="
                        + app.getLng() + "&ids="
                        + canids + "&pids=" + pids + "&pnum=" + pnum + "&idscount=" + idscount
                        + "&uid=" + uid
                        + "&pwd=" + encodeParam(pwd)
                        + "&datatype=json&paytype=" + paytypeparam + "&is_ziti=" + is_ziti + //是否自提
                        "&yhjcost=" + yhjcost + "&shopyhjcost=" + shopyhjcost + "&jfcost=" + jfcost +
                        "&timevalue=" + timevalue;

                // The log line swaps the encoded password for asterisks by replacing the exact
                // "&pwd=" segment that was built into the URL.
                Log.e("getcxSource-", url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
                // A blocking HTTP call; it runs here because this is a worker thread. An "error"
                // of "true" sends the server text as arg1 1, a null "msg" sends arg1 2, and any
                // JSON failure also sends arg1 2.
                String str = HttpConn.getStr(url, app);
                Log.e("aaaaaaaa-", str);
                try {
                    JSONObject obj = new JSONObject(str);
                    if (obj.getString("error").equals("true")) {
                        msg.obj = obj.getString("msg");
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                    } else {
                        if (obj.isNull("msg")) {
                            msg.arg1 = 2;
                            messageHandler.sendMessage(msg);
                        } else {
                            // These fields are written on this worker thread and read by the
                            // handler after sendMessage posts the message.
                            msgobj = obj.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            isallowziti = msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            shoplat = msgobj.getString("shoplat");
                            shoplng = msgobj.getString("shoplng");
                            ztphone = msgobj.getString("ztphone");
                            shopaddress = msgobj.getString("shopaddress");
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            shoplogo = msgobj.getString("shoplogo");
                            System.out.println("bagcost................." + bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");  //商家打烊不允许配送的标志位
                            huo = msgobj.getString("hdpay");  //货到付款
                            online = msgobj.getString("zxpay");  //在线支付
                            paytype.clear();
                            List<String> listpay = new ArrayList<String>();
                            // In pickup mode online payment is the single option, whatever the
                            // shop's flags say.
                            if (isZiTi){
                                listpay.add(getString(R.string.pay_online));
                            }else  if (huo.equals("1") && online.equals("1")) {//都可以
                                listpay.add(getString(R.string.pay_online));
                                listpay.add(getString(R.string.cash_delivery));
                            } else if (huo.equals("0") && online.equals("1")) {
                                listpay.add(getString(R.string.pay_online));
                            } else if (huo.equals("1") && online.equals("0")) {
                                listpay.add(getString(R.string.cash_delivery));
                            }


                            for (int i2 = 0; i2 < listpay.size(); i2++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("value", listpay.get(i2));
                                map.put("state", "0");
                                paytype.add(map);
                            }
                            canuse = msgobj.getString("availablejuancount");
                            shopcanuse = msgobj.getString("availableshopjuancount");

                            //配送时间集合
                            JSONArray timearray = msgobj.getJSONArray("timelist");
                            // Time rows start unselected here. Re-quotes mark the row whose value
                            // equals timevalue.
                            time.clear();
                            for (int i2 = 0; i2 < timearray.length(); i2++) {    //设置时间
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("value", timearray.getJSONObject(i2).getString("value"));
                                map.put("name", timearray.getJSONObject(i2).getString("name"));
                                map.put("cost", timearray.getJSONObject(i2).getString("cost"));
                                map.put("state", "0");
                                time.add(map);
                            }

                            //自取时间集合
                            JSONArray ziqvtimearray = msgobj.getJSONArray("zttimelist");
                            ziqvtime.clear();
                            for (int i2 = 0; i2 < ziqvtimearray.length(); i2++) {    //设置时间
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("value", ziqvtimearray.getString(i2));
                                map.put("state", "0");
                                ziqvtime.add(map);
                            }

                            JSONArray cxarray = msgobj.getJSONArray("yhjlist");  //代金券
                            cxlist.clear();
                            for (int i2 = 0; i2 < cxarray.length(); i2++) {  //添加到集合里面
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", cxarray.getJSONObject(i2).getString("name"));
                                map.put("cost", cxarray.getJSONObject(i2).getString("cost"));
                                map.put("id", cxarray.getJSONObject(i2).getString("id"));
                                map.put("canuse", cxarray.getJSONObject(i2).getString("is_available"));
                                cxlist.add(map);
                            }
                            //商家优惠
                            JSONArray shopcxarray = msgobj.getJSONArray("shopyhjlist");  //代金券
                            shopcxlist.clear();
                            for (int i2 = 0; i2 < shopcxarray.length(); i2++) {  //添加到集合里面
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", shopcxarray.getJSONObject(i2).getString("name"));
                                map.put("cost", shopcxarray.getJSONObject(i2).getString("cost"));
                                map.put("id", shopcxarray.getJSONObject(i2).getString("id"));
                                map.put("canuse", shopcxarray.getJSONObject(i2).getString("is_available"));
                                shopcxlist.add(map);
                            }

                            //添加商品
                            JSONArray goodsarray = msgobj.getJSONArray("goodslist");  //商品列表
                            goodbeans.clear();
                            for (int i2 = 0; i2 < goodsarray.length(); i2++) {  //添加到集合里面
                                GoodBean bean = new GoodBean();
                                bean.setCost(goodsarray.getJSONObject(i2).getString("cost"));
                                bean.setImg(goodsarray.getJSONObject(i2).getString("img"));
                                bean.setName(goodsarray.getJSONObject(i2).getString("name"));
                                bean.setGgname(goodsarray.getJSONObject(i2).getString("ggname"));
                                bean.setOldcost(goodsarray.getJSONObject(i2).getString("oldcost"));
                                bean.setCount(goodsarray.getJSONObject(i2).getString("count"));
                                goodbeans.add(bean);
                            }
                            //添加限时折扣
                            JSONArray cxdetarray = msgobj.getJSONArray("cxdet");  //限时折扣和满减送都在这里了
                            activityBeans.clear();
                            for (int i2 = 0; i2 < cxdetarray.length(); i2++) {
                                ShopdetActivityBean bean = new ShopdetActivityBean();
                                bean.setName(cxdetarray.getJSONObject(i2).getString("name"));
                                bean.setMigurl(cxdetarray.getJSONObject(i2).getString("img"));
                                bean.setCost(cxdetarray.getJSONObject(i2).getString("downcost"));
                                activityBeans.add(bean);
                            }

                            // A missing isopenscoretocost or a "0" leaves points disabled. The
                            // local bili declared here is separate from the field; the field is
                            // set from scoresetinfo below.
                            if (msgobj.has("isopenscoretocost")) {
                                if (msgobj.getString("isopenscoretocost").equals("0")) {
                                    isScore = false;
                                } else {
                                    isScore = true;
                                    String bili = msgobj.getString("bili");
                                    JSONArray scorearray = msgobj.getJSONArray("scorelist");  //积分商品减免
                                    scoreList.clear();
                                    for (int i2 = 0; i2 < scorearray.length(); i2++) {  //添加到集合里面
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("text1", scorearray.getJSONObject(i2).getString("text1"));
                                        map.put("text2", scorearray.getJSONObject(i2).getString("text2"));
                                        map.put("cost", scorearray.getJSONObject(i2).getString("cost"));
                                        map.put("score", scorearray.getJSONObject(i2).getString("score"));
                                        map.put("state", "0");
                                        scoreList.add(map);
                                    }
                                }
                            } else {
                                isScore = false;
                            }

                            // scoresetinfo is read unconditionally, so a reply without it ends in
                            // the JSONException path and arg1 2.
                            JSONObject jifenobj = msgobj.getJSONObject("scoresetinfo");
                            memberscore = jifenobj.getString("memberscore");
                            bili = jifenobj.getString("bili");
                            rules = jifenobj.getJSONArray("rule");
                            clicktext = jifenobj.getString("clicktext");

                            shopstr = str;
                            msg.arg1 = 14;
                            messageHandler.sendMessage(msg);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }

                .start();
        return false;
    }

    //按当前配送方式和地址刷新优惠信息
    public boolean getcxSource2() {
        isJianPs = false;//先设置满减送标识为false
        new Thread() {
            public void run() {
                super.run();
                final Message msg = new Message();

                List<CartGoodBean> results = DBUtil.queryShopData(context, shopid);
                String canids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                for (int i = 0; i < results.size(); i++) {
                    if ("".equals(results.get(i).getFormatId())) {
                        canids = canids + "," + results.get(i).getGoodId();
                        idscount = idscount + "," + results.get(i).getCount();
                        pids = pids + ",";
                        pnum = pnum + ",";
                    } else {
                        canids = canids + ",";
                        idscount = idscount + ",";
                        pids = pids + "," + results.get(i).getFormatId();
                        pnum = pnum + "," + results.get(i).getCount();
                    }

                }
                String addrLat ;
                String addrLng;
                String is_ziti = "0";
                if (isZiTi) {
                    is_ziti = "1";
                    addrLat = app.getLat();
                    addrLng = app.getLng();
                }else {
                    addrLat=addrlat;
                    addrLng=addrlng;
                }

                SharedPreferences prefs = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = prefs.getString("uid", "");
                String pwd = prefs.getString("pass", "");

                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&action=getcx&shopid="
                        + shopid + "&lat=" + addrLat + "&lng="
                        + addrLng + "&ids="
                        + canids + "&pids=" + pids + "&pnum=" + pnum + "&idscount=" + idscount
                        + "&uid=" + uid
                        + "&pwd=" + encodeParam(pwd)
                        + "&datatype=json&paytype=" + paytypeparam + "&is_ziti=" + is_ziti + //是否自提
                        "&yhjcost=" + yhjcost  + "&shopyhjcost=" + shopyhjcost + "&jfcost=" + jfcost +
                        "&timevalue=" + timevalue;

                Log.e("getcxSource-", url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, app);
                Log.e("aaaaaaaa-", str);
                try {
                    JSONObject obj = new JSONObject(str);
                    if (obj.getString("error").equals("true")) {
                        msg.obj = obj.getString("msg");
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                    } else {
                        if (obj.isNull("msg")) {
                            msg.arg1 = 2;
                            messageHandler.sendMessage(msg);
                        } else {
                            msgobj = obj.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            yhjcoststr = msgobj.getString("yhjcost");
                            shopyhjcoststr = msgobj.getString("shopyhjcost");
                            isallowziti = msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            ztphone = msgobj.getString("ztphone");
                            shopaddress = msgobj.getString("shopaddress");
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            System.out.println("bagcost................." + bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");  //商家打烊不允许配送的标志位
                            huo = msgobj.getString("hdpay");  //货到付款
                            online = msgobj.getString("zxpay");  //在线支付
                            // Refreshes the usable shop-coupon count; the platform count is read
                            // by getcxSource alone.
                            shopcanuse = msgobj.getString("availableshopjuancount");

                            //配送时间集合
                            JSONArray timearray = msgobj.getJSONArray("timelist");
                            time.clear();
                            for (int i2 = 0; i2 < timearray.length(); i2++) {    //设置时间
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("value", timearray.getJSONObject(i2).getString("value"));
                                map.put("name", timearray.getJSONObject(i2).getString("name"));
                                map.put("cost", timearray.getJSONObject(i2).getString("cost"));
                                // Marks the row matching the current timevalue so the reopened
                                // popup shows the existing choice.
                                if (timearray.getJSONObject(i2).getString("value").equals(timevalue)) {
                                    map.put("state", "1");
                                } else {
                                    map.put("state", "0");
                                }
                                time.add(map);
                            }

                            //自取时间集合
                            JSONArray ziqvtimearray = msgobj.getJSONArray("zttimelist");
                            ziqvtime.clear();
                            for (int i2 = 0; i2 < ziqvtimearray.length(); i2++) {    //设置时间
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("value", ziqvtimearray.getString(i2));
                                map.put("state", "0");
                                ziqvtime.add(map);
                            }
                            paytype.clear();
                            List<String> listpay = new ArrayList<String>();
                            if (isZiTi){
                                listpay.add(getString(R.string.pay_online));
                            }else  if (huo.equals("1") && online.equals("1")) {//都可以
                                listpay.add(getString(R.string.pay_online));
                                listpay.add(getString(R.string.cash_delivery));
                            } else if (huo.equals("0") && online.equals("1")) {
                                listpay.add(getString(R.string.pay_online));
                            } else if (huo.equals("1") && online.equals("0")) {
                                listpay.add(getString(R.string.cash_delivery));
                            }
                            for (int i2 = 0; i2 < listpay.size(); i2++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("value", listpay.get(i2));
                                map.put("state", "0");
                                paytype.add(map);
                            }


                            JSONArray cxarray2 = msgobj.getJSONArray("yhjlist");  //代金券
                            cxlist.clear();
                            for (int i2 = 0; i2 < cxarray2.length(); i2++) {  //添加到集合里面
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", cxarray2.getJSONObject(i2).getString("name"));
                                map.put("cost", cxarray2.getJSONObject(i2).getString("cost"));
                                map.put("id", cxarray2.getJSONObject(i2).getString("id"));
                                map.put("canuse", cxarray2.getJSONObject(i2).getString("is_available"));
                                cxlist.add(map);
                            }

                            //门店优惠券
                            JSONArray shopcxarray2 = msgobj.getJSONArray("shopyhjlist");  //商家代金券
                            shopcxlist.clear();
                            for (int i2 = 0; i2 < shopcxarray2.length(); i2++) {  //添加到集合里面
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", shopcxarray2.getJSONObject(i2).getString("name"));
                                map.put("cost", shopcxarray2.getJSONObject(i2).getString("cost"));
                                map.put("id", shopcxarray2.getJSONObject(i2).getString("id"));
                                map.put("canuse", shopcxarray2.getJSONObject(i2).getString("is_available"));
                                shopcxlist.add(map);
                            }


                            //添加限时折扣
                            JSONArray cxdetarray = msgobj.getJSONArray("cxdet");  //限时折扣和满减送都在这里了
                            activityBeans.clear();
                            for (int i2 = 0; i2 < cxdetarray.length(); i2++) {
                                ShopdetActivityBean bean = new ShopdetActivityBean();
                                bean.setName(cxdetarray.getJSONObject(i2).getString("name"));
                                bean.setMigurl(cxdetarray.getJSONObject(i2).getString("img"));
                                bean.setCost(cxdetarray.getJSONObject(i2).getString("downcost"));
                                activityBeans.add(bean);
                            }

                            shopstr = str;
                            msg.arg1 = 25;
                            messageHandler.sendMessage(msg);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }

                .start();
        return false;
    }

    // 切换支付方式后刷新信息
    public boolean getcxSource3() {
        isJianPs = false;//先设置满减送标识为false
        new Thread() {
            public void run() {
                super.run();
                final Message msg = new Message();

                List<CartGoodBean> results = DBUtil.queryShopData(context, shopid);
                String canids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                for (int i = 0; i < results.size(); i++) {
                    if ("".equals(results.get(i).getFormatId())) {
                        canids = canids + "," + results.get(i).getGoodId();
                        idscount = idscount + "," + results.get(i).getCount();
                        pids = pids + ",";
                        pnum = pnum + ",";
                    } else {
                        canids = canids + ",";
                        idscount = idscount + ",";
                        pids = pids + "," + results.get(i).getFormatId();
                        pnum = pnum + "," + results.get(i).getCount();
                    }

                }
                String is_ziti = "0";
                if (isZiTi) {
                    is_ziti = "1";
                }

                SharedPreferences prefs = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = prefs.getString("uid", "");
                String pwd = prefs.getString("pass", "");

                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&action=getcx&shopid="
                        + shopid + "&lat=" + (isZiTi ? app.getLat() : addrlat) + "&lng="
                        + (isZiTi ? app.getLng() : addrlng) + "&ids="
                        + canids + "&pids=" + pids + "&pnum=" + pnum + "&idscount=" + idscount
                        + "&uid=" + uid
                        + "&pwd=" + encodeParam(pwd)
                        + "&datatype=json&paytype=" + paytypeparam + "&is_ziti=" + is_ziti + //是否自提
                        "&yhjcost=" + yhjcost + "&shopyhjcost=" + shopyhjcost + "&jfcost=" + jfcost +
                        "&timevalue=" + timevalue;

                Log.e("getcxSource-", url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, app);
                Log.e("aaaaaaaa-", str);
                try {
                    JSONObject obj = new JSONObject(str);
                    if (obj.getString("error").equals("true")) {
                        msg.obj = obj.getString("msg");
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                    } else {
                        if (obj.isNull("msg")) {
                            msg.arg1 = 2;
                            messageHandler.sendMessage(msg);
                        } else {
                            msgobj = obj.getJSONObject("msg");
                            down = (float) msgobj.getDouble("downcost");
                            surecost = msgobj.getString("surecost");
                            bagcost = msgobj.getDouble("bagcost");
                            julicost = msgobj.getString("pscost");
                            yhjcoststr = msgobj.getString("yhjcost");
                            shopyhjcoststr = msgobj.getString("shopyhjcost");
                            isallowziti = msgobj.getString("is_allow_ziti");
                            shopname = msgobj.getString("shopname");
                            ztphone = msgobj.getString("ztphone");
                            shopaddress = msgobj.getString("shopaddress");
                            ziqvjuli = msgobj.getString("juli");
                            psimg = msgobj.getString("psimg");
                            System.out.println("bagcost................." + bagcost);
                            sendtype = msgobj.getString("sendtype");
                            nops = msgobj.getString("nops");  //商家打烊不允许配送的标志位
                            huo = msgobj.getString("hdpay");  //货到付款
                            online = msgobj.getString("zxpay");  //在线支付


                            //配送时间集合
                            JSONArray timearray = msgobj.getJSONArray("timelist");
                            time.clear();
                            for (int i2 = 0; i2 < timearray.length(); i2++) {    //设置时间
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("value", timearray.getJSONObject(i2).getString("value"));
                                map.put("name", timearray.getJSONObject(i2).getString("name"));
                                map.put("cost", timearray.getJSONObject(i2).getString("cost"));
                                if (timearray.getJSONObject(i2).getString("value").equals(timevalue)) {
                                    map.put("state", "1");
                                } else {
                                    map.put("state", "0");
                                }
                                time.add(map);
                            }

                            //自取时间集合
                            JSONArray ziqvtimearray = msgobj.getJSONArray("zttimelist");
                            ziqvtime.clear();
                            for (int i2 = 0; i2 < ziqvtimearray.length(); i2++) {    //设置时间
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("value", ziqvtimearray.getString(i2));
                                map.put("state", "0");
                                ziqvtime.add(map);
                            }


                            JSONArray cxarray2 = msgobj.getJSONArray("yhjlist");  //代金券
                            cxlist.clear();
                            for (int i2 = 0; i2 < cxarray2.length(); i2++) {  //添加到集合里面
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", cxarray2.getJSONObject(i2).getString("name"));
                                map.put("cost", cxarray2.getJSONObject(i2).getString("cost"));
                                map.put("id", cxarray2.getJSONObject(i2).getString("id"));
                                map.put("canuse", cxarray2.getJSONObject(i2).getString("is_available"));
                                cxlist.add(map);
                            }

                            //门店优惠券
                            JSONArray shopcxarray2 = msgobj.getJSONArray("shopyhjlist");  //商家代金券
                            shopcxlist.clear();
                            for (int i2 = 0; i2 < shopcxarray2.length(); i2++) {  //添加到集合里面
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", shopcxarray2.getJSONObject(i2).getString("name"));
                                map.put("cost", shopcxarray2.getJSONObject(i2).getString("cost"));
                                map.put("id", shopcxarray2.getJSONObject(i2).getString("id"));
                                map.put("canuse", shopcxarray2.getJSONObject(i2).getString("is_available"));
                                shopcxlist.add(map);
                            }

                            //添加限时折扣
                            JSONArray cxdetarray = msgobj.getJSONArray("cxdet");  //限时折扣和满减送都在这里了
                            activityBeans.clear();
                            for (int i2 = 0; i2 < cxdetarray.length(); i2++) {
                                ShopdetActivityBean bean = new ShopdetActivityBean();
                                bean.setName(cxdetarray.getJSONObject(i2).getString("name"));
                                bean.setMigurl(cxdetarray.getJSONObject(i2).getString("img"));
                                bean.setCost(cxdetarray.getJSONObject(i2).getString("downcost"));
                                activityBeans.add(bean);
                            }


                            shopstr = str;
                            msg.arg1 = 25;
                            messageHandler.sendMessage(msg);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }

                .start();
        return false;
    }


    /**
     * Loads the user's address list for this shop and region (adcode) and stores the array in
     * jarray. Sending arg1 5 lets the handler pick the default entry.
     */
    public void getgoodsSource() { //请求地址列表 加载默认地址
        new Thread() {
            public void run() {
                super.run();
                final Message msg = new Message();
                SharedPreferences prefs = getSharedPreferences("userInfo",
                        MODE_PRIVATE);
                String uid = prefs.getString("uid", "");
                String pwd = prefs.getString("pass", "");
                String url2 = app.getWebConfig()
                        + "/index.php?ctrl=app&source=1&action=addresslist&datatype=json&uid="
                        + uid + "&pwd=" + encodeParam(pwd) + "&shopid=" + shopid + "&adcode=" + app.getAdcode();
                Log.i(">>>>>>>>>>>>>>333", url2.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url2, app);
                try {
                    JSONObject obj = new JSONObject(str);
                    if (obj.getString("error").equals("true")) {
                        msg.obj = obj.getString("msg");
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                    } else {
                        if (obj.isNull("msg")) {
                            msg.arg1 = 2;
                            messageHandler.sendMessage(msg);
                        } else {
                            jarray = obj.getJSONArray("msg");
                            msg.arg1 = 5;
                            messageHandler.sendMessage(msg);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();
    }

    /**
     * Opens the login screen without finishing this one, so returning lands back on checkout.
     */
    public void waitlogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Each accepted picker result updates local state and labels, shows the progress dialog and
     * re-quotes. Results with other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A picked address replaces all receiver fields and the deliverability warning. The
        // re-quote then uses its coordinates for the fee.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                isselectedaddr = true;
                contactname = data.getStringExtra("name");
                phone = data.getStringExtra("tel");
                address = data.getStringExtra("addr");
                addressid = data.getStringExtra("id");
                addrlat = data.getStringExtra("lat");
                addrlng = data.getStringExtra("lng");
                canps = data.getStringExtra("canps");
                if ("0".equals(canps)) {
                    tvcanps.setVisibility(View.VISIBLE);
                } else {
                    tvcanps.setVisibility(View.GONE);
                }
                tvaddr.setText(address);
                tvshouphone.setText(phone);
                tvshouname.setText(contactname);
                customProgressDialog.show();

                getcxSource2(); //刷新优惠信息
            }
        } else if (requestCode == REQUESTCODE_01) {
            // An empty coupon id means the user chose none, so yhjcost becomes "no". Otherwise the
            // picker's down2 amount is both shown and sent.
            if (2 == resultCode) {
                yhjid = data.getStringExtra("juanid");   //代金券id
                if (yhjid.equals("")) {
                    tvyouhui.setText(getString(R.string.no_coupons));
                    tvyouhui.setTextColor(getResources().getColor(R.color.a999));
                    yhjcost = "no";
                } else {
                    yhjcost = data.getStringExtra("down2");
                    tvyouhui.setText("-" + app.getMoneysign() + yhjcost);
                    tvyouhui.setTextColor(getResources().getColor(R.color.red));
                }
                customProgressDialog.show();
                getcxSource2();
            }

        } else if (requestCode == REQUESTCODE_02) {
            if (2 == resultCode) {
                shopjuanid = data.getStringExtra("juanid");   //代金券id
                if (shopjuanid.equals("")) {
                    tvshopyouhui.setText(getString(R.string.no_coupons));
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.a999));
                    shopyhjcost = "no";
                } else {
                    shopyhjcost = data.getStringExtra("down2");
                    tvshopyouhui.setText("-" + app.getMoneysign() + shopyhjcost);
                    tvshopyouhui.setTextColor(getResources().getColor(R.color.red));
                }

                customProgressDialog.show();
                getcxSource2();
            }

        } else if (requestCode == 10008) {
            // Any return from the payment screen opens order detail and closes checkout, whatever
            // the result code.
            Intent intent8 = new Intent();
            intent8.putExtra("orderid", orderid);
            intent8.putExtra("shopname", shopname);
            intent8.setClass(this, OrderDetailActivity.class);
            startActivity(intent8);
            finish();
        }
    }

    private TextView tvsubmit;
    private ImageLoader imageLoader;
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    private LinearLayout llyouhuicost;
    private LinearLayout lladdcost;

    /**
     * Builds a bottom popup listing the options for the given type, one of the time, ziqv,
     * integral and pay string resources. Picking a row updates state and, except for pickup time,
     * re-quotes.
     */
    private void initpstimeWindow(final String type) {

        if ("时间".equals(type)) {
            List<Map<String, Object>> timestr = time;
            if (timestr == null || timestr.size() < 1) {
                Toast.makeText(CarOrderActivity2.this, getString(R.string.shop_now_not_ps), Toast.LENGTH_SHORT).show();
                return;
            }
        }


        View view = LayoutInflater.from(CarOrderActivity2.this).inflate(
                R.layout.popup_window_cart, null);

        listviewfortime = (ListView) view.findViewById(R.id.listview_time);
        View view_zhezhao = view.findViewById(R.id.view_zhezhao);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listviewfortime.getLayoutParams();

        // The list height is 35 dp per row up to five rows and 250 dp beyond that, then scrolls;
        // for example, 3 rows give 105 dp, converted to pixels with DensityUtil.dip2px.
        if (getString(R.string.time).equals(type)) {
            if (time.size() > 5) {
                layoutParams.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = DensityUtil.dip2px(context, time.size() * 35);
                listviewfortime.setLayoutParams(layoutParams);
            }
        } else if (getString(R.string.ziqv).equals(type)) {
            if (ziqvtime.size() > 5) {
                layoutParams.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = DensityUtil.dip2px(context, ziqvtime.size() * 35);
                listviewfortime.setLayoutParams(layoutParams);
            }
        } else if (getString(R.string.integral).equals(type)) {
            if (scoreList.size() > 5) {
                layoutParams.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = DensityUtil.dip2px(context, scoreList.size() * 35);
                listviewfortime.setLayoutParams(layoutParams);
            }
        } else if (getString(R.string.pay).equals(type)) {
            if (paytype.size() > 5) {
                layoutParams.height = DensityUtil.dip2px(context, 250);
                listviewfortime.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = DensityUtil.dip2px(context, paytype.size() * 35);
                listviewfortime.setLayoutParams(layoutParams);
            }
        }


        TextView tvpopcanle = (TextView) view.findViewById(R.id.tv_pop_canale);
        TextView tvpoptitle = (TextView) view.findViewById(R.id.tv_pop_title);


        // Points uses the cancel button to mean "don't use points"; every other type shows a plain
        // cancel.
        if (getString(R.string.time).equals(type)) {
            tvpoptitle.setText(getString(R.string.select_ps_time));
            tvpopcanle.setText(getString(R.string.app_cancel));
        } else if (getString(R.string.ziqv).equals(type)) {
            tvpoptitle.setText(getString(R.string.select_zq_time));
            tvpopcanle.setText(getString(R.string.app_cancel));
        } else if (getString(R.string.integral).equals(type)) {
            tvpoptitle.setText(getString(R.string.select_integral_deduction));
            tvpopcanle.setText(getString(R.string.not_use_jifen));
        } else if (getString(R.string.pay).equals(type)) {
            tvpoptitle.setText(getString(R.string.select_paytype));
            tvpopcanle.setText(getString(R.string.app_cancel));
        }

        // A focusable popup at the bottom of the window. The background drawable is set because
        // older platform versions need one before outside touches and the back key dismiss a
        // PopupWindow.
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(tvsubmit, Gravity.BOTTOM, 0, 0);

        // Tapping the dimmed mask area closes the popup without changing anything.
        view_zhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });


        adaptertime = new MyTimeAdapter();
        listviewfortime.setAdapter(adaptertime);
        listviewfortime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap that Util.isFastDoubleClick reports as too quick after the
                // previous one, so one selection cannot trigger two re-quotes.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Clears every state, marks the tapped row and resets the adapter so the check
                // marks redraw. It then updates is_hand, the label and timevalue, and re-quotes
                // because the delivery fee depends on the time.
                if (getString(R.string.time).equals(type)) {
                    Map<String, Object> map = time.get(position);
                    for (int i = 0; i < time.size(); i++) {
                        time.get(i).put("state", "0");
                    }
                    map.put("state", "1");
                    listviewfortime.setAdapter(adaptertime);
                    String name = (String) map.get("name");
                    if (getString(R.string.rightnow_ps).equals(name)) {        //系统默认的立即配送
                        is_hand = "1";
                        tvpsname.setText(name);
                    } else {
                        is_hand = "0";
                        tvpsname.setText(name + getString(R.string.songda));
                    }
                    timevalue = (String) map.get("value");
                    customProgressDialog.show();
                    getcxSource2();
                } else if (getString(R.string.ziqv).equals(type)) {
                    Map<String, Object> map = ziqvtime.get(position);
                    for (int i = 0; i < ziqvtime.size(); i++) {
                        ziqvtime.get(i).put("state", "0");
                    }
                    map.put("state", "1");
                    listviewfortime.setAdapter(adaptertime);
                    tvziqvtime.setText(map.get("value") + "");
                    zttime = map.get("value") + "";
                } else if (getString(R.string.integral).equals(type)) {
                    Map<String, Object> map = scoreList.get(position);
                    for (int i = 0; i < scoreList.size(); i++) {
                        scoreList.get(i).put("state", "0");
                    }
                    map.put("state", "1");
                    listviewfortime.setAdapter(adaptertime);
                    tvjifendikou.setText("- " + app.getMoneysign() + " " + map.get("cost"));
                    tvjifendikou.setTextColor(getResources().getColor(R.color.red));
                    jfcost = map.get("cost") + "";
                    customProgressDialog.show();
                    getcxSource2();

                } else if (getString(R.string.pay).equals(type)) {
                    Map<String, Object> map = paytype.get(position);
                    for (int i = 0; i < paytype.size(); i++) {
                        paytype.get(i).put("state", "0");
                    }
                    map.put("state", "1");
                    listviewfortime.setAdapter(adaptertime);
                    tvpaytype.setText(map.get("value") + "");
                    if (getString(R.string.pay_online).equals((String) map.get("value"))) {
                        paytypeparam = "1";

                    } else {
                        paytypeparam = "0";

                    }
                    getdataflag = "paytypeitemclick";
                    ispayrequest = true;
                    yhjid = "";
                    shopjuanid = "";
                    yhjcost = "";
                    shopyhjcost = "";

                    customProgressDialog.show();

                    getcxSource3();

                }

                mPopupWindow.dismiss();

            }
        });

        tvpopcanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "Don't use points" clears all points selections, sends jfcost "no" and re-quotes
                // so the deduction is removed.
                if (getString(R.string.integral).equals(type)) {
                    for (int i = 0; i < scoreList.size(); i++) {
                        scoreList.get(i).put("state", "0");
                    }
                    tvjifendikou.setText(getString(R.string.select_jifen));
                    tvjifendikou.setTextColor(getResources().getColor(R.color.a999));
                    jfcost = "no";
                    customProgressDialog.show();
                    getcxSource2();  //同步积分信息
                }

                mPopupWindow.dismiss();
            }
        });

    }



    /**
     * Submits the order on a new thread and returns false at once. A success reply is handled by
     * the arg1 18 branch, and failures by arg1 1 or 2.
     */
    public boolean submitSource() {
        new Thread() {
            public void run() {
                super.run();
                String ztphone = "";//自提手机号
                String zttime = "0";
                String is_ziti = "0";
                // In pickup mode the phone is read from the pickup field and the time from the
                // zttime field; delivery sends an empty phone and "0".
                if (isZiTi) {
                    is_ziti = "1";
                    ztphone = etziqvphone.getText().toString().trim();
                    zttime = CarOrderActivity2.this.zttime;
                }
                final Message msg = new Message();
                List<CartGoodBean> results = DBUtil.queryShopData(context, shopid);
                String canids = "";
                String idscount = "";
                String pids = "";
                String pnum = "";
                for (int i = 0; i < results.size(); i++) {
                    if ("".equals(results.get(i).getFormatId())) {
                        canids = canids + "," + results.get(i).getGoodId();
                        idscount = idscount + "," + results.get(i).getCount();
                        pids = pids + ",";
                        pnum = pnum + ",";
                    } else {
                        canids = canids + ",";
                        idscount = idscount + ",";
                        pids = pids + "," + results.get(i).getFormatId();
                        pnum = pnum + "," + results.get(i).getCount();
                    }
                }

                // The local shopname holds the remark text and is sent as beizhu. Remark, phone,
                // address and name have every % and space removed before encoding.
                String shopname = etremark.getText().toString().trim().replaceAll("%", "").replace(" ", "" );
                String phone = tvshouphone.getText().toString().trim().replaceAll("%", "").replace(" ", "" );
                String addressshou = tvaddr.getText().toString().trim().replaceAll("%", "").replace(" ", "" );
                String shouname = tvshouname.getText().toString().trim().replaceAll("%", "").replace(" ", "" );

                SharedPreferences prefs = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = prefs.getString("uid", "");
                String pwd = prefs.getString("pass", "");
                // lat and lng are the selected address coordinates in both modes. pstime carries
                // timevalue, not the pstime field, and the coupon ids and jfcost go out as they
                // are.
                String url = app.getWebConfig()
                        + "/index.php?ctrl=app&action=newmakeorder&shopid=" + shopid
                        + "&lat=" + addrlat + "&lng=" + addrlng + "&ids="
                        + canids + "&idscount=" + idscount + "&pids=" + pids + "&pnum=" + pnum + "&payline=" + paytypeparam
                        + "&uid=" + uid + "&pwd=" + encodeParam(pwd) + "&mobile="+ encodeParam(phone)
                        + "&address="
                        + encodeParam(addressshou) + "&contactname=" + encodeParam(shouname)
                        + "&ordertype=" + 4 + "&beizhu=" + encodeParam(shopname)
                        + "&pstime=" + timevalue
                        + "&yhjid=" + yhjid + "&shopyhjid=" + shopjuanid + "&dikou=" + jfcost + // 积分参数
                        "&is_ziti=" + is_ziti + "&zttime=" + zttime + "&ztphone=" + encodeParam(ztphone) +
                        "&is_hand=" + is_hand  //立即配送还是两段式配送
                        + "&datatype=json";

                       // Spaces still left in the URL become %20. Then every occurrence of the
                       // text null is removed, so a field that was null when concatenated is sent
                       // empty.
                       url= url.replaceAll(" ", "%20");
                    url= url.replaceAll("null", "");
                Log.e("Norcartactivity", "submitSource () 提交订单" + url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
                String str = HttpConn.getStr(url, app);
                Log.e("Norcartactivity", "submitSource () 提交订单" + str);


                try {
                    JSONObject obj2 = new JSONObject(str);
                    // Util.dismisDialog is called on each outcome, before the result is posted to
                    // the handler.
                    Util.dismisDialog();
                    if (obj2.getString("error").equals("true")) {
                        Util.dismisDialog();
                        msg.obj = obj2.getString("msg");
                        msg.arg1 = 1;
                        messageHandler.sendMessage(msg);
                    } else {
                        if (obj2.isNull("msg")) {
                            Util.dismisDialog();
                            msg.arg1 = 2;
                            messageHandler.sendMessage(msg);
                        } else {
                            // The success reply's msg string is the new order id; the arg1 18
                            // branch uses it for routing.
                            msg.obj = obj2.getString("msg");
                            msg.arg1 = 18;
                            messageHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.dismisDialog();
                    msg.arg1 = 2;
                    messageHandler.sendMessage(msg);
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
     * URL-encodes a value as UTF-8. UTF-8 support is required on every Java platform, so the
     * fallback that returns the raw value is not reached in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Closes the database opened in onCreate and unregisters this screen from the app's activity
     * list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null) {
            db.close();
        }
        app.getActivity().remove(this);
    }

    /**
     * Row view holder, cached in each recycled row's tag so getView finds its views without
     * calling findViewById again.
     */
    public final class Holder {
        ImageView img;
        TextView tvname;
        TextView tvvalue;
    }

    /**
     * Serves whichever list clicktype names; an unmatched clicktype yields zero rows. getItem and
     * getItemId return placeholders because the item listener indexes the lists by position.
     */
    public class MyTimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (getString(R.string.time).equals(clicktype)) {
                return time.size();
            } else if (getString(R.string.ziqv).equals(clicktype)) {
                return ziqvtime.size();
            } else if (getString(R.string.integral).equals(clicktype)) {
                return scoreList.size();
            } else if (getString(R.string.pay).equals(clicktype)) {
                return paytype.size();
            } else {
                return 0;
            }

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and caches a Holder only when no recycled view is passed in;
            // otherwise it reuses the cached Holder.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.item_cart_all, null);
                holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);//名称
                holder.tvvalue = (TextView) convertView.findViewById(R.id.tv_value);//时间
                holder.img = (ImageView) convertView.findViewById(R.id.img_check);//选择按钮
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Selected rows (state "1") use the hearbackground colour and the chosen check
            // drawable; all others use a333 and the empty check.
            if (getString(R.string.time).equals(clicktype)) {
                Map<String, Object> map = time.get(position);
                if (map.get("state").equals("1")) {
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                pstime = map.get("value") + "";
                holder.tvname.setText(map.get("name") + "");
                // The value column shows the row's fee, for example cost "3" followed by the money
                // name and the distribution_fee text.
                holder.tvvalue.setText(map.get("cost") + "" + app.getMoneyname() + getString(R.string.distribution_fee));
            } else if (getString(R.string.ziqv).equals(clicktype)) {
                // Pickup rows show only the time string in the value column, so the name view is
                // hidden.
                holder.tvname.setVisibility(View.GONE);
                Map<String, Object> map = ziqvtime.get(position);
                if (map.get("state").equals("1")) {
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                holder.tvvalue.setText(map.get("value") + "");

            } else if (getString(R.string.integral).equals(clicktype)) {
                Map<String, Object> map = scoreList.get(position);
                if (map.get("state").equals("1")) {
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                holder.tvname.setText(map.get("text1") + "");
                holder.tvvalue.setText(map.get("text2") + "");

            } else if (getString(R.string.pay).equals(clicktype)) {
                // Payment rows show the method label in the name column, so the value view is
                // hidden.
                holder.tvvalue.setVisibility(View.GONE);
                Map<String, Object> map = paytype.get(position);
                if (map.get("state").equals("1")) {
                    holder.tvname.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.hearbackground));
                    holder.img.setBackgroundResource(R.drawable.new_default_choice);
                } else {
                    holder.tvname.setTextColor(getResources().getColor(R.color.a333));
                    holder.tvvalue.setTextColor(getResources().getColor(R.color.a333));
                    holder.img.setBackgroundResource(R.drawable.new_default);
                }
                String s = map.get("value") + "";
                holder.tvname.setText(map.get("value") + "");
            }
            return convertView;
        }
    }

    /**
     * Shows a full-screen popup with one row per points rule string from rules, which getcxSource
     * fills. The close text is tinted with the theme colour and dismisses the popup.
     */
    private void getRulePup() {
        View view = LayoutInflater.from(CarOrderActivity2.this).inflate(R.layout.popup_jifen, null);
        TextView noscor = (TextView) view.findViewById(R.id.noscor);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_rule);
        noscor.setTextColor(Color.parseColor(color));
        for (int i = 0; i < rules.length(); i++) {
            View view2 = View.inflate(context, R.layout.item_scorerule, null);
            TextView tvtext = (TextView) view2.findViewById(R.id.text);
            try {
                tvtext.setText(rules.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ll.addView(view2);
        }
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(tvsubmit, Gravity.CENTER, 0, 0);

        noscor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Mean Earth radius in kilometres used by the distance formula below.
     */
    private static final double EARTH_RADIUS = 6366.000;       //地球半径  千米

    //已知两点经纬度求距离
    public static double getDistanceFromXtoY(double lat_a, double lng_a, double lat_b, double lng_b) {
        double radLat_a = Math.toRadians(lat_a);
        double radLng_a = Math.toRadians(lng_a);
        double radLat_b = Math.toRadians(lat_b);
        double radLng_b = Math.toRadians(lng_b);
        double distance = EARTH_RADIUS *
                Math.acos
                        (
                                Math.cos(radLat_a) * Math.cos(radLng_a) * Math.cos(radLat_b) * Math.cos(radLng_b) +
                                        Math.cos(radLat_a) * Math.sin(radLng_a) * Math.cos(radLat_b) * Math.sin(radLng_b) +
                                        Math.sin(radLat_a) * Math.sin(radLat_b)
                        );
        return distance;
    }
}
