// Stand-in for Cloud Firestore's client: an in-memory document store for the running app.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    // collection path ("OYUNCULAR", "OYUNCULAR/id/OYUNLARIM") -> document id -> fields
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * The path is not checked here, where the real client throws IllegalArgumentException for a
     * path with an even number of segments.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** A copy of the document's fields, or null when there is no such document. */
    synchronized Map<String, Object> read(String collection, String id) {
        Map<String, Object> fields = documents(collection).get(id);
        return fields == null ? null : copyMap(fields);
    }

    /** Copies of every document of the collection, by id. */
    synchronized Map<String, Map<String, Object>> readAll(String collection) {
        Map<String, Map<String, Object>> all = new TreeMap<>();
        for (Map.Entry<String, Map<String, Object>> e : documents(collection).entrySet()) {
            all.put(e.getKey(), copyMap(e.getValue()));
        }
        return all;
    }

    /** A merge write: creates the document if needed and merges nested maps field by field. */
    synchronized Task<Void> set(String collection, String id, Map<?, ?> data) {
        Map<String, Map<String, Object>> docs = documents(collection);
        Map<String, Object> fields = docs.get(id);
        if (fields == null) {
            fields = new HashMap<>();
            docs.put(id, fields);
        }
        merge(fields, data, true);
        changed(collection);
        // The task is complete when returned and never fails, unlike the real client, whose writes
        // finish later and can fail.
        return Tasks.forResult(null);
    }

    synchronized Task<Void> update(String collection, String id, String field, Object value) {
        Map<String, Object> fields = documents(collection).get(id);
        if (fields == null) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "NOT_FOUND: No document to update: " + collection + "/" + id));
        }
        Map<String, Object> change = new HashMap<>();
        // A dotted field name is stored as one literal key here, while the real update treats it
        // as a path into nested maps.
        change.put(field, value);
        merge(fields, change, false);
        changed(collection);
        return Tasks.forResult(null);
    }

    /** Removes the document; its subcollections stay. */
    synchronized Task<Void> delete(String collection, String id) {
        documents(collection).remove(id);
        changed(collection);
        return Tasks.forResult(null);
    }

    /** Sends the current state at once, and again after each write that changes it, until removed. */
    synchronized <T> ListenerRegistration listen(String collection, Source<T> source, EventListener<T> listener) {
        final Watch<T> watch = new Watch<>(collection, source, listener);
        watches.add(watch);
        watch.refresh();
        return () -> {
            watch.removed = true;
            synchronized (FirebaseFirestore.this) {
                watches.remove(watch);
            }
        };
    }

    private Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Object>> docs = collections.get(collection);
        if (docs == null) {
            docs = new TreeMap<>();
            collections.put(collection, docs);
        }
        return docs;
    }

    private void changed(String collection) {
        for (Watch<?> watch : new ArrayList<>(watches)) {
            if (watch.collection.equals(collection)) {
                watch.refresh();
            }
        }
    }

    private static void merge(Map<String, Object> target, Map<?, ?> data, boolean mergeMaps) {
        for (Map.Entry<?, ?> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            Object value = e.getValue();
            Object old = target.get(key);
            if (value instanceof FieldValue) {
                Number step = ((FieldValue) value).increment;
                if (step == null) {
                    target.remove(key);
                } else {
                    target.put(key, add(old, step));
                }
            } else if (mergeMaps && value instanceof Map) {
                Map<String, Object> inner = old instanceof Map ? copyMap((Map<?, ?>) old) : new HashMap<>();
                merge(inner, (Map<?, ?>) value, true);
                target.put(key, inner);
            } else {
                target.put(key, copy(value));
            }
        }
    }

    private static Object add(Object old, Number step) {
        Object by = copy(step);
        if (!(old instanceof Number)) {
            return by;
        }
        if (old instanceof Long && by instanceof Long) {
            return (Long) old + (Long) by;
        }
        return ((Number) old).doubleValue() + ((Number) by).doubleValue();
    }

    /** A deep copy in which whole numbers are Long and other numbers Double. */
    static Object copy(Object value) {
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            return copyMap((Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }

    private static Map<String, Object> copyMap(Map<?, ?> map) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.put(String.valueOf(e.getKey()), copy(e.getValue()));
        }
        return result;
    }

    interface Source<T> {
        T read();
    }

    private static final class Watch<T> {
        final String collection;
        final Source<T> source;
        final EventListener<T> listener;
        T last;
        volatile boolean removed;

        Watch(String collection, Source<T> source, EventListener<T> listener) {
            this.collection = collection;
            this.source = source;
            this.listener = listener;
        }

        void refresh() {
            final T snapshot = source.read();
            if (snapshot.equals(last)) {
                return;
            }
            last = snapshot;
            TaskExecutors.MAIN_THREAD.execute(() -> {
                if (!removed) {
                    // The error argument is always null here, while the real client can pass a
                    // FirebaseFirestoreException, after which the listener gets no more events.
                    listener.onEvent(snapshot, null);
                }
            });
        }
    }
}
