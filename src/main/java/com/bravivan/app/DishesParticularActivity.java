/*
 * Shows one goods' detail page for a shop and edits that shop's cart in a local SQLite table named
 * cart. onCreate binds the views, then starts two worker threads: one fetches the goods record
 * with its specs and comments, the other fetches the delivery fee. Each thread posts a Message to
 * the static handler h. Its case 18 builds the spec labels, preselects the first in-stock
 * combination and wires the plus and minus buttons to addcart and delcart. The selection lives in
 * the shared fields attr1, attr2, ind and pbid, and cart edits adjust the running totals sumcart
 * and sumcartcost, which getAll recomputes from the table.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import data.PupCarAdapter2;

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

import tools.FlowLayout;

import util.ListViewForScrollView;
import util.SystemStatusManager;

/**
 * The activity adds itself to the list returned by m.getActivity() in onCreate. Its static fields
 * h and headheight outlive the instance, and h is reassigned whenever a new instance is created.
 */
public class DishesParticularActivity extends Activity {
    private LinearLayout closebtn;//关闭按钮
    private ListViewForScrollView lv_dishes_particular;//评论
    private WebView wb_foodsparticular;//商品相关介绍
    private TextView tv_num;//购物车数量
    private TextView tv_bag;//配送费
    private TextView tv_total1;//货币符号
    private TextView tv_total;//购物车金额
    private TextView tv_price;//商品价格
    /**
     * Cost string of the selected product, copied from ProductBean.getCost. It is parsed with
     * Double.parseDouble each time it is shown, so it must hold a decimal number.
     */
    private String price;//商品价格
    private String color;//主题颜色
    private String colorname;//主题颜色名
    private TextView tv_name;//商品名
    private TextView tv_eva;//商品好评
    private TextView tv_sal;//商品销量
    private ImageView iv_add;//购物车增加
    private ImageView iv_car;//购物车图标
    private ImageView iv_del;//购物车减少
    private LinearLayout ll_guige;
    private TextView det_oldprice;//商品原价
    /**
     * Taken from the launching intent, and "0" when the extra is absent. addcart skips its limit
     * check when this is "0". addcart, delcart and add write it into the cxnum column of the rows
     * they touch.
     */
    private String cxnum;//限购数量
    /**
     * Minimum order amount from the intent, and "0" when absent. The pay bar parses it with
     * Float.valueOf on every refresh, so it must be numeric. With "0", any cart that holds at
     * least one item reaches it.
     */
    private String limitcost;//起送金额

    private ListView list;//购物车列表
    private TextView del;//购物车删除按钮
    private TextView close;//购物车关闭按钮

    private LinearLayout ll_cart;//购物车弹出层
    RelativeLayout rl_cart;//底部-购物车图标

    /**
     * Comments on the goods, as maps with username, addtime, point and content. getShopSource
     * fills it, and case 18 shows it through GoodsevaAdapter and uses its size for the evaluation
     * count.
     */
    List<Map<String, Object>> listcom = new ArrayList<Map<String, Object>>();//评论集合
    /**
     * One map per spec group from product_attr, holding only the group's name. Case 18 reads index
     * 0 for the first title and index 1 for the second.
     */
    List<Map<String, Object>> listattr = new ArrayList<Map<String, Object>>();
    /**
     * Names of the values in the first spec group; one label is built per entry. It stays empty
     * when product_attr has no groups or more than two.
     */
    List<Map<String, Object>> listdet = new ArrayList<Map<String, Object>>();
    /**
     * Names of the values in the second spec group. It is filled only when product_attr has
     * exactly two groups, and an empty list hides the second label row.
     */
    List<Map<String, Object>> listdet2 = new ArrayList<Map<String, Object>>();
    /**
     * One ProductBean per purchasable spec combination. Its attrname is matched against label
     * text, for example "L" alone or "L,Red" in either order, and its list index becomes ind.
     */
    List<ProductBean> listpro = new ArrayList<ProductBean>();
    /**
     * Gallery image urls. getShopSource replaces it with a new list on each load, and it is null
     * until then.
     */
    List<Shopimg> listimg;//图片轮播集合
    private ContentValues cv;
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    /**
     * Shared by search, getGuiGeCartNum, addcart, delcart, add, del, getShopSource and
     * getAllGoodsBeanList. getGuiGeCartNum closes whatever it holds before querying, so an earlier
     * query must have assigned it. getShopSource and then search(0) in case 18 do that before any
     * add button can be tapped.
     */
    private Cursor cursor = null;//中间变量
    private List<GoodsBean> goodsls;//购物车集合
    private PupCarAdapter2 ca;//购物车适配器
    private List<GoodsBean> tempgd;
    private TextView tv_pay;//多少元起送

    ImageLoader imageLoader;
    private TextView tvno;//直接购买-点击去购物车

    LinearLayout llp;//结算按钮

    private Context context;//全局上下文
    /**
     * Built on the fetch thread and read on the UI thread once case 18 arrives. It is null before
     * then, so code that reads it must run only after the first load.
     */
    GoodsBean goodsBean;//商品对象
    private TextView tv_count;//商品数量
    private ArrayList<EvaluateBean> evaluateBeans;//评价集合
    /**
     * Index into listpro of the selected combination. Click listeners read this field when tapped,
     * not when bound, so they act on the latest selection.
     */
    int ind = 0;// 选中规格商品的下标
    int flag = 0;// 是否点击过规格标签
    /**
     * Running item count shown in tv_num. addcart and add raise it by one, and delcart and del
     * lower it by one. getAll sets it to the sum over all of the shop's rows.
     */
    private int sumcart;//购物车数量
    /**
     * Running cart amount shown in tv_total. After each change it is rounded to two decimals with
     * Math.round(x * 100) / 100f. For example, 3.456 becomes 345.6, rounds to 346 and gives 3.46.
     */
    private float sumcartcost;//购物车金额
    String goodsid, shopid;
    MyApp m = null;

    private ViewPager viewPager;
    private List<ImageView> viewList; // 图片资源的数组

    private ViewGroup anim_mask_layout;//动画层
    private ImageView buyImg;//商品图片

    private final int requestcode = 1230;
    private int AnimationDuration = 800;// 动画播放时间
    /**
     * open comes from the intent with "1" as its default; "0", "1" and "4" hide the plus and minus
     * buttons and block checkout. attr1 and attr2 hold the text of the selected label in the first
     * and second group, and attr2 stays null for single-group goods.
     */
    String open,attr1,attr2,pbid;
    String pid;
    /**
     * Static so that the worker threads in getPsCost and getShopSource can post to it. It is
     * created on the UI thread in onCreate, so handleMessage runs there.
     */
    public static Handler h;
    private String shopname = "";
    /**
     * Gallery page index. MyPageChangeListener writes it, and case 18 restores it with
     * setCurrentItem when it builds the gallery.
     */
    private int currentItem = 0;//当前图片的索引号
    private RelativeLayout imgDefinedHeightRlay;
    public static int headheight = 0;
    /**
     * Two fixed decimals for prices; for example, 12.5 shows as "12.50" and 3 as "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Delivery fee text, set on the getPsCost thread. A value of "0" or "" keeps the fee label
     * hidden in case 19.
     */
    String ps = "0";//配送费

    /**
     * One dot view per gallery page, in page order, so a page position indexes its dot directly.
     */
    private List<View> dotViewsList;

