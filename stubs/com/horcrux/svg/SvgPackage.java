package com.horcrux.svg;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of react-native-svg (the real one needs
 * React Native): gives no modules or views.
 */
public class SvgPackage implements ReactPackage {
}
