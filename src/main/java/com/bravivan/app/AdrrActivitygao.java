/*
 * Lets the user pick an address from an AMap map or from a POI search list. onCreate centres the
 * camera on coordinates kept by the application object, falling back to the "gprs" preferences.
 * Turning on my-location makes the map call activate; the first good fix zooms the map, stops
 * locating and searches nearby POIs. Each finished camera move marks the new centre in pPoint and
 * searches around it, and the tabs repeat that search with a keyword. Typed or button searches
 * hide the map and show the list. Picking a row stores its coordinates in the app, returns its
 * title as the result and finishes.
 */
package com.bravivan.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.map3d.demo.util.AMapUtil;

import data.MapData2;

import myapp.MyApp;

import util.SystemStatusManager;

public class AdrrActivitygao extends Activity implements LocationSource,
        AMapLocationListener, AMap.OnCameraChangeListener,
        PoiSearch.OnPoiSearchListener, View.OnClickListener {

    /**
     * Semi-transparent blue (alpha 180 of 255) and a nearly clear dark blue fill.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    private AMap aMap;
    private MapView mapView;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LinearLayout tabPanel1;
    private LinearLayout tabPanel2;
    private LinearLayout tabPanel3;
    private LinearLayout tabPanel4;
    private TextView tabText1;
    private TextView tabText2;
    private TextView tabText3;
    private TextView tabText4;
    private ListView resultList;

    private Context context;

    private String city;
    /**
     * Map centre after the last finished camera move. It stays null until the first
     * onCameraChangeFinish, and until then tab clicks build a query but search nothing, because
     * doSearchQuery skips a null point.
     */
    LatLonPoint pPoint;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    LinearLayout searchPanel;
    ImageView searchButton;
    private EditText searchEdit;
    View tabLine1, tabLine2, tabLine3, tabLine4;
    private MyApp app;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addr2);
        Log.e("Activity:", this.getClass().getName().toString());

        // On KitKat and later the translucent-status flag is ORed into the existing window flags,
        // so flags already set are kept.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);// 通知栏所需颜色

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate before init calls getMap on it.
        mapView.onCreate(savedInstanceState); // 此方法必须重写
        context = this;
        app = (MyApp) context.getApplicationContext();
        city = app.getCity();
        // init must run before moveCamera below, since it is what assigns aMap.
        init();
        initColors();
        String lat = app.getLat();
        String lng = app.getLng();
        // Only the longitude is checked. When it is empty or "0.0", latitude, longitude and city
        // name all come from the "gprs" preferences, each defaulting to "0.0" or "".
        if (lng.equals("") || lng.equals(null) || lng.equals("0.0")) {
            SharedPreferences gpsadrr = getSharedPreferences("gprs", Context.MODE_PRIVATE);
            lat = gpsadrr.getString("lat", "0.0");
            lng = gpsadrr.getString("lng", "0.0");
            city = gpsadrr.getString("cityname", "");
        }
        // Double.valueOf throws NumberFormatException on text that is not a number. With both
        // defaults the camera opens at 0,0, at zoom 18 with no tilt or bearing.
        LatLng latLngfrom = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngfrom, 18, 0, 0)));
        searchButton = (ImageView) findViewById(R.id.search_iv);
        searchPanel = (LinearLayout) findViewById(R.id.ll);
        ImageView imageView1 = (ImageView) findViewById(R.id.closebtn);

        searchEdit = (EditText) findViewById(R.id.search_et);

        // The keyboard is hidden and focus cleared so the search box does not open the keyboard on
        // entry.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //得到InputMethodManager的实例

        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        //隐藏软键盘
        searchEdit.clearFocus();
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The search point comes from the app's stored coordinates, not the map centre.
                // Coordinates that do not parse leave the point null.
                LatLonPoint point = null;
                try {
                    point = new LatLonPoint(Double.valueOf(app.getLat()), Double.valueOf(app.getLng()));
                } catch (NumberFormatException e) {
                }
                doSearchQuery2(searchEdit.getText().toString(), point);
                mapView.setVisibility(View.GONE);
                searchPanel.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            }

        });
        ImageView imageView = (ImageView) findViewById(R.id.closebtn);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                System.out.println("-1-onTextChanged-->" + searchEdit.getText().toString() + "<--");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                System.out.println("-2-beforeTextChanged-->" + searchEdit.getText().toString() + "<--");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                System.out.println("-3-afterTextChanged-->" + searchEdit.getText().toString() + "<--");
                // Text that is blank after trimming does nothing. Any other change starts a new
                // keyword search on each keystroke. An exception, such as unparseable app
                // coordinates, is swallowed before the views change, so the map stays visible.
                if (searchEdit.getText().toString().trim().equals("")) {
                } else {
                    try {
                        doSearchQuery2(searchEdit.getText().toString(), new LatLonPoint(Double.valueOf(app.getLat()), Double.valueOf(app.getLng())));
                        mapView.setVisibility(View.GONE);
                        searchPanel.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }
            }
        };
        searchEdit.addTextChangedListener(textWatcher);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The handler is also published in the static field h so other code can post to this
        // screen. Only arg1 of 10 has an effect: it finishes the activity. Values 1 to 4 and any
        // others are ignored.
        h = ownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 10:
                        finish();
                        break;
                }

            }
        };
    }

    /**
     * Static, so it is shared across instances. onDestroy clears it only while it still holds this
     * instance's handler, which keeps a newer instance's handler in place.
     */
    public static Handler h;

    private Handler ownHandler;

    private void initColors() {
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        SharedPreferences shared = getSharedPreferences("colors", Context.MODE_PRIVATE);
        // The default "#ff6e6e" is rgb(255, 110, 110), the same colour onClick uses for the
        // selected tab. Color.parseColor throws IllegalArgumentException on a stored value it
        // cannot parse.
        String color = shared.getString("color", "#ff6e6e");
        String colorName = shared.getString("colorName", "");
        rl_top.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        resultList = (ListView) findViewById(R.id.lv);
        // An existing map object is kept instead of being fetched again.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showBuildings(false);
            }
        });
        aMap.setOnCameraChangeListener(this);
        aMap.setLocationSource(this);
        // Enabling my-location makes the map call activate with its listener, because this
        // activity was set as the location source on the line before.
        aMap.setMyLocationEnabled(true);
        tabText1 = (TextView) findViewById(R.id.tv1);
        tabText2 = (TextView) findViewById(R.id.tv2);
        tabText3 = (TextView) findViewById(R.id.tv3);
        tabText4 = (TextView) findViewById(R.id.tv4);
        tabLine1 = findViewById(R.id.line1);
        tabLine2 = findViewById(R.id.line2);
        tabLine3 = findViewById(R.id.line3);
        tabLine4 = findViewById(R.id.line4);
        tabText1.setOnClickListener(this);
        tabText2.setOnClickListener(this);
        tabText3.setOnClickListener(this);
        tabText4.setOnClickListener(this);


    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location here destroys the client and nulls it, so the next activate call
        // builds a new one.
        deactivate();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Another instance may have replaced h since this one set it.
        if (h == ownHandler) {
            h = null;
        }
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Only fixes with error code 0 reach the map listener. Failed fixes are logged as "code:
     * info".
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
                Log.i(">>>>>>>>>>>>>>>>>>>", amapLocation.getAddress());// 定位位置;
                city = amapLocation.getCity();
                // Zoom 15 replaces the zoom 18 set in onCreate once a real fix arrives.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                // Locating stops after the first good fix, so this move, and the search around the
                // fix, happen once per client.
                mlocationClient.stopLocation();
                doSearchQuery("", new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));


            } else {
                String errText = amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);

            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is replaced on every call, but the client is built and started only when
        // none exists. After deactivate nulls it, the next call creates a fresh one.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // High-accuracy mode is the only option set before the client starts.
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);

            mlocationClient.startLocation();
        }
    }


    /**
     * 在地图中心添加一个标记，以显示选中的位置
     */
    private void addMarkerInScreenCenter() {
        // Every marker is removed first, so only one centre marker shows. The marker goes at
        // pPoint, so callers must set pPoint before calling.
        aMap.clear();
        LatLng latLng = aMap.getCameraPosition().target;
        aMap.getProjection().toScreenLocation(latLng);
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(pPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.gps_point)));
    }

    /**
     * Searches the first page of up to 30 POIs matching the keyword in the current city, within a
     * 100000 m circle around the point, sorted by distance. An empty keyword lists all nearby
     * POIs. With a null point the query is stored but no search is sent.
     */
    protected void doSearchQuery(String keyWord, LatLonPoint latLonPoint) {
        Log.i(">>>>>>>>>>>>", city);
        query = new PoiSearch.Query(keyWord, "", city);
        query.setPageSize(30);
        // 设置多少
        query.setPageNum(0);
        if (latLonPoint != null) {

            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 100000, true));
            poiSearch.searchPOIAsyn();
        }

    }

    /**
     * Unlike doSearchQuery, no bound is set, so results cover the whole city for the keyword. Both
     * branches send the same search; the point only chooses the branch. The null branch uses a
     * local PoiSearch, leaving the field unchanged.
     */
    protected void doSearchQuery2(String searchtext, LatLonPoint latLonPoint) {
        query = new PoiSearch.Query(searchtext, "", city);
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        if (latLonPoint != null) {

            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        } else {
            PoiSearch poiSearch = new PoiSearch(this, query);

            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener first means a late fix is not forwarded, because onLocationChanged
        // checks mListener.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    // 通过移动改变中心
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 移动结束后，在地图的中心显示一个标记
        aMap.clear();
        // Stored before addMarkerInScreenCenter, which places its marker at pPoint.
        pPoint = new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude);

        addMarkerInScreenCenter();
        // Every finished camera move, including the ones onCreate and onLocationChanged cause,
        // starts a new nearby search that refills the list.
        doSearchQuery("", new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));

    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    /**
     * POI搜索
     */
    @Override
    public void onPoiSearched(final PoiResult poiResult, int i) {
        // Every search result with a POI list replaces the list adapter and item listener. The
        // listener captures this result, so a row position indexes into the same POI list the
        // adapter shows.
        if (poiResult == null || poiResult.getPois() == null) {
            return;
        }
        MapData2 listadapter = new MapData2(
                AdrrActivitygao.this, poiResult.getPois());

        resultList.setAdapter(listadapter);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Coordinates are stored as strings by concatenation, for example 39.9 becomes
                // "39.9". The search button and the text watcher parse them back later.
                app.setLat(poiResult.getPois().get(position)
                        .getLatLonPoint().getLatitude() + "");
                app.setLng(poiResult.getPois().get(position)
                        .getLatLonPoint().getLongitude() + "");
                // The activity's own starting intent is reused as the result intent, with the
                // chosen title under "resultinfo".
                getIntent().putExtra("resultinfo", poiResult.getPois().get(position).getTitle());
                setResult(Activity.RESULT_OK, getIntent());
                Log.e("1111111111", poiResult.getPois().get(position).getTitle() + "-1");
                finish();

            }

        });

        // The adapter was just built from this result, so this only asks the list to redraw it.
        listadapter.notifyDataSetChanged();
    }

    /**
     * Sets every tab's text and underline to dark grey rgb(56, 56, 56) and hides all four
     * underlines, so the caller only needs to highlight one tab.
     */
    public void resetColor() {
        tabText1.setTextColor(Color.rgb(56, 56, 56));
        tabText2.setTextColor(Color.rgb(56, 56, 56));
        tabText3.setTextColor(Color.rgb(56, 56, 56));
        tabText4.setTextColor(Color.rgb(56, 56, 56));
        tabLine1.setBackgroundColor(Color.rgb(56, 56, 56));
        tabLine2.setBackgroundColor(Color.rgb(56, 56, 56));
        tabLine3.setBackgroundColor(Color.rgb(56, 56, 56));
        tabLine4.setBackgroundColor(Color.rgb(56, 56, 56));
        tabLine2.setVisibility(View.GONE);
        tabLine1.setVisibility(View.GONE);
        tabLine3.setVisibility(View.GONE);
        tabLine4.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each tab resets all tabs, highlights itself in rgb(255, 110, 110) and searches around
        // pPoint. tv1 uses an empty keyword to list everything nearby; the others use a keyword
        // from string resources.
        switch (v.getId()) {
            case R.id.tv1:
                resetColor();
                tabLine1.setVisibility(View.VISIBLE);
                tabText1.setTextColor(Color.rgb(255, 110, 110));
                tabLine1.setBackgroundColor(Color.rgb(255, 110, 110));
                doSearchQuery("", pPoint);
                break;
            case R.id.tv2:
                resetColor();

                tabText2.setTextColor(Color.rgb(255, 110, 110));
                tabLine2.setVisibility(View.VISIBLE);
                tabLine2.setBackgroundColor(Color.rgb(255, 110, 110));
                doSearchQuery(getString(R.string.office_build), pPoint);
                break;
            case R.id.tv3:
                resetColor();

                tabText3.setTextColor(Color.rgb(255, 110, 110));
                tabLine3.setVisibility(View.VISIBLE);
                tabLine3.setBackgroundColor(Color.rgb(255, 110, 110));
                doSearchQuery(getString(R.string.village), pPoint);
                break;
            case R.id.tv4:
                resetColor();
                tabLine4.setVisibility(View.VISIBLE);
                tabText4.setTextColor(Color.rgb(255, 110, 110));
                tabLine4.setBackgroundColor(Color.rgb(255, 110, 110));
                doSearchQuery(getString(R.string.school), pPoint);
                break;
        }
    }
}
