/*
 * Answers two questions about device location. requestSettings asks Play services whether current
 * settings can serve a high-accuracy request and reports through a SettingsCallback.
 * isLocationEnabled checks the platform providers synchronously. requestSettings builds its own
 * client, starts connecting it and issues the check at once.
 */
package com.belravio.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.belravio.Blink;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

public class LocationSettings {

  public interface SettingsCallback {
    void onResult(boolean on);
  }

  public static void requestSettings(Activity activity, SettingsCallback callback) {
    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity).addApi(LocationServices.API);
    GoogleApiClient client = builder.build();
    client.connect();
    LocationRequest locationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        .setInterval(10000)
        .setFastestInterval(5000);
    LocationSettingsRequest.Builder settingsRequestBuilder = new LocationSettingsRequest.Builder()
        .addLocationRequest(locationRequest)
        .setAlwaysShow(true);
    PendingResult<LocationSettingsResult> result =
          LocationServices.SettingsApi.checkLocationSettings(client, settingsRequestBuilder.build());
    // The answer arrives later in LocationSettingsResultListener, which may open a system dialog
    // instead of calling back.
    result.setResultCallback(new LocationSettingsResultListener(callback, activity));
  }

  /**
   * Gets the LocationManager through getInstance(). A provider whose check throws counts as
   * disabled, so the result is true only if GPS or network location reports enabled.
   */
  public static boolean isLocationEnabled() {
    LocationManager locationManager = (LocationManager)
            Blink.getInstance()
                    .getSystemService(Context.LOCATION_SERVICE);

    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    try {
      gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch(Exception ex) {
      ex.printStackTrace();
    }

    try {
      networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch(Exception ex) {
      ex.printStackTrace();
    }

    return gpsEnabled || networkEnabled;
  }
}
