package co.obdetro.viajandovip.models.directions;

import androidx.annotation.Keep;

/**
 * One row of DistanceMatrixResults, for one origin address. None of its contents is read.
 */
@Keep
public class Row {
}
