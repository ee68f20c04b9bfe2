package com.ixdevia.dsbluetooth.data

/**
 * The result depends only on the second argument, not the first. Each listed tracker type maps to the
 * shared type of the same name, and unlisted ones fall back to none.
 */
fun trackerTypeFor(funcType: DSBLETrackerFuncType, type: DSBLETrackerFuncType): DSBLEFuncType {
    return when (type) {
        DSBLETrackerFuncType.none -> DSBLEFuncType.none
        DSBLETrackerFuncType.common -> DSBLEFuncType.common
        DSBLETrackerFuncType.version -> DSBLEFuncType.version
        DSBLETrackerFuncType.bind -> DSBLEFuncType.bind
        DSBLETrackerFuncType.language -> DSBLEFuncType.language
        DSBLETrackerFuncType.time -> DSBLEFuncType.time
        DSBLETrackerFuncType.dfu -> DSBLEFuncType.dfu
        DSBLETrackerFuncType.hourSystem -> DSBLEFuncType.hourSystem
        DSBLETrackerFuncType.gsensor -> DSBLEFuncType.gsensor
        DSBLETrackerFuncType.reset -> DSBLEFuncType.reset
        DSBLETrackerFuncType.reboot -> DSBLEFuncType.reboot
        DSBLETrackerFuncType.cast -> DSBLEFuncType.cast
        DSBLETrackerFuncType.fish -> DSBLEFuncType.fish
        DSBLETrackerFuncType.sn -> DSBLEFuncType.sn
        DSBLETrackerFuncType.act -> DSBLEFuncType.act
        DSBLETrackerFuncType.battery -> DSBLEFuncType.battery
        DSBLETrackerFuncType.syncperiod -> DSBLEFuncType.syncperiod
        else -> {
            DSBLEFuncType.none
        }
    }
}
