package com.ixdevia.dsbluetooth.data

/**
 * The result depends only on the second argument, not the first. Any scales type not listed maps to
 * none.
 */
fun scalesTypeFor(funcType: DSBLEScalesFuncType, type: DSBLEScalesFuncType): DSBLEFuncType {
    return when (type) {
        DSBLEScalesFuncType.none -> DSBLEFuncType.none
        DSBLEScalesFuncType.common -> DSBLEFuncType.common
        DSBLEScalesFuncType.time -> DSBLEFuncType.time
        DSBLEScalesFuncType.sync -> DSBLEFuncType.sync
        DSBLEScalesFuncType.clearData -> DSBLEFuncType.clearData
        DSBLEScalesFuncType.wUnit -> DSBLEFuncType.wUnit
        DSBLEScalesFuncType.pregnant -> DSBLEFuncType.pregnant
        else -> {
            DSBLEFuncType.none
        }
    }
}
