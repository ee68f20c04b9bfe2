/*
 * Registers the contacts bridge module with React Native: every package instance hands back one
 * new RCTContactsManagerModule bound to the given context, and no view managers.
 */
package com.belravio.contacts

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class ContactsPackage: ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<RCTContactsManagerModule> {
        return listOf(RCTContactsManagerModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        return emptyList()
    }
}
