// Stand-in for Tracker of Google Analytics (com.google.android.gms:play-services-analytics),
// compiled with the app because the Maven registry here does not serve it. It sends nothing; each
// hit is kept, with the tracker's screen name under "&cd" as the real tracker adds it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    public final String trackingId;
    /**
     * Every hit sent, in order; the library's Tracker has no such field.
     */
    public final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();
    private volatile String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hits.add(hit);
    }
}
