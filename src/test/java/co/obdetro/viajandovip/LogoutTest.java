/*
 * Drives logout from a signed-in main screen. With three preferences stored, it opens the drawer,
 * taps the logout label, checks the confirmation dialog and confirms it. It then checks that all
 * three preferences are gone, that the login screen was started and that the main screen is
 * finishing.
 */
package co.obdetro.viajandovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import co.obdetro.viajandovip.activities.LoginActivity;
import co.obdetro.viajandovip.activities.MainActivity;
import co.obdetro.viajandovip.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void drawerLogoutClearsPreferencesAndOpensLogin() {
        TestSupport.pref("userId", "u1");
        TestSupport.pref("userName", "Ana Ruiz");
        TestSupport.pref("cardToken", "tok");
        // setup() takes the activity through create, start and resume, so the drawer and its
        // logout label exist before the test touches them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening with false skips the animation, so the drawer is open at once and no animation
        // frames are left to run before the click.
        drawer.openDrawer(GravityCompat.START, false);
        activity.findViewById(R.id.lblLogout).performClick();
        // The idle lets the dialog shown by the click come up before getLatestDialog reads it.
        TestSupport.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.msgLogout),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Si", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertFalse(PreferencesHelper.hasPreference(activity, "userId"));
        assertFalse(PreferencesHelper.hasPreference(activity, "userName"));
        assertFalse(PreferencesHelper.hasPreference(activity, "cardToken"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
