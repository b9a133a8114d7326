// Stand-in for the vivo union SDK (the phone maker's sign-in and billing service), which cannot be had here: the install-source (channel info) callback.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {

    void onReadResult(String channelInfo);
}
