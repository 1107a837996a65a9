// Stand-in for the Firebase Realtime Database (a server that can't be had here): one in-memory tree
// for the process, each level a map sorted by key.
package com.google.firebase.database;

import java.util.TreeMap;

public final class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final TreeMap<String, Object> root = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(root, "");
    }
}
