package com.bellevio.weather.db.model;

/**
 * The game gift banner of the profile page; status 1 shows it.
 */
public class GameGiftInfo {
    private String icon;

    private String title;

    private String info;

    private String tab;

    private int status;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getTab() {
        return tab;
    }

    public int getStatus() {
        return status;
    }
}
