/*
 * Supplies the one-byte codes for the band's commands and notifications through the BandCommand2
 * contract. Each name maps to a fixed constant, so instances keep no state and any two instances
 * give the same values.
 */
package com.ixdevia.dsbluetooth.data.cmd

class BandCommand2Base : BandCommand2 {
    override val BIND: Byte = 0x00

    override val SN: Byte = 0x0C
    override val VER: Byte = 0x01

    override val TIME: Byte = 0x0F

    override val SET_TIME: Byte = 0x02

    override val PACE: Byte = 0x10//累计计步

    override val SET_PACE: Byte = 0x06

    override val DATA: Byte = 0x18//一天睡眠、步数、卡路里

    /**
     * Written as -0x01, which as a signed Byte has the same bit pattern as 0xFF.
     */
    override val ACT: Byte = -0x01
    override val USER_INFO: Byte = 0x11

    override val SET_USER_INFO: Byte = 0x03

    override val BATTERY: Byte = 0x0D//电量

    override val SET_LAN: Byte = 0x04

    override val SET_STEP: Byte = 0x05

    override val SET_DEST: Byte = 0x1B//设置目标步数

    override val SET_CAL: Byte = 0x1A//设置目标卡路里

    override val SET_DRINK: Byte = 0x1C

    override val SET_ALARM: Byte = 0x07

    override val SET_WRISTINGTIME: Byte = 0x09//抬腕时间设置

    override val SET_SEDENTARY: Byte = 0x08//久坐

    override val FIND_BAND: Byte = 0x0E

    override val SET_TIMEZONE: Byte = 0x15

    override val TIMEZONE: Byte = 0x16

    override val TEST_HEARTRATE: Byte = 0x12

    override val PUSH: Byte = 0x13

    override val SPE_RUN: Byte = 0x19

    override val SET_UNIT: Byte = 0x17

    override val SET_HRMONITOR: Byte = 0x0A

    override val RESET: Byte = 0x14

    /**
     * 0xFA is above Byte's maximum of 127, so toByte() wraps it to -6; comparing this against
     * received bytes works on the bit pattern, not the unsigned number.
     */
    override val SYNC_DATA: Byte = 0xFA.toByte()//同步数据

    override val SET_SPORT_INFO: Byte = 0x1D//设置运动数据

    override val Select_Dial: Byte = 0x1e//设置表盘

    override val RestMode: Byte = 0x1f//设置勿扰模式

    override val Vibration_Type: Byte = 0x20//获取手环的震动类型

    override val Sync_Weather: Byte = 0x21//同步天气到手环

    override val Clear_Data: Byte = 0x22//设备的所有数据清除

    override val Find_Phone: Byte = 0x23//寻找手机

    override val BRIGHT: Byte = 0x24//设置亮屏的时间

    override val ANTI_LOST: Byte = 0x25//设置防丢提醒

    override val HOUR_SYSTEM: Byte = 0x26//设置小时制


    /**
     * The notification codes run from 0xF5 to 0xFE and are each wrapped by toByte(), for example
     * 0xF7 becomes -9 and 0xFE becomes -2.
     */
    override val NT_CALORIE: Byte = 0xF7.toByte()//卡路里通知
    override val NT_BP: Byte = 0xF8.toByte()//血压通知
    override val NT_BO: Byte = 0xF9.toByte()//血氧通知
    override val NT_GPS: Byte = 0xFB.toByte()//GPS通知
    override val NT_STEP: Byte = 0xFC.toByte()//计步通知
    override val NT_BEEP: Byte = 0xFD.toByte()//心跳心跳通知
    override val NT_HR: Byte = 0xFE.toByte()//心率通知
    override val NT_BIND: Byte = 0xF6.toByte()//绑定通知
    override val NT_SPORT_HR: Byte = 0xF5.toByte()//运动心率

}
