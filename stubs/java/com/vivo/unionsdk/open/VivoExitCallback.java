// Stand-in for the vivo union SDK (the phone maker's sign-in and billing service), which cannot be had here: the exit dialog's callback.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {

    void onExitCancel();

    void onExitConfirm();
}
