/*
 * Singleton that reports the player's age to the server and then starts the anti-addiction check.
 * The four-argument reportUserAge stores the context, user, age and SDK, and then calls the
 * one-argument form. That form posts the access token, age and a flag. Only a successful reply
 * hands the same context, user and SDK to AddictionManager.checkIndulge.
 */
package com.evdelix.channel_base.addiction.http;

import android.content.Context;

import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class HardCoreAddictionManager {
    private int startTime;
    private int onlineTime;
    private SdkUserInfo unionUserInfo;
    private boolean isSecondLoginSuccess;
    private Context mContext;
    private int canPlayTime;
    int authType = 0;
    int user_anti_type;
    Timer timer = null;
    TimerTask task = null;
    private final String USER_ONLINE_TIME = "user_online_time";
    private final String USER_START_TIME = "user_start_time";
    private int timePeriod = 60;
    private boolean isPreventing;
    private static HardCoreAddictionManager sInstance;

    private IUnionSdk mUnionSdk;

    public static final int NORMAL = 0;

    private String antiMsg;
    private String wallowMsg;
    private int userAge;

    public static HardCoreAddictionManager getInstance() {
        if (sInstance == null) {
            synchronized (HardCoreAddictionManager.class) {
                if (sInstance == null) {
                    sInstance = new HardCoreAddictionManager();
                }
            }
        }
        return sInstance;
    }

    private HardCoreAddictionManager() {

    }

    public void reportUserAge(
            Context mContext,
            SdkUserInfo info,
            int user_age,
            IUnionSdk unionSdk
    ) {
        unionUserInfo = info;
        mUnionSdk = unionSdk;
        userAge = user_age;
        isSecondLoginSuccess = unionSdk.isSecondLoginSuccess();
        user_anti_type = 0;
        this.mContext = mContext;
        // Delegates to the overload below, which reads the fields that were just stored.
        reportUserAge(isSecondLoginSuccess);
    }

    public void reportUserAge(boolean isSecondLoginSuccess) {
        // Does nothing without a second-login success or a user, so no age is sent and no check
        // starts.
        if (!isSecondLoginSuccess || unionUserInfo == null) {
            HmLogUtils.d("防沉迷：未登录");
            return;
        }
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", unionUserInfo.getAccess_token());
        params.put("age", userAge);
        params.put("flag", 3);
        NewAccountHttpHelper.getInstance().reportUserAge(params, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The age report has to succeed before the play-time check begins.
                AddictionManager.getInstance().checkIndulge(mContext,unionUserInfo,mUnionSdk);
            }

            // On failure nothing happens, so AddictionManager never starts tracking for this
            // login.
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    public int getCanPlayTime() {
        return canPlayTime;
    }
}
