/*
 * Checks start-up: the application has registered its base and device modules with AssembleEnter,
 * and the splash screen plays its frame animation, then starts H5GameActivity and finishes.
 */
package com.evdelix.h5microdalanshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldalor.common_device.DeviceInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationBuildsModulesAndSplashStartsGameAfterItsFrames() {
        assertTrue(AssembleEnter.share().getSystemServiceName("base_assemble") instanceof BaseSdkInfo);
        assertTrue(AssembleEnter.share().getSystemServiceName("device_assemble") instanceof DeviceInfo);

        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // two frames of 2000 ms each play before the switch
        ViewGroup content = splash.get().findViewById(android.R.id.content);
        // The animation is the drawable of the first view inside the content frame.
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) content.getChildAt(0)).getDrawable();
        // After 2000 ms the first frame is over and the second is current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertSame(frames.getFrame(1), frames.getCurrent());
        // At 3900 ms nothing has started yet, and by 4100 ms the game has, so the switch falls
        // within 100 ms of 4000, the two frames' total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
