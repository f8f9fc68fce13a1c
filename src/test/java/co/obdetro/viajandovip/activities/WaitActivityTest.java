/*
 * Drives the wait screen shown after a ride is requested. @Before stores a pending ride1 from
 * passenger pas1 assigned to drv1, both in the currentRide preference and under ride/pending. Each
 * test seeds online driver locations before building the activity, and endRound advances the clock
 * by one wait round. After each round the ride moves to the nearest online driver within 2 km
 * other than the one just asked. On cancel, when no other driver is left, or at a fourth round,
 * status 2 is written, currentRide is cleared and MainActivity is started.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;
import co.obdetro.viajandovip.models.entities.RideNotification;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WaitActivityTest {

    @Before
    public void pendingRide() {
        TestSupport.wifi();
        TestSupport.pref("userId", "pas1");
        // The start point 4.60, -74.08 is where the driver distances in drivers() are measured
        // from.
        TestSupport.pref("currentRide", new Gson().toJson(new RideNotification("ride1", "b1", "CIT001", "drv1", "", "", "", "", "", "",
                "pas1", "Ana", "3110000000", "", "", "", "Calle 1", "Calle 100", "Efectivo", 4.60, -74.08, 4.68, -74.05, 25, 18500, 9, 0)));
        TestSupport.put("ride/pending/ride1/dr", "drv1");
        // Status starts at 0 here; cancelling or dropping the ride changes it to 2.
        TestSupport.put("ride/pending/ride1/s/st", 0);
    }

    @Test
    public void timerEndReassignsToNearestOtherDriverAndCancelWritesStatus2() {
        drivers();
        Activity activity = Robolectric.buildActivity(WaitActivity.class).setup().get();
        endRound();
        // drv3 at 550 m beats drv2 at 1 km, and drv1, the driver already asked, is passed over.
        assertEquals("drv3", TestSupport.read("ride/pending/ride1/dr", String.class));
        assertEquals("drv3", currentRide().getDriverId());
        assertEquals("ride1", currentRide().getId());

        activity.findViewById(R.id.btnAnular).performClick();
        TestSupport.idle();
        assertEquals(Integer.valueOf(2), TestSupport.read("ride/pending/ride1/s/st", Integer.class));
        assertEquals("", TestSupport.pref("currentRide"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterThreeReassignmentsTheRideIsDropped() {
        drivers();
        Activity activity = Robolectric.buildActivity(WaitActivity.class).setup().get();
        // Each round skips only the driver just asked: from drv1 to drv3, then back to drv1 at 220
        // m, then to drv3 again.
        for (String expected : Arrays.asList("drv3", "drv1", "drv3")) {
            endRound();
            assertEquals(expected, TestSupport.read("ride/pending/ride1/dr", String.class));
            assertFalse(activity.isFinishing());
        }
        // A fourth round would mean a fourth reassignment, so the ride is dropped instead.
        endRound();
        assertEquals(Integer.valueOf(2), TestSupport.read("ride/pending/ride1/s/st", Integer.class));
        assertEquals("", TestSupport.pref("currentRide"));
        assertEquals("La carrera se ha reasignado más de 2 veces. Intenta mas tarde...", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noOtherDriverNearbyDropsTheRide() {
        TestSupport.put("location/online/drv1/l", Arrays.asList(4.602, -74.08)); // only the driver already asked
        Activity activity = Robolectric.buildActivity(WaitActivity.class).setup().get();
        endRound();
        assertEquals("No tenemos conductores cercanos, intenta mas tarde", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(2), TestSupport.read("ride/pending/ride1/s/st", Integer.class));
        assertEquals("", TestSupport.pref("currentRide"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** drv1 (the one asked) 220 m away, drv3 550 m, drv2 1 km, drv4 5.5 km (outside the 2 km radius). */
    private static void drivers() {
        // Only the latitude differs from the start at 4.60. At about 111 km per degree, offsets of
        // 0.002, 0.005, 0.009 and 0.05 give roughly 220 m, 550 m, 1 km and 5.5 km.
        TestSupport.put("location/online/drv1/l", Arrays.asList(4.602, -74.08));
        TestSupport.put("location/online/drv2/l", Arrays.asList(4.609, -74.08));
        TestSupport.put("location/online/drv3/l", Arrays.asList(4.605, -74.08));
        TestSupport.put("location/online/drv4/l", Arrays.asList(4.65, -74.08));
    }

    private static void endRound() {
        // Thirty-five seconds on the main looper clock, taken as enough for one round's timer to
        // run out; idle then lets the follow-up database work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        TestSupport.idle();
    }

    private static RideNotification currentRide() {
        return new Gson().fromJson(TestSupport.pref("currentRide"), RideNotification.class);
    }
}
