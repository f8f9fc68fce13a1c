package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import c.d.a.t;
import c.d.a.x;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.models.entities.Passenger;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.PreferencesHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the signed-in passenger's profile from values cached through PreferencesHelper. From here
 * the user can crop and upload a new picture or open ProfileEditActivity.
 */
public class ProfileActivity extends AppCompatActivity {

    Context context = this;

    CircleImageView profileImage;

    ImageView cameraButton, editButton;
    TextView nameLabel, emailLabel, phoneLabel, identificationLabel, businessLabel, backButton, ridesCountLabel;

    private StorageReference storageReference;

    FirebasePaths dataRepository;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 203 is the result code the crop library uses for the screen started by the camera
        // button. Other request codes are ignored here.
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                Uri resultUri = result.g();

                // The file is named after userId inside "Profile Images", so each upload replaces
                // that user's previous picture.
                final StorageReference childRef = storageReference.child(PreferencesHelper.getString(context, "userId") + ".jpg");
                childRef.y(resultUri).C(taskSnapshot -> childRef.h().h(downloadUrl -> {

                    // The whole passenger record is rebuilt from cached preferences, with only the
                    // picture URL new. Any stale cached field is written back as is. userRating
                    // must hold an integer string, or Integer.parseInt throws
                    // NumberFormatException before the record is saved.
                    Passenger user = new Passenger(
                            PreferencesHelper.getString(context, "userName"),
                            PreferencesHelper.getString(context, "userPhone"),
                            PreferencesHelper.getString(context, "userEmail"),
                            downloadUrl.toString(),
                            PreferencesHelper.getString(context, "userIdentification"),
                            PreferencesHelper.getString(context, "userBusiness"),
                            PreferencesHelper.getString(context, "userBusinessCode"),
                            PreferencesHelper.getString(context, "userToken"),
                            Integer.parseInt(PreferencesHelper.getString(context, "userRating")));

                    dataRepository.savePassenger(PreferencesHelper.getString(context, "userId"), user);

                    // Caching the URL lets onCreate show the new picture on the next visit.
                    PreferencesHelper.putString(context, "userPicture", downloadUrl.toString());

                    Toast.makeText(context, "Imagen de perfil actualizada...", Toast.LENGTH_SHORT).show();

                    x creator = t.o(context).j(PreferencesHelper.getString(context, "userPicture"));
                    creator.f(R.drawable.pic_profile);
                    creator.b(R.drawable.pic_profile);
                    creator.d(profileImage);
                }));
            } else
                Toast.makeText(this, "La imagen de perfil no pudo ser cargada, intenta ora vez.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Only CAMERA is checked. When it is not granted, CAMERA and WRITE_EXTERNAL_STORAGE are
        // requested together, in that order, under request code 0.
        if (a.g.e.a_2.a(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            "android.permission.CAMERA",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    },
                    0);

        storageReference = FirebaseStorage.getInstance().getReference().child("Profile Images");

        profileImage = (CircleImageView) findViewById(R.id.imgUser);

        nameLabel = (TextView) findViewById(R.id.lblName);
        phoneLabel = (TextView) findViewById(R.id.lblPhone);
        emailLabel = (TextView) findViewById(R.id.lblEmail);
        identificationLabel = (TextView) findViewById(R.id.lblIdentification);
        businessLabel = (TextView) findViewById(R.id.lblBusiness);

        cameraButton = (ImageView) findViewById(R.id.btnCamera);
        editButton = (ImageView) findViewById(R.id.btnEdit);
        backButton = (TextView) findViewById(R.id.btnBack);
        ridesCountLabel = (TextView) findViewById(R.id.lblRidesCount);

        nameLabel.setText(PreferencesHelper.getString(context, "userName"));
        phoneLabel.setText(PreferencesHelper.getString(context, "userPhone"));
        emailLabel.setText(PreferencesHelper.getString(context, "userEmail"));
        businessLabel.setText(PreferencesHelper.getString(context, "userBusiness"));
        identificationLabel.setText(PreferencesHelper.getString(context, "userIdentification"));

        dataRepository = FirebasePaths.getInstance();

        // An empty cached URL leaves profileImage as the layout set it.
        if (!PreferencesHelper.getString(context, "userPicture").equals("")) {
            x creator = t.o(context).j(PreferencesHelper.getString(context, "userPicture"));
            creator.f(R.drawable.pic_profile);
            creator.b(R.drawable.pic_profile);
            creator.d(profileImage);
        }

        dataRepository.getPassengerRides(PreferencesHelper.getString(context, "userId")).c(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Both branches write the same prefix, so the label always reads "<a1_tx5>: <n>".
                // The second branch fixes n at 0.
                if (dataSnapshot.b())
                    ridesCountLabel.setText(getResources().getString(
                            R.string.a1_tx5) + ": " + dataSnapshot.d());
                else
                    ridesCountLabel.setText(getResources().getString(
                            R.string.a1_tx5) + ": 0");
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        backButton.setOnClickListener(v -> finish());

        // The cropped picture comes back through onActivityResult with request code 203.
        cameraButton.setOnClickListener(v -> {
            CropImage.ActivityBuilder
                    cropIntent = CropImage.activity();
            cropIntent.setGuidelines(
                    CropImageView.Guidelines.ON);
            cropIntent.start(ProfileActivity.this);
        });

        editButton.setOnClickListener(v -> {
            startActivity(
                    new Intent(context, ProfileEditActivity.class));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 0 matches the request in onCreate. Both grants are needed, indexed in the order
        // requested: camera at 0, storage at 1. Any other outcome only shows a toast, and nothing
        // is requested again.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                return;
            else {
                Toast.makeText(context, "Debes permitir el acceso a la c\u00e1mara", Toast.LENGTH_LONG).show();
            }
        }
    }

}
