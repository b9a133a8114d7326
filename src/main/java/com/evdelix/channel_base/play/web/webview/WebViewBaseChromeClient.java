/*
 * Forwards each load-progress update, from 0 to 100, to the IPageLoader set by WebViewBase, which
 * WebActivity uses to hide its progress dialog.
 */
package com.evdelix.channel_base.play.web.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdelix.channel_base.play.web.iapi.IPageLoader;

public class WebViewBaseChromeClient extends WebChromeClient {


    private IPageLoader pageLoader;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // There is no null check, so progress reported before setPageLoader throws.
        pageLoader.onProgressChanged(newProgress);
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }


}
