/*
 * Shows one merchant's details page as the single item of a RecyclerView. onCreateView builds the
 * list and adapter around empty data, then getShopSource1 fetches the shop over HTTP on a worker
 * thread. The worker parses the JSON into the fragment's shopBean, ilistcx, imgid, cxImage and
 * listcx fields. It then posts arg1 4 to the Handler h, which passes the new data to myRvAdapter
 * on the main thread. myRvAdapter binds the address, hours, notice, HTML intro, photo groups and
 * promotions, and wires taps to the dial, map, report and photo screens, while seth sizes the
 * promotions list to fit all of its rows.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.EvaluateBean;
import bean.Imagetype;
import bean.ShopBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bravivan.app.R;
import com.bravivan.app.ReportShop;
import com.bravivan.app.ShopGoodListActivity;
import com.bravivan.app.ShopimgActivity;
import com.bravivan.app.ShopmapActivity;

import data.CxAdapter;
import data.EvaAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.MyListView;
import myview.StarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FramentRecyclerViewMerchant extends Fragment
{
    /**
     * Static, so every instance of this fragment shares one RecyclerView, layout manager and
     * adapter reference, and each onCreateView call overwrites them.
     */
    public static RecyclerView mGoodRv;

    public static GridLayoutManager mManager;

    public static myRvAdapter mAdapter;

    /**
     * Set to the hosting activity in onCreateView; the worker thread in getShopSource1 also uses
     * it to read SharedPreferences.
     */
    private  Context context;               // 当前上下文对象

    private LayoutInflater inflater;

    View view;

    MyApp myApp = null;

    private StarView ratingBar2, ratingBar3;
    private TextView total_score;
    private ArrayList<EvaluateBean> evaluateBeans = new ArrayList<EvaluateBean>();

    public Handler h;

    public ListView listView3;
    List<Map<String, Object>> listeva = new ArrayList<Map<String, Object>>();

    /**
     * Written into total_score by handler cases 18 and 33.
     */
    private double total = 0;

    /**
     * Read from the activity intent's "shopId" extra before getShopSource1 starts, because the
     * request URL and the report and photo intents all use it.
     */
    String    shopid;//接收外部传来的shopid

    Imagetype  currentImageType;
    List<Map<String, Object>> listcx = new ArrayList<Map<String,Object>>();

    /**
     * One list of image paths per photo group, at the same index as ilistcx and imgid; the tile
     * click listeners read this field directly, because it is not passed to the adapter.
     */
    private ArrayList<ArrayList<String> > cxImage =new ArrayList<ArrayList<String>>();

    List<String> imgid = new ArrayList<String>();//为imgid赋值，方便后边的id判断


    /**
     * Photo groups that have at least one image; getShopSource1 assigns a new list here, and
     * handler case 4 passes it to the adapter.
     */
    List<Imagetype> ilistcx = new ArrayList<Imagetype>();
    /**
     * Starts as an empty ShopBean so the adapter can bind before any data arrives; the worker
     * thread later replaces it with the parsed shop info.
     */
    private ShopBean shopBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.e("Activity:", this.getClass().getName().toString());
        myApp = (MyApp) getActivity().getApplicationContext();
        context  =  getActivity();

        view = inflater.inflate(R.layout.frament_evaluate_recy,null);

        shopBean = new ShopBean();

        mGoodRv = (RecyclerView) view.findViewById(R.id.rv);

        // A span count of 1 makes the grid a single vertical column.
        mManager = new GridLayoutManager(context,1);
        mGoodRv.setLayoutManager(mManager);

        // The adapter receives the current, still empty lists; getShopSource1 later assigns new
        // list objects instead of filling these, so new data reaches the adapter only through
        // setData in handler case 4.
        mAdapter = new myRvAdapter(context,shopBean,ilistcx,imgid,listcx);

        mGoodRv.setAdapter(mAdapter);

        // initData empties evaluateBeans before setData adds to it, so the list ends with 101
        // entries: one of type "0" and 100 of type "1".
        initData();
        initView();
        setData();

        // Must be read before getShopSource1 runs, since the worker thread puts shopid into the
        // request URL.
        shopid=getActivity().getIntent().getStringExtra("shopId");



        // Created with no Looper argument, so it runs on the thread calling onCreateView, the main
        // thread; the worker thread sends every UI update here, and msg.arg1 picks the case.
        h = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                EvaAdapter adapter;
                switch (msg.arg1)
                {
                    case 0:
                        break;

                    case 1:    //网络连接错误

                        break;

                    // Shows the evaluation list when listeva has rows, otherwise hides it and
                    // shows the ll_wu placeholder; if building the adapter throws, the exception
                    // is swallowed and the list keeps its old adapter.
                    case 18:    //评价信息
                        LinearLayout ll_wu = (LinearLayout) view.findViewById(R.id.ll_wu);
                        total_score.setText(String.valueOf(total));
                        Log.e("listeva", listeva.size() + "  size");
                        if (listeva.size() > 0) {

                            listView3.setVisibility(View.VISIBLE);
                            ll_wu.setVisibility(View.GONE);

                            try {
                                adapter = new EvaAdapter(context, listeva);
                                listView3.setAdapter(adapter);
                            } catch (Exception e) {
                            }
                        } else {
                            listView3.setVisibility(View.GONE);
                            ll_wu.setVisibility(View.VISIBLE);
                        }
                        break;

                    // getShopSource1 sends arg1 2 with no obj when the reply's msg is null or
                    // parsing fails, so a toast appears only when obj was set.
                    case 2:    //后台错误信息

                        if (msg.obj != null) {
                            ToastUtil.showToastByThread(getContext(),msg.obj.toString());
                        }

                        break;
                    // Shows a dialog with the localized location message and the map name held by
                    // MyApp.
                    case 111:
                        Util.alertdialog(getActivity(), context.getString(R.string.location_msg), myApp.getMapname());

                        break;
                    case 3:

                        break;
                    case 22:

                        break;
                    case 33:

                        total_score.setText(String.valueOf(total));

                        Mylog.d("Marketactivity", "调用刷新");
                        break;

                    case 44://第二次选择地址
                        Mylog.d("Marketactivity","2次选择地址");
                        break;
                    // Sent after a successful parse; setData stores the new ShopBean and lists and
                    // calls notifyDataSetChanged, so the one merchant item is bound again.
                    case 4:

                        mAdapter.setData(shopBean,ilistcx,imgid,listcx);

                        break;
                    default:
                        break;
                }
            }
        };
        // Called last, so that both shopid and h are set before the worker thread reads them.
        getShopSource1(); //加载网络查询shop详细信息

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置评论的数据
     */
    private void setData() {
        // Adds one type "0" entry, then 100 type "1" entries named "android0" to "android99";
        // every entry gets a star number of "5".
        EvaluateBean bean = new EvaluateBean();
        bean.setMessage("hflsjfajsafjiklasjfklsjf");
        bean.setStartNumber("5");
        bean.setType("0");
        evaluateBeans.add(bean);

        for(int i = 0;i<100;i++){
            EvaluateBean bean2 = new EvaluateBean();
            bean2.setEvaluaterName("android"+i);
            bean2.setMessage("hflsjfajsafjiklasjfklsjf"+i);
            bean2.setStartNumber("5");
            bean2.setType("1");
            evaluateBeans.add(bean2);
        }
    }

    /**
     * 初始化rv的数据对象
     */
    private void initData() {
        // Replaces evaluateBeans with a new empty list; onCreateView calls this before setData, so
        // the sample entries go into a fresh list.
        evaluateBeans = new ArrayList<>();
    }

    private void callPhone(String phone)
    {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent myIntentDial = new Intent( Intent.ACTION_DIAL,Uri.parse("tel:"+phone));

        myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(myIntentDial);

    }




    private void initView() {

    }






    /**
     * 自定义RecyclerView的适配器的内容
     */
    public class myRvAdapter extends RecyclerView.Adapter<myRvAdapter.ViewHolder>{

        private Context context;                // 当前上下文对象

        private LayoutInflater inflater;

        /**
         * Starts as an empty ShopBean; the constructor and setData replace it with the reference
         * they are given, and the lists below are likewise the passed objects, not copies.
         */
        private ShopBean sb =new ShopBean();

        private List<Map<String, Object>> listcx = new ArrayList<Map<String,Object>>();

        private List<String> imgid = new ArrayList<String>();//为imgid赋值，方便后边的id判断

        List<Imagetype> ilistcx = new ArrayList<Imagetype>();

        /**
         *
         * @param context   上下文对象
         * @param sb        容器数据
         */
        public myRvAdapter(Context context, ShopBean sb,List<Imagetype> ilistcx ,List<String> imgid,List<Map<String, Object>> listcx) {
            this.sb=sb;
            this.context = context;
            this.listcx=listcx;
            this.imgid=imgid;
            this.ilistcx=ilistcx;
            inflater = LayoutInflater.from(context);
        }

        /**
         * With getItemCount fixed at 1, notifyDataSetChanged here rebinds the single merchant item
         * with the new references.
         */
        public void setData(ShopBean sb,List<Imagetype> ilistcx ,List<String> imgid,List<Map<String, Object>> listcx){
            this.sb=sb;
            this.listcx=listcx;
            this.imgid=imgid;
            this.ilistcx=ilistcx;
            notifyDataSetChanged();
        }

        /**
         * 设置不同类型的item布局
         * @param parent
         * @param viewType
         * @return
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns 0, so every item is built from the frament_merchant layout.
            View itemViewLeft = inflater.inflate(R.layout.frament_merchant,null);
            return new ViewHolder(itemViewLeft);
        }


        /**
         * 初始化布局的相关数据
         * @param holder
         * @param position
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Without a ShopBean nothing is bound, and the item's views keep what they held
            // before.
            if(sb==null)return;
            // Under the "_green" color scheme the address and hours icons switch to blue
            // drawables; other schemes keep the icons from the layout.
            if(ShopGoodListActivity.colorName.equals("_green"))
            {
                holder.iv_addr.setImageResource(R.drawable.blue_address);
                holder.iv_time.setImageResource(R.drawable.blueopenshop);
            }
            // One liveimg tile is built per photo group; removeAllViews runs first so that each
            // rebind does not add a second set of tiles.
            if (ilistcx.size()>0)
            {
                holder.tvnoinfo.setVisibility(View.GONE);
                holder.shopdbView.setVisibility(View.VISIBLE);
                holder.shopdbView.removeAllViews();

                for(int i=0;i<ilistcx.size();i++)
                {

                    final Imagetype imageType=ilistcx.get(i);
                    final View tempview = View.inflate(getActivity(), R.layout.liveimg, null);
                    // Tag and id both hold the group index i, which the click listener uses as the
                    // index into imgid.
                    tempview.setTag(i);
                    tempview.setId(i);
                    ((TextView)tempview.findViewById(R.id.name)).setText(imageType.getName());
                    ((TextView)tempview.findViewById(R.id.count)).setText(imageType.getCount());
                    ImageView  titleimg=(ImageView)tempview.findViewById(R.id.imageView1);
                    Glide.with(context).load(MyApp.ImgUrl(MyApp.ImgUrl(imageType.getImg())))
                            .placeholder(R.drawable.defaultshop)
                            .error(R.drawable.defaultshop)
                            .fitCenter()
                            .crossFade()
                            .into(titleimg);

                    // Adding at index i keeps the tiles in the same order as ilistcx.
                    holder.shopdbView.addView(tempview, i);
                    final  int  finalI = i;
                    tempview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Repeated quick taps are ignored, so a burst of taps opens only one
                            // ShopimgActivity.
                            if (Util.isFastDoubleClick())
                            {
                                return;
                            }
                            else
                            {
                                Intent intent = new Intent(getActivity(), ShopimgActivity.class);
                                intent.putExtra("shopid", shopid);
                                intent.putExtra("name", imageType.getName());
                                // getShopSource1 fills imgid, cxImage and ilistcx together, so one
                                // index selects the same group in all three; the third tile (i =
                                // 2) sends imgid.get(2) and cxImage.get(2).
                                intent.putExtra("imgid", imgid.get(tempview.getId()));
                                intent.putStringArrayListExtra("image", cxImage.get(finalI));
                                startActivity(intent);
                            }
                        }
                    });
                }
            }else
            {
                // With no photo groups, the tv_noinfo text is shown and the tile container is
                // hidden.
                holder.tvnoinfo.setVisibility(View.VISIBLE);
                holder.shopdbView.setVisibility(View.GONE);
            }

            // An empty number shows a toast instead of opening the dialer; the call icon below
            // does the same.
            holder.phoneTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    String mobile = sb.getPhone().toString();
                    if (mobile.equals("")) {
                        ToastUtil.showToastByThread(context,context.getString(R.string.phone_num_not_null));
                    } else {
                        callPhone(mobile);
                    }
                }
            });
            holder.img_callphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    String mobile = sb.getPhone().toString();
                    if (mobile.equals("")) {
                        ToastUtil.showToastByThread(context,context.getString(R.string.phone_num_not_null));
                    } else {
                        callPhone(mobile);
                    }
                }
            });
            // Opens ShopmapActivity with the shop's latitude, longitude, name and address as
            // extras.
            holder.llshopaddr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intmap = new Intent(context, ShopmapActivity.class);
                    intmap.putExtra("shoplat", sb.getLat());
                    intmap.putExtra("shoplng", sb.getLng());
                    intmap.putExtra("shopname", sb.getShopName());
                    intmap.putExtra("shopaddress", sb.getAddress());
                    startActivity(intmap);
                }
            });
            holder.repeport.setOnClickListener(new View.OnClickListener() {//举报
                @Override
                public void onClick(View v) {

                    // Quick repeat taps are ignored, so only one report screen opens.
                    if (Util.isFastDoubleClick())
                    {
                        return;
                    }else
                    {
                        Intent intent= new Intent(getActivity(), ReportShop.class);
                        intent.putExtra("shopid", shopid);
                        intent.putExtra("name", sb.getShopName());
                        startActivity(intent);
                    }
                }
            });

            // The pickup section is shown only when getIs_show_ztimg is true; getShopSource1 sets
            // that flag from the "is_ziti" field.
            if(sb.getIs_show_ztimg())
            {
                holder.ztshow.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.ztshow.setVisibility(View.GONE);
            }
            holder.tv_addr.setText(sb.getaddress());
            // The hours text is the localized business_time label followed by the raw starttime
            // string.
            holder.tv_time.setText(context.getString(R.string.business_time)+sb.getstarttime());
            holder.tv_notic.setText(sb.getNotice_info());
            holder.phoneTv.setText(sb.getPhone());
            holder.tv_det.getSettings().setDefaultTextEncodingName("UTF-8");
            // A style is appended to the intro HTML so that images are capped at the WebView's
            // width and height; with a null base URL, relative links in the HTML have no base to
            // resolve against.
            holder.tv_det.loadDataWithBaseURL(null, sb.getNotic()+"<style>img{max-width:100%;max-height:100%}</style>", "text/html", "utf-8", null);
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // passing it to another app.
            holder.tv_det.setWebViewClient(new WebViewClient());

            // 享优惠
            if(listcx != null){
                CxAdapter adapter = new CxAdapter(getActivity(), listcx);
                holder.merchantList.setAdapter(adapter);
                adapter.setData(listcx);
                seth(holder.merchantList);
            }

        }


        /**
         * 确定item的个数
         * @return
         */
        @Override
        public int getItemCount() {
            // The whole merchant page is one item, so position is never used when binding.
            return 1;
        }

        /**
         * Holds the views found in frament_merchant, so each lookup happens once per holder rather
         * than on every bind.
         */
        class  ViewHolder extends  RecyclerView.ViewHolder {

            RelativeLayout rootLayout;//整个item

            LinearLayout shopdbView;
            TextView    tvnoinfo;
            TextView   repeport;
            ImageView logo;
            StarView   ratingBar;
           TextView tv,tv_qs;
            LinearLayout llay_order;
            TextView tv_name, tv_addr,tv_time,tv_notic;
            WebView tv_det;
           TextView phoneTv;
            ImageView img_callphone;
            MyListView merchantList ;
            LinearLayout llshopaddr,ztshow;
            TextView zttextflag;
            ImageView iv_addr,iv_time;
            /**
             * 可以通过view寻找对应布局中的控件
             * @param itemView
             */
            public ViewHolder(View itemView) {
                super(itemView);
                shopdbView=(LinearLayout)itemView.findViewById(R.id.commshop);
                tvnoinfo=(TextView)itemView.findViewById(R.id.tv_noinfo);
                repeport=(TextView)itemView.findViewById(R.id.peport);
                llay_order = (LinearLayout) itemView.findViewById(R.id.llay_order);
                phoneTv=(TextView) itemView.findViewById(R.id.tv_phone);
                img_callphone=(ImageView)itemView.findViewById(R.id.img_callphone) ;
                tv_name = (TextView) itemView.findViewById(R.id.shopname);
                tv_qs = (TextView)itemView.findViewById(R.id.TextView02);
                tv_addr = (TextView) itemView.findViewById(R.id.mer_addr);
                tv_time = (TextView) itemView.findViewById(R.id.mer_time);
                tv_notic = (TextView) itemView.findViewById(R.id.mer_notic);
                tv_det = (WebView) itemView.findViewById(R.id.mer_det);
                logo =  (ImageView)itemView.findViewById(R.id.shoplogo);
                ratingBar =  (StarView)itemView.findViewById(R.id.RatingBar02);
                merchantList = (MyListView) itemView.findViewById(R.id.mer_lv);

                rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl);
                llshopaddr = (LinearLayout) itemView.findViewById(R.id.ll_shopaddre);
                ztshow=(LinearLayout)itemView.findViewById(R.id.ztshow) ;
                zttextflag=(TextView)itemView.findViewById(R.id.zttextflag) ;

                iv_addr=(ImageView)itemView.findViewById(R.id.iv_addr) ;
                iv_time=(ImageView)itemView.findViewById(R.id.iv_time) ;
            }
        }

        /**
         * 每个item的类型，这里只有一种布局，始终返回0
         * @param position  item的位置
         * @return      item的类型
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    /**
     * 动态设置listview的高度
     * @param listView
     */
    public static void seth(ListView listView) {
        // Returns without changes if there is no list or no adapter.
        if(listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built with getView and measured with 0 for both specs, which is UNSPECIFIED,
        // so it reports its natural height.
        for(int i = 0; i < adapter.getCount(); i++){
            View itemView = adapter.getView(i, null, listView);
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the sum of the row heights plus one divider between each pair of rows; 3
        // rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }



    /***************************获取店铺信息**********************************/
    public  boolean   getShopSource1()
    {

        // The network call and the parsing run on a new thread; results reach the UI only as
        // messages to h.
        new Thread()
        {
            @Override
            public  void  run()
            {
                super.run();
                Message msg=new Message();
                // uid and pass come from the private "userInfo" preferences, and both are empty
                // strings when absent.
                SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pass = sp.getString("pass", "");

                // The password is URI-encoded before it goes into the query, along with the shop
                // id and the current coordinates from MyApp.
                String urls = myApp.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid=" +shopid + "&ios=marketos&datatype=json&uid=" + uid+"&pwd="+Uri.encode(pass)+"&lat="+myApp.getLat()+"&lng="+myApp.getLng();
                String str =HttpConn.getStr(urls,myApp);      //连接网络，得到信息
                JSONObject jb;
                Log.e("str---------ddddddwww", "" + str);
                try
                {
                    jb = new JSONObject(str);

                    // The reply must have an "error" field; if it is missing, getString throws
                    // JSONException, and that path ends in arg1 2.
                    String errStr = jb.getString("error");
                    // If error is "true", the server's msg text is sent with arg1 1; if msg is
                    // null, arg1 2 is sent with no text.
                    if (errStr.equals("true"))//失败
                    {
                        msg.obj=jb.getString("msg");
                        msg.arg1=1;
                        h.sendMessage(msg);
                        return;
                    } else if (jb.isNull("msg"))//无数据
                    {
                        msg.arg1=2;
                        h.sendMessage(msg);
                        return;
                    }
                    JSONObject msgObj = jb.getJSONObject("msg");

                    JSONObject shopinfo = msgObj.getJSONObject("shopinfo");//店铺信息

                    // A new ShopBean is built instead of changing the one the adapter holds, so
                    // the adapter sees the new data only after case 4 calls setData.
                    shopBean =new ShopBean();
                    shopBean.setShopImg(shopinfo.getString("shopimg"));
                    shopBean.setLat(shopinfo.getString("lat"));
                    shopBean.setLng(shopinfo.getString("lng"));
                    shopBean.setAddress(shopinfo.getString("address"));
                    shopBean.setShopName(shopinfo.getString("shopname"));
                    shopBean.setPoint(shopinfo.getString("point"));

                    shopBean.setLimitCost(shopinfo.getString("limitcost"));
                    shopBean.setpscost(shopinfo.getString("baidupscost"));
                    shopBean.setaddress(shopinfo.getString("address"));
                    shopBean.setstarttime(shopinfo.getString("starttime"));
                    shopBean.setNotic(shopinfo.getString("intr_info"));
                    shopBean.setCanps(shopinfo.getString("canps"));
                    shopBean.setPhone(shopinfo.getString("phone"));
                    shopBean.setIs_show_ztimg(shopinfo.getString("is_ziti"));
                    shopBean.setZtimg("1");

                    // notice_info is optional: if reading it fails, the notice becomes an empty
                    // string and parsing goes on.
                    try {
                        String noticeinfo = shopinfo.getString("notice_info");
                        shopBean.setNotice_info(noticeinfo);
                    }catch (Exception ex)
                    {
                        shopBean.setNotice_info("");
                    }

                    JSONArray realInfo = msgObj.getJSONArray("shopRealInfo");//店铺实景

                    // New lists are created for the groups and image ids, but cxImage is cleared
                    // in place, because the click listeners read this same object.
                    ilistcx = new ArrayList<Imagetype>();
                    imgid = new ArrayList<String>();
                    cxImage.clear();

                    for (int i1 = 0; i1 < realInfo.length(); i1++) {
                        ArrayList<String> imgs = new ArrayList<String>();

                        currentImageType=new Imagetype();
                        currentImageType.setName(realInfo.getJSONObject(i1).getString("name"));
                        currentImageType.setCount(realInfo.getJSONObject(i1).getString("imgcount"));
                        JSONArray imglist=realInfo.getJSONObject(i1).getJSONArray("imglist");
                        for(int j=0;j<imglist.length();j++)
                        {
                            imgs.add(imglist.getJSONObject(j).getString("img"));
                        }
                        // A group with no images is skipped, and the other three lists grow
                        // together, which keeps their indexes aligned; with three groups where the
                        // second has no images, the third lands at index 1 in all of them.
                        if(imglist.length()>0) {
                            cxImage.add(imgs);
                            currentImageType.setImg(imglist.getJSONObject(0).getString("img"));
                            imgid.add(imglist.getJSONObject(0).getString("id"));
                            ilistcx.add(currentImageType);
                        }
                    }


                    // cxlist is optional; if it is absent or null, listcx keeps its previous list.
                    if(!msgObj.isNull("cxlist"))
                    {
                        JSONArray cxlist = msgObj.getJSONArray("cxlist");//促销信息
                        listcx = new ArrayList<Map<String,Object>>();
                        for (int i = 0; i < cxlist.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", cxlist.getJSONObject(i).getString("name"));
                            map.put("logo", cxlist.getJSONObject(i).getString("logo"));
                            listcx.add(map);
                            Log.i("listcx", "" + listcx);
                        }
                    }






                    // On success, arg1 4 tells the handler to pass the new data to the adapter.
                    msg.obj=str;
                    msg.arg1=4;
                    h.sendMessage(msg);
                    return;
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    // Any missing or malformed field, including inside shopinfo or shopRealInfo,
                    // ends here with arg1 2 and no message text.
                    msg.arg1=2;
                    h.sendMessage(msg);
                }


            }

            @Override
            public synchronized void start() {
                super.start();
            }
        }.start();


        // Always returns false; the result arrives later as a message to h.
        return false;

    }



}
