/*
 * Lets the user pick a place and returns its coordinates to the calling activity as "lat" and
 * "lng" extras with RESULT_OK. Two panels share the screen: a search panel whose text drives a
 * place autocomplete list, and a map panel where the camera's centre is the choice. Typing filters
 * the adapter and shows the list, and choosing a result calls back onPlaceSelected. Once ready,
 * the map is styled and centred on the last known location, straight away if location permission
 * is held or after the permission result arrives.
 */
package co.obdetro.viajandovip.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.adapters.PlacesAutoAdapter;
import co.obdetro.viajandovip.util.PermissionHelper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;

public class SearchActivity extends AppCompatActivity implements PlacesAutoAdapter.OnPlaceSelectedListener {

    LinearLayout searchLayout, selectLayout;
    EditText searchEditText;
    ImageButton backButton, clearButton, confirmButton, backButton2;
    GoogleMap map;
    SupportMapFragment mapFragment;
    TextView selectorLabel;
    PermissionHelper permissionHelper;
    Location lastLocation;
    FusedLocationProviderClient locationClient;
    private PlacesAutoAdapter placesAdapter;
    private RecyclerView resultsList;
    /**
     * Shows the result list only while the box holds text, and feeds each new text to the
     * adapter's filter.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // An empty box, including the one the clear button leaves, hides the list instead of
            // filtering.
            if (!s.toString().equals("")) {
                placesAdapter.getFilter().filter(s.toString());

                if (resultsList.getVisibility() == View.GONE) {
                    resultsList.setVisibility(View.VISIBLE);
                }

            } else {
                if (resultsList.getVisibility() == View.VISIBLE) {
                    resultsList.setVisibility(View.GONE);
                }
            }

        }
    };

    /**
     * Asks the fused provider for its last fix; a failed task or a null fix, which the provider
     * returns when it has none stored, leaves the camera alone.
     */
    private void moveToLastLocation() {
        locationClient.getLastLocation().addOnCompleteListener(this, task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                lastLocation = task.getResult();
                LatLng latLngLastLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                // Zoom 18 frames the fix closely, so the centre pick lands on a specific spot.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngLastLocation, 18.f));
                // Enabled only here, after a fix was read, which happens only once permission is
                // held.
                map.setMyLocationEnabled(true);
            }
        });
    }

    private void setupViews() {
        // Places must be initialised with the maps key before any autocomplete lookup runs.
        Places.initialize(this, getResources().getString(R.string.google_maps_key));
        resultsList = findViewById(R.id.list_search);
        placesAdapter = new PlacesAutoAdapter(this);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        placesAdapter.setListener(this);
        resultsList.setAdapter(placesAdapter);
        placesAdapter.notifyDataSetChanged();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        searchLayout = findViewById(R.id.ly1);
        selectLayout = findViewById(R.id.ly2);
        selectorLabel = findViewById(R.id.lblSelector);
        // Tapping the selector label switches from the search panel to the map panel; backButton2
        // switches back.
        selectorLabel.setOnClickListener(view -> {
            searchLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
        });

        confirmButton = findViewById(R.id.btnConfirm);
        // Returns the camera's centre target. map is assigned only in the map-ready callback, so
        // a tap before then does nothing.
        confirmButton.setOnClickListener(view -> {
            if (map == null)
                return;
            Intent output = new Intent();
            output.putExtra("lat", map.getCameraPosition().target.latitude);
            output.putExtra("lng", map.getCameraPosition().target.longitude);
            setResult(RESULT_OK, output);
            finish();
        });
        searchEditText = findViewById(R.id.search_et);
        clearButton = findViewById(R.id.btnClear);
        clearButton.setOnClickListener(view -> {
            searchEditText.setText("");
        });
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(view -> {
            finish();
        });
        backButton2 = findViewById(R.id.btnBack2);
        backButton2.setOnClickListener(view -> {
            searchLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
        });
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map1);
        // map stays null until this callback runs, and the confirm button checks for that.
        mapFragment.getMapAsync(mapReadyCallback());
        // The watcher is added last, after the adapter and list it touches exist.
        searchEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Gives the same result shape as the map confirm, so the caller handles both alike.
     */
    @Override
    public void onPlaceSelected(Place place) {
        Intent output = new Intent();
        output.putExtra("lat", place.getLatLng().latitude);
        output.putExtra("lng", place.getLatLng().longitude);
        setResult(RESULT_OK, output);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Created before setupViews, because the map callback that setupViews registers uses it.
        permissionHelper = new PermissionHelper(this, this, R.layout.activity_search);
        setupViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a result for request code 34 with exactly one granted entry moves the camera; a
        // denial leaves the map at its default view.
        if (requestCode == 34 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            moveToLastLocation();
    }

    /**
     * Builds the callback that stores the map, applies the raw style resource and then positions
     * the camera.
     */
    public OnMapReadyCallback mapReadyCallback() {
        return googleMap -> {
            map = googleMap;

            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                    this, R.raw.style_json));

            // The camera is moved when permission is already held. Otherwise this callback only
            // makes the request, and the camera moves once it is granted.
            if (!permissionHelper.hasLocationPermission()) {
                permissionHelper.requestLocationPermission();
            } else {
                moveToLastLocation();
            }
        };
    }
}
