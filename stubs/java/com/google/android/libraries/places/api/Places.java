// Stand-in for the Places SDK (com.google.android.libraries.places), a server that is not served
// here. It searches a small list of places shipped as data on the class path: places.json (in
// stubs/resources), a JSON array of objects {"id", "name", "address", "country" (ISO 3166 code,
// e.g. "CO"), "lat", "lng"}.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Places {
    private static final String DATA = "places.json";

    private static List<Entry> places;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (places == null) {
            places = load();
        }
        return new Client(places);
    }

    private static List<Entry> load() {
        try (InputStream in = Places.class.getClassLoader().getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IllegalStateException(DATA + " is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return Arrays.asList(new Gson().fromJson(reader, Entry[].class));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
    }

    /** One place of the data file. */
    private static final class Entry {
        String id;
        String name;
        String address;
        String country;
        double lat;
        double lng;
    }

    private static final class Client implements PlacesClient {
        private final List<Entry> places;

        Client(List<Entry> places) {
            this.places = places;
        }

        /**
         * The places of the request's country (all countries when it names none) whose name or
         * address holds the query, ignoring case; an empty query matches nothing.
         */
        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            String query = request.getQuery() == null ? "" : request.getQuery();
            String needle = query.toLowerCase(Locale.ROOT);
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Entry place : places) {
                if (request.getCountry() != null && !request.getCountry().equalsIgnoreCase(place.country)) {
                    continue;
                }
                if (!needle.isEmpty() && (place.name.toLowerCase(Locale.ROOT).contains(needle)
                        || place.address.toLowerCase(Locale.ROOT).contains(needle))) {
                    predictions.add(new AutocompletePrediction(place.id, place.name,
                            place.name + ", " + place.address, query));
                }
            }
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
        }

        /** The place with the request's id; an unknown id fails the task with an ApiException. */
        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            for (Entry place : places) {
                if (place.id.equals(request.getPlaceId())) {
                    LatLng latLng = request.getPlaceFields().contains(Place.Field.LAT_LNG)
                            ? new LatLng(place.lat, place.lng) : null;
                    return Tasks.forResult(FetchPlaceResponse.newInstance(new Place(latLng)));
                }
            }
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR,
                    "NOT_FOUND: no place has the id " + request.getPlaceId())));
        }
    }
}
