package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of the community netinfo (the real one needs
 * React Native): gives no modules or views.
 */
public class NetInfoPackage implements ReactPackage {
}
