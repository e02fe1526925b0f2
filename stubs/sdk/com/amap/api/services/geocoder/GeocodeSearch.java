// Stand-in for AMap's geocoder (com.amap.api.services.geocoder.GeocodeSearch): reverse geocodes to the nearest place of the stand-in's place list, answering on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import placelist.PlaceList;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int errorCode);

        void onGeocodeSearched(GeocodeResult result, int errorCode);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        // The lookup runs on the calling thread and always reports success, ignoring radius and
        // coordinate type, whereas AMap's geocoder queries its service and can report errors.
        PlaceList.Place place = PlaceList.nearest(query.point.getLatitude(), query.point.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(place.city));
        final OnGeocodeSearchListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            });
        }
    }
}
