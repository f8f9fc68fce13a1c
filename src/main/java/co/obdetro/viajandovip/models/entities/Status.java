/*
 * Wraps a single boxed Integer st, which stays null after the no-argument constructor until setSt
 * or the one-argument constructor supplies a value.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Status {

    private Integer st;

    public Status() {
    }

    public Integer getSt() {
        return st;
    }

    public void setSt(Integer st) {
        this.st = st;
    }

    public Status(Integer st) {
        this.st = st;
    }
}
