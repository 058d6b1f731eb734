// Stand-in for Cloud Firestore's DocumentReference: one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, collection + "/" + id + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    /** SetOptions.merge() is the only option, so every write merges. */
    public Task<Void> set(Object data, SetOptions options) {
        // Any data that is not a Map fails the cast with a ClassCastException here, where the real
        // set also accepts plain objects; options is ignored.
        return firestore.set(collection, id, (Map<?, ?>) data);
    }

    public Task<Void> update(String field, Object value) {
        return firestore.update(collection, id, field, value);
    }

    public Task<Void> delete() {
        return firestore.delete(collection, id);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(collection, this::snapshot, listener);
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(collection + "/" + id, id, firestore.read(collection, id));
    }
}
