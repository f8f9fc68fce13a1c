/*
 * Robolectric tests of the profile screens. The first test seeds profile preferences and remote
 * entries and checks the labels and the count of finished rides. It then answers the picker with a
 * cropped PNG and checks the copy in the local bucket directory, the picture URL in both the
 * preference and passenger/u1/pi, that the other remote fields keep their values, and that a
 * second upload gets a different URL. The second test checks that ProfileEditActivity refuses an
 * empty name without writing anything, and otherwise writes name and email both remotely and to
 * preferences.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void showsCachedDetailsRideCountAndUploadsNewPicture() throws Exception {
        TestSupport.pref("userId", "u1");
        TestSupport.pref("userName", "Ana Gómez");
        TestSupport.pref("userPhone", "+573001112233");
        TestSupport.pref("userEmail", "ana@correo.co");
        TestSupport.pref("userBusiness", "Empresa X");
        TestSupport.pref("userBusinessCode", "EX1");
        TestSupport.pref("userIdentification", "1020");
        TestSupport.pref("userRating", "5");
        // Two ride entries under u1's finished rides make the count label end in ": 2".
        TestSupport.put("ride/finished/passenger/u1/r1/pr", 1000);
        TestSupport.put("ride/finished/passenger/u1/r2/pr", 2000);
        // These remote fields exist before the upload, so the later reads can show that writing
        // the picture left them unchanged.
        TestSupport.put("passenger/u1/na", "Ana Gómez");
        TestSupport.put("passenger/u1/p/tk", "tok-1");
        TestSupport.put("passenger/u1/s/st", 0);

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.idle();
        assertEquals("Ana Gómez", activity.nameLabel.getText().toString());
        assertEquals("+573001112233", activity.phoneLabel.getText().toString());
        assertEquals("ana@correo.co", activity.emailLabel.getText().toString());
        assertEquals("Empresa X", activity.businessLabel.getText().toString());
        assertEquals("1020", activity.identificationLabel.getText().toString());
        assertEquals(activity.getString(R.string.a1_tx5) + ": 2", activity.ridesCountLabel.getText().toString());

        activity.editButton.performClick();
        assertEquals(ProfileEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.cameraButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // 203 is the request code the camera button starts the picker with, and the same intent is
        // answered below.
        assertEquals(203, picker.requestCode);
        File picture = new File(activity.getCacheDir(), "cropped.png");
        // An 8 by 8 PNG in the cache directory acts as the cropped picture, and its file URI is
        // returned as the result.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.idle();

        File stored = new File(activity.getFilesDir(), "storage-bucket/Profile Images/u1.jpg");
        // The stored file must match the picked PNG byte for byte.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored.toPath()));
        String first = TestSupport.pref("userPicture");
        // The preference holds a URI whose path is the stored file.
        assertEquals(stored.getPath(), Uri.parse(first).getPath());
        assertEquals(TestSupport.pref("userPicture"), TestSupport.read("passenger/u1/pi", String.class));
        assertEquals("Ana Gómez", TestSupport.read("passenger/u1/na", String.class));
        assertEquals("tok-1", TestSupport.read("passenger/u1/p/tk", String.class));
        assertEquals(0, (int) TestSupport.read("passenger/u1/s/st", Integer.class));
        // No top-level tk appears, so the token stays only under p/tk.
        assertNull(TestSupport.read("passenger/u1/tk", String.class));
        assertEquals("Imagen de perfil actualizada...", ShadowToast.getTextOfLatestToast());

        // A second picture gets a new URL, so the image loader does not show its cached first one.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.idle();
        // The same file uploaded again must give a URL that differs from the first one.
        assertNotEquals(first, TestSupport.pref("userPicture"));
    }

    @Test
    public void editSavesNameAndEmailAndRejectsEmptyField() {
        TestSupport.wifi();
        TestSupport.pref("userId", "u1");
        TestSupport.pref("userName", "Ana");
        TestSupport.pref("userEmail", "ana@correo.co");
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertEquals("Ana", activity.nameInput.getText().toString());

        // An empty name is refused: a msgNoCompleteData toast, no em written remotely, and the
        // name preference left as it was.
        activity.nameInput.setText("");
        activity.saveButton.performClick();
        TestSupport.idle();
        assertEquals(activity.getString(R.string.msgNoCompleteData), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read("passenger/u1/em", String.class));
        assertEquals("Ana", TestSupport.pref("userName"));

        activity.nameInput.setText("Ana María");
        activity.emailInput.setText("anamaria@correo.co");
        activity.saveButton.performClick();
        TestSupport.idle();
        // Valid input writes na and em under passenger/u1 and also saves both into preferences.
        assertEquals("Ana María", TestSupport.read("passenger/u1/na", String.class));
        assertEquals("anamaria@correo.co", TestSupport.read("passenger/u1/em", String.class));
        assertEquals("Ana María", TestSupport.pref("userName"));
        assertEquals("anamaria@correo.co", TestSupport.pref("userEmail"));
        assertEquals(activity.getString(R.string.msgProfileEdit), ShadowToast.getTextOfLatestToast());
    }
}
