/*
 * Declares the text command strings a tracker device class must supply, one property each; the
 * interface holds no values itself.
 */
package com.ixdevia.dsbluetooth.data.cmd

/** Text commands of a tracker. */
interface TrackerCommand {
    val CMD_VER: String
    val CMD_TIME: String
    val CMD_BIND: String
    val CMD_LAN_SET: String
    val CMD_UPGB: String
    val CMD_TIMEFORMAT: String
    val CMD_RESET: String
    val CMD_CAST: String
    val CMD_FISH: String
    val CMD_GSENSOR: String
    val CMD_REBOOT: String
    val CMD_ACT: String
    val CMD_SN: String
    val CMD_BATT: String
    val CMD_SYNCPERIOD: String
    val CMD_CASTLOG: String
    val CMD_CASTRESULT: String
}
