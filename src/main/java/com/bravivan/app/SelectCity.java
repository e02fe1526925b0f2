/*
 * Lets the user pick a location from a city grid, saved addresses, nearby buildings, a keyword
 * search or a fresh device fix, and writes the choice into the shared MyApp object before
 * finishing with a result. Server lists are fetched on worker threads. Each thread hands its
 * parsed data to the main thread through the handler h, whose arg1 codes decide how the views are
 * rebuilt. Map searches run asynchronously and come back to onPoiSearched, where searchflag
 * separates the nearby-building layout from the keyword-result list. The single list view lv is
 * reused with several adapters, and each adapter swap also installs a click listener that indexes
 * the matching backing list.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import bean.AddressBean;
import bean.NotesBean;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;

import data.CityAdapter;
import data.MapData3;
import data.NotesAdapter;

import dbclass.CityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import myview.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog;
import util.SystemStatusManager;
import util.WebCache;

/**
 * Registers itself as the listener for the POI searches and the reverse geocode it starts, so
 * those results arrive in onPoiSearched and onRegeocodeSearched.
 */
public class SelectCity extends Activity implements OnPoiSearchListener, OnGeocodeSearchListener{
	/**
	 * Every pick that finishes the screen first writes coordinates and names into this shared
	 * object.
	 */
	MyApp app = null;
	private TextView city, tvaddress, tvseemore, delbt;
	private EditText etname;
	private LinearLayout llnearlocaview, llnearlocation, llseemoreaddress, ll, ll2, ll3, ll4, ll5;
	private TextView tvaddnewaddr;
	private ImageView imgSeeMore;
	private Context mcontext;


