package com.belravio.test

import com.belravio.communicator.core.BaseBand

/**
 * Adapts BaseBand.BandListener to optional lambdas; any callback passed as null makes its event a
 * no-op instead of failing.
 */
class ProtocolCallbacks internal constructor(
    private val textCallback: ((String) -> Unit)?,
    private val errorCallback: ((String) -> Unit)?,
    private val statusCallback: ((String, Boolean) -> Unit)?,
    private val doneCallback: (() -> Unit)?,
    private val progressCallback: ((Double) -> Unit)?
) : BaseBand.BandListener {

    override fun onText(text: String) {
        textCallback?.invoke(text)
    }

    override fun onError(error: String) {
        errorCallback?.invoke(error)
    }

    override fun onStatus(status: String, success: Boolean) {
        statusCallback?.invoke(status, success)
    }

    override fun onProgress(progress: Double) {
        progressCallback?.invoke(progress)
    }

    override fun onDone() {
        doneCallback?.invoke()
    }

    /**
     * Connection, warning, info and reset events are ignored here, so callers of this adapter
     * never see them.
     */
    override fun onConnectionChanged(connected: Boolean) { }
    override fun onWarning(warning: String) { }
    override fun onInfo(info: String) { }
    override fun onReset() { }
}
