package com.bellevio.weather.http.response;

import android.graphics.drawable.Drawable;

import java.util.Date;
import java.util.List;

/**
 * Radar frames of the quantitative precipitation forecast, one image per time step, laid over the
 * fixed map bounds of the rainfall page.
 */
public class QPFResponse {
    private List<QPFRefResponse> qpfList;

    public List<QPFRefResponse> getQpfList() {
        return qpfList;
    }

    public static class QPFRefResponse {
        private Date time;
        private String url;
        // The image loaded from url; filled on the device, never sent.
        private transient Drawable drawable;

        public Date getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
