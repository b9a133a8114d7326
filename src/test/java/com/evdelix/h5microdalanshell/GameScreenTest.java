/*
 * Runs the game screen on its own and checks how it reacts to a finished page, to pause and
 * resume, to both kinds of logout, and to login or game URL requests that fail. Failures come from
 * cutOff, which sends only requests whose path ends with a given suffix to a loopback socket that
 * closes every connection. reconnect then restores the default ProxySelector and closes that
 * socket, so the next test reaches the backend again. The helpers prepare the device before
 * building the screen, wait for its WebView to load, and look views up by resource name.
 */
package com.evdelix.h5microdalanshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evdelix.h5microdalanshell.webview.impl.H5GameJsInterface;
import com.evdelix.testhost.TestDevice;
import com.evdelix.vivo_sdk_evdelix.floatwindow.FloatWindowService;
import com.seldalor.dlhm_base.BaseSdkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /** finish() would end the process (System.exit); here it only records that the screen left. */
    public static class GameThatStaysInTheTest extends H5GameActivity {
        /**
         * Set by finish() in place of closing; the init failure test reads it after pressing the
         * dialog's button.
         */
        boolean left;

        @Override
        public void finish() {
            left = true;
        }
    }

    /**
     * Login payload whose params value is itself a JSON string, holding access_token tk and
     * union_user_id 7.
     */
    private static final String SECOND_LOGIN = "{\"params\":\"{\\\"access_token\\\":\\\"tk\\\",\\\"union_user_id\\\":\\\"7\\\"}\"}";
    /**
     * The selector in place when the test instance is built, kept so that cutOff's replacement can
     * be undone.
     */
    private final ProxySelector direct = ProxySelector.getDefault();
    /**
     * The listening socket opened by cutOff; it stays null when a test cuts nothing off.
     */
    private ServerSocket hangUp;

    @After
    public void reconnect() throws IOException {
        ProxySelector.setDefault(direct);
        if (hangUp != null) {
            hangUp.close();
        }
    }

    @Test
    public void pageFinishHidesTheBackgroundAndPauseAndResumeTellThePage() {
        ActivityController<H5GameActivity> screen = launch(H5GameActivity.class);
        WebView web = awaitGame(screen.get());
        View background = view(screen.get(), "mir_img_bg");
        assertEquals(View.VISIBLE, background.getVisibility());
        // The page-finished callback is called by hand with the last loaded URL; idling the looper
        // then runs what the screen posts in reply.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, background.getVisibility());

        screen.pause();
        // Pausing and resuming load javascript: URLs, which the shadow records as the last loaded
        // URL.
        assertEquals("javascript:kgBlur()", shadowOf(web).getLastLoadedUrl());
        screen.resume();
        assertEquals("javascript:kgFocus()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void failedLoginShowsTheButtonThatLogsInAgain() throws IOException {
        cutOff("/OauthNew/otherOpenAuthorize");
        H5GameActivity game = launch(H5GameActivity.class).get();
        Button login = view(game, "iv_login");
        TestDevice.await(() -> login.getVisibility() == View.VISIBLE ? login : null);
        assertEquals("登录", login.getText().toString());
        assertNull(TestDevice.findWebView(game.getWindow().getDecorView()));

        // Restoring the selector before the click lets the retried authorize request reach the
        // backend, so the new game URL carries a session_id starting with ac_.
        ProxySelector.setDefault(direct);
        login.performClick();
        assertTrue(shadowOf(awaitGame(game)).getLastLoadedUrl().contains("&session_id=ac_"));
        assertEquals(View.GONE, login.getVisibility());
    }

    @Test
    public void failedGameUrlRequestShowsTheInitFailureDialogWhoseButtonLeaves() throws IOException {
        cutOff("/v1/gameUrl");
        GameThatStaysInTheTest game = launch(GameThatStaysInTheTest.class).get();
        // The dialog appears only after the failed request comes back through the network thread,
        // hence the wait.
        AlertDialog dialog = TestDevice.await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("初始化失败：网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals("初始化失败", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // without a game URL the login button starts no login (no progress dialog)
        view(game, "iv_login").performClick();
        // The latest dialog is still the same one, which shows the click opened no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        Button leave = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("退出游戏", leave.getText().toString());
        leave.performClick();
        // Idling runs the click handling the dialog posted, before the checks that it closed and
        // that finish was called.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(game.left);
    }

    @Test
    public void pageLogoutAndChannelLogoutLogInAgainIntoTheSameWebView() {
        H5GameActivity game = launch(H5GameActivity.class).get();
        WebView web = awaitGame(game);
        String url = shadowOf(web).getLastLoadedUrl();
        View background = view(game, "mir_img_bg");
        View login = view(game, "iv_login");
        H5GameJsInterface page = (H5GameJsInterface) shadowOf(web).getJavascriptInterface("UnionSdk");
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();

        // the channel logs out only a user the page has logged in (second login)
        page.onLoginRsp(SECOND_LOGIN);
        // The logout params are a JSON string of an empty object; the screen reloads the very
        // first game URL in the same WebView, so the wait compares against it.
        page.logout("{\"method\":\"onLogout\",\"params\":\"{}\"}");
        TestDevice.await(() -> url.equals(shadowOf(web).getLastLoadedUrl()) ? url : null);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertSame(web, TestDevice.findWebView(game.getWindow().getDecorView()));

        // Logs the page in again, since the logout above cleared its login and the channel logout
        // acts only on a logged-in user.
        page.onLoginRsp(SECOND_LOGIN);
        // the SDK's own logout (user centre page, anti-addiction)
        BaseSdkInfo.getInstance().getGlobalAction().logout();
        // Straight after the SDK's logout, before any looper work, the WebView is blanked and
        // hidden and the login button shown; the relogin awaited below restores both.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, login.getVisibility());
        TestDevice.await(() -> url.equals(shadowOf(web).getLastLoadedUrl()) ? url : null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, login.getVisibility());
        assertSame(web, TestDevice.findWebView(game.getWindow().getDecorView()));
    }

    /**
     * The device is prepared before building, so the screen's start-up requests find the backend
     * running.
     */
    private static <T extends H5GameActivity> ActivityController<T> launch(Class<T> screen) {
        TestDevice.boot();
        return Robolectric.buildActivity(screen).setup();
    }

    /**
     * Returns the window's first WebView once it has loaded some URL.
     */
    private static WebView awaitGame(Activity game) {
        View decor = game.getWindow().getDecorView();
        TestDevice.await(() -> TestDevice.loadedUrl(decor));
        return TestDevice.findWebView(decor);
    }

    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Requests whose path ends so fail as on a dropped network: they go to a proxy that hangs up. */
    private void cutOff(String path) throws IOException {
        // Port 0 picks a free port; the socket listens on loopback only, with a backlog of 50.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Kept in the field so that reconnect closes it, which also ends the accept loop through
        // the IOException.
        hangUp = server;
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    // Each connection is accepted and closed at once, so an HTTP request sent
                    // through this proxy fails as on a dropped network.
                    server.accept().close();
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        // A daemon thread, so one still blocked in accept cannot keep the JVM running.
        accept.setDaemon(true);
        accept.start();
        Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only matching paths use the proxy: after cutOff("/OauthNew/otherOpenAuthorize"),
                // that request goes to the socket while /v1/gameUrl still goes direct.
                return List.of(uri.getPath().endsWith(path) ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }
}
