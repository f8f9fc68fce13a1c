/*
 * Declares Retrofit endpoints: sendMail posts a title and message form to the mail path and reads
 * the reply into MailMessage, while getDirections queries the directions JSON path for
 * DirectionResults.
 */
package co.obdetro.viajandovip.api;

import co.obdetro.viajandovip.models.directions.DirectionResults;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns Call, parameterised by the class its response body is read into.
 */
public interface ApiService {

    @POST("/app/sendmail")
    @FormUrlEncoded

    Call<MailMessage> sendMail (@Field("title") String title,
                                 @Field("message") String message);

    /**
     * Retrofit leaves out a query parameter whose value is null, so waypoints may be passed as
     * null for a direct route.
     */
    @GET("/maps/api/directions/json")
    Call<DirectionResults> getDirections (
            @Query("origin") String from,
            @Query("destination") String to,
            @Query("waypoints") String waypoints,
            @Query("key") String key);
}
