/*
 * Reads three one-off device readings, each from a fresh system query with nothing cached: whether
 * USB debugging is on, whether a power source is plugged in, and the baseband version. The two
 * flags come back as 1 or 0 rather than boolean, and each result is also written to the debug log
 * under one shared tag.
 */
package com.seldalor.common_device.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.Log;

public class DeviceStatus {

    /**
     * 是否开启USB调试
     * @param mContext
     * @return 1 开启，0 未开启
     */
    public static int isOpenUsb(Context mContext){
        int adbEnabled = 0;
        ContentResolver cv = mContext.getContentResolver();
        // The setting is read with a default of 0, so a device with no such entry counts as not
        // enabled.
        if (Settings.Secure.getInt(cv, Settings.Global.ADB_ENABLED, 0) > 0) {// 如果 >0 说明开启了开发者模式
            adbEnabled = 1;
        }
        Log.d("DeviceVerify", "是否开启usb调试" + (adbEnabled > 0));
        return adbEnabled;
    }

    /**
     * 是否在充电
     * @param mContext
     * @return 1 充电中，0 未充电
     */
    public static int isCharge(Context mContext){
        int plugState =0;
        // Passing a null receiver registers nothing; the call only returns the last sticky battery
        // broadcast, so the plug state is read once and never tracked.
        Intent intent = mContext.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) { // 0 means we are discharging, anything else means charging
            plugState = 1;
        }

        Log.d("DeviceVerify", "是否正在充电" + (plugState > 0));
        return plugState;
    }

    /**
     * 获取设备基带版本
     * @param mContext
     * @return
     */
    public static String getBaseband(Context mContext){
        String baseband = null;
        try {
            // The system properties class is reached by reflection because it is hidden from the
            // public SDK; if any step of the lookup or call throws, the result stays null, while a
            // null property value becomes an empty string.
            baseband = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", new Class[] { String.class })
                    .invoke(null, new Object[] { "gsm.version.baseband" });
            if (baseband == null)
                baseband = "";
        } catch (Exception e) {
        }
        return baseband;
    }
}
