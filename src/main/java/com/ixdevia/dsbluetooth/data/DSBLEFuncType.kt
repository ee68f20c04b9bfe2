/*
 * Names every function a device can be asked for, and each constant's con, its name, is the key
 * matched against FunctionData.function in a catalogue entry's functions list. The enums below
 * repeat subsets of these names for bands, scales, shoes and trackers.
 */
package com.ixdevia.dsbluetooth.data

/**
 * Every function a device can be asked for. The first 63 follow BandProtocolMap's order.
 */
enum class DSBLEFuncType {
    none, common, alarm, target, version, reboot, bind, userInfo, battery, autoStep, language,
    wristingTime, sedentary, findBand, active, time, timezone, dfu, saveStep, testHR, sync,
    syncIcon, camera, findPhone, musicControl, unit, antiLost, hrMonitor, musicStatu, hourSystem,
    sportMode, setPace, noSleep, setRHR, setDHR, gsensor, bloodPressure, sportInfo, motor, reset,
    display, pai, paiLimits, paiHR, gender, paiTotal, clearData, sn, push, antiStatus,
    alertDistance, alertType, restMode, weather, calorie, distance, drink, dial, age, bright,
    /**
     * The constants from pregnant on come after newWeather, where the band list ends; wUnit and
     * pregnant recur in the scales list, and cast, fish, act and syncperiod in the tracker list.
     */
    stepGoal, connect, newWeather, pregnant, wUnit, cast, fish, act, syncperiod, appLaunch,
    sportTarget;

    /** The key of this function in the catalogue's `functions` lists. */
    val con: String get() = name
}

/**
 * Same 63 names in the same order as the start of DSBLEFuncType, so each ordinal agrees; keep both
 * in step when adding.
 */
enum class DSBLEBandFuncType {
    none, common, alarm, target, version, reboot, bind, userInfo, battery, autoStep, language,
    wristingTime, sedentary, findBand, active, time, timezone, dfu, saveStep, testHR, sync,
    syncIcon, camera, findPhone, musicControl, unit, antiLost, hrMonitor, musicStatu, hourSystem,
    sportMode, setPace, noSleep, setRHR, setDHR, gsensor, bloodPressure, sportInfo, motor, reset,
    display, pai, paiLimits, paiHR, gender, paiTotal, clearData, sn, push, antiStatus,
    alertDistance, alertType, restMode, weather, calorie, distance, drink, dial, age, bright,
    stepGoal, connect, newWeather
}

enum class DSBLEScalesFuncType { none, common, time, sync, clearData, wUnit, pregnant }

enum class DSBLEShoeFuncType { none, common, time, sync, version, battery, autoStep, setPace }

/**
 * The order differs from DSBLEFuncType, so only names, not ordinals, line up.
 */
enum class DSBLETrackerFuncType {
    none, common, version, bind, language, time, dfu, hourSystem, gsensor, reset, reboot, cast,
    fish, sn, act, battery, syncperiod
}
