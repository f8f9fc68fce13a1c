/*
 * Shows the ride book detail screen by inflating its layout, with no further behaviour.
 */
package co.obdetro.viajandovip.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.obdetro.viajandovip.R;

public class RideBookDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_book_detail);
    }
}
