// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which is not served here.
package com.google.android.gms.maps.model;

/** Where the map's camera points. */
public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
