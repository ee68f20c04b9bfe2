package com.belravio.test

import com.belravio.Logger.logDebug
import com.belravio.averaging.SampleGroup

/**
 * Logs every averaged sync progress value under the test screen's tag.
 */
object ProgressLogger : SampleGroup.Listener {
    override fun onAverage(d: Double) {
        logDebug("GoogleFitTestActivity", "Total-Progress: " + d)
    }
}
