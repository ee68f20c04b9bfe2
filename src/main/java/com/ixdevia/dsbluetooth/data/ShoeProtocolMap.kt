package com.ixdevia.dsbluetooth.data

/**
 * The result depends only on the second argument, not the first. Shoe types without a shared
 * equivalent map to none.
 */
fun shoeTypeFor(funcType: DSBLEShoeFuncType, type: DSBLEShoeFuncType): DSBLEFuncType {
    return when (type) {
        DSBLEShoeFuncType.none -> DSBLEFuncType.none
        DSBLEShoeFuncType.common -> DSBLEFuncType.common
        DSBLEShoeFuncType.time -> DSBLEFuncType.time
        DSBLEShoeFuncType.sync -> DSBLEFuncType.sync
        DSBLEShoeFuncType.version -> DSBLEFuncType.version
        DSBLEShoeFuncType.battery -> DSBLEFuncType.battery
        DSBLEShoeFuncType.autoStep -> DSBLEFuncType.autoStep
        DSBLEShoeFuncType.setPace -> DSBLEFuncType.setPace
        else -> {
            DSBLEFuncType.none
        }
    }
}
