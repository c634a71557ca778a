/*
 * Saves the device's last known position into SPUtilsSplash without requesting a new fix. The
 * first enabled provider, in getProviders order, that has a cached location supplies both values.
 */
package com.telvotec.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位工具类
 */
public class LocationUtils {

    /**
     * 取最近一次的已知位置，经纬度（"经度,纬度"）和海拔存入SPUtilsSplash的"lon_lat"和"altitude"；
     * 没有位置或没有定位权限时存""
     */
    public static void getLocation(Context context) {
        String lon_lat = "";
        String altitude = "";
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // Example: longitude 116.4 and latitude 39.9 are stored as "116.4,39.9",
                    // longitude first.
                    lon_lat = location.getLongitude() + "," + location.getLatitude();
                    altitude = String.valueOf(location.getAltitude());
                    break;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Both keys are written on every call, so a missing location or permission overwrites
        // earlier values with "".
        SPUtilsSplash.put(context, "lon_lat", lon_lat);
        SPUtilsSplash.put(context, "altitude", altitude);
    }
}
