package com.belravio.views.background

import android.view.View
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager

/** Manager of the JS component "RCTBackgroundView", a plain native view laid behind a screen. */
class RCTBackgroundViewManager : ViewManager<View, ReactShadowNode<*>>() {
    /**
     * This must match the name the JS side asks for, or the component cannot be found.
     */
    override fun getName() = "RCTBackgroundView"

    override fun createViewInstance(reactContext: ThemedReactContext) = View(reactContext)
}
