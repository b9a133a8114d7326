/*
 * Full-screen dialog that inflates its layout and finds its views by resource name, then loads the
 * user-centre URL into the web view. It registers itself as the web view's progress listener: the
 * loading text is hidden once loading completes, and page-finished events are only logged.
 * mTvLoading is set in onCreate, so onCreate must run before any progress callback.
 */
package com.evdelix.vivo_sdk_evdelix.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelix.channel_base.constants.UrlConstants;
import com.seldalor.common_utils.HmLogUtils;

/**
 * The user centre opened by a click on the float ball: the user-centre page in a
 * UserCenterWebView, with its loading and load-error texts.
 */
public class UserCenterDialog extends Dialog implements IWebViewProgressCallback {
    /**
     * The shared host plus the page path, with from=android as a query parameter.
     */
    private static final String USER_CENTER_URL = UrlConstants.HOST + "userCenter/index?from=android";
    private Activity mActivity;
    private TextView mTvLoading;

    public UserCenterDialog(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the activity itself: UserCenterWebView casts its context to Activity.
        View root = LayoutInflater.from(mActivity).inflate(getResId("evdelix_usercenter", "layout"), null);
        setContentView(root);
        // Called after setContentView, so the window fills the screen instead of taking the
        // theme's default dialog size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        UserCenterWebView webView = root.findViewById(getResId("uc_webview", "id"));
        mTvLoading = root.findViewById(getResId("tv_loading", "id"));
        // The load-error text view is handed to the web view rather than kept here.
        webView.setTextView(root.findViewById(getResId("tv_load_error", "id")));
        // The web view reports progress to this dialog through onProgressFinish and
        // onPageFinished.
        webView.setProgressCallback(this);
        webView.loadUrl(USER_CENTER_URL);
    }

    /**
     * Looked up in the activity's package; a missing name gives 0, and inflate or findViewById
     * then fails for that resource.
     */
    private int getResId(String name, String type) {
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }

    @Override
    public void onProgressFinish() {
        mTvLoading.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(String url) {
        HmLogUtils.d("user center onPageFinished " + url);
    }
}
