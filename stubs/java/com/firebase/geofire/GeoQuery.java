// Stand-in for GeoFire's GeoQuery: the keys of a GeoFire reference whose location lies within a
// radius (km, great-circle distance by android-maps-utils' SphericalUtil) of a centre. While it has
// listeners it listens to the reference through the database stand-in: each key inside is
// reported as entered, then onGeoQueryReady; after that keys are reported as they enter, exit or
// move. Events come on the main thread.
package com.firebase.geofire;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeoQuery {

    private final GeoFire geoFire;
    private final GeoLocation center;
    private final double radius;
    private final List<GeoQueryEventListener> listeners = new ArrayList<>();
    private final Map<String, GeoLocation> inside = new LinkedHashMap<>();
    private boolean ready;

    private final ValueEventListener databaseListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            Map<String, GeoLocation> now = new LinkedHashMap<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                GeoLocation location = GeoFire.locationOf(child);
                if (location != null && SphericalUtil.computeDistanceBetween(new LatLng(center.latitude, center.longitude),
                        new LatLng(location.latitude, location.longitude)) / 1000 <= radius) {
                    now.put(child.getKey(), location);
                }
            }
            // The state is brought up to date first, so a listener may remove itself (which
            // clears it) while the events are raised.
            List<Runnable> events = new ArrayList<>();
            for (String key : new ArrayList<>(inside.keySet())) {
                if (!now.containsKey(key)) {
                    inside.remove(key);
                    events.add(() -> {
                        for (GeoQueryEventListener listener : current()) listener.onKeyExited(key);
                    });
                }
            }
            for (Map.Entry<String, GeoLocation> entry : now.entrySet()) {
                String key = entry.getKey();
                GeoLocation after = entry.getValue();
                GeoLocation before = inside.put(key, after);
                if (before == null) {
                    events.add(() -> {
                        for (GeoQueryEventListener listener : current()) listener.onKeyEntered(key, after);
                    });
                } else if (before.latitude != after.latitude || before.longitude != after.longitude) {
                    events.add(() -> {
                        for (GeoQueryEventListener listener : current()) listener.onKeyMoved(key, after);
                    });
                }
            }
            if (!ready) {
                ready = true;
                events.add(() -> {
                    for (GeoQueryEventListener listener : current()) listener.onGeoQueryReady();
                });
            }
            for (Runnable event : events) event.run();
        }

        @Override
        public void onCancelled(DatabaseError error) {
            for (GeoQueryEventListener listener : current()) listener.onGeoQueryError(error);
        }
    };

    GeoQuery(GeoFire geoFire, GeoLocation center, double radius) {
        this.geoFire = geoFire;
        this.center = center;
        this.radius = radius;
    }

    /** A listener added to a query that is already ready hears the keys inside, then ready. */
    public void addGeoQueryEventListener(GeoQueryEventListener listener) {
        listeners.add(listener);
        if (listeners.size() == 1) {
            geoFire.reference.addValueEventListener(databaseListener);
        } else if (ready) {
            Map<String, GeoLocation> snapshot = new LinkedHashMap<>(inside);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!listeners.contains(listener)) return;
                for (Map.Entry<String, GeoLocation> entry : snapshot.entrySet()) {
                    listener.onKeyEntered(entry.getKey(), entry.getValue());
                }
                listener.onGeoQueryReady();
            });
        }
    }

    public void removeGeoQueryEventListener(GeoQueryEventListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) stop();
    }

    public void removeAllListeners() {
        listeners.clear();
        stop();
    }

    private void stop() {
        geoFire.reference.removeEventListener(databaseListener);
        inside.clear();
        ready = false;
    }

    /** A copy of the listeners, so a listener may remove itself while it is being called. */
    private List<GeoQueryEventListener> current() {
        return new ArrayList<>(listeners);
    }
}
