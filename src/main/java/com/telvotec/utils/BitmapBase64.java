/*
 * Turns a bitmap into a Base64 string of its JPEG encoding.
 */
package com.telvotec.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转Base64
 */
public class BitmapBase64 {

    /**
     * 压缩成JPEG后转成Base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the largest, least lossy JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // NO_WRAP keeps the output on one line without line breaks.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
