/*
 * Shows the signed-in passenger's profile from values cached in preferences and lets them replace
 * the profile picture. onCreate fills the labels from preferences, loads the cached picture URL
 * with Picasso, counts the passenger's finished rides with one database read and wires the
 * buttons. The camera button opens the crop screen, and its result comes back in onActivityResult.
 * There the cropped file is uploaded to Firebase Storage under the user id, and the download URL
 * is written to the passenger record and the "userPicture" preference before the image is
 * reloaded. When camera access is missing, a permission request goes out on create.
 */
package co.obdetro.viajandovip.activities;

import android.Manifest;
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
import androidx.core.content.ContextCompat;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.PreferencesHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity extends AppCompatActivity {

    /**
     * The activity itself, kept in a field so lambdas and anonymous listeners can hand it to
     * preference, Toast and Picasso calls.
     */
    Context context = this;

    CircleImageView profileImage;

    ImageView cameraButton, editButton;
    TextView nameLabel, emailLabel, phoneLabel, identificationLabel, businessLabel, backButton, ridesCountLabel;

    /**
     * The "Profile Images" folder in Firebase Storage. It is set in onCreate, and onActivityResult
     * relies on it being set before the crop screen returns.
     */
    private StorageReference storageReference;

    FirebasePaths dataRepository;

    /**
     * Handles the crop screen's return. Other request codes get only the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            // Any result code other than RESULT_OK, including a cancelled crop, leads only to the
            // failure toast.
            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();

                // The object name is the user id plus ".jpg", so every new upload for the same
                // user goes to the same path. For example, user id "abc" gives "Profile
                // Images/abc.jpg".
                final StorageReference childRef = storageReference.child(PreferencesHelper.getPreference(context, "userId") + ".jpg");
                // The download URL is asked for only after the upload succeeds. Neither step has a
                // failure listener, so a failed upload shows nothing.
                childRef.putFile(resultUri).addOnSuccessListener(taskSnapshot -> childRef.getDownloadUrl().addOnSuccessListener(downloadUrl -> {

                    // Only the picture URL is written, so the passenger's other children stay.
                    dataRepository.setPassengerValue(PreferencesHelper.getPreference(context, "userId"), "pi", downloadUrl.toString());

                    // Cached so that onCreate can show the picture next time without a database
                    // read.
                    PreferencesHelper.putPreference(context, "userPicture", downloadUrl.toString());

                    Toast.makeText(context, "Imagen de perfil actualizada...", Toast.LENGTH_SHORT).show();

                    // Loads from the preference just written, so the shown image uses the same URL
                    // as the database value. The default drawable serves as placeholder and on
                    // error.
                    RequestCreator creator = Picasso.with(context).load(PreferencesHelper.getPreference(context, "userPicture"));
                    creator.placeholder(R.drawable.pic_profile);
                    creator.error(R.drawable.pic_profile);
                    creator.into(profileImage);
                }));
            } else
                Toast.makeText(this, "La imagen de perfil no pudo ser cargada, intenta ora vez.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Only the camera permission is checked, but camera and external-storage write are both
        // requested. Request code 0 is the one onRequestPermissionsResult checks for.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    0);

        storageReference = FirebaseStorage.getInstance().getReference().child("Profile Images");

        profileImage = findViewById(R.id.imgUser);

        nameLabel = findViewById(R.id.lblName);
        phoneLabel = findViewById(R.id.lblPhone);
        emailLabel = findViewById(R.id.lblEmail);
        identificationLabel = findViewById(R.id.lblIdentification);
        businessLabel = findViewById(R.id.lblBusiness);

        cameraButton = findViewById(R.id.btnCamera);
        editButton = findViewById(R.id.btnEdit);
        backButton = findViewById(R.id.btnBack);
        ridesCountLabel = findViewById(R.id.lblRidesCount);

        // The labels are filled only here from cached preferences. They show the values present
        // when this activity is created.
        nameLabel.setText(PreferencesHelper.getPreference(context, "userName"));
        phoneLabel.setText(PreferencesHelper.getPreference(context, "userPhone"));
        emailLabel.setText(PreferencesHelper.getPreference(context, "userEmail"));
        businessLabel.setText(PreferencesHelper.getPreference(context, "userBusiness"));
        identificationLabel.setText(PreferencesHelper.getPreference(context, "userIdentification"));

        dataRepository = FirebasePaths.getInstance();

        // An empty stored URL means no picture has been saved. The view then keeps what the layout
        // gives it.
        if (!PreferencesHelper.getPreference(context, "userPicture").equals("")) {
            RequestCreator creator = Picasso.with(context).load(PreferencesHelper.getPreference(context, "userPicture"));
            creator.placeholder(R.drawable.pic_profile);
            creator.error(R.drawable.pic_profile);
            creator.into(profileImage);
        }

        // A one-time read of the passenger's finished rides. The count is the number of children
        // under that node: three ride children show "<label>: 3", and a missing node shows
        // "<label>: 0". A cancelled read leaves the label untouched.
        dataRepository.getFinishedRidePassengerReference(PreferencesHelper.getPreference(context, "userId")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists())
                    ridesCountLabel.setText(getResources().getString(
                            R.string.a1_tx5) + ": " + dataSnapshot.getChildrenCount());
                else
                    ridesCountLabel.setText(getResources().getString(
                            R.string.a1_tx5) + ": 0");
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        backButton.setOnClickListener(v -> finish());

        // Opens the crop screen with guidelines shown. Its result arrives in onActivityResult
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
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
        if (requestCode == 0) {
            // Returns quietly only when both requested permissions were granted. Any other outcome
            // shows a long toast asking for camera access.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                return;
            else {
                Toast.makeText(context, "Debes permitir el acceso a la c\u00e1mara", Toast.LENGTH_LONG).show();
            }
        }
    }

}
