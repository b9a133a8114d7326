/*
 * A WebView for a user-centre page that exposes a JavaScript bridge to pages loaded in it and
 * hands some links to other apps. The constructor configures settings, the bridge, a chrome client
 * and a WebViewClient. The client sends tel:, weixin:, .apk and off-host addresses out as
 * ACTION_VIEW intents, and it loads same-host pages itself. When a main-frame load fails, the view
 * hides itself and shows the retry TextView given through setTextView, if there is one. Tapping
 * that TextView reloads the recorded failingUrl.
 */
package com.evdelix.vivo_sdk_evdelix.floatwindow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.channel_base.constants.UrlConstants;
import com.seldalor.common_utils.HmLogUtils;

public class UserCenterWebView extends WebView {
  private Activity mActivity;
  private UserCenterChromeClient evdelixChromeClient;
  private IWebViewProgressCallback mIWebViewProgressCallback;
  private String mTitle;
  private String roleInfoJson;
  private TextView tv_title;
  private String failingUrl;
  private TextView mTextView;

  public UserCenterWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The context must be an Activity; any other context throws ClassCastException during
    // construction.
    mActivity = (Activity) context;
    initWebview();
  }

  private void initWebview() {
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    // 设置javascript交互接口
    UserCenterJsInterface userCenterJsInterface = new UserCenterJsInterface();
    // The bridge is given this view and registered in the constructor, before any loadUrl, so the
    // first page can already call it.
    userCenterJsInterface.setWebView(this);
    this.addJavascriptInterface(userCenterJsInterface, "UnionSDK");  //js中通过 window.UnionSDK 调用
    final WebSettings settings = getSettings();

    //1.关闭应用缓存
    settings.setAppCacheEnabled(false);

    //允许使用缓存（根据cache-control决定是否从网络上取数据）
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式

    //3.设置cookie的存储
    CookieManager cookieManager = CookieManager.getInstance();
    // CookieManager is a process-wide singleton, so this setting applies to every WebView in the
    // app, not only this one.
    cookieManager.setAcceptCookie(true);

    //4.启用JavaScript
    settings.setJavaScriptEnabled(true);

    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setDomStorageEnabled(true);

    settings.setUseWideViewPort(true);//是否使用宽屏模式
    settings.setLoadWithOverviewMode(true);//是否使用概览模式
    settings.setAllowFileAccess(false);//不允许访问文件数据


    //不允许file Url中的JavaScript访问其他file Url
    settings.setAllowFileAccessFromFileURLs(false);
    // A fixed 100% text zoom keeps the page layout independent of the system font-size setting.
    settings.setTextZoom(100);
    //debug包下允许远程调试
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
      /* 如果不开启，无法使用Chrome Dev Tools */
      WebView.setWebContentsDebuggingEnabled(true);
    }
    // The client is kept in a field because setProgressCallback and onActivityResult forward to it
    // later.
    evdelixChromeClient = new UserCenterChromeClient(getContext());
    setWebChromeClient(evdelixChromeClient);
    setWebViewClient(new WebViewClient() {

      // This legacy callback routes links the same way as the request-based one below. The checks
      // run in order: tel, weixin, .apk suffix, then host. So a same-host address ending in .apk
      // is still handed out rather than loaded.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {

        HmLogUtils.d("shouldOverrideUrlLoading = " + url);
        if (url.startsWith("tel:")) {
          startView(url);
          return true;
        } else if (url.startsWith("weixin:")) {
          //唤起微信应用
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // This returns true whether or not an app accepts the intent, so the WebView never
            // tries to load the weixin: scheme itself.
            getContext().startActivity(intent);
          } catch (Exception e) {
            Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
          }
          return true;
        } else if (url.endsWith(".apk")) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(url));
          getContext().startActivity(intent);
          return true;
        }
        // openOutside returns false for the user centre's own host, which lets the WebView load
        // that page normally.
        return openOutside(url);
      }

      // 拦截电话、微信和apk链接
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          HmLogUtils.d("shouldOverrideUrlLoading = " + request.getUrl().toString());
          String url = request.getUrl().toString();
          if (url.startsWith("tel:")) { //电话
            startView(url);
            return true;
          } else if (url.startsWith("weixin:")) {
            //唤起微信应用
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              getContext().startActivity(intent);
            } catch (Exception e) {
              Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
              e.printStackTrace();
            }
            return true;
          } else if (url.endsWith(".apk")) { //后缀
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
            return true;
          }
          return openOutside(url);
        }
        // When the version check fails, returning false lets the WebView load the address itself.
        return false;
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          HmLogUtils.d("request++++++++++++++++++++" + request.getUrl());
          // 子资源加载失败不影响页面
          if (!request.isForMainFrame()) {
            return;
          }
          // Below LOLLIPOP this field is not updated here, so a retry reloads whatever address was
          // recorded earlier.
          failingUrl = request.getUrl().toString();
        }
        setVisibility(View.GONE);
        // Without a retry TextView, the view stays GONE after a main-frame error and nothing is
        // shown in its place.
        if (mTextView != null) {
          mTextView.setVisibility(View.VISIBLE);
          // The listener reads failingUrl when it is clicked, not when it is set, so a tap reloads
          // the most recent failure.
          initListener();
        }
        super.onReceivedError(view, request, error);
      }

      @Override public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        HmLogUtils.d("failingUrl++++++++++++++++++++" + failingUrl);
        // The qualified name is needed because the parameter shadows the outer field of the same
        // name.
        UserCenterWebView.this.failingUrl = failingUrl;
        setVisibility(View.GONE);
        if (mTextView != null) {
          mTextView.setVisibility(View.VISIBLE);
          initListener();
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }
    });
  }

  /**
   * Pages off the user centre's own host are handed to another app, so they never get the bridge.
   */
  private boolean openOutside(String url) {
    // Addresses with a different host, for example another domain, go to startView and are
    // reported as handled.
    if (Uri.parse(UrlConstants.HOST).getHost().equals(Uri.parse(url).getHost())) {
      return false;
    }
    startView(url);
    return true;
  }

  /**
   * Hands the address to whichever app views it; without one, nothing happens.
   */
  private void startView(String url) {
    try {
      getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  public void setProgressCallback(IWebViewProgressCallback iWebViewProgressCallback) {
    mIWebViewProgressCallback = iWebViewProgressCallback;
    // The callback is stored here and also pushed into the chrome client.
    evdelixChromeClient.setProgressCallbackr(iWebViewProgressCallback);
  }

  private void initListener() {
    mTextView.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // If the reload fails again, onReceivedError hides the view and shows the TextView once
        // more.
        loadUrl(failingUrl);
        setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
      }
    });
  }

  public String getmTitle() {
    return mTitle;
  }

  // No @Override: the View method that receives this result is hidden from the public SDK.
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    evdelixChromeClient.onActivityResult(requestCode, resultCode, data);
  }

  public void setTextView(TextView textView) {
    // This must be called before a load fails, or that failure shows no retry control.
    mTextView = textView;
  }

  public void setmTitle(String mTitle) {
    this.mTitle = mTitle;
  }
}
