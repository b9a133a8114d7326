/*
 * Reads the application's manifest meta-data. The typed getters go through getValue, which reads a
 * Bundle that getMetaData loads once and keeps in a static field. getXmlTagWithKey instead asks
 * the PackageManager afresh on every call and logs what it found.
 */
package com.seldalor.common_utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单文件中的 meta-data 配置
 */
public class XmlUtil {

    private static Bundle metaData;

    /*获取渠道需要的 配置 String 字段*/
    public static String getStringValue(Context context, String key) {
        Object value = getValue(context, key);
        return value != null ? String.valueOf(value) : null;
    }

    /*获取渠道需要的 配置 boolean 字段*/
    public static boolean getBooleanValue(Context context, String key) {
        Object value = getValue(context, key);
        // A missing key yields false, and a stored value that is not a Boolean makes the cast
        // throw.
        return value != null ? (boolean) value : false;
    }

    /*获取渠道需要的 配置 int 字段*/
    public static int getIntValue(Context context, String key, int defaultValue) {
        Object value = getValue(context, key);
        // A missing key yields defaultValue, and a stored value of another type makes the cast
        // throw.
        return value != null ? (int) value : defaultValue;
    }

    private static Object getValue(Context context, String key) {
        Bundle bundle = getMetaData(context);
        if (bundle != null) {
            return bundle.get(key);
        }
        return null;
    }

    private static Bundle getMetaData(Context context) {
        if (metaData != null) {
            return metaData;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // info.metaData is null when the manifest declares no meta-data, so nothing is cached
            // and the next call queries again; the same happens after NameNotFoundException.
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static String getXmlTagWithKey(Context context, String key) {
        String value = "";
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns an empty string rather than null when the key is missing, and turns any
            // stored type into text with toString.
            if (applicationInfo.metaData != null && applicationInfo.metaData.get(key)!= null){
                value = applicationInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HmLogUtils.d("getXmlTagWithKey "+value);
        return value;
    }
}
