/*
 * Answers connectivity questions: whether a network is up, what kind it is, the device's own
 * interface address, and its public address fetched from a web service. The connectivity checks
 * read the active NetworkInfo through the Context kept by Utils, so Utils.init must run first or
 * they fail with a NullPointerException.
 */
package com.telvotec.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zhy.http.okhttp.OkHttpUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络相关工具类，需先调用Utils.init
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        /**
         * Connected through some other transport, or through a mobile subtype not listed in
         * getNetworkType.
         */
        NETWORK_UNKNOWN,
        /**
         * No active network, or one that reports itself unavailable.
         */
        NETWORK_NO
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 网络是否连接
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network can be active yet still connecting, so isConnected is checked as well as null.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型
     */
    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        // Only Wi-Fi and mobile types are classified; anything else, such as Ethernet, falls
        // through to NETWORK_UNKNOWN.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The switch has no default, so any unlisted mobile subtype also ends as
            // NETWORK_UNKNOWN.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.NETWORK_4G;
            }
        }
        return NetworkType.NETWORK_UNKNOWN;
    }

    /**
     * 本机网卡上的第一个非回环地址，没有时返回""
     *
     * @param useIPv4 true取IPv4地址，false取IPv6地址
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // The first match in the system's enumeration order is returned, so with several
            // active interfaces that order decides which address wins.
            for (Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces(); nis.hasMoreElements(); ) {
                NetworkInterface ni = nis.nextElement();
                if (!ni.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> addresses = ni.getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress inetAddress = addresses.nextElement();
                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    String hostAddress = inetAddress.getHostAddress();
                    // IPv6 text always contains a colon and IPv4 text never does, which is what
                    // separates the two families here.
                    boolean isIPv4 = hostAddress.indexOf(':') < 0;
                    if (useIPv4 == isIPv4) {
                        int index = hostAddress.indexOf('%');
                        // An IPv6 scope suffix is cut off, e.g. "fe80::1%wlan0" becomes "fe80::1".
                        return index < 0 ? hostAddress : hostAddress.substring(0, index);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 外网IP：同步请求，不能在主线程调用；失败时返回""
     */
    public static String getNetIp() {
        Request request = new Request.Builder().url("https://service.example/ip").build();
        // execute() blocks the calling thread; try-with-resources closes the response and its body
        // on every path.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return "";
            }
            // trim removes surrounding whitespace such as a trailing newline.
            return response.body().string().trim();
        } catch (Exception e) {
            // Any exception, including the one Android throws for network I/O on the main thread,
            // is logged and turned into "".
            LogUtils.e(e.toString());
            return "";
        }
    }
}
