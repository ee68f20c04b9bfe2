package com.ixdevia.dsbluetooth.device.shoe;

import com.ixdevia.dsbluetooth.data.DSBLEFuncType;

/**
 * Maps DSBLEFuncType ordinals to switch case indices.
 */
public final class ShoeFuncTypeSwitch {
    /**
     * The first of two independent tables for two separate switches. The same constant may map to
     * different case numbers in each.
     */
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType = new int[DSBLEFuncType.values().length];
    /**
     * It is assigned only inside the static block, after the first table is filled.
     */
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$;

    static {
        // Sync has case 4 here but does not appear in the second table, so it falls to that
        // switch's default branch.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.time.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.setPace.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.autoStep.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.sync.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.battery.ordinal()] = 5;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.version.ordinal()] = 6;
        // The second table leaves out sync, so battery and version shift to cases 4 and 5.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$ = new int[DSBLEFuncType.values().length];
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.time.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.setPace.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.autoStep.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.battery.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.version.ordinal()] = 5;
    }
}
