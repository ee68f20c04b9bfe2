package com.reactnativecommunity.viewpager;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of the community viewpager (the real one needs
 * React Native): gives no modules or views.
 */
public class RNCViewPagerPackage implements ReactPackage {
}
