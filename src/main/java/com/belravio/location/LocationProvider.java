/*
 * Lets callers request fixes by integer mode, read a cached location, reach the Play services
 * client and stop updates.
 */
package com.belravio.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface LocationProvider
{
  void requestLocation(int mode);

  Location getLastLocation();

  GoogleApiClient getClient();

  void stopListening();
}
