// Stand-in for Firebase Realtime Database's Query: reads and listens to one path of the in-memory
// tree held by FirebaseDatabase, optionally filtered. Children are kept in key order (as strings);
// orderByChild is only used with equalTo, which keeps the children whose named child is that
// string.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    final String path;
    private final String orderByChild;
    private final String equalTo;
    private final int limitToLast;

    Query(String path, String orderByChild, String equalTo, int limitToLast) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
        this.limitToLast = limitToLast;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(key(), FirebaseDatabase.getInstance().valueOf(this));
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().register(this, listener);
        return listener;
    }

    /** Stops the listener at this path, whichever reference to the path registered it. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().unregister(path, listener);
    }

    public Query orderByChild(String child) {
        return new Query(path, child, equalTo, limitToLast);
    }

    public Query equalTo(String value) {
        return new Query(path, orderByChild, value, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(path, orderByChild, equalTo, limit);
    }

    /** The last path segment, or null at the root. */
    String key() {
        int slash = path.lastIndexOf('/');
        return path.isEmpty() ? null : path.substring(slash + 1);
    }

    /** The node as this query sees it: the node itself, or a new object of the children kept. */
    JsonElement apply(JsonElement node) {
        if (orderByChild == null && limitToLast == 0) return node;
        if (node == null || !node.isJsonObject()) return null;
        List<String> keys = sortedKeys(node.getAsJsonObject());
        List<String> kept = new ArrayList<>();
        for (String key : keys) {
            JsonElement child = node.getAsJsonObject().get(key);
            JsonElement value = child.isJsonObject() && orderByChild != null ? child.getAsJsonObject().get(orderByChild) : null;
            if (equalTo == null || (value != null && value.isJsonPrimitive()
                    && value.getAsJsonPrimitive().isString() && value.getAsString().equals(equalTo))) {
                kept.add(key);
            }
        }
        if (limitToLast > 0 && kept.size() > limitToLast) {
            kept = kept.subList(kept.size() - limitToLast, kept.size());
        }
        JsonObject result = new JsonObject();
        for (String key : kept) result.add(key, node.getAsJsonObject().get(key));
        return result.size() == 0 ? null : result;
    }

    static List<String> sortedKeys(JsonObject object) {
        List<String> keys = new ArrayList<>(object.keySet());
        Collections.sort(keys);
        return keys;
    }
}
