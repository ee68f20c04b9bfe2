/*
 * Settles one promise from a steps result by the success flag rather than by whether data is null:
 * true resolves with the data, and false rejects with code "Error".
 */
package com.belravio;

import com.belravio.communicator.core.ResultCallback;
import com.facebook.react.bridge.Promise;

class StepsCallback implements ResultCallback {
   final BelraVioModule module;
   final Promise promise;

   StepsCallback(BelraVioModule module, Promise promise) {
      this.module = module;
      this.promise = promise;
   }

   @Override
   public void onResult(Object data, Boolean success) {
      if(success) {
         this.promise.resolve(data);
      } else {
         this.promise.reject("Error", "No steps data");
      }
   }
}
