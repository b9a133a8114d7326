package com.seldalor.base_api.device;

/**
 * Contract for the device module, reached through the DEVICE_ASSEMBLE key.
 */
public interface IDeviceProvider {
    /**
     * The device module receives its IDeviceNeed here.
     */
    void registerDeviceProvider(IDeviceNeed deviceNeed);
}
