package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

import c.b.c.x.c_2;

/**
 * points is an encoded polyline, in the format PolylineDecoder.decodePolyline reads.
 */
@Keep
public class OverviewPolyLine {

    @c_2("points")
    public String points;

    public String getPoints() {
        return points;
    }
}
