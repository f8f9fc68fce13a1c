/*
 * Pairs two Strings, ids and nas, with accessors that store them unchanged; nothing here splits,
 * counts or matches the two values against each other.
 */
package co.obdetro.viajandovip.models.entities;

import androidx.annotation.Keep;

@Keep
public class Family {

    private String ids;
    private String nas;

    public Family() {
    }

    public String getIds() {
        return ids;
    }

    public String getNas() {
        return nas;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setNas(String nas) {
        this.nas = nas;
    }

    public Family(String ids, String nas) {
        this.ids = ids;
        this.nas = nas;
    }
}
