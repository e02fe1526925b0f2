/*
 * Binds a list of ShopBean records to rows of a shop list, using one item_shop5 row per shop.
 * getView reuses a row's MyHolder through the view tag. It then fills the delivery and pickup
 * badges, the opening status, the star rating, the sales count, the address, the minimum and
 * delivery cost, the shop image, and a strip of hot goods that is rebuilt on every bind. All
 * images load through the application's shared imageLoader with the options from
 * getDefaultOptions. The width kept by the constructors sizes the goods pictures, and setData
 * swaps the list and asks the view to redraw.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ShopBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravivan.app.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import myview.StarView;

import util.DensityUtil;

public class ShopData4 extends BaseAdapter {
    /**
     * Application object cast from the activity argument, which must be a MyApp or the cast throws
     * ClassCastException. It supplies imageLoader and the money sign used throughout getView.
     */
    MyApp myApp;

    List<ShopBean> shopList;
    Context context;
    LayoutInflater layoutInflater;
    private DecimalFormat decimalFormat = new DecimalFormat("0");
    private ListView listView;
    int showdisticnt;
    /**
     * Row content width in pixels, which is the given or screen width less a 40dp margin. getView
     * gives each hot-goods picture one third of it.
     */
    int width;

    public ShopData4(Context context, List<ShopBean> events,
                     Context activity, ListView listView, int juli, int width) {
        super();
        this.myApp = (MyApp) activity;
        this.context = context;
        this.shopList = events;
        // Example: with width 1080 and a 40dp margin that comes to 120px, width becomes 960, and
        // each goods picture later gets 320px.
        this.width=width- DensityUtil.dip2px(this.context,40);
        this.showdisticnt = juli;
    }
    /**
     * With no width given, the screen's width is taken, as the other constructor's caller passes it.
     */
    public ShopData4(Context context, List<ShopBean> events,
                     Context activity, ListView listView, int juli, ListView listView1) {
        super();
        this.myApp = (MyApp) activity;
        this.context = context;
        this.shopList = events;
        this.showdisticnt = juli;
        this.listView = listView1;
        this.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this.context, 40);
    }

    /**
     * Replaces the list reference, not its contents, so later changes made to the passed list
     * appear on the next redraw. notifyDataSetChanged makes the attached view rebind its visible
     * rows.
     */
    public void setData(List<ShopBean> events) {
        shopList = events;
        notifyDataSetChanged();
    }


    @Override
    public boolean isEnabled(int position) {
        final ShopBean we = shopList.get(position);
        String outRange = we.getOutrange();
        if ("1".equals(outRange)) {
            return true;
        } else {
            return true;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing before setData
        // supplies one. getItem and getView index the list without a check and rely on being asked
        // only for positions below this count.
        return null != shopList ? shopList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so after setData an id follows the row slot, not the shop.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        // Rows are recycled. Only a new row is inflated and has its child views looked up, and the
        // holder is kept in the row's tag so that a reused row skips the lookups.
        if (convertView == null) {
            myHolder = new MyHolder();
            // from is static, so the call through the never-assigned layoutInflater field resolves
            // on the class and needs no instance. Passing parent with attachToRoot false keeps the
            // row's layout params without adding the row to the list.
            convertView = layoutInflater.from(context).inflate(R.layout.item_shop5, parent, false);

            myHolder.ll_lisetView2= (LinearLayout) convertView.findViewById(R.id.ll_lisetView2);

            myHolder.shopname = (TextView) convertView.findViewById(R.id.shopname);
            myHolder.opentype = (TextView) convertView.findViewById(R.id.opentype);
            myHolder.juli = (TextView) convertView.findViewById(R.id.juli);
            myHolder.addr = (TextView) convertView.findViewById(R.id.position);
            myHolder.shopinstro = (TextView) convertView.findViewById(R.id.shopinstro);
            myHolder.pscost = (TextView) convertView.findViewById(R.id.pscost);

            myHolder.pscost2 = (TextView) convertView.findViewById(R.id.pscost2);
            myHolder.llhotgood = (LinearLayout) convertView.findViewById(R.id.ll_hotgood);
            myHolder.llinear = (LinearLayout) convertView.findViewById(R.id.llinear);

            myHolder.time = (TextView) convertView.findViewById(R.id.time);
            myHolder.tv_sellcount = (TextView) convertView.findViewById(R.id.tv_sellcount111);
            myHolder.line = (LinearLayout) convertView.findViewById(R.id.line);
            myHolder.line2 = convertView.findViewById(R.id.line2);
            myHolder.out = (TextView) convertView.findViewById(R.id.out);
            myHolder.xiuxi = (TextView) convertView.findViewById(R.id.xiuxi);
            myHolder.yuding = (TextView) convertView.findViewById(R.id.yuding);
            myHolder.ratingBar = (StarView) convertView.findViewById(R.id.ratingBar);
            myHolder.im_sendtype = (ImageView) convertView.findViewById(R.id.joint);
            myHolder.ziti = (ImageView) convertView.findViewById(R.id.ziti);
            myHolder.shopImage = (ImageView) convertView.findViewById(R.id.shopimg);

            myHolder.main_item_listview= (ListView) convertView.findViewById(R.id.main_item_listview);
            myHolder.activityscount= (TextView) convertView.findViewById(R.id.activityscount);
            myHolder.openicon= (ImageView) convertView.findViewById(R.id.openicon);

            myHolder.forground=convertView.findViewById(R.id.viewceng);

            convertView.setTag(myHolder);

        } else {
            myHolder = (MyHolder) convertView.getTag();

        }

        final ShopBean we = shopList.get(position);

        // An empty psimg hides the delivery badge; otherwise the URL built by MyApp.ImgUrl loads
        // into it. A null psimg is not equal to "" and so takes the load branch.
        if (!"".equals(we.getPsimg())) {
            myApp.imageLoader.displayImage(MyApp.ImgUrl(we.getPsimg()), myHolder.im_sendtype, getDefaultOptions());
            myHolder.im_sendtype.setVisibility(View.VISIBLE);

        } else {
            myHolder.im_sendtype.setVisibility(View.GONE);
        }

        // The pickup image shows only when the flag is set and ztimg is non-empty. Every other
        // case sets GONE explicitly, so a recycled row does not keep an earlier shop's badge.
        if (we.getIs_show_ztimg()) {
            Log.i("获取到了自取图片", "自取图片为:" + we.getIs_show_ztimg());
            if (!"".equals(we.getZtimg())) {
                myHolder.ziti.setVisibility(View.VISIBLE);
                myApp.imageLoader.displayImage(MyApp.ImgUrl(we.getZtimg()), myHolder.ziti, getDefaultOptions());
            }else {
                myHolder.ziti.setVisibility(View.GONE);
            }
        } else {
            myHolder.ziti.setVisibility(View.GONE);
        }


        myHolder.shopname.setText(we.getShopName());


        // openType chooses a status layout. "0" or "1" shows the closed text and "4" the resting
        // text in xiuxi; these hide distance, time, reservation and the line. "3" shows the
        // reservation text, and "2" shows distance and arrival time. Any other value runs no
        // branch and leaves these five views as the recycled row last had them. A null openType
        // throws NullPointerException at the first equals.
        String openstr = we.getOpenType();
        if (openstr.equals("0") || openstr.equals("1") || openstr.equals("4")) {
            if (openstr.equals("0") || openstr.equals("1")) {
                myHolder.xiuxi.setText(context.getString(R.string.already_close_no_yu));
            }
            if (openstr.equals("4")) {
                myHolder.xiuxi.setText(context.getString(R.string.sleeping_no_yu));
            }
            myHolder.xiuxi.setVisibility(View.VISIBLE);
            myHolder.juli.setVisibility(View.GONE);
            myHolder.time.setVisibility(View.GONE);
            myHolder.yuding.setVisibility(View.GONE);
            myHolder.line.setVisibility(View.GONE);
        } else if (openstr.equals("3")) {
            myHolder.yuding.setVisibility(View.VISIBLE);
            // With an empty start time, the reservation view is cleared.
            if(!we.getStarttime().equals("")){
                myHolder.yuding.setText(context.getString(R.string.yuding)+we.getstarttime()+context.getString(R.string.start_ps));
            } else {
                myHolder.yuding.setText("");
            }
            myHolder.xiuxi.setVisibility(View.GONE);
            myHolder.line.setVisibility(View.GONE);
            myHolder.juli.setVisibility(View.GONE);
            myHolder.time.setVisibility(View.GONE);
        } else if (openstr.equals("2")) {
            myHolder.yuding.setVisibility(View.GONE);
            myHolder.xiuxi.setVisibility(View.GONE);
            myHolder.line.setVisibility(View.VISIBLE);
            myHolder.juli.setVisibility(View.VISIBLE);
            myHolder.time.setVisibility(View.VISIBLE);
            myHolder.juli.setText(we.getJuLi());
            myHolder.time.setText(we.getArrivetime());
        }
        myHolder.ratingBar.setClick(false);
        String pointstr = we.getPoint();
        // point must be numeric text: Float.parseFloat throws NumberFormatException on anything
        // else and NullPointerException on null.
        float point3 = Float.parseFloat(pointstr);
        myHolder.ratingBar.setCurrentChoose(point3);
        myHolder.tv_sellcount.setText(context.getString(R.string.sold) + we.getSellcount() + context.getString(R.string.single));
        // Sets the distance text again for every status; the visibility chosen above still decides
        // whether it shows.
        myHolder.juli.setText(we.getJuLi());

        myHolder.addr.setText(we.getAddress());


        String pscostvalue = we.getpscost();
        Log.e("myvalue", pscostvalue + "myvalue");
        String arrivetime = "";

        // arrivetime stays empty unless the raw value is neither empty nor the text "null", in
        // which case a fixed suffix is appended to it.
        if (!we.getarrivetime().equals("") && !we.getarrivetime().equals("null") && !we.getarrivetime().equals(null)) {
            arrivetime = we.getarrivetime() + "分钟送达";
        }

        myHolder.shopinstro.setText(myApp.getMoneysign() + we.getLimitCost());
        // An empty delivery cost hides pscost and shows the free-delivery label in pscost2. Any
        // other value, including "0", shows the money sign, the amount and the fee suffix in
        // pscost. Exactly one of the two is visible after binding, and a null cost throws at
        // equals.
        if (pscostvalue.equals("")) {
            myHolder.pscost.setVisibility(View.GONE);
            myHolder.pscost2.setVisibility(View.VISIBLE);
            myHolder.pscost2.setText(context.getString(R.string.free_distribution_fee));
        } else {
            myHolder.pscost2.setVisibility(View.GONE);
            myHolder.pscost.setVisibility(View.VISIBLE);
            myHolder.pscost.setText(myApp.getMoneysign() + pscostvalue+context.getString(R.string.distribution_fee));
        }
        // Runs after the status branch, so this composed text replaces the raw arrival time set
        // for status "2", and it is empty when no time was given.
        myHolder.time.setText(arrivetime);


        // resetViewBeforeLoading in the options clears a recycled row's old picture before this
        // load starts.
        myApp.imageLoader.displayImage(MyApp.ImgUrl(we.getShopImg()),
                myHolder.shopImage, getDefaultOptions());


        // Goods views are not recycled. The container is emptied first, or a reused row would keep
        // the previous shop's goods, and then one item_hotdata view is inflated per good on every
        // bind. An empty goods list hides the container, and a null one throws at size().
        myHolder.llhotgood.removeAllViews();
        RelativeLayout.LayoutParams layoutParams=null;
        if(we.getGoodsinfo().size()==0){
            myHolder.llhotgood.setVisibility(View.GONE);
        }else{
            myHolder.llhotgood.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < we.getGoodsinfo().size(); i++) {
            View view = View.inflate(context, R.layout.item_hotdata, null);
            ImageView img_goodimg = (ImageView) view.findViewById(R.id.img_goodimg);
            TextView tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
            TextView tv_goodcost = (TextView) view.findViewById(R.id.tv_goodcost);
            TextView tv_good_oldcost = (TextView) view.findViewById(R.id.tv_good_oldcost);
            TextView tv_zhekou=(TextView)view.findViewById(R.id.tv_zhekou);

            myApp.imageLoader.displayImage(MyApp.ImgUrl(we.getGoodsinfo().get(i).getImg()),
                    img_goodimg, getDefaultOptions());

            tv_goodname.setText(we.getGoodsinfo().get(i).getName());


            // Prefixing "" turns is_cx into text whatever its type, so both a numeric 1 and the
            // string "1" mark a promotion. null becomes "null" and counts as no promotion. Only
            // promoted goods show the discount label and the old price.
            if("1".equals(""+we.getGoodsinfo().get(i).getIs_cx())){
                tv_zhekou.setVisibility(View.VISIBLE);
                tv_good_oldcost.setVisibility(View.VISIBLE);
                tv_zhekou.setText(we.getGoodsinfo().get(i).getZhekou()+context.getString(R.string.lose));

            }else {
                tv_good_oldcost.setVisibility(View.GONE);
                tv_zhekou.setVisibility(View.GONE);
            }
            tv_goodcost.setText(myApp.getMoneysign()+we.getGoodsinfo().get(i).getCost());
            // The old price text is set for every good but is visible only on promoted ones.
            tv_good_oldcost.setText(myApp.getMoneysign()+we.getGoodsinfo().get(i).getOldcost());

            // OR-ing the flag keeps the paint's existing flags and adds strike-through.
            tv_good_oldcost.getPaint().setFlags(tv_good_oldcost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            // The picture takes a third of the content width at a 3:2 ratio, using integer
            // division. With width 960 the picture is 320 wide and 320/3*2 = 106*2 = 212 high, and
            // the discount label is 320/3 = 106 wide. Both casts need a RelativeLayout parent in
            // item_hotdata; any other parent type throws ClassCastException.
            layoutParams = (RelativeLayout.LayoutParams)img_goodimg.getLayoutParams();
            layoutParams.width=width/3;
            layoutParams.height=layoutParams.width/3*2;
            img_goodimg.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1=(RelativeLayout.LayoutParams)tv_zhekou.getLayoutParams();
            layoutParams1.width=layoutParams.width/3;
            tv_zhekou.setLayoutParams(layoutParams1);

            myHolder.llhotgood.addView(view);
        }

        return convertView;
    }

    /**
     * Holds the child views of one item_shop5 row. They are found once when the row is inflated
     * and reused on every later bind of that row.
     */
    public  static class MyHolder {
        LinearLayout ll_lisetView2;
        TextView shopname;
        TextView opentype;
        TextView juli;
        TextView addr;
        TextView shopinstro;
        TextView pscost;
        TextView pscost2;
        ImageView im_sendtype;
        ImageView ziti;
        StarView ratingBar;
        ImageView shopImage;
        LinearLayout line;
        View line2;
        LinearLayout llinear;
        TextView time;
        TextView tv_sellcount;
        TextView out;
        TextView activityscount;

        TextView xiuxi;
        TextView yuding;
        ShopBean shopBean;
        LinearLayout llhotgood;
        ListView main_item_listview;
        ImageView openicon;
        View forground;
    }


    /**
     * Builds a new options object on each call, so every image load in getView creates one.
     * defaultshop shows for an empty URI or a failed load and bg_jiazai while loading. Both caches
     * are on, EXACTLY_STRETCHED scales to the view's size, and RGB_565 uses two bytes per pixel
     * with no alpha, half of ARGB_8888.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.defaultshop)
                .showImageOnFail(R.drawable.defaultshop)
                .showImageOnLoading(R.drawable.bg_jiazai)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(
                        Bitmap.Config.RGB_565);
        return builder.build();
    }


}
