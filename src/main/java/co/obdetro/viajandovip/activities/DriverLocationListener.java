/*
 * Keeps a map's driver markers in step with a GeoFire query: a driver entering the area gets a
 * marker, one leaving loses it, and one moving has its marker animated. Entries and moves both
 * read the driver's "l" child once to get a heading, then hand position and heading to
 * MainActivity's addDriverMarker or animateMarker. Marker state lives in the activity's
 * driverMarkers map, keyed by driver key, which exits read and clean up.
 */
package co.obdetro.viajandovip.activities;

import android.util.Log;

import co.obdetro.viajandovip.models.entities.BearingReading;

import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DriverLocationListener implements GeoQueryEventListener {

    /**
     * The activity supplies the repository, the map, the marker map and the drawing methods; this
     * listener holds no state of its own.
     */
    final MainActivity activity;

    DriverLocationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyEntered(String key, GeoLocation geoLocation) {
        // The query reports only a position, so the heading is fetched separately; if the read is
        // cancelled no marker is added.
        activity.firebaseRepository.getDriverReference(key).child("l").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    BearingReading reading = snapshot.getValue(BearingReading.class);
                    activity.addDriverMarker(geoLocation.latitude, geoLocation.longitude, reading.getBr().floatValue(), key, activity.map);
                }
            }

        });
    }

    @Override
    public void onKeyExited(String key) {
        Marker existingMarker = activity.driverMarkers.get(key);
        if (existingMarker != null) {
            existingMarker.remove();
            // Dropping the map entry keeps later moves for this key from animating a removed
            // marker, since moves look the marker up here.
            activity.driverMarkers.remove(key);
        }
    }

    @Override
    public void onKeyMoved(String key, GeoLocation geoLocation) {
        activity.firebaseRepository.getDriverReference(key).child("l").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                BearingReading reading = snapshot.getValue(BearingReading.class);
                Marker marker = activity.driverMarkers.get(key);
                // Moves are ignored for drivers whose marker has not been added or whose "l" child
                // is absent.
                if (marker != null && snapshot.exists()) {
                    activity.animateMarker(marker, geoLocation.latitude, geoLocation.longitude, reading.getBr().floatValue());
                }
            }

        });
    }

    @Override
    public void onGeoQueryReady() {
        Log.d("jopitoquepea", "All initial data has been loaded and events have been fired!");
    }

    @Override
    public void onGeoQueryError(DatabaseError error) {
        Log.d("jopitoquepea", "There was an error with this query: " + error);
    }
}