	/**
	 * Created in onCreate on the main thread, so its messages and posted runnables run there; the
	 * worker threads send through it, so it must exist before getgoodsSource or getaddressData
	 * start.
	 */
	public Handler h = null;
	/**
	 * Full address list from the server; it is replaced only inside a runnable posted to h, so it
	 * changes on the main thread.
	 */
	private ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>(); 
	/**
	 * Backing list of ca: either all of addressBeans or its first five, in the same order, so a
	 * row position is also a valid index into addressBeans.
	 */
	private ArrayList<AddressBean> tempaddressBeans = new ArrayList<AddressBean>();
	private CityAdapter ca;
	private MyListView lv;
	private GridView gv;
	private Button bt;
	// GridView 城市数据
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	/**
	 * query and poiSearch are replaced by each new search, and searchflag is set at the same time:
	 * "0" for the nearby search, "1" for the keyword search.
	 */
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	private String searchflag = "0";
    /**
     * Current city choice; cityname also limits the keyword search in doSearchQuery2.
     */
    private String lat , lng ,cityname,adcode;
    private CityService service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectaddr);
		// Registered here and unregistered in onDestroy; the action string is the package name
		// plus "Homereceiver", which onReceive checks again.
		receiver = new Homereceiver();
		IntentFilter filter = new IntentFilter();
			filter.addAction(getPackageName() + "Homereceiver");

			registerReceiver(receiver, filter);
		Log.e("Activity:", this.getClass().getName().toString());
		app = (MyApp) getApplicationContext();
		dialog = new CustomProgressDialog(this, getString(R.string.locationing), R.drawable.frame_meituan);
		// Adds this activity to the app's list; onDestroy removes it.
		app.getActivity().add(SelectCity.this);
		mcontext = this;
		// init must run first: it looks up every view the listeners below use and builds ca over
		// tempaddressBeans.
		init();
		// Starts the nearby-building search around the app's stored point; app.getLat and
		// app.getLng must hold parseable numbers, or Double.valueOf throws here.
		doSearchQuery(new LatLonPoint(Double.valueOf(app.getLat()),Double.valueOf(app.getLng())));
		cityname = app.getCity();
		lat= app.getLat();
		lng = app.getLng();
		setTranslucentStatus();
		// service is set after init, which works because init's listeners only use it when
		// clicked.
		service = new CityService(mcontext);
		ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning off clicks keeps further taps from starting another location client
				// while this one runs; the fix arrives in mAMapLocationListener.
				ll.setClickable(false);
				app.setLoa(true);
				initLocation();
			}
		});
		// The tag toggles the city panel: "0" means the grid is closed, "1" means it is open.
		city.setTag("0");
		city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) city.getTag();
				if ("0".equals(tag)) {
					// Refetches the city list every time the grid opens; case 5 of h fills the
					// grid when the data arrives.
					getgoodsSource();
					ll3.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.GONE);
					city.setTag("1");
				}else if ("1".equals(tag)) {
					ll3.setVisibility(View.GONE);
					ll2.setVisibility(View.VISIBLE);
					city.setTag("0");
				}
				
			}
		});
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Runs the keyword search limited to cityname, then stores the keyword as a
				// NotesBean through service.
				doSearchQuery2(etname.getText().toString(),new LatLonPoint(Double.valueOf(app.getLat()),Double.valueOf(app.getLng())));
				NotesBean notebean = new NotesBean();
				notebean.setConcet(etname.getText().toString());
				service.addNote(notebean);
				ll5.setVisibility(View.GONE);
				ll2.setVisibility(View.VISIBLE);
				ll3.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
			}
		});
		ImageView btnclose = (ImageView) this.findViewById(R.id.closebtn);

		btnclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			    SelectCity.this.finish();
			}
		});
		delbt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the notes adapter from service after deleting, so lv shows whatever
				// getAllNoteList returns now.
				service.delete();
				NotesAdapter na = new NotesAdapter(mcontext, service.getAllNoteList());
				lv.setAdapter(na);
				llseemoreaddress.setVisibility(View.GONE);
				llnearlocation.setVisibility(View.GONE);
			}
		});
		h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// arg1 holds the outcome code set by the worker threads: 1 server error text, 2
				// and 4 load failures, 3 addresses ready, 5 cities ready. Other codes, such as the
				// 7 sent for an empty city list, land in default and change nothing.
				switch (msg.arg1) {
				case 0:
					break;
				// A message text of "nologin" is not shown.
				case 1: {
					if (!("nologin".equals(msg.obj.toString()))) {

						Util.alertdialog(mcontext, getString(R.string.hint_msg),
								msg.obj.toString());
					}
				}
					break;
				case 2:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.get_data_fail));
					break;
				case 3: //获取联系人信息

					// ll4 is shown only when at least one address exists.
					if(addressBeans.size()!=0){
						ll4.setVisibility(View.VISIBLE);
					}
					tempaddressBeans.clear();
					// Shows every address when there are five or fewer; otherwise shows the first
					// five plus the see-more row. For example, 7 addresses give rows 0 to 4 and a
					// visible llseemoreaddress, and clicking it then shows all 7.
					if(addressBeans.size()<6){
						for (int i = 0; i <addressBeans.size(); i++) {
							tempaddressBeans.add(addressBeans.get(i));
						}
						ca.setData(tempaddressBeans);
						llseemoreaddress.setVisibility(View.GONE);
					}else {
						for (int i = 0; i <5; i++) {
							tempaddressBeans.add(addressBeans.get(i));
						}
						ca.setData(tempaddressBeans);
						llseemoreaddress.setVisibility(View.VISIBLE);
					}
					
					llnearlocation.setVisibility(View.VISIBLE);
					// Reinstalled on every address load, since other paths replace lv's click
					// listener; position indexes addressBeans, which is valid because ca's rows
					// are its leading entries.
					lv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							lv.setClickable(false);
							Log.i("CityAdapter", addressBeans.get(position).getAdcode());
						for (Map<String, Object> map : data_list) {
							Log.i("11111111data_list", map.get("adcode").toString());
							// Finds the city whose adcode equals the address's adcode and makes it
							// the current city; with no match, the city stays as it was.
							if(addressBeans.get(position).getAdcode().equals(map.get("adcode"))){
								app.setCity(map.get("text").toString());
								city.setText(map.get("text").toString());
							    Log.e("test", map.get("text").toString());
							    cityname = app.getCity();
							}
						}
						
							app.setMapname(addressBeans.get(position).getBigadr());
							app.setLat(addressBeans.get(position).getLat());
							app.setLng(addressBeans.get(position).getLng());
							app.setAdcode(addressBeans.get(position).getAdcode());
						    geocoderSearch = new GeocodeSearch(SelectCity.this);
							geocoderSearch.setOnGeocodeSearchListener(SelectCity.this);
							 LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(addressBeans.get(position).getLat()),Double.parseDouble(addressBeans.get(position).getLng()));
							    // Reverse-geocodes the address point within 200 meters; the answer
							    // arrives asynchronously in onRegeocodeSearched, which overwrites
							    // the app's city.
							    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
							    geocoderSearch.getFromLocationAsyn(query);
							 // The address text goes back to the caller under "resultinfo" on the
							 // starting intent, with RESULT_OK.
							 getIntent().putExtra("resultinfo", addressBeans.get(position).getAddress());
						     setResult(RESULT_OK, getIntent());
						     Log.e("1111111111", addressBeans.get(position).getAddress()+"-1");
							 finish();
							
							
						}
					});
					
					break;
				case 4:
					Util.alertdialog(mcontext, getString(R.string.hint_msg),
							getString(R.string.get_data_fail));
					break;
					// Builds the city grid from data_list, using each map's "text" key as the
					// label for R.id.text.
					case 5: {//获取城市数据
						ll4.setVisibility(View.GONE);
						String from[] = {"text"}; // 每个Item上的显示文字
						int to[] = {R.id.text};// 每个显示文字上的ID
						SimpleAdapter sa = new SimpleAdapter(mcontext, data_list, R.layout.item_searchgv, from, to);
						gv.setAdapter(sa);
						// A grid tap makes that city current, both in these fields and in app,
						// closes the grid, and redraws the address list and its click handler as
						// case 3 does.
						gv.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								
								city.setText(data_list.get(position).get("text")
										.toString());
							    Log.e("test", data_list.get(position).get("text").toString());
							    cityname = data_list.get(position).get("text").toString();
							    lat = data_list.get(position).get("lat").toString();
							    lng = data_list.get(position).get("lng").toString();
							    adcode = data_list.get(position).get("adcode").toString();
							    app.setAdcode(data_list.get(position).get("adcode").toString());
							    app.setLat(lat);
							    app.setLng(lng);
							    app.setCity(cityname);
							    ll.setVisibility(View.GONE);
							    ll3.setVisibility(View.GONE);
							    ll2.setVisibility(View.VISIBLE);
							    
							    // Same five-or-all rule as case 3.
							    if(addressBeans.size()!=0){
									ll4.setVisibility(View.VISIBLE);
								}
								tempaddressBeans.clear();
								if(addressBeans.size()<6){
									for (int i = 0; i <addressBeans.size(); i++) {
										tempaddressBeans.add(addressBeans.get(i));
									}
									ca.setData(tempaddressBeans);
									llseemoreaddress.setVisibility(View.GONE);
								}else {
									for (int i = 0; i <5; i++) {
										tempaddressBeans.add(addressBeans.get(i));
									}
									ca.setData(tempaddressBeans);
									llseemoreaddress.setVisibility(View.VISIBLE);
								}
								
								llnearlocation.setVisibility(View.VISIBLE);
								// Same handler as case 3; position indexes addressBeans.
								lv.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										lv.setClickable(false);
										Log.i("CityAdapter", addressBeans.get(position).getAdcode());
									for (Map<String, Object> map : data_list) {
										Log.i("11111111data_list", map.get("adcode").toString());
										if(addressBeans.get(position).getAdcode().equals(map.get("adcode"))){
											app.setCity(map.get("text").toString());
											city.setText(map.get("text").toString());
										    Log.e("test", map.get("text").toString());
										    cityname = app.getCity();
										}
									}
									
										app.setMapname(addressBeans.get(position).getBigadr());
										app.setLat(addressBeans.get(position).getLat());
										app.setLng(addressBeans.get(position).getLng());
										app.setAdcode(addressBeans.get(position).getAdcode());
									    geocoderSearch = new GeocodeSearch(SelectCity.this);
										geocoderSearch.setOnGeocodeSearchListener(SelectCity.this);
										 LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(addressBeans.get(position).getLat()),Double.parseDouble(addressBeans.get(position).getLng()));
										    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
										    geocoderSearch.getFromLocationAsyn(query);
										 getIntent().putExtra("resultinfo", addressBeans.get(position).getAddress());
									     setResult(RESULT_OK, getIntent());
									     Log.e("1111111111", addressBeans.get(position).getAddress()+"-1");
										 finish();
										
										
									}
								});
								
							 ll5.setVisibility(View.GONE);
							    
							}
						});
					}
						break;
				default:
					break;
				}
			}
		};
		// Runs after h is assigned, because the worker thread sends its results through h.
		getgoodsSource();
		// Its tag starts at "0" in init: "0" means five rows are shown, "1" means all. Going from
		// "1" back to "0" reads five entries, which relies on the row being visible only when case
		// 3 or the grid tap found six or more.
		llseemoreaddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempaddressBeans.clear();
					if("0".equals(v.getTag())){
						v.setTag("1");
						for (int i = 0; i <addressBeans.size(); i++) {
							tempaddressBeans.add(addressBeans.get(i));
						}
						ca.setData(tempaddressBeans);
						tvseemore.setText(getString(R.string.already_show_all));
						imgSeeMore.setBackgroundResource(R.drawable.icon_up1);
				} else if("1".equals(v.getTag()))  {
						v.setTag("0");
						for (int i = 0; i <5; i++) {
							tempaddressBeans.add(addressBeans.get(i));
						}
						ca.setData(tempaddressBeans);
						tvseemore.setText(getString(R.string.show_more_add));
						imgSeeMore.setBackgroundResource(R.drawable.icon_down1);
					}
				
			}
		});
}
	
	// 选择城市
