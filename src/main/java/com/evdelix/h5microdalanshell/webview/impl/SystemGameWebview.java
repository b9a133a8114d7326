/*
 * Adapts the platform WebView to IWebView for running the game page. Construction registers the
 * UnionSdk JavaScript bridge, creates a GameWebViewClient, and applies scripting, storage, cache,
 * cookie and scroll settings. Its WebViewClient passes each resource request to GameWebViewClient
 * and wraps any local asset in a WebResourceResponse. It also forwards page completion, while the
 * lifecycle calls go straight to the WebView.
 */
package com.evdelix.h5microdalanshell.webview.impl;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelix.h5microdalanshell.webview.IWebView;
import com.evdelix.union.dl_common.utils.LogUtil;

public class SystemGameWebview extends WebView implements IWebView {
    private GameWebViewClient mGameWebViewClient;

    /**
     * The Activity is handed to the bridge for its SDK calls and to GameWebViewClient for asset
     * access.
     */
    public SystemGameWebview(Activity context) {
        super(context);
        LogUtil.e("使用系统浏览器");
        initSetting(context);
    }

    private void initSetting(Activity context) {
        // Registered during construction, so the bridge is in place before any page is loaded
        // through requestUrl.
        addJavascriptInterface(new H5GameJsInterface(this, context), H5GameJsInterface.INTERFACE_NAME);
        mGameWebViewClient = new GameWebViewClient(context);
        WebSettings webSetting = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets game audio and video start without a user tap.
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setAppCacheEnabled(true); // 打开缓存
        //打开Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认的缓存使用模式
        webSetting.setJavaScriptEnabled(true); // 支持js
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        // Cache and database files live under the app's files directory, in the cache/ and db/
        // subfolders.
        String cacheDirPath = getContext().getFilesDir().getAbsolutePath() + "/cache/"; // 缓存路径
        webSetting.setAppCachePath(cacheDirPath);
        // The limit is 1024*1024*100 = 104,857,600 bytes, i.e. 100 MB.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 100);// 设置缓冲大小
        webSetting.setAppCacheEnabled(true); // 开启应用程序缓存
        String dir = getContext().getFilesDir().getAbsolutePath() + "/db/";
        webSetting.setDatabasePath(dir); // 设置数据库路径
        webSetting.setDatabaseEnabled(true); // 开启database storage API功能

        // The game page shows no scroll bars or over-scroll effect.
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        //webview调试模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is turned on only when the app is built as debuggable.
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        //https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.d("game url load progress " + newProgress);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Console output is logged twice: as an error with the message, and as debug with
                // line and source.
                Log.e("webConsole", "onConsoleMessage==>" + message);
                Log.d("onConsoleMessage", message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // When GameWebViewClient gives null this returns null, so the WebView loads the
                // URL from the network.
                GameWebViewClient.ResourceResponse resourceResponse = mGameWebViewClient.shouldInterceptRequest(view, url);
                return resourceResponse == null ? null : new WebResourceResponse(resourceResponse.contentType, resourceResponse.charset, resourceResponse.inputStream);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Sends the PAGE_FINISH_ACTION broadcast through GameWebViewClient.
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
        // Reply scripts from H5GameJsInterface arrive here as javascript: URLs.
        loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView; it must not be used after this call.
        destroy();
    }
}
