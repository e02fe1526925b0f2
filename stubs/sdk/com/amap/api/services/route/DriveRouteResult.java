// Stand-in for AMap's driving route result (com.amap.api.services.route.DriveRouteResult).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths) {
        super(startPos, targetPos);
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
