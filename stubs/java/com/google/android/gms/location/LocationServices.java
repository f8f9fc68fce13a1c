// Stand-in for fused location (com.google.android.gms.location), a part of the device's Play
// services that is not here. It hands on to the platform's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
