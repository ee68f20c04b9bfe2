/*
 * Holds the fixed byte headers, text markers and result strings used to build and parse Bluetooth
 * packets, all as read-only values on one object; the framing markers are internal to the module.
 */
package com.ixdevia.dsbluetooth.utils

/**
 *  蓝牙的数据组包和解析需要通过固定格式，因此此处集中定义格式的常量
 */

object BLEDefine {

    //蓝牙数据的包头
    internal val BLE_HEADER =  byteArrayOf(0xAB.toByte(), 0xCD.toByte())

    //同步的包头
    internal val BLE_SYNC =   byteArrayOf(0xAB.toByte(), 0xCD.toByte(), 3, 4, 0)

    internal val BLE_NT = "NT+"
    //返回
    internal val BLE_STRRETURN = "\r\n"
    internal val BLE_STRN = "\n"

    internal val BLE_CMD_GET = ":"

    internal val BLE_CMD_SEND = "="


    // mac地址的长度
    val macLen = 17

    // data获取ok
    val resultOK = "OK"

    // data获取err
    val resultERR = "ERR"
}
