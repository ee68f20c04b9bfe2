package com.oblador.vectoricons;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of react-native-vector-icons (the real one needs
 * React Native): gives no modules or views.
 */
public class VectorIconsPackage implements ReactPackage {
}
