package com.ixdevia.dsbluetooth.utils;

public class CrcUtil {

    /**
     * CRC-16CCITT-FALSE
     * 初始值：0xffff
     * 多项式：0x1021
     * 结果异或值：0x0000
     * @param data 要校验的数据
     * @return crc16-ccitt false 校验值
     */
    public static int crc16CcitFalse(byte[] data) {
        // An empty array returns the initial value 0xffff unchanged.
        int crc = 0xffff;
        for (int i = 0; i < data.length; i++) {
            // The & 0xff stops sign extension, so a negative byte such as (byte)0x80 becomes 0x80
            // rather than 0xffffff80.
            crc ^= (data[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    // Masking after every shift keeps crc within 16 bits, so bit 15 is always the
                    // bit tested next.
                    crc = ((crc << 1) ^ 0x1021) & 0xffff;
                } else {
                    crc = (crc << 1) & 0xffff;
                }
            }
        }
        return crc & 0xffff;
    }

    /**
     * CRC-16XModem
     * <p>
     * 初始值：0
     * <p>
     * 多项式：0x1021
     * <p>
     * 结果异或值：0
     * <p>
     * @param bytes 要校验的数据
     * @return crc16-xmodem 校验值
     */
    public static int crc16XModem(byte[] bytes) {
        // An empty array returns 0.
        int crc = 0;         // initial value
        for (byte aByte : bytes) {
            for (int j = 0; j < 8; j++) {
                // Reads the bits from most significant to least significant, so j = 0 gives bit 7.
                boolean bit = ((aByte >> (7 - j) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                // crc is not masked here and grows past 16 bits. Only bit 15 is read and the
                // result is masked, so the higher bits never affect the value.
                crc <<= 1;
                if (c15 ^ bit) crc ^= 0x1021;
            }
        }
        return crc & 0xffff;
    }

    public static void main(String[] args) {
        // Prints the CCITT-FALSE checksum of three bytes as four lowercase hex digits.
        byte[] bytes = {0x01, 0x01, 0x00};
        int crc = CrcUtil.crc16CcitFalse(bytes);
        System.out.println(String.format("0x%04x", crc));
    }
}
