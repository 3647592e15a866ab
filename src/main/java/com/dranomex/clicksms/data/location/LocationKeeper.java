package com.dranomex.clicksms.data.location;

import android.location.Location;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Holds current location information.
 */
@Singleton
public class LocationKeeper {

    private static final long LOCATION_STALE_DELTA = 2 * 60 * 1000; // 2 minutes
    private static final int REQUIRED_ACCURACY = 50; // 50 meters

    private Location currentLocation;

    @Inject
    LocationKeeper() {
    }

    /**
     * Returns true if the current location is fresh and accurate enough.
     *
     * @return true when the location is OK, false otherwise
     */
    public boolean hasGoodLocation() {
        return isGoodLocation(currentLocation);
    }

    /**
     * Offer a new location to consider as the current one.
     *
     * @param location new position
     * @return true when the current position is good enough
     */
    public boolean offerLocation(Location location) {
        // The result is the quality of the kept location, so it can be true even when the offered
        // one was rejected.
        updateLocationIfBetter(location);
        return isGoodLocation(currentLocation);
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Replaces the current fix when none is held, when the new one is over 2 minutes newer, or
     * when it is at most 2 minutes older and reports a smaller accuracy radius.
     */
    private boolean updateLocationIfBetter(Location newLocation) {
        boolean updated = false;

        if (newLocation != null) {
            if (currentLocation == null) {
                currentLocation = newLocation;
                updated = true;

            } else {

                // Any other fix goes to the accuracy test, which takes it only if it is at most 2
                // minutes older than the current one.
                if (newLocation.getTime() - currentLocation.getTime() > LOCATION_STALE_DELTA) {
                    currentLocation = newLocation;
                    updated = true;

                } else {
                    // The cast truncates toward zero: 30.9 vs 30.0 gives (int)-0.9 = 0, so a gain
                    // under one metre does not replace.
                    int accuracyDelta = (int) (newLocation.getAccuracy() - currentLocation.getAccuracy());
                    if (accuracyDelta < 0 && currentLocation.getTime() - newLocation.getTime() <= LOCATION_STALE_DELTA) {
                        currentLocation = newLocation;
                        updated = true;
                    }
                }

            }
        }

        return updated;
    }

    /**
     * Age is measured against the wall clock; accuracy 49.9 passes and 50 fails.
     */
    private boolean isGoodLocation(Location location) {
        return location != null &&
                System.currentTimeMillis() - location.getTime() < LOCATION_STALE_DELTA &&
                location.getAccuracy() < REQUIRED_ACCURACY;
    }

}
