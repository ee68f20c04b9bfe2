/*
 * Adapts the band SDK's BandListener interface to plain Kotlin function values by forwarding
 * connection, authorisation, progress and ready events to the matching callback. A null callback
 * turns its event into a no-op through the safe call. The constructor is internal, so code outside
 * this module cannot build the adapter directly and must go through CallbackBinder.subscribe.
 */
package com.belravio.test

import com.belravio.communicator.core.BaseBand

class ProtocolCallbacks internal constructor(
    private val connectedCallback: ((String) -> Unit)?,
    private val disconnectedCallback: ((String) -> Unit)?,
    private val authorisedCallback: ((String, Boolean) -> Unit)?,
    private val readyCallback: (() -> Unit)?,
    private val progressCallback: ((Double) -> Unit)?
) : BaseBand.BandListener {

    override fun onConnected(mac: String) {
        connectedCallback?.invoke(mac)
    }

    override fun onDisconnected(mac: String) {
        disconnectedCallback?.invoke(mac)
    }

    /**
     * The flag is passed on as received, so the callback sees failed authorisations (false) as
     * well as successes.
     */
    override fun onAuthorised(mac: String, authorised: Boolean) {
        authorisedCallback?.invoke(mac, authorised)
    }

    override fun onProgress(progress: Double) {
        progressCallback?.invoke(progress)
    }

    override fun onReady() {
        readyCallback?.invoke()
    }

    /**
     * Bluetooth, date, firmware-mode and discovery events are ignored here, so callers of this
     * adapter never see them.
     */
    override fun onLocationStateChanged(enabled: Boolean) { }
    override fun onDateChanged() { }
    override fun onDfuDeviceConnected(mac: String) { }
    override fun onDeviceDiscovered(mac: String) { }
}
