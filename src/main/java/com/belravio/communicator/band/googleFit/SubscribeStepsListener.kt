/*
 * Logs the outcome of a step-count recording subscription, as debug on success and as an error
 * with the task's exception on failure. It keeps no state, so one shared object serves every
 * request.
 */
package com.belravio.communicator.band.googleFit

import com.belravio.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object SubscribeStepsListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Logger.logDebug("GoogleFit", "subscribeStepsRecorder: Successfully subscribed!")
        } else {
            Logger.logError("GoogleFit", "subscribeStepsRecorder: There was a problem subscribing.", task.exception)
        }
    }
}
