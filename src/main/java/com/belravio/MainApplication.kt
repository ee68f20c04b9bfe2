/*
 * Application entry point: it hands React Native one MainReactNativeHost for the life of the
 * process and sets up the native library loader when the app starts.
 */
package com.belravio

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.soloader.SoLoader

open class MainApplication : Application(), ReactApplication {
    private val mReactNativeHost =
        MainReactNativeHost(
            this,
            this
        )

    override fun getReactNativeHost(): ReactNativeHost {
        return mReactNativeHost
    }

    override fun onCreate() {
        super.onCreate()

        // Runs after super.onCreate, so native libraries can be loaded once the application is set
        // up.
        SoLoader.init(this, false)
    }
}
