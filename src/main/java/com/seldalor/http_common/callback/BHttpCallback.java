package com.seldalor.http_common.callback;

import java.io.IOException;

/**
 * Result of a BHttpUtil request, called on the main thread.
 */
public interface BHttpCallback {
    /**
     * BHttpUtil calls onResponse only for HTTP 200; onFailure gets the status, or -1 for an IO
     * error.
     */
    void onResponse(String response);

    void onFailure(int code, IOException e);
}
