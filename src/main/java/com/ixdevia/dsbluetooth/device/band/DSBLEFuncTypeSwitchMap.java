/*
 * Builds two lookup tables over DSBLEFuncType, each indexed by a constant's ordinal() and holding
 * that constant's case number. Both arrays are filled once, in the static initializer, when the
 * class is first used. The two tables number the constants in different orders and cover different
 * subsets, so a number only means something against the table it came from.
 */
package com.ixdevia.dsbluetooth.device.band;

import com.ixdevia.dsbluetooth.data.DSBLEFuncType;

// Maps enum ordinals to the case indices of the when statements that switch over them.
public final class DSBLEFuncTypeSwitchMap {
    /**
     * Holds numbers 1 through 57 in the order written below. common is never set here, so
     * funcTypeMap[DSBLEFuncType.common.ordinal()] reads 0, the default int, which no entry uses.
     * final fixes only the array reference: writing an element would change every later lookup.
     */
    public static final int[] funcTypeMap;
    /**
     * Holds numbers 1 through 53. dfu, findBand, push and bright are never set, so they read 0. A
     * constant gets a different number than in funcTypeMap: reset is 12 there and 3 here.
     */
    public static final int[] funcTypeAltMap;

    static {
        // Sized from values().length, so every ordinal is a valid index, even for constants left
        // unset. Positions come from ordinal() at run time, so reordering the enum's constants
        // keeps each lookup correct. Removing or renaming a listed constant stops this class from
        // compiling.
        int[] map = new int[DSBLEFuncType.values().length];
        map[DSBLEFuncType.active.ordinal()] = 1;
        map[DSBLEFuncType.alarm.ordinal()] = 2;
        map[DSBLEFuncType.alertDistance.ordinal()] = 3;
        map[DSBLEFuncType.alertType.ordinal()] = 4;
        map[DSBLEFuncType.antiLost.ordinal()] = 5;
        map[DSBLEFuncType.antiStatus.ordinal()] = 6;
        map[DSBLEFuncType.autoStep.ordinal()] = 7;
        map[DSBLEFuncType.battery.ordinal()] = 8;
        map[DSBLEFuncType.bind.ordinal()] = 9;
        map[DSBLEFuncType.dfu.ordinal()] = 10;
        map[DSBLEFuncType.findBand.ordinal()] = 11;
        map[DSBLEFuncType.reset.ordinal()] = 12;
        map[DSBLEFuncType.restMode.ordinal()] = 13;
        map[DSBLEFuncType.reboot.ordinal()] = 14;
        map[DSBLEFuncType.saveStep.ordinal()] = 15;
        map[DSBLEFuncType.sedentary.ordinal()] = 16;
        map[DSBLEFuncType.setPace.ordinal()] = 17;
        map[DSBLEFuncType.sync.ordinal()] = 18;
        map[DSBLEFuncType.target.ordinal()] = 19;
        map[DSBLEFuncType.time.ordinal()] = 20;
        map[DSBLEFuncType.timezone.ordinal()] = 21;
        map[DSBLEFuncType.userInfo.ordinal()] = 22;
        map[DSBLEFuncType.version.ordinal()] = 23;
        map[DSBLEFuncType.weather.ordinal()] = 24;
        map[DSBLEFuncType.camera.ordinal()] = 25;
        map[DSBLEFuncType.findPhone.ordinal()] = 26;
        map[DSBLEFuncType.gsensor.ordinal()] = 27;
        map[DSBLEFuncType.hourSystem.ordinal()] = 28;
        map[DSBLEFuncType.language.ordinal()] = 29;
        map[DSBLEFuncType.hrMonitor.ordinal()] = 30;
        map[DSBLEFuncType.motor.ordinal()] = 31;
        map[DSBLEFuncType.musicControl.ordinal()] = 32;
        map[DSBLEFuncType.musicStatu.ordinal()] = 33;
        map[DSBLEFuncType.sportMode.ordinal()] = 34;
        map[DSBLEFuncType.syncIcon.ordinal()] = 35;
        map[DSBLEFuncType.testHR.ordinal()] = 36;
        map[DSBLEFuncType.unit.ordinal()] = 37;
        map[DSBLEFuncType.wristingTime.ordinal()] = 38;
        map[DSBLEFuncType.noSleep.ordinal()] = 39;
        map[DSBLEFuncType.setDHR.ordinal()] = 40;
        map[DSBLEFuncType.setRHR.ordinal()] = 41;
        map[DSBLEFuncType.sportInfo.ordinal()] = 42;
        map[DSBLEFuncType.display.ordinal()] = 43;
        map[DSBLEFuncType.bloodPressure.ordinal()] = 44;
        map[DSBLEFuncType.pai.ordinal()] = 45;
        map[DSBLEFuncType.paiLimits.ordinal()] = 46;
        map[DSBLEFuncType.paiHR.ordinal()] = 47;
        map[DSBLEFuncType.gender.ordinal()] = 48;
        map[DSBLEFuncType.paiTotal.ordinal()] = 49;
        map[DSBLEFuncType.sn.ordinal()] = 50;
        map[DSBLEFuncType.push.ordinal()] = 51;
        map[DSBLEFuncType.age.ordinal()] = 52;
        map[DSBLEFuncType.bright.ordinal()] = 53;
        map[DSBLEFuncType.stepGoal.ordinal()] = 54;
        map[DSBLEFuncType.dial.ordinal()] = 55;
        map[DSBLEFuncType.connect.ordinal()] = 56;
        map[DSBLEFuncType.newWeather.ordinal()] = 57;
        // Assigned only after all entries are written. The local variable is then reused for the
        // second table.
        funcTypeMap = map;
        // A fresh array is needed here, because writing into the old one would overwrite entries
        // already visible through funcTypeMap.
        map = new int[DSBLEFuncType.values().length];
        // common is numbered only in this table. From here the order differs from funcTypeMap, so
        // active is 2 here but 1 there.
        map[DSBLEFuncType.common.ordinal()] = 1;
        map[DSBLEFuncType.active.ordinal()] = 2;
        map[DSBLEFuncType.reset.ordinal()] = 3;
        map[DSBLEFuncType.reboot.ordinal()] = 4;
        map[DSBLEFuncType.saveStep.ordinal()] = 5;
        map[DSBLEFuncType.syncIcon.ordinal()] = 6;
        map[DSBLEFuncType.stepGoal.ordinal()] = 7;
        map[DSBLEFuncType.dial.ordinal()] = 8;
        map[DSBLEFuncType.connect.ordinal()] = 9;
        map[DSBLEFuncType.newWeather.ordinal()] = 10;
        map[DSBLEFuncType.alarm.ordinal()] = 11;
        map[DSBLEFuncType.alertDistance.ordinal()] = 12;
        map[DSBLEFuncType.antiLost.ordinal()] = 13;
        map[DSBLEFuncType.antiStatus.ordinal()] = 14;
        map[DSBLEFuncType.bind.ordinal()] = 15;
        map[DSBLEFuncType.camera.ordinal()] = 16;
        map[DSBLEFuncType.findPhone.ordinal()] = 17;
        map[DSBLEFuncType.hrMonitor.ordinal()] = 18;
        map[DSBLEFuncType.musicControl.ordinal()] = 19;
        map[DSBLEFuncType.musicStatu.ordinal()] = 20;
        map[DSBLEFuncType.alertType.ordinal()] = 21;
        map[DSBLEFuncType.autoStep.ordinal()] = 22;
        map[DSBLEFuncType.battery.ordinal()] = 23;
        map[DSBLEFuncType.gsensor.ordinal()] = 24;
        map[DSBLEFuncType.hourSystem.ordinal()] = 25;
        map[DSBLEFuncType.language.ordinal()] = 26;
        map[DSBLEFuncType.restMode.ordinal()] = 27;
        map[DSBLEFuncType.sedentary.ordinal()] = 28;
        map[DSBLEFuncType.setPace.ordinal()] = 29;
        map[DSBLEFuncType.sportMode.ordinal()] = 30;
        map[DSBLEFuncType.target.ordinal()] = 31;
        map[DSBLEFuncType.testHR.ordinal()] = 32;
        map[DSBLEFuncType.time.ordinal()] = 33;
        map[DSBLEFuncType.timezone.ordinal()] = 34;
        map[DSBLEFuncType.unit.ordinal()] = 35;
        map[DSBLEFuncType.userInfo.ordinal()] = 36;
        map[DSBLEFuncType.version.ordinal()] = 37;
        map[DSBLEFuncType.weather.ordinal()] = 38;
        map[DSBLEFuncType.wristingTime.ordinal()] = 39;
        map[DSBLEFuncType.noSleep.ordinal()] = 40;
        map[DSBLEFuncType.setDHR.ordinal()] = 41;
        map[DSBLEFuncType.setRHR.ordinal()] = 42;
        map[DSBLEFuncType.sportInfo.ordinal()] = 43;
        map[DSBLEFuncType.bloodPressure.ordinal()] = 44;
        map[DSBLEFuncType.display.ordinal()] = 45;
        map[DSBLEFuncType.pai.ordinal()] = 46;
        map[DSBLEFuncType.paiLimits.ordinal()] = 47;
        map[DSBLEFuncType.paiHR.ordinal()] = 48;
        map[DSBLEFuncType.motor.ordinal()] = 49;
        map[DSBLEFuncType.gender.ordinal()] = 50;
        map[DSBLEFuncType.paiTotal.ordinal()] = 51;
        map[DSBLEFuncType.sn.ordinal()] = 52;
        map[DSBLEFuncType.age.ordinal()] = 53;
        // This is the last step of the initializer. Case numbers from this table run from 1 to 53,
        // and unset constants read 0.
        funcTypeAltMap = map;
    }
}
