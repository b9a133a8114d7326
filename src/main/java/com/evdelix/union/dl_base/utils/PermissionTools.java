/*
 * Provides one shared helper for Android runtime permissions: phone state, storage and location.
 * Each request method first checks the current grants and calls onPermissionSuccess at once if all
 * are held. Otherwise it stores the callback under a fixed request code and asks the system. The
 * activity must forward its onRequestPermissionsResult here. That method finds the callback by
 * request code, or by permission name for other codes, calls success or fail, and then removes it.
 * The callback map and the stored activity are shared by every caller of the singleton.
 */
package com.evdelix.union.dl_base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限管理
 */
public class PermissionTools {

    private static PermissionTools mInstance;
    private Activity mActivity;
    private PermissionTools() {
    }

    /**
     * Creation happens inside the class lock, so concurrent first calls still build only one
     * instance.
     */
    public static PermissionTools getInstance() {
        synchronized (PermissionTools.class) {
            if (mInstance == null) {
                mInstance = new PermissionTools();
            }
        }
        return mInstance;
    }

    /**
     * Each kind of request has its own code. A second request of the same kind replaces the
     * earlier pending callback, because the map is keyed by code.
     */
    private static final int GPS_REQUEST_CODE = 5551;
    private static final int STORAGE_REQUEST_CODE = 5552;
    private static final int READ_PHONE_REQUEST_CODE = 5553;

    /**
     * Holds at most one pending callback per request code. An entry is removed only after its
     * success or fail callback has run.
     */
    private Map<Integer, IPermissionCallback> mCallbacks = new HashMap<>();

    /**
     * 获取读取手机状态的权限
     * @param activity  页面
     * @param callback  权限回调
     */
    public void requestReadPhonePermission(Activity activity, IPermissionCallback callback) {
        // mActivity is stored only here. The default branch of onRequestPermissionsResult later
        // checks storage grants against it.
        mActivity = activity;
        if (!checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            requestPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_REQUEST_CODE, callback);
        } else {
            callback.onPermissionSuccess();
        }
    }

    /**
     * 获取SD卡读写权限
     * @param activity  页面
     * @param callback  权限回调
     */
    public void requestStoragePermission(Activity activity, IPermissionCallback callback) {
        // Asks for both storage permissions together when either one is missing.
        if (!(checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE))) {
            requestPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_REQUEST_CODE, callback);
        } else {
            callback.onPermissionSuccess();
        }

    }

    /**
     * 获取GPS权限
     * @param activity  页面
     * @param callback  权限回调
     */
    public void requestGpsPermission(Activity activity, IPermissionCallback callback) {
        if (!(checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            // Coarse is requested first and fine second; the result check reads indexes 0 and 1 in
            // that order.
            requestPermission(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    GPS_REQUEST_CODE, callback);
        } else {
            callback.onPermissionSuccess();
        }
    }

    /**
     * 权限获取
     * @param activity    页面
     * @param permissions 权限
     * @param reqCode     请求码
     * @param callback    权限回调
     */
    public void requestPermission(Activity activity, String[] permissions, int reqCode, IPermissionCallback callback) {
        // The callback is stored before the system request, so it is already registered when the
        // result arrives.
        mCallbacks.put(reqCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, reqCode);
    }

    /**
     * 检查权限返回
     * @param requestCode   请求码
     * @param permissions   权限列表
     * @param grantResults  权限列表结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        // With no permissions in the result, nothing is called and the pending callback stays
        // registered.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            case GPS_REQUEST_CODE:
                IPermissionCallback permissionCallback = mCallbacks.get(GPS_REQUEST_CODE);
                // Both entries must equal PERMISSION_GRANTED (0). For example, {0, -1} (coarse
                // granted, fine denied) goes to onPermissionFail.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionSuccess();
                        mCallbacks.remove(GPS_REQUEST_CODE);
                    }
                } else {
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionFail();
                        mCallbacks.remove(GPS_REQUEST_CODE);
                    }
                }
                break;
            case STORAGE_REQUEST_CODE:
                IPermissionCallback storageCallback = mCallbacks.get(STORAGE_REQUEST_CODE);
                // Only index 0, the write permission, decides the result here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (storageCallback != null) {
                        storageCallback.onPermissionSuccess();
                        mCallbacks.remove(STORAGE_REQUEST_CODE);
                    }
                } else {
                    if (storageCallback != null) {
                        storageCallback.onPermissionFail();
                        mCallbacks.remove(STORAGE_REQUEST_CODE);
                    }
                }
                break;
            case READ_PHONE_REQUEST_CODE:
                IPermissionCallback readPhoneCallback = mCallbacks.get(READ_PHONE_REQUEST_CODE);
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (readPhoneCallback != null) {
                        readPhoneCallback.onPermissionSuccess();
                        mCallbacks.remove(READ_PHONE_REQUEST_CODE);
                    }
                } else {
                    if (readPhoneCallback != null) {
                        readPhoneCallback.onPermissionFail();
                        mCallbacks.remove(READ_PHONE_REQUEST_CODE);
                    }
                }
                break;
            // Handles request codes other than the three fixed ones by matching each permission
            // name. Only callbacks stored under the phone-state or storage codes are looked up.
            default:
                for (int i = 0; i < permissions.length; i++) {
                    if (TextUtils.equals(permissions[i], Manifest.permission.READ_PHONE_STATE)) {
                        IPermissionCallback phoneCallback = mCallbacks.get(READ_PHONE_REQUEST_CODE);
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if (phoneCallback != null) {
                                phoneCallback.onPermissionSuccess();
                                mCallbacks.remove(READ_PHONE_REQUEST_CODE);
                            }
                        } else {
                            if (phoneCallback != null) {
                                phoneCallback.onPermissionFail();
                                mCallbacks.remove(READ_PHONE_REQUEST_CODE);
                            }
                        }
                    } else if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || TextUtils.equals(permissions[i], Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        IPermissionCallback iCallBack = mCallbacks.get(STORAGE_REQUEST_CODE);
                        // Checks the live grants on mActivity instead of grantResults, so
                        // mActivity must be non-null here. It is set only by
                        // requestReadPhonePermission.
                        if (checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && checkPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (iCallBack != null) {
                                iCallBack.onPermissionSuccess();
                                mCallbacks.remove(STORAGE_REQUEST_CODE);
                            }
                        } else {
                            if (iCallBack != null) {
                                iCallBack.onPermissionFail();
                                mCallbacks.remove(STORAGE_REQUEST_CODE);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 检查权限
     *
     * @param activity      页面
     * @param permission    权限类型
     */
    public boolean checkPermission(Activity activity, String permission) {
        // True only when the permission is currently granted to this app.
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
