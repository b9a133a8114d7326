/*
 * Drives a cold start from the splash screen into the game screen, then checks the URL the game
 * WebView loads. The path must match once the query is cleared. The query must carry the login
 * results: a session_id that BackendStandIn derives from the vivo open id and auth token, and a
 * uid of u_ plus the open id. The remaining parameters are fixed game settings. The splash screen
 * starts the game screen only as the main looper's clock moves, so the clock is advanced before
 * the started intent is read.
 */
package com.evdelix.h5microdalanshell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evdelix.stub.backend.BackendStandIn;
import com.evdelix.testhost.TestDevice;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {

    @Test
    public void launchLogsInThroughVivoAndBackendAndLoadsTheGameUrl() {
        TestDevice.boot();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Advances the main looper's clock by 4100 ms so that work the splash screen posts with a
        // delay runs before the next started intent is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class, next).setup().get();

        // Login crosses the network thread, so await keeps idling the looper until the game
        // WebView has loaded a URL.
        Uri url = Uri.parse(TestDevice.await(() -> TestDevice.loadedUrl(game.getWindow().getDecorView())));

        String openId = VivoUnionSDK.openIdForTest();
        assertEquals("https://game.sdk-host.example/game/1001/index.html", url.buildUpon().clearQuery().build().toString());
        assertEquals(BackendStandIn.authorizeCodeFor(openId, VivoUnionSDK.authTokenForTest()), url.getQueryParameter("session_id"));
        assertEquals("u_" + openId, url.getQueryParameter("uid"));
        assertEquals("1001", url.getQueryParameter("game_id"));
        assertEquals("vivo", url.getQueryParameter("channel_id"));
        assertEquals("2001", url.getQueryParameter("game_channel_id"));
        assertEquals("H5 Game", url.getQueryParameter("game_name"));
        assertEquals("1.0", url.getQueryParameter("game_ver"));
    }
}
