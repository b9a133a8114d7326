/*
 * Drives the float ball shown over H5GameActivity through its service, touch events and the
 * main-looper clock. launch boots the device, clears UnionVivoSdk's singleton and registers
 * FloatWindowService's binder so the app's bind returns it. It then starts the game, waits for its
 * page and binds. launchAndLogIn adds the page's login call, after which the ball appears in a
 * window that inWindows finds. touch turns screen points into the ball window's coordinates, and
 * idle advances the clock in 16 ms frames, so the tests can watch sliding, dimming, edge snapping,
 * the close hint and click cancelling. The helpers are package-visible so that UserCenterTest
 * reuses them.
 */
package com.evdelix.vivo_sdk_evdelix.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdelix.h5microdalanshell.H5GameActivity;
import com.evdelix.h5microdalanshell.webview.impl.H5GameJsInterface;
import com.evdelix.testhost.TestDevice;
import com.evdelix.vivo_sdk_evdelix.UnionVivoSdk;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    /** Starts the game to its page, then the page reports the second login. */
    static H5GameActivity launchAndLogIn() throws Exception {
        H5GameActivity game = launch();
        // frames follow the clock, so the 3 s before the ball slides can be watched
        ShadowChoreographer.setPaused(true);
        // The login JSON carries an access token, a union_user_id built from VivoUnionSDK's open
        // id and an account name under "params"; shownBall waits for the ball after this call.
        pageBridge(game).onLoginRsp(new JSONObject().put("params", new JSONObject().put("access_token", "token-1")
                .put("union_user_id", "u_" + VivoUnionSDK.openIdForTest()).put("union_user_account", "player")).toString());
        return game;
    }

    /** Starts the game to its page, with the float ball's service bound. */
    private static H5GameActivity launch() throws Exception {
        TestDevice.boot();
        // as in a fresh process, the channel SDK starts anew (it outlives activities in this JVM)
        newSdk();
        // Android answers the bind with the service's binder and calls its onBind; here the host does.
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
        // The binder is made from the created service instance, so the game's bind and this
        // controller refer to one service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FloatWindowService.class),
                service.get().new FloatWindowBinder());
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        TestDevice.await(() -> TestDevice.loadedUrl(game.getWindow().getDecorView()));
        // Binds through the controller only after the game page has loaded.
        service.bind();
        return game;
    }

    private static void newSdk() throws Exception {
        // Sets the private static mInstance to null by reflection so that the next UnionVivoSdk
        // use builds a new instance; this depends on the field keeping that name.
        Field sdk = UnionVivoSdk.class.getDeclaredField("mInstance");
        sdk.setAccessible(true);
        sdk.set(null, null);
    }

    static H5GameJsInterface pageBridge(H5GameActivity game) {
        // Returns the object the game WebView registered under "UnionSdk", cast to
        // H5GameJsInterface.
        return (H5GameJsInterface) shadowOf(TestDevice.findWebView(game.getWindow().getDecorView())).getJavascriptInterface("UnionSdk");
    }

    /** The view with this id in any window the app has added, or null. */
    static View inWindows(String id) {
        // Checks each root view known to WindowManagerGlobal in turn, resolving the id name in the
        // app package, and returns the first match.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View shownBall() throws Exception {
        launchAndLogIn();
        return TestDevice.await(() -> inWindows("evdelix_imgBtn_float_window"));
    }

    /** Runs the clock frame by frame. */
    static void idle(long ms) {
        // Steps in 16 ms frames, so the total is rounded up to a multiple of 16: idle(100) runs 7
        // frames (112 ms), idle(500) runs 32 (512 ms), and idle(2800) runs exactly 175.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A touch at screen point x, y, seen by the ball in its own window's coordinates. */
    static void touch(View ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        // The event is made at the screen point and then located relative to the window; for a
        // window at x 0, y 300, a touch at (10, 350) lands at (10, 50).
        event.setLocation(x - window.x, y - window.y);
        ball.dispatchTouchEvent(event);
        // After each touch the clock moves about 100 ms so that posted work and animation frames
        // run before the next check.
        idle(100);
    }

    private static void drag(View ball, float fromX, float fromY, float toX, float toY) {
        touch(ball, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(ball, MotionEvent.ACTION_MOVE, toX, toY);
        touch(ball, MotionEvent.ACTION_UP, toX, toY);
    }

    private static int x(View ball) {
        // The window's x from its LayoutParams: the ball's screen position before any translation
        // is applied.
        return ((WindowManager.LayoutParams) ball.getRootView().getLayoutParams()).x;
    }

    @Test
    public void ballShownAfterLoginAtLeftEdgeGoesHalfOffAndDimAfter3sAndATouchBringsItBack() throws Exception {
        View ball = shownBall();
        assertNotNull(((ImageButton) ball).getDrawable());
        assertEquals(0, x(ball));
        // At 2800 ms the ball has neither slid nor dimmed; the next 512 ms carry it past 3 s.
        idle(2800);
        assertEquals(0f, ball.getTranslationX(), 0f);
        assertEquals(1f, ball.getAlpha(), 0f);
        idle(500);
        // Hidden at the left edge means moved left by half its width and drawn at alpha 0.5.
        assertEquals(-ball.getWidth() / 2f, ball.getTranslationX(), 0f);
        assertEquals(0.5f, ball.getAlpha(), 0f);

        // A press on the ball restores translation 0 and full alpha at once.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 350);
        assertEquals(0f, ball.getTranslationX(), 0f);
        assertEquals(1f, ball.getAlpha(), 0f);
    }

    @Test
    public void aShowBeforeTheBindArrivesShowsTheBallOnceItDoes() throws Exception {
        // A second FloatWindowManager on the launched game; its show must still bring up the ball
        // window.
        FloatWindowManager manager = new FloatWindowManager(launch());
        manager.show();
        assertNotNull(TestDevice.await(() -> inWindows("evdelix_imgBtn_float_window")));
    }

    @Test
    public void aBallBoundWithoutAGameScreenShowsNothing() throws Exception {
        // No game activity is started here; the binder's show is called directly, and after about
        // 100 ms no ball window exists.
        newSdk();
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class).create().get();
        ((FloatWindowService.FloatWindowBinder) service.onBind(new Intent())).show();
        idle(100);
        assertNull(inWindows("evdelix_imgBtn_float_window"));
    }

    @Test
    public void releaseSnapsToTheNearerEdgeAndTheBallHidesOnThatSide() throws Exception {
        View ball = shownBall();
        int screen = ball.getResources().getDisplayMetrics().widthPixels;
        // Released at screen − 70, nearer the right edge, the window snaps to x = screen − width,
        // and after the delay it hides by half its width to the right.
        drag(ball, 10, 350, screen - 70, 100);
        assertEquals(screen - ball.getWidth(), x(ball));
        idle(3300);
        assertEquals(ball.getWidth() / 2f, ball.getTranslationX(), 0f);

        // Released at x 60, nearer the left edge, the window snaps back to 0.
        drag(ball, screen - 10, 100, 60, 100);
        assertEquals(0, x(ball));
    }

    @Test
    public void aDragShowsTheHintAndReleasingOnItClosesTheBall() throws Exception {
        View ball = shownBall();
        // Screen centre: moving there turns the hint text red, while a point off it such as (cx +
        // 60, 100) leaves it white; releasing on red removes both the hint and the ball.
        int cx = ball.getResources().getDisplayMetrics().widthPixels / 2;
        int cy = ball.getResources().getDisplayMetrics().heightPixels / 2;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 350);
        touch(ball, MotionEvent.ACTION_MOVE, cx + 60, 100);
        TextView hint = (TextView) inWindows("tv_trip");
        assertEquals(Color.WHITE, hint.getCurrentTextColor());
        touch(ball, MotionEvent.ACTION_MOVE, cx, cy);
        assertEquals(Color.RED, hint.getCurrentTextColor());
        touch(ball, MotionEvent.ACTION_UP, cx, cy);

        assertNull(inWindows("tv_trip"));
        assertNull(inWindows("evdelix_imgBtn_float_window"));
    }

    @Test
    public void theFirstDragIntoTheEdgeTucksTheBallAwayBeforeAnyHintExists() throws Exception {
        View ball = shownBall();
        // Moving from x 30 to x 5 pushes into the left edge; no "tv_trip" window exists yet, and
        // the release leaves the ball at x 0, half hidden.
        touch(ball, MotionEvent.ACTION_DOWN, 30, 350);
        touch(ball, MotionEvent.ACTION_MOVE, 5, 350);
        assertNull(inWindows("tv_trip"));
        touch(ball, MotionEvent.ACTION_UP, 5, 350);
        idle(500);
        assertEquals(0, x(ball));
        assertEquals(-ball.getWidth() / 2f, ball.getTranslationX(), 0f);
    }

    @Test
    public void aShortDragCancelsTheClick() throws Exception {
        View ball = shownBall();
        // A 12 by 8 pixel drag: no UserCenterDialog opens and the window stays at x 0.
        drag(ball, 10, 350, 22, 358);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UserCenterDialog);
        assertEquals(0, x(ball));
    }
}
