// Stand-in for RemoteMessage of Firebase Cloud Messaging (com.google.firebase:firebase-messaging),
// compiled with the app because the Maven registry here does not serve it. Holds the data payload.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /**
     * Returns the map given, null included; the library's getData never returns null.
     */
    public Map<String, String> getData() {
        return data;
    }
}
