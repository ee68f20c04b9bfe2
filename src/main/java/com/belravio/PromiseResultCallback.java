/*
 * Settles a React Native Promise from a band result: resolves with the result object on success,
 * otherwise rejects with code Failed and message Band reject.
 */
package com.belravio;

import com.belravio.communicator.core.ResultCallback;
import com.facebook.react.bridge.Promise;

class PromiseResultCallback implements ResultCallback {

    final BelraVioModule module;
    final Promise promise;

    PromiseResultCallback(BelraVioModule module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void onResult(Object result, Boolean success) {
        try {
            // success is unboxed here, so a null flag throws; the catch below prints any such
            // exception instead of passing it on.
            if (success) {
                promise.resolve(result);
            } else {
                promise.reject("Failed", "Band reject");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
