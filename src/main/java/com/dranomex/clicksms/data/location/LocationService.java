/*
 * Android service that gathers location fixes until the shared LocationKeeper holds a fresh,
 * accurate one, then stops itself. On creation it stops at once if the keeper is already good;
 * otherwise it offers each provider's last known fix and registers one listener for GPS, network
 * and passive updates every five seconds. Each update goes to the keeper, and stopSelf is called
 * as soon as the keeper reports a good fix; onDestroy then unregisters the listener.
 */
package com.dranomex.clicksms.data.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.inject.Inject;

import roboguice.service.RoboService;

/**
 * Keeps current location info up to date.
 */
public class LocationService extends RoboService {

    private static final String TAG = "LocationService";

    /**
     * Milliseconds
     */
    private static final long LOCATION_UPDATE_INTERVAL_MS = 5000;

    @Inject
    private LocationManager locationManager;
    @Inject
    private LocationKeeper locationKeeper;

    /**
     * Prevents registering the listener twice; cleared again once updates are removed.
     */
    private boolean isListening;

    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // offerLocation reports whether the kept fix is good after the offer, not whether this
            // particular update was taken.
            if (locationKeeper.offerLocation(location)) {
                stopSelf();
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
            Log.v(TAG, "Provider enabled " + s);
        }

        @Override
        public void onProviderDisabled(String s) {
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v(TAG, "Starting service...");
        if (locationKeeper.hasGoodLocation()) {
            stopSelf();

        } else {
            startLocationListening();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.v(TAG, "Stopping service...");

        stopLocationListening();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Meant to be started only; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private synchronized void startLocationListening() {
        if (!isListening) {
            isListening = true;

            enableProvider(LocationManager.GPS_PROVIDER);
            enableProvider(LocationManager.NETWORK_PROVIDER);
            enableProvider(LocationManager.PASSIVE_PROVIDER);
        }
    }

    private synchronized void stopLocationListening() {
        // Also runs when listening never began, as when onCreate stopped early because the keeper
        // already had a good fix.
        locationManager.removeUpdates(locationListener);
        isListening = false;
    }

    private void enableProvider(String provider) {
        try {
            // The cached fix is offered first so a good one can update the keeper without waiting,
            // but its result is not checked here, so stopping waits for a listener update; any
            // exception for this provider is logged and the remaining providers still register.
            locationKeeper.offerLocation(locationManager.getLastKnownLocation(provider));
            locationManager.requestLocationUpdates(
                    provider,
                    LOCATION_UPDATE_INTERVAL_MS,
                    0,
                    locationListener);

        } catch (Exception e) {
            Log.w(TAG, "Failed to enable provider=" + provider);
            Log.w(TAG, Log.getStackTraceString(e));
        }
    }

}
