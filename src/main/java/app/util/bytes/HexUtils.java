/*
 * Formats bytes as lowercase two-digit hex separated by single spaces, e.g. {0x0A, (byte) 0xFF}
 * gives "0a ff"; null gives an empty string.
 */
package app.util.bytes;

public class HexUtils {

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder("");
        for (int j = 0; j < bytes.length; j++) {
            hex.append(String.format("%02x ", bytes[j]));
        }
        return hex.toString().toLowerCase().trim();
    }
}
