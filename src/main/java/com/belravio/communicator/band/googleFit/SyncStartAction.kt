/*
 * When invoked, cancels any pending sync timeout through RemoveTimeoutAction, so a sync that has
 * started is not ended by the 20-second timer.
 */
package com.belravio.communicator.band.googleFit

import kotlin.jvm.internal.Ref

internal class SyncStartAction(
    private val manager: GoogleFit,
    private val syncCallback: SyncFinishedCallback,
    private val startTime: Long,
    private val timeoutTask: TriggerTimeoutAction,
    private val removeTimeoutTask: RemoveTimeoutAction,
    private val timestamp: Long,
    private val timedOut: Ref.BooleanRef,
    private val source: String
) : () -> Unit {

    override fun invoke() {
        removeTimeoutTask.invoke()
    }
}