    /**
     * Builds the page. m and context must be set before initView, which reads m and inflates with
     * context. goodsid and shopid are read after initView but before the fetch threads start,
     * because both threads build their urls from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        Log.e("商品详情:",getClass().getName().toString());
        m = (MyApp) getApplicationContext();

        ArrayList<Activity> acts = m.getActivity();
        context = this;
        Intent aintent=getIntent();
        if(aintent.getStringExtra("limitcost")!=null) {
            limitcost=aintent.getStringExtra("limitcost");
        }
        else{
            limitcost="0";
        }
        Log.e("limitcost---", limitcost);
        if(aintent.getStringExtra("cxnum")!=null) {
            cxnum=aintent.getStringExtra("cxnum");
        }
        else{
            cxnum="0";
        }
        setTranslucentStatus();
        acts.add(this);
        //初始化数据库
        helper = new DBOpenHelper(this);
        // Writable handle used for the inserts, updates and deletes on cart; most reads go through
        // helper.getReadableDatabase instead.
        db = helper.getWritableDatabase();
        cv = new ContentValues();
        tempgd= new ArrayList<GoodsBean>();
        goodsls = new ArrayList<GoodsBean>();
        listdet = new ArrayList<Map<String, Object>>();
        // Starts the totals at zero. getShopSource later adds the count it finds in cart for this
        // goods, and getAll replaces both with values summed from the table.
        sumcart=0;sumcartcost=0;
        // initData runs first so that context and evaluateBeans exist. initView then binds the
        // views that the handler and the listeners below use.
        initData();
        initView();
        Intent intent = getIntent();// 获取上一个页面的商品ID
        goodsid = intent.getStringExtra("goodsid");
        Log.e("goodsid", goodsid);
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        // A missing extra counts as "1", so the page opens with its buttons hidden and, after case
        // 18, shows the closed text.
        open = intent.getStringExtra("open") != null ? intent.getStringExtra("open") : "1";
        // search and case 18 repeat this test, because both can show the buttons again.
        if(open.equals("0")||open.equals("1")||open.equals("4")){
            iv_add.setVisibility(View.GONE);
            iv_del.setVisibility(View.GONE);
        }else{
            iv_add.setVisibility(View.VISIBLE);
        }

        Log.e("cxnum",cxnum);
        RelativeLayout top = (RelativeLayout)findViewById(R.id.top);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        // Dispatches on msg.arg1; the messages built in this file set only arg1 and obj.
        h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {//初始化标识
                    tv_num.setVisibility(View.VISIBLE);
                    rl_cart.setVisibility(View.VISIBLE);
                }
                // Codes 33 and 34 carry a position in the cart popup's list as text in obj. It
                // indexes getAllGoodsBeanList, so the row order must match the popup adapter's.
                switch (msg.arg1) {
                    case 34://跟新 ：减少数量  listview
                        String delid = msg.obj.toString();
                        int position = Integer.parseInt(delid);
                        del(position);
                        break;
                    case 33://跟新 ：添加数量 listview
                        String strid = msg.obj.toString();
                        int id = Integer.parseInt(strid);
                        add(id);
                        break;
                    case 0:
                        break;
                    // Error text from the server, sent by getShopSource or getPsCost when the
                    // reply has error "true".
                    case 1:
                        Util.alertdialog(DishesParticularActivity.this, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    // Sent when the goods reply has a null msg; it shows the empty-cart dialog.
                    case 2:
                        Util.alertdialog(DishesParticularActivity.this, getString(R.string.shop_cart_null), getString(R.string.please_select_good));
                        break;
                    case 15:
                        tv_count.setVisibility(View.GONE);
                        iv_del.setVisibility(View.GONE);
                        break;
                    // Runs once the worker thread in getShopSource has filled goodsBean and the
                    // lists. It fills the text and description, builds one label per value in each
                    // spec group and picks the first in-stock combination. It then binds plus and
                    // minus to that combination and applies the shop-closed and sold-out states.
                    case 18://跟新 ：商品详情
                        setData();
                        GoodsevaAdapter adapter1 = new GoodsevaAdapter(DishesParticularActivity.this, listcom);
                        WebView webtext = (WebView) findViewById(R.id.tv_cont);
                        TextView tv_cont = (TextView) findViewById(R.id.cont);

                        // getString returns a JSON null as the text "null", so both "null" and ""
                        // count as no description. In that case the plain text view is shown
                        // instead of the WebView.
                        if (goodsBean.getContent().equals("null") || goodsBean.getContent().equals("")) {
                            tv_cont.setVisibility(View.VISIBLE);
                        }else{
                            webtext.getSettings().setDefaultTextEncodingName("UTF-8");
                            // The description HTML is loaded with no base url.
                            webtext.loadDataWithBaseURL(null,goodsBean.getContent(), "text/html", "utf-8", null);
                            webtext.setWebViewClient(new WebViewClient());
                            tv_cont.setVisibility(View.GONE);
                        }

                        TextView tv_evanum = ((TextView) findViewById(R.id.eva));
                        tv_evanum.setText(listcom.size() + getString(R.string.count_evaluate));

                        // sellcount must be an integer string, since it is parsed with
                        // Integer.valueOf.
                        int xl = Integer.valueOf(goodsBean.getsellcount());
                        tv_sal.setText(getString(R.string.sold) + xl+goodsBean.getAttr());
                        tv_name.setText(goodsBean.getname());
                        tv_eva.setText(listcom.size() + getString(R.string.count_evaluate));
                        lv_dishes_particular.setAdapter(adapter1);
                        // Shows the cart count of the first product until a label is selected.
                        search(0);
                        // The loader is configured here because initImages, called further down,
                        // displays the gallery through imageLoader.
                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                                context)
                                .threadPriority(Thread.NORM_PRIORITY - 2)
                                .denyCacheImageMultipleSizesInMemory()
                                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                                .tasksProcessingOrder(QueueProcessingType.LIFO)
                                .build();
                        ImageLoader.getInstance().init(config);
                        imageLoader=ImageLoader.getInstance();

                        FlowLayout fl = (FlowLayout) findViewById(R.id.id_flowlayout);
                        TextView tv_title = (TextView) findViewById(R.id.tv_title);
                        // Reads the first spec group's name, so this handler needs at least one
                        // entry in listattr.
                        tv_title.setText(""+listattr.get(0).get("name"));
                        // A fresh label list, so clera and getShopPrice work only on labels built
                        // by this load.
                        lb=new ArrayList<TextView>();
                        if (listdet==null||listdet.size()==0){
                            LinearLayout guigelayout = (LinearLayout) findViewById(R.id.guige1layout);
                            guigelayout.setVisibility(View.GONE);
                        }
                        // imAtt records whether a first-group label was preselected; stock holds
                        // the stock of the last product checked.
                        boolean imAtt=false;
                        int stock=0;
                        for (int i = 0; i < listdet.size(); i++) {

                            // Inflated with fl as the parent for its layout params but not
                            // attached; fl.addView adds it after its listener is set.
                            TextView txt = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_tv, fl, false);
                            // The tag is "0" for unselected and "1" for selected; getShopPrice
                            // finds the selection by this tag.
                            txt.setTag("0");
                            txt.setText(""+listdet.get(i).get("name"));
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                            txt.setBackgroundResource(R.drawable.lineguige01);
                            txt.setTextColor(context.getResources().getColor(R.color.a666));
                            txt.setPadding(
                                    dip(context, 5), dip(context, 5),
                                    dip(context, 5), dip(context, 5));
                            // Preselects the first label, in label order, whose text appears
                            // inside the attrname of a product with stock above zero. contains is
                            // a substring test, so label "L" also matches attrname "XL,Red".
                            if (!imAtt) {
                                for (ProductBean pb : listpro) {
                                    if(!imAtt) {
                                        String s = txt.getText().toString();
                                        if (pb.getAttrname().contains(s)) {
                                            stock=Integer.valueOf(pb.getStock());
                                            if (stock>0) {
                                                Log.e("attr1", "____________" + s + "_____________" + pb.getAttrname()+"==========" + pb.getStock());
                                                txt.setTag("1");
                                                // Picks the theme background from colorname:
                                                // "_green" and "_yellow" get their own drawables,
                                                // and any other value gets the default one.
                                                if (colorname != null) {
                                                    if (colorname.equals("_green")) {
                                                        txt.setBackgroundResource(R.drawable.lineguige02_green);
                                                    } else if (colorname.equals("_yellow")) {
                                                        txt.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                    } else if (colorname.equals("_red")) {
                                                        txt.setBackgroundResource(R.drawable.lineguige02);
                                                    } else {
                                                        txt.setBackgroundResource(R.drawable.lineguige02);
                                                    }
                                                } else {
                                                    txt.setBackgroundResource(R.drawable.lineguige02);
                                                }
                                                txt.setTextColor(context.getResources().getColor(R.color.white));

                                                attr1 = txt.getText().toString();
                                                Log.e("attr1", "____________" + attr1);
                                                ind = listpro.indexOf(pb);
                                                price = pb.getCost();
                                                // For example, cost "12.5" and goods attr "kg" give
                                                // the currency sign followed by "12.50/kg".
                                                tv_price.setText(m.getMoneysign() + df.format(Double.parseDouble(price)) + "/" + goodsBean.getAttr());
                                                pbid = pb.getId();
                                                // Old price rule. With is_cx "1" and cxnum "0", the
                                                // product's oldcost is shown only when zhekou is not
                                                // "0". With any other cxnum, the goods' oldcost is
                                                // shown. Without a promotion the view is INVISIBLE,
                                                // which keeps its space in the layout.
                                                if (goodsBean.getIs_cx().equals("1")) {
                                                    if (goodsBean.getCxnum().equals("0")) {
                                                        if (!goodsBean.getZhekou().equals("0")) {
                                                            det_oldprice.setVisibility(View.VISIBLE);
                                                            det_oldprice.setText(m.getMoneysign()+df.format(Double.parseDouble(pb.getOldcost())));
                                                        } else {
                                                            det_oldprice.setVisibility(View.INVISIBLE);
                                                        }
                                                    } else {
                                                        det_oldprice.setText(m.getMoneysign()+df.format(Double.parseDouble(goodsBean.getoldcost())));
                                                        det_oldprice.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    det_oldprice.setVisibility(View.INVISIBLE);
                                                }
                                                // getShopPrice re-reads the tagged labels to set
                                                // ind, price and pbid; search then shows that
                                                // combination's cart count.
                                                getShopPrice();
                                                search(ind);
                                                // setOnClickListener replaces any earlier listener,
                                                // so the buttons act on the last bound selection;
                                                // the listener reads ind when tapped.
                                                iv_add.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        addcart(ind);
                                                        initColor();
                                                        tv_total.setVisibility(View.VISIBLE);
                                                        if (ps.equals("0") || ps.equals("")) {
                                                            tv_bag.setVisibility(View.VISIBLE);
                                                        }
                                                        tv_total1.setVisibility(View.VISIBLE);
                                                        tv_num.setVisibility(View.VISIBLE);
                                                        tvno.setVisibility(View.GONE);
                                                    }
                                                });
                                                // Resets attr1 to this label before getShopPrice and
                                                // delcart; getAll then recomputes the totals from
                                                // the table.
                                                iv_del.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        attr1 = txt.getText().toString();
                                                        getShopPrice();
                                                        delcart(ind);
                                                        getAll();
                                                    }
                                                });
                                                // Stops the search, so only one first-group label is
                                                // preselected.
                                                imAtt=true;
                                            }
                                        }
                                    }
                                }
                            }
                            lb.add(txt);
                            // A tap first checks stock for the tapped value combined with attr2.
                            // When that combination is sold out, the current selection stays as it
                            // is.
                            txt.setOnClickListener(new View.OnClickListener() { // 对每个tv添加点击事件
                                @Override
                                public void onClick(View view) {
                                    Log.e("----", "----");

                                    if (listdet2 != null) {
                                        String s = txt.getText().toString();
                                        int stock1 = 0;
                                        for (ProductBean pb2 : listpro) {
                                            // Matches "attr2,value", "value,attr2" or the value
                                            // alone, and the last match's stock wins. With attr2
                                            // null, the first two forms become "null,value" and
                                            // "value,null".
                                            if(pb2.getAttrname().equals(attr2+","+s)||pb2.getAttrname().equals(s+","+attr2)||pb2.getAttrname().equals(s)) {
                                                stock1=Integer.valueOf(pb2.getStock());
                                                listpro.indexOf(pb2);
                                            }
                                        }
                                        // A stock below 1, including no match at all, shows the
                                        // sold-out dialog and returns before any state changes.
                                        if (stock1<1) {
                                            showCustomDialog(getString(R.string.good_already_sold));
                                            return;
                                        }

                                    }
                                    // clera untags every first-group label, so at most one stays
                                    // tagged "1" for getShopPrice.
                                    flag = 1;
                                    clera();
                                    txt.setTag("1");
                                    if(colorname!=null){
                                        if (colorname.equals("_green")) {
                                            txt.setBackgroundResource(R.drawable.lineguige02_green);
                                        } else if (colorname.equals("_yellow")) {
                                            txt.setBackgroundResource(R.drawable.lineguige02_yellow);
                                        } else if (colorname.equals("_red")) {
                                            txt.setBackgroundResource(R.drawable.lineguige02);
                                        } else {
                                            txt.setBackgroundResource(R.drawable.lineguige02);
                                        }
                                    }else {
                                        txt.setBackgroundResource(R.drawable.lineguige02);
                                    }
                                    txt.setTextColor(context.getResources().getColor(R.color.white));
                                    // appcolor "1" overrides the theme drawable with its own
                                    // background and green text.
                                    if (m.getAppcolor().equals("1")){
                                        txt.setBackgroundResource(R.drawable.blueline10);
                                        txt.setTextColor(Color.GREEN);
                                        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                                    }
                                    attr1 = txt.getText().toString();
                                    // Picks the product whose attrname joins attr1 and attr2 in
                                    // either order. When several match, the last one sets ind,
                                    // price and pbid.
                                    if (listdet2 != null) {
                                        for (ProductBean pb : listpro) {// 根据点击选中出现对应的商品id
                                            if(pb.getAttrname().equals(attr1+","+attr2)||pb.getAttrname().equals(attr2+","+attr1)) {
                                                ind = listpro.indexOf(pb);
                                                price = pb.getCost();
                                                pbid = pb.getId();
                                                tv_price.setText(m.getMoneysign() + df.format(Double.parseDouble(price)) + "/" + goodsBean.getAttr());
                                                det_oldprice.setText(m.getMoneysign() + Double.parseDouble(pb.getOldcost()));
                                            }
                                        }
                                    }
                                    else{
                                        for (ProductBean pb : listpro) {
                                            if(pb.getAttrname().contains(attr1)) {
                                                ind = listpro.indexOf(pb);
                                                price = pb.getCost();
                                                pbid=pb.getId();
                                                tv_price.setText(m.getMoneysign() + df.format(Double.parseDouble(price)) + "/" + goodsBean.getAttr());
                                                det_oldprice.setText(m.getMoneysign() + Double.parseDouble(pb.getOldcost()));
                                            }
                                        }
                                    }
                                    // Re-derives the selection from the tags, then refreshes the
                                    // cart count shown for it.
                                    getShopPrice();
                                    search(ind);
                                    // Rebinds plus and minus after a tap, replacing the listeners
                                    // set at preselection.
                                    iv_add.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            addcart(ind);
                                            initColor();
                                            tv_total.setVisibility(View.VISIBLE);
                                            if (ps.equals("0") || ps.equals("")) {
                                                tv_bag.setVisibility(View.VISIBLE);
                                            }
                                            tv_total1.setVisibility(View.VISIBLE);
                                            tv_num.setVisibility(View.VISIBLE);
                                            tvno.setVisibility(View.GONE);
                                        }
                                    });
                                    iv_del.setOnClickListener(new View.OnClickListener() {// 当点击添加事件或减少事件时，先获取商品的id，并定义在全局变量中
                                        @Override
                                        public void onClick(View view) {
                                            getShopPrice();
                                            delcart(ind);
                                            getAll();
                                        }
                                    });
                                }
                            });
                            fl.addView(txt);// 将多标签文字添加到控件中
                        }
                        FlowLayout fl2 = (FlowLayout) findViewById(R.id.id_flowlayout2);
                        // The second row is built only when product_attr had exactly two groups.
                        // lb2 is created only here, so it stays null for single-group goods, and
                        // getShopPrice uses that to pick its matching rule.
                        if (listdet2.size()!=0){
                            lb2=new ArrayList<TextView>();
                            TextView tv_title2 = (TextView) findViewById(R.id.tv_title2);
                            // Needs a second entry in listattr, which getShopSource adds whenever
                            // it fills listdet2.
                            tv_title2.setText(""+listattr.get(1).get("name"));
                            boolean imAtt2=false;
                            for (int i = 0; i < listdet2.size(); i++) {

                                TextView txt2 = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_tv, fl2, false);
                                txt2.setTag("0");
                                txt2.setText(""+listdet2.get(i).get("name"));
                                txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                                txt2.setTextColor(context.getResources().getColor(R.color.a666));
                                txt2.setBackgroundResource(R.drawable.lineguige01);
                                txt2.setPadding(
                                        dip(context, 5), dip(context, 5),
                                        dip(context, 5), dip(context, 5));
                                // A second-group label is preselected only after a first-group
                                // one. The choice is the first value whose exact pair with attr1,
                                // in either order, has stock above zero.
                                if (imAtt&&!imAtt2) {
                                    for (ProductBean pb : listpro){
                                        if(!imAtt2) {
                                            String s = ""+listdet2.get(i).get("name");
                                            if(pb.getAttrname().equals(attr1+","+s)||pb.getAttrname().equals(s+","+attr1)) {
                                                stock=Integer.valueOf(pb.getStock());
                                                if (stock>0) {
                                                    txt2.setTag("1");
                                                    if(colorname!=null) {
                                                        if (colorname.equals("_green")){
                                                            txt2.setBackgroundResource(R.drawable.lineguige02_green);
                                                        }else if (colorname.equals("_yellow")){
                                                            txt2.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                        }else if (colorname.equals("_red")){
                                                            txt2.setBackgroundResource(R.drawable.lineguige02);
                                                        }else{
                                                            txt2.setBackgroundResource(R.drawable.lineguige02);
                                                        }
                                                    }
                                                    else{
                                                        txt2.setBackgroundResource(R.drawable.lineguige02);
                                                    }
                                                    txt2.setTextColor(context.getResources().getColor(R.color.white));
                                                    if (m.getAppcolor().equals("1")){
                                                        txt2.setBackgroundResource(R.drawable.blueline10);
                                                        txt2.setTextColor(Color.GREEN);
                                                    }
                                                    ind = listpro.indexOf(pb);
                                                    price = pb.getCost();
                                                    pbid = pb.getId();
                                                    tv_price.setText(m.getMoneysign() + df.format(Double.parseDouble(pb.getCost())) + "/" + goodsBean.getAttr());
                                                    det_oldprice.setText(m.getMoneysign() + Double.parseDouble(pb.getOldcost()));
                                                    getShopPrice();
                                                    attr2 = "" + listdet2.get(i).get("name");
                                                    search(ind);
                                                    // Same plus and minus binding as for the first
                                                    // group, but ind now points at the combined product.
                                                    iv_add.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Log.e("iv_addind", "" + ind);
                                                            addcart(ind);
                                                            initColor();
                                                            tv_total.setVisibility(View.VISIBLE);
                                                            if (ps.equals("0") || ps.equals("")) {
                                                                tv_bag.setVisibility(View.VISIBLE);
                                                            }
                                                            tv_total1.setVisibility(View.VISIBLE);
                                                            tv_num.setVisibility(View.VISIBLE);
                                                            tvno.setVisibility(View.GONE);
                                                        }
                                                    });
                                                    iv_del.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            attr2 = txt2.getText().toString();
                                                            getShopPrice();
                                                            delcart(ind);
                                                            getAll();
                                                        }
                                                    });
                                                    imAtt2=true;
                                                }
                                            }
                                        }
                                    }
                                }
                                lb2.add(txt2);
                                // A tap on a second-group value requires an exact pair with attr1
                                // in either order. No pair, or a pair with stock below 1, shows
                                // the sold-out dialog and keeps the current selection.
                                txt2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int stock2 = 0;
                                        boolean isgone = true;
                                        String sb = txt2.getText().toString();
                                        for (ProductBean ss : listpro) {
                                            if (ss.getAttrname().equals(attr1+","+sb) || ss.getAttrname().equals(sb+","+attr1)) {
                                                stock2 = Integer.valueOf(ss.getStock());
                                                listpro.indexOf(ss);
                                                isgone = false;
                                            }
                                        }
                                        // isgone stays true when no pair exists; for example,
                                        // attr1 "L" and a tapped "Red" need a product named
                                        // "L,Red" or "Red,L".
                                        if(isgone){
                                            showCustomDialog(getString(R.string.good_already_sold));
                                            return;
                                        }
                                        if (stock2<1) {
                                            showCustomDialog(getString(R.string.good_already_sold));
                                            return;
                                        }

                                        flag = 1;
                                        // clera2 keeps at most one second-group label tagged "1",
                                        // which getShopPrice relies on when it appends that value.
                                        clera2();
                                        txt2.setTag("1");
                                        if(colorname!=null) {
                                            if (colorname.equals("_green")){
                                                txt2.setBackgroundResource(R.drawable.lineguige02_green);
                                            }else if (colorname.equals("_yellow")){
                                                txt2.setBackgroundResource(R.drawable.lineguige02_yellow);
                                            }else if (colorname.equals("_red")){
                                                txt2.setBackgroundResource(R.drawable.lineguige02);
                                            }else{
                                                txt2.setBackgroundResource(R.drawable.lineguige02);
                                            }
                                        }
                                        else{
                                            txt2.setBackgroundResource(R.drawable.lineguige02);
                                        }
                                        txt2.setTextColor(context.getResources().getColor(R.color.white));
                                        if (m.getAppcolor().equals("1")){
                                            txt2.setBackgroundResource(R.drawable.blueline10);
                                            txt2.setTextColor(Color.GREEN);
                                            txt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                                        }
                                        attr2 = txt2.getText().toString();

                                        // pid and ind come from the last product that pairs attr1
                                        // and attr2, and the price and cart count follow it.
                                        for (ProductBean sb3 : listpro) {
                                            if(sb3.getAttrname().equals(attr1+","+attr2)||sb3.getAttrname().equals(attr2+","+attr1)) {
                                                pid = sb3.getAttrids();
                                                ind = listpro.indexOf(sb3);
                                                tv_price.setText(m.getMoneysign() + df.format(Double.parseDouble(sb3.getCost())) + "/" + goodsBean.getAttr());
                                                det_oldprice.setText(m.getMoneysign() + Double.parseDouble(sb3.getOldcost()));
                                                search(ind);
                                            }
                                        }
                                        getShopPrice();

                                        iv_add.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                addcart(ind);
                                                initColor();
                                                tv_total.setVisibility(View.VISIBLE);
                                                if (ps.equals("0") || ps.equals("")) {
                                                    tv_bag.setVisibility(View.VISIBLE);
                                                }
                                                tv_total1.setVisibility(View.VISIBLE);
                                                tv_num.setVisibility(View.VISIBLE);
                                                tvno.setVisibility(View.GONE);
                                            }
                                        });

                                        iv_del.setOnClickListener(new View.OnClickListener() {// 当点击添加事件或减少事件时，先获取商品的id，并定义在全局变量中
                                            @Override
                                            public void onClick(View view) {
                                                attr2 = txt2.getText().toString();
                                                getShopPrice();
                                                delcart(ind);
                                                getAll();
                                            }
                                        });
                                    }
                                });
                                fl2.addView(txt2);
                            }
                            // When no second value could be paired with attr1, imAtt is cleared.
                            // The sold-out state below then applies even though a first label was
                            // highlighted.
                            if(!imAtt2){imAtt=false;}
                        }
                        else{
                            LinearLayout guigelayout2 = (LinearLayout) findViewById(R.id.guige2layout);
                            guigelayout2.setVisibility(View.GONE);
                        }
                        // When there are values but no in-stock preselection, the buttons are
                        // hidden, the goods' own cost is shown unformatted and the sell_out label
                        // appears.
                        if (listdet.size()>0) {
                            if (!imAtt) {
                                iv_add.setVisibility(View.GONE);
                                iv_del.setVisibility(View.GONE);
                                tv_price.setText(m.getMoneysign() + goodsBean.getCost() + "/" + goodsBean.getAttr());
                                if(goodsBean.getIs_cx().equals("1")) {
                                    if (goodsBean.getCxnum().equals("0")) {
                                        if(!goodsBean.getZhekou().equals("0")){
                                            det_oldprice.setVisibility(View.VISIBLE);
                                            det_oldprice.setText(m.getMoneysign()+df.format(Double.parseDouble(goodsBean.getoldcost())));
                                        }else{
                                            det_oldprice.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        det_oldprice.setText(m.getMoneysign()+df.format(Double.parseDouble(goodsBean.getoldcost())));
                                        det_oldprice.setVisibility(View.VISIBLE);
                                    }
                                }
                                else{
                                    det_oldprice.setVisibility(View.INVISIBLE);
                                }
                                TextView sell_out=((TextView) findViewById(R.id.sell_out));
                                sell_out.setVisibility(View.VISIBLE);
                            }
                        }
                        // Closed states paint the pay bar in the theme color and replace its text:
                        // "0" and "1" show closed, and "4" shows resting. color must be a value
                        // Color.parseColor accepts.
                        if(open.equals("0")||open.equals("1")||open.equals("4")){
                            iv_add.setVisibility(View.GONE);
                            iv_del.setVisibility(View.GONE);
                            llp.setBackgroundColor(Color.parseColor(color));
                            if (open.equals("0")){tv_pay.setText(getString(R.string.shop_closed));}
                            if (open.equals("1")){tv_pay.setText(getString(R.string.shop_closed));}
                            if (open.equals("4")) {tv_pay.setText(getString(R.string.shop_rest));}
                        }
                        // A single image with an empty url hides the gallery; listimg must be
                        // non-null here. Otherwise initImages must run before initAdapter, which
                        // reads viewList.
                        if(listimg.size()==1&&listimg.get(0).getImg().equals("")){
                            imgDefinedHeightRlay.setVisibility(View.GONE);
                        }else{
                            imgDefinedHeightRlay.setVisibility(View.VISIBLE);
                            initImages(listimg);
                            initAdapter();
                            viewPager.setCurrentItem(currentItem);
                        }
                        // Runs last, so its old price is the one that stays on screen. Wherever
                        // the old price is visible, it now shows the goods' oldcost in place of
                        // any per-product value set above.
                        if(goodsBean.getIs_cx().equals("1")) {
                            if (goodsBean.getCxnum().equals("0")) {
                                if(!goodsBean.getZhekou().equals("0")){
                                    det_oldprice.setVisibility(View.VISIBLE);
                                    det_oldprice.setText(m.getMoneysign()+df.format(Double.parseDouble(goodsBean.getoldcost())));
                                }else{
                                    det_oldprice.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                det_oldprice.setText(m.getMoneysign()+df.format(Double.parseDouble(goodsBean.getoldcost())));
                                det_oldprice.setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            det_oldprice.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Fee reply from getPsCost. A fee other than "0" or "" is shown after
                    // R.string.ps_cost_kong, followed by m.getMoneyname().
                    case 19:
                        if (!ps.equals("0")&&!ps.equals("")) {
                            tv_bag.setText(getString(R.string.ps_cost_kong)+ps+m.getMoneyname());
                            tv_bag.setVisibility(View.VISIBLE);
                        }else{tv_bag.setVisibility(View.GONE);}
                        break;
                }

            }
        };
        // Both calls return at once; their replies reach h from separate threads in no fixed
        // order.
        getShopSource();
        getPsCost();
        for (int i = 0; i < 20; i++) {
            EvaluateBean evaluateBean = new EvaluateBean();
            evaluateBeans.add(evaluateBean);
        }

        // Checkout. Closed states only show a toast. A non-empty cart goes to login when the
        // "userInfo" preferences have no uid, and onActivityResult handles the result. Otherwise
        // it opens CarOrderActivity for this shop and finishes this page.
        llp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open.equals("0")){Toast.makeText(context,getString(R.string.already_closed),Toast.LENGTH_SHORT).show();return;}
                if (open.equals("1")){Toast.makeText(context,getString(R.string.already_closed),Toast.LENGTH_SHORT).show();return;}
                if (open.equals("4")){Toast.makeText(context,getString(R.string.shop_rest),Toast.LENGTH_SHORT).show();return;}
                if (sumcart > 0) {
                    SharedPreferences sp = getSharedPreferences(
                            "userInfo", Context.MODE_PRIVATE);
                    String uid = sp.getString("uid", "");
                    if (uid.equals("")) {
                        Intent it = new Intent(context, LoginActivity.class);
                        startActivityForResult(it, requestcode);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("shopid", shopid);
                        intent.putExtra("shopname",shopname);
                        intent.setClass(DishesParticularActivity.this,
                                CarOrderActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Util.alertdialog(DishesParticularActivity.this, getString(R.string.shop_cart_null), getString(R.string.please_select_good));
                }
            }
        });
        setoncliclistner();
        rl_cart.setOnClickListener(new View.OnClickListener() {//购物车list 显示
            @Override
            public void onClick(View view) {
                // Reads this shop's cart rows on each tap; an empty cart leaves the popup closed.
                if (getAllGoodsBeanList().size()<=0){return;}
                if (open.equals("0")){ll_cart.setVisibility(View.GONE);
                    Toast.makeText(context,getString(R.string.shop_closed),Toast.LENGTH_SHORT).show();return;}
                if (open.equals("1")){ll_cart.setVisibility(View.GONE);
                    Toast.makeText(context,getString(R.string.shop_closed),Toast.LENGTH_SHORT).show();return;}
                if (open.equals("4")){ll_cart.setVisibility(View.GONE);
                    Toast.makeText(context,getString(R.string.shop_rest),Toast.LENGTH_SHORT).show();return;}

                // A new adapter over a fresh read of the table. Its positions are offset by the
                // header added in initView, which is why add and del address list row index + 1.
                ca = new PupCarAdapter2(DishesParticularActivity.this, getAllGoodsBeanList());
                list.setAdapter(ca);
                ll_cart.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
                rl_cart.setVisibility(View.VISIBLE);
                tv_total.setVisibility(View.VISIBLE);
                // Deletes every row of this shop, not only this goods' rows, then sends arg1 25 to
                // FramentOrder.h when that handler exists.
                del.setOnClickListener(new View.OnClickListener() {//清空购物车
                    @Override
                    public void onClick(View view) {
                        //清空购物车
                        db.delete("cart", "shopid = ?",
                                new String[]{String.valueOf(shopid)});

                        Message msg = new Message();
                        msg.arg1 = 25;
                        if(FramentOrder.h!=null) {
                            FramentOrder.h.sendMessage(msg);
                        }
                        tv_num.setText("0");
                        tv_count.setText("0");
                        tv_total.setText("0");
                        sumcart=0;sumcartcost=0;
                        iv_del.setVisibility(View.GONE);
                        tv_count.setVisibility(View.GONE);
                        tv_num.setVisibility(View.GONE);
                        // tv_num was just set to "0", so this falls through to the branch that
                        // shows limitcost followed by the take-off text.
                        if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
                            llp.setBackgroundColor(Color.parseColor(color));
                            tv_pay.setText(getString(R.string.good_choice));
                        } else {
                            if (tv_num.getText().equals("0")) {
                                tv_pay.setText(limitcost + m.getMoneyname()+getString(R.string.take_off));
                            } else {
                                double jm = ((Float.valueOf(limitcost) - sumcartcost)*100);
                                DecimalFormat df   = new DecimalFormat("###.00");
                                String s = df.format(jm/100);
                                tv_pay.setText(getString(R.string.short1) + s
                                        + m.getMoneyname());
                            }
                        }
                        ll_cart.setVisibility(View.GONE);
                    }
                });
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ll_cart.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * 为创建的小球设置动画
     *
     * @param v     小球
     * @param start 小球动画开始位置
     */
    private void setAnim(final View v, int[] start) {
        // The dot grows from half to one and a half times its size around its own centre over
        // AnimationDuration milliseconds.
        Animation scaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(AnimationDuration);
        scaleAnimation.setFillAfter(true);
        // Each call adds a new full-screen overlay to the decor view and places the dot on it;
        // the overlay is removed when the animation ends.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        final ViewGroup layer = anim_mask_layout;
        anim_mask_layout.addView(v); // 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start);
        // The dot starts at the plus button's window position and flies toward the badge. For
        // example, a start of (600, 1500) with the badge at y 1700 gives x = 80 - 600 = -520 and y
        // = 200. The dot ends 80 px from the window's left edge, at the badge's height.
        int[] end_location = new int[2];
        tv_num.getLocationInWindow(end_location); // 计算组件的坐标
        int yy = end_location[1];
        int x = 0-start[0]+80;// 动画位移的距离
        int y = yy-start[1];// 动画位移的距离

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, x, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // X moves linearly while Y accelerates, which together bend the path into an arc.
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, y);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);


        // false lets each child keep its own interpolator, while the set applies the shared
        // duration.
        AnimationSet setAnimations = new AnimationSet(false);
        setAnimations.setFillAfter(false);
        setAnimations.addAnimation(scaleAnimation);
        setAnimations.addAnimation(translateAnimationY);
        setAnimations.addAnimation(translateAnimationX);
        setAnimations.setDuration(AnimationDuration);// 动画的执行时间
        view.startAnimation(setAnimations);
        // 动画监听事件
        setAnimations.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the dot lands, its overlay is detached and getAll refreshes the totals
                // from the database.
                v.setVisibility(View.GONE);
                // The overlay is removed in a posted Runnable, after the animation callback has
                // returned, rather than from inside it.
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
     * Adds a transparent, full-size LinearLayout to the window's decor view, so the dot draws
     * above the whole content. setAnim removes it when the animation ends.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Positions the view with margins equal to its window coordinates. This works because the
     * overlay fills the decor view from its top-left corner.
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {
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
     * Refreshes the totals from the table whenever the page becomes visible, including the first
     * start. onCreate has already bound the views and set color by then.
     */
    @Override
    public void onStart() {
        getAll();
        super.onStart();
    }

    // 多规格标签
    List<TextView> lb;
    /**
     * Second-group labels; null until case 18 builds a second row.
     */
    List<TextView> lb2;

    // 清空多规格标签的状态
    @SuppressWarnings("deprecation")
    private void clera() {
        for (int i = 0; i < lb.size(); i++) {
            lb.get(i).setTag("0");
            lb.get(i).setBackgroundResource(R.drawable.lineguige01);
            lb.get(i).setTextColor(context.getResources().getColor(R.color.a666));
            Log.i("lb.size()",  "" + lb.size());
        }
    }

    // 将多规格标签的点击设置为不可用状态
    private void click() {
        for (int i = 0; i < lb.size(); i++) {
            lb.get(i).setClickable(false);
        }
    }

    // 清空第二组规格标签的状态
    @SuppressWarnings("deprecation")
    private void clera2() {
        for (int i = 0; i < lb2.size(); i++) {
            lb2.get(i).setTag("0");
            lb2.get(i).setBackgroundResource(R.drawable.lineguige01);
            lb2.get(i).setTextColor(context.getResources().getColor(R.color.a666));

        }
    }

    /**
     * Re-derives ind, price and pbid from whichever labels are tagged "1". With one group, a
     * product matches when its attrname equals the label. With two groups, only "first,second"
     * in that order is matched. For example, "L" and "Red" search for "L,Red", and a product named
     * "Red,L" leaves the previous values in place.
     */
    private void getShopPrice() { //修改价格
        for (int q = 0; q < lb.size(); q++) {
            if (lb.get(q).getTag().equals("1")) {
                String s = lb.get(q).getText().toString();
                // For single-group goods, the tagged label's text must equal an attrname exactly.
                if (lb2 == null) {
                    for (ProductBean pb : listpro) {
                        if (pb.getAttrname().equals(s)) {
                            Log.e("name",pb.getAttrname() + "" + s);
                            ind = listpro.indexOf(pb);
                            price = pb.getCost();
                            tv_price.setText(m.getMoneysign() + df.format(Double.parseDouble(price)) + "/" + goodsBean.getAttr());
                            det_oldprice.setText(m.getMoneysign() + pb.getOldcost());
                            pbid=pb.getId();
                        }
                    }
                } else {
                    for (int i = 0; i < lb2.size(); i++) {
                        if (lb2.get(i).getTag().equals("1")) {
                            // s gains the tagged second-group value after a comma. clera2 keeps
                            // only one label tagged, so s becomes, for example, "L,Red".
                            s = s + "," + lb2.get(i).getText()
                                    .toString();
                            for (ProductBean pb : listpro) {
                                if (pb.getAttrname().equals(s)) {
                                    Log.e("name",pb.getAttrname() + "" + s);
                                    ind = listpro.indexOf(pb);
                                    Log.e("name", "" + ind);
                                    price = pb.getCost();
                                    tv_price.setText(m.getMoneysign() + df.format(Double.parseDouble(price)) + "/" + goodsBean.getAttr());
                                    det_oldprice.setText(m.getMoneysign() + pb.getOldcost());
                                    pbid=pb.getId();
                                }
                            }

                        }
                    }
                }
            }
        }

    }

    // 加载商品简介网页
    private void setData() {
        // Called from case 18, so goodsid is set by then. The WebViewClient keeps followed links
        // inside this WebView.
        WebSettings webSettings = wb_foodsparticular.getSettings();
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);

        // 加载需要显示的网页
        String path = m.getWebConfig() + "/index.php?ctrl=app&action=foodshow&id=" + goodsid;// 商品简介网址
        wb_foodsparticular.loadUrl(path);
        // 设置Web视图
        wb_foodsparticular.setWebViewClient(new WebViewClient());
    }

    /**
     * Runs before initView and before the loop in onCreate that adds to evaluateBeans.
     */
    private void initData() {
        context = DishesParticularActivity.this;
        evaluateBeans = new ArrayList<>();
    }

    private void setoncliclistner() {
        closebtn.setOnClickListener(new mOncliclistener());
    }

    /**
     * One listener class keyed by view id. Only closebtn uses it, and it ends the activity.
     */
    private class mOncliclistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closebtn) { //返回
                finish();
            }
        }
    }

    protected int APPWidth() {//手机宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Binds the views. It uses m for the currency sign, so it must run after m is set. initColor
     * at the end needs rl_cart, iv_add, iv_del and tv_total already bound.
     */
    private void initView() {
        imgDefinedHeightRlay = (RelativeLayout) findViewById(R.id.img_defined_height);
        LinearLayout guigeall = (LinearLayout) findViewById(R.id.guigeall);
        guigeall.setVisibility(View.VISIBLE);
        closebtn  =  (LinearLayout) findViewById(R.id.closebtn);
        lv_dishes_particular = (ListViewForScrollView) findViewById(R.id.lv_dishes_particular);
        wb_foodsparticular = (WebView) findViewById(R.id.wb_foodsparticular);
        // The order_num view is cast to BadgeView, so the layout must declare it as one.
        tv_num = (BadgeView)findViewById(R.id.order_num);
        tv_total = (TextView)findViewById(R.id.det_total);
        tv_total1 = (TextView)findViewById(R.id.order_total1);
        tv_total1.setText(m.getMoneysign());
        tvno = (TextView)findViewById(R.id.tvno);
        tv_bag = (TextView)findViewById(R.id.det_bag);
        tv_name = (TextView)findViewById(R.id.det_name);
        tv_eva = (TextView)findViewById(R.id.det_eva);
        tv_count = (TextView)findViewById(R.id.det_count);
        tv_price = (TextView)findViewById(R.id.det_price);
        tv_sal = (TextView)findViewById(R.id.det_sal);
        iv_add = (ImageView)findViewById(R.id.det_add);
        iv_del = (ImageView)findViewById(R.id.det_del);
        det_oldprice=(TextView)findViewById(R.id.det_oldprice);
        // ORs in the strike-through flag, keeping the paint's other flags.
        det_oldprice.getPaint().setFlags(det_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        viewPager=(ViewPager)findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
        viewPager.requestFocus();
        // initAdapter later installs its own listener, which replaces this one once the gallery is
        // built.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        iv_car = (ImageView)findViewById(R.id.imageView1);

        ll_guige = (LinearLayout)findViewById(R.id.ll_guige);
        llp = (LinearLayout)findViewById(R.id.ll_pay);
        list = (ListView)findViewById(R.id.list);
        View top = View.inflate(context, R.layout.pup_cartop, null);
        // The header carries the clear and close buttons, and it shifts every cart row by one
        // position.
        list.addHeaderView(top);
        del = (TextView)top.findViewById(R.id.del);
        close = (TextView)top.findViewById(R.id.close);

        rl_cart = (RelativeLayout)findViewById(R.id.rr_kkk);
        ll_cart = (LinearLayout)findViewById(R.id.ll_cart);
        // A tap on the popup container itself closes it.
        ll_cart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ll_cart.setVisibility(View.GONE);//点击空白处关闭购物车
            }

        });
        // initColor sets color, which the header background below needs.
        initColor();
        RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.top);
        rl_head.setBackgroundColor(Color.parseColor(color));
    }
    /**
     * Loads the theme from the "colors" preferences and applies it to the cart box, the plus and
     * minus icons and the total text. It is also called after each add tap, so the icons follow
     * the stored theme.
     */
    private void initColor(){
        SharedPreferences sharedata = getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        // Falls back to a fixed color when none is stored; a stored value must be a string
        // Color.parseColor accepts. colorName defaults to "", which selects the default drawables.
        color = sharedata.getString("color",  "#ff6e6e");
        colorname = sharedata.getString("colorName","");
        tv_total.setTextColor(Color.parseColor(color));
        if(colorname!=null){
            if (colorname.equals("_green")){
                rl_cart.setBackgroundResource(R.drawable.shopbox_green);
                iv_add.setImageResource(R.drawable.jia_green);
                iv_del.setImageResource(R.drawable.jian_green);
            }else if (colorname.equals("_yellow")){
                rl_cart.setBackgroundResource(R.drawable.shopbox_yellow);
                iv_add.setImageResource(R.drawable.jia_yellow);
                iv_del.setImageResource(R.drawable.jian_yellow);
            }else {
                rl_cart.setBackgroundResource(R.drawable.shopbox);
                iv_add.setImageResource(R.drawable.upbtn);
                iv_del.setImageResource(R.drawable.downbtn);
            }
        }
        else{
            rl_cart.setBackgroundResource(R.drawable.shopbox);
            iv_add.setImageResource(R.drawable.upbtn);
            iv_del.setImageResource(R.drawable.downbtn);
        }
    }

    /**
     * Shows how many units of listpro.get(i) are in the cart, using the pnum of the last row with
     * that pid. It shows or hides the minus button and the count to match.
     */
    public  void search(int i) {//显示所选规格在购物车中的数量

        // When listpro.size() < i, this returns early with a low-stock dialog; an empty list
        // returns without changes.
        if (listpro.size() < i) {
            Util.alertdialog(this,getString(R.string.hint_msg), getString(R.string.low_inventory));
            return;
        }
        if (listpro.size() == 0) {
            return;
        }

        ProductBean productBean = listpro.get(i);

        String pid =productBean.getId();
        //获取游标
        cursor = helper.getReadableDatabase().rawQuery("select * from " + "cart"
                + " where pid=?", new String[]{pid});
        Log.e("dddddddddddd", pid);
        int pnum=0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                pnum=Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("pnum")));
            }
            cursor.close();
            tv_count.setText(String.valueOf(pnum));
            iv_del.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
        }else {
            cursor.close();
            iv_del.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
        }
        // Closed states hide both buttons even when a row exists.
        if(open.equals("0")||open.equals("1")||open.equals("4")){
            iv_add.setVisibility(View.GONE);
            iv_del.setVisibility(View.GONE);
        }
    }
    /**
     * Returns 1 plus the sum of pnum over the rows with this pid; for example, rows with 2 and 3
     * give 6. It closes the shared cursor and leaves it closed.
     */
    public int getGuiGeCartNum(String ggid){
        cursor.close();
        SQLiteDatabase db2=helper.getReadableDatabase();
        cursor = db2.rawQuery("select * from " + "cart"
                + " where pid=?", new String[]{ggid});
        int num=1;
        while (cursor.moveToNext()) {
            String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
            Log.e("dddpnum---", pnum);
            num = num + Integer.valueOf(pnum);
        }
        Log.e("num", "" + num);
        cursor.close();
        return num;


    }
    /**
     * Adds one unit of listpro.get(i) to the cart. It checks the goods limit, then checks the
     * product's stock against the row's pnum plus one. It then inserts a new row or updates the
     * existing one, notifies FramentOrder.h or FramentOrder2.handler, and updates the running
     * totals and the pay bar.
     */
    public  void addcart(int i) {//购物车 添加事件
        goodsBean.getDis();
        float discost=0;
        int stock = 0;
        ProductBean productBean = listpro.get(i);
        Log.e("getGuiGeCartNum()",getGuiGeCartNum(productBean.getId())+"+++"+cxnum+"对应商品id"+productBean.getId());
       // The limit check runs only for is_cx "1" with a cxnum other than "0". getnum sums every
       // spec of the goods, so with cxnum 3 and 3 units already in the cart, 3 - 3 = 0 and the add
       // is refused.
       if("1".equals(goodsBean.getIs_cx())){
           if(!cxnum.equals("0"))
            if (getnum(goodsid)-Integer.valueOf(cxnum)>=0){
            Log.e("getGuiGeCartNum()",getGuiGeCartNum(productBean.getId())+"+++"+cxnum);
                showCustomDialog(goodsBean.getname()+getString(R.string.limite)+cxnum+getString(R.string.single));
            return;
        }}
        if (listpro.size() < i) {
            iv_del.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
            showCustomDialog(getString(R.string.low_inventory));
            return;
        }

        String pid =productBean.getId();
        //获取游标
        cursor = helper.getReadableDatabase().rawQuery("select * from " + "cart"
                + " where pid=?", new String[]{pid});
        Log.e("addcartafter====-----", pid);
        String c ="0" ;
        int po = 0;
        discost = 0;
        boolean isNull=true;
        // With no row, c stays "0" and isNull stays true, so the new quantity is 1. With a row, c
        // is its pnum and discost is its rounded goodscost.
        while (cursor.moveToNext()) {
            isNull=false;
            c = cursor
                    .getString(cursor.getColumnIndex("pnum"));
            discost =  Math.round(Float.valueOf(cursor
                    .getString(cursor.getColumnIndex("goodscost"))) * 100)
                    / 100f;
        }

        cursor.close();
         po = Integer.valueOf(c) + 1;
        // stock must be an integer string, and a new quantity above it is refused. For example,
        // pnum 5 with stock 5 gives 6 and shows the low-stock dialog.
        stock = Integer.valueOf(productBean.getStock());

        Mylog.e("checkadd_stock","xxx_"+stock);
        // 判断数量是否超出库存
        if (po > stock) {
            showCustomDialog(getString(R.string.low_inventory));
            return;
        }
        // Dot image for the fly-to-cart animation, colored by the theme; appcolor "1" overrides
        // it.
        buyImg = new ImageView(context);
        if(colorname!=null) {
            if (colorname.equals("_green")){
                buyImg.setImageResource(R.drawable.dotred_green);
            }else if (colorname.equals("_yellow")){
                buyImg.setImageResource(R.drawable.dotred_yellow);
            }else if (colorname.equals("_red")){
                buyImg.setImageResource(R.drawable.dotred);
            }else{
                buyImg.setImageResource(R.drawable.dotred);
            }
        }
        else{
            buyImg.setImageResource(R.drawable.dotred);
        }
        if (m.getAppcolor().equals("1")) {
            buyImg.setImageResource(R.drawable.dotblue);
        }
        if (listpro != null && listpro.size() != 0) {

            // A local copy, so a null attr2 is stored as "", giving names such as "Tea L," for
            // single-group goods.
            String attr2 = this.attr2;
            if(attr2==null){
                attr2="";
            }
            // 判断这个商品是否在购物车
            if (isNull) {
                // New rows store goodid2 = goodsid and the product id in pid, with cxnum and stock
                // copied at insert time. The stored name is the goods name, a space, attr1, a
                // comma and attr2.
                db.execSQL(
                        "insert into cart (shopid,typeid,goodsname,goodscost,pid,pnum,goodscount,type,cxnum,goodid2,stock) values(?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]
                                { shopid,goodsBean.getTypeid(), goodsBean.getname() + " "+attr1 + "," + attr2,
                                        productBean.getCost(),pid, po,
                                        "0","1" ,cxnum,goodsid,productBean.getStock()});
                Log.e("insert------", productBean.getId());
                tv_count.setText(String.valueOf(po));
                // The first unit's price comes from the product's cost, rounded to two decimals.
                discost =  Math.round(Float.valueOf(productBean.getCost()) * 100) / 100f;

            } else {
                tv_count.setText(String.valueOf(po));
                // Only an update starts the animation; its end calls getAll, which recomputes the
                // totals from the table.
                int[] start_location = new int[2];// 获取加号按钮的位置
                iv_add.getLocationInWindow(start_location);
                setAnim(buyImg, start_location);// 开始执行动画

                ContentValues cv = new ContentValues();
                cv.put("pnum", po);
                cv.put("cxnum", cxnum);
                cv.put("stock", stock);
                db.update("cart", cv, "pid = ?", new String[]{pid});

            }

            // Notifies whichever order fragment handler exists, FramentOrder.h first, with arg1
            // 120 and the goods typeid.
            Message msg = new Message();
            if(FramentOrder.h!=null) {
                msg.obj = goodsBean.getTypeid();
                msg.arg1 = 120;
                FramentOrder.h.sendMessage(msg);
            }
            else if(FramentOrder2.handler!=null){
                msg.obj = goodsBean.gettypeid();
                msg.arg1 = 120;
            FramentOrder2.handler.sendMessage(msg);
            }
            iv_del.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            // The incremental totals are updated right away, so the bar reflects the add before
            // any getAll runs.
            sumcart++;
            tv_num.setText(String.valueOf(sumcart));
            sumcartcost += discost;
            sumcartcost =  Math.round(sumcartcost * 100)
                    / 100f;
            tv_total.setText(sumcartcost+"");
            // Pay bar rule shared with delcart, getAll, add and del. Once the total reaches
            // limitcost with a non-zero count, it shows the ready text; with a count of "0", it
            // shows limitcost and the take-off text. Otherwise it shows the gap: limitcost 20 and
            // total 12.5 give 750 / 100 = "7.50". A gap of 0.5 formats as ".50" under "###.00".
            if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
                llp.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(getString(R.string.good_choice));
            } else {
                if (tv_num.getText().equals("0")) {
                    tv_pay.setText(limitcost + m.getMoneyname()+getString(R.string.take_off));
                } else {
                    double jm = ((Float.valueOf(limitcost) - sumcartcost)*100);
                    DecimalFormat df   = new DecimalFormat("###.00");
                    String s = df.format(jm/100);
                    tv_pay.setText(getString(R.string.short1) + s
                            + m.getMoneyname());
                }
            }
        }
    }

    /**
     * Removes one unit of listpro.get(i). It reads the row for its pid, deletes the row when the
     * quantity would drop below 1 and otherwise writes the lower pnum. It then updates the totals
     * by the row's rounded cost.
     */
    public void delcart(int i) {
        if (listpro.size() < i) {
            return;
        }

        ProductBean productBean = listpro.get(i);

        String pid = productBean.getId();
        String value;
        //获取游标
        cursor = helper.getReadableDatabase().rawQuery("select * from " + "cart"
                + " where pid=?", new String[]{pid});
        int po = 0;
        float discost = 0;
        // search shows the minus button only when a row exists, so a row is normally found here;
        // the last matching row gives po and discost.
        while (cursor.moveToNext()) {
            value = cursor
                    .getString(cursor.getColumnIndex("pnum"));
            po = Integer.valueOf(value);
            discost =  Math.round(Float.valueOf(cursor
                    .getString(cursor.getColumnIndex("goodscost"))) * 100)
                    / 100f;
        }
        cursor.close();
        int newpo = po - 1;
        tv_count.setText(String.valueOf(newpo));
        // At zero the row is deleted rather than kept with pnum 0, so search and the popup no
        // longer see the product.
        if (newpo < 1) {
            db.delete("cart", "pid = ?", new String[]{pid});
        } else {
            ContentValues cv = new ContentValues();
            cv.put("pnum", newpo);
            cv.put("cxnum", cxnum);
            cv.put("stock", productBean.getStock());
            db.update("cart", cv, "pid = ?", new String[]{pid});
        }
        // Same notification as in addcart.
        Message msg = new Message();
        if(FramentOrder.h!=null) {
            msg.obj = goodsBean.getTypeid();
            msg.arg1 = 120;
            FramentOrder.h.sendMessage(msg);
        }
        else if(FramentOrder2.handler!=null){
            msg.obj = goodsBean.gettypeid();
            msg.arg1 = 120;
            FramentOrder2.handler.sendMessage(msg);
        }
        if(newpo<1){
            iv_del.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);
        }else{
            tv_num.setVisibility(View.VISIBLE);
        }
        // sumcart drops by one and sumcartcost by one unit price; for example, 17.0 - 3.5 = 13.5.
        sumcartcost -= discost;
        sumcart--;
        tv_num.setText(String.valueOf(sumcart));
        sumcartcost =  Math.round(sumcartcost * 100)
                / 100f;
        tv_total.setText(sumcartcost+"");
        if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
            llp.setBackgroundColor(Color.parseColor(color));
            tv_pay.setText(getString(R.string.good_choice));
        } else {
            if (tv_num.getText().equals("0")) {
                tv_pay.setText(limitcost + m.getMoneyname()+getString(R.string.take_off));
            } else {
                double jm = ((Float.valueOf(limitcost) - sumcartcost)*100);
                DecimalFormat df   = new DecimalFormat("###.00");
                String s = df.format(jm/100);
                tv_pay.setText(getString(R.string.short1) + s
                        + m.getMoneyname());
            }
        }
    }


    /**
     * Gives a ListView inside a ScrollView a fixed height. The height is the measured height of
     * each item from position 1 on, plus 100 px, plus the divider height times (count - 1). For
     * example, a count of 3 with items 1 and 2 at 60 and 80 px and 2 px dividers gives 140 + 100 +
     * 4 = 244.
     */
    public static void seth(ListView listView) {
        // 解决ListView 和ScrollView的嵌套ListView高度为0的问题
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) { // pre-condition
            return;
        }

        int totalHeight = 0;
        // Starts at 1, so the item at position 0 is not measured.
        for (int i = 1; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + 100
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    /**
     * Fetches the delivery fee for this shop on a new thread, using m.getLat() and m.getLng(), and
     * posts the outcome to h. The return value carries nothing.
     */
    public boolean getPsCost(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                String path = m.getWebConfig() + "/index.php?ctrl=app&action=getpscost&lat=" + m.getLat() + "&lng=" + m.getLng()+ "&shopid=" + shopid + "&datatype=json";
                Log.e("ShopshowACtivity","getpsCost"+path);
                String str = HttpConn.getStr(path, m);
                Log.e("str----------------", str);
                try {
                    JSONObject root = new JSONObject(str);
                    // An error reply posts arg1 1 with its msg text. Otherwise pscost is stored in
                    // ps before arg1 19 is posted, so case 19 reads the new value.
                    if (root.getString("error").equals("true")) {
                        String message = root.getString("msg");
                        msg.obj = message;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        JSONObject msgJSONObject = root.getJSONObject("msg");
                        ps=msgJSONObject.getString("pscost");
                        msg.arg1 = 19;
                        h.sendMessage(msg);
                    }

                } catch (JSONException e2) {
                    e2.printStackTrace();
                    // A parse failure still posts 19, and case 19 then uses whatever ps held,
                    // which is "0" on the first load.
                    msg.arg1 = 19;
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
     * Loads the goods, products, spec groups, images and comments on a new thread, fills the
     * shared lists and goodsBean, and posts arg1 18. Errors post 1, and a null msg posts 2. The
     * lists are cleared first, so a repeated call doesn't append to earlier data.
     */
    public boolean getShopSource() { // 获取商品信息和商品评价的集合
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                String pathinfo = m.getWebConfig()
                        + "/index.php?ctrl=app&action=goodsone&goodsid="
                        + goodsid+"&ios=marketos&datatype=json";// 商品详情页
                String str = HttpConn.getStr(pathinfo, m);
                System.out.println(pathinfo);
                try {
                    listcom.clear();
                    listattr.clear();
                    listdet.clear();
                    listdet2.clear();
                    listpro.clear();
                    JSONObject root = new JSONObject(str);
                    if (root.getString("error").equals("true")) {
                        String message = root.getString("msg");
                        msg.obj = message;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (root.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            JSONObject msgJSONObject = root
                                    .getJSONObject("msg");
                            JSONObject goods = msgJSONObject
                                    .getJSONObject("goods");
                            goodsBean =new GoodsBean();
                            listimg  =new ArrayList<>();
                            // The goods must carry an img array and product and product_attr
                            // arrays, and msg must carry a comment array. A missing one throws and
                            // ends the parse.
                            JSONArray goodsimg = goods.getJSONArray("img");
                            for(int j=0;j<goodsimg.length();j++){
                                Shopimg shopimg = new Shopimg();
                                shopimg.setImg(goodsimg.getJSONObject(j).getString("imgurl"));
                                listimg.add(shopimg);
                            }
                            goodsBean.setTypeid(goods.getString("typeid"));
                            goodsBean.setname(goods.getString("name"));
                            goodsBean.setpoint(goods.getString("point"));
                            goodsBean.setShopid(goods.getString("shopid"));
                            goodsBean.settypeid(goods.getString("typeid"));
                            goodsBean.setsellcount(goods.getString("sellcount"));
                            goodsBean.setVirtuasellcount(goods.getString("virtualsellcount"));
                            goodsBean.setcounts(goods.getString("count"));
                            goodsBean.setContent(goods.getString("descgoods"));
                            goodsBean.setStock(goods.getString("count"));
                            goodsBean.setAttr(goods.getString("goodattr"));
                            goodsBean.setZhekou(goods.getString("zhekou"));
                            goodsBean.setIs_cx(goods.getString("is_cx"));
                            // bagcost and cost are parsed as floats, so they must be numeric
                            // strings.
                            float bagcost = Float.parseFloat(goods.getString("bagcost"));
                            goodsBean.setbagcost(bagcost);
                            float cost =  Float.parseFloat(goods.getString("cost"));
                            goodsBean.setcost(cost);
                            goodsBean.setHave_det(goods.getString("have_det"));
                            // A missing oldcost key throws in getString, and "0" is stored
                            // instead.
                            try {
                                goodsBean.setoldcost(goods.getString("oldcost"));
                            }catch (Exception e){
                                goodsBean.setoldcost("0");
                            }
                            JSONArray jsonPro = goods.getJSONArray("product");
                            for (int j1 = 0; j1 < jsonPro.length(); j1++) {
                                ProductBean productBean = new ProductBean();
                                productBean.setId(jsonPro.getJSONObject(j1).getString("id"));
                                productBean.setAttrname(jsonPro.getJSONObject(j1).getString("attrname"));
                                productBean.setAttrids(jsonPro.getJSONObject(j1).getString("attrids"));
                                productBean.setStock(jsonPro.getJSONObject(j1).getString("stock"));
                                productBean.setCost(jsonPro.getJSONObject(j1).getString("cost"));
                               // If oldcost or is_cx is missing, the catch sets oldcost to cost
                               // and cx to "0", even when oldcost itself was read. For example,
                               // oldcost 10, cost 8 and no is_cx end as oldcost 8.
                               try {
                                    productBean.setOldcost(jsonPro.getJSONObject(j1).getString("oldcost"));
                                    productBean.setCx(jsonPro.getJSONObject(j1).getString("is_cx"));
                                }catch (Exception e){
                                    productBean.setOldcost(jsonPro.getJSONObject(j1).getString("cost"));
                                    productBean.setCx("0");
                                }
                                listpro.add(productBean);
                            }
                            JSONArray comment = msgJSONObject
                                    .getJSONArray("comment");
                            for (int i = 0; i < comment.length(); i++) { // 遍历评论的展示 用户名
                                // 时间 评分 内容
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("username", comment.getJSONObject(i)
                                        .getString("username"));
                                map.put("addtime",
                                        comment.getJSONObject(i).getString(
                                                "addtime"));
                                map.put("point", comment.getJSONObject(i)
                                        .getString("point"));
                                map.put("content", comment.getJSONObject(i)
                                        .getString("content"));
                                listcom.add(map);
                            }


                            JSONArray product_attr = goods.getJSONArray("product_attr");
                            for (int i = 0; i <product_attr.length() ; i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", product_attr.getJSONObject(i).getString("name"));
                                listattr.add(map);
                            }
                            // Value lists are filled only for one or two groups. Three or more
                            // leave listdet and listdet2 empty, and case 18 then hides the first
                            // row.
                            if(product_attr.length()==1){       //单规格
                                JSONArray det = product_attr.getJSONObject(0).getJSONArray("det");
                                for (int i = 0; i <det.length() ; i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("name", det.getJSONObject(i).getString("name"));
                                    listdet.add(map);
                                }
                            }
                            if(product_attr.length()==2){
                                JSONArray det = product_attr.getJSONObject(0).getJSONArray("det");
                                for (int i = 0; i <det.length() ; i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("name", det.getJSONObject(i).getString("name"));
                                    listdet.add(map);
                                }
                                JSONArray det2 = product_attr.getJSONObject(1).getJSONArray("det");
                                for (int i = 0; i <det2.length() ; i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("name", det2.getJSONObject(i).getString("name"));
                                    listdet2.add(map);
                                }
                            }

                            //获取购物车中数量
                            cursor = helper.getReadableDatabase().rawQuery("select * from " + "cart"
                                    + " where goodsid=?", new String[]{String.valueOf(goodsid)});
                            // Counts this goods in the cart by the goodsid column: numbergoods
                            // ends as the last row's pnum, and price as that count times the goods
                            // cost.
                            int numbergoods = 0;
                            float price = 0;
                            if(cursor!=null){while (cursor.moveToNext()) {
                                numbergoods  = Integer.valueOf(cursor.getString(cursor
                                        .getColumnIndex("pnum")));
                                price = numbergoods * cost;
                            }}
                            cursor.close();
                            goodsBean.setCart(numbergoods+"");
                            // Adds to the totals set in onCreate; the count is also kept in
                            // goodsBean's cart field.
                            sumcart= numbergoods+sumcart;
                            float ccost = Math.round(price * 100) / 100f;
                            sumcartcost += ccost;
                            tempgd.add(goodsBean);
                            // The handler takes its data from the fields filled above.
                            msg.obj = str;
                            msg.arg1 = 18;
                            h.sendMessage(msg);
                        }
                    }
                } catch (JSONException e2) {
                    // A parse failure is only printed, so nothing reaches h and the page stays
                    // unfilled for this load.
                    e2.printStackTrace();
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
     * Recomputes sumcart and sumcartcost from every row of this shop and redraws the badge, the
     * total and the pay bar. Rows without a pid count by goodscount, and rows with one count by
     * pnum. For example, a row with no pid, goodscount 2 and cost 3.5, plus a row with a pid, pnum
     * 1 and cost 10, give 3 items and 17.0.
     */
    public void getAll() {//更新购物车
        List<GoodsBean> goodsBeanList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + "cart"
                + " where shopid=?", new String[]{String.valueOf(shopid)});
        while (cursor.moveToNext()) {
            GoodsBean goodsBean= new GoodsBean();
            String id =cursor.getString(cursor.getColumnIndex("goodsid"));
            Log.e("goodid",goodsid);
            String shopid =cursor.getString(cursor.getColumnIndex("shopid"));
            String name = cursor.getString(cursor.getColumnIndex("goodsname"));
            if(name==null){
                Log.i("goodsname", "0");
            }else{
                Log.i("goodsname", name);
            }
            String count = cursor.getString(cursor.getColumnIndex("goodscount"));
            if(count==null){
                Log.i("goodscount", "0");
            }else{
                Log.i("goodscount", count);
            }

            String cost = cursor.getString(cursor
                    .getColumnIndex("goodscost"));
            String ggid = cursor.getString(cursor.getColumnIndex("pid"));
            String ggnum = cursor.getString(cursor.getColumnIndex("pnum"));
            String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
            String stock = cursor.getString(cursor.getColumnIndex("stock"));
            if(stock==null){
                Log.i("stock", "0");
            }else{
                Log.i("stock", stock);
            }
             goodsBean.setId(id);
            goodsBean.setShopid(shopid);
            goodsBean.setname(name);
            goodsBean.setcounts(count);
            goodsBean.setcost(Float.valueOf(cost));
            goodsBean.setGgid(ggid);
            goodsBean.setGgnum(ggnum);
            goodsBean.setCxnum(cxnum);
            goodsBean.setStock(stock);
            goodsBeanList.add(goodsBean);
        }
        cursor.close();
        // Each row counts in only one of the two sums, chosen by whether its pid is null, and its
        // count must be an integer string.
        float discost1 = 0;
        int num1 = 0;
        for(GoodsBean goodsBean:goodsBeanList){
            num1 +=Integer.valueOf((goodsBean.getGgid()==null?goodsBean.getcounts():"0"));
        }
        for(GoodsBean goodsBean:goodsBeanList){
            discost1 +=goodsBean.getcost()*Float.valueOf(goodsBean.getGgid()==null?goodsBean.getcounts():"0");
        }
        float discost2 = 0;
        int num2 = 0;
        for(GoodsBean goodsBean:goodsBeanList){
            num2 +=Integer.valueOf((goodsBean.getGgid()!=null?goodsBean.getGgnum():"0"));
        }
        for(GoodsBean goodsBean:goodsBeanList){
            discost2 +=goodsBean.getcost()*Float.valueOf(goodsBean.getGgid()!=null?goodsBean.getGgnum():"0");
        }
        sumcart=num1+num2;
        sumcartcost=discost1+discost2;
        tv_num.setText(String.valueOf(sumcart));
        sumcartcost =  Math.round(sumcartcost * 100) / 100f;
        tv_total.setText(String.valueOf(sumcartcost));
        // Unlike the incremental updates, this repaints the pay bar in the theme color on every
        // call.
        llp.setBackgroundColor(Color.parseColor(color));
        if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
            tv_pay.setText(getString(R.string.good_choice));
        } else {
            if (tv_num.getText().equals("0")) {
                tv_pay.setText(limitcost + m.getMoneyname()+getString(R.string.take_off));
            } else {
                double jm = ((Float.valueOf(limitcost) - sumcartcost)*100);
                DecimalFormat df   = new DecimalFormat("###.00");
                String s = df.format(jm/100);
                tv_pay.setText(getString(R.string.short1) + s
                        + m.getMoneyname());
            }
        }
        Log.i("sumcart",String.valueOf(sumcart));
        // Hides the badge for an empty cart.
        if (sumcart==0){
            tv_num.setVisibility(View.GONE);
        }else{
            tv_num.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Sums pnum over all cart rows whose goodid2 is the given goods. That means every spec of
     * the goods, which is what the purchase limit is compared against. Rows with a null pnum are
     * skipped.
     */
    public int getnum(String goodsid){
        Log.e("getnumgoodsid",goodsid+"");
        Cursor cursor2 = db.rawQuery("select * from " + "cart"
                + " where goodid2=?", new String[]{String.valueOf(goodsid)});
        int num=0;
        while (cursor2.moveToNext()) {
            String pnum =cursor2.getString(cursor2.getColumnIndex("pnum"));
            Log.e("getnumggnum",pnum+"");
            if (pnum!=null) {
                num=num+Integer.valueOf(pnum);
            }
            }
        cursor2.close();
        Log.e("getnum",num+"");
        return num;
    }

    /**
     * resultCode 1 from the login screen opens the order page for this shop. Unlike the pay
     * button, this path leaves this page open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestcode) {
            if (resultCode == 1) {
                Intent intent = new Intent();
                intent.putExtra("shopid", shopid);
                intent.putExtra("shopname", shopname);
                intent.setClass(context, CarOrderActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 购物车添加商品
     * @param index
     */
    public void add(int index){//购物车 添加事件
        // index follows the row order of getAllGoodsBeanList, the same list the popup adapter was
        // built from.
        List<GoodsBean> gb = getAllGoodsBeanList();
        GoodsBean mygoods = gb.get(index);
        String goodid = mygoods.getId();
        int stock = 0;
        String goodsname = mygoods.getname();
        // Rows without a pid are keyed by goodsid and count in goodscount. Rows with a pid count
        // in pnum and are handled in the else branch.
        if(mygoods.getGgid()==null){
            Mylog.e("mygoods.getCxnum()xxxx",mygoods.getCxnum()+"---------"+mygoods.getCxnum());
            // Limit rule: refuse once the cart row already holds cxnum or more of this goods.
            // For example, with a limit of 2 and 2 units in the cart, 2 - 2 = 0,
            // so the add is refused. A limit of 0 means no limit.
            if(Integer.valueOf(mygoods.getCxnum())!=0&&"1".equals(mygoods.getIs_cx()))
            if (Integer.valueOf(mygoods.getcounts())-Integer.valueOf(mygoods.getCxnum())>=0){
                showCustomDialog(goodsname+getString(R.string.limite)+mygoods.getCxnum()+getString(R.string.single));
                return;
            }
            //获取游标
            cursor = helper.getReadableDatabase().rawQuery("select * from " + "cart"
                    + " where goodsid=?", new String[]{String.valueOf(goodid)});
            // po, discost and stock come from the last row with this goodsid. An absent row leaves
            // stock at 0, which refuses the add below.
            int po = 0;
            float discost = 0;
            if (cursor!=null){
               while (cursor.moveToNext()) {
                   po = Integer.valueOf(cursor
                           .getString(cursor.getColumnIndex("goodscount")));
                   discost = Math.round(Float.valueOf((cursor.getString(cursor.getColumnIndex("goodscost")))) * 100) / 100f;
                   stock=Integer.valueOf(cursor
                           .getString(cursor.getColumnIndex("stock")));
               }
            }
            cursor.close();

            // For example, goodscount 4 and stock 4 give 5, which is refused.
            int pnum =po+1;

            if(pnum>stock){
                showCustomDialog(goodsname+getString(R.string.low_inventory));
                return;
            }
            //更新商品数量
            Message msg = new Message();
            // Sends arg1 35 with the goods id to FramentOrder.h before the table is updated.
            msg.obj = goodid;
            msg.arg1 = 35;
            if(FramentOrder.h!=null) {
                FramentOrder.h.sendMessage(msg);
            }

            ContentValues cv = new ContentValues();
            cv.put("goodscount", pnum);
            db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodid)});

            Message msg2 = new Message();
            if(FramentOrder.h!=null) {
                msg2.obj = mygoods.getTypeid();
                msg2.arg1 = 120;
                FramentOrder.h.sendMessage(msg2);
            }
            else if(FramentOrder2.handler!=null){
                msg2.obj = goodsBean.gettypeid();
                msg2.arg1 = 120;
                FramentOrder2.handler.sendMessage(msg2);
            }

            // The popup list has a header, so cart index n is list row n + 1. The row's count text
            // and minus button are updated in place.
            View childView=getViewByPosition(index + 1,list);
            TextView tv=(TextView)childView.findViewById(R.id.goodscoust);
            tv.setText(String.valueOf(pnum));
            ImageView iv=(ImageView)childView.findViewById(R.id.delgdbtn);
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            // The totals move by one unit of the row's rounded cost, then the pay bar rule from
            // addcart applies.
            sumcart++;
            tv_num.setText(String.valueOf(sumcart));
            sumcartcost += discost;
            sumcartcost =  Math.round(sumcartcost * 100)
                    / 100f;
            tv_total.setText(sumcartcost+"");
            if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
                llp.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(getString(R.string.good_choice));
            } else {
                if (tv_num.getText().equals("0")) {
                    tv_pay.setText(limitcost + m.getMoneyname()+getString(R.string.take_off));
                } else {
                    double jm = ((Float.valueOf(limitcost) - sumcartcost)*100);
                    DecimalFormat df   = new DecimalFormat("###.00");
                    String s = df.format(jm/100);
                    tv_pay.setText(getString(R.string.short1) + s
                            + m.getMoneyname());
                }
            }

        }else{
            Mylog.e("xxxx getGuiGeCartNum()",getGuiGeCartNum(mygoods.getGgid())+"+++"+cxnum);
           // For spec rows, the limit check compares getnum over goodsid2 with the row's cxnum,
           // and it refuses only when is_cx is "1".
           if(Integer.valueOf(mygoods.getCxnum())!=0)
            if (getnum(mygoods.getGoodsid2())-Integer.valueOf(mygoods.getCxnum())>=0) {
               if("1".equals(mygoods.getIs_cx())){
                Log.e("getGuiGeCartNum()",getGuiGeCartNum(mygoods.getGgid())+"+++"+mygoods.getCxnum());
                showCustomDialog(goodsname+getString(R.string.limite)+mygoods.getCxnum()+getString(R.string.single));
                return;
            }}
            float discost=0;
            String ggid =mygoods.getGgid();
            //获取游标
            cursor = helper.getReadableDatabase().rawQuery("select * from " + "cart"
                    + " where pid=?", new String[]{String.valueOf(ggid)});
            String c ="" ;
            int po = 0;
            discost = 0;
            String cartname = null;
            if (cursor!=null) {
                while (cursor.moveToNext()) {
                    c = cursor
                            .getString(cursor.getColumnIndex("pnum"));
                    po = Integer.valueOf(c);
                    discost = Math.round(Float.valueOf((cursor.getString(cursor.getColumnIndex("goodscost")))) * 100) / 100f;
                    cartname = cursor.getString(cursor.getColumnIndex("goodsname"));
                    stock=Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
                }
            }



            cursor.close();
            // For example, pnum 2 gives 3, which is refused when the row's stock is 2.
            po = po+1;

            Mylog.d("添加",ggid+":"+po+":"+stock);
            if(po>stock){
                showCustomDialog(goodsname+getString(R.string.low_inventory));
                return;
            }

            // Writes this activity's cxnum into the row along with the new pnum.
            ContentValues cv = new ContentValues();
            cv.put("pnum", po);
            cv.put("cxnum", cxnum);
            db.update("cart", cv, "pid = ?", new String[]{String.valueOf(ggid)});

            Message msg = new Message();
            if(FramentOrder.h!=null) {
                msg.obj = mygoods.getTypeid();
                msg.arg1 = 120;
                FramentOrder.h.sendMessage(msg);
            }
            else if(FramentOrder2.handler!=null){
                msg.obj = goodsBean.gettypeid();
                msg.arg1 = 120;
                FramentOrder2.handler.sendMessage(msg);
            }
            // Updates the popup row's count at position index + 1.
            View childView=getViewByPosition(index + 1,list);
            TextView tv=(TextView)childView.findViewById(R.id.goodscoust);
            tv.setText(String.valueOf(po));

            sumcart++;
            tv_num.setText(String.valueOf(sumcart));
            sumcartcost +=discost;
            sumcartcost =  Math.round(sumcartcost * 100)/ 100f;
            tv_total.setText(sumcartcost+"");
            if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
                llp.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(getString(R.string.good_choice));
            } else {
                if (tv_num.getText().equals("0")) {
                    tv_pay.setText(limitcost + m.getMoneyname()+getString(R.string.take_off));
                } else {
                    double jm = ((Float.valueOf(limitcost) - sumcartcost)*100);
                    DecimalFormat df   = new DecimalFormat("###.00");
                    String s = df.format(jm/100);
                    tv_pay.setText(getString(R.string.short1) + s
                            + m.getMoneyname());
                }
            }
            Log.e("111",cartname+"/"+goodsBean.getname()+attr1);
            // If the row belongs to the spec selected on this page, its count also shows in
            // tv_count. To match, the stored name must be the goods name, a space and attr1,
            // followed by nothing, by ",attr2" or by ",". cartname must be non-null, so a row must
            // have been read.
            if (cartname.equals(goodsBean.getname()+" "+attr1)||cartname.equals(goodsBean.getname()+" "+attr1+","+attr2)||cartname.equals(goodsBean.getname()+" "+attr1+",")){
                tv_count.setText(String.valueOf(po));
            }
        }


    }

    /**
     * 购物车 删除事件
     * @param index
     */
    public void del(int index){//购物车 删除事件
        // Mirror of add: lowers a cart row by one and deletes it at zero. It keeps the popup, this
        // page's count and the totals in step.
        List<GoodsBean> gb = getAllGoodsBeanList();
        GoodsBean mygoods = gb.get(index);
        float discost = 0;
        String goodid = mygoods.getId();
        //获取游标
        if(mygoods.getGgid()==null){
            // Sends arg1 36 with the goods id to FramentOrder.h before the row is read.
            Message msg = new Message();
            msg.obj = goodid;
            msg.arg1 = 36;
            if(FramentOrder.h!=null) {
                FramentOrder.h.sendMessage(msg);
            }
            Mylog.e("单商品","fdsalfjdsalfdsal");
            cursor = helper.getReadableDatabase().rawQuery("select * from " + "cart"
                    + " where goodsid=?", new String[]{String.valueOf(goodid)});
            int po = 0;
            boolean isNull=true;

            if (cursor!=null){
               while (cursor.moveToNext()) {
                   po = Integer.valueOf(cursor
                           .getString(cursor.getColumnIndex("goodscount")));

                   discost = Math.round(Float.valueOf((cursor.getString(cursor.getColumnIndex("goodscost")))) * 100) / 100f;
                   isNull=false;
               }
            }
            cursor.close();
            // When no row is found, a hint dialog with an empty message appears and nothing
            // changes.
            if (isNull){
                Util.alertdialog(context,getString(R.string.hint_msg),"");
                return;
            }
            int newpo = po - 1;
            if(newpo<1){

                Log.e("详情页goodsid",goodsid+"   ID");
                Log.e("列表删除gid",goodid+"   ID");

                // Hides this page's minus button and count only when the removed row is for the
                // goods shown here.
                if(goodid.equals(goodsid)){
                    iv_del.setVisibility(View.GONE);
                    tv_count.setVisibility(View.GONE);
                }
                db.delete("cart", "goodsid = ?", new String[]{String.valueOf(goodid)});
                // After the delete, the popup is rebuilt from the table because the positions
                // shift; an empty cart closes it.
                if (getAllGoodsBeanList().size() > 0) {
                    ca = new PupCarAdapter2(context, getAllGoodsBeanList());
                    list.setAdapter(ca);
                    ca.notifyDataSetChanged();
                } else {
                    ll_cart.setVisibility(View.GONE);
                    tv_num.setVisibility(View.GONE);
                }
            }else{
                ContentValues cv = new ContentValues();
                cv.put("goodscount", newpo);
                db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(goodid)});
            }

            Message msg2 = new Message();
            if(FramentOrder.h!=null) {
                msg2.obj = mygoods.getTypeid();
                msg2.arg1 = 120;
                FramentOrder.h.sendMessage(msg2);
            }
            else if(FramentOrder2.handler!=null){
                msg2.obj = goodsBean.gettypeid();
                msg2.arg1 = 120;
                FramentOrder2.handler.sendMessage(msg2);
            }
            // At zero the row is gone and the list was rebuilt, so only a remaining row gets its
            // count text updated.
            if (newpo > 0) {
                View childView = getViewByPosition(index + 1, list);
                TextView tv = (TextView) childView.findViewById(R.id.goodscoust);
                tv.setText(String.valueOf(newpo));
            }
            sumcartcost -= discost;
            sumcart--;
            tv_num.setText(String.valueOf(sumcart));
            sumcartcost =  Math.round(sumcartcost * 100) / 100f;
            tv_total.setText(sumcartcost+"");
            if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
                llp.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(getString(R.string.good_choice));
            } else {
                if (tv_num.getText().equals("0")) {
                    tv_pay.setText(limitcost + m.getMoneyname()+getString(R.string.take_off));
                } else {
                    double jm = ((Float.valueOf(limitcost) - sumcartcost)*100);
                    DecimalFormat df   = new DecimalFormat("###.00");
                    String s = df.format(jm/100);
                    tv_pay.setText(getString(R.string.short1) + s
                            + m.getMoneyname());
                }
            }

        }else{
            String ggid =mygoods.getGgid();
            Mylog.e("删除多规格","xxxx"+ggid);
            cursor = helper.getReadableDatabase().rawQuery("select * from " + "cart"
                    + " where pid=?", new String[]{String.valueOf(ggid)});
            String c ="" ;
            int po = 0;
            discost = 0;
            String goodsname = null;
            int stock=0;
            if (cursor!=null){
               while (cursor.moveToNext()) {
                   c = cursor
                           .getString(cursor.getColumnIndex("pnum"));
                   po = Integer.valueOf(c);
                   discost = Math.round(Float.valueOf((cursor.getString(cursor.getColumnIndex("goodscost")))) * 100) / 100f;
                   goodsname = cursor.getString(cursor.getColumnIndex("goodsname"));
                   stock=Integer.valueOf(cursor.getString(cursor.getColumnIndex("stock")));
                }
            }
            cursor.close();

            // The row's list view is updated before the table; at zero, its minus button and count
            // are hidden.
            int pnum = po-1;
            Mylog.e("删除多规格","实际库存"+stock);
            View childView=getViewByPosition(index + 1,list);
            TextView tv=(TextView)childView.findViewById(R.id.goodscoust);
            tv.setText(String.valueOf(pnum));
            if (pnum<1) {
                ImageView iv=(ImageView)childView.findViewById(R.id.delgdbtn);
                iv.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
            }

            // At zero, this page's minus button and count hide even when the row belongs to
            // another spec or goods.
            if(pnum<1){
                iv_del.setVisibility(View.GONE);
                tv_count.setVisibility(View.GONE);
                db.delete("cart", "pid = ?", new String[]{String.valueOf(ggid)});
                if (getAllGoodsBeanList().size() > 0) {
                    ca = new PupCarAdapter2(context, getAllGoodsBeanList());
                    list.setAdapter(ca);
                    ca.notifyDataSetChanged();
                } else {
                    ll_cart.setVisibility(View.GONE);
                    tv_num.setVisibility(View.GONE);
                }
            }else{
                ContentValues cv = new ContentValues();
                cv.put("pnum", pnum);
                cv.put("cxnum", cxnum);
                db.update("cart", cv, "pid = ?", new String[]{String.valueOf(ggid)});
            }
            Message msg2 = new Message();
            if(FramentOrder.h!=null) {
                msg2.obj = mygoods.getTypeid();
                msg2.arg1 = 120;
                FramentOrder.h.sendMessage(msg2);
            }
            else if(FramentOrder2.handler!=null){
                msg2.obj = goodsBean.gettypeid();
                msg2.arg1 = 120;
                FramentOrder2.handler.sendMessage(msg2);
            }
            sumcartcost -= discost;
            sumcart--;
            tv_num.setText(String.valueOf(sumcart));
            sumcartcost =  Math.round(sumcartcost * 100) / 100f;
            tv_total.setText(sumcartcost+"");
            if (sumcartcost >= Float.valueOf(limitcost)&&!tv_num.getText().toString().equals("0")) {
                llp.setBackgroundColor(Color.parseColor(color));
                tv_pay.setText(getString(R.string.good_choice));
            } else {
                if (tv_num.getText().equals("0")) {
                    tv_pay.setText(limitcost + m.getMoneyname()+getString(R.string.take_off));
                } else {
                    double jm = ((Float.valueOf(limitcost) - sumcartcost)*100);
                    DecimalFormat df   = new DecimalFormat("###.00");
                    String s = df.format(jm/100);
                    tv_pay.setText(getString(R.string.short1) + s
                            + m.getMoneyname());
                }
            }
            // Same name test as in add, plus a form with no space after the goods name; goodsname
            // must be non-null here.
            if (goodsname.equals(goodsBean.getname()+attr1)||goodsname.equals(goodsBean.getname()+" "+attr1)||goodsname.equals(goodsBean.getname()+" "+attr1+","+attr2)||goodsname.equals(goodsBean.getname()+" "+attr1+",")){
                tv_count.setText(String.valueOf(pnum));
            }
        }

    }

    /**
     * Returns the list's child for a visible position. For a position outside the visible range,
     * it returns a new view from the adapter that isn't attached to the list. For example, with
     * the first visible position at 3 and pos 5, it returns child 2.
     */
    public View getViewByPosition(int pos,ListView listView) {

        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos,null,listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * On KitKat and newer the status bar is made translucent; the tint manager is then enabled
     * with resource 0.
     */
    public void setTranslucentStatus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    //获取imageloader缓存机制的Options
    public static DisplayImageOptions getDefaultOptions() {
        // Gallery image options: a no-picture drawable for empty or failed urls, a loading
        // drawable, and disk and memory caching.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.nopicture);
        builder.showImageOnFail(R.drawable.nopicture);
        builder.showImageOnLoading(R.drawable.bg_jiazai);
        builder.resetViewBeforeLoading(Boolean.TRUE);
        builder.cacheOnDisk(Boolean.TRUE);
        builder.cacheInMemory(Boolean.TRUE);
        // Scales the bitmap to the view's size. RGB_565 keeps 2 bytes per pixel instead of 4 and
        // drops alpha.
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    /**
     * Builds one ImageView and one 12 by 12 px dot per image, in the same order, so page i matches
     * dot i. imageLoader must already be initialized.
     */
    public void initImages( List<Shopimg> s){
        viewList = new ArrayList<>();// 将要分页显示的View装入数组中
        dotViewsList =  new ArrayList<>();//存放小圆点的View的集合
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout pointLin = (LinearLayout) findViewById(R.id.v_LinearLayout);

        for(int index=0;index<s.size();index++){

            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);

            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(s.get(index).getImg() , iv,
                    getDefaultOptions());
            viewList.add(iv);

            View dotView=new View(context);
            // Each dot's id equals its page index.
            dotView.setId(index);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(12,12);
            params.setMargins(5,0,5,0);
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.dotwhite);
            pointLin.addView(dotView);
            dotViewsList.add(dotView);


        }


    }

    private void initAdapter(){

        viewPager.setAdapter(new MyAdapter(listimg,viewList));// 设置ViewPager的适配器
        // Replaces the listener set in initView. From here on, scrolling marks the dot at the
        // current left-hand page position in red and all the others white.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // With no pages there are no dots to mark.
                if(dotViewsList.size()==0){
                    return;
                }
                for(int idx=0;idx<dotViewsList.size();idx++){
                    dotViewsList.get(idx).setBackgroundResource(R.drawable.dotwhite);
                }

                dotViewsList.get(position).setBackgroundResource(R.drawable.dotred);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Viewpager适配器
     */
    public class MyAdapter extends PagerAdapter {
        /**
         * list holds the page views, and a position indexes it directly.
         */
        private ArrayList<Shopimg> array = new ArrayList<Shopimg>();
        private List<ImageView> list = new ArrayList<ImageView>();
        public MyAdapter(List<Shopimg> ob, List<ImageView> list) {
            super();
            // The cast requires an ArrayList; getShopSource creates listimg as one.
            this.array = (ArrayList<Shopimg>) ob;
            this.list = list;
        }
        @Override
        public int getCount() {// 获取要滑动的控件的数量
            return list.size();
        }
        @Override
        public boolean isViewFromObject(View args0, Object args1) {
            // Pages are the ImageViews themselves, because instantiateItem returns the view it
            // adds.
            return args0 == args1;
        }
        @Override
        public Object instantiateItem(View container, final int position) {// 添加当前页的组件
            ((ViewPager) container).addView(list.get(position));
            // Each page gets a click listener that does nothing.
            list.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return list.get(position);
        }
        @Override
        public void destroyItem(View container, int position, Object object) {// 销毁View
            ((ViewPager) container).removeView((View) object);
        }
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
        @Override
        public Parcelable saveState() {
            // No state is saved, so pages come back from the lists.
            return null;
        }
        @Override
        public void startUpdate(View arg0) {
        }
        @Override
        public void finishUpdate(View arg0) {
        }
    }

    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set when a drag ends in a settle and cleared when a new drag starts; IDLE wraps around
         * only while it is false.
         */
        boolean isAutoPlay = false;
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Wrap-around: after a drag that ends without settling, IDLE on the last page jumps to
            // the first, and IDLE on the first page jumps to the last. For example, with 3 pages,
            // an IDLE on page 2 after such a drag moves to page 0.
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() -1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() -1);
                    }
                    break;
            }
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int pos) {
            // Stores the page and marks only its dot red.
            currentItem = pos;
            for(int i=0;i < dotViewsList.size();i++){
                if(i == pos){
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dotred);
                }else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dotwhite);
                }
            }
        }
    }
    public void eventClick(String index){
        Log.d("TAG","-----:"+index);

    }
    /**
     * Reads every cart row of this shop, in table order, into GoodsBean objects, with pid as Ggid,
     * pnum as Ggnum and goodid2 as Goodsid2. add, del and the popup adapter all index this order.
     * goodscost must parse as a float.
     */
    private List<GoodsBean> getAllGoodsBeanList(){
        List<GoodsBean> goodsBeanList = new ArrayList<>();
        cursor = helper.getReadableDatabase().rawQuery("select * from " + "cart"
                + " where shopid=?", new String[]{String.valueOf(shopid)});
        if(cursor!=null){
           while (cursor.moveToNext()) {
               GoodsBean goodsBean= new GoodsBean();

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
               String cxnum = cursor.getString(cursor
                       .getColumnIndex("cxnum"));
               String goodid2 = cursor.getString(cursor
                       .getColumnIndex("goodid2"));
               String stock = cursor.getString(cursor
                       .getColumnIndex("stock"));
               String typeid = cursor.getString(cursor
                       .getColumnIndex("typeid"));
               goodsBean.setId(goodsid);
               goodsBean.setShopid(shopid);
               goodsBean.setname(goodsname);
               goodsBean.setcounts(goodscount);
               goodsBean.setcost(Float.valueOf(goodscost));
               goodsBean.setGgid(pid);
               goodsBean.setGgnum(pnum);
               goodsBean.setCxnum(cxnum);
               goodsBean.setGoodsid2(goodid2);
               goodsBean.setStock(stock);
               goodsBean.setTypeid(typeid);
               goodsBeanList.add(goodsBean);
            }
        }
        // Closes the shared cursor before returning.
        cursor.close();
        return  goodsBeanList;
    }

    /**
     * 获取显示弹窗
     * @param message
     */
    public void showCustomDialog(String message){
        // custom dialog
        final Dialog mDialog = new Dialog(context, R.style.CustomDialogTheme);
        View vw = LayoutInflater.from(context).inflate(R.layout.layout_dailog1,null);
        mDialog.setContentView(vw);
        // The dialog also closes on an outside touch; both buttons only dismiss it.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        TextView title = (TextView) vw.findViewById(R.id.title);
        TextView cancel = (TextView) vw.findViewById(R.id.cancel);
        TextView sure = (TextView) vw.findViewById(R.id.sure);
        title.setText(message);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    mDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    mDialog.dismiss();
            }
        });
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip(Context context, int dpValue) {
        // Rounds to the nearest pixel; for example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
