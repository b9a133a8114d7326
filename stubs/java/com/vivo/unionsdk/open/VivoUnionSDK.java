// Stand-in for the vivo union SDK (the phone maker's sign-in and billing service), which cannot be had here:
// a local account made on this device for the process, pay that answers unpaid unless a test set it paid,
// paid orders kept as missed until reported complete, and real-name/install-source state a test may set.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";
    private static final int PAY_RESULT_FAILED = -2;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static String sAppId;
    private static VivoAccountCallback sAccountCallback;
    private static MissOrderEventHandler sMissOrderHandler;
    private static String sOpenId;
    private static String sAuthToken;
    private static String sUserName;
    private static VivoRoleInfo sRoleInfo;
    // trans number -> order, and trans number -> paying open id
    private static final Map<String, OrderResultInfo> sMissOrders = new LinkedHashMap<>();
    private static final Map<String, String> sOrderOwners = new LinkedHashMap<>();

    private static boolean sPaid;
    private static boolean sRealName;
    private static int sAge;
    private static boolean sRealNameLookupFails;
    private static String sChannelInfo = "";

    /** Test only: makes payV2 answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /** Test only: the real-name state getRealNameInfo reports (default: not real-named, age 0). */
    public static void setRealNameForTest(boolean realName, int age) {
        sRealName = realName;
        sAge = age;
    }

    /** Test only: makes getRealNameInfo fail (default false). */
    public static void setRealNameLookupFailsForTest(boolean fails) {
        sRealNameLookupFails = fails;
    }

    /** Test only: the install source getChannelInfo reports (default ""). */
    public static void setChannelInfoForTest(String channelInfo) {
        sChannelInfo = channelInfo;
    }

    /** Test only: the local account that login reports, once made. */
    public static String openIdForTest() {
        return sOpenId;
    }

    public static String authTokenForTest() {
        return sAuthToken;
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        sAppId = appId;
        Log.d(TAG, "initSdk appId=" + appId + " debug=" + debug);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        sMissOrderHandler = handler;
    }

    public static void getChannelInfo(final ChannelInfoCallback callback) {
        final String channelInfo = sChannelInfo;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReadResult(channelInfo);
            }
        });
    }

    public static synchronized void login(Activity activity) {
        if (sOpenId == null) {
            sOpenId = UUID.randomUUID().toString().replace("-", "");
            sAuthToken = UUID.randomUUID().toString().replace("-", "");
            sUserName = "vivo_" + sOpenId.substring(0, 8);
        }
        final VivoAccountCallback callback = sAccountCallback;
        if (callback == null) {
            Log.w(TAG, "login: no account callback registered");
            return;
        }
        final String name = sUserName, openId = sOpenId, token = sAuthToken;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoAccountLogin(name, openId, token);
            }
        });
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        Map<String, String> params = payInfo.toMapParams();
        final int code;
        final OrderResultInfo info;
        if (sPaid) {
            String transNo = UUID.randomUUID().toString().replace("-", "");
            info = new OrderResultInfo(params.get("cpOrderNumber"), transNo);
            synchronized (VivoUnionSDK.class) {
                sMissOrders.put(transNo, info);
                sOrderOwners.put(transNo, params.get("extUid"));
            }
            code = 0;
        } else {
            info = new OrderResultInfo(params.get("cpOrderNumber"), "");
            code = PAY_RESULT_FAILED;
            Log.w(TAG, "payV2: order " + params.get("cpOrderNumber") + " not paid");
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, info);
            }
        });
    }

    public static void exit(final Activity activity, final VivoExitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("确定退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onExitConfirm();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onExitCancel();
                            }
                        })
                        .show();
            }
        });
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        sRoleInfo = roleInfo;
        Log.d(TAG, "reportRoleInfo role=" + roleInfo.roleId + " level=" + roleInfo.roleLevel + " name=" + roleInfo.roleName
                + " server=" + roleInfo.serviceAreaId + "/" + roleInfo.serviceAreaName);
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final boolean fails = sRealNameLookupFails, realName = sRealName;
        final int age = sAge;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fails) {
                    callback.onGetRealNameInfoFailed();
                } else {
                    callback.onGetRealNameInfoSucc(realName, age);
                }
            }
        });
    }

    public static synchronized void reportOrderComplete(List<String> transNos, boolean isSucc) {
        for (String transNo : transNos) {
            sMissOrders.remove(transNo);
            sOrderOwners.remove(transNo);
        }
        Log.d(TAG, "reportOrderComplete " + transNos + " succ=" + isSucc);
    }

    public static void queryMissOrderResult(String openId) {
        final MissOrderEventHandler handler = sMissOrderHandler;
        if (handler == null) {
            return;
        }
        final List<OrderResultInfo> orders = new ArrayList<>();
        synchronized (VivoUnionSDK.class) {
            for (Map.Entry<String, OrderResultInfo> entry : sMissOrders.entrySet()) {
                if (openId != null && openId.equals(sOrderOwners.get(entry.getKey()))) {
                    orders.add(entry.getValue());
                }
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.process(orders);
            }
        });
    }
}
