/*
 * Binds a list of GoodsBean rows to item views and drives a popup for picking a goods variant by
 * one or two spec values. getView fills each row from its GoodsBean, shows or hides the add,
 * remove and spec controls from stock, cart count and the open status, and passes add and remove
 * taps to FramentOrder.h as messages carrying the row position. Tapping spec calls getShopSource,
 * which loads the goods on a background thread, fills the shared lists (listpro, listattr,
 * listdet, listdet2) and posts arg1 18 to handler, which builds the popup. Inside the popup,
 * labels tagged "1" are the selection: attr1, attr2, ind, price and pbid follow it, getShopPrice
 * re-derives the price, and search and search2 read the local cart table to show a count.
 * allcontroler is shared by all of these: after preselection it means a first label was picked,
 * and after search it means the add-to-cart button shows instead of the stepper.
 */
package data;

import Ixlelor.HttpConn;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravivan.app.R;
import frament.FramentOrder;

import dbclass.DBOpenHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

/**
 * One instance holds both the list-row state and the popup state. The popup fields (tv_Cart,
 * goodsout, addbtn, delbtn, old, tv_money, firstLabels, secondLabels) are bound only once handler
 * case 18 has run, and search, search2, getShopPrice, clera and clera2 assume that binding exists.
 */
public class GoodsAdapter22 extends BaseAdapter implements OnScrollListener {

    /**
     * Rows shown by getView, indexed by list position. setData swaps the reference, and the spec
     * listener looks the tapped row up here by the position stored in the view tag.
     */
    List<GoodsBean> goodsList;
    Context context;
    private ListView mListView;
    /**
     * Shop status as a string. getView dims the image and hides every buy control when it is "0",
     * "1", "4" or "5", so the default "2" leaves the controls enabled.
     */
    private String open = "2";
    /**
     * These are the popup's stepper buttons, bound in handler case 18. Each row's own add and
     * remove buttons live in its ViewHolder instead.
     */
    private ImageView addbtn, delbtn;
    private DBOpenHelper helper;
    String have;
    /**
     * goodsout is the popup's count text that search and search2 write into. old is the popup's
     * struck-through old price.
     */
    private TextView goodsout, old;
    List<Map<String, Object>> listattr;
    /**
     * Static, so every instance sees the same list. getShopSource replaces it with a fresh list on
     * each load, tv_back empties it, and ind indexes into it.
     */
    public static List<ProductBean> listpro;
    /**
     * Name of the row whose spec button was tapped last. It becomes the popup title.
     */
    private String namess;
    /**
     * getView never reads this value. It is only stored by setSelectedPosition and returned by
     * Getselectid.
     */
    int selectid;
    /**
     * Row index of the last spec tap, copied into msg.what by the popup's cart buttons.
     */
    private int pos;
    private PopupWindow mPopupWindow;
    /**
     * Inflated from popu_goods each time getView creates a new row view, so it holds the most
     * recent inflation. handler reuses it for every popup, which is why both flow layouts are
     * emptied before labels are added.
     */
    private View popupView;
    private TextView tv_Cart, tv_money, tv_select_boday;
    /**
     * One TextView per value of the first and second spec. A tag of "1" marks the selected label
     * and "0" marks the rest; getShopPrice and the flow-layout click both read that tag.
     */
    List<TextView> firstLabels, secondLabels;
    /**
     * Names of the selected first and second spec values. A product matches when its attrname is
     * the two names joined by a comma in either order, e.g. "Large,Hot" or "Hot,Large". attr2 is
     * "" when there is no second selection.
     */
    public static String attr1, attr2;
    /**
     * listdet and listdet2 hold the value names of the first and second spec from the last load,
     * and listcom holds the comments that have non-empty content. handler empties listdet and
     * listdet2 once it has built the labels from them.
     */
    List<Map<String, Object>> listdet, listdet2, listcom;
    /**
     * Static and set to the GoodsBean built by the latest getShopSource load. It is assigned
     * before its fields are filled, and because it is the same object, the later setters show
     * through it.
     */
    public static GoodsBean bbs;
    List<Shopimg> listimg;
    /**
     * Index into listpro of the selected variant. It is reset to 0 for each popup, so with nothing
     * preselected, the count refresh and the cart buttons use listpro's first entry.
     */
    public static int ind;
    /**
     * attrids of the product last matched by a two-spec tap or a flow-layout tap.
     */
    String pid;
    /**
     * id of the product matched by the latest selection. preselection, label taps and getShopPrice
     * all update it.
     */
    String pbid;
    /**
     * cost string of the matched product, kept alongside pbid.
     */
    private String price;
    int flag = 0;
    private LayoutInflater mInflater;
    LayoutInflater inflater2;

    /**
     * Shared by search and search2. Each closes it before any of its return paths.
     */
    private Cursor cursor = null;
    boolean allcontroler = false;
    /**
     * Formats the row price with two decimals: 12.5 becomes "12.50" and 3 becomes "3.00". The old
     * price in getView is concatenated as a raw float and does not go through this formatter.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    MyApp app;
    /**
     * Taken from app.getInstance() in both constructors. getView uses it to load row images with
     * getDefaultOptions.
     */
    public ImageLoader imageLoader;

    /**
     * This form sets no context, mListView or helper. getView, getShopSource and search all use
     * those fields, so it only fits callers that never reach them.
     */
    public GoodsAdapter22(List<GoodsBean> list) {
        this.goodsList = list;
        imageLoader = app.getInstance();
    }

    /**
     * notifyDataSetChanged re-runs getView for the visible rows, so a new status dims or enables
     * the rows straight away.
     */
    public void setOpen(String open) {
        this.open = open;
        notifyDataSetChanged();
    }

    /**
     * The caller's list object itself is kept, not a copy. Later changes made to it show once
     * notifyDataSetChanged runs again.
     */
    public void setData(List<GoodsBean> list) {
        this.goodsList = list;
        notifyDataSetChanged();
    }


