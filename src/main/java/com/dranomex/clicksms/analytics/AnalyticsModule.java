/*
 * Supplies one shared Google Analytics tracker to Guice from the app context. The constructor flag
 * controls dry-run mode, so in no-op mode hits are built but not sent.
 */
package com.dranomex.clicksms.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

public class AnalyticsModule extends AbstractModule {

    private final boolean noopMode;

    public AnalyticsModule(boolean noopMode) {
        this.noopMode = noopMode;
    }

    @Override
    protected void configure() {
        // No-op
    }

    @Provides
    @Singleton
    public Tracker provideAnalyticsTracker(Context context) {
        // Google Analytics helpers
        GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(context);
        // Dry run follows the constructor flag, so the same provider serves both modes.
        gaInstance.setDryRun(noopMode);
        final Tracker analyticsTracker = gaInstance.newTracker("UA-00000000-0");
        // Screen views are recorded automatically as activities start.
        analyticsTracker.enableAutoActivityTracking(true);
        return analyticsTracker;
    }
}
