// Stand-in for Baidu's place (com.baidu.mapapi.search.core.PoiInfo): a place from the stand-in's place list.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import placelist.PlaceList;

public class PoiInfo {
    public String name;
    public String address;
    public String uid;
    public LatLng location;

    public PoiInfo(PlaceList.Place place) {
        name = place.name;
        address = place.address();
        uid = place.id;
        location = new LatLng(place.lat, place.lng);
    }
}
