package co.obdetro.viajandovip.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.obdetro.viajandovip.R;

/**
 * Shows the app's name and the version name from its manifest.
 */
public class AboutActivity extends AppCompatActivity {

    TextView nameText, versionText, backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        nameText = findViewById(R.id.lblAppName);
        versionText = findViewById(R.id.lblVersion);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(v -> finish());

        nameText.setText(getResources().getString(R.string.app_name));
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getResources().getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this is not reached.
        }
    }
}
