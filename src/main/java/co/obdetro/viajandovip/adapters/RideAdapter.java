/*
 * Lists rides in a RecyclerView, one item_ride row each with a formatted date, origin, destination
 * and price in COP. Tapping a row copies that ride's coordinates, place names, price, payment
 * method, driver id and time into extras and opens RideDetailActivity with them.
 */
package co.obdetro.viajandovip.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.activities.RideDetailActivity;
import co.obdetro.viajandovip.models.entities.Ride;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class RideAdapter extends RecyclerView.Adapter<RideAdapter.RideViewHolder> {

    private List<Ride> rides;
    private Context context;

    public RideAdapter(Context context, List<Ride> rides) {
        this.rides = rides;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RideViewHolder rideViewHolder, int position) {
        Ride ride = rides.get(position);
        // A new formatter is made per bind, using the default locale and time zone; hh with a
        // gives a 12-hour clock, so a time of 14:05 prints as 02:05 PM in an English locale, after
        // the day-first date.
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        Calendar calendar = Calendar.getInstance();
        // getT2 is read as epoch milliseconds.
        calendar.setTimeInMillis(ride.getT2());
        rideViewHolder.dateView.setText(formatter.format(calendar.getTime()));
        rideViewHolder.originView.setText(ride.getLs());
        rideViewHolder.destinationView.setText(ride.getLe());
        // The price is printed as is with the COP suffix, so 12000 becomes "12000 COP", with no
        // digit grouping.
        rideViewHolder.priceView.setText(ride.getPr() + " COP");
    }

    @Override
    public RideViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ride, viewGroup, false);
        return new RideViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return rides.size();
    }

    class RideViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateView;
        TextView originView;
        TextView destinationView;
        TextView priceView;

        RideViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.lblDate);
            priceView = itemView.findViewById(R.id.lblPrice);
            originView = itemView.findViewById(R.id.lblOrigin);
            destinationView = itemView.findViewById(R.id.lblDestination);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the row's position, which indexes the same list the row was bound
            // from.
            final Ride item = rides.get(getPosition());
            Intent intent = new Intent(context, RideDetailActivity.class);
            Bundle bundle = new Bundle();

            // getL0 to getL3 are stored under latitudeStart, longitudeStart, latitudeEnd and
            // longitudeEnd in that order, and a receiver must use these exact keys.
            bundle.putDouble("latitudeStart", item.getL0());
            bundle.putDouble("longitudeStart", item.getL1());
            bundle.putDouble("latitudeEnd", item.getL2());
            bundle.putDouble("longitudeEnd", item.getL3());
            bundle.putString("locationStart", item.getLs());
            bundle.putString("locationEnd", item.getLe());
            // Price and time are passed as strings via toString, so a receiver must read them with
            // getString, not as numbers.
            bundle.putString("price", item.getPr().toString());
            bundle.putString("payMethod", item.getPm());
            bundle.putString("idDriver", item.getDr());
            bundle.putString("time", item.getTi().toString());

            intent.putExtras(bundle);
            context.startActivity(intent);

        }
    }
}
