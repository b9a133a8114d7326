/*
 * Facade for channel data: the app id comes from the manifest meta-data key DL_APPID through
 * XmlUtil and is cached once it is non-null, and the channel name comes from ChannelUtils.
 */
package com.seldalor.common_utils;

import android.content.Context;

/**
 * 类描述：渠道相关信息工具
 */
public class SdkUtils {
    private static final String UNION_APP_ID = "DL_APPID";
    private static String sUnionAppId;
    /*获取渠道需要的 AppId*/
    public static String getAppId(Context context) {
        if (sUnionAppId == null) {
            sUnionAppId = XmlUtil.getStringValue(context, UNION_APP_ID);
        }
        return sUnionAppId;
    }

    /*获取渠道名称*/
    public static String getWMChannel(Context context) {
        return ChannelUtils.getChannal(context);
    }

}
