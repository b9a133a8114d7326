/*
 * Wraps BHttpUtil.post for servers that reply with a JSON envelope, and turns each reply into
 * exactly one HttpCallback call. BHttpUtil delivers its result through the main thread, so the
 * callback runs there too.
 */
package com.evdelix.union.dl_common.common;

import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts with the public params, signed; ret 1 hands "content" to onSuccess.
 */
public class RequestManager {

    public static void request(String url, Map<String, Object> params, final HttpCallback<JSONObject> callback) {
        BHttpUtil.post(url, params, true, true, new BHttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("request response = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when "ret" is missing or not a number, so such a reply goes
                    // to onFail with code 0; a missing "msg" becomes an empty string.
                    int ret = jsonObject.optInt("ret");
                    if (ret == 1) {
                        // optJSONObject gives null when "content" is absent or not an object, so
                        // onSuccess may receive null.
                        callback.onSuccess(jsonObject.optJSONObject("content"));
                    } else {
                        callback.onFail(ret, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that does not parse as a JSON object fails with code -1.
                    callback.onFail(-1, "数据异常");
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                // code is the HTTP status for a non-200 reply, or -1 for a connection or IO error.
                callback.onFail(code, "网络异常");
            }
        });
    }
}
