package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/**
 * Plain stand-in for React Native's main package (its modules need the real bridge): gives no
 * modules or views.
 */
public class MainReactPackage implements ReactPackage {
}
