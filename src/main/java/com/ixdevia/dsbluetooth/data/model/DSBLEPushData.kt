package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEPushType
import com.ixdevia.dsbluetooth.utils.select

/**
 * 消息推送: a message of the given type; cancel withdraws an earlier one with the same id.
 * Text "type,cancel,id,text" with the type's ordinal; bytes type, cancel and id, then the text
 * in UTF-8.
 */
data class DSBLEPushData(val cancel: Boolean, val text: String?, val id: Int, val type: DSBLEPushType) :
    DSBLEObjectProtocol() {

    override fun send(): String = "${type.ordinal},${cancel.select(1, 0)},$id,${text ?: ""}"

    /**
     * type, cancel and id take one byte each, so only id's low 8 bits go: 300 is sent as 44. A
     * null text sends no text bytes.
     */
    override fun sendData(): List<Byte> =
        listOf(type.ordinal.toByte(), cancel.select(1, 0).toByte(), id.toByte()) +
                (text ?: "").toByteArray(Charsets.UTF_8).toList()
}
