/*
 * Runs the rider's main map screen, from locating the rider to sending a ride request to the
 * nearest driver. Once the map is ready and location permission is granted, the last known
 * location becomes the origin. It is geocoded into a short address and checked against coverage
 * polygons stored locally. A GeoFire query then watches for drivers within 2 km. Origin,
 * destination and up to three stops are picked in SearchActivity and come back through
 * onActivityResult, which builds a Directions request and shows the fare. The request button finds
 * the nearest driver, writes a pending ride to Firebase, stores a copy under "currentRide" and
 * moves to WaitActivity.
 */
package co.obdetro.viajandovip.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.api.ApiService;
import co.obdetro.viajandovip.models.directions.DirectionResults;
import co.obdetro.viajandovip.models.directions.Route;
import co.obdetro.viajandovip.models.directions.Steps;
import co.obdetro.viajandovip.models.entities.Coverage;
import co.obdetro.viajandovip.models.entities.Ride;
import co.obdetro.viajandovip.models.entities.RideNotification;
import co.obdetro.viajandovip.polyline.PolylineDecoder;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.PermissionHelper;
import co.obdetro.viajandovip.util.PreferencesHelper;
import co.obdetro.viajandovip.util.RideDatabaseHelper;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.PolyUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds its state in plain fields shared across callbacks: the chosen coordinates, the fare
 * figures from the last route, the map and its markers, and the live driver query. Callbacks from
 * the map, location client, Firebase and Retrofit all reach these fields on the main thread
 * through listeners registered here.
 */
public class MainActivity extends AppCompatActivity {

    //Activity
    Context context = MainActivity.this;

    //TextView
    TextView originText, destinationText, priceText, distanceText, timeText, profileText, ridesText, familyText, cardText, faresText, helpText, infoText, logoutText, destination1Text, destination2Text, destination3Text;

    //Button
    Button requestButton;
    //ImageButton
    ImageButton menuButton, addPlaceButton, closePlace3Button, closePlace4Button, closePlace5Button;

    //Layout
    LinearLayout infoLayout, place3Layout, place4Layout, place5Layout;

    //RadioGroup
    RadioGroup paymentGroup;

    //Helper
    PermissionHelper locationHelper;
    /**
     * Local table of coverage areas. onCreate fills it from Firebase through loadCoverages only
     * when it is empty, and isInCoverage reads it on each coverage check.
     */
    RideDatabaseHelper coverageStore;

    //Repository
    FirebasePaths firebaseRepository;

    //GeoFire
    GeoFire geoFire;
    /**
     * This is replaced on every location read, after the listeners of the one it replaces are
     * removed. onStop removes its listeners too.
     */
    GeoQuery driverQuery;

    //Maps
    SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady runs. startLocationUpdates and requestDirections both draw on
     * it, so neither may run before the map callback has stored it.
     */
    GoogleMap map;
    /**
     * Holds the last fix returned by the fused location client. The origin fields copy their
     * values from it.
     */
    Location currentLocation;
    FusedLocationProviderClient locationClient;
    Polyline routeLine;
    Marker endMarker, startMarker;
    /**
     * Holds one marker per intermediate stop of the drawn route. requestDirections removes and
     * clears them before it draws the next route.
     */
    ArrayList<Marker> stopMarkers = new ArrayList<>();

    //For geocoding
    Geocoder geocoder;
    /**
     * Holds the most recent geocoder result, overwritten by every lookup in updateAddress and
     * startLocationUpdates.
     */
    List<Address> addresses;
    /**
     * Maps each driver id to the marker shown for it. addDriverMarker adds entries, and
     * clearDriverMarkers removes them from the map and from this table.
     */
    HashMap<String,Marker > driverMarkers;

    /**
     * The code treats 0.0 as "not chosen yet". The routing checks in onActivityResult skip a
     * request while a required latitude or longitude is still 0.0.
     */
    Double originLat=0.0,originLng=0.0;
    Double destinationLat=0.0,destinationLng=0.0;
    /**
     * One coordinate pair per optional stop row. The pickers for request codes 112, 113 and 114
     * set them in that order.
     */
    Double stop1Lat=0.0,stop1Lng=0.0,stop2Lat=0.0,stop2Lng=0.0,stop3Lat=0.0,stop3Lng=0.0;
    /**
     * requestDirections fills these from the first route, and requestRide copies them into the
     * Ride and the stored notification. Price is in whole currency units, distance in whole km and
     * time in whole minutes.
     */
    Integer price=0,distanceKm=0,timeMin=0;

