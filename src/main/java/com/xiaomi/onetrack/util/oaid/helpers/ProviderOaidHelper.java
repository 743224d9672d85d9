package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.Context;

/**
 * Reads the OAID from a phone maker's content provider. The provider's address was among the SDK's hidden
 * strings (see ijiami_1011.s.s.s), so there is nothing to query and this finds no OAID.
 */
public class ProviderOaidHelper {

    public ProviderOaidHelper() {
    }

    public String getOaid(Context context) {
        return "";
    }
}
