/*
 * Holds eight String fields and an int ra, each with a plain getter and setter, under @Keep so
 * shrinking leaves the members intact. Because ra is a primitive, it defaults to 0 after the
 * no-argument constructor and can never be null, so a getRa result of 0 cannot tell an unset value
 * from a stored zero.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Passenger {

    private String na;
    private String ph;
    private String em;
    private String pi;
    private String id;
    private String bu;
    private String co;
    private String tk;
    private int ra;

    public Passenger() {
    }

    public String getBu() {
        return bu;
    }

    public String getCo() {
        return co;
    }

    public String getEm() {
        return em;
    }

    public String getId() {
        return id;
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

    public int getRa() {
        return ra;
    }

    public String getTk() {
        return tk;
    }

    public void setBu(String bu) {
        this.bu = bu;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setRa(int ra) {
        this.ra = ra;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    /**
     * Takes na, ph, em, pi, id, bu, co, tk and then ra; the eight Strings can be swapped without a
     * compile error, and ra, being an int, accepts no null.
     */
    public Passenger(String na, String ph, String em, String pi, String id, String bu, String co, String tk, int ra) {
        this.na = na;
        this.ph = ph;
        this.em = em;
        this.pi = pi;
        this.id = id;
        this.bu = bu;
        this.co = co;
        this.tk = tk;
        this.ra = ra;
    }
}
