// Stand-in for Cloud Firestore's FieldValue: write markers that add to a stored number or remove a field.
package com.google.firebase.firestore;

public final class FieldValue {
    /** The amount to add, or null for a delete. */
    final Number increment;

    private FieldValue(Number increment) {
        this.increment = increment;
    }

    public static FieldValue delete() {
        return new FieldValue(null);
    }

    public static FieldValue increment(long by) {
        return new FieldValue(by);
    }

    public static FieldValue increment(double by) {
        return new FieldValue(by);
    }
}
