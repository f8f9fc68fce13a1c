/*
 * Gson model holding the encoded path string read from "points"; PolylineDecoder.decodePolyline
 * turns such strings into coordinates.
 */
package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OverviewPolyLine {

    @SerializedName("points")
    public String points;

    public String getPoints() {
        return points;
    }
}
