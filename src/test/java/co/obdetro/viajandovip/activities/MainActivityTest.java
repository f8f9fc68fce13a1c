/*
 * Robolectric tests of the booking screen. A test seeds the remote tree with put, the coverage
 * table with RideDatabaseHelper and preferences with pref, sets the device location, then builds
 * MainActivity and idles the main looper so location, coverage lookup and remote reads finish. The
 * tests check that the screen copies the fares of the coverage holding the origin into
 * preferences, keeps markers for nearby online drivers, prices routes through LocalWebServer from
 * those fares, writes a pending ride for the nearest driver, and on launch reopens a stored ride
 * according to its status. Helpers build coverages and result intents, read private fields by
 * reflection and wait for a new price.
 */
package co.obdetro.viajandovip.activities;

import static co.obdetro.viajandovip.TestSupport.app;
import static co.obdetro.viajandovip.TestSupport.idle;
import static co.obdetro.viajandovip.TestSupport.idleUntil;
import static co.obdetro.viajandovip.TestSupport.pref;
import static co.obdetro.viajandovip.TestSupport.put;
import static co.obdetro.viajandovip.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;
import co.obdetro.viajandovip.models.entities.BearingReading;
import co.obdetro.viajandovip.models.entities.Coverage;
import co.obdetro.viajandovip.models.entities.Ride;
import co.obdetro.viajandovip.models.entities.RideNotification;
import co.obdetro.viajandovip.util.RideDatabaseHelper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.LocalWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DeviceGeocoder.class)
public class MainActivityTest {

    // Polygons are "lng,lat#lng,lat#...": Bogotá, its airport inside it, and Medellín.
    private static final String BOGOTA = "-74.2,4.5#-73.9,4.5#-73.9,4.8#-74.2,4.8";
    private static final String AIRPORT = "-74.16,4.69#-74.12,4.69#-74.12,4.72#-74.16,4.72";
    private static final String MEDELLIN = "-75.7,6.1#-75.4,6.1#-75.4,6.4#-75.7,6.4";

    /**
     * Every coverage built here shares the same km, minute and airport fares, currency and airport
     * polygon; only the name, polygon and base differ. The download test shows how the setters map
     * to preferences: Tb to base, Tk to km, Tm to minute, Ta to airport, Cu to currency, and Co
     * and Ca to the two polygons.
     */
    private static Coverage coverage(String name, String polygon, String base) {
        Coverage c = new Coverage();
        c.setNa(name);
        c.setTb(base);
        // A km fare of "2000" is what the price checks turn into 2 COP a metre.
        c.setTk("2000");
        c.setTm("200");
        c.setTa("9000");
        c.setCu("COP");
        c.setCo(polygon);
        c.setCa(AIRPORT);
        return c;
    }

    private static MainActivity start(double lat, double lng) {
        // The location is set before the build, so the activity's first fix is this point.
        TestSupport.location(lat, lng);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A stored Bogotá coverage, the passenger's preferences and the device at the origin. */
    private static MainActivity startInBogota() {
        new RideDatabaseHelper(app()).insertCoverage(coverage("Bogotá", BOGOTA, "5000"));
        pref("userId", "u1");
        pref("userName", "Ana");
        pref("userBusinessCode", "EMP01");
        pref("userBusiness", "Empresa");
        return start(4.65, -74.08);
    }

    private static Intent point(double lat, double lng) {
        return new Intent().putExtra("lat", lat).putExtra("lng", lng);
    }

    /** Picks a destination as SearchActivity would answer, and waits for the new price. */
    private static String route(MainActivity a, double lat, double lng) {
        // The old price is kept so the wait below ends only on a different one. A destination that
        // gives the same price as before never satisfies the condition.
        CharSequence before = a.priceText.getText().toString();
        // Request code 111 with "lat" and "lng" extras is how these tests hand a destination to
        // the activity.
        a.onActivityResult(111, Activity.RESULT_OK, point(lat, lng));
        idleUntil(() -> a.priceText.getText().length() > 0 && !a.priceText.getText().toString().equals(before));
        return a.priceText.getText().toString();
    }

    private static int number(CharSequence label) {
        // The regex cuts the label from its first non-digit, so "12.0 Min" becomes "12". A label
        // that starts with a non-digit gives "", and parseInt then throws.
        return Integer.parseInt(label.toString().replaceAll("[^0-9].*", ""));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses, so the field
            // must be declared on that class itself.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so a renamed field fails the test
            // directly.
            throw new AssertionError(e);
        }
    }

