/*
 * Stand-in for Firebase's DatabaseReference: a path into the FirebaseDatabase stand-in's tree.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /**
     * No key check is made in this stub, unlike Firebase, which throws a DatabaseException for
     * keys holding '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String key) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = key;
        return new DatabaseReference(database, childPath);
    }

    /**
     * Replaces what stands at this path: a map becomes nested nodes, a string, number or boolean a
     * leaf, and null removes the node.
     */
    public Task<Void> setValue(Object value) {
        synchronized (database) {
            if (path.length == 0) {
                database.root.clear();
                if (value instanceof Map) {
                    database.root.putAll(toNode((Map<?, ?>) value));
                }
                return Tasks.forResult(null);
            }
            TreeMap<String, Object> parent = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = parent.get(path[i]);
                if (!(next instanceof TreeMap)) {
                    if (value == null) {
                        return Tasks.forResult(null);
                    }
                    next = new TreeMap<String, Object>();
                    parent.put(path[i], next);
                }
                parent = cast(next);
            }
            String key = path[path.length - 1];
            if (value == null) {
                parent.remove(key);
            } else {
                // An object that is not a Map is stored as given, unlike Firebase, which turns a
                // bean into a map of its properties. The returned task is already complete, unlike
                // Firebase, where it completes after the write reaches the server.
                parent.put(key, value instanceof Map ? toNode((Map<?, ?>) value) : value);
            }
        }
        return Tasks.forResult(null);
    }

    /** Calls onDataChange later, on the main thread, with this path as it is then. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object node;
            synchronized (database) {
                node = database.root;
                for (String key : path) {
                    node = node instanceof TreeMap ? cast(node).get(key) : null;
                }
                node = copy(node);
            }
            listener.onDataChange(new DataSnapshot(node));
        });
    }

    private static TreeMap<String, Object> toNode(Map<?, ?> map) {
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                node.put(String.valueOf(entry.getKey()), value instanceof Map ? toNode((Map<?, ?>) value) : value);
            }
        }
        return node;
    }

    private static Object copy(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : cast(node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> cast(Object node) {
        return (TreeMap<String, Object>) node;
    }
}
