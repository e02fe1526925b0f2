// Stand-in for Baidu's map controller (com.baidu.mapapi.map.BaiduMap): keeps the state, markers and listener, tells the listener of each change.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import placelist.PlaceList;

public class BaiduMap {
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status;
    private OnMapStatusChangeListener listener;

    BaiduMap() {
        double[] here = PlaceList.here();
        status = new MapStatus(new LatLng(here[0], here[1]), 12);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    /** The stand-in draws nothing, so animating is the same as setting. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** A change to another centre or zoom is told to the listener on the main thread. */
    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus next = update.applyTo(status);
        if (next.target.latitude == status.target.latitude && next.target.longitude == status.target.longitude
                && next.zoom == status.zoom) {
            return;
        }
        status = next;
        final OnMapStatusChangeListener target = listener;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onMapStatusChangeStart(next);
                    target.onMapStatusChange(next);
                    target.onMapStatusChangeFinish(next);
                }
            });
        }
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
    }

    public void clear() {
        markers.clear();
    }
}
