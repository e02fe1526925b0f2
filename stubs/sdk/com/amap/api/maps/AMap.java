// Stand-in for AMap's map controller (com.amap.api.maps.AMap): keeps the markers, camera and listeners, tells the camera listener of each move.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import placelist.PlaceList;

public class AMap {
    final List<Marker> markers = new ArrayList<Marker>();
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;

    AMap(MapView mapView) {
        this.mapView = mapView;
        double[] here = PlaceList.here();
        camera = new CameraPosition(new LatLng(here[0], here[1]), 10, 0, 0);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** The stand-in has nothing to load, so the listener hears at once (on the main thread). */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    /** No buildings are drawn by the stand-in. */
    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** The position layer asks the source for fixes and moves the camera to each one. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (!enabled) {
            locationSource.deactivate();
            return;
        }
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(android.location.Location fix) {
                moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(new LatLng(fix.getLatitude(), fix.getLongitude()), camera.zoom, 0, 0)));
            }
        });
    }

    /**
     * Empty here, while the real map shows or hides its 3D buildings.
     */
    public void showBuildings(boolean shown) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition next = update.applyTo(camera);
        if (next.target.latitude == camera.target.latitude && next.target.longitude == camera.target.longitude
                && next.zoom == camera.zoom && next.tilt == camera.tilt && next.bearing == camera.bearing) {
            return;
        }
        camera = next;
        mapView.invalidate();
        final OnCameraChangeListener listener = onCameraChangeListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraChange(next);
                    listener.onCameraChangeFinish(next);
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void showInfoWindow() {
                openInfoWindow(this);
            }

            @Override
            public void remove() {
                markers.remove(this);
                mapView.invalidate();
            }
        };
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /** Removes every marker and the open info window. */
    public void clear() {
        markers.clear();
        mapView.showInfoWindow(null, null);
        mapView.invalidate();
    }

    private void openInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        mapView.showInfoWindow(window, getProjection().toScreenLocation(marker.getPosition()));
    }

    /** A tap at x, y on the map view: the top marker within reach is clicked, else the map. */
    void tap(int x, int y, float reach) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= reach) {
                // A listener that returns false leaves the default: the marker's info window opens.
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    openInfoWindow(marker);
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }
}
