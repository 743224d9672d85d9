package com.bellevio.weather.mvp.ui.view;

import com.miui.zeus.landingpage.sdk.rg;

/**
 * Adds no methods; it only types a view by its parent interface.
 */
public interface BasePlaceholderView extends rg {
}
