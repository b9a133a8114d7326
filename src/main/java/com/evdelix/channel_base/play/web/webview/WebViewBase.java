/*
 * WebView subclass that enables JavaScript, automatic popups, app cache and cookies, registers its
 * own JavaInterface as UnionSDK, and installs a WebViewBaseClient and a WebViewBaseChromeClient.
 * Its setters pass the activity's listeners down to these collaborators. They must run before
 * loading starts, because the clients call the page loader without a null check. Remote content
 * debugging is turned on only for debuggable app builds.
 */
package com.evdelix.channel_base.play.web.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdelix.channel_base.play.web.iapi.INativePayBridge;
import com.evdelix.channel_base.play.web.iapi.IPageLoader;

public class WebViewBase extends WebView {

    private JavaInterface javaInterface;
    private WebSettings settings;

    /**
     * Field initializers run after super(context) returns, so getContext() already holds the
     * passed context here.
     */
    private WebViewBaseClient webViewBaseClient = new WebViewBaseClient(this.getContext());

    private WebViewBaseChromeClient webViewBaseChromeClient = new WebViewBaseChromeClient();
    private Context context;



    public WebViewBase(Context context) {
        super(context);
        this.context = context;
        // Created before initSetting, which registers this object with the page.
        javaInterface = new JavaInterface(this);

        initSetting();
    }

    private void initSetting() {
        settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // Registered before any loadUrl, so the object is available to the first page.
        addJavascriptInterface(javaInterface, JavaInterface.INTERFACE_NAME);

        setWebViewClient(webViewBaseClient);
        setWebChromeClient(webViewBaseChromeClient);

        //添加Chrome开发调式工具

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The FLAG_DEBUGGABLE bit is nonzero only in debuggable builds, and the debugging
            // switch applies to every WebView in the process.
            int flag = context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
            if (flag != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

    }

    /**
     * The page loader goes to both clients: onPageFinished comes from WebViewBaseClient, and
     * onProgressChanged comes from the chrome client.
     */
    public void setPageLoader(IPageLoader pageLoader) {
        webViewBaseClient.setPageLoader(pageLoader);
        webViewBaseChromeClient.setPageLoader(pageLoader);
    }

    public JavaInterface getJavaInterface() {
        return javaInterface;
    }

    public void setQuitInterface(JavaInterface.QuitInterface quitInterface) {
        javaInterface.setQuitInterface(quitInterface);
    }

    public void setWebPayInterface(JavaInterface.WebPayInterface webPayInterface) {
        javaInterface.setWebPayInterface(webPayInterface);
    }

    public void setNativePayBridge(INativePayBridge nativePayBridge) {
        webViewBaseClient.setNativePayBridge(nativePayBridge);
    }


}
