/*
 * Bridge object exposed to page JavaScript as window.UnionSDK. The page reads device, user, game,
 * role and order data as JSON strings, gets a signature over them, and calls back to start a
 * payment, quit or close. Navigation calls go to the QuitInterface, and payment calls go to a
 * WebPayInterface held in a static field. Order data is rebuilt on each call from
 * ChannelPayManager's current UnionPayInfo into a key-sorted TreeMap. JavascriptInterface methods
 * run on the WebView's bridge thread, not the UI thread.
 */
package com.evdelix.channel_base.play.web.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.common.ServiceInfo;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.evdelix.channel_base.utils.SignUtils;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

/**
 * H5支付时，Java与JS的交互逻辑
 * 为 H5 Html注入:
 * window.UnionSDK.invokePay(type, params);
 * window.UnionSDK.back2Game();
 */
public class JavaInterface {
    /**
     * Name under which WebViewBase registers this object, so the page calls it as window.UnionSDK.
     */
    public static final String INTERFACE_NAME = "UnionSDK";

    private WebView webView;
    private QuitInterface quitInterface;

    private Gson mGson;

    private String userInfo;
    private String payInfo;

    /**
     * Static, so setWebPayInterface on any instance replaces the handler for all instances; the
     * most recently registered one receives every invokePay.
     */
    private static WebPayInterface webPayInterface;

    /**
     * 支付参数
     */
    private static String payParams;

    public static void setPayParams(String payParams) {
        HmLogUtils.d("JavaInterface setPayParams = " + payParams);
        JavaInterface.payParams = payParams;
    }

    public JavaInterface(WebView wView) {
        this.webView = wView;
        mGson = GsonCreator.create();
    }

    /**
     * 页面返回
     */
    @JavascriptInterface
    public void backPress() {
        HmLogUtils.d("JavaInterface backPress");
        // quitInterface is set through WebViewBase.setQuitInterface, and a call made before that
        // throws NullPointerException.
        quitInterface.onQuit();
    }

    /**
     * 回退到游戏入口
     */
    @JavascriptInterface
    public void back2Game() {
        HmLogUtils.d("JavaInterface back2Game");
        quitInterface.back2Game();
    }

    /**
     * 支付调用
     */
    @JavascriptInterface
    public void invokePay(int payType, String payTypeId) {
        HmLogUtils.i(this.getClass().getSimpleName() +
                ", webview call " + "invokePay( type: " + payType + ", params: " + payTypeId + ")");
        // Both arguments come from the page, and WebActivity reads the parameters from
        // ChannelPayManager rather than from this string.
        webPayInterface.invokePay(payType, payTypeId);
    }

    /**
     * 支付调用
     */
    @JavascriptInterface
    public void invokePayType(int payType, String payTypeId) {
        HmLogUtils.i(this.getClass().getSimpleName() +
                ", webview call " + "invokePay( type: " + payType + ", params: " + payTypeId + ")");
        // Follows the same path as invokePay, exposed under a second name for pages that call
        // invokePayType.
        webPayInterface.invokePay(payType, payTypeId);
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        HmLogUtils.i("PayJsInterface JS 调起 getDeviceInfo");

        Gson gson = GsonCreator.create();
        // Serializes the current device data with a new Gson on each call.
        String devices = gson.toJson(DeviceInfo.getInstance().getCommonDeviceData());
        HmLogUtils.i("getDeviceInfo =  " + devices);
        return devices;
    }

    /**
     * 提供支付参数信息
     *
     * @return
     */
    @JavascriptInterface
    public String getPayInfo() {
        UnionPayInfo unionPayInfo = ChannelPayManager.getInstance().getPayInfo();
        // These setters act on the object returned by the first getPayInfo call. The JSON is built
        // from a second call through getWxPayInfo, which writes pay_type and agent_type itself.
        unionPayInfo.setPayType(19);
        unionPayInfo.setAgent_type("2");

        String payInfoToH5 = mGson.toJson(getWxPayInfo(ChannelPayManager.getInstance().getPayInfo()));
        HmLogUtils.d("JavaInterface getPayInfo " + payInfoToH5);
        return payInfoToH5;
    }

