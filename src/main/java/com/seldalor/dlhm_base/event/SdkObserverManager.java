package com.seldalor.dlhm_base.event;

import java.util.Observable;

/**
 * The one list of SDK observers; each notify reaches every observer added.
 */
public class SdkObserverManager extends Observable {
    /**
     * One instance for the process, so every part of the SDK shares one observer list.
     */
    private static final SdkObserverManager sInstance = new SdkObserverManager();

    public static SdkObserverManager getInstance() {
        return sInstance;
    }

    @Override
    public void notifyObservers(Object message) {
        // Observable sends nothing unless marked changed, so every notify here reaches the
        // observers.
        setChanged();
        super.notifyObservers(message);
    }
}
