package com.seldalor.common_utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the main thread, else posts to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
