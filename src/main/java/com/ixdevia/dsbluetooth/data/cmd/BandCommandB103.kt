/*
 * Supplies the command strings for one band variant by overriding BandCommand properties with
 * fixed text values. Most properties are empty strings. The rest hold short codes: mostly "AT"
 * followed by two digits, plus "AT+SN" and "NT+TOPACE". Five properties are overridden as var, so
 * code holding this instance can replace their values at runtime. All other properties are
 * read-only and keep the values written here.
 */
package com.ixdevia.dsbluetooth.data.cmd

/**
 * Has no constructor parameters or logic. Every value is set at construction from the literals
 * below.
 */
class BandCommandB103 : BandCommand {
    /**
     * Declared var rather than val, so it can be reassigned through this instance. It starts
     * empty.
     */
    override var CMD_BRIGHT: String = ""
    override val CMD_AT_TEST: String= ""
    override val CMD_SLEEPTIME: String= ""
    override val CMD_MOTOR_ON :String = ""
    override val CMD_CAPCAL :String= ""
    override val CMD_SYNC_SHOW : String= ""
    override val CMD_TEST_HEARTRATE : String= ""

    override val CMD_REMOTE_CAMERA:String = ""
    override val CMD_FINDPHONE_SET :String = ""
    override val CMD_MUSICCRL_SET:String = ""
    /**
     * The String type is inferred from the empty literal, matching the explicitly typed
     * neighbours.
     */
    override val CMD_UNIT_SET = ""
    override val CMD_HRMONITOR :String = ""
    override val CMD_MUSICPLY:String = ""
    override val CMD_TIMEFORMAT:String = ""
    override val CMD_TAKE_PHOTO :String = ""
    override val CMD_PLAYMUSIC:String = ""
    override val CMD_STOPMUSIC :String = ""
    override val CMD_PAUSEMUSIC :String = ""
    override val CMD_NEXTMUSIC :String = ""
    override val CMD_PREMUSIC :String = ""
    override val CMD_FINDPHONE :String = ""
    override val CMD_GSENSOR:String = ""
    override val CMD_MOTOR :String = ""
    override val CMD_RESET:String = ""
    override val CMD_NOSLEEP:String = ""
    override val CMD_HRALERTS:String = ""
    override val CMD_HRALERTM :String = ""

    override val CMD_NOSLEEPAUTO :String = ""
    override val CMD_BP_SET :String = ""
    override val CMD_HO :String = ""
    override val CMD_BP :String = ""
    override val CMD_SPORTINFO :String = ""
    override val CMD_CAL :String = ""
    override val CMD_DISPLAY :String = ""
    override val CMD_PAI:String = ""
    override val CMD_PAIL :String = ""
    override val CMD_PAIH:String = ""
    override val CMD_GENDER:String = ""
    override val CMD_PAIT:String = ""

    override val CMD_TOPAI:String = ""
    override val CMD_ALERTDISTANCE:String = ""
    override val CMD_ANTISTATUS :String = ""
    override val CMD_ALERTTYPE:String = ""
    override val CMD_RESTMODE :String = ""
    override val CMD_WEATHER :String = ""
    override val CMD_AGE :String = ""

    /**
     * Non-empty codes start here. Across the whole class, no two non-empty values repeat, so each
     * code belongs to exactly one property.
     */
    override val CMD_ANCS :String= "AT46"
    /**
     * Unlike the two-digit AT codes, this value uses a plus sign followed by letters.
     */
    override val CMD_GET_SN :String= "AT+SN"  //获取设备SN和版本信息
    override val CMD_CAL_DC:String = "AT17"//步频标定

    override val CMD_USER_HEIGHT : String = "AT28"
    override val CMD_USER_NAME : String = "AT29"
    override val CMD_USER_WEIGHT : String = "AT30"
    override val CMD_MODEL_PARA : String = "AT22"
    override val CMD_USER_SEX : String = "AT34"
    override val CMD_VER: String = "AT01"
    override val CMD_TIME :String = "AT02"
    override val CMD_PACE : String = "AT03"
    override val CMD_DATA : String = "AT04"

    override val CMD_REBOOT : String = "AT07"
    override val CMD_BIND : String = "AT08"
    override val CMD_ACT : String = "AT09"
    override val CMD_USER_INFO : String = "AT10"

    override val CMD_GET_POWER :String = "AT21"
    override val CMD_STEPSTO :String = "AT13"

    override val CMD_UPSTEP :String = "AT14"//上传实时步数
    override val CMD_LAN_SET :String = "AT15"//语言
    override val CMD_DEST_SET :String = "AT16"//设置目标
    override val CMD_OFF :String = "AT18"//关闭LCD
    override val CMD_ALARM: String = "AT19"
    override val CMD_ALARM2: String = "AT20"
    override val CMD_WRISTINGTIME: String = "AT23"//设置亮屏方式
    override val CMD_SEDENTARY: String = "AT31"

    /**
     * The type is inferred as String, as with CMD_UNIT_SET.
     */
    override val CMD_FIND_BAND = "AT36"
    override val CMD_UPGB :String = "AT40"//设置升级状态
    override val CMD_TIMEZONE  : String = "AT48"
    override val CMD_ANCS_SET  : String = "AT50"
    /**
     * AT35 appears out of numeric order. Where a property sits in the class has no effect on its
     * value.
     */
    override val CMD_SPE_RUN :String = "AT35"//Special_run
    override val CMD_ANTILOST_SET :String = "AT49"//设置防丢器模式

    override val CMD_HEARTRATE :String = ""

    /**
     * This is the only value with an NT prefix instead of AT.
     */
    override val CMD_TOPACE :String = "NT+TOPACE"

    override val CMD_PUSH :String = "AT32"
    override val CMD_SOS :String = ""

    /**
     * Mutable like CMD_BRIGHT, and also starts empty.
     */
    override var CMD_STEPGOAL :String = ""

    /**
     * These three are var as well and start empty, so any reader gets whatever value was last
     * assigned.
     */
    override var CMD_IDLE: String = ""
    override var CMD_CONNECT: String = ""
    override var CMD_NEW_WEATHER: String= ""
}
