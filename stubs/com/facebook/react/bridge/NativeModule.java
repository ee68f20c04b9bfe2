package com.facebook.react.bridge;

/** Stand-in for React Native's NativeModule: what JS reaches under getName(). */
public interface NativeModule {
    String getName();

    /** Called by the host once every module of the instance is registered. */
    void initialize();
}
