package com.belravio.communicator.band.googleFit

import com.belravio.Logger
import com.belravio.communicator.core.ResultCallback

internal class SyncFinishedCallback(
    private val manager: GoogleFit,
    private val callback: ResultCallback?,
    private val triggeredAt: String
) : (Boolean) -> Unit {

    override fun invoke(status: Boolean) {
        onSyncFinished(status)
    }

    /**
     * Progress is reported as 1.0 before the result callback runs, on both success and failure.
     */
    private fun onSyncFinished(status: Boolean) {
        manager.reportProgress(1.0)
        callback?.onResult(null, status)
        Logger.logInfo("GoogleFit", "syncFitnessData: Sync triggered at $triggeredAt finished with status: $status")
    }
}
