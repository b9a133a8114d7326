/*
 * Holds shared SDK state: the main activity, the logged-in user, the current role, the app id from
 * the manifest and a global action supplied by the host. One instance is made in a static block
 * and reached through getInstance. As a lifecycle module it fills this state from AssembleEnter
 * callbacks, and the getters read it back.
 */
package com.seldalor.dlhm_base;

import android.app.Activity;
import android.app.Application;

import com.seldalor.base_api.base.IBaseProvider;
import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.base.common.AbsBaseLifeCycle;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.bean.assemble.AssembleConstants;
import com.seldalor.base_api.device.IDeviceNeed;
import com.seldalor.base_api.device.IDeviceProvider;
import com.seldalor.common_utils.XmlUtil;
import com.seldalor.dlhm_base.interfaces.ISdkInterface;

import org.json.JSONObject;

public class BaseSdkInfo extends AbsBaseLifeCycle implements IBaseProvider, IDeviceNeed, ISdkInterface {

    private static final String UNION_APP_ID = "DL_APPID";
    private static final String UNION_APP_SIGN = "DL_APP_SIGN";
    private static BaseSdkInfo mController;
    private Activity mMainActivity;
    private SdkUserInfo mSdkUserInfo;
    private SdkRoleInfo mSdkRoleInfo;
    private String mAppId;
    private String mAppkey;

    static {
        mController = new BaseSdkInfo();
    }

    @Override
    public ISdkInterface appendUserInfo(SdkUserInfo sdkUserInfo) {
        mSdkUserInfo = sdkUserInfo;
        // Returns the singleton, which is this object because the constructor is private, so calls
        // can be chained.
        return mController;
    }

    @Override
    public ISdkInterface appendRoleInfo(SdkRoleInfo sdkRoleInfo) {
        mSdkRoleInfo = sdkRoleInfo;
        return mController;
    }

    private ISdkGlobalAction mSdkGlobalAction;

    @Override
    public ISdkInterface registerAssemble(ISdkGlobalAction globalAction) {
        mSdkGlobalAction = globalAction;
        return mController;
    }

    @Override
    public void onApplicationCreate(Application context) {
        super.onApplicationCreate(context);
        // Reads DL_APPID freshly from the manifest, giving an empty string if it is absent;
        // onLoginRep later copies this value onto each user.
        mAppId = XmlUtil.getXmlTagWithKey(context, UNION_APP_ID);
    }

    @Override
    public void onCreate(Activity mainActivity) {
        mMainActivity = mainActivity;
        // Requires a module stored under DEVICE_ASSEMBLE that implements IDeviceProvider; if none
        // is stored, the next line throws NullPointerException.
        IDeviceProvider provider = AssembleEnter.share().getSystemServiceName(AssembleConstants.DEVICE_ASSEMBLE);
        provider.registerDeviceProvider(this);
    }

    @Override
    public void uploadUserData(JSONObject jsonObject) {
        super.uploadUserData(jsonObject);
        // Role info is rebuilt from every uploaded JSON object, replacing the previous one.
        mSdkRoleInfo = SdkRoleInfo.build(jsonObject);
        appendRoleInfo(mSdkRoleInfo);
    }

    @Override
    public void onLogout() {
        // Clearing the user makes isLogin false until the next onLoginRep.
        mSdkRoleInfo = null;
        mSdkUserInfo = null;
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        // 登录成功后注入 UnionAppId
        sdkUserInfo.setUnion_app_id(mAppId);
        // Storing the user here is what makes isLogin return true.
        appendUserInfo(sdkUserInfo);
    }

    @Override
    public String getSdkVersion() {
        // Without a registered global action these methods return an empty string rather than
        // null.
        if (mSdkGlobalAction != null) {
            return mSdkGlobalAction.getSdkVersion();
        }
        return "";
    }

    @Override
    public String getVirtualCode() {
        if (mSdkGlobalAction != null) {
            return mSdkGlobalAction.getVirtualCode();
        }
        return "";
    }

    private BaseSdkInfo() {

    }

    public static BaseSdkInfo getInstance() {
        return mController;
    }

    public String getAppId() {
        return mAppId;
    }

    public Activity getContext() {
        return mMainActivity;
    }

    @Override
    public ISdkGlobalAction getGlobalAction() {
        return mSdkGlobalAction;
    }

    public SdkRoleInfo getSdkRoleInfo() {
        return mSdkRoleInfo;
    }

    public SdkUserInfo getSdkUserInfo() {
        return mSdkUserInfo;
    }

    @Override
    public boolean isLogin() {
        return mSdkUserInfo != null;
    }
}
