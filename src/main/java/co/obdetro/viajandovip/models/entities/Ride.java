/*
 * Stores one record as seven String fields, two Long fields t1 and t2, four Double fields l0 to l3
 * and three Integer fields pr, di and ti, all behind unchecked getters and setters. Every field is
 * boxed, so each starts null after the no-argument constructor and any getter may return null;
 * unboxing one, such as adding getPr() to an int, then throws NullPointerException. @Keep stops
 * code shrinking from removing or renaming these members.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Ride {

    private String bu;
    private String bn;
    private String dr;
    private String pa;

    private String ls;
    private String le;
    private String pm;

    private Long t1;
    private Long t2;

    private Double l0;
    private Double l1;
    private Double l2;
    private Double l3;

    private Integer pr;
    private Integer di;
    private Integer ti;

    public Ride() {
    }

    public String getBn() {
        return bn;
    }

    public String getBu() {
        return bu;
    }

    public Integer getDi() {
        return di;
    }

    public String getDr() {
        return dr;
    }

    public Double getL0() {
        return l0;
    }

    public Double getL1() {
        return l1;
    }

    public Double getL2() {
        return l2;
    }

    public Double getL3() {
        return l3;
    }

    public String getLe() {
        return le;
    }

    public String getLs() {
        return ls;
    }

    public String getPa() {
        return pa;
    }

    public String getPm() {
        return pm;
    }

    public Integer getPr() {
        return pr;
    }

    public Long getT1() {
        return t1;
    }

    public Long getT2() {
        return t2;
    }

    public Integer getTi() {
        return ti;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public void setBu(String bu) {
        this.bu = bu;
    }

    public void setDi(Integer di) {
        this.di = di;
    }

    public void setDr(String dr) {
        this.dr = dr;
    }

    public void setL0(Double l0) {
        this.l0 = l0;
    }

    public void setL1(Double l1) {
        this.l1 = l1;
    }

    public void setL2(Double l2) {
        this.l2 = l2;
    }

    public void setL3(Double l3) {
        this.l3 = l3;
    }

    public void setLe(String le) {
        this.le = le;
    }

    public void setLs(String ls) {
        this.ls = ls;
    }

    public void setPa(String pa) {
        this.pa = pa;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public void setPr(Integer pr) {
        this.pr = pr;
    }

    public void setT1(Long t1) {
        this.t1 = t1;
    }

    public void setT2(Long t2) {
        this.t2 = t2;
    }

    public void setTi(Integer ti) {
        this.ti = ti;
    }

    /**
     * The sixteen parameters follow field declaration order. Same-typed neighbours can be swapped
     * silently: passing l1 where l0 belongs, or t2 before t1, compiles and stores each value in
     * the other field. Nothing here relates t1 to t2 or bounds the Double and Integer values, so
     * negatives and reversed pairs are kept as given.
     */
    public Ride(String bu, String bn, String dr, String pa, String ls, String le, String pm, Long t1, Long t2, Double l0, Double l1, Double l2, Double l3, Integer pr, Integer di, Integer ti) {
        this.bu = bu;
        this.bn = bn;
        this.dr = dr;
        this.pa = pa;
        this.ls = ls;
        this.le = le;
        this.pm = pm;
        this.t1 = t1;
        this.t2 = t2;
        this.l0 = l0;
        this.l1 = l1;
        this.l2 = l2;
        this.l3 = l3;
        this.pr = pr;
        this.di = di;
        this.ti = ti;
    }
}
