/*
 * Reads and writes single values in the private preferences file named config.
 */
package com.sx.themasseskpclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SpUtils {

    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getSp(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // commit writes to disk before returning, so the call blocks the calling thread until
        // done.
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", never null.
        return getSp(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }
}
