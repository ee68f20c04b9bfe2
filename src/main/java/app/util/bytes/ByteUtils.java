package app.util.bytes;

public class ByteUtils {


    /**
     * Splits the low 16 bits into {high, low}, e.g. 0x1234 gives {0x12, 0x34}. Higher bits are
     * dropped.
     */
    public static int[] toTwoBytes(int value) {
        int high = (value >> 8) & 0xff;
        int low = value & 0xff;
        return new int[]{high, low};
    }

    /**
     * Reads the given number of byte elements at the source index in big-endian order and converts
     * them to a long.
     *
     * @param src         The byte array.
     * @param srcIdx      The source index.
     * @param bytesToRead The number of bytes to read.
     * @return A long number.
     */
    public static long readBigEndianLong(byte[] src, int srcIdx, int bytesToRead) {
        // Masking with 0xff keeps sign extension from corrupting the result. More than 8 bytes
        // shifts the earliest ones out of the long.
        long number = 0L;
        for (int idx = 0; idx < bytesToRead; idx++) {
            number = ((number << 8) | (src[srcIdx + idx] & 0xff));
        }
        return number;
    }


    /**
     * The bytes at i (high) and j (low) are combined into 0 to 65535, e.g. 0x12 and 0xF0 give
     * 0x12F0.
     */
    public static int readUint16At(byte[] bytes, int i, int j) {
        // byte to uint
        int high = bytes[i] << 8 & 0xFFFF;
        int low = bytes[j] & 0xFF;
        return high | low;
    }


    public static byte readByte(byte[] bytes, int index ) {
        // 获取一个字节
        return bytes[index];
    }


    /**
     * Widening keeps the sign, so 0xFF reads as -1.
     */
    public static int readSignedByte(byte[] bytes, int index ) {
        // 读取有符号字节
        return bytes[index];
    }

    /**
     * Gives the same format as HexUtils.toHexString, but throws on null instead of returning "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder("");
        for (int j = 0; j < bytes.length; j++) {
            String s = Integer.toHexString(bytes[j] & 0xff);
            if (s.length() == 1) { //防止首部 0 被省略
                s = "0" + s;
            }
            hex.append(s).append(" ");
        }
        return hex.toString().toLowerCase().trim();
    }
}
