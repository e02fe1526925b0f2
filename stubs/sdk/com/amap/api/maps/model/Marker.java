// Stand-in for AMap's marker (com.amap.api.maps.model.Marker); the map that adds it supplies showInfoWindow and remove.
package com.amap.api.maps.model;

public abstract class Marker {
    private final MarkerOptions options;
    private Object object;

    protected Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public abstract void showInfoWindow();

    public abstract void remove();
}
