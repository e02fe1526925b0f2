// Stand-in for Baidu's place search (com.baidu.mapapi.search.poi.PoiSearch): searches the stand-in's place list, answering on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import placelist.PlaceList;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places in the city whose name, type or address holds the keyword. */
    public void searchInCity(PoiCitySearchOption option) {
        List<PlaceList.Place> found = PlaceList.find(option.keyword, null, option.city);
        List<PoiInfo> page = new ArrayList<PoiInfo>();
        for (int i = 0; i < found.size() && i < option.pageNum; i++) {
            page.add(new PoiInfo(found.get(i)));
        }
        final PoiResult result = new PoiResult(page, found.size());
        final OnGetPoiSearchResultListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onGetPoiResult(result);
                }
            });
        }
    }

    public void destroy() {
        listener = null;
    }
}
