/*
 * Static wrappers over android.util.Log. Every level logs under one fixed tag, except the
 * two-argument e, which takes its own tag.
 */
package com.seldalor.common_utils;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log with one tag.
 */
public class HmLogUtils {
    private static final String TAG = "HmLogUtils";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
