/*
 * Calls the UnionSdk bridge of the game screen the way the page does, on a thread of its own. Then
 * checks where each call's data lands: the base SDK singleton, the pay manager, the reportRoleInfo
 * lines the vivo SDK logs, the role cache, and backend events. Each test starts with a full
 * splash-to-game launch in which vivo reports a real-name user aged 30. Results reach the page as
 * javascript: URLs loaded into the WebView, so callbackTo steps the main looper until such a URL
 * appears and parses its argument.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.evdelix.channel_base.common.CacheManager;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.SplashScreenActivity;
import com.evdelix.stub.backend.BackendStandIn;
import com.evdelix.testhost.TestDevice;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.evdelix.vivo_sdk_evdelix.floatwindow.FloatWindowService;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** The page's bridge "UnionSdk" on the game screen the app built, called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkBridgeTest {

    /**
     * Logout request naming game.onLogout as the page callback that receives the result.
     */
    private static final String LOGOUT = "{\"method\":\"game.onLogout\"}";
    private H5GameActivity game;
    private String gameUrl;
    private H5GameJsInterface page;
    /**
     * Random for each instance, so backend role events looked up by this token belong to this
     * test's login.
     */
    private final String token = "tok_" + UUID.randomUUID();

    @Before
    public void launchGame() {
        TestDevice.boot();
        // The vivo SDK reports a real-name user aged 30; resetStandIns turns this off so later
        // tests see no real name.
        VivoUnionSDK.setRealNameForTest(true, 30);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        game = Robolectric.buildActivity(H5GameActivity.class, next).setup().get();
        gameUrl = TestDevice.await(() -> TestDevice.loadedUrl(game.getWindow().getDecorView()));
        WebView webView = TestDevice.findWebView(game.getWindow().getDecorView());
        // The object the screen registered under INTERFACE_NAME is the one the page itself would
        // call.
        page = (H5GameJsInterface) shadowOf(webView).getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
    }

    @After
    public void resetStandIns() {
        VivoUnionSDK.setRealNameForTest(false, 0);
    }

    @Test
    public void secondLoginGivesTheUserToPayAndModulesAndStartsTheAntiAddictionCheck() throws Exception {
        secondLogin();

        SdkUserInfo user = BaseSdkInfo.getInstance().getSdkUserInfo();
        assertEquals(token, user.getAccess_token());
        assertEquals("100001", user.getUnion_app_id());
        assertSame(user, ChannelPayManager.getInstance().getUserInfo());
        assertTrue(UnionVivoSdk.getInstance().isSecondLoginSuccess());
        // vivo says real name, age 30: the age goes to the backend, whose play-time check marks an adult
        TestDevice.await(() -> user.getUnion_realname_type() == 2 ? true : null);
    }

    @Test
    public void logoutAfterSecondLoginLogsOutAndInAgainAndWithoutOneOnlyFails() throws Exception {
        List<Intent> logoutActions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logoutActions.add(intent);
            }
        };
        // Counts LOGOUT_ACTION broadcasts, which the screen answers by logging in again.
        LocalBroadcastManager.getInstance(game).registerReceiver(receiver, new IntentFilter(H5GameJsInterface.LOGOUT_ACTION));
        secondLogin();
        fromPage(() -> page.logout(LOGOUT));
        // Just after the bridge thread returns, the WebView still shows the game URL, because the
        // bridge only posts its WebView work to the UI thread.
        assertEquals("the WebView is touched on the UI thread only", gameUrl, url());
        // ret is 1 after a logout that went through; the second logout below gets 0 because nobody
        // is logged in.
        assertEquals(1, callbackTo("game.onLogout").getInt("ret"));
        assertFalse(BaseSdkInfo.getInstance().isLogin());
        assertFalse(UnionVivoSdk.getInstance().isSecondLoginSuccess());
        // "logout_action": the game logs in through vivo and the backend again and reloads the page
        assertEquals(gameUrl, TestDevice.await(() -> url().startsWith("https:") ? url() : null));
        assertEquals(1, logoutActions.size());

        // A logout with no second login before it: the callback gets ret 0, and idling shows that
        // no further broadcast was sent.
        fromPage(() -> page.logout(LOGOUT));
        assertEquals(0, callbackTo("game.onLogout").getInt("ret"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logoutActions.size());
        LocalBroadcastManager.getInstance(game).unregisterReceiver(receiver);
    }

    @Test
    public void roleDataOfEachActionGoesToVivoTheRoleEndpointTheCacheAndTheBaseModule() throws Exception {
        secondLogin();
        // Each row holds the action, the role_level sent, the level vivo must log, and the backend
        // event name; action 1 with lv9 is logged as level 0, while numeric levels pass through
        // unchanged.
        String[][] cases = {{"1", "lv9", "0", "enter_server"}, {"2", "10", "10", "create_role"},
                {"3", "11", "11", "upload_role"}};
        for (String[] c : cases) {
            fromPage(() -> page.uploadUserData("{\"params\":{\"action\":" + c[0] + ",\"server_id\":\"s1\","
                    + "\"server_name\":\"S1\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"" + c[1] + "\"}}"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("reportRoleInfo role=r1 level=" + c[2] + " name=Hero server=s1/S1", lastVivoRole());
            // The cache keeps the level string as sent, lv9 included.
            assertEquals(c[1], CacheManager.getInstance().getGameInfo().getRole_level());
            SdkRoleInfo role = BaseSdkInfo.getInstance().getSdkRoleInfo();
            assertEquals(Integer.parseInt(c[0]), role.getAction());
            assertEquals("r1", role.getRole_id());
            // The backend records the role event asynchronously, so the wait polls the last event
            // stored for this token.
            TestDevice.await(() -> c[3].equals(BackendStandIn.lastRoleEvent(token)) ? true : null);
        }
    }

    @Test
    public void buyDataReachesTheModulesButNotVivoOrTheRoleCache() throws Exception {
        // The cached game info object is held, to show that buy data does not replace it.
        Object cached = CacheManager.getInstance().getGameInfo();
        fromPage(() -> page.uploadBuyData("{\"params\":{\"consume_coin\":60,\"item_name\":\"gem\",\"item_count\":6}}"));
        shadowOf(Looper.getMainLooper()).idle();

        // Buy data is recorded in the base module as role action 4.
        assertEquals(4, BaseSdkInfo.getInstance().getSdkRoleInfo().getAction());
        assertSame(cached, CacheManager.getInstance().getGameInfo());
        assertNull(lastVivoRole());
    }

    @Test
    public void deviceInfoIsDeviceInfosDataAsJson() throws Exception {
        String[] answer = new String[1];
        // The array lets the lambda hand the String back from the bridge thread; the join in
        // fromPage makes that write visible here.
        fromPage(() -> answer[0] = page.getDeviceInfo());
        JSONObject info = new JSONObject(answer[0]);

        Set<String> keys = new HashSet<>();
        for (Iterator<String> it = info.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // The JSON carries exactly the keys of DeviceInfo's common data; battery level 80 comes
        // from the sticky broadcast that TestDevice.boot sends.
        assertEquals(DeviceInfo.getInstance().getCommonDeviceData().keySet(), keys);
        assertEquals(game.getPackageName(), info.getString("package_name"));
        assertEquals("80", info.getString("battery_level"));
        assertEquals("android", info.getString("os_type"));
    }

    @Test
    public void malformedParamsChangeNothing() throws Exception {
        SdkUserInfo user = BaseSdkInfo.getInstance().getSdkUserInfo();
        SdkRoleInfo role = BaseSdkInfo.getInstance().getSdkRoleInfo();
        Object cached = CacheManager.getInstance().getGameInfo();

        fromPage(() -> {
            // Four malformed calls: params not JSON, params missing, role params not JSON, and buy
            // params a JSON array instead of an object.
            page.onLoginRsp("{\"params\":\"not json\"}");
            page.onLoginRsp("{\"method\":\"no params\"}");
            page.uploadUserData("{\"params\":\"not json\"}");
            page.uploadBuyData("{\"params\":\"[4]\"}");
        });
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame shows the singletons still hold the very same objects, not just equal ones.
        assertSame(user, BaseSdkInfo.getInstance().getSdkUserInfo());
        assertSame(role, BaseSdkInfo.getInstance().getSdkRoleInfo());
        assertSame(cached, CacheManager.getInstance().getGameInfo());
        assertNull(lastVivoRole());
    }

    /** The page calls the bridge on the WebView's JS bridge thread, not on the UI thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join waits until the call's direct effects are done, while anything it posts to the UI
        // thread still waits for the looper.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
    }

    private void secondLogin() throws InterruptedException {
        // params is an object here, carrying the per-test token and a user id built from it;
        // idling then runs what the bridge posted.
        fromPage(() -> page.onLoginRsp("{\"params\":{\"access_token\":\"" + token + "\",\"union_user_id\":\"id_"
                + token + "\",\"union_user_account\":\"acc\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the phone does for the float ball's bindService at init; Robolectric answers with no binder. */

    private String url() {
        return TestDevice.loadedUrl(game.getWindow().getDecorView());
    }

    /** Runs the UI thread's tasks one at a time up to the page's callback and returns its arguments. */
    private JSONObject callbackTo(String method) throws Exception {
        // Runs at most 100 tasks, stopping as soon as the WebView's last URL is a javascript:
        // call.
        for (int i = 0; i < 100 && !url().startsWith("javascript:"); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // head is an opening parenthesis followed by the quoted method name and a comma, as in
        // ("game.onLogout",; the text after it up to the closing ) is the argument JSON.
        String js = url(), head = "(" + JSONObject.quote(method) + ",";
        int at = js.lastIndexOf(head);
        // at > 0 rules out a missing head, for which lastIndexOf gives -1.
        assertTrue(js, js.startsWith("javascript:") && at > 0 && js.endsWith(")"));
        return new JSONObject(js.substring(at + head.length(), js.length() - 1));
    }

    private static String lastVivoRole() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VivoUnionSDK");
        // Scans newest first, so the latest reportRoleInfo line wins; null when none was logged.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("reportRoleInfo")) {
                return logs.get(i).msg;
            }
        }
        return null;
    }
}
