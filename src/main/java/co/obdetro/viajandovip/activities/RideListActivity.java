/*
 * Lists the signed-in passenger's finished rides. onCreate finds the views and calls loadRides,
 * which shows a progress bar and reads the ride list once from the database, under the passenger
 * id kept in preferences. It then shows either a RideAdapter-backed list or a no-rides message. A
 * loading toggle flips the visible views before the read and again when the read answers or is
 * cancelled.
 */
package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.adapters.RideAdapter;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.PreferencesHelper;
import co.obdetro.viajandovip.models.entities.Ride;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class RideListActivity extends AppCompatActivity {

    RecyclerView ridesList;
    TextView warningLabel;
    TextView backButton;
    List<Ride> rides;
    ProgressBar progressBar;
    /**
     * Initialised to the activity itself, so the listener callbacks can pass it as the adapter's
     * and layout manager's context.
     */
    Context context = this;
    private RideAdapter adapter;
    FirebasePaths rideRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_list);
        ridesList = findViewById(R.id.lstRides);
        warningLabel = findViewById(R.id.lblWarning);
        backButton = findViewById(R.id.btnBack);
        progressBar = findViewById(R.id.progressBar);
        backButton.setOnClickListener(view -> finish());
        rideRepository = FirebasePaths.getInstance();
        loadRides();
    }

    /**
     * Works as a switch on the progress bar's visibility, so calls must come in pairs: one before
     * the read shows loading, and one in the callback shows the list. A third call would hide the
     * list again.
     */
    private void toggleLoading() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            ridesList.setVisibility(View.VISIBLE);
            warningLabel.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            ridesList.setVisibility(View.GONE);
            warningLabel.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void loadRides() {
        toggleLoading();
        String passengerId = PreferencesHelper.getPreference(context, "userId");
        // limitToLast(10) keeps only the final ten children in the query's default key order; with
        // 25 stored rides, only the last 10 come back.
        Query query = rideRepository.getFinishedRidePassengerReference(passengerId).limitToLast(10);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                toggleLoading();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Called before the branch so the progress bar is gone in both outcomes; the empty
                // case then swaps the list for the warning.
                toggleLoading();
                if (snapshot.exists()) {
                    // Rides keep the order in which the snapshot returns its children.
                    rides = new ArrayList<Ride>();
                    for (DataSnapshot rideSnapshot : snapshot.getChildren()) {
                        Ride ride = rideSnapshot.getValue(Ride.class);
                        rides.add(ride);
                    }

                    // A new adapter and layout manager are made on each load rather than updating
                    // existing ones.
                    adapter = new RideAdapter(context, rides);
                    LinearLayoutManager llm = new LinearLayoutManager(context);
                    ridesList.setLayoutManager(llm);
                    ridesList.setAdapter(adapter);
                } else {
                    ridesList.setVisibility(View.GONE);
                    warningLabel.setVisibility(View.VISIBLE);
                    warningLabel.setText(getResources().getString(R.string.msgNoRides));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
