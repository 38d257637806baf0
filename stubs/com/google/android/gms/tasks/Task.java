// Replacement for Google Play services tasks, for the in-memory Firestore replacement: a task that is already done.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Calls the listener now; real tasks post it.
        listener.onComplete(this);
        return this;
    }
}
