package com.bellevio.weather.db.model;

import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.helper.PreferenceHelper;
import com.google.gson.Gson;

/**
 * An assistant role (cartoon character) of the role list; vip roles need VIP. The chosen role is kept as JSON in
 * the preference "current_role".
 */
public class Role {
    private int id;

    private String name;

    private boolean vip;

    /** The role's picture (an address). */
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isVip() {
        return vip;
    }

    public String getIcon() {
        return icon;
    }

    /** The chosen role, or null when none was chosen or the stored value does not parse. */
    public static Role getCurrent() {
        String json = PreferenceHelper.getString(WeatherApplication.getAppContext(), "current_role", null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, Role.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
