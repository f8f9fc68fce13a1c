/*
 * Receives Firebase Cloud Messaging data messages and acts on each one by its "tag" value. Ride
 * updates are spoken aloud, stored in preferences and shown as a notification that also opens a
 * screen at once. Status changes update the saved user status, and chat arrivals are spoken and
 * announced. Coverage payloads are parsed from JSON and saved to the local ride database.
 * onMessageReceived dispatches to the two private notification builders, and ride state reaches
 * the rest of the app through the preference keys "currentRide" and "currentRide2".
 */
package co.obdetro.viajandovip.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import co.obdetro.viajandovip.MyApp;
import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.activities.BillActivity;
import co.obdetro.viajandovip.activities.MainActivity;
import co.obdetro.viajandovip.activities.RideActivity;
import co.obdetro.viajandovip.models.entities.Coverage;
import co.obdetro.viajandovip.models.entities.RideNotification;
import co.obdetro.viajandovip.util.PreferencesHelper;
import co.obdetro.viajandovip.util.RideDatabaseHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class FcmService extends FirebaseMessagingService{

    /**
     * Posts a plain notification with no tap action. On Android O and later a channel must exist
     * before posting, so it is created first under the same id the builder uses. Creating an
     * existing channel again leaves the user's settings for it unchanged.
     */
    private void showNotification(String title, String body)
    {
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        NotificationManager notificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel("co.obdetro.viajandovip",
                    "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(getResources().getString(R.string.app_name));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            // Channel pattern: no delay, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
            notificationChannel.setVibrationPattern(new long[]
                    {0, 1000, 500, 1000});
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "co.obdetro.viajandovip");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(bm);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);

        // A random id keeps each notification separate instead of replacing the previous one.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());

    }

    /**
     * Parses the ride JSON and records or clears the current ride according to its status. It then
     * posts a notification whose tap opens the chosen screen and also starts that screen directly.
     * It registers a channel id different from the one in showNotification.
     */
    private void showRideNotification(String notificationTitle, String notificationBody, String data)
    {
        Log.e("jsonData", data);
        Gson gson = new Gson();
        RideNotification ride = gson.fromJson(data, RideNotification.class);
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        NotificationManager notificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel("co.obdetro.youdriver.passenger",
                    "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(getResources().getString(R.string.app_name));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(new long[]
                    {0, 1000, 500, 1000});
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent intent;
        // Statuses 1, 3 and 4 keep the raw JSON under "currentRide" and open RideActivity. Status
        // 2 clears that key and returns to MainActivity. Any other value, for example 5, saves the
        // JSON under "currentRide2", clears "currentRide" and opens BillActivity.
        if (ride.getStatus().equals(1)) {
            intent = new Intent(MyApp.getAppContext(), RideActivity.class);
            PreferencesHelper.putPreference(MyApp.getAppContext(),
                    "currentRide", data);
        }
        else if (ride.getStatus().equals(2)) {
            intent = new Intent(MyApp.getAppContext(), MainActivity.class);
            PreferencesHelper.removePreference(MyApp.getAppContext(),
                    "currentRide");
        }
        else if (ride.getStatus().equals(3)) {
            intent = new Intent(MyApp.getAppContext(), RideActivity.class);
            PreferencesHelper.putPreference(MyApp.getAppContext(),
                    "currentRide", data);
        }
        else if (ride.getStatus().equals(4)) {
            intent = new Intent(MyApp.getAppContext(), RideActivity.class);
            PreferencesHelper.putPreference(MyApp.getAppContext(),
                    "currentRide", data);
        }
        else {
            intent = new Intent(MyApp.getAppContext(), BillActivity.class);
            PreferencesHelper.putPreference(MyApp.getAppContext(),
                    "currentRide2", data);
            PreferencesHelper.removePreference(MyApp.getAppContext(),
                    "currentRide");
        }
        // NEW_TASK is needed to start an activity from a service context. Combined with
        // CLEAR_TASK, it discards the existing task so the chosen screen becomes its only
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Fixed request code 111 with FLAG_UPDATE_CURRENT means a later ride notification
        // targeting the same activity reuses and updates this PendingIntent rather than adding
        // another.
        PendingIntent resultIntent = PendingIntent.getActivity(MyApp.getAppContext(),
                111, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "co.obdetro.youdriver.passenger");
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(bm);
        notificationBuilder.setContentTitle(notificationTitle);
        notificationBuilder.setContentText(notificationBody);
        notificationBuilder.setContentIntent(resultIntent);
        // The pattern alternates off and on, starting with off: wait 1000 ms, then vibrate 200 ms,
        // repeated six times. On Android O and later, the channel's pattern applies instead.
        notificationBuilder.setVibrate(new long[]{1000, 200, 1000, 200, 1000, 200, 1000, 200, 1000, 200, 1000, 200});

        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
        // Opens the screen right away as well, so the ride change shows without tapping the
        // notification.
        startActivity(intent);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String nTitle = remoteMessage.getData().get("title");
        String nMessage = remoteMessage.getData().get("message");
        String tag = remoteMessage.getData().get("tag");
        RideDatabaseHelper db = new RideDatabaseHelper(MyApp.getAppContext());

        switch (tag) {
            case "ride":
                MyApp.speak(nMessage);
                showRideNotification(nTitle, nMessage, remoteMessage.getData().get("jsonData"));
                break;
            case "status":
                // Saves the status string before notifying, so other screens reading "userStatus"
                // see the new value.
                PreferencesHelper.putPreference(this,
                        "userStatus", remoteMessage.getData().get("status"));
                showNotification(nTitle, nMessage);
                break;
            case "chat":
                MyApp.speak(getString(R.string.msgChatArrived));
                showNotification(nTitle, getString(R.string.msgChatArrived));
                break;
            case "coverage":
                // Coverage messages are stored without any notification or speech.
                Gson gson = new Gson();
                Coverage coverage = gson.fromJson(remoteMessage.getData().get("jsonData"), Coverage.class);
                db.insertCoverage(coverage);
                break;
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("TOKENFIREBASE", token);
    }
}
