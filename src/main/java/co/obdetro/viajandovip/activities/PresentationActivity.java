/*
 * Opens MainActivity directly when both a stored userId preference and a signed-in Firebase user
 * exist; otherwise its button opens LoginActivity. Both paths call finish, so Back does not return
 * here.
 */
package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.util.PreferencesHelper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class PresentationActivity extends AppCompatActivity  {

    Context context = this;
    Button loginButton;

    private FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Captured when the activity object is created, before onCreate runs, so it reflects the
     * sign-in state at that moment.
     */
    private FirebaseUser currentUser = auth.getCurrentUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_presentation);

        if(PreferencesHelper.hasPreference(context,"userId") && currentUser!=null){
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }else{
            loginButton = findViewById(R.id.btnLogin);

            loginButton.setOnClickListener(view -> {
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
