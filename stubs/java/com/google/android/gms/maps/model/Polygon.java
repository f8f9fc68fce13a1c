// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which is not served here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A filled shape on a map. */
public final class Polygon {
    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
    }
}
