/*
 * Hosts the H5 pay page in a WebViewBase and registers itself as page loader, native pay bridge,
 * quit handler and web pay handler. enter() starts it with the URL as an extra. Both onCreate and
 * onNewIntent rebuild the view and reload that URL, and a progress dialog stays up until loading
 * passes 60 percent. Non-http links arrive in onNativePayBridge, which opens them in another app,
 * while the page's invokePay calls go through CutPayManager and report to ChannelPayManager's
 * payCallback. A back press steps back through web history first and asks about quitting only on
 * the first page.
 */
package com.evdelix.channel_base.play.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.evdelix.channel_base.interfaces.UnionCallBack;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.evdelix.channel_base.play.web.iapi.INativePayBridge;
import com.evdelix.channel_base.play.web.iapi.IPageLoader;
import com.evdelix.channel_base.play.web.webview.JavaInterface;
import com.evdelix.channel_base.play.web.webview.WebViewBase;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.utils.UiUtil;

/**
 * 类描述：
 *   h5支付页面的入口，加载传入的url
 */
public class WebActivity extends Activity
        implements INativePayBridge, IPageLoader, JavaInterface.QuitInterface, JavaInterface.WebPayInterface{

    private static final String TAG = WebActivity.class.getName();

    private WebViewBase webViewBase;

    private String originalUrl;

    /**
     * Intent extra key under which enter() stores the page URL and from which initView and
     * initData read it back.
     */
    public static final String PARAM_URL = "param_url";

    /**
     * 进入WebActivity的入口
     * @param payActivity
     * @param url
     */
    public static void enter(Context payActivity, String url) {

        Intent intent = new Intent(payActivity, WebActivity.class);
        intent.putExtra(PARAM_URL, url);
        payActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData loads the URL into the webViewBase that
        // initView creates.
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the rebuilt view loads the newly
        // passed URL rather than the first one.
        setIntent(intent);
        // A fresh WebViewBase replaces the old content view, so the previous page and its history
        // are dropped.
        initView();
        initData();
    }

    private void initView() {
        webViewBase = new WebViewBase(WebActivity.this);
        webViewBase.setPageLoader(this);
        webViewBase.setNativePayBridge(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras is not null-checked, so an intent without extras throws here.
        originalUrl = extras.getString(PARAM_URL);

        setContentView(webViewBase);

        webViewBase.setQuitInterface(this);
        webViewBase.setWebPayInterface(this);
        HmLogUtils.d(TAG + "," + "onCreate");
    }

    private void initData() {
        // 显示“加载中”提示
        UiUtil.showProgressDialog(this);
        // Reads the same extra initView already stored, so originalUrl keeps the intent's URL.
        originalUrl = getIntent().getStringExtra(PARAM_URL);

        webViewBase.loadUrl(originalUrl);
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onPayResult(int payResult) {

    }

    @Override
    public void onProgressChanged(int newProgress) {
        // when webview load over 60%,then progress dialog will be hidden
        if (newProgress > 60) {
            // Runs on every progress update above 60, so for one load the hide call can repeat
            // several times before reaching 100.
            UiUtil.hideProgressDialog();
        }
    }

    @Override
    public void showPayQuitDialog() {
        HmLogUtils.d("payActivity showDialog");
        LayoutInflater inflater = LayoutInflater.from(this);

        // The layout and both button ids are resolved by name at runtime, so these names must
        // exist in the app's package; otherwise getIdentifier returns 0.
        int id = getResources().getIdentifier("evdelix_channel_dialog_play", "layout", this.getPackageName());

        View v = inflater.inflate(id, null);

        final Dialog quitDialog = new AlertDialog.Builder(this).create();
        // AlertDialog sets up its window content when shown, so the custom view is put in place
        // only after show().
        quitDialog.show();
        Window window = quitDialog.getWindow();
        window.setContentView(v);

        Button cancelButton = (Button) v.findViewById(getResources().getIdentifier("evdelix_btn_play_cancel", "id", this.getPackageName()));
        Button continueButton = (Button) v.findViewById(getResources().getIdentifier("evdelix_btn_play_continue", "id", this.getPackageName()));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
                // Cancel leaves the pay page entirely, while Continue only closes the dialog.
                finish();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }
        });
    }

    @Override
    public void onQuit() {

    }

    @Override
    public void onNativePayBridge(int payType, String url) {
        try {
            // The URL is a non-http scheme forwarded by WebViewBaseClient, and ACTION_VIEW lets
            // the app registered for that scheme open it.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            // WebViewBaseClient sends type 1 for weixin links. Only that type closes the page
            // after the hand-off, so for type 2 (alipay) the page stays open.
            if (payType == 1) {//微信
                finish();
            }
        } catch (Exception e) {
            // startActivity throws when no app handles the scheme, and the toast then names the
            // app to install according to the type.
            if (payType == 1) {
                Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "请先安装支付应用", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Web history is used up first, so the quit dialog appears only when there is no page to
        // go back to.
        if (webViewBase.canGoBack()) {
            webViewBase.goBack();
        } else {
            showPayQuitDialog();
        }
    }

    @Override
    public void back2Game() {
        finish();
    }

    @Override
    public void invokePay(int payTypeId, String params) {
        // The params string from the page is not passed on; CutPayManager takes the parameters
        // from ChannelPayManager instead.
        CutPayManager.getInstance().invokePay(this, payTypeId, new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // Both outcomes check payCallback for null, so without a game callback only the
                // failure toast shows.
                if (ChannelPayManager.getInstance().payCallback != null) {
                    ChannelPayManager.getInstance().payCallback.onSuccess("支付成功");
                }
            }

            @Override
            public void onFailure(int code, String msg) {

                // The failure message is shown to the user before it is forwarded with its code.
                UiUtil.showShortToast(WebActivity.this, msg);
                if (ChannelPayManager.getInstance().payCallback != null) {
                    ChannelPayManager.getInstance().payCallback.onFailure(code, msg);
                }
            }
        });
    }
}
