/*
 * Static getters and setters on one private SharedPreferences file, which is looked up by name on
 * each call.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SDK's one SharedPreferences file.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "dlhm_sdk_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, while the in-memory value changes at once, so a
        // get right after a put already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, so a stored 0 and no value cannot be told apart.
        return getPreferences(context).getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return getPreferences(context).getString(key, "");
    }
}
