/*
 * Native module exposed to JavaScript as "Analytics". It forwards each event to the Facebook app
 * events logger and also to the app's Logger. The Facebook logger only exists after React Native
 * has called initialize.
 */
package com.belravio.analytics

import com.belravio.Logger
import com.facebook.appevents.AppEventsLogger
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = RCTAnalyticsModule.TAG)
class RCTAnalyticsModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * Stays null until initialize runs.
     */
    private var appEventLogger: AppEventsLogger? = null

    override fun initialize() {
        appEventLogger = AppEventsLogger.newLogger(reactContext)
    }

    @ReactMethod
    fun logEvent(eventName: String, valueToSum: Double, parameters: ReadableMap) {
        appEventLogger?.logEvent(eventName, valueToSum, Arguments.toBundle(parameters))
        val category =
            parameters.getString(EVENT_CATEGORY)
        Logger.logCrash(eventName, category)
    }

    override fun getName(): String {
        return TAG
    }

    companion object {
        private const val TAG = "Analytics"
        private const val EVENT_CATEGORY = "event_category"
    }
}
