/*
 * Saves channel ids through PreferenceUtil under two fixed keys; getEvdelixChannelAdId returns the
 * value setEvdelixChannelId last stored, and the special id uses a key of its own.
 */
package com.evdelix.channel_base.utils;

import android.content.Context;

import com.seldalor.common_utils.PreferenceUtil;

public class ChannelSpecialUtils {
    private static final String SPECIAL_CHANNEL_ID_KEY = "evdelix_special_channel_id";
    private static final String EVDELIX_CHANNEL_ID_KEY = "evdelix_channel_id";

    public static void setSpecialChannelId(Context context, String channelId) {
        PreferenceUtil.putString(context, SPECIAL_CHANNEL_ID_KEY, channelId);
    }

    public static void setEvdelixChannelId(Context context, String channelId) {
        PreferenceUtil.putString(context, EVDELIX_CHANNEL_ID_KEY, channelId);
    }

    /**
     * Whatever PreferenceUtil returns when nothing was stored comes back unchanged.
     */
    public static String getEvdelixChannelAdId(Context context) {
        return PreferenceUtil.getString(context, EVDELIX_CHANNEL_ID_KEY);
    }
}
