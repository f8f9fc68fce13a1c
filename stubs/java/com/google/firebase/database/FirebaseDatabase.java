// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase).
// The database server is replaced by one in-memory JSON tree (Gson JsonElements: objects and
// primitives; a list written as a value stays a list) that lives with the running Application, so
// there is one tree per process; under Robolectric each test's new Application starts an empty
// tree with no listeners. Listeners are called on the main thread, posted after the call that
// registered them or that wrote the change returns.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Application application;
    private JsonElement root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushId;

    private FirebaseDatabase(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.application != current) {
            instance = new FirebaseDatabase(current);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** The node at the path, or null when nothing is stored there. */
    synchronized JsonElement read(String path) {
        JsonElement node = root;
        for (String key : segments(path)) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    /** A copy of what the query holds now, or null when it holds nothing. */
    synchronized JsonElement valueOf(Query query) {
        JsonElement value = query.apply(read(query.path));
        return value == null ? null : value.deepCopy();
    }

    /** Replaces the node at the path (null removes it) and tells the listeners whose value changed. */
    synchronized void write(String path, JsonElement value) {
        root = put(root, segments(path), 0, prune(value));
        for (Registration registration : registrations) {
            if (isUnder(path, registration.query.path) || isUnder(registration.query.path, path)) {
                JsonElement now = valueOf(registration.query);
                if (now == null ? registration.last != null : !now.equals(registration.last)) {
                    registration.last = now;
                    deliver(registration, now);
                }
            }
        }
    }

    /** Unique keys that sort in creation order: milliseconds times 10000, bumped past the last one. */
    synchronized String nextPushKey() {
        lastPushId = Math.max(System.currentTimeMillis() * 10000, lastPushId + 1);
        return String.format(Locale.ROOT, "-%017d", lastPushId);
    }

    synchronized void register(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registration.last = valueOf(query);
        registrations.add(registration);
        deliver(registration, registration.last);
    }

    synchronized void unregister(String path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registrations.remove(i);
            }
        }
    }

    private void deliver(Registration registration, JsonElement value) {
        DataSnapshot snapshot = new DataSnapshot(registration.query.key(), value);
        post(() -> {
            boolean active;
            synchronized (this) {
                active = registrations.contains(registration);
            }
            if (active) registration.listener.onDataChange(snapshot);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) result.add(key);
        }
        return result;
    }

    /** True when path lies at or below parent. */
    private static boolean isUnder(String path, String parent) {
        return parent.isEmpty() || path.equals(parent) || path.startsWith(parent + "/");
    }

    private static JsonElement put(JsonElement node, List<String> keys, int index, JsonElement value) {
        if (index == keys.size()) return value;
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        JsonElement child = put(object.get(keys.get(index)), keys, index + 1, value);
        if (child == null) object.remove(keys.get(index));
        else object.add(keys.get(index), child);
        return object.size() == 0 ? null : object;
    }

    /** A copy without nulls and empty objects, which the database does not keep; null when nothing is left. */
    private static JsonElement prune(JsonElement value) {
        if (value == null || value.isJsonNull()) return null;
        if (!value.isJsonObject()) return value.deepCopy();
        JsonObject copy = new JsonObject();
        for (String key : value.getAsJsonObject().keySet()) {
            JsonElement child = prune(value.getAsJsonObject().get(key));
            if (child != null) copy.add(key, child);
        }
        return copy.size() == 0 ? null : copy;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        JsonElement last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
