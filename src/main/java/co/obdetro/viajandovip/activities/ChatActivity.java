package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.adapters.ChatAdapter;
import co.obdetro.viajandovip.models.entities.Chat;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.PreferencesHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat of one ride (extra "id") with its driver. The messages under chat/<rideId> are listened to
 * while the screen is started, and each sent message is written there under a new push key.
 */
public class ChatActivity extends AppCompatActivity {

    Context context = this;

    RecyclerView chatList;
    EditText messageInput;
    Button sendButton;
    TextView backButton;

    List<Chat> chats;
    private ChatAdapter adapter;

    FirebasePaths chatRepository;
    String rideId;
    Query chatQuery;

    /**
     * Rebuilds the list from every message under the ride's chat node, in key order, and shows the
     * last one.
     */
    private final ValueEventListener chatListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError error) {
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            chats.clear();
            for (DataSnapshot chatSnapshot : snapshot.getChildren()) {
                chats.add(chatSnapshot.getValue(Chat.class));
            }
            adapter.notifyDataSetChanged();
            if (!chats.isEmpty())
                chatList.scrollToPosition(chats.size() - 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        rideId = getIntent().getExtras().getString("id");
        chatRepository = FirebasePaths.getInstance();

        backButton = findViewById(R.id.btnBack);
        chatList = findViewById(R.id.lstChat);
        messageInput = findViewById(R.id.txtMessage);
        sendButton = findViewById(R.id.btnSend);

        chats = new ArrayList<Chat>();
        adapter = new ChatAdapter(context, chats);
        chatList.setLayoutManager(new LinearLayoutManager(context));
        chatList.setAdapter(adapter);

        backButton.setOnClickListener(v -> finish());
        sendButton.setOnClickListener(v -> sendMessage());
    }

    /**
     * Writes the field's text as a Chat from the signed-in passenger, then clears the field. A
     * blank text is not sent.
     */
    private void sendMessage() {
        String message = messageInput.getText().toString();
        if (TextUtils.isEmpty(message.trim()))
            return;

        Chat chat = new Chat();
        chat.setMe(message);
        chat.setTs(System.currentTimeMillis());
        chat.setUi(PreferencesHelper.getPreference(context, "userId"));
        chat.setUs(PreferencesHelper.getPreference(context, "userName"));

        String key = chatRepository.getChatRootReference().push().getKey();
        chatRepository.setChatMessage(rideId, key, chat);

        messageInput.setText("");
    }

    @Override
    protected void onStart() {
        super.onStart();
        chatQuery = chatRepository.getChatReference(rideId);
        chatQuery.addValueEventListener(chatListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        chatQuery.removeEventListener(chatListener);
    }
}
