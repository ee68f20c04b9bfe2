package com.belravio.communicator.band.googleFit

// last step data point, kept in preferences between reads
internal data class TempDataPoint(
    val steps: Int,
    val startTime: Long,
    val endTime: Long,
    val timestamp: Long
)
