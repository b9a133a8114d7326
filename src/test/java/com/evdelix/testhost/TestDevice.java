package com.evdelix.testhost;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evdelix.stub.backend.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * What a real phone has before the app starts and Robolectric lacks: the sticky battery
 * broadcast, services that answer their binding, and the backend (the stand-in on this machine). Also waits for work that crosses
 * the network thread and the main looper.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static void boot() {
        BackendStandIn.start();
        // as on a phone, a bindService (the float ball's at channel init) reaches its service
        System.setProperty("robolectric.bindRealServices", "true");
        // Sticky, so a receiver registered later still gets it. Level 80 of scale 100 reads as 80
        // %, and plugged 0 as on battery.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    /** Runs the main looper (and its clock) until value gives non-null, for at most 15 s. */
    public static <T> T await(Supplier<T> value) {
        // 300 rounds of 50 ms real sleep make the 15 s. The looper's clock moves 100 ms per round,
        // 30 s in all.
        for (int i = 0; i < 300; i++) {
            T result = value.get();
            if (result != null) {
                return result;
            }
            // The clock moves for delayed UI tasks, and the sleep gives network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("nothing came in 15 s");
        // Never reached, since fail throws. It is there for the return type.
        return null;
    }

    /** The URL last loaded by the first WebView in the view tree, or null. */
    public static String loadedUrl(View view) {
        WebView webView = findWebView(view);
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Searches depth first in child order and returns the first WebView found, even if there are
     * more.
     */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
