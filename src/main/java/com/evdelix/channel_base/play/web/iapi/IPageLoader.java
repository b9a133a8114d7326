/*
 * Listener for page loading: progress updates, then a finished signal.
 */
package com.evdelix.channel_base.play.web.iapi;

public interface IPageLoader {
    void onPageFinished();

    void onProgressChanged(int newProgress);
}
