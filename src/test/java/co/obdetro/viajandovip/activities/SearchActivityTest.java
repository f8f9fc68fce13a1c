/*
 * Exercises the place search screen. Typed text is filtered into place predictions, and only
 * Colombian ones are listed. A tapped prediction returns its coordinates as the activity result
 * and finishes the screen. A separate map-pick mode returns the device location once the location
 * permission is granted. The DeviceFilter shadow installed by @Config runs the real Filter.filter,
 * so filtering happens on a background thread and results reach the list later through the main
 * looper. The test therefore waits with idleUntil instead of reading the list right after setText.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;
import co.obdetro.viajandovip.adapters.PlacesAutoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchActivityTest.DeviceFilter.class)
public class SearchActivityTest {

    @Test
    public void typedTextGivesPredictionsAndPickedPlaceOrMapCentreComesBack() throws Exception {
        // This device location is what map-pick mode later returns as lat and lng.
        TestSupport.location(4.65, -74.10);
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TestSupport.idle();
        RecyclerView list = search.findViewById(R.id.list_search);
        ((EditText) search.findViewById(R.id.search_et)).setText("aeropuerto");
        // Waits for both adapter items and laid-out child rows, because the rows read below are
        // the list's children.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> rows = new ArrayList<>();
        View elDorado = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = ((TextView) list.getChildAt(i).findViewById(R.id.address)).getText().toString();
            rows.add(row);
            if (row.startsWith("Aeropuerto Internacional El Dorado")) elDorado = list.getChildAt(i);
        }
        assertEquals(2, rows.size()); // Colombia only: Tocumen (Panamá) is left out
        assertTrue(rows.get(1).startsWith("Aeropuerto Internacional José María Córdova"));
        // A lookup on the filter's worker thread leaves the shown rows to publishResults.
        Filter filter = ((PlacesAutoAdapter) list.getAdapter()).getFilter();
        // performFiltering is protected, so it is reached through reflection and run on a thread
        // of the test's own, with a query that matches nothing. The count still being 2 afterwards
        // shows that computing results alone did not change the list.
        Method performFiltering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        performFiltering.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                performFiltering.invoke(filter, "zzzz");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        // Waits until the worker thread has ended before the item count is read.
        TestSupport.idleUntil(() -> !worker.isAlive());
        assertEquals(2, list.getAdapter().getItemCount());
        elDorado.performClick();
        TestSupport.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(4.70159, shadowOf(search).getResultIntent().getDoubleExtra("lat", 0), 1e-9);
        assertEquals(-74.14690, shadowOf(search).getResultIntent().getDoubleExtra("lng", 0), 1e-9);
        assertTrue(search.isFinishing());
        ((EditText) search.findViewById(R.id.search_et)).setText("zzzz");
        TestSupport.idleUntil(() -> list.getChildCount() == 0);

        // Map-pick mode, with the location permission granted from the dialog.
        shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity pick = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TestSupport.idle();
        // The selector swaps the search layout ly1 for the map layout ly2.
        pick.findViewById(R.id.lblSelector).performClick();
        assertEquals(View.GONE, pick.findViewById(R.id.ly1).getVisibility());
        assertEquals(View.VISIBLE, pick.findViewById(R.id.ly2).getVisibility());
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is delivered by calling the callback directly, with request code
        // 34.
        pick.onRequestPermissionsResult(34, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
        // Confirming returns the location set by TestSupport.location at the start of the test.
        pick.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(4.65, shadowOf(pick).getResultIntent().getDoubleExtra("lat", 0), 1e-9);
        assertEquals(-74.10, shadowOf(pick).getResultIntent().getDoubleExtra("lng", 0), 1e-9);
    }

    /** The device's Filter: filtering on its own worker thread (Robolectric's runs it on the caller's). */
    @Implements(Filter.class)
    public static class DeviceFilter {
        @RealObject
        private Filter real;

        /**
         * Takes the place of the Filter shadow's own filter(constraint, listener).
         */
        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            // The @Direct reflector calls Filter's real filter method, bypassing the shadow, so
            // the framework's own worker thread and result handler are used.
            reflector(FilterReflector.class, real).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }
}
