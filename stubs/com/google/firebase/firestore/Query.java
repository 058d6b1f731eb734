// Stand-in for Cloud Firestore's Query: equality filters, ordering and a limit over one collection of the
// in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<String> whereFields = new ArrayList<>();
    private final List<Object> whereValues = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private long limit = -1;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query(Query other) {
        this(other.firestore, other.path);
        whereFields.addAll(other.whereFields);
        whereValues.addAll(other.whereValues);
        orderFields.addAll(other.orderFields);
        orderDirections.addAll(other.orderDirections);
        limit = other.limit;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = new Query(this);
        q.whereFields.add(field);
        q.whereValues.add(FirebaseFirestore.copy(value));
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = new Query(this);
        q.orderFields.add(field);
        q.orderDirections.add(direction);
        return q;
    }

    public Query limit(long limit) {
        Query q = new Query(this);
        // Zero and negative limits are accepted here, and zero gives an empty result, while the
        // real limit throws IllegalArgumentException unless the limit is positive.
        q.limit = limit;
        return q;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(path, this::snapshot, listener);
    }

    private QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.readAll(path).entrySet()) {
            if (matches(e.getValue())) {
                docs.add(new QueryDocumentSnapshot(path + "/" + e.getKey(), e.getKey(), e.getValue()));
            }
        }
        Collections.sort(docs, this::compare);
        if (limit >= 0 && docs.size() > limit) {
            docs = docs.subList(0, (int) limit);
        }
        return new QuerySnapshot(docs);
    }

    /** Every filter holds, and every ordered field is present. */
    private boolean matches(Map<String, Object> fields) {
        for (int i = 0; i < whereFields.size(); i++) {
            if (!fields.containsKey(whereFields.get(i))
                    || !sameValue(fields.get(whereFields.get(i)), whereValues.get(i))) {
                return false;
            }
        }
        return fields.keySet().containsAll(orderFields);
    }

    /** By the ordered fields, then by id in the direction of the last one. */
    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        boolean descending = false;
        for (int i = 0; i < orderFields.size(); i++) {
            descending = orderDirections.get(i) == Direction.DESCENDING;
            int c = compareValues(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
            if (c != 0) {
                return descending ? -c : c;
            }
        }
        int c = a.getId().compareTo(b.getId());
        return descending ? -c : c;
    }

    /** Nulls, then booleans, then numbers, then strings, then anything else; numbers by value. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        // Values of rank 4, such as lists and maps, all compare equal here, while the real service
        // orders them by type and then by content.
        return 0;
    }

    /** Numbers are the same when their values are (1 and 1.0). */
    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
