/*
 * Registers the Repository native module with React Native and supplies no view managers. Each
 * createNativeModules call builds a new RCTRepositoryModule, which in turn builds its own
 * repository.
 */
package com.belravio.repository

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class RepositoryPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<RCTRepositoryModule> {
        return listOf(RCTRepositoryModule(reactContext))
    }
}
