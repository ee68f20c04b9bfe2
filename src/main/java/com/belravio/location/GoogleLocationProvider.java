/*
 * Supplies device locations through the Play services fused provider, either as one fix or as a
 * continuous stream, and forwards connection events to a ProviderListener. requestLocation records
 * an integer mode and connects the client if needed. onConnected, or the direct path, then calls
 * requestSingleUpdate or startUpdates. onLocationChanged routes each fix by the pending modes and
 * the updating flag, while getLastLocation reads cached fixes from the platform LocationManager.
 */
package com.belravio.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.belravio.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleLocationProvider
        implements
          LocationProvider,
          GoogleApiClient.ConnectionCallbacks,
          GoogleApiClient.OnConnectionFailedListener,
          LocationListener

{
  /**
   * onLocationReceived fires once for a one-shot request; onLocationChanged fires for each fix
   * while continuous updates run.
   */
  public interface ProviderListener {
    void onLocationReceived(Location location);

    void onConnectionFailed(ConnectionResult connectionResult);

    void onPermissionDenied();

    void onConnectionLost();

    void onReconnecting();

    void onLocationChanged(Location location);
  }

  private final GoogleApiClient client;
  /**
   * Pending request modes: 0 asks for one fix and 1 for continuous updates. Because this is a set,
   * repeated requests for the same mode collapse.
   */
  private Set<Integer> connectedModes = new HashSet<Integer>();
  /**
   * True only while continuous updates are wanted. A one-shot registration leaves it false, so its
   * first fix unregisters the listener.
   */
  private boolean updating = false;
  private Context context;
  private ProviderListener listener;

  private GoogleLocationProvider(
          Context context,
          ProviderListener listener
  ){
    this.context = context;
    this.listener = listener;

    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API);

    client = builder.build();
  }

  public static LocationProvider create(
          Context context,
          ProviderListener listener
  ){
    return new GoogleLocationProvider(context, listener);
  }

  private LocationRequest createRequest() {
    LocationRequest locationRequest = new LocationRequest();
    locationRequest.setInterval(500);
    locationRequest.setMaxWaitTime(1000);
    locationRequest.setFastestInterval(500);
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    return locationRequest;
  }

  /**
   * Called only from onLocationChanged, so an unregistration happens on the fix after updating has
   * become false.
   */
  private void removeUpdates() {
    LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
    updating = false;
  }

  /**
   * Never asks for a new fix. It returns the first non-null last-known location among enabled
   * providers, in the order the manager lists them, else the fused provider's. It returns null
   * without a location manager or when neither fine nor coarse permission is granted.
   */
  @Override
  public Location getLastLocation() {
    LocationManager locationManager = (LocationManager)
            context.getSystemService(Context.LOCATION_SERVICE);

    if (locationManager == null) {
      Logger.logWarning("LocationProviderImpl", "Location manager is null");
      return null;
    }

    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
    ) {
      Logger.logWarning("LocationProviderImpl", "Location permissions are not given");
      return null;
    }

    List<String> providers = locationManager.getProviders(true);

    for (String provider : providers) {
      Location location = locationManager.getLastKnownLocation(provider);
      Logger.logDebug("LocationProviderImpl", "Location for " + provider + " " + location);
      if (location != null) return location;
    }

    return locationManager.getLastKnownLocation("fused");
  }

  @Override
  public GoogleApiClient getClient() {
    return client;
  }

  /**
   * Acts on the modes recorded before connecting: continuous updates if mode 1 is pending,
   * otherwise a one-shot request even when no mode is pending.
   */
  @Override
  public void onConnected(Bundle bundle) {
    if (connectedModes.contains(1)) {
      startUpdates();
    } else {
      requestSingleUpdate();
    }
  }

  /**
   * Only the two known suspension causes are forwarded; any other cause is ignored.
   */
  @Override
  public void onConnectionSuspended(int cause) {
    if (CAUSE_NETWORK_LOST == cause) {
      listener.onConnectionLost();
    } else if (CAUSE_SERVICE_DISCONNECTED == cause) {
      listener.onReconnecting();
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    listener.onConnectionFailed(connectionResult);
  }

  public void connectClient() {
    Logger.logDebug("LocationProviderImpl", "Connect google client");

    if (!client.isConnecting()) {
      Logger.logDebug("LocationProviderImpl", "Triggered google connect");
      client.connect();
    }
  }

  /**
   * Registers the same request as continuous updates but leaves updating false. It refuses while
   * disconnected or while continuous updates run, because those fixes already reach a pending
   * one-shot request. Either permission is enough; lacking both reports onPermissionDenied.
   */
  public boolean requestSingleUpdate() {
    Logger.logDebug("LocationProviderImpl", "Getting current location");
    Logger.logDebug("LocationProviderImpl",
            String.format("Connected: %s, Location updating: %s", isConnected(), isUpdating())
    );
    if (!isConnected() || isUpdating()) return false;
    final boolean hasFineLocation =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
    final boolean hasCoarseLocation =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;

    if (!hasFineLocation && !hasCoarseLocation) {
      listener.onPermissionDenied();
      return false;
    }

    Logger.logDebug("LocationProviderImpl", "Request location updates reached");
    LocationServices.FusedLocationApi.requestLocationUpdates(client, createRequest(), this, Looper.getMainLooper());

    return true;
  }

  /**
   * Calling it while already updating keeps the single registration and still returns true, after
   * the connection and permission checks pass.
   */
  public boolean startUpdates() {
    Logger.logDebug("LocationProviderImpl", "Initiating location updates");
    if (!isConnected()) return false;
    final boolean hasFineLocation =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
    final boolean hasCoarseLocation =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;

    if (!hasFineLocation && !hasCoarseLocation) {
      listener.onPermissionDenied();
      return false;
    }

    if(!isUpdating()) {
      Logger.logDebug("LocationProviderImpl", "Location updates new started");
      LocationServices.FusedLocationApi.requestLocationUpdates(client, createRequest(), this, Looper.getMainLooper());
    } else {
      Logger.logDebug("LocationProviderImpl", "Location updates already running");
    }

    updating = true;
    return true;
  }

  /**
   * Only clears the flag; the registration stays until the next fix, when onLocationChanged
   * removes it.
   */
  @Override
  public void stopListening() {
    updating = false;
  }

  public boolean isConnected() {
    return client.isConnected();
  }

  public boolean isConnecting() {
    return client.isConnecting();
  }

  public boolean isUpdating() {
    return updating;
  }

  /**
   * For a one-shot request, mode 0 is pending, so onLocationReceived fires and 0 is removed;
   * updating is false, so updates are removed and onLocationChanged is not called. During
   * continuous updates, a pending mode 0 also gets the fix, and every fix goes to
   * onLocationChanged.
   */
  @Override
  public void onLocationChanged(Location location) {
    Logger.logDebug("LocationProviderImpl", "On location changed: " + location);
    if (connectedModes.contains(0)) {
      listener.onLocationReceived(location);
      connectedModes.remove(0);
    }

    if (!isUpdating()) {
      removeUpdates();
    } else {
      listener.onLocationChanged(location);
    }
  }

  @Override
  public void requestLocation(int mode) {
    // The mode is stored first so onConnected can act on it after an asynchronous connect.
    connectedModes.add(mode);

    if (!isConnected()) {
      Logger.logDebug("LocationProviderImpl", "Google client not connected");
      connectClient();
    } else if (isConnecting()) {
      Logger.logDebug("LocationProviderImpl", "Google client is connecting");
    } else {
      Logger.logDebug("LocationProviderImpl", "Google client already connected");
      // Modes other than 0 and 1 are stored but start nothing here.
      if (mode == 0) {
        requestSingleUpdate();
      } else if (mode == 1) {
        startUpdates();
      }
    }
  }
}
