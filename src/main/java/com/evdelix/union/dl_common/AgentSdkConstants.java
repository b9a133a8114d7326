/*
 * Holds shared constants: manifest meta-data key names for the channel and game ids, an SDK type
 * tag, host names, and the fully qualified name of an initializer class.
 */
package com.evdelix.union.dl_common;

public class AgentSdkConstants {

    public static final String AGENT_CHANNEL_ID = "DL_CHANNEL_ID";
    public static final String AGENT_GAME_CHANNEL_ID = "DL_GAME_CHANNEL_ID";
    public static final String AGENT_GAME_ID = "DL_GAME_ID";
    public static final String SDK_TYPE = "evdelix";

    /**
     * ZEUS_DATA_HOST and ZEUS_HOST currently hold the same value.
     */
    public static final String ZEUS_DATA_HOST = "zeus.sdk-host.example";
    public static final String ZEUS_HOST  = "zeus.sdk-host.example";
    public static final String EVDELIX_GAME_HOST = "game.sdk-host.example";

    //初始化类的类路径
    public static final String INSTANTIALIZER_CLASS_PATH ="com.evdelix.union.dl_base.channelapi.Instantializer";


}
