/*
 * Contract of lifecycle, account and app-state calls a module receives. The Activity methods
 * mirror an activity's own callbacks. The last two carry the same names as GameActivityLife's
 * foreground and background events.
 */
package com.seldalor.base_api.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;

import org.json.JSONObject;

/**
 * Lifecycle calls that AssembleEnter forwards to every SDK module.
 */
public interface IAssembleLifeCycle {
    void onApplicationCreate(Application application);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Same arguments as Activity.onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onLogout();

    void uploadUserData(JSONObject object);

    void onLoginRep(SdkUserInfo sdkUserInfo);

    void onRealNameResult(boolean isVali, String idcard);

    void onAppBackground();

    void onAppForeground();
}
