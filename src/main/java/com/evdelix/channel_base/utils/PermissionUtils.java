/*
 * Starts a runtime permission request under a fixed request code and parks the callback in a
 * static field for the result handler.
 */
package com.evdelix.channel_base.utils;

import android.app.Activity;

import com.evdelix.channel_base.interfaces.OnPermissionCallback;

public class PermissionUtils {
    public static final int REQUEST_CODE = 262626;
    public static OnPermissionCallback mPermissionCallback;

    /**
     * The result comes back through BaseUnionSdk.onRequestPermissionsResult with REQUEST_CODE.
     */
    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionCallback callback) {
        // Only one callback is kept: a second request made before the first is answered replaces
        // it.
        mPermissionCallback = callback;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
