/*
 * Holds six String fields whose getters and setters store input unchanged, with no field
 * validated, trimmed or masked. An instance is built empty and filled through setters, or filled
 * at once by the full constructor. @Keep shields the class from code shrinking.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Card {

    /**
     * Package-private, like BearingReading, so same-package code can bypass the accessors. All six
     * fields are Strings and accept any text, empty or null.
     */
    String id;
    String tk;
    String cc;
    String cv;
    String mo;
    String ye;

    public Card() {
    }

    public String getCc() {
        return cc;
    }

    public String getCv() {
        return cv;
    }

    public String getId() {
        return id;
    }

    public String getMo() {
        return mo;
    }

    public String getTk() {
        return tk;
    }

    public String getYe() {
        return ye;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMo(String mo) {
        this.mo = mo;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public void setYe(String ye) {
        this.ye = ye;
    }

    /**
     * Parameter order is id, tk, cc, cv, mo, ye; since all six are Strings, a misordered call
     * still compiles and goes unnoticed.
     */
    public Card(String id, String tk, String cc, String cv, String mo, String ye) {
        this.id = id;
        this.tk = tk;
        this.cc = cc;
        this.cv = cv;
        this.mo = mo;
        this.ye = ye;
    }
}
