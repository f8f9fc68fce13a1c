// Stand-in for GeoFire (com.firebase.geofire.GeoFire), over the Firebase Realtime Database
// stand-in. Stored form: each child of the reference, named by its key, holds
//   "l": [latitude, longitude]
// (a list of two numbers). The real library's geohash child "g" is neither written nor needed.
package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.List;
import java.util.Map;

public class GeoFire {

    final DatabaseReference reference;

    public GeoFire(DatabaseReference reference) {
        this.reference = reference;
    }

    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(this, center, radius);
    }

    /** Answers the key's location, or null when it has none. */
    public void getLocation(String key, LocationCallback callback) {
        reference.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                callback.onLocationResult(key, locationOf(snapshot));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                callback.onCancelled(error);
            }
        });
    }

    /** The location a key's node holds, or null when it holds none. */
    static GeoLocation locationOf(DataSnapshot snapshot) {
        Object value = snapshot.getValue(Object.class);
        Object l = value instanceof Map ? ((Map<?, ?>) value).get("l") : null;
        if (l instanceof List && ((List<?>) l).size() == 2
                && ((List<?>) l).get(0) instanceof Number && ((List<?>) l).get(1) instanceof Number) {
            return new GeoLocation(((Number) ((List<?>) l).get(0)).doubleValue(),
                    ((Number) ((List<?>) l).get(1)).doubleValue());
        }
        return null;
    }
}
