package util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;
import com.amap.map3d.demo.util.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A route on an AMap: a start marker, an end marker that tells the path's length and time, and
 * while node icons are visible a marker on each passed-by point.
 */
public abstract class RouteOverlay {
    protected Context context;
    protected AMap aMap;
    protected Path path;
    protected LatLonPoint start;
    protected LatLonPoint end;
    protected List<LatLonPoint> throughPoints;
    private boolean nodeIconVisible = true;
    private final List<Marker> markers = new ArrayList<Marker>();

    RouteOverlay(Context context, AMap aMap, Path path, LatLonPoint start, LatLonPoint end,
                 List<LatLonPoint> throughPoints) {
        this.context = context;
        this.aMap = aMap;
        this.path = path;
        this.start = start;
        this.end = end;
        this.throughPoints = throughPoints;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(start)).title("起点")));
        MarkerOptions endOptions = new MarkerOptions().position(AMapUtil.convertToLatLng(end)).title("终点");
        if (path != null) {
            endOptions.snippet(AMapUtil.getFriendlyLength((int) path.getDistance()) + " "
                    + AMapUtil.getFriendlyTime((int) path.getDuration()));
        }
        markers.add(aMap.addMarker(endOptions));
        if (nodeIconVisible && throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(point))));
            }
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /** Centres the camera on the route and zooms so that it fills most of the screen's shorter side. */
    public void zoomToSpan() {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        points.add(start);
        points.add(end);
        if (throughPoints != null) {
            points.addAll(throughPoints);
        }
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLonPoint p : points) {
            south = Math.min(south, p.getLatitude());
            north = Math.max(north, p.getLatitude());
            west = Math.min(west, p.getLongitude());
            east = Math.max(east, p.getLongitude());
        }
        CameraPosition camera = aMap.getCameraPosition();
        Projection projection = aMap.getProjection();
        Point southWest = projection.toScreenLocation(new LatLng(south, west));
        Point northEast = projection.toScreenLocation(new LatLng(north, east));
        int spanPixels = Math.max(1, Math.max(Math.abs(northEast.x - southWest.x), Math.abs(northEast.y - southWest.y)));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double room = 0.8 * Math.min(metrics.widthPixels, metrics.heightPixels);
        float zoom = camera.zoom;
        if (north > south || east > west) {
            zoom = (float) Math.max(3, Math.min(19, camera.zoom + Math.log(room / spanPixels) / Math.log(2)));
        }
        LatLng center = new LatLng((south + north) / 2, (west + east) / 2);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(center, zoom, 0, 0)));
    }
}
