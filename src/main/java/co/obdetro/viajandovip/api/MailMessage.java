/*
 * Gson model for the sendMail reply; getMessage returns the "message" value, or null when the key
 * is absent.
 */
package co.obdetro.viajandovip.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailMessage {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {

        return message;
    }
}
