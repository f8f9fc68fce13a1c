// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which is not served here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a map; remove() takes it off the map that holds it. */
public final class Polyline {
    private final List<Polyline> map;
    private final List<LatLng> points;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
    }

    public void remove() {
        map.remove(this);
    }
}
