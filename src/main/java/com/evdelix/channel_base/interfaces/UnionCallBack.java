/*
 * Generic result callback: onSuccess gets a T, onFailure a code and message.
 */
package com.evdelix.channel_base.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
