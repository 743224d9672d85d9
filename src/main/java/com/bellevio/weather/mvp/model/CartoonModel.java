/*
 * Builds a fixed three-item role list for a picker: monk, secreatay and tree, in that order. The
 * item whose name equals the name CartoonNameManager currently holds is marked as chosen, and each
 * item gets a random user-count label. Display names are read from string resources through the
 * application context.
 */
package com.bellevio.weather.mvp.model;

import android.text.TextUtils;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.manager.CartoonNameManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartoonModel implements Serializable {
    private static final long serialVersionUID = -146726859775607839L;

    public List<CartoonItemModel> buildCartoonData() {
        List<CartoonItemModel> contents = new ArrayList<>();
        String currentCartoonName = CartoonNameManager.getInstance().getCartoonName();
        // Each label has a whole part in 200..300, because (int)(101*r) for r in [0,1) gives
        // 0..100, followed by one digit 0..9. For example, r=0.5 and r=0.37 give 250 and 3, so the
        // label is "250.3". New values are drawn on every call.
        double monkD1 = Math.random();
        int monkD2 = (int) (101 * monkD1) + 200;
        double monkD3 = Math.random();
        int monkD4 = (int) (10 * monkD3);

        double secreatayD1 = Math.random();
        int secreatayD2 = (int) (101 * secreatayD1) + 200;
        double secreatayD3 = Math.random();
        int secreatayD4 = (int) (10 * secreatayD3);

        double treeD1 = Math.random();
        int treeD2 = (int) (101 * treeD1) + 200;
        double treeD3 = Math.random();
        int treeD4 = (int) (10 * treeD3);

        CartoonItemModel monk = new CartoonItemModel();
        // TextUtils.equals accepts a null current name; in that case no item is chosen.
        monk.setChoose(TextUtils.equals(currentCartoonName, "monk"));
        monk.setName("monk");
        monk.setNew(false);
        monk.setShowName(WeatherApplication.getAppContext().getResources().getString(R.string.role_monk));
        monk.setOfficial(true);
        String monkUserNumber = monkD2 + "." + monkD4;
        monk.setUserNumber(monkUserNumber);
        CartoonItemModel secreatay = new CartoonItemModel();
        if (TextUtils.equals(currentCartoonName, "secreatay")) {
            secreatay.setChoose(true);
        } else {
            secreatay.setChoose(false);
        }
        secreatay.setName("secreatay");
        secreatay.setNew(false);
        secreatay.setShowName(WeatherApplication.getAppContext().getResources().getString(R.string.role_slice));
        secreatay.setOfficial(true);
        String secreatayUserNumber = secreatayD2 + "." + secreatayD4;
        secreatay.setUserNumber(secreatayUserNumber);
        CartoonItemModel tree = new CartoonItemModel();
        if (TextUtils.equals(currentCartoonName, "tree")) {
            tree.setChoose(true);
        } else {
            tree.setChoose(false);
        }
        tree.setName("tree");
        tree.setNew(false);
        tree.setShowName(WeatherApplication.getAppContext().getResources().getString(R.string.role_tree));
        tree.setOfficial(true);
        String treeUserNumber = treeD2 + "." + treeD4;
        tree.setUserNumber(treeUserNumber);
        // The order of these adds fixes the display order; all three items are official and none
        // is marked new.
        contents.add(monk);
        contents.add(secreatay);
        contents.add(tree);
        return contents;
    }
}
