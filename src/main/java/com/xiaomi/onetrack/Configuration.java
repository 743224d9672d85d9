/*
 * Holds the values an app passes when it sets up the SDK: app ids for ordinary and ad events, a
 * plugin id, a channel, a OneTrack.Mode and an international flag. Every field is final and set
 * once in the constructor without null checks, so each getter returns exactly what was passed.
 */
package com.xiaomi.onetrack;

/**
 * The settings an app hands to the SDK, read when event parameters are built.
 */
public class Configuration {
    private final String appId;
    private final String adEventAppId;
    private final String pluginId;
    private final String channel;
    private final OneTrack.Mode mode;
    private final boolean international;

    public Configuration(String appId, String adEventAppId, String pluginId, String channel,
                         OneTrack.Mode mode, boolean international) {
        this.appId = appId;
        this.adEventAppId = adEventAppId;
        this.pluginId = pluginId;
        this.channel = channel;
        this.mode = mode;
        this.international = international;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdEventAppId() {
        return adEventAppId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getChannel() {
        return channel;
    }

    public OneTrack.Mode getMode() {
        return mode;
    }

    public boolean isInternational() {
        return international;
    }
}
