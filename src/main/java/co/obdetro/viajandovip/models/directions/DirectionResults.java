/*
 * Gson model for a directions reply; getRoutes returns the list under "routes", or null when that
 * key is missing.
 */
package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DirectionResults {

    @SerializedName("routes")
    private List<Route> routes;
    public List<Route> getRoutes() {
        return routes;
    }
}
