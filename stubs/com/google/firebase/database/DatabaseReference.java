/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (not served here): one path of the
 * in-memory database, where values are written.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String name : pathString.split("/"))
            if (!name.isEmpty())
                childPath.add(name);
        return new DatabaseReference(database, childPath);
    }

    /** A new child whose key is unique and sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores the value here (null removes it), then tells the listener and those watching it. */
    public void setValue(Object value, final CompletionListener listener) {
        database.write(path, value);
        if (listener != null)
            database.post(() -> listener.onComplete(null, this));
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
