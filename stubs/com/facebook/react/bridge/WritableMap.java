package com.facebook.react.bridge;

/** Stand-in for React Native's WritableMap: a JS object built by native code. */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putMap(String key, ReadableMap value);

    void putArray(String key, ReadableArray value);
}
