package com.ixdevia.dsbluetooth.device.band;

import com.ixdevia.dsbluetooth.data.DSBLEFuncType;

/**
 * Ordinal lookup table used by a switch over {@link DSBLEFuncType} that only handles push.
 */
public final class BandPushSwitchMapping {
    /**
     * Only push has a case here, so every other constant reads 0 and takes the switch's default
     * path.
     */
    public static final int[] funcTypeMap = new int[DSBLEFuncType.values().length];

    static {
        funcTypeMap[DSBLEFuncType.push.ordinal()] = 1;
    }
}
