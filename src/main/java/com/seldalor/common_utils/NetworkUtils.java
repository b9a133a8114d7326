package com.seldalor.common_utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The active network's type name (e.g. "WIFI", "MOBILE"), or "" when there is none.
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs the ACCESS_NETWORK_STATE permission in the manifest.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives "", not null, so callers can compare the result directly.
        return info == null ? "" : info.getTypeName();
    }
}
