/*
 * Carries eight String fields for one record, each behind a plain getter and setter with no
 * checks, so empty or null text is stored exactly as given. The no-argument constructor leaves
 * every field null, while the eight-argument constructor fills them all at once in positional
 * order. @Keep protects the class and its members from being stripped or renamed by code
 * shrinking.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Business {

    private String ci;
    private String em;
    private String na;
    private String ni;
    private String pa;
    private String ph;
    private String uid;
    private String co;

    public Business() {
    }

    public String getCi() {
        return ci;
    }

    public String getCo() {
        return co;
    }

    public String getEm() {
        return em;
    }

    public String getNa() {
        return na;
    }

    public String getNi() {
        return ni;
    }

    public String getPa() {
        return pa;
    }

    public String getPh() {
        return ph;
    }

    public String getUid() {
        return uid;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public void setNi(String ni) {
        this.ni = ni;
    }

    public void setPa(String pa) {
        this.pa = pa;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Arguments are positional and all Strings, so swapping two of them, say na and ni, still
     * compiles and silently stores each value in the other's field.
     */
    public Business(String ci, String em, String na, String ni, String pa, String ph, String uid, String co) {
        this.ci = ci;
        this.em = em;
        this.na = na;
        this.ni = ni;
        this.pa = pa;
        this.ph = ph;
        this.uid = uid;
        this.co = co;
    }
}
