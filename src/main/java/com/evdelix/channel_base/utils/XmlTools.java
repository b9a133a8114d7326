/*
 * Reads values from this app's own manifest meta-data, fetching its ApplicationInfo through the
 * package manager on every call. The string lookup returns an empty string, and the boolean lookup
 * returns false, when the package info, the meta-data bundle or the key is missing, so neither
 * returns null. XMLConstants holds key names to pass to these lookups.
 */
package com.evdelix.channel_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.seldalor.common_utils.HmLogUtils;

public class XmlTools {
    public XmlTools() {

    }

    /**
     * Meta-data key names exactly as they must appear in the manifest; getXmlTagWithKey takes them
     * as its key argument.
     */
    public static final class XMLConstants {
        public static final String OPPO_SECRET = "oppo_app_secret";

        public static final String MI_APPID = "mi_appid";
        public static final String MI_APPKEY = "mi_appkey";

        public static final String VIVO_APPID = "vivo_appid";
        public static final String VIVO_CPID = "vivo_cpid";

        public static final String HUAWEI_APPID = "com.huawei.hms.client.appid";
        public static final String HUAWEI_CPID = "com.huawei.hms.client.cpid";
    }


    public static String getXmlTagWithKey(Context appContext, String key) {
        String value = "";
        ApplicationInfo info;
        try {
            info = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Any stored type is turned into text with toString, so a numeric entry such as 12345
            // comes back as "12345".
            if (info.metaData != null && info.metaData.get(key) != null) {
                value = info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The result is logged even when it is the empty default, so a missing key shows up as an
        // empty value in the log.
        HmLogUtils.d("getXmlTagWithKey " + value);
        return value;
    }

    public static Boolean getBooleanMetaData(Context context, String name) {

        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            HmLogUtils.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

        // Bundle.getBoolean gives false both for an absent key and for a value of another type, so
        // false cannot tell "unset" from "set to false".
        if (appInfo.metaData != null) {
            return appInfo.metaData.getBoolean(name);
        } else {
            HmLogUtils.w("sdkinfo metaData is null");
            return false;
        }

    }

}
