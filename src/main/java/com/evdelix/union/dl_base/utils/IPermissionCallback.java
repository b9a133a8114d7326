/*
 * Two no-argument callbacks: one for a permission request that succeeds, one for a request that
 * fails.
 */
package com.evdelix.union.dl_base.utils;

public interface IPermissionCallback {

    void onPermissionSuccess();

    void onPermissionFail();
}
