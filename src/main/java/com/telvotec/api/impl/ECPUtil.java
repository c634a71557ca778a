/*
 * Byte-array helpers that copy with plain loops; an index past either array's end throws
 * ArrayIndexOutOfBoundsException, a zero or negative length copies nothing, and ArraySub throws
 * NegativeArraySizeException for a negative length.
 */
package com.telvotec.api.impl;

public class ECPUtil {

    public static void ArrayCopy(byte[] orig, byte[] dest, int cpyLen) {
        if (cpyLen == 0)
            return;
        for (int i = 0; i < cpyLen; i++)
            dest[i] = orig[i];
    }

    public static void ArrayCopy(byte[] orig, int orstart, byte[] dest, int destart, int cpyLen) {
        if (cpyLen == 0)
            return;
        for (int i = 0; i < cpyLen; i++)
            dest[i + destart] = orig[i + orstart];
    }

    public static byte[] ArraySub(byte[] orig, int start, int len) {
        byte[] dest = new byte[len];
        for (int i = start; i < start + len; i++)
            dest[i - start] = orig[i];
        return dest;
    }

}
