package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

/**
 * A point of a Directions response, in degrees.
 */
@Keep
public class Location {

    private Double lat;
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
