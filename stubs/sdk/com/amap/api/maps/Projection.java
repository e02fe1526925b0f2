// Stand-in for AMap's projection (com.amap.api.maps.Projection): Web Mercator around the camera, 256 px tiles.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * The camera's tilt and bearing are ignored here, though AMap's projection accounts for them, and
 * fromScreenLocation is package-private rather than public.
 */
public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double[] p = world(latLng);
        double[] c = world(camera.target);
        return new Point((int) Math.round(p[0] - c[0] + width / 2.0), (int) Math.round(p[1] - c[1] + height / 2.0));
    }

    LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double[] c = world(camera.target);
        double x = c[0] + point.x - width / 2.0;
        double y = c[1] + point.y - height / 2.0;
        double lat = 90 - 360 * Math.atan(Math.exp((y / size - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, x / size * 360 - 180);
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private double[] world(LatLng latLng) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{(latLng.longitude + 180) / 360 * size, y};
    }
}
