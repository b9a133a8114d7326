/*
 * Server endpoint addresses. Most are built at class load by appending a path to HOST or PAY_HOST,
 * so changing a host moves every endpoint built on it. UPLOAD_USER_DATA and WEB_SOCKET_URL are
 * complete addresses of their own, on another host and a websocket port.
 */
package com.evdelix.channel_base.constants;

public class UrlConstants {

    /**
     * The trailing slash is needed because the appended paths have no leading slash.
     */
    public static final String HOST = "https://authorize.gamesdk.example/v1/";

    /**
     * Order creation, order status, the pay switch and some signing endpoints use this host, while
     * other signing and order-data endpoints use HOST.
     */
    public static final String PAY_HOST = "https://payments.gamesdk.example/v1/";

    //游戏内激活回传url
    public static final String ACTIVATE_URL = HOST + "activeAccept";

    //登录接口（无防沉迷）
    public static final String UNION_OV_EXCHANGE_URL = HOST + "OauthNew/getAdvertChannel";
    //登录接口（有防沉迷）
    public static final String UNION_LOGIN_URL = HOST + "OauthNew/otherOpenAuthorize";
    //下单接口
    public static final String UNION_ORDER_URL = PAY_HOST + "PayNew/order";
    //查询订单状态
    public static final String QUERY_ORDER_PAY_STATUS_URL = PAY_HOST + "PayNew/queryOrderPayStatus";

    //上传用户数据
    public static final String UPLOAD_USER_DATA = "https://data.gamesdk.example/v1/receive/record";

    // websocket
    public static final String WEB_SOCKET_URL = "wss://server.gamesdk.example:18309/mini";

    //华为防误触
    public static final String HUAWEI_ANTI_TOAST = HOST + "OauthNew/antiToast";

    // 华为支付签名
    public static final String HUAWEI_PAY_SIGN = HOST + "PayNew/huaweiSign";

    // 闪趣支付签名
    public static final String SHANQU_PAY_SIGN = PAY_HOST + "PayNew/shanquOrderSign";

    // 权限规则
    public static final String PRIVATE_RULES = HOST + "oauth/privateRules";

    // 渠道适配中心，支付开关
    public static final String SWITCH_PAY_URL = PAY_HOST + "PayNew/strategyOfApplication";

    // sdk 获取虚拟码接口
    public static final String GET_VIRTUAL_CODE_INFO = HOST + "OauthNew/virtualCode";

    // 上报用户成年状态url
    public static final String REPORT_USER_AGE =   HOST+"userCenter/otherAntiAddiction";

    // UC支付签名获取url
    public static final String UC_PAY_SIGN =   HOST+"PayNew/jiuyouOrderSign";

    // 上报魅族订单数据
    public static final String MEIZU_PAY_SIGN = HOST + "PayNew/meizuOrder";

    // vivo订单数据
    public static final String VIVO_PAY_SIGN = HOST + "PayNew/vivoOrderSign";

    //上报会员订单数据
    public static final String VIPPAYRECORD = HOST + "VipPay/recordJunhaiParams";

    //金立支付
    public static final String JINLI_URL = PAY_HOST + "PayNew/jinliOrder";

    /**
     * On HOST under the userCenter path, like REPORT_USER_AGE.
     */
    public static final String UNION_CHECK_INDULGE = HOST + "userCenter/userAntiCheck";

    /**
     * Built on HOST, unlike the order endpoints that use PAY_HOST.
     */
    public static final String KUPAI_ORDER_PARAMS = HOST + "PayNew/kupaiOrderParams";
}
