// Stand-in for GeoFire's LocationCallback: the answer of GeoFire.getLocation.
package com.firebase.geofire;

import com.google.firebase.database.DatabaseError;

public interface LocationCallback {

    /** location is null when the key has none. */
    void onLocationResult(String key, GeoLocation location);

    void onCancelled(DatabaseError error);
}
