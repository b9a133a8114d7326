package com.evdelix.h5microdalanshell.utils;

import android.content.Context;

import com.seldalor.common_device.DeviceInfo;

import org.json.JSONObject;

public class DeviceUtil {

    /**
     * false until a reply arrives, so the default answer is not to force X5.
     */
    private static boolean sForceUseX5 = false;

    /**
     * With the server's reply, keeps its answer; with null, returns the answer kept so far.
     */
    public static boolean isForceUseX5(JSONObject result) {
        if (result != null) {
            // optBoolean gives false when use_x5 is missing or can't be read as a boolean.
            sForceUseX5 = result.optBoolean("use_x5");
        }
        return sForceUseX5;
    }

    public static String getDeviceInfo(Context context) {
        return new JSONObject(DeviceInfo.getInstance().getCommonDeviceData()).toString();
    }
}
