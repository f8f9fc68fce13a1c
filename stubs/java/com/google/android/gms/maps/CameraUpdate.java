// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which is not served here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where a camera move ends: the point at the centre of the map. */
public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
