/*
 * Static bridge between the H5 shell and the channel SDK. The activity forwards its lifecycle
 * events here, and the page's init, login, logout, buy, exit and role-data calls go to the SDK,
 * with answers sent through IDispatcherCb.onFinished as a code plus a JSON object. Every call
 * shares three static fields: the last activity, the account listener and a pending page logout.
 * login must run before logout, because login installs the logout callback that carries a logout's
 * result; the getters and onLoginRsp need an activity stored by an earlier call.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.AgentSdkConstants;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.utils.GsonCreator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 shell's one door to the channel SDK: every call is handed to the channel's IUnionSdk.
 */
public class ChannelInterface {

    /**
     * Codes sent to IDispatcherCb.onFinished; each failure here uses CODE_FAIL with a {"msg":
     * message} object.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;
    public static final int CODE_LOGOUT_SUCCESS = 22;
    public static final int CODE_CHANNEL_EXIT_UI = 25;
    /**
     * Not a result code: the value placed under "content" alongside CODE_CHANNEL_EXIT_UI.
     */
    public static final int EXIT_CONFIRMED = 34;

    /**
     * Replaced by most calls; onPause, onStop, onDestroy, onActivityResult,
     * onRequestPermissionsResult and uploadUserData leave it as it is. It stays null until a call
     * that sets it has run, which the getters below require.
     */
    private static Activity sActivity;
    /**
     * Hears logouts the channel reports while no page logout is pending; each login replaces it.
     */
    private static ActionListenerAdapter sActionListener;
    // Set only while a logout asked for by the page runs; a logout the SDK starts itself goes to
    // the action listener instead.
    private static IDispatcherCb sLogoutCb;

    /**
     * Every forwarded call except onRestart goes through this accessor, so it alone picks the
     * channel implementation.
     */
    private static IUnionSdk getSdk() {
        return UnionVivoSdk.getInstance();
    }

