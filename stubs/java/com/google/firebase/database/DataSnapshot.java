// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of a node of the in-memory tree
// as it was when the event was raised. getValue maps it onto a class through Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    /** The children in key order; none when the node is not an object. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (String childKey : Query.sortedKeys(value.getAsJsonObject())) {
                children.add(new DataSnapshot(childKey, value.getAsJsonObject().get(childKey)));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value != null && value.isJsonObject() ? value.getAsJsonObject().size() : 0;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : new Gson().fromJson(value, valueType);
    }
}
