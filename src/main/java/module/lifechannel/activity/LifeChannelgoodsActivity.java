/*
 * Shows the detail page for one goods item, identified by the "goodsid" intent extra. onCreate
 * applies the saved theme colour, builds the views and starts AsyncTaskShopImg. That task
 * downloads the item's JSON and parses it into goodsbean, shopbean, sharebean, the comment list,
 * banner URLs and description lines, and it prepares a share thumbnail. onPostExecute then fills
 * the views and calls loadingBind, which attaches the share, buy, dial and map handlers that read
 * those parsed fields. Until a fetch succeeds, the buy button only shows a "data not fetched"
 * toast; onDestroy cancels a running fetch.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.GoodInformationBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.MainActivity;
import com.bravivan.app.R;
import com.bravivan.app.ShopmapActivity;

import data.GoodsNewEvaAdapter;

import java.util.ArrayList;
import java.util.List;

import module.lifechannel.bean.LCGooddetBean;
import module.lifechannel.bean.LCShopBean;
import module.lifechannel.bean.ShareBean;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.HttpUtils;
import util.ListViewForScrollView;
import util.ShareUtil;
import util.StatusBarUtil;
import util.SystemStatusManager;

/**
 * 新的商品信息类
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class LifeChannelgoodsActivity extends Activity {
    private WebView mWebView;
    private ListViewForScrollView lv_dishes_particular;
    private String areaid = "";
    MyApp myApp = null;
    public Handler handler = null;
    LinearLayout addresslaout;
    LinearLayout shoplayout = null;
    private Handler mHandler = new Handler();
    ProgressDialog pd = null;
    private ContentValues cv;
    private CustomProgressDialog2 progressDialog;
    private Context mcontext;
    private boolean loaddata = false;
    /**
     * Replaced in onCreate by the intent extra and placed as-is into the request URL's goodsid
     * parameter.
     */
    private String goodsid = "0";
    private String shopstr = "";
    private String pingstr = "";
    private int goint = 0;
    /**
     * Cleared, then replaced wholesale by the Gson-parsed "comment" array in the background task,
     * and finally handed to GoodsNewEvaAdapter.
     */
    private List<GoodInformationBean.MsgBean.CommentBean> commentList = new ArrayList<>();
    public static LifeChannelgoodsActivity address = null;
    /**
     * Comment count string taken from the response's "pingcounts" and shown inside parentheses.
     */
    private String pingcounts = "";
    /**
     * Shown by onPreExecute and dismissed in onPostExecute whatever the result; onCreate makes it
     * 70% opaque without dimming the screen behind.
     */
    private CustomProgressDialog2 customProgressDialog;
    /**
     * Share thumbnail for the two wxshareappid share calls; filled at most once per activity, from
     * the share logo or else the launcher icon.
     */
    Bitmap thumb = null;
    private View popView;
    private PopupWindow popWin;
    /**
     * Image URLs from goods.img, appended in response order; the banner is shown only if this list
     * is non-empty.
     */
    private List<String> bannerImage = new ArrayList<>();
    /**
     * One entry per element of goods.descgoods; each becomes one inflated row under ll_goodsdes.
     */
    private List<String> descGoods = new ArrayList<>();
    /**
     * Hex colour string passed to Color.parseColor in initView and to the status bar helper, so it
     * must be a colour string that parseColor accepts.
     */
    private String color;
    private String colorname;
    private Banner banner;

    //对应Json数据对象
    private LCGooddetBean goodsbean = new LCGooddetBean();
    private LCShopBean shopbean = new LCShopBean();
    private ShareBean sharebean = new ShareBean();
    /**
     * Kept so onDestroy can cancel a fetch that is still running.
     */
    private AsyncTaskShopImg getdataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifechannelgoods_activity);
        myApp = (MyApp) getApplicationContext();
        //加入整体堆栈，方多通体关闭
        myApp.getActivity().add(this);
        mcontext = this;

        // Theme colour is stored under the "colors" preferences; "#ff6e6e" is used when nothing is
        // saved.
        SharedPreferences sp = getSharedPreferences("colors", Context.MODE_PRIVATE);
        color = sp.getString("color", "#ff6e6e");
        colorname = sp.getString("colorName", "");
        //设置状态栏
        StatusBarUtil.setWindowStatusBarColor(LifeChannelgoodsActivity.this, color);

        Intent intent = this.getIntent();
        goodsid = intent.getStringExtra("goodsid");
        // Translucent (alpha 0.7) with dimAmount 0, so the page behind stays fully visible while
        // loading.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
        lp.alpha = 0.7f;
        lp.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(lp);
        // Must run before execute: onPostExecute uses banner and lv_dishes_particular, which
        // initView assigns.
        initView();
        getdataTask = new AsyncTaskShopImg();
        // execute calls onPreExecute right away on this thread (showing the dialog), then runs
        // doInBackground on a worker thread.
        getdataTask.execute();

    }

    /*加载布局*/
    public void initView() {
        ImageView ivClouse = (ImageView) findViewById(R.id.closebtn);
        ivClouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //处理数据之前处理背面颜色
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
        // parseColor throws IllegalArgumentException for a string it cannot read, which would stop
        // onCreate here.
        rl.setBackgroundColor(Color.parseColor(color));
        banner = (Banner) findViewById(R.id.banner);
        //banner
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Makes the banner a square whose side is the screen width in pixels, e.g. a 1080 px wide
        // screen gives 1080 x 1080.
        int width = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        lp.width = width;
        lp.height = width;
        banner.setLayoutParams(lp);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //评价列表
        lv_dishes_particular = (ListViewForScrollView) findViewById(R.id.lv_dishes_particular);
        //底部导航栏绑定
        LinearLayout llHome = (LinearLayout) findViewById(R.id.ll_home);
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intenth = new Intent(mcontext, MainActivity.class);
                startActivity(intenth);
            }
        });

        // Placeholder handler; loadingBind swaps it for the real one after a successful fetch, so
        // after a failed fetch this toast stays.
        TextView tvbuybtn = (TextView) findViewById(R.id.buybtn);
        tvbuybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToastByThread(LifeChannelgoodsActivity.this.mcontext, "商品数据还未获取");
            }
        });

    }

    //检查登录状态
    private boolean checkLogin() {
        // The user counts as logged in when a non-empty "uid" is stored in the "userInfo"
        // preferences; the password is not checked here.
        SharedPreferences globalvariableSp = mcontext.getSharedPreferences("userInfo", mcontext.MODE_PRIVATE);
        String globaluid = globalvariableSp.getString("uid", "");
        return !globaluid.equals("");
    }

    /*
    数据加载完成后绑定事件
     */
    private void loadingBind() {
        // Called only from onPostExecute after an "ok" result, so every handler below reads beans
        // already filled from the response.
        LinearLayout llShare = (LinearLayout) findViewById(R.id.ll_share);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPopwindow();
            }
        });

        TextView tvbuybtn = (TextView) findViewById(R.id.buybtn);
        tvbuybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login check comes first; a logged-out user is sent to LoginActivity, and the
                // stock check is skipped.
                if (!checkLogin()) {
                    Intent i = new Intent(mcontext, LoginActivity.class);
                    LifeChannelgoodsActivity.this.startActivity(i);
                } else if (goodsbean != null && goodsbean.getCount() != null && !goodsbean.getCount().equals("0")) {
                    Intent i = new Intent();

                    // The cart screen receives the goods id, its shop id and the shop name.
                    i.putExtra("goodsid", goodsbean.getId());
                    i.putExtra("shopid", goodsbean.getShopid());
                    i.putExtra("shopname", shopbean.getShopname());
                    i.setClass(mcontext, LifeChannelcartActivity.class);
                    startActivity(i);
                } else {
                    ToastUtil.showToastByThread(LifeChannelgoodsActivity.this.mcontext, "商品库存不足");
                }

            }
        });

        ImageView ivAddress = (ImageView) findViewById(R.id.iv_address);
        ivAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String shopPhone = shopbean.getPhone();
                if (shopPhone.equals("")) {
                    ToastUtil.showToastByThread(LifeChannelgoodsActivity.this.mcontext, mcontext.getString(R.string.phone_num_not_null));
                } else {
                    callPhone(shopPhone);
                }
            }
        });

        LinearLayout gomap = (LinearLayout) findViewById(R.id.gomap);
        gomap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shopLat = shopbean.getLat();
                // An empty latitude or the literal "0.0" means the shop has no location; otherwise
                // lat, lng, name and address go to the map screen as strings.
                if (shopLat.equals("") || shopLat.equals("0.0")) {
                    ToastUtil.showToastByThread(LifeChannelgoodsActivity.this.mcontext, "商家未设置位置不能查看");
                } else {
                    Intent intent = new Intent(mcontext, ShopmapActivity.class);
                    intent.putExtra("shoplat", shopbean.getLat());
                    intent.putExtra("shoplng", shopbean.getLng());
                    intent.putExtra("shopname", shopbean.getShopname());
                    intent.putExtra("shopaddress", shopbean.getAddress());
                    LifeChannelgoodsActivity.this.startActivity(intent);
                }
            }
        });
    }

    //拨打电话
    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Attaches the same close-on-click handler that initView sets; a later call replaces the
     * earlier listener.
     */
    public void bindbtn() {
        ImageView ivClouse = (ImageView) findViewById(R.id.closebtn);
        ivClouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) finishes; repeats from a held key are
        // ignored. Every key, back included, returns false, so the event is reported as not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt the worker thread; a cancelled AsyncTask never calls
        // onPostExecute, so no views of the destroyed page are touched.
        if (this.getdataTask != null &&
                this.getdataTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.getdataTask.cancel(true);
        }
        // Undoes the registration made in onCreate.
        myApp.getActivity().remove(this);
        super.onDestroy();

    }


    /**
     * 使状态栏透明
     * <p>
     * 兼容到 4.4
     */
    public void setTranslucentStatus() {
        // On API 19 and above the translucent-status flag is OR-ed into the existing flags, so
        // other window flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        // The tint manager runs on every API level; the tint resource passed here is 0.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色
    }

    /**
     * 分享
     */
    private void getPopwindow() {
        Log.i("ssssssssssssswmr", "zleleleleel");
        // Each call inflates a new full-width popup and shows it at the bottom, anchored to the
        // banner's window.
        popView = LayoutInflater.from(this).inflate(R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        // A background drawable is set on the focusable popup so that touches outside it and the
        // back key can dismiss it.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(banner,
                Gravity.BOTTOM, 0, 0);
        // Both the mask view and the cancel text simply dismiss the popup.
        View view_zhezhao = popView.findViewById(R.id.view_zhezhao);
        TextView tv_cancle_share = (TextView) popView.findViewById(R.id.tv_cancle_share);
        view_zhezhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        tv_cancle_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        LinearLayout llqq = (LinearLayout) popView.findViewById(R.id.llqq);
        // A Tencent instance is created from qqshareappid each time the popup opens, even when the
        // QQ items are hidden below.
        final Tencent mTencent = Tencent.createInstance(sharebean.getQqshareappid(), mcontext);
        llqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.qqfx(LifeChannelgoodsActivity.this, sharebean.getLink(), sharebean.getTitle(), sharebean.getDescr(), sharebean.getLogo(),
                        mTencent, qqShareListener, myApp.getComnayname());
            }
        });
        LinearLayout llqqo = (LinearLayout) popView.findViewById(R.id.llqqo);
        llqqo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.shareToQzone(LifeChannelgoodsActivity.this, sharebean.getLink(), sharebean.getTitle(), sharebean.getDescr(), sharebean.getLogo(),
                        mTencent, qqShareListener);
            }
        });
        // An empty QQ app id hides both QQ share entries; the two wxshareappid entries are hidden
        // the same way further down.
        if (sharebean.getQqshareappid().equals("")) {
            llqq.setVisibility(View.GONE);
            llqqo.setVisibility(View.GONE);
        }
        LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
        llwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two wxshareappid share calls pass the downloaded thumb bitmap, while the QQ
                // calls pass the logo string.
                ShareUtil.shareToweixin(LifeChannelgoodsActivity.this, sharebean.getLink(), sharebean.getTitle(), sharebean.getDescr(), thumb, sharebean.getWxshareappid());
            }
        });
        LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
        llwxp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.shareToweixinp(LifeChannelgoodsActivity.this, sharebean.getLink(), sharebean.getTitle(), sharebean.getDescr(), thumb, sharebean.getWxshareappid());
            }
        });
        if (sharebean.getWxshareappid().equals("")) {
            llwx.setVisibility(View.GONE);
            llwxp.setVisibility(View.GONE);
        }
    }

    /**
     * All three callbacks are empty, so the share outcome is ignored.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }

    };

    /**
     * 联网获取商品详细信息
     */
    public class AsyncTaskShopImg extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Login values are read here so they can go into the query; an empty uid is sent when
            // nobody is logged in.
            SharedPreferences globalvariableSp = LifeChannelgoodsActivity.this.getSharedPreferences("userInfo", mcontext.MODE_PRIVATE);
            String globaluid = globalvariableSp.getString("uid", "");
            String globalpass = globalvariableSp.getString("pass", "");

            // Only the password is URI-encoded; goodsid, coordinates, adcode and uid are
            // concatenated as they are.
            String threadUrl = myApp.getWebConfig() + "/index.php?ctrl=app&action=lifegood&goodsid=" + goodsid + "&lat=" + myApp.getLat() + "&lng=" + myApp
                    .getLng() + "&datatype=json&adcode=" + myApp.getAdcode() + "&uid=" + globaluid + "&pwd=" + Uri.encode(globalpass);
            try {
                String result = HttpConn.getStr(threadUrl, myApp);
                JSONObject obj = new JSONObject(result);
                // Success is signalled by "error" reading "false"; getString also turns a JSON
                // boolean false into that text.
                String error = obj.getString("error");
                commentList.clear();
                if (error.equals("false")) {
                    JSONObject msg = obj.getJSONObject("msg");
                    //Gson转成对象
                    goodsbean = new Gson().fromJson(msg.getString("goods"), new TypeToken<LCGooddetBean>() {
                    }.getType());
                    shopbean = new Gson().fromJson(msg.getString("shopinfo"), new TypeToken<LCShopBean>() {
                    }.getType());
                    sharebean = new Gson().fromJson(msg.getString("shareGoodInfo"), new TypeToken<ShareBean>() {
                    }.getType());

                    pingcounts = msg.getString("pingcounts");
                    JSONArray arrcom = msg.getJSONArray("comment");

                    commentList = new Gson().fromJson(arrcom
                            .toString(), new TypeToken<List<GoodInformationBean.MsgBean.CommentBean>>() {
                    }.getType());

                    // The goods object is read a second time with org.json to collect its "img"
                    // and "descgoods" arrays.
                    JSONObject goods = msg.getJSONObject("goods");
                    JSONArray imgarray = goods.getJSONArray("img");
                    for (int i = 0; i < imgarray.length(); i++) {
                        JSONObject jsonImgObj = imgarray.getJSONObject(i);
                        String imgUrl = jsonImgObj.getString("imgurl");
                        Log.e("img", "" + imgUrl);
                        // Each element's "imgurl" is appended, so the banner shows images in the
                        // order the server lists them.
                        bannerImage.add(imgUrl);
                    }
                    JSONArray descarray = goods.getJSONArray("descgoods");
                    for (int i = 0; i < descarray.length(); i++) {

                        Log.e("img", "" + descarray.get(i).toString());
                        // toString turns non-string elements into their JSON text, so every
                        // element gives one line.
                        descGoods.add(descarray.get(i).toString());
                    }

                    //获取配送的距离离
                    String juli = msg.getJSONObject("shopinfo").getJSONObject("psdata").getString("juli");
                    shopbean.setJuli(juli);


                    // The logo is downloaded only while thumb is still null; a null download
                    // result falls through to the launcher icon, so the share calls always get a
                    // bitmap.
                    if ((sharebean.getLogo() != null && !sharebean.getLogo().equals(""))) {
                        if (thumb == null) {
                            thumb = HttpUtils.returnBitMap(MyApp.ImgUrl(sharebean.getLogo()));
                        }
                    }
                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    }
                    // The literal "ok" is the success marker that onPostExecute tests for.
                    return "ok";
                } else {
                    // On a server error, the "msg" value as text becomes the task result and is
                    // shown as a toast.
                    String msgerror = obj.get("msg").toString();
                    return msgerror;
                }
            } catch (JSONException e) {
                // Any JSON parse failure is reported through its exception message instead of
                // reaching the UI thread as an exception.
                return e.getMessage();
            }

        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed on both success and failure.
            if (LifeChannelgoodsActivity.this.customProgressDialog.isShowing()) {
                LifeChannelgoodsActivity.this.customProgressDialog.dismiss();
            }
            if (result.equals("ok")) {

                RelativeLayout imgLayout = (RelativeLayout) findViewById(R.id.rl_imgshowarea);
                // With no images the whole image area is hidden and the banner is not started.
                if (bannerImage.size() > 0) {
                    banner.setImages(bannerImage);
                    banner.start();
                    imgLayout.setVisibility(View.VISIBLE);
                } else {
                    imgLayout.setVisibility(View.GONE);
                }

                TextView tvprice = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_money);
                tvprice.setText(goodsbean.getCost());

                TextView tvyueyueprice = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_oldmoney);
                tvyueyueprice.setText("门市价￥" + goodsbean.getMsjcost());

                TextView tvsellcount = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_sold);
                tvsellcount.setText("已售" + goodsbean.getSellcount() + "份");

                TextView tvtitle = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_titles);
                tvtitle.setText(goodsbean.getName());

                TextView tvtitlesub = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_titlesub);
                tvtitlesub.setText(goodsbean.getTitle());

                TextView tvtime = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_activitime);
                // Shown as start and end joined by "-", with each value as received.
                tvtime.setText(goodsbean.getValidstart() + "-" + goodsbean.getValidend());

                TextView tvyuyuenotice = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_yueyueinstro);
                // Only is_book exactly "1" shows the booking-required text; any other value shows
                // the no-booking text.
                if (goodsbean.getIs_book().equals("1")) {
                    tvyuyuenotice.setText("需提前预约");
                } else {
                    tvyuyuenotice.setText("无需预约,消费高峰时可能需要等位");
                }

                LinearLayout ldesgood = (LinearLayout) LifeChannelgoodsActivity.this.findViewById(R.id.ll_goodsdes);
                for (int i = 0; i < descGoods.size(); i++) {
                    View v = LayoutInflater.from(mcontext).inflate(R.layout
                            .lifechannel_goods_item_goodsdesc, ldesgood, false);
                    TextView tvdescgood = (TextView) v.findViewById(R.id.insro);
                    tvdescgood.setText(descGoods.get(i).toString());
                    ldesgood.addView(v);

                }

                WebView tvyueyueinstro = (WebView) LifeChannelgoodsActivity.this.findViewById(R.id.wab_view);
                // An empty intro hides the WebView; otherwise the HTML is loaded with no base URL.
                if (goodsbean.getInstro().equals("")) {
                    tvyueyueinstro.setVisibility(View.GONE);
                } else {
                    tvyueyueinstro.setVisibility(View.VISIBLE);
                    WebSettings webSettings = tvyueyueinstro.getSettings();
                    //设置字符集
                    webSettings.setDefaultTextEncodingName("UTF-8");
                    // The appended style caps image width and height at 100%, so large images
                    // scale down to fit the WebView.
                    tvyueyueinstro.loadDataWithBaseURL(null, goodsbean.getInstro() + "<style> img{max-width:100%;max-height:100%} </style>", "text/html", "utf-8", null);
                    //加载外链
                    tvyueyueinstro.setWebViewClient(new WebViewClient());
                }


                //商铺信息数据展示

                TextView tvshopname = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_shopname);
                tvshopname.setText(shopbean.getShopname());

                TextView tvscore = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_score);
                tvscore.setText(shopbean.getZonghefen() + "分");

                TextView tvdistance = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_distance);
                tvdistance.setText(shopbean.getJuli() + "km");

                TextView tvlocation = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.tv_location);
                tvlocation.setText(shopbean.getAddress());


                //商铺评论数初始化
                TextView tvevacount = (TextView) LifeChannelgoodsActivity.this.findViewById(R.id.eva);
                tvevacount.setText("(" + pingcounts + ")");
                GoodsNewEvaAdapter adapter = new GoodsNewEvaAdapter(mcontext, commentList);
                lv_dishes_particular.setAdapter(adapter);
                // Expands the list to the full height of its rows, so every comment is visible
                // inside the outer ScrollView.
                setListViewHeightBasedOnChildren(lv_dishes_particular);
                // Posted so the scroll runs after layout; adding rows and resizing the list could
                // otherwise leave the page scrolled down.
                lv_dishes_particular.post(new Runnable() {
                    @Override
                    public void run() {
                        ScrollView mth = (ScrollView) findViewById(R.id.mtscrolview);
                        mth.scrollTo(0, 0);

                    }
                });
                // Handlers are bound last, only after every view has been filled.
                loadingBind();
            } else {
                Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //加载多重特效，并禁用其它点击事件
            LifeChannelgoodsActivity.this.customProgressDialog.show();
        }
    }

    //轮播图加载器
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loads through the application context, so Glide does not tie these requests to this
            // activity's lifecycle.
            Glide.with(getApplicationContext()).load(path).centerCrop().fitCenter().into(imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            //自定义图片对象
            return new ImageView(context);
        }
    }

    /**
     * Sets a ListView's height to the sum of its rows' measured heights plus one divider between
     * each pair of rows. For example, three rows of 120 px with a 2 px divider give 360 + 2 * 2 =
     * 364 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Adapter先获取
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // Without an adapter the layout params are left unchanged.
            return;
        }


        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();
            // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }


}
