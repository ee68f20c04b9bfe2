package com.facebook.react.bridge;

import java.util.ArrayList;

/** Stand-in for React Native's WritableNativeArray: a plain Java list (no JNI). */
public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> mList = new ArrayList<>();

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public String getString(int index) {
        return (String) mList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mList.get(index);
    }

    @Override
    public void pushString(String value) {
        mList.add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        // Takes any ReadableMap by reference; React Native's array accepts only native maps.
        mList.add(map);
    }

    @Override
    public String toString() {
        return mList.toString();
    }
}
