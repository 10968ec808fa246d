/*
 * Reads and writes typed values in one private preferences file. Each get returns defValue when
 * the key is absent. Reading a key stored as a different type throws ClassCastException.
 */
package com.galnodor.xiguapark.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，所有值存在同一个文件里
 */
public class SPUtil {
    private static final String FILE_NAME = "xiguapark";

    private static SharedPreferences getSP(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSP(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSP(context).getLong(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a put already sees the new value.
        getSP(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getSP(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getSP(context).edit().putLong(key, value).apply();
    }
}
