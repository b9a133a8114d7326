/*
 * Collects static device facts and identifiers through stateless static methods: root status,
 * brand and model, screen size, Wi-Fi SSID and MAC, IMEI, IMSI, ANDROID_ID, a derived device UUID,
 * IPv4 address, brightness, time zone, light sensor presence, Bluetooth address and CPU ABI. Phone
 * identifiers are read only when READ_PHONE_STATE is granted and needAdapterAndroidQ is false,
 * otherwise empty strings are returned. Root status and the Wi-Fi MAC are cached in static fields
 * after the first lookup. Most lookups return an empty string on missing data instead of null.
 */
package com.seldalor.common_device.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PermissinUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class StaticInfo {

    /**
     * -1 means not yet checked; otherwise the cached 0 or 1 result, so the su check runs once per
     * process.
     */
    private static int sIsRoot = -1;
    public static int isRoot() {
        if (sIsRoot != -1) {
            return sIsRoot;
        }
        // Set to 0 before the probes, so a later call returns the cached "not rooted" result
        // instead of repeating them.
        sIsRoot = 0;
        File su = new File("/system/bin/su");
        // Each path needs both the file and an executable flag; either one found sets the result
        // to 1.
        if (su.exists() && isCanExecute("/system/bin/su")) {
            sIsRoot = 1;
        }

        su = new File("/system/xbin/su");
        if (su.exists() && isCanExecute("/system/xbin/su")) {
            sIsRoot = 1;
        }
        return sIsRoot;
    }

    private static boolean isCanExecute(String filePath) {
        Process p = null;
        try {
            // Runs "ls -l" on the path and looks only at the first line of its output.
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            // 获取返回内容
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = in.readLine();
            if (line != null && line.length() >= 4) {
                // Index 3 of the permission string is the owner execute slot; for "-rwsr-xr-x" it
                // is 's' (setuid plus execute) and for "-rwxr-xr-x" it is 'x', and both count as
                // executable.
                char flag = line.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                // The child process is destroyed whether or not reading succeeded.
                p.destroy();
            }
        }
        return false;
    }

    /**
     * 获取设备品牌
     */
    public static String getDiviceBrand() {
        HmLogUtils.d("设备Brand:" + Build.MANUFACTURER);
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        HmLogUtils.d("设备Model:" + Build.MODEL);
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 获取wifi 名称
     *
     * @param context
     * @return ssid
     */
    public static String getWifiName(Context context) {
        if (context == null)
            return "";

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // The platform reports SSIDs wrapped in double quotes; a value like "\"Home\"" is
                // returned as Home, while unquoted or very short values are returned unchanged.
                if (!TextUtils.isEmpty(ssid) && ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    return ssid.substring(1, ssid.length() - 1);
                }
                return ssid + "";
            }
        }
        return "";
    }

    /**
     * 获取屏幕尺寸
     *
     * @param paramContext
     * @return point
     */
    public static Point getDisplay(Context paramContext) {
        Point point = new Point();
        Display display = ((WindowManager) paramContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Uses the display's width and height as reported in pixels for the current orientation,
        // so the two values swap when the device is rotated.
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

    /**
     * 获取设备宽度
     *
     * @param paramContext
     * @return deviceWidth
     */
    public static int getDeviceWidth(Context paramContext) {
        Point point = getDisplay(paramContext);
        if (point != null) {
            return point.x;
        }
        return 0;
    }

    /**
     * 获取设备高度
     *
     * @param paramContext
     * @return deviceHeight
     */
    public static int getDeviceHeight(Context paramContext) {
        Point point = getDisplay(paramContext);
        if (point != null) {
            return point.y;
        }
        return 0;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already contains the manufacturer at its start, only the model is used,
        // to avoid repeating it; otherwise the manufacturer "abc" with the model "X1" gives "Abc
        // X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character is changed; the rest of the string is kept exactly as given.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * 获取IMEI(old)
     *
     * @param paramContext
     */
    public static String getOldIMEI(Context paramContext) {
        TelephonyManager telephonyManager = (TelephonyManager) paramContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei;

        // Without READ_PHONE_STATE, or when the newer platform restrictions apply, the device ID
        // is never requested and the result is an empty string.
        if (PermissinUtils.checkSelfPermission(paramContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            HmLogUtils.d("getIMEI READ_PHONE_STATE Denied");
            imei = "";
        }else {
            HmLogUtils.d("getIMEI READ_PHONE_STATE Granted");
            if(needAdapterAndroidQ(paramContext)){
                imei = "";
            } else {
                imei = telephonyManager.getDeviceId();
            }
        }

        HmLogUtils.d("sdk_imei:" + imei);
        // A null from the telephony service is returned as an empty string.
        if (imei == null || imei.isEmpty()) {
            return "";
        } else {
            return imei;
        }
    }

    public static boolean needAdapterAndroidQ(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int targetAndroidVersion = applicationInfo.targetSdkVersion;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // True only when both the app's target SDK and the running OS are above API 28, that is
        // API 29 or newer on both sides.
        if (targetAndroidVersion > android.os.Build.VERSION_CODES.P
                && sdkVersion > android.os.Build.VERSION_CODES.P) {
            return true;
        }

        return false;
    }


    /**
     * 获得IMEI1
     * @param context
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                Class clazz = telephonyManager.getClass();
                // getImei(int) is looked up by reflection with slot 0; if it is absent or throws,
                // the catch falls back to the single-slot getDeviceId path in getOldIMEI.
                Method method = clazz.getMethod("getImei", int.class);
                String imei = (String) method.invoke(telephonyManager, 0);
                // An empty slot 0 result also falls back to the older lookup, which may still
                // return "" under the permission and version rules.
                if(TextUtils.isEmpty(imei)){
                    imei = getOldIMEI(context);
                }
                return imei;
            } else {
                HmLogUtils.d("没有权限，不要获取imei");
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();

            return getOldIMEI(context);
        }
    }

    /**
     * 获得IMEI2
     * @param context
     */
    public static String getImei2(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (PermissinUtils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                Class clazz = telephonyManager.getClass();
                Method method = clazz.getMethod("getImei", int.class);
                // Slot 1 is the second SIM slot; on fallback getOldIMEI returns the same single
                // device ID that the slot 0 method would use.
                String imei2 = (String) method.invoke(telephonyManager, 1);
                if(TextUtils.isEmpty(imei2)){
                    imei2 = getOldIMEI(context);
                }

                return imei2;
            } else {
                HmLogUtils.d("没有权限，不要获取imei");
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();

            return getOldIMEI(context);
        }
    }

    public static String getIMSI(Context paramContext) {
        TelephonyManager telephonyManager =
                ((TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE));
        String imsi;
        if (PermissinUtils.checkSelfPermission(paramContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            HmLogUtils.d("getIMSI READ_PHONE_STATE Denied");
            imsi = "";
        } else {
            HmLogUtils.d("getIMSI READ_PHONE_STATE Granted");
            // The subscriber ID follows the same gate as the IMEI: with permission denied, or on
            // API 29 or newer for both target and OS, the result is empty.
            if(needAdapterAndroidQ(paramContext)){
                imsi = "";
            } else {
                imsi = telephonyManager.getSubscriberId();
            }
        }

        if (imsi == null) {
            return "";
        } else {
            return imsi;
        }
    }

    public static String getMacAddr(Context paramContext) {
        // A non-empty cached address from an earlier lookup is returned without querying Wi-Fi
        // again.
        if (!TextUtils.isEmpty(mMacAddress)) {
            return mMacAddress;
        }
        // The lookup returns the cache field, which starts as "" and is never set to null, so the
        // concatenation only keeps the result a String.
        return "" + getAdresseMAC(paramContext);
    }

    /**
     * The fixed address the platform reports in place of the real Wi-Fi MAC.
     */
    private static final String marshmallowMacAddress = "02:00:00:00:00:00";
    private static String mMacAddress = "";
    private static final String fileAddressMac = "/sys/class/net/wlan0/address";

    public static String getAdresseMAC(Context paramContext) {
        try {
            WifiManager wifiManager = (WifiManager) paramContext
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // When the platform returns its placeholder address the MAC is read from wlan0;
            // any other address reported is the real one and is stored as it is.
            if (wifiInfo != null && marshmallowMacAddress.equals(wifiInfo.getMacAddress())) {
                String address = getAdressMacByInterface();
                HmLogUtils.e("getAdresseMAC mac: " + mMacAddress);
                if (!TextUtils.isEmpty(address)) {
                    mMacAddress = address;
                } else {
                    // When wlan0 gives no address, the placeholder itself is cached, so later
                    // calls through getMacAddr return it without retrying.
                    mMacAddress = marshmallowMacAddress;
                }
            } else if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                mMacAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMacAddress;
    }

    private static String getAdressMacByInterface() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any letter case, is read; the first match
                // ends the search.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, for example
                        // bytes 0A and 1B give "0A:1B:" before the trailing colon is removed.
                        mac.append(String.format("%02X:", b));
                    }

                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            HmLogUtils.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        // Null here means no wlan0 interface or an error, while "" means wlan0 has no hardware
        // address; the caller treats both as empty.
        return null;
    }

    public static String getDeviceUUID(Context paramContext) {
        String simSerial = "";
        String imei = "";

        TelephonyManager telephonyManager = ((TelephonyManager) paramContext
                .getSystemService(Context.TELEPHONY_SERVICE));
        if (PermissinUtils.checkSelfPermission(paramContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            HmLogUtils.d("getDeviceUUID READ_PHONE_STATE Denied");
        }else {
            HmLogUtils.d("getDeviceUUID READ_PHONE_STATE Granted");
            // With the permission granted, the IMEI path may still give "", which then hashes as
            // an empty string.
            imei += getIMEI(paramContext);

            if(!needAdapterAndroidQ(paramContext)){
                // Appending to "" means a null SIM serial becomes the text "null" and is hashed as
                // that.
                simSerial += telephonyManager.getSimSerialNumber();
            }
        }

        // Concatenation turns a null ANDROID_ID into the text "null", so the hash is always
        // computed on a non-null string.
        String androidId = "" + Settings.Secure.getString(paramContext
                .getContentResolver(), Settings.Secure.ANDROID_ID);

        // Builds a stable UUID from 32-bit hashes: the most significant half is the ANDROID_ID
        // hash; the least significant half has the IMEI hash in its upper 32 bits OR'd with the
        // SIM serial hash. The SIM hash is masked to its 32 bits, so a negative one does not
        // sign-extend over the IMEI part.
        return new UUID(androidId.hashCode(), (long) imei.hashCode() << 32
                | (simSerial.hashCode() & 0xffffffffL)).toString();
    }

    public static String getInnerIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Interfaces and addresses are scanned in enumeration order, and the first
                    // non-loopback IPv4 address found is returned; IPv6 addresses are skipped.
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            String ip = inetAddress.getHostAddress().toString();
                            HmLogUtils.d("innerIp:" + ip);
                            return ip;
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // "0" is returned when no such address exists or enumeration throws.
        return "0";
    }

    public static String getScreenBrightness(Context paramContext) {
        if (null == paramContext)
            return "";

        int brightness = 0;
        try {
            brightness = Settings.System.getInt(paramContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Scales the 0–255 setting to a percentage with integer division: 128 gives 12800 / 255 =
        // 50, and 255 gives 100. If the setting is missing, brightness stays 0 and "0" is
        // returned.
        brightness = 100 * brightness / 255;
        return brightness + "";
    }

    public static String getCurrentTimeZone() {
        // Passing false asks for the standard-time name even while daylight time is in effect, in
        // the short form.
        String displayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        return displayName == null ? "" : displayName;
    }

    /**
     * Returns 1 when a light sensor exists, else 0.
     */
    public static int hasLightSensor(Context paramContext) {
        SensorManager sensorManager = (SensorManager) paramContext
                .getSystemService(Context.SENSOR_SERVICE);
        // Only the default sensor of the light type is checked; its presence alone decides the
        // result.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor == null) {
            Log.i("", "光传感器判定为false");
            return 0;
        } else {
            Log.i("", "光传感器判定为true");
            return 1;
        }
    }

    public static String getAndroidId(Context context) {
        // A null ANDROID_ID comes back as the text "null", not an empty string.
        return "" +
                Settings.Secure.getString(context
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取蓝牙MAC地址
     *
     * @param paramContext
     * @return bluetoothAddress
     */
    public static String getBlueToothAddr(Context paramContext) {
        if (null == paramContext)
            return "";

        // Reads the secure setting named bluetooth_address; when it is absent, an empty string is
        // returned.
        String address = Settings.Secure.getString(paramContext
                .getContentResolver(), "bluetooth_address");

        if (address != null)
            return address;
        else {
            return  "";
        }
    }

    //CPU指令集
    public static String getCpuType(){
        // Returns the primary ABI name that the build reports.
        return Build.CPU_ABI;
    }
}
