/*
 * Builds an event batch from a JSON string. The batch takes the given name, category, package and
 * current time, and stores the whole parsed object as extras. It reads its type from ConfigStore,
 * defaulting to 0. Each non-empty entry of the nested object's event list becomes an EventRecord,
 * and the list is then removed from the nested object. That nested object is held inside the
 * extras map, so the removal also shows in extras.
 */
package com.xiaomi.onetrack.event.model;

import android.text.TextUtils;

import com.xiaomi.onetrack.app.EventData;
import com.xiaomi.onetrack.config.ConfigStore;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventBatch extends EventData {

    private static final String logTag = s.d(new byte[]{}, "");

    private List<EventRecord> events = null;

    /**
     * Any exception is logged and stops the constructor at that point; for example, if the nested
     * key is missing, getJSONObject throws, extras and type stay unset and events stays null.
     */
    public EventBatch(String eventName, String packageName, String category, String eventData) {
        try {
            setEventName(eventName);
            setCategory(category);
            setPackageName(packageName);
            setCreateTime(System.currentTimeMillis());

            JSONObject map = new JSONObject(eventData);
            JSONObject dataJSON = map.getJSONObject(s.d(new byte[]{}, ""));
            setExtras(map);

            int type = ConfigStore.getInstance().getIntOr(eventName, category, s.d(new byte[]{}, ""), 0);
            setType(type);

            parseEvents(dataJSON);
            // This must run after parseEvents, since removing the list first would leave nothing
            // to parse.
            removeEventsField(dataJSON);

        } catch (Exception e) {
            Logger.error(s.d(new byte[]{}, ""), s.d(new byte[]{}, "") + e.toString());
        }
    }

    private void removeEventsField(JSONObject dataJSON) {
        if (dataJSON == null) {
            return;
        }
        if (dataJSON.has(EventKeys.KEY_EVENT_LIST)) {
            dataJSON.remove(EventKeys.KEY_EVENT_LIST);
        }
    }

    /**
     * Returns null when the constructor failed or the event list was missing or empty.
     */
    public List<EventRecord> getEvents() {
        return events;
    }

    public void parseEvents(JSONObject dataJSON) {

        if (dataJSON == null) {
            return;
        }

        try {
            JSONArray eventsJSON = dataJSON.optJSONArray(EventKeys.KEY_EVENT_LIST);
            // A missing or empty list leaves events null rather than an empty list.
            if (eventsJSON == null || eventsJSON.length() <= 0) {
                return;
            }

            List<EventRecord> eventLogList = new ArrayList<>();

            for (int i = 0; i < eventsJSON.length(); i++) {
                String category = eventsJSON.optString(i);

                if (TextUtils.isEmpty(category)) {
                    continue;
                }

                // When an entry contains the first marker but not the second, either branch
                // appends a separator and a random UUID, so each such entry becomes unique.
                if (category.contains(s.d(new byte[]{}, "")) && !category.contains(s.d(new byte[]{}, ""))) {
                    if (category.contains(s.d(new byte[]{}, ""))) {
                        category = category + s.d(new byte[]{}, "") + UUID.randomUUID().toString();
                    } else {
                        category = category + s.d(new byte[]{}, "") + UUID.randomUUID().toString();
                    }
                }
                EventRecord record = new EventRecord();
                // Batch fields map across: appId takes the batch event name, eventName the batch
                // category, and sessionId the package name, which EventRecord.isValid then
                // requires to be non-empty.
                record.setAppId(getEventName());
                record.setEventName(getCategory());
                record.setTimestamp(getCreateTime());
                record.setSessionId(getPackageName());
                record.setCategory(category);
                eventLogList.add(record);
            }
            // Assigned only after the whole loop, so a throw part-way through leaves events as it
            // was.
            this.events = eventLogList;
        } catch (Throwable e) {
            Logger.debug(logTag, s.d(new byte[]{}, "") + e.getMessage());
        }
    }
}
