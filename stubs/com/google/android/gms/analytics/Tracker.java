// Stand-in for Google Play services' analytics tracker, which no reachable registry serves: each
// hit's fields go to the log under the tag "Tracker".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * The body is empty, so no screen hits are made per activity, unlike the library, which sends
     * them automatically when this is enabled.
     */
    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " " + hit);
    }
}
