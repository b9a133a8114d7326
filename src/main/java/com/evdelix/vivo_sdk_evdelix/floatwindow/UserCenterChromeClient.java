/*
 * WebChromeClient for the user-centre web view. It keeps one pending file-chooser callback from
 * onShowFileChooser until the owning view forwards the matching onActivityResult. The progress
 * listener is optional and is set after construction.
 */
package com.evdelix.vivo_sdk_evdelix.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells the progress callback when the page has loaded, and hands picked files back to the page.
 */
public class UserCenterChromeClient extends WebChromeClient {
    /**
     * Ties the chooser's activity result back to this client; results with other request codes are
     * ignored.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10010;
    private Context mContext;
    private IWebViewProgressCallback mProgressCallback;
    private ValueCallback<Uri[]> mFilePathCallback;

    public UserCenterChromeClient(Context context) {
        mContext = context;
    }

    public void setProgressCallbackr(IWebViewProgressCallback progressCallback) {
        mProgressCallback = progressCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Fires only when progress reaches 100 and a listener has been set.
        if (newProgress == 100 && mProgressCallback != null) {
            mProgressCallback.onProgressFinish();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Held until the result arrives; a second chooser opened before then replaces it.
        mFilePathCallback = filePathCallback;
        // Started from the view, so the result comes back to UserCenterWebView.onActivityResult.
        webView.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        // Returning true tells the WebView that the chooser is handled here and the callback will
        // be called.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && mFilePathCallback != null) {
            // parseResult gives null for a cancelled pick, and it is still delivered, because the
            // WebView waits for a value before it can open another chooser.
            mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            // Cleared so that a later result with the same code does not reach a callback already
            // used.
            mFilePathCallback = null;
        }
    }
}
