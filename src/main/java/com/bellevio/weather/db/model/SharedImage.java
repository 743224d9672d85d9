package com.bellevio.weather.db.model;

/**
 * A background of the share card: image url and an optional poem (lines separated by ';').
 */
public class SharedImage {
    private String url;

    private String poetry;

    public String getUrl() {
        return url;
    }

    public String getPoetry() {
        return poetry;
    }
}
