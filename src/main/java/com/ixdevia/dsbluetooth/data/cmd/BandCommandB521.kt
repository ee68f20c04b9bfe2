/*
 * Supplies the fixed command strings for the B521 band by implementing every member of BandCommand
 * with a literal value. Most members are read-only getters that return the same literal on each
 * read. A few are mutable properties whose starting text any holder of the instance can replace.
 * The strings use three prefixes, "AT+", "BT+" and "NT+", and several members share the same
 * suffix under different prefixes. Callers pick a command by member name rather than by the text,
 * so two members can map to identical text.
 */
package com.ixdevia.dsbluetooth.data.cmd

class BandCommandB521 : BandCommand {
    /**
     * The first four commands are empty strings on this band, so a caller that sends or matches
     * them handles zero-length text.
     */
    override val CMD_AT_TEST: String
        get() = ""
    override val CMD_SLEEPTIME: String
        get() = ""
    override val CMD_MOTOR_ON: String
        get() = ""
    override val CMD_CAPCAL: String
        get() = ""
    /**
     * This "BT+" form sits apart from CMD_ANCS_SET, which uses "AT+ANCS" with a different suffix.
     */
    override val CMD_ANCS: String
        get() = "BT+IOS"
    override val CMD_GET_SN: String
        get() = "AT+SN"
    override val CMD_CAL_DC: String
        get() = "AT+CALDC"
    override val CMD_USER_HEIGHT: String
        get() = "AT+HEIGHT"
    override val CMD_USER_NAME: String
        get() = "AT+NAME"
    override val CMD_USER_WEIGHT: String
        get() = "AT+WEIGHT"
    override val CMD_MODEL_PARA: String
        get() = "AT+MODEL"
    override val CMD_USER_SEX: String
        get() = "AT+SEX"
    override val CMD_SYNC_SHOW: String
        get() = "AT+SYN"
    /**
     * The "BT+" prefix appears only on version, reboot, reset, upgrade and the iOS notification
     * command.
     */
    override val CMD_VER: String
        get() = "BT+VER"
    override val CMD_TIME: String
        get() = "AT+DT"
    override val CMD_PACE: String
        get() = "AT+PACE"
    override val CMD_DATA: String
        get() = "AT+DATA"
    override val CMD_REBOOT: String
        get() = "BT+RESET"
    override val CMD_RESET: String
        get() = "BT+REC"
    override val CMD_BIND: String
        get() = "AT+BOND"
    override val CMD_ACT: String
        get() = "AT+ACT"
    override val CMD_USER_INFO: String
        get() = "AT+USER"
    override val CMD_GET_POWER: String
        get() = "AT+BATT"
    override val CMD_STEPSTO: String
        get() = "AT+STEPSTORE"
    /**
     * Shares the "TOPACE" suffix with CMD_TOPACE and differs only in the "AT+" versus "NT+"
     * prefix, so comparisons must include the prefix.
     */
    override val CMD_UPSTEP: String
        get() = "AT+TOPACE"
    override val CMD_LAN_SET: String
        get() = "AT+LAN"
    override val CMD_DEST_SET: String
        get() = "AT+DEST"
    override val CMD_OFF: String
        get() = "AT+OFF"
    override val CMD_ALARM: String
        get() = "AT+ALARM"
    override val CMD_ALARM2: String
        get() = "AT+ALARM2"
    override val CMD_WRISTINGTIME: String
        get() = "AT+HANDSUP"
    override val CMD_SEDENTARY: String
        get() = "AT+SIT"
    override val CMD_FIND_BAND: String
        get() = "AT+FINDBT"
    override val CMD_UPGB: String
        get() = "BT+UPGB"
    override val CMD_TIMEZONE: String
        get() = "AT+TIMEZONE"
    /**
     * Differs from CMD_HEARTRATE ("NT+HEART") only by prefix.
     */
    override val CMD_TEST_HEARTRATE: String
        get() = "AT+HEART"
    override val CMD_ANCS_SET: String
        get() = "AT+ANCS"
    override val CMD_SPE_RUN: String
        get() = "AT+RUN"
    override val CMD_REMOTE_CAMERA: String
        get() = "AT+CAMERA"
    override val CMD_FINDPHONE_SET: String
        get() = "AT+FINDPHONE"
    /**
     * "AT+MUSIC" is a leading part of "AT+MUSICPLY", so a match on the start of a string alone
     * cannot tell the two apart.
     */
    override val CMD_MUSICCRL_SET: String
        get() = "AT+MUSIC"
    override val CMD_ANTILOST_SET: String
        get() = "AT+ANTI_LOST"
    override val CMD_UNIT_SET: String
        get() = "AT+UNITS"
    override val CMD_HRMONITOR: String
        get() = "AT+HRMONITOR"
    override val CMD_MUSICPLY: String
        get() = "AT+MUSICPLY"
    override val CMD_TIMEFORMAT: String
        get() = "AT+TIMEFORMAT"
    override val CMD_GSENSOR: String
        get() = "AT+GSENSOR"
    override val CMD_HRALERTS: String
        get() = "AT+HRALERTS"
    override val CMD_HRALERTM: String
        get() = "AT+HRALERTM"
    override val CMD_MOTOR: String
        get() = "AT+MOTOR"
    override val CMD_DISPLAY: String
        get() = "AT+DISMOD"
    override val CMD_AGE: String
        get() = "AT+AGE"
    override val CMD_HEARTRATE: String
        get() = "NT+HEART"
    override val CMD_TOPACE: String
        get() = "NT+TOPACE"
    override val CMD_TAKE_PHOTO: String
        get() = "NT+CAMERA"
    override val CMD_PLAYMUSIC: String
        get() = "NT+MUSICON"
    override val CMD_STOPMUSIC: String
        get() = "NT+MUSICOFF"
    override val CMD_PAUSEMUSIC: String
        get() = "NT+MUSICPAUSE"
    override val CMD_NEXTMUSIC: String
        get() = "NT+MUSICNEXT"
    override val CMD_PREMUSIC: String
        get() = "NT+MUSICPRE"
    override val CMD_FINDPHONE: String
        get() = "NT+BEEP"
    /**
     * Pairs with CMD_NOSLEEPAUTO, which has the same suffix under "NT+".
     */
    override val CMD_NOSLEEP: String
        get() = "AT+NOSLEEP"
    override val CMD_NOSLEEPAUTO: String
        get() = "NT+NOSLEEP"
    override val CMD_SPORTINFO: String
        get() = "AT+RD"
    override val CMD_CAL: String
        get() = "NT+CAL"
    override val CMD_BP_SET: String
        get() = "AT+BP"
    override val CMD_HO: String
        get() = "NT+HO"
    override val CMD_BP: String
        get() = "NT+BP"
    /**
     * "AT+PAI" is a leading part of the "AT+PAIL", "AT+PAIH" and "AT+PAIT" commands.
     */
    override val CMD_PAI: String
        get() = "AT+PAI"
    override val CMD_PAIL: String
        get() = "AT+PAIL"
    override val CMD_PAIH: String
        get() = "AT+PAIH"
    /**
     * Returns the same text as CMD_USER_SEX, so either member produces "AT+SEX".
     */
    override val CMD_GENDER: String
        get() = "AT+SEX"
    override val CMD_PAIT: String
        get() = "AT+PAIT"
    override val CMD_TOPAI: String
        get() = "NT+TOPAI"
    override val CMD_PUSH: String
        get() = "AT+PUSH"
    override val CMD_SOS: String
        get() = "NT+SOS"
    override val CMD_ALERTDISTANCE: String
        get() = "AT+ALERTDISTANCE"
    override val CMD_ANTISTATUS: String
        get() = "AT+BONDSTATUS"
    override val CMD_ALERTTYPE: String
        get() = "AT+ALERTTYPE"
    override val CMD_RESTMODE: String
        get() = "AT+REST"
    /**
     * Unlike the getter-based members, these mutable properties hold a backing field, so a
     * reassignment persists for this instance and later reads return the new text.
     */
    override var CMD_BRIGHT: String = "AT+CONTRAST"
    override var CMD_IDLE: String = "AT+IDLE"
    override var CMD_CONNECT: String = "AT+CONNECT"
    override var CMD_NEW_WEATHER: String = "AT+CLIMATE"
    /**
     * Stays fixed, while CMD_NEW_WEATHER beside it is a separate, reassignable command string.
     */
    override val CMD_WEATHER: String
        get() = "AT+AQT"
    /**
     * Also mutable; it keeps "AT+GREAT" until a holder of the instance assigns another value.
     */
    override var CMD_STEPGOAL: String = "AT+GREAT"
}
