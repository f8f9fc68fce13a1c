/*
 * Shows the ride book list layout and wires its back label to close the screen. It also looks up
 * the list, the warning label and the path repository, but it does not fill or query any of them.
 */
package co.obdetro.viajandovip.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.util.FirebasePaths;

public class RideBookListActivity extends AppCompatActivity {

    TextView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_book_list);
        RecyclerView ridesList = findViewById(R.id.lstRides);
        TextView warningLabel = findViewById(R.id.lblWarning);
        backButton = findViewById(R.id.btnBack);
        // Finishing returns to whichever screen launched this one.
        backButton.setOnClickListener(view -> finish());
        FirebasePaths pathsRepository = FirebasePaths.getInstance();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
