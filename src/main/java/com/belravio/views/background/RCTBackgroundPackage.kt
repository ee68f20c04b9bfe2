/*
 * Registers RCTBackgroundViewManager with React Native as this package's only view manager and
 * contributes no native modules.
 */
package com.belravio.views.background

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** Native package for registering custom views. */
class RCTBackgroundPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext) = emptyList<NativeModule>()

    /**
     * A new manager instance is created each time React Native asks this package for its view
     * managers.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext) =
        listOf(RCTBackgroundViewManager())
}
