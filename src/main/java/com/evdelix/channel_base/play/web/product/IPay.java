/*
 * Base class for pay channels: it provides no-op invokePay and onActivityResult for subclasses to
 * override, plus the shared payCallback field. Its nested PayAction singleton places orders
 * through ChannelRepertory. A non-null JSON response is forwarded to the caller, and a null
 * response becomes failure code 20.
 */
package com.evdelix.channel_base.play.web.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.seldalor.common_utils.HmLogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：
 * 支付渠道的基类
 */
public class IPay {

    /**
     * Set by a subclass when a payment starts, and used for outcomes that arrive after invokePay
     * returns.
     */
    protected UnionCallBack payCallback = null;


    /**
     * 支付API
     *
     * @param activity
     * @param params
     * @param callback
     */
    public void invokePay(final Activity activity,
                          final Map<String, Object> params,
                          final UnionCallBack callback) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }


    /**
     * 支付事务的工具类
     */
    public static class PayAction {
        private static PayAction instance = new PayAction();

        private PayAction() {
        }

        public static PayAction getInstance() {
            return instance;
        }

        /**
         * 原样返回传入的参数
         *
         * @param activity
         * @param paramBundle
         * @return
         */
        public Bundle getOrderParam(Activity activity, Bundle paramBundle) {
            // Returns the same Bundle object, unchanged.
            return paramBundle;
        }


        /**
         * 向服务端下单
         *
         * @param activity
         * @param callback
         */
        public void requestOrder(final Activity activity,
                                 int payType,
                                 Map<String, Object> params,
                                 final UnionCallBack<JSONObject> callback) {
            ChannelRepertory.requestOrder(params, new UnionCallBack<JSONObject>() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // A null response counts as a failure with code 20, so the caller's onSuccess
                    // only ever receives a non-null object.
                    if (null != jsonObject) {
                        HmLogUtils.d("IPay requestOrder:" + jsonObject);
                        callback.onSuccess(jsonObject);
                    } else {
                        callback.onFailure(20, "数据异常");
                    }
                }

                @Override
                public void onFailure(int resultCode, String msg) {
                    HmLogUtils.d("下单失败：" + msg + "code= " + resultCode);
                    // Server error codes and messages pass through unchanged.
                    callback.onFailure(resultCode, msg);
                }
            });
        }

    }

}
