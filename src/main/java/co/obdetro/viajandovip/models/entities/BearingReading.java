/*
 * Holds a boxed Double br and Long ts, so either may be null; @Keep stops code shrinking from
 * removing or renaming the class or its members.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class BearingReading {

    Double br;
    Long ts;

    public BearingReading() {
    }

    public Double getBr() {
        return br;
    }

    public Long getTs() {
        return ts;
    }

    public void setBr(Double br) {
        this.br = br;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public BearingReading(Double br, Long ts) {
        this.br = br;
        this.ts = ts;
    }
}
