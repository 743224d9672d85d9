package com.bellevio.weather.db.model;

/**
 * One 3D/VR scene of the VR list page (filled by Gson; the list adapter reads it).
 */
public class VrData {
    private int id;

    private String title;

    private String cover;

    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
