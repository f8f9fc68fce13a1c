/*
 * Lets the passenger change their name and email. The fields are prefilled from preferences. The
 * save button rejects empty fields and checks the network first. saveProfile then writes both
 * values to the passenger record and to preferences, and toggleProgress swaps the form for a
 * progress bar around the writes.
 */
package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.NetworkUtils;
import co.obdetro.viajandovip.util.PreferencesHelper;

public class ProfileEditActivity extends AppCompatActivity {

    Context context = this;

    EditText nameInput, emailInput;

    TextView backButton;

    FirebasePaths dataRepository;

    Button saveButton;

    LinearLayout formContainer;
    ProgressBar progressBar;

    /**
     * Chooses what to show from the progress bar's current visibility. Calls must therefore come
     * in pairs to end with the form visible again.
     */
    private void toggleProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            formContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            formContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing here waits on a result from setPassengerValue. The toast and the second toggle
     * follow straight after the calls, so the progress bar is visible only while this method runs.
     */
    public void saveProfile() {

        toggleProgress();

        // Writes the email under "em" and the name under "na" in the passenger record, keyed by
        // the cached user id.
        dataRepository.setPassengerValue(PreferencesHelper.getPreference(context, "userId"), "em", emailInput.getText().toString());
        dataRepository.setPassengerValue(PreferencesHelper.getPreference(context, "userId"), "na", nameInput.getText().toString());

        // Preferences are updated as well, so screens that read the cached values, such as
        // ProfileActivity on its next creation, see the new name and email.
        PreferencesHelper.putPreference(context, "userEmail", emailInput.getText().toString());
        PreferencesHelper.putPreference(context, "userName", nameInput.getText().toString());

        Toast.makeText(context, getString(R.string.msgProfileEdit), Toast.LENGTH_LONG).show();

        toggleProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        formContainer = findViewById(R.id.lyContainer);
        progressBar = findViewById(R.id.progressBar);

        saveButton = findViewById(R.id.btnSave);

        backButton = findViewById(R.id.btnBack);

        nameInput = findViewById(R.id.txtName);
        emailInput = findViewById(R.id.txtEmail);

        nameInput.setText(PreferencesHelper.getPreference(context, "userName"));
        emailInput.setText(PreferencesHelper.getPreference(context, "userEmail"));

        dataRepository = FirebasePaths.getInstance();

        saveButton.setOnClickListener(v -> {
            // TextUtils.isEmpty rejects only zero-length text, so a name made only of spaces
            // passes.
            if (TextUtils.isEmpty(nameInput.getText().toString()) || TextUtils.isEmpty(emailInput.getText().toString()))
                Toast.makeText(context, getString(R.string.msgNoCompleteData), Toast.LENGTH_SHORT).show();
            else {
                // With no network nothing is written locally or remotely; only the toast is shown.
                if (NetworkUtils.isNetworkAvailable())
                    saveProfile();
                else
                    Toast.makeText(context, getString(R.string.msgNoInternet), Toast.LENGTH_SHORT).show();
            }
        });

        backButton.setOnClickListener(v -> finish());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

}
