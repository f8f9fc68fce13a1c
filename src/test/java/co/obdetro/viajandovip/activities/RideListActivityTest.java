/*
 * Checks the ride history screen end to end. Finished rides and a driver are seeded through
 * TestSupport before the list activity is built, and the list then loads asynchronously. The
 * intent started by a tapped row is then fed to the detail activity to check its labels and route
 * map. The second test covers a user with no finished rides. TestSupport.idle after each build
 * lets the queued loads finish before any assertion reads the views.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;
import co.obdetro.viajandovip.models.entities.Driver;
import co.obdetro.viajandovip.models.entities.Ride;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RideListActivityTest {

    @Test
    public void listsLastTenFinishedRidesAndOpensDetailWithDriverPriceAndMap() {
        stubserver.LocalWebServer.start();
        TestSupport.pref("userId", "u1");
        TestSupport.pref("userCoverageCurrency", "COP");
        // Eleven rides are seeded for u1. Ride i has price 12000 + i and duration 20 + i, so ride
        // 2 reads as price 12002 and 22 Min below. Row 0 showing ride 2 means ride 1 is the one of
        // the eleven left out.
        for (int i = 1; i <= 11; i++) {
            // Zero-padded keys r01 to r11 keep string order equal to number order, so r10 and r11
            // sort after r09.
            TestSupport.put(String.format(Locale.ROOT, "ride/finished/passenger/u1/r%02d", i),
                    new Ride("b1", "Biz", "d7", "u1", "Origen " + i, "Destino " + i, "Efectivo",
                            1L, 1700000000000L, 4.60, -74.08, 4.70, -74.05, 12000 + i, 5, 20 + i));
        }
        // Seeded under d7, the driver field of every ride, so the detail screen can show the
        // driver's name and the model followed by the plate.
        TestSupport.put("driver/d7", new Driver("Carlos", "300", "c@x.co", "ABC123", "Spark", "", 5, "tk"));

        RideListActivity list = Robolectric.buildActivity(RideListActivity.class).setup().get();
        TestSupport.idle();
        // RecyclerView binds no view holders until it is measured and laid out, so without these
        // two calls the holder at position 0 would be null.
        list.ridesList.measure(0, 0);
        list.ridesList.layout(0, 0, 1080, 1920);

        assertEquals(10, list.ridesList.getAdapter().getItemCount());
        assertEquals(View.GONE, list.progressBar.getVisibility());
        View row = list.ridesList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Origen 2", ((TextView) row.findViewById(R.id.lblOrigin)).getText().toString());
        assertEquals("Destino 2", ((TextView) row.findViewById(R.id.lblDestination)).getText().toString());
        // The price and the userCoverageCurrency preference, joined by a space.
        assertEquals("12002 COP", ((TextView) row.findViewById(R.id.lblPrice)).getText().toString());

        row.performClick();
        // Reads and consumes the intent the row click started; its coordinate extras are ride 2's
        // start and end.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RideDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4.60, intent.getDoubleExtra("latitudeStart", 0), 0);
        assertEquals(-74.08, intent.getDoubleExtra("longitudeStart", 0), 0);
        assertEquals(4.70, intent.getDoubleExtra("latitudeEnd", 0), 0);
        assertEquals(-74.05, intent.getDoubleExtra("longitudeEnd", 0), 0);

        // With logging on, Picasso writes each request to the log, which is how the static map URL
        // is found below.
        Picasso.with(TestSupport.app()).setLoggingEnabled(true);
        RideDetailActivity detail = Robolectric.buildActivity(RideDetailActivity.class, intent).setup().get();
        TestSupport.idle();
        assertEquals("Origen 2", detail.startText.getText().toString());
        assertEquals("12002 COP", detail.priceText.getText().toString());
        assertEquals("Efectivo", detail.payMethodText.getText().toString());
        assertEquals("22 Min", detail.timeText.getText().toString());
        assertEquals("Carlos", detail.driverText.getText().toString());
        assertEquals("Spark ABC123", detail.plateText.getText().toString());
        // Picasso hands results back in batches after a delay: the clock has to move on.
        TestSupport.idleUntil(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return detail.mapImage.getDrawable() != null;
        });
        assertTrue(detail.mapImage.getDrawable().getIntrinsicWidth() > 0);
        // The route map's path runs from the ride's start to its end.
        String request = ShadowLog.getLogsForTag("Picasso").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("staticmap")).findFirst().get();
        // The regex keeps the text after path=enc%3A up to the next &. That text is URL-decoded
        // and then decoded as an encoded polyline, and the 1e-5 tolerance matches that format's
        // precision.
        List<LatLng> path = PolyUtil.decode(Uri.decode(request.replaceAll(".*path=enc%3A([^&]*).*", "$1")));
        assertEquals(4.60, path.get(0).latitude, 1e-5);
        assertEquals(4.70, path.get(path.size() - 1).latitude, 1e-5);
    }

    @Test
    public void noFinishedRidesShowsMessage() {
        // No rides are seeded for u2, so the list comes back empty.
        TestSupport.pref("userId", "u2");
        RideListActivity list = Robolectric.buildActivity(RideListActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(View.GONE, list.ridesList.getVisibility());
        assertEquals(View.VISIBLE, list.warningLabel.getVisibility());
        assertEquals(list.getString(R.string.msgNoRides), list.warningLabel.getText().toString());
    }
}
