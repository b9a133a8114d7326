/*
 * Opens the user centre by tapping the float ball, then checks the UserCenterDialog's WebView. The
 * checks cover its first URL, the loading and error views driven by its chrome and view clients,
 * which URLs it keeps, and the "UnionSDK" bridge it exposes. Each test logs in with
 * FloatBallTest.launchAndLogIn, taps with FloatBallTest.touch and finds views in ShadowDialog's
 * latest dialog by resource name. The bridge tests check that it answers from the login and role
 * upload, that logout empties those answers and reloads the game, and that it copies text, starts
 * a browser, shows toasts and turns the screen.
 */
package com.evdelix.vivo_sdk_evdelix.floatwindow;

import static com.evdelix.vivo_sdk_evdelix.floatwindow.FloatBallTest.idle;
import static com.evdelix.vivo_sdk_evdelix.floatwindow.FloatBallTest.inWindows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.testhost.TestDevice;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static View inDialog(String id) {
        // Looks in the most recently shown dialog only; the id name is resolved in the dialog
        // context's package.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    /** Taps the shown ball; the user centre opens over the game. */
    private static WebView openUserCentre() {
        View ball = TestDevice.await(() -> inWindows("evdelix_imgBtn_float_window"));
        // A down and an up at one point with no move in between counts as a click, which opens the
        // dialog.
        FloatBallTest.touch(ball, MotionEvent.ACTION_DOWN, 10, 350);
        FloatBallTest.touch(ball, MotionEvent.ACTION_UP, 10, 350);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserCenterDialog);
        assertTrue(dialog.isShowing());
        return (WebView) inDialog("uc_webview");
    }

    @Test
    public void tapOnTheBallOpensTheUserCentrePageWhichReportsProgressAndReloadsAfterAnError() throws Exception {
        FloatBallTest.launchAndLogIn();
        WebView page = openUserCentre();
        // The first load is the user-centre index with from=android appended.
        assertEquals("https://authorize.gamesdk.example/v1/userCenter/index?from=android", shadowOf(page).getLastLoadedUrl());
        View loading = inDialog("tv_loading");
        View error = inDialog("tv_load_error");
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Progress 60 keeps the loading label shown; only 100 hides it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, loading.getVisibility());

        String failed = "https://authorize.gamesdk.example/v1/userCenter/gift";
        // The older onReceivedError form, with error code −2 and the failing URL, hides the page
        // and shows the error view; clicking that view reloads the same URL and swaps them back.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", failed);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(failed, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }

    /** The WebView's request for url, from the page itself (main frame) or for one of its parts. */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        // A dynamic proxy answers getUrl with the parsed url and any other call with mainFrame,
        // which is what isForMainFrame returns.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    @Test
    public void onlyTheUserCentresOwnPagesOpenWithItsBridgeAndAPartThatFailsLeavesThePageShown() throws Exception {
        FloatBallTest.launchAndLogIn();
        WebView page = openUserCentre();
        WebViewClient client = shadowOf(page).getWebViewClient();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Cleared first, so that the next started activity is the one this test causes.
        app.clearNextStartedActivities();
        assertFalse(page.getSettings().getAllowFileAccessFromFileURLs());

        // The user centre's own host returns false, so the WebView loads it; another host returns
        // true and is started as an activity with that URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(page, request("https://authorize.gamesdk.example/v1/userCenter/gift", true)));
        assertTrue(client.shouldOverrideUrlLoading(page, request("https://cdn.example/news", true)));
        assertEquals("https://cdn.example/news", app.getNextStartedActivity().getDataString());
        // a phone with no dialer: the call link is dropped
        app.checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, request("tel:10086", true)));

        // A failed part that is not the main frame leaves the page shown and the error view
        // hidden.
        client.onReceivedError(page, request("https://cdn.example/favicon.ico", false), null);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, inDialog("tv_load_error").getVisibility());
    }

    @Test
    public void bridgeAnswersFromTheLoginAndLogoutEmptiesItAndTheGameLogsInAgain() throws Exception {
        H5GameActivity game = FloatBallTest.launchAndLogIn();
        // The user centre's bridge is registered as "UnionSDK", cased differently from the game
        // page's "UnionSdk".
        CommonJsInterface uc = (CommonJsInterface) shadowOf(openUserCentre()).getJavascriptInterface("UnionSDK");
        String userId = "u_" + VivoUnionSDK.openIdForTest();
        assertEquals("token-1", uc.getAccess_token());
        assertEquals(userId, new JSONObject(uc.getUserInfo()).getString("union_user_id"));
        JSONObject anti = new JSONObject(uc.getAddicaionInfo());
        assertEquals("100001", anti.getString("appId"));
        assertEquals(userId, anti.getString("userId"));
        // A role upload with action 1 through the game page's bridge is what the user centre's
        // getRoleInfo then returns.
        FloatBallTest.pageBridge(game).uploadUserData(new JSONObject().put("params",
                new JSONObject().put("action", 1).put("role_id", "r-7").put("server_id", "s1")).toString());
        assertEquals("r-7", new JSONObject(uc.getRoleInfo()).getString("role_id"));
        assertEquals("100001", new JSONObject(uc.getPublicParams()).getString("union_app_id"));
        assertEquals(game.getPackageName(), new JSONObject(uc.getDeviceInfo()).getString("package_name"));
        assertEquals("100001", new JSONObject(uc.getDebugInfo()).getJSONObject("public_params").getString("union_app_id"));

        // After logout the four login-derived answers are empty strings; the game WebView first
        // loads about:blank and then loads a game URL again.
        uc.logout("");
        for (String answer : new String[] {uc.getUserInfo(), uc.getAccess_token(), uc.getAddicaionInfo(), uc.getRoleInfo()}) {
            assertEquals("", answer);
        }
        View screen = game.getWindow().getDecorView();
        assertEquals("about:blank", TestDevice.loadedUrl(screen));
        TestDevice.await(() -> TestDevice.loadedUrl(screen).startsWith("https://game.sdk-host.example/") ? true : null);
    }

    @Test
    public void bridgeCopiesOpensTheBrowserToastsAndTurnsTheScreen() throws Exception {
        H5GameActivity game = FloatBallTest.launchAndLogIn();
        CommonJsInterface uc = (CommonJsInterface) shadowOf(openUserCentre()).getJavascriptInterface("UnionSDK");
        uc.copyText("gift-123");
        // The copied text is read back as the first item of the primary clip.
        assertEquals("gift-123", game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        started.clearNextStartedActivities();
        uc.jumpToBrowser("https://cdn.example/news");
        Intent browser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://cdn.example/news", browser.getDataString());
        uc.shareGame(); // the channel gives no share text, so nothing is shared
        assertNull(started.getNextStartedActivity());
        uc.showToast("saved");
        idle(100);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // setOrientation(0) requests landscape, and getOrientation then answers 1.
        uc.setOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertEquals(1, uc.getOrientation());
    }
}
