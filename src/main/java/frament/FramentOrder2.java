/*
 * Shows one shop's goods as a two-level category browser over a grid, with a local SQLite "cart"
 * table behind the cart bar and a spec-picking popup. Background threads fetch JSON with HttpConn
 * and hand the raw text to the static handler through send(). The handler parses categories and
 * goods into goodsstyles, goodsstyles2 and goodsBeans, and filters the current sub-category into
 * beans2, which GoodsAdapter renders. Plus and minus buttons write cart rows; searchCart then
 * recomputes the badge, the total and the pay button. Goods with specs fetch their products into
 * listpro and build a popup where labels resolve to one ProductBean by its comma-joined attrname.
 * The handler, listpro, attr1, attr2 and ind are static, so every instance shares them; onDestroy
 * nulls the handler so late thread results are dropped.
 */
package frament;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;
import bean.ShoptypeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.CarOrderActivity;
import com.bravivan.app.DishesActivity2;
import com.bravivan.app.DishesParticularActivity;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.R;
import com.bravivan.app.ShopMarketDishesActivity;

import data.MarketPupCarAdapter;
import data.ShoptTypeAdapter2;

import dbclass.DBOpenHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * The static fields below belong to the class and not to one fragment instance. Creating a second
 * instance overwrites them, including the handler that the worker threads post to.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)

//商城界面 产品分类页面
public class FramentOrder2 extends Fragment {
    /**
     * Goods detail parsed by GoodsAdapter.getShopSource for the goods whose spec popup is open.
     * Its name starts the cart row name that addcarts stores.
     */
    public static GoodsBean bbs;
    /**
     * Text of the selected label in the first spec row. It is joined with attr2 as "attr1,attr2"
     * or "attr2,attr1" and compared with ProductBean.getAttrname to find the chosen product.
     */
    public static String attr1;
    /**
     * Text of the selected label in the second spec row. It is set to "" when the goods has no
     * usable second row, so the "," joins in the popup still produce strings.
     */
    public static String attr2;
    /**
     * Index into listpro of the product the popup currently points at. The add, plus and minus
     * buttons and handler cases 42 and 43 all read it to pick the cart row by product id.
     */
    public static int ind = 0;
    /**
     * Spec products of the goods whose popup is being built, replaced on every getShopSource run.
     * The popup's back button clears it, and any later read of listpro.get(ind) needs it refilled
     * first.
     */
    public static List<ProductBean> listpro;
    /**
     * Created anew in each onCreateView and set to null in onDestroy. Worker threads reach it only
     * through send(), which drops messages while it is null.
     */
    public static Handler handler;
    /**
     * Goods grid fed by GoodsAdapter. getViewByPosition reads its visible cells to refresh a
     * single item without rebinding the whole grid.
     */
    public GridView gv_goodds;
    /**
     * Top-level category list, bound to a ShoptTypeAdapter2 over goodsstyles in onCreateView.
     */
    public  ListView lv_goodsstyle;
    /**
     * Labels of the second spec row, each a map with a "name" key. getShopSource assigns it only
     * for goods with exactly two attributes, and the popup clears it after use, so later it can be
     * an empty list rather than null.
     */
    List<Map<String, Object>> listdet2;
    //分类条
    private HorizontalScrollView horizontalstyle;
    /**
     * Container for the sub-category tabs. selectedGoodsType empties it and refills it each time a
     * top category is chosen.
     */
    private LinearLayout root_shoptype2;
    private View view;

    private TextView shopnotice;
    private BadgeView tv_num;
    private TextView tvno;
    private TextView off;
    private TextView order_total1;
    private TextView tv_total;
    private TextView noticd2;
    private TextView tv_ps;
    private ListView list_cart;//购物车
    private TextView tv_pay;//结算
    private TextView del;//清空
    private TextView close;//收起
    /**
     * Loading overlay, shown in initView and hidden when the category response reaches handler
     * case arg1 2, whatever that response holds.
     */
    private RelativeLayout rlload;
    private MyApp app;
    private GoodsAdapter adapter;
    /**
     * Top-level categories, meaning entries whose parent_id is "0". The isselected flag on each
     * entry drives the highlight drawn by ShoptTypeAdapter2.
     */
    private ArrayList<ShoptypeBean> goodsstyles;//分类列表1
    /**
     * Second-level categories across all top categories. selectedGoodsType copies the ones under
     * the chosen top category into shoptype2.
     */
    private ArrayList<ShoptypeBean> goodsstyles2;//分类列表2

    /**
     * Every tab view that selectedGoodsType has appended. A tab click walks this list to reset
     * each tab to the unselected style.
     */
    private ArrayList<View> shoptype2Views;
    /**
     * Sub-categories of the top category currently selected. Index 0 is the tab shown as selected,
     * and the goods filters read shoptype2.get(0).
     */
    private ArrayList<ShoptypeBean> shoptype2;//第二分类
    /**
     * Every goods item of the shop, parsed from the category response. Each carries parent_id (top
     * category) and parent_id2 (sub-category) for filtering.
     */
    private ArrayList<GoodsBean> goodsBeans;//bean表
    /**
     * Goods of the current sub-category. GoodsAdapter is built around this list object, so filling
     * it in place and notifying is enough to redraw the grid.
     */
    private ArrayList<GoodsBean> beans2;//bean表2
    private List<GoodsBean> beans_guige = new ArrayList<GoodsBean>();
    private ImageLoader imageLoader;
    private String price;
    private String namess;
    /**
     * Grid position of the goods whose spec button was last tapped. It travels as arg2 in messages
     * 42 and 43 and indexes beans2 there.
     */
    private int pos;
    /**
     * Id of the ProductBean last resolved from the selected labels.
     */
    String pbid;//规格名称规格id
    private TextView tv_money;
    private TextView old;
    private RelativeLayout rl_shopbox;//购物车
    private LinearLayout ll_pay;//去买单
    private LinearLayout ll_cart;//购物车联动

    private ShoptTypeAdapter2 shoptTypeAdapter2;
    private ImageView buyImg;
    private ViewGroup anim_mask_layout;
    private MarketPupCarAdapter pupCarAdapter;

    private SQLiteDatabase db;
    private DBOpenHelper helper;
    /**
     * One ContentValues reused by every cart update. Each writer clears it after the write so its
     * columns do not carry into the next update.
     */
    private ContentValues cv;
    /**
     * Shared cursor slot that many cart queries assign. search(GoodsBean) closes whatever it holds
     * before opening its own query, so something must have assigned it first.
     */
    private Cursor cursor;
    private TextView goodsout;
    private ImageView addbtn;
    private ImageView delbtn;
    private String colorname;
    //规格
    int flag = 0;
    private String color;
    /**
     * Attrids of the product matched when a second-row label is picked.
     */
    String  pid;
    //标签列表
    private FlowLayout id_flowlayout;
    private FlowLayout id_flowlayout2;
    private  TextView tv_Cart;
    private LayoutInflater mInflater;

    /**
     * Id of the goods whose spec popup is open. getGuiGeCartNum(goodidcx) sums pnum over every
     * cart row of that goods, which the purchase-limit checks compare against cxnum.
     */
    private String goodidcx;//限购规格id
    /**
     * Flag with two uses. While the popup is built it turns true once a first-row label with stock
     * is preselected. After that, search and search2 set it, and true shows the add-to-cart button
     * while false shows the count with its plus and minus buttons.
     */
    boolean allcontroler=false;
    /**
     * Spec popup. Any previous one is dismissed before a new one is shown, so only one is on
     * screen at a time.
     */
    private PopupWindow mPopupWindow;
    /**
     * Popup layout. GoodsAdapter.getView inflates a fresh one for each new grid cell, so the popup
     * uses the most recently inflated instance.
     */
    private View popupView;
    private LayoutInflater inflater;
 private LinearLayout top;
    private Context c;
    private Context context;
    //判断是否营业
    private String open="";
    /**
     * Minimum order amount as text, parsed with Float.valueOf in searchCart, so it must stay
     * numeric. It starts from the intent (defaulting to "0") and is replaced by the shop info
     * response.
     */
    private String limitcost;//起送价
    /**
     * Duration in milliseconds shared by the scale and the translations of the fly-to-cart dot.
     */
    private int AnimationDuration = 800;//购物车动画
    /**
     * Shop whose goods and cart rows are shown. getData replaces the "0" default with the intent
     * extra, and every URL and shop-scoped cart query uses it.
     */
    private String shopid="0";
    private String shopname="";
    /**
     * Delivery fee text from the shop info response. Case 400 and searchCart show tv_ps only when
     * it is neither "0" nor "".
     */
    private  String pscost="0";
    private View contentView;
    /**
     * First-row label views of the current popup. Tag "1" marks the selected label and "0" the
     * others, and getShopPrice scans for tag "1".
     */
    List<TextView> lb ;
    /**
     * Second-row label views of the current popup, using the same "1"/"0" tag convention as lb.
     */
    List<TextView> lb2 ;
    /**
     * Labels of the first spec row as maps with a "name" key. The popup clears it once the labels
     * are built.
     */
    List<Map<String, Object>> listdet;
    List<Shopimg> listimg;
    List<Map<String, Object>> listcom;//商品评价
    /**
     * Attribute names of the goods in the popup, one map per attribute. Its size, one or two,
     * decides which label rows and titles appear.
     */
    List<Map<String, Object>> listattr;

      /**
       * Builds the whole screen. It reads the theme colour, loads intent data, finds views,
       * creates the handler, starts the shop info and category fetches, and wires the category
       * list and the popup cart adapter. The order matters: getData creates app and the goods
       * adapter that initView attaches, and initView finds rl_shopbox, which initColor paints.
       */
      @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
          Log.e("Activity:",getClass().getName().toString());
        view = inflater.inflate(R.layout.frament_orderdishes2, null);
        this.inflater=inflater;
          contentView= inflater.inflate(R.layout.chain_shopgoods, null);
        context = getActivity();
          c=getActivity();
          //获取颜色和颜色名字
          SharedPreferences sp = getActivity().getSharedPreferences(
                  "colors", Context.MODE_PRIVATE);
          // The colour string is later passed to Color.parseColor, so both a stored value and the
          // default must be a valid colour string.
          color = sp.getString("color", "#ff6e6e");
          colorname=sp.getString("colorName", "");
          // getData must run before initView because it sets app, the lists and the adapter that
          // initView binds to the grid.
          getData();
          initView();
          initColor();
          // Initial pay button text: the minimum order amount, the currency name and the take_off
          // string. Case 400 and searchCart replace it later.
          tv_pay.setText(limitcost+"" + app.getMoneyname()+context.getString(R.string.take_off));
          //子类处理Handler
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Runs after the categories are parsed. It selects the first top category,
                    // rebuilds its sub-category tabs and fills beans2 with goods that sit under
                    // both that category and its first sub-category. It needs at least one top
                    // category with one sub-category, since it reads goodsstyles.get(0) and
                    // shoptype2.get(0).
                    case 1:
                        shoptTypeAdapter2.notifyDataSetChanged();
                        //清除所有方块的选取
                        for(int s=0;s<goodsstyles.size();s++){
                            if(s==0){
                                goodsstyles.get(s).setIsselected(true);
                            }else{
                                goodsstyles.get(s).setIsselected(false);
                            }
                        }
                        beans2.clear();
                        // Must run before the filter below, because the filter reads shoptype2,
                        // which selectedGoodsType fills.
                        selectedGoodsType(0);
                        for (int j = 0; j < goodsBeans.size(); j++) {
                            if (goodsstyles.get(0).getId()
                                    .equals(goodsBeans.get(j).getParent_id()) && shoptype2.get(0).getId().equals(goodsBeans.get(j).getParent_id2())) {
                                beans2.add(goodsBeans.get(j));
                            }
                        }
                        // beans2 is already the adapter's list; setData reassigns it and calls
                        // notifyDataSetChanged so the grid redraws.
                        adapter.setData(beans2);

                        break;

                    // what 3 only redraws the grid from the current beans2.
                    case 3: {

                        adapter.notifyDataSetChanged();
                        break;
                    }

