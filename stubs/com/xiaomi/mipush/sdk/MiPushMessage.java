// Stand-in for the Xiaomi push client (MiPush SDK), com.xiaomi.mipush.sdk.MiPushMessage: a pass-through message
// as PushMessageReceiver reads it from the push service's broadcast (its id, title, content and the extra map).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private String messageId;
    private String title;
    private String content;
    private final HashMap<String, String> extra = new HashMap<>();

    MiPushMessage() {
    }

    /** Takes "messageId", "title" and "content" as the message's fields; every other key goes into the extra map. */
    void put(String key, String value) {
        if ("messageId".equals(key)) {
            messageId = value;
        } else if ("title".equals(key)) {
            title = value;
        } else if ("content".equals(key)) {
            content = value;
        } else {
            extra.put(key, value);
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
