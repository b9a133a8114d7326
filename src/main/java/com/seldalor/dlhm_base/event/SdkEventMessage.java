package com.seldalor.dlhm_base.event;

/**
 * An event sent to the SDK observers: its name and its data.
 */
public class SdkEventMessage {
    public final String event;
    /**
     * Its type depends on event, so readers cast it.
     */
    public final Object data;

    public SdkEventMessage(String event, Object data) {
        this.event = event;
        this.data = data;
    }
}
