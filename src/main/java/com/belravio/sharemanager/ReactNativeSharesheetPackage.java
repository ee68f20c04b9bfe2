/*
 * Called by React Native when it gathers this package's native modules and view managers, to
 * expose the share module.
 */
package com.belravio.sharemanager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the "ShareManager" native module; it supplies no views.
 */
public class ReactNativeSharesheetPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes a new RNShareManagerModule for the given context and returns it in an
        // immutable one-item list.
        return Collections.singletonList(new RNShareManagerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
