// Stand-in for the Firebase Realtime Database (a server that can't be had here): a path in the
// in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes go straight into the shared tree under its lock and return nothing, whereas Firebase's
 * setValue returns a Task and applies the write asynchronously; reads deliver a copy of the whole
 * tree on the main looper.
 */
public final class DatabaseReference {
    private static long lastPushId;
    private final TreeMap<String, Object> root;
    private final String path;

    DatabaseReference(TreeMap<String, Object> root, String path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(root, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * A child with a new unique key; keys made later sort after those made earlier.
     */
    public DatabaseReference push() {
        // Keys are a dash and sixteen decimal digits, unlike Firebase's twenty-character push IDs
        // made from a timestamp and random characters.
        synchronized (DatabaseReference.class) {
            lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
            return child(String.format("-%016d", lastPushId));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        synchronized (root) {
            Object stored = toTree(value);
            if (path.isEmpty()) {
                root.clear();
                if (stored instanceof Map) {
                    root.putAll((Map<String, Object>) stored);
                }
                return;
            }
            String[] parts = path.split("/");
            TreeMap<String, Object> parent = root;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = parent.get(parts[i]);
                if (!(next instanceof TreeMap)) {
                    if (stored == null) {
                        return;
                    }
                    next = new TreeMap<String, Object>();
                    parent.put(parts[i], next);
                }
                parent = (TreeMap<String, Object>) next;
            }
            if (stored instanceof ServerValue.Increment) {
                stored = ((ServerValue.Increment) stored).appliedTo(parent.get(parts[parts.length - 1]));
            }
            if (stored == null) {
                parent.remove(parts[parts.length - 1]);
            } else {
                parent.put(parts[parts.length - 1], stored);
            }
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot whole;
                synchronized (root) {
                    whole = new DataSnapshot(null, copy(root));
                }
                listener.onDataChange(path.isEmpty() ? whole : whole.child(path));
            }
        });
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /**
     * Strings, numbers and booleans are stored as they are (an increment is worked out where it is
     * set), maps child by child, and any other object by its getters; nulls are left out.
     */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof ServerValue.Increment) {
            return value;
        }
        TreeMap<String, Object> tree = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(tree, String.valueOf(entry.getKey()), entry.getValue());
            }
            return tree.isEmpty() ? null : tree;
        }
        // Only public getters are read here, while Firebase also reads public fields and stores
        // lists as children keyed by index, which this code instead walks as beans.
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix > 0 && name.length() > prefix && method.getParameterTypes().length == 0
                    && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class) {
                try {
                    putChild(tree, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), method.invoke(value));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Can't read " + name + " of " + value.getClass(), e);
                }
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    private static void putChild(TreeMap<String, Object> tree, String key, Object value) {
        Object stored = toTree(value);
        if (stored != null) {
            tree.put(key, stored);
        }
    }
}
