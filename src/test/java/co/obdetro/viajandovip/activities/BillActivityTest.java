/*
 * Checks the bill screen for a finished ride. A RideNotification is stored as Gson JSON under
 * currentRide2 together with a currency preference, and the screen must show the ride's addresses,
 * price, payment method, time, distance and driver. Closing must open the main screen, finish the
 * bill screen and remove currentRide2.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;
import co.obdetro.viajandovip.models.entities.RideNotification;
import co.obdetro.viajandovip.util.PreferencesHelper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {

    @Test
    public void showsFinishedRideAndCloseReturnsToMain() {
        RideNotification ride = new RideNotification("pas1", "b1", "CIT001", "drv1", "Carlos Pérez", "3001234567", "",
                "ABC123", "Renault Duster", "4.8", "pas1", "Ana", "3110000000", "", "", "",
                "Calle 1, Bogotá", "Calle 100, Bogotá", "Efectivo", 4.60, -74.08, 4.68, -74.05, 25, 18500, 9, 5);
        // The screen gets the ride through this preference, so the expected labels come from the
        // constructor arguments. For example, 18500 with the COP currency gives "18500 COP", 25
        // gives "25 Min" and 9 gives "9 Km".
        TestSupport.pref("currentRide2", new Gson().toJson(ride));
        TestSupport.pref("userCoverageCurrency", "COP");

        Activity activity = Robolectric.buildActivity(BillActivity.class).setup().get();
        assertEquals("Calle 1, Bogotá", text(activity, R.id.lblLocationStart));
        assertEquals("Calle 100, Bogotá", text(activity, R.id.lblLocationEnd));
        assertEquals("18500 COP", text(activity, R.id.lblPrice));
        assertEquals("Efectivo", text(activity, R.id.lblPayMethod));
        assertEquals("25 Min", text(activity, R.id.lblTime));
        assertEquals("9 Km", text(activity, R.id.lblDistance));
        assertEquals("Carlos Pérez", text(activity, R.id.lblDriver));

        activity.findViewById(R.id.btnClose).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(PreferencesHelper.hasPreference(activity, "currentRide2"));
    }

    /**
     * Casts the found view to TextView. An id for another view type throws ClassCastException, and
     * an id missing from the layout throws NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
