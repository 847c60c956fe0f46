package com.dradelio.util;

/**
 * Raw data helpers: bytes to and from hex strings, two characters a byte, and the bits of bytes.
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

    public static String ByteArrayTohexString(byte[] data) {
        return ByteArrayTohexString(data, data.length);
    }

    /** Whether bit n (the value 1 &lt;&lt; n) of the byte is set. */
    public static boolean getBit(byte b, int bit) {
        return (b & (1 << bit)) != 0;
    }

    /** Whether bit n of the array is set: bit n % 8 of byte n / 8. */
    public static boolean getBit(byte[] data, int bit) {
        return getBit(data[bit / 8], bit % 8);
    }

    public static boolean getBit(byte[] data, int index, int bit) {
        return getBit(data[index], bit);
    }

    /** The byte with the bit set or cleared. */
    public static byte setBit(byte b, int bit, boolean value) {
        return (byte) (value ? b | (1 << bit) : b & ~(1 << bit));
    }

    /** The number of set bits from byte start on: 0 for blank data. */
    public static int countTrue(byte[] data, int start) {
        int count = 0;
        for (int i = start; i < data.length; i++) {
            count += Integer.bitCount(data[i] & 0xFF);
        }
        return count;
    }

    /** The value of the bitCount bits of byte index from bit startBit up. */
    public static int getIntStartingAt(byte[] data, int index, int startBit, int bitCount) {
        return ((data[index] & 0xFF) >> startBit) & ((1 << bitCount) - 1);
    }
}
