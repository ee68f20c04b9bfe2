package com.belravio.test

import com.belravio.communicator.core.ResultCallback
import com.belravio.Logger.logDebug

/**
 * Logs only the success flag of a result; the data is ignored.
 */
object ResultLogger : ResultCallback {
    override fun onResult(data: Any?, success: Boolean?) {
        logDebug("GoogleFitTestActivity", "result: " + success)
    }
}
