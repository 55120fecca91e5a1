// Stand-in for FirebaseMessagingService of Firebase Cloud Messaging
// (com.google.firebase:firebase-messaging), compiled with the app because the Maven registry here
// does not serve it. A plain Service; a test calls onNewToken/onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Returns null, while the library's service returns a binder for its intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
