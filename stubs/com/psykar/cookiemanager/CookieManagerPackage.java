package com.psykar.cookiemanager;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of react-native-cookies (the real one needs
 * React Native): gives no modules or views.
 */
public class CookieManagerPackage implements ReactPackage {
}
