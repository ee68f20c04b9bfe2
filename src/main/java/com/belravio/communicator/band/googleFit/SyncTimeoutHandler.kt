/*
 * Fires the sync timeout on the given looper: on message 1 it sets the shared timed-out flag and
 * finishes the sync as failed.
 */
package com.belravio.communicator.band.googleFit

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.belravio.Logger
import kotlin.jvm.internal.Ref

class SyncTimeoutHandler internal constructor(
    private val timedOut: Ref.BooleanRef,
    private val syncCallback: SyncFinishedCallback,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(message: Message) {
        super.handleMessage(message)
        // Message 1 is the pending sync timeout
        if (message?.what == 1) {
            Logger.logInfo("GoogleFit", "syncFitnessData: Sync timed out")
            // The flag is set before the callback, so code sharing this reference already sees the
            // timeout when the failure is reported.
            timedOut.element = true
            syncCallback(false)
        }
    }
}
