/*
 * Lets the user pick a place on a Baidu map and hands its name and coordinates back to the calling
 * activity. The map opens on the latitude and longitude stored in MyApp, and the GeoCoder
 * reverse-geocodes the map centre. It does this once at start and again each time a map movement
 * finishes, filling the result list with nearby POIs. A keyword search in the app's city replaces
 * that list with PoiSearch results. The shared list searchls backs the MapData adapter; tapping a
 * row returns result code 1, while close or back returns RESULT_CANCELED.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import data.MapData;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import util.SystemStatusManager;

/**
 *
 * 地图搜索选点类
 *
 */
@SuppressLint("DefaultLocale")
public class BaseMapDemo extends Activity implements
		OnGetGeoCoderResultListener {

	private BaiduMap mBaiduMap;
	/**
	 * Starts as the stored app position and is overwritten by updateMapState with the target of
	 * each finished map movement.
	 */
	private LatLng mCenterLatLng; // 地图当前中心点坐标

	private MapView mMapView;
	private Context mcontext;
	// 百度地图有一个单独的搜索功能类，而这个功能类提供了两种搜索，
	// 一个叫GeoCoder,用于根据地址（某省某市某街道）——》坐标（40.3242，116.8424）的搜索，
	// 另外一个叫PoiSearch,它提供了城市某地点——》坐标的搜索。
	private PoiSearch mPoiSearch = null;
	private static final String LTAG = MainActivity.class.getSimpleName();
	/**
	 * Backing list shared with resultAdapter; both search callbacks clear and refill it, and the
	 * row click handler reads it by position, so it must hold exactly what the adapter shows.
	 */
	List<PoiInfo> searchls;
	MyApp app = null;

	/**
	 * Reverse-geocodes the map centre; its results arrive in this activity's
	 * onGetReverseGeoCodeResult and onGetGeoCodeResult.
	 */
	GeoCoder mSearch = null;
	ReverseGeoCodeOption reverseGeoOption;
	private EditText keyinput;
	private TextView searchbtn;

	private MapData resultAdapter; // 搜索结果适配器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		Log.e("--------", "xxxxxx");
		// The SDK is initialised before setContentView, because the inflated layout contains the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		this.setContentView(R.layout.activity_map);
		app = (MyApp) this.getApplicationContext();
		
		setTranslucentStatus();

		// This activity is added to the application's shared activity list here and removed again
		// in onDestroy.
		final ArrayList<Activity> activity = app.getActivity();
		getIntent();
		
		initColors();
		LinearLayout top = (LinearLayout) findViewById(R.id.top);
		// An app colour of "1" overrides the top bar with the blue resource; any other value keeps
		// the layout's own background.
		if (app.getAppcolor().equals("1")){
			top.setBackgroundResource(R.color.appblue);
		}
		activity.add(this);

		this.app.setsearch(false);
		mcontext = this;
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		searchls = new ArrayList<PoiInfo>();

		// Stored coordinates are strings; Double.parseDouble throws if either one is not numeric,
		// and onCreate stops there.
		LatLng cenpt = new LatLng(Double.parseDouble(app
				.getLat()), Double.parseDouble(app.getLng()));

		// 获取地图的控制器类，来实现地图的设置

		mBaiduMap = mMapView.getMap();
		// Centres the map on the start point at zoom level 18 with an animated move.
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18)
				.build();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(mMapStatus));
		mSearch = GeoCoder.newInstance();
		// The listener must be registered before the first reverseGeoCode call at the end of
		// onCreate, or that first result would be lost.
		mSearch.setOnGetGeoCodeResultListener(this);
		
		mCenterLatLng = cenpt;
		// 搜索结果列表
		ListView resultlsv = (ListView) findViewById(R.id.listView1);

		// The adapter is given the same searchls instance, so every change to the list is followed
		// by notifyDataSetChanged.
		resultAdapter = new MapData(mcontext,
				searchls, this.getApplicationContext(),
				resultlsv);

		resultlsv.setCacheColorHint(Color.TRANSPARENT);
		resultlsv.setAdapter(resultAdapter);

		resultlsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {

				if (Util.isFastDoubleClick()) {
					return;
				}

				// Position i indexes searchls directly, which holds because the adapter is built
				// on this same list.
				PoiInfo poiInfo = searchls.get(i);

				Intent it = new Intent();
				it.putExtra("name", poiInfo.name.toString());
				// Coordinates are sent as strings built by concatenation, so the caller must parse
				// them back into numbers.
				it.putExtra("lat", "" + poiInfo.location.latitude);
				it.putExtra("lng", "" + poiInfo.location.longitude);

				setResult(1, it);
				finish();
			}
		});

		LinearLayout closebtn = (LinearLayout) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				setResult(RESULT_CANCELED, it);
				finish();

			}
		});

		// 百度地图还提供了POI搜索功能
		searchbtn = (TextView) findViewById(R.id.textView1);
		keyinput = (EditText) findViewById(R.id.editText1);
		keyinput.addTextChangedListener(textchange);

		// 按钮搜索
		searchbtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {

				if (Util.isFastDoubleClick()) {
					return ;
				}

				// A search is allowed only when the app already has a city; otherwise a toast
				// explains that search needs a location.
				if (app.getCity() != null && !app.getCity().isEmpty()
						&& !app.getCity().equals("")) {
					String key = keyinput.getText().toString().trim();
					// Percent signs and spaces are stripped, so " cafe 10% " becomes "cafe10";
					// input of only spaces or % ends up empty and is rejected below.
					key = key.replaceAll("%", "");
					key = key.replace(" ", "");
					if (key.equals("")){
						Toast.makeText(mcontext, getString(R.string.search_content_null),
								Toast.LENGTH_LONG).show();
						return ;
					}
					// Results arrive asynchronously in poiListener; mPoiSearch is assigned later
					// in onCreate, but clicks can only arrive after onCreate returns.
					mPoiSearch.searchInCity((new PoiCitySearchOption())
							.city(app.getCity()).keyword(key).pageNum(15));

				} else {
					Toast.makeText(mcontext, getString(R.string.app_not_loca_not_search),
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// 注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

		initListener();

		// 显示自己当前的位置坐标
		mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(cenpt));

	}

	private void initColors(){
		RelativeLayout close_relative = (RelativeLayout)findViewById(R.id.relativeLayout1);
		
		// Defaults to "#ff6e6e" when no colour is saved; Color.parseColor throws on a malformed
		// stored string.
		SharedPreferences Preferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color=Preferences.getString("color", "#ff6e6e");
		Preferences.getString("colorName", "");
		
		int co = Color.parseColor(color);
		close_relative.setBackgroundColor(co);
	}
	
	/*
	 * 文本框输入文字监听
	 */
	TextWatcher textchange = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The search button is shown only while the input holds text, which keeps empty
			// searches from being started by the button.
			if (s.length() > 0) {
				searchbtn.setVisibility(View.VISIBLE);
			} else {
				searchbtn.setVisibility(View.GONE);
			}

		}

	};

	/**
	 * POI检索结果监听
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult result) {
			// 获取POI检索结果
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				// On error the previous list is left unchanged.
				Log.e("搜索失败", "" + result.error);

			} else {
				// 清除之前的搜索结果
				searchls.clear();
				// The list is cleared and the adapter refreshed first, so a failed read below
				// still leaves an empty, consistent list.
				resultAdapter.notifyDataSetChanged();

				try {
					Log.e("搜索结果", "" + result.getAllPoi().size());
					for (int i = 0; i < result.getAllPoi().size(); i++) {
						PoiInfo info = result.getAllPoi().get(i);
						searchls.add(info);
					}
					resultAdapter.notifyDataSetChanged();
				} catch (NullPointerException e) {
					// If getAllPoi returns null, its size() call throws here and the list stays
					// empty.
					e.printStackTrace();

				}

			}

		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// A null result or any error code shows a "not found" toast and leaves the map
			// untouched.
			Toast.makeText(BaseMapDemo.this, getString(R.string.sorry_not_find), Toast.LENGTH_LONG).show();
		} else {

			// Clearing first removes earlier overlays, so only one marker is shown at a time.
			mBaiduMap.clear();
			mBaiduMap
					.addOverlay(new MarkerOptions()
							.position(result.getLocation())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_gcoding)));
			// newLatLng re-centres the map on the found point and keeps the current zoom.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));

			Toast.makeText(
					BaseMapDemo.this,
					String.format(mcontext.getString(R.string.lat_lon), result.getLocation().latitude,
							result.getLocation().longitude),
					Toast.LENGTH_LONG).show();

		}

	}

	// 地图事件监听
	BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(final MapStatus arg0) {
			// 手势操作地图，设置地图状态等操作导致地图状态开始改变。
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {
			// 地图状态改变。
		}

		@Override
		public void onMapStatusChangeFinish(final MapStatus arg0) {
			Log.e("--------3333", arg0.toString()); // 地图状态改变完成。
		}
	};

	/**
	 * 监听地图状态变化
	 */
	private void initListener() {
		// Only the finish callback does work, so continuous dragging triggers one lookup when the
		// gesture ends, not one per frame.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Each completed movement starts a new reverse geocode of the new centre.
				updateMapState(mapStatus);
			}
		});
	}

	void onTouch(MotionEvent ev) {

		Log.e("--------", ev.toString());
	}

	private void updateMapState(MapStatus status) {
		mCenterLatLng = status.target;
		// 当地图状态改变的时候，重新获取地图中心坐标
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(mCenterLatLng));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BaseMapDemo.this, getString(R.string.sorry_not_find), Toast.LENGTH_LONG).show();
		} else {

			// A successful reverse geocode replaces the whole list with the POIs around the
			// looked-up point.
			searchls.clear();
			resultAdapter.notifyDataSetChanged();

			mBaiduMap.clear();
			mBaiduMap
					.addOverlay(new MarkerOptions()
							.position(result.getLocation())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icon_gcoding)));
			// Moves the map onto the geocoded location and keeps the current zoom.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));

			Log.d("商圈名", "" + result.getBusinessCircle());

			Log.d("name", "" + result.getAddressDetail());
			Log.d("getAddress", "" + result.getAddress());

			try {
				// If getPoiList returns null, the NullPointerException is caught below and the
				// list stays as cleared above.
				if (!result.getPoiList().isEmpty()
						&& !(result.getPoiList().size() == 0)) {
					for (int i = 0; i < result.getPoiList().size(); i++) {
						PoiInfo npo = result.getPoiList().get(i);

						Log.d("child----address", "" + npo.address);
						Log.d("child----name", "" + npo.name);
						Log.d("child----uid", "" + npo.uid);
						Log.d("child----lat", "" + npo.location.latitude);
						Log.d("child----lng", "" + npo.location.longitude);

						searchls.add(npo);

					}

					resultAdapter.notifyDataSetChanged();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Not an override of any listener method here; both branches are empty, so it has no effect.
	 */
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// 获取Place详情页检索结果
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

		} else {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView needs these lifecycle calls forwarded so it pauses and resumes its rendering
		// together with the activity.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both search objects and the map view are released, and the activity leaves the shared
		// list it joined in onCreate.
		mPoiSearch.destroy();
		mSearch.destroy();
		mMapView.onDestroy();
		app.getActivity().remove(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down of a press finishes with RESULT_CANCELED; key repeats are
			// ignored, and returning false leaves the event unconsumed.
			if (event.getRepeatCount() == 0) {

				Intent it = new Intent();
				setResult(RESULT_CANCELED, it);
				finish();
			}
		}
		return false;
	}
	
	/**
	 * 设置透明状态栏
	 */
	public void setTranslucentStatus() {
		// The translucent status bar flag exists only from KitKat onward; the tint manager is set
		// up on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
}
