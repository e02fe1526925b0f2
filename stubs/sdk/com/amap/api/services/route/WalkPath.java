// Stand-in for AMap's walking path (com.amap.api.services.route.WalkPath).
package com.amap.api.services.route;

public class WalkPath extends Path {

    WalkPath(float distance, long duration) {
        super(distance, duration);
    }
}
