package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tag Manager's DataLayer, which no registry serves. Pushed values are merged into
 * the data layer's model: nested maps merge key by key, other values (null too) replace what was
 * there, and a dotted key such as "a.b" names the nested key b of map a. With verbose logging,
 * each push is one line on standard output (the start's output).
 */
public class DataLayer {
    private final TagManager tagManager;
    private final Map<String, Object> model = new HashMap<>();

    DataLayer(TagManager tagManager) {
        this.tagManager = tagManager;
    }

    /** Builds a map from alternating keys and values. */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("expected even number of key-value pairs");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            if (!(objects[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + objects[i]);
            }
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    public void push(String key, Object value) {
        String[] parts = key.split("\\.");
        Object expanded = value;
        for (int i = parts.length - 1; i >= 0; i--) {
            expanded = mapOf(parts[i], expanded);
        }
        push((Map<String, Object>) expanded);
    }

    /** Pushes the update with "event" set to the event name. */
    public void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<>(update);
        map.put("event", eventName);
        push(map);
    }

    public void push(Map<String, Object> update) {
        synchronized (model) {
            merge(update, model);
        }
        if (tagManager.isVerboseLoggingEnabled()) {
            System.out.println(TagManager.TAG + ": DataLayer push " + update);
        }
    }

    private static void merge(Map<String, Object> from, Map<String, Object> to) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object value = entry.getValue();
            Object current = to.get(entry.getKey());
            if (value instanceof Map && current instanceof Map) {
                merge((Map<String, Object>) value, (Map<String, Object>) current);
            } else if (value instanceof Map) {
                Map<String, Object> copy = new HashMap<>();
                merge((Map<String, Object>) value, copy);
                to.put(entry.getKey(), copy);
            } else {
                to.put(entry.getKey(), value);
            }
        }
    }
}
