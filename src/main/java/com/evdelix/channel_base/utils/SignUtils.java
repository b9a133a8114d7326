/*
 * Turns a map into signed JSON text.
 */
package com.evdelix.channel_base.utils;

import com.google.gson.Gson;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.http_common.BHttpUtil;

import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * The map as JSON with a "sign" entry; nested values are signed as their JSON text.
     */
    public static String toSign(Map<String, Object> map) {
        Gson gson = GsonCreator.create();
        Map<String, String> signParams = new TreeMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Every value becomes a string for signing: null gives "", a String stays as it is,
            // anything else becomes its JSON, e.g. 1 becomes "1". The TreeMap fixes the key order.
            signParams.put(entry.getKey(), value == null ? "" : value instanceof String ? (String) value : gson.toJson(value));
        }
        Map<String, Object> result = new TreeMap<>(map);
        // The output keeps the original values, not the strings; a "sign" key already in the map
        // is overwritten.
        result.put("sign", BHttpUtil.sign(signParams));
        return gson.toJson(result);
    }
}
