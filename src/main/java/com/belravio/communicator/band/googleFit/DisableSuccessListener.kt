/*
 * Passes the Play services success callback for a disable request to the disable task, ignoring
 * the empty result.
 */
package com.belravio.communicator.band.googleFit

import com.google.android.gms.tasks.OnSuccessListener

internal class DisableSuccessListener(
    private val manager: GoogleFit,
    private val errorHandler: DisableErrorHandler,
    private val onSuccess: DisableGoogleFitTask
) : OnSuccessListener<Void> {

    override fun onSuccess(quiet: Void?) {
        onSuccess.invoke()
    }
}