    /**
     * getApplicationContext() must be a MyApp or the cast throws ClassCastException. mListView is
     * read in getView to hide the section header on the first visible row.
     */
    public GoodsAdapter22(Context context, List<GoodsBean> list, ListView view2, String open) {
        this.context = context;
        this.goodsList = list;
        this.mListView = view2;
        this.open = open;
        helper = new DBOpenHelper(context);
        app = (MyApp) context.getApplicationContext();
        imageLoader = app.getInstance();
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only stores the id; nothing in getView depends on it.
     */
    public void setSelectedPosition(int id) {
        selectid = id;
    }

    public int Getselectid() {
        return selectid;

    }


    /**
     * Reuses row views through ViewHolder. Visibility is applied in layers, and their order
     * matters: stock and have_det first, then the cart count, then the open status. Because open
     * is applied last, a closed shop hides the stepper even when the row already has goods in the
     * cart.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;
        // A new row view is built only here, and popupView is inflated alongside it. This means a
        // popup can only open after at least one row has been created.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_frament_orderdishes, null);
            popupView = LayoutInflater.from(context).inflate(R.layout.popu_goods, null);
            viewholder.addbtn = (ImageView) convertView.findViewById(R.id.addgdbtn);
            viewholder.delbtn = (ImageView) convertView.findViewById(R.id.delgdbtn);
            viewholder.im5 = (ImageView) convertView.findViewById(R.id.imageView1);
            viewholder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
            viewholder.goodscost = (TextView) convertView.findViewById(R.id.goodscost);
            viewholder.goodscoust = (TextView) convertView.findViewById(R.id.goodscoust);
            viewholder.goodsout = (TextView) convertView.findViewById(R.id.goodsout);

            viewholder.goodattr = (TextView) convertView.findViewById(R.id.goodattr);

            viewholder.xiaoliang = (TextView) convertView.findViewById(R.id.xiaoliang);
            viewholder.dis = (TextView) convertView.findViewById(R.id.discut);
            viewholder.old = (TextView) convertView.findViewById(R.id.old);
            viewholder.spec = (TextView) convertView.findViewById(R.id.spec);
            viewholder.ll_sellout = (TextView) convertView.findViewById(R.id.ll_sellout);
            viewholder.style_title = (LinearLayout) convertView.findViewById(R.id.style_title);
            viewholder.areaname2 = (TextView) convertView.findViewById(R.id.areaname2);
            viewholder.tv_instro = (TextView) convertView.findViewById(R.id.tv_instro);
            viewholder.tv_xiangou = (TextView) convertView.findViewById(R.id.tv_cx);
            // Storing the holder in the tag lets recycled rows skip findViewById in the else
            // branch.
            convertView.setTag(viewholder);


            // The theme is read only when a row view is created. Recycled rows keep the drawables
            // they were given then, so a theme change shows only on newly inflated rows.
            SharedPreferences share = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
            final String color = share.getString("color", "#ff6e6e");
            final String colorName = share.getString("colorName", "");

            // Color.parseColor throws IllegalArgumentException for a stored string it cannot
            // parse. When the key is missing, the default "#ff6e6e" is used.
            viewholder.spec.setTextColor(Color.parseColor(color));
            viewholder.tv_xiangou.setTextColor(Color.parseColor(color));

            // "_green" and "_yellow" pick themed drawables for the buttons and labels. A missing
            // key gives "", which matches neither, so the layout's own drawables stay.
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    viewholder.addbtn.setImageResource(R.drawable.jia_green);
                    viewholder.delbtn.setImageResource(R.drawable.jian_green);
                    viewholder.tv_xiangou.setBackgroundResource(R.drawable.linered3_green);
                    viewholder.spec.setBackgroundResource(R.drawable.linered2_green);
                    viewholder.spec.setBackgroundResource(R.drawable.linered2_green);
                } else if (colorName.equals("_yellow")) {
                    viewholder.addbtn.setImageResource(R.drawable.jia_yellow);
                    viewholder.delbtn.setImageResource(R.drawable.jian_yellow);
                    viewholder.tv_xiangou.setBackgroundResource(R.drawable.linered3_yellow);
                    viewholder.spec.setBackgroundResource(R.drawable.linered2_yellow);
                }
            } else {
                viewholder.addbtn.setImageResource(R.drawable.upbtn);
                viewholder.delbtn.setImageResource(R.drawable.downbtn);
                viewholder.tv_xiangou.setBackgroundResource(R.drawable.linered3);
                viewholder.spec.setBackgroundResource(R.drawable.linered2);
            }
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            viewholder.spec.setVisibility(View.GONE);
            viewholder.dis.setVisibility(View.GONE);
            viewholder.old.setVisibility(View.GONE);
        }
        GoodsBean good = goodsList.get(position);
        // For a discounted row, old is computed as cost / zc * 10 and rounded to two decimals. For
        // example, cost 7.2 with zc "9" gives 0.8, then 800 after multiplying by 1000, then 8.0
        // after dividing by 100. Float.valueOf throws NumberFormatException when zc is not
        // numeric.
        if (good.getDis().equals("1")) {
            viewholder.dis.setVisibility(View.VISIBLE);
            viewholder.dis.setText(good.getZc() + "");
            float statuszc = Float.valueOf(good.getZc());
            float cost = good.getcost();
            float ratio = cost / statuszc;
            float first = Math.round(ratio * 10 * 100);
            float old = first / 100;

            // Concatenating the float shows "8.0", not "8.00", because this price bypasses df.
            viewholder.old.setText(app.getMoneysign() + old);
            // The strike-through flag is OR-ed into the existing paint flags so that antialiasing
            // and any other flags are kept.
            viewholder.old.getPaint().setFlags(viewholder.old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewholder.old.setVisibility(View.VISIBLE);

        }

        String imgurl = good.getimg();

        // An img of null or "1" starts no load. Otherwise the library loads the URL into im5 using
        // the shared options.
        if (imgurl != null && !imgurl.equals("1")) {
            imageLoader.displayImage(imgurl, viewholder.im5, getDefaultOptions());
        }


        viewholder.goodsname.setText(good.getname());
        viewholder.goodscost.setText(app.getMoneysign() + df.format(good.getcost()));

        String goodsAttr = "";

        //取出规格
        goodsAttr = good.getAttr();
        // A non-empty attr is shown as a suffix: "kg" becomes "/kg". An empty attr stays "", so no
        // slash appears.
        if (!goodsAttr.equals("")) {
            goodsAttr = "/" + goodsAttr;
        }

        viewholder.goodattr.setText(goodsAttr);
        viewholder.goodscoust.setText(good.getCart());
        String sellcount = good.getsellcount();
        String virsellcount = good.getVirtuasellcount();
        // Both counts must parse as ints, but only the raw sellcount text is displayed. For
        // example, sellcount "12" with virsellcount "abc" fails the second parse, and the row
        // shows the sold text followed by "999" and the attr.
        try {
            int sell = Integer.valueOf(sellcount);
            int vir = Integer.valueOf(virsellcount);
            viewholder.xiaoliang.setText(context.getString(R.string.sold) + sellcount + good.getAttr());
        } catch (Exception e) {
            viewholder.xiaoliang.setText(context.getString(R.string.sold) + "999" + good.getAttr());
        }


        // The description shows only when it is non-null, non-empty and not the literal text
        // "null"; in every other case the view is hidden.
        if (good.getDescgoods() != null && !good.getDescgoods().equals("") && !good.getDescgoods().equals("null")) {
            viewholder.tv_instro.setVisibility(View.VISIBLE);
            viewholder.tv_instro.setText(good.getDescgoods());
        } else {
            viewholder.tv_instro.setVisibility(View.GONE);
        }

        // Rows whose firstid is "1" show the style_title header with getTitleName. The exception
        // is the row at the list's first visible position, where the header is hidden.
        String id = good.getFirstid();
        if (id.equals("1")) {
            if (mListView.getFirstVisiblePosition() != position) {
                viewholder.style_title.setVisibility(View.VISIBLE);
                viewholder.areaname2.setText(good.getTitleName());
            } else {
                viewholder.style_title.setVisibility(View.GONE);
            }
        } else {
            viewholder.style_title.setVisibility(View.GONE);
        }

        // The add and remove tags are position strings, while the spec tag is an Integer. The
        // listeners below parse or cast each one back, so each tag must keep its type.
        viewholder.addbtn.setTag(String.valueOf(position));
        viewholder.delbtn.setTag(String.valueOf(position));
        viewholder.spec.setTag(position);

        // Saves the tapped row index and name for the popup, then starts the load. The popup
        // itself appears only after the load's thread posts arg1 18 to handler.
        viewholder.spec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (Integer) v.getTag();
                GoodsBean good = goodsList.get(pos);
                namess = good.getname();

                getShopSource(good.getId());
            }
        });

        // parseInt throws NumberFormatException when the cart or counts text is not an int.
        int co = Integer.parseInt(good.getCart());
        int lib = Integer.parseInt(good.getcounts());
        // With stock above 0 the stepper shows, but remove and the count stay hidden until the
        // cart holds at least one.
        if (lib > 0) {
            viewholder.delbtn.setVisibility(View.VISIBLE);
            viewholder.goodscoust.setVisibility(View.VISIBLE);
            viewholder.addbtn.setVisibility(View.VISIBLE);
            viewholder.goodsout.setVisibility(View.GONE);
            viewholder.ll_sellout.setVisibility(View.GONE);
            if (co <= 0) {
                viewholder.delbtn.setVisibility(View.GONE);
                viewholder.goodscoust.setVisibility(View.GONE);
            }

            // Goods with have_det "1" swap the stepper for the spec button, so those goods are
            // only added through the popup.
            have = good.getHave_det();
            if (have.equals("1")) {
                viewholder.addbtn.setVisibility(View.GONE);
                viewholder.spec.setVisibility(View.VISIBLE);
                viewholder.delbtn.setVisibility(View.GONE);
                viewholder.goodscoust.setVisibility(View.GONE);
                Mylog.d("fone", "规格");
                Message msg = new Message();
                msg.arg1 = 40;

            }
            // Sends arg1 31 to FramentOrder.h. obj carries the row position string, and the
            // "start" int array holds the button's x and y in the window at tap time.
            viewholder.addbtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int[] start_location = new int[2];
                    v.getLocationInWindow(start_location);
                    int position = Integer.parseInt(v.getTag().toString().trim());
                    Mylog.d("Marinactivity", "添加购物车");
                    Message msg = new Message();
                    msg.obj = v.getTag().toString().trim();
                    msg.arg1 = 31;
                    Bundle b = new Bundle();
                    b.putIntArray("start", start_location);
                    msg.setData(b);
                    FramentOrder.h.sendMessage(msg);
                }
            });

            // Sends arg1 32 to FramentOrder.h with the row position string in obj and no bundle.
            viewholder.delbtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString().trim());
                    Mylog.d("Marinactivity", "del购物车");
                    Message msg = new Message();
                    msg.obj = v.getTag().toString().trim();
                    msg.arg1 = 32;
                    FramentOrder.h.sendMessage(msg);
                }
            });


        } else {
            viewholder.delbtn.setVisibility(View.GONE);
            viewholder.goodscoust.setVisibility(View.GONE);
            viewholder.addbtn.setVisibility(View.GONE);
            viewholder.ll_sellout.setVisibility(View.VISIBLE);
            viewholder.spec.setVisibility(View.GONE);
        }
        String clera;
        if (good.getClera() != null) {
            clera = good.getClera();
        } else {
            clera = "1";
        }
        if (clera == "0" || (clera == "1")) {
            viewholder.delbtn.setVisibility(View.GONE);
            viewholder.goodscoust.setVisibility(View.GONE);
        } else if (clera == "4") {
            viewholder.delbtn.setVisibility(View.GONE);
            viewholder.goodscoust.setVisibility(View.GONE);
        }

        // Goods already in the cart re-show remove and the count, even for have_det "1" rows and
        // sold-out rows.
        int buynum = Integer.valueOf(good.getCart());
        if (buynum > 0) {
            viewholder.delbtn.setVisibility(View.VISIBLE);
            viewholder.goodscoust.setVisibility(View.VISIBLE);
        }

        // Status "4" dims the image to half opacity and hides every buy control. Because this runs
        // after the cart-count step, it overrides that step.
        if ("4".equals(open)) {
            viewholder.im5.setAlpha(0.5f);
            viewholder.addbtn.setVisibility(View.GONE);
            viewholder.spec.setVisibility(View.GONE);
            viewholder.goodscoust.setVisibility(View.GONE);
            viewholder.delbtn.setVisibility(View.GONE);
        }

        // Statuses "0" and "1" get the same dimmed, control-free row as "4".
        if ("0".equals(open) || "1".equals(open)) {
            viewholder.im5.setAlpha(0.5f);
            viewholder.addbtn.setVisibility(View.GONE);
            viewholder.spec.setVisibility(View.GONE);
            viewholder.goodscoust.setVisibility(View.GONE);
            viewholder.delbtn.setVisibility(View.GONE);
        }
        // Status "5" gets the same dimmed, control-free row as well.
        if ("5".equals(open)) {
            viewholder.im5.setAlpha(0.5f);
            viewholder.addbtn.setVisibility(View.GONE);
            viewholder.spec.setVisibility(View.GONE);
            viewholder.goodscoust.setVisibility(View.GONE);
            viewholder.delbtn.setVisibility(View.GONE);
        }


        // The promo label is GONE when dis is "0". In the other cases where it is hidden it is
        // INVISIBLE, so the row keeps the label's space.
        if (!good.getDis().equals("0")) {
            if (good.getIs_cx().equals("1")) {//换购中
                String num = good.getCxnum();
                // When cxnum is "0", a non-"0" zhekou is shown followed by the no_limit text; for
                // example, "8.5" shows as "8.5" plus that string. Any other cxnum shows the cxmsg
                // text instead.
                if (num.equals("0")) {
                    String zhek = good.getZhekou();
                    if (!zhek.equals("0")) {//打折满折
                        viewholder.tv_xiangou.setVisibility(View.VISIBLE);
                        viewholder.tv_xiangou.setText(good.getZhekou() + context.getString(R.string.no_limit));
                    } else {
                        viewholder.tv_xiangou.setVisibility(View.INVISIBLE);

                    }


                } else {
                    viewholder.tv_xiangou.setText(good.getCxmsg());
                    viewholder.tv_xiangou.setVisibility(View.VISIBLE);
                }

            } else {
                viewholder.tv_xiangou.setVisibility(View.INVISIBLE);

            }
        } else {
            viewholder.tv_xiangou.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views. It is stored in the row's tag, which is what lets recycled rows
     * reuse these lookups.
     */
    public static final class ViewHolder {
        public TextView tv_xiangou;
        public TextView xiaoliang;
        public ImageView addbtn;
        public ImageView delbtn;
        public TextView goodsname;
        public TextView goodscost;
        public TextView goodscoust;
        public TextView goodsout;
        public TextView dis;
        public TextView goodattr;
        public TextView old;
        public ImageView im5;
        public ImageLoader ld;
        public TextView areaname2;
        public TextView tv_instro;
        public LinearLayout style_title;
        public TextView spec;
        public TextView ll_sellout;
    }

    /**
     * Builds a new options object on every call, and getView calls it once per row with an image.
     * nopicture shows for an empty or failed URL and bg_jiazai while loading. Resetting before a
     * load clears a recycled view's previous image. RGB_565 uses two bytes per pixel instead of
     * four for ARGB_8888.
     */
    public static DisplayImageOptions getDefaultOptions() {

        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageForEmptyUri(R.drawable.nopicture);
        options.showImageOnFail(R.drawable.nopicture);
        options.showImageOnLoading(R.drawable.bg_jiazai);
        options.resetViewBeforeLoading(Boolean.TRUE);
        options.cacheOnDisk(Boolean.TRUE);
        options.cacheInMemory(Boolean.TRUE);

        options.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        options.bitmapConfig(Bitmap.Config.RGB_565);

        DisplayImageOptions dio = options.build();
        return dio;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    /**
     * Loads one goods item on a new thread and returns false straight away; the result reaches the
     * popup only through handler. Every list this fills is a field shared with handler, and each
     * is assigned before sendMessage, so they are complete when case 18 reads them.
     */
    public boolean getShopSource(final String goodsid) {
        //加载商品详情数据
        new Thread() {

            public void run() {
                super.run();

                Message msg = new Message();
                // goodsid is appended as-is; for example, "15" gives the web config followed by
                // "/index.php?ctrl=app&action=goodsone&goodsid=15&ios=marketos&datatype=json".
                String url = app.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos&datatype=json";
                String str = HttpConn.getStr(url, app);

                System.out.println(url);
                try {
                    JSONObject obj = new JSONObject(str);

                    // An error of "true" posts arg1 1 with the server's msg text, and a null msg
                    // posts arg1 2. handler only acts on 18, so in both cases no popup opens.
                    if (obj.getString("error").equals("true")) {

                        msg.obj = obj.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                        return;

                    } else {//读取root节点msg数据
                        if (obj.isNull("msg")) {
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        } else {
                            JSONObject jsonMsg = obj.getJSONObject("msg");

                            JSONObject jsonGoods = jsonMsg.getJSONObject("goods");
                            GoodsBean good = new GoodsBean();
                            bbs = good;

                            // Collects the imgurl of each entry in the goods img array.
                            listimg = new ArrayList<Shopimg>();
                            listimg.clear();
                            JSONArray jimg = jsonGoods.getJSONArray("img");
                            for (int i = 0; i < jimg.length(); i++) {
                                Shopimg bean = new Shopimg();
                                bean.setImg(jimg.getJSONObject(i).getString("imgurl"));

                                listimg.add(bean);
                            }

                            good.setname(jsonGoods.getString("name"));
                            good.setpoint(jsonGoods.getString("point"));
                            good.setShopid(jsonGoods.getString("shopid"));
                            good.settypeid(jsonGoods.getString("typeid"));
                            good.setsellcount(jsonGoods.getString("sellcount"));
                            good.setcounts(jsonGoods.getString("count")); //有无库存是count字段相关
                            good.setContent(jsonGoods.getString("descgoods"));
                            good.setStock(jsonGoods.getString("count"));
                            // parseFloat expects numeric bagcost and cost strings.
                            float bagcost = Float.parseFloat(jsonGoods.getString("bagcost"));
                            good.setbagcost(bagcost);
                            float cost = Float.parseFloat(jsonGoods.getString("cost"));
                            good.setcost(cost);
                            good.setHave_det(jsonGoods.getString("have_det"));

                            // A fresh list is built rather than the old one being reused. Anything
                            // still holding the previous listpro keeps its old contents.
                            listpro = new ArrayList<ProductBean>();
                            listpro.clear();

                            JSONArray jAttr = jsonGoods.getJSONArray("product");

                            for (int i = 0; i < jAttr.length(); i++) {
                                ProductBean bean = new ProductBean();
                                bean.setId(jAttr.getJSONObject(i).getString("id"));
                                bean.setAttrname(jAttr.getJSONObject(i).getString("attrname"));
                                bean.setAttrids(jAttr.getJSONObject(i).getString("attrids"));
                                bean.setStock(jAttr.getJSONObject(i).getString("stock"));
                                bean.setCost(jAttr.getJSONObject(i).getString("cost"));

                                bean.setCxnum(jAttr.getJSONObject(i).getString("cxnum"));
                                // Every product takes its typeid from the goods, not from its own
                                // entry.
                                bean.setTypeid(jsonGoods.getString("typeid"));

                                // If either oldcost or is_cx is missing, both fall back: oldcost
                                // becomes the product's cost and cx becomes "0". That means the
                                // popup shows no old price for that product.
                                try {
                                    bean.setOldcost(jAttr.getJSONObject(i).getString("oldcost"));
                                    bean.setCx(jAttr.getJSONObject(i).getString("is_cx"));
                                } catch (Exception e) {
                                    bean.setOldcost(jAttr.getJSONObject(i).getString("cost"));
                                    bean.setCx("0");
                                }

                                listpro.add(bean);
                            }


                            //取出评论，把评论为空的容错去掉


                            listcom = new ArrayList<Map<String, Object>>();
                            listcom.clear();
                            JSONArray jCom = jsonMsg.getJSONArray("comment");


                            // All four fields are read for every comment, but only comments whose
                            // content is non-empty are kept.
                            for (int i = 0; i < jCom.length(); i++) {
                                Map<String, Object> maps = new HashMap<String, Object>();
                                maps.put("username", jCom.getJSONObject(i).getString("username"));
                                maps.put("addtime", jCom.getJSONObject(i).getString("addtime"));
                                maps.put("point", jCom.getJSONObject(i).getString("point"));
                                maps.put("content", jCom.getJSONObject(i).getString("content"));
                                if (!jCom.getJSONObject(i).getString("content").equals("")) {
                                    listcom.add(maps);
                                }
                            }

                            // One entry per spec, holding the spec's name. The size of this list
                            // decides whether the popup shows one or two spec rows.
                            JSONArray jpa = jsonGoods.getJSONArray("product_attr");
                            listattr = new ArrayList<Map<String, Object>>();
                            listattr.clear();
                            for (int i = 0; i < jpa.length(); i++) {
                                Map<String, Object> maps = new HashMap<String, Object>();
                                maps.put("name", jpa.getJSONObject(i).getString("name"));
                                listattr.add(maps);
                            }
                            //若参数是一种取出第一种
                            listdet = new ArrayList<Map<String, Object>>();
                            listdet.clear();
                            // With one spec, its values go to listdet. With two, the first spec's
                            // values go to listdet and the second's to listdet2. With none, or
                            // three or more, listdet stays empty.
                            if (jpa.length() == 1) {
                                JSONArray det = jpa.getJSONObject(0).getJSONArray("det");
                                for (int i = 0; i < det.length(); i++) {
                                    Map<String, Object> maps = new HashMap<String, Object>();
                                    maps.put("name", det.getJSONObject(i).getString("name"));
                                    listdet.add(maps);
                                }
                            }

                            //若参数是两种取出第二种
                            if (jpa.length() == 2) {
                                JSONArray det = jpa.getJSONObject(0).getJSONArray("det");
                                for (int i = 0; i < det.length(); i++) {
                                    Map<String, Object> maps = new HashMap<String, Object>();
                                    maps.put("name", det.getJSONObject(i).getString("name"));
                                    listdet.add(maps);
                                }
                                JSONArray det2 = jpa.getJSONObject(1).getJSONArray("det");
                                // listdet2 is replaced only for two-spec goods. Otherwise it keeps
                                // the list from an earlier load, which handler emptied after using
                                // it, or it stays null if no two-spec goods have loaded yet.
                                listdet2 = new ArrayList<Map<String, Object>>();
                                listdet2.clear();
                                for (int i = 0; i < det2.length(); i++) {
                                    Map<String, Object> maps = new HashMap<String, Object>();
                                    maps.put("name", det2.getJSONObject(i).getString("name"));
                                    listdet2.add(maps);
                                }
                            }

                            // arg1 18 is the only code handler acts on. The raw response travels
                            // in obj, but case 18 reads the parsed fields instead.
                            msg.obj = str;
                            msg.arg1 = 18;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Re-derives ind, price, pbid, tv_money and old from whichever labels are tagged "1". When
     * several products match, the last one in listpro order wins.
     */
    private void getShopPrice() {
        for (int i = 0; i < firstLabels.size(); i++) {
            if (firstLabels.get(i).getTag().equals("1")) {
                String first = firstLabels.get(i).getText().toString();
                // With no second labels, a product matches only when its attrname equals the first
                // label's text exactly, e.g. "Large" matches "Large".
                if (secondLabels == null || secondLabels.size() == 0) {

                    for (ProductBean pro : listpro) {
                        if (pro.getAttrname().equals(first)) {
                            ind = listpro.indexOf(pro);
                            price = pro.getCost();
                            tv_money.setText(app.getMoneysign() + listpro.get(ind).getCost());
                            if (pro.getCx().equals("1")) {
                                old.setText(app.getMoneysign() + pro.getOldcost());
                                old.setVisibility(View.VISIBLE);
                            } else {
                                old.setVisibility(View.GONE);
                            }


                            pbid = pro.getId();

                        }
                    }
                } else {
                    for (int j = 0; j < secondLabels.size(); j++) {
                        if (secondLabels.get(j).getTag().equals("1")) {
                            // For first "Large" and second "Hot", this tries "Hot,Large" and
                            // "Large,Hot". first is extended in place, so the loop relies on at
                            // most one second label being tagged "1".
                            String second = secondLabels.get(j).getText().toString() + "," + first;
                            first = first + "," + secondLabels.get(j).getText().toString();
                            for (ProductBean pro : listpro) {
                                if (pro.getAttrname().equals(first) || pro.getAttrname().equals(second)) {
                                    ind = listpro.indexOf(pro);
                                    price = pro.getCost();

                                    tv_money.setText(app.getMoneysign() + listpro.get(ind).getCost());
                                    if (pro.getCx().equals("1")) {
                                        old.setText(app.getMoneysign() + pro.getOldcost());
                                        old.setVisibility(View.VISIBLE);
                                    } else {
                                        old.setVisibility(View.GONE);
                                    }
                                    pbid = pro.getId();


                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the cart quantity (pnum) of the product at intPos from the local cart table. If
     * several rows match, the last one wins; with no row it is 0. It only reads the table: the
     * count it writes into tv3 is derived, not stored. With isAdd true it works out the count after
     * one more. With isAdd false it refreshes the popup's stepper. tv_Cart, goodsout, addbtn and
     * delbtn must already have been bound by handler case 18.
     */
    public void search(int intPos, TextView tv3, boolean isAdd) {
        ProductBean good = listpro.get(intPos);
        String pid = good.getId();
        SQLiteDatabase sd = helper.getReadableDatabase();
        // The pid is bound as a query argument, not pasted into the SQL.
        cursor = sd.rawQuery("select * from cart where pid=?", new String[]{pid});
        Log.e("dddddddddddd", pid);
        int num = 0;

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
            }
        }
        cursor.close();


        // cxnum is parsed before the branch, so a non-numeric cxnum throws on both the add path
        // and the refresh path.
        String cxnum = good.getCxnum();
        int cxnum2 = Integer.parseInt(cxnum);
        // Example: with 2 in the cart, stock 5, cx "1" and cxnum "2", the count stays "2" because
        // 2 is not below 2. With cxnum "3" it shows "3", and with cx "0" it shows "3" whatever
        // cxnum is.
        if (isAdd == true) {
            int num1 = num + 1;
            String b = String.valueOf(num1);
            int stocknum = Integer.parseInt(good.getStock());
            // At the stock limit nothing is written to tv3. For example, stock 3 with 3 in the
            // cart returns with allcontroler false, while stock 0 with nothing in the cart returns
            // with allcontroler true, so the add button stays.
            if (stocknum < 1 || num < 0 || stocknum <= num) {
                if (num == 0) {
                    allcontroler = true;
                } else {
                    allcontroler = false;
                }
                return;
            }
            if ("0".equals(good.getCx())) {
                tv3.setText(b);
                allcontroler = false;

            } else if ("0".equals(cxnum)) {
                tv3.setText(b);
                allcontroler = false;
            } else {
                if (num < cxnum2) {
                    tv3.setText(b);
                } else {
                    tv3.setText(num + "");
                }
                allcontroler = false;
            }
            if (num >= 0) {
                allcontroler = false;
            } else {
                allcontroler = true;
            }

        } else {

            String num2 = String.valueOf(num);
            String stocknum = good.getStock();
            // An empty cart brings back the add-to-cart button. When the cart holds more than the
            // stock, e.g. 2 against stock 1, it returns with allcontroler true and leaves the
            // views as they were.
            if (num <= 0) {


                allcontroler = true;
                tv_Cart.setVisibility(View.VISIBLE);
                goodsout.setVisibility(View.GONE);
                addbtn.setVisibility(View.GONE);
                delbtn.setVisibility(View.GONE);
            } else {
                if (Integer.parseInt(stocknum) < num) {
                    allcontroler = true;
                    return;
                } else {
                    tv3.setText(num2);
                    allcontroler = false;
                    tv_Cart.setVisibility(View.GONE);
                    goodsout.setVisibility(View.VISIBLE);
                    addbtn.setVisibility(View.VISIBLE);
                    delbtn.setVisibility(View.VISIBLE);
                    if (num == 0) {
                        allcontroler = true;
                    } else {
                        allcontroler = false;
                    }
                }
            }

        }

    }

    /**
     * Shows one less than the stored count and never writes the table. For example, a pnum of 3
     * shows "2" with allcontroler false, and a pnum of 1 shows "0" with allcontroler true. A pnum
     * of 0 returns at once and leaves allcontroler unchanged.
     */
    public void search2(int intPos, TextView tv3) {
        ProductBean good = listpro.get(intPos);
        String pid = good.getId();
        SQLiteDatabase sd = helper.getReadableDatabase();
        cursor = sd.rawQuery("select * from cart where pid=?", new String[]{pid});
        Log.e("dddddddddddd", pid);
        int num = 0;

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                num = Integer.valueOf(cursor.getString(cursor.getColumnIndex("pnum")));
            }
        }
        cursor.close();

        if (num == 0) {

            return;
        } else {
            String num2 = String.valueOf(num - 1);
            tv3.setText(num2);
            if (num2.equals("0")) {

                allcontroler = true;
            } else {
                allcontroler = false;
            }


        }
    }

    /**
     * Deselects every first-spec label: tag "0", unselected background and a666 text. Label clicks
     * call this before tagging the tapped label "1", so only one stays selected.
     */
    private void clera() {

        for (int i = 0; i < firstLabels.size(); i++) {

            firstLabels.get(i).setTag("0");
            firstLabels.get(i).setBackgroundResource(R.drawable.lineguige01);
            firstLabels.get(i).setTextColor(context.getResources().getColor(R.color.a666));

            Log.i("lb.size()", firstLabels.size() + "");


        }
    }

    /**
     * Same as clera, but for the second-spec labels.
     */
    private void clera2() {
        for (int i = 0; i < secondLabels.size(); i++) {
            secondLabels.get(i).setTag("0");
            secondLabels.get(i).setBackgroundResource(R.drawable.lineguige01);
            secondLabels.get(i).setTextColor(context.getResources().getColor(R.color.a666));

        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter. The
     * adapter must therefore be built on a thread with a Looper, such as the main thread, for case
     * 18 to touch views safely after getShopSource's thread posts to it.
     */
    Handler handler = new Handler() {
        // These fields live on the handler, so the label listeners created inside case 18 can read
        // them after handleMessage returns.
        private FlowLayout id_flowlayout, id_flowlayout2;
        String colorname;

        public void handleMessage(Message msg) {
            switch (msg.arg1) {


                case 18:
                    // Only one popup stays open: any earlier one is dismissed before a new one is
                    // made over the same popupView.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }


                    // The last argument makes the popup focusable, so it takes key and touch focus
                    // while shown.
                    mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

                    mPopupWindow.setTouchable(true);

                    mPopupWindow.setOutsideTouchable(true);

                    // A background drawable is set so that setOutsideTouchable can dismiss the
                    // popup on outside touches.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
                    mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                    final TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);
                    final TextView tv_title2 = (TextView) popupView.findViewById(R.id.tv_title2);
                    final TextView tv_tltie0 = (TextView) popupView.findViewById(R.id.tv_tltie0);
                    // These assignments bind the popup fields that search, search2 and
                    // getShopPrice write to. Calling those methods before this point would leave
                    // them with nothing to write to.
                    tv_Cart = (TextView) popupView.findViewById(R.id.tv_Cart);
                    ImageView tv_back = (ImageView) popupView.findViewById(R.id.tv_back);
                    TextView tv_Cart2 = (TextView) popupView.findViewById(R.id.tv_Cart2);
                    goodsout = (TextView) popupView.findViewById(R.id.goodscoust252);

                    addbtn = (ImageView) popupView.findViewById(R.id.addgdbtn);
                    delbtn = (ImageView) popupView.findViewById(R.id.delgdbtn);
                    tv_money = (TextView) popupView.findViewById(R.id.tv_money);
                    old = (TextView) popupView.findViewById(R.id.old);
                    old.getPaint().setFlags(old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    id_flowlayout = (FlowLayout) popupView.findViewById(R.id.id_flowlayout);
                    id_flowlayout2 = (FlowLayout) popupView.findViewById(R.id.id_flowlayout2);

                    // popupView is reused across popups, so labels from the previous goods are
                    // removed before new ones are added.
                    id_flowlayout.removeAllViews();
                    id_flowlayout2.removeAllViews();

                    SharedPreferences share = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
                    String color = share.getString("color", "#ff6e6e");
                    colorname = share.getString("colorName", "");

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

                    mInflater = LayoutInflater.from(context);

                    tv_tltie0.setText(namess);

                    if (listattr != null) {
                        // Two specs show both rows. One spec shows only the first row, since
                        // listdet is always a list after a load.
                        if (listattr.size() == 2) {
                            tv_title.setText(listattr.get(0).get("name").toString() + ":");
                            tv_title2.setText(listattr.get(1).get("name").toString() + ":");
                            tv_title2.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.VISIBLE);
                            id_flowlayout2.setVisibility(View.VISIBLE);
                            id_flowlayout.setVisibility(View.VISIBLE);
                        } else if (listattr.size() == 1 && listdet != null) {
                            tv_title.setText(listattr.get(0).get("name").toString() + ":");
                            tv_title2.setVisibility(View.GONE);
                            tv_title.setVisibility(View.VISIBLE);
                            id_flowlayout.setVisibility(View.VISIBLE);
                            id_flowlayout2.setVisibility(View.GONE);

                        } else if (listattr.size() == 1 && listdet2 != null) {
                            tv_title2.setText(listattr.get(0).get("name").toString() + ":");
                            tv_title.setVisibility(View.GONE);
                            tv_title2.setVisibility(View.VISIBLE);
                            id_flowlayout2.setVisibility(View.VISIBLE);
                            id_flowlayout.setVisibility(View.GONE);
                        }


                        firstLabels = new ArrayList<TextView>();
                        firstLabels.clear();

                        // Resetting before the label loop makes allcontroler mean "a first label
                        // has been preselected" for the rest of this build.
                        allcontroler = false;
                        ind = 0;
                        //第一组商品
                        if (listdet != null) {
                            // Example: labels A, B and C, with products "A,Hot" at stock 0 and
                            // "B,Hot" at stock 3. A is not preselected and, because allcontroler
                            // is still false, gets the low-stock listener. B is preselected. B and
                            // C both get the normal click listener.
                            for (int i = 0; i < listdet.size(); i++) {
                                TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
                                tv.setTag("0");
                                System.out.println("list1-------------------------" + listdet.toString());
                                tv.setText(listdet.get(i).get("name").toString());
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                tv.setBackgroundResource(R.drawable.lineguige01);
                                tv.setTextColor(context.getResources().getColor(R.color.a666));
                                firstLabels.add(tv);
                                id_flowlayout.addView(tv);
                                final String fristname = listdet.get(i).get("name").toString();


                                // Preselection matches whole comma-separated names, so "Large"
                                // matches "Large,Hot" but not "X-Large,Hot". The first
                                // product in listpro order that matches and has stock above 0
                                // selects this label and sets attr1, ind, price and pbid.
                                if (!allcontroler) {
                                    for (ProductBean pro : listpro) {
                                        System.out.println("list1-------------------------" + fristname);

                                        if (!allcontroler && Arrays.asList(pro.getAttrname().split(",")).contains(fristname)) {

                                            int num = Integer.valueOf(pro.getStock());
                                            System.out.println("list1-------------------------" + num);
                                            if (num > 0) {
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
                                                allcontroler = true;
                                                tv.setTextColor(context.getResources().getColor(R.color.white));
                                                ind = listpro.indexOf(pro);
                                                attr1 = fristname;
                                                ProductBean good = listpro.get(ind);
                                                ind = listpro.indexOf(pro);
                                                price = pro.getCost();

                                                Log.e("select_firstguige", attr1 + "");
                                                tv_money.setText(app.getMoneysign() + good.getCost());
                                                if (good.getCx().equals("1")) {
                                                    old.setText(app.getMoneysign() + good.getOldcost());
                                                    old.setVisibility(View.VISIBLE);
                                                } else {
                                                    old.setVisibility(View.GONE);
                                                }

                                                pbid = pro.getId();
                                                // Runs after this label is tagged "1" and added to
                                                // firstLabels, so the price is re-derived from the
                                                // new selection.
                                                getShopPrice();

                                            }

                                        }

                                    }
                                }

                                // Labels built before any preselection only show the low-stock
                                // dialog. Labels from the preselected one onward can be chosen.
                                if (allcontroler) {
                                    tv.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {


                                            // The local named second holds the tapped first-spec
                                            // label's text. When a second value is chosen, the
                                            // pair must exist and its stock must be at least 1,
                                            // judged by the last matching product. For example,
                                            // with attr2 "Hot", tapping "Small" with no
                                            // "Small,Hot" or "Hot,Small" shows good_not_exit, and
                                            // a stock of 0 shows good_low_stocks; in both cases
                                            // the selection stays as it was.
                                            final String second = tv.getText().toString();
                                            if (attr2 != null && !attr2.equals("")) {
                                                int i = 1;
                                                int num = 0;
                                                for (ProductBean pro : listpro) {
                                                    Log.e("商品所有值aaaa", pro.getAttrname() + attr2);
                                                    //如果有两种属性的情况
                                                    if ((pro.getAttrname().equals(second + "," + attr2)
                                                            || pro.getAttrname().equals(attr2 + "," + second))) {

                                                        num = Integer.valueOf(pro.getStock());//得到商品的库存数量

                                                        i = 0;
                                                    }
                                                }
                                                if (i == 1) {
                                                    showCustomDialog(context, context.getString(R.string.good_not_exit));
                                                    return;
                                                } else {
                                                    if (num < 1) {

                                                        showCustomDialog(context, context.getString(R.string.good_low_stocks));
                                                        return;
                                                    }

                                                }
                                                flag = 1;
                                                // Clearing first and then tagging leaves exactly one
                                                // first label tagged "1".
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
                                                tv.setTextColor(context.getResources().getColor(R.color.white));
                                                attr1 = tv.getText().toString();

                                                // Finds the product for the new pair in either
                                                // order. ind, price, pbid and the shown prices
                                                // follow the last match.
                                                for (ProductBean pro : listpro) {
                                                    //如果有两种属性的情况
                                                    if ((pro.getAttrname().equals(attr1 + "," + attr2)
                                                            || pro.getAttrname().equals(attr2 + "," + attr1))) {
                                                        ind = listpro.indexOf(pro);
                                                        price = pro.getCost();

                                                        ProductBean good = listpro.get(ind);
                                                        tv_money.setText(app.getMoneysign() + good.getCost());
                                                        if (good.getCx().equals("1")) {
                                                            old.setText(app.getMoneysign() + good.getOldcost());
                                                            old.setVisibility(View.VISIBLE);
                                                        } else {
                                                            old.setVisibility(View.GONE);
                                                        }


                                                        pbid = pro.getId();

                                                    }
                                                }

                                                // The refresh runs after ind is set, so the stepper
                                                // shows the cart count of the newly chosen variant.
                                                getShopPrice();
                                                search(ind, goodsout, false);

                                            } else {
                                                // With no second value chosen, any first label can
                                                // be selected without a stock check.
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
                                                tv.setTextColor(context.getResources().getColor(R.color.white));
                                                attr1 = tv.getText().toString();

                                                // With no second spec, the match is on whole comma-separated
                                                // names and the last match wins. This differs from
                                                // preselection, which takes the first match that has
                                                // stock.
                                                for (ProductBean pro : listpro) {
                                                    if (Arrays.asList(pro.getAttrname().split(",")).contains(attr1)) {
                                                        ind = listpro.indexOf(pro);
                                                        price = pro.getCost();

                                                        ProductBean good = listpro.get(ind);
                                                        tv_money.setText(app.getMoneysign() + good.getCost());

                                                        if (good.getCx().equals("1")) {
                                                            old.setText(app.getMoneysign() + good.getOldcost());
                                                            old.setVisibility(View.VISIBLE);
                                                        } else {
                                                            old.setVisibility(View.GONE);
                                                        }
                                                        pbid = pro.getId();

                                                    }
                                                }
                                                getShopPrice();
                                                search(ind, goodsout, false);

                                            }
                                        }
                                    });
                                } else {
                                    // Shown on labels built before any preselection, which happens
                                    // when no earlier product containing them had stock.
                                    tv.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            showCustomDialog(context, context.getString(R.string.good_low_stocks));


                                        }
                                    });
                                }
                            }
                            // Emptied once the labels are built, so the next popup depends on a
                            // new load to have any first-spec labels.
                            listdet.clear();

                        } else if (listdet == null) {
                            tv_title.setVisibility(View.GONE);
                            id_flowlayout.setVisibility(View.GONE);
                        }
                        secondLabels = new ArrayList<TextView>();
                        secondLabels.clear();
                        // 第二组商品(1)
                        if (listdet2 != null) {
                            // Keeps the preselection to at most one second label: the first one
                            // whose pair with attr1 has stock above 0.
                            boolean flag_cotroler = false;
                            for (int i = 0; i < listdet2.size(); i++) {
                                // id_flowlayout is passed only to supply layout params, since
                                // attachToRoot is false. The label is added to id_flowlayout2.
                                TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv, id_flowlayout, false);
                                tv.setText(listdet2.get(i).get("name").toString());
                                id_flowlayout2.addView(tv);
                                tv.setTag("0");
                                tv.setText(listdet2.get(i).get("name") + "");
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                tv.setTextColor(context.getResources().getColor(R.color.a666));
                                secondLabels.add(tv);


                                // Second-spec preselection needs a first label to be selected.
                                // Example: with attr1 "Large", values Hot and Iced, "Large,Hot" at
                                // stock 0 and "Large,Iced" at stock 4, Hot is skipped and Iced is
                                // tagged "1", making attr2 "Iced".
                                if (allcontroler) {
                                    if (!flag_cotroler) {
                                        for (ProductBean pro : listpro) {

                                            Log.e("商品所有值", pro.getAttrname() + "");
                                            String attr = listdet2.get(i).get("name")
                                                    + "";
                                            if ((pro.getAttrname().equals(attr1 + "," + attr) || pro
                                                    .getAttrname()
                                                    .equals(attr + "," + attr1))) {

                                                int num = Integer.valueOf(pro.getStock());
                                                Log.e("find_guige", "_____" + attr + "," + attr1 + pro.getStock());
                                                if (num > 0) {
                                                    Log.e("find_guige", "_____" + attr + "," + attr1);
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
                                                    tv.setTextColor(context.getResources().getColor(R.color.white));

                                                    // An app color of "1" replaces the theme background
                                                    // and text color on the preselected second label.
                                                    if (app.getAppcolor().equals("1")) {
                                                        tv.setBackgroundResource(R.drawable.blueline10);
                                                        tv.setTextColor(0xff00ff00);
                                                    }

                                                    // Works before attr2 is assigned because
                                                    // getShopPrice reads label tags, not attr2, and this
                                                    // label is already in secondLabels and tagged "1".
                                                    getShopPrice();
                                                    attr2 = listdet2.get(i).get("name") + "";

                                                    flag_cotroler = true;
                                                }

                                            }

                                        }
                                    }

                                    // Listeners are attached only when a first label is selected,
                                    // so when nothing was preselected, the second-spec labels
                                    // ignore taps.
                                    tv.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            // The pair lookup runs before the attr1 check. Dialogs
                                            // are tried in order: no first value, no such pair,
                                            // then stock below 1. Only after all of them pass does
                                            // the selection change.
                                            final String second = tv.getText().toString();

                                            int num = 0;
                                            int i = 1;

                                            for (ProductBean pro : listpro) {
                                                Log.e("商品所有值", pro.getAttrname() + "");
                                                if (pro.getAttrname().equals(attr1 + "," + second) || pro.getAttrname().equals(second + "," + attr1)) {
                                                    num = Integer.parseInt(pro.getStock());
                                                    i = 0;
                                                }
                                            }

                                            if (attr1 == null || attr1.equals("")) {
                                                showCustomDialog(context, context.getString(R.string.please_select_spec));
                                                return;
                                            } else if (i == 1) {
                                                showCustomDialog(context, context.getString(R.string.good_not_exit));
                                                return;
                                            } else {
                                                if (num < 1) {
                                                    showCustomDialog(context, context.getString(R.string.good_low_stocks));
                                                    return;
                                                } else {
                                                    attr2 = tv.getText().toString();
                                                    flag = 1;
                                                    clera2();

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
                                                    tv.setTextColor(context.getResources().getColor(R.color.white));


                                                    for (ProductBean pro : listpro) {
                                                        Log.e("商品所有值", pro.getAttrname() + "");
                                                        //如果有两种属性的情况
                                                        if ((pro.getAttrname().equals(attr1 + "," + attr2)
                                                                || pro.getAttrname().equals(attr2 + "," + attr1))) {

                                                            // pid takes the attrids of the matched pair. ind and
                                                            // the shown prices follow the last match, and
                                                            // getShopPrice then sets price and pbid.
                                                            pid = pro.getAttrids();
                                                            pro.getStock();
                                                            ind = listpro.indexOf(pro);
                                                            ProductBean good = listpro.get(ind);

                                                            tv_money.setText(app.getMoneysign() + good.getCost());
                                                            if (good.getCx().equals("1")) {
                                                                old.setText(app.getMoneysign() + good.getOldcost());
                                                                old.setVisibility(View.VISIBLE);
                                                            } else {
                                                                old.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }
                                                    getShopPrice();
                                                    search(ind, goodsout, false);
                                                }

                                            }
                                        }
                                    });
                                }
                            }


                            // The labels consume their own clicks, so this fires only for taps on
                            // empty space in the first row. It re-reads the label tagged "1",
                            // re-matches the pair and refreshes the count.
                            id_flowlayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    int childcount = id_flowlayout.getChildCount();
                                    for (int i = 0; i < childcount; i++) {
                                        final TextView tv = (TextView) id_flowlayout.getChildAt(i);
                                        if (tv.getTag().equals("1")) {

                                            attr1 = tv.getText().toString();
                                            for (ProductBean pro : listpro) {
                                                Log.e("商品所有值", "id_flowlayout" + pro.getAttrname() + "");
                                                if ((pro.getAttrname().equals(attr1 + "," + attr2)
                                                        || pro.getAttrname().equals(attr2 + "," + attr1))) {
                                                    pid = pro.getAttrids();
                                                    pro.getStock();
                                                    ind = listpro.indexOf(pro);
                                                    ProductBean good = listpro.get(ind);

                                                    tv_money.setText(app.getMoneysign() + good.getCost());
                                                    if (good.getCx().equals("1")) {
                                                        old.setText(app.getMoneysign() + good.getOldcost());
                                                        old.setVisibility(View.VISIBLE);
                                                    } else {
                                                        old.setVisibility(View.GONE);
                                                    }
                                                }

                                            }

                                        }
                                    }
                                    search(ind, goodsout, false);
                                }
                            });

                            // If the second values include none with stock for the chosen first
                            // value, the alternate button tv_Cart2 replaces the add-to-cart
                            // button. The same happens when no first value was preselected, and
                            // attr2 is then cleared.
                            if ((flag_cotroler == false) && listdet2.size() > 0) {
                                tv_Cart.setVisibility(View.GONE);
                                tv_Cart2.setVisibility(View.VISIBLE);
                                allcontroler = false;

                            } else if (allcontroler == false) {
                                tv_Cart.setVisibility(View.GONE);
                                tv_Cart2.setVisibility(View.VISIBLE);
                                allcontroler = false;
                                attr2 = "";
                            } else {
                                //显示加入购物车
                                tv_Cart.setVisibility(View.VISIBLE);
                                tv_Cart2.setVisibility(View.GONE);
                                if (listdet2.size() < 1) {
                                    attr2 = "";
                                }
                            }
                            // Emptied once the labels are built, like listdet. An empty listdet2
                            // still enters this block on later popups but builds no labels.
                            listdet2.clear();
                        } else if (listdet2 == null) {
                            tv_title2.setVisibility(View.GONE);
                            id_flowlayout2.setVisibility(View.GONE);
                            attr2 = "";
                        }


                        // This choice is provisional: the refresh at the end of case 18 recomputes
                        // allcontroler from the cart table and decides the final buttons.
                        if (allcontroler == false) {
                            tv_Cart.setVisibility(View.GONE);
                            tv_Cart2.setVisibility(View.VISIBLE);


                        } else {
                            //显示加入购物车
                            tv_Cart.setVisibility(View.VISIBLE);
                            tv_Cart2.setVisibility(View.GONE);


                        }

                        // search with isAdd true writes the would-be count into goodsout and sets
                        // allcontroler. The stepper replaces the add button unless allcontroler
                        // was left true, as when stock is 0 and the cart is empty.
                        tv_Cart.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int[] start_location = new int[2];
                                v.getLocationInWindow(start_location);

                                Message msg = new Message();
                                msg.what = pos;

                                ProductBean good3 = listpro.get(ind);

                                Bundle b = new Bundle();
                                b.putIntArray("popu", start_location);
                                search(ind, goodsout, true);
                                msg.setData(b);
                                msg.arg1 = 42;
                                search(ind, goodsout, true);
                                if (allcontroler) {
                                    //显示加入购物车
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
                            }
                        });

                        // Uses the same path as the add-to-cart button. The shown count goes up by
                        // one only while within stock and, for promo products, within cxnum.
                        addbtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int[] start_location = new int[2];
                                v.getLocationInWindow(start_location);

                                Message msg = new Message();
                                msg.what = pos;

                                ProductBean good3 = listpro.get(ind);

                                Bundle b = new Bundle();
                                b.putIntArray("popu", start_location);
                                search(ind, goodsout, true);

                                msg.setData(b);
                                msg.arg1 = 42;
                                if (allcontroler) {
                                    //显示加入购物车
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
                            }
                        });

                        // Shows one less than the stored count. When that reaches "0",
                        // allcontroler turns true and the add-to-cart button comes back.
                        delbtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                int[] start_location = new int[2];
                                v.getLocationInWindow(start_location);

                                Message msg = new Message();
                                msg.what = pos;

                                ProductBean good3 = listpro.get(ind);

                                Bundle b = new Bundle();
                                b.putIntArray("popu", start_location);
                                search2(ind, goodsout);


                                if (allcontroler) {
                                    //显示加入购物车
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
                                msg.setData(b);
                                msg.arg1 = 43;

                            }
                        });

                        // Empties both label rows and the shared listpro before dismissing, so
                        // listpro stays empty until the next load.
                        tv_back.setOnClickListener(new OnClickListener() {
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

                        // Final refresh for the selected variant. For example, a pnum of 2 at
                        // stock 5 shows "2" with the stepper, while a pnum of 0 sets allcontroler
                        // true and shows the add-to-cart button instead.
                        search(ind, goodsout, false);

                        if (allcontroler) {
                            //显示加入购物车
                            tv_Cart.setVisibility(View.VISIBLE);

                            goodsout.setVisibility(View.GONE);
                            addbtn.setVisibility(View.GONE);
                            delbtn.setVisibility(View.GONE);


                        } else {
                            tv_Cart.setVisibility(View.GONE);
                            tv_Cart2.setVisibility(View.GONE);
                            goodsout.setVisibility(View.VISIBLE);
                            addbtn.setVisibility(View.VISIBLE);
                            delbtn.setVisibility(View.VISIBLE);


                        }


                    }
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Shows title in a dialog built on the CustomDialogTheme style. Both buttons and an outside
     * touch only dismiss it, so it informs the user and returns no choice.
     */
    public void showCustomDialog(Context ctx, String title) {
        final Dialog mDialog = new Dialog(ctx, R.style.CustomDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View v = inflater.inflate(R.layout.layout_dailog1, null);

        mDialog.setContentView(v);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        TextView titleTV = (TextView) v.findViewById(R.id.title);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        v.findViewById(R.id.content);

        titleTV.setText(title);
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
}
