/*
 * Abstract base for channel SDK implementations. It forwards Activity lifecycle, permission and
 * activity-result events to AssembleEnter.share() and keeps the login state. onCreate runs its
 * setup once, guarded by isCreate: it registers the global action, creates the assemble layer,
 * initialises UnionSdkInfo and requests a virtual device code. init runs onCreate first if needed.
 * onLoginRsp stores the user and sets isSecondLoginSuccess, which logout, onStop and exit then
 * read. Subclasses supply login, pay and showChannelRealNameUI, which are declared in IUnionSdk
 * but not implemented here.
 */
package com.evdelix.channel_base.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.evdelix.channel_base.addiction.http.AddictionManager;
import com.evdelix.channel_base.common.UnionSdkInfo;
import com.evdelix.channel_base.common.VirtualDeviceCodeManager;
import com.evdelix.channel_base.constants.ChannelConstants;
import com.evdelix.channel_base.play.ChannelPayManager;
import com.evdelix.channel_base.utils.ChannelSpecialUtils;
import com.evdelix.channel_base.utils.PermissionUtils;
import com.seldalor.base_api.base.AbsSdkGlobalAction;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_device.DeviceInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;

import org.json.JSONObject;

public abstract class BaseUnionSdk implements IUnionSdk {
    /**
     * Set by the first onCreate and never reset, so later onCreate calls return at once.
     */
    private boolean isCreate = false;
    protected boolean isFirstCheckHardCoreRealname = true;
    /**
     * Set true by onLoginRsp and cleared only by a logout that succeeds.
     */
    protected boolean isSecondLoginSuccess;
    /**
     * logout reports its result here, not to its own callBack parameter, so this must be set first
     * or logout reports nothing.
     */
    protected UnionCallBack mLogoutCallback;
    protected SdkUserInfo mUnionUserInfo;

    @Override
    public void onCreate(Activity activity) {
        if (isCreate) {
            return;
        }
        isCreate = true;
        this.registerAssemble(activity);
        AssembleEnter.share().onCreate(activity);
        UnionSdkInfo.getInstance().initSdk(activity);
        requestVirtualCode(activity);

    }


    //sdk 初始化方法
    @Override
    public void init(Activity activity) {
        if (!isCreate) {
            onCreate(activity);
        }
        // Registers again even right after onCreate did, so the global action captures the
        // activity passed to this call.
        this.registerAssemble(activity);
        AssembleEnter.share().init(activity);
        HmLogUtils.d("baseunion init");
    }

    @Override
    public void onStop(Activity activity) {
        AssembleEnter.share().onStop(activity);
        // Sends the indulgence request with the current login flag on every stop.
        AddictionManager.getInstance().requestIndulge(isSecondLoginSuccess);
    }

    @Override
    public void onLoginRsp(Context context, SdkUserInfo unionLoginInfo) {
        ChannelPayManager.getInstance().setmUserInfo(unionLoginInfo);
        AssembleEnter.share().onLoginRep(unionLoginInfo);
        // unionLoginInfo must not be null; toString would throw after the pay manager and assemble
        // layer were already updated but before this object's fields are set.
        HmLogUtils.d("onLoginRsp " + unionLoginInfo.toString());
        this.mUnionUserInfo = unionLoginInfo;
        this.isSecondLoginSuccess = true;
    }


    @Override
    public void setLogoutCallBack(UnionCallBack callBack) {
        // Rejecting null here means a non-null callback is always present once this has been
        // called.
        if (callBack == null) {
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }
        this.mLogoutCallback = callBack;
    }

    @Override
    public void logout(Context context, UnionCallBack callBack) {
        // The assemble layer is told about the logout even when no one is logged in.
        AssembleEnter.share().onLogout();
        if (mLogoutCallback != null) {
            // A second logout in a row reports failure -1, because the first one cleared the flag.
            if (this.isSecondLoginSuccess) {
                this.mLogoutCallback.onSuccess(null);
                this.isSecondLoginSuccess = false;
            } else {
                this.mLogoutCallback.onFailure(-1, "请先登录");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResult) {
        // Every result goes to the assemble layer; only the PermissionUtils code is also relayed
        // to the stored callback.
        AssembleEnter.share().onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Only this request code goes to the PermissionUtils callback.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            if (PermissionUtils.mPermissionCallback != null) {
                PermissionUtils.mPermissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResult);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        AssembleEnter.share().onDestroy(activity);
        DeviceInfo.getInstance().onDestroy(activity);
    }

    /**
     * Starts the virtual-code request; its success and failure results are both ignored.
     */
    private void requestVirtualCode(Context context) {
        VirtualDeviceCodeManager.requestVirtualCode(context, new UnionCallBack() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(Object msg) {
            }
        });
    }

    @Override
    public void exit(Activity activity, UnionCallBack callBack) {
        // Sends the same indulgence request as onStop, using the login flag.
        AddictionManager.getInstance().requestIndulge(isSecondLoginSuccess);
    }

    @Override
    public boolean isSecondLoginSuccess() {
        return isSecondLoginSuccess;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AssembleEnter.share().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause(Activity activity) {
        AssembleEnter.share().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AssembleEnter.share().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        AssembleEnter.share().onStart(activity);
    }

    protected void registerAssemble(final Activity activity) {
        // The anonymous action keeps the activity, so getVirtualCode and getAdId read from it each
        // time they are asked.
        BaseSdkInfo.getInstance().registerAssemble(new AbsSdkGlobalAction() {
            @Override
            public String getSdkVersion() {
                return ChannelConstants.VERSION;
            }

            @Override
            public String getShareInfo() {
                return "";
            }

            @Override
            public String getVirtualCode() {
                return VirtualDeviceCodeManager.getVirtualCode(activity);
            }

            @Override
            public String getParamExtra() {
                return "";
            }

            @Override
            public String getAdId() {
                return ChannelSpecialUtils.getEvdelixChannelAdId(activity);
            }

            @Override
            public void logout() {
                // Passes a null callback; the result goes to mLogoutCallback, as in any call to
                // logout.
                BaseUnionSdk.this.logout(activity, null);
            }

            @Override
            public void jsInvokeNativeMethod(WebView webView, String function, String params) {

            }
        });
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject jsonObject) {
        AssembleEnter.share().uploadUserData(jsonObject);
    }
}
