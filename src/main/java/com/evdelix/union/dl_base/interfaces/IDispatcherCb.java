/*
 * Callback that receives an int code and a JSONObject of data when it finishes.
 */
package com.evdelix.union.dl_base.interfaces;

import org.json.JSONObject;

public interface IDispatcherCb {

    void onFinished(int code, JSONObject data);
}
