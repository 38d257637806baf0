// Replacement for the Cloud Firestore server: a collection of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/", id);
    }

    /**
     * Reads the map at once into a finished task; the real get queries the server in the
     * background.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        synchronized (db.documents) {
            for (Map.Entry<String, Map<String, Object>> entry : db.documents.tailMap(path + "/").entrySet()) {
                if (!entry.getKey().startsWith(path + "/"))
                    break;
                String id = entry.getKey().substring(path.length() + 1);
                if (!id.contains("/"))
                    documents.add(new DocumentSnapshot(document(id), entry.getValue()));
            }
        }
        return new Task<>(new QuerySnapshot(documents));
    }
}
