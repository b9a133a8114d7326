package com.seldalor.base_api.statistic;

/**
 * Contract for the statistic module, reached through the STATISTIC_ASSEMBLE key.
 */
public interface IStatisticProvider {
    /**
     * Takes one event at a time; the event's params are optional.
     */
    void addEvent(StatisticEvent event);
}
