package com.bellevio.weather.mvp.ui.view;

import com.miui.zeus.landingpage.sdk.rg;

/**
 * Marker type that adds no methods to its parent interface.
 */
public interface BaseMarkerView extends rg {
}
