/*
 * Starts setting up the X5 web engine and records when that finishes, announcing it with a local
 * broadcast.
 */
package com.evdelix.h5microdalanshell.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evdelix.union.dl_common.utils.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

public class X5Util {

    public static final String X5_INIT_ACTION = "x5_init";

    private static boolean sX5Init = false;

    public static void loadX5(final Context context) {
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtil.d("x5 onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogUtil.d("x5 onViewInitFinished " + isX5Core);
                // Set when view init finishes whether or not the X5 core was loaded, so it marks
                // completion, not X5 use.
                sX5Init = true;
                // A receiver registered after this broadcast misses it and can learn the state
                // only from isX5Init.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(X5_INIT_ACTION));
            }
        });
    }

    public static boolean isX5Init() {
        return sX5Init;
    }
}
