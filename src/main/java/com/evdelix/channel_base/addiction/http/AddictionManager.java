/*
 * Singleton that tracks how long a logged-in user has played today and asks the server how much
 * play time remains. checkIndulge stores the user, SDK and context, then restores today's counters
 * from preferences keyed by user id. After that, requestIndulge posts the counters. The reply's
 * remaining time decides the result: -1 means unlimited and stops the timer, 0 blocks and logs
 * out, and a positive value on the first check starts a 60-second heartbeat. The heartbeat adds to
 * onlineTime and asks again once onlineTime reaches the allowance. Because the heartbeat runs on a
 * Timer thread, requestIndulge and the counters are also used off the calling thread.
 */
package com.evdelix.channel_base.addiction.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdelix.channel_base.interfaces.IUnionSdk;
import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddictionManager {
    /**
     * Epoch seconds marking when today's counting began. It is stored per user under the user id
     * plus "user_start_time".
     */
    private int startTime;
    /**
     * Seconds played since the last successful check. It is stored under the user id plus
     * "user_online_time" so a restart on the same day resumes the count.
     */
    private int onlineTime;
    private SdkUserInfo unionUserInfo;
    private boolean isSecondLoginSuccess;
    private Context mContext;
    /**
     * Remaining time from the server, in the same units as onlineTime. -1 means unrestricted and 0
     * means none is left.
     */
    private int canPlayTime;
    int authType = 0;
    int user_anti_type;
    Timer timer = null;
    TimerTask task = null;
    private final String USER_ONLINE_TIME = "user_online_time";
    private final String USER_START_TIME = "user_start_time";
    /**
     * Serves both as the heartbeat interval in seconds and as the amount added per tick.
     */
    private int timePeriod = 60;
    private boolean isPreventing;
    private static AddictionManager sInstance;

    private IUnionSdk mUnionSdk;

    public static final int NORMAL = 0;

    public boolean isPreventLogin = false;

    public String antiMsg;
    public String wallowMsg;

    public static AddictionManager getInstance() {
        if (sInstance == null) {
            synchronized (AddictionManager.class) {
                if (sInstance == null) {
                    sInstance = new AddictionManager();
                }
            }
        }
        return sInstance;
    }

    private AddictionManager() {

    }

    public void checkIndulge(
            Context mContext,
            SdkUserInfo info,
            IUnionSdk unionSdk
    ) {
        unionUserInfo = info;
        mUnionSdk = unionSdk;
        // user_anti_type is reset so that a 2 left over from an earlier user does not block the
        // request for this one.
        isSecondLoginSuccess = unionSdk.isSecondLoginSuccess();
        user_anti_type = 0;
        this.mContext = mContext;
        // Must run before requestIndulge, because the request sends startTime and onlineTime.
        initOnline_Start_Time();
        requestIndulge(isSecondLoginSuccess);
    }

    /**
     * Only the first positive reply shows the prompt and starts the heartbeat. stop() sets this
     * back to true.
     */
    private boolean isFirstCheck = true;

    public void requestIndulge(boolean isSecondLoginSuccess) {
        // Once a reply has set user_anti_type to 2, later calls, including those from the
        // heartbeat, return here without asking the server.
        if (!isSecondLoginSuccess || user_anti_type == 2 || unionUserInfo == null) {
            HmLogUtils.d("防沉迷：未登录");
            return;
        }
        TreeMap<String, Object> indulgeParams = new TreeMap<>();
        indulgeParams.put("start_time", startTime);
        indulgeParams.put("access_token", unionUserInfo.getAccess_token());
        indulgeParams.put("online_time", onlineTime);
        indulgeParams.put("flag", 3);
        NewAccountHttpHelper.getInstance().checkIndulge(indulgeParams, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                isPreventLogin = false;
                JSONObject json = (JSONObject) data;
                // optInt gives 0 when "online_time" is missing, so such a reply takes the blocking
                // case 0.
                canPlayTime = json.optInt("online_time");
                user_anti_type = json.optInt("user_anti_type");
                unionUserInfo.setUnion_realname_type(user_anti_type);
                antiMsg = json.optString("anti_notify");// 普通防沉迷用户提示文案
                wallowMsg = json.optString("wallow_notify");// 严格防沉迷用户提示文案
                // Each successful check clears the counter, so the next request reports only the
                // seconds played since this reply.
                onlineTime = 0;
                PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, onlineTime);
                HmLogUtils.d("防沉迷 canPlayTime = " + canPlayTime + "user_anti_type = " + user_anti_type);
                // Example: a first reply of 1800 for a normal user shows the toast and the channel
                // real-name UI, then starts the heartbeat. Thirty ticks later onlineTime is 1800
                // and the server is asked again.
                switch (canPlayTime) {
                    case -1:
                        isPreventing = false;
                        isPreventLogin = false;
                        stopHeartTimer();
                        break;
                    case 0:
                        prevent(true);
                        break;
                    default:
                        if (isFirstCheck) {
                            if (user_anti_type == NORMAL) {
                                showPreventPage();
                            }
                            stopHeartTimer();
                            startHeartTimer();
                            isFirstCheck = false;
                        }
                        break;
                }
            }

            // Server-side failures (ret not 1) are ignored. Network and parse errors never arrive
            // here, because NewAccountHttpHelper retries those itself.
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    private void startHeartTimer() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (isSameDay(startTime)) {
                    onlineTime = onlineTime + timePeriod;
                    HmLogUtils.d("防沉迷：当前在线时长：" + onlineTime + " 可玩时长：" + canPlayTime);
                    //在线时间储存起来
                    PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, onlineTime);
                    // Play can exceed the allowance by up to one period. With 90 allowed, ticks
                    // give 60 and then 120, and only 120 triggers the request.
                    if (onlineTime >= canPlayTime) {
                        HmLogUtils.d("防沉迷：超时");
                        requestIndulge(isSecondLoginSuccess);
                    }
                } else {
                    // When the day changes the start time becomes now and both the counter in
                    // memory and the stored count start again from 0.
                    onlineTime = 0;
                    // A new day moves the start to now and zeroes both the memory and stored
                    // counters.
                    resetStartTime();
                    PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME, 0);
                }
            }
        };
        // The first tick fires after 3 seconds but already counts a full 60. Later ticks fire
        // every 60 seconds.
        timer.schedule(task, 3000, timePeriod * 1000);
    }


    private void resetStartTime() {
        startTime = (int) (System.currentTimeMillis() / 1000);
        PreferenceUtil.putInt(mContext, unionUserInfo.getUnion_user_id() + USER_START_TIME, startTime);
    }

    /**
     * 停止所有
     */
    public void stop() {
        isFirstCheck = true;
        stopHeartTimer();
    }

    /**
     * Both are nulled so that stopping twice is harmless. A cancelled Timer cannot be scheduled
     * again, so startHeartTimer always builds new ones.
     */
    private void stopHeartTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void showPreventPage() {
        // Type 0 users get the normal notice text. Every other type gets the strict one.
        String msg = user_anti_type == 0 ? antiMsg : wallowMsg;
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

        // A zero allowance marks login as prevented and logs out. A normal user with time left is
        // sent to the channel's real-name UI, and other types only see the toast.
        if (canPlayTime == 0) {
            isPreventLogin = true;
            HmLogUtils.d("防沉迷退出登录add");
            getInstance().logout();
        } else if (user_anti_type == 0) {
            mUnionSdk.showChannelRealNameUI();
        }
    }


    /**
     * The flag is set before showPreventPage so it is already true if that page logs out. The
     * heartbeat is stopped afterwards.
     */
    public void prevent(boolean isLogout) {
        isPreventLogin = true;
        showPreventPage();
        stopHeartTimer();
    }

    private void initOnline_Start_Time() {
        startTime = PreferenceUtil.getInt(mContext, unionUserInfo.getUnion_user_id() + USER_START_TIME);
        // A stored start of 0 is treated as no record, so counting starts fresh from now.
        if (startTime == 0) {
            onlineTime = 0;
            resetStartTime();
        } else {
            // Only the date part is kept, and it is used just for the log line.
            String[] time = TimeUtil.dateChange(startTime).split(" ");
            if (isSameDay(startTime)) {
                onlineTime = PreferenceUtil.getInt(mContext, unionUserInfo.getUnion_user_id() + USER_ONLINE_TIME);
                HmLogUtils.d("在线时长：" + onlineTime +
                        "开始时间：" + time[0]);
            } else {
                onlineTime = 0;
                resetStartTime();
            }
        }
    }

    /**
     * Compares the date part (before the first space) of the formatted timestamp with
     * TimeUtil.nowDay(). A timestamp of 0 is never the same day.
     */
    private boolean isSameDay(int timeStamp) {
        boolean isSameDay = false;
        if (timeStamp != 0) {
            String date = TimeUtil.dateChange(timeStamp);
            String[] dateTime = date.split(" ");
            if (!TextUtils.isEmpty(date)) {
                if (TimeUtil.nowDay().equals(dateTime[0])) {
                    isSameDay = true;
                }
            }
        }
        return isSameDay;
    }

    public int getCanPlayTime() {
        return canPlayTime;
    }

    public SdkUserInfo getUnionUserInfo() {
        return unionUserInfo;
    }

    public boolean isPreventing() {
        return isPreventing;
    }

    public void setPreventing(boolean preventing) {
        isPreventing = preventing;
    }

    /**
     * Needs the SDK and context stored by checkIndulge. The logout result is not acted on.
     */
    public void logout() {
        mUnionSdk.logout(mContext, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }
}
