/*
 * Extends CommonJsInterface only with a setter for its inherited mWebview field.
 */
package com.evdelix.vivo_sdk_evdelix.floatwindow;

import android.webkit.WebView;

import com.seldalor.dlhm_base.webview.CommonJsInterface;

/**
 * The user centre page's "UnionSDK" bridge.
 */
public class UserCenterJsInterface extends CommonJsInterface {

    public void setWebView(WebView webView) {
        mWebview = webView;
    }
}
