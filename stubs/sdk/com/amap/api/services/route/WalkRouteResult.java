// Stand-in for AMap's walking route result (com.amap.api.services.route.WalkRouteResult).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult extends RouteResult {
    private final List<WalkPath> paths;

    WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<WalkPath> paths) {
        super(startPos, targetPos);
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
