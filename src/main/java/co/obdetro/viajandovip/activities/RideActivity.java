/*
 * Shows the passenger's current ride on a map: the pickup marker, a live driver marker, the route
 * between them and the driver's details. The ride is parsed from the JSON in the "currentRide"
 * preference, and onCreate wires views only when that preference exists. onMapReady places the
 * start marker and sets buttons by ride status. onStart listens to the driver's database record,
 * and each change triggers a GeoFire lookup in "location/busy" plus a bearing read; both feed
 * updateDriverMarker. When routeRequested is set, that method asks the directions service, through
 * Retrofit, for a route, and the route is drawn when it arrives. onStop removes the record
 * listener.
 */
package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.api.ApiService;
import co.obdetro.viajandovip.models.directions.DirectionResults;
import co.obdetro.viajandovip.models.directions.Location;
import co.obdetro.viajandovip.models.directions.Route;
import co.obdetro.viajandovip.models.directions.Steps;
import co.obdetro.viajandovip.models.entities.BearingReading;
import co.obdetro.viajandovip.models.entities.RideNotification;
import co.obdetro.viajandovip.polyline.PolylineDecoder;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.PreferencesHelper;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.LocationCallback;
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
import com.google.firebase.database.Query;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

public class RideActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * The activity itself, used by the anonymous listeners for preferences, resources, Picasso and
     * intents.
     */
    Context context = this;

    /**
     * Parsed from the "currentRide" preference in onCreate, and parsed again in onStart.
     */
    RideNotification ride;

    /**
     * A GeoFire index at "location/busy", created at the end of onCreate and queried by driver id
     * in onStart's listener.
     */
    GeoFire driverGeoFire;
    /**
     * Kept so that onStop can remove the same listener instance it added.
     */
    ValueEventListener driverLocationListener;

    Button changeRideButton, cancelRideButton;
    ImageButton chatButton, callButton;

    TextView timeLabel, distanceLabel, ratingLabel, driverNameLabel, plateLabel, vehicleLabel;

    CircleImageView driverImage;

    ImageView carImage;

    GoogleMap map;

    /**
     * True means the next driver reading fetches a route. It starts true and is cleared once a
     * request is sent. It is set again when a request fails and when status 4 moves the target to
     * the destination.
     */
    Boolean routeRequested;

    /**
     * driverStatus is only read here, never assigned, so it stays empty and the details block in
     * onStart runs on every location result. driverPhone is filled in that block and used by the
     * call button.
     */
    String driverPhone = "", driverStatus = "";

    FirebasePaths dataRepository;

    /**
     * startMarker holds the pickup marker, or the destination marker once status 4 is handled.
     * driverMarker is replaced on each reading.
     */
    Marker startMarker, driverMarker;

    Polyline routePolyline;

    /**
     * Pickup coordinates, copied from the ride in onCreate. They stay 0.0 when there is no current
     * ride.
     */
    Double startLatitude = 0.0, startLongitude = 0.0;

    Integer distanceKm;

    /**
     * A route is requested on the first driver reading.
     */
    public RideActivity() {
        routeRequested = true;
    }

    /**
     * Replaces the driver marker on every reading rather than moving it. The route request uses
     * startMarker as its end, which onMapReady places, so a reading before the map is ready is
     * skipped.
     */
    private void updateDriverMarker(double latitude, double longitude, float bearing) {
        if (map == null)
            return;
        // Crear nueva posición LatLng
        LatLng newPosition = new LatLng(latitude, longitude);

        // Eliminar marcador anterior si existe
        if (driverMarker != null) {
            driverMarker.remove();
        }

        // Crear e agregar el nuevo marcador
        MarkerOptions markerOptions = new MarkerOptions();

        // Establecer posición del marcador
        markerOptions.position(newPosition);

        // Establecer el ícono del marcador

        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi));

        // Establecer ancla al centro de la imagen
        markerOptions.anchor(0.5f, 0.5f);

        // Establecer orientación del marcador
        markerOptions.rotation(bearing);

        // Hacer el marcador plano (se mueve con el mapa)
        markerOptions.flat(true);

        // Agregar marcador al mapa
        driverMarker = map.addMarker(markerOptions);

        // Sends start and end as "lat,lng" strings, e.g. "4.65,-74.05", going from the driver to
        // startMarker with no waypoints. The flag is cleared right after the call is queued, so
        // later readings don't repeat it unless onFailure sets it again.
        if (routeRequested) {
            fetchDirections(driverMarker.getPosition().latitude + "," + driverMarker.getPosition().longitude, startMarker.getPosition().latitude + "," + startMarker.getPosition().longitude, "");
            routeRequested = false;
        }

        // Fits both markers on screen. The padding is 12% of the screen width: a width of 1080 px
        // gives (int) 129.6 = 129 px.
        if (startMarker != null && map != null) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(startMarker.getPosition());
            boundsBuilder.include(driverMarker.getPosition());
            LatLngBounds bounds = boundsBuilder.build();

            // Uses the whole display size rather than the map view's size.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.12);
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
        }
    }

    /**
     * Runs once the map fragment has loaded. It styles the map, places the pickup marker and zooms
     * to level 17 around it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json));

        LatLng startPosition = new LatLng(startLatitude, startLongitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(startPosition, 17);

        // Removing any earlier start marker leaves a single one if this callback runs again.
        if (startMarker != null) {
            startMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(startPosition);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_start));
        startMarker = map.addMarker(markerOptions);

        map.animateCamera(cameraUpdate);

        // Ride status decides the controls. Statuses 1 and 3 show cancel and hide change, and 3
        // also shows the rows holding the call and chat buttons. Status 4 hides these controls,
        // removes the pickup marker and puts a destination marker into startMarker. Any other
        // status leaves the layout as it is.
        if (PreferencesHelper.hasPreference(context, "currentRide")) {
            switch (ride.getStatus()) {
                case 1:
                    cancelRideButton.setVisibility(View.VISIBLE);
                    changeRideButton.setVisibility(View.GONE);
                    break;
                case 3:
                    ((View) callButton.getParent()).setVisibility(View.VISIBLE);
                    ((View) chatButton.getParent()).setVisibility(View.VISIBLE);
                    cancelRideButton.setVisibility(View.VISIBLE);
                    changeRideButton.setVisibility(View.GONE);
                    break;
                case 4:
                    cancelRideButton.setVisibility(View.GONE);
                    changeRideButton.setVisibility(View.GONE);
                    if (routePolyline != null) {
                        routePolyline.remove();
                    }
                    if (startMarker != null) {
                        startMarker.remove();
                    }
                    ((View) callButton.getParent()).setVisibility(View.GONE);
                    ((View) chatButton.getParent()).setVisibility(View.GONE);
                    LatLng endPosition = new LatLng(ride.getLatitudeEnd(), ride.getLongitudeEnd());
                    MarkerOptions endMarkerOptions = new MarkerOptions();
                    endMarkerOptions.position(endPosition);
                    endMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_end));
                    startMarker = map.addMarker(endMarkerOptions);
                    // Arms a new request, so the next driver reading fetches a route from the
                    // driver to the destination.
                    routeRequested = true;
                    break;
            }

        }
    }

    /**
     * Builds a Retrofit client on each call, taking the base URL and key from string resources.
     * Gson maps snake_case JSON names to the model's fields. Retrofit on Android runs the
     * callbacks on the main thread, so they can touch views directly.
     */
    void fetchDirections(String start, String end, String waypoints) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonBuilder.create();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getResources().getString(R.string.urlGoogle));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = builder.build();

        ApiService api = retrofit.create(ApiService.class);

        Call<DirectionResults> call = api.getDirections(start, end, waypoints, getResources().getString(R.string.keyGoogle));
        call.enqueue(new Callback<DirectionResults>() {
            @Override
            public void onResponse(Call<DirectionResults> call, Response<DirectionResults> response) {

                // Points are gathered per step of the first leg: the step start, its decoded
                // polyline, then the step end. A step end and the next step's start therefore both
                // appear.
                ArrayList<LatLng> points = new ArrayList<>();
                if (response.body() != null && response.body().getRoutes().size() > 0) {

                    // Only the first route and its first leg are used.
                    Route route = response.body().getRoutes().get(0);

                    // Converts metres to whole kilometres by integer division; for example, 12750
                    // m gives 12.
                    distanceKm = route.getLegs().get(0).getDistance().getValue() / 1000;

                    if (route.getLegs().size() > 0) {
                        List<Steps> steps = route.getLegs().get(0).getSteps();
                        Log.i("orvandel", "Steps size :" + steps.size());
                        for (int i = 0; i < steps.size(); i++) {
                            Steps step = steps.get(i);
                            Location startLocation = step.getStart_location();
                            double lat = startLocation.getLat();
                            double lng = startLocation.getLng();
                            points.add(new LatLng(lat, lng));
                            Log.i("orvandel", "Start Location :" + lat + ", " + lng);
                            String polyline = step.getPolyline().getPoints();
                            List<LatLng> list = PolylineDecoder.decodePolyline(polyline);
                            points.addAll(list);
                            Location endLocation = step.getEnd_location();
                            lat = endLocation.getLat();
                            lng = endLocation.getLng();
                            points.add(new LatLng(lat, lng));
                            Log.i("orvandel", "End Location :" + lat + ", " + lng);
                        }

                        // The labels use the text forms the service returns for distance and
                        // duration.
                        distanceLabel.setText("Distancia: " + route.getLegs().get(0).getDistance().getText());
                        timeLabel.setText("Duración: " + route.getLegs().get(0).getDuration().getText());
                    }
                }

                // With an error status, no routes or no steps the list stays empty and nothing is
                // drawn. The line is 10 px wide, in colorPrimary.
                if (points.size() > 0) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.width(10);
                    polylineOptions.color(getResources().getColor(R.color.colorPrimary));
                    for (int i = 0; i < points.size(); i++)
                        polylineOptions.add(points.get(i));
                    // The map is already set here, because requests start only from
                    // updateDriverMarker after its null check.
                    map.addPolyline(polylineOptions);
                }
            }

            @Override
            public void onFailure(Call<DirectionResults> call, Throwable t) {
                // A failed call draws nothing and leaves the labels as they were.
                Log.d("onFailure", t.toString());
                // The next driver reading asks for the route again.
                routeRequested = true;
            }
        });
    }

    /**
     * All wiring is inside the preference check. Without a current ride the layout is shown, but
     * no buttons, map callback or GeoFire index are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride);

        if (PreferencesHelper.hasPreference(context, "currentRide")) {
            ride = new Gson().fromJson(PreferencesHelper.getPreference(context, "currentRide"), RideNotification.class);

            cancelRideButton = findViewById(R.id.btnCancelRide);
            changeRideButton = findViewById(R.id.btnChangeRide);

            callButton = findViewById(R.id.btnCall);
            chatButton = findViewById(R.id.btnChat);

            // Opens the chat with the ride id and the driver id as the extras "id" and "idDriver".
            chatButton.setOnClickListener(v -> {
                Intent chatIntent = new Intent(context, ChatActivity.class);

                Bundle b = new Bundle();
                b.putString("id", ride.getId());
                b.putString("idDriver", ride.getDriverId());

                chatIntent.putExtras(b);

                startActivity(chatIntent);
            });

            distanceLabel = findViewById(R.id.lblDistance);
            timeLabel = findViewById(R.id.lblTime);
            ratingLabel = findViewById(R.id.lblRating);
            driverNameLabel = findViewById(R.id.lblDriver);
            vehicleLabel = findViewById(R.id.lblVehicle);
            plateLabel = findViewById(R.id.lblPlate);

            driverImage = findViewById(R.id.imgUser);
            carImage = findViewById(R.id.imgCar);

            startLatitude = ride.getLatitudeStart();
            startLongitude = ride.getLongitudeStart();

            dataRepository = FirebasePaths.getInstance();

            // map is null on a fresh creation, so the fragment loads asynchronously and onMapReady
            // runs later.
            if (map == null) {
                ((SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map)).getMapAsync(this);
            }

            // Cancelling writes status 2 to the pending ride and drops the cached ride, so later
            // reads find none. It then opens MainActivity and finishes this screen.
            cancelRideButton.setOnClickListener(v -> {
                dataRepository.setPendingRideStatus(ride.getId(), 2);

                PreferencesHelper.removePreference(context, "currentRide");

                startActivity(new Intent(context, MainActivity.class));

                finish();
            });

            // The change button has an empty handler.
            changeRideButton.setOnClickListener(v -> {
            });

            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // Before the first location result, driverPhone is still empty.
            callButton.setOnClickListener(v -> {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + driverPhone));
                startActivity(callIntent);
            });

            driverGeoFire = new GeoFire(dataRepository.getRootReference().child("location/busy"));
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs on every start, including a return from chat or the dialer. The listener attached here
     * lives until onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Gson returns null for null or empty JSON, so with no current ride nothing below is
        // attached.
        ride = new Gson().fromJson(PreferencesHelper.getPreference(context, "currentRide"), RideNotification.class);

        Log.e("viajandovip", PreferencesHelper.getPreference(context, "currentRide"));

        if (ride != null) {
            Log.e("viajandovip", "ride:" + ride.getDriverId());

            // Every change to the driver's record starts a fresh GeoFire lookup. Its result gives
            // the marker position, and the bearing comes from the "l" child of the driver's
            // record.
            Query query = dataRepository.getDriverReference(ride.getDriverId());
            // Each change to the driver's record starts a new lookup rather than reading the
            // position from the snapshot.
            ValueEventListener listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    driverGeoFire.getLocation(ride.getDriverId(), new LocationCallback() {
                        @Override
                        public void onCancelled(DatabaseError error) {
                            Log.i("jopitoquepea", error.getMessage());
                        }

                        @Override
                        public void onLocationResult(String key, GeoLocation location) {
                            // A null location means GeoFire has no entry for the driver under
                            // "location/busy". This is only logged.
                            if (location != null) {

                                Log.e("viajandovip", "locat:" + location.toString());

                                // The bearing is read once per location result. The marker updates
                                // only when the "l" child exists.
                                dataRepository.getDriverReference(key).child("l").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        if (snapshot.exists()) {
                                            BearingReading reading = snapshot.getValue(BearingReading.class);

                                            updateDriverMarker(location.latitude, location.longitude, reading.getBr().floatValue());
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {

                                    }
                                });

                                // Fills the driver panel from the cached ride, not from the
                                // database.
                                if (driverStatus.equals("")) {
                                    driverPhone = ride.getDriverPhone();
                                    String driverName = ride.getDriverName();

                                    // Shows only the first word of the name, e.g. "Ana María"
                                    // becomes "Ana".
                                    if (driverName.contains(" "))
                                        driverNameLabel.setText(driverName.substring(0, driverName.indexOf(" ")));
                                    else
                                        driverNameLabel.setText(driverName);

                                    plateLabel.setText(ride.getDriverPlate());
                                    vehicleLabel.setText(ride.getDriverVehicle());
                                    ratingLabel.setText(ride.getDriverRating());

                                    // The lower-cased vehicle text is matched by substring in this
                                    // order, and the first hit picks the image. With no match,
                                    // carImage keeps its current image.
                                    String vehicle = ride.getDriverVehicle().toLowerCase();
                                    if (vehicle.contains("brilliance"))
                                        carImage.setImageResource(R.drawable.brilliance);
                                    else if (vehicle.contains("duster"))
                                        carImage.setImageResource(R.drawable.duster);
                                    else if (vehicle.contains("sportage"))
                                        carImage.setImageResource(R.drawable.kia);
                                    else if (vehicle.contains("koleos"))
                                        carImage.setImageResource(R.drawable.koleos);
                                    else if (vehicle.contains("sanysong"))
                                        carImage.setImageResource(R.drawable.sanyoung);
                                    else if (vehicle.contains("soul"))
                                        carImage.setImageResource(R.drawable.soul);
                                    else if (vehicle.contains("tiggo"))
                                        carImage.setImageResource(R.drawable.tiggo);
                                    else if (vehicle.contains("tracker"))
                                        carImage.setImageResource(R.drawable.tracker);
                                    else if (vehicle.contains("tucson"))
                                        carImage.setImageResource(R.drawable.tucson);
                                    else if (vehicle.contains("xcross"))
                                        carImage.setImageResource(R.drawable.xcross);

                                    // An empty picture string leaves the default driver image in
                                    // place.
                                    if (!ride.getDriverPicture().equals("")) {
                                        RequestCreator creator = Picasso.with(context).load(ride.getDriverPicture());
                                        creator.placeholder(R.drawable.pic_profile);
                                        creator.error(R.drawable.pic_profile);
                                        creator.into(driverImage);
                                    }
                                }
                            } else {
                                Log.i("jopitoquepea", "no hay localizacion");
                            }
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            // Added on each onStart and removed in onStop, so at most one copy is registered while
            // the screen is visible.
            query.addValueEventListener(listener);

            driverLocationListener = listener;

        }
    }

    /**
     * super is not called, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled while a ride is shown
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed through a new reference to the same driver path. Firebase
        // matches the removal by path and listener instance.
        if (driverLocationListener != null) {
            dataRepository.getDriverReference(ride.getDriverId()).removeEventListener(driverLocationListener);
        }
    }


}
