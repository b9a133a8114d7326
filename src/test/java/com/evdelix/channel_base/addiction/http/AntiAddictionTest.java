/*
 * Runs the anti-addiction flow on a Robolectric device. A game screen is launched, the game page's
 * second login is fed in through its JavaScript bridge, and the shared AddictionManager singleton
 * is then checked for play time left, heartbeat timer, notices and login blocking. Real-name
 * answers come from VivoUnionSDK test switches, and allowances come from BackendStandIn. Earlier
 * sessions are faked by writing per-user preference keys. Because the manager outlives a test,
 * setUp and after both reset it.
 */
package com.evdelix.channel_base.addiction.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.webview.impl.H5GameJsInterface;
import com.evdelix.stub.backend.BackendStandIn;
import com.evdelix.testhost.TestDevice;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.PreferenceUtil;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    /**
     * Unique per test instance, so preference keys built from it do not meet those left by an
     * earlier test.
     */
    private final String user = "u" + System.nanoTime();
    private ActivityController<H5GameActivity> game;
    /**
     * A process-wide singleton, so anything a test leaves in it would reach the next test; hence
     * the resets before and after each test.
     */
    private final AddictionManager manager = AddictionManager.getInstance();

    /** Launches the game screen to its game URL; shared with the screens' tests. */
    public static ActivityController<H5GameActivity> launch() {
        // setup() runs the activity up to resumed, and the await returns only once the game
        // WebView reports a loaded URL, so callers can log in at once.
        TestDevice.boot();
        ActivityController<H5GameActivity> game = Robolectric.buildActivity(H5GameActivity.class).setup();
        TestDevice.await(() -> url(game));
        return game;
    }

    public static String url(ActivityController<H5GameActivity> game) {
        return TestDevice.loadedUrl(game.get().getWindow().getDecorView());
    }

    /** The game page's second login, as it calls UnionSdk.onLoginRsp. */
    public static void secondLogin(ActivityController<H5GameActivity> game, String user) throws Exception {
        // Takes the bridge object registered on the game WebView and calls onLoginRsp in the
        // page's own shape: a JSON object whose params field holds a second JSON object as a
        // string, here with access_token t_<user> and union_user_id <user>.
        H5GameJsInterface page = (H5GameJsInterface) shadowOf(TestDevice.findWebView(game.get().getWindow().getDecorView()))
                .getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
        JSONObject info = new JSONObject().put("access_token", "t_" + user).put("union_user_id", user);
        page.onLoginRsp(new JSONObject().put("params", info.toString()).toString());
    }

    /** What an earlier session of this user left: its start time and seconds not yet reported. */
    public static void played(Context context, String user, int startTime, int seconds) {
        // Keys are the user id followed by a fixed suffix, so user u123 gets u123user_start_time;
        // the start time is in epoch seconds, as now() gives.
        PreferenceUtil.putInt(context, user + "user_start_time", startTime);
        PreferenceUtil.putInt(context, user + "user_online_time", seconds);
    }

    /** Runs the main looper for some tenths of a second while replies come in. */
    public static void settle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            // Each step advances the looper clock by 100 ms and also waits 100 ms of real time, so
            // replies from other threads can post back; settle(30) gives about three seconds of
            // both.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    public static void resetAddiction() {
        AddictionManager.getInstance().stop();
        AddictionManager.getInstance().isPreventLogin = false;
        VivoUnionSDK.setRealNameForTest(false, 0);
        VivoUnionSDK.setRealNameLookupFailsForTest(false);
    }

    public static void tearDown(ActivityController<H5GameActivity> game) throws InterruptedException {
        resetAddiction();
        // Allows one second for replies still in flight, then logs out, then resets again so
        // whatever those set is cleared.
        settle(10);
        if (game != null) {
            ChannelInterface.logout(game.get(), (code, data) -> { });
        }
        resetAddiction();
    }

    @Before
    public void setUp() {
        resetAddiction();
    }

    @After
    public void after() throws InterruptedException {
        tearDown(game);
    }

    private SdkUserInfo checked(int userAntiType) {
        SdkUserInfo info = manager.getUnionUserInfo();
        // Returns null unless the info is for this test's user with the wanted real-name type,
        // which keeps TestDevice.await polling, as every supplier here answers null while its
        // condition is unmet.
        return info != null && user.equals(info.getUnion_user_id()) && info.getUnion_realname_type() == userAntiType ? info : null;
    }

    private int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    @Test
    public void adultReportsAgeIsNotLimitedAndIsNotAskedAgain() throws Exception {
        // A real-named user aged 30: expects real-name type 2, -1 as the play time for no limit,
        // and no heartbeat timer.
        VivoUnionSDK.setRealNameForTest(true, 30);
        game = launch();
        secondLogin(game, user);
        TestDevice.await(() -> checked(2));
        assertEquals(-1, manager.getCanPlayTime());
        assertNull(manager.timer);

        BackendStandIn.reset(); // forgets the age: a check now would answer a guest's 3600 s
        // Stopping the game and waiting three seconds must not ask again: the play time stays -1
        // and the info keeps type 2.
        game.pause().stop();
        settle(30);
        assertEquals(-1, manager.getCanPlayTime());
        assertNotNull(checked(2));
    }

    @Test
    public void minorWithTimeLeftGetsTheHeartbeatWithoutNotice() throws Exception {
        VivoUnionSDK.setRealNameForTest(true, 15);
        game = launch();
        secondLogin(game, user);
        TestDevice.await(() -> checked(1));
        assertEquals(BackendStandIn.MINOR_DAILY_SECONDS, manager.getCanPlayTime());
        assertNotNull(manager.timer);
        assertFalse(manager.isPreventLogin);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void minorOutOfTimeIsNoticedLoggedOutAndLogsInAgain() throws Exception {
        VivoUnionSDK.setRealNameForTest(true, 15);
        game = launch();
        // Today's earlier session already used the whole minor allowance, so the play time worked
        // out at login is 0.
        played(game.get(), user, now(), BackendStandIn.MINOR_DAILY_SECONDS);
        secondLogin(game, user);
        TestDevice.await(() -> checked(1));
        assertEquals(0, manager.getCanPlayTime());
        assertEquals(manager.wallowMsg, ShadowToast.getTextOfLatestToast());
        assertFalse(UnionVivoSdk.getInstance().isSecondLoginSuccess());
        // real-named: the blocked login goes through checkRealName on to the vivo login
        TestDevice.await(() -> url(game).startsWith("https://game.") ? true : null);
        // Reaching the vivo login also clears the prevent-login flag.
        assertFalse(manager.isPreventLogin);
    }

    @Test
    public void blockedLoginWhoseRealNameLookupFailsGoesOnToTheVivoLogin() throws Exception {
        game = launch();
        VivoUnionSDK.setRealNameLookupFailsForTest(true);
        // The block is set by hand so login takes the blocked path; with the real-name lookup
        // failing, it must still answer code 0 and clear the flag.
        manager.isPreventLogin = true;
        // A one-slot array lets the lambda store the code, and await returns it once it is
        // non-null.
        Integer[] code = new Integer[1];
        ChannelInterface.login(game.get(), (result, data) -> code[0] = result, new ActionListenerAdapter());
        assertEquals(Integer.valueOf(0), TestDevice.await(() -> code[0]));
        assertFalse(manager.isPreventLogin);
    }

    @Test
    public void heartbeatAddsAMinuteStopAndExitAskAgainAndTheLimitBlocksLogin() throws Exception {
        game = launch();
        secondLogin(game, user);
        // With no real-name answer set, the user counts as a guest.
        TimerTask tick = TestDevice.await(() -> manager.task);
        manager.timer.cancel(); // the test runs the ticks
        assertEquals(BackendStandIn.GUEST_DAILY_SECONDS, manager.getCanPlayTime());
        assertEquals(manager.antiMsg, ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 5; i++) {
            tick.run();
        }
        // Each tick adds 60 s of online time, so 5 ticks give 300.
        assertEquals(300, PreferenceUtil.getInt(game.get(), user + "user_online_time"));
        game.pause().stop();
        // Stopping the game reports the time: 3600 - 300 = 3300 s left.
        TestDevice.await(() -> manager.getCanPlayTime() == 3300 ? true : null);
        for (int i = 0; i < 5; i++) {
            tick.run();
        }
        game.get().onBackPressed();
        // Pressing back reports five more ticks: 3300 - 300 = 3000.
        TestDevice.await(() -> manager.getCanPlayTime() == 3000 ? true : null);

        // 50 ticks add 3000 s, exactly what is left. The limit is reached: play time 0, login
        // blocked, timer gone and the game WebView cleared to about:blank.
        for (int i = 0; i < 50; i++) {
            tick.run();
        }
        TestDevice.await(() -> "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(0, manager.getCanPlayTime());
        assertTrue(manager.isPreventLogin);
        assertNull(manager.timer);
        assertEquals("about:blank", url(game));
    }

    @Test
    public void aNewDayRestartsTheCount() throws Exception {
        VivoUnionSDK.setRealNameLookupFailsForTest(true);
        game = launch();
        // An earlier session started 86400 s ago with 1800 s unreported; the new day drops it,
        // restoring the full guest allowance and resetting the start time to within 60 s of now.
        played(game.get(), user, now() - 86400, 1800);
        secondLogin(game, user);
        TestDevice.await(() -> manager.task);
        manager.stop();
        assertEquals(BackendStandIn.GUEST_DAILY_SECONDS, manager.getCanPlayTime());
        assertTrue(PreferenceUtil.getInt(game.get(), user + "user_start_time") >= now() - 60);
    }
}
