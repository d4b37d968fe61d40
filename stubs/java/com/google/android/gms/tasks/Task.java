/*
 * Stand-in for Google Play services' Task (not served by Maven Central): only the members that
 * the app calls. A task here is already complete when it is handed out.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T _result;
    private final Exception _exception;

    private Task(T result, Exception exception) {
        _result = result;
        _exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return _exception == null;
    }

    public T getResult() {
        return _result;
    }

    public Exception getException() {
        return _exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
