/*
 * Suggests places in Colombia as the user types and turns a chosen suggestion into a full Place. A
 * Filter from getFilter runs the blocking autocomplete lookup on its worker thread, then swaps the
 * predictions into the list on the main thread and redraws; each row shows a prediction's full
 * text. Clicking a row fetches that prediction's place details and, on success, hands the Place to
 * the listener given to setListener, while API failures surface as a short toast.
 */
package co.obdetro.viajandovip.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlacesAutoAdapter extends RecyclerView.Adapter<PlacesAutoAdapter.PredictionViewHolder>
        implements Filterable {

    /**
     * Receives the Place fetched for a clicked row, with its id, name, coordinates and address
     * filled in.
     */
    public interface OnPlaceSelectedListener {
        void onPlaceSelected(Place place);
    }

    /**
     * Current suggestions backing the rows; each published filter result replaces the whole list,
     * and it is never edited in place.
     */
    private ArrayList<Prediction> predictions = new ArrayList<>();
    /**
     * Spans passed to the prediction text getters; the text is turned into plain strings right
     * after, so neither style reaches the rows.
     */
    private CharacterStyle plainSpan;
    private CharacterStyle boldSpan;
    /**
     * Created once from the context and used for both the autocomplete lookups and the place
     * detail fetches.
     */
    private final PlacesClient placesClient;
    private OnPlaceSelectedListener listener;
    private Context context;

    public PlacesAutoAdapter(Context context) {
        this.context = context;
        boldSpan = new StyleSpan(Typeface.BOLD);
        plainSpan = new StyleSpan(Typeface.NORMAL);
        placesClient = Places.createClient(context);
    }

    /**
     * Blocks the calling thread for up to 60 seconds while the lookup runs, so it must only be
     * called off the main thread, as performFiltering does; any failure or timeout gives an empty
     * list rather than an exception.
     */
    private ArrayList<Prediction> findPredictions(CharSequence query) {
        ArrayList<Prediction> resultList = new ArrayList<>();
        // A fresh session token is made for every query, so consecutive keystrokes are not grouped
        // into one session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        // Results are restricted to the country code CO.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountry("CO")
                .setSessionToken(token)
                .setQuery(query.toString())
                .build();

        Task<FindAutocompletePredictionsResponse> autocompletePredictions = placesClient.findAutocompletePredictions(request);

        try {
            // If the wait is interrupted, fails or times out, the exception is only printed; the
            // task is then not successful, so the check below skips it.
            Tasks.await(autocompletePredictions, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        if (autocompletePredictions.isSuccessful()) {
            FindAutocompletePredictionsResponse findAutocompletePredictionsResponse = autocompletePredictions.getResult();
            if (findAutocompletePredictionsResponse != null) {
                for (AutocompletePrediction prediction : findAutocompletePredictionsResponse.getAutocompletePredictions()) {
                    Log.i("PlacesAutoAdapter", prediction.getPlaceId());
                    // The place id is kept for the detail fetch on click; rows show only the full
                    // text, and the primary text feeds toString.
                    resultList.add(new Prediction(prediction.getPlaceId(), prediction.getPrimaryText(plainSpan).toString(), prediction.getFullText(boldSpan).toString()));
                }
            }
        }
        return resultList;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, but all of them write into the same predictions field.
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                if (constraint != null) {
                    // The lookup runs here, on the worker thread; the adapter's list is replaced
                    // only in publishResults, on the main thread.
                    ArrayList<Prediction> found = findPredictions(constraint);
                    if (found != null) {
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                }
                // With a null constraint nothing is looked up and values stays null, which
                // publishResults treats as keeping the current list.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // The view is refreshed after every lookup, so no stale rows stay.
                if (results.values != null)
                    predictions = (ArrayList<Prediction>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

    @Override
    public void onBindViewHolder(PredictionViewHolder predictionViewHolder, int position) {
        predictionViewHolder.addressView.setText(predictions.get(position).fullText);
    }

    @Override
    public PredictionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Row views come from item_search, inflated without attaching to the parent, because
        // RecyclerView attaches them itself.
        View view = inflater.inflate(R.layout.item_search,
                viewGroup, false);
        return new PredictionViewHolder(view);
    }

    /**
     * Must be set before any row is clicked, since the fetch success callback calls it directly.
     */
    public void setListener(OnPlaceSelectedListener listener) {
        this.listener = listener;
    }

    public class PredictionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView addressView;

        PredictionViewHolder(View itemView) {
            super(itemView);
            addressView = itemView.findViewById(R.id.address);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the adapter's current list at the clicked position; a row without one (the list
            // is being refreshed) takes no click.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            final PlacesAutoAdapter.Prediction item = PlacesAutoAdapter.this.predictions.get(position);

            // Only a clicked view whose id is predictedRow starts a fetch; a row whose root view
            // has any other id does nothing.
            switch (v.getId()) {
                case R.id.predictedRow: {
                    // Only these four fields are requested, so the Place given to the listener
                    // carries its id, name, coordinates and address and no other requested data.
                    FetchPlaceRequest fetchPlaceRequest = FetchPlaceRequest.builder(String.valueOf(item.placeId), Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)).build();
                    placesClient.fetchPlace(fetchPlaceRequest)
                            .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                                @Override
                                public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                                    Place place = fetchPlaceResponse.getPlace();
                                    // Runs on the main thread once the fetch succeeds.
                                    listener.onPlaceSelected(place);
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    // Only API errors are reported, as a toast with their message;
                                    // other failures end silently.
                                    if (exception instanceof ApiException) {
                                        Toast.makeText(context, "" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    break;
                }
            }
        }
    }

    /**
     * One autocomplete suggestion; toString gives the primary text, so it reads as the short name
     * wherever it is printed as a string.
     */
    public class Prediction {
        public CharSequence placeId;
        public CharSequence primaryText;
        public CharSequence fullText;

        Prediction(CharSequence placeId, CharSequence primaryText, CharSequence fullText) {
            this.placeId = placeId;
            this.primaryText = primaryText;
            this.fullText = fullText;
        }

        @Override
        public String toString() {
            return primaryText.toString();
        }
    }
}
