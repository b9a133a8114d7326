/*
 * Reads application meta-data values from the manifest. The typed getters go through getValue,
 * which uses a Bundle cached in a static field after the first successful lookup. getXmlTagWithKey
 * queries the package manager on every call and returns an empty string when the key is absent.
 */
package com.evdelix.union.dl_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * manifest 工具
 */
public class XmlUtils {

    /**
     * Stays null if the lookup fails or the app has no meta-data, so the next call tries again.
     */
    private static Bundle metaData = null;

    public static String getStringValue(Context context, String key) {
        Object value = getValue(context, key);
        if(value != null) {
            // String.valueOf also turns non-string values into text, so a numeric value 5 gives
            // "5".
            return String.valueOf(value);
        }
        return null;
    }

    public static boolean getBooleanValue(Context context, String key) {
        Object value = getValue(context, key);
        if(value != null) {
            // Casts directly, so a value stored as anything but a Boolean throws
            // ClassCastException.
            return (boolean)value;
        }
        return false;
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        Object value = getValue(context, key);
        if(value != null) {
            // Same as above with Integer: a missing key gives defaultValue, and a non-integer
            // value throws ClassCastException.
            return (int)value;
        }
        return defaultValue;
    }

    private static Object getValue(Context context, String key) {
        Bundle data = getMetaData(context);
        if (data != null) {
            return data.get(key);
        }
        return null;
    }

    private static Bundle getMetaData(Context context) {
        if(metaData != null) {
            return metaData;
        }
        try {
            ApplicationInfo appInfo =context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * Not cached, unlike getValue. Returns "" when the key is missing or the package lookup fails.
     */
    public static String getXmlTagWithKey(Context context, String key) {
        String result = "";
        try {
            ApplicationInfo appInfo =context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                result = appInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

}
