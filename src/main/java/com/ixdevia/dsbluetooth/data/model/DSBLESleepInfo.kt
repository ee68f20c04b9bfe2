package com.ixdevia.dsbluetooth.data.model

import java.util.Date

/**
 * One night's sleep: the durations are in minutes; minDuration is the shortest sleep counted, and
 * blocks the records it was built from, when kept.
 */
class DSBLESleepInfo(
    val beginTime: Date,
    val endTime: Date,
    var lightSleepDuration: Int = 0,
    var deepSleepDuration: Int = 0,
    var awakeDuration: Int = 0,
    sleepStates: List<DSBLESleepState>? = null,
    val minDuration: Int = 60,
    val blocks: List<DSBLESleepBlock>? = null,
) : DSBLEObjectProtocol() {
    /**
     * A null list given to the constructor becomes an empty list, so sleepStates is never null.
     */
    var sleepStates: List<DSBLESleepState> = sleepStates ?: emptyList()
}
