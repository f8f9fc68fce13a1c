/*
 * Shows the activity_ride_book layout; no views are looked up and no listeners are set.
 */
package co.obdetro.viajandovip.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.obdetro.viajandovip.R;

public class RideBookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ride_book);
    }

}
