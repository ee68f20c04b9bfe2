/*
 * Called by React Native when it collects this package's native modules and view managers.
 */
package com.belravio.shared;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the "SharedPreferences" native module; it supplies no views.
 */
public class SharedPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes a new module bound to the given context and returns it in an immutable
        // one-item list.
        return Collections.singletonList(new RNSharedPreferencesModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
