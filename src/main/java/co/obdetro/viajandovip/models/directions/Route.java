package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One route of a Directions response: its legs, one per stretch between waypoints, and the
 * encoded line of the whole route.
 */
@Keep
public class Route {

    private List<Legs> legs;

    @SerializedName("overview_polyline")
    private OverviewPolyLine overviewPolyLine;

    public List<Legs> getLegs() {
        return legs;
    }

    public OverviewPolyLine getOverviewPolyLine() {
        return overviewPolyLine;
    }
}
