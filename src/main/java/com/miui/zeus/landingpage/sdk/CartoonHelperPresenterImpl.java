package com.miui.zeus.landingpage.sdk;

import com.bellevio.weather.mvp.model.CartoonItemModel;
import com.bellevio.weather.mvp.model.CartoonModel;
import com.bellevio.weather.mvp.ui.view.MvpView;

import java.util.List;

/**
 * Presenter of the cartoon-helper screen: binds the screen's views and builds the character list
 * from CartoonModel, which marks the character CartoonNameManager has stored as chosen.
 */
public class CartoonHelperPresenterImpl implements CartoonHelperPresenter {
    private final MvpView view;
    private final CartoonModel model = new CartoonModel();

    public CartoonHelperPresenterImpl(MvpView view) {
        this.view = view;
    }

    @Override
    public void init() {
        view.initView();
    }

    @Override
    public List<CartoonItemModel> getCartoonItems() {
        return model.buildCartoonData();
    }
}
