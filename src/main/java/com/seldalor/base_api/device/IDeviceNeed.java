package com.seldalor.base_api.device;

/**
 * What the device module asks of the base module.
 */
public interface IDeviceNeed {
    /**
     * The device module reads these through this interface instead of depending on the base
     * module.
     */
    String getSdkVersion();

    String getVirtualCode();
}
