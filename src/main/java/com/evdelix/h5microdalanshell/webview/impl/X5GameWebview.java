/*
 * Turns the X5 (com.tencent.smtt) WebView into the IWebView that hosts an H5 game page. The
 * constructor calls initSetting, which registers the JavaScript bridge, turns on script, DOM
 * storage, cache and database settings, and installs a chrome client that logs load progress and
 * console output. initSetting also installs a WebViewClient that passes resource interception and
 * page-finished events to a shared GameWebViewClient. The caller then uses getWebView to place the
 * view, requestUrl to load the game and onDestroy to release it.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5GameWebview extends WebView implements IWebView {

    private GameWebViewClient mGameWebViewClient;

    public X5GameWebview(Activity activity) {
        super(activity);
        LogUtil.e("使用x5浏览器");

        // A null extension means the SDK is not running on the X5 core, so only the log message
        // differs between the two branches.
        if (getX5WebViewExtension() != null) {
            LogUtil.e("使用x5浏览器");
        } else {
            LogUtil.e("使用系统浏览器1");
        }
        initSetting(activity);
    }

    /**
     * 初始化设置
     * @param activity
     */
    private void initSetting(Activity activity) {
        // The bridge is registered before any URL is loaded, so the page's script can reach it
        // under INTERFACE_NAME from its first run. The bridge receives this view and the activity.
        addJavascriptInterface(new H5GameJsInterface(this, activity), H5GameJsInterface.INTERFACE_NAME);
        // This must be set before any page loads, because the WebViewClient installed below
        // dereferences mGameWebViewClient in both of its callbacks.
        mGameWebViewClient = new GameWebViewClient(activity);

        WebSettings settings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets game audio and video start without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        settings.setAppCacheEnabled(true);// 缓存资源

        CookieManager.getInstance().setAcceptCookie(true);        // 接受cookie
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);   //设置缓存模式
        settings.setJavaScriptEnabled(true);  //支持JS脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);

        // 设置缓存路径
        String appCachePath = getContext().getFilesDir().getAbsolutePath() + "/cache/";
        settings.setAppCachePath(appCachePath);
        // 1024 * 1024 * 100 = 104,857,600 bytes, or 100 MiB.
        settings.setAppCacheMaxSize(1024 * 1024 * 100);         // 最大缓存
        settings.setAppCacheEnabled(true);
        // 设置数据路径
        String databasePath = getContext().getFilesDir().getAbsolutePath() + "/db/";
        settings.setDatabasePath(databasePath);
        settings.setDatabaseEnabled(true);

        setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {

        });

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        ApplicationInfo appInfo = getContext().getApplicationInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is switched on only for debuggable builds. It uses the platform's
            // static android.webkit.WebView method, not an X5 one.
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                android.webkit.WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https页面不加载http内容
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.d("game url load progress " + newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    Log.d("onConsoleMessage", consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId());
                } else {
                    Log.d("onConsoleMessage", "onConsoleMessage null");
                }
                // Returning true marks the message as handled. Console output then goes only to
                // the "onConsoleMessage" log tag.
                return true;
            }
        });

        setWebViewClient(new com.tencent.smtt.sdk.WebViewClient(){
            @Override
            public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, String url) {
                // The game client's ResourceResponse is copied into the X5 response type. A null
                // result lets the WebView fetch the URL itself.
                GameWebViewClient.ResourceResponse webResourceResponse = mGameWebViewClient.shouldInterceptRequest(webView, url);
                if (webResourceResponse != null) {
                    return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(
                            webResourceResponse.contentType, webResourceResponse.charset,
                            webResourceResponse.inputStream
                    );
                }
                return null;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                // Page-finished is passed straight to the game client without calling super.
                mGameWebViewClient.onPageFinished(view, url);
            }
        });
    }

    @Override
    public View getWebView() {
        return this;
    }

    @Override
    public void requestUrl(String url) {
        loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Releases the WebView; the view must not be used after this.
        destroy();
    }
}
