/*
 * Binds to FloatWindowService and forwards show and hide to the binder it returns. The constructor
 * starts the bind at once, and release ends it. Until the binder arrives, show and hide only set
 * or clear a pending flag, which onServiceConnected acts on.
 */
package com.evdelix.vivo_sdk_evdelix.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.seldalor.common_utils.HmLogUtils;

/**
 * 悬浮窗管理类
 **/

public class FloatWindowManager {
    private Context mContext;
    /**
     * Set only once the bind completes, which is asynchronous; a show() before that is kept in
     * showOnConnect and done when the binder arrives.
     */
    private FloatWindowService.FloatWindowBinder floatWindowBinder;
    private boolean showOnConnect;

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d("", "FloatWindowManager onServiceConnected");
            // The cast relies on FloatWindowService.onBind returning a FloatWindowBinder.
            floatWindowBinder = (FloatWindowService.FloatWindowBinder) iBinder;
            if (showOnConnect) {
                floatWindowBinder.show();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public FloatWindowManager(Context context) {
        mContext = context;
        initFloatWindow();
    }

    private void initFloatWindow() {
        HmLogUtils.d("initFloatWindow");
        Intent intent = new Intent(mContext, FloatWindowService.class);
        // BIND_AUTO_CREATE creates the service if needed. The same conn object must be passed to
        // unbindService in release.
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public void show() {
        if (floatWindowBinder == null) {
            showOnConnect = true;
            return;
        }
        floatWindowBinder.show();
    }

    public void hide() {
        if (floatWindowBinder == null) {
            // A hide before the connection exists cancels any show still waiting for it.
            showOnConnect = false;
            return;
        }
        floatWindowBinder.hide();
    }

    public void release() {
        // Unbinds with the conn passed to bindService in the constructor, so that connection is
        // the one released.
        mContext.unbindService(conn);
    }

}
