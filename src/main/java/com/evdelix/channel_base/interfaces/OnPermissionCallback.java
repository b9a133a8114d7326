/*
 * Receives a runtime-permission answer: request code, permissions, and their grant results.
 */
package com.evdelix.channel_base.interfaces;

public interface OnPermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
