/*
 * Wraps each call to the payment and authorization backend in a static method that posts a
 * parameter map, parses the JSON reply and reports the outcome through a UnionCallBack. Every
 * parser treats a "ret" of 1 as success. Otherwise it reports the server "msg" or a fixed error
 * text, with a code chosen per method: 20, 10, the server ret, or -1. All methods but one set the
 * app sign key from UnionSdkInfo just before posting. The report and sign requests use a shared
 * main-looper Handler to re-send themselves one second after a network failure, instead of
 * reporting that failure.
 */
package com.evdelix.channel_base.play;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state. Each method captures its arguments in its anonymous callback, which
 * is what lets the retry paths replay the identical request.
 */
public class ChannelRepertory {
    /**
     * Bound to the main looper, so every delayed retry runs on the main thread, whichever thread
     * delivered the network failure.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Asks for the payment strategy. Success yields the "url" from "content", or null when that
     * url is empty, so callers must test for null rather than for an empty string. Every failure
     * path uses code 20.
     */
    public static void checkPayment(Map<String, Object> content, final UnionCallBack<String> callBack) {
        // The key is read on every call, so a key changed in UnionSdkInfo applies from the next
        // request on.
        BHttpUtil.setAppSignKey(UnionSdkInfo.getInstance().getAppKey());
        BHttpUtil.postLumen("https://payments.sdk-vendor.example/v1/PayNew/strategyOfApplication", content, true, true, new BHttpCallback() {
            @Override
            public void onResponse(String result) {
                HmLogUtils.d("checkPayment response = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // getInt throws when "ret" is missing or not numeric, which lands in the catch
                    // as a data error. The other methods use optInt, which turns a missing ret
                    // into 0.
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1) {
                        // getJSONObject and getString throw when "content" or "url" is absent, so
                        // a ret of 1 without a url is reported as a data error, not as a null
                        // success.
                        JSONObject loginResult = jsonObject.getJSONObject("content");
                        String url = loginResult.getString("url");
                        if (url.isEmpty()) {
                            callBack.onSuccess(null);
                        } else {
                            callBack.onSuccess(url);
                        }
                    } else {
                        // optString logs "" when "content" is missing, so the server message is
                        // still reported.
                        HmLogUtils.d("content>>>" + jsonObject.optString("content"));
                        // An absent or empty msg falls back to the fixed network-error text, even
                        // though the request itself did reach the server.
                        callBack.onFailure(20, TextUtils.isEmpty(msg) ? "网络异常" : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailure(20, "数据异常");
                }
            }

            @Override
            public void onFailure(int errno, IOException err) {
                // The errno and exception are dropped; only code 20 and the fixed text reach the
                // caller.
                callBack.onFailure(20, "网络异常");
            }
        });
    }

    /**
     * Creates an order and hands the raw "content" JSONObject to onSuccess. The callback is
     * raw-typed, so receivers cast the result themselves.
     */
    public static void requestOrder(Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.setAppSignKey(UnionSdkInfo.getInstance().getAppKey());
        BHttpUtil.postLumen("https://payments.sdk-vendor.example/v1/PayNew/order", map, true, true, new BHttpCallback() {
            @Override
            public void onResponse(String s) {
                HmLogUtils.d("request_order:" + s);
                // A null or empty body is reported with code 10 without attempting a parse.
                if (TextUtils.isEmpty(s)) {
                    unionCallBack.onFailure(10, "数据异常");
                    return;
                }
                try {
                    JSONObject object = new JSONObject(s);
                    int ret = object.optInt("ret");
                    String msg = object.optString("msg");
                    if (ret == 1) {
                        JSONObject jsonObject = object.getJSONObject("content");
                        unionCallBack.onSuccess(jsonObject);
                    } else {
                        // A rejected order forwards the server's own ret as the failure code. For
                        // example, a reply with ret 3 gives onFailure(3, msg), and a missing ret
                        // gives code 0.
                        unionCallBack.onFailure(ret, TextUtils.isEmpty(msg) ? "数据异常" : msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(10, "数据异常");
                }
            }

            @Override
            public void onFailure(int i, IOException e) {
                HmLogUtils.d("request_order:" + "onFailure");
                unionCallBack.onFailure(10, "网络异常");
            }
        });
    }

    /**
     * Exchanges an open id and key for a UnionLoginInfo holding the authorize code and union
     * account. callBack may be null: every path checks it, so the request is still sent but its
     * outcome is then dropped.
     */
    public static void authLogin(String openId, String openKey, final UnionCallBack callBack) {
        Map<String, Object> content = new HashMap<>();
        content.put("open_id", openId);
        content.put("open_key", openKey);
        content.put("flag", 3);
        BHttpUtil.setAppSignKey(UnionSdkInfo.getInstance().getAppKey());
        BHttpUtil.postLumen("https://authorize.sdk-vendor.example/v1/OauthNew/otherOpenAuthorize", content, true, true, new BHttpCallback() {
            @Override
            public void onFailure(int i, IOException e) {
                if (callBack != null) {
                    callBack.onFailure(10, "网络异常");
                }
            }

            @Override
            public void onResponse(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        HmLogUtils.d("authLogin result:" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int ret = jsonObject.optInt("ret");
                        String msg = jsonObject.optString("msg");
                        // A missing ret reads as 0 through optInt and is treated as a rejection,
                        // reported with code 10.
                        if (ret != 1) {
                            if (callBack != null) {
                                callBack.onFailure(10, TextUtils.isEmpty(msg) ? "数据异常" : msg);
                            }
                            return;
                        }
                        // optJSONObject returns null when "content" is absent or not an object.
                        // That case takes the else branch and reports the server msg instead of
                        // throwing.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("content");
                        if (jsonObject1 != null) {
                            final UnionLoginInfo loginInfo = new UnionLoginInfo();
                            // optString turns missing fields into empty strings, so a success can
                            // carry an empty authorize code or account.
                            loginInfo.setAuthorize_code(jsonObject1.optString("authorize_code"));
                            loginInfo.setUnion_user_account(jsonObject1.optString("union_user_account"));
                            if (callBack != null) {
                                callBack.onSuccess(loginInfo);
                            }
                        } else {
                            if (callBack != null) {
                                HmLogUtils.d("login验签失败1：");
                                callBack.onFailure(10, TextUtils.isEmpty(msg) ? "数据异常" : msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onFailure(10, "数据异常");
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailure(10, "数据异常");
                    }
                }
            }
        });
    }

    /**
     * Resolves an advertising id to a channel string through the authorize service. Every failure
     * uses code -1.
     */
    public static void exchangeAdId(String adId, final UnionCallBack<String> callback) {
        Map<String, Object> content = new HashMap<>();
        content.put("ad_id", adId);
        BHttpUtil.setAppSignKey(UnionSdkInfo.getInstance().getAppKey());
        BHttpUtil.postLumen("https://authorize.sdk-vendor.example/v1/OauthNew/getAdvertChannel", content, true, true, new BHttpCallback() {
            @Override
            public void onResponse(String result) {
                if (!TextUtils.isEmpty(result)) {
                    HmLogUtils.d("exchangeAdId:" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int ret = jsonObject.optInt("ret");
                        String msg = jsonObject.optString("msg");
                        if (ret == 1) {
                            final JSONObject jsonObject1 = jsonObject.optJSONObject("content");
                            if (jsonObject1 != null) {
                                // A missing "channel" becomes "", so that case still reports
                                // success, with an empty channel.
                                String channel = jsonObject1.optString("channel");
                                callback.onSuccess(channel);
                            } else {
                                callback.onFailure(-1, "数据异常");
                            }
                        } else {
                            // Unlike the other methods, a rejection passes msg through with no
                            // fallback text, so the message can be empty.
                            callback.onFailure(-1, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(-1, "数据异常");
                    }
                } else {
                    callback.onFailure(-1, "数据异常");
                }
            }

            @Override
            public void onFailure(int i, IOException e) {
                callback.onFailure(-1, "网络异常");
            }
        });
    }

    /**
     * The map and callback are final so the retry runnable can re-send the identical request.
     */
    public static void activate(final Map<String, Object> map, final UnionCallBack unionCallBack) {
        // Sends the activation report. Success requires ret 1 and msg exactly "success"; ret 1
        // with any other msg is reported as a data error.
        BHttpUtil.setAppSignKey(UnionSdkInfo.getInstance().getAppKey());
        BHttpUtil.postLumen("https://authorize.sdk-vendor.example/v1/activeAccept", map, true, true, new BHttpCallback() {
            @Override
            public void onFailure(int errno, IOException err) {
                HmLogUtils.w(err.toString());
                HmLogUtils.d("activate 网络错误～");
                // Network failures never reach the callback. The same map is re-posted after 1000
                // ms, again after each later failure, so the callback fires only once some
                // response arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activate(map, unionCallBack);
                    }
                }, 1000);
            }

            @Override
            public void onResponse(String result) {
                HmLogUtils.d("激活上报返回 " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret == 1) {
                        // equals is case-sensitive, so a msg of "Success" takes the data-error
                        // branch.
                        if (msg.equals("success")) {
                            unionCallBack.onSuccess(msg);
                        } else {
                            unionCallBack.onFailure(-1, "数据异常");
                        }
                    } else {
                        unionCallBack.onFailure(-1, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(-1, "数据异常");
                    // A malformed activation reply reports failure once and is not re-sent, so
                    // the callback fires once for the report.
                }
            }
        });
    }


    /**
     * Uses the same success rule and one-second retry loop as activate, but posts through
     * BHttpUtil.post rather than postLumen.
     */
    public static void junhaiVipPayRecord(final Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.setAppSignKey(UnionSdkInfo.getInstance().getAppKey());
        BHttpUtil.post("https://authorize.sdk-vendor.example/v1/VipPay/recordJunhaiParams", map, true, true, new BHttpCallback() {
            @Override
            public void onFailure(int errno, IOException err) {
                HmLogUtils.w(err.toString());
                HmLogUtils.d("vipPayRecord 网络错误～");
                // Each retry calls junhaiVipPayRecord again with the captured map, so the sign key
                // is reset and the same post path is used on every attempt.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        junhaiVipPayRecord(map, unionCallBack);
                    }
                }, 1000);
            }

            @Override
            public void onResponse(String result) {
                HmLogUtils.d("大额支付上报返回 " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret == 1) {
                        if (msg.equals("success")) {
                            unionCallBack.onSuccess(msg);
                        } else {
                            unionCallBack.onFailure(-1, "数据异常");
                        }
                    } else {
                        unionCallBack.onFailure(-1, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(-1, "数据异常");
                    // Unlike the network-failure path, a malformed reply is not re-sent: the
                    // callback gets this one failure.
                }
            }
        });
    }


    /**
     * Posts to a caller-supplied url. On ret 1 with msg "success" it returns the "content" field
     * as a string, or "" when that field is absent. The first flag passed to postLumen is false
     * here, while the fixed-endpoint calls pass true.
     */
    public static void requestPaySign(final String url,final Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.setAppSignKey(UnionSdkInfo.getInstance().getAppKey());
        BHttpUtil.postLumen(url, map, false, true, new BHttpCallback() {
            @Override
            public void onFailure(int errno, IOException err) {
                HmLogUtils.w(err.toString());
                HmLogUtils.d("requestPaySign 网络错误～");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry reuses the captured url as well as the map, so a failing
                        // endpoint is retried every second with no limit.
                        requestPaySign(url, map, unionCallBack);
                    }
                }, 1000);
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret == 1) {
                        if (msg.equals("success")) {
                            // optString returns "" for a missing "content", so an empty sign
                            // string can still arrive through onSuccess.
                            String signStr = jsonObject.optString("content");
                            unionCallBack.onSuccess(signStr);
                        } else {
                            unionCallBack.onFailure(-1, "数据异常");
                        }
                    } else {
                        unionCallBack.onFailure(-1, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(-1, "数据异常");
                    // A malformed reply reports failure once and is not re-sent.
                }
            }
        });
    }

    /**
     * Uses the same parsing and one-second retry as requestPaySign, but posts through
     * BHttpUtil.post with both flags false and does not set the app sign key before posting.
     */
    public static void requestUCPaySign(final String url,final Map<String, Object> map, final UnionCallBack unionCallBack) {
        BHttpUtil.post(url, map, false, false, new BHttpCallback() {
            @Override
            public void onFailure(int errno, IOException err) {
                HmLogUtils.w(err.toString());
                HmLogUtils.d("requestPaySign 网络错误～");
                // The retry calls requestUCPaySign itself, so it keeps this post path and these
                // flags rather than falling back to requestPaySign.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestUCPaySign(url, map, unionCallBack);
                    }
                }, 1000);
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (ret == 1) {
                        if (msg.equals("success")) {
                            String signStr = jsonObject.optString("content");
                            unionCallBack.onSuccess(signStr);
                        } else {
                            unionCallBack.onFailure(-1, "数据异常");
                        }
                    } else {
                        unionCallBack.onFailure(-1, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    unionCallBack.onFailure(-1, "数据异常");
                    // As in requestPaySign, a malformed reply is not re-sent.
                }
            }
        });
    }
}
