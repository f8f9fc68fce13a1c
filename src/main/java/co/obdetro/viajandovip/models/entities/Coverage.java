/*
 * Bundles eight String fields, each read and written through an unchecked getter and setter, with
 * @Keep preventing code shrinking from removing or renaming them. An instance starts empty from
 * the no-argument constructor or fully filled from the eight-argument one. No field is parsed or
 * checked here, so empty or null text passes through unchanged.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Coverage {

    private String ca;
    private String co;
    private String cu;
    private String na;
    private String ta;
    private String tb;
    private String tk;
    private String tm;

    public Coverage() {
    }

    public String getCa() {
        return ca;
    }

    public String getCo() {
        return co;
    }

    public String getCu() {
        return cu;
    }

    public String getNa() {
        return na;
    }

    public String getTa() {
        return ta;
    }

    public String getTb() {
        return tb;
    }

    public String getTk() {
        return tk;
    }

    public String getTm() {
        return tm;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setCu(String cu) {
        this.cu = cu;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    /**
     * All eight parameters are Strings taken in the order ca, co, cu, na, ta, tb, tk, tm; a
     * swapped pair compiles without error and is stored in the wrong fields.
     */
    public Coverage(String ca, String co, String cu, String na, String ta, String tb, String tk, String tm) {
        this.ca = ca;
        this.co = co;
        this.cu = cu;
        this.na = na;
        this.ta = ta;
        this.tb = tb;
        this.tk = tk;
        this.tm = tm;
    }
}
