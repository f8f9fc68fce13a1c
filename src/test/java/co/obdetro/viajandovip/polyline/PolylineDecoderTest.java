/*
 * Checks PolylineDecoder on a three-point encoded string and on the empty string.
 */
package co.obdetro.viajandovip.polyline;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.List;

public class PolylineDecoderTest {

    @Test
    public void decodesGooglesExampleWithNegativeDeltasAndRunningSums() {
        // Each point is the previous one plus a decoded delta, so the expected values test the
        // running sums, including negative longitude deltas; an empty input yields no points.
        List<LatLng> points = PolylineDecoder.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, points.size());
        double[][] expected = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], points.get(i).latitude, 1e-9);
            assertEquals(expected[i][1], points.get(i).longitude, 1e-9);
        }
        assertEquals(0, PolylineDecoder.decodePolyline("").size());
    }
}
