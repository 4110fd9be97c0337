/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (not served here): a small working
 * database kept in memory for the run. Values are stored as a tree (maps of Long, Double, String,
 * Boolean, List and further maps), the app's model objects turned into it by their properties with
 * Gson. Every callback is posted to the main looper after a short delay that stands for the
 * server's round trip, never run inside the call that caused it.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static final long ROUND_TRIP_MS = 100;
    private static FirebaseDatabase instance;

    private Object root;
    private long lastPush;
    private final List<Map.Entry<Query, ValueEventListener>> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    String pushKey() {
        lastPush = Math.max(System.currentTimeMillis() * 1000, lastPush + 1);
        return String.format("-%019d", lastPush);
    }

    void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, ROUND_TRIP_MS);
    }

    void listen(Query query, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(query, listener));
        deliver(query, listener);
    }

    void unlisten(Query query, ValueEventListener listener) {
        listeners.removeIf(registration -> registration.getKey() == query && registration.getValue() == listener);
    }

    void deliver(final Query query, final ValueEventListener listener) {
        post(() -> listener.onDataChange(query.snapshot()));
    }

    /** A copy of the tree at the path, or null where nothing is stored. */
    Object read(List<String> path) {
        Object node = root;
        for (String name : path)
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        return toTree(node);
    }

    void write(List<String> path, Object value) {
        root = put(root, path, 0, toTree(value));
        for (Map.Entry<Query, ValueEventListener> registration : new ArrayList<>(listeners)) {
            List<String> watched = registration.getKey().path;
            if (startsWith(path, watched) || startsWith(watched, path))
                deliver(registration.getKey(), registration.getValue());
        }
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Puts the value under the node at path[i..]; empty nodes are dropped, as nothing is stored there. */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size())
            return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null)
            map.remove(path.get(i));
        else
            map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> member : ((JsonObject) element).entrySet()) {
                Object child = fromJson(member.getValue());
                if (child != null)
                    map.put(member.getKey(), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element)
                list.add(fromJson(item));
            return list.isEmpty() ? null : list;
        }
        if (!element.isJsonPrimitive())
            return null;
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean())
            return primitive.getAsBoolean();
        if (primitive.isString())
            return primitive.getAsString();
        // Whole numbers are Longs, others Doubles.
        BigDecimal number = primitive.getAsBigDecimal();
        return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValue() : (Object) number.doubleValue();
    }
}
