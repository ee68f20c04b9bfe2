/*
 * Hooks the curved wheel picker into React Native. Each createViewManagers call returns a new
 * ReactWheelCurvedPickerManager in an immutable one-item list, and createNativeModules returns an
 * empty list.
 */
package com.belravio.views.wheelpicker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the curved wheel picker's view manager; it exports no native modules.
 */
public class WheelPickerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ReactWheelCurvedPickerManager());
    }
}
