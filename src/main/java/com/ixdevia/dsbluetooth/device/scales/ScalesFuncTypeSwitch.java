/*
 * Turns a DSBLEFuncType constant into a case number from 1 to 5 through funcTypeMap, which is
 * indexed by the constant's ordinal. Any constant not assigned in the static block reads as 0.
 */
package com.ixdevia.dsbluetooth.device.scales;

import com.ixdevia.dsbluetooth.data.DSBLEFuncType;

/**
 * Maps DSBLEFuncType ordinals to switch case indices.
 */
public final class ScalesFuncTypeSwitch {
    public static final int[] funcTypeMap = new int[DSBLEFuncType.values().length];

    static {
        funcTypeMap[DSBLEFuncType.time.ordinal()] = 1;
        funcTypeMap[DSBLEFuncType.sync.ordinal()] = 2;
        funcTypeMap[DSBLEFuncType.clearData.ordinal()] = 3;
        funcTypeMap[DSBLEFuncType.wUnit.ordinal()] = 4;
        funcTypeMap[DSBLEFuncType.pregnant.ordinal()] = 5;
    }
}
