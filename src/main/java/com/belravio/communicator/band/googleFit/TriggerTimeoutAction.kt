/*
 * Restarts the sync timeout. Any queued timeout is removed first, so only one is pending, and then
 * message 1 is posted to fire after 20 seconds.
 */
package com.belravio.communicator.band.googleFit

import com.belravio.Logger

internal class TriggerTimeoutAction(
    private val removeTimeoutTask: RemoveTimeoutAction,
    private val handler: SyncTimeoutHandler
) : () -> Unit {

    override fun invoke() {
        removeTimeoutTask.invoke()
        handler.sendEmptyMessageDelayed(1, 20_000)
        Logger.logInfo("GoogleFit", "triggerTimeout: Waiting for timeout")
    }
}
