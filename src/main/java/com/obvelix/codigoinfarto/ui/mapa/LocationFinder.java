package com.obvelix.codigoinfarto.ui.mapa;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks the GPS and network listeners for a fix. The first live result wins; the timer task falls
 * back to the last known locations. The callback runs on the main thread either way.
 */
public class LocationFinder {

    public Context context;
    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;
    public LocationManager locationManager;
    public LocationCallback callback;
    public Timer timer;
    /** Where the timer's task goes on, on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // The timer is cancelled first, and a task it has already handed on dropped, so the
            // fallback task cannot deliver a second result after this one.
            timer.cancel();
            handler.removeCallbacksAndMessages(null);
            callback.handleLocation(location);
            try {
                locationManager.removeUpdates(this);
            } catch (Exception ex) {
            }
            try {
                // Both listeners are removed, because one result is enough.
                locationManager.removeUpdates(networkListener);
            } catch (Exception ex) {
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }
    };

    public LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer.cancel();
            handler.removeCallbacksAndMessages(null);
            callback.handleLocation(location);
            try {
                locationManager.removeUpdates(this);
            } catch (Exception ex) {
            }
            try {
                locationManager.removeUpdates(gpsListener);
            } catch (Exception ex) {
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }
    };

    public class LastKnownLocationTask extends TimerTask {

        public void run() {
            // The timer fires on its own thread; the callback draws on the map and its views, so
            // the task goes on on the main thread, where the live fixes arrive.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(this);
                return;
            }

            try {
                // Listeners are removed before the last-known lookup so a late live fix does not
                // also call back.
                locationManager.removeUpdates(gpsListener);
            } catch (Exception ex) {
            }
            try {
                locationManager.removeUpdates(networkListener);
            } catch (Exception ex) {
            }

            Location netLoc = null;
            Location gpsLoc = null;
            // Only providers flagged as enabled are queried; a failure leaves that location null.
            if (gpsEnabled) {
                try {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Without either permission this returns without ever calling the
                        // callback.
                        return;
                    }
                    gpsLoc = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                }
            }
            if (networkEnabled) {
                try {
                    netLoc = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                }
            }

            // if there are both values use the latest one
            if (gpsLoc != null && netLoc != null) {
                // The newer timestamp wins; equal times pick the network fix. Callback exceptions
                // are swallowed here but not in the single-provider cases below.
                if (gpsLoc.getTime() > netLoc.getTime())
                    try {
                        callback.handleLocation(gpsLoc);
                    } catch (Exception e) {
                    } else
                    try {
                        callback.handleLocation(netLoc);
                    } catch (Exception e) {
                    }
                return;
            }

            if (gpsLoc != null) {
                callback.handleLocation(gpsLoc);
                return;
            }
            if (netLoc != null) {
                callback.handleLocation(netLoc);
                return;
            }
            // null tells the callback that neither provider had a location.
            callback.handleLocation(null);
        }
    }

    /**
     * Receives one location, or null when none could be obtained.
     */
    public static abstract class LocationCallback {
        public abstract void handleLocation(Location location);
    }
}
