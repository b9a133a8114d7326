/*
 * Static helpers for paying through the vivo union SDK. vivoPay first has ChannelPayManager switch
 * the payment and create an order. It then builds a ChannelPayInfo from the reply and calls pay.
 * pay asks a server to sign the order, starts VivoUnionSDK.payV2 with the signed VivoPayInfo, and
 * on success reports the transaction number and, 1.2 s later, calls sendProp. queryOrderPayStatus
 * separately asks a server whether an order has been paid. Results reach the caller only through
 * UnionCallBack.
 */
package com.evdelix.vivo_sdk_evdelix.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.evdelix.channel_base.bean.ChannelPayInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.evdelix.channel_base.utils.XmlTools;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.http_common.BHttpUtil;
import com.seldalor.http_common.callback.BHttpCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoPayManager {

  /**
   * new Handler() binds to the Looper of the thread that first loads this class, so the delayed
   * sendProp runs on that thread. That thread must have a Looper.
   */
  private static Handler mHander = new Handler();


  //正式支付
  public static void pay(final Activity context, ChannelPayInfo channelPayInfo,
      final UnionPayInfo unionPayInfo, final UnionCallBack callBack) {
    HmLogUtils.d("real pay");
    // The same appid is sent for signing and set on VivoPayInfo, so the signed request and the SDK
    // request agree.
    final String appid = XmlTools.getXmlTagWithKey(context, "vivo_appid");

    Map<String, Object> params = new HashMap<>();
    params.put("notifyUrl", channelPayInfo.getCallBackUrl());
    // The amount is turned into a string the same way here and in setOrderAmount, so the signed
    // amount matches the amount paid.
    params.put("orderAmount", channelPayInfo.getTotleChange() + "");
    params.put("orderDesc", channelPayInfo.getProductDesc());
    params.put("orderTitle", channelPayInfo.getProductName());
    params.put("appId", appid);
    params.put("order_sn", channelPayInfo.getOutTradeNo());
    params.put("ad_id", UnionVivoSdk.getInstance().getChannelInfo());
    // The order number is sent as extInfo both for signing and in the builder below.
    params.put("extInfo", channelPayInfo.getOutTradeNo());

    BHttpUtil.postLumen("https://authorize.paysdk.example/v1/PayNew/vivoOrderSign", params, true, true,
        new BHttpCallback() {
          @Override public void onResponse(String response) {
            HmLogUtils.d("postLumen onResponse==>" + response);
            try {
              JSONObject jsonObject = new JSONObject(response);
              String msg = jsonObject.optString("msg");
              // getInt throws JSONException when ret is missing. The catch below turns that into
              // code 20, "数据异常". A missing msg becomes an empty string instead.
              int ret = jsonObject.getInt("ret");
              // Any ret other than 1 reports the server's msg with code 20.
              if (ret == 1) {
                String orderSign = jsonObject.getString("content");
                VivoPayInfo.Builder payInfoBuilder = new VivoPayInfo.Builder();
                payInfoBuilder.setAppId(appid)
                    .setCpOrderNo(channelPayInfo.getOutTradeNo())  //订单号, 每个订单都需要保持唯一性。
                    .setProductName(channelPayInfo.getProductName())  //商品名称，具体的游戏商品名称。
                    .setProductDesc(channelPayInfo.getProductDesc()) //商品描述：具体的游戏商品描述。
                    .setOrderAmount(channelPayInfo.getTotleChange() + "")
                    .setExtUid(UnionVivoSdk.getInstance().getOpenId())  //用户ID，用于回调结果区分用户
                    .setNotifyUrl(channelPayInfo.getCallBackUrl()) //回调地址
                    .setExtInfo(channelPayInfo.getOutTradeNo()) //额外参数：传入订单号
                    .setVivoSignature(orderSign);// 服务端返回的支付签名
                final VivoPayInfo payInfo = payInfoBuilder.build();
                HmLogUtils.d("vivo支付参数：" + new JSONObject(payInfo.toMapParams()));

                HmLogUtils.d(
                    "= " + orderSign + " 必过单号 = " + channelPayInfo.getOutTradeNo() + "callback_url = "
                        + channelPayInfo.getCallBackUrl());
                VivoUnionSDK.payV2(context, payInfo, new VivoPayCallback() {
                  @Override public void onVivoPayResult(int i, final OrderResultInfo orderResultInfo) {
                    // 0 成功，-1 取消
                    if (i == 0) {
                      HmLogUtils.d("vivo支付成功");
                      callBack.onSuccess(orderResultInfo.getTransNo());
                      // The caller's success callback runs first; sendProp follows 1200 ms later
                      // on the handler's thread.
                      mHander.postDelayed(new Runnable() {
                        @Override public void run() {
                          UnionVivoSdk.getInstance().sendProp(orderResultInfo, false);
                        }
                      }, 1200);
                    } else if (i == -1) {
                      callBack.onFailure(20, "支付取消");
                    } else {
                      callBack.onFailure(20, "支付失败");
                    }
                  }
                });
              } else {
                callBack.onFailure(20, msg);
              }
            } catch (Exception e) {
              e.printStackTrace();
              callBack.onFailure(20, "数据异常");
            }
          }

          @Override public void onFailure(int errorCode, IOException e) {
            HmLogUtils.d("postLumen onFailure==>" + e.toString());
            // The transport error code is dropped; every network failure is reported as 20,
            // "网络异常".
            callBack.onFailure(20, "网络异常");
          }
        });

  }

  private static VivoPayInfo createVivoPayInfo(Activity activity, ChannelPayInfo channelPayInfo) {

    return null;
  }

  /**
   * vivo的切换支付
   */
  public static void vivoPay(final Activity context, final SdkUserInfo sdkUserInfo,
      final UnionPayInfo payInfo, final UnionCallBack callBack) {

    UiUtil.showProgressDialog(context);
    // The caller's callback is stored on the shared ChannelPayManager singleton before the switch,
    // so that manager can reach it too.
    ChannelPayManager.getInstance().payCallback = callBack;
    ChannelPayManager.getInstance()
        .switchPayment(context, sdkUserInfo, payInfo, new UnionCallBack<String>() {
          @Override public void onSuccess(String data) {
            HmLogUtils.d("switchPayment success：" + data);
            // The dialog is shown again for the order request and hidden on either outcome of pay.
            UiUtil.showProgressDialog(context);
            ChannelPayManager.getInstance().pay(context, payInfo, new UnionCallBack<JSONObject>() {
              @Override public void onSuccess(JSONObject jsonResponse) {
                HmLogUtils.d("pay success：" + jsonResponse);
                UiUtil.hideProgressDialog();
                // optString yields an empty string rather than throwing when order_sn or
                // callback_url is absent.
                final String orderSn = jsonResponse.optString("order_sn");
                String callBackUrl = jsonResponse.optString("callback_url");
                ChannelPayInfo channelPayInfo = new ChannelPayInfo();
                /**
                 * 39 为vivo支付渠道编号
                 */
                channelPayInfo.setAmount("pay_type=" + 39);
                channelPayInfo.setCallBackUrl(callBackUrl);
                channelPayInfo.setOutTradeNo(orderSn);
                channelPayInfo.setProductDesc(payInfo.getProductDesc());
                channelPayInfo.setProductName(payInfo.getProductName());
                channelPayInfo.setTotleChange(payInfo.getTotleChange());
                // The caller's own callback is passed through, so the payment result reaches it
                // directly from pay.
                pay(context, channelPayInfo, payInfo, callBack);
              }

              @Override public void onFailure(int errorCode, String errorMsg) {
                HmLogUtils.d("pay fail：" + errorMsg);
                UiUtil.hideProgressDialog();
                callBack.onFailure(20, errorMsg);
              }
            });
          }

          @Override public void onFailure(int errorCode, String errorMsg) {
            HmLogUtils.d("switchPayment fail：" + errorMsg);
            // Unlike the other failures in this flow, the switchPayment error code is passed
            // through unchanged instead of being replaced by 20.
            callBack.onFailure(errorCode, errorMsg);
          }
        });
  }

  /**
   * 查询订单是否支付成功
   */
  public static void queryOrderPayStatus(String orderSn, final UnionCallBack unionCallBack) {
    Map<String, Object> params = new HashMap<>();
    params.put("order_sn", orderSn);
    BHttpUtil.postLumen("https://payments.paysdk.example/v1/PayNew/queryOrderPayStatus", params, true, true,
        new BHttpCallback() {
          @Override public void onResponse(String response) {
            HmLogUtils.d("queryOrderPayStatus:" + response);
            // A null or empty reply is treated as bad data and reported with -1.
            if (!TextUtils.isEmpty(response)) {
              try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt returns 0 when ret is absent, so such a reply takes the failure branch
                // with code 0.
                int ret = jsonObject.optInt("ret");
                String msg = jsonObject.optString("msg");
                if (ret == 1) {
                  JSONObject contentObject = jsonObject.optJSONObject("content");
                  // optBoolean returns false when pay_success is absent, so the caller receives
                  // false, not an error.
                  boolean paySuccess = contentObject.optBoolean("pay_success");
                  unionCallBack.onSuccess(paySuccess);
                } else {
                  // The server's ret is passed through as the error code.
                  unionCallBack.onFailure(ret, msg);
                }
              } catch (JSONException e) {
                e.printStackTrace();
                unionCallBack.onFailure(-1, "数据异常");
              }
            } else {
              unionCallBack.onFailure(-1, "数据异常");
            }
          }

          @Override public void onFailure(int errorCode, IOException e) {
            // Network failures are reported as -1 here, whereas pay reports them as 20.
            unionCallBack.onFailure(-1, "网络异常");
          }
        });
  }
}
