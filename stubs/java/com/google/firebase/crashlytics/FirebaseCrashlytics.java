// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), compiled with the
// app because the Maven registry here does not serve it. It sends nothing; it keeps what it is
// given so a test can read it.
package com.google.firebase.crashlytics;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final List<Throwable> recordedExceptions = new CopyOnWriteArrayList<>();
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public final Map<String, Object> customKeys = new ConcurrentHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Adds even a null throwable, while the library ignores a null one.
     */
    public void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
    }

    public void log(String message) {
        logs.add(message);
    }

    public void setCustomKey(String key, boolean value) {
        customKeys.put(key, value);
    }
}
