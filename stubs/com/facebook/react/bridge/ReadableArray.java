package com.facebook.react.bridge;

/** Stand-in for React Native's ReadableArray: a JS array handed to native code. */
public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableMap getMap(int index);
}
