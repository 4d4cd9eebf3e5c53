/*
 * Stand-in for Google Maps' Marker: title, position and icon of one added marker.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final BitmapDescriptor icon;
    private LatLng position;

    public Marker(MarkerOptions options) {
        title = options.title;
        icon = options.icon;
        position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
