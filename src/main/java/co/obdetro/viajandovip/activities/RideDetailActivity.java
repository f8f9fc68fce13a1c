/*
 * Shows one finished ride from the values passed in the launching intent's extras: start and end
 * place, price with the stored coverage currency, pay method and minutes. The driver's name,
 * vehicle and plate are read once from the database by the ride's driver id. The route image is
 * built in two steps: a directions request fetches the encoded route line, and a static map image
 * built from it is loaded into the view. Both lookups run asynchronously and fill their views when
 * they answer.
 */
package co.obdetro.viajandovip.activities;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.models.directions.DirectionResults;
import co.obdetro.viajandovip.models.entities.Driver;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.PreferencesHelper;
import co.obdetro.viajandovip.api.ApiService;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RideDetailActivity extends AppCompatActivity {

    /**
     * Set up in onCreate; the two asynchronous callbacks write driverText, plateText and mapImage
     * after onCreate has returned.
     */
    TextView startText, endText, priceText, payMethodText, timeText, driverText, plateText, backButton;
    Bundle extras;
    ImageView mapImage;

    /**
     * Requests directions between two "lat,lng" points and loads the first route's overview
     * polyline as a static map into viewSource. Nothing is drawn when no route comes back, the
     * service answers an error status or the call fails.
     */
    private void loadRouteMap(String startPoint, String endPoint, ImageView viewSource) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson maps lowercase underscore JSON keys onto camel-case fields, so a field named
        // startAddress would read the key start_address.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = gsonBuilder.create();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The same base string from resources serves the directions call here and the static map
        // URL below, and Retrofit requires a base URL that ends with a slash.
        retrofitBuilder.baseUrl(getResources().getString(R.string.urlGoogle));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = retrofitBuilder.build();
        // Origin and destination are the "lat,lng" strings, and the resource key is sent with the
        // request.
        Call<DirectionResults> directionsCall = retrofit.create(ApiService.class).getDirections(startPoint, endPoint, "", getResources().getString(R.string.keyGoogle));
        directionsCall.enqueue(new Callback<DirectionResults>() {
            @Override
            public void onResponse(Call<DirectionResults> call, Response<DirectionResults> response) {
                // A missing body, as Retrofit gives for an error status, leaves the image empty.
                if (response.body() == null)
                    return;
                Log.i("brevik", "inside on success" + response.body().getRoutes().size());
                if (response.body().getRoutes().size() > 0) {
                    // Only the first route is drawn, and its overview line arrives already
                    // encoded.
                    String encodedString = response.body().getRoutes().get(0).getOverviewPolyLine().getPoints();
                    // The encoded line goes into the path parameter after an enc: prefix, written
                    // as enc%3A. Uri.encode escapes the characters an encoded polyline can hold,
                    // such as a backslash or a question mark, that would otherwise break the query
                    // string.
                    Picasso.with(RideDetailActivity.this).
                            load(getResources().getString(R.string.urlGoogle) +
                                    "maps/api/staticmap?size=600x200&path=enc%3A" + Uri.encode(encodedString) +
                                    "&key=" + getResources().getString(R.string.keyGoogle)).into(viewSource);
                }
            }

            @Override
            public void onFailure(Call<DirectionResults> call, Throwable t) {
                // Failures are only logged, and the image stays as it was.
                Log.d("onFailure", t.toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_detail);
        // Every value below comes from these extras, so this screen needs a launcher that supplies
        // them; a missing key gives null for strings and 0.0 for the coordinates.
        extras = getIntent().getExtras();
        FirebasePaths pathsRepository = FirebasePaths.getInstance();
        startText = findViewById(R.id.lblLocationStart);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        endText = findViewById(R.id.lblLocationEnd);
        priceText = findViewById(R.id.lblPrice);
        payMethodText = findViewById(R.id.lblPayMethod);
        timeText = findViewById(R.id.lblTime);
        driverText = findViewById(R.id.lblPassenger);
        plateText = findViewById(R.id.lblPlate);
        startText.setText(extras.getString("locationStart"));
        endText.setText(extras.getString("locationEnd"));
        // The currency is the one MainActivity.isInCoverage stored for the origin's coverage,
        // under "userCoverageCurrency".
        priceText.setText(extras.getString("price") + " " +
                PreferencesHelper.getPreference(this, "userCoverageCurrency"));
        payMethodText.setText(extras.getString("payMethod"));
        // Time is shown in minutes, so "12" reads "12 Min".
        timeText.setText(extras.getString("time") + " Min");
        mapImage = findViewById(R.id.imgMap);

        // When the check below fails, the driver and plate labels keep their layout text.
        pathsRepository.getDriverReference(extras.getString("idDriver")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Driver driver = snapshot.getValue(Driver.class);
                    driverText.setText(driver.getNa());
                    plateText.setText(driver.getVe() + " " + driver.getPl());
                }
            }
        });

        // The start coordinates are passed as the origin and the end as the destination. A double
        // pair formats like "4.6,-74.08".
        loadRouteMap(extras.getDouble("latitudeStart") + "," + extras.getDouble("longitudeStart"),
                extras.getDouble("latitudeEnd") + "," + extras.getDouble("longitudeEnd"), mapImage);
    }


}
