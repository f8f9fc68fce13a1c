/*
 * Shows the fare coverage areas on a map and fills the fare labels for the area the user is in.
 * onCreate sets up the views and helpers and then asks for the map asynchronously. The map
 * callback stores the map and either requests location permission or calls loadLastLocation. A
 * granted permission result also leads to loadLastLocation. loadLastLocation stores the latitude
 * and longitude and then calls showCoverages. That method needs both the map and the coordinates,
 * so it is reached only through this chain.
 */
package co.obdetro.viajandovip.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.models.entities.Coverage;
import co.obdetro.viajandovip.util.PermissionHelper;
import co.obdetro.viajandovip.util.PreferencesHelper;
import co.obdetro.viajandovip.util.RideDatabaseHelper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

public class FareActivity extends AppCompatActivity
{
    RideDatabaseHelper rideDatabaseHelper;
    PermissionHelper permissionHelper;
    FusedLocationProviderClient locationClient;
    SupportMapFragment mapFragment;
    /**
     * Set only inside the map-ready callback, which runs before any path that reaches
     * showCoverages, so the map is never null when polygons are added.
     */
    GoogleMap googleMap;
    Location location;
    /**
     * These are boxed and stay null until loadLastLocation stores a fix. showCoverages unboxes
     * them into the start point, so calling it earlier would throw.
     */
    Double latitude, longitude;
    TextView backButton;
    Context context;
    TextView baseLabel;
    TextView kmLabel;
    TextView minuteLabel;
    TextView airportLabel;

    /**
     * Draws every stored coverage as a polygon, whether or not the user is inside it. It then
     * checks the user's point against each one. An empty list draws nothing and only shows the
     * no-coverage toast.
     */
    private void showCoverages()
    {
        List<Coverage> coverages = rideDatabaseHelper.loadCoverages();

        if (coverages.size() > 0)
        {
            for (int i = 0; i < coverages.size(); i++)
            {
                List<LatLng> points = new ArrayList<>();
                // Each coverage string is a list of vertices separated by "#", and each vertex is
                // "longitude,latitude". Every vertex needs a comma with a number on both sides, or
                // parsing throws.
                String[] coords = coverages.get(i).getCo().split("#");

                for (int j = 0; j < coords.length; j++)
                {
                    // Index 1 is the latitude and index 0 the longitude, for example "-74.08,4.60"
                    // becomes LatLng(4.60, -74.08).
                    double lat = Double.parseDouble(coords[j].split(",")[1]);
                    double lng = Double.parseDouble(coords[j].split(",")[0]);
                    points.add(new LatLng(lat, lng));
                }
                // Blue outline 2 px wide, with a semi-transparent fill given as an ARGB colour
                // string.
                googleMap.addPolygon((new PolygonOptions()).addAll(points).strokeColor(Color.BLUE).fillColor(Color.parseColor("#51000000")).strokeWidth(2));

                // The same start point is rebuilt on each pass, because latitude and longitude do
                // not change inside the loop.
                LatLng startPoint = new LatLng(latitude, longitude);
                // The coverage that holds the point moves the camera and fills the labels.
                if (PolyUtil.containsLocation(startPoint, points, true))
                {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // The vertex strings are parsed a second time to build bounds that enclose the
                    // whole containing polygon.
                    for (int j = 0; j < coords.length; j++)
                    {
                        double lat = Double.parseDouble(coords[j].split(",")[1]);
                        double lng = Double.parseDouble(coords[j].split(",")[0]);
                        LatLng point = new LatLng(lat, lng);
                        builder.include(point);
                    }
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // For example, a screen 1080 px wide gives (int) 129.6 = 129 px of padding.
                    int padding = (int) (width * 0.12); // offset from edges of the map 12% of screen

                    LatLngBounds bounds = builder.build();
                    // The overload that takes width and height uses the screen size as the map
                    // size rather than the measured size of the map view.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

                    googleMap.animateCamera(cu);

                    // The label values come from stored preferences, not from the matched
                    // coverage, and each one gets the same currency suffix. If several coverages
                    // contain the point, each one animates the camera again, and the last match
                    // decides where it ends.
                    baseLabel.setText("Base: " + PreferencesHelper.getPreference(context, "userCoverageBase") + " " + PreferencesHelper.getPreference(context, "userCoverageCurrency"));
                    kmLabel.setText("Km Recorrido: " + PreferencesHelper.getPreference(context, "userCoverageKm") + " " + PreferencesHelper.getPreference(context, "userCoverageCurrency"));
                    minuteLabel.setText("Minuto: " + PreferencesHelper.getPreference(context, "userCoverageMin") + " " + PreferencesHelper.getPreference(context, "userCoverageCurrency"));
                    airportLabel.setText("Aeropuerto: " + PreferencesHelper.getPreference(context, "userCoverageAirport") + " " + PreferencesHelper.getPreference(context, "userCoverageCurrency"));
                }
            }
        } else
            Toast.makeText(context, getString(R.string.msgNoCoverage), Toast.LENGTH_LONG).show();

    }

    /**
     * Nothing is drawn and no message is shown when task.isSuccessful() is false or there is no
     * last location. The permission was checked by the map callback before this call.
     */
    private void loadLastLocation()
    {
        // Lint's missing-permission warning is suppressed because both callers reach this only
        // after the permission is held or has just been granted.
        @SuppressLint("MissingPermission") Task<Location> locationResult = locationClient.getLastLocation();
        locationResult.addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                if (task.isSuccessful()) {
                    Location lastLocation = task.getResult();
                    if (lastLocation != null) {
                        location = lastLocation;
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();

                        showCoverages();
                    }
                }
            }
        });
    }

    /**
     * The lambda parameter hides the field of the same name, so the field is assigned through
     * FareActivity.this.
     */
    public OnMapReadyCallback getMapReadyCallback()
    {
        return googleMap -> {
            // Keep a reference to the map
            FareActivity.this.googleMap = googleMap;

            // Customise the styling of the base map
            googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json));

            // Without permission, only the request is made; the location is loaded once it is
            // granted.
            if (!permissionHelper.hasLocationPermission())
                permissionHelper.requestLocationPermission();
            else
                loadLastLocation();
        };
    }

    /**
     * Context, the labels, permissionHelper, locationClient and rideDatabaseHelper are all
     * assigned before getMapAsync, because the map callback and the location chain use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare);

        context = this;
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FareActivity.this.finish();
            }
        });
        baseLabel = findViewById(R.id.lblBase);
        kmLabel = findViewById(R.id.lblKm);
        minuteLabel = findViewById(R.id.lblMinute);
        airportLabel = findViewById(R.id.lblAirport);

        // The helper receives the context, this activity and the layout id.
        permissionHelper = new PermissionHelper(context, this, R.layout.activity_fare);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                // This is the map id that is defined in activity_fare.xml
                .findFragmentById(R.id.map1);
        rideDatabaseHelper = new RideDatabaseHelper(context);

        // Once the map is ready, the callback stores it in a field
        mapFragment.getMapAsync(getMapReadyCallback());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location loads only for request code 34 with exactly one result that is granted. A
        // denial or any other code leaves the map without coverages or labels.
        if (requestCode == 34 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            loadLastLocation();
    }
}
