// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), compiled with the
// app because the Maven registry here does not serve it. The token is a random UUID kept for the
// process; topic calls complete successfully and the subscribed topics are kept for a test.
// Only a test's own call sets topicCallsFail; topic calls then fail as they do offline.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final String tokenValue = UUID.randomUUID().toString();
    public final Set<String> subscribedTopics = ConcurrentHashMap.newKeySet();
    public volatile boolean deliveryMetricsExportToBigQuery;
    /** Test hook: false unless a test sets it; no app code, setting or start touches it. */
    public volatile boolean topicCallsFail;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(tokenValue);
    }

    /**
     * Any non-null topic name is kept, while the library throws IllegalArgumentException for names
     * outside its topic-name rules.
     */
    public Task<Void> subscribeToTopic(String topic) {
        if (topicCallsFail) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        subscribedTopics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        if (topicCallsFail) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        subscribedTopics.remove(topic);
        return Tasks.forResult(null);
    }

    public void setDeliveryMetricsExportToBigQuery(boolean enable) {
        deliveryMetricsExportToBigQuery = enable;
    }
}
