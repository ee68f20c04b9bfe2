package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of the community webview (the real one needs
 * React Native): gives no modules or views.
 */
public class RNCWebViewPackage implements ReactPackage {
}
