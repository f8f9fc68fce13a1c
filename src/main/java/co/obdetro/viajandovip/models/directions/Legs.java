package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One leg of a route. The snake_case field names match the response keys, as in Steps.
 */
@Keep
public class Legs {

    private Measure distance;
    private Measure duration;
    private List<Steps> steps;
    private Location start_location;
    private Location end_location;

    public Measure getDistance() {
        return distance;
    }

    public Measure getDuration() {
        return duration;
    }

    public List<Steps> getSteps() {
        return steps;
    }

    public Location getStart_location() {
        return start_location;
    }

    public Location getEnd_location() {
        return end_location;
    }

    /**
     * A distance (value in metres) or a duration (value in seconds), with its display text.
     */
    @Keep
    public static class Measure {

        private Integer value;
        private String text;

        public Integer getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }
}