    private static void assertAt(LatLng p, double lat, double lng) {
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lng, p.longitude, 1e-6);
    }

    @Test
    public void bookingMapShowsOriginAndKeepsNearbyDriverMarkersInStep() {
        // d1 is about 250 m from the origin and d9 about 11 km away, and only d1 is expected to
        // get a marker.
        put("location/online/d1/l", Arrays.asList(4.652, -74.081));
        put("driver/d1/l", new BearingReading(45.0, 1L));
        put("location/online/d9/l", Arrays.asList(4.75, -74.08));
        put("driver/d9/l", new BearingReading(10.0, 1L));
        new RideDatabaseHelper(app()).insertCoverage(coverage("Bogotá", BOGOTA, "5000"));
        TestSupport.location(4.65, -74.08);
        // Permission is denied before the build, so the activity has to request it, which the
        // assertion below checks through request code 34.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        idle();
        assertEquals(34, shadowOf(a).getLastRequestedPermission().requestCode);

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(34, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("Punto 4.65 -74.08", a.originText.getText().toString());
        assertAt(a.map.getCameraPosition().target, 4.65, -74.08);
        assertEquals("Bogotá", pref("userCoverageName"));
        assertEquals(Arrays.asList("d1"), Arrays.asList(a.driverMarkers.keySet().toArray()));
        // A reference to the map's own marker list is kept, so the test can check later that the
        // driver marker is added again after a restart and removed when d1 leaves.
        List<Marker> onMap = field(a.map, "markers");
        assertAt(a.driverMarkers.get("d1").getPosition(), 4.652, -74.081);

        // Back from another screen, the markers follow the drivers again.
        screen.pause().stop().restart().resume();
        idle();
        Marker marker = a.driverMarkers.get("d1");
        assertEquals(1, a.driverMarkers.size());
        assertTrue(onMap.contains(marker));
        assertAt(marker.getPosition(), 4.652, -74.081);
        assertEquals(45f, (Float) field(marker, "rotation"), 0f);

        put("driver/d1/l", new BearingReading(90.0, 2L));
        put("location/online/d1/l", Arrays.asList(4.655, -74.084));
        // The new position and bearing are checked only after four seconds of main looper time
        // have passed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertAt(marker.getPosition(), 4.655, -74.084);
        assertEquals(90f, (Float) field(marker, "rotation"), 0f);

        // A move while the driver's "l" child is absent leaves the marker where it is.
        put("driver/d1/l", null);
        put("location/online/d1/l", Arrays.asList(4.656, -74.085));
        assertAt(marker.getPosition(), 4.655, -74.084);

        // 4.70 is about 5.6 km north of the origin, and at that distance d1's marker leaves both
        // driverMarkers and the map.
        put("location/online/d1/l", Arrays.asList(4.70, -74.08));
        assertFalse(a.driverMarkers.containsKey("d1"));
        assertFalse(onMap.contains(marker));
    }

    @Test
    public void coveragesAreDownloadedWhenTheStoreIsEmptyAndTheOriginsOneSetsTheFares() {
        put("coverage/c1", coverage("Bogotá", BOGOTA, "5000"));
        put("coverage/c2", coverage("Medellín", MEDELLIN, "4000"));
        // The coverage table is empty here, so the activity downloads c1 and c2, stores both in
        // that order, and picks Bogotá for the origin.
        start(4.65, -74.08);

        List<Coverage> stored = new RideDatabaseHelper(app()).loadCoverages();
        assertEquals(2, stored.size());
        assertEquals(MEDELLIN, stored.get(1).getCo());
        assertEquals("Bogotá", pref("userCoverageName"));
        assertEquals("5000", pref("userCoverageBase"));
        assertEquals("2000", pref("userCoverageKm"));
        assertEquals("200", pref("userCoverageMin"));
        assertEquals("9000", pref("userCoverageAirport"));
        assertEquals("COP", pref("userCoverageCurrency"));
        assertEquals(BOGOTA, pref("userCoverageCoordinates"));
        assertEquals(AIRPORT, pref("userCoverageCoordinatesAirport"));
    }

    @Test
    public void originOutsideEveryCoverageGetsNoFaresAndAMessage() {
        new RideDatabaseHelper(app()).insertCoverage(coverage("Bogotá", BOGOTA, "5000"));
        // This point is in Medellín, which is not stored, so no coverage holds it: the test
        // expects a msgNoCoverage toast and an empty base fare.
        start(6.25, -75.57);
        assertEquals(app().getString(R.string.msgNoCoverage), ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("userCoverageBase"));

        int toasts = ShadowToast.shownToastCount();
        // A build inside Bogotá sets the fares and adds no toast, so the message appears only when
        // no coverage is found.
        start(4.65, -74.08);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("5000", pref("userCoverageBase"));
    }

    @Test
    public void routeWithAStopShowsDistanceTimePriceLineAndMarkers() {
        LocalWebServer.start();
        MainActivity a = startInBogota();
        // After btnAdd, closing rows two and three leaves destination1Text as the only stop field,
        // and it is answered with 4.71.
        a.findViewById(R.id.btnAdd).performClick();
        a.findViewById(R.id.btnClose2).performClick();
        a.findViewById(R.id.btnClose3).performClick();
        a.destination1Text.performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, point(4.71, -74.08));
        a.destinationText.performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, point(4.68, -74.08));
        idleUntil(() -> a.infoLayout.getVisibility() == View.VISIBLE);

        // Two legs of 0.03° along a meridian: 3336 m and 400 s each; 2 COP a metre past 1000 m.
        assertEquals("6.0 Km", a.distanceText.getText().toString());
        assertEquals("12.0 Min", a.timeText.getText().toString());
        // The 6672 m route costs 2 * (6672 - 1000) = 11344, plus 5000 base and 200 * 12 = 2400 for
        // minutes, which gives 18744 COP. "6.0 Km" for 6672 m shows that the label drops the
        // fraction of a kilometre.
        assertEquals((5000 + 2 * (6672 - 1000) + 200 * 12) + " COP", a.priceText.getText().toString());
        assertEquals("Punto 4.68 -74.08", a.destinationText.getText().toString());
        List<LatLng> line = field(a.routeLine, "points");
        assertAt(line.get(0), 4.65, -74.08);
        assertAt(line.get(line.size() - 1), 4.71, -74.08);
        List<Marker> onMap = field(a.map, "markers");
        // Three markers in order: the origin, the 4.68 point and the 4.71 end of the line.
        assertEquals(3, onMap.size());
        assertAt(onMap.get(0).getPosition(), 4.65, -74.08);
        assertAt(onMap.get(1).getPosition(), 4.68, -74.08);
        assertAt(onMap.get(2).getPosition(), 4.71, -74.08);
        assertTrue(onMap.contains(a.startMarker) && onMap.contains(a.endMarker));

        // Only the third stop row open: the removed first stop is no waypoint. 3336 m + 2224 m.
        a.findViewById(R.id.btnAdd).performClick();
        a.findViewById(R.id.btnClose1).performClick();
        a.findViewById(R.id.btnClose2).performClick();
        a.destination3Text.performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, point(4.66, -74.08));
        idleUntil(() -> !a.distanceText.getText().toString().equals("6.0 Km"));
        assertEquals("5.0 Km", a.distanceText.getText().toString());
    }

    // The base fare over the 1000 m threshold is checked by the route test above.
    @Test
    public void priceTakesTheAirportFareAndTheDistanceThreshold() {
        LocalWebServer.start();
        MainActivity a = startInBogota();
        // 556 m: the base fare and the minutes only.
        String base = route(a, 4.655, -74.08);
        assertEquals((5000 + 200 * number(a.timeText.getText())) + " COP", base);
        // 8668 m to the airport: the airport fare and 2 COP a metre past 1000 m.
        String airport = route(a, 4.70, -74.14);
        // With the airport fare replacing the 5000 base: 9000 + 2 * 7668 = 24336 COP, plus the
        // minutes.
        assertEquals((9000 + 2 * (8668 - 1000) + 200 * number(a.timeText.getText())) + " COP", airport);

        // 554 m inside the airport.
        a.onActivityResult(110, Activity.RESULT_OK, point(4.70, -74.135));
        idleUntil(() -> !a.priceText.getText().toString().equals(airport));
        assertEquals((9000 + 200 * number(a.timeText.getText())) + " COP", a.priceText.getText().toString());
    }

    @Test
    public void cit001WithoutCardGetsNoRouteAndCannotRequest() {
        LocalWebServer.start();
        MainActivity a = startInBogota();
        // The business code is changed after start and the route is still refused, so the code is
        // read when a route is requested.
        pref("userBusinessCode", "CIT001");
        a.onActivityResult(111, Activity.RESULT_OK, point(4.68, -74.08));
        idle();
        assertEquals(app().getString(R.string.msgNoCardToken), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.infoLayout.getVisibility());
        // The reset lets the next assertion see only the toast from the request click.
        ShadowToast.reset();
        a.requestButton.performClick();
        idle();
        assertEquals(app().getString(R.string.msgNoCardToken), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void requestGoesToTheNearestOnlineDriverAndOpensTheWaitScreen() {
        LocalWebServer.start();
        MainActivity a = startInBogota();
        String price = route(a, 4.68, -74.08);
        a.requestButton.performClick();
        idle();
        // With no driver online, the request is refused with a toast and no screen opens.
        assertEquals("No tenemos conductores cercanos, intenta mas tarde", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        put("location/online/d1/l", Arrays.asList(4.66, -74.08));
        // d2 at 4.655 is about 556 m from the origin, closer than d1 at 1112 m and d3 at about 11
        // km, so the ride goes to d2.
        put("location/online/d2/l", Arrays.asList(4.655, -74.08));
        put("location/online/d3/l", Arrays.asList(4.75, -74.08));
        a.requestButton.performClick();
        idle();
        RideNotification current = new Gson().fromJson(pref("currentRide"), RideNotification.class);
        assertEquals("d2", current.getDriverId());
        // Status 0 is the one that startResumesAPendingOrRunningRide maps to WaitActivity.
        assertEquals(0, (int) current.getStatus());
        Ride ride = read("ride/pending/" + current.getId(), Ride.class);
        assertEquals("d2", ride.getDr());
        assertEquals("u1", ride.getPa());
        assertEquals("Efectivo", ride.getPm());
        // The stored price lacks the " COP" suffix that the label adds.
        assertEquals(price, ride.getPr() + " COP");
        assertEquals(4.65, ride.getL0(), 1e-9);
        assertEquals(4.68, ride.getL2(), 1e-9);
        assertEquals(0L, (long) read("ride/pending/" + current.getId() + "/s/st", Long.class));
        assertEquals(WaitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void startResumesAPendingOrRunningRide() {
        TestSupport.location(4.65, -74.08);
        // The array index is the stored ride status: 0 opens WaitActivity, 1, 3 and 4 open
        // RideActivity, and 2 opens nothing.
        Class<?>[] opened = {WaitActivity.class, RideActivity.class, null, RideActivity.class, RideActivity.class};
        for (int status = 0; status < opened.length; status++) {
            // Only id, driverId and status are written; the other RideNotification fields stay
            // unset.
            pref("currentRide", "{\"id\":\"r1\",\"driverId\":\"d1\",\"status\":" + status + "}");
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (opened[status] == null) {
                assertNull(next);
            } else {
                assertEquals(opened[status].getName(), next.getComponent().getClassName());
            }
        }
    }
}
