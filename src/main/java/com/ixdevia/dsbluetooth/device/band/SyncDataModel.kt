package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.utils.toUInt

/**
 * The header of one sync package: what it holds, the length of one record in it, its size in
 * bytes, and its index among packageCount packages. The text band sends it as
 * "type,validLen,packageSize,packageIndex,packageCount,..." (later fields not read).
 */
data class SyncDataModel(
    val dataType: DSBLESyncType = DSBLESyncType.other,
    val validLen: Int = 0,
    val packageSize: Int = 0,
    val packageIndex: Int = 0,
    val packageCount: Int = 0,
) {
    companion object {
        /**
         * The byte band's header (layout of our own, the band stand-in's too): type, record length,
         * then size, index and count as big-endian 16-bit numbers.
         */
        fun parse(data: List<Byte>): SyncDataModel? {
            // Eight bytes carry the type, the record length and three two-byte fields. Anything
            // shorter is treated as no header.
            if (data.size < 8) {
                return null
            }
            // The high byte comes first, so 0x01 then 0x2C gives 256 + 44 = 300.
            fun short(i: Int) = (data[i].toUInt() shl 8) + data[i + 1].toUInt()
            // An unknown type code does not fail the parse. It becomes other.
            val type = DSBLESyncType.values().find { it.type == data[0].toUInt() } ?: DSBLESyncType.other
            return SyncDataModel(type, data[1].toUInt(), short(2), short(4), short(6))
        }
    }
}
