/*
 * Receives local terminate broadcasts for one MetaManager and cancels its download when the
 * broadcast carries that manager's id or -1.
 */
package com.belravio.downloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.belravio.Logger

class TerminationBroadcastReceiver(private val manager: MetaManager) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val downloadId = intent?.getIntExtra("DOWNLOAD_ID", -1)

        // A null intent gives a null id and does nothing; an intent without the extra defaults to
        // -1 and so cancels.
        if (downloadId == -1 || downloadId == manager.downloadId) {
            Logger.logInfo("MetaManager", "terminationBroadcastReceiver: onReceive: terminating download for download id: ${manager.downloadId}")
            manager.cancel(manager.downloadId)
        }
    }
}
