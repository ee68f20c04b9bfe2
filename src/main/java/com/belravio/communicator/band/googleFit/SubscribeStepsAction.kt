/*
 * Receives whether subscriptions already exist. Only when they do not, it asks the Fitness
 * recording client to record cumulative step counts for the given account.
 */
package com.belravio.communicator.band.googleFit

import com.belravio.Logger
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType

internal class SubscribeStepsAction(
    private val manager: GoogleFit,
    private val account: GoogleSignInAccount
) : (Boolean) -> Unit {

    override fun invoke(isAlreadySubscribed: Boolean) {
        subscribeIfNeeded(isAlreadySubscribed)
    }

    private fun subscribeIfNeeded(isAlreadySubscribed: Boolean) {
        if (isAlreadySubscribed) {
            Logger.logDebug("GoogleFit", "subscribeStepsRecorder: Already subscribed")
        } else {
            Logger.logDebug("GoogleFit", "subscribeStepsRecorder: Initiating subscription")
            // The client is built from the manager's application context. The result goes only to
            // SubscribeStepsListener, which logs it, so the caller gets nothing back.
            Fitness.getRecordingClient(manager.applicationContext, account)
                .subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .addOnCompleteListener(SubscribeStepsListener)
        }
    }
}
