/*
 * On each broadcast, shows the location-off notification when location is disabled and forwards
 * the current setting to the communication API if one exists.
 */
package com.belravio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belravio.communicator.CommunicationApi;
import com.belravio.communicator.CommunicationManager;
import com.belravio.location.LocationSettings;

class LocationProviderReceiver extends BroadcastReceiver {
   final Blink blink;

   LocationProviderReceiver(Blink blink) {
      this.blink = blink;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // If location is off, the user is told so by a notification.
      if(!LocationSettings.isLocationEnabled()) {
         this.blink.getNotificationHelper().showLocationOffNotification();
      }

      // Only the api is checked for null; when there is none, the setting is simply not forwarded.
      CommunicationApi api = CommunicationManager.peekInstance().getApi();
      if(api != null) {
         api.setLocationEnabled(LocationSettings.isLocationEnabled());
      }
   }
}
