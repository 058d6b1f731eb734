// Stand-in for Cloud Firestore's QueryDocumentSnapshot: a document that a query found, so it always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String path, String id, Map<String, Object> data) {
        super(path, id, data);
    }
}
