package co.obdetro.viajandovip.api;

import c.b.c.x.a_2;
import c.b.c.x.c_2;

/**
 * Reply body of sendMail. Only "message" is read, and it has no setter.
 */
public class MailMessage {

    @c_2("message")
    @a_2
    private String message;

    public String getMessage() {

        return message;
    }
}
