package com.evdelix.testhost;

import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.http.ActivateRequestHelper;
import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.seldalor.common_device.DeviceInfo;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The SDK keeps its start-up state (created once, permission asked once, activated once) in
 * process-wide singletons, which outlive a test here: clears them as a new process has them,
 * then launches the game screen.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static H5GameActivity launchGame() {
        // A static field, so it is cleared with no target object.
        clear(UnionVivoSdk.class, null, "mInstance");
        // An instance field, cleared on the live singleton rather than by replacing it.
        clear(UnionSdkInfo.class, UnionSdkInfo.getInstance(), "mContext");
        clear(ActivateRequestHelper.class, null, "instance");
        DeviceInfo.getInstance().appendVirtualCode("");
        TestDevice.boot();
        return Robolectric.buildActivity(H5GameActivity.class).setup().get();
    }

    /** Waits until the channel SDK's create and init have run for this activity. */
    public static void awaitInit(H5GameActivity game) {
        // Must be this activity, not one left over from an earlier test: only then have create and
        // init run for this one.
        TestDevice.await(() -> UnionVivoSdk.getInstance().getmActivity() == game ? true : null);
    }

    /**
     * The target is null for static fields. A missing field fails the test with AssertionError
     * instead of being skipped.
     */
    private static void clear(Class<?> owner, Object target, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
