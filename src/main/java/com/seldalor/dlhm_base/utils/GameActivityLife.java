/*
 * Registers itself with the Application in its constructor and counts started activities. Only the
 * steps from 0 to 1 and from 1 to 0 are reported, and only to the one callback set by
 * registerCallback. Steps that happen before a callback is set are lost, and a new callback
 * replaces the old one. All other lifecycle calls are only logged.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.seldalor.common_utils.HmLogUtils;

/**
 * Counts started activities: the app goes to the background when the last one stops and comes to
 * the foreground when one starts from none.
 */
public class GameActivityLife implements Application.ActivityLifecycleCallbacks {
    /**
     * Each start adds one and each stop subtracts one; when moving from activity A to B, B starts
     * before A stops, so the count stays at 1 or more and no background/foreground pair fires.
     */
    private int mStartedCount = 0;
    private IApplicationLife mCallback;

    public GameActivityLife(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void registerCallback(IApplicationLife callback) {
        mCallback = callback;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // Only the step from 0 to 1 fires; for example, two starts in a row raise the count to 1
        // and then 2, and only the first reports.
        if (mStartedCount == 1 && mCallback != null) {
            mCallback.onAppForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        // Only the step from 1 to 0 fires, which happens when the last started activity stops.
        if (mStartedCount == 0 && mCallback != null) {
            mCallback.onAppBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        HmLogUtils.d("onActivityCreated " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        HmLogUtils.d("onActivityResumed " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        HmLogUtils.d("onActivityPaused " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        HmLogUtils.d("onActivitySaveInstanceState " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        HmLogUtils.d("onActivityDestroyed " + activity.getLocalClassName());
    }

    public interface IApplicationLife {
        void onAppBackground();

        void onAppForeground();
    }
}
