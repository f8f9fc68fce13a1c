/*
 * Builds the family list once, in onCreate. The stored names string is split on commas, each piece
 * is trimmed, and blank pieces are dropped. The result decides whether the RecyclerView with a
 * FamilyAdapter is shown, or is hidden in favour of the warning label. Nothing refreshes the list
 * later.
 */
package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.adapters.FamilyAdapter;
import co.obdetro.viajandovip.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the family names stored at sign-in in "userFamilyNames" (the Family record's comma-separated
 * names), one per row, or a warning when there are none.
 */
public class FamilyActivity extends AppCompatActivity {

    Context context = this;

    RecyclerView familyList;
    TextView warningLabel;
    TextView backButton;
    List<String> names;
    private FamilyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);

        familyList = findViewById(R.id.lstFamily);
        warningLabel = findViewById(R.id.lblWarning);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(v -> finish());

        names = new ArrayList<String>();
        // Example: "Luis, ,Eva," splits into "Luis", " " and "Eva", and only the trimmed names
        // Luis and Eva are kept. An empty string gives one empty piece, which is dropped.
        for (String name : PreferencesHelper.getPreference(context, "userFamilyNames").split(",")) {
            if (!name.trim().isEmpty())
                names.add(name.trim());
        }

        // adapter stays null on this branch, so no code may use it when the list is empty.
        if (names.isEmpty()) {
            familyList.setVisibility(View.GONE);
            warningLabel.setVisibility(View.VISIBLE);
            warningLabel.setText(getResources().getString(R.string.msgNoFamily));
        } else {
            adapter = new FamilyAdapter(context, names);
            familyList.setLayoutManager(new LinearLayoutManager(context));
            familyList.setAdapter(adapter);
        }
    }
}
