/*
 * Keeps two identifiers, a virtual code and a device id, in up to three stores at once: the app's
 * preferences, the system settings table and a hidden file under /sdcard/Android. Saves write to
 * every store whose permission is granted. Reads try preferences first, then the file, then
 * settings, and return the first non-empty value found, or "" when none has one. A separate static
 * flag records whether verification passed for the current process.
 */
package com.evdelix.union.dl_common.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.PreferenceUtil;

public class DevicesInfoCache {
    private static final String TAG = DevicesInfoCache.class.getName();
    public static final String REGISTER_KEY = "sdk_register_key_";
    public static final String LOGIN_KEY = "sdk_login_key_";
    public static final String REGISTER_TIMES_KEY = "register_times";
    public static final String LOGIN_TIMES_KEY = "login_times";
    private static final String SAVE_VIRTUAL_CODE_FILE_NAME = "hmconfig";
    private static final String SAVE_DEVICE_ID_FILE_NAME = "hmdevice";
    private static final String SAVE_REGISTER_FILE_NAME = "hmregister";
    private static final String SAVE_LOGIN_FILE_NAME = "hmlogin";
    /**
     * The file name is a leading dot plus the MD5 hex of the short name. By convention a leading
     * dot hides the file from default directory listings.
     */
    private static final String SAVE_VIRTUAL_CODE_SDCARD_PATH = "/sdcard/Android/." + EncryptUtil.md5(SAVE_VIRTUAL_CODE_FILE_NAME);
    private static final String SAVE_DEVICE_ID_SDCARD_PATH = "/sdcard/Android/." + EncryptUtil.md5(SAVE_DEVICE_ID_FILE_NAME);
    private static final String SAVE_REGISTER_SDCARD_PATH = "/sdcard/Android/";
    private static final String SAVE_LOGIN_SDCARD_PATH = "/sdcard/Android/";
    private static final String VIRTUAL_CODE_KEY = "sdk_virtual_code_key_";
    private static final String DEVICE_ID_KEY = "sdk_device_id_key";
    /**
     * Process-wide and held only in memory: it starts false on every process start, and nothing
     * here persists it.
     */
    private static boolean isPass = false;

    public DevicesInfoCache() {
    }

    /**
     * A null context is ignored silently. The settings write sits in its own try so that a failure
     * there is swallowed and the preference and file writes below still run.
     */
    public static void saveVirtualCode(Context context, String content) {
        if (context != null) {
            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    Settings.System.putString(context.getContentResolver(), VIRTUAL_CODE_KEY, content);
                }
            } catch (Exception e) {
            }

            // This is the only write with no permission check, so for a non-null context the
            // preference store is always attempted.
            PreferenceUtil.putString(context, VIRTUAL_CODE_KEY, content);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Replaces whatever the file held before with exactly this content.
                FileUtil.saveInfoInFile(SAVE_VIRTUAL_CODE_SDCARD_PATH, content);
            }
        }

    }

    /**
     * Values found in the file or in settings are not copied back into preferences, so every later
     * call repeats the same fallback chain until a save fills the preference.
     */
    public static String getVirtualCode(Context context) {
        String content = PreferenceUtil.getString(context, VIRTUAL_CODE_KEY);
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else {
            // The file read is gated on the write permission, which on Android also grants read
            // access to external storage.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                content = FileUtil.readSaveFileStr(SAVE_VIRTUAL_CODE_SDCARD_PATH);
                if (!TextUtils.isEmpty(content)) {
                    return content;
                }
            }

            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("virtual setting");
                    content = Settings.System.getString(context.getContentResolver(), VIRTUAL_CODE_KEY);
                    if (!TextUtils.isEmpty(content)) {
                        return content;
                    }
                }
            } catch (Exception e) {
            }

            // Returns "" rather than null when no store has a value, so callers can test the
            // result with isEmpty.
            return "";
        }
    }

    /**
     * Writes the same three stores as saveVirtualCode, in the same order and under the same
     * permission checks, but uses the device id key and its own file.
     */
    public static void saveDeviceId(Context context, String content) {
        if (context != null) {
            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    Settings.System.putString(context.getContentResolver(), DEVICE_ID_KEY, content);
                }
            } catch (Exception e) {
            }

            PreferenceUtil.putString(context, DEVICE_ID_KEY, content);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FileUtil.saveInfoInFile(SAVE_DEVICE_ID_SDCARD_PATH, content);
            }
        }

    }

    /**
     * Uses the same lookup order as getVirtualCode: preferences, then the sdcard file, then system
     * settings. It also returns "" when all three stores are empty.
     */
    public static String getCacheDeviceId(Context context) {
        String content = PreferenceUtil.getString(context, DEVICE_ID_KEY);
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                content = FileUtil.readSaveFileStr(SAVE_DEVICE_ID_SDCARD_PATH);
                if (!TextUtils.isEmpty(content)) {
                    return content;
                }
            }

            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.d("virtual setting");
                    content = Settings.System.getString(context.getContentResolver(), DEVICE_ID_KEY);
                    if (!TextUtils.isEmpty(content)) {
                        return content;
                    }
                }
            } catch (Exception e) {
            }

            return "";
        }
    }

    public static boolean isVerifyPass() {
        return isPass;
    }

    public static void setVerifyPass(boolean isPass) {
        DevicesInfoCache.isPass = isPass;
    }
}
