package com.ixdevia.dsbluetooth.device.tracker;

import com.ixdevia.dsbluetooth.data.DSBLEFuncType;

/**
 * Maps DSBLEFuncType ordinals to switch case indices.
 */
public final class TrackerFuncTypeSwitch {
    /**
     * The first table starts at bind and has no entry for common, so common goes to the default
     * branch of its switch.
     */
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType = new int[DSBLEFuncType.values().length];
    /**
     * The second table covers the same constants plus common, but numbers them in a different
     * order. Its values must not be copied from the first table.
     */
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$;

    static {
        // Each number is the position of the matching case in the switch that reads this array.
        // Changing a number without changing that switch sends the constant to the wrong case.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.bind.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.dfu.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.reset.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.reboot.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.time.ordinal()] = 5;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.version.ordinal()] = 6;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.gsensor.ordinal()] = 7;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.hourSystem.ordinal()] = 8;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.language.ordinal()] = 9;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.cast.ordinal()] = 10;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.fish.ordinal()] = 11;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.battery.ordinal()] = 12;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.sn.ordinal()] = 13;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.act.ordinal()] = 14;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.syncperiod.ordinal()] = 15;
        // The array is allocated here, not at its declaration, because the field is final and is
        // set once in this static block.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$ = new int[DSBLEFuncType.values().length];
        // common takes case 1 here, which pushes reset, reboot and bind to cases 2..4, unlike the
        // first table.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.common.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.reset.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.reboot.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.bind.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.fish.ordinal()] = 5;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.gsensor.ordinal()] = 6;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.hourSystem.ordinal()] = 7;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.language.ordinal()] = 8;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.time.ordinal()] = 9;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.version.ordinal()] = 10;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.cast.ordinal()] = 11;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.battery.ordinal()] = 12;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.sn.ordinal()] = 13;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.act.ordinal()] = 14;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.syncperiod.ordinal()] = 15;
    }
}