                    default:
                        break;
                }
                // Second dispatch, this time on arg1. Messages sent with only a what value have
                // arg1 0 and match no case here.
                switch (msg.arg1) {

                    // arg1 1 puts a server message into the notice view. Both fetch threads send
                    // it when the response reports error "true".
                    case 1:
                        if (msg.obj != null) {
                            shopnotice.setText(msg.obj.toString());
                        }
                        break;

                    // arg1 2 carries the raw category response. The three lists are cleared first
                    // so a reload does not duplicate entries. An error flag or a null "msg"
                    // returns early and leaves them empty, and a null obj (sent by the fetch
                    // threads on failure) only hides the loader.
                    case 2: {
                        //商品分类和商品列表
                        rlload.setVisibility(View.GONE);
                        if (msg.obj != null) {
                            goodsstyles.clear();
                            goodsstyles2.clear();
                            goodsBeans.clear();
                            try {
                                JSONObject json = new JSONObject(msg.obj.toString());
                                if (json.getString("error").equals("true")) {
                                    return;
                                }
                                if (json.isNull("msg")) {
                                    return;
                                }
                                JSONArray typejson = json.getJSONArray("msg");
                                for (int i = 0; i < typejson.length(); i++) {
                                    JSONObject jo = typejson.getJSONObject(i);
                                    // An entry with parent_id "0" becomes a top category; any
                                    // other entry becomes a sub-category that carries its goods in
                                    // "det". For example, {id:"12", parent_id:"3", det:[…]} gives
                                    // sub-category 12 under top category 3, and each of its goods
                                    // gets parent_id "3" and parent_id2 "12".
                                    if (jo.getString("parent_id").equals("0")) {
                                        //一级分类
                                        ShoptypeBean typeBean = new ShoptypeBean();
                                        typeBean.setId(jo.getString("id"));
                                        typeBean.setname(jo.getString("name"));
                                        typeBean.setZclogo(jo.getString("img"));
                                        Log.e("一级分类的名成", " " + typeBean.toString());
                                        // Marks the first entry selected only when it is a top
                                        // category. The what-1 case reselects index 0 anyway.
                                        if (i == 0) {
                                            typeBean.setIsselected(true);
                                        }
                                        goodsstyles.add(typeBean);
                                        Log.e("一级分类的名成", jo.getString("name") + "|" + jo.getString("id"));
                                    } else {
                                        //二级分类及其商品
                                        ShoptypeBean typeBean = new ShoptypeBean();
                                        typeBean.setId(jo.getString("id"));
                                        typeBean.setname(jo.getString("name"));
                                        typeBean.setParent_id(jo.getString("parent_id"));
                                        typeBean.setZclogo(jo.getString("img"));
                                        goodsstyles2.add(typeBean);
                                        Log.e("一级分类的名成", jo.getString("name") + "|id" + jo.getString("id")
                                                + "parent_id=" + jo.getString("parent_id"));
                                        JSONArray det = jo.getJSONArray("det");
                                        for (int j = 0; j < det.length(); j++) {
                                            JSONObject goodsjson = det.getJSONObject(j);
                                            GoodsBean goodsBean = new GoodsBean();
                                            goodsBean.setId(goodsjson.getString("id"));
                                            goodsBean.setname(goodsjson.getString("name"));
                                            goodsBean.setimg(goodsjson.getString("img"));
                                            // Float.valueOf throws NumberFormatException on
                                            // non-numeric cost text, and the JSONException handler
                                            // below does not catch that.
                                            goodsBean.setcost(Float.valueOf(goodsjson.getString("cost")));
                                            goodsBean.setbagcost(Float.valueOf(goodsjson.getString("bagcost")));
                                            goodsBean.setcounts(goodsjson.getString("count"));
                                            goodsBean.setsellcount(goodsjson.getString("sellcount"));
                                            goodsBean.settypeid(goodsjson.getString("typeid"));
                                            goodsBean.setHave_det(goodsjson.getString("have_det"));
                                            // Stock and counts both come from "count". addcart
                                            // compares the cart quantity against both.
                                            goodsBean.setStock(goodsjson.getString("count"));
                                            goodsBean.setParent_id(jo.getString("parent_id"));
                                            goodsBean.setParent_id2(jo.getString("id"));
                                            goodsBean.setCxnum(goodsjson.getString("cxnum"));
                                            goodsBean.setIs_cx(goodsjson.getString("is_cx"));
                                            goodsBean.setZhekou(goodsjson.getString("zhekou"));
                                            goodsBean.setAttr(goodsjson.getString("goodattr"));
                                            // Limit tag text: the discount text, the xiangou
                                            // string, cxnum and the portion string. GoodsAdapter
                                            // shows it when the goods is limited and cxnum is not
                                            // "0".
                                            goodsBean.setCxmsg(goodsjson.getString("zhekou")
                                                    + context.getString(R.string.xiangou)
                                                    + goodsjson.getString("cxnum")
                                                    + context.getString(R.string.portion));
                                            goodsBeans.add(goodsBean);
                                        }
                                    }
                                }
                                // Sent only after all entries are parsed, so the what-1 filter
                                // sees the complete lists. It is posted to the same looper, so it
                                // runs after this message finishes.
                                handler.sendEmptyMessage(1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                    // arg1 3 refreshes one grid cell after addcart or delcart. msg.obj is the
                    // beans2 position, and arg2 1 marks an add, which also plays the fly-to-cart
                    // animation from that cell's plus button.
                    case 3: {
                        //刷新列表中某个商品的数量显示
                        int position = (Integer) msg.obj;
                        // For a position outside the visible range, getViewByPosition returns a
                        // freshly built view that is not on screen, so the changes below then show
                        // up only at the next rebind.
                        View itemView = getViewByPosition(position, gv_goodds);
                        TextView tv_goodscountss = (TextView) itemView.findViewById(R.id.tv_goodscountss);
                        // Both lookups use R.id.tv_goodscountss, so they return the same view.
                        TextView tv_goodscountss2 = (TextView) itemView.findViewById(R.id.tv_goodscountss);
                        ImageView chain_delgdbtn = (ImageView) itemView.findViewById(R.id.chain_delgdbtn);
                        ImageView chain_addgdbtn = (ImageView) itemView.findViewById(R.id.chain_addgdbtn);
                        TextView tv_goodprice = (TextView) itemView.findViewById(R.id.tv_goodprice);
                        TextView danwei = (TextView) itemView.findViewById(R.id.danwei);
                        TextView fen = (TextView) itemView.findViewById(R.id.fen);
                        LinearLayout ll_choose_option = (LinearLayout) itemView.findViewById(R.id.ll_choose_option);
                        // Current goodscount of this goods in the cart table, 0 when it has no
                        // row.
                        int pnum = search(beans2.get(position));
                        tv_goodscountss.setText("" + pnum);
                        // A quantity of 0 shows the price and narrows the option strip to 25dp so
                        // only the plus button fits. A quantity above 0 hides the price and widens
                        // the strip to show the minus button and the count.
                        if (pnum == 0) {
                            tv_goodprice.setVisibility(View.VISIBLE);
                            fen.setVisibility(View.VISIBLE);
                            danwei.setVisibility(View.VISIBLE);
                            // Copies the fragment root's layout params only as a starting object;
                            // height and width are then set explicitly.
                            LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(FramentOrder2.this.view.getLayoutParams());
                            layout_param.height = LayoutParams.WRAP_CONTENT;
                            layout_param.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                            layout_param.layoutAnimationParameters = new LayoutAnimationController.AnimationParameters();
                            ll_choose_option.setLayoutParams(layout_param);
                            tv_goodscountss2.setVisibility(View.GONE);
                            chain_delgdbtn.setVisibility(View.GONE);
                        } else {
                            tv_goodscountss2.setVisibility(View.VISIBLE);
                            chain_delgdbtn.setVisibility(View.VISIBLE);
                            tv_goodprice.setVisibility(View.GONE);
                            danwei.setVisibility(View.GONE);
                            fen.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(FramentOrder2.this.view.getLayoutParams());
                            layout_param.height = LayoutParams.WRAP_CONTENT;
                            layout_param.width = LayoutParams.MATCH_PARENT;
                            layout_param.layoutAnimationParameters = new LayoutAnimationController.AnimationParameters();
                            ll_choose_option.setLayoutParams(layout_param);
                        }
                        // Builds a coloured dot that matches the theme. A colour name other than
                        // "_green" or "_yellow" keeps the dotred image set first.
                        if (msg.arg2 == 1) {
                            buyImg = new ImageView(context);
                            buyImg.setImageResource(R.drawable.dotred);
                            if (colorname != null) {
                                if (colorname.equals("_green")) {
                                    buyImg.setImageResource(R.drawable.dotred_green);
                                } else if (colorname.equals("_yellow")) {
                                    buyImg.setImageResource(R.drawable.dotred_yellow);
                                }
                            } else {
                                buyImg.setImageResource(R.drawable.dotred);
                            }
                            int[] start_location = new int[2];
                            chain_addgdbtn.getLocationInWindow(start_location);
                            setAnim(buyImg, start_location);
                        }
                        // Reloads the popup cart list from the table and recomputes the badge and
                        // total after the change.
                        pupCarAdapter.setList(getAllGoodsBeanList());
                        pupCarAdapter.notifyDataSetChanged();
                        searchCart();
                    }
                    break;

                    // arg1 16 copies notice_info from the "shopinfo" preferences into the notice.
                    // The getActivity() check returns early if the fragment is no longer attached.
                    case 16:
                        if(!context.getSharedPreferences("shopinfo", Context.MODE_PRIVATE).equals(null)) {
                            if (getActivity() == null) {
                                return;
                            }
                            SharedPreferences sp1 = getActivity().getSharedPreferences("shopinfo",
                                    Context.MODE_PRIVATE);
                            String notice_info = sp1.getString("notice_info", "d");
                            noticd2.setText(notice_info);
                        }
                        break;

                    // arg1 18 builds the spec popup from listattr, listdet, listdet2 and listpro,
                    // which getShopSource filled before posting. All of the building below happens
                    // only when listattr is not null.
                    case 18: {
                        if(mPopupWindow!=null){
                            mPopupWindow.dismiss();
                        }
                        // Full-screen, focusable popup. Setting a background drawable together
                        // with outside-touchable lets a touch outside dismiss it.
                        mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT, true);
                        mPopupWindow.setTouchable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c.getResources()));
                        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                        TextView tv_title=(TextView) popupView.findViewById(R.id.tv_title);
                        TextView tv_title2=(TextView) popupView.findViewById(R.id.tv_title2);
                        TextView tv_goodsname=(TextView) popupView.findViewById(R.id.tv_tltie0);
                         tv_Cart=(TextView) popupView.findViewById(R.id.tv_Cart);//加入购物车
                        ImageView tvback=(ImageView) popupView.findViewById(R.id.tv_back);//返回的箭
                        TextView tvcart=(TextView) popupView.findViewById(R.id.tv_Cart2);//隐藏
                        goodsout=(TextView) popupView.findViewById(R.id.goodscoust252);

                        addbtn=(ImageView) popupView.findViewById(R.id.addgdbtn);
                        delbtn=(ImageView) popupView.findViewById(R.id.delgdbtn);
                        tv_money=(TextView) popupView.findViewById(R.id.tv_money);//规格的显示价格
                        old=(TextView) popupView.findViewById(R.id.old);//规格的原价
                        old.getPaint().setFlags(old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
                         id_flowlayout=(FlowLayout) popupView.findViewById(R.id.id_flowlayout);
                        id_flowlayout2=(FlowLayout) popupView.findViewById(R.id.id_flowlayout2);
                        // popupView can be an instance used before, so the labels from the
                        // previous goods are removed first.
                        id_flowlayout.removeAllViews();
                        id_flowlayout2.removeAllViews();
                        SharedPreferences sp = c.getSharedPreferences(
                                "colors", Context.MODE_PRIVATE);
                        sp.getString("color", "#ff6e6e");
                        colorname=sp.getString("colorName", "");
                        if (colorname != null) {
                            if (colorname.equals("_green")) {
                                tv_Cart.setBackgroundResource(R.drawable.line3_green);
                                addbtn.setImageResource(R.drawable.jia_green);
                                delbtn.setImageResource(R.drawable.jian_green);
                            } else if (colorname.equals("_yellow")) {
                                tv_Cart.setBackgroundResource(R.drawable.line3_yellow);
                                addbtn.setImageResource(R.drawable.jia_yellow);
                                delbtn.setImageResource(R.drawable.jian_yellow);
                            }

                        } else {
                            tv_Cart.setBackgroundResource(R.drawable.line3);
                            addbtn.setImageResource(R.drawable.upbtn);
                            delbtn.setImageResource(R.drawable.downbtn);
                        }

                        mInflater = LayoutInflater.from(c);

                        tv_goodsname.setText(namess); //规格 商品名字

                        // Two attributes show both rows with their titles. With one attribute the
                        // first row is used, because getShopSource always assigns listdet a new
                        // list before posting 18, so the listdet2 branch is reached only if
                        // listdet is null.
                        if(listattr!=null){
                            if(listattr.size()==2){
                                tv_title.setText(listattr.get(0).get("name").toString()+":");
                                tv_title2.setText(listattr.get(1).get("name").toString()+":");
                                tv_title2.setVisibility(View.VISIBLE);
                                tv_title.setVisibility(View.VISIBLE);
                                id_flowlayout2.setVisibility(View.VISIBLE);
                                id_flowlayout.setVisibility(View.VISIBLE);
                            }else if(listattr.size()==1&&listdet!=null){
                                tv_title.setText(listattr.get(0).get("name").toString()+":");
                                tv_title2.setVisibility(View.GONE);
                                tv_title.setVisibility(View.VISIBLE);
                                id_flowlayout.setVisibility(View.VISIBLE);
                                id_flowlayout2.setVisibility(View.GONE);
                            }else if(listattr.size()==1&&listdet2!=null){
                                tv_title2.setText(listattr.get(0).get("name").toString()+":");
                                tv_title.setVisibility(View.GONE);
                                tv_title2.setVisibility(View.VISIBLE);
                                id_flowlayout2.setVisibility(View.VISIBLE);
                                id_flowlayout.setVisibility(View.GONE);
                            }

                        //标签控件：第一个种类名字
                        lb  = new ArrayList<TextView>();
                        lb.clear();
                        // Both are reset before the scan so the preselection starts clean for this
                        // goods.
                        allcontroler = false;
                        ind = 0;
                        // Each first-row label starts grey with tag "0". The first label whose
                        // text appears in an in-stock product's attrname is preselected, and
                        // allcontroler then stops the scan. Example: labels Red and Blue, products
                        // "Red,S" with stock 0 and "Blue,S" with stock 3. Red stays grey, and Blue
                        // is preselected with ind 1.
                        if (listdet != null) {
                            for (int i = 0; i < listdet.size(); i++) {
                                final TextView tv = (TextView) mInflater.inflate(
                                        R.layout.search_label_tv, id_flowlayout, false);
                                tv.setTag("0");
                                System.out.println("list1-------------------------" + listdet.toString());
                                tv.setText(listdet.get(i).get("name").toString());
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                                tv.setBackgroundResource(R.drawable.lineguige01);
                                tv.setTextColor(c.getResources().getColor(R.color.a666));
                                lb.add(tv);
                                id_flowlayout.addView(tv);
                                final String s = listdet.get(i).get("name").toString();
                                if(!allcontroler){
                                    // Scans products in order. The allcontroler test inside stops
                                    // a second match once one label has been preselected.
                                    for (final ProductBean bean : listpro) {
                                        System.out.println("list1-------------------------" + s);
                                        //禁止点击的
                                        if (allcontroler==false&&Arrays.asList(bean.getAttrname().split(",")).contains(s)) {
                                            int stock = Integer.valueOf(bean.getStock());
                                            System.out.println("list1-------------------------" + stock);
                                            if (stock > 0) {
                                                //解除点击禁止条件
                                                tv.setTag("1");
                                                if (colorname != null) {
                                                    if (colorname
                                                            .equals("_green")) {
                                                        tv.setBackgroundResource(R.drawable.lineguige02_green);
                                                    } else if (colorname
                                                            .equals("_yellow")) {
                                                        tv.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                    } else if (colorname
                                                            .equals("_red")) {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);
                                                    } else {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);

                                                    }

                                                } else {
                                                    tv.setBackgroundResource(R.drawable.lineguige02);
                                                }
                                                // From here on allcontroler is true, so this label
                                                // and every later one gets the selection listener
                                                // below.
                                                allcontroler=true;

                                                tv.setTextColor(c.getResources().getColor(R.color.white));
                                                // The same product as bean, looked up again by
                                                // index; ind is set from the same index just below.
                                                final ProductBean bean1 = listpro.get(listpro.indexOf(bean));
                                                FramentOrder2.attr1 =s;
                                                ind = listpro.indexOf(bean);
                                                price = bean.getCost();
                                                Log.e("select_firstguige", "" + attr1);

                                                tv_money.setText(app.getMoneysign()+bean1.getCost());

                                                //原价
                                                if (bean1.getCx().equals("1")) {
                                                    old.setText(app.getMoneysign()+bean1.getOldcost());
                                                    old.setVisibility(View.VISIBLE);
                                                }else {
                                                    old.setVisibility(View.GONE);
                                                }
                                                pbid = bean.getId();
                                                // Resolves ind, price and pbid again from the labels
                                                // now tagged "1" in lb and lb2.
                                                getShopPrice();
                                            }
                                        }

                                    }
                                }
                                //有库存才可以点击选取
                                if(allcontroler){
                                    // Labels up to the preselected one (and all labels when none
                                    // has stock) get the stock dialog listener. Labels from the
                                    // preselected one onward get this listener. In the Red/Blue
                                    // example, Red shows the dialog and Blue gets this listener.
                                    tv.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            String s = tv.getText().toString();
                                            // With a second-row label already chosen, the pair
                                            // must name a product in either order. A missing
                                            // product shows good_not_exit and stock below 1 shows
                                            // good_low_stocks; only then does the selection
                                            // change.
                                            if (attr2 != null&&!attr2.equals("")) {
                                                int pnum = 0;
                                                boolean isno = true;
                                                for (final ProductBean bean : listpro) {
                                                    Log.e("商品所有值aaaa", bean.getAttrname() + attr2);
                                                    if (bean.getAttrname().equals(s + "," + attr2) || bean.getAttrname().equals(attr2 + "," + s)) {
                                                        pnum = Integer.valueOf(bean.getStock());
                                                        isno = false;
                                                    }
                                                }
                                                if (isno == true) {
                                                    showCustomDialog(c, c.getString(R.string.good_not_exit));
                                                } else if (pnum < 1) {
                                                    showCustomDialog(c, c.getString(R.string.good_low_stocks));

                                                } else {
                                                    flag = 1;
                                                    // Resets every first-row label to grey with tag "0"
                                                    // before this one is marked, so exactly one keeps
                                                    // tag "1".
                                                    clera();
                                                    tv.setTag("1");
                                                    if (colorname != null) {
                                                        if (colorname.equals("_green")) {
                                                            tv.setBackgroundResource(R.drawable.lineguige02_green);
                                                        } else if (colorname.equals("_yellow")) {
                                                            tv.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                        } else if (colorname.equals("_red")) {
                                                            tv.setBackgroundResource(R.drawable.lineguige02);
                                                        } else {
                                                            tv.setBackgroundResource(R.drawable.lineguige02);

                                                        }
                                                    } else {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);
                                                    }

                                                    tv.setTextColor(c.getResources().getColor(R.color.white));
                                                    attr1 =tv.getText().toString();
                                                    // There is no break, so the last matching product
                                                    // wins. With a full two-label key, normally only one
                                                    // product matches.
                                                    for (final ProductBean bean : listpro) {
                                                        if (bean.getAttrname().equals(attr1 + "," + attr2) || bean.getAttrname().equals(attr2 + "," + attr1)) {
                                                            ind = listpro.indexOf(bean);
                                                            price = bean.getCost();
                                                            final ProductBean bean1 = listpro.get(ind);
                                                            tv_money.setText(app.getMoneysign() + bean1.getCost());
                                                            if (bean1.getCx().equals("1")) {
                                                                old.setText(app.getMoneysign() + bean1.getOldcost());
                                                                old.setVisibility(View.VISIBLE);
                                                            } else {
                                                                old.setVisibility(View.GONE);
                                                            }
                                                            pbid = bean.getId();
                                                        }

                                                    }
                                                    getShopPrice();
                                                    // Reads this product's cart quantity and sets
                                                    // allcontroler; the if/else below then shows the add
                                                    // button or the count controls.
                                                    search(ind, goodsout, false);

                                                    if (!allcontroler) {
                                                        tv_Cart.setVisibility(View.GONE);
                                                        goodsout.setVisibility(View.VISIBLE);
                                                        addbtn.setVisibility(View.VISIBLE);
                                                        delbtn.setVisibility(View.VISIBLE);
                                                    } else {
                                                        tv_Cart.setVisibility(View.VISIBLE);
                                                        goodsout.setVisibility(View.GONE);
                                                        addbtn.setVisibility(View.GONE);
                                                        delbtn.setVisibility(View.GONE);
                                                    }
                                                }


                                            } else {
                                                // With no second-row choice, only the first label
                                                // counts. Stock is not checked here; search decides
                                                // which controls appear.
                                                flag = 1;
                                                clera();
                                                tv.setTag("1");
                                                if (colorname != null) {
                                                    if (colorname.equals("_green")) {
                                                        tv.setBackgroundResource(R.drawable.lineguige02_green);
                                                    } else if (colorname.equals("_yellow")) {
                                                        tv.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                    } else if (colorname.equals("_red")) {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);
                                                    } else {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);

                                                    }
                                                } else {
                                                    tv.setBackgroundResource(R.drawable.lineguige02);
                                                }

                                                tv.setTextColor(c.getResources().getColor(R.color.white));
                                                attr1 = tv.getText().toString();
                                                // Matches any product whose attrname contains the
                                                // label. For one-attribute goods the attrname is the
                                                // label itself; otherwise the last product
                                                // containing it wins.
                                                for (final ProductBean bean : listpro) {
                                                    if (Arrays.asList(bean.getAttrname().split(",")).contains(attr1)) {
                                                        ind = listpro.indexOf(bean);
                                                        price = bean.getCost();
                                                        final ProductBean bean1 = listpro.get(ind);
                                                        tv_money.setText(app.getMoneysign() + bean1.getCost());
                                                        if (bean1.getCx().equals("1")) {
                                                            old.setText(app.getMoneysign() + bean1.getOldcost());
                                                            old.setVisibility(View.VISIBLE);
                                                        } else {
                                                            old.setVisibility(View.GONE);
                                                        }
                                                        pbid = bean.getId();
                                                    }

                                                }
                                                getShopPrice();
                                                search(ind, goodsout, false);

                                                if (!allcontroler) {
                                                    tv_Cart.setVisibility(View.GONE);
                                                    goodsout.setVisibility(View.VISIBLE);
                                                    addbtn.setVisibility(View.VISIBLE);
                                                    delbtn.setVisibility(View.VISIBLE);
                                                } else {
                                                    tv_Cart.setVisibility(View.VISIBLE);
                                                    goodsout.setVisibility(View.GONE);
                                                    addbtn.setVisibility(View.GONE);
                                                    delbtn.setVisibility(View.GONE);
                                                }
                                            }


                                        }
                                    });
                                }else{
                                    // Labels reached before any in-stock label only explain that
                                    // stock is low and cannot be selected.
                                    tv.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            showCustomDialog(c, c.getString(R.string.good_low_stocks));

                                        }
                                    });
                                }

                            }
                            // Emptied after use, so the next popup sees an empty list unless
                            // getShopSource assigns a new one.
                            listdet.clear();
                        } else {
                            //没有第一种规格时隐藏
                            tv_title.setVisibility(View.GONE);

                            id_flowlayout.setVisibility(View.GONE);

                        }
                        //清空lb2
                         lb2  = new ArrayList<TextView>();
                        lb2.clear();

                        // listdet2 is null only before any two-attribute goods has been loaded.
                        // After that it is an empty list for one-attribute goods, and this block
                        // then adds no labels.
                        if (listdet2 != null) {
                            boolean no=false;
                            for (int i = 0; i < listdet2.size(); i++) {
                                    // id_flowlayout is passed only to give layout params while
                                    // inflating, since attachToRoot is false; the label is added
                                    // to id_flowlayout2.
                                    final TextView tv2 = (TextView) mInflater.inflate(
                                            R.layout.search_label_tv, id_flowlayout, false);
                                    tv2.setText(listdet2.get(i).get("name").toString());
                                    id_flowlayout2.addView(tv2);
                                    tv2.setTag("0");
                                    tv2.setText(listdet2.get(i).get("name")+"");
                                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                                    tv2.setTextColor(c.getResources().getColor(R.color.a666));
                                    lb2.add(tv2);

                                // Only when a first-row label was preselected: the first
                                // second-row label that pairs with attr1 into an in-stock product
                                // is preselected too, and "no" stops any later preselection.
                                if (allcontroler) {
                                    if(no==false){
                                       for (final ProductBean bean : listpro) {
                                           Log.e("商品所有值", "" + bean.getAttrname());
                                             String s = "" +listdet2.get(i).get("name");
                                             //正确的组合
                                            if (bean.getAttrname().equals(attr1 + "," + s) || bean.getAttrname().equals(s + "," + attr1)) {
                                               int stock= Integer.valueOf(bean.getStock());
                                               Log.e("find_guige", "_____"+s+","+attr1 +bean.getStock());
                                                if(stock>0){
                                                    Log.e("find_guige", "_____"+s+","+attr1);
                                                    tv2.setTag("1");
                                                    if (colorname != null) {
                                                        if (colorname.equals("_green")) {
                                                            tv2.setBackgroundResource(R.drawable.lineguige02_green);
                                                        } else if (colorname.equals("_yellow")) {
                                                            tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                        } else if (colorname.equals("_red")) {
                                                            tv2.setBackgroundResource(R.drawable.lineguige02);
                                                        } else {
                                                            tv2.setBackgroundResource(R.drawable.lineguige02);

                                                        }
                                                    } else {
                                                        tv2.setBackgroundResource(R.drawable.lineguige02);
                                                    }
                                                    tv2.setTextColor(c.getResources().getColor(R.color.white));
                                                    // When getAppcolor() is "1", this style replaces the
                                                    // themed background and text colour set just above.
                                                    if (app.getAppcolor().equals("1")){
                                                        tv2.setBackgroundResource(R.drawable.blueline10);
                                                        tv2.setTextColor(Color.GREEN);
                                                    }
                                                    // tv2 already has tag "1" and is in lb2, so
                                                    // getShopPrice can resolve the pair. attr2 is
                                                    // assigned on the next line.
                                                    getShopPrice();
                                                    attr2=listdet2.get(i).get("name")+"";
                                                    no=true;
                                                }
                                            }
                                        }
                                   }
                                    // Every second-row label gets this listener. It checks only
                                    // that the pair with attr1 names a product, in either order;
                                    // search then decides which controls to show.
                                    tv2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String s= tv2.getText().toString();
                                       boolean isno=true;
                                            for (final ProductBean bean : listpro) {
                                                Log.e("商品所有值", "" + bean.getAttrname());
                                                //正确的组合
                                                if (bean.getAttrname().equals(attr1 + "," + s) || bean.getAttrname().equals(s + "," + attr1)) {
                                                    isno=false;
                                                }
                                            }
                                            // A first-row choice is required. Without one the
                                            // please_select_spec dialog is shown and nothing
                                            // changes.
                                            if (attr1 != null&&!attr1.equals("")) {
                                                if(isno==true) {
                                                    showCustomDialog(c, c.getString(R.string.good_not_exit));
                                                }else{
                                                    attr2 =tv2.getText().toString();
                                                    flag = 1;
                                                    clera2();
                                                    tv2.setTag("1");
                                                    if (colorname != null) {
                                                        if (colorname.equals("_green")) {
                                                            tv2.setBackgroundResource(R.drawable.lineguige02_green);
                                                        } else if (colorname.equals("_yellow")) {
                                                            tv2.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                        } else if (colorname.equals("_red")) {
                                                            tv2.setBackgroundResource(R.drawable.lineguige02);
                                                        } else {
                                                            tv2.setBackgroundResource(R.drawable.lineguige02);

                                                        }
                                                    } else {
                                                        tv2.setBackgroundResource(R.drawable.lineguige02);
                                                    }

                                                    tv2.setTextColor(c.getResources().getColor(R.color.white));
                                                    if (app.getAppcolor().equals("1")){
                                                        tv2.setBackgroundResource(R.drawable.blueline10);
                                                        tv2.setTextColor(Color.GREEN);
                                                        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                                                    }
                                                    // Finds the product for the new pair, then moves
                                                    // ind, the price views and pid to it.
                                                    for (final ProductBean bean : listpro) {
                                                        Log.e("商品所有值", "" + bean.getAttrname());
                                                        //正确的组合
                                                        if (bean.getAttrname().equals(attr1 + "," + attr2) || bean.getAttrname().equals(attr2 + "," + attr1)) {
                                                           pid=bean.getAttrids();
                                                                ind = listpro.indexOf(bean);
                                                                final ProductBean bean1 = listpro.get(ind);
                                                                tv_money.setText(app.getMoneysign() + bean1.getCost());
                                                                if (bean1.getCx().equals("1")) {
                                                                    old.setText(app.getMoneysign() + bean1.getOldcost());
                                                                    old.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    old.setVisibility(View.GONE);
                                                                }

                                                        }
                                                    }
                                                    getShopPrice();
                                                    search(ind, goodsout, false);
                                                    if (!allcontroler) {
                                                        tv_Cart.setVisibility(View.GONE);
                                                        goodsout.setVisibility(View.VISIBLE);
                                                        addbtn.setVisibility(View.VISIBLE);
                                                        delbtn.setVisibility(View.VISIBLE);
                                                    } else {
                                                        tv_Cart.setVisibility(View.VISIBLE);
                                                        goodsout.setVisibility(View.GONE);
                                                        addbtn.setVisibility(View.GONE);
                                                        delbtn.setVisibility(View.GONE);
                                                    }
                                                }


                                            } else {
                                                showCustomDialog(c,c.getString(R.string.please_select_spec));
                                            }
                                        }
                                    });
                                }

                            }
                            // There are labels but none could be preselected, so the add buttons
                            // stay hidden and allcontroler is cleared. Without a first-row choice,
                            // attr2 is set to "". An empty list (a one-attribute goods after a
                            // two-attribute one) keeps the add button and sets attr2 to "".
                            if (no==false&&listdet2.size()>0) {
                                tv_Cart.setVisibility(View.GONE);
                                tvcart.setVisibility(View.GONE);
                                allcontroler = false;
                            } else if (!allcontroler) {
                                tv_Cart.setVisibility(View.GONE);
                                tvcart.setVisibility(View.GONE);
                                attr2="";
                            } else {
                                tv_Cart.setVisibility(View.VISIBLE);
                                tvcart.setVisibility(View.GONE);
                                if (listdet2.size()<1){
                                    attr2 = "";
                                }
                            }

                            // Emptied so the next goods does not reuse these labels.
                            listdet2.clear();

                        }else {
                            //没有第二种规格时隐藏
                            tv_title2.setVisibility(View.GONE);
                            // Without a second row, attr2 becomes "" so the "," joins and the
                            // addcarts name stay well defined.
                            id_flowlayout2.setVisibility(View.GONE);
                            attr2 = "";

                        }





                        // Final add-button visibility from the preselection result, before the
                        // button listeners are set.
                        if (!allcontroler) {
                            tv_Cart.setVisibility(View.GONE);
                            tvcart.setVisibility(View.GONE);

                        } else {
                            tv_Cart.setVisibility(View.VISIBLE);
                            tvcart.setVisibility(View.GONE);

                        }


                        //加入购物车
                        tv_Cart.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Records this button's window position for the dot animation and
                                // queues message 42, which adds the product later. search(…, true)
                                // runs first, before the row changes, so it shows the current
                                // quantity plus one.
                                int[] start_location=new int[2];
                                v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标，
                                Message message = new Message();
                                message.arg2 = pos;

                                final ProductBean bean1 = listpro.get(ind);
                                Bundle bundle=new Bundle();
                                bundle.putIntArray("popu", start_location);
                                message.setData(bundle);
                                message.arg1 = 42;
                                handler.sendMessage(message);


                                search(ind,goodsout,true);
                                Log.e("----",allcontroler+"   allcontroler");
                                if(allcontroler) {
                                    tv_Cart.setVisibility(View.VISIBLE);
                                    goodsout.setVisibility(View.GONE);
                                    addbtn.setVisibility(View.GONE);
                                    delbtn.setVisibility(View.GONE);
                                }else{
                                    tv_Cart.setVisibility(View.GONE);
                                    goodsout.setVisibility(View.VISIBLE);
                                    addbtn.setVisibility(View.VISIBLE);
                                    delbtn.setVisibility(View.VISIBLE);

                                }

                            }
                        });

                        //子菜单中的加号
                        addbtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The plus button updates the count text through search(…, true)
                                // and then queues 42, which does the insert or update and the
                                // animation.
                                int[] start_location1=new int[2];
                                v.getLocationInWindow(start_location1);// 获取在当前窗口内的绝对坐标，
                                Message message = new Message();
                                message.arg2 = pos;
                                final ProductBean bean1 = listpro.get(ind);
                                Bundle bundle=new Bundle();
                                bundle.putIntArray("popu", start_location1);
                                search(ind, goodsout, true);
                                if (allcontroler) {
                                    tv_Cart.setVisibility(View.VISIBLE);
                                    goodsout.setVisibility(View.GONE);
                                    addbtn.setVisibility(View.GONE);
                                    delbtn.setVisibility(View.GONE);
                                } else {
                                    tv_Cart.setVisibility(View.GONE);
                                    goodsout.setVisibility(View.VISIBLE);
                                    addbtn.setVisibility(View.VISIBLE);
                                    delbtn.setVisibility(View.VISIBLE);
                                }
                                message.setData(bundle);
                                message.arg1 = 42;

                                handler.sendMessage(message);

                            }
                        });

                        //子菜单中的减号
                        delbtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The minus button shows the quantity minus one through search2
                                // and then queues 43, which lowers or deletes the cart row.
                                int[] start_location=new int[2];
                                v.getLocationInWindow(start_location);// 获取在当前窗口内的绝对坐标，
                                Message message = new Message();
                                message.arg2 = pos;
                                final ProductBean bean1 = listpro.get(ind);
                                Bundle bundle=new Bundle();
                                bundle.putIntArray("popu", start_location);
                                search2(ind, goodsout);
                                if (allcontroler) {
                                    tv_Cart.setVisibility(View.VISIBLE);
                                    goodsout.setVisibility(View.GONE);
                                    addbtn.setVisibility(View.GONE);
                                    delbtn.setVisibility(View.GONE);
                                } else {
                                    tv_Cart.setVisibility(View.GONE);
                                    goodsout.setVisibility(View.VISIBLE);
                                    addbtn.setVisibility(View.VISIBLE);
                                    delbtn.setVisibility(View.VISIBLE);

                                }

                                message.setData(bundle);
                                message.arg1 = 43;
                                handler.sendMessage(message);

                            }
                        });


                        // Clears the labels and listpro before closing, so no reader may use
                        // listpro.get(ind) until another getShopSource refills it.
                        tvback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                id_flowlayout.removeAllViews();
                                id_flowlayout2.removeAllViews();
                                listpro.clear();
                                goodsout.setVisibility(View.GONE);
                                addbtn.setVisibility(View.GONE);
                                delbtn.setVisibility(View.GONE);
                                mPopupWindow.dismiss();

                            }
                        });



                        // Initial control state for the preselected product: the add button if it
                        // has no cart row, otherwise the count with plus and minus.
                        search(ind,goodsout,false);
                        if (allcontroler) {
                            tv_Cart.setVisibility(View.VISIBLE);
                            goodsout.setVisibility(View.GONE);
                            addbtn.setVisibility(View.GONE);
                            delbtn.setVisibility(View.GONE);
                        }else {
                            tv_Cart.setVisibility(View.GONE);
                            tvcart.setVisibility(View.GONE);
                            goodsout.setVisibility(View.VISIBLE);
                            addbtn.setVisibility(View.VISIBLE);
                            delbtn.setVisibility(View.VISIBLE);
                        }
                        }
                    }
                    break;
                    // arg1 35 increases the quantity of one spec cart row. msg.obj must be a
                    // GoodsBean whose getGgid names the row's pid and whose getGoodsid2 names the
                    // goods for the limit check.
                    case 35: {
                        final GoodsBean goodsinfo = (GoodsBean) msg.obj;
                        addcart_guige(goodsinfo);
                        pupCarAdapter.setList(getAllGoodsBeanList());
                        pupCarAdapter.notifyDataSetChanged();

                        //显示购物车
                        searchCart();
                    }

                    break;
                    // arg1 36 lowers one spec cart row by pid, deleting it when its quantity is 1
                    // or less, then reloads the cart list and totals.
                    case 36: {
                        final GoodsBean goodsinfo = (GoodsBean) msg.obj;
                        Log.e("36=---------", goodsinfo.toString());
                        delcart_guige(goodsinfo);
                        pupCarAdapter.setList(getAllGoodsBeanList());
                        pupCarAdapter.notifyDataSetChanged();

                        //显示购物车
                        searchCart();
                    }

                    break;
                    // arg1 33 adds one of a plain goods by id. If it is in beans2, addcart
                    // refreshes its grid cell. Otherwise addcart2 updates only the cart. return
                    // leaves handleMessage at once.
                    case 33:
                       final String goodsid= msg.obj.toString();
                        for(int i=0;i<beans2.size();i++){
                            if(beans2.get(i).getId().equals(goodsid)){
                                addcart(i);
                                return ;
                            }
                        }
                        for(int i=0;i<goodsBeans.size();i++){
                            if(goodsBeans.get(i).getId().equals(goodsid)){
                                addcart2(i);
                                return ;
                            }
                        }


                    break;
                    // arg1 34 removes one the same way. searchCart below runs only when the id is
                    // in neither list.
                    case 34:
                        String goodsid1= msg.obj.toString();
                        for(int i=0;i<beans2.size();i++){
                            if(beans2.get(i).getId().equals(goodsid1)){
                                delcart(i);
                                return ;
                            }
                        }
                        for(int i=0;i<goodsBeans.size();i++){
                            if(goodsBeans.get(i).getId().equals(goodsid1)){
                                delcart2(i);
                                return ;
                            }
                        }

                        searchCart();

                        break;
                    // arg1 42 adds one of the spec product at index ind. trage is the grid goods
                    // at arg2, and it supplies the limit count and the goods id stored as goodid2.
                    case 42: {
                        int mystrid = msg.arg2;

                        GoodsBean trage = beans2.get(mystrid);
                        final ProductBean bean1 = listpro.get(ind);
                        String pos2 = bean1.getId();
                        // Reads this product's current pnum from its cart row, keyed by product id
                        // in the pid column.
                        cursor = helper.getReadableDatabase().rawQuery("select * from cart" + " where pid=?", new String[]{String.valueOf(pos2)});
                        Mylog.e("shezhidangqian", "bbbbbbbbbbb"+trage.getId());

                        int pnum = 0;
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                pnum = Integer.valueOf(cursor.getString(cursor
                                        .getColumnIndex("pnum")));
                                Math.round(Float.valueOf(cursor.getString((cursor
                                        .getColumnIndex("goodscost")))) * 100);
                                Log.e("fanhuishuju",cursor.getString(cursor.getColumnIndex("pnum")));
                            }
                        }
                        cursor.close();

                        // The quantity after this add. Example: stock 3 and a stored pnum of 3
                        // give 4, so the low_inventory dialog is shown.
                        pnum = pnum + 1;

                        // 限购判断
                        if (Integer.valueOf(trage.getCxnum()) > 0
                                && "1".equals(trage.getIs_cx())) {// 限购商品
                            // For a limited goods, the sum over all its spec rows is compared with
                            // cxnum. Example: cxnum "2", with two spec rows holding 1 each, gives
                            // 2 >= 2, so the dialog is shown and nothing is added.
                            if (getGuiGeCartNum(goodidcx) >= Integer.valueOf(trage.getCxnum())) {//获得所有的数量大于这个数量
                                showCustomDialog(trage.getname() + context.getString(R.string.limite)
                                        + trage.getCxnum() + context.getString(R.string.single));
                                return ;
                            }
                        }

                        // Stock belongs to the chosen spec product, not to the goods.
                        int stock = Integer.valueOf(bean1.getStock());

                        if (stock < pnum) {
                            showCustomDialog(context.getString(R.string.low_inventory));
                        } else {
                            // Writes the row first, then animates the dot from the position stored
                            // in the "popu" bundle.
                            addcarts(ind, trage.getCxnum(), trage, stock);

                            int[] start_location1 = msg.getData().getIntArray("popu");

                                buyImg = new ImageView(context);
                            if (colorname != null) {
                                if (colorname.equals("_green")) {
                                    buyImg.setImageResource(R.drawable.dotred_green);
                                } else if (colorname.equals("_yellow")) {
                                    buyImg.setImageResource(R.drawable.dotred_yellow);
                                }

                            } else {
                                buyImg.setImageResource(R.drawable.dotred);
                            }


                            setAnim(buyImg, start_location1);

                        }

                    }
                        break;
                    // arg1 43 lowers the spec row at index ind by one, deleting it when its
                    // quantity was 1.
                    case 43:
                        int myid = msg.arg2;
                        GoodsBean trage1 = beans2.get(myid);
                        delcarts(ind, trage1.getCxnum(), trage1);

                        break;

                    // arg1 400 arrives after the shop info thread has stored limitcost, open and
                    // pscost, so the fee, the pay text and the cart bar are redrawn from them.
                    case 400:
                       //配送费设置
                        if(!pscost.equals("0")&&!pscost.equals("")) {
                            tv_ps.setText(context.getString(R.string.ps_cost_kong)+pscost+app.getMoneyname());
                            tv_ps.setVisibility(View.VISIBLE);
                        }else{
                            tv_ps.setVisibility(View.GONE);
                        }

                        tv_pay.setText(limitcost + app.getMoneyname()+context.getString(R.string.take_off));
                        searchCart();
                        break;

                }

            }
        };

        //店铺信息
        getShopSource222();
        //商品一级分类
        shoptTypeAdapter2=new ShoptTypeAdapter2(context,goodsstyles);
        // getShopSource222 has already started its thread. The category adapter shares the
        // goodsstyles list object, so the what-1 notify shows the parsed categories.
        lv_goodsstyle.setAdapter(shoptTypeAdapter2);
        // A category tap marks only that entry as selected, rebuilds its sub-tabs and shows the
        // goods of its first sub-category. It needs at least one sub-category under the tapped
        // entry.
        lv_goodsstyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos_style, long id) {
                //清除所有方块的选取
                for(int s=0;s<goodsstyles.size();s++){
                    if(s==pos_style){
                        goodsstyles.get(s).setIsselected(true);
                    }else{
                        goodsstyles.get(s).setIsselected(false);
                    }
                }
                beans2.clear();
                selectedGoodsType(pos_style);
                for(int j=0;j<goodsBeans.size();j++){
                    // A goods must match both the tapped top category and the first sub-tab to be
                    // shown.
                    if(goodsstyles.get(pos_style).getId().equals(goodsBeans.get(j).getParent_id()) && shoptype2.get(0).getId().equals(goodsBeans.get(j).getParent_id2())){
                        beans2.add(goodsBeans.get(j));
                    }
                }
                // beans2 is the adapter's list, so a plain notify redraws it.
                adapter.notifyDataSetChanged();
                shoptTypeAdapter2.notifyDataSetChanged();
            }
        });
          //获取配送费
          SharedPreferences spshopcar = context.getSharedPreferences("pscost",
                  Context.MODE_PRIVATE);
          // Shows the fee stored under "ps" in the "pscost" preferences until case 400 applies the
          // server value.
          String ps = spshopcar.getString("ps","");
          tv_ps.setText(context.getString(R.string.ps_cost_kong)+ps+app.getMoneyname());
          //获取商品分类
          getShopResource();

          //各个监听器
          setoncliclister();

          // The popup cart adapter gets the handler. getAllGoodsBeanList also assigns the cursor
          // field, which search(GoodsBean) later closes.
          pupCarAdapter=new MarketPupCarAdapter(context, getAllGoodsBeanList(),handler);
          list_cart.setAdapter(pupCarAdapter);

          return view;
    }



    /**
     * Fetches shop info on a worker thread. The error text goes out as arg1 1; a null "msg" or a
     * parse failure goes out as arg1 2 without obj, which only hides the loader. On success
     * limitcost, open and pscost are written from this thread and arg1 400 tells the UI to use
     * them. The method returns false right after starting the thread.
     */
    public boolean getShopSource222() {
        new Thread() {

            public void run() {
                super.run();
                Message message = new Message();
                // getActivity() is called on the worker thread and returns null if the fragment
                // has been detached by then.
                SharedPreferences sp = getActivity().getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pass = sp.getString("pass", "");
                // The password is URI-encoded; the uid, shopid and coordinates are appended as
                // they are.
                String urlstr1 = app.getWebConfig()
                        + "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid
                        + "&ios=marketos&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pass) + "&lat="+app.getLat()+"&lng="+app.getLng();

                Mylog.d("ShopshowACtivity", "getshopSource" + urlstr1);
                String str = HttpConn.getStr(urlstr1, app);
                Mylog.d("shopdishes----------------", str);

                try {
                    JSONObject json = new JSONObject(str);
                    // The message text is shown in the notice view by case arg1 1.
                    if (json.getString("error").equals("true")) {
                        Mylog.e("收藏标记errr1", "111111111");
                        message.obj = json.getString("msg");
                        message.arg1 = 1;
                        send(message);
                        return;
                    }
                    // arg1 2 without obj makes the category case just hide the loader.
                    if (json.isNull("msg")) {
                        Mylog.e("收藏标记errr2", "baba");
                        message.arg1 = 2;
                        send(message);
                        return;
                    }
                    JSONObject json2 = json.getJSONObject("msg");
                    JSONObject jo = json2.getJSONObject("shopinfo");

                    // These fields are written from the worker thread and read on the main thread
                    // once message 400 arrives.
                    limitcost=jo.getString("limitcost");
                    open = jo.getString("opentype");
                    pscost=jo.getString("pscost");

                    message.obj = str;
                    message.arg1 = 400;
                    send(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Mylog.e("shopdishes----------------", "eeeeeeeeee");
                    message.arg1 = 2;
                    send(message);
                }

            }



            public synchronized void start() {
                super.start();
            }
        }.start();
        // Always false; the result is not known when this returns.
        return false;

    }


    /**
     * Each view gets its own listener instance, and the listener branches on the view id.
     */
    private void setoncliclister() {
        rl_shopbox.setOnClickListener(new mOnclicliseter());
        ll_pay.setOnClickListener(new mOnclicliseter());
        close.setOnClickListener(new mOnclicliseter());
        del.setOnClickListener(new mOnclicliseter());
    }

    /**
     * Click handling for the cart box, the pay button and the cart panel's close and clear
     * actions.
     */
    private class mOnclicliseter implements View.OnClickListener {


        @Override

        public void onClick(View v) {
            switch (v.getId()) {


                case R.id.rl_shopbox://点击小推车
                    // An empty cart never opens the panel.
                    if(getAllGoodsBeanList().size()<=0){
                        return ;
                    }

                    // Shop states "0" and "1" show shop_closed and "4" shows shop_rest. Each
                    // collapses the panel here and in ShopMarketDishesActivity and unlocks its
                    // pager.
                    if (open.equals("0")) {
                        ll_cart.setVisibility(View.GONE);
                        ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
                        ShopMarketDishesActivity.viewPager.setScanScroll(true);
                        Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (open.equals("1")) {
                        ll_cart.setVisibility(View.GONE);
                        ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
                        ShopMarketDishesActivity.viewPager.setScanScroll(true);
                        Toast.makeText(context, context.getString(R.string.shop_closed), Toast.LENGTH_SHORT).show();

                        return;
                    } else if (open.equals("4")) {
                        ll_cart.setVisibility(View.GONE);
                        ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
                        ShopMarketDishesActivity.viewPager.setScanScroll(true);
                        Toast.makeText(context, context.getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Toggles the panel. While it is open the host's pager swiping is turned off,
                    // and the host's own ll_cart is shown or hidden to match.
                    if (ll_cart.getVisibility() == View.VISIBLE) {
                        ll_cart.setVisibility(View.GONE);
                        ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
                        ShopMarketDishesActivity.viewPager.setScanScroll(true);

                    } else {
                        ll_cart.setVisibility(View.VISIBLE);
                        getAllGoodsBeanList().size();
                        ShopMarketDishesActivity.viewPager.setScanScroll(false);
                        ShopMarketDishesActivity.ll_cart.setVisibility(View.VISIBLE);
                        pupCarAdapter.setList(getAllGoodsBeanList());
                        pupCarAdapter.notifyDataSetChanged();
                    }
                    break;

                case R.id.ll_pay:
                    // Closed states block checkout with a toast. Any other state continues to the
                    // checks below.
                    if (open.equals("0")) {
                        Toast.makeText(context, context.getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (open.equals("1")) {
                        Toast.makeText(context, context.getString(R.string.already_closed), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (open.equals("4")) {
                        Toast.makeText(context, context.getString(R.string.shop_rest), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // An empty badge text of "0" opens an alert instead of the order screen.
                    if (tv_num.getText().equals("0")) {
                        Util.alertdialog(context, context.getString(R.string.hint_msg), context.getString(R.string.shop_cart_null));
                        return;
                    }




                    SharedPreferences sp=context.getSharedPreferences("userInfo",
                            Context.MODE_PRIVATE);
                    String uid=sp.getString("uid", "");
                    // With no uid stored, login opens with request code 88; onActivityResult
                    // continues to the order screen when the result code is 1.
                    if(uid.equals("")){
                        Intent intent=new Intent(context, LoginActivity.class);
                        FramentOrder2.this.startActivityForResult(intent, 88);
                        return ;
                    }


                    Intent i2 = new Intent(context, CarOrderActivity.class);
                    i2.putExtra("shopid",shopid);
                    i2.putExtra("shopname",shopname);
                    startActivity(i2);

                    break;

                case R.id.close:
                    ll_cart.setVisibility(View.GONE);
                    ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
                    ShopMarketDishesActivity.viewPager.setScanScroll(true);

                    break;

                case R.id.del://清空购物车
                    tv_total.setText("0.0");
                    // Deletes every cart row of this shop only, then redraws the grid, the list
                    // and the totals.
                    db.delete("cart", "shopid = ?", new String[]{String.valueOf(shopid)});
                    adapter.notifyDataSetChanged();
                    pupCarAdapter.setList(getAllGoodsBeanList());
                    pupCarAdapter.notifyDataSetChanged();
                    searchCart();
                    ll_cart.setVisibility(View.GONE);
                    ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
                    ShopMarketDishesActivity.viewPager.setScanScroll(true);

                    break;

                default:
                    break;
            }
        }


    }

    //返回筛选出来的购物车

    private List<GoodsBean> getAllGoodsBeanList( ) {
        // Turns each cart row of this shop into a GoodsBean for the popup cart list. Plain rows
        // store their quantity in goodscount with pnum "0", and spec rows store it in pnum with
        // goodscount "0". The type column becomes Have_det and goodid2 becomes Goodsid2.
        List<GoodsBean> goodsBeanList = new ArrayList<GoodsBean>();
        cursor = helper.getReadableDatabase().rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});

        if (cursor != null) {
            while (cursor.moveToNext()) {

                GoodsBean bean=new GoodsBean();

                String id = cursor.getString(cursor.getColumnIndex("goodsid"));
                // This local shadows the shopid field; it holds the row's value.
                String shopid = cursor.getString(cursor.getColumnIndex("shopid"));
                String goodsname = cursor.getString(cursor
                        .getColumnIndex("goodsname"));
                String goodsnum = cursor.getString(cursor
                        .getColumnIndex("goodscount"));
                String goodscost = cursor.getString(cursor
                        .getColumnIndex("goodscost"));
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                String pnum = cursor.getString(cursor.getColumnIndex("pnum"));
                // The type column is "0" for rows written by addcart and addcart2 and "1" for rows
                // written by addcarts.
                String hasdet = cursor.getString(cursor.getColumnIndex("type"));
                String cxnum = cursor.getString(cursor.getColumnIndex("cxnum"));
                String goodid2 = cursor.getString(cursor.getColumnIndex("goodid2"));
                String stock= cursor.getString(cursor.getColumnIndex("stock"));
                bean.setId(id);
                bean.setShopid(shopid);
                bean.setname(goodsname);
                bean.setcounts(goodsnum);
                bean.setcost(Float.valueOf(goodscost));
                bean.setGgid(pid);
                bean.setGgnum(pnum);
                bean.setHave_det(hasdet);
                bean.setCxnum(cxnum);
                bean.setGoodsid2(goodid2);
                bean.setStock(stock);
                goodsBeanList.add(bean);


            }

        }
        cursor.close();
        return goodsBeanList;
    }

    //更新二级分类
    private void selectedGoodsType(int parentId) {
        //清空二级分类的数据和控件
        shoptype2.clear();
        // parentId is an index into goodsstyles, not a category id. The tabs and shoptype2 are
        // rebuilt from scratch for that category.
        root_shoptype2.removeAllViews();

        //查找二级分类
        for (int i = 0; i < goodsstyles2.size(); i++) {
            // Keeps only the sub-categories whose parent_id equals the chosen top category's id,
            // in response order.
            if (goodsstyles2.get(i).getParent_id().equals(goodsstyles.get(parentId).getId())) {
                shoptype2.add(goodsstyles2.get(i));
            }
        }

        //添加二级分类到布局
        for (int j = 0; j < shoptype2.size(); j++) {
            final View rootView = inflater.inflate(R.layout.item_horizontalstyle, null);
            TextView name_style= (TextView) rootView.findViewById(R.id.ordertype2);
            // The first tab starts highlighted. The text colour set last is the one from the
            // "colors" preferences, so it replaces the green or hearbackground colour set before
            // it.
            if (j == 0) {
                name_style.setBackground(context.getResources().getDrawable(
                        R.drawable.line161));
                name_style.setText(shoptype2.get(j).getname());

                if(app.getAppcolor().equals("1")){
                    name_style.setTextColor(context.getResources().getColor(R.color.green));
                }else{
                    name_style.setTextColor(context.getResources().getColor(R.color.hearbackground));
                }
                name_style.setTextColor(Color.parseColor(color));

            } else {
                name_style.setText(shoptype2.get(j).getname());
            }
            // The tag stores the tab index into shoptype2, which the click reads back.
            rootView.setTag(j);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beans2.clear();
                    int i = (int) v.getTag();
                    // All tabs get the same background drawable, so only the text colour marks the
                    // selected one.
                    for (int k = 0; k < shoptype2Views.size(); k++) {
                        TextView textView = (TextView) shoptype2Views.get(k)
                                .findViewById(R.id.ordertype2);
                        textView.setBackground(context.getResources().getDrawable(
                                R.drawable.line161));
                        textView.setTextColor(context.getResources().getColor(R.color.a666));
                    }
                    TextView textView= (TextView) rootView.findViewById(R.id.ordertype2);
                    textView.setBackground(context.getResources().getDrawable(
                            R.drawable.line161));
                    if(app.getAppcolor().equals("1")){
                        textView.setTextColor(context.getResources().getColor(R.color.green));
                    }else{
                        textView.setTextColor(context.getResources().getColor(R.color.hearbackground));
                    }

                    textView.setTextColor(Color.parseColor(color));
                    // Rebuilds beans2 from goods whose parent_id2 equals the tapped sub-category's
                    // id.
                    for (int k = 0; k < goodsBeans.size(); k++) {
                        if (goodsBeans.get(k).getParent_id2().equals(shoptype2.get(i).getId())) {
                            beans2.add(goodsBeans.get(k));
                        }
                    }
                    adapter.setData(beans2);
                }
            });
            shoptype2Views.add(rootView);
            root_shoptype2.addView(rootView);
        }

    }


    /**
     * Fetches the category and goods JSON on a worker thread and posts the raw text as arg1 2,
     * whether the request succeeded or not.
     */
    private void getShopResource() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                String urlstr5 = app.getWebConfig() + "/index.php?ctrl=app&action=getshopnew&shopid="+shopid+"&datatype=json";
                Log.e("getmaketGoodsurl",urlstr5);
                String shopresource = HttpConn.getStr(urlstr5, app);
                message.arg1 = 2;
                message.obj = shopresource;
                send(message);
            }
        }).start();
    }

    /**
     * Reads the static handler into a local once, so the null check and the send use the same
     * reference; messages are dropped after onDestroy.
     */
    private static void send(Message message) {
        Handler h = handler;
        if (h != null) {
            h.sendMessage(message);
        }
    }

    /**
     * Reads the shop id, name, state and minimum amount from the intent. It opens the cart
     * database and creates the lists and the goods adapter. It must run before initView and before
     * any cart query.
     */
    private void getData() {
        app = (MyApp) context.getApplicationContext();
        shopid = getActivity().getIntent().getStringExtra("shopid");
        shopname=getActivity().getIntent().getStringExtra("shopname");
        open = getActivity().getIntent().getStringExtra("xiuxi");
        limitcost=getActivity().getIntent().getStringExtra("limitcost");
        //空处理
        if(limitcost==null){
            // A missing amount becomes "0" and a missing state becomes "3". Both keep the later
            // equals and Float.valueOf calls from failing on null.
            limitcost="0";
        }
        if(open==null){
            open = "3";
        }

        // db is shared by most cart writes. Other queries open a readable database from the same
        // helper.
        helper = new DBOpenHelper(getActivity());
        db = helper.getReadableDatabase();
        imageLoader = app.getInstance();
        cv = new ContentValues();
        goodsstyles = new ArrayList<>();
        goodsstyles2 = new ArrayList<>();
        shoptype2 = new ArrayList<>();
        shoptype2Views = new ArrayList<>();
        goodsBeans = new ArrayList<>();
        beans2 = new ArrayList<>();
        // The adapter is handed beans2 itself, so filling beans2 in place updates what it shows.
        adapter = new GoodsAdapter(beans2);


    }

    /**
     * Finds the screen's views, starts the loading animation, adds the cart panel header that
     * holds the clear and close actions, and tints views from the stored theme colour.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        horizontalstyle = ((HorizontalScrollView) view.findViewById(R.id.horizontalstyle));
        root_shoptype2 = (LinearLayout) horizontalstyle.findViewById(R.id.root_shoptype2);
        lv_goodsstyle= (ListView) view.findViewById(R.id.lv_goodsstyle);
        gv_goodds = (GridView) view.findViewById(R.id.gv_goodds);
        gv_goodds.setAdapter(adapter);
        // A transparent selector removes the grid's press highlight.
        gv_goodds.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // shopnotice and noticd2 are both looked up with R.id.noticd2, so both refer to one view.
        shopnotice= (TextView) view.findViewById(R.id.noticd2);
        //小车
        tv_num = (BadgeView) view.findViewById(R.id.tv_num);
        tvno = (TextView) view.findViewById(R.id.tvno);
        //休息
        off = (TextView) view.findViewById(R.id.off);
        order_total1 = (TextView) view.findViewById(R.id.order_total1);//总价的标志
        order_total1.setText(app.getMoneysign());
        tv_total = (TextView) view.findViewById(R.id.tv_total);//总价
        noticd2 = (TextView) view.findViewById(R.id.noticd2);
        list_cart = (ListView) view.findViewById(R.id.list_cart);
        list_cart.setSelector(new ColorDrawable(Color.TRANSPARENT));
        tv_pay = (TextView) view.findViewById(R.id.tv_pay);//结算
        tv_ps=(TextView)view.findViewById(R.id.tv_ps);//配送费
        //起送费
        TextView tv_must = (TextView) view.findViewById(R.id.tv_must);

        //购物车上
        View headcart = View.inflate(context, R.layout.pup_cartop, null);
        // del and close live in this header row of the cart list, not in the fragment layout.
        list_cart.addHeaderView(headcart);
        del = (TextView) headcart.findViewById(R.id.del);
        close = (TextView) headcart.findViewById(R.id.close);

        //loading
        rlload = (RelativeLayout) view.findViewById(R.id.loadingrl);
        rlload.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) view.findViewById(R.id.loadingIv);
        // Glide plays the loading drawable without a disk cache and falls back to the launcher
        // icon on error.
        Glide.with(context).load(R.drawable.loading51).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

        //购物车
        rl_shopbox = (RelativeLayout) view.findViewById(R.id.rl_shopbox);
        ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);//结算
        // Only marks ll_pay not clickable. setoncliclister later sets a listener, and searchCart
        // then sets the clickable state from the total.
        ll_pay.setClickable(false);
        ll_cart = (LinearLayout) view.findViewById(R.id.ll_cart);
        ImageView ima= (ImageView) view.findViewById(R.id.animation);
        // Tapping the panel area collapses it and gives swiping back to the host pager.
        ll_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_cart.setVisibility(View.GONE);
                ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
                ShopMarketDishesActivity.viewPager.setScanScroll(true);
            }
        });
        SharedPreferences sp = getActivity().getSharedPreferences(
                "colors", Context.MODE_PRIVATE);
          String color = sp.getString("color", "#ff6e6e");
       String colorname = sp.getString("colorName", "");

        tv_must.setTextColor(Color.parseColor(color));
        tv_total.setTextColor(Color.parseColor(color));
        shopnotice.setTextColor(Color.parseColor(color));
        if (colorname != null) {
            if (colorname.equals("_green")) {
                ima.setImageResource(R.drawable.laba_green);
                rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
            } else if (colorname.equals("_yellow")) {
                ima.setImageResource(R.drawable.laba_yellow);
                rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
            }

        }else {
            ima.setImageResource(R.drawable.broadcast);
            rl_shopbox.setBackgroundResource(R.drawable.shopbox);
        }


    }


    /**
     * Adds one of the beans2 goods at this position as a plain cart row, checking the purchase
     * limit and the stock. It then asks case arg1 3 to refresh the cell and play the dot
     * animation.
     */
    private void addcart(int position) {
        Mylog.e("商品库存addcart", "位置"+position);
        final GoodsBean bean = beans2.get(position);
        int pnum = search(bean);
        Mylog.e("count", pnum + ":"+bean.getStock());

        //限购处理
        if (!"0".equals(bean.getIs_cx()) && !bean.getCxnum().equals("0")) {//限购商品
            // For limited goods (is_cx not "0" and cxnum not "0"), a quantity already at cxnum
            // shows a dialog and adds nothing. Example: cxnum "2" and quantity 2 block the add.
            if(pnum >= Integer.valueOf(bean.getCxnum())) {
                showCustomDialog(bean.getname()+context.getString(R.string.every_single_limit) + bean.getCxnum() + context.getString(R.string.portion));
                return;
            }
        }

        //库存检测
        if (pnum > Integer.valueOf(bean.getStock())) {
            // Two stock checks in a row: quantity above stock gives a dialog, and quantity at or
            // above counts gives a toast. Both come from "count", so the quantity stops at count.
            // Example: count "3" and quantity 3 show the toast and change nothing.
            showCustomDialog(bean.getname() + context.getString(R.string.good_low_stocks));
            return ;
        }
        Mylog.e("addcart", "stock" + bean.getStock());
        if (pnum >= Integer.valueOf(bean.getcounts())) {
            Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT)
                    .show();
        }else {

            // The first unit inserts a row with goodscount 1 and pnum "0". Later units update
            // goodscount by goodsid.
            if (pnum == 0) {
                db.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,cxnum,stock) values(?,?,?,?,?,?,?,?,?)", new Object[]{shopid,
                        bean.getId(), bean.getname(), 1, bean.getcost(),"0","0",bean.getCxnum(),bean.getStock()});


            } else {
                cv.put("goodscount", pnum + 1);
                cv.put("cxnum",bean.getCxnum());
                cv.put("stock",bean.getStock());
                db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(bean.getId())});
            }

            // arg2 1 tells case arg1 3 to play the add animation from this cell's plus button.
            Message message = new Message();
            message.arg1=3;
            message.arg2=1;
            message.obj=position;
            handler.sendMessage(message);
            cv.clear();
        }

    }
    /**
     * Like addcart, but for goods found only in goodsBeans, such as items of another sub-category
     * in the cart list. It refreshes only the cart list and totals, not a grid cell.
     */
    private void addcart2(int position) {
        Mylog.e("商品库存addcart2","位置"+position);
        final GoodsBean bean = goodsBeans.get(position);
        int pnum = search(bean);
        //限购处理
        if (!"0".equals(bean.getIs_cx()) && !bean.getCxnum().equals("0")) {//限购商品
            if(pnum >= Integer.valueOf(bean.getCxnum())) {
                showCustomDialog(bean.getname()+context.getString(R.string.every_single_limit) + bean.getCxnum() + context.getString(R.string.portion));
                return;
            }
        }
        //库存检测
        if (pnum > Integer.valueOf(bean.getStock())) {
            showCustomDialog(bean.getname()+context.getString(R.string.low_inventory));
            return ;
        }
        Mylog.e("addcart2", "stock" + bean.getStock());
        if (pnum >= Integer.valueOf(bean.getcounts())) {
            Toast.makeText(context, R.string.low_inventory, Toast.LENGTH_SHORT)
                    .show();
        }else {

            if (pnum == 0) {
                db.execSQL("insert into cart (shopid,goodsid,goodsname,goodscount,goodscost,pnum,type,stock) values(?,?,?,?,?,?,?,?)", new Object[]{shopid,
                        bean.getId(), bean.getname(), 1, bean.getcost(),"0","0",bean.getStock()});


            } else {
                cv.put("goodscount", pnum + 1);
                cv.put("cxnum",bean.getCxnum());
                cv.put("stock",bean.getStock());
                db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(bean.getId())});
            }
            cv.clear();
            pupCarAdapter.setList(getAllGoodsBeanList());
            pupCarAdapter.notifyDataSetChanged();
            searchCart();
        }

    }

    /**
     * Removes one of the beans2 goods at this position. A quantity above 1 is decremented,
     * otherwise the row is deleted. arg2 0 refreshes the cell without animation.
     */
    private void delcart(int position) {
        Mylog.e("商品库存delcart1","多规格"+position);
        final GoodsBean bean = beans2.get(position);
        int pnum = search(bean);

        if (pnum > 1) {
            cv.put("goodscount", pnum - 1);
            cv.put("cxnum",bean.getCxnum());
            db.update("cart",cv,"goodsid = ?",new String[]{String.valueOf(bean.getId())});
        } else {
            db.delete("cart", "goodsid = ?", new String[]{String.valueOf(bean.getId())});
        }
        searchCart();
        Message message = new Message();
        message.arg1 = 3;
        message.arg2 = 0;
        message.obj = position;
        handler.sendMessage(message);
        cv.clear();

    }
    /**
     * Like delcart, for goods found only in goodsBeans, refreshing only the cart list and totals.
     */
    private void delcart2(int position) {

        Mylog.e("商品库存delcart2","多规格"+position);
        final GoodsBean bean = goodsBeans.get(position);
        int pnum = search(bean);

        if (pnum > 1) {
            cv.put("goodscount", pnum - 1);
            cv.put("cxnum",bean.getCxnum());
            db.update("cart", cv, "goodsid = ?", new String[]{String.valueOf(bean.getId())});
        } else {
            db.delete("cart", "goodsid = ?", new String[]{String.valueOf(bean.getId())});
        }
        cv.clear();
        pupCarAdapter.setList(getAllGoodsBeanList());
        pupCarAdapter.notifyDataSetChanged();
        searchCart();


    }

    /**
     * Recomputes the badge count, the total and the pay button from this shop's cart rows, then
     * applies the shop state.
     */
    private void searchCart() {
        cursor = db.rawQuery("select * from cart where shopid=?", new String[]{String.valueOf(shopid)});
        int count=cursor.getCount();
        int pnum = 0;
        float cost1 = 0;
        if (count > 0) {
            while (cursor.moveToNext()) {
                String goodscost = cursor.getString(cursor
                        .getColumnIndex("goodscost"));
                // Each row keeps its quantity in either pnum or goodscount with the other at 0, so
                // adding both counts it once. Example: a plain row of 2 at 3.5 and a spec row of 1
                // at 10 give badge 3 and total 17.0.
                pnum = pnum + Integer.valueOf(cursor.getString(cursor.getColumnIndex
                        ("pnum"))) + Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")));

                float temp2 = (Integer.valueOf(cursor.getString(cursor.getColumnIndex
                        ("pnum"))) + Integer.valueOf(cursor.getString(cursor.getColumnIndex("goodscount")))) * Float.valueOf(goodscost);
                cost1 = cost1 + temp2;


            }
        }else{
            //清空就收起
            ll_cart.setVisibility(View.GONE);
            // An empty cart collapses the panel and unlocks the host pager.
            ShopMarketDishesActivity.ll_cart.setVisibility(View.GONE);
            ShopMarketDishesActivity.viewPager.setScanScroll(true);
        }

        //状态控制
        if ("0".equals(open) || "1".equals(open) || "4".equals(open)) {
            // Closed or resting states hide the totals and the pay and cart buttons and show the
            // off label.
            off.setVisibility(View.VISIBLE);
            order_total1.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);
            tv_total.setVisibility(View.GONE);
            tv_ps.setVisibility(View.GONE);
            tvno.setVisibility(View.GONE);

            rl_shopbox.setVisibility(View.GONE);
            ll_pay.setVisibility(View.GONE);

        } else {
            off.setVisibility(View.GONE);
            ll_pay.setVisibility(View.VISIBLE);
            rl_shopbox.setVisibility(View.VISIBLE);
            //有商品才能显示颜色
            if (pnum >0) {

                // initColor also reloads the color and colorname fields before the badge and total
                // are shown.
                initColor();
                tv_num.setVisibility(View.VISIBLE);
                tv_total.setVisibility(View.VISIBLE);
                if(!pscost.equals("0")&&!pscost.equals("")) {
                    tv_ps.setVisibility(View.VISIBLE);
                }
                order_total1.setVisibility(View.VISIBLE);
                tvno.setVisibility(View.GONE);

                tv_num.setText(pnum + "");
                // Rounds to two decimals: 17.456 → 1746 → 17.46.
                tv_total.setText(Math.round(cost1 * 100) / 100.0f + "");
            }else{
                tv_num.setVisibility(View.GONE);
                tv_total.setText("0.0");
            }
        }

        // Color.parseColor needs color to hold a valid colour string.
        ll_pay.setBackgroundColor(Color.parseColor(color));
        // Pay becomes clickable only when the total reaches limitcost and the cart is not empty.
        if (cost1 >= Float.valueOf(limitcost) && pnum>0) {
            tv_pay.setText(context.getString(R.string.good_choice));
            ll_pay.setClickable(true);
        } else {
            ll_pay.setClickable(false);
            if(tv_num.getVisibility()==View.GONE){
                tv_pay.setText(limitcost + app.getMoneyname()+context.getString(R.string.take_off));
                tv_total.setText("0.0");
            }else{

                // The remaining amount is rounded half up (mode 4) to one decimal. Example:
                // limitcost "20" and a total of 17.0 give 3.0.
                BigDecimal bignum1 = new BigDecimal(Float.valueOf(limitcost)
                        - (Math.round(cost1 * 100) / 100.0f)).setScale(1, 4);
                tv_pay.setText(context.getString(R.string.short1)+bignum1 + app.getMoneyname());

            }
        }
        cursor.close();
    }

    /**
     * Sums pnum over every cart row whose goodid2 equals the given goods id, which is the total of
     * all its specs. addcarts stores the goods id in goodid2. It uses its own cursor and closes
     * it.
     */
    public int getGuiGeCartNum(String goodid2xg) {
        int pnum = 0;
        String sql = "select * from cart where goodid2=?";
        Cursor cursor2 = db.rawQuery( sql, new String[]{String.valueOf(goodid2xg)});

        while (cursor2.moveToNext()) {
            String pnum2 = cursor2.getString( cursor2.getColumnIndex("pnum"));
            Log.e("dddpnum---", pnum2);
            pnum = pnum + Integer.parseInt(pnum2);
        }
        Log.e("num", pnum + "");
        cursor2.close();

        return pnum;
    }

    /**
     * Returns the goodscount stored for this goods id, or 0 when there is no row. It first closes
     * the cursor field, so that field must already be assigned; getAllGoodsBeanList does this in
     * onCreateView.
     */
    private int search(GoodsBean bean) {
        // 查询数据库是否有这条数据
        cursor.close();
       // This local cursor shadows the field, and the field stays as it was.
       Cursor cursor=db.rawQuery("select " + "*" + " from cart" + " where goodsid=?", new String[]{String.valueOf(bean.getId())});

        int pnum = 0;
        int count=cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex
                        ("goodscount")));
            }

        }
        cursor.close();
        return pnum;
    }


    //多规格删除
    private void delcart_guige(GoodsBean goodsBeans) {

        // Lowers the spec row whose pid equals the bean's Ggid, deleting it at a quantity of 1 or
        // less.
        Mylog.e("商品库存delcart_guige", "多规格" + goodsBeans.getStock());
        int pnum = search_guige(goodsBeans);
        if (pnum > 1) {
            cv.put("pnum", pnum - 1);
            cv.put("cxnum",goodsBeans.getCxnum());
            db.update("cart",cv,"pid = ?",new String[]{String.valueOf(goodsBeans.getGgid())});
        } else {
            db.delete("cart", "pid = ?", new String[]{String.valueOf(goodsBeans.getGgid())});
        }
        cv.clear();
    }

    //多规格添加
    private void addcart_guige(GoodsBean goodsBeans) {
        // Total of all specs of this goods, used for the purchase limit.
        int pnum2 = getGuiGeCartNum(goodsBeans.getGoodsid2());

        //限购处理
        if (!"0".equals(goodsBeans.getIs_cx()) && !(goodsBeans.getCxnum().equals("0"))) {//限购商品 商品加入某个购物车数量 大于 商品规定的数量
            // For a limited goods the total across specs must stay below cxnum. Example: cxnum "3"
            // and a total of 3 show the dialog.
            if(pnum2 >= Integer.valueOf(goodsBeans.getCxnum())) {
                showCustomDialog(goodsBeans.getname() + context.getString(R.string.every_single_limit)
                        + goodsBeans.getCxnum() + context.getString(R.string.portion));
                return;
            }
        }
        int pnum = search_guige(goodsBeans);
        // The quantity of this spec must stay below its own stock. Example: stock "2" and pnum 2
        // block the add.
        if (pnum >= Integer.valueOf(goodsBeans.getStock())) {
            showCustomDialog(goodsBeans.getname() + context.getString(R.string.good_low_stocks));
            return ;
        }


        Mylog.e("商品库存addcart_guige", "多规格" + goodsBeans.getStock());
        // Only an existing row is incremented; when pnum is 0 nothing is written.
        if (pnum > 0) {
            pnum = pnum + 1;
            cv.put("pnum", pnum);
            cv.put("cxnum",goodsBeans.getCxnum());
            cv.put("stock",goodsBeans.getStock());
            Log.e("-----------guigeid",goodsBeans.getGgid());
            db.update("cart",cv,"pid = ?",new String[]{String.valueOf(goodsBeans.getGgid())});
        }
        cv.clear();

    }

    /**
     * Returns the pnum of the cart row with this pid, or 0. It assigns and closes the cursor
     * field.
     */
    private int search_guige(GoodsBean bean) {
        // 查询数据库是否有这条数据
        cursor=db.rawQuery("select " + "*" + " from cart" + " where pid=?", new String[]{String.valueOf(bean.getGgid())});

        int pnum = 0;
        int count=cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                Log.e("cursor======",cursor.toString());
                pnum = Integer.valueOf(cursor.getString(cursor.getColumnIndex
                        ("pnum")));
            }

        }
        cursor.close();
        return pnum;
    }

    /**
     * Finds the grid's view for an adapter position. Example: first visible position 4 with 6
     * children covers positions 4 to 9, so position 7 returns child 3. Outside that range the
     * adapter builds an unattached view.
     */
    public View getViewByPosition(int pos, GridView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition
                + listView.getChildCount() - 1;

        // An off-screen position gets a new view that no one displays.
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * 购物车动画
     */
    private void setAnim(final View view, int[] start_location) {

        // Grows the dot from half to one and a half times its size, about its own centre.
        Animation mScaleAnimation = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mScaleAnimation.setDuration(AnimationDuration);
        mScaleAnimation.setFillAfter(true);

        anim_mask_layout = null;
        // A new overlay is added to the decor view for each animation and removed when that
        // animation ends.
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(view);
        final ViewGroup animLayout = anim_mask_layout;

        View view1 = addViewToAnimLayout(anim_mask_layout, view, start_location);
        int[] end_locations = new int[2];
        tv_num.getLocationInWindow(end_locations);

        // Distance from the start point to the badge. Example: start (100, 800) and badge (40,
        // 1500) give endX −60 and endY 700.
        int endX = end_locations[0] - start_location[0];
        int endY = end_locations[1] - start_location[1];

        TranslateAnimation animation2 = new TranslateAnimation(0, endX, 0, 0);
        animation2.setInterpolator(new LinearInterpolator());
        animation2.setRepeatCount(0);
        animation2.setFillAfter(true);

        // The vertical move accelerates while the horizontal one is linear, so the dot follows a
        // curve.
        TranslateAnimation animation3 = new TranslateAnimation(0, 0, 0, endY);
        animation3.setInterpolator(new AccelerateInterpolator());
        animation3.setRepeatCount(0);
        animation2.setFillAfter(true);

        // false means each animation keeps its own interpolator. setDuration on the set gives all
        // three the same length.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(mScaleAnimation);
        set.addAnimation(animation3);
        set.addAnimation(animation2);
        set.setDuration(AnimationDuration);
        view1.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // The overlay is removed in a posted runnable so the removal happens after this
                // animation callback returns.
                animLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) animLayout.getParent();
                        if (parent != null) {
                            parent.removeView(animLayout);
                        }
                    }
                });
            }
        });

    }

    // 动画层
    private ViewGroup createAnimLayout() {
        // Adds a full-size transparent LinearLayout on top of the activity's decor view to hold
        // the flying dot.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;

    }

    /**
     * Positions the view at the given window coordinates using left and top margins. The caller
     * has already added it to vg, and the same view is returned.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Reloads the totals, the cart list and the grid each time the fragment starts, so cart table
     * changes made while another screen was in front show up.
     */
    @Override
    public void onStart() {
        searchCart();
        pupCarAdapter.setList(getAllGoodsBeanList());
        pupCarAdapter.notifyDataSetChanged();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        super.onStart();
    }

    /**
     * Grid adapter. Its count, items and rows come from the outer beans2; its own goodsBeans field
     * is read only by the spec button click. The same list is passed in at construction, so both
     * stay in step.
     */
    private class GoodsAdapter extends BaseAdapter {
        ArrayList<GoodsBean> goodsBeans;//保存数据的集合
        /**
         * Prices are shown with two decimals, e.g. 3.5 as "3.50".
         */
        DecimalFormat df = new DecimalFormat("0.00");//保留两位小数

        public GoodsAdapter(ArrayList<GoodsBean> goodsBeans) {
            this.goodsBeans = goodsBeans;
        }

        //设置数据,并通知更新界面
        public void setData(ArrayList<GoodsBean> goodsBeans) {
            // Reassigning the field does not change getCount, which reads beans2. The notify is
            // what redraws the grid.
            this.goodsBeans = goodsBeans;
            notifyDataSetChanged();
        }

        /**
         * Counts the outer beans2, not the adapter's field.
         */
        @Override
        public int getCount() {
            return beans2.size();
        }

        @Override
        public Object getItem(int i) {
            return beans2.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // View holder pattern: child lookups run only when a view is inflated, and recycled
            // views reuse the holder kept in the tag.
            MyHolder holder = null;
            if (view == null) {
                holder = new MyHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.chain_shopgoods2, null);
                holder.im_goods = (ImageView) view.findViewById(R.id.im_goods);
                holder.tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
                holder.tv_goodssellcount = (TextView) view.findViewById(R.id.tv_goodssellcount);
                holder.tv_goodprice = (TextView) view.findViewById(R.id.tv_goodprice);
                holder.fen=(TextView) view.findViewById(R.id.fen);
                holder.danwei=(TextView) view.findViewById(R.id.danwei);
                holder.chain_delgdbtn = (ImageView) view.findViewById(R.id.chain_delgdbtn);
                holder.tv_goodscountss = (TextView) view.findViewById(R.id.tv_goodscountss);
                holder.chain_addgdbtn = (ImageView) view.findViewById(R.id.chain_addgdbtn);
                holder.ll_choose_option = (LinearLayout) view.findViewById(R.id.ll_choose_option);
                holder.bt_guige=(Button)view.findViewById(R.id.bt_guige);
                holder.ll_chain_sellout=(TextView) view.findViewById(R.id.ll_chain_sellout);
                holder.tv_cx= (TextView) view.findViewById(R.id.tv_cx);
                // Inflated once per new cell, so popupView ends up as the last layout inflated
                // here.
                popupView=LayoutInflater.from(c).inflate(R.layout.popu_goods, null);
                SharedPreferences sp = context.getSharedPreferences(
                        "colors", Context.MODE_PRIVATE);
                sp.getString("color", "#ff6e6e");
                String colorname = sp.getString("colorName", "");


                if (colorname != null) {
                    if (colorname.equals("_green")) {
                        holder.chain_delgdbtn.setImageResource(R.drawable.jian_green);
                        holder.chain_addgdbtn.setImageResource(R.drawable.jia_green);
                    } else if (colorname.equals("_yellow")) {
                        holder.chain_delgdbtn.setImageResource(R.drawable.jian_yellow);
                        holder.chain_addgdbtn.setImageResource(R.drawable.jia_yellow);
                    }
                }else{
                    holder.chain_delgdbtn.setImageResource(R.drawable.downbtn);
                    holder.chain_addgdbtn.setImageResource(R.drawable.upbtn);
                }
                view.setTag(holder);
            } else {
                holder = (MyHolder) view.getTag();
            }

            final GoodsBean bean = beans2.get(i);
            String path = bean.getimg();
            //                限购
            if (bean.getIs_cx().equals("1")){//限购
                // When is_cx is "1": with cxnum "0" the tag shows the discount with no_limit, and
                // only when zhekou is not "0"; otherwise it shows cxmsg. INVISIBLE keeps the tag's
                // space in the row.
                if (bean.getCxnum().equals("0")){//不限购的折扣
                    if (!bean.getZhekou().equals("0")) {//不限购的折扣
                    holder.tv_cx.setText(bean.getZhekou() + context.getString(R.string.no_limit));
                    holder.tv_cx.setVisibility(View.VISIBLE);
                    }else{
                        holder.tv_cx.setVisibility(View.INVISIBLE);
                    }

                }else {
                    holder.tv_cx.setText(bean.getCxmsg());
                    holder.tv_cx.setVisibility(View.VISIBLE);
                }

            }else {
                holder.tv_cx.setVisibility(View.INVISIBLE);
            }


            // A cell is shown only if the goods shares both category ids with the first item of
            // beans2; otherwise it is set to GONE.
            if (beans2.size()>0){
                if (bean.getParent_id().equals(beans2.get(0).getParent_id())
                      &&
                        bean.getParent_id2().equals(beans2.get(0).getParent_id2())) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }else {
                view.setVisibility(View.GONE);
            }




            // An image loads only when the path differs from the one cached in the tag. A null
            // path or "1" loads nothing.
            if (path != null && !path.equals("1") && !path.equals(holder.im_goods.getTag())) {
                ImageLoader.getInstance().displayImage(path, holder.im_goods);
                holder.im_goods.setTag(path);
            }
            holder.tv_goodname.setText(bean.getname());
            holder.tv_goodprice.setText(df.format(bean.getcost()));
            // Appends the goods attribute as "/attr" after the price.
            if (!"".equals(bean.getAttr())){
                holder.fen.setText("/"+bean.getAttr());
            } else {
                holder.fen.setText("");
            }
            holder.tv_goodssellcount.setText(context.getString(R.string.sale)+bean.getsellcount());
            // One cart query per bound cell gives this goods's quantity.
            int pnum = search(bean);
            holder.danwei.setText(app.getMoneysign() );
            // A quantity of 0 hides the minus button and count and narrows the strip to 25dp. A
            // quantity above 0 shows them and hides the price.
            if (pnum == 0) {
                holder.tv_goodscountss.setVisibility(View.GONE);
                holder.chain_delgdbtn.setVisibility(View.GONE);
                holder.tv_goodprice.setVisibility(View.VISIBLE);
                holder.danwei.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(FramentOrder2.this.view.getLayoutParams());
                layout_param.height = LayoutParams.WRAP_CONTENT;
                layout_param.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                holder.ll_choose_option.setLayoutParams(layout_param);
                holder.fen.setVisibility(View.VISIBLE);
            } else {
                holder.fen.setVisibility(View.GONE);
                holder.tv_goodscountss.setVisibility(View.VISIBLE);
                holder.chain_delgdbtn.setVisibility(View.VISIBLE);
                holder.tv_goodprice.setVisibility(View.GONE);
                holder.danwei.setVisibility(View.GONE);
                holder.tv_goodscountss.setText(pnum + "");
                LinearLayout.LayoutParams layout_param = new LinearLayout.LayoutParams(FramentOrder2.this.view.getLayoutParams());
                layout_param.height = LayoutParams.WRAP_CONTENT;
                layout_param.width = LayoutParams.MATCH_PARENT;
                holder.ll_choose_option.setLayoutParams(layout_param);
            }

            // The spec button appears for goods with specs that have stock.
            if (bean.getHave_det().equals("1") && Integer.valueOf(bean.getcounts()) > 0) {
                holder.bt_guige.setVisibility(View.VISIBLE);
            }else{
                holder.bt_guige.setVisibility(View.GONE);

            }

            //按钮显示处理
            if(!bean.getHave_det().equals("1")&&(Integer.valueOf(bean.getcounts()))>=1){
                // The plus/minus strip is only for goods without specs that have stock. Sold-out
                // goods show the sellout label instead.
                holder.ll_choose_option.setVisibility(View.VISIBLE);
            }else{
                holder.ll_choose_option.setVisibility(View.GONE);
            }

            if(Integer.valueOf(bean.getcounts())<=0){
                holder.ll_chain_sellout.setVisibility(View.VISIBLE);
                holder.ll_choose_option.setVisibility(View.GONE);
            }else{
                holder.ll_chain_sellout.setVisibility(View.GONE);
                if(bean.getHave_det().equals("1")){
                    holder.ll_choose_option.setVisibility(View.GONE);
                }else{
                    holder.ll_choose_option.setVisibility(View.VISIBLE);
                }

            }
            // Shop states override stock. "4" shows shop_rest_in, "0" and "1" show shop_closed,
            // and "5" hides all controls and the label.
            if("4".equals(open)){
                holder.ll_chain_sellout.setVisibility(View.VISIBLE);
                holder.ll_chain_sellout.setText(context.getString(R.string.shop_rest_in));
                holder.ll_choose_option.setVisibility(View.GONE);
                holder.bt_guige.setVisibility(View.GONE);
            }
            if ("0".equals(open) || "1".equals(open)) {
                holder.ll_chain_sellout.setVisibility(View.VISIBLE);
                holder.ll_chain_sellout.setText(context.getString(R.string.shop_closed));
                holder.ll_choose_option.setVisibility(View.GONE);
                holder.bt_guige.setVisibility(View.GONE);
            }
            if ("5".equals(open)) {
                holder.ll_chain_sellout.setVisibility(View.GONE);
                holder.ll_choose_option.setVisibility(View.GONE);
                holder.bt_guige.setVisibility(View.GONE);
            }

            // The tags hold the position for the click to read. Bound views reuse their listeners
            // with updated tags.
            holder.chain_addgdbtn.setTag(i);
            holder.chain_addgdbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    addcart(position);
                }
            });

            holder.chain_delgdbtn.setTag(i);
            holder.chain_delgdbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    delcart(position);
                }
            });


            //多规格按钮
            SharedPreferences sp1 = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
            color = sp1.getString("color", "#ff6e6e");
            holder.bt_guige.setTextColor(Color.parseColor(color));
            // The view id is replaced with the position, and the click reads it back as pos.
            holder.bt_guige.setId(i);
            holder.bt_guige.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is sent later as arg2 in messages 42 and 43, which index beans2 with it.
                    pos = Integer.valueOf(view.getId());
                    GoodsBean bean = goodsBeans.get(pos);

                    namess=bean.getname();
                    // Starts the background fetch. goodidcx is set right after on the main thread,
                    // before the queued message 18 can run.
                    getShopSource(bean.getId());

                    goodidcx=bean.getId();
                    Log.e("namess", namess+"---  "+goodidcx);
                }
            });
            //点击商品图片,进入商品介绍详情界面
            holder.im_goods.setTag(i);
            holder.im_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = Integer.valueOf(view.getTag().toString());
                    GoodsBean bean = beans2.get(i);

                    // Goods without specs open DishesActivity2 and goods with specs open
                    // DishesParticularActivity, both with the same extras.
                    if (!bean.getHave_det().equals("1")) {//是否有规格 1:有 0:没有
                        Intent intent = new Intent(context, DishesActivity2.class);
                        intent.putExtra("goodsid", bean.getId());
                        intent.putExtra("shopid", shopid);
                        intent.putExtra("open", open);
                        intent.putExtra("cxnum",bean.getCxnum());
                        intent.putExtra("limitcost",limitcost);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, DishesParticularActivity.class);
                        intent.putExtra("goodsid", bean.getId());
                        intent.putExtra("shopid", shopid);
                        intent.putExtra("open", open);
                        intent.putExtra("cxnum",bean.getCxnum());
                        intent.putExtra("limitcost",limitcost);
                        startActivity(intent);
                    }
                }
            });

            return view;
        }

        //填充规格
        protected void getShopSource(final String  goodid) {
            // Fetches one goods on a worker thread and fills bbs, listimg, listpro, listcom,
            // listattr, listdet and listdet2, then posts arg1 18 to build the popup. An error flag
            // sends arg1 1 and a null "msg" sends arg1 2; a parse failure only prints the stack
            // trace.
            new Thread() {

                public void run() {
                    super.run();
                    Message message = new Message();
                    //商品详情
                    String urlstr1 = app.getWebConfig()
                            + "/index.php?ctrl=app&action=goodsone&goodsid="+goodid+"&ios=marketos&datatype=json";
                    String str = HttpConn.getStr(urlstr1, app);
                    System.out.println(urlstr1);
                    try {
                        JSONObject json = new JSONObject(str);
                        // The error text goes to the notice view through case arg1 1.
                        if (json.getString("error").equals("true")) {
                            message.obj = json.getString("msg");
                            message.arg1 = 1;
                            send(message);
                            return;
                        }
                        if (json.isNull("msg")) {
                            message.arg1 = 2;
                            send(message);
                            return;
                        }
                        JSONObject json2 = json.getJSONObject("msg");
                        JSONObject jo = json2.getJSONObject("goods");

                        //获取商品
                        bbs = new GoodsBean();
                        // A new list, so no earlier goods's images remain.
                        listimg = new ArrayList();
                        listimg.clear();
                        //图片
                        JSONArray imgjson = jo.getJSONArray("img");
                        for (int i = 0; i < imgjson.length(); i++) {
                            Shopimg shopimg = new Shopimg();
                            JSONObject json1 = imgjson.getJSONObject(i);
                            shopimg.setImg(json1.getString("imgurl"));
                            listimg.add(shopimg);
                        }
                        bbs.setname(jo.getString("name"));
                        bbs.setpoint(jo.getString("point"));
                        bbs.setShopid(jo.getString("shopid"));
                        bbs.settypeid(jo.getString("typeid"));
                        bbs.setsellcount(jo.getString("sellcount"));
                        bbs.setcounts(jo.getString("count"));
                        bbs.setContent(jo.getString("descgoods"));
                        bbs.setStock(jo.getString("count"));
                       float bagcost = Float.parseFloat(jo.getString("bagcost"));
                        bbs.setbagcost(bagcost);
                        float cost = Float.parseFloat(jo.getString("cost"));
                        bbs.setcost(cost);
                        bbs.setHave_det(jo.getString("have_det"));
                        //产品
                        listpro = new ArrayList<>();
                        // A new static list, so the handler reads only this goods's products.
                        listpro.clear();
                        JSONArray productjson = jo.getJSONArray("product");
                        for (int i = 0; i < productjson.length(); i++) {
                            //加入每一条数据
                            ProductBean productBean = new ProductBean();
                            productBean.setId(productjson.getJSONObject(i).getString("id"));
                            productBean.setAttrname(productjson.getJSONObject(i).getString("attrname"));
                            productBean.setAttrids(productjson.getJSONObject(i).getString("attrids"));
                            productBean.setStock(productjson.getJSONObject(i).getString("stock"));
                            productBean.setCost(productjson.getJSONObject(i).getString("cost"));
                            productBean.setCxnum(productjson.getJSONObject(i).getString("cxnum"));
                            productBean.setTypeid(jo.getString("typeid"));
                            // Products without oldcost or is_cx fall back to the cost as the old
                            // price and "0", so no struck-through old price is shown.
                            try {
                                productBean.setOldcost(productjson.getJSONObject(i).getString("oldcost"));
                                productBean.setCx(productjson.getJSONObject(i).getString("is_cx"));
                            }catch (Exception e){
                                productBean.setOldcost(productjson.getJSONObject(i).getString("cost"));
                                productBean.setCx("0");
                            }
                            listpro.add(productBean);
                        }
                        //商品评论
                        listcom = new ArrayList<>();
                        listcom.clear();
                        JSONArray comment = json2.getJSONArray("comment");
                        for (int i = 0; i < comment.length(); i++) {
                            Map<String, Object> map1 = new HashMap<String, Object>();
                            map1.put("username", comment.getJSONObject(i).getString("username"));
                            map1.put("addtime", comment.getJSONObject(i).getString("addtime"));
                            map1.put("point", comment.getJSONObject(i).getString("point"));
                            map1.put("content", comment.getJSONObject(i).getString("content"));
                            // Comments with empty content are skipped.
                            if (!comment.getJSONObject(i).getString("content").equals("")) {
                                listcom.add(map1);
                            }
                        }

                        //商品属性
                        JSONArray productattr = jo.getJSONArray("product_attr");


                        // One entry per attribute, holding only its name.
                        listattr = new ArrayList<>();
                        listattr.clear();
                        for (int i = 0; i < productattr.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", productattr.getJSONObject(i).getString("name"));
                            listattr.add(map);
                        }
                            // Assigned for every goods, so the popup always sees a non-null
                            // listdet. It gets labels only when there are one or two attributes.
                            listdet = new ArrayList<>();
                            listdet.clear();
                        if(productattr.length()==1){

                            JSONArray det = productattr.getJSONObject(0).getJSONArray("det");
                            for (int j = 0; j < det.length(); j++) {
                                Map<String, Object> map2 = new HashMap<String, Object>();
                                map2.put("name", det.getJSONObject(j).getString("name"));

                                listdet.add(map2);
                            }
                        }
                        // listdet2 is replaced only here. With other attribute counts it keeps its
                        // previous, already cleared, list.
                        if(productattr.length()==2){

                                JSONArray det = productattr.getJSONObject(0).getJSONArray("det");
                                for (int i = 0; i < det.length(); i++) {
                                    Map<String, Object> map2 = new HashMap<String, Object>();
                                    map2.put("name", det.getJSONObject(i).getString("name"));

                                    listdet.add(map2);
                                }

                                JSONArray det2 = productattr.getJSONObject(1).getJSONArray("det");
                                listdet2 = new ArrayList<>();
                                listdet2.clear();
                                for (int i = 0; i < det2.length(); i++) {
                                    Map<String, Object> map2 = new HashMap<String, Object>();
                                    map2.put("name", det2.getJSONObject(i).getString("name"));
                                    listdet2.add(map2);
                                }

                        }



                        // Every list above is filled before this message is posted, so case 18
                        // reads complete data.
                        message.obj = str;
                        message.arg1 = 18;
                        send(message);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }



                public synchronized void start() {
                    super.start();
                }
            }.start();

        }



        private void getShopPrice() {

            for (int j = 0; j < lb.size(); j++) {
                if (lb.get(j).getTag().equals("1")) {
                    String lb1 = lb.get(j).getText().toString();

                    if(lb2==null||lb2.size()==0){
                        for (final ProductBean bean : listpro) {
                            if (bean.getAttrname().equals(lb1)) {
                                ind = listpro.indexOf(bean);
                                price=bean.getCost();
                                tv_money.setText(app.getMoneysign()+listpro.get(ind).getCost());
                                if (bean.getCx().equals("1")) {
                                    old.setText(app.getMoneysign()+bean.getOldcost());
                                    old.setVisibility(View.VISIBLE);
                                }else {
                                    old.setVisibility(View.GONE);
                                }
                                pbid = bean.getId();
                            }
                        }

                    }else{
                        for (int jj = 0; jj < lb2.size(); jj++) {
                            if (lb2.get(jj).getTag().equals("1")) {
                                String s1 = lb2.get(jj).getText().toString()+","+lb1;
                                lb1=lb1+","+lb2.get(jj).getText().toString();

                                for (final ProductBean bean : listpro) {
                                    if (bean.getAttrname().equals(lb1)||bean.getAttrname().equals(s1)) {
                                        ind = listpro.indexOf(bean);
                                        price=bean.getCost();
                                        tv_money.setText(app.getMoneysign()+listpro.get(ind).getCost());
                                        if (bean.getCx().equals("1")) {
                                            old.setText(app.getMoneysign()+bean.getOldcost());
                                            old.setVisibility(View.VISIBLE);
                                        }else {
                                            old.setVisibility(View.GONE);
                                        }
                                        pbid = bean.getId();
                                    }
                                }
                            }


                        }

                    }

                }
            }
        }




    }

    /**
     * Caches one grid cell's child views in the view tag.
     */
    public static class MyHolder {
        ImageView im_goods;//商品图片
        TextView tv_goodname;//商品名
        TextView tv_goodssellcount;//销量
        TextView tv_goodprice;//商品价格
        TextView fen;//规格
        TextView danwei;//货币符号
        ImageView chain_delgdbtn;
        TextView tv_goodscountss;//商品已经加入购物车
        ImageView chain_addgdbtn;
        LinearLayout ll_choose_option;
        TextView ll_chain_sellout;//已经结束
        Button bt_guige;//多规格
        TextView tv_cx;//限购
    }
    /**
     * Sets a two-column grid's height to hold every row. It measures the first item of each row
     * and adds the vertical spacing, then sets 10px margins. Example: 5 items measure items 0, 2
     * and 4, giving three rows. The params must be MarginLayoutParams.
     */
    public static  void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Steps by 2 because each row holds two items; each row's height is taken from its first
        // item.
        for (int i = 0, len = listAdapter.getCount(); i < len; i+=2) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight() + listView.getVerticalSpacing(); // 统计每行高度加行间距
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10,
                10);
        listView.setLayoutParams(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen reporting result code 1 leads straight to the order screen for this
        // shop.
        if (resultCode == 1) {
            Intent i2 = new Intent(context, CarOrderActivity.class);
            i2.putExtra("shopid",shopid);
            i2.putExtra("shopname",shopname);
            startActivity(i2);

        }
    }
    /**
     * Shows a one-line message dialog. Both buttons just dismiss it, and so does a touch outside.
     */
    public void showCustomDialog(String title) {
        final Dialog mDialog = new Dialog(context,
                R.style.CustomDialogTheme);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mView = mInflater.inflate(R.layout.layout_dailog1, null);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.show();
        TextView t1 = (TextView) mView.findViewById(R.id.title);
        TextView tvcancel = (TextView) mView.findViewById(R.id.cancel);
        TextView tvsure = (TextView) mView.findViewById(R.id.sure);
        t1.setText(title);
        tvcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mDialog.dismiss();

            }
        });
        tvsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mDialog.dismiss();

            }
        });
    }
    //listview高度计算
    public static void seth(ListView jhshlist) {
        // Sets a list's height from its first 9 items plus dividers for every item. The adapter
        // must supply positions 0 to 8.
        if (jhshlist == null){
            return;
        }

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = jhshlist.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Only 9 items are measured, whatever the adapter's count.
        for (int i = 0, len = 9; i < len; i++) {
            View listItem = listAdapter.getView(i, null, jhshlist);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高

        }
        ViewGroup.LayoutParams params = jhshlist.getLayoutParams();
        // Divider height times (count − 1). Example: 12 items with 1px dividers add 11px.
        params.height = totalHeight+ jhshlist.getDividerHeight() * (listAdapter.getCount() - 1);

        jhshlist.setLayoutParams(params);

    }
    /**
     * Sets the popup's quantity text and allcontroler for product ind2. With isAdd it previews the
     * quantity after one more unit, before the row is written. Without it, it shows the stored
     * quantity and switches between the add button and the count controls.
     */
    public void search(int ind2, TextView goodsout2, boolean isAdd) {

        final ProductBean bean = listpro.get(ind2);
        String pid1 = bean.getId();
        // Stored pnum for this product, 0 when it has no row.
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart" + " where pid=?", new String[]{String.valueOf(pid1)});
        Log.e("cursor.getCount()",cursor.getCount()+" ");
        int pnum = 0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                pnum = Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("pnum")));

            }
        }
        cursor.close();
            // cxnum is the product's own limit; ckpnum is the total of all specs of the goods in
            // the popup.
            final String cxnum = bean.getCxnum();
            int ckpnum = getGuiGeCartNum(goodidcx);
            // An add preview at or above stock changes nothing. Example: stock 5 and pnum 5 return
            // at once.
            if (isAdd) {
                String string = String.valueOf(pnum + 1);

                int kc = Integer.parseInt(bean.getStock());
                Log.e("pnum",""+ pnum);
                Log.e("kc",""+ kc);
                if(pnum>=kc) {
                    return;
                }
                // A product without a limit, where cxnum is 0 or less, shows pnum + 1.
                if(Integer.valueOf(cxnum)<=0||kc<1||pnum<0||kc<=pnum){
                    goodsout2.setText(string);
                    allcontroler = false;
                    return;
                }
                // For a limited product the preview shows pnum + 1 only while the goods total is
                // below cxnum. Example: cxnum "3", stock 5, pnum 2. A total of 2 shows "3"; a
                // total of 3 shows "2".
                if (!"0".equals(bean.getCx())) {//促销规格受限购数量限制
                    if (Integer.valueOf(cxnum) > ckpnum && kc > pnum) {
                        goodsout2.setText(string);
                        Log.e("000",""+ kc);
                    } else {
                        goodsout2.setText( "" + pnum );
                    }
                } else {
                    goodsout2.setText(string);
                }
                // After an add preview the count controls stay visible, because pnum is never
                // negative here.
                allcontroler = false;

                if (pnum>=0){
                    allcontroler=false;
                }else {
                    allcontroler=true;
                }

            }else{

                // Without isAdd it shows the state as stored.
                String string2 = String.valueOf(pnum);
                String stock = bean.getStock();
                    Log.e("allcontroler------", string2+"  num1");
                    // No units yet: it shows the add-to-cart button and hides the count controls.
                    if (pnum <= 0) {
                        allcontroler=true;


                        Log.e("allcontroler------", string2+"  num2");
                        Log.e("allcontroler------", allcontroler+"  allcontroler ----111");
                        tv_Cart.setVisibility(View.VISIBLE);
                        goodsout.setVisibility(View.GONE);
                        addbtn.setVisibility(View.GONE);
                        delbtn.setVisibility(View.GONE);
                        return;
                    }else  if(Integer.parseInt(stock)<pnum) {
                        goodsout2.setText(pnum + "");
                         allcontroler = true;
                        return;

                    } else{
                        // Otherwise it shows the count with the plus and minus controls.
                        goodsout2.setText(string2 );
                        allcontroler=false;
                        tv_Cart.setVisibility(View.GONE);
                        goodsout.setVisibility(View.VISIBLE);
                        addbtn.setVisibility(View.VISIBLE);
                        delbtn.setVisibility(View.VISIBLE);




                        if (pnum == 0) {

                            allcontroler=true;
                        }else {
                            allcontroler=false;
                        }
                    }


            }
            Log.e("allcontroler------", allcontroler+"  allcontroler ----222");

    }

    /**
     * Returns whether the goods's total across all specs is below this product's stock.
     */
    public boolean   search3(int ind2, TextView goodsout2, boolean isAdd) {

        final ProductBean bean = listpro.get(ind2);
        String pid1 = bean.getId();
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart" + " where pid=?", new String[]{String.valueOf(pid1)});
        Log.e("dddddddddddd", pid1);
        int pnum = 0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                pnum = Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("pnum")));

            }
            cursor.close();
        }


        int ckpnum = getGuiGeCartNum(goodidcx);
        int stock =Integer.valueOf(bean.getStock());

        return ckpnum<stock;



    }

    /**
     * Previews the quantity after removing one unit from product ind2. A result of "0" sets
     * allcontroler so the caller shows the add button. Example: pnum 1 shows "0".
     */
    public void search2(int ind2, TextView goodsout2) {

        final ProductBean bean = listpro.get(ind2);
        String pid1 = bean.getId();
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart" + " where pid=?", new String[]{String.valueOf(pid1)});
        Log.e("dddddddddddd", pid1);
        int pnum = 0;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                pnum = Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("pnum")));

            }
        }
        cursor.close();
            String string = String.valueOf(pnum - 1);
            // With no row there is nothing to remove, so the text and the flag stay as they are.
            if(pnum==0){
                return;
            }
            goodsout2.setText(string);
            if(string.equals("0")){
                allcontroler=true;
            }else{
                allcontroler=false;
            }

}
    /**
     * Resets every second-row label to grey with tag "0" so the next pick is the only one tagged.
     */
    private void clera2(){

        for (int i2 = 0; i2 < lb2.size(); i2++) {
            lb2.get(i2).setTag("0");
            lb2.get(i2).setBackgroundResource(R.drawable.lineguige01);
            lb2.get(i2).setTextColor(c.getResources().getColor(R.color.a666));



        }
    }
    /**
     * Same dialog as showCustomDialog(String), but inflated and shown with the given context.
     */
    public void showCustomDialog(Context c, String title) {
        final Dialog mDialog = new Dialog(c,
                R.style.CustomDialogTheme);
        LayoutInflater mInflater = LayoutInflater.from(c);
        View mView = mInflater.inflate(R.layout.layout_dailog1, null);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.show();
        TextView t1 = (TextView) mView.findViewById(R.id.title);
        TextView tvcancel = (TextView) mView.findViewById(R.id.cancel);
        TextView tvsure = (TextView) mView.findViewById(R.id.sure);

        mView.findViewById(R.id.content);


        t1.setText(title);
        tvcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mDialog.dismiss();

            }
        });
        tvsure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mDialog.dismiss();

            }
        });
    }
    /**
     * Resolves the product from the labels tagged "1". With one row it matches attrname to the
     * label exactly. With two rows it tries both orders, e.g. "Red" and "L" try "Red,L" and
     * "L,Red". ind, price, the price views and pbid follow the match. If no label is tagged,
     * nothing changes.
     */
    private void getShopPrice() {

        for (int j = 0; j < lb .size(); j++) {
            if (lb .get(j).getTag().equals("1")) {
                String lb1 = lb .get(j).getText().toString();

                // lb2 is empty when the popup has no second row, so an exact single-label match is
                // used.
                if(lb2==null||lb2.size()==0){
                    for (final ProductBean bean : listpro) {
                        if (bean.getAttrname().equals(lb1)) {
                            ind = listpro.indexOf(bean);
                            price=bean.getCost();
                            tv_money.setText(app.getMoneysign()+listpro.get(ind).getCost());
                            if (bean.getCx().equals("1")) {
                                old.setText(app.getMoneysign()+bean.getOldcost());
                                old.setVisibility(View.VISIBLE);
                            }else {
                                old.setVisibility(View.GONE);
                            }
                            pbid = bean.getId();
                        }
                    }

                }else{
                    for (int jj = 0; jj < lb2.size(); jj++) {
                        if (lb2.get(jj).getTag().equals("1")) {
                            // lb1 is extended in place with the second label after s1 is built, so
                            // these two strings are the two orders of the pair.
                            String s1 = lb2.get(jj).getText().toString()+","+lb1;
                            lb1=lb1+","+lb2.get(jj).getText().toString();

                            for (final ProductBean bean : listpro) {
                                if (bean.getAttrname().equals(lb1)||bean.getAttrname().equals(s1)) {
                                    ind = listpro.indexOf(bean);
                                    price=bean.getCost();
                                    tv_money.setText(app.getMoneysign()+listpro.get(ind).getCost());
                                    if (bean.getCx().equals("1")) {
                                        old.setText(app.getMoneysign()+bean.getOldcost());
                                        old.setVisibility(View.VISIBLE);
                                    }else {
                                        old.setVisibility(View.GONE);
                                    }
                                    pbid = bean.getId();
                                }
                            }
                        }


                    }

                }

            }
        }
    }
    /**
     * Resets every first-row label to grey with tag "0" before a new first-row pick is marked.
     */
    private void clera() {

        for (int i = 0; i < lb .size(); i++) {
            lb .get(i).setTag("0");
            lb .get(i).setBackgroundResource(R.drawable.lineguige01);
            lb .get(i).setTextColor(c.getResources().getColor(R.color.a666));
            Log.i("lb.size()", lb .size() + "");
        }

    }
    /**
     * Adds one unit of product ind2 as a spec cart row keyed by pid, the product id. An existing
     * row gets pnum + 1 with cxnum and stock refreshed; a new row is inserted with pnum 1. It then
     * recomputes the totals.
     */
    public void addcarts(int ind2,String limite,GoodsBean bean2,int stock) {
        final ProductBean bean = listpro.get(ind2);
        String pid1 = bean.getId();
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart" + " where pid=?", new String[]{String.valueOf(pid1)});
        Mylog.e("fffffffffffff", pid1);
        Mylog.e(shopid+"shangpin名称", bean.getTypeid());
        Mylog.e("shangpin名称", bean.getAttrname());
        int cost1=0;
        int pnum = 0;
        boolean isno=true;
        // isno stays true only when no row has this pid, which selects insert over update.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                isno=false;
                pnum = Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("pnum")));

                float temp = Float.valueOf(cursor.getString(cursor
                        .getColumnIndex("goodscost")));
                cost1 = Math.round(temp * 100);

            }
        }

        cursor.close();

        // The new quantity: 1 for a new row, otherwise the stored pnum + 1.
        pnum = pnum + 1;
        String attr22=attr2;
        if(attr22 ==null){
            attr22="";
        }
            if (isno==true) {
                // The row name is the goods name, a space, then "attr1,attr2"; with attr2 "" it
                // becomes e.g. "Tea Large,". goodscount "0" and type "1" mark it as a spec row,
                // and goodid2 holds the goods id for the limit sums.
                db.execSQL(
                        "insert into cart (shopid,typeid,goodsname,goodscost," +
                                "pid,pnum,goodscount,type,cxnum," +
                                "goodid2,stock)"
                                + " values(?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{shopid, bean.getTypeid(),bbs.getname()+" "+ attr1+","+attr22,
                                bean.getCost(),
                                pid1, pnum, "0", "1",limite,bean2.getId(),stock});

                int price = Math.round(Float.valueOf(bean.getCost()) * 100);
                cost1 = cost1 + price;
            } else {
                // Only pnum, cxnum and stock change; the stored name and cost stay as first
                // inserted.
                cv.put("pnum",pnum);
                cv.put("cxnum",limite);
                cv.put("stock",stock);
                db.update("cart",cv,"pid = ?",new String[]{String.valueOf(pid1)});
                cv.clear();
            }

        // Recomputes the badge, total and pay button right after the write.
        searchCart();

    }

    /**
     * Removes one unit of product ind2's spec row. At pnum 1 the row is deleted; the update that
     * follows then matches no row.
     */
    public void delcarts(int ind2,String limite,GoodsBean bean3) {

        final ProductBean bean = listpro.get(ind2);
        String pid1 = bean.getId();
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart" + " where pid=?", new String[]{String.valueOf(pid1)});
        Mylog.e("fffffffffffff", pid1);
        Mylog.e(shopid+"shangpin名称", bean.getTypeid());
        Mylog.e("shangpin名称", bean.getAttrname());
        int pnum = 0;
        int cost1=0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pnum = Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex("pnum")));

                float temp = Float.valueOf(cursor.getString(cursor
                        .getColumnIndex("goodscost")));
                cost1 = Math.round(temp * 100);
            }
        }

        cursor.close();
        // A quantity of 1 deletes the row by pid.
        if(pnum==1){
            if(pid1==null||"".equals(pid1+"")){
                db.delete("cart", "goodsid = ?", new String[]{String.valueOf(pid1)});
                return ;
            }
            db.delete("cart", "pid = ?", new String[]{String.valueOf(pid1)});
        }
        // Stores pnum − 1. With no row, pnum is 0 and the update matches nothing.
        pnum = pnum - 1;

        cv.put("pnum",pnum);
        cv.put("cxnum",limite);
        db.update("cart",cv,"pid = ?",new String[]{String.valueOf(pid1)});
        cv.clear();


        searchCart();

    }
    /**
     * Reloads color and colorname from preferences, which other methods read afterwards, and
     * paints the cart box for "_green", "_yellow" or the default.
     */
    private void initColor(){
        SharedPreferences sp =getActivity().getSharedPreferences(
                "colors", Context.MODE_PRIVATE);
        color = sp.getString("color", "#ff6e6e");
        colorname = sp.getString("colorName", "");
        if (colorname != null) {
            if (colorname.equals("_green")) {
                rl_shopbox.setBackgroundResource(R.drawable.shopbox_green);
            }else if (colorname.equals("_yellow")) {
                rl_shopbox.setBackgroundResource(R.drawable.shopbox_yellow);
            }else {
                rl_shopbox.setBackgroundResource(R.drawable.shopbox);
            }

        }else {
            rl_shopbox.setBackgroundResource(R.drawable.shopbox);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Worker threads that finish later find no handler in send(), so their results never reach
        // views of the destroyed fragment.
        handler = null;

    }



}
