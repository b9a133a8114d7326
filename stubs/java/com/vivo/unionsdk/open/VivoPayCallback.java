// Stand-in for the vivo union SDK (the phone maker's sign-in and billing service), which cannot be had here: the pay result callback (0 paid, -1 cancelled, other codes failed).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
