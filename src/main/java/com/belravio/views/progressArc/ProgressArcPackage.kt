/*
 * Exposes RCTProgressArcViewManager to React Native as a package with one view manager and no
 * native modules.
 */
package com.belravio.views.progressArc

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class ProgressArcPackage : ReactPackage {

    /**
     * The narrower return type still overrides the interface method, because Kotlin's read-only
     * List is covariant.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<RCTProgressArcViewManager> {
        return listOf(RCTProgressArcViewManager())
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return emptyList()
    }
}
