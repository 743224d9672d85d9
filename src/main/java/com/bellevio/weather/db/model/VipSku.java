package com.bellevio.weather.db.model;

import java.io.Serializable;

/**
 * A VIP package on sale; the price is in fen, the crossed-out price in yuan.
 */
public class VipSku implements Serializable {
    private int id;

    private String name;

    private int price;

    /** The crossed-out original price, in yuan (VipPayDialog shows it as it is). */
    private int underlinePrice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getUnderlinePrice() {
        return underlinePrice;
    }
}