    /**
     * 提供用户信息
     *
     * @return
     */
    @JavascriptInterface
    public String getUserInfo() {
        HmLogUtils.i("PayJsInterface JS 调起 getUserInfo");

        Gson gson = GsonCreator.create();
        String info = gson.toJson(ChannelPayManager.getInstance().getUserInfo());

        HmLogUtils.i("getUserInfo =  " + info);
        return info;
    }

    @JavascriptInterface
    public String getSign() {
        // TreeMap fixes the key order to channel_platform, device, game, other, role, verify
        // before the map reaches SignUtils.toSign.
        Map<String, Object> map = new TreeMap<>();
        map.put("verify", getWxPayInfo(ChannelPayManager.getInstance().getPayInfo()));
        map.put("other", ServiceInfo.getOthers());
        map.put("channel_platform", ServiceInfo.getChannelPlatForm());
        map.put("device", ServiceInfo.getDeviceInfo());
        map.put("game", ServiceInfo.getGameInfo(webView.getContext()));
        map.put("role", ServiceInfo.getRole());

        return SignUtils.toSign(map);
    }

    /**
     * Numeric fields are turned into strings, and currency, pay type, platform and agent type are
     * fixed values. The same UnionPayInfo therefore always gives the same map, whose keys are
     * sorted from access_token to total_charge.
     */
    private Map<String, Object> getWxPayInfo(UnionPayInfo payInfo) {
        Map<String, Object> orderParams = new TreeMap<>();

        orderParams.put("access_token", payInfo.getAccessToken());
        orderParams.put("out_trade_no", payInfo.getOutTradeNo());
        orderParams.put("async_callback_url", payInfo.getCallBackUrl());
        orderParams.put("product_amount", String.valueOf(payInfo.getProductAccount()));
        orderParams.put("product_desc", payInfo.getProductDesc());
        orderParams.put("product_id", payInfo.getProductId());
        orderParams.put("product_name", payInfo.getProductName());
        orderParams.put("rate", String.valueOf(payInfo.getRate()));
        orderParams.put("role_id", payInfo.getRoleId());
        orderParams.put("role_name", payInfo.getRoleName());
        orderParams.put("total_charge", String.valueOf(payInfo.getTotalFee()));
        orderParams.put("currency_code", "CNY");
        orderParams.put("server_id", payInfo.getServerId());
        orderParams.put("pay_type", "19");
        orderParams.put("platform_id", "3");

        orderParams.put("agent_type", "2");

        HmLogUtils.d("orderParams = " + GsonCreator.create().toJson(orderParams));
        return orderParams;
    }

    /**
     * 支付成功，返回页面
     */
    @JavascriptInterface
    public void backToGame() {
        HmLogUtils.d("JavaInterface backToGame");
        // Has the same effect as back2Game, under a second name.
        quitInterface.back2Game();
    }

    @JavascriptInterface
    public void paySuccess() {
        // The game callback gets the success message first. The WebView's context is then cast to
        // Activity and finished, which requires the WebView to have been built with an Activity.
        if (ChannelPayManager.getInstance().payCallback != null) {
            ChannelPayManager.getInstance().payCallback.onSuccess("支付成功");
        }
        ((Activity) webView.getContext()).finish();
    }

    @JavascriptInterface
    public String getChannelPlatform() {
        // Each getter serializes the current ServiceInfo value with the shared mGson.
        return mGson.toJson(ServiceInfo.getChannelPlatForm());
    }

    @JavascriptInterface
    public String getGameInfo() {
        return mGson.toJson(ServiceInfo.getGameInfo(webView.getContext()));
    }

    @JavascriptInterface
    public String getOtherInfo() {
        return mGson.toJson(ServiceInfo.getOthers());
    }

    @JavascriptInterface
    public String getRoleInfo() {
        return mGson.toJson(ServiceInfo.getRole());
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public void setQuitInterface(QuitInterface quitInterface) {
        this.quitInterface = quitInterface;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setWebPayInterface(WebPayInterface webPayInterface) {
        JavaInterface.webPayInterface = webPayInterface;
    }

    /**
     * Implemented by WebActivity: backPress leads to onQuit, while back2Game and backToGame both
     * lead to back2Game.
     */
    public interface QuitInterface {
        void onQuit();

        void back2Game();
    }

    /**
     * Implemented by WebActivity; invokePay is the only member this class calls.
     */
    public interface WebPayInterface {
        void showPayQuitDialog();

        void invokePay(int payType, String params);

        void onPayResult(int payResult);
    }

}
