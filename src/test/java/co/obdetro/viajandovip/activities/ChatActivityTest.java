/*
 * Checks the ride chat screen against the database. Messages are stored under two rides, and only
 * the ride named by the id extra is listed. Sending writes the message under that ride with the
 * signed-in user's id and name and clears the input, while a blank message is not stored. The test
 * reads the database back through TestSupport.read to see what was written.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;
import co.obdetro.viajandovip.models.entities.Chat;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void listsRideChatAndSendsNonBlankMessages() {
        TestSupport.pref("userId", "pas1");
        TestSupport.pref("userName", "Ana");
        TestSupport.put("chat/ride1/-001", chat("Voy en camino", "Carlos"));
        TestSupport.put("chat/ride1/-002", chat("Llego en 5 minutos", "Carlos"));
        TestSupport.put("chat/ride2/-001", chat("Otro viaje", "Pedro"));

        Intent intent = new Intent(TestSupport.app(), ChatActivity.class).putExtra("id", "ride1").putExtra("idDriver", "drv1");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestSupport.idle();
        RecyclerView list = activity.findViewById(R.id.lstChat);
        // Only the two entries under ride1 count; the ride2 entry must not appear in this list.
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 holds the message stored under the key -002.
        assertEquals("Llego en 5 minutos", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lblMessage)).getText().toString());
        assertEquals("Carlos", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lblEmisor)).getText().toString());

        EditText input = activity.findViewById(R.id.txtMessage);
        input.setText("Estoy en la puerta");
        activity.findViewById(R.id.btnSend).performClick();
        TestSupport.idle();
        assertEquals("", input.getText().toString());
        JsonObject stored = TestSupport.read("chat/ride1", JsonObject.class);
        assertEquals(3, stored.size());
        // Takes the last key in the returned object's key order as the new message; the two
        // entries written earlier use the keys -001 and -002.
        JsonObject sent = stored.getAsJsonObject(stored.keySet().stream().reduce((a, b) -> b).get());
        assertEquals("Estoy en la puerta", sent.get("me").getAsString());
        assertEquals("pas1", sent.get("ui").getAsString());
        assertEquals("Ana", sent.get("us").getAsString());
        assertEquals(3, list.getAdapter().getItemCount());

        // Whitespace-only text counts as blank, so the stored count must stay at 3.
        input.setText("   ");
        activity.findViewById(R.id.btnSend).performClick();
        TestSupport.idle();
        assertEquals(3, TestSupport.read("chat/ride1", JsonObject.class).size());
    }

    private static Chat chat(String message, String sender) {
        Chat chat = new Chat();
        chat.setMe(message);
        chat.setUs(sender);
        chat.setUi("drv1");
        chat.setTs(1L);
        return chat;
    }
}
