/*
 * Names a fixed set of analytics events, each with a name, type and category. send builds a Bundle
 * from the type and category labels plus each param as text, then logs it under the event name
 * through Blink's analytics object; sendEmpty sends only the two labels.
 */
package com.belravio;

import android.os.Bundle;

import java.util.Map;

public enum BlinkEvent {
   OtaAddressError("Error - Invalid address for ota in native", EventType.Other, EventCategory.Error),
   QcyInvalidDataCame("Error - Invalid qcy data", EventType.Other, EventCategory.Error),
   OtaDownloadStarted("OTA - Download start", EventType.Other, EventCategory.Ota),
   OtaDownloadFailed("OTA - Update failed during download", EventType.Other, EventCategory.Ota),
   OtaUpdateComplete("OTA - Update complete", EventType.Other, EventCategory.Ota);

   String eventName;
   EventCategory eventCategory;
   EventType eventType;

   private BlinkEvent(String eventName, EventType eventType, EventCategory eventCategory) {
      this.eventType = eventType;
      this.eventName = eventName;
      this.eventCategory = eventCategory;
   }

   public void send(Map<String, Object> params) {
      Bundle bundle = new Bundle();
      // These two keys are written first, so a param called event_type or event_category replaces
      // them.
      bundle.putString("event_type", this.eventType.label);
      bundle.putString("event_category", this.eventCategory.label);
      if(params != null) {
         for(String key : params.keySet()) {
            // String.valueOf turns 5 into "5" and a null value into "null", so null entries are
            // still sent.
            bundle.putString(key, String.valueOf(params.get(key)));
         }
      }

      Blink.getInstance().getAnalytics().logEvent(this.eventName, bundle);
   }

   public void sendEmpty() {
      this.send(null);
   }

   static enum EventCategory {
      Ota("OTA"),
      Error("Error");

      String label;

      private EventCategory(String label) {
         this.label = label;
      }
   }

   static enum EventType {
      WidgetClick("widgetClick"),
      Other("Other");

      String label;

      private EventType(String label) {
         this.label = label;
      }
   }
}
