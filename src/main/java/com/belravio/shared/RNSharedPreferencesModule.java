/*
 * Exposes a string key-value store to JavaScript as the "SharedPreferences" module. Each method
 * initializes AppPreferences with the application context and then delegates to
 * SharedPreferencesHelper. Only get returns a value, resolving its promise with the stored string.
 */
package com.belravio.shared;

import com.belravio.AppPreferences;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "SharedPreferences")
public class RNSharedPreferencesModule extends ReactContextBaseJavaModule {

    public RNSharedPreferencesModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void clear() {
        // AppPreferences is initialized before each call because SharedPreferencesHelper uses
        // AppPreferences.getInstance(). This way the store has a context no matter which method
        // JavaScript calls first.
        AppPreferences.initialize(this.getReactApplicationContext());
        SharedPreferencesHelper.clear();
    }

    @ReactMethod
    public void get(String key, Promise promise) {
        AppPreferences.initialize(this.getReactApplicationContext());
        String value = SharedPreferencesHelper.get(key);
        promise.resolve(value);
    }

    @ReactMethod
    public void removeItem(String key) {
        AppPreferences.initialize(this.getReactApplicationContext());
        SharedPreferencesHelper.remove(key);
    }

    @ReactMethod
    public void set(String key, String value) {
        AppPreferences.initialize(this.getReactApplicationContext());
        SharedPreferencesHelper.set(key, value);
    }

    @Override
    public String getName() {
        // Must match the @ReactModule name, since JavaScript looks the module up by this string.
        return "SharedPreferences";
    }
}
