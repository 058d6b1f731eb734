// Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document of the in-memory store as it was when read.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    private final String path;
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, String id, Map<String, Object> data) {
        this.path = path;
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data;
    }

    /**
     * A dotted field name is looked up as one literal key here, while the real get reads it as a
     * path into nested maps.
     */
    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    public Double getDouble(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.doubleValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentSnapshot && path.equals(((DocumentSnapshot) o).path)
                && Objects.equals(data, ((DocumentSnapshot) o).data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, data);
    }
}
