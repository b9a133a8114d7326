/*
 * Loads the SDK's base configuration from the assets JSON file named by CONFIG_FILE_NAME and keeps
 * the parsed object. init must run before getConfigJsonObject, which returns null until then.
 */
package com.seldalor.dlhm_base.config;

import android.content.Context;

import com.seldalor.common_utils.AssetsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAssembleConfig {
    private final static String CONFIG_FILE_NAME = "dlhm_sdk_base_config.json";

    private Context mContext;
    private JSONObject mConfigJsonObject;

    public void init(Context aContext) {
        mContext = aContext;
        mConfigJsonObject = parseConfig(aContext);
    }

    private JSONObject parseConfig(Context aContext){
        String lData = AssetsUtil.readAssetsFile(aContext,CONFIG_FILE_NAME);
        try {
            return new JSONObject(lData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so the config object then stays null.
        return null;
    }

    public JSONObject getConfigJsonObject() {
        return mConfigJsonObject;
    }
}
