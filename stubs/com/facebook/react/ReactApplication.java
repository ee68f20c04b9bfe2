package com.facebook.react;

/** Stand-in for React Native's ReactApplication: the Application that owns the host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
