// Stand-in for the vivo union SDK (the phone maker's sign-in and billing service), which cannot be had here: the real-name lookup callback.
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
