/*
 * Turns a subscription-list request into one boolean for the callback: true when subscriptions
 * exist, false when the list is empty or the request fails.
 */
package com.belravio.communicator.band.googleFit

import com.belravio.Logger
import com.google.android.gms.fitness.data.Subscription
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class HasSubscriptionsListener(
    private val callback: (Boolean) -> Unit
) : OnCompleteListener<List<Subscription>> {

    override fun onComplete(task: Task<List<Subscription>>) {
        if (task.isSuccessful) {
            Logger.logDebug("GoogleFit", "hasActiveSubscriptions: success: $task")
            val result = task.result
            // A missing result is treated as subscribed
            callback.invoke(result?.isNotEmpty() ?: true)
        } else {
            Logger.logDebug("GoogleFit", "hasActiveSubscriptions: failure: ${task.exception}")
            // A failed lookup gives the same answer as having no subscriptions.
            callback.invoke(false)
        }
    }
}
