// Stand-in for AMap's reverse geocoding query (com.amap.api.services.geocoder.RegeocodeQuery).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    /** The stand-in always names the nearest listed place, whatever the radius and coordinate type. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
