package com.seldalor.base_api.base.common;

/**
 * A permission request result as sent to the SDK observers.
 */
public class AssembleSdkPermissionResult {
    public final int requestCode;
    public final String[] permissions;
    /**
     * Arrays are kept as given; grantResults lines up with permissions by index.
     */
    public final int[] grantResults;

    public AssembleSdkPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
