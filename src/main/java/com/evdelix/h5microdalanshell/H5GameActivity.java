/*
 * Hosts an H5 game in a WebView once a channel SDK login succeeds. Startup is a chain of
 * callbacks: onCreate registers a local broadcast receiver, then decides whether to load X5 (from
 * a device check, or from a server reply if the device check says no), initializes the channel
 * SDK, fetches the game URL, logs in, and builds the WebView, loading the URL with login and game
 * parameters appended. mGameUrl, mUid, mSessionId and mWebView are shared by these steps and by
 * the receiver. The receiver can retry WebView creation when X5 is ready, restart login on logout,
 * or hide the background once the page finishes. Lifecycle callbacks go to ChannelInterface and,
 * when it exists, to the WebView.
 */
package com.evdelix.h5microdalanshell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdelix.h5microdalanshell.utils.AndroidBug5497Workaround;
import com.evdelix.h5microdalanshell.utils.DeviceUtil;
import com.evdelix.h5microdalanshell.utils.HttpHelper;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.evdelix.h5microdalanshell.utils.X5Util;
import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.h5microdalanshell.webview.impl.GameWebViewClient;
import com.evdelix.h5microdalanshell.webview.impl.H5GameJsInterface;
import com.evdelix.h5microdalanshell.webview.impl.SystemGameWebview;
import com.evdelix.h5microdalanshell.webview.impl.X5GameWebview;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.SwitchDomainManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class H5GameActivity extends Activity {

    /**
     * Set on each path of requestUseX5Mobile before initSdk runs; createWebView reads it to choose
     * between the X5 and the system WebView.
     */
    private boolean isForceUseX5;
    private ImageView mImgBg;
    private Button mBtnLogin;
    /**
     * Filled only by a successful login; createWebView needs this or mSessionId to be non-empty
     * before it builds a WebView.
     */
    private String mUid;
    private String mSessionId;
    private RelativeLayout mRootView;
    /**
     * Null until createWebView builds one; later logins reuse it rather than rebuild it, and every
     * lifecycle and relogin path checks it for null first.
     */
    private IWebView mWebView;
    /**
     * Null until requestGameUrl succeeds, which only happens after SDK init, so the login button
     * does nothing before then; transferGameUrl assumes it is set.
     */
    private String mGameUrl;
    private MyBroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Activity常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fullScreen();
        // Layout and view ids are resolved by name at run time through getIdentifier, which
        // returns 0 when the name is not in this package.
        setContentView(findIdByName("mic_evdelix_activity_main", "layout"));
        AndroidBug5497Workaround.assistActivity(this);

        mImgBg = findViewByName("mir_img_bg");
        mBtnLogin = findViewByName("iv_login");
        mRootView = findViewByName("mir_rl_root_view");

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring taps until the URL is stored keeps a login from starting before SDK
                // init and the URL request have completed.
                if (!TextUtils.isEmpty(mGameUrl)) {
                    login();
                }
            }
        });
        try {
            // Only the first login background frame is used; if the asset cannot be opened the
            // exception is printed and the image stays empty.
            InputStream bgStream = getAssets().open("evdelix_chameleon/chameleon_login_bg_0.png");
            Drawable frame = Drawable.createFromStream(bgStream, null);
            bgStream.close();
            mImgBg.setImageDrawable(frame);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Registered before the startup chain begins, so the receiver is in place whenever
        // X5_INIT_ACTION, LOGOUT_ACTION or PAGE_FINISH_ACTION arrive.
        registerReceiver();
        requestUseX5Mobile();


    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive sticky flag exists from API 19, so older versions skip reapplying on focus
        // gain; onCreate still calls fullScreen unconditionally.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fullScreen();
        }
    }

    private void fullScreen() {

        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars and lays content out behind them; STICKY lets the
        // user swipe the bars in briefly without clearing these flags.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private int findIdByName(String idName, String typeName) {
        Resources resources = this.getResources();
        String packageName = this.getPackageName();
        return resources.getIdentifier(idName, typeName, packageName);
    }

    /**
     * The generic return lets callers assign straight to ImageView, Button or RelativeLayout; a
     * wrong view type shows up as a ClassCastException at that assignment.
     */
    private <T extends View> T findViewByName(String idName) {
        return super.findViewById(findIdByName(idName, "id"));
    }


    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Registered with LocalBroadcastManager, so only broadcasts sent in this process reach it;
        // onDestroy unregisters it.
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(X5Util.X5_INIT_ACTION);
        intentFilter.addAction(H5GameJsInterface.LOGOUT_ACTION);
        intentFilter.addAction(GameWebViewClient.PAGE_FINISH_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 请求是否使用X5
     */
    private void requestUseX5Mobile() {
        // Asked first with null so the device alone decides; if that already selects X5, the
        // server is never asked.
        isForceUseX5 = DeviceUtil.isForceUseX5(null);
        LogUtil.d("isForceUseX5==>" + isForceUseX5);
        if (isForceUseX5) {
            X5Util.loadX5(this);
            initSdk();
        } else {
            // On this path initSdk runs whether the request succeeds or fails; a failure keeps the
            // device-only result, which is false here.
            HttpHelper.requestUseX5Mobile(this, new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The server reply goes through the same check and can switch X5 on.
                    isForceUseX5 = DeviceUtil.isForceUseX5(jsonObject);
                    LogUtil.d("isForceUseX5==>" + isForceUseX5);
                    if (isForceUseX5) {
                        X5Util.loadX5(H5GameActivity.this);
                    }
                    initSdk();
                }

                @Override
                public void onFail(int code, String msg) {
                    initSdk();
                }
            });
        }
    }

    private void initSdk() {
        // The SDK's onCreate is forwarded only now, after the X5 decision, not from the Activity's
        // own onCreate.
        ChannelInterface.onCreate(this);
        ChannelInterface.init(this, true, new IDispatcherCb() {
            @Override
            public void onFinished(int result, JSONObject jsonObject) {

                // Runs whatever the init result, before the result is checked.
                SwitchDomainManager.getInstance().init(H5GameActivity.this);

                LogUtil.d("init：" + result);
                if (result == ChannelInterface.CODE_SUCCESS) {//初始化成功
                    LogUtil.d("初始化成功");
                    requestGameUrl();
                } else {
                    LogUtil.d("初始化失败");
                    initFail("");
                }

            }
        });
    }

    private void requestGameUrl() {
        HttpHelper.requestGameUrl(this, new HttpCallback<String>() {
            @Override
            public void onSuccess(String gameUrl) {
                // The URL is stored before login so createWebView and the login button can use it;
                // login then starts without user action.
                mGameUrl = gameUrl;
                login();
            }

            @Override
            public void onFail(int code, String msg) {
                initFail(msg);
            }
        });
    }


    /**
     * The dialog cannot be cancelled, so its single button, which calls finish and so ends the
     * process, is the only way out.
     */
    private void initFail(String error) {
        Toast.makeText(this, "初始化失败：" + error, Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("初始化失败");
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    private void login() {
        // Hidden again in the callback and in onDestroy, so a pending login cannot leave the
        // dialog showing.
        UiUtil.showProgressDialog(this);
        ChannelInterface.login(this, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                UiUtil.hideProgressDialog();
                if (code != ChannelInterface.CODE_SUCCESS) {//登录失败
                    LogUtil.d("登录失败");
                    // Showing the button lets the user retry; its click handler works here because
                    // mGameUrl is already set when login runs.
                    mBtnLogin.setVisibility(View.VISIBLE);
                } else {
                    LogUtil.d("登录成功");
                    // optString gives an empty string for a missing key, so a reply with neither
                    // field makes createWebView do nothing and the background stays on screen.
                    String session_id = jsonObject.optString("session_id");
                    String uid = jsonObject.optString("uid");
                    mBtnLogin.setVisibility(View.GONE);
                    mUid = uid;
                    mSessionId = session_id;
                    createWebView();
                }
            }
        }, new ActionListenerAdapter() {
            @Override
            public void onAccountLogout() {
                // An SDK-reported logout takes the same path as the page's LOGOUT_ACTION
                // broadcast.
                reLogin();
            }
        });

    }

    /**
     * Keeps the existing WebView but blanks and hides it and brings back the background and login
     * button; the next successful login reloads the same WebView through createWebView.
     */
    private void reLogin() {
        LogUtil.d("H5GameActivity reLogin");
        if (mWebView != null) {
            mWebView.requestUrl("about:blank");
            mWebView.getWebView().setVisibility(View.GONE);
        }
        mImgBg.setVisibility(View.VISIBLE);
        mBtnLogin.setVisibility(View.VISIBLE);
        login();
    }

    private void createWebView() {
        // An existing WebView is only reloaded with the new session and uid.
        if (mWebView != null) {
            startGameUrl();
        } else {
            LogUtil.e("realStartGameUrl mUid：" + mUid);
            LogUtil.e("realStartGameUrl mSessionId empty：" + TextUtils.isEmpty(mSessionId));
            // At least one of session or uid must be non-empty; with both empty no WebView is
            // created.
            if (!TextUtils.isEmpty(mSessionId) || !TextUtils.isEmpty(mUid)) {
                if (isForceUseX5) {
                    // If X5 is chosen but not ready, nothing is created here and mWebView stays
                    // null; the receiver calls createWebView again when X5_INIT_ACTION arrives.
                    if (X5Util.isX5Init()) {
                        mWebView = new X5GameWebview(this);
                    }
                } else {
                    mWebView = new SystemGameWebview(this);
                }
                if (mWebView != null) {
                    mRootView.addView(mWebView.getWebView());
                    // Paired with the transparent WebView background set in startGameUrl.
                    getWindow().setFormat(PixelFormat.TRANSLUCENT);
                    startGameUrl();
                }
            }
        }
    }

    private void startGameUrl() {
        // Layout, visibility and background are reset on each load because reLogin hides the view.
        mWebView.getWebView().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getWebView().setVisibility(View.VISIBLE);
        mWebView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        mWebView.requestUrl(transferGameUrl(mGameUrl, mSessionId, mUid));
    }

    /**
     * Joins with "&" when the URL already has a "?", otherwise starts the query with "?". A URL
     * without "?" thus becomes URL?game_id=…&channel_id=…&…&uid=…, while one ending in "?a=1" gets
     * "&game_id=…" appended. Each value passes through Uri.encode.
     */
    private String transferGameUrl(String gameUrl, String session_id, String uid) {
        String symbol = "&";
        if (!gameUrl.contains("?")) {
            symbol = "?";
        }
        StringBuilder sb = new StringBuilder(gameUrl);
        sb.append(symbol)
                .append("game_id=")
                .append(Uri.encode(ChannelInterface.getGameId()))
                .append("&channel_id=")
                .append(Uri.encode(ChannelInterface.getChannelID()))
                .append("&game_name=")
                .append(Uri.encode(ChannelInterface.getGameName()))
                .append("&game_ver=")
                .append(Uri.encode(ChannelInterface.getGameVersion()))
                .append("&game_channel_id=")
                .append(Uri.encode(ChannelInterface.getGameChannelId()))
                .append("&session_id=")
                .append(Uri.encode(session_id))
                .append("&uid=")
                .append(Uri.encode(uid));
        String game_url = sb.toString();
        LogUtil.d("game_url:" + gameUrl);
        return game_url;
    }


    @Override
    public void finish() {
        super.finish();
        // Every finish path, including both exit dialogs and the init failure dialog, ends the
        // whole process right after the Activity finishes.
        System.exit(0);
    }

    @Override
    protected void onRestart() {
        LogUtil.d("onRestart");
        super.onRestart();
        ChannelInterface.onRestart(this);
    }

    @Override
    protected void onStart() {
        LogUtil.d("onStart");
        super.onStart();
        ChannelInterface.onStart(H5GameActivity.this);
    }

    @Override
    protected void onResume() {
        LogUtil.d("mH5GameWebview onResume");
        super.onResume();
        ChannelInterface.onResume(this);
        if (mWebView != null) {
            mWebView.onResume();
            // Tells the page it regained focus by calling its kgFocus function; onPause calls
            // kgBlur in the same way.
            mWebView.requestUrl("javascript:kgFocus()");
        }
    }

    @Override
    protected void onPause() {
        LogUtil.d("mH5GameWebview onPause");
        super.onPause();
        ChannelInterface.onPause(this);
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.requestUrl("javascript:kgBlur()");
        }
    }

    @Override
    protected void onStop() {
        LogUtil.d("onStop");
        super.onStop();
        ChannelInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(" onDestroy");
        // Hidden before the Activity goes away in case a login is still pending.
        UiUtil.hideProgressDialog();
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        ChannelInterface.onDestroy(this);
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        // Ends the process after the receiver, SDK and WebView have been released.
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back press is handed to the channel SDK, whose return code decides what happens next.
        ChannelInterface.exit(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                // Any return code other than the two handled cases is ignored, so back does
                // nothing.
                switch (retCode) {
                    case ChannelInterface.CODE_CHANNEL_EXIT_UI://渠道本身有自己的退出弹窗
                        LogUtil.d("channel has exit ui");
                        // "content" defaults to 33 when absent; any other value finishes the
                        // Activity, while 33 or a missing key leaves the game running.
                        int result = data.optInt("content", 33);
                        if (result != 33) {
                            finish();
                        }
                        break;
                    case 26://渠道本身没有自己的退出弹窗需要跳到游戏自己的UI进行二次确认
                        LogUtil.d("channel has not exit ui");
                        showExitDialog();
                        break;
                }
            }
        });
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setMessage("确定要退出游戏吗?").create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelInterface.onRequestPermissionsResult(H5GameActivity.this, requestCode, permissions, grantResults);
    }


    /**
     * Local broadcasts are delivered on the main thread, so this can change views and call
     * createWebView and reLogin directly.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                LogUtil.d("onReceive==>" + action);
                switch (action) {
                    case X5Util.X5_INIT_ACTION:
                        createWebView();
                        break;
                    case H5GameJsInterface.LOGOUT_ACTION:
                        reLogin();
                        break;
                    case GameWebViewClient.PAGE_FINISH_ACTION:
                        // Hides the login background once the page has finished loading.
                        mImgBg.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
