/*
 * Robolectric test of the fare screen: it stores two coverage polygons, places the device inside
 * the first, and checks that every stored coverage is drawn, that the camera centres on the
 * device, and that the four fare labels show the values with the currency. It then builds the
 * screen again with location permission denied and expects an empty map until
 * onRequestPermissionsResult reports the grant. The helper reads the map's private polygon list by
 * reflection because GoogleMap offers no getter for it.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import co.obdetro.viajandovip.TestSupport;
import co.obdetro.viajandovip.models.entities.Coverage;
import co.obdetro.viajandovip.util.RideDatabaseHelper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FareActivityTest {

    @Test
    public void drawsCoveragesAndShowsFaresOfTheOneHoldingTheDevice() throws Exception {
        // The point 4.65, -74.10 lies inside the first polygon, whose corners span longitude -74.2
        // to -74.0 and latitude 4.5 to 4.8.
        TestSupport.location(4.65, -74.10);
        RideDatabaseHelper store = new RideDatabaseHelper(TestSupport.app());
        // Polygon strings list "lng,lat" pairs joined by "#", and the Coverage arguments carry the
        // Bogotá fares 12000, 4500, 1000 and 350.
        store.insertCoverage(new Coverage("", "-74.2,4.5#-74.0,4.5#-74.0,4.8#-74.2,4.8", "COP",
                "Bogotá", "12000", "4500", "1000", "350"));
        store.insertCoverage(new Coverage("", "-75.6,6.2#-75.5,6.2#-75.5,6.3#-75.6,6.3", "COP",
                "Medellín", "9000", "4000", "900", "300"));
        // The expected labels equal these preference values, which repeat the Bogotá fares stored
        // above.
        TestSupport.pref("userCoverageBase", "4500");
        TestSupport.pref("userCoverageKm", "1000");
        TestSupport.pref("userCoverageMin", "350");
        TestSupport.pref("userCoverageAirport", "12000");
        TestSupport.pref("userCoverageCurrency", "COP");

        FareActivity activity = Robolectric.buildActivity(FareActivity.class).setup().get();
        TestSupport.idle();

        // Two polygons, one per stored coverage, so Medellín is drawn although the device is not
        // in it.
        assertEquals(2, polygons(activity.googleMap).size());
        LatLng camera = activity.googleMap.getCameraPosition().target;
        assertEquals(4.65, camera.latitude, 1e-9);
        assertEquals(-74.10, camera.longitude, 1e-9);
        assertEquals("Base: 4500 COP", activity.baseLabel.getText().toString());
        assertEquals("Km Recorrido: 1000 COP", activity.kmLabel.getText().toString());
        assertEquals("Minuto: 350 COP", activity.minuteLabel.getText().toString());
        assertEquals("Aeropuerto: 12000 COP", activity.airportLabel.getText().toString());

        // Without permission nothing is drawn until the user grants it.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FareActivity asking = Robolectric.buildActivity(FareActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(0, polygons(asking.googleMap).size());
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted before the callback, so the activity's check now passes and the
        // same request code 34 leads to both polygons being drawn.
        asking.onRequestPermissionsResult(34, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
        assertEquals(2, polygons(asking.googleMap).size());
    }

    /** The map stand-in keeps what is added but has no getter for it. */
    private static List<?> polygons(GoogleMap map) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, and the test then
        // fails with an error.
        Field field = GoogleMap.class.getDeclaredField("polygons");
        field.setAccessible(true);
        return (List<?>) field.get(map);
    }
}
