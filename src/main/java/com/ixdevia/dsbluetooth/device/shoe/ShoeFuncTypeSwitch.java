/*
 * Holds two lookup tables from DSBLEFuncType ordinals to case numbers. Both are filled once, in
 * the static block, when the class is first used. Any constant a table does not assign reads as 0
 * there.
 */
package com.ixdevia.dsbluetooth.device.shoe;

import com.ixdevia.dsbluetooth.data.DSBLEFuncType;

/**
 * Maps DSBLEFuncType ordinals to switch case indices.
 */
public final class ShoeFuncTypeSwitch {
    public static final int[] funcTypeMap = new int[DSBLEFuncType.values().length];
    public static final int[] funcTypeAltMap;

    static {
        funcTypeMap[DSBLEFuncType.time.ordinal()] = 1;
        funcTypeMap[DSBLEFuncType.setPace.ordinal()] = 2;
        funcTypeMap[DSBLEFuncType.autoStep.ordinal()] = 3;
        funcTypeMap[DSBLEFuncType.sync.ordinal()] = 4;
        funcTypeMap[DSBLEFuncType.battery.ordinal()] = 5;
        funcTypeMap[DSBLEFuncType.version.ordinal()] = 6;
        // The alternate table leaves out sync, so sync reads 0 here, and battery and version shift
        // down to 4 and 5 instead of 5 and 6.
        funcTypeAltMap = new int[DSBLEFuncType.values().length];
        funcTypeAltMap[DSBLEFuncType.time.ordinal()] = 1;
        funcTypeAltMap[DSBLEFuncType.setPace.ordinal()] = 2;
        funcTypeAltMap[DSBLEFuncType.autoStep.ordinal()] = 3;
        funcTypeAltMap[DSBLEFuncType.battery.ordinal()] = 4;
        funcTypeAltMap[DSBLEFuncType.version.ordinal()] = 5;
    }
}
