/*
 * Turns each MetaManager state update into a "downloadStatus" event for JavaScript through React
 * Native's device event emitter, tagged with the content id given at construction.
 */
package com.belravio.downloader

import com.belravio.Logger
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class DownloadStatusEmitter(
        private val contentId: String?,
        private val context: ReactApplicationContext
) : (MetaManager.State?, MetaManager.Data?) -> Unit {
    override fun invoke(state: MetaManager.State?, data: MetaManager.Data?) {
        Logger.logInfo("Downloader", "download_state: $state ; download_data: $data")
        val payload = WritableNativeMap()
        // Only non-null fields of data go into the payload, so JavaScript sees missing keys rather
        // than nulls; a null data gives an empty map.
        data?.name?.let { payload.putString("name", it) }
        data?.url?.let { payload.putString("url", it) }
        data?.fileName?.let { payload.putString("fileName", it) }
        data?.progress?.let { payload.putInt("progress", it) }
        data?.path?.let { payload.putString("path", it) }
        // An error is sent as its message only.
        data?.error?.let { payload.putString("error", it.message) }

        val event = WritableNativeMap()
        event.putString("contentId", contentId)
        // A null state is sent as -1; download passes a null state when a repeat request arrives
        // before this instance has seen any update.
        event.putInt("state", state?.value ?: -1)
        event.putMap("data", payload)

        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("downloadStatus", event)
    }
}
