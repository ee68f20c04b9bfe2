package com.facebook.react.bridge;

/**
 * Stand-in for React Native's PromiseImpl, the Promise the bridge hands to a native method: resolve
 * calls the resolve callback with the value; every reject calls the reject callback with a map of
 * "code", "message" and, when given, "userInfo".
 */
public class PromiseImpl implements Promise {
    private final Callback mResolve;
    private final Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        // No null check, so a null resolve callback throws here; React Native's PromiseImpl skips
        // a null callback.
        mResolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, null, throwable, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        reject(code, message, throwable, null);
    }

    @Override
    public void reject(String message) {
        reject(null, message, null, null);
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, null, throwable, null);
    }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) {
        reject(null, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
        reject(code, null, null, userInfo);
    }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
        reject(code, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
        reject(code, message, null, userInfo);
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        WritableMap error = new WritableNativeMap();
        error.putString("code", code != null ? code : "EUNSPECIFIED");
        error.putString("message", message != null ? message
                : throwable != null ? throwable.getMessage() : "Error not specified.");
        if (userInfo != null) {
            error.putMap("userInfo", userInfo);
        }
        // Likewise, a null reject callback throws here, where React Native's PromiseImpl skips it.
        mReject.invoke(error);
    }
}
