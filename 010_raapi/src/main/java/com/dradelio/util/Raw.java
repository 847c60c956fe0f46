package com.dradelio.util;

/**
 * Raw data helpers: bytes to and from hex strings, two characters a byte.
 */
public class Raw {

    private Raw() {
    }

    /** The first length bytes as hex, two characters a byte. */
    public static String ByteArrayTohexString(byte[] data, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** The bytes of a hex string, two characters a byte; null when it is not one. */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            data[i] = (byte) (hi << 4 | lo);
        }
        return data;
    }
}
