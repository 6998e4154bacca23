/*
 * Converts between big-endian byte arrays and Java integers, reading every byte as unsigned.
 */
package com.evlavik.xlpa16.kid.util;

public class ByteUtils {
    
    // it only supports up to Long type
    public static long toLong(byte[] data) {
        long result = 0;
        switch (data.length) {
        case 1:
            result = 0xFF & data[0];
            break;
        case 2:
            result = toUnsignedShort(data);
            break;
        case 4:
            result = toInt(data) & 0xFFFFFFFFl;
            break;
        case 8:
            // Each mask clears the sign bits a negative byte spreads when cast to long.
            result = ((long) data[0] << 56) & 0xFF00000000000000l
                    | ((long) data[1] << 48) & 0x00FF000000000000l
                    | ((long) data[2] << 40) & 0x0000FF0000000000l
                    | ((long) data[3] << 32) & 0x000000FF00000000l
                    | ((long) data[4] << 24) & 0x00000000FF000000l
                    | ((long) data[5] << 16) & 0x0000000000FF0000l
                    | ((long) data[6] << 8) & 0x000000000000FF00l
                    | 0x00000000000000FFl & data[7];
            break;
        default:
            result = 0;
        }
        return result;
    }

    public static byte[] emptyArray(int length) {
        byte[] ret = new byte[]{};
        return ret;
    }

    public static byte[] toBytes(short data) {
        // High byte first: 0x1234 gives {0x12, 0x34}.
        return new byte[] { (byte) ((data & 0xff00) >> 8), (byte) (data & 0xff), };
    }

    /**
     * Needs at least four bytes; {0, 0, 1, 0} gives 256.
     */
    public static int toInt(byte[] data) {
        return ((0xFF & data[0]) << 24) | ((0xFF & data[1]) << 16)
                | ((0xFF & data[2]) << 8) | (0xFF & data[3]);
    }

    public static int toUnsignedShort(byte[] data) {
        // Needs at least two bytes; {0x01, 0x02} gives 258.
        return ((0xFF & data[0]) << 8) | (0xFF & data[1]);
    }
}
