/*
 * Stand-in for Firebase's DataSnapshot: an unchanging copy of one node of the FirebaseDatabase
 * stand-in's tree. getValue hands the mapping of a node onto a class to Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(node instanceof Map ? ((Map<?, ?>) node).get(key) : null);
    }

    /** The children in key order; none for a leaf or an empty path. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Object child : ((Map<?, ?>) node).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /** Null where nothing stands; otherwise the node as an object of the given class. */
    public <T> T getValue(Class<T> valueType) {
        if (node == null) {
            return null;
        }
        return GSON.fromJson(GSON.toJsonTree(node), valueType);
    }
}
