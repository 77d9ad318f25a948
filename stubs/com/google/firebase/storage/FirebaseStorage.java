/*
 * Stand-in for Firebase Storage, which no registry here serves: uploaded files are kept in a local
 * folder, named by the system property "firebase.storage.dir" (the system's temporary folder
 * otherwise), under their storage path.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File folder = new File(System.getProperty("firebase.storage.dir",
            System.getProperty("java.io.tmpdir")), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(new File(folder, path));
    }
}
