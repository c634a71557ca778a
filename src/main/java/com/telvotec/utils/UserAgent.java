/*
 * Builds a User-Agent header value from the system http.agent property. If that property is unset,
 * it falls back to a Dalvik-style string built from the OS release and device model.
 */
package com.telvotec.utils;

import android.os.Build;

/**
 * 网络请求的User-Agent请求头
 */
public class UserAgent {

    /**
     * 系统的http.agent；非ASCII字符转成\\uXXXX，因为OkHttp不接受请求头中的非ASCII字符
     */
    public static String getUserAgent() {
        String userAgent = System.getProperty("http.agent",
                "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
