package com.seldalor.base_api.statistic;

import java.util.Map;

/**
 * One analytics event: its id and optional extra values.
 */
public class StatisticEvent {
    public final String eventId;
    /**
     * Kept as given, not copied, so later changes to the map show in the event.
     */
    public final Map<String, Object> params;

    public StatisticEvent(String eventId, Map<String, Object> params) {
        this.eventId = eventId;
        this.params = params;
    }
}
