/*
 * Base class that gives ISdkGlobalAction implementers defaults for four methods: the WebView call
 * does nothing and the three string getters return an empty string. Subclasses must still supply
 * the remaining methods.
 */
package com.seldalor.base_api.base;

import android.webkit.WebView;

public abstract class AbsSdkGlobalAction implements ISdkGlobalAction {
    @Override // com.seldalor.base_api.base.ISdkGlobalAction
    public void jsInvokeNativeMethod(WebView webView, String function, String params) {
    }

    @Override // com.seldalor.base_api.base.ISdkGlobalAction
    public String getSdkType() {
        // Returns an empty string, not null, as do the other two string defaults below.
        return "";
    }

    @Override // com.seldalor.base_api.base.ISdkGlobalAction
    public String getParamExtra() {
        return "";
    }

    @Override // com.seldalor.base_api.base.ISdkGlobalAction
    public String getShareInfo() {
        return "";
    }
}
