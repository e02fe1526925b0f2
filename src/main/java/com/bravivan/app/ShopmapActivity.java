/*
 * Shows a shop's position on an AMap map next to the device's position, with a popup giving the
 * shop name, address and straight-line distance. onCreate reads the shop coordinates, name and
 * address from the launching Intent. initView then styles the header, computes the distance into
 * juli, centres the camera on the shop and calls addMarkerInScreenCenter to place both markers.
 * render later fills the popup from the shop fields and juli, so these must be set before the
 * markers are added. MapView lifecycle events are passed on from the activity's own callbacks.
 */
package com.bravivan.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.map3d.demo.util.AMapUtil;

import myapp.MyApp;

import util.SystemStatusManager;

public class ShopmapActivity extends Activity {
	private ImageView close;
	private MapView mapView;
	private AMap aMap;
	private PopupWindow popWin;
	private TextView tvtitle;
	private Context context;
	private MyApp m;
	private View popView;
	private LatLonPoint pPoint;
	private LatLonPoint pPointshop;
	private String color = "#000000";
	private String colorname;

	private String shoplat = "0.0";
	private String shoplng = "0.0";
	private String shopname = "";
	private String shopaddress = "";
	private MarkerOptions markerOption;
	/**
	 * Distance figure shown in the popup. initView rounds it to two decimals and render appends
	 * "km".
	 */
	private double juli = 0.0; // 与我的距离

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmap);
		context = this;
		m = (MyApp) context.getApplicationContext();
		setTranslucentStatus();
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before initView calls getMap on
		// it.
		mapView.onCreate(savedInstanceState);
		// The field defaults are overwritten here, so a missing extra leaves null rather than
		// "0.0". shoplat and shoplng must hold numeric text, because initView passes them to
		// Double.parseDouble, which throws on null or non-numeric input.
		shoplat = getIntent().getStringExtra("shoplat");
		shoplng = getIntent().getStringExtra("shoplng");
		shopname = getIntent().getStringExtra("shopname");
		shopaddress = getIntent().getStringExtra("shopaddress");
		// initView must run before initLin, because initView is what looks up the close button.
		initView();
		initLin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs each activity lifecycle event passed to it, and onResume, onPause and
		// onDestroy each forward theirs.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void initLin() {
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initView() {
		if (aMap == null) {

			aMap = mapView.getMap();

		}
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				aMap.showBuildings(false);
			}
		});
		close = (ImageView) findViewById(R.id.closebtn);
		tvtitle = (TextView) findViewById(R.id.shoplistname);
		tvtitle.setText(shopname);
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences sp = context.getSharedPreferences("colors",
			Context.MODE_PRIVATE);
		// The header colour comes from the shared "colors" preferences and falls back to #ff6e6e.
		// Color.parseColor throws if a stored value is not a valid colour string.
		color = sp.getString("color", "#ff6e6e");
		colorname = sp.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
		String loc_lat = m.getLat(); // 纬度
		String loc_lng = m.getLng(); // 经度
		// （1）计算实际距离
		juli = getDistanceFromXtoY(Double.parseDouble(shoplat),
			Double.parseDouble(shoplng), Double.parseDouble(loc_lat),
			Double.parseDouble(loc_lng));
		// Rounds to two decimals: 3.14159 becomes 314.159, Math.round gives 314, and dividing by
		// 100 yields 3.14.
		juli = Math.round(juli * 100) / 100.00000000;
		pPoint = new LatLonPoint(Double.parseDouble(loc_lat),
			Double.parseDouble(loc_lng));
		pPointshop = new LatLonPoint(Double.parseDouble(shoplat),
			Double.parseDouble(shoplng));
		LatLng shopl = new LatLng(Double.valueOf(shoplat), Double.valueOf(shoplng));

		// The camera is centred on the shop, not the device, at zoom 16 with no tilt or bearing.
		CameraPosition cp = new CameraPosition(shopl,16,0, 0);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
		// Markers are added last, after juli and both points are set, because the shop popup opens
		// at once and render reads juli.
		addMarkerInScreenCenter();
	}

	public void setTranslucentStatus() {
		// The translucent status flag is set only from KitKat on; the tint manager below is set up
		// on every version.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(Color.TRANSPARENT);
	}

	// 加载view到marker
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		// Both callbacks inflate a fresh pup_shop_addr view on each call and fill it through
		// render, so either entry point gives the same popup.
		@Override
		public View getInfoWindow(Marker marker) {
			View infoWindow = getLayoutInflater().inflate(
				R.layout.pup_shop_addr, null);
			render(marker, infoWindow);
			return infoWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			View infoContent = getLayoutInflater().inflate(
				R.layout.pup_shop_addr, null);
			render(marker, infoContent);
			return infoContent;
		}

	};

	/**
	 * 添加当前位置和店铺位置的Marker
	 */
	private void addMarkerInScreenCenter() {
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		// clear removes any markers already on the map before the two are added, so calling this
		// again does not stack duplicates.
		aMap.clear();
		LatLng latLng = aMap.getCameraPosition().target;
		aMap.getProjection().toScreenLocation(latLng);
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(pPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.order_dw)));

		markerOption = new MarkerOptions()
				.icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.order_sjwz))
						.position(AMapUtil.convertToLatLng(pPointshop))
						.title(shopname).snippet(shopaddress).draggable(true);

		// Only the shop marker gets a title and snippet. showInfoWindow opens its popup at once
		// through the adapter set above.
		aMap.addMarker(markerOption).showInfoWindow();

	}

	/**
	 * 填充marker信息窗口的内容
	 */
	public void render(Marker marker, View view) {
		// Title and snippet are checked only for null. The text shown comes from the shopname and
		// shopaddress fields, and the distance line is set for every marker.
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.tv_shopname));
		if (title != null) {
			titleUi.setText(shopname);
		} else {
			titleUi.setText("");
		}
		TextView snippetUi = ((TextView) view.findViewById(R.id.tv_shopdis));
		snippetUi.setText(getString(R.string.junin) + juli + "km");
		String snippet = marker.getSnippet();
		TextView snippetUi2 = ((TextView) view.findViewById(R.id.tv_shopaddr));
		if (snippet != null) {
			snippetUi2.setText(shopaddress);
		} else {
			snippetUi2.setText("");
		}
	}


    /**
     * Uses the spherical law of cosines. It converts degrees to radians, and t1+t2+t3 equals
     * cos(a1)cos(b1)cos(a2−b2)+sin(a1)sin(b1), the cosine of the central angle, which acos turns
     * back into radians. That angle is multiplied by 6366000 and divided by 1000.
     */
    public static double getDistanceFromXtoY(double lat_a, double lng_a,
		double lat_b, double lng_b) {
		double pk = 180 / Math.PI;
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
		double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
		double t3 = Math.sin(a1) * Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);
		return 6366000 * tt / 1000.0;
	}
}
