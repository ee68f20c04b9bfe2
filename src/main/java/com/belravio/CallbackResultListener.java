/*
 * Adapts a band result to a React Native Callback, invoking it with only the success flag each
 * time a result arrives; the result object is dropped.
 */
package com.belravio;

import com.belravio.communicator.core.ResultCallback;
import com.facebook.react.bridge.Callback;

class CallbackResultListener implements ResultCallback {

    final BelraVioModule module;
    final Callback callback;

    CallbackResultListener(BelraVioModule module, Callback callback) {
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result, Boolean success) {
        this.callback.invoke(success);
    }

}
