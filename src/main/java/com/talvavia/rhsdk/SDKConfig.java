/*
 * Holds the SDK's app id, app key, channel id and a map of further channel settings, read back
 * through the getters. getChannelAttach looks up CHANNEL_ATTACH_KEY in that map. copy returns an
 * instance whose map is a new HashMap, so a caller clearing the copy's map leaves this config
 * unchanged.
 */
package com.talvavia.rhsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings: app id, key and channel id from the manifest, the rest from
 * assets/shbsdk_config.properties.
 */
public class SDKConfig {
    /** the channel's mark sent with every order */
    public static final String CHANNEL_ATTACH_KEY = "channel_attach";
    /** the SDK server's address */
    public static final String SERVER_URL_KEY = "server_url";

    private String appId;
    private String appKey;
    private String channelId;
    /**
     * Starts empty, so getChannelAttach returns null until a map holding that key is set.
     * setChannelConfigMap keeps the given map itself, so later changes to that map show through
     * here.
     */
    private Map<String, String> channelConfigMap = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Map<String, String> getChannelConfigMap() {
        return channelConfigMap;
    }

    public void setChannelConfigMap(Map<String, String> channelConfigMap) {
        this.channelConfigMap = channelConfigMap;
    }

    public String getChannelAttach() {
        return channelConfigMap.get(CHANNEL_ATTACH_KEY);
    }

    public SDKConfig copy() {
        SDKConfig copy = new SDKConfig();
        copy.appId = appId;
        copy.appKey = appKey;
        copy.channelId = channelId;
        // Only the map needs a new instance, because the other fields are immutable Strings;
        // sharing the map would let a holder of the copy change this config.
        copy.channelConfigMap = new HashMap<>(channelConfigMap);
        return copy;
    }
}
