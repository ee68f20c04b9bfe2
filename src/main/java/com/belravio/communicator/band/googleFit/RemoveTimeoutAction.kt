/*
 * Cancels a pending sync timeout, which is message 1 on the shared handler, and logs only when one
 * was queued.
 */
package com.belravio.communicator.band.googleFit

import com.belravio.Logger

internal class RemoveTimeoutAction(
    private val handler: SyncTimeoutHandler
) : () -> Unit {

    override fun invoke() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1)
            Logger.logInfo("GoogleFit", "removeTimeout: Timeout removed as we started receiving data")
        }
    }
}
