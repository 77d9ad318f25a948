/*
 * Stand-in for Firebase's realtime database client, which no registry here serves: a small
 * working tree store kept in this process, shared by every screen. Only the members that the app
 * calls are here.
 */
package com.google.firebase.database;

import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree: nested maps in key order, leaves are strings, numbers and booleans. */
    final TreeMap<String, Object> root = new TreeMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
