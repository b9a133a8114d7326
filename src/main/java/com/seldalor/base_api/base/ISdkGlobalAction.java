/*
 * Contract for SDK-wide string values (ad id, type, version, share info, virtual code, extras),
 * WebView-to-native calls and logout.
 */
package com.seldalor.base_api.base;

import android.webkit.WebView;

public interface ISdkGlobalAction {
    String getAdId();

    String getParamExtra();

    String getSdkType();

    String getSdkVersion();

    String getShareInfo();

    String getVirtualCode();

    void jsInvokeNativeMethod(WebView webView, String function, String params);

    void logout();
}
