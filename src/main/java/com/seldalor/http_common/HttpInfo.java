/*
 * Provider that returns BHttpUtil's public params and the device data as JSON strings. It extends
 * the empty lifecycle, so it carries no lifecycle code. Each call builds fresh maps, so "time"
 * reflects the moment of the call.
 */
package com.seldalor.http_common;

import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.http.IHttpProvider;
import com.seldalor.common_device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "http_assemble" module: what BHttpUtil sends, as JSON for the page.
 */
public class HttpInfo extends AbsBaseLifeCycle implements IHttpProvider {

    @Override
    public String getPublicInfo() {
        // The map holds only strings, so every value, "time" included, appears as a JSON string.
        return new JSONObject(BHttpUtil.getPublicParams()).toString();
    }

    @Override
    public String getDeviceInfo() {
        return new JSONObject(DeviceInfo.getInstance().getCommonDeviceData()).toString();
    }

    /**
     * The public params and the device data together.
     */
    @Override
    public String getDebugInfo() {
        try {
            JSONObject debug = new JSONObject();
            // Fetches the params again, separately from getPublicInfo, so the two can differ in
            // "time".
            debug.put("public_params", new JSONObject(BHttpUtil.getPublicParams()));
            debug.put("device_info", new JSONObject(DeviceInfo.getInstance().getCommonDeviceData()));
            return debug.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty string is returned when the JSON cannot be built.
            return "";
        }
    }
}
