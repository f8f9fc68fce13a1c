/*
 * Lists plain name strings in a RecyclerView, one item_family row per name, with the text placed
 * in its lblName label. The adapter keeps the list it was given rather than a copy, so changes to
 * that list show once the adapter is notified.
 */
package co.obdetro.viajandovip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;

import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.FamilyViewHolder> {

    private List<String> names;
    private Context context;

    public FamilyAdapter(Context context, List<String> names){
        this.names = names;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(FamilyViewHolder familyViewHolder, int position) {
        String name = names.get(position);
        familyViewHolder.nameView.setText(name);
    }

    @Override
    public FamilyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_family, viewGroup, false);
        return new FamilyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows; the size is read from the shared list on every call.
        return names.size();
    }


    class FamilyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        FamilyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.lblName);
        }
    }
}
