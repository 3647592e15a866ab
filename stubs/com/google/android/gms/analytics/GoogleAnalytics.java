// Stand-in for Google Play services' analytics entry point, which no reachable registry serves:
// its trackers log their hits and send nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    /**
     * A new instance is made on every call, unlike the library, which hands back one shared
     * instance per process.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * The body is empty, so the flag has no effect; in the library it keeps hits from being sent.
     */
    public void setDryRun(boolean dryRun) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
