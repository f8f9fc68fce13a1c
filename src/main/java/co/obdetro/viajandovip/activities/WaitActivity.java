/*
 * Holds the passenger on a waiting screen while a pending ride is offered to nearby drivers.
 * onCreate restores the ride from the "currentRide" preference, shows a static map of the pickup
 * point, wires cancelling and starts a 35-second timer. Each time the timer runs out while online,
 * requestDriver runs a GeoFire query around the pickup point. It assigns the nearest driver other
 * than the current one, saves the updated ride and restarts the timer. With no driver in range, or
 * once the round limit is passed, the pending ride's status is set to 2, the preference is cleared
 * and MainActivity opens.
 */
package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.models.entities.RideNotification;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.NetworkUtils;
import co.obdetro.viajandovip.util.PreferencesHelper;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.Collections;

public class WaitActivity extends AppCompatActivity {

    Button cancelButton;
    /**
     * Shared by onCreate, each driver round and onDestroy; restarting it opens the next 35-second
     * wait.
     */
    CountDownTimer timer;
    FirebasePaths rideService;
    ImageView mapImage;
    Context context = this;
    RideNotification currentRide;
    GeoFire geoFire;
    GeoQuery driverQuery;
    /**
     * tickCount drives the map animation; reassignCount counts timer expiries that reached
     * requestDriver.
     */
    int tickCount = 0, reassignCount = 0;

