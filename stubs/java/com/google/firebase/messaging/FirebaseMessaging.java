/*
 * Stand-in for Firebase Cloud Messaging (not served by Maven Central): only the members that the
 * app calls. There is no push service here, so no token can be had.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Nothing is initialised without the service, so the setting has no effect here. */
    public void setAutoInitEnabled(boolean enabled) {
    }

    public Task<String> getToken() {
        return Task.forException(new java.io.IOException("No push service available"));
    }
}
