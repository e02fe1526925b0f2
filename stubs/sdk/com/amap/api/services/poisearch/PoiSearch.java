// Stand-in for AMap's place search (com.amap.api.services.poisearch.PoiSearch): searches the stand-in's place list and answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import placelist.PlaceList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    /** Keyword, "|"-separated types and city; an empty one matches every place. */
    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Page index from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle around a point; with distance sort the nearest place comes first. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = distanceSort;
        }
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        // The search runs on the calling thread, and the result is posted with a success code even
        // when the page is empty, whereas AMap searches its service in the background and reports
        // failures by code.
        final PoiResult result = new PoiResult(search());
        final OnPoiSearchListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            });
        }
    }

    private ArrayList<PoiItem> search() {
        List<PlaceList.Place> matches = PlaceList.find(query.keyword, query.types, query.city);
        if (bound != null) {
            double lat = bound.center.getLatitude();
            double lng = bound.center.getLongitude();
            List<PlaceList.Place> inside = new ArrayList<PlaceList.Place>();
            for (PlaceList.Place p : bound.distanceSort ? PlaceList.byDistance(lat, lng) : PlaceList.all()) {
                if (matches.contains(p) && PlaceList.distance(lat, lng, p.lat, p.lng) <= bound.radiusInMeters) {
                    inside.add(p);
                }
            }
            matches = inside;
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int from = query.pageNum * query.pageSize;
        for (int i = from; i < matches.size() && i < from + query.pageSize; i++) {
            PlaceList.Place p = matches.get(i);
            page.add(new PoiItem(p.name, p.address(), new LatLonPoint(p.lat, p.lng), p.city));
        }
        return page;
    }
}
