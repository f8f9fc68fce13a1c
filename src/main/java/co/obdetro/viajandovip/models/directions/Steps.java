/*
 * Gson model of one step with its start and end Location and its polyline; without
 * @SerializedName, Gson matches JSON keys to these snake_case field names exactly.
 */
package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

@Keep
public class Steps {

    private Location start_location;
    private Location end_location;
    private OverviewPolyLine polyline;

    public Location getEnd_location() {
        return end_location;
    }

    public OverviewPolyLine getPolyline() {
        return polyline;
    }

    public Location getStart_location() {
        return start_location;
    }
}
