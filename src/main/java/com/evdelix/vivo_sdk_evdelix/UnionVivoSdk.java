/*
 * Connects the game's channel layer to the vivo union SDK through a single shared instance. init
 * must run first: it starts the vivo SDK, registers the account and missed-order handlers,
 * resolves the install-source ad id and, if enabled, creates the float window. A vivo account
 * login then triggers the channel server's login; the second-login reply runs the vivo real-name
 * lookup and the addiction checks. Payments, role reports, exit and missed-order reports all go to
 * the vivo SDK, and both login and payment failures can route back into the real-name flow.
 */
package com.evdelix.vivo_sdk_evdelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.evdelix.channel_base.addiction.http.HardCoreAddictionManager;
import com.evdelix.channel_base.bean.UnionGameInfo;
import com.evdelix.channel_base.bean.UnionLoginInfo;
import com.evdelix.channel_base.bean.UnionPayInfo;
import com.evdelix.channel_base.common.CacheManager;
import com.evdelix.channel_base.common.RoleInfo;
import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.interfaces.BaseUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelRepertory;
import com.evdelix.channel_base.utils.ChannelSpecialUtils;
import com.evdelix.channel_base.utils.XmlTools;
import com.evdelix.vivo_sdk_evdelix.floatwindow.FloatWindowManager;
import com.evdelix.vivo_sdk_evdelix.pay.VivoPayManager;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ThreadUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionVivoSdk extends BaseUnionSdk {


    /**
     * Created lazily by getInstance, and the only instance, since the constructor is private.
     */
    private static UnionVivoSdk mInstance;
    private Activity mActivity;
    private UnionCallBack mLogoutCallback;
    private String openId = "";
    private UnionCallBack loginCallBack;
    private int mUseAge;
    public final String IS_SHOW_EVDELIX_FLOAT = "IS_SHOW_EVDELIX_FLOAT";
    private boolean isShowFloat = false;
    private FloatWindowManager mFloatWindowManager;

    private UnionVivoSdk() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static UnionVivoSdk getInstance() {
        if (null == mInstance) {
            synchronized (UnionVivoSdk.class) {
                if (mInstance == null) {
                    mInstance = new UnionVivoSdk();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // Logs whether the activity passed in is null.
        HmLogUtils.e(String.valueOf(activity == null));
        mActivity = activity;
        // The vivo app id is read from the app's XML config under the key "vivo_appid".
        VivoUnionSDK.initSdk(activity, XmlTools.getXmlTagWithKey(activity, "vivo_appid"), false);
        UnionSdkInfo.getInstance().initSdk(activity);


        // The vivo account listener is registered once here, so every later VivoUnionSDK.login
        // result arrives in this callback.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                /**
                 * 请在这里做登录相关逻辑，例如请求服务器，验证openId。
                 */
                UnionVivoSdk.this.openId = openId;
                // The openId is stored on every vivo login, but the channel-server login only runs
                // once login() has stored a callback.
                if (loginCallBack != null) {
                    autoLogin(openId, authToken);
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {

            }

            @Override
            public void onVivoAccountLogout(int code) {
                /**
                 * 此方法通知退出，按需处理。
                 */

            }
        });

        //初始化渠道adid
        setAdid(activity);
        // Missed orders from vivo come to mMissOrderEventHandler, which hands them to checkOrder.
        VivoUnionSDK.registerMissOrderEventHandler(activity, mMissOrderEventHandler);

        HmLogUtils.d("vivo大蓝悬浮球 isShowFloat 1="+isShowFloat);
        // The float window is created only when the manifest flag is true, and onLoginRsp shows it
        // under the same flag.
        isShowFloat = XmlTools.getBooleanMetaData(activity,IS_SHOW_EVDELIX_FLOAT);
        HmLogUtils.d("vivo大蓝悬浮球 isShowFloat 2="+isShowFloat);
        if (isShowFloat) {
            mFloatWindowManager = new FloatWindowManager(activity);
        }
    }


    /**
     * The vivo install source, or "0" when vivo returned none; set asynchronously by setAdid.
     */
    private String channelInfo;

    /**
     * The value "0" means vivo gave no install source; the special channel id is then fixed to
     * "evdelix_default" at once and is never replaced by the returned adId.
     */
    private void doGetAdId(String qudao, UnionCallBack<String> callBack) {
        if (qudao.equals("0")){
            ChannelSpecialUtils.setSpecialChannelId(mActivity,"evdelix_default");
            HmLogUtils.d("独代网盟标识0");
        }
        // The install source is sent to the channel server, which answers with an ad id.
        ChannelRepertory.exchangeAdId(qudao, new UnionCallBack<String>() {
            @Override
            public void onSuccess(String adId) {
                // The caller is told first, and only a non-empty adId is stored. For example,
                // qudao "0" with adId "x" sets the evdelix id to "x" while the special id stays
                // "evdelix_default".
                callBack.onSuccess(adId);
                if (!TextUtils.isEmpty(adId)) {
                    ChannelSpecialUtils.setEvdelixChannelId(mActivity, adId);
                    if (!qudao.equals("0")){
                        ChannelSpecialUtils.setSpecialChannelId(mActivity, adId);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callBack.onFailure(code, message);
            }
        });
    }

    private static final String DL_SDK_IS_NOT_FIRST_IN = "Dl_sdk_Is_Not_First_In";

    private void setAdid(final Activity activity) {

        // The install source arrives asynchronously, so channelInfo stays null until this callback
        // runs.
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String installSource) {
                channelInfo = installSource;
                HmLogUtils.d("vivo安装来源1：" + channelInfo);
                // A null or empty source is normalised to "0", which makes doGetAdId use the
                // default special channel id.
                if (TextUtils.isEmpty(channelInfo)){
                    channelInfo = "0";
                }
                HmLogUtils.d("vivo安装来源：" + channelInfo);

                // Success needs no handling here because doGetAdId stores the ids itself. A
                // failure reaches the game only if login has already set loginCallBack.
                doGetAdId(channelInfo, new UnionCallBack<String>() {
                    @Override
                    public void onSuccess(String adId) {

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (loginCallBack != null) {
                            loginCallBack.onFailure(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 注意 CP使用SDK的登陆回调来作为登陆校验，禁止使用getAuthToken接口
     *
     * @param activity
     * @param callBack
     */
    @Override
    public void login(Context activity, UnionCallBack callBack) {

        this.loginCallBack = callBack;
        // While logins are blocked, checkRealName runs first. If it clears the flag it calls login
        // again, and that second call goes straight to the vivo login.
        if (AddictionManager.getInstance().isPreventLogin){
            checkRealName();
        }else {
            VivoUnionSDK.login((Activity) activity);
        }

    }

    @Override
    public void setLogoutCallBack(UnionCallBack logoutCallback) {
        // A null logout callback throws a RuntimeException.
        if (logoutCallback == null) {
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }
        this.mLogoutCallback = logoutCallback;
    }

    @Override
    public void logout(Context activity, UnionCallBack callBack) {

        super.logout(activity, callBack);
        if (mLogoutCallback != null) {
            // Only a completed second login can be logged out. The flag is reset, so an immediate
            // second logout gets the -1 failure.
            if (isSecondLoginSuccess) {
                /**退出帐号的回调*/
                mLogoutCallback.onSuccess(null);
                isSecondLoginSuccess = false;

            } else {
                mLogoutCallback.onFailure(-1, "请先登录");
            }
        }
    }

    @Override
    public void pay(final Activity context, UnionPayInfo payInfo, final UnionCallBack callBack) {

        HmLogUtils.d("vivo pay");
        // Before the second login there is no user info; the method returns without ever invoking
        // callBack.
        if (mUnionUserInfo == null) {
            HmLogUtils.d("pay...... please second login first");
            return;
        }
        // The access token from the second login and a fixed platform id are attached before
        // VivoPayManager builds the vivo order.
        payInfo.setAccessToken(mUnionUserInfo.getAccess_token());
        payInfo.setPlatform_id(3);
        VivoPayManager.vivoPay(context, mUnionUserInfo, payInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                callBack.onSuccess(o);

            }

            @Override
            public void onFailure(int code, String message) {
                // Every failure message is shown to the user as a toast.
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                // A message containing "未实名" means the account lacks real-name verification, so
                // the real-name check runs before the failure is passed on.
                if(message.contains("未实名")){
                    showChannelRealNameUI();
                }
                callBack.onFailure(code, message);
            }
        });

    }

    @Override
    public void exit(final Activity activity, UnionCallBack callBack) {
        super.exit(activity, callBack);
        // The game's callback fires only when the player confirms exit; cancelling does nothing.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
            }

            @Override
            public void onExitConfirm() {
                callBack.onSuccess(null);
            }

        });
    }


    @Override
    public void uploadUserData(Activity activity, JSONObject gameRoleData) {
        super.uploadUserData(activity, gameRoleData);
        if (gameRoleData == null) {
            return;
        }

        // A missing "action" key reads as 0, and 0 is reported like any action other than a
        // buy-item report.
        int action = gameRoleData.optInt("action");
        // A buy-item report (action 4) is not reported to vivo or the role server.
        if (action != SdkRoleInfo.BUY_ITEM) {
            UnionGameInfo gameInfo = new UnionGameInfo();
            HmLogUtils.d(gameRoleData + "");
            gameInfo.setRole_id(gameRoleData.optString("roleID"));
            gameInfo.setRole_level(gameRoleData.optString("roleLevel"));
            gameInfo.setRole_name(gameRoleData.optString("roleName"));
            gameInfo.setServer_id(gameRoleData.optString("serverID"));
            gameInfo.setServer_name(gameRoleData.optString("serverName"));
            // The role is cached for other channel code before it is reported.
            CacheManager.getInstance().setGameInfo(gameInfo);
            HmLogUtils.d("gameInfo:" + gameInfo.toString());
            // A level that is not a number, such as "12a" or an empty string, is reported to vivo
            // as 0.
            int roleLevel = 0;
            try {
                roleLevel = Integer.parseInt(gameInfo.getRole_level());
            } catch (Exception e) {
            }
            VivoRoleInfo roleInfo = new VivoRoleInfo(gameInfo.getRole_id(), roleLevel + "", gameInfo.getRole_name(), gameInfo.getServer_id(), gameInfo.getServer_name());
            /**角色信息提交*/
            VivoUnionSDK.reportRoleInfo(roleInfo);
            // The role server needs the second-login identity, so before that login the role goes
            // only to vivo.
            if (mUnionUserInfo != null) {
                RoleInfo.uploadRoleInfo(mUnionUserInfo.getUnion_user_id(), mUnionUserInfo.getAccess_token(), action);
            }
        }
    }

    /**
     * 二次登陆回调，查询vivo实名信息并进行防沉迷校验
     *
     * @param context
     * @param userInfo
     */
    @Override
    public void onLoginRsp(final Context context, final SdkUserInfo userInfo) {
        super.onLoginRsp(context, userInfo);


        // The real-name lookup is asynchronous, so the float window below is shown before its
        // result arrives.
        VivoUnionSDK.getRealNameInfo((Activity) context, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                try{
                    mUseAge = age;
                    HmLogUtils.d("vivo防沉迷:年龄=" + mUseAge);
                    // A verified account reports its age to the hard-core addiction manager on the
                    // UI thread. Unverified accounts go through the general indulgence check
                    // instead.
                    if (isRealName) {//已实名
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HardCoreAddictionManager.getInstance().reportUserAge(context, userInfo,age,UnionVivoSdk.this);
                            }
                        });
                    } else {//未实名
                        AddictionManager.getInstance().checkIndulge(context, userInfo, UnionVivoSdk.this);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onGetRealNameInfoFailed() {
                //获取实名制信息失败
                HmLogUtils.d("vivo防沉迷:获取实名制信息失败");
                // A failed lookup falls back to the same check as an unverified account.
                AddictionManager.getInstance().checkIndulge(context, userInfo, UnionVivoSdk.this);
            }
        });

        HmLogUtils.d("vivo大蓝悬浮球 isShowFloat="+isShowFloat);
        if (isShowFloat) {
            // mFloatWindowManager exists only if init ran with the float flag set.
            mFloatWindowManager.show();
        }
    }

    @Override
    public boolean isSecondLoginSuccess() {
        return isSecondLoginSuccess;
    }

    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(final List orderResultInfos) {
            HmLogUtils.i("registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            // The order checks are moved to the UI thread.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkOrder(orderResultInfos);
                }
            });

        }
    };

    /**
     * Transaction numbers confirmed as paid. The list is shared by all checkOrder calls and
     * cleared at the start of each one.
     */
    List<String> orderList = new ArrayList<String>();

    public void checkOrder(final List<OrderResultInfo> orderResultInfos) {
        orderList.clear();
        if (orderResultInfos == null || orderResultInfos.isEmpty()) {
            return;
        } else {
            // The batch is reported once every status reply is in, in whatever order they arrive.
            final int[] replies = {0};
            for (int i = 0;i<orderResultInfos.size();i++){
                final int index = i;
                // Each order's payment status is queried with its CP order number.
                VivoPayManager.queryOrderPayStatus(orderResultInfos.get(i).getCpOrderNumber(), new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // A confirmed order adds its transaction number. For example, with three
                        // orders where two succeed and one fails, the third reply reports the two
                        // numbers in one batch.
                        orderList.add(orderResultInfos.get(index).getTransNo());
                        if (++replies[0] == orderResultInfos.size()){
                            reportOrderComplete(orderList);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // An order whose status query fails is not added. sendProp queries it
                        // again and reports it on its own if that later query succeeds.
                        sendProp(orderResultInfos.get(index), true);
                        if (++replies[0] == orderResultInfos.size()){
                            reportOrderComplete(orderList);
                        }
                    }
                });
            }

            reportOrderComplete(orderList);

        }
    }

    public static void reportOrderComplete(List<String> orderList) {
        // A null or empty list sends nothing to vivo.
        if (orderList != null && !orderList.isEmpty()) {
            VivoUnionSDK.reportOrderComplete(orderList, true);
            HmLogUtils.d("核销vivo订单列表:" + orderList);
        }
    }

    /**
     * Wraps one transaction number in a list. An empty or null number is ignored.
     */
    public static void reportOrderComplete(String order, boolean isSucc) {
        if (TextUtils.isEmpty(order)) {
            return;
        }
        List<String> list = new ArrayList<String>();
        list.add(order);
        VivoUnionSDK.reportOrderComplete(list, isSucc);
        HmLogUtils.d("核销vivo订单:" + order);
    }


    private void autoLogin(String openId, String token) {
        // The vivo openId and auth token are exchanged with the channel server for the game's
        // login info.
        ChannelRepertory.authLogin(openId, token, new UnionCallBack<UnionLoginInfo>() {
            @Override
            public void onSuccess(UnionLoginInfo info) {
                if (loginCallBack != null) {
                    // Missed-order lookup starts only after a successful channel login; its
                    // results arrive in mMissOrderEventHandler.
                    VivoUnionSDK.queryMissOrderResult(openId);
                    loginCallBack.onSuccess(info);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (loginCallBack != null) {
                    loginCallBack.onFailure(code, message);
                }
            }
        });
    }

    public void sendProp(final OrderResultInfo orderResultInfo, final boolean isSucc) {

        // The order is reported to vivo only if this status query succeeds; a second failure is
        // dropped silently.
        VivoPayManager.queryOrderPayStatus(orderResultInfo.getCpOrderNumber(), new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                reportOrderComplete(orderResultInfo.getTransNo(), isSucc);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }


    public String getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public SdkUserInfo getmUnionUserInfo() {
        return mUnionUserInfo;
    }

    public void checkRealName() {
        // Runs while logins are blocked and decides whether login may be retried.
        VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                try{
                    mUseAge = age;
                    HmLogUtils.d("vivo防沉迷:年龄=" + mUseAge + " isRealName =" + isRealName);
                    // Login stays blocked only when no play time is left and the account is
                    // unverified; in every other case the flag is cleared and login is retried.
                    if (AddictionManager.getInstance().getCanPlayTime() == 0 && !isRealName) {
                        Toast.makeText(mActivity, "请先完成实名认证", Toast.LENGTH_SHORT).show();
                    } else {
                        HmLogUtils.d("vivo防沉迷:已实名重新登录");
                        AddictionManager.getInstance().isPreventLogin = false;
                        login(mActivity,loginCallBack);
                    }
                }catch (Exception e){
                    HmLogUtils.d("vivo防沉迷:异常，重新登录");
                    AddictionManager.getInstance().isPreventLogin = false;
                    login(mActivity,loginCallBack);
                    e.printStackTrace();
                }


            }

            @Override
            public void onGetRealNameInfoFailed() {
                //获取实名制信息失败，重新登录

                HmLogUtils.d("vivo防沉迷:实名失败重新登录");
                // A failed lookup also unblocks and retries the login.
                AddictionManager.getInstance().isPreventLogin = false;
                login(mActivity,loginCallBack);
            }
        });
    }
    @Override
    public void showChannelRealNameUI() {
        // The first call when logins are not blocked only clears the first-time flag and returns,
        // so the vivo lookup starts on the second call.
        if (isFirstCheckHardCoreRealname && !AddictionManager.getInstance().isPreventLogin){
            isFirstCheckHardCoreRealname = false;
            return;
        }
        VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                try{
                    mUseAge = age;
                    HmLogUtils.d("vivo防沉迷:年龄=" + mUseAge + " isRealName =" + isRealName);
                    // A verified account that has finished the second login has its age reported
                    // again.
                    if (isRealName && isSecondLoginSuccess){//已实名
                        HardCoreAddictionManager.getInstance().reportUserAge(mActivity, mUnionUserInfo, age, UnionVivoSdk.this);
                    }
                    // With no play time left after the second login, further logins are blocked
                    // and the user is logged out, so the message below is shown.
                    if (AddictionManager.getInstance().getCanPlayTime() ==0
                            && isSecondLoginSuccess){//不允许游玩
                        HmLogUtils.d("防沉迷退出登录实名失败");
                        AddictionManager.getInstance().isPreventLogin = true;
                        AddictionManager.getInstance().logout();
                    }

                    // The toast depends on verification: the wallow message for verified accounts,
                    // the anti-addiction message for the rest.
                    if (AddictionManager.getInstance().isPreventLogin){
                        String msg;
                        if (isRealName) {
                            msg = AddictionManager.getInstance().wallowMsg;
                        }else {
                            msg = AddictionManager.getInstance().antiMsg;
                        }
                        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onGetRealNameInfoFailed() {
                //获取实名制信息失败
                HmLogUtils.d("vivo防沉迷:获取实名制信息失败");

                // Without real-name info, logout happens only when play time is zero and logins
                // are not already blocked, so repeated failures log out once.
                if (AddictionManager.getInstance().getCanPlayTime() ==0
                && !AddictionManager.getInstance().isPreventLogin){//不允许游玩
                    HmLogUtils.d("防沉迷退出登录实名失败");
                    AddictionManager.getInstance().isPreventLogin = true;
                    AddictionManager.getInstance().logout();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);


    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);

    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The stored "permission_can_request" flag is set to false each time the activity is
        // created.
        PreferenceUtil.putBoolean(activity,"permission_can_request",false);
    }

    private static Map<String, Object> jsonToHashMap(JSONObject jsRes) {
        // The TreeMap keeps the keys in sorted order, whatever order the JSON iterator gives.
        Map<String, Object> params = new TreeMap<>();
        Iterator keys = jsRes.keys();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            Log.e("signdebug", "key==>" + key);
            // opt keeps each value as org.json holds it, including nested objects and arrays.
            params.put(key, jsRes.opt(key));
        }
        return params;
    }

    public static Map<String, Object> toSign(Map<String, Object> map) {
        Map<String, Object> signMap = new TreeMap<>();
        // Gson keeps null fields and leaves characters such as < and & unescaped.
        Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String s = gson.toJson(entry.getValue());
            JSONObject jsonObject = null;
            try {
                // Each value's JSON must be an object. Its nested "nameValuePairs" object is
                // stored under the same key, and values that do not parse as objects are logged
                // and skipped.
                jsonObject = new JSONObject(s);
                signMap.put(entry.getKey(), jsonObject.optJSONObject("nameValuePairs"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("signdebug", "signMap==>" + signMap);
        // Only signMap is logged here; the input map is what gets returned.
        return map;
    }

}
