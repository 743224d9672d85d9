package com.xiaomi.onetrack.util;

import java.util.UUID;

/**
 * One session id for the life of the app's process, sent with every event.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private final String sessionId = UUID.randomUUID().toString();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
