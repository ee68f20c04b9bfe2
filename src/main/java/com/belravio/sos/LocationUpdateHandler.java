/*
 * Receives location fixes for an SOS and decides when to stop waiting. A fix under 20 m accuracy
 * ends the wait at once. A poorer fix replaces SosManager.lastLocation only when it is more
 * accurate than the stored one, and once ten seconds have passed since lastSosTime the best of
 * them is sent. Connection failure and denied permission hand null to resolveLocation, which then
 * falls back to a last known location.
 */
package com.belravio.sos;

import android.location.Location;

import com.belravio.Logger;
import com.belravio.location.GoogleLocationProvider;
import com.google.android.gms.common.ConnectionResult;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

class LocationUpdateHandler implements GoogleLocationProvider.ProviderListener{

    final SosManager sosManager;

    LocationUpdateHandler(SosManager sosManager) {
        this.sosManager = sosManager;
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.logDebug("SosManager", "On location changed: " + location.toString());

        float acceptableAccuracy = 20f;
        // getAccuracy is a radius in meters, so a smaller value is a better fix: 12 m passes, 20 m
        // does not.
        if (location.getAccuracy() < acceptableAccuracy) {
            sosManager.locationProvider.stopListening();
            sosManager.resolveLocation(location);
        } else {
            Logger.logDebug("SosManager", "Waiting for more accuracy");

            if (sosManager.lastLocation == null) {
                sosManager.lastLocation = location;
            } else {
                // Keeps whichever fix has the smaller radius: with 45 m stored, a new 30 m fix
                // replaces it and a new 60 m fix does not.
                if (sosManager.lastLocation.getAccuracy() > location.getAccuracy()) {
                    sosManager.lastLocation = location;
                }
            }

            // Cancel location request manually
            long diff = Calendar.getInstance().getTimeInMillis() - sosManager.lastSosTime;
            // Checked here when a new fix arrives; SosManager's timer also ends the wait when none
            // does.
            if (diff > TimeUnit.SECONDS.toMillis(10)) {
                sosManager.locationProvider.stopListening();
                sosManager.resolveLocation(sosManager.lastLocation);
            }

        }
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onLocationReceived(Location location) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without Google Play services the SOS goes on with the last known location, if any.
        Logger.logWarning("SosManager", "Location client failed: " + result);
        sosManager.resolveLocation(null);
    }

    @Override
    public void onPermissionDenied() {
        sosManager.resolveLocation(null);
    }
}
