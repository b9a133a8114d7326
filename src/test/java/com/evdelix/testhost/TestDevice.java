package com.evdelix.testhost;

import android.content.Intent;
import android.os.BatteryManager;

import com.evdelix.stub.backend.BackendStandIn;

import org.robolectric.RuntimeEnvironment;

/**
 * What a real phone has before the app starts and Robolectric lacks: the sticky battery
 * broadcast, and the backend (the stand-in on this machine).
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static void boot() {
        BackendStandIn.start();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }
}
