package co.obdetro.viajandovip;

import static org.junit.Assert.assertEquals;

import co.obdetro.viajandovip.models.entities.Chat;
import co.obdetro.viajandovip.models.entities.F;
import co.obdetro.viajandovip.models.entities.P;
import co.obdetro.viajandovip.models.entities.Passenger;
import co.obdetro.viajandovip.models.entities.Ride;
import co.obdetro.viajandovip.models.entities.S;
import co.obdetro.viajandovip.util.FirebasePaths;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebasePathsTest {

    @Test
    public void writtenNodesReadBackThroughTheQueriesTheJobsUse() {
        FirebasePaths paths = FirebasePaths.getInstance();
        paths.setPrePassenger("3001234567", new Passenger("Leo", "3001234567", "leo@x.co", "", "109", null, null, null, 0));
        paths.setPassenger("u1", new Passenger("Ana", "3001234567", "ana@x.co", "", "102", "Uno", "EMP01", "tk0", 5));
        paths.setPassengerValue("u1", "tk", "tk1");
        paths.resetPassengerStatus("u1");
        paths.setPassengerProfile("u1", new P("cus", "tok", "4111", "123", "12", "2030"));
        paths.setPassengerDetails("u1", new F("f1#f2", "Luis#Eva"));
        TestSupport.idle();

        assertEquals("Leo", snapshot(paths.getPrePassengerReference("3001234567")).getValue(Passenger.class).getNa());
        Passenger passenger = snapshot(paths.getPassengerReference("u1")).getValue(Passenger.class);
        assertEquals("Ana", passenger.getNa());
        assertEquals("EMP01", passenger.getCo());
        assertEquals("tk1", passenger.getTk());
        assertEquals(Integer.valueOf(0), snapshot(paths.getPassengerStatusReference("u1")).getValue(S.class).getSt());
        assertEquals("tok", snapshot(paths.getPassengerProfileReference("u1")).getValue(P.class).getTk());
        assertEquals("Luis#Eva", snapshot(paths.getPassengerDetailsReference("u1")).getValue(F.class).getNas());

        paths.setPendingRide("r1", new Ride("EMP01", "Uno", "d1", "u1", "Origen", "Destino", "Efectivo",
                0L, 0L, 4.6, -74.1, 4.7, -74.0, 12000, 5, 10));
        paths.setPendingRideStatus("r1", 0);
        paths.setPendingRideValue("r1", "dr", "d2");
        paths.setPendingRideStatus("r1", 2);
        TestSupport.idle();
        DataSnapshot pending = snapshot(paths.getRootReference().child("ride").child("pending").child("r1"));
        assertEquals("d2", pending.getValue(Ride.class).getDr());
        assertEquals("u1", pending.getValue(Ride.class).getPa());
        assertEquals(Integer.valueOf(2), snapshot(paths.getRootReference().child("ride/pending/r1/s")).getValue(S.class).getSt());

        for (String text : new String[]{"hola", "ya voy", "listo"}) {
            Chat chat = new Chat();
            chat.setMe(text);
            chat.setUi("u1");
            paths.setChatMessage("r1", paths.getChatRootReference().push().getKey(), chat);
        }
        TestSupport.idle();
        List<String> messages = new ArrayList<>();
        for (DataSnapshot child : snapshot(paths.getChatReference("r1")).getChildren()) {
            messages.add(child.getValue(Chat.class).getMe());
        }
        assertEquals(Arrays.asList("hola", "ya voy", "listo"), messages);
    }

    private static DataSnapshot snapshot(Query query) {
        DataSnapshot[] result = new DataSnapshot[1];
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.idle();
        return result[0];
    }
}
