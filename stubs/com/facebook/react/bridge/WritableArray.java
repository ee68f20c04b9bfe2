package com.facebook.react.bridge;

/** Stand-in for React Native's WritableArray: a JS array built by native code. */
public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushMap(ReadableMap map);
}
