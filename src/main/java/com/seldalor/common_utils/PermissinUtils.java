/*
 * Thin wrapper over Context.checkSelfPermission, which exists from API 23 and reports the grant
 * state for this app.
 */
package com.seldalor.common_utils;

import android.content.Context;

public class PermissinUtils {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
