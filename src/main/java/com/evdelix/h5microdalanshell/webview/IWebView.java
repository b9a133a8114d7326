/*
 * Lets callers drive a game web view: load URLs, forward lifecycle events, and reach its View and
 * Context.
 */
package com.evdelix.h5microdalanshell.webview;

import android.content.Context;
import android.view.View;

public interface IWebView {
    View getWebView();
    void requestUrl(String url);
    void onResume();
    void onPause();
    void onDestroy();
    Context getContext();
}
