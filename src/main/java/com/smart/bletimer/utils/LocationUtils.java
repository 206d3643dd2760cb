/*
 * Keeps a single listener in static fields: each getLocation first cancels the previous
 * registration, so only the latest caller gets fixes, and removeListener stops them.
 */
package com.smart.bletimer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location from Android's LocationManager. type 1 uses GPS, type 2 (the retry after a timeout) the
 * network provider. The last known fix is reported at once, then each new fix until
 * removeListener.
 */
public class LocationUtils {
    private static LocationManager locationManager;
    private static LocationListener locationListener;

    @SuppressLint("MissingPermission")
    public static void getLocation(Context context, int type, MyLocationListener listener) {
        removeListener();
        // Any type other than 2 means GPS.
        String provider = type == 2 ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With the provider off the call returns silently; since the old listener was already
        // removed, nothing is registered and listener is never called.
        if (!locationManager.isProviderEnabled(provider)) return;
        // May be null when the provider has no cached fix; then only live updates arrive.
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null) {
            listener.location(last.getLongitude(), last.getLatitude());
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.location(location.getLongitude(), location.getLatitude());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Asks for a fix at most every 1000 ms with no minimum distance, delivered on the main
        // thread.
        locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
    }

    public static void removeListener() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        // locationManager stays set; only the listener is forgotten.
        locationListener = null;
    }
}
