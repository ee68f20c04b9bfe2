/*
 * Maps enum constants to small case numbers so that switch statements can branch on an int: a
 * switch reads table[value.ordinal()] and matches the result against the numbers stored here. Each
 * table is sized by values().length, so the ordinal of any constant is a valid index. Constants
 * that are never assigned keep Java's default 0, which matches no numbered case. Every table is
 * filled once, when the class initializes, and the numbers in one table mean nothing in another.
 */
package com.ixdevia.dsbluetooth.device.band;

import com.ixdevia.dsbluetooth.data.DSBLEFuncType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType;

/**
 * Ordinal lookup tables used by switches over {@link DSBLEHourSystemType} and {@link DSBLEFuncType}.
 */
public final class BandSwitchMappings {
    /**
     * Allocated at its declaration, which runs before the static block, so the writes at the start
     * of the block find the array ready. Hour12 reads 1 and Hour24 reads 2; any other
     * DSBLEHourSystemType constant reads 0.
     */
    public static final int[] hourSystemTypeMap = new int[DSBLEHourSystemType.values().length];
    /**
     * These three blank finals must each be assigned exactly once inside the static block, and
     * each allocation has to come before the writes into it, or those writes would hit a null
     * array.
     */
    public static final int[] funcTypeMap;
    public static final int[] funcTypeAltMap;
    /**
     * If a constant is added to DSBLEFuncType, these arrays grow with it because they are sized
     * when the class loads, but the new constant reads 0 until an entry is added here and a
     * matching case is added to the switch.
     */
    public static final int[] funcTypeThirdMap;

