package util;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * A walking route from an AMap route search. setData points the same overlay at a new route.
 */
public class WalkRouteOverlay extends RouteOverlay {

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, path, start, end, null);
    }

    public void setData(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.path = path;
        this.start = start;
        this.end = end;
    }
}
