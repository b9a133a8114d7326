/*
 * Declares two callbacks: one takes no arguments, and one receives a page URL.
 */
package com.evdelix.vivo_sdk_evdelix.floatwindow;

public interface IWebViewProgressCallback {
    public void onProgressFinish();

    public void onPageFinished(String url);
}
