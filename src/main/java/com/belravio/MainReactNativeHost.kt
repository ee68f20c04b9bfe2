/*
 * Configures the React Native host. It turns off developer support, lists every native package
 * whose modules and views the JavaScript side can reach, and names the JavaScript entry module.
 * MainApplication builds one instance and returns it from getReactNativeHost. React Native calls
 * these overrides when it creates its instance manager.
 */
package com.belravio

import android.app.Application
import app.trackplayer.TrackPlayerPackage
import com.belravio.analytics.AnalyticsPackage
import com.belravio.contacts.ContactsPackage
import com.belravio.downloader.RCTDownloaderPackage
import com.belravio.repository.RepositoryPackage
import com.belravio.shared.SharedPackage
import com.belravio.sharemanager.ReactNativeSharesheetPackage
import com.belravio.views.background.RCTBackgroundPackage
import com.belravio.views.progressArc.ProgressArcPackage
import com.belravio.views.wheelpicker.WheelPickerPackage
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.horcrux.svg.SvgPackage
import com.learnium.RNDeviceInfo.RNDeviceInfo
import com.lugg.ReactNativeConfig.ReactNativeConfigPackage
import com.oblador.vectoricons.VectorIconsPackage
import com.psykar.cookiemanager.CookieManagerPackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.netinfo.NetInfoPackage
import com.reactnativecommunity.viewpager.RNCViewPagerPackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import org.pgsqlite.SQLitePluginPackage

/**
 * The application is passed twice: once as MainApplication, kept in a property, and once as the
 * plain Application given to ReactNativeHost.
 */
class MainReactNativeHost(private val application: MainApplication, app: Application?) : ReactNativeHost(app) {
    /**
     * Returning false turns off development server features, so the JavaScript bundle comes from
     * the app's packaged assets instead of a running packager.
     */
    override fun getUseDeveloperSupport(): Boolean {
        return false
    }

    /**
     * Builds a new list on each call. If a package is left out here, its native modules or views
     * are not available to JavaScript. MainReactPackage supplies the core React Native modules.
     */
    override fun getPackages(): ArrayList<ReactPackage> {
        return arrayListOf(
            MainReactPackage(),
            RNDeviceInfo(),
            VectorIconsPackage(),
            SvgPackage(),
            WheelPickerPackage(),
            ProgressArcPackage(),
            AppPackage(),
            SharedPackage(),
            RCTBackgroundPackage(),
            SQLitePluginPackage(),
            ContactsPackage(),
            CookieManagerPackage(),
            ReactNativeSharesheetPackage(),
            ReactNativeConfigPackage(),
            TrackPlayerPackage(),
            RCTDownloaderPackage(),
            RepositoryPackage(),
            AnalyticsPackage(),
            RNCViewPagerPackage(),
            AsyncStoragePackage(),
            NetInfoPackage(),
            RNCWebViewPackage()
        )
    }

    /**
     * Names "index" as the entry module that the bundler starts from.
     */
    override fun getJSMainModuleName(): String {
        return "index"
    }
}
