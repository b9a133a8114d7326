/*
 * Sends one tracking event, named by one of the tag constants here, to a fixed remote endpoint.
 * reportAction wraps the tag and a timestamp in seconds in a one-element JSON array under "click",
 * adds an empty user id, and passes the map to RequestManager. The callback only logs the outcome,
 * so callers get no result back.
 */
package com.evdelix.dl_assembly;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event tags passed as the action argument; each is sent unchanged as event_tag.
 */
public class SmartReporter {
    public static final String FIRST_USER_AGREE_PAGE_OPEN = "first_user_agree_page_open";

    public static final String AGREE_BUTTON_CLICK = "agree_button_click";
    public static final String REFUSE_BUTTON_CLICK = "refuse_button_click";

    public static final String SEE_USER_AGREE_TEXT_CONTENT_CLICK = "see_user_agree_text_content_click";
    public static final String SEE_PRIVATE_TEXT_CONTENT_CLICK = "see_private_text_content_click";

    public static final String SECOND_REQUEST_PAGE_OPEN = "second_request_page_open";
    public static final String SECOND_REQUEST_AGREE_CLICK = "second_request_agree_click";
    public static final String SECOND_REQUEST_REFUSE_CLICK = "second_request_refuse_click";

    public static void reportAction(String action) {
        Map<String, Object> params = new HashMap<>();
        JSONObject dataJson = new JSONObject();
        JSONArray dataJsons = new JSONArray();
        try {

            dataJson.put("event_tag", action);
            // Milliseconds divided by 1000 give whole Unix seconds, e.g. 1700000000123 becomes
            // 1700000000.
            dataJson.put("click_time", System.currentTimeMillis() / 1000);
            dataJsons.put(dataJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // user_id is sent as an empty string on every report.
        params.put("user_id", "");
        params.put("click", dataJsons);
        String url = "https://api-host.example/v1/data/getClickData";
        RequestManager.request(url, params, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject content) {
                LogUtil.d("reportGameActionData onSuccess:" + content);
            }

            @Override
            public void onFail(int ret, String msg) {
                LogUtil.d("reportGameActionData onFail:" + msg);
            }
        });
    }


}
