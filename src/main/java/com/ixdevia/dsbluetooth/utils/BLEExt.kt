package com.ixdevia.dsbluetooth.utils

import app.util.bytes.ByteUtils
import app.util.bytes.HexUtils
import java.nio.ByteBuffer

/**
 *  类型转为ByteArray

 */
fun <T> ByteArrayInit(value:T):ByteArray?
{
    // ByteBuffer writes big-endian by default, so Int 1 becomes 00 00 00 01; unsupported types
    // return null.
    return when(value){

        is Int -> {  ByteBuffer.allocate(4).putInt(value).array() }

        is Short -> { ByteBuffer.allocate(2).putShort(value).array() }

        is Double -> { ByteBuffer.allocate(8).putDouble(value).array() }

        is Long -> {  ByteBuffer.allocate(8).putLong(value).array() }

        is Float -> {  ByteBuffer.allocate(4).putFloat(value).array() }
        else -> { null }

    }
}


/**
 *  类型转为ListByte

 */
fun <T> ListByteInit(value:T):List<Byte>?
{
    return when(value){

        is Int -> {  ByteBuffer.allocate(4).putInt(value).array().asList() }

        is Short -> { ByteBuffer.allocate(2).putShort(value).array().asList() }

        is Double -> { ByteBuffer.allocate(8).putDouble(value).array().asList() }

        is Long -> {  ByteBuffer.allocate(8).putLong(value).array().asList() }

        is Float -> {  ByteBuffer.allocate(4).putFloat(value).array().asList() }
        else -> { null }

    }
}

/**
 *  字符转为 ByteArray
 *  @return array
 */
val String?.bytes: ByteArray
    get() {
        if (this == null) return ByteArray(0);
        // Each two hex characters form one byte, so "0AFF" gives [0x0A, 0xFF]; an odd trailing
        // character is dropped and a non-hex pair throws NumberFormatException.
        var byteCount = this.length / 2;
        val hexChars = this.toCharArray();
        val hexPairs = arrayOfNulls<String>(byteCount)
        val result = ByteArray(byteCount)
        var j = 0;
        for (i in 0 until byteCount) {
            hexPairs[i] = "" + hexChars.get(j) + hexChars.get(j + 1);
            result[i] = Integer.parseInt(hexPairs[i],16).toByte();
            j+=2;
        }
        return result;
    }


/**
 * Masks off sign extension, so byte 0xFF becomes 255 instead of -1.
 */
fun Byte.toUInt():Int = this.toInt() and 0xFF

/**
 * Plain form of Byte.toUInt for callers that pass the byte as an argument.
 */
@JvmName("toUIntOf")
fun toUInt(byte: Byte): Int = byte.toUInt()

/**
 * Bytes as lowercase hex pairs separated by spaces, e.g. {1, -1} gives "01 ff".
 */
val ByteArray.hexString: String
    @JvmName("hexStringOf") get() = HexUtils.toHexString(this)

fun ByteArray.getHexString(): String = hexString

@JvmName("getHexStringOf")
fun getHexString(data: ByteArray): String = data.hexString

/**
 * Big-endian value of up to 4 (toInt) or 2 (toShort) bytes; more bytes keep only the low ones.
 */
fun ByteArray.toInt(): Int = ByteUtils.readBigEndianLong(this, 0, size).toInt()

fun ByteArray.toShort(): Short = ByteUtils.readBigEndianLong(this, 0, size).toShort()

/**
 * The IEEE 754 float held in 4 big-endian bytes.
 */
fun ByteArray.toFloat(): Float = Float.fromBits(toInt())

/**
 * a when the condition holds, else b.
 */
fun <T> Boolean.select(a: T, b: T): T = if (this) a else b

@JvmName("selectOf")
fun <T> select(condition: Boolean, a: T, b: T): T = condition.select(a, b)
