/*
 * Shows the courier's position for one order on an AMap map. onCreate wires the map view into the
 * activity lifecycle and starts a background GET of the neworderdet action. The reply is parsed
 * into OrderInformationBean.MsgBean and handed to a main-thread Handler. That handler either shows
 * the server's error or centres the camera on the courier's coordinates and drops a marker there.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import bean.OrderInformationBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bravivan.app.BaseActivity;
import com.bravivan.app.R;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送员在地图上的位置（来自 neworderdet 的 psbpsyinfo）
 */
public class OrderMapActivity extends BaseActivity {
    private String orderid = "";
    private MapView mapView;
    private AMap aMap;

    /**
     * Runs on the main thread; what 0 carries an error string and what 1 carries a parsed MsgBean.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(OrderMapActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                return false;
            }
            // posilnglatarr 为 [经度, 纬度]
            List<String> lnglat = ((OrderInformationBean.MsgBean) msg.obj).getPsbpsyinfo().getPosilnglatarr();
            // A missing or short coordinate list shows a notice and leaves the map at its default
            // view.
            if (lnglat == null || lnglat.size() < 2) {
                Toast.makeText(OrderMapActivity.this, "暂无配送员位置", Toast.LENGTH_LONG).show();
                return false;
            }
            // LatLng takes latitude first, so index 1 goes before index 0.
            LatLng latLng = new LatLng(Double.parseDouble(lnglat.get(1)), Double.parseDouble(lnglat.get(0)));
            // Jumps without animation to zoom 18 with no tilt or rotation.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 0)));
            aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.psylocation_icon)));
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_map);
        orderid = getIntent().getStringExtra("orderid");
        View top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        setHeaderTitle(top, getIntent().getStringExtra("shopname"));
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.order_map);
        // The MapView needs the saved state before getMap is called; onResume, onPause and
        // onDestroy below pass on the other lifecycle calls.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        getHttpData();
    }

    private void getHttpData() {
        // Credentials, order id and app version all go in the query string of a GET request.
        final String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=neworderdet" + "&uid=" + account + "&pwd=" + Uri.encode(password)
                + "&datatype=json&orderid=" + orderid + "&version=" + myApp.getVersion();
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(HttpConn.getStr(url, myApp));
                    // Only an error value of exactly "false" counts as success; anything else is
                    // shown as the server's message.
                    if (jsonObject.getString("error").equals("false")) {
                        msg.obj = new Gson().fromJson(jsonObject.getJSONObject("msg").toString(), OrderInformationBean.MsgBean.class);
                        msg.what = 1;
                    } else {
                        msg.obj = jsonObject.getString("msg");
                    }
                } catch (JSONException e) {
                    // A JSON failure leaves what at 0, so the handler shows this generic error.
                    msg.obj = getString(R.string.http_exception);
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
}
