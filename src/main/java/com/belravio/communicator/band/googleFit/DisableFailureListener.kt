/*
 * Passes the Play services failure callback for a disable request to the shared error handler,
 * which logs and reports false.
 */
package com.belravio.communicator.band.googleFit

import com.google.android.gms.tasks.OnFailureListener

internal class DisableFailureListener(
    private val manager: GoogleFit,
    private val errorHandler: DisableErrorHandler,
    private val onSuccess: DisableGoogleFitTask
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        errorHandler.logDisableError(e)
    }
}
