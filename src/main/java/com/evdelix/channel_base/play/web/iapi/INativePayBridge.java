package com.evdelix.channel_base.play.web.iapi;

/**
 * Hands a pay step from the H5 page to native code, using the payType codes below.
 */
public interface INativePayBridge {
    /**
     * payType 1 = weixin, 2 = alipay; url is the native scheme link.
     */
    void onNativePayBridge(int payType, String url);
}
