// Replacement for the Cloud Firestore server: a document of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;
    private final String id;

    DocumentReference(FirebaseFirestore db, String parent, String id) {
        this.db = db;
        this.path = parent + id;
        this.id = id;
    }

    /**
     * Package-private here; the real getId is public.
     */
    String getId() {
        return id;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<Void> set(Map<String, ?> data) {
        synchronized (db.documents) {
            db.documents.put(path, new HashMap<>(data));
        }
        return new Task<>(null);
    }

    public Task<Void> delete() {
        synchronized (db.documents) {
            db.documents.remove(path);
        }
        return new Task<>(null);
    }
}
