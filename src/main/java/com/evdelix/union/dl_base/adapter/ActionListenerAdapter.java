package com.evdelix.union.dl_base.adapter;

import com.evdelix.union.dl_common.utils.LogUtil;

/**
 * Account events the SDK starts itself; each does nothing until overridden.
 */
public class ActionListenerAdapter {

    /**
     * Called for a logout the channel starts without the page asking; see ChannelInterface.login.
     */
    public void onAccountLogout() {
        LogUtil.d("onAccountLogout");
    }
}
