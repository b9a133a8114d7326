// Stand-in for the OAID library's (com.github.gzuliyujiang:oaid) DeviceID, which no registry here serves:
// this device has no OAID service, so every lookup ends in onOAIDGetError.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("No OAID service on this device"));
    }
}