    static {
        hourSystemTypeMap[DSBLEHourSystemType.Hour12.ordinal()] = 1;
        hourSystemTypeMap[DSBLEHourSystemType.Hour24.ordinal()] = 2;
        // Case numbers in funcTypeMap run from 1 to 34 with no gaps or repeats, one for each
        // listed function. For example, funcTypeMap[push.ordinal()] is 17, so the switch's case 17
        // handles push.
        funcTypeMap = new int[DSBLEFuncType.values().length];
        // Reordering DSBLEFuncType changes the ordinals but not the case numbers, because each
        // index is taken from ordinal() at load time.
        funcTypeMap[DSBLEFuncType.bind.ordinal()] = 1;
        funcTypeMap[DSBLEFuncType.version.ordinal()] = 2;
        funcTypeMap[DSBLEFuncType.sn.ordinal()] = 3;
        funcTypeMap[DSBLEFuncType.battery.ordinal()] = 4;
        funcTypeMap[DSBLEFuncType.findBand.ordinal()] = 5;
        funcTypeMap[DSBLEFuncType.reset.ordinal()] = 6;
        funcTypeMap[DSBLEFuncType.clearData.ordinal()] = 7;
        funcTypeMap[DSBLEFuncType.time.ordinal()] = 8;
        funcTypeMap[DSBLEFuncType.userInfo.ordinal()] = 9;
        funcTypeMap[DSBLEFuncType.target.ordinal()] = 10;
        funcTypeMap[DSBLEFuncType.setPace.ordinal()] = 11;
        funcTypeMap[DSBLEFuncType.language.ordinal()] = 12;
        funcTypeMap[DSBLEFuncType.alarm.ordinal()] = 13;
        funcTypeMap[DSBLEFuncType.sedentary.ordinal()] = 14;
        funcTypeMap[DSBLEFuncType.wristingTime.ordinal()] = 15;
        funcTypeMap[DSBLEFuncType.hrMonitor.ordinal()] = 16;
        funcTypeMap[DSBLEFuncType.push.ordinal()] = 17;
        funcTypeMap[DSBLEFuncType.testHR.ordinal()] = 18;
        funcTypeMap[DSBLEFuncType.timezone.ordinal()] = 19;
        funcTypeMap[DSBLEFuncType.sync.ordinal()] = 20;
        funcTypeMap[DSBLEFuncType.sportMode.ordinal()] = 21;
        funcTypeMap[DSBLEFuncType.unit.ordinal()] = 22;
        funcTypeMap[DSBLEFuncType.drink.ordinal()] = 23;
        funcTypeMap[DSBLEFuncType.distance.ordinal()] = 24;
        funcTypeMap[DSBLEFuncType.calorie.ordinal()] = 25;
        funcTypeMap[DSBLEFuncType.sportInfo.ordinal()] = 26;
        funcTypeMap[DSBLEFuncType.dial.ordinal()] = 27;
        funcTypeMap[DSBLEFuncType.restMode.ordinal()] = 28;
        funcTypeMap[DSBLEFuncType.motor.ordinal()] = 29;
        funcTypeMap[DSBLEFuncType.weather.ordinal()] = 30;
        funcTypeMap[DSBLEFuncType.findPhone.ordinal()] = 31;
        funcTypeMap[DSBLEFuncType.bright.ordinal()] = 32;
        funcTypeMap[DSBLEFuncType.hourSystem.ordinal()] = 33;
        funcTypeMap[DSBLEFuncType.antiLost.ordinal()] = 34;
        // funcTypeAltMap lists only 26 functions. clearData, sync, dial, restMode, motor, weather,
        // hourSystem and antiLost stay 0, so a switch using this table handles them like any
        // unlisted constant. push reads 8 here instead of 17, which shows the numbers belong to
        // one table only.
        funcTypeAltMap = new int[DSBLEFuncType.values().length];
        funcTypeAltMap[DSBLEFuncType.bind.ordinal()] = 1;
        funcTypeAltMap[DSBLEFuncType.target.ordinal()] = 2;
        funcTypeAltMap[DSBLEFuncType.alarm.ordinal()] = 3;
        funcTypeAltMap[DSBLEFuncType.sedentary.ordinal()] = 4;
        funcTypeAltMap[DSBLEFuncType.wristingTime.ordinal()] = 5;
        funcTypeAltMap[DSBLEFuncType.reset.ordinal()] = 6;
        funcTypeAltMap[DSBLEFuncType.hrMonitor.ordinal()] = 7;
        funcTypeAltMap[DSBLEFuncType.push.ordinal()] = 8;
        funcTypeAltMap[DSBLEFuncType.findBand.ordinal()] = 9;
        funcTypeAltMap[DSBLEFuncType.testHR.ordinal()] = 10;
        funcTypeAltMap[DSBLEFuncType.language.ordinal()] = 11;
        funcTypeAltMap[DSBLEFuncType.sportMode.ordinal()] = 12;
        funcTypeAltMap[DSBLEFuncType.unit.ordinal()] = 13;
        funcTypeAltMap[DSBLEFuncType.calorie.ordinal()] = 14;
        funcTypeAltMap[DSBLEFuncType.drink.ordinal()] = 15;
        funcTypeAltMap[DSBLEFuncType.distance.ordinal()] = 16;
        funcTypeAltMap[DSBLEFuncType.sportInfo.ordinal()] = 17;
        funcTypeAltMap[DSBLEFuncType.findPhone.ordinal()] = 18;
        funcTypeAltMap[DSBLEFuncType.bright.ordinal()] = 19;
        funcTypeAltMap[DSBLEFuncType.version.ordinal()] = 20;
        funcTypeAltMap[DSBLEFuncType.sn.ordinal()] = 21;
        funcTypeAltMap[DSBLEFuncType.battery.ordinal()] = 22;
        funcTypeAltMap[DSBLEFuncType.setPace.ordinal()] = 23;
        funcTypeAltMap[DSBLEFuncType.userInfo.ordinal()] = 24;
        funcTypeAltMap[DSBLEFuncType.time.ordinal()] = 25;
        funcTypeAltMap[DSBLEFuncType.timezone.ordinal()] = 26;
        // funcTypeThirdMap covers the same 34 functions as funcTypeMap but numbers them in a
        // different order; for example, time is 1 here and 8 there. Each switch must be paired
        // with the table its case labels were written against.
        funcTypeThirdMap = new int[DSBLEFuncType.values().length];
        funcTypeThirdMap[DSBLEFuncType.time.ordinal()] = 1;
        funcTypeThirdMap[DSBLEFuncType.bind.ordinal()] = 2;
        funcTypeThirdMap[DSBLEFuncType.version.ordinal()] = 3;
        funcTypeThirdMap[DSBLEFuncType.target.ordinal()] = 4;
        funcTypeThirdMap[DSBLEFuncType.setPace.ordinal()] = 5;
        funcTypeThirdMap[DSBLEFuncType.alarm.ordinal()] = 6;
        funcTypeThirdMap[DSBLEFuncType.sedentary.ordinal()] = 7;
        funcTypeThirdMap[DSBLEFuncType.wristingTime.ordinal()] = 8;
        funcTypeThirdMap[DSBLEFuncType.hrMonitor.ordinal()] = 9;
        funcTypeThirdMap[DSBLEFuncType.push.ordinal()] = 10;
        funcTypeThirdMap[DSBLEFuncType.sn.ordinal()] = 11;
        funcTypeThirdMap[DSBLEFuncType.battery.ordinal()] = 12;
        funcTypeThirdMap[DSBLEFuncType.findBand.ordinal()] = 13;
        funcTypeThirdMap[DSBLEFuncType.testHR.ordinal()] = 14;
        funcTypeThirdMap[DSBLEFuncType.reset.ordinal()] = 15;
        funcTypeThirdMap[DSBLEFuncType.unit.ordinal()] = 16;
        funcTypeThirdMap[DSBLEFuncType.sync.ordinal()] = 17;
        funcTypeThirdMap[DSBLEFuncType.calorie.ordinal()] = 18;
        funcTypeThirdMap[DSBLEFuncType.distance.ordinal()] = 19;
        funcTypeThirdMap[DSBLEFuncType.drink.ordinal()] = 20;
        funcTypeThirdMap[DSBLEFuncType.language.ordinal()] = 21;
        funcTypeThirdMap[DSBLEFuncType.userInfo.ordinal()] = 22;
        funcTypeThirdMap[DSBLEFuncType.timezone.ordinal()] = 23;
        funcTypeThirdMap[DSBLEFuncType.sportMode.ordinal()] = 24;
        funcTypeThirdMap[DSBLEFuncType.dial.ordinal()] = 25;
        funcTypeThirdMap[DSBLEFuncType.restMode.ordinal()] = 26;
        funcTypeThirdMap[DSBLEFuncType.motor.ordinal()] = 27;
        funcTypeThirdMap[DSBLEFuncType.weather.ordinal()] = 28;
        funcTypeThirdMap[DSBLEFuncType.clearData.ordinal()] = 29;
        funcTypeThirdMap[DSBLEFuncType.sportInfo.ordinal()] = 30;
        funcTypeThirdMap[DSBLEFuncType.findPhone.ordinal()] = 31;
        funcTypeThirdMap[DSBLEFuncType.bright.ordinal()] = 32;
        funcTypeThirdMap[DSBLEFuncType.antiLost.ordinal()] = 33;
        funcTypeThirdMap[DSBLEFuncType.hourSystem.ordinal()] = 34;
    }
}
