/*
 * Feeds data messages into FcmService and checks what each tag does. receive builds a
 * RemoteMessage from a tag, an optional title and message, and extra key/value pairs. The
 * assertions then read the started activity, the preferences, the posted notifications, the spoken
 * text and the coverage table. Ride messages carry the ride JSON, whose last field is the status
 * that selects the screen.
 */
package co.obdetro.viajandovip.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;
import co.obdetro.viajandovip.activities.BillActivity;
import co.obdetro.viajandovip.activities.MainActivity;
import co.obdetro.viajandovip.activities.RideActivity;
import co.obdetro.viajandovip.models.entities.Coverage;
import co.obdetro.viajandovip.models.entities.RideNotification;
import co.obdetro.viajandovip.util.RideDatabaseHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own service.
     */
    private final FcmService service = Robolectric.setupService(FcmService.class);

    @Test
    public void rideStatusPicksScreenPreferenceNotificationAndSpeech() {
        // Indexed by status: 0 and 5 open BillActivity, 1, 3 and 4 open RideActivity, and 2 opens
        // MainActivity.
        Class<?>[] screens = {BillActivity.class, RideActivity.class, MainActivity.class, RideActivity.class, RideActivity.class, BillActivity.class};
        for (int status = 0; status < screens.length; status++) {
            // Both preferences are reset on each pass so the assertions below see only this
            // status's writes. currentRide holds the JSON only for RideActivity and is otherwise
            // emptied, and currentRide2 is set only for BillActivity.
            TestSupport.pref("currentRide", "old");
            TestSupport.pref("currentRide2", "old");
            String json = ride(status);
            String message = "Carlos te espera " + status;
            receive("ride", "Tu conductor llegó", message, "jsonData", json);

            String label = "status " + status;
            assertEquals(label, screens[status].getName(), startedActivity());
            assertEquals(label, screens[status] == RideActivity.class ? json : "", TestSupport.pref("currentRide"));
            assertEquals(label, screens[status] == BillActivity.class ? json : "old", TestSupport.pref("currentRide2"));
            // Found by its text because each pass's message names its status and earlier
            // notifications stay posted.
            Notification notification = notifications().stream()
                    .filter(n -> message.equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
            assertEquals(label, "Tu conductor llegó", notification.extras.getString(Notification.EXTRA_TITLE));
            // The notification opens the same screen as the one started directly.
            assertEquals(label, screens[status].getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            assertEquals(label, message, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        }
    }

    @Test
    public void statusChatAndCoverageTags() {
        receive("status", "Cuenta", "Activada", "status", "1");
        assertEquals("1", TestSupport.pref("userStatus"));
        // Index 0 holds it as the first notification posted in this test.
        assertEquals("Activada", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        receive("chat", "Conductor", "hola");
        // Chat shows the fixed msgChatArrived string rather than the message text hola.
        String chatText = service.getString(R.string.msgChatArrived);
        assertEquals(1, notifications().stream().filter(n -> chatText.equals(n.extras.getString(Notification.EXTRA_TEXT))).count());

        Coverage coverage = new Coverage();
        coverage.setNa("Bogotá");
        coverage.setCu("COP");
        // Coverage carries no title or message; its JSON is saved to the database that
        // RideDatabaseHelper reads back.
        receive("coverage", null, null, "jsonData", new Gson().toJson(coverage));
        List<Coverage> stored = new RideDatabaseHelper(TestSupport.app()).loadCoverages();
        assertEquals(1, stored.size());
        assertEquals("Bogotá", stored.get(0).getNa());
        assertEquals("COP", stored.get(0).getCu());

        receive("otra", "t", "m");
        // After the four messages exactly two notifications are posted, and none of the messages
        // started an activity.
        assertEquals(2, notifications().size());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    private void receive(String tag, String title, String message, String... extra) {
        Map<String, String> data = new HashMap<>();
        data.put("tag", tag);
        if (title != null) data.put("title", title);
        if (message != null) data.put("message", message);
        // Extras are read as key, value pairs, so an odd count would index past the end of the
        // array.
        for (int i = 0; i < extra.length; i += 2) data.put(extra[i], extra[i + 1]);
        service.onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
    }

    private static String startedActivity() {
        // Consumes the next started intent; when there is none the call returns null and this line
        // throws.
        return shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static String ride(int status) {
        // Only the status varies; the rest of the ride is fixed.
        return new Gson().toJson(new RideNotification("ride1", "b1", "CIT001", "drv1", "Carlos Pérez", "3001234567", "", "ABC123",
                "Renault Duster", "4.8", "pas1", "Ana", "", "", "", "", "Calle 1", "Calle 100", "Efectivo", 4.60, -74.08, 4.68, -74.05, 25, 18500, 9, status));
    }
}
