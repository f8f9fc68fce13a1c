// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which is not served here.
package com.google.android.gms.maps.model;

/** An icon for a marker: the drawable resource it comes from. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
