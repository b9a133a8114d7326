/*
 * Sends parameters to two backend endpoints through RequestManager, each identified by the game id
 * read from XmlUtils. requestUseX5Mobile adds the device brand, model and API level and passes the
 * JSON reply straight to the caller; requestGameUrl adds the channel ids and reduces the reply to
 * its game_url string.
 */
package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.os.Build;

import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.AgentSdkConstants;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The shell's two backend requests: whether this device must use X5, and the game's URL.
 */
public class HttpHelper {

    /**
     * Both URLs are fixed once, when the class loads, from host constants.
     */
    private static final String USE_X5_MOBILE_URL = "https://" + AgentSdkConstants.ZEUS_HOST + "/v1/useX5Mobile";
    private static final String GAME_URL = "https://" + AgentSdkConstants.EVDELIX_GAME_HOST + "/v1/gameUrl";

    public static void requestUseX5Mobile(Context context, HttpCallback<JSONObject> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", XmlUtils.getStringValue(context, AgentSdkConstants.AGENT_GAME_ID));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        // The API level goes as text, e.g. 29 is sent as "29".
        params.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        RequestManager.request(USE_X5_MOBILE_URL, params, callback);
    }

    public static void requestGameUrl(Context context, final HttpCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", XmlUtils.getStringValue(context, AgentSdkConstants.AGENT_GAME_ID));
        params.put("channel_id", XmlUtils.getStringValue(context, AgentSdkConstants.AGENT_CHANNEL_ID));
        params.put("game_channel_id", XmlUtils.getStringValue(context, AgentSdkConstants.AGENT_GAME_CHANNEL_ID));
        RequestManager.request(GAME_URL, params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject content) {
                // optString returns "" when game_url is absent, so a reply without it still
                // reaches onSuccess, with an empty string.
                callback.onSuccess(content.optString("game_url"));
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures pass through with the same code and message.
                callback.onFail(code, msg);
            }
        });
    }
}
