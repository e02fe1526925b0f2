/*
 * Shows a pick-up screen: a map centred on the user's stored coordinates, with a draggable panel
 * over it that holds a list of nearby shops. onCreate wires the views and then calls getHttpData,
 * which fetches and parses the shop list on a worker thread and posts a result code to the Handler
 * h. On success, h copies the shops into the displayed list, updates the count and title, and asks
 * setGeniusIcon to load each logo and add a marker. Tapping a shop marker moves that shop to the
 * top of the list, shows its info window through render, and starts a walking-route search. The
 * answer to that search arrives in onWalkRouteSearched, which draws the route and fills the
 * window's distance and time. The MapView is forwarded the activity's onCreate, onResume, onPause
 * and onDestroy calls.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ZitiBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.map3d.demo.util.AMapUtil;
import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.ZitiShopAdapter;

import java.util.ArrayList;
import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import myview.AdvertiseLinearLayoutManager;
import myview.LinearLayoutView;
import myview.PullLoadMoreRecyclerView;
import myview.ZTShopCarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DensityUtil;
import util.DisplayUtil;
import util.GlideRoundTransform;
import util.SystemStatusManager;
import util.WalkRouteOverlay;

/**
 * @desc 自提页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ZiTiActivity extends Activity implements RouteSearch.OnRouteSearchListener {
    /**
     * Static reference that onCreate sets to this instance.
     */
    public static ZiTiActivity address = null;
    MyApp myApp = null;
    private Context mcontext;

    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread. The worker
     * in getHttpData posts codes in arg1: 1 means a server error whose text is in obj, 2 means a
     * JSON parse failure, and 3 means the data loaded.
     */
    public Handler h = null;
    private MapView zitimap;
    AMap aMap;
    private TextView tv_shop_count;
    /**
     * Written on the worker thread from the response's msg.shopcount and read in case 3 of h.
     */
    private String shopcount;
    /**
     * List the adapter displays. The item click listener indexes into it, so its order must match
     * what is on screen. It is rebuilt from temShopList in case 3 and reordered on each marker
     * click.
     */
    private List<ZitiBean.MsgBean.ShoplistBean> shopList = new ArrayList<>();
    /**
     * Replaced wholesale by the Gson result in getHttpData. It keeps the server order, so a marker
     * click can rebuild shopList from it.
     */
    private List<ZitiBean.MsgBean.ShoplistBean> temShopList = new ArrayList<>();
    /**
     * 自提页面商家列表
     */
    private PullLoadMoreRecyclerView rclvshop;
    private ZitiShopAdapter adapter;
    private AdvertiseLinearLayoutManager layoutManager;
    /**
     * ll_testbg's params, captured once in onCreate. The touch listener changes topMargin on this
     * same object to move the panel.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * 用于设置透明度和固定滑动页面布局
     */
    private LinearLayout lltitle;
    /**
     * 用于滑动
     */
    private LinearLayoutView ll_testbg;
    private ZTShopCarView ztshopcarview;
    private TextView titlename;
    private RouteSearch mRouteSearch;
    private WalkRouteOverlay walkRouteOverlay;

    /**
     * User position parsed from MyApp's lat and lng strings; addMarkerInScreenCenter places the
     * blue location marker here.
     */
    private LatLonPoint pPoint;
    private TextView tvinfojuli;
    private TextView tvinfotime;
    /**
     * Vertical finger movement in pixels since the previous touch event; it is positive when
     * dragging down.
     */
    private float mDuration;
    private float rawY;
    /**
     * Raw Y of the previous touch event, set on ACTION_DOWN and after each ACTION_MOVE.
     */
    private float lastrawY = 0;
    /**
     * True until the first ACTION_MOVE of a gesture; ACTION_UP sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Screen height in pixels, used as the maximum height of ll_testbg.
     */
    private int heightPixels;

    /**
     * Panel top recorded at the first move of a gesture; durationtop holds the current top's
     * offset from it.
     */
    private float lasttop;
    private float durationtop;
    private WalkRouteResult mWalkRouteResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_ziti);
        myApp = ((MyApp) getApplicationContext());
        setTranslucentStatus();
        // Registers this activity in MyApp's activity list; onDestroy removes it.
        myApp.getActivity().add(this);
        mcontext = this;
        address = this;
        SharedPreferences colors = getSharedPreferences("colors",
                Activity.MODE_PRIVATE);
        // Theme colour and its name, with defaults "#ff6e6e" and "". Both are passed to the
        // adapter.
        String color = colors.getString("color", "#ff6e6e");
        String colorName = colors.getString("colorName", "");

        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        lltitle = (LinearLayout) this.findViewById(R.id.top);
        // 调用绑定控件的方法
        bindbtn();
        zitimap = (MapView) findViewById(R.id.zitimap);
        // The MapView must receive onCreate with the saved state before getMap is used.
        zitimap.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = zitimap.getMap();
        }
        // 地图加载完成后关闭高德地图楼块图层
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);//不显示2D楼块
            }
        });
        rclvshop = (PullLoadMoreRecyclerView) findViewById(R.id.rclv_shop);
        rclvshop = (PullLoadMoreRecyclerView) this.findViewById(R.id.rclv_shop);
        rclvshop.setLinearLayout();
        adapter = new ZitiShopAdapter(shopList, mcontext, myApp, colorName, color);
        // Must run before getHttpData, because it assigns tv_shop_count, which case 3 of h writes
        // to.
        setHeader(rclvshop);
        rclvshop.setAdapter(adapter);
        rclvshop.setRefreshing(false);

        // Assumes the list's layout manager is an AdvertiseLinearLayoutManager; the cast throws
        // otherwise.
        layoutManager= (AdvertiseLinearLayoutManager) rclvshop.getLayoutManager();

        ztshopcarview = (ZTShopCarView) findViewById(R.id.ztshopcarview);

        ll_testbg = (LinearLayoutView) this.findViewById(R.id.ll_testbg);
        ll_testbg.setContentLv(rclvshop);
        ll_testbg.setManager(layoutManager);

        // If MyApp's lat or lng is null or not numeric, parseDouble throws and onCreate fails.
        pPoint = new LatLonPoint(Double.parseDouble(myApp.getLat()), Double.parseDouble(myApp.getLng()));
        // 设置当前地图显示为当前位置
        LatLng latLng = new LatLng(Double.valueOf(myApp.getLat()),
                Double.valueOf(myApp.getLng()));
        // Centres the camera on the user with zoom 19, tilt 0 and bearing 0.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                19, 0, 0)));
        // Clears the map before adding the location marker, so it must run before h adds the shop
        // markers.
        addMarkerInScreenCenter();


        LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(myApp.getLat()), Double.parseDouble(myApp.getLng()));
        LatLonPoint mEndPoint = new LatLonPoint(Double.valueOf(myApp.getLat()),
                Double
                        .valueOf(myApp.getLng()));
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // The overlay starts with no path; onWalkRouteSearched supplies the path and endpoints
        // through setData before drawing.
        walkRouteOverlay = new WalkRouteOverlay(
                this, aMap, null, mStartPoint, mEndPoint);

        //处理Marker点击事件，将选中的店铺调到第一条，并发起步行路线规划
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 当前位置的Marker没有对应的商家
                if (marker.getObject() == null) {
                    return true;
                }
                shopList.clear();
                // Installs the adapter that builds the info window. showInfoWindow then calls into
                // it, and render runs for this marker.
                aMap.setInfoWindowAdapter(infoWindowAdapter);
                marker.showInfoWindow();
                ZitiBean.MsgBean.ShoplistBean o = (ZitiBean.MsgBean.ShoplistBean) marker.getObject();

                //遍历找到Marker对应的商家添加到shopList中
                for (int i = 0; i < temShopList.size(); i++) {
                    if (o.getId().equals(temShopList.get(i).getId())) {
                        shopList.add(temShopList.get(i));
                    }
                }
                //遍历得到其他非该Marker对应商家，在源列表剔除shopList已有的数据剩下的添加到list中
                for (int i = 0; i < temShopList.size(); i++) {
                    if (!o.getId().equals(temShopList.get(i).getId())) {
                        shopList.add(temShopList.get(i));
                    }
                }


                adapter.setDatas(shopList);
                LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(myApp.getLat()), Double.parseDouble(myApp.getLng()));
                LatLonPoint mEndPoint = new LatLonPoint(Double.valueOf(o.getLat()),
                        Double
                                .valueOf(o.getLng()));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        mStartPoint, mEndPoint);
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
                        fromAndTo, 3);
                // Runs asynchronously; the listener set earlier delivers the result to
                // onWalkRouteSearched.
                mRouteSearch.calculateWalkRouteAsyn(query);

                // Returning false keeps AMap's default click handling for shop markers.
                return false;
            }
        });


        h = new Handler() {
            @SuppressLint("NewApi")
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 0:

                        break;
                    case 1:
                        // Case 1 shows the server's own error text in a dialog.
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
                        break;
                    case 2:
                        Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
                        break;
                    case 3:
                        rclvshop.setPullLoadMoreCompleted();
                        tv_shop_count.setText(shopcount);
                        titlename.setText(getString(R.string.near_all) + shopcount + getString(R.string.near_shop_count));
                        shopList.clear();
                        // Copies element by element so shopList stays a separate list. The marker
                        // listener later clears shopList and refills it from temShopList; if both
                        // names pointed at one list, that clear would empty the source.
                        for (int i = 0; i < temShopList.size(); i++) {
                            shopList.add(temShopList.get(i));
                        }
                        // Each logo loads asynchronously, so markers appear as their images
                        // finish, in no fixed order.
                        for (int i = 0; i < shopList.size(); i++) {
                            setGeniusIcon(shopList.get(i));
                        }

                        adapter.setDatas(shopList);


                        break;
                }
            }
        };
        // Called only after h and the header views exist, because the worker posts to h and case 3
        // writes to those views.
        getHttpData();

        layoutParams = (RelativeLayout.LayoutParams) ll_testbg.getLayoutParams();

        ll_testbg.setMaxHeight(heightPixels);





        // Drags the shop panel by changing its top margin and toggles the title bar's opacity
        // based on the panel's position.
        ll_testbg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Records the gesture's starting Y and resets the delta.
                        lastrawY = event.getRawY();
                        mDuration = 0;

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (isFirst) {
                            isFirst = false;
                            mDuration = event.getRawY() - event.getRawY();
                            lasttop=ll_testbg.getTop();
                        } else {
                            // Example: lastrawY 500 and a current raw Y of 520 give mDuration 20,
                            // which moves the panel down 20 px.
                            mDuration = event.getRawY() - lastrawY;
                        }
                        float alpha= mDuration/10;
                        lastrawY = event.getRawY();
                        // New top is the current top plus the delta. For example, a top of 300
                        // with a delta of 20 gives 320.
                        int top = (int) (ll_testbg.getTop() + mDuration);
                        durationtop=top-lasttop;

                        Log.e("透明度--------",alpha+"     111111       "+durationtop/100);
                        Log.e("滑动差++++++++",top+"    滑动距离");
                        layoutParams.topMargin = top;
                        ll_testbg.setLayoutParams(layoutParams);

                        // The title bar becomes fully opaque once the panel top is within 64dp of
                        // the screen top, and transparent otherwise. At density 2, 64dp is 128 px.
                        if(top<DensityUtil.dip2px(mcontext,64)){
                            lltitle.setAlpha(1.0f);
                        }else{
                            lltitle.setAlpha(0.0f);
                        }


                        // Stores the clamped margin on the shared params; it is applied the next
                        // time setLayoutParams is called.
                        if (top > 0) {
                            layoutParams.topMargin = top;
                        } else {
                            layoutParams.topMargin = 0;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        isFirst = true;
                        top = ll_testbg.getTop();
                        Log.e("第一个课件条目",layoutManager.findFirstVisibleItemPosition()+"   0000");
                        // On release, a panel whose top is below 64dp snaps to a 300dp top margin;
                        // otherwise it stays where it was released.
                        if ( top> DensityUtil.dip2px(mcontext,64)) {
                            layoutParams.topMargin = DensityUtil.dip2px(mcontext,300);
                            ll_testbg.setLayoutParams(layoutParams);
                        }

                        break;
                }

                // Returning true claims the whole gesture, so move and up events keep arriving
                // here.
                return true;
            }
        });


        rclvshop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true means the list's own onTouchEvent is not called for these events.
                return true;
            }
        });

        adapter.setOnItemClickListener(new ZitiShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Builds the shop intent from the clicked entry. A goodlistmodule of "0" selects
                // type "single", and any other value selects "even". A shoptype of "3" opens
                // LifeChannelShopActivity with extra shopid and shopname; any other type opens
                // ShopGoodListActivity. getGoodlistmodule and getShoptype must be non-null, or
                // equals throws.
                intent.putExtra("shopId", shopList.get(position).getShopid());
                intent.putExtra("openType", shopList.get(position).getOpentype());
                intent.putExtra("shopType", shopList.get(position).getShoptype());
                intent.putExtra("shopLogo", shopList.get(position).getShopimg());
                intent.putExtra("isFromZiTi", "0");
                if (shopList.get(position).getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                if (shopList.get(position).getShoptype().equals("3")) {//跳转到生活频道
                    intent.putExtra("shopid", shopList.get(position).getId());
                    intent.putExtra("shopname", shopList.get(position).getShopname());
                    intent.setClass(mcontext, LifeChannelShopActivity.class);
                } else {
                    intent.setClass(mcontext, ShopGoodListActivity.class);
                }
                startActivity(intent);
            }
        });

        rclvshop.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and load-more only end the indicator; no data is fetched again.
                rclvshop.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
                rclvshop.setPullLoadMoreCompleted();
            }

            @Override
            public void onScrollChanged(int distance) {
                Log.e("自提页面列表滑动", distance + "   juli");

                Log.e("高度", rclvshop.getHeight() + "    " + rclvshop.getMeasuredHeight() + "      " + heightPixels);


            }

            @Override
            public void onScrollState(int state) {
            }
        });
    }

    /**
     * Inflates the list header, hands it to the adapter as its banner, and keeps its count
     * TextView for h.
     */
    private void setHeader(PullLoadMoreRecyclerView mRecyclerView) {
        View header = LayoutInflater.from(this).inflate(R.layout.item_ziti_head, mRecyclerView, false);
        adapter.setBannerView(header);
        tv_shop_count = (TextView) header.findViewById(R.id.tv_shop_count);
    }


    /**
     * Binds both close views to finish the activity and also assigns titlename, which case 3 of h
     * updates.
     */
    public void bindbtn() {
        LinearLayout closebtn = (LinearLayout) this.findViewById(R.id.closebtn);
        LinearLayout closeback = (LinearLayout) this.findViewById(R.id.ll_closeback);
        titlename = (TextView) this.findViewById(R.id.titlename);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZiTiActivity.this.finish();

            }
        };
        closebtn.setOnClickListener(clickListener);
        closeback.setOnClickListener(clickListener);

    }

    private void getHttpData() {
        new Thread() {
            @Override
            public synchronized void start() {
                super.start();
            }

            @Override
            public void run() {
                super.run();
                String huiyuanid, passwd;

                SharedPreferences sp = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                huiyuanid = sp.getString("uid", "");
                passwd = sp.getString("pass", "");


                Message msg = new Message();
                String zitiJson;
                // Query carries the user's lat, lng and adcode from MyApp and asks for JSON.
                String url = myApp.getWebConfig()
                        + "/index.php?ctrl=app&action=ztshoplist&lat=" + myApp.getLat() + "&lng=" + myApp.getLng() + "&adcode=" + myApp.getAdcode() + "&datatype=json";
                zitiJson = HttpConn.getStr(url, myApp);

                Mylog.d("自提页面商家列表", url);

                try {
                    JSONObject jsonObject = new JSONObject(zitiJson);
                    // If "error" is missing or msg has the wrong shape, getString or getJSONObject
                    // throws JSONException, and the code is reported as case 2.
                    if (jsonObject.getString("error").equals("true")) {
                        msg.obj = jsonObject.getString("msg");
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    } else {
                        JSONObject msgJSON = jsonObject.getJSONObject("msg");
                        JSONObject mm = jsonObject.getJSONObject("msg");
                        shopcount = mm.getString("shopcount");
                        JSONArray shopListJsonArray = mm.getJSONArray("shoplist");
                        Gson gson = new Gson();

                        // Gson maps each shoplist element onto a ShoplistBean. temShopList is
                        // assigned before the message is sent, so h reads the new list.
                        temShopList = gson.fromJson(shopListJsonArray.toString(), new TypeToken<List<ZitiBean.MsgBean.ShoplistBean>>() {
                        }.getType());
                        msg.arg1 = 3;
                        h.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }

            }

        }.start();
    }

    private void addMarkerInScreenCenter() {
        // Removes every marker and overlay on the map, then adds the user marker at pPoint. No
        // object is attached to that marker, which is how the click listener recognises it.
        aMap.clear();
        LatLng latLng = aMap.getCameraPosition().target;
        aMap.getProjection()
                .toScreenLocation(latLng);
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(pPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_blue_loca)));
    }

    /**
     * Loads the shop logo as a bitmap, centre-crops and rounds it, and scales it to a 20dp square
     * for the marker. If loading fails, ic_launcher is scaled the same way. Each path calls
     * addMarker once.
     */
    public void setGeniusIcon(ZitiBean.MsgBean.ShoplistBean shopListBean) {
        Glide.with(mcontext)
                .load(shopListBean.getShoplogo())
                .asBitmap()
                .transform(new CenterCrop(mcontext), new GlideRoundTransform((mcontext)))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(resource, DisplayUtil.dip2px(mcontext, 20), DisplayUtil.dip2px(mcontext, 20), true));
                        addMarker(shopListBean, bitmapDescriptor);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mcontext.getResources(),
                                R.drawable.ic_launcher), DisplayUtil.dip2px(mcontext, 20), DisplayUtil.dip2px(mcontext, 20), true));
                        addMarker(shopListBean, bitmapDescriptor);
                    }
                });
    }


    private void addMarker(ZitiBean.MsgBean.ShoplistBean shopListBean, BitmapDescriptor bitmapDescriptor) {
        // The shop's lat and lng strings must be numeric, or parseDouble throws.
        LatLng latLng = new LatLng(Double.parseDouble(shopListBean.getLat()), Double.parseDouble(shopListBean.getLng()));
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(bitmapDescriptor)
                .position(latLng)
                .title("")
                .snippet(null)
                .draggable(true);
        // Attaching the bean lets the marker click listener and render recover the shop from the
        // marker.
        aMap.addMarker(markerOptions).setObject(shopListBean);
    }


    /**
     * Because getInfoWindow returns a view, AMap uses that view as the whole window.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {

            View infoWindow = getLayoutInflater().inflate(
                    R.layout.pup_ztshop_addr, null);
            render(marker, infoWindow);
            return infoWindow;
        }

        /**
         * 自定义infowinfow窗口
         */
        @Override
        public View getInfoContents(Marker marker) {

            View infoContent = getLayoutInflater().inflate(
                    R.layout.pup_ztshop_addr, null);
            render(marker, infoContent);
            return infoContent;
        }


    };

    /**
     * 自定义渲染marker
     *
     * @param marker
     * @param view
     */
    public void render(Marker marker, View view) {

        // tvinfojuli and tvinfotime are reassigned to the latest rendered window.
        // onWalkRouteSearched writes the route's distance and time into them.
        final ZitiBean.MsgBean.ShoplistBean o = (ZitiBean.MsgBean.ShoplistBean) marker.getObject();

        TextView tvshopname = (TextView) view.findViewById(R.id.tv_shopname);
        tvinfojuli = (TextView) view.findViewById(R.id.tv_juli);
        tvinfotime = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_goto_shop = (TextView) view.findViewById(R.id.tv_goto_shop);


        tvshopname.setText(o.getShopname());
        tv_goto_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Unlike the list click, this intent sends the shop's id as shopId, getIs_open as
                // openType and getShoplogo as shopLogo, and it adds no isFromZiTi extra.
                intent.putExtra("shopId", o.getId());
                intent.putExtra("openType", o.getIs_open());
                intent.putExtra("shopType", o.getShoptype());
                intent.putExtra("shopLogo", o.getShoplogo());
                if (o.getGoodlistmodule().equals("0")) {
                    intent.putExtra("type", "single");
                } else {
                    intent.putExtra("type", "even");
                }
                if (o.getShoptype().equals("3")) {//跳转到生活频道
                    intent.putExtra("shopid", o.getId());
                    intent.putExtra("shopname", o.getShopname());
                    intent.setClass(mcontext, LifeChannelShopActivity.class);
                } else {
                    intent.setClass(mcontext, ShopGoodListActivity.class);
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // AMap search reports success as 1000; any other code is passed to ToastUtil.showerror.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    // Uses the first returned path. The previous route is removed before the new
                    // one is added, so only one route is on the map.
                    WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
                    walkRouteOverlay.setData(
                            this, aMap, walkPath,
                            mWalkRouteResult.getStartPos(),
                            mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.setNodeIconVisibility(false);
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    // Distance in metres and duration in seconds, truncated to int.
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    Log.e("000000000000",dis+"   0000    "+dur);

                    String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                    Log.e("11111111111111",des+"   0000    ");

                    // Only reached after a marker click, which renders the info window before the
                    // search starts, so these views are already set.
                    tvinfojuli.setText(getString(R.string.dis_you)+AMapUtil.getFriendlyLength(dis));
                    tvinfotime.setText(getString(R.string.walk)+AMapUtil.getFriendlyTime(dur));

                } else if (result != null) {
                    result.getPaths();
                }
            }
        } else {
            ToastUtil.showerror(this.getApplicationContext(), rCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView needs onResume, onPause and onDestroy forwarded from the activity to
        // manage its rendering and resources.
        zitimap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        zitimap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myApp.getActivity().remove(this);
        zitimap.onDestroy();
    }

    /**
     * 设置透明状态栏
     */
    public void setTranslucentStatus() {
        // From KitKat on, makes the status bar translucent and lays content out behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // 添加透明状态栏
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);

            //设置状态栏字体黑色
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏背景颜色
        tintManager.setStatusBarTintResource(0);
    }
}
