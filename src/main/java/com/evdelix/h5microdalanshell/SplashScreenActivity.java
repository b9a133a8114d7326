/*
 * Reads the class name of the Activity to open from this Activity's meta-data, plays the numbered
 * splash frames from assets, then starts that Activity and finishes. Frames load until the first
 * index that cannot be opened. The switch is posted on a Handler to run after the whole animation,
 * or happens at once if there are no frames, and onDestroy cancels a pending switch.
 */
package com.evdelix.h5microdalanshell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 依次播放 assets 中的启动帧动画，结束后跳转到主 Activity
 */
public class SplashScreenActivity extends Activity {
    private final Handler mHandler = new Handler(Looper.myLooper());
    /**
     * Stays null when the meta-data or key is absent; onTimeOut passes it to setClassName
     * unchanged.
     */
    private String mMainActivity;

    private static final String MAIN_ACTIVITY_KEY = "evdelix_union_main_activity";

    /**
     * Each frame is shown for 2000 ms.
     */
    private static final int ANIMATION_FRAME_TIME = 2 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo.metaData != null) {
                mMainActivity = activityInfo.metaData.getString(MAIN_ACTIVITY_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("SplashScreenActivity Fail to get activity");
            // Rethrown unchecked, so startup stops here instead of continuing without a target.
            throw new RuntimeException(e);
        }

        initAnimation();
    }

    @SuppressLint("DefaultLocale")
    private void initAnimation() {
        List<Drawable> frameList = new ArrayList<>();

        // Tries chameleon_splashscreen_0.png, _1.png and so on, stopping at the first index that
        // fails to open, so a gap in the numbering drops every later frame.
        int i = 0;
        while (true) {
            try {
                String frameName = String.format("evdelix_chameleon/chameleon_splashscreen_%d.png", i);
                InputStream frameStream = getAssets().open(frameName);
                Drawable frameDrawable = Drawable.createFromStream(frameStream, null);
                frameStream.close();
                frameList.add(frameDrawable);
                i++;
            } catch (IOException e) {
                break;
            }
        }

        // With no frames, the main Activity opens at once without any content view being set.
        if (i == 0) {
            onTimeOut();
        } else {
            final AnimationDrawable animationDrawable = new AnimationDrawable();
            for (Drawable frameDrawable : frameList) {
                animationDrawable.addFrame(frameDrawable, ANIMATION_FRAME_TIME);
            }

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(animationDrawable);
            // The ImageView has no parent yet, so getRootView returns the ImageView itself and the
            // white fills the area the cropped frames leave uncovered.
            imageView.getRootView().setBackgroundColor(Color.WHITE);
            setContentView(imageView);
            animationDrawable.start();

            // For 3 frames this is 3 × 2000 + 1 = 6001 ms, so the switch comes just after the last
            // frame's time has elapsed.
            int totalAnimationTime = animationDrawable.getNumberOfFrames() * ANIMATION_FRAME_TIME + 1;
            LogUtil.e("totalAnimationTime: " + totalAnimationTime);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeOut();
                }
            }, totalAnimationTime);
        }
    }

    private void onTimeOut() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), mMainActivity);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending switch if the Activity is destroyed first, so a closed splash does not
        // later start the main Activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
