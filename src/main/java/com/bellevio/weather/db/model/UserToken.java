package com.bellevio.weather.db.model;

import java.util.List;

/**
 * The payload of the session token (its middle, Base64 JSON part): state, and the account kinds bound to it.
 */
public class UserToken {
    private int state;

    private List<String> bindTypes;

    public int getState() {
        return state;
    }

    public List<String> getBindTypes() {
        return bindTypes;
    }
}