    /**
     * Runs one reassignment round. reassignCount is raised before each call, so rounds run at
     * counts 1, 2 and 3, and the fourth expiry ends the wait.
     */
    void requestDriver() {
        if (reassignCount <= 3) {
            ArrayList<String> driverIds = new ArrayList<>();
            // Parallel to driverIds: the entry at index i is the distance in metres to driver i.
            ArrayList<Float> distances = new ArrayList<>();
            Location passengerLocation = new Location("My");
            passengerLocation.setLatitude(currentRide.getLatitudeStart());
            passengerLocation.setLongitude(currentRide.getLongitudeStart());
            // The previous round's query is released before the new one replaces it.
            if (driverQuery != null)
                driverQuery.removeAllListeners();
            // GeoFire radii are in kilometres, so drivers within 2 km of the pickup point are
            // collected.
            driverQuery = geoFire.queryAtLocation(new GeoLocation(currentRide.getLatitudeStart(), currentRide.getLongitudeStart()), 2);
            driverQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                @Override
                public void onKeyEntered(String key, GeoLocation location) {
                    // The driver the ride was last offered to is skipped, so each round moves the
                    // ride to someone else.
                    if (!key.equals(currentRide.getDriverId())) {
                        Location driverLocation = new Location("Driver");
                        driverLocation.setLatitude(location.latitude);
                        driverLocation.setLongitude(location.longitude);
                        float thisDistance = passengerLocation.distanceTo(driverLocation);
                        distances.add(thisDistance);
                        driverIds.add(key);
                    }
                }

                @Override
                public void onKeyExited(String key) {
                }

                @Override
                public void onKeyMoved(String key, GeoLocation location) {
                }

                @Override
                public void onGeoQueryReady() {
                    // GeoFire fires this after the initial entries have been reported, so both
                    // lists are complete here.
                    if (driverIds.size() > 0) {
                        // The timer restarts to give the chosen driver a full 35 seconds before
                        // the next round.
                        timer.start();
                        // Picks the nearest driver: distances [800, 350, 1200] give a minimum of
                        // 350 at index 1, so driverIds.get(1) is chosen.
                        String minDriverId = driverIds.get(distances.indexOf(Collections.min(distances)));
                        rideService.setPendingRideValue(currentRide.getId(), "dr", minDriverId);
                        // A fresh copy of the ride carries the new driver id, which the next
                        // round's skip check reads.
                        RideNotification newRide = new RideNotification(currentRide.getId(), currentRide.getBusinessId(), currentRide.getBusinessCode(), minDriverId, "", "",
                                "", "", "", "5", currentRide.getPassengerId(), currentRide.getPassengerName(), currentRide.getPassengerPhone(), currentRide.getPassengerPicture(),
                                currentRide.getPassengerNames(), currentRide.getPassengerIds(), currentRide.getLocationStart(), currentRide.getLocationEnd(), currentRide.getPayMethod(), currentRide.getLatitudeStart(), currentRide.getLongitudeStart(),
                                currentRide.getLatitudeEnd(), currentRide.getLongitudeEnd(), currentRide.getTime(), currentRide.getPrice(), currentRide.getDistance(), currentRide.getStatus());
                        Gson gson = new Gson();
                        PreferencesHelper.putPreference(context, "currentRide", gson.toJson(newRide));
                        // Reading the stored JSON back keeps currentRide equal to what a restart
                        // of this screen would restore.
                        currentRide = gson.fromJson(PreferencesHelper.getPreference(context, "currentRide"), RideNotification.class);
                    } else {
                        // No driver in range ends the wait at once rather than retrying.
                        Toast.makeText(context, "No tenemos conductores cercanos, intenta mas tarde", Toast.LENGTH_LONG).show();
                        rideService.setPendingRideStatus(currentRide.getId(), 2);
                        PreferencesHelper.removePreference(context, "currentRide");
                        Intent in = new Intent(context, MainActivity.class);
                        startActivity(in);
                        finish();
                    }
                }

                @Override
                public void onGeoQueryError(DatabaseError error) {
                    // The error is shown and the next round tries again.
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    timer.start();
                }
            });
        } else {
            // Past the round limit, the ride is given up the same way as when no driver is found.
            PreferencesHelper.removePreference(context, "currentRide");
            rideService.setPendingRideStatus(currentRide.getId(), 2);
            Toast.makeText(context, "La carrera se ha reasignado más de 2 veces. Intenta mas tarde...", Toast.LENGTH_LONG).show();
            Intent in = new Intent(context, MainActivity.class);
            startActivity(in);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        // Without a signed-in user the presentation screen opens; without a pending ride the main
        // screen opens.
        if (PreferencesHelper.hasPreference(context, "userId")) {
            if (PreferencesHelper.hasPreference(context, "currentRide")) {
                cancelButton = findViewById(R.id.btnAnular);
                rideService = FirebasePaths.getInstance();
                Gson gson = new Gson();
                currentRide = gson.fromJson(PreferencesHelper.getPreference(context, "currentRide"), RideNotification.class);
                ViewGroup transitionsContainer = findViewById(R.id.transitionsContainer);
                mapImage = findViewById(R.id.imgMap);
                // Centred on the pickup point with a blue marker; %7C is the encoded '|' that
                // separates the marker options.
                String urlMap = getResources().getString(R.string.urlGoogle) + "maps/api/staticmap?center=" + currentRide.getLatitudeStart() + "," + currentRide.getLongitudeStart() +
                        "&zoom=18&size=600x600&markers=color:blue%7Clabel:PASAJERO%7C" + currentRide.getLatitudeStart() + "," + currentRide.getLongitudeStart() + "&key=" +
                        getResources().getString(R.string.keyGoogle);
                Picasso.with(this).load(urlMap).into(mapImage);
                // Cancelling needs a connection the helper rates as fast; otherwise a toast
                // explains and the ride stays pending.
                cancelButton.setOnClickListener(v -> {
                    if (NetworkUtils.isConnected(context)) {
                        if (NetworkUtils.isConnectionFast(context)) {
                            rideService.setPendingRideStatus(currentRide.getId(), 2);
                            PreferencesHelper.removePreference(context, "currentRide");
                            Intent in = new Intent(context, MainActivity.class);
                            startActivity(in);
                            finish();
                        } else {
                            Toast.makeText(context, R.string.msgSlowInternet, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                    }
                });
                // 35000 ms in total with a 1000 ms interval gives about 35 ticks per round.
                timer = new CountDownTimer(35000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Odd ticks shrink the map image to wrap its content and fit it, and even
                        // ticks fill the parent and crop, so the map pulses every second.
                        boolean isEven = ++tickCount % 2 == 0;
                        TransitionSet transition = new TransitionSet()
                                .addTransition(new ChangeBounds())
                                .addTransition(new ChangeImageTransform());
                        // The delayed transition animates the size and scale change made on the
                        // next lines.
                        TransitionManager.beginDelayedTransition(transitionsContainer, transition);
                        ViewGroup.LayoutParams params = mapImage.getLayoutParams();
                        params.height = isEven ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                        mapImage.setLayoutParams(params);
                        mapImage.setScaleType(isEven ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                    }

                    @Override
                    public void onFinish() {
                        // If the device is offline at expiry, no round runs and the timer is not
                        // restarted, so the search pauses with the ride still pending.
                        if (NetworkUtils.isOnline()) {
                            reassignCount++;
                            requestDriver();
                        } else {
                            Toast.makeText(getApplicationContext(), "Te has quedado sin conexión a internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.start();
                // Assigned after the timer starts but on the same thread, well before the first
                // 35-second expiry calls requestDriver.
                geoFire = new GeoFire(rideService.getRootReference().child("location/online"));
            } else {
                Intent in = new Intent(context, MainActivity.class);
                startActivity(in);
                finish();
            }
        } else {
            Intent in = new Intent(context, PresentationActivity.class);
            startActivity(in);
            finish();
        }
    }

    /**
     * Back does nothing, so leaving goes through the cancel button or a round's outcome.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is only created when a ride is pending
        if (timer != null) {
            timer.cancel();
        }
        if (driverQuery != null) {
            // Detaching the listeners stops a round from reacting after the screen is gone.
            driverQuery.removeAllListeners();
        }
    }
}
