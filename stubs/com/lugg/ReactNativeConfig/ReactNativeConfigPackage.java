package com.lugg.ReactNativeConfig;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of react-native-config (the real one needs
 * React Native): gives no modules or views.
 */
public class ReactNativeConfigPackage implements ReactPackage {
}
