// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), compiled with the
// app because the Maven registry here does not serve it. It keeps the trackers it makes so a test
// can read their hits.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    /**
     * A public list of every tracker made, which the library's class does not have.
     */
    public final List<Tracker> trackers = new CopyOnWriteArrayList<>();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }
}
