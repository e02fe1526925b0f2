// Stand-in for Baidu's forward geocoding result (com.baidu.mapapi.search.geocode.GeoCodeResult); the code only receives the type, forward geocoding is never asked for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
