/*
 * Receives a pay request from the web page, maps its numeric type to a PayFactory.PayType, asks
 * PayFactory for a fresh IPay and hands it the shared pay parameters and the caller's callback.
 * The parameters always come from ChannelPayManager, never from the page. When no IPay exists for
 * the type, the user sees a short toast and the callback is never invoked.
 */
package com.evdelix.channel_base.play.web;

import android.app.Activity;
import android.widget.Toast;

import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.evdelix.channel_base.play.web.product.IPay;
import com.seldalor.common_utils.HmLogUtils;

import java.util.Map;

/**
 * 类描述：
 *   h5页面内调起SDK，触发充值操作的总调度
 */
public class CutPayManager {

    /**
     * Eagerly created single instance; the class keeps no other state.
     */
    private static CutPayManager instance = new CutPayManager();

    public void invokePay(Activity activity, int payTypeId, final UnionCallBack callBack) {
        // Only payTypeId drives the mapping; the agent type argument is passed as null.
        PayFactory.PayType payType = mapPayType(payTypeId, null);
        HmLogUtils.i(this.getClass().getSimpleName() + ", invokePay(context, payType, prams), payType: " + payType);

        IPay pay = PayFactory.getInstance().getPay(payType);
        if (pay != null) {
            pay.invokePay(activity, getPayParams(), callBack);
        } else {
            Toast.makeText(activity, "不支持的支付类型", Toast.LENGTH_SHORT).show();
            HmLogUtils.e("invalid pay type");
        }

    }

    // 目前所有类型都映射为支付宝
    private PayFactory.PayType mapPayType(int payTypeId, String agentType) {
        // Every id, 14 or any other, ends up as ALIPAY.
        PayFactory.PayType payType = PayFactory.PayType.ALIPAY;
        switch (payTypeId) {
            case 14:
            default:
                payType = PayFactory.PayType.ALIPAY;
                break;
        }
        return payType;

    }

    public static CutPayManager getInstance() {
        return instance;
    }

    /**
     * Delegates to ChannelPayManager; the map goes straight to IPay.invokePay, which adds entries
     * to it.
     */
    public Map<String, Object> getPayParams() {
        return ChannelPayManager.getInstance().getPayParams();
    }
}
