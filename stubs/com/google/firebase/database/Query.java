/*
 * Stand-in for Firebase Realtime Database's Query (not served here): reads one path of the in-memory
 * database, optionally its children ordered by one child's number and starting at a value.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Double start;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Double start) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.orderBy = orderBy;
        this.start = start;
    }

    public Query orderByChild(String name) {
        return new Query(database, path, name, start);
    }

    /** Keeps the children whose ordering child is a number at or above the value. */
    public Query startAt(double value) {
        return new Query(database, path, orderBy, value);
    }

    /** Calls the listener with the present data, then again after each change under this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    /** Stops the calls to a listener that was added to this query. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = database.read(path);
        if (orderBy == null || !(value instanceof Map))
            return new DataSnapshot(key, value);
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            Double order = order(child);
            if (start == null || (order != null && order >= start))
                children.add(child);
        }
        // Children without the ordering number come first, then by that number, then by key.
        Collections.sort(children, (a, b) -> {
            Double x = order(a), y = order(b);
            int byOrder = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : Double.compare(x, y));
            return byOrder != 0 ? byOrder : a.getKey().compareTo(b.getKey());
        });
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children)
            ordered.put(child.getKey(), child.getValue());
        return new DataSnapshot(key, ordered.isEmpty() ? null : ordered);
    }

    private Double order(Map.Entry<String, Object> child) {
        Object value = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }
}
