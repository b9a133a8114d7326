package com.seldalor.base_api.base.common;

import android.content.Intent;

/**
 * An activity result as sent to the SDK observers.
 */
public class AssembleSdkActivityResult {
    public final int requestCode;
    public final int resultCode;
    /**
     * May be null, as with Activity.onActivityResult after a cancel.
     */
    public final Intent data;

    public AssembleSdkActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
