/*
 * Registers the downloader native module with React Native: it supplies no view managers, and each
 * createNativeModules call builds one RCTDownloaderModule from the React context.
 */
package com.belravio.downloader

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * ReactPackage that describes a Module
 */
class RCTDownloaderPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<RCTDownloaderModule> {
        return listOf(RCTDownloaderModule(reactContext))
    }
}
