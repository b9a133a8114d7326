/*
 * WebViewClient that keeps http and https navigation inside the WebView and passes other schemes
 * to the native pay bridge. Page completion is forwarded to the IPageLoader, and SSL and load
 * errors fall through to the default handling, with SSL errors also logged.
 */
package com.evdelix.channel_base.play.web.webview;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelix.channel_base.play.web.iapi.INativePayBridge;
import com.evdelix.channel_base.play.web.iapi.IPageLoader;
import com.seldalor.common_utils.HmLogUtils;

/**
 * 类描述：
 * 原始来自WebViewClient接口
 */

public class WebViewBaseClient extends WebViewClient {
    private IPageLoader pageLoader;
    private INativePayBridge nativePayBridge;
    private Context mContext;

    public WebViewBaseClient(Context activity) {
        super();
        this.mContext = activity;
    }


    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The default WebViewClient implementation cancels the request, so pages with certificate
        // errors do not load.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        HmLogUtils.e("onReceivedSslError");
    }

    // 非http(s)链接交给原生处理：alipay 走支付宝，weixin 走微信
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            if (nativePayBridge != null) {
                if (url.startsWith("alipay")) {
                    nativePayBridge.onNativePayBridge(2, url);
                } else if (url.startsWith("weixin")) {
                    nativePayBridge.onNativePayBridge(1, url);
                }
            }
            // Returning true stops the WebView from loading any non-http URL, including ones no
            // branch matched or when no bridge is set.
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // There is no null check, so a finished page without a page loader throws.
        pageLoader.onPageFinished();
    }


    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void setNativePayBridge(INativePayBridge nativePayBridge) {
        this.nativePayBridge = nativePayBridge;
    }

}
