/*
 * Holds the chosen cartoon name in a lazily created singleton backed by the choose_cartoon_name
 * preference. The first read fills the cache, and each write updates both the cache and the
 * preference.
 */
package com.bellevio.weather.manager;

import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.util.StringUtils;

public class CartoonNameManager {

    private volatile static CartoonNameManager instance;

    public static CartoonNameManager getInstance() {
        if (instance == null) {
            synchronized (CartoonNameManager.class) {
                if (instance == null) {
                    instance = new CartoonNameManager();
                }
            }
        }
        return instance;
    }

    private String cartoonName;

    public String getCartoonName() {
        if (StringUtils.isEmpty(cartoonName)) {
            cartoonName = PreferenceHelper.getString(WeatherApplication.getAppContext(), "choose_cartoon_name", "secreatay");

            // keep only the part after the last path separator
            int poi = cartoonName.lastIndexOf("/");
            // Drops everything up to the last '/', so "a/b/foo" becomes "foo". A '/' found only at
            // index 0 is kept, because poi must be above 0.
            if ((poi > 0) && (poi < cartoonName.length())) {
                cartoonName = cartoonName.substring(poi + 1);
            }
        }
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        // An empty name is ignored, leaving both the cache and the stored value unchanged.
        if (StringUtils.isEmpty(cartoonName)) {
            return;
        }
        this.cartoonName = cartoonName;
        PreferenceHelper.putString(WeatherApplication.getAppContext(), "choose_cartoon_name", cartoonName);
    }

}
