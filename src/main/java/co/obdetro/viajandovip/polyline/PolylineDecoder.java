/*
 * Decodes an encoded polyline string into LatLng points, reading a latitude delta and then a
 * longitude delta for each point and adding both to running totals.
 */
package co.obdetro.viajandovip.polyline;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PolylineDecoder {

    public static ArrayList<LatLng> decodePolyline(String str) {

        int index = 0;
        int lat = 0;
        int lng = 0;
        int deltaLat;
        int deltaLng;
        int b;
        int shift = 0;
        int result = 0;

        final ArrayList<LatLng> geoPoints = new ArrayList<>();

        int strLength = str.length();
        char charCode;

        // An empty string gives an empty list; a string that ends partway through a point makes
        // charAt throw StringIndexOutOfBoundsException.
        while (index < strLength) {

            // Each char minus 63 is a 6-bit chunk whose low 5 bits land at the current shift; bit
            // 0x20 set means another chunk follows, so '?' gives 0 and ends at once.
            do {

                charCode = str.charAt(index++);
                b = charCode - 63;
                result |= (b & 0x1F) << shift;
                shift += 5;

            } while (b >= 0x20);

            // The low bit marks a negative delta: result 3 gives ~1 = -2, while result 4 gives 2.
            deltaLat = (((result & 1) != 0 ? ~(result >> 1) : (result >> 1)));
            lat += deltaLat;
            shift = 0;
            result = 0;

            do {

                charCode = str.charAt(index++);
                b = charCode - 63;
                result |= (b & 0x1F) << shift;
                shift += 5;

            } while (b >= 0x20);

            deltaLng = (((result & 1) != 0 ? ~(result >> 1) : (result >> 1)));
            shift = 0;
            result = 0;
            lng += deltaLng;
            // Totals count units of 1e-5 degrees, so a latitude total of 123456 becomes 1.23456.
            LatLng geoPointCoords = new LatLng((lat / 1E5d), (lng / 1E5d));
            geoPoints.add(geoPointCoords);
        }

        return geoPoints;
    }
}
