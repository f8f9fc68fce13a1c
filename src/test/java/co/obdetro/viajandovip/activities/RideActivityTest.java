/*
 * Robolectric tests of the ride screen. Each test stores a RideNotification as JSON in the
 * currentRide preference, built by ride() with only the status changing, and then builds
 * RideActivity. The first test also puts the ride status and the busy driver's location and
 * bearing in the remote tree, waits for the route from the driver to the pickup, checks driver and
 * vehicle details, and goes through call, chat and cancel. The second test checks how the status
 * decides which buttons show and where the target marker sits.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;
import co.obdetro.viajandovip.models.entities.BearingReading;
import co.obdetro.viajandovip.models.entities.RideNotification;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RideActivityTest {

    @Test
    public void followsDriverShowsDetailsAndRouteAndOffersCallChatCancel() throws Exception {
        stubserver.LocalWebServer.start();
        TestSupport.pref("userId", "pas1");
        TestSupport.pref("currentRide", ride(3));
        // The remote status matches the stored ride's status 3.
        TestSupport.put("ride/pending/ride1/s/st", 3);
        // The driver is listed under location/busy, 0.02° north of the pickup at 4.60, -74.08.
        TestSupport.put("location/busy/drv1/l", Arrays.asList(4.62, -74.08));
        TestSupport.put("driver/drv1/l", new BearingReading(90.0, 1L));

        RideActivity activity = Robolectric.buildActivity(RideActivity.class).setup().get();
        TextView distance = activity.findViewById(R.id.lblDistance);
        TestSupport.idleUntil(() -> distance.getText().toString().startsWith("Distancia"));
        // 0.02° along a meridian is about 2224 m, shown as "2.2 km".
        assertEquals("Distancia: 2.2 km", distance.getText().toString());
        assertEquals("Duración: 4 mins", text(activity, R.id.lblTime));
        assertPosition(4.60, -74.08, activity.startMarker);
        assertPosition(4.62, -74.08, activity.driverMarker);
        assertEquals(90f, rotation(activity.driverMarker), 0f);
        assertEquals("Carlos", text(activity, R.id.lblDriver));
        assertEquals("ABC123", text(activity, R.id.lblPlate));
        assertEquals("Renault Duster", text(activity, R.id.lblVehicle));
        assertEquals("4.8", text(activity, R.id.lblRating));
        // For the "Renault Duster" vehicle string the car image must come from the duster
        // drawable.
        assertEquals(R.drawable.duster, shadowOf(((ImageView) activity.findViewById(R.id.imgCar)).getDrawable()).getCreatedFromResId());
        assertVisibility(activity, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);

        activity.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent uses the driver phone from the notification, so the dialer opens but no
        // call is placed.
        assertEquals("tel:3001234567", call.getDataString());

        activity.findViewById(R.id.btnChat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives both the ride id and the driver id.
        assertEquals("ride1", chat.getStringExtra("id"));
        assertEquals("drv1", chat.getStringExtra("idDriver"));

        activity.findViewById(R.id.btnCancelRide).performClick();
        TestSupport.idle();
        // Cancelling writes status 2, the status for which MainActivity opens no ride screen. It
        // also empties currentRide and goes back to MainActivity.
        assertEquals(Integer.valueOf(2), TestSupport.read("ride/pending/ride1/s/st", Integer.class));
        assertEquals("", TestSupport.pref("currentRide"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsAndTargetMarkerFollowTheStatus() {
        TestSupport.pref("currentRide", ride(1));
        RideActivity accepted = Robolectric.buildActivity(RideActivity.class).setup().get();
        TestSupport.idle();
        // Status 1: call and chat are hidden, cancel is shown, and the target marker is at the
        // pickup.
        assertVisibility(accepted, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        assertPosition(4.60, -74.08, accepted.startMarker);

        TestSupport.pref("currentRide", ride(4));
        RideActivity onBoard = Robolectric.buildActivity(RideActivity.class).setup().get();
        TestSupport.idle();
        assertVisibility(onBoard, View.GONE, View.GONE, View.GONE, View.GONE);
        // Status 4: every button is hidden and the target marker moves to the destination, the
        // second coordinate pair.
        assertPosition(4.68, -74.05, onBoard.startMarker);
    }

    private static String ride(int status) {
        // The pairs 4.60, -74.08 and 4.68, -74.05 are the pickup and destination that the marker
        // checks expect. The status is the last argument.
        return new Gson().toJson(new RideNotification("ride1", "b1", "CIT001", "drv1", "Carlos Pérez", "3001234567", "",
                "ABC123", "Renault Duster", "4.8", "pas1", "Ana", "3110000000", "", "", "",
                "Calle 1", "Calle 100", "Efectivo", 4.60, -74.08, 4.68, -74.05, 25, 18500, 9, status));
    }

    private static String text(RideActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertVisibility(RideActivity activity, int call, int chat, int cancel, int change) {
        // Call and chat are checked through their parent views, while cancel and change are
        // checked on the buttons themselves.
        assertEquals(call, ((View) activity.findViewById(R.id.btnCall).getParent()).getVisibility());
        assertEquals(chat, ((View) activity.findViewById(R.id.btnChat).getParent()).getVisibility());
        assertEquals(cancel, activity.findViewById(R.id.btnCancelRide).getVisibility());
        assertEquals(change, activity.findViewById(R.id.btnChangeRide).getVisibility());
    }

    private static void assertPosition(double latitude, double longitude, Marker marker) {
        LatLng position = marker.getPosition();
        assertEquals(latitude, position.latitude, 1e-9);
        assertEquals(longitude, position.longitude, 1e-9);
    }

    /** The map stand-in's Marker has no getter for the rotation it was given. */
    private static float rotation(Marker marker) throws Exception {
        java.lang.reflect.Field field = Marker.class.getDeclaredField("rotation");
        field.setAccessible(true);
        // getFloat throws if the field is not a float, which fails the test.
        return field.getFloat(marker);
    }
}
