/*
 * Checks which game WebView the screen builds. It builds the system one by default. It builds the
 * X5 one once the backend answers that this device model must use X5, and again after the backend
 * stops saying so, because the first answer is kept. Also checks that neither view allows mixed
 * content on the secure game page. After each test the backend is reset and
 * DeviceUtil.isForceUseX5 is given an empty JSON object, so the next test begins with no X5
 * answer.
 */
package com.evdelix.h5microdalanshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.evdelix.h5microdalanshell.utils.DeviceUtil;
import com.evdelix.h5microdalanshell.webview.impl.SystemGameWebview;
import com.evdelix.h5microdalanshell.webview.impl.X5GameWebview;
import com.evdelix.stub.backend.BackendStandIn;
import com.evdelix.testhost.TestDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X5ChoiceTest {

    @After
    public void serverAndDeviceAnswerNoX5() {
        BackendStandIn.reset();
        DeviceUtil.isForceUseX5(new JSONObject());
    }

    @Test
    public void serverAnswerChoosesTheX5WebViewAndIsKeptForLaterStarts() {
        TestDevice.boot();
        assertTrue(gameView() instanceof SystemGameWebview);
        BackendStandIn.forceX5ForModel(Build.MODEL);
        // Each gameView call builds a new screen, so this one reads the backend's changed answer.
        assertTrue(gameView() instanceof X5GameWebview);
        // the kept answer is used without asking the server again
        BackendStandIn.reset();
        // The backend no longer forces X5 here, so only the kept answer can still choose the X5
        // view.
        assertTrue(gameView() instanceof X5GameWebview);
    }

    @Test
    public void neitherGameWebViewLetsTheSecureGamePageLoadPlainHttpContent() {
        TestDevice.boot();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((SystemGameWebview) gameView()).getSettings().getMixedContentMode());
        BackendStandIn.forceX5ForModel(Build.MODEL);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((X5GameWebview) gameView()).getSettings().getMixedContentMode());
    }

    /** Starts the game screen and returns the view that loaded the game URL into its root. */
    private static View gameView() {
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        ViewGroup root = game.findViewById(game.getResources().getIdentifier("mir_rl_root_view", "id", game.getPackageName()));
        String url = TestDevice.await(() -> TestDevice.loadedUrl(root));
        assertTrue(url, url.startsWith("https://game.sdk-host.example/game/1001/index.html?game_id=1001&"));
        // Returns the root's last child; the class checks rely on the game view being added after
        // the layout's own children.
        return root.getChildAt(root.getChildCount() - 1);
    }
}
