/*
 * Shows one shop's detail page: its logo, hours, phone, address, an HTML introduction, a goods
 * list that can be expanded, and a three-column image grid. onCreate reads the shopid and shopname
 * extras and the saved theme color, builds the views and adapters in initView, then starts
 * AsyncTaskTest. In the background, that task fetches the shop JSON into shopinfo, allDatas and
 * two temporary lists. On the UI thread, onPostExecute copies those into the adapter-backed lists,
 * fills the header views and only then calls loadingBind, so the phone, map and gallery taps see
 * loaded data. The goods list toggles between the first three goods and all goods.
 */
package module.lifechannel.activity;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.AddressBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravivan.app.R;
import com.bravivan.app.ShopmapActivity;

import dbclass.DBOpenHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import module.lifechannel.adpater.LifeseneAdapter;
import module.lifechannel.adpater.SameCityInnerAdapter;
import module.lifechannel.bean.ImgShowBean;
import module.lifechannel.bean.LCGoodBean;
import module.lifechannel.bean.LCShopBean;

import myapp.MyApp;

import myview.RecyclerViewForScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.GlideRoundTransform;
import util.StatusBarUtil;
import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class LifeChannelShopActivity extends Activity {

    private WebView mWebView;
    private String areaid = "";
    MyApp m = null;

    private Context mcontext;
    public Handler h = null;

    private String color;
    private String colorname;
    LinearLayout addresslaout;
    private List<AddressBean> addressls;

    View loginview;
    View registerview;
    RecyclerView recycleView;
    RecyclerViewForScrollView imgrecycleView;
    LinearLayout shoplayout = null;
    private Handler mHandler = new Handler();
    ProgressDialog pd = null;
    private DBOpenHelper helper;
    private boolean loaddata = false;
    private AsyncTaskTest getdataTask;
    private String shopid = "0";

    private CustomProgressDialog2 customProgressDialog;
    private CustomProgressDialog2 progressDialog;

    private ContentValues cv;
    private SQLiteDatabase db;
    private String goodsstr = null;
    private Cursor cursor = null;

    private String shopstr = "";
    private String pingstr = "";
    private int goint = 0;
    private int editid = 0;
    private String shopname;
    private LCShopBean shopinfo;

    /**
     * imgData and mDatas back the two adapters and are changed only on the UI thread; imgTempData,
     * mTempDatas and allDatas are filled by the background task.
     */
    private List<ImgShowBean> imgData = new ArrayList<>();
    private List<ImgShowBean> imgTempData = new ArrayList<>();
    private List<LCGoodBean> mDatas = new ArrayList<>();
    private List<LCGoodBean> allDatas = new ArrayList<>();
    private List<LCGoodBean> mTempDatas = new ArrayList<>();
    private SameCityInnerAdapter sameCityInnerAdapter;
    private LifeseneAdapter lifeseneAdapter;
    private TextView tv_showmoreimg;
    private ImageView morefaxiang;
    /**
     * When false the list shows mTempDatas (at most three goods); when true it shows allDatas.
     */
    private boolean showallgoods=false;

    public static LifeChannelShopActivity address;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifechannelshop_activity);
        m = (MyApp) getApplicationContext();
        m.getActivity().add(this);
        mcontext = this;
        shopinfo = new LCShopBean();
        SharedPreferences se = getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = se.getString("color", "#ff6e6e");
        colorname = se.getString("colorName", "");
        StatusBarUtil.setWindowStatusBarColor(this, color);
        Intent intent = getIntent();
        // shopid is sent as the query parameter of the request, and shopname fills both title
        // views in initView.
        shopid = intent.getStringExtra("shopid");
        shopname = intent.getStringExtra("shopname");
        // Only configured here; onPreExecute shows it and onPostExecute dismisses it.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.alpha = 0.7f;//设置透明度
        lp.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(lp);

        initView();

        // Started after initView so both adapters exist before onPostExecute notifies them.
        getdataTask = new AsyncTaskTest();
        getdataTask.execute();

    }
    public void initView(){
        ImageView closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LifeChannelShopActivity.this.finish();
            }
        });
        RelativeLayout rl_top=(RelativeLayout)findViewById(R.id.relativeLayout1);
        rl_top.setBackgroundColor(Color.parseColor(color));

        TextView tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        TextView tv_shopname=(TextView)findViewById(R.id.tv_shopname);
        tv_titlename.setText(shopname);
        tv_shopname.setText(shopname);

        recycleView = (RecyclerView) findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setNestedScrollingEnabled(false);
        sameCityInnerAdapter = new SameCityInnerAdapter(this, mDatas);

        // The position indexes allDatas rather than mDatas. This works because mDatas always holds
        // a prefix of allDatas (the first three goods or all of them), so position i names the
        // same good in both lists.
        sameCityInnerAdapter.setmOnCollectListener(new SameCityInnerAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(View previewimg, int position) {
                Intent intent = new Intent();
                intent.putExtra("goodsid",allDatas.get(position).getId());
                intent.setClass(mcontext, LifeChannelgoodsActivity.class);
                startActivity(intent);
            }
        });
        recycleView.setAdapter(sameCityInnerAdapter);

        LinearLayout ll_open = (LinearLayout) findViewById(R.id.ll_open);
        tv_showmoreimg = (TextView) findViewById(R.id.tv_showmoreimg);
        morefaxiang = (ImageView) findViewById(R.id.morefaxiang);
        ll_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Switching to expanded replaces the list with allDatas, and collapsing restores
                // the first three from mTempDatas; the label, its color and the arrow icon change
                // to match.
                if(!showallgoods) {
                    showallgoods=true;
                    mDatas.clear();
                    mDatas.addAll(allDatas);
                    sameCityInnerAdapter.notifyDataSetChanged();
                    tv_showmoreimg.setText("隐藏");
                    tv_showmoreimg.setTextColor(getResources().getColor(R.color.a333));
                    morefaxiang.setImageResource(R.drawable.icon_up);
                }else{
                    showallgoods=false;
                    mDatas.clear();
                    mDatas.addAll(mTempDatas);
                    sameCityInnerAdapter.notifyDataSetChanged();
                    tv_showmoreimg.setText("查看全部");
                    tv_showmoreimg.setTextColor(Color.parseColor(color));
                    morefaxiang.setImageResource(R.drawable.icon_down);
                }
            }
        });
        // The collapsed state starts with the label in the theme color, matching the else branch
        // above.
        tv_showmoreimg.setTextColor(Color.parseColor(color));

        imgrecycleView = (RecyclerViewForScrollView) findViewById(R.id.recycle_view2);
        lifeseneAdapter = new LifeseneAdapter(this, imgData);
        // The image grid uses three columns.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        imgrecycleView.setLayoutManager(manager);
        imgrecycleView.setAdapter(lifeseneAdapter);

    }
    /**
     * Called once per successful load from onPostExecute, so these handlers read the shopinfo that
     * the task has just parsed.
     */
    private void loadingBind() {
        RelativeLayout rl_phone=(RelativeLayout)findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phone = shopinfo.getPhone();
                // An empty phone string shows a toast; otherwise the dialer opens.
                if (phone.equals("")) {
                    ToastUtil.showToastByThread(mcontext, mcontext.getString(R.string.phone_num_not_null));
                } else {
                    callPhone(phone);
                }
            }
        });
        RelativeLayout rl_address=(RelativeLayout)findViewById(R.id.rl_address);
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String lat=shopinfo.getLat();
                // An empty lat or "0.0" is treated as a shop with no location. For example, lat
                // "0.0" shows the toast instead of opening the map screen.
                if(!lat.equals("")&&!lat.equals("0.0")) {
                    Intent intent = new Intent(mcontext, ShopmapActivity.class);
                    intent.putExtra("shoplat", shopinfo.getLat());
                    intent.putExtra("shoplng", shopinfo.getLng());
                    intent.putExtra("shopname", shopname);
                    intent.putExtra("shopaddress", shopinfo.getAddress());
                    startActivity(intent);
                }else{
                    ToastUtil.showToastByThread(mcontext,"商家未设置位置不能查看");
                }
            }
        });
        LinearLayout ll_showimg=(LinearLayout)findViewById(R.id.ll_showimg);
        ll_showimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The gallery opens only when at least one image was loaded, and it receives just
                // the shopid.
                if(imgData.size()==0){
                    ToastUtil.showToastByThread(mcontext,"商家暂无图片展示");
                }else {
                    Intent in = new Intent(mcontext, LifeChannelseneActivity.class);
                    in.putExtra("shopid", shopid);
                    startActivity(in);
                }
            }
        });
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call, so it needs no
     * call permission.
     */
    private void callPhone(String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    public void bindbtn() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) finishes the activity, so repeats from a held
        // key are ignored; the method returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }


    /**
     * On API 19 and later, adds FLAG_TRANSLUCENT_STATUS to the window, then enables
     * SystemStatusManager's tint with resource id 0.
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
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);

    }
    /*
         * 异步请求数据
         */
    public class AsyncTaskTest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Saved login values go into the request; pass is Uri-encoded so reserved characters
            // survive in the query string.
            SharedPreferences se = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String uid = se.getString("uid", "");
            String pass = se.getString("pass", "");

            // The filters are fixed: limitcosttype=0, ordertype=0, is_waimai=1, and empty
            // searchvalue, areaid, sendtype and cxtype.
            String str = HttpConn.getStr(m.getWebConfig() + "/index.php?ctrl=app&action=lifeshop&shopid=" + shopid + "&lat=" + m.getLat() + "&lng=" + m.getLng() + "&limitcosttype=" + 0 + "&ordertype=" + 0 + "&is_waimai=" + 1 + "&searchvalue=" + "" + "&areaid=" + "" + "&sendtype=" + "" + "&cxtype=" + "" + "&datatype=json&adcode=" + m.getAdcode() + "&uid=" + uid + "&pwd=" + Uri.encode(pass), m);
            // These lists are cleared off the UI thread, which is possible only because no adapter
            // is bound to them; the adapters see their contents in onPostExecute.
            mTempDatas.clear();
            imgTempData.clear();
            allDatas.clear();
            try {
                JSONObject json = new JSONObject(str);
                // The string "false" in the "error" field means success; otherwise the "msg" value
                // is returned and shown as a toast.
                if (json.getString("error").equals("false")) {
                    JSONObject jsonchild = json.getJSONObject("msg");

                    Gson gson = new Gson();
                    Type listType = new TypeToken<LCShopBean>() {
                    }.getType();
                    shopinfo = gson.fromJson(jsonchild.getString("shop"), listType);
                    JSONArray goodslistary = jsonchild.getJSONArray("goodslist");
                    for (int i = 0; i < goodslistary.length(); i++) {
                        Gson gson3 = new Gson();
                        Type listType3 = new TypeToken<LCGoodBean>() {
                        }.getType();
                        LCGoodBean goodsinfo = gson3.fromJson(goodslistary.get(i).toString(), listType3);
                        // The first three goods also go into mTempDatas. For example, a list of 5
                        // goods gives 3 in mTempDatas and 5 in allDatas, and the expand toggle
                        // becomes visible.
                        if (i < 3) {
                            mTempDatas.add(goodsinfo);
                        }
                        allDatas.add(goodsinfo);
                    }
                    JSONArray realshopary = jsonchild.getJSONArray("shopreal");
                    for(int j=0;j<realshopary.length();j++){
                        Gson gson5 = new Gson();
                        Type listType5 = new TypeToken<ImgShowBean>() {
                        }.getType();
                        ImgShowBean imgsinfo = gson5.fromJson(realshopary.get(j).toString(), listType5);
                        imgTempData.add(imgsinfo);
                    }
                    // "ok" is the success value that onPostExecute checks for; any other string is
                    // treated as an error message.
                    return "ok";
                } else {
                    return json.get("msg").toString();
                }
            } catch (JSONException e) {

                // A parse failure returns the exception's message, which onPostExecute shows as a
                // toast.
                return e.getMessage();
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result check, so it closes on both success and
            // error.
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            if (result.equals("ok")) {
                Log.e("获取成功",""+shopinfo.getShopname());
                ImageView im = (ImageView) findViewById(R.id.iv_image);
                Glide.with(mcontext).load(shopinfo.getShoplogo())
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop).fitCenter().transform(new CenterCrop(mcontext), new GlideRoundTransform(mcontext)).crossFade().into(im);

                TextView tv_opentime=(TextView)findViewById(R.id.tv_opentime);
                tv_opentime.setText("营业时间："+shopinfo.getStarttime());

                TextView tv_phone=(TextView)findViewById(R.id.tv_phone);
                tv_phone.setText(shopinfo.getPhone());

                TextView tv_address=(TextView)findViewById(R.id.tv_address);
                tv_address.setText(shopinfo.getAddress());

                WebView tv_cont = (WebView)findViewById(R.id.tv_cont);
                // An empty introduction hides the WebView. Otherwise the HTML is loaded with an
                // appended style rule that keeps images within the view's width.
                if(shopinfo.getIntr_info().equals("")){
                    tv_cont.setVisibility(View.GONE);
                }else{
                    tv_cont.setVisibility(View.VISIBLE);
                    tv_cont.getSettings().setDefaultTextEncodingName("UTF-8");
                    tv_cont.loadDataWithBaseURL(null, shopinfo.getIntr_info() + "<style> img{max-width:100%;max-height:100%} </style>", "text/html", "utf-8", null);
                    tv_cont.setWebViewClient(new WebViewClient());
                }

                // The parsed data is copied into the adapter lists here on the UI thread and only
                // then are the adapters notified.
                mDatas.addAll(mTempDatas);
                imgData.addAll(imgTempData);
                sameCityInnerAdapter.notifyDataSetChanged();
                lifeseneAdapter.notifyDataSetChanged();
                LinearLayout ll_open = (LinearLayout) findViewById(R.id.ll_open);
                // The expand toggle appears only when there are more than three goods, since three
                // or fewer already fit in the collapsed list.
                if(allDatas.size()>3){
                    ll_open.setVisibility(View.VISIBLE);
                }else{
                    ll_open.setVisibility(View.GONE);
                }
                loadingBind();
            } else {
                Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog.show();

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling an unfinished task means onPostExecute does not run, so the views of a
        // destroyed activity are never touched.
        if (getdataTask != null && getdataTask.getStatus() != AsyncTask.Status.FINISHED) {
            getdataTask.cancel(true);
        }
        customProgressDialog.dismiss();
        m.getActivity().remove(this);
        super.onDestroy();
    }
}
