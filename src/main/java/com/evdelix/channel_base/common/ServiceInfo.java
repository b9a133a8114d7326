/*
 * Builds five key/value maps: SDK version with init time, the fixed channel identity, device data,
 * app identity and the cached role. Every method except getDeviceInfo builds a fresh TreeMap on
 * each call, so keys come out sorted and a caller's edits touch no shared state; getDeviceInfo
 * returns whatever DeviceInfo gives. Role and init time come from CacheManager, so they reflect
 * whatever was last stored there.
 */
package com.evdelix.channel_base.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evdelix.channel_base.bean.UnionGameInfo;
import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.constants.UnionCode.ServerParams;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.HmLogUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The info maps the H5 pay page reads.
 */
public class ServiceInfo {

    public static Map<String, Object> getOthers() {
        Map<String, Object> others = new TreeMap<>();
        others.put(ServerParams.SDK_VERSION, ChannelConstants.VERSION);
        // 0 if CacheManager.initTime has not yet been called.
        others.put(ServerParams.TIME, CacheManager.getInstance().getInitTime());
        return others;
    }

    public static Map<String, Object> getChannelPlatForm() {
        Map<String, Object> platform = new TreeMap<>();
        platform.put(ServerParams.UNION_CHANNEL, ChannelConstants.ChannelDefine.CHANNEL_NAME);
        platform.put(ServerParams.PLATFORM_ID, ChannelConstants.ChannelDefine.PLATFORM_CHANNEL);
        platform.put(ServerParams.AGENT_TYPE, ChannelConstants.ChannelDefine.AGENT_TYPE);
        return platform;
    }

    public static Map<String, Object> getDeviceInfo() {
        return DeviceInfo.getInstance().getCommonDeviceData();
    }

    public static Map<String, Object> getGameInfo(Context context) {
        Map<String, Object> game = new TreeMap<>();
        game.put(ServerParams.UNION_APP_ID, UnionSdkInfo.getInstance().getAppId());
        game.put(ServerParams.APP_NAME, UnionSdkInfo.getInstance().getAppName());
        game.put(ServerParams.PACKAGE_NAME, context.getPackageName());
        // A failed lookup of the app's own package is logged and the version key left out; the map
        // still returns with the other three entries.
        try {
            game.put(ServerParams.APPLICATION_VERSION,
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            HmLogUtils.e(e.toString());
        }
        return game;
    }

    public static Map<String, Object> getRole() {
        Map<String, Object> role = new TreeMap<>();
        UnionGameInfo gameInfo = CacheManager.getInstance().getGameInfo();
        // With no role cached yet the map comes back empty rather than holding null values.
        if (gameInfo != null) {
            role.put(ServerParams.ROLE_ID, gameInfo.getRole_id());
            role.put(ServerParams.ROLE_LEVEL, gameInfo.getRole_level());
            role.put(ServerParams.ROLE_NAME, gameInfo.getRole_name());
            role.put(ServerParams.SERVER_ID, gameInfo.getServer_id());
            role.put(ServerParams.SERVER_NAME, gameInfo.getServer_name());
        }
        return role;
    }
}
