/*
 * Reply of desktop/skins, received without the DataResult envelope; it holds the skin list.
 */
package com.bellevio.weather.http.response;

import com.bellevio.weather.db.model.DesktopSkin;

import java.util.List;

public class DesktopSkinResponse {
    private List<DesktopSkin> skins;

    public List<DesktopSkin> getSkins() {
        return skins;
    }
}
