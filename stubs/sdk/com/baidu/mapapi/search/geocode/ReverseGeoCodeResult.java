// Stand-in for Baidu's reverse geocoding result (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;
    private final String addressDetail;
    private final String businessCircle;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, String address, String addressDetail, String businessCircle,
                         List<PoiInfo> poiList) {
        this.location = location;
        this.address = address;
        this.addressDetail = addressDetail;
        this.businessCircle = businessCircle;
        this.poiList = poiList;
    }

    /** The point asked about. */
    public LatLng getLocation() {
        return location;
    }

    /** The nearest place's full address. */
    public String getAddress() {
        return address;
    }

    /** Province, city and district. */
    public String getAddressDetail() {
        return addressDetail;
    }

    /** The street of the nearest place. */
    public String getBusinessCircle() {
        return businessCircle;
    }

    /** Places within 1 km, nearest first. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
