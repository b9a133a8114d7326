/*
 * Bridge whose @JavascriptInterface methods let a WebView page read the logged-in user, the last
 * role, device, debug and public params from BaseSdkInfo and the HTTP provider. Through it the
 * page can also ask for logout, sharing, clipboard copy, a browser, a toast or an orientation
 * change. Most read methods answer with an empty string when the user is not logged in or the
 * provider or data is missing. logout and showToast are posted to the main thread, since bridge
 * calls arrive on a WebView background thread. invokeMethod hands any other named action to the
 * global action together with the stored WebView.
 */
package com.seldalor.dlhm_base.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.assemble.AssembleConstants;
import com.seldalor.base_api.http.IHttpProvider;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.dlhm_base.utils.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface {
    /**
     * Page-side name for this bridge object.
     */
    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * Only invokeMethod reads it. It stays null when the no-arg constructor is used.
     */
    protected WebView mWebview;

    public CommonJsInterface(WebView aWebview) {
        mWebview = aWebview;
    }

    public CommonJsInterface() {
    }

    /**
     * 获取渠道登录用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        HmLogUtils.i("JS 调起 getUserInfo");
        BaseSdkInfo baseSdkInfo = BaseSdkInfo.getInstance();
        // A user who is not logged in yields an empty string, which page code must treat as no
        // user.
        if (!baseSdkInfo.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }
        // Serialized with the Gson instance from GsonCreator.
        String lJsonStr = GsonCreator.create().toJson(BaseSdkInfo.getInstance().getSdkUserInfo());
        HmLogUtils.i("getUserInfo：" + lJsonStr);

        return lJsonStr;
    }

    /**
     * 获取最近一次游戏内角色信息
     */

    @JavascriptInterface
    public String getRoleInfo() {
        HmLogUtils.i("JS 调起 getRoleInfo");
        SdkRoleInfo lSdkRoleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        // If no role has been recorded yet, the page gets an empty string.
        if (lSdkRoleInfo == null) {
            HmLogUtils.e("用户信息为空");
            return "";
        }
        String lJsonStr = GsonCreator.create().toJson(lSdkRoleInfo);
        HmLogUtils.i("getRoleInfo：" + lJsonStr);
        return lJsonStr;
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        HmLogUtils.i("JS 调起 getDeviceInfo");
        IHttpProvider lHttpProvider = AssembleEnter.share().getSystemServiceName(AssembleConstants.HTTP_ASSEMBLE);
        String lDeviceInfo = "";
        // If no HTTP provider is registered, the page gets an empty string.
        if (lHttpProvider != null) {
            lDeviceInfo = lHttpProvider.getDeviceInfo();
            HmLogUtils.i("getDeviceInfo =  " + lDeviceInfo);
        }
        return lDeviceInfo;
    }

    /**
     * 调用联运退出登录
     */
    @JavascriptInterface
    public void logout(final String msg) {
        HmLogUtils.i("JS 调起  logout：" + msg);
        // Bridge calls run on a WebView background thread, so logout is posted to the UI thread.
        // msg is only logged.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseSdkInfo.getInstance().getGlobalAction().logout();
            }
        });
    }

    /**
     * 分享游戏
     */
    @JavascriptInterface
    public void shareGame() {
        ISdkGlobalAction lGlobalAction = BaseSdkInfo.getInstance().getGlobalAction();
        String lShareInfo = "";
        if (lGlobalAction != null) {
            lShareInfo = lGlobalAction.getShareInfo();
        }
        HmLogUtils.i("JS 调起  shareGame：" + lShareInfo);

        // With no global action or empty share info, nothing is started and the call does nothing.
        if (!TextUtils.isEmpty(lShareInfo)) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, lShareInfo);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseSdkInfo.getInstance().getContext().startActivity(Intent.createChooser(shareIntent, "游戏分享"));
        }
    }

    /**
     * 强制游戏退出登录
     */
    @JavascriptInterface
    public void forceLogout() {
        HmLogUtils.i("JS 调起 forceLogout");
        // Same path as logout, with an empty message.
        logout("");
    }

    /**
     * 拷贝文本到剪贴板
     */
    @JavascriptInterface
    public void copyText(String content) {
        HmLogUtils.i("JS 调起 copyText");
        Context context = BaseSdkInfo.getInstance().getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is a fixed placeholder; only content ends up on the clipboard.
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 使用浏览器打开网页
     */
    @JavascriptInterface
    public void jumpToBrowser(String url) {
        HmLogUtils.i("JS 调起 jumpToBrowser");
        Context context = BaseSdkInfo.getInstance().getContext();
        UiUtil.jumpToBrowser(context, url);
    }

    @JavascriptInterface
    public String getDebugInfo() {
        IHttpProvider lHttpProvider = AssembleEnter.share().getSystemServiceName(AssembleConstants.HTTP_ASSEMBLE);
        String lDeviceInfo = "";
        if (lHttpProvider != null) {
            lDeviceInfo = lHttpProvider.getDebugInfo();
        }
        HmLogUtils.i("JS 调起 getDebugInfo：" + lDeviceInfo);
        return lDeviceInfo;
    }

    @JavascriptInterface
    public void dismiss() {
        // Only logs; it changes no state.
        HmLogUtils.i("JS 调起 dismiss");
    }

    @JavascriptInterface
    public String getAccess_token() {
        HmLogUtils.i("JS 调起 getAccess_token");
        BaseSdkInfo lBaseSdkInfo = BaseSdkInfo.getInstance();
        if (!lBaseSdkInfo.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }
        // Relies on getSdkUserInfo being non-null whenever isLogin is true.
        return lBaseSdkInfo.getSdkUserInfo().getAccess_token();
    }

    @JavascriptInterface
    public void showToast(final String msg) {
        HmLogUtils.i("JS 调起 showToast：" + msg);
        final Activity context = BaseSdkInfo.getInstance().getContext();
        // Posted to the Activity's UI thread, and UiUtil posts once more through ThreadUtil.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.showShortToast(context, msg);
            }
        });
    }

    @JavascriptInterface
    public String getPublicParams() {
        IHttpProvider lHttpProvider = AssembleEnter.share().getSystemServiceName(AssembleConstants.HTTP_ASSEMBLE);
        String lPulicParams = "";
        if (lHttpProvider != null) {
            lPulicParams = lHttpProvider.getPublicInfo();
            HmLogUtils.i("JS 调起 getPublicParams==>" + lPulicParams);

        }
        return lPulicParams;
    }

    @JavascriptInterface
    public void setOrientation(int orientation) {
        HmLogUtils.i("JS 调起 setOrientation：" + orientation);
        final Activity context = BaseSdkInfo.getInstance().getContext();
        int newOrientation = -1;
        // The page uses 0 for landscape and 1 for portrait; any other value is ignored.
        if (orientation == 0) {
            newOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (orientation == 1) {
            newOrientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            return;
        }
        // The check compares against Configuration values (portrait 1, landscape 2), but the raw
        // argument is passed on, because setRequestedOrientation takes ActivityInfo values where 0
        // is landscape and 1 is portrait. Example: 0 maps to 2, which differs from a portrait
        // screen's 1, so setRequestedOrientation(0) requests landscape.
        if (context.getResources().getConfiguration().orientation != newOrientation) {
            context.setRequestedOrientation(orientation);
        }
    }

    @JavascriptInterface
    public int getOrientation() {
        final Activity context = BaseSdkInfo.getInstance().getContext();
        int orientation = -1;
        int currentOrientation = context.getResources().getConfiguration().orientation;
        // Anything other than portrait, including an undefined orientation, is reported as 0, the
        // landscape code that setOrientation accepts.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;//竖屏
        } else {
            orientation = 0;
        }
        HmLogUtils.i("JS 调起 getOrientation：" + orientation);
        return orientation;
    }

    @JavascriptInterface
    public void invokeMethod(String aMethodName, String aParams) {
        // Hands the name and the raw params string to the global action along with mWebview, which
        // is null for the no-arg constructor.
        BaseSdkInfo.getInstance().getGlobalAction().jsInvokeNativeMethod(mWebview, aMethodName, aParams);

    }

    @JavascriptInterface
    public String getAddicaionInfo() {
        HmLogUtils.i("JS 调起 getAddicaionInfo");
        BaseSdkInfo lBaseSdkInfo = BaseSdkInfo.getInstance();
        // Same login gate as getUserInfo.
        if (!lBaseSdkInfo.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }
        // Builds a flat JSON object with accessToken, appId, userAccount and userId from the
        // current user info.
        JSONObject jb = new JSONObject();
        try {
            jb.put("accessToken", BaseSdkInfo.getInstance().getSdkUserInfo().getAccess_token());
            jb.put("appId", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_app_id());
            jb.put("userAccount", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_account());
            jb.put("userId", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id());
            return jb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when JSONObject.put throws, which the page also sees as an empty string.
        return "";
    }
}
