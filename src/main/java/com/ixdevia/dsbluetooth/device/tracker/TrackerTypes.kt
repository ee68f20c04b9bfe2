package com.ixdevia.dsbluetooth.device.tracker

import com.ixdevia.dsbluetooth.data.DSBLETrackerAutoType

/** A text reply from the tracker: the whole text, its key and value, and whether it carries no ERR. */
data class TrackerBack(val raw: String, val key: String, val value: String, val isOk: Boolean)

/** Something the tracker reports on its own. */
data class TrackerAutoData(val type: DSBLETrackerAutoType, val data: Any?)
