// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree held
// by FirebaseDatabase. setValue stores an object by its fields (through Gson) or a plain value,
// replacing what stood there; null removes the node.
package com.google.firebase.database;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null, 0);
    }

    /** The child at a relative path; '/' separates nested children. */
    public DatabaseReference child(String pathString) {
        String joined = path + "/" + pathString;
        return new DatabaseReference(TextUtils.join("/", FirebaseDatabase.segments(joined)));
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.getInstance().write(path, value == null ? null : new Gson().toJsonTree(value));
        return Tasks.forResult(null);
    }

    /** A child under a new key; keys are unique and sort in creation order. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.getInstance().nextPushKey());
    }

    public String getKey() {
        return key();
    }
}
