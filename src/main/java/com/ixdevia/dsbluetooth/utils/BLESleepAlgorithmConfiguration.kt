package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import java.util.Date

/**
 * Thresholds of BLESleepAlgorithm (values of our own). Deep and sleep thresholds count 10-minute
 * blocks.
 */
class BLESleepAlgorithmConfiguration {
    /** Minutes of waking between two sleeps below which they are joined. */
    val wakeupThresh = 60
    /** Longest believable run of deep blocks by day and by night. */
    val maxDayDeepSleepThresh = 6
    /**
     * 18 blocks is 3 hours at night against 6 blocks (1 hour) by day.
     */
    val maxNightDeepSleepThresh = 18
    /** Blocks a sleep must last to count when it starts between 8:00 and 21:59, and otherwise. */
    val daySleepThresh = 12
    /**
     * 12 blocks is 2 hours; 3 blocks is 30 minutes.
     */
    val otherSleepThresh = 3
    /** Share of light sleep that a believable sleep exceeds. */
    val lightSleepPercentThresh = 0.3f
}

/**
 * A sleep from startTime to endTime, with one value for every 10 minutes.
 */
class MergeOriginSleep {
    /**
     * Both times start as the creation time. A sleep from 23:00 to 01:00 holds 12 values.
     */
    var startTime = Date()
    var endTime = Date()
    val values = mutableListOf<DSBLESleepValueType>()
}
