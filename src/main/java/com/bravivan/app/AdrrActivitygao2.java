/*
 * Lets the user pick an address, either from places near a Baidu map's center or from a keyword
 * search against the app's own web server. The map starts at the app's stored latitude and
 * longitude, and every reverse geocode of the map center (at startup and after each pan or zoom)
 * fills searchls and posts arg1 5. The keyword search runs on a background thread and posts arg1
 * 33 with its results. The Handler h runs on the UI thread and rebuilds listView1 from whichever
 * message arrived last. Tapping an item stores its name and coordinates in the "addrInfo"
 * preferences, opens AddrActivity with the same data and finishes this screen.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import bean.searchBean;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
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
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import data.MapData;
import data.searchData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SystemStatusManager;

@SuppressLint("DefaultLocale")
public class AdrrActivitygao2 extends Activity implements  OnGetGeoCoderResultListener{
	private static final String LTAG = MainActivity.class.getSimpleName();
	ReverseGeoCodeOption reverseGeoOption;
	/**
	 * Places from reverse geocoding or POI search; filled by the callbacks and copied into
	 * searchls2 when message 5 is handled.
	 */
	List<PoiInfo> searchls;
	/**
	 * Snapshot of searchls that the list adapter reads and item clicks index into, so later
	 * clearing of searchls does not shift an item under a click.
	 */
	List<PoiInfo> searchls2;
	private TextView searchbtn;
	private EditText keyinput;
	// 地图相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 搜索相关
	private PoiSearch mPoiSearch = null;
	private MapData poiAdapter;
	MyApp app = null;
	public Handler h = null;
	private LatLng mCenterLatLng;
	private Context mcontext;
	 GeoCoder mSearch = null; 
	 private searchData searchBeanAdapter;
	 private String flag=null;
	 private String flag2=null;
	 private List<searchBean> searchBeanList;
	 /**
	  * Search keyword read by the background thread in setbaidutosiet; it starts as
	  * app.mapnameParticular and is replaced by the typed text on each search.
	  */
	 String tempid=null;
	 private List<searchBean>tempschls=new ArrayList<searchBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		Log.e("--------", "xxxxxx");
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		//注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);
		
		app=(MyApp) getApplicationContext();
		initColor();
		setTranslucentStatus();
		ArrayList<Activity>	activity=	app.getActivity();
		
		
		Intent inarg=getIntent();
		flag=inarg.getStringExtra("flag");
		flag2=inarg.getStringExtra("flag2");
		
		// Registers this screen in the app-wide activity list; onDestroy removes it again.
		activity.add(this);
		app.setsearch(false);
		mcontext=this;
		// 初始化地图
		mMapView = (MapView)findViewById(R.id.bmapView);
		searchls=new ArrayList<PoiInfo>();
		searchls2=new ArrayList<PoiInfo>();
		
		LinearLayout linearLayout=(LinearLayout) findViewById(R.id.top);
		// App color "1" switches the top bar to the blue resource; any other value keeps the
		// layout's own background.
		if(app.getAppcolor().equals("1")){//蓝色
			linearLayout.setBackgroundResource(R.color.appblue);
		}
		// 设置中心点
		LatLng cenpt = new LatLng(Double.parseDouble(app.getLat()), Double.parseDouble(app.getLng()));

		mBaiduMap = mMapView.getMap();
		// 地图初始化
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(cenpt)
		.zoom(18)
		.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
		// 地理编码初始化
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mCenterLatLng = cenpt;
		//返回按钮
		LinearLayout closebtn=(LinearLayout) findViewById(R.id.closebtn);
		// Back returns RESULT_CANCELED with an empty intent, so the caller gets no address.
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent();
				setResult(RESULT_CANCELED, in);
				finish();
			}
		});

		tempid=app.mapnameParticular;
		searchbtn=(TextView) findViewById(R.id.textView1);
		keyinput=(EditText) findViewById(R.id.editText1);
		keyinput.addTextChangedListener(textchange);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if(Util.isFastDoubleClick()){//判断多次点击
					return;
				}
				// A search is only allowed once the app knows the current city; otherwise a toast
				// explains why nothing happens.
				if(app.getCity()==null||app.getCity().isEmpty()||app.getCity().equals("")){
					Toast.makeText(mcontext,getString(R.string.app_not_loca_not_search),Toast.LENGTH_LONG).show();
				}else{
					// The text is cleaned the same way for the check and the search: "  ca fé%"
					// becomes "cafe"-style "café" after trimming and removing every % and space,
					// and input that is only spaces or % counts as empty.
					if (keyinput.getText().toString().trim().replaceAll("%", "").replace(" ", "").equals("")) {
						Toast.makeText(mcontext,getString(R.string.search_content_null),Toast.LENGTH_LONG).show();
					}else {
						tempid= keyinput.getText().toString().trim().replaceAll("%", "").replace(" ", "");
						setbaidutosiet();	
					}
				}
			}
		});

		searchBeanList=new ArrayList<searchBean>();
		// Created on the main thread in onCreate, so handleMessage runs on the UI thread even when
		// the search thread or map callbacks send to it; msg.arg1 selects the case.
		h = new Handler() {
			@SuppressLint("CutPasteId")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {				
				case 33://搜索结果
							// Copy into searchBeanList so the adapter holds its own list; each
							// search thread delivers its own new list in msg.obj.
							tempschls=(List<searchBean>) msg.obj;
							searchBeanList.clear();		
							for (int i = 0; i< tempschls.size(); i++) {							
								searchBean label=tempschls.get(i);
								searchBeanList.add(label);				
							}		
							ListView listview = (ListView) findViewById(R.id.listView1);
							// A new adapter and click listener are installed on each result, so
							// the list always shows the latest server results and drops any place
							// list shown before.
							searchBeanAdapter = new searchData(mcontext,searchBeanList, getApplicationContext(),listview);
							Mylog.d("Marinactivity","绑定数据1");
							listview.setCacheColorHint(Color.TRANSPARENT);	
							listview.setAdapter(searchBeanAdapter);
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
									if(Util.isFastDoubleClick()){
										return;
									}
									searchBean label= searchBeanList.get(position);
									// flag "qu" writes the qu-prefixed keys; any other value
									// writes the shou-prefixed keys, so the two addresses are kept
									// apart in "addrInfo".
									if(flag.equals("qu")){
										SharedPreferences shared = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
										// Each commit writes one key synchronously, so all three
										// values are on disk before AddrActivity starts.
										shared.edit().putString("quname",label.getname()).commit();
										shared.edit().putString("qulat",label.getlat()).commit();
										shared.edit().putString("qulng",label.getlng()).commit();
									}else{
										SharedPreferences shared = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
										shared.edit().putString("shouname",label.getname()).commit();
										shared.edit().putString("shoulat",label.getlat()).commit();
										shared.edit().putString("shoulng",label.getlng()).commit();
									}
									// flag and flag2 are passed through unchanged with the
									// selection, and finish() removes this picker from the back
									// stack.
									Intent intent = new Intent(mcontext,
											AddrActivity.class);
									intent.putExtra("flag",flag);
									intent.putExtra("flag2",flag2);
									intent.putExtra("name",label.getname());
									intent.putExtra("lat",label.getlat());
									intent.putExtra("lng",label.getlng());
									startActivity(intent);
									finish();
								}
							});
						break;
				case 5:
					// Rebuilds the list from reverse-geocode places; copying searchls into
					// searchls2 lets the callbacks clear and refill searchls without touching the
					// rows on screen.
					searchls2.clear();
					for (int i = 0; i< searchls.size(); i++) {							
						PoiInfo label=searchls.get(i);
						searchls2.add(label);				
					}								
					ListView listView = (ListView) findViewById(R.id.listView1);
					poiAdapter = new MapData(mcontext,searchls2, getApplicationContext(),listView);
					Mylog.d("Marinactivity","绑定数据2");
					listView.setCacheColorHint(Color.TRANSPARENT);	
					listView.setAdapter(poiAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
							if(Util.isFastDoubleClick()){
								return;
							}
							PoiInfo label= searchls2.get(position);
							if(flag.equals("qu")){
								SharedPreferences shared = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
								shared.edit().putString("quname",label.name).commit();
								// Coordinates are stored as strings by concatenation, e.g.
								// latitude 39.9 becomes "39.9", matching the string form the
								// server results use.
								shared.edit().putString("qulat",""+label.location.latitude).commit();
								shared.edit().putString("qulng",""+label.location.longitude).commit();
							}else{
								SharedPreferences shared = getSharedPreferences("addrInfo", Context.MODE_PRIVATE);
								shared.edit().putString("shouname",label.name).commit();
								shared.edit().putString("shoulat",""+label.location.latitude).commit();
								shared.edit().putString("shoulng",""+label.location.longitude).commit();
							}
							Intent intent = new Intent(mcontext,AddrActivity.class);
							intent.putExtra("flag",flag);
							intent.putExtra("flag2",flag2);
							intent.putExtra("name",label.name);
							intent.putExtra("lat",""+label.location.latitude);
							intent.putExtra("lng",""+label.location.longitude);
							startActivity(intent);
							finish();
						}
					});
					break;
				case 2:
					// Generic data-format alert; case 1 shows the message text carried in msg.obj
					// instead.
					Util.alertdialog(mcontext, getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					break;
				case 1:
					Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					break;
				case 0:			
					break;
				}
			}
		};
		// Runs the server search at once with the starting keyword; this call needs h assigned
		// above because the thread posts its result to h.
		setbaidutosiet();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		initListener();
		// First reverse geocode of the start point, which fills the list with nearby places. It
		// races with the server search above, and whichever result arrives last owns the list.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
	}
	
	/**
	 * Shows the search button only while the input holds at least one character.
	 */
	TextWatcher textchange = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, 
				int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				searchbtn.setVisibility(View.VISIBLE);
			} else {
				searchbtn.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * On success replaces searchls with the returned places and notifies poiAdapter; errors are
	 * only logged, and a NullPointerException from a missing result list is caught.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				Log.e("搜索结果", result.toString());
			} else {
				searchls.clear();
				poiAdapter.notifyDataSetChanged();
				//设置搜索结果
				try {				
					Log.e("搜索结果", result.getTotalPoiNum() + "");
					for (int i = 0; i < result.getAllPoi().size(); i++) {
						PoiInfo p = result.getAllPoi().get(i);
						searchls.add(p);
					}
					poiAdapter.notifyDataSetChanged();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};

	/**
	 * All three callbacks are empty; the listener that reacts to map movement is the one
	 * registered in initListener.
	 */
	BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
		}
	};

	/**
	 * On success puts a single marker at the resolved point, recenters on it, reloads searchls
	 * with the nearby places and posts message 5; on failure the list is left as it was.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this,getString(R.string.sorry_not_find), Toast.LENGTH_LONG).show();
		} else {
			searchls.clear();
			// Clearing first removes the previous marker, so only the current center is marked.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions()
			.position(result.getLocation())
			.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			Log.d("商圈名",result.getBusinessCircle());
			Log.d("name",result.getAddressDetail()+"");
			Log.d("getAddress",result.getAddress()+"");
			try {
				boolean p=result.getPoiList().isEmpty();
				int length=result.getPoiList().size();
				// True whenever the place list has entries, so an empty list posts nothing and the
				// list on screen keeps its old rows.
				if(p==false||length!=0){   
					for (int i = 0; i < result.getPoiList().size(); i++) {
						PoiInfo poiInfo=result.getPoiList().get(i);				
						Log.d("child----address",poiInfo.address+"");
						Log.d("child----name",poiInfo.name+"");
						Log.d("child----uid",poiInfo.uid+"");
						Log.d("child----lat",poiInfo.location.latitude+"");
						Log.d("child----lng",poiInfo.location.longitude+"");		
						searchls.add(poiInfo);				
					}
					// Posts to h instead of touching the ListView here, so the UI work happens in
					// the handler's case 5.
					Message msg = new Message();
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forward-geocode result: marks and centers the found point and shows its coordinates through
	 * the lat_lon format string, which takes two numbers.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null||result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this,getString(R.string.sorry_not_find), Toast.LENGTH_LONG).show();
			return;
		} else {
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions()
			.position(result.getLocation())
			.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			Toast.makeText(this, String.format(getString(R.string.lat_lon),result.getLocation().latitude, result
					.getLocation().longitude), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * After each pan or zoom ends, updateMapState reverse-geocodes the new center, so the place
	 * list follows the map.
	 */
	private void initListener() {
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				updateMapState(mapStatus);
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}
		});
	}

	void onTouch(MotionEvent e) {
		Log.e("--------",e.toString());
	}

	/**
	 * Saves the new center and starts an asynchronous reverse geocode; the answer arrives in
	 * onGetReverseGeoCodeResult.
	 */
	private void updateMapState(MapStatus status) {
		mCenterLatLng = status.target;
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
	}

	public void onGetPoiDetailResult(PoiDetailResult result) {
		SearchResult.ERRORNO error = result.error;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
	}

	/**
	 * Undoes onCreate: leaves the app's activity list, releases both search objects and destroys
	 * the MapView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView
		app.getActivity().remove(this);
		mPoiSearch.destroy();
		mSearch.destroy();
		mMapView.onDestroy();
	}
	
	/**
	 * 搜索 下载 
	 */
	public boolean setbaidutosiet(){	
		// Network work runs off the UI thread; the result goes back only through h with arg1 33.
		new Thread(){//网络读取搜索结果
			@Override
			public void run() {
				super.run();	
				List<searchBean> results=new ArrayList<searchBean>();
				String uri;
				try {
					// The keyword is URL-encoded as UTF-8 so non-ASCII and reserved characters
					// survive the query string; if encoding fails the search is dropped silently.
					uri=app.getWebConfig()+"/index.php?ctrl=app&action=searchmap&searchvalue="+URLEncoder.encode(tempid,"UTF-8")+"&datatype=json";
				} catch (UnsupportedEncodingException e) {
					return;
				}
				String str= HttpConn.getStr(uri,app);	//获取数据	
				Mylog.d("Marinactivity","setbaidutosiet"+"返回数据："+str);
				try {				
					JSONObject	jobj  = new JSONObject(str);
					if(jobj.isNull("status")){	
						Mylog.d("Marinactivity","数据处理 status为空");
						return;
					}
					String   status=jobj.getString("status");
					// Only status "0" counts as success; a missing or other status, a missing
					// results array or bad JSON return without a message, so the list keeps its
					// rows.
					if(status.equals("0")){
						if(jobj.isNull("results")){	
							return;
						}
						JSONArray   guihuaJsonArray=jobj.getJSONArray("results");	
						if(guihuaJsonArray.length()>0){
							for (int j = 0; j < guihuaJsonArray.length(); j++) {						
								searchBean dataitem=new searchBean();
								// Each item needs name and location; for {"name":"A
								// B","location":{"lat":"1","lng":"2"}} the bean gets name "AB",
								// lat "1", lng "2".
								dataitem.setname(guihuaJsonArray.getJSONObject(j).getString("name").trim().replaceAll("%", "").replace(" ", ""));
								// getString turns the location value into text and the new
								// JSONObject parses it back, so both a nested object and a JSON
								// string in that field are accepted.
								JSONObject locationobj=new JSONObject(guihuaJsonArray.getJSONObject(j).getString("location"));
								dataitem.setlat(locationobj.getString("lat"));
								dataitem.setlng(locationobj.getString("lng"));
								results.add(dataitem);					
							}	
						}					
						// Sent even when the array is empty, which clears the list to show no
						// matches.
						Message msg = new Message();
						msg.obj = results;
						msg.arg1 = 33;			
						h.sendMessage(msg);		
					}else{
						Mylog.d("Marinactivity","数据处理 status为空");
						return ;
					}
				} catch (JSONException e) {
					e.printStackTrace();	
					return;
				}	
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		}.start();
		// Returns false at once without waiting; the real result comes later through h.
		return false;	
	}
	
	/**
	 * 设置系统状态 颜色变化
	 */
	public void setTranslucentStatus(){
		// From KitKat on, the status bar is made translucent so the layout draws beneath it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = this.getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			//设置系统属性.
			winParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 打开开关
		tintManager.setStatusBarTintEnabled(true);
		// Tint resource id 0 is passed to SystemStatusManager after the tint is enabled.
		tintManager.setStatusBarTintResource(0);
	}
	
	/**
	 * 初始化窗口颜色1
	 */
	private void initColor(){
		RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout1);	
		SharedPreferences shared = getSharedPreferences("colors", Context.MODE_PRIVATE);
		String color = shared.getString("color", "#ff6e6e");//没有保存颜色时使用默认值
		shared.getString("colorName", "");
		relativeLayout.setBackgroundColor(Color.parseColor(color));
	}
}
