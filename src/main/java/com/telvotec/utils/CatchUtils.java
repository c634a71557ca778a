/*
 * Key-value store for cached service lists in its own preferences file, holding only Boolean or
 * String values, which the app empties at startup with clear.
 */
package com.telvotec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务列表缓存，启动时清空
 */
public class CatchUtils {
    private static final String FILE_NAME = "catch_data";

    /**
     * 值为Boolean或String
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Any non-Boolean value is cast to String, so other types throw ClassCastException here.
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, (String) object);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after put sees the new value.
        editor.apply();
    }

    /**
     * 返回值的类型与defaultObject相同（Boolean或String）
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type chooses the getter; asking with a Boolean default for a key stored as
        // a String throws ClassCastException.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * 只清空本文件，其他SP文件不受影响
     */
    public static void clear(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
