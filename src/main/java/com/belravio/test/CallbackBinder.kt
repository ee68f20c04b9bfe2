/*
 * Wraps five optional listener functions in a ProtocolCallbacks adapter and installs it on a
 * CommunicationManager through setBleListener. subscribe forwards its arguments unchanged to the
 * private bindCallbacks, which builds the adapter. Any callback may be null, and the adapter then
 * drops that event.
 */
package com.belravio.test

import com.belravio.communicator.CommunicationManager

object CallbackBinder {

    fun subscribe(
        manager: CommunicationManager,
        connectedCallback: ((String) -> Unit)?,
        disconnectedCallback: ((String) -> Unit)?,
        authorisedCallback: ((String, Boolean) -> Unit)?,
        readyCallback: (() -> Unit)?,
        progressCallback: ((Double) -> Unit)?
    ) {
        bindCallbacks(manager, connectedCallback, disconnectedCallback, authorisedCallback, readyCallback, progressCallback)
    }

    private fun bindCallbacks(
        manager: CommunicationManager,
        connectedCallback: ((String) -> Unit)?,
        disconnectedCallback: ((String) -> Unit)?,
        authorisedCallback: ((String, Boolean) -> Unit)?,
        readyCallback: (() -> Unit)?,
        progressCallback: ((Double) -> Unit)?
    ) {
        // A fresh adapter is built on every call, so each subscribe passes a new listener object
        // to the manager.
        manager.setBleListener(
            ProtocolCallbacks(
                connectedCallback,
                disconnectedCallback,
                authorisedCallback,
                readyCallback,
                progressCallback
            )
        )
    }
}
