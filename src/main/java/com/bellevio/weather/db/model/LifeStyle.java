package com.bellevio.weather.db.model;

import com.bellevio.weather.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.io.Serializable;

/**
 * A life index (WeatherInfo.lifeStyleList entries are this class): type such as "drsg", "flu", "uv"; name is
 * the title, brf the level, txt the advice, linkTo an optional page; flu_rate is the flu index in percent.
 * Also a table of its own.
 */
@Table(database = AppDatabase.class)
public class LifeStyle implements Serializable {
    @PrimaryKey(autoincrement = true)
    private long id;

    @Column
    private String type;

    @Column
    private String name;

    @Column
    private String brf;

    @Column
    private String txt;

    @Column
    private String linkTo;

    @Column
    private int flu_rate;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBrf() {
        return brf;
    }

    public String getTxt() {
        return txt;
    }

    public String getLinkTo() {
        return linkTo;
    }

    public int getFlu_rate() {
        return flu_rate;
    }
}
