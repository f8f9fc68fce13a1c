package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.util.PreferencesHelper;

/**
 * Shows the card stored at sign-in: its number masked but for the last four digits and its expiry
 * month and year, or msgNoCardToken when no card is stored.
 */
public class CardActivity extends AppCompatActivity {

    Context context = this;

    TextView numberText, expiryText, backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        numberText = findViewById(R.id.lblCardNumber);
        expiryText = findViewById(R.id.lblCardExpiry);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(v -> finish());

        String number = PreferencesHelper.getPreference(context, "cardNumber");
        if (TextUtils.isEmpty(number)) {
            numberText.setText(getResources().getString(R.string.msgNoCardToken));
            expiryText.setVisibility(View.GONE);
        } else {
            // Every character but the last four becomes '*'.
            int hidden = Math.max(0, number.length() - 4);
            StringBuilder masked = new StringBuilder();
            for (int i = 0; i < hidden; i++)
                masked.append('*');
            masked.append(number.substring(hidden));
            numberText.setText(masked.toString());
            expiryText.setText(PreferencesHelper.getPreference(context, "cardMonth") + "/" +
                    PreferencesHelper.getPreference(context, "cardYear"));
        }
    }
}
