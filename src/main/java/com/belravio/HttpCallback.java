/*
 * Settles one promise from an HTTP outcome: a response resolves it with true only for status 200
 * and with false for any other status, such as 201 or 404. A failure or an unauthorized signal
 * rejects it with code "Request Failed".
 */
package com.belravio;

import com.belravio.http.HttpClient;
import com.facebook.react.bridge.Promise;

class HttpCallback implements HttpClient.ResponseCallback {
    final BelraVioModule module;
    final Promise promise;

    HttpCallback(BelraVioModule module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void onResponse(int statusCode, String body) {
        Logger.logInfo("BelraVioModule", body);
        if(statusCode == 200) {
            this.promise.resolve(true);
        } else {
            this.promise.resolve(false);
        }
    }

    @Override
    public void onFailure(Exception e) {
        this.promise.reject("Request Failed", e.getMessage());
    }

    @Override
    public void onUnauthorized() {
        this.promise.reject("Request Failed", "User logged out");
    }
}
