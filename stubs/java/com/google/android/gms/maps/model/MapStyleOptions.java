// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which is not served here.
package com.google.android.gms.maps.model;

import android.content.Context;

/** A map style. The map draws nothing, so the raw resource is not read. */
public final class MapStyleOptions {

    private MapStyleOptions() {
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        return new MapStyleOptions();
    }
}
