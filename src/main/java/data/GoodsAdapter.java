/*
 * Binds a list of goods to rows of two kinds: a banner image for entries whose type is "special",
 * and a product row for every other entry. A product row shows name, price, sales, intro and cart
 * count, and has plus, minus and spec buttons whose taps are sent as Messages to FramentOrder.h.
 * Tapping spec starts getShopSource on a worker thread. That thread parses the goods JSON into
 * shared fields (bbs, listimg, listpro, listattr, listdet, listdet2) and then posts arg1 18 to the
 * handler h, which builds a full-screen PopupWindow holding up to two rows of spec chips.
 * Selecting chips stores the chosen texts in attr1 and attr2, which pick one SKU in listpro by its
 * comma-joined attrname and set ind. search and search2 then read that SKU's count from the local
 * cart table, and the allcontroler flag decides whether the popup shows tv_Cart or the count
 * stepper.
 */
package data;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravivan.app.R;

import dbclass.DBOpenHelper;

import frament.FramentOrder;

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

import util.DensityUtil;

/**
 * Implements AbsListView.OnScrollListener, but both callbacks at the end of the class have empty
 * bodies. Rows are bound in getView, and the spec popup is built in the handler h from the lists
 * that getShopSource fills.
 */
public class GoodsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    LayoutInflater lf;
    Context c;
    private DisplayMetrics dm;
    private DBOpenHelper helper;
    /**
     * Shared by search and search2. Each of them reassigns it to a new query over the cart table
     * and closes it before returning.
     */
    private Cursor cursor = null;
    /**
     * Holds the views of one product row. It is looked up once when the row is inflated and stored
     * as the row's tag, so a recycled row reuses these references instead of calling findViewById
     * again.
     */
    public static final class ViewHolder {
        public ImageView im5;
        public TextView goodsname;
        public TextView goodscost;
        public TextView goodscoust;
        public TextView goodsout;
        public TextView goodattr;
        public ImageView addbtn;
        public ImageView delbtn;
        public TextView xiaoliang;
        public ImageLoader ld;
        public TextView spec;
        public TextView dis;
        public TextView old;
        public TextView ll_sellout;
        public TextView tv_instro;
        public TextView areaname2;
        public LinearLayout style_title;
    }

    private LayoutInflater mInflater;
    private PopupWindow mPopupWindow;
    List<GoodsBean> ls;
    MyApp m;
    private View popupView;
    String goodid;
    String pid;
    String pbid;
    /**
     * The store state read by getView. "0", "1", "4" and "5" dim the goods image to half opacity
     * and hide every cart control on every product row. Any other value, including the default
     * "2", leaves the controls as the rest of getView set them.
     */
    private String open = "2";
    private ImageView addbtn;
    private ImageView delbtn;
    String have;
    /**
     * The list index of the row whose spec button was tapped last. The popup's tv_Cart, addbtn and
     * delbtn send it as msg.what.
     */
    private int pos;
    /**
     * Set to 1 whenever a chip is selected by a tap. Inside the chip listeners a local variable
     * also named flag hides this field, which is why those listeners assign it as
     * GoodsAdapter.this.flag.
     */
    int flag = 0;
    /**
     * Has two uses. While the first chip row is being built, true means an in-stock chip has
     * already been preselected. After that, true makes the popup show tv_Cart and hide the stepper
     * (goodsout, addbtn, delbtn), and false does the reverse. search and search2 rewrite it, so
     * every visibility block must run after them.
     */
    boolean allcontroler = false;
    private TextView goodsout;
    private TextView tv_money;
    private TextView tv_Cart;
    private TextView old;
    private TextView tv_select_boday;
    private ListView mListView;
    /**
     * attr1 and attr2 hold the text of the selected chip in the first and second spec rows. A
     * two-group SKU matches when its attrname equals "attr1,attr2" or "attr2,attr1". Because these
     * fields are static, every adapter instance shares them.
     */
    public static String attr1;
    public static String attr2;
    /**
     * Rebuilt by each successful getShopSource call from the "goods" object of the response.
     */
    public static GoodsBean bbs;
    /**
     * The index in listpro of the SKU selected now. Chip taps and getShopPrice set it. search,
     * search2 and the popup's cart buttons read listpro.get(ind), so it must stay within listpro's
     * bounds.
     */
    public static int ind;
    /**
     * The SKUs ("product" entries) of the last goods fetched. The back button empties this list
     * when it closes the popup.
     */
    public static List<ProductBean> listpro;
    /**
     * Holds only the comments whose content is non-empty. Each map has the keys username, addtime,
     * point and content.
     */
    List<Map<String, Object>> listcom;
    /**
     * Holds the names of the spec groups from product_attr, one map with key "name" per group. The
     * handler reads its size to decide which header rows to show.
     */
    List<Map<String, Object>> listattr;
    /**
     * Holds the chip names of the first spec group. The handler clears it once the first-row chips
     * have been built.
     */
    List<Map<String, Object>> listdet;
    /**
     * Holds the chip names of the second spec group. It is reassigned only for goods with exactly
     * two groups, and the handler clears it after building the second-row chips.
     */
    List<Map<String, Object>> listdet2;
    List<Shopimg> listimg;
    public ImageLoader imageLoader;
    /**
     * These are the chip TextViews of the first row (lb) and the second row (lb2). Tag "1" marks
     * the selected chip and tag "0" an unselected one. clera, clera2 and getShopPrice rely on
     * these tags.
     */
    List<TextView> lb;
    List<TextView> lb2;
    private String namess;
    private String price;
    /**
     * Formats prices with exactly two decimals; for example 12.5 prints as "12.50" and 3 as
     * "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * mListView and tv_select_boday are used only to decide whether a category title is shown in
     * the row or in the header outside the list. The DBOpenHelper serves the cart-table queries in
     * search, search2 and getGuiGeCartNum, and the image loader comes from the MyApp application
     * object.
     */
    public GoodsAdapter(DisplayMetrics dm, Context c, List<GoodsBean> ls,
                        ListView mListView, TextView tv_select_boday, String open) {
        this.dm = dm;
        this.c = c;
        this.ls = ls;
        this.mListView = mListView;
        this.tv_select_boday = tv_select_boday;
        this.open = open;
        helper = new DBOpenHelper(c);
        m = (MyApp) c.getApplicationContext();
        imageLoader = m.getInstance();
    }

    /**
     * Stores the new store state and redraws every visible row, so that the dimming and hidden
     * controls in getView follow the new value.
     */
    public void setOpen(String open) {
        this.open = open;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new goods list and redraws. getCount and getView read the list directly, so it
     * must not be null.
     */
    public void setData(List<GoodsBean> ls) {
        this.ls = ls;
        notifyDataSetChanged();
    }

    // 清除第一组规格的选中状态，恢复未选中的样式
    private void clera() {
        // Called before a tapped first-row chip is marked, so that at most one chip in lb carries
        // tag "1". getShopPrice depends on that.
        for (int i = 0; i < lb.size(); i++) {

            lb.get(i).setTag("0");
            lb.get(i).setBackgroundResource(R.drawable.lineguige01);
            lb.get(i).setTextColor(c.getResources().getColor(R.color.a666));
            Log.i("lb.size()", lb.size() + "");

        }
    }

    @Override
    public int getCount() {
        // Counts the banner entries and the product entries alike.
        return ls.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns (0 and 1). Otherwise a
        // recycled convertView could carry the wrong holder type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Compares the type with equals, so each entry's type must be non-null. Any value other
        // than "special", including an empty string, gives a product row.
        if (ls.get(position).getType().equals("special")) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public View getView(int index, View convertView, ViewGroup arg2) {
        // Inflates and caches a holder when convertView is null, and otherwise reuses the one in
        // its tag. It then binds banner or product data. In a product row, later steps override
        // visibilities set by earlier ones, so the order of the blocks below decides the final
        // state.
        ViewHolderTop holdTop = null;
        ViewHolder holder = null;
        final int type = getItemViewType(index);
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(c);
            if (type == 0) {
                holdTop = new ViewHolderTop();
                convertView = mInflater.inflate(R.layout.item_special, null);
                holdTop.specialImv = (ImageView) convertView.findViewById(R.id.imv_special);
                ViewGroup.LayoutParams layoutParams = holdTop.specialImv.getLayoutParams();
                // Sets the banner height to a third of the screen width minus 100 dp. For example,
                // on a 1080-pixel-wide screen where DensityUtil.dp(c, 100) returns 300, the height
                // is (1080 - 300) / 3 = 260 pixels.
                layoutParams.height = (dm.widthPixels - DensityUtil.dp(c, 100)) / 3;
                holdTop.specialImv.setLayoutParams(layoutParams);
                convertView.setTag(holdTop);
            } else if (type == 1) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_frament_orderdishes, null);

                // 商品属性
                popupView = LayoutInflater.from(c).inflate(R.layout.popu_goods, null);

                holder.addbtn = convertView.findViewById(R.id.addgdbtn);
                holder.delbtn = convertView.findViewById(R.id.delgdbtn);
                holder.im5 = convertView.findViewById(R.id.imageView1);
                holder.goodsname = convertView.findViewById(R.id.goodsname);
                holder.goodscost = convertView.findViewById(R.id.goodscost);
                holder.goodscoust = convertView.findViewById(R.id.goodscoust);
                holder.goodsout = convertView.findViewById(R.id.goodsout);
                holder.goodattr = convertView.findViewById(R.id.goodattr);
                holder.xiaoliang = convertView.findViewById(R.id.xiaoliang);
                holder.dis = convertView.findViewById(R.id.discut);
                holder.old = convertView.findViewById(R.id.old);

                holder.spec = convertView.findViewById(R.id.spec);
                holder.ll_sellout = convertView.findViewById(R.id.ll_sellout);
                holder.style_title = convertView.findViewById(R.id.style_title);
                holder.areaname2 = convertView.findViewById(R.id.areaname2);
                holder.tv_instro = convertView.findViewById(R.id.tv_instro);
                convertView.setTag(holder);
                //颜色改变
                SharedPreferences colorsharedPreferences = c.getSharedPreferences(
                        "colors",
                        Context.MODE_PRIVATE);
                // The theme color from the "colors" preferences (default "#ff6e6e") tints the spec
                // label. colorName "_green" or "_yellow" swaps the stepper and spec drawables to
                // matching variants, and any other name leaves the drawables from the layout.
                String color = colorsharedPreferences.getString("color",
                        "#ff6e6e");
                String colorName = colorsharedPreferences.getString("colorName", "");
                holder.spec.setTextColor(Color.parseColor(color));
                if (colorName != null) {
                    if (colorName.equals("_green")) {
                        holder.addbtn.setImageResource(R.drawable.jia_green);
                        holder.delbtn.setImageResource(R.drawable.jian_green);
                        holder.spec.setBackgroundResource(R.drawable.linered2_green);
                        holder.spec.setBackgroundResource(R.drawable.linered2_green);
                    } else if (colorName.equals("_yellow")) {
                        holder.addbtn.setImageResource(R.drawable.jia_yellow);
                        holder.delbtn.setImageResource(R.drawable.jian_yellow);
                        holder.spec.setBackgroundResource(R.drawable.linered2_yellow);
                    }
                } else {
                    holder.addbtn.setImageResource(R.drawable.upbtn);
                    holder.delbtn.setImageResource(R.drawable.downbtn);
                    holder.spec.setBackgroundResource(R.drawable.linered2);
                }
            }

        } else {
            if (type == 0) {
                holdTop = (ViewHolderTop) convertView.getTag();
            } else if (type == 1) {

                // A recycled row may still show spec, discount or old price from the item it held
                // before. These views are hidden here because the steps below make them visible
                // only under certain conditions.
                holder = (ViewHolder) convertView.getTag();
                holder.spec.setVisibility(View.GONE);
                holder.dis.setVisibility(View.GONE);
                holder.old.setVisibility(View.GONE);
            }
        }
        if (type == 0) {
            // Glide shows defaultshop both while the banner loads and when loading fails.
            Glide.with(c).load(ls.get(index).getImg())
                    .placeholder(R.drawable.defaultshop)
                    .error(R.drawable.defaultshop).fitCenter().crossFade()
                    .into(holdTop.specialImv);
        } else if (type == 1) {
            GoodsBean rl;
            rl = ls.get(index);
            // When dis is "1", the undiscounted price is rebuilt from the discount rate zc, given
            // in tenths: old = cost / zc * 10. For example, cost 8 with zc "8" gives 8 / 8 * 10 =
            // 10.0, which is shown struck through. zc must parse as a float.
            if (rl.getDis().equals("1")) {
                holder.dis.setVisibility(View.GONE);
                holder.dis.setText("" + rl.getZc());
                float oldcost = rl.getcost()
                        / Float.valueOf(rl.getZc()).floatValue() * 10.0f;
                // Rounds to two decimals. For example, 10.625 becomes 1062.5 after multiplying by
                // 100, Math.round gives 1063, and dividing by 100 gives 10.63.
                float ll = Math.round(oldcost * 100) / 100f;
                holder.old.setText(m.getMoneysign() + ll);
                holder.old.getPaint().setFlags(holder.old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.old.setVisibility(View.VISIBLE);
            }
            String imgurl = rl.getimg();
            // An image URL of "1" is treated like a missing one, and no load is started.
            if (imgurl != null && !imgurl.equals("1")) {
                imageLoader.displayImage(imgurl, holder.im5,getDefaultOptions());
            }

            holder.goodsname.setText(rl.getname());
            holder.goodscost.setText(m.getMoneysign() + df.format(rl.getcost()));
            // A non-empty unit is appended after a slash; for example "kg" shows as "/kg". getAttr
            // must not return null.
            holder.goodattr.setText(rl.getAttr().equals("") ? "" : "/"
                    + rl.getAttr());
            holder.goodscoust.setText(rl.getCart());
            String xl = rl.getsellcount();
            String nxl = rl.getVirtuasellcount();
            // The real sold count is shown only when both sellcount and the virtual count parse as
            // integers. If either fails, for example when it is null or "abc", the text shows 999
            // instead. Either way the unit is appended after the number.
            try {
                int num = Integer.valueOf(xl);
                int numx = Integer.valueOf(nxl);
                holder.xiaoliang.setText(c.getString(R.string.sold) + xl
                        + rl.getAttr());
            } catch (Exception e) {
                holder.xiaoliang.setText(c.getString(R.string.sold) + "999"
                        + rl.getAttr());
            }
            String intro = rl.getDescgoods();
            // The intro is hidden when it is null, empty, or the literal text "null".
            if (intro != null && !intro.equals("") && !intro.equals("null")) {
                holder.tv_instro.setVisibility(View.VISIBLE);
                holder.tv_instro.setText(rl.getDescgoods());
            } else {
                holder.tv_instro.setVisibility(View.GONE);
            }
            // firstid "1" marks the first goods of a category. If that row is the list's first
            // visible position, the external tv_select_boday header is shown and the in-row title
            // is hidden. Otherwise the row shows its own title, taken from getTitleName.
            if (rl.getFirstid().equals("1")) {
                if (mListView.getFirstVisiblePosition() == index) {
                    tv_select_boday.setVisibility(View.VISIBLE);

                    holder.style_title.setVisibility(View.GONE);
                } else {
                    holder.style_title.setVisibility(View.VISIBLE);
                    holder.areaname2.setText(rl.getTitleName());

                }

            } else {
                holder.style_title.setVisibility(View.GONE);

            }
            // The row index is stored in the tags: as a String on the plus and minus buttons and
            // as an Integer on spec. Each listener reads the tag back in the same type, so a
            // recycled view always reports the row it is currently bound to.
            holder.addbtn.setTag(String.valueOf(index));
            holder.delbtn.setTag(String.valueOf(index));
            holder.spec.setTag(index);
            holder.spec.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records which goods the popup is for (pos, namess, goodid) before the fetch
                    // starts. The handler later uses namess as the popup title, and the cart
                    // buttons use goodid.
                    pos = (Integer) v.getTag();
                    GoodsBean rl = ls.get(pos);
                    namess = rl.getname();
                    goodid = rl.getId();
                    getShopSource(rl.getId());
                }
            });
            // getCart and getcounts must both hold integer strings. Integer.parseInt throws
            // NumberFormatException for anything else, including null.
            int num = Integer.parseInt(rl.getCart());
            // A goods with stock greater than 0 shows the stepper. When the cart holds none of it,
            // only the plus button stays visible.
            if (Integer.parseInt(rl.getcounts()) > 0) {
                holder.delbtn.setVisibility(View.VISIBLE);
                holder.goodscoust.setVisibility(View.VISIBLE);
                holder.addbtn.setVisibility(View.VISIBLE);
                holder.goodsout.setVisibility(View.GONE);
                holder.ll_sellout.setVisibility(View.GONE);
                if (num <= 0) {
                    holder.delbtn.setVisibility(View.GONE);
                    holder.goodscoust.setVisibility(View.GONE);
                }
                have = rl.getHave_det();
                // have_det "1" means the goods has specs. The stepper is replaced by the spec
                // button, and a message with arg1 40 goes to FramentOrder.h each time such a row
                // is bound.
                if (have.equals("1")) {
                    holder.addbtn.setVisibility(View.GONE);
                    holder.spec.setVisibility(View.VISIBLE);
                    holder.delbtn.setVisibility(View.GONE);
                    holder.goodscoust.setVisibility(View.GONE);
                    Mylog.d("fone", "规格");
                    Message msg = new Message();
                    msg.arg1 = 40;
                    FramentOrder.h.sendMessage(msg);
                }

                holder.addbtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends arg1 31 to FramentOrder.h. The message carries the row index
                        // String as obj and the button's window coordinates under "start" in its
                        // bundle.
                        int[] start_location = new int[2];//获取点击商品图的坐标
                        v.getLocationInWindow(start_location);

                        Integer.parseInt(v.getTag().toString().trim());
                        Mylog.d("Marinactivity", "添加购物车");

                        Message msg = new Message();
                        msg.obj = v.getTag().toString().trim();
                        msg.arg1 = 31;
                        Bundle bd = new Bundle();
                        bd.putIntArray("start", start_location);
                        msg.setData(bd);
                        FramentOrder.h.sendMessage(msg);

                    }

                });
                holder.delbtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Integer.parseInt(v.getTag().toString().trim());
                        Mylog.d("Marinactivity", "del购物车");

                        // The minus tap sends arg1 32 with the row index String as obj. No
                        // coordinates are attached.
                        Message msg = new Message();
                        msg.obj = v.getTag().toString().trim();
                        msg.arg1 = 32;
                        FramentOrder.h.sendMessage(msg);

                    }

                });
            } else {
                // With stock at 0 or below, every cart control is hidden and ll_sellout is shown.
                holder.delbtn.setVisibility(View.GONE);
                holder.goodscoust.setVisibility(View.GONE);
                holder.addbtn.setVisibility(View.GONE);
                holder.ll_sellout.setVisibility(View.VISIBLE);
                holder.spec.setVisibility(View.GONE);
            }
            String clera = "1";
            if (rl.getClera() != null) {
                clera = rl.getClera();
            }
            if (clera == "0" || clera == "1" || clera == "4") {
                holder.delbtn.setVisibility(View.GONE);
                holder.goodscoust.setVisibility(View.GONE);
            }
            // A positive cart count shows the minus button and the count again, even if the steps
            // above hid them. The store-state checks that follow can still hide them.
            if (Integer.valueOf(rl.getCart()) > 0) {
                holder.delbtn.setVisibility(View.VISIBLE);
                holder.goodscoust.setVisibility(View.VISIBLE);
            }

            // These store-state checks come last in the row binding, so they override every
            // visibility set above.
            if ("4".equals(this.open)) {
                holder.im5.setAlpha(0.5f);
                holder.addbtn.setVisibility(View.GONE);
                holder.spec.setVisibility(View.GONE);
                holder.goodscoust.setVisibility(View.GONE);
                holder.delbtn.setVisibility(View.GONE);
            }
            if ("0".equals(this.open) || "1".equals(this.open)) {
                holder.im5.setAlpha(0.5f);
                holder.addbtn.setVisibility(View.GONE);
                holder.spec.setVisibility(View.GONE);
                holder.goodscoust.setVisibility(View.GONE);
                holder.delbtn.setVisibility(View.GONE);
            }
            if ("5".equals(this.open)) {
                holder.im5.setAlpha(0.5f);
                holder.addbtn.setVisibility(View.GONE);
                holder.spec.setVisibility(View.GONE);
                holder.goodscoust.setVisibility(View.GONE);
                holder.delbtn.setVisibility(View.GONE);
            }

            if (!rl.getDis().equals("0") && rl.getIs_cx().equals("1")
                    && rl.getCxnum().equals("0")) {
                rl.getZhekou().equals("0");
            }
        }
        return convertView;
    }
    /**
     * Holds the single banner ImageView of a "special" row.
     */
    public static final class ViewHolderTop {
        public ImageView specialImv;
    }
    /**
     * Builds the Universal Image Loader options for product thumbnails. nopicture is shown for an
     * empty URI or a failed load, and bg_jiazai while loading. Resetting the view before loading
     * keeps a recycled row from showing the picture it had before. Caching in memory and on disk
     * avoids fetching the same image again. RGB_565 stores 2 bytes per pixel instead of the 4 of
     * ARGB_8888.
     */
    public static DisplayImageOptions getDefaultOptions(){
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
     * Fetches one goods record on a new thread and returns false right away. The result arrives
     * only through the handler h: arg1 1 carries the server's error text, arg1 2 means "msg" is
     * null, and arg1 18 means the shared fields are filled and the popup can be built.
     */
    public boolean getShopSource(final String goodsid) {
        new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                // The goodsid is appended to the query string exactly as given.
                String getGoodsUrl = m.getWebConfig()
                        + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid
                        + "&ios=marketos&datatype=json";

                // HttpConn.getStr runs on this worker thread. Its result is parsed as JSON, and
                // JSONException and NumberFormatException are caught there. In that case it is
                // printed and no message is sent, so no popup appears.
                String resultstr = HttpConn.getStr(getGoodsUrl, m);
                System.out.println(getGoodsUrl);
                // Locks on the handler object. handleMessage is a synchronized method of that same
                // object, so parsing and field assignment here cannot overlap with building the
                // popup from those fields.
                synchronized (h) {
                try {
                    JSONObject data2 = new JSONObject(resultstr);
                    // The server marks a failure with the string "true" in "error", and the
                    // message text is then forwarded as msg.obj.
                    if (data2.getString("error").equals("true")) {
                        msg.obj = data2.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                    } else {
                        if (data2.isNull("msg")) {
                            msg.arg1 = 2;
                            h.sendMessage(msg);
                        } else {
                            JSONObject jsonobject2 = data2
                                    .getJSONObject("msg");
                            JSONObject jsonobject3 = jsonobject2
                                    .getJSONObject("goods");
                            bbs = new GoodsBean();
                            listimg = new ArrayList<Shopimg>();
                            listimg.clear();
                            //商品轮播图
                            JSONArray imgs = jsonobject3.getJSONArray("img");
                            for(int i=0;i<imgs.length();i++){
                                Shopimg img = new Shopimg();
                                img.setImg(imgs.getJSONObject(i).getString("imgurl"));
                                listimg.add(img);
                            }
                            bbs.setname(jsonobject3.getString("name"));
                            bbs.setpoint(jsonobject3.getString("point"));
                            bbs.setShopid(jsonobject3.getString("shopid"));
                            bbs.settypeid(jsonobject3.getString("typeid"));
                            bbs.setsellcount(jsonobject3.getString("sellcount"));
                            //当前的库存
                            bbs.setcounts(jsonobject3.getString("count"));
                            bbs.setContent(jsonobject3.getString("descgoods"));
                            bbs.setStock(jsonobject3.getString("count"));

                            // bagcost and cost arrive as strings and must parse as floats. A
                            // non-numeric value throws NumberFormatException, which the catch
                            // below prints, and the thread ends without a message.
                            float bagcost = Float.parseFloat(jsonobject3.getString("bagcost"));
                            bbs.setbagcost(bagcost);

                            float cost = Float.parseFloat(jsonobject3.getString("cost"));
                            bbs.setcost(cost);
                            bbs.setHave_det(jsonobject3.getString("have_det"));
                            // A new list replaces listpro, so a popup built earlier keeps its
                            // reference to the old list only until the listeners read the static
                            // field again.
                            listpro = new ArrayList<ProductBean>();
                            listpro.clear();
                            JSONArray jsonarrfp = jsonobject3
                                    .getJSONArray("product");
                            for (int i = 0; i < jsonarrfp.length(); i++) {
                                ProductBean cf = new ProductBean();
                                cf.setId(jsonarrfp.getJSONObject(i)
                                        .getString("id"));
                                cf.setAttrname(jsonarrfp.getJSONObject(i)
                                        .getString("attrname"));
                                cf.setAttrids(jsonarrfp.getJSONObject(i)
                                        .getString("attrids"));
                                cf.setStock(jsonarrfp.getJSONObject(i)
                                        .getString("stock"));
                                cf.setCost(jsonarrfp.getJSONObject(i)
                                        .getString("cost"));
                                cf.setCxnum(jsonarrfp.getJSONObject(i)
                                        .getString("cxnum"));
                                cf.setTypeid(jsonobject3.getString("typeid"));
                                // "oldcost" and "is_cx" are optional. If either is missing,
                                // getString throws JSONException, and the fallback sets oldcost to
                                // cost and cx to "0". For example, an entry with oldcost but no
                                // is_cx first sets oldcost, then has it overwritten by cost.
                                try {
                                    cf.setOldcost(jsonarrfp.getJSONObject(i).getString("oldcost"));
                                    cf.setCx(jsonarrfp.getJSONObject(i)
                                            .getString("is_cx"));
                                } catch (Exception e) {
                                    cf.setOldcost(jsonarrfp.getJSONObject(i).getString("cost"));
                                    cf.setCx("0");
                                }

                                listpro.add(cf);
                            }
                            listcom = new ArrayList<Map<String, Object>>();
                            listcom.clear();
                            JSONArray comment = jsonobject2
                                    .getJSONArray("comment");
                            // Reads every comment, but the list keeps only those whose content is
                            // non-empty.
                            for (int i = 0; i < comment.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("username", comment.getJSONObject(i)
                                        .getString("username"));
                                map.put("addtime", comment.getJSONObject(i)
                                        .getString("addtime"));
                                map.put("point", comment.getJSONObject(i)
                                        .getString("point"));
                                map.put("content", comment.getJSONObject(i)
                                        .getString("content"));
                                if (!comment.getJSONObject(i)
                                        .getString("content").equals("")) {
                                    listcom.add(map);
                                }
                            }
                            JSONArray product_attr = jsonobject3
                                    .getJSONArray("product_attr");
                            listattr = new ArrayList<Map<String, Object>>();
                            listattr.clear();
                            for (int i = 0; i < product_attr.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", product_attr.getJSONObject(i)
                                        .getString("name"));
                                listattr.add(map);
                            }
                            listdet = new ArrayList<Map<String, Object>>();
                            listdet.clear();
                            // With one group, only listdet is filled. With two groups, listdet
                            // takes the first group's chips and listdet2 the second's. With more
                            // than two groups, listdet stays empty and listdet2 is left as it was.
                            if (product_attr.length() == 1) {
                                JSONArray product_det = product_attr.getJSONObject(0).getJSONArray("det");
                                for (int i = 0; i < product_det.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("name", product_det.getJSONObject(i).getString("name"));
                                    listdet.add(map);
                                }
                            }
                            if (product_attr.length() == 2) {

                                JSONArray product_det = product_attr
                                        .getJSONObject(0).getJSONArray(
                                                "det");
                                for (int i = 0; i < product_det.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("name", product_det.getJSONObject(i)
                                            .getString("name"));
                                    listdet.add(map);
                                }
                                JSONArray product_det2 = product_attr
                                        .getJSONObject(1).getJSONArray(
                                                "det");
                                // Because listdet2 is only reassigned here, goods with one group
                                // find the list object left from an earlier two-group goods,
                                // already emptied by the handler. It is then non-null but empty.
                                listdet2 = new ArrayList<Map<String, Object>>();
                                listdet2.clear();
                                for (int i = 0; i < product_det2.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("name", product_det2.getJSONObject(i)
                                            .getString("name"));
                                    listdet2.add(map);
                                }
                            }
                            // The raw response is attached as obj, but the handler builds the
                            // popup from the fields filled above.
                            msg.obj = resultstr;
                            msg.arg1 = 18;
                            h.sendMessage(msg);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response, or a missing required key, ends the thread here
                    // without sending any message.
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                }
            }

        }.start();

        // The result is delivered only through the handler, so callers cannot learn from this
        // return value whether the fetch worked.
        return false;
    }
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs the adapter. It touches views, so the adapter must be constructed on the
     * main thread. It reacts only to arg1 18.
     */
    Handler h = new Handler() {

        @SuppressLint("ResourceAsColor")
        public synchronized void handleMessage(Message msg) {
            if (msg.arg1 == 18) {
                // Dismisses any popup still open before a new one is created, so that only one is
                // shown at a time.
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                }
                // The window is full-screen and focusable. Setting a background drawable lets the
                // outside-touch setting dismiss it on platform versions where PopupWindow needs
                // one for that.
                mPopupWindow = new PopupWindow(popupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable(c
                        .getResources()));
                mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                TextView name = (TextView) popupView
                        .findViewById(R.id.tv_title);
                TextView name2 = (TextView) popupView
                        .findViewById(R.id.tv_title2);
                TextView tv_tltie0 = (TextView) popupView
                        .findViewById(R.id.tv_tltie0);
                tv_Cart = (TextView) popupView
                        .findViewById(R.id.tv_Cart);
                ImageView b_back = (ImageView) popupView
                        .findViewById(R.id.tv_back);
                TextView tv_Cart2 = (TextView) popupView
                        .findViewById(R.id.tv_Cart2);
                goodsout = (TextView) popupView.findViewById(R.id.goodscoust252);
                addbtn = (ImageView) popupView
                        .findViewById(R.id.addgdbtn);
                delbtn = (ImageView) popupView
                        .findViewById(R.id.delgdbtn);
                tv_money = (TextView) popupView
                        .findViewById(R.id.tv_money);
                old = (TextView) popupView
                        .findViewById(R.id.old);
                // The old price in the popup is drawn struck through, using the same paint flag as
                // the list rows.
                old.getPaint().setFlags(old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                final FlowLayout id_flowlayout = (FlowLayout) popupView.findViewById(R.id.id_flowlayout);
                final FlowLayout id_flowlayout2 = (FlowLayout) popupView.findViewById(R.id.id_flowlayout2);
                // The same popupView can be shown again for another goods, so chips from the last
                // popup are removed first.
                id_flowlayout.removeAllViews();// 先移除所有view
                id_flowlayout2.removeAllViews();// 先移除所有view
                SharedPreferences colorsharedPreferences = c.getSharedPreferences("colors",
                        Context.MODE_PRIVATE);
                String color = colorsharedPreferences.getString("color", "#ff6e6e");
                // Follows the same theme rule as the rows: "_green" and "_yellow" pick matching
                // drawables for the cart button and the stepper.
                String colorname = colorsharedPreferences.getString("colorName", "");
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
                tv_tltie0.setText(namess);
                if (listattr != null) {
                    // The header layout follows the group count. Two groups show both titles and
                    // both chip rows. One group normally uses the first row. The branch that puts
                    // a single group in the second row is reached only when listdet is null.
                    if (listattr.size() == 2) {
                        name.setText(listattr.get(0).get("name").toString() + ":");
                        name2.setText(listattr.get(1).get("name").toString() + ":");
                        name2.setVisibility(View.VISIBLE);
                        name.setVisibility(View.VISIBLE);
                        id_flowlayout2.setVisibility(View.VISIBLE);
                        id_flowlayout.setVisibility(View.VISIBLE);
                    } else if (listattr.size() == 1 && listdet != null) {
                        name.setText(listattr.get(0).get("name").toString() + ":");
                        name2.setVisibility(View.GONE);
                        name.setVisibility(View.VISIBLE);
                        id_flowlayout.setVisibility(View.VISIBLE);
                        id_flowlayout2.setVisibility(View.GONE);

                    } else if (listattr.size() == 1 && listdet2 != null) {
                        name2.setText(listattr.get(0).get("name").toString() + ":");
                        name.setVisibility(View.GONE);
                        name2.setVisibility(View.VISIBLE);
                        id_flowlayout2.setVisibility(View.VISIBLE);
                        id_flowlayout.setVisibility(View.GONE);
                    }

                    // Before preselection starts, the selection state is reset: lb is empty,
                    // allcontroler is false, and ind is 0. If no chip is preselected, ind stays 0.
                    lb = new ArrayList<TextView>();
                    lb.clear();// 清除
                    allcontroler = false;
                    ind = 0;
                    if (listdet != null) {
                        for (int i = 0; i < listdet.size(); i++) {

                            // Each chip starts unselected, with tag "0", the lineguige01
                            // background and gray text.
                            final TextView tv = (TextView) mInflater.inflate(
                                    R.layout.search_label_tv, id_flowlayout,
                                    false);
                            tv.setTag("0");
                            System.out
                                    .println("list1-------------------------"
                                            + listdet.toString());

                            tv.setText(listdet.get(i).get("name").toString());
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            tv.setBackgroundResource(R.drawable.lineguige01);
                            tv.setTextColor(c.getResources()
                                    .getColor(R.color.a666));
                            lb.add(tv);
                            id_flowlayout.addView(tv);
                            String s = listdet.get(i).get("name").toString();
                            // Preselects the first chip whose text is one of the comma-separated
                            // names in the attrname of an SKU with stock above 0. Only the first such SKU
                            // counts. Because allcontroler stays true afterwards, the search is
                            // skipped for every later chip.
                            if (allcontroler == false) {
                                for (ProductBean ids : listpro) {

                                    System.out
                                            .println("list1-------------------------"
                                                    + s);
                                    if (allcontroler == false) {

                                        // attrname is split on commas and compared element by
                                        // element. For example, attrname "Red,L" gives ["Red",
                                        // "L"], so chip "Red" matches. The stock text must parse
                                        // as an integer.
                                        if (Arrays.asList(ids.getAttrname().split(",")).contains(s)) {
                                            int num = Integer.valueOf(ids
                                                    .getStock());

                                            System.out
                                                    .println("list1-------------------------"
                                                            + num);
                                            // Only an SKU with positive stock can preselect a
                                            // chip. The preselected chip also sets attr1, ind, the
                                            // price and pbid.
                                            if (num > 0) {
                                                tv.setTag("1");
                                                if (colorname != null) {
                                                    if (colorname.equals("_green")) {
                                                        //绿色
                                                        tv.setBackgroundResource(R.drawable.lineguige02_green);
                                                    } else if (colorname.equals("_yellow")) {
                                                        //黄色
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
                                                tv.setTextColor(c.getResources()
                                                        .getColor(R.color.white));
                                                int firstSkuID = listpro
                                                        .indexOf(ids);
                                                final ProductBean rl = listpro
                                                        .get(firstSkuID);
                                                attr1 = s;
                                                ind = listpro.indexOf(ids);
                                                price = ids.getCost();
                                                Log.e("select_firstguige","" + attr1);
                                                tv_money.setText(m
                                                        .getMoneysign()
                                                        + df.format(Double
                                                        .parseDouble(rl
                                                                .getCost())));
                                                if (rl.getCx().equals("1")) {
                                                    old.setText(m
                                                            .getMoneysign()
                                                            + df.format(Double
                                                            .parseDouble(rl
                                                                    .getOldcost())));
                                                    old.setVisibility(View.VISIBLE);

                                                } else {
                                                    old.setVisibility(View.GONE);
                                                }
                                                pbid = ids.getId();
                                                // Called while lb holds only the chips built so far,
                                                // which still includes the chip just preselected.
                                                getShopPrice();
                                            }
                                        }
                                    }
                                }
                            }
                            // A chip gets the selection listener only if a preselection happened
                            // by the time the chip was built. For example, with chips Red, Blue
                            // and Green and stock only on Blue, Red gets the low-stock dialog,
                            // while Blue and Green become selectable.
                            if (allcontroler == true) {
                                tv.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        String s = tv.getText().toString();
                                        // 查到库存

                                        if (attr2 == null || attr2.equals("")) {
                                            flag = 1;
                                            clera();
                                            tv.setTag("1");
                                            if (colorname != null) {
                                                if (colorname.equals("_green")) {
                                                    //绿色
                                                    tv.setBackgroundResource(R.drawable.lineguige02_green);
                                                } else if (colorname.equals("_yellow")) {
                                                    //黄色
                                                    tv.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                } else if (colorname.equals("_red")) {
                                                    tv.setBackgroundResource(R.drawable.lineguige02);

                                                } else {
                                                    tv.setBackgroundResource(R.drawable.lineguige02);
                                                }
                                            } else {
                                                tv.setBackgroundResource(R.drawable.lineguige02);
                                            }
                                            tv.setTextColor(c.getResources()
                                                    .getColor(R.color.white));
                                            attr1 = tv.getText().toString();
                                            for (ProductBean ids : listpro) {

                                                if (Arrays.asList(ids.getAttrname().split(",")).contains(
                                                        attr1)) {
                                                    ind = listpro
                                                            .indexOf(ids);
                                                    price = ids.getCost();
                                                    final ProductBean rl = listpro
                                                            .get(ind);
                                                    tv_money.setText(m
                                                            .getMoneysign()
                                                            + df
                                                            .format(Double
                                                                    .parseDouble(rl
                                                                            .getCost())));
                                                    if (rl.getCx().equals("1")) {
                                                        old.setText(m
                                                                .getMoneysign()
                                                                + df.format(Double
                                                                .parseDouble(rl
                                                                        .getOldcost())));
                                                        old.setVisibility(View.VISIBLE);

                                                    } else {
                                                        old.setVisibility(View.GONE);
                                                    }
                                                    pbid = ids.getId();
                                                }
                                            }
                                            getShopPrice();
                                            // Refreshes the cart count for the newly resolved SKU.
                                            // That call also decides whether tv_Cart or the
                                            // stepper is shown next.
                                            search(ind, goodsout, false);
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


                                        } else {

                                            // With a second-row chip selected, the stock of the
                                            // exact pair is looked up first. The local flag stays
                                            // 1 if no SKU has that pair, and the "goods does not
                                            // exist" dialog is shown. A pair with stock below 1
                                            // gets the low-stock dialog, and the selection does
                                            // not change.
                                            String s2 = attr2;
                                            int num = 0;
                                            int flag = 1;
                                            for (ProductBean ids : listpro) {
                                                Log.e("商品所有值aaaa", ids.getAttrname()
                                                        + s2);
                                                if (ids.getAttrname()
                                                        .equals(s + "," + s2)
                                                        || ids.getAttrname()
                                                        .equals(s2 + "," + s)) {

                                                    num = Integer.valueOf(ids.getStock());
                                                    flag = 0;

                                                }

                                            }
                                            if (flag == 1) {
                                                showCustomDialog(c, c.getString(R.string.good_not_exit));
                                                return;
                                            } else {
                                                if (num < 1) {
                                                    showCustomDialog(c, c.getString(R.string.good_low_stocks));
                                                    return;
                                                }
                                                // The local flag declared above hides the field, so
                                                // the field is set through GoodsAdapter.this.
                                                GoodsAdapter.this.flag = 1;
                                                clera();
                                                tv.setTag("1");

                                                if (colorname != null) {
                                                    if (colorname.equals("_green")) {
                                                        //绿色
                                                        tv.setBackgroundResource(R.drawable.lineguige02_green);
                                                    } else if (colorname.equals("_yellow")) {
                                                        //黄色
                                                        tv.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                    } else if (colorname.equals("_red")) {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);

                                                    } else {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);
                                                    }
                                                } else {
                                                    tv.setBackgroundResource(R.drawable.lineguige02);
                                                }
                                                tv.setTextColor(c
                                                        .getResources()
                                                        .getColor(R.color.white));
                                                attr1 = tv.getText().toString();
                                                // Resolves the pair in either order, for example
                                                // "Red,L" or "L,Red". The last matching SKU sets
                                                // ind, price and pbid.
                                                for (ProductBean ids2 : listpro) {
                                                    if (ids2.getAttrname()
                                                            .equals(attr1
                                                                    + ","
                                                                    + attr2)
                                                            || ids2.getAttrname()
                                                            .equals(attr2
                                                                    + ","
                                                                    + attr1)) {
                                                        ind = listpro.indexOf(ids2);
                                                        price = ids2.getCost();
                                                        final ProductBean rl = listpro
                                                                .get(ind);
                                                        tv_money.setText(m
                                                                .getMoneysign()
                                                                + df.format(Double
                                                                .parseDouble(rl
                                                                        .getCost())));
                                                        if (rl.getCx().equals("1")) {
                                                            old.setText(m
                                                                    .getMoneysign()
                                                                    + df.format(Double
                                                                    .parseDouble(rl
                                                                            .getOldcost())));
                                                            old.setVisibility(View.VISIBLE);

                                                        } else {
                                                            old.setVisibility(View.GONE);
                                                        }
                                                        pbid = ids2.getId();
                                                    }

                                                }
                                                getShopPrice();
                                                search(ind, goodsout, false);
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

                                            }

                                        }

                                    }
                                });
                            } else {

                                tv.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {

                                        showCustomDialog(c, c.getString(R.string.good_low_stocks));
                                    }
                                });
                            }

                        }

                        // Emptied once the chips exist. The chips keep their own text, so the
                        // listeners no longer need this list.
                        listdet.clear();
                    } else {
                        name.setVisibility(View.GONE);
                        id_flowlayout.setVisibility(View.GONE);
                    }
                    lb2 = new ArrayList<TextView>();
                    lb2.clear();
                    if (listdet2 != null) {
                        // Local marker: it becomes 1 once a second-row chip has been preselected.
                        // Only the first in-stock pair with attr1 is preselected.
                        int flag = 0;
                        for (int i = 0; i < listdet2.size(); i++) {

                            final TextView tv = (TextView) mInflater.inflate(
                                    R.layout.search_label_tv, id_flowlayout,
                                    false);
                            tv.setText(listdet2.get(i).get("name").toString());
                            id_flowlayout2.addView(tv);
                            // 添加点击效果

                            tv.setTag("0");
                            tv.setText("" + listdet2.get(i).get("name"));
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            tv.setTextColor(c.getResources().getColor(R.color.a666));
                            lb2.add(tv);
                            // Second-row chips are preselected and made clickable only when the
                            // first row has a selection. Otherwise they stay inert.
                            if (allcontroler == true) {

                                if (flag == 0) {
                                    for (ProductBean ids : listpro) {
                                        Log.e("商品所有值", "" + ids.getAttrname());
                                        String s = "" + listdet2.get(i).get("name");
                                        // A chip such as "L" is preselected when an SKU's attrname
                                        // is "Red,L" or "L,Red" (with attr1 "Red") and that SKU's
                                        // stock is above 0.
                                        if (ids.getAttrname().equals(attr1 + "," + s) || ids.getAttrname().equals(s + "," + attr1)) {
                                            int num = Integer.valueOf(ids.getStock());
                                            Log.e("find_guige", "_____" + s + "," + attr1 + ids.getStock());
                                            if (num > 0) {
                                                Log.e("find_guige", "_____" + s + "," + attr1);
                                                tv.setTag("1");
                                                if (colorname != null) {
                                                    if (colorname.equals("_green")) {
                                                        //绿色
                                                        tv.setBackgroundResource(R.drawable.lineguige02_green);
                                                    } else if (colorname.equals("_yellow")) {
                                                        //黄色
                                                        tv.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                    } else if (colorname.equals("_red")) {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);

                                                    } else {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);
                                                    }
                                                } else {
                                                    tv.setBackgroundResource(R.drawable.lineguige02);
                                                }

                                                tv.setTextColor(c
                                                        .getResources()
                                                        .getColor(R.color.white));
                                              // When m.getAppcolor() returns "1", the preselected
                                              // chip gets the blueline10 background and green
                                              // text, overriding the theme styling set just above.
                                              if (m.getAppcolor().equals("1")) {
                                                tv.setBackgroundResource(R.drawable.blueline10);

                                                tv.setTextColor(Color.GREEN);
                                                }
                                                getShopPrice();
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
                                                // The preselected second-row chip becomes attr2, so
                                                // later first-row taps take the two-group path.
                                                attr2 = "" + listdet2
                                                        .get(i).get("name");
                                                flag = 1;
                                            }
                                        }
                                    }
                                }
                                tv.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Looks up the stock for attr1 paired with the tapped text
                                        // before checking whether attr1 is set. If attr1 is null
                                        // or empty, the "please select spec" dialog wins over the
                                        // other two dialogs.
                                        String num2 = (tv
                                                .getText()
                                                .toString());

                                        int num = 0;
                                        int flag = 1;
                                        for (ProductBean ids : listpro) {
                                            Log.e("商品所有值", "" + ids.getAttrname());

                                            if (ids.getAttrname().equals(attr1 + "," + num2)
                                                    || ids.getAttrname().equals(num2 + "," + attr1)) {
                                                num = Integer.parseInt(ids.getStock());
                                                flag = 0;
                                            }
                                        }

                                        if (attr1 == null || attr1.equals("")) {
                                            showCustomDialog(c, c.getString(R.string.please_select_spec));
                                            return;
                                        } else {

                                            if (flag == 1) {
                                                showCustomDialog(c, c.getString(R.string.good_not_exit));
                                                return;
                                            } else {
                                                if (num < 1) {
                                                    showCustomDialog(c, c.getString(R.string.good_low_stocks));
                                                    return;
                                                }

                                                // attr2 changes only after both the existence check
                                                // and the stock check pass, so a rejected tap keeps
                                                // the previous pair.
                                                attr2 = tv.getText().toString();
                                                GoodsAdapter.this.flag = 1;
                                                clera2();
                                                tv.setTag("1");
                                                if (colorname != null) {
                                                    if (colorname.equals("_green")) {
                                                        //绿色
                                                        tv.setBackgroundResource(R.drawable.lineguige02_green);
                                                    } else if (colorname.equals("_yellow")) {
                                                        //黄色
                                                        tv.setBackgroundResource(R.drawable.lineguige02_yellow);
                                                    } else if (colorname.equals("_red")) {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);

                                                    } else {
                                                        tv.setBackgroundResource(R.drawable.lineguige02);
                                                    }
                                                } else {
                                                    tv.setBackgroundResource(R.drawable.lineguige02);
                                                }

                                                tv.setTextColor(
                                                        c.getResources()
                                                                .getColor(
                                                                        R.color.white));

                                                // Besides the price and ind, the matched SKU also
                                                // sets pid from its attrids.
                                                for (final ProductBean ids : listpro) {
                                                    Log.e("商品所有值", "" + ids.getAttrname());
                                                    if (ids.getAttrname()
                                                            .equals(attr1
                                                                    + ","
                                                                    + attr2)
                                                            || ids.getAttrname()
                                                                    .equals(attr2
                                                                            + ","
                                                                            + attr1)) {
                                                        pid = ids
                                                                .getAttrids();
                                                        ids.getStock();
                                                        ind = listpro
                                                                .indexOf(ids);
                                                        final ProductBean rl = listpro
                                                                .get(ind);
                                                        tv_money.setText(m
                                                                .getMoneysign()
                                                                + df.format(Double
                                                                .parseDouble(rl
                                                                        .getCost())));
                                                        if (rl.getCx().equals("1")) {
                                                            old.setText(m
                                                                    .getMoneysign()
                                                                    + df.format(Double
                                                                    .parseDouble(rl
                                                                            .getOldcost())));
                                                            old.setVisibility(View.VISIBLE);

                                                        } else {
                                                            old.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                                getShopPrice();
                                                search(ind, goodsout, false);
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
                                            }
                                        }
                                    }
                                });
                            }

                        }
                        // A tap on the container rather than on a chip re-reads attr1 from the
                        // chip tagged "1" and resolves the pair with attr2 again. search then runs
                        // once for every child and refreshes the count in goodsout.
                        id_flowlayout
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        final int cCount = id_flowlayout
                                                .getChildCount();

                                        for (int i = 0; i < cCount; i++) {
                                            final TextView tv = (TextView) id_flowlayout
                                                    .getChildAt(i);
                                            if (tv.getTag().equals("1")) {
                                                attr1 = tv
                                                        .getText().toString();
                                                for (ProductBean ids : listpro) {
                                                    Log.e("商品所有值", "id_flowlayout"
                                                            + ids.getAttrname());
                                                    if (ids.getAttrname()
                                                            .equals(attr1
                                                                    + ","
                                                                    + attr2)
                                                            || ids.getAttrname()
                                                            .equals(attr2
                                                                    + ","
                                                                    + attr1)) {
                                                        pid = ids
                                                                .getAttrids();
                                                        ids.getStock();
                                                        ind = listpro
                                                                .indexOf(ids);
                                                        final ProductBean rl = listpro
                                                                .get(ind);
                                                        tv_money.setText(m
                                                                .getMoneysign()
                                                                + df.format(Double
                                                                .parseDouble(rl
                                                                        .getCost())));
                                                        if (rl.getCx().equals("1")) {
                                                            old.setText(m
                                                                    .getMoneysign()
                                                                    + df.format(Double
                                                                    .parseDouble(rl
                                                                            .getOldcost())));
                                                            old.setVisibility(View.VISIBLE);

                                                        } else {
                                                            old.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                            }
                                            search(ind, goodsout, false);
                                        }
                                    }
                                });

                        // If second-row chips exist but none was preselected, tv_Cart2 replaces
                        // tv_Cart and allcontroler is reset to false. If no first-row chip was
                        // preselected, attr2 is cleared. When a full selection exists, tv_Cart is
                        // shown, and attr2 is cleared only if the second row has no chips.
                        if (flag == 0 && listdet2.size() > 0) {
                            tv_Cart.setVisibility(View.GONE);
                            tv_Cart2.setVisibility(View.VISIBLE);
                            allcontroler = false;

                        } else {
                            if (allcontroler == false) {

                                tv_Cart.setVisibility(View.GONE);
                                tv_Cart2.setVisibility(View.VISIBLE);
                                attr2 = "";
                            } else {
                                tv_Cart.setVisibility(View.VISIBLE);
                                tv_Cart2.setVisibility(View.GONE);
                                if (listdet2.size() < 1) {
                                    attr2 = "";
                                }
                            }
                        }

                        // Emptied after the chips are built, so goods with one group later find
                        // this list non-null but empty.
                        listdet2.clear();
                    } else {
                        // Without a second group, the second header and row are hidden. attr2 is
                        // cleared so that first-row taps take the single-group path.
                        name2.setVisibility(View.GONE);
                        id_flowlayout2.setVisibility(View.GONE);
                        attr2 = "";
                    }
                    if (allcontroler == false) {
                        tv_Cart.setVisibility(View.GONE);
                        tv_Cart2.setVisibility(View.VISIBLE);

                    } else {
                        tv_Cart.setVisibility(View.VISIBLE);
                        tv_Cart2.setVisibility(View.GONE);
                    }
                    // Sends arg1 42 to FramentOrder.h. The message carries pos as what, goodid
                    // parsed as an int in arg2 (goodid must be numeric), and the button
                    // coordinates under "popu". search then shows the count as it would be after
                    // one more add.
                    tv_Cart.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int[] start_location = new int[2];//获取点击商品图的坐标
                            v.getLocationInWindow(start_location);
                            Message msg = new Message();
                            msg.what = pos;
                            msg.arg2 = Integer.valueOf(goodid);
                            ProductBean rl = listpro.get(ind);
                            Bundle bundle = new Bundle();
                            bundle.putIntArray("popu",start_location);
                            msg.setData(bundle);
                            msg.arg1 = 42;
                            FramentOrder.h.sendMessage(msg);
                            search(ind, goodsout, true);
                            Log.e("allcontroler", allcontroler + "  allcontroler");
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
                        }
                    });
                    // Sends the same arg1 42 message as tv_Cart, but runs the add preview before
                    // the message is sent.
                    addbtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int[] start_location = new int[2];//获取点击商品图的坐标
                            v.getLocationInWindow(start_location);
                            Message msg = new Message();
                            msg.what = pos;
                            ProductBean rl = listpro.get(ind);
                            Bundle bundle = new Bundle();
                            bundle.putIntArray("popu",start_location);
                            search(ind, goodsout, true);
                            msg.setData(bundle);
                            msg.arg1 = 42;
                            msg.arg2 = Integer.valueOf(goodid);
                            FramentOrder.h.sendMessage(msg);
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
                        }
                    });
                    // Shows the count reduced by one through search2 first, then sends arg1 43
                    // with pos and coordinates. No arg2 is set for this message.
                    delbtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int[] start_location = new int[2];//获取点击商品图的坐标
                            v.getLocationInWindow(start_location);
                            Message msg = new Message();
                            msg.what = pos;
                            ProductBean rl = listpro.get(ind);
                            Bundle bundle = new Bundle();
                            bundle.putIntArray("popu",start_location);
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
                            msg.setData(bundle);
                            msg.arg1 = 43;
                            FramentOrder.h.sendMessage(msg);
                        }
                    });
                    // Closing the popup removes both chip rows, empties listpro and hides the
                    // stepper before dismissing.
                    b_back.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            id_flowlayout.removeAllViews();
                            id_flowlayout2.removeAllViews();// 先移除所有view
                            listpro.clear();

                            goodsout.setVisibility(View.GONE);
                            addbtn.setVisibility(View.GONE);
                            delbtn.setVisibility(View.GONE);
                            mPopupWindow.dismiss();

                        }
                    });
                    // Initial count for the preselected SKU, or for ind 0 when none was
                    // preselected. In the stepper case tv_Cart2 is hidden as well.
                    search(ind, goodsout, false);
                    if (allcontroler) {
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
            }

        }
    };

    // 获得被点击时已经勾选的商品名称和价格，并设置相对应店铺商品名称和价格


    private void getShopPrice() {
        // Finds the first-row chip tagged "1". With no second-row chips, the SKU whose attrname
        // equals that text exactly sets ind, price, pbid and the price views. Otherwise each
        // selected second-row chip is tried in both orders; for example s "Red" and chip "L" give
        // s2 "L,Red" and s "Red,L".
        for (int n = 0; n < lb.size(); n++) {
            if (lb.get(n).getTag().equals("1")) {
                String s = lb.get(n).getText().toString();
                if (lb2 == null || lb2.size() == 0) {
                    for (ProductBean ids : listpro) {
                        if (ids.getAttrname().equals(s)) {
                            ind = listpro.indexOf(ids);
                            price = ids.getCost();
                            tv_money.setText(m.getMoneysign()
                                    + df.format(Double.parseDouble(listpro.get(
                                    ind).getCost())));
                            if (ids.getCx().equals("1")) {

                                old.setText(m.getMoneysign()
                                        + df.format(Double.parseDouble(ids
                                        .getOldcost())));
                                old.setVisibility(View.VISIBLE);
                            } else {
                                old.setVisibility(View.GONE);
                            }
                            pbid = ids.getId();
                        }
                    }
                } else {
                    for (int i = 0; i < lb2.size(); i++) {
                        if (lb2.get(i).getTag().equals("1")) {
                            String s2 = lb2.get(i).getText().toString()
                                    + "," + s;
                            s = s + ","
                                    + lb2.get(i).getText().toString();
                            for (ProductBean ids : listpro) {
                                if (ids.getAttrname().equals(s)
                                        || ids.getAttrname().equals(s2)) {
                                    ind = listpro.indexOf(ids);
                                    price = ids.getCost();
                                    tv_money.setText(m.getMoneysign()
                                            + df.format(Double
                                            .parseDouble(listpro.get(
                                                    ind).getCost())));
                                    if (ids.getCx().equals("1")) {
                                        old.setText(m.getMoneysign()
                                                + df.format(Double
                                                .parseDouble(ids
                                                        .getOldcost())));
                                        old.setVisibility(View.VISIBLE);

                                    } else {
                                        old.setVisibility(View.GONE);
                                    }
                                    pbid = ids.getId();
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads the cart quantity (pnum) of the SKU at index from the cart table. If several rows
     * match pid, the last one read wins, and no row means 0. isAdd decides whether et shows that
     * count or the count after one more add. allcontroler and the popup buttons are updated to
     * match.
     */
    public void search(int index, TextView et, boolean isAdd) {
        ProductBean ids = listpro.get(index);
        String pid = ids.getId();
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart where pid=?", new String[]{String.valueOf(pid)});
        Log.e("cursor.getCount()", cursor.getCount() + " ");
        int num1 = 0;
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                int id = cursor.getColumnIndex("pnum");
                num1 = Integer.valueOf(cursor.getString(id));
            }
        } else {
            num1 = 0;
        }
        cursor.close();

        String cxnum = ids.getCxnum();
        // Counts every spec of the current goods in the cart. Promotional SKUs use this total to
        // cap additions.
        int guigeCartNum = getGuiGeCartNum(goodid);
        int num2 = 0;
        // isAdd true previews the count after one more add. false shows the current count and
        // switches the popup between tv_Cart and the stepper itself.
        if (isAdd == true) {

            num2 = num1 + 1;
            String num3 = String.valueOf(num2);

            final int stock = Integer.parseInt(ids.getStock());
            Log.e("pnum", num1 + "");
            Log.e("kc", stock + "");
            // A count already at or above stock changes nothing: et, allcontroler and the
            // visibilities stay as they are.
            if (num1 >= stock) {
                return;
            }
            // With a promotion limit of zero or less, the preview is num1 + 1 with no promotional
            // cap. For example, cxnum "0", num1 2 and stock 5 show "3". cxnum must parse as an
            // integer.
            if (Integer.valueOf(cxnum) <= 0 || stock < 1 || num1 < 0 || stock <= num1) {
                et.setText(num3);
                allcontroler = false;
                return;
            }
            // For an SKU on promotion, the preview grows only while cxnum is above the goods' cart
            // total. For example, cxnum 3 with 3 already in the cart keeps showing num1.
            if (!"0".equals(ids.getCx())) {
                if (Integer.valueOf(cxnum) > guigeCartNum && stock > num1) {
                    et.setText(num3);
                    Log.e("000", stock + "");
                } else {
                    et.setText(num1 + "");
                }
            } else {
                et.setText(num3);
            }
            // For any non-negative count from the table, allcontroler ends false here, so the
            // caller's visibility block keeps the stepper shown.
            allcontroler = false;
            if (num1 >= 0) {
                allcontroler = false;
            } else {
                allcontroler = true;
            }
        } else {

            String num3 = String.valueOf(num1);
            String kc = ids.getStock();
            Log.e("allcontroler------", num3 + "  num1");
            // When isAdd is false, a count of 0 (no row) brings back tv_Cart. A count below stock
            // shows the stepper with that count. Otherwise only the text is updated, and the
            // visibilities are left unchanged.
            if (num1 <= 0) {
                allcontroler = true;
                Log.e("allcontroler------", num3 + "  num2");
                Log.e("allcontroler------", allcontroler + "  allcontroler ----111");
                tv_Cart.setVisibility(View.VISIBLE);
                goodsout.setVisibility(View.GONE);
                addbtn.setVisibility(View.GONE);
                delbtn.setVisibility(View.GONE);
                return;
            } else if (Integer.parseInt(kc) > num1) {

                et.setText(num3);
                allcontroler = false;
                tv_Cart.setVisibility(View.GONE);
                goodsout.setVisibility(View.VISIBLE);
                addbtn.setVisibility(View.VISIBLE);
                delbtn.setVisibility(View.VISIBLE);
                if (num1 == 0) {
                    allcontroler = true;
                } else {
                    allcontroler = false;
                }
            } else {
                et.setText(num1 + "");
                allcontroler = false;
                return;
            }
        }
        Log.e("allcontroler------", allcontroler + "  allcontroler ----222");

    }

    /**
     * 根据商品id，统计购物车中该商品所有规格的数量
     *
     * @param goodid 商品id
     * @return 购物车中的数量
     */
    public int getGuiGeCartNum(String goodid) {
        Cursor itemCursor = helper.getReadableDatabase().rawQuery(
                "select * from cart where goodid2=?", new String[]{String.valueOf(goodid)});
        int cartCount = 0;
        // Adds pnum over every row of the goods. For example, rows with 2 and 3 give 5, and no
        // rows give 0. Each pnum must parse as an integer.
        while (itemCursor.moveToNext()) {
            String num3 = itemCursor
                    .getString(itemCursor.getColumnIndex("pnum"));
            Log.e("dddpnum---", num3);
            cartCount += Integer.valueOf(num3);

        }
        Log.e("num", cartCount + "");
        itemCursor.close();
        return cartCount;
    }

    /**
     * Shows the count after one removal without writing to the table. At 0 it returns and changes
     * nothing. Reaching 0 sets allcontroler to true; for example, pnum 1 becomes "0", so the
     * caller shows tv_Cart again.
     */
    public void search2(int index, TextView et) {
        ProductBean ids = listpro.get(index);
        String pid = ids.getId();
        cursor = helper.getReadableDatabase().rawQuery(
                "select * from cart where pid=?", new String[]{String.valueOf(pid)});
        Log.e("dddddddddddd", pid);
        int num1 = 0;
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                int id = cursor.getColumnIndex("pnum");
                num1 = Integer.valueOf(cursor.getString(id));
            }

        } else {
            num1 = 0;
        }
        cursor.close();
        if (num1 == 0) {
            return;
        }

        int num2 = num1 - 1;
        String num3 = String.valueOf(num2);
        et.setText(num3);
        Log.e("ddd1560d", num3 + "");
        if (num3.equals("0")) {
            allcontroler = true;
        } else {
            allcontroler = false;
        }
    }

    private void clera2() {
        // Unmarks every second-row chip before a tapped one is marked, so at most one in lb2
        // carries tag "1".
        for (int i = 0; i < lb2.size(); i++) {
            lb2.get(i).setTag("0");
            lb2.get(i).setBackgroundResource(R.drawable.lineguige01);
            lb2.get(i).setTextColor(c.getResources().getColor(R.color.a666));

        }
    }
    /**
     * Shows a message dialog whose title is the given text. Touching outside it, "cancel" and
     * "sure" all just dismiss it, and no other action follows.
     */
    public void showCustomDialog(Context c, String string) {

        final Dialog mDialog = new Dialog(c, R.style.CustomDialogTheme);
        View mView = LayoutInflater.from(c).inflate(
                R.layout.layout_dailog1, null);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        TextView title = (TextView) mView.findViewById(R.id.title);
        TextView cancel = (TextView) mView.findViewById(R.id.cancel);
        TextView ok = (TextView) mView.findViewById(R.id.sure);
        mView.findViewById(R.id.content);
        title.setText(string);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }

    /**
     * Empty, like onScrollStateChanged below. Implementing the interface adds no scroll behavior.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }
}
