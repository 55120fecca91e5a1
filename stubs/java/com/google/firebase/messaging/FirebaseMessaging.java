// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), compiled with the
// app because the Maven registry here does not serve it. The token is a random UUID kept for the
// process; topic calls complete successfully and the subscribed topics are kept for a test.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final String tokenValue = UUID.randomUUID().toString();
    public final Set<String> subscribedTopics = ConcurrentHashMap.newKeySet();
    public volatile boolean deliveryMetricsExportToBigQuery;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(tokenValue);
    }

    public Task<Void> subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        subscribedTopics.remove(topic);
        return Tasks.forResult(null);
    }

    public void setDeliveryMetricsExportToBigQuery(boolean enable) {
        deliveryMetricsExportToBigQuery = enable;
    }
}
