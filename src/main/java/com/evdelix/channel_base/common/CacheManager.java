/*
 * Eagerly built process-wide singleton holding the SDK init time and the current role; ServiceInfo
 * reads both into its maps. Until set, initTime is 0 and gameInfo null, and each setter simply
 * replaces the old value.
 */
package com.evdelix.channel_base.common;

import com.evdelix.channel_base.bean.UnionGameInfo;

public class CacheManager {
    private static final CacheManager instance = new CacheManager();
    private int initTime;
    private UnionGameInfo gameInfo;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public void initTime(int initTime) {
        this.initTime = initTime;
    }

    public int getInitTime() {
        return initTime;
    }

    public void setGameInfo(UnionGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public UnionGameInfo getGameInfo() {
        return gameInfo;
    }
}
