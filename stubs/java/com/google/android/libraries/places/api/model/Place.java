// Stand-in for the Places SDK (com.google.android.libraries.places), a server that is not served here.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/** A place's details, as far as the fetch request asked for them. */
public final class Place {
    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    /** Null when LAT_LNG was not among the requested fields. */
    public LatLng getLatLng() {
        return latLng;
    }

    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS
    }
}
