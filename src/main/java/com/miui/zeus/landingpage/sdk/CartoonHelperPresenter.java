package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.mvp.model.CartoonItemModel;

import java.util.List;

/**
 * Presenter contract of the cartoon-helper screen (CartoonHelperActivity).
 */
public interface CartoonHelperPresenter extends BasePresenter {

    /**
     * The cartoon characters to offer, the one in use marked as chosen.
     */
    List<CartoonItemModel> getCartoonItems();
}
