package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for the package of the community async-storage (the real one needs
 * React Native): gives no modules or views.
 */
public class AsyncStoragePackage implements ReactPackage {
}
