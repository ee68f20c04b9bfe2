package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of react-native-device-info (the real one needs
 * React Native): gives no modules or views.
 */
public class RNDeviceInfo implements ReactPackage {
}
