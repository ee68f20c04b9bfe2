/*
 * Handles a failed Google Fit disable by logging the exception under the GoogleFit tag and telling
 * the connection listener false.
 */
package com.belravio.communicator.band.googleFit

import com.belravio.Logger
import com.belravio.communicator.core.BandCommunicator

internal class DisableErrorHandler(
    private val callback: BandCommunicator.ConnectionListener
) : (Exception) -> Unit {

    override fun invoke(e: Exception) {
        logDisableError(e)
    }

    fun logDisableError(e: Exception){
        Logger.logError("GoogleFit", "Unable to disable googleFit", e)
        callback.onConnectionChanged(false)
    }
}
