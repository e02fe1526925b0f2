// Stand-in for Baidu's geocoder (com.baidu.mapapi.search.geocode.GeoCoder): reverse geocodes on the stand-in's place list, answering on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import placelist.PlaceList;

public class GeoCoder {
    private static final double NEARBY_METRES = 1000;

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        double lat = option.location.latitude;
        double lng = option.location.longitude;
        List<PlaceList.Place> places = PlaceList.byDistance(lat, lng);
        PlaceList.Place nearest = places.get(0);
        List<PoiInfo> nearby = new ArrayList<PoiInfo>();
        for (PlaceList.Place p : places) {
            if (PlaceList.distance(lat, lng, p.lat, p.lng) <= NEARBY_METRES) {
                nearby.add(new PoiInfo(p));
            }
        }
        // Baidu gives the address detail as an AddressComponent object and the business circle as
        // a shopping area; here both are plain strings: province city district, and the nearest
        // place's street.
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, nearest.fullAddress(),
                nearest.province + " " + nearest.city + " " + nearest.district, nearest.street, nearby);
        final OnGetGeoCoderResultListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onGetReverseGeoCodeResult(result);
                }
            });
        }
    }

    public void destroy() {
        listener = null;
    }
}
