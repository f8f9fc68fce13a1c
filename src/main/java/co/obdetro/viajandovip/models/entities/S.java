package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class S {

    private Integer st;

    public S() {
    }

    public Integer getSt() {
        return st;
    }

    public void setSt(Integer st) {
        this.st = st;
    }

    /**
     * st is boxed, and both constructors allow it to stay null.
     */
    public S(Integer st) {
        this.st = st;
    }
}
