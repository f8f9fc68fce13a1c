/*
 * Shows chat entries in a RecyclerView: each row is inflated from item_chat and filled with one
 * entry's sender and message text. The adapter keeps the list reference it was given, so the row
 * count and contents follow that list.
 */
package co.obdetro.viajandovip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.models.entities.Chat;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private List<Chat> chats;
    private Context context;

    public ChatAdapter(Context context, List<Chat> chats) {
        this.chats = chats;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder chatViewHolder, int position) {
        Chat chat = chats.get(position);
        // getMe fills the lblMessage label and getUs fills lblEmisor, as wired in the holder
        // constructor; both are trimmed, so leading and trailing spaces never show.
        chatViewHolder.meView.setText(chat.getMe().trim());
        chatViewHolder.usView.setText(chat.getUs().trim());
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_chat, viewGroup, false);
        return new ChatViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView usView;
        TextView meView;

        ChatViewHolder(View itemView) {
            super(itemView);
            usView = itemView.findViewById(R.id.lblEmisor);
            meView = itemView.findViewById(R.id.lblMessage);
        }
    }
}
