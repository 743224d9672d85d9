package com.xiaomi.onetrack.util;

/**
 * The user's consent state, sent with every event as its value.
 */
public class Consent {
    private final String value;

    public Consent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
