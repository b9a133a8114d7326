/*
 * Singleton factory that builds a new IPay on each call: ALIPAY yields an AliPay, and any other
 * value yields null, which CutPayManager reports as unsupported.
 */
package com.evdelix.channel_base.play.web;

import com.evdelix.channel_base.play.web.product.AliPay;
import com.evdelix.channel_base.play.web.product.IPay;

/**
 * 类描述：
 *   支付实例的工厂
 */
public class PayFactory {

    private static PayFactory instance = new PayFactory();

    /**
     * 支付类型
     */
    public enum PayType {
        ALIPAY,  // 支付宝
    }

    public IPay getPay(PayType type) {
        switch (type) {

            case ALIPAY:
                return new AliPay();

            default:
                return null;
        }
    }

    public static PayFactory getInstance() {
        return instance;
    }
}
