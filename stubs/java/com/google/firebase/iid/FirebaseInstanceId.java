// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), which needs
// Google's servers. The token is a random id made on first use and kept in the app's shared
// preferences, so it stays the same for the install.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = ActivityThread.currentApplication()
                .getSharedPreferences("instance-id", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        String result = token;
        return Tasks.forResult(() -> result);
    }
}
