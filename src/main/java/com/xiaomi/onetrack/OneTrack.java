package com.xiaomi.onetrack;

/**
 * The SDK's entry type as far as its own code uses it: the switch that keeps it from reading the network
 * state, and the nested types the event parameters are built from. Nothing in the project turns the switch
 * on, so the network state is read from the system.
 */
public class OneTrack {

    private static volatile boolean restrictGetNetworkInfo = false;

    private OneTrack() {
    }

    /**
     * 是否禁止读取网络信息（getActiveNetworkInfo）
     */
    public static boolean isRestrictGetNetworkInfo() {
        return restrictGetNetworkInfo;
    }

    /**
     * Lets the host mark events that may carry the device id.
     */
    public interface IEventHook {
        boolean isRecommendEvent(String eventName);
    }

    public enum Mode {
        APP;

        public String getType() {
            return name();
        }
    }

    public enum NetType {
        NOT_CONNECTED,
        CONNECTED,
        WIFI,
        MOBILE_2G,
        MOBILE_3G,
        MOBILE_4G,
        MOBILE_5G,
        ETHERNET,
        UNKNOWN
    }
}
