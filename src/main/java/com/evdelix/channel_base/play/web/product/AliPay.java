/*
 * Alipay implementation of IPay. It stores the callback, sets pay_type 9 in the shared parameter
 * map, places an order through PayAction, and opens the URL found under h5_pay_info in a new
 * WebActivity. Order failures and an unreadable response go straight to the callback with a code.
 * Success is not reported on this path, because the opened page reports its own outcome later.
 */
package com.evdelix.channel_base.play.web.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.web.WebActivity;
import com.seldalor.common_utils.HmLogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：
 * 支付宝支付
 */

public class AliPay extends IPay {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    @Override
    public void invokePay(final Activity activity, Map<String, Object> params, final UnionCallBack callback) {
        HmLogUtils.i(this.getClass().getSimpleName() + ", invokePay, params: " + params);

        // Kept in the inherited payCallback field so that payHandler can report later outcomes
        // through it.
        this.payCallback = callback;
        // Changes the caller's map, so the same map passed to requestOrder carries pay_type 9.
        params.put("pay_type", 9);

        PayAction.getInstance().requestOrder(activity, 9, params, new UnionCallBack<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                String payU = "";
                try {
                    // optJSONObject returns null when h5_pay_info is missing, so the chained
                    // optString throws and the catch reports code 20. If h5_pay_info is present
                    // but has no url, the result is an empty string, and that string is still
                    // opened.
                    payU = jsonObject.optJSONObject("h5_pay_info").optString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(20, "数据异常");
                    return;
                }
                // Hands off to a new WebActivity, and the callback is not invoked on this path.
                invokeAlipay(activity, payU);
            }

            @Override
            public void onFailure(int resultCode, String msg) {
                callback.onFailure(resultCode, msg);
            }
        });
    }

    private void invokeAlipay(Activity activity, String payUrl) {
        //jump to WebActivity
        WebActivity.enter(activity, payUrl);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reads SDK_PAY_FLAG messages whose obj is a result string parsed by PayResult. A status of
     * "9000" calls onSuccess, "8000" only logs and leaves the callback pending, and any other
     * status calls onFailure with code 20.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    HmLogUtils.d("alipay payResult: " + payResult);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        HmLogUtils.d("alipay success");
                        payCallback.onSuccess(null);
                    } else if (TextUtils.equals(resultStatus, "8000")) {

                        HmLogUtils.d("alipay in process");
                        // 支付结果确认中
                    } else {
                        // 支付失败
                        HmLogUtils.d("alipay fail");
                        payCallback.onFailure(20, null);
                    }

                    break;
                }
                case SDK_CHECK_FLAG: {
                    HmLogUtils.d("alipay, check result");
                    break;
                }
                default:
                    HmLogUtils.d("alipay fail.");
                    break;
            }
        }
    };

}