    /**
     * The dialog cannot be cancelled by tapping outside it or by back, so it only closes through
     * one of its two buttons.
     */
    private void showLogoutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context); //Creation of the AlertDialog
        //Set properties of the dialog
        builder.setMessage(R.string.msgLogout);
        builder.setCancelable(false);
        // Needs no body, because an AlertDialog button dismisses the dialog itself after its
        // listener runs.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Confirming clears the stored preferences through PreferencesHelper, opens LoginActivity,
        // then finishes this activity so that back does not return to the map.
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferencesHelper.clearPreferences(context);
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Each marker is removed from the map before the table is cleared. Clearing the table alone
     * would leave the taxi icons drawn with no way to reach them.
     */
    private void clearDriverMarkers(){
        for(Marker marker: driverMarkers.values()){
            marker.remove();
        }
        driverMarkers.clear();
    }

    /**
     * Builds the ride from the current labels, coordinates and fare fields, so requestDirections
     * should already have run for the chosen route. A method of 0 takes the label of the checked
     * payment radio button. Any other value keeps the default "Efectivo".
     */
    private void requestRide(String driverId, int method){
        String paymentMethod="Efectivo";
        if(method==0){
            // Applies only when method is 0. findNearbyDriver receives 0 only on the path where
            // initViews has made the payment group visible.
            RadioButton pay = findViewById(paymentGroup.getCheckedRadioButtonId());
            paymentMethod = pay.getText().toString();
        }

        // push() produces a new unique child key under this user's path, and that key then names
        // the pending ride and the stored notification. No data is written at that path by this
        // line.
        String key = firebaseRepository.getRootReference().child("ride/finished").child(PreferencesHelper.getPreference(context,"userId")).push().getKey();
        // Both timestamps are passed as 0L here. The coordinates and fare are the values held when
        // the request is made.
        Ride ride = new Ride(PreferencesHelper.getPreference(context,"userBusinessCode"),PreferencesHelper.getPreference(context,"userBusiness"),driverId,PreferencesHelper.getPreference(context,"userId"),originText.getText().toString(),destinationText.getText().toString(),paymentMethod,0L,0L,originLat,originLng,destinationLat,destinationLng,price,distanceKm,timeMin);

        // Writes the ride before its status, so a status entry of 0 always has a ride under the
        // same key.
        firebaseRepository.setPendingRide(key, ride);

        firebaseRepository.setPendingRideStatus(key,0);

        //Make a CurrentRide notification and save it in the SharedPref
        RideNotification notification = new RideNotification(key,PreferencesHelper.getPreference(context,"userBusiness"),PreferencesHelper.getPreference(context,"userBusinessCode"),driverId,"","","","","","",PreferencesHelper.getPreference(context,"userId"),PreferencesHelper.getPreference(context,"userName"),PreferencesHelper.getPreference(context,"userPhone"),PreferencesHelper.getPreference(context,"userPicture"),PreferencesHelper.getPreference(context,"userFamilyNames"),PreferencesHelper.getPreference(context,"userFamilyIds"),originText.getText().toString(),destinationText.getText().toString(),paymentMethod,originLat,originLng,destinationLat,destinationLng,timeMin,price,distanceKm,0);
        Gson gson = new Gson();
        // Stored as JSON because onStart reads "currentRide" back with Gson. Its status of 0 makes
        // onStart reopen WaitActivity if the user comes back to this screen.
        PreferencesHelper.putPreference(context,"currentRide",gson.toJson(notification));
        startActivity(new Intent(context, WaitActivity.class));
        // The activity is finished so the map screen is not left beneath the waiting screen.
        finish();
    }

    /**
     * Does nothing when location is null. Callers pass a Location built from the same myLat and
     * myLng, which are geocoded, while location itself positions the camera.
     */
    private void updateAddress(Location location, TextView t, Double myLat, Double myLng){
        if (location != null) {
            geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // Asks for at most one result. An empty list leaves the label's text unchanged.
                addresses = geocoder.getFromLocation(myLat,myLng, 1);
                if (addresses.size() > 0) {
                    String address = addresses.get(0).getAddressLine(0);
                    // Keeps only the text before the first comma. For example, "Street 1 # 2-3,
                    // City, Country" has two commas and becomes "Street 1 # 2-3". An address with
                    // no comma is shown whole.
                    Matcher matcher = Pattern.compile("([,])").matcher(address);
                    int count = 0;
                    while (matcher.find()) {
                        count++;
                    }
                    if (count > 0) {
                        address = address.substring(0, address.indexOf(","));
                    }
                    t.setText(address);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
            }

            //Update the Map camera
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17);
            map.moveCamera(update);
        }
    }

    /**
     * Draws a taxi icon at the given point and records it under driverId. Callers pass the
     * GoogleMap to draw on explicitly.
     */
    final void addDriverMarker( double lat, double lng, float bearing, String driverId, GoogleMap googleMap){
        LatLng loc = new LatLng(lat, lng);
        MarkerOptions marker = new MarkerOptions();
        marker.position(loc);
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi));
        // The marker is anchored at the icon centre and set flat, so the bearing rotates it around
        // its middle and it turns with the map rather than facing the screen.
        marker.anchor(0.5f, 0.5f);
        marker.rotation(bearing);
        marker.flat(true);

        Marker mark = googleMap.addMarker(marker);
        // The tag lets a click or update handler recover the driver id from a Marker.
        mark.setTag(driverId);

        // Adding the same driverId again replaces its entry in the table.
        driverMarkers.put(driverId, mark);
    }

    /**
     * Moves the marker to the new point over about 3000 ms. A frame runs about every 16 ms on a
     * Handler bound to the calling thread, so this must be called from a thread with a Looper,
     * such as the main thread.
     */
    final void animateMarker(final Marker marker, final double lat, final double lng, final float rotation){
        final Handler handler = new Handler();
        // Uses uptime rather than wall-clock time, so a system clock change during the animation
        // does not jump the marker.
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        // The start point is read once, so every frame interpolates from the same origin, even
        // though the marker itself moves.
        final LatLng startPosition = marker.getPosition();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis()-start;
                // The fraction of the 3000 ms elapsed so far. For example, after 1500 ms t is 0.5,
                // and the accelerate-decelerate curve also gives 0.5 there, putting the marker
                // halfway.
                float t = elapsed/3000f;
                float v = interpolator.getInterpolation(t);

                // Interpolates latitude and longitude separately in a straight line. With v =
                // 0.25, a move from latitude 10.0 to 10.4 places the marker at 10.1.
                LatLng newPosition = new LatLng((lat-startPosition.latitude)*v+startPosition.latitude, (lng-startPosition.longitude)*v+startPosition.longitude);
                marker.setPosition(newPosition);
                marker.setRotation(rotation);

                // Schedules another frame until t reaches 1, so the last frame drawn is the first
                // one at or past 3000 ms.
                if(t<1){
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Reads the airport polygon that isInCoverage last stored in preferences, so it relies on
     * isInCoverage having matched a coverage first. Returns true when the point lies inside it.
     */
    private boolean isInAirportCoverage(Double pickupLatitude, Double pickupLongitude){
        boolean itIsIn = false;
        List<LatLng> polygon = new ArrayList<LatLng>();
        // The stored string lists "lng,lat" pairs joined by '#'. For example,
        // "-74.1,4.6#-74.0,4.7" gives the points (4.6, -74.1) and (4.7, -74.0).
        String coord[] = PreferencesHelper.getPreference(context,"userCoverageCoordinatesAirport").split("#");
        for (String coord2 : coord) {
            double lat = Double.parseDouble(coord2.split(",")[1]);
            double lng = Double.parseDouble(coord2.split(",")[0]);
            polygon.add(new LatLng(lat, lng));
        }
        // The final argument is true, so the polygon's edges are treated as geodesic lines rather
        // than straight lines on the flat map.
        if(PolyUtil.containsLocation(new LatLng(pickupLatitude,pickupLongitude),polygon,true)){
            itIsIn = true;
        }
        return itIsIn;
    }

    /**
     * Tests the current origin against every stored coverage polygon and returns true if any
     * contains it. Each polygon that matches also writes its fare and currency settings into
     * preferences. pricing in requestDirections and isInAirportCoverage read those settings.
     */
    private boolean isInCoverage() {
        boolean itIsIn = false;
        int intersections = 0;

        // Loaded fresh on each call, so coverages inserted by loadCoverages apply to the next
        // check.
        List<Coverage> coverages = coverageStore.loadCoverages();

        for (int i = 0; i < coverages.size(); i++) {
            List<LatLng> polygon = new ArrayList<LatLng>();
            // Same "lng,lat#lng,lat" format as the airport coordinates, split into polygon points.
            String coord[] = coverages.get(i).getCo().split("#");
            for (String coord2 : coord) {
                double lat = Double.parseDouble(coord2.split(",")[1]);
                double lng = Double.parseDouble(coord2.split(",")[0]);
                polygon.add(new LatLng(lat, lng));
            }
            // Only the origin decides coverage. Destination and stops are not checked here.
            if(PolyUtil.containsLocation(new LatLng(originLat,originLng),polygon,true)){
                intersections += 1;
                // When several polygons contain the origin, each match overwrites these keys, so
                // the settings of the last match in list order are the ones kept.
                PreferencesHelper.putPreference(context,"userCoverageName",coverages.get(i).getNa());
                PreferencesHelper.putPreference(context,"userCoverageBase",coverages.get(i).getTb());
                PreferencesHelper.putPreference(context,"userCoverageKm",coverages.get(i).getTk());
                PreferencesHelper.putPreference(context,"userCoverageMin",coverages.get(i).getTm());
                PreferencesHelper.putPreference(context,"userCoverageAirport",coverages.get(i).getTa());
                PreferencesHelper.putPreference(context,"userCoverageCurrency",coverages.get(i).getCu());
                PreferencesHelper.putPreference(context,"userCoverageCoordinates",coverages.get(i).getCo());
                PreferencesHelper.putPreference(context,"userCoverageCoordinatesAirport",coverages.get(i).getCa());
            }
        }
        // Any count of one or more makes the result true.
        if (intersections != 0) {
            itIsIn = true;
        }
        return itIsIn;
    }

    /**
     * Reads the coverage node once, not as a live listener, and inserts every child into the local
     * table. onCreate calls it only when that table is empty.
     */
    private void loadCoverages() {
        firebaseRepository.getCoverageReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node shows the no-coverage message and stores nothing, so the next
                // onCreate tries the download again.
                if(snapshot.exists()) {
                    for(DataSnapshot child: snapshot.getChildren()){
                        Coverage coverage = child.getValue(Coverage.class);
                        // Each child is inserted as it arrives. The coverage check below runs only
                        // after the whole snapshot has been stored.
                        coverageStore.insertCoverage(coverage);
                    }
                    // Checks whatever origin is held when the download finishes. That origin is
                    // 0.0, 0.0 until a location has been read.
                    if(!isInCoverage()){
                        Log.d("coverageee", "no hay");
                        Toast.makeText(context,R.string.msgNoCoverage,Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context,R.string.msgNoCoverage,Toast.LENGTH_LONG).show();
                    Log.d("coverageee", "no existen");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                Log.d("coverageee", "no se pudieron descargar");
            }
        });
    }

    /**
     * Uses the last known fix, not a stream of updates, so it runs once per call. A failed task or
     * a null fix leaves the screen unchanged.
     */
    private void startLocationUpdates() {
        // Passing the activity ties the listener to its lifecycle, so it is not delivered after
        // the activity stops.
        locationClient.getLastLocation().addOnCompleteListener(this, task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                currentLocation = task.getResult();

                LatLng myLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 17));
                // Reached only after the permission check in onMapReady, or after a grant reported
                // in onRequestPermissionsResult or onActivityResult.
                map.setMyLocationEnabled(true);
                originLat = currentLocation.getLatitude();
                originLng = currentLocation.getLongitude();

                // With an empty table the check is skipped here. loadCoverages runs its own check
                // once the download completes.
                if(!coverageStore.isTableEmpty("Coverage")){
                    if(!isInCoverage()){
                        Toast.makeText(context, getString(R.string.msgNoCoverage), Toast.LENGTH_LONG).show();
                    }
                }

                // Same lookup and comma trimming as updateAddress, written to the origin label.
                // The camera is not moved again here.
                geocoder = new Geocoder(context, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(originLat,originLng, 1);
                    if (addresses.size() > 0) {
                        String address = addresses.get(0).getAddressLine(0);
                        Matcher matcher = Pattern.compile("([,])").matcher(address);
                        int count = 0;
                        while (matcher.find()) {
                            count++;
                        }
                        if (count > 0) {
                            address = address.substring(0, address.indexOf(","));
                        }
                        originText.setText(address);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                }

                //Find the drivers around currentLocation
                clearDriverMarkers();
                // The radius is in kilometres, the same 2 km used by findNearbyDriver. Markers are
                // cleared and the earlier query detached first, so only drivers around the new
                // origin are shown.
                if (driverQuery != null)
                    driverQuery.removeAllListeners();
                // The query is kept in driverQuery so that onStop and onStart can detach and
                // reattach its listener.
                driverQuery = geoFire.queryAtLocation(new GeoLocation(originLat, originLng), 2);
                // A fresh listener is attached for each new query, bound to this activity.
                driverQuery.addGeoQueryEventListener(new DriverLocationListener(MainActivity.this));
            }
        });
    }

    /**
     * Returns the callback passed to getMapAsync in initViews.
     */
    public OnMapReadyCallback createMapReadyCallback() {
        return new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Stored before anything else, because startLocationUpdates and requestDirections
                // read the field.
                map = googleMap;

                // The style comes from a raw JSON resource bundled with the app.
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context,R.raw.style_json));

                //Verify that the app has permissions for the location
                if (!locationHelper.hasLocationPermission()) { //If it doesnt have permissions, request them
                    // When the answer comes back, onRequestPermissionsResult starts location
                    // updates on a grant with request code 34, and shows a message otherwise.
                    locationHelper.requestLocationPermission();
                } else {
                    startLocationUpdates();
                }
            }
        };
    }

    /**
     * Takes "lat,lng" strings for start and end, and a waypoint string whose points are joined by
     * '|', or "" for none. The coverage check runs first both to block uncovered origins and to
     * refresh the fare settings that the pricing below reads from preferences.
     */
    void requestDirections(String st, String en, String wp){

        if (!isInCoverage()) {
            Toast.makeText(context, getString(R.string.msgNoCoverage), Toast.LENGTH_LONG).show();
        }
        else {
            // The previous route and its start, stop and end markers are removed before a new
            // request, so only one route line is drawn at a time.
            if (routeLine != null) {
                routeLine.remove();
            }
            if (startMarker != null) {
                startMarker.remove();
            }
            if (endMarker != null) {
                endMarker.remove();
            }
            for (Marker stop : stopMarkers)
                stop.remove();
            stopMarkers.clear();

            //These are the initial value of the price, time and distance of the ride
            price = 0;
            // The loop below adds each leg's values to these fields, so they must start at zero
            // for every request.
            timeMin = 0;
            distanceKm = 0;

            // Maps snake_case JSON keys in the Directions response onto the camelCase fields of
            // the model classes.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

            Retrofit.Builder builder = new Retrofit.Builder();
            // The base URL and API key both come from string resources. A new Retrofit instance is
            // built on every call.
            builder.baseUrl(getResources().getString(R.string.urlGoogle));
            builder.addConverterFactory(GsonConverterFactory.create(gson));
            ApiService service = builder.build().create(ApiService.class);

            // enqueue sends the request on a background thread. On Android, Retrofit runs the
            // callback on the main thread, so it may update views and the map directly.
            Call<DirectionResults> call = service.getDirections(st, en, wp, getResources().getString(R.string.keyGoogle));
            Log.d("start loc", getResources().getString(R.string.urlGoogle) + "/maps/api/directions/json?origin=" + st + "&destination=" + en + "&waypoints="+wp);
            call.enqueue(new Callback<DirectionResults>() {
                @Override
                public void onResponse(Call<DirectionResults> call, Response<DirectionResults> response) {
                    // Collects the points of the line to draw, in travel order.
                    ArrayList<LatLng> routePoints = new ArrayList<>();
                    // Only the first route is used for distance, time, price and drawing. An
                    // error status gives no body and is treated as no route.
                    if (response.body() != null && response.body().getRoutes().size() > 0) {
                        Route route = response.body().getRoutes().get(0);
                        // Total route length in metres, summed at full precision and used only for
                        // the distance part of the price.
                        int metres = 0;

                        for (int i = 0; i < route.getLegs().size(); i++) {
                            //Get the distance and time of the route
                            metres = metres + route.getLegs().get(i).getDistance().getValue().intValue();
                            // Each leg is truncated to whole km before summing. For example, legs
                            // of 1800 m and 2700 m give 1 + 2 = 3 km, while metres holds 4500.
                            distanceKm = distanceKm + route.getLegs().get(i).getDistance().getValue().intValue() / 1000;
                            // Durations come in seconds and are truncated per leg. A leg of 150 s
                            // counts as 2 minutes.
                            timeMin = timeMin + route.getLegs().get(i).getDuration().getValue().intValue() / 60;
                        }
                        // The values are whole numbers, so the display always ends in ".0". For
                        // example, 12 minutes shows as "12.0 Min".
                        NumberFormat formatter = new DecimalFormat("#0.0");

                        //Display the time and distance of the ride
                        timeText.setText(formatter.format(timeMin)+" Min");
                        // The same ".0" formatting applies to the whole-km distance.
                        distanceText.setText(formatter.format(distanceKm)+" Km");

                        //Calculate and display the price of the ride
                        double base = Double.parseDouble(PreferencesHelper.getPreference(context, "userCoverageBase"));
                        // The stored per-km value is divided by 1000 to give the fare per metre
                        // past the first 1000 metres of the route.
                        double km = Double.parseDouble(PreferencesHelper.getPreference(context, "userCoverageKm")) / 1000;
                        // The airport fare replaces the base fare when either end lies in the
                        // airport polygon.
                        double airport = Double.parseDouble(PreferencesHelper.getPreference(context, "userCoverageAirport"));
                        // Fare per minute, multiplied by the truncated total minutes.
                        double min = Double.parseDouble(PreferencesHelper.getPreference(context, "userCoverageMin"));

                        // Only the origin and the chosen destination are tested. When there are
                        // stops, the final end point of the route is not checked against the
                        // airport polygon.
                        if (isInAirportCoverage(originLat, originLng) || isInAirportCoverage(destinationLat, destinationLng)) {
                            // The first 1000 metres are covered by the base or airport fare alone.
                            // Only metres beyond that are charged at the per-metre rate.
                            if(metres>1000){
                                // The cast to int drops any fraction of the total rather than
                                // rounding it.
                                price = (int)(airport + (km * (metres-1000)) + (min * timeMin));
                            }
                            else{
                                price = (int)(airport + (min * timeMin));
                            }
                        } else {
                            if(metres>1000){
                                // For example, base 3000, a per-km setting of 1200 (1.2 per
                                // metre), 5500 m and 12 minutes at 100 per minute give 3000 + 1.2
                                // × 4500 + 1200 = 9600.
                                price = (int)(base + (km * (metres-1000)) + (min * timeMin));
                            }else{
                                price = (int)(base + (min * timeMin));
                            }
                        }
                        // Shows the whole price followed by the currency stored for the matched
                        // coverage.
                        priceText.setText(price+" "+PreferencesHelper.getPreference(context, "userCoverageCurrency"));

                        // Writes the whole response body to the error log as JSON.
                        Log.e("viajandovip", new Gson().toJson(response.body()));
                        if (route.getLegs().size() > 0) {
                            for (int i = 0; i < route.getLegs().size(); i++) {
                                // The line is built from every step of every leg, not from the
                                // route's overview polyline.
                                List<Steps> steps = route.getLegs().get(i).getSteps();
                                for (int j = 0; j < steps.size(); j++) {
                                    Steps step = steps.get(j);
                                    co.obdetro.viajandovip.models.directions.Location startLocation = step.getStart_location();
                                    // For each step, the code adds its start point, then its
                                    // decoded polyline, then its end point, so the drawn line
                                    // meets each step's boundary points exactly.
                                    LatLng start = new LatLng(startLocation.getLat(), startLocation.getLng());
                                    routePoints.add(start);
                                    Log.i("routetrace", "Start Location :" + startLocation.getLat() + ", " + startLocation.getLng());
                                    List<LatLng> decodedPoints = PolylineDecoder.decodePolyline(step.getPolyline().getPoints());
                                    routePoints.addAll(decodedPoints);
                                    co.obdetro.viajandovip.models.directions.Location endLocation = step.getEnd_location();
                                    LatLng end = new LatLng(endLocation.getLat(), endLocation.getLng());
                                    routePoints.add(end);
                                    Log.i("routetrace", "End Location :" + endLocation.getLat() + ", " + endLocation.getLng());
                                }
                            }
                        }

                        // A route with no steps yields no points, so no line or markers are drawn,
                        // but the fare and the info panel are still updated.
                        if (routePoints.size() > 0) {

                            PolylineOptions polyOptions = new PolylineOptions();
                            // Width is given in screen pixels.
                            polyOptions.width(10);
                            polyOptions.color(getResources().getColor(R.color.colorPrimary));
                            for (int i = 0; i < routePoints.size(); i++) {
                                polyOptions.add(routePoints.get(i));
                            }
                            // Kept in routeLine so that the next call removes this line before it
                            // draws again.
                            routeLine = map.addPolyline(polyOptions);

                            //Set Origin Marker
                            startMarker = map.addMarker(new MarkerOptions().position(new LatLng(route.getLegs().get(0).getStart_location().getLat(), route.getLegs().get(0).getStart_location().getLng())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_start)));

                            //Set Stops Markers
                            if(route.getLegs().size()>1){
                                // Markers added here are kept in stopMarkers, so the next route
                                // removes them.
                                for (int i = 0; i < route.getLegs().size()-1; i++) {
                                    // One marker is placed at the end of every leg except the
                                    // last. For example, a route of 3 legs gives 2 stop markers.
                                    // They use the same icon as the destination.
                                    stopMarkers.add(map.addMarker(new MarkerOptions().position(new LatLng(route.getLegs().get(i).getEnd_location().getLat(), route.getLegs().get(i).getEnd_location().getLng())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_end))));
                                }
                            }


                            //Set Destination Marker
                            endMarker = map.addMarker(new MarkerOptions().position(new LatLng(route.getLegs().get(route.getLegs().size()-1).getEnd_location().getLat(), route.getLegs().get(route.getLegs().size()-1).getEnd_location().getLng())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_end)));

                            //Move Camera Surround Both Markers
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            // Only the start and end markers set the camera bounds. Stop markers
                            // do not widen them.
                            builder.include(startMarker.getPosition());
                            builder.include(endMarker.getPosition());

                            // The bounds are fitted to the full display size in pixels.
                            int width = getResources().getDisplayMetrics().widthPixels;
                            int height = getResources().getDisplayMetrics().heightPixels;

                            // Padding is 12% of the screen width on every side. For a width of
                            // 1080 px that is (int) 129.6 = 129 px.
                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int) (width * 0.12)));

                        }
                    }
                    //On response, Show the view with price, distance and time
                    infoLayout.setVisibility(LinearLayout.VISIBLE);

                }


                @Override
                public void onFailure(Call<DirectionResults> call, Throwable t) {
                    // A network or parsing failure leaves the previous fare figures and the info
                    // panel as they were.
                    Log.d("onFailure", t.toString());
                    Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                }
            });
        }


    }

    /**
     * Handles six request codes. Code 34 resumes location after a settings result. Codes 110 to
     * 114 receive a point from SearchActivity for the origin, the destination and stops 1 to 3.
     * Each picker result stores its coordinates, relabels its row, then requests a route whose
     * shape depends on which extra rows are visible.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK here starts location updates. A cancel only shows the permission message.
        if(requestCode == 34){
            if(resultCode == Activity.RESULT_OK){
                startLocationUpdates();
            }
            else if(resultCode == Activity.RESULT_CANCELED){
                Toast.makeText(context,R.string.msgLocationPermission2, Toast.LENGTH_LONG).show();
            }
        }

        // Origin picked. The extras must carry "lat" and "lng" as doubles.
        if(requestCode == 110 && resultCode == Activity.RESULT_OK){
            // data is read without a null check, so a RESULT_OK without an intent would throw
            // here.
            originLat = data.getExtras().getDouble("lat");
            originLng = data.getExtras().getDouble("lng");
            // The provider name only labels the Location. It is used solely to carry the
            // coordinates into updateAddress.
            Location location = new Location("Test");
            location.setLatitude(originLat);
            location.setLongitude(originLng);
            // Updates the origin label and centres the camera on the new origin.
            updateAddress(location,originText,originLat,originLng);

            //Extra places hidden
            if(place3Layout.getVisibility()==LinearLayout.GONE && place4Layout.getVisibility()==LinearLayout.GONE & place5Layout.getVisibility()==LinearLayout.GONE){
                // With no extra rows visible, only the destination is required to be set. The
                // route runs straight from origin to destination with no waypoints.
                if(destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = destinationLat.toString()+","+destinationLng.toString();
                    // For the "CIT001" business code a saved card token is required, and without
                    // one only a message is shown. Every other business code requests directions
                    // at once.
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,"");
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,"");
                    }
                }
            }
            //Place 3 visible
            else if(place3Layout.getVisibility()==LinearLayout.VISIBLE && (place4Layout.getVisibility()==LinearLayout.GONE && place5Layout.getVisibility()==LinearLayout.GONE)){
                // All four origin and destination values must be non-zero before a route with
                // stops is requested.
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    // With only the first stop row visible, stop 1 becomes the end point of the
                    // route and the chosen destination becomes its single waypoint.
                    String end_loc = stop1Lat.toString()+","+stop1Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3 and 4 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.GONE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    // With rows 3 and 4 visible, stop 2 is the end point, and the waypoints are
                    // the destination followed by stop 1, in that order.
                    String end_loc = stop2Lat.toString()+","+stop2Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3, 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // With all three rows visible, stop 3 is the end point, and the waypoints run
                    // destination, stop 1, stop 2.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    // With rows 4 and 5 only, stop 3 is the end point and the waypoints are the
                    // destination then stop 2. Stop 1 is left out.
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Only place 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) &&(place4Layout.getVisibility()==LinearLayout.GONE) && (place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                // This is the last branch. When only row 4 is visible, or rows 3 and 5 without 4,
                // no branch matches and no route is requested.
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // With only row 5 visible, stop 3 is the end point and the destination is the
                    // single waypoint.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
        }

        // Destination picked. It goes through the same visibility-based routing as the origin
        // result, with the new destination coordinates.
        if(requestCode == 111 && resultCode == Activity.RESULT_OK){
            // Extras are read the same way as for the origin result, with keys "lat" and "lng".
            destinationLat = data.getExtras().getDouble("lat");
            destinationLng = data.getExtras().getDouble("lng");
            Location location = new Location("Test");
            location.setLatitude(destinationLat);
            location.setLongitude(destinationLng);
            // Relabels the destination row and moves the camera to the picked point.
            updateAddress(location,destinationText,destinationLat,destinationLng);

            //Extra places hidden
            if(place3Layout.getVisibility()==LinearLayout.GONE && place4Layout.getVisibility()==LinearLayout.GONE & place5Layout.getVisibility()==LinearLayout.GONE){
                // Origin is not checked in this branch. An unset origin would be sent as
                // "0.0,0.0".
                if(destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,"");
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,"");
                    }
                }
            }
            //Place 3 visible
            else if(place3Layout.getVisibility()==LinearLayout.VISIBLE && (place4Layout.getVisibility()==LinearLayout.GONE && place5Layout.getVisibility()==LinearLayout.GONE)){
                // Same route shape as the origin case, with stop 1 as the end point and the
                // destination as the waypoint.
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop1Lat.toString()+","+stop1Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3 and 4 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.GONE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop2Lat.toString()+","+stop2Lng.toString();
                    // The destination is listed before stop 1, so the route visits it first.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3, 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // The three waypoints are destination, stop 1 and stop 2, with stop 3 as the
                    // end point.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // Stop 1 is not part of this route even if it was picked earlier.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Only place 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) &&(place4Layout.getVisibility()==LinearLayout.GONE) && (place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // A single waypoint, the destination, before stop 3.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
        }

        // Stop 1 picked. Unlike the origin and destination results, there is no branch for "no
        // extra rows visible", so a pick made with all rows hidden requests nothing.
        if(requestCode == 112 && resultCode == Activity.RESULT_OK){
            stop1Lat = data.getExtras().getDouble("lat");
            stop1Lng = data.getExtras().getDouble("lng");
            Location location = new Location("Test");
            location.setLatitude(stop1Lat);
            location.setLongitude(stop1Lng);
            // The first stop's label is destination1Text.
            updateAddress(location,destination1Text,stop1Lat,stop1Lng);

            //Place 3 visible
            if(place3Layout.getVisibility()==LinearLayout.VISIBLE && (place4Layout.getVisibility()==LinearLayout.GONE && place5Layout.getVisibility()==LinearLayout.GONE)){
                // Routes only when origin and destination are both set. Otherwise only the label
                // changes.
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop1Lat.toString()+","+stop1Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3 and 4 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.GONE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop2Lat.toString()+","+stop2Lng.toString();
                    // The new stop 1 enters as the second waypoint after the destination.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3, 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // The stop 1 just picked is the middle waypoint here.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // Stop 1 plays no part in this shape, so picking it changes only its label
                    // before this identical request.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Only place 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) &&(place4Layout.getVisibility()==LinearLayout.GONE) && (place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // Stop 1 is also absent from this shape.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
        }

        // Stop 2 picked. The routing branches below are the same as for stop 1. Only rows whose
        // stops take part in the chosen shape affect the request.
        if(requestCode == 113 && resultCode == Activity.RESULT_OK){
            stop2Lat = data.getExtras().getDouble("lat");
            stop2Lng = data.getExtras().getDouble("lng");
            Location location = new Location("Test");
            location.setLatitude(stop2Lat);
            location.setLongitude(stop2Lng);
            // The second stop's label is destination2Text.
            updateAddress(location,destination2Text,stop2Lat,stop2Lng);


            //Place 3 visible
            if(place3Layout.getVisibility()==LinearLayout.VISIBLE && (place4Layout.getVisibility()==LinearLayout.GONE && place5Layout.getVisibility()==LinearLayout.GONE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop1Lat.toString()+","+stop1Lng.toString();
                    // In this shape stop 2 is not used. The request is rebuilt from origin, stop 1
                    // and destination.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3 and 4 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.GONE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop2Lat.toString()+","+stop2Lng.toString();
                    // stop2 is the end point in this shape, so the new pick moves where the route
                    // finishes.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3, 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // The new stop 2 becomes the last waypoint before stop 3.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // Stop 2 is the waypoint after the destination.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Only place 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) &&(place4Layout.getVisibility()==LinearLayout.GONE) && (place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    // Stop 2 is not part of this shape.
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
        }

        // Stop 3 picked. It uses the same visibility branches as the other stop results.
        if(requestCode == 114 && resultCode == Activity.RESULT_OK){
            stop3Lat = data.getExtras().getDouble("lat");
            stop3Lng = data.getExtras().getDouble("lng");
            Location location = new Location("Test");
            location.setLatitude(stop3Lat);
            location.setLongitude(stop3Lng);
            // The third stop's label is destination3Text.
            updateAddress(location,destination3Text,stop3Lat,stop3Lng);

            //Place 3 visible
            if(place3Layout.getVisibility()==LinearLayout.VISIBLE && (place4Layout.getVisibility()==LinearLayout.GONE && place5Layout.getVisibility()==LinearLayout.GONE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    // With only row 3 visible, stop 3 is not used and the route ends at stop 1.
                    String end_loc = stop1Lat.toString()+","+stop1Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3 and 4 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.GONE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    // With rows 3 and 4, the route ends at stop 2, so stop 3 is left out.
                    String end_loc = stop2Lat.toString()+","+stop2Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 3, 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.VISIBLE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    // The new stop 3 is the end point of the route.
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop1Lat.toString()+","+stop1Lng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Places 4 and 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) && (place4Layout.getVisibility()==LinearLayout.VISIBLE && place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    // Stop 3 again sets the end point.
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString()+"|"+stop2Lat.toString()+","+stop2Lng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
            //Only place 5 visible
            else if((place3Layout.getVisibility()==LinearLayout.GONE) &&(place4Layout.getVisibility()==LinearLayout.GONE) && (place5Layout.getVisibility()==LinearLayout.VISIBLE)){
                if(originLat!=0.0 && originLng!=0.0 && destinationLat!=0.0 && destinationLng!=0.0){
                    String start_loc = originLat.toString()+","+originLng.toString();
                    // Stop 3 is the end point, with the destination as the only waypoint.
                    String end_loc = stop3Lat.toString()+","+stop3Lng.toString();
                    String wayPoints = destinationLat.toString()+","+destinationLng.toString();
                    if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                        if (PreferencesHelper.hasPreference(context, "cardToken")) {
                            requestDirections(start_loc,end_loc,wayPoints);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.msgNoCardToken, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        requestDirections(start_loc,end_loc,wayPoints);
                    }
                }
            }
        }
    }

    /**
     * Back first closes an open side drawer. Only a second press reaches the default handling.
     */
    @Override
    public void onBackPressed() {
        // Check if drawer is open
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // Close drawer
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Close activity
            super.onBackPressed();
        }
    }

    /**
     * Initialises in a set order. initViews binds the views and asks for the map, then the helpers
     * and listeners are attached. geoFire and coverageStore must be set before the map callback
     * reaches startLocationUpdates, which uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before initViews so that the table exists before any marker work begins.
        driverMarkers= new HashMap<>();
        // Binds every view and starts the asynchronous map load, so the fields used by the click
        // listeners below are set first.
        initViews();
        // Used by the map callback to check for location permission and to request it.
        locationHelper = new PermissionHelper(context,this, R.layout.activity_main);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Shared repository instance. All Firebase paths in this class go through it.
        firebaseRepository = FirebasePaths.getInstance();

        // Guards the request against placeholder or empty labels, then applies the same card-token
        // and coverage rules as routing before it searches for a driver.
        requestButton.setOnClickListener(b->{
            // The labels must differ from the placeholder texts a0_tx1, a0_tx5 and a0_tx6 and must
            // not be empty. A label still showing a placeholder means no address has been set.
            if(originText.getText().toString().equals(getResources().getString(R.string.a0_tx1)) || originText.getText().toString().equals(getResources().getString(R.string.a0_tx5)) || originText.getText().toString().equals("") || destinationText.getText().toString().equals(getResources().getString(R.string.a0_tx1)) || destinationText.getText().toString().equals(getResources().getString(R.string.a0_tx6)) || destinationText.getText().toString().equals("")){
                Toast.makeText(context, "Aún no se he obtenido tu dirección. Reinicia la app.",Toast.LENGTH_LONG).show();
            }
            else {
                // Riders with the "CIT001" business code need a saved card token, and their
                // request passes method 0, which reads the payment radio group.
                if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
                    if (PreferencesHelper.hasPreference(context, "cardToken")) {
                        if (!isInCoverage()) {
                            Toast.makeText(context, getString(R.string.msgNoCoverage), Toast.LENGTH_LONG).show();
                        } else {
                            // The coverage check just run also refreshes the fare settings in
                            // preferences.
                            findNearbyDriver(0);
                        }
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getString(R.string.msgNoCardToken), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    if (!isInCoverage()) {
                        Toast.makeText(context, getString(R.string.msgNoCoverage), Toast.LENGTH_LONG).show();
                    } else {
                        // Method 1 makes requestRide keep the default payment text.
                        findNearbyDriver(1);
                    }
                }
            }
        });

        originText.setOnClickListener(o->{
            // Each row launches SearchActivity with its own request code, and onActivityResult
            // uses that code to know which coordinates the result sets.
            startActivityForResult(new Intent(context,SearchActivity.class),110);
        });
        destinationText.setOnClickListener(d->{
            startActivityForResult(new Intent(context,SearchActivity.class),111);
        });
        destination1Text.setOnClickListener(d1->{
            startActivityForResult(new Intent(context,SearchActivity.class),112);
        });
        destination2Text.setOnClickListener(d2->{
            startActivityForResult(new Intent(context,SearchActivity.class),113);
        });
        destination3Text.setOnClickListener(d3->{
            startActivityForResult(new Intent(context,SearchActivity.class),114);
        });

        // GeoFire reads and queries driver positions under the "location/online" node.
        geoFire = new GeoFire(firebaseRepository.getRootReference().child("location/online"));
        coverageStore = new RideDatabaseHelper(context);
        // The download runs only on the first launch with an empty table. After that the local
        // copy is used.
        if(coverageStore.isTableEmpty("Coverage")){
            loadCoverages();
        }
    }

    /**
     * Does no work beyond the framework's own. The driver query is detached in onStop instead.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Nothing extra happens on pause. Listener cleanup is done in onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Handles the answer to the location request made through PermissionHelper with request code
     * 34.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == 34){
            // Exactly one result must be present and granted. An empty result, such as after an
            // interrupted request, counts as a denial.
            if(grantResults.length==1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startLocationUpdates();
            }
            else {
                Toast.makeText(context, R.string.msgLocationPermission2, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Nothing runs on resume. Ride recovery and driver tracking are restored in onStart.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This resumes a ride stored under "currentRide". Status 0 opens WaitActivity, and 1, 3 and 4
     * open RideActivity. Status 2 and any other value stay here. MainActivity is not finished, so
     * it stays beneath the opened screen. The driver query that onStop detached gets a new
     * listener, which reports the drivers already inside again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Markers are cleared first because the reattached listener reports every driver inside
        // again. Keeping the old markers would draw those drivers twice.
        if (driverQuery != null) {
            clearDriverMarkers();
            driverQuery.addGeoQueryEventListener(new DriverLocationListener(MainActivity.this));
        }

        if (PreferencesHelper.hasPreference(context, "currentRide")) {
            // Reads back the JSON that requestRide stored, or that the other screens left under
            // the same key.
            RideNotification notification = new Gson().fromJson(PreferencesHelper.getPreference(context, "currentRide"), RideNotification.class);
            int status = notification.getStatus();
            // A status with no case, like status 2, opens nothing and leaves the user on the map.
            switch (status) {
                case 0:
                    startActivity(new Intent(context, WaitActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(context, RideActivity.class));
                    break;
                case 2:
                    break;
                case 3:
                case 4:
                    startActivity(new Intent(context, RideActivity.class));
                    break;
            }
        }
    }

    /**
     * Only the map-marker query is detached here; onStart attaches it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (driverQuery != null) {
            driverQuery.removeAllListeners();
        }
    }

    /**
     * Opens a one-off 2 km query around the origin, separate from driverQuery. It gathers every
     * driver reported before the query is ready, then requests the closest one. paymentMethod is
     * passed through unchanged to requestRide.
     */
    public void findNearbyDriver(int paymentMethod){
        ArrayList<String> driverIds = new ArrayList<>();
        // driverIds and distances are parallel lists: distances.get(i) is the distance to driver
        // driverIds.get(i).
        ArrayList<Float> distances = new ArrayList<>();

        // The origin as a Location, so that Android's distanceTo can measure straight-line
        // distance in metres.
        Location myLocation = new Location("My");
        myLocation.setLatitude(originLat);
        myLocation.setLongitude(originLng);

        // A new query is opened on every call, so each tap on the request button searches afresh.
        final GeoQuery nearbyQuery = geoFire.queryAtLocation(new GeoLocation(originLat, originLng), 2);
        nearbyQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
            @Override
            public void onKeyEntered(String key, GeoLocation location) {
                Location driverLocation = new Location("Driver");
                driverLocation.setLatitude(location.latitude);
                driverLocation.setLongitude(location.longitude);
                // The distance is added before the id, keeping both lists the same length and in
                // the same order.
                distances.add(myLocation.distanceTo(driverLocation));
                driverIds.add(key);
            }

            @Override
            public void onKeyExited(String key) {

            }

            @Override
            public void onKeyMoved(String key, GeoLocation location) {

            }

            @Override
            public void onGeoQueryReady() {
                // Detached as soon as the first batch is complete, so drivers who enter later are
                // ignored and requestRide runs only once.
                nearbyQuery.removeGeoQueryEventListener(this);
                // For example, distances [850.0, 320.5, 1200.0] give a minimum of 320.5 at index
                // 1, so driverIds[1] is chosen. With equal distances, indexOf picks the earliest
                // one reported.
                if(driverIds.size() > 0){

//                    Buscar en el array el valor mas pequeño del array distances
                    String nearestDriver = driverIds.get(distances.indexOf(Collections.min(distances)));
                    Log.d("geoquery", "conductor mas cercano: "+nearestDriver);

//                    Enviar un request al conductor mas cercano
                    requestRide(nearestDriver,paymentMethod);
                }
                else {
                    // No request is written when no driver is within 2 km.
                    Toast.makeText(context, "No tenemos conductores cercanos, intenta mas tarde", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onGeoQueryError(DatabaseError error) {
                // On a query error the listener is removed and the error shown. No driver is
                // requested.
                nearbyQuery.removeGeoQueryEventListener(this);
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds all views and attaches their listeners, loads the user header from preferences, and
     * starts the map load. Views must be bound here before onCreate attaches its own listeners.
     */
    public void initViews(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle receives drawer open and close events, and syncState aligns its indicator
        // with the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        TextView email = findViewById(R.id.lblEmail);
        TextView name = findViewById(R.id.lblName);
        CircleImageView pic = findViewById(R.id.imgUser);
        // Header fields come straight from stored preferences.
        email.setText(PreferencesHelper.getPreference(context,"userEmail"));
        name.setText(PreferencesHelper.getPreference(context,"userName"));

        // Shown only for "CIT001" riders, as set at the end of this method. requestRide reads its
        // checked button when method is 0.
        paymentGroup = findViewById(R.id.radioGroup1);
        driverMarkers = new HashMap<>();

        requestButton = findViewById(R.id.btnRequest);

        originText = findViewById(R.id.lblOrigin);
        destinationText = findViewById(R.id.lblDestination);
        destination1Text = findViewById(R.id.lblDestination1);
        destination2Text = findViewById(R.id.lblDestination2);
        destination3Text = findViewById(R.id.lblDestination3);

        priceText = findViewById(R.id.lblPrice);
        distanceText = findViewById(R.id.lblDistance);
        timeText = findViewById(R.id.lblTime);
        infoLayout = findViewById(R.id.lyDiTi);

        menuButton = findViewById(R.id.btnMenu);

        profileText = findViewById(R.id.lblProfile);
        // Each menu entry opens its screen and then closes the drawer, so the drawer is shut when
        // the user returns.
        profileText.setOnClickListener(p->{
            startActivity(new Intent(this, ProfileActivity.class));
            DrawerLayout drawer2 = findViewById(R.id.drawer_layout);
            drawer2.closeDrawer(GravityCompat.START);
        });

        ridesText = findViewById(R.id.lblRides);
        ridesText.setOnClickListener(r->{
            startActivity(new Intent(this, RideListActivity.class));
            DrawerLayout drawer2 = findViewById(R.id.drawer_layout);
            drawer2.closeDrawer(GravityCompat.START);
        });

        familyText = findViewById(R.id.lblFamily);
        familyText.setOnClickListener(f->{
            startActivity(new Intent(this, FamilyActivity.class));
            DrawerLayout drawer2 = findViewById(R.id.drawer_layout);
            drawer2.closeDrawer(GravityCompat.START);
        });

        cardText = findViewById(R.id.lblCard);
        cardText.setOnClickListener(c->{
            startActivity(new Intent(this, CardActivity.class));
            DrawerLayout drawer2 = findViewById(R.id.drawer_layout);
            drawer2.closeDrawer(GravityCompat.START);
        });

        faresText = findViewById(R.id.lblFares);
        faresText.setOnClickListener(f->{
            startActivity(new Intent(this, FareActivity.class));
            DrawerLayout drawer2 = findViewById(R.id.drawer_layout);
            drawer2.closeDrawer(GravityCompat.START);
        });

        helpText = findViewById(R.id.lblHelp);
        helpText.setOnClickListener(h->{
            startActivity(new Intent(this, HelpActivity.class));
            DrawerLayout drawer2 = findViewById(R.id.drawer_layout);
            drawer2.closeDrawer(GravityCompat.START);
        });

        infoText = findViewById(R.id.lblInfo);
        infoText.setOnClickListener(i->{
            startActivity(new Intent(this, AboutActivity.class));
            DrawerLayout drawer2 = findViewById(R.id.drawer_layout);
            drawer2.closeDrawer(GravityCompat.START);
        });

        logoutText = findViewById(R.id.lblLogout);
        logoutText.setOnClickListener(l->{
            // The logout dialog decides whether to leave. The drawer closes either way.
            showLogoutDialog();
            DrawerLayout drawer2 = findViewById(R.id.drawer_layout);
            drawer2.closeDrawer(GravityCompat.START);
        });



        // The three optional stop rows. Their visibility alone decides which route shape
        // onActivityResult requests.
        place3Layout = findViewById(R.id.lyPlace3);
        place4Layout = findViewById(R.id.lyPlace4);
        place5Layout = findViewById(R.id.lyPlace5);

        ImageButton bookButton = findViewById(R.id.btnBook);
        // Opens RideBookActivity without closing the drawer or passing any data.
        bookButton.setOnClickListener(v->{
            startActivity(new Intent(this, RideBookActivity.class));
        });
        addPlaceButton = findViewById(R.id.btnAdd);
        // Shows all three stop rows at once. The close buttons then hide them one at a time, which
        // can leave combinations that no routing branch handles.
        addPlaceButton.setOnClickListener(v->{
            place3Layout.setVisibility(LinearLayout.VISIBLE);
            place4Layout.setVisibility(LinearLayout.VISIBLE);
            place5Layout.setVisibility(LinearLayout.VISIBLE);
        });
        closePlace3Button = findViewById(R.id.btnClose1);
        // Hiding a row does not reset its stop coordinates or request a new route. The next pick
        // uses the new visibility.
        closePlace3Button.setOnClickListener(v->{
            place3Layout.setVisibility(LinearLayout.GONE);
        });
        closePlace4Button = findViewById(R.id.btnClose2);
        closePlace4Button.setOnClickListener(v->{
            place4Layout.setVisibility(LinearLayout.GONE);
        });
        closePlace5Button = findViewById(R.id.btnClose3);
        closePlace5Button.setOnClickListener(v->{
            place5Layout.setVisibility(LinearLayout.GONE);
        });

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map1);
        // The map loads asynchronously, and the returned callback stores it and continues with the
        // permission check.
        mapFragment.getMapAsync(createMapReadyCallback());

        // A picture is requested only when a URL is stored. The same default image is the
        // placeholder and the error image.
        if(!PreferencesHelper.getPreference(context,"userPicture").equals("")){
            RequestCreator request = Picasso.with(context).load(PreferencesHelper.getPreference(context,"userPicture"));
            request.placeholder(R.drawable.pic_profile);
            request.error(R.drawable.pic_profile);
            request.into(pic);
        }
        menuButton.setOnClickListener(b->{
            // Opens the drawer from the left edge, the same side that onBackPressed closes with
            // GravityCompat.START.
            drawer.openDrawer(Gravity.LEFT);
        });

        // Only "CIT001" riders see the payment choice, the same code that leads to
        // findNearbyDriver(0).
        if(PreferencesHelper.getPreference(context,"userBusinessCode").equals("CIT001")){
            paymentGroup.setVisibility(RadioGroup.VISIBLE);
        }
        else {
            paymentGroup.setVisibility(RadioGroup.GONE);
        }

    }
}
