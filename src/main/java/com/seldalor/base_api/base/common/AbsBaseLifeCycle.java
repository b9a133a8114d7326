/*
 * Gives every IAssembleLifeCycle method an empty body, so a subclass such as HttpInfo can extend
 * it and implement only its provider interface.
 */
package com.seldalor.base_api.base.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.bean.SdkUserInfo;

import org.json.JSONObject;

/**
 * Empty lifecycle, so a module overrides only the calls it needs.
 */
public abstract class AbsBaseLifeCycle implements IAssembleLifeCycle {
    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Ignored by default; a module that starts activities for a result must override this to
     * receive that result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Ignored by default; a module that requests permissions must override this to learn whether
     * they were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void uploadUserData(JSONObject object) {
    }

    /**
     * Ignored by default; override this to act on the user info that arrives at login.
     */
    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
    }

    @Override
    public void onRealNameResult(boolean isVali, String idcard) {
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void onAppForeground() {
    }
}
