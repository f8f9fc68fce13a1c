/*
 * Checks the launcher screen's routing in three phases that share the stored preferences, so their
 * order matters. With nothing stored, it waits for the login button, which opens the login screen
 * and finishes. With only a userId stored, it still stays put. After LoginActivityTest.signIn, it
 * goes straight to the main screen and finishes.
 */
package co.obdetro.viajandovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import co.obdetro.viajandovip.activities.LoginActivity;
import co.obdetro.viajandovip.activities.MainActivity;
import co.obdetro.viajandovip.activities.PresentationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresentationActivityTest {

    @Test
    public void signedOutGoesToLoginSignedInGoesToMain() {
        PresentationActivity out = Robolectric.buildActivity(PresentationActivity.class).setup().get();
        assertNull(shadowOf(out).getNextStartedActivity());
        out.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertTrue(out.isFinishing());

        TestSupport.pref("userId", "u1");
        // A stored userId alone is not enough to skip this screen: no activity is started and the
        // screen keeps running.
        PresentationActivity noAuthUser = Robolectric.buildActivity(PresentationActivity.class).setup().get();
        assertNull(shadowOf(noAuthUser).getNextStartedActivity());
        assertFalse(noAuthUser.isFinishing());

        LoginActivityTest.signIn("+573001234567");
        PresentationActivity in = Robolectric.buildActivity(PresentationActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
        assertTrue(in.isFinishing());
    }
}
