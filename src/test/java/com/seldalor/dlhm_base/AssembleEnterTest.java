/*
 * Tests the module registry: which objects it builds from the file names under
 * assets/dlhm_assemble, and how a game activity's lifecycle and the app's foreground and
 * background changes reach those modules and the SDK observers. A Recorder module, named
 * http_assemble in a config file, and an Observer both write into one shared list. Each test then
 * compares a single ordered trace of module calls and observer event names. Each init call takes a
 * context made by config, whose assets come from a temporary zip.
 */
package com.seldalor.dlhm_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.testhost.TestDevice;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.dlhm_base.event.SdkEventMessage;
import com.seldalor.dlhm_base.event.SdkObserverManager;
import com.seldalor.http_common.HttpInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AssembleEnterTest {
    /**
     * This list is static because AssembleEnter creates the Recorder itself from its class name,
     * so the list is the only thing the test and that instance share. It is cleared before every
     * test.
     */
    private static final List<String> calls = new ArrayList<>();
    private final Observer observer = (observable, message) -> calls.add(((SdkEventMessage) message).event);

    /** A module that notes the calls it gets; listed as http_assemble, so the next app start drops it. */
    public static class Recorder extends AbsBaseLifeCycle {
        @Override public void onRestart(Activity activity) { calls.add("restart"); }
        @Override public void onStart(Activity activity) { calls.add("start"); }
        @Override public void onResume(Activity activity) { calls.add("resume"); }
        @Override public void onPause(Activity activity) { calls.add("pause"); }
        @Override public void onStop(Activity activity) { calls.add("stop"); }
        @Override public void onDestroy(Activity activity) { calls.add("destroy"); }
        @Override public void onActivityResult(int request, int result, Intent data) { calls.add("result"); }
        @Override public void onRequestPermissionsResult(int request, String[] names, int[] grants) { calls.add("permissions"); }
        @Override public void onAppBackground() { calls.add("background"); }
        @Override public void onAppForeground() { calls.add("foreground"); }
    }

    @Before
    public void clearCalls() {
        calls.clear();
    }

    @After
    public void dropObserver() {
        // The observer manager is a singleton, so an observer left in it would keep writing into
        // calls during later tests.
        SdkObserverManager.getInstance().deleteObserver(observer);
    }

    @Test
    public void readsSingleAndNewModulesByFileNameAndIgnoresOtherNames() throws Exception {
        AssembleEnter modules = AssembleEnter.share();
        assertSame(BaseSdkInfo.getInstance(), modules.getSystemServiceName("base_assemble"));
        assertSame(DeviceInfo.getInstance(), modules.getSystemServiceName("device_assemble"));
        // The current object is kept so the test can show that init builds a new http_assemble
        // object in its place.
        Object http = modules.getSystemServiceName("http_assemble");

        // Each pair is a file name and its content. The sdk_new_ file maps http_assemble to a
        // fresh HttpInfo. The unprefixed HttpInfo file and the single_ BaseSdkInfo file both name
        // other_assemble, yet that name is left with nothing.
        modules.init(config("sdk_new_com.seldalor.http_common.HttpInfo", "http_assemble",
                "com.seldalor.http_common.HttpInfo", "other_assemble",
                "single_com.seldalor.dlhm_base.BaseSdkInfo", "other_assemble"));
        assertNotSame(http, modules.getSystemServiceName("http_assemble"));
        assertTrue(modules.getSystemServiceName("http_assemble") instanceof HttpInfo);
        assertNull(modules.getSystemServiceName("other_assemble"));
    }

    @Test
    public void gameLifecycleReachesEveryModuleAndResultsReachObservers() throws Exception {
        TestDevice.boot();
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        H5GameActivity game = controller.get();
        // channel init reads the modules again; the recorder comes after it
        TestDevice.await(() -> UnionVivoSdk.getInstance().getmActivity() == game ? true : null);
        // The Recorder is installed only after setup, so the launch's create, start and resume are
        // not recorded and the trace begins with pause.
        AssembleEnter.share().init(config("sdk_new_" + Recorder.class.getName(), "http_assemble"));
        SdkObserverManager.getInstance().addObserver(observer);

        // These steps give pause, background, stop, restart, foreground, start and resume. The
        // app's background event falls between the module's pause and stop, and foreground falls
        // between restart and start.
        controller.pause().stop().restart().resume();
        // Observers hear an activity result or a permissions result before the modules do, so each
        // observer event precedes the matching Recorder entry.
        shadowOf(game).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
        game.onRequestPermissionsResult(8, new String[]{"p"}, new int[]{0});
        ChannelInterface.onDestroy(game); // what onDestroy hands on, before it ends the process
        assertEquals(Arrays.asList("pause", "background", "stop", "restart", "foreground", "start", "resume",
                "base_event_on_activity_result", "result", "base_event_on_permissions_result", "permissions",
                "destroy"), calls);
    }

    @Test
    public void lastActivityStoppingGoesToBackgroundAndNextStartToForeground() throws Exception {
        // There is no game activity here, and the expected traces show that the plain activities
        // pass none of their lifecycle calls to modules; only the app-wide foreground and
        // background events arrive.
        AssembleEnter.share().init(config("sdk_new_" + Recorder.class.getName(), "http_assemble"));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        // The single foreground entry came during the activities' setup, and stopping one of two
        // started activities does not count as background.
        assertEquals(Arrays.asList("foreground"), calls);
        second.pause().stop();
        first.restart();
        // Background comes only when second, the last started activity, stops. Foreground comes
        // again when first restarts.
        assertEquals(Arrays.asList("foreground", "background", "foreground"), calls);
    }

    /** A context whose assets/dlhm_assemble holds the given files (name, content, name, content…). */
    private static Context config(String... files) throws Exception {
        // The zip acts as a small APK whose assets/dlhm_assemble entries become the config files.
        // deleteOnExit removes it when the JVM ends.
        File apk = File.createTempFile("assemble", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // Files come in name and content pairs. An odd count throws
            // ArrayIndexOutOfBoundsException at files[i + 1].
            for (int i = 0; i < files.length; i += 2) {
                out.putNextEntry(new ZipEntry("assets/dlhm_assemble/" + files[i]));
                out.write(files[i + 1].getBytes("UTF-8"));
            }
        }
        // AssetManager's no-argument constructor and addAssetPath are hidden framework members, so
        // they are reached by reflection.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden, so every other call goes to the application context.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
