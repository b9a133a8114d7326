/*
 * Boots the test device and reports which objects the application registered as its two modules.
 * It then shows the splash screen and advances the main looper until the splash starts its next
 * activity. That activity is built from the same intent, and the launcher waits for its WebView to
 * load a URL. NATIVE graphics mode lets the screens be drawn into real pixels.
 */
package com.evdelix.h5microdalanshell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evdelix.testhost.TestDevice;
import com.seldalor.dlhm_base.AssembleEnter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (mvn -Pstart test): launches the app as Android would, with Robolectric as its
 * host, against the backend stand-in, printing each step and writing a picture of each screen to
 * target/. A launcher, not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TestDevice.boot();
        step("application " + RuntimeEnvironment.getApplication().getClass().getName()
                + " created, modules base_assemble=" + name(AssembleEnter.share().getSystemServiceName("base_assemble"))
                + " device_assemble=" + name(AssembleEnter.share().getSystemServiceName("device_assemble")));

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        step("shown " + splash.getClass().getSimpleName());
        picture(splash, "screen-1-splash.png");
        // Polls in 500 ms steps of looper time, with no upper bound, until the splash asks to
        // start its next screen.
        Intent next = null;
        while (next == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        step(splash.getClass().getSimpleName() + " started " + next.getComponent().getClassName());

        // Built from the splash's own intent, so the game starts as it would when launched from
        // the splash.
        Activity game = Robolectric.buildActivity(H5GameActivity.class, next).setup().get();
        step("shown " + game.getClass().getSimpleName());
        picture(game, "screen-2-game.png");

        String url = TestDevice.await(() -> TestDevice.loadedUrl(game.getWindow().getDecorView()));
        step("game WebView loads " + url);
        picture(game, "screen-3-game-logged-in.png");
    }

    private static String name(Object module) {
        // A module the assembler has not registered prints as none.
        return module == null ? "none" : module.getClass().getName();
    }

    private static void step(String text) {
        System.out.println("[start] " + text);
    }

    private static void picture(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at exactly the display size from @Config makes the picture
        // cover the whole landscape screen; the ARGB_8888 bitmap is then saved as a lossless PNG.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/" + file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("picture target/" + file);
    }
}