public List<Map<String, Object>> getgoodsSource() {

		// Fetches all areas on a worker thread and returns data_list at once, before the thread
		// has refilled it, so callers get the same list object that case 5 of h later shows.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				HashMap<String, Object> map = null;
				final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				// One message is reused for whichever outcome is reached; each branch sets arg1
				// before sending.
				final Message msg2 = new Message();
				String queryStr = app.getWebConfig()
						+ "/index.php?ctrl=app&action=appallarea&datatype=json";
				// The response is parsed as JSON; a body that cannot be parsed reaches the catch
				// and sends code 4.
				String result = WebCache.getInstance().getValue(queryStr,app);
				Log.i(">>>>>>>>>>>", queryStr);
				try {
					JSONObject json = new JSONObject(result);
					// An "error" of "true" sends the server's "msg" text with code 1.
					if (json.getString("error").equals("true")) {

						msg2.obj = json.getString("msg");
						msg2.arg1 = 1;
						h.sendMessage(msg2);
					} else {
						// A null "msg" sends code 2 and stops.
						if (json.isNull("msg")) {
							msg2.arg1 = 2;
							h.sendMessage(msg2);
							return;
						}
						JSONArray array = json.getJSONArray("msg");

						if (array.length() < 1) {
							msg2.arg1 = 7;
							h.sendMessage(msg2);
						} else {
							// Each area becomes a map with the string keys text, adcode, lat and
							// lng; case 5 and the list click handlers read these keys.
							for (int i = 0; i < array.length(); i++) {
								map = new HashMap<String, Object>();
								map.put("text", array.getJSONObject(i).getString("name"));
								map.put("adcode", array.getJSONObject(i).getString("adcode"));
								map.put("lat", array.getJSONObject(i).getString("lat"));
								map.put("lng", array.getJSONObject(i).getString("lng"));
								list.add(map);
							}

							// GridView 数据

							msg2.arg1 = 5;
							// data_list is replaced inside a posted runnable, so the grid's
							// backing list changes only on the main thread, and the message is
							// sent only after the list is filled.
							h.post(new Runnable() {
								@Override
								public void run() {
									data_list.clear();
									data_list.addAll(list);
									h.sendMessage(msg2);
								}
							});

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg2.arg1 = 4;
					h.sendMessage(msg2);
                  }
                           }         
			@Override
			public synchronized void start() {
				 super.start();
              }
		};
		thread.start();
			return data_list;

	}

	/**
	 * Created and registered in onCreate.
	 */
	private Homereceiver receiver;
	/**
	 * Built in onCreate; Homereceiver dismisses it before finishing.
	 */
	CustomProgressDialog dialog;

	/**
	 * Looks up the views, attaches ca to lv, applies the theme color, and wires the search field
	 * and the add-address link.
	 */
	private void init() {
		bt = (Button) this.findViewById(R.id.bt);
		llnearlocation = (LinearLayout) this.findViewById(R.id.ll_nearlocation);
		llnearlocaview = (LinearLayout) this.findViewById(R.id.ll_nearlocaview);
		llseemoreaddress = (LinearLayout) this.findViewById(R.id.ll_seemoreaddress);
		tvaddnewaddr = (TextView) this.findViewById(R.id.tv_add_new_addr);
		tvseemore = (TextView) this.findViewById(R.id.tv_seemore);
		imgSeeMore = (ImageView) this.findViewById(R.id.img_img);
		llseemoreaddress.setTag("0");
		tvaddress = (TextView) this.findViewById(R.id.tv_address);
		city = (TextView) this.findViewById(R.id.name);
		delbt = (TextView) this.findViewById(R.id.delbt);
		etname = (EditText) this.findViewById(R.id.etaddr);
		ll = (LinearLayout) this.findViewById(R.id.choicecitydefault);
		ll2 = (LinearLayout) this.findViewById(R.id.block1my);
		ll3 = (LinearLayout) this.findViewById(R.id.block1my2);
		ll5 = (LinearLayout) this.findViewById(R.id.ll5);
		ll4 = (LinearLayout) this.findViewById(R.id.ll4);
		lv = (MyListView) this.findViewById(R.id.list);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// ca shares tempaddressBeans, so refilling that list and calling setData changes what lv
		// shows.
		ca = new CityAdapter(mcontext, tempaddressBeans);
		lv.setAdapter(ca);
		gv = (GridView) this.findViewById(R.id.gv);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		RelativeLayout rl_top = (RelativeLayout) this.findViewById(R.id.rl_top);
		LinearLayout ll_top = (LinearLayout) this.findViewById(R.id.ll_top);
		ImageView imageview = (ImageView) this.findViewById(R.id.imageView2);
		TextView textview1 = (TextView) this.findViewById(R.id.textView1);
		// Colors come from the "colors" preferences, with "#ff6e6e" as the default; a stored value
		// that Color.parseColor cannot read throws here.
		SharedPreferences  sharedPreferences_color = getSharedPreferences(
				"colors", Context.MODE_PRIVATE);
		String color = sharedPreferences_color.getString("color", "#ff6e6e");
		String colorName = sharedPreferences_color.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
		ll_top.setBackgroundColor(Color.parseColor(color));
		bt.setTextColor(Color.parseColor(color));
		// "_green" and "_yellow" pick a matching icon; other names keep the layout's image.
		if (colorName != null) {
			if (colorName.equals("_green")) {
				imageview.setBackgroundResource(R.drawable.add02_green);
			} else if (colorName.equals("_yellow")) {
				imageview.setBackgroundResource(R.drawable.add02_yellow);
			}
		} else {
			imageview.setBackgroundResource(R.drawable.waimai_switchaddress_icon_location);
		}

		// Runs after every edit, so each change to the field starts a new keyword search.
		TextWatcher textwatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				doSearchQuery2(etname.getText().toString(),new LatLonPoint(Double.valueOf(app.getLat()),Double.valueOf(app.getLng())));
				NotesBean notebean = new NotesBean();
				Log.e("etname", etname.getText().toString());
				String etinput = etname.getText().toString();
				// Single quotes are removed from the text copied into the note bean.
				if(etinput.contains("'")){
					etinput = etinput.replace("'", "");
				}
				notebean.setConcet(etinput);
				
				ll5.setVisibility(View.GONE);
				ll2.setVisibility(View.VISIBLE);
				ll3.setVisibility(View.GONE);
				ll4.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		};
		
		// Tapping the field switches lv to the saved keywords and installs a handler that puts a
		// tapped keyword back into the field and searches it.
		etname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NotesAdapter na = new NotesAdapter(mcontext, service.getAllNoteList());
				lv.setAdapter(na);
				llseemoreaddress.setVisibility(View.GONE);
				llnearlocation.setVisibility(View.GONE);
				ll4.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				ll3.setVisibility(View.GONE);
			    ll2.setVisibility(View.VISIBLE);
				ll5.setVisibility(View.VISIBLE);
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// setText also fires the text watcher, which starts its own keyword search
						// before the explicit call below; position indexes the list returned by
						// getAllNoteList.
						etname.setText(service.getAllNoteList().get(position).getConcet());
					    etname.setSelection(service.getAllNoteList().get(position).getConcet().length());
					    doSearchQuery2(service.getAllNoteList().get(position).getConcet(),new LatLonPoint(Double.valueOf(app.getLat()),Double.valueOf(app.getLng())));
					    NotesBean notebean = new NotesBean();
					    notebean.setConcet(etname.getText().toString());
					    ll5.setVisibility(View.GONE);
					    ll2.setVisibility(View.VISIBLE);
					    ll3.setVisibility(View.GONE);
					    ll.setVisibility(View.GONE);
						
						
					}
					
				});
			}
		});
		etname.addTextChangedListener(textwatcher);

		
		Log.e("test", app.getCity()+"  name");
		city.setText(app.getCity());
		tvaddress.setText(app.getMapname());
		Log.e("111111", app.getMapname()+"   000");
		// Without a stored uid, the user is sent to login instead of the add-address screen.
		tvaddnewaddr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uid = getSharedPreferences("userInfo", MODE_PRIVATE).getString("uid", "");
				if(!"".equals(uid)){
					Intent intent = new Intent(mcontext, AddLianXiRenActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(mcontext, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Loads the user's saved addresses on a worker thread; it is called from onResume, so the list
	 * reloads each time the screen returns to the foreground.
	 */
	private void getaddressData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final ArrayList<AddressBean> list = new ArrayList<AddressBean>();
				final Message msg = new Message();
				SharedPreferences sp = getSharedPreferences("userInfo",MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pass = sp.getString("pass", "");
				// Uid and password come from the "userInfo" preferences; only the password is
				// URI-encoded.
				String url = app.getWebConfig() + "/index.php?ctrl=app&action=addresslist&uid="
						+ uid + "&pwd=" + Uri.encode(pass) + "&datatype=json";
				String data = HttpConn.getStr(url,app);
				Log.e("xxxxxxxxxxxxxxxxxxx", data);
				try {
					JSONObject jsonobject = new JSONObject(data);
					// An error sends code 1 with the server message; a null "msg" returns without
					// any message, which leaves the list as it was.
					if (jsonobject.getString("error").equals("true")) {
						msg.arg1 = 1;
						msg.obj = jsonobject.getString("msg");
						h.sendMessage(msg);
						return;
					}
					if (jsonobject.isNull("msg"))
						return;
					JSONArray JsonArray = jsonobject.getJSONArray("msg");
					// Every key read below must be present in each item, or getString throws
					// JSONException and code 2 is sent instead of the list.
					for (int i = 0; i < JsonArray.length(); i++) {
						JSONObject items = JsonArray.getJSONObject(i);
						String id = items.getString("id");
						String contactname = items.getString("contactname");
						String address = items.getString("address");
						String phone = items.getString("phone");
						String is_default = items.getString("default");
						String sex = items.getString("sex");
						String detailadr = items.getString("detailadr");
						String bigadr = items.getString("bigadr");
						String tag = items.getString("tag");
						AddressBean addressbean = new AddressBean();
						addressbean.setContactname(contactname);
						addressbean.setPhone(phone);
						addressbean.setSex(sex);
						addressbean.setId(id);
						addressbean.setAddress(address);
						addressbean.setDetailadr(detailadr);
						addressbean.setBigadr(bigadr);
						addressbean.setIs_default(is_default);
						addressbean.setLat(items.getString("lat"));
						addressbean.setLng(items.getString("lng"));
						addressbean.setAdcode(items.getString("adcode"));
						addressbean.setTag(tag);
						list.add(addressbean);
					}
					msg.arg1 = 3;
					// Same hand-off as in getgoodsSource: addressBeans is replaced on the main
					// thread, then code 3 redraws.
					h.post(new Runnable() {
						@Override
						public void run() {
							addressBeans.clear();
							addressBeans.addAll(list);
							h.sendMessage(msg);
						}
					});
				} catch (JSONException e1) {
					// Only JSONException is caught here.
					Message msg2 = new Message();
					msg2.arg1 = 2;
					h.sendMessage(msg2);
					e1.printStackTrace();
				}
			}
		}).start();
		
	}
	
	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
	}

	/**
	 * Handles results of both searches; searchflag, as set by whichever of doSearchQuery or
	 * doSearchQuery2 ran last, chooses the layout.
	 */
	@Override
	public void onPoiSearched(PoiResult result, int arg1) {
		// A null result or POI list leaves the views untouched.
		if (result == null || result.getPois() == null) {
			return;
		}
		ArrayList<PoiItem> list = result.getPois();
		if (!list.isEmpty()) {
		    Log.i(">>>>>>>>>搜索结果", list.get(0).getLatLonPoint().getLatitude()+"");
		}
		// For "0", llnearlocaview is cleared and one inflated row per POI is added.
		if("0".equals(searchflag)){
			llnearlocaview.removeAllViews();
			int size = result.getPois().size();
			for (int i = 0; i < result.getPois().size(); i++) {
				View view = View.inflate(mcontext, R.layout.item_near_loca, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setText(result.getPois().get(i).getTitle());
				llnearlocaview.addView(view);
				 // Copied into final locals so each row's listener keeps its own POI values.
				 final double latitude = result.getPois().get(i).getLatLonPoint().getLatitude();
				 final double longitude = result.getPois().get(i).getLatLonPoint().getLongitude();
				 final String name = result.getPois().get(i).getTitle();
				 final String cityname = result.getPois().get(i).getCityName();
				 // A tap stores the POI as the current place and returns its title as "resultinfo"
				 // with RESULT_OK.
				 view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						app.setLat(""+latitude);
						app.setLng(""+longitude);
						app.setMapname(name);
						app.setCity(cityname);
						Log.e("test---city", cityname);
						getIntent().putExtra("resultinfo", name);
					     setResult(RESULT_OK, getIntent());
						finish();
						
					}
				});
			}
		} else if ("1".equals(searchflag)) {
			List<PoiItem> itemlist = new  ArrayList<PoiItem>();
			for (int i = 0; i < result.getPois().size(); i++) {
				itemlist.add(result.getPois().get(i));
			}
			// For "1", results go into lv through MapData3 with the current field text, and the
			// address sections are hidden.
			MapData3 mpadapter = new MapData3(mcontext, itemlist,etname.getText().toString());
			lv.setAdapter(mpadapter);
			llseemoreaddress.setVisibility(View.GONE);
			llnearlocation.setVisibility(View.GONE);
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					lv.setClickable(false);
					// position indexes result.getPois(), in the same order that was copied into
					// itemlist.
					app.setLat(""+result.getPois().get(position).getLatLonPoint().getLatitude());
					app.setLng(""+result.getPois().get(position).getLatLonPoint().getLongitude());
					app.setMapname(result.getPois().get(position).getTitle());
					app.setCity(result.getPois().get(position).getCityName());
					Log.e("test---city", result.getPois().get(position).getCityName());
					getIntent().putExtra("resultinfo", result.getPois().get(position).getTitle());
				     setResult(RESULT_OK, getIntent());
					finish();
					
				}
			});
		}
	}

	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// OR-ing the flag keeps the window's other flags.
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		// The tint helper runs on every API level, outside the version check.
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(android.graphics.Color.TRANSPARENT);
	}

	private class Homereceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose type is "reloacation" close the screen; a missing type raises
			// an exception that the empty catch drops.
			if (intent.getAction().equals(getPackageName() + "Homereceiver")) {
				try {
					String type = intent.getStringExtra("type");
					Log.e("错误发送通知类型22222", type);
					if (type.equals("reloacation")) {
						if(dialog!=null){
							dialog.dismiss();
						}
						SelectCity.this.finish();

					}
				} catch (Exception e) {

				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.getActivity().remove(this);
		this.unregisterReceiver(receiver);
		// The client exists only if the user tapped ll, so it is checked for null.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}

	private GeocodeSearch geocoderSearch;
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
	}

	/**
	 * Replaces the app's city with the reverse-geocoded one; a null result or address is ignored.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int arg1) {
		if (result == null || result.getRegeocodeAddress() == null) {
			return;
		}
		app.setCity(result.getRegeocodeAddress().getCity());
		
	}

	

	
	
	/**
	 * Keyword search returning 30 per page from the first page, limited to cityname with no
	 * category or radius; latLonPoint only decides whether the search starts at all.
	 */
	protected void doSearchQuery2(String city, LatLonPoint latLonPoint) {

		searchflag = "1";
		Log.i("55555555555", city+"///"+cityname);
		query = new PoiSearch.Query(city, "", cityname);
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		if (latLonPoint != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch
			.searchPOIAsyn();
		}
	}
	
	/**
	 * Nearby search with an empty keyword and a category filter in the app's city, returning 10
	 * results within 1000 meters of the point; like doSearchQuery2, it does nothing for a null
	 * point.
	 */
	protected void doSearchQuery(LatLonPoint latLonPoint) {
		searchflag = "0";
		Log.e("doSearchQuery", city+"丫丫");
		query = new PoiSearch.Query("", "商务住宅|写字楼", app.getCity());
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		if (latLonPoint != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// 设置搜索区域为以lp点为圆心，其周围1000米范围
			poiSearch.setBound(new SearchBound(latLonPoint, 1000, true));
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}
	
    /**
     * 定位监听
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Only an error code of 0 updates the app; other codes are logged and the screen stays
            // open.
            if (null != loc) {
                //解析定位结果
            	if (loc.getErrorCode() == 0) {
					app.setLng(loc.getLongitude() + "");
					app.setLat(loc.getLatitude() + "");
					app.setAdcode(loc.getAdCode());
					// The map name prefers the AOI name, then the POI name, then the full address.
					if(!TextUtils.isEmpty(loc.getAoiName())){
						app.setMapname(loc.getAoiName().toString());
					}else if (!TextUtils.isEmpty(loc.getPoiName().toString())) {
						app.setMapname(loc.getPoiName().toString());
					}else {
						app.setMapname(loc.getAddress());
					}
					app.mapnameParticular = loc.getAoiName().toString();
					app.setCity(loc.getCity());
					app.setIsmap(true);
					app.setLoa(false);
					       loc.getLocationType();
					       loc.getLatitude();
					       loc.getLongitude();
					       loc.getAccuracy();
					       loc.getAddress();
					       loc.getCountry();
					       loc.getProvince();
					       loc.getCity();
					       loc.getDistrict();
					       loc.getStreet();
					       loc.getStreetNum();
					       loc.getCityCode();
					       loc.getAdCode();
					       loc.getAoiName();
					       Log.e("amp", loc.toString());
					       //运行在主线程将改变返回结果给上一个页面
					    	   SelectCity.this.setResult(100, SelectCity.this.getIntent());
							       // Preceded by a result code of 100, which differs from the
							       // RESULT_OK used by every other pick.
							       finish();
			
				} else {
					// 如果定位失败，可以在这里通过错误码信息来确定失败的原因，errCode是错误码，errInfo是错误信息，详见错误码表。
					Log.e("AmapError", "location Error, ErrCode:"
							+ loc.getErrorCode() + ", errInfo:"
							+ loc.getErrorInfo());
				}
			}
        }
    };


	
	/**
	 * Created only in initLocation; onDestroy stops and destroys it.
	 */
	private AMapLocationClient mLocationClient;

	 private AMapLocationClientOption mLocationOption;
    /**
     * 初始化定位
     */
    public void initLocation(){
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        // 设置定位参数
       mLocationOption = new AMapLocationClientOption();
       // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
       mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
       // 设置是否返回地址信息
       mLocationOption.setNeedAddress(true);
       // Requests one fix, the freshest available, with address fields, no cache and a 20 second
       // timeout.
       mLocationOption.setOnceLocationLatest(true);// 单次定位的时候，是否获取最新的定位结果
       mLocationOption.setInterval(1000L);
       // 设置是否只定位一次
       mLocationOption.setOnceLocation(true);
       // 设置是否允许模拟位置
       mLocationOption.setMockEnable(true);
      //设置网络请求超时时间
       mLocationOption.setHttpTimeOut(20000);
      //关闭缓存机制
       mLocationOption.setLocationCacheEnable(false);
       //给定位客户端对象设置定位参数
       mLocationClient.setLocationOption(mLocationOption);
      //启动定位
       mLocationClient.startLocation();
    }
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first start, after onCreate has created h.
		getaddressData();
	}
	
}
