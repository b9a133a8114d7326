/*
 * Exposes a JavaScript bridge through which the game page drives the channel SDK: login results,
 * logout, purchases, player-data reports and device info. Each call carries a JSON text whose
 * "params" member holds the request data and whose "method" member names a dotted JavaScript
 * function path for the reply. Bridge methods run on a WebView background thread, so login,
 * purchase and data-report calls hand their SDK work to the UI thread. Results come back through
 * onCallback, which loads a javascript: URL that calls that function with a {ret, msg, content}
 * object. A successful logout is also sent as a local broadcast.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.evdelix.h5microdalanshell.utils.DeviceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameJsInterface {

    /**
     * Name under which the page reaches this object, e.g. window.UnionSdk.buy(...).
     */
    public static final String INTERFACE_NAME = "UnionSdk";

    /**
     * Target of reply javascript: URLs and source of the Context for device info.
     */
    private IWebView mWebView;
    /**
     * Action broadcast locally after a successful logout.
     */
    public static final String LOGOUT_ACTION = "logout_action";
    private Activity mActivity;

    public H5GameJsInterface(IWebView webView, Activity activity) {
        this.mWebView = webView;
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void onLoginRsp(final String jsParams) {
        LogUtil.d("h5 onLoginRsp = " + jsParams);
        // Null when the payload is not JSON or has no "params"; in that case nothing is reported.
        final String loginInfoStr = getJsonParams(jsParams);
        if (loginInfoStr != null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject loginInfo = new JSONObject(loginInfoStr);
                        // The SDK receives {"code":0,"loginInfo":{...}}, and this method sends no
                        // reply to the page.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 0);
                        jsonObject.put("loginInfo", loginInfo);
                        ChannelInterface.onLoginRsp(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @JavascriptInterface
    public void logout(final String jsParams) {
        // The logout result arrives in the dispatcher callback: CODE_LOGOUT_SUCCESS sends ret 1 to
        // the page, and any other code sends ret 0.
        ChannelInterface.logout(this.mActivity, new IDispatcherCb() {
            @Override
            public void onFinished(int ret, JSONObject content) {
                if (ChannelInterface.CODE_LOGOUT_SUCCESS == ret) {
                    LogUtil.d("h5 Logout 成功");
                    onCallback(getCallback(jsParams), makeCallbackParams(1, null));
                    //广播退出事件
                    Intent intent = new Intent();
                    // The broadcast is sent after the reply to the page has been issued.
                    intent.setAction(LOGOUT_ACTION);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                } else {
                    LogUtil.d("h5 Logout 失败");
                    onCallback(getCallback(jsParams), makeCallbackParams(0, null));
                }
            }
        });
    }

    @JavascriptInterface
    public void buy(final String jsParams) {
        LogUtil.d("h5 buy Params = " + jsParams);

        try {
            // Parses the inner params text, not the outer payload.
            JSONObject jsonObject = new JSONObject(getJsonParams(jsParams));

            // Absent fields default to an empty string, or to 0 for the optInt values.
            final String orderId = jsonObject.optString("order_id");
            final String roleID = jsonObject.optString("role_uid");
            final String roleName = jsonObject.optString("role_name");
            final String roleLevel = jsonObject.optString("role_level");
            final String serverId = jsonObject.optString("server_id");
            final String serverName = jsonObject.optString("server_name");
            final String productName = jsonObject.optString("product_name");
            final String productID = jsonObject.optString("product_id");
            final String payInfo = jsonObject.optString("pay_info");
            final int productCount = jsonObject.optInt("product_count");
            final int realPayMoney = jsonObject.optInt("real_pay_money");
            final String notifyUrl = jsonObject.optString("notify_url");
            final String extraData = jsonObject.optString("extra_data");

            // Starts the SDK purchase on the UI thread, since this method runs on the bridge
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.buy(mActivity, orderId, roleID, roleName, roleLevel, serverId, serverName, productName, productID, payInfo, productCount, realPayMoney, notifyUrl, extraData, new IDispatcherCb() {
                        @Override
                        public void onFinished(int ret, JSONObject content) {
                            // The SDK reports success as 0, which the page receives as ret 1; any
                            // other code becomes ret 0.
                            if (ret == 0) {
                                LogUtil.d("h5 buy 成功");
                                onCallback(getCallback(jsParams), makeCallbackParams(1, null));
                            } else {
                                LogUtil.d("h5 buy 失败");
                                onCallback(getCallback(jsParams), makeCallbackParams(0, null));
                            }
                        }
                    });
                }
            });

        } catch (JSONException | NullPointerException e) {
            // A payload without valid params still gets the page's callback, as a failure.
            e.printStackTrace();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCallback(getCallback(jsParams), makeCallbackParams(0, null));
                }
            });
        }
    }

    @JavascriptInterface
    public void uploadUserData(final String jsParams) {
        LogUtil.d("h5 uploadUserData Params = " + jsParams);
        try {
            JSONObject jsonObject = new JSONObject(getJsonParams(jsParams));
            final HashMap<String, Object> params = new HashMap<>();

            // Only actions 1 to 3 are copied. Any other value, including a missing one read as 0,
            // leaves "action" out of the map.
            int action = jsonObject.optInt("action");
            switch (action) {
                case 1:
                    params.put("action", 1);
                    break;
                case 2:
                    params.put("action", 2);
                    break;
                case 3:
                    params.put("action", 3);
                    break;
            }

            // Page field names are renamed to the keys passed to the SDK, e.g. server_id becomes
            // serverID; absent fields become empty strings.
            params.put("serverID", jsonObject.optString("server_id"));
            params.put("serverName", jsonObject.optString("server_name"));
            params.put("roleID", jsonObject.optString("role_id"));
            params.put("roleName", jsonObject.optString("role_name"));
            params.put("roleLevel", jsonObject.optString("role_level"));
            params.put("vipLevel", jsonObject.optString("vip_level"));
            params.put("balance", jsonObject.optString("balance"));
            params.put("role_create_time", jsonObject.optString("role_create_time"));
            params.put("role_update_time", jsonObject.optString("role_update_time"));
            params.put("zoneId", jsonObject.optString("zone_id"));
            params.put("zoneName", jsonObject.optString("zone_name"));
            LogUtil.d("uploadUserData = " + params);

            // Nothing is reported back to the page for this call.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.uploadUserData(mActivity, params);
                }
            });
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void uploadBuyData(final String jsParams) {
        LogUtil.d("h5 uploadPayData Params = " + jsParams);
        try {
            JSONObject jsonObject = new JSONObject(getJsonParams(jsParams));
            final HashMap<String, Object> params = new HashMap<>();

            // Purchase records go through the same uploadUserData SDK call, marked with action 4,
            // which lies outside the 1 to 3 used by uploadUserData.
            params.put("action", 4);
            // Absent numeric fields are reported as 0.
            params.put("CONSUME_COIN", jsonObject.optInt("consume_coin"));
            params.put("CONSUME_BIND_COIN", jsonObject.optInt("consume_bind_coin"));
            params.put("REMAIN_COIN", jsonObject.optInt("remain_coin"));
            params.put("REMAIN_BIND_COIN", jsonObject.optInt("remain_bind_coin"));
            params.put("ITEM_COUNT", jsonObject.optInt("item_count"));
            params.put("ITEM_NAME", jsonObject.optString("item_name"));
            params.put("ITEM_DESC", jsonObject.optString("item_desc"));
            LogUtil.d("uploadBuyData = " + params);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.uploadUserData(mActivity, params);
                }
            });
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.d("h5 getDeviceInfo");
        return DeviceUtil.getDeviceInfo(mWebView.getContext());
    }


    /**
     * Returns the "params" member as text, or null if the payload is not JSON or lacks that
     * member.
     */
    private String getJsonParams(String jsParams) {
        LogUtil.d("getParams " + jsParams);
        String params = null;

        try {
            JSONObject jsonObject = new JSONObject(jsParams);
            params = jsonObject.getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Builds the reply object; e.g. ret 1 with no content gives
     * {"ret":1,"msg":"success","content":"{}"}. A null content is sent as the string "{}", not as
     * an empty object.
     */
    private String makeCallbackParams(int ret, JSONObject content) {
        JSONObject callbackParams = new JSONObject();
        try {
            callbackParams.put("ret", ret);
            callbackParams.put("msg", ret == 0 ? "fail" : "success");
            callbackParams.put("content", content == null ? "{}" : content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("callbackParams = " + callbackParams);
        return callbackParams.toString();
    }

    /**
     * Reads the "method" member that names the page's reply function; null if the payload is not
     * JSON or has no such member.
     */
    private String getCallback(String jsParams) {
        String callback = null;

        try {
            JSONObject jsonObject = new JSONObject(jsParams);
            callback = jsonObject.getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callback;
    }

    /**
     * params is pasted unquoted as a JavaScript object literal, while the function path is quoted
     * as a JavaScript string.
     */
    private void onCallback(String method, String params) {
        LogUtil.d("js callback method = " + method + ", params = " + params);
        String name = JSONObject.quote(method).replace("%", "\\u0025");
        // The script walks window along the dotted path and calls the last function with its
        // parent as this. For "game.sdk.onPay", t ends at window.game.sdk and o at its onPay.
        mWebView.requestUrl("javascript:(function(n,a){var o=window,t=window,p=n.split('.');"
                + "for(var i=0;i<p.length;i++){t=o;o=o[p[i]];}o.call(t,a);})("
                + name + "," + params + ")");
    }
}
