/*
 * Shared channel constants: the SDK version string logged at initialisation, result codes, log
 * message texts, and the identity and payment type of this build's channel.
 */
package com.evdelix.channel_base.constants;

/**
 * ------------------------------------------------------------------
 * 所有渠道公有参数定义
 * ------------------------------------------------------------------
 */

public class ChannelConstants {
    public final static String VERSION = "2.3.3";

    /**
     * 获取接口返回结果
     */
    public static class SdkCode {
        public static final int CODE_OK = 1;
        public static final int CODE_FAIL_NORMAL = -1;
        public static final int CODE_FALI_LOGIN = 10;
        /**
         * Login (10) and payment (20) failures have their own codes, distinct from the generic -1.
         */
        public static final int CODE_FALI_PAY = 20;
    }

    public static class SdkMsg {
        public static final String NET_WORK_EXCEPTION = "网络异常";
        public static final String DATA_EXCEPTION = "数据异常";
    }

    public static class ChannelDefine{
        public static final String CHANNEL_NAME = "vivo";//渠道名称
        public static final int PLATFORM_CHANNEL = 3;//vivo渠道的标识
        public static final String AGENT_TYPE = "2";//代理类型标识
        public static final int PAY_FLAG = 0;//支付功能开关
        /**
         * Unlike its neighbours this value is not final, so code can reassign it at runtime; its
         * default of 39 matches the PayType constant with that value.
         */
        public static int PAY_TYPE = 39;//该渠道对应的支付类型，具体对照UnionCode中的PayType
    }


}
