package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

import c.b.c.x.c_2;

import java.util.List;

@Keep
public class DirectionResults {

    @c_2("routes")
    private List<Route> routes;
    public List<Route> getRoutes() {
        return routes;
    }
}
