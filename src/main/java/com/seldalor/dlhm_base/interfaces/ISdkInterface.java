package com.seldalor.dlhm_base.interfaces;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;

/**
 * What the host SDK hands to the base module; the append/register calls chain.
 */
public interface ISdkInterface {
    /**
     * Each returns an ISdkInterface, so calls chain, as in appendUserInfo(u).appendRoleInfo(r).
     */
    ISdkInterface appendUserInfo(SdkUserInfo sdkUserInfo);

    ISdkInterface appendRoleInfo(SdkRoleInfo sdkRoleInfo);

    ISdkInterface registerAssemble(ISdkGlobalAction globalAction);

    ISdkGlobalAction getGlobalAction();

    boolean isLogin();
}
