// Stand-in for the vivo union SDK (the phone maker's sign-in and billing service), which cannot be had here: the account callback.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {

    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int code);
}
