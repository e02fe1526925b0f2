// Stand-in for Baidu's place search listener (com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
