/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (not served here): the data at one path, or
 * a query's children in the query's order.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Null where nothing is stored, else a Long, Double, String, Boolean, List or Map. */
    public Object getValue() {
        return value;
    }

    /** The data filled into the given class by its properties. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
