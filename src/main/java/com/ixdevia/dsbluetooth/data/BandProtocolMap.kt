/*
 * Translates band-side function identifiers into the general DSBLEFuncType enum with a single when
 * expression over DSBLEBandFuncType. Each branch returns the constant that shares its name, and
 * there is no else branch. The result is a plain name-for-name correspondence with no fallback.
 */
package com.ixdevia.dsbluetooth.data

/**
 * Maps each band function type to the DSBLEFuncType entry of the same name. The first argument is
 * never read; only the second decides the result.
 */
fun bandTypeFor(funcType: DSBLEBandFuncType, type: DSBLEBandFuncType): DSBLEFuncType {
    // The when is an expression over an enum with no else branch, so it must cover every constant.
    // If DSBLEBandFuncType gains a constant without a branch here, this function stops compiling.
    // Adding a band function therefore needs a matching DSBLEFuncType entry and a line below.
    // Branches are chosen by constant, not by ordinal, so the two enums may declare their
    // constants in different orders. For example, bandTypeFor(anything, DSBLEBandFuncType.battery)
    // returns DSBLEFuncType.battery.
    return when (type) {
        // none maps to none instead of throwing, so even the empty function type yields a value.
        DSBLEBandFuncType.none -> DSBLEFuncType.none
        DSBLEBandFuncType.common -> DSBLEFuncType.common
        DSBLEBandFuncType.alarm -> DSBLEFuncType.alarm
        DSBLEBandFuncType.target -> DSBLEFuncType.target
        DSBLEBandFuncType.version -> DSBLEFuncType.version
        DSBLEBandFuncType.reboot -> DSBLEFuncType.reboot
        DSBLEBandFuncType.bind -> DSBLEFuncType.bind
        DSBLEBandFuncType.userInfo -> DSBLEFuncType.userInfo
        DSBLEBandFuncType.battery -> DSBLEFuncType.battery
        DSBLEBandFuncType.autoStep -> DSBLEFuncType.autoStep
        DSBLEBandFuncType.language -> DSBLEFuncType.language
        DSBLEBandFuncType.wristingTime -> DSBLEFuncType.wristingTime
        DSBLEBandFuncType.sedentary -> DSBLEFuncType.sedentary
        DSBLEBandFuncType.findBand -> DSBLEFuncType.findBand
        DSBLEBandFuncType.active -> DSBLEFuncType.active
        DSBLEBandFuncType.time -> DSBLEFuncType.time
        DSBLEBandFuncType.timezone -> DSBLEFuncType.timezone
        DSBLEBandFuncType.dfu -> DSBLEFuncType.dfu
        DSBLEBandFuncType.saveStep -> DSBLEFuncType.saveStep
        DSBLEBandFuncType.testHR -> DSBLEFuncType.testHR
        DSBLEBandFuncType.sync -> DSBLEFuncType.sync
        DSBLEBandFuncType.syncIcon -> DSBLEFuncType.syncIcon
        DSBLEBandFuncType.camera -> DSBLEFuncType.camera
        DSBLEBandFuncType.findPhone -> DSBLEFuncType.findPhone
        DSBLEBandFuncType.musicControl -> DSBLEFuncType.musicControl
        DSBLEBandFuncType.unit -> DSBLEFuncType.unit
        DSBLEBandFuncType.antiLost -> DSBLEFuncType.antiLost
        DSBLEBandFuncType.hrMonitor -> DSBLEFuncType.hrMonitor
        // musicStatu is spelled the same way in both enums; renaming it in only one of them breaks
        // this branch.
        DSBLEBandFuncType.musicStatu -> DSBLEFuncType.musicStatu
        DSBLEBandFuncType.hourSystem -> DSBLEFuncType.hourSystem
        DSBLEBandFuncType.sportMode -> DSBLEFuncType.sportMode
        DSBLEBandFuncType.setPace -> DSBLEFuncType.setPace
        DSBLEBandFuncType.noSleep -> DSBLEFuncType.noSleep
        DSBLEBandFuncType.setRHR -> DSBLEFuncType.setRHR
        DSBLEBandFuncType.setDHR -> DSBLEFuncType.setDHR
        DSBLEBandFuncType.gsensor -> DSBLEFuncType.gsensor
        DSBLEBandFuncType.bloodPressure -> DSBLEFuncType.bloodPressure
        DSBLEBandFuncType.sportInfo -> DSBLEFuncType.sportInfo
        DSBLEBandFuncType.motor -> DSBLEFuncType.motor
        DSBLEBandFuncType.reset -> DSBLEFuncType.reset
        DSBLEBandFuncType.display -> DSBLEFuncType.display
        // The pai, paiLimits, paiHR and paiTotal branches each map to their own constant rather
        // than sharing one.
        DSBLEBandFuncType.pai -> DSBLEFuncType.pai
        DSBLEBandFuncType.paiLimits -> DSBLEFuncType.paiLimits
        DSBLEBandFuncType.paiHR -> DSBLEFuncType.paiHR
        DSBLEBandFuncType.gender -> DSBLEFuncType.gender
        DSBLEBandFuncType.paiTotal -> DSBLEFuncType.paiTotal
        DSBLEBandFuncType.clearData -> DSBLEFuncType.clearData
        DSBLEBandFuncType.sn -> DSBLEFuncType.sn
        DSBLEBandFuncType.push -> DSBLEFuncType.push
        DSBLEBandFuncType.antiStatus -> DSBLEFuncType.antiStatus
        DSBLEBandFuncType.alertDistance -> DSBLEFuncType.alertDistance
        DSBLEBandFuncType.alertType -> DSBLEFuncType.alertType
        DSBLEBandFuncType.restMode -> DSBLEFuncType.restMode
        DSBLEBandFuncType.weather -> DSBLEFuncType.weather
        DSBLEBandFuncType.calorie -> DSBLEFuncType.calorie
        DSBLEBandFuncType.distance -> DSBLEFuncType.distance
        DSBLEBandFuncType.drink -> DSBLEFuncType.drink
        DSBLEBandFuncType.dial -> DSBLEFuncType.dial
        DSBLEBandFuncType.age -> DSBLEFuncType.age
        DSBLEBandFuncType.bright -> DSBLEFuncType.bright
        DSBLEBandFuncType.stepGoal -> DSBLEFuncType.stepGoal
        DSBLEBandFuncType.connect -> DSBLEFuncType.connect
        // newWeather maps to its own constant rather than to weather, so the two stay distinct
        // after translation.
        DSBLEBandFuncType.newWeather -> DSBLEFuncType.newWeather
    }
}
