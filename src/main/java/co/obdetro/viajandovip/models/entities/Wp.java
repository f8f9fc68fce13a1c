/*
 * Holds one String lw and two boxed Doubles l0 and l1, named like the l0 and l1 fields in Ride;
 * the Doubles start null and are stored without any range check.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Wp {

    private String lw;
    private Double l0;
    private Double l1;

    public Wp() {
    }

    public Double getL0() {
        return l0;
    }

    public Double getL1() {
        return l1;
    }

    public String getLw() {
        return lw;
    }

    public void setL0(Double l0) {
        this.l0 = l0;
    }

    public void setL1(Double l1) {
        this.l1 = l1;
    }

    public void setLw(String lw) {
        this.lw = lw;
    }

    public Wp(String lw, Double l0, Double l1) {
        this.lw = lw;
        this.l0 = l0;
        this.l1 = l1;
    }
}
