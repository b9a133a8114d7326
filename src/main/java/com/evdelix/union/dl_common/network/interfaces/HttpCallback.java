package com.evdelix.union.dl_common.network.interfaces;

/**
 * The outcome of a request: onSuccess with the data, or onFail with a code and a message.
 */
public interface HttpCallback<T> {
    void onSuccess(T t);

    void onFail(int code, String msg);
}
