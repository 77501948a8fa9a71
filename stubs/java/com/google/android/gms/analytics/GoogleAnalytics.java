// Stand-in for GoogleAnalytics (com.google.android.gms.analytics, Play services), not on Maven
// Central: one instance per process that hands out Trackers; nothing is ever sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker for the given tracker configuration (an xml resource, which is not read). */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
