// Stand-in for the Firebase Realtime Database (a server that can't be had here): a copy of the data at
// one place in the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getValue ignores the requested class except to convert numbers, so asking for a bean type
 * returns the raw map, unlike Firebase, which fills the bean from the children.
 */
public final class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        Object at = value;
        String name = key;
        for (String part : path.split("/")) {
            name = part;
            at = at instanceof Map ? ((Map<?, ?>) at).get(part) : null;
        }
        return new DataSnapshot(name, at);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Number)) {
            return (T) value;
        }
        Number number = (Number) value;
        if (valueType == double.class || valueType == Double.class) {
            return (T) Double.valueOf(number.doubleValue());
        }
        if (valueType == int.class || valueType == Integer.class) {
            return (T) Integer.valueOf(number.intValue());
        }
        if (valueType == long.class || valueType == Long.class) {
            return (T) Long.valueOf(number.longValue());
        }
        return (T) value;
    }
}
