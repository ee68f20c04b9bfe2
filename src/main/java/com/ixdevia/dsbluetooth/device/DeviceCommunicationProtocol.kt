package com.ixdevia.dsbluetooth.device

import com.ixdevia.dsbluetooth.data.DSBLEFuncType

/**
 * What each device class does for the command queue in Device: build the bytes of a command, turn
 * a reply into a result, name the characteristic to write, and take the bytes that arrive.
 */
interface DeviceCommunicationProtocol {
    /**
     * A null result means no frame was built for this funcType and argument.
     */
    fun commandToData(funcType: DSBLEFuncType, command: Any?): ByteArray?

    fun dataToCommand(funcType: DSBLEFuncType, properties: Any?, version: Int): Any?

    fun sendCharacteristicUUID(funcType: DSBLEFuncType): String?

    fun handleReceiveData(data: ByteArray)
}

/** A command's result and whether it succeeded. */
typealias FunCB = (Any?, Boolean) -> Unit

/**
 * Same shape as FunCB, so a value of either type fits where the other is expected.
 */
typealias DSBLEDataCallback = (Any?, Boolean) -> Unit

/**
 * One queued command: its bytes, the characteristic they go to, who gets the reply, the reply's
 * format version (the catalogue's backV) and how many seconds the reply may take (0: none awaited).
 */
data class DataCallbackEntry(
    val bytes: ByteArray,
    val characteristicUUID: String,
    val callback: FunCB?,
    val funcType: DSBLEFuncType,
    val version: Int,
    val timeInterval: Long,
)