    // A pay result may come on the H5 pay page's JS bridge thread; the shell loads it into the WebView.
    private static void finishOnUiThread(Activity activity, final IDispatcherCb cb, final int code, final JSONObject data) {
        // runOnUiThread runs the callback at once when already on the UI thread, otherwise posts
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cb.onFinished(code, data);
            }
        });
    }

    /**
     * Builds a one-entry object, e.g. result("msg", "no network") gives {"msg":"no network"}; a
     * null value leaves it empty, and on a JSONException the trace is printed and the object
     * returned empty.
     */
    private static JSONObject result(String key, Object value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void onCreate(Activity activity) {
        sActivity = activity;
        getSdk().onCreate(activity);
    }

    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        sActivity = activity;
        getSdk().init(activity);
        // Success is reported as soon as the channel's init call returns; no channel callback is
        // awaited and no failure is sent.
        cb.onFinished(CODE_SUCCESS, new JSONObject());
    }

    public static void login(Activity activity, final IDispatcherCb cb, ActionListenerAdapter listener) {
        sActivity = activity;
        sActionListener = listener;
        // Set before login so every later logout is routed: while a page logout is running,
        // sLogoutCb gets CODE_LOGOUT_SUCCESS; otherwise the channel started it and the action
        // listener is told.
        getSdk().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (sLogoutCb != null) {
                    sLogoutCb.onFinished(CODE_LOGOUT_SUCCESS, new JSONObject());
                } else if (sActionListener != null) {
                    sActionListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure is passed on only while a page logout is pending.
                if (sLogoutCb != null) {
                    sLogoutCb.onFinished(CODE_FAIL, result("msg", message));
                }
            }
        });
        getSdk().login(activity, new UnionCallBack<UnionLoginInfo>() {
            @Override
            public void onSuccess(UnionLoginInfo info) {
                // authorize_code goes out as session_id and the account as uid; a null value
                // leaves its key out.
                JSONObject data = new JSONObject();
                try {
                    data.put("session_id", info.getAuthorize_code());
                    data.put("uid", info.getUnion_user_account());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onFinished(CODE_SUCCESS, data);
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.e("login fail " + code + " " + message);
                cb.onFinished(CODE_FAIL, result("msg", message));
            }
        });
    }

    public static void logout(final Activity activity, final IDispatcherCb cb) {
        sActivity = activity;
        // The page calls on its JS bridge thread; the channel and the WebView callback need the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The channel answers through the logout callback set at login, before logout returns.
                sLogoutCb = cb;
                // With a null callback the result comes only through the logout callback; since
                // sLogoutCb is cleared next, an answer arriving after this call returns would
                // reach the action listener instead of cb.
                getSdk().logout(activity, null);
                sLogoutCb = null;
            }
        });
    }

    /**
     * Copies the page's order into UnionPayInfo: payInfo becomes productDesc, productCount becomes
     * productAccount, and realPayMoney fills both totalFee and totleChange; roleLevel, serverName
     * and extraData are not passed on.
     */
    public static void buy(final Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                           String serverId, String serverName, String productName, String productId,
                           String payInfo, int productCount, int realPayMoney, String notifyUrl,
                           String extraData, final IDispatcherCb cb) {
        sActivity = activity;
        UnionPayInfo unionPayInfo = new UnionPayInfo();
        unionPayInfo.setOutTradeNo(orderId);
        unionPayInfo.setRoleId(roleId);
        unionPayInfo.setRoleName(roleName);
        unionPayInfo.setServerId(serverId);
        unionPayInfo.setProductName(productName);
        unionPayInfo.setProductId(productId);
        unionPayInfo.setProductDesc(payInfo);
        unionPayInfo.setProductAccount(productCount);
        unionPayInfo.setTotalFee(realPayMoney);
        unionPayInfo.setTotleChange(realPayMoney);
        unionPayInfo.setCallBackUrl(notifyUrl);
        getSdk().pay(activity, unionPayInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                finishOnUiThread(activity, cb, CODE_SUCCESS, new JSONObject());
            }

            @Override
            public void onFailure(int code, String message) {
                finishOnUiThread(activity, cb, CODE_FAIL, result("msg", message));
            }
        });
    }

    public static void exit(Activity activity, final IDispatcherCb cb) {
        sActivity = activity;
        // The channel shows its own exit dialog and calls back only when the player confirms.
        getSdk().exit(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The page gets CODE_CHANNEL_EXIT_UI with {"content": EXIT_CONFIRMED}.
                cb.onFinished(CODE_CHANNEL_EXIT_UI, result("content", EXIT_CONFIRMED));
            }

            @Override
            public void onFailure(int code, String message) {
                cb.onFinished(CODE_FAIL, result("msg", message));
            }
        });
    }

    public static void uploadUserData(Activity activity, HashMap<String, Object> params) {
        // The map is wrapped in a JSONObject for the channel; sActivity is not updated here.
        getSdk().uploadUserData(activity, new JSONObject(params));
    }

    public static void onLoginRsp(String loginRsp) {
        try {
            JSONObject jsonObject = new JSONObject(loginRsp);
            // A missing code counts as CODE_FAIL, so only a reply like
            // {"code":0,"loginInfo":{...}} reaches the channel, using the stored activity; any
            // other code is ignored.
            if (jsonObject.optInt("code", CODE_FAIL) == CODE_SUCCESS) {
                SdkUserInfo userInfo = GsonCreator.create().fromJson(
                        jsonObject.getJSONObject("loginInfo").toString(), SdkUserInfo.class);
                getSdk().onLoginRsp(sActivity, userInfo);
            }
        } catch (JSONException e) {
            // Bad JSON or a missing loginInfo object ends here: the trace is printed and nothing
            // is forwarded.
            e.printStackTrace();
        }
    }

    /**
     * Read through XmlUtils with the stored activity as context, like the two ids below.
     */
    public static String getGameId() {
        return XmlUtils.getStringValue(sActivity, AgentSdkConstants.AGENT_GAME_ID);
    }

    public static String getChannelID() {
        return XmlUtils.getStringValue(sActivity, AgentSdkConstants.AGENT_CHANNEL_ID);
    }

    public static String getGameChannelId() {
        return XmlUtils.getStringValue(sActivity, AgentSdkConstants.AGENT_GAME_CHANNEL_ID);
    }

    public static String getGameName() {
        return sActivity.getApplicationInfo().loadLabel(sActivity.getPackageManager()).toString();
    }

    public static String getGameVersion() {
        try {
            return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup yields an empty version string.
            return "";
        }
    }

    public static void onStart(Activity activity) {
        sActivity = activity;
        getSdk().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        sActivity = activity;
        // Unlike the other lifecycle calls, restart goes to AssembleEnter's shared instance, not
        // the channel SDK.
        AssembleEnter.share().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        sActivity = activity;
        getSdk().onResume(activity);
    }

    public static void onPause(Activity activity) {
        getSdk().onPause(activity);
    }

    public static void onStop(Activity activity) {
        getSdk().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        getSdk().onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sActivity = activity;
        // Replaces the activity's intent so later getIntent() calls see the new one; the channel
        // is not told.
        activity.setIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity is not forwarded; the channel gets only the codes and the result intent.
        getSdk().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // The request code and arrays reach the channel unchanged; the activity is not used.
        getSdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
