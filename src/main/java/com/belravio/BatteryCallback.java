/*
 * Turns a battery result into settled promises through the module's dispatchPromise: non-null data
 * settles them as success with that data, and null settles them as failure with a fixed message.
 * The success flag is not read, and an exception thrown while dispatching is only logged.
 */
package com.belravio;

import com.belravio.communicator.core.ResultCallback;
import com.facebook.react.bridge.Promise;

class BatteryCallback implements ResultCallback {
   final BelraVioModule module;
   final Promise[] promises;

   BatteryCallback(BelraVioModule module, Promise[] promises) {
      this.module = module;
      this.promises = promises;
   }

   @Override
   public void onResult(Object data, Boolean success) {
      try {
         if(data != null) {
            this.module.dispatchPromise(this.promises, true, data);
         } else {
            this.module.dispatchPromise(this.promises, false, "SDK battery data null");
         }
      } catch (Exception e) {
         Logger.logError("BelraVioModule", "Battery exc: " + e.toString());
      }
   }
}
