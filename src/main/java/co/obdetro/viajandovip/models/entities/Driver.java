/*
 * Carries seven String fields and one Integer ra, each with a getter and setter that store values
 * as given. ra is boxed, so getRa returns null until it is set, and unboxing it into an int at
 * that point throws NullPointerException; Passenger, by contrast, keeps its ra as a primitive int.
 * @Keep shields the class from code shrinking.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Driver {

    private String na;
    private String ph;
    private String em;
    private String pl;
    private String ve;
    private String pi;
    private Integer ra;
    private String tk;


    public Driver() {
    }

    public String getEm() {
        return em;
    }

    public String getNa() {
        return na;
    }

    public String getPh() {
        return ph;
    }

    public String getPi() {
        return pi;
    }

    public String getPl() {
        return pl;
    }

    public Integer getRa() {
        return ra;
    }

    public String getTk() {
        return tk;
    }

    public String getVe() {
        return ve;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public void setRa(Integer ra) {
        this.ra = ra;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setVe(String ve) {
        this.ve = ve;
    }

    /**
     * Order is na, ph, em, pl, ve, pi, ra, tk; ra is the only non-String, so misplacing it fails
     * to compile while swapping two Strings does not.
     */
    public Driver(String na, String ph, String em, String pl, String ve, String pi, Integer ra, String tk) {
        this.na = na;
        this.ph = ph;
        this.em = em;
        this.pl = pl;
        this.ve = ve;
        this.pi = pi;
        this.ra = ra;
        this.tk = tk;
    }
}
