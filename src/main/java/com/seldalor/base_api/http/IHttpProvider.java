package com.seldalor.base_api.http;

/**
 * Contract for the http module, reached through the HTTP_ASSEMBLE key. Each value is a JSON string.
 */
public interface IHttpProvider {
    /**
     * getDeviceInfo is the device data only; getDebugInfo holds it and the public params.
     */
    String getDeviceInfo();

    String getDebugInfo();

    String getPublicInfo();
}
