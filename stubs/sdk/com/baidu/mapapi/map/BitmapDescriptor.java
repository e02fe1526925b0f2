// Stand-in for Baidu's marker icon (com.baidu.mapapi.map.BitmapDescriptor): holds a drawable id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
