/*
 * Adapts the React Native Promise interface into a ValueListener<Boolean>, so code that settles a
 * permission promise reports a plain yes or no.
 */
package com.belravio;

import com.belravio.communicator.ValueListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

public class PermissionPromise implements Promise {
    private final ValueListener<Boolean> callback;

    /**
     * The callback gets one onValue call per resolve or reject call made on this object.
     */
    public PermissionPromise(ValueListener<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void reject(String code, String message) {
        // Every reject overload maps to false, whatever code, message, throwable or user info it
        // carries.
        callback.onValue(false);
    }

    @Override
    public void resolve(Object value) {
        // Only the exact string granted yields true; any other value, such as null or denied,
        // yields false.
        callback.onValue("granted".equals(value));
    }

    @Override
    public void reject(String code, Throwable e) {
        callback.onValue(false);
    }

    @Override
    public void reject(String code, String message, Throwable e) {
        callback.onValue(false);
    }

    @Override
    public void reject(String code) {
        callback.onValue(false);
    }

    @Override
    public void reject(Throwable reason) {
        callback.onValue(false);
    }

    @Override
    public void reject(Throwable reason, WritableMap userInfo) {
        callback.onValue(false);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
        callback.onValue(false);
    }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
        callback.onValue(false);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
        callback.onValue(false);
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        callback.onValue(false);
    }
}
