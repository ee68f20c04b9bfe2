/*
 * Supplies the T06 device's command string for each TrackerCommand property; most are AT+
 * commands, while the cast log and cast result entries use the NT+ prefix.
 */
package com.ixdevia.dsbluetooth.data.cmd

class TrackerCommandT06 : TrackerCommand {
    override val CMD_VER: String = "AT+VER"
    override val CMD_TIME: String = "AT+DT"
    override val CMD_BIND: String = "AT+BOND"
    override val CMD_LAN_SET: String = "AT+LAN"
    override val CMD_UPGB: String = "AT+UPGB"
    override val CMD_TIMEFORMAT: String = "AT+TIMEFORMAT"
    /**
     * The name does not match the text here: CMD_RESET sends AT+REC, while AT+RESET belongs to
     * CMD_REBOOT.
     */
    override val CMD_RESET: String = "AT+REC"
    override val CMD_CAST: String = "AT+CAST"
    override val CMD_FISH: String = "AT+FISH"
    override val CMD_GSENSOR: String = "AT+ACCEL"
    override val CMD_REBOOT: String = "AT+RESET"
    override val CMD_ACT: String = "AT+ACT"
    override val CMD_SN: String = "AT+SN"
    override val CMD_BATT: String = "AT+BATT"
    override val CMD_SYNCPERIOD: String = "AT+SYNCPERIOD"
    override val CMD_CASTLOG: String = "NT+GDATA"

    override val CMD_CASTRESULT: String = "NT+CAST"
}
