/*
 * Contract for a provider that reports a flag, opens a real-name UI and takes callbacks.
 */
package com.seldalor.base_api.addiction;

public interface IAddictionProvider {
    boolean isForceWallow();

    void onRealNameCallback(boolean z, String str);

    void openRealNameUI(String str);

    void registerAssemble(String str, String str2);
}
