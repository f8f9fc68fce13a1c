package co.obdetro.viajandovip.api;

import co.obdetro.viajandovip.models.directions.DirectionResults;

import i.a0.e_2;
import i.a0.l;
import i.a0.q;
import i.d_2;

/**
 * Each method returns d_2, parameterised by the class its response body is read into.
 */
public interface ApiService {

    @l("/app/sendmail")
    @i.a0.d_2

    d_2<MailMessage> sendMail (@i.a0.b_2("title") String title,
                                 @i.a0.b_2("message") String message);

    /**
     * The key travels as a query parameter on every call, and callers must supply it each time.
     */
    @e_2("/maps/api/directions/json")
    d_2<DirectionResults> getDirections (
            @q("origin") String from,
            @q("destination") String to,
            @q("waypoints") String waypoints,
            @q("key") String key);
}
