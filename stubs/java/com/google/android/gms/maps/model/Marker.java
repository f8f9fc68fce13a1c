// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which is not served here.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map; remove() takes it off the map that holds it. */
public final class Marker {
    private final List<Marker> map;
    private final BitmapDescriptor icon;
    private LatLng position;
    private float rotation;
    private Object tag;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        icon = options.icon;
        position = options.position;
        rotation = options.rotation;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
