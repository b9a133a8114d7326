/*
 * Fetches a virtual device code from the server and keeps copies in up to three stores: app
 * preferences, the system settings table and a file on external storage. requestVirtualCode posts
 * an empty parameter map, saves the returned code through saveVirtualCode and only then hands it
 * to the callback. getVirtualCode tries preferences, then the file, then settings, and returns ""
 * when none holds a non-empty value. The settings and file copies are touched only when the
 * matching permission is granted, and errors in either are swallowed.
 */
package com.evdelix.channel_base.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import com.evdelix.channel_base.constants.UrlConstants;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.common_utils.EncryptUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualDeviceCodeManager {
    private static final String TAG = VirtualDeviceCodeManager.class.getName();
    /**
     * The same key names the entry both in preferences and in the system settings table.
     */
    private static final String VIRTUAL_CODE_KEY = "sdk_virtual_code_key_";
    private static final String SAVE_VIRTUAL_CODE_FILE_NAME = "hmconfig";
    /**
     * Built once at class load: a dot-prefixed file named after the md5 of "hmconfig", directly
     * under /sdcard/Android.
     */
    private static final String SAVE_VIRTUAL_CODE_SDCARD_PATH = "/sdcard/Android/." + EncryptUtil.md5(SAVE_VIRTUAL_CODE_FILE_NAME);

    public static void requestVirtualCode(final Context context, final UnionCallBack callBack) {
        Map<String,Object> params = new HashMap<>();
        BHttpUtil.post(UrlConstants.GET_VIRTUAL_CODE_INFO ,params, true, true, new BHttpCallback() {
            @Override
            public void onResponse(String responseJson) {
                HmLogUtils.d(TAG+" "+responseJson);
                // An empty response, a ret other than 1, a missing content object or a JSON error
                // all end without calling the callback, as does onFailure, so callers get no
                // signal in those cases.
                if (!TextUtils.isEmpty(responseJson)){
                    try {
                        JSONObject rootObj = new JSONObject(responseJson);
                        int ret = rootObj.optInt("ret");
                        String msg = rootObj.optString("msg");
                        if (ret == 1){
                            JSONObject contentObj = rootObj.optJSONObject("content");
                            if (null != contentObj){
                                // optString yields "" when virtual_code is absent, and that empty
                                // value is still saved and passed to onSuccess.
                                String virtualCode = contentObj.optString("virtual_code");
                                HmLogUtils.d(""+virtualCode);
                                // Saving comes first, so getVirtualCode already returns the new
                                // code when onSuccess runs.
                                saveVirtualCode(context, virtualCode);
                                callBack.onSuccess(virtualCode);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, IOException error) {
                HmLogUtils.d(TAG+" onFailure");
            }
        });


    }

    /**
     * 保存虚拟码
     */
    public static void saveVirtualCode(Context context, String virtualCode) {
        if (context==null){
            return;
        }
        try {
            // Errors from the settings write are swallowed, so the preference and file copies are
            // still written.
            if (canWriteSettings(context)) {
                Settings.System.putString(context.getContentResolver(), VIRTUAL_CODE_KEY, virtualCode);
            }
        }catch (Exception e){
        }
        // The preference copy is the only one written with no permission check.
        PreferenceUtil.putString(context, VIRTUAL_CODE_KEY, virtualCode);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveInfoInFile(SAVE_VIRTUAL_CODE_SDCARD_PATH, virtualCode);
        }
    }

    /**
     * The WRITE_SETTINGS grant, which from Android 6 on the user gives in the system's settings
     * and canWrite reports.
     */
    private static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(context)
                : PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getVirtualCode(Context context) {
        String val = "";
        // Preferences are tried first; a null or empty value moves on to the file.
        val = PreferenceUtil.getString(context, VIRTUAL_CODE_KEY);
        if (!TextUtils.isEmpty(val)) {
            return val;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // readSaveFileStr returns "" when the file is missing or unreadable, which falls
            // through to the settings store.
            String sdCardCfg = readSaveFileStr(SAVE_VIRTUAL_CODE_SDCARD_PATH);
            if (!TextUtils.isEmpty(sdCardCfg)) {
                return sdCardCfg;
            }
        }
        try{
            if (canWriteSettings(context)) {
                HmLogUtils.d("virtual setting");
                // Settings are the last source, and any exception there ends in the "" result.
                val = Settings.System.getString(context.getContentResolver(), VIRTUAL_CODE_KEY);
                if (!TextUtils.isEmpty(val)) {
                    return val;
                }
            }
        }catch (Exception e){
        }

        return "";
    }

    public static void saveInfoInFile(String path, String content) {
        File f;
        try {
            f = new File(path);
            // createNewFile leaves an existing file in place, and the stream then overwrites its
            // contents; a missing parent directory or a denied write is only logged.
            f.createNewFile();
            // The text is encoded with the platform's default charset.
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(content.getBytes());
            }
            HmLogUtils.d("saveInfoInFile:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readSaveFileStr(String path) {
        String content = "";
        try (FileInputStream fis = new FileInputStream(path)) {
            int len;
            byte[] buf = new byte[1024];
            StringBuilder result = new StringBuilder("");
            // read returns -1 at end of file, which ends the loop; for example a 40-byte file
            // gives one read of 40, then -1.
            while ((len = fis.read(buf)) > 0) {
                result.append(new String(buf, 0, len));
            }
            Log.d("msg", "readSaveFile: \n" + result.toString());
            content = result.toString();
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when opening or reading threw, so failures return "".
        return content;
    }

}
