/*
 * Keeps two tables from DSBLEFuncType ordinals to case numbers 1 to 15. Each is sized to cover
 * every ordinal and is filled once in the static block. A constant left unassigned in a table
 * reads as 0 there.
 */
package com.ixdevia.dsbluetooth.device.tracker;

import com.ixdevia.dsbluetooth.data.DSBLEFuncType;

/**
 * Maps DSBLEFuncType ordinals to switch case indices.
 */
public final class TrackerFuncTypeSwitch {
    public static final int[] funcTypeMap = new int[DSBLEFuncType.values().length];
    /**
     * Assigned inside the static block after funcTypeMap is filled, because a final static field
     * without an initializer must be set exactly once there.
     */
    public static final int[] funcTypeAltMap;

    static {
        // The main table starts with bind and includes dfu but not common, so common looks up as 0
        // here.
        funcTypeMap[DSBLEFuncType.bind.ordinal()] = 1;
        funcTypeMap[DSBLEFuncType.dfu.ordinal()] = 2;
        funcTypeMap[DSBLEFuncType.reset.ordinal()] = 3;
        funcTypeMap[DSBLEFuncType.reboot.ordinal()] = 4;
        funcTypeMap[DSBLEFuncType.time.ordinal()] = 5;
        funcTypeMap[DSBLEFuncType.version.ordinal()] = 6;
        funcTypeMap[DSBLEFuncType.gsensor.ordinal()] = 7;
        funcTypeMap[DSBLEFuncType.hourSystem.ordinal()] = 8;
        funcTypeMap[DSBLEFuncType.language.ordinal()] = 9;
        funcTypeMap[DSBLEFuncType.cast.ordinal()] = 10;
        funcTypeMap[DSBLEFuncType.fish.ordinal()] = 11;
        funcTypeMap[DSBLEFuncType.battery.ordinal()] = 12;
        funcTypeMap[DSBLEFuncType.sn.ordinal()] = 13;
        funcTypeMap[DSBLEFuncType.act.ordinal()] = 14;
        funcTypeMap[DSBLEFuncType.syncperiod.ordinal()] = 15;
        // The alternate table drops dfu, adds common as 1 and reorders the rest. For example, time
        // is 5 in funcTypeMap but 9 here, and bind is 1 there but 4 here. Only battery, sn, act
        // and syncperiod keep the same numbers, 12 to 15, in both tables.
        funcTypeAltMap = new int[DSBLEFuncType.values().length];
        funcTypeAltMap[DSBLEFuncType.common.ordinal()] = 1;
        funcTypeAltMap[DSBLEFuncType.reset.ordinal()] = 2;
        funcTypeAltMap[DSBLEFuncType.reboot.ordinal()] = 3;
        funcTypeAltMap[DSBLEFuncType.bind.ordinal()] = 4;
        funcTypeAltMap[DSBLEFuncType.fish.ordinal()] = 5;
        funcTypeAltMap[DSBLEFuncType.gsensor.ordinal()] = 6;
        funcTypeAltMap[DSBLEFuncType.hourSystem.ordinal()] = 7;
        funcTypeAltMap[DSBLEFuncType.language.ordinal()] = 8;
        funcTypeAltMap[DSBLEFuncType.time.ordinal()] = 9;
        funcTypeAltMap[DSBLEFuncType.version.ordinal()] = 10;
        funcTypeAltMap[DSBLEFuncType.cast.ordinal()] = 11;
        funcTypeAltMap[DSBLEFuncType.battery.ordinal()] = 12;
        funcTypeAltMap[DSBLEFuncType.sn.ordinal()] = 13;
        funcTypeAltMap[DSBLEFuncType.act.ordinal()] = 14;
        funcTypeAltMap[DSBLEFuncType.syncperiod.ordinal()] = 15;
    }
}
