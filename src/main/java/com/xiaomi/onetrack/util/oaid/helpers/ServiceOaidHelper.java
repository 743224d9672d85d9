package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;

/**
 * Asks a phone maker's OAID service (through the AIDL interfaces in util.oaid.aidl) for the OAID. Which
 * services it binds to, and their interface descriptors, were among the SDK's hidden strings (see
 * ijiami_1011.s.s.s), so there is no service to bind to and this finds no OAID.
 */
public class ServiceOaidHelper {

    public ServiceOaidHelper() {
    }

    public String getOaid(Context context) {
        return "";
    }
}
