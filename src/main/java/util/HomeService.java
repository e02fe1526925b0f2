/*
 * Runs as a background Android service that gets the device position from the AMap location
 * client, keeps it in the MyApp application object and the "gprs" shared preferences, and preloads
 * server data. onCreate fetches the remote app configuration, starts continuous location updates,
 * registers a broadcast receiver and refreshes the local shoptype table from two server lists,
 * each fetch on its own thread. Worker threads and the location listener pass results to
 * messageHandler, whose integer code in arg1 picks the step to run on the main thread. The config
 * result always leads to code 3, which settles the position and then preloads the home-page data.
 * Bound clients reach the instance through MyBinder, and broadcasts can ask for a position
 * refresh.
 */
package util;

import Ixlelor.HttpConn;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bravivan.app.R;

import dbclass.DBOpenHelper;

import myapp.MyApp;
import myapp.Mylog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeService extends Service {
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	/**
	 * Latest accepted fix. Only the listener sets it; it stays null until a fix with positive
	 * latitude and some place name arrives, and handler codes 3, 4, 5 and 5555 read it.
	 */
	private AMapLocation myloc;

	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Servicereceiver receiver;
	public static final String TAG = "HomeService";
	private Cursor cursor = null;
	/**
	 * Counts consecutive code-3 passes that found neither a live fix nor a cached latitude; it is
	 * reset to 0 once a position is applied or after the third such pass.
	 */
	private int cishu = 0;
	MyApp app;
	/**
	 * versionCode of the installed package, set in onCreate and compared by downupdate with the
	 * server version; it stays 0 if the package lookup fails.
	 */
	public static int localVersion;

	/**
	 * Listens for the action made of the package name plus "Servicereceiver". Type "dolocation"
	 * posts code 5 to apply the current fix, and "mlocation" posts code 6 to restart locating
	 * first. Other types are ignored, and a missing type extra throws inside the try and ends in
	 * the empty catch.
	 */
	public class Servicereceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					getPackageName() + "Servicereceiver")) {
				try {
					String type = intent.getStringExtra("type");
					Log.e("错误发送通知类型", type);
					if (type.equals("dolocation")) {
						Message message = new Message();
						message.arg1 = 5;
						messageHandler.sendMessage(message);
					}
					if (type.equals("mlocation")) {
						Message message = new Message();
						message.arg1 = 6;
						messageHandler.sendMessage(message);
					}
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Public entry for bound clients; it only checks for a newer app version through downupdate.
	 */
	public void reloadindex() {

		downupdate();
	}

	/**
	 * locationClient is created in onCreate by startLocation, so this and startlocation are only
	 * valid after onCreate has run.
	 */
	public void stoplocation() {
		locationClient.stopLocation();
	}

	public void startlocation() {
		locationClient.startLocation();
	}

	/**
	 * Created during construction on the main thread, so every code below runs there even when
	 * posted from the worker threads. Codes 31 and 32 from the shop-type loaders fall into
	 * default.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			// The config request failed or returned an error: fallback values are written to
			// "Appset", then code 3 runs after 500 ms, so the location step and index preload
			// still happen.
			case 1:
				// 加载失败
				SharedPreferences sp = getSharedPreferences("Appset",
						Context.MODE_PRIVATE);
				sp.edit().putString("APPindex", "1").commit();
				sp.edit().putString("apppayacount", "1").commit();
				sp.edit().putString("apppayonline", "1").commit();
				sp.edit().putString("appdataver", "0").commit();
				sp.edit().putString("mobilemodule", "1").commit();
				Message msg1 = new Message();
				msg1.arg1 = 3;
				messageHandler.sendMessageDelayed(msg1, 500);
				break;
			// Forwards straight to code 3 with no delay.
			case 2:
				Message msg2 = new Message();
				msg2.arg1 = 3;
				messageHandler.sendMessage(msg2);
				break;
			case 3:

				// No live fix yet, so the position cached in "gprs" by an earlier run is used
				// instead.
				if (myloc == null) {
					SharedPreferences spp = getSharedPreferences("gprs",
							Context.MODE_PRIVATE);
					String lat = spp.getString("lat", "0");
					// Nothing cached: code 3 retries every second. With cishu starting at 0, the
					// first two passes raise it to 1 and 2 and reschedule. The third raises it to
					// 3, resets it and goes on to the index preload without a position.
					if (lat.equals("") || lat.equals("0")) {
						app.setLoa(false);
						app.setIsmap(true);

						cishu++;
						if (cishu < 3) {
							Message msg6 = new Message();
							msg6.arg1 = 3;
							messageHandler.sendMessageDelayed(msg6, 1000);
							return;
						} else {
							cishu = 0;
						}

					} else {
						// A cached position exists: it is copied into app, and mapnameParticular
						// takes the stored mapname because no full address is cached.
						cishu = 0;
						String lng = spp.getString("lng", "0");
						String adcode = spp.getString("adcode", "");
						String mapname = spp.getString("mapname", "");
						String cityname = spp.getString("cityname", "");
						app.setLat(lat);
						app.setLng(lng);
						app.setAdcode(adcode);
						app.setMapname(mapname);
						app.mapnameParticular = mapname;
						app.setCity(cityname);

						app.setIsmap(true);
						app.setLoa(false);
					}

				} else {
					// A fix exists, so continuous updates stop here and the fix is copied into app
					// and "gprs".
					stoplocation();
					SharedPreferences spp = getSharedPreferences("gprs",
							Context.MODE_PRIVATE);
					cishu = 0;
					app.setCity(myloc.getCity());
					spp.edit().putString("cityname", myloc.getCity()).commit();
					app.setLat("" + myloc.getLatitude());
					spp.edit().putString("lat", "" + myloc.getLatitude())
							.commit();
					app.setLng("" + myloc.getLongitude());
					spp.edit().putString("lng", "" + myloc.getLongitude())
							.commit();
					app.setAdcode("" + myloc.getAdCode());
					spp.edit().putString("adcode", "" + myloc.getAdCode())
							.commit();

					app.setIsmap(true);
					app.mapnameParticular = myloc.getAddress();
					SharedPreferences preference = getSharedPreferences(
							"userInfo", 0);
					// Place names are chosen in this order: AOI name, then POI name, then the
					// address from index 6 on. In this case the AOI branch stores the name only in
					// "gprs", while the other two branches also write it to "userInfo".
					if (!TextUtils.isEmpty(myloc.getAoiName())) {

						app.setMapname(myloc.getAoiName().toString());
						spp.edit().putString("mapname", myloc.getAoiName() + "")
								.commit();
						app.mapnameParticular = myloc.getAoiName().toString();
					} else if (!TextUtils.isEmpty(myloc.getPoiName()
							.toString())) {
						app.setMapname(myloc.getPoiName().toString());
						preference.edit()
								.putString("mapname",
										myloc.getPoiName().toString()).commit();
						app.mapnameParticular = myloc.getPoiName().toString();
						spp.edit().putString("mapname",
								myloc.getPoiName() + "").commit();
					} else {
						Log.e("do3", myloc.getAddress() + "333");
						app.setMapname(myloc.getAddress().substring(6,
								myloc.getAddress().length()));
						preference.edit()
								.putString(
										"mapname",
										myloc.getAddress().substring(6,
												myloc.getAddress().length()))
								.commit();
						app.mapnameParticular = myloc.getAddress();
					}

					app.setLoa(false);

				}
				// Runs after whichever branch above applied, so the cache is emptied and the
				// home-page and area data are requested with the position now held in app.
				WebCache.getInstance().clearCache();
				mainindex();
				break;
			// Posted by the listener for each newly accepted fix. It refreshes app and "gprs" but
			// leaves mapnameParticular and "userInfo" untouched and does not reload the index.
			case 4:
				// 切换地址位具体位置

				app.setCity(myloc.getCity());
				app.setLat("" + myloc.getLatitude());
				app.setLng("" + myloc.getLongitude());
				app.setAdcode("" + myloc.getAdCode());
				SharedPreferences spp = getSharedPreferences("gprs",
						Context.MODE_PRIVATE);
				spp.edit().putString("cityname", myloc.getCity()).commit();
				spp.edit().putString("lat", "" + myloc.getLatitude()).commit();
				spp.edit().putString("lng", "" + myloc.getLongitude()).commit();
				spp.edit().putString("adcode", "" + myloc.getAdCode()).commit();
				if (!TextUtils.isEmpty(myloc.getAoiName())) {
					spp.edit().putString("mapname", myloc.getAoiName() + "")
							.commit();
					app.setMapname(myloc.getAoiName().toString());
				} else if (!TextUtils.isEmpty(myloc.getPoiName().toString())) {
					spp.edit().putString("mapname", myloc.getPoiName() + "")
							.commit();
					app.setMapname(myloc.getPoiName().toString());
				} else {
					spp.edit()
							.putString(
									"mapname",
									myloc.getAddress().substring(6,
											myloc.getAddress().length()))
							.commit();

					app.setMapname(myloc.getAddress().substring(6,
							myloc.getAddress().length()));
				}
				break;
			// Triggered by the "dolocation" broadcast. The two app flags are set before the null
			// check, so they change even when no fix is held yet.
			case 5:
				app.setLoa(false);
				app.setIsmap(true);

				if (myloc == null) {
					Log.i(">>>>>>>>>>>>>>>>>>", "myloc empty");
					return;
				}
				SharedPreferences spp1 = getSharedPreferences("gprs",
						Context.MODE_PRIVATE);
				app.setCity(myloc.getCity());
				spp1.edit().putString("cityname", myloc.getCity()).commit();
				app.setLat("" + myloc.getLatitude());
				spp1.edit().putString("lat", "" + myloc.getLatitude()).commit();
				app.setLng("" + myloc.getLongitude());
				spp1.edit().putString("lng", "" + myloc.getLongitude()).commit();
				app.setAdcode("" + myloc.getAdCode());
				spp1.edit().putString("adcode", "" + myloc.getAdCode()).commit();

				app.setIsmap(true);
				// mapnameParticular starts as the full address and is replaced by the AOI or POI
				// name when one exists; this case writes the chosen name to both "userInfo" and
				// "gprs".
				app.mapnameParticular = myloc.getAddress();
				SharedPreferences preference1 = getSharedPreferences(
						"userInfo", 0);
				if (!TextUtils.isEmpty(myloc.getAoiName())) {
					app.setMapname(myloc.getAoiName().toString());
					preference1.edit()
							.putString("mapname", myloc.getAoiName().toString()).commit();
					spp1.edit().putString("mapname", myloc.getAoiName() + "").commit();
					app.mapnameParticular = myloc.getAoiName().toString();
				} else if (!TextUtils.isEmpty(myloc.getPoiName().toString())) {
					app.setMapname(myloc.getPoiName().toString());
					preference1.edit().putString("mapname",
							myloc.getPoiName().toString()).commit();
					app.mapnameParticular = myloc.getPoiName().toString();
					spp1.edit().putString("mapname", myloc.getPoiName() + "").commit();
				} else {
					Log.e("do3", myloc.getAddress() + "333");
					app.setMapname(myloc.getAddress().substring(6,
							myloc.getAddress().length()));
					preference1.edit().putString(
							"mapname",
							myloc.getAddress().substring(6,
									myloc.getAddress().length())).commit();
					app.mapnameParticular = myloc.getAddress();
					spp1.edit()
							.putString(
									"mapname",
									myloc.getAddress().substring(6,
											myloc.getAddress().length())).commit();
				}
				Log.i(">>>>>>>>>>>>>>>>>>", myloc.getAddress() + "");
				Log.i(">>>>>>>>>>>>>>>>>>", myloc.getCity() + "");

				break;
			// Restarts updates, which code 3 may have stopped, then applies the held fix two
			// seconds later through code 5555.
			case 6:
				startlocation();

				Message msg22 = new Message();
				msg22.arg1 = 5555;
				messageHandler.sendMessageDelayed(msg22, 2000);
				break;
			// Posted by downupdate when the server version is newer. msg.obj carries the
			// "appdownload" value, which is relayed to the action made of the package name plus
			// "Homereceiver".
			case 7:
				Intent intent9 = new Intent(getPackageName() + "Homereceiver");
				intent9.putExtra("type", "update");
				intent9.putExtra("download", msg.obj.toString());
				sendBroadcast(intent9);
				break;
			// Repeats the code 5 steps. It runs two seconds after code 6 restarted updates, so
			// myloc may still be the fix held before the restart.
			case 5555:
				app.setLoa(false);
				app.setIsmap(true);

				if (myloc == null) {
					return;
				}
				SharedPreferences spp11 = getSharedPreferences("gprs",
						Context.MODE_PRIVATE);
				app.setCity(myloc.getCity());
				spp11.edit().putString("cityname", myloc.getCity()).commit();
				app.setLat("" + myloc.getLatitude());
				spp11.edit().putString("lat", "" + myloc.getLatitude()).commit();
				app.setLng("" + myloc.getLongitude());
				spp11.edit().putString("lng", "" + myloc.getLongitude()).commit();
				app.setAdcode("" + myloc.getAdCode());
				spp11.edit().putString("adcode", "" + myloc.getAdCode()).commit();

				app.setIsmap(true);
				app.mapnameParticular = myloc.getAddress();
				SharedPreferences preference11 = getSharedPreferences(
						"userInfo", 0);
				if (!TextUtils.isEmpty(myloc.getAoiName())) {
					app.setMapname(myloc.getAoiName().toString());
					preference11.edit().putString("mapname",
							myloc.getAoiName().toString()).commit();
					spp11.edit().putString("mapname", myloc.getAoiName() + "").commit();
					app.mapnameParticular = myloc.getAoiName().toString();
				} else if (!TextUtils.isEmpty(myloc.getPoiName().toString())) {
					app.setMapname(myloc.getPoiName().toString());
					preference11.edit().putString("mapname",
							myloc.getPoiName().toString()).commit();
					app.mapnameParticular = myloc.getPoiName().toString();
					spp11.edit().putString("mapname", myloc.getPoiName() + "").commit();
				} else {
					Log.e("do3", myloc.getAddress() + "333");
					app.setMapname(myloc.getAddress().substring(6,
							myloc.getAddress().length()));
					preference11.edit().putString(
							"mapname",
							myloc.getAddress().substring(6,
									myloc.getAddress().length())).commit();
					app.mapnameParticular = myloc.getAddress();
					spp11.edit()
							.putString(
									"mapname",
									myloc.getAddress().substring(6,
											myloc.getAddress().length())).commit();
				}
				break;

			default:
				break;
			}
		}
	};

	
	/**
	 * Every non-null fix is written to the separate "gps" preferences, even fixes rejected below.
	 * Only fixes with positive latitude and at least one non-empty AOI name, POI name or address
	 * can become myloc.
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
	
		public void onLocationChanged(AMapLocation loc) {
	
			Log.e(TAG, loc+"_______loc________");
			if (null != loc) {
	
				SharedPreferences spg = getSharedPreferences("gps",
						Context.MODE_PRIVATE);
				spg.edit().putString("lat", "" + loc.getLatitude()).commit();
				spg.edit().putString("lng", "" + loc.getLongitude()).commit();
				spg.edit().putString("adcode", "" + loc.getAdCode()).commit();
				spg.edit().putString("city", loc.getCity()).commit();
				if (!TextUtils.isEmpty(loc.getAoiName())) {
					spg.edit().putString("mapname", loc.getAoiName() + "")
							.commit();
				} else if (!TextUtils.isEmpty(loc.getPoiName().toString())) {
					spg.edit().putString("mapname", loc.getPoiName() + "")
							.commit();
				} else {
					spg.edit().putString("mapname", loc.getAddress()).commit();
				}
				if (loc.getLatitude() > 0
						&& (!TextUtils.isEmpty(loc.getAoiName())
								|| !TextUtils.isEmpty(loc.getPoiName()
										.toString()) || !TextUtils.isEmpty(loc
								.getAddress().toString()))) {
					if (myloc != null) {
						// Only latitude is compared. A fix whose latitude differs from the held
						// one by more than 0.000000006 replaces it and posts code 4, so a change
						// in longitude alone is not posted.
						if (Math.abs(myloc.getLatitude() - loc.getLatitude()) > 0.000000006) {
							myloc = loc;
							Message msg = new Message();
							msg.arg1 = 4;
							messageHandler.sendMessage(msg);
						}
					} else {
						myloc = loc;
						Message msg = new Message();
						msg.arg1 = 4;
						messageHandler.sendMessage(msg);
					}
				}
			} else {
				Log.i(">>>>>>>>>>>>>>>>>>1", "1111111111");
			}
	
		}
	};

	/**
	 * Each bind returns a new MyBinder, and every one of them hands back this same service
	 * instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	public class MyBinder extends Binder {
		public HomeService getMyService() {
			return HomeService.this;
		};

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "onCreate______________________________________________________");
		// app and db are set before the worker threads below start, because all of those threads
		// read app and the shop-type loaders write db.
		app = (MyApp) getApplicationContext();
		helper = new DBOpenHelper(getApplicationContext());
		db = helper.getWritableDatabase();
		myloc=null;
		try {
			// Must be set before downupdate can run; a lookup failure only prints the trace and
			// leaves the value at 0.
			localVersion = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Its posted result always leads to code 3, directly or through code 1, which then uses
		// myloc if the listener has set it and the "gprs" cache otherwise.
		getupdateconfig();
		// Creates locationClient; stoplocation, startlocation and onDestroy all dereference it.
		startLocation();
		receiver = new Servicereceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(getPackageName() + "Servicereceiver");
		// The receiver is registered only here and unregistered in onDestroy, so the two must stay
		// paired.
		registerReceiver(receiver, filter);
		saveshoptype();
		savemarkettype();
	}

	/**
	 * Requests the home-page list for app's current latitude, longitude and adcode, then the area
	 * list, through WebCache on a new thread. Failures of either request are swallowed separately,
	 * and the method returns false at once without waiting.
	 */
	public boolean mainindex() {
		new Thread() {
			public void run() {
				super.run();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=waimairenindex&lat="
						+ app.getLat() + "&lng=" + app.getLng()
						+ "&areaid=0&datatype=json&page=1&shopopentype=2&adcode="
						+ app.getAdcode();
				try {
					WebCache.getInstance().getValue(url, app);
				} catch (Exception e) {
				}
				try {
					String areaUrl = app.getWebConfig()
							+ "/index.php?ctrl=app&action=appallarea&datatype=json";
					WebCache.getInstance().getValue(areaUrl, app);
				} catch (Exception e) {
				}
			}

			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;
	}

	/**
	 * Fetches the remote configuration on a new thread. An "error" of "true" or a null "msg"
	 * yields code 1. Otherwise five settings go to "Appset", the theme color and its name go to
	 * "colors", and code 3 is posted with "appdataver". Any exception also yields code 1, and the
	 * finally block posts the message in every case.
	 */
	public boolean getupdateconfig() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=getnewconfig&datatype=json";
				Log.e("cccccccccccc", url);
				String str = HttpConn.getStr(url, app);
				Log.e("ddddddd", str);
				try {

					JSONObject objo = new JSONObject(str);
					if (objo.getString("error").equals("true")) {
						msg.obj = objo.getString("msg");
						msg.arg1 = 1;
					} else {
						if (objo.isNull("msg")) {
							msg.obj = getString(R.string.load_data_fail);
							msg.arg1 = 1;
						} else {
							JSONObject obj = objo.getJSONObject("msg");
							SharedPreferences sp = getSharedPreferences(
									"Appset", Context.MODE_PRIVATE);
							sp.edit()
									.putString("APPindex",
											obj.getString("APPindex")).commit();
							sp.edit()
									.putString("apppayacount",
											obj.getString("apppayacount"))
									.commit();
							sp.edit()
									.putString("apppayonline",
											obj.getString("apppayonline"))
									.commit();
							sp.edit()
									.putString("appdataver",
											obj.getString("appdataver"))
									.commit();
							// Only mobilemodule may be null in the response, and then it becomes
							// an empty string; any other missing key throws and turns the result
							// into code 1.
							sp.edit()
									.putString(
											"mobilemodule",
											obj.isNull("mobilemodule") ? "" : obj
													.getString("mobilemodule"))
									.commit();
							String thecolor = obj.getString("color");
							String colorname = obj.getString("colorName");
							sp = getSharedPreferences("colors",
									Context.MODE_PRIVATE);
							sp.edit().putString("color", thecolor).commit();
							Log.e("Servicecolor", thecolor);
							sp.edit().putString("colorName", colorname)
									.commit();

							msg.obj = obj.getString("appdataver");
							msg.arg1 = 3;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					msg.arg1 = 1;
				} finally {

					messageHandler.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;
	}

	/**
	 * Replaces the cattype 0 rows of the shoptype table with the server's list on a new thread.
	 * The delete runs only when "msg" is present, so an error or empty response leaves the old
	 * rows in place.
	 */
	public boolean saveshoptype() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=getshoptype&datatype=json";

				Mylog.d("Aniactivity", "saveshoptype() 店铺类型" + url);
				String str = HttpConn.getStr(url, app);
				try {

					JSONObject objo = new JSONObject(str);

					if (objo.getString("error").equals("true")) {
						msg.arg1 = 31;
					} else {
						if (objo.isNull("msg")) {
							msg.arg1 = 31;
						} else {

							JSONArray obj = objo.getJSONArray("msg");

							// Old rows are removed first, so repeated runs do not pile up
							// duplicate ids. A JSONException partway through the loop leaves only
							// the rows inserted up to that point.
							db.delete("shoptype", "cattype =0 ", null);

							for (int i = 0; i < obj.length(); i++) {
								db.execSQL(
										"insert into shoptype (id,name,cattype) values(?,?,?)",
										new Object[] { obj.getJSONObject(i)
												.getString("id"),
												obj.getJSONObject(i).getString(
														"name"), 0 });
							}
							msg.arg1 = 31;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 31;
				} finally {
					messageHandler.sendMessage(msg);
				}

			}

			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;
	}

	/**
	 * Same flow as saveshoptype for the market list, stored with cattype 1 and posting code 32.
	 * The inner catch absorbs insert failures, so code 32 is still posted and whatever rows were
	 * written stay.
	 */
	public boolean savemarkettype() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=getshoptype&is_market=1&datatype=json";
				Mylog.d("Aniactivity", "savemarkettype() 店铺类型" + url);
				String str = HttpConn.getStr(url, app);
				try {

					JSONObject objo = new JSONObject(str);
					if (objo.getString("error").equals("true")) {
						msg.arg1 = 32;
					} else {
						if (objo.isNull("msg")) {
							msg.arg1 = 32;
						} else {

							JSONArray obj = objo.getJSONArray("msg");
							try {
								db.delete("shoptype", "cattype =1  ", null);
								for (int i = 0; i < obj.length(); i++) {

									db.execSQL(
											"insert into shoptype (id,name,cattype) values(?,?,?)",
											new Object[] {
													obj.getJSONObject(i)
															.getString("id"),
													obj.getJSONObject(i)
															.getString("name"),
													1 });
								}
							} catch (Exception e) {
							}

							msg.arg1 = 32;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 32;

				} finally {
					messageHandler.sendMessage(msg);
				}
			}

			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;
	}


	/**
	 * Asks the server for the latest buyer app version on a new thread. It posts code 7 with
	 * "appdownload" only when "appvison" is greater than localVersion; errors and an equal or
	 * lower version end without a message.
	 */
	public boolean downupdate() {
		new Thread() {
			public void run() {
				super.run();
				Log.v("更新", app.getWebConfig());
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=checkupdate&apptype=buyer&datatype=json";
				Log.e("----version", url);
				String str = HttpConn.getStr(url, app);
				try {
					JSONObject objo = new JSONObject(str);
					if (objo.getString("error").equals("true")) {
						return;
					} else {
						if (objo.isNull("msg")) {
							return;
						} else {
							JSONObject obj = objo.getJSONObject("msg");
							// A non-numeric "appvison" throws NumberFormatException, which is
							// caught below.
							int s = Integer.valueOf(obj.getString("appvison"));
							// Equal versions post nothing. With localVersion still 0 after a
							// failed lookup, any positive server version posts code 7.
							if (s > localVersion) {
								Message message = new Message();
								message.arg1 = 7;
								message.obj = obj.getString("appdownload");
								messageHandler.sendMessage(message);
							}

							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return;
				}
			}

			public synchronized void start() {
				super.start();
			}

		}.start();
		return false;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		locationClient.stopLocation();
		locationClient.onDestroy();
		unregisterReceiver(receiver);
		// Drops pending delayed messages such as the code 3 retries and code 5555, so none of them
		// run against the destroyed client.
		messageHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化定位
	 */
	private void initLocation(){
		//初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationClient.setLocationOption(getDefaultOption());
		//设置定位监听
		locationClient.setLocationListener(locationListener);
		Log.e(TAG, "init_____________________");
	}
	/**
	 * Must run before any start or stop call because it creates the client; each call builds a new
	 * client with the default options and this service's listener.
	 */
	private void startLocation(){
		initLocation();
		locationClient.startLocation();
	}
	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption(){
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置高精度定位模式
		mOption.setGpsFirst(false);// 设置是否优先返回GPS定位结果
		mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
		mOption.setInterval(120000);// 设置定位间隔,单位毫秒
		mOption.setNeedAddress(true);// 设置是否返回地址信息
		mOption.setOnceLocation(false);// 设置是否只定位一次
		mOption.setOnceLocationLatest(false);
		// Called on the class rather than on mOption, so this setting is not carried by the
		// returned option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		mOption.setSensorEnable(false);
		return mOption;
	}
}
