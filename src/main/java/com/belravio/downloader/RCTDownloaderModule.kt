/*
 * Bridges JavaScript download requests to MetaManager. Progress checks, stop and delete calls go
 * straight to MetaManager itself. Each download asks AppDownloadFactory for a provider matching
 * the URL and wraps that provider in a new MetaManager. It passes a DownloadStatusEmitter for the
 * contentId as the status listener. A download starts only while the React context has an active
 * catalyst instance; otherwise the request is logged and dropped. Download State values are
 * exported as module constants, so JavaScript can match reported states by name.
 */
package com.belravio.downloader

import com.belravio.Logger
import com.belravio.downloader.MetaManager.State
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import java.io.FileNotFoundException

@ReactModule(name = "Downloader")
class RCTDownloaderModule constructor(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun checkIfAlreadyDownloading(url: String?, promise: Promise) {
        // Resolves with whatever MetaManager reports for this URL; a null url is passed through
        // unchanged.
        promise.resolve(MetaManager.isDownloadInProgress(url))
    }

    @ReactMethod
    fun stopAllDownloads() {
        // Takes no promise, so JavaScript gets no confirmation of when or whether downloads
        // stopped.
        MetaManager.sendTerminateBroadcast()
    }

    @ReactMethod
    fun deleteAllDownloads() {
        MetaManager.deleteDownloadsDirectory()
    }

    @ReactMethod
    fun getFilePathIfExists(name: String?, contentId: String?, type: String?, promise: Promise) {
        // A null result rejects with code "File not available" and a FileNotFoundException; any
        // non-null path resolves as is.
        val file = MetaManager.getFilePath(name, contentId, type)
        if (file != null) promise.resolve(file) else promise.reject(
            "File not available",
            FileNotFoundException("File not available")
        )
    }


    @ReactMethod
    fun download(name: String?, contentId: String?, type: String?, url: String?) {
        Logger.logInfo(TAG, "downloadTriggered: name: $name ; contentId: $contentId ; type: $type ; url: $url")

        val reactContext = reactApplicationContext
        // Status events need a live catalyst instance. Without one the download is not started at
        // all, rather than running without reporting.
        var sendStatusToReactLayer = reactContext != null &&
                reactContext.hasActiveCatalystInstance()
        if (sendStatusToReactLayer) {
            // If no provider exists for this URL, an IllegalStateException is thrown out of this
            // bridge call instead of being logged.
            val provider = AppDownloadFactory.create(reactContext, url)
                ?: throw IllegalStateException("downloader cannot be null")
            val primaryProgressStatusListener = DownloadStatusEmitter(
                contentId,
                reactContext
            )
            // Each call builds a fresh MetaManager around its own provider, with the emitter
            // acting as the listener for this contentId.
            MetaManager(provider).download(
                name,
                contentId,
                type,
                url,
                primaryProgressStatusListener
            )
        } else {
            // The message names which of the two checks failed.
            Logger.logWarning(TAG,
                ("Unable to send download status to react layer because " + (if (reactContext == null)
                    "react context is null" else if (!reactContext.hasActiveCatalystInstance())
                    "react context doesn't have activeCatalystInstance, this means context" +
                            ".hasActiveCatalystInstance() returned null. Welcome to hell."
                else "")))
        }
    }

    override fun getName() = TAG

    /**
     * Each State is exported under its toString() text and mapped to its value field. For example,
     * the key for DOWNLOADED maps to State.DOWNLOADED.value. JavaScript can then compare reported
     * states against these named constants.
     */
    override fun getConstants(): Map<String, Any> {
        val constants: MutableMap<String, Any> = HashMap()
        constants[State.DOWNLOADING.toString()] = State.DOWNLOADING.value
        constants[State.DOWNLOAD_PROGRESS.toString()] = State.DOWNLOAD_PROGRESS.value
        constants[State.DOWNLOADED.toString()] = State.DOWNLOADED.value
        constants[State.DOWNLOAD_FAILED.toString()] = State.DOWNLOAD_FAILED.value
        constants[State.DOWNLOAD_CANCELLED.toString()] = State.DOWNLOAD_CANCELLED.value
        constants[State.DOWNLOAD_INTERRUPTED.toString()] = State.DOWNLOAD_INTERRUPTED.value
        return constants
    }

    companion object {
        private const val TAG = "Downloader"
    }
}
