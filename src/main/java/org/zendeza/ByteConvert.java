/*
 * Splits an int into four bytes, most significant first: 0x01020304 gives {1, 2, 3, 4}.
 */
package org.zendeza;

/**
 * 整数与字节数组转换（网络字节序，高位在前）
 */
public class ByteConvert {

    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24);
        b[1] = (byte) (n >> 16);
        b[2] = (byte) (n >> 8);
        b[3] = (byte) n;
        return b;
    }
}
