// Stand-in for Baidu's place detail result (com.baidu.mapapi.search.poi.PoiDetailResult); the code only receives the type, details are never asked for.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
