/*
 * Stand-in for Firebase Cloud Messaging's service base class (not served by Maven Central). The
 * real service delivers tokens and push messages; here nothing delivers them, so the subclass's
 * callbacks run only when called directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
