/*
 * Integer payment type codes and the string names used as request parameter keys. PayType maps
 * channels to numeric codes, ServerParams lists the general request and device keys, and PayParams
 * repeats the order-related subset. The strings are the exact field names exchanged with the
 * server, so renaming a constant is harmless while changing a value changes what is sent.
 */
package com.evdelix.channel_base.constants;

public class UnionCode {

    /**
     * Codes are not contiguous and are compared as plain ints, so a new channel needs the value
     * the server expects, not the next free number.
     */
    public static final class PayType {
        // 0 base 不作渠道执行
        public static final int BASE = 0;
        // 9 电脑直接扫码支付
        public static final int ALIPAY_WEB = 9;
        // 14 支付宝支付
        public static final int ALIPAY = 14;
        // 19 微信支付
        public static final int WEB_WX = 19;
        // 35 Oppo支付
        public static final int OPPO = 35;
        // 36 华为支付
        public static final int HUAWEI = 36;
        // 38 小米支付
        public static final int XIAOMI = 38;
        // 39 vivo渠道支付类型
        public static final int VIVO = 39;
        // 47 魅族支付
        public static final int MEIZU = 47;
        // 48 哔哩哔哩支付
        public static final int BILIBILI = 48;
        // 51 UC支付
        public static final int UC = 51;
        // 52 联想支付
        public static final int LIANXIANG = 52;
        // 53 360支付
        public static final int QIHOO = 53;
        // 54 三星支付
        public static final int SAMSUMG = 54;
        // 57 第三方渠道百度支付
        public static final int BAIDU = 57;
        // 58 努比亚支付
        public static final int NUBIA = 58;
        // 酷派支付
        public static final int KUPAI = 60;
        // 闪趣支付
        public static final int SHANQU = 60;
        // 金立支付
        public static final int JinLi = 61;
        // 4399支付
        public static final int GAME4399 = 62;
        // 大晨支付
        public static final int DACHEN = 63;
    }

    /**
     * Keys for server request fields, covering order, role, device, app and signing data.
     */
    public static final class ServerParams{
        /**
         * The same string appears in PayParams, so either class yields the same key.
         */
        public static final String ASYNC_CALLBACK_URL = "async_callback_url";

        public static final String ACCESS_TOKEN = "access_token";

        public static final String ACTION_TYPE = "action_type";

        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_AMOUNT = "product_amount";
        public static final String OUT_TRADE_NO = "out_trade_no";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_LEVEL = "role_level";
        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String AGENT_TYPE = "agent_type";
        public static final String CURRENCY_CODE = "currency_code";
        public static final String RATE = "rate";
        /**
         * A currency value rather than a field name, meant for the field named by CURRENCY_CODE.
         */
        public static final String CURRENCYCODE = "CNY";
        public static final String TOTAL_CHARGE = "total_charge";
        public static final String PLATFORM_ID = "platform_id";
        public static final String PAY_TYPE = "pay_type";
        public static final String ROLE_ONLINE_TIME = "role_online_time";
        public static final String UNION_EXTEND  ="union_extend";
        public static final String ANDROID_ID = "android_id";
        /**
         * A separate key from IMEI below, so the two are sent as different fields.
         */
        public static final String ANDROID_IMEI = "android_imei";
        public static final String EXTRA_DATA = "extra_data";
        public static final String SDK_VERSION = "sdk_version";
        /**
         * SDK_VERSION and SDK_VER are two distinct keys with different values.
         */
        public static final String SDK_VER = "sdk_ver";
        public static final String APPLICATION_VERSION = "application_version";
        public static final String SYSTEM_VERSION = "system_version";
        public static final String DEVICE_NAME = "device_name";
        /**
         * The constant name differs from its value; the server receives "application_name".
         */
        public static final String APP_NAME = "application_name";
        public static final String IMEI = "imei";
        public static final String IMSI = "imsi";
        public static final String MAC = "mac";
        public static final String MODEL = "model";
        public static final String APP_DATA = "app_data";
        public static final String BLUETOOTH = "bluetooth";
        public static final String SCREEN_SIZE = "screen_size";
        public static final String SCREEN_WIDTH = "screen_width";
        public static final String SCREEN_HEIGHT = "screen_height";
        public static final String SCREEN_BRIGHTNESS = "screen_brightness";
        public static final String BATTERY_LEVEL = "battery_level";
        public static final String DEVICE_ID = "device_id";
        public static final String OS_VER = "os_ver";
        public static final String WIFI_NAME = "wifi_name";
        public static final String NET_TYPE = "net_type";
        public static final String UNION_APP_ID = "union_app_id";
        public static final String UNION_CHANNEL = "union_channel";
        /**
         * This is also the field name VirtualDeviceCodeManager reads from the virtual-code
         * response.
         */
        public static final String VIRTUAL_CODE = "virtual_code";
        public static final String OS_TYPE = "os_type";
        public static final String ANDROID_ADV_ID = "android_adv_id";
        /**
         * The constant is spelt as shown, but its value is the correctly spelt "user_agent".
         */
        public static final String USER_AGETN = "user_agent";
        public static final String BRAND = "brand";
        public static final String OAID = "oaid";
        public static final String FROM = "from";
        public static final String TIME = "time";
        public static final String ORDER = "order";
        public static final String SIGN = "sign";
        public static final String EXTEND = "extend";
        public static final String PACKAGE_NAME = "package_name";
    }

    /**
     * Order keys with the same values as their ServerParams namesakes, plus USER_ID, which
     * ServerParams lacks.
     */
    public static final class PayParams{
        public static final String ASYNC_CALLBACK_URL = "async_callback_url";
        public static final String USER_ID = "user_id";
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_AMOUNT = "product_amount";
        public static final String OUT_TRADE_NO = "out_trade_no";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String SERVER_ID = "server_id";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String AGENT_TYPE = "agent_type";
        public static final String CURRENCY_CODE = "currency_code";
        public static final String RATE = "rate";
        public static final String TOTAL_CHARGE = "total_charge";
        public static final String PLATFORM_ID = "platform_id";
        public static final String PAY_TYPE = "pay_type";
    }

    /**
     * Holds a single key, JH_VIP_PAY_RECORD, which its own comment says the back end queries.
     */
    public static final class NormalParams{
        //后台查询会使用
        public static final String JH_VIP_PAY_RECORD = "jh_vip_pay_record";
    }

}
