/*
 * Shows one goods item of a shop and lets the user add it to or remove it from a local SQLite cart
 * table, keeping a cart bar (item count, total, minimum-order hint) in step with that table.
 * onCreate reads the goods id, shop id, shop state and minimum cost from the Intent, then starts
 * two background threads. One fetches the goods details, images and comments; the other fetches
 * the delivery cost. Both report through the static Handler h, which fills the views on the main
 * thread. The page's own plus/minus buttons, the cart popup list and the Handler's add/remove
 * cases all read and write the cart table, recompute sumcart and sumcartcost, and notify the order
 * fragments and the shop list screen with Handler messages.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.EvaluateBean;
import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import data.GoodsevaAdapter;
import data.PupCarAdapter3;

import dbclass.DBOpenHelper;

import frament.FramentOrder;
import frament.FramentOrder2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.BadgeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ListViewForScrollView;
import util.SystemStatusManager;

public class DishesActivity2 extends Activity {

  private TextView tv_price, tv_count, tv_name, tv_eva, tv_sal, tv_haoping;
  private TextView tv_num, tv_total, tv_total1, tv_pay, det_oldprice;
  private ImageView iv_del, iv_add, iv_car, buyImg;
  private TextView del, close, tvno;
  private LinearLayout closebtn, ll_cart, ll_guige, ll_kkk, ll_pay, llp;
  private RelativeLayout rl_cart, imgDefinedHeightRlay;
  private RelativeLayout rr_kkk;
  private ListView list;
  private SQLiteDatabase db;
  private DBOpenHelper helper;
  private PupCarAdapter3 cartAdapter;
  List<Button> buttonList;
  List<Button> buttonList2;
  List<Map<String, Object>> listdet;
  List<Map<String, Object>> listdet2;
  List<Map<String, Object>> listattr;
  List<Map<String, Object>> listcom;
  /**
   * Application object cast from the application context; it supplies the activity list, currency
   * sign and name, server base URL and location used below.
   */
  MyApp app = null;
  private WebView wb_foodsparticular;
  /**
   * Static so background threads here and other screens can post to it; onCreate replaces it each
   * time, and onDestroy drops its pending messages.
   */
  public static Handler h;
  private ListViewForScrollView lv_dishes_particular;
  GoodsBean goodsBean;
  List<ProductBean> listpro;
  List<Shopimg> listimg;
  private ViewPager viewPager;
  private List<ImageView> viewList;
  private List<View> dotViewsList;
  ImageLoader imageLoader;
  private Context context;

  private ContentValues cartValues;

  /**
   * goodsid and shopid come from the Intent, but getShopSource overwrites shopid with the server's
   * value, so later cart queries by shopid use that value. open holds the shop state; "0", "1" and
   * "4" block cart changes on this screen.
   */
  String goodsid, shopid, attr1, attr2, pid, open;
  private static final int requestcode = 123;

  /**
   * Minimum order amount as a decimal string, "0" when the Intent lacks it; every rebuild of the
   * pay bar text parses it with Float.valueOf.
   */
  private String limitcost;
  /**
   * Cursor shared by several methods; most close it before reopening it, and getGuiGeCartNum
   * closes it without a null check, so an earlier query must have set it by then.
   */
  private Cursor cursor = null;
  int flag = 0;
  private ArrayList<EvaluateBean> evaluateBeans;

  /**
   * Quantity of this page's goods in the cart, as shown in tv_count; search, addcart, delcart and
   * del all set it.
   */
  int cartCount = 0;
  private TextView tv_bag;
  private ImageView iv;
  /**
   * Together with sumcartcost, the total item count and total price of this shop's cart; getAll
   * rebuilds both from the table, while add and del move them by one item and its rounded price.
   */
  private int sumcart;

  private float sumcartcost;
  private String shopname = "";
  /**
   * Length of the fly-to-cart animation in milliseconds, applied by setAnim to the scale animation
   * and to the whole set.
   */
  private int AnimationDuration = 800;
  private String price;
  /**
   * color is the theme colour string read from preferences and parsed for the pay bar; cxnum is
   * the per-order promotion limit from the Intent, "0" when absent; haoping is the positive-rating
   * percentage from the server.
   */
  private String color, cxnum, colorname, haoping;
  /**
   * currentItem is the gallery page to show; imagesLoaded becomes 1 once the gallery has been
   * built, so a second details message does not add a second row of dots.
   */
  private int currentItem = 0, imagesLoaded = 0;
  WebView tv_cont;
  private TextView cont;

  /**
   * The loader thread fills tempgd, and the Handler copies it into goodsls when the details
   * arrive.
   */
  private List<GoodsBean> tempgd;
  private List<GoodsBean> goodsls;

  private ViewGroup anim_mask_layout;

  /**
   * Two fixed decimals for prices: 12.5 becomes "12.50" and 3 becomes "3.00".
   */
  DecimalFormat priceFormat = new DecimalFormat("0.00");
  private LinearLayout ll_kk2;

  /**
   * Delivery cost text from the server; it stays "0" until getPsCost succeeds, and "0" or an empty
   * value hides the delivery line.
   */
  private String pscost = "0";


  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_details);
    Log.e("Activitydddddddddddd:", getClass().getName().toString());
    app = ((MyApp) getApplicationContext());
    helper = new DBOpenHelper(this);
    db = helper.getWritableDatabase();
    db = helper.getReadableDatabase();
    // Registers this screen in the app-wide activity list; addcart and delcart scan that list to
    // decide whether to notify the shop list screen.
    ArrayList<Activity> acts = app.getActivity();
    setTranslucentStatus();
    acts.add(DishesActivity2.this);
    cartValues = new ContentValues();
    tempgd = new ArrayList<GoodsBean>();
    goodsls = new ArrayList<GoodsBean>();
    LinearLayout llgou = (LinearLayout) findViewById(R.id.llgou);
    llgou.setVisibility(View.VISIBLE);
    imgDefinedHeightRlay = (RelativeLayout) findViewById(R.id.img_defined_height);
    sumcart = 0;
    sumcartcost = 0;
    // Must run before initView, which inflates the popup header and builds views with context.
    initData();
    RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
    tv_pay = (TextView) findViewById(R.id.tv_pay);
    llp = (LinearLayout) findViewById(R.id.ll_pay);
    // initView also runs initColor, so color holds the theme colour from here on.
    initView();
    tv_num.setText("");
    tv_total.setText("");
    Intent it = getIntent();
    goodsid = it.getStringExtra("goodsid");
    shopid = it.getStringExtra("shopid");
    shopname = it.getStringExtra("shopname");
    // A missing open state counts as "1", which the check below treats as closed, so the
    // plus/minus controls stay hidden unless the caller passes another value.
    open = it.getStringExtra("open") != null ? it.getStringExtra("open") : "1";
    if (open.equals("0") || open.equals("1") || open.equals("4")) {
      iv_add.setVisibility(View.GONE);
      iv_del.setVisibility(View.GONE);
      tv_count.setVisibility(View.GONE);
    }
    limitcost = it.getStringExtra("limitcost") != null ? it
        .getStringExtra("limitcost") : "0";
    Log.e("limitcost----", limitcost);
    cxnum = it.getStringExtra("cxnum") != null ? it.getStringExtra("cxnum")
        : "0";
    // Runs after initView because it writes tv_count and iv_del: when this goods already has a
    // cart row with a positive quantity, the minus button and count are shown.
    search();
    // Because rl_cart and rr_kkk are both looked up by R.id.rr_kkk, the anonymous listener set on
    // rl_cart further down takes the place of the one set on that view here.
    setoncliclistner();

    // arg1: 1 = server error, 18 = goods details loaded, 19 = delivery cost loaded,
    // 33 / 34 = add / remove an item from the cart popup
    h = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
          Log.e("msg.what", "case 1");
          tv_num.setVisibility(View.VISIBLE);
          rl_cart.setVisibility(View.VISIBLE);
          ll_kk2 = (LinearLayout) findViewById(R.id.ll_kk2);
          ll_kk2.setVisibility(View.VISIBLE);
        }
        switch (msg.arg1) {
          case 0:
            break;
          case 1:
            // For arg1 1 the server's error text travels in obj and becomes the dialog body.
            String msg1 = msg.obj.toString();
            Util.alertdialog(DishesActivity2.this,
                getString(R.string.cart_data_null), msg1);
            break;
          case 18:
            // The plus and minus buttons are wired only here, once goodsBean exists, since addcart
            // and delcart read it; taps before the details arrive have no listener.
            iv_add.setOnClickListener(new mOncliclistener());
            iv_del.setOnClickListener(new mOncliclistener());

            for (int i = 0; i < tempgd.size(); i++) {
              GoodsBean gd = tempgd.get(i);
              goodsls.add(gd);
            }
            setData();
            // listcom holds one map per comment, built by getShopSource; the same list feeds this
            // adapter and both comment-count labels.
            GoodsevaAdapter goodsevaAdapter = new GoodsevaAdapter(context,
                listcom);
            lv_dishes_particular.setAdapter(goodsevaAdapter);
            Mylog.e("jiazai", "mmmm");
            tv_sal.setText(getString(R.string.sold) + goodsBean.getsellcount()
                + goodsBean.getAttr());

            tv_name.setText(goodsBean.getname());
            tv_eva.setText(listcom.size()
                + getString(R.string.count_evaluate));
            tv_haoping = (TextView) findViewById(R.id.haoping);
            tv_haoping.setText(haoping + "%");

            // A description of "null" or "" shows the placeholder text; otherwise the HTML is
            // rendered with an added style rule that limits images to the WebView's width and
            // height.
            if (goodsBean.getContent().equals("null")
                || goodsBean.getContent().equals("")) {
              cont.setVisibility(View.VISIBLE);
            } else {
              tv_cont.getSettings().setDefaultTextEncodingName("UTF-8");
              tv_cont.loadDataWithBaseURL(null, goodsBean.getContent()
                  + "<style> img{max-width:100%;max-height:100%} </style>",
                  "text/html", "utf-8", null);
              tv_cont.setWebViewClient(new WebViewClient());
              cont.setVisibility(View.GONE);
            }
            // Stock comes from the server's "count" field; below 1, the sold-out label replaces
            // the plus and minus buttons.
            if (Integer.parseInt(goodsBean.getStock()) < 1) {
              TextView sellOut = (TextView) findViewById(R.id.sell_out);
              sellOut.setVisibility(View.VISIBLE);
              iv_del.setVisibility(View.GONE);
              iv_add.setVisibility(View.GONE);
            }
            // Closed ("0", "1") and resting ("4") shops get the grey pay bar and a status text in
            // place of the minimum-order hint.
            if (open.equals("0") || open.equals("1") || open.equals("4")) {
              iv_add.setVisibility(View.GONE);
              iv_del.setVisibility(View.GONE);
              tv_count.setVisibility(View.GONE);
              llp.setBackgroundResource(R.color.a3d3d40);
              if (open.equals("0")) {
                tv_pay.setText(getString(R.string.shop_closed));
              }
              if (open.equals("1")) {
                tv_pay.setText(getString(R.string.shop_closed));
              }
              if (open.equals("4")) {
                tv_pay.setText(getString(R.string.shop_rest));
              }
            }
            Log.e("商品详情", goodsBean.getContent());
            // The label is currency sign, two-decimal price, a slash, then the unit attribute,
            // e.g. cost 12.5 with attr "kg" gives sign + "12.50/kg".
            tv_price.setText(app.getMoneysign()
                + priceFormat.format(goodsBean.getcost()) + "/"
                + goodsBean.getAttr());
            // The struck-through old price appears for a promotional item either when it has a
            // per-order limit (cxnum not "0") or, without a limit, when zhekou is not "0";
            // INVISIBLE keeps its space in the layout.
            if (goodsBean.getIs_cx().equals("1")) {
              if (goodsBean.getCxnum().equals("0")) {
                if (!goodsBean.getZhekou().equals("0")) {
                  det_oldprice.setVisibility(View.VISIBLE);
                  det_oldprice.setText(app.getMoneysign()
                      + priceFormat.format(Double.parseDouble(goodsBean
                          .getoldcost())));

                } else {
                  det_oldprice.setVisibility(View.INVISIBLE);
                }
              } else {
                det_oldprice.setText(app.getMoneysign()
                    + priceFormat.format(Double.parseDouble(goodsBean
                        .getoldcost())));
                det_oldprice.setVisibility(View.VISIBLE);
              }
            } else {
              det_oldprice.setVisibility(View.INVISIBLE);
            }
            // The image loader is set up on the details message, before initImages calls
            // displayImage. LIFO order serves the newest requests first, and each cached file is
            // named by an MD5 of its URL.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
            ImageLoader.getInstance().init(config);
            imageLoader = ImageLoader.getInstance();
            // The gallery is built at most once per screen. A single image with an empty URL means
            // the goods has no picture, so the whole gallery area is hidden.
            if (imagesLoaded == 0) {
              imagesLoaded = 1;
              if (listimg.size() == 1 && listimg.get(0).getImg().equals("")) {
                imgDefinedHeightRlay.setVisibility(View.GONE);
              } else {
                imgDefinedHeightRlay.setVisibility(View.VISIBLE);
                initImages(listimg);
                initAdapter();
                viewPager.setCurrentItem(currentItem);
              }
            }
            break;
          case 19:
            // A cost of, say, "3" shows the delivery label with "3" followed by the currency name;
            // "0" or "" hides the label.
            if (!pscost.equals("0") && !pscost.equals("")) {
              tv_bag
                  .setText(getString(R.string.ps_cost_kong) + pscost + app.getMoneyname());
              tv_bag.setVisibility(View.VISIBLE);
            } else {
              tv_bag.setVisibility(View.GONE);
            }

            break;

          case 33:
            // obj carries the popup row position as text; add and del index getAllGoodsBeanList
            // with it and use position + 1 in the ListView because of the header row.
            int i = Integer.parseInt(msg.obj.toString());
            add(i);
            break;

          case 34:
            int j = Integer.parseInt(msg.obj.toString());
            del(j);
            break;
          default:
            break;
        }
      }

    };
    TextView det_ll = (TextView) findViewById(R.id.det_ll);
    det_ll.setVisibility(View.GONE);
    // Tapping the cart box opens the popup only when the cart for this shop has at least one row
    // with a positive quantity and the shop is open; closed or resting shops get a toast instead.
    rl_cart.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.e("监听事件", "375行");
        if (getAllGoodsBeanList().size() <= 0) {
          return;
        } else {
          if (open.equals("0")) {
            ll_cart.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT)
                .show();
          } else if (open.equals("1")) {
            ll_cart.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT)
                .show();
          } else if (open.equals("4")) {
            ll_cart.setVisibility(View.GONE);
            Toast.makeText(context, getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
          } else {
            // A fresh adapter is built from the table each time the popup opens, so it reflects
            // changes made on other screens.
            cartAdapter = new PupCarAdapter3(context, getAllGoodsBeanList());
            list.setAdapter(cartAdapter);
            ll_cart.setVisibility(View.VISIBLE);
            del.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                // Clearing deletes every row of this shop, tells FramentOrder with arg1 25, and
                // zeroes the counters so the bar falls back to the empty-cart hint.
                db.delete("cart", "shopid = ?", new String[]{String.valueOf(shopid)});
                Message msg = new Message();
                msg.arg1 = 25;
                if (FramentOrder.h != null) {
                  FramentOrder.h.sendMessage(msg);
                }
                cartCount = 0;
                tv_num.setText("0");
                tv_count.setText("0");
                tv_total.setText("0");
                iv_del.setVisibility(View.GONE);
                tv_count.setVisibility(View.GONE);
                tv_num.setVisibility(View.GONE);
                sumcartcost = 0;
                sumcart = 0;

                // With the badge set to "0" the first branch cannot match, so the text comes from
                // the branches that follow.
                if (sumcartcost >= Float.valueOf(limitcost)
                    && !tv_num.getText().toString().equals("0")) {
                  llp.setBackgroundColor(Color.parseColor(color));
                  tv_pay.setText(getString(R.string.good_choice));
                } else if (tv_num.getText().equals("0")) {
                  tv_pay.setText(limitcost + app.getMoneyname() + getString(R.string.take_off));
                } else {
                  DecimalFormat priceFormat2 = new DecimalFormat("0.00");
                  double ds = (Float.valueOf(limitcost) - sumcartcost) * 100;
                  tv_pay.setText(getString(R.string.short1)
                      + priceFormat2.format(ds / 100) + app.getMoneyname());
                }
                ll_cart.setVisibility(View.GONE);
              }
            });
            close.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                ll_cart.setVisibility(View.GONE);
              }
            });
          }
        }
      }
    });
    // Both loaders start only after h exists, because their threads post to it.
    getShopSource();
    getPsCost();
  }

  /**
   * Flies a dot from the add button toward the cart badge. A scale from half to one-and-a-half
   * size, a linear horizontal move and an accelerating vertical move run together. Example: start
   * at (600, 1500) with the badge top at y 1800 gives endX = 80 - 600 = -520 and endY = 300, so
   * the dot ends 80 pixels from the window's left edge, level with the badge.
   */
  private void setAnim(final View v, int[] startLocation) {
    Animation scaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setDuration(AnimationDuration);
    scaleAnimation.setFillAfter(true);

    // A new overlay is made for each tap, so overlapping animations each remove their own layer
    // when they end.
    anim_mask_layout = null;
    anim_mask_layout = createAnimLayout();
    final ViewGroup layer = anim_mask_layout;
    // The dot is added to the overlay first, then addViewToAnimLayout places it at the start point
    // through its margins.
    anim_mask_layout.addView(v);
    View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
    int[] endLocation = new int[2];
    tv_num.getLocationInWindow(endLocation);
    int endX = 0 - startLocation[0] + 80;
    int endY = endLocation[1] - startLocation[1];
    TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0,
        0);
    translateAnimationX.setInterpolator(new LinearInterpolator());
    translateAnimationX.setRepeatCount(0);
    translateAnimationX.setFillAfter(true);

    TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
        endY);
    translateAnimationY.setInterpolator(new AccelerateInterpolator());
    translateAnimationY.setRepeatCount(0);
    translateAnimationX.setFillAfter(true);

    // Passing false lets each child keep its own interpolator, and the mix of linear X with
    // accelerating Y bends the path into a curve; the set's duration is pushed down to all three
    // children.
    AnimationSet set = new AnimationSet(false);
    set.setFillAfter(false);
    set.addAnimation(scaleAnimation);
    set.addAnimation(translateAnimationY);
    set.addAnimation(translateAnimationX);
    set.setDuration(AnimationDuration);
    view.startAnimation(set);
    set.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        v.setVisibility(View.VISIBLE);
      }

      public void onAnimationRepeat(Animation animation) {
      }

      // The overlay's removal is posted rather than done inline, so the decor view is not changed
      // while it is still dispatching this animation's end during drawing. getAll then recomputes
      // the totals from the table, so the bar updates when the dot lands.
      public void onAnimationEnd(Animation animation) {
        v.setVisibility(View.GONE);
        layer.post(new Runnable() {
          @Override
          public void run() {
            ((ViewGroup) getWindow().getDecorView()).removeView(layer);
          }
        });
        getAll();
      }
    });
  }

  /**
   * Adds a full-size transparent LinearLayout on top of the window's decor view to host the flying
   * dot; context is this Activity, so the cast holds.
   */
  private ViewGroup createAnimLayout() {
    ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
    LinearLayout animLayout = new LinearLayout(context);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT);
    animLayout.setLayoutParams(lp);
    animLayout.setBackgroundResource(android.R.color.transparent);
    rootView.addView(animLayout);
    return animLayout;
  }

  /**
   * Positions the view inside the overlay by turning the window coordinates into left and top
   * margins of a wrap-content LinearLayout.
   */
  private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                   int[] location) {
    int x = location[0];
    int y = location[1];

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.leftMargin = x;
    lp.topMargin = y;
    view.setLayoutParams(lp);

    return view;
  }

  /**
   * Width of the default display in pixels, read through DisplayMetrics.
   */
  protected int APPWidth() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    return width;
  }

  /**
   * Recomputing on every start keeps the bar right after returning from other screens that may
   * have changed the cart.
   */
  @Override
  protected void onStart() {
    super.onStart();
    getAll();
  }


  /**
   * Rebuilds sumcart and sumcartcost from every cart row of this shop. Rows without a pid count
   * their goodscount; rows with a pid count their pnum instead. Example: row A (no pid, count 2,
   * cost 3.5) and row B (pid "7", pnum 1, cost 4) give sumcart 3 and sumcartcost 2*3.5 + 1*4 =
   * 11.0.
   */
  public void getAll() {
    List<GoodsBean> goodsBeanList = new ArrayList<GoodsBean>();
    Cursor cursor = db.rawQuery(
        "select * from cart where shopid=?",
        new String[]{String.valueOf(shopid)});
    while (cursor.moveToNext()) {
      GoodsBean goodsBean = new GoodsBean();
      String goodsid = cursor.getString(cursor
          .getColumnIndex("goodsid"));
      String shopid = cursor.getString(cursor
          .getColumnIndex("shopid"));
      String goodsname = cursor.getString(cursor
          .getColumnIndex("goodsname"));
      String goodscount = cursor.getString(cursor
          .getColumnIndex("goodscount"));
      String goodscost = cursor.getString(cursor
          .getColumnIndex("goodscost"));
      String pid = cursor.getString(cursor
          .getColumnIndex("pid"));
      String pnum = cursor.getString(cursor
          .getColumnIndex("pnum"));
      String gcxnum = cursor.getString(cursor
          .getColumnIndex("cxnum"));
      String stock = cursor.getString(cursor
          .getColumnIndex("stock"));
      goodsBean.setId(goodsid);
      goodsBean.setShopid(shopid);
      goodsBean.setname(goodsname);
      goodsBean.setcounts(goodscount);
      goodsBean.setcost(Float.valueOf(goodscost));
      goodsBean.setGgid(pid);
      goodsBean.setGgnum(pnum);
      goodsBean.setCxnum(gcxnum);
      goodsBean.setStock(stock);
      goodsBeanList.add(goodsBean);
    }
    int goodscount = 0;
    for (GoodsBean gb : goodsBeanList) {
      goodscount += Integer
          .valueOf(gb.getGgid() == null ? gb.getcounts() : "0");
    }
    float goodscost = 0;
    for (GoodsBean gb : goodsBeanList) {
      goodscost += gb.getcost()
          * Float.valueOf(gb.getGgid() == null ? gb.getcounts() : "0");
    }
    int ggnum = 0;
    for (GoodsBean gb : goodsBeanList) {
      ggnum += Integer
          .valueOf(gb.getGgid() != null ? gb.getGgnum() : "0");
    }
    float ggcost = 0;
    for (GoodsBean gb : goodsBeanList) {
      ggcost += gb.getcost()
          * Float.valueOf(gb.getGgid() != null ? gb.getGgnum() : "0");
    }

    sumcart = goodscount + ggnum;
    sumcartcost = goodscost + ggcost;
    tv_num.setText(String.valueOf(sumcart));
    // Rounds the float total to cents: 11.499 becomes round(1149.9) = 1150, then 1150 / 100 =
    // 11.5.
    sumcartcost = Math.round(sumcartcost * 100) / ((float) 100);
    tv_total.setText(String.valueOf(sumcartcost));
    // This local color shadows the field of the same name, though both are read from the same
    // preference key with the same default.
    SharedPreferences pref = getSharedPreferences("colors", Context.MODE_PRIVATE);
    String color = pref.getString("color", "#ff6e6e");
    llp.setBackgroundColor(Color.parseColor(color));

    // Pay bar text. A total at or above limitcost with a non-zero badge shows the good-choice
    // text. A zero badge shows limitcost plus the take-off text. Otherwise the shortfall is shown:
    // limit 20 with total 12.5 gives (20 - 12.5) * 100 = 750, then 750 / 100 = 7.5, formatted
    // "7.50".
    if (sumcartcost >= Float.valueOf(limitcost)
        && !tv_num.getText().toString().equals("0")) {
      tv_pay.setText(getString(R.string.good_choice));
    } else if (tv_num.getText().equals("0")) {
      tv_pay.setText(limitcost + app.getMoneyname() + getString(R.string.take_off));
    } else {
      DecimalFormat priceFormat2 = new DecimalFormat("0.00");
      double ds = (Float.valueOf(limitcost) - sumcartcost) * 100;
      tv_pay.setText(getString(R.string.short1)
          + priceFormat2.format(ds / 100) + app.getMoneyname());
    }
    if (sumcart == 0) {
      tv_num.setVisibility(View.GONE);
    } else {
      tv_num.setVisibility(View.VISIBLE);
    }
  }


  /**
   * Adds one unit to the cart row at the given popup position, for either a plain goods row or a
   * spec row. Stock and promotion limits are checked before anything is written. The counters and
   * the visible row are adjusted in place rather than reloaded.
   */
  public void add(int position) {
    List<GoodsBean> goodsBeanList2 = getAllGoodsBeanList();

    // position indexes the filtered list from getAllGoodsBeanList, so it must match the order the
    // popup adapter was built from; the query has no ORDER BY, so this relies on the table
    // returning rows in the same order each time.
    GoodsBean goodsBean = goodsBeanList2.get(position);
    String goodsid = goodsBean.getId();
    String goodsname = goodsBean.getname();
    // A null pid marks a plain goods row counted by goodscount; a non-null pid marks a spec row
    // counted by pnum.
    if (goodsBean.getGgid() == null) {
      Mylog.e("danshangpinid", goodsid + "xxxxx");
      if (cursor != null) {
        cursor.close();
      }
      cursor = helper
          .getReadableDatabase()
          .rawQuery(
              "select * from cart where goodsid=?",
              new String[]{String.valueOf(goodsid)});
      int cartCount2 = 0;
      float pri = 0;
      int stock = 0;
      // If several rows share the goodsid, the values of the last row read are used.
      if (cursor != null) {
        while (cursor.moveToNext()) {
          cartCount2 = Integer.valueOf(cursor.getString(cursor
              .getColumnIndex("goodscount")));
          pri = Math.round(100 * Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")))) / (float) 100;
          stock = Integer.valueOf(cursor.getString(cursor
              .getColumnIndex("stock")));
        }
      }
      cursor.close();
      cartCount2++;
      Log.e("mygoods", goodsBean.toString());
      // The promotion flag is read from this page's goods (this.goodsBean), while the limit comes
      // from the tapped row. Example: limit 2 with 2 already in the cart gives a new count of 3 >
      // 2, so the dialog is shown and nothing is written.
      if ("1".equals(this.goodsBean.getIs_cx()) && Integer.valueOf(goodsBean.getCxnum()) > 0 && cartCount2 > Integer.valueOf(goodsBean.getCxnum())) {
        showCustomDialog(goodsBean.getname() + getString(R.string.limite) + goodsBean.getCxnum() + getString(R.string.single));

        return;
      }
      if (cartCount2 > stock) {
        showCustomDialog(goodsBean.getname() + getString(R.string.good_low_inventory));
        return;
      }
      // FramentOrder gets arg1 35 with the goods id before the table is updated; this happens only
      // in the plain-goods branch.
      Message msg = new Message();
      msg.obj = goodsid;
      msg.arg1 = 35;
      if (FramentOrder.h != null) {
        FramentOrder.h.sendMessage(msg);
      }

      ContentValues cv = new ContentValues();
      cv.put("goodscount", cartCount2);
      cv.put("cxnum", goodsBean.getCxnum());
      db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
      // Only one of the two fragments is told, with arg1 120 and the type id: FramentOrder when
      // its handler exists, otherwise FramentOrder2.
      Message msg2 = new Message();
      if (FramentOrder.h != null) {
        msg2.obj = goodsBean.getTypeid();
        msg2.arg1 = 120;
        FramentOrder.h.sendMessage(msg2);
      } else if (FramentOrder2.handler != null) {
        msg2.obj = this.goodsBean.gettypeid();
        msg2.arg1 = 120;
        FramentOrder2.handler.sendMessage(msg2);
      }
      // Row positions in the ListView are shifted by one for the header view added in initView.
      View item = getViewByPosition(position + 1, list);
      TextView num = (TextView) item
          .findViewById(R.id.goodscoust);
      num.setText(String.valueOf(cartCount2));
      ImageView del = (ImageView) item
          .findViewById(R.id.delgdbtn);
      del.setVisibility(View.VISIBLE);
      num.setVisibility(View.VISIBLE);
      Mylog.d("ShopshowACtivity", "addcart+\u935f\u55d7\u6427\u93c1\u4f34\u567a" + cartCount2);
      sumcart++;

      Mylog.e("sumcart--------------", sumcart + "");
      tv_num.setText(String.valueOf(sumcart));
      // When the tapped row is this page's goods, the page counter and cartCount move with it.
      if (goodsid.equals(this.goodsid)) {
        tv_count.setText(String.valueOf(cartCount2));
        cartCount++;
      }
      // The row price was rounded to cents when read, so a total of 10 plus a price of 3.5 gives
      // 13.5.
      sumcartcost += pri;
      sumcartcost = Math.round(sumcartcost * 100) / ((float) 100);
      tv_total.setText(sumcartcost + "");
      if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
        llp.setBackgroundColor(Color.parseColor(color));
        tv_pay.setText(getString(R.string.good_choice));
      } else if (tv_num.getText().equals("0")) {
        tv_pay.setText(limitcost + app.getMoneyname() + getString(R.string.take_off));
      } else {
        DecimalFormat priceFormat = new DecimalFormat("0.00");
        double ds = (Float.valueOf(limitcost) - sumcartcost) * 100;
        tv_pay.setText(getString(R.string.short1)
            + priceFormat.format(ds / 100) + app.getMoneyname());
      }

    } else {
      // For a promotional page with a limit on this row, getGuiGeCartNum returns the spec quantity
      // after this addition: with pnum 2 and limit 2 it returns 3, which is refused.
      if ("1".equals(this.goodsBean.getIs_cx())
          && !goodsBean.getCxnum().equals("0")) {
        if (Integer.valueOf(getGuiGeCartNum(goodsBean.getGgid())) > Integer
            .valueOf(goodsBean.getCxnum())) {
          showCustomDialog(goodsBean.getname() + getString(R.string.limite) + goodsBean.getCxnum() + getString(R.string.single));
          return;
        }
      }

      String pid = goodsBean.getGgid();
      cursor = helper
          .getReadableDatabase()
          .rawQuery(
              "select * from cart where pid=?",
              new String[]{String.valueOf(pid)});
      int pnum = 0;
      float pri = 0;
      int stock = 0;
      if (cursor != null) {
        while (cursor.moveToNext()) {
          pnum = Integer.valueOf(cursor.getString(cursor
              .getColumnIndex("pnum")));
          pri = Math.round(100 * Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")))) / (float) 100;
          stock = Integer.valueOf(cursor.getString(cursor
              .getColumnIndex("stock")));
        }
      }
      cursor.close();
      // The new pnum is compared with the stock stored in the row; exceeding it shows the dialog
      // and leaves the row unchanged.
      pnum++;
      if (pnum > stock) {
        showCustomDialog(goodsBean.getname() + getString(R.string.low_inventory));
        return;
      }
      ContentValues cv = new ContentValues();
      cv.put("pnum", pnum);
      db.update("cart", cv, "pid = ?", new String[]{String.valueOf(pid)});
      Message msg2 = new Message();
      if (FramentOrder.h != null) {
        msg2.obj = goodsBean.getTypeid();
        msg2.arg1 = 120;
        FramentOrder.h.sendMessage(msg2);
      } else if (FramentOrder2.handler != null) {
        msg2.obj = this.goodsBean.gettypeid();
        msg2.arg1 = 120;
        FramentOrder2.handler.sendMessage(msg2);
      }
      Mylog.d("ShopshowACtivity", pid + "____"
          + goodsBean.getCxnum() + "addcart+添加购物" + pnum);
      // The visible row's count label is set directly, without rebuilding the adapter.
      View item = getViewByPosition(position + 1, list);
      TextView num = (TextView) item
          .findViewById(R.id.goodscoust);
      num.setText(String.valueOf(pnum));
      sumcart++;
      tv_num.setText(String.valueOf(sumcart));
      sumcartcost += pri;
      sumcartcost = Math.round(sumcartcost * 100) / ((float) 100);
      tv_total.setText(sumcartcost + "");
      if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
        llp.setBackgroundColor(Color.parseColor(color));
        tv_pay.setText(getString(R.string.good_choice));
      } else if (tv_num.getText().equals("0")) {
        tv_pay.setText(limitcost + app.getMoneyname() + getString(R.string.take_off));
      } else {
        DecimalFormat priceFormat = new DecimalFormat("0.00");
        double ds = (Float.valueOf(limitcost) - sumcartcost) * 100;
        tv_pay.setText(getString(R.string.short1)
            + priceFormat.format(ds / 100) + app.getMoneyname());
      }
    }
  }


  /**
   * Removes one unit from the cart row at the given popup position. The row is deleted when it
   * reaches zero and the popup is rebuilt, or hidden when nothing is left. The counters and the
   * pay bar are adjusted by the row's rounded price.
   */
  public void del(int position) {
    // Marks the gallery as built, so a details message handled after this point does not build it.
    imagesLoaded = 1;
    List<GoodsBean> goodsBeanList2 = getAllGoodsBeanList();

    GoodsBean goodsBean = goodsBeanList2.get(position);
    String goodsid = goodsBean.getId();
    Log.e("删除购物车的商品", goodsid + "   删除的商品id");
    Log.e("删除购物车的商品", this.goodsid + "   详情页的商品id");
    if (goodsBean.getGgid() == null) {
      // FramentOrder gets arg1 36 before the row is read, so it is told even when no row is found
      // below.
      Message msg = new Message();
      msg.obj = goodsid;
      msg.arg1 = 36;
      if (FramentOrder.h != null) {
        FramentOrder.h.sendMessage(msg);
      }
      Mylog.e("dododododod", "xxxxxxxxxx");
      cursor = helper
          .getReadableDatabase()
          .rawQuery(
              "select * from cart where goodsid=?",
              new String[]{String.valueOf(goodsid)});
      int cartCount2 = 0;
      float pri = 0;
      boolean flags = true;
      if (cursor != null) {
        while (cursor.moveToNext()) {
          cartCount2 = Integer.valueOf(cursor.getString(cursor
              .getColumnIndex("goodscount")));
          pri = Math.round(100 * Float.valueOf(cursor.getString(cursor
              .getColumnIndex("goodscost")))) / (float) 100;
          flags = false;
        }
      }
      cursor.close();
      // No row for the goods means there is nothing to remove; a hint dialog is shown and the
      // counters stay unchanged.
      if (flags) {
        Util.alertdialog(context, getString(R.string.hint_msg), "");
        return;
      }
      cartCount2--;
      cartCount = cartCount2;

      // At zero the row is deleted and the popup adapter rebuilt from the remaining rows; with
      // none left, the badge and the popup are hidden.
      if (cartCount2 < 1) {
        db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodsid)});
        Mylog.e("dodododododo", "kkkkk");
        if (getAllGoodsBeanList().size() > 0) {
          cartAdapter = new PupCarAdapter3(context, getAllGoodsBeanList());
          list.setAdapter(cartAdapter);
          cartAdapter.notifyDataSetChanged();
        } else {
          tv_num.setVisibility(View.GONE);
          ll_cart.setVisibility(View.GONE);
        }
      } else {
        Mylog.e("dodododododo", "kkkkk111");
        ContentValues cv = new ContentValues();
        cv.put("goodscount", cartCount2);
        cv.put("cxnum", goodsBean.getCxnum());
        db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
      }
      Message msg2 = new Message();
      if (FramentOrder.h != null) {
        msg2.obj = goodsBean.getTypeid();
        msg2.arg1 = 120;
        FramentOrder.h.sendMessage(msg2);
      } else if (FramentOrder2.handler != null) {
        msg2.obj = this.goodsBean.gettypeid();
        msg2.arg1 = 120;
        FramentOrder2.handler.sendMessage(msg2);
      }

      // The row's label is updated only while the row still exists, since a deleted row has
      // already left the rebuilt adapter.
      if (cartCount2 > 0) {
        View item = getViewByPosition(position + 1, list);
        TextView num = (TextView) item
            .findViewById(R.id.goodscoust);
        num.setText(String.valueOf(cartCount2));
      }
      sumcartcost -= pri;
      sumcart--;
      tv_num.setText(String.valueOf(sumcart));
      // Removing this page's goods also updates its counter; at zero the minus button and counter
      // are hidden.
      if (goodsid.equals(this.goodsid)) {
        tv_count.setText(String.valueOf(cartCount2));
        if (cartCount2 == 0) {
          iv_del.setVisibility(View.GONE);
          tv_count.setVisibility(View.GONE);
        }
      }
      sumcartcost = Math.round(sumcartcost * 100) / ((float) 100);
      tv_total.setText(sumcartcost + "");
      if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
        llp.setBackgroundColor(Color.parseColor(color));
        tv_pay.setText(getString(R.string.good_choice));
      } else if (tv_num.getText().equals("0")) {
        tv_pay.setText(limitcost + app.getMoneyname() + getString(R.string.take_off));
      } else {
        DecimalFormat priceFormat = new DecimalFormat("0.00");
        double ds = (Float.valueOf(limitcost) - sumcartcost) * 100;
        tv_pay.setText(getString(R.string.short1)
            + priceFormat.format(ds / 100) + app.getMoneyname());
      }
    } else {
      String pid = goodsBean.getGgid();
      cursor = helper
          .getReadableDatabase()
          .rawQuery(
              "select * from cart where pid=?",
              new String[]{String.valueOf(pid)});
      int pnum = 0;
      float pri = 0;
      if (cursor != null) {
        while (cursor.moveToNext()) {
          pnum = Integer.valueOf(cursor.getString(cursor
              .getColumnIndex("pnum")));
          pri = Math.round(100 * Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")))) / (float) 100;
        }
      }
      cursor.close();
      pnum--;
      // The row view is fetched before the adapter may be rebuilt below, so position + 1 still
      // points at this spec row.
      View item = getViewByPosition(position + 1, list);
      TextView num = (TextView) item
          .findViewById(R.id.goodscoust);
      ImageView del = (ImageView) item
          .findViewById(R.id.delgdbtn);
      num.setText(String.valueOf(pnum));
      if (pnum < 1) {
        del.setVisibility(View.GONE);
        num.setVisibility(View.GONE);
      }
      if (pnum < 1) {
        db.delete("cart", "pid = ?", new String[]{String.valueOf(pid)});
        if (getAllGoodsBeanList().size() > 0) {
          cartAdapter = new PupCarAdapter3(context, getAllGoodsBeanList());
          list.setAdapter(cartAdapter);
          cartAdapter.notifyDataSetChanged();
        } else {
          tv_num.setVisibility(View.GONE);
          cartAdapter = new PupCarAdapter3(context, getAllGoodsBeanList());
          list.setAdapter(cartAdapter);
          cartAdapter.notifyDataSetChanged();
        }
      } else {
        ContentValues cv = new ContentValues();
        cv.put("pnum", pnum);
        db.update("cart", cv, "pid = ?", new String[]{String.valueOf(pid)});
      }
      Message msg2 = new Message();
      if (FramentOrder.h != null) {
        msg2.obj = goodsBean.getTypeid();
        msg2.arg1 = 120;
        FramentOrder.h.sendMessage(msg2);
      } else if (FramentOrder2.handler != null) {
        msg2.obj = this.goodsBean.gettypeid();
        msg2.arg1 = 120;
        FramentOrder2.handler.sendMessage(msg2);
      }

      sumcartcost -= pri;
      sumcart--;
      tv_num.setText(String.valueOf(sumcart));
      sumcartcost = Math.round(sumcartcost * 100) / ((float) 100);
      tv_total.setText(sumcartcost + "");
      if (sumcartcost >= Float.valueOf(limitcost) && !tv_num.getText().toString().equals("0")) {
        llp.setBackgroundColor(Color.parseColor(color));
        tv_pay.setText(getString(R.string.good_choice));
      } else if (tv_num.getText().equals("0")) {
        tv_pay.setText(limitcost + app.getMoneyname() + getString(R.string.take_off));
      } else {
        DecimalFormat priceFormat = new DecimalFormat("0.00");
        double ds = (Float.valueOf(limitcost) - sumcartcost) * 100;
        tv_pay.setText(getString(R.string.short1)
            + priceFormat.format(ds / 100) + app.getMoneyname());
      }
    }
  }

  /**
   * Returns the on-screen child when the position is visible, or else a new view from the adapter.
   * That new view is not attached, so changes to it are not drawn. Example: first visible 2 with 5
   * children covers 2 to 6, and pos 4 gives child index 2. The adapter here includes the header,
   * so positions count it.
   */
  public View getViewByPosition(int pos, ListView listView) {
    final int firstListItemPosition = listView.getFirstVisiblePosition();
    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
    if (pos < firstListItemPosition || pos > lastListItemPosition) {
      return listView.getAdapter().getView(pos, null, listView);
    } else {
      final int childIndex = pos - firstListItemPosition;
      return listView.getChildAt(childIndex);
    }
  }

  /**
   * Sets a ListView's height to the sum of its item heights plus the dividers between items. Item
   * 0 is not measured. Example: 3 items where items 1 and 2 are 100 px each, with 2 px dividers,
   * give 200 + 2 * 2 = 204.
   */
  public static void seth(ListView listView) {
    if (listView == null)
      return;
    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter == null) {
      return;
    }
    int totalHeight = 0;
    for (int i = 1; i < listAdapter.getCount(); i++) {
      View listItem = listAdapter.getView(i, null, listView);
      // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
      listItem.measure(0, 0);
      totalHeight += listItem.getMeasuredHeight();
    }
    Mylog.e("totalheight:", totalHeight + "高度" + listAdapter.getCount());
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    params.height = totalHeight
        + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 0;
    listView.setLayoutParams(params);
  }

  /**
   * Writes the comment count label from listcom, which the details message has filled by the time
   * this runs.
   */
  private void setData() {
    TextView countEvaluate = (TextView) findViewById(R.id.eva);
    countEvaluate.setText(getString(R.string.number_commentaries) + listcom.size());
  }

  private void initData() {
    context = DishesActivity2.this;
    evaluateBeans = new ArrayList<EvaluateBean>();
  }

  /**
   * Both the close button and the pay bar share one listener class that dispatches on the view id.
   */
  private void setoncliclistner() {
    closebtn.setOnClickListener(new mOncliclistener());
    rr_kkk.setOnClickListener(new mOncliclistener());
    ll_pay.setOnClickListener(new mOncliclistener());
  }

  /**
   * Looks up the views and builds the cart popup list. The popup header holding the clear and
   * close buttons comes from pup_cartop and is added before any adapter is set. The theme colours
   * are applied last.
   */
  private void initView() {
    closebtn = (LinearLayout) findViewById(R.id.closebtn);
    lv_dishes_particular = (ListViewForScrollView) findViewById(R.id.lv_dishes_particular);
    tv_cont = (WebView) findViewById(R.id.tv_cont);
    cont = (TextView) findViewById(R.id.cont);
    wb_foodsparticular = (WebView) findViewById(R.id.wb_foodsparticular);
    tvno = (TextView) findViewById(R.id.tvno);
    tv_num = (BadgeView) findViewById(R.id.order_num);
    tv_total = (TextView) findViewById(R.id.det_total);
    tv_total1 = (TextView) findViewById(R.id.order_total1);
    tv_total1.setText(app.getMoneysign());
    tv_bag = (TextView) findViewById(R.id.det_bag);
    tv_name = (TextView) findViewById(R.id.det_name);
    tv_eva = (TextView) findViewById(R.id.det_eva);
    tv_count = (TextView) findViewById(R.id.det_count);
    tv_price = (TextView) findViewById(R.id.det_price);
    det_oldprice = (TextView) findViewById(R.id.det_oldprice);
    det_oldprice.getPaint().setFlags(det_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    tv_sal = (TextView) findViewById(R.id.det_sal);
    iv_add = (ImageView) findViewById(R.id.det_add);
    iv_del = (ImageView) findViewById(R.id.det_del);

    viewPager = (ViewPager) findViewById(R.id.viewPager);
    viewPager.setFocusable(true);
    viewPager.setFocusableInTouchMode(true);
    viewPager.requestFocus();
    viewPager.setOnPageChangeListener(new MyPageChangeListener());

    ll_guige = (LinearLayout) findViewById(R.id.ll_guige);
    ll_kkk = (LinearLayout) findViewById(R.id.ll_kkk);
    ll_kk2 = (LinearLayout) findViewById(R.id.ll_kk2);
    rr_kkk = (RelativeLayout) findViewById(R.id.rr_kkk);
    ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
    list = (ListView) findViewById(R.id.list);
    Mylog.e("______________", "kkkkkkkkkkkkkk");
    View view = View.inflate(context, R.layout.pup_cartop, null);
    list.addHeaderView(view);
    del = (TextView) view.findViewById(R.id.del);
    close = (TextView) view.findViewById(R.id.close);
    rl_cart = (RelativeLayout) findViewById(R.id.rr_kkk);

    ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
    // Tapping the popup's backdrop hides it.
    ll_cart.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ll_cart.setVisibility(View.GONE);
      }

    });
    // initColor needs tv_total, rr_kkk, iv_add and iv_del already found, and it sets color, which
    // the top bar reads right after.
    initColor();
    ((RelativeLayout) findViewById(R.id.top)).setBackgroundColor(Color.parseColor(color));
  }

  /**
   * Reads the theme colour (default "#ff6e6e") and its name. "_green" and "_yellow" pick matching
   * cart box and plus/minus drawables; any other name gets the default set.
   */
  private void initColor() {
    SharedPreferences pref = getSharedPreferences("colors", Context.MODE_PRIVATE);
    color = pref.getString("color", "#ff6e6e");
    colorname = pref.getString("colorName", "");
    tv_total.setTextColor(Color.parseColor(color));
    if (colorname != null) {
      if (colorname.equals("_green")) {
        rr_kkk.setBackgroundResource(R.drawable.shopbox_green);
        iv_add.setImageResource(R.drawable.jia_green);
        iv_del.setImageResource(R.drawable.jian_green);
      } else if (colorname.equals("_yellow")) {
        rr_kkk.setBackgroundResource(R.drawable.shopbox_yellow);
        iv_add.setImageResource(R.drawable.jia_yellow);
        iv_del.setImageResource(R.drawable.jian_yellow);
      } else {
        rr_kkk.setBackgroundResource(R.drawable.shopbox);
        iv_add.setImageResource(R.drawable.upbtn);
        iv_del.setImageResource(R.drawable.downbtn);
      }

    } else {
      rr_kkk.setBackgroundResource(R.drawable.shopbox);
      iv_add.setImageResource(R.drawable.upbtn);
      iv_del.setImageResource(R.drawable.downbtn);
    }
  }

  /**
   * Fetches the delivery cost for this shop and the user's location on a new thread. It sends arg1
   * 19 on success, 1 with the server message on an error flag, and 2 when the JSON cannot be
   * parsed. It returns false at once, before the request finishes.
   */
  public boolean getPsCost() {

    new Thread() {
      @Override
      public void run() {
        super.run();
        Message msg = new Message();
        String urlname = app.getWebConfig() + "/index.php?ctrl=app&action=getpscost&lat=" + app.getLat() + "&lng=" + app.getLng() + "&shopid=" + shopid + "&datatype=json";
        Log.e("ShopshowACtivity", "getpsCost" + urlname);

        String str = HttpConn.getStr(urlname, app);
        Log.e("str----------------", str);
        try {
          JSONObject obj = new JSONObject(str);
          // The error flag is compared as the string "true"; a failed response puts its text in
          // msg, which becomes the dialog body.
          if (obj.getString("error").equals("true")) {
            msg.obj = obj.getString("msg");
            msg.arg1 = 1;
            h.sendMessage(msg);
          } else {
            JSONObject jsonObject = obj.getJSONObject("msg");
            pscost = jsonObject.getString("pscost");
            msg.arg1 = 19;
            h.sendMessage(msg);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          // arg1 2 falls to the Handler's default case, so a parse failure changes nothing on
          // screen.
          msg.arg1 = 2;
          h.sendMessage(msg);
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
   * Fetches the goods details on a new thread: images, base fields, product specs, comments and
   * the current cart quantity. It stores them in fields, then sends arg1 18. The fields are
   * written before sendMessage, so the Handler sees them complete.
   */
  public boolean getShopSource() {
    new Thread() {
      @Override
      public void run() {
        super.run();
        Message msg = new Message();
        String urlname = app.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos&datatype=json";
        Log.e("ShopshowACtivity", "getshopSource" + urlname);

        String str = HttpConn.getStr(urlname, app);
        Log.e("str----------------", str);
        try {
          JSONObject obj = new JSONObject(str);
          if (obj.getString("error").equals("true")) {
            msg.obj = obj.getString("msg");
            msg.arg1 = 1;
            h.sendMessage(msg);
          } else {
            // A null msg object means no details; the thread reports arg1 2 and stops without
            // touching the fields.
            if (obj.isNull("msg")) {
              msg.arg1 = 2;
              h.sendMessage(msg);
              return;
            }
            JSONObject jsonObject = obj.getJSONObject("msg");
            haoping = jsonObject.getString("haoping");
            System.out.println("好评------------------" + haoping);
            JSONObject jsonObject1 = jsonObject.getJSONObject("goods");
            goodsBean = new GoodsBean();
            listimg = new ArrayList<Shopimg>();
            JSONArray jsonArray = jsonObject1.getJSONArray("img");
            for (int i = 0; i < jsonArray.length(); i++) {
              Shopimg shopimg = new Shopimg();
              shopimg.setImg(jsonArray.getJSONObject(i).getString("imgurl"));
              listimg.add(shopimg);

            }

            goodsBean.setname(jsonObject1.getString("name"));
            goodsBean.setpoint(jsonObject1.getString("point"));
            goodsBean.setShopid(jsonObject1.getString("shopid"));
            goodsBean.settypeid(jsonObject1.getString("typeid"));
            goodsBean.setsellcount(jsonObject1.getString("sellcount"));
            // The same "count" field feeds both counts and stock, and addcart checks the cart
            // quantity against each.
            goodsBean.setcounts(jsonObject1.getString("count"));
            goodsBean.setContent(jsonObject1.getString("descgoods"));
            goodsBean.setStock(jsonObject1.getString("count"));
            goodsBean.setAttr(jsonObject1.getString("goodattr"));
            goodsBean.setZhekou(jsonObject1.getString("zhekou"));
            goodsBean.setIs_cx(jsonObject1.getString("is_cx"));
            shopid = jsonObject1.getString("shopid");
            // A missing oldcost makes getString throw, which is caught here so the price falls
            // back to "0".
            try {
              goodsBean.setoldcost(jsonObject1.getString("oldcost"));
            } catch (Exception e) {
              goodsBean.setoldcost("0");
            }
            Log.e("商品详情", jsonObject1.getString("instro"));
            Log.e("商品简述", jsonObject1.getString("descgoods"));
            Log.i("xiangqing ", jsonObject1.getString("instro"));
            // bagcost and cost arrive as strings and are parsed to floats; only JSONException is
            // caught by the outer handler.
            float bagcost = Float.parseFloat(jsonObject1
                .getString("bagcost"));
            goodsBean.setbagcost(bagcost);
            float cost = Float.parseFloat(jsonObject1.getString("cost"));
            goodsBean.setcost(cost);
            goodsBean.setHave_det(jsonObject1.getString("have_det"));
            // Each product entry becomes a ProductBean with name, attribute ids, stock, cost and
            // old cost ("0" when missing).
            listpro = new ArrayList<ProductBean>();
            jsonArray = jsonObject1.getJSONArray("product");
            for (int i = 0; i < jsonArray.length(); i++) {
              ProductBean productBean = new ProductBean();
              productBean.setAttrname(jsonArray.getJSONObject(i)
                  .getString("attrname"));
              productBean.setAttrids(jsonArray.getJSONObject(i)
                  .getString("attrids"));
              productBean.setStock(jsonArray.getJSONObject(i)
                  .getString("stock"));
              productBean.setCost(jsonArray.getJSONObject(i)
                  .getString("cost"));
              try {
                productBean.setOldcost(jsonArray.getJSONObject(i)
                    .getString("oldcost"));
              } catch (Exception e) {
                productBean.setOldcost("0");
              }
              listpro.add(productBean);
            }

            // Comments live in the outer msg object, not inside goods, and each becomes a map
            // keyed by the field names the evaluation adapter reads.
            listcom = new ArrayList<Map<String, Object>>();
            jsonArray = jsonObject.getJSONArray("comment");
            for (int i = 0; i < jsonArray.length(); i++) {
              Map<String, Object> map = new HashMap<String, Object>();
              map.put("username", jsonArray.getJSONObject(i).getString(
                  "username"));
              map.put("addtime", jsonArray.getJSONObject(i).getString(
                  "addtime"));
              map.put("point", jsonArray.getJSONObject(i)
                  .getString("point"));
              map.put("content", jsonArray.getJSONObject(i).getString(
                  "content"));
              map.put("replycontent", jsonArray.getJSONObject(i).getString(
                  "replycontent"));
              map.put("replytime", jsonArray.getJSONObject(i).getString(
                  "replytime"));
              listcom.add(map);
            }
            // This local count and cursor shadow the fields; the last matching cart row gives the
            // quantity stored on goodsBean.
            int cartCount = 0;
            Cursor cursor = helper
                .getReadableDatabase()
                .rawQuery(
                    "select * from cart where goodsid=?",
                    new String[]{String.valueOf(goodsid)});
            if (cursor != null) {
              while (cursor.moveToNext()) {
                cartCount = Integer
                    .valueOf(cursor.getString(cursor
                        .getColumnIndex("goodscount")));
              }
            }
            cursor.close();
            goodsBean.setCart(String.valueOf(cartCount));
            // The bean goes into tempgd, which the Handler copies into goodsls on the main thread.
            tempgd.add(goodsBean);

            msg.obj = str;
            msg.arg1 = 18;
            h.sendMessage(msg);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          msg.arg1 = 2;
          h.sendMessage(msg);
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
   * When LoginActivity returns result 1 for this screen's request code, the user goes on to the
   * order screen for this shop.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == requestcode && resultCode == 1) {
      Intent intent = new Intent();
      intent.putExtra("shopid", shopid);
      intent.putExtra("shopname", shopname);
      intent.setClass(context, CarOrderActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Shared display options for gallery images: placeholders for empty, failed and loading images,
   * memory and disk caching, stretching to the view, and RGB_565 at 2 bytes per pixel.
   */
  public static DisplayImageOptions getDefaultOptions() {
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.showImageForEmptyUri(R.drawable.nopicture);
    builder.showImageOnFail(R.drawable.nopicture);
    builder.showImageOnLoading(R.drawable.bg_jiazai);
    builder.resetViewBeforeLoading(true);
    builder.cacheOnDisk(true);
    builder.cacheInMemory(true);
    builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
    builder.bitmapConfig(Bitmap.Config.RGB_565);
    DisplayImageOptions options = builder.build();
    return options;
  }

  /**
   * Builds one FIT_XY ImageView per picture, starting its load through imageLoader, plus a
   * matching white dot in v_LinearLayout. The dots are appended, so a second call would add a
   * second row; the imagesLoaded guard in the Handler prevents that.
   */
  @SuppressLint("NewApi")
  public void initImages(List<Shopimg> pics) {
    viewList = new ArrayList<ImageView>();

    dotViewsList = new ArrayList<View>();

    int pagerPos = 0;
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);


    LinearLayout v_dotLayout = (LinearLayout) findViewById(R.id.v_LinearLayout);

    for (int index = 0; index < pics.size(); index++) {
      ImageView view = new ImageView(this);
      view.setLayoutParams(layoutParams);
      view.setScaleType(ScaleType.FIT_XY);

      imageLoader.displayImage(pics.get(index).getImg(), view,
          getDefaultOptions());

      viewList.add(view);

      View viewIteme = new View(context);
      viewIteme.setId(index);
      // Dots are 12 by 12 pixels with 5 pixels on each side, and each dot's id equals its page
      // index.
      LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
          12, 12);
      layoutParams2.setMargins(5, 0, 5, 0);
      viewIteme.setLayoutParams(layoutParams2);

      viewIteme
          .setBackgroundResource(com.bravivan.app.R.drawable.dotwhite);
      v_dotLayout.addView(viewIteme);

      dotViewsList.add(viewIteme);
      pagerPos = index + 1;


      Log.i("1234567890", pagerPos + "");
    }

  }

  /**
   * Attaches the prebuilt ImageViews to the pager. The listener set here takes the place of
   * MyPageChangeListener from initView, because setOnPageChangeListener holds a single listener.
   */
  private void initAdapter() {
    MyAdapter myAdapter = new MyAdapter(this.listimg, this.viewList);
    viewPager.setAdapter(myAdapter);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset,
                                 int positionOffsetPixels) {
        if (dotViewsList.size() == 0) {
          return;
        }
        for (int i = 0; i < dotViewsList.size(); i++) {
          dotViewsList.get(i).setBackgroundResource(R.drawable.dotwhite);
        }
        // position is the page whose left edge is showing during a scroll, so the red dot moves as
        // soon as a drag starts.
        dotViewsList.get(position).setBackgroundResource(R.drawable.dotred);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  public void eventClick(String key) {
    Log.d("TAG", "-----:" + key);
  }


  /**
   * Loads every cart row of this shop into beans, keeping only rows with a positive goodscount or
   * pnum. add, del and the popup adapter all index this list, so its order defines popup
   * positions. The shared cursor is closed before reuse and again after reading.
   */
  private List<GoodsBean> getAllGoodsBeanList() {
    List<GoodsBean> goodsBeanList = new ArrayList<GoodsBean>();
    if (cursor != null) {
      cursor.close();
    }
    Mylog.e("获取商品id", "shopid" + shopid);
    cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
    if (cursor != null) {
      while (cursor.moveToNext()) {
        GoodsBean goodsBean = new GoodsBean();
        String goodsid = cursor.getString(cursor.getColumnIndex("goodsid"));
        String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
        String goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
        String goodscount = cursor.getString(cursor.getColumnIndex("goodscount"));
        String goodscost = cursor.getString(cursor.getColumnIndex("goodscost"));
        String pid = cursor.getString(cursor.getColumnIndex("pid"));
        String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
        String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
        String goodsid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
        String stock = cursor.getString(cursor.getColumnIndex("stock"));
        String typeid = cursor.getString(cursor.getColumnIndex("typeid"));
        goodsBean.setId(goodsid);
        goodsBean.setShopid(shopid);
        goodsBean.setname(goodsname);
        goodsBean.setcounts(goodscount);
        goodsBean.setcost(Float.valueOf(goodscost));
        goodsBean.setGgid(pid);
        goodsBean.setGgnum(pnum);
        goodsBean.setCxnum(cxnum);
        goodsBean.setGoodsid2(goodsid2);
        goodsBean.setStock(stock);
        goodsBean.setTypeid(typeid);
        // Both columns are parsed as integers, so either being null or non-numeric stops the load
        // with an exception.
        if (Integer.valueOf(goodscount) > 0 || Integer.valueOf(pnum) > 0) {
          goodsBeanList.add(goodsBean);
        }
        Log.e("dayin", goodsBean.toString());
      }
    }

    cursor.close();
    return goodsBeanList;
  }

  /**
   * Pager adapter over a fixed list of ImageViews. Each page object is the view itself, which is
   * why isViewFromObject compares by identity.
   */
  public class MyAdapter extends PagerAdapter {
    private List<ImageView> views = new ArrayList<ImageView>();
    private ArrayList<Shopimg> array = new ArrayList<Shopimg>();

    public MyAdapter(List<Shopimg> array,
                     List<ImageView> views) {
      // The cast holds for listimg, which getShopSource creates as an ArrayList.
      this.array = (ArrayList<Shopimg>) array;
      this.views = views;
    }

    @Override
    public int getCount() {
      return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    /**
     * The prebuilt view for the page is added to the pager and returned as its key; destroyItem
     * removes it again, so one view serves its page each time.
     */
    @Override
    public Object instantiateItem(View arg0, final int arg1) {
      ((ViewPager) arg0).addView(views.get(arg1));
      views.get(arg1).setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
        }
      });
      return views.get(arg1);
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
      ((ViewPager) arg0).removeView((View) arg2);
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    /**
     * Returning null means the pager has no adapter state to restore.
     */
    @Override
    public Parcelable saveState() {
      return null;
    }

  }

  /**
   * One click handler for the close button, the page's plus/minus buttons, the pay bar and the
   * cart box, dispatched by view id.
   */
  private class mOncliclistener implements OnClickListener {
    @Override
    public void onClick(View v) {

      switch (v.getId()) {

        case R.id.closebtn:
          finish();
          break;
        case R.id.det_add:
          Log.e("add", "xxxx");
          tv_count.setVisibility(View.VISIBLE);
          iv_del.setVisibility(View.VISIBLE);
          addcart();
          break;
        // delcart sets cartCount from the table; it is clamped at 0 and the row is hidden, then
        // getAll rebuilds the totals since delcart does not touch them.
        case R.id.det_del:
          Log.e("delcart====", "wwww");
          delcart();
          if (cartCount <= 0) {
            cartCount = 0;
            tv_count.setVisibility(View.INVISIBLE);
            iv_del.setVisibility(View.INVISIBLE);
          }
          tv_count.setText("" + cartCount);
          getAll();
          break;
        case R.id.ll_pay:
          if (open.equals("0")) {
            Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
          } else if (open.equals("1")) {
            Toast.makeText(context, getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
          } else if (open.equals("4")) {
            Toast.makeText(context, getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
          } else {
            // The total is read back from tv_total's text and compared with limitcost; below it
            // the tap does nothing.
            if (Float.valueOf(tv_total.getText().toString()) < Float.valueOf(limitcost)) {
              return;
            } else {
              if (sumcart > 0) {
                // An empty uid means no signed-in user: login starts for a result, and
                // onActivityResult continues to the order screen on success.
                if (context
                    .getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", "").equals("")) {
                  Intent intent = new Intent(context, LoginActivity.class);
                  DishesActivity2.this.startActivityForResult(intent, requestcode);
                } else {
                  Intent intent = new Intent();
                  intent.putExtra("shopid", shopid);
                  intent.putExtra("shopname", shopname);
                  intent.setClass(DishesActivity2.this, CarOrderActivity.class);
                  startActivity(intent);
                  finish();
                }
              }
            }
          }
          break;
        // Opens the order screen for this shop when the cart has items and the shop is open.
        case R.id.rr_kkk:
          Log.e("监听事件", "880行");
          if (open.equals("0")) {
            Toast.makeText(context, getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
          } else if (open.equals("1")) {
            Toast.makeText(context, getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
          } else if (open.equals("4")) {
            Toast.makeText(context, getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
          } else {
            if (sumcart > 0) {
              Intent intent = new Intent();
              intent.putExtra("shopid", shopid);
              intent.putExtra("shopname", shopname);
              intent.setClass(DishesActivity2.this, CarOrderActivity.class);
              startActivity(intent);
            }
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Makes the gallery wrap around when the user drags past either end. A drag clears isAutoPlay;
   * only a settle sets it again. A drag past the last page goes idle without settling, so the
   * pager jumps to the first page, and the reverse happens at the first page.
   */
  private class MyPageChangeListener implements OnPageChangeListener {
    boolean isAutoPlay = false;

    @Override
    public void onPageScrollStateChanged(int arg0) {
      switch (arg0) {
        case ViewPager.SCROLL_STATE_DRAGGING:
          isAutoPlay = false;
          break;
        case ViewPager.SCROLL_STATE_SETTLING:
          isAutoPlay = true;
          break;
        // Example with 3 pages: dragging further left on page 2 ends idle without settling, so the
        // current item becomes 0.
        case ViewPager.SCROLL_STATE_IDLE:
          if (viewPager.getCurrentItem() == viewPager.getAdapter()
              .getCount() - 1 && !isAutoPlay) {
            viewPager.setCurrentItem(0);
          } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
          }
          break;
      }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Remembers the selected page and paints only its dot red.
     */
    @Override
    public void onPageSelected(int pos) {
      currentItem = pos;
      for (int i = 0; i < dotViewsList.size(); i++) {
        if (i == pos) {
          dotViewsList.get(pos)
              .setBackgroundResource(R.drawable.dotred);
        } else {
          dotViewsList.get(i)
              .setBackgroundResource(R.drawable.dotwhite);
        }
      }
    }

  }

  /**
   * Reads this goods' cart quantity into cartCount and shows or hides the minus button and
   * counter; with no row, the views are left as they are.
   */
  public void search() {
    cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(goodsid)});
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        cartCount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
      }

      if (cartCount > 0) {
        tv_count.setText(String.valueOf(cartCount));
        iv_del.setVisibility(View.VISIBLE);
        tv_count.setVisibility(View.VISIBLE);
      } else {
        iv_del.setVisibility(View.GONE);
        tv_count.setVisibility(View.GONE);
      }
    }
    cursor.close();
  }

  /**
   * Removes one unit of this page's goods from the table. The row is deleted at zero; otherwise
   * the count is written with the promotion limit from the Intent. Then the popup list is rebuilt
   * and the fragments and the shop list screen are told. Totals are left to the caller, which runs
   * getAll.
   */
  public void delcart() {
    cursor = helper.getReadableDatabase().rawQuery("select * from cart where goodsid=?", new String[]{String.valueOf(goodsid)});
    int goodscount = 0;
    boolean flag = true;
    float pri = 0.0f;
    if (cursor != null) {
      while (cursor.moveToNext()) {
        goodscount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
        pri = Math.round(100 * Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")))) / (float) 100;
        flag = false;
      }
    }
    Log.e("goodscount-----", goodscount + "");
    cursor.close();
    if (flag) {
      return;
    }
    goodscount--;
    // cartCount follows the table, so it can drop to 0 or below; the click handler clamps it.
    cartCount = goodscount;
    if (goodscount < 1) {
      db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodsid)});
    } else {
      ContentValues cv = new ContentValues();
      cv.put("goodscount", goodscount);
      cv.put("cxnum", cxnum);
      db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
    }
    Message msg = new Message();
    if (FramentOrder.h != null) {
      msg.obj = goodsBean.gettypeid();
      msg.arg1 = 120;
      FramentOrder.h.sendMessage(msg);
    } else if (FramentOrder2.handler != null) {
      msg.obj = goodsBean.gettypeid();
      msg.arg1 = 120;
      FramentOrder2.handler.sendMessage(msg);
    }

    cartAdapter = new PupCarAdapter3(context, getAllGoodsBeanList());
    list.setAdapter(cartAdapter);
    cartAdapter.notifyDataSetChanged();
    boolean fl = false;
    ArrayList<Activity> acts = app.getActivity();
    // An Activity's default toString is "package.ClassName@hash", so the text between the last "."
    // and the "@" is the simple class name. Example: "com.bravivan.app.ShopDishesActivity@1a2b" gives
    // "ShopDishesActivity".
    for (Activity ac : acts) {
      String name = ac.toString().substring(
          ac.toString().lastIndexOf(".") + 1,
          ac.toString().indexOf("@"));
      Log.e("", "checkname");
      if (name.equals("ShopDishesActivity")) {
        fl = true;
      }
    }
    // The shop list screen gets arg1 99 with the numeric goods id and "del", which assumes goodsid
    // parses as an int.
    if (fl) {
      Message msg2 = new Message();
      msg2.arg1 = 99;
      msg2.arg2 = Integer.valueOf(goodsid);
      msg2.obj = "del";
      ShopDishesActivity.h.sendMessage(msg2);
    }

  }
  /**
   * Adds one unit of this page's goods to the table. It inserts a row with count 1 when none
   * exists and otherwise updates the count, checking stock and the promotion limit. The
   * fly-to-cart animation starts, and when it ends getAll refreshes the totals.
   */
  public void addcart() {
    Log.e("count-- ind",cartCount+" ");
    cartCount++;
    Log.e("count-- count",goodsBean.getCounts()+"  ");
    Log.e("count-- ind",cartCount+" ");
    // cartCount has already been incremented: with counts "3" and 3 in the cart, it becomes 4 > 3,
    // so the low-inventory dialog is shown and the table is not changed.
    if (Integer.valueOf(goodsBean.getcounts()) < cartCount) {
      if (cartCount > 1) {
        tv_count.setVisibility(View.VISIBLE);
        iv_del.setVisibility(View.VISIBLE);
      } else {
        tv_count.setVisibility(View.GONE);
        iv_del.setVisibility(View.GONE);
      }
      Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.low_inventory));
      return;
    }

    if (Integer.valueOf(goodsBean.getStock()) < cartCount) {
      Util.alertdialog(context, getString(R.string.hint_msg), getString(R.string.low_inventory));
      return;
    }

    if (cartCount <= 0) {
      tv_num.setVisibility(View.GONE);
    } else {
      tv_num.setVisibility(View.VISIBLE);
    }

    // The flying dot's drawable follows the theme colour name, and app colour "1" switches it to
    // blue.
    buyImg = new ImageView(context);
    if (colorname != null) {
      if (colorname.equals("_green")) {
        buyImg.setImageResource(com.bravivan.app.R.drawable.dotred_green);
      } else if (colorname.equals("_yellow")) {
        buyImg.setImageResource(com.bravivan.app.R.drawable.dotred_yellow);
      } else if (colorname.equals("_red")) {
        buyImg.setImageResource(com.bravivan.app.R.drawable.dotred);
      } else {
        buyImg.setImageResource(com.bravivan.app.R.drawable.dotred);
      }
    } else {
      buyImg.setImageResource(com.bravivan.app.R.drawable.dotred);
    }
    if (app.getAppcolor().equals("1")) {
      buyImg.setImageResource(com.bravivan.app.R.drawable.dotblue);
    }

    if (cursor != null) {
      cursor.close();
    }
    cursor = helper
        .getReadableDatabase()
        .rawQuery(
            "select * from cart where goodsid=?",
            new String[]{String.valueOf(goodsid)});

    int goodscount = 0;
    float pri = 0.0f;
    boolean flags = true;
    if (cursor != null) {
      while (cursor.moveToNext()) {
        goodscount = Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));
        pri = Math.round(100 * Float.valueOf(cursor.getString(cursor.getColumnIndex("goodscost")))) / (float) 100;
        flags = false;
      }
    }
    cursor.close();
    // no cart row yet for this goods: insert one, otherwise update the count
    if (flags) {
      db.execSQL(
          "insert into cart (shopid,typeid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?,?)",
          new Object[]{shopid, goodsBean.gettypeid(),
              this.goodsid, goodsBean.getname(),
              String.valueOf(1),
              String.valueOf(goodsBean.getcost()),
              "0", "0", cxnum, goodsBean.getStock()});
      tv_count.setText(cartCount + "");
      int[] startLocation = new int[2];
      iv_add.getLocationInWindow(startLocation);
      setAnim(buyImg, startLocation);
    } else {
      if ("1".equals(goodsBean.getIs_cx())
          && Integer.valueOf(cxnum) > 0) {
        // An existing row is checked against the Intent's limit: limit 2 with cartCount now 3
        // shows the dialog and leaves the row unchanged.
        if (cartCount > Integer.valueOf(cxnum)) {
          showCustomDialog(goodsBean.getname() + getString(R.string.limite) + cxnum
              + getString(R.string.single));
          return;
        }
      }
      int[] startLocation = new int[2];
      iv_add.getLocationInWindow(startLocation);
      setAnim(buyImg, startLocation);
      Log.e("index --- ind----", cartCount + "");
      tv_count.setText(cartCount + "");
      ContentValues cv = new ContentValues();
      cv.put("goodscount", cartCount);
      cv.put("cxnum", cxnum);
      cv.put("stock", goodsBean.getStock());
      db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodsid)});
    }
    // Same fragment notice as in add: FramentOrder when present, otherwise FramentOrder2.
    Message msg2 = new Message();
    if (FramentOrder.h != null) {
      msg2.obj = goodsBean.gettypeid();
      msg2.arg1 = 120;
      FramentOrder.h.sendMessage(msg2);
    } else if (FramentOrder2.handler != null) {
      msg2.obj = goodsBean.gettypeid();
      msg2.arg1 = 120;
      FramentOrder2.handler.sendMessage(msg2);
    }
    boolean fl = false;
    ArrayList<Activity> acts = app.getActivity();
    for (Activity ac : acts) {
      String name = ac.toString().substring(
          ac.toString().lastIndexOf(".") + 1,
          ac.toString().indexOf("@"));
      Log.e("", "checkname");
      if (name.equals("ShopDishesActivity")) {
        fl = true;
      }
    }
    if (fl) {
      Message msg3 = new Message();
      msg3.arg1 = 99;
      msg3.arg2 = Integer.valueOf(goodsid);
      msg3.obj = "add";
      ShopDishesActivity.h.sendMessage(msg3);
    }
    // The popup list is rebuilt only when at least one positive row remains.
    if (getAllGoodsBeanList().size() > 0) {
      cartAdapter = new PupCarAdapter3(context, getAllGoodsBeanList());
      list.setAdapter(cartAdapter);
      cartAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Returns the spec quantity after one more unit: it starts at 1 and adds the pnum of every row
   * with this pid. Example: one row with pnum "2" gives 3. It closes the shared cursor first,
   * which must already have been set.
   */
  public int getGuiGeCartNum(String pid) {

    this.cursor.close();
    Cursor cursor = db
        .rawQuery(
            "select * from cart where pid=?",
            new String[]{String.valueOf(pid)});
    int num = 1;
    while (cursor.moveToNext()) {
      String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
      Log.e("dddpnum---", pnum);
      num += Integer.valueOf(pnum);
    }
    Log.e("num", num + "");
    cursor.close();
    return num;
  }

  /**
   * Shows a message in a custom dialog where either button, or a tap outside it, only dismisses
   * it.
   */
  public void showCustomDialog(String msg) {
    final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.layout_dailog1, null);
    mDialog.setContentView(view);
    mDialog.setCanceledOnTouchOutside(true);
    mDialog.show();
    TextView title = (TextView) view.findViewById(R.id.title);
    TextView cancel = (TextView) view.findViewById(R.id.cancel);
    TextView sure = (TextView) view.findViewById(R.id.sure);
    title.setText(msg);
    cancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        mDialog.dismiss();
      }
    });
    sure.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        mDialog.dismiss();
      }
    });

  }

  /**
   * Pending messages on the static handler are dropped first, so a late loader result does not
   * reach this closing screen. The WebView is detached from its parent before destroy.
   */
  @Override
  protected void onDestroy() {
    h.removeCallbacksAndMessages(null);
    if (tv_cont != null) {
      ((ViewGroup) tv_cont.getParent()).removeView(tv_cont);
      tv_cont.destroy();
      tv_cont = null;
    }
    super.onDestroy();
  }

  /**
   * On KitKat and later the status bar is made translucent, then status bar tinting is turned on
   * with resource 0.
   */
  public void setTranslucentStatus() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = getWindow();
      WindowManager.LayoutParams winParams = window.getAttributes();

      final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      winParams.flags |= bits;
      window.setAttributes(winParams);
    }

    SystemStatusManager tintManager = new SystemStatusManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setStatusBarTintResource(0);
  }

}
