/*
 * Turns a Play services settings-check result into a boolean for the SettingsCallback. SUCCESS
 * reports true, while SETTINGS_CHANGE_UNAVAILABLE and any unlisted code report false. When the
 * user can fix the settings, the system resolution dialog is started on the activity under
 * LOCATION_REQUEST_CODE and the callback is not called; any answer then arrives as that activity's
 * result for the code.
 */
package com.belravio.location;

import android.app.Activity;
import android.content.IntentSender;

import com.belravio.BelraVioModule;
import com.belravio.Logger;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

final class LocationSettingsResultListener
        implements ResultCallback<LocationSettingsResult>
{
    final LocationSettings.SettingsCallback callback;
    final Activity activity;

    LocationSettingsResultListener(LocationSettings.SettingsCallback callback, Activity activity)
    {
        this.callback = callback;
        this.activity = activity;
    }

    @Override public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();

        Logger.logDebug("LocationManager", "onResult: " + status.getStatusCode());

        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Logger.logDebug("LocationManager", "All location settings are satisfied.");
                callback.onResult(true);
                break;

            // Neither a launched dialog nor a failed launch reaches the callback from this branch.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    status.startResolutionForResult(activity, BelraVioModule.LOCATION_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;

            // Settings that cannot be changed and every other status code fall through to false.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
            default:
                callback.onResult(false);
                break;
        }
    }
}
