/*
 * Registers the analytics native module with React Native. It supplies no view managers and
 * exactly one RCTAnalyticsModule.
 */
package com.belravio.analytics

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class AnalyticsPackage  : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext):List<ViewManager<View,ReactShadowNode<*>>>{
        return emptyList()
    }

    /**
     * Creates a new module instance on every call, bound to the reactContext passed in.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<RCTAnalyticsModule> {
        val modules: MutableList<RCTAnalyticsModule> = ArrayList()

        modules.add(RCTAnalyticsModule(reactContext))
        return modules
    }
}
