package com.bellevio.weather.db.model;

/**
 * A message of the weather secretary shown on the home page.
 */
public class SecyMessage {
    private long id;

    private String showContent;

    public long getId() {
        return id;
    }

    public String getShowContent() {
        return showContent;
    }
}
