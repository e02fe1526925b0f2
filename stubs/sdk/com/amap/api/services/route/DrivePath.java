// Stand-in for AMap's driving path (com.amap.api.services.route.DrivePath).
package com.amap.api.services.route;

public class DrivePath extends Path {

    DrivePath(float distance, long duration) {
        super(distance, duration);
    }
}
