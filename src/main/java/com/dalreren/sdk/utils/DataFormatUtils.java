package com.dalreren.sdk.utils;

/**
 * Numbers in byte form. byte2Int and byteArrayToInt read high byte first, byte2IntOver low byte
 * first; bytes are unsigned, and four bytes give the int's bits.
 */
public class DataFormatUtils {
    private DataFormatUtils() {
    }

    public static int byte2Int(byte[] b, int off, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (b[off + i] & 0xFF);
        }
        return value;
    }

    public static int byte2IntOver(byte[] b, int off, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (b[off + i] & 0xFF);
        }
        return value;
    }

    public static int byteArrayToInt(byte[] b) {
        return byte2Int(b, 0, b.length);
    }

    /**
     * @return len bytes of value, high byte first
     */
    public static byte[] intToByteArray(int value, int len) {
        byte[] data = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            data[i] = (byte) value;
            value >>>= 8;
        }
        return data;
    }

    /**
     * @return len bytes of value, low byte first
     */
    public static byte[] intToByteArrayOver(int value, int len) {
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) value;
            value >>>= 8;
        }
        return data;
    }

    /**
     * @return eight '0'/'1' characters, high bit first: 0x23 gives "00100011"
     */
    public static String byteToBit(byte b) {
        StringBuilder sb = new StringBuilder(8);
        for (int i = 7; i >= 0; i--) {
            sb.append((b >> i) & 0x01);
        }
        return sb.toString();
    }

    /**
     * @return eight bytes of 0 or 1, high bit first, as byteToBit
     */
    public static byte[] getBooleanArray(byte b) {
        byte[] array = new byte[8];
        for (int i = 0; i < 8; i++) {
            array[i] = (byte) ((b >> (7 - i)) & 0x01);
        }
        return array;
    }
}
