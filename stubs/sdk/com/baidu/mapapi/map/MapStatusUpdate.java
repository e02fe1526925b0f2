// Stand-in for Baidu's map state change (com.baidu.mapapi.map.MapStatusUpdate): a new state, or a new centre at the current zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    MapStatus applyTo(MapStatus current) {
        return status != null ? status : new MapStatus(target, current.zoom);
    }
}
