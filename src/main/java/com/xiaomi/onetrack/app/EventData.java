/*
 * Models one tracked event (name, package, category, priority type, two times and a JSON extras
 * payload) and builds the JSON parameter objects sent with events. Instances come either from the
 * Builder, whose static getters feed the private constructor, or from the no-arg constructor plus
 * setters, as the subclass UploadEvent does. buildParams forwards to buildParamsWithPluginId,
 * which, like buildEventParams, fills a fresh JSONObject: identifier, session and network fields
 * only when isInternational is false, then device, app and configuration fields on every call.
 * isValid checks that an instance has the extras, name and package it needs.
 */
package com.xiaomi.onetrack.app;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.TrackEvent;
import com.xiaomi.onetrack.config.ConfigManager;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Consent;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PreferenceStore;
import com.xiaomi.onetrack.util.RomInfoUtil;
import com.xiaomi.onetrack.util.SessionManager;
import com.xiaomi.onetrack.util.SystemInfoUtil;
import com.xiaomi.onetrack.util.StringChecker;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import ijiami_1011.s.s.s;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData {
    /**
     * Tag passed to Logger when isValid catches an exception.
     */
    private static final String TAG = s.d(new byte[]{}, "");

    /**
     * Kept apart from timestamp: UploadEvent sets this to the wall-clock time at construction,
     * while timestamp is only set through its setter or the Builder.
     */
    private long createTime;

    private String eventName;
    private JSONObject extras;
    private String packageName;
    private String category;
    /**
     * Meant to hold one of the TYPE_ constants below, but neither the setter nor the Builder
     * checks the range, so any int is stored; UploadEvent falls back to 1, which equals
     * TYPE_PRIORITY.
     */
    private int type;
    private long timestamp;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PRIORITY = 1;
    public static final int TYPE_REALTIME = 2;

    /**
     * Copies every Builder field through the Builder's static getters; the extras JSONObject is
     * the same reference the Builder holds, so later changes to it through either side are seen by
     * both.
     */
    private EventData(Builder builder) {
        this.timestamp = Builder.getTimestamp(builder);
        this.eventName = Builder.getEventName(builder);
        this.packageName = Builder.getPackageName(builder);
        this.category = Builder.getCategory(builder);
        this.type = Builder.getType(builder);
        this.extras = Builder.getExtras(builder);
        this.createTime = Builder.getCreateTime(builder);
    }

    /**
     * Leaves strings and extras null, type 0 (TYPE_NORMAL) and both times 0, so isValid returns
     * false until extras, event name and package name are set.
     */
    public EventData() {
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    /**
     * Passes an empty plugin id, so putPluginId falls back to configuration.getPluginId().
     */
    public static JSONObject buildParams(String eventName, Configuration configuration, OneTrack.IEventHook iEventHook,
                                         Consent consent, boolean isInternational, boolean isAdTrack) throws JSONException {
        return buildParamsWithPluginId(eventName, configuration, iEventHook, "" , consent, isInternational, isAdTrack);
    }

    /**
     * Builds a new JSONObject on each call from the arguments, the Configuration and device,
     * session and preference lookups; nothing is cached between calls, and any JSONException from
     * put is thrown to the caller with the half-built object discarded.
     */
    public static JSONObject buildParamsWithPluginId(String eventName, Configuration configuration,
                                                     OneTrack.IEventHook iEventHook, String pluginId,
                                                     Consent consent, boolean isInternational,
                                                     boolean isAdTrack)
            throws JSONException {
        JSONObject extraInfo = new JSONObject();
        Context context = AppContext.getContext();

        extraInfo.put(EventKeys.KEY_EVENT_NAME, eventName);

        // When isInternational is true this whole block is skipped, so no device id, OAID,
        // session, plugin id, secondary ids or network state are added; only the common fields
        // below, and KEY_INTERNAL records which path ran.
        if (!isInternational) {
            // 海外环境采集device_id，否则采集OAID
            boolean trackDeviceId = SystemInfoUtil.hasRegionInfo()
                    ? SystemInfoUtil.isInternationalRegion() : configuration.isInternational();
            // Region info from the system, when present, takes priority over
            // configuration.isInternational(). On this branch the device id is added only if a
            // hook exists, classifies the event as a recommend event and the id is non-empty;
            // otherwise no device identifier is written at all.
            if (trackDeviceId) {
                if (iEventHook != null && iEventHook.isRecommendEvent(eventName)) {
                    String deviceId = DeviceUtil.getDeviceId(context);
                    if (!TextUtils.isEmpty(deviceId)) {
                        extraInfo.put(EventKeys.KEY_DEVICE_ID, deviceId);
                    }
                }
            } else {
                // The OAID is stored even when StringChecker rejects it; in that case device-extra
                // data is added beside it as a fallback identifier.
                String oaid = OaidManager.getInstance().getOaid(context);
                extraInfo.put(EventKeys.KEY_OAID, oaid);
                if (!StringChecker.isValid(oaid)) {
                    extraInfo.put(EventKeys.KEY_DEVICE_EXTRA, DeviceUtil.getDeviceExtra(context));
                }
            }

            extraInfo.put(EventKeys.KEY_SESSION, SessionManager.getInstance().getSessionId());
            putPluginId(extraInfo, configuration, pluginId);
            // Adds the persisted secondary id pair only when both parts are non-empty.
            putIdentifiers(extraInfo, context);
            extraInfo.put(EventKeys.KEY_NETWORK_STATE, SystemInfoUtil.getNetworkState());
        }

        // 公共字段
        extraInfo.put(EventKeys.KEY_DEVICE_MODEL, DeviceUtil.getModel());
        extraInfo.put(EventKeys.KEY_SYSTEM_VERSION, DeviceUtil.getSystemVersion());
        extraInfo.put(EventKeys.KEY_PLATFORM, s.d(new byte[]{}, ""));
        extraInfo.put(EventKeys.KEY_CARRIER, SystemInfoUtil.getCarrier());
        extraInfo.put(EventKeys.KEY_LANGUAGE, SystemInfoUtil.getLanguage());
        extraInfo.put(EventKeys.KEY_COUNTRY, SystemInfoUtil.getCountry());
        extraInfo.put(EventKeys.KEY_APP_VERSION, AppContext.getAppVersion());
        // Stamped with the time of building, whereas buildEventParams uses the event's own
        // timestamp.
        extraInfo.put(EventKeys.KEY_TIMESTAMP, System.currentTimeMillis());
        extraInfo.put(EventKeys.KEY_TIMEZONE, SystemInfoUtil.getTimezone());
        extraInfo.put(EventKeys.KEY_EXTRA_INFO, NetworkUtils.getNetType(context).toString());

        // Read once so the value handed to ConfigManager and the value written under KEY_TRACE_ID
        // are the same string.
        String traceId = SystemInfoUtil.getTraceId();
        ConfigManager.getInstance().onDeviceIdChanged(traceId);

        extraInfo.put(EventKeys.KEY_TRACE_ID, traceId);
        extraInfo.put(EventKeys.KEY_EXTRA, s.d(new byte[]{}, ""));

        // 广告埋点使用广告app id
        if (isAdTrack) {
            // Ad-tracking events take the separate ad app id; KEY_AD_FLAG below records which id
            // was used.
            extraInfo.put(EventKeys.KEY_APP_ID, configuration.getAdEventAppId());
        } else {
            extraInfo.put(EventKeys.KEY_APP_ID, configuration.getAppId());
        }

        extraInfo.put(EventKeys.KEY_AD_FLAG, isAdTrack);

        extraInfo.put(EventKeys.KEY_SDK_VERSION, AppContext.getSdkVersion());
        // The default is replaced only by a non-empty configured channel; a null or empty channel
        // keeps it.
        String channel = s.d(new byte[]{}, "");
        if (!TextUtils.isEmpty(configuration.getChannel())) {
            channel = configuration.getChannel();
        }
        extraInfo.put(EventKeys.KEY_CHANNEL, channel);
        // A null mode is treated as APP, so KEY_MODE is always written.
        OneTrack.Mode curMode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
        String mode = curMode.getType();
        extraInfo.put(EventKeys.KEY_MODE, mode);
        extraInfo.put(EventKeys.KEY_ROM_INFO, RomInfoUtil.format(PreferenceStore.getRomInfo()));
        // The debug key is written only while debug logging is on; otherwise it is absent rather
        // than false.
        if (Logger.debugEnabled) {
            extraInfo.put(EventKeys.KEY_DEBUG, true); // 调试时用于标记
        }
        // consent must not be null, or getValue() throws a NullPointerException after most fields
        // are already filled.
        extraInfo.put(EventKeys.KEY_CONSENT, consent.getValue());
        extraInfo.put(EventKeys.KEY_SCREEN, DeviceUtil.getScreenInfo());

        extraInfo.put(EventKeys.KEY_INTERNAL, isInternational);
        return extraInfo;
    }

    /**
     * Same shape as buildParamsWithPluginId, but event name, timestamp, app id, channel and
     * secondary ids come from the TrackEvent. Differences: plugin id always comes from
     * configuration, isAdTrack only sets KEY_AD_FLAG and does not switch the app id, ConfigManager
     * is not told about the trace id, and KEY_RESERVED_I is added.
     */
    public static JSONObject buildEventParams(TrackEvent event, Configuration configuration,
                                              OneTrack.IEventHook iEventHook,
                                              Consent consent, boolean isInternational,
                                              boolean isAdTrack) throws JSONException {
        JSONObject extraInfo = new JSONObject();
        Context context = AppContext.getContext();

        extraInfo.put(EventKeys.KEY_EVENT_NAME, event.getEventName());

        if (!isInternational) {
            // 海外环境采集device_id，否则采集OAID
            boolean trackDeviceId = SystemInfoUtil.hasRegionInfo()
                    ? SystemInfoUtil.isInternationalRegion() : configuration.isInternational();
            if (trackDeviceId) {
                if (iEventHook != null && iEventHook.isRecommendEvent(event.getEventName())) {
                    String deviceId = DeviceUtil.getDeviceId(context);
                    if (!TextUtils.isEmpty(deviceId)) {
                        extraInfo.put(EventKeys.KEY_DEVICE_ID, deviceId);
                    }
                }
            } else {
                String oaid = OaidManager.getInstance().getOaid(context);
                extraInfo.put(EventKeys.KEY_OAID, oaid);
                if (!StringChecker.isValid(oaid)) {
                    extraInfo.put(EventKeys.KEY_DEVICE_EXTRA, DeviceUtil.getDeviceExtra(context));
                }
            }

            extraInfo.put(EventKeys.KEY_SESSION, SessionManager.getInstance().getSessionId());

            extraInfo.put(EventKeys.KEY_PLUGIN_ID, configuration.getPluginId());

            // Both parts must be non-empty; an id without a value, or the reverse, is dropped
            // entirely.
            if (!TextUtils.isEmpty(event.getSecondaryId()) && !TextUtils.isEmpty(event.getSecondaryValue())) {
                extraInfo.put(EventKeys.KEY_SECONDARY_ID, event.getSecondaryId());
                extraInfo.put(EventKeys.KEY_SECONDARY_VALUE, event.getSecondaryValue());
            }
            extraInfo.put(EventKeys.KEY_NETWORK_STATE, SystemInfoUtil.getNetworkState());
        }

        // 公共字段
        extraInfo.put(EventKeys.KEY_AD_FLAG, isAdTrack);
        extraInfo.put(EventKeys.KEY_DEVICE_MODEL, DeviceUtil.getModel());
        extraInfo.put(EventKeys.KEY_SYSTEM_VERSION, DeviceUtil.getSystemVersion());
        extraInfo.put(EventKeys.KEY_PLATFORM, s.d(new byte[]{}, ""));
        extraInfo.put(EventKeys.KEY_CARRIER, SystemInfoUtil.getCarrier());
        extraInfo.put(EventKeys.KEY_LANGUAGE, SystemInfoUtil.getLanguage());
        extraInfo.put(EventKeys.KEY_COUNTRY, SystemInfoUtil.getCountry());
        extraInfo.put(EventKeys.KEY_APP_VERSION, AppContext.getAppVersion());
        extraInfo.put(EventKeys.KEY_TIMESTAMP, event.getTimestamp());
        extraInfo.put(EventKeys.KEY_TIMEZONE, SystemInfoUtil.getTimezone());
        extraInfo.put(EventKeys.KEY_EXTRA_INFO, NetworkUtils.getNetType(context).toString());

        extraInfo.put(EventKeys.KEY_TRACE_ID, SystemInfoUtil.getTraceId());
        extraInfo.put(EventKeys.KEY_EXTRA, s.d(new byte[]{}, ""));

        // Taken from the event whatever isAdTrack says.
        extraInfo.put(EventKeys.KEY_APP_ID, event.getAppId());

        extraInfo.put(EventKeys.KEY_SDK_VERSION, AppContext.getSdkVersion());
        String channel = s.d(new byte[]{}, "");
        // Empty or null event channel keeps the default value.
        if (!TextUtils.isEmpty(event.getChannel())) {
            channel = event.getChannel();
        }
        extraInfo.put(EventKeys.KEY_CHANNEL, channel);
        OneTrack.Mode curMode = configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP;
        String mode = curMode.getType();
        extraInfo.put(EventKeys.KEY_MODE, mode);
        extraInfo.put(EventKeys.KEY_ROM_INFO, RomInfoUtil.format(PreferenceStore.getRomInfo()));
        if (Logger.debugEnabled) {
            extraInfo.put(EventKeys.KEY_DEBUG, true); // 调试时用于标记
        }
        extraInfo.put(EventKeys.KEY_CONSENT, consent.getValue());
        extraInfo.put(EventKeys.KEY_SCREEN, DeviceUtil.getScreenInfo());

        extraInfo.put(EventKeys.KEY_INTERNAL, isInternational);
        extraInfo.put(EventKeys.KEY_RESERVED_I, s.d(new byte[]{}, ""));

        return extraInfo;
    }

    /**
     * Returns false at the first missing requirement; any exception thrown during the checks is
     * logged and also yields false, so callers never see an exception.
     */
    public boolean isValid() {
        try {
            if (extras == null) {
                return false;
            }

            // Both keys tested here must be present in extras; their values are not inspected.
            if (!extras.has(s.d(new byte[]{}, "")) || !extras.has(s.d(new byte[]{}, ""))) {
                return false;
            }

            if (TextUtils.isEmpty(eventName)) {
                return false;
            }

            if (TextUtils.isEmpty(packageName)) {
                return false;
            }

            return true;
        } catch (Exception e) {
            Logger.log(TAG, s.d(new byte[]{}, ""), e);
        }
        return false;
    }

    /**
     * Reads the secondary id and value from PreferenceStore and writes both only when each is
     * non-empty, so the pair is never half-present.
     */
    private static void putIdentifiers(JSONObject extraInfo,
                                       Context context) throws JSONException {
        String secondaryId = PreferenceStore.getSecondaryId();
        String secondaryValue = PreferenceStore.getSecondaryValue();
        if (!TextUtils.isEmpty(secondaryId) && !TextUtils.isEmpty(secondaryValue)) {
            extraInfo.put(EventKeys.KEY_SECONDARY_ID, secondaryId);
            extraInfo.put(EventKeys.KEY_SECONDARY_VALUE, secondaryValue);
        }
    }

    /**
     * An explicit non-empty plugin id wins; null or empty falls back to the configured one, so
     * KEY_PLUGIN_ID is always written.
     */
    private static void putPluginId(JSONObject extraInfo, Configuration configuration, String pluginId) throws JSONException {
        if (!TextUtils.isEmpty(pluginId)) {
            extraInfo.put(EventKeys.KEY_PLUGIN_ID, pluginId);
        } else {
            extraInfo.put(EventKeys.KEY_PLUGIN_ID, configuration.getPluginId());
        }
    }

    /**
     * Creation time in milliseconds as set by setCreateTime or the Builder; 0 when never set.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Collects fields through chained setters; unset fields keep Java defaults (null, 0). build
     * may be called more than once, each call giving a new EventData that shares the same extras
     * object.
     */
    public static class Builder {
        private long timestamp;
        private String eventName;
        private String packageName;
        private String category;
        private int type;
        private JSONObject extras;
        private long createTime;


        public Builder() {
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setCreateTime(long time) {
            this.createTime = time;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setExtras(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Passes this Builder to the private constructor, which snapshots the primitive and string
         * fields at this moment.
         */
        public EventData build() {
            return new EventData(Builder.this);
        }

        /**
         * These static getters exist so the EventData constructor can read the Builder's private
         * fields.
         */
        public static long getTimestamp(Builder builder) {
            return builder.timestamp;
        }

        public static String getEventName(Builder builder) {
            return builder.eventName;
        }

        public static String getPackageName(Builder builder) {
            return builder.packageName;
        }

        public static String getCategory(Builder builder) {
            return builder.category;
        }

        public static int getType(Builder builder) {
            return builder.type;
        }

        public static JSONObject getExtras(Builder builder) {
            return builder.extras;
        }

        public static long getCreateTime(Builder builder) {
            return builder.createTime;
        }
    }

    /**
     * 埋点事件参数的key值
     */
    public static class EventKeys {
        /**
         * These keys are public and not final, so assigning one changes the key used by every
         * later build and validity check.
         */
        public static String KEY_EVENT_NAME = s.d(new byte[]{}, "");
        public static String KEY_RESERVED_B = s.d(new byte[]{}, "");
        public static String KEY_OAID = s.d(new byte[]{}, "");
        public static String KEY_RESERVED_D = s.d(new byte[]{}, "");
        public static String KEY_DEVICE_ID = s.d(new byte[]{}, "");
        public static String KEY_DEVICE_EXTRA = s.d(new byte[]{}, "");
        public static String KEY_SESSION = s.d(new byte[]{}, "");
        public static String KEY_DEVICE_MODEL = s.d(new byte[]{}, "");
        public static String KEY_SYSTEM_VERSION = s.d(new byte[]{}, "");
        public static String KEY_PLATFORM = s.d(new byte[]{}, "");
        public static String KEY_CARRIER = s.d(new byte[]{}, "");
        public static String KEY_LANGUAGE = s.d(new byte[]{}, "");
        public static String KEY_COUNTRY = s.d(new byte[]{}, "");
        public static String KEY_APP_ID = s.d(new byte[]{}, "");
        public static String KEY_APP_VERSION = s.d(new byte[]{}, "");
        public static String KEY_SDK_VERSION = s.d(new byte[]{}, "");
        public static String KEY_CHANNEL = s.d(new byte[]{}, "");
        public static String KEY_TIMESTAMP = s.d(new byte[]{}, "");
        public static String KEY_TIMEZONE = s.d(new byte[]{}, "");
        public static String KEY_EXTRA_INFO = s.d(new byte[]{}, "");
        public static String KEY_TRACE_ID = s.d(new byte[]{}, "");
        public static String KEY_PLUGIN_ID = s.d(new byte[]{}, "");
        public static String KEY_EXTRA = s.d(new byte[]{}, "");
        public static String KEY_SECONDARY_ID = s.d(new byte[]{}, "");
        public static String KEY_SECONDARY_VALUE = s.d(new byte[]{}, "");
        public static String KEY_NETWORK_STATE = s.d(new byte[]{}, "");
        public static String KEY_MODE = s.d(new byte[]{}, "");
        public static String KEY_ROM_INFO = s.d(new byte[]{}, "");
        public static String KEY_DEBUG = s.d(new byte[]{}, "");
        public static String KEY_CONSENT = s.d(new byte[]{}, "");
        public static String KEY_SCREEN = s.d(new byte[]{}, "");
        public static String KEY_AD_FLAG = s.d(new byte[]{}, "");
        public static String KEY_INTERNAL = s.d(new byte[]{}, "");
        public static String KEY_RESERVED_H = s.d(new byte[]{}, "");
        public static String KEY_RESERVED_I = s.d(new byte[]{}, "");
        // Read by event.model.EventBatch; its name is unknown (its siblings' are hidden), empty like theirs
        public static String KEY_EVENT_LIST = "";
    }
}
