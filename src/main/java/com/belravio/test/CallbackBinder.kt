package com.belravio.test

import com.belravio.communicator.CommunicationManager

/**
 * Entry point for wiring optional lambdas into a CommunicationManager's listener slot.
 */
object CallbackBinder {

    fun subscribe(
        manager: CommunicationManager,
        textCallback: ((String) -> Unit)?,
        errorCallback: ((String) -> Unit)?,
        statusCallback: ((String, Boolean) -> Unit)?,
        doneCallback: (() -> Unit)?,
        progressCallback: ((Double) -> Unit)?
    ) {
        // Delegates unchanged; all callbacks may be null, and null ones simply drop their events.
        bindCallbacks(manager, textCallback, errorCallback, statusCallback, doneCallback, progressCallback)
    }

    private fun bindCallbacks(
        manager: CommunicationManager,
        textCallback: ((String) -> Unit)?,
        errorCallback: ((String) -> Unit)?,
        statusCallback: ((String, Boolean) -> Unit)?,
        doneCallback: (() -> Unit)?,
        progressCallback: ((Double) -> Unit)?
    ) {
        // Installs a fresh ProtocolCallbacks through setBleListener, so subscribing again replaces
        // the previous listener.
        manager.setBleListener(
            ProtocolCallbacks(
                textCallback,
                errorCallback,
                statusCallback,
                doneCallback,
                progressCallback
            )
        )
    }
}
