package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.models.entities.RideNotification;
import co.obdetro.viajandovip.util.PreferencesHelper;

/**
 * Bill of the ride that just finished, read from the preference "currentRide2" that FcmService
 * stores. Closing it removes that preference and returns to MainActivity.
 */
public class BillActivity extends AppCompatActivity {

    Context context = this;

    TextView startText, endText, priceText, payMethodText, timeText, distanceText, driverText;
    Button closeButton;

    RideNotification ride;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        startText = findViewById(R.id.lblLocationStart);
        endText = findViewById(R.id.lblLocationEnd);
        priceText = findViewById(R.id.lblPrice);
        payMethodText = findViewById(R.id.lblPayMethod);
        timeText = findViewById(R.id.lblTime);
        distanceText = findViewById(R.id.lblDistance);
        driverText = findViewById(R.id.lblDriver);
        closeButton = findViewById(R.id.btnClose);

        ride = new Gson().fromJson(PreferencesHelper.getPreference(context, "currentRide2"), RideNotification.class);

        startText.setText(ride.getLocationStart());
        endText.setText(ride.getLocationEnd());
        // The currency is the one MainActivity stored for the coverage of the origin.
        priceText.setText(ride.getPrice() + " " + PreferencesHelper.getPreference(context, "userCoverageCurrency"));
        payMethodText.setText(ride.getPayMethod());
        // Time in minutes and distance in km, as MainActivity computed them for the request.
        timeText.setText(ride.getTime() + " Min");
        distanceText.setText(ride.getDistance() + " Km");
        driverText.setText(ride.getDriverName());

        closeButton.setOnClickListener(v -> {
            PreferencesHelper.removePreference(context, "currentRide2");
            startActivity(new Intent(context, MainActivity.class));
            finish();
        });
    }
}
