/*
 * Singleton that holds the current user and pay info and turns them into parameter maps for
 * ChannelRepertory requests. switchPayment and pay store the pay info before building parameters,
 * because getPayParams reads the mPayInfo field. A checkPayment result either reports success
 * (null url) or opens WebActivity with the returned url. getPaySign builds its own signing
 * parameters from its arguments. The switch and sign callbacks hide the progress dialog before
 * relaying the result.
 */
package com.evdelix.channel_base.play;

import android.app.Activity;
import android.content.Context;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.channel.IChannelApi;
import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.web.WebActivity;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.dlhm_base.utils.UiUtil;

import java.util.Map;
import java.util.TreeMap;

public class ChannelPayManager {

    /**
     * Created on first use inside a class-level lock, checked again after the lock is taken.
     */
    private static ChannelPayManager mInstance;
    public UnionCallBack<String> payCallback;

    private SdkUserInfo mUserInfo;
    private UnionPayInfo mPayInfo;
    private IChannelApi mChannelApi;

    public static ChannelPayManager getInstance() {
        if (mInstance == null) {
            synchronized (ChannelPayManager.class) {
                if (mInstance == null) {
                    mInstance = new ChannelPayManager();
                }
            }
        }
        return mInstance;
    }

    public void switchPayment(final Activity activity, SdkUserInfo userInfo,
                              UnionPayInfo payInfo, final UnionCallBack<String> callBack) {
        this.mPayInfo = payInfo;
        this.mUserInfo = userInfo;
        // Forces the currency before any parameters are built; payInfo must not be null.
        mPayInfo.setCurrencyCode("CNY");
        ChannelRepertory.checkPayment(getSwitchParams(), new UnionCallBack<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                UiUtil.hideProgressDialog();
                callBack.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String url) {
                UiUtil.hideProgressDialog();
                if (url == null) {
                    // A null url means no web payment is needed and success is reported straight
                    // away.
                    callBack.onSuccess(null);
                } else {
                    // With a url, the callback is not called here; the payment goes on in
                    // WebActivity.
                    WebActivity.enter((Activity) activity, url);
                }
            }
        });
    }

    //获取签名
    public void getPaySign(UnionPayInfo payInfo, String cpOrderId, final UnionCallBack<String> callBack) {
        String url = "https://pay-api.example/v1/PayNew/meizuOrder";

        // Uses only the arguments, so mPayInfo and mUserInfo are left as they are.
        ChannelRepertory.requestPaySign(url, getPaySignParams(cpOrderId, payInfo), new UnionCallBack<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                UiUtil.hideProgressDialog();
                callBack.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String sign) {
                UiUtil.hideProgressDialog();
                callBack.onSuccess(sign);
            }
        });
    }

    public void pay(Context context, UnionPayInfo payInfo, final UnionCallBack callBack) {
        // Must come before getPayParams, which reads the field, not this argument.
        this.mPayInfo = payInfo;
        ChannelRepertory.requestOrder(getPayParams(), new UnionCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(Object param) {
                callBack.onSuccess(param);
            }
        });
    }

    private ChannelPayManager() {
    }

    private Map<String, Object> getSwitchParams() {
        // The order parameters plus a method key.
        Map<String, Object> params = getPayParams();
        params.put("method", "vivo");
        return params;
    }

    /**
     * <pre>
     *     创建支付相关参数
     *
     * </pre>
     */
    public Map<String, Object> getPayParams() {
        // A TreeMap iterates keys in sorted order, so the map always lists them in that fixed
        // order.
        Map<String, Object> orderParams = new TreeMap<>();
        orderParams.put("access_token", mPayInfo.getAccessToken());
        orderParams.put("out_trade_no", mPayInfo.getOutTradeNo());
        orderParams.put("async_callback_url", mPayInfo.getCallBackUrl());
        // Numbers are sent as strings, like the other values in this map.
        orderParams.put("product_amount", String.valueOf(mPayInfo.getProductAccount()));
        orderParams.put("product_desc", mPayInfo.getProductDesc());
        orderParams.put("product_id", mPayInfo.getProductId());
        orderParams.put("product_name", mPayInfo.getProductName());
        orderParams.put("rate", String.valueOf(mPayInfo.getRate()));
        orderParams.put("role_id", mPayInfo.getRoleId());
        orderParams.put("role_name", mPayInfo.getRoleName());
        orderParams.put("total_charge", String.valueOf(mPayInfo.getTotalFee()));
        orderParams.put("currency_code", "CNY");
        orderParams.put("server_id", mPayInfo.getServerId());
        orderParams.put("pay_type", ChannelConstants.ChannelDefine.PAY_TYPE);
        orderParams.put("agent_type", "2");
        orderParams.put("platform_id", mPayInfo.getPlatform_id());
        // 日志中不输出 access_token
        Map<String, Object> logParams = new TreeMap<>(orderParams);
        logParams.remove("access_token");
        HmLogUtils.d("orderParams = " + GsonCreator.create().toJson(logParams));
        return orderParams;
    }

    public Map<String, Object> getPaySignParams(String cpOrderId, UnionPayInfo payInfo) {
        Map<String, Object> orderParams = new TreeMap<>();
        orderParams.put("cp_order_id", cpOrderId);
        orderParams.put("product_id", payInfo.getProductId());
        orderParams.put("product_subject", payInfo.getProductName());
        orderParams.put("product_body", payInfo.getProductDesc());
        orderParams.put("product_unit", "");
        // Stays an Integer, while the other values in this map are strings.
        orderParams.put("buy_amount", 1);
        // The total fee divided by 100 is used as both unit price and total, which matches because
        // buy_amount is 1.
        orderParams.put("product_per_price", payInfo.getTotalFee()/100+"");
        orderParams.put("total_price", payInfo.getTotalFee()/100+"");
        orderParams.put("pay_type", "0");
        orderParams.put("user_info", "");
        // This map holds no access token, so it is logged in full.
        HmLogUtils.d("orderParams = " + GsonCreator.create().toJson(orderParams));
        return orderParams;
    }

    public UnionPayInfo getPayInfo() {
        return mPayInfo;
    }

    /**
     * <pre>
     *     登录成功的时候对其用户信息进行存储
     *
     * </pre>
     */
    public void setmUserInfo(SdkUserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public SdkUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void init(IChannelApi channelApi) {
        this.mChannelApi = channelApi;
    }
}
