// Stand-in for Baidu's place search result (com.baidu.mapapi.search.poi.PoiResult).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;
    private final int totalPoiNum;

    PoiResult(List<PoiInfo> allPoi, int totalPoiNum) {
        this.allPoi = allPoi;
        this.totalPoiNum = totalPoiNum;
        if (totalPoiNum == 0) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /** All matching places, also those beyond this page. */
    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
