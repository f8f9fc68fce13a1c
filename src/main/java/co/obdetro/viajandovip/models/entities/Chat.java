/*
 * Holds four String fields and a Long ts with plain accessors. It declares no constructor, so only
 * Java's implicit no-argument one exists and every field stays null until its setter runs; @Keep
 * guards the members from shrinking.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Chat {

    private String me;
    private Long ts;
    private String ty;
    private String ui;
    private String us;

    public String getMe() {
        return me;
    }

    public Long getTs() {
        return ts;
    }

    public String getTy() {
        return ty;
    }

    public String getUi() {
        return ui;
    }

    public String getUs() {
        return us;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    public void setUs(String us) {
        this.us = us;
    }
}
